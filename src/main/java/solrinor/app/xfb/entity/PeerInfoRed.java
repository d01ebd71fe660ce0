/*
 * Serializable holder of three String fields; newcount is text and must be parsed before any
 * numeric use.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 *同行未读红点状态码
 * 
 * 
 * */
public class PeerInfoRed implements Serializable{

 	private static final long serialVersionUID = 1L;
	public String result;
	public String message;// 0
	public String newcount;// 0
}
