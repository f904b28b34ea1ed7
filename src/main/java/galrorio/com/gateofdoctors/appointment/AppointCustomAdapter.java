/*
 * Binds a list of doctor records to appointment_doctor_card rows and reuses recycled rows through
 * a ViewHolder kept in each row's tag. For each row it loads the photo with Picasso as a circle,
 * picks the name and degree text from the stored language setting, and shows the parsed rating. It
 * also wires two buttons: one opens the phone dialer with the doctor's number, the other opens
 * DoctorProfile with the doctor's id. The constructor keeps the given list itself, so getCount and
 * every bind read its current contents.
 */
package galrorio.com.gateofdoctors.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.DoctorProfile;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class AppointCustomAdapter extends BaseAdapter {
    private ArrayList<Appoint_dataModel> dataModels;
    private Context context;

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
         AppCompatImageView image;
         TextView name;
        TextView experience;
        RatingBar rating;
        AppCompatButton callButton;
        AppCompatButton visitButton;
    }

    AppointCustomAdapter(Context context, ArrayList<Appoint_dataModel> dataModels) {
        this.context = context;
        this.dataModels = dataModels;
    }

    public int getCount() {
        return this.dataModels.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position; rows are bound straight from
     * dataModels by index instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated, with attachToRoot false so the parent adds it, and has its
        // views looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.appointment_doctor_card, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.appoint_actv_name);
            viewHolder.experience = (TextView) convertView.findViewById(R.id.appoint_actv_experience);
            viewHolder.callButton = (AppCompatButton) convertView.findViewById(R.id.appoint_acbtn_call);
            viewHolder.visitButton = (AppCompatButton) convertView.findViewById(R.id.appoint_acbtn_visit);
            viewHolder.image = (AppCompatImageView) convertView.findViewById(R.id.appoint_aciv);
            viewHolder.rating = (RatingBar) convertView.findViewById(R.id.appointment_doctor_card_rate);
            convertView.setTag(viewHolder);
        }
        // Reached for new and recycled rows alike; the holder always comes from the tag set at
        // inflation.
        viewHolder = (ViewHolder) convertView.getTag();

        // Picasso shows doc_holder until the image loads, fits it to the view and crops it with
        // CircleTransform; both callbacks are empty.
        Picasso.with(this.context).load(this.dataModels.get(position).getImage()).placeholder(R.drawable.doc_holder).fit().transform(new CircleTransform()).into(viewHolder.image, new Callback() {
            public void onSuccess() {
            }

            public void onError() {
            }
        });

        SharedPreference_DataModel mSharedPreference_dataModel =
                new SharedPreference_DataModel(context);


        // TextUtils.equals accepts null, so a missing language setting falls through to the Arabic
        // fields, as does any code other than "en" or "fr".
        if (TextUtils.equals(mSharedPreference_dataModel.getmLanguage(), "en")) {
            viewHolder.name.setText(this.dataModels.get(position).getName_en());
            viewHolder.experience.setText(this.dataModels.get(position).getDegree_en());
        } else if (TextUtils.equals(mSharedPreference_dataModel.getmLanguage(), "fr")) {
            viewHolder.name.setText(this.dataModels.get(position).getName_fr());
            viewHolder.experience.setText(this.dataModels.get(position).getDegree_fr());
        } else {
            viewHolder.name.setText(this.dataModels.get(position).getName_ar());
            viewHolder.experience.setText(this.dataModels.get(position).getDegree_ar());
        }

        // A rate such as "4.5" shows 4.5 stars; a null or non-numeric rate makes parseFloat throw,
        // and the bar is hidden.
        try {
            viewHolder.rating.setRating(Float.parseFloat(this.dataModels.get(position).getRate()));
        } catch (Exception e) {
            viewHolder.rating.setVisibility(View.GONE);
        }

        // position is final so the listener captures it; rebinding a recycled row replaces the
        // listener, so a click acts on the row's current record. ACTION_DIAL only opens the dialer
        // with "tel:" plus the number filled in and places no call.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String phNumber = "tel:" + AppointCustomAdapter.this.dataModels.get(position).getPhone();

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(phNumber));
                AppointCustomAdapter.this.context.startActivity(callIntent);
            }
        });

        // Passes the doctor's id to DoctorProfile under the extra key "id".
        viewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String id = dataModels.get(position).getId();

                        context.startActivity(new Intent(context, DoctorProfile.class).putExtra
                                ("id", id));
                    }
                });



        return convertView;
    }
}
