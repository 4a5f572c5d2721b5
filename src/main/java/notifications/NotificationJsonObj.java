/*
 * Gson target for a notification payload whose alert, item and type all arrive as plain strings.
 */
package notifications;

import com.google.gson.annotations.SerializedName;

public class NotificationJsonObj {

	@SerializedName("alert")
	public String alert;

	@SerializedName("item")
	public String item;

	@SerializedName("type")
	public String type;
}
