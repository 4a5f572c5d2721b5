/*
 * Shows the seats the server picked for the selected event and lets the user go on to checkout.
 * onCreate binds the views and hides the result panels. It then applies the theme through repaint,
 * picks a category icon and calls getSeatsInfo. getSeatsInfo posts
 * StaticValues.selectedInfoRequestObj as JSON on a worker thread. On success the returned seat ids
 * replace those in StaticValues.selectedPlaceEventOrder and the UI thread reveals the floor plan
 * and seat list; on failure a dialog is shown. continueBtnClicked uses the shared session to route
 * to login, reseller customer info or checkout, while onResume and myExit close the screen when
 * the shared flow flags say so.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import soltaBex.GetSeatInfoRequest;
import soltaBex.GetSeatInfoResponse;
import soltaBex.SeatId;
import soltaBex.StoppableScroller;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressWarnings("unused")
public class EventsSeatsInfoActivity extends BaseActivity{
	
	/**
	 * Set in onCreate and used by the worker thread for the client, Picasso, dialogs and the
	 * checkout intent.
	 */
	static Activity activity;
	Button continueBtn;
	ImageView backBtn;
	ImageView seatMap;
	TextView bestSeatsDesc,seaqtInfoTxt;
	TextView playTitle;
	TextView eventDescription;
	ManagedClient getSeatInfoClient;
	Thread getSeatInfoThread;
	Gson gson;
	/**
	 * Written by the worker thread and read again inside the posted UI Runnable, so a second
	 * getSeatsInfo call would overwrite what that Runnable sees.
	 */
	GetSeatInfoResponse response;
	PhotoViewAttacher mAttacher;
	TextView areaTxt;
	/**
	 * Only assigned when the response carries a non-null SeatIds list.
	 */
	ArrayList<SeatId> seatIds;
	ImageView categoryImg;
	StoppableScroller scroll;
	LinearLayout infoLayout;
	LinearLayout imgLayout;
	@Override
	protected void onResume() {
		// Once the main activity is gone the flow counts as closed, so the next check exits this
		// screen as well.
		if(!StaticValues.mainActAlive)StaticValues.openFlow=false;
		if(!StaticValues.openFlow)myExit();
		// After a purchase has been recorded in the shared status, this screen closes instead of
		// showing the old seat selection again.
		if(StaticValues.mainOnResumeStatus ==MainOnResumeStatuses.JustBoughtSomething)finish();
		if(StaticValues.companyTheme==null){
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
		super.onResume();
	}
	public void myExit(){
		// Null until getSeatsInfo has started a request; interrupting only flags the thread and
		// does not by itself abort a blocking post.
		if(getSeatInfoThread!=null){
			getSeatInfoThread.interrupt();
		}
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_seat_info);
		activity=this;
		gson=new Gson();
		backBtn=(ImageView)findViewById(R.id.backBtn);
		bestSeatsDesc=(TextView)findViewById(R.id.bestSeatsDesc);
		seaqtInfoTxt=(TextView)findViewById(R.id.seaqtInfoTxt);
		seatMap=(ImageView)findViewById(R.id.seatMap);
		continueBtn=(Button)findViewById(R.id.continueBtn);
		scroll=(StoppableScroller)findViewById(R.id.stoppable);
		infoLayout=(LinearLayout)findViewById(R.id.infoLayout);
		imgLayout=(LinearLayout)findViewById(R.id.imgLayout);
		playTitle=(TextView)findViewById(R.id.playTitle);
		eventDescription=(TextView)findViewById(R.id.eventDescription);
		areaTxt=(TextView)findViewById(R.id.areaTxt);
		categoryImg=(ImageView)findViewById(R.id.categoryImg);
		// The info panel, map and seat text stay hidden until the worker thread gets a successful
		// reply and reveals them.
		infoLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.GONE);
		seaqtInfoTxt.setVisibility(View.GONE);
		// StaticValues.selectedEventDetails_v2 and its Venue must already be set before this
		// screen starts, or these lines throw.
		playTitle.setText(StaticValues.selectedEventDetails_v2.Title);
		eventDescription.setText(StaticValues.selectedEventDetails_v2.Venue.Name);
		repaint();
		continueBtn.setVisibility(View.GONE);
		// Must be created before getSeatsInfo, which posts through this client.
		getSeatInfoClient = new ManagedClient (activity, "GETSEATINFO", 60000, 60000, 1000, true);
		
		// A theme icon is preferred; otherwise a bundled grey drawable is used. Art, Happennings
		// and Public have no bundled fallback.
		switch (StaticValues.currentPlayType) {
		case Cinema:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.cinemaGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.cinemaGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.cinema_grey));
			}
			break;
		case Conference:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.conferenceGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.conferenceGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.conference_grey));
			}
			break;
		case Dance:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.danceGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.danceGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.dance_grey));
			}
			break;
		// Festival, Musical, Opera and Show all fall back to the same show_grey drawable.
		case Festival:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.festivalGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.festivalGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			}
			break;
		case Music:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.musicGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.musicGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.music_grey));
			}
			break;
		case Musical:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.musicalGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.musicalGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			}
			break;
		case Opera:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.operaGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.operaGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			}
			break;
		case Show:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.showGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.showGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			}
			break;
		case Sports:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.sportsGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.sportsGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.sports_grey));
			}
			break;
		case Theater:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.theaterGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.theaterGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.theatre_grey));
			}
			break;
		case Art:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.artGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.artGrayIcon);
			}
			break;
		case Happennings:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.happeningsGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.happeningsGrayIcon);
			}
			break;
		case MultipleEvents:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.multipleEventsGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.multipleEventsGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_grey_paralliles_elfest));
			}
			break;
		case Public:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.publicEventGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.publicEventGrayIcon);
			}
			break;
		case Restaurant:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.restaurantIconGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.restaurantIconGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_restaurant_grey));
			}
			break;
		case Tour:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.tourIconGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.tourIconGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_tour_grey));
			}
			break;
		case EscapeRoom:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.escapeRoomsnGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.escapeRoomsnGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_escape_grey));
			}
			break;
		// Any play type not listed above uses the theater icon.
		default:
			if(StaticValues.companyTheme!=null&&StaticValues.companyTheme.theaterGrayIcon!=null){
				categoryImg.setImageDrawable(StaticValues.companyTheme.theaterGrayIcon);
			}else{
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.theatre_grey));
			}
			break;
		}
		getSeatsInfo();
	}
	
	public void continueBtnClicked(View v){
		// A missing customer, a null token or an empty token all count as not logged in and lead
		// to the login choice.
		if(StaticValues.mySession.currentCustomer==null||StaticValues.mySession.currentCustomer.Token==null||StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
			loginChoice();
		}else{
			// An account of Type 1 has to enter customer details first; every other account,
			// including a null one, goes straight to checkout.
			if(StaticValues.mySession.selectedAccount!=null&&StaticValues.mySession.selectedAccount.Type==1){
				askForCustomerInfo();
			}else{
				Intent i = new Intent(activity, CheckoutActivity.class);
		   		activity.startActivity(i);
			}
		}
	}
	
	public void askForCustomerInfo(){
		  Intent myIntent = new Intent(this, ResellerCustomerInfoActivity.class);
		  myIntent.putExtra("type", "events");
		  startActivity(myIntent);
	  }

	public void getSeatsInfo(){
		// Shown before the thread starts; each branch of run dismisses it.
		mProgressDialog.show();
		
		getSeatInfoThread = new Thread(new Runnable() {
	  		
   			public void run() {
   				GetSeatInfoRequest sendObj= new GetSeatInfoRequest();
   				// The fresh request object is replaced at once, so the body posted is always the
   				// serialized shared StaticValues.selectedInfoRequestObj.
   				sendObj=StaticValues.selectedInfoRequestObj;
   				
   				String env=gson.toJson(sendObj);
   				String responceString=dopost(getSeatInfoClient, StaticValues.Event_PickSeats, env, "application/json");
   				response=null;
   				// A malformed reply is caught here and leaves response null, which falls through
   				// to the generic error dialog.
   				try{
   					response=gson.fromJson(responceString, GetSeatInfoResponse.class);
   				}catch(Exception e){
   					if(StaticValues.onDebug)e.printStackTrace();
   				}

   				if(response!=null&&response.Result!=null){

   					// Codes 0 and 305 both count as success, but only 0 can show the map; for 305
   					// the UI branch below shows ErrorDescription instead.
   					if(response.Result.ResultCode==0||response.Result.ResultCode==305||response.Result.ResultCode==0){
   						
   						dismissmProgress();

						// When SeatIds is null, the order keeps whatever seats it already had.
						if(response.SeatIds!=null){
							seatIds=response.SeatIds;
							
							if(StaticValues.selectedPlaceEventOrder.SeatIds==null)
								StaticValues.selectedPlaceEventOrder.SeatIds=new ArrayList<SeatId>();
							
							// The shared order's list is emptied and refilled, so other code
							// holding a reference to that same list sees the new seats.
							StaticValues.selectedPlaceEventOrder.SeatIds.clear();
							StaticValues.selectedPlaceEventOrder.SeatIds.addAll(seatIds);
						}
   							
   	   							
                		// View changes have to happen on the UI thread, so they are posted from
                		// the worker.
                		runOnUiThread(new Runnable() {
	                        public void run() {
	                        	infoLayout.setVisibility(View.VISIBLE);
	                        	continueBtn.setVisibility(View.VISIBLE);
	                        	// The map is loaded only for code 0 with a non-empty FloorPlanURL;
	                        	// otherwise the server's description replaces the heading text.
	                        	if(response.Result.ResultCode==0&&response.FloorPlanURL!=null&&!response.FloorPlanURL.equalsIgnoreCase("")){
	                        		Picasso.with(activity).load(response.FloorPlanURL).into(seatMap);
		                        		bestSeatsDesc.setText(R.string.bestAvailableSeats);
		                        		StringBuilder s=new StringBuilder();
		                        		// Joins the seat values with ", "; for example A1, A2 and
		                        		// A3 give "A1, A2, A3", and a null list gives an empty
		                        		// string.
		                        		for(int i = 0;response.SeatIds!=null&&i<response.SeatIds.size();i++){
		                        			if(i==0){
		                        				s.append(response.SeatIds.get(i).Value);
		                        			}else{
		                        				s.append(", "+response.SeatIds.get(i).Value);
		                        			}
		                        		}
		                        		// Requires StaticValues.selectedZone and
		                        		// StaticValues.selectedSection to be set; the text reads
		                        		// like "Zone, Section, A1, A2".
		                        		seaqtInfoTxt.setText(StaticValues.selectedZone.Name+", "+StaticValues.selectedSection.Name+", "+s.toString());
		                        		seaqtInfoTxt.setVisibility(View.VISIBLE);
		                        		imgLayout.setVisibility(View.VISIBLE);
		                        	}else{
		    	            	    	
		                        		seaqtInfoTxt.setVisibility(View.GONE);
		                        		bestSeatsDesc.setText(response.Result.ErrorDescription);
	
		                        	}
	                        }
                		});
   					}else{
   						// Generic title and message are used unless the server supplied its own
   						// title or description.
   						String title=getString(R.string.UnexpectedError);
						String msg=getString(R.string.pleaseTryAgainLater);
						if(response.Result.ErrorTitle!=null)title=response.Result.ErrorTitle;
						if(response.Result.ErrorDescription!=null)msg=response.Result.ErrorDescription;
   						dismissmProgress();
	    				
	    				singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
	                	 

   					}
   				}else{
					// Reached when there is no response at all, or when the response has no
					// Result.
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
					
   				}

   		
   			}
   		});
		getSeatInfoThread.start();
	}
	
	public void backBtnPressed(View v){
		// Leaving interrupts any pending request before finishing.
		myExit();
	}
	
	public void repaint(){
		// Without a company theme the layout keeps its default look.
		if(StaticValues.companyTheme!=null){
        	LinearLayout lineSeperator=(LinearLayout)findViewById(R.id.lineSeperator);
        	RelativeLayout tabBar=(RelativeLayout)findViewById(R.id.tabBar);
        	tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
        	// A value of 0 hides the separator line, 1 shows it with its layout colour, and any
        	// other value is used as its background colour.
        	if(StaticValues.companyTheme.header_Seperator_Line!=0){
        		lineSeperator.setVisibility(View.VISIBLE);
        		if(StaticValues.companyTheme.header_Seperator_Line!=1)lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
        	}else{
        		lineSeperator.setVisibility(View.GONE);
        	}
        	TextView title=(TextView)findViewById(R.id.title);
	    	title.setTextColor(StaticValues.companyTheme.headerTextColor);
	       	backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
        	
        	
		}
	}
	
	
	
}
