package solrinor.app.xft.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/** Makes the HTTP client of a NetManager (each its own: NetManager.close() shuts its connections down). */
public class HttpClientFactory {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;

	public static HttpClient getHttpClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT).build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}
}
