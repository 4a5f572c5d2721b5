/*
 * Gson-mapped request for ferry availability for a company between two region ids. Each date is
 * carried both as a string and as epoch seconds, and the two methods copy one form into the other.
 */
package lorvaNor;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FerriesGetAvailabilityRequest {
	@SerializedName("CompanyCode")
	public String CompanyCode;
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
	
	// The L* values are in seconds
	public void longDateToString() {
		// Zero in an L field means unset, so only a nonzero value overwrites its string.
		// Multiplying by 1000 gives the milliseconds Date expects, e.g. 1,700,000,000 s becomes
		// 1,700,000,000,000 ms.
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
			// Dividing the millisecond time by 1000 drops any sub-second part, e.g. 1,500 ms gives
			// 1 s.
			LDepartureDate = StaticValues.dateFromString(DepartureDate).getTime()/1000;
		}
		if(LReturnDate == 0 && ReturnDate != null && !ReturnDate.equals("")) {
			LReturnDate = StaticValues.dateFromString(ReturnDate).getTime()/1000;
		}
	}
	
}
