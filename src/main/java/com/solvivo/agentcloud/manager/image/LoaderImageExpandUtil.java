/*
 * Shows network images in ImageViews through the shared Universal Image Loader instance. When
 * Apn.is3gOrWifiNetTyp is false, it falls back to local placeholder bitmaps instead. All state is
 * static: two placeholders are decoded when the class loads, and options, defaultID and
 * customtomBmp are shared by every overload, so each call sees what the previous call left. The
 * resource-ID overloads rebuild options only when the ID differs from defaultID, while the rounded
 * and chat variants rebuild them on every call. The _xft variants skip the network check and
 * always call the loader.
 */
package com.solvivo.agentcloud.manager.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.StringUtils;

public class LoaderImageExpandUtil {
	/**
	 * Decoded once when the class loads and reused by the fallback paths.
	 */
	private static Bitmap defaultBmp = null;
	private static Bitmap noPicBmp = null;
	private static Bitmap customtomBmp = null;
	/**
	 * Holds the last options built by any overload. The resource-ID overloads reuse it while their
	 * ID matches defaultID.
	 */
	private static DisplayImageOptions options = null;
	/**
	 * -1 is not a resource ID, so the first resource-ID call always builds its options or bitmap.
	 */
	private static int defaultID = -1;
	static{
		defaultBmp = BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.pic_default);
		noPicBmp = BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.dianshang_nopic);
	}
	
	public static void displayImage(String imgurl, ImageView iv) {
		// When the flag is false, no request is made and the view shows pic_default instead.
		if (Apn.is3gOrWifiNetTyp) {
			ImageLoader.getInstance().displayImage(imgurl, iv);
		} else {
			if(defaultBmp ==null){
				defaultBmp = BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.pic_default);
			}
			iv.setImageBitmap(defaultBmp);
		}
	}
	
	public static void displayImageForBG(String imgurl, ImageView iv,int resid) {
		// An empty URL also takes the placeholder path, so no load is attempted for it.
		if (Apn.is3gOrWifiNetTyp&&!StringUtils.isNullOrEmpty(imgurl)) {
			ImageLoader.getInstance().displayImage(imgurl, iv);
		} else {
			// Only dianshang_nopic selects the no-picture bitmap. Any other ID, such as
			// house_default, shows pic_default rather than the given resource.
			if(resid == R.drawable.dianshang_nopic){
				iv.setImageBitmap(noPicBmp);
			}else{
				iv.setImageBitmap(defaultBmp);
			}
		}
	}

	public static void displayImage(String imgurl, ImageView iv, Boolean isLocalSaved) {
		if (Apn.is3gOrWifiNetTyp) {
			ImageLoader.getInstance().displayImage(imgurl, iv);
		} else {
			// Because the static block already set defaultBmp, image_loding is decoded here only
			// if that earlier decode returned null.
			if(defaultBmp ==null){
				defaultBmp = BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.image_loding);
			}
			iv.setImageBitmap(defaultBmp);
		}
	}
	
	/**
	 * 加载网络图片
	 * @param imgurl 图片URL
	 * @param iv 显示的控件
	 * @param resID 指定显示图片
	 */
	public static void displayImage(String imgurl, ImageView iv,int resID) {
		if (Apn.is3gOrWifiNetTyp) {
			// Two calls in a row with the same resID reuse one options object. A call with a
			// different ID rebuilds the options and records that ID.
			if(options==null ||resID!= defaultID){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resID)
				.showImageForEmptyUri(resID)
				.showImageOnFail(resID)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				defaultID = resID;
			}
			ImageLoader.getInstance().displayImage(imgurl, iv,options);
		} else {
			// Offline, the resource bitmap is decoded once for each change of ID and reused while
			// the same ID repeats.
			if(customtomBmp ==null||resID!= defaultID){
				customtomBmp = BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), resID);
				defaultID = resID;
			}
			iv.setImageBitmap(customtomBmp);
		}
	}
	
	public static void displayImage4Chat(String imgurl, ImageView iv,int resID) {
				// Always rebuilds options without updating defaultID, so a later resource-ID call
				// whose ID still matches defaultID reuses these chat options.
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resID)
				.showImageForEmptyUri(resID)
				.showImageOnFail(resID)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			ImageLoader.getInstance().displayImage(imgurl, iv,options);
	}
	
	/**
	 * 加载网络图片
	 * @param imgurl 图片URL
	 * @param iv 显示的控件
	 * @param resID 指定显示图片
	 * @param isrounded 是否显示圆角
	 */
	public static void displayImage(String imgurl, ImageView iv,int resID,boolean isrounded) {
		if (Apn.is3gOrWifiNetTyp) {
			// The rounded options draw corners with a 10-pixel radius. Both branches replace the
			// shared options on every call.
			if(isrounded){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resID)
				.showImageForEmptyUri(resID)
				.showImageOnFail(resID)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
			}else {
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resID)
				.showImageForEmptyUri(resID)
				.showImageOnFail(resID)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			}
			// Recording the ID lets a following displayImage(url, iv, resID) with the same ID
			// reuse these options, including the rounded ones.
			defaultID = resID;
			ImageLoader.getInstance().displayImage(imgurl, iv,options);
		} else {
			if(customtomBmp ==null||resID!= defaultID){
				customtomBmp = BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), resID);
				defaultID = resID;
			}
			iv.setImageBitmap(customtomBmp);
		}
	}
	
	public static void displayImage_xft(String imgurl, ImageView iv) {
		// There is no network check, and the loader is called with its default options.
		ImageLoader.getInstance().displayImage(imgurl, iv);
	}
	
	/**
	 * 加载网络图片
	 * @param imgurl 图片URL
	 * @param iv 显示的控件
	 * @param options DisplayImageOptions
	 * @param listener ImageLoadingListener
	 */
	public static void displayImage_xft(String imgurl, ImageView iv,DisplayImageOptions options,ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(imgurl, iv,options,listener);
	}
	
	/**
	 * 加载网络图片
	 * @param imgurl 图片URL
	 * @param iv 显示的控件
	 * @param listener ImageLoadingListener
	 */
	public static void displayImage_xft(String imgurl, ImageView iv,ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(imgurl, iv,listener);
	}
	
	/**
	 * 加载网络图片
	 * @param imgurl 图片URL
	 * @param iv 显示的控件
	 * @param options DisplayImageOptions
	 */
	public static void displayImage_xft(String imgurl, ImageView iv,DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imgurl, iv,options);
	}
	
	/**
	 * 加载网络图片
	 * @param imgurl 图片URL
	 * @param iv 显示的控件
	 * @param resID 指定显示图片
	 */
	public static void displayImage_xft(String imgurl, ImageView iv,int resID) {
			// Uses the same ID caching as the network branch of displayImage(url, iv, resID), but
			// runs whatever the network state.
			if(options==null ||resID!= defaultID){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resID)
				.showImageForEmptyUri(resID)
				.showImageOnFail(resID)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				defaultID = resID;
			}
			ImageLoader.getInstance().displayImage(imgurl, iv,options);
	}
	
	/**
	 * 清除硬盘上的图片缓存
	 */
	public static void clearDiscCache(){
		// Clears only the loader's disk cache and leaves the memory cache as it is.
		ImageLoader.getInstance().clearDiscCache();
	}
}
