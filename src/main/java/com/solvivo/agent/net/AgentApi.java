package com.solvivo.agent.net;

import android.graphics.Bitmap;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.CustomQueryResult;
import com.solvivo.agent.entity.QueryFour;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.QueryThree;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * 网络请求工具类: the agent program's requests through {@link AgentHttpClient} (one message a
 * request, its name in the "messagename" parameter), their XML answers parsed by
 * {@link XmlParserManager} into the caller's entity classes.
 */
public class AgentApi {

	public static final String TAG_SID = "Sid";
	public static final String TAG_MESSAGE = "Message";
	public static final String TAG_MESSAGE_NAME = "MessageName";
	public static final String TAG_CLIENT = "Client";
	public static final String TAG_ROOT = "Request";
	/** Path of the picture upload on the server. */
	public static final String UPLOAD_PATH = "/upload";

	/** The answer's text to the request of the parameters. */
	private static String request(Map<String, String> paramMap, byte method) throws Exception {
		AgentHttpClient conn = new AgentHttpClient();
		try {
			RequestEntity entity = new RequestEntity();
			entity.setMethod(method);
			for (Map.Entry<String, String> e : paramMap.entrySet()) {
				entity.addParam(e.getKey(), e.getValue());
			}
			AgentInputStream ais = conn.execute(entity);
			if (ais == null) {
				return null;
			}
			String text = StringUtils.getStringByStream(ais.getImpl());
			UtilsLog.i("xml", text);
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			conn.close();
		}
	}

	/** The XML part of the answer (from its first '<'). */
	private static String xml(String text) {
		int i = text == null ? -1 : text.indexOf('<');
		return i > 0 ? text.substring(i) : text;
	}

	/** 传入参数得到返回的字符串 */
	public static String getString(Map<String, String> paramMap) throws Exception {
		return request(paramMap, Task.METHOD_GET);
	}

	/** The JSON text the server answers. */
	public static String getJson(Map<String, String> paramMap) throws Exception {
		return request(paramMap, Task.METHOD_GET);
	}

	/** The answer of another service on the server: host's path, then the path, e.g. "/sms_validate/speak.do". */
	public static String getStringForOther(String host, String path, Map<String, String> paramMap) throws Exception {
		int slash = host.indexOf('/');
		String base = AgentHttpClient.getBaseUrl() + (slash >= 0 ? host.substring(slash) : "");
		AgentHttpClient conn = new AgentHttpClient();
		try {
			RequestEntity entity = new RequestEntity();
			entity.setUrl(base + path);
			for (Map.Entry<String, String> e : paramMap.entrySet()) {
				entity.addParam(e.getKey(), e.getValue());
			}
			return XmlParserManager.getString(conn.execute(entity).getImpl());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			conn.close();
		}
	}

	/** 返回这个请求返回的输入流 */
	public static InputStream getInputStream(Map<String, String> paramMap) throws Exception {
		AgentHttpClient conn = new AgentHttpClient();
		try {
			RequestEntity entity = new RequestEntity();
			for (Map.Entry<String, String> e : paramMap.entrySet()) {
				entity.addParam(e.getKey(), e.getValue());
			}
			return conn.execute(entity).getImpl();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			conn.close();
		}
	}

	/** 传入URL和实体类的类型得到从网络上得到的实体类实体 */
	public static <T> T getBeanByPullXml(Map<String, String> paramMap, Class<T> clazz) throws Exception {
		String text = request(paramMap, Task.METHOD_GET);
		return text == null ? null : XmlParserManager.getBean(xml(text), clazz);
	}

	/** 以POST方式请求并解析为实体类 */
	public static <T> T getBeanByPullXmlForSubmitQuestion(Map<String, String> paramMap, Class<T> clazz)
			throws Exception {
		String text = request(paramMap, Task.METHOD_POST);
		return text == null ? null : XmlParserManager.getBean(xml(text), clazz);
	}

