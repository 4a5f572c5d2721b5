/*
 * Fixed byte values for command grouping: system, EMV, P2PE, UI and base.
 */
package data;

public class CLA {
	
	public static final byte SYSTEM 	= 	(byte) 0xD0,
							EMV 		= 	(byte) 0xDE,
							P2PE   		= 	(byte) 0xEE,
							UI  		= 	(byte) 0xD2,
							BASE  		= 	(byte) 0x00;
}
