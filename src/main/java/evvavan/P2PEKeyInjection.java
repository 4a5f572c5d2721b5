/*
 * Loads P2PE keys into a card reader over the shared bt_2 link. startP2PEKeyInjection resets the
 * reader and runs the P2PE status and initialise commands. It then packs the reader's serial
 * number and four named files into a 0xE0 template and hands the bytes to the manager. Either
 * continueP2PEKeyInjection overload then writes the returned files with PutFile, imports them, and
 * reads the P2PE status. A first status byte of 0x06 sets the manager's status to
 * SuccessfulKeyInjection; any other value sets it to Ready. perform runs the whole sequence in one
 * pass, exchanges the template over a Wifi connection, and closes bt_2 at the end.
 */
package evvavan;

import bt.Wifi;

import cmd.P2PEInitialise;
import cmd.P2PEStatus;
import cmd.P2PImport;

import data.ResponseData;

import debug.HexDump;
import Statics.StaticValues;

import hlp.EvvavanMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import manager.EvvavanManager;
import manager.EvvavanStatus;

import tlv.DumpOfHEX;
import tlv.TLVTag;
import tlv.TLVTemplate;
import tlv.TagName;

public class P2PEKeyInjection extends EvvavanFunctionality {
	
	/**
	 * Receives the built template and the final status. It is set once by the constructor.
	 */
	EvvavanManager manager_2;

	/**
	 * Create the functionality
	 */
	public P2PEKeyInjection(EvvavanManager m) {
		manager_2=m;
	}
	
	/**
	 * The reader commands run strictly in order: reset, status, initialise. Each send is followed
	 * by reading its response before the next command is sent.
	 */
	public void startP2PEKeyInjection() throws IOException {
		// clear log
		clearlog();
		// reset
		reset((byte) 0);
		
		System.out.println("P2PStatus");		
		displayText((byte)1, (byte) 0, EvvavanMessage.INJECT_KEYS);
		
		// request P2PE Status
		bt_2.send(new P2PEStatus().toByteArray());
		bt_2.receiveSolicitiedResponse(true);
		
		// initialise P2PE
		bt_2.send(new P2PEInitialise().toByteArray());
		bt_2.receiveSolicitiedResponse(false);
		
		// send the P2PE files
		String[] filenames = { "prod-sign.crt", "terminal.crt", "temp-keyload.crt", "suggested-iksn.txt"};
		ArrayList<TLVTag> tlvL = new ArrayList<TLVTag>();
		
		// create dedicated file template with required files in it
		// the serial number goes first, then a name/data pair per file
		tlvL.add(getTlvSerialNumber());
		for (int jj=0; jj < filenames.length; jj++) {
			String filename = filenames[jj];
			// read file from the device
			GetEvvavanFile getmiurafile;
			getmiurafile = new GetEvvavanFile(filename);
			TLVTag dft = TLVTag.create(TagName.DEDICATED_FILE_NAME, stringToByteArray(filename));
			tlvL.add(dft);
			TLVTag dff = TLVTag.create(TagName.DEDICATED_FILE, getmiurafile.getFileData());
			tlvL.add(dff);
		}
		
		// The tag list is wrapped in a template with tag 0xE0 and serialised to bytes.
		byte[] att = TLVTemplate.create((byte) 0xE0, tlvL).serialize();
		
		// Nothing else goes to the reader here. The bytes are handed to the manager, and the
		// continue methods carry out the remaining steps.
		manager_2.setOnLineAuthData(att);
		
	}

