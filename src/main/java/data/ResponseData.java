/*
 * Parses a received packet into its template bytes, two status bytes and an optional error code.
 * The packet is read as three leading bytes, then the template, then sw1 and sw2, then one
 * trailing byte. The template is therefore everything except the first three and last three bytes.
 * A one-byte template is taken as an error code. When isSplit is set, a longer template is also
 * parsed as TLV and its first entry is kept.
 */
package data;

import tlv.TLVTemplate;

public class ResponseData {
	private byte[] IncomingData = null;
	private byte[] Template = null; 
	private boolean isSplit = false;
	private byte sw1;
	private byte sw2;
	private byte errorCode;
	
	private TLVTemplate tlvTemplate;

	public ResponseData(byte[] IncomingData) {

		this.IncomingData = new byte[IncomingData.length];
		this.IncomingData = IncomingData;
	 this.Extract();
	}
	public ResponseData(byte[] IncomingData, boolean isSplit) {

		this.IncomingData = new byte[IncomingData.length];
		this.IncomingData = IncomingData;
		this.isSplit = isSplit;
		 setErrorCode((byte) 0x00);
		 this.Extract();
	}

	private void Extract() {
		int templateLength;
		// For a 10-byte packet the template is bytes 3 to 6, giving a length of 4; fewer than 6
		// bytes makes the array creation throw.
		templateLength = (IncomingData.length - 6);
		
			
		if(templateLength == 1){
			//set error code
			System.out.println("set error code");
			setErrorCode(IncomingData[3]);
			
		}else{
			
			Template = new byte[templateLength];
			
			for (int i = 0; i < Template.length; i += 1) {

				Template[i] = IncomingData[i + 3];

			}
			

			if (isSplit && (templateLength > 1)) {
				// Only the first parsed TLV entry is kept, and any later entries are dropped.
				setTlvTemplate(TLVTemplate.parseAll(getTemplate()).get(0));

			}
			
		}
		
		// sw1 and sw2 are the third-to-last and second-to-last bytes, and both are read for every
		// packet, including error replies.
		sw1 = IncomingData[IncomingData.length - 3];
		sw2 = IncomingData[IncomingData.length - 2];
	}


	public byte[] getTemplate() {
		return Template;
	}


	public void setTemplate(byte[] tLV) {
		this.Template = tLV;
	}

	public boolean isSolicited() {
		// Bit 0x40 of the second byte marks an unsolicited packet; when that bit is clear, the
		// packet is solicited.
		return ((IncomingData[1] & 0x40) == 0);
	}


	public boolean isTransactionCancelled() {
		return ((sw1 == (byte) 0x9F) && (sw2 == 0x41));
	}
	
	public boolean isCardRemoved() {
		return ((sw1 == (byte) 0x9F) && (sw2 == 0x23));
	}
	
	public boolean isFallback() {
		return ( ((sw1 == (byte) 0x9F) && (sw2 == 0x28)) ||((sw1 == (byte) 0x9F) && (sw2 == 0x30)));
	}
	
	public boolean isCardBlocked() {
		return ((sw1 == (byte) 0x9F) && (sw2 == 0x25));
	}
	
	public boolean isErrorCode() {
		return (errorCode != 0x00);
	}

	public byte getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(byte errorCode) {
		this.errorCode = errorCode;
	}
	public TLVTemplate getTlvTemplate() {
		return tlvTemplate;
	}
	
	public void setTlvTemplate(TLVTemplate tlvTemplate) {
		this.tlvTemplate = tlvTemplate;
	}
	
}
