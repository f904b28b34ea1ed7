/*
 * Shows the results of one facility search in a grid, running a name, city or location search
 * chosen by the launching intent's extras. onCreate builds SearchPresenterFour, binds the widgets
 * and then reads the extras. The SearchViewFour methods switch the screen between the rotating
 * loading image, the location marker with its GPS text, the results grid and the message panel.
 * For a location search, saveLatLang writes the device coordinates to SharedPreference_DataModel
 * before asking the presenter to search. It tries SimpleLocation first and falls back to the fused
 * provider's last known location when the latitude read is zero or the read throws a
 * NullPointerException.
 */
package galrorio.com.gateofdoctors.four.search;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import im.delight.android.location.SimpleLocation;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.appointment.AppointCustomAdapterVer2;
import galrorio.com.gateofdoctors.four.adapter.FourCustomAdapter;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class SearchResultFour extends AppCompatActivity implements SearchViewFour{

    LinearLayout oopsContainer;
    TextView oopsMessage;
    GridView gridView;
    ImageView loadImage;
    TextView gpsText;
    /**
     * Created in onCreate before any search starts; every search request and the fallback's error
     * path go through this field.
     */
    SearchPresenterFour presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.search_result));
        }

        //init ui and presenter
        presenter = new SearchPresenterFour(this, SearchResultFour.this);
        // The widgets must be bound here because getIntentData starts a search through presenter
        // right after, and the view methods reached from there use these fields.
        init();

        //get info
        getIntentData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen instead of navigating up through a parent activity.
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes on the "searchby" extra: "name" passes the type and "name" extras to searchName,
     * "city" passes the type and "city_id" to searchCity, and any other value, null included,
     * starts a location search.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if (intent != null){
            String searchBy = intent.getStringExtra("searchby");
            String type = intent.getStringExtra("type");
            if (TextUtils.equals(searchBy, "name")){
                String name = intent.getStringExtra("name");
                presenter.searchName(type, name);
            }else if (TextUtils.equals(searchBy, "city")){
                String cityId = intent.getStringExtra("city_id");
                presenter.searchCity(type, cityId);
            }else{
                // A launch without a "searchby" extra lands here, so a location search is the
                // default.
                saveLatLang(type);
            }
        }else finish();
    }

    private void init(){
        oopsContainer = findViewById(R.id.sr_ll_oops_container);
        oopsMessage = findViewById(R.id.sr_tv_oops_message);
        gridView = findViewById(R.id.sr_gridview);
        loadImage = findViewById(R.id.sr_iv_load);
        gpsText = findViewById(R.id.sr_tv_gps);
    }

    private void startAnimation(boolean value){
        if (value){
            // One full turn, from 0 to 360 degrees, about the image's centre, since both pivots
            // are half of its own width and height.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0.0f, 360.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );

            // Each turn takes 1000 ms and repeats without end at constant speed because of the
            // linear interpolator; clearing the animation stops it.
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(SearchResultFour.this,
                    android.R.anim.linear_interpolator);

            loadImage.setAnimation(rotateAnimation);
        }else{
            loadImage.clearAnimation();
        }
    }

    /**
     * Uses the same loadImage as startAnimation, so the GPS fade and the rotation replace each
     * other rather than running side by side.
     */
    private void startAnimationGps(boolean value){
        if (value){
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_out_repeated);
            loadImage.setAnimation(anim);
        }else{
            loadImage.clearAnimation();
        }
    }

    @Override
    public void showItems(FourCustomAdapter adapter) {
        // Results for facilities and doctors share this one grid with different adapter types;
        // showLoading and showGpsLoading hide it again before a new search.
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItemsDoctor(AppointCustomAdapterVer2 adapter) {
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        // The network-error and no-result states share one panel and differ only in the message
        // text.
        oopsContainer.setVisibility(View.VISIBLE);
        oopsMessage.setText(getResources().getString(R.string.errornet));
    }

    @Override
    public void showLoading() {
        // INVISIBLE keeps the grid and panel in the layout, so the loading image appears without
        // the screen reflowing.
        gridView.setVisibility(View.INVISIBLE);
        oopsContainer.setVisibility(View.INVISIBLE);
        loadImage.setVisibility(View.VISIBLE);
        loadImage.setImageResource(R.drawable.loading_big);
        startAnimation(true);
    }

    @Override
    public void hideLoading() {
        // Only removes the loading image; the grid or the message panel becomes visible through
        // showItems, showItemsDoctor or the error methods.
        loadImage.setVisibility(View.GONE);
        startAnimation(false);
    }

    @Override
    public void showNoResult() {
        oopsContainer.setVisibility(View.VISIBLE);
        oopsMessage.setText(getResources().getString(R.string.noresult));
    }

    //save current lat, long to shared preference and search by gps
    @Override
    public void saveLatLang(final String type) {
        // Declared final because the fused-location callback below writes to it after this method
        // has returned.
        final SharedPreference_DataModel sharedPreference = new SharedPreference_DataModel(this);

        SimpleLocation location = new SimpleLocation(this);
        try {
            double lat = location.getLatitude();
            double longitude = location.getLongitude();
            // The coordinates are stored before the zero check, so a zero reading still replaces
            // any previously saved values until the fallback writes new ones.
            sharedPreference.setGpsLat(String.valueOf(lat));
            sharedPreference.setGpsLong(String.valueOf(longitude));

            new Echo(SearchResultFour.this, "lat1 = " + String.valueOf(lat) + "longtude = "+String.valueOf(longitude));
            // Only the latitude is tested, so a reading of latitude 0.0 and longitude 31.2 goes to
            // the fallback. The return keeps the fallback from starting a second search.
            if (lat != 0){
                presenter.searchGPS(type);
                new Echo(SearchResultFour.this, "search result1 "+type);
                return;
            }

        }catch (NullPointerException e){
            // The exception is swallowed, and control continues to the fused provider exactly as
            // for a zero latitude.
            new Echo(SearchResultFour.this, "null simp");
        }

        //fall back to the last location of the fused location provider
        try{
            // A one-element array lets the anonymous listener store the result, since a captured
            // local must be effectively final.
            final Location[] mLastLocation = new Location[1];
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            try {
                // The result arrives later on the activity. Nothing happens here when the task
                // does not succeed or the device has no last location.
                mFusedLocationClient.getLastLocation()
                        .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // A successful task can still carry a null result when the device
                                // has no cached location, so both checks are needed before reading
                                // it.
                                if (task.isSuccessful() && task.getResult() != null) {
                                    mLastLocation[0] = task.getResult();

                                    double latitude = mLastLocation[0].getLatitude();
                                    double longitude = mLastLocation[0].getLongitude();

                                    new Echo(SearchResultFour.this, "lat3 = " + String.valueOf(latitude) + "longtude = "+String.valueOf(longitude));
                                    // These writes replace the values stored by the first attempt,
                                    // so the presenter searches with the fused coordinates.
                                    sharedPreference.setGpsLat(String.valueOf(latitude));
                                    sharedPreference.setGpsLong(String.valueOf(longitude));

                                    new Echo(SearchResultFour.this, "search result2 "+type);
                                    presenter.searchGPS(type);

                                }
                            }
                        });
            }catch (NullPointerException e){
                presenter.onShowNetworkError();
                new Echo(SearchResultFour.this, "null mFusedLocation");
            }
        }catch (SecurityException e){
            // getLastLocation throws SecurityException when location permission has not been
            // granted; this path and the NullPointerException path both report a network error
            // through the presenter.
            presenter.onShowNetworkError();
            new Echo(SearchResultFour.this, "SecurityException mFusedLocation");
        }
    }

    @Override
    public void showGpsLoading() {
        gridView.setVisibility(View.INVISIBLE);
        oopsContainer.setVisibility(View.INVISIBLE);
        loadImage.setVisibility(View.VISIBLE);
        // Same visibility steps as showLoading, but it swaps in the place icon and shows the GPS
        // text, then runs the fade animation instead of the rotation.
        loadImage.setImageResource(R.drawable.ic_place_green_24dp);
        gpsText.setVisibility(View.VISIBLE);
        gpsText.setText(getResources().getString(R.string.search_near_to_you));
        startAnimationGps(true);
    }

    @Override
    public void hideGpsLoading() {
        // Hides the GPS text along with the image, which hideLoading leaves untouched.
        loadImage.setVisibility(View.GONE);
        gpsText.setVisibility(View.GONE);
        startAnimationGps(false);
    }
}