	/**
	 * Takes TLV data whose first template holds alternating file-name and file-data tags. It
	 * writes each file, imports them, and reports the outcome.
	 */
	public void continueP2PEKeyInjection(byte [] bytes) throws IOException {
		
			InjectP2PEfiles(bytes);
			
			// import the P2PE files into the secure key store
			bt_2.send(new P2PImport().toByteArray());
			ResponseData rd = bt_2.receiveSolicitiedResponse(false);
			
			// request P2PE Status
			bt_2.send(new P2PEStatus().toByteArray());
			rd = bt_2.receiveSolicitiedResponse(false);
			// Only the first template of the status response is read. The P2PE status value is
			// taken from it, and only its first byte is checked.
			TLVTemplate t = TLVTemplate.parseAll(rd.getTemplate()).get(0);
			byte[] successfulStatus = t.searchByTagName(TagName.P2PE_STATUS);
			
			// A first byte of 0x06 counts as success. Any other value shows the try-later message
			// and returns the manager to Ready.
			if (successfulStatus[0] == (byte) 0x06) {
				displayText((byte)1, (byte) 1, EvvavanMessage.SUCCESSFULLY_KEY_INJECTION);
				manager_2.setStatus(EvvavanStatus.SuccessfulKeyInjection);
			} else {
				displayText((byte)1, (byte) 1, EvvavanMessage.TRY_LATER_KEY_INJECTION);
				manager_2.setStatus(EvvavanStatus.Ready);
			}
	}
	
	/**
	 * Works the same as the byte-array overload, except the files come from a map looked up by
	 * fixed names.
	 */
	public void continueP2PEKeyInjection(HashMap<String,byte[]> filesHM) throws IOException {
		
		InjectP2PEfiles(filesHM);
		
		// import the P2PE files into the secure key store
		bt_2.send(new P2PImport().toByteArray());
		ResponseData rd = bt_2.receiveSolicitiedResponse(false);
		
		// request P2PE Status
		bt_2.send(new P2PEStatus().toByteArray());
		rd = bt_2.receiveSolicitiedResponse(false);
		TLVTemplate t = TLVTemplate.parseAll(rd.getTemplate()).get(0);
		byte[] successfulStatus = t.searchByTagName(TagName.P2PE_STATUS);
		
		if (successfulStatus[0] == (byte) 0x06) {
			displayText((byte)1, (byte) 1, EvvavanMessage.SUCCESSFULLY_KEY_INJECTION);
			manager_2.setStatus(EvvavanStatus.SuccessfulKeyInjection);
		} else {
			displayText((byte)1, (byte) 1, EvvavanMessage.TRY_LATER_KEY_INJECTION);
			manager_2.setStatus(EvvavanStatus.Ready);
		}
}
	
