package gr.ixnoria.vivagr;

import Statics.StaticValues;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import pelnoNex.Point;
import pelnoNex.TerraPoint;

import errors.ErrorsResultObj;
import java.util.ArrayList;

import solbenia.TaxiMidScreenLayout;
import org.json.JSONObject;
import welbeRix.TaxiAvailabilityResponse;
import welbeRix.TaxiPlaceOrderRequest;
import welbeRix.TaxiStopObj;
import welbeRix.TaxiWhenLayout;

/**
 * Screen that hosts the taxi booking flow. Network calls run on worker threads, and their results
 * are pushed back to the UI thread.
 */
public class NewTaxiActivity extends FragmentActivity{

    /**
     * Volatile so a status written on one thread is seen by worker threads that read it.
     */
    public volatile TaxiStatus currentTaxiStatus=TaxiStatus.FromScreen;
    
    LinearLayout extraInfoLayout,commentsLayout;
    EditText commentsTxt;
    TextView extraLabelTxt;
    
    /**
     * Reply to the place-order call. An OrderId of 0 counts as no order, even when Result reports
     * success.
     */
    public class SimplePlaceOrder
    {	
    	@SerializedName("OrderId")
    	public long OrderId;
		
		@SerializedName("Result")
		public ErrorsResultObj Result;
    }
    
