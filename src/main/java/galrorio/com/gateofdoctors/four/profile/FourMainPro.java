/*
 * Shows the profile of one place passed in through intent extras and lets the user dial it, open
 * directions to it and mark or unmark it as a favorite. onCreate reads the extras into fields,
 * binds the views and listeners, then copies the fields into the views. Favorite state lives only
 * in the DoctorsFavoriteDB table and is keyed by the pair doc_id = id and who = type. The check,
 * insert and delete paths each open and close their own database helper, so no connection is held
 * between calls.
 */
package galrorio.com.gateofdoctors.four.profile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;

public class FourMainPro extends AppCompatActivity{


    AppCompatImageView picture;
    AppCompatImageButton callButton;
    AppCompatImageButton directionButton;

    AppCompatTextView nameView;
    AppCompatTextView addressView;

    AppCompatTextView timeView;
    AppCompatTextView moreInfoView;
    LinearLayout contentsLayout;

    ImageView favoriteButton;

    /**
     * Filled from extras of the same names in initData; lat and lang feed direction, and type
     * picks the title, forms part of the image path and is the second half of the favorite key.
     */
    String id,name,address,phone,lat,lang,type,moreInfo,time,image;
    String imageUrl;


    // Toggles the entry in the favorites table
    private void toggleFavorite() {
        // The branch follows what the table holds, not the icon, so the icon is set to match the
        // row's state after the toggle.
        if (check_place_is_favorite()) {
            remove_sql(id);
            favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);

        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_red_24dp);
            DoctorsFavoriteDB favoriteDB;
            SQLiteDatabase db;
            ContentValues values = new ContentValues();
            favoriteDB = new DoctorsFavoriteDB(this);
            db = favoriteDB.getWritableDatabase();

            // doc_id and who are stored from id and type, the same pair check_place_is_favorite
            // and remove_sql match on; the name, category and address columns play no part in
            // matching.
            values.put("doc_id", id);
            // Name, category and address are read back from the views, so setDataToComponents must
            // have run before the first toggle.
            values.put("name", nameView.getText().toString());
            values.put("cate", moreInfoView.getText().toString());
            values.put("address", addressView.getText().toString());
            values.put("phone", phone);
            values.put("fee", "00000");
            values.put("who", type);
            values.put("image_url", image);
            db.insert(DoctorsFavoriteDB.favorite, null, values);
            values.clear();
            favoriteDB.close();
            db.close();
        }
    }

    /**
     * Returns true when at least one distinct row matches doc_id = id and who = type. For example,
     * a saved row with id "12" and type "lab" is found for that lab profile but not for a clinic
     * that also has id "12".
     */
    private Boolean check_place_is_favorite() {
        String columns[] = null;
        String Selections = "doc_id=? AND who=?";
        String SelectionArgs[] = {id, type};
        DoctorsFavoriteDB favoriteDB;
        SQLiteDatabase db;
        Boolean found;
        favoriteDB = new DoctorsFavoriteDB(this);
        db = favoriteDB.getWritableDatabase();
        Cursor cursor = db.query(true, DoctorsFavoriteDB.favorite, columns, Selections, SelectionArgs, null, null, null, null);
        cursor.moveToFirst();
        // Only the row count decides the result; no column of the row is read.
        if (cursor.getCount() < 1) {
            found = false;
        } else {
            found = true;
        }
        favoriteDB.close();
        cursor.close();
        db.close();
        return found;
    }


    /**
     * Picasso shows lab_holder while the image loads and crops the result to a circle with
     * CircleTransform; both callbacks are empty, so nothing else happens on success or error.
     */
    private void get_image(String url) {

        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.lab_holder)
                .transform(new CircleTransform())
                .into(picture, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });

    }


    void call() {
        // The phone extra is trimmed and prefixed, so " 5551234 " becomes "tel:5551234";
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user. phone must be non-null or trim throws.
        String number_Dial = "tel:" + phone.trim();
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse(number_Dial));
        startActivity(callIntent);
    }

    void direction() {
        // The destination is written as "lat,+lang", so lat "30.1" and lang "31.2" give
        // daddr=30.1,+31.2.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + lat + ",+" + lang));
        startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_profile);
        // Order matters: initData fills the fields and initComponents binds the views, and
        // setDataToComponents needs both.
        initData();
        initComponents();
        setDataToComponents();

    }

    private void setDataToComponents() {
        get_image(imageUrl);
        nameView.setText(name);
        addressView.setText(address);
        moreInfoView.setText(moreInfo);
        timeView.setText(time);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initComponents() {
        favoriteButton = (ImageView) findViewById(R.id.afp_add_favorite);
        picture = (AppCompatImageView) findViewById(R.id.afp_aciv_picture);
        nameView = (AppCompatTextView) findViewById(R.id.afp_actv_name);
        addressView = (AppCompatTextView) findViewById(R.id.afp_actv_address);
        timeView = (AppCompatTextView) findViewById(R.id.afp_actv_time);
        callButton = (AppCompatImageButton) findViewById(R.id.afp_acib_call);
        directionButton = (AppCompatImageButton) findViewById(R.id.afp_acib_direction);
        moreInfoView = (AppCompatTextView) findViewById(R.id.afp_actv_moreinfo);
        contentsLayout = (LinearLayout) findViewById(R.id.afp_profile_ll_contents);
        // The contents layout is shown here rather than relying on its visibility in the layout
        // file.
        contentsLayout.setVisibility(View.VISIBLE);
        // Each touch event delivered to the listener runs toggleFavorite; returning false leaves
        // the event unconsumed so the view's own touch handling still runs.
        favoriteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                toggleFavorite();
                return false;
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                direction();
            }
        });

    }
    private void initData(){
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        phone = intent.getStringExtra("phone");
        lat = intent.getStringExtra("lat");
        lang = intent.getStringExtra("lang");
        type = intent.getStringExtra("type");
        moreInfo = intent.getStringExtra("moreInfo");
        time = intent.getStringExtra("time");
        image = intent.getStringExtra("image");
        // The image path is the_url resource, then type, then image, each joined by "/", so type
        // "lab" and image "a.png" give the_url followed by "/lab/a.png".
        imageUrl = getResources().getString(R.string.the_url)+"/"+type+"/"+image;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Only the four listed type values change the title; any other value keeps the
            // default. A null type would throw here, because a switch on a String dereferences it.
            switch (type) {
                case "pharmacies":
                    getSupportActionBar().setTitle(getResources().getString(R.string.pharmacy));
                    break;
                case "hospital":
                    getSupportActionBar().setTitle(getResources().getString(R.string.hospital));
                    break;
                case "lab":
                    getSupportActionBar().setTitle(getResources().getString(R.string.lab));
                    break;
                case "clinic":
                    getSupportActionBar().setTitle(getResources().getString(R.string.clinic));
                    break;
                default:
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow enabled in initData closes this screen.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes rows matching the given id together with the current type field, so the same id
     * saved under another type is left in place.
     */
    public void remove_sql(String id) {
        SQLiteDatabase db;
        DoctorsFavoriteDB favoriteDB;
        favoriteDB = new DoctorsFavoriteDB(this);
        db = favoriteDB.getWritableDatabase();
        String Selections = "doc_id=? AND who=?";
        String SelectionArgs[] = {id, type};
        db.delete(DoctorsFavoriteDB.favorite, Selections, SelectionArgs);
        favoriteDB.close();
        db.close();
    }
}
