/*
 * Lets the user pick a language, country, city and area plus an optional email and phone, then
 * posts them to the server and moves on to HomeActivity. onCreate loads preferences, reads the
 * JSON lists from the intent extras into an OptionDataModels, then wires the views. Picking a
 * country opens the city dialog, and picking a city opens the area dialog; each list is filtered
 * by the id chosen one step earlier. The countryId, cityId and areaId fields use "none" as the
 * not-chosen marker, and submit only proceeds once all three differ from it. Choices are also
 * written to SharedPreference_DataModel, which is where the request body is read from.
 */
package galrorio.com.gateofdoctors.option;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionVersion2 extends AppCompatActivity {

    SharedPreference_DataModel  preferences;
    /**
     * "none" marks a level not yet chosen and is what the row click listeners and the submit
     * button test against. checker holds the "checker" extra read in readIntentExtras.
     */
    String                      countryId = "none", cityId = "none", areaId = "none", checker;
    ScrollView componentsScroll;
    LinearLayout countryLayout, cityLayout, languageLayout, areaLayout;
    TextView countryText, cityText, areaText, languageText ;
    AppCompatImageView                      animationImage;
    TextInputLayout emailLayout, phoneLayout;
    EditText emailInput, phoneInput;
    AppCompatButton submitButton;
    /**
     * Holds the three raw JSON strings from the intent and the selected names. It is created in
     * readIntentExtras, so it is null before that call.
     */
    OptionDataModels optionData ;

    /**
     * Builds the country list from the "country" array of the countries JSON, using the name field
     * that matches the saved language. Any language other than "en" or "fr", including null, falls
     * back to the Arabic name. The dialog is shown even when the array is empty, giving an empty
     * list.
     */
    void showCountryDialog() {
        final List<String>    countriesList = new ArrayList<>();
        final List<String>    countriesIDS = new ArrayList<>();

        AlertDialog.Builder    dialog = new AlertDialog.Builder(this);
        String  lang = preferences.getmLanguage();

        try {

            JSONObject mParentObjectCountries = new JSONObject(optionData.getCountries());
            JSONArray mCountriesJsonArray = mParentObjectCountries.getJSONArray("country");

            if (mCountriesJsonArray.length() > 0) {

                for (int i = 0; i < mCountriesJsonArray.length(); i++) {
                    JSONObject mCurrentCountry = mCountriesJsonArray.getJSONObject(i);
                    String countryNameAR = mCurrentCountry.getString("country_ar");
                    String countryNameEN = mCurrentCountry.getString("country_en");
                    String countryNameFR = mCurrentCountry.getString("country_fr");
                    // This local shadows the countryId field; the field changes only when the user
                    // taps an entry.
                    String countryId = mCurrentCountry.getString("id");

                    // The id and the name are appended in the same pass, so list positions line
                    // up: tapping the third row reads countriesIDS.get(2) for its id.
                    countriesIDS.add(countryId);

                    if (TextUtils.equals(lang, "en")) {
                        countriesList.add(countryNameEN);
                    } else if (TextUtils.equals(lang, "fr")) {
                        countriesList.add(countryNameFR);
                    } else {
                        countriesList.add(countryNameAR);
                    }

                }
            }

            dialog.setTitle(getResources().getString(R.string.select_your_country));
            dialog.setAdapter(new ArrayAdapter<>(this, R.layout.custom_simple_text_view, countriesList),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            countryText.setText(countriesList.get(item));

                            preferences.setmCountry(countriesList.get(item));
                            preferences.setmCountryId(countriesIDS.get(item));
                            optionData.setSelected_country(countriesList.get(item));

                            // Storing the chosen id in the field lets the city row listener reopen
                            // the city dialog later with the same filter.
                            countryId = countriesIDS.get(item);
                            // A city and area of the previous country no longer count.
                            cityId = areaId = "none";
                            showCityDialog(countryId);
                        }
                    });
            dialog.create().show();

        } catch (JSONException e){
            // A missing key or bad JSON in any record ends the whole method here, so no dialog
            // appears at all and the message goes to ErrorSender.
            new ErrorSender(this, e.getMessage());
        }
    }

    /**
     * Reads the "city" array of the cities JSON and keeps only records whose "governates_id"
     * equals cityID, which is the id picked in the city dialog.
     */
    void showAreaDialog(final String cityID){

        final List<String>    areaList = new ArrayList<>();
        final List<String>    areaIDList = new ArrayList<>();

        AlertDialog.Builder    dialog = new AlertDialog.Builder(this);
        String  lang = preferences.getmLanguage();
        try {
            JSONObject mParentObject   = new JSONObject(optionData.getCities());
            JSONArray    mJsonAreasArray = mParentObject.getJSONArray("city");

            if (mJsonAreasArray.length() > 0) {

                for (int i = 0; i < mJsonAreasArray.length(); i++) {
                    JSONObject mCurrentArea = mJsonAreasArray.getJSONObject(i);
                    String parentId = mCurrentArea.getString("governates_id");
                    String areaNameAR = mCurrentArea.getString("city_ar");
                    String areaNameEN = mCurrentArea.getString("city_en");
                    String areaNameFR = mCurrentArea.getString("city_fr");
                    String mAreaID    = mCurrentArea.getString("id");

                    // For cityID "7", only records with governates_id "7" are kept; when nothing
                    // matches, the dialog opens with an empty list and nothing can be chosen.
                    if (TextUtils.equals(parentId, cityID)){

                        areaIDList.add(mAreaID);
                        if (TextUtils.equals(lang, "en")){
                            areaList.add(areaNameEN);
                        } else if (TextUtils.equals(lang, "fr")) {
                            areaList.add(areaNameFR);
                        } else {
                            areaList.add(areaNameAR);
                        }
                    }
                }
            }

            // Both lists are filled together, so areaIDList.get(item) is the id of the row the
            // user tapped.
            dialog.setTitle(getResources().getString(R.string.select_your_area));
            dialog.setAdapter(new ArrayAdapter<>(this, R.layout.custom_simple_text_view, areaList),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            optionData.setSelected_area(areaList.get(item));
                            areaId = areaList.get(item);
                            areaText.setText(areaList.get(item));
                            preferences.setmArea(areaList.get(item));
                            // This is the last step of the chain; nothing opens after an area is
                            // picked, and the user then presses submit.
                            preferences.setmAreaId(areaIDList.get(item));

                        }

                    });

            dialog.create().show();

        } catch (JSONException e){
            new ErrorSender(this, e.getMessage());
        }
    }

    /**
     * Cities come from the "governaties" intent extra under the "governate" key. They are filtered
     * by "countries_id" matching selectedCountryId.
     */
    void showCityDialog(final String selectedCountryId){

        final List<String>    cities = new ArrayList<>();
        final List<String>    cityIDS = new ArrayList<>();

        AlertDialog.Builder    dialog = new AlertDialog.Builder(this);
        String  lang = preferences.getmLanguage();
        try {
            JSONObject mParentObject    = new JSONObject(optionData.getAreas());
            JSONArray    mJsonCityArray = mParentObject.getJSONArray("governate");

            if (mJsonCityArray.length() > 0) {

                for (int i = 0; i < mJsonCityArray.length(); i++) {
                    JSONObject mCurrentCity = mJsonCityArray.getJSONObject(i);
                    String countryID = mCurrentCity.getString("countries_id");
                    String cityNameAR = mCurrentCity.getString("governate");
                    String cityNameEN = mCurrentCity.getString("governate_en");
                    String cityNameFR = mCurrentCity.getString("governate_fr");
                    String cityID     = mCurrentCity.getString("id");

                    // Same parallel-list scheme as the country dialog: a matching record adds its
                    // id and its localized name at the same position.
                    if (TextUtils.equals(countryID, selectedCountryId)) {

                        cityIDS.add(cityID);
                        if (TextUtils.equals(lang, "en")) {
                            cities.add(cityNameEN);
                        } else if (TextUtils.equals(lang, "fr")) {
                            cities.add(cityNameFR);
                        } else {
                            cities.add(cityNameAR);
                        }
                    } else {
                        new Echo(this, "error");}

                }

            }

            dialog.setTitle(getResources().getString(R.string.select_your_city));
            dialog.setAdapter(new ArrayAdapter<>(this, R.layout.custom_simple_text_view, cities),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            cityText.setText(cities.get(item));
                            optionData.setSelected_city(cities.get(item));
                            // Setting the field before opening the area dialog lets the area row
                            // listener reopen it with this city later.
                            cityId = cityIDS.get(item);
                            // An area of the previous city no longer counts.
                            areaId = "none";

                            preferences.setmCity(cities.get(item));
                            preferences.setmCityId(cityId);

                            // Chains straight into the area choice, filtered by the city just
                            // picked.
                            showAreaDialog(cityId);

                        }
                    });

            dialog.create().show();

        } catch (JSONException e){
            new ErrorSender(this, e.getMessage());
        }
    }

    /**
     * Must run after readIntentExtras, because it writes the language into optionData, which that
     * method creates.
     */
    void initViews(){

        componentsScroll    = (ScrollView) findViewById(R.id.opnewtion_sv_components);
        countryLayout       = (LinearLayout) findViewById(R.id.opnew_ll_country);
        cityLayout          = (LinearLayout) findViewById(R.id.opnew_ll_city);
        languageLayout      = (LinearLayout) findViewById(R.id.opnew_ll_lang);
        areaLayout          = (LinearLayout) findViewById(R.id.opnew_ll_area);
        animationImage      = (AppCompatImageView) findViewById(R.id.opnewtion_acim_animation);
        emailLayout         = (TextInputLayout) findViewById(R.id.input_layout_email);
        phoneLayout         = (TextInputLayout) findViewById(R.id.input_layout_phone);
        emailInput          = (EditText) findViewById(R.id.input_email);
        phoneInput          = (EditText) findViewById(R.id.input_phone);
        submitButton        = (AppCompatButton) findViewById(R.id.opnew_acbtn_submit);
        areaText            = (TextView)  findViewById(R.id.opnew_tv_area);
        cityText            = (TextView)  findViewById(R.id.opnew_tv_city);
        countryText         = (TextView)  findViewById(R.id.opnew_tv_country);
        languageText        = (TextView) findViewById(R.id.opnew_tv_lang);

        // The label follows the saved language code; anything other than "en" or "fr", including
        // no saved value, shows Arabic.
        if (TextUtils.equals(preferences.getmLanguage(), "en")){
            languageText.setText(getResources().getString(R.string.english));
            optionData.setLanguage("en");
        }else if (TextUtils.equals(preferences.getmLanguage(), "fr")){
            optionData.setLanguage("fr");
            languageText.setText(getResources().getString(R.string.french));
        } else {
            optionData.setLanguage("ar");
            languageText.setText(getResources().getString(R.string.arabic));
        }

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the city row does nothing until a country has been picked, since there
                // is no id to filter by.
                if (!TextUtils.equals(countryId, "none")) {
                    showCityDialog(countryId);
                }
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog() ;
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Likewise, the area row is inert until a city has been picked.
                    if (!TextUtils.equals(cityId, "none")) {
                        showAreaDialog(cityId);
                    }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit is silently ignored unless all three levels are chosen; no message is
                // shown for a missing one.
                if (!TextUtils.equals(countryId, "none")
                        && !TextUtils.equals(areaId, "none")
                        && !TextUtils.equals(cityId, "none")){

                    String mEmail   = emailInput.getText().toString();
                    String mPhone   = phoneInput.getText().toString();

                    // Blank inputs are replaced before saving so the request never sends them
                    // empty: a blank phone is sent as "0" and a blank email as "noemail".
                    if (TextUtils.isEmpty(mEmail)){
                        mEmail = "noemail";
                    }

                    if (TextUtils.isEmpty(mPhone)){
                        mPhone = "0";
                    }

                    preferences.setmEmail(mEmail);
                    preferences.setMphone(mPhone);

                    submitOptions(); }

            }
        });

    }

    /**
     *This method check if the device is connected.
     *@return Returns true if the device connected and false if not.
     **/
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        // getActiveNetworkInfo returns null when no network is active, which this treats as not
        // connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    void showLanguageDialog(){

        // The labels are matched by text in the listener; the first maps to "En", the second to
        // "Fr", and any other entry to "Ar".
        final String languages[] = {"English", "French", "عربي"};

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.select_your_lang));
        dialog.setItems(languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                if (TextUtils.equals(languages[which], "English")) {
                      setLanguageForApp("En");
                } else if (TextUtils.equals(languages[which], "French")){
                       setLanguageForApp("Fr");
                } else {
                       setLanguageForApp("Ar");
                }

            }
        });

      dialog.create().show();

    }

    /**
     * Copies the three JSON extras into a new OptionDataModels and reads the checker flag.
     */
    void readIntentExtras(){

        optionData = new OptionDataModels();

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                new Echo(this, extras.toString());
                optionData.setCountries(extras.getString("countries"));
                optionData.setCities(extras.getString("cities"));
                optionData.setAreas(extras.getString("governaties"));
                checker  = extras.getString("checker");
                new Echo(this, "checker=" + checker + "country=" + preferences.getmCountry());
                // When coming from the splash screen with a country already saved, the user goes
                // straight to HomeActivity. finish does not stop onCreate, so initViews still runs
                // afterwards.
                if (TextUtils.equals(checker, "from_splash") && !TextUtils.equals(preferences.getmCountry(), "none")){
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
            }
        }catch (Exception e){
            // Any failure while reading extras is reported, and optionData keeps whatever was set
            // before the failure.
            new ErrorSender(this, "getbundle " + e.getMessage());
            new Echo(this, e.toString());

        }

    }

    /**
     * This method will check if the client connected to the internet, send data to server
     * in POST request. and upon a successful server response close the activity and open the home activity.
     */
    void submitOptions(){

        if (isNetworkAvailable()) {

            // One full turn per second around the image centre, repeated indefinitely at constant
            // speed, used as a busy indicator.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setFillAfter(true);
            rotate.setInterpolator(OptionVersion2.this, android.R.anim.linear_interpolator);

            animationImage.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotate);

            // Hiding the form while the request runs keeps the user from submitting again.
            componentsScroll.setVisibility(View.GONE);

            String url = getResources().getString(R.string.the_url) + "/customeradd";
            RequestQueue queue = AppRequestQueue.get(this);

            // The id is the current time in milliseconds, saved to preferences before the request
            // so getParams reads back the same value.
            final String userId = String.valueOf(System.currentTimeMillis());
                preferences.setUser_id(userId);

            StringRequest request = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new Echo(OptionVersion2.this, "response = " + response);
                    try {

                        // Success is detected only by this exact substring in the body. It is the
                        // only path that sets the saved flag and finishes this activity. Any other
                        // body is taken as the error below.
                        if (response.contains("Data Inserted Succesfuly")) {

                            preferences.setOptionsSaved(true);
                            Intent homePage = new Intent(OptionVersion2.this, HomeActivity.class);
                            startActivity(homePage);
                            finish();

                        } else {
                            // Any other body opens HomeActivity without setting the saved flag or
                            // finishing this activity, which stays in the back stack with its form
                            // hidden.
                            startActivity(new Intent(OptionVersion2.this, HomeActivity.class));
                        }

                    } catch (Exception e) {
                        // Parsing problems also lead to HomeActivity, again without finishing this
                        // activity.
                        Intent homePage = new Intent(OptionVersion2.this, HomeActivity.class);
                        startActivity(homePage);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error is logged and reported, then HomeActivity opens;
                    // this activity is not finished and the saved flag stays unset.
                    new Echo(OptionVersion2.this, "error = " + error.getMessage());
                    new ErrorSender(OptionVersion2.this, "error save = " + error.getMessage());

                    Intent homePage = new Intent(OptionVersion2.this, HomeActivity.class);
                    startActivity(homePage);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params   = new HashMap<>();
                    params.put("language", preferences.getmLanguage());
                    params.put("country", preferences.getmCountry());
                    params.put("governate", preferences.getmCity());
                    params.put("area", preferences.getmArea());
                    params.put("email", preferences.getmEmail());
                    params.put("phone", preferences.getMphone());
                    new Echo(OptionVersion2.this, "user id" + userId);
                    params.put("user_id", preferences.getUser_id());

                    return params;

                }
            };

            queue.add(request);

        }

    }

    /**
     * Turns the dialog code ("En", "Fr" or anything else) into a lowercase locale code, saves it,
     * applies it to the resources and restarts the activity so every string is reloaded in the new
     * language.
     */
    private void setLanguageForApp(String lang){

        // The initial "en" is always overwritten, since every branch below assigns a code.
        String languageToLoad = "en";

        if (TextUtils.equals(lang, "En")) {
            languageToLoad = "en";
            preferences.setmLanguage("en");
        } else if (TextUtils.equals(lang, "Fr")){
            languageToLoad = "fr";
            preferences.setmLanguage("fr");
        } else {
            languageToLoad = "ar";
            preferences.setmLanguage("ar");
        }

        Locale locale = new Locale(languageToLoad);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the base context's resources so getString calls after the restart resolve in the
        // chosen language.
        this.getBaseContext().getResources().updateConfiguration(config,
                this.getBaseContext().getResources().getDisplayMetrics());

        // Restarts with the same intent so the JSON extras are read again. The checker extra is
        // dropped, so a country picked here does not send the restart straight to HomeActivity.
        Intent i = this.getIntent();
        i.removeExtra("checker");

        // Starting the activity's own intent brings back the countries, cities and governaties
        // extras, and finishing this instance avoids leaving the old-language screen behind.
        this.startActivity(i);

        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: preferences must exist before readIntentExtras reads the saved
        // country, and readIntentExtras must create optionData before initViews writes to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_version2);

        preferences = new SharedPreference_DataModel(this);

        readIntentExtras();

        initViews();
    }
}
