package com.solvivo.chat.aes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 采用AES 128加密解密，即16字节长度的密钥
 */
public class AESManager {
	/**
	 * One cipher is shared by every caller; each method that uses it is synchronized on the class,
	 * because a Cipher keeps state between init and doFinal.
	 */
	private static Cipher cipher = null;

	/**
	 * 初始化
	 */
	public synchronized static void init() throws NoSuchAlgorithmException, NoSuchPaddingException {
		// 创建密码器
		if (cipher == null) {
			// Created lazily; encrypt and decrypt also create it, so calling init first is
			// optional.
			cipher = Cipher.getInstance("AES");
		}
	}

	/**
	 * 解密
	 * 
	 * @param content
	 * @param key
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public synchronized static byte[] decrypt(byte[] content, byte[] key) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		// 初始化密钥
		SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
		// 创建密码器
		if (cipher == null) {
			cipher = Cipher.getInstance("AES");
		}
		// 初始化
		cipher.init(Cipher.DECRYPT_MODE, aesKey);
		byte[] result = cipher.doFinal(content);
		return result; // 明文
	}

	/**
	 * 加密
	 * 
	 * @param content
	 * @param key
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public synchronized static byte[] encrypt(byte[] content, byte[] key) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		// 初始化密钥
		SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
		// 创建密码器
		if (cipher == null) {
			cipher = Cipher.getInstance("AES");
		}
		// 初始化
		cipher.init(Cipher.ENCRYPT_MODE, aesKey);
		// "AES" with no mode uses the provider's default mode and padding, so the other side must
		// use the same settings.
		byte[] result = cipher.doFinal(content);
		return result; // 密文
	}

}
