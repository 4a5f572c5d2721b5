/*
 * Keeps a running LRC, the XOR of every byte fed to it, starting from zero.
 */
package data;

import java.util.ArrayList;

public class Epilogue {
	private byte lrc;

	public Epilogue() {
		setLrc((byte) 0);

	}

	public byte CalculateLRC(ArrayList<Byte> incomingArray) {
		// continues from the currently stored LRC value
		byte lrc = this.lrc;
		for (int i = 0; i < incomingArray.size(); i += 1) {
			lrc ^= incomingArray.get(i);

		}
		// The stored value lets the next call continue from it; for example, bytes 0x01 and 0x03
		// give 0x02.
		this.lrc = lrc;
		return lrc;
	}

	public byte getLrc() {
		return lrc;
	}

	public void setLrc(byte lrc) {
		this.lrc = lrc;
	}
}
