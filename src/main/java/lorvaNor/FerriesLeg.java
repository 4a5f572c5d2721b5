/*
 * One search leg between an origin region id and a destination region id. Departure and return
 * dates are held both as strings and as epoch seconds, and longDateToString and stringDateToLong
 * copy one form into the other.
 */
package lorvaNor;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FerriesLeg {
	@SerializedName("DepartureDate")
	public String DepartureDate;
	@SerializedName("LDepartureDate")
	public long LDepartureDate;
	@SerializedName("DestinationRegionId")
	public long DestinationRegionId;
	@SerializedName("OriginRegionId")
	public long OriginRegionId;
	@SerializedName("ReturnDate")
	public String ReturnDate;
	@SerializedName("LReturnDate")
	public long LReturnDate;
	
	
	public void longDateToString() {
		// A zero seconds value counts as unset and leaves its string unchanged. Nonzero values are
		// scaled by 1000 to the milliseconds Date needs.
		if(LDepartureDate != 0) {
			DepartureDate = StaticValues.StringFromDate(new Date(LDepartureDate*1000));
		}
		if(LReturnDate != 0) {
			ReturnDate = StaticValues.StringFromDate(new Date(LReturnDate*1000));
		}
	}
	
	public void stringDateToLong() {
		// Fills each epoch-seconds field still 0 from its "/Date(ms+zone)/" string, so values the
		// server already sent in seconds are kept.
		if(LDepartureDate == 0 && DepartureDate != null && !DepartureDate.equals("")) {
			// dateFromString must return a Date for any non-empty string here, since getTime is
			// called on its result directly.
			LDepartureDate = StaticValues.dateFromString(DepartureDate).getTime()/1000;
		}
		if(LReturnDate == 0 && ReturnDate != null && !ReturnDate.equals("")) {
			LReturnDate = StaticValues.dateFromString(ReturnDate).getTime()/1000;
		}
	}
	
}
