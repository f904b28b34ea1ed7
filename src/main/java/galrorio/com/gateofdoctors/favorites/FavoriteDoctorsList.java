/*
 * Shows the favorites saved in a local SQLite table as a grid. onCreate sets the layout and the
 * action bar's up arrow, finds the views and creates the empty favorites list before calling
 * loadFavorites, which relies on all of them. loadFavorites copies every row of the table into
 * DoctorsFavoriteDataModel objects, shows the empty text and image when there are none, and hands
 * the list to FavoriteDoctorsCustomAdapter on the grid. Tapping a cell opens DoctorProfile, and
 * the up arrow finishes the screen.
 */
package galrorio.com.gateofdoctors.favorites;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;

public class FavoriteDoctorsList extends AppCompatActivity {

    ImageView emptyImage;
    TextView emptyText;
    /**
     * Filled by loadFavorites and shared with the adapter; it must exist before loadFavorites
     * runs, which onCreate ensures.
     */
    ArrayList<DoctorsFavoriteDataModel> favorites;
    GridView gridView;


    void loadFavorites() {
        DoctorsFavoriteDB dbHelper = new DoctorsFavoriteDB(this);
        // The query passes distinct true and null for columns, selection, grouping, order and
        // limit, so it returns every column of every row, with rows identical in all columns
        // merged into one.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        //method to select data
        Cursor cursor = database.query(true, DoctorsFavoriteDB.favorite, null, null, null, null, null, null, null);


        cursor.moveToFirst();
        // A count of zero goes to the empty branch. Otherwise the loop reads exactly count rows,
        // starting at the first.
        int count = cursor.getCount();
        if (count >= 1) {
            new Echo(this, "countr= " + count);

            cursor.moveToFirst();

            String name, cate, address, phone, image_url, doc_id, who, fee;

            // Each pass looks up the column indexes by name and reads the current row as strings,
            // then advances the cursor; after count passes every row has been read.
            for (int i = 0; i < count; i++) {
                //Here to get column index we used column name

                int name_column_index = cursor.getColumnIndex("name");
                int cate_column_index = cursor.getColumnIndex("cate");
                int address_column_index = cursor.getColumnIndex("address");
                int phone_column_index = cursor.getColumnIndex("phone");
                int image_url_column_index = cursor.getColumnIndex("image_url");
                int doc_id_column_index = cursor.getColumnIndex("doc_id");
                int who_column_index = cursor.getColumnIndex("who");
                int fee_column_index = cursor.getColumnIndex("fee");

                name = cursor.getString(name_column_index);
                doc_id = cursor.getString(doc_id_column_index);
                cate = cursor.getString(cate_column_index);
                address = cursor.getString(address_column_index);
                phone = cursor.getString(phone_column_index);
                image_url = cursor.getString(image_url_column_index);
                who = cursor.getString(who_column_index);
                fee = cursor.getString(fee_column_index);

                // Arguments follow the constructor's order (id, name, category, phone, address,
                // image, who, fee), which differs from the order the columns were read above.
                favorites.add(new DoctorsFavoriteDataModel(doc_id, name, cate, phone, address, image_url, who, fee));
                //moving cursor to next location
                cursor.moveToNext();
            }

        } else {
            // The adapter is still set below, just with an empty list, so the grid shows no cells
            // behind the empty-state views.
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        }


        FavoriteDoctorsCustomAdapter customAdapter = new FavoriteDoctorsCustomAdapter(this, favorites);
        gridView.setAdapter(customAdapter);



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                // Rows map one to one onto favorites, so position picks the tapped entry, whose id
                // is passed to DoctorProfile.
                startActivity(new Intent(FavoriteDoctorsList.this, DoctorProfile.class).putExtra("id", favorites.get(position).getId()));
            }
        });
        // The rows have already been copied into favorites, so the adapter does not need the
        // cursor or database after this.
        dbHelper.close();
        cursor.close();
        database.close();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_favorite);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.favorite));
        }
        emptyImage = findViewById(R.id.doctor_favo_iv);
        gridView = findViewById(R.id.doctor_favo_lv);
        emptyText = findViewById(R.id.doctor_favo_tv);
        favorites = new ArrayList<>();
        // Runs last because loadFavorites uses the grid, the empty-state views and the favorites
        // list set just above.
        loadFavorites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
