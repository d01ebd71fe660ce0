/*
 * Turns XML from streams or strings into objects by reflection, copying each element's text into
 * the public field whose name equals the tag name. Every parser method makes one pass over the
 * XmlPullParser events. START_DOCUMENT creates the result holder. A START_TAG either opens a new
 * entity, when it equals a given root name, or fills a field of the entity already open. The
 * root's END_TAG hands the entity to a list, map or holder. Most methods count matched fields and
 * return null when none matched, and most rethrow parse failures as SolviVoNetException, while
 * getMap, getListAttribute and getQueryThreeBean only print them.
 */
package solrinor.app.xft.manager;

import android.util.Xml;

import com.solvivo.agentcloud.net.SolviVoNetException;
import com.solvivo.agentcloud.utils.StringUtils;

import fang.transaction.entity.Query;
import fang.transaction.entity.QueryThreeBean;
import fang.transaction.entity.QueryTwo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import solrinor.app.xft.entity.BulletinInfo;
import solrinor.app.xft.entity.Config;
import solrinor.app.xft.entity.QueryResult;

/**
 * Holds no fields; every method builds its own parser and keeps all parse state in local
 * variables.
 */
public class XmlParserManager {
	/**
	 * 反射解析XML为业务实体
	 */
	public static <T> T getBean(InputStream inputStream, Class<T> clazz)
			throws Exception {
		// The instance is created at START_DOCUMENT, so every element at any depth is matched
		// against the class's public fields, and a later tag with the same name overwrites the
		// earlier value. Example: with no field named b, <r><a>1</a><b><a>2</a></b></r> leaves
		// field a holding "2".
		T t = null;
		// Counts tags that matched a public field; when it stays 0 the method returns null instead
		// of an empty instance.
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// newInstance needs an accessible no-argument constructor; if it fails, the
					// outer catch rethrows.
					t = clazz.newInstance();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (t != null) {
						try {
							// getField finds public fields only, inherited ones included; an
							// unknown tag throws NoSuchFieldException, which the empty catch below
							// swallows, so the tag is skipped.
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								// The count rises before the value is set, so a field whose
								// assignment fails still counts as matched.
								nodecount++;
								try {
									// nextText returns the element's text and leaves the parser on
									// its end tag; it throws when the element contains child
									// elements, and then the parser's current getText() result is
									// stored instead.
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
								
							}
						} catch (Exception e) {
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or reflection failure that is not caught per tag reaches the caller as
			// SolviVoNetException.
			throw new SolviVoNetException(e.getMessage(), e);
		} finally {
			// The caller's stream is closed on success and on failure alike, so it cannot be read
			// again after this call.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return nodecount == 0 ? null : t;
	}

	/**
	 * 反射解析XML为实体，用户标签扩展
	 */
	public static <T> T getBean(InputStream inputStream, String root,
			Class<T> clazz) throws Exception {
		// No instance exists until the root tag appears, so earlier tags are ignored; after it,
		// tags at any depth fill the instance, even after the root element has ended, because t is
		// never reset here.
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();

					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					// The root check runs after the field step, so the root tag is matched only
					// against an instance opened before it; a second root tag replaces t with a
					// fresh instance and the fields filled so far are discarded.
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return nodecount == 0 ? null : t;
	}

	/**
	 * 反射解析XML为业务实体列表，适合一级目录可区分的情形
	 */
	public static <T> ArrayList<T> getBeanList(InputStream inputStream,
			String root, Class<T> clazz) throws Exception {
		// START_DOCUMENT is the first event, so the list exists before any END_TAG can try to add
		// to it.
		ArrayList<T> list = null;
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Only tags inside an open root element reach this step; t is null before the
					// first root and between roots.
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
								
							}
						} catch (Exception e) {
						}
					}
					// Start tags match root case-sensitively, while the end check below ignores
					// case. Example with root "item":
					// <list><item><id>1</id></item><item><id>2</id></item></list> gives two
					// entities with id "1" and "2".
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					// Field elements were consumed through their end tags by nextText, so mostly
					// structural end tags arrive here; the root end appends the finished entity
					// and clears t, so tags between items are ignored.
					if (root.equalsIgnoreCase(parser.getName()) && t != null) {
						list.add(t);
						t = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null, not an empty list, when no field matched, even if root elements were found
		// and their entities added.
		return nodecount == 0 ? null : list;
	}

