/*
 * Shows the doctors that match the ids and text passed in by DoctorSearchFilter. onCreate reads
 * the extras, starts the spinner and POSTs the filters through the shared Volley queue. The
 * response's "doctor" array is turned into DoctorListDataModels in the shared doctors list, and
 * MyListAdapter displays them. Tapping a row opens DoctorProfile with that doctor's id. A network
 * error closes the screen.
 */
package galrorio.com.gateofdoctors.doctors;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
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

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorsList extends AppCompatActivity {

    ListView listView;
    /**
     * Created in onCreate before the request is sent. The response appends to it, and both the
     * adapter and the click handler read from this same list.
     */
    ArrayList<DoctorListDataModels> doctors;
    AppCompatImageView loadingImage, messageImage;
    TextView messageText;

    /**
     * onCreate passes its cityId as governorate and its areaId as city. As a result, the server's
     * "governate" field receives the city id and its "city" field receives the area id.
     */
    private void get_doctors(final String name, final String department, final String country, final String governorate, final String city) {
        // Without a connection the method returns quietly and sends no request.
        if (!isNetworkAvailable()) return;
        String the_url = getResources().getString(R.string.the_url) + "/doctorbycountryorvalues";
        RequestQueue mQueue = AppRequestQueue.get(this);
        SharedPreference_DataModel preferences = new SharedPreference_DataModel(DoctorsList.this);
        final String language = preferences.getmLanguage();

        // Volley sends the map from getParams as form fields in the POST body. The callbacks run
        // on the main thread, so they can update views directly.
        StringRequest request = new StringRequest(Request.Method.POST, the_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("loge", "response: " + response);
                showLoading(false);

                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("doctor");
                    // An empty array shows the no-result toast and message. The code below still
                    // attaches an empty adapter.
                    if (array.length() < 1) {
                        Toast.makeText(DoctorsList.this, getResources().getString(R.string.noresult), Toast.LENGTH_SHORT).show();
                        messageImage.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jObj = array.getJSONObject(i);
                        String name = "";
                        String category = "";
                        // The language picks which translated name and category fields are read;
                        // any code other than "en" or "fr" reads the Arabic ones.
                        if (TextUtils.equals(language, "en")) {
                            name = jObj.getString("name_en");
                            category = jObj.getString("categoryname_en");
                            } else if (TextUtils.equals(language, "fr")) {
                                name = jObj.getString("name_fr");
                                category = jObj.getString("categoryname_fr");
                        } else {
                            name = jObj.getString("name_ar");
                            category = jObj.getString("categoryname_ar");
                        }

                        String id = jObj.getString("id");
                        // The photo URL is the server base, then "/doctor/", then the file name
                        // from the response.
                        String image = getResources().getString(R.string.the_url) + "/doctor/" +  jObj.getString("image");



                        doctors.add(new DoctorListDataModels(id, image, name, category));

                    }
                    MyListAdapter adapter = new MyListAdapter(DoctorsList.this, doctors);
                    listView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DoctorsList.this, getResources().getString(R.string.errornet), Toast.LENGTH_SHORT).show();
                }

                // Attaching the adapter again after the try means the list is set even when
                // parsing threw an exception.
                MyListAdapter adapter = new MyListAdapter(DoctorsList.this, doctors);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(DoctorsList.this, DoctorProfile.class)
                                .putExtra("id", doctors.get(position).getId())
                        );
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Echo(DoctorsList.this, "error =" + error.getMessage());
                // The screen is closed before the toast; the toast still shows, since the Toast is
                // only built from the activity context.
                DoctorsList.this.finish();
                Toast.makeText(DoctorsList.this,DoctorsList.this.getResources().getString(R.string.errornet)  , Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("country", country);
                // The key is spelled "governate", and that spelling is what the request sends.
                params.put("governate", governorate);
                params.put("city", city);
                params.put("department", department);
                return params;
            }

        };


        mQueue.add(request);

    }

    /**
     * Returns true only when there is an active network and it reports that it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * true shows the image and spins it forever, one full turn per second around its center. false
     * hides it and stops the animation.
     */
    void showLoading(Boolean flag) {
        if (flag) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setFillAfter(true);
            Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.linear_interpolator);
            rotate.setInterpolator(interpolator);
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(rotate);
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            loadingImage.clearAnimation();
        }
    }

    void initViews() {
        listView = (ListView) findViewById(R.id.doclist_lv_list);
        loadingImage = (AppCompatImageView) findViewById(R.id.doctor_list_aciv_loading);
        listView = (ListView) findViewById(R.id.doclist_lv_list);
        loadingImage.setVisibility(View.INVISIBLE);
        messageImage = (AppCompatImageView) findViewById(R.id.doctor_list_aciv_message);
        messageText = (TextView) findViewById(R.id.doctor_tv_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.search_result));
        }

        doctors = new ArrayList<>();

        initViews();

        Intent intent = getIntent();
        String name = intent.getStringExtra("search_text");
        String departmentId = intent.getStringExtra("department_id");

        Log.w("loge", "departementId: " + departmentId);

        String countryId = intent.getStringExtra("country_id");
        Log.w("loge", "countryId: " + countryId);

        String cityId = intent.getStringExtra("city_id");
        Log.w("loge", "cityId: " + cityId);

        String areaId = intent.getStringExtra("area_id");
        Log.w("loge", "areaId: " + areaId);

        // With no network, no request is made and the spinner never starts, so the screen stays
        // empty and shows no message.
        if (isNetworkAvailable()) {
            showLoading(true);

            doctors.clear();
            doctors.clear();
            get_doctors(name, departmentId, countryId, cityId, areaId);
        }
    }

            @Override
            public boolean onOptionsItemSelected (MenuItem item){
                // The toolbar's up arrow just closes this screen, which leads back to the search
                // filter.
                if (item.getItemId() == android.R.id.home) {
                    finish();
                }

                return super.onOptionsItemSelected(item);
            }
        }
