/*
 * Splash screen that either forwards a returning user to the home screen after a one-shot fade,
 * or, for a user whose stored name is still "none", downloads reference data before moving on to
 * the option screen. The download is a strict chain: categories, then countries, then
 * governorates, then cities. Each success callback starts the next request, and only the cities
 * callback starts nextIntent and finishes. Each stage writes its rows into a local SQLite table,
 * skipping rows already present, and the country, governorate and city responses are also attached
 * as raw JSON extras on nextIntent. Any network or parse failure stops the chain and shows a
 * dialog that restarts the failed stage.
 */
package galrorio.com.gateofdoctors.basics;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.option.OptionVersion3;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpSc extends AppCompatActivity {

    /**
     * Target of the first-run chain. It is created in onCreate only on the first-run branch,
     * before any request is queued, and filled with JSON extras by the country, governorate and
     * city callbacks. On the returning-user branch it stays null, and no fetch runs there.
     */
    Intent nextIntent;
    ImageView splashImage;

    /**
     * Inserts one category row into the departments table unless a row with the same the_id
     * exists, so a retried or repeated download does not duplicate entries. image_url and
     * video_url arrive already prefixed with the server base by get_categories.
     */
    private void add_departements_db(String the_id, String image_url, String video_url, String name_ar, String name_en, String name_fr) {
        if (isDepartementSaved(the_id)) {
            new Echo(SpSc.this, "Departement Already Saved ");
        } else {
            DepartementsDB departements = new DepartementsDB(SpSc.this);
            // A fresh helper and database are opened and closed for every row, so each insert
            // stands on its own and nothing stays open between rows.
            SQLiteDatabase database = departements.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("the_id", the_id);
            values.put("image_url", image_url);
            values.put("video_url", video_url);
            values.put("name_ar", name_ar);
            values.put("name_en", name_en);
            values.put("name_fr", name_fr);
            database.insert(DepartementsDB.departementDB, null, values);
            values.clear();
            departements.close();
            database.close();
            new Echo(SpSc.this, "Departement data saved to db success");
        }
    }

    /**
     * Stores one place row in the shared country table, where data_type tells the level apart.
     * "country" rows carry only country_id, "city" rows (governorates) carry country_id and
     * city_id, and "area" rows (cities) carry city_id as the parent governorate and area_id as
     * their own id. Unused id columns hold the string "0". A row already present for the same id
     * at the same level is skipped.
     */
    private void add_to_database(String country_id, String city_id, String area_id, String name_fr, String name_en, String name_ar, String data_type) {
        if (checkIfAlreadySaved(country_id, city_id, area_id, data_type)) {
            new Echo(SpSc.this, "Already Saved ");
        } else {
            CountryDB countryDB = new CountryDB(SpSc.this);
            SQLiteDatabase database = countryDB.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("country_id", country_id);
            values.put("city_id", city_id);
            values.put("area_id", area_id);
            values.put("name_ar", name_ar);
            values.put("name_en", name_en);
            values.put("name_fr", name_fr);
            values.put("data_type", data_type);
            database.insert(CountryDB.countryDB, null, values);
            values.clear();
            countryDB.close();
            database.close();
            new Echo(SpSc.this, "data saved to db success");
        }
    }

    /**
     * Picks which id column to match from data_type, so ids only need to be unique within one
     * level. Example: an area row with city_id "5" and area_id "12" is looked up as area_id=? AND
     * data_type=? with arguments "12" and "area", so a country that also has id "12" does not
     * block it. Any data_type other than "country" or "city" falls to the area_id branch.
     */
    private Boolean checkIfAlreadySaved(String country_id, String city_id, String area_id, String data_type) {
        String selection_statement, selectedId;
        if (TextUtils.equals(data_type, "country")) {
            selection_statement = "country_id=? AND data_type=?";
            selectedId = country_id;
        } else if (TextUtils.equals(data_type, "city")) {
            selection_statement = "city_id=? AND data_type=?";
            selectedId = city_id;
        } else {
            selection_statement = "area_id=? AND data_type=?";
            selectedId = area_id;
        }
        Cursor cursor;
        CountryDB countryDB = new CountryDB(SpSc.this);
        SQLiteDatabase database = countryDB.getWritableDatabase();
        String[] arguments = {selectedId, data_type};
        // The distinct query selects all columns through the null projection, but only the row
        // count is used.
        cursor = database.query(true, CountryDB.countryDB, null, selection_statement, arguments, null, null, null, null);
        cursor.moveToFirst();
        // Only the count matters; moving to the first row does not change it, so an empty result
        // gives false.
        Boolean isMoreThanZero = cursor.getCount() >= 1;
        countryDB.close();
        cursor.close();
        database.close();
        return isMoreThanZero;
    }

    /**
     * First stage of the chain. It has no network check of its own because onCreate checks before
     * the first call, and a request made while offline reaches the error listener, which shows the
     * retry dialog for stage 0.
     */
    private void get_categories() {
        String url = getResources().getString(R.string.the_url) + "/categories";
        RequestQueue theRequestQueue = AppRequestQueue.get(SpSc.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()

        {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                JSONArray jsonArray;

                try {
                    jsonObject = new JSONObject(response);
                    // getJSONArray and getString throw JSONException when a key is missing or has
                    // the wrong type, which sends the whole response to the catch and the retry
                    // dialog. Rows inserted before the bad element stay in the table and are
                    // skipped as duplicates on the retry.
                    jsonArray = jsonObject.getJSONArray("category");
                    if (jsonArray.length() > 0) {
                        for (int c = 0; c < jsonArray.length(); c++) {
                            JSONObject objectInArray = jsonArray.getJSONObject(c);
                            String name_en = objectInArray.getString("name_en");
                            String name_ar = objectInArray.getString("name_ar");
                            String name_fr = objectInArray.getString("name_fr");
                            String id = objectInArray.getString("id");
                            // The server returns bare file names. The video name is joined under
                            // /categoryvideo/ and the image under /category/ after the base URL,
                            // e.g. base + "/category/" + "a.png".
                            String urlvideo = getResources().getString(R.string.the_url) + "/categoryvideo/" + objectInArray.getString("urlvideo");
                            String image = getResources().getString(R.string.the_url) + "/category/" + objectInArray.getString("image");
                            add_departements_db(id, image, urlvideo, name_ar, name_en, name_fr);
                        }
                    }
                    // Called after the loop, so an empty category array still advances the chain
                    // to countries. Categories are the only stage that adds no extra to
                    // nextIntent.
                    getting_countries();
                } catch (JSONException e) {
                    showRetryDialog(0);
                    new Echo(SpSc.this, "Exception= " + e.getMessage());
                }
            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryDialog(0);
            }
        });

        theRequestQueue.add(stringRequest);
    }

    // 0 = categories, 1 = countries, 2 = governaties, 3 = cities
    void showRetryDialog(final int retryFunction) {
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;
        // The retry button and cancelling the dialog (back press or touching outside) both run the
        // same stage again, so the user cannot leave the dialog without another attempt. A code
        // outside 0 to 3 would just close it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(SpSc.this);
        dialog.setTitle(getResources().getString(R.string.slowinternet));
        dialog.setMessage(getResources().getString(R.string.checkintenet));
        dialog.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (retryFunction == 1) {
                    getting_countries();
                } else if (retryFunction == 2) {
                    getting_governaties();
                } else if (retryFunction == 3) {
                    getting_cities();
                } else if (retryFunction == 0) {
                    get_categories();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (retryFunction == 1) {
                    getting_countries();
                } else if (retryFunction == 2) {
                    getting_governaties();
                } else if (retryFunction == 3) {
                    getting_cities();
                } else if (retryFunction == 0) {
                    get_categories();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns false when there is no active network or it is not connected. A connected network
     * does not mean the server answers, which is why the request error listeners also show the
     * retry dialog.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Third stage. Governorates are saved as data_type "city" with their own id in city_id, their
     * parent country in country_id and "0" in area_id.
     */
    private void getting_governaties() {
        if (isNetworkAvailable()) {
            String url = getResources().getString(R.string.the_url) + "/governaties";
            RequestQueue theRequestQueue = AppRequestQueue.get(SpSc.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()

            {
                @Override
                public void onResponse(String response) {
                    new Echo(SpSc.this, response);
                    // The raw response is attached before parsing, so after a parse failure and
                    // retry the same key is simply replaced by the newer response.
                    nextIntent.putExtra("governaties", response);
                    JSONObject jsonObject;
                    JSONArray jsonArray;

                    try {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("governate");
                        if (jsonArray.length() > 0) {
                            for (int c = 0; c < jsonArray.length(); c++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(c);
                                String name_ar = objectInArray.getString("governate");
                                String name_en = objectInArray.getString("governate_en");
                                String name_fr = objectInArray.getString("governate_fr");
                                String id = objectInArray.getString("id");
                                String country_id = objectInArray.getString("countries_id");
                                add_to_database(country_id, id, "0", name_fr, name_en, name_ar, "city");
                            }
                        }
                        // The next stage starts only after every governorate in the array has been
                        // handled.
                        getting_cities();
                    } catch (JSONException e) {
                        showRetryDialog(2);
                        new ErrorSender(SpSc.this, "cities error json exception" + e.getMessage());

                    }
                }
            }, new Response.ErrorListener()

            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new ErrorSender(SpSc.this, error.getMessage());
                    showRetryDialog(2);
                }
            });
            theRequestQueue.add(stringRequest);
        } else {
            showRetryDialog(2);
        }
    }

    /**
     * Final stage. Cities are saved as data_type "area" with country_id "0", their parent
     * governorate in city_id and their own id in area_id, so a city row links to its country only
     * through its governorate row.
     */
    private void getting_cities() {
        if (isNetworkAvailable()) {
            String url = getResources().getString(R.string.the_url) + "/cities";
            RequestQueue theRequestQueue = AppRequestQueue.get(SpSc.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()

            {
                @Override
                public void onResponse(String response) {
                    nextIntent.putExtra("cities", response);
                    new Echo(SpSc.this, response);
                    JSONObject jsonObject;
                    JSONArray jsonArray;

                    try {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("city");
                        if (jsonArray.length() > 0) {
                            for (int c = 0; c < jsonArray.length(); c++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(c);
                                String name_ar = objectInArray.getString("city_ar");
                                String name_en = objectInArray.getString("city_en");
                                String name_fr = objectInArray.getString("city_fr");
                                String id = objectInArray.getString("id");
                                String governate_id = objectInArray.getString("governates_id");
                                add_to_database("0", governate_id, id, name_fr, name_en, name_ar, "area");
                            }
                        }
                        // Reached only after all four stages succeeded in order, so OptionVersion3
                        // gets the countries, governaties and cities extras. finish removes the
                        // splash so back does not return to it.
                        startActivity(nextIntent);
                        finish();
                    } catch (JSONException e) {
                        showRetryDialog(3);
                        new ErrorSender(SpSc.this, e.getMessage());
                    }
                }
            }, new Response.ErrorListener()

            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new ErrorSender(SpSc.this, error.getMessage());
                    showRetryDialog(3);
                }
            });
            theRequestQueue.add(stringRequest);
        } else {
            showRetryDialog(3);
        }
    }

    /**
     * Second stage. Countries are saved as data_type "country" with city_id and area_id set to
     * "0".
     */
    private void getting_countries() {
        if (isNetworkAvailable()) {
            String url = getResources().getString(R.string.the_url) + "/countries";
            RequestQueue theRequestQueue = AppRequestQueue.get(SpSc.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()

            {
                @Override
                public void onResponse(String response) {
                    new Echo(SpSc.this, response);
                    nextIntent.putExtra("countries", response);
                    JSONObject jsonObject;
                    JSONArray jsonArray;

                    try {
                        jsonObject = new JSONObject(response);
                        jsonArray = jsonObject.getJSONArray("country");
                        if (jsonArray.length() > 0) {
                            for (int c = 0; c < jsonArray.length(); c++) {
                                JSONObject objectInArray = jsonArray.getJSONObject(c);
                                String name_ar = objectInArray.getString("country_ar");
                                String name_en = objectInArray.getString("country_en");
                                String name_fr = objectInArray.getString("country_fr");
                                String id = objectInArray.getString("id");
                                add_to_database(id, "0", "0", name_fr, name_en, name_ar, "country");
                            }
                        }
                        getting_governaties();
                    } catch (JSONException e) {
                        showRetryDialog(1);
                        new ErrorSender(SpSc.this, "get countries json exception" + e.getMessage());

                    }
                }
            }, new Response.ErrorListener()

            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is passed to ErrorSender only when a network exists, so plain
                    // offline failures are not sent. The retry dialog is shown either way.
                    if (isNetworkAvailable()) {
                        new ErrorSender(SpSc.this, error.getMessage());
                    }
                    showRetryDialog(1);
                }
            });
            theRequestQueue.add(stringRequest);
        } else {
            showRetryDialog(1);
        }
    }

    /**
     * Counts rows with the given the_id in the departments table; one or more means the category
     * is already stored.
     */
    Boolean isDepartementSaved(String the_id) {
        Cursor cursor;
        String[] selectionArgs = {the_id};
        DepartementsDB departementsDB = new DepartementsDB(this);
        SQLiteDatabase database = departementsDB.getWritableDatabase();
        cursor = database.query(true, DepartementsDB.departementDB, null, "the_id=?", selectionArgs, null, null, null, null);
        cursor.moveToFirst();
        Boolean isMoreThanZero = cursor.getCount() >= 1;
        departementsDB.close();
        cursor.close();
        database.close();
        return isMoreThanZero;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Asks for a full-screen layout that draws behind the status bar. It runs before
            // super.onCreate and is guarded, so a failure here is reported and startup continues.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception exc) {
            new ErrorSender(SpSc.this, exc.getMessage());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_sc);
        SharedPreference_DataModel shared = new SharedPreference_DataModel(SpSc.this);
        String current_lang = shared.getmLanguage();
        Locale locale;
        // Any stored language other than "en" or "fr", including a missing one, falls back to
        // Arabic.
        if (TextUtils.equals(current_lang, "en")) {
            locale = new Locale("en");
        } else if (TextUtils.equals(current_lang, "fr")) {
            locale = new Locale("fr");
        } else {
            locale = new Locale("ar");
        }
        Configuration config = new Configuration();
        config.locale = locale;
        // After this update, string lookups on these resources, such as the retry dialog texts,
        // resolve in the chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // A stored name other than "none" marks a user who has been through setup. That branch
        // downloads nothing and goes to HomeActivity when the fade ends.
        if (!TextUtils.equals(shared.getName(), "none")) {
            Animation firstAnimation = AnimationUtils.loadAnimation(SpSc.this, R.anim.fade_in_out_limit);
            splashImage = (ImageView) findViewById(R.id.spsc_aciv_image);
            splashImage.startAnimation(firstAnimation);
            firstAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Navigation waits for the animation end rather than a timer, so this splash
                    // lasts as long as the fade animation.
                    Intent start = new Intent(SpSc.this, HomeActivity.class);
                    startActivity(start);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            nextIntent = new Intent(SpSc.this, OptionVersion3.class);
            splashImage = (ImageView) findViewById(R.id.spsc_aciv_image);
            // Unlike the returning-user branch, no animation listener is attached here. Leaving
            // the screen is driven by getting_cities, not by the animation.
            Animation firstAnimation = AnimationUtils.loadAnimation(SpSc.this, R.anim.fade_in_out_repeated);
            splashImage.startAnimation(firstAnimation);
            // When offline at start, the dialog for stage 0 is shown instead of queuing a request,
            // and retrying then calls get_categories directly.
            if (isNetworkAvailable()) {
                get_categories();
            } else {
                showRetryDialog(0);
            }
        }
    }
}
