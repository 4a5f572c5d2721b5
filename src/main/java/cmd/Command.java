/*
 * Holds a command frame as a byte list. Subclass constructors set the parts and call Build, which
 * appends the prologue and then the information field, writes the field length at index 2, and
 * finally appends the LRC that Epilogue computes over everything before it.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public abstract class Command {
	public Prologue prologue;
	public Header header;
	public Body body;
	public InformationField informationField;
	public Epilogue epilogue;
	public ArrayList<Byte> message = new ArrayList<Byte>();
	
	public void Build(){
		message.addAll(prologue.toArrayList());
		message.addAll(informationField.toArrayList());
		// The length is cast to a byte, so a field longer than 255 bytes keeps only its low 8
		// bits.
		message.set(2, (byte)informationField.getArrayLen());
		message.add(epilogue.CalculateLRC(message));
		
	}
	
	/**
	 * Unboxes message, in order, into a new primitive array of the same length.
	 */
	public byte[] toByteArray(){
		byte[] barray = new byte[this.message.size()];
		for (int index=0; index<barray.length; index++){
			barray[index] = this.message.get(index).byteValue();
		}
		return barray;
	}
	
}
