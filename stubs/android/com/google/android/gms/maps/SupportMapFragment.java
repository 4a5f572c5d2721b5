/*
 * Stand-in for Google Maps' fragment (com.google.android.gms.maps.SupportMapFragment), a support
 * library fragment whose view shows its GoogleMap: the map's polylines and markers on a plain
 * background. Dragging pans the camera; a tap on a marker goes to the map's marker listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/**
	 * Options are ignored; Google Maps applies them to the new fragment's map.
	 */
	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		return new SupportMapFragment();
	}

	/**
	 * Gives the map at once, even before any view exists; Google Maps' fragment has no getMap and
	 * offers getMapAsync.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapSurface view = new MapSurface(inflater.getContext(), map);
		map.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	/**
	 * No tiles, info windows, zoom gestures or controls are drawn or handled, unlike the Google
	 * Maps view.
	 */
	static class MapSurface extends View {
		private final GoogleMap map;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int touchSlop;
		private float downX, downY, lastX, lastY;
		private boolean dragging;

		MapSurface(Context context, GoogleMap map) {
			super(context);
			this.map = map;
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
		}

		private float screenX(LatLng p) {
			double d = Projection.x(p.longitude) - Projection.x(map.getCameraPosition().target.longitude);
			return (float) (d * map.worldSize() + getWidth() / 2.0);
		}

		private float screenY(LatLng p) {
			double d = Projection.y(p.latitude) - Projection.y(map.getCameraPosition().target.latitude);
			return (float) (d * map.worldSize() + getHeight() / 2.0);
		}

		/** Where a marker is drawn: its image with the bottom centre on its point. */
		private RectF bounds(Marker m) {
			float x = screenX(m.getPosition()), y = screenY(m.getPosition());
			Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
			// An icon-less marker is a red circle 24 dp wide, not Google Maps' default pin.
			float w = icon != null ? icon.getWidth() : 24 * getResources().getDisplayMetrics().density;
			float h = icon != null ? icon.getHeight() : w;
			return new RectF(x - w / 2, y - h, x + w / 2, y);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (PolylineOptions line : map.polylines) {
				paint.setColor(line.getColor());
				paint.setStrokeWidth(line.getWidth());
				List<LatLng> points = line.getPoints();
				for (int i = 1; i < points.size(); i++)
					canvas.drawLine(screenX(points.get(i - 1)), screenY(points.get(i - 1)), screenX(points.get(i)),
							screenY(points.get(i)), paint);
			}
			paint.setColor(Color.RED);
			for (Marker m : map.markers) {
				if (!m.isVisible() || m.getPosition() == null)
					continue;
				RectF r = bounds(m);
				Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
				if (icon != null)
					canvas.drawBitmap(icon, r.left, r.top, null);
				else
					canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
					dragging = true;
				if (dragging) {
					CameraPosition c = map.getCameraPosition();
					double world = map.worldSize();
					double x = Projection.x(c.target.longitude) - (event.getX() - lastX) / world;
					double y = Projection.y(c.target.latitude) - (event.getY() - lastY) / world;
					map.setCamera(new CameraPosition(new LatLng(Projection.lat(y), Projection.lng(x - Math.floor(x))), c.zoom));
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					map.cameraChanged();
				} else {
					List<Marker> markers = new ArrayList<Marker>(map.markers);
					for (int i = markers.size() - 1; i >= 0; i--) {
						Marker m = markers.get(i);
						if (m.isVisible() && m.getPosition() != null && bounds(m).contains(event.getX(), event.getY())) {
							map.markerTapped(m);
							break;
						}
					}
				}
				break;
			}
			return true;
		}
	}
}
