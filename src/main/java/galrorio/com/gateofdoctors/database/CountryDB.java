/*
 * Opens the local SQLite database "location2" at schema version 1 and, the first time the file is
 * opened, builds one table that holds countries, cities and areas side by side, told apart by
 * data_type. DatabaseController opens this helper for each location insert or lookup and closes it
 * afterwards.
 */
package galrorio.com.gateofdoctors.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galrorio.com.gateofdoctors.Echo;

public class CountryDB extends SQLiteOpenHelper {

    private static String Data_base_name = "location2";
    Context context;
    public static String countryDB = "country";
    /**
     * Every column is VARCHAR with no key or unique constraint, so duplicates are held off by the
     * lookup in DatabaseController before each insert, not by the table itself.
     */
    private String createTableSql =
            "CREATE TABLE " +countryDB + " (" +
                    "id VARCHAR (10)," +
                    "country_id VARCHAR (10)," +
                    "city_id VARCHAR (10)," +
                    "area_id VARCHAR (10)," +
                    "data_type VARCHAR (155) ," +
                    "name_ar VARCHAR (255) ," +
                    "name_en VARCHAR (255), " +
                    "name_fr VARCHAR (255)" +
                    ")";

    public CountryDB(Context context) {
        super(context, Data_base_name, null, 1);
        new Echo(context,"data base called for location");
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
        new Echo(context,"data base called for location onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
