/*
 * Describes one action of a feed item; Gson fills the integer codes, and fixEnums then derives the
 * enum fields from them.
 */
package dormeLio;

import com.google.gson.annotations.SerializedName;

public class ItemAction {

	@SerializedName("ItemActionType")
	public int ItemActionTypeInt;
	public ActionType ItemActionTypeE;
	public String Text;
	public String Details;
	@SerializedName("Position")
	public int PositionInt;
	public ItemPosition PositionE;

	/**
	 * An unlisted code leaves that enum field null.
	 */
	public void fixEnums() {
		ItemActionTypeE = ActionType.toActionType(ItemActionTypeInt);
		PositionE = ItemPosition.toItemPosition(PositionInt);
	}

}
