/*
 * Stand-in for the Bluetooth PIN pad (the card reader the card sale drives), which can't be had here. It keeps what
 * the device keeps (its serial, its files, its P2PE keys, its log, its display) and serves one serial link at a
 * time: it reads the app's command frames [NAD][PCB][LEN][CLA INS P1 P2 (Lc data)][LRC] and answers each from what
 * the command carries and its state, in frames [NAD][PCB][LEN][template][SW1 SW2][LRC] (PCB 0x40 = unsolicited).
 * What a person does at the device is a method: insert, swipe or remove a card, type the PIN and press enter; the
 * device then sends the reports the app asked for. The chip answers the host with a cryptogram from its own key and
 * checks the host's reply (ARPC) with it, so a card whose key its issuer did not give it declines after approval.
 * ShadowPinPadDevice and ShadowPinPadSocket wire it to the app's Bluetooth socket under Robolectric.
 */
package device;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PinPad {

	/** A payment card as the customer holds it. */
	public static final class Card {
		public final String pan, expiry, serviceCode, pin;
		final boolean chip;
		final byte[] key;
		int atc;

		private Card(String pan, String expiry, String serviceCode, String pin, boolean chip, byte[] key) {
			this.pan = pan;
			this.expiry = expiry;
			this.serviceCode = serviceCode;
			this.pin = pin;
			this.chip = chip;
			this.key = key;
		}

		/**
		 * A chip card (service code 201); with a PIN the reader asks for it and sends it enciphered to the host (the
		 * stand-in host does not check it), without one the customer signs.
		 * key = the chip key its issuer gave it.
		 */
		public static Card chip(String pan, String expiryYYMM, String pin, byte[] key) {
			return new Card(pan, expiryYYMM, "201", pin, true, key);
		}

		/** A card read by its stripe only, with the given service code (1xx plain, 5xx PIN online). */
		public static Card stripe(String pan, String expiryYYMM, String serviceCode) {
			return new Card(pan, expiryYYMM, serviceCode, null, false, null);
		}

		String masked() {
			StringBuilder m = new StringBuilder(pan.substring(0, 6));
			while (m.length() < pan.length() - 4)
				m.append('*');
			return m + pan.substring(pan.length() - 4);
		}
	}

	/** One serial link: bytes from the app to the device and back. */
	public static final class Link {
		final Pipe toDevice = new Pipe(), toApp = new Pipe();

		public InputStream appInput() {
			return toApp.input;
		}

		public OutputStream appOutput() {
			return toDevice.output;
		}

		public void close() {
			toDevice.close();
			toApp.close();
		}
	}

	/** A byte channel with a blocking reader, closed from either end. */
	static final class Pipe {
		private byte[] buf = new byte[4096];
		private int head, tail;
		private boolean closed;

		synchronized void write(byte[] b, int off, int len) throws IOException {
			if (closed)
				throw new IOException("link closed");
			if (tail + len > buf.length) {
				System.arraycopy(buf, head, buf, 0, tail - head);
				tail -= head;
				head = 0;
				if (tail + len > buf.length) {
					byte[] nb = new byte[Math.max(buf.length * 2, tail + len)];
					System.arraycopy(buf, 0, nb, 0, tail);
					buf = nb;
				}
			}
			System.arraycopy(b, off, buf, tail, len);
			tail += len;
			notifyAll();
		}

		synchronized int read(byte[] b, int off, int len) throws IOException {
			while (head == tail && !closed)
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			if (head == tail)
				return -1;
			int n = Math.min(len, tail - head);
			System.arraycopy(buf, head, b, off, n);
			head += n;
			return n;
		}

		synchronized void close() {
			closed = true;
			notifyAll();
		}

		final InputStream input = new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return Pipe.this.read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return len == 0 ? 0 : Pipe.this.read(b, off, len);
			}

			@Override
			public void close() {
				Pipe.this.close();
			}
		};

		final OutputStream output = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				Pipe.this.write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				Pipe.this.write(b, off, len);
			}

			@Override
			public void close() {
				Pipe.this.close();
			}
		};
	}

	private static final Map<String, PinPad> paired = new ConcurrentHashMap<String, PinPad>();
	private static final byte[] OK = { (byte) 0x90, 0x00 };
	private static final String MPI_LOG = "mpi.log";

	public final String name, address, serial;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final List<String> log = new ArrayList<String>();
	private final List<String> shown = new ArrayList<String>();
	private volatile String display = "";
	private int p2peStatus = 7;
	private byte[] sredKey = new byte[16], pinKey = new byte[16], iksn = new byte[8];
	private int ksnCounter, tsc, keyloads;
	private Link link;
	private long restartingUntil;
	private boolean reports;
	private String selected;
	private Card card;
	// the transaction under way
	private enum PinFor { NONE, CHIP, STRIPE }
	private PinFor pinFor = PinFor.NONE;
	private final StringBuilder pin = new StringBuilder();
	private Map<String, byte[]> start;
	private byte[] arqc;
	private Card swiped;
	private boolean pinEntered;

	private PinPad(String name, String serial) {
		this.name = name;
		this.serial = serial;
		StringBuilder a = new StringBuilder("00:1B");
		byte[] h = Keys.sha256(Keys.bytes(serial));
		for (int i = 0; i < 4; i++)
			a.append(String.format(":%02X", h[i] & 0xFF));
		this.address = a.toString();
		files.put("prod-sign.crt", certificate("Production signing", "0001", "prod-sign"));
		files.put("terminal.crt", certificate(serial, "0002", "terminal"));
		files.put("temp-keyload.crt", certificate("Key loading " + serial, "0003", "keyload-0"));
		files.put("suggested-iksn.txt", Keys.bytes("FFFF" + Ber.hex(Keys.sha256(Keys.bytes(serial)), 0, 6) + "\n"));
	}

	/** A device of this name and serial, known by its Bluetooth address once paired. */
	public static PinPad make(String name, String serial) {
		PinPad p = new PinPad(name, serial);
		paired.put(p.address, p);
		return p;
	}

	public static PinPad at(String address) {
		return paired.get(address);
	}

	private byte[] certificate(String subject, String number, String keyName) {
		return Keys.bytes("-----BEGIN CERTIFICATE-----\nSubject: CN=" + subject + "\nSerial: " + number + "\nKey: "
				+ Ber.hex(Keys.sha256(Keys.bytes(keyName + ":" + serial))) + "\n-----END CERTIFICATE-----\n");
	}

	// ---- what one sees and what one does at the device ----

	/** The text the device's screen shows. */
	public String display() {
		return display;
	}

	/** Every text the device showed, in order. */
	public synchronized List<String> shown() {
		return new ArrayList<String>(shown);
	}

	/** 6 once the P2PE keys are loaded, 7 before. */
	public synchronized int p2peStatus() {
		return p2peStatus;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	public synchronized String log() {
		return String.join("", log);
	}

	/** Loads key files as the key-loading step does (a device that left the factory with its keys). */
	public synchronized boolean load(Map<String, byte[]> keyFiles) {
		files.putAll(keyFiles);
		return importKeys();
	}

	public synchronized void insert(Card c) {
		card = c;
		note("card inserted " + c.masked() + (c.chip ? " (chip)" : ""));
		if (reports)
			unsolicited(cardStatus(false));
	}

	public synchronized void swipe(Card c) {
		swiped = c;
		note("card swiped " + c.masked());
		if (reports)
			unsolicited(cardStatus(true));
	}

	public synchronized void removeCard() {
		card = null;
		note("card removed");
		if (reports)
			unsolicited(cardStatus(false));
	}

	/** Digits typed on the keypad while the device asks for a PIN. */
	public synchronized void type(String digits) {
		if (pinFor == PinFor.NONE)
			return;
		for (char d : digits.toCharArray()) {
			pin.append(d);
			show(pinMask());
			unsolicited(Ber.tlv("E6", Ber.concat(Ber.tlv("C3", new byte[] { 0x02 }), Ber.tlv("C4", Keys.bytes("")),
					Ber.tlv("DFA101", new byte[] { (byte) pin.length() }))));
		}
	}

	/** The enter key: ends the PIN entry and answers the command that asked for it. */
	public synchronized void enter() {
		if (pinFor == PinFor.NONE || pin.length() < 4)
			return;
		PinFor what = pinFor;
		pinFor = PinFor.NONE;
		pinEntered = true;
		note("PIN entered (" + pin.length() + " digits)");
		show("PIN ENTERED");
		unsolicited(Ber.tlv("E6", Ber.concat(Ber.tlv("C3", new byte[] { 0x02 }), Ber.tlv("C4", Keys.bytes("PIN ENTERED")),
				Ber.tlv("DFA102", new byte[] { 0x02 }))));
		if (what == PinFor.CHIP)
			reply(onlineRequest());
		else {
			byte[] ksn = nextKsn();
			reply(Ber.tlv("E1", Ber.concat(Ber.tlv("DFAE04", pinBlock(swiped.pan)), Ber.tlv("DFAE05", ksn))));
		}
	}

	// ---- the link ----

	/** Opens a serial link to the device (the app's socket connect); refused while it restarts. */
	public synchronized Link connect() throws IOException {
		if (System.currentTimeMillis() < restartingUntil)
			throw new IOException("read failed, socket might closed or timeout (the device is restarting)");
		if (link != null)
			link.close();
		reports = false;
		final Link l = link = new Link();
		Thread t = new Thread(() -> serve(l), "pin pad " + serial);
		t.setDaemon(true);
		t.start();
		return l;
	}

	private void serve(Link l) {
		InputStream in = l.toDevice.input;
		try {
			while (true) {
				byte[] prologue = readFully(in, 3);
				if (prologue == null)
					break;
				byte[] inf = readFully(in, prologue[2] & 0xFF);
				byte[] lrc = readFully(in, 1);
				if (inf == null || lrc == null)
					break;
				byte x = 0;
				for (byte b : prologue)
					x ^= b;
				for (byte b : inf)
					x ^= b;
				synchronized (this) {
					if (link != l)
						break;
					if (x != lrc[0] || inf.length < 4) {
						note("bad frame " + Ber.hex(inf));
						send(false, new byte[] { 0x01 });
						continue;
					}
					command(inf, in);
				}
			}
		} catch (IOException e) {
			// the app closed the link
		} finally {
			synchronized (this) {
				if (link == l) {
					link = null;
					reports = false;
				}
			}
			l.close();
		}
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0; off < n;) {
			int r = in.read(b, off, n - off);
			if (r < 0)
				return null;
			off += r;
		}
		return b;
	}

	private void command(byte[] inf, InputStream in) throws IOException {
		int cla = inf[0] & 0xFF, ins = inf[1] & 0xFF, p1 = inf[2] & 0xFF;
		byte[] data = new byte[0];
		if (ins == 0xB0) {
			data = new byte[inf.length - 4];
			System.arraycopy(inf, 4, data, 0, data.length);
		} else if (inf.length > 4) {
			data = new byte[inf[4] & 0xFF];
			System.arraycopy(inf, 5, data, 0, Math.min(data.length, inf.length - 5));
		}
		String c = String.format("%02X%02X", cla, ins);
		switch (c) {
		case "D000": // reset
			reports = false;
			pinFor = PinFor.NONE;
			start = null;
			note(p1 == 1 ? "hard reset" : "soft reset");
			reply(Ber.tlv("E1", Ber.concat(Ber.tlv("9F1E", Keys.bytes(serial)),
					Ber.tlv("EF", Ber.concat(Ber.tlv("DF0D", Keys.bytes("M000-MPI")), Ber.tlv("DF0E", Keys.bytes("1-52")))))));
			if (p1 == 1) {
				restartingUntil = System.currentTimeMillis() + 1500;
				link.close();
				link = null;
			}
			break;
		case "D0E1": // system log: 0 keeps the log in mpi.log, 1 removes it
			if (p1 == 0)
				files.put(MPI_LOG, Keys.bytes(String.join("", log)));
			else {
				log.clear();
				files.remove(MPI_LOG);
			}
			reply(null);
			break;
		case "D001": // configuration
			reply(Ber.tlv("E1", Ber.concat(Ber.tlv("EF", Ber.concat(Ber.tlv("DF0D", Keys.bytes("M000-MPI")),
					Ber.tlv("DF0E", Keys.bytes("1-52")))), Ber.tlv("EF", Ber.concat(Ber.tlv("DF0D", Keys.bytes("OS")),
					Ber.tlv("DF0E", Keys.bytes("7-4")))))));
			break;
		case "D060": // card status; P1 bit 0 turns the unsolicited reports on
			reports = (p1 & 0x01) != 0;
			reply(cardStatus(false));
			break;
		case "D201": // display text
			show(new String(data, StandardCharsets.UTF_8));
			reply(null);
			break;
		case "EEE0": // P2PE status
			reply(Ber.tlv("E1", Ber.tlv("DFAE01", new byte[] { (byte) p2peStatus })));
			break;
		case "EEE1": // P2PE initialise: a new key-loading certificate
			keyloads++;
			files.put("temp-keyload.crt", certificate("Key loading " + serial, "0003", "keyload-" + keyloads));
			note("P2PE initialised");
			reply(null);
			break;
		case "EEE2": // P2PE import of the key files written
			if (importKeys())
				reply(null);
			else
				send(false, new byte[] { (byte) 0x9F, 0x40 });
			break;
		case "00A4": { // select file (created when missing)
			selected = new String(data, StandardCharsets.ISO_8859_1);
			if (!files.containsKey(selected))
				files.put(selected, new byte[0]);
			int size = files.get(selected).length;
			reply(Ber.tlv("E1", Ber.tlv("80", new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size })));
			break;
		}
		case "00B0": { // read binary
			int p2 = inf[3] & 0xFF, offset, le;
			if (p1 < 0x80) {
				offset = (p1 << 8) | p2;
				le = data[0] & 0xFF;
			} else {
				offset = ((p1 & 0x7F) << 16) | (p2 << 8) | (data[1] & 0xFF);
				le = data[2] & 0xFF;
			}
			byte[] f = files.get(selected);
			int n = Math.max(0, Math.min(le, f.length - offset));
			byte[] out = new byte[n];
			System.arraycopy(f, offset, out, 0, n);
			reply(out);
			break;
		}
		case "00D7": { // stream binary: the raw bytes follow the command, then one answer
			Map<String, byte[]> t = Ber.template(data, "E0");
			int offset = int24(t.get("DFA301")), size = int24(t.get("DFA302"));
			byte[] raw = readFully(in, size);
			if (raw == null)
				throw new IOException("link closed");
			byte[] f = files.get(selected);
			byte[] nf = new byte[offset + size];
			System.arraycopy(f, 0, nf, 0, Math.min(f.length, offset));
			System.arraycopy(raw, 0, nf, offset, size);
			files.put(selected, nf);
			note("file " + selected + " written, " + nf.length + " bytes");
			reply(null);
			break;
		}
		case "DE02": // next transaction sequence counter
			tsc++;
			reply(Ber.tlv("E1", Ber.tlv("9F41", Ber.unhex(String.format("%08d", tsc)))));
			break;
		case "DED1": // start an EMV transaction on the inserted chip card
			if (card == null || !card.chip) {
				send(false, new byte[] { (byte) 0x9F, 0x23 });
				break;
			}
			start = Ber.template(data, "E0");
			note("start transaction " + Ber.hex(start.get("9F02")) + " currency " + Ber.hex(start.get("5F2A")));
			pinEntered = false;
			if (card.pin != null)
				askPin(PinFor.CHIP);
			else
				reply(onlineRequest());
			break;
		case "DED2": // continue: the host's answer
			decide(Ber.template(data, "E0"));
			break;
		case "DED6": // online PIN for the swiped card
			if (swiped == null) {
				send(false, new byte[] { (byte) 0x9F, 0x23 });
				break;
			}
			note("online PIN asked for " + swiped.masked());
			askPin(PinFor.STRIPE);
			break;
		default:
			note("command " + c + " not supported");
			send(false, new byte[] { 0x6D, 0x00 });
		}
	}

	private static int int24(byte[] b) {
		return ((b[0] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[2] & 0xFF);
	}

	/** The card slot and stripe reader as the status template E1{48 ...} reports them. */
	private byte[] cardStatus(boolean swipedNow) {
		if (swipedNow) {
			Card c = swiped;
			String track = ";" + c.pan + "=" + c.expiry + c.serviceCode + "00000?";
			String masked = ";" + c.masked() + "=" + c.expiry + c.serviceCode + "*****?";
			byte[] ksn = nextKsn();
			return Ber.tlv("E1", Ber.concat(Ber.tlv("48", new byte[] { 0x00, 0x05 }), Ber.tlv("DFAE22", Keys.bytes(masked)),
					Ber.tlv("DFAE02", Keys.aes(true, Keys.dataKey(sredKey, ksn), Keys.bytes(track), true)), Ber.tlv("DFAE03", ksn)));
		}
		byte[] status = card == null ? new byte[] { 0x00, 0x00 } : card.chip ? new byte[] { 0x03, 0x00 } : new byte[] { 0x01, 0x00 };
		return Ber.tlv("E1", Ber.tlv("48", status));
	}

	private void askPin(PinFor what) {
		pinFor = what;
		pin.setLength(0);
		pinEntered = false;
		show("ENTER PIN");
		unsolicited(Ber.tlv("E6", Ber.concat(Ber.tlv("C3", new byte[] { 0x02 }), Ber.tlv("C4", Keys.bytes("ENTER PIN")),
				Ber.tlv("DFA101", new byte[] { 0x00 }))));
	}

	/** The chip's request to go online: E4 with its cryptogram over the transaction data. */
	private byte[] onlineRequest() {
		Card c = card;
		c.atc++;
		byte[] atc = { (byte) (c.atc >> 8), (byte) c.atc };
		byte[] un = Keys.mac(Keys.bytes("un"), 4, Keys.bytes(String.valueOf(System.nanoTime())));
		byte[] amount = start.get("9F02"), currency = start.get("5F2A"), date = start.get("9A");
		arqc = Keys.mac(c.key, 8, amount, currency, date, un, atc);
		byte[] ksn = nextKsn();
		String p2pe = c.pan + "=" + c.expiry + c.serviceCode;
		note("online request, ARQC " + Ber.hex(arqc));
		byte[] body = Ber.concat(Ber.tlv("9F02", amount), Ber.tlv("5F2A", currency), Ber.tlv("9A", date),
				Ber.tlv("9C", start.get("9C")), Ber.tlv("82", Ber.unhex("1800")), Ber.tlv("95", Ber.unhex("0000008000")),
				Ber.tlv("9F26", arqc), Ber.tlv("9F27", new byte[] { (byte) 0x80 }), Ber.tlv("9F36", atc), Ber.tlv("9F37", un),
				Ber.tlv("9F1A", Ber.unhex("0300")), Ber.tlv("5F34", new byte[] { 0x01 }), Ber.tlv("9F1E", Keys.bytes(serial)),
				Ber.tlv("DFAE02", Keys.aes(true, Keys.dataKey(sredKey, ksn), Keys.bytes(p2pe), true)), Ber.tlv("DFAE03", ksn),
				Ber.tlv("DFAE5A", Ber.unhex(c.masked().replace('*', 'F'))));
		if (pinEntered) {
			byte[] pinKsn = nextKsn();
			body = Ber.concat(body, Ber.tlv("DFAE04", pinBlock(c.pan)), Ber.tlv("DFAE05", pinKsn));
		}
		return Ber.tlv("E4", body);
	}

	/** The card's second step: approves (E3) only when the host said 00 and its ARPC checks with the chip key. */
	private void decide(Map<String, byte[]> answer) {
		if (start == null || card == null) {
			send(false, new byte[] { (byte) 0x9F, 0x23 });
			return;
		}
		byte[] arc = answer.get("8A"), iad = answer.get("91");
		boolean approved = arc != null && new String(arc, StandardCharsets.ISO_8859_1).equals("00");
		String why = "host answered " + (arc == null ? "nothing" : new String(arc, StandardCharsets.ISO_8859_1));
		if (approved) {
			byte[] expected = Keys.arpc(card.key, arqc, arc);
			approved = iad != null && iad.length >= 8 && java.util.Arrays.equals(java.util.Arrays.copyOf(iad, 8), expected);
			if (!approved)
				why += ", issuer authentication failed";
		}
		byte[] ac = Keys.mac(card.key, 8, arqc, Keys.bytes(approved ? "TC" : "AAC"));
		start = null;
		if (approved) {
			note("transaction approved (" + why + ")");
			byte[] t = Ber.concat(Ber.tlv("9F27", new byte[] { 0x40 }), Ber.tlv("9F26", ac));
			if (pinEntered)
				t = Ber.concat(t, Ber.tlv("DF28", new byte[] { 0x02 }));
			reply(Ber.tlv("E3", t));
		} else {
			note("transaction declined (" + why + ")");
			reply(Ber.tlv("E5", Ber.concat(Ber.tlv("9F27", new byte[] { 0x00 }), Ber.tlv("9F26", ac))));
		}
	}

	/** The PIN block (ISO format 0 against the card number) enciphered under the PIN key. */
	private byte[] pinBlock(String pan) {
		String p = String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF".substring(0, 14 - pin.length());
		String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] pb = Ber.unhex(p), ab = Ber.unhex(a), block = new byte[16];
		for (int i = 0; i < 8; i++)
			block[i] = (byte) (pb[i] ^ ab[i]);
		pin.setLength(0);
		return Keys.aes(true, pinKey, block, false);
	}

	private byte[] nextKsn() {
		ksnCounter++;
		byte[] ksn = new byte[10];
		System.arraycopy(iksn, 0, ksn, 0, 8);
		ksn[8] = (byte) (ksnCounter >> 8);
		ksn[9] = (byte) ksnCounter;
		return ksn;
	}

	/**
	 * Takes the key files written to the device: the key block protection key (kbpk, wrapped under this device's
	 * certificates, with the HSM's signature) and the PIN and card-data keys (wrapped under it, with check values).
	 */
	private boolean importKeys() {
		String[] names = { "kbpk-0001.rsa", "kbpk-0001.rsa.sig", "dukpt-pin-0001.tr31", "dukpt-pin-iksn-0001.txt",
				"dukpt-sred-0001.tr31", "dukpt-sred-iksn-0001.txt", "HSM.crt" };
		for (String n : names)
			if (files.get(n) == null || files.get(n).length == 0) {
				note("key import failed: " + n + " missing");
				return false;
			}
		byte[] kbpkFile = files.get("kbpk-0001.rsa");
		if (!java.util.Arrays.equals(files.get("kbpk-0001.rsa.sig"), Keys.sha256(kbpkFile, files.get("HSM.crt")))
				|| !new String(files.get("HSM.crt"), StandardCharsets.UTF_8).contains("For: CN=" + serial + "\n")) {
			note("key import failed: signature");
			return false;
		}
		byte[] kbpk = Keys.wrap(kbpkFile, Ber.concat(files.get("terminal.crt"), files.get("temp-keyload.crt")));
		byte[] pk = unwrapBlock(files.get("dukpt-pin-0001.tr31"), kbpk, "PIN");
		byte[] sk = unwrapBlock(files.get("dukpt-sred-0001.tr31"), kbpk, "SRED");
		if (pk == null || sk == null) {
			note("key import failed: key check value");
			return false;
		}
		pinKey = pk;
		sredKey = sk;
		iksn = java.util.Arrays.copyOf(Ber.unhex(new String(files.get("dukpt-sred-iksn-0001.txt"), StandardCharsets.UTF_8).trim()), 8);
		ksnCounter = 0;
		p2peStatus = 6;
		for (String n : names)
			if (!n.equals("HSM.crt"))
				files.remove(n);
		note("P2PE keys imported");
		return true;
	}

	/** A key block "D0096P0TE00N0000" + hex(key wrapped under kbpk+usage) + hex(check value); null if it doesn't check. */
	private static byte[] unwrapBlock(byte[] block, byte[] kbpk, String usage) {
		String s = new String(block, StandardCharsets.UTF_8).trim();
		if (s.length() != 16 + 32 + 6)
			return null;
		byte[] key = Keys.wrap(Ber.unhex(s.substring(16, 48)), Ber.concat(kbpk, Keys.bytes(usage)));
		return java.util.Arrays.equals(Keys.kcv(key), Ber.unhex(s.substring(48))) ? key : null;
	}

	// ---- frames ----

	private void reply(byte[] template) {
		send(false, template == null ? OK : Ber.concat(template, OK));
	}

	private void unsolicited(byte[] template) {
		send(true, Ber.concat(template, OK));
	}

	/** Writes one frame on the link; INF longer than 254 bytes would need chaining, which the device never does. */
	private void send(boolean unsolicited, byte[] inf) {
		if (inf.length > 254)
			throw new IllegalStateException("reply too long for one frame: " + inf.length);
		if (link == null)
			return;
		byte[] frame = new byte[inf.length + 4];
		frame[0] = 0x01;
		frame[1] = (byte) (unsolicited ? 0x40 : 0x00);
		frame[2] = (byte) inf.length;
		System.arraycopy(inf, 0, frame, 3, inf.length);
		byte x = 0;
		for (int i = 0; i < frame.length - 1; i++)
			x ^= frame[i];
		frame[frame.length - 1] = x;
		try {
			link.toApp.write(frame, 0, frame.length);
		} catch (IOException e) {
			// the app closed the link
		}
	}

	private void show(String text) {
		display = text;
		shown.add(text);
	}

	private String pinMask() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < pin.length(); i++)
			s.append('*');
		return s.toString();
	}

	private void note(String line) {
		log.add(new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date()) + " " + line + "\n");
	}
}
