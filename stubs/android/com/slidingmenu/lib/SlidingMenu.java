/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no package registry
 * serves under this package. attachToActivity lays it over the activity's content frame, so
 * findViewById finds the views of both menus. Showing a menu lays it over the content (leaving
 * the behind offset uncovered and dimmed by the fade degree); a tap on that uncovered strip or
 * showContent hides it again. There is no sliding animation or swipe gesture.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private OnOpenedListener openedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		menu = new FrameLayout(activity);
		secondaryMenu = new FrameLayout(activity);
		menu.setClickable(true);
		secondaryMenu.setClickable(true);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showContent();
			}
		});
		showContent();
	}

	// Only the left-and-right mode is used; both menus are always available.
	public void setMode(int mode) {
	}

	// Menus open through toggle and show* only: there is no swipe to open them.
	public void setTouchModeAbove(int mode) {
	}

	// The menus lie over the content, so no edge shadow is drawn.
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setBehindOffset(int offset) {
		((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu.removeAllViews();
		secondaryMenu.addView(view);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return isMenuShowing() && secondaryMenu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			show(menu, secondaryMenu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, menu);
	}

	public void showSecondaryMenu(boolean animate) {
		showSecondaryMenu();
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
		setVisibility(GONE);
	}

	private void show(View shown, View hidden) {
		boolean opening = !isMenuShowing() || shown.getVisibility() != VISIBLE;
		hidden.setVisibility(GONE);
		shown.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
		bringToFront();
		if (opening && openedListener != null)
			openedListener.onOpened();
	}
}
