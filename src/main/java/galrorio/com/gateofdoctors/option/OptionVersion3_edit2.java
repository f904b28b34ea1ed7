/*
 * Runs a five-step settings screen: pick a language, then a country, a city and an area read from
 * the local CountryDB table, then an optional email and phone. At the end it writes everything to
 * SharedPreference_DataModel and opens HomeActivity. onCreate copies the saved choices into an
 * OptionDataModels object, which then holds the working state that every step reads and every list
 * tap updates. The apply button checks the current step before it advances currentStep and calls
 * showStep, which rebuilds the list and the step bar; the back button steps down again. Nothing
 * reaches the preferences until apply is pressed on step 5.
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

public class OptionVersion3_edit2 extends AppCompatActivity {

    Button applyButton;
    Button backButton;
    Button stepButton1;
    Button stepButton2;
    Button stepButton3;
    Button stepButton4;
    Button stepButton5;
    TextView selectMessage;
    TextView titleView;
    ListView listView;
    /**
     * Language code used to pick the row checked when the language list is built: "en" gives row
     * 0, "fr" gives row 1, and anything else, null included, gives the Arabic row 2.
     */
    String language;
    /**
     * Code that loadList uses to pick the name column. It starts as the sentinel "none", which the
     * step-1 check rejects, but updateTexts in onCreate overwrites it with the saved code, so a
     * stored language lets step 1 pass without a new tap.
     */
    String selectedLanguage = "none";


    /**
     * Working copy of all choices. An id of "0" means nothing is chosen, and the check numbers are
     * list positions used to re-check rows when a step is shown again.
     */
    OptionDataModels dataModel;
    SharedPreference_DataModel preferences;



    /**
     * Step now shown, from 1 to 5. Only the apply and back handlers change it, and each change is
     * followed by showStep.
     */
    int currentStep=1;
    TextInputLayout phoneLayout;
    TextInputLayout emailLayout;
    EditText phoneInput;
    EditText emailInput;


    /**
     * Looks up every view in the layout set in onCreate and wires the two navigation buttons, so
     * it must run after setContentView and before any method that touches these fields.
     */
    void bindViews(){

        applyButton = (Button) findViewById(R.id.opver3_edit_btn_applay);
        backButton = (Button) findViewById(R.id.opver3_edit_btn_back);
        stepButton1 = (Button) findViewById(R.id.opver3_edit_btn_1);
        stepButton2 = (Button) findViewById(R.id.opver3_edit_btn_2);
        stepButton3 = (Button) findViewById(R.id.opver3_edit_btn_3);
        stepButton4 = (Button) findViewById(R.id.opver3_edit_btn_4);
        stepButton5 = (Button) findViewById(R.id.opver3_edit_btn_5);
        selectMessage = (TextView) findViewById(R.id.opver3_edit_tv_select_message);
        listView = (ListView) findViewById(R.id.opver3_edit_lv_list);
        // Single choice mode lets setItemChecked mark exactly one row in every list step.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titleView = (TextView) findViewById(R.id.opver3_edit_tv_title);
        phoneLayout = (TextInputLayout) findViewById(R.id.new_option_input_layout_phone);
        emailLayout = (TextInputLayout) findViewById(R.id.new_option_input_layout_email);
        phoneInput = (EditText) findViewById( R.id.new_option_input_phone);
        emailInput = (EditText) findViewById( R.id.new_option_input_email);




        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Steps 1 to 4 only validate here; the choices themselves are already in dataModel
                // from the list click handlers. A break means the step is valid and leads to the
                // increment below.
                switch (currentStep){
                    case  1:
                        // Fails only while selectedLanguage still holds the "none" sentinel.
                        if(TextUtils.equals(selectedLanguage,"none")){
                            Toast.makeText(OptionVersion3_edit2.this, getResources().getString(R.string.please_choose_lang), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case  2:
                        // A country id of "0" means none. Picking a new country also resets the
                        // city and area ids to "0", so steps 3 and 4 then block until both are
                        // chosen again.
                        if(TextUtils.equals(dataModel.getSelected_country_id(),"0")){
                            Toast.makeText(OptionVersion3_edit2.this, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case  3:
                        if(TextUtils.equals(dataModel.getSelected_city_id(),"0")){
                            Toast.makeText(OptionVersion3_edit2.this, "PLEASE SELECT CITY", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case  4:
                       if(TextUtils.equals(dataModel.getSelected_area_id(),"0")){
                            Toast.makeText(OptionVersion3_edit2.this, "PLEASE SELECT AREA", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 5:
                        // Only on the last step are the choices copied into preferences, so
                        // leaving the activity earlier keeps the values saved before.
                        preferences.setmLanguage(dataModel.getLanguage());
                        preferences.setmCountry(dataModel.getSelected_country());
                        preferences.setmCountryId(dataModel.getSelected_country_id());
                        preferences.setmCity(dataModel.getSelected_city());
                        preferences.setmCityId(dataModel.getSelected_city_id());
                        preferences.setmArea(dataModel.getSelected_area());
                        preferences.setmAreaId(dataModel.getSelected_area_id());

                        // Email and phone are saved as typed, empty text included, since this step
                        // is optional and has no check.
                        String email  = emailInput.getText().toString();
                        String phone = phoneInput.getText().toString();
                        preferences.setMphone(phone);
                        preferences.setmEmail(email);
                        new Echo(OptionVersion3_edit2.this,"Country = "+preferences.getmCountry());
                        new Echo(OptionVersion3_edit2.this,"city = "+preferences.getmCity());
                        new Echo(OptionVersion3_edit2.this,"area = "+preferences.getmArea());
                        // finish removes this screen from the back stack, and the return skips the
                        // step increment below.
                        startActivity(new Intent(OptionVersion3_edit2.this, HomeActivity.class));
                        finish();
                        return;
                    default:
                        return;
                }

                // Example: on step 2 with a country picked, the check passes, currentStep becomes
                // 3, and showStep(3) loads the cities of that country.
                currentStep++;
                showStep(currentStep);
            }
        });

        // Hidden at start because the screen opens on step 1; showStep shows it for steps 2 to 5.
        backButton.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step only goes back while the button is shown. Step 1 hides it, which keeps
                // currentStep at 1 or more.
                if(backButton.getVisibility() == View.VISIBLE){
                    currentStep--;
                    showStep(currentStep);
                }
            }
        });

    }




    /**
     * In each step the list is loaded first and checkSavedRow runs after it. Setting a new
     * adapter clears the ListView's checked state, so the reverse order would lose the re-check.
     */
    void showStep(int step){
        // Every case loads its content first, then updates the prompt and the step bar, then
        // re-checks the saved row. The cases differ only in back button visibility and, for steps
        // 4 and 5, in whether the list or the form is visible.
        switch (step){
            case 1:
                showLanguageList();
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                // There is no step before the first, so back is hidden here.
                backButton.setVisibility(View.INVISIBLE);
                break;
            case 2:

                loadCountries();
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                backButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Cities are filtered by the country id held in dataModel, so they follow the
                // latest country tap or, without one, the saved country.
                loadCities(dataModel.getSelected_country_id());
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                checkSavedRow(step);
                backButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                // Areas are filtered by the city id in dataModel, which is "0" right after a new
                // country or city is picked, so that list is then empty until a city is chosen.
                loadAreas(dataModel.getSelected_city_id());
                backButton.setVisibility(View.VISIBLE);


                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);

                checkSavedRow(step);
                // The list is restored and the form hidden because the user may come back here
                // from step 5, where the list was hidden.
                listView.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);

                break;
            case 5:

                // The fields are refilled from the saved preferences each time step 5 is shown, so
                // text typed before going back is replaced by the stored values.
                emailInput.setText(preferences.getmEmail());
                phoneInput.setText(preferences.getMphone());
                showEmailAndPhoneForm();
                selectTextChange(step);
                btnsText(step);
                btnsColor(step);
                btnsBackground(step);
                // checkSavedRow has no case for step 5, so this call changes nothing.
                checkSavedRow(step);
                backButton.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Passes "0" as the parent id because the country query filters only on data_type and does not
     * use it.
     */
    void loadCountries(){
        loadList("0",selectedLanguage,"country");
        new Echo(this,"show counry lang= "+selectedLanguage);
    }


    void loadCities(String countryId){
        loadList(countryId,selectedLanguage,"city");
        new Echo(this,"show city lang= "+selectedLanguage);
    }


    void loadAreas(String selectedCityId){
        loadList(selectedCityId,selectedLanguage,"area");
        new Echo(this,"show area lang= "+selectedLanguage);
    }



    /**
     * Fills the list with the three fixed language labels and checks the row for the current
     * language code. Its click handler records the row and switches the language at once, so the
     * texts change before the user presses continue.
     */
    void showLanguageList(){


        final String[] languages = {"English","French","عربي"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.tv_checkbox,languages);
        listView.setAdapter(adapter);


        if(TextUtils.equals(language,"en")){
            listView.setItemChecked(0,true);
        }
        else if(TextUtils.equals(language,"fr")){
            listView.setItemChecked(1,true);
        }
        else{
            listView.setItemChecked(2,true);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so checkSavedRow can re-check this row when the user comes back to step 1.
                dataModel.setLangCheckNo(position);

                // The match is on the label text, so the labels in the array and these comparisons
                // must change together. The mixed-case codes passed on are turned into lowercase
                // codes by setLanguageForApp.
                if(TextUtils.equals(languages[position],"English")){
                    setLanguageForApp("En");

                }
                else if(TextUtils.equals(languages[position],"French")){
                    setLanguageForApp( "Fr");

                }
                else{
                    setLanguageForApp( "Ar");

                }
            }
        });
    }


    /**
     * Re-checks the row saved for the step after its list has been loaded. Position 0 is skipped,
     * so a choice of the first row relies on the check already made by showLanguageList or
     * loadList.
     */
    private void checkSavedRow(int step){
        switch (step){
            case 1:
                if(dataModel.getLangCheckNo() != 0) {
                    listView.setItemChecked(dataModel.getLangCheckNo(),true);
                }
                break;
            case 2:
                if(dataModel.getCountryCheckNo() != 0) {
                    new Echo(this,"check no is= "+dataModel.getCountryCheckNo());
                    listView.setItemChecked(dataModel.getCountryCheckNo(),true);
                }
                break;
            case 3:
                if(dataModel.getCityCheckNo() != 0){
                    listView.setItemChecked(dataModel.getCityCheckNo(),true);
                }
                break;
            case 4:
                if(dataModel.getAreaCheckNo() != 0){
                    listView.setItemChecked(dataModel.getAreaCheckNo(),true);
                }
                break;
        }
    }



    /**
     * Fills the list with countries, the cities of one country, or the areas of one city, named in
     * listLanguage. Any type other than "country" or "city" is handled as an area.
     */
    void loadList(final String parentId, final String listLanguage, final String type){
        // 5000 means no list item gets checked
        int check=5000;


        CountryDB  countryDb; 							// countryDB Class Object
        SQLiteDatabase sqLiteDatabase;						// SqlDataBase object
        Cursor cr;										// Cursor For Searching/ Calling Database
        String whereClause = null;						// Introduce Where CLause for table
        String[] whereArgs = null;						// Set Arguements for Where Clause
        String rowId="";

        // Countries are filtered by type alone; cities and areas are also filtered by the parent
        // id, given in the same order as the placeholders.
        if(TextUtils.equals(type,"country")){
            new Echo(OptionVersion3_edit2.this,"Data Type Country");
            whereClause = "data_type=?";
            whereArgs = new String[]{"country"};
        }
        else if(TextUtils.equals(type,"city")){
            new Echo(OptionVersion3_edit2.this,"Data Type City");
            whereClause = "country_id=? AND data_type=?";
            whereArgs = new String[]{parentId,"city"};
        }
        else{
            new Echo(OptionVersion3_edit2.this,"Data Type Area");
            whereClause = "city_id=? AND data_type=?";
            whereArgs = new String[]{parentId,"area"};
        }

        // names and ids are filled in cursor order, so a tapped position indexes both lists at the
        // same row.
        final List<String>names = new ArrayList<>();
        final List<String>ids = new ArrayList<>();

        countryDb = new CountryDB(OptionVersion3_edit2.this);
        sqLiteDatabase = countryDb.getWritableDatabase();
        // The first argument asks for distinct rows, and null columns selects every column, which
        // the loop reads by name.
        cr =sqLiteDatabase.query(true,CountryDB.countryDB, null,whereClause,whereArgs, null, null, null, null);
        cr.moveToFirst();
        int count = cr.getCount();
        // With no rows, the else branch below shows an empty list in place of the previous step's
        // items.
        if(count>=1){
            cr.moveToFirst();
            for(int i=0;i<count;i++){
                int countryIdIndex = cr.getColumnIndex("country_id");
                int cityIdIndex = cr.getColumnIndex("city_id");
                int areaIdIndex = cr.getColumnIndex("area_id");

                int nameEnIndex = cr.getColumnIndex("name_en");
                int nameFrIndex = cr.getColumnIndex("name_fr");
                int nameArIndex = cr.getColumnIndex("name_ar");

                String nameEn = cr.getString(nameEnIndex);
                String nameAr = cr.getString(nameArIndex);
                String nameFr = cr.getString(nameFrIndex);
                String whatToCheck="";

                // The id column and the saved name to match depend on the level: country_id for
                // countries, city_id for cities, and area_id for any other type.
                if(TextUtils.equals(type,"country")){
                    whatToCheck = dataModel.getSelected_country();
                     rowId = cr.getString(countryIdIndex);
                }
                else if(TextUtils.equals(type,"city")){
                    whatToCheck = dataModel.getSelected_city();
                    rowId = cr.getString(cityIdIndex);
                }
                else{
                    whatToCheck = dataModel.getSelected_area();
                    rowId = cr.getString(areaIdIndex);
                }

                ids.add(rowId);


                // Only the name in the list language is shown; the other two are kept to match the
                // saved name below. A code other than "en" or "fr" shows Arabic names.
                if(TextUtils.equals(listLanguage,"en")){
                    names.add(nameEn);
                    new Echo(OptionVersion3_edit2.this,"nameEn ="+nameEn);

                }
                else if(TextUtils.equals(listLanguage,"fr")){
                    names.add(nameFr);
                    new Echo(OptionVersion3_edit2.this,"nameFr ="+nameFr);

                }
                else{
                    names.add(nameAr);
                    new Echo(OptionVersion3_edit2.this,"nameAr ="+nameAr);

                }

                new Echo(OptionVersion3_edit2.this,"whatToCheck"+whatToCheck);

                // A row matches when the saved name equals its name in any of the three languages,
                // so a choice saved in English is still found when the list is shown in French or
                // Arabic. If several rows match, the last one wins.
                if(TextUtils.equals(whatToCheck,nameAr)){
                    check=cr.getPosition();
                }
                if(TextUtils.equals(whatToCheck,nameEn)){
                    check=cr.getPosition();
                }
                if(TextUtils.equals(whatToCheck,nameFr)){
                    check=cr.getPosition();
                }

                cr.moveToNext();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(OptionVersion3_edit2.this, R.layout.tv_checkbox,names);
            listView.setAdapter(adapter);


            // 500 marks a selection that was reset after its parent changed
            if(TextUtils.equals(type,"city")){

                // Example: after a new country tap, cityCheckNo is 500, so a city whose name
                // equals the old saved city stays unchecked.
                if(dataModel.getCityCheckNo() == 500){
                    check=5000;
                }

            }
            if(TextUtils.equals(type,"area")){

                if(dataModel.getAreaCheckNo() == 500){
                    check=5000;
                }

            }


            // check holds the cursor position of the match, which equals the list position because
            // rows are added in cursor order.
            if(check != 5000){
                listView.setItemChecked(check,true);
            }


            // The listener captures this call's names, ids and type, so a tap always maps to the
            // list now shown.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A new parent resets its children: choosing a country resets city and area,
                    // and choosing a city resets the area. Only the ids and check numbers change;
                    // the names stay, but loadList then skips the name match because of the 500
                    // marker.
                    if (TextUtils.equals(type, "country")) {
                        dataModel.setSelected_city_id("0");
                        dataModel.setCityCheckNo(500);

                        dataModel.setAreaCheckNo(500);
                        dataModel.setSelected_area_id("0");
                    } else if (TextUtils.equals(type, "city")) {
                        dataModel.setAreaCheckNo(500);
                        dataModel.setSelected_area_id("0");
                    }


                    // The tapped row is stored next. For example, tapping position 2 in the city
                    // list saves names.get(2) and ids.get(2) and sets cityCheckNo to 2.
                    if (TextUtils.equals(type, "country")) {
                        dataModel.setCountryCheckNo(position);
                        dataModel.setSelected_country(names.get(position));
                        dataModel.setSelected_country_id(ids.get(position));
                    } else if (TextUtils.equals(type, "city")) {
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


            // Closed right after the read; the listener uses only the copied lists, not the
            // cursor.
            countryDb.close();
            cr.close();
            sqLiteDatabase.close();
        }
        else {
            // An empty adapter still replaces the old one, so the previous step's rows are not
            // left showing. The earlier click listener stays attached, but with no rows there is
            // nothing to tap.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(OptionVersion3_edit2.this, R.layout.tv_checkbox,names);
            listView.setAdapter(adapter);
            countryDb.close();
            cr.close();
            sqLiteDatabase.close();
            new Echo(OptionVersion3_edit2.this,"Cursor < 1");

        }


    }



    /**
     * Writes tick marks and step numbers on the step bar: buttons before the current step get a
     * tick, and for steps 1 to 4 the current button gets its number back. Each case resets only
     * the buttons that one step forward or back could have changed.
     */
    private void btnsText(int step){
        switch (step){
            case 1:
                stepButton1.setText(getResources().getString(R.string._1));
                break;
            case 2:
                stepButton1.setText(getResources().getString(R.string.tick_mark));
                stepButton2.setText(getResources().getString(R.string._2));
                stepButton3.setText(getResources().getString(R.string._3));
                break;
            case 3:
                stepButton1.setText(getResources().getString(R.string.tick_mark));
                stepButton2.setText(getResources().getString(R.string.tick_mark));
                stepButton3.setText(getResources().getString(R.string._3));
                stepButton4.setText(getResources().getString(R.string._4));
                break;
            case 4:
                stepButton1.setText(getResources().getString(R.string.tick_mark));
                stepButton2.setText(getResources().getString(R.string.tick_mark));
                stepButton3.setText(getResources().getString(R.string.tick_mark));
                stepButton4.setText(getResources().getString(R.string._4));
                break;
            case 5:
                stepButton1.setText(getResources().getString(R.string.tick_mark));
                stepButton2.setText(getResources().getString(R.string.tick_mark));
                stepButton3.setText(getResources().getString(R.string.tick_mark));
                stepButton4.setText(getResources().getString(R.string.tick_mark));
                break;
        }
    }


    /**
     * Shows the current step's label in colorPrimary and every other label in white.
     */
    private void btnsColor(int step){
        switch (step){
            case 1:
                stepButton1.setTextColor(getResources().getColor(R.color.colorPrimary));
                stepButton2.setTextColor(getResources().getColor(R.color.white));
                stepButton3.setTextColor(getResources().getColor(R.color.white));
                stepButton4.setTextColor(getResources().getColor(R.color.white));
                stepButton5.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                stepButton1.setTextColor(getResources().getColor(R.color.white));
                stepButton2.setTextColor(getResources().getColor(R.color.colorPrimary));
                stepButton3.setTextColor(getResources().getColor(R.color.white));
                stepButton4.setTextColor(getResources().getColor(R.color.white));
                stepButton5.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                stepButton1.setTextColor(getResources().getColor(R.color.white));
                stepButton2.setTextColor(getResources().getColor(R.color.white));
                stepButton3.setTextColor(getResources().getColor(R.color.colorPrimary));
                stepButton4.setTextColor(getResources().getColor(R.color.white));
                stepButton5.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                stepButton1.setTextColor(getResources().getColor(R.color.white));
                stepButton2.setTextColor(getResources().getColor(R.color.white));
                stepButton3.setTextColor(getResources().getColor(R.color.white));
                stepButton4.setTextColor(getResources().getColor(R.color.colorPrimary));
                stepButton5.setTextColor(getResources().getColor(R.color.white));
                break;
            case 5:
                stepButton1.setTextColor(getResources().getColor(R.color.white));
                stepButton2.setTextColor(getResources().getColor(R.color.white));
                stepButton3.setTextColor(getResources().getColor(R.color.white));
                stepButton4.setTextColor(getResources().getColor(R.color.white));
                stepButton5.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }



    /**
     * Gives the current step button a transparent background and sets the others to a colorPrimary
     * fill or the drawable named in each case, so the bar's look follows the step.
     */
    private void btnsBackground(int step){
        switch (step){
            case 1:
                stepButton1.setBackgroundColor(getResources().getColor(R.color.transparentz));
                stepButton2.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                stepButton3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stepButton4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stepButton5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 2:
                stepButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                stepButton2.setBackgroundColor(getResources().getColor(R.color.transparentz));
                stepButton3.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                stepButton4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stepButton5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 3:
                stepButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                stepButton2.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                stepButton3.setBackgroundColor(getResources().getColor(R.color.transparentz));
                stepButton4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl));
                stepButton5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr));
                break;
            case 4:
                stepButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                stepButton2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stepButton3.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                stepButton4.setBackgroundColor(getResources().getColor(R.color.transparentz));
                stepButton5.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl_bl_tr));

                break;
            case 5:
                stepButton1.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tl));
                stepButton2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stepButton3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stepButton4.setBackground(getResources().getDrawable(R.drawable.btn_green_rad_tr_br));
                stepButton5.setBackgroundColor(getResources().getColor(R.color.transparentz));
                break;
        }
    }


    /**
     * Sets the prompt for the step in the language held by dataModel. "en" and "fr" have their own
     * texts, and any other code, null included, uses Arabic.
     */
    private void selectTextChange(int step){
        String dataLanguage = dataModel.getLanguage();
        switch (step){
            case 1:
                if(TextUtils.equals(dataLanguage,"en")) {
                    selectMessage.setText("SELECT YOUR LANGUAGE");
                }
                else if(TextUtils.equals(dataLanguage,"fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE LANGUE");
                }
                else{
                    selectMessage.setText("اختيار اللغة");
                }
                break;
            case 2:
                if(TextUtils.equals(dataLanguage,"en")) {
                    selectMessage.setText("SELECT YOUR COUNTRY");
                }
                else if(TextUtils.equals(dataLanguage,"fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE COUNTRY");
                }
                else{
                    selectMessage.setText("اختيار الدولة");
                }

                break;
            case 3:
                if(TextUtils.equals(dataLanguage,"en")) {
                    selectMessage.setText("SELECT YOUR CITY");
                }
                else if(TextUtils.equals(dataLanguage,"fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE CITY");
                }
                else{
                    selectMessage.setText("اختيار المدينة");
                }
                break;
            case 4:
                if(TextUtils.equals(dataLanguage,"en")) {
                    selectMessage.setText("SELECT YOUR AREA");
                }
                else if(TextUtils.equals(dataLanguage,"fr")) {
                    selectMessage.setText("CHOISISSEZ VOTRE AREA");
                }
                else{
                    selectMessage.setText("اختيار المنطقة");
                }
                break;
            case 5:
                if(TextUtils.equals(dataLanguage,"en")) {
                    selectMessage.setText("PLEASE FILL THE BELOW (OPTIONAL)");
                }
                else if(TextUtils.equals(dataLanguage,"fr")) {
                    selectMessage.setText("S'IL VOUS PLAÎT REMPLIR LE CI-DESSOUS (FACULTATIF)");
                }
                else{
                    selectMessage.setText("من فضلك املأ الخانات التالية (اختياري)");
                }
                break;

        }
    }



    /**
     * Takes the mixed-case code from the language list and stores its lowercase form in
     * selectedLanguage, language and dataModel. It then relabels the views and applies the new
     * locale to the base context's resources.
     */
    private void setLanguageForApp(String lang) {
        String lan="en";

        // Locale lowercases the language code, so "Fr" gives the same locale as "fr".
        Locale locale = new Locale(lang);

        if(TextUtils.equals(lang,"En")){
            selectedLanguage = "en";
            dataModel.setLanguage("en");
            lan="en";
        }
        else if(TextUtils.equals(lang,"Fr")){
            selectedLanguage = "fr";
            dataModel.setLanguage("fr");
            lan="fr";
        }
        else{
             selectedLanguage = "ar";
            dataModel.setLanguage("ar");
            lan="ar";
        }

        updateTexts(lan);  //update other textviews / buttons according to the language set above
        language=selectedLanguage;
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


    }


    /**
     * Swaps the list for the two input fields; step 4 in showStep undoes this when the user goes
     * back. INVISIBLE keeps the list's space in the layout.
     */
    private void showEmailAndPhoneForm() {

        listView.setVisibility(View.INVISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);
        emailLayout.setFocusable(true);



    }

    /**
     * Relabels the apply button, prompt and title for a language code ("en", "fr", or any other as
     * Arabic) and makes that code the one loadList uses by storing it in selectedLanguage. The
     * prompt always names the language step, which matches both callers: onCreate and a tap in the
     * language list.
     */
    @SuppressLint("SetTextI18n")
    void updateTexts(String language){

        if(TextUtils.equals(language,"en")){

            applyButton.setText("CONTINUE");
            selectMessage.setText("CHOOSE YOUR LANGUAGE");
            titleView.setText("PLEASE CHOOSE TO CONTINUE");
        }

        else if(TextUtils.equals(language,"fr")){
            applyButton.setText("CONTINUER");
            selectMessage.setText("CHOISISSEZ VOTRE LANGUE");
            titleView.setText("S'IL VOUS PLAÎT CHOISIR POUR CONTINUER");

        }

        else{
            applyButton.setText("متابعة");
            selectMessage.setText("اختيار اللغة");
            titleView.setText("من فضلك اختر للمتابعة");
        }
        selectedLanguage = language;
    }




    /**
     * Sets up state in the order the other methods need: the saved values go into dataModel before
     * bindViews, and the views exist before updateTexts and showLanguageList use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_option_email_pass);


        // From API 17 on, the layout direction is fixed left to right, so the screen is not
        // mirrored when a right-to-left locale such as Arabic is chosen.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            View decorView = getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }

        preferences = new SharedPreference_DataModel(OptionVersion3_edit2.this);
        language = preferences.getmLanguage();
        dataModel = new OptionDataModels();

        // Saved ids and names seed the working copy. A user who only presses continue keeps the
        // previous country, city and area, and loadList can check the saved rows by name.
        dataModel.setSelected_country_id(preferences.getmCountryId());
        dataModel.setSelected_city_id(preferences.getmCityId());
        dataModel.setSelected_area_id(preferences.getmAreaId());

        dataModel.setSelected_country(preferences.getmCountry());
        dataModel.setSelected_city(preferences.getmCity());
        dataModel.setSelected_area(preferences.getmArea());
        dataModel.setLanguage(language);

        bindViews();
        updateTexts(language);
        // Shows step 1 directly rather than through showStep; currentStep already starts at 1, and
        // bindViews has hidden the back button.
        showLanguageList();
    }
}
