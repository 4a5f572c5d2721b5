/*
 * Stand-in for TileView 1.x (com.qozix.tileview.TileView), which no package registry serves.
 * A pannable plan of setSize's width and height, drawn at setScale's scale from the downsample
 * image of its detail level, as its BitmapDecoder decodes it (the plan is not cut into tiles).
 * Markers and callouts are child views pinned to plan coordinates, shifted by their anchors
 * (fractions of their own size). Dragging pans the plan.
 */
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qozix.tileview.graphics.BitmapDecoder;

/**
 * Draws one bitmap, decoded on the first draw from the last downsample name and stretched to the
 * size times the scale. Child views sit at scaled plan points, offset by anchor fractions of their
 * own size. Dragging moves the stored centre, and the scroll follows it, clamped to the plan.
 */
public class TileView extends ViewGroup {

	private int baseWidth, baseHeight;
	private double scale = 1;
	private double centerX, centerY;
	private BitmapDecoder decoder;
	private String downsample;
	private Bitmap plan;
	private float lastX, lastY;

	public TileView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
		requestLayout();
	}

	public void setDecoder(BitmapDecoder decoder) {
		this.decoder = decoder;
		plan = null;
		invalidate();
	}

	/**
	 * Only the downsample is kept, and it replaces any earlier one. detailScale and pattern are
	 * ignored, so no tiles are drawn for the level, unlike TileView, which keeps every level it is
	 * given.
	 */
	public void addDetailLevel(float detailScale, String pattern, String downsample) {
		this.downsample = downsample;
		plan = null;
		invalidate();
	}

	public void setScale(double scale) {
		this.scale = scale;
		requestLayout();
		invalidate();
	}

	public void moveToAndCenter(double x, double y) {
		centerX = x;
		centerY = y;
		requestLayout();
	}

	/**
	 * This jumps straight to the point, whereas TileView slides there with an animation.
	 */
	public void slideToAndCenter(double x, double y) {
		moveToAndCenter(x, y);
	}

	public void addMarker(View view, double x, double y, float anchorX, float anchorY) {
		addView(view, new Pin(x, y, anchorX, anchorY));
	}

	public void addCallout(View view, double x, double y, float anchorX, float anchorY) {
		addView(view, new Pin(x, y, anchorX, anchorY));
	}

	public void removeCallout(View view) {
		removeView(view);
	}

	public void pause() {
	}

	public void resume() {
		invalidate();
	}

	public void destroy() {
		removeAllViews();
		plan = null;
		decoder = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		setMeasuredDimension(fill(widthMeasureSpec, (int) (baseWidth * scale)),
				fill(heightMeasureSpec, (int) (baseHeight * scale)));
	}

	private static int fill(int spec, int content) {
		return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? content : MeasureSpec.getSize(spec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Pin pin = (Pin) child.getLayoutParams();
			int left = (int) (pin.x * scale + pin.anchorX * child.getMeasuredWidth());
			int top = (int) (pin.y * scale + pin.anchorY * child.getMeasuredHeight());
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		scrollToCenter();
	}

	private void scrollToCenter() {
		int maxX = Math.max(0, (int) (baseWidth * scale) - getWidth());
		int maxY = Math.max(0, (int) (baseHeight * scale) - getHeight());
		int x = (int) (centerX * scale) - getWidth() / 2;
		int y = (int) (centerY * scale) - getHeight() / 2;
		scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (plan == null && decoder != null && downsample != null)
			plan = decoder.decode(downsample, getContext());
		if (plan != null)
			canvas.drawBitmap(plan, null, new Rect(0, 0, (int) (baseWidth * scale), (int) (baseHeight * scale)), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 0) {
			centerX -= (event.getX() - lastX) / scale;
			centerY -= (event.getY() - lastY) / scale;
			scrollToCenter();
			centerX = (getScrollX() + getWidth() / 2) / scale;
			centerY = (getScrollY() + getHeight() / 2) / scale;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private static class Pin extends LayoutParams {
		final double x, y;
		final float anchorX, anchorY;

		Pin(double x, double y, float anchorX, float anchorY) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.x = x;
			this.y = y;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}
}
