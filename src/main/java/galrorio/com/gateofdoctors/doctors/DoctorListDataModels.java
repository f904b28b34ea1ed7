package galrorio.com.gateofdoctors.doctors;

/**
 * Holds one doctor of the list: id, image url, name and category.
 */
public class DoctorListDataModels {

    private String id, image, name, category;

    DoctorListDataModels(String id, String image, String name, String category) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return image;
    }
}
