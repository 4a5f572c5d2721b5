/*
 * Builds a fixed, bodiless frame with header 0xEE 0xE2 0x00 0x00 when constructed.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class P2PImport extends Command {	
	public P2PImport() {
		prologue = new Prologue();
		header = new Header((byte)0xee, (byte)0xe2, (byte)0x00, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();				
	}
}
