/*
 * Holds one department as parsed from the server: its id, its names in three languages, and full
 * image and video URLs. Values are set once in the constructor; only name_fr has a setter. The
 * constructor's argument order differs from the field order, so callers pass id, image URL,
 * Arabic, English, French, then video URL.
 */
package galrorio.com.gateofdoctors.departments;

public class DepartementDataModel {

    private String name_en;
    private String name_ar;
    private String name_fr;
    private String image_url;
    private String id;
    private String Video_url;
    DepartementDataModel(String the_id, String Image_url, String name_ar, String name_en,String name_fr, String Video_url){
        this.name_en = name_en;
        this.name_ar = name_ar;
        this.image_url = Image_url;
        this.id = the_id;
        this.Video_url = Video_url;
        this.name_fr = name_fr;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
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

    public String getVideo_url() {
        return Video_url;
    }

    public void setName_fr(String name_fr) {
        this.name_fr = name_fr;
    }
}
