/*
 * Holds one doctor's details as plain mutable strings, with the name, category and degree each in
 * English, Arabic and French. The response parsers in this package build one object per JSON
 * doctor entry, store the image as a full URL, and pass the list to the grid adapter.
 */
package galrorio.com.gateofdoctors.appointment;

public class Appoint_dataModel {

    /**
     * Every value is kept as a string exactly as parsed, including id and rate; nothing is
     * validated or converted, so a null stays null.
     */
    private String category_en,category_ar,category_fr,id,name_en,name_ar,name_fr,phone,degree_ar,degree_en,degree_fr,image,rate;

    /**
     * Argument order differs from field order: id, names, categories, phone, degrees, image, rate.
     * Callers pass these positionally, so swapping two same-typed arguments still compiles.
     */
    public Appoint_dataModel(String id,String name_en, String name_ar,String name_fr,String category_en,String category_ar,String category_fr, String phone, String degree_ar, String degree_en, String degree_fr, String image, String rate) {
        this.name_ar=name_ar;
        this.name_en=name_en;
        this.name_fr=name_fr;
        this.id=id;
        this.phone=phone;
        this.degree_ar=degree_ar;
        this.degree_en=degree_en;
        this.degree_fr=degree_fr;
        this.image=image;
        this.category_en=category_en;
        this.category_ar=category_ar;
        this.category_fr=category_fr;
        this.rate=rate;
    }

    /**
     * The getters and setters below read and replace fields directly, with no checks.
     */
    public String getCategory_ar() {
        return category_ar;
    }

    public String getCategory_en() {
        return category_en;
    }

    public String getCategory_fr() {
        return category_fr;
    }

    public String getDegree_ar() {
        return degree_ar;
    }

    public String getDegree_en() {
        return degree_en;
    }

    public String getDegree_fr() {
        return degree_fr;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_fr() {
        return name_fr;
    }

    public String getPhone() {
        return phone;
    }

    public String getRate() {
        return rate;
    }

    public void setCategory_ar(String category_ar) {
        this.category_ar = category_ar;
    }

    public void setCategory_en(String category_en) {
        this.category_en = category_en;
    }

    public void setCategory_fr(String category_fr) {
        this.category_fr = category_fr;
    }

    public void setDegree_ar(String degree_ar) {
        this.degree_ar = degree_ar;
    }

    public void setDegree_en(String degree_en) {
        this.degree_en = degree_en;
    }

    public void setDegree_fr(String degree_fr) {
        this.degree_fr = degree_fr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_fr(String name_fr) {
        this.name_fr = name_fr;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
