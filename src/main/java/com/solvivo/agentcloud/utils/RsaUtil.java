/*
 * Encrypts strings with a fixed RSA public key and returns the ciphertext as lowercase hex. A
 * static initializer turns the hex modulus and exponent into a public key and prepares one shared
 * Cipher in encrypt mode with PKCS#1 v1.5 padding. encrypt() passes the UTF-8 bytes of its input
 * through that cipher and then hex-encodes them with byteToHexString.
 */
package com.solvivo.agentcloud.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 使用rsa公钥加密。公钥是模数和指数，而解密必须是私钥的指数和私钥的模数，三个数进行幂运算验证才不会出现错误
 */
public class RsaUtil {
	private static String modulus = "978C0A92D2173439707498F0944AA476B1B62595877DD6FA87F6E2AC6DCB3D0BF0B82857439C99B5091192BC134889DFF60C562EC54EFBA4FF2F9D55ADBCCEA4A2FBA80CB398ED501280A007C83AF30C3D1A142D6133C63012B90AB26AC60C898FB66EDC3192C3EC4FF66925A64003B72496099F4F09A9FB72A2CF9E4D770C41";// 模数
	/**
	 * 0x010001 is 65537, the usual RSA public exponent.
	 */
	private static String exponent = "010001";// 指数
	private static Cipher cipher;

	static {
		byte[] modulusBytes = hexStringToByte(modulus);
		byte[] exponentBytes = hexStringToByte(exponent);
		BigInteger modulusInteger = new BigInteger(1, modulusBytes);// 这里确定为正数
		BigInteger exponentInteger = new BigInteger(1, exponentBytes);// 这里确定为正数
		RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulusInteger, exponentInteger);
		try {
			KeyFactory fact = KeyFactory.getInstance("RSA");
			PublicKey pubKey = fact.generatePublic(rsaPubKey);
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");// 使用RSA 公钥算法，工作模式ECB（电子密码本模式），填充方式PKCS1Padding（明文块的结构必须是：00||02||PS||00||D ）
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		} catch (Exception e) {
			UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
		}
	}

	private RsaUtil() {
	}

	/**
	 * PKCS#1 padding reserves 11 bytes, so the UTF-8 input can be at most the modulus length in
	 * bytes minus 11. Larger input fails in doFinal, and the failure is only logged.
	 */
	public static String encrypt(String string) {
		byte[] cipherData = null;
		try {
			cipherData = cipher.doFinal(string.getBytes("UTF-8"));
		} catch (Exception e) {
			UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
		}
		return byteToHexString(cipherData);
	}

	private static String byteToHexString(byte[] bytes) {
		// BigInteger drops leading zero bytes, so the hex text can be shorter than the ciphertext,
		// and the padding only makes the digit count even. For example, the single byte 0x0A gives
		// "a", which becomes "0a".
		String string = new BigInteger(1, bytes).toString(16);// 这里确定为正数；并转化为16进制
		if (string.length() % 2 != 0) {
			string = "0" + string;
		}
		return string;
	}

	private static byte[] hexStringToByte(String hexString) {
		// Reads two hex digits per byte, so a trailing odd digit is ignored. For example, "010001"
		// gives the bytes 01 00 01.
		byte[] digest = new byte[hexString.length() / 2];

		for (int i = 0; i < digest.length; ++i) {
			int byteValue = Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
			digest[i] = (byte) byteValue;
		}
		return digest;
	}
}
