/*
 * Runs a four-step picker in one screen: language, then country, then city, then area, with the
 * single ListView refilled at each step and a row of four step buttons marking progress. The apply
 * button checks the current step's pick in optionData, advances currentStep and calls showStep,
 * which reloads the list and restyles the buttons; the back button steps currentStep down the same
 * way. Starting values come from SharedPreference_DataModel, and loadListItems queries CountryDB
 * rows filtered by parent id and data_type, shows their names in the chosen language and writes
 * each click back into optionData. Only the final apply on step 4 copies optionData into the
 * preferences and opens HomeActivity.
 */
package galrorio.com.gateofdoctors.option;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.basics.HomeActivity;
import galrorio.com.gateofdoctors.database.CountryDB;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

/**
 * Keeps the picker state in fields shared by every click listener, so all listeners read and write
 * the same currentStep, selectedLanguage and optionData.
 */
public class OptionVersion3_edit extends AppCompatActivity {


    /**
     * Current step, 1 to 4; only the apply and back listeners change it, and showStep must be
     * called after each change to redraw that step.
     */
    int currentStep = 1;
    Button applyButton,  backButton, step1Button, step2Button, step3Button, step4Button;
    TextView selectMessage, titleView;
    ListView listView;
    String appLanguage;
    /**
     * The value "none" means no language yet; showLanguageTexts and setLanguageForApp overwrite it
     * with a code such as "en", "fr" or "ar", and the loaders pass it on to choose which name
     * column to show.
     */
    String selectedLanguage = "none";
    /**
     * In-progress picks (ids, names, list positions, language); nothing here reaches the
     * preferences until step 4 is applied.
     */
    OptionDataModels optionData;
    SharedPreference_DataModel preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_option2);
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLayoutDirection needs API 17
            View decorView = getWindow().getDecorView();
            // Forces left-to-right so the step buttons and list keep their order when the Arabic
            // locale, a right-to-left language, is applied.
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }


        preferences = new SharedPreference_DataModel(this);
        appLanguage = preferences.getmLanguage();

        // Seeds the picks from the saved preferences, so an earlier choice already passes the "0"
        // checks in the apply listener without being picked again.
        optionData = new OptionDataModels();
        optionData.setSelected_country_id(preferences.getmCountryId());
        optionData.setSelected_city_id(preferences.getmCityId());
        optionData.setSelected_area_id(preferences.getmAreaId());

        optionData.setSelected_country(preferences.getmCountry());
        optionData.setSelected_city(preferences.getmCity());
        optionData.setSelected_area(preferences.getmArea());

        optionData.setLanguage(appLanguage);


        // Step 1 is drawn directly here rather than through showStep(1), so the step buttons keep
        // their layout styling until the first step change.
        showLanguageTexts(appLanguage);
        showLanguageList();


    }


    void initViews() {


        applyButton = (Button) findViewById(R.id.opver3_edit_btn_applay);
        backButton = (Button) findViewById(R.id.opver3_edit_btn_back);
        step1Button = (Button) findViewById(R.id.opver3_edit_btn_1);
        step2Button = (Button) findViewById(R.id.opver3_edit_btn_2);
        step3Button = (Button) findViewById(R.id.opver3_edit_btn_3);
        step4Button = (Button) findViewById(R.id.opver3_edit_btn_4);
        selectMessage = (TextView) findViewById(R.id.opver3_edit_tv_select_message);
        listView = (ListView) findViewById(R.id.opver3_edit_lv_list);
        // Single-choice mode lets setItemChecked mark one row as the current pick in every step's
        // list.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titleView = (TextView) findViewById(R.id.opver3_edit_tv_title);



        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each case refuses to advance while its pick is unset and shows a toast instead;
                // case 4 does not advance but saves and leaves.
                switch (currentStep) {
                    case 1:
                        // selectedLanguage is replaced by showLanguageTexts in onCreate before any
                        // click can happen, so this stops the user only while it still equals
                        // "none".
                        if (TextUtils.equals(selectedLanguage, "none"))
                        {
                            Toast.makeText(OptionVersion3_edit.this,getResources().getString(R.string.please_choose_lang),Toast.LENGTH_SHORT).show();
                            return;
                        }else currentStep++;
                        showStep(currentStep);
                        break;
                    case 2:

                        // An id of "0" means no pick; choosing a new country in loadListItems
                        // resets the city and area ids to "0", so steps 3 and 4 then demand fresh
                        // picks.
                        if (TextUtils.equals(optionData.getSelected_country_id(), "0")) {
                            Toast.makeText(OptionVersion3_edit.this, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();
                            return;
                        }else currentStep++;
                        showStep(currentStep);
                        break;
                    case 3:
                        if (TextUtils.equals(optionData.getSelected_city_id(), "0")) {
                            Toast.makeText(OptionVersion3_edit.this, "PLEASE SELECT CITY", Toast.LENGTH_SHORT).show();
                            return;
                        }else currentStep++;
                        showStep(currentStep);
                        break;
                    case 4:
                        if (TextUtils.equals(optionData.getSelected_area_id(), "0")) {
                            Toast.makeText(OptionVersion3_edit.this, "PLEASE SELECT AREA", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        //{now we are going to save the picks to the shearePreferences and start home activity}
                        //first save the data to the shared Preference
                        preferences.setmLanguage(optionData.getLanguage());
                        // Saved names are the display names in the language active when each row
                        // was clicked, or the earlier saved names if no new row was clicked.
                        preferences.setmCountry(optionData.getSelected_country());
                        preferences.setmCountryId(optionData.getSelected_country_id());
                        preferences.setmCity(optionData.getSelected_city());
                        preferences.setmCityId(optionData.getSelected_city_id());
                        preferences.setmArea(optionData.getSelected_area());
                        preferences.setmAreaId(optionData.getSelected_area_id());

                        new Echo(OptionVersion3_edit.this,"Country = "+preferences.getmCountry());
                        new Echo(OptionVersion3_edit.this,"city = "+preferences.getmCity());
                        new Echo(OptionVersion3_edit.this,"area = "+preferences.getmArea());


                        // HomeActivity is started on top of this screen; this activity is not
                        // finished here.
                        Intent intent = new Intent(OptionVersion3_edit.this, HomeActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });


        // Hidden at start because onCreate shows step 1, which has no earlier step.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Ignores clicks while hidden; showStep(1) hides the button again, so currentStep
                // does not drop below 1 through this path.
                if (backButton.getVisibility() == View.VISIBLE) {
                    currentStep--;
                    showStep(currentStep);

                }
            }
        });
    }

    /**
     * Sets the apply, prompt and title texts for "en" or "fr", falling back to Arabic for any
     * other value including null, and records the given value as selectedLanguage.
     */
    @SuppressLint("SetTextI18n")
    void showLanguageTexts(String language) {

        if (TextUtils.equals(language, "en")) {
            applyButton.setText("CONTINUE");
            selectMessage.setText("CHOOSE YOUR LANGUAGE");
            titleView.setText("PLEASE CHOOSE TO CONTINUE");
        } else if (TextUtils.equals(language, "fr")) {
            applyButton.setText("CONTINUER");
            selectMessage.setText("CHOISISSEZ VOTRE LANGUE");
            titleView.setText("S'IL VOUS PLAÎT CHOISIR POUR CONTINUER");
        } else {
            applyButton.setText("متابعة");
            selectMessage.setText("اختيار اللغة");
            titleView.setText("من فضلك اختر للمتابعة");
        }
        selectedLanguage = language;

    }

    /**
     * Refills the list with three fixed language names and checks the row matching appLanguage,
     * the Arabic row being the fallback for any other code. Positions 0, 1 and 2 line up with the
     * array, and the click handler maps a position back to a language through the same array.
     */
    void showLanguageList() {
        final String languages[] = {"English", "French", "عربي"};

        android.widget.ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.tv_checkbox, languages);
        listView.setAdapter(adapter);
        if (TextUtils.equals(appLanguage, "en")) listView.setItemChecked(0, true);
        else if (TextUtils.equals(appLanguage, "fr")) listView.setItemChecked(1, true);
        else listView.setItemChecked(2, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is kept so checkSavedRow(1) can re-check it when the user returns
                // to step 1.
                optionData.setLangCheckNo(position);

                // These capitalized tags are what setLanguageForApp compares against; it turns
                // them into the lower-case codes the rest of the class uses.
                if (TextUtils.equals(languages[position], "English")) setLanguageForApp("En");
                else if (TextUtils.equals(languages[position], "French"))
                    setLanguageForApp("Fr");
                else setLanguageForApp("Ar");

            }
        });
    }

    /**
     * Countries have no parent, so the parent id passed is unused; the query filters only on
     * data_type.
     */
    void loadCountries() {

        loadListItems("0", selectedLanguage, "country");
        new Echo(this, "show counry lang= " + selectedLanguage);
    }


    void loadCities(String countryId) {

        loadListItems(countryId, selectedLanguage, "city");

        new Echo(this, "show city lang= " + selectedLanguage);
    }

    void loadAreas(String cityId) {

        loadListItems(cityId, selectedLanguage, "area");

        new Echo(this, "show area lang= " + selectedLanguage);
    }

    /**
     * Queries the CountryDB table for rows of the given data_type under parentId, fills the
     * ListView with their names in the given language and binds a click handler that writes the
     * clicked row into optionData. itemsList and itemsListID are filled in the same loop, so index
     * i in each refers to the same row and the handler can read both by position.
     */
    void loadListItems(final String parentId, final String language, final String dataType) {
        final List<String> itemsList = new ArrayList<>();
        final List<String> itemsListID = new ArrayList<>();

        String selection, selectionArgument[];
        // For example dataType "city" with parentId "5" filters on country_id 5 and data_type
        // "city"; any dataType other than "country" or "city" is treated as "area".
        if (TextUtils.equals(dataType, "country")) {
            new Echo(this, "Data Type Country");
            selection = "data_type=?";
            selectionArgument = new String[]{"country"};
        } else if (TextUtils.equals(dataType, "city")) {
            new Echo(this, "Data Type City");
            selection = "country_id=? AND data_type=?";
            selectionArgument = new String[]{parentId, "city"};
        } else {
            new Echo(this, "Data Type Area");
            selection = "city_id=? AND data_type=?";
            selectionArgument = new String[]{parentId, "area"};
        }

        CountryDB countryDB = new CountryDB(this);
        //Create Or open a writable database
        SQLiteDatabase sqLiteDatabase = countryDB.getWritableDatabase();
        // The first argument asks for distinct rows, and null columns returns every column, which
        // the loop needs since it reads the ids and all three names.
        android.database.Cursor cursor = sqLiteDatabase.query(true, CountryDB.countryDB, null, selection, selectionArgument, null, null, null,null);

        cursor.moveToFirst();
        int rows = cursor.getCount();


        if (rows >= 1) {
            cursor.moveToFirst();
            // 5000 means no row is to be checked
            int whatToCheck = 5000;
            for (int i = 0; i < rows; i++) {

                int colIndexId = cursor.getColumnIndex("country_id");
                int colIndexidCity = cursor.getColumnIndex("city_id");
                int colIndexidArea = cursor.getColumnIndex("area_id");
                int colIndexEn = cursor.getColumnIndex("name_en");
                int colIndexFr = cursor.getColumnIndex("name_fr");
                int colIndexAr = cursor.getColumnIndex("name_ar");


                String rowId;
                String selectedName;


                String nameEN = cursor.getString(colIndexEn);
                String nameAr = cursor.getString(colIndexAr);
                String nameFr = cursor.getString(colIndexFr);


                // Only the id column for this dataType is read, and the saved name for this level
                // is compared below to choose the row to check.
                if (TextUtils.equals(dataType, "country")) {

                    selectedName = optionData.getSelected_country();
                    rowId = cursor.getString(colIndexId);
                } else if (TextUtils.equals(dataType, "city")) {
                    selectedName = optionData.getSelected_city();
                    rowId = cursor.getString(colIndexidCity);
                } else {
                    selectedName = optionData.getSelected_area();
                    rowId = cursor.getString(colIndexidArea);
                }
                itemsListID.add(rowId);


                // Any language other than "en" or "fr", including null, shows the Arabic name.
                if (TextUtils.equals(language, "en")) {
                    itemsList.add(nameEN);
                    new Echo(this, "nameEn =" + nameEN);
                } else if (TextUtils.equals(language, "fr")) {
                    itemsList.add(nameFr);
                    new Echo(this, "nameFr =" + nameFr);
                } else {
                    itemsList.add(nameAr);
                    new Echo(this, "nameAr =" + nameAr);
                }

                new Echo(OptionVersion3_edit.this, "whatToCheck" + selectedName);
                // The saved name is compared with all three names, so a pick saved in one language
                // is still found after switching language. A later matching row overwrites an
                // earlier one; with saved city "Paris" matching rows 1 and 3, whatToCheck ends at
                // 3.
                if (TextUtils.equals(selectedName, nameAr)) whatToCheck = cursor.getPosition();
                if (TextUtils.equals(selectedName, nameEN)) whatToCheck = cursor.getPosition();
                if (TextUtils.equals(selectedName, nameFr)) whatToCheck = cursor.getPosition();


                cursor.moveToNext();
            }

            android.widget.ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.tv_checkbox, itemsList);
            listView.setAdapter(adapter);


            // 500 is what the click handler stores after a new country or city pick, so the old
            // saved name does not check a row at the level below.
            if (TextUtils.equals(dataType, "city") && optionData.getCityCheckNo() == 500)
                whatToCheck = 5000;
            if (TextUtils.equals(dataType, "area") && optionData.getAreaCheckNo() == 500)
                whatToCheck = 5000;
            // With the 5000 marker left in place no row is checked.
            if (whatToCheck != 5000) listView.setItemChecked(whatToCheck, true);


            // Replaces the previous list's click handler; it captures itemsList and itemsListID,
            // so it keeps working after the cursor is closed below.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (TextUtils.equals(dataType, "country")) {
                        // a new country clears the city and area picks
                        optionData.setSelected_city_id("0");
                        optionData.setCityCheckNo(500);
                        optionData.setAreaCheckNo(500);
                        optionData.setSelected_area_id("0");
                    } else if (TextUtils.equals(dataType, "city")) {
                        // a new city clears the area pick
                        optionData.setAreaCheckNo(500);
                        optionData.setSelected_area_id("0");
                    }

                    // Stores the display name, its id and the list position together; the position
                    // lets checkSavedRow re-check the row when this step is shown again.
                    if (TextUtils.equals(dataType, "country")) {
                        optionData.setCountryCheckNo(position);
                        optionData.setSelected_country(itemsList.get(position));
                        optionData.setSelected_country_id(itemsListID.get(position));
                    } else if (TextUtils.equals(dataType, "city")) {
                        optionData.setCityCheckNo(position);
                        optionData.setSelected_city(itemsList.get(position));
                        optionData.setSelected_city_id(itemsListID.get(position));
                    } else {
                        optionData.setAreaCheckNo(position);
                        optionData.setSelected_area(itemsList.get(position));
                        optionData.setSelected_area_id(itemsListID.get(position));
                    }


                }
            });


            // The lists already hold every value the adapter and handler need, so the cursor and
            // database can be closed before any click.
            countryDB.close();
            cursor.close();
            sqLiteDatabase.close();
        }else {
            // With no rows the list is emptied by an empty adapter and nothing is checked.
            android.widget.ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.tv_checkbox, itemsList);
            listView.setAdapter(adapter);

            countryDB.close();
            cursor.close();
            sqLiteDatabase.close();
            new Echo(this,"Cursor < 1");
        }
    }

    /**
     * Draws one step: loads that step's list, shows or hides the back button, then updates the
     * prompt, the step buttons and the checked row. The list must be loaded before checkSavedRow,
     * since setItemChecked acts on the adapter just set. Values outside 1 to 4 change nothing.
     */
    void showStep(int step) {
        switch (step) {
            case 1:
                showLanguageList();
                backButton.setVisibility(View.INVISIBLE);

                selectTextChange(1);
                btnsText(1);
                btnsColor(1);
                btnsBackground(1);
                checkSavedRow(1);
                break;
            case 2:
                loadCountries();
                backButton.setVisibility(View.VISIBLE);

                selectTextChange(2);
                btnsText(2);
                btnsColor(2);
                btnsBackground(2);
                checkSavedRow(2);
                break;
            case 3:
                // Cities and areas load under the ids currently in optionData, which are either
                // the saved ones or "0" after a new parent pick.
                loadCities(optionData.getSelected_country_id());
                backButton.setVisibility(View.VISIBLE);

                selectTextChange(3);
                btnsText(3);
                btnsColor(3);
                btnsBackground(3);
                checkSavedRow(3);
                break;
            case 4:
                loadAreas(optionData.getSelected_city_id());
                backButton.setVisibility(View.VISIBLE);

                selectTextChange(4);
                btnsText(4);
                btnsColor(4);
                btnsBackground(4);
                checkSavedRow(4);
                break;
        }

    }

    /**
     * Maps "En" to "en", "Fr" to "fr" and anything else to "ar", stores the code in
     * selectedLanguage, optionData and appLanguage, refreshes the texts, and updates the base
     * context's resource configuration with a Locale made from the argument as passed.
     */
    private void setLanguageForApp(String language) {

        String languageToLoad;

        if (TextUtils.equals(language, "En")) languageToLoad = "en";
        else if (TextUtils.equals(language, "Fr")) languageToLoad = "fr";
        else languageToLoad = "ar";


        selectedLanguage = languageToLoad;
        optionData.setLanguage(languageToLoad);

        Locale locale = new Locale(language);
        showLanguageTexts(languageToLoad);
        appLanguage = languageToLoad;


        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Reads the language from optionData, so it follows the last pick made in step 1; any code
     * other than "en" or "fr" shows the Arabic prompt.
     */
    private void selectTextChange(int step) {
        String language = optionData.getLanguage();
        switch (step) {
            case 1:
                if (TextUtils.equals(language, "en")) selectMessage.setText("SELECT YOUR LANGUAGE");
                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("CHOISISSEZ VOTRE LANGUE");
                else selectMessage.setText("اختيار اللغة");
                break;
            case 2:
                if (TextUtils.equals(language, "en")) selectMessage.setText("SELECT YOUR COUNTRY");
                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("CHOISISSEZ VOTRE COUNTRY");
                else selectMessage.setText("اختيار الدولة");
                break;
            case 3:
                if (TextUtils.equals(language, "en")) selectMessage.setText("SELECT YOUR CITY");
                else if (TextUtils.equals(language, "fr")) selectMessage.setText("CHOISISSEZ VOTRE CITY");
                else selectMessage.setText("اختيار المدينة");
                break;
            case 4:
                if (TextUtils.equals(language, "en")) selectMessage.setText("SELECT YOUR AREA");
                else if (TextUtils.equals(language, "fr")) selectMessage.setText("CHOISISSEZ VOTRE AREA");
                else selectMessage.setText("اختيار المنطقة");
                break;
        }

    }

    /**
     * Marks earlier steps with the tick string and shows numbers for the current and later ones;
     * step4Button's text is never set here, and step 1 only resets step1Button.
     */
    private void btnsText(int step) {
        switch (step) {
            case 1:
                step1Button.setText(getResources().getString(R.string._1));
                break;
            case 2:
                step1Button.setText(getResources().getString(R.string.tick_mark));
                step2Button.setText(getResources().getString(R.string._2));
                step3Button.setText(getResources().getString(R.string._3));
                break;
            case 3:
                step1Button.setText(getResources().getString(R.string.tick_mark));
                step2Button.setText(getResources().getString(R.string.tick_mark));
                step3Button.setText(getResources().getString(R.string._3));
                break;
            case 4:
                step1Button.setText(getResources().getString(R.string.tick_mark));
                step2Button.setText(getResources().getString(R.string.tick_mark));
                step3Button.setText(getResources().getString(R.string.tick_mark));
                break;

        }
    }

    /**
     * The current step's button text gets colorPrimary and the other three get white.
     */
    private void btnsColor(int step) {
        switch (step) {
            case 1:
                step1Button.setTextColor(getResources().getColor(R.color.colorPrimary));
                step2Button.setTextColor(getResources().getColor(R.color.white));
                step3Button.setTextColor(getResources().getColor(R.color.white));
                step4Button.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                step1Button.setTextColor(getResources().getColor(R.color.white));
                step2Button.setTextColor(getResources().getColor(R.color.colorPrimary));
                step3Button.setTextColor(getResources().getColor(R.color.white));
                step4Button.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                step1Button.setTextColor(getResources().getColor(R.color.white));
                step2Button.setTextColor(getResources().getColor(R.color.white));
                step3Button.setTextColor(getResources().getColor(R.color.colorPrimary));
                step4Button.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                step1Button.setTextColor(getResources().getColor(R.color.white));
                step2Button.setTextColor(getResources().getColor(R.color.white));
                step3Button.setTextColor(getResources().getColor(R.color.white));
                step4Button.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;

        }
    }

    /**
     * The current step's button gets the transparentz color and the other three get drawables or
     * colorPrimary.
     */
    private void btnsBackground(int step) {
        switch (step) {
            case 1:
                step1Button.setBackgroundColor(getResources().getColor(R.color.transparentz));
                step2Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                step3Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                step4Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 2:
                step1Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                step2Button.setBackgroundColor(getResources().getColor(R.color.transparentz));
                step3Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                step4Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 3:
                step1Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                step2Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                step3Button.setBackgroundColor(getResources().getColor(R.color.transparentz));
                step4Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl_tr));
                break;

            case 4:
                step1Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                step2Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                step3Button.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                step4Button.setBackgroundColor(getResources().getColor(R.color.transparentz));
                break;

        }
    }

    /**
     * Re-checks the row stored by a click handler for this step. A stored position of 0 is
     * skipped, leaving row 0 to the checks made while the list was built.
     */
    private void checkSavedRow(int step) {
        switch (step) {
            case 1:
                if (optionData.getLangCheckNo() != 0) listView.setItemChecked(optionData.getLangCheckNo(), true);
                break;
            case 2:
                if (optionData.getCountryCheckNo() != 0) {
                    new Echo(this,"check no is= "+optionData.getCountryCheckNo());
                    listView.setItemChecked(optionData.getCountryCheckNo(), true);
                }
                break;
            case 3:
                if (optionData.getCityCheckNo() != 0) listView.setItemChecked(optionData.getCityCheckNo(), true);
                break;
            case 4:
                if (optionData.getAreaCheckNo() != 0) listView.setItemChecked(optionData.getAreaCheckNo(), true);
                break;
        }
    }
}
