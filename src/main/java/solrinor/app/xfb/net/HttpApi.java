/*
 * Performs HTTP requests through NetManager, turns the XML replies into entity objects, and posts
 * files to a fixed page under NetConstants.HTTP_URL_XF. The fetch helpers get the reply as a
 * string, return null when that string is null, and otherwise hand it to one of the
 * XmlParserManager parsers. The multi-list helpers parse one reply several ways at once: one pool
 * task per list tag extracts a list while the calling thread parses the top-level bean, and the
 * lists are joined into a result keyed by tag name. The upload helpers open a fresh POST
 * connection per file, send either the raw bytes or a downsampled JPEG, and read the reply as
 * UTF-8 text stripped of its tags. Every method is static, and the only shared field is the TAGS
 * log tag.
 */
package solrinor.app.xfb.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvivo.agent.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import solrinor.app.xfb.entity.BaseInfo;
import solrinor.app.xfb.entity.ListBean;
import solrinor.app.xfb.entity.ListBeanCustomerDetail;
import solrinor.app.xfb.entity.ListBeanCustomerDetailResult;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryLaoKeResult;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RegisterContents;
import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;

/**
 * Holds only static methods; the unchecked suppression covers casting parser results to the
 * caller's T-typed containers.
 */
@SuppressWarnings("unchecked")
public class HttpApi {

