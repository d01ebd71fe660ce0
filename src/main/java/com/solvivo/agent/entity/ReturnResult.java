/*
 * Parses XML responses from a stream into a paged result holder with a typed item list. Each of
 * the three static parsers walks the pull-parser events in order. START_DOCUMENT creates the
 * holder and an empty list and attaches the list. Start tags named result, message, pagesize,
 * pageindex or count fill the header fields, and item tags are handed to the item type's own parse
 * method along with that shared list. Errors during parsing are printed and swallowed, so a caller
 * can get a partly filled holder, and each parser closes the stream in its finally block.
 */
package com.solvivo.agent.entity;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Generic holder for one page of results: a status code, a message, paging numbers and the list of
 * items parsed for that page.
 */
public class ReturnResult<T> implements Serializable {
	/**
	 * Header ints stay 0, and message stays null, when their tag is missing or its text is empty
	 * or the literal "null".
	 */
	private int result;
	private String message;
	private int pagesize;
	private int pageindex;
	private int count;
	private List<T> list;

	/**
	 * Items start at a "customer" tag; unlike the other two parsers, a failure to close the stream
	 * propagates to the caller.
	 */
	public static ReturnResult<Customer> getCRR(InputStream in) throws Exception {
		ReturnResult<Customer> returnInfo = null;
		XmlPullParser pullParser = null;
		ArrayList<Customer> mList = null;
		Customer mObj = null;
		try {
			pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					returnInfo = new ReturnResult<Customer>();
					mList = new ArrayList<Customer>();
					returnInfo.setList(mList);
					break;
				case XmlPullParser.START_TAG:
					String name = pullParser.getName();
					// Start tags seen before the holder exists are skipped.
					if (returnInfo == null) break;
					// Header tags match in any letter case, while the item tag below must match
					// exactly in lower case.
					if ("result".equalsIgnoreCase(name)) {
						// nextText leaves the parser on this element's end tag, so the next() call
						// at the bottom of the loop moves past it.
						String result = pullParser.nextText();
						// Text such as "12" becomes 12, while "null" or "" leaves the field as it
						// was. Non-numeric text throws NumberFormatException, which ends the whole
						// parse with whatever was filled so far.
						if (result != null && !"".equals(result) && !"null".equals(result)) returnInfo.setResult(Integer.parseInt(result));
					} else if ("message".equalsIgnoreCase(name)) {
						String msg = pullParser.nextText();
						if (msg != null && !"".equals(msg) && !"null".equals(msg)) returnInfo.setMessage(msg);
					} else if ("pagesize".equalsIgnoreCase(name)) {
						String pagesize = pullParser.nextText();
						if (pagesize != null && !"".equals(pagesize) && !"null".equals(pagesize)) returnInfo.setPagesize(Integer.parseInt(pagesize));
					} else if ("pageindex".equalsIgnoreCase(name)) {
						String pageindex = pullParser.nextText();
						if (pageindex != null && !"".equals(pageindex) && !"null".equals(pageindex)) returnInfo.setPageindex(Integer.parseInt(pageindex));
					} else if ("count".equalsIgnoreCase(name)) {
						String count = pullParser.nextText();
						if (count != null && !"".equals(count) && !"null".equals(count)) returnInfo.setCount(Integer.parseInt(count));
					} else if ("customer".equals(name)) {
						mObj = new Customer();
					}

					// Once an item object exists, this start tag and every later one, headers
					// included, are passed to the item parser with the current object and the
					// shared list.
					if (mObj != null) Customer.getCustomer(mObj, pullParser,mList);
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// Advances to the next event; the loop ends at END_DOCUMENT.
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.close();
		}

		return returnInfo;
	}
	
