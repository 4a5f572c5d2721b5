/*
 * Builds a command with no body, whose header holds 0xD0, 0xE1, the chosen log action and 0x00;
 * its information field is made from the header alone.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class SystemLog extends Command {
	
	public class P1 {
		public static final byte ARCHIVE_LOG = 0;
		public static final byte REMOVE_LOG = 1;
	}


	public SystemLog(byte action) {
		
		prologue = new Prologue();
		
		header = new Header((byte)0xD0, (byte)0xE1, action, (byte)0x00);
		
		informationField = new InformationField(header);
		
		epilogue= new Epilogue();
		
		Build();
		
	}

}