	Context c,cx;
	/**
	 * Builds a 60x70 map marker: an 80x90 bubble, with the optional category icon drawn 30x30 at
	 * (50,6), scaled down and then labelled. Returns null on any exception, including a null
	 * leter.
	 */
	public Bitmap createLastBitmap(String leter, Bitmap categoryBmp) {
	    Bitmap mybmp=null;
	    try 
	    {
	        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	        Paint color = new Paint();
	        color.setTextSize(35);
	        color.setColor(Color.WHITE);
	        Bitmap out1 = Bitmap.createBitmap(80, 90, conf);
	        Canvas canvas1 = new Canvas(out1);
	        if(categoryBmp!=null){
	        	Bitmap currentImg2 = BitmapFactory.decodeResource(getResources(), R.drawable.a_greenbubble_withicon_background);
    	        currentImg2 = Bitmap.createScaledBitmap(currentImg2, 80, 90, true);
    	        categoryBmp=Bitmap.createScaledBitmap(categoryBmp, 30, 30, false);
    	        
    	        canvas1.drawBitmap(currentImg2, 1,1, null);
    	        canvas1.drawBitmap(categoryBmp, 50,6, null);  
    		}else{
    			Bitmap currentImg2 = BitmapFactory.decodeResource(getResources(), R.drawable.a_greenbubble_background);
    	        currentImg2 = Bitmap.createScaledBitmap(currentImg2, 80, 90, true);
    	        canvas1.drawBitmap(currentImg2, 1,1, null);
    		}

	        // resize this
	        Bitmap b = Bitmap.createScaledBitmap(out1, 60, 70, true);
	        Canvas canvas2 = new Canvas(b);
	        if(categoryBmp!=null){
	        	// "s" in either case gets the stop icon instead of a letter. The letter sits at
	        	// x=15 here, leaving room for the category icon, and at x=20 in the plain bubble
	        	// below.
	        	if(!leter.equalsIgnoreCase("s"))
		        canvas2.drawText(leter, 15, 45, color);
	        	else{
	        		Bitmap currentImg = BitmapFactory.decodeResource(getResources(), R.drawable.a_colour_stop);
	     	        currentImg = Bitmap.createScaledBitmap(currentImg, 40, 30, true);
	        		canvas2.drawBitmap(currentImg, 10,20, color);
	        		}
	        }else{
	        	if(!leter.equalsIgnoreCase("s"))
		        canvas2.drawText(leter, 20, 45, color);
	        	else{
	        		Bitmap currentImg = BitmapFactory.decodeResource(getResources(), R.drawable.a_colour_stop);
	     	        currentImg = Bitmap.createScaledBitmap(currentImg, 40, 30, true);
	        		canvas2.drawBitmap(currentImg, 10,20, color);
	        		}
	        }	        
	       
	        mybmp = Bitmap.createScaledBitmap(b,60, 70, false);
	        
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    return mybmp;
	}
	
	volatile ManagedClient availabilityClient;
    volatile ManagedClient bookClient;
    
	/**
	 * Returns null without calling the client when there is no connection. On an error it sleeps
	 * for delayRetryOnErrors before returning, which blocks the caller, so it is only called from
	 * worker threads here.
	 */
	public String dopost(ManagedClient mclient,String url, String postData,String contentType)
	{
		String res=null;
		if(!amIConnected())
		{	
			return res;
		}
		res=mclient.dopost(url, postData, contentType,null);
		
		if(mclient.lastErrorCode!=0 && mclient.delayRetryOnErrors>0){
			StaticValues.Sleep(mclient.delayRetryOnErrors);
		}
		return res;
	}
	
	
	/**
	 * This function is called in order to create the post envelope for the geocode, reverse geocode and distance matrix services. 
	 * @param GC_Address,RGC_Point,DM_Destination,DM_Origin,DM_ReturnFullResponse,DM_Shortest
	 * @param Type:0 - Geocode,1 - Reverse Geocode,2 - Distance Matrix
	 * @return String envelope for the post call. 
	 */
	public String createEnvelope(String GC_Address,TerraPoint RGC_Point,TerraPoint DM_Destination,TerraPoint DM_Origin,boolean DM_ReturnFullResponse,boolean DM_Shortest, int Type,TaxiStopObj stop)
	{
		String envelope="";
		
		switch(Type){
			case 0:
				// JSONObject.quote escapes the address, so quotes or backslashes in it keep the
				// JSON valid.
				envelope="{\"GC_Address\":"+JSONObject.quote(GC_Address)+",\"Type\":"+Type+"}";
				break;
			case 1:
				envelope="{\"RGC_Point\":{\"gLat\":"+RGC_Point.tlat+",\"gLong\":"+RGC_Point.tlong+"},\"Type\":"+Type+"}";
				break;
			case 2:
				String js="";
				if(stop!=null){
					String loc=gson.toJson(stop.Location);
					js=  "[ {\"Location\":"+loc+"}]";
					js="\"DM_Stops\": "+js+",";
				}
				envelope="{\"DM_Destination\":{\"gLat\":"+DM_Destination.tlong+",\"gLong\":"+DM_Destination.tlat+"}, "+js+
						"  \"DM_Origin\":{\"gLat\":"+DM_Origin.tlong+",\"gLong\":"+DM_Origin.tlat+"},"+
						"\"DM_ReturnFullResponse\":"+DM_ReturnFullResponse+",\"DM_Shortest\":"+DM_Shortest+",\"Type\":"+Type+"}";
				break;
		}
		
		return envelope;
	}
	
	/**
	 * This function is called in order to create the post envelope for the place lookup service. 
	 * @param loc,lookupType,queryString
	 * @param LookupType:<br />
	 *  0 - Filtering on Query<br />
	 *  1 - Filtering on Token<br />
	 *  2 - Filtering on Query & or Location<br />
	 *  4 - Filtering on Location
	 * @return String envelope for the post call. 
	 */
	public String createPlaceEnvelope(Point loc,int lookupType,String queryString)
	{
		String env="";
		String qq="";
		if(queryString!=null && !queryString.equalsIgnoreCase(""))
			qq="\"Query\":"+JSONObject.quote(queryString);
		
		// Query and Location are each added only when present: Query when non-empty, Location when
		// loc is non-null.
		String type="\"LookupType\":"+lookupType;
		String locationString="";
		if(loc!=null)
			locationString="\"Location\":{\"gLat\":"+loc.gLat+",\"gLong\":"+loc.gLong+"}";
		String tkn="";
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null)
			tkn=StaticValues.mySession.currentCustomer.Token;
		String tock="\"Token\":\""+tkn+"\"";
		
		switch (lookupType){
			case 0:		if(!tkn.equalsIgnoreCase(""))
						{	env="{"+tock+", "+qq+", "+type+"}";	break;}
						env="{"+qq+","+type+"}";		break;

			// Token lookup without a token returns null rather than a string, so callers must
			// handle null.
			case 1:		if(!tkn.equalsIgnoreCase(""))
						{	env="{"+tock+","+type+"}";	break;}
						env = null;		break;
			
			// A location of exactly (0,0) is treated as no location, and the call falls back to
			// the query alone.
			case 2:		if(loc!=null && (loc.gLat!=0 || loc.gLong!=0)){
							if(qq!=null && !qq.equals("")){
								env="{"+type+","+locationString+","+qq+"}"; break;}
							env="{"+type+","+locationString+"}"; 	break;
						}
						env="{"+type+","+qq+"}"; 		break;
						
			case 4:		env="{"+type+","+locationString+"}";	break;
			
			// Any other lookupType returns an empty string.
			default:														
		}
		return env;
	}	
	 

	
	Gson gson;
	Tracker myTracker;
	
