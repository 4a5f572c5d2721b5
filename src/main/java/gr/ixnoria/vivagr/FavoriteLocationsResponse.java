/*
 * Gson model of a favourite-locations reply: an array of TaxiPointFSQ entries and an
 * ErrorsResultObj result.
 */
package gr.ixnoria.vivagr;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import welbeRix.TaxiPointFSQ;

public class FavoriteLocationsResponse {
	
	@SerializedName("FavoriteLocations")
	public TaxiPointFSQ[] FavoriteLocations;
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
