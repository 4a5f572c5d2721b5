package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;
import java.util.ArrayList;
import java.util.List;

import melriRix.CommitOrderRequest;
import welbeRix.TaxiHistoryObj;
import welbeRix.TaxiListItem;

public class NewTaxiActivity extends FragmentActivity {
	Activity a;
	
	//setting booking info
	public long orderIdNoDestination;
	
	//ordersHistory
	ArrayList<TaxiHistoryObj> allHistoryObjs;
	ArrayList<TaxiHistoryObj> renderedHistoryObjs;
	
	/**
	 * Mutable holder that lets ExtractInt hand the updated position back to its caller.
	 */
	public final class RefObject<T> {
	    public T argvalue;
	    public RefObject(T refarg) {
	        argvalue = refarg;
	    }
	}
	
	MatProgressDialog mProgressDialog;
	public boolean OnlineStatus;

	Gson gson;
	
	//threads
	Thread bookingThread;
	/**
	 * Read from the booking thread, hence volatile.
	 */
	volatile ManagedClient bookClient;
	
	//analytics
	Tracker myTracker;
	
	//history swap buttons
	RelativeLayout historyAllLayout, historyCompletedLayout, historySearchedLayout;
	ImageView  allHistoryImg, completedHistoryImg, searchedHistoryImg;
	TextView allHistorytxt, completedHistorytxt, searchedHistoryTxt;
	
	//adapter
	HistoryViewAdapter hsAdapter;
	
	public class HistoryViewAdapter extends ArrayAdapter<TaxiHistoryObj> {
		  
	    Context context;
	  
	    public HistoryViewAdapter(Context context, int resourceId, List<TaxiHistoryObj> items) {
	        super(context, resourceId, items);
	        this.context = context;
	    }

	    /*private view holder class*/
	    private class ViewHolder {
	        TextView fromTxt, toTxt, stopTxt, pickupTimeTxt;
	        LinearLayout fromLayout, toLayout, stopLayout, pickupTimeLayout;
	        ImageView historyIcon;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        TaxiHistoryObj rowItem = getItem(position);
	        
	        LayoutInflater mInflater = (LayoutInflater) context
	            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
	        // is first inflated.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.single_taxi_history_item, null);
	            holder = new ViewHolder();
	            holder.fromLayout = (LinearLayout) convertView.findViewById(R.id.fromLayout);
	            holder.toLayout = (LinearLayout) convertView.findViewById(R.id.toLayout);
	            holder.stopLayout = (LinearLayout) convertView.findViewById(R.id.stopLayout);
	            holder.historyIcon = (ImageView) convertView.findViewById(R.id.historyIcon);
	            
	            holder.fromTxt = (TextView) convertView.findViewById(R.id.fromTxt);
	            holder.stopTxt = (TextView) convertView.findViewById(R.id.stopTxt);
	            holder.toTxt = (TextView) convertView.findViewById(R.id.toTxt);
	            
	            holder.pickupTimeLayout = (LinearLayout) convertView.findViewById(R.id.pickupTimeLayout);
	            holder.pickupTimeTxt = (TextView) convertView.findViewById(R.id.pickupTimeTxt);
	            
	            convertView.setTag(holder);
	        } else
	            holder = (ViewHolder) convertView.getTag();
	       
	        // A non-empty Name is preferred over AddressInfo. Any exception, such as a null From,
	        // is swallowed so one bad entry does not stop the list from drawing.
	        try {
						if (rowItem.From.Name == null || rowItem.From.Name.equalsIgnoreCase("")) {
							//the name is not set - show the details fields
							if (rowItem.From.AddressInfo != null && !rowItem.From.AddressInfo.equalsIgnoreCase("")) {
								holder.fromTxt.setText(rowItem.From.AddressInfo);
							}
						} else {
							holder.fromTxt.setText(rowItem.From.Name);
						}
					} catch(Exception e) {}

