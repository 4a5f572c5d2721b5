/*
 * Shows the wallet options menu. onCreate may finish early based on StaticValues flags, binds the
 * header, option rows and five separators, and paints them. It then shows or hides the persons row
 * and the key injection row from static flags and the selected account's Type. The button handlers
 * either launch another screen or write StaticValues.mainOnResumeStatus before finishing, so their
 * results pass through StaticValues rather than through return values.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import helperClasses.BaseActivity;

import evvavan.Evvavan_CustomerActivity;

import walletMenu.MenuSeperatorLayout;

public class WalletOptionsActivity  extends BaseActivity {
	Activity activity;
	
	TableRow regionalRow;
	TableRow keyInjectionLayout;
	RelativeLayout headerHolder;
	MenuSeperatorLayout sep0;
	MenuSeperatorLayout sep1;
	MenuSeperatorLayout sep2;
	MenuSeperatorLayout sep3;
	MenuSeperatorLayout sep4;
	TableRow addPersonsLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If the main activity is not alive, openFlow is cleared so the next check closes this
		// screen. finish() only schedules the close, so the rest of onCreate still runs and the
		// views are still bound.
		if (!StaticValues.mainActAlive){
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_options_layout);

		
		activity = this;
		
		regionalRow = (TableRow) findViewById(R.id.regionalRow);
		keyInjectionLayout = (TableRow) findViewById(R.id.keyInjectionLayout);
		headerHolder = (RelativeLayout) findViewById(R.id.headerHolder);
		sep0 = (MenuSeperatorLayout) findViewById(R.id.sep0);
		sep1 = (MenuSeperatorLayout) findViewById(R.id.sep1);
		sep2 = (MenuSeperatorLayout) findViewById(R.id.sep2);
		sep3 = (MenuSeperatorLayout) findViewById(R.id.sep3);
		sep4 = (MenuSeperatorLayout) findViewById(R.id.sep4);
		
		// Must run after headerHolder and sep0 to sep4 are bound, because repaintWalletSeperators
		// dereferences all of them.
		walletRepaint();
		
		addPersonsLayout=(TableRow) findViewById(R.id.addPersonsLayout);
		// sep2 is hidden and shown together with the persons row, so no separator is left without
		// a row beneath it.
		if (StaticValues.HideRightMenuPersons) {
			addPersonsLayout.setVisibility(LinearLayout.GONE);
			sep2.setVisibility(LinearLayout.GONE);
		}else {
			addPersonsLayout.setVisibility(LinearLayout.VISIBLE);
			sep2.setVisibility(LinearLayout.VISIBLE);
		}
		
		// Only an account of Type 2 sees key injection; a null account hides the row.
		if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type == 2) {
			keyInjectionLayout.setVisibility(LinearLayout.VISIBLE);
		}else{
			keyInjectionLayout.setVisibility(LinearLayout.GONE);
		}

	}
	
	public void familyAndFriends(View v){
		Intent calIntent = new Intent(this, SavedPersonsActivity.class);
		startActivity(calIntent);

	}

	/**
	 * Passes both colors to every separator. Backgrounds are set only when no companyTheme is
	 * active: a Type 2 account gets the merchant color on both body and header, and any other
	 * account gets a flat dark header over a dark blue body.
	 */
	public void repaintWalletSeperators(int color1,int color2){
		LinearLayout body = (LinearLayout) findViewById(R.id.body);

		sep0.repaint(color1, color2);
		sep1.repaint(color1, color2);
		sep2.repaint(color1, color2);
		sep3.repaint(color1, color2);
		sep4.repaint(color1, color2);
		
		if (StaticValues.companyTheme==null) {
			if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==2) {
				body.setBackgroundColor(getResources().getColor(R.color.merchant_color_main));
				headerHolder.setBackgroundColor(activity.getResources().getColor(R.color.merchant_color_main));
			}else {
				headerHolder.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
				body.setBackgroundColor(getResources().getColor(R.color.flat_main_dark_blue));
			}
		}
	}
	public void walletRepaint(){
		repaintWalletSeperators(0, 0);
	}
	
	public void logout(View v) {
		// Records that a logout and restart are pending before closing; nothing else happens here.
		StaticValues.mainOnResumeStatus = MainOnResumeStatuses.mustLogoutAndRestart;
		finish();
	}
	
	public void resetSettings(View v){
		// Clears the chosen language and persists the session before marking a restart, so the
		// stored preferences no longer hold the language.
		StaticValues.languageToLoad="";
		StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
		StaticValues.mainOnResumeStatus = MainOnResumeStatuses.mustRestart;
		finish();
	}
	
	public void backBtnPressed(View v){
		finish();
	}
	
	public void keyInjection(View v){
	    // The flag is set before the launch. This screen then finishes, so it is not left below
	    // the new one.
	    StaticValues.evvavan_isKeyInjection = true;
	    Intent intent = new Intent(activity, Evvavan_CustomerActivity.class);
		startActivity(intent);
		finish();
	}
}
