/*
 * Three-byte ASCII codes, one for each way card data is entered, each stored as a byte array.
 */
package data;

public class PosEntryMode {	
	//the values below must be ascci
	public static final byte[]  KEY_ENTRY					={0x30,0x31,0x31} ,	
								FULL_MAGNETIC_STRIPE		={0x30,0x32,0x31} ,	
								CHIP_READ					={0x30,0x35,0x31} ,
								FALLBACK_FROM_CHIP_CARD	    ={0x38,0x30,0x31} ,
								FALLBACK_FROM_CHIP_READER	={0x38,0x31,0x31} ;
	
	}
