/*
 * Builds a callout: a rounded, gradient-filled box holding a bold title, plus a small black
 * triangle (Nub) laid out above or below it in a RelativeLayout. The below flag chooses the
 * triangle's side and direction and also flips the gradient. rlpos centers the triangle (0) or
 * aligns it with the box's left (1) or right (2) edge. transitionIn then pops the finished view in
 * with a scale and a fade.
 */
package soltaBex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SampleCallout extends RelativeLayout {

	boolean below = false;

	public SampleCallout(Context context,String theTitle,String theSubtitle,boolean below,int rlpos) {
		super(context);

		// Must be set before the Nub is created, because its constructor reads this field to
		// choose the triangle's shape.
		this.below = below;
		this.title = theTitle;
		this.subtitle = theSubtitle;


		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);


		int colors[] = {0xE6888888,0xFF000000};
		GradientDrawable sd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  colors);
		if (below)
		{
			// Flipping keeps the opaque black end against the black nub: at the bottom when the
			// nub hangs below the box, at the top when it sits above.
			sd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,  colors);
		}

		sd.setCornerRadius(6f);
		sd.setStroke(2,0xDD000000);
		container.setBackgroundDrawable(sd);
		// The fixed ids let the RelativeLayout rules below refer to the box and the nub.
		container.setId(1);

		container.setPadding(10, 10, 10, 10);
		RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT) ;
		Nub nub_bot = new Nub(context);
		nub_bot.setId(2000);
		RelativeLayout.LayoutParams param2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT) ;
		if (!below)
		{
			// Without below, the nub is placed under the box; with below, the box is placed under
			// the nub instead, which puts the nub on top.
			param2.addRule(RelativeLayout.BELOW,container.getId());
			param2.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (rlpos==0)
			{
				param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			if (rlpos==1)
			{
				param2.addRule(RelativeLayout.ALIGN_LEFT,container.getId());
				// The 10-pixel side margins pull the nub in from the box's rounded corner.
				param2.setMargins(10, 0, 10, 0);
			}
			if (rlpos==2)
			{ 
				param2.addRule(RelativeLayout.ALIGN_RIGHT,container.getId());
				param2.setMargins(10, 0, 10, 0);
			}
		}
		else
		{
			param.addRule(RelativeLayout.BELOW,nub_bot.getId());
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (rlpos==0)
			{
				param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			if (rlpos==1)
			{
				param2.addRule(RelativeLayout.ALIGN_LEFT,container.getId());
				param2.setMargins(10, 0, 10, 0);
			}
			if (rlpos==2)
			{
				param2.addRule(RelativeLayout.ALIGN_RIGHT,container.getId());
				param2.setMargins(10, 0, 10, 0);
			}
		}
		addView(container, param);
		addView(nub_bot, param2);

		LinearLayout labels = new LinearLayout(context);
		labels.setGravity(Gravity.CENTER_VERTICAL);
		labels.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams labels_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		labels_param.setMargins(12, 0, 12, 0);
		container.addView(labels, labels_param);


		TextView pubTitle = new TextView(getContext());
		pubTitle.setTextColor(Color.WHITE);
		pubTitle.setTextSize(15);
		// A title wider than 250 pixels wraps instead of widening the callout.
		pubTitle.setMaxWidth(250);


		pubTitle.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
		pubTitle.setText(title);

		labels.addView(pubTitle);


		// the subtitle view is prepared but not attached to the layout
		TextView pubSubTitle = new TextView(getContext());
		pubSubTitle.setTextColor(Color.WHITE);
		pubSubTitle.setTextSize(12);

		pubSubTitle.setTypeface(Typeface.SANS_SERIF);
		pubSubTitle.setText(subtitle);


	}



	private class Nub extends View {
		private Paint paint = new Paint();
		private Path path = new Path();

		public Nub(Context context) {
			super(context);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);



			// The upward triangle has its apex at (10,0) and its base along y=15; the other path
			// starts at the origin, runs to (20,0) and then down to (10,15), pointing down.
			if (below)
			{
				path.moveTo(10, 0);
				path.lineTo(20, 15);
				path.lineTo(0, 15);
				path.close();
			}

			else
			{
				path.lineTo(20, 0);
				path.lineTo(10, 15);
				path.close();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A fixed 20x15 pixel size that matches the path's extents, whatever the parent
			// offers.
			setMeasuredDimension(20, 15);

		}


		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
			super.onDraw(canvas);
		}
	}
	public void transitionIn() {
		// The pivot is the horizontal center of the bottom edge, so the callout grows from where a
		// downward nub points; the overshoot briefly takes it past full size.
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnim.setInterpolator(new OvershootInterpolator(1.2f));
		scaleAnim.setDuration(250);

		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(200);

		// Passing false lets each animation keep its own interpolator, so only the scale
		// overshoots.
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(alphaAnim);

		this.startAnimation(animSet);
	}
	/**
	 * These initializers run before the constructor body, so the constructor's assignments are
	 * what remain.
	 */
	String title = "";
	String subtitle = "";
}
