package tlv;

/**
 * This class holds currency codes. The currency codes are 2 byte numeric codes according to ISO standard.
 */
public class CurrencyCode {

	/** ISO code for Euro: 978 */
	public static byte[] EURO = new byte[]{0x09, 0x78};

}
