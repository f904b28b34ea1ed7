/*
 * Lets the user choose a country, city, area and department from local SQLite tables, type an
 * optional name, and open the doctor search results. onCreate reads the display language and then
 * runs init, which wires the buttons and restores the saved country from shared preferences. Each
 * location dialog lists only the children of the level chosen above it. Choosing a level resets
 * every level below it to "0". The search button checks the typed text, requires a country, and
 * passes the four ids and the text as extras to DoctorsList.
 */
package galrorio.com.gateofdoctors.doctors;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class DoctorSearchFilter extends AppCompatActivity {

    EditText searchEdit;
    Button countryButton, cityButton, areaButton, departementButton;
    /**
     * "0" means nothing is chosen at that level. An unchosen department, city or area is still
     * sent to DoctorsList as "0".
     */
    String countryId = "0", areaId = "0", cityId = "0", departementId = "0";
    /**
     * Row positions that the dialogs pre-check; -1 checks no row. countryIndex starts at 0, so the
     * first country row shows as checked the first time the dialog opens.
     */
    int countryIndex = 0, cityIndex = -1, areaIndex = -1, departementIndex = -1;
    ImageView backImage, searchIcon;
    FloatingActionButton searchFab;
    SharedPreference_DataModel preferences;
    /**
     * Language code read in onCreate: "en" picks the name_en columns, "fr" picks name_fr, and any
     * other value picks name_ar.
     */
    String  language;

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * doctor_new_search layout.
     */
    private void init() {

        searchEdit = (EditText) findViewById(R.id.search_doctor_edt_search);
        searchEdit.setTypeface(Typeface.DEFAULT);
        searchIcon = (ImageView)findViewById(R.id.search_doctor_iv_search);
        backImage = (ImageView) findViewById(R.id.search_doctor_back);
        areaButton = (Button) findViewById(R.id.search_doctor_btn_area);
        cityButton = (Button) findViewById(R.id.search_doctor_btn_city);
        countryButton = (Button) findViewById(R.id.search_doctor_btn_country);
        departementButton = (Button) findViewById(R.id.search_doctor_btn_departement);
        searchFab = (FloatingActionButton) findViewById(R.id.search_doctor_fab_search);


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorSearchFilter.this.finish();
            }
        });

        departementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDepartements();
            }
        });
        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountry();
            }
        });
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCity();
            }
        });
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArea();
            }
        });

        // Restoring the saved country lets the user open the city dialog right away without
        // choosing a country first.
        SharedPreference_DataModel countryPreferences = new SharedPreference_DataModel(this);
        String countryName = countryPreferences.getmCountry();
        String savedCountryId = countryPreferences.getmCountryId();

        countryButton.setText(countryName);
        countryId = savedCountryId;

        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = searchEdit.getText().toString();
                // Rejects the name if it contains any one of the listed punctuation marks; the '^'
                // and the trailing '-' count as literal characters. For example, "Dr. Ali" is
                // refused because of the '.', while "Ali Hassan" passes.
                Boolean hasSpecialChars = Pattern.compile("[$&+,:;=?@#|/'<>.^*()%!-]").matcher(name).find();
                if (hasSpecialChars) {
                    Toast.makeText(DoctorSearchFilter.this, DoctorSearchFilter.this.getString(R.string.special_chars_not_allowed) , Toast.LENGTH_SHORT).show();
                } else {
                    // Only the country is required; department, city and area may still be "0"
                    // when the search starts.
                    if (!TextUtils.equals(countryId, "0")) {
                        startActivity(new Intent(DoctorSearchFilter.this, DoctorsList.class)
                                .putExtra("search_text", name)
                                .putExtra("department_id", departementId)
                                .putExtra("country_id", countryId)
                                .putExtra("city_id", cityId)
                                .putExtra("area_id", areaId)
                        );
                    } else {
                        Toast.makeText(DoctorSearchFilter.this, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * Areas are listed under a city, and cities under a country, so each dialog is blocked until
     * its parent id is no longer "0".
     */
    private void showArea() {
        if (!TextUtils.equals(cityId, "0")) {
            showSelectionDialog(cityId, language, "area");
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_select_city), Toast.LENGTH_SHORT).show();
        }
    }

    private void showCity() {
        if (!TextUtils.equals(countryId, "0")) {
            showSelectionDialog(countryId, language, "city");
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();
        }
    }

    private void showCountry() {
        // For countries the parent id is not used, because the country query filters only on
        // data_type.
        showSelectionDialog("0", language, "country");
    }


    private void showDepartements() {
        showDepartementDialog();
    }

    /**
     * Every level lives in one table and is told apart by data_type. Any type other than "country"
     * or "city" is handled as "area".
     */
    void showSelectionDialog(String parentId, String language, String type)
    {
        //Type = country, city, area
        String where = "";
        String[] whereArgs;
        if (TextUtils.equals(type, "country")) {
            new Echo(this, "Data Type Country");
            where = "data_type=?";
            whereArgs = new String[]{"country"};

        } else if (TextUtils.equals(type, "city")) {
            new Echo(this, "Data Type City");
            where = "country_id=? AND data_type=?";
            whereArgs = new String[]{parentId, "city"};
        } else {
            new Echo(this, "Data Type Area");
            where = "city_id=? AND data_type=?";
            whereArgs = new String[]{parentId, "area"};
        }

        final List<String> labels=  new ArrayList<>();
        final List<String> ids =  new ArrayList<>();

        CountryDB countryHelper = new CountryDB(DoctorSearchFilter.this);
        SQLiteDatabase database = countryHelper.getWritableDatabase();
        // This is a distinct query that returns all columns. The bound arguments fill the '?'
        // placeholders in the same order as the where clause.
        Cursor cursor = database.query(true, CountryDB.countryDB, null, where, whereArgs, null, null, null, null);

        cursor.moveToFirst();
        int rowCount = cursor.getCount();
        // With no rows, no dialog opens; the empty result is reported through ErrorSender and Echo
        // instead.
        if (rowCount >= 1) {
            cursor.moveToFirst();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            for(int i=0; i<rowCount;i++) {

                int countryIdIndex = cursor.getColumnIndex("country_id");
                int cityIdIndex = cursor.getColumnIndex("city_id");
                int areaIdIndex = cursor.getColumnIndex("area_id");
                int nameEnIndex = cursor.getColumnIndex("name_en");
                int nameFrIndex = cursor.getColumnIndex("name_fr");
                int nameArIndex = cursor.getColumnIndex("name_ar");

                String nameEn = cursor.getString(nameEnIndex);
                String nameAr = cursor.getString(nameArIndex);
                String nameFr = cursor.getString(nameFrIndex);
                String rowId = "";

                // The id column depends on the level: country_id, city_id or area_id. The title is
                // set on every pass, but each pass sets the same string.
                if (TextUtils.equals(type, "country")) {
                    builder.setTitle(getResources().getString(R.string.select_your_country));
                    rowId = cursor.getString(countryIdIndex);
                } else if (TextUtils.equals(type, "city")) {
                    builder.setTitle(getResources().getString(R.string.select_your_city));
                    rowId = cursor.getString(cityIdIndex);
                } else {
                  builder.setTitle(getResources().getString(R.string.select_your_area));
                    rowId = cursor.getString(areaIdIndex);
                }
                // ids and labels are filled in step, so the dialog position "which" picks the
                // matching name and id from both lists.
                ids.add(rowId);
                if (TextUtils.equals(language, "en")) {
                    labels.add(nameEn);
                } else  if (TextUtils.equals(language, "fr")) {
                    labels.add(nameFr);
                } else  {
                    labels.add(nameAr);
                }
                cursor.moveToNext();


            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.single_choice_dialog_radio, labels);

            // Starts at the row last chosen for this level, or at -1 so that no row is checked
            // after a reset.
            int checkedItem = 0;
            DialogInterface.OnClickListener listener = null;

            if (TextUtils.equals(type, "country")) {
                checkedItem = this.countryIndex;
                // Picking a country clears city and area back to "0"/-1 and restores their
                // placeholder text and white color. Otherwise, after choosing a city in country A
                // and then switching to country B, the old city id from A would still be sent.
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        countryIndex = which;
                        cityIndex = -1;
                        areaIndex = -1;
                        countryButton.setText(labels.get(which));
                        countryId = ids.get(which);
                        cityButton.setText(getResources().getString(R.string.city));
                        areaButton.setText(getResources().getString(R.string.area));
                        cityId = "0";
                        areaId = "0";

                        countryButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        cityButton.setTextColor(getResources().getColor(R.color.white));
                        areaButton.setTextColor(getResources().getColor(R.color.white));
                        dialog.dismiss();
                    }
                };
            } else if (TextUtils.equals(type, "city")) {
                checkedItem = this.cityIndex;
                // Picking a city resets only the area, because the country above it stays valid.
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cityIndex = which;
                        areaIndex = -1;
                        cityId = ids.get(which);
                        cityButton.setText(labels.get(which));
                        areaButton.setText(getResources().getString(R.string.area));
                        areaId = "0";

                        cityButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        areaButton.setTextColor(getResources().getColor(R.color.white));
                        dialog.dismiss();

                    }
                };
            } else {
                checkedItem = this.areaIndex;
                // Area is the lowest level, so choosing one resets nothing.
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        areaIndex = which;
                        areaButton.setText(labels.get(which));
                        areaId = ids.get(which);

                        areaButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        dialog.dismiss();

                    }
                };

            }

            builder.setSingleChoiceItems(arrayAdapter, checkedItem,
                    listener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();


            // The listeners read only the in-memory labels and ids lists, so closing the cursor
            // and database right after show does not affect later taps.
            countryHelper.close();
            cursor.close();
            database.close();

        } else {
            new ErrorSender(this, "database empty! get_saved_country Cursor < 1");
            new Echo(this, "Cursor < 1");
            countryHelper.close();
            cursor.close();
            database.close();
        }

    }

    /**
     * Departments are one flat list with no parent filter. A department choice never changes the
     * location ids, and choosing a location never clears the department.
     */
    void showDepartementDialog() {

        final List<String> labels=  new ArrayList<>();
        final List<String> ids =  new ArrayList<>();

        DepartementsDB departementsDB = new DepartementsDB(DoctorSearchFilter.this);
            SQLiteDatabase sqLiteDatabase = departementsDB.getWritableDatabase();
            Cursor cursor = sqLiteDatabase.query(true, DepartementsDB.departementDB,
                    null,
                    null,
                    null, null, null, null, null);

            cursor.moveToFirst();
            int rowCount = cursor.getCount();
            if (rowCount >= 1) {
                cursor.moveToFirst();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getResources().getString(R.string.select_your_department));

                for(int i=0; i<rowCount;i++) {

                    int idx = cursor.getColumnIndex("the_id");
                    int nameEnIndex = cursor.getColumnIndex("name_en");
                    int nameFrIndex = cursor.getColumnIndex("name_fr");
                    int nameArIndex = cursor.getColumnIndex("name_ar");

                    String enName = cursor.getString(nameEnIndex);
                    String arName = cursor.getString(nameArIndex);
                    String frName = cursor.getString(nameFrIndex);
                    String the_id = cursor.getString(idx);

                    ids.add(the_id);

                    if (TextUtils.equals(language, "en")) {
                        labels.add(enName);
                    } else if (TextUtils.equals(language, "fr")) {
                        labels.add(frName);
                    } else  {
                        labels.add(arName);
                    }
                    cursor.moveToNext();
                }

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.single_choice_dialog_radio, labels);
                // departementIndex starts at -1, so no department is checked until the user picks
                // one.
                builder.setSingleChoiceItems(arrayAdapter, departementIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                departementButton.setText(labels.get(which));
                                departementId = ids.get(which);
                                departementIndex = which;
                                departementButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                departementsDB.close();
                cursor.close();
                sqLiteDatabase.close();

            } else {

                // An empty department table shows no dialog; unlike the location dialog, it is
                // only logged through Echo.
                new Echo(this, "Cursor < 1");
                departementsDB.close();
                cursor.close();
                sqLiteDatabase.close();
            }


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_new_search);

        // On API 17 and above, the layout is forced left-to-right even when the Arabic labels are
        // in use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View decorView = getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        preferences = new SharedPreference_DataModel(DoctorSearchFilter.this);
        // The language must be read before init so that both dialog builders can choose the name
        // column.
        language = preferences.getmLanguage();

        init();
    }
}
