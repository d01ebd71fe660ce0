/*
 * Logging wrappers and endpoint constants. The isTest flag gates all Logcat output, and w can also
 * append to a log file on external storage when isWrite is set. Most constants come in
 * production/test pairs. In the shown code only getSetHelpUrl picks between them, using isCeshi.
 */
package com.solvivo.agentcloud.utils;

import android.os.Build;
import android.util.Log;

import com.solvivo.agentcloud.net.Apn;

/**
 * 日志辅助类。
 * 
 */

public class UtilsLog {
	public static final String ERROR_REPORT = "https://api.agent.example/httpclient/SendErrorMessage";
	public static final String ERROR_REPORT_TEST = "http://203.0.113.10:9000/httpclient/SendErrorMessage";
	
	public static final String SET_HELP_PATH = "index.html#/ImHelpList/esf/";
	public static final String HTTP_SET_HELP_HOST = "http://help.agent.example/";
	public static final String HTTP_SET_HELP_HOST_TEST = "http://help.test.agent.example/";

	public final static String UPLOAD_ERROR_LOG = "/SendErrorMessage";
	public static final String CHAT_HOST = "chat.agent.example/";
	public static final String CHAT_HOST_TEST = "testchat.agent.example/";
	public final static String CHAT_URL = "http://chat.agent.example/HttpConnection";
	public final static String CHAT_URL_TEST = "http://testchat.agent.example/HttpConnection";
	public final static String CHAT_AGENT = "HttpConnection";
    public static final String HOME_ASK = "https://m.agent.example/ask/?c=bask&a=index";
	// 图片等上传根URL
	public final static String UPLOAD_PIC_URL_ROOT = "http://img.agent.example/upload/agents/houseinfo2";

    public static final String HTTPS_HOST_NEW = "api.agent.example/httpclient";
    public static final String HTTP_HOST_NEW = "203.0.113.10:9000/httpclient";
    public final static String HTTP_AGENT = "/agentservice.jsp";
    public final static String HTTP_MSG = "/MessageSetService";
    public static final String HTTP_ANALYZE_HOST = "analytics.agent.example/http/";
    public static final String HTTP_ANALYZE_HOST_TEST = "203.0.113.11:9082/http/";
    /** http接口分析地址 */
    public static final String HTTP_ANALYZE_URL = "http://analytics.agent.example/http/sfservice.jsp";
    public static final String HTTP_ANALYZE_URL_TEST = "http://203.0.113.11:9082/http/sfservice.jsp";
    public static final String HTTP_ANALYZE_METHOD = "sfservice.jsp";
    /** 应用版本号 */
    public static String version = Apn.version;
    public static final String HTTP_SCHEME = "http";
    public static final String HTTP_SCHEMES = "https";

    /** 上传视频接口请求地址 (on the app's server, AgentHttpClient's one address setting) **/
    public static String getUploadVedioUrl() {
        // The server URL is fetched on every call, so the result follows the current
        // AgentHttpClient setting.
        return com.solvivo.agentcloud.net.AgentHttpClient.getServerUrl() + "/sfbHouseVideoUpload";
    }

    /** 设置帮助中心url**/
    public static String getSetHelpUrl() {
        // The hosts and path are repeated as literals rather than using HTTP_SET_HELP_HOST,
        // HTTP_SET_HELP_HOST_TEST and SET_HELP_PATH. Editing those constants does not change this
        // URL. The device brand is appended as the last path segment.
        return isCeshi ? "http://help.test.agent.example/index.html#/ImHelpList/esf/" + Build.BRAND : "http://help.agent.example/index.html#/ImHelpList/esf/" + Build.BRAND;
    }

	/**
	 * These are mutable statics shared process-wide. isTest controls all Logcat calls below,
	 * isCeshi only the help host, and isWrite only the file output in w.
	 */
	public static boolean isTest = false; // 是否为测试
	public static boolean isCeshi = false;
	public static boolean isWrite = true; // 是否写入日志

	public static void d(String tag, String msg) {
		// A null message is logged as a fixed placeholder. When isTest is false nothing is logged.
		// Methods i and e follow the same pattern.
		if (isTest && msg == null) {
			Log.d(tag, "SFB####SFB###SFB");
		} else if (isTest) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isTest && msg == null) {
			Log.i(tag, "SFB####SFB###SFB");
		} else if (isTest) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isTest && msg == null) {
			Log.e(tag, "SFB####SFB###SFB");
		} else if (isTest) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isTest && msg == null) {
			Log.w(tag, "SFB####SFB###SFB");
		} else if (isTest) {
			Log.w(tag, msg);
		}

		// Only w writes to file, and it does so regardless of isTest. Null messages are skipped
		// here even though Logcat gets the placeholder.
		if (isWrite && msg != null) {
			StringUtils.writeToSDCardPre(tag + ":" + msg, "/Solvivo_Agent/log/",
					"UrlAndCrash", 100);
		}
	}

	public static void log(String tag, String msg) {
		// Index 0 is this method itself, so index 1 is its caller. The stack trace is built even
		// when isTest is false.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		if (isTest) {
			StackTraceElement s = ste[1];
			Log.e(tag, String.format("======[%s][%s][%s]=====%s",
					s.getClassName(), s.getLineNumber(), s.getMethodName(), msg));
		}
	}
}
