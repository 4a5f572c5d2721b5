package let_it_snow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws a wrapped drawable moved by an animation: each draw applies the animation's transformation
 * at the current animation time, then draws the drawable.
 */
public class AnimateDrawable extends Drawable {

	private final Drawable mProxy;
	private final Animation mAnimation;
	private final Transformation mTransformation = new Transformation();

	public AnimateDrawable(Drawable target, Animation animation) {
		mProxy = target;
		mAnimation = animation;
	}

	@Override
	public void draw(Canvas canvas) {
		int sc = canvas.save();
		mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
		canvas.concat(mTransformation.getMatrix());
		mProxy.draw(canvas);
		canvas.restoreToCount(sc);
	}

	@Override
	public void setAlpha(int alpha) {
		mProxy.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mProxy.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return mProxy.getOpacity();
	}
}
