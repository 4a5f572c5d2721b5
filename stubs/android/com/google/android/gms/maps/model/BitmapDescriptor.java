/*
 * Stand-in for Google Maps' marker image (com.google.android.gms.maps.model.BitmapDescriptor):
 * a bitmap, or a drawable resource decoded when the marker is first drawn.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resourceId != 0)
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		return bitmap;
	}
}
