/*
 * One-byte status values, each held in an array, reporting device events such as power on, reboot
 * or restart.
 */
package data;

public class StatusCode {
	
	public static final byte[] DEVICE_POWER_ON  =  {0x01},
							PIN_ENTRY_EVENT			=  {0x02},
							APPLICATION_SELECTION	=  {0x03},
							DEVICE_POWERING_OFF		=  {0x0a},
							DEVICE_REBOOTING		=  {0x0b},
							MPI_RESTARTING		    =  {0x0c};						                    
}
