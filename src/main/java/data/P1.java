/*
 * Byte values for the P1 parameter, grouped by the command they accompany. Many share 0x00 or
 * 0x01, so a value's meaning depends on the instruction it is sent with. TRACK1, TRACK2 and TRACK3
 * occupy separate bits, so TRACK1|TRACK2 gives 0x0C with each track still distinguishable.
 */
package data;

public class P1 {
	
	public static final byte SOFT_RESET				=  (byte) 0x00,
							SET_SLEEP_MODE		=  (byte) 0x01,
							NO_SLEEP_MODE		=  (byte) 0x00,
							UNSOLICITED_CARD_STATUS =  (byte) 0x01,
							ENABLE_UNSOLICITED_KEYBOARD_STATUS_RESPONSES				=  (byte) 0x01,
							DISABLE_UNSOLICITED_KEYBOARD_STATUS_RESPONSES = (byte) 0x00,
							DUKPT = (byte) 0x01,
							MD5SUM = (byte) 0x01,
							TRACK1 =  (byte) 0x04,
							TRACK2 =  (byte) 0x08,
							TRACK3 =  (byte) 0x10,
							APPEND_MODE =  (byte) 0x00,
							TRUNCATE_MODE =  (byte) 0x01,
							ARCHIVE_LOG =  (byte) 0x00,
							REMOVE_LOG =  (byte) 0x01,
							NO_MD5SUM = (byte) 0x00,
							HARD_RESET = (byte) 0x01,
							EMV_TR = (byte) 0x00,
							UNUSED = (byte) 0x00,
							ICC_ATR = (byte) 0x02,
						    ROWS4  = (byte) 0x00,
							ROWS3  = (byte) 0x01;		                    
	
	
	
}
