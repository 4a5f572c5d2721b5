/*
 * Registration stages in order, each with a fixed index from 0 to 3.
 */
package gr.ixnoria.vivagr;

public enum RegistrationStatus {
	Unregistered(0), GotPhone(1),GotConfirmationCode(2),Registered(3);
	private int index;
	RegistrationStatus(int index) {
		this.index = index;
	}
	public int index() {
		return index;
	}
	
	
}
