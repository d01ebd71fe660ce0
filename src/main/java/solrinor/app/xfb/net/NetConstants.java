package solrinor.app.xfb.net;

/**
 * 网络常量
 * 
 */
public class NetConstants {

	public static final String ENCODING = "UTF-8";
	public static final boolean HTTP_METHOD = true;
	/** Scheme */
	public static final String HTTP_SCHEME = "http";// http
	public static final String HTTP_SAFETY_SCHEME = "https";// https
	public static final String METHOD = "nhservice.jsp";
	/** MD */
	public static final String MD = "YOUR_MD_KEY";
	/** The server address: every xfb request and upload is built from these two (point them at the server in use). */
	public static String HTTP_URL = "http://client.app.example/http/";
	/**
	 * Requests append a page name straight to this base (for example "198.aspx"), so it must keep
	 * its trailing slash.
	 */
	public static String HTTP_URL_XF = "https://pay.app.example/xfappjk/";
}
