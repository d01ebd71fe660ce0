/*
 * Collects recent log entries in a buffer held by the application object and writes them to a log
 * file on external storage when asked. Both methods synchronize on the class, and the buffer is
 * emptied after each write.
 */
package com.solvivo.agent.utils;

import com.solvivo.agent.AgentApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLogUtils {
	/** 正在写日志到文件时为true，此时不再缓存新日志 */
	public static volatile boolean isWritingLog = false;
	/**
	 * 缓存一条日志，最多保留50条
	 */
	public static synchronized void bufferLog(String messageName, String data) {
		// Entries offered while a flush is in progress are dropped, not queued.
		if (!isWritingLog) {
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
			String time = formatter.format(curDate);
		    data = "时间-" + time + "-username-"+(AgentApp.getSelf().getUserInfo() !=null?AgentApp.getSelf().getUserInfo().username:null) +"-messageName-"+ messageName + ":" + "\r\n" + data + "\r\n";
			// At 50 entries the oldest is removed before adding, so a 51st call leaves the size at
			// 50.
			if (AgentApp.getSelf().mUrlAndXmlBuffer.size() >= 50)
				AgentApp.getSelf().mUrlAndXmlBuffer.removeFirst();
		    AgentApp.getSelf().mUrlAndXmlBuffer.add(data);
		}
	}

	public static synchronized void flushBufferedLog() {
		isWritingLog = true;
		StringBuffer sb = new StringBuffer();
		for (String s : AgentApp.getSelf().mUrlAndXmlBuffer)
			sb.append(s);
		
		StringUtils.writeToSDCard(sb.toString(), "/Solvivo_Agent/log/", "UrlAndCrash", 80);
		AgentApp.getSelf().mUrlAndXmlBuffer.clear();
		isWritingLog = false;
	}
}
