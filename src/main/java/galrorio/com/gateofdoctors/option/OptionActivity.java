/*
 * Lets the user pick an app language, a country, and two further location levels from JSON lists
 * passed in the starting intent. It then saves the choices to shared preferences and posts them to
 * the server before opening HomeActivity. onCreate stores the three JSON strings in the shared
 * selection object and fills the spinners. A country pick rebuilds citySpinner from the
 * "governate" array, and that in turn rebuilds areaSpinner from the "city" array, resetting each
 * lower choice to its first entry. Spinner handlers write each choice into selection; submitForm
 * copies it to preferences, and sendCustomerData reads it for the request body.
 */
package galrorio.com.gateofdoctors.option;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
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

public class OptionActivity extends AppCompatActivity
{
    /**
     * Value of the "checker" extra. "from_splash" makes onCreate jump to HomeActivity when a
     * country is already stored, and makes a successful submit store the new user id.
     */
    String  checker ;
    AppCompatImageView animationImage;
    AppCompatSpinner languageSpinner , countrySpinner , areaSpinner , citySpinner;
    /**
     * Lists backing the three location adapters. A listener's position i indexes the same list, so
     * each list is replaced together with its adapter.
     */
    ArrayList<OptionDataModels> countryOptions , areaOptions , cityOptions ;
    /**
     * Form state shared by every handler, not an option entry.
     */
    OptionDataModels selection ;
    SharedPreference_DataModel preferences ;
    /**
     * Counts skipped language callbacks. Once it reaches 1, every later callback is treated as a
     * user pick.
     */
    int selectionCount =0 ;
    AppCompatButton submitButton;
    AppCompatEditText emailField , phoneField;
    ScrollView formScroll ;
    /**
     * Three display names with the stored language first, so the spinner's initial position
     * matches the current language.
     */
    String [] languageNames ;

