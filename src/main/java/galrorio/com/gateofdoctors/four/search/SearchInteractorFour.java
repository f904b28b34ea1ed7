/*
 * Sends POST searches to the backend for clinics, pharmacies, hospitals, labs and doctors, and
 * turns each JSON reply into a list of models for a listenerSearch callback. Each public method
 * builds its endpoint from the the_url resource plus a path. It reads the language, category or
 * GPS values it needs from SharedPreference_DataModel, adds a StringRequest to the queue from
 * AppRequestQueue and returns at once, so the outcome only arrives later through the listener.
 * Place searches yield FourDataModel lists through onShowItems and doctor searches yield
 * Appoint_dataModel_ver2 lists through onShowItemsDoctor. An empty array is reported with
 * onShowEmptyResult, a parse failure with onShowJsonException and a transport failure with
 * onShowNetworkError.
 */
package galrorio.com.gateofdoctors.four.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.appointment.Appoint_dataModel_ver2;
import galrorio.com.gateofdoctors.four.list_model.FourDataModel;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve several searches at the same time; the only way a
 * method reports back is through the listener passed to it.
 */
public class SearchInteractorFour {

    /**
     * Callback contract the presenter implements; the interactor reports each finished request
     * through one of these methods.
     */
    public interface listenerSearch {
        void onShowItems(ArrayList<FourDataModel> model);

        void onShowItemsDoctor(ArrayList<Appoint_dataModel_ver2> model);

        void onShowNetworkError();

        void onShowEmptyResult();

        void onShowLoading();

        void onShowJsonException();
    }

