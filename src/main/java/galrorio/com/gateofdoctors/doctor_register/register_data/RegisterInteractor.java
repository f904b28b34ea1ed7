/*
 * Holds the selected department id and does two synchronous jobs that report only through an
 * onRegisterListener. The first checks the eight form strings and the department id, and reports
 * each failure before signalling success only when nothing failed. The second reads every
 * department row and picks a name for each row by the saved language setting. It then hands
 * matching id and name lists to the listener. The id starts as "0", meaning none chosen, and
 * changes only through setDepartmentId.
 */
package galrorio.com.gateofdoctors.doctor_register.register_data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import galrorio.com.gateofdoctors.database.DepartementsDB;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class RegisterInteractor {

    private String selectedDepartmentId = "0";

    /**
     * The callbacks are one per failing check, one for the loaded departments and goToMap for a
     * form that passes every check.
     */
    interface onRegisterListener{

        void onNameError();

        void onDegreeError();

        void onAddressError();

        void onPhoneError();

        void onTimeError();

        void onFeeError();

        void onSpecificationError();

        void onMoreInfoError();

        void onDepartmentError();

        void onDepartmentsLoaded(List<String> id , List<String> name);

        void goToMap();
    }

    /**
     * All checks run without stopping at the first failure, so every error shows at once. For
     * example, if name and fee are empty and the id is still "0", this calls onNameError,
     * onFeeError and onDepartmentError, and never calls goToMap. isEmpty is true for null or
     * length zero, so a field holding only spaces passes.
     */
    public void checkValidateCredentials(String name , String degree , String address , String phone , String time ,
                               String fee ,String specification , String moreinfo , onRegisterListener listener){

        boolean hasError = false;

        if(TextUtils.isEmpty(name)){
            hasError = true;
            listener.onNameError();
        }
        if(TextUtils.isEmpty(degree)){
            hasError = true;
            listener.onDegreeError();
        }
        if(TextUtils.isEmpty(address)){
            hasError = true;
            listener.onAddressError();
        } if(TextUtils.isEmpty(phone)){
            hasError = true;
            listener.onPhoneError();
        } if(TextUtils.isEmpty(time)){
            hasError = true;
            listener.onTimeError();
        } if(TextUtils.isEmpty(fee)){
            hasError = true;
            listener.onFeeError();
        } if(TextUtils.isEmpty(specification)){
            hasError = true;
            listener.onSpecificationError();
        } if(TextUtils.isEmpty(moreinfo)){
            hasError = true;
            listener.onMoreInfoError();
        }
        // Any id other than the placeholder "0" passes; it is not checked against the table.
        if(TextUtils.equals(selectedDepartmentId,"0")){
            hasError = true;
            listener.onDepartmentError();
        }
        if(!hasError){
            listener.goToMap();
        }

    }

    /**
     * A new helper and database handle are opened on each call and closed before it returns.
     */
    public void getDepartmentDb(Context context , onRegisterListener listener){
        SharedPreference_DataModel preference_dataModel = new SharedPreference_DataModel(context);
        String language = preference_dataModel.getmLanguage();

        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();

        DepartementsDB departementsDB = new DepartementsDB(context);
        SQLiteDatabase db = departementsDB.getWritableDatabase();
        // The query is distinct, with no column list, filter or order, so it returns each distinct
        // whole row of the table.
        Cursor cursor = db.query(true,DepartementsDB.departementDB,null,null,null,null,null,null,null);
        // With no row, the listener is never called and the view keeps only what it already had.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int index = 0; index < cursor.getCount(); index++) {

                int idColumn = cursor.getColumnIndex("the_id");
                int nameEnColumn = cursor.getColumnIndex("name_en");
                int nameFrColumn = cursor.getColumnIndex("name_fr");
                int nameArColumn = cursor.getColumnIndex("name_ar");
                String nameEn = cursor.getString(nameEnColumn);
                String nameAr = cursor.getString(nameArColumn);
                String nameFr = cursor.getString(nameFrColumn);

                // ids and names each get exactly one entry per row, so index i in both lists
                // refers to the same department.
                ids.add(cursor.getString(idColumn));

                // "en" picks the English column and "fr" the French one; any other value,
                // including null, picks the Arabic one.
                if (TextUtils.equals(language, "en")) {
                    names.add(nameEn);
                } else if (TextUtils.equals(language, "fr")) {
                    names.add(nameFr);
                } else {
                    names.add(nameAr);
                }

                cursor.moveToNext();
            }
            listener.onDepartmentsLoaded(ids,names);
        }
        // Closing happens after the listener has returned; the lists hold copied strings, so they
        // stay usable afterwards.
        cursor.close();
        db.close();
        departementsDB.close();


    }

    public String getDepartmentId() {
        return selectedDepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.selectedDepartmentId = departmentId;
    }
}
