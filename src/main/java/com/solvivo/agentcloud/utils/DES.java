package com.solvivo.agentcloud.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5 of the request parameters ("param") and passwords, as hex text (the same cipher
 * as AgentApi.encodeDES). Key and IV take their first 8 bytes.
 */
public class DES {
	/** The key (and IV) of the JSON request parameters. */
	public static String password = "YOUR_DES_KEY";

	private static Cipher cipher(int mode, String key, String iv, String charset) throws Exception {
		// DES keys are 8 bytes: longer keys and IVs are cut, and shorter ones are padded with zero
		// bytes.
		DESKeySpec desKeySpec = new DESKeySpec(Arrays.copyOf(key.getBytes(charset), 8));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, secretKey, new IvParameterSpec(Arrays.copyOf(iv.getBytes(charset), 8)));
		return cipher;
	}

	public static String encodeDES(String txt, String key, String iv) throws Exception {
		// GBK is used on both ends, so decodeDES must be fed this method's output with the same
		// key and IV.
		return toHex(cipher(Cipher.ENCRYPT_MODE, key, iv, "GBK").doFinal(txt.getBytes("GBK")));
	}

	public static String decodeDES(String hex, String key, String iv) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv, "GBK").doFinal(fromHex(hex)), "GBK");
	}

	/** The text in the given charset, enciphered with the key (also the IV). */
	public static String encode(String txt, String key, String charset) throws Exception {
		// The key doubles as the IV.
		return toHex(cipher(Cipher.ENCRYPT_MODE, key, key, charset).doFinal(txt.getBytes(charset)));
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Two lowercase hex digits per byte: 0x0a gives "0a".
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String s) {
		// An odd last digit is dropped; a non-hex pair throws NumberFormatException.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
