/*
 * Splash screen that decides where a launch goes. On start it treats the user as registered when
 * the saved country, city and area ids are set and the local location and department tables each
 * hold at least five rows; it then plays a short fade and opens HomeActivity. Otherwise it plays a
 * repeating fade and downloads departments, countries, governorates and cities in a fixed chain.
 * Each Volley response inserts its rows and then starts the next request, and the chain ends by
 * opening OptionVersion3 with three raw responses as extras. A failed step offers a retry dialog
 * that restarts only that step.
 */
package galrorio.com.gateofdoctors.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import java.util.Locale;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.database.DatabaseController;
import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.option.OptionVersion3;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpNew_ver2 extends AppCompatActivity {

    ImageView splashImage;
    /**
     * Set in init during onCreate; every report and the registration check read it, so nothing
     * that uses it may run before onCreate.
     */
    SharedPreference_DataModel preferences;


    /**
     * Last step of the chain, reached only after the city rows are inserted. The table check only
     * sends reports: the next screen opens whether or not it passes, and finish removes the splash
     * from the back stack.
     */
    private void finishDatabaseSetup() {


        if (!areDatabasesFilled()){
            new ErrorSender(this, "OMG DATABASE NOT CREATABLE ! ");
        }

        startActivity(nextIntent);
        finish();

    }


    private void hideStatusBar() {

        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content lie under the status bar area, so the
        // layout does not shift when FULLSCREEN hides the bar.
        getWindow().getDecorView().setSystemUiVisibility(//remove status bar
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    /**
     * Returns false if any of four counts is below five: distinct rows of the location table typed
     * country, city or area, and distinct rows of the departments table. Each shortfall sends its
     * own report prefixed with the user id, and the overall result is reported too, so one call
     * can send up to five reports. Example: 200 countries, 30 cities, 0 areas and 12 departments
     * give false, with one area report plus the result report.
     */
    private Boolean areDatabasesFilled() {

        Boolean filled = true;

        CountryDB countryDB = new CountryDB(this);
        SQLiteDatabase countryDB_writable = countryDB.getWritableDatabase();

        // Each one-element array binds the single ? in data_type=?. Rows typed city hold
        // governorates and rows typed area hold cities, as getting_governaties and getting_cities
        // store them.
        String[] country = new String[]{"country"};
        String[] city = new String[]{"city"};
        String[] area = new String[]{"area"};


        // With distinct set and no column list, whole rows are compared, so exact duplicate rows
        // count once.
        Cursor countryCur = countryDB_writable.query(true, CountryDB.countryDB,
                null,"data_type=?", country, null,
                null, null, null);

        Cursor cityCur = countryDB_writable.query(true, CountryDB.countryDB,
                null,"data_type=?", city, null,
                null, null, null);

        Cursor areaCur = countryDB_writable.query(true, CountryDB.countryDB,
                null,"data_type=?", area, null,
                null, null, null);


        // Five is the minimum per type, so a type with four rows fails the same way as an empty
        // one.
        if (countryCur.getCount() < 5){
            filled = false;
            new ErrorSender(this,preferences.getUser_id()+
                    "Country DB  no exist");

        }

        if (cityCur.getCount() < 5){
            filled = false;
            new ErrorSender(this,preferences.getUser_id()+
                    "city DB not exist");
        }

        if (areaCur.getCount() < 5){
            filled = false;
            new ErrorSender(this,preferences.getUser_id()+
                    "Area DB not exist");
        }

        countryDB.close();
        countryCur.close();
        cityCur.close();
        areaCur.close();
        countryDB_writable.close();


        DepartementsDB departementsDB = new DepartementsDB(this);

        SQLiteDatabase departmentsDB_writable =
                departementsDB.getWritableDatabase();

        // No selection, so every department row counts toward the minimum.
        Cursor departmentsCur = departmentsDB_writable.query(
                true, DepartementsDB.departementDB, null,null, null,
                null, null, null,
                null);


        if (departmentsCur.getCount() < 5){
            filled = false;
            new ErrorSender(this,preferences.getUser_id()+
                    "Department DB not created");
        }

        departementsDB.close();
        departmentsDB_writable.close();
        departmentsCur.close();

        // Sent on every call, whether the check passed or failed.
        new ErrorSender(this,preferences.getUser_id()+
                "DataBase Check Result = " + filled);


        return filled;
    }


    /**
     * A user counts as registered only when none of the saved country, city and area ids is "0"
     * and the tables pass areDatabasesFilled. The table check runs even when an id is already
     * "0", so a new user also triggers its reports.
     */
    private  boolean isUserRegistered() {
        Boolean registered = true;

        // TextUtils.equals treats null safely, so a null id is not equal to "0" and does not by
        // itself mark the user unregistered.
        if (TextUtils.equals(preferences.getmCountryId(), "0") ||
                TextUtils.equals(preferences.getmCityId(), "0") ||
                TextUtils.equals( preferences.getmAreaId(), "0")){
            registered = false;
        }

        if (!areDatabasesFilled()){
            registered = false;
        }

        return registered;
    }


    /**
     * Created in onStart's new-user branch; once it is non-null, later onStart calls do not start
     * the download chain again.
     */
    DatabaseController databaseController;
    /**
     * Target for the new-user path; each location step attaches its raw JSON response here before
     * parsing, so the extra is present even when parsing then fails and the step is retried.
     */
    Intent nextIntent;


    /**
     * First step of the chain: departments, then countries, governorates and cities, then
     * finishDatabaseSetup. Each step starts the next only after its own rows are inserted. Needs
     * databaseController and nextIntent, which are set only in onStart's new-user branch.
     */
    private void get_department() {
        String url =
                getResources().getString(R.string.the_url) + "/categories";

        // Volley delivers both listeners on the main thread, so the inserts, the retry dialog and
        // the start of the next step all run there.
        RequestQueue requestQueue = AppRequestQueue.get(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(SpNew_ver2.this,"get category response = "+response);

                try {
                    JSONObject parentDepartment = new JSONObject(
                            response);

                    JSONArray departmentsJsonArray
                            = parentDepartment.getJSONArray(
                            "category");

                    // An empty list counts as a failure: it is reported and retry step 0 is
                    // offered.
                    if (departmentsJsonArray.length() > 0) {

                        for (int seek_departments = 0; seek_departments
                                < departmentsJsonArray.length(); seek_departments++) {

                            JSONObject category = departmentsJsonArray
                                    .getJSONObject(seek_departments);

                            String englishString =
                                    category.getString("name_en");

                            String arabicDepartmentString =
                                    category.getString("name_ar");

                            String frenchDepartmentString =
                                    category.getString("name_fr");

                            String departmentId = category.getString("id");

                            // With urlvideo "a.mp4" the stored video URL is the base URL followed
                            // by /categoryvideo/a.mp4; the photo uses /category/ with the image
                            // value instead.
                            String departmentVideoUrl = getResources().getString(R.string.the_url) +
                                    "/categoryvideo/" + category.getString("urlvideo");

                            String departmentPhotoUrl = getResources().getString(R.string.the_url) +
                                    "/category/" + category.getString("image");






                            // Rows are inserted one at a time as they are parsed, so a
                            // JSONException on a later item leaves the earlier rows in the table
                            // before the retry runs.
                            databaseController.InsertDepartmentDb(
                                    SpNew_ver2.this,departmentId,departmentPhotoUrl,
                                    departmentVideoUrl, arabicDepartmentString,
                                    englishString,frenchDepartmentString);

                        }

                        // Called only after the whole loop, so countries are fetched once every
                        // department is inserted.
                        getting_countries();

                    } else {
                        showRetryDialog(0);
                        new ErrorSender(SpNew_ver2.this,
                                "Error get Department Length");
                    }


                } catch (JSONException e) {
                    // A missing key or malformed body lands here and offers retry of the
                    // department step.
                    showRetryDialog(0);

                    new Echo(SpNew_ver2.this,
                            "Exception= " + e.getMessage());
                    new ErrorSender(SpNew_ver2.this,
                            "Exception= " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors offer the same retry; unlike the other steps, no report
                // is sent here.
                showRetryDialog(0);
            }
        });

        requestQueue.add(stringRequest);


    }

    /**
     * Fourth step. Reads /cities and stores each city as an area row keyed by governorate id and
     * city id with country id "0"; success ends the chain through finishDatabaseSetup, and any
     * failure offers retry step 3.
     */
    private void getting_cities() {

        String url = getResources().getString(R.string.the_url) + "/cities";

        RequestQueue requestQueue = AppRequestQueue.get(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // On a retry the new response is attached again and putExtra replaces the earlier
                // value.
                nextIntent.putExtra("cities", response);
                new Echo(SpNew_ver2.this,"get city" + response);


                try {
                    JSONObject parentCity = new JSONObject(response);
                    JSONArray cities = parentCity.getJSONArray("city");

                    if (cities.length() > 0) {

                        for (int seek_city = 0; seek_city < cities.length(); seek_city++) {
                            JSONObject city = cities.getJSONObject(seek_city);

                            String cityar = city.getString("city_ar");
                            String cityen = city.getString("city_en");
                            String cityfr = city.getString("city_fr");
                            String city_id = city.getString("id");
                            String governorateId = city.getString("governates_id");



                            // The three id arguments take country, governorate and city id in that
                            // order, as the three location steps fill them; unused levels get "0",
                            // and the names follow in French, English, Arabic order.
                            databaseController.InsertLocationDb(SpNew_ver2.this,
                                    "area", "0",governorateId,city_id,cityfr,
                                    cityen,cityar);


                        }

                        finishDatabaseSetup();



                    } else {
                        new ErrorSender(SpNew_ver2.this,
                                "city error data lenght");
                        showRetryDialog(3);
                    }

                } catch (JSONException e) {

                    showRetryDialog(3);
                    new ErrorSender(SpNew_ver2.this,e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorSender(SpNew_ver2.this,error.getMessage());
                showRetryDialog(3);

            }
        });


        requestQueue.add(stringRequest);

    }

    /**
     * Second step. Reads /countries and stores each country as a country row with only its own id
     * set, then starts the governorate step; failures offer retry step 1.
     */
    private void getting_countries() {
        String url = getResources().getString(R.string.the_url)
                + "/countries";

        RequestQueue requestQueue = AppRequestQueue.get(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(SpNew_ver2.this,"getting country "+response);



                // Attached before parsing, like the other location responses, so OptionVersion3
                // receives the raw JSON.
                nextIntent.putExtra("countries", response);


                try {
                    JSONObject parentCountry = new JSONObject(response);
                    JSONArray countries = parentCountry.getJSONArray("country");

                    if (countries.length() > 0) {
                        for (int i = 0; i < countries.length(); i++) {

                            JSONObject country = countries.getJSONObject(i);

                            String countryAr = country.getString("country_ar");
                            String countryEn = country.getString("country_en");
                            String countryFr = country.getString("country_fr");
                            String countryId = country.getString("id");

                            databaseController.InsertLocationDb(SpNew_ver2.this,
                                    "country",countryId,"0",
                                    "0",countryFr,countryEn,countryAr);

                        }

                        // Started only after all country rows are inserted, keeping the chain
                        // strictly in order.
                        getting_governaties();

                    } else {
                        showRetryDialog(1);
                        new ErrorSender(SpNew_ver2.this,
                                "country length < 0");
                    }
                } catch (JSONException e) {

                    showRetryDialog(1);
                    new ErrorSender(SpNew_ver2.this,
                            "get countries json exception"+
                    e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorSender(SpNew_ver2.this,
                        "country error "+ error.getMessage());
                showRetryDialog(1);

            }
        });

        requestQueue.add(stringRequest);


    }

    /**
     * Third step. Reads /governaties and stores each governorate as a city row carrying its
     * country id and its own id, then starts the city step; failures offer retry step 2.
     */
    private void getting_governaties() {
        String url = getResources().getString(R.string.the_url) + "/governaties";

        RequestQueue requestQueue = AppRequestQueue.get(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(SpNew_ver2.this, "getting_governaties" + response);


                nextIntent.putExtra("governaties", response);

                try {
                    JSONObject parentGovernate = new JSONObject(response);
                    JSONArray governates = parentGovernate.getJSONArray("governate");

                    if (governates.length() > 0) {

                        for (int seek_governates = 0; seek_governates < governates.length(); seek_governates++) {

                            JSONObject governate = governates.getJSONObject(seek_governates);

                            // The Arabic name comes from the plain key governate, while the other
                            // languages use suffixed keys.
                            String governateAr = governate.getString("governate");
                            String governateEn = governate.getString("governate_en");
                            String governateFr = governate.getString("governate_fr");
                            String governate_id = governate.getString("id");
                            String countryId = governate.getString("countries_id");


                            databaseController.InsertLocationDb(SpNew_ver2.this, "city",
                                    countryId,governate_id,"0",governateFr,
                                    governateEn,governateAr);

                        }

                        getting_cities();

                    } else {
                        new ErrorSender(SpNew_ver2.this, "cities Length <0");

                        showRetryDialog(2);
                    }

                } catch (JSONException e) {
                    showRetryDialog(2);
                    new ErrorSender(SpNew_ver2.this, "cities error json exception" + e.getMessage());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                new ErrorSender(SpNew_ver2.this, error.getMessage());
                showRetryDialog(2);

            }
        });


        requestQueue.add(stringRequest);


    }



    /**
     * Must run before anything that reads preferences or splashImage; onCreate calls it before
     * setLanguageForApp, and onStart depends on both fields.
     */
    private void init() {
        setContentView(R.layout.activity_sp_sc);
        splashImage = (ImageView) findViewById(R.id.spsc_aciv_image);
        preferences = new SharedPreference_DataModel(this);

    }

    /**
     * Any stored value other than en or fr, null included, falls back to Arabic.
     */
    private void setLanguageForApp() {


        String language = preferences.getmLanguage() ;

        Locale myLocale;

        if (TextUtils.equals(language,"en")){
             myLocale = new Locale("en");
        }else if (TextUtils.equals(language,"fr")){
             myLocale = new Locale("fr");
        }else {
             myLocale = new Locale("ar");
        }


        Resources res = getBaseContext().getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        // A fresh Configuration carries only the chosen locale and is applied to the base
        // context's resources in onCreate, before onStart starts any request or dialog.
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);


    }


    private void startAnimationLimited() {

       // Used only for registered users; the limited fade runs to its end, and that end opens
       // HomeActivity.
       Animation animation =  AnimationUtils.loadAnimation(this,R.anim.fade_in_out_limit);

       splashImage.startAnimation(animation);
       //to next activity when animation end
       animation.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {

           }

           @Override
           public void onAnimationEnd(Animation animation) {
               // finish removes the splash, so going back from HomeActivity does not return here.
               startActivity(new Intent(SpNew_ver2.this, HomeActivity.class));
               finish();

           }

           @Override
           public void onAnimationRepeat(Animation animation) {

           }
       });


    }

    /**
     * retryStep picks where the chain resumes: 1 countries, 2 governorates, 3 cities, any other
     * value departments; steps that already finished are not repeated. Example: a failed
     * /governaties call passes 2, Retry calls getting_governaties, and its success continues to
     * the city step.
     */
    void showRetryDialog(final int retryStep) {
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.slowinternet));
        builder.setMessage(getResources().getString(R.string.checkintenet));
        builder.setPositiveButton(getResources().getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       if (retryStep == 1){
                           getting_countries();
                       }else if (retryStep == 2){
                        getting_governaties();
                       }else if (retryStep == 3){
                        getting_cities();
                       }else{
                        get_department();
                       }

                    }
                });
        // Back presses and outside touches do not dismiss it, so the user chooses Retry or Exit.
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit closes the splash without opening any next screen.
                        finish();
                    }
                });
        // Resumes the same step that Retry would.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (retryStep == 1){
                    getting_countries();
                }else if (retryStep == 2){
                    getting_governaties();
                }else if (retryStep == 3){
                    getting_cities();
                }else{
                    get_department();
                }

            }
        });
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        init();

        setLanguageForApp();
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only on creation; a user who returns before the download
        // chain completes is checked again, but the chain is not started a second time.
        super.onStart();


        // The check runs on every start, so its reports are sent each time the screen comes back.
        if (isUserRegistered()){


            new ErrorSender(this,preferences.getUser_id()+
                    "User Registerd");


            startAnimationLimited();


        }else if (databaseController == null) {

            // The download chain starts once; a return to the screen while it runs leaves it going.
            new ErrorSender(this,preferences.getUser_id()+
                    "User is New ");

            databaseController = new DatabaseController();

            // Opened by finishDatabaseSetup once the last step has inserted its rows.
            nextIntent = new Intent(this,OptionVersion3.class);

            // The repeating fade keeps the splash moving while the requests run; the activity
            // finishes when the chain ends.
            Animation animation =  AnimationUtils.loadAnimation(this,R.anim.fade_in_out_repeated);
            splashImage.startAnimation(animation);
            // Only the first step is started here; each later step is started by the success path
            // of the one before it.
            get_department();
        }

    }
}
