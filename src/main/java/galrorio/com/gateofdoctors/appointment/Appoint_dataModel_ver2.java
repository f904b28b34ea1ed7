/*
 * Carries one doctor row from a server reply to the screens that show it. The constructor takes
 * eight strings in a fixed order, and each getter returns its field as stored. Nothing is parsed,
 * trimmed or checked, so a null or empty value passes straight through.
 */
package galrorio.com.gateofdoctors.appointment;

/**
 * Holds one doctor row as received from the server. imageUrl is the full address of the picture.
 */
public class Appoint_dataModel_ver2 {

    private String id, name, categoryname, telephonenumber, rate, price, addresswork, imageUrl;

    /**
     * Every parameter is a String and the order is positional, so two swapped arguments at a call
     * site still compile and land in the wrong fields.
     */
    public Appoint_dataModel_ver2(String id, String name, String categoryname, String telephonenumber, String rate, String price, String addresswork, String imageUrl) {
        this.id = id;
        this.name = name;
        this.categoryname = categoryname;
        this.telephonenumber = telephonenumber;
        this.rate = rate;
        this.price = price;
        this.addresswork = addresswork;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getTelephonenumber() {
        return telephonenumber;
    }

    public String getRate() {
        return rate;
    }

    public String getPrice() {
        return price;
    }

    public String getAddresswork() {
        return addresswork;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
