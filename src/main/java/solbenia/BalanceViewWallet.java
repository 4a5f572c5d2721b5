/*
 * A custom LinearLayout that shows the customer's wallet balance with shortcuts that open the
 * pay-in, pay-out, send-to-person, barcode-scan, card-list and add-card activities. Construction
 * inflates the layout, binds its views, wires each click handler and renders the starting balance
 * of zero. getWallet fetches the wallets on a background thread through ManagedClient and stores
 * them in StaticValues. On the UI thread, renderWallet then copies the first wallet into
 * StaticValues.primaryWallet, and renderPrice splits its balance into an integer part and two
 * decimal digits. repaintingBalance and showBalanceOptions read theme and session state from
 * StaticValues to recolour the views and switch walletFlipper.
 */
package solbenia;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import balance.PayInSelectionActivity;
import balance.PayOutSelectionActivity;
import balance.PayOutSendToPersonActivity;
import balance.Wallet;
import balance.Wallets_GetRequest;
import balance.Wallets_GetResponse;

import com.google.gson.Gson;

import gr.ixnoria.vivagr.AddNewCardActivity;
import gr.ixnoria.vivagr.CardListActivity;
import gr.ixnoria.vivagr.MainActivity;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.ScanBarcodeActivity;

import java.util.ArrayList;

import walletMenu.MerchantWalletViewListItem;

@SuppressLint("NewApi") public class BalanceViewWallet extends LinearLayout {
	/**
	 * Must be an Activity, because init casts it and later code uses it for runOnUiThread and
	 * finish.
	 */
	Context context;
	
	TextView intTxt,decTxt;
	Button payInbtn,moneyOutbtn;
	ViewFlipper blFlipper;
	LinearLayout sendToPersonLayout,walletTransfersLayout,walletsLayout,
	cardsChoiceLayout,addANewCardLayout,payMerchantLayout,
	peronalOnly1,switchMerchantAcc,
	moneyInMoneyOutLayout;
	
	ViewFlipper walletFlipper;
	
	RelativeLayout mainBalanceLayout;
	
	Activity activity;
	/**
	 * Balance currently shown; it stays 0 until setPrice or renderWallet changes it.
	 */
	double price=0;

	ManagedClient client;
	Gson gson;
	/**
	 * Last parsed Wallets_Get response; it is overwritten with null when parsing fails.
	 */
	Wallets_GetResponse walletResponse;
	