	/**
	 * One-pass variant. It reads responses with receive, and its template holds no serial-number
	 * tag. bt_2 is closed in the outer finally even when a step fails, and an IOException is only
	 * printed.
	 */
	public void perform() {
		try {
		try {
			// clear log
			clearlog();
			// reset
			reset((byte) 0);
	
			// request P2PE Status
			P2PEStatus p2pes = new P2PEStatus();
			bt_2.send(p2pes.toByteArray());
			bt_2.receive();
			
			// initialise P2PE
			P2PEInitialise p2pei = new P2PEInitialise();
			bt_2.send(p2pei.toByteArray());
			bt_2.receive();
			
			// send the P2PE files
			String[] filenames = { "prod-sign.crt", "terminal.crt", "temp-keyload.crt", "suggested-iksn.txt"};
			ArrayList<TLVTag> tlvL = new ArrayList<TLVTag>();
			for (int jj=0; jj < filenames.length; jj++) {
				String filename = filenames[jj];
				String root_path = "/data/data/com.example.mymura/files";
				GetEvvavanFile getmiurafile;
				getmiurafile = new GetEvvavanFile(filename, root_path);
				TLVTag dft = TLVTag.create(TagName.DEDICATED_FILE_NAME, stringToByteArray(filename));
				tlvL.add(dft);
				TLVTag dff = TLVTag.create(TagName.DEDICATED_FILE, getmiurafile.getFileData());
				tlvL.add(dff);
			}
			
			
			TLVTemplate tlvtemplate = new TLVTemplate();
			byte[] att = { (byte) 0xE0 };                      // template tag
			TLVTemplate pError = TLVTemplate.create(att, tlvL);
			
			// The template goes out over the Wifi connection, and the response packet is used as
			// the host data. The connection is closed even if the send or receive throws.
			Wifi nc = Wifi.getWifi();
			nc.Init();
			byte[] P2PEPanTlv;
			try {
			nc.Send(pError.serialize());
			HexDump.dumpHexString(pError.serialize());
			nc.Receive();
			
			byte[] P2PEInputData = new byte[nc.getResponsepacket_size()];
			P2PEPanTlv = nc.getResponsepacket();
			
			} finally {
			nc.Close();
			}
				
			InjectP2PEfiles(P2PEPanTlv);
			
			// import the P2PE files into the secure key store
			P2PImport p2pi = new P2PImport();
			bt_2.send(p2pi.toByteArray());
			bt_2.receive();
			
			// request P2PE Status
			p2pes = new P2PEStatus();
			bt_2.send(p2pes.toByteArray());
			bt_2.receive();
		} finally {
			bt_2.close();
		}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tags are read in pairs, name at ii and data at ii+1, so the loop steps by 2. An odd tag
	 * count makes the final ii+1 lookup go past the end of the list. Diagnostic prints happen only
	 * in debug mode.
	 */
	private void InjectP2PEfiles(byte[] HostData) {
			
		TLVTemplate tp = TLVTemplate.parseAll(HostData).get(0);
		if (StaticValues.onDebug)
			System.out.println("HOST FILES" + tp.tags.get(0).tagLength);
		if (StaticValues.onDebug)
			System.out.println("HOST FILES" + tp.tags.size());
		for (int ii =0; ii < tp.tags.size(); ii+=2) {
			if (StaticValues.onDebug)
				System.out.println(tp.tags.get(ii).toString());
			if (StaticValues.onDebug)
				System.out.println(new String(tp.tags.get(ii).tagValue));
			if (StaticValues.onDebug)
				System.out.println("value :" + DumpOfHEX.dumpBytes(tp.tags.get(ii+1).tagValue));
			// send a put file with a file template
			String filename = new String(tp.tags.get(ii).tagValue);
			PutFile putfile = new PutFile( filename, tp.tags.get(ii+1).tagValue);
			putfile.perform();
		}
	}
	
	/**
	 * Seven files are written in a fixed order, each looked up by its exact name. A name missing
	 * from the map passes null data to PutFile.
	 */
	private void InjectP2PEfiles(HashMap<String,byte[]> filesHashMap) {	
			
			PutFile putfile = new PutFile("kbpk-0001.rsa", filesHashMap.get("kbpk-0001.rsa"));
			putfile.perform();
			putfile = new PutFile("kbpk-0001.rsa.sig", filesHashMap.get("kbpk-0001.rsa.sig"));
			putfile.perform();
			putfile = new PutFile("dukpt-pin-0001.tr31", filesHashMap.get("dukpt-pin-0001.tr31"));
			putfile.perform();
			putfile = new PutFile("dukpt-pin-iksn-0001.txt", filesHashMap.get("dukpt-pin-iksn-0001.txt"));
			putfile.perform();
			putfile = new PutFile("dukpt-sred-0001.tr31", filesHashMap.get("dukpt-sred-0001.tr31"));
			putfile.perform();
			putfile = new PutFile("dukpt-sred-iksn-0001.txt", filesHashMap.get("dukpt-sred-iksn-0001.txt"));
			putfile.perform();
			putfile = new PutFile("HSM.crt", filesHashMap.get("HSM.crt"));
			putfile.perform();
		}
	
	/**
	 * Each char is cut to its low 8 bits, one byte per char. For example, "HSM.crt" gives 7 bytes;
	 * a char above 0xFF loses its high bits.
	 */
	private byte[] stringToByteArray(String s) {
		byte[] bb = new byte[s.length()];
		for (int ii = 0; ii < s.length(); ii++) { bb[ii] = (byte) s.charAt(ii); }
		return bb;
	}	

}
