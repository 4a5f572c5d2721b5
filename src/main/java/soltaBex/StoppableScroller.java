/*
 * A ScrollView whose touch scrolling can be switched off at runtime. setScrollEnabled(false) makes
 * both touch hooks return false instead of delegating, so the view neither intercepts drags nor
 * scrolls. Scrolling from code is not affected.
 */
package soltaBex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoppableScroller extends ScrollView {
   
   public StoppableScroller(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public StoppableScroller(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public StoppableScroller(Context context) {
      super(context);
   }
   
   public void setScrollEnabled(boolean status) {
      mDisableScrolling = !status;
   }
   
   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // Returning false only stops interception. A drag that no child consumes reaches
      // onTouchEvent, which refuses it too.
      return mDisableScrolling ? false : super.onInterceptTouchEvent(event);
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return mDisableScrolling ? false : super.onTouchEvent(event);
   }
   
   /**
    * Starts false, so scrolling works until setScrollEnabled(false) is called.
    */
   private boolean mDisableScrolling = false;
}
