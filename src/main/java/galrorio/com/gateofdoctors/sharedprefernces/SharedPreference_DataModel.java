/*
 * Wraps one private SharedPreferences file, named by the shared_pref string resource, as typed
 * getters and setters for the user's account, location choice, language, GPS position, data
 * versions and option flags. Each getter reads its key from the file on every call, returns a
 * fixed default when the key is absent, and copies the result into the matching field. Each setter
 * writes its key through a single editor kept for the object's life, calls apply, and then updates
 * the field. The password alone bypasses the file and lives only in this object.
 */
package galrorio.com.gateofdoctors.sharedprefernces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;

public class SharedPreference_DataModel {
    private Context context;
    private SharedPreferences preferences;
    /**
     * One editor is created in the constructor and reused by every setter. apply writes to disk
     * asynchronously but updates the in-memory preferences at once, so a getter called right after
     * a setter already returns the new value.
     */
    private SharedPreferences.Editor editor;
    /**
     * These fields only hold the last value read or written. Every getter except getPassword
     * rereads the file before returning, so a value saved through another instance is still seen.
     */
    private String city_version, country_version,
            area_version, departement_version, user_id, name, password,
            mEmail, mphone, mCountryId, mCityId, mLanguage, mAreaId, mCountry, mCity, mArea,
            GpsLat, GpsLong, mCategoryId;
    private Boolean optionsSaved, optionsUpdated;

    @SuppressLint("CommitPrefEdits")
    public SharedPreference_DataModel(Context context) {
        // These starting values are replaced as soon as getmEmail or getMphone runs, because both
        // getters reread the file with their own defaults of "none" and "0".
        mEmail = "NO EMAIL";
        mphone = "0000";
        // MODE_PRIVATE limits the file to this app. Every instance opens the same file, because
        // the name comes from one resource.
        this.preferences = context.getSharedPreferences(context.getResources().getString(R.string.shared_pref), Context.MODE_PRIVATE);
        editor = preferences.edit();
        this.context = context;
    }

    public String getCity_version() {
        // All four version getters return "0" for a key that was never written.
        city_version = preferences.getString("city_version", "0");
        return city_version;
    }


    public String getCountry_version() {
        country_version = preferences.getString("country_version", "0");
        return country_version;
    }


    public String getArea_version() {
        area_version = preferences.getString("area_version", "0");
        return area_version;
    }

    public String getDepartement_version() {
        // The stored key is spelled department_version, unlike the method name.
        // setDepartement_version writes the same key, so the pair stays in step.
        departement_version = preferences.getString("department_version", "0");
        return departement_version;
    }

    public String getUser_id() {
        // A missing user id reads as "0000", and a missing name reads as "none".
        user_id = preferences.getString("user_id", "0000");
        return user_id;
    }

    public String getName() {
        name = preferences.getString("name", "none");
        return name;
    }

    public String getPassword() {
        // Reads only the in-memory field, so a new instance or a restarted process returns "none"
        // until setPassword is called again on that object.
        return password != null ? password : "none";
    }


    public String getmEmail() {
        mEmail = preferences.getString("email", "none");
        return mEmail;
    }

    public String getMphone() {
        mphone = preferences.getString("phone_no", "0");
        return mphone;
    }

    public String getmCountryId() {
        // countryid and cityid stay "0" until set, and SpNew treats "0" in either one as a user
        // who has not finished registration.
        mCountryId = preferences.getString("countryid", "0");
        return mCountryId;
    }

    public String getmCityId() {
        mCityId = preferences.getString("cityid", "0");
        return mCityId;
    }

    public String getmLanguage() {
        // Defaults to "en". SpNew maps "en" and "fr" to their locales and any other stored value
        // to Arabic.
        mLanguage = preferences.getString("language", "en");
        return mLanguage;
    }

    public String getmCategoryId() {
        mCategoryId = preferences.getString("categoryId", "none");
        return mCategoryId;
    }

    public String getmAreaId() {
        mAreaId = preferences.getString("areaid", "0");
        return mAreaId;
    }

    public String getmCountry() {
        mCountry = preferences.getString("country", "none");
        return mCountry;
    }

    public String getmCity() {
        mCity = preferences.getString("city", "none");
        return mCity;
    }

    public String getmArea() {
        mArea = preferences.getString("area", "none");
        return mArea;
    }