	/**
	 * 反射解析XML分页相关信息
	 */
	public static <T> QueryResult<T> getQueryResult(InputStream inputStream,
			String root, Class<T> clazz) throws Exception {
		QueryResult<T> qr = null;
		ArrayList<T> list = null;
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// qr receives the list here; entities are then appended to that local list as
					// their root elements close.
					qr = new QueryResult<T>();
					list = new ArrayList<T>();
					qr.setList(list);
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Every tag, at any depth, is first tried against the holder's public fields,
					// so values outside the item elements land on qr; any exception from getField
					// or set is swallowed.
					try {
						Field f = qr.getClass().getField(tagName);
						if (f != null) {
							// Holder fields count too, so a document whose only known tags are
							// holder fields still returns qr, with an empty list.
							nodecount++;
							f.set(qr, parser.nextText());
						}
					} catch (Exception e) {
					}

					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (root.equalsIgnoreCase(parser.getName()) && t != null) {
						list.add(t);
						t = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nodecount == 0 ? null : qr;
	}

	/**
	 * 将数据流依次读取转换成string
	 * 
	 * @param is
	 *            接收到的回传信息
	 * @return 回传信息之string
	 */
	public static String getString(InputStream is) throws Exception {
		// The reader is built without a charset, so it decodes with the platform default, unlike
		// the stream parsers, which pass "UTF-8".
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer s = new StringBuffer("");
		String line = "";
		// readLine strips line terminators and nothing adds them back, so "a\nb" comes back as
		// "ab".
		while ((line = in.readLine()) != null) {
			s.append(line);
		}
		try {
			is.close();
		} catch (Exception e) {
		}
		return s.toString();
	}

	/**
	 * 反射解析XML为业务实体
	 */
	public static <T> T getBean(String xml, Class<T> clazz) throws Exception {
		// Same traversal as the stream overload, but the text comes from a StringReader, so no
		// encoding is given and nothing is closed.
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					t = clazz.newInstance();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : t;
	}

	/*******
	 * 解析BulletinList
	 */
	public static <T> T getBeanAttribute(String xml, Class<T> clazz)
			throws Exception {
		// Fills T in two ways: public fields from tags anywhere, and a BulletinInfo list built
		// from each BulletinActivities element.
		T t = null;
		List<BulletinInfo> list_bulletin = new ArrayList<BulletinInfo>();
		BulletinInfo bulletinInfo = null;
		// True from the start to the end of a BulletinActivities element; it gates the four
		// bulletin fields, so same-named tags outside one are left to T's field matching.
		boolean isbull = false;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					t = clazz.newInstance();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Each BulletinActivities start creates a new BulletinInfo; the checks below
					// fill its type, title, oid and createtime from children with exactly those
					// names.
					if ("BulletinActivities".equals(tagName)) {
						bulletinInfo = new BulletinInfo();
						isbull = true;
					}
					if ("type".equals(tagName) && isbull == true) {
						bulletinInfo.type = parser.nextText();

					}
					if ("title".equals(tagName) && isbull == true) {
						bulletinInfo.title = parser.nextText();

					}
					if ("oid".equals(tagName) && isbull == true) {
						bulletinInfo.oid = parser.nextText();

					}
					if ("createtime".equals(tagName) && isbull == true) {
						bulletinInfo.createtime = parser.nextText();

					}
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String lasttagname = parser.getName();
					// At each bulletin end the entry is appended and the list is stored again in
					// T's public bulletinInfos field, so after two bulletins that field holds two
					// entries. This getField has no inner try, so a T without that field ends the
					// parse with SolviVoNetException.
					if ("BulletinActivities".equals(lasttagname)) {
						isbull = false;
						list_bulletin.add(bulletinInfo);
						Field f = t.getClass().getField("bulletinInfos");
						if (f != null) {
							try {
								f.set(t, list_bulletin);
								System.out.println("liu" + list_bulletin.size());
							} catch (Exception e) {
								f.set(t, list_bulletin);
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		// Storing bulletinInfos does not raise nodecount, so the result is null unless some other
		// tag matched a field of T.
		return nodecount == 0 ? null : t;
	}

	/**
	 * 反射解析XML为实体，用户标签扩展
	 */
	public static <T> T getBean(String xml, String root, Class<T> clazz)
			throws Exception {
		// Same root rules as the stream overload, read from a StringReader with nothing to close.
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : t;
	}

	/**
	 * 反射解析XML为业务实体列表，适合一级目录可区分的情形，并解析其中的configs列表
	 */
	public static <T> ArrayList<T> getBeanList1(String xml, String root,
			Class<T> clazz) throws Exception {
		// Builds one entity per root element; each entity gets GivenType and City as plain fields,
		// plus a configs list of Config entries.
		ArrayList<T> list = null;
		ArrayList<Config> listconfig = null;
		Config c = null;
		T t = null;
		int nodecount = 0;
		// Set when a config element starts and cleared by its first GivenType, which decides
		// whether a GivenType tag fills the Config or the entity.
		boolean flag = false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Names here are compared ignoring case; each configs start replaces
					// listconfig, so an entity's list holds only the Config entries inside its own
					// configs element.
					if ("configs".equalsIgnoreCase(tagName)) {
						listconfig = new ArrayList<Config>();
					}
					if ("config".equalsIgnoreCase(tagName)) {
						c = new Config();
						flag = true;
					}
					if ("GivenType".equalsIgnoreCase(tagName) && flag == true) {
						flag = false;
						c.GivenType = parser.nextText();
					}

					// MinValue, MaxValue and Given_Num go to the current Config with no flag
					// check, so a config element must already be open when they appear.
					if ("MinValue".equalsIgnoreCase(tagName)) {
						c.MinValue = parser.nextText();
					}
					if ("MaxValue".equalsIgnoreCase(tagName)) {
						c.MaxValue = parser.nextText();
					}
					if ("Given_Num".equalsIgnoreCase(tagName)) {
						c.Given_Num = parser.nextText();
					}

					// GivenType while flag is false, and City below, go to the entity's field;
					// getField uses the tag's own spelling, so the field name must match exactly
					// despite the case-insensitive check, and a missing field ends the parse with
					// SolviVoNetException.
					if ("GivenType".equalsIgnoreCase(tagName) && flag == false) {
						if (t != null) {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {

								}
							}
						}
					}
					if ("City".equalsIgnoreCase(tagName)) {
						if (t != null) {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
								}
							}
						}
					}
					// The root check comes after the field steps, so the root tag itself is never
					// treated as a field.
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					String endroot = parser.getName();
					if ("config".equalsIgnoreCase(endroot)) {
						listconfig.add(c);
					}
					// The configs end stores listconfig in the entity's public configs field, so
					// an entity must be open at that point. Only GivenType and City raise
					// nodecount, so a document with configs alone returns null.
					if ("configs".equalsIgnoreCase(endroot)) {
						Field f = t.getClass().getField("configs");
						if (f != null) {
							try {
								f.set(t, listconfig);
							} catch (Exception e) {
								f.set(t, parser.getText());
							}
						}
					}
					if (root.equalsIgnoreCase(endroot) && t != null) {
						list.add(t);
						t = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : list;
	}

	/**
	 * 反射解析XML为业务实体列表，适合一级目录可区分的情形
	 */
	public static <T> ArrayList<T> getBeanList(String xml, String root,
			Class<T> clazz) throws Exception {
		// Same rules as the stream overload: case-sensitive root start, case-insensitive root end,
		// and null when no field matched.
		ArrayList<T> list = null;
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									f.set(t, parser.nextText());
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (root.equalsIgnoreCase(parser.getName()) && t != null) {
						list.add(t);
						t = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : list;
	}

	/**
	 * 反射解析XML分页相关信息
	 */
	public static <T> QueryResult<T> getQueryResult(String xml, String root,
			Class<T> clazz) throws Exception {
		// Same matching as the stream overload, holder fields first and then the open entity, read
		// from a StringReader.
		QueryResult<T> qr = null;
		ArrayList<T> list = null;
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					qr = new QueryResult<T>();
					list = new ArrayList<T>();
					qr.setList(list);
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					try {
						Field f = qr.getClass().getField(tagName);
						if (f != null) {
							nodecount++;
							f.set(qr, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									String val = parser.nextText();
									f.set(t, val);
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (root.equalsIgnoreCase(parser.getName()) && t != null) {
						list.add(t);
						t = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : qr;
	}

	/**
	 * 反射解析XML分页相关信息
	 * 
	 * @param queryResult
	 *            QueryResult的子类
	 */
	public static <T, V> QueryResult<T> getQueryResult(String xml, String root,
			Class<T> clazz, Class<V> queryResult) throws Exception {
		// queryResult must be QueryResult or a subclass of it. The unchecked cast fails here
		// otherwise, and the failure is rethrown as SolviVoNetException.
		QueryResult<T> qr = null;
		// The holder comes from queryResult.newInstance(), so the public fields a subclass adds
		// are filled by the same holder matching below.
		ArrayList<T> list = null;
		T t = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					qr = (QueryResult<T>) queryResult.newInstance();
					list = new ArrayList<T>();
					qr.setList(list);
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					try {
						Field f = qr.getClass().getField(tagName);
						if (f != null) {
							nodecount++;
							f.set(qr, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field f = t.getClass().getField(tagName);
							if (f != null) {
								nodecount++;
								try {
									String val = parser.nextText();
									f.set(t, val);
								} catch (Exception e) {
									f.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(root)) {
						t = clazz.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (root.equalsIgnoreCase(parser.getName()) && t != null) {
						list.add(t);
						t = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : qr;
	}

	/**
	 * 反射解析XML为分组的业务实体列表，root01为分组标签，root02为实体标签
	 */
	public static <T> HashMap<Integer, List<T>> getMap(InputStream is,
			String root01, String root02, Class<T> clazz) throws Exception {
		// Each root01 element opens a new list and each root02 element a new entity; other tags
		// fill that entity only while both a list and an entity exist.
		List<T> list = null;
		HashMap<Integer, List<T>> map = null;
		T t = null;
		// Zero-based group index used as the map key; three root01 elements give keys 0, 1 and 2
		// in document order.
		int i = 0;
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					map = new HashMap<Integer, List<T>>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();
					// The else-if chain stops at root01 and root02, so those tags are never
					// matched as fields.
					if (!StringUtils.isNullOrEmpty(tagName)) {
						if (root01.equals(tagName)) {
							list = new ArrayList<T>();
						} else if (root02.equals(tagName)) {
							t = clazz.newInstance();
						} else if (list != null && t != null) {
							try {
								// clazz is the class t was created from, so this looks up the same
								// fields as t.getClass().
								Field f = clazz.getField(tagName);
								if (f != null) {
									try {
										f.set(t, xpp.nextText());
									} catch (Exception e) {
										f.set(t, xpp.getText());
									}
								}
							} catch (Exception e) {
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (root02.equals(xpp.getName()) && t != null) {
						list.add(t);
						t = null;
					}
					if (root01.equals(xpp.getName())) {
						// The list is stored when its group closes; entities join it only at
						// root02 ends, so a group with no entities maps to an empty list.
						map.put(i, list);
						i++;
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Errors are printed, not rethrown, so callers get whatever the map held when parsing
			// stopped, or null if it stopped before START_DOCUMENT was handled; the stream is left
			// open.
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析出来的字段值是一个属性的情形
	 */
	public static <T> List<T> getListAttribute(InputStream is, Class<T> clazz,
			String root, String... attributes) {
		// Builds one entity per root element from the root tag's named attributes plus the text of
		// child tags that match public fields.
		List<T> list = null;
		T t = null;
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();
					if (root.equals(tagName)) {
						t = clazz.newInstance();
						// Each name is read with no namespace; an absent attribute gives null,
						// which is stored. Example: attributes "id" and "name" on <item id="3"
						// name="x"/> give id "3" and name "x".
						for (int i = 0; i < attributes.length; i++) {
							try {
								Field f = clazz.getField(attributes[i]);
								if (f != null) {
									f.set(t,
											xpp.getAttributeValue(null,
													attributes[i]));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						try {
							Field f = clazz.getField(tagName);
							if (f != null) {
								// Child text goes to the most recent entity; nextText consumes the
								// child through its end tag.
								f.set(t, xpp.nextText());
							}
						} catch (Exception e) {
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// An empty-element root still produces START_TAG then END_TAG from the pull
					// parser, so it is appended as well.
					if (root.equals(xpp.getName())) {
						list.add(t);
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Errors are printed and the partial list is returned; nothing is rethrown and the
			// stream stays open.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Fills a Query with a list of clazz entities, one per listRoot element, and a single bean
	 * from the beanRoot element. While a list entity is open it takes each tag; otherwise an open
	 * bean does.
	 */
	public static <T, T1> Query<T> getQuery(String xml, Class<T> clazz,
			String listRoot, Class<T1> bean, String beanRoot) {

		Query<T> query = null;
		ArrayList<T> list = null;
		T t = null;
		T1 t1 = null;
		int nodecount = 0;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new Query<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();

					if (t != null) {
						try {
							Field f = clazz.getField(tagName);
							if (f != null) {
								nodecount++;
								f.setAccessible(true);
								f.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					} else if (t1 != null) {
						try {
							Field f = bean.getField(tagName);
							if (f != null) {
								nodecount++;
								f.set(t1, parser.nextText());
							}
						} catch (Exception e) {
						}
					}

					// Both root checks come after field filling. t1 stays set after its end tag,
					// so later tags outside list items keep going to the bean's fields.
					if (tagName.equals(listRoot)) {
						t = clazz.newInstance();
					}

					if (tagName.equals(beanRoot)) {
						t1 = bean.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (listRoot.equalsIgnoreCase(parser.getName())) {
						if (t != null) {
							list.add(t);
							t = null;
						}
					} else if (beanRoot.equalsIgnoreCase(parser.getName())) {
						// setBean receives the bean as it stands at its end tag.
						query.setBean(t1);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : query;
	}

	/**
	 * Fills up to three single beans, each opened by its own root tag and handed to the holder at
	 * its end tag. A tag goes to the third bean if it is open, else the second, else the first,
	 * but only when neither of the others is open.
	 */
	public static <T, T1, T2> QueryThreeBean<T, T1, T2> getQueryThreeBean(
			String xml, Class<T> firstBean, String firstBeanRoot,
			Class<T1> secondBean, String secondBeanRoot, Class<T2> threeBean,
			String threeBeanRoot) {
		QueryThreeBean<T, T1, T2> queryThreeBean = null;
		T t = null;
		T1 t1 = null;
		T2 t2 = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					queryThreeBean = new QueryThreeBean<T, T1, T2>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (t != null && t1 == null && t2 == null) {
						try {
							Field f = firstBean.getField(tagName);
							if (f != null) {
								nodecount++;
								f.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					} else if (t1 != null && t2 == null) {
						try {
							Field f = secondBean.getField(tagName);
							if (f != null) {
								nodecount++;
								f.set(t1, parser.nextText());
							}
						} catch (Exception e) {
						}
					} else if (t2 != null) {
						try {
							Field f = threeBean.getField(tagName);
							if (f != null) {
								nodecount++;
								f.set(t2, parser.nextText());
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(firstBeanRoot)) {
						t = firstBean.newInstance();
					}
					if (tagName.equals(secondBeanRoot)) {
						t1 = secondBean.newInstance();
					}
					if (tagName.equals(threeBeanRoot)) {
						t2 = threeBean.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					// End tags compare ignoring case and clear the bean, so a later element with
					// the same root starts fresh and is passed to the setter again when it ends.
					if (firstBeanRoot.equalsIgnoreCase(parser.getName())) {
						if (t != null) {
							queryThreeBean.setBeanOne(t);
							t = null;
						}
					} else if (secondBeanRoot
							.equalsIgnoreCase(parser.getName())) {
						if (t1 != null) {
							queryThreeBean.setBeanTwo(t1);
							t1 = null;
						}
					} else if (threeBeanRoot.equalsIgnoreCase(parser.getName())) {
						if (t2 != null) {
							queryThreeBean.setBeanThree(t2);
							t2 = null;
						}

					}
					break;

				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Errors are printed and not rethrown; the method then returns null or the holder as
			// filled so far, depending on nodecount.
			e.printStackTrace();

		}

		return nodecount == 0 ? null : queryThreeBean;
	}

	/**
	 * Fills a QueryTwo with two entity lists and one bean. T2 appears only in the bean argument,
	 * and the bean is handed over through setBean. Tags go first to an open first-list entity,
	 * then to a second-list entity, then to the bean.
	 */
	public static <T, T1, T2> QueryTwo<T, T1> getQueryTwo(String xml,
			Class<T> firstClass, String firstListRoot, Class<T1> secondClass,
			String secondListRoot, Class<T2> bean, String beanRoot) {
		QueryTwo<T, T1> queryTwo = null;
		ArrayList<T> firstList = null;
		ArrayList<T1> secondList = null;
		T t = null;
		T1 t1 = null;
		T2 t2 = null;
		int nodecount = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					queryTwo = new QueryTwo<T, T1>();
					firstList = new ArrayList<T>();
					secondList = new ArrayList<T1>();
					queryTwo.setFirstList(firstList);
					queryTwo.setSecondList(secondList);
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (t != null) {
						try {
							Field f = firstClass.getField(tagName);
							if (f != null) {
								nodecount++;
								f.setAccessible(true);
								f.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					} else if (t1 != null) {
						try {
							Field f = secondClass.getField(tagName);
							if (f != null) {
								nodecount++;
								f.set(t1, parser.nextText());
							}
						} catch (Exception e) {
						}
					} else if (t2 != null) {
						try {
							Field f = bean.getField(tagName);
							if (f != null) {
								nodecount++;
								f.set(t2, parser.nextText());
							}
						} catch (Exception e) {
						}
					}
					if (tagName.equals(firstListRoot)) {
						t = firstClass.newInstance();
					}
					if (tagName.equals(secondListRoot)) {
						t1 = secondClass.newInstance();
					}
					if (tagName.equals(beanRoot)) {
						t2 = bean.newInstance();
					}
					break;
				case XmlPullParser.END_TAG:
					if (firstListRoot.equalsIgnoreCase(parser.getName())) {
						if (t != null) {
							firstList.add(t);
							t = null;
						}
					} else if (secondListRoot.equalsIgnoreCase(parser.getName())) {
						if (t1 != null) {
							secondList.add(t1);
							t1 = null;
						}

					} else if (beanRoot.equalsIgnoreCase(parser.getName())) {
						// The bean is passed as it stands at its end tag, and t2 is not cleared,
						// so later tags outside both lists still fill it.
						queryTwo.setBean(t2);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return nodecount == 0 ? null : queryTwo;
	}
}
