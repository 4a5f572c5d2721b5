package debug;

import tlv.Program;

/**
 * Hex dump of bytes for debugging, in the hexdump -C style of {@link Program#HexDump}.
 */
public class HexDump {

	public static String dumpHexString(byte[] array) {
		return Program.HexDump(array, 16);
	}
}
