/*
 * Builds a six-page swipeable introduction screen. onCreate creates pages 0 to 5 in order, each
 * told whether the language setting is Greek. It hands that list to a pager adapter, links the dot
 * indicator to the pager and sets a depth transition between pages.
 */
package introView;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import transformers.DepthPageTransformer;

public class IntroActivity extends BaseActivity {

	ViewPager tutorialPager;
	RelativeLayout tutorialView;
	Activity activity;
	ArrayList<IntroView> introViews;
	IntroPagerAdapter adapter;
	CirclePageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_activity_layout);

		activity = this;

		// The flag is true only for a case-insensitive "el" language setting; every other value
		// keeps the default images.
		boolean isgr = false;
		if (StaticValues.languageToLoad.equalsIgnoreCase("el"))
			isgr = true;

		introViews = new ArrayList<IntroView>();
		introViews.add(new IntroView(activity, 0,isgr));
		introViews.add(new IntroView(activity, 1,isgr));
		introViews.add(new IntroView(activity, 2,isgr));
		introViews.add(new IntroView(activity, 3,isgr));
		introViews.add(new IntroView(activity, 4,isgr));
		introViews.add(new IntroView(activity, 5,isgr));
		
		tutorialView = (RelativeLayout)findViewById(R.id.tutorialView);
		tutorialPager = (ViewPager)findViewById(R.id.tutorialPager);
		indicator =  (CirclePageIndicator)findViewById(R.id.indicator);

		adapter = new IntroPagerAdapter(activity, introViews);
		tutorialPager.setAdapter(adapter);

		// setViewPager needs the pager to already have its adapter, so this call stays after
		// setAdapter.
		indicator.setViewPager(tutorialPager);

        tutorialPager.setPageTransformer(true,new DepthPageTransformer());

	}

	/**
	 * Takes a View so a layout's onClick attribute can call it; finishing the activity ends the
	 * intro.
	 */
	public void exit(View v)
	{
		finish();
	}

}
