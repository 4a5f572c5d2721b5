/*
 * Immutable-by-convention holder for a bottom button's title, icon and news type, all set once in
 * the constructor.
 */
package ingr;

import android.graphics.drawable.Drawable;

public class Ingr_bottom_button_obj {

	public String title;
	public Drawable icon;
	public Ingr_newsTypeEnum type;
	
	public Ingr_bottom_button_obj(String Title,Drawable Icon,Ingr_newsTypeEnum Type){
		title = Title;
		icon = Icon;
		type = Type;
	}
	
}
