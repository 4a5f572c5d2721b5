/*
 * Gson reply that lists InjectionObj entries under FileList together with the result object. Gson
 * leaves the list null when the key is missing.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class InjectionResponse {

	@SerializedName("FileList")
	public ArrayList<InjectionObj> FileList;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
}
