package fang.transaction.net;

import java.util.ArrayList;
import java.util.Map;

import fang.transaction.entity.QueryThreeBean;
import solrinor.app.xft.manager.XmlParserManager;
import solrinor.app.xft.net.NetManager;

/**
 * The requests of the deal-information pages: a GET of the server's method (sfservice.jsp, sf2014.jsp) with
 * the sorted, signed parameters (NetManager.HandlerFangRequest), and its XML answer parsed.
 */
public class FangHttpApi {

	/** The answer's text, null when the server answered nothing. */
	public static String getNewString(Map<String, String> pairs, String method) throws Exception {
		// Each call makes its own manager, and the finally block closes it even when the request
		// or the read throws.
		NetManager manager = new NetManager();
		try {
			return manager.getContentByString(manager.HandlerFangRequest(pairs, method));
		} finally {
			manager.close();
		}
	}

	/** The root entities of the answer. */
	public static <T> ArrayList<T> getNewListByPullXml(Map<String, String> pairs, String root, Class<T> clazz,
			String method) throws Exception {
		String xml = getNewString(pairs, method);
		// When the server answers nothing the result is null, not an empty list, so callers can
		// tell a failed fetch from an empty one.
		if (xml == null) {
			return null;
		}
		return XmlParserManager.getBeanList(xml, root, clazz);
	}

	/** Three beans of the answer, each from its own root element. */
	public static <T, T1, T2> QueryThreeBean<T, T1, T2> getNewQueryThreeBean(Map<String, String> pairs,
			Class<T> firstBean, String firstBeanRoot, Class<T1> secondBean, String secondBeanRoot,
			Class<T2> threeBean, String threeBeanRoot, String method) throws Exception {
		String xml = getNewString(pairs, method);
		// The same null rule applies as in the list call.
		if (xml == null) {
			return null;
		}
		return XmlParserManager.getQueryThreeBean(xml, firstBean, firstBeanRoot, secondBean, secondBeanRoot,
				threeBean, threeBeanRoot);
	}
}
