/*
 * Shows one doctor's profile, fetched by id from the server, and lets the user save or drop that
 * doctor as a local favorite. onCreate loads the layout, wires the click handlers, starts the
 * spinner, posts the id from the intent to the server, and marks the heart red if a saved row
 * already exists. The response fills the shared string fields. The call, map and social handlers
 * read those fields when tapped, and toggleFavorite copies them into a SQLite row. The lookup and
 * the delete both match rows on doc_id together with who equal to doctor.
 */
package galrorio.com.gateofdoctors.favorites;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.CustomAlertDialog;
import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.basics.ContactUs;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorProfileFavorite extends AppCompatActivity {

    AppCompatImageView loadingImage, pictureView,facebookButton,twitterButton,instagramButton,backButton;
    AppCompatImageButton callButton, directionButton;
    AppCompatTextView moreInfoText,specialisationText,nameText, practiceText, degreeText, timingText, feeText, medicalPracticeText;
    /**
     * These fields are filled from the server response. Until it arrives, the call button dials 0
     * and the map points at 0,0. doctorId holds 50000 only until onCreate sets it to the intent
     * id.
     */
    String medicalPractice,specialisation,facebookId,twitterId,instagramId,degree,description,timeAvailable,phoneNumber="0",fee,imageUrl,
            address,doctorId="50000",doctorName, categoryName, latitude="0", longitude="0";
    RatingBar ratingBar;
    LinearLayout contentsLayout,imageLoadLayout;
    Button freeRideButton,freeAnalysisButton;
    ImageView favoriteButton;
    // Repeats left for the profile request after an error while online.
    int retriesLeft = 2;

    /**
     * Must run after setContentView, because every findViewById here looks in that layout. The
     * social handlers set here are defaults that the response may replace later.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initializeComponents() {
        //activity_doctor_profile
        pictureView = (AppCompatImageView) findViewById(R.id.docpro_aciv_picture);
        nameText = (AppCompatTextView) findViewById(R.id.docpro_actv_name);
        practiceText = (AppCompatTextView) findViewById(R.id.docpro_actv_desc);
        ratingBar = (RatingBar) findViewById(R.id.docpro_acrb_rate);
        timingText = (AppCompatTextView) findViewById(R.id.docpro_actv_time);
        feeText = (AppCompatTextView) findViewById(R.id.docpro_actv_fee);
        callButton = (AppCompatImageButton) findViewById(R.id.docpro_acib_call);
        directionButton = (AppCompatImageButton) findViewById(R.id.docpro_acib_direction);
        medicalPracticeText = (AppCompatTextView) findViewById(R.id.docpro_actv_medicalpractce);
        specialisationText = (AppCompatTextView) findViewById(R.id.docpro_actv_specialisations);
        moreInfoText = (AppCompatTextView) findViewById(R.id.docpro_actv_moreinfo);
        loadingImage = (AppCompatImageView) findViewById(R.id.doctor_profile_aciv_loading);
        contentsLayout = (LinearLayout) findViewById(R.id.doctor_profile_ll_contents);
        imageLoadLayout = (LinearLayout) findViewById(R.id.doctor_profile_ll_imgload);
        //hide the contents while loading
        contentsLayout.setVisibility(View.INVISIBLE);
        imageLoadLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        facebookButton = (AppCompatImageView) findViewById(R.id.doctor_profile_aciv_facebook);
        twitterButton = (AppCompatImageView) findViewById(R.id.doctor_profile_aciv_twitter);
        instagramButton = (AppCompatImageView) findViewById(R.id.doctor_profile_aciv_insta);
        backButton = (AppCompatImageView) findViewById(R.id.doctor_profile_aciv_back);
        degreeText = (AppCompatTextView) findViewById(R.id.docpro_actv_degree);
        freeRideButton = (Button) findViewById(R.id.btn_free_ride);
        freeAnalysisButton = (Button) findViewById(R.id.btn_free_anali);
        favoriteButton = (ImageView) findViewById(R.id.add_favorite);
        //Shared preference data model
        SharedPreference_DataModel model = new SharedPreference_DataModel(this);
        // Read once and captured as final for the rating listener below.
        final String userId = model.getUser_id();
        //rating
        ratingBar.setRating(4.7f);
        // Every touch event, not only a tap, builds a dialog with the current doctorId and the
        // user id. Returning false leaves the event to the RatingBar itself.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CustomAlertDialog dialog = new CustomAlertDialog(DoctorProfileFavorite.this, doctorId,userId);
                return false;
            }
        });
        //facebook button
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The fb scheme needs an app to handle it. When none does, startActivity
                    // throws and the catch opens the web page instead.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/exampleprofile"));
                    startActivity(facebookIntent);
                } catch(Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage")));
                }
            }
        });
        //twitter button
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tempIntent;
                try {
                    PackageManager packageManager = getPackageManager();
                    // getPackageInfo throws when the package is not installed, which sends control
                    // to the web address in the catch.
                    packageManager.getPackageInfo("com.twitter.android", 0);
                    tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + "USERID"));
                    tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + "USERID_OR_PROFILENAME"));
                }
                startActivity(tempIntent);
            }
        });
        //instagram intent
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://instagram.com/_u/" + "xxx");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, so the browser link in the
                // catch is used.
                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + "xxx")));
                }
            }
        });
        //send free ride button intent
        freeRideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DoctorProfileFavorite.this,ContactUs.class));
            }
        });
        //send free analysis intent
        freeAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DoctorProfileFavorite.this,ContactUs.class));
            }
        });
        //call intent
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer and places no call. trim drops surrounding
                // spaces, so " 0123 " becomes tel:0123.
                String uri = "tel:" + phoneNumber.trim();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
        //direction button
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the default coordinates the query reads daddr=0,+0. After the response it
                // uses the lat and lang strings exactly as received.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + latitude + ",+" + longitude));
                startActivity(intent);
            }
        });
        //back button intent
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //favorite button toggles the saved state
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
    }

    private void toggleFavorite() {
        // The table is checked on each tap rather than trusting the icon, so the toggle follows
        // what is actually stored.
        if(check_doctor_is_favorite()){
            //Toast "removed
            Toast.makeText(this, getResources().getString(R.string.removedfromfavorite), Toast.LENGTH_SHORT).show();
            // Deletes by doctorId, which after a response is the id the server returned.
            remove_sql(doctorId);
            favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
            return;
        }
        // The row copies whatever the fields hold at tap time, so values not yet loaded are stored
        // as they stand.
        favoriteButton.setImageResource(R.drawable.ic_favorite_red_24dp);
        DoctorsFavoriteDB dbHelper = new DoctorsFavoriteDB(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("doc_id", doctorId);
        contentValues.put("name",doctorName);
        contentValues.put("cate",categoryName);
        contentValues.put("degree",degree);
        contentValues.put("medical_practice",medicalPractice);
        contentValues.put("specialisation",specialisation);
        contentValues.put("more_information",description);
        contentValues.put("phone",phoneNumber);
        contentValues.put("fee",fee);
        contentValues.put("time",timeAvailable);
        contentValues.put("lat",latitude);
        contentValues.put("lang",longitude);
        contentValues.put("image_url",imageUrl);
        // who marks the row as a doctor. The lookup and the delete both filter on it, so rows with
        // any other who value are never touched here.
        contentValues.put("who","doctor");
        database.insert(DoctorsFavoriteDB.favorite,null,contentValues); //filling the database
        contentValues.clear();
        // Both the helper and the database handle are closed once the single insert is done.
        dbHelper.close(); //close database
        database.close(); //close database
        Toast.makeText(this, getResources().getString(R.string.doctorssaved), Toast.LENGTH_LONG).show();
    }

    /**
     * True when at least one doctor row has this doc_id. The id is bound through "?" rather than
     * joined into the SQL text.
     */
    private Boolean check_doctor_is_favorite(){
        DoctorsFavoriteDB dbHelper = new DoctorsFavoriteDB(this);
        Boolean result = false;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String[] whereArgs ={doctorId,"doctor"};
        // The distinct query selects every column, but only the row count decides the result. A
        // count of 1 or more means saved.
        Cursor cursor = database.query(true,DoctorsFavoriteDB.favorite,null,"doc_id=? AND who=?",whereArgs,null,null,null,null );
        cursor.moveToFirst();
        if(cursor.getCount() >= 1){
            result =true;
        }
        dbHelper.close(); //close database
        cursor.close(); //close cursor
        database.close(); //close database
        return result;
    }

    private void get_doctor_image(final String imageUrl) {
        // The path is the base URL resource, then /doctor/, then the file name; for example,
        // noimage gives <base>/doctor/noimage. The placeholder shows while the image loads, fit
        // sizes it to the view, and CircleTransform is applied before display.
        Picasso.with(this)
                .load(getResources().getString(R.string.the_url) + "/doctor/" + imageUrl)
                .placeholder(R.drawable.doc_holder)
                .fit()
                .transform(new CircleTransform())
                .into(pictureView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });
    }

    private void get_doctor_profile(final String id) {
        // When no network is reported, nothing is sent, so the spinner and the hidden contents
        // stay as onCreate left them.
        if (isNetworkAvailable()) {
            // The server is expected to answer a POST to /doctorbyid with a JSON object whose
            // doctor array holds the record at index 0.
            final String REQUEST_URL = getResources().getString(R.string.the_url) + "/doctorbyid";
            RequestQueue requestQueue = AppRequestQueue.get(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    new Echo(DoctorProfileFavorite.this, "id=" + id + "response= " + response);
                    // The loading views are swapped for the contents before parsing, so the screen
                    // is shown even when the JSON below fails.
                    loadingImage.clearAnimation();
                    contentsLayout.setVisibility(View.VISIBLE);
                    loadingImage.setVisibility(View.GONE);
                    imageLoadLayout.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("doctor");
                        JSONObject doctorjsonObject = jsonArray.getJSONObject(0);
                        // The server id replaces the intent id, so later favorite checks and
                        // deletes use it.
                        doctorId = doctorjsonObject.getString("id");
                        timeAvailable = doctorjsonObject.getString("timeavailable");
                        phoneNumber = doctorjsonObject.getString("telephonenumber");
                        fee = doctorjsonObject.getString("price");
                        latitude = doctorjsonObject.getString("lat");
                        longitude = doctorjsonObject.getString("lang");
                        address = doctorjsonObject.getString("address");
                        facebookId = doctorjsonObject.getString("facebook");
                        twitterId = doctorjsonObject.getString("twitter");
                        instagramId = doctorjsonObject.getString("instgram");
                        imageUrl = doctorjsonObject.getString("image");
                        // An empty image name becomes noimage so the request still has a file
                        // name. Both branches then load the image.
                        if (TextUtils.isEmpty(imageUrl)){
                            imageUrl = "noimage";
                            get_doctor_image(imageUrl);
                        } else {
                            get_doctor_image(imageUrl);
                        }
                        new Echo(DoctorProfileFavorite.this,response);
                        //doctor personal datas
                        String preferredLanguage = new SharedPreference_DataModel(DoctorProfileFavorite.this).getmLanguage();
                        if(TextUtils.equals(preferredLanguage,"en")){
                            doctorName = doctorjsonObject.getString("name_en");
                            degree = doctorjsonObject.getString("degree_en");
                            medicalPractice = doctorjsonObject.getString("addresswork_en");
                            description = doctorjsonObject.getString("description_en");
                            categoryName = doctorjsonObject.getString("categoryname_en");
                            specialisation = doctorjsonObject.getString("addresswork_en");
                        } else if(TextUtils.equals(preferredLanguage,"fr")){
                            doctorName = doctorjsonObject.getString("name_fr");
                            degree = doctorjsonObject.getString("degree_fr");
                            medicalPractice = doctorjsonObject.getString("addresswork_fr");
                            description = doctorjsonObject.getString("description_fr");
                            categoryName = doctorjsonObject.getString("categoryname_fr");
                            specialisation = doctorjsonObject.getString("addresswork_fr");
                        } else{
                            doctorName = doctorjsonObject.getString("name_ar");
                            degree = doctorjsonObject.getString("degree_ar");
                            medicalPractice = doctorjsonObject.getString("addresswork_ar");
                            description = doctorjsonObject.getString("description_ar");
                            categoryName = doctorjsonObject.getString("categoryname_ar");
                            specialisation = doctorjsonObject.getString("addresswork_ar");
                        }
                        degreeText.setText(degree);
                        nameText.setText(doctorName);
                        practiceText.setText(specialisation);
                        medicalPracticeText.setText(medicalPractice);
                        specialisationText.setText(specialisation);
                        moreInfoText.setText(description);
                        //setting the link ids
                        if(facebookId.isEmpty()){ facebookButton.setVisibility(View.GONE);}
                        else {
                            facebookButton.setVisibility(View.VISIBLE);
                            openFacebook(facebookId);
                        }
                        if(twitterId.isEmpty()){ twitterButton.setVisibility(View.GONE);}
                        else {
                            twitterButton.setVisibility(View.VISIBLE);
                            openTwitter(twitterId);
                        }
                        if(instagramId.isEmpty()){ instagramButton.setVisibility(View.GONE);}
                        else {
                            instagramButton.setVisibility(View.VISIBLE);
                            openInstagram(instagramId);
                        }
                        //setting the time and the price
                        String time = getResources().getString(R.string.timing)+timeAvailable;
                        String feeLabel = getResources().getString(R.string.feez)+fee;
                        timingText.setText(time);
                        feeText.setText(feeLabel);
                        //getting the offer datas
                        String offer1 = doctorjsonObject.getString("offer1");
                        String offer2 = doctorjsonObject.getString("offer2");
                        if(!TextUtils.equals(offer1,"0")){ freeRideButton.setVisibility(View.VISIBLE); }
                        if(!TextUtils.equals(offer2,"0")){ freeAnalysisButton.setVisibility(View.VISIBLE); }

                    } catch (JSONException e) {
                        new Echo(DoctorProfileFavorite.this,"Exception= "+e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                // Retries the same request up to twice while a network is still reported. With no
                // network, or once those retries fail too, it shows the error and closes the screen.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The test reads retriesLeft before decrementing it, so values 2 and 1 retry
                    // and 0 closes the screen. When offline, && stops before the decrement. The
                    // counter is never reset.
                    if (isNetworkAvailable() && retriesLeft-- > 0) {
                        get_doctor_profile(id);
                    } else {
                        Toast.makeText(DoctorProfileFavorite.this, getResources().getString(R.string.errornet), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends this map as the form body of the POST, carrying only the id.
                    Map<String, String> mapList = new HashMap<>();
                    mapList.put("id", id);
                    return mapList;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    //check for network
    private boolean isNetworkAvailable() {
        // Using ConnectivityManager to check for Network Connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The network counts as available only when an active network exists and reports itself
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void startAnimation(boolean animate) {
        if (animate) {
            // One full turn about the view's center every 1000 ms, repeated without end at
            // constant speed. onResponse stops it with clearAnimation.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setFillAfter(true);
            rotate.setInterpolator(this, android.R.anim.linear_interpolator);
            loadingImage.setAnimation(rotate);
        }
    }
    //open facebook
    void openFacebook(final String account) {
        // Replaces the default handler so both the app link and the web link use the account
        // received from the server.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + account));
                    startActivity(facebookIntent);
                } catch(Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + account)));
                }
            }
        });
    }
    //open twitter
    void openTwitter(final String account){
        // Same app-installed check as the default handler, but the user_id comes from the
        // response.
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tempIntent;
                try {
                    PackageManager packageManager = getPackageManager();
                    packageManager.getPackageInfo("com.twitter.android", 0);
                    tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + account));
                    tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + account));
                }
                startActivity(tempIntent);
            }
        });
    }
    //open instagram
    void openInstagram(final String account){
        // Same package-restricted intent as the default handler, now with the received account.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://instagram.com/_u/" + account);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                instagramIntent.setPackage("com.instagram.android");
                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + account)));
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        initializeComponents();
        startAnimation(true);
        // The intent is expected to carry the doctor id under the key id.
        String id = getIntent().getStringExtra("id");//getting from intent
        get_doctor_profile(id);
        // Set right after the request is queued. The response arrives later, so the check below
        // matches on the intent id rather than the 50000 default.
        doctorId = id;
        // Only the red state is set here. Otherwise the icon keeps the layout's default.
        if(check_doctor_is_favorite()){
            favoriteButton.setImageResource(R.drawable.ic_favorite_red_24dp);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen, and the call still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Deletes every doctor row whose doc_id equals id, so duplicates are removed together.
     */
    public void remove_sql(String id){
        // Matches the same doc_id and who pair as check_doctor_is_favorite, so any row that check
        // finds is removed here.
        DoctorsFavoriteDB favoriteDB = new DoctorsFavoriteDB(this);
        SQLiteDatabase database = favoriteDB.getWritableDatabase();
        String[] whereArgs = {id,"doctor"};
        database.delete(DoctorsFavoriteDB.favorite,"doc_id=? AND who=?",whereArgs);
    }

}
