/*
 * Shows departments in a grid, fetched from the server with Volley, and opens the appointment
 * screen for the one tapped. onCreate starts a spinner and either loads the full list or, with no
 * network, shows a retry dialog; the search box sends a POST by name instead. Both requests append
 * to the same departments list the adapter reads, so each caller clears it and notifies the
 * adapter before a new request, and each response hides the spinner. Tapping a cell passes that
 * row's id, video URL and English and Arabic names on to Appointment_ver2.
 */
package galrorio.com.gateofdoctors.departments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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
import galrorio.com.gateofdoctors.appointment.Appointment_ver2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentsActivity extends AppCompatActivity {

    GridView gridView;
    AppCompatImageView loadingView;
    AppCompatEditText searchView;
    /**
     * The list the adapter reads; it is filled by the two response handlers and cleared before
     * each new request.
     */
    ArrayList<DepartementDataModel> departments;
    DepartementCustomAdapter adapter ;

    /**
     * Fetches every category with GET.
     */
    private void get_categories(){
        // The base URL comes from a string resource; the response is expected as an object whose
        // "category" array holds one object per department.
        String the_url = getResources().getString(R.string.the_url) + "/categories";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, the_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner stops as soon as any response arrives, even one that then fails to
                // parse.
                startAnimation(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("category");
                    if (jsonArray.length()>0){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject singleObject = jsonArray.getJSONObject(i);
                            // A missing key throws JSONException and ends the loop in the catch
                            // below.
                            String name_en = singleObject.getString("name_en");
                            String name_ar = singleObject.getString("name_ar");
                            String name_fr = singleObject.getString("name_fr");
                            String the_id = singleObject.getString("id");
                            String video_url = singleObject.getString("urlvideo");
                            // An empty urlvideo becomes the marker "none", otherwise it is
                            // resolved against the base URL; for example "a.mp4" becomes base +
                            // "/categoryvideo/a.mp4".
                            if (video_url.isEmpty())
                                video_url = "none";
                            else
                                video_url = getResources().getString(R.string.the_url) + "/categoryvideo/" + video_url;
                            new Echo(DepartmentsActivity.this,"video_url: " +name_en+" "  + video_url);
                            // The image name is appended to base + "/category/" with no empty
                            // check, unlike the video.
                            String Image_url = getResources().getString(R.string.the_url) + "/category/" + singleObject.getString("image");
                            departments.add(new DepartementDataModel(the_id,Image_url,name_ar,name_en,name_fr,video_url));
                        }
                        // Setting the adapter again also refreshes the grid; an empty array leaves
                        // the grid as it was, with the spinner already hidden.
                        gridView.setAdapter(adapter);
                    }
                }catch (JSONException ex){
                    new Echo(DepartmentsActivity.this,"Exception= " +ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error goes to the retry dialog.
                showConnectionErrorDialog();
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * True only when an active network reports itself connected; it does not check that the server
     * is reachable, which the request's error listener handles.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * true shows the loader image and spins it about its centre once per second, without end, at
     * linear speed; false stops the rotation and removes the view from layout with GONE.
     */
    private void startAnimation(boolean start){
        if (start){
            loadingView.setVisibility(View.VISIBLE);
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setFillAfter(true);
            Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.linear_interpolator);
            anim.setInterpolator(interpolator);
            loadingView.startAnimation(anim);
        }
        else{
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must retry or leave. Retry always refetches the
     * full list in place of the rows shown, even after a failed search, and cancel finishes the
     * activity.
     */
    void showConnectionErrorDialog(){
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;
        // The spinner is stopped before the dialog so it does not turn behind it; Retry starts it
        // again.
        startAnimation(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.slowinternet));
        builder.setMessage(getResources().getString(R.string.checkintenet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startAnimation(true);
                // Clearing first keeps the refetched rows from being appended after the old ones.
                departments.clear();
                adapter.notifyDataSetChanged();
                get_categories();
            }
        });

        builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Wires the views, creates the adapter over an empty list, then starts the first load; the
     * click and search listeners are attached afterwards and fire only on user input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departments);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.departments));
        }
        gridView = (GridView)findViewById(R.id.deparement_grid);
        loadingView = (AppCompatImageView)findViewById(R.id.deparement_acim);
        searchView = (AppCompatEditText)findViewById(R.id.departements_acet_search);
        searchView.setTypeface(Typeface.DEFAULT);
        // The spinner starts before the network check, so the offline path relies on the dialog to
        // stop it.
        startAnimation(true);
        departments = new ArrayList<>();
        // The adapter is created now but attached to the grid only when a response has rows, so
        // the grid stays empty until then.
        adapter = new DepartementCustomAdapter(this,departments);

        if (isNetworkAvailable())
            get_categories();
        else {
            showConnectionErrorDialog();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes departments directly, which matches the grid because the
                // adapter shows that same list in order.
                startActivity(new Intent(DepartmentsActivity.this, Appointment_ver2.class)
                                    .putExtra("id",departments.get(i).getId())
                                    .putExtra("video_url",departments.get(i).getVideo_url())
                                    .putExtra("department_en",departments.get(i).getName_en())
                                    .putExtra("department_ar",departments.get(i).getName_ar()));
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search runs on the keyboard's search or done action; returning false leaves the
                // event to the default editor handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE){
                    // Unlike the initial load, a failed search request does not open the retry
                    // dialog; only this network check before sending can.
                    if (isNetworkAvailable()) {
                        startAnimation(true);
                        departments.clear();
                        adapter.notifyDataSetChanged();
                        search_departments(textView.getText().toString());
                    }
                    else
                        showConnectionErrorDialog();
                }
                return false;
            }
        });
    }
    /**
     * The up arrow in the action bar finishes the activity, returning to the previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the typed text as form field "categoryname" to /categoryname and fills the grid with
     * the matches. An empty "category" array shows a no-result toast and leaves the grid empty,
     * since the list was cleared before the call. Errors only stop the spinner.
     */
    private void search_departments(final String department_name){
        String the_url = getResources().getString(R.string.the_url) + "/categoryname";
        RequestQueue requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, the_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Echo(DepartmentsActivity.this,"response= "+response);
                startAnimation(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("category");
                    if (jsonArray.length()<1){
                        Toast.makeText(DepartmentsActivity.this, getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject singleObject = jsonArray.getJSONObject(i);
                        String name_en = singleObject.getString("name_en");
                        String name_ar = singleObject.getString("name_ar");
                        String name_fr = singleObject.getString("name_fr");
                        String the_id = singleObject.getString("id");
                        String video_url = singleObject.getString("urlvideo");
                        // Same URL building as the full list: an empty urlvideo becomes "none".
                        if (video_url.isEmpty())
                            video_url = "none";
                        else
                            video_url = getResources().getString(R.string.the_url) +"/categoryvideo/"+video_url;
                        String Image_url = getResources().getString(R.string.the_url) + "/category/" + singleObject.getString("image");
                        departments.add(new DepartementDataModel(the_id,Image_url,name_ar,name_en,name_fr,video_url));
                    }
                    // Setting the adapter again redraws the grid from the refilled list.
                    gridView.setAdapter(adapter);
                }catch (JSONException e){
                    new Echo(DepartmentsActivity.this,"Exception search" +e.toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Echo(DepartmentsActivity.this,"error search" +error.toString());
                startAnimation(false);
            }
        }){
            // Volley calls getParams when building a POST body and sends the map as URL-encoded
            // form data; department_name is final so this anonymous subclass can read it.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> hashMap = new HashMap<>();
                hashMap.put("categoryname",department_name);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }
}
