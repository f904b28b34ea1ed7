/*
 * Adapter that draws each doctor as one list row, with a name, a category and a round photo.
 * getView reuses recycled rows through a ViewHolder stored in the view's tag and fills the rows
 * from the list that DoctorsList passes in. Photos load asynchronously through Picasso.
 */
package galrorio.com.gateofdoctors.doctors;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.animationz.CircleTransform;

public class MyListAdapter extends BaseAdapter {
    private ArrayList<DoctorListDataModels> dataModels;
    private Context context;

    MyListAdapter(final Context context, final ArrayList<DoctorListDataModels> dataModels)
    {
        this.context = context;
        // Keeps the caller's list reference, so getCount and getView always read the caller's
        // current contents.
        this.dataModels = dataModels;
    }

    @Override
    public int getCount() {
        return this.dataModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views, so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        AppCompatTextView nameView,
                descriptionView;
        AppCompatImageView imageView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View myview = convertView;

        // A new row is inflated only when there is no recycled view. Otherwise the holder is read
        // back from the recycled view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            myview = inflater.inflate(R.layout.custom_lv_doctors, parent, false);


            viewHolder.nameView = (AppCompatTextView) myview.findViewById(R.id.customlist_actv_name);
            viewHolder.descriptionView = (AppCompatTextView) myview.findViewById(R.id.customlist_actv_desc);
            viewHolder.imageView = (AppCompatImageView) myview.findViewById(R.id.customlist_acim_image);

            myview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(this.dataModels.get(position).getName());
        viewHolder.descriptionView.setText(this.dataModels.get(position).getCategory());

        String url = this.dataModels.get(position).getUrl();

        // The placeholder stays until the download finishes. fit() sizes the image to the
        // ImageView, and CircleTransform crops it round.
        Picasso.with(this.context)
                .load(url)

                .placeholder(R.drawable.doc_holder)
                .fit()
                .transform(new CircleTransform())
                .into(viewHolder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });


        return myview;
    }
}
