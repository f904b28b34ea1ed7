/*
 * Binds doctor records to appointment_doctor_card_ver2_relative rows and keeps a per-doctor
 * favorite flag in the DoctorsFavoriteDB SQLite table. Each bind queries that table to colour the
 * heart icon red or white, loads the photo through Picasso, and shows name, price, category,
 * address and rating. It also wires three clicks: the heart toggles the favorite row, the call
 * button opens the dialer, and the visit button opens DoctorProfile. Favorite rows are keyed by
 * doc_id together with who set to "doctor", and each database helper opens and closes its own
 * connection per call.
 */
package galrorio.com.gateofdoctors.appointment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.favorites.DoctorsFavoriteDB;

public class AppointCustomAdapterVer2 extends BaseAdapter {
    private ArrayList<Appoint_dataModel_ver2> dataModels;
    private Context context;

    /**
     * Stored as the row's tag so recycled rows skip findViewById; favoriteButton is a plain
     * ImageView used as the heart toggle.
     */
    static class ViewHolder {
         AppCompatImageView image;
         TextView name;
         TextView address;
         TextView category;
         TextView cost;
        ImageView favoriteButton;
        AppCompatButton callButton;
        AppCompatButton visitButton;
        RatingBar rating;
    }

    public AppointCustomAdapterVer2(Context context, ArrayList<Appoint_dataModel_ver2> dataModels) {
        this.context = context;
        this.dataModels = dataModels;
    }

    public int getCount() {
        return this.dataModels.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position; binding and clicks index
     * dataModels directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the heart listener can reach this row's favoriteButton.
        final ViewHolder viewHolder;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout
                    .appointment_doctor_card_ver2_relative,
                    parent, false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.appoin_actv_name_ver2_rl);
            viewHolder.address = (TextView) convertView.findViewById(R.id.appoin_actv_address_ver2_rl);
            viewHolder.category = (TextView) convertView.findViewById(R.id.appoin_actv_category_ver2_rl);
            viewHolder.cost = (TextView) convertView.findViewById(R.id.appoin_actv_cost_ver2_rl);
            viewHolder.callButton = (AppCompatButton) convertView.findViewById(R.id.appoin_acbtn_call_ver2_rl);
            viewHolder.visitButton = (AppCompatButton) convertView.findViewById(R.id.appoin_acbtn_visit_ver2_rl);
            viewHolder.image = (AppCompatImageView) convertView.findViewById(R.id.appoin_aciv_ver2_rl);
            viewHolder.rating = (RatingBar) convertView.findViewById(R.id.appoin_doctor_card_rate_ver2_rl);
            viewHolder.favoriteButton = (ImageView) convertView.findViewById(R.id
                    .appoin_doctor_add_favorite_ver2_rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(this.dataModels.get(position).getName());
        viewHolder.cost.setText(this.dataModels.get(position).getPrice());
        viewHolder.category.setText(this.dataModels.get(position).getCategoryname());
        viewHolder.address.setText(this.dataModels.get(position).getAddresswork());


        // The icon is set on every bind because a recycled row may still show the previous
        // doctor's heart colour.
        if (check_doctor_is_favorite(dataModels.get(position).getId())) {
            viewHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            viewHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_white_24dp);
        }



        // The fields are read at click time from the record at the captured position and passed to
        // toggleFavorite, which writes the table and updates the icon.
        viewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String image_url = dataModels.get(position).getImageUrl();
                String id = dataModels.get(position).getId();
                String name = dataModels.get(position).getName();
                String category = dataModels.get(position).getCategoryname();
                String address = dataModels.get(position).getAddresswork();
                String price = dataModels.get(position).getPrice();
                String telephonenumber = dataModels.get(position).getTelephonenumber();

