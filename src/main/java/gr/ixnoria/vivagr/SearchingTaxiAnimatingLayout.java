/*
 * Builds a view in code that inflates the searching layout into itself and, on construction,
 * starts three loaded animations, one on each of its three images.
 */
package gr.ixnoria.vivagr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SearchingTaxiAnimatingLayout extends RelativeLayout {

	Context context;
	
	public SearchingTaxiAnimatingLayout(Context context) {

		super(context);
		this.context = context;
		
		// Everything is built here, so the animations begin as soon as the view is constructed,
		// before it is attached.
		this.initLayout();
	}

	public void initLayout() {
		
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as the root attaches the layout's children to this RelativeLayout, which is
		// why findViewById below finds the images.
		inflater.inflate(R.layout.searching_taxi_layout, this);
		
		ImageView feta1 = (ImageView)findViewById(R.id.feta1);
		ImageView feta2 = (ImageView)findViewById(R.id.feta2);
		ImageView feta3 = (ImageView)findViewById(R.id.feta3);
		
		Animation anim_feta1 = AnimationUtils.loadAnimation(context,R.anim.anim_feta1);
		Animation anim_feta2 = AnimationUtils.loadAnimation(context,R.anim.anim_feta2);
		Animation anim_feta3 = AnimationUtils.loadAnimation(context,R.anim.anim_feta3);
		
		feta1.startAnimation(anim_feta1);
		feta2.startAnimation(anim_feta2);
		feta3.startAnimation(anim_feta3);
		
	}
}
