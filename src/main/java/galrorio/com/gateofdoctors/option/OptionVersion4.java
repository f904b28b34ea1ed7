/*
 * Runs a four-step first-launch setup wizard: choose a language, then a country, then a city, then
 * optionally enter a phone and email. The field step holds the current page. Apply checks that
 * page's selection and moves on through goToStep, which resets that page's choice, loads its
 * content and restyles the four step-indicator buttons. Country and city lists are read from a
 * local SQLite table by loadOptions, whose click listeners record choices in OptionDataModels and
 * SharedPreference_DataModel. Confirming step 4 stores the contact data and city id and opens
 * HomeActivity, and onCreate skips the wizard when a city id other than "0" is already stored.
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

/**
 * All step methods dereference the view fields, so bindViews must run before any of them, as
 * onCreate does.
 */
public class OptionVersion4 extends AppCompatActivity{

    TextView titleView,selectMessageView;
    Button languageButton, countryButton, cityButton, contactButton,applyButton,backButton;

    TextInputLayout phoneInputLayout,email_inputLayout;
    EditText phoneEditText,email_editText;

    ListView listView;

    /**
     * Holds the current picks and row positions; a country or city id of "0" means nothing is
     * picked yet, which Apply checks on steps 2 and 3.
     */
    OptionDataModels dataModel;
    /**
     * Current page, 1 to 4. Apply increments it and Back decrements it, and goToStep handles only
     * these four values.
     */
    int step = 1;

    /**
     * Stays "none" until a language row is tapped; goToStep(1) resets it, so Apply on step 1 needs
     * a fresh tap.
     */
    String selectedLanguage = "none";
    /**
     * Language code that loadOptions uses to choose the name column. It starts as the stored
     * preference and is replaced on every language tap.
     */
    String appliedLanguage;

    SharedPreference_DataModel preference;

    /**
     * Looks up every view and installs the Apply and Back handlers, which both drive goToStep
     * through the shared step field.
     */
    void bindViews(){
        applyButton = findViewById(R.id.opver4_edit_btn_applay);
        backButton = findViewById(R.id.opver4_edit_btn_back);

        languageButton = findViewById(R.id.opver4_edit_btn_1);
        countryButton = findViewById(R.id.opver4_edit_btn_2);
        cityButton = findViewById(R.id.opver4_edit_btn_3);
        contactButton = findViewById(R.id.opver4_edit_btn_4);

        phoneInputLayout = findViewById(R.id.opver4_input_layout_phone);
        email_inputLayout = findViewById(R.id.opver4_input_layout_email);

        phoneEditText = findViewById(R.id.opver4_input_phone);
        email_editText = findViewById(R.id.opver4_input_email);

        selectMessageView = findViewById(R.id.opver4_edit_tv_select_message);

        listView = findViewById(R.id.opver4_edit_lv_list);
        // Single choice mode keeps at most one row checked, matching the one country or city the
        // model stores.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titleView = findViewById(R.id.opver4_edit_tv_title);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case shows a toast and returns if its page's choice is missing; a break
                // falls through to step++ below. For example, on step 2 with the country id still
                // "0", step stays 2.
                switch (step){
                    case 1:
                        if (TextUtils.equals(selectedLanguage,"none")){
                            Toast.makeText(OptionVersion4.this,getResources()
                                    .getString(R.string.please_choose_lang),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 2:
                        // goToStep(2) resets this id to "0", so a country must be tapped during
                        // the current visit to the page.
                        if (TextUtils.equals(dataModel.getSelected_country_id(),"0")){
                            Toast.makeText(OptionVersion4.this,getResources()
                                    .getString(R.string.please_select_country),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 3:
                        if (TextUtils.equals(dataModel.getSelected_city_id(),"0")){
                            Toast.makeText(OptionVersion4.this,getResources()
                                    .getString(R.string.please_select_city),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 4:
                        // Both fields are stored as typed, empty strings included, since this page
                        // is optional.
                        String email    = email_editText.getText().toString();
                        String phone    = phoneEditText.getText().toString();
                        // The user id is the current time in milliseconds written as decimal text.
                        String userId   = String.valueOf(System.currentTimeMillis());

                        preference.setMphone(phone);
                        preference.setmEmail(email);
                        preference.setUser_id(userId);
                        // The city id, which marks the setup done, is stored only now.
                        preference.setmCityId(dataModel.getSelected_city_id());

                        startActivity(new Intent(OptionVersion4.this,HomeActivity.class));
                        // Finished, so Back from the home screen does not return to the wizard.
                        finish();
                        return;

                    // Case 4 returns before step++, so step never passes 4 and this branch only
                    // guards unknown values.
                    default:
                        return;
                }

                // Advances only after the case above let the selection through.
                step++;
                goToStep(step);

            }
        });

        // Hidden on step 1 because there is no earlier page.
        backButton.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Step 1 and step 4 both hide Back, so this check keeps step from falling below 1
                // or leaving the contact page.
                if (backButton.getVisibility() == View.VISIBLE){
                    step --;
                    goToStep(step);
                }
            }
        });
    }

