/*
 * Shows the signed-in agent's shop QR code and lets the agent share it or save it to the gallery.
 * On create, myQRCodeTask asks AgentApi for the QR image URL. On success it stores that URL per
 * agentid, shows it in iv_qrcode, and starts a thread that downloads it with getImage and saves
 * the local path and a "had" flag. The header's right button opens the share/save menu only after
 * that download has produced a large enough file. Sharing runs AsyncForShopUrl, which parses the
 * shop URL from XML and passes a Share to ShareRealization; saving registers the cached file with
 * MediaStore.
 */
package com.solvivo.agentcloud.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.manager.image.BitmapManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.BottomPopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MyQRCodeActivity extends BaseActivity {
	private RemoteImageView iv_qrcode;
	private RemoteImageView iv_agent_pic;
	private TextView tv_agent_name;
	private String showname;
	private TextView tv_agent_company;
	private LinearLayout ll_error;
	/**
	 * Set to true only in AsyncForShopUrl.onPostExecute, after a share is started. onResume then
	 * forwards to shareRealization once and clears the flag, so onResume reaches the helper only
	 * after it has been assigned.
	 */
	private boolean isSecond;// 记录是否有第二次分享
	private FrameLayout fl_qrcode;
	String content;
	Bitmap bitmapEWM;
	String url;
	ShareRealization shareRealization;
	PopupWindow popupWindow;
	public static boolean isShared = false;
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm",
			"com.tencent.mm", "sms", ".email" };
	private String[] soufunclient;
	private String type = "";
	private SendShareInfoTask mSendShareInfoTask;
	private static boolean isPyq = false;
	private String share_content_sinaweibo = "扫一扫下面的二维码就能进入我的房源店铺，帮你买房、卖房、租房轻松搞定！";
	private String share_content_qqweibo = "扫一扫下面的二维码就能进入我的房源店铺，帮你买房、卖房、租房轻松搞定！";
	private String share_title_pyq = "扫一扫我的房源店铺，帮你买房、卖房、租房轻松搞定！";
	private String share_title_weixin = "我的房源店铺二维码";
	private String share_content_weixin = "扫一扫下面的二维码就能进入我的房源店铺，帮你买房、卖房、租房轻松搞定！";
	private String share_content_sms = "我的房源店铺，帮你买房、卖房、租房轻松搞定！店铺地址：";
	private String share_content_qzone = "扫一扫下面的二维码就能进入我的房源店铺，帮你买房、卖房、租房轻松搞定！";
	private String share_content_email = "扫一扫下面的二维码就能进入我的房源店铺，帮你买房、卖房、租房轻松搞定！";
	private String share_url = "http://m.agentshop.example/client.jsp?city=bj&produce=soufunbang&os";
	/**
	 * itemsOnClick overwrites this with the saved local path on every menu click, and getImage
	 * overwrites it with the computed cache path, before AsyncForShopUrl copies it into
	 * share.imageurl.
	 */
	private String qrcode_url="/storage/emulated/0/image/btn_gray_bg_n.png";
	private Share share=new Share();
	private myQRCodeTask qrCodeTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的-个人信息-我的二维码页");
		setView(R.layout.my_qrcode);
		setTitle("我的二维码");
		setRight1Drawable(R.drawable.home_right_more_black);
		initView();
		
		File file = new File(mApp.getSettingManager().getEWM(mApp.getUserInfo().agentid));
		
		// The task is kept in a field so the error view's click listener can check its status
		// before starting another run.
		qrCodeTask=new myQRCodeTask();
		qrCodeTask.execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (isSecond) {
			shareRealization.onResume();
		}
		isSecond = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the sharing helper that AsyncForShopUrl creates.
		shareRealization.onActivityResult(requestCode, resultCode, data);

	}
	private void initView(){
		iv_qrcode = (RemoteImageView)findViewById(R.id.iv_qrcode);
		iv_agent_pic = (RemoteImageView)findViewById(R.id.iv_agent_pic);
		iv_agent_pic.setIsRounded(true);
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().photourl)) {
			iv_agent_pic.setIsRounded(true);
			iv_agent_pic.setImage(mApp.getUserInfo().photourl,R.drawable.welcome_icon_person,0);
		}else{
			// With no photo URL, the default drawable is decoded and cropped to a circle here,
			// because setImage is not used for local resources.
			iv_agent_pic.setImageBitmap(ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(
					AgentApp.getSelf().getResources(),R.drawable.welcome_icon_person)));
			
		}
		ll_error = (LinearLayout)findViewById(R.id.ll_error);
		fl_qrcode = (FrameLayout)findViewById(R.id.fl_qrcode);
		// A non-empty "showname" extra from the launching intent takes precedence over the stored
		// agent name.
		showname = getIntent().getStringExtra("showname");
		tv_agent_name = (TextView)findViewById(R.id.tv_agent_name);
		if (!StringUtils.isNullOrEmpty(showname)) {
			tv_agent_name.setText(showname);
		}else {
			tv_agent_name.setText(mApp.getUserInfo().agentname);
		}
		tv_agent_company = (TextView)findViewById(R.id.tv_agent_company);
		tv_agent_company.setText(mApp.getUserInfo().companyname);
		ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An AsyncTask instance can execute only once, so a retry builds a new task, and
				// only when the previous one is no longer RUNNING.
				if (qrCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
					qrCodeTask = new myQRCodeTask();
					qrCodeTask.execute();
				}
				
			}
		});
	}
	//弹出分享的页面
	private BottomPopWindow bottomPopWindow;
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		File file = new File(mApp.getSettingManager().getEWM(mApp.getUserInfo().agentid));
		// The menu opens only when the per-agent flag is set and the file at the saved path is
		// larger than 2*1024 = 2048 bytes. A missing file, or the empty path saved after a failed
		// download, has length 0 and leads to the toast instead.
		if (mApp.getSettingManager().getHadEWM(mApp.getUserInfo().agentid)&&file.length()>2*1024) {
			bottomPopWindow = new BottomPopWindow(this, itemsOnClick, "分享二维码", "保存二维码到手机相册", "取消");
			bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
		}else {
			Utils.toast(mContext, "二维码获取失败", 3000);
		}
		
	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-read on every click so that a share picks up the path most recently saved by the
			// download thread.
			qrcode_url=	mApp.getSettingManager().getEWM(mApp.getUserInfo().agentid);
			UtilsLog.i("tt", "---------qrcode_url------"+qrcode_url);
			switch (v.getId()) {
			case R.id.btn_take_video: //分享
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-二维码-我的二维码页", "点击", "分享二维码");
						// The shop URL is fetched in the background before sharing, and the popup
						// is dismissed without waiting for that fetch.
						new AsyncForShopUrl().execute();
						bottomPopWindow.dismiss();
				break;
			case R.id.btn_pick_video: //保存图片
				
				// The remote URL stored by saveEWMUrl is passed, not the local path. saveImage
				// hashes it into the same file name that getImage wrote for that URL. The success
				// toast is shown whatever saveImage's insert does.
				if (!StringUtils.isNullOrEmpty(mApp.getSettingManager().getEWM(mApp.getUserInfo().agentid))) {
					saveImage(mApp.getSettingManager().
							getEWMUrl(mApp.getUserInfo().agentid));
							
					Utils.toast(mContext, "图片保存成功", 3000);
				}
				bottomPopWindow.dismiss();
				break;
				
			default:
				break;
			}
			
		}

	};
	private void saveImage(String url){
		BitmapManager bitmapManager = new BitmapManager(mContext);
		
		ContentResolver resolver = getApplicationContext().getContentResolver();
		
		// The name is rebuilt the same way getImage builds it: hashCode of the URL plus ".jpg"
		// under the bitmap manager's root. For example, a hash of 123 gives "123.jpg".
		String filename = MyQRCodeActivity.getUrlHashCodeName(url) + ".jpg";
		
		String filepath = bitmapManager.getRootPath(false) + File.separator+ filename;
		Bitmap bm=BitmapFactory.decodeFile(filepath);
		
	    ContentValues values = new ContentValues(7);
        values.put("bucket_id", MyQRCodeActivity.getUrlHashCodeName(url));
        values.put("title", filename);
        values.put("_display_name", filename);
        values.put("datetaken", System.currentTimeMillis());
        values.put("mime_type", "image/jpeg");
        values.put("_data", filepath);
        // _size is filled with the pixel count (width times height), not a byte count.
        values.put("_size", bm.getWidth()*bm.getHeight());
        try {
            // The MediaStore row points _data at the cached file, and insertImage then adds the
            // image through the resolver as well. Any failure in this block is only logged, and in
            // that case the flag and the scan broadcast are skipped.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            MediaStore.Images.Media.insertImage(resolver, filepath, filename, null);
            mApp.getSettingManager().saveHadEWM(mApp.getUserInfo().agentid, true);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(filepath))));
            UtilsLog.i("info","e1.printStackTrace();152 152 ");
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.w("info","e1.printStackTrace();");

        }
		
	}
	/**
	 * Replaces any existing file at path with a PNG encoding of bm. PNG is lossless, so the
	 * quality argument of 90 has no effect. I/O errors are printed and not rethrown.
	 */
	public void saveBitmap(String path, Bitmap bm) {        
        File f = new File(path);  
        if (f.exists()) {  
            f.delete();  
        }  
        try {  
            FileOutputStream out = new FileOutputStream(f);  
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);  
            out.flush();  
            out.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }
	/**
	 * Returns "" for null or empty input, otherwise the decimal String.hashCode, which can be
	 * negative (for example "-12345"). Equal inputs always map to the same name.
	 */
	public static String getUrlHashCodeName(String filePath) {
		if (StringUtils.isNullOrEmpty(filePath))
			return "";

		return String.valueOf(filePath.hashCode());
	}
	// 下载二维码图片
		public String  getImage(String urlpath) {
			BitmapManager bitmapManager = new BitmapManager(mContext);
			
			String filename = MyQRCodeActivity.getUrlHashCodeName(urlpath) + ".jpg";
			// The field is set before the download starts, so it holds the cache path even when
			// the request fails.
			qrcode_url = bitmapManager.getRootPath(false) + File.separator + filename;
	
			File dir = new File(bitmapManager.getRootPath(false));
			File file = new File(mApp.getSettingManager().getEWM(mApp.getUserInfo().agentid));
			// A saved file under 2048 bytes (length 0 if it is missing) triggers an attempt to
			// delete the root directory. File.delete removes a directory only when it is empty,
			// and mkdirs then recreates it if needed.
			if (file.length() < 2*1024) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File pic=new File(bitmapManager.getRootPath(false), filename);
			int currentLength = 0;
			try {
				FileOutputStream fos = new FileOutputStream(pic);
				URL url = new URL(urlpath);
				HttpURLConnection	conn = (HttpURLConnection) url.openConnection();
				// Shared request headers from AgentHttpClient are copied onto the connection
				// before it is sent.
				Map<String,String> headrs = AgentHttpClient.getHeadrs();
				if (headrs != null) {
					for(String key:headrs.keySet()){
						conn.setRequestProperty(key,headrs.get(key));
					}
				}
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				// Only a 200 response is written. The whole body is buffered in memory and written
				// in a single call. For any other status, the FileOutputStream has already created
				// an empty file.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream(); 
					 ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
				        byte buffer[] = new byte[1024];
		                int len=0;
		               
				        while( (len = is.read(buffer)) != -1 ) {  
				            outStream.write(buffer, 0, len);  
				            currentLength += len;
				        }  
				        fos.write(outStream.toByteArray());
				        outStream.close();
					is.close();
					
					fos.close();
				}
			} catch (Exception e) {
              e.printStackTrace();
              UtilsLog.w("tt", "-----------"+e);
			}
			if (currentLength < 10)
				return qrcode_url;

			return qrcode_url;
		}	
		/**
		 * 下载图片
		 * 
		 * @param urlpath
		 *            :图片的路径或地址
		 * @return 下载后的本地文件路径，未下载到内容时为null
		 */
		public String getImagess(String urlpath){
			BitmapManager bitmapManager = new BitmapManager(mContext);
			
			// A timestamp name makes every call write a new file. Connect and read timeouts are 8
			// s and 30 s.
			String filename =System.currentTimeMillis()+".jpg";
			String filepath = bitmapManager.getRootPath(false) + File.separator + filename;
			HttpURLConnection conn;
			InputStream is;
			int currentLength =0;
			File pic=null;
			try {
				pic = new File(filepath);
				FileOutputStream fos = new FileOutputStream(pic);
				URL url = new URL(urlpath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(30000);

				is = conn.getInputStream();
			
				if (conn.getResponseCode() == 200) {
					
					 ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
				        byte buffer[] = new byte[1024];
		                int len=0;
		               
				        while( (len = is.read(buffer)) != -1 ) {  
				            outStream.write(buffer, 0, len);  
				            currentLength += len;
				        }  
				        fos.write(outStream.toByteArray());
				        outStream.close();
					is.close();
					
					fos.close();

					
				}
			} catch (Exception e) {
				
				if (pic != null && pic.exists()) {
					pic.delete();
				}
				return pic.getAbsolutePath();
				
			}
			// A body of fewer than 10 bytes is treated as no content and yields null.
			if (currentLength < 10)
				return null;
			else
				return pic.getAbsolutePath();
		}	

	
	public class AsyncForShopUrl extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the request throws or the XML has no url element, and onPostExecute
			// treats null or empty as failure.
			String shareUrl = null;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("messagename", "getShopUrl");
			paramsMap.put("agentid", mApp.getUserInfo().agentid);
			paramsMap.put("city", mApp.getUserInfo().city);
			try {
				InputStream is = AgentApi.getInputStream(paramsMap);
				// If getShopUrl returns null, reading .url throws into the catch below, so the
				// result is null.
				ShopUrl shopUrl = getShopUrl(is);
				shareUrl = shopUrl.url;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shareUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!StringUtils.isNullOrEmpty(result)){
				share.shareurl = result;

				// A new helper is created for each share. The SMS text is the fixed message
				// followed by the fetched shop URL.
				shareRealization = new ShareRealization(MyQRCodeActivity.this);
				share.subject =share_title_weixin;
				share.content = share_content_sinaweibo;
				share.imageurl=qrcode_url;
				share.content1=share_content_sms+share.shareurl;
				
				shareRealization.setShareInfo(share);
				shareRealization.shareDetail("erweima");
				isSecond=true;
			}else{
				Utils.toast(mContext, "分享失败，请重试");
			}
		}
		
	}
	/**
	 * Holds the text of the url element from the getShopUrl response.
	 */
	class ShopUrl{

		String url;
	}
	/**
	 * The pull parser creates the ShopUrl at START_DOCUMENT. Each later url tag, matched
	 * case-insensitively, overwrites the value, so the last one wins. Parse errors are printed and
	 * the partial result is returned. The stream is closed in finally in every case.
	 */
	public ShopUrl getShopUrl(InputStream is) throws Exception {
		ShopUrl shopUrl = null;
		XmlPullParser parser;
		try {
			parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType(); // 产生第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT: // 文档开始时创建对象
					shopUrl = new ShopUrl();
					break;
				case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
					String tag = parser.getName(); // 拿到标签元素的名称
					if (shopUrl != null && "url".equalsIgnoreCase(tag)) { // 判断开始标签元素是否是url
						shopUrl.url = parser.nextText();
					}
					break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			is.close();
		}
		
		return shopUrl; 
	}
	// 发送分享
	private void dealShare(String channel) {
		// A running log task is cancelled before a new one starts, so only the newest task is
		// tracked.
		if (mSendShareInfoTask != null
				&& mSendShareInfoTask.getStatus() == AsyncTask.Status.RUNNING)
			mSendShareInfoTask.cancel(true);
		mSendShareInfoTask = new SendShareInfoTask();
		mSendShareInfoTask.execute(channel);
	}

	/**
	 * Walks every interface and returns the first address that is neither loopback nor link-local,
	 * which may be IPv4 or IPv6. Returns null if none is found or enumeration throws
	 * SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			UtilsLog.i("cj", ex.toString());
		}
		return null;
	}

	// 发送分享记录
	class SendShareInfoTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("Verifycode", mApp.getUserInfo().verifycode);
				map.put("messagename", "AddAgentShareLog");
				map.put("Channel", params[0]);
				map.put("Imei", Apn.imei);
				map.put("Ip", getLocalIpAddress());
				AgentApi.getInputStream(map);
			} catch (Exception e) {

			}

			return null;
		}
	}
	/*
	 * 获取经纪人店铺二维码地址
	 */
	private class myQRCodeTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// AgentApi only builds the image URL from these parameters here; the image itself is
			// fetched later. resize asks for a size of 200. The result is null on any exception.
			String urlString = null ;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getAgentErweima");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("userid", mApp.getUserInfo().userid);
			map.put("city", mApp.getUserInfo().city);
			map.put("type", "app");
			map.put("resize", "200");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("logo", mApp.getUserInfo().photourl);
			map.put("agentfrom", "1");
			try {
				urlString = AgentApi.getUrlString(map);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return urlString;
		}
		
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// A null URL shows the retry view. Otherwise the URL is stored only when the network
			// is available, and then the image loads into iv_qrcode while the separate thread
			// downloads the same URL.
			if (result!=null) {
				if (Utils.isNetworkAvailable(mContext)) {
					mApp.getSettingManager().saveEWMUrl(mApp.getUserInfo().agentid, result);
					ll_error.setVisibility(View.GONE);
					fl_qrcode.setVisibility(View.VISIBLE);
					
					
					new Thread(new Runnable() {
						public void run() {
							String  path="";
							try {
							 // On OutOfMemoryError the path stays "". That "" is still saved with
							 // the flag set to true, and the header button's length check then
							 // fails because the empty path gives length 0.
							 path = getImage(result);	
							} catch (OutOfMemoryError e) {
								System.gc();
							}
							mApp.getSettingManager().saveEWM(mApp.getUserInfo().agentid, path);
							mApp.getSettingManager().saveHadEWM(mApp.getUserInfo().agentid,true);
							UtilsLog.i("info","path=sssssssss=="+path);
						}
					}).start();
					UtilsLog.i("juhe","result==="+result);
					iv_qrcode.setYxdCacheImage(result, R.drawable.deafault_icon,0);
				}else {
					ll_error.setVisibility(View.VISIBLE);
					fl_qrcode.setVisibility(View.GONE);
					Utils.toast(mContext, "网络连接异常，请检查网络！");
				}
				
			}else {
				UtilsLog.i("info","null");
				ll_error.setVisibility(View.VISIBLE);
				fl_qrcode.setVisibility(View.GONE);
			}
			
		}
	} 
	
	
}
