/*
 * Shows the doctors of one department as a grid, with an optional department video above it.
 * onCreate reads the department id, video URL and titles from the Intent and wires the player. It
 * then either starts a spinning loader and posts the doctor request, or shows the retry dialog.
 * The shared responseReceived flag links the two: the request callback or the error dialog sets
 * it, and the loader's repeat callback polls it about once a second to swap the loader for the
 * list and video. videoPlayerInitialize must run before startAnimationGps, which reads
 * videoContainer.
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
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment extends AppCompatActivity {
    /**
     * countryId comes from preferences and departmentId from the Intent; both are kept so that
     * Retry can resend the same request.
     */
    String countryId,departmentId;
    GridView doctorList;
    /**
     * Filled by response parsing and handed to a fresh adapter after each response; this class
     * never clears it.
     */
    ArrayList<Appoint_dataModel> doctors;
    /**
     * Polled by the loader's repeat callback; true means stop spinning and reveal the list.
     */
    Boolean responseReceived=false;
    private String video_url;
    VideoView videoView;
    RelativeLayout videoContainer;
    /**
     * The play, pause and load images, like videoView, are looked up only when a video URL is
     * given; otherwise they stay null.
     */
    ImageView pauseButton,playButton,loadVideoImage,gpsLoadingImage;
    LinearLayout gpsLoadLayout;
    /**
     * True until the player reports prepared. While it is true, Play must set the URI and touches
     * on the video are ignored. onPause and playback errors set it back to true.
     */
    Boolean firstPlay=true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        Intent i=getIntent();
        departmentId=i.getStringExtra("id");
        video_url=i.getStringExtra("video_url");
        gpsLoadLayout=(LinearLayout) findViewById(R.id.appoint_ll_load_gps);
        gpsLoadingImage=(ImageView) findViewById(R.id.appoint_loading_gps);
        doctorList=(GridView)findViewById(R.id.appointment_lv);
        // Hidden until the loader sees responseReceived, so an empty grid is not shown while
        // loading.
        doctorList.setVisibility(View.INVISIBLE);
        // Must come before startAnimationGps, which reads videoContainer, and only this call
        // assigns it.
        videoPlayerInitialize();
        SharedPreference_DataModel preferences=new SharedPreference_DataModel(this);
        String department=null;
        // English and French both use the English department title; any other language value, null
        // included, uses the Arabic title.
        if (TextUtils.equals(preferences.getmLanguage(), "en")
                ||TextUtils.equals(preferences.getmLanguage(), "fr"))
            department=i.getStringExtra("department_en");
        else
            department=i.getStringExtra("department_ar");

        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(department);
        }
        doctors=new ArrayList<>();
        countryId=preferences.getmCountryId();

        // Only a connected network starts loading; otherwise the retry dialog appears at once and
        // no request is sent until Retry is tapped.
        if (isNetworkAvailable())
        {
            startAnimationGps();
            loadDoctors(countryId,departmentId);
        }
        else
            showConnectionError();
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void startAnimationGps()
    {
        // With no video the container is GONE and stays that way; otherwise it is hidden during
        // loading and restored by the repeat callback.
        if (videoContainer.getVisibility()!= View.GONE)
            videoContainer.setVisibility(View.INVISIBLE);
            // One full turn per second about the image centre, repeating forever at linear speed,
            // so onAnimationRepeat acts as a once-a-second poll of responseReceived.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
            gpsLoadingImage.setAnimation(rotateAnimation);
            gpsLoadLayout.setVisibility(View.VISIBLE);
            gpsLoadingImage.setVisibility(View.VISIBLE);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    new Echo(Appointment.this, "Animation start");

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Echo(Appointment.this, "Animation end");

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    new Echo(Appointment.this, "Animation repeat");

                        // On the first repeat after the response, the loader is cleared and the
                        // list is shown; the video container comes back only if it was hidden, not
                        // if it is GONE.
                        if (responseReceived)
                        {
                            if (videoContainer.getVisibility()==View.INVISIBLE)
                                videoContainer.setVisibility(View.VISIBLE);

                            gpsLoadLayout.setVisibility(View.GONE);
                            gpsLoadingImage.setVisibility(View.GONE);
                            gpsLoadingImage.clearAnimation();
                            doctorList.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // Still waiting: a fresh animation and listener replace this one, and
                            // polling continues from the new one.
                            startAnimationGps();
                            new Echo(Appointment.this," startAnimationGps(true);: ");
                        }

                }

            });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void videoPlayerInitialize() {
        // Any other value, including a missing extra, takes the player branch.
        if (TextUtils.equals(video_url, "none")) {
            new Echo(this, "video_url: Appointement"+video_url);
            videoContainer=(RelativeLayout) findViewById(R.id.vido_container_appoin);
            // Only the container is looked up here; the player views stay null, which onPause and
            // onStop guard against with the same check.
            videoContainer.setVisibility(View.GONE);
        }
        else {
            videoView = (VideoView) findViewById(R.id.appointement_video_player);
            videoContainer=(RelativeLayout) findViewById(R.id.vido_container_appoin);
            // Starts invisible; the loader's repeat callback shows it once the doctor response has
            // arrived.
            videoContainer.setVisibility(View.INVISIBLE);
            playButton=(ImageView)findViewById(R.id.appoin_iv_play);
            playButton.setVisibility(View.VISIBLE);
            pauseButton=(ImageView) findViewById(R.id.appoing_iv_pause);
            loadVideoImage=(ImageView) findViewById(R.id.appoin_iv_load_video);

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing swaps the pause button for the play button; the next Play tap just
                    // resumes, because firstPlay is already false.
                    videoView.pause();
                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First play, or the first after onPause or an error: show a spinning loader
                    // and load the URI. firstPlay stays true until onPrepared runs.
                    if (firstPlay) {
                        new Echo(Appointment.this,"video isFirstTimePlay");
                        loadVideoImage.setVisibility(View.VISIBLE);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setFillAfter(true);
                        loadVideoImage.setAnimation(rotateAnimation);
                        playButton.setVisibility(View.INVISIBLE);
                        videoView.setVideoURI(Uri.parse(video_url));
                        videoView.start();
                    }
                    else {
                        new Echo(Appointment.this,"video not isFirstTimePlay");
                        videoView.start();
                        playButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    new Echo(Appointment.this,"video onPrepared");

                    // Loading has finished: hide the loader and mark the video prepared, which
                    // enables the touch toggles and makes later Play taps just resume.
                    loadVideoImage.setVisibility(View.INVISIBLE);
                    loadVideoImage.clearAnimation();
                    videoView.start();
                    firstPlay=false;
                }
            });
            videoView.performClick();
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    new Echo(Appointment.this,"video onTouch");

                    // Touches before the first prepare do nothing. While playing, each touch
                    // toggles the pause button; while paused, a touch shows the play button.
                    if (!firstPlay)
                    {
                        new Echo(Appointment.this,"video onTouch !firstTime");

                        if (videoView.isPlaying())
                        {
                            new Echo(Appointment.this,"video onTouch isPlaying");

                            if (pauseButton.getVisibility()==View.VISIBLE)
                            {
                                pauseButton.setVisibility(View.INVISIBLE);
                                return false;
                            }
                            else
                            {
                                new Echo(Appointment.this,"video onTouch!isPlaying");

                                pauseButton.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            new Echo(Appointment.this,"video onTouch firstTo,e");
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the view still receives it.
                    return false;
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // With no network the error is ignored and the loader keeps spinning.
                    // Otherwise the error is reported, and firstPlay is reset so the next Play tap
                    // sets the URI again.
                    if (isNetworkAvailable()) {
                        new ErrorSender(Appointment.this,"video play video");
                        new Echo(Appointment.this,"video OnError");
                        loadVideoImage.clearAnimation();
                        firstPlay=true;
                        playButton.setVisibility(View.VISIBLE);
                        loadVideoImage.setVisibility(View.INVISIBLE);
                    }
                    // Returning true marks the error as handled, so the player does not go on to
                    // call its completion listener.
                    return true;
                }
            });
        }
    }

    /**
     * Sends a POST to the_url + "/categorydoctor/" + department with the country as a form field.
     * For example, department "5" goes to "<the_url>/categorydoctor/5".
     * Parsed doctors are appended to the shared list, which is not cleared here.
     */
    void loadDoctors(final String country, String department)
    {
        String url=getResources().getString(R.string.the_url)+"/categorydoctor/"+department;
        RequestQueue requestQueue=AppRequestQueue.get(this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                url,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Set before parsing, so the loader ends at its next repeat even if the body is
                // not valid JSON.
                responseReceived =true;
                new Echo(Appointment.this,"reponse country = "+country+response);
                try {
                    JSONObject reader = new JSONObject(response);
                    JSONArray doctors_json=reader.getJSONArray("doctor");

                    // Each getString throws on a missing key, which ends the loop; doctors added
                    // before that point stay in the list.
                    for (int i=0;i<doctors_json.length();i++)
                    {
                        JSONObject data= doctors_json.getJSONObject(i);
                        String name_en=data.getString("name_en");
                        String name_ar=data.getString("name_ar");
                        String name_fr=data.getString("name_fr");
                        String phone=data.getString("telephonenumber");
                        String category_ar=data.getString("categoryname_ar");
                        String category_en=data.getString("categoryname_en");
                        String category_fr=data.getString("categoryname_fr");
                        String id=data.getString("id");
                        String degree_ar=data.getString("degree_ar");
                        String degree_en=data.getString("degree_en");
                        String degree_fr=data.getString("degree_fr");
                        String rate=data.getString("rate");
                        // The image value is appended to the base URL: for example "a.jpg" becomes
                        // "<the_url>/doctor/a.jpg".
                        String image=getResources().getString(R.string.the_url)+
                                "/doctor/"+data.getString("image");
                        doctors.add(new Appoint_dataModel(
                                id,name_en,name_ar,name_fr,category_en,category_ar,category_fr,
                                phone,degree_ar,degree_en,degree_fr,image,rate));
                    }
                } catch (JSONException e) {
                    new Echo(Appointment.this,"jsonexception = "+e.getMessage());
                    e.printStackTrace();
                }

                // A new adapter over the whole accumulated list is set after every response,
                // including one whose parsing failed.
                AppointCustomAdapter adapter=new AppointCustomAdapter(Appointment.this,doctors);
                doctorList.setAdapter(adapter);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or an HTTP error status, shows the retry
                // dialog.
                showConnectionError();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                       Map<String,String> map=new HashMap<>();
                       map.put("country",country);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    void showConnectionError()
    {
        // A request that fails after the user left the screen has no window to show the dialog on.
        if (isFinishing()) return;
        // This ends the spinner at its next repeat, so the dialog is not left behind a spinner
        // that never stops. Retry clears it again.
        responseReceived=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.slowinternet));
        builder.setMessage(getResources().getString(R.string.checkintenet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry clears the flag, restarts the spinner and sends the same request again
                // with the stored country and department.
                responseReceived=false;
                startAnimationGps();
                loadDoctors(countryId,departmentId);
            }

        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so Back or a tap outside cannot dismiss it; the user must choose Retry
        // or Cancel, and Cancel closes the screen.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when there is no video, since videoView is null then. Resetting firstPlay makes
        // the next Play tap reload the URI and show the loader.
        if (!TextUtils.equals(video_url,"none")) {
            firstPlay = true;
            videoView.pause();
        }
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        // Pauses again on stop; onPause has normally done this already.
        if (!TextUtils.equals(video_url,"none"))
        videoView.pause();
    }
}
