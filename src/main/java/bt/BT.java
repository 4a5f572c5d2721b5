package bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import data.ResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth link to the card reader: one shared instance that finds the paired device by
 * name, opens a serial (SPP) socket to it, writes command frames and reads reply frames
 * [NAD][PCB][LEN][LEN bytes][LRC].
 */
public class BT {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static BT btinstance;

	private String deviceName;
	private BluetoothDevice device;
	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;

	/**
	 * True while no link is open; set by close, or when the device ends the connection.
	 */
	public volatile boolean isClosed = true;

	public static synchronized BT getBT() {
		if (btinstance == null) {
			btinstance = new BT();
		}
		return btinstance;
	}

	/**
	 * Looks the named device up among the paired ones. It is remembered for open and for find().
	 */
	public void find(String name) {
		deviceName = name;
		device = null;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || name == null) {
			return;
		}
		for (BluetoothDevice bondedDevice : adapter.getBondedDevices()) {
			if (name.equals(bondedDevice.getName())) {
				device = bondedDevice;
				break;
			}
		}
	}

	/**
	 * Looks the last named device up again.
	 */
	public void find() {
		find(deviceName);
	}

	public void open() throws IOException {
		if (device == null) {
			throw new IOException("Device not found: " + deviceName);
		}
		close();
		socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		socket.connect();
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		isClosed = false;
	}

	/**
	 * Opens the link, trying again each second for up to wait seconds (the device may still be
	 * restarting). A failure after that is only printed.
	 */
	public void open(long wait) {
		long end = System.currentTimeMillis() + wait * 1000L;
		while (true) {
			try {
				open();
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() >= end) {
					e.printStackTrace();
					return;
				}
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void close() {
		isClosed = true;
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		inputStream = null;
		outputStream = null;
		socket = null;
	}

	public void send(byte[] data) throws IOException {
		send(data, data.length);
	}

	/**
	 * Writes the first len bytes as they are, with no framing.
	 */
	public void send(byte[] data, int len) throws IOException {
		OutputStream out = outputStream;
		if (out == null) {
			throw new IOException("Not connected");
		}
		out.write(data, 0, len);
		out.flush();
	}

	public ResponseData receive() throws IOException {
		return new ResponseData(readPacket());
	}

	/**
	 * Reads the next packet; with tlv set its template is parsed.
	 */
	public ResponseData receive(boolean tlv) throws IOException {
		return new ResponseData(readPacket(), tlv);
	}

	/**
	 * Skips unsolicited packets (PCB bit 0x40) and returns the next solicited one.
	 */
	public ResponseData receiveSolicitiedResponse(boolean tlv) throws IOException {
		while (true) {
			byte[] packet = readPacket();
			if ((packet[1] & 0x40) == 0) {
				return new ResponseData(packet, tlv);
			}
		}
	}

	/**
	 * One whole packet: three prologue bytes, LEN information bytes and the LRC.
	 */
	private byte[] readPacket() throws IOException {
		InputStream in = inputStream;
		if (in == null) {
			throw new IOException("Not connected");
		}
		byte[] prologue = new byte[3];
		readFully(in, prologue, 0, 3);
		int len = prologue[2] & 0xFF;
		byte[] packet = new byte[3 + len + 1];
		System.arraycopy(prologue, 0, packet, 0, 3);
		readFully(in, packet, 3, len + 1);
		return packet;
	}

	private void readFully(InputStream in, byte[] buffer, int offset, int count) throws IOException {
		while (count > 0) {
			int read = in.read(buffer, offset, count);
			if (read < 0) {
				isClosed = true;
				throw new IOException("Connection closed by the device");
			}
			offset += read;
			count -= read;
		}
	}
}
