package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import solbenia.TaxiMidScreenLayout;
import solbenia.YellowNotificationLayout;

public class NewTaxiActivity extends FragmentActivity{
	
	Tracker myTracker;
	RelativeLayout searchAddressLayout;
	RelativeLayout airportLayout;
	RelativeLayout portLayout;
	RelativeLayout trainLayout;
	RelativeLayout busLayout;
	RelativeLayout nightlifeLayout;
	RelativeLayout coffeeLayout;
	RelativeLayout shoppingLayout;
	RelativeLayout churchLayout;
	RelativeLayout allLayout;
	
	TextView searchAddressesCountTxt;
	TextView airportCountTxt;
	TextView portCountTxt;
	TextView trainCountTxt;
	TextView busCountTxt;
	TextView nightlifeCountTxt;
	TextView coffeeCountTxt;
	TextView shoppingCountTxt;
	TextView churchCountTxt;
	TextView allCountTxt;
	
	TextView searchAddressTxt;
	TextView airportTxt;
	TextView portTxt;
	TextView trainTxt;
	TextView busTxt;
	TextView nightlifeTxt;
	TextView coffeeTxt;
	TextView shoppingTxt;
	TextView churchTxt;
	TextView allTxt;
	
	LinearLayout searchingTaxiAnimatingLayout;
	
	
	LinearLayout whenDetailsLayout;
	RelativeLayout taxiDetailsLayout;
	RelativeLayout centeredMapIconLayout;
	RelativeLayout pickupIconLayout;
	TableLayout buttonsLayout;
	
	TextView taxiTitle;
	TextView pickupStepTxt;
	TextView centeredPickupStepTxt;
	TextView estimatedTimeTxt;
	
	ImageButton backBtn;
	ImageButton walletBtn;
	ImageButton next;
	Button whereAmIBtn;
	Button searchForTaxiBtn;
	Button taxiDetailsBtn;
	
	
	ImageView itemTypeIcon;
	
	int searchAddressesCount=0;
	int airportCount=0;
	int portCount=0;
	int trainCount=0;
	int busCount=0;
	int coffeeCount=0;
	int nightlifeCount=0;
	int shoppingCount=0;
	int otherCounter =0;
	int churchCount =0;
	int allCount =0;
	
	TaxiMidScreenLayout taxiMidLayout;
	LinearLayout attentionBoxLayout;
	
	RelativeLayout placesListviewLayout;
	GoogleMap mapView;
	
	/**
	 * volatile because the status may be read from threads other than the UI thread.
	 */
	public volatile TaxiStatus currentTaxiStatus = TaxiStatus.FromScreen;
	
	Context cx;
	Activity a;
	
	/**
	 * This touches views directly, unlike plusOneToCounter, so it must run on the UI thread.
	 */
	public void resetCounts(){
		
		
		searchAddressesCount=0;
		searchAddressesCountTxt.setText(""+searchAddressesCount);
		searchAddressesCountTxt.setVisibility(View.INVISIBLE);
		
		airportCount=0;
		airportCountTxt.setText(""+airportCount);
		airportCountTxt.setVisibility(View.INVISIBLE);
		
		portCount=0;
		portCountTxt.setText(""+portCount);
		portCountTxt.setVisibility(View.INVISIBLE);
		
		trainCount=0;
		trainCountTxt.setText(""+trainCount);
		trainCountTxt.setVisibility(View.INVISIBLE);
		
		busCount=0;
		busCountTxt.setText(""+busCount);
		busCountTxt.setVisibility(View.INVISIBLE);
		
		coffeeCount=0;
		coffeeCountTxt.setText(""+coffeeCount);
		coffeeCountTxt.setVisibility(View.INVISIBLE);
		
		nightlifeCount=0;
		nightlifeCountTxt.setText(""+nightlifeCount);
		nightlifeCountTxt.setVisibility(View.INVISIBLE);
		
		shoppingCount=0;
		shoppingCountTxt.setText(""+shoppingCount);
		shoppingCountTxt.setVisibility(View.INVISIBLE);
		
		churchCount=0;
		churchCountTxt.setText(""+churchCount);
		churchCountTxt.setVisibility(View.INVISIBLE);
		
		allCount=0;
		allCountTxt.setText(""+allCount);
		allCountTxt.setVisibility(View.INVISIBLE);
		
		// otherCounter has no view, but it must be cleared too, or the next total would still
		// include it.
		otherCounter=0;
		
		// The counters are already zeroed above, so resetLayout always receives 0 here.
		resetLayout(searchAddressLayout, searchAddressTxt, searchAddressesCount);
		resetLayout(airportLayout, airportTxt, airportCount);
		resetLayout(portLayout, portTxt, portCount);
		resetLayout(trainLayout, trainTxt, trainCount);
		resetLayout(busLayout, busTxt, busCount);
		resetLayout(coffeeLayout, coffeeTxt, coffeeCount);
		resetLayout(nightlifeLayout, nightlifeTxt, nightlifeCount);
		resetLayout(shoppingLayout, shoppingTxt, shoppingCount);
		resetLayout(churchLayout, churchTxt, churchCount);
		resetLayout(allLayout, allTxt, allCount);
		
	}
	
