/*
 * Serves two roles: an option entry holding an id and Arabic, English and French names, and,
 * through the no-argument constructor, the form state OptionActivity keeps while the user chooses.
 * The form-state fields hold the raw JSON lists, the English name and id of each chosen level,
 * phone, email, the language display name and the language-changed flag.
 */
package galrorio.com.gateofdoctors.option;

public class OptionDataModels {
    /**
     * countries, cities and areas hold JSON text; areas receives the governaties extra with the
     * "governate" array.
     */
    private String name_ar , name_en  , name_fr , id , countries , cities ,areas;
    /**
     * Defaults are "e" for names, "0" for ids and phone, and "en" for language. All are at most 2
     * characters long, so none passes the length > 2 checks in submitForm.
     */
    private String phone = "0" ,      selected_country = "e" , selected_city = "e" , selected_area = "e"
        ,      selected_area_id = "0", selected_city_id ="0" , selected_country_id = "0" , language = "en";
    /**
     * Boxed, and unboxed by the if in setLanguageForApp, so it must not be set to null.
     */
    private Boolean languageChanged = false;
   private String mEmail = "e";
   private int langCheckNo=0 , CountryCheckNo=0 , CityCheckNo=0, AreaCheckNo=0;

    public String getId() {
        return id;
    }
    /**
     * Used for form state. id and the three names stay null.
     */
    OptionDataModels()
    {
        //NOTHING IN HERE =_= ;
    }
    /**
     * Entry constructor. The form-state fields keep their defaults.
     */
    OptionDataModels(String id, String name_ar, String name_en, String name_fr)
    {
        this.id = id ;
        this.name_ar = name_ar ;
        this.name_en = name_en ;
        this.name_fr = name_fr ;
    }
    public int getAreaCheckNo() {
        return AreaCheckNo;
    }

    public int getCityCheckNo() {
        return CityCheckNo;
    }

    public int getCountryCheckNo() {
        return CountryCheckNo;
    }

    public int getLangCheckNo() {
        return langCheckNo;
    }

    public String getAreas() {
        return areas;
    }

    public String getCities() {
        return cities;
    }

    public String getCountries() {
        return countries;
    }

    public String getPhone() {
        return phone;
    }

    public String getSelected_area() {
        return selected_area;
    }

    public String getSelected_area_id() {
        return selected_area_id;
    }

    public String getSelected_city() {
        return selected_city;
    }

    public String getSelected_city_id() {
        return selected_city_id;
    }

    public String getSelected_country() {
        return selected_country;
    }

    public String getSelected_country_id() {
        return selected_country_id;
    }

    public String getName_en() {
        return name_en;
    }

    public String getLanguage() {
        return language;
    }

    public Boolean getLanguageChanged() {
        return languageChanged;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_fr()
    {
        return name_fr;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setAreaCheckNo(int areaCheckNo) {
        AreaCheckNo = areaCheckNo;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public void setCityCheckNo(int cityCheckNo) {
        CityCheckNo = cityCheckNo;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public void setCountryCheckNo(int countryCheckNo) {
        CountryCheckNo = countryCheckNo;
    }

    public void setLanguageChanged(Boolean languageChanged) {
        this.languageChanged = languageChanged;
    }

    public void setLangCheckNo(int langCheckNo) {
        this.langCheckNo = langCheckNo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName_fr(String name_fr) {
        this.name_fr = name_fr;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setSelected_area(String selected_area) {
        this.selected_area = selected_area;
    }
    public void setSelected_area_id(String selected_area_id) {
        this.selected_area_id = selected_area_id;
    }
    public void setSelected_city(String selected_city) {
        this.selected_city = selected_city;
    }
    public void setSelected_city_id(String selected_city_id) {
        this.selected_city_id = selected_city_id;
    }
    public void setSelected_country(String selected_country) {
        this.selected_country = selected_country;
    }
    public void setSelected_country_id(String selected_country_id) {
        this.selected_country_id = selected_country_id;
    }
    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