    public String getGpsLat() {
        // Coordinates are kept as text, not numbers, and an unset position reads as "0", "0".
        GpsLat = preferences.getString("gpslat", "0");
        return GpsLat;
    }

    public String getGpsLong() {
        GpsLong = preferences.getString("gpslong", "0");
        return GpsLong;
    }

    public Boolean getOptionsSaved() {
        optionsSaved = preferences.getBoolean("optionstatue", false);
        return optionsSaved;
    }

    public Boolean getOptionsUpdated() {
        // Unlike optionstatue, whose default is false, a missing optionstatueupdate reads as true.
        optionsUpdated = preferences.getBoolean("optionstatueupdate", true);
        return optionsUpdated;
    }

    public void setCity_version(String city_version) {
        this.editor.putString("city_version", city_version);
        this.editor.apply();
        this.city_version = city_version;
    }


    public void setCountry_version(String country_version) {
        this.editor.putString("country_version", country_version);
        this.editor.apply();
        this.country_version = country_version;
    }


    public void setArea_version(String area_version) {
        this.editor.putString("area_version", area_version);
        this.editor.apply();
        this.area_version = area_version;
    }

    public void setDepartement_version(String departement_version) {
        this.editor.putString("department_version", departement_version);
        this.editor.apply();
        this.departement_version = departement_version;
    }

    public void setUser_id(String user_id) {
        this.editor.putString("user_id", user_id);
        this.editor.apply();
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.editor.putString("name", name);
        this.editor.apply();
        this.name = name;
    }

    // The password is kept in memory only, never in the preferences file, where backups and
    // rooted devices can read it; a copy left there by an earlier version is removed.
    public void setPassword(String password) {
        this.editor.remove("password");
        this.editor.apply();
        this.password = password;
    }

    public void setmEmail(String mEmail) {
        this.editor.putString("email", mEmail);
        this.editor.apply();
        this.mEmail = mEmail;
    }

    public void setMphone(String mphone) {
        this.editor.putString("phone_no", mphone);
        this.editor.apply();
        this.mphone = mphone;
    }

    public void setmCountryId(String mCountryId) {
        this.editor.putString("countryid", mCountryId);
        this.editor.apply();
        this.mCountryId = mCountryId;
    }

    public void setmCityId(String mCityId) {
        this.editor.putString("cityid", mCityId);
        this.editor.apply();
        this.mCityId = mCityId;
    }

    public void setmLanguage(String mLanguage) {
        // Creates an Echo carrying the language before the value is saved.
        new Echo(context, "save language = " + mLanguage);
        this.editor.putString("language", mLanguage);
        this.editor.apply();
        this.mLanguage = mLanguage;
    }

    public void setmAreaId(String mAreaId) {
        this.editor.putString("areaid", mAreaId);
        this.editor.apply();
        this.mAreaId = mAreaId;
    }

    public void setmCountry(String mCountry) {
        this.editor.putString("country", mCountry);
        this.editor.apply();
        this.mCountry = mCountry;
    }

    public void setmCity(String mCity) {
        this.editor.putString("city", mCity);
        this.editor.apply();
        this.mCity = mCity;
    }

    public void setmArea(String mArea) {
        this.editor.putString("area", mArea);
        this.editor.apply();
        this.mArea = mArea;
    }

    public void setGpsLat(String gpsLat) {
        this.editor.putString("gpslat", gpsLat);
        this.editor.apply();
        GpsLat = gpsLat;
    }

    public void setGpsLong(String gpsLong) {
        this.editor.putString("gpslong", gpsLong);
        this.editor.apply();
        GpsLong = gpsLong;
    }

    public void setmCategoryId(String categoryId) {
        this.editor.putString("categoryId", categoryId);
        this.editor.apply();
        mCategoryId = categoryId;
    }

    public void setOptionsSaved(Boolean optionsSaved) {
        // putBoolean takes a primitive, so passing a null Boolean here throws a
        // NullPointerException on unboxing.
        this.editor.putBoolean("optionstatue", optionsSaved);
        this.editor.apply();
        this.optionsSaved = optionsSaved;
    }

    public void setOptionsUpdated(Boolean optionsUpdated) {
        this.editor.putBoolean("optionstatueupdate", optionsUpdated);
        this.editor.apply();
        this.optionsUpdated = optionsUpdated;
    }
}
