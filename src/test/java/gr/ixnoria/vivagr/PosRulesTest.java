/*
 * Checks at byte level the classes that build and read the PIN pad link, with no app or driver.
 * The small helpers build byte arrays from int literals and reply frames with a correct XOR check
 * byte, so each test can state exact bytes. Command frames take the form
 * [01][00][LEN][payload][LRC], and the first example works out as 01^00^04^DE^02^00^00 = D9.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cmd.CardStatus;
import cmd.Command;
import cmd.DisplayText;
import cmd.GetNextTransactionSequenceCounter;
import cmd.P2PEStatus;
import cmd.ReadBinary;
import cmd.ResetDevice;
import cmd.StartTransaction;
import data.ResponseData;
import evvavan.GetEvvavanFile;
import evvavan.Transaction;
import hlp.Track2Parser;
import tlv.DumpOfHEX;
import tlv.TLVData;
import tlv.TLVTag;
import tlv.TLVTemplate;
import tlv.TagName;
import tlv.ref;

/** The rules the PIN pad's link rests on: command frames, replies, TLV, track 2, amounts in BCD, the hex dump. */
@RunWith(RobolectricTestRunner.class)
public class PosRulesTest {

	/**
	 * Narrows each int to a byte so literals such as 0xDE need no casts.
	 */
	static byte[] b(int... v) {
		byte[] out = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			out[i] = (byte) v[i];
		return out;
	}

	/**
	 * Grows the result one part at a time with copyOf, then copies each part onto the end.
	 */
	static byte[] concat(byte[]... parts) {
		byte[] out = new byte[0];
		for (byte[] p : parts) {
			int n = out.length;
			out = Arrays.copyOf(out, n + p.length);
			System.arraycopy(p, 0, out, n, p.length);
		}
		return out;
	}

	/** A reply frame [01][PCB][LEN][INF][LRC]. */
	static byte[] reply(int pcb, int... inf) {
		// Three header bytes plus the check byte make four beyond the data.
		byte[] f = new byte[inf.length + 4];
		f[0] = 1;
		f[1] = (byte) pcb;
		f[2] = (byte) inf.length;
		for (int i = 0; i < inf.length; i++)
			f[3 + i] = (byte) inf[i];
		// The last byte starts at zero, so XORing every earlier byte into it leaves the LRC.
		for (int i = 0; i < f.length - 1; i++)
			f[f.length - 1] ^= f[i];
		return f;
	}

	@Test
	public void commandFramesCarryTheirLengthLcAndLrc() {
		assertArrayEquals(b(0x01, 0x00, 0x04, 0xDE, 0x02, 0x00, 0x00, 0xD9), new GetNextTransactionSequenceCounter().toByteArray());
		assertArrayEquals(b(0x01, 0x00, 0x04, 0xEE, 0xE0, 0x00, 0x00, 0x0B), new P2PEStatus().toByteArray());
		assertArrayEquals(b(0x01, 0x00, 0x04, 0xD0, 0x00, 0x00, 0x00, 0xD5), new ResetDevice((byte) 0).toByteArray());
		assertArrayEquals(b(0x01, 0x00, 0x04, 0xD0, 0x60, 0x1F, 0x00, 0xAA), new CardStatus((byte) 31).toByteArray());
		// The length 05 covers 00 B0 00 00 FC, where FC is 252, and the LRC works out as
		// 01^05^00^B0^00^00^FC = 48.
		assertArrayEquals(b(0x01, 0x00, 0x05, 0x00, 0xB0, 0x00, 0x00, 0xFC, 0x48), new ReadBinary(0, 252).toByteArray());
		// An offset too large for two bytes gives a longer frame of length 7; only its first ten
		// bytes are compared.
		byte[] far = new ReadBinary(0x12345, 10).toByteArray();
		assertArrayEquals(b(0x01, 0x00, 0x07, 0x00, 0xB0, 0x81, 0x23, 0x01, 0x45, 0x0A), Arrays.copyOf(far, 10));
		DisplayText text = new DisplayText((byte) 1, (byte) 0, "AB".getBytes());
		// Build has to run before toByteArray; the payload D2 01 01 00 02 'A' 'B' holds the text
		// length 02 and the text, 7 bytes.
		text.Build();
		assertArrayEquals(b(0x01, 0x00, 0x07, 0xD2, 0x01, 0x01, 0x00, 0x02, 0x41, 0x42, 0xD5), text.toByteArray());
		Command start = new StartTransaction(b(0xE0, 0x03, 0x9C, 0x01, 0x00));
		byte[] f = start.toByteArray();
		// The payload is four header bytes, the length byte 5 and the five template bytes, which
		// makes 10; f[7] is the fifth payload byte.
		assertEquals(10, f[2]);
		assertEquals(5, f[7]);
		// The check byte is recomputed rather than written out, since the frame's other bytes come
		// from StartTransaction.
		byte lrc = 0;
		for (int i = 0; i < f.length - 1; i++)
			lrc ^= f[i];
		assertEquals(lrc, f[f.length - 1]);
	}

