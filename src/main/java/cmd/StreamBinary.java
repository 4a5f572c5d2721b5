/*
 * Builds a command with header 0x00, 0xD7, the checksum flag as third byte and 0x03 as fourth,
 * with the raw bytes as body, before the inherited Build() runs.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class StreamBinary extends Command {
	
	/**
	 * Values for the header's third byte, passed in as md5.
	 */
	public class P1 {
		public static final byte NO_MD5SUM = 0x00;
		public static final byte MD5SUM = 0x01;
	}

	
	public StreamBinary(byte md5, byte[] dataField) {
		
		prologue = new Prologue();
		
		header = new Header((byte)0x00, (byte)0xD7, md5, (byte)0x03);//00 D7 01 03
		
		body = new Body(ByteArrayToByteArrayList(dataField));
		
		informationField = new InformationField(header, body);
		
		epilogue= new Epilogue();
		
		Build();
		
	}
	
	public ArrayList<Byte> ByteArrayToByteArrayList(byte[] array) {
		
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i = 0; i < array.length; i++) {
			
			byteArray.add(array[i]);
			
		}
		
		return byteArray;
		
	}
	
}
