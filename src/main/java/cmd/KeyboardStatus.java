/*
 * Builds a bodiless frame with header 0xD0 0x61 and the given P1; the nested P1 constants give 0
 * to disable and 1 to enable unsolicited keyboard responses.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class KeyboardStatus extends Command {
	
	public KeyboardStatus(byte p1Value) {
		prologue = new Prologue();
		header = new Header((byte)0xd0, (byte)0x61, p1Value, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();
		
	}
	
	public class P1 {
		public static final byte DISABLE_UNSOLICITED_KEYBOARD_STATUS_RESPONSE = 0x00;
		public static final byte ENABLE_UNSOLICITED_KEYBOARD_STATUS_RESPONSE = 0x01;
		
		public P1() {
		}	
	}
}
