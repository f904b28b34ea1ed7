/*
 * Declares the operations DatabaseController implements: inserting and deleting location and
 * department rows, and checking whether one is already stored. Each method takes a Context because
 * the implementations open a new SQLite helper on each call.
 */
package galrorio.com.gateofdoctors.database;

import android.content.Context;

abstract class DbControllerMethods {

    public abstract void InsertLocationDb(Context context,String type, String country_id, String city_id, String area_id, String name_fr, String name_en, String name_ar);

    public abstract void DeleteLocationDb(Context context);

    public abstract void InsertDepartmentDb(Context context,String id, String image_url, String video_url, String name_ar, String name_en, String name_fr);

    public abstract void DeleteDepartmentDb(Context context);

    public abstract Boolean checkIfLocationAlreadySaved(Context context, String country_id, String city_id, String area_id, String type);

    public abstract Boolean checkIfDepartmentAlreadySaved(Context context, String id);
}
