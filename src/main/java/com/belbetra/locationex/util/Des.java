/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding, using a key fixed in the class, and
 * returns the ciphertext as lowercase hex. The cipher is set up once in the constructor. If that
 * setup fails, the error is printed and every later encrypt returns null.
 */
package com.belbetra.locationex.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密日志中的设备信息，结果为十六进制串
 */
public class Des {
	private String key = "YOUR_DES_KEY";
	private Cipher encryptCipher = null;

	public Des() {
		try {
			// DESKeySpec uses the first 8 bytes of the given key bytes and throws if fewer than 8
			// are supplied.
			DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
			Key secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
		} catch (Exception e) {
			Utils.printE(e);
		}
	}

	/**
	 * 加密失败或传入null时返回null
	 */
	public String encrypt(String str) {
		if (str == null || encryptCipher == null) {
			return null;
		}
		try {
			byte[] out = encryptCipher.doFinal(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : out) {
				// Masking with 0xFF stops negative bytes from sign-extending, so each byte gives
				// exactly two hex digits; for example, -1 becomes ff.
				builder.append(String.format("%02x", b & 0xFF));
			}
			return builder.toString();
		} catch (Exception e) {
			Utils.printE(e);
		}
		return null;
	}
}