	/**
	 * Sends param through NetManager.HandlerRequest and turns the returned stream into text with
	 * getContentByString; any exception from either step reaches the caller.
	 */
	public static String getString(Map<String, String> param) throws Exception{
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest(param));
	}
	/**
	 * Works like the map-only overload, but routes through HandlerRequest_XF with an explicit url.
	 */
	public static String getString(String url,Map<String, String> param) throws Exception{
		NetManager manager = new NetManager();
		return manager.getContentByString(manager.HandlerRequest_XF(url,param));
	}
	/**
	 * Returns the raw response stream unread, so the caller must consume and close it.
	 */
	public static InputStream getInputStream(Map<String, String> param) {
		NetManager manager = new NetManager();
		return manager.HandlerRequest(param);
	}
	/**
	 * Fetches through getString(param) and maps the whole reply onto one instance of tagsClass.
	 * The NetManager made here only serves the finally block, because getString builds its own for
	 * the request. A null reply yields null, and the finally close still runs on that path.
	 */
	public static <T> T getBeanByPullXml(Map<String, String> param, Class<T> tagsClass) throws Exception{

		NetManager manager = null;
		try{
			manager = new NetManager();
			String strXml = getString(param);
			if (strXml == null)
				return null;
			T t = (T) XmlParserManager.getBean(strXml, tagsClass);
			return t;
		}finally{
			manager.close();
		}
	}
	
	/**
	 * Url-taking variant of the single-bean fetch: the text from getString(url, param) goes to
	 * XmlParserManager.getBean, and null text gives null.
	 */
	public static <T> T getBeanByPullXml(String url,Map<String, String> param, Class<T> tagsClass) throws Exception {
		NetManager manager = null;
		try {
			manager = new NetManager();
			String strXml = getString(url, param);
			if (strXml == null)
				return null;
			T t = (T) XmlParserManager.getBean(strXml, tagsClass);
			return t;
		} finally {
			manager.close();
		}
	}
	
	/**
	 * Returns the elements named listTagName in the reply, each mapped onto tagsClass by
	 * XmlParserManager.getBeanList; null text returns null before any parsing.
	 */
	public static <T> ArrayList<T> getListByPullXml(String url,Map<String, String> param, String listTagName, Class<T> tagsClass) throws Exception {
		NetManager manager = null;
		try {
			manager = new NetManager();
			String strXml = getString(url, param);
			if (strXml == null)
				return null;
			ArrayList<T> arr = XmlParserManager.getBeanList(strXml, listTagName,tagsClass);
			return arr;
		} finally {
			manager.close();
		}
	}
	 /**
	  * Reads the reply once, then parses it in parallel: one task per entry of listTagName
	  * extracts that list while this thread parses a MyCustomerInfo from the same string.
	  * tagsClass is paired with listTagName by index and needs at least as many entries. An empty
	  * listTagName makes newFixedThreadPool(0) throw IllegalArgumentException.
	  */
	 public static <T> ListBeanResult<T> getCustomerPullXml(String url,Map<String, String> param, String[] listTagName, Object[] tagsClass) throws Exception {
			NetManager manager = new NetManager();
			ArrayList<T> arr = null;
			HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();
			// Unlike the single-bean helpers, this converts the HandlerRequest_XF stream with
			// StringUtils.getStringByStream rather than getContentByString.
			String strXml = StringUtils.getStringByStream(manager.HandlerRequest_XF(url,param));
			if (strXml == null)
				return null;
			else{
				ListBeanResult<T> lbr = null;
				int size = listTagName.length;
				lbr = new ListBeanResult<T>();
				List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
				// One thread per tag, so all list parses can run at once; three tags give a pool
				// of three threads.
				ExecutorService exec = Executors.newFixedThreadPool(size);
				for (int i = 0; i < size; i++) {
					// GetList goes to FutureTask's one-argument constructor, so it is a Callable
					// returning the list for tag i; Strings are immutable, so every task can share
					// strXml.
					FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList<T>(strXml, 
							listTagName[i], tagsClass[i], 1));
					list.add(ft);
					exec.submit(ft);
				}
				// Runs on the calling thread after the list tasks are submitted, so the top-level
				// parse overlaps with the list parses.
				MyCustomerInfo bean = (MyCustomerInfo) XmlParserManager.getBean(strXml,MyCustomerInfo.class);
				for (int i = 0; i < size; i++) {
					try {
						FutureTask<ArrayList<T>> ft = list.get(i);
						// get blocks until task i finishes, so results are taken in tag order. If
						// a task threw, the exception is printed and that tag gets no map entry,
						// so callers should expect a missing key rather than an empty list. A
						// repeated tag name overwrites the earlier entry.
						arr = ft.get();
						map.put(listTagName[i], arr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				lbr.setMyCusomter(bean);
				lbr.setMap(map);
				// Reached only after every get has returned, so all tasks are done; shutdown lets
				// the pool threads end.
				exec.shutdown();
				return lbr;
			}
	 }
	 /**
	  * Same parallel parse as getCustomerPullXml, but the top-level bean is a ListBean stored with
	  * setBean.
	  */
	 public static <T> ListBeanResult<T>getTByPullXml(String url,Map<String, String> param, String[] listTagName, Object[] tagsClass) throws Exception {
			NetManager manager = new NetManager();
			ArrayList<T> arr = null;
			HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();
			String strXml = StringUtils.getStringByStream(manager.HandlerRequest_XF(url,param));
			if (strXml == null)
				return null;
			else{
				ListBeanResult<T> lbr = null;
				int size = listTagName.length;
				lbr = new ListBeanResult<T>();
				List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
				ExecutorService exec = Executors.newFixedThreadPool(size);
				for (int i = 0; i < size; i++) {
					FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList<T>(strXml, 
							listTagName[i], tagsClass[i], 1));
					list.add(ft);
					exec.submit(ft);
				}
				ListBean bean = (ListBean) XmlParserManager.getBean(strXml,ListBean.class);
				for (int i = 0; i < size; i++) {
					try {
						FutureTask<ArrayList<T>> ft = list.get(i);
						arr = ft.get();
						map.put(listTagName[i], arr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				lbr.setBean(bean);
				lbr.setMap(map);
				exec.shutdown();
				return lbr;
			}
	 }
	 /**
	  * Same parallel parse again, producing a ListBeanCustomerDetailResult whose top-level bean is
	  * a ListBeanCustomerDetail.
	  */
	 public static <T> ListBeanCustomerDetailResult<T>getTByPullXmlCustomerDetail(String url,Map<String, String> param, String[] listTagName, Object[] tagsClass) throws Exception {
			NetManager manager = new NetManager();
			ArrayList<T> arrcd = null;
			HashMap<String, ArrayList<T>> mapcd = new HashMap<String, ArrayList<T>>();
			String strXml = StringUtils.getStringByStream(manager.HandlerRequest_XF(url,param));
			if (strXml == null)
				return null;
			else{
				ListBeanCustomerDetailResult<T> lbcdr = null;
				int size = listTagName.length;
				lbcdr = new ListBeanCustomerDetailResult<T>();
				List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
				ExecutorService exec = Executors.newFixedThreadPool(size);
				for (int i = 0; i < size; i++) {
					FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList<T>(strXml, 
							listTagName[i], tagsClass[i], 1));
					list.add(ft);
					exec.submit(ft);
				}
				
				ListBeanCustomerDetail beancd = (ListBeanCustomerDetail) XmlParserManager.getBean(strXml,ListBeanCustomerDetail.class);
				for (int i = 0; i < size; i++) {
					try {
						FutureTask<ArrayList<T>> ft = list.get(i);
						arrcd = ft.get();
						mapcd.put(listTagName[i], arrcd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				lbcdr.setBean(beancd);
				lbcdr.setMap(mapcd);
				exec.shutdown();
				return lbcdr;
			}
	 }
	 /**
	  * Same parallel parse, with the top-level bean read as a BaseInfo and stored through
	  * setBaseBean instead of setBean.
	  */
	 public static <T> ListBeanResult<T> getCustomerPullXml2(String url,Map<String, String> param, String[] listTagName, Object[] tagsClass) throws Exception {
			NetManager manager = new NetManager();
			ArrayList<T> arr = null;
			HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();
			String strXml = StringUtils.getStringByStream(manager.HandlerRequest_XF(url,param));
			if (strXml == null)
				return null;
			else{
				ListBeanResult<T> lbr = null;
				int size = listTagName.length;
				lbr = new ListBeanResult<T>();
				List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
				ExecutorService exec = Executors.newFixedThreadPool(size);
				for (int i = 0; i < size; i++) {
					FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList<T>(strXml, 
							listTagName[i], tagsClass[i], 1));
					list.add(ft);
					exec.submit(ft);
				}
				BaseInfo bean = (BaseInfo) XmlParserManager.getBean(strXml,BaseInfo.class);
				for (int i = 0; i < size; i++) {
					try {
						FutureTask<ArrayList<T>> ft = list.get(i);
						arr = ft.get();
						map.put(listTagName[i], arr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				lbr.setBaseBean(bean);
				lbr.setMap(map);
				exec.shutdown();
				return lbr;
			}
	 }
	 
	/**
	 * Parses the reply with XmlParserManager.getRegisterContents, which receives userNode and
	 * listClass to build the typed result; the manager handling and null rule match
	 * getBeanByPullXml.
	 */
	public static <T> RegisterContents<T> getRegisterContentsByPullXml(String url,Map<String, String> param, String userNode,
			Class<T> listClass) throws Exception {

		NetManager manager = null;
		try {
			manager = new NetManager();
			String strXml = getString(url, param);
			if (strXml == null)
				return null;
			RegisterContents<T> queryResult = (RegisterContents<T>) XmlParserManager
					.getRegisterContents(strXml, userNode, listClass);
			return queryResult;
		} finally {
			manager.close();
		}
	}

	/**
	 * Same fetch-and-parse shape, using getQueryResult to build a QueryResult.
	 */
	public static <T> QueryResult<T> getQueryResultByPullXml(String url,Map<String, String> param, String userNode,
			Class<T> listClass) throws Exception {

		NetManager manager = null;
		try {
			manager = new NetManager();
			String strXml = getString(url, param);
			if (strXml == null)
				return null;
			QueryResult<T> queryResult = (QueryResult<T>) XmlParserManager
					.getQueryResult(strXml, userNode, listClass);
			return queryResult;
		} finally {
			manager.close();
		}
	}

	/**
	 * Same fetch-and-parse shape, using getQueryLaoKeResult.
	 */
	public static <T> QueryLaoKeResult<T> getQueryLaoKeResultByPullXml(
			String url, Map<String, String> param, String userNode,
			Class<T> listClass) throws Exception {

		NetManager manager = null;
		try {
			manager = new NetManager();
			String strXml = getString(url, param);
			if (strXml == null)
				return null;
			QueryLaoKeResult<T> queryResult = (QueryLaoKeResult<T>) XmlParserManager
					.getQueryLaoKeResult(strXml, userNode, listClass);
			return queryResult;
		} finally {
			manager.close();
		}
	}

	/**
	 * Same fetch-and-parse shape, using getQueryScoreResult.
	 */
	public static <T> QueryScoreResult<T> getQueryScoreResultByPullXml(
			String url, Map<String, String> param, String userNode,
			Class<T> listClass) throws Exception {

		NetManager manager = null;
		try {
			manager = new NetManager();
			String strXml = getString(url, param);
			if (strXml == null)
				return null;
			QueryScoreResult<T> queryResult = (QueryScoreResult<T>) XmlParserManager
					.getQueryScoreResult(strXml, userNode, listClass);

			return queryResult;
		} finally {
			manager.close();
		}
	}
	
	/**
	 * Same fetch-and-parse shape, using getQueryNoMsgResult.
	 */
	public static <T> QueryNoMsgResult<T> getQueryNoMsgResultByPullXml(String url,Map<String, String> param,
			 String userNode, Class<T> listClass) throws Exception{
		
		NetManager manager =null;
		try{
			manager=new NetManager();
			String strXml = getString(url,param);
			if(strXml==null)return null;
			QueryNoMsgResult<T> queryResult = (QueryNoMsgResult<T>) XmlParserManager.getQueryNoMsgResult(strXml, userNode, listClass);

			return queryResult;
		}finally{
			manager.close();
		}
	}

	/**
	 * Builds an XmlBean from the reply text and listNames. Any failure in the request or the
	 * XmlBean constructor is printed and turned into null, so callers cannot tell a network error
	 * from a bad reply.
	 */
	public static XmlBean getXmlBean(String url,Map<String, String> param, String[] listNames){
		try {
			XmlBean bean = new XmlBean(getString(url,param), listNames);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * Log tag used by the three-argument upload when it catches an exception.
	 */
	private final static String TAGS = "FilePostUpload";
	/**
	 * 根据地址上传文件
	 */
	public static String uploadFile(String filepath) {
		// Posts the file at filepath as the raw request body to the 267.aspx page under
		// NetConstants.HTTP_URL_XF. Returns the reply text with tags removed, or null if the
		// exchange failed before the reply was read.
		URL url = null;
		OutputStream out = null;
		String content = null;
		String hcmd = NetConstants.HTTP_URL_XF + "267.aspx";
		UtilsLog.i("url", hcmd);
		try {
			// 创建url对象
			url = new URL(hcmd);

			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 15 * 1000 = 15000 ms, so a wait for reply data ends after 15 seconds with an
			// exception, which the outer catch turns into a null result.
			urlConn.setReadTimeout(15 * 1000);
			urlConn.setDoInput(true);

			// 此行设置使用POST方法
			urlConn.setDoOutput(true);

			// 设置缓存
			urlConn.setUseCaches(false);

			// 设置POST的请求方法
			urlConn.setRequestMethod("POST");
			// 设置上传请求的类型
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data");

			if (filepath != null)
				out = urlConn.getOutputStream();
			FileInputStream fio = new FileInputStream(filepath);
			// Copies the file in 4096-byte chunks; a 10000-byte file goes out as 4096, 4096 and
			// 1808 bytes.
			byte[] buff = new byte[4096];
			int len = -1;
			while ((len = fio.read(buff)) != -1) {
				out.write(buff, 0, len);
			}

			// 得到返回
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "UTF-8"));
			// Each reply line is re-joined with the platform line separator; trim below removes
			// the one left at the end.
			StringBuffer buffer = new StringBuffer();
			String linep = System.getProperty("line.separator");
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line + linep);
			}
			content = buffer.toString();
			buffer.delete(0, buffer.length());
			// 关闭流
			if (fio != null)
				fio.close();
			if (reader != null)
				reader.close();
			if (out != null)
				out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * 消除xml內的標記符
		 */
		if (content != null) {
			// The lazy pattern removes each tag on its own, so "<r>ok</r>" becomes "ok", and trim
			// drops the trailing separator. The second pass turns every "%amp" into "&", so
			// "a%ampb" becomes "a&b".
			content = content.replaceAll("<.*?>", "").trim();
			content = content.replaceAll("[%]amp", "&");
		}

		return content;
	}

	/**
	 * 帶参数上传文件
	 */
	public static String uploadFile(Map<String, String> param, String filepath) {
		// Works like the single-argument upload, but each param entry is also sent as an HTTP
		// request header before the body.
		URL url = null;
		OutputStream out = null;
		String content = null;
		String hcmd = NetConstants.HTTP_URL_XF + "267.aspx";
		UtilsLog.i("url", hcmd);
		try {
			// 创建url对象
			url = new URL(hcmd);

			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setReadTimeout(15 * 1000);
			urlConn.setDoInput(true);

			// 此行设置使用POST方法
			urlConn.setDoOutput(true);

			// 设置缓存
			urlConn.setUseCaches(false);

			// 设置POST的请求方法
			urlConn.setRequestMethod("POST");
			// 设置上传请求的类型
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data");

			Iterator<Entry<String, String>> iter = param.entrySet().iterator();
			String key, value;
			Map.Entry<String, String> entry;
			while (iter.hasNext()) {
				entry = iter.next();
				key = entry.getKey();
				value = entry.getValue();
				// Non-empty values are URL-encoded as UTF-8, so "a b" becomes "a+b"; null or empty
				// values are passed unchanged.
				if(!StringUtils.isNullOrEmpty(value)) value = URLEncoder.encode(value, "UTF-8");
				urlConn.addRequestProperty(key, value);
			}

			if (filepath != null)
				out = urlConn.getOutputStream();
			FileInputStream fio = new FileInputStream(filepath);
			byte[] buff = new byte[4096];
			int len = -1;
			while ((len = fio.read(buff)) != -1) {
				out.write(buff, 0, len);
			}

			// 得到返回
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String linep = System.getProperty("line.separator");
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line + linep);
			}
			content = buffer.toString();
			buffer.delete(0, buffer.length());
			// 关闭流
			if (fio != null)
				fio.close();
			if (reader != null)
				reader.close();
			if (out != null)
				out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * 消除xml內的標記符
		 */
		if (content != null) {
			// Applies the same tag and %amp cleanup as the single-argument upload.
			content = content.replaceAll("<.*?>", "").trim();
			content = content.replaceAll("[%]amp", "&");
		}

		return content;
	}
	/**
	 * 带参数上传文件
	 */
	public static String uploadFile(Map<String, String> param, String filepath, boolean isZip) {
		// Returns null without opening a connection when filepath is null or empty. With isZip
		// false the raw bytes are sent; with isZip true the file is decoded as an image and
		// re-encoded as JPEG into the request body.
		String content = null;
		if (!StringUtils.isNullOrEmpty(filepath)) {
			URL url = null;
			OutputStream out = null;
			FileInputStream fio = null;
			String hcmd = NetConstants.HTTP_URL_XF + "267.aspx";
			UtilsLog.i("url", hcmd);
			try {
				// 创建url对象
				url = new URL(hcmd);

				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.setReadTimeout(15 * 1000);
				urlConn.setDoInput(true);

				// 此行设置使用POST方法
				urlConn.setDoOutput(true);

				// 设置缓存
				urlConn.setUseCaches(false);

				// 设置POST的请求方法
				urlConn.setRequestMethod("POST");
				// 设置上传请求的类型
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				urlConn.setRequestProperty("Content-Type",
						"multipart/form-data");

				Iterator<Entry<String, String>> iter = param.entrySet()
						.iterator();
				String key, value;
				Map.Entry<String, String> entry;
				while (iter.hasNext()) {
					entry = iter.next();
					key = entry.getKey();
					value = entry.getValue();
					if(!StringUtils.isNullOrEmpty(value)) value = URLEncoder.encode(value, "UTF-8");
					urlConn.addRequestProperty(key, value);
				}

				if (filepath != null)
					out = urlConn.getOutputStream();
				if (!isZip) {
					fio = new FileInputStream(filepath);
					byte[] buff = new byte[4096];
					int len = -1;
					while ((len = fio.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					File f = new File(filepath);
					// A missing or zero-length file reports length 0, so no body is written and
					// the method goes straight to reading the reply.
					if (f != null && f.length() > 0) {
						int inSampleSize = 1;
						// 大于1M时按每M一级缩小采样
						if (f.length() > 1024 * 1024) {
							// The sample size is the file size in MB rounded up: 2621440 bytes
							// (2.5 MB) gives ceil(2.5) = 3. A file of exactly 1048576 bytes keeps
							// 1, because the check is strictly greater.
							inSampleSize = (int) java.lang.Math.ceil((1.0f * f.length())
									/ (1024 * 1024));
						}
						// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving
						// decode memory.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// After each OutOfMemoryError, the decode is retried with a sample size
						// one larger, e.g. 3 then 4 then 5. The loop ends once a decode and
						// compress attempt completes.
						while (true) {
							try {
								options.inSampleSize = inSampleSize;
								Bitmap bt = BitmapFactory.decodeFile(filepath,
										options);
								// Quality 100 keeps the JPEG at its highest setting, so any size
								// saving comes from the downsampling alone. The compressed bytes
								// go straight into the request stream.
								if (bt.compress(Bitmap.CompressFormat.JPEG,
										100, out)) {
									out.flush();
								}
								break;
							} catch (OutOfMemoryError e) {
								inSampleSize++;
								if (e == null) {
									break;
								}
							}
						}
					}
				}

				// 得到返回
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(urlConn.getInputStream(),
								"UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String linep = System.getProperty("line.separator");
				String line = null;
				while ((line = reader.readLine()) != null) {
					buffer.append(line + linep);
				}
				content = buffer.toString();
				buffer.delete(0, buffer.length());
				// 关闭流
				if (fio != null)
					fio.close();
				if (reader != null)
					reader.close();
				if (out != null)
					out.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Logged under TAGS as well as printed. content keeps whatever was read before the
				// failure, so an exception while closing streams still returns the reply.
				UtilsLog.e(TAGS, "图片上传出现异常=" + e.toString());
			}

			/**
			 * 消除xml內的標記符
			 */
			if (content != null) {
				content = content.replaceAll("<.*?>", "").trim();
				content = content.replaceAll("[%]amp", "&");
			}
		}
		return content;
	}
	
	/**
	 * 带参数上传文件
	 */
	public static ArrayList<String> uploadFiles(Map<String, String> param, ArrayList<String> filepaths,boolean isZip) {
		// Collects one cleaned reply per successful upload, in input order. Null or empty paths
		// and failed uploads add nothing, so the list can be shorter than filepaths and positions
		// may not line up. A null or empty filepaths gives an empty list.
		ArrayList<String> arrContent=new ArrayList<String>();
		String content = null;
		if(filepaths!=null&&filepaths.size()!=0){
			for (int i = 0; i < filepaths.size(); i++) {
				String filepath=filepaths.get(i);
				content = null;
				if (!StringUtils.isNullOrEmpty(filepath)) {
					URL url = null;
					OutputStream out = null;
					FileInputStream fio = null;
					// Each file gets its own connection and its own copy of the param headers.
					String hcmd = NetConstants.HTTP_URL_XF + "267.aspx";
					UtilsLog.i("url", hcmd);
					try {
						// 创建url对象
						url = new URL(hcmd);

						HttpURLConnection urlConn = (HttpURLConnection) url
								.openConnection();
						urlConn.setReadTimeout(15 * 1000);
						urlConn.setDoInput(true);

						// 此行设置使用POST方法
						urlConn.setDoOutput(true);

						// 设置缓存
						urlConn.setUseCaches(false);

						// 设置POST的请求方法
						urlConn.setRequestMethod("POST");
						// 设置上传请求的类型
						urlConn.setRequestProperty("Connection", "Keep-Alive");
						urlConn.setRequestProperty("Content-Type",
								"multipart/form-data");

						Iterator<Entry<String, String>> iter = param.entrySet()
								.iterator();
						String key, value;
						Map.Entry<String, String> entry;
						while (iter.hasNext()) {
							entry = iter.next();
							key = entry.getKey();
							value = entry.getValue();
							if(!StringUtils.isNullOrEmpty(value)) value = URLEncoder.encode(value, "UTF-8");
							urlConn.addRequestProperty(key, value);
						}

						// Unlike the single-file versions, the output stream is opened without a
						// null check, because empty paths were already skipped above.
						out = urlConn.getOutputStream();
						if (!isZip) {
							fio = new FileInputStream(filepath);
							byte[] buff = new byte[4096];
							int len = -1;
							while ((len = fio.read(buff)) != -1) {
								out.write(buff, 0, len);
							}
						} else {
							BitmapFactory.Options options = new BitmapFactory.Options();
							File f = new File(filepath);
							if (f != null && f.length() > 0) {
								int inSampleSize = 1;
								// 大于1M时按每M一级缩小采样
								if (f.length() > 1024 * 1024) {
									// Uses the same per-megabyte sample size as the single-file
									// upload; 1.2 MB gives ceil(1.2) = 2.
									inSampleSize = (int) java.lang.Math.ceil((1.0f * f.length())
											/ (1024 * 1024));
								}
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								while (true) {
									try {
										options.inSampleSize = inSampleSize;
										Bitmap bt = BitmapFactory.decodeFile(filepath,
												options);
										if (bt.compress(Bitmap.CompressFormat.JPEG,
												100, out)) {
											out.flush();
										}
										break;
									} catch (OutOfMemoryError e) {
										inSampleSize++;
										if (e == null) {
											break;
										}
									}
								}
							}
						}
						// 得到返回
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(urlConn.getInputStream(),
										"UTF-8"));
						StringBuffer buffer = new StringBuffer();
						String linep = System.getProperty("line.separator");
						String line = null;
						while ((line = reader.readLine()) != null) {
							buffer.append(line + linep);
						}
						content = buffer.toString();
						buffer.delete(0, buffer.length());
						// 关闭流
						if (fio != null)
							fio.close();
						if (reader != null)
							reader.close();
						if (out != null)
							out.close();

					} catch (Exception e) {
						e.printStackTrace();
					}

					/**
					 * 消除xml內的標記符
					 */
					if (content != null) {
						content = content.replaceAll("<.*?>", "").trim();
						content = content.replaceAll("[%]amp", "&");
						// Added only when a reply was read; a failed upload leaves content null
						// from the reset at the top of this iteration.
						arrContent.add(content);
					}
				}
			}
		}
		return arrContent;
		
	}

}
