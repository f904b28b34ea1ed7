/*
 * Binds FourDataModel entries to appointment_card rows. Each row shows the name in black at size
 * 20, the address, a circular image, a dial button and a visit button that opens FourMainPro with
 * all of the entry's fields as extras. The image URL is built from the the_url string resource,
 * the entry's type and its image name. As in the other adapters, child views are looked up once
 * per inflated row and kept in a ViewHolder stored as the view's tag.
 */
package galrorio.com.gateofdoctors.four.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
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
import galrorio.com.gateofdoctors.four.list_model.FourDataModel;
import galrorio.com.gateofdoctors.four.profile.FourMainPro;

public class FourCustomAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so getCount and getView read the caller's list as it
     * is now.
     */
    private ArrayList<FourDataModel> mDataModels;
    private Context mContext;

    public FourCustomAdapter(Context mContext, ArrayList<FourDataModel> mDataModels) {
        this.mContext = mContext;
        this.mDataModels = mDataModels;
    }

    @Override
    public int getCount() {
        return mDataModels.size();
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
        // Inflation and the view lookups run only when there is no recycled row to reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.appointment_card, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.appoint_actv_name);
            // The address is shown in the view whose id is appoint_actv_experience.
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.appoint_actv_experience);
            viewHolder.callButton = (AppCompatButton) convertView.findViewById(R.id.appoint_acbtn_call);
            viewHolder.visitButton = (AppCompatButton) convertView.findViewById(R.id.appoint_acbtn_visit);
            viewHolder.picture = (AppCompatImageView) convertView.findViewById(R.id.appoint_aciv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For example, type "lab" and image "a.png" give the_url + "/lab/a.png"; lab_holder shows
        // while it loads, and the result is fitted to the view and cropped to a circle.
        Picasso.with(mContext).load(mContext.getResources().getString(R.string.the_url)+"/"+mDataModels.get(position).getType()+"/"+mDataModels.get(position).getImage()).placeholder(R.drawable.lab_holder).fit().transform(new CircleTransform()).into(viewHolder.picture, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }

        });

        // Set on every bind, not only at inflate time; the one-argument setTextSize treats 20 as
        // scaled pixels.
        viewHolder.nameView.setTextSize(20);
        viewHolder.nameView.setTextColor(Color.BLACK);
        viewHolder.nameView.setText(mDataModels.get(position).getName());
        viewHolder.addressView.setText(mDataModels.get(position).getAddress());
        // Set again on each bind so a recycled row dials its current entry's phone as a tel: URI
        // in the dialer.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "tel:" + mDataModels.get(position).getPhone();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(number));
                mContext.startActivity(callIntent);
            }
        });
        viewHolder.visitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field of the entry goes in as its own extra, under the keys id, name,
                // moreInfo, address, time, lat, lang, phone, image and type.
                mContext.startActivity(new Intent(mContext, FourMainPro.class).putExtra("id", mDataModels.get(position).getId()).putExtra("name", mDataModels.get(position).getName()).putExtra("moreInfo", mDataModels.get(position).getMoreInfo()).putExtra("address", mDataModels.get(position).getAddress()).putExtra("time", mDataModels.get(position).getTime()).putExtra("lat", mDataModels.get(position).getLat()).putExtra("lang", mDataModels.get(position).getLang()).putExtra("phone", mDataModels.get(position).getPhone()).putExtra("image", mDataModels.get(position).getImage()).putExtra("type", mDataModels.get(position).getType()));
            }
        });


        // Requests the same URL into the same image view, this time with doc_holder as the
        // placeholder; onError passes the image name and type to Echo.
        Picasso.with(mContext).load(mContext.getResources().getString(R.string.the_url)+"/"+mDataModels.get(position).getType()+"/"+mDataModels.get(position).getImage()).placeholder(R.drawable.doc_holder).fit().transform(new CircleTransform()).into(viewHolder.picture, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                new Echo(mContext, "errpr picasso " + mDataModels.get(position).getImage() + "type" + mDataModels.get(position).getType());
            }

        });

        return convertView;
    }

    /**
     * Caches the row's two text views, two buttons and image view so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView nameView, addressView;
        AppCompatButton callButton, visitButton;
        AppCompatImageView picture;

    }
}
