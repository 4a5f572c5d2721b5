/*
 * Wraps a caller-supplied byte array as the body of a frame with header 0xDE 0xD2 0x00 0x00 and
 * builds it in the constructor.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class ContinueTransaction extends Command {

	public ContinueTransaction(byte[] dataField) {
		prologue = new Prologue();
		header = new Header((byte) 0xDE, (byte) 0xD2, (byte) 0x00, (byte) 0x00);
		body = new Body(ByteArrayToByteArrayList(dataField));
		informationField = new InformationField(header, body);
		epilogue = new Epilogue();
		Build();

	}
	
	/**
	 * Boxes each byte in order; an empty array gives an empty body and a null array throws.
	 */
	public ArrayList<Byte> ByteArrayToByteArrayList(byte[] array){
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i=0; i<array.length; i++){
			byteArray.add(array[i]);
		}
		
		return byteArray;
	}
}
