/*
 * Runs a five-step setup wizard on one screen: the user picks a language, then a country, a city
 * and an area from a local SQLite table, then may enter an email and phone number. The apply
 * button checks the current step's choice, raises the int step and calls showStep to redraw the
 * list, the step indicators and the message for the new step. The back button lowers step and
 * redraws the same way. List clicks write each choice into both an in-memory OptionDataModels and
 * SharedPreference_DataModel. The area id is saved only at the last step, and a saved area id
 * makes later launches skip the wizard and open HomeActivity.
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

public class OptionVersion3 extends AppCompatActivity {

    /**
     * btn1 to btn5 are the step indicators; btnsText, btnsColor and btnsBackground restyle them on
     * each call to showStep.
     */
    Button applyButton, backButton, btn1, btn2, btn3, btn4, btn5;
    TextView selectMessage, titleView;
    ListView listView;
    /**
     * Saved settings that outlast the activity, including the area id that openHomeIfAreaSelected
     * checks.
     */
    SharedPreference_DataModel preference;
    /**
     * Choices for this run only: selected ids and names, plus the row index last clicked in each
     * list so checkSavedRow can mark it again.
     */
    OptionDataModels dataModel;

    EditText phoneInput, emailInput;
    TextInputLayout phoneLayout, emailLayout;

    /**
     * Language code that loadList uses to choose a name column; it is read from preferences in
     * onCreate and replaced when a language row is clicked.
     */
    String language;
    /**
     * Stays "none" until a language row is clicked in this run; step 1 of the apply button will
     * not advance while it is "none".
     */
    String currentLanguage = "none";

    /**
     * Current wizard page, 1 to 5; the apply and back listeners change it and pass it to showStep.
     */
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_option_email_pass);

        // Force a left-to-right layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }


        // preference must exist before language is read from it and before openHomeIfAreaSelected
        // checks the area id.
        preference = new SharedPreference_DataModel(this);
        language = preference.getmLanguage();
        dataModel = new OptionDataModels();

        // bindViews assigns listView and the buttons, so it has to run before anything that fills
        // the list or sets listeners.
        bindViews();
        // finish() does not stop onCreate, so the language list below is still built even when the
        // home screen is being opened.
        openHomeIfAreaSelected();
        // Only the list is filled here; selectMessage and the step indicators are not restyled
        // until the first call to showStep.
        showLanguageList();
    }

    void bindViews() {
        applyButton = (Button) findViewById(R.id.opver3_edit_btn_applay);
        backButton = (Button) findViewById(R.id.opver3_edit_btn_back);
        btn1 = (Button) findViewById(R.id.opver3_edit_btn_1);
        btn2 = (Button) findViewById(R.id.opver3_edit_btn_2);
        btn3 = (Button) findViewById(R.id.opver3_edit_btn_3);
        btn4 = (Button) findViewById(R.id.opver3_edit_btn_4);
        btn5 = (Button) findViewById(R.id.opver3_edit_btn_5);

        phoneLayout = (TextInputLayout) findViewById(R.id.new_option_input_layout_phone);
        emailLayout = (TextInputLayout) findViewById(R.id.new_option_input_layout_email);
        phoneInput = (EditText) findViewById(R.id.new_option_input_phone);
        emailInput = (EditText) findViewById(R.id.new_option_input_email);

        selectMessage = (TextView) findViewById(R.id.opver3_edit_tv_select_message);
        listView = (ListView) findViewById(R.id.opver3_edit_lv_list);
        // Single choice mode lets checkSavedRow mark one row with setItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        titleView = (TextView) findViewById(R.id.opver3_edit_tv_title);

        // Each case checks the current step's choice. break falls through to step++ and showStep,
        // while return keeps the user on the same page. Example: on step 2 with country id "0", a
        // toast is shown and step stays 2.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (step) {

                    case 1:

                        // currentLanguage changes only in setLanguageForApp, and showStep(1) sets
                        // it back to "none", so a language must be clicked each time step 1 is
                        // shown.
                        if (TextUtils.equals(currentLanguage, "none")) {
                            Toast.makeText(OptionVersion3.this, getResources().getString(R.string.please_choose_lang), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 2:

                        // showStep(2) sets this id to "0" before loading the countries, so a
                        // country row must be clicked on this visit.
                        if (TextUtils.equals(dataModel.getSelected_country_id(), "0")) {

                            Toast.makeText(OptionVersion3.this, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 3:

                        // Same rule as the country check: showStep(3) resets the city id, so a
                        // city row has to be clicked.
                        if (TextUtils.equals(dataModel.getSelected_city_id(), "0")) {

                            Toast.makeText(OptionVersion3.this, "PLEASE SELECT CITY", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 4:

                        // showStep(4) resets this id, so an area of this city must be clicked.
                        if (TextUtils.equals(dataModel.getSelected_area_id(), "0")) {

                            Toast.makeText(OptionVersion3.this, "PLEASE SELECT AREA", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 5:

                        // Both fields are read as typed and stored with no check, so empty strings
                        // are saved when the user leaves them blank.
                        String email = emailInput.getText().toString();
                        String phone = phoneInput.getText().toString();
                        // The user id is the current time in milliseconds, written as a decimal
                        // string.
                        String user_id = String.valueOf(System.currentTimeMillis());

                        preference.setMphone(phone);
                        preference.setmEmail(email);
                        preference.setUser_id(user_id);
                        // The area id, which marks the setup done, is stored only now.
                        preference.setmAreaId(dataModel.getSelected_area_id());

                        startActivity(new Intent(OptionVersion3.this, HomeActivity.class));
                        // Finished, so Back from the home screen does not return to the wizard.
                        finish();

                        return;

                    // Any step outside 1 to 5 does nothing and does not advance.
                    default:
                        return;
                }

                // Reached only after the current step's check has passed; showStep then loads and
                // styles the next page.
                step++;
                showStep(step);
            }
        });


        // Hidden on step 1, which is also where the wizard starts, so step cannot go below 1.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only on steps 2 to 5, so checking visibility keeps step at
                // 1 or above before it is lowered.
                if (backButton.getVisibility() == View.VISIBLE) {
                    step--;
                    showStep(step);
                }
            }
        });
    }

    /**
     * Lets a user who has already finished the wizard go straight to the home screen; called once
     * from onCreate.
     */
    void openHomeIfAreaSelected() {

        // Any area id other than "0" in preferences counts as a finished setup, so the wizard is
        // skipped. The area id is written only when step 5 is confirmed.
        if (!TextUtils.equals(preference.getmAreaId(), "0")) {
            new Echo(this, "getmAreaId != 0");
            startActivity(new Intent(OptionVersion3.this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Redraws the page for the given step. Each list step first resets that step's selected id to
     * "0", then reloads its list from the parent id chosen one step earlier, sets back-button
     * visibility, and updates the message, the indicators and the checked row. Callers change the
     * step field before calling this method.
     */
    void showStep(int step) {

        switch (step) {

            case 1:

                // Clears the language choice so the step 1 check blocks again until a row is
                // clicked.
                currentLanguage = "none";

                // The language list has to be rebuilt because steps 2 to 4 put their own adapter
                // and click listener on the same ListView.
                showLanguageList();

                backButton.setVisibility(View.INVISIBLE);

                selectTextChange(1);
                btnsText(1);
                btnsColor(1);
                btnsBackground(1);
                checkSavedRow(1);

                break;

            case 2:

                // Resetting before loading forces a fresh click; the country id chosen here is
                // then used by step 3's city query.
                dataModel.setSelected_country_id("0");
                loadCountries();

                backButton.setVisibility(View.VISIBLE);

                selectTextChange(2);
                btnsText(2);
                btnsColor(2);
                btnsBackground(2);
                checkSavedRow(2);
                break;

            case 3:

                dataModel.setSelected_city_id("0");
                // Example: if country id "12" was clicked, loadList runs with args {"12", "city"}
                // against "country_id=? AND data_type=?".
                loadCities(dataModel.getSelected_country_id());

                backButton.setVisibility(View.VISIBLE);

                selectTextChange(3);
                btnsText(3);
                btnsColor(3);
                btnsBackground(3);
                checkSavedRow(3);

                break;

            case 4:

                dataModel.setSelected_area_id("0");
                // Lists only the areas whose city_id equals the city chosen in step 3.
                loadAreas(dataModel.getSelected_city_id());

                backButton.setVisibility(View.VISIBLE);

                selectTextChange(4);
                btnsText(4);
                btnsColor(4);
                btnsBackground(4);
                checkSavedRow(4);

                // Needed when coming back from step 5, which hides the list and shows the email
                // and phone fields.
                listView.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);

                break;

            case 5:

                // The list is hidden but dataModel keeps the selected area id, which the apply
                // button saves at step 5.
                showEmailAndPhoneForm();

                backButton.setVisibility(View.VISIBLE);

                selectTextChange(5);
                btnsText(5);
                btnsColor(5);
                btnsBackground(5);
                checkSavedRow(5);

                break;
        }
    }

    /**
     * Switches the page from the list to the two optional input fields. showStep(4) reverses this.
     */
    private void showEmailAndPhoneForm() {

        listView.setVisibility(View.INVISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);
        emailLayout.setFocusable(true);
    }

    void showLanguageList() {

        // Row index i in the list is the same as the index into this array, which the click
        // listener uses to pick a code.
        final String[] languages = {"English", "French", "عربي"};

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.tv_checkbox, languages);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // This row index is what checkSavedRow uses to re-check the row when step 1 is
                // shown again.
                dataModel.setLangCheckNo(i);

                // The label is mapped to "En", "Fr" or "Ar". Any label other than English or
                // French, here the third one, falls to "Ar".
                if (TextUtils.equals(languages[i], "English"))
                    setLanguageForApp("En");

                else if (TextUtils.equals(languages[i], "French"))
                    setLanguageForApp("Fr");

                else
                    setLanguageForApp("Ar");
            }
        });
    }

    /**
     * For the country type, loadList ignores the id and filters only on data_type, so "0" only
     * fills the parameter.
     */
    void loadCountries() {

        loadList("0", language, "country");
    }

    void loadCities(String countryId) {

        loadList(countryId, language, "city");
    }

    void loadAreas(String cityId) {

        loadList(cityId, language, "area");
    }

    /**
     * Builds a query from type, reads every matching row into two lists kept in step (names[i] and
     * ids[i] come from the same row), shows the names and sets a click listener that stores the
     * clicked pair. type is "country", "city" or any other value, which is treated as area. lang
     * picks name_en for "en", name_fr for "fr", and name_ar for anything else.
     */
    void loadList(String id, String lang, String type) {

        final String type_id, where;
        final String[] args;

        // Countries have no parent, so only the row type is filtered.
        if (TextUtils.equals(type, "country")) {

            new Echo(this, "Data Type Country");

            type_id = id;

            args = new String[]{"country"};

            where = "data_type=?";
        }

        else {

            type_id = id;

            if (TextUtils.equals(type, "city")) {

                new Echo(this, "Data Type City");

                // Example: loadList("12", "fr", "city") queries rows with country_id 12 and
                // data_type "city", keeps their city_id values and shows their name_fr values.
                args = new String[]{type_id, "city"};

                where = "country_id=? AND data_type=?";

            } else {

                new Echo(this, "Data Type Area");

                args = new String[]{type_id, "area"};

                where = "city_id=? AND data_type=?";
            }
        }

        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();

        CountryDB countryDB = new CountryDB(this);
        SQLiteDatabase sqLiteDatabase = countryDB.getWritableDatabase();
        // The first argument true makes this a DISTINCT query; null columns selects every column,
        // including the three id and three name columns read below.
        Cursor cursor = sqLiteDatabase.query(true, CountryDB.countryDB, null, where, args, null, null, null, null);

        cursor.moveToFirst();

        int cursorCount = cursor.getCount();

        // An empty result goes to the else branch, which still sets an empty adapter so the
        // previous step's rows are cleared.
        if (cursorCount >= 1) {
            cursor.moveToFirst();
            String name_en, name_ar, name_fr;

            for (int i = 0; i < cursorCount; i++) {

                int countryIdIndex = cursor.getColumnIndex("country_id");
                int cityIdIndex = cursor.getColumnIndex("city_id");
                int areaIdIndex = cursor.getColumnIndex("area_id");
                int nameEnIndex = cursor.getColumnIndex("name_en");
                int nameFrIndex = cursor.getColumnIndex("name_fr");
                int nameArIndex = cursor.getColumnIndex("name_ar");

                name_en = cursor.getString(nameEnIndex);
                name_ar = cursor.getString(nameArIndex);
                name_fr = cursor.getString(nameFrIndex);

                // The id column follows type, so ids always holds the id for this level, matching
                // the column that the next level's query filters on.
                if (TextUtils.equals(type, "country")) {
                    ids.add(cursor.getString(countryIdIndex));
                }

                else if (TextUtils.equals(type, "city"))
                    ids.add(cursor.getString(cityIdIndex));

                else
                    ids.add(cursor.getString(areaIdIndex));

                // Example: with lang "fr", names.add(name_fr); with "ar", or a code that is
                // neither "en" nor "fr", the Arabic name is added.
                if (TextUtils.equals(lang, "en"))
                    names.add(name_en);

                else if (TextUtils.equals(lang, "fr"))
                    names.add(name_fr);

                else
                    names.add(name_ar);

                // Steps forward one row on each pass; the loop count comes from getCount, so the
                // last call moves past the final row.
                cursor.moveToNext();
            }

            // The new adapter replaces the previous step's list. The listener captures type, names
            // and ids, so a click at position i reads the same row that the list shows.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.tv_checkbox, names);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Each branch saves the clicked row index for checkSavedRow and writes the
                    // chosen name and id. Country and city also write both values to preferences
                    // right away.
                    if (TextUtils.equals(type, "country")) {

                        dataModel.setCountryCheckNo(i);
                        preference.setmCountry(names.get(i));
                        preference.setmCountryId(ids.get(i));
                        dataModel.setSelected_country(names.get(i));
                        dataModel.setSelected_country_id(ids.get(i));
                    }

                    else if (TextUtils.equals(type, "city")) {

                        dataModel.setCityCheckNo(i);
                        dataModel.setSelected_city(names.get(i));
                        dataModel.setSelected_city_id(ids.get(i));
                        preference.setmCity(names.get(i));
                        preference.setmCityId(ids.get(i));

                    }

                    else {

                        // For areas only the name goes to preferences now; the id stays in
                        // dataModel until the apply button saves it at step 5.
                        dataModel.setAreaCheckNo(i);
                        dataModel.setSelected_area(names.get(i));
                        dataModel.setSelected_area_id(ids.get(i));
                        preference.setmArea(names.get(i));
                    }
                }
            });

            // The database resources are closed after the adapter and listener are set, because
            // the listener reads only the names and ids lists, not the cursor.
            countryDB.close();
            cursor.close();
            sqLiteDatabase.close();

        } else {

            // No rows can be clicked in an empty list, so the listener left over from the previous
            // step is never reached here.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.tv_checkbox, names);
            listView.setAdapter(arrayAdapter);

            countryDB.close();
            cursor.close();
            sqLiteDatabase.close();
            new Echo(this, "Cursor < 1");
        }
    }

    private Boolean checkFieldsInput(String emailStr, String phoneStr, String message) {

        return true;
    }

    /**
     * Takes "En", "Fr" or any other value (treated as "Ar"). It maps that to a lowercase code,
     * stores the code in currentLanguage, preferences and the language field, updates the
     * hard-coded texts, then applies a Locale to the base context's resources.
     */
    private void setLanguageForApp(String text) {

        final String converted_lang;
        // java.util.Locale lowercases the language argument, so "Fr" gives the same locale as
        // "fr".
        final Locale myLocale = new Locale(text);

        if (TextUtils.equals(text, "En")) {
            converted_lang = "en";
            currentLanguage = "en";
            preference.setmLanguage("en");
        } else if (TextUtils.equals(text, "Fr")) {
            converted_lang = "fr";
            currentLanguage = "fr";
            preference.setmLanguage("fr");
        } else {
            converted_lang = "ar";
            currentLanguage = "ar";
            preference.setmLanguage("ar");
        }

        // Relabels the apply button, message and title right away, without waiting for the next
        // call to showStep.
        updateTexts(converted_lang);

        // Later calls to loadCountries, loadCities and loadAreas pass this field, so list names
        // follow the language just chosen.
        language = currentLanguage;

        // A new Configuration holding only this locale is applied, so later resource lookups
        // through the base context use the chosen language.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Sets three fixed strings for the chosen language; any code other than "en" or "fr" gets the
     * Arabic set.
     */
    @SuppressLint("SetTextI18n")
    void updateTexts(String lang) {

        if (TextUtils.equals(lang, "en")) {

            applyButton.setText("CONTINUE");
            selectMessage.setText("CHOOSE YOUR LANGUAGE");
            titleView.setText("PLEASE CHOOSE TO CONTINUE");
        }

        else if (TextUtils.equals(lang, "fr")) {

            applyButton.setText("CONTINUER");
            selectMessage.setText("CHOISISSEZ VOTRE LANGUE");
            titleView.setText("S'IL VOUS PLAÎT CHOISIR POUR CONTINUER");
        }

        else {

            applyButton.setText("متابعة");
            selectMessage.setText("اختيار اللغة");
            titleView.setText("من فضلك اختر للمتابعة");
        }
    }

    /**
     * Sets the step's prompt in the language stored in preferences. That value matches the
     * language field after setLanguageForApp, because both are written there. The local variable
     * hides the field of the same name.
     */
    @SuppressLint("SetTextI18n")
    private void selectTextChange(int i) {

        String language = preference.getmLanguage();

        switch (i) {

            case 1:

                if (TextUtils.equals(language, "en"))
                    selectMessage.setText("SELECT YOUR LANGUAGE");

                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("CHOISISSEZ VOTRE LANGUE");

                else
                    selectMessage.setText("اختيار اللغة");
                break;


            case 2:

                if (TextUtils.equals(language, "en"))
                    selectMessage.setText("SELECT YOUR COUNTRY");

                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("CHOISISSEZ VOTRE COUNTRY");

                else
                    selectMessage.setText("اختيار الدولة");

                break;

            case 3:

                if (TextUtils.equals(language, "en"))
                    selectMessage.setText("SELECT YOUR CITY");

                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("CHOISISSEZ VOTRE CITY");

                else
                    selectMessage.setText("اختيار المدينة");

                break;

            case 4:

                if (TextUtils.equals(language, "en"))
                    selectMessage.setText("SELECT YOUR AREA");

                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("CHOISISSEZ VOTRE AREA");

                else
                    selectMessage.setText("اختيار المنطقة");

                break;

            case 5:

                if (TextUtils.equals(language, "en"))
                    selectMessage.setText("PLEASE FILL THE BELOW (OPTIONAL)");

                else if (TextUtils.equals(language, "fr"))
                    selectMessage.setText("S'IL VOUS PLAÎT REMPLIR LE CI-DESSOUS (FACULTATIF)");

                else
                    selectMessage.setText("من فضلك املأ الخانات التالية (اختياري)");

                break;
        }
    }

    /**
     * Steps already passed show the tick_mark string and the current step shows its number.
     * Example for step 3: btn1 and btn2 show a tick, btn3 shows _3 and btn4 shows _4. Buttons that
     * a case does not name keep their previous text.
     */
    private void btnsText(int i) {

        switch (i) {

            case 1:
                btn1.setText(getResources().getString(R.string._1));
                break;

            case 2:
                btn1.setText(getResources().getString(R.string.tick_mark));
                btn2.setText(getResources().getString(R.string._2));
                btn3.setText(getResources().getString(R.string._3));
                break;

            case 3:
                btn1.setText(getResources().getString(R.string.tick_mark));
                btn2.setText(getResources().getString(R.string.tick_mark));
                btn3.setText(getResources().getString(R.string._3));
                btn4.setText(getResources().getString(R.string._4));
                break;

            case 4:
                btn1.setText(getResources().getString(R.string.tick_mark));
                btn2.setText(getResources().getString(R.string.tick_mark));
                btn3.setText(getResources().getString(R.string.tick_mark));
                btn4.setText(getResources().getString(R.string._4));
                break;

            case 5:
                btn1.setText(getResources().getString(R.string.tick_mark));
                btn2.setText(getResources().getString(R.string.tick_mark));
                btn3.setText(getResources().getString(R.string.tick_mark));
                btn4.setText(getResources().getString(R.string.tick_mark));
                break;
        }
    }

    /**
     * The current step's button gets colorPrimary text and every other indicator gets white.
     * Example: step 4 colours btn4 and whitens btn1, btn2, btn3 and btn5.
     */
    private void btnsColor(int i) {

        switch (i) {

            case 1:
                btn1.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn2.setTextColor(getResources().getColor(R.color.white));
                btn3.setTextColor(getResources().getColor(R.color.white));
                btn4.setTextColor(getResources().getColor(R.color.white));
                btn5.setTextColor(getResources().getColor(R.color.white));
                break;

            case 2:
                btn1.setTextColor(getResources().getColor(R.color.white));
                btn2.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn3.setTextColor(getResources().getColor(R.color.white));
                btn4.setTextColor(getResources().getColor(R.color.white));
                btn5.setTextColor(getResources().getColor(R.color.white));
                break;

            case 3:
                btn1.setTextColor(getResources().getColor(R.color.white));
                btn2.setTextColor(getResources().getColor(R.color.white));
                btn3.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn4.setTextColor(getResources().getColor(R.color.white));
                btn5.setTextColor(getResources().getColor(R.color.white));
                break;

            case 4:
                btn1.setTextColor(getResources().getColor(R.color.white));
                btn2.setTextColor(getResources().getColor(R.color.white));
                btn3.setTextColor(getResources().getColor(R.color.white));
                btn5.setTextColor(getResources().getColor(R.color.white));
                btn4.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;

            case 5:
                btn1.setTextColor(getResources().getColor(R.color.white));
                btn2.setTextColor(getResources().getColor(R.color.white));
                btn3.setTextColor(getResources().getColor(R.color.white));
                btn4.setTextColor(getResources().getColor(R.color.white));
                btn5.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    /**
     * The current step's button gets the transparentz background. The other buttons get
     * colorPrimary or a green drawable with rounded corners, and which drawable is used depends on
     * where the button sits next to the current one.
     */
    private void btnsBackground(int i) {

        switch (i) {

            case 1:
                btn1.setBackgroundColor(getResources().getColor(R.color.transparentz));
                btn2.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                btn3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;

            case 2:
                btn1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                btn2.setBackgroundColor(getResources().getColor(R.color.transparentz));
                btn3.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                btn4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;

            case 3:
                btn1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                btn2.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                btn3.setBackgroundColor(getResources().getColor(R.color.transparentz));
                btn4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                btn5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;

            case 4:
                btn1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                btn2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn3.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                btn4.setBackgroundColor(getResources().getColor(R.color.transparentz));
                btn5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl_tr));
                break;

            case 5:
                btn1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                btn2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                btn5.setBackgroundColor(getResources().getColor(R.color.transparentz));
                break;
        }
    }

    /**
     * Marks the row clicked on an earlier visit, using the index kept in dataModel. It only
     * changes the visible check: showStep has already reset the matching id to "0", so the apply
     * button still waits for a new click. A stored index of 0 counts as no saved row, and step 5
     * has no list, so it has no case here.
     */
    private void checkSavedRow(int i) {

        switch (i) {

            case 1:

                // Runs after showLanguageList has set the new adapter, so the index refers to rows
                // in the language list.
                if (dataModel.getLangCheckNo() != 0)
                    listView.setItemChecked(dataModel.getLangCheckNo(), true);

                break;

            case 2:

                if (dataModel.getCountryCheckNo() != 0) {
                    new Echo(this, "check no is= " + dataModel.getCountryCheckNo());
                    listView.setItemChecked(dataModel.getCountryCheckNo(), true);
                }
                break;

            case 3:

                if (dataModel.getCityCheckNo() != 0) {
                    listView.setItemChecked(dataModel.getCityCheckNo(), true);
                }
                break;


            case 4:

                if (dataModel.getAreaCheckNo() != 0)
                    listView.setItemChecked(dataModel.getAreaCheckNo(), true);

                break;
        }
    }
}
