/*
 * Static accessors for the UserInfo held by AgentApp (IM name and nickname), the stored location
 * coordinates and the positioning status flag.
 */
package com.solvivo.zxchat.comment;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.UtilsVar;

public class ChatInit {
	
	public static UserInfo getUserInfo() {
		return AgentApp.getSelf().getUserInfo();
	}

	public static String getImusername() {
		// Throws NullPointerException if AgentApp holds no UserInfo.
		return getUserInfo().username;
	}

	public static String getNickname() {
		return getUserInfo().agentname;
	}

	public static String getX() {
		return UtilsVar.LOCATION_X;
	}

	public static String getY() {
		return UtilsVar.LOCATION_Y;
	}
	public static int isDingweiSucess() {
		return Apn.ispos;
	}
}