	@SuppressWarnings("rawtypes")
	public static <T> T getBeanByPullXmlListInList(Map<String, String> paramMap, Class<T> clazz,
			Map<String, String> paramNodeMap, Map<String, Class> paramClassMap) throws Exception {
		String text = request(paramMap, Task.METHOD_GET);
		return text == null ? null : XmlParserManager.parserXml(clazz, text, paramNodeMap, paramClassMap);
	}

	/** 传入URL，得到要得到的根节点和实体类的类型得到从网络上得到集合类实体 */
	@SuppressWarnings("unchecked")
	public static <T> QueryResult<T> getQueryResultByPullXml(Map<String, String> paramMap, String root,
			Class<T> clazz) throws Exception {
		Object cached = readCache(paramMap);
		if (cached != null) {
			return (QueryResult<T>) cached;
		}
		String text = request(paramMap, Task.METHOD_GET);
		QueryResult<T> result = text == null ? null : XmlParserManager.getQueryResult(text, root, clazz);
		saveCache(paramMap, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> QueryResult<T> getQueryResultByPullXmlByYxd(Map<String, String> paramMap, String root,
			Class<T> clazz, Map<String, Boolean> mapTypeMap) throws Exception {
		Object cached = readCache(paramMap);
		if (cached != null) {
			return (QueryResult<T>) cached;
		}
		String text = request(paramMap, Task.METHOD_GET);
		QueryResult<T> result = text == null ? null
				: XmlParserManager.getQueryResultByYxd(text, root, clazz, mapTypeMap);
		saveCache(paramMap, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> QueryResult3<T> getQueryResultByPullXmlByYxd1(Map<String, String> paramMap, String root,
			Class<T> clazz, Map<String, Boolean> mapTypeMap) throws Exception {
		Object cached = readCache(paramMap);
		if (cached != null) {
			return (QueryResult3<T>) cached;
		}
		String text = request(paramMap, Task.METHOD_GET);
		QueryResult3<T> result = text == null ? null
				: XmlParserManager.getQueryResultByYxd1(text, root, clazz, mapTypeMap);
		saveCache(paramMap, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> QueryResult2<T> getQueryResult2ByPullXml(Map<String, String> paramMap, String root,
			Class<T> clazz) throws Exception {
		Object cached = readCache(paramMap);
		if (cached != null) {
			return (QueryResult2<T>) cached;
		}
		String text = request(paramMap, Task.METHOD_GET);
		QueryResult2<T> result = text == null ? null : XmlParserManager.getQueryResult2(text, root, clazz);
		saveCache(paramMap, result);
		return result;
	}

	public static <T> CustomQueryResult<T> getCustomQueryResultByPullXml(Map<String, String> paramMap, String root,
			Class<T> clazz) throws Exception {
		String text = request(paramMap, Task.METHOD_GET);
		return text == null ? null : XmlParserManager.getCustomQueryResult(text, root, clazz);
	}

	/** 请求并解析出三个列表和一个实体 */
	@SuppressWarnings("rawtypes")
	public static <T, T1, T2> QueryThree<T, T1, T2> getQueryThreeBeanAndList(Map<String, String> paramMap,
			Class<T> uClass, String uRoot, Class<T1> u1Class, String u1Root, Class<T2> u2Class, String u2Root,
			Class bean, String beanRoot) throws Exception {
		String text = request(paramMap, Task.METHOD_GET);
		return text == null ? null
				: XmlParserManager.<T, T1, T2, Object> getQueryThree(text, uClass, uRoot, u1Class, u1Root, u2Class,
						u2Root, bean, beanRoot);
	}

	/** 请求并解析出四个列表和一个实体 */
	@SuppressWarnings("rawtypes")
	public static <T, T1, T2, T3> QueryFour<T, T1, T2, T3> getQueryFourBeanAndList(Map<String, String> paramMap,
			Class<T> uClass, String uRoot, Class<T1> u1Class, String u1Root, Class<T2> u2Class, String u2Root,
			Class<T3> u3Class, String u3Root, Class bean, String beanRoot) throws Exception {
		String text = request(paramMap, Task.METHOD_GET);
		return text == null ? null
				: XmlParserManager.<T, T1, T2, T3, Object> getQueryFour(text, uClass, uRoot, u1Class, u1Root,
						u2Class, u2Root, u3Class, u3Root, bean, beanRoot);
	}

	// ---------------------------------------------------------------- list cache (AgentApp.UrlCatchTime)

	private static String cacheKey(Map<String, String> paramMap) {
		return AgentHttpClient.encodeParams(paramMap).hashCode() + "catch";
	}

	private static Long cacheTime(Map<String, String> paramMap) {
		String messageName = paramMap.get("messagename");
		AgentApp app = AgentApp.getSelf();
		if (StringUtils.isNullOrEmpty(messageName) || app == null) {
			return null;
		}
		if (app.UrlCatchTime == null) {
			app.getUrlCatchMap();
		}
		return app.UrlCatchTime.get(messageName);
	}

	private static Object readCache(Map<String, String> paramMap) {
		Long time = cacheTime(paramMap);
		String key = cacheKey(paramMap);
		if (time != null && AgentApp.getSelf().isExistDataCache(key)
				&& !AgentApp.getSelf().isCacheDataFailure(key, time)) {
			return AgentApp.getSelf().readObject(key);
		}
		return null;
	}

	private static void saveCache(Map<String, String> paramMap, Serializable result) {
		if (result != null && cacheTime(paramMap) != null) {
			AgentApp.getSelf().saveObject(result, cacheKey(paramMap));
		}
	}

	// ---------------------------------------------------------------- pictures

	/** Sends the picture bytes to the server's upload ({@link #UPLOAD_PATH}); its answer is the picture's address. */
	public static String upload(ByteArrayOutputStream baos, int subtype) {
		AgentHttpClient conn = new AgentHttpClient();
		try {
			AgentInputStream ais = conn.post(AgentHttpClient.getBaseUrl() + UPLOAD_PATH + "?channel=" + subtype,
					"image/jpeg", baos.toByteArray());
			String url = StringUtils.getStringByStream(ais.getImpl());
			return url == null ? null : url.trim();
		} catch (Exception e) {
			UtilsLog.w("上传图片发生错误", e.getMessage());
			return null;
		} finally {
			conn.close();
		}
	}

	/** Uploads the file as it is. */
	public static String uploadFile(String filePath, int subtype) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileInputStream in = new FileInputStream(new File(filePath));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				baos.write(buffer, 0, n);
			}
			in.close();
			return upload(baos, subtype);
		} catch (Exception e) {
			UtilsLog.w("上传图片发生错误", e.getMessage());
			return null;
		}
	}

	public static String uploadFile(String filePath) {
		return uploadFile(filePath, 0);
	}

	/** A house picture ("house") is first scaled to about 200 KB. */
	public static String uploadFile(String filePath, String messagename) {
		if ("house".equals(messagename)) {
			return newUploadFile(filePath, 0);
		}
		return uploadFile(filePath, 0);
	}

	/** Scaled to fill 400x400 and compressed to about 100 KB, then uploaded. */
	public static String newUploadFile(String filePath, int subtype) {
		Bitmap bitMap = setBitmapXY(filePath, 400, 400, true);
		return upload(com.solvivo.agentcloud.net.AgentApi.setBitmapSize(bitMap, 100), subtype);
	}

	/** Scaled to fit 600x600 and compressed to about 100 KB, then uploaded. */
	public static String shiKanUploadFile(String filePath, int subtype) {
		Bitmap bitMap = setBitmapXY(filePath, 600, 600, false);
		return upload(com.solvivo.agentcloud.net.AgentApi.setBitmapSize(bitMap, 100), subtype);
	}

	/** 按目标宽高等比例缩放图片 */
	public static Bitmap setBitmapXY(String img, float x, float y, boolean choice) {
		return com.solvivo.agentcloud.net.AgentApi.setBitmapXY(img, x, y, choice);
	}
}
