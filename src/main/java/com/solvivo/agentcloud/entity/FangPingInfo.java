/*
 * Serializable review status record; photourllist is one joined string, so callers split it to get
 * individual URLs.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FangPingInfo implements Serializable {
	public String result;
	public String commentstatus;//0-点评中 1-已点评
	public String housetitle;
	public String photourllist;//传递拼接“Ａ｜Ｂ｜Ｃ”
	public String comment;
	public String message;
	public String updatetime;
}
