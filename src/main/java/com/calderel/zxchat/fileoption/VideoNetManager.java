package com.calderel.zxchat.fileoption;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.Map;

/**
 * Uploads a chat file (picture, voice, video) as the multipart part "data", with its kind as the
 * part "type", and the host's HTTP headers; returns the server's answer (the file's address), or
 * null when the upload fails.
 */
public class VideoNetManager {

	/**
	 * type is sent as its decimal text: 2 becomes the part "type" with the value "2".
	 */
	public static String uploadFile(File file, String url, int type) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Waits 8 s (8 * 1000 ms) to connect and 30 s between received data; a timeout ends in
			// the catch and null.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8 * 1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
			HttpPost post = new HttpPost(url);
			// The host's headers go on every upload; none are added when the configuration gives
			// null.
			Map<String, String> headers = com.calderel.zxchat.comment.manage.ChatManager.getInstance().getChatConfigs().getHttpHeaders();
			if (headers != null)
				for (Map.Entry<String, String> h : headers.entrySet())
					post.addHeader(h.getKey(), h.getValue());
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("data", new FileBody(file));
			entity.addPart("type", new StringBody(String.valueOf(type)));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Only a 200 answer yields the body; any other status or a thrown exception gives
			// null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
