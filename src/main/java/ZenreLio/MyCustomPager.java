/*
 * A ViewPager whose swiping can be switched off. While disableSwipe is true, both touch handlers
 * return false, so the pager neither intercepts gestures from its children nor pages on drag.
 */
package ZenreLio;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCustomPager extends ViewPager {

    public boolean disableSwipe = false;

    public MyCustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (disableSwipe) ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (disableSwipe) ? false : super.onInterceptTouchEvent(event);
    }

    /**
     * Same effect as writing the public field; it applies from the next touch event.
     */
    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

}
