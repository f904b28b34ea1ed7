/*
 * Shows one doctor's profile and lets the user call the doctor, get directions, open the doctor's
 * social pages and mark the doctor as a favorite. The doctor id comes from the launching intent's
 * "id" extra and is posted to the server. onCreate binds the views and click handlers, starts a
 * spinner and sends the request. The response listener fills the shared String fields and the
 * views, stops the spinner and replaces the social click handlers. The call, direction and
 * favorite handlers read those same fields, so before a response arrives they see the defaults or
 * null. Favorite state lives in a local SQLite table, read and changed by doc_id with
 * who="doctor".
 */
package galrorio.com.gateofdoctors;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.basics.ContactUs;
import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorProfile extends AppCompatActivity {
    AppCompatImageView   pictureView; AppCompatTextView nameText, timeText, feeText,
            practiceText,specialisationsText,moreInfoText,degreeText;
    RatingBar ratingBar; AppCompatImageView loadingImage;
LinearLayout contentsLayout ,imageLoadingLayout;
    /**
     * Set only by the profile response and null until then; toggleFavorite writes whatever they
     * hold into the favorite row, null included.
     */
    String doctorName, timing,    imageName,
             degree, workAddress, description,
            specialisation, fee, category ,address,facebookId,twitterId,instagramId;

    /**
     * Defaults used until the response overwrites them. Before load, the call button dials "tel:0"
     * and directions point at 0,0. doctorId is also replaced by the intent extra in onCreate.
     */
    String doctorId ="50000", phone="0",latitude ="0", longitude="0",rate="4";
    /** Request errors so far; after two retries the screen closes as when offline. */
    int failedLoads = 0;
    /**
     * Both buttons open ContactUs. The response makes them visible when offer1 or offer2 is
     * anything other than "0".
     */
    Button rideButton,analysisButton;
    ImageView favoriteIcon;
    AppCompatImageView facebookIcon, twitterIcon, instagramIcon,backIcon;
    AppCompatImageButton callButton,directionButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);


        // Views must be bound first, because startAnimation and the response listener use
        // loadingImage, the layouts and the text views.
        initializeComponents();
        startAnimation(true);
        final String callFromId = getIntent().getStringExtra("id");
        // The request is asynchronous, so the next line sets doctorId from the extra long before
        // the response replaces it with the server's id. The favorite check below therefore uses
        // the intent's id.
        get_doctor_profile(callFromId);
        doctorId =callFromId;
        // Only the favorite case changes the icon here; otherwise the icon is left as it is.
        if (check_doctor_is_favorite()){
            favoriteIcon.setImageResource(R.drawable.ic_favorite_red_24dp);
        }

    }