    /**
     * Searches places by name. type picks the endpoint and also names the array key expected in
     * the reply, so "clinic", "pharmacies" and "hospital" each get their own route, and any other
     * value goes to the lab route. A "doctor" type is not handled here; callers send doctor
     * searches to searchNameDoctor.
     */
    public void searchName(final Context context, final String type,
                           final String name, final listenerSearch listener) {


        String url;
        SharedPreference_DataModel preference = new SharedPreference_DataModel(context);
        // The language is read once, when the request is built, so a language change saved after
        // this call does not affect the posted parameter.
        final String lang = preference.getmLanguage();


        // TextUtils.equals accepts null, so a null type falls through every branch and takes the
        // lab endpoint.
        if (TextUtils.equals(type, "clinic")) {
            url = context.getResources().getString(R.string.the_url) + "/getclinic_clinicname";

        } else if (TextUtils.equals(type, "pharmacies")) {
            url = context.getResources().getString(R.string.the_url) + "/getpharmacy_pharmacyname";

        } else if (TextUtils.equals(type, "hospital")) {
            url = context.getResources().getString(R.string.the_url) + "/gethospital_hospitalname";

        } else {
            url = context.getResources().getString(R.string.the_url) + "/getlab_labname";
        }

        // Sending is asynchronous: queue.add returns immediately, and this method returns before
        // any listener method runs.
        RequestQueue queue = AppRequestQueue.get(context);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<FourDataModel> items = new ArrayList<>();
                try {
                    new Echo(context, response);
                    JSONObject object = new JSONObject(response);
                    // The response array is keyed by the type string itself. For example, type
                    // "pharmacies" expects {"pharmacies":[...]}. A missing key throws and ends in
                    // onShowJsonException.
                    JSONArray jsonArray = object.getJSONArray(type);
                    // An empty array is reported on its own path: onShowEmptyResult fires and
                    // onShowItems is not called, so the view never receives an empty adapter.
                    if (jsonArray.length() < 1) {
                        listener.onShowEmptyResult();
                        return;
                    }
                    // Every field is read with getString, which throws when a key is missing, so
                    // one malformed item aborts the loop, drops the items already built and ends
                    // in onShowJsonException rather than delivering a partial list.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String address = jsonObject.getString("address");
                        String telephone = jsonObject.getString("telephonenumber");
                        String id = jsonObject.getString("id");
                        String image = jsonObject.getString("image");
                        String timeavailable = jsonObject.getString("timeavailable");
                        String description = jsonObject.getString("description");
                        String lat = jsonObject.getString("lat");
                        // This lang is the item's own field from the reply and is local to the
                        // loop. getParams still sends the preference language captured above.
                        String lang = jsonObject.getString("lang");
                        String country = jsonObject.getString("country");
                        String governate = jsonObject.getString("governate");

                        // The request's type is copied into every model, so all items from one
                        // reply carry the same type string.
                        FourDataModel model = new FourDataModel(id, name, address, telephone,
                                image, timeavailable, description, lat, lang, country, governate, type);
                        items.add(model);
                    }
                    listener.onShowItems(items);
                } catch (JSONException e) {
                    // A body that is not JSON, a missing array key and a missing item field all
                    // end here, and the partly filled list is discarded.
                    listener.onShowJsonException();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports transport failures and error status codes here; no body is parsed
                // on this path.
                listener.onShowNetworkError();


            }
        }) {
            // Volley calls getParams while building the POST body and form-encodes the map. The
            // name is sent exactly as given, without trimming, so an empty name is still posted.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("language", lang);
                map.put("name", name);
                return map;
            }
        };

        // Adding the request to the queue is the step that actually sends it; until then no
        // callback can fire.
        queue.add(request);

    }


    /**
     * Doctor version of the name search. It uses one fixed endpoint, filters by the language and
     * category id saved in preferences, and parses the reply into Appoint_dataModel_ver2 items.
     */
    public void searchNameDoctor(final Context context,
                                 final String name, final listenerSearch listener) {

        SharedPreference_DataModel preference = new SharedPreference_DataModel(context);
        final String lang = preference.getmLanguage();

        String url = context.getResources().getString(R.string.the_url)
                + "/getdoctor_lang_category_doctorname";

        RequestQueue queue = AppRequestQueue.get(context);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<Appoint_dataModel_ver2> items = new ArrayList<>();
                try {
                    new Echo(context, response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the place searches, the array key here is always "doctor" and does
                    // not depend on any argument.
                    JSONArray jsonArray = jsonObject.getJSONArray("doctor");
                    if (jsonArray.length() < 1) {
                        listener.onShowEmptyResult();
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String namedoc = object.getString("name");
                        String category = object.getString("categoryname");
                        String telephonenumber = object.getString("telephonenumber");
                        String rate = object.getString("rate");
                        String price = object.getString("price");
                        String id = object.getString("id");
                        String addresswork = object.getString("addresswork");
                        // The reply gives only an image file name, which is turned into a full
                        // address under the same base. For example, an image value of "a.jpg"
                        // becomes the_url + "/doctor/a.jpg".
                        String image = context.getResources().getString(R.string.the_url)
                                + "/doctor/" + object.getString("image");

                        Appoint_dataModel_ver2 model = new Appoint_dataModel_ver2(id, namedoc,
                                category, telephonenumber, rate, price, addresswork, image);
                        items.add(model);
                    }
                    listener.onShowItemsDoctor(items);

                } catch (JSONException e) {
                    listener.onShowJsonException();


                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onShowNetworkError();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // This endpoint takes the language under "lang", while the place endpoints use
                // "language", so the key names differ from route to route.
                map.put("lang", lang);
                map.put("name", name);
                // The category id is read from preferences when Volley asks for the params, not
                // when searchNameDoctor was called, unlike lang, which was captured earlier.
                map.put("category", preference.getmCategoryId());
                return map;
            }
        };
        queue.add(request);
    }


    /**
     * Same flow as searchName, but it filters by governate instead of name. The same type values
     * choose the endpoint and the reply key.
     */
    public void searchCity(final Context context, final String type,
                           final String governate, final listenerSearch listener) {


        String url;

        final SharedPreference_DataModel preference = new SharedPreference_DataModel(context);
        final String lang = preference.getmLanguage();


        if (TextUtils.equals(type, "clinic")) {
            url = context.getResources().getString(R.string.the_url) + "/getclinic_governate";

        } else if (TextUtils.equals(type, "pharmacies")) {
            url = context.getResources().getString(R.string.the_url) + "/getpharmacy_governate";

        } else if (TextUtils.equals(type, "hospital")) {
            url = context.getResources().getString(R.string.the_url) + "/gethospital_governate";

        } else {
            url = context.getResources().getString(R.string.the_url) + "/getlab_governate";
        }

        RequestQueue queue = AppRequestQueue.get(context);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<FourDataModel> items = new ArrayList<>();
                try {
                    new Echo(context, response);
                    JSONObject object = new JSONObject(response);
                    // Same type-keyed lookup as in searchName: for example, type "hospital"
                    // expects a reply of the form {"hospital":[...]}.
                    JSONArray jsonArray = object.getJSONArray(type);
                    if (jsonArray.length() < 1) {
                        listener.onShowEmptyResult();
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String address = jsonObject.getString("address");
                        String telephone = jsonObject.getString("telephonenumber");
                        String id = jsonObject.getString("id");
                        String image = jsonObject.getString("image");
                        String timeavailable = jsonObject.getString("timeavailable");
                        String description = jsonObject.getString("description");
                        String lat = jsonObject.getString("lat");
                        String lang = jsonObject.getString("lang");
                        String country = jsonObject.getString("country");
                        String governate = jsonObject.getString("governate");

                        FourDataModel model = new FourDataModel(id, name, address, telephone,
                                image, timeavailable, description, lat, lang, country, governate, type);
                        items.add(model);
                    }
                    listener.onShowItems(items);
                } catch (JSONException e) {
                    listener.onShowJsonException();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onShowNetworkError();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                new Echo(context, "governate =" + governate);
                // The governate argument goes out under the key governate_id, next to the
                // preference language sent as "language".
                map.put("governate_id", governate);
                map.put("language", lang);
                return map;
            }
        };

        queue.add(request);

    }


    /**
     * Doctor version of the governate search, filtered by governate, the saved category id and the
     * language. Here the governate is posted under the key "governate", not "governate_id".
     */
    public void searchCityDoctor(final Context context, final String governate,
                                 final listenerSearch listener) {

        final SharedPreference_DataModel preference = new SharedPreference_DataModel(context);
        final String lang = preference.getmLanguage();

        String url = context.getResources().getString(R.string.the_url)
                + "/getdoctor_lang_category_governate";
        RequestQueue queue = AppRequestQueue.get(context);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<Appoint_dataModel_ver2> items = new ArrayList<>();
                try {
                    new Echo(context, response);
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("doctor");
                    if (jsonArray.length() < 1) {
                        listener.onShowEmptyResult();
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        String namedoc = object1.getString("name");
                        String category = object1.getString("categoryname");
                        String telephonenumber = object1.getString("telephonenumber");
                        String rate = object1.getString("rate");
                        String price = object1.getString("price");
                        String id = object1.getString("id");
                        String addresswork = object1.getString("addresswork");
                        // Image addresses are built the same way as in searchNameDoctor: base URL,
                        // then "/doctor/", then the file name from the reply.
                        String image = context.getResources().getString(R.string.the_url)
                                + "/doctor/" + object1.getString("image");

                        Appoint_dataModel_ver2 model = new Appoint_dataModel_ver2(id, namedoc,
                                category, telephonenumber, rate, price, addresswork, image);
                        items.add(model);
                    }
                    listener.onShowItemsDoctor(items);

                } catch (JSONException e) {
                    listener.onShowJsonException();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onShowNetworkError();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                // All three values are read at send time, and the category id is whatever
                // preferences hold at that moment.
                map.put("category", preference.getmCategoryId());
                map.put("governate", governate);
                map.put("lang", lang);

                new Echo(context, "category= " + preference.getmCategoryId());
                new Echo(context, "lang= " + lang);
                new Echo(context, "governate= " + governate);
                return map;
            }
        };

        queue.add(request);

    }


    /**
     * Searches for places near the position saved in preferences. Unlike searchName and
     * searchCity, this method routes "doctor" itself by handing it to searchGPSDoctor, so a caller
     * may pass that type here too.
     */
    public void searchGPS(final Context context, final String type,
                          final listenerSearch listener) {


        String url;
        final SharedPreference_DataModel preference = new SharedPreference_DataModel(context);
        new Echo(context, "type " + type);


        if (TextUtils.equals(type, "clinic")) {
            url = context.getResources().getString(R.string.the_url) + "/latlangclinic";

        } else if (TextUtils.equals(type, "pharmacies")) {
            url = context.getResources().getString(R.string.the_url) + "/latlangpharmacy";

        } else if (TextUtils.equals(type, "hospital")) {
            url = context.getResources().getString(R.string.the_url) + "/latlanghospital";

        } else if (TextUtils.equals(type, "doctor")) {
            // The doctor branch hands off to searchGPSDoctor and returns, so no place request is
            // built, and the listener receives the doctor callbacks instead.
            url = "";
            searchGPSDoctor(context, listener);
            return;

        } else {
            // Any type not matched above posts to /getlab_governate with the GPS fields below, and
            // the reply array is again looked up under the type string.
            url = context.getResources().getString(R.string.the_url) + "/getlab_governate";
        }

        RequestQueue queue = AppRequestQueue.get(context);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<FourDataModel> items = new ArrayList<>();
                try {
                    new Echo(context, response);
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray(type);
                    if (jsonArray.length() < 1) {
                        listener.onShowEmptyResult();
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String address = jsonObject.getString("address");
                        String telephone = jsonObject.getString("telephonenumber");
                        String id = jsonObject.getString("id");
                        String image = jsonObject.getString("image");
                        String timeavailable = jsonObject.getString("timeavailable");
                        String description = jsonObject.getString("description");
                        String lat = jsonObject.getString("lat");
                        String lang = jsonObject.getString("lang");
                        String country = jsonObject.getString("country");
                        String governate = jsonObject.getString("governate");

                        FourDataModel model = new FourDataModel(id, name, address, telephone,
                                image, timeavailable, description, lat, lang, country, governate, type);
                        items.add(model);
                    }
                    listener.onShowItems(items);
                } catch (JSONException e) {
                    listener.onShowJsonException();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onShowNetworkError();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                new Echo(context, "lat0 =" + preference.getGpsLat());
                new Echo(context, "long=0" + preference.getGpsLong());
                // Keys used here: languser carries the preference language, lat carries the saved
                // latitude, and lang carries the value from getGpsLong, so on this endpoint "lang"
                // is not the language.
                map.put("languser", preference.getmLanguage());
                map.put("lat", preference.getGpsLat());
                map.put("lang", preference.getGpsLong());
                return map;
            }
        };

        queue.add(request);

    }


    /**
     * Finds doctors near the saved GPS position within the saved category. It is reached either
     * directly from the presenter or through searchGPS with type "doctor".
     */
    public void searchGPSDoctor(final Context context,
                                final listenerSearch listener) {

        final SharedPreference_DataModel preference = new SharedPreference_DataModel(context);

        String url = context.getResources().getString(R.string.the_url)
                + "/getdoctor_lang_lat_lang_category";
        RequestQueue queue = AppRequestQueue.get(context);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<Appoint_dataModel_ver2> items = new ArrayList<>();
                try {
                    new Echo(context, "GPS interactor " + response);
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("doctor");

                    if (jsonArray.length() < 1) {
                        listener.onShowEmptyResult();
                        return;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        String namedoc = object1.getString("name");
                        String category = object1.getString("categoryname");
                        String telephonenumber = object1.getString("telephonenumber");
                        String rate = object1.getString("rate");
                        String price = object1.getString("price");
                        String id = object1.getString("id");
                        String addresswork = object1.getString("addresswork");
                        String image = context.getResources().getString(R.string.the_url)
                                + "/doctor/" + object1.getString("image");

                        Appoint_dataModel_ver2 model = new Appoint_dataModel_ver2(id, namedoc,
                                category, telephonenumber, rate, price, addresswork, image);
                        items.add(model);
                    }
                    listener.onShowItemsDoctor(items);

                } catch (JSONException e) {
                    listener.onShowJsonException();


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onShowNetworkError();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                new Echo(context, "languser = " + preference.getmLanguage());
                new Echo(context, "lat = " + preference.getGpsLat());
                new Echo(context, "lang = " + preference.getGpsLong());
                new Echo(context, "category_id = " + preference.getmCategoryId());
                map.put("languser", preference.getmLanguage());
                map.put("lat", preference.getGpsLat());
                map.put("lang", preference.getGpsLong());
                // Compared with searchGPS, the extra category_id key limits results to the saved
                // category, while lat and lang again carry the saved latitude and the getGpsLong
                // value.
                map.put("category_id", preference.getmCategoryId());
                return map;
            }
        };
        queue.add(request);
    }


}
