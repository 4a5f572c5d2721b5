/*
 * Gson shape of a photo list reply: the photos plus a result object.
 */
package ingr;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class InGr_photoResponse {

	@SerializedName("Photos")
	public ArrayList<InGr_photo> Photos;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
}
