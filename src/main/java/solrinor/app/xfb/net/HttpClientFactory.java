package solrinor.app.xfb.net;

/**
 * The HTTP client source of the xfb code: the same as solrinor.app.xft.net.HttpClientFactory.
 */
public class HttpClientFactory extends solrinor.app.xft.net.HttpClientFactory {
}
