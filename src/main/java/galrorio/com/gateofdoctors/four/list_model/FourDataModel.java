package galrorio.com.gateofdoctors.four.list_model;

/**
 * Holds one hospital, clinic, pharmacy or lab row as received from the server, plus the type it
 * was requested under. Every value is kept as the raw string.
 */
public class FourDataModel {

    private String id, name, address, phone, image, time, moreInfo, lat, lang, country, governate, type;

    public FourDataModel(String id, String name, String address, String phone, String image, String time, String moreInfo, String lat, String lang, String country, String governate, String type) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.image = image;
        this.time = time;
        this.moreInfo = moreInfo;
        this.lat = lat;
        this.lang = lang;
        this.country = country;
        this.governate = governate;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }

    public String getType() {
        return type;
    }
}
