/*
 * Builds one clickable menu entry from a drawable name and two links. A click opens the app link
 * and falls back to the web link.
 */
package gr.ixnoria.vivagr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Menu_Item_View extends LinearLayout{

	LinearLayout mainholder;
	ImageView menuIcon;
	Activity activity;
	
	public Menu_Item_View(final Activity act, String AndroidURL, final String Web_URL,
			String IconName) {
		super(act);
		activity = act;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.menu_multi_item_view_item, this);
		
		mainholder = (LinearLayout) findViewById(R.id.mainholder);
		menuIcon = (ImageView) findViewById(R.id.menuIcon);
		
		Resources res=act.getResources();
		
		if(IconName.contains(".png")){
			IconName=IconName.replace(".png", "");
		}
		
		// The icon name becomes a drawable resource name, so "Shop.png" becomes "a_shop". If no
		// such drawable exists, getIdentifier gives 0 and getDrawable throws.
		IconName = "a_"+IconName.toLowerCase();
		int resID = res.getIdentifier(IconName, "drawable", act.getPackageName());
		Drawable drawable = res.getDrawable(resID);
		menuIcon.setImageDrawable(drawable);
		final String AndroidURL1 = AndroidURL;
		final String WebURL1 = Web_URL;

		mainholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If starting a view intent for the app URL throws, for instance because no app
				// handles it, the same action is tried with the web URL.
				try {
					Intent calIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(AndroidURL1));
					activity.startActivity(calIntent);
				} catch (Exception e) {
					Intent calIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(WebURL1));
					activity.startActivity(calIntent);
				}
			}
		});
		
	}

}
