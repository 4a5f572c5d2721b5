/*
 * Builds a fixed frame with no body and header bytes 0xDE 0x02 0x00 0x00, complete once the
 * constructor returns.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class GetNextTransactionSequenceCounter extends Command {

	public GetNextTransactionSequenceCounter() {
		prologue = new Prologue();
		header = new Header((byte)0xde, (byte)0x02, (byte)0x00, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();
		
	}
	
	

}
