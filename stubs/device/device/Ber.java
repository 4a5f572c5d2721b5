/*
 * Part of the stand-in PIN pad (and of the stand-in server's card calls): a small BER-TLV reader and writer, kept
 * apart from the app's own tlv package so that the stand-ins check the app's bytes rather than share its code.
 * Tags of one byte, or more while the first byte ends in 11111 and the next ones carry bit 0x80; lengths of one
 * byte, or 81 xx / 82 xx xx / 83 xx xx xx.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Ber {

	private Ber() {
	}

	/** The records of data, laid end to end, by hex tag name (upper case), in order; a repeated tag keeps the last. */
	public static Map<String, byte[]> read(byte[] data) {
		Map<String, byte[]> out = new LinkedHashMap<String, byte[]>();
		for (Map.Entry<String, byte[]> r : records(data))
			out.put(r.getKey(), r.getValue());
		return out;
	}

	/** The records of data, laid end to end, as (hex tag name, value), repeated tags included. */
	public static List<Map.Entry<String, byte[]>> records(byte[] data) {
		List<Map.Entry<String, byte[]>> out = new ArrayList<Map.Entry<String, byte[]>>();
		int pos = 0;
		while (pos < data.length) {
			int start = pos;
			if ((data[pos++] & 0x1F) == 0x1F)
				while ((data[pos++] & 0x80) != 0) {
				}
			String tag = hex(data, start, pos - start);
			int len = data[pos++] & 0xFF;
			if (len > 0x80) {
				int n = len & 0x7F;
				len = 0;
				for (int i = 0; i < n; i++)
					len = (len << 8) | (data[pos++] & 0xFF);
			}
			if (pos + len > data.length)
				throw new IllegalArgumentException("TLV record " + tag + " runs past the data");
			byte[] value = new byte[len];
			System.arraycopy(data, pos, value, 0, len);
			out.add(new AbstractMap.SimpleEntry<String, byte[]>(tag, value));
			pos += len;
		}
		return out;
	}

	/** The value of the single template the data holds (E0, E1...), read into its records. */
	public static Map<String, byte[]> template(byte[] data, String templateTag) {
		Map<String, byte[]> outer = read(data);
		byte[] inner = outer.get(templateTag);
		if (inner == null)
			throw new IllegalArgumentException("no " + templateTag + " template");
		return read(inner);
	}

	/** Writes tag (hex), BER length and value. */
	public static byte[] tlv(String tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] t = unhex(tag);
		out.write(t, 0, t.length);
		int n = value.length;
		if (n < 0x80)
			out.write(n);
		else if (n <= 0xFF) {
			out.write(0x81);
			out.write(n);
		} else if (n <= 0xFFFF) {
			out.write(0x82);
			out.write(n >> 8);
			out.write(n);
		} else {
			out.write(0x83);
			out.write(n >> 16);
			out.write(n >> 8);
			out.write(n);
		}
		out.write(value, 0, n);
		return out.toByteArray();
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	public static String hex(byte[] b) {
		return hex(b, 0, b.length);
	}

	public static String hex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++)
			sb.append(String.format("%02X", b[i] & 0xFF));
		return sb.toString();
	}

	public static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
