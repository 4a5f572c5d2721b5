/*
 * Holds the one-byte transaction type code named SALE, value 0x00.
 */
package tlv;

public class TransactionType
{
	public static byte[] SALE = new byte[] { 0x00 };
}
