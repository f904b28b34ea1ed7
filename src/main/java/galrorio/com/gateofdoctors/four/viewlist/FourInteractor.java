/*
 * Fetches facilities of one type for the stored country and governorate with a Volley POST and
 * turns the JSON reply into FourDataModel objects. fetchItems picks the endpoint from the type and
 * queues the request. The response callback passes the raw text to convertJsonToModel, which
 * reports the list, the video file name or a failure through the onGettingList listener it
 * receives. The class holds no fields, so results reach the caller only through that listener.
 */
package galrorio.com.gateofdoctors.four.viewlist;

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
import galrorio.com.gateofdoctors.four.list_model.FourDataModel;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourInteractor{

    /**
     * Expects an object holding an array under the type's own key, for example "lab", plus a
     * "video" array.
     */
    private void convertJsonToModel(String response, onGettingList listener, String type){
        ArrayList<FourDataModel> arrayList = new ArrayList<>();
        try {
            //parse items and get data
            JSONObject parentObject = new JSONObject(response);
            // A missing key throws JSONException, which is reported as listenerJsonException, and
            // no list is delivered.
            JSONArray jsonArray = parentObject.getJSONArray(type);

            // The video lookup runs only when there is at least one item, so an empty array
            // triggers neither video callback.
            if (jsonArray.length() >= 1){
                //listener video url
                JSONArray videoArray = parentObject.getJSONArray("video");
                JSONObject videoObject = videoArray.getJSONObject(0);
                // Only the first "video" entry is read. An empty string hides the player; any
                // other value is passed on to be shown.
                String videoUrl = videoObject.get("video").toString();
                if (videoUrl.isEmpty()){
                    listener.listenerHideVideo();
                }else{
                    listener.listenerShowVideo(videoUrl);
                }

            }

            FourDataModel model;
            // Every listed field must be present on each item. One missing field ends parsing with
            // listenerJsonException, even after a video callback has already fired.
            for (int i=0; i < jsonArray.length(); i++){
                JSONObject itemObject = jsonArray.getJSONObject(i);
                String name = itemObject.getString("name");
                String address = itemObject.getString("address");
                String telePhoneNumber = itemObject.getString("telephonenumber");
                String itemId = itemObject.getString("id");
                String imgUrl = itemObject.getString("image");
                String timeAvailable = itemObject.getString("timeavailable");
                String desc = itemObject.getString("description");

                String lat = itemObject.getString("lat");
                String lang = itemObject.getString("lang");
                String countryId = itemObject.getString("country");
                String governateId = itemObject.getString("governate");

                // Each model is tagged with the request type, so two "lab" entries give two models
                // whose type is "lab".
                model = new FourDataModel(itemId, name, address, telePhoneNumber, imgUrl, timeAvailable, desc, lat, lang, countryId, governateId, type);
                arrayList.add(model);
            }
            listener.onShowItems(arrayList);

        }catch (JSONException e){
            listener.listenerJsonException();
        }
    }

    void fetchItems(final Context context, final String type, final onGettingList listener){
        //country id, city id and language are sent from shared preference
        final SharedPreference_DataModel sPref = new SharedPreference_DataModel(context);

        String url;
        // "hospital", "pharmacies" and "lab" have their own endpoints; any other type, including
        // "clinic" or null, uses the clinic endpoint.
        if (TextUtils.equals(type, "hospital")){
            url = context.getResources().getString(R.string.the_url)+"/gethospital_governate_country";
        }else if (TextUtils.equals(type, "pharmacies")){
            url = context.getResources().getString(R.string.the_url)+"/getpharmacy_governate_country";
        }else if (TextUtils.equals(type, "lab")){
            url = context.getResources().getString(R.string.the_url)+"/getlab_governate_country";
        }else{
            url = context.getResources().getString(R.string.the_url)+"/getclinic_governate_country";
        }
        RequestQueue requestQueue = AppRequestQueue.get(context);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new Echo(context, "items response = "+response);
                        convertJsonToModel(response, listener, type);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure reaches the listener through a separate
                        // callback from a parse failure, so the presenter can treat the two cases
                        // apart.
                        listener.listenerVolleyException();
                        new Echo(context, "error " + error.getMessage());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("country_id", sPref.getmCountryId());
                params.put("governate_id", sPref.getmCityId());
                params.put("language", sPref.getmLanguage());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * getItemNetwork belongs to the listener so the view can start a fetch through the same
     * presenter that receives these callbacks.
     */
    interface onGettingList{
        void getItemNetwork(String type);
        void onShowItems(ArrayList<FourDataModel> list);
        void listenerJsonException();
        void listenerVolleyException();
        void listenerShowVideo(String videoUrl);
        void listenerHideVideo();
    }
}
