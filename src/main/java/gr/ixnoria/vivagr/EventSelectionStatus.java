/*
 * Four ordered selection steps, each carrying a fixed index from 0 to 3 that index() returns.
 */
package gr.ixnoria.vivagr;

public enum EventSelectionStatus {
	PlaySelected(0), EventSelected(1), SeatsSelected(2), Confirmed(3);

	private int index;

	private EventSelectionStatus(int index) {
		this.index = index;
	}

	public int index() {
		return index;
	}
}
