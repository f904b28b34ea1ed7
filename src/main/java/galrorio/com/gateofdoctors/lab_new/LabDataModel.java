/*
 * Holds one lab's record: an id, a phone, an image location, and a name and address in each of
 * English, French and Arabic. The constructor is package-private, so instances are built within
 * this package. LabCustomAdapter reads the getters and picks the fields that match the chosen
 * language.
 */
package galrorio.com.gateofdoctors.lab_new;

public class LabDataModel {
    private String name_ar, name_en, id, phone, image, address_en, address_ar, name_fr, address_fr;

    /**
     * Names arrive as en, ar, fr but addresses as en, fr, ar, then phone and image; since every
     * argument is a String, a wrong order still compiles and silently shows text in the wrong
     * language.
     */
    LabDataModel(String id, String name_en, String name_ar, String name_fr, String address_en , String address_fr , String address_ar, String phone, String image){
        this.name_ar = name_ar;
        this.name_en = name_en;
        this.id = id;
        this.phone = phone;
        this.image = image;
        this.address_en = address_en;
        this.address_ar = address_ar;
        this.name_fr = name_fr;
        this.address_fr = address_fr;
    }

    /*getter*/
    public String getAddress_ar() {
        return address_ar;
    }

    public String getAddress_en() {
        return address_en;
    }

    public String getAddress_fr() {
        return address_fr;
    }

    /**
     * This id is what the visit button passes to LabProfile.
     */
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

    /**
     * The adapter appends this after tel: to build the dialer URI.
     */
    public String getPhone() {
        return phone;
    }


    /*setter*/
    public void setAddress_ar(String address_ar) {
        this.address_ar = address_ar;
    }

    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public void setAddress_fr(String address_fr) {
        this.address_fr = address_fr;
    }

    /**
     * Setters change the record in place, and the adapter reads fields on each bind, so edits
     * appear once the list redraws.
     */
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
}
