/*
 * Plain marker record holding an icon view, a title, x and y positions and an id.
 */
package uk.co.senab.photoview;

import android.widget.ImageView;

public class MyPhotoMarker {
	public ImageView icon;
	public String title;
	public long x_pos;
	public long y_pos;
	public long id;
	
	public MyPhotoMarker() {
		
	}
}
