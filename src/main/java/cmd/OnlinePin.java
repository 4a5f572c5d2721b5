/*
 * Wraps a caller's byte array as the body of a frame with header 0xDE 0xD6 0x01 0x00, built in the
 * constructor.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class OnlinePin extends Command {

	public OnlinePin(byte[] dataField) {
		prologue = new Prologue();
		header = new Header((byte) 0xDE, (byte) 0xD6, (byte) 0x01, (byte) 0x00);
		body = new Body(ByteArrayToByteArrayList(dataField));
		informationField = new InformationField(header, body);
		epilogue = new Epilogue();
		Build();

	}
	
	/**
	 * Copies the bytes in order into a boxed list; an empty array gives an empty body and null
	 * throws.
	 */
	public ArrayList<Byte> ByteArrayToByteArrayList(byte[] array){
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i=0; i<array.length; i++){
			byteArray.add(array[i]);
		}
		
		return byteArray;
	}
}
