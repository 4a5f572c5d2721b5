package syteVio;

public class AirVentorObj {

	public long id;
	public String name, shortName, code, countrycode;
	/**
	 * Stored as a plain int, so it is 0 when never assigned.
	 */
	public int starAlliance; // 1-SKY TERM, 2-ONE WORLD, 3-STAR ALIANCE
}
