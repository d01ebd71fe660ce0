/*
 * Sends HTTP requests through NetManager and turns the XML reply into beans, lists or query
 * results with XmlParserManager. The getString family builds the request with a HandlerRequest_XF
 * variant (or HandlerRequest_XFhost) and reads the response into a string. Each parsing helper
 * calls one of these, hands the string to the parser, and returns null when the string is null.
 * Most parsing helpers also create a NetManager of their own and close it in a finally block once
 * fetching and parsing are done.
 */
package solrinor.app.xft.net;

import com.solvivo.agentcloud.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import solrinor.app.xft.entity.ListBean;
import solrinor.app.xft.entity.ListBeanResult;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.manager.XmlParserManager;

public class HttpApi {
	/**
	 * Builds the request with HandlerRequest_XF's defaults and reads the reply with
	 * getContentByString; a new NetManager is made for every call.
	 */
	public static String getString(String method, Map<String, String> pairs) throws Exception {
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest_XF(method, pairs));
	}

	/**
	 * Same as the two-argument form, with ispost passed on to HandlerRequest_XF.
	 */
	public static String getString(String method, Map<String, String> pairs, boolean ispost) throws Exception {
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest_XF(method, pairs, ispost));
	}

	/**
	 * Also passes codedformat through to HandlerRequest_XF unchanged.
	 */
	public static String getString(String method, Map<String, String> pairs, boolean ispost,
			String codedformat) throws Exception {
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest_XF(method, pairs, ispost, codedformat));
	}

	/**
	 * Targets an explicit host through HandlerRequest_XFhost; the other arguments pass through
	 * unchanged.
	 */
	public static String getStringhost(String host, String method, Map<String, String> pairs,
			boolean ispost, String codedformat) throws Exception {
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest_XFhost(host, method, pairs, ispost, codedformat));
	}

	/**
	 * Unlike the other overloads this declares only IOException; the host-based list helpers below
	 * call it.
	 */
	public static String getString(String host, String method, Map<String, String> pairs)
			throws IOException {
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest_XF(host, method, pairs));
	}

	/**
	 * Sends the same request as getString(method, pairs) but reads it with getContentByString1;
	 * getString2 uses getContentByString2 in the same way.
	 */
	public static String getString1(String method, Map<String, String> pairs) throws Exception {
		NetManager manager = new NetManager();
		return manager.getContentByString1(manager.HandlerRequest_XF(method, pairs));
	}
	public static String getString2(String method, Map<String, String> pairs) throws Exception {
		NetManager manager = new NetManager();
		return manager.getContentByString2(manager.HandlerRequest_XF(method, pairs));
	}
	/**
	 * Returns the response stream from HandlerRequest, which takes only the parameter map, without
	 * reading it into a string; nothing here closes it.
	 */
	public static InputStream getInputStream(Map<String, String> pairs) {
		NetManager manager = new NetManager();
		return manager.HandlerRequest(pairs);
	}

	/**
	 * Fetches with getString and maps the whole XML onto one clazz instance via getBean; a null
	 * reply yields null rather than an exception.
	 */
	public static <T> T getBeanByPullXml(String method, Map<String, String> pairs, Class<T> clazz)
			throws Exception {
		T t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString(method, pairs);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getBean(xml, clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}

	public static <T> T getBeanByPullXml(String method, Map<String, String> pairs, Class<T> clazz, boolean ispost)
			throws Exception {
		T t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString(method, pairs, ispost);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getBean(xml, clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}
	/**
	 * Reads the reply with getString1 instead of getString; parsing is the same as in
	 * getBeanByPullXml.
	 */
	public static <T> T getBeanByPullXml1(String method, Map<String, String> pairs, Class<T> clazz)
			throws Exception {
		T t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString1(method, pairs);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getBean(xml, clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}

	/**
	 * Fetches like getBeanByPullXml1 but parses with XmlParserManager.getBeanAttribute instead of
	 * getBean.
	 */
	public static <T> T getHouseBeanByPullXml1(String method, Map<String, String> pairs, Class<T> clazz)
			throws Exception {
		T t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString1(method, pairs);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getBeanAttribute(xml, clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}
	/**
	 * Parses the elements under root into a list of clazz via getBeanList; a null reply gives a
	 * null list, not an empty one.
	 */
	public static <T> ArrayList<T> getListByPullXml(String method, Map<String, String> pairs,String root, Class<T> clazz)
			throws Exception {
		ArrayList<T> list = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString(method, pairs);
			if (xml == null) {
				list = null;
			} else {
				list = XmlParserManager.getBeanList(xml, root, clazz);
			}
		} finally {
			manager.close();
		}
		return list;
	}

	/**
	 * Host-specific variant that fetches through getString(host, method, pairs) before the same
	 * getBeanList parse.
	 */
	public static <T> ArrayList<T> getListByPullXml(String host, String method, Map<String, String> pairs,String root, Class<T> clazz)
			throws Exception {
		ArrayList<T> list = null;
		NetManager manager = new NetManager();
		String xml = getString(host, method, pairs);
		if (xml == null) {
			list = null;
		} else {
			try {
				list = XmlParserManager.getBeanList(xml, root, clazz);
			} finally {
				manager.close();
			}
		}
		return list;
	}
	public static <T> ArrayList<T> getListByPullXmlrecharge(String host, String method, Map<String, String> pairs,String root, Class<T> clazz)
			throws Exception {
		ArrayList<T> list = null;
		NetManager manager = new NetManager();
		String xml=null;
		// A null or empty host falls back to the default-host getString(method, pairs), and any
		// other host uses the host overload; parsing then goes through getBeanList1 rather than
		// getBeanList.
		if (StringUtils.isNullOrEmpty(host)) {
			xml = getString(method, pairs);
		}else{
			xml = getString(host, method, pairs);
		}
		if (xml == null) {
			list = null;
		} else {
			try {
				list = XmlParserManager.getBeanList1(xml, root, clazz);
			} finally {
				manager.close();
			}
		}
		return list;
	}
	/**
	 * Fetches one XML reply and parses it several ways: one list per root entry, each into the
	 * runtime class of the obj entry at the same index, plus a ListBean read from the whole
	 * document. Because root and obj are paired by index, obj needs at least root.length elements.
	 */
	public static <T> ListBeanResult<T> getTByPullXml(String method,
			Map<String, String> pairs, String[] root, Object[] obj)
			throws Exception {
		ListBeanResult<T> lbr = null;
		NetManager manager = new NetManager();
		HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();
		String xml = StringUtils.getStringByStream(manager.HandlerRequest_XF(method, pairs));
		if (xml == null) {
			lbr = null;
		} else {
			int i = 0;
			int length = root.length;
			lbr = new ListBeanResult<T>();
			List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
			// One thread per root lets every list parse run concurrently; an empty root array
			// makes newFixedThreadPool throw IllegalArgumentException.
			ExecutorService exec = Executors.newFixedThreadPool(length);
			for (i = 0; i < length; i++) {
				FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(
						new GetList(xml, root[i], obj[i], 1));
				list.add(ft);
				exec.submit(ft);
			}
			// The ListBean parse runs on this thread while the pool works on the lists.
			ListBean bean = XmlParserManager
					.getBean(xml, ListBean.class);
			// Results are collected in submission order, and get blocks until each task ends. For
			// root {"a","b"} the map gets keys a and b. A failed task is printed and its key left
			// out, and a repeated root name keeps only the later list.
			for (i = 0; i < length; i++) {
				try {
					FutureTask<ArrayList<T>> tempFt = list.get(i);
					map.put(root[i], tempFt.get());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lbr.setBean(bean);
			lbr.setMap(map);
			// Shutdown comes only after every get has returned, so no pending task is cut off.
			exec.shutdown();
		}
		return lbr;
	}

	/**
	 * Builds a QueryResult of clazz items under root via XmlParserManager.getQueryResult instead
	 * of a plain list.
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml(String method,
			Map<String, String> pairs, String root, Class<T> clazz)
			throws Exception {
		QueryResult<T> t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString(method, pairs);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getQueryResult(xml, root,
						clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}
	/**
	 * Same as getQueryResultByPullXml but reads the reply with getString2.
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml2(String method,
			Map<String, String> pairs, String root, Class<T> clazz)
			throws Exception {
		QueryResult<T> t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString2(method, pairs);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getQueryResult(xml, root,
						clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}

	/**
	 * Also passes queryResult to the four-argument getQueryResult as a second class alongside
	 * clazz.
	 */
	public static <T, V> QueryResult<T> getQueryResultByPullXml(String method,
			Map<String, String> pairs, String root, Class<T> clazz,
			Class<V> queryResult) throws Exception {
		QueryResult<T> t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getString(method, pairs);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getQueryResult(xml, root,
						clazz, queryResult);
			}
		} finally {
			manager.close();
		}
		return t;
	}

	/**
	 * Returns the reply text unparsed, so callers can inspect it or parse it themselves.
	 */
	public static String getxml(String method, Map<String, String> pairs)
			throws Exception {
		NetManager manager = null;
		String xml = null;
		try {
			manager = new NetManager();
			xml = getString(method, pairs);
		} finally {
			if (xml == null) {
				xml = null;
				manager.close();
			} else {
				manager.close();
			}
		}
		return xml;
	}
	/**
	 * Sends through getStringhost with an explicit host, ispost and codedformat before parsing
	 * into a QueryResult; pairs is typed HashMap here, while the other helpers take Map.
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml(String host, String method,
			HashMap<String, String> pairs, String root, Class<T> clazz,
			Boolean ispost, String codedformat) throws Exception {
		QueryResult<T> t = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = getStringhost(host, method, pairs,ispost,codedformat);
			if (xml == null) {
				t = null;
			} else {
				t = XmlParserManager.getQueryResult(xml, root,
						clazz);
			}
		} finally {
			manager.close();
		}
		return t;
	}
}
