/*
 * Sends one report to the server when an ErrorSender is constructed. If a network is reported, it
 * posts the stored user id, the message and the caller's simple class name to the_url +
 * "/errorname". It does not wait for the reply. Success only calls Echo, which does nothing, and
 * the error listener is empty, so failed sends are dropped without notice.
 */
package galrorio.com.gateofdoctors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class ErrorSender {
    private Context context;
    public ErrorSender (final Context activity, String message){
        // The context must be stored before the network check, because isNetworkAvailable reads
        // this field.
        this.context = activity;
        // The preferences are read later, when Volley calls getParams to build the body.
        final SharedPreference_DataModel prefs = new SharedPreference_DataModel(activity);
        // When offline, nothing is sent and nothing is queued for later.
        if(isNetworkAvailable()) {
            String the_url = activity.getResources().getString(R.string.the_url);
            String fetch_url = the_url + "/errorname";
            RequestQueue requestQueue = AppRequestQueue.get(activity);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    fetch_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                                new Echo(activity, " send message to server= " + message);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // User id "42" and message "timeout" give error="42 timeout". Called from
                    // DoctorProfile, name is "DoctorProfile".
                    params.put("error",prefs.getUser_id()+ " "+message);
                    params.put("name",activity.getClass().getSimpleName());
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    /** Detect if the internet is connected. */

    private boolean isNetworkAvailable() {
        // Uses the context saved by the constructor, since this runs before any request exists.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
