/*
 * Builds a command with header bytes 0xDE, 0xD1, 0x00, 0x00 and the given raw bytes as its body,
 * assigning each part before the inherited Build() runs.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class StartTransaction extends Command {

	public StartTransaction(byte[] dataField) {
		
		prologue = new Prologue();
		
		header = new Header((byte)0xDE, (byte)0xD1, (byte)0x00, (byte)0x00);
		
		body = new Body(ByteArrayToByteArrayList(dataField));
		
		informationField = new InformationField(header, body);
		
		epilogue= new Epilogue();
		
		Build();
		
	}
	
	/**
	 * Copies the array element by element into a boxed list; an empty array gives an empty list.
	 */
	public ArrayList<Byte> ByteArrayToByteArrayList(byte[] array) {
		
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i = 0; i < array.length; i++) {
			
			byteArray.add(array[i]);
			
		}
		
		return byteArray;
		
	}
	
}
