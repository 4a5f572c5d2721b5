/*
 * Plain data holder for one airline, with no behaviour.
 */
package gr.ixnoria.vivagr;

public class AirlineVendor {
	public long id;
	public String code;
	public String name; 
	public String shortname;
	public int staralliance;
	public String countrycode;
}
