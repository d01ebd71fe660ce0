/*
 * Serializable reply holding an access key id, secret access key, session token, result and
 * message as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class VODSessionTokenEntity implements Serializable{

	public String secretaccesskey;
	public String message;
	public String sessiontoken;
	public String accesskeyid;
	public String result;
}
