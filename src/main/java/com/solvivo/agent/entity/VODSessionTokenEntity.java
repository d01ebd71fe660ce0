/*
 * Serializable response holding a result, a message and temporary session credentials as plain
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class VODSessionTokenEntity implements Serializable {
	public String result;
	public String message;
	public String sessiontoken;
	public String accesskeyid;
	public String secretaccesskey;
}