	@Test
	public void repliesSplitIntoTemplateAndStatusWords() {
		// PCB 0x40 marks an unsolicited reply and 0x00 a solicited one; the template is the INF
		// without its trailing 90 00.
		ResponseData status = new ResponseData(reply(0x40, 0xE1, 0x04, 0x48, 0x02, 0x03, 0x00, 0x90, 0x00), true);
		assertFalse(status.isSolicited());
		assertArrayEquals(b(0xE1, 0x04, 0x48, 0x02, 0x03, 0x00), status.getTemplate());
		assertArrayEquals(b(0x03, 0x00), status.getTlvTemplate().searchByTagName(TagName.STATUS_INFORMATION));
		assertFalse(status.isErrorCode() || status.isFallback() || status.isCardRemoved());

		// A reply holding only 9F and a second byte sets one flag: 28 and 30 set fallback, 41
		// cancelled, 23 removed and 25 blocked.
		assertTrue(new ResponseData(reply(0x00, 0x9F, 0x28), true).isFallback());
		assertTrue(new ResponseData(reply(0x00, 0x9F, 0x30), true).isFallback());
		assertTrue(new ResponseData(reply(0x00, 0x9F, 0x41), true).isTransactionCancelled());
		assertTrue(new ResponseData(reply(0x00, 0x9F, 0x23), true).isCardRemoved());
		assertTrue(new ResponseData(reply(0x00, 0x9F, 0x25), true).isCardBlocked());
		ResponseData ok = new ResponseData(reply(0x00, 0x90, 0x00), true);
		assertTrue(ok.isSolicited());
		// A bare 90 00 gives an empty template and no TLV template.
		assertEquals(0, ok.getTemplate().length);
		assertNull(ok.getTlvTemplate());

		// A leading byte before 90 00 is read as the error code, 5 here, and the template is then
		// null.
		ResponseData error = new ResponseData(reply(0x00, 0x05, 0x90, 0x00), true);
		assertTrue(error.isErrorCode());
		assertEquals(5, error.getErrorCode());
		assertNull(error.getTemplate());
	}

	@Test
	public void tlvReadsMultiByteTagsAndLongLengthsAndRefusesCutData() {
		byte[] track = "4111=2812".getBytes();
		// DF AE 22 is a three-byte private tag; with the two-byte tag 48 the template has two
		// tags, and only 48 counts as an EMV tag.
		byte[] inner = concat(b(0xDF, 0xAE, 0x22, track.length), track, b(0x48, 0x02, 0x00, 0x05));
		byte[] data = concat(b(0xE1, inner.length), inner);
		TLVTemplate t = TLVTemplate.parseAll(data).get(0);
		assertEquals((byte) 0xE1, t.getTemplate());
		assertEquals(2, t.tags.size());
		assertArrayEquals(track, t.searchByTagName(TagName.MASKED_TRACK2));
		assertTrue(t.getTlvFromTemplate(TagName.MASKED_TRACK2).isPrivateClass());
		assertEquals(1, t.getEmvTags().size());

		ref cursor = new ref();
		cursor.offset = 0;
		// 0x82 means that two length bytes follow, so 16 54 gives 0x1654 and the cursor moves past
		// all three bytes.
		assertEquals(0x1654, TLVData.getLength(b(0x82, 0x16, 0x54), cursor));
		assertEquals(3, cursor.offset);

		ArrayList<TLVTag> files = new ArrayList<TLVTag>();
		files.add(TLVTag.create(TagName.DEDICATED_FILE_NAME, "terminal.crt".getBytes()));
		files.add(TLVTag.create(TagName.DEDICATED_FILE, new byte[300]));
		// The 12-byte name gives 84 0C and the 300-byte file gives 85 82 01 2C, so the outer
		// length is 2 + 12 + 4 + 300 = 318 = 0x13E; the file tag begins at byte 18.
		byte[] out = TLVTemplate.create((byte) 0xE0, files).serialize();
		assertArrayEquals(b(0xE0, 0x82, 0x01, 0x3E, 0x84, 0x0C), Arrays.copyOf(out, 6));
		assertArrayEquals(b(0x85, 0x82, 0x01, 0x2C), Arrays.copyOfRange(out, 18, 22));
		TLVTemplate back = TLVTemplate.parseAll(out).get(0);
		assertEquals(300, back.searchByTagName(TagName.DEDICATED_FILE).length);

		TLVTag tag = new TLVTag();
		cursor.offset = 0;
		// The length byte says 6 but only 2 value bytes remain, so parse returns -2.
		assertEquals(-2, tag.parse(b(0x9F, 0x02, 0x06, 0x00, 0x00), cursor));
		// Tag 48 claims two bytes but only one is left inside the 3-byte template, so the whole
		// parse returns null.
		assertNull(TLVTemplate.parseAll(b(0xE1, 0x03, 0x48, 0x02, 0x03)));
	}

