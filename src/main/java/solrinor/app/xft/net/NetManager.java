/*
 * Builds signed HTTP requests, sends them through one HttpClient and returns the response body as
 * a stream, which the getContentByString methods turn into text. Most HandlerRequest entry points
 * join a base URL with a method path, taking the base from UtilsLog's static fields or from the
 * caller. They then append a query from buildUrl or buildNewUrl ending in a wirelesscode MD5
 * signature, or for POST a signed form body, and call createGetRequest, createPostRequest or
 * createGetNewRequest. Those three pass the URL through toServer first, add headers from Apn, and
 * return null for any status other than 200.
 */
package solrinor.app.xft.net;

import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.SolviVoNetException;
import com.solvivo.agentcloud.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import solrinor.app.xft.utils.UtilsLog;

public class NetManager {
	/**
	 * One client per instance, created in the constructor; close() shuts down its connection
	 * manager.
	 */
	private HttpClient client;
	public NetManager() {
		client = HttpClientFactory.getHttpClient();
	}

	/** The address sent to the app's one server setting (AgentHttpClient's): its path and query kept. */
	static String toServer(String url) {
		// A URL without "://" is treated as relative and returned unchanged.
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		return AgentHttpClient.getServerUrl() + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * Shortcut that targets "nhservice.jsp" under UtilsLog.HTTP_URL.
	 */
	public InputStream HandlerRequest(Map<String, String> params) {
		return HandlerRequest("nhservice.jsp", params);
	}

	public InputStream HandlerRequest(String method, Map<String, String> params) {
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return is;
		}
		// Any string starting with "http", including "https" URLs, is used as given; anything else
		// is treated as a path under UtilsLog.HTTP_URL.
		if (!method.startsWith("http")) {
			method = UtilsLog.HTTP_URL + method;
		}
		// buildUrl tolerates null params, so even a call without parameters gets a
		// "?&wirelesscode=" suffix.
		method = method + buildUrl(params);
		is = createGetRequest(method);
		return is;
	}

