/*
 * Builds a fixed, bodiless frame with header 0xEE 0xE0 0x00 0x00; the constants name status byte
 * values.
 */
package cmd;

import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

public class P2PEStatus extends Command {
	/**
	 * 0x01, 0x02 and 0x04 are distinct bits, and the error values 0x80 through 0x85 all have bit 7
	 * set.
	 */
	public static final byte UNINITIALISED = 0x00;
	public static final byte INITIALISED = 0x01;
	public static final byte PINREADY = 0x02;
	public static final byte SREDREADY = 0x04;
	public static final byte ERROR = (byte) 0x80;
	public static final byte ROOT_CERTIFICATE_ERROR = (byte) 0x81;
	public static final byte PRODUCTION_CERTIFICATE_ERROR = (byte) 0x82;
	public static final byte TERMINAL_CERTIFICATE_ERROR = (byte) 0x83;
	public static final byte KEY_SIGNING_ERROR = (byte) 0x84;
	public static final byte INTERNAL_ERROR = (byte) 0x85;
	
	public P2PEStatus() {
		prologue = new Prologue();
		header = new Header((byte)0xee, (byte)0xe0, (byte)0x00, (byte)0x00);
		informationField = new InformationField(header);
		epilogue = new Epilogue();
		Build();				
	}
}
