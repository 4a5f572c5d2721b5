/*
 * Shows the main layout and appends one portrait and one landscape animated card view to its
 * mainLayout container, portrait first.
 */
package com.example.tests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
	Activity activity;
	LinearLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
			    
		// Each view starts its animation in its constructor, before it is added.
		PortraitAniView portr = new PortraitAniView(activity);
			    
		LandscapeAniView land = new LandscapeAniView(activity);
				    
		mainLayout.addView(portr);
		mainLayout.addView(land);
	}

	
	
}
