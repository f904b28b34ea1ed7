/*
 * Shows a grid of labs fetched with Volley, plus a video whose file name arrives in the same JSON
 * response. onCreate binds the views and starts a pulsing overlay. It then picks one source from
 * stored preferences: coordinates unless the latitude is "0", else the stored area unless it is
 * "none", else the full list. An empty location result falls back to the city query, and an empty
 * city result falls back to the full list. Each response appends LabDataModel rows to the shared
 * labs list, sets video_url and attaches the adapter, while hasLabs tells the overlay loop when to
 * stop. A keyboard search replaces the list with a by-name query, and network failures open a
 * dialog that either retries with the full list or closes the screen.
 */
package galrorio.com.gateofdoctors.lab_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley callbacks below read and write these fields directly. Volley delivers responses on
 * the main thread, so they touch views and the list without extra synchronisation.
 */
public class LabList extends AppCompatActivity {
    /**
     * Each loader appends into this list and the search action clears it. onCreate builds
     * labAdapter over it, and grid click positions index into it. The callbacks use it, so it must
     * exist before any request is queued.
     */
    ArrayList<LabDataModel> labs;
    RelativeLayout videoContainer;
    AppCompatEditText searchField;
    LabCustomAdapter labAdapter;
    TextView messageText;
    GridView labGrid;
    LinearLayout gpsLoadingLayout;
    ImageView loadingIndicator, loadVideoIndicator, playButton,
            pauseButton, gpsLoadingIndicator;
    /**
     * Holds the "none" marker when the server sends an empty video file name, and a full URL
     * otherwise. Before any response arrives it is null. onPause and onStop skip pausing only for
     * "none".
     */
    private String video_url;
    /**
     * Stays true until onPrepared fires. Pausing the activity and a playback or location-request
     * error set it back to true, so the next tap on play sets the URI again instead of just
     * resuming.
     */
    Boolean videoNeedsLoad = true;
    //set once labs were loaded, stops the gps loading animation
    Boolean hasLabs = false;
    VideoView videoPlayer;
    /**
     * Read from preferences in onCreate, then reused by the location response when it falls back
     * to the city query.
     */
    String city;
    /**
     * Returns true only when there is an active network and it reports connected. A null
     * NetworkInfo, meaning no default network, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * true hides the message text and spins the search indicator. false reveals the grid and stops
     * the spinner. showNetworkError and the by-name callbacks call it with false, whichever path
     * started the loading.
     */
    private void startAnimation(boolean animate) {
        if (animate) {
            messageText.setVisibility(View.GONE);
            // Pivots at 0.5 of the view's own width and height, so the image spins about its
            // centre: one turn per 1000 ms, repeated without end until clearAnimation.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(LabList.this,
                    android.R.anim.linear_interpolator);
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.setAnimation(rotateAnimation);
        } else {
            /* if video container hidden*/
            if (videoContainer.getVisibility() == View.INVISIBLE) {
                videoContainer.setVisibility(View.VISIBLE);
            }
            labGrid.setVisibility(View.VISIBLE);
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(View.GONE); }
    }
    /*controls gps loading*/
    private void startAnimationGps(boolean animate) {
        if (animate) {
            // A fresh animation object and listener are built on every pass, because each
            // end-of-cycle restart comes back through this method.
            final Animation fadeIn_fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_in_out_limit);
            gpsLoadingLayout.setVisibility(View.VISIBLE);
            gpsLoadingIndicator.setVisibility(View.VISIBLE);
            gpsLoadingIndicator.setAnimation(fadeIn_fadeOut);
            videoContainer.setVisibility(View.INVISIBLE);
            labGrid.setVisibility(View.INVISIBLE);
            fadeIn_fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    new Echo(LabList.this, "Animation start");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Echo(LabList.this, "Animation end");
                    // hasLabs is checked only when a cycle ends. A response that sets it mid-cycle
                    // is shown after the current fade finishes.
                    if (hasLabs) {
                        gpsLoadingLayout.setVisibility(View.GONE);
                        gpsLoadingIndicator.setVisibility(View.GONE);
                        gpsLoadingIndicator.clearAnimation();
                        videoContainer.setVisibility(View.VISIBLE);
                        labGrid.setVisibility(View.VISIBLE);
                    }else{
                        // No labs yet, so the method recurses to start another cycle. The loop
                        // continues as long as hasLabs stays false, for example while the error
                        // dialog is open.
                        startAnimationGps(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    new Echo(LabList.this, "Animation repeat");

                }
            });
        } else {
            gpsLoadingLayout.setVisibility(View.GONE);
            gpsLoadingIndicator.setVisibility(View.GONE);
            gpsLoadingIndicator.clearAnimation();
            videoContainer.setVisibility(View.VISIBLE);
            labGrid.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Looks up the video views and wires play, pause, touch, prepared and error handling. onCreate
     * runs it before bindViews, and the controls only read video_url when tapped, after a response
     * has set it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void videoPlayerInitialize() {
        videoPlayer = (VideoView) findViewById(R.id.labs_video_player);
        playButton = (ImageView) findViewById(R.id.labs_iv_play);
        playButton.setVisibility(View.VISIBLE);
        pauseButton = (ImageView) findViewById(R.id.labs_iv_pause);
        loadVideoIndicator = (ImageView) findViewById(R.id.labs_iv_load_video);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.pause();
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First play, or play after a pause or error: show a spinning load indicator, hide
                // play, and hand the URL to the player. The spinner keeps going until onPrepared
                // or onError clears it.
                if (videoNeedsLoad) {
                    loadVideoIndicator.setVisibility(View.VISIBLE);
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setFillAfter(true);
                    loadVideoIndicator.setAnimation(rotateAnimation);
                    playButton.setVisibility(View.INVISIBLE);
                    // Uri.parse accepts whatever string is held, including "none" or null before
                    // any response.
                    videoPlayer.setVideoURI(Uri.parse(video_url));
                    videoPlayer.start();

                } else {
                    // Already prepared, so it only resumes from the paused position.
                    videoPlayer.start();
                    playButton.setVisibility(View.INVISIBLE);

                }

            }
        });
        // Fires once the URI set above is ready. It stops the spinner, starts playback and marks
        // the video as loaded, which switches the play button to resume mode and enables the touch
        // toggling.
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadVideoIndicator.setVisibility(View.INVISIBLE);
                loadVideoIndicator.clearAnimation();
                videoPlayer.start();
                videoNeedsLoad = false;
            }
        });
        videoPlayer.performClick();
        // Before the video is loaded, touches do nothing. While it plays, each touch toggles the
        // pause button. When paused, a touch re-shows play. The event is never consumed.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!videoNeedsLoad) {
                    if (videoPlayer.isPlaying()) {
                        if (pauseButton.getVisibility() == View.VISIBLE) {
                            pauseButton.setVisibility(View.INVISIBLE);
                            // Returning early keeps the second touch from re-showing the button
                            // the first branch just hid.
                            return false;
                        }
                        pauseButton.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        // Returning true marks the error as handled by this listener. The spinner is cleared and a
        // reload is re-armed only when a network is present; offline, the indicator keeps
        // spinning.
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (isNetworkAvailable()) {
                    new ErrorSender(LabList.this, "error play video");
                    loadVideoIndicator.clearAnimation();
                    videoNeedsLoad = true;
                    //so it will load again when reloaded
                }
                return true;

            }
        });
    }
    /**
     * POSTs cityname to /labbycity. An empty "lab" array chains to loadAllLabs. Otherwise it sets
     * hasLabs, the video URL and one row per lab, then attaches the adapter and click handler.
     */
    void loadLabsByCity(final String city) {
        /*displays labs by city in GridView*/
        String url = getResources().getString(R.string.the_url) + "/labbycity";
        RequestQueue queue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new Echo(LabList.this,"lab by city response = "+response);
                        try {
                            JSONObject result = new JSONObject(response);
                            JSONArray jsonArray = result.getJSONArray("lab");
                            // An empty city result falls back to the full list. The code below
                            // still attaches the adapter, so the grid shows the list that
                            // loadAllLabs fills later.
                            if (jsonArray.length() < 1) {
                                loadAllLabs();} else {
                                hasLabs = true;
                                JSONArray videoArray = result.getJSONArray("labvideo");
                                // Only the first labvideo entry is used. A missing "labvideo"
                                // array or an empty one throws JSONException, which skips the
                                // remaining rows.
                                JSONObject videoObject = videoArray.getJSONObject(0);
                                String filename = videoObject.get("video").toString();
                                if (filename.isEmpty()) {
                                    video_url = "none";
                                    videoContainer.setVisibility(View.GONE);
                                } else {
                                    // For example, a file name "intro.mp4" gives the_url +
                                    // "/videolab/intro.mp4".
                                    video_url = getResources().getString(R.string.the_url) + "/videolab/" + filename;}
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject labObject = jsonArray.getJSONObject(i);
                                    String name = labObject.getString("name");
                                    String phone = labObject.getString("telephonenumber");
                                    String city = labObject.getString("city");
                                    String id = labObject.getString("id");
                                    String governate = labObject.getString("governate");
                                   // This endpoint returns one "name", so it is passed for all
                                   // three name arguments. "city" and "governate" are joined with
                                   // a space, so "Giza" and "Dokki" give "Giza Dokki" for all
                                   // three location arguments.
                                   labs.add(new LabDataModel(id, name, name, name, city + " " + governate,
                                            city + " " + governate, city + " " + governate, phone, "noimage"));
                                }
                            }
                        } catch (JSONException e) {
                            new Echo(LabList.this,"lab Exception" + e.toString());
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException or the empty fallback, so the grid shows
                        // whatever rows were added.
                        labGrid.setAdapter(labAdapter);
                        labGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView < ? > parent, View view,
                            int position, long id) {
                                // The adapter is built over labs, so position maps straight to the
                                // same list entry. Its id goes to DoctorProfile as the "id" extra.
                                startActivity(new Intent(LabList.this,
                                    DoctorProfile.class).putExtra("id",labs.get(position).getId()));
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Echo(LabList.this,"error " + error.getMessage());
                showNetworkError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cityname", city);
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * POSTs the stored coordinates to /latlanglab. This endpoint returns per-language fields under
     * "labs". An empty array falls back to the by-city query with the stored city, and that query
     * can then fall back to the full list.
     */
    void loadLabsByLocation(final String lat, final String lng) {
        /*displays labs by location in GridView*/
        String url = getResources().getString(R.string.the_url) + "/latlanglab";
        RequestQueue queue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener< String > () {
                    @Override
                    public void onResponse(String response) {
                        new Echo(LabList.this,"lab by lat response = "+response);
                        try {
                            JSONObject result = new JSONObject(response);
                            JSONArray jsonArray = result.getJSONArray("labs");
                            if (jsonArray.length() < 1) {
                                // The city is passed as stored, even if it is "none".
                                new Echo(LabList.this, "city != none city = "+city);
                                loadLabsByCity(city);
                            } else {
                               hasLabs = true;
                                JSONArray videoArray = result.getJSONArray("labvideo");
                                JSONObject videoObject = videoArray.getJSONObject(0);
                                String filename = videoObject.get("video").toString();
                                if (filename.isEmpty()) {
                                    video_url = "none";
                                    videoContainer.setVisibility(View.GONE);
                                } else {
                                    video_url = getResources().getString(R.string.the_url) + "/videolab/" + filename;}

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject labObject = jsonArray.getJSONObject(i);
                                    String name_en = labObject.getString("name_en");
                                    String name_ar = labObject.getString("name_ar");
                                    String phone = labObject.getString("telephonenumber");
                                    String country_en = labObject.getString("country_en");
                                    String country_ar = labObject.getString("country_ar");
                                    String id = labObject.getString("id");
                                    String governate = labObject.getString("governate");
                                    String governate_en = labObject.getString("governate_en");
                                    String name_fr = labObject.getString("name_fr");
                                    String country_fr = labObject.getString("country_fr");
                                    String governate_fr = labObject.getString("governate_fr");
                                    // For example, country_en "Egypt" with governate_en "Cairo"
                                    // gives "Egypt Cairo". The Arabic location pairs country_ar
                                    // with the plain "governate" field.
                                    labs.add(new LabDataModel(id, name_en, name_ar, name_fr, country_en + " " + governate_en,
                                            country_fr + " " + governate_fr, country_ar + " " + governate,
                                            phone, "noimage"));}
                            }
                        } catch (JSONException e) {
                            new Echo(LabList.this,"lab Exception" + e.toString());
                            e.printStackTrace();
                        }
                        labGrid.setAdapter(labAdapter);
                        labGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                startActivity(new Intent(LabList.this,
                                        DoctorProfile.class).putExtra("id",labs.get(position).getId()));
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            // Besides showing the dialog, this error path stops the video load spinner and re-arms
            // loading, unlike the city and all-labs error paths.
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorSender(LabList.this, "error " + error.getMessage());
                loadVideoIndicator.clearAnimation();
                videoNeedsLoad = true;
                showNetworkError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The longitude is sent under the key "lang".
                params.put("lat", lat);
                params.put("lang", lng);
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Backs the search field. It POSTs the typed text to /labbyname, and on success or failure it
     * calls startAnimation(false) to reveal the grid. It never sets hasLabs or a click handler, so
     * taps on results use whatever item listener an earlier load attached.
     */
    void loadLabsByName(final String name) {
        /*displays labs by name in GridView*/
        String url = getResources().getString(R.string.the_url) +"/labbyname";
        RequestQueue queue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        startAnimation(false);
                        new Echo(LabList.this,"labs response = "+response);
                        // A body under 30 characters is treated as no match and only the message
                        // text is shown. For example, a 12-character reply skips parsing entirely.
                        if (response.length() < 30) {
                            messageText.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                startAnimation(false);
                                JSONObject result = new JSONObject(response);
                                JSONArray jsonArray = result.getJSONArray("lab");
                                JSONArray videoArray = result.getJSONArray("labvideo");
                                JSONObject videoObject = videoArray.getJSONObject(0);
                                String filename = videoObject.get("video").toString();
                                if (filename.isEmpty()) {
                                    video_url = "none";
                                    videoContainer.setVisibility(View.GONE);
                                }else {
                                    video_url = getResources().getString(R.string.the_url) +"/videolab/"+ filename;
                                }
                                // The list was cleared by the search action before this request,
                                // so these rows replace the earlier results.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject labObject = jsonArray.getJSONObject(i);
                                    String name = labObject.getString("name");
                                    String phone = labObject.getString("telephonenumber");
                                    String country = labObject.getString("country");
                                    String id = labObject.getString("id");
                                    String governate = labObject.getString("governate");
                                    labs.add(new LabDataModel(id, name, name, name, country + " " + governate, country + " " + governate
                                                ,country + " " + governate, phone, "noimage"));
                                }
                                // Attached only after every row parses. A JSONException leaves the
                                // adapter as it was.
                                labGrid.setAdapter(labAdapter);
                            } catch (JSONException e) {
                                new Echo(LabList.this,"lab Exception" + e.toString());
                                new ErrorSender(LabList.this, "lab Exception" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Unlike the other loaders, a failed search only reveals the grid and reports the
            // error. No retry dialog is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                startAnimation(false);
                new Echo(LabList.this,"volley error" + error.toString());
                new ErrorSender(LabList.this, "volley error" + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Binds the views used by the loaders and overlays. It hides the video and grid until a load
     * or overlay reveals them, and wires the keyboard search action. It must run before
     * startAnimationGps, which touches videoContainer and labGrid.
     */
    void bindViews() {
        searchField = (AppCompatEditText) findViewById(R.id.labs_acet_search);
        videoContainer = (RelativeLayout) findViewById(R.id.vido_container_labs);
        videoContainer.setVisibility(View.INVISIBLE);
        labGrid = (GridView) findViewById(R.id.lv_lab);
        labGrid.setVisibility(View.INVISIBLE);
        loadingIndicator = (ImageView) findViewById(R.id.labs_loading);
        searchField.setTypeface(Typeface.DEFAULT);
        messageText = (TextView) findViewById(R.id.labs_tv_message);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keyboard actions start a search. Other actions fall
                // through to the unconsumed return.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isNetworkAvailable()) {
                        startAnimation(true);
                        // Clearing then notifying empties the grid at once. The by-name response
                        // then appends new rows into the same list.
                        labs.clear();
                        labAdapter.notifyDataSetChanged();
                        // Stops any running video and hides its container for the search.
                        // startAnimation(false) keeps a GONE container hidden.
                        videoPlayer.stopPlayback();
                        videoContainer.setVisibility(View.GONE);
                        // Offline, no request is sent and the current list stays, with the
                        // retry-or-close dialog on top.
                        loadLabsByName(v.getText().toString());} else {
                        showNetworkError();
                   }
                }
                // Returning false leaves the editor action unconsumed, so the default keyboard
                // handling still runs.
                return false;
            }
        });
        gpsLoadingLayout = (LinearLayout) findViewById(R.id.lab_ll_load_gps);
        gpsLoadingIndicator = (ImageView) findViewById(R.id.labs_loading_gps);

    }
    /**
     * GETs /labs with no parameters. It is the last fallback of the location and city chains, and
     * the retry target of the error dialog.
     */
    void loadAllLabs(){
        String url = getResources().getString(R.string.the_url) + "/labs";
        RequestQueue queue = AppRequestQueue.get(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener< String > () {
                    @Override
                    public void onResponse(String response) {
                        new Echo(LabList.this,"labs response = "+response);
                        try {
                            // Set before parsing, so the GPS overlay clears at the end of its
                            // cycle even if the JSON then fails to parse.
                            hasLabs = true;
                            JSONObject result = new JSONObject(response);
                            JSONArray jsonArray = result.getJSONArray("lab");
                            JSONArray videoArray = result.getJSONArray("labvideo");
                            JSONObject videoObject = videoArray.getJSONObject(0);
                            String filename = videoObject.get("video").toString();
                            if (filename.isEmpty()) {
                                video_url = "none";
                                videoContainer.setVisibility(View.GONE);
                            } else {
                                video_url = getResources().getString(R.string.the_url) + "/videolab/" + filename;}
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject labObject = jsonArray.getJSONObject(i);
                                String name_en = labObject.getString("name_en");
                                String name_ar = labObject.getString("name_ar");
                                String phone = labObject.getString("telephonenumber");
                                String country_en = labObject.getString("country_en");
                                String country_ar = labObject.getString("country_ar");
                                String id = labObject.getString("id");
                                String governate = labObject.getString("governate");
                                String governate_en = labObject.getString("governate_en");
                                String name_fr = labObject.getString("name_fr");
                                String country_fr = labObject.getString("country_fr");
                                String governate_fr = labObject.getString("governate_fr");
                                labs.add(new LabDataModel(id, name_en, name_ar, name_fr, country_en + " " + governate_en,
                                        country_fr + " " + governate_fr, country_ar + " " + governate,
                                        phone, "noimage"));}} catch (JSONException e) {
                            new Echo(LabList.this,"lab Exception" + e.toString());
                            e.printStackTrace();}
                        labGrid.setAdapter(labAdapter);
                        labGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView< ? > parent, View view,
                                                    int position, long id) {
                                startActivity(new Intent(LabList.this,
                                        DoctorProfile.class).putExtra("id",labs.get(position).getId()));
                            }});
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new Echo(LabList.this , "error " + error.getMessage());
                showNetworkError();
            }
        });
        queue.add(stringRequest);

    }
    /**
     * Reveals the grid, then shows a modal dialog. Retry restarts the overlay and always loads the
     * full list, whichever query failed. Cancel closes the activity.
     */
    void showNetworkError(){
        startAnimation(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.slowinternet));
        builder.setMessage(getResources().getString(R.string.checkintenet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // hasLabs may already be true from an earlier load, in which case the overlay ends
                // after one fade cycle.
                startAnimationGps(true);
                loadAllLabs();}});
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LabList.this.finish();
            }});
        // Not cancelable, so back or an outside tap cannot dismiss it. The user must pick retry or
        // cancel.
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Layout first, then the video controls, then the remaining views, then the overlay. After
     * that it creates the list and adapter, and only then chooses and queues one request, so the
     * callbacks always find labs and labAdapter set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labs);
        videoPlayerInitialize();
        // The action bar, when present, gets an up arrow that onOptionsItemSelected maps to
        // finish().
        bindViews(); if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.analyses_and_radiology));}
        // Started before any request, so the grid stays covered until a response sets hasLabs and
        // the current fade cycle ends.
        startAnimationGps(true);
        labs = new ArrayList<>();
        labAdapter = new LabCustomAdapter(this, labs);
        if (isNetworkAvailable()) {
            /*if network available*/
            SharedPreference_DataModel labsSharedPreference = new SharedPreference_DataModel(LabList.this);
            city = labsSharedPreference.getmArea();
            String lat = labsSharedPreference.getGpsLat();
            String lng = labsSharedPreference.getGpsLong();
            new Echo(this, "lat != 0 lat ="+lat);
            new Echo(this, "lat != 0 lat ="+lng);
            // A latitude of exactly "0" means no stored location. For example, lat "30.04" takes
            // the location query, while lat "0" with area "Giza" takes the city query.
            if (!TextUtils.equals(lat, "0")) {
                /*if lat received load labs by it*/
                new Echo(this, "lat != 0");
                loadLabsByLocation(lat, lng);

            }else if(!TextUtils.equals(city, "none")){
                new Echo(this, "city != none city = "+city);
                loadLabsByCity(city);
            } else{
                new Echo(this, "get all labs ");
                loadAllLabs();
            }
        } else { //if connection is not available
            // Offline start: the overlay keeps cycling behind the dialog, and retry goes straight
            // to the full list.
            showNetworkError();
        }

    }


    /**
     * The up arrow finishes the activity. Every item, including home, is still passed to the
     * superclass and its result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the video and re-arms loading, so play sets the URI again after the activity resumes.
     * A "none" URL skips both steps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.equals(video_url , "none")){
            videoNeedsLoad = true;
            videoPlayer.pause();
        }
    }

    /**
     * Pauses again on stop unless there is no video. It does not touch videoNeedsLoad, because
     * onPause has already run before onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(!TextUtils.equals(video_url , "none")){
        videoPlayer.pause();}
    }
}