    /**
     * Restyles the four indicator buttons: the current step's button gets a transparent background
     * and the others get colorPrimary or a rounded green drawable. Values outside 1 to 4 change
     * nothing.
     */
    private void btnsBackground(int step){
        switch (step){
            case 1:
                languageButton.setBackgroundColor(getResources().getColor(R.color.transparentz));
                countryButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                cityButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                contactButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;

            case 2:
                languageButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                countryButton.setBackgroundColor(getResources().getColor(R.color.transparentz));
                cityButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                contactButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;

            case 3:
                languageButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                countryButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                cityButton.setBackgroundColor(getResources().getColor(R.color.transparentz));
                contactButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl_tr));
                break;

            case 4:
                languageButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                countryButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                cityButton.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                contactButton.setBackgroundColor(getResources().getColor(R.color.transparentz));
                break;
        }
    }

    /**
     * Gives the current step's button colorPrimary text and the other three white text.
     */
    private void btnsColor(int step){

        switch (step){
            case 1:
                languageButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                countryButton.setTextColor(getResources().getColor(R.color.white));
                cityButton.setTextColor(getResources().getColor(R.color.white));
                contactButton.setTextColor(getResources().getColor(R.color.white));
                break;

            case 2:
                languageButton.setTextColor(getResources().getColor(R.color.white));
                countryButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                cityButton.setTextColor(getResources().getColor(R.color.white));
                contactButton.setTextColor(getResources().getColor(R.color.white));
                break;

            case 3:
                languageButton.setTextColor(getResources().getColor(R.color.white));
                countryButton.setTextColor(getResources().getColor(R.color.white));
                cityButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                contactButton.setTextColor(getResources().getColor(R.color.white));
                break;

            case 4:
                languageButton.setTextColor(getResources().getColor(R.color.white));
                countryButton.setTextColor(getResources().getColor(R.color.white));
                cityButton.setTextColor(getResources().getColor(R.color.white));
                contactButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    /**
     * Finished steps show a tick mark and the current and later steps show their number. Step 1
     * resets only the language button, so the others keep their last text.
     */
    private void btnsText(int step){
        switch (step){
            case 1:
                languageButton.setText(getResources().getString(R.string._1));
                break;

            case 2:
                languageButton.setText(getResources().getString(R.string.tick_mark));
                countryButton.setText(getResources().getString(R.string._2));
                cityButton.setText(getResources().getString(R.string._3));
                break;

            case 3:
                languageButton.setText(getResources().getString(R.string.tick_mark));
                countryButton.setText(getResources().getString(R.string.tick_mark));
                cityButton.setText(getResources().getString(R.string._3));
                contactButton.setText(getResources().getString(R.string._4));
                break;

            case 4:
                languageButton.setText(getResources().getString(R.string.tick_mark));
                countryButton.setText(getResources().getString(R.string.tick_mark));
                cityButton.setText(getResources().getString(R.string.tick_mark));
                contactButton.setText(getResources().getString(R.string._4));
                break;
        }
    }

    /**
     * Reads the row position stored for the step. Only step 2 acts on it, by constructing an Echo
     * with the country position.
     */
    private void checkSavedRow(int step){
        switch (step){
            case 1:
                if (dataModel.getLangCheckNo() != 0){

                }

                break;

            case 2:
                if (dataModel.getCountryCheckNo() != 0){
                    new Echo(OptionVersion4.this,
                            "check no is= " + dataModel.getCountryCheckNo());
                }

                break;

            case 3:
                if (dataModel.getCityCheckNo() != 0){
                }

                break;

            case 4:
                if (dataModel.getAreaCheckNo() != 0){

                }

                break;
        }
    }
    @SuppressLint("SetTextI18n")
    private void selectTextChange(int step){
        String lang = preference.getmLanguage();

        switch (step){
                case 1:

                    if (TextUtils.equals(lang,"en")){
                        selectMessageView.setText("SELECT YOUR LANGUAGE");
                    } else if (TextUtils.equals(lang,"fr")){
                        selectMessageView.setText("CHOISISSEZ VOTRE LANGUE");
                    } else {
                        selectMessageView.setText("اختيار اللغة");
                    }
                    break;

                case 2:
                    if (TextUtils.equals(lang,"en")){
                        selectMessageView.setText("SELECT YOUR COUNTRY");
                    } else if (TextUtils.equals(lang,"fr")){
                        selectMessageView.setText("CHOISISSEZ VOTRE COUNTRY");
                    } else {
                        selectMessageView.setText("اختيار الدولة");
                    }
                    break;

                case 3:
                    if (TextUtils.equals(lang,"en")){
                        selectMessageView.setText("SELECT YOUR CITY");
                    } else if (TextUtils.equals(lang,"fr")){
                        selectMessageView.setText("CHOISISSEZ VOTRE CITY");
                    } else {
                        selectMessageView.setText("اختيار المدينة");
                    }
                    break;

                case 4:
                    if (TextUtils.equals(lang,"en")){
                        selectMessageView.setText("PLEASE FILL THE BELOW (OPTIONAL)");
                    } else if (TextUtils.equals(lang,"fr")){
                        selectMessageView.setText("S'IL VOUS PLAÎT REMPLIR LE CI-DESSOUS (FACULTATIF)");
                    } else {
                        selectMessageView.setText("من فضلك املأ الخانات التالية (اختياري)");
                    }
                    break;
        }
    }

    /**
     * Maps the tapped label to a two-letter code, stores it in preferences, relabels the screen
     * and updates the base context's resource configuration.
     */
    private void setLanguageForApp(String langText){
        // change language of locale
        String lang;
        Locale myLocale = new Locale(langText);

        // The comparison is case-sensitive: "En" matches here, but "en" would fall through to the
        // Arabic branch.
        if (TextUtils.equals(langText,"En")){
            selectedLanguage = "en";
            lang = "en";
            preference.setmLanguage(lang);
        } else if (TextUtils.equals(langText,"Fr")){
            selectedLanguage = "fr";
            lang = "fr";
            preference.setmLanguage(lang);
        } else {
            selectedLanguage = "ar";
            lang = "ar";
            preference.setmLanguage(lang);
        }

        // The static texts are set directly in code, so the screen changes as soon as a row is
        // tapped.
        applyLanguageTexts(lang);

        // loadCountries and loadCities read appliedLanguage later, so this tap decides which name
        // column fills their lists.
        appliedLanguage = selectedLanguage;

        // The updated configuration affects resources looked up afterwards, such as the toast
        // strings fetched with getString.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden view's space in the layout while the list and
     * the form take turns.
     */
    private void showList(){
        listView.setVisibility(View.VISIBLE);
        phoneInputLayout.setVisibility(View.INVISIBLE);
        email_inputLayout.setVisibility(View.INVISIBLE);
    }

    private void showEmailAndPhoneForm(){
        // hide list view
        listView.setVisibility(View.INVISIBLE);

        // display phone and email inputs
        phoneInputLayout.setVisibility(View.VISIBLE);
        email_inputLayout.setVisibility(View.VISIBLE);

        // Makes the email field focusable once the form is shown.
        email_inputLayout.setFocusable(true);
        email_editText.setFocusable(true);
    }

    @SuppressLint("SetTextI18n")
    void applyLanguageTexts(String lang){
        if (TextUtils.equals(lang,"en")){
            applyButton.setText("CONTINUE");
            selectMessageView.setText("CHOOSE YOUR LANGUAGE");
            titleView.setText("PLEASE CHOOSE TO CONTINUE");
        } else if (TextUtils.equals(lang,"fr")){
            applyButton.setText("CONTINUER");
            selectMessageView.setText("CHOISISSEZ VOTRE LANGUE");
            titleView.setText("S'IL VOUS PLAÎT CHOISIR POUR CONTINUER");
        } else {
            titleView.setText("من فضلك اختر للمتابعة");
            applyButton.setText("متابعة");
            selectMessageView.setText("اختيار اللغة");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_option_ver4);

        // setLayoutDirection exists from API 17. Forcing left-to-right keeps the layout unmirrored
        // even when Arabic is chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        preference = new SharedPreference_DataModel(OptionVersion4.this);

        // Used until a language row is tapped, which replaces it in setLanguageForApp.
        appliedLanguage = preference.getmLanguage();

        dataModel = new OptionDataModels();

        // Views are bound before the redirect check. finish() does not return from onCreate, so
        // showLanguageList still runs afterwards.
        bindViews();

        redirectIfCityChosen();
        showLanguageList();
    }

    // skip the setup when a city was already chosen
    void redirectIfCityChosen(){
        // Setup counts as done when the stored id is anything other than exactly "0", null
        // included, because TextUtils.equals(null, "0") is false.
        String city_id = preference.getmCityId();

        // A stored city id other than "0" means setup was done before. The city id is written
        // when step 4 is confirmed.
        if (!TextUtils.equals(city_id,"0")){
            startActivity(new Intent(OptionVersion4.this,HomeActivity.class));
            finish();
        }
    }

    /**
     * Shows the three language labels. A tap stores the row position and maps the label to "En",
     * "Fr" or "Ar" for setLanguageForApp.
     */
    void showLanguageList(){
        String languages [] = new String[]{"English","French","عربي"};
        ArrayAdapter<String > adapter = new ArrayAdapter<String>(
                OptionVersion4.this,
                R.layout.tv_checkbox,languages);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dataModel.setLangCheckNo(position);

                // Matching is by label text, so the last else catches the third label and any
                // renamed entry.
                if (TextUtils.equals(languages[position],"English")){
                    setLanguageForApp("En");

                } else if (TextUtils.equals(languages[position],"French")){
                    setLanguageForApp("Fr");
                } else {
                    setLanguageForApp("Ar");
                }
            }
        });

    }

    /**
     * Each case resets that page's choice before loading its content, then sets Back visibility
     * and refreshes the prompt and indicator buttons.
     */
    void goToStep(int step){
        switch (step){
            case 1:
                // Resetting here means that coming back to step 1 requires a new language tap
                // before Apply proceeds.
                selectedLanguage = "none";
                showLanguageList();
                backButton.setVisibility(View.INVISIBLE);
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                break;

            case 2:
                // Clearing the id before loading means returning from step 3 drops the earlier
                // country, and Apply waits for a new tap.
                dataModel.setSelected_country_id("0");
                loadCountries();
                backButton.setVisibility(View.VISIBLE);
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                break;

            case 3:
                // The cities loaded belong to the current country id, which step 2's check kept
                // from being "0".
                dataModel.setSelected_city_id("0");
                loadCities(dataModel.getSelected_country_id());
                backButton.setVisibility(View.VISIBLE);
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                // The list becomes visible again here because step 4 hides it behind the contact
                // form.
                showList();
                break;

            case 4:
                // Back is hidden on step 4, so the contact page cannot return to city selection.
                showEmailAndPhoneForm();
                backButton.setVisibility(View.INVISIBLE);
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                break;
        }
    }

    void loadCountries(){
        // The "0" parent id is not used by the country query.
        loadOptions("0",appliedLanguage,"country");
    }

    void loadCities(String country_id){
        loadOptions(country_id,appliedLanguage,"city");
    }

    /**
     * Queries rows of one data type, builds parallel name and id lists, shows the names and
     * installs a listener that records the tapped row. Only the country and city types fill the
     * model fields the wizard checks.
     */
    void loadOptions(final String parent_id, final String language, final String dataType){
        String whereClause = "";
        String [] whereArgs = null;

        if (TextUtils.equals(dataType,"country")){
            new Echo(OptionVersion4.this,"Data Type Country");

            // Countries are filtered by type only, so every country row is listed whatever
            // parent_id is.
            whereClause = "data_type=?";
            whereArgs = new String []{"country"};
        } else if (TextUtils.equals(dataType,"city")){
            new Echo(OptionVersion4.this,"Data Type City");

            whereClause = "country_id=? AND data_type=?";
            whereArgs = new String []{parent_id,"city"};
        } else {
            new Echo(OptionVersion4.this,"Data Type Area");

            whereClause = "city_id=? AND data_type=?";
            whereArgs = new String []{parent_id,"area"};
        }


        // Kept parallel: adapter position p names the row whose id is id_list.get(p). Both are
        // final so the listener can read them after this method returns.
        final List<String> list     = new ArrayList<>();
        final List<String> id_list  = new ArrayList<>();

        CountryDB db = new CountryDB(OptionVersion4.this);
        SQLiteDatabase database = db.getWritableDatabase();

        // With distinct set and all columns selected, only rows identical in every column are
        // collapsed.
        final Cursor cursor = database.query(true,CountryDB.countryDB,null,
                whereClause,
                whereArgs,
                null, null, null, null);

        cursor.moveToFirst();
        int count   = cursor.getCount();

        // With no rows, the else branch installs an empty adapter so the previous page's items are
        // not left on screen.
        if (count >= 1){
            cursor.moveToFirst();

            for (int i = 0; i < count; i++){

                // Index lookups give the same values on every pass; a column missing from the
                // table yields -1.
                final int country_idIndex   = cursor.getColumnIndex("country_id");
                final int city_idIndex      = cursor.getColumnIndex("city_id");
                final int area_idIndex      = cursor.getColumnIndex("area_id");

                final int nameEnIndex       = cursor.getColumnIndex("name_en");
                final int nameFrIndex       = cursor.getColumnIndex("name_fr");
                final int nameArIndex       = cursor.getColumnIndex("name_ar");

                // All three names are read, but only the one for the current language is kept
                // below.
                String en_name  = cursor.getString(nameEnIndex);
                String ar_name  = cursor.getString(nameArIndex);
                String fr_name  = cursor.getString(nameFrIndex);

                // add id's
                if (TextUtils.equals(dataType,"country")){
                    id_list.add(cursor.getString(country_idIndex));
                } else if (TextUtils.equals(dataType,"city")){
                    id_list.add(cursor.getString(city_idIndex));
                } else {
                    id_list.add(cursor.getString(area_idIndex));
                }

                // add names
                if (TextUtils.equals(language,"en")){
                    list.add(en_name);
                } else if (TextUtils.equals(language,"fr")){
                    list.add(fr_name);
                } else {
                    list.add(ar_name);
                }

                cursor.moveToNext();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.tv_checkbox,
                    list);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (TextUtils.equals(dataType,"country")){
                        dataModel.setCountryCheckNo(position);

                        // The country is saved to preferences at once, while the city id waits for
                        // step 4.
                        preference.setmCountry(list.get(position));
                        preference.setmCountryId(id_list.get(position));

                        dataModel.setSelected_country(list.get(position));
                        dataModel.setSelected_country_id(id_list.get(position));
                    } else if (TextUtils.equals(dataType,"city")){
                        dataModel.setCityCheckNo(position);

                        dataModel.setSelected_city(list.get(position));
                        dataModel.setSelected_city_id(id_list.get(position));

                        // save it in preference; the city id waits for step 4, since a non-"0"
                        // one makes redirectIfCityChosen and the splash skip the wizard.
                        preference.setmCity(list.get(position));
                    } else {
                        // Area taps store the position and name in the model and save the name and
                        // id to preferences at once.
                        dataModel.setAreaCheckNo(position);

                        dataModel.setSelected_area(list.get(position));

                        //save it in preference
                        preference.setmArea(list.get(position));
                        preference.setmAreaId(id_list.get(position));
                    }
                }
            });

            // The listener reads only list and id_list, never the cursor, so closing it before any
            // tap leaves taps working.
            db.close();
            cursor.close();
            database.close();

        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.tv_checkbox,
                    list);
            listView.setAdapter(adapter);

            db.close();
            cursor.close();
            database.close();
            // An empty result shows no error to the user; only an Echo is constructed with the
            // message.
            new Echo(OptionVersion4.this,"Cursor < 1");
        }

    }
}
