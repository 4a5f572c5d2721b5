/*
 * Drives a card terminal over the static BT link and relays its events to a single
 * EvvavanListener. Each notifier posts its listener call through runOnUiThread, so callbacks run
 * on the Activity's UI thread whichever thread raised them. setStatus also records the value that
 * getStatus returns. connectToDevice finds, opens and queries the device, moving the status
 * through Connecting and Connected. disconnect and reboot close the link. Every constructor
 * reassigns the static bt_2 from BT.getBT(), so all instances share the latest result.
 */
package manager;

import android.app.Activity;

import bt.BT;

import cmd.DisplayText;
import cmd.P2PEStatus;

import data.ResponseData;

import hlp.EvvavanMessage;

import java.io.IOException;

import tlv.TLVTemplate;
import tlv.TagName;

public class EvvavanManager
{
	Activity a;

	/**
	 * Self-reference so the anonymous Runnables can pass this manager to the listener.
	 */
	EvvavanManager mm;
	
	public static BT bt_2;
	
	/**
	 * Read when each posted Runnable runs, not when it is posted, so a replacement listener
	 * receives events that are already queued.
	 */
	private EvvavanListener myListener;
	private EvvavanStatus status = EvvavanStatus.Ready;
	
	public EvvavanManager(Activity a)
	{
		this.a = a;
		mm = this;
		bt_2 = BT.getBT();
	}
	
	public void setListener(EvvavanListener listen)
	{
		this.myListener = listen;
	}
	
	/**
	 * With no listener set, the event is dropped, not queued. The status field that getStatus
	 * returns is updated either way.
	 */
	public void setStatus(final EvvavanStatus newstatus)
	{
		this.status = newstatus;
		if(myListener!=null)
		{
			a.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					myListener.onStatusChange(mm, newstatus);
					
				}
			});
		}
	}
	
	
	public void setOnLineAuthData(final byte[] data)
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.onLineAuthData(mm, data);

				}
			});
		}
	}

	public void setOnLineAuthTransactionData(final byte[] data, final String cardBin )
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.onLineAuthTransactionData(mm, data, cardBin);

				}
			});
		}
	}
	
	public void setLogFile(final String logFile)
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.sendLogFile(mm, logFile);

				}
			});
		}
	}
	
	/**
	 * Fires didReceiveWrongPin with true; no retry count is kept or passed.
	 */
	public void setPinRetries()
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.didReceiveWrongPin(mm, true);

				}
			});
		}
	}
	
	
	public void setReceiveLastPinRetry()
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.didReceiveLastPinRetry(mm, true);

				}
			});
		}
	}
	
	
	public void setTransactionCompleted(final TransactionStatus status)
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.transactionCompleted(mm, status);

				}
			});
		}
	}
	
	public void setCorrectPinReceive()
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.didReceiveCorrectPin(mm, true);

				}
			});
		}
	}

	
	public void setPinDigitLength(final int pinDigitLength)
	{
		if(myListener != null)
		{
			a.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					myListener.didReceivePinDigit(mm, pinDigitLength);

				}
			});
		}
	}
	
	
	public EvvavanStatus getStatus()
	{
		return status;
	}
	
	public void disconnect()
	{
		// The status is set first, so the Ready event is queued before the link is closed.
		setStatus(EvvavanStatus.Ready);
		bt_2.close();
	}
	
	public void reboot()
	{
		// Closes the link without touching the status, so getStatus still reports the previous
		// stage.
		bt_2.close();
	}
	
	public void connectToDevice(String name)
	{
		// Only an IOException from open, send, receive or displayText is caught below; anything
		// thrown by find, or any runtime exception, leaves the status wherever it was.
		bt_2.find(name);
		setStatus(EvvavanStatus.Connecting);
		try
		{
			bt_2.open();
			setStatus(EvvavanStatus.Connected);
			
			// After opening, a P2PE status query is sent and only the first parsed TLV template is
			// examined; an empty template list makes get(0) throw an exception that the
			// IOException handler does not catch.
			P2PEStatus p2pstatus = new P2PEStatus();		 
			bt_2.send(p2pstatus.toByteArray());
			ResponseData reply = bt_2.receive(); 
			
			TLVTemplate templates = TLVTemplate.parseAll(reply.getTemplate()).get(0);			
			byte[] p2pstat = templates.searchByTagName(TagName.P2PE_STATUS);
		
			byte[] b = new byte[1];
		    b[0] = 7;
			
			// device not yet initialized: show download message and report it
			if(p2pstat[0] != 6 && p2pstat[0] != 7){
				 this.displayText((byte)1, (byte)1, EvvavanMessage.DOWNLOAD_PARAMETERS);
				setStatus(EvvavanStatus.InitializingDevice);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			bt_2.close();
			// Ready straight after Connecting tells the screen the connection failed.
			setStatus(EvvavanStatus.Ready);
		}
	}
	
	public void displayText(byte line, byte font, String text) throws IOException
	{
		// The text goes to the device as UTF-8 bytes; Build runs before the command is serialised
		// and sent.
		DisplayText dt = new DisplayText(line, font, text.getBytes("UTF-8"));
		dt.Build();		
		bt_2.send(dt.toByteArray());
	    // The reply is read but its content is never inspected.
	    ResponseData reply = bt_2.receive(false);
	}
	
}
