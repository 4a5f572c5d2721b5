/*
 * Holds the readable trip points of a taxi order, From and To, plus the LRendezVous time as a
 * long.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import welbeRix.TaxiPointFSQ;

public class FeedTaxiHumanReadableInfo {

	@SerializedName("From")
	public TaxiPointFSQ From;
	@SerializedName("To")
	public TaxiPointFSQ To;
	@SerializedName("LRendezVous")
	public long LRendezVous;
	
	
}
