/*
 * Parses a caret-separated token into public version, uid, uip and timestamp fields; only version
 * 1.0 is accepted, and anything else throws ParserException.
 */
package com.solvivo.agentcloud.utils.uploadpic;

import java.util.regex.Pattern;

public class AuthToken {
	static final String FIELD_SEPERATOR = "^";
	/**
	 * The backslash escapes the caret, so the character class matches a literal ^ instead of
	 * starting a negated class.
	 */
	static final Pattern SEPERATOR_PATTERN = Pattern.compile("[\\" + FIELD_SEPERATOR + "]");
	
	public String version;
	public String uid;
	public String uip;
	public long timestamp;
	
	public static AuthToken parse(String token) throws ParserException {
		// fields[0] is ignored: "a^1.0^u^ip^42" yields uid u, uip ip and timestamp 42, while a
		// non-numeric fifth field throws NumberFormatException.
		String[] fields = SEPERATOR_PATTERN.split(token);
		
		if (fields.length > 4) {
			String version = fields[1];
			if ("1.0".equals(version)) {
				AuthToken ret = new AuthToken();
				ret.version = version;
				ret.uid = fields[2];
				ret.uip = fields[3];
				ret.timestamp = Long.parseLong(fields[4]);
				
				return ret;
			}
		}
		
		throw new ParserException("failed to parse AuthToken from '" + token + "'");
	}
}
