/*
 * Builds a fixed, bodiless frame with header 0xD0 0x01 0x00 0x00 as soon as it is constructed.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class GetConfiguration extends Command {

	public GetConfiguration() {
		prologue = new Prologue();
		header = new Header((byte)0xd0, (byte)0x01, (byte)0x00, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();
		
	}
	
	

}
