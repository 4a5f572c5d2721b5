/*
 * Reads a file from the card reader in chunks over the shared BT link. A select-file command
 * returns the file size as hex bytes, which are turned into an int. ReadBinary commands then
 * request up to 252 bytes at a time from rising offsets, until the size is reached or an empty
 * reply comes back. getFileData returns the bytes, while perform2 appends them to logFileBin; the
 * helper methods convert between byte arrays, Byte lists and hex text.
 */
package evvavan;

import cmd.ReadBinary;
import cmd.SelectFile;

import data.ResponseData;

import Statics.StaticValues;

import java.io.IOException;
import java.util.ArrayList;

import tlv.DumpOfHEX;
import tlv.TLVTemplate;
import tlv.TagName;

public class GetEvvavanFile extends EvvavanFunctionality {

	private String filename;
	private String destination;
	/**
	 * Only the two-argument constructor creates this list, so perform2 needs that constructor.
	 */
	public ArrayList<Byte> logFileBin;
	
	public GetEvvavanFile(String filename, String destination){
		this.filename = filename;
		this.destination = destination;
		logFileBin = new ArrayList<Byte>();
	}

	/**
	 * This constructor leaves logFileBin null, so it is meant to be used with getFileData.
	 */
	public GetEvvavanFile(String filename) {
		this.filename = filename;
	}

	public void perform2() {

		SelectFile selectfile = new SelectFile((byte) 0,
				filename);
		try {
			int bytesToRead;
			bt.send(selectfile.toByteArray());
			ResponseData responsedata = bt.receive();

			ArrayList<TLVTemplate> templates = new ArrayList<TLVTemplate>();
			templates.addAll(TLVTemplate.parseAll(responsedata.getTemplate()));
			ArrayList<Byte> filesize = templates.get(0).searchTag(
					TagName.DEDICATED_FILE_SIZE);

			if (StaticValues.onDebug) {
				System.out.println("file size dump :"
							+ DumpOfHEX.dumpBytes(filesize));
			}

			// Example: size bytes 0x01 0x2C become "012c", which gives 300.
			int ifilesize = hex2decimal(byteToHexString(filesize));

			System.out.println("ifilesize 2: " + ifilesize);

			// 252 is the largest request size; the last request is cut down to the bytes that
			// remain.
			bytesToRead = 252;

			// The offset grows by the length of the reply actually received, not by the amount
			// requested, so after a short reply the next request starts right after the bytes that
			// arrived.
			for (int ioffset = 0; ioffset < ifilesize; ioffset = ioffset
					+ (responsedata.getTemplate().length)) {

				// Example: for a 300-byte file, the first request asks for 252 bytes at offset 0.
				// Once 252 arrive, the second asks for 48 at offset 252.
				if ((ifilesize - ioffset) < bytesToRead) {
					bytesToRead = ifilesize - ioffset;
				}

				ReadBinary readbinary = new ReadBinary(ioffset, bytesToRead);
				if (StaticValues.onDebug) {
					System.out.println("READ FILE : "
									+ DumpOfHEX.dumpBytes(readbinary
											.toByteArray()));
				}

				bt.send(readbinary.toByteArray());
				responsedata = bt.receive();
				logFileBin.addAll(ToByteArrayList(responsedata.getTemplate()));
				// An empty reply ends the loop; otherwise the offset would not move and the same
				// read would repeat forever.
				if (responsedata.getTemplate().length == 0) {
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Boxes each byte in order. perform2 uses this method, and getFileData uses the identical
	 * ByteArrayToByteArrayList.
	 */
	public ArrayList<Byte> ToByteArrayList(byte[] s) {
		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		for (int i = 0; i < s.length; i++) {
			byteArray.add(s[i]);
		}
		return byteArray;

	}

	public byte[] getFileData() {

		SelectFile selectfile = new SelectFile((byte) 0,
				filename);
		int bytesToRead;
		ArrayList<Byte> fileData = new ArrayList<Byte>();
		try {
			bt.send(selectfile.toByteArray());
			// Here the select reply is read with a solicited read passing true, and each chunk
			// passing false, where perform2 uses plain receive.
			ResponseData responsedata = bt.receiveSolicitiedResponse(true);

			ArrayList<TLVTemplate> templates = new ArrayList<TLVTemplate>();
			templates.addAll(TLVTemplate.parseAll(responsedata.getTemplate()));
			ArrayList<Byte> filesize = templates.get(0).searchTag(
					TagName.DEDICATED_FILE_SIZE);
			if (StaticValues.onDebug) {
				System.out.println("file size dump :"
							+ DumpOfHEX.dumpBytes(filesize));
			}

			int ifilesize = hex2decimal(byteToHexString(filesize));
			System.out.println("getFileData ifilesize : " + ifilesize);

			bytesToRead = 252;

			for (int offSet = 0; offSet < ifilesize; offSet = offSet
					+ (responsedata.getTemplate().length)) {

				if ((ifilesize - offSet) < bytesToRead) {
					bytesToRead = ifilesize - offSet;
				}

				ReadBinary readbinary = new ReadBinary(offSet, bytesToRead);
				if (StaticValues.onDebug) {
					System.out.println("READ FILE : "
									+ DumpOfHEX.dumpBytes(readbinary
											.toByteArray()));
				}

				bt.send(readbinary.toByteArray());
				responsedata = bt.receiveSolicitiedResponse(false);
				fileData.addAll(ByteArrayToByteArrayList(responsedata
						.getTemplate()));
				if (responsedata.getTemplate().length == 0) {
					break;
				}

			}

		} catch (IOException e) {
			// After an IOException, the bytes read so far are still returned, which can be an
			// empty array.
			e.printStackTrace();
		}

		return toByteArray(fileData);

	}

	/**
	 * Unboxes the bytes in order; a null element would throw.
	 */
	public byte[] toByteArray(ArrayList<Byte> data) {

		byte[] value = new byte[data.size()];
		for (int i = 0; i < data.size(); i++) {
			value[i] = data.get(i);
		}
		return value;

	}

	public ArrayList<Byte> ByteArrayToByteArrayList(byte[] array) {

		ArrayList<Byte> byteArray = new ArrayList<Byte>();
		for (int i = 0; i < array.length; i++) {
			byteArray.add(array[i]);
		}
		return byteArray;

	}

	/**
	 * Each byte becomes two lowercase hex digits. Adding 0x100 to the unsigned value forces three
	 * digits and substring(1) drops the leading 1; for example 0x0A gives "10a", then "0a".
	 */
	public String byteToHexString(ArrayList<Byte> bytes) {
		StringBuffer retString = new StringBuffer();
		for (int i = 0; i < bytes.size(); ++i)
			retString.append(Integer.toHexString(
					0x0100 + (bytes.get(i).byteValue() & 0x00FF)).substring(1));
		return retString.toString();
	}

	/**
	 * Parses hex text into an int, most significant digit first; for example "012C" gives 300. A
	 * character outside 0-9A-F makes indexOf return -1, which is added as that digit. More than
	 * eight digits overflow the int.
	 */
	public static int hex2decimal(String s) {
		String digits = "0123456789ABCDEF";
		s = s.toUpperCase();
		int val = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int d = digits.indexOf(c);
			val = 16 * val + d;
		}
		return val;
	}

}
