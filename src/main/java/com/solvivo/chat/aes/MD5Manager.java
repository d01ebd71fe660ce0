/*
 * Computes 16-byte MD5 digests through one lazily created, shared MessageDigest. Both methods are
 * synchronized because the digester holds state, and digest() resets it so successive calls don't
 * mix input.
 */
package com.solvivo.chat.aes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5描述摘要 产生的摘要为 16字节， 32个16进制数
 */
public class MD5Manager {
	private static MessageDigest md = null;

	/**
	 * 初始化
	 */
	public synchronized static void init() throws NoSuchAlgorithmException {
		// 创建摘要器
		if (md == null) {
			md = MessageDigest.getInstance("MD5");
		}
	}

	/**
	 * 计算摘要
	 * 
	 * @param content
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public synchronized static byte[] Md5(byte[] content) throws NoSuchAlgorithmException {
		// 创建摘要器
		if (md == null) {
			md = MessageDigest.getInstance("MD5");
		}
		return md.digest(content);
	}

}
