/*
 * Plain holder for one list row, without Gson annotations: an icon Bitmap, title, desc and
 * distance strings, and a favoriteId, all set only through the constructor.
 */
package welbeRix;

import android.graphics.Bitmap;

public class TaxiListItem{
	
    public Bitmap icon;
    public String title;
	public String desc;
	public String distance;

	public long favoriteId;
	
	public TaxiListItem(Bitmap img,String title,String desc, String distance, long favoriteId) {
		this.icon = img;
		this.title = title;
        this.desc = desc;
		this.distance = distance;
		this.favoriteId = favoriteId;
    }

}
