/*
 * Parses XML responses into a paged result that holds a numeric status, a message, page size, page
 * index, count and a typed item list. Each static parser walks the pull-parser events: at
 * START_DOCUMENT it creates the result and an empty list and links them, then on each start tag it
 * fills header fields from matching tags. Once an item tag has appeared, each start tag is passed,
 * with the parser and the shared list, to the item type's static reader. The three parsers differ
 * only in item type, item tag and how a failed close is handled, and each closes the stream before
 * returning.
 */
package com.solvivo.agentcloud.entity;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 接口返回结果
 */
public class ReturnResult<T> implements Serializable {

	/**
	 * Stays 0 when the result tag is missing, empty or holds the text null.
	 */
	private int result;
	/**
	 * Stays null unless a message tag holds non-empty text other than null.
	 */
	private String message;

	/**
	 * pagesize, pageindex and count follow the same rule as result: each stays 0 unless its tag
	 * text parses as an int.
	 */
	private int pagesize;

	private int pageindex;

	private int count;


	/**
	 * Linked to the result at document start, so whenever a parser returns a non-null result its
	 * list is non-null, even with no items.
	 */
	private List<T> list;

	/**
	 * Reads a page of Customer items; returns null only if setup fails before the START_DOCUMENT
	 * event creates the result.
	 */
	public static ReturnResult<Customer> getCRR(InputStream is) throws Exception {
		XmlPullParser parser;
		ReturnResult<Customer> ust = null;
		try {
			parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			ArrayList<Customer> uss = null;
			Customer us = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						ust = new ReturnResult<Customer>();
						uss = new ArrayList<Customer>();

						ust.setList(uss);


						break;
					case XmlPullParser.START_TAG:
						String keyName = parser.getName();
						if (ust != null) {
							// Header tags match ignoring case and at any depth, so a count tag
							// nested inside an item element still sets this result's count.
							if ("result".equalsIgnoreCase(keyName)) {
								String result = parser.nextText();
								// Empty text and the literal null are skipped, so
								// <result>null</result> leaves result at 0; other non-numeric text
								// makes parseInt throw and ends the walk.
								if (result != null && !"".equals(result) && !"null".equals(result) ) {
									ust.setResult(Integer.parseInt(result));
								}
							} else if ("message".equalsIgnoreCase(keyName)) {
								String message = parser.nextText();
								if (message != null&&!"".equals(message) && !"null".equals(message)  ) {
									ust.setMessage(message);
								}
							} else if ("pagesize".equalsIgnoreCase(keyName)) {
								String pagesize = parser.nextText();
								if (pagesize != null&&!"".equals(pagesize) && !"null".equals(pagesize)  ) {
									ust.setPagesize(Integer.parseInt(pagesize));
								}
							} else if ("pageindex".equalsIgnoreCase(keyName)) {
								String pageindex = parser.nextText();
								if (pageindex != null&&!"".equals(pageindex) && !"null".equals(pageindex)  ) {
									ust.setPageindex(Integer.parseInt(pageindex));
								}
							} else if ("count".equalsIgnoreCase(keyName)) {
								String count = parser.nextText();
								if (count != null&&!"".equals(count) && !"null".equals(count)  ) {
									ust.setCount(Integer.parseInt(count));
								}
							} else if ("customer".equals(keyName)) {
								// The item tag match is case-sensitive; us is never reset, so from
								// the first customer tag on, that tag and every later start tag go
								// to Customer.getCustomer.
								us = new Customer();
							}

						}

						if (us != null) {
							Customer.getCustomer(us, parser, uss);
						}
						break;
				}
				// nextText leaves the parser on the header's END_TAG, so this advance moves past
				// it and the header is not handled twice.
				event = parser.next();
			}
			return ust;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// An IOException from close escapes through the throws clause, whereas getRDRR and
			// getCG catch it.
			is.close();
		}
		return ust;
	}

	/**
	 * Same event walk as getCRR, but a case-sensitive customerinfo tag starts the items, which go
	 * to RequireDisposition.getRequireDisposition.
	 */
	public static ReturnResult<RequireDisposition> getRDRR(InputStream is) {
		XmlPullParser parser;
		ReturnResult<RequireDisposition> ust = null;
		try {
			parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			ArrayList<RequireDisposition> uss = null;
			RequireDisposition us = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						ust = new ReturnResult<RequireDisposition>();
						uss = new ArrayList<RequireDisposition>();

						ust.setList(uss);


						break;
					case XmlPullParser.START_TAG:
						String keyName = parser.getName();
						if (ust != null) {
							if ("result".equalsIgnoreCase(keyName)) {
								String result = parser.nextText();
								if (result != null && !"".equals(result) && !"null".equals(result) ) {
									ust.setResult(Integer.parseInt(result));
								}
							} else if ("message".equalsIgnoreCase(keyName)) {
								String message = parser.nextText();
								if (message != null&&!"".equals(message) && !"null".equals(message)  ) {
									ust.setMessage(message);
								}
							} else if ("pagesize".equalsIgnoreCase(keyName)) {
								String pagesize = parser.nextText();
								if (pagesize != null&&!"".equals(pagesize) && !"null".equals(pagesize)  ) {
									ust.setPagesize(Integer.parseInt(pagesize));
								}
							} else if ("pageindex".equalsIgnoreCase(keyName)) {
								String pageindex = parser.nextText();
								if (pageindex != null&&!"".equals(pageindex) && !"null".equals(pageindex)  ) {
									ust.setPageindex(Integer.parseInt(pageindex));
								}
							} else if ("count".equalsIgnoreCase(keyName)) {
								String count = parser.nextText();
								if (count != null&&!"".equals(count) && !"null".equals(count)  ) {
									ust.setCount(Integer.parseInt(count));
								}
							} else if ("customerinfo".equals(keyName)) {
								us = new RequireDisposition();
							}

						}

						if (us != null) {
							RequireDisposition.getRequireDisposition(us, parser, uss);
						}
						break;
				}
				event = parser.next();
			}
			return ust;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Close failures are only printed, so the result built so far is still returned.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ust;
	}

	/**
	 * 获取跟进记录信息
	 */
	public static ReturnResult<ClientGenjin> getCG(InputStream is) {
		// Same walk and error handling as getRDRR; a case-sensitive customerfollow tag starts item
		// handling through ClientGenjin.getClientGenJin.
		XmlPullParser parser;
		ReturnResult<ClientGenjin> ust = null;
		try {
			parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			ArrayList<ClientGenjin> uss = null;
			ClientGenjin us = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						ust = new ReturnResult<ClientGenjin>();
						uss = new ArrayList<ClientGenjin>();

						ust.setList(uss);


						break;
					case XmlPullParser.START_TAG:
						String keyName = parser.getName();
						if (ust != null) {
							if ("result".equalsIgnoreCase(keyName)) {
								String result = parser.nextText();
								if (result != null && !"".equals(result) && !"null".equals(result) ) {
									ust.setResult(Integer.parseInt(result));
								}
							} else if ("message".equalsIgnoreCase(keyName)) {
								String message = parser.nextText();
								if (message != null&&!"".equals(message) && !"null".equals(message)  ) {
									ust.setMessage(message);
								}
							} else if ("pagesize".equalsIgnoreCase(keyName)) {
								String pagesize = parser.nextText();
								if (pagesize != null&&!"".equals(pagesize) && !"null".equals(pagesize)  ) {
									ust.setPagesize(Integer.parseInt(pagesize));
								}
							} else if ("pageindex".equalsIgnoreCase(keyName)) {
								String pageindex = parser.nextText();
								if (pageindex != null&&!"".equals(pageindex) && !"null".equals(pageindex)  ) {
									ust.setPageindex(Integer.parseInt(pageindex));
								}
							} else if ("count".equalsIgnoreCase(keyName)) {
								String count = parser.nextText();
								if (count != null&&!"".equals(count) && !"null".equals(count)  ) {
									ust.setCount(Integer.parseInt(count));
								}
							} else if ("customerfollow".equals(keyName)) {
								us = new ClientGenjin();
							}

						}

						if (us != null) {
							ClientGenjin.getClientGenJin(us, parser, uss);
						}
						break;
				}
				event = parser.next();
			}
			return ust;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ust;
	}


	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints result and message under the labels return_result and return_msg, along with the
		// three paging numbers; the list is left out.
		return "ReturnResult [return_result=" + result + ", return_msg="
				+ message + ", pagesize="
				+ pagesize + ", pageindex=" + pageindex + ", count=" + count
				+ "]";
	}

}
