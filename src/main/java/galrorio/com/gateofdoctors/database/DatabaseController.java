/*
 * Writes and looks up location and department rows in the two SQLite helpers, CountryDB and
 * DepartementsDB. Each insert first calls the matching checkIf lookup and skips the write when a
 * matching row exists. Each insert and lookup builds a fresh helper, opens a writable database and
 * closes both before returning, so no connection is held between calls. A failed insert, where
 * insert returns -1, is passed to ErrorSender rather than thrown.
 */
package galrorio.com.gateofdoctors.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;

public class DatabaseController extends DbControllerMethods {

    @Override
    public void InsertLocationDb(Context context,String type, String country_id, String city_id, String area_id, String name_fr, String name_en, String name_ar) {
        // A match skips the insert; which id is compared depends on type.
        if (checkIfLocationAlreadySaved(context,country_id,city_id,area_id,type)){
            new Echo(context,"Already Saved ");
            return;
        }
        // A new helper per call; getWritableDatabase creates the table through CountryDB.onCreate
        // the first time the file is opened.
        CountryDB countryDB = new CountryDB(context);
        SQLiteDatabase db = countryDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("country_id", country_id);
        values.put("city_id" , city_id);
        values.put("area_id" , area_id);
        values.put("name_ar",name_ar);
        values.put("name_en",name_en);
        values.put("name_fr",name_fr);
        values.put("data_type",type);
        // insert returns the new row id, or -1 when SQLite rejects the row; execution goes on to
        // the close calls either way.
        long newRowId = db.insert(CountryDB.countryDB, null, values);
        if (newRowId == -1){
            new ErrorSender(context,"error insert db on" + type);
        }
        values.clear();
        countryDB.close();
        db.close();
        new Echo(context,"data saved to db success");
    }

    @Override
    public void DeleteLocationDb(Context context) {

    }

    @Override
    public void InsertDepartmentDb(Context context,String id, String image_url, String video_url, String name_ar, String name_en, String name_fr) {
        // Departments are keyed by the_id alone, so a second call with the same id leaves the
        // first row's names and URLs unchanged.
        if (checkIfDepartmentAlreadySaved(context,id)){
            new Echo(context,"Departement Already Saved ");
            return;
        }
        DepartementsDB db = new DepartementsDB(context);
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The server id goes into the_id; the table's own id column is not set here.
        values.put("the_id",id);
        values.put("image_url", image_url);
        values.put("video_url", video_url);
        values.put("name_ar",name_ar);
        values.put("name_en",name_en);
        values.put("name_fr",name_fr);
        long newRowId = sql.insert(DepartementsDB.departementDB,null,values);
        if (newRowId == -1){
            new ErrorSender(context,"error insert db on department");
        }
        values.clear();
        db.close();
        sql.close();
        new Echo(context,"Departement data saved to db success");
    }

    @Override
    public void DeleteDepartmentDb(Context context) {

    }

    /**
     * type picks the id to compare. "country" uses country_id, "city" uses city_id, and any other
     * value, null included, uses area_id; a null type or id matches no row. For example, type "city"
     * with city_id "12" matches rows with city_id='12' and data_type='city'.
     */
    @Override
    public Boolean checkIfLocationAlreadySaved(Context context,String country_id, String city_id, String area_id, String type) {
        String selection;
        String selectedId;
        if (TextUtils.equals(type,"country")){
            selection = "country_id=? AND data_type=?";
            selectedId = country_id;
        }else if (TextUtils.equals(type,"city")){
            selection = "city_id=? AND data_type=?";
            selectedId = city_id;
        }else {
            selection = "area_id=? AND data_type=?";
            selectedId = area_id;
        }
        // A null id or type equals no row (in SQL "= NULL" is never true), and as a bind argument
        // it would make the query throw.
        if (selectedId == null || type == null) return false;
        Boolean found;
        Cursor cursor;
        CountryDB db = new CountryDB(context);
        SQLiteDatabase sql = db.getWritableDatabase();
        String[] selectionArgs = { selectedId,type};

        // distinct is true and all columns are selected; only whether any row comes back matters,
        // so a count of at least one means already saved.
        cursor = sql.query(true, CountryDB.countryDB, null,
                selection, selectionArgs,
                null, null, null, null);
        if (cursor==null) new ErrorSender(context," error cursor = null");
        cursor.moveToFirst();
        found = cursor.getCount() >= 1;
        db.close();
        cursor.close();
        sql.close();
        return found;
    }

    /**
     * Returns true when any department row has the_id equal to id, using the same distinct lookup
     * as the location check but on the department table.
     */
    @Override
    public Boolean checkIfDepartmentAlreadySaved(Context context, String id) {
        Boolean found;
        Cursor cursor;
        DepartementsDB db = new DepartementsDB(context);
        SQLiteDatabase sql = db.getWritableDatabase();
        String[] selectionArgs = { id };
        String selection = "the_id=?";
        cursor = sql.query(true, DepartementsDB.departementDB, null,
                selection, selectionArgs,
                null, null, null, null);
        if (cursor==null) new ErrorSender(context," error cursor = null");
        cursor.moveToFirst();
        found = cursor.getCount() >= 1;

        db.close();
        cursor.close();
        sql.close();
        return found;
    }
}
