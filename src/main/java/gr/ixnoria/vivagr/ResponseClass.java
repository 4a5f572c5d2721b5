/*
 * Gson target for a reply that holds a Response string and a Result error object.
 */
package gr.ixnoria.vivagr;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class ResponseClass {
	@SerializedName("Response")
	public String Response;
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
