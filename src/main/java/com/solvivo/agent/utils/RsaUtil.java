package com.solvivo.agent.utils;

/**
 * The agent program's RsaUtil: com.solvivo.agentcloud.utils.RsaUtil (which can't be extended: its
 * constructor is private).
 */
public class RsaUtil {
	private RsaUtil() {
	}

	/**
	 * Static access only, since the constructor is private.
	 */
	public static String encrypt(String string) {
		return com.solvivo.agentcloud.utils.RsaUtil.encrypt(string);
	}
}
