package solrinor.app.xft.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/** Makes the HTTP client of a NetManager (each its own: NetManager.close() shuts its connections down). */
public class HttpClientFactory {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;

	public static HttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Allows 15 s to connect and 30 s of silence while reading. Each call makes a new client.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);
		return client;
	}
}
