/*
 * Holds a mutable pair of double coordinates; clone returns an independent copy.
 */
package gr.ixnoria.vivagr;

public class XY {
	public double x;
	public double y;
	public XY clone(){
		XY tmp = new XY();
		tmp.x = x;
		tmp.y = y;
		return tmp;
	}
}
