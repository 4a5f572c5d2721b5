/*
 * A linear layout that fills itself with the portrait card layout and starts a bottom-up slide on
 * the card image when it is built from code.
 */
package com.example.tests;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PortraitAniView extends LinearLayout{
	
	ImageView card ;
	Activity activity;

	/**
	 * Used for XML inflation; it skips initView(), so card stays null and nothing animates.
	 */
	public PortraitAniView(Activity c, AttributeSet attrs) {
		super(c, attrs);
		activity = c;
	}


	public PortraitAniView(Activity context) {
		super(context);
		activity = context;
		initView();
	}



	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()

		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.portrait_mura, this);
				card = (ImageView)findViewById(R.id.muraCardImg);
				Animation slideUp =
			            AnimationUtils.loadAnimation(activity, R.anim.bottom_up);
				// Runs from the constructor, so the slide starts before any parent has added this
				// view.
				card.startAnimation(slideUp);
				
			     
	}	


}
