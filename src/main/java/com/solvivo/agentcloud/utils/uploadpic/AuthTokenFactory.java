package com.solvivo.agentcloud.utils.uploadpic;

import com.solvivo.agentcloud.utils.DES;

import java.net.URLEncoder;
import java.util.Random;

/**
 * Makes the picture server's upload token: "salt^1.0^uid^uip^timestamp" (the fields AuthToken
 * parses), enciphered with the channel's key and IV, URL-encoded; "" when it can't be made.
 */
public class AuthTokenFactory {
	public static final String VERSION = "1.0";

	public static String createAuthToken(String uid, String uip, String key, String iv) {
		// The salt is 0–99999 and the timestamp is in seconds. Both change the token on every
		// call, even for the same uid and uip.
		String plain = new Random().nextInt(100000) + AuthToken.FIELD_SEPERATOR + VERSION + AuthToken.FIELD_SEPERATOR + uid
				+ AuthToken.FIELD_SEPERATOR + uip + AuthToken.FIELD_SEPERATOR + System.currentTimeMillis() / 1000;
		try {
			// URL-encoding lets the ciphertext text travel in a URL.
			return URLEncoder.encode(DES.encodeDES(plain, key, iv), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
