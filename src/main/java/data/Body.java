/*
 * Wraps the payload bytes of a command and reports their count as the Lc byte.
 */
package data;

import java.util.ArrayList;

public class Body extends Data {

	private byte Lc;
	private ArrayList<Byte> body = new ArrayList<Byte>();

	public Body(ArrayList<Byte> body) {
		// Copies the caller's list, so later changes to that list do not reach this body.
		this.body = new ArrayList<Byte>(body);
	}
	



	public ArrayList<Byte> toArrayList() {
		arraylist.addAll(this.body);
		return arraylist;

	}

	public ArrayList<Byte> getBody() {
		return body;
	}

	public void setBody(ArrayList<Byte> body) {
		this.body = body;
	}

	public byte getLc() {
		// Lc counts the inherited list that toArrayList fills, so it reads 0 before that call;
		// counts over 127 wrap negative in the byte cast.
		this.Lc = (byte) arraylist.size();
		return Lc;
	}
	
	public void setLc(byte lc) {
		this.Lc = lc;
	}


}
