/*
 * Builds GET and POST requests against the server, sends them through one HTTP client and returns
 * the response body stream, or null when the path is empty or the status is not 200. The
 * HandlerRequest variants resolve a path against a base address, append query parameters signed by
 * buildUrl, and then delegate to createGetRequest; the POST variants send form or JSON bodies.
 * Each sender that takes headers copies them from Apn.getHeads(), aborts on a non-200 status, and
 * rethrows transport failures as the unchecked SolviVoNetException. Callers read the stream, often
 * through getContentByString, and call close() to shut the client down.
 */
package solrinor.app.xfb.net;

import com.solvivo.agent.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

import solrinor.app.xfb.fenbao.UtilsLog;

public class NetManager {

	/**
	 * Every request method executes on this client, and close() shuts down its connection manager.
	 */
	private HttpClient client = HttpClientFactory.getHttpClient();

	/**
	 * 请求接口的地址，默认为"nhservice.jsp"
	 * 
	 * @param params
	 * @return
	 */
	public InputStream HandlerRequest(Map<String, String> params) {
		// The path is relative, so the two-argument overload prefixes it with
		// NetConstants.HTTP_URL.
		return HandlerRequest("nhservice.jsp", params);
	}

	/**
	 * 主执行方法
	 * 
	 * @param params
	 * @return
	 */
	public InputStream HandlerRequest(String reqUrl, Map<String, String> params)
			 {
		InputStream in = null;
		if (StringUtils.isNullOrEmpty(reqUrl)) {
			return in;
		}
		String requestUrl = reqUrl;

		// Paths that start with "http", which includes "https", are used as full addresses; all
		// others are appended to NetConstants.HTTP_URL.
		if (!reqUrl.startsWith("http")) {
			requestUrl = NetConstants.HTTP_URL + reqUrl;
		}

		// For a non-null map, buildUrl returns a string that begins with "?" and ends with the
		// wirelesscode signature, so this always adds a query.
		requestUrl = requestUrl + buildUrl(params);
		in = createGetRequest(requestUrl);

		return in;
	}

	/**
	 * 直接以GET方式请求完整的地址
	 * 
	 * @param reqUrl
	 * @return
	 */
	public InputStream HandlerRequest(String reqUrl) {
		InputStream in = null;
		if (StringUtils.isNullOrEmpty(reqUrl)) {
			return in;
		}
		in = createGetRequest(reqUrl);

		return in;
	}

	/**
	 * 以GET方式请求HTTP_URL_XF下的接口
	 * 
	 * @param reqUrl
	 * @param params
	 * @return
	 */
	public InputStream HandlerRequest_XF(String reqUrl,
			Map<String, String> params)  {
		InputStream in = null;
		if (StringUtils.isNullOrEmpty(reqUrl)) {
			return in;
		}

		// Unlike HandlerRequest, the path is always prefixed, even when it already starts with
		// "http".
		String requestUrl = NetConstants.HTTP_URL_XF + reqUrl;
		// A null map becomes an empty one, so buildUrl yields only "?&wirelesscode=" followed by
		// the hash of the suffix alone.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		requestUrl = requestUrl + buildUrl(params);
		in = createGetRequest(requestUrl);

		return in;
	}

