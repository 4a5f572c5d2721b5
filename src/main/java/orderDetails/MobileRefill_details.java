/*
 * Gson target for a mobile refill order: the company as a code and as text, the packet value, the
 * phone number, and the refill PIN with its phone number and SMS texts.
 */
package orderDetails;

import com.google.gson.annotations.SerializedName;

public class MobileRefill_details {
	@SerializedName("Company")
	public int Company;
	@SerializedName("PacketValue")
	public double PacketValue;
	@SerializedName("PhoneNumber")
	public String PhoneNumber;
	@SerializedName("RefillPin")
	public String RefillPin;
	@SerializedName("RefillPinPhoneNumber")
	public String RefillPinPhoneNumber;
	@SerializedName("RefillPinSMS")
	public String RefillPinSMS;
	@SerializedName("SendToFriendSMS")
	public String SendToFriendSMS;
	@SerializedName("sCompany")
	public String sCompany;
}
