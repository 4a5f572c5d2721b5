/*
 * Holds a debug entry point and a hexdump formatter. main prints a two-byte array through
 * DumpOfHEX, then passes a three-byte sample and a ref cursor at offset 0 to TLVData.getLength.
 * HexDump stands apart and builds a text table of row offsets, hex pairs and printable characters.
 */
package tlv;

/**
 * Application class for testing and debug purposes.
 */
public class Program {

	/**
	 * Main method, the entry point of the software.
	 */
	public static void main(String[] args) {

		// Only the first byte is set, so the array holds 0x0C then 0x00.
		byte[] expectedTag = new byte[2];
		final int siz = 0xC;
		expectedTag[0] = (byte)siz;
		

		System.out.println("HEX : " + DumpOfHEX.dumpBytes(expectedTag) );
		byte[] otadata = {(byte)0x82, (byte)0x16, (byte)0x54};
		// The cursor starts at 0, so the length read begins at the first byte, 0x82.
		ref tlvCursor = new ref();
		tlvCursor.offset = 0;
		System.out.println("Len" + TLVData.getLength(otadata,tlvCursor));

	}
	
	/**
	 * Returns a String with the contents of {@code array}
	 * formatted in the "hex" style used by (e.g.)
	 * {@code hexdump -C}.
	 *
	 * @param array the byte array to convert
	 * @param bytesPerLine number of bytes printed per line
	 * @return String containing hex dump of {@code array}
	 */
	public static String HexDump(byte[] array, int bytesPerLine) {
	    String dump;
	    if (array == null) {
	        dump = "<null>";
	    } else {
	        final int length = array.length;
	        final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray(); 
	        // Hex pairs start after the 8-digit offset and three spaces, at column 11.
	        final int firstHexColumn =
	                8                   
	                + 3;      

	        // Each byte takes three columns, one more space goes in per group of 8 after the
	        // first, and two spaces come before the text; 16 bytes per line give 11 + 48 + 1 + 2 =
	        // 62.
	        final int firstCharColumn = firstHexColumn
	                + bytesPerLine * 3
	                + (bytesPerLine - 1) / 8    
	                + 2;        

	        // The last two columns hold \r\n, so 16 bytes per line make 62 + 16 + 2 = 80 chars.
	        final int lineLength = firstCharColumn
	                + bytesPerLine
	                + 2;

	        final char[] line = new char[lineLength];
	        java.util.Arrays.fill(line, ' ');
	        line[lineLength - 2] = '\r';
	        line[lineLength - 1] = '\n';
	        // Rounds up so a short last row is counted: 20 bytes at 16 per line give (20 + 15) /
	        // 16 = 2 rows. A bytesPerLine of zero throws ArithmeticException here. An empty array
	        // gives 0 rows and an empty string.
	        final int expectedLines = (length + bytesPerLine - 1) / bytesPerLine;
	        final StringBuilder result = new StringBuilder(expectedLines * lineLength);
	        
	        for (int i = 0; i < length; i += bytesPerLine)
	        {
	            // The row's start offset i is written as eight hex digits, high nibble first; i =
	            // 32 gives 00000020.
	            line[0] = HEX_CHARS[(i >> 28) & 0xF];
	            line[1] = HEX_CHARS[(i >> 24) & 0xF];
	            line[2] = HEX_CHARS[(i >> 20) & 0xF];
	            line[3] = HEX_CHARS[(i >> 16) & 0xF];
	            line[4] = HEX_CHARS[(i >> 12) & 0xF];
	            line[5] = HEX_CHARS[(i >> 8) & 0xF];
	            line[6] = HEX_CHARS[(i >> 4) & 0xF];
	            line[7] = HEX_CHARS[(i >> 0) & 0xF];

	            int hexColumn = firstHexColumn;
	            int charColumn = firstCharColumn;

	            for (int j = 0; j < bytesPerLine; j++)
	            {
	                // Adds the extra space before bytes 8, 16 and so on, matching the
	                // (bytesPerLine - 1) / 8 term in firstCharColumn.
	                if (j > 0 && (j & 7) == 0)
	                {
	                    hexColumn += 1;
	                }
	                // The line buffer is reused between rows, so cells past the end of the array
	                // must be blanked or the previous row's bytes would show.
	                if (i + j >= length)
	                {
	                    line[hexColumn] = ' ';
	                    line[hexColumn + 1] = ' ';
	                    line[charColumn] = ' ';
	                }
	                else
	                {
	                    byte b = array[i + j];
	                    // Masking drops sign-extension bits: (byte)0xAB is -85, -85 >> 4 is -6,
	                    // and -6 & 0xF is 0xA.
	                    line[hexColumn] = HEX_CHARS[(b >> 4) & 0xF];
	                    line[hexColumn + 1] = HEX_CHARS[b & 0xF];
	                    // Bytes are signed, so values 0x80 and above are negative, fall below 0x20
	                    // and print as spaces too.
	                    line[charColumn] = (b < 0x20 ? ' ' : (char) b);
	                }
	                hexColumn += 3;       
	                charColumn += 1;                
	            }
	            // append copies the chars, so the next row can overwrite the buffer.
	            result.append(line);
	        }
	        dump = result.toString();
	    }
	    return dump;
	}
	
}
