package data;

import java.util.ArrayList;

/**
 * Command header: class, instruction and the two parameter bytes, in that order.
 */
public class Header extends Data {

	private byte CLA;
	private byte INS;
	private byte P1;
	private byte P2;

	public Header(byte cla, byte ins, byte p1, byte p2) {
		this.CLA = cla;
		this.INS = ins;
		this.P1 = p1;
		this.P2 = p2;
	}

	/**
	 * A fresh list on every call holding the four header bytes.
	 */
	public ArrayList<Byte> toArrayList() {
		this.arraylist = new ArrayList<Byte>();

		this.arraylist.add(this.CLA);
		this.arraylist.add(this.INS);
		this.arraylist.add(this.P1);
		this.arraylist.add(this.P2);

		return arraylist;
	}
}
