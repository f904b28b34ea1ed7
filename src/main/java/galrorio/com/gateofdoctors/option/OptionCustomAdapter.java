/*
 * Renders OptionDataModels entries as spinner rows, showing the name in the language stored in
 * preferences: "en" shows name_en, "fr" shows name_fr, anything else name_ar. The list is held by
 * reference and read on each call, so it must not change while bound; OptionActivity builds a new
 * list and adapter on every reload.
 */
package galrorio.com.gateofdoctors.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galrorio.com.gateofdoctors.R;
import galrorio.com.gateofdoctors.sharedprefernces.SharedPreference_DataModel;

public class OptionCustomAdapter extends BaseAdapter
{
    private ArrayList<OptionDataModels> dataModels ;
    private Context context ;
    OptionCustomAdapter(Context context, ArrayList<OptionDataModels> RowItems)
    {
        this.context = context;
        this.dataModels = RowItems;
    }

    @Override
    public int getCount()
    {
        return dataModels.size();
    }

    /**
     * getItem returns null and getItemId returns 0, so the activity maps spinner positions against
     * its own lists instead.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Reuses a recycled row through the ViewHolder in its tag, inflating only when there is none.
     * BaseAdapter's drop-down view defaults to this method, so the closed spinner and its list
     * look alike. The language is read from preferences per row, so a change shows on the next
     * redraw.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row to it.
            view = inflater.inflate(R.layout.spinner_tv, viewGroup,false);
            holder.label = view.findViewById(R.id.textViewSpinnerItem);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        SharedPreference_DataModel preferences = new SharedPreference_DataModel(context);
        String lang = preferences.getmLanguage();
        if(TextUtils.equals(lang , "en"))
        {
            holder.label.setText(dataModels.get(i).getName_en());
        }
        else if(TextUtils.equals(lang , "fr"))
        {
            holder.label.setText(dataModels.get(i).getName_fr());
        }
        else
        {
            holder.label.setText(dataModels.get(i).getName_ar());
        }
        return view;
    }

    static class ViewHolder
    {
        TextView label;
    }
}
