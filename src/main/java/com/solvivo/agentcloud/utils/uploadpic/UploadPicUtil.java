/*
 * Uploads an image as a single multipart/form-data POST to an endpoint picked by a channel number,
 * and turns the server's reply into a URL string or an ImageInfo bean. Both upload paths first
 * call getImageServerUrl, which copies the current agent id into the shared static uid and builds
 * a query carrying that id and an auth token. Channel 1 instead gets its token from a separate
 * signed GET through getMiling and getUrlTxtByAgent. upload parses the reply into a string, while
 * uploadImage goes through uploadFile and then parseResult to map the reply onto ImageInfo.
 */
package com.solvivo.agentcloud.utils.uploadpic;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import solrinor.app.xft.net.NetManager;

public class UploadPicUtil {
	static final String DEFAULT_CHARSET = "GBK";

	/**
	 * Read once when the class loads and overwritten on every getImageServerUrl call, so it holds
	 * the agent id of the most recent URL build for all callers.
	 */
	static String uid = AgentApp.getSelf().getUserInfo().agentid;
	static String uip = "127.0.0.1";
	static String authKey = "AUTH_KEY_PLACEHOLDER";
	static String authIv = "AUTH_IV_PLACEHOLDER";

	/**
	 * Gives a 14-digit timestamp down to the second, appended to each boundary.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Matches a single CR or LF, so parseResponse can flatten a reply onto one line before
	 * searching for tags.
	 */
	static Pattern CRLF = Pattern.compile("[\r\n]");

	/**
	 * The file is opened before any network work, so a missing path fails with
	 * FileNotFoundException and no connection is made.
	 */
	public static String upload(String pathString , int channel) throws IOException {
		InputStream in = new FileInputStream(pathString);
		return upload(in , channel);
	}

