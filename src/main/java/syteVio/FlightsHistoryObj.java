/*
 * Plain holder: two airports, a one-way flag and two long timestamps.
 */
package syteVio;

import gr.ixnoria.vivagr.AirPortObj;

public class FlightsHistoryObj
{
  public AirPortObj fromAirport;
  public AirPortObj toAirport;
  public boolean oneWay;
  public long depDtm;
  public long retDtm;
}
