/*
 * Lists passengers with up to three baggage pickers per row: departure, return and both-ways. Each
 * picker is shown only when its option list is non-null. Tapping a picker opens a titleless dialog
 * that lists that picker's options through BaggageAdapter. Choosing an option writes it onto the
 * row's AirPassenger, closes the dialog and calls notifyDataSetChanged, so getView runs again and
 * shows the chosen option's Description. The selections live on the passenger objects, not on the
 * views, so they outlast view recycling.
 */
package syteVio;

import Statics.StaticValues;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class LuggagePassengerAdapter extends ArrayAdapter<AirPassenger>
{

Context context;
/**
 * This is a shared field, but it is reset and rebuilt on every getView call and never stored as a
 * view tag, so it carries nothing between calls.
 */
ViewHolder holder = null;
/**
 * Any of the three lists may be null; a null list hides the matching picker on every row.
 */
List<BaggageOptionsObj> incomingBaggages;
List<BaggageOptionsObj> outgoingBaggages;
List<BaggageOptionsObj> bothBaggages;
List<AirPassenger> passengers;

public LuggagePassengerAdapter(Context context, int resourceId,
		List<AirPassenger> items, List<BaggageOptionsObj>incomingBaggages, List<BaggageOptionsObj>outcomingBaggages, List<BaggageOptionsObj>bothBaggages)
{
	super(context, resourceId, items);
	this.context = context;
	this.incomingBaggages = incomingBaggages;
	this.outgoingBaggages = outcomingBaggages;
	this.bothBaggages = bothBaggages;
	this.passengers = items;
}


/*private view holder class*/
private class ViewHolder
{
	TextView passengerLabelTxt;
	TextView passengerNameTxt;
	TextView bothLuggageTxt;
	TextView departureLuggageTxt;
	TextView returnLuggageTxt;
	LinearLayout bothBaggageLayout;
	LinearLayout departureBaggageLayout;
	LinearLayout returnBaggageLayout;
}

@Override
public View getView(int position, View convertView, ViewGroup parent)
{
	holder = null;
	AirPassenger rowItem = getItem(position);

	LayoutInflater mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// A recycled row is reused as is; its listeners are replaced below, so a recycled row never
	// writes to its previous passenger.
	if (convertView == null)
	{
		convertView = mInflater.inflate(R.layout.single_baggage_passenger, null);
	}

	holder = new ViewHolder();

	holder.passengerLabelTxt = (TextView) convertView.findViewById(R.id.passengerLabelTxt);
	holder.passengerNameTxt = (TextView) convertView.findViewById(R.id.passengerNameTxt);
	holder.bothLuggageTxt = (TextView) convertView.findViewById(R.id.bothLuggageTxt);
	holder.departureLuggageTxt = (TextView) convertView.findViewById(R.id.departureLuggageTxt);
	holder.returnLuggageTxt = (TextView) convertView.findViewById(R.id.returnLuggageTxt);
	
	holder.bothBaggageLayout = (LinearLayout) convertView.findViewById(R.id.bothBaggageLayout);
	holder.departureBaggageLayout = (LinearLayout) convertView.findViewById(R.id.departureBaggageLayout);
	holder.returnBaggageLayout = (LinearLayout) convertView.findViewById(R.id.returnBaggageLayout);

	// The return picker is backed by incomingBaggages and writes selectedIncomingBaggages; the
	// departure picker below uses the outgoing pair, and the both-ways picker uses bothBaggages.
	holder.returnBaggageLayout.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view) 
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.list_layout);

			ListView listView = (ListView) dialog.findViewById(R.id.list);

			BaggageAdapter ad = new BaggageAdapter(context, R.layout.single_baggage_layout, incomingBaggages);
			listView.setAdapter(ad);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
                {
    				// arg2 is the tapped position in the dialog, used as an index into the same
    				// list that was handed to BaggageAdapter; rowItem is the passenger captured
    				// when this row was bound.
    				rowItem.selectedIncomingBaggages = incomingBaggages.get(arg2);
    				
    				dialog.dismiss();
    				// Rebinding all rows replaces the placeholder text with the chosen
    				// Description.
    				notifyDataSetChanged();
                }
			});

			dialog.show();
		}
	});
	
	holder.departureBaggageLayout.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.list_layout);

			ListView listView = (ListView) dialog.findViewById(R.id.list);

			BaggageAdapter ad = new BaggageAdapter(context, R.layout.single_baggage_layout, outgoingBaggages);
			listView.setAdapter(ad);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
                {
    				rowItem.selectedOutgoingBaggages = outgoingBaggages.get(arg2);
    				
    				dialog.dismiss();
    				notifyDataSetChanged();
                }
			});

			dialog.show();
		}
	});
	
	holder.bothBaggageLayout.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.list_layout);

			ListView listView = (ListView) dialog.findViewById(R.id.list);

			BaggageAdapter ad = new BaggageAdapter(context, R.layout.single_baggage_layout, bothBaggages);
			listView.setAdapter(ad);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
                {
    				rowItem.selectedBothBaggages = bothBaggages.get(arg2);
    				
    				dialog.dismiss();
    				notifyDataSetChanged();
                }
			});

			dialog.show();
		}
	});

	// Until an option is chosen, the row shows a placeholder string; after that, it shows the
	// selected option's Description.
	if(bothBaggages != null)
	{
		holder.bothBaggageLayout.setVisibility(View.VISIBLE);
		
		if(rowItem.selectedBothBaggages == null)
		{
			holder.bothLuggageTxt.setText(context.getString(R.string.DepartureLuggage));
		}
		else
		{
			holder.bothLuggageTxt.setText(rowItem.selectedBothBaggages.Description);
		}
	}
	else
	{
		holder.bothBaggageLayout.setVisibility(View.GONE);
	}
	
	if(outgoingBaggages != null)
	{
		holder.departureBaggageLayout.setVisibility(View.VISIBLE);
		
		if(rowItem.selectedOutgoingBaggages == null)
		{
			holder.departureLuggageTxt.setText(context.getString(R.string.DepartureLuggage));
		}
		else
		{
			holder.departureLuggageTxt.setText(rowItem.selectedOutgoingBaggages.Description);
		}
	}
	else
	{
		holder.departureBaggageLayout.setVisibility(View.GONE);
	}

	if(incomingBaggages != null)
	{
		holder.returnBaggageLayout.setVisibility(View.VISIBLE);
		
		if(rowItem.selectedIncomingBaggages == null)
		{
			holder.returnLuggageTxt.setText(context.getString(R.string.ReturnLuggage));
		}
		else
		{
			holder.returnLuggageTxt.setText(rowItem.selectedIncomingBaggages.Description);
		}
	}
	else
	{
		holder.returnBaggageLayout.setVisibility(View.GONE);
	}

	// When bags are per passenger, each row is labelled with a number and shows the passenger's
	// name; otherwise the label reads as all passengers and the name is hidden. Position is
	// zero-based, so position 0 reads as passenger 1.
	if(StaticValues.bagsPerPassenger)
	{
		holder.passengerLabelTxt.setText(""+context.getString(R.string.PASSENGER)+" "+(position + 1));
		holder.passengerNameTxt.setVisibility(View.VISIBLE);
		holder.passengerNameTxt.setText(""+rowItem.FirstName+" "+rowItem.LastName);
	}
	else
	{
		holder.passengerLabelTxt.setText(""+context.getString(R.string.ALLPASSENGERS));
		holder.passengerNameTxt.setVisibility(View.GONE);
	}

	return convertView;
}

}