    /**
     * Builds countryOptions as a blank entry at index 0 followed by each item of the "country"
     * array, binds it, then cascades to the lower levels. An empty array leaves countrySpinner
     * without an adapter and the selection unchanged. Malformed JSON or a missing key stops
     * parsing and goes to ErrorSender.
     */
    private void get_countries()
    {
        countryOptions = new ArrayList<>();
        // Blank placeholder with empty id and names. Storing it makes selected_country "", which
        // fails the length > 2 check in submitForm until a real country is picked.
        countryOptions.add(new OptionDataModels("", "", "", ""));
        JSONArray objJsonArray ;
        try {
            JSONObject reader = new JSONObject(selection.getCountries());
            objJsonArray = reader.getJSONArray("country");
            if (objJsonArray.length() > 0)
            {
                for (int i = 0; i < objJsonArray.length(); i++)
                {
                    JSONObject eachCountry = objJsonArray.getJSONObject(i);
                    String titleAr = eachCountry.getString("country_ar");
                    String titleEn = eachCountry.getString("country_en");
                    String titleFr = eachCountry.getString("country_fr");
                    String countryId = eachCountry.getString("id");
                    countryOptions.add(new OptionDataModels(countryId, titleAr, titleEn, titleFr));
                }
                //))))))))))))))))))))))))))))))))))))))))))))))))) Set Country Spinner ))))))))))))))))))))))))))))))))))))))))))))))))) ;
                OptionCustomAdapter optionCustomAdapter = new OptionCustomAdapter(OptionActivity.this, countryOptions);
                countrySpinner.setAdapter(optionCustomAdapter);
                // Index 0 is the placeholder, so only governates whose countries_id equals the
                // empty string are kept here.
                get_related_cities(countryOptions.get(0).getId());
                //))))))))))))))))))))))))))))))))) Store Data ))))))))))))))))))))))))))));
                selection.setSelected_country(countryOptions.get(0).getName_en());
                selection.setSelected_country_id(countryOptions.get(0).getId());
            }
        }
        catch (JSONException e)
        {
            new ErrorSender(OptionActivity.this , e.getMessage());
        }
    }
    private void get_languages()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_tv, languageNames);
        languageSpinner.setAdapter(adapter);
    }
    /**
     * Keeps the "city" entries whose governates_id matches the id of the chosen citySpinner entry,
     * rebinds areaSpinner and records the first match. With no match, the spinner shows an empty
     * list and get(0) throws. The catch passes that to ErrorSender, so the earlier area choice
     * stays in selection.
     */
    private void get_related_areas(String city_id)
    {
        areaOptions =new ArrayList<>();
        areaOptions.clear();

        JSONArray objJsonArray ;
        try {
            JSONObject reader = new JSONObject(selection.getCities());
            objJsonArray = reader.getJSONArray("city");
            if(objJsonArray.length()>0)
            {
                for (int i = 0; i < objJsonArray.length(); i++)
                {
                    JSONObject eachArea = objJsonArray.getJSONObject(i);
                    String parentId = eachArea.getString("governates_id");
                    String titleAr = eachArea.getString("city_ar");
                    String titleEn = eachArea.getString("city_en");
                    String titleFr = eachArea.getString("city_fr");
                    String areaId = eachArea.getString("id");
                    // Ids are compared as text and null-safely, so "5" matches "5" but not "05".
                    if(TextUtils.equals(parentId , city_id))
                    {
                        areaOptions.add(new OptionDataModels(areaId, titleAr, titleEn, titleFr));
                    }
                }
                //))))))))))))))))))))))))))))))))))))))))))))))))) Set Area Spinner ))))))))))))))))))))))))))))))))))))))))))))))))) ;
                OptionCustomAdapter optionCustomAdapter = new OptionCustomAdapter(OptionActivity.this, areaOptions);
                areaSpinner.setAdapter(optionCustomAdapter);
                //))))))))))))))))))))))))))) Store Data )))))))))))))))))))))))))))))))))))))))))) ;
                selection.setSelected_area(areaOptions.get(0).getName_en());
                selection.setSelected_area_id(areaOptions.get(0).getId());
            }
        }
        catch (Exception e)
        {
            new ErrorSender(OptionActivity.this , e.getMessage());
        }
    }
    /**
     * Same filtering for the "governate" array by countries_id, then cascades to get_related_areas
     * with the first match and records that match as the selected city. With no match, get(0)
     * throws before the cascade, leaving areas and the city choice as they were.
     */
    private void get_related_cities(String country_id)
    {
        cityOptions =new ArrayList<>();
        cityOptions.clear();
        JSONArray objJsonArray ;
        try {
            JSONObject reader = new JSONObject(selection.getAreas());
            objJsonArray = reader.getJSONArray("governate");
            if(objJsonArray.length()>0)
            {
                for (int i = 0; i < objJsonArray.length(); i++)
                {
                    JSONObject eachCity = objJsonArray.getJSONObject(i);
                    String parentId = eachCity.getString("countries_id");
                    String titleAr = eachCity.getString("governate");
                    String titleEn = eachCity.getString("governate_en");
                    String titleFr = eachCity.getString("governate_fr");
                    String cityId = eachCity.getString("id");
                    if(TextUtils.equals(parentId , country_id))
                    {
                        cityOptions.add(new OptionDataModels(cityId, titleAr , titleEn , titleFr));
                    }
                }
                //))))))))))))))))))))))))))))))))) Set City Spinner ))))))))))))))))))))))))))))))))))))))))))))))))) ;
                OptionCustomAdapter optionCustomAdapter = new OptionCustomAdapter(OptionActivity.this, cityOptions);
                citySpinner.setAdapter(optionCustomAdapter);
                get_related_areas(cityOptions.get(0).getId());
                //)))))))))))))))))))))))))))))))))))))))))))))) Store Data )))))))))))))))))))))))))))))))))))))))))))))) ;
                selection.setSelected_city(cityOptions.get(0).getName_en());
                selection.setSelected_city_id(cityOptions.get(0).getId());
            }
        }
        catch (Exception e)
        {
            new ErrorSender(OptionActivity.this , e.getMessage());
        }
    }

    /**
     * True only when an active network exists and reports itself connected. A null active network
     * gives false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Stores "en" or "fr" as given and any other code as "ar", then applies a Locale built from
     * the raw code to the base context's resources. The language handler sets languageChanged just
     * before calling this, so each user pick restarts the activity with the same intent. Its
     * extras come back, and the new instance orders languageNames from the stored language.
     */
    private void setLanguageForApp(String lang)
    {
        Locale myLocale;
        myLocale = new Locale(lang);
        if(TextUtils.equals(lang , "en"))
        {
            preferences.setmLanguage("en");
        }
        else if(TextUtils.equals(lang , "fr"))
        {
            preferences.setmLanguage("fr");
        }
        else
        {
            preferences.setmLanguage("ar");
        }
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        if(selection.getLanguageChanged())
        {
            startActivity(getIntent());
            finish();
        }
    }
    protected void submitForm()
    {
        try
        {
            // One turn around the view's centre every 1000 ms, repeating indefinitely at constant
            // speed.
            final RotateAnimation rotateAnimation = new RotateAnimation(0, 360 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(OptionActivity.this, android.R.anim.linear_interpolator);
            // Copied before the checks so the request body built later sees the field text.
            selection.setmEmail(emailField.getText().toString());
            selection.setPhone(phoneField.getText().toString());
            // A missing intent bundle leaves these lists null, and an empty list means nothing
            // loaded, so both cases end in the toast.
            if(areaOptions!=null&&cityOptions!=null&&countryOptions!=null) {
                if (areaOptions.size() > 0 && countryOptions.size() > 0 && cityOptions.size() > 0) {
                    // Copied to preferences only past the check, so a submit that ends in the
                    // toast leaves the stored location as it was.
                    preferences.setmArea(selection.getSelected_area());
                    preferences.setmCity(selection.getSelected_city());
                    preferences.setmCountry(selection.getSelected_country());
                    preferences.setmCountryId(selection.getSelected_country_id());
                    preferences.setmCityId(selection.getSelected_city_id());
                    preferences.setmAreaId(selection.getSelected_area_id());
                    //-------------> set shared referances values
                    if (selection.getLanguage().length() > 2 &&
                            selection.getSelected_area().length() > 2 &&
                            selection.getSelected_country().length() > 2 &&
                            selection.getSelected_city().length() > 2 &&
                            selection.getmEmail().length() > 2) {
                        preferences.setmEmail(emailField.getText().toString());
                    }
                    // The default phone "0" has length 1. Three or more typed characters are
                    // stored.
                    if (selection.getPhone().length() > 2) {
                        preferences.setMphone(phoneField.getText().toString());
                    }
                    //-------------> set shared referances values
                    if (isNetworkAvailable()) {
                        // Hiding the form also hides the submit button while the request runs.
                        animationImage.setVisibility(View.VISIBLE);
                        formScroll.setVisibility(View.INVISIBLE);
                        animationImage.startAnimation(rotateAnimation);
                        sendCustomerData();
                    } else {
                        // The location choices are already saved locally, but no user id or
                        // optionsSaved flag is set, and this activity is not finished.
                        startActivity(new Intent(OptionActivity.this, HomeActivity.class));
                    }
                }
                else
                {
                    Toast.makeText(this , getResources().getString(R.string.fields_required) , Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this , getResources().getString(R.string.fields_required) , Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex) {
            startActivity(new Intent(OptionActivity.this, HomeActivity.class));
        }
    }

    /**
     * Posts the current choices to the customerstore endpoint. Every response path opens
     * HomeActivity, but only the success reply finishes this activity and marks options as saved.
     */
    void sendCustomerData()
    {
        String url = getResources().getString(R.string.the_url) + "/customerstore";
        // Instantiate the RequestQueue.
        RequestQueue queue = AppRequestQueue.get(this);
        // Final, so the request body and the response handler use the same clock-based id.
        final String customerId = String.valueOf(System.currentTimeMillis());
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        new Echo(OptionActivity.this , "response = " + response);
                        try
                        {
                            // Success is recognised only by this exact text in the reply, spelling
                            // included. Any other reply is taken as the error below.
                            if(response.contains("Data Inserted Succesfuly")) {
                                // The id is stored only in the splash flow. Otherwise the stored
                                // id is left as it was, although this new value was sent as
                                // userid.
                                if(TextUtils.equals(checker , "from_splash"))
                                {
                                    preferences.setUser_id(customerId);
                                }
                                preferences.setOptionsSaved(true);
                                startActivity(new Intent(OptionActivity.this, HomeActivity.class));
                                finish();
                            }
                            else
                            {
                                startActivity(new Intent(OptionActivity.this, HomeActivity.class));
                            }
                        } catch (Exception ex) {
                            startActivity(new Intent(OptionActivity.this, HomeActivity.class));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        startActivity(new Intent(OptionActivity.this, HomeActivity.class));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("language", selection.getLanguage());
                params.put("area", selection.getSelected_area());
                params.put("governate", selection.getSelected_city());
                params.put("country", selection.getSelected_country());
                params.put("email", selection.getmEmail());
                params.put("phone", selection.getPhone());
                params.put("userid", customerId);
                return params;
            }
        };
        queue.add(postRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        String storedLanguage;
        super.onCreate(savedInstanceState);
        selection = new OptionDataModels();
        setContentView(R.layout.activity_option);
        preferences = new SharedPreference_DataModel(OptionActivity.this);
        // Read before the spinners are filled because it decides the order of languageNames.
        storedLanguage = preferences.getmLanguage();
        animationImage = findViewById(R.id.option_acim_animation);
        formScroll = findViewById(R.id.option_sv_components);
        areaSpinner = findViewById(R.id.op_acs_area);
        citySpinner = findViewById(R.id.op_acs_city);
        countrySpinner = findViewById(R.id.op_acs_county);
        languageSpinner = findViewById(R.id.op_acs_lan);
        emailField = findViewById(R.id.op_ace_email);
        submitButton = findViewById(R.id.op_acbtn_submit);
        phoneField = findViewById(R.id.op_ace_phone);
        languageNames = new String[3];
        if(TextUtils.equals(storedLanguage , "en"))
        {
            languageNames[0] ="English" ;
            languageNames[1] = "French";
            languageNames[2] = "عربي";
        }
        else if(TextUtils.equals(storedLanguage , "fr"))
        {
            languageNames[0] ="French" ;
            languageNames[1] = "English";
            languageNames[2] = "عربي";
        }
        else
        {
            languageNames[0] ="عربي" ;
            languageNames[1] = "English";
            languageNames[2] = "French";
        }
        // Without extras no list is loaded, the spinners stay empty and submit shows the toast.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            String countries , cities ,governaties ;
            countries = bundle.getString("countries");
            cities = bundle.getString("cities");
            governaties = bundle.getString("governaties");
            selection.setCountries(countries);
            selection.setCities(cities);
            // The governaties extra feeds get_related_cities and the cities extra feeds
            // get_related_areas.
            selection.setAreas(governaties);
            checker = bundle.getString("checker");
            new Echo(OptionActivity.this , "checker=" + checker + "country=" +preferences.getmCountry());
            if(TextUtils.equals(checker , "from_splash"))
            {
                // A stored country other than "none" sends the user straight home. finish() does
                // not end onCreate, so the spinners are still filled below.
                if(!TextUtils.equals(preferences.getmCountry() , "none"))
                {
                    startActivity(new Intent(OptionActivity.this , HomeActivity.class));
                    finish();
                }
            }
            get_languages();
            get_countries();
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                String lang_name = languageSpinner.getSelectedItem().toString();
                // The first callback is the spinner reporting its initial position. Without
                // skipping it, a restarted activity would treat its own initial selection as a
                // pick and restart again.
                if(selectionCount>=1)
                {
                    // Stores the display name, for example "English", not the code.
                    selection.setLanguage(languageSpinner.getSelectedItem().toString());
                    selection.setLanguageChanged(true);
                    if (TextUtils.equals(lang_name, "English"))
                    {
                        setLanguageForApp("en");
                    }
                    else if (TextUtils.equals(lang_name, "French"))
                    {
                        setLanguageForApp("fr");
                    }
                    else
                    {
                        setLanguageForApp("ar");
                    }
                }
                else
                {
                    selectionCount++;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        // Position 0 is the placeholder, so picking it reloads the lower levels for an empty id.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                selection.setSelected_country(countryOptions.get(i).getName_en());
                selection.setSelected_country_id(countryOptions.get(i).getId());
                new Echo(OptionActivity.this , "Set selected country " + countryOptions.get(i).getName_en());
                get_related_cities(countryOptions.get(i).getId());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // A pick rebuilds the areas for the new city and resets the area choice to its
                // first entry.
                get_related_areas(cityOptions.get(i).getId());
                selection.setSelected_city(cityOptions.get(i).getName_en());
                selection.setSelected_city_id(cityOptions.get(i).getId());
                new Echo(OptionActivity.this , "Set selected city " + cityOptions.get(i).getName_en());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                selection.setSelected_area(areaOptions.get(i).getName_en());
                selection.setSelected_area_id(areaOptions.get(i).getId());
                new Echo(OptionActivity.this , "Set selected area " + areaOptions.get(i).getName_en());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
}
