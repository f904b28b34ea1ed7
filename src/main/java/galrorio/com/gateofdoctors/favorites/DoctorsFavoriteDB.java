/*
 * Creates and opens the local SQLite database that holds favorite rows in one table. Its name is
 * the public field favorite, which the profile screen queries and writes. The helper passes schema
 * version 2, and onCreate builds the table only when the database is first created.
 */
package galrorio.com.gateofdoctors.favorites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DoctorsFavoriteDB extends SQLiteOpenHelper {

    public static String favorite = "favorite";
    private static String databaseName = "favorite_ver2";

    /**
     * SQLite does not enforce the VARCHAR lengths, and the table has no primary key or unique
     * constraint, so rows with the same doc_id can coexist.
     */
    private String createTableSql = "CREATE TABLE "+favorite+" (" +"id VARCHAR (10)," +"doc_id VARCHAR (10),"
            +"name VARCHAR (255),"+"cate VARCHAR (255), "+"address VARCHAR (355), "+"phone VARCHAR (20), "+
            "fee VARCHAR (5), "+"who VARCHAR (22), "+"image_url VARCHAR (155)"+");";

    public DoctorsFavoriteDB(Context context) {
        super(context, databaseName, null,2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