                toggleFavorite(viewHolder.favoriteButton, id,
                        name, category, address, telephonenumber, price, image_url);
            }
        });


        new Echo(context, "image = " + dataModels.get(position).getImageUrl());
        // Picasso shows doc_holder until the URL loads, fits the image to the view and crops it to
        // a circle; both callbacks are empty.
        Picasso.with(this.context).load(
                this.dataModels.get(position).getImageUrl())
                .placeholder(R.drawable.doc_holder)
                .fit().transform(new CircleTransform()).into
                (viewHolder.image, new Callback() {
                    public void onSuccess() {
                    }

                    public void onError() {
                    }
                });

        // A rate such as "3.5" sets 3.5 stars; if getRate is null or not a number, parseFloat
        // throws and the bar is hidden.
        try {
            viewHolder.rating.setRating(Float.parseFloat(this.dataModels.get(position).getRate()));
        } catch (Exception e) {
            viewHolder.rating.setVisibility(View.GONE);
        }

        // ACTION_DIAL opens the dialer with "tel:" plus the number filled in and places no call.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String phNumber = "tel:" + dataModels.get(position).getTelephonenumber();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(phNumber));
                context.startActivity(callIntent);
            }
        });

        // Sends the doctor's id to DoctorProfile as the "id" extra.
        viewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(new Intent(context, DoctorProfile.class).putExtra("id",
                        dataModels.get(position).getId()));
            }
        });
        return convertView;
    }

    /**
     * Flips the stored favorite state for one doctor by querying first. A match deletes every row
     * with that doc_id and who "doctor" and shows the white heart. No match shows the red heart
     * and inserts one row holding the passed details.
     */
    private void toggleFavorite(ImageView imageView, String id, String name, String category, String address,
                                        String phone, String price, String image_url) {

        if (check_doctor_is_favorite(id)) {
            remove_sql(id);
            imageView.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            new Echo(context, "add id= " + id);
            imageView.setImageResource(R.drawable.ic_favorite_red_24dp);
            DoctorsFavoriteDB mDoctorsFavoriteDB = new DoctorsFavoriteDB(context);
            SQLiteDatabase database = mDoctorsFavoriteDB.getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("doc_id", id);
            value.put("name", name);
            value.put("cate", category);
            value.put("address", address);
            value.put("phone", phone);
            value.put("fee", price);
            // The lookup and the delete in this class both filter on who, so rows with any other
            // who value are never matched here.
            value.put("who", "doctor");
            value.put("image_url", image_url);

            database.insert(DoctorsFavoriteDB.favorite, null, value);


            value.clear();
            mDoctorsFavoriteDB.close();
            database.close();
        }

    }

    /**
     * Returns true when at least one row has this doc_id with who "doctor"; the distinct query
     * selects all columns, but only the row count is read. Each call opens the database afresh,
     * and getView calls it once per bound row.
     */
    private Boolean check_doctor_is_favorite(String id) {
        DoctorsFavoriteDB favoriteDB = new DoctorsFavoriteDB(context);
        SQLiteDatabase database = favoriteDB.getWritableDatabase();
        Cursor cursor = database.query(true, DoctorsFavoriteDB.favorite, null, "doc_id=? AND who" +
                "=?", new
                String[]{id, "doctor"}, null, null, null, null);
        cursor.moveToFirst();
        Boolean isFavorite;
        if (cursor.getCount() >= 1) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }
        favoriteDB.close();
        cursor.close();
        database.close();
        new Echo(context, "dose user already saved id= " + id + " statue= " + isFavorite);
        return isFavorite;
    }

    private void remove_sql(String id) {
        new Echo(context, "remove from sql id= " + id);
        DoctorsFavoriteDB favoriteDB = new DoctorsFavoriteDB(context);
        SQLiteDatabase database = favoriteDB.getWritableDatabase();
        // Deletes every matching row, so duplicate inserts for the same id are cleared together.
        database.delete(DoctorsFavoriteDB.favorite, "doc_id=? AND who=?", new String[]{id,
                "doctor"});
        favoriteDB.close();
        database.close();
    }
}
