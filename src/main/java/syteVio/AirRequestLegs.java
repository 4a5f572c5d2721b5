package syteVio;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AirRequestLegs {
	
	@SerializedName("Origin")
	public String Origin;
	
	@SerializedName("Destination")
	public String Destination;
	
	//[CabinClass] 1=economy, 2=premium economy, 3=business, 4=firstclass
	@SerializedName("CabinClass")
	public Integer CabinClass;
	
	@SerializedName("DepartureDate")
	public String DepartureDate;
	
	@SerializedName("ReturnDate")
	public String ReturnDate;
	
	@SerializedName("LDepartureDate")
	public long LDepartureDate;
	
	@SerializedName("LReturnDate")
	public long LReturnDate;
	
	// the long dates are in seconds
	public void longDateToString() {
		// Zero means unset, and the matching string is then left unchanged. The seconds are
		// multiplied by 1000 in long arithmetic because Date takes milliseconds.
		if (LDepartureDate != 0)	
			DepartureDate = StaticValues.StringFromDate(new Date(LDepartureDate*1000));
		
		if (LReturnDate != 0)
			ReturnDate = StaticValues.StringFromDate(new Date(LReturnDate*1000));
	}
	
	public void stringDateToLong() {
		// Fills each epoch-seconds field still 0 from its "/Date(ms+zone)/" string, so values the
		// server already sent in seconds are kept.
		if(LDepartureDate == 0 && DepartureDate != null && !DepartureDate.equals("")) {
			LDepartureDate = StaticValues.dateFromString(DepartureDate).getTime()/1000;
		}
		if(LReturnDate == 0 && ReturnDate != null && !ReturnDate.equals("")) {
			LReturnDate = StaticValues.dateFromString(ReturnDate).getTime()/1000;
		}
	}
}
