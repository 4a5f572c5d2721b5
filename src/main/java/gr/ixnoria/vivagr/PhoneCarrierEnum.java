/*
 * Enumerates phone carriers, each carrying a fixed integer index, with Error at 0.
 */
package gr.ixnoria.vivagr;

public enum PhoneCarrierEnum {
	Error(0), Cosmote(1), Vodafone(2), Wind(3), Q(4);
	private int index;

	private PhoneCarrierEnum(int index) {
		this.index = index;
	}

	public int index() {
		return index;
	}
}