	public BalanceViewWallet (Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public BalanceViewWallet (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public BalanceViewWallet (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	  
	/**
	 * Called once by every constructor; it inflates balance_view_on_wallet into this view before
	 * any findViewById call, since those lookups would find nothing otherwise.
	 */
	@SuppressWarnings("deprecation")
	public void init (){
	    
		LayoutInflater inflater = (LayoutInflater) getContext()
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.balance_view_on_wallet, this);
	    activity=(Activity)context;
	    client = new ManagedClient(activity, "WALLETSCLIENT", 60000, 1*60*1000, 1000, true);
	    
	    intTxt = (TextView)findViewById(R.id.intTxt);
	    decTxt = (TextView)findViewById(R.id.decTxt);
	    payInbtn = (Button)findViewById(R.id.payInbtn);
	    moneyOutbtn = (Button)findViewById(R.id.moneyOutbtn);
	    
	    blFlipper = (ViewFlipper)findViewById(R.id.blFlipper);
	    sendToPersonLayout = (LinearLayout)findViewById(R.id.sendToPersonLayout);
	    
	    payMerchantLayout = (LinearLayout)findViewById(R.id.payMerchantLayout);
	    
	    walletTransfersLayout = (LinearLayout)findViewById(R.id.walletTransfersLayout);
	    
	    cardsChoiceLayout = (LinearLayout)findViewById(R.id.cardsChoiceLayout);
	    addANewCardLayout = (LinearLayout)findViewById(R.id.addANewCardLayout);
	    peronalOnly1 = (LinearLayout)findViewById(R.id.peronalOnly1);
	    moneyInMoneyOutLayout = (LinearLayout)findViewById(R.id.moneyInMoneyOutLayout);
	    
	    mainBalanceLayout = (RelativeLayout)findViewById(R.id.mainBalanceLayout);
	    walletFlipper = (ViewFlipper)findViewById(R.id.walletFlipper);
	    walletsLayout = (LinearLayout)findViewById(R.id.walletsLayout);
	    switchMerchantAcc = (LinearLayout)findViewById(R.id.switchMerchantAcc);
	    
	    gson = new Gson();
	    
	    // Each handler below starts its activity from the stored context, so the host Activity
	    // stays below the new screen.
	    moneyOutbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(BalanceViewWallet.this.context, PayOutSelectionActivity.class);
			    BalanceViewWallet.this.context.startActivity(myIntent);
			}
	    });
	    payInbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(BalanceViewWallet.this.context, PayInSelectionActivity.class);
			    BalanceViewWallet.this.context.startActivity(myIntent);
			}
	    });
	    
	    
	    sendToPersonLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(BalanceViewWallet.this.context, PayOutSendToPersonActivity.class);
			    BalanceViewWallet.this.context.startActivity(myIntent);
			}
	    });
	    payMerchantLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(BalanceViewWallet.this.context, ScanBarcodeActivity.class);
			    BalanceViewWallet.this.context.startActivity(myIntent);
			}
	    });
	    walletTransfersLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				// In any host other than MainActivity, the static flags are left for whatever
				// reads them next and the host closes; MainActivity instead handles the tap itself
				// through selectBalanceItems.
				if (activity.getClass() !=MainActivity.class){
					StaticValues.openFlow=false;
					StaticValues.selectedFilter=9;
					
					activity.finish();
				}else{
					((MainActivity)activity).selectBalanceItems(null);
				}
			}
	    });
	    
	    cardsChoiceLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(BalanceViewWallet.this.context, CardListActivity.class);
			    BalanceViewWallet.this.context.startActivity(myIntent);
			}
	    });
	    addANewCardLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Both flags are set before startActivity, so they are already in place when
				// AddNewCardActivity starts.
				StaticValues.resellerAddCard = false;
				StaticValues.leftMenuAddCard = true;
				Intent myIntent = new Intent(BalanceViewWallet.this.context, AddNewCardActivity.class);
			    BalanceViewWallet.this.context.startActivity(myIntent);
			}
	    });
	    
	    // price is still 0 here, so the first render shows the coin symbol and ",00".
	    renderPrice();
	    
	    // blFlipper stays on child 0 until getWallet receives a non-empty wallet list.
	    blFlipper.setDisplayedChild(0);
	}
	/**
	 * Applies StaticValues.companyTheme colours only when a theme id is set; a colour value of 0
	 * counts as unset and leaves that group of views unchanged.
	 */
	public void repaintingBalance () {
		
		if (StaticValues.companyThemeId==null || StaticValues.companyThemeId.equalsIgnoreCase(""))
			return;
		
		if (StaticValues.companyTheme.walletBGColor!=0){
			((RelativeLayout)findViewById(R.id.mainBalanceLayout)).setBackgroundColor(StaticValues.companyTheme.walletBGColor);
			((LinearLayout)findViewById(R.id.sendToPersonLayout)).setBackgroundColor(StaticValues.companyTheme.walletBGColor);
			
			((LinearLayout)findViewById(R.id.moneyInMoneyOutLayout)).setBackgroundColor(StaticValues.companyTheme.walletBGColor);
		}
		if (StaticValues.companyTheme.walletUserNameColor!=0){
			((TextView)findViewById(R.id.sendToPersonbtn)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.payMerchantbtn)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.walletTransfersbtn)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.cardsbtn)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			
			((Button)findViewById(R.id.payInbtn)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((Button)findViewById(R.id.moneyOutbtn)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			
			
			// getCompoundDrawables returns four slots (left, top, right, bottom), any of which may
			// be null. MULTIPLY tints each present icon with the theme colour.
			Drawable ds[] = ((Button)findViewById(R.id.payInbtn)).getCompoundDrawables();
			if (ds[0]!=null)
				ds[0].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			if (ds[1]!=null)
				ds[1].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			if (ds[2]!=null)
				ds[2].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			if (ds[3]!=null)
				ds[3].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			
			
			
			Drawable dsm[] = ((Button)findViewById(R.id.moneyOutbtn)).getCompoundDrawables();
			if (dsm[0]!=null)
				dsm[0].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			if (dsm[1]!=null)
				dsm[1].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			if (dsm[2]!=null)
				dsm[2].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			if (dsm[3]!=null)
				dsm[3].setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			
			
			((TextView)findViewById(R.id.balanceT)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.plzW8Txt)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.coinTxt)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.intTxt)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			((TextView)findViewById(R.id.decTxt)).setTextColor(StaticValues.companyTheme.walletUserNameColor);
			
			((ImageView)findViewById(R.id.send2personImg)).setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			((ImageView)findViewById(R.id.payMerchantImg)).setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			((ImageView)findViewById(R.id.walletTransfersImg)).setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
			((ImageView)findViewById(R.id.cardsImg)).setColorFilter(new PorterDuffColorFilter(StaticValues.companyTheme.walletUserNameColor, PorterDuff.Mode.MULTIPLY));
		}
		
	}
	 
		/**
		 * Rounds to the nearest hundredth; for example, 0.125 becomes 12.5, rounds to 13 and
		 * returns 0.13.
		 */
		public static double twoDecimalsDouble(double fullDouble) {
		    int t = (int)Math.round(fullDouble * 100);
		    return t / 100.0;
		}
		/**
		 * Can be called from any thread, because the work is posted to the UI thread; the runnable
		 * reads price when it runs rather than when it was posted.
		 */
		synchronized void renderPrice() {

			activity.runOnUiThread(new Runnable() {
	            public void run() {
	            	
	            	// intTxt and decTxt show absolute values, so the only sign shown is this "-"
	            	// before the coin symbol.
	            	if (price<0)
	            		((TextView)findViewById(R.id.coinTxt)).setText("-"+activity.getString(R.string.coinSymbol));
	            	else
	            		((TextView)findViewById(R.id.coinTxt)).setText(activity.getString(R.string.coinSymbol));
	            	
					 // split the amount into its integer part and two decimal digits
					 int priceInt = (int)(Math.round(price*100)/100);
					 // Worked example: price 5.07 gives priceInt 5 and a fraction of about
					 // 0.0700000000000003. Rounding to two places and scaling by 100 gives 7,
					 // which is shown as ",07". The division truncates toward zero, so for -3.07
					 // priceInt is -3 and the sign appears only on the coin symbol.
					 double decs = twoDecimalsDouble(price-priceInt)*100;
					 int priceDecs = (int)Math.round(decs);
					 
					 // Rounding to cents before taking the integer part carries near-whole amounts
					 // up. For example, 4.999 gives 500/100 = 5, and its fraction -0.001 rounds to
					 // 0, so the result reads "5" and ",00".
					 intTxt.setText(StaticValues.doubleToStringFormated(Math.abs(priceInt)));
					 
					 // Pads single digits: 12.5 gives 50 and shows ",50", while 0.05 gives 5 and
					 // shows ",05".
					 if (priceDecs>=10)
						 decTxt.setText(","+Math.abs(priceDecs));
					 else
						 decTxt.setText(",0"+Math.abs(priceDecs));
	            }
	    });
			
		}

		/**
		 * Any selected account with a non-zero Type shows child 1 with one
		 * MerchantWalletViewListItem per stored wallet. A null selection or Type 0 shows child 0
		 * and the peronalOnly1 section.
		 */
		public void showBalanceOptions() {
			if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type != 0) {
				walletFlipper.setDisplayedChild(1);
				
				peronalOnly1.setVisibility(View.GONE);
				
				// Clearing first keeps repeated calls from adding duplicate rows.
				walletsLayout.removeAllViews();
				
				if (StaticValues.allWallets!=null && StaticValues.allWallets.size()>=1) {
					
					
					for (Wallet wallet : StaticValues.allWallets) {
						MerchantWalletViewListItem wl = new MerchantWalletViewListItem(activity, wallet);
						walletsLayout.addView(wl);
					}
				}
				
				
			}
			else {
				peronalOnly1.setVisibility(View.VISIBLE);
				walletsLayout.removeAllViews();
				walletFlipper.setDisplayedChild(0);
			}
		}
		/**
		 * Stores the amount and re-renders, so intTxt and decTxt always follow the field.
		 */
		public void setPrice(double price){
			this.price=price;
			renderPrice();
		}

		/**
		 * Runs the network call on a new thread so the UI thread is not blocked; screen updates
		 * are posted back through runOnUiThread.
		 */
		public void getWallet() {
			Thread th = new Thread (new Runnable(){
	            public void run() {
	            	
	            	if (StaticValues.mySession!=null && StaticValues.mySession.currentCustomer!=null)
					{
							if (StaticValues.mySession!=null && StaticValues.mySession.currentCustomer!=null){
								if (StaticValues.mySession.currentCustomer!=null)
									if (StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
			            				Wallets_GetRequest req = new Wallets_GetRequest();
			            				// false asks for every wallet, not only the primary one.
			            				req.PrimaryOnly = false;
			            				req.Token = StaticValues.mySession.currentCustomer.Token;
			            				
			            				String env = gson.toJson(req);
			            				String responseString= dopost(client, StaticValues.Wallets_Get, env, "application/json; charset=utf-8",true);

			            				Wallets_GetResponse parsed=null;
			            				// A malformed body or a null response string leaves parsed
			            				// null, so the check below skips the update.
			            				try {
			            					parsed = gson.fromJson(responseString, Wallets_GetResponse.class);
										} catch (Exception e) {
											e.printStackTrace();
										}
			            				final Wallets_GetResponse response = parsed;
			            				walletResponse = response;
									
			            				// The first listed wallet becomes primary; an empty list
			            				// or a missing Result leaves both the stored wallets and
			            				// the screen unchanged.
			            				if (response!=null && response.Result!=null && response.Wallets!=null && response.Wallets.size()!=0){
											StaticValues.primaryWallet=response.Wallets.get(0);
											// A new list replaces the old one whole, so the UI
											// thread never iterates it while it is refilled.
						            		StaticValues.allWallets = new ArrayList<Wallet>(response.Wallets);
						            		
											activity.runOnUiThread(new Runnable() {
									            @Override
									            public void run() {
													// Switches to the balance child before the first
													// wallet is rendered into it.
													blFlipper.setDisplayedChild(1);
													renderWallet(response.Wallets.get(0));
									            }
											});
										}
									}
								}
					}
	            }
			});
			th.start();
		}
		  
				    /**
				     * Copies the four fields into the existing StaticValues.primaryWallet object,
				     * creating one only if it is null, so code that holds that reference sees the
				     * new values. It then shows the wallet's Balance through renderPrice.
				     */
				    public void renderWallet(Wallet wallet){
					
					
					if (StaticValues.primaryWallet==null){
						StaticValues.primaryWallet=new Wallet();
					}
					StaticValues.primaryWallet.Balance=wallet.Balance;
					StaticValues.primaryWallet.FriendlyName=wallet.FriendlyName;
					StaticValues.primaryWallet.Id=wallet.Id;
					StaticValues.primaryWallet.IsPrimary=wallet.IsPrimary;
					price=wallet.Balance;
					 renderPrice();
				    }
				    // returns null when the request fails
				    public String dopost(ManagedClient mclient,String url,String envelope,String ctype,boolean dev){
						// r stays null when mclient.dopost throws, because the exception is
						// dropped.
						String r = null;
						try {
							r = mclient.dopost(url, envelope, ctype, null);
							// After a call that sets lastErrorCode, the calling thread sleeps for
							// delayRetryOnErrors before the body is returned; no retry is made
							// here.
							if(mclient.lastErrorCode!=0)
				        	{
				        		if(mclient.delayRetryOnErrors>0)StaticValues.Sleep(mclient.delayRetryOnErrors);
				        	}
						} catch (Exception e) {
						}
						return r;
					}


		
}
