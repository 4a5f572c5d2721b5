/*
 * Base class for commands sent to a card reader over the shared BT link. Each method builds a
 * command object and sends its bytes with bt.send; all except displayFinalText then read one
 * reply. reset keeps the device serial number from its reply so that getTlvSerialNumber can return
 * it. Subclasses override perform to run their own command sequences, and the log-file methods
 * create a GetLogFile and run it.
 */
package evvavan;

import android.app.Activity;

import bt.BT;

import cmd.DisplayText;
import cmd.ResetDevice;
import cmd.SystemLog;

import data.ResponseData;

import java.io.IOException;

import tlv.TLVTag;
import tlv.TagName;

public class EvvavanFunctionality {
	BT bt = BT.getBT();
	/**
	 * The same shared link under the name the subclasses use.
	 */
	BT bt_2 = bt;
	Activity activity;	
	private TLVTag tlvSerialNumber = null;
	ResponseData responsedata;

	
	/**
	 * Sends a system-log command with argument 1, then reads one solicited reply and discards it.
	 */
	public void clearlog() throws IOException{
		SystemLog systemlog = new SystemLog((byte) 1);
		bt.send(systemlog.toByteArray());
		bt.receiveSolicitiedResponse(false);

	}
	public void reset(byte resetType) throws IOException {
		ResetDevice resetdevice = new ResetDevice(resetType);
		bt.send(resetdevice.toByteArray());

		// The reply has to be read before the serial number can be taken from its template.
		responsedata = bt.receiveSolicitiedResponse(true);

		setTlvSerialNumber(responsedata.getTlvTemplate().getTlvFromTemplate(TagName.INTERFACE_DEVICE_SERIAL_NUMBER));
	}

	/**
	 * The message is encoded as UTF-8 before the command is built, so a multibyte character takes
	 * several bytes.
	 */
	public void displayText(byte line, byte mode, String message) throws IOException {
		DisplayText displaytest = new DisplayText(line, mode, message.getBytes("UTF-8"));

		displaytest.Build();

		bt.send(displaytest.toByteArray());
		bt.receive(false);

		
	}
	
	
	public void displayText(byte line, byte mode, String message, long wait) throws IOException {
		DisplayText displaytest = new DisplayText(line, mode, message.getBytes("UTF-8"));
		
		displaytest.Build();
		
		bt.send(displaytest.toByteArray());
		bt.receive(false);
		
		try {
			// Holds the message on screen for the given wait after the reply arrives.
			Thread.sleep(wait);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Unlike displayText, this reads no reply, so the call returns as soon as the bytes are sent.
	 */
	public void displayFinalText(byte line, byte mode, String message) throws IOException {
		DisplayText displaytest = new DisplayText(line, mode, message.getBytes("UTF-8"));
		
		displaytest.Build();
		
		bt.send(displaytest.toByteArray());
		
		
	}

	/**
	 * The device operation of a subclass; nothing to do here.
	 */
	public void perform() {
	}

	/**
	 * Hands the host's decision to a running transaction; nothing to do here.
	 */
	public void continueTransaction(boolean status, byte[] scripts) throws IOException {
	}

	/**
	 * Opens the link itself, runs GetLogFile and then closes the link. A failed open is only
	 * printed and the log is still requested. GetLogFile.perform calls find and open again on the
	 * same shared link.
	 */
	public void getLogFile(String logfile) {

		bt.find();
		try {
			bt.open();
		} catch (IOException e) {
			e.printStackTrace();
		}

		GetLogFile getLogFile = new GetLogFile(logfile);
		getLogFile.perform();
		bt.close();

	}
	
	/**
	 * Returns the text of the fixed file mpi.log. GetLogFile.perform opens the link itself, and
	 * the result is null if that open fails.
	 */
	public String getLogFile() {
		
		GetLogFile getlog = new GetLogFile("mpi.log");
		getlog.perform();
		return getlog.getLogfile();
	}
	
	

	
    public TLVTag getTlvSerialNumber() {
		return tlvSerialNumber;
	}

	public void setTlvSerialNumber(TLVTag tlvSerialNumber) {
		this.tlvSerialNumber = tlvSerialNumber;
	}

	
}
