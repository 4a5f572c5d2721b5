/*
 * Scrolling container for the slide menu. Neither constructor inflates anything, so initSlideMenu
 * must be called before the view shows content. That method inflates menu_contents_layout into
 * this view and colours the scroll view from the company theme or, without a theme, by account
 * type. It then stacks the given MainMenuSection views in mainLayout. The XML constructor leaves
 * sections null.
 */
package mainmenu;

import Statics.StaticValues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import gr.ixnoria.vivagr.R;

import java.util.ArrayList;

public class SlideMenuContents extends LinearLayout
{
	LinearLayout mainLayout;
	ArrayList<MainMenuSection> sections;

	public SlideMenuContents(Context context, ArrayList<MainMenuSection> menuSections)
	{
		super(context);
		this.sections = menuSections;
	}

	public SlideMenuContents(Context context, AttributeSet attrs)
	{				
		super(context, attrs);	
	}

	
	public void initSlideMenu(ArrayList<MainMenuSection> menuSections)
	{
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_contents_layout, this);
		
		ScrollView scrollViewMenu = (ScrollView)findViewById(R.id.scrollViewMenu);

		// Any non-null companyTheme wins here, whereas MainMenuSection decides on companyThemeId.
		if(StaticValues.companyTheme != null)
		{
			scrollViewMenu.setBackgroundColor(StaticValues.companyTheme.menuMainColor);
		}
		else
		{
			// The merchant colour depends on selectedAccount.Type, as in the section header.
			if (  StaticValues.mySession != null && StaticValues.mySession.selectedAccount != null &&
					StaticValues.mySession.selectedAccount.Type == 2 )
			{
			    scrollViewMenu.setBackgroundColor( getResources().getColor( R.color.merchant_color_main ) );
			}
			else
            {
			    scrollViewMenu.setBackgroundColor(getResources().getColor(R.color.menuMainColor));
			}
		}

		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		
		// A null list keeps whatever the inflated layout holds; otherwise mainLayout is emptied
		// and refilled in list order.
		if(menuSections != null)
		{
			mainLayout.removeAllViews();
			
			for(int i = 0; i < menuSections.size(); i++)
			{
				mainLayout.addView(menuSections.get(i));
			}
		}
		
	}

	private void inflateSlideMenu()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menu_contents_layout, this);
		
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		
		// Unlike initSlideMenu, this adds the stored sections without clearing mainLayout and sets
		// no background colour.
		if(sections != null)
		{
			for(int i = 0; i < sections.size(); i++)
			{
				mainLayout.addView(sections.get(i));
			}
		}		

	}
}