@SuppressLint("ClickableViewAccessibility")
private void initializeComponents(){
    pictureView = (AppCompatImageView) findViewById(R.id.docpro_aciv_picture);
    nameText = (AppCompatTextView) findViewById(R.id.docpro_actv_name);
    ratingBar =(RatingBar) findViewById(R.id.docpro_acrb_rate);
    timeText = (AppCompatTextView) findViewById(R.id.docpro_actv_time);
    feeText = (AppCompatTextView) findViewById(R.id.docpro_actv_fee);
    callButton = (AppCompatImageButton) findViewById(R.id.docpro_acib_call);
    directionButton =(AppCompatImageButton) findViewById(R.id.docpro_acib_direction);
    practiceText = (AppCompatTextView) findViewById(R.id.docpro_actv_medicalpractce);
    specialisationsText = (AppCompatTextView) findViewById(R.id.docpro_actv_specialisations);
    moreInfoText = (AppCompatTextView) findViewById(R.id.docpro_actv_moreinfo);
    loadingImage = findViewById(R.id.doctor_profile_aciv_loading);
    contentsLayout = findViewById(R.id.doctor_profile_ll_contents);
    imageLoadingLayout=findViewById(R.id.doctor_profile_ll_imgload);
    // Content stays invisible behind the spinner until startAnimation(false) runs in the response
    // listener.
    contentsLayout.setVisibility(View.INVISIBLE);
    imageLoadingLayout.setVisibility(View.VISIBLE);
    loadingImage.setVisibility(View.VISIBLE);
    facebookIcon = findViewById(R.id.doctor_profile_aciv_facebook);
    twitterIcon = findViewById(R.id.doctor_profile_aciv_twitter);
    instagramIcon = findViewById(R.id.doctor_profile_aciv_insta);
   backIcon =findViewById(R.id.doctor_profile_aciv_back);
    degreeText =(AppCompatTextView) findViewById(R.id.docpro_actv_degree);
    rideButton =(Button) findViewById(R.id.btn_free_ride);
    analysisButton =(Button) findViewById(R.id.btn_free_anali);
    favoriteIcon =(ImageView) findViewById(R.id.add_favorite);
    // The user id is read once here and captured by the rating listener for every later touch.
    SharedPreference_DataModel sharedPreference_dataModel = new SharedPreference_DataModel(this);
    final String userId = sharedPreference_dataModel.getUser_id();
    // Each touch event creates a CustomAlertDialog with the current doctorId and the stored user
    // id. Returning false leaves the event unconsumed, so the RatingBar still gets it.
    ratingBar.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            new CustomAlertDialog(DoctorProfile.this,doctorId,userId);
            return false;
        }
    });
    facebookIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {


                String profileUrl = "fb://profile/" + "sampleprofile";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl));
                startActivity(intent);
            } catch (Exception e) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/appetizerandroid")));
            }

        }
    });
    twitterIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            try {
                // get the Twitter app if possible
                getPackageManager().getPackageInfo("com.twitter.android", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=USERID"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } catch (Exception e) {
                // no Twitter app, revert to browser
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/USERID_OR_PROFILENAME"));
            }
            startActivity(intent);

        }
    });
    instagramIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("http://instagram.com/_u/xxx");
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            // setPackage limits the intent to the Instagram app. When that app is absent,
            // startActivity throws ActivityNotFoundException and the catch opens the plain web URL
            // without "_u/".
            instagramIntent.setPackage("com.instagram.android");

            try {
                startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/xxx")));
            }

        }
    });
    // Both offer buttons lead to the same ContactUs screen.
    rideButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(DoctorProfile.this,ContactUs.class));
        }
    });
    analysisButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(DoctorProfile.this,ContactUs.class));
        }
    });
    callButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The number from the response is trimmed, so " 555 1234 " becomes "tel:555 1234".
            String phoneNumber = "tel:"+phone.trim();
            // ACTION_DIAL only opens the dialer with the number filled in; the user places the
            // call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(phoneNumber));
            startActivity(callIntent);
        }
    });
    directionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="+latitude+ ",+"+longitude));
            startActivity(viewIntent);
        }
    });
    backIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the profile the same way as the action bar home button.
            finish();
        }
    });
    favoriteIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFavorite();
        }
    });

}
    /** Detect if the internet is connected. */

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network. True means only that a network reports itself
        // connected, not that the server answered, so request errors are still handled in the
        // error listener.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void startAnimation(boolean start){
        RotateAnimation rotate;
        if(start) {
             // Rotates about the image's own centre, one full turn per 1000 ms, forever. The
             // linear interpolator keeps the speed constant, so there is no easing pause between
             // turns.
             rotate = new RotateAnimation(0,
                    360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setFillAfter(true);

            rotate.setInterpolator(this, android.R.anim.linear_interpolator);
            loadingImage.setAnimation(rotate);
        }
        else {
            // Stopping also swaps the spinner layout out for the content, so this branch is what
            // reveals the profile.
            loadingImage.clearAnimation();
            contentsLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            imageLoadingLayout.setVisibility(View.GONE);
        }
    }
    private void get_doctor_profile(final String id){
        // When no network is reported, no request is made and the screen stays in its loading
        // state.
        if(isNetworkAvailable()){
            String the_url = getResources().getString(R.string.the_url);
            String fetch_url = the_url +"/doctorbyid";
            RequestQueue requestQueue;
            requestQueue = AppRequestQueue.get(this);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    fetch_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            new Echo(DoctorProfile.this,
                                    "id="+id+"response= "+response);
                            // The spinner stops before parsing, so the content becomes visible
                            // even when parsing below throws and the views keep their initial
                            // text.
                            startAnimation(false);
                            JSONArray jsonArray;

                            try {
                                JSONObject jsonObject =new JSONObject(response);
                                // Expects {"doctor":[{...}]} and uses only the first element. A
                                // missing key, an empty array or a missing field throws
                                // JSONException, and every assignment after that point is skipped.
                                jsonArray =  jsonObject.getJSONArray("doctor");
                                JSONObject docObject = jsonArray.getJSONObject(0);

                                    doctorId = docObject.getString("id");
                                    timing = docObject.getString("timeavailable");
                                    phone = docObject.getString("telephonenumber");
                                    fee = docObject.getString("price");
                                    rate =docObject.getString("rate");
                                    latitude =docObject.getString("lat");
                                    longitude =docObject.getString("lang");
                                    address =docObject.getString("address");
                                facebookId = docObject.getString("facebook");
                                twitterId = docObject.getString("twitter");
                                instagramId = docObject.getString("instgram");
                                imageName = docObject.getString("image");
                                // An empty image name is replaced by "noimage" before the fetch,
                                // so a request is made in both branches.
                                if(TextUtils.isEmpty(imageName)) {
                                    imageName = "noimage";
                                    get_doctor_image(imageName);
                                }else get_doctor_image(imageName);

                                    new Echo(DoctorProfile.this, response);
                                SharedPreference_DataModel dataModel =new SharedPreference_DataModel(DoctorProfile.this);
                                String language = dataModel.getmLanguage();
                                // The stored language picks the key suffix: "en" gives _en, "fr"
                                // gives _fr, and any other value, null included, gives _ar. The
                                // specialisation text is read from the same degree key as the
                                // degree.
                                if (TextUtils.equals(language,"en")){
                                    doctorName =docObject.getString("name_en");
                                degree =docObject.getString("degree_en");
                                workAddress =docObject.getString("addresswork_en");
                                    description= docObject.getString("description_en");
                                    category = docObject.getString("categoryname_en");
                                    specialisation=docObject.getString("degree_en");}
                                else if (TextUtils.equals(language,"fr")){
                                    doctorName =docObject.getString("name_fr");
                                    degree =docObject.getString("degree_fr");
                                    workAddress =docObject.getString("addresswork_fr");
                                    specialisation=docObject.getString("degree_fr");
                                    description= docObject.getString("description_fr");
                                    category = docObject.getString("categoryname_fr");
                                    }
                                else {
                                    doctorName =docObject.getString("name_ar");
                                    degree =docObject.getString("degree_ar");
                                    workAddress =docObject.getString("addresswork_ar");
                                    specialisation=docObject.getString("degree_ar");
                                    description= docObject.getString("description_ar");
                                    category = docObject.getString("categoryname_ar");
                                    }

                                degreeText.setText(degree);
                                nameText.setText(doctorName);
                                practiceText.setText(workAddress);
                                specialisationsText.setText(specialisation);
                                moreInfoText.setText(description);

                                // An empty id hides the icon. A non-empty id replaces the
                                // placeholder click handler from initializeComponents with one
                                // using that id.
                                if (facebookId.isEmpty()){
                                    facebookIcon.setVisibility(View.GONE);
                                } else{
                                    facebookIcon.setVisibility(View.VISIBLE);
                                    openFacebookPage(facebookId);
                                }
                                if (twitterId.isEmpty()){
                                    twitterIcon.setVisibility(View.GONE);
                                } else{
                                    twitterIcon.setVisibility(View.VISIBLE);
                                    openTwitterPage(twitterId);
                                }
                                if (instagramId.isEmpty()){
                                    instagramIcon.setVisibility(View.GONE);
                                } else{
                                    instagramIcon.setVisibility(View.VISIBLE);
                                    openInstagramPage(instagramId);
                                }


                                // The resource label is joined directly to the value. For example,
                                // timing "9-17" shows the R.string.timing text immediately
                                // followed by "9-17".
                                String doctorTime =getResources().getString(R.string.timing)+ timing;
                                String doctorFee =getResources().getString(R.string.feez)+ fee;
                               timeText.setText(doctorTime);
                               feeText.setText(doctorFee);
                                // An empty rate shows zero stars; "3.5" shows three and a half
                                // stars.
                                if (TextUtils.isEmpty(rate)){
                                    ratingBar.setRating(0);
                                } else ratingBar.setRating(Float.valueOf(rate));
                                String offer1 = docObject.getString("offer1");
                                String offer2 =docObject.getString("offer2");

                                // Only the exact string "0" keeps a button untouched; "" or "1"
                                // shows it. This code never hides the buttons.
                                if (!TextUtils.equals(offer1,"0")){
                                    rideButton.setVisibility(View.VISIBLE);
                                }
                                if (!TextUtils.equals(offer2,"0")){
                                    analysisButton.setVisibility(View.VISIBLE);
                                }
                            }catch (JSONException e) {
                                // Echo does nothing, so a parse failure leaves the screen open
                                // with whatever views were already filled.
                                new Echo(DoctorProfile.this,"Exception= "+e.getMessage());
                            }
                        }


                    } // end onResponse
                    ,
                    new Response.ErrorListener() {
                        // The postfix ++ compares the old count. At 0 and at 1 the request is
                        // resent, leaving the count at 1 and then 2; the third error shows the
                        // toast and closes the screen. With no network, the && stops before the
                        // increment, so the count does not change.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a request error this retries, up to twice, as long as a connection is reported. Otherwise it shows a
                            // toast and closes the screen.
                            if (isNetworkAvailable() && failedLoads++ < 2)get_doctor_profile(id);
                            else {Toast.makeText(DoctorProfile.this,
                                    getResources().getString(R.string.errornet),Toast.LENGTH_SHORT).show();
                                finish();}
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    // The POST form body carries only the doctor id under "id".
                    Map<String, String> params = new HashMap<>();
                    params.put("id", id);
                    return params;
                }
            };
            // Volley delivers both listeners on the main thread, so they can touch the views
            // directly.
            requestQueue.add(stringRequest);
        }
    }
    //Fetching doctor image from the server/////////////////////////////////////////////////
    private void get_doctor_image(String imageName){
        // The image URL is the_url + "/doctor/" + name. For example, "a.jpg" loads
        // the_url/doctor/a.jpg.
        String theUrl = getResources().getString(R.string.the_url);
        String imageFolderUrl = theUrl+"/doctor/";
        // The doc_holder drawable is shown while the image loads. fit() waits until pictureView
        // has been measured and scales the image to its size before the transform runs.
        Picasso.with(this).load(imageFolderUrl +imageName).placeholder(R.drawable.doc_holder)
                .fit().transform(new CircleTransform())
                .into(pictureView, new Callback() {
                    // Both callbacks are empty, so neither success nor failure changes anything
                    // beyond what Picasso itself draws.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item closes the screen; the item is still passed on to super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    //toggle the doctor in the favorites database/////////////////////////////////////////////////
    private void toggleFavorite(){
        // When the doctor is already a favorite, the row is deleted, the icon turns white and the
        // method returns before any insert.
        if (check_doctor_is_favorite()){
            remove_sql(doctorId);
            favoriteIcon.setImageResource(R.drawable.ic_favorite_white_24dp);
            return;

        } else { favoriteIcon.setImageResource(R.drawable.ic_favorite_red_24dp);}
        // Reached only when no favorite row exists yet. The icon is turned red before the write,
        // without checking the insert result.
        DoctorsFavoriteDB  myDatabaseHelper = new DoctorsFavoriteDB(DoctorProfile.this);
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("doc_id", doctorId);
        contentValues.put("name", doctorName);
        contentValues.put("cate",category);
        contentValues.put("address", workAddress);
        contentValues.put("phone", phone);
        contentValues.put("fee", fee);
        contentValues.put("who", "doctor");
        // This rebuilds the same URL that get_doctor_image loads, so the favorites list can show
        // the picture without this screen.
        contentValues.put("image_url", getResources().getString(R.string.the_url) + "/doctor/" +imageName);

        db.insert(DoctorsFavoriteDB.favorite, null, contentValues);
        contentValues.clear();
        myDatabaseHelper.close();
        db.close();
    }
    private Boolean check_doctor_is_favorite(){
        DoctorsFavoriteDB  myDatabaseHelper = new DoctorsFavoriteDB(DoctorProfile.this);
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        String where = "doc_id=? AND who=?";
        String[] whereargs = new String[]{doctorId,"doctor"};
        // The distinct query matches on both doc_id and who="doctor", keeping doctor rows apart
        // from other kinds stored in the same table. One or more matches counts as a favorite.
        Cursor cursor = db.query(true, DoctorsFavoriteDB.favorite, null, where, whereargs, null, null, null, null);
        cursor.moveToFirst();
        int results = cursor.getCount();
        Boolean isFavorite = results >= 1;
        myDatabaseHelper.close();
        cursor.close();
        db.close();
        return isFavorite;

    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    //Remove favorite doctors from sqlite database
    public void remove_sql(String id) {
        DoctorsFavoriteDB myDatabaseHelper = new DoctorsFavoriteDB(this);
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        String deleteConditions = "doc_id=? AND who=?";
        String [] deleteArgs = new String[]{id,"doctor"};
        // Deletes every row with this id and who="doctor", so any duplicate rows are removed
        // together.
        db.delete(DoctorsFavoriteDB.favorite,deleteConditions,deleteArgs);
        myDatabaseHelper.close();
        db.close();
    }
    // Open doctor facebook page
    void openFacebookPage(final String pageId) {

        // A view holds a single OnClickListener, so this replaces the placeholder handler set in
        // initializeComponents; pageId is captured for later clicks.
        facebookIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                    try {


                        String profileUrl = "fb://profile/" + pageId;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + pageId)));
                    }


            }});
    }
    // Open doctor   twitter link
    void openTwitterPage(final String pageId) {

        twitterIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = null;
                try {
                    // get the Twitter app if possible
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id="+pageId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } catch (Exception e) {
                    // no Twitter app, revert to browser
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"+pageId));
                }
                startActivity(intent);

            }});
    }
    // Open doctor   instagram  link
    void openInstagramPage(final String pageId) {

        instagramIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/"+pageId);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/"+pageId)));
                }
            }});
    }
}
