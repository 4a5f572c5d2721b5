/*
 * Uploads a block of bytes to the device over the BT link, splitting it into segments and each
 * segment into smaller chunks. perform picks the source of the bytes: bytes passed to the
 * constructor, an asset read through the Activity, or a file on disk. It then calls putData.
 * putData selects the file by name and, for each segment, sends a StreamBinary command carrying
 * the 24-bit offset, 24-bit size and a timeout. It then streams that segment's bytes and reads one
 * response before moving on. perform3 repeats the same protocol for an asset under "ConfigFiles/",
 * with no pauses.
 */
package evvavan;

import android.app.Activity;

import bt.BT;

import cmd.SelectFile;
import cmd.StreamBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tlv.TLVTag;
import tlv.TLVTemplate;
import tlv.TagName;

public class PutFile extends EvvavanFunctionality {

	private String filename;
	private String path=null;
	private BT bt=BT.getBT();
	/**
	 * When this is null, perform loads it from path and filename before sending; when the
	 * byte-array constructor set it, perform sends it as is.
	 */
	private byte[] fileData=null;
	private Activity activity;
	int incrementBy=0;

	public PutFile(String filename,String path){
		this.filename=filename;
		this.path=path;
	}

	public PutFile(String filename,String path,Activity activity){
		this.path=path;
		this.filename=filename;
		this.activity=activity;
	}


	public PutFile(String filename,byte[] fileData){
		this.filename=filename;
		this.fileData=fileData;
	}


