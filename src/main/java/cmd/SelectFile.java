/*
 * Builds a command whose header holds 0x00, 0xA4, the given mode and 0x00, with the data string as
 * its body; every part is assigned before the inherited Build() runs.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class SelectFile extends Command {
	
	public class P1 {
		public static final byte APPEND_MODE = 0;
		public static final byte TRUNCATE_MODE = 1;
	}

	
	public SelectFile(byte mode, String dataField) {
		
		prologue = new Prologue();
		
		header = new Header((byte)0x00, (byte)0xA4, mode, (byte)0x00);
		
		body = new Body(stringToByteArray(dataField));
		
		informationField = new InformationField(header, body);
		
		epilogue= new Epilogue();
		
		Build();
		
	}
	
	/**
	 * Each cast keeps only a char's low 8 bits, so 'A' stays 65, while U+0141 becomes 0x41.
	 */
	public ArrayList<Byte> stringToByteArray(String s) {
		
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i = 0; i < s.length(); i++) {
			
			byteArray.add((byte)s.charAt(i));
			
		}
		
		return byteArray;
		
	}
	
}
