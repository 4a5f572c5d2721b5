/*
 * Adapter that renders TaxiPointFSQ places as rows of icon, name, address and distance, reusing
 * recycled row views through a ViewHolder kept as the view tag. When distance is shown, a zero
 * Distance is computed once from the session's current latitude and longitude and written back
 * into the item, so later redraws reuse it. Values under 1000 print in metres and larger ones as
 * kilometres.
 */
package welbeRix;

import Statics.StaticValues;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class TaxiSearchAdapter extends ArrayAdapter<TaxiPointFSQ> {

    Context c;
    /**
     * When true the distance view is set to GONE, so it takes no space in the row.
     */
    boolean hideDistance;

    public TaxiSearchAdapter(Context context, int resourceId, List<TaxiPointFSQ> items, boolean hideDistance) {
        super(context, resourceId,items);
        this.hideDistance = hideDistance;
        c = context;
    }

    private class ViewHolder {
        ImageView icon;
        TextView titleTxt;
        TextView addressTxt;
        TextView distanceTxt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        TaxiPointFSQ rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a new view is inflated and looked up; a recycled view gets its holder back from the
        // tag and skips the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_taxi_search_item, null);
            holder = new ViewHolder();
            holder.addressTxt = (TextView) convertView.findViewById(R.id.addressTxt);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.distanceTxt = (TextView) convertView.findViewById(R.id.distanceTxt);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if (rowItem.AddressInfo != null) {
            holder.addressTxt.setVisibility(View.VISIBLE);
            holder.addressTxt.setText(rowItem.AddressInfo);
        } else {
            // A recycled view may still hold the previous row's text, so it is hidden here;
            // INVISIBLE keeps its space and the rows stay aligned.
            holder.addressTxt.setVisibility(View.INVISIBLE);
        }

        if (rowItem.Name != null) {
            holder.titleTxt.setVisibility(View.VISIBLE);
            holder.titleTxt.setText(rowItem.Name);
        } else {
            holder.titleTxt.setVisibility(View.INVISIBLE);
        }

        holder.icon.setImageBitmap(rowItem.grayBitmap);
        if (hideDistance) {
            holder.distanceTxt.setVisibility(View.GONE);
        } else {
            // The result is stored on rowItem, so later calls skip the work; a place at exactly
            // the user's position comes out as 0 again and is recomputed on every redraw.
            if (rowItem.Distance == 0)
                rowItem.Distance  =  (long) StaticValues.myDistanceTo(StaticValues.mySession.currentLat,StaticValues.mySession.currentLong,rowItem.Location.gLat,rowItem.Location.gLong);
            if (rowItem.Distance < 1000) {
                holder.distanceTxt
                        .setText(rowItem.Distance + "m");
            } else {
                // kilometres truncated to two decimals
                double dd = rowItem.Distance / 10;
                // Long division happens before the double conversion; for example, 12345 / 10
                // gives 1234, and 1234 / 100 then gives 12.34.
                dd = (dd / 100);
                holder.distanceTxt
                        .setText(dd + c.getString(R.string.km));
            }
        }
        return convertView;
    }
}
