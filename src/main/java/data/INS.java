/*
 * Instruction byte constants, one for each command a packet can carry. Several names share a
 * value: DISPLAY_TEXT and GET_CONFIGURATION are both 0x01, SYSTEM_CLOCK and DISPLAY_IMAGE are both
 * 0x10, ONLINE_PIN and UPDATE_BINARY are both 0xD6, P2PE_INITIALISE and SYSTEM_LOG are both 0xE1,
 * and READ_BINARY and CONFIGURE_IMAGE are both 0xB0. A received instruction byte alone therefore
 * does not identify the command.
 */
package data;

public class INS {
	
	public static final byte RESET_DEVICE 				=  (byte) 0x00,
							DISPLAY_TEXT				=  (byte) 0x01,
							GET_CONFIGURATION			=  (byte) 0x01,
							GET_NEXT_TRANSACTION_SEQUENCE_COUNTER		=  (byte) 0x02,
							GET_NUMERIC_DATA			=  (byte) 0x04,
							SYSTEM_CLOCK	        	=  (byte) 0x10,
							DISPLAY_IMAGE				=  (byte) 0x10,
							ONLINE_PIN					=  (byte) 0xD6,
							BATTERY_STATUS				=  (byte) 0x62,
							KEYBOARD_STATUS				=  (byte) 0x61,
							CARD_STATUS					=  (byte) 0x60,
							START_TRANSACTION			=  (byte) 0xD1,
							ABORT						=  (byte) 0xff,
							CONTINUE_TRANSACTION		=  (byte) 0xD2,
							START_CONTACTLESS_TRANSACTION =  (byte) 0xC1,
							P2PE_INITIALISE             =  (byte) 0xE1,
							P2PE_IMPORT                 =  (byte) 0xE2,
							P2PE_STATUS                 =  (byte) 0xE0,
							P2PE_GET_ENCRYPTED_DATA     =  (byte) 0xE3, 
							STREAM_BINARY   			=  (byte) 0xD7, 
							UPDATE_BINARY   			=  (byte) 0xD6, 
							READ_BINARY   			=  (byte) 0xB0, 
							SELECT_FILE				=  (byte) 0xA4, 
							PUT_DATA				=  (byte) 0xDA, 
							PRINT_IMAGE            	=  (byte) 0xA2, 
							PRINT_TEXT            	=  (byte) 0xA1, 
							SYSTEM_LOG              =  (byte) 0xE1, 
							CONFIGURE_IMAGE         =  (byte) 0xb0,
		                    GET_SECURE_PAN			=  (byte) 0x5a,
		                    GET_DATA				=  (byte) 0xCA;
	
	
	
}