	/**
	 * The update is posted to the UI thread, so this can be called from any thread. Codes map to
	 * counters: 9 search addresses, 3 airport, 1 port, 2 train, 10 bus, 5 coffee, 6 nightlife, 7
	 * shopping, 8 church. 0 goes to otherCounter, which has no badge of its own.
	 */
	public void plusOneToCounter(final int h){

		
		runOnUiThread(new Runnable(){
			
			  
			
			@Override
			public void run() {
			
				// An unmatched code increments nothing, but the "all" badge is still recomputed
				// and made visible.
				switch(h){
				case 9: searchAddressesCount++;searchAddressLayout.setBackgroundColor(Color.WHITE);
				searchAddressesCountTxt.setText(""+searchAddressesCount);
				// The badge is made visible on its first increment, since resetCounts hides it.
				if(searchAddressesCountTxt.getVisibility()!=View.VISIBLE){searchAddressesCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 3: airportCount++;airportLayout.setBackgroundColor(Color.WHITE);
				airportCountTxt.setText(""+airportCount);
				if(airportCountTxt.getVisibility()!=View.VISIBLE){airportCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 1:portCount++;
				portCountTxt.setText(""+portCount);
				portLayout.setBackgroundColor(Color.WHITE);
				if(portCountTxt.getVisibility()!=View.VISIBLE){portCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 10: busCount++;busLayout.setBackgroundColor(Color.WHITE);
				busCountTxt.setText(""+busCount);
				if(busCountTxt.getVisibility()!=View.VISIBLE){busCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 2: trainCount++;trainLayout.setBackgroundColor(Color.WHITE);
				trainCountTxt.setText(""+trainCount);
				if(trainCountTxt.getVisibility()!=View.VISIBLE){trainCountTxt.setVisibility(View.VISIBLE);}
				break;
				
				
				case 5: coffeeCount++;coffeeLayout.setBackgroundColor(Color.WHITE);
				coffeeCountTxt.setText(""+coffeeCount);
				if(coffeeCountTxt.getVisibility()!=View.VISIBLE){coffeeCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 8: churchCount++;churchLayout.setBackgroundColor(Color.WHITE);
				churchCountTxt.setText(""+churchCount);
				if(churchCountTxt.getVisibility()!=View.VISIBLE){churchCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 6: nightlifeCount++;nightlifeLayout.setBackgroundColor(Color.WHITE);
				nightlifeCountTxt.setText(""+nightlifeCount);
				if(nightlifeCountTxt.getVisibility()!=View.VISIBLE){nightlifeCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 7: shoppingCount++;shoppingLayout.setBackgroundColor(Color.WHITE);
				shoppingCountTxt.setText(""+shoppingCount);
				if(shoppingCountTxt.getVisibility()!=View.VISIBLE){shoppingCountTxt.setVisibility(View.VISIBLE);}
				break;
				
				case 0:

						otherCounter++;

				break;
				
				}
				
				// The total is summed from every counter rather than incremented, so it stays
				// consistent with them. Example: two calls with 3 and one with 0 give an airport
				// badge of 2 and an "all" badge of 3.
				allCount=otherCounter+portCount+trainCount+airportCount+coffeeCount+nightlifeCount+shoppingCount+churchCount+searchAddressesCount+busCount;
				allCountTxt.setText(""+allCount);
				if(allCountTxt.getVisibility()!=View.VISIBLE){allCountTxt.setVisibility(View.VISIBLE);}
				
			}
			
		});
		
	
	}
	
	public void changeTaxiStatus(TaxiStatus nextStatus){

		// The previous status is captured before currentTaxiStatus is overwritten at the end, so
		// the ToScreen branch can still tell where the user came from.
		TaxiStatus currentStatus = currentTaxiStatus;
		// Re-entering the current status is a no-op, except for FromScreen and WhenScreen, which
		// rebuild their screen every time. MidScreen, for example, is never rebuilt while already
		// showing.
		if(nextStatus==currentStatus&&(nextStatus!=TaxiStatus.FromScreen&&nextStatus!=TaxiStatus.WhenScreen)){return;}
		
		// These are the defaults for every status: wallet hidden, back arrow icon, attention box
		// hidden. Only FromScreen switches to the wallet and menu icon, and only MidScreen reshows
		// the box.
		walletBtn.setVisibility(View.GONE);
		
		if(StaticValues.companyTheme!=null){
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}else{
			backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
		}
		
		attentionBoxLayout.setVisibility(View.GONE);
		switch(nextStatus){

			case FromScreen:

				
				walletBtn.setVisibility(View.VISIBLE);
				
								
				if(placesListviewLayout.getVisibility()==View.VISIBLE){
					placesListviewLayout.setVisibility(View.GONE);					
				}
				
				if(StaticValues.companyTheme!=null){
					backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
				}else{
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
				}
				
				estimatedTimeTxt.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setText(getString(R.string.PickMeUpHere));
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				whenDetailsLayout.removeAllViews();
				whenDetailsLayout.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				centeredMapIconLayout.setVisibility(View.VISIBLE);
				mapView.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
				pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_background));
				pickupStepTxt.setText("A");
				itemTypeIcon.setVisibility(View.GONE);
				centeredPickupStepTxt.setText("A");
				taxiTitle.setText(getString(R.string.FromTaxiTitle));
				buttonsLayout.setVisibility(View.VISIBLE);
				// Taxi positions are fetched only on the pickup screen. Every other status sets
				// this flag back to false.
				StaticValues.getTaxiPositions=true;
				// This is an ARGB colour: black with alpha 0x99, about 60% opaque.
				taxiDetailsBtn.setBackgroundColor(0x99000000);
				next.setVisibility(View.GONE);
				taxiDetailsBtn.setVisibility(View.GONE);
				taxiDetailsLayout.setVisibility(View.VISIBLE);
				whereAmIBtn.setVisibility(View.VISIBLE);
				
				
				// Going back to pickup always drops any previously chosen stop.
				if(StaticValues.selectedpointStop!=null){
					StaticValues.selectedpointStop = null;
				}
				
				mapView.clear();
				
				
				break;
			case ToScreen:
				
				if(placesListviewLayout.getVisibility()==View.VISIBLE){
					placesListviewLayout.setVisibility(View.GONE);					
				}
				
				
				
				estimatedTimeTxt.setVisibility(View.GONE);
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				whenDetailsLayout.removeAllViews();
				whenDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.VISIBLE);
				mapView.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
				next.setVisibility(View.VISIBLE);
				next.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setText(getString(R.string.SetDestination));
				pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_background));
				pickupStepTxt.setText("B");
				centeredPickupStepTxt.setText("B");
				taxiTitle.setText(getString(R.string.SetDestination));
				
				
				itemTypeIcon.setVisibility(View.GONE);
				taxiDetailsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				taxiDetailsBtn.setVisibility(View.GONE);
				whereAmIBtn.setVisibility(View.VISIBLE);
				StaticValues.getTaxiPositions=false;
				mapView.clear();
				renderApoint();
				

				// The destination search opens automatically only when arriving from pickup or
				// mode choice. Returning to ToScreen from WhenScreen or StopScreen leaves it
				// closed.
				if((currentStatus==TaxiStatus.FromScreen||currentStatus==TaxiStatus.MidScreen)){
					searchBtnClicked(null);
				}

				break;
			case WhenScreen:
				if(placesListviewLayout.getVisibility()==View.VISIBLE){placesListviewLayout.setVisibility(View.GONE);}
			
				if(StaticValues.selectedpointStop!=null){
					
				}
	
			
				estimatedTimeTxt.setVisibility(View.GONE);
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				taxiTitle.setText(getString(R.string.RideSummary));
				itemTypeIcon.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				taxiDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.GONE);
				mapView.clear();
				buttonsLayout.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				taxiDetailsBtn.setVisibility(View.GONE);
				StaticValues.getTaxiPositions=false;

				// Both selectedpointA and selectedpointB must be set before entering WhenScreen,
				// because their locations are read here without a null check. The stop point is
				// passed as is and may be null.
				getDirectionsToDestination(StaticValues.selectedpointA.Location.gLat,StaticValues.selectedpointA.Location.gLong,StaticValues.selectedpointB.Location.gLat,StaticValues.selectedpointB.Location.gLong,StaticValues.selectedpointStop);
				whereAmIBtn.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setText(this.getString(R.string.CalculatePrice));

				break;
			case MidScreen:
				
				if(placesListviewLayout.getVisibility()==View.VISIBLE){placesListviewLayout.setVisibility(View.GONE);}
				
				if(StaticValues.selectedpointStop!=null){
					
				}
				
				estimatedTimeTxt.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.GONE);
				whenDetailsLayout.removeAllViews();
				whenDetailsLayout.setVisibility(View.GONE);
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				taxiTitle.setText(getString(R.string.RideSummary));
				itemTypeIcon.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				taxiDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.GONE);
				mapView.clear();
				whereAmIBtn.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				taxiDetailsBtn.setVisibility(View.GONE);
				StaticValues.getTaxiPositions=false;

				attentionBoxLayout.removeAllViews();
				YellowNotificationLayout yni = new YellowNotificationLayout(cx,
						getBaseContext().getString(R.string.WhySetYourDestination),
						getBaseContext().getString(R.string.taxiNotification));
				attentionBoxLayout.addView(yni);
				attentionBoxLayout.setVisibility(View.VISIBLE);

				// With preventTaxiFlow set, the notification is still built and added but stays
				// hidden.
				if(StaticValues.preventTaxiFlow)
				attentionBoxLayout.setVisibility(View.GONE);
				
				
				
				
				// The mid-screen content is recreated on each entry, and old children are removed
				// first so only one TaxiMidScreenLayout is shown.
				whenDetailsLayout.setVisibility(View.VISIBLE);
				whenDetailsLayout.removeAllViews();
				taxiMidLayout = new TaxiMidScreenLayout(cx, StaticValues.selectedpointA, "", false, a);
				whenDetailsLayout.setVisibility(View.VISIBLE);
				whenDetailsLayout.addView(taxiMidLayout);
				break;
			case StopScreen:
				if(placesListviewLayout.getVisibility()==View.VISIBLE){placesListviewLayout.setVisibility(View.GONE);}
				
				
				estimatedTimeTxt.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				
				
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				whenDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.VISIBLE);
				next.setVisibility(View.GONE);
				// Only this branch changes the centred icon's background. Pickup and destination
				// reset only pickupIconLayout.
				centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_background));
				pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_background));
				pickupStepTxt.setText("");
				centeredPickupStepTxt.setText("");
				taxiTitle.setText(getString(R.string.AddStop));
				searchForTaxiBtn.setText(getString(R.string.setStop));
				
				
				itemTypeIcon.setVisibility(View.GONE);
				taxiDetailsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				taxiDetailsBtn.setVisibility(View.GONE);
				StaticValues.getTaxiPositions=false;
				whereAmIBtn.setVisibility(View.VISIBLE);
				renderStopsScreen();
				
				break;

		}
		
		// The status changes only after the UI work is done, so the analytics switch below reports
		// the screen just shown. No view is sent when onDebug is set.
		currentTaxiStatus = nextStatus;

		 switch(currentTaxiStatus){

		 	case FromScreen:
		 		
		 		
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Pickup");
		 		break;
		 	case ToScreen:

		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Destination");
		 		break;
		 	case WhenScreen:
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Route Details");
		 		break;
		 	case MidScreen:
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Chose mode");
		 		break;
		 	case StopScreen:
					
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Stop Selection");
		 		break;
		 }
	
	}
	
}