					if (rowItem.To == null) {
						holder.toLayout.setVisibility(View.GONE);
					} else {
						try {
							holder.toLayout.setVisibility(View.VISIBLE);
							if (rowItem.To.Name == null || rowItem.To.Name.equalsIgnoreCase("")) {
								//the name is not set - show the details fields
								if (rowItem.To.AddressInfo != null && !rowItem.To.AddressInfo.equalsIgnoreCase("")) {
									holder.toTxt.setText(rowItem.To.AddressInfo);
								}
							} else {
									holder.toTxt.setText(rowItem.To.Name);
							}	
						} catch(Exception e) {}
					}
		        
		        // Only the first stop is shown. If reading it fails, the text is cleared so a
		        // recycled row shows no stale stop.
		        if (rowItem.Stops == null || rowItem.Stops.size() == 0) {
		        	holder.stopLayout.setVisibility(View.GONE);
		        } else {
		        	try {
		        		holder.stopLayout.setVisibility(View.VISIBLE);
		        		if (rowItem.Stops.get(0).Location.Name == null || rowItem.Stops.get(0).Location.Name.equalsIgnoreCase("")) {
		        			//the name is not set - show the details fields
		        			if (rowItem.Stops.get(0).Location.AddressInfo != null) {
		        				holder.stopTxt.setText(rowItem.Stops.get(0).Location.AddressInfo);
		        			}
		        		} else {
		        				holder.stopTxt.setText(rowItem.Stops.get(0).Location.Name);
		        		}
		        	}catch(Exception e) {
		        		holder.stopTxt.setText("");
		        	}
		        }
		            
		        //set the right icon
		        if (rowItem.OrderId != 0) { //completed order
		        	// A non-zero OrderId marks a completed order. This is the same test the
		        	// completed and searched filters use.
		        	holder.historyIcon.setImageDrawable(NewTaxiActivity.this.a.getResources().getDrawable(R.drawable.a_history_green_tick));
		        } else { //non-completed
		        	holder.historyIcon.setImageDrawable(NewTaxiActivity.this.a.getResources().getDrawable(R.drawable.a_history_magn_glass_big));
		        }
		        
		        // The pickup time row is always hidden in this list.
		        holder.pickupTimeLayout.setVisibility(View.GONE);
		        