	/**
	 * Same flow as getCRR, but items start at a "customerinfo" tag, and close failures are printed
	 * instead of thrown.
	 */
	public static ReturnResult<RequireDisposition> getRDRR(InputStream in) {
		ReturnResult<RequireDisposition> returnInfo = null;
		XmlPullParser pullParser = null;
		ArrayList<RequireDisposition> mList = null;
		RequireDisposition mObj = null;
		try {
			pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					returnInfo = new ReturnResult<RequireDisposition>();
					mList = new ArrayList<RequireDisposition>();
					returnInfo.setList(mList);
					break;
				case XmlPullParser.START_TAG:
					String name = pullParser.getName();
					if (returnInfo == null) break;
					if ("result".equalsIgnoreCase(name)) {
						String result = pullParser.nextText();
						if (result != null && !"".equals(result) && !"null".equals(result)) returnInfo.setResult(Integer.parseInt(result));
					} else if ("message".equalsIgnoreCase(name)) {
						String msg = pullParser.nextText();
						if (msg != null && !"".equals(msg) && !"null".equals(msg)) returnInfo.setMessage(msg);
					} else if ("pagesize".equalsIgnoreCase(name)) {
						String pagesize = pullParser.nextText();
						if (pagesize != null && !"".equals(pagesize) && !"null".equals(pagesize)) returnInfo.setPagesize(Integer.parseInt(pagesize));
					} else if ("pageindex".equalsIgnoreCase(name)) {
						String pageindex = pullParser.nextText();
						if (pageindex != null && !"".equals(pageindex) && !"null".equals(pageindex)) returnInfo.setPageindex(Integer.parseInt(pageindex));
					} else if ("count".equalsIgnoreCase(name)) {
						String count = pullParser.nextText();
						if (count != null && !"".equals(count) && !"null".equals(count)) returnInfo.setCount(Integer.parseInt(count));
					} else if ("customerinfo".equals(name)) {
						mObj = new RequireDisposition();
					}

					if (mObj != null) RequireDisposition.getRequireDisposition(mObj, pullParser,mList);
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return returnInfo;
	}
	
	/**
	 * Same flow again, with items starting at a "customerfollow" tag and each one parsed by
	 * ClientGenjin.
	 */
	public static ReturnResult<ClientGenjin> getCG(InputStream in) {
		ReturnResult<ClientGenjin> returnInfo = null;
		XmlPullParser pullParser = null;
		ArrayList<ClientGenjin> mList = null;
		ClientGenjin mObj = null;
		try {
			pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					returnInfo = new ReturnResult<ClientGenjin>();
					mList = new ArrayList<ClientGenjin>();
					returnInfo.setList(mList);
					break;
				case XmlPullParser.START_TAG:
					String name = pullParser.getName();
					if (returnInfo == null) break;
					if ("result".equalsIgnoreCase(name)) {
						String result = pullParser.nextText();
						if (result != null && !"".equals(result) && !"null".equals(result)) returnInfo.setResult(Integer.parseInt(result));
					} else if ("message".equalsIgnoreCase(name)) {
						String msg = pullParser.nextText();
						if (msg != null && !"".equals(msg) && !"null".equals(msg)) returnInfo.setMessage(msg);
					} else if ("pagesize".equalsIgnoreCase(name)) {
						String pagesize = pullParser.nextText();
						if (pagesize != null && !"".equals(pagesize) && !"null".equals(pagesize)) returnInfo.setPagesize(Integer.parseInt(pagesize));
					} else if ("pageindex".equalsIgnoreCase(name)) {
						String pageindex = pullParser.nextText();
						if (pageindex != null && !"".equals(pageindex) && !"null".equals(pageindex)) returnInfo.setPageindex(Integer.parseInt(pageindex));
					} else if ("count".equalsIgnoreCase(name)) {
						String count = pullParser.nextText();
						if (count != null && !"".equals(count) && !"null".equals(count)) returnInfo.setCount(Integer.parseInt(count));
					} else if ("customerfollow".equals(name)) {
						mObj = new ClientGenjin();
					}

					if (mObj != null) ClientGenjin.getClientGenJin(mObj, pullParser,mList);
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return returnInfo;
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

	/**
	 * Returns the same list object the parsers filled in place, not a copy.
	 */
	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints only the header fields; the item list is left out.
		return "ReturnResult [return_result=" + result + ", return_msg=" + message + ", pagesize=" + pagesize + ", pageindex=" + pageindex + ", count=" + count + "]";
	}

}
