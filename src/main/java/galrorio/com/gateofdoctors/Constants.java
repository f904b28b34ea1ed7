/*
 * Holds the file name of the location database and its table name.
 */
package galrorio.com.gateofdoctors;

public final class Constants {
    public static final String DB_NAME_LOCATION = "locationdb.db";
    public static final String TABLE_NAME_LOCATION = "locationtb";

    private Constants() {
    }
}
