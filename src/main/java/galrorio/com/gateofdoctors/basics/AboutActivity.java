/*
 * Shows an about screen whose title, subtitle and description come from the server. onCreate binds
 * the views and starts an endless spinner on the loading image. When a network is connected, it
 * calls get_about_information, which GETs the about endpoint through the shared request queue. The
 * success callback stops and hides the spinner, then fills the views from the fields matching the
 * language stored in shared preferences. The error callback reports the failure and calls the
 * fetch again, bounded by a retry counter kept on the instance.
 */
package galrorio.com.gateofdoctors.basics;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;

import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    ImageView backButton ;
    TextView titleView ;
    TextView subtitleView ;
    TextView descriptionView ;
    AppCompatImageView loadingImage ;
    // A failed fetch starts over at most this many times.
    private static final int MAX_RETRIES = 2;
    /**
     * Counts failed fetches for the life of this activity instance; nothing resets it after a
     * success, so the bound covers every fetch the instance makes.
     */
    private int retries = 0;


    /**
     * Fetches the about entry and fills the three text views in the stored language. Nothing is
     * requested while offline, so the spinner keeps turning, as it does after the last retry fails.
     */
    private void get_about_information(){
        if (isNetworkAvailable()) {
            // The endpoint is the base URL from string resources with "/about" appended.
            String urlString = getResources().getString(R.string.the_url) + "/about";
            RequestQueue queue = AppRequestQueue.get(this);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is cleared before parsing, so it disappears even when the body
                    // fails to parse and the views stay unfilled.
                    loadingImage.clearAnimation();
                    loadingImage.setVisibility(View.GONE);
                    try {
                        SharedPreference_DataModel  model = new SharedPreference_DataModel(AboutActivity.this) ;
                        String language = model.getmLanguage() ;
                        JSONObject object = new JSONObject(response) ;
                        JSONArray array = object.getJSONArray("about");
                        // Each entry overwrites all three views, so with several entries only the
                        // last one shows, and an empty array leaves the views untouched.
                        for (int i = 0 ; i<array.length() ;i++){
                            JSONObject mObject = array.getJSONObject(i);
                            String title , subtitle , desc ;
                            // TextUtils.equals accepts a null language, so a missing preference,
                            // like any value other than "en" or "fr", falls through to the Arabic
                            // fields.
                            if (TextUtils.equals(language , "en")){
                                title = mObject.getString("title_en");
                                subtitle = mObject.getString("smalldescription_en");
                                desc = mObject.getString("description_en");
                            }else if (TextUtils.equals(language , "fr")){
                                title = mObject.getString("title_fr");
                                subtitle = mObject.getString("smalldescription_fr");
                                desc = mObject.getString("description_fr");
                            } else {
                                title = mObject.getString("title_ar");
                                subtitle = mObject.getString("smalldescription_ar");
                                desc = mObject.getString("description_ar");
                            }
                            // All three getString calls run before any setText, so an entry
                            // missing a key throws before changing a view and leaves the previous
                            // entry's text in place.
                            titleView.setText(title);
                            descriptionView.setText(desc);
                            subtitleView.setText(subtitle);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Offline failures are dropped silently. While connected, each failure is
                    // reported and the whole fetch starts over, up to MAX_RETRIES times.
                    if (isNetworkAvailable()) {
                        new ErrorSender(AboutActivity.this ,  "message=" + error.getMessage() + "full error " + error.toString() );
                        // The post-increment compares the old count: failures seen with 0 and 1
                        // start a new fetch, and the one seen with 2 does not, so a persistently
                        // failing connection makes three requests in total; each retry re-checks
                        // the network first.
                        if (retries++ < MAX_RETRIES)
                            get_about_information();
                    }
                }

            });//This is the method which is used to request from the server using the string
            queue.add(stringRequest);//start the request by adding it to the queue
        }
    }
    /**
     * True only when an active network exists and reports itself connected; both the first fetch
     * and the retry decision go through this check.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) AboutActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        backButton = (ImageView)findViewById(R.id.about_aciv_back) ;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
        titleView = (TextView)findViewById(R.id.about_title_tv);
        subtitleView = (TextView)findViewById(R.id.about_subtitle_tv) ;
        descriptionView = (TextView)findViewById(R.id.about_desc_tv);

        // Replaces whatever typeface the three text views were inflated with by the platform
        // default.
        descriptionView.setTypeface(Typeface.DEFAULT);
        subtitleView.setTypeface(Typeface.DEFAULT);
        titleView.setTypeface(Typeface.DEFAULT);


        loadingImage = (AppCompatImageView)findViewById(R.id.about_img) ;
        RotateAnimation mAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        // At 1000 ms per turn the icon spins once per second until
        // onResponse clears it.
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
        loadingImage.setVisibility(View.VISIBLE);
        // The spinner is attached before any request is made, so it turns while the first fetch is
        // in flight; without a network nothing ever clears it.
        loadingImage.setAnimation(mAnimation);


        // The fetch starts only when a network is connected at creation; nothing here tries again
        // if the network comes up afterwards.
        if (isNetworkAvailable())
            get_about_information();
    }
}
