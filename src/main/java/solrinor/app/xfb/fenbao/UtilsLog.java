/*
 * Holds shared request constants (hosts, schemes, encoding, upload URL) and three logging helpers
 * that pass messages to android.util.Log only while isTest is true.
 */
package solrinor.app.xfb.fenbao;

import android.util.Log;

public class UtilsLog {

	/**
	 * Copied once from the other UtilsLog's isTest when this class loads, so later changes there
	 * are not seen here; because the field is public and non-final, code can switch logging by
	 * assigning it directly.
	 */
	public static boolean isTest = com.solvivo.agent.utils.UtilsLog.isTest;
	public static boolean isCeshi = com.solvivo.agent.utils.UtilsLog.isCeshi;//测试
	public final static String IMG_UPLOAD_URL = "http://legacyapi.example/267.aspx";
	public final static String MD = "md_key_placeholder";
	public final static String ENCODING = "UTF-8";
	public final static String HTTP_HOST = "gateway.example/http/";//使用
	public final static String UPLOAD_URL = "http://legacyapi.example/267.aspx";//使用
	public final static String HTTP_HOST_XF = "legacyapi.example/";//使用
	public final static String HTTP_HOST_XF_NEW = "mainapi.example/";//使用
	public final static String HTTP_HOST_XF_CESHI = "staging.example/";//使用（linux）
	public final static String METHOD = "nhservice.jsp";//使用
	public final static String HTTP_SCHEME = "http";
	public final static String HTTP_SAFETY_SCHEME = "https";
	
	
	
	
	public final static boolean HTTP_METHOD = true;//true:post  false:get;

	public static void d(String tag,String msg){
		if(isTest)
			Log.d(tag,msg);
	}
	
	public static void i(String tag,String msg){
		if(isTest)
			Log.i(tag,msg);
	}
	
	public static void e(String tag,String msg){
		if(isTest)
			Log.e(tag,msg);
	}
	
	
}
