/*
 * Holds the readable details of a mobile top-up order. These are the company as both a number and
 * a string, the packet value, the phone number, and the refill PIN with its phone number and SMS
 * texts.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

public class FeedTopUpHumanReadableInfo {


	@SerializedName("Company")
	public int Company;
	@SerializedName("sCompany")
	public String sCompany;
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

}
