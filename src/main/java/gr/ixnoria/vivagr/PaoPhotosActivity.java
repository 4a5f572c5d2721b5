/*
 * Screen for browsing match photos: it loads a tournament list from the server, lets the user pick
 * a tournament and then one of its seasons from list dialogs, and fills a vertical layout with one
 * image view per match of that season. Both requests run on worker threads through the shared
 * getDataClient and Gson, and hand their results to the UI thread with runOnUiThread. The order of
 * calls matters: getPeriodData fills tours, the tournament click sets selectedTour, which
 * selectSeasson reads, and the season click sets selectedSeasson, whose Id getMatches reads. The
 * screen also hosts a two-sided SlidingMenu, with navigation on the left built from
 * StaticValues.settings and a wallet on the right, and it finishes itself whenever the global
 * StaticValues flags say the app flow is closed or must restart.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import solbenia.BalanceViewWallet;

import pao.PaoImageItemView;
import pao.PaoMatchesResponse;
import pao.PaoPeriod;
import pao.PaoSeasson;
import pao.PaoTournament;
import pao.PaoTournamentResponse;

import walletMenu.WalletMenuView;

/**
 * Uses members not declared here, such as mProgressDialog, myTracker, dopost, singleBtnDialog and
 * dismissmProgress, which come from BaseActivity or its ancestors.
 */
public class PaoPhotosActivity extends BaseActivity {
	/**
	 * Holds this activity so that anonymous listeners, runnables and the inner adapters can use it
	 * as their Context.
	 */
	Activity activity;
	Gson gson;
	

	LinearLayout lineSeperator;
	LinearLayout photosListLayout;
	RelativeLayout seassonLayout,tournamentLayout;
	TextView tournamentTxt, seassonTxt;
	
    WalletMenuView walletMenu;
    SlideMenuContents menuContents;
    SlidingMenu smenu;
    BalanceViewWallet balanceLayout;
    RelativeLayout tabBar;
	ImageButton backBtn;
	ImageView walletBtn;
	View menu;
	/**
	 * One client serves both the tournament request and the matches request.
	 */
	ManagedClient getDataClient;
	boolean isLoggedIn=false;
    boolean usedToBeReseller=false;
    Thread getTournamentDataThread, getMatchesDataThread;
    volatile ManagedClient logoutClient;
    /**
     * Filled in place on the UI thread by getPeriodData. TournamentListAdapter wraps this same
     * list, so an open adapter sees reloaded data once notifyDataSetChanged is called.
     */
    ArrayList<PaoTournament> tours;
    /**
     * Stays null until selectTour first opens its dialog, which is why getPeriodData checks it
     * before notifying.
     */
    TournamentListAdapter tourAdapter;
    /**
     * Set by the tournament click handler. selectSeasson reads its Seasons list.
     */
    PaoTournament selectedTour;
    /**
     * Set by the season click handler just before getMatches starts. The worker thread reads its
     * Id.
     */
    PaoSeasson selectedSeasson;
    PaoPeriod selectedPeriod;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // When the main activity is not alive, the open flow is cleared so that the check below
	    // closes this screen.
	    if(!StaticValues.mainActAlive){
	    	StaticValues.openFlow=false;
	    }
	    // finish() does not end onCreate, so it returns right after finish() to skip the setup
	    // below.
	    if (StaticValues.openFlow==false){
	    	finish();
	    	return;
	    }
	    
