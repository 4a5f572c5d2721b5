/*
 * Builds a bodiless frame with header 0xD0 0x00 and the given P1; the nested constants give 0 for
 * a soft reset and 1 for a hard reset.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class ResetDevice extends Command {
	public ResetDevice(byte p1Value) {
		prologue = new Prologue();
		header = new Header((byte)0xd0, (byte)0x00, p1Value, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();
		
	}	
	
	public class P1 {
		public static final byte SOFT_RESET = 0x00;
		public static final byte HARD_RESET = 0x01;
		
		public P1() {
		}	
	}
}