	MatProgressDialog mProgressDialog;
	/**
	 * Non-zero once a pickup-only order has been placed. placeOrder then skips creating another
	 * order and goes straight to the password dialog.
	 */
	public long orderIdNoDestination;
        
	/**
	 * Asks the server for a taxi company available at the pickup point. If a company is found, the extra information
	 * the pickup point requires is prepared and the mid screen is shown.
	 */
	public void availableCompany(){
		mProgressDialog.show();
		
		// The availability check runs off the UI thread because dopost blocks, and may sleep on
		// errors.
		postForCompanyAvailability =new Thread(new Runnable(){
			@Override
			public void run() {
				String tkn="";
				if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null)
					tkn=StaticValues.mySession.currentCustomer.Token;
				String env="{\"Point\":{\"gLat\":"+StaticValues.selectedpointA.Location.gLat+",\"gLong\":"+StaticValues.selectedpointA.Location.gLong+"},\"Token\":\""+tkn+"\"}";
				String responseString=dopost(availabilityClient, StaticValues.taxiCompanyAvailability, env,"application/json; charset=utf-8");
				TaxiAvailabilityResponse tar=null;
				try {
					tar=gson.fromJson(responseString, TaxiAvailabilityResponse.class);
				}catch(Exception e){e.printStackTrace();}
				if(tar==null){
					singleBtnDialog(getString(R.string.ErrorCheckingForTaxiAvailability), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
					dismissLoader();
				} else if(tar.Result==null) {
					dismissLoader();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
				}else if(tar.Result.ResultCode != 0){
					String title = getString(R.string.UnexpectedError), msg = getString(R.string.pleaseTryAgainLater);                    
					if(tar.Result.ErrorTitle!=null)
						title=tar.Result.ErrorTitle;                        
					if(tar.Result.ErrorDescription!=null)
						msg=tar.Result.ErrorDescription;               
					
					dismissLoader();
					singleBtnDialog(title, msg, getString(R.string.Return));                       
				}
				else if(tar.CompanyId==0) {														
					singleBtnDialog(getString(R.string.NoAvailableTaxiCompanies), getString(R.string.PleaseTryADifferentPickupPoint), getString(R.string.Return));  
					dismissLoader();
				}else{
					// The extra-info state is reset for every company found, so fields from an
					// earlier pickup point are not carried over.
					StaticValues.taxiAvailableCompany=tar.CompanyId;
					if(StaticValues.extraInfos==null)
						StaticValues.extraInfos=new ArrayList<EditText>();
					StaticValues.extraInfos.clear();
					StaticValues.specialOriginTaxi=null;
					StaticValues.taxiNeedsExtraInfo=false;
					final TaxiAvailabilityResponse tar2=tar;
					dismissLoader();
					// The EditTexts are created on the UI thread. Their order in extraInfos
					// matches SpecialOrigin.Attributes index for index, and showCommentsView and
					// setComments rely on that.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(tar2.SpecialOrigin!=null){								
									StaticValues.specialOriginTaxi=tar2.SpecialOrigin;
									for(int i=0;i<tar2.SpecialOrigin.Attributes.size();i++){
										EditText infoText=new EditText(cx);
										infoText.setHint(tar2.SpecialOrigin.Attributes.get(i).Description);
										infoText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 

										StaticValues.extraInfos.add(infoText);
										// A single required attribute is enough to make placeOrder
										// show the comments view instead of ordering.
										if(tar2.SpecialOrigin.Attributes.get(i).IsRequired)
											StaticValues.taxiNeedsExtraInfo=true;  
									}
							}
							
							changeTaxiStatus(TaxiStatus.MidScreen);
						}
					});
				}
				}
		});
		postForCompanyAvailability.start();
		
	}

	public void getSimpleTaxi(){
		placeOrder(null);
	}
        	
	public void goToPointB(){
		changeTaxiStatus(TaxiStatus.ToScreen);
	}
	
	TaxiWhenLayout taxiWhenLayout;
	TaxiMidScreenLayout taxiMidLayout;
		
	public void showCommentsView(View v){
		showCommentsView();
	}
	
	public void showCommentsView() {
		if(!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(myTracker,"Taxi - Pickup Details");
		// Child 0 is kept and every input field after it is removed, so fields are not added twice
		// when the view is shown again.
		if(extraInfoLayout.getChildCount()>1){			
	    	extraInfoLayout.removeViews(1, extraInfoLayout.getChildCount()-1);
		}
        if(StaticValues.extraInfos!=null && StaticValues.extraInfos.size()>0){
	    	for(int i=0;i<StaticValues.extraInfos.size();i++){
	    		// The " *" suffix check keeps the marker from being added again each time the view
	    		// is shown.
	    		if(StaticValues.specialOriginTaxi!=null && StaticValues.specialOriginTaxi.Attributes.get(i).IsRequired && !("" + StaticValues.extraInfos.get(i).getHint()).endsWith(" *")){
	    			StaticValues.extraInfos.get(i).setHint(StaticValues.extraInfos.get(i).getHint() + " *");
	    		}
	    		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
	    			// Both hint forms are matched because the " *" may have just been added above.
	    			// Prefill only happens for a customer with a non-empty token.
	    			if((StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Full Name") || StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Full Name *"))
	    					&& StaticValues.mySession.currentCustomer.Name!=null && StaticValues.mySession.currentCustomer.Surname!=null
	    					&& !StaticValues.mySession.currentCustomer.Name.equalsIgnoreCase("") && !StaticValues.mySession.currentCustomer.Surname.equalsIgnoreCase("")){
	    				StaticValues.extraInfos.get(i).setText(StaticValues.mySession.currentCustomer.Name+" "+StaticValues.mySession.currentCustomer.Surname);
	    			}
	    			if((StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Phone Number") || StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Phone Number *"))
	    					&& StaticValues.mySession.currentCustomer.PhoneNumber!=null && !StaticValues.mySession.currentCustomer.PhoneNumber.equalsIgnoreCase("")){
	    				StaticValues.extraInfos.get(i).setText(StaticValues.mySession.currentCustomer.PhoneNumber);
	    			}
	    		}
	    		extraInfoLayout.addView(StaticValues.extraInfos.get(i));
	    	}
        	if(StaticValues.specialOriginTaxi!=null && StaticValues.specialOriginTaxi.Subtitle!=null){
        		extraLabelTxt.setText("Information is required * for "+StaticValues.specialOriginTaxi.Subtitle);
        	}
	    	extraInfoLayout.setVisibility(View.VISIBLE);	    	
        }else{
        	extraInfoLayout.setVisibility(View.GONE); 
        }
        if(commentsLayout.getVisibility()!=View.VISIBLE)
        	commentsLayout.setVisibility(View.VISIBLE); 
	}

		

	/**
	 * Builds one comment string: the user's text followed by ", " and each extra field. For
	 * example "Gate 3" with fields "A" and "B" gives "Gate 3, A, B".
	 */
	public void setComments(View v) {
		hideSoftKeyboard(this);
		boolean valid=true;
		String fullComment=commentsTxt.getText().toString();
		if(StaticValues.extraInfos!=null && StaticValues.extraInfos.size()>0){
        	for(int i=0;i<StaticValues.extraInfos.size();i++){
        		// specialOriginTaxi is non-null here, because extraInfos is only filled when
        		// SpecialOrigin was present. Checking stops at the first empty required field, and
        		// fields before it have already had their errors cleared.
        		if(StaticValues.extraInfos.get(i).getText().toString().equalsIgnoreCase("") && StaticValues.specialOriginTaxi.Attributes.get(i).IsRequired){
        			valid=false;
        			StaticValues.extraInfos.get(i).setError(getString(R.string.RequiredField));
        			break;
        		}
        		StaticValues.extraInfos.get(i).setError(null);
        		fullComment=fullComment+", "+StaticValues.extraInfos.get(i).getText();
        	}
        	if(!valid){return;}
        }
		// The comment only goes to the mid or when screen. In any other status it is dropped.
		if(currentTaxiStatus==TaxiStatus.MidScreen){
			taxiMidLayout.setComments(fullComment);
		}else if(currentTaxiStatus==TaxiStatus.WhenScreen){
			taxiWhenLayout.setComments(fullComment);
		}
		if(commentsLayout.getVisibility()==View.VISIBLE)
		commentsLayout.setVisibility(View.GONE); 
	}
	
	public void donothing(View v) {

	}

	Thread postForCompanyAvailability,placeOrderThread;
	SimplePlaceOrder tktpo=new SimplePlaceOrder();
	EditText passwordTxt;

	/**
	 * Function called to place the taxi order once the backend has found a taxi company available for the area.
	 * Afterwards the user is asked for a password to complete the booking.
	 */
	public void placeOrder(View v){	
		// Without a customer token no order is attempted, and the user is sent to log in instead.
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null){
			if(StaticValues.taxiNeedsExtraInfo){
				showCommentsView();
			} else {
				mProgressDialog.show();
				
				placeOrderThread=new Thread(new Runnable() {
					@Override
					public void run() {
						if(orderIdNoDestination==0){
							StaticValues.placeOrderTaxi=new TaxiPlaceOrderRequest();
							StaticValues.placeOrderTaxi.CompanyId=StaticValues.taxiAvailableCompany;
							StaticValues.placeOrderTaxi.From=StaticValues.selectedpointA;
							// The rendezvous value is sent divided by 1000, e.g. 90000 becomes 90.
							StaticValues.placeOrderTaxi.LRendezVous=StaticValues.taxiRendezvous/1000;
							StaticValues.placeOrderTaxi.MACAddress=StaticValues.currentMacAddress;
							StaticValues.placeOrderTaxi.NumberOfBags=0;
							StaticValues.placeOrderTaxi.Token=StaticValues.mySession.currentCustomer.Token;
							StaticValues.placeOrderTaxi.LRendezVous=StaticValues.taxiRendezvous/1000;
							StaticValues.placeOrderTaxi.PaymentMethod=0;
							// A reseller account is attached only when the selected account has
							// Type 1.
							if(StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1)
								StaticValues.placeOrderTaxi.ResellerAccount=StaticValues.mySession.selectedAccount;
							if(StaticValues.taxiComments!=null && !StaticValues.taxiComments.equalsIgnoreCase("")){
								StaticValues.placeOrderTaxi.Comments=StaticValues.taxiComments;	
							}
																						
							String env = gson.toJson(StaticValues.placeOrderTaxi);	
							String responseString=dopost(bookClient, StaticValues.taxiPlaceOrderUrl, env, "application/json; charset=utf-8");
							
							// Reset first, so a failed parse leaves null and is reported as a
							// connection error.
							tktpo=null;
							try {
								tktpo=gson.fromJson(responseString, SimplePlaceOrder.class);
							} catch(Exception e){dismissmProgress();e.printStackTrace();}
							// The checks run in order: no reply, no Result, a server error whose
							// own title and description replace the defaults when given, then a
							// missing OrderId. Each one stops before the password dialog.
							if(tktpo==null) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
								return;
							}else if(tktpo.Result==null) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
								return;
							}else if(tktpo.Result.ResultCode != 0) {
								String tit=getString(R.string.UnexpectedError), msg=getString(R.string.pleaseTryAgainLater);
								if(tktpo.Result.ErrorTitle!=null)
									tit=tktpo.Result.ErrorTitle;
								if(tktpo.Result.ErrorDescription!=null)
									msg=tktpo.Result.ErrorDescription;
								dismissmProgress();
								singleBtnDialog(tit, msg, getString(R.string.Return));
								return;
							}
							else if(tktpo.OrderId == 0) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
								return;
							}
							
							if(!StaticValues.onDebug)
								StaticValues.sendAnalyticsView(myTracker,"Taxi - Order Completed - Pickup Only");
							// Stored so a retry after a later failure reuses this order instead of
							// placing a new one.
							orderIdNoDestination=tktpo.OrderId;
						}
			
						dismissmProgress();
						
						
						runOnUiThread(new Runnable() {			
							@Override
							public void run() {
								final Dialog dialog = new Dialog(NewTaxiActivity.this);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        		dialog.setContentView(R.layout.ask_password_layout);
				        		dialog.setCancelable(true);			
				        		TextView message=(TextView)dialog.findViewById(R.id.textView1);
				        		message.setText(c.getResources().getString(R.string.askPasswordString));
				        		// passwordTxt is reassigned for every dialog, so Continue reads
				        		// the field of the dialog currently shown.
				        		passwordTxt=(EditText)dialog.findViewById(R.id.passwordTxt);
				
				                final Button ndialogButtonbtn = (Button) dialog.findViewById(R.id.continueBtn);
				                final Button cancelButtonbtn = (Button) dialog.findViewById(R.id.cancelBtn);
				                ndialogButtonbtn.setText(getString(R.string.btnContinue));
				                cancelButtonbtn.setText(getString(R.string.Cancel));
				                ndialogButtonbtn.setOnClickListener(new View.OnClickListener() {
				                	@Override
				                    public void onClick(View v) {
				                		String password=passwordTxt.getText().toString();
				                		taxiBooking(password);
				                        dialog.dismiss();
				                    }
				                });
				                cancelButtonbtn.setOnClickListener(new View.OnClickListener() {
				                	@Override
				                    public void onClick(View v) {
				                        dialog.dismiss();
				                    }
				                });
				                dialog.show();
							}
						});
					}
				});
				placeOrderThread.start();		
			}
		}else{
			loginChoice();
		}
	}
        
        

}
