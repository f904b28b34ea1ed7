/*
 * Binds a list of departments to grid cells, each showing a name in the language saved in shared
 * preferences and a rounded image loaded with Picasso. The list is shared with
 * DepartmentsActivity, which fills and clears it and then calls notifyDataSetChanged or
 * setAdapter; getCount reads its size on every pass.
 */
package galrorio.com.gateofdoctors.departments;

import android.content.Context;
import android.os.Build;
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

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.RoundedCornersTransformation;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class DepartementCustomAdapter extends BaseAdapter {

    private ArrayList<DepartementDataModel> models;
    private Context mContext;
    DepartementCustomAdapter(Context context,ArrayList<DepartementDataModel> model){
        this.mContext = context;
        this.models = model;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * getItem and getItemId return placeholders; the activity reads rows from its own list by
     * position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartementCustomAdapter.ViewHolder holder ;
        // Inflates a cell only when the grid offers no recycled view; a recycled view reuses the
        // holder stored in its tag, which saves repeated findViewById calls.
        if(convertView==null){
            holder = new DepartementCustomAdapter.ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            convertView = layoutInflater.inflate(R.layout.departement_single,parent,false);
            holder.label = (TextView) convertView.findViewById(R.id.departement_actv);
            holder.image = (AppCompatImageView)convertView.findViewById(R.id.departement_aciv);
            convertView.setTag(holder);
        }else {
            holder = (DepartementCustomAdapter.ViewHolder) convertView.getTag();
        }
        // The preference is read for each cell, so a language change shows on the next bind. "en"
        // and "fr" pick those names; any other value, null included, falls back to Arabic.
        SharedPreference_DataModel sharedPreference = new SharedPreference_DataModel(mContext);
        if (TextUtils.equals(sharedPreference.getmLanguage(),"en"))
            holder.label.setText(models.get(position).getName_en());
        else if (TextUtils.equals(sharedPreference.getmLanguage(),"fr"))
            holder.label.setText(models.get(position).getName_fr());
        else
            holder.label.setText(models.get(position).getName_ar());
        // setClipToOutline exists from API 21, so older devices show the image without outline
        // clipping.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.image.setClipToOutline(true);
        }
        int radius = 7; // corner radius
        int margin = 7; // crop margin
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(radius, margin);
        // fit() scales to the view's measured size before the rounded-corner transformation runs;
        // the placeholder shows while the image loads.
        Picasso.with(mContext)
                .load(models.get(position).getImage_url())
                .placeholder(R.drawable.doc_holder)
                .fit()
                .transform(transformation)
                .into(holder.image, new Callback() {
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
     * Holds a cell's views so recycled cells skip the lookups.
     */
    static class ViewHolder{
        TextView label;
        AppCompatImageView image;
    }
}
