/*
 * Compresses bytes with ZLibUtils and then AES-encrypts them, and undoes the two steps in reverse
 * order to decrypt. The hex helpers turn results into text with two characters per byte, and read
 * such text back. Both ciphers are built once in the constructor from the same key and are reused
 * by every call, so decrypt only inverts output that encrypt produced from the same key string.
 */
package com.belbetra.locationex.util;

import com.belbetra.utils.ZLibUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {
	private Cipher encrypt_cipher;
	private Cipher decrypt_cipher;

	/**
	 * The key string's bytes become the AES key directly, so their count sets the key size. If any
	 * step throws, the trace is printed and a cipher field stays null, and every later encrypt or
	 * decrypt call then returns null.
	 */
	public SecretUtil(String key) {
		try {
			Key secret_key = new SecretKeySpec(key.getBytes(), "AES");
			decrypt_cipher = Cipher.getInstance("AES");
			decrypt_cipher.init(Cipher.DECRYPT_MODE, secret_key);
			encrypt_cipher = Cipher.getInstance("AES");
			encrypt_cipher.init(Cipher.ENCRYPT_MODE, secret_key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		SecretUtil sec = new SecretUtil("PLACEHOLDER_KEY!");
		String json = "{\"di\":{\"cell\":{\"cellid\":3941753,\"lac\":4124,\"lat\":0.0,\"lng\":0.0,\"mcc\":460,\"mnc\":1,\"signal\":-113},\"inftype\":\"1\",\"macs\":[],\"mmac\":{\"signal\":0},\"nbs\":[],\"nettype\":\"LTE\",\"phnum\":\"+8610000000000\"},\"hi\":{\"cdma\":0,\"clientid\":\"CLIENT_ID_PLACEHOLDER,com.openmap.map.locationInfo.locdemo\",\"glat\":\"0\",\"glng\":\"0\",\"gps\":\"0\",\"imei\":\"888888888888888\",\"imsi\":\"888888888888888\",\"license\":\"LICENSE_PLACEHOLDER\",\"mac\":\"02:00:00:00:00:00\",\"nlat\":\"0.0\",\"nlng\":\"0.0\",\"precision\":\"0\",\"src\":\"yun_droid_mapsdk\"},\"ver\":\"1.0\"}";
		sec.bytes2hex(sec.encrypt(json.getBytes()));
	}

	/**
	 * Compression runs before encryption. On any failure the stack trace is printed and null is
	 * returned.
	 */
	public byte[] encrypt(byte[] bytes) {
		try {
			byte[] ziped = ZLibUtils.compress(bytes);
			return encrypt_cipher.doFinal(ziped);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the steps of encrypt in reverse: decipher first, then inflate. Any failure also yields
	 * null.
	 */
	public byte[] decrypt(byte[] bytes) {
		try {
			byte[] ziped = decrypt_cipher.doFinal(bytes);
			return ZLibUtils.decompress(ziped);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null, empty or odd-length input returns null. Each pair, for example "ff", becomes "0Xff",
	 * which Integer.decode reads as 255 and byteValue narrows to -1. A pair that is not hex ends
	 * the loop, and the array is returned with the remaining bytes still zero.
	 */
	public byte[] hex2bytes(String source) {
		if (source == null || source.length() == 0 || source.length() % 2 == 1) {
			return null;
		}
		byte[] sourceBytes = null;
		try {
			sourceBytes = new byte[source.length() / 2];
			StringBuilder builder = new StringBuilder();
			String hex;
			for (int cnt = 0; cnt < source.length(); cnt += 2) {
				builder.delete(0, builder.length());
				builder.append("0X").append(source.substring(cnt, cnt + 2));
				hex = builder.toString();
				sourceBytes[cnt / 2] = (Integer.decode(hex)).byteValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceBytes;
	}

	public String bytes2hex(byte[] source) {
		StringBuilder builder = new StringBuilder();
		for (byte b : source) {
			// Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives "ff". A one-digit
			// result such as "a" is padded to "0a", which keeps every byte exactly two characters
			// long so hex2bytes can split the text back.
			String str = Integer.toHexString(b & 0XFF);
			if (str.length() == 1) {
				builder.append(String.format("0%s", str));
			} else {
				builder.append(str);
			}
		}
		return builder.toString();
	}
}
