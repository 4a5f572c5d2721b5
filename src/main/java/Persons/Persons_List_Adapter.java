/*
 * Adapts a list of Persons_2 records to rows showing the full name and an age-group icon. getView
 * reuses recycled rows through a ViewHolder stored as the view tag. It hides the edit icon and
 * picks an infant, child or adult icon by comparing LDOB, in epoch seconds, with cutoffs computed
 * from the current time on each call.
 */
package Persons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.Date;
import java.util.List;

public class Persons_List_Adapter extends ArrayAdapter<Persons_2> {

    /**
     * Kept to reach the inflater service and drawable resources while building rows.
     */
    Activity activity;

    public Persons_List_Adapter(Activity context, List<Persons_2> items) {
        super(context, 1, items);
        this.activity = context;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is attached with setTag
     * and read back with getTag.
     */
    private class ViewHolder {

        LinearLayout person_item;
        TextView person_name;
        ImageView person_edit_icon, person_icon;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Persons_2 rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is built once.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.persons_item, null);
            holder = new ViewHolder();
            holder.person_item = (LinearLayout) convertView.findViewById(R.id.person_item);
            holder.person_name = (TextView) convertView.findViewById(R.id.person_name);
            holder.person_edit_icon = (ImageView) convertView.findViewById(R.id.person_edit_icon);
            holder.person_icon = (ImageView) convertView.findViewById(R.id.person_icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Set on every call so a recycled row never keeps a visible edit icon.
        holder.person_edit_icon.setVisibility(View.GONE);
        holder.person_name.setText(rowItem.Name + " " + rowItem.Surname);

        long currentTime = new Date().getTime();
        currentTime = currentTime / 1000; // seconds, to compare with LDOB
        long ageMinAdult = 10, ageMinCh = 5;


        // Years count as 365 days, so 10 years is 315,360,000 seconds; LDOB later than checkCh
        // means under 5, and later than checkAd means under 10.
        long checkAd = currentTime - (ageMinAdult * 365 * 24 * 60 * 60);
        long checkCh = currentTime - (ageMinCh * 365 * 24 * 60 * 60);


        if (rowItem.LDOB > checkCh) //baby
            holder.person_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_grey));

        else if (rowItem.LDOB > checkAd && rowItem.LDOB < checkCh) //child
            holder.person_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_child_grey));

        else // is adult
            holder.person_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_adult_grey));

        return convertView;
    }

    public void menu_item_click(View view) {


    }

}
