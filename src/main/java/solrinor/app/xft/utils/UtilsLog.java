/*
 * Extends the shared agentcloud UtilsLog with this module's server addresses and switches, and
 * logs through android.util.Log only while isTest is true. Most endpoints come as a production
 * constant plus a test counterpart suffixed CESHI. HTTP_URL_XF picks between its pair from isCeshi
 * when the class is initialized.
 */
package solrinor.app.xft.utils;

import android.util.Log;

public class UtilsLog extends com.solvivo.agentcloud.utils.UtilsLog {
	/**
	 * Copied from the parent class once, at class initialization. A later change to the parent's
	 * field is not seen here, though this field can itself be reassigned.
	 */
	public static boolean isTest = com.solvivo.agentcloud.utils.UtilsLog.isTest;
	
	/**
	 * Also a one-time copy of the parent's flag. HTTP_URL_XF is derived from it during the same
	 * initialization, so reassigning isCeshi later does not change HTTP_URL_XF.
	 */
	public static boolean isCeshi = com.solvivo.agentcloud.utils.UtilsLog.isCeshi;

	public static final boolean HTTP_METHOD = true;

	// HTTP 调用服务器scheme
	public static final String HTTP_SCHEME = "http";
	// 安全的 HTTP 调用服务器scheme
	public static final String HTTP_SAFETY_SCHEME = "https";

	// 服务器URL域名，测试和正式的区别
	public static final String HTTP_HOST = "gateway.homeapp.example/http/";

	/**
	 * Test counterpart of HTTP_HOST. Like it, this holds host and path with no scheme; HTTP_SCHEME
	 * and HTTP_SAFETY_SCHEME hold the two scheme names.
	 */
	public static final String HTTP_HOST_CESHI = "203.0.113.10:9082/http/";

	public static final String HTTP_HOST_XF = "helper.newhomes.example/";

	public static final String HTTP_HOST_XF_CESHI = "helper-staging.newhomes.example/";

	public static final String METHOD = "nhservice.jsp";
	
	public static final String MD = "soufunhttp";
	
	public static final String MD5 = "YOUR_SIGNING_KEY";
	
	
	/**
	 * Not final, unlike most constants here, so these base URLs can be reassigned at runtime.
	 */
	public static String HTTP_URL_XF_ZHENGSHI = "https://api.newhomes.example/";

	public static String HTTP_URL_XF_CESHI = "http://helper-staging.newhomes.example/";

	/**
	 * Evaluated once: with isCeshi true it takes the test base, otherwise the production base.
	 */
	public static String HTTP_URL_XF = isCeshi ? HTTP_URL_XF_CESHI
			: HTTP_URL_XF_ZHENGSHI;

	public static String HTTP_URL = "http://gateway.homeapp.example/http/";

	public static final String URL_CITY = "http://city.newhomes.example/app/CityChange.aspx";
	
	public static final String CHAT_URL = "http://talk.homeapp.example/HttpConnection";
	
	public static final String CHAT_URL_CESHI = "http://talk-staging.homeapp.example/HttpConnection";

	public static final String UPLOAD_URL = "http://upload.homeapp.example/http/ChatVideo";
	
	public static final String UPLOAD_URL_CESHI = "http://203.0.113.10/http/ChatVideo";
	
	public static final String IMG_UPLOAD_URL = "http://helper.newhomes.example/267.aspx";
	
	public static final String IMG_UPLOAD_URL_CESHI = "http://203.0.113.10/http/ChatPhoto";
	
	public static final String JIFEN_URL_OLD = "http://redirect.newhomes.example/wapredirect.aspx?wapurl=NewHouseScore/";
	
	public static final String HTTP_HOST_XF_NEW = "api.newhomes.example/";
	
	public static final String HOME_JIFEN_URL = "points.newhomes.example/index.html";
	
	public static final String HOME_JIFEN_URL_CESHI = "points-staging.newhomes.example/index.html";
	
	/**
	 * Ends with an open newcode= parameter for a code to be appended, as does its test twin below.
	 */
	public static final String HOUSE_DETAIL_URL = "http://mobile.newhomes.example/house/ec/XftHouseDetail/Index?newcode=";
	
	public static final String HOUSE_DETAIL_URL_CESHI = "http://mobile-staging.newhomes.example/house/ec/XftHouseDetail/Index?newcode=";
	
	/**
	 * Built from the production base regardless of isCeshi, while its test twin uses the test
	 * base; both are fixed when the class initializes.
	 */
	public static final String SIGN_AGREEMENT_URL = UtilsLog.HTTP_URL_XF_ZHENGSHI+"570.aspx?&wirelesscode=YOUR_WIRELESS_CODE";
	public static final String SIGN_AGREEMENT_URL_CESHI = UtilsLog.HTTP_URL_XF_CESHI+"570.aspx?&wirelesscode=YOUR_WIRELESS_CODE";
	
	public static final String URL_Http = "http://city.newhomes.example/app";
	public static final String URL_Http1 = "http://reserve.newhomes.example/newxftapp/";//预约
	
	/**
	 * Ends with an open NewCode= parameter, as does its test twin.
	 */
	public static final String FIELD_ROASTER_URL = "https://api.newhomes.example/s/reserve-legacy.newhomes.example/newxftapp/SceneService/Index.html.aspx?NewCode=";//现场上客
	
	public static final String FIELD_ROASTER_URL_CESHI = "http://reserve-staging.newhomes.example/newxftapp/SceneService/Index.html?NewCode=";//现场上客（测试）
	
	public static final String Host = "http://openapi-staging.agents.example/newhouse/";//电商合作楼盘
 	
	public static final String ENCODING = "UTF-8";// 默认编码格式

	/**
	 * Each log method forwards to android.util.Log at the matching level only when isTest is true;
	 * otherwise the message is dropped.
	 */
	public static void d(String tag, String msg) {
		if (isTest)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (isTest)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isTest)
			Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isTest)
			Log.w(tag, msg);
	}

}
