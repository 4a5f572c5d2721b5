/*
 * Holds one airport's codes, names, coordinates and ids, and compareTo orders airports by the
 * transient score, highest first.
 */
package gr.ixnoria.vivagr;

public class AirPortObj implements Comparable<AirPortObj> {
	public String airportCode;
	
	public String airportName;
	public double glong;
	public double glat;
	
	public String fullnamegr;
	
	public String fullnameen;
	
	public long airportid;
	
	public long cityId;
	
	public long countryid;
	
	transient double score = 0;

	@Override
	public int compareTo(AirPortObj another) {
		return new Double(another.score).compareTo(score);
	}
}
