/*
 * Shows one lab's profile. onCreate hides the content, starts a spinning loading icon and posts
 * the lab id from the launching Intent to the server's "/labbyid" endpoint. The response fills
 * shared fields (id, names, descriptions, location, phone, coordinates) and the views, choosing
 * English, French or Arabic text from the stored language preference. The call and direction
 * buttons read the phone and coordinate fields when tapped. The favorite icon adds or removes a
 * row for this lab in the DoctorsFavoriteDB favorite table, keyed by the lab id plus the marker
 * "lab".
 */
package galrorio.com.gateofdoctors.lab_new;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import galrorio.com.gateofdoctors.AppRequestQueue;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.ErrorSender;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabProfile extends AppCompatActivity
{
    /**
     * phone, latitude and longitude start at "0" so the call and direction buttons can build a URI
     * even before a response has replaced them.
     */
    String labId,nameEn,nameFr,nameAr,descriptionAr,descriptionEn,descriptionFr,timeAvailable,address, phone="0", latitude="0", longitude="0";
    String countryEn, countryAr,governateEn,governateFr,governate,cityAr,cityEn,cityFr;
    /**
     * Set when a response is parsed, then used both to build the picture URL and as the image_url
     * column of a saved favorite.
     */
    String imageUrl;
    ImageView favoriteButton;
    AppCompatImageView pictureView;
    AppCompatImageButton callButton,directionButton;
    AppCompatTextView nameView,descriptionView,timeView,moreInfoView;
    AppCompatImageView loadingView;
    LinearLayout contentsLayout,imageLoadLayout;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_profile);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.analyses_and_radiology));
        }

        favoriteButton = (ImageView) findViewById(R.id.add_favorite_lab);
        pictureView =  (AppCompatImageView) findViewById(R.id.labpro_aciv_picture);
        nameView = (AppCompatTextView) findViewById(R.id.labpro_actv_name);
        descriptionView = (AppCompatTextView) findViewById(R.id.labpro_actv_desc);
        timeView = (AppCompatTextView) findViewById(R.id.labpro_actv_time);
        callButton = (AppCompatImageButton) findViewById(R.id.labpro_acib_call);
        directionButton = (AppCompatImageButton) findViewById(R.id.labpro_acib_direction);

        moreInfoView = (AppCompatTextView) findViewById(R.id.labpro_actv_moreinfo);
        loadingView = (AppCompatImageView) findViewById(R.id.lab_profile_aciv_loading);
        contentsLayout = (LinearLayout) findViewById(R.id.lab_profile_ll_contents);
        imageLoadLayout = (LinearLayout) findViewById(R.id.lab_profile_ll_imgload);

        // Content stays invisible and the loading layout shows until onResponse swaps them; with
        // no network no request is sent, so this state stays.
        contentsLayout.setVisibility(View.INVISIBLE);
        imageLoadLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        favoriteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Until a response has given the lab's id there is no row to look up or toggle.
                if (labId != null) {
                    toggleFavorite();
                }

                return false;
            }
        });

        // Pivots at half the view's own width and height, so the icon spins about its centre: one
        // full turn per 1000 ms, repeated forever at constant speed until onResponse clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
        loadingView.setAnimation(rotateAnimation);

        // The "id" extra is sent unchanged as the POST parameter; the lab's own id is only known
        // once the response sets labId.
        get_lab_profile(getIntent().getStringExtra("id"));

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Surrounding spaces are trimmed from the phone so the tel: URI holds just the
                // number; ACTION_DIAL only opens the dialer with it filled in.
                String phoneNo = "tel:"+phone.trim();
                Intent dialNumber = new Intent(Intent.ACTION_DIAL);
                dialNumber.setData(Uri.parse(phoneNo));
                startActivity(dialNumber);
            }
        });

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a maps directions URL with the lab as destination, e.g. latitude "30.1"
                // and longitude "31.2" give daddr=30.1,+31.2.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="+latitude+",+"+longitude));
                startActivity(mapIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action-bar up arrow closes this screen; super still runs for every item.
        if (id == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void get_lab_profile(final String id)
    {
        // Offline, no request is made at all.
        if (isNetworkAvailable()) {


            // The base URL comes from a string resource, so the endpoint is that value followed by
            // "/labbyid".
            String url = getResources().getString(R.string.the_url)+"/labbyid";

            RequestQueue queue = AppRequestQueue.get(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST,url,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // The loading views are swapped for the content before parsing, so the
                            // content shows even if the JSON below fails.
                            loadingView.clearAnimation();
                            contentsLayout.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            imageLoadLayout.setVisibility(View.GONE);

                            new Echo(LabProfile.this, "response= " + response);
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("lab");

                                // Only the first element of the "lab" array is read; an empty
                                // array or any missing key throws JSONException, which skips the
                                // rest of this block.
                                JSONObject responseJsonObject = jsonArray.getJSONObject(0);

                                // labId is assigned first, so if a later getString throws, the
                                // favorite button is already active while the text views stay
                                // unfilled.
                                labId   = responseJsonObject.getString("id");
                                nameEn   = responseJsonObject.getString("name_en");
                                nameAr   = responseJsonObject.getString("name_ar");
                                nameFr   = responseJsonObject.getString("name_fr");
                                descriptionAr = responseJsonObject.getString("description_ar");
                                descriptionEn = responseJsonObject.getString("description_en");
                                descriptionFr = responseJsonObject.getString("description_fr");
                                timeAvailable = responseJsonObject.getString("timeavailable");
                                phone   = responseJsonObject.getString("telephonenumber");
                                latitude   = responseJsonObject.getString("lat");
                                longitude   = responseJsonObject.getString("lang");

                                countryAr = responseJsonObject.getString("country_ar");
                                countryEn = responseJsonObject.getString("country_en");

                                governate = responseJsonObject.getString("governate");
                                governateEn = responseJsonObject.getString("governate_en");
                                governateFr = responseJsonObject.getString("governate_fr");

                                cityAr = responseJsonObject.getString("city_ar");
                                cityEn = responseJsonObject.getString("city_en");
                                cityFr = responseJsonObject.getString("city_fr");

                                address = responseJsonObject.getString("address");
                                // imageUrl is a fixed name here, so the request goes to the base
                                // URL followed by "/category/noimage".
                                imageUrl    = "noimage";

                                get_lab_image(imageUrl);

                                SharedPreference_DataModel sharedPreference_dataModel = new SharedPreference_DataModel(LabProfile.this);
                                String spLang = sharedPreference_dataModel.getmLanguage();
                                // TextUtils.equals also handles a null preference: "en" picks
                                // English fields, "fr" French ones, and any other value, null
                                // included, falls to the Arabic fields, which use governate rather
                                // than a suffixed key.
                                if ( TextUtils.equals(spLang,"en") )
                                {
                                    nameView.setText(nameEn);
                                    descriptionView.setText(governateEn+" "+cityEn);
                                    moreInfoView.setText(descriptionEn);
                                } else if ( TextUtils.equals(spLang,"fr") )
                                {
                                    nameView.setText(nameFr);
                                    descriptionView.setText(governateFr+" "+cityFr);
                                    moreInfoView.setText(descriptionFr);

                                } else
                                {
                                    nameView.setText(nameAr);
                                    descriptionView.setText(governate+" "+cityAr);
                                    moreInfoView.setText(descriptionAr);

                                }

                                pictureView = (AppCompatImageView) findViewById(R.id.labpro_aciv_picture);
                                timeView.setText(timeAvailable);

                                // Only the favorite case changes the icon; otherwise the icon set
                                // by the layout stays.
                                if (check_lab_is_favorite()) {
                                    favoriteButton.setImageResource(R.drawable.ic_favorite_red_24dp);
                                }

                            } catch (JSONException exception)
                            {
                                // Parse failures are passed to ErrorSender with the exception
                                // message; the views keep whatever was set before the throw.
                                new ErrorSender(LabProfile.this, "Exception error= "+exception.getMessage());
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            // Network or server failures reach only ErrorSender; the content was
                            // never shown, so the loading icon keeps spinning.
                            new ErrorSender(LabProfile.this, "Volley error= "+volleyError.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // Volley form-encodes this map as the POST body, so the server receives
                    // id=<value of the extra>.
                    Map<String, String> params = new HashMap<>();
                    params.put("id", id);

                    return params;
                }
            };
            queue.add(stringRequest);

        }

    }


    private void get_lab_image(String imageUrl)
    {
        // lab_holder shows while loading; the callback replaces Picasso's result only on success.
        Picasso.with(this)
                .load(getResources().getString(R.string.the_url)+"/category/"+imageUrl)
                .placeholder(R.drawable.lab_holder)
                .into(pictureView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                        // Reads back the bitmap Picasso has just put in pictureView and wraps it
                        // in a rounded drawable.
                        Bitmap bitmap = ((BitmapDrawable) pictureView.getDrawable()).getBitmap();
                        RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        imageDrawable.setCircular(true);
                        // The radius is half the longer side, e.g. a 200x150 bitmap gets 100.0f.
                        imageDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                        pictureView.setImageDrawable(imageDrawable);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The assert is only checked when assertions are enabled; a null manager would otherwise
        // fail on the next line.
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable, as does a network that exists
        // but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Returns true when at least one distinct row in the favorite table has doc_id equal to labId
     * and who equal to "lab". labId must be set; selection arguments bound by SQLite must not be
     * null.
     */
    private Boolean check_lab_is_favorite() {

        DoctorsFavoriteDB myDB = new DoctorsFavoriteDB(this);
        SQLiteDatabase sqLiteDatabase = myDB.getWritableDatabase();

        String[] args = {labId, "lab"};
        @SuppressWarnings("all") Cursor cursor = sqLiteDatabase.query(true, DoctorsFavoriteDB.favorite, null, "doc_id=? AND who=?", args, null, null, null, null);
        cursor.moveToFirst();
        @SuppressWarnings("all") Boolean isFavorite = cursor.getCount() >= 1;

        myDB.close();
        cursor.close();
        sqLiteDatabase.close();
        return isFavorite;
    }

    /**
     * The saved state is re-read from the database on each call, not from the icon, so a toggle
     * always flips what is stored.
     */
    private void toggleFavorite()
    {
        if (check_lab_is_favorite()) {
            remove_sql(labId);
            favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            // The icon turns red before the insert runs.
            favoriteButton.setImageResource(R.drawable.ic_favorite_red_24dp);

            DoctorsFavoriteDB myDB = new DoctorsFavoriteDB(LabProfile.this);
            SQLiteDatabase sqLiteDatabase = myDB.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("doc_id", labId);
            // The row stores the text now on screen, so the name, location line and description
            // are saved in whichever language was shown at save time.
            contentValues.put("name", nameView.getText().toString());
            contentValues.put("cate", descriptionView.getText().toString());
            contentValues.put("address", moreInfoView.getText().toString());
            contentValues.put("phone", phone);
            // fee is a fixed "00000" and who is "lab", the same marker the lookup and delete
            // filter on, so rows with other who values are never touched here.
            contentValues.put("fee", "00000");
            contentValues.put("who", "lab");
            contentValues.put("image_url", imageUrl);
            sqLiteDatabase.insert(DoctorsFavoriteDB.favorite, null, contentValues);

            contentValues.clear();
            myDB.close();
            sqLiteDatabase.close();

        }

    }

    /**
     * Deletes every row whose doc_id is the given id and whose who is "lab"; if none match,
     * nothing changes.
     */
    public void remove_sql(String id) {

        String[] args = {id, "lab"};

        DoctorsFavoriteDB myDB = new DoctorsFavoriteDB(this);
        SQLiteDatabase sqLiteDatabase = myDB.getWritableDatabase();
        sqLiteDatabase.delete(DoctorsFavoriteDB.favorite, "doc_id=? AND who=?", args);
    }

}
