/*
 * Shares text and an image to Sina Weibo through the Weibo SDK as soon as the activity is created,
 * then closes once Weibo returns. onCreate registers the app with the SDK and builds a message
 * from the intent's subject, text, wapurl and image path. It sends the message through the Weibo
 * client when that app is installed and with the client flag off otherwise. The result comes back
 * through onNewIntent, which passes it to the share handler so one of the three callbacks runs;
 * each shows a toast and sets the static isShared flag.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class SinaWeiboShareActivity extends Activity implements WbShareCallback {

	/**
	 * App credentials, redirect page and comma-separated permission scope, all handed to AuthInfo
	 * in onCreate.
	 */
	String APP_KEY = "YOUR_WEIBO_APP_KEY";
	String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";

	private Bitmap bitmap = null;
	private String subject;
	private String text;
	private String url;

	public static final String KEY_SHARE_TYPE = "key_share_type";
	/** 分享到微博客户端 */
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	/** 界面分享到微博 */
	public static final int SHARE_WEB = 3;
	private int mShareType = SHARE_CLIENT;
	AuthInfo mAuthInfo;
	boolean isClientShare = false;


    /** 微博微博分享接口实例 */
    private WbShareHandler shareHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // AuthInfo carries the key, redirect and scope to WbSdk.install; the share handler is
		 // created and registered only after that.
		 mAuthInfo = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
		 WbSdk.install(this,mAuthInfo);

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

		// Must run before the message is built, since both the text and the image come from the
		// intent extras.
		initData();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// The post text is the text extra followed directly by wapurl with no separator, and
		// subject becomes the title.
		textObject.text = text+wapurl;
		textObject.title = subject;
        weiboMessage.textObject  = textObject;
		// url is a local file path decoded as the image; without it the app icon is shared.
		// BitmapFactory.decodeFile returns null for a path it cannot decode.
		if (!StringUtils.isNullOrEmpty(url)) {
			bitmap = BitmapFactory.decodeFile(url);
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			}
		
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		weiboMessage.imageObject  = imageObject;
		// 如果客户端未安装则是false

		if(isWeiboInstalled(this)){
			isClientShare = true;
		} else{
			isClientShare = false;
		}
		shareHandler.shareMessage(weiboMessage, isClientShare);
	}
	
	
	        /**
	         * 检测当前手机是否安装相应的APK
	         *
	         * @return true的话是安装了，false，未安装。
	         */
	        public boolean isHaveApk() {
	            // Asks the SDK for the installed Weibo app's info; returns true only when that
	            // info exists and the SDK reports it legal.
	            WbAppInfo wbAppInfo = WeiboAppManager.getInstance(this).getWbAppInfo();
	            if (wbAppInfo != null && wbAppInfo.isLegal()) {
	                return true;
	            }
	            return false;
	        }
	        
	        /**
	         * 判断是否安装了微博客户端
	         *
	         * @param context 用于访问android手机内的应用程序包的接口。Android提供了很多方式来访问应用程序包.Context是一个类
	         *                类包含了application-level信息，例如你的程序组件的资源和class,root application directory...
	         * @return true:安装了微博客户端  false:没有安装微博客户端
	         */
	        public static boolean isWeiboInstalled(@NonNull Context context) {
	            // Scans every installed package and compares its lowercased name with the Weibo
	            // package. Returns false when the package manager is missing or no name matches.
	            boolean isInstalled = false;
	            PackageManager pManager = context.getApplicationContext().getPackageManager();
	            if (pManager != null) {
	                List<PackageInfo> pInfoList = pManager.getInstalledPackages(0);
	                for (PackageInfo packageInfo : pInfoList) {
	                    String packageName = packageInfo.packageName.toLowerCase(Locale.ENGLISH);
	                    if ("com.sina.weibo".equals(packageName)) {
	                        isInstalled = true;
	                        break;
	                    }
	                }
	            }
	            return isInstalled;
	        }

	private void initData() {
		subject = getIntent().getStringExtra("subject");
		text = getIntent().getStringExtra("text");
		url = getIntent().getStringExtra("url");
		wapurl = getIntent().getStringExtra("wapurl");
	}
	private String wapurl;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；结果回调 WbShareCallback 的方法
        shareHandler.doResultIntent(intent, this);
		// The activity exists only for this share, so it closes once the result has been
		// dispatched.
		finish();
	}

	/**
	 * Static result of the last share: true after success, false after cancel or failure. It keeps
	 * its value across instances.
	 */
	public static boolean isShared = false;
	@Override
	public void onWbShareSuccess() {
        // Each callback shows a toast and records the outcome in isShared.
        Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
        isShared = true;
	}

	@Override
	public void onWbShareCancel() {
        Toast.makeText(this,"取消分享",Toast.LENGTH_LONG).show();
        isShared = false;
	}

	@Override
	public void onWbShareFail() {
        Toast.makeText(this,"分享失败"+"Error Message: ",Toast.LENGTH_LONG).show();
        isShared = false;
	}
	

}