	    setContentView(R.layout.pao_photos_layout);
	    activity=this;
        gson = new Gson();
	    photosListLayout = (LinearLayout)findViewById(R.id.photosListLayout);
	    walletBtn=(ImageView)findViewById(R.id.walletBtn);
	    backBtn=(ImageButton)findViewById(R.id.backBtn);
	    tournamentLayout = (RelativeLayout)findViewById(R.id.tournamentLayout);
	    tournamentTxt = (TextView)findViewById(R.id.tournamentTxt);
	    seassonLayout = (RelativeLayout)findViewById(R.id.seassonLayout);
	    seassonTxt = (TextView)findViewById(R.id.seassonTxt);
	    tours = new ArrayList<PaoTournament>();
        // A company theme supplies its own menu icon; otherwise the default navigation drawable is
        // used.
        if(StaticValues.companyTheme!=null){
        	backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
        }else{
        	backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
       
        }
        // The left menu starts with no sections (null); onResume fills it later through
        // initWithSettings.
        menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
        menuContents=  (SlideMenuContents) menu.findViewById(R.id.menuContents);
        menuContents.initSlideMenu(null);
        // An existing progress dialog is reused, so a single instance serves every request on this
        // screen.
        if (mProgressDialog==null){
			mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		}
        // Cancelable, so the user can dismiss the loading indicator while a request is still
        // running.
        mProgressDialog.setCancelable(true);
        /*
         * Create slide menu configuration
         */
        smenu = new SlidingMenu(this);
        // LEFT_RIGHT mode gives two menus: setMenu supplies the left one and setSecondaryMenu
        // supplies the right (wallet) one.
        smenu.setMode(SlidingMenu.LEFT_RIGHT);
        smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        smenu.setShadowWidthRes(R.dimen.shadow_width);
        smenu.setShadowDrawable(R.drawable.shadow);
        smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
        smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        smenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT attaches the menu so that only the content area slides.
        smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        smenu.setMenu(menu);
	
        walletMenu = new WalletMenuView(activity, myTracker);
        smenu.setSecondaryMenu(walletMenu);
        
        // repaint dereferences StaticValues.settings without a null check, so settings must
        // already be loaded when this screen is created.
        repaint();
        
        wallet_Repaint(walletMenu);
        TextView version=(TextView)findViewById(R.id.versionWallet);
        version.setText("v: " + getResources().getString(R.string.version_name));
        
