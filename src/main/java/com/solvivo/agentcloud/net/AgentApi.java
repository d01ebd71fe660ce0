/*
 * Static helpers that turn a parameter map into an AgentHttpClient request, read the reply and
 * return it as text, a parsed bean or one of the query-result wrappers built by XmlParserManager.
 * Each request method creates its own client, copies every map entry into a RequestEntity, and
 * closes the client in a finally block. Every failure is rethrown as a RuntimeException. Most
 * query methods first consult an object cache kept by AgentApp. The cache key is the hashCode of
 * buildUrl(paramMap) plus "catch", and it is used only for message names listed in AgentApp's
 * UrlCatchTime; after a live request the parsed result is saved under that same key. The second
 * half prepares images (subsampling, rescaling, JPEG recompression) and hands bytes or paths to
 * UploadPicUtil, while uploadImage posts a multipart file to an upload URL that carries a
 * DES-encrypted hex token.
 */
package com.solvivo.agentcloud.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.ConfigEntity;
import com.solvivo.agentcloud.entity.CustomQueryResult;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.entity.NewHouseBuildingInfoQueryResult;
import com.solvivo.agentcloud.entity.QueryFour;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.QueryResult3;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.uploadpic.UploadPicUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 网络请求工具类
 *
 */
public class AgentApi {

	public static final String TAG_SID = "Sid";
	public static final String TAG_MESSAGE = "Message";
	public static final String TAG_MESSAGE_NAME = "MessageName";
	public static final String TAG_CLIENT = "Client";
	public static final String TAG_ROOT = "Request";
	public static final String DOWNLOAD_PATH = "/solvivo_agent/download";
	/******************************
	 * 网络请求引擎*
	 *****************************/

