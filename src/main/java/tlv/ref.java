/*
 * Mutable int holder that lets TLV parsing share one offset across calls.
 */
package tlv;

public class ref
{
	public int offset;
}
