/*
 * Shows the doctors of one department for the saved country and language, fetched with a POST
 * request, with an optional department video above the grid. onCreate reads the department id and
 * video address from the launching Intent, sets up the video controls, then either starts the
 * rotating loading icon and the request or shows the network error dialog. The response callback
 * fills the doctors list and sets dataLoaded, which the loading icon checks on each one-second
 * repeat to reveal the grid and video. The play, prepared, touch, error and pause handlers share
 * isFirstTimePlay to decide whether the video must be loaded from its address again.
 */
package galrorio.com.gateofdoctors.appointment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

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
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.four.search.SearchActivityFour;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment_ver2 extends AppCompatActivity {

    /**
     * Filled by the response callback of loadDoctors and handed to the grid adapter.
     */
    ArrayList<Appoint_dataModel_ver2> doctors;
    /**
     * departmentId comes from the Intent's "id" extra, countryId and language from saved
     * preferences; together they form the request parameters.
     */
    String departmentId, countryId, language;
    GridView doctorGrid;
    /**
     * Set true when a response arrives and when the error dialog opens; the loading icon reads it
     * on each repeat to decide whether to stop.
     */
    Boolean dataLoaded = false;
    /**
     * Either "none", which hides the video area, or an address given to Uri.parse on the first
     * play press.
     */
    private String video_url;
    /**
     * True while the video must be set from video_url before playing: at start, after onPause and
     * after a playback error seen with a network; cleared in onPrepared.
     */
    Boolean isFirstTimePlay = true;
    /**
     * Assigned only in the video branch of videoPlayerInitialize, so it stays null when video_url
     * is "none"; onPause and onStop test video_url before using it.
     */
    VideoView videoView;
    /**
     * Looked up in both branches of videoPlayerInitialize, so startAnimationGps can always read
     * its visibility.
     */
    RelativeLayout videoContainer;
    ImageView playButton, pauseButton, loadVideoIcon, gpsLoadingIcon;
    LinearLayout gpsLoadingLayout;


    //=================================================================
    // Check if the network is available or not
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable, the same as a network that exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //===========================================================================
    // Start the GPS icon when we are loading the doctors
    private void startAnimationGps() {

        // A GONE container is left GONE so a screen without a video never takes space for it;
        // INVISIBLE keeps the layout space while the spinner turns.
        if (videoContainer.getVisibility() != View.GONE) {
            videoContainer.setVisibility(View.INVISIBLE);
        }

        // One full turn every 1000 ms around the icon's own centre (0.5 of its width and height),
        // repeated without end, so onAnimationRepeat fires about once a second.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
        gpsLoadingIcon.setAnimation(rotateAnimation);

        gpsLoadingLayout.setVisibility(View.VISIBLE);
        gpsLoadingIcon.setVisibility(View.VISIBLE);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                new Echo(Appointment_ver2.this , "Animation start");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Echo(Appointment_ver2.this , "Animation end");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                new Echo(Appointment_ver2.this , "Animation repeat");

                // Each repeat checks dataLoaded; if it is still false, startAnimationGps runs
                // again and installs a fresh animation and listener on the icon, so checking goes
                // on until the flag is set.
                if (dataLoaded){
                    // Only a container hidden by startAnimationGps is shown again; a GONE one
                    // stays GONE.
                    if (videoContainer.getVisibility()==View.INVISIBLE){
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    gpsLoadingLayout.setVisibility(View.GONE);
                    gpsLoadingIcon.setVisibility(View.GONE);
                    // Clearing the animation ends the endless repeats, so no further checks run.
                    gpsLoadingIcon.clearAnimation();

                    // The grid becomes visible only here, after the spinner sees that loading is
                    // finished.
                    doctorGrid.setVisibility(View.VISIBLE);
                }else {
                    startAnimationGps();
                    new Echo(Appointment_ver2.this , " startAnimationGps(true);: ");
                }
            }
        });

    }
    //===========================================================================
    // Initialize the video player and it's button
    @SuppressLint("ClickableViewAccessibility")
    private void videoPlayerInitialize(){

        // Only the exact text "none" hides the video area; any other value takes the player
        // branch.
        if (TextUtils.equals(video_url,"none")){
            new Echo(this , "video_url: Appointement" + video_url);
            videoContainer = (RelativeLayout) findViewById(R.id.vido_container_appoin);
            videoContainer.setVisibility(View.GONE);

        }else {

            videoView = (VideoView) findViewById(R.id.appointement_video_player);
            videoContainer = (RelativeLayout) findViewById(R.id.vido_container_appoin);

            // Kept INVISIBLE until the loading icon sees dataLoaded and shows it.
            videoContainer.setVisibility(View.INVISIBLE);

            playButton = (ImageView) findViewById(R.id.appoin_iv_play);
            playButton.setVisibility(View.VISIBLE);
            pauseButton = (ImageView) findViewById(R.id.appoing_iv_pause);
            loadVideoIcon = (ImageView) findViewById(R.id.appoin_iv_load_video);

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView.pause();
                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On a first play, or after a pause or error reset, the address is set and the
                    // load spinner turns until onPrepared; later presses resume with start without
                    // reloading.
                    if (isFirstTimePlay){
                        new Echo(Appointment_ver2.this , "video isFirstTimePlay");

                        loadVideoIcon.setVisibility(View.VISIBLE);
                        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                        rotateAnimation.setFillAfter(true);
                        loadVideoIcon.setAnimation(rotateAnimation);

                        playButton.setVisibility(View.INVISIBLE);
                        videoView.setVideoURI(Uri.parse(video_url));
                        videoView.start();

                    }else {
                        new Echo(Appointment_ver2.this , "video not isFirstTimePlay");
                        videoView.start();
                        playButton.setVisibility(View.INVISIBLE);
                    }

                }
            });



            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    new Echo(Appointment_ver2.this , "video onPrepared");

                    loadVideoIcon.setVisibility(View.INVISIBLE);
                    loadVideoIcon.clearAnimation();
                    // Starting here as well as in the play handler makes playback begin as soon as
                    // the source is ready.
                    videoView.start();

                    // Clearing the flag makes later play presses resume instead of reloading the
                    // video.
                    isFirstTimePlay =false;

                }
            });


            videoView.performClick();
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    new Echo(Appointment_ver2.this , "video onTouch");

                    // Touches before the first prepare change nothing; afterwards a touch toggles
                    // the pause button while playing, or brings back the play button when stopped.
                    if (!isFirstTimePlay){
                        new Echo(Appointment_ver2.this , "video onTouch !firstTime");

                        if (videoView.isPlaying()){
                            new Echo(Appointment_ver2.this , "video onTouch isPlaying");
                            if (pauseButton.getVisibility()==View.VISIBLE){
                                pauseButton.setVisibility(View.INVISIBLE);
                            }else {
                                new Echo(Appointment_ver2.this , "video onTouch!isPlaying");

                                pauseButton.setVisibility(View.VISIBLE);
                            }
                        }else {
                            new Echo(Appointment_ver2.this , "video onTouch firstTo,e");
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // Returning false leaves the touch unconsumed, so the view's own handling
                    // still runs.
                    return false;
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // Only with a network does it reset to the first-play state and bring back the
                    // play button; without one the load spinner stays as it was.
                    if (isNetworkAvailable()) {

                        new ErrorSender(Appointment_ver2.this, "video play video");
                        new Echo(Appointment_ver2.this, "video OnError");
                        loadVideoIcon.clearAnimation();
                        isFirstTimePlay = true;
                        playButton.setVisibility(View.VISIBLE);
                        loadVideoIcon.setVisibility(View.INVISIBLE);
                    }
                    // Returning true marks the error as handled, so VideoView shows no error
                    // message of its own.
                    return true;

                }
            });
        }
    }

    //=================================================================
    // Load the doctor info using volley library
    void loadDoctors(final String language,final String departmentId, final String countryId){

        RequestQueue requestQueue;
        String url;

        // The server base comes from the the_url string resource; doctor images below use the same
        // base.
        url = getResources().getString(R.string.the_url) + "/getdoctor_lang_category_country";

        requestQueue = AppRequestQueue.get(this);
        StringRequest stringRequest;

        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Set before parsing, so the spinner stops even when the JSON cannot be
                        // read.
                        dataLoaded = true;

                        new Echo(Appointment_ver2.this, "reponse = "+ response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws when "doctor" is missing and getString when any
                            // field is missing; the catch keeps the doctors parsed so far.
                            // Example: a missing field in the third entry leaves two doctors,
                            // which the adapter below still shows.
                            JSONArray jsonArray = jsonObject.getJSONArray("doctor");
                            for (int i=0; i<jsonArray.length(); i++){

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                String doctorName = jsonObject1.getString("name");
                                String category = jsonObject1.getString("categoryname");
                                String phone = jsonObject1.getString("telephonenumber");
                                String rate = jsonObject1.getString("rate");
                                String price = jsonObject1.getString("price");
                                String doctorId = jsonObject1.getString("id");
                                String address = jsonObject1.getString("addresswork");
                                // Example: an image value "a.jpg" becomes the_url followed by
                                // "/doctor/a.jpg".
                                String doctorImage = getResources().getString(R.string.the_url) + "/doctor/" + jsonObject1.getString("image");

                                doctors.add(new Appoint_dataModel_ver2(doctorId ,doctorName,category , phone, rate, price,address,doctorImage));
                            }

                        } catch (JSONException e) {

                            new Echo(Appointment_ver2.this, "jsonexception = "+ e.getMessage());
                            e.printStackTrace();
                        }


                        // A new adapter over the same doctors list is set on each response,
                        // including after a JSON error.
                        AppointCustomAdapterVer2 adapter = new AppointCustomAdapterVer2(Appointment_ver2.this, doctors);

                        doctorGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout, no connection or a server error
                        // status, leads to the retry dialog.
                        showNetworkErrorDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("country", countryId);
                params.put("lang", language);
                params.put("category", departmentId);

                return params;
            }

        };

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }
    //=================================================================
    // Show Network error dialog
    void showNetworkErrorDialog(){
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;
        // Marks loading as finished, so any spinner running stops at its next repeat. Retry clears
        // it again, so the new spinner turns until the retried request answers.
        dataLoaded = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.slowinternet));
        builder.setMessage(getResources().getString(R.string.checkintenet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataLoaded = false;
                startAnimationGps();
                // Reuses the fields set in onCreate, so the retry sends the same language,
                // department and country.
                loadDoctors(language, departmentId, countryId);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Cancel closes the whole screen, since there is nothing to show without doctors.
                finish();
            }
        });
        // Not cancelable, so back or an outside touch cannot dismiss it; the user must pick retry
        // or cancel.
        builder.setCancelable(false);
        builder.show();
    }
    //=================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        Intent in = getIntent();
        // The "id" extra is the department, sent as the "category" parameter and saved as the
        // category id before opening search.
        departmentId = in.getStringExtra("id");
        video_url = in.getStringExtra("video_url");

        gpsLoadingLayout = (LinearLayout) findViewById(R.id.appoint_ll_load_gps);
        gpsLoadingIcon = (ImageView) findViewById(R.id.appoint_loading_gps);

        doctorGrid = (GridView) findViewById(R.id.appointment_lv);
        // Hidden until the loading icon's repeat sees dataLoaded.
        doctorGrid.setVisibility(View.INVISIBLE);

        // Must run before startAnimationGps, which reads videoContainer set here.
        videoPlayerInitialize();

        SharedPreference_DataModel sharedPreference_dataModel = new SharedPreference_DataModel(this);


        String departmentName;
        // English and French use the department_en title; any other saved language uses
        // department_ar.
        if (TextUtils.equals(sharedPreference_dataModel.getmLanguage(),"en") || TextUtils.equals(sharedPreference_dataModel.getmLanguage(),"fr")) {

            departmentName = in.getStringExtra("department_en");
        }else{

            departmentName = in.getStringExtra("department_ar");

        }

        if(getSupportActionBar() != null){

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(departmentName);

        }

        // Created before the request is sent, so the response callback has a list to fill.
        doctors = new ArrayList<>();
        countryId = sharedPreference_dataModel.getmCountryId();

        language = sharedPreference_dataModel.getmLanguage();

        // Without a network no request is sent; the dialog's retry button starts the spinner and
        // the request.
        if (isNetworkAvailable()) {
            startAnimationGps();
            loadDoctors(language, departmentId, countryId);

        }else {
            showNetworkErrorDialog();
        }
    }

    //=======================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.appointment_menu ,menu);
        return super.onCreateOptionsMenu(menu);
    }
    //=======================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow closes the screen; both cases still pass the item to super.
        if ( item.getItemId() == android.R.id.home ){

            finish();

        }else if ( item.getItemId() == R.id.appoint_search){

            SharedPreference_DataModel preferences = new SharedPreference_DataModel(this);
            // The search screen receives the department through preferences and the search type
            // through the "type" extra.
            preferences.setmCategoryId(departmentId);
            startActivity(new Intent(this, SearchActivityFour.class).putExtra("type", "doctor"));
        }
        return super.onOptionsItemSelected(item);
    }

    //===========================================================
    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag makes the next play press reload from video_url and show the load
        // spinner.
        if (!TextUtils.equals(video_url,"none")){
            isFirstTimePlay = true;
            videoView.pause();
        }
    }
    //===========================================================
    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.equals(video_url,"none")) {
            // Pauses without resetting isFirstTimePlay; the reset happens in onPause, which runs
            // before onStop.
            videoView.pause();
        }
    }
}