		        return convertView;
	    }
	}
	
   public class CustomListViewAdapter extends ArrayAdapter<TaxiListItem> {
	  
	    Context context;
	    boolean hideDistance;
	    
	  
	    public CustomListViewAdapter(Context context, int resourceId, List<TaxiListItem> items, boolean hideDistance) {
	        super(context, resourceId, items);
	        this.hideDistance = hideDistance;
	        this.context = context;
	    }
	  
		  /*private view holder class*/
	    private class ViewHolder {
	        TextView txtDesc, txtTitle, txtDistance;
	        ImageView imageView, drag_handle;
	    }
	  
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        TaxiListItem rowItem = getItem(position);
	        
	        LayoutInflater mInflater = (LayoutInflater) context
	            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.list_of_places_item, null);
	            holder = new ViewHolder();
	            holder.txtDesc = (TextView) convertView.findViewById(R.id.listDescriptionTxt);
	            holder.txtTitle = (TextView) convertView.findViewById(R.id.listTitleTxt);
	            holder.imageView = (ImageView) convertView.findViewById(R.id.listCategoryIcon);
	            holder.txtDistance = (TextView) convertView.findViewById(R.id.listDistanceTxt);
	            holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
	            convertView.setTag(holder);
	        } else
	            holder = (ViewHolder) convertView.getTag();
	       
	        holder.txtDesc.setText(rowItem.desc);
	        holder.txtTitle.setText(rowItem.title);
	        holder.txtDistance.setText(rowItem.distance);
	        holder.imageView.setImageBitmap(rowItem.icon);
	        
	        // Both branches set both views, because a recycled row may carry the other state.
	        if (this.hideDistance) {
	        	holder.txtDistance.setVisibility(View.GONE);
	        	holder.drag_handle.setVisibility(View.VISIBLE);
	        } else {
	        	holder.txtDistance.setVisibility(View.VISIBLE);
	        	holder.drag_handle.setVisibility(View.GONE);
	        }
	        
	        return convertView;
	    }
	}
	
	/**
	 * Commits the order held in orderIdNoDestination off the UI thread. Every dialog and progress
	 * change is posted back through runOnUiThread.
	 */
	public void taxiBooking(final String password){
		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.show();

		bookingThread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						//http request
						CommitOrderRequest req = new CommitOrderRequest();
						req.Device = StaticValues.currentAndroidVersion;
						req.OrderId = orderIdNoDestination;
						req.Password = password;
						req.MACAddress = StaticValues.currentMacAddress;
						req.Token = StaticValues.mySession.currentCustomer.Token;
						String env = gson.toJson(req);
						
						String responseString = dopost(bookClient, StaticValues.Order_Commit, env, "application/json; charset=utf-8");
						
						SimplePlaceOrder response = null;
						// Malformed or empty JSON leaves response null, which is reported as a
						// booking error.
						try {
							response = gson.fromJson(responseString, SimplePlaceOrder.class);
						} catch(Exception e) {}
						
						if (response == null) {
							singleBtnDialog(getString(R.string.BookingError), getString(R.string.AnErrorOccuredBookingOrder), getString(R.string.Return));
						} else {
							if ( response.Result == null ) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
							} else {
								// A ResultCode of 0 is the only success. Any other value shows the
								// server's error.
								if (response.Result.ResultCode != 0) {
									//the ResultCode was non-zero, so an error occured!
									String title = getString(R.string.UnexpectedError);
									String msg = getString(R.string.pleaseTryAgainLater);
									// The server's title and description replace the defaults only
									// when present.
									if (response.Result.ErrorTitle != null) {
										title = response.Result.ErrorTitle;
									}
									if (response.Result.ErrorDescription != null) {
										msg = response.Result.ErrorDescription;
									}
									dismissmProgress();
									singleBtnDialog(title, msg, getString(R.string.Return));
								} else {
									// The success UI touches views, so it must run on the main
									// thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											StaticValues.openFlow = false;
											// Analytics are not sent in debug builds.
											if (!StaticValues.onDebug){
												StaticValues.sendAnalyticsView(myTracker, "Taxi - Order Completed - Pickup Only");
											}
											
											dismissmProgress();
											
											final Dialog dialog = new Dialog(NewTaxiActivity.this);
											dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog.setContentView(R.layout.dialog_one_btn_layout);
												dialog.setTitle(getString(R.string.OrderCompleteTitle));
												TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
												titleTxt.setVisibility(View.VISIBLE); 
												titleTxt.setText(getString(R.string.OrderCompleteTitle));
												// Not cancelable, so Return is the only way out, and
												// it also finishes this activity.
												dialog.setCancelable(false);
												TextView  message = (TextView) dialog.findViewById(R.id.messageTxt);
												message.setText(getString(R.string.OrderCompleteDescription));
												Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
												confirmBtn.setText(getString(R.string.Return));
												confirmBtn.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
														    //close this
															dialog.dismiss();
															finish();
														}
												});
										
											dialog.show();
										}
									});
								}
							}
						}
					}
		});
		bookingThread.start();
	}
	
	@SuppressWarnings("unused")
	public class ChangeFavoriteOrdersRequest {
		@SerializedName("Favorites")
		public ArrayList<Long> Favorites;
		@SerializedName("Token")
		public String Token;
	}
	
	public class SimpleResponse {
		@SerializedName("Result")
		public ErrorsResultObj Result;
	}
	
	/**
	 * Gson target for the commit response. OrderId stays 0 when the key is absent.
	 */
	public class SimplePlaceOrder {
		@SerializedName("OrderId")
		public long OrderId;
		@SerializedName("Result")
		public ErrorsResultObj Result;
	}
	
	/**
	 * Puts all three history tabs into the unselected look before one is highlighted.
	 */
	public void resetAllHistoryBtns() {
		historyAllLayout.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
		historyCompletedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
		historySearchedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
		
		allHistorytxt.setTextColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
		completedHistorytxt.setTextColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
		searchedHistoryTxt.setTextColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
		
		allHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.all_blue_blue_bg));
		completedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.check_blue));
		searchedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.search_blue));
	}
	
	public void allHistoryClicked(View v) {
		resetAllHistoryBtns();
 	 	historyAllLayout.setBackgroundColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
 	 	allHistorytxt.setTextColor(a.getResources().getColor(R.color.white));
 	 	allHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.all_white));
 	 	
 	 	// Refilled in place rather than replaced, so anything holding this list sees the new rows.
 	 	// The adapter is then told to redraw.
 	 	renderedHistoryObjs.clear();
 	 	renderedHistoryObjs.addAll(allHistoryObjs);
 	 	
 	 	hsAdapter.notifyDataSetChanged();
	}
	
	public void completedHistoryClicked(View v) {
		 resetAllHistoryBtns();
	 	 historyCompletedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
	 	 completedHistorytxt.setTextColor(a.getResources().getColor(R.color.white));
	 	 completedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.check_white));
	 	 renderedHistoryObjs.clear();
	 	 for (int i = 0 ; i < allHistoryObjs.size() ; i++) {
	 		 // Keeps only entries with an OrderId, which are the completed orders.
	 		 if (allHistoryObjs.get(i).OrderId != 0) {
	 			renderedHistoryObjs.add(allHistoryObjs.get(i));
	 		 }
	 	 }
	 	 
	 	 hsAdapter.notifyDataSetChanged();
	}
	
	public void searchedHistoryClicked(View v) {
		resetAllHistoryBtns();
	 	 historySearchedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
	 	 searchedHistoryTxt.setTextColor(a.getResources().getColor(R.color.white));
	 	 searchedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.search_white));
	 	 renderedHistoryObjs.clear();
	 	 for (int i = 0 ; i < allHistoryObjs.size() ; i++) {
	 		 // The complement of the completed filter: entries that never got an OrderId.
	 		 if (allHistoryObjs.get(i).OrderId == 0) {
	 			renderedHistoryObjs.add(allHistoryObjs.get(i));
	 		 }
	 	 }
	 	 
	 	 hsAdapter.notifyDataSetChanged();
	}
	
	public void familyAndFriends(View v){
		Intent calIntent = new Intent(a, SavedPersonsActivity.class);
		startActivity(calIntent);
	}
	
	public void addNewCard(View v) {
	  	StaticValues.resellerAddCard = false;
		StaticValues.leftMenuAddCard = true;
		
		Intent myIntent = new Intent(NewTaxiActivity.this, AddNewCardActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Does nothing when no view has focus, because the resulting exception is swallowed.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch(Exception e) {}
	}

	/**
	 * Also restores cancelable and the default message, so the next show() starts from a known
	 * state.
	 */
	public void dismissLoader() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog.setCancelable(true);
					mProgressDialog.setMessage(getString(R.string.pleaseWait));
				}
			}
		});
	}

		/**
		 * Safe to call from any thread because the work is posted to the UI thread. A null or
		 * empty title hides the title view, and a null button label falls back to Return.
		 */
		public void singleBtnDialog(final String Title, final String msg, final String btn) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					final Dialog dialog = new Dialog(NewTaxiActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_one_btn_layout);
					
	    		TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
	    		if (Title == null || Title.equalsIgnoreCase("")) {
	    			titleTxt.setVisibility(View.GONE); 
	    		} else {
	    			titleTxt.setVisibility(View.VISIBLE); 
	    			titleTxt.setText(Title);
	    		}
					dialog.setCancelable(true);
					TextView  message = (TextView) dialog.findViewById(R.id.messageTxt);
					message.setText(msg);
					Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
	    	
	   		if (btn == null) {
	   			confirmBtn.setText(getString(R.string.Return));
	    		} else {
	    			confirmBtn.setText(btn);
	    		}
	    		
	    		confirmBtn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				//close this
	    				dialog.dismiss();
	    			}
	    		});
	    	
	    		dialog.show();
				}
			});
		}
		
		/**
		 * Returns true only when the active network is connected. Connecting or no network counts
		 * as offline, and OnlineStatus always ends up matching the return value.
		 */
		public boolean amIConnected() {
			boolean retVal = false;
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo i = cm.getActiveNetworkInfo();
			if (i == null) {
			    OnlineStatus = false;
			}else {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.getDataState();
				if (i.isConnected())   {
					OnlineStatus = true;
					retVal = true;
				} else if (i.isConnectedOrConnecting()) {
					OnlineStatus = false;
				} else {
					OnlineStatus = false;
				}
			}
			
			return retVal;
		}
		
	 /**
	  * Reads one signed base-32 token starting at nStartPos.argvalue. It stops before the next '+'
	  * or '-', or at the end of src. On return, nStartPos.argvalue points just past the token, so
	  * repeated calls walk a string such as "+1a-3": the first call gives 42 and moves to 3, the
	  * second gives -3 and moves to 5. A start position at or past the end throws
	  * StringIndexOutOfBoundsException.
	  */
	 private int ExtractInt(String src, RefObject<Integer> nStartPos) {
					boolean bStop = false;
					StringBuilder result = new StringBuilder();
					int nCurrentPos = nStartPos.argvalue;
					while (!bStop) {
		        char cCurrent = src.charAt(nCurrentPos);
		        // A sign at the start position belongs to this token. Any later sign starts the
		        // next one.
		        if ((cCurrent == '+' || cCurrent == '-') && nCurrentPos != nStartPos.argvalue)
		            bStop = true;
		        else {
		        	result.append(cCurrent);
		            nCurrentPos++; 
		            if (nCurrentPos >= src.length())
		                bStop = true; 
		        }
		    }
		    // Integer.MIN_VALUE is returned when nothing could be parsed, so callers must test for
		    // it rather than for 0.
		    int nResult = Integer.MIN_VALUE;
		    if (result.length() != 0)
		    {
		    	try {
		    		nResult = FromStringRadix32(result.toString());
		    	} catch(Exception e) {
		    		e.printStackTrace();
		    	}
		        // The position advances even when parsing failed, so a bad token is skipped rather
		        // than read again.
		        nStartPos.argvalue = nCurrentPos;
		    }
		    return nResult;
	 }
		 
		 /**
		  * Parses a signed base-32 number: the first character must be '+' or '-', and each
		  * following one must be '0'-'9' (0-9) or lowercase 'a'-'v' (10-31). For example, "+1a"
		  * gives 1*32 + 10 = 42 and "-a" gives -10. Uppercase letters, any other character or a
		  * missing sign throw IllegalArgumentException, and an empty string throws on charAt(0).
		  */
		 private int FromStringRadix32(String s) {
			int result = 0;
			// Starts at index 1 because index 0 holds the sign.
			for (int i = 1; i < s.length(); ++i) {
			 char cur = s.charAt(i);
			 char bigA = 'a', bigV = 'v';
			 char small0 = '0', small9 = '9';
			 assert (cur >= small0 && cur <= small9) || (cur >= bigA && cur <= bigV);
			 // Each digit adds 5 bits. More than six digits (over 31 bits) silently wrap the int.
			 if (cur >= small0 && cur <= small9)
			     result = (result << 5) + (cur - small0);
			 else if (cur >= bigA && cur <= bigV)
			     result = (result << 5) + (cur - bigA + 10);
			 else {
			     throw new IllegalArgumentException();
			 }
			}
			// The sign is checked only after the digits, so a bad digit is reported before a bad
			// sign.
			if (s.charAt(0) == '-') {
			 result = -result;
			} else if (s.charAt(0) != '+') {
			 throw new IllegalArgumentException();
			}
			return result;
		 }
		 
		/**
		 * Unlike dismissLoader, this leaves the cancelable flag as it was.
		 */
		public void dismissmProgress() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (mProgressDialog != null) {
						mProgressDialog.setMessage(getString(R.string.pleaseWait));
						mProgressDialog.dismiss();
					}
				}
			});
	 }
}
