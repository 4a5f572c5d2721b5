/*
 * A titled block of the side menu: it inflates menu_section into itself, colours the header from
 * the global theme or from the session's account, then adds the given MainMenuItem views as rows
 * of a table. The constructor stores its arguments and calls initSection at once, so menuItems
 * must be non-null and StaticValues must already be populated when it is built.
 */
package mainmenu;

import Statics.StaticValues;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.ArrayList;

public class MainMenuSection extends LinearLayout {

	TableLayout sectionContents;
	TextView sectionTitleTxt;
	ArrayList<MainMenuItem> menuItems;
	String sectionTitle, type;
	int sectionId;
	LinearLayout lineSeperator;
	Context context;
	
	public MainMenuSection(Context context, String sectionTitle, int sectionId, ArrayList<MainMenuItem> menuItems,
							String type)
	{
		super(context);
		
		this.context = context;
		
		this.menuItems = menuItems;
		
		this.sectionId = sectionId;
		
		this.sectionTitle = sectionTitle;
		
		this.type = type;
		
		initSection();
		
	}

	public void initSection()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_section, this);

		sectionTitleTxt = (TextView)findViewById(R.id.sectionTitle);
		sectionContents = (TableLayout)findViewById(R.id.sectionContents);
		lineSeperator = (LinearLayout)findViewById(R.id.lineSeperator);

		// A non-empty companyThemeId selects the theme colours; companyThemeId itself must not be
		// null, and companyTheme is then used without a null check.
		if(!StaticValues.companyThemeId.equalsIgnoreCase(""))
		{
			lineSeperator.setVisibility(View.VISIBLE);

			sectionTitleTxt.setTextColor( StaticValues.companyTheme.menuSectionTextColor );
			sectionTitleTxt.setBackgroundColor( StaticValues.companyTheme.menuSecondaryColor );
			lineSeperator.setBackgroundColor( StaticValues.companyTheme.menuSeperatorColor );
		}
		else
		{
			lineSeperator.setVisibility(View.GONE);

			// With no theme, an account Type of 2 takes the merchant header colour; a missing
			// session or account falls back to the default section colour.
			if ( StaticValues.mySession != null && StaticValues.mySession.selectedAccount != null &&
					StaticValues.mySession.selectedAccount.Type == 2 ){
				sectionTitleTxt.setBackgroundColor( getResources().getColor( R.color.merchant_color_header ) );
			}
			else {
				sectionTitleTxt.setBackgroundColor( getResources().getColor( R.color.menu_sections_color ) );
			}
		}
		
		if(StaticValues.companyTheme != null && StaticValues.companyTheme.MenuTextIsBold  )
		{
			sectionTitleTxt.setTypeface(null, Typeface.BOLD);
		}
		
		// A null or empty title hides both the header and the separator, even when the theme
		// branch made the separator visible.
		if(sectionTitle != null && !sectionTitle.equalsIgnoreCase(""))
		{
			sectionTitleTxt.setText(sectionTitle);
		}
		else
		{
			sectionTitleTxt.setVisibility(View.GONE);
			lineSeperator.setVisibility(View.GONE);
		}
		
		// Runs after the theme and session colouring, so a reseller section's gray header
		// overrides both.
		if( type != null && type.equalsIgnoreCase( "reseller" ) )
		{
			sectionTitleTxt.setBackgroundColor(context.getResources().getColor(R.color.a_reseller_menu_section_gray));
		}

		sectionContents.removeAllViews();

		sectionContents.setStretchAllColumns( true );

		// Items become direct rows of the TableLayout in list order; an item view that already has
		// a parent makes addView throw IllegalStateException.
		for(int i = 0; i < menuItems.size(); i++)
		{
			sectionContents.addView(menuItems.get(i));
		}
	}
	

	
}
