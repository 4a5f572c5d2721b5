/*
 * Builds a bodiless frame with header bytes 0xD0 0x60, a caller-chosen P1 and a P2 of 0, complete
 * when the constructor returns.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class CardStatus extends Command {
	public static final byte UNSOLICITED_CARD_STATUS = 1;
	public static final byte ICC_ATR = 2;
	public static final byte TRACK1 = 4;
	public static final byte TRACK2 = 8;
	public static final byte TRACK3 = 16;
	/**
	 * The flags are single bits, so OR them to form P1; 31 equals 1|2|4|8|16, which sets all five.
	 */
	public static final byte ENABLE_ALL_CARD_STATUS = 31;

	public CardStatus(byte p1Value) {
		prologue = new Prologue();
		header = new Header((byte)0xd0, (byte)0x60, p1Value, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();
		
	}
	
	

}
