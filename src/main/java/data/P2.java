/*
 * Byte values for the P2 parameter, such as backlight on or off.
 */
package data;

public class P2 {
	
	public static final byte LCD_BACKLIGHT_ON	=  (byte) 0x01,
							LCD_BACKLIGHT_OFF	=  (byte) 0x00,
							UNUSED				=  (byte) 0x00,
							UFT8			    =   (byte) 0x81;
	
	
	
}
