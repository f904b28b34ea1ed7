/*
 * Binds the saved favorites, which can be doctors or labs, to grid cards, one card per list entry.
 * getView inflates the card layout only when no recycled view is given, keeps its child views in a
 * ViewHolder stored as the view's tag, then fills in the text, the dial button, the visit button
 * and a circular image on every call. The entry's who value picks the layout: "lab" hides the
 * address, cost and divider views and opens LabProfile, while any other value shows them and opens
 * DoctorProfile. The list is kept by reference, so row count and row data always come from that
 * same list.
 */
package galrorio.com.gateofdoctors.favorites;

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
import galrorio.com.gateofdoctors.lab_new.LabProfile;

public class FavoriteDoctorsCustomAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so getCount and getView read the list's current
     * contents, not a copy.
     */
    private ArrayList<DoctorsFavoriteDataModel> dataModels;
    /**
     * Inflates rows and starts the dial and profile activities; the click listeners call
     * startActivity on it directly.
     */
    private Context context;

    FavoriteDoctorsCustomAdapter(Context context, ArrayList<DoctorsFavoriteDataModel> dataModels) {
        this.context = context;
        this.dataModels = dataModels;
    }

    @Override
    public int getCount() {
        return dataModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;


        // A null convertView means there is no recycled row, so inflating and the findViewById
        // lookups happen only here; later calls reuse them through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            assert inflater != null;
            // Passing parent with attachToRoot false lets the row take the parent's layout params
            // while the adapter view adds the row itself.
            convertView = inflater.inflate(R.layout.appointment_doctor_card_ver2_relative, parent, false);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.appoin_actv_name_ver2_rl);
            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.appoin_actv_category_ver2_rl);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.appoin_actv_address_ver2_rl);
            viewHolder.callButton = (AppCompatButton) convertView.findViewById(R.id.appoin_acbtn_call_ver2_rl);
            viewHolder.visitButton = (AppCompatButton) convertView.findViewById(R.id.appoin_acbtn_visit_ver2_rl);
            viewHolder.doctorImage = (AppCompatImageView) convertView.findViewById(R.id.appoin_aciv_ver2_rl);
            viewHolder.favoriteIcon = (ImageView) convertView.findViewById(R.id.appoin_doctor_add_favorite_ver2_rl);
            viewHolder.costView = (TextView) convertView.findViewById(R.id.appoin_actv_cost_ver2_rl);
            viewHolder.addressBreaker = convertView.findViewById(R.id.appoin_view_address_breaker);
            viewHolder.categoryBreaker = convertView.findViewById(R.id.appoin_view_cate_breaker);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.appoin_doctor_card_rate_ver2_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(dataModels.get(position).getName());
        viewHolder.categoryView.setText(dataModels.get(position).getCategory());


        // The listener is set again on every bind, so a recycled row dials the number for its
        // current position rather than the one it was built for.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a phone value of "123" becomes "tel:123"; ACTION_DIAL opens the
                // dialer with that number filled in but does not place the call.
                String number = "tel:" + dataModels.get(position).getPhone();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(number));
                context.startActivity(callIntent);
            }
        });

        int placeholderImage;
        // TextUtils.equals accepts null, so an entry whose who is null goes to the doctor branch.
        if (TextUtils.equals(dataModels.get(position).getWho(), "lab")) { // if it is a lab
            placeholderImage = R.drawable.lab_holder;

            viewHolder.categoryBreaker.setVisibility(View.GONE);
            viewHolder.addressBreaker.setVisibility(View.GONE);
            viewHolder.addressView.setVisibility(View.GONE);
            // INVISIBLE keeps the cost view's space in the card, whereas the GONE views above are
            // collapsed out of it.
            viewHolder.costView.setVisibility(View.INVISIBLE);

            viewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LabProfile.class).putExtra("id", dataModels.get(position).getId()));
                }
            });
        } else { // or else it is doctor
            placeholderImage = R.drawable.doc_holder;

            // A recycled row may have shown a lab, which hid these views.
            viewHolder.categoryBreaker.setVisibility(View.VISIBLE);
            viewHolder.addressBreaker.setVisibility(View.VISIBLE);
            viewHolder.addressView.setVisibility(View.VISIBLE);
            viewHolder.costView.setVisibility(View.VISIBLE);
            // It will be applicable when the object will be something like doctor
            viewHolder.costView.setText(dataModels.get(position).getCost());
            viewHolder.addressView.setText(dataModels.get(position).getAddress());

            viewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, DoctorProfile.class).putExtra("id", dataModels.get(position).getId()));
                }
            });
        }

        // Both branches end here, so the favorite icon and the rating bar are hidden on every card
        // whatever its type.
        viewHolder.favoriteIcon.setVisibility(View.INVISIBLE);
        viewHolder.ratingBar.setVisibility(View.GONE);

        new Echo(context, "image = " + dataModels.get(position).getImage());

        // The placeholder chosen above (lab_holder or doc_holder) shows while loading, fit()
        // scales the image to the view's measured bounds, and CircleTransform crops it to a
        // circle; both callbacks are empty.
        Picasso.with(context).load(dataModels.get(position).getImage()).placeholder(placeholderImage).fit().transform(new CircleTransform()).into(viewHolder.doctorImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }

        });
        return convertView;
    }

    /**
     * Holds the row's child views so getView does not repeat findViewById on recycled rows; it is
     * created only in the inflate branch and read back through getTag.
     */
    static class ViewHolder {
        TextView nameView, categoryView, addressView, costView;
        RatingBar ratingBar;
        AppCompatButton callButton, visitButton;
        AppCompatImageView doctorImage;
        ImageView favoriteIcon;
        View categoryBreaker, addressBreaker;

    }
}
