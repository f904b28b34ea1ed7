/*
 * Carries one favorite row, read back from the local table, to the code that lists it. The
 * package-private constructor takes eight strings positionally, and each getter returns its field
 * as stored, with no conversion.
 */
package galrorio.com.gateofdoctors.favorites;

/**
 * Holds one row of the favorite table. The constructor order is id (doc_id), name, cate, phone,
 * address, image_url, who, fee.
 */
public class DoctorsFavoriteDataModel {

    private String id, name, cate, phone, address, image_url, who, fee;

    DoctorsFavoriteDataModel(String id, String name, String cate, String phone, String address, String image_url, String who, String fee) {
        this.id = id;
        this.name = name;
        this.cate = cate;
        this.phone = phone;
        this.address = address;
        this.image_url = image_url;
        this.who = who;
        this.fee = fee;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Field and getter names differ here and below: cate is read through getCategory and fee
     * through getCost.
     */
    public String getCategory() {
        return cate;
    }

    public String getPhone() {
        return phone;
    }

    public String getWho() {
        return who;
    }

    public String getCost() {
        return fee;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image_url;
    }
}
