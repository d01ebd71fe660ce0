/*
 * Resolves cache directories, shows local image files through Universal Image Loader, and copies
 * or publishes bitmaps on external storage. An instance holds a placeholder bitmap. It builds the
 * loader configuration and display options lazily, the first time displayImageByFilePath runs. The
 * static helpers need no instance and depend only on whether external storage is mounted. saveImg
 * finds a cached file by the name getUrlHashCodeName gives it and re-saves it through
 * BitmapCacheUtils.
 */
package com.solvivo.agentcloud.manager.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapManager {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context mContext;
	private Bitmap defaultBmp;

	public BitmapManager(Context context) {
		mContext = context;
		// The placeholder is decoded once here, while the Bitmap constructor leaves mContext null.
		defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_default);
	}
	
	public BitmapManager(Bitmap defaultBmp){
		this.defaultBmp = defaultBmp;
	}
	
	public void setDefaultBmp(Bitmap defaultBmp){
		this.defaultBmp = defaultBmp;
	}

	/**
	 * Returns the decimal String.hashCode of the URL, which may be negative. For example, "a"
	 * gives "97", and null or empty gives "". Different URLs can produce the same name.
	 */
	public static String getUrlHashCodeName(String url) {
		if (StringUtils.isNullOrEmpty(url)) {
			return "";
		} else {
			return url.hashCode() + "";
		}
	}

	public final String getRootPath(boolean isStorePic) {
		String filePath = "";
		// "mounted" is the Environment.MEDIA_MOUNTED state. Without it, the path falls back to the
		// app's internal cache directory with the same relative subpath, and the flag picks the
		// store-picture folder over the general one.
		if (Environment.getExternalStorageState().equals("mounted")) {
			if (!isStorePic) {
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Solvivo_Agent/cache/pic_cache";
			} else {
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Solvivo_Agent/cache/store_pic_cache";
			}
		} else {
			if (!isStorePic) {
				filePath = AgentApp.getSelf().getCacheDir().getAbsolutePath() + "/Solvivo_Agent/cache/pic_cache";
			} else {
				filePath = AgentApp.getSelf().getCacheDir().getAbsolutePath()
						+ "/Solvivo_Agent/cache/store_pic_cache";
			}
			UtilsLog.log("filePath", "==filePath==" + AgentApp.getSelf().getCacheDir().getAbsolutePath());
			UtilsLog.log("filePath", "==filePath==" + filePath);
		}
		return filePath;
	}

	public void displayImageByFilePath(ImageView imageView,
			String filePath) {
		// The loader and options are built only on first use, and later calls reuse them.
		if(options == null || imageLoader == null){
			UtilsLog.i("qqqq", "qqqqqqqq");
			initImageLoader();
		}
		imageLoader.displayImage("file://"+filePath, imageView, options);
	}
	
	public void initImageLoader(){
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.threadPoolSize(2)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.memoryCache(new LruMemoryCache((int) Runtime.getRuntime().maxMemory() / 8))
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheFileCount(30)
		.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
			// With a placeholder set, the loading, empty-URI and failure states all show
			// house_default. Either way, images are scaled to fit exactly and decoded as RGB_565,
			// at two bytes per pixel.
			if(defaultBmp != null){
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.house_default)
				.showImageForEmptyUri(R.drawable.house_default)
				.showImageOnFail(R.drawable.house_default)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			}else{
				options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			}
	}
	
	public static String saveImg(String filepath) throws IOException{
		// The name must be hashed from the incoming path before filepath is reassigned. For
		// example, "a" gives "97": the source is read from pic_cache/97 and the copy is written as
		// 97.jpg in the parent cache folder.
		String filename = getUrlHashCodeName(filepath);
		filepath = getRootPath_XFB(false) + File.separator + filename;
		String storepath = null;
		if(Environment.getExternalStorageState().equals("mounted")){
			storepath =Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/cache";
			File file = new File(filepath);
			if(file.exists()){
				Bitmap bmp = BitmapCacheUtils.getBitmapByPath(file);
				BitmapCacheUtils.saveImage(storepath, filename+".jpg", bmp);
			}
			// The returned path is built even when no source file existed and nothing was written.
			// When storage is not mounted, the result is null.
			storepath =storepath + "/"+filename+".jpg";
		}
		return storepath;
	}

	/**
	 * Follows the same path rules as getRootPath but is static, so saveImg can call it without an
	 * instance.
	 */
	public final static String getRootPath_XFB(boolean isStorePic) {
		String filePath = "";
		if (Environment.getExternalStorageState().equals("mounted")) {
			if (!isStorePic) {
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Solvivo_Agent/cache/pic_cache";
			} else {
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Solvivo_Agent/cache/store_pic_cache";
			}
		} else {
			if (!isStorePic) {
				filePath = AgentApp.getSelf().getCacheDir().getAbsolutePath() + "/Solvivo_Agent/cache/pic_cache";
			} else {
				filePath = AgentApp.getSelf().getCacheDir().getAbsolutePath()
						+ "/Solvivo_Agent/cache/store_pic_cache";
			}
		}
		return filePath;
	}
	
	public static void saveImageToGallery(Context context,Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "xfbang/res/xfbang");
		if (!appDir.exists()) {
			appDir.mkdirs();
		} 

		// The current time in milliseconds gives each save a time-based name.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Compresses straight into the file stream at quality 100. A failed write is only
			// logged, and the later steps still run.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			// Registers the file with the MediaStore so it appears in the gallery. A missing file
			// is logged and this step is skipped.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Broadcasting a scan request for the file's URI asks the media scanner to index it, so
		// the gallery refreshes.
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
	
}
