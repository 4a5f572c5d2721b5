/*
 * Part of the stand-in PIN pad: a Robolectric shadow of android.bluetooth.BluetoothSocket (an RFCOMM socket of the
 * phone's Bluetooth stack) whose connect opens a serial link to the stand-in device at the socket's address and
 * whose streams are that link's two directions. Closing it (or either stream) ends the link, as on a phone.
 */
package device;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ShadowPinPadSocket extends ShadowBluetoothSocket {

	String address;
	private PinPad.Link link;

	@Implementation
	@Override
	protected void connect() throws IOException {
		PinPad pad = address == null ? null : PinPad.at(address);
		if (pad == null)
			throw new IOException("read failed, socket might closed or timeout (no device at " + address + ")");
		link = pad.connect();
	}

	@Implementation
	@Override
	protected InputStream getInputStream() {
		return link == null ? null : link.appInput();
	}

	@Implementation
	@Override
	protected OutputStream getOutputStream() {
		return link == null ? null : link.appOutput();
	}

	@Implementation
	@Override
	protected boolean isConnected() {
		return link != null;
	}

	@Implementation
	@Override
	protected void close() throws IOException {
		if (link != null)
			link.close();
		link = null;
	}
}
