/*
 * Search screen for one category of place, given by the "type" extra, that starts SearchResultFour
 * in one of three ways: by typed name, by a city picked from a dialog, or by GPS once location
 * permission is held. Every route passes "type" and a "searchby" value of "name", "city" or "gps",
 * plus the name text or city_id where needed. The city list comes from CountryDB, filtered by the
 * country id stored in shared preferences and named in the stored language. The picked city is
 * kept in cityId and selectedCityIndex, which cityValidation and the next opening of the dialog
 * read. Permission requests use request code 1, which onRequestPermissionsResult matches.
 */
package galrorio.com.gateofdoctors.four.search;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class SearchActivityFour extends AppCompatActivity implements View.OnClickListener {


    EditText nameInput;
    ImageView nameIcon;

    ImageView gpsIcon;
    TextView gpsText;

    Button cityButton;
    FloatingActionButton cityFab;

    ImageView backIcon;

    CardView cityContainer;
    CardView gpsContainer;
    RelativeLayout nameContainer;
    String cityName;
    /**
     * "0" means no city has been picked; cityValidation refuses to search while it stays "0", and
     * only the city dialog changes it.
     */
    String cityId = "0";
    /**
     * -1 passed to setSingleChoiceItems leaves every row unchecked; after a pick it holds that
     * row's index so reopening the dialog shows the previous choice checked.
     */
    int selectedCityIndex = -1;
    String type;


    /**
     * Builds two lists in the same cursor order, names and ids, so the row index the dialog
     * returns picks the matching id from citiesID.
     */
    private void getCityDatabase() {
        SharedPreference_DataModel data = new SharedPreference_DataModel(this);
        String language = data.getmLanguage();
        String countryId = data.getmCountryId();
        CountryDB countryDB;
        SQLiteDatabase db;
        List<String> cities;
        List<String> citiesID;
        String columns[] = null;
        cities = new ArrayList<>();
        citiesID = new ArrayList<>();
        String Selections = "country_id=? AND data_type=?";
        String SelectionArgs[] = {countryId, "city"};
        countryDB = new CountryDB(this);
        db = countryDB.getWritableDatabase();
        Cursor cursor = db.query(true, CountryDB.countryDB, columns, Selections, SelectionArgs,
                null, null, null, null);
        cursor.moveToFirst();
        int size = cursor.getCount();
        if (size >= 1) {
            cursor.moveToFirst();
            for (int i = 0; i < size; i++) {
                int cityIdColumn = cursor.getColumnIndex("city_id");
                int nameEnColumn = cursor.getColumnIndex("name_en");
                int nameFrColumn = cursor.getColumnIndex("name_fr");
                int nameArColumn = cursor.getColumnIndex("name_ar");


                String nameEn = cursor.getString(nameEnColumn);
                String nameAr = cursor.getString(nameArColumn);
                String nameFr = cursor.getString(nameFrColumn);
                citiesID.add(cursor.getString(cityIdColumn));
                // "en" picks name_en and "fr" picks name_fr; any other language value, null
                // included, falls through to name_ar.
                if (TextUtils.equals(language, "en")) {
                    cities.add(nameEn);
                } else if (TextUtils.equals(language, "fr")) {
                    cities.add(nameFr);
                } else {
                    cities.add(nameAr);
                }
                cursor.moveToNext();
            }
            countryDB.close();
            cursor.close();
            db.close();
            showCitiesDialog(cities,citiesID);
        } else {
            countryDB.close();
            cursor.close();
            db.close();
            new Echo(this, "database error");
        }
    }

    @Override
    public void onClick(View view) {
        // The GPS icon and the GPS text are two targets for the same permission-then-search path.
        switch (view.getId()) {
            case R.id.new_search_iv_name:
                nameValidation();
                break;
            case R.id.new_search_ib_gps:
                checkPermission();
                break;
            case R.id.new_search_tv_gps:
                checkPermission();
                break;
            case R.id.new_search_btn_city:
                getCityDatabase();
                break;
            case R.id.new_search_fab_city:
                cityValidation();
                break;
            case R.id.new_search_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_search_activity);
        type = getIntent().getStringExtra("type");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.search));
        }
        nameInput = (EditText) findViewById(R.id.new_search_et_name);
        nameInput.setHint(getResources().getString(R.string.search_by_name));
        gpsIcon = (ImageView) findViewById(R.id.new_search_ib_gps);
        gpsText = (TextView) findViewById(R.id.new_search_tv_gps);
        cityButton = (Button) findViewById(R.id.new_search_btn_city);
        cityFab = (FloatingActionButton) findViewById(R.id.new_search_fab_city);
        nameIcon = (ImageView) findViewById(R.id.new_search_iv_name);
        backIcon = (ImageView) findViewById(R.id.new_search_iv_back);
        cityContainer = (CardView) findViewById(R.id.new_search_cv_container);
        gpsContainer = (CardView) findViewById(R.id.new_search_cv_gps_container);
        nameContainer = (RelativeLayout) findViewById(R.id.new_search_rt_subcontainer_name);
        nameIcon.setOnClickListener(this);
        gpsIcon.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        cityFab.setOnClickListener(this);
        gpsText.setOnClickListener(this);
        backIcon.setOnClickListener(this);


    }

    public void nameValidation() {
        // The trimmed text is used only for the empty check; the extra sends the raw field text,
        // so "  abc " passes and is sent with its spaces.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getResources().getString(R.string.name_empty));
        } else {
            startActivity(new Intent(this, SearchResultFour.class).putExtra("type", type).putExtra("searchby", "name").putExtra("name", nameInput.getText().toString()));

        }
    }

    public void cityValidation() {
        if (!TextUtils.equals(cityId, "0")) {
            startActivity(new Intent(this, SearchResultFour.class).putExtra("type", type).putExtra("searchby", "city").putExtra("city_id", cityId));


        } else {
            Toast.makeText(this, getResources().getString(R.string.please_select_city), Toast.LENGTH_SHORT).show();
        }


    }

    public void checkPermission() {
        // Below API 23 location permission is granted at install time, so the GPS search starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                showPermissionRequest();
            } else {
                startActivity(new Intent(this, SearchResultFour.class).putExtra("searchby", "gps").putExtra("type", type));

            }
        } else {
            startActivity(new Intent(this, SearchResultFour.class).putExtra("searchby", "gps").putExtra("type", type));

        }
    }

    public void showPermissionRequest() {
        // The platform returns true here after an earlier denial without "don't ask again", so the
        // explanation dialog is shown first and its OK button makes the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.give_permission))
                    .setMessage(getResources().getString(R.string.give_permission_message))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(SearchActivityFour.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }
                    })
                    .create()
                    .show();
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1: {
                // Starts the GPS search only when the first result is granted and a fresh
                // permission check agrees; a denial or an empty result array does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, SearchResultFour.class).putExtra("searchby", "gps").putExtra("type", type));

                }
            }
        }


    }

    /**
     * Each opening shows the Echo message, then a single-choice dialog over items. Picking row 2,
     * the third city, sets the button text and cityName to that name, cityId to cityIds.get(2) and
     * selectedCityIndex to 2, then dismisses the dialog.
     */
    public void showCitiesDialog(final List<String> items,final List<String> cityIds) {

        new Echo(this, "show dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_your_city));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.single_choice_dialog_radio, items);

        builder.setSingleChoiceItems(adapter, selectedCityIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityButton.setText(items.get(which));
                cityName = items.get(which);
                cityId = cityIds.get(which);
                selectedCityIndex = which;
                dialog.dismiss();
            }

        });
        builder.show();
    }

}