	public static String upload(InputStream in , int channel) throws IOException {
		// 根据channel值得到不同的上传地址
		String urlString = getImageServerUrl(channel);
		HttpURLConnection conn = null;

		// The header declares the boundary as is, while the body prefixes it with "--" for each
		// delimiter, as multipart requires.
		String BOUNDARY = "------------------------------WebKitFormBoundaryK1RW" + dateFormat.format(new Date());
		try {
			URL url = new URL(urlString);

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(150000);
			conn.setReadTimeout(150000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("User-Agent","SolviVoMobileClient");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			conn.connect();

			OutputStream stream = new DataOutputStream(conn.getOutputStream());

			String contentType = "image/png";

			StringBuilder strBuf = new StringBuilder();
			// The part is always named "file" with filename "image" and type image/png, whatever
			// bytes the stream actually holds.
			strBuf.append("\r\n").append("--").append(BOUNDARY);
			strBuf.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append("image").append("\"");
			strBuf.append("\r\nContent-Type:").append(contentType).append("\r\n\r\n");
			stream.write(strBuf.toString().getBytes(DEFAULT_CHARSET));

			byte[] bufferOut = new byte[1024];
			int bytes = 0;

			// read file data and write it into form.
			while ((bytes = in.read(bufferOut)) != -1) {
				stream.write(bufferOut, 0, bytes);
			}
			in.close();

			// The trailing "--" marks this as the last part of the multipart body.
			byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			stream.write(endData);

			stream.flush();
			stream.close();

			// The request is only sent and answered here; HttpURLConnection throws IOException for
			// error status codes.
			InputStream is = conn.getInputStream();
			bytes = 0;
			byte[] bufferIn = new byte[512];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while ((bytes = is.read(bufferIn)) != -1)
				baos.write(bufferIn, 0, bytes);
			is.close();

			// Decoded with the platform default charset.
			String res = new String(baos.toByteArray());

			String result ;
			// Channel 1 goes to a different endpoint, whose reply is read between single quotes;
			// every other channel's reply is read from tags.
			if (channel ==1) {
				result = parseResponseUrl(res);
			}else {
				result = parseResponse(res);
			}
			return result;

		} catch (IOException ioe) {
			// Rethrown unchanged; the finally block disconnects on both success and failure.
			throw ioe;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
	static String parseResponse(String response) {
		String url = null;
		response = CRLF.matcher(response).replaceAll("").trim();

		int pos = response.indexOf("<url>");
		if (pos > 0) {
			int pos2 = response.indexOf("</url>", pos + 5);
			if (pos2 >= 0) {
				url = response.substring(pos + 5, pos2);
			}
		} else {
			// 如果失败，得到错误的原因
			pos = response.indexOf("<errno>");
			if (pos > 0) {
				// This end-tag search starts at the beginning of the string, not after <errno>.
				int pos2 = response.indexOf("</errno>");
				if (pos2 >= 0) {
					url = response.substring(pos + 7, pos2);
				}
			}
		}
		return url;
	}

	static String parseResponseUrl(String res)
	{
		String result = null;
		if (res != null && res.split("'").length>1) {
			result = res.split("'")[1];
		}
		return result;
	}
	/**
	 * 根据	频道选择上传图片的服务器
	 * */
	public static String getImageServerUrl(int channel) 
	{
		// Re-read on each call so the URL carries the agent that is logged in now.
		uid = AgentApp.getSelf().getUserInfo().agentid;
		// Channel 7 replaces this token with one from its own key pair, and channel 1 and the
		// default branch do not use it.
		String token = AuthTokenFactory.createAuthToken(uid, uip, authKey, authIv);
		String servicepath = "";
		if (channel ==6) {
			servicepath = "http://img1u.photo-service.example/upload/wap2?channel=ds.housepic&city=&kind=&sid=&isflash=y" + "&uid="
					+ uid + "&t=" + token;
		}else if (channel ==2) {
			servicepath = "http://img1u.photo-service.example/upload/wap2?channel=m.album&city=&kind=&sid=&isflash=y" + "&uid="
					+ uid + "&t=" + token;
		}else if (channel ==3) {
			servicepath = "http://img1u.photo-service.example/upload/wap2?channel=m.certificate&city=&kind=&sid=&isflash=y" + "&uid="
					+ uid + "&t=" + token;
		}else if (channel==4) {
			servicepath = "http://img1u.photo-service.example/upload/wap2?channel=m.housepic&city=&kind=&sid=&isflash=y" + "&uid="
					+ uid + "&t=" + token;
		}else if (channel ==5) {
			servicepath = "http://img1u.photo-service.example/upload/wap2?channel=m.chat&city=&kind=&sid=&isflash=y" + "&uid="
					+ uid + "&t=" + token;
		}else if (channel ==1) {
			// If getMiling throws, the error is logged and servicepath stays "", so new URL("") in
			// the caller throws MalformedURLException.
			try {
				servicepath = "http://img1u.photo-legacy.example/upload/album?isflash=y&src=&kind=&city=&channel=m.album&uid="+uid+"&t="+getMiling();
			} catch (Exception e) {
				UtilsLog.w("UploadPicUtil", e.getMessage());
			}
		}else if (channel == 7) {
			token = AuthTokenFactory.createAuthToken(uid, uip, "HOUSEPIC2_AUTH_KEY_PLACEHOLDER", "HOUSEPIC2_AUTH_IV_PLACEHOLDER");
			servicepath = "http://img1u.photo-service.example/upload/wap2?channel=m.housepic2&city=&kind=&sid=&isflash=y" + "&uid="
					+ uid + "&t=" + token;
		}else {
			// Any unmatched channel gets an address with no uid or token.
			servicepath = "http://img1u.photo-legacy.example/upload/wap?channel=certificate&city=&kind=&sid=&isflash=y";
		}
		return servicepath;
	}
	/**
	 * Builds a signed GET that asks for an auth token and returns the reply body as is, for use as
	 * the t parameter of the channel-1 URL.
	 */
	public static String getMiling()throws Exception
	{
		String agentid = AgentApp.getSelf().getUserInfo().agentid;
		// 创建请求
		StringBuffer sb = new StringBuffer();
		sb.append("http://img1u.photo-legacy.example/upload/album?");
		sb.append("act=request_auth_token&city=&channel=m.album");
		// 4:uid
		sb.append("&uid=" + agentid);
		// 5:uip
		sb.append("&uip=" + uip);
		// 6:时间戳(精确到秒)
		Date date = new Date();
		long time = date.getTime();
		String dateline = time + "";
		// The millisecond count has 13 digits, so keeping the first 10 drops the last three and
		// leaves whole seconds.
		String timestamp = dateline.substring(0, 10);
		sb.append("&timestamp=" + timestamp);
		// 7:签名
		// a)	原串=UID+”^”+UIP+”^”+timestamp
		String tempString = agentid + "^" + uip + "^" + timestamp;
		String secretKey = "SIGNATURE_SECRET_PLACEHOLDER";
		// The signature covers "uid^uip^timestamp", so uid, uip and timestamp here must match the
		// query values above.
		String encodeString = MD5Encoder.encode(tempString, secretKey);
		sb.append("&signature=" + encodeString);
		// getUrlTxtByAgent swallows failures, so this can return "" or a partial body rather than
		// throw.
		return getUrlTxtByAgent(sb.toString());

	}
	/**
	 * 通过url地址得到URL的内容
	 */
	public static String getUrlTxtByAgent(String url) throws Exception{
		// Lines of the reply are joined with no separator, and any exception is logged with
		// whatever was read so far returned.
		StringBuilder sbuild = new StringBuilder(100);
		BufferedReader in = null;
		
		try {
			// 打开和URL之间的连接
			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 建立实际的连接
			connection.connect();
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				sbuild.append(line);
			}
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			UtilsLog.w("UploadPicUtil", e.getMessage());
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				UtilsLog.w("UploadPicUtil", ex.getMessage());
			}
		}
		return sbuild.toString();
	}

	/**
	 * Only FileNotFoundException propagates; any upload or parse failure is printed and null is
	 * returned.
	 */
	public static ImageInfo uploadImage(String pathString,int channel)throws FileNotFoundException{
		InputStream in = new FileInputStream(pathString);
		ImageInfo result = null;
		try {
			String responseString = uploadFile(in, channel);
			result = parseResult(responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null for a null reply; otherwise XmlParserManager.getBean maps the XML onto
	 * ImageInfo, and the NetManager is closed in finally.
	 */
	static ImageInfo parseResult(String result)throws Exception
	{
		ImageInfo info = null;
		NetManager manager = null;
		try {
			manager = new NetManager();
			String xml = result;
			if (xml ==null) {
				return null;
			}
			info = XmlParserManager.getBean(xml, ImageInfo.class);
		} finally{
			manager.close();
		}
		return info;
	}
	
	
	/**
	 * Sends the same request as upload but returns the raw reply body unparsed, for parseResult to
	 * handle.
	 */
	public static String uploadFile(InputStream in,int channel)throws IOException{
		String responseString = null;
		String urlString = getImageServerUrl(channel);

		HttpURLConnection conn = null;

		String BOUNDARY = "------------------------------WebKitFormBoundaryK1RW" + dateFormat.format(new Date());
		try {
			URL url = new URL(urlString);

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(150000);
			conn.setReadTimeout(150000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("User-Agent","SolviVoMobileClient");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			conn.connect();

			OutputStream stream = new DataOutputStream(conn.getOutputStream());

			String contentType = "image/png";

			StringBuilder strBuf = new StringBuilder();
			strBuf.append("\r\n").append("--").append(BOUNDARY);
			strBuf.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append("image").append("\"");
			strBuf.append("\r\nContent-Type:").append(contentType).append("\r\n\r\n");
			stream.write(strBuf.toString().getBytes(DEFAULT_CHARSET));

			byte[] bufferOut = new byte[1024];
			int bytes = 0;

			// read file data and write it into form.
			while ((bytes = in.read(bufferOut)) != -1) {
				stream.write(bufferOut, 0, bytes);
			}
			in.close();

			byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			stream.write(endData);

			stream.flush();
			stream.close();

			InputStream is = conn.getInputStream();
			bytes = 0;
			byte[] bufferIn = new byte[512];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while ((bytes = is.read(bufferIn)) != -1)
				baos.write(bufferIn, 0, bytes);
			is.close();

			responseString = new String(baos.toByteArray());

		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		
		return responseString;
	}
}
