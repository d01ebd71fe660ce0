/*
 * Parses XML answers by handing each call to the agentcloud parser. The bean, list, string and
 * map-driven calls return its result unchanged. Each query-result call instead passes the
 * agentcloud result to adopt, along with the agent result class and the original XML. adopt
 * creates the target by reflection and copies every non-static field whose name matches and whose
 * type fits. It then fills String fields with no source counterpart from a single pull-parse of
 * the XML, matching tags case-insensitively. Any reflection or parse failure inside adopt comes
 * out as SolviVoNetException.
 */
package com.solvivo.agent.net;

import android.util.Xml;

import com.solvivo.agent.entity.CustomQueryResult;
import com.solvivo.agent.entity.QueryFour;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.QueryThree;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent program's XML parser: com.solvivo.agentcloud.net.XmlParserManager, whose answers of the
 * result types (QueryResult, QueryResult2, QueryThree, QueryFour, CustomQueryResult) come back as
 * the agent program's own classes of those names (so it can't extend it: the return types differ).
 */
public class XmlParserManager {

	public static <T> T getBean(String in, Class<T> clazz) throws Exception {
		return com.solvivo.agentcloud.net.XmlParserManager.getBean(in, clazz);
	}

	public static <T> ArrayList<T> getBeanList(String xml, String root, Class<T> clazz) throws Exception {
		return com.solvivo.agentcloud.net.XmlParserManager.getBeanList(xml, root, clazz);
	}

	@SuppressWarnings("rawtypes")
	public static <T> T parserXml(Class<T> classname, String info, Map<String, String> nodeMap,
			Map<String, Class> classMap) throws Exception {
		return com.solvivo.agentcloud.net.XmlParserManager.parserXml(classname, info, nodeMap, classMap);
	}

	public static String getString(InputStream is) throws Exception {
		return com.solvivo.agentcloud.net.XmlParserManager.getString(is);
	}

	/**
	 * The agentcloud parser does the parsing; in is passed to adopt as well, so String fields its
	 * result class lacks can be read from the same XML.
	 */
	public static <T> QueryResult<T> getQueryResult(String in, String root, Class<T> clazz) throws Exception {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getQueryResult(in, root, clazz),
				QueryResult.class, in);
	}

	public static <T> QueryResult<T> getQueryResultByYxd(String in, String root, Class<T> clazz,
			Map<String, Boolean> map) throws Exception {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getQueryResultByYxd(in, root, clazz, map),
				QueryResult.class, in);
	}

	public static <T> QueryResult3<T> getQueryResultByYxd1(String in, String root, Class<T> clazz,
			Map<String, Boolean> map) throws Exception {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getQueryResultByYxd1(in, root, clazz, map),
				QueryResult3.class, in);
	}

	public static <T> QueryResult2<T> getQueryResult2(String in, String root, Class<T> clazz) throws Exception {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getQueryResult2(in, root, clazz),
				QueryResult2.class, in);
	}

	public static <T> CustomQueryResult<T> getCustomQueryResult(String in, String root, Class<T> clazz)
			throws Exception {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getCustomQueryResult(in, root, clazz),
				CustomQueryResult.class, in);
	}

	public static <T, T1, T2, T3> QueryThree<T, T1, T2> getQueryThree(String in, Class<T> clazz, String root,
			Class<T1> clazz1, String root1, Class<T2> clazz2, String root2, Class<T3> clazz3, String root3) {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getQueryThree(in, clazz, root, clazz1, root1,
				clazz2, root2, clazz3, root3), QueryThree.class, in);
	}

	public static <T, T1, T2, T3, T4> QueryFour<T, T1, T2, T3> getQueryFour(String in, Class<T> clazz,
			String root, Class<T1> clazz1, String root1, Class<T2> clazz2, String root2, Class<T3> clazz3,
			String root3, Class<T4> clazz4, String root4) {
		return adopt(com.solvivo.agentcloud.net.XmlParserManager.getQueryFour(in, clazz, root, clazz1, root1,
				clazz2, root2, clazz3, root3, clazz4, root4), QueryFour.class, in);
	}

	/**
	 * The agentcloud result as an instance of the agent class of that name: each field of the
	 * same name is copied; a text field the agentcloud class lacks is read from the first tag of
	 * its name in the document. null stays null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static <R> R adopt(Object src, Class target, String xml) {
		if (src == null) {
			return null;
		}
		try {
			// The target needs an accessible no-argument constructor; without one the exception is
			// wrapped into SolviVoNetException below.
			Object dst = target.newInstance();
			Map<String, Field> srcFields = fields(src.getClass());
			List<Field> missing = new ArrayList<Field>();
			for (Field f : fields(target).values()) {
				Field s = srcFields.get(f.getName());
				// A field is copied only when the names match and the source type fits the
				// target's, e.g. an ArrayList source into a List target, and the reference itself
				// is set. A String target whose same-named source field is an int goes to missing
				// instead.
				if (s != null && f.getType().isAssignableFrom(s.getType())) {
					f.set(dst, s.get(src));
				} else if (f.getType() == String.class) {
					missing.add(f);
				}
			}
			// When every field was filled by copying, the XML is not parsed a second time.
			if (!missing.isEmpty()) {
				fillTexts(dst, missing, xml);
			}
			return (R) dst;
		} catch (Exception e) {
			throw new SolviVoNetException(e.getMessage(), e);
		}
	}

	private static Map<String, Field> fields(Class<?> c) {
		Map<String, Field> map = new HashMap<String, Field>();
		// Walks up from the class itself, so through the containsKey check a subclass field
		// shadows a superclass field of the same name.
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !map.containsKey(f.getName())) {
					// Lets adopt read and set private fields as well as public ones.
					f.setAccessible(true);
					map.put(f.getName(), f);
				}
			}
		}
		return map;
	}

	private static void fillTexts(Object dst, List<Field> fields, String xml) throws Exception {
		Map<String, Field> byTag = new HashMap<String, Field>();
		for (Field f : fields) {
			// Lower-case keys make the tag match case-insensitive: field totalCount takes the text
			// of a TotalCount or TOTALCOUNT tag.
			byTag.put(f.getName().toLowerCase(), f);
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				// Removing the entry means only the first matching tag is used; if nextText fails,
				// the field keeps its value and is not tried again.
				Field f = byTag.remove(parser.getName().toLowerCase());
				if (f != null) {
					try {
						f.set(dst, parser.nextText());
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
