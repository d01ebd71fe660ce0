/*
 * Follow-up record for a customer, plus a static XML pull-parser routine that fills such records.
 * Parsing opens a record at the first start tag and copies recognized element text into it. At
 * each closing customerfollow tag it appends the record to the caller's list and starts over, so
 * the list is the real output.
 */
package com.solvivo.agent.entity;

import com.solvivo.agent.utils.Riqitoxiqi;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 跟进entity
 */
@SuppressWarnings("serial")
public class ClientGenjin implements Serializable {
	public String agentid;
	public String city;
	public String CustomerID;
	public String CustomerClientId;
	public String followman;
	public String followinfo;
	public String followtime;
	public String LiBai;
	public String serverId;
	public String synchronize;

	/**
	 * Runs from the parser's current event to END_DOCUMENT. A non-null rd continues a record
	 * already begun, and list must not be null, or parsing stops at the first finished record.
	 */
	public static ClientGenjin getClientGenJin(ClientGenjin rd,
			XmlPullParser parser, ArrayList<ClientGenjin> list) throws Exception {
		try {

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if (rd == null) {
						rd = new ClientGenjin();
					}
					if (rd != null) {
						// Names match case-insensitively; empty text or the literal string null
						// leaves the field as it was.
						if ("serverId".equalsIgnoreCase(nodeName)) {
							// nextText leaves the parser on the element's end tag, which the
							// next() call at the loop bottom then moves past.
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.serverId = temp;
							}
						} else if ("agentId".equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.agentid = temp;
							}
						} else if ("customerId".equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.CustomerID = temp;
							}
						} else if ("customerClientId"
								.equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.CustomerClientId = temp;
							}
						} else if ("city".equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.city = temp;
							}
						} else if ("followMan".equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.followman = temp;
							}
						} else if ("followInfo".equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								rd.followinfo = temp;
							}
						} else if ("followTime".equalsIgnoreCase(nodeName)) {
							String temp = parser.nextText();
							if (temp != null && !"".equals(temp)
									&& !"null".equals(temp)) {
								// Every T becomes a space, so yyyy-MM-ddTHH:mm:ss turns into
								// yyyy-MM-dd HH:mm:ss, and the split keeps only the text before
								// the first space for the weekday step.
								rd.followtime = temp.replaceAll("T", " ");
								Riqitoxiqi ri = new Riqitoxiqi();
								try {
									ri.input(rd.followtime.split(" ")[0]);
									ri.CalcDay();
									// 根据日期计算星期
									rd.LiBai = ri.output();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing rd after appending makes the next start tag build a new object
					// rather than changing the one already stored.
					if ("customerfollow".equalsIgnoreCase(parser.getName())
							&& rd != null) {
						list.add(rd);
						rd = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if input ended right after a customerfollow close; otherwise the unfinished record,
		// which is not in the list.
		return rd;
	}

	@Override
	public String toString() {
		return "ClientGenjin [agentid=" + agentid + ", city=" + city
				+ ", CustomerID=" + CustomerID + ", CustomerClientId="
				+ CustomerClientId + ", followman=" + followman
				+ ", followinfo=" + followinfo + ", followtime=" + followtime
				+ ", LiBai=" + LiBai + ", serverId=" + serverId
				+ ", synchronize=" + synchronize + "]";
	}
	
}
