/*
 * Fills a list with one card per lab from a list of LabDataModel entries, using the
 * appointment_card layout. getView inflates a row only when no recycled view is given, and keeps
 * the row's child views in a ViewHolder stored as its tag. On every call it then rebinds the
 * image, the localized name and address, and both buttons. The language saved in shared
 * preferences picks the English, French or Arabic fields. The call button opens the dialer with
 * the lab's phone, and the visit button opens LabProfile with the lab's id.
 */
package galrorio.com.gateofdoctors.lab_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.Echo;
import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class LabCustomAdapter extends BaseAdapter
{
    /**
     * The caller's list is kept by reference, not copied, so getCount and getView read its current
     * contents whenever the list is redrawn.
     */
    private ArrayList<LabDataModel> dataModels;
    /**
     * Used to get the inflater, load images, read preferences and start both activities.
     */
    private Context context;

    LabCustomAdapter(final Context context, final ArrayList<LabDataModel> dataModels) {
        this.context = context;
        this.dataModels = dataModels;
    }

    @Override
    public int getCount() {
        return this.dataModels.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        View rowView;
        // With no recycled view, the row is inflated with attachToRoot false so the ListView adds
        // it itself, and the child lookups are cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            rowView = layoutInflater.inflate(R.layout.appointment_card, parent, false);
            viewHolder.nameText = (TextView)rowView.findViewById(R.id.appoint_actv_name);
            viewHolder.experienceText = (TextView)rowView.findViewById(R.id.appoint_actv_experience);
            viewHolder.callButton = (AppCompatButton)rowView.findViewById(R.id.appoint_acbtn_call);
            viewHolder.visitButton = (AppCompatButton)rowView.findViewById(R.id.appoint_acbtn_visit);
            viewHolder.photoView = (AppCompatImageView)rowView.findViewById(R.id.appoint_aciv);
            rowView.setTag(viewHolder);
        }
        else {
            // For a reused row, the holder stored when it was inflated returns the same child
            // views.
            viewHolder = (ViewHolder)convertView.getTag();
            rowView = convertView;
        }

        // Shows lab_holder until the lab's image arrives, then sizes it to the view and crops it
        // with CircleTransform; both callback handlers do nothing.
        Picasso.with(this.context).load(this.dataModels.get(position).getImage()).placeholder(R.drawable.lab_holder).fit().transform(new CircleTransform()).into(viewHolder.photoView, new Callback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {
            }
        });

        // Preferences are read on each bind, so a language change shows on the next redraw without
        // rebuilding the adapter.
        final SharedPreference_DataModel sharedPreference_DataModel = new SharedPreference_DataModel(this.context);
        new Echo(this.context, "lang " + sharedPreference_DataModel.getmLanguage());
        // Size and colour are set on every bind so recycled rows all look the same.
        viewHolder.nameText.setTextSize(20.0f);
        viewHolder.nameText.setTextColor(Color.BLACK);
        // TextUtils.equals accepts null, so an unset language falls to the Arabic branch, as does
        // any code other than en or fr.
        if (TextUtils.equals(sharedPreference_DataModel.getmLanguage(), "en")) {
            viewHolder.nameText.setText(this.dataModels.get(position).getName_en());
            viewHolder.experienceText.setText(this.dataModels.get(position).getAddress_en());
        }
        else if (TextUtils.equals(sharedPreference_DataModel.getmLanguage(), "fr")) {
            viewHolder.nameText.setText(this.dataModels.get(position).getName_fr());
            viewHolder.experienceText.setText(this.dataModels.get(position).getAddress_fr());
        }
        else {
            viewHolder.nameText.setText(this.dataModels.get(position).getName_ar());
            viewHolder.experienceText.setText(this.dataModels.get(position).getAddress_ar());
        }

        // Listeners are set again on every bind and capture this position, so a recycled row acts
        // on the lab it now shows rather than the one it showed before.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; a phone
                // of 0123 becomes tel:0123.
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + dataModels.get(position).getPhone()));
                context.startActivity(intent);
            }
        });
        viewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // LabProfile receives the lab's id under the extra key id.
                context.startActivity(new Intent(context, LabProfile.class).putExtra("id", dataModels.get(position).getId()));
            }
        });
        return rowView;
    }

    /**
     * Caches the five child views of one inflated row so rebinding needs no lookups.
     */
    static class ViewHolder
    {
        TextView experienceText;
        TextView nameText;
        AppCompatButton callButton;
        AppCompatImageView photoView;
        AppCompatButton visitButton;
    }
}
