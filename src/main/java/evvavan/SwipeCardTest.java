/*
 * Opens the BT link, then sends system log, device reset and P2PE status commands in turn. It
 * reads one response after each command and finally runs SwipeCard expecting status 0x05.
 */
package evvavan;

import android.app.Activity;

import cmd.P2PEStatus;
import cmd.ResetDevice;
import cmd.SystemLog;

import java.io.IOException;

public class SwipeCardTest extends EvvavanFunctionality {

	Activity activity; 

	public SwipeCardTest(Activity activity) {

		this.activity=activity; 
	}
	
	@Override
	public void perform() {

		bt.find();
		try {
			// A failed open is printed, and no commands are sent.
			bt.open();
		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		}

		try {
			SystemLog sl= new SystemLog((byte)0x01);
			bt.send(sl.toByteArray());
			// Each receive overwrites the inherited responsedata, so only the last response stays
			// available.
			responsedata=bt.receive();

			ResetDevice rd= new ResetDevice((byte)0x00);
			bt.send(rd.toByteArray());
			responsedata=bt.receive();

			P2PEStatus ps=new P2PEStatus();
			bt.send(ps.toByteArray());
			responsedata=bt.receive();
			
			
			// The swipe prompt appears only when the reported status byte is not 0x05.
			SwipeCard sc = new SwipeCard((byte) 0x05, activity);
			sc.perform();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
