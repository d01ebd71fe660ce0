/*
 * Builds the payloads a chat client sends: it turns a string map into JSON, encrypts it with AES
 * under an MD5-derived key, and then either Base64-encodes the result or prefixes it with a marker
 * byte. The static AES_KEY is shared state. getTransitJson, getChatJson and getChatJsonString set
 * it from a user name, and getBytes reads it, so a key set by one call stays in force for every
 * later getBytes call.
 */
package com.solvivo.chat.aes;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTools {

	public static String AES_KEY = "";

	private final static String AES_FINAL_STR1 = "AES_KEY_PREFIX_1_PLACEHOLDER";
	private final static String AES_FINAL_STR2 = "AES_KEY_PREFIX_2_PLACEHOLDER";

	/**
	 * @param map
	 * @describe map转string
	 */
	public static String getJsonStr(HashMap<String, String> map) {
		// Returned unchanged when JSONObject.put throws, so a failure yields an empty string
		// rather than partial JSON.
		String jsonresult = "";
		try {
			JSONObject jsonObject = new JSONObject();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			jsonresult = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonresult;
	}

	/**
	 * @param content
	 *            加密内容
	 * @return byte[]
	 * @throws Exception
	 * @describe 对加密完内容加一层标识
	 */
	public static byte[] getBytes(String content) throws Exception {
		// The key handed to encrypt is the 16-byte MD5 digest of AES_KEY, so keys of any length
		// reach it at one fixed size.
		byte[] encrypt = AESManager.encrypt(content.getBytes("utf-8"), MD5Manager.Md5(AES_KEY.getBytes("utf-8")));
		// The result is one marker byte (128, stored as -128) followed by the ciphertext, so its
		// length is always the ciphertext length plus one.
		byte[] b = { (byte) 128 };
		byte[] m = new byte[b.length + encrypt.length];
		System.arraycopy(b, 0, m, 0, b.length);
		System.arraycopy(encrypt, 0, m, b.length, encrypt.length);

		return m;

	}

	/**
	 * @param content
	 * @param key
	 * @return
	 * @describe 公共加密函数
	 */
	public static String getBaseAes(String content, String key) {
		String base = null;
		try {
			// Any exception, including a null content or key, is swallowed and leaves null as the
			// result.
			base = Base64.encodeToString(
					AESManager.encrypt(content.getBytes("utf-8"), MD5Manager.Md5(key.getBytes("utf-8"))),
					Base64.NO_WRAP);
		} catch (Exception e) {
		}
		return base;
	}

	/**
	 * @param content
	 * @return
	 * @describe 加密用户名
	 */
	public static String getUserNameAes(String content) {
		return getBaseAes(content, AES_FINAL_STR1);
	}

	/**
	 * @param map
	 * @return
	 * @describe 获取用户名登录使用的json
	 */
	public static String getTransitJson(HashMap<String, String> map) {
		String jsonresult = getJsonStr(map);
		// 加密后的字符串
		String userNameAes = getUserNameAes(map.get("username"));

		// 将这个空key加上内容
		AES_KEY = AES_FINAL_STR2 + map.get("username");

		String jsonAes = getBaseAes(jsonresult, AES_KEY);
		return "l," + userNameAes + "," + jsonAes;
	}

	/**
	 * @param map
	 * @return
	 * @describe 获取发消息使用的json
	 */
	public static byte[] getChatJson(HashMap<String, String> map) {
		byte[] bs = null;
		try {
			String username = map.get("form");
			AES_KEY = AES_FINAL_STR2 + username;
			String jsonresult = ChatTools.getJsonStr(map);
			bs = getBytes(jsonresult);
		} catch (Exception e) {
		}
		return bs;
	}

	/**
	 * @param map
	 * @return
	 * @describe 获取发消息使用的json
	 */
	public static String getChatJsonString(HashMap<String, String> map) {
		// Only sets AES_KEY from the "form" entry and returns plain JSON. A later getBytes call
		// then encrypts under that key.
		String username = map.get("form");
		AES_KEY = ChatTools.AES_FINAL_STR2 + username;
		String jsonresult = ChatTools.getJsonStr(map);
		return jsonresult;
	}
}