	/**
	 * 获取URL
	 */
	public static String getUrlString(Map<String, String> paramMap) {
		// Asks the client to produce a URL from the entity instead of reading a response;
		// setMethod is not called, so the entity keeps RequestEntity's default method. Unlike the
		// other request methods there is no throws clause, so every failure leaves as a
		// RuntimeException.
		AgentHttpClient conn = null;
		try {
			conn = new AgentHttpClient();

			RequestEntity entity = new RequestEntity();

			// Entries go into the entity in the map's iteration order, which for a HashMap is
			// unspecified; duplicate keys cannot occur because a Map holds each key once.
			Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
			for (Entry<String, String> set : mapEntrySet) {
				entity.addParam(set.getKey(), set.getValue());
			}

			return conn.getUrl(entity);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);

		} finally {
			// The close runs after the return value has already been computed, so the caller gets
			// the URL string even though the client is closed here.
			if (conn != null) {
				conn.close();
			}
		}

	}


	/**
	 * 将InputStream返回为xml
	 */

	public static String getStringByPost(Map<String, String> paramMap) throws Exception {
		// Uses method code 1, the same code getBeanByPullXmlForSubmitQuestion uses for its POST
		// request, and returns the raw response text through StringUtils rather than through
		// XmlParserManager.
		AgentHttpClient conn = null;
		try {
			// The inner try wraps any exception into a RuntimeException and the outer finally then
			// closes the client, so the connection is released on success, on a null stream and on
			// failure alike.
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();
				entity.setMethod((byte) 1);

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}

				AgentInputStream ais = conn.execute(entity);
				// A null stream from execute becomes a null return instead of an exception, so
				// callers must treat null as "no response".
				if (ais == null) {
					return null;
				}
				return StringUtils.getStringByStream(ais.getImpl());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}




	/**
	 * 将InputStream返回为xml
	 */
	public static String getStringForOther(String tag, String messageName, Map<String, String> paramMap)
			throws Exception {
		// Uses the execute overload that also takes a tag and a message name, and the reply is
		// read through XmlParserManager.getString instead of being copied as raw text.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(tag, messageName, entity);
				return XmlParserManager.getString(ais.getImpl());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 将InputStream返回为xml
	 */
	public static String getString(Map<String, String> paramMap) throws Exception {
		// Same flow as getStringForOther, but it uses the plain execute(entity) overload and the
		// entity's default method code.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();



				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);


				return XmlParserManager.getString(ais.getImpl());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入参数得到返回的字符串
	 */
	public static String getStringPost(Map<String, String> paramMap) throws Exception {
		// Identical to getString except that the entity is switched to method code 1 before
		// execution.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();
				entity.setMethod((byte) 1);

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);

				return XmlParserManager.getString(ais.getImpl());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入参数得到返回的字符串
	 */
	public static String getURL(Map<String, String> paramMap) throws Exception {
		// execute(entity, false) already yields a String, so no stream is read here; the string is
		// returned unchanged once the client has been closed.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();
				RequestEntity entity = new RequestEntity();
				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				return conn.execute(entity, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL和实体类的类型得到从网络上得到的实体类实体
	 */
	public static <T> T getBeanByPullXmlListInList(Map<String, String> paramMap, Class<T> clazz,
			Map<String, String> paramNodeMap, Map<String, Class> paramClassMap) throws Exception {
		// Requests with method code 0, logs the whole body, and lets parserXml build the bean
		// using the caller's node-name map and class map, which describe the nested lists inside
		// the XML.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();
				entity.setMethod((byte) 0);

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				return XmlParserManager.parserXml(clazz, xml, paramNodeMap, paramClassMap);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL和实体类的类型得到从网络上得到的实体类实体
	 */
	public static <T> T getBeanByPullXml(Map<String, String> paramMap, Class<T> clazz) throws Exception {
		// Uses method code 0, reads the body as text, trims it to start at the first '<', and maps
		// it onto one instance of clazz with XmlParserManager.getBean.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();
				entity.setMethod((byte) 0);

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				// Anything before the first tag is dropped; for a body "\r\n<r/>" indexOf gives 2
				// and substring leaves "<r/>". A body with no '<' gives -1, so substring throws,
				// and that exception is rethrown below as a RuntimeException.
				int strIndex = xml.indexOf("<");
				xml = xml.substring(strIndex);
				UtilsLog.i("xml", xml);
				return XmlParserManager.getBean(xml, clazz);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL，要得到的根节点和实体类的类型得到从网络上得到的实体类的数组
	 */
	public static <T> ArrayList<T> getListByPullXml(Map<String, String> paramMap, String root, Class<T> clazz)
			throws Exception {
		// Parses every element found under the given root into an instance of clazz; no cache is
		// consulted here, and a null stream gives a null list rather than an empty one.
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();
				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				return XmlParserManager.getBeanList(xml, root, clazz);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL，得到要得到的根节点和实体类的类型得到从网络上得到集合类实体
	 */
	public static <T> QueryResult3<T> getQueryResultByPullXmlByYxd1(Map<String, String> paramMap, String root,
			Class<T> clazz, Map<String, Boolean> mapTypeMap) throws Exception {
		// PdIsCatch is true only when a cached object exists for this exact parameter set and has
		// not expired, so only then is a disk read attempted. A null read still falls through to
		// the live request. The cast is unchecked, so a key shared with a different result type
		// would fail only when the caller uses the object.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryResult3<T> queryResult = (QueryResult3<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}

		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				// The live path runs when caching is off for this message name, when the entry is
				// missing or stale, or when readObject returned null.
				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);

				QueryResult3<T> result = XmlParserManager.getQueryResultByYxd1(xml, root, clazz, mapTypeMap);

				// The result is stored only if the map has a non-empty "messagename", parsing
				// produced an object and UrlCatchTime lists that name. PdIsCatch has already
				// called getUrlCatchMap on this path whenever the map was null. Parameters whose
				// values are empty are dropped by buildUrl, so a map with b="" and one without b
				// share one cache key.
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL，得到要得到的根节点和实体类的类型得到从网络上得到集合类实体
	 */
	public static <T> QueryResult<T> getQueryResultByPullXmlByYxd(Map<String, String> paramMap, String root,
			Class<T> clazz, Map<String, Boolean> mapTypeMap) throws Exception {
		// Same cache-read, request, parse and cache-write sequence as the method above, but the
		// parser is getQueryResultByYxd and the result type is QueryResult; mapTypeMap is passed
		// straight through to the parser.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryResult<T> queryResult = (QueryResult<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}

		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);

				QueryResult<T> result = XmlParserManager.getQueryResultByYxd(xml, root, clazz, mapTypeMap);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL，得到要得到的根节点和实体类的类型得到从网络上得到集合类实体
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml(Map<String, String> paramMap, String root, Class<T> clazz)
			throws Exception {
		// Cached variant that parses with XmlParserManager.getQueryResult and takes no type map.
		// The cache key depends only on paramMap, so two calls with the same parameters but
		// different root or clazz arguments read each other's cached object.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryResult<T> queryResult = (QueryResult<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}

		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);

				QueryResult<T> result = XmlParserManager.getQueryResult(xml, root, clazz);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL，得到要得到的根节点和实体类的类型得到从网络上得到集合类实体
	 */
	public static <T> QueryResult2<T> getQueryResult2ByPullXml(Map<String, String> paramMap, String root, Class<T> clazz)
			throws Exception {
		// Same cache flow, parsed with getQueryResult2 into a QueryResult2. Here the message name
		// is read before parsing, but it is checked only after parsing, so the order does not
		// change the outcome.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryResult2<T> queryResult = (QueryResult2<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}

		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				String messageName = paramMap.get("messagename");
				QueryResult2<T> result = XmlParserManager.getQueryResult2(xml, root, clazz);
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL，得到要得到的根节点和实体类的类型得到从网络上得到集合类实体
	 */

	public static <T> QueryResult4<T> getQueryResult4ByPullXml(Map<String, String> paramMap, String root,
			Class<T> clazz) throws Exception {
		// Same cache flow, parsed with getQueryResult4 into a QueryResult4.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryResult4<T> queryResult = (QueryResult4<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}
		AgentHttpClient conn = null;
		try {
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				String messageName = paramMap.get("messagename");
				QueryResult4<T> result = XmlParserManager.getQueryResult4(xml, root, clazz);
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * GetQueryResultConfig
	 * 
	 * @return
	 */
	public static ConfigEntity getQueryResultConfigByPullXml(Map<String, String> paramMap, String root)
			throws Exception {
		// Same cache flow for the configuration request: the response under root is parsed by
		// getQueryResultConfig into a ConfigEntity, with no element class needed.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			ConfigEntity catchEntiry = (ConfigEntity) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (catchEntiry != null) {
				return catchEntiry;
			}
		}
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				String messageName = paramMap.get("messagename");
				ConfigEntity result = XmlParserManager.getQueryResultConfig(xml, root);
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * GetCustomQueryResult
	 * 
	 * @return
	 */
	public static <T> CustomQueryResult<T> getCustomQueryResultByPullXml(Map<String, String> paramMap, String root,
			Class<T> clazz) throws Exception {
		// Same cache flow, parsed with getCustomQueryResult into a CustomQueryResult.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			CustomQueryResult<T> catchEntity = (CustomQueryResult<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (catchEntity != null) {
				return catchEntity;
			}
		}
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				CustomQueryResult<T> result = XmlParserManager.getCustomQueryResult(xml, root, clazz);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * GetNewHouseBuildingInfoQueryResultByPullXml
	 * 
	 * @param paramMap
	 * @param root
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T> NewHouseBuildingInfoQueryResult<T> getNewHouseBuildingInfoQueryResultByPullXml(
			Map<String, String> paramMap, String root, Class<T> clazz) throws Exception {

		// This method never reads the cache, so every call hits the network. It still writes the
		// parsed result to the cache when the message name is configured, where the other cached
		// methods would find it under the same key.
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				NewHouseBuildingInfoQueryResult<T> result = XmlParserManager.getNewHouseBuildingInfoResult(xml, root,
						clazz);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 传入URL和实体类的类型得到从网络上得到的集合类实体
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml_Url(String url, Map<String, String> paramMap, String root,
			Class<T> clazz) throws Exception {
		// The request is sent to the given url through execute(String), and the reply is parsed
		// with getQueryResult; no cache read or write happens here.
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(url);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				return XmlParserManager.getQueryResult(xml, root, clazz);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}

	}

	/**
	 * Only a messagename exactly equal to "house" goes through uploadFileHouse's recompression.
	 * Anything else, including null, since "house".equals(null) is false, uploads the file
	 * unchanged with subtype 0. An IOException is logged and null is returned.
	 */
	public static  String uploadFile(String filePath,String messagename){
		String imgString=null;
			if(!"house".equals(messagename)){
				try {
					imgString=UploadPicUtil.upload(filePath, 0);
				} catch (IOException e) {
					UtilsLog.w("上传图片发生错误",e.getMessage());
				}
			}else{
				imgString=uploadFileHouse(filePath, 0);
			}

		return imgString;
	}


	/**
	 * Same routing as the two-argument overload, but the caller's subtype is forwarded on both
	 * branches instead of 0.
	 */
	public static  String uploadFile(String filePath,String messagename, int subtype){
		String imgString=null;
			if(!"house".equals(messagename)){
				try {
					imgString=UploadPicUtil.upload(filePath, subtype);
				} catch (IOException e) {
					UtilsLog.w("上传图片发生错误",e.getMessage());
				}
			}else{
				imgString=uploadFileHouse(filePath, subtype);
			}

		return imgString;
	}


	/**
	 * Decodes the file with a sample size chosen from its byte length, writes it back as a
	 * quality-100 JPEG in the cache folder, and uploads that copy. Returns null if the upload
	 * throws IOException.
	 */
	public static  String uploadFileHouse(String filePath,int subtype){
		UtilsLog.i("info", "filePath====="+filePath);

		File file = new File(filePath);

		Bitmap bitmap=null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int scale=0;
		UtilsLog.i("info", "file.length() 0 ====="+file.length());
		//如果大于200k就缩小
		if(file.length()>(1024*200)){
			// Files above 200 KB are subsampled by the ratio of their size to 200 KB, rounded up;
			// for example a 512000-byte file gives 512000/204800 = 2.5, so scale is 3. Smaller
			// files keep 0, which BitmapFactory treats the same as 1, meaning full size.
			scale=(int) Math.ceil((1.0f*file.length())/(1024*200));
		}else{
			scale=0;
		}

		//使用RGB_565解码以减少内存占用
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		UtilsLog.i("info", "size ====="+scale);
		// i starts at the computed scale and only grows, so each retry after an OutOfMemoryError
		// decodes a coarser bitmap.
		int i=scale;
		//内存不足时加大采样率重新解码
		while(true){
			try{
			opts.inSampleSize=i;
			bitmap = BitmapFactory.decodeFile(filePath, opts);
			}catch(OutOfMemoryError e){
				i++;
				continue;
			}
			break;
		}

		// When external storage is unavailable getTempPath returns null, nothing is written, and
		// filePath still points at the original file, so the unmodified original is uploaded.
		// Otherwise filePath is redirected to the recompressed copy.
		try {
			file = getTempPath();
			if (file != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG,100, new FileOutputStream(file));
				filePath=file.getAbsolutePath();
				UtilsLog.i("info", "file.length() 2 ====="+file.length());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String imgString=null;
		try {
			imgString=UploadPicUtil.upload(filePath, subtype);
		} catch (IOException e) {
			UtilsLog.w("上传图片发生错误",e.getMessage());
		}
		return imgString;
	}


	/**
	 * Targets 400x400 with isXY true, so setBitmapXY uses the larger of the two ratios and the
	 * shorter side ends near 400 pixels; the bitmap is then re-encoded toward about 100 KB.
	 * Example: a 4000x3000 photo gives ratios 0.1 and 0.133, picks 0.133, and 1/0.133 truncates to
	 * an inSampleSize of 7.
	 */
	public static  String newUploadFile(String filePath,int subtype){
		String result = null;

		//设置压成多大
		int theAfterSize = 100;
		//压成横为多大，纵为多大
		float x = 400;
		float y = 400;
		//true时两边都达到目标尺寸，false时两边都不超过目标尺寸
		boolean isXY = true;
		Bitmap bitMap = setBitmapXY(filePath, x, y, isXY);
		ByteArrayOutputStream compressed = setBitmapSize(bitMap, theAfterSize);
		result = upload(compressed,subtype);

		return result;
	}

	/**
	 * Copies the file's bytes into memory 1 KB at a time with no decoding or recompression, then
	 * uploads them. Any exception, including a missing file, is swallowed and null is returned.
	 */
	public static  String House_UploadFile(String filePath,int subtype){
		String result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileInputStream fileInputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fileInputStream.read(buffer)) != -1) {
				baos.write(buffer,0,count);
			}

			result = upload(baos,subtype);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Targets 600x600 with isXY false, so the smaller ratio wins and the longer side ends near
	 * 600. Example: a 3000x2000 image gives ratios 0.2 and 0.3, picks 0.2, samples by 5 and yields
	 * about 600x400, which is then re-encoded toward 100 KB.
	 */
	public static String shiKanUploadFile(String filePath,int subtype) {
		String result = null;

		//设置压成多大
		int theAfterSize = 100;
		//压成横为多大，纵为多大
		float x = 600;
		float y = 600;
		//true时两边都达到目标尺寸，false时两边都不超过目标尺寸
		boolean isXY = false;
		//得到一个按照长宽进行了等比例缩放的Bitmap
		Bitmap bitMap = setBitmapXY(filePath, x, y, isXY);
		//对上面拿到的Bitmap进行压缩
		ByteArrayOutputStream compressed = setBitmapSize(bitMap, theAfterSize);
		result = upload(compressed,subtype);
		return result;
	}


	/**
	 * 按目标宽高等比例缩放图片。
	 * @param img		图片路径
	 * @param x		目标宽度
	 * @param y		目标高度
	 * @param choice	true时取较大的比例，false时取较小的比例
	 * @return	返回一个按照了比例缩放了的Bitmap
	 */
	public static Bitmap setBitmapXY(String img, float x, float y, boolean choice) {
		// The first decode only reads the dimensions. The second decode subsamples by the integer
		// floor of 1/ratio, so before any rounding by the decoder the chosen side stays at or
		// above the target.
		Bitmap bm = null;

	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    //当inJustDecodeBounds设为true时，取原声bitmap的宽高值
	    //为true时decode，但不会对这个bitmap进行填充，bitmap为null
	    opts.inJustDecodeBounds = true;
	    bm = BitmapFactory.decodeFile(img, opts);
	    UtilsLog.i("info", "inJustDecodeBounds = true时取出的宽高 == "+opts.outWidth+" "+opts.outHeight);
	    //取出原来bitmap的宽高
	    int w = opts.outWidth;
	    int h = opts.outHeight;
	    //计算出压缩比例
	    //两个比图的压缩比例
	    float bili1 = (float) x / w;
	    float bili2 = (float) y / h;
	    float bili  = 0.0f;
	    //判断按照哪个进行压缩，
	    if(choice) {
	    	bili = bili1 > bili2 ? bili1 : bili2;
	    }else {
	    	bili = bili1 < bili2 ? bili1 : bili2;
	    }
	    UtilsLog.i("info", "bili ==++==++==++== "+bili+"  想要的宽高  === "+w*bili+"   "+h*bili);
	    int s = 1;
		// Only a shrinking ratio produces a sample size. The truncation means a ratio of 0.3 gives
		// (int)3.33 = 3, not 4, and a ratio of 1 or more leaves s at 1.
		if(bili<1) {
	   		s= (int) (1/bili);
	    }
		UtilsLog.i("info", "inSampleSize == "+s);
		//inSampleSize=1表示不缩放；inSampleSize=2表示将原图缩小1/2；若inSampleSize=3则是原来的1/3；若小于1，则默认为1
	    opts.inSampleSize = s;
	    //返回正常的bitmap
	    opts.inJustDecodeBounds = false;
	    bm = BitmapFactory.decodeFile(img, opts);
	    UtilsLog.i("info","调整options.inSampleSize后取出的bitmap的宽高 == "+bm.getWidth()+" "+bm.getHeight());

	    //需要缩小，或原图宽高都不小于250时，直接返回采样后的图片
	    if(bili<1 || (w>=250 && h>=250)) {
	    	return bm;
	    }

	    // Reached only when no shrinking was needed and at least one source side is under 250
	    // pixels. The image is then enlarged by Matrix scaling, for example 200x300 with a 400x400
	    // target and choice true gives ratios 2 and 1.33, picks 2, and yields 400x600. Images at
	    // least 250 on both sides are never enlarged.
	    int width = bm.getWidth();//宽和高都按照比例调整
		int height = bm.getHeight();
		float biliOfWidth = x / width;
		float biliOfHeight = y / height;

	    // The ratio is recomputed from the decoded bitmap's real size, because the decoder may not
	    // honour the requested dimensions exactly.
	    if(choice) {
	    	bili = biliOfWidth > biliOfHeight ? biliOfWidth : biliOfHeight;
	    }else{
	    	bili = biliOfWidth < biliOfHeight ? biliOfWidth : biliOfHeight;
	    }
	    //重新得到想要的宽高
	    float newWidth = width * bili;
	    float newHight = height * bili;
	    // 计算缩放比例
	    float scaleWidth = newWidth / width;
	    float scaleHeight = newHight / height;
	   // 取得想要缩放的matrix参数
	   Matrix matrix = new Matrix();
	   matrix.postScale(scaleWidth, scaleHeight);
	   // 得到新的图片
	   Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);

	    UtilsLog.i("info", "图片调整完之后宽度  ====="+newWidth);
	    UtilsLog.i("info", "图片调整完之后高度  ====="+newHight);
	    UtilsLog.i("info", "bili2 == "+bili);
	    // createBitmap can hand back the source instance itself, so the source is recycled only
	    // when a distinct bitmap was produced; otherwise the caller would receive a recycled
	    // bitmap.
	    if(newbm != bm) {
	    	//当一个Bitmap不再使用时，记得释放它．
	    	bm.recycle();
	    }
	    return newbm;
	}

	/**
	 * 对Bitmap进行压缩
	 * @param bmp	需要压缩的Bitmap文件
	 * @param num	压成多大
	 * @return
	 */
	public static ByteArrayOutputStream setBitmapSize(Bitmap bmp,int num) {
		// Encodes once at quality 100 and then, if the output exceeds num KB, re-encodes once at
		// 100 divided by the size factor. The output is not measured again, so it can still be
		// above num KB. The bitmap is recycled before returning, so the caller must not use it
		// afterwards, and num must not be 0.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    byte[] input=baos.toByteArray();
	    UtilsLog.i("info", "图片压完之前大小  ====="+input.length);
	    int i = 100;
	    // Integer division gives the whole multiple of num KB; for example 460800 bytes with num
	    // 100 gives 450/100 = 4, so quality becomes 25. Output under num KB gives 0 and keeps the
	    // quality-100 bytes. A factor above 100 makes 100/size equal 0, the lowest JPEG quality.
	    int size = baos.toByteArray().length/1024/num;
	    UtilsLog.i("info", "size  === "+size);
	    if(size != 0) {
	    	i = 100/size;
	    	// reset discards the quality-100 bytes so the stream holds only the second encoding.
	    	baos.reset();
	    	bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
	    }
		UtilsLog.i("info", "图片压完之后大小  ====="+baos.toByteArray().length);
		UtilsLog.i("info", "压缩比例 === "+i);
	    bmp.recycle();
		return baos;

	}

	/**
	 * Wraps the buffered bytes in a fresh input stream for UploadPicUtil. An IOException is logged
	 * and turned into a null result, so null is the only failure signal callers get.
	 */
	public static String upload(ByteArrayOutputStream baos, int subtype) {
		InputStream isBm = null;
		String result = null;
		isBm = new ByteArrayInputStream(baos.toByteArray());
		try {
			result = UploadPicUtil.upload(isBm, subtype);
		} catch (IOException e) {
			UtilsLog.w("上传图片发生错误",e.getMessage());
		}
		return result;
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it returns a new, not yet
	 * created file named by the current millisecond with a .jpg suffix under PIC_PATH, creating
	 * the folder first. Two calls within the same millisecond get the same name.
	 */
	public static File getTempPath() {
		File imageDirectory = null;
		File imageFile = null;
		if (hasSdcard()) {
			imageDirectory = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			imageFile = new File(imageDirectory, System.currentTimeMillis()
					+ ".jpg");
			if (!imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();// 创建文件夹
			}
		}
		return imageFile;
	}

	/**
	 * Relative to the external storage root; getTempPath prefixes it with that root's absolute
	 * path.
	 */
	public static final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Only MEDIA_MOUNTED counts; any other state, such as a read-only mount, returns false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uploads the file as-is with the given subtype, with none of the resizing done by the other
	 * upload helpers; null means the upload threw IOException.
	 */
	public static String uploadFile(String filePath,int subtype){
		String imgString=null;
		try {
			imgString=UploadPicUtil.upload(filePath, subtype);
		} catch (IOException e) {
			UtilsLog.w("上传图片发生错误",e.getMessage());
		}
		return imgString;
	}

	/**
	 * 返回这个请求返回的输入流
	 *
	 * @param
	 * @return
	 * @throws Exception
	 */
	public static InputStream getInputStream(Map<String, String> paramMap) throws Exception {
		// Sends with method code 0 and returns the response stream itself. Nothing here closes
		// conn, so the stream is still readable by the caller after this method returns. A null
		// response makes getImpl throw, and that is rethrown as a RuntimeException.
		try {
			AgentHttpClient conn = new AgentHttpClient();

			RequestEntity entity = new RequestEntity();
			entity.setMethod((byte) 0);
			Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
			for (Entry<String, String> set : mapEntrySet) {
				entity.addParam(set.getKey(), set.getValue());
			}
			AgentInputStream ais = conn.execute(entity);
			return ais.getImpl();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);

		}
	}

	/**
	 * Same as getInputStream except that the request goes through the client's executeMsg path.
	 */
	public static InputStream getMsgInputStream(Map<String, String> paramMap) throws Exception {
		try {
			AgentHttpClient conn = new AgentHttpClient();

			RequestEntity entity = new RequestEntity();
			entity.setMethod((byte) 0);
			Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
			for (Entry<String, String> set : mapEntrySet) {
				entity.addParam(set.getKey(), set.getValue());
			}
			AgentInputStream ais = conn.executeMsg(entity);
			return ais.getImpl();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);

		}
	}

	/**
	 * Decides whether a cached result may be used. It needs a non-empty "messagename", an entry
	 * for that name in UrlCatchTime (loaded on first use), an existing cache entry under the
	 * URL-derived key, and isCacheDataFailure reporting false for that key with the configured
	 * time. Any missing piece returns false.
	 */
	private static boolean PdIsCatch(Map<String, String> paramMap) {
		boolean IsCatch = false;
		String messageName = paramMap.get("messagename");
		if (!StringUtils.isNullOrEmpty(messageName)) {
			if (AgentApp.getSelf().UrlCatchTime == null) {
				AgentApp.getSelf().getUrlCatchMap();
			}
			if (AgentApp.getSelf().UrlCatchTime.get(messageName) == null) {
				return IsCatch;
			}
			long time = AgentApp.getSelf().UrlCatchTime.get(messageName);
			String key = buildUrl(paramMap).hashCode() + "catch";
			if (AgentApp.getSelf().isExistDataCache(key) && !AgentApp.getSelf().isCacheDataFailure(key, time)) {
				IsCatch = true;
			}
		}
		return IsCatch;
	}



	/**
	 * Builds "?key=value&..." from the map, skipping null or empty values and URL-encoding only
	 * the values as UTF-8. It then appends wirelesscode, an MD5 of the query text without its
	 * leading '?' followed by a fixed string. For {a=1, b="x y"} the query is "?a=1&b=x+y" and the
	 * hash covers "a=1&b=x+y" plus that string.
	 */
	public static String buildUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			if (map.size() > 0) {
				sb.append("?");
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String value = entry.getValue();
					if (StringUtils.isNullOrEmpty(value)) {
						continue;
					} else {
						value = URLEncoder.encode(value, "UTF-8");
					}
					sb.append(entry.getKey()).append("=").append(value).append("&");
				}
				// Removes the last character, which is the trailing '&'; if every value was empty
				// it removes the lone '?' instead, leaving an empty builder.
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty map, or one whose values are all empty, reaches here with an empty builder, so
		// no wirelesscode is added and "" is returned.
		if (!StringUtils.isNullOrEmpty(sb.toString()) || sb.toString().length() > 0) {
			// The builder starts with '?' whenever it is non-empty, so substring(1) yields just
			// the key=value text that is signed.
			String temp1 = sb.toString().substring(1, sb.toString().length());
			String strKey = "SIGN_SALT_PLACEHOLDER";
			String temp2 = temp1 + strKey;
			String wstr = StringUtils.getMD5Str(temp2);
			sb.append("&wirelesscode=" + wstr);
		}
		return sb.toString();
	}

	/**
	 * 请求并解析出一个列表和一个实体
	 * 
	 * @param paramMap
	 * @param uClass
	 * @param uRoot
	 * @return
	 * @throws Exception
	 */
	public static <T> QueryResult4<T> getQueryResult4BeanAndList(Map<String, String> paramMap, Class<T> uClass,
			String uRoot, Class bean, String beanRoot) throws Exception {
		// Same cache flow as the other query methods, but the parser fills a QueryResult4 with a
		// list of uClass read under uRoot and one object of the raw class bean read under
		// beanRoot.
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryResult4<T> queryResult = (QueryResult4<T>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				QueryResult4<T> result = XmlParserManager.getQueryResult4WithBean(xml, uClass, uRoot, bean, beanRoot);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Cached request parsed into three lists, read under uRoot, u1Root and u2Root, plus one bean
	 * read under beanRoot; the cache key still depends only on paramMap.
	 */
	public static <T, T1, T2> QueryThree<T, T1, T2> getQueryThreeBeanAndList(Map<String, String> paramMap,
			Class<T> uClass, String uRoot, Class<T1> u1Class, String u1Root, Class<T2> u2Class, String u2Root,
			Class bean, String beanRoot) throws Exception {
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryThree<T, T1, T2> queryResult = (QueryThree<T, T1, T2>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				QueryThree<T, T1, T2> result = XmlParserManager.getQueryThree(xml, uClass, uRoot, u1Class, u1Root,
						u2Class, u2Root, bean, beanRoot);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Like getQueryThreeBeanAndList, but with a fourth list of u3Class read under u3Root.
	 */
	public static <T, T1, T2, T3> QueryFour<T, T1, T2, T3> getQueryFourBeanAndList(Map<String, String> paramMap,
			Class<T> uClass, String uRoot, Class<T1> u1Class, String u1Root, Class<T2> u2Class, String u2Root,
			Class<T3> u3Class, String u3Root, Class bean, String beanRoot) throws Exception {
		boolean IsCatch = PdIsCatch(paramMap);
		if (IsCatch) {
			QueryFour<T, T1, T2, T3> queryResult = (QueryFour<T, T1, T2, T3>) AgentApp.getSelf().readObject(
					buildUrl(paramMap).hashCode() + "catch");
			if (queryResult != null) {
				return queryResult;
			}
		}
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				UtilsLog.i("url", "post===ais====" + ais);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				UtilsLog.i("xml", xml);
				QueryFour<T, T1, T2, T3> result = XmlParserManager.getQueryFour(xml, uClass, uRoot, u1Class, u1Root,
						u2Class, u2Root, u3Class, u3Root, bean, beanRoot);
				String messageName = paramMap.get("messagename");
				if (!StringUtils.isNullOrEmpty(messageName) && result != null) {
					if (AgentApp.getSelf().UrlCatchTime.get(messageName) != null) {
						AgentApp.getSelf().saveObject(result, buildUrl(paramMap).hashCode() + "catch");
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * 以POST方式请求并解析为实体类
	 * 
	 * @param paramMap
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T> T getBeanByPullXmlForSubmitQuestion(Map<String, String> paramMap, Class<T> clazz) throws Exception {
		// POST counterpart of getBeanByPullXml with method code 1: same trim to the first '<',
		// same single-bean parse, and no cache.
		AgentHttpClient conn = null;
		try{
			try {
				conn = new AgentHttpClient();

				RequestEntity entity = new RequestEntity();
				entity.setMethod((byte) 1);

				Set<Entry<String, String>> mapEntrySet = paramMap.entrySet();
				for (Entry<String, String> set : mapEntrySet) {
					entity.addParam(set.getKey(), set.getValue());
				}
				AgentInputStream ais = conn.execute(entity);
				if (ais == null) {
					return null;
				}
				String xml = StringUtils.getStringByStream(ais.getImpl());
				int strIndex = xml.indexOf("<");
				xml = xml.substring(strIndex);
				UtilsLog.i("xml", xml);
				return XmlParserManager.getBean(xml, clazz);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);

			}
		}finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Sends the file as the multipart part "userfile" to the URL from makeUploadUri and returns
	 * the GBK-decoded body only for status 200 with an entity; any other outcome returns "". A
	 * FileNotFoundException is passed to the caller, while every other exception is logged and
	 * also yields "".
	 */
	public static String uploadImage(String localFilePath, boolean isPanorama) throws FileNotFoundException {
		String resultUrl = "";
		try {
			// 1.生成uri

			String uploadUri = makeUploadUri(isPanorama);

			// 2.执行post
			HttpClient httpclient = new DefaultHttpClient();
			// Pins the request to HTTP/1.1 on this client's parameters.
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(uploadUri);
			File file = new File(localFilePath);
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("userfile", cbFile);
			httppost.setEntity(mpEntity);
			UtilsLog.i("Agent", "executing request " + httppost.getRequestLine());
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			UtilsLog.i("Agent", "getStatusLine:" + response.getStatusLine());
			// consumeContent runs after the body has been fully read into resultUrl, releasing the
			// entity's remaining content.
			if (resEntity != null && response.getStatusLine().getStatusCode() == 200) {
				resultUrl = agent_convertStreamToString(resEntity.getContent());
				resEntity.consumeContent();
			}
			UtilsLog.i("Agent", "resultUrl:" + resultUrl);
			httpclient.getConnectionManager().shutdown();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			UtilsLog.w("Agent", e.getMessage());
		}
		return resultUrl;
	}

	/**
	 * Builds the query for the upload host: the channel depends on isPanorama, uid is the
	 * logged-in agent's id, and t is the encrypted token. The empty "city" value is dropped by
	 * buildUrlForUploadPic, and if makeToken throws, t is simply left out.
	 */
	private static String makeUploadUri(boolean isPanorama) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("isflash", "y");
		p.put("city", "");

		if (isPanorama) {
			/** 全景图片 */
			p.put("channel", "quanj.housepic");
		} else {
			p.put("channel", "m.housepic");
		}
		p.put("uid", AgentApp.getSelf().getUserInfo().agentid);
		try {
			p.put("t", makeToken(isPanorama));
		} catch (Exception e) {
			UtilsLog.e("Agent", e.getMessage());
		}
		String host = "http://img.example/upload/agents/houseinfo2";
		return host + buildUrlForUploadPic(p);
	}

	/** 上传图片需要如下的build方法 */
	public static String buildUrlForUploadPic(Map<String, String> map) {
		// Same encoding rules as buildUrl (empty values skipped, values UTF-8 encoded, trailing
		// '&' removed) but no signature is appended. An empty map, or one with only empty values,
		// returns "".
		StringBuilder sb = new StringBuilder();
		try {
			if (map.size() > 0) {
				sb.append("?");
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String value = entry.getValue();
					if (StringUtils.isNullOrEmpty(value)) {
						continue;
					} else {
						value = URLEncoder.encode(value, "UTF-8");
					}
					sb.append(entry.getKey()).append("=").append(value).append("&");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			UtilsLog.w("Agent", e.getMessage());
		}
		if (StringUtils.isNullOrEmpty(sb.toString()) && sb.toString().length() <= 0)
			return "";

		return sb.toString();
	}

	/**
	 * Joins a random number below 999999, a version, the agent id, a loopback IP and the current
	 * time in seconds with '^', then encrypts the result with the key and IV pair chosen by
	 * isPanorama. The first 10 digits of the 13-digit millisecond count are the whole seconds.
	 */
	private static String makeToken(boolean isPanorama) throws Exception {
		int random_num = (int) (Math.random() * 999999);
		String version = "1.0";
		String clientip = "127.0.0.1";
		String now = "" + System.currentTimeMillis();
		// 格式：random_num^version^uid^clientip^秒级时间戳
		String token = random_num + "^" + version + "^" + AgentApp.getSelf().getUserInfo().agentid + "^" + clientip
				+ "^" + now.substring(0, 10);


		String key = "", iv = "";
		// Each key and IV literal is 8 ASCII characters, which is the 8 bytes a DES key and a
		// DES/CBC IV require.
		if (isPanorama) {
			/** 全景图片 */
			iv = "IV_PANO_";
			key = "KEY_PANO";

		} else {
			iv = "IV_HOUSE";
			key = "KEYHOUSE";
		}

		token = encodeDES(token, key, iv);

		return token;
	}

	/**
	 * Encrypts with DES in CBC mode with PKCS5 padding, using the GBK bytes of the key, IV and
	 * text, and returns lowercase hex. Padding always adds 1 to 8 bytes, so a 30-byte token
	 * becomes 32 bytes and 64 hex characters.
	 */
	public static String encodeDES(String txt, String key, String iv) throws NoSuchAlgorithmException,
			NoSuchPaddingException, Exception, UnsupportedEncodingException {
		Cipher cipher = null;
		cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("GBK"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("GBK"));
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		byte[] bytes = cipher.doFinal(txt.getBytes("GBK"));
		return toHexString(bytes);
	}

	/**
	 * Masking with 0xff turns a signed byte into 0..255, so -1 becomes "ff" rather than
	 * "ffffffff". Single digits are zero-padded, so 0x0a becomes "0a" and every byte gives exactly
	 * two characters.
	 */
	private static String toHexString(byte[] b) {
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() < 2)
				plainText = "0" + plainText;
			hexString.append(plainText);
		}

		return hexString.toString();
	}

	/**
	 * Decodes the body as GBK line by line and appends "\n" after each line, so CRLF endings
	 * become LF and non-empty output always ends with a newline. A read error returns the text
	 * gathered so far, and the stream is closed in every case.
	 */
	private static String agent_convertStreamToString(InputStream is) throws UnsupportedEncodingException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "gbk"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 批量上传图片
	 * @param filePathArrayList
	 * @return
	 */
	public static ArrayList<ImageInfo> uploadImages(ArrayList<String> filePathArrayList) {
		// Null or empty input returns an empty list, never null. Blank paths and files whose
		// upload fails or returns null are skipped, so the result keeps input order but can be
		// shorter than the input, and positions need not line up.
		ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
		if (filePathArrayList == null || filePathArrayList.size() == 0) {
			return imageInfoList;
		}

		// Every file in the batch is uploaded with the same image type, 7.
		final int imageType = 7;
		for (int i = 0; i < filePathArrayList.size(); i++) {
			String filePath = filePathArrayList.get(i);
			if (!StringUtils.isNullOrEmpty(filePath)) {
				ImageInfo imageInfo = null;
				try {
					imageInfo = UploadPicUtil.uploadImage(filePath, imageType);
				} catch (IOException exception) {
					UtilsLog.e("上传图片发生错误", exception.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (imageInfo != null) {
					imageInfoList.add(imageInfo);
				}
			}
		}

		return imageInfoList;
	}

}
