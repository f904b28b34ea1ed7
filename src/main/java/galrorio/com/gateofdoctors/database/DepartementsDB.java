/*
 * Opens the SQLite database "departements2" at schema version 1 and creates its single department
 * table the first time the file is opened. DatabaseController opens it for each department insert
 * and lookup.
 */
package galrorio.com.gateofdoctors.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galrorio.com.gateofdoctors.Echo;

public class DepartementsDB extends SQLiteOpenHelper {

    private static String Data_base_name = "departements2";
    public static String departementDB = "departementDB";
    /**
     * Lookups match on the_id, the server's department id, and there is no primary key or unique
     * constraint. Column names are case-insensitive in SQLite, so the insert's "video_url" key
     * fills Video_url.
     */
    private String createTableSql =
            "CREATE TABLE " + departementDB + " (" +
                    "id VARCHAR (10)," +
                    "the_id VARCHAR (10)," +
                    "Video_url VARCHAR (10)," +
                    "image_url VARCHAR (155)," +
                    "name_ar VARCHAR (255)," +
                    "name_en VARCHAR (255), " +
                    "name_fr VARCHAR (255)" +
                    ")";


    public DepartementsDB(Context context) {
        super(context, Data_base_name, null, 1);
        new Echo(context,"data base created for departments");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
