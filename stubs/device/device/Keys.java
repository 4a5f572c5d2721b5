/*
 * Part of the stand-in PIN pad and of the stand-in server's key and card calls (they replace the card reader's
 * secure element and the provider's HSM and card host, which can't be had): the few key operations both sides
 * share. Keys are wrapped by XOR with a hash of the wrapping material, card data is enciphered with AES, and
 * cryptograms are HMAC-SHA256 values cut to 8 bytes. It is a working stand-in scheme, not the real one.
 */
package device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Keys {

	private Keys() {
	}

	public static byte[] sha256(byte[]... parts) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (byte[] p : parts)
				md.update(p);
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** HMAC-SHA256 of the parts, cut to n bytes. */
	public static byte[] mac(byte[] key, int n, byte[]... parts) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			for (byte[] p : parts)
				mac.update(p);
			byte[] out = new byte[n];
			System.arraycopy(mac.doFinal(), 0, out, 0, n);
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** Wraps (or unwraps) a 16-byte key under the wrapping material: XOR with its hash. */
	public static byte[] wrap(byte[] key, byte[] kek) {
		byte[] h = sha256(kek);
		byte[] out = new byte[16];
		for (int i = 0; i < 16; i++)
			out[i] = (byte) (key[i] ^ h[i]);
		return out;
	}

	/** Key check value: the first 3 bytes of the key's hash. */
	public static byte[] kcv(byte[] key) {
		byte[] out = new byte[3];
		System.arraycopy(sha256(key), 0, out, 0, 3);
		return out;
	}

	/** The key that enciphers card data for one key serial number. */
	public static byte[] dataKey(byte[] sredKey, byte[] ksn) {
		byte[] out = new byte[16];
		System.arraycopy(sha256(sredKey, ksn), 0, out, 0, 16);
		return out;
	}

	public static byte[] aes(boolean encrypt, byte[] key, byte[] data, boolean padding) {
		try {
			Cipher c = Cipher.getInstance(padding ? "AES/ECB/PKCS5Padding" : "AES/ECB/NoPadding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException("cipher: " + e.getMessage(), e);
		}
	}

	/** A card's chip key, derived by its issuer from the issuer's master key and the card number. */
	public static byte[] cardKey(byte[] issuerMasterKey, String pan) {
		return mac(issuerMasterKey, 16, bytes(pan));
	}

	/** The issuer's answer to a card's request cryptogram (ARQC) with the given response code (8A). */
	public static byte[] arpc(byte[] cardKey, byte[] arqc, byte[] responseCode) {
		return mac(cardKey, 8, arqc, responseCode);
	}
}
