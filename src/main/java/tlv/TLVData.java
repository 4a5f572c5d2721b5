package tlv;

import java.util.ArrayList;

/**
 * Common part of a BER-TLV record: the tag name, its length and its value, read by parse and
 * written back by serialize. Base of {@link TLVTag} and {@link TLVTemplate}.
 */
public class TLVData {

	/**
	 * Class bits of the first tag byte; both set means a private (proprietary) tag.
	 */
	public static final int PRIVATE_CLASS_MASK = 0xC0;

	public enum TlvDataObjectType {
		PrimitiveDataObject,
		ConstructedDataObject
	}

	public byte[] tagName;
	public int tagLength;
	public byte[] tagValue;
	public TlvDataObjectType tagDataObjectType;

	public TLVData() {
	}

	/**
	 * Reads one record at cursor.offset into this object and moves the cursor past it. After the
	 * last record of data the cursor is set to -1. Returns the new cursor value, or -2 when data
	 * holds no complete record at the cursor (the cursor is then set to -1 too).
	 */
	public int parse(byte[] data, ref cursor) {
		if (data == null || cursor.offset < 0 || cursor.offset >= data.length) {
			cursor.offset = -1;
			return -2;
		}
		int pos = cursor.offset;

		// Tag: one byte, or more while the first has its low five bits set and each following
		// byte has bit 0x80 set.
		int tagStart = pos;
		if ((data[pos++] & 0x1F) == 0x1F) {
			while (pos < data.length && (data[pos] & 0x80) != 0) {
				pos++;
			}
			pos++;
		}
		if (pos > data.length) {
			cursor.offset = -1;
			return -2;
		}
		byte[] name = new byte[pos - tagStart];
		System.arraycopy(data, tagStart, name, 0, name.length);

		ref lengthCursor = new ref();
		lengthCursor.offset = pos;
		int length = getLength(data, lengthCursor);
		if (length < 0 || lengthCursor.offset + length > data.length) {
			cursor.offset = -1;
			return -2;
		}
		pos = lengthCursor.offset;

		tagName = name;
		tagLength = length;
		tagValue = new byte[length];
		System.arraycopy(data, pos, tagValue, 0, length);
		// Bit 0x20 of the first tag byte marks a constructed record.
		tagDataObjectType = ((name[0] & 0x20) != 0) ? TlvDataObjectType.ConstructedDataObject
				: TlvDataObjectType.PrimitiveDataObject;
		pos += length;

		cursor.offset = (pos >= data.length) ? -1 : pos;
		return cursor.offset;
	}

	/**
	 * Reads the first record of data.
	 */
	public void parseSingle(byte[] data) {
		ref cursor = new ref();
		cursor.offset = 0;
		parse(data, cursor);
	}

	/**
	 * Reads a BER length at cursor.offset (one byte below 0x80, or 0x81/0x82/0x83 followed by
	 * that many length bytes) and moves the cursor past it. Returns -1 when the bytes run out or
	 * the form is not supported.
	 */
	public static int getLength(byte[] data, ref cursor) {
		if (cursor.offset < 0 || cursor.offset >= data.length) {
			return -1;
		}
		int first = data[cursor.offset++] & 0xFF;
		if (first < 0x80) {
			return first;
		}
		int count = first & 0x7F;
		if (count == 0 || count > 3 || cursor.offset + count > data.length) {
			return -1;
		}
		int length = 0;
		for (int i = 0; i < count; i++) {
			length = (length << 8) | (data[cursor.offset++] & 0xFF);
		}
		return length;
	}

	/**
	 * Tag name, BER length and value. The length is taken from the value.
	 */
	public byte[] serialize() {
		byte[] value = (tagValue == null) ? new byte[0] : tagValue;
		tagLength = value.length;
		ArrayList<Byte> out = new ArrayList<Byte>();
		addRange(out, tagName);
		if (tagLength < 0x80) {
			out.add((byte) tagLength);
		} else if (tagLength <= 0xFF) {
			out.add((byte) 0x81);
			out.add((byte) tagLength);
		} else if (tagLength <= 0xFFFF) {
			out.add((byte) 0x82);
			out.add((byte) (tagLength >> 8));
			out.add((byte) tagLength);
		} else {
			out.add((byte) 0x83);
			out.add((byte) (tagLength >> 16));
			out.add((byte) (tagLength >> 8));
			out.add((byte) tagLength);
		}
		addRange(out, value);
		return serialize(out);
	}

	/**
	 * Copies the list into an array.
	 */
	public byte[] serialize(ArrayList<Byte> data) {
		byte[] bytes = new byte[data.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data.get(i);
		}
		return bytes;
	}

	public void addRange(ArrayList<Byte> list, byte[] bytes) {
		for (byte b : bytes) {
			list.add(b);
		}
	}
}