	@Test
	public void track2GivesTheMaskedNumberAndTheServiceCode() {
		// The masked number is everything up to '=', and digit 1 is the first service-code digit
		// after the four YYMM digits: 2812 then 201 gives 2.
		Track2Parser chip = new Track2Parser(";411111******1111=2812201*****?");
		assertEquals("411111******1111", chip.getPanMasked());
		assertEquals(2, chip.getDigit1());
		assertEquals(5, new Track2Parser(";520082******8210=2710501?").getDigit1());
		// The ';' and '?' sentinels are optional; without '=' there is no service code and -1
		// comes back.
		assertEquals(1, new Track2Parser("520082******8210=2710101").getDigit1());
		assertEquals(-1, new Track2Parser(";520082******8210?").getDigit1());
	}

	@Test
	public void amountsAndMaskedNumbersInBcd() {
		Transaction t = new Transaction("12.50", null);
		// "12.50" is left-padded with zeros to 13 characters and the dot is removed, leaving the
		// 12 digits 000000001250, which fill six BCD bytes.
		assertArrayEquals(b(0x00, 0x00, 0x00, 0x00, 0x12, 0x50), t.AsciiToHex(String.format("%13s", "12.50").replace(' ', '0').replace(".", "")));
		// An odd digit count pads the last byte with an A nibble, as in 3A.
		assertArrayEquals(b(0x12, 0x3A), t.AsciiToHex("123"));
		// F nibbles between digits become '*'; in the second example the F that trails after the
		// last digit adds nothing.
		assertEquals("411111******1111", t.BCDtoString(b(0x41, 0x11, 0x11, 0xFF, 0xFF, 0xFF, 0x11, 0x11)));
		assertEquals("123456****789", t.BCDtoString(b(0x12, 0x34, 0x56, 0xFF, 0xFF, 0x78, 0x9F)));
		GetEvvavanFile file = new GetEvvavanFile("mpi.log");
		// The four size bytes become the hex string 000001F4, which is 500.
		ArrayList<Byte> size = new ArrayList<Byte>(Arrays.asList((byte) 0, (byte) 0, (byte) 0x01, (byte) 0xF4));
		assertEquals(500, GetEvvavanFile.hex2decimal(file.byteToHexString(size)));
	}

	@Test
	public void theHexDumpHasOffsetBytesAndTextPerLine() {
		// A line is the 8-digit offset, three spaces and the hex bytes padded to 62 columns, then
		// the text padded to 16, then CRLF.
		assertEquals(String.format("%-62s%-16s", "00000000   41 42 00", "AB") + "\r\n", DumpOfHEX.dumpBytes(b(0x41, 0x42, 0x00)));
		// Seventeen bytes fill two 80-character lines, and the second line starts at offset
		// 00000010.
		String two = DumpOfHEX.dumpBytes(new byte[17]);
		assertEquals(160, two.length());
		assertTrue(two.substring(80).startsWith("00000010   00 "));
	}
}
