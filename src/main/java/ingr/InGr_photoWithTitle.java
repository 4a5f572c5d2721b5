/*
 * Pairs an in-memory bitmap with its title; it carries no Gson mapping.
 */
package ingr;

import android.graphics.Bitmap;

public class InGr_photoWithTitle {
	public Bitmap photo;
	public String title;
}
