/*
 * Draws a grey track, a coloured span between two whole values and a thumb at each end, and turns
 * touches into new values. A touch-down picks a thumb into pressedThumb, and each later move or
 * release passes through trackTouch. trackTouch maps the x position to a value, clamps it against
 * the other thumb, redraws and notifies the listener. selectedMin and selectedMax are the shared
 * state that onDraw maps back to x positions.
 */
package gr.ixnoria.vivagr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb slider over whole values from an absolute minimum to an absolute maximum (e.g. the
 * hours 0 to 24). Both thumbs start at the ends. Dragging a thumb moves the nearer one, never
 * past the other, and reports the range to the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Called with the current range whenever a thumb moves to a new whole value.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Read only for its runtime type in toValueType; absMin and absMax hold the bounds as doubles
	 * for the screen mapping.
	 */
	private final T absoluteMinValue;
	private final double absMin;
	private final double absMax;

	/**
	 * Whole values that start at the rounded bounds; trackTouch keeps selectedMin no greater than
	 * selectedMax.
	 */
	private long selectedMin;
	private long selectedMax;

	/**
	 * 0 none, 1 the minimum thumb, 2 the maximum thumb.
	 */
	private int pressedThumb = 0;

	private OnRangeSeekBarChangeListener<T> listener;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final float thumbRadius;
	private final float lineHeight;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absMin = absoluteMinValue.doubleValue();
		absMax = absoluteMaxValue.doubleValue();
		selectedMin = Math.round(absMin);
		selectedMax = Math.round(absMax);

		// Sizes are in dp scaled to pixels, e.g. density 2 gives a 24 px thumb radius and an 8 px
		// line.
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 4 * density;

		linePaint.setColor(Color.LTGRAY);
		rangePaint.setColor(context.getResources().getColor(R.color.a_darkBlue));
		thumbPaint.setColor(context.getResources().getColor(R.color.a_darkBlue));

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 px is only the fallback width when the parent sets no width.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// Tall enough for one thumb diameter plus padding, reduced to the parent's limit when it
		// gives one.
		int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		// The track is inset by the thumb radius, so a thumb at either end is drawn in full.
		float left = thumbRadius + getPaddingLeft();
		float right = getWidth() - thumbRadius - getPaddingRight();

		canvas.drawRect(left, cy - lineHeight / 2, right, cy + lineHeight / 2, linePaint);

		float minX = valueToScreen(selectedMin);
		float maxX = valueToScreen(selectedMax);
		canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, rangePaint);

		canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
		canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			// The nearer thumb is taken; when both sit on the same spot, the side of the touch
			// decides.
			float dMin = Math.abs(x - valueToScreen(selectedMin));
			float dMax = Math.abs(x - valueToScreen(selectedMax));
			// When both thumbs overlap, a touch left of them takes the minimum thumb and any other
			// touch takes the maximum one.
			if (dMin < dMax || (dMin == dMax && x < valueToScreen(selectedMin)))
				pressedThumb = 1;
			else
				pressedThumb = 2;
			setPressed(true);
			// Keeps a scrolling parent from taking over the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			trackTouch(x);
			return true;

		case MotionEvent.ACTION_MOVE:
			// Moves that follow a cancel or arrive with no thumb pressed are ignored.
			if (pressedThumb != 0)
				trackTouch(event.getX());
			return true;

		case MotionEvent.ACTION_UP:
			if (pressedThumb != 0)
				trackTouch(event.getX());
			pressedThumb = 0;
			setPressed(false);
			return true;

		case MotionEvent.ACTION_CANCEL:
			pressedThumb = 0;
			setPressed(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouch(float x) {
		// E.g. with the track from 24 to 224 px over 0 to 24, x = 124 gives 100 / 200 × 24 = 12.
		long value = Math.round(screenToValue(x));
		long oldMin = selectedMin;
		long oldMax = selectedMax;

		// The pressed thumb stops at the other one's value, so the range can shrink to a single
		// value but never turns over.
		if (pressedThumb == 1)
			selectedMin = Math.min(value, selectedMax);
		else if (pressedThumb == 2)
			selectedMax = Math.max(value, selectedMin);

		// The listener fires only when a value actually changes, not on every move event.
		if (oldMin != selectedMin || oldMax != selectedMax) {
			invalidate();
			if (listener != null)
				listener.onRangeSeekBarValuesChanged(this, toValueType(selectedMin), toValueType(selectedMax));
		}
	}

	private float valueToScreen(double value) {
		float left = thumbRadius + getPaddingLeft();
		float right = getWidth() - thumbRadius - getPaddingRight();
		// Equal bounds would divide by zero, so both thumbs sit at the left end.
		if (absMax == absMin)
			return left;
		return (float) (left + (value - absMin) / (absMax - absMin) * (right - left));
	}

	private double screenToValue(float x) {
		float left = thumbRadius + getPaddingLeft();
		float right = getWidth() - thumbRadius - getPaddingRight();
		// Before layout the width can leave no track, so the minimum is returned.
		if (right <= left)
			return absMin;
		double v = absMin + (x - left) / (right - left) * (absMax - absMin);
		return Math.max(absMin, Math.min(absMax, v));
	}

	/**
	 * Converts a whole value back to the number type of the absolute bounds.
	 */
	@SuppressWarnings("unchecked")
	private T toValueType(long value) {
		Number n;
		// The long is boxed as the same class as the bounds, so the unchecked cast to T matches;
		// float and double types get the whole number.
		if (absoluteMinValue instanceof Long)
			n = Long.valueOf(value);
		else if (absoluteMinValue instanceof Integer)
			n = Integer.valueOf((int) value);
		else if (absoluteMinValue instanceof Short)
			n = Short.valueOf((short) value);
		else if (absoluteMinValue instanceof Byte)
			n = Byte.valueOf((byte) value);
		else if (absoluteMinValue instanceof Float)
			n = Float.valueOf(value);
		else
			n = Double.valueOf(value);
		return (T) n;
	}
}