	/**
	 * Sends the URL as given, with no base prefix and no wirelesscode signature added.
	 */
	public InputStream HandlerRequest(String fullUrl) {
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(fullUrl)) {
			return is;
		}
		is = createGetRequest(fullUrl);
		return is;
	}

	public InputStream HandlerRequest_XF(String method,Map<String, String> params){
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return is;
		}
		// In test mode this rewrites the static UtilsLog.HTTP_URL_XF that all callers share,
		// picking the test or production base by isCeshi. Outside test mode the field is left as
		// it is.
		if(UtilsLog.isTest){
			if (UtilsLog.isCeshi) {
				UtilsLog.HTTP_URL_XF = UtilsLog.HTTP_URL_XF_CESHI;
			} else {
				UtilsLog.HTTP_URL_XF = UtilsLog.HTTP_URL_XF_ZHENGSHI;
			}
		}
		// Unlike HandlerRequest, the base is prepended even when method already starts with
		// "http".
		method = UtilsLog.HTTP_URL_XF+method;
		UtilsLog.i("method", method);
		if(params == null){
			params = new HashMap<String, String>();
		}
		method = method + buildUrl(params);
		is = createGetRequest(method);
		return is;
	}
	
	/**
	 * isget为true时发GET请求，否则发POST请求
	 */
	public InputStream HandlerRequest_XF(String method,Map<String, String> params,boolean isget){
		// Same as the two-argument variant for GET. For POST, params, which may be null, go
		// unsigned in the URL and are signed in the form body by buildFormEntity.
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return is;
		}
		if(UtilsLog.isTest){
			if (UtilsLog.isCeshi) {
				UtilsLog.HTTP_URL_XF = UtilsLog.HTTP_URL_XF_CESHI;
			} else {
				UtilsLog.HTTP_URL_XF = UtilsLog.HTTP_URL_XF_ZHENGSHI;
			}
		}
		method = UtilsLog.HTTP_URL_XF+method;
		UtilsLog.i("method", method);
		if(isget){
			if(params == null){
				params = new HashMap<String, String>();
			}
			method = method + buildUrl(params);
			is = createGetRequest(method);
		}else{
			is = createPostRequest(method, params);
		}
		return is;
	}
	
	/**
	 * codedformat affects only the GET query encoding. The POST branch still builds a UTF-8 form
	 * body.
	 */
	public InputStream HandlerRequest_XF(String method,Map<String, String> params,boolean isget,String codedformat){
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return is;
		}
		if(UtilsLog.isTest){
			if (UtilsLog.isCeshi) {
				UtilsLog.HTTP_URL_XF = UtilsLog.HTTP_URL_XF_CESHI;
			} else {
				UtilsLog.HTTP_URL_XF = UtilsLog.HTTP_URL_XF_ZHENGSHI;
			}
		}
		method = UtilsLog.HTTP_URL_XF+method;
		UtilsLog.i("method", method);
		if(isget){
			// The empty map matters here, because buildUrl(params, codedformat) calls
			// params.size() without a null check.
			if(params == null){
				params = new HashMap<String, String>();
			}
			method = method + buildUrl(params,codedformat);
			is = createGetRequest(method);
		}else{
			is = createPostRequest(method, params);
	 	}
		return is;
	}
	
	/**
	 * 接口在其他地方的调用
	 * @param host
	 * @param method
	 * @param params
	 * @param isget
	 * @param codedformat
	 * @return
	 */
	public InputStream HandlerRequest_XFhost(String host,String method,Map<String, String> params,boolean isget,String codedformat){
		// Skips the test/production switch on UtilsLog.HTTP_URL_XF and trusts host without
		// checking it. Because every request passes through toServer, any scheme and host in host
		// are replaced, and only the path it contributes is kept.
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return is;
		}
		method = host+method;
		UtilsLog.i("method", method);
		if(isget){
			if(params == null){
				params = new HashMap<String, String>();
			}
			method = method + buildUrl(params,codedformat);
			is = createGetRequest(method);
		}else{
			is = createPostRequest(method, params);
	 	}
		return is;
	}
	
	
	public InputStream HandlerRequest_XF(String host,String method,Map<String, String> params){
		InputStream is = null;
		// Returns null if either part is empty; otherwise it sends a GET signed by the UTF-8
		// buildUrl.
		if (StringUtils.isNullOrEmpty(host)||StringUtils.isNullOrEmpty(method)) {
			return is;
		}
		method = host+method;
		if(params == null){
			params = new HashMap<String, String>();
		}
		method = method + buildUrl(params);
		is = createGetRequest(method);
		return is;
	}
	
	/**
	 * 拼接GET参数并附加wirelesscode签名
	 */
	public String buildUrl(Map<String, String> params) {
		// The signed string follows the map's iteration order, so the same entries in a different
		// order produce a different wirelesscode. Keys are appended unencoded.
		StringBuilder url = new StringBuilder();
		try {
			if (params != null && params.size()>0) {
				url.append("?");
				for (Map.Entry<String, String> parame : params.entrySet()) {
					String value = parame.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						// Entries with null or empty values are left out of both the query and the
						// signature.
						value =  URLEncoder.encode(value,"UTF-8");
						url.append(parame.getKey()).append("=").append(value).append("&");
					}
				}
				// Drops the trailing '&'. If every value was null or empty, nothing was appended
				// after '?', so only the '?' remains and the signature below is built from
				// an empty string.
				if (url.charAt(url.length() - 1) == '&') {
					url.deleteCharAt(url.length() - 1);
				}
				// substring(1) drops the leading '?'. For {a="x y"} the query is "?a=x+y", the MD5
				// input is "a=x+y" plus the salt, and the result is "?a=x+y&wirelesscode=<hash>".
				String params_str = url.toString().substring(1, url.toString().length());
				params_str = StringUtils.getMD5Str(params_str + "YOUR_HTTP_SALT");
				url.append("&wirelesscode=" + params_str);
			} else {
				// With null or empty params the result is "?&wirelesscode=" plus the MD5 of the
				// salt alone. getWirelesscode produces the same hash in this case.
				String params_str = "";
				params_str = StringUtils.getMD5Str(params_str + "YOUR_HTTP_SALT");
				url.append("?&wirelesscode=" + params_str);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url.toString();
	}
	
	/**
	 * codedformat为"gb"时按gb2312编码参数，否则按UTF-8
	 */
	public String buildUrl(Map<String, String> params,String codedformat) {
		// Unlike buildUrl(params), this returns "" with no signature when the map is empty.
		StringBuilder url = new StringBuilder();
		try {
			if (params.size()>0) {
				url.append("?");
				for (Map.Entry<String, String> parame : params.entrySet()) {
					String value = parame.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						// The signature is computed over the gb2312-encoded text when "gb" is
						// chosen, so the same value gives a different wirelesscode under each
						// encoding. codedformat must be non-null once any value is non-empty.
						if(codedformat.equals("gb")){
							value =  URLEncoder.encode(value,"gb2312");
						}else{
							value =  URLEncoder.encode(value,"UTF-8");
						}
						url.append(parame.getKey()).append("=").append(value).append("&");
					}
				}
				// This removes either the trailing '&' or, when every value was empty, the lone
				// '?'. In the second case url becomes "", and the check below adds no signature.
				url.deleteCharAt(url.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Both conditions hold exactly when url is non-empty. By this point url is either "" or
		// starts with '?'.
		if (!StringUtils.isNullOrEmpty(url.toString()) ||url.toString().length() > 0) {
			String params_str = url.toString().substring(1, url.toString().length());
			params_str = StringUtils.getMD5Str(params_str + "YOUR_HTTP_SALT");
			url.append("&wirelesscode=" + params_str);
		}
		return url.toString();
	}	
	
	/**
	 * Raw values go into the pairs, and UrlEncodedFormEntity encodes them as UTF-8. Returns null
	 * if the encoding is unsupported, in which case createPostRequest sends the POST without a
	 * body.
	 */
	public UrlEncodedFormEntity buildFormEntity(Map<String, String> parames) {
		UrlEncodedFormEntity formEntity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (parames != null && parames.size() > 0) {
				for (Map.Entry<String, String> parame : parames.entrySet()) {
					String value = parame.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						params.add(new BasicNameValuePair(parame.getKey(), value));
					}
				}
				UtilsLog.i("solvivo",params.toString());
			}
			// The signature is appended last and is computed separately from the same map, so it
			// is never part of its own input.
			params.add(new BasicNameValuePair("wirelesscode", getWirelesscode(parames)));
			formEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * Signs the same "k=v&k=v" string buildUrl would produce for this map, URL-encoded as UTF-8
	 * and in map order, so form signatures match query signatures.
	 */
	private String getWirelesscode(Map<String, String> params) {
		if (params != null && params.size() > 0) {
			StringBuilder url = new StringBuilder();
			try {
				for (Map.Entry<String, String> parame : params.entrySet()) {
					String value = parame.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						value = URLEncoder.encode(value, "UTF-8");
						url.append(parame.getKey()).append("=").append(value).append("&");
					}
				}
				url.deleteCharAt(url.length() - 1);
				return StringUtils.getMD5Str(url.toString() + "YOUR_HTTP_SALT");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Reached for a null or empty map and after an encoding failure. Both cases return the
		// hash of the salt alone.
		return StringUtils.getMD5Str("YOUR_HTTP_SALT");
	}

	/**
	 * Returns the body stream on 200 and null on any other status. SolviVoNetException must be
	 * unchecked, since the method declares no throws.
	 */
	public InputStream createGetRequest(String url) {
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return is;
		}
		UtilsLog.i("url",url);
		HttpGet httpGet = new HttpGet(toServer(url));
		
		try {
			// Header values are URL-encoded as UTF-8 before being sent, while the log line prints
			// the unencoded value. Empty values are sent as they are.
			for (Map.Entry<String, String> heads : Apn.getHeads().entrySet()) {
				String value = heads.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value,"UTF-8");
				}
				httpGet.addHeader(heads.getKey(), value);
				UtilsLog.i("header",heads.getKey()+" = "+heads.getValue());
			}
			HttpResponse httpResponse = client.execute(httpGet);
			// Any status other than 200 aborts the request and returns null instead of throwing.
			// Only transport or read exceptions are wrapped in SolviVoNetException.
			switch (httpResponse.getStatusLine().getStatusCode()) {
			// The returned stream belongs to the caller, who must read and close it before the
			// connection can be reused.
			case HttpStatus.SC_OK:
				HttpEntity entity = httpResponse.getEntity();
				is = getUngzippedContent(entity);
				break;
			default:
				httpGet.abort();
				break;
			}
		} catch (Exception e) {
			httpGet.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return is;
	}

	public InputStream createPostRequest(String url, Map<String, String> params) {
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return is;
		}
		// The log line shows a GET-style signed query, but the request itself carries its
		// parameters only in the form body.
		HttpPost httpPost = new HttpPost(toServer(url));
		UtilsLog.i("url",url+buildUrl(params));
		// Failures while adding headers or building the body are printed and swallowed, so the
		// POST is still sent, possibly without some headers or the entity.
		try {
			for (Map.Entry<String, String> heads : Apn.getHeads().entrySet()) {
				String value = heads.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value,"UTF-8");
				}
				httpPost.addHeader(heads.getKey(), value);
			}
			UrlEncodedFormEntity formEntity = buildFormEntity(params);
			if (formEntity != null) {
				httpPost.setEntity(formEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			HttpResponse httpResponse = client.execute(httpPost);
			switch (httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				HttpEntity entity = httpResponse.getEntity();
				is = getUngzippedContent(entity);
				break;
			default:
				httpPost.abort();
				break;
			}
		} catch (Exception e) {
			httpPost.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return is;
	}

	/**
	 * @param entity
	 * @return
	 * @throws IOException
	 */
	public InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		// A gzip header is read eagerly by GZIPInputStream's constructor, so a corrupt body fails
		// here with IOException. The request methods wrap that in their network exception.
		InputStream responseStream = entity.getContent();
		if (responseStream == null) {
			return responseStream;
		}
		Header header = entity.getContentEncoding();
		if (header == null) {
			return responseStream;
		}
		String contentEncoding = header.getValue();
		if (contentEncoding == null) {
			return responseStream;
		}
		// A substring match, so values such as "x-gzip" or "gzip, identity" also get decompressed.
		if (contentEncoding.contains("gzip")) {
			responseStream = new GZIPInputStream(responseStream);
		}
		return responseStream;
	}

	/**
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public String getContentByString(InputStream is) throws IOException {
		// readLine strips line terminators and nothing is put back, so "a\r\nb" comes out as "ab".
		// The stream is not closed here.
		if (is != null) {
			InputStreamReader content = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(content);
			StringBuilder sb = new StringBuilder();
			String temp = null;
			// Returns null only for a null stream. An empty body gives "".
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
			UtilsLog.i("content", sb.toString());
			return sb.toString();
		}
		return null;
	}
	
	
	/**
	 * Reads char by char and turns each '\n' into "\n·", so "a\nb" becomes "a\n·b". '\r' is kept.
	 */
	public String getContentByString1(InputStream is) throws IOException {
		if (is != null) {
			InputStreamReader content = new InputStreamReader(is, "UTF-8");
			int temp;
			StringBuffer buffer = new StringBuffer();
			while ((temp = content.read()) != -1) {
				if((char) temp=='\n'){
					buffer.append("\n"+"·");
				}else{
					buffer.append((char) temp);
				}
			}
			UtilsLog.i("content", buffer.toString());
			return buffer.toString();
		}
		return null;
	}
	
	/**
	 * Copies every character unchanged, newlines included, unlike getContentByString, which drops
	 * them.
	 */
	public String getContentByString2(InputStream is) throws IOException {
		if (is != null) {
			InputStreamReader content = new InputStreamReader(is, "UTF-8");
			int temp;
			StringBuffer buffer = new StringBuffer();
			while ((temp = content.read()) != -1) {
				if((char) temp=='\n'){
					buffer.append("\n");
				}else{
					buffer.append((char) temp);
				}
			}
			UtilsLog.i("content", buffer.toString());
			return buffer.toString();
		}
		return null;
	}
	
	/**
	 * Errors during shutdown are printed and ignored.
	 */
	public void close() {
		try {
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 参数排序GET请求
	 */
	public InputStream HandlerFangRequest(Map<String, String> params,String param) {
		// The base is chosen by UtilsLog.isTest alone, without isCeshi. toServer later replaces
		// its host anyway, so only "/http/" + param and the query reach the server.
		String method = "";
		if(UtilsLog.isTest){
			method = "http://203.0.113.10:9082/http/" + param+ buildNewUrl(params);
		}else{
			method = "http://api.example/http/" + param + buildNewUrl(params);
		}
		return createGetNewRequest(method);
	}
	
	/**
	 * Sorted by key, so the signature does not depend on map order. A null map throws
	 * NullPointerException at size(), and an empty map returns "".
	 */
	public String buildNewUrl(Map<String, String> params) {
		StringBuilder url = new StringBuilder();
		try {
			if( params.size()>0){
				url.append("?");
				//参数排序
				List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String,String>>(params.entrySet());
				// String.compareTo orders by UTF-16 code units, case-sensitively, so "B" sorts
				// before "a".
				Collections.sort(mapList, new Comparator<Map.Entry<String, String>>()
						{
						@Override
						public int compare(Map.Entry<String, String> mapping1,
								Map.Entry<String, String> mapping2) {
							return (mapping1.getKey()).compareTo(mapping2.getKey());
						}
				});
				// For {b="2", a="1"} the query is "?a=1&b=2". The MD5 input is "a=1&b=2" plus this
				// method's own salt, hashed by the local uppercase getMD5Str.
				for (Map.Entry<String, String> parame : mapList) {
					String value = parame.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						if("NULL".equals(value)){
							value = URLEncoder.encode(value, "UTF-8");
						}else{
							value = URLEncoder.encode(value, "UTF-8");
						}
						url.append(parame.getKey()).append("=").append(value).append("&");
					}
				}
				url.deleteCharAt(url.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// When every value is empty, the deleteCharAt above removed the '?', so url is "" and no
		// wirelesscode is added.
		if (!StringUtils.isNullOrEmpty(url.toString()) ||url.toString().length() > 0) {
			String params_str = url.toString().substring(1, url.toString().length());
			params_str = getMD5Str(params_str + "YOUR_SIGNING_SALT");
			url.append("&wirelesscode=" + params_str);
		}
		return url.toString();
	}
	
	
	/**
	 * MD5摘要，返回大写十六进制字符串
	 * @param str
	 * @return
	 */
	public static String getMD5Str(String str){
		// Each of the 16 digest bytes becomes two hex digits, giving a 32-character uppercase
		// string.
		MessageDigest messageDigest = null;
		try{
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		}
		catch(NoSuchAlgorithmException e){
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		byte[] byteArray= messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for(int i =0;i<byteArray.length;i++){
			// toHexString gives a single digit for bytes below 0x10, so a '0' is prepended. For
			// example, 0x0A becomes "0a", then "0A".
			if(Integer.toHexString(0xFF & byteArray[i]).length()==1)
			{
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			}
			else{
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString().toUpperCase();
		}
	
	/**
	 * Same flow as createGetRequest, with three differences: headers come from
	 * Apn.getHeadsNoZip(), headers are logged at error level, and a fixed "appname" header is
	 * added. A gzip-encoded response is still decompressed.
	 */
	public InputStream createGetNewRequest(String url) {
		InputStream is = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return is;
		}
		UtilsLog.i("url",url);
		HttpGet httpGet = new HttpGet(toServer(url));
		
		try {
			for (Map.Entry<String, String> heads : Apn.getHeadsNoZip().entrySet()) {
				String value = heads.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value,"UTF-8");
				}
				httpGet.addHeader(heads.getKey(), value);
				UtilsLog.e("header",heads.getKey()+" = "+heads.getValue());
			}
			// addHeader adds this after the Apn headers, so an Apn entry with the same name would
			// be sent as well.
			httpGet.addHeader("appname", "bangcloud");
			HttpResponse httpResponse = client.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			switch (code) {
			case HttpStatus.SC_OK:
				HttpEntity entity = httpResponse.getEntity();
				is = getUngzippedContent(entity);
				break;
			default:
				httpGet.abort();
				break;
			}
		} catch (Exception e) {
			httpGet.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return is;
	}
}
