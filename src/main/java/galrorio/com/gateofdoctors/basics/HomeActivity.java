/*
 * Runs the app's home screen: a navigation drawer, three image buttons that open the departments
 * list or a two-choice dialog leading to FourMain, and startup work against the server. On each
 * creation it posts the user's saved options if the preferences say they were not yet added or
 * updated. It then fetches the server's data versions and downloads again each country, city or
 * department table whose stored version differs. SharedPreference_DataModel holds the shared
 * state: language, option flags and stored versions. The activity's version fields carry the
 * server's numbers from the version check to the download handlers, and every request goes through
 * the queue from AppRequestQueue.
 */
package galrorio.com.gateofdoctors.basics;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.departments.DepartmentsActivity;
import galrorio.com.gateofdoctors.doctor_register.register_data.RegisterDoctor;
import galrorio.com.gateofdoctors.favorites.FavoriteDoctorsList;
import galrorio.com.gateofdoctors.four.viewlist.FourMain;
import galrorio.com.gateofdoctors.option.OptionVersion4_edit;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the drawer's item listener, so onNavigationItemSelected receives every
 * menu click once init registers it.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Versions last read from the server by checkDataVersion; the download handlers copy them into
     * preferences after a refresh, so they must be set before update_city, update_country or
     * update_department is called. The server's governate_version lands in city_version and its
     * city_version in area_version.
     */
    private String city_version, country_version, area_version, department_version;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press never exits.
     */
    private long mBackPressed;
    /**
     * Window for the second back press: a hint at 10000 ms followed by a press at 12500 ms exits
     * because 10000 + 3000 > 12500, while a press at 13500 shows the hint again and restarts the
     * window.
     */
    private static final int TIME_INTERVAL = 3000; //milliseconds
    /**
     * Home buttons: sbd_img opens the departments list, sbdn_img the hospital/clinic chooser and
     * aar_img the pharmacy/lab chooser; each has one image per language.
     */
    private ImageView sbdn_img, sbd_img, aar_img;
    private SharedPreference_DataModel preference_dataModel;
    /**
     * Language code read once in onCreate; "en" and "fr" pick their own images and any other value
     * uses the third set, so a later change of the setting is not seen by this instance.
     */
    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences and lang must be ready before init and setHomeImageButtons, whose image
        // choice and touch listeners read lang.
        preference_dataModel = new SharedPreference_DataModel(this);
        lang = preference_dataModel.getmLanguage();
        // init assigns the image fields that setHomeImageButtons then fills and sizes, so these
        // two calls must stay in this order.
        init();
        // Network work starts only after the UI is built; these calls just queue requests and
        // return at once.
        registerOrUpdateUser();
        setHomeImageButtons();
        checkDataVersion();
    }

    /**
     * Each flag stays false until the server answers the matching post, so an unsent or failed
     * post is tried again on every creation of this activity. When both flags are false, an add
     * and an update are queued in the same pass as separate requests and may finish in either
     * order.
     */
    private void registerOrUpdateUser() {
        //add data
        Boolean optionsSaved = preference_dataModel.getOptionsSaved();
        Boolean optionsUpdated = preference_dataModel.getOptionsUpdated();
        String path;
        if (!optionsSaved) {
            path = "/customeradd";
            postCustomerRequest(path);
        }

        //update data
        if (!optionsUpdated) {
            path = "/customerupdate";
            postCustomerRequest(path);
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer =
                (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; the double-press exit rule applies only when
        // the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {// Otherwise, it may return to the previous fragment stack
            // Exits only if the previous hint was shown less than TIME_INTERVAL ago; otherwise it
            // shows the hint and restarts the window from now.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.click_again),
                        Toast.LENGTH_SHORT).show();
                mBackPressed = System.currentTimeMillis();
            }
        }

    }

    /**
     * Builds at most one Intent per menu id and starts it after the chain, so an id with no branch
     * only closes the drawer. Returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent = null;
        if (id == R.id.nav_share) {
            // Share sends plain text with ACTION_SEND and leaves it to the system to pick the
            // receiving app.
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=galrorio.com.gateofdoctors");
            intent.setType("text/plain");
        } else if (id == R.id.nav_rate) {
             // The store link is started inside the try so that a missing store app is caught
             // here. The web fallback is left in intent and started below. On success intent stays
             // null, so nothing starts twice.
             try {
                 Uri uri = Uri.parse("market://details?id=galrorio.com.gateofdoctors");
                 startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                 intent = new Intent(Intent.ACTION_VIEW,
                         Uri.parse("http://play.google.com/store/apps/details?id=galrorio.com.gateofdoctors"));
             }
        } else if (id == R.id.nav_contact) {
            intent = new Intent(this, ContactUs.class);
        } else if (id == R.id.nav_about) {
            intent = new Intent(this, AboutActivity.class);
        } else if (id == R.id.nav_setting) {
            intent = new Intent(this, OptionVersion4_edit.class);
        } else if (id == R.id.nav_favorite) {
            intent = new Intent(this, FavoriteDoctorsList.class);
        }else if (id == R.id.nav_register_doctor) {
            intent = new Intent(this, RegisterDoctor.class);
        }
        if (intent!=null)
            startActivity(intent);
        // The drawer is closed for every item, including ids that matched no branch.
        DrawerLayout drawer =
                (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * active network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connMgr != null;
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /*  downloading required data  */
    private void checkDataVersion() {
        // Expects a body shaped like {"version":[{...}]} and reads only the first element of that
        // array.
        String serverUrl = getResources().getString(R.string.the_url) + "/dataversion";

        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest request = new StringRequest(Request.Method.GET, serverUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("version");
                    JSONObject version = jsonArray.getJSONObject(0);

                    // Local and server names are shifted here: governate_version becomes the city
                    // version and the server's city_version becomes the area version.
                    country_version = version.getString("country_version");
                    city_version = version.getString("governate_version");
                    area_version = version.getString("city_version");
                    department_version = version.getString("department_version");

                    // A stored country version of "0" counts as never synced: the server's four
                    // versions are stored as they are and nothing is downloaded in this pass.
                    if (TextUtils.equals(preference_dataModel.getCountry_version(), "0")) {
                        new Echo(HomeActivity.this,"first check data version");
                        preference_dataModel.setCountry_version(country_version);
                        preference_dataModel.setCity_version(city_version);
                        preference_dataModel.setDepartement_version(department_version);
                        preference_dataModel.setArea_version(area_version);
                        return;
                    }

                    // Each table is refreshed on its own, and only when its stored version differs
                    // from the server's. The stored version is written by the update method only
                    // after every row is stored. A failed, broken or empty download therefore leaves
                    // the old version, and the check repeats on the next onCreate.
                    if (!TextUtils.equals(preference_dataModel.getCity_version(), city_version)) {
                        new Echo(HomeActivity.this,"update city DB");
                        update_city();
                    }

                    if (!TextUtils.equals(preference_dataModel.getArea_version(), area_version)) {
                        new Echo(HomeActivity.this,"update area DB");
                    }

                    // Each download is its own queued request, so a failure in one refresh does
                    // not stop the others.
                    if (!TextUtils.equals(preference_dataModel.getCountry_version(), country_version)) {
                        new Echo(HomeActivity.this,"update country DB");
                        update_country();
                    }

                    if (!TextUtils.equals(preference_dataModel.getDepartement_version(), department_version)) {
                        new Echo(HomeActivity.this, "update Departments DB");
                        update_department();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors on the version check are dropped silently and no table or stored
            // version is touched.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * Replaces the whole department table with the server's category list, then stores
     * department_version.
     */
    private void update_department() {
        new Echo(this,"update departmnet");
        // Each category needs id, name_en, name_ar, name_fr, urlvideo and image; a missing key
        // raises JSONException and ends the loop.
        String url = getResources().getString(R.string.the_url) + "/categories";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new Echo(HomeActivity.this, "response update department " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("category");
                            // The delete sits inside this guard, so an empty list leaves the
                            // existing rows in place.
                            if (jsonArray.length() > 0) {
                                DepartementsDB db_helper = new DepartementsDB(HomeActivity.this);
                                SQLiteDatabase db = db_helper.getWritableDatabase();
                                // A null where clause deletes every row, so no department from an
                                // older list survives a refresh. If a later element is broken, the
                                // table keeps only the rows inserted before it.
                                db.delete(DepartementsDB.departementDB, null, null);
                                JSONObject object;
                                String id, name_en, name_ar, name_fr, video_url, image_url;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    object = jsonArray.getJSONObject(i);
                                    name_en = object.getString("name_en");
                                    name_ar = object.getString("name_ar");
                                    name_fr = object.getString("name_fr");
                                    id = object.getString("id");
                                    // Stored URLs are absolute: urlvideo "a.mp4" becomes the_url +
                                    // "/categoryvideo/a.mp4", and image "b.png" becomes the_url +
                                    // "/category/b.png".
                                    video_url = getResources().getString(R.string.the_url) +
                                            "/categoryvideo/" + object.getString("urlvideo");
                                    image_url = getResources().getString(R.string.the_url) +
                                            "/category/" + object.getString("image");

                                    // Because the table was just emptied, the duplicate check in
                                    // add_departments_db skips only ids repeated within this
                                    // response, and the first occurrence wins.
                                    add_departments_db(id, image_url, video_url, name_ar, name_en, name_fr);
                                }
                                preference_dataModel.setDepartement_version(department_version);
                            }
                        } catch (JSONException e) {
                            new Echo(HomeActivity.this, "update departments DB json error= " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        new ErrorSender(HomeActivity.this, "update area DB Volley " + error.getMessage());
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Refreshes only the city rows of the shared CountryDB table from the governorate list;
     * country rows survive because the delete filters on data_type.
     */
    private void update_city() {
        new Echo(this,"update city");
        String url = getResources().getString(R.string.the_url) + "/governaties";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new Echo(HomeActivity.this, "response update city " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each element needs governate (stored as the Arabic name),
                            // governate_en, governate_fr, id and countries_id.
                            JSONArray jsonArray = jsonObject.getJSONArray("governate");
                            if (jsonArray.length() > 0) {
                                CountryDB country_helper = new CountryDB(HomeActivity.this);
                                SQLiteDatabase country_db = country_helper.getWritableDatabase();
                                country_db.delete(CountryDB.countryDB, "data_type=?", new String[]{"city"});
                                JSONObject object;
                                String id, country_id, e_name, ar_name, fr_name;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    object = jsonArray.getJSONObject(i);
                                    ar_name = object.getString("governate");
                                    e_name = object.getString("governate_en");
                                    fr_name = object.getString("governate_fr");
                                    id = object.getString("id");
                                    country_id = object.getString("countries_id");
                                    // A city row carries its parent country id, its own id in
                                    // city_id and "0" as area id; for example {id:"5",
                                    // countries_id:"2"} is stored as country_id 2, city_id 5,
                                    // area_id 0.
                                    add_to_database(country_id, id, "0", fr_name, e_name, ar_name, "city");
                                }
                                preference_dataModel.setCity_version(city_version);
                            }
                        } catch (JSONException e) {
                            new ErrorSender(HomeActivity.this, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        new ErrorSender(HomeActivity.this, error.getMessage());
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as update_city, for countries: deletes only rows typed country, then inserts each
     * one with its id in country_id and "0" for the city and area ids.
     */
    private void update_country() {
        new Echo(this,"update country");
        String url = getResources().getString(R.string.the_url) + "/countries";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(HomeActivity.this, "response update country " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each element needs country_ar, country_en, country_fr and id.
                    JSONArray jsonArray = jsonObject.getJSONArray("country");
                    if (jsonArray.length() > 0) {
                        CountryDB country_helper = new CountryDB(HomeActivity.this);
                        SQLiteDatabase country_db = country_helper.getWritableDatabase();
                        country_db.delete(CountryDB.countryDB, "data_type=?", new String[]{"country"});
                        JSONObject object;
                        String id, ar_name, e_name, fr_name;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            ar_name = object.getString("country_ar");
                            e_name = object.getString("country_en");
                            fr_name = object.getString("country_fr");
                            id = object.getString("id");
                            // A country id repeated within one response is stored once, because
                            // checkIfAlreadySaved matches country_id with type country.
                            add_to_database(id, "0", "0", fr_name, e_name, ar_name, "country");
                        }
                        preference_dataModel.setCountry_version(country_version);
                    }
                } catch (JSONException e) {
                    new ErrorSender(HomeActivity.this, "update country Db json error "+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                new ErrorSender(HomeActivity.this, "update country DB volley error "+error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }

    /*
    * here we add the region if it not saved before
    * @param country_id (country id)
    * @param city_id (city id)
    * @param area_id (area id)
    * @param fr_name french name
    * @param en_name english name
    * @param ar_name arabic names
    * @param type (ok we have now 3 types 1- country 2- city 3- area)
    * */
    private void add_to_database(String country_id, String city_id, String area_id, String fr_name,
                                 String en_name, String ar_name, String type) {
        // The lookup opens and closes its own connection before this method opens another for the
        // insert.
        if (checkIfAlreadySaved(country_id, city_id, area_id, type)) {
            new Echo(this,"Already Saved " );
            return;
        }
        //In case not previously saved they will save now
        CountryDB db_helper = new CountryDB(this);
        SQLiteDatabase db = db_helper.getWritableDatabase();

        // One table holds all three region types, told apart by data_type; these keys are the
        // CountryDB column names.
        ContentValues contentValues = new ContentValues();
        contentValues.put("country_id", country_id);
        contentValues.put("city_id", city_id);
        contentValues.put("area_id", area_id);
        contentValues.put("name_ar", ar_name);
        contentValues.put("name_en", en_name);
        contentValues.put("name_fr", fr_name);
        contentValues.put("data_type", type);

        db.insert(CountryDB.countryDB, null, contentValues);
        contentValues.clear();

        // Helper and database are closed after each insert, so every row is written in its own
        // open/close cycle.
        db_helper.close();
        db.close();
    }

    /**
     * Inserts one department row keyed by the_id unless isDepartmentSaved finds that id; a
     * repeated id keeps the first row's names and URLs.
     */
    private void add_departments_db(String id, String image_url, String video_url, String name_ar, String name_en, String name_fr) {

        if (isDepartmentSaved(id)) {
            new Echo(this, "Departement Already Saved ");
            return;
        }
        //In case not previously saved they will save now
        DepartementsDB db_helper = new DepartementsDB(this);
        SQLiteDatabase db = db_helper.getWritableDatabase();

        // Keys here are the DepartementsDB column names.
        ContentValues contentValues = new ContentValues();
        contentValues.put("the_id", id);
        contentValues.put("image_url", image_url);
        contentValues.put("video_url", video_url);
        contentValues.put("name_ar", name_ar);
        contentValues.put("name_en", name_en);
        contentValues.put("name_fr", name_fr);

        db.insert(DepartementsDB.departementDB, null, contentValues);
        contentValues.clear();

        db_helper.close();
        db.close();
    }

    /*
    * here we check if the region is saved before or not
    * @param country_id (country id)
    * @param city_id (city id)
    * @param area_id (area id)
    * @param type (ok we have now 3 types 1- country 2- city 3- area)
    * */
    private Boolean checkIfAlreadySaved(String country_id, String city_id, String area_id, String type) {
        // Only one id is matched, chosen by type, and country_id is reused to carry it into
        // selectionArgs. For example, type "city" with city_id "12" queries city_id=12 AND
        // data_type=city and ignores the passed country id.
        String selection = "country_id=? AND data_type=?";
        if (TextUtils.equals(type, "country")) {
            selection = "country_id=? AND data_type=?";
        } else if (TextUtils.equals(type, "city")) {
            // a city is looked up by its city id
            selection = "city_id=? AND data_type=?";
            country_id = city_id;
        } else {
            // anything else is an area, looked up by its area id
            selection = "area_id=? AND data_type=?";
            country_id = area_id;
        }

        String[] selectionArgs = {country_id, type};
        CountryDB db_helper = new CountryDB(this);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        // A distinct query over all columns; only the row count is used, and one or more matches
        // means the region is already saved.
        Cursor cursor = db.query(true, CountryDB.countryDB, null, selection, selectionArgs, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        Boolean contains = count >= 1;

        db_helper.close();
        cursor.close();
        db.close();
        return contains;
    }

    /**
     * Wires the drawer, the menu icon and the three home buttons. It only assigns listeners and
     * the image fields, which setHomeImageButtons needs afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        DrawerLayout drawer =
                findViewById(R.id.drawer_layout);

        NavigationView navigationView =
                findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ImageView main_menu = findViewById(R.id.home_aciv_menu);
        sbdn_img = findViewById(R.id.home_sbdn_imagebtn);
        sbd_img = findViewById(R.id.home_sbd_imagebtn);
        aar_img = findViewById(R.id.home_aar_imagebtn);
        // The departments button needs a connection; when offline it shows a toast and stays on
        // this screen.
        sbd_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.nointernet),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(HomeActivity.this, DepartmentsActivity.class);
                startActivity(intent);
            }
        });
        // Swaps in the hover image on press and restores the language image on release. Returning
        // false leaves the event unconsumed, so the view still handles it and the click listeners
        // below still fire.
        sbdn_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sbdn_img.setImageResource(R.drawable.hover_iv);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Same language choice as setHomeImageButtons, so the released image
                        // matches the one shown at start.
                        if (TextUtils.equals(lang, "en"))
                            sbdn_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdne));
                        else if (TextUtils.equals(lang, "fr"))
                            sbdn_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdnf));
                        else
                            sbdn_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdna));
                        break;
                }
                return false;
            }
        });
        // Same press and release image swap as above, using the sbd image set.
        sbd_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sbd_img.setImageResource(R.drawable.hover_iv);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (TextUtils.equals(lang, "en"))
                            sbd_img.setImageDrawable(getResources().getDrawable(R.drawable.sbde));
                        else if (TextUtils.equals(lang, "fr"))
                            sbd_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdf));
                        else
                            sbd_img.setImageDrawable(getResources().getDrawable(R.drawable.sbda));
                        break;
                }
                return false;
            }
        });
        // Same press and release image swap, using the aar image set.
        aar_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        aar_img.setImageResource(R.drawable.hover_iv);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (TextUtils.equals(lang, "en"))
                            aar_img.setImageDrawable(getResources().getDrawable(R.drawable.aare));
                        else if (TextUtils.equals(lang, "fr"))
                            aar_img.setImageDrawable(getResources().getDrawable(R.drawable.aarf));
                        else
                            aar_img.setImageDrawable(getResources().getDrawable(R.drawable.aara));
                        break;
                }
                return false;
            }
        });

        // Opens the hospital/clinic chooser, and only when a network is available.
        sbdn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.nointernet),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (isNetworkAvailable())
                    showDialogChooser("hospitalOrClinic");
            }
        });

        // Opens the pharmacy/lab chooser when online; the "labOrPharmacy" value reaches the else
        // branch of showDialogChooser.
        aar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.nointernet),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                showDialogChooser("labOrPharmacy");
            }
        });

        // The menu icon opens the drawer from the start edge, the same edge onBackPressed checks.
        main_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Fills the three buttons with the image set for lang and sizes them as squares a quarter of
     * the screen's larger side.
     */
    private void setHomeImageButtons() {
        if (TextUtils.equals(lang, "en")) {
            sbdn_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdne));
            sbd_img.setImageDrawable(getResources().getDrawable(R.drawable.sbde));
            aar_img.setImageDrawable(getResources().getDrawable(R.drawable.aare));
        } else if (TextUtils.equals(lang, "fr")) {
            sbdn_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdnf));
            sbd_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdf));
            aar_img.setImageDrawable(getResources().getDrawable(R.drawable.aarf));
        } else {
            sbdn_img.setImageDrawable(getResources().getDrawable(R.drawable.sbdna));
            sbd_img.setImageDrawable(getResources().getDrawable(R.drawable.sbda));
            aar_img.setImageDrawable(getResources().getDrawable(R.drawable.aara));
        }


        //this to set width and height according to  the screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screen_height = displayMetrics.heightPixels;
        int screen_width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams lp;
        // Takes the larger dimension whatever the orientation: a 1080x1920 screen gives 1920 / 4 =
        // 480-pixel squares, and 1920x1080 gives the same 480.
        if (screen_width < screen_height)
            lp = new LinearLayout.LayoutParams(screen_height / 4, screen_height / 4);
        else
            lp = new LinearLayout.LayoutParams(screen_width / 4, screen_width / 4);
        // All three buttons share one LayoutParams, so they always get the same size.
        sbdn_img.setLayoutParams(lp);
        sbd_img.setLayoutParams(lp);
        aar_img.setLayoutParams(lp);
    }

    /**
     * Shows the same two-button layout for both choices, with new labels. Each button dismisses
     * the dialog, then opens FourMain with a "type" extra of hospital, clinic, pharmacies or lab.
     */
    private void showDialogChooser(String type) {
        if (TextUtils.equals(type, "hospitalOrClinic")) {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            // Inflated with no parent, because setView puts the view inside the dialog.
            View view = getLayoutInflater().inflate(R.layout.hospital_pharmacy_activity, null);
            build.setView(view);

            Button hospital = view.findViewById(R.id.btn_hpa_1);
            hospital.setText(getResources().getString(R.string.hospital));
            Button clinic = view.findViewById(R.id.btn_hpa_2);
            clinic.setText(getResources().getString(R.string.clinic));

            // The dialog is created before the listeners are set so that they can capture it and
            // dismiss it.
            final AlertDialog dialog = build.create();
            dialog.show();

            hospital.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(HomeActivity.this, FourMain.class).
                            putExtra("type", "hospital");
                    startActivity(i);
                }
            });

            clinic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(HomeActivity.this, FourMain.class).
                            putExtra("type", "clinic");
                    startActivity(i);
                }
            });
        } else {
            // Any type other than "hospitalOrClinic" ends here: button 1 becomes pharmacy and
            // button 2 lab.
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.hospital_pharmacy_activity, null);
            build.setView(view);

            Button pharmacy = view.findViewById(R.id.btn_hpa_1);
            pharmacy.setText(getResources().getString(R.string.pharmacy));
            Button lab = view.findViewById(R.id.btn_hpa_2);
            lab.setText(getResources().getString(R.string.lab));

            final AlertDialog dialog = build.create();
            dialog.show();

            pharmacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(HomeActivity.this, FourMain.class).
                            putExtra("type", "pharmacies");
                    startActivity(i);
                }
            });

            lab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(HomeActivity.this, FourMain.class).
                            putExtra("type", "lab");
                    startActivity(i);
                }
            });
        }

    }

    /* sends the user's saved options to the server under the given path; success marks them saved
     * ("/customeradd") or updated ("/customerupdate") */
    void postCustomerRequest(final String path) {
        // path is appended straight to the base URL, so it must start with a slash, as
        // "/customeradd" and "/customerupdate" do.
        String url = getResources().getString(R.string.the_url) + path;

        // Post params to be sent to the server
        StringRequest webServiceRequestStringRequest =
                new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Any successful response sets a flag, whatever its body. Only
                                // "/customerupdate" sets the update flag; every other path sets
                                // the saved flag.
                                if (path.equals("/customerupdate"))
                                    preference_dataModel.setOptionsUpdated(true);
                                else
                                    preference_dataModel.setOptionsSaved(true);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are reported only when a network is present, so offline
                                // failures are not sent. In both cases the flag stays false and
                                // the post is retried on the next creation.
                                if (isNetworkAvailable()) {
                                    new ErrorSender(HomeActivity.this, error.getMessage());
                                }
                            }
                        }) {
                    // Volley calls getParams when it builds the POST body, so these values are
                    // read from preferences at send time rather than when the request was queued.
                    // They are sent form-encoded.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();

                        new Echo(HomeActivity.this, "lang= " + preference_dataModel.getmLanguage());
                        new Echo(HomeActivity.this, "area= " + preference_dataModel.getmArea());
                        new Echo(HomeActivity.this, "city= " + preference_dataModel.getmCity());
                        new Echo(HomeActivity.this, "country= " + preference_dataModel.getmCountry());
                        new Echo(HomeActivity.this, "email= " + preference_dataModel.getmEmail());
                        new Echo(HomeActivity.this, "phone= " + preference_dataModel.getMphone());
                        new Echo(HomeActivity.this, "user_id= " + preference_dataModel.getUser_id());

                        params.put("language", preference_dataModel.getmLanguage());
                        params.put("area", preference_dataModel.getmArea());
                        // The server's governate field is filled from the stored city, matching
                        // the governate-to-city naming used by the data downloads.
                        params.put("governate", preference_dataModel.getmCity());
                        params.put("country", preference_dataModel.getmCountry());
                        params.put("email", preference_dataModel.getmEmail());
                        params.put("phone", preference_dataModel.getMphone());
                        params.put("name", preference_dataModel.getName());
                        params.put("user_id", preference_dataModel.getUser_id());

                        return params;
                    }

                };
        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(webServiceRequestStringRequest);
    }

    /**
     * Returns true when at least one department row has this the_id; it opens and closes its own
     * connection on each call.
     */
    Boolean isDepartmentSaved(String id) {
        String[] id_arg = {id};
        DepartementsDB db_helper = new DepartementsDB(this);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        Cursor cursor = db.query(true, DepartementsDB.departementDB, null, "the_id=?", id_arg,
                null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();

        db_helper.close();
        cursor.close();
        db.close();

        return count >= 1;
    }
}