	/**
	 * 拼接url请求地址,并附加wirelesscode校验码
	 * 
	 * @param params
	 * @return
	 */
	public String buildUrl(Map<String, String> params) {
		String wirelesscode = "";
		StringBuilder sb = new StringBuilder();
		try {

			String param = "";
			// Entries with null or empty values are skipped. Values are UTF-8 URL-encoded but keys
			// are not. Pairs follow the map's iteration order, which also fixes the string that
			// gets hashed.
			if (params.size() > 0) {
				sb.append("?");
				for (Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						param = URLEncoder.encode(value, "UTF-8");
						sb.append(entry.getKey()).append("=").append(param)
						.append("&");
					}
				}
				// Removes the trailing "&", or the lone "?" when every value was empty, which
				// leaves sb empty.
				sb.deleteCharAt(sb.length() - 1);
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// An empty sb means no parameter survived, so the hash covers the suffix alone. Example:
		// {a:"1", b:"x y"} gives "?a=1&b=x+y", which is hashed as "a=1&b=x+y" plus the suffix, and
		// the result is "?a=1&b=x+y&wirelesscode=<md5>".
		if (StringUtils.isNullOrEmpty(sb.toString()) && sb.toString().length() <= 0) {
			
			String param = "";
			wirelesscode = StringUtils.getMD5Str(param + "SALT_PLACEHOLDER");
			sb.append("?&wirelesscode=" + wirelesscode);

		}else{
			// Drops the leading "?" so that only the pairs are hashed.
			String param = sb.toString().substring(1,sb.toString().length());
			wirelesscode = StringUtils.getMD5Str(param + "SALT_PLACEHOLDER");
			sb.append("&wirelesscode=" + wirelesscode);
		}
		return sb.toString();
	}

	/**
	 * url请求的实体
	 * 
	 * @param params
	 * @return
	 */
	public UrlEncodedFormEntity buildFormEntity(Map<String, String> params) {
	
		UrlEncodedFormEntity formEntity = null;
		try {
 			if (params == null) {
				params = new HashMap<String, String>();
			}

			if (params != null) {
				// The code is computed before the entry is inserted, so the new entry is not part
				// of the hashed string. The put also adds it to the caller's map when one was
				// passed in.
				String wirelesscode = getWirelesscode(params);
				params.put("wirelesscode", wirelesscode);
 				List<NameValuePair> pair = new ArrayList<NameValuePair>();

				for (Entry<String, String> entry : params.entrySet()) {
 					String value = entry.getValue();
					// Empty values are left out of the body, matching the pairs that buildUrl
					// skips.
					if (!StringUtils.isNullOrEmpty(value)) {
						pair.add(new BasicNameValuePair(entry.getKey(), value));
					}
				}
				
				formEntity = new UrlEncodedFormEntity(pair, "UTF-8");
				return formEntity;
			} 
 		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * Returns only the signature that buildUrl would attach for the same map, computed the same
	 * way, and logs the string that was hashed.
	 */
	public String getWirelesscode(Map<String, String> params) {
		String wirelesscode = "";
		StringBuilder sb = new StringBuilder();
		try {

			String param = "";
			if (params.size() > 0) {
				sb.append("?");
				for (Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						param = URLEncoder.encode(value, "UTF-8");
						sb.append(entry.getKey()).append("=").append(param)
								.append("&");
					}
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (StringUtils.isNullOrEmpty(sb.toString())
				&& sb.toString().length() <= 0) {
			String param = "";
			wirelesscode = StringUtils.getMD5Str(param + "SALT_PLACEHOLDER");
		} else {
			String param = sb.toString().substring(1, sb.toString().length());
			UtilsLog.i("msg", param);
			wirelesscode = StringUtils.getMD5Str(param + "SALT_PLACEHOLDER");
		}
		return wirelesscode;
	}

	/**
	 * 解析请求地址，获得资源
	 * 
	 * @param reqUrl
	 * @return
	 */
	public InputStream createGetRequest(String reqUrl){
		InputStream in = null;
		if (StringUtils.isNullOrEmpty(reqUrl)) {
			return in;
		}

		UtilsLog.i("url", reqUrl);
		HttpGet get = new HttpGet(reqUrl);
		try{
		// Non-empty header values are sent UTF-8 URL-encoded, so a space arrives as "+". Empty
		// values are added unchanged, and the log shows the raw value.
		Map<String, String> headMap = Apn.getHeads();
 		for (Entry<String, String> entry : headMap.entrySet()) {
 			String value = entry.getValue();
			if (!StringUtils.isNullOrEmpty(value)) {
				value = URLEncoder.encode(value, "UTF-8");
				get.addHeader(entry.getKey(), value);
			}else{
				get.addHeader(entry.getKey(), value);
			}
			UtilsLog.i("header", entry.getKey()+" = "+ entry.getValue());
  		}

		
		HttpResponse response = client.execute( get);
		// Any status other than 200 aborts the request and leaves in null, so callers get a null
		// stream rather than an exception.
		switch (response.getStatusLine().getStatusCode()) {
		
		case HttpStatus.SC_OK:
			in = getUngzippedContent(response.getEntity());
			break;
		default:
			get.abort();
			break;
		}
		}catch(Exception e){
			get.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		
		return in;
	}

	public InputStream createPostRequest(String reqUrl,
			Map<String, String> params)  {
		InputStream in = null;
		if (StringUtils.isNullOrEmpty(reqUrl)) {
			return in;
		}
		HttpPost request = new HttpPost(reqUrl);
		// The signed query is built only for the log line; the POST goes to reqUrl, and the
		// signature travels in the form body.
		String url = reqUrl+buildUrl(params);
		UtilsLog.i("url", url);
		try {
 			Map<String, String> headMap = Apn.getHeads();
			for (Entry<String, String> entry : headMap.entrySet()) {
				String value = entry.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				request.addHeader(entry.getKey(), value);
				
			}

			UrlEncodedFormEntity formEntity = buildFormEntity(params);
			if (formEntity != null) {
				request.setEntity(formEntity);
			} 

		} catch (Exception e) {
			e.printStackTrace();
		} 
		
 		try {
 			HttpResponse response = client.execute(request);
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:

				in = getUngzippedContent(response.getEntity());
				break;
			default:
				request.abort();
				break;
			}
  		} catch (Exception e) {
			request.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}

		return in;
	}

	/**
	 * 解析Gzipped流获得资源
	 * 
	 * @param entity
	 * @return
	 * @throws IOException
	 */
	public InputStream getUngzippedContent(HttpEntity entity)
			throws IOException {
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
		// "contains" also matches values such as "x-gzip" or "gzip, deflate". Constructing
		// GZIPInputStream reads the gzip header at once and throws IOException if that header is
		// malformed.
		if (contentEncoding.contains("gzip")) {
			responseStream = new GZIPInputStream(responseStream);
		}
		return responseStream;
	}

	/**
	 * 解析http请求返回的流
	 * 
	 * @param HttpIn
	 * @return
	 * @throws IOException
	 */
	public String getContentByString(InputStream HttpIn) throws IOException {
		String result = null;
		// A null stream, as returned for non-200 responses, gives a null result.
		if (HttpIn != null) {
			InputStreamReader inputStreamReader = new InputStreamReader(HttpIn,
					"UTF-8");
			BufferedReader bReader = new BufferedReader(inputStreamReader);
			StringBuilder strResult = new StringBuilder();
			String line;


			// readLine strips line terminators, so "a\nb" comes back as "ab".
			while ((line = bReader.readLine()) != null) {
				strResult.append(line);
			}
			result = strResult.toString();

		}
		return result;
	}

	/**
	 * 关闭客户连接
	 */
	public void close() {
		try {
			// Any failure during shutdown is printed and swallowed.
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------ 提交方式json格式--------------------

 
	/**
	 * 以json格式POST提交，获得资源
	 * 
	 * @param reqUrl
	 * @return
	 */
	public InputStream createPostRequestJson(String reqUrl, String jsonStr) {
		InputStream in = null;
		if (StringUtils.isNullOrEmpty(reqUrl)) {
			return in;
		}

		UtilsLog.i("url", reqUrl);
		HttpPost request = new HttpPost(reqUrl);
		try {
			// This path adds no Apn headers and no wirelesscode. If the entity cannot be built,
			// the error is only printed and the POST goes out without a body.
			StringEntity se = new StringEntity(jsonStr, "UTF-8");
 			request.setEntity(se);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
 			HttpResponse response = client.execute(request);
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				in = getUngzippedContent(response.getEntity());
				break;
			default:
				request.abort();
				break;
			}
		} catch (Exception e) {
			request.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}

		return in;
	}
	
	

	// ------------------ 以表单方式POST提交params，请求头不做编码--------------------
 	public InputStream HandlerRequest_WIFIData(String reqUrl,
			Map<String, String> params) {
		InputStream in = null;
  		HttpPost request = new HttpPost(reqUrl);
	
 		
 		
		try {

			Map<String, String> headMap = Apn.getHeads();
			// Header values are added as they are, without the URL encoding that createPostRequest
			// applies.
			for (Entry<String, String> entry : headMap.entrySet()) {
				String value = entry.getValue();
					request.addHeader(entry.getKey(), value);
			}

			// buildFormEntity signs the params and adds wirelesscode to the map passed in.
			UrlEncodedFormEntity formEntity = buildFormEntity(params);
 			if (formEntity != null) {
				request.setEntity(formEntity);
			} 
 			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
 		try {
 			HttpResponse response = client.execute(request);
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				in = getUngzippedContent(response.getEntity());
				break;
			default:
				request.abort();
				break;
			}
  		} catch (Exception e) {
			request.abort();
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
  		 		
  		
  		return in;
 	}
}
