/*
 * A coloured text widget on a feed item; fixEnums turns its Gson-filled type code into the enum,
 * or into null.
 */
package dormeLio;

import com.google.gson.annotations.SerializedName;

public class ItemWidget {

	@SerializedName("ItemWidgetType")
	public int ItemWidgetTypeInt;
	public ItemWidgetType ItemWidgetTypeE;
	public String Text;
	public String Color;

	public void fixEnums() {
		ItemWidgetTypeE = ItemWidgetType.toItemWidgetType(ItemWidgetTypeInt);
	}

}