	public void putData()
	{
		System.out.println("in putdata");
		// fileData must be set before this call; perform guarantees that, a direct call on an
		// object built without bytes does not.
		int ifilesize = fileData.length;
		System.out.println("ifilesize " + ifilesize);
		try {
			SelectFile selectfile = new SelectFile((byte) 0x00, filename);
			bt.send(selectfile.toByteArray());
			bt.receiveSolicitiedResponse(false);
			int ioffset = 0;
			// Segments are 128 KB, or 256 KB for files over 512 KB; for 614400 bytes the segments
			// are 262144, 262144 and a last one shrunk to 90112.
			int istreamsize = 128 * 1024;
			if (ifilesize > 512 * 1024)
				istreamsize = 256 * 1024;
			int pos=0;
			while (ioffset < ifilesize) {
				System.out.println("ifilesize " + ifilesize);
				System.out.println("ioffset " + ioffset);
				if ((ifilesize - ioffset) < istreamsize) {
					istreamsize = (ifilesize - ioffset);
					System.out.println("in if  ifilesize" + ifilesize);
					System.out.println("in if  ioffset" + ioffset);
					System.out.println("in if  istreamsize" + istreamsize);
				}

				// Offset and size are packed big-endian into three bytes, keeping only the low 24
				// bits; ioffset 131072 becomes {0x02, 0x00, 0x00}.
				final byte[] offset = { (byte) ((ioffset >> 16) & 0xff),
						(byte) ((ioffset >> 8) & 0xff),
						(byte) (ioffset & 0xff) };

				System.out.println("istreamsize " + istreamsize);
				final byte[] mstreamsize = { (byte) ((istreamsize >> 16) & 0xff),(byte) ((istreamsize >> 8) & 0xff),(byte) (istreamsize & 0xff) };
				// Anonymous ArrayList subclass filled by an initializer block; it needs
				// serialVersionUID because ArrayList is Serializable.
				ArrayList<TLVTag> tags = new ArrayList<TLVTag>() {

					private static final long serialVersionUID = 1L;

					{
						add(TLVTag.create(TagName.OFFSET_24BIT, offset));
						add(TLVTag.create(TagName.STREAM_SIZE_24BIT,mstreamsize));
						add(TLVTag.create(TagName.TIME_OUT_VALUE,
								new byte[] { (byte) 255 }));
					}
				};
				// The three tags are wrapped in a 0xE0 template whose serialized bytes become the
				// StreamBinary payload.
				StreamBinary streambinary = new StreamBinary((byte) 0x00,TLVTemplate.create((byte) 0xE0, tags).serialize());
				bt.send(streambinary.toByteArray());	
				int iletfilesize = 32000;
				int ibytesremaining;
				byte[] mstream;
				if (iletfilesize > 0) {
					ibytesremaining = istreamsize;
					// A 131072-byte segment goes out as four chunks of 32000 and one of 3072; pos
					// keeps counting across segments, so it tracks the absolute position in
					// fileData.
					while (ibytesremaining > 0) {
						if (ibytesremaining < iletfilesize) {
							iletfilesize = ibytesremaining;
						}
						mstream=new byte[iletfilesize];
						System.arraycopy(fileData,pos,mstream,0, iletfilesize);
						pos+=iletfilesize;
						bt.send(mstream,iletfilesize);
						ibytesremaining -= iletfilesize;
						try {
							System.out.println("sleep");
							// Pauses 500 ms after every chunk, the last one included.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Restored because the final chunk of a segment shrinks it to the
						// remainder.
						iletfilesize = 32000;
					}
				}
				else {
					mstream = new byte[istreamsize];
					System.arraycopy(fileData, 0, mstream, 0, istreamsize);
					bt.send(mstream,istreamsize);
				}				
				ioffset += istreamsize;
				System.out.println("after sending istreamsize" + istreamsize);
				System.out.println("after sending ioffset" + ioffset);
				// One response is read per segment, only after all of its chunks are sent.
				bt.receiveSolicitiedResponse(false);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void perform() {
		if(fileData==null && activity!=null)
		{
			System.out.println("perform if");
			ArrayList<Byte> fileDataArray = new ArrayList<Byte>();
			int data;
			try {
				System.out.println("try ");
				System.out.println("path " + path);
				System.out.println("filename " + filename);
				InputStream is = activity.getAssets().open(path + "/" + filename);
				System.out.println("path::" + path + "/" + filename);
				System.out.println("perform if");
				data = is.read();
				int countbyte=0;
				while (data != -1) {
					fileDataArray.add((byte) data);
					data = is.read();
					countbyte++;
				}
				is.close();
				System.out.println("countbyte" + countbyte);
			} catch (IOException e) {
				e.printStackTrace();
				// If the asset cannot be read, nothing is selected or sent.
				return;
			}
			fileData = toByteArray(fileDataArray);
			putData();
		}
		else if(fileData==null && activity==null)
		{
			try {
				// Disk branch: the buffer is sized from the file length, cast to int.
				File file = new File(path+"/"+filename);
				int ifilesize = (int)file.length();
				FileInputStream fis = new FileInputStream(file);
				fileData=new byte[ifilesize];
				fis.read(fileData,0,ifilesize);

				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Left null so a later perform call retries loading instead of sending stale or
				// partial data.
				fileData=null;
				return;
			}

			putData();
		}
		else{
			putData();	
		}


	}


	/**
	 * Ignores path and reads from the "ConfigFiles/" asset folder; it uses receive instead of
	 * receiveSolicitiedResponse and does not sleep between chunks.
	 */
	public void perform3() {
		activity.getAssets();
		ArrayList<Byte> fileData = new ArrayList<Byte>();
		int data;
		try {
			InputStream is = activity.getAssets().open("ConfigFiles/" + filename);			
			data = is.read();
			while (data != -1) {
				fileData.add((byte) data);
				data = is.read();
			}
			is.close();

			byte[] fdata=toByteArray(fileData);
			int ifilesize=fdata.length;
			SelectFile selectFile=new SelectFile((byte)0x00, filename);
			bt.send(selectFile.toByteArray());
			bt.receive();
			int ioffset = 0;
			int istreamsize = 128 * 1024;
			if (ifilesize > 512 * 1024)
				istreamsize = 256 * 1024;
			int pos=0;

			while (ioffset < ifilesize) {

				if ((ifilesize - ioffset) < istreamsize) {
					istreamsize = (ifilesize - ioffset);
				}
				byte[] offset = new byte[3];
				offset[0]=(byte) ((ioffset >> 16) & 0xff);
				offset[1]=(byte) ((ioffset >> 8) & 0xff);
				offset[2]=(byte) (ioffset & 0xff);

				byte[] mstreamsize = new byte[3];
				mstreamsize[0]=(byte) ((istreamsize >> 16) & 0xff);
				mstreamsize[1]=(byte) ((istreamsize >> 8) & 0xff);
				mstreamsize[2]=(byte) (istreamsize & 0xff);


				TLVTag.create(TagName.OFFSET_24BIT, offset);
				ArrayList<TLVTag> tags = new ArrayList<TLVTag>();
				tags.add(TLVTag.create(TagName.OFFSET_24BIT, offset));
				tags.add(TLVTag.create(TagName.STREAM_SIZE_24BIT,mstreamsize));

				tags.add(TLVTag.create(TagName.TIME_OUT_VALUE,
						new byte[] { (byte) 255 }));

				new TLVTemplate();
				byte[] t=new byte[1];
				t[0]=(byte)0xE0;
				// Here the template tag is passed as a one-byte array rather than a single byte as
				// in putData.
				TLVTemplate createtemplate=TLVTemplate.create(t,tags);
				StreamBinary streambinary =new StreamBinary((byte) 0x00, createtemplate.serialize());
				bt.send(streambinary.toByteArray());

				int iletfilesize = 32000;
				int ibytesremaining;
				byte[] mstream;
				if (iletfilesize > 0) {
					ibytesremaining = istreamsize;
					while (ibytesremaining > 0) {
						if (ibytesremaining < iletfilesize) {
							iletfilesize = ibytesremaining;
						}
						mstream=new byte[iletfilesize];
						System.arraycopy(fdata,pos,mstream,0, iletfilesize);
						pos+=iletfilesize;
						bt.send(mstream,iletfilesize);
						ibytesremaining -= iletfilesize;
						iletfilesize = 32000;
					}
				}
				else {

					mstream = new byte[istreamsize];
					System.arraycopy(fdata, 0, mstream, 0, istreamsize);
					bt.send(mstream,istreamsize);		

				}				
				bt.receive();
				ioffset += istreamsize;

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Unboxes each Byte into a new array of the same length; an empty list yields an empty array.
	 */
	public byte[] toByteArray(ArrayList<Byte> data){

		byte[] barray=new byte[data.size()];
		System.out.println("data.size() "+data.size());
		System.out.println("barray.length "+barray.length);
		for(int index=0;index<barray.length;index++)
		{
			barray[index]=data.get(index);
		}
		return barray;

	}

}
