/*
 * Plain data holder for one tip entry's category, fare, time, title and description.
 */
package dorneVel;

public class DefaultTipInfoObj
{
	public int category ;
	public double TotalFare ;
	public long Date ;
	public String smallDescription ;
	public String Title ;
	
}
