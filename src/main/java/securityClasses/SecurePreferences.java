package securityClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences file whose values (and, with encryptKeys, keys) are stored AES-encrypted under
 * the given key. Every value is kept as text: numbers and booleans are written as strings ("3",
 * "true") and the typed getters parse them back. A key that is absent returns the default; putting
 * null removes the key.
 */
public class SecurePreferences {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private final SharedPreferences preferences;
	private final SecretKeySpec keySpec;
	private final boolean encryptKeys;

	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			// AES-128 key from the first 16 bytes of the SHA-256 of the given key text.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes("UTF-8"));
			this.keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void put(String key, String value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).apply();
		} else {
			preferences.edit().putString(toKey(key), encrypt(value, false)).apply();
		}
	}

	public String getString(String key, String defaultValue) {
		String stored = preferences.getString(toKey(key), null);
		if (stored == null)
			return defaultValue;
		String value = decrypt(stored);
		return value == null ? defaultValue : value;
	}

	public int getInt(String key, int defaultValue) {
		String value = getString(key, null);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public long getLong(String key, long defaultValue) {
		String value = getString(key, null);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * Keys are encrypted with a fixed zero IV so the same key always maps to the same stored name.
	 */
	private String toKey(String key) {
		return encryptKeys ? encrypt(key, true) : key;
	}

	private String encrypt(String text, boolean fixedIv) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			if (!fixedIv)
				new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			if (fixedIv)
				return Base64.encodeToString(encrypted, Base64.NO_WRAP);
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when the stored text cannot be decrypted with this key (the caller then uses
	 * its default).
	 */
	private String decrypt(String stored) {
		try {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