        balanceLayout = (BalanceViewWallet) findViewById(R.id.balanceLayout);
        // The data client is given larger numeric arguments (60000) than the logout client
        // (40000).
        logoutClient = new ManagedClient(activity,"LOGOUTCLIENT", 40000, 40000, 500, true);
        getDataClient = new ManagedClient(activity,"NEWSCLIENT", 60000, 60000, 500, true);
        // Starts loading tournaments at once, so the first picker has data.
        getPeriodData();

	}
	
	public void  login(View v){
        // Checks connectivity before leaving for login. toggle then flips the sliding menu; when
        // called from a menu button, it closes the open menu.
        if (amIConnected()==false){
      	  singleBtnDialog(getResources().getString(R.string.connectionError), getResources().getString(R.string.checkYourConnection), getResources().getString(R.string.Return), activity);
      	  return;
        }
        smenu.toggle();
        final Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(myIntent); 
    }
    
    public void  registerAccount(View v){
        if (amIConnected()==false){
      	  singleBtnDialog(getResources().getString(R.string.connectionError), getResources().getString(R.string.checkYourConnection), getResources().getString(R.string.Return), activity);
      	  return;
        }
        smenu.toggle();
        final Intent myIntent = new Intent(this, RegistrationActivity.class);
        startActivityForResult(myIntent, 0);
    }

    @Override
    protected void onStart() {
		super.onStart();
		// The empty branch means the balance is fetched only when no theme is set or the theme
		// does not hide the wallet.
		if(StaticValues.companyTheme!=null && StaticValues.companyTheme.hideWallet){
		}
		else{
			balanceLayout.getWallet();
		}
	}

    public void callUsNow(View v){
    	try{
        	// Calls only when a non-empty number is stored. Uri.parse takes the stored value as it
        	// is, so it must already be in dialable URI form. Any exception from the dial attempt
        	// is caught and printed.
        	if(StaticValues.CallUsNowPhoneNumber!=null && StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")==false){
        		final Intent intent = new Intent(Intent.ACTION_CALL);
        		intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
        		// Analytics are sent only outside debug mode.
        		if (StaticValues.onDebug==false){
                    StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
                }
        	
	        	startActivity(intent);
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    public void logout (View v){
    	Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
        startActivity(myIntent);
    }

	public void switchAccount(View v) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(getString(R.string.askPasswordString));

		final EditText passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entered password is placed in the global StaticValues.tempPassword before
				// SwitchAccActivity starts, since the Intent carries no extras.
				StaticValues.tempPassword = passwordTxt.getText().toString();
				dialog.dismiss();

				Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
				startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
    
    public void getPeriodData() {
		// The loading bar is shown on the calling UI thread; the request itself runs on a new
		// thread, away from the main thread.
		mProgressDialog.show();	// show loading bar
		this.getTournamentDataThread= new Thread(new Runnable() {
	        public void run() {	// run request and wait for response
	        	
	        	// The tournament request has no parameters, so the body is an empty JSON object.
	        	String env="{}";
	        	final String response = dopost(getDataClient,StaticValues.Tournaments_Get_Pao, env,"application/json; charset=utf-8");
	        	PaoTournamentResponse res = null;
	        	// Parse failures are swallowed, which leaves res null so the generic error dialog
	        	// appears.
	        	try{
	            	res = gson.fromJson(response, PaoTournamentResponse.class);
	        		
	        	}
	            catch(Exception e){

	            }
	            // Three failure cases: no parsed response, no Result block, or a non-zero
	            // ResultCode. In the last case the server's title and description replace the
	            // generic strings one by one. For example, ResultCode 3 with a null ErrorTitle and
	            // the ErrorDescription "Closed" shows the generic title with the message "Closed".
	            if(res==null){
	            	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
	            	
				}else if (res.Result==null){
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    
				}else if(res.Result.ResultCode!=0){
					String title=getString(R.string.UnexpectedError);
					String msg=getString(R.string.pleaseTryAgainLater);
					if (res.Result.ErrorTitle!=null){
						title=res.Result.ErrorTitle;
					}
					if (res.Result.ErrorDescription!=null){
						msg=res.Result.ErrorDescription;
					}
					singleBtnDialog(title, msg, getString(R.string.Return), activity);
					
				}else{
					// A final copy is made so the UI runnable can capture it.
					final PaoTournamentResponse tourRes = res;
					dismissmProgress();
					
	            	runOnUiThread(new Runnable() {
					      public void run() {
					    	  // The list is cleared and refilled, not replaced, so that any
					    	  // adapter already bound to it stays valid.
					    	  tours.clear();
					    	  tours.addAll(tourRes.Tournaments);
					    	  if (tourAdapter!=null){
					    		  tourAdapter.notifyDataSetChanged();
					    	  }
					    	  // A new tournament list makes earlier choices stale, so the pickers
					    	  // and photos are reset.
					    	  renderTourChoiceLayout();
	            		}
	  					});
					
	            	
				}
	            
	        }
		});
		getTournamentDataThread.start();
	}

	public void renderTourChoiceLayout (){
		// The season picker stays hidden until a tournament is picked. Only the tournament click
		// handler shows it again, which keeps selectSeasson from running with no selectedTour.
		tournamentLayout.setVisibility(View.VISIBLE);
		seassonLayout.setVisibility(View.GONE);
		seassonTxt.setText(getString(R.string.SelectSeasson));
		photosListLayout.removeAllViews();

    }
	
	public void selectTour (View v){
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_layout);
		ListView listView = (ListView)dialog.findViewById(R.id.list);
		// A fresh adapter is made over the shared tours list on each open, and it is stored so
		// that a later reload can notify it.
		TournamentListAdapter ad = new TournamentListAdapter(activity,R.layout.single_country_login_selection, tours);
		tourAdapter = ad;
		listView.setAdapter(ad);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectedTour=null;
				// arg2 is the clicked row position, which is also the index into tours.
				selectedTour=tours.get(arg2);
				// Photos of the previously chosen season are cleared, and the season label is
				// reset, because the old season belongs to another tournament.
				photosListLayout.removeAllViews();
				tournamentTxt.setText(selectedTour.Name);
				seassonLayout.setVisibility(View.VISIBLE);
				seassonTxt.setText(getString(R.string.SelectSeasson));
				dialog.dismiss();
			}
			});
		dialog.show();
	}
	
	public void selectSeasson (View v){
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_layout);
		ListView listView = (ListView)dialog.findViewById(R.id.list);
		// Lists the seasons of the currently selected tournament; selectedTour must be non-null
		// here.
		SeassonListAdapter ad = new SeassonListAdapter(activity,R.layout.single_country_login_selection, selectedTour.Seasons);
		listView.setAdapter(ad);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectedSeasson=null;
				// The position indexes selectedTour.Seasons, the same list the adapter shows.
				selectedSeasson=selectedTour.Seasons.get(arg2);
				seassonTxt.setText(selectedSeasson.Name);
				// selectedSeasson is assigned before getMatches is called, because the worker
				// thread reads it.
				getMatches();
				dialog.dismiss();
			}
			});
		dialog.show();
	}

	public void getMatches() {
		mProgressDialog.show();	// show loading bar
		getMatchesDataThread= new Thread(new Runnable() {
	        public void run() {	// run request and wait for response
	        	
	        	// The body is built by concatenation. For example, Id 12 produces {"SeasonId":12}.
	        	String env="{\"SeasonId\":"+selectedSeasson.Id+"}";
	        	final String response = dopost(getDataClient,StaticValues.Matches_Get_Pao, env,"application/json; charset=utf-8");
	        	
	        	// Errors are handled the same way as in getPeriodData: a null parse, a missing
	        	// Result, or a non-zero ResultCode with server text used where present.
	        	PaoMatchesResponse res = null;
	        	try{
	            	res = gson.fromJson(response, PaoMatchesResponse.class);
	        		
	        	}
	            catch(Exception e){

	            }
	            if(res==null){
	            	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
	            	
				}else if (res.Result==null){
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    
				}else if(res.Result.ResultCode!=0){
					String title=getString(R.string.UnexpectedError);
					String msg=getString(R.string.pleaseTryAgainLater);
					if (res.Result.ErrorTitle!=null){
						title=res.Result.ErrorTitle;
					}
					if (res.Result.ErrorDescription!=null){
						msg=res.Result.ErrorDescription;
					}
					singleBtnDialog(title, msg, getString(R.string.Return), activity);
					
				}else{
					dismissmProgress();
					final PaoMatchesResponse matches = res;
	            	runOnUiThread(new Runnable() {
					      public void run() {
					    	  // Old match views are removed first, then one view is added per
					    	  // non-null match, going through periods in order and matches within
					    	  // each period. For example, two periods with 3 and 1 matches, one of
					    	  // them null, give 3 views.
					    	  photosListLayout.removeAllViews();
					    	  for (int i=0;i<matches.Periods.size();i++){
					    		  for (int j=0;j<matches.Periods.get(i).Matches.size();j++){
					    			  if(matches.Periods.get(i).Matches.get(j)!=null){
					    				  photosListLayout.addView(new PaoImageItemView(activity,matches.Periods.get(i).Matches.get(j))); 
					    			  }
					    		  }
					    	  }
					    	  
	            		}
	  					});
				}
	            
	        }
		});
		getMatchesDataThread.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A global request to finish the app takes priority over all other checks.
		if (StaticValues.finishApp){
			myExit();
		}else{
			// The same flow check as in onCreate. myExit only calls finish, so execution continues
			// into the status checks below.
			if ( StaticValues.mainActAlive==false){
				StaticValues.openFlow=false;
			}
			if (StaticValues.openFlow==false){
				myExit();
			}
			// Each of the three restart statuses finishes this screen and returns before the menu
			// is rebuilt.
			if(StaticValues.mainOnResumeStatus==MainOnResumeStatuses.mustRestart){
				myExit();
				return;
			}else if(StaticValues.mainOnResumeStatus==MainOnResumeStatuses.mustLogoutAndRestart){
	    		myExit();
	            return;
			}else if(StaticValues.mainOnResumeStatus==MainOnResumeStatuses.mustRestartAsReseller){
        		myExit();
                return;
        	}else if(StaticValues.mainOnResumeStatus==MainOnResumeStatuses.JustLogged){
				if (usedToBeReseller==true){
					usedToBeReseller=false;
					myExit();
					return;
				}
			}
			// Balance visibility follows the same hideWallet rule that onStart uses.
			if (StaticValues.companyTheme!=null && StaticValues.companyTheme.hideWallet==true){
				balanceLayout.setVisibility(View.GONE);
			}else{
				balanceLayout.setVisibility(View.VISIBLE);
			}
			// The Facebook SDK install event is published only when no company theme is active.
			if(StaticValues.companyTheme==null){
				Settings.publishInstallAsync(this, StaticValues.fbKey);
        	}
			// The left menu is rebuilt on every resume, so account or settings changes made on
			// other screens appear here.
			initWithSettings();
		}
	}
	
	public void initWithSettings(){
        // Without settings, nothing is rebuilt and the menu keeps its current content.
        if(StaticValues.settings!=null){
            ArrayList<MainMenuSection> newsects = new ArrayList<MainMenuSection>();
            for(int i=0; i<  StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++){
            	// Sections typed "reseller" need a selected account whose Type is neither 0 nor 2;
            	// "merchant" sections need one whose Type is neither 0 nor 1. For example, Type 1
            	// sees reseller sections but not merchant ones, Type 2 the reverse, and Type 0 or
            	// no account sees neither. Sections with a null or other type are always kept.
            	if((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type==null || !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")  ) 
            			|| (StaticValues.mySession.selectedAccount!=null 
            					&&  StaticValues.mySession.selectedAccount.Type != 0 
            					&& StaticValues.mySession.selectedAccount.Type != 2 )){
            		if((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type==null || !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")  ) 
                			|| (StaticValues.mySession.selectedAccount!=null 
                					&&  StaticValues.mySession.selectedAccount.Type != 0 
                					&& StaticValues.mySession.selectedAccount.Type != 1 )){
            
		            	ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
		                items.clear();
		                for(int j=0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++ ){
		                    // The last four characters of the icon name are stripped, so
		                    // "home.png" becomes "home". A null icon, or one shorter than four
		                    // characters, throws and leaves the fallback "catch".
		                    String  iconName="catch";
		                    try{
		                        iconName=StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.substring(0,StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length()-4);
		                    }
		                    catch(Exception e){
		                        e.printStackTrace();
		                    }
		
		                    try{
		                    	boolean defaultSelect=false;
		                        // Items with defaultSelection "1" are flagged, and their type is
		                        // written to the global defaultSettingAction. When several items
		                        // match, the last one processed wins.
		                        if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection !=null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")){
		                            defaultSelect=true;
		                            StaticValues.defaultSettingAction=StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
		                        }
		                        boolean ifi=false;
		                        // Only the first item of settings section 0 gets this flag. i is
		                        // the settings index, so if section 0 is filtered out, no item
		                        // gets it.
		                        if (i==0 && j==0){
		                         ifi=true;   
		                        }
		                        boolean isprotected=false;
		   						if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected!=null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")){
		   							isprotected=true;
		   						}
		                        // "PaoPhotos" tells the menu item which screen hosts it. If
		                        // building an item throws, only that item is left out.
		                        items.add(new MainMenuItem(activity, iconName, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id, j, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address,defaultSelect,ifi, false, "PaoPhotos", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules,StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem,isprotected,mProgressDialog));
		                    }
		                    catch (Exception e){
		                        e.printStackTrace();
		                    }
		                }
		                // The section index passed is i from the settings list, not the position
		                // in newsects, so filtered-out sections leave gaps in the numbering.
		                newsects.add(new MainMenuSection(getBaseContext(), StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items,StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));
            		}
            	}
            }
            Runtime.getRuntime().gc();
            // Replaces the whole left menu with the filtered sections.
            menuContents.initSlideMenu(newsects);
        }
    }


    public void walletMenu(View v){
    	// Opens the right-hand wallet menu.
    	smenu.showSecondaryMenu();
    }
    
    public void rerenderView(){
    	// Reloading tournaments also resets the pickers through renderTourChoiceLayout.
    	getPeriodData();
    }
	
	public void hideSlidingMenu(){
    	// toggle is called only when a menu is showing, so this method never opens one.
    	if (smenu.isMenuShowing()){
    		smenu.toggle();
    	}
	}
	 
	public void backBtnPressed(View v){
		// The back button shows the menu icon; toggle shows or hides the primary (left) menu.
		smenu.toggle();
		
	}
	
	public void myExit(){
		activity.finish();
	}

	public void repaint(){
		// Theme colours and icons replace the layout defaults only when a company theme is set.
		if (StaticValues.companyTheme!=null){
			tabBar=(RelativeLayout)findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			ImageView imageView4=(ImageView)findViewById(R.id.paologo);
			imageView4.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
	        backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
	        walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
		}

		// The global HideRightMenuPersons flag is true when settings set HideRightMenuPersons to
		// "true" (case-insensitively) or when the selected account has Type 1.
		if (  (StaticValues.settings.settings.various.HideRightMenuPersons!=null && StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true")) || (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1)){
    		StaticValues.HideRightMenuPersons=true;
    	}else{
    		StaticValues.HideRightMenuPersons=false;
    	}
	}

	/**
	 * Shows a period's name in a row layout shared with the country picker. The code and flag
	 * views in that layout are hidden.
	 */
	public class PeriodListAdapter extends ArrayAdapter<PaoPeriod> {
		public PeriodListAdapter(Activity context,int textViewResourceId,List<PaoPeriod> periods) {
	        super(context, textViewResourceId, periods);
	    }
	
	
		/**
		 * Caches the row's child views so that a recycled row skips findViewById.
		 */
		private class ViewHolder {
			TextView countryName;
			TextView countryCode;
			ImageView countryFlag;
	    }
	     
	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	     	PaoPeriod rowItem = getItem(position); 
	         LayoutInflater mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         ViewHolder holder = null;
	         // A new row is inflated only when the ListView has no recycled view to offer.
	         if (convertView == null) {
	             convertView = mInflater.inflate(R.layout.single_country_login_selection, null);
	             holder = new ViewHolder();
	             holder.countryName = (TextView) convertView.findViewById(R.id.countryName);
	             holder.countryCode = (TextView) convertView.findViewById(R.id.countryCode);
	             holder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
	             convertView.setTag(holder);
	         } else {
	             holder = (ViewHolder) convertView.getTag();
	         }
	
	         // Errors while binding the row, for example a null item, are swallowed, leaving the
	         // row's previous content.
	         try{
	        	 holder.countryName.setText(rowItem.Name);
	        	 holder.countryCode.setVisibility(View.GONE);
	        	 holder.countryFlag.setVisibility(View.GONE);
	         }catch(Exception e){
	        	 
	         }
	        return convertView;
	     }
	}
	
	/**
	 * Season rows use the same layout and binding as PeriodListAdapter: only the Name is shown.
	 */
	public class SeassonListAdapter extends ArrayAdapter<PaoSeasson> {
		public SeassonListAdapter(Activity context,int textViewResourceId,List<PaoSeasson> seassons) {
	        super(context, textViewResourceId, seassons);
	    }
	
	
		private class ViewHolder {
			TextView countryName;
			TextView countryCode;
			ImageView countryFlag;
	    }
	     
	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	     	// getItem reads from the Seasons list of the selected tournament passed into the
	     	// constructor.
	     	PaoSeasson rowItem = getItem(position); 
	         LayoutInflater mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         ViewHolder holder = null;
	         if (convertView == null) {
	             convertView = mInflater.inflate(R.layout.single_country_login_selection, null);
	             holder = new ViewHolder();
	             holder.countryName = (TextView) convertView.findViewById(R.id.countryName);
	             holder.countryCode = (TextView) convertView.findViewById(R.id.countryCode);
	             holder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
	             convertView.setTag(holder);
	         } else {
	             holder = (ViewHolder) convertView.getTag();
	         }
	
	         try{
	        	 holder.countryName.setText(rowItem.Name);
	        	 holder.countryCode.setVisibility(View.GONE);
	        	 holder.countryFlag.setVisibility(View.GONE);
	         }catch(Exception e){
	        	 
	         }
	        return convertView;
	     }
	}

	/**
	 * Tournament rows use the same binding. The adapter wraps the activity's shared tours list, so
	 * in-place changes show after notifyDataSetChanged.
	 */
	public class TournamentListAdapter extends ArrayAdapter<PaoTournament> {
		public TournamentListAdapter(Activity context,int textViewResourceId,List<PaoTournament> tours) {
	        super(context, textViewResourceId, tours);
	    }
	
	
		private class ViewHolder {
			TextView countryName;
			TextView countryCode;
			ImageView countryFlag;
	    }
	     
	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	     	// position matches the index that the click handler in selectTour uses on tours.
	     	PaoTournament rowItem = getItem(position); 
	         LayoutInflater mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         ViewHolder holder = null;
	         if (convertView == null) {
	             convertView = mInflater.inflate(R.layout.single_country_login_selection, null);
	             holder = new ViewHolder();
	             holder.countryName = (TextView) convertView.findViewById(R.id.countryName);
	             holder.countryCode = (TextView) convertView.findViewById(R.id.countryCode);
	             holder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
	             convertView.setTag(holder);
	         } else {
	             holder = (ViewHolder) convertView.getTag();
	         }
	
	         try{
	        	 holder.countryName.setText(rowItem.Name);
	        	 holder.countryCode.setVisibility(View.GONE);
	        	 holder.countryFlag.setVisibility(View.GONE);
	         }catch(Exception e){
	        	 
	         }
	        return convertView;
	     }
	}

}
