/*
 * Splash screen that decides, on each start, whether the app can go straight to the home screen or
 * must first download reference data. A user counts as ready when a country id and a city id are
 * stored in preferences and the local category, country and city tables each hold at least five
 * rows; a short fade then plays and HomeActivity opens. Otherwise the activity chains three GET
 * requests: categories, then countries, then governorates. Each request starts the next only after
 * its rows are inserted, and the last one opens OptionVersion4 carrying the raw country and
 * governorate JSON. Any failed or empty step shows a dialog that retries just that step or exits.
 */
package galrorio.com.gateofdoctors.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
import galrorio.com.gateofdoctors.option.OptionVersion4;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpNew extends AppCompatActivity {
    ImageView splashImage;
    SharedPreference_DataModel preferenceModel;
    /**
     * Built in onStart before the downloads, so getting_countries and getting_governaties can add
     * their raw responses as extras before finishDatabaseSetup starts it.
     */
    Intent nextIntent;
    /**
     * Stays null until the download chain begins, so onStart also uses it to tell whether the
     * chain was already started.
     */
    DatabaseController databaseController;

    /**
     * Setup runs in a fixed order. init must come before setLanguageForApp because it creates
     * preferenceModel, which both the language lookup and onStart read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// hide status bar ========================================================================================
        hideStatusBar();
// initialize and prepare screen ==========================================================================
        init();
// declaring language =====================================================================================
        setLanguageForApp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background, so the id check and the
        // table counts are repeated each time.
        if (isUserRegistered()) {
            new ErrorSender(this, preferenceModel.getUser_id() + "User Registerd");
            startAnimationLimited();
        } else if (databaseController == null) {
            // The download chain starts once; a return to the screen while it runs leaves it going.
            new ErrorSender(this, preferenceModel.getUser_id() + "User is New ");

            databaseController = new DatabaseController();

            // The endless fade keeps running while the requests are in flight. No step here stops
            // it; the activity is finished instead.
            nextIntent = new Intent(this, OptionVersion4.class);
            Animation animationEndless = AnimationUtils.loadAnimation(this, R.anim.fade_in_out_repeated);
            splashImage.startAnimation(animationEndless);
            get_department();
        }
    }


    private void hideStatusBar() {
        // FULLSCREEN hides the status bar. The two LAYOUT flags let the content lay out behind it
        // and keep that layout stable when the system bars show or hide.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void init() {
        setContentView(R.layout.activity_sp_sc);
        splashImage = (ImageView) findViewById(R.id.spsc_aciv_image);
        preferenceModel = new SharedPreference_DataModel(this);
    }

    private void setLanguageForApp() {
        String languageToLoad = preferenceModel.getmLanguage();
        Locale locale;
        // Only "en" and "fr" get their own locale; every other value, for example "de", falls
        // through to Arabic.
        if (TextUtils.equals(languageToLoad, "en"))
            locale = new Locale("en");
        else if (TextUtils.equals(languageToLoad, "fr"))
            locale = new Locale("fr");
        else
            locale = new Locale("ar");
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the base context's resources in place, so string lookups made afterwards use the
        // chosen locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void startAnimationLimited() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_out_limit);
        splashImage.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calling finish after startActivity removes the splash from the back stack, so
                // Back from HomeActivity does not return here.
                startActivity(new Intent(SpNew.this, HomeActivity.class));
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    // Checks whether the user is registered and the local databases are filled

    private boolean isUserRegistered() {
        Boolean registered;
        // If either id is still at its preference default "0", the user never saved a location.
        // For example, countryid "12" with cityid "0" gives false.
        if (TextUtils.equals(preferenceModel.getmCountryId(), "0") || TextUtils.equals(preferenceModel.getmCityId(), "0")) {
            registered = false;
        } else {
            registered = true;
        }
        // The table check runs even when the ids have already failed, so its reports are sent on
        // every unregistered start. It can only turn a true into false.
        if (!areDatabasesFilled()) {
            registered = false;
        }
        return registered;
    }

    private Boolean areDatabasesFilled() {
        // Starts true, and each of the three checks may clear it. All three are always run and
        // reported rather than stopping at the first failure.
        Boolean dataBasesCreated = true;
        CountryDB countryDB = new CountryDB(this);
        SQLiteDatabase countryDatabase = countryDB.getWritableDatabase();
        // Countries and cities share one table in CountryDB, told apart by the data_type column,
        // so the same table is queried twice with different selection values.
        String[] type = {"country"};
        String[] typecity = {"city"};
        Cursor countryCursor = countryDatabase.query(true, CountryDB.countryDB, null, "data_type=?", type, null, null, null, null);
        Cursor cityCursor = countryDatabase.query(true, CountryDB.countryDB, null, "data_type=?", typecity, null, null, null, null);
        // Five rows is the threshold for a filled table: 4 city rows alongside 200 country rows
        // still gives false.
        if (countryCursor.getCount() < 5) {
            dataBasesCreated = false;
            new ErrorSender(this, preferenceModel.getUser_id() + "Country DB  no exist");
        }
        if (cityCursor.getCount() < 5) {
            dataBasesCreated = false;
            new ErrorSender(this, preferenceModel.getUser_id() + "city DB not exist");
        }
        countryDB.close();
        countryCursor.close();
        cityCursor.close();
        countryDatabase.close();

        DepartementsDB departmentsDB = new DepartementsDB(this);
        SQLiteDatabase departmentsDatabase = departmentsDB.getWritableDatabase();
        // Counts every row of the departments table, with no selection filter.
        Cursor departementCursor = departmentsDatabase.query(true, DepartementsDB.departementDB,
                null, null, null, null, null, null, null);
        if (departementCursor.getCount() < 5) {
            dataBasesCreated = false;
            new ErrorSender(this, preferenceModel.getUser_id() + "Department DB not created");
        }
        departmentsDB.close();
        departmentsDatabase.close();
        departementCursor.close();
        // The overall result is reported on each call, whatever it is.
        new ErrorSender(this, preferenceModel.getUser_id() + "DataBase Check Result = " + dataBasesCreated);
        return dataBasesCreated;
    }

    /**
     * Called only after the governorate download succeeds. A second table check that still fails
     * is reported but does not stop the move to OptionVersion4.
     */
    private void finishDatabaseSetup() {
        if (!areDatabasesFilled()) {
            new ErrorSender(this, "OMG DATABASE NOT CREATABLE ! ");
        }
        startActivity(nextIntent);
        finish();
    }

    private void get_department() {
        // Step 0 of the chain. Volley delivers both listeners on the main thread, so they can
        // start dialogs and activities directly.
        String url = getResources().getString(R.string.the_url) + "/categories";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(SpNew.this, "get category response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("category");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String en = object.getString("name_en");
                            String ar = object.getString("name_ar");
                            String fr = object.getString("name_fr");
                            String id = object.getString("id");

                            String urlvideo = object.getString("urlvideo");
                            // The server returns bare file names, and the full address is the base
                            // URL plus a folder. For example, image "a.png" becomes the_url +
                            // "/category/a.png", and videos go under "/categoryvideo/".
                            urlvideo = getResources().getString(R.string.the_url) + "/categoryvideo/" + urlvideo;

                            String image = object.getString("image");
                            image = getResources().getString(R.string.the_url) + "/category/" + image;

                            // Rows are inserted one by one as they are parsed. A JSONException on
                            // a later element therefore leaves the earlier insert calls already
                            // made, and a retry requests the whole list again.
                            databaseController.InsertDepartmentDb(SpNew.this, id, image, urlvideo, ar, en, fr);
                        }
                        // Countries are requested only after every category row has been handed to
                        // the database.
                        getting_countries();
                    } else {
                        // An empty array counts as a failure, just like a network error, and
                        // offers a retry of step 0.
                        showRetryDialog(0);
                        new ErrorSender(SpNew.this, "Error get Department Length");
                    }
                } catch (JSONException e) {
                    showRetryDialog(0);
                    new Echo(SpNew.this, "Exception= " + e.getMessage());
                    new ErrorSender(SpNew.this, "Exception= " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryDialog(0);
            }
        });
        requestQueue.add(stringRequest);
    }

    private void getting_countries() {
        String url = getResources().getString(R.string.the_url) + "/countries";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(SpNew.this, "getting country " + response);
                // The raw body is attached to nextIntent before parsing, so OptionVersion4
                // receives the exact server text. A retry overwrites the same extra with the new
                // response.
                nextIntent.putExtra("countries", response);
                try {
                    JSONObject parent_object = new JSONObject(response);
                    JSONArray countries_array = parent_object.getJSONArray("country");
                    if (countries_array.length() > 0) {
                        for (int i = 0; i < countries_array.length(); i++) {
                            JSONObject country = countries_array.getJSONObject(i);
                            String nameAr = country.getString("country_ar");
                            String nameEn = country.getString("country_en");
                            String nameFr = country.getString("country_fr");
                            String country_id = country.getString("id");

                            // Country rows use type "country" with "0" in the two id arguments
                            // after the country id, and the names are passed in French, English,
                            // Arabic order.
                            databaseController.InsertLocationDb(SpNew.this, "country",
                                    country_id, "0", "0",
                                    nameFr, nameEn, nameAr);
                        }
                        getting_governaties();
                    } else {
                        // An empty list or a parse failure retries step 1, the countries, without
                        // fetching the categories again.
                        showRetryDialog(1);
                        new ErrorSender(SpNew.this, "country length < 0");
                    }
                } catch (JSONException e) {
                    showRetryDialog(1);
                    new ErrorSender(SpNew.this, "get countries json exception" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorSender(SpNew.this, "country error " + error.getMessage());
                showRetryDialog(1);
            }
        });
        requestQueue.add(request);
    }


    private void getting_governaties() {
        String url = getResources().getString(R.string.the_url) + "/governaties";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(SpNew.this, "getting_governaties" + response);
                nextIntent.putExtra("governaties", response);
                try {
                    JSONObject parent_object = new JSONObject(response);
                    JSONArray cities_array = parent_object.getJSONArray("governate");
                    if (cities_array.length() > 0) {
                        for (int i = 0; i < cities_array.length(); i++) {
                            JSONObject governate = cities_array.getJSONObject(i);
                            // The Arabic name is under the plain "governate" key, while the
                            // English and French keys carry suffixes.
                            String nameAr = governate.getString("governate");
                            String nameEn = governate.getString("governate_en");
                            String nameFr = governate.getString("governate_fr");
                            String city_id = governate.getString("id");
                            String country_id = governate.getString("countries_id");

                            // Each governorate is stored as a "city" row, linked to its country
                            // through countries_id. These are the rows counted by the city query
                            // in areDatabasesFilled.
                            databaseController.InsertLocationDb(SpNew.this, "city",
                                    country_id, city_id, "0",
                                    nameFr, nameEn, nameAr);
                        }
                        // Only this final success leaves the screen. Every earlier step either
                        // calls the next one or shows the retry dialog.
                        finishDatabaseSetup();
                    } else {
                        new ErrorSender(SpNew.this, "cities Length <0");
                        showRetryDialog(2);
                    }

                } catch (JSONException e) {
                    showRetryDialog(2);
                    new ErrorSender(SpNew.this, "cities error json exception" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorSender(SpNew.this, error.getMessage());
                showRetryDialog(2);
            }
        });
        requestQueue.add(request);
    }


    /**
     * step selects what a retry reruns: 1 reruns the countries, 2 or 3 the governorates, and any
     * other value, such as 0, the categories. The listeners can capture step because it is never
     * reassigned.
     */
    void showRetryDialog(int step) {
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;
        final AlertDialog.Builder tryagain = new AlertDialog.Builder(this);
        tryagain.setTitle(getResources().getString(R.string.slowinternet));
        tryagain.setMessage(getResources().getString(R.string.checkintenet));
        tryagain.setPositiveButton(getResources().getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (step == 1) {
                            getting_countries();
                        } else if (step == 2 || step == 3) {
                            getting_governaties();
                        } else {
                            get_department();
                        }
                    }
                });
        // The dialog is not cancelable, so Back or a tap outside cannot dismiss it, and the user
        // must choose retry or exit.
        tryagain.setCancelable(false);
        tryagain.setNegativeButton(getResources().getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes the splash without opening another screen.
                        finish();
                    }
                });
        tryagain.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (step == 1) {
                    getting_countries();
                } else if (step == 2 || step == 3) {
                    getting_governaties();
                } else {
                    get_department();
                }
            }
        });
        tryagain.show();
    }

}
