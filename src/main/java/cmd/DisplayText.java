/*
 * Prepares a frame with header 0xD2 0x01 and caller-chosen P1 and P2 around a text body, given as
 * a byte list, a String or a byte array. Unlike the other commands, these constructors never call
 * Build, so message stays empty until the caller invokes it.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class DisplayText extends Command {
	public DisplayText(byte p1Value, byte p2Value, ArrayList<Byte> dataField) {
		prologue = new Prologue();
		header = new Header((byte) 0xD2, (byte) 0x01, p1Value, p2Value);
		body = new Body(dataField);
		informationField = new InformationField(header, body);
		epilogue = new Epilogue();
	}
	
	public DisplayText(byte p1Value, byte p2Value, String dataField) {
		prologue = new Prologue();
		header = new Header((byte) 0xD2, (byte) 0x01, p1Value, p2Value);
		body = new Body(stringToByteArray(dataField));
		informationField = new InformationField(header, body);
		epilogue = new Epilogue();
	}	
	
	public DisplayText(byte p1Value, byte p2Value, byte[] dataField) {
		prologue = new Prologue();
		header = new Header((byte) 0xD2, (byte) 0x01, p1Value, p2Value);
		body = new Body(ToByteArrayList(dataField));
		informationField = new InformationField(header, body);
		epilogue = new Epilogue();
	}	
	
	/**
	 * Narrows each char to its low 8 bits, so 'A' (0x41) stays 0x41 while characters above U+00FF
	 * lose their high byte.
	 */
	public ArrayList<Byte> stringToByteArray(String s){
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i=0; i<s.length(); i++){
			byteArray.add((byte)s.charAt(i));
		}
		
		return byteArray;
	}	
	
	public ArrayList<Byte> ToByteArrayList(byte[] s){
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		
		for (int i=0; i<s.length; i++){
			byteArray.add(s[i]);
		}
		
		return byteArray;
	}

	/**
	 * Inner holders of compile-time byte constants; read them as DisplayText.P1.ROWS4 without
	 * creating an instance.
	 */
	public class P1 {
		public static final byte ROWS4 = 0x00;
		public static final byte ROWS3 = 0x01;

		public P1() {
		}
	}

	/**
	 * Backlight values passed as P2: 0 for off and 1 for on.
	 */
	public class P2 {
		public static final byte LCD_BACKLIGHT_OFF = 0x00;
		public static final byte LCD_BACKLIGHT_ON = 0x01;

		public P2() {
		}
	}
	
}
