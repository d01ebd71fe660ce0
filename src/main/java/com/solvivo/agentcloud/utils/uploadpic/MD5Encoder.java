package com.solvivo.agentcloud.utils.uploadpic;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The picture server's request signature: HMAC-MD5 of the text with the secret key, as hex. */
public class MD5Encoder {
	public static String encode(String text, String secretKey) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacMD5"));
		byte[] d = mac.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			// Masking with 0xff and "%02x" keep leading zeros, so the 16-byte MAC always gives 32
			// hex characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
