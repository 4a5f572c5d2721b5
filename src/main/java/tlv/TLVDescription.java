/*
 * Pairs a tag's raw bytes with a readable label; TLVTag's DESC table holds these and matches them
 * by array content.
 */
package tlv;

public class TLVDescription {
	private byte[] tlv = null;
	private String description;
	public TLVDescription(byte[] bytes, String description){
		setTlv(bytes);
		setDescription(description);
	}
	public byte[] getTlv() {
		return tlv;
	}
	/**
	 * Stores the array passed in, not a copy.
	 */
	public void setTlv(byte[] tlv) {
		this.tlv = tlv;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
