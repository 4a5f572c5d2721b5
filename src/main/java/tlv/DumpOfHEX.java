package tlv;

import java.util.ArrayList;

/**
 * Hex dump of bytes for console output, in the hexdump -C style of {@link Program#HexDump}.
 */
public class DumpOfHEX {

	public static String dumpBytes(byte[] bytes) {
		return Program.HexDump(bytes, 16);
	}

	public static String dumpBytes(ArrayList<Byte> bytes) {
		if (bytes == null) {
			return Program.HexDump(null, 16);
		}
		byte[] array = new byte[bytes.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = bytes.get(i);
		}
		return Program.HexDump(array, 16);
	}
}
