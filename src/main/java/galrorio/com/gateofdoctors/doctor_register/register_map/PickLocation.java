/*
 * Lets the user set the practice location on a map, then passes it with the earlier form extras to
 * PickImage. Once the map is ready, a Google API client is built; its connection triggers the
 * last-known-location lookup, which first makes sure location permission is held and asks for it
 * if not. The found or fallback point gets a marker and a zoomed camera. Every time the camera
 * settles, its center becomes the chosen latitude and longitude, and pick_here forwards those
 * values.
 */
package galrorio.com.gateofdoctors.doctor_register.register_map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.doctor_register.register_image.PickImage;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class PickLocation extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveStartedListener,
        OnMapReadyCallback
{

    private GoogleMap mMap;
    /**
     * Holds the last fused-provider result only so its coordinates can be logged and shown;
     * nothing else reads it.
     */
    private Location mLastKnownLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    ImageView riderPointView;
    GoogleApiClient apiClient;

    /**
     * Both start at 0.0 and are only replaced in onCameraIdle, so pick_here sees 0.0 until the
     * camera has settled at least once.
     */
    Double latitude=0.0,longitude=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later on the main thread, so mMap is null until then.
        mapFragment.getMapAsync(this);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        riderPointView =findViewById(R.id.iv_blackpoint_rider);
        // Hidden until the camera moves; onCameraMove shows it and onCameraIdle hides it again.
        riderPointView.setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        // Only the idle and move listeners are registered, so the two empty move-started and
        // move-cancelled callbacks do nothing here.
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Building the client here means onConnected, and so the location lookup, only runs after
        // mMap has been set.
        buildApiClient();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:{
                // Request code 1 asks for both permissions at once. The location is fetched if
                // fine or coarse is granted at this point, as getLastKnownLocation needs only one.
                if(grantResults.length >0
                        && (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        ||ContextCompat.checkSelfPermission(this,ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)){

                    getLastKnownLocation();
                }
                break;
            }

        }
    }

    private void getLocationPermission(){
        // Both permissions are asked for in one request under code 1, so no second request is
        // made while the first is still pending.
        if(ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},1);
        }
    }

    private void getLastKnownLocation(){
        // Passes if either permission is held, since coarse alone is enough for a last location.
        // When neither is held, the lookup waits for onRequestPermissionsResult to call this
        // again.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
        {
            getLocationPermission();
            return;
        }
        try {


            mFusedLocationProviderClient.getLastLocation()
                    .addOnCompleteListener(this,new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if(task.isSuccessful()){
                                // The provider can succeed with no stored location. The map then
                                // centres on fixed fallback coordinates instead.
                                if(task.getResult()==null){
                                    updateLocationUI(30.044413,31.236023);
                                    return;
                                }
                                mLastKnownLocation=task.getResult();
                                new Echo(PickLocation.this,"mLastKnownLocation.getLatitude()"+mLastKnownLocation.getLatitude());
                                updateLocationUI(mLastKnownLocation.getLatitude(),mLastKnownLocation.getLongitude());
                            }else{
                                // A failed lookup leaves the map where it was and turns off the
                                // my-location button.
                                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            }
                        }
                    });

        }catch (NullPointerException nullPointerException){
            // Any failure from starting the lookup is passed to both Echo and ErrorSender, and the
            // screen is then closed.
            new Echo(PickLocation.this,"null mFusedLocation");
            new ErrorSender(PickLocation.this,"null mFusedLocation");
            finish();
        }catch(SecurityException securityException){
            new Echo(PickLocation.this,"SecurityException mFusedLocation");
            new ErrorSender(PickLocation.this,"SecurityException mFusedLocation");
            finish();
        }catch(Exception e){
            new Echo(PickLocation.this,"null Exception"+e.getMessage());
            new ErrorSender(PickLocation.this,"null mFusedLocation");
            finish();
        }
    }

    private void updateLocationUI(double latitude,double longitude){
        // Guards calls that come before onMapReady has stored the map.
        if(mMap==null) {
            new Echo(this,"map is null");
            return;
        }
        // Removes the previous marker so only one is shown.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().title("Im here")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_pick_location))
                .position(new LatLng(
                        latitude,longitude
                )));
        // Zoom 15 is a street-level view. Moving the camera also ends in onCameraIdle, which takes
        // this point as the chosen location.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude
        ,longitude),15));

    }

    protected synchronized void buildApiClient(){

        apiClient=new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect() returns at once. The result arrives later through onConnected or
        // onConnectionFailed.
        apiClient.connect();

    }


    @Override
    public void onCameraIdle() {
        riderPointView.setVisibility(View.INVISIBLE);
        mMap.clear();
        // The camera center is the chosen point, so panning the map is how the user picks a
        // location.
        latitude=mMap.getCameraPosition().target.latitude;
        longitude=mMap.getCameraPosition().target.longitude;
        mMap.clear();
        mMap.addMarker(new MarkerOptions().title("Location here")
        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_pick_location))
        .position(new LatLng(latitude,longitude)));


        final Geocoder geocoder;
        // Final copies let the background thread use the point from this idle event even if a
        // later idle event changes the fields.
        final double lookupLatitude = latitude, lookupLongitude = longitude;
        geocoder = new Geocoder(this, Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses;
                try {
                    // Asks for at most one address. The lookup may go to the network, so it runs
                    // off the main thread, and its result is only logged.
                    addresses = geocoder.getFromLocation(lookupLatitude, lookupLongitude, 1);
                    new Echo(PickLocation.this,addresses.toString());
                } catch (IOException e) {
                    new Echo(PickLocation.this,"address geocoder"+e.getMessage());
                }
            }
        }).start();


    }

    @Override
    public void onCameraMove() {
        // Shows the pointer while the map is moving, in place of the marker that idle will redraw.
        riderPointView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraMoveStarted(int reason) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs the location lookup each time the client connects.
        getLastKnownLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("loge","onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("loge","onConnectionSuspended");

    }

    @Override
    protected void onDestroy() {
        // The client is only built once the map is ready
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    public void pick_here(View view) {
        // The form extras are read from the intent that opened this screen, at the moment of the
        // click.
        Intent intent =getIntent();
        String name =intent.getStringExtra("name");
        String address =intent.getStringExtra("address");
        String degree =intent.getStringExtra("degree");
        String time =intent.getStringExtra("time");
        String fee =intent.getStringExtra("fee");
        String phone =intent.getStringExtra("phone");
        String specification =intent.getStringExtra("specification");
        String moreInfo =intent.getStringExtra("moreInfo");
        String departmentId =intent.getStringExtra("departmentId");

        // Any settled point passes, west and south included. The 0.0, 0.0 start values are
        // rejected here.
        if(latitude==0&&longitude==0){
            // Nothing happens for the user here; the click is only logged.
            new Echo(this,"latitude "+latitude+" longitude= "+longitude);
            return;
        }

        // This screen is not finished, so back from PickImage returns to the map with the last
        // chosen point. Coordinates go out as strings, e.g. 30.044413 becomes "30.044413".
        startActivity(new Intent(PickLocation.this, PickImage.class)
                .putExtra("name", name)
                .putExtra("degree", degree)
                .putExtra("address", address)
                .putExtra("time", time)
                .putExtra("fee", fee)
                .putExtra("phone", phone)
                .putExtra("specification", specification)
                .putExtra("moreInfo", moreInfo)
                .putExtra("departmentId", departmentId)
                .putExtra("latitude", String.valueOf(latitude))
                .putExtra("longitude", String.valueOf(longitude))
        );

    }
}
