/*
 * Part of the stand-in PIN pad: a Robolectric shadow of android.bluetooth.BluetoothDevice (the phone's Bluetooth
 * stack, which Robolectric stands in for) whose RFCOMM sockets reach the stand-in device with that address, a new
 * socket each time as on a phone (Robolectric's own shadow hands out one shared socket). pair() makes a PinPad a
 * paired device of the phone, as the Bluetooth settings do.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(BluetoothDevice.class)
public class ShadowPinPadDevice extends ShadowBluetoothDevice {

	@RealObject
	BluetoothDevice device;

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		((ShadowPinPadSocket) Shadow.extract(socket)).address = device.getAddress();
		return socket;
	}

	/** Pairs the device with the phone: it is then among the adapter's bonded devices, by its name. */
	public static BluetoothDevice pair(PinPad pad) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(pad.address);
		ShadowBluetoothDevice s = Shadow.extract(d);
		s.setName(pad.name);
		s.setBondState(BluetoothDevice.BOND_BONDED);
		s.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.Major.PERIPHERAL)));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(d);
		shadowOf(adapter).setBondedDevices(bonded);
		return d;
	}
}
