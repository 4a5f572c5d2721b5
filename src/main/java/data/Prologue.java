/*
 * Holds the NAD, PCB and LEN bytes and serialises them in that order. NAD defaults to PED (0x01),
 * and PCB and LEN default to 0x00.
 */
package data;

import java.util.ArrayList;

public class Prologue extends Data{

	private byte NAD;
	private byte PCB;
	private byte LEN;
	
	private static final byte UNUSED    =	(byte) 0x00;
	private static final byte PED       =	(byte) 0x01;
	
	public Prologue(){
		this.setNad(PED);	
		this.setPcb(UNUSED);
		this.setLen(UNUSED);
	}

	public ArrayList<Byte> toArrayList() {
		
	// A fresh list on each call keeps repeated serialisation at exactly three bytes instead of
	// appending to earlier output.
	this.arraylist = new ArrayList<Byte>();
		
		this.arraylist.add(this.NAD);
		this.arraylist.add(this.PCB);
		this.arraylist.add(this.LEN);
		
		return arraylist;		
	}
	
	public byte getNad() {
		return NAD;
	}
	public void setNad(byte nAD) {
		NAD = nAD;
	}
	public byte getPcb() {
		return PCB;
	}
	public void setPcb(byte pCB) {
		PCB = pCB;
	}
	public byte getLen() {
		return LEN;
	}
	public void setLen(byte lEN) {
		LEN = lEN;
	}

	

	
}
