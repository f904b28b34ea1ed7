/*
 * Lets a user change their saved language, country, governorate, city, email and phone, then posts
 * them to the server. On start it hides the form behind a spinning image and fetches three lists
 * in a chain: countries, then governorates, then cities. Each fetch starts from the previous one's
 * success, and each response is kept as raw JSON text in optionDataModel; the form is shown only
 * after the last fetch succeeds. Picking a country opens the governorate dialog, and picking a
 * governorate opens the city dialog; each list is filtered by its parent id and each pick is
 * written at once to SharedPreference_DataModel. The governorate appears in the city views and the
 * city in the area views. Submit copies the entries into preferences, then submitUpdate sends the
 * preference values and returns to HomeActivity on any server reply or error.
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
import android.widget.Toast;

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

public class OptionVersion2_edit extends AppCompatActivity {

    ScrollView componentsScrollView;
    LinearLayout countryLayout, languageLayout, cityLayout, areaLayout;
    TextView languageTextView, countryTextView, cityTextView, areaTextView;
    TextInputLayout emailLayout, phoneLayout;
    AppCompatImageView animationImage;
    EditText emailInput, phoneInput;
    AppCompatButton submitButton;
    SharedPreference_DataModel preferenceModel;
    /**
     * Holds the three fetched JSON texts and the current picks. The fetch callbacks fill it, and
     * the dialogs and the submit handler read it.
     */
    OptionDataModels optionDataModel;
    /**
     * "none" marks a level not picked during this screen's session. Values restored from
     * preferences in initViews leave these at "none", so the city and area rows stay inactive
     * until a country is picked here, and submit then takes its second branch.
     */
    String selectedCountryId = "none";
    String selectedCityId = "none";
    String selectedAreaName = "none";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_version2_edit);

        preferenceModel = new SharedPreference_DataModel(this);
        optionDataModel = new OptionDataModels();


        initViews();

    }
    @Override
    protected void onStart() {
        super.onStart();
        setLoading(true);
        getting_countries();

    }
    /**
     * Binds the views, fills them from saved preferences and attaches the click handlers. It must
     * run after preferenceModel and optionDataModel are built, because it reads the first and
     * writes the language into the second.
     */
    void initViews(){

        componentsScrollView = findViewById(R.id.opnewedittion_sv_components);

        countryLayout = findViewById(R.id.opnewedit_ll_country);
        cityLayout = findViewById(R.id.opnewedit_ll_city);
        languageLayout = findViewById(R.id.opnewedit_ll_lang);
        areaLayout = findViewById(R.id.opnewedit_ll_area);
        animationImage = findViewById(R.id.opnewedittion_acim_animation);

        emailLayout = findViewById(R.id.input_layout_email);
        phoneLayout = findViewById(R.id.input_layout_phone);
        emailInput = findViewById(R.id.input_email);
        phoneInput = findViewById(R.id.input_phone);
        submitButton = findViewById(R.id.opnewedit_acbtn_submit);
        areaTextView = findViewById(R.id.opnewedit_tv_area);
        cityTextView = findViewById(R.id.opnewedit_tv_city);
        countryTextView = findViewById(R.id.opnewedit_tv_country);
        languageTextView = findViewById(R.id.opnewedit_tv_lang);


        countryTextView.setText(preferenceModel.getmCountry());
        cityTextView.setText(preferenceModel.getmCity());
        areaTextView.setText(preferenceModel.getmArea());
        emailInput.setText(preferenceModel.getmEmail());
        phoneInput.setText(preferenceModel.getMphone());

        // Any saved language other than "en" or "fr", including an unset one, is shown and treated
        // as Arabic, matching the fallback used in the dialogs.
        if (TextUtils.equals(preferenceModel.getmLanguage(),"en")){
            languageTextView.setText(getResources().getString(R.string.english));
            optionDataModel.setLanguage("en");
        }else if (TextUtils.equals(preferenceModel.getmLanguage(),"fr")){
            languageTextView.setText(getResources().getString(R.string.french));
            optionDataModel.setLanguage("fr");
        }else {
            languageTextView.setText(getResources().getString(R.string.arabic));
            optionDataModel.setLanguage("ar");
        }


        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryDialog();
            }
        });

        // The city row opens the governorate list, and only after a country has been picked in
        // this session.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.equals(selectedCountryId,"none")) {
                    showGovernorateDialog(selectedCountryId);
                }
            }
        });
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageDialog();

            }
        });
        // The area row opens the city list for the governorate picked in this session; until then
        // taps do nothing.
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.equals(selectedCityId,"none")) {
                    showCityDialog(selectedCityId);
                }
            }
        });

        // Two paths lead to submitUpdate. If all three levels were picked in this session, the
        // dialogs have already written the places to preferences, so only email and phone are
        // saved. Otherwise the form counts as complete when all three place labels show text, for
        // example values restored from preferences. In that case each selection in optionDataModel
        // that is not "e" is copied over before sending. Empty labels with incomplete picks show a
        // toast and send nothing.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // when user choose all of these values
                if (!TextUtils.equals(selectedCountryId,"none") && !TextUtils.equals(selectedAreaName,"none") && !TextUtils.equals(selectedCityId,"none")){
                    String email = emailInput.getText().toString();
                    String phone = phoneInput.getText().toString();
                    preferenceModel.setmEmail(email);
                    preferenceModel.setMphone(phone);
                }else {
                    // Example: picking a new country clears the city and area labels, so this
                    // check fails until both are chosen again and the toast is shown.
                    if (!TextUtils.isEmpty(countryTextView.getText()) && !TextUtils.isEmpty(cityTextView.getText()) && !TextUtils.isEmpty(areaTextView.getText())){
                        String email = emailInput.getText().toString();
                        String phone = phoneInput.getText().toString();
                        preferenceModel.setmEmail(email);
                        preferenceModel.setMphone(phone);
                        // Each level is checked on its own, so only the pairs of name and id keys
                        // whose selection differs from "e" are overwritten.
                        if (!TextUtils.equals(optionDataModel.getSelected_country(),"e")){
                            preferenceModel.setmCountry(optionDataModel.getSelected_country());
                            preferenceModel.setmCountryId(optionDataModel.getSelected_country_id());
                        }
                        if (!TextUtils.equals(optionDataModel.getSelected_city(),"e")){
                            preferenceModel.setmCity(optionDataModel.getSelected_city());
                            preferenceModel.setmCityId(optionDataModel.getSelected_city_id());
                        }
                        if (!TextUtils.equals(optionDataModel.getSelected_area(),"e")){
                            preferenceModel.setmArea(optionDataModel.getSelected_area());
                            preferenceModel.setmAreaId(optionDataModel.getSelected_area_id());
                        }
                    }else {
                        Toast.makeText(OptionVersion2_edit.this,getResources().getString(R.string.fields_required),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                submitUpdate();
            }
        });
    }
    /**
     * Builds the list from the countries JSON held in optionDataModel. Names in the saved language
     * and ids go into two lists at the same index, so the tapped position i selects both. A
     * JSONException is reported through ErrorSender, and no dialog appears.
     */
    void showCountryDialog(){

        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(OptionVersion2_edit.this);
        String lang = preferenceModel.getmLanguage();
        try {
            // Each row of the "country" array must have country_ar, country_en, country_fr and id;
            // a missing key throws and ends in the catch below.
            JSONArray arr = new JSONObject(optionDataModel.getCountries()).getJSONArray("country");
            if (arr.length() > 0){
                for (int i=0; i<arr.length(); i++){
                    JSONObject obj = arr.getJSONObject(i);
                    String nameAr = obj.getString("country_ar");
                    String nameEn = obj.getString("country_en");
                    String nameFr = obj.getString("country_fr");
                    String id = obj.getString("id");
                    ids.add(id);
                    // The language is read from preferences on each call, so a change takes effect
                    // on the next dialog that opens.
                    if (TextUtils.equals(lang,"en")){
                        names.add(nameEn);
                    }else if (TextUtils.equals(lang,"fr")){
                        names.add(nameFr);
                    }else {
                        names.add(nameAr);
                    }
                }
            }
            builder.setTitle(getResources().getString(R.string.select_your_country));
            builder.setAdapter(new ArrayAdapter<>(OptionVersion2_edit.this, R.layout.custom_simple_text_view, names), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The pick goes to the label, preferences, optionDataModel and
                    // selectedCountryId before the next dialog opens, so the governorate list is
                    // filtered on this id.
                    countryTextView.setText(names.get(i));
                    // save to shared preference
                    preferenceModel.setmCountry(names.get(i));
                    preferenceModel.setmCountryId(ids.get(i));
                    // context of data, not db
                    optionDataModel.setSelected_country(names.get(i));
                    optionDataModel.setSelected_country_id(ids.get(i));
                    selectedCountryId = ids.get(i);
                    // The governorate and city of the previous country no longer count, so submit
                    // waits for new ones.
                    selectedCityId = selectedAreaName = "none";
                    // The labels are cleared too, because the submit fallback checks label text;
                    // old text left here would let that check pass.
                    cityTextView.setText("");
                    areaTextView.setText("");
                    showGovernorateDialog(selectedCountryId);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (JSONException e) {
            new ErrorSender(OptionVersion2_edit.this,e.getMessage());
        }


    }


    /**
     * Lists only governorate rows whose countries_id equals countryId. Example: rows with
     * countries_id "1", "2", "1" and countryId "1" give a two-entry list. Tapping position 1 then
     * picks the third row's id, since ids grows only for matching rows.
     */
    void showGovernorateDialog(String countryId){
        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(OptionVersion2_edit.this);
        String lang = preferenceModel.getmLanguage();
        try {
            JSONObject mainObj = new JSONObject(optionDataModel.getAreas());
            JSONArray arr = mainObj.getJSONArray("governate");
            if (arr.length() > 0){
                for (int i=0; i<arr.length(); i++){
                    JSONObject obj = arr.getJSONObject(i);
                    String rowCountryId = obj.getString("countries_id");
                    String nameAr = obj.getString("governate");
                    String nameEn = obj.getString("governate_en");
                    String nameFr = obj.getString("governate_fr");
                    String id = obj.getString("id");
                    if (TextUtils.equals(rowCountryId,countryId)){
                        ids.add(id);
                        if (TextUtils.equals(lang,"en")){
                            names.add(nameEn);
                        }else if (TextUtils.equals(lang,"fr")){
                            names.add(nameFr);
                        }else {
                            names.add(nameAr);
                        }
                    }else {
                        // A row of another country is left out of the list and reported through
                        // Echo; nothing else changes.
                        new Echo(OptionVersion2_edit.this,"error");
                    }
                }
            }

            // The governorate is shown in the city row, which this title matches.
            builder.setTitle(getResources().getString(R.string.select_your_city));
            builder.setAdapter(new ArrayAdapter<>(OptionVersion2_edit.this, R.layout.custom_simple_text_view, names), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cityTextView.setText(names.get(i));
                    // save to shared preference
                    preferenceModel.setmCityId(ids.get(i));
                    preferenceModel.setmCity(names.get(i));
                    optionDataModel.setSelected_city(names.get(i));
                    optionDataModel.setSelected_city_id(ids.get(i));
                    selectedCityId = ids.get(i);
                    // The city of the previous governorate no longer counts.
                    selectedAreaName = "none";
                    areaTextView.setText("");
                    showCityDialog(selectedCityId);

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (JSONException e) {
            new ErrorSender(OptionVersion2_edit.this,e.getMessage());
        }

    }

    /**
     * Follows the governorate dialog's pattern, filtering city rows by governates_id, but rows of
     * other governorates are skipped with no report. If no row matches, the titled dialog opens
     * with no entries.
     */
    void showCityDialog(String governateId){
        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(OptionVersion2_edit.this);
        String lang = preferenceModel.getmLanguage();
        try {
            JSONObject mainObj = new JSONObject(optionDataModel.getCities());
            JSONArray arr = mainObj.getJSONArray("city");
            if (arr.length() > 0){
                for (int i=0;i<arr.length();i++){
                    JSONObject obj = arr.getJSONObject(i);
                    String rowGovernateId = obj.getString("governates_id");
                    String nameAr = obj.getString("city_ar");
                    String nameEn = obj.getString("city_en");
                    String nameFr = obj.getString("city_fr");
                    String id = obj.getString("id");
                    if (TextUtils.equals(rowGovernateId,governateId)){
                        ids.add(id);
                        if (TextUtils.equals(lang,"en")){
                            names.add(nameEn);
                        }else if (TextUtils.equals(lang,"fr")){
                            names.add(nameFr);
                        }else {
                            names.add(nameAr);
                        }
                    }
                }
            }
            builder.setTitle(getResources().getString(R.string.select_your_area));
            builder.setAdapter(new ArrayAdapter<>(OptionVersion2_edit.this, R.layout.custom_simple_text_view, names), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // This pick ends the chain. It fills the area label and the area preference
                    // keys and sets selectedAreaName, the last value the submit check needs.
                    optionDataModel.setSelected_area(names.get(i));
                    optionDataModel.setSelected_area_id(ids.get(i));
                    selectedAreaName = names.get(i);
                    areaTextView.setText(names.get(i));
                    preferenceModel.setmAreaId(ids.get(i));
                    preferenceModel.setmArea(names.get(i));
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (JSONException e) {
            new ErrorSender(OptionVersion2_edit.this,e.getMessage());
        }


    }
    /**
     * The tapped label, not its position, chooses the code, and anything other than English or
     * French falls to Arabic. setLanguageForApp then restarts the screen.
     */
    void showLanguageDialog(){
        final String[] items = {"English","French","عربي"};
        AlertDialog.Builder builder = new AlertDialog.Builder(OptionVersion2_edit.this);
        builder.setTitle(getResources().getString(R.string.select_your_lang));
        builder.setItems(items, (dialogInterface, i) -> {
            if (TextUtils.equals(items[i],"English")){
                setLanguageForApp("En");
            }else if (TextUtils.equals(items[i],"French")){
                setLanguageForApp("Fr");
            }else {
                setLanguageForApp("Ar");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    /**
     * Posts the saved preference values as form fields to /customerupdate under the_url. Volley
     * calls getParams when it builds the request body, which is after the submit handler has
     * written those values. Without a connection the method returns without sending or showing
     * anything.
     */
    void submitUpdate(){
        if (isNetworkAvailable()){
            setLoading(true);
            String baseurl = getResources().getString(R.string.the_url);
            String mainUrl = baseurl + "/customerupdate";
            RequestQueue requestQueue = AppRequestQueue.get(OptionVersion2_edit.this);
            StringRequest submitRequest = new StringRequest(Request.Method.POST, mainUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new Echo(OptionVersion2_edit.this,"option response= "+ response);


                    Intent intent = new Intent(OptionVersion2_edit.this, HomeActivity.class);
                    startActivity(intent);
                    finish();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new Echo(OptionVersion2_edit.this,"optionVeredit update user data error= " +error.getMessage());
                    new ErrorSender(OptionVersion2_edit.this, "optionVeredit update user data error= " +error.getMessage());

                    // Records in preferences that the server update did not go through, before
                    // leaving for HomeActivity just as on success.
                    preferenceModel.setOptionsUpdated(false);
                    Intent intent = new Intent(OptionVersion2_edit.this,HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }){
                @Override
                 protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<>();
                    new Echo(OptionVersion2_edit.this, "lang= "+preferenceModel.getmLanguage());
                    new Echo(OptionVersion2_edit.this, "area= "+ preferenceModel.getmArea());
                    new Echo(OptionVersion2_edit.this, "city= "+ preferenceModel.getmCity());
                    new Echo(OptionVersion2_edit.this, "email= "+ preferenceModel.getmEmail());
                    new Echo(OptionVersion2_edit.this, "phone= "+ preferenceModel.getMphone());
                    new Echo(OptionVersion2_edit.this, "user_id= "+ preferenceModel.getUser_id());

                    params.put("language",preferenceModel.getmLanguage());
                    params.put("area",preferenceModel.getmArea());
                    // The governate field takes the city preference, which holds the governorate
                    // name picked in the city row.
                    params.put("governate",preferenceModel.getmCity());
                    params.put("country",preferenceModel.getmCountry());
                    params.put("email",preferenceModel.getmEmail());
                    params.put("phone",preferenceModel.getMphone());
                    params.put("user_id",preferenceModel.getUser_id());

                    return params;
                }
            };
            requestQueue.add(submitRequest);
        }

    }


    /**
     * Last fetch of the chain: success stores the cities JSON and shows the form. A failure or a
     * missing connection offers a retry with code 3, which repeats only this fetch.
     */
    private void getting_cities() {
        if (isNetworkAvailable()){
            String baseUrl = getResources().getString(R.string.the_url);
            String url = baseUrl + "/cities";
            RequestQueue requestQueue = AppRequestQueue.get(OptionVersion2_edit.this);

            StringRequest getCities = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new Echo(OptionVersion2_edit.this,response);
                    setLoading(false);
                    optionDataModel.setCities(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new ErrorSender(OptionVersion2_edit.this,error.getMessage());
                    showRetryDialog(3);
                }
            });

            requestQueue.add(getCities);

        }else {
            showRetryDialog(3);
        }
    }
    /**
     * First fetch of the chain: on success it starts the governorate fetch and then stores the
     * countries JSON. A failure is sent to ErrorSender only while a connection exists, but the
     * retry dialog with code 1 appears either way.
     */
    private void getting_countries() {
        if (isNetworkAvailable()) {
            String baseUrl = getResources().getString(R.string.the_url);
            String url = baseUrl + "/countries";
            RequestQueue requestQueue = AppRequestQueue.get(OptionVersion2_edit.this);

            StringRequest getCountries = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new Echo(OptionVersion2_edit.this, response);
                    getting_governaties();
                    optionDataModel.setCountries(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isNetworkAvailable()){
                        new ErrorSender(OptionVersion2_edit.this,error.getMessage());
                    }
                    showRetryDialog(1);

                }
            });

            requestQueue.add(getCountries);
        } else {
            showRetryDialog(1);
        }
    }
    /**
     * Second fetch: success starts the city fetch and stores the governorates JSON as the areas
     * value read by showGovernorateDialog. A failure offers retry code 2, which resumes the chain
     * from governorates rather than from countries.
     */
    private void getting_governaties() {

        if (isNetworkAvailable()) {
            String baseUrl = getResources().getString(R.string.the_url);
            String url = baseUrl + "/governaties";
            RequestQueue requestQueue = AppRequestQueue.get(OptionVersion2_edit.this);

            StringRequest getGovernorates = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new Echo(OptionVersion2_edit.this, response);
                    getting_cities();
                    optionDataModel.setAreas(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new ErrorSender(OptionVersion2_edit.this,error.getMessage());
                    showRetryDialog(2);

                }
            });

            requestQueue.add(getGovernorates);

        }else {
            showRetryDialog(2);
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);

        assert connectivityManager != null;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Takes "En", "Fr" or any other text and stores "en", "fr" or "ar" respectively. It then
     * applies the locale to the base context's resources; Locale lower-cases the language, so "En"
     * becomes "en". Restarting with the same intent and finishing makes onCreate and onStart run
     * again, which rereads the language and fetches the lists anew.
     */
    private void setLanguageForApp(String language) {
        Locale locale = new Locale(language);
        if (TextUtils.equals(language,"En")){
            preferenceModel.setmLanguage("en");
        }else if (TextUtils.equals(language,"Fr")){
            preferenceModel.setmLanguage("fr");
        }else {
            preferenceModel.setmLanguage("ar");
        }
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        startActivity(getIntent());
        finish();
    }
    /**
     * true hides the form and shows the image turning about its own centre, one turn per 1000 ms
     * without end. false stops the turning and shows the form again. Only getting_cities success
     * calls it with false, so a failed fetch leaves the form hidden behind the retry dialog.
     */
    void setLoading(Boolean state){
        if (state){

            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            // A linear interpolator keeps the speed even, so each repeat joins the next without
            // slowing.
            rotateAnimation.setInterpolator(OptionVersion2_edit.this, android.R.anim.linear_interpolator);

            animationImage.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);

            componentsScrollView.setVisibility(View.GONE);
        }else {
            animationImage.setVisibility(View.GONE);
            animationImage.clearAnimation();
            componentsScrollView.setVisibility(View.VISIBLE);
        }
    }
    // retryCode: 1 = countries, 2 = governorates, 3 = cities
    void showRetryDialog(int retryCode){
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;

        // Both the Retry button and cancelling the dialog, for example with the back key, repeat
        // the fetch for retryCode. Only the Cancel button leaves for HomeActivity. A code other
        // than 1, 2 or 3 starts no fetch.
        AlertDialog.Builder builder = new AlertDialog.Builder(OptionVersion2_edit.this);
        builder.setTitle(getResources().getString(R.string.slowinternet));
        builder.setMessage(getResources().getString(R.string.checkintenet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (retryCode== 1 ){
                    getting_countries();
                }else if (retryCode == 2){
                    getting_governaties();
                }else if (retryCode == 3 ){
                    getting_cities();
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(OptionVersion2_edit.this, HomeActivity.class));
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (retryCode== 1 ){
                    getting_countries();
                }else if (retryCode == 2){
                    getting_governaties();
                }else if (retryCode == 3 ){
                    getting_cities();
                }
            }
        });
        builder.show();

    }
}
