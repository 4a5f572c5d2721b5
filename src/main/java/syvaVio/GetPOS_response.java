/*
 * Gson-mapped reply holding the list of points of sale under "POSs" and a result object under
 * "Result".
 */
package syvaVio;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GetPOS_response {
	@SerializedName("POSs")
	public ArrayList<POS_obj> POSs;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	public GetPOS_response() {
		
	}
}
