/*
 * Static helpers that build and launch system Intents: camera, gallery, SMS, email, dialing,
 * sharing and installing a downloaded APK. The class holds no fields, so calls share no state.
 * getShareList lists the apps that take shared images, and both share flows use it.
 * getShareTargets shows those apps in a dialog, while shareUtil starts one app picked by its
 * package name. When the target is in com.tencent.mm, both hand off to a shareWeixin overload,
 * which sends through the WeChat SDK. getDownLoadHandler turns download messages into
 * ProgressDialog updates and calls setupApk once the download is over.
 */
package solrinor.app.xfb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.utils.analytics.Analytics;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;

public class IntentUtils {
	/**
	 * 创建拍摄的Intent
	 * 
	 * **/
	public static Intent createShotIntent(File file) {
		// The camera app writes the full-size photo to this file rather than returning only a
		// small preview; the link is a file: scheme URI built from the path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * 创建相册的Intent
	 * 
	 * **/
	public static Intent createAlbumIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The chooser has a null title, and the picked image comes back as the data Uri of the
		// result intent.
		return Intent.createChooser(intent, null);
	}

	public static void sendSMS(Context mContext, String phone, String content) {
		// A null or empty number does nothing at all, with no toast.
		if (!StringUtils.isNullOrEmpty(phone)) {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + phone));
			// A null resolveActivity means no installed app handles smsto:, so a toast replaces
			// startActivity, which would throw ActivityNotFoundException.
			if (mContext.getPackageManager().resolveActivity(sendIntent, 0) == null) {
				Toast.makeText(mContext, "系统不支持此功能", Toast.LENGTH_SHORT).show();
			} else {
				sendIntent.putExtra("sms_body", content);
				mContext.startActivity(sendIntent);
			}
		}
	}

	public static void sendEmail(Context mContext, String mail, String content, String subject) {
		// The address goes into the mailto: link as given; the same handler check as in sendSMS
		// guards the launch.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
		if (mContext.getPackageManager().resolveActivity(sendIntent, 0) == null) {
			Toast.makeText(mContext, "系统不支持此功能", Toast.LENGTH_SHORT).show();
		} else {
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			mContext.startActivity(sendIntent);
		}
	}

	public static void dialPhone(Context mContext, String phone) {
		// This overload passes true, so it only ever opens the dialer and never places the call
		// itself.
		dialPhone(mContext, phone, true);
	}

	public static void dialPhone(Context mContext, String phone, boolean isShow) {
		// ACTION_CALL places the call without asking the user and needs the CALL_PHONE permission;
		// isShow true swaps in ACTION_DIAL, which only fills the number into the dialer.
		String action = Intent.ACTION_CALL;
		if (isShow) {
			action = Intent.ACTION_DIAL;
		}
		if (!StringUtils.isNullOrEmpty(phone)) {
			Intent intent = new Intent(action, Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}

	public static List<ResolveInfo> getShareList(Context mContext) {
		List<ResolveInfo> mApps = new ArrayList();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		mApps = mContext.getPackageManager().queryIntentActivities(intent, 0);
		return mApps;
	}
    
    public static void hideSoftKeyBoard(Activity activity){
    	// peekDecorView gives null before the window's views exist, and a null window token means
    	// the view is not attached; in either case no keyboard is hidden.
    	View v=activity.getWindow().peekDecorView();
        if(v!=null&&v.getWindowToken()!=null)
        {
            try {
                InputMethodManager imm=(InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The catch also covers getCurrentFocus returning null when no view holds focus.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
   
    public static void getShareTargets(final Context mContext, final String title, final String subject,
    		final String text, final String url,final String ga_name){
    	// lable, pname and cname run in parallel with mApps, so the index of a clicked dialog item
    	// maps straight back to a package and activity class.
    	List<ResolveInfo> mApps = getShareList(mContext);
    	String[] items;
    	PackageManager pm = mContext.getPackageManager();
    	// flag stays true only when every resolved app is in com.tencent.mm and none is labeled
    	// "发送到朋友圈"; only then is the extra slot kept. For example, three handlers with one from
    	// another package shrink lable to three, while an empty list keeps a single slot holding
    	// just that entry.
    	boolean flag=true;
    	// 预留一项给“发送到朋友圈”
    	String[] lable= new String[mApps.size() + 1];
    	final String[] pname= new String[mApps.size()];
    	final String[] cname= new String[mApps.size()];
    	for (int i = 0; i < mApps.size(); i++) {
    		if (mApps.get(i).loadLabel(pm).toString().equals("发送到朋友圈")){
    			flag=false;
    			lable= new String[mApps.size()];
    		}
    		if (!"com.tencent.mm".equals(mApps.get(i).activityInfo.packageName)){
    			flag=false;
    			lable= new String[mApps.size()];
    		}
		}
		// The extra pass i == mApps.size() fills the reserved last slot only when flag is true;
		// pname and cname have no entry for that slot.
		for (int i = 0; i < mApps.size()+1; i++) {
			if(flag && i==mApps.size()){
				lable[i]="发送到朋友圈";
			}else if(i<mApps.size()){
				ResolveInfo resolveInfo=mApps.get(i);
				lable[i]=resolveInfo.loadLabel(pm).toString();				
				pname[i]=resolveInfo.activityInfo.packageName;
				cname[i]=resolveInfo.activityInfo.name;
			}
		}
		items=lable;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("分享")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String ga = items[which]; // 分享事件统计
						// Dispatch goes by label text, so a resolved app whose label is "发送到朋友圈"
						// also goes to shareWeixin instead of its own activity.
						if (items[which].equals("发送到朋友圈")) {
							shareWeixin(mContext, text, url);
						} else {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							String l = pname[which];
							
							String ga_lable;
							String s = text;
							// A package containing ".mms" gets the subject as its message text,
							// and ".email" gets the text. Any other app's analytics label drops
							// "分享到" and adds "分享", so "分享到X" becomes "X分享".
							if (l.lastIndexOf(".mms") > -1) {
								ga_lable = "短信分享";
								s = subject;
							} else if (l.lastIndexOf(".email") > -1) {
								ga_lable = "邮箱分享";
								s = text;
							} else {
								ga_lable = ga.replace("分享到", "") + "分享";
							}
							Analytics.trackEvent(ga_name, "点击", ga_lable, 1);
							intent.putExtra(Intent.EXTRA_SUBJECT, title);
							intent.putExtra(Intent.EXTRA_TEXT, s);
							intent.putExtra("sms_body", s);
							// NEW_TASK lets the launch work when mContext is not an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The explicit component opens the chosen app directly, with no second
							// chooser.
							ComponentName cn = new ComponentName(l,cname[which]);
							intent.setComponent(cn);
							mContext.startActivity(intent);
						}
					}
				});
		AlertDialog dialg = builder.create();
		dialg.show();
    } 
    public static void shareWeixin(Context mContext,String text,String url){
    	String AppID="YOUR_WECHAT_APP_ID";
    	IWXAPI api;
    	// createWXAPI and registerApp run on every call, before any request is sent.
    	api = WXAPIFactory.createWXAPI(mContext, AppID, true);
    	api.registerApp(AppID);
    	WXTextObject textObj = new WXTextObject();
    	textObj.text = text;

    	// 用WXTextObject对象初始化一个WXMediaMessage对象
    	WXMediaMessage msg = new WXMediaMessage(textObj);
    	msg.mediaObject = textObj;
    	msg.description = text;

    	// 构造一个Req
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	// The transaction is the send time in milliseconds, written as a string.
    	req.transaction = String.valueOf(System.currentTimeMillis());
    	req.message = msg;
    	// 调用api接口发送数据到微信
    	if(553779201>api.getWXAppSupportAPI()){
    	Utils.toast(mContext, "微信4.2以上才支持分享到朋友圈");
    	}else{
    		req.scene = SendMessageToWX.Req.WXSceneTimeline;
    		api.sendReq(req);
    	}
    }
    
    /**
     * Returns an 80x80 RGB_565 JPEG of the top-left square of the bitmap, sized by its shorter
     * side; e.g. a 400x300 image crops 300x300 from the origin and scales it down. It recycles the
     * source when needRecycle is true.
     */
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		Bitmap thumbnail = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbnail);
		int i;
		int j;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			i = bitmap.getWidth();
			j = bitmap.getWidth();
		} else {
			i = bitmap.getHeight();
			j = bitmap.getHeight();
		}
		while (true) {
			// src and dst are both squares, so the crop scales evenly without stretching.
			Rect src = new Rect(0, 0, i, j);
			Rect dst = new Rect(0, 0, 80, 80);
			canvas.drawBitmap(bitmap, src, dst, null);
			if (needRecycle)
				bitmap.recycle();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100,
					output);
			// Only the thumbnail is recycled here, since bytes now hold the result; shareWeixin
			// passes false, so its bitmap survives.
			thumbnail.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				UtilsLog.i("flag", "bmpbmpbmpbmp" + bytes.length);
				return bytes;
			} catch (Exception e) {
				e.printStackTrace();
				j = bitmap.getHeight();
				i = bitmap.getHeight();
			}
		}
	}
    /**
	 * 分享到指定的应用
	 */
	public static boolean shareUtil(final Context mContext, String packageName,
			final String subject, final String text,final String url, final String wapurl) {
		// An empty handler list returns false before anything else, even when the target is "sms".
		List<ResolveInfo> mApps = getShareList(mContext);
		if (mApps == null || mApps.size() == 0) {
			return false;
		}
		String htcSinaweibo = "com.sina.mfweibo";
		String ispyq="";
		// packageName packs a target and an optional scene code as "package;code". For example,
		// "com.tencent.mm;4" gives s = "com.tencent.mm" and ispyq = "4", while a bare package
		// leaves ispyq empty.
		String[] ss=packageName.split(";");
		String s=ss[0];
		if(ss.length>1){
			ispyq=ss[1];
		}
		boolean isHave = false;
		Intent intent;
		ResolveInfo info = null;
		ResolveInfo rehtcSinaweibo = null;
		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		for (int i = 0; i < mApps.size(); i++) {
			// For "sms" the loop exits at once, so info stays null and the sms branch below runs.
			if (s.equals("sms")) {
				break;
			}
			ResolveInfo each = mApps.get(i);
			String pkgName = each.activityInfo.applicationInfo.packageName;
			if (htcSinaweibo.equals(pkgName)) {
				isHave = true;
				rehtcSinaweibo = each;
			}
			if (s.equals(pkgName)) {
				info = each;
				break;
			}
		}
		// The handler recorded from the htcSinaweibo package stands in only when that one
		// requested package is absent from the list.
		if (info == null && isHave && rehtcSinaweibo != null
				&& s.equals("com.sina.weibo")) {
			info = rehtcSinaweibo;
		}
		String content = text;
		if (info != null) {

			// Handlers from com.tencent.mm never get the ACTION_SEND intent; the private
			// shareWeixin takes over with the scene code.
			if ("com.tencent.mm".equals(info.activityInfo.packageName)) {
				shareWeixin(mContext, subject, text, url,wapurl,ispyq);
				return true;
			}else{
			if (!StringUtils.isNullOrEmpty(url)
					&& Utils.checkSDCardPresent()) {
				// The cached image is looked up by url.hashCode() as its file name. It is attached
				// as EXTRA_STREAM only when the SD card is present and the file exists; otherwise
				// only text goes out.
				String newPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/xfbang/res/cache/pic_cache"
						+ File.separator
						+ url.hashCode();
				Uri uri = null;
				File f = new File(newPath);
				if (f.exists()) {
					UtilsLog.e("tag", "f.exists()");
					uri = Uri.fromFile(f);
				}
				if (uri != null) {
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				}
			}
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// The text goes into both EXTRA_TEXT and sms_body, so an app reading either key gets
			// it.
			intent.putExtra("sms_body", content); // 短信
			intent.setClassName(info.activityInfo.packageName,
					info.activityInfo.name);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
			}
		} else {
			if (s.equals("sms")) {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:"));
				// smsto: with no recipient opens a blank message; when no app handles it, the user
				// sees a toast and the method returns false.
				if (mContext.getPackageManager().resolveActivity(sendIntent, 0) == null) {
					Utils.toast(mContext, "系统不支持此功能");
					return false;
				} else {
					sendIntent.putExtra("sms_body", content);
					mContext.startActivity(sendIntent);
					return true;
				}
			} else {
				// Any other requested package missing from the handler list returns false, after
				// telling the user to install the app.
				Utils.toast(mContext, "您未安装该应用，请先下载安装");
				return false;
			}
		}
	}
	private static void shareWeixin(Context mContext,
			String subject,String text,String url,String wapurl,String ispyq){
		
		String AppID="YOUR_WECHAT_SHARE_APP_ID";
    	IWXAPI api;
    	api = WXAPIFactory.createWXAPI(mContext, AppID, false);
    	api.registerApp(AppID);
    	Bitmap bmp;
    	// The thumbnail comes from the cached file at the url's hash path when it exists, scaled
    	// by ImageUtils.fitSizeImgWX; otherwise it is the app icon, apart from the case below.
    	if (!StringUtils.isNullOrEmpty(url)){
    		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/xfbang/res/cache/pic_cache"
						+ File.separator
						+ url.hashCode();
    		File file = new File(path);
    		// "solrinor" as url selects the bundled code image when there is no cached file for it.
    		if(!file.exists() && "solrinor".equals(url)){
    			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xfb_xinfangbang_code);	
        	}else{
        		if(!file.exists()){
        			UtilsLog.i("flag","file.exists()");
        			 bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
        		}else{
        			WXImageObject imgObj = new WXImageObject();  
            		imgObj.setImagePath(url);
            		bmp = ImageUtils.fitSizeImgWX(path);
        		}
        	}
    	}else{
    		bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
    	}
    	WXMediaMessage msg;
    	// Without a wapurl the message carries only text. With one, it becomes a link to wapurl,
    	// titled by subject and described by text.
    	if (StringUtils.isNullOrEmpty(wapurl)){
        	WXTextObject textObj = new WXTextObject();
        	textObj.text = text;
    		// 用WXTextObject对象初始化一个WXMediaMessage对象
        	msg = new WXMediaMessage(textObj);
    	}else{
        	WXWebpageObject webpage = new WXWebpageObject();
        	webpage.webpageUrl = wapurl;        	
        	msg = new WXMediaMessage(webpage);
    	}
    	msg.title = subject;
    	msg.description = text;
    	// A null decode leaves thumbData unset; getBitmapBytes is told not to recycle bmp.
    	if (bmp != null)
    	msg.thumbData = getBitmapBytes(bmp, false);
    	// 构造一个Req
    	
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = "" + System.currentTimeMillis();
    	req.message = msg;
    	// ispyq "3" sends to a chat session and "4" to the timeline. Any other value, including
    	// the empty default from shareUtil, leaves scene unset.
    	if("3".equals(ispyq)){
    		req.scene = SendMessageToWX.Req.WXSceneSession;
    	}else if("4".equals(ispyq)){
    		api.getWXAppSupportAPI();
    		// Below the constant, the method shows the toast and returns without sending.
    		if(553779201>api.getWXAppSupportAPI()){
    			Utils.toast(mContext, "微信4.2以上才支持分享到朋友圈");
    			return;
    		}
    		UtilsLog.i("tag",""+api.getWXAppSupportAPI());
    		req.scene = SendMessageToWX.Req.WXSceneTimeline;
    	}
    	api.sendReq(req);
	}
	public static boolean isInstall(Context context,String packageName){
		Boolean isInstall = false;
		PackageManager pckMan = context.getPackageManager();
		List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
		// A linear scan over every installed package that stops at the first exact name match.
		for(int i = 0; i < packageInfo.size(); i++){
			PackageInfo p = packageInfo.get(i);
			if(packageName.equals(p.packageName)){
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}

	public static Handler getDownLoadHandler(final Context context, final String installFileName, final ProgressDialog progressDialog){
		// The no-argument Handler binds to the Looper of the calling thread, so the dialog is only
		// touched on that thread; messages whose what matches none of the four FileUtils codes are
		// ignored.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FileUtils.DOWNLOADING:
					// DOWNLOADING carries the progress under the key "len" in its data bundle, and
					// that value is set on the dialog as is.
					int result = msg.getData().getInt("len");
					progressDialog.setProgress(result);
					break;
				case FileUtils.DOWNLOADINTERRUPT:
					// An interrupted download deletes the partial file at the same files-directory
					// path that setupApk installs from.
					File file = new File(context.getFilesDir() + "/"+installFileName);
					if (file.exists())
						file.delete();
					progressDialog.dismiss();
					break;
				case FileUtils.DOWNLOADOVER:
					// If the last progress was below 100, the bar runs from 0 to 100 in 50 steps
					// of 2 with 20 ms sleeps each, about one second on the handler's thread,
					// before the install starts.
					if (progressDialog.getProgress() < 100) {
						progressDialog.setProgress(0);
						for (int i = 1; i < 51; i++) {
							progressDialog.setProgress(i * 2);
							try {
								Thread.sleep(20);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					setupApk(context, installFileName);
					progressDialog.dismiss();
					break;
				case FileUtils.DOWNLOADERROR:
					Toast.makeText(context.getApplicationContext(), "抱歉，下载失败， 请稍后再试", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}
	
	/**
	 * The APK is expected in the app's files directory under installName. From Android N on the
	 * installer gets it through the app's FileProvider, with leave to read it; before N, it gets a
	 * file link, readable to it where the download keeps the file world-readable.
	 */
	public static void setupApk(Context context,String installName) {
		String apkPath = context.getApplicationContext().getFilesDir() + "/"+installName;
		// The authority is the package name plus ".fileprovider", which must match a provider
		// declared for this app.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
				context.getPackageName() + ".fileprovider", new File(apkPath)) : Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
