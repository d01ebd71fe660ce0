/*
 * Customer follow-up record plus a static reader that builds such records from XmlPullParser
 * events. The reader appends each record to the caller's list when its customerfollow element
 * closes. The record in progress is passed in and returned, so a read can carry an unfinished
 * record over to the next call.
 */
package com.solvivo.agentcloud.entity;

import com.solvivo.agentcloud.utils.Riqitoxiqi;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类描述： 客户跟进
 */
public class ClientGenjin implements Serializable {

	public String agentid;
	public String city;
	public String CustomerID;
	public String CustomerClientId;
	public String followman;
	public String followinfo;
	public String followtime;
	/**
	 * LiBai is derived from followtime by getClientGenJin and is never read from an element of its
	 * own.
	 */
	public String LiBai;
	public String serverId;
	public String synchronize;

	public static ClientGenjin getClientGenJin(ClientGenjin cg,
			XmlPullParser xmlPullParser, ArrayList<ClientGenjin> list)
			throws Exception {
		try {
			int tag = xmlPullParser.getEventType();
			// Reading starts at the parser's current event, not the document start, and runs until
			// END_DOCUMENT or the first exception.
			while (tag != XmlPullParser.END_DOCUMENT) {
				switch (tag) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String outTagName = xmlPullParser.getName();
					// Any start tag, wrapper tags included, creates a record when none is in
					// progress.
					if (cg == null)
						cg = new ClientGenjin();
					if (cg != null) {
						// Tag names match case-insensitively, and nextText reads the element's
						// text. A null, empty or literal "null" value breaks out of the switch and
						// leaves the field as it was.
						if ("serverId".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.serverId = str;
						} else if ("agentId".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.agentid = str;
						} else if ("customerId".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.CustomerID = str;
						} else if ("customerClientId"
								.equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.CustomerClientId = str;
						} else if ("city".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.city = str;
						} else if ("followMan".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.followman = str;
						} else if ("followInfo".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							cg.followinfo = str;
						} else if ("followTime".equalsIgnoreCase(outTagName)) {
							String str = xmlPullParser.nextText();
							if (str == null || "".equals(str)
									|| "null".equals(str))
								break;
							// Every capital T becomes a space. The part before the first space
							// goes to Riqitoxiqi, and its output is stored in LiBai. Only
							// IOException is caught here.
							cg.followtime = str.replaceAll("T", " ");
							Riqitoxiqi rtx = new Riqitoxiqi();
							try {
								rtx.input(cg.followtime.split(" ")[0]);
								rtx.CalcDay();
								cg.LiBai = rtx.output();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Only the end of a customerfollow element completes a record; it is added to
					// the list, and cg is cleared so the next start tag begins a new record.
					if ("customerfollow".equalsIgnoreCase(xmlPullParser
							.getName())) {
						if (cg != null) {
							list.add(cg);
							cg = null;
						}
					}
					break;
				}
				tag = xmlPullParser.next();
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so reading stops early while the records already
			// added stay in the list.
			e.printStackTrace();
		}
		// Returns the unfinished record, or null when no start tag came after the last closed
		// customerfollow.
		return cg;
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
