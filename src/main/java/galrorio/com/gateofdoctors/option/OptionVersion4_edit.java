/*
 * Runs a four-step settings wizard: pick a language, then a country, then a city from the local
 * CountryDB table, then optionally enter an email and phone. onCreate copies the stored
 * preferences into an OptionDataModels object, which list clicks update and which the Continue
 * button on the last step writes back to preferences before opening HomeActivity and finishing.
 * The int field step drives the flow: Continue checks the current step's choice and moves forward,
 * Back moves one step back, and each move calls showStep to rebuild the shared ListView and
 * restyle the four step buttons. The language field chooses which name column the lists show.
 */
package galrorio.com.gateofdoctors.option;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class OptionVersion4_edit extends AppCompatActivity {

    /**
     * Advances the wizard; its label follows the chosen language through applyLanguageLabels.
     */
    Button continueButton;
    Button backButton;
    /**
     * Step indicator buttons, one per step; btnsText, btnsColor and btnsBackground restyle them,
     * and no click listener is set on them here.
     */
    Button choiceButton1;
    Button choiceButton2;
    Button choiceButton3;
    Button choiceButton4;
    TextView selectMessage;
    TextView titleText;
    /**
     * One ListView is reused for languages, countries and cities; each load swaps its adapter and
     * click listener, and initViews puts it in single choice mode.
     */
    ListView optionList;
    /**
     * Shown only on step 4, in place of the list.
     */
    TextInputLayout phoneLayout;
    TextInputLayout emailLayout;
    EditText phoneInput;
    EditText emailInput;
    /**
     * Working copy of the choices; in this code preferences are written only by Continue on step
     * 4, so edits made before that stay in this object alone.
     */
    OptionDataModels dataModel;
    SharedPreference_DataModel preferences;

    /**
     * Language code read from preferences and replaced by setLanguageForApp on each language
     * click; showLanguageList uses it to pre-check a row.
     */
    String savedLanguage;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_option_ver4);
        // Keeps views laid out left to right even when Arabic is chosen; setLayoutDirection exists
        // only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        preferences = new SharedPreference_DataModel(this);
        savedLanguage = preferences.getmLanguage();

        // Seeds the working model from the stored selections so that loadOptions can pre-check the
        // saved country and city by name and the Continue checks see the saved ids.
        dataModel = new OptionDataModels();
        dataModel.setSelected_country_id(preferences.getmCountryId());
        dataModel.setSelected_city_id(preferences.getmCityId());
        dataModel.setSelected_area_id(preferences.getmAreaId());
        dataModel.setSelected_country(preferences.getmCountry());
        dataModel.setSelected_city(preferences.getmCity());
        dataModel.setSelected_area(preferences.getmArea());
        dataModel.setLanguage(savedLanguage);

        // initViews must run first: applyLanguageLabels and showLanguageList write to the views it
        // looks up.
        initViews();
        // Also copies the stored value into the language field, so the "none" check in Continue
        // blocks step 1 only when the stored language is "none".
        applyLanguageLabels(savedLanguage);
        // Opens on step 1 without calling showStep, so the step buttons keep their layout
        // appearance until the first move.
        showLanguageList();


    }

    /**
     * Current wizard step, 1 to 4; only the Continue and Back handlers change it.
     */
    int step = 1;

    /**
     * Paints the four step buttons for the given step: the current one gets a transparent
     * background and the others get a color or shaped drawables. The parameter shadows the step
     * field; values outside 1 to 4 change nothing.
     */
    private void btnsBackground(int step) {
        switch (step) {
            case 1:
                choiceButton1.setBackgroundColor(getResources().getColor(R.color.transparentz));
                choiceButton2.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                choiceButton3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                choiceButton4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 2:
                choiceButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                choiceButton2.setBackgroundColor(getResources().getColor(R.color.transparentz));
                choiceButton3.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                choiceButton4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 3:
                choiceButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                choiceButton2.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                choiceButton3.setBackgroundColor(getResources().getColor(R.color.transparentz));
                choiceButton4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl_tr));
                break;
            case 4:
                choiceButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                choiceButton2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                choiceButton3.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                choiceButton4.setBackgroundColor(getResources().getColor(R.color.transparentz));
                break;
        }
    }

    /**
     * Draws the current step's label in the primary color and the other three in white.
     */
    private void btnsColor(int step) {
        switch (step) {
            case 1:
                choiceButton1.setTextColor(getResources().getColor(R.color.colorPrimary));
                choiceButton2.setTextColor(getResources().getColor(R.color.white));
                choiceButton3.setTextColor(getResources().getColor(R.color.white));
                choiceButton4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                choiceButton1.setTextColor(getResources().getColor(R.color.white));
                choiceButton2.setTextColor(getResources().getColor(R.color.colorPrimary));
                choiceButton3.setTextColor(getResources().getColor(R.color.white));
                choiceButton4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                choiceButton1.setTextColor(getResources().getColor(R.color.white));
                choiceButton2.setTextColor(getResources().getColor(R.color.white));
                choiceButton3.setTextColor(getResources().getColor(R.color.colorPrimary));
                choiceButton4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                choiceButton1.setTextColor(getResources().getColor(R.color.white));
                choiceButton2.setTextColor(getResources().getColor(R.color.white));
                choiceButton3.setTextColor(getResources().getColor(R.color.white));
                choiceButton4.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }
    /**
     * Done steps show the tick mark and the current and next steps show their numbers. Each case
     * sets only some buttons, so the rest keep their last text; step 1 resets only button 1, so
     * going back from step 2 leaves buttons 2 and 3 showing their numbers.
     */
    private void btnsText(int step) {
        switch (step) {
            case 1:
                choiceButton1.setText(getResources().getString(R.string._1));
                break;
            case 2:
                choiceButton1.setText(getResources().getString(R.string.tick_mark));
                choiceButton2.setText(getResources().getString(R.string._2));
                choiceButton3.setText(getResources().getString(R.string._3));
                break;
            case 3:
                choiceButton1.setText(getResources().getString(R.string.tick_mark));
                choiceButton2.setText(getResources().getString(R.string.tick_mark));
                choiceButton3.setText(getResources().getString(R.string._3));
                choiceButton4.setText(getResources().getString(R.string._4));
                break;
            case 4:
                choiceButton1.setText(getResources().getString(R.string.tick_mark));
                choiceButton2.setText(getResources().getString(R.string.tick_mark));
                choiceButton3.setText(getResources().getString(R.string.tick_mark));
                choiceButton4.setText(getResources().getString(R.string._4));
                break;
        }
    }

    /**
     * Re-checks the row index remembered in the model for the step after its list is loaded. An
     * index of 0 is skipped, so the first row depends on other code for its check:
     * showLanguageList for languages and the name match in loadOptions for countries and cities.
     */
    private void checkSavedRow(int step) {
        switch (step) {
            case 1:
                if (!(dataModel.getLangCheckNo() == 0)) {
                    optionList.setItemChecked(dataModel.getLangCheckNo(), true);
                }
                break;
            case 2:
                if (!(dataModel.getCountryCheckNo() == 0)) {
                    new Echo(this, "check no is= " + dataModel.getCountryCheckNo());
                    optionList.setItemChecked(dataModel.getCountryCheckNo(), true);
                }
                break;
            case 3:
                if (!(dataModel.getCityCheckNo() == 0)) {
                    optionList.setItemChecked(dataModel.getCityCheckNo(), true);
                }
                break;
            case 4:
                if (!(dataModel.getAreaCheckNo() == 0)) {
                    optionList.setItemChecked(dataModel.getAreaCheckNo(), true);
                }
                break;
        }
    }

    /**
     * Overwrites the prompt set by applyLanguageLabels with one for the step; any language other
     * than "en" and "fr" falls through to the Arabic text.
     */
    private void selectTextChange(int step) {
        String lang = dataModel.getLanguage();
        switch (step) {
            case 1:
                if (TextUtils.equals(lang, "en")) {
                    selectMessage.setText("SELECT YOUR LANGUAGE");

                } else if (TextUtils.equals(lang, "fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE LANGUE");

                } else {
                    selectMessage.setText("اختيار اللغة");
                }
                break;
            case 2:

                if (TextUtils.equals(lang, "en")) {
                    selectMessage.setText("SELECT YOUR COUNTRY");

                } else if (TextUtils.equals(lang, "fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE COUNTRY");

                } else {
                    selectMessage.setText("اختيار الدولة");
                }

                break;
            case 3:

                if (TextUtils.equals(lang, "en")) {
                    selectMessage.setText("SELECT YOUR CITY");

                } else if (TextUtils.equals(lang, "fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE CITY");

                } else {
                    selectMessage.setText("اختيار المدينة");
                }

                break;
            case 4:
                if (TextUtils.equals(lang, "en")) {
                    selectMessage.setText("PLEASE FILL THE BELOW (OPTIONAL)");

                } else if (TextUtils.equals(lang, "fr")) {
                    selectMessage.setText("S'IL VOUS PLAÎT REMPLIR LE CI-DESSOUS (FACULTATIF)");

                } else {
                    selectMessage.setText("من فضلك املأ الخانات التالية (اختياري)");
                }
                break;
        }
    }

    /**
     * Takes the capitalised codes sent by the language list. The Locale is built from the argument
     * as given, and Locale lowercases language codes, so "En" becomes "en". The lowercase code
     * goes to the model, the labels, the language field used by later list loads, and
     * savedLanguage so that a return to step 1 checks the same row.
     */
    private void setLanguageForApp(String langText) {

        Locale locale = new Locale(langText);
        if (TextUtils.equals(langText, "En")) {
            language = "en";
            dataModel.setLanguage(language);
            applyLanguageLabels("en");

        } else if (TextUtils.equals(langText, "Fr")) {
            language = "fr";
            dataModel.setLanguage(language);
            applyLanguageLabels("fr");

        } else {
            language = "ar";
            dataModel.setLanguage(language);
            applyLanguageLabels("ar");
        }

        this.savedLanguage = language;
        // Puts the new locale into a fresh Configuration and applies it to the base context's
        // resources, so later lookups through those resources use that locale.
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().
                updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Undoes showEmailAndPhoneForm; step 3 calls it because Back from step 4 reaches step 3 with
     * the list hidden.
     */
    private void showList() {
        optionList.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.INVISIBLE);
        emailLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden list's space in the layout.
     */
    private void showEmailAndPhoneForm() {

        optionList.setVisibility(View.INVISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);
        emailLayout.setFocusable(true);
        emailInput.setFocusable(true);
    }

    /**
     * Lowercase code of the language in use: "none" until onCreate calls applyLanguageLabels, then
     * the stored or chosen code. Continue on step 1 refuses to advance while it is "none", and
     * loadOptions picks the name column from it.
     */
    String language = "none";

    /**
     * Sets the button, prompt and title labels for the code; any value other than "en" or "fr"
     * gets Arabic labels, yet the value itself is kept unchanged in the language field.
     */
    @SuppressLint("SetTextI18n")
    void applyLanguageLabels(String lang) {
        if (TextUtils.equals(lang, "en")) {
            continueButton.setText("CONTINUE");
            selectMessage.setText("CHOOSE YOUR LANGUAGE");
            titleText.setText("PLEASE CHOOSE TO CONTINUE");
        } else if (TextUtils.equals(lang, "fr")) {
            continueButton.setText("CONTINUER");
            selectMessage.setText("CHOISISSEZ VOTRE LANGUE");
            titleText.setText("S'IL VOUS PLAÎT CHOISIR POUR CONTINUER");
        } else {
            continueButton.setText("متابعة");
            selectMessage.setText("اختيار اللغة");
            titleText.setText("من فضلك اختر للمتابعة");
        }
        this.language = lang;

    }

    /**
     * Fills the shared list from the CountryDB table. dataType "country" selects every country
     * row, "city" selects city rows whose country_id equals parentId, and anything else is treated
     * as "area" and filtered by city_id. names and ids are filled in the same cursor order, so a
     * clicked position indexes both, and the row whose name matches the model's saved name is
     * checked.
     */
    void loadOptions(String parentId, final String lang, final String dataType) {

        String selection;
        String[] selectionArgs;
        if (TextUtils.equals(dataType, "country")) {

            new Echo(this, "Data Type Country");
            selection = "data_type=?";
            selectionArgs = new String[]{"country"};
        } else if (TextUtils.equals(dataType, "city")) {
            new Echo(this, "Data Type City");
            selection = "country_id=? AND data_type=?";
            selectionArgs = new String[]{parentId, "city"};
        } else {
            new Echo(this, "Data Type Area");
            selection = "city_id=? AND data_type=?";
            selectionArgs = new String[]{parentId, "area"};
        }

        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        final CountryDB countryDB = new CountryDB(this);
        final SQLiteDatabase sqLiteDatabase = countryDB.getWritableDatabase();
        // Distinct query over all columns; the filter values are bound through selectionArgs
        // rather than written into the selection text.
        final Cursor cursor = sqLiteDatabase.query(true, CountryDB.countryDB, null, selection, selectionArgs, null, null, null, null);
        cursor.moveToFirst();
        final int count = cursor.getCount();
        if (count >= 1) {
            cursor.moveToFirst();
            // 5000 means no row matches the current selection
            int whatToCheckInList = 5000;
            for (int i = 0; i < count; i++) {
                int countryIdIndex;
                int cityIdIndex;
                int areaIdIndex;
                String name;
                String whatToCheck;
                String id;
                // Only the id column that matches dataType is read for each row.
                countryIdIndex = cursor.getColumnIndex("country_id");
                cityIdIndex = cursor.getColumnIndex("city_id");
                areaIdIndex = cursor.getColumnIndex("area_id");

                int nameEnIndex = cursor.getColumnIndex("name_en");
                int nameFrIndex = cursor.getColumnIndex("name_fr");
                int nameArIndex = cursor.getColumnIndex("name_ar");
                String nameEn = cursor.getString(nameEnIndex);
                String nameAr = cursor.getString(nameArIndex);
                String nameFr = cursor.getString(nameFrIndex);


                if (TextUtils.equals(dataType, "country")) {
                    whatToCheck = dataModel.getSelected_country();
                    id = cursor.getString(countryIdIndex);
                } else if (TextUtils.equals(dataType, "city")) {
                    whatToCheck = dataModel.getSelected_city();
                    id = cursor.getString(cityIdIndex);
                } else {
                    whatToCheck = dataModel.getSelected_area();
                    id = cursor.getString(areaIdIndex);
                }

                ids.add(id);
                // The shown name follows lang; any code other than "en" or "fr" shows the Arabic
                // column.
                if (TextUtils.equals(lang, "en")) {
                    name = nameEn;
                    names.add(name);
                    new Echo(this, "nameEn =" + name);
                } else if (TextUtils.equals(lang, "fr")) {
                    name = nameFr;
                    names.add(name);
                    new Echo(this, "nameFr =" + name);
                } else {
                    name = nameAr;
                    names.add(name);
                    new Echo(this, "nameAr =" + name);
                }
                new Echo(this, "whatToCheck" + whatToCheck);
                // The saved name is compared against all three language columns, so a choice saved
                // in English still matches after switching to French. The cursor position equals
                // the list index because names are added in cursor order: if five rows load and
                // row 3's French name equals the saved name, row 3 is checked. When several rows
                // match, the last one wins.
                if (TextUtils.equals(whatToCheck, nameAr)) {
                    whatToCheckInList = cursor.getPosition();
                }
                if (TextUtils.equals(whatToCheck, nameEn)) {
                    whatToCheckInList = cursor.getPosition();
                }
                if (TextUtils.equals(whatToCheck, nameFr)) {
                    whatToCheckInList = cursor.getPosition();
                }
                cursor.moveToNext();

            }
            final ArrayAdapter arrayAdapter = new ArrayAdapter<>(OptionVersion4_edit.this,
                    R.layout.tv_checkbox,
                    names);
            optionList.setAdapter(arrayAdapter);

            // 500 marks a selection reset by choosing a new parent item
            if (TextUtils.equals(dataType, "city")) {
                // A country click resets the city id but not the saved city name, so without this
                // guard the old city's name could still match a row in the new list and be checked
                // while the city id is "0".
                if (dataModel.getCityCheckNo() == 500) {
                    whatToCheckInList = 5000;
                }
            }
            if (TextUtils.equals(dataType, "area")) {
                if (dataModel.getAreaCheckNo() == 500) {
                    whatToCheckInList = 5000;
                }
            }
            // Single choice mode clears any earlier check when this row is checked.
            if (!(whatToCheckInList == 5000)) {
                optionList.setItemChecked(whatToCheckInList, true);
            }
            // Replaces the list's click listener; it captures this call's names, ids and dataType.
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a country clears the city and area below it, and picking a city
                    // clears the area: ids drop to "0" and check numbers to 500. Continue on step
                    // 3 then refuses to advance until a city in the new country is clicked.
                    if (TextUtils.equals(dataType, "country")) {
                        dataModel.setSelected_city_id("0");
                        dataModel.setCityCheckNo(500);
                        dataModel.setAreaCheckNo(500);
                        dataModel.setSelected_area_id("0");
                        dataModel.setSelected_area("none");

                    } else if (TextUtils.equals(dataType, "city")) {
                        dataModel.setAreaCheckNo(500);
                        dataModel.setSelected_area_id("0");
                        dataModel.setSelected_area("none");

                    }
                    if (TextUtils.equals(dataType, "country")) {
                        dataModel.setCountryCheckNo(position);
                        dataModel.setSelected_country(names.get(position));
                        dataModel.setSelected_country_id(ids.get(position));
                    } else if (TextUtils.equals(dataType, "city")) {
                        dataModel.setCityCheckNo(position);
                        dataModel.setSelected_city(names.get(position));
                        dataModel.setSelected_city_id(ids.get(position));
                    } else {
                        dataModel.setAreaCheckNo(position);
                        dataModel.setSelected_area(names.get(position));
                        dataModel.setSelected_area_id(ids.get(position));
                    }
                }
            });
            // The helper, cursor and database are closed before returning; the click listener
            // reads only the copied lists, not the cursor.
            countryDB.close();
            cursor.close();
            sqLiteDatabase.close();
            return;
        }
        // No matching rows: an empty adapter clears the list.
        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(OptionVersion4_edit.this,
                R.layout.tv_checkbox,
                names);
        optionList.setAdapter(arrayAdapter);
        new Echo(this, "Cursor < 1");
        countryDB.close();
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Shows the given step: loads or builds its list or form, shows Back on steps 2 to 4, sets the
     * prompt, restyles the step buttons and re-checks the saved row. The Continue and Back
     * handlers call it after changing the step field.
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
                showCountryList();
                backButton.setVisibility(View.VISIBLE);
                selectTextChange(2);
                btnsText(2);
                btnsColor(2);
                btnsBackground(2);
                checkSavedRow(2);
                break;
            case 3:
                // Cities are reloaded each time from the model's current country id, so a country
                // change on step 2 takes effect here.
                showCities(dataModel.getSelected_country_id());
                backButton.setVisibility(View.VISIBLE);
                selectTextChange(3);
                btnsText(3);
                btnsColor(3);
                btnsBackground(3);
                checkSavedRow(3);
                showList();
                break;
            case 4:

                // The fields are refilled from preferences on each entry to step 4, so text typed
                // before going Back is replaced by the stored values.
                emailInput.setText(preferences.getmEmail());
                phoneInput.setText(preferences.getMphone());
                showEmailAndPhoneForm();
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
     * Loads the cities of countryId, named in the current language.
     */
    void showCities(String countryId) {
        loadOptions(countryId, language, "city");
        new Echo(this, "show city lang= " + language);
    }

    /**
     * Looks up the views and wires Continue and Back; it must run before anything touches the view
     * fields.
     */
    void initViews() {

        continueButton = (Button) findViewById(R.id.opver4_edit_btn_applay);
        backButton = (Button) findViewById(R.id.opver4_edit_btn_back);
        choiceButton1 = (Button) findViewById(R.id.opver4_edit_btn_1);
        choiceButton2 = (Button) findViewById(R.id.opver4_edit_btn_2);
        choiceButton3 = (Button) findViewById(R.id.opver4_edit_btn_3);
        choiceButton4 = (Button) findViewById(R.id.opver4_edit_btn_4);
        selectMessage = (TextView) findViewById(R.id.opver4_edit_tv_select_message);
        optionList = (ListView) findViewById(R.id.opver4_edit_lv_list);
        // Single choice makes each setItemChecked clear the previous check, so the list shows at
        // most one selection.
        optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titleText = (TextView) findViewById(R.id.opver4_edit_tv_title);
        phoneLayout = (TextInputLayout) findViewById(R.id.opver4_input_layout_phone);
        emailLayout = (TextInputLayout) findViewById(R.id.opver4_input_layout_email);
        phoneInput = (EditText) findViewById(R.id.opver4_input_phone);
        emailInput = (EditText) findViewById(R.id.opver4_input_email);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each step checks its own condition before advancing and shows a toast from
                // resource strings when it fails.
                switch (step) {
                    case 1:
                        if (TextUtils.equals(language, "none")) {
                            Toast.makeText(OptionVersion4_edit.this, getResources().getString(R.string.please_choose_lang), Toast.LENGTH_SHORT).show();
                        } else {
                            step = 2;
                            showStep(step);
                        }
                        break;
                    case 2:

                        // A country id of "0" is treated as no country chosen.
                        if (TextUtils.equals(dataModel.getSelected_country_id(), "0")) {
                            Toast.makeText(OptionVersion4_edit.this, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();
                        } else {
                            step = 3;
                            showStep(step);
                        }
                        break;
                    case 3:

                        // A country click sets the city id to "0", so a new city must be picked
                        // before step 4.
                        if (TextUtils.equals(dataModel.getSelected_city_id(), "0")) {
                            Toast.makeText(OptionVersion4_edit.this, getResources().getString(R.string.please_select_city), Toast.LENGTH_SHORT).show();
                        } else {
                            step = 4;
                            showStep(step);
                        }
                        break;
                    case 4:
                        // Only country and city were required. The area is stored as it stands,
                        // which is "none" with id "0" after a country or city change with no area
                        // picked.
                        preferences.setmLanguage(dataModel.getLanguage());
                        preferences.setmCountry(dataModel.getSelected_country());
                        preferences.setmCountryId(dataModel.getSelected_country_id());
                        preferences.setmCity(dataModel.getSelected_city());
                        preferences.setmCityId(dataModel.getSelected_city_id());
                        preferences.setmArea(dataModel.getSelected_area());
                        preferences.setmAreaId(dataModel.getSelected_area_id());
                        // Email and phone are saved as typed, empty text included, with no format
                        // check.
                        String email = emailInput.getText().toString();
                        String phone = phoneInput.getText().toString();
                        preferences.setMphone(phone);
                        preferences.setmEmail(email);
                        // Home sends the new options to "/customerupdate" while this flag is false.
                        preferences.setOptionsUpdated(false);
                        new Echo(OptionVersion4_edit.this, "Country = " + preferences.getmCountry());
                        new Echo(OptionVersion4_edit.this, "city = " + preferences.getmCity());
                        new Echo(OptionVersion4_edit.this, "area = " + preferences.getmArea());
                        // finish() removes this screen from the back stack, so Back from Home does
                        // not return to the wizard.
                        startActivity(new Intent(OptionVersion4_edit.this, HomeActivity.class));
                        OptionVersion4_edit.this.finish();
                        break;

                }

            }
        });
        // Hidden at start because the wizard opens on step 1.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back is invisible on step 1, so this check keeps step from going below 1.
                if (backButton.getVisibility() == View.VISIBLE) {
                    step = step - 1;
                    showStep(step);
                }
            }
        });
    }

    /**
     * Shows the fixed three-language list and pre-checks the row for savedLanguage; any value
     * other than "en" or "fr", including "none", checks the Arabic row.
     */
    void showLanguageList() {
        final String[] names = new String[]{"English", "French", "عربي"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(OptionVersion4_edit.this,
                R.layout.tv_checkbox,
                names);
        optionList.setAdapter(adapter);
        if (TextUtils.equals(savedLanguage, "en")) {
            optionList.setItemChecked(0, true);
        } else if (TextUtils.equals(savedLanguage, "fr")) {
            optionList.setItemChecked(1, true);
        } else {
            optionList.setItemChecked(2, true);
        }


        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is kept for checkSavedRow, which skips index 0; English is still
                // checked by the savedLanguage branch above when step 1 is shown again.
                dataModel.setLangCheckNo(position);
                // Row names map to the capitalised codes setLanguageForApp expects; the third row
                // falls to "Ar".
                if (TextUtils.equals(names[position], "English")) {
                    setLanguageForApp("En");

                } else if (TextUtils.equals(names[position], "French")) {
                    setLanguageForApp("Fr");
                } else {
                    setLanguageForApp("Ar");
                }
            }
        });

    }

    /**
     * The country query filters only on data_type, so parentId plays no part here.
     */
    void showCountryList() {
        loadOptions("0", language, "country");
        new Echo(this, "show counry lang= " + language);
    }


}
