/*
 * Manages external-storage folders for chat images (small and large), video and voice, a second
 * pair of video and picture folders, and a picture save folder. A lazily built singleton creates
 * all these folders once, in its constructor. After that it hands out their absolute paths and
 * time-stamped file names to use in them. It also offers helpers to list, delete and copy files,
 * and to compute a BitmapFactory sample size for decoding large images. A copied image can be
 * announced to the media scanner.
 */
package com.solvivo.agentcloud.chatManager.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.solvivo.agentcloud.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 即时通讯发送接收到图片缓存
 */
public class ChatFileCacheManager {
	/**
	 * The single shared instance. Only getInstance assigns it.
	 */
	private static ChatFileCacheManager chatImgCache = null;

	/**
	 * These start as relative suffixes, and createCachePath prefixes them with the external
	 * storage root. If no storage is mounted, they keep the bare suffix.
	 */
	private String imgCacheDir = "/Solvivo_Agent/cache/mm_pic_cache";
	private String largeImgCacheDir = "/Solvivo_Agent/cache/mm_pic_cache/large";
	private String videoCacheDir = "/Solvivo_Agent/cache/mm_video_cache";
	private String voiceCacheDir = "/Solvivo_Agent/cache/mm_voice_cache";
	// 经纪圈的新目录 上面是会话缓存
	private String ssp_videoCacheDir = "/Solvivo_Agent/video_cache/mm_voice_cache";
	private String ssp_imgCacheDir = "/Solvivo_Agent/pic_cache/mm_pic_cache";

	/**
	 * createSavePath always prefixes this field, whatever the mount state.
	 */
	private String imgSaveDir = "/Solvivo_Agent/save/pic_save";

	/**
	 * The constructor runs only once per process, so each path field gets its storage prefix
	 * exactly once.
	 */
	private ChatFileCacheManager() {
		createCachePath();
		createSavePath();
	}

	/**
	 * Synchronized so that concurrent first calls build one instance and create the folders only
	 * once.
	 */
	public static synchronized ChatFileCacheManager getInstance() {
		if (chatImgCache == null) {
			chatImgCache = new ChatFileCacheManager();
		}
		return chatImgCache;
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	private void createCachePath() {
		if (hasSdcard()) {
			// Each field is rewritten in place, so a second call would prefix it twice. The
			// private constructor is the only caller.
			imgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + imgCacheDir;
			largeImgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + largeImgCacheDir;
			videoCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + videoCacheDir;
			voiceCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + voiceCacheDir;
			ssp_videoCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + ssp_videoCacheDir;
			ssp_imgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + ssp_imgCacheDir;
			// 前缀目录
			createPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/video_cache");
			createPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/pic_cache");
			// 具体目录
			createPath(imgCacheDir);
			createPath(largeImgCacheDir);
			createPath(videoCacheDir);
			createPath(voiceCacheDir);
			createPath(ssp_videoCacheDir);
			createPath(ssp_imgCacheDir);
		}
	}

	/**
	 * Unlike createCachePath, this runs without the hasSdcard check.
	 */
	private void createSavePath() {
		imgSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + imgSaveDir;
		createPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/save");
		createPath(imgSaveDir);
	}

	private void createPath(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			// mkdirs also creates missing parents. Its boolean result is not checked.
			file.mkdirs();
		}
	}

	/**
	 * 获取缓存大图片地址目录
	 */
	public String getLargeImgPath() {
		return largeImgCacheDir;
	}

	/**
	 * 获取缓存小图片地址目录
	 */
	public String getSmallImgPath() {
		return imgCacheDir;
	}

	public String getVideoPath() {
		return videoCacheDir;
	}

	public String getVoicePath() {
		return voiceCacheDir;
	}

	public String getSSPVideoPath() {
		return ssp_videoCacheDir;
	}

	public String getSSPPicPath() {
		return ssp_imgCacheDir;
	}

	// 创建图片文件
	public String createImgFile() {
		// Returns only a file name such as "img" + millis + ".jpg", not a path, so the caller must
		// join it with getSmallImgPath. Two calls in the same millisecond yield the same name.
		return StringUtils.isNullOrEmpty(imgCacheDir) ? null : "img"
				+ System.currentTimeMillis() + ".jpg";
	}

	// 创建视频文件
	public String createVideoFile() {
		return StringUtils.isNullOrEmpty(videoCacheDir) ? null : "video"
				+ System.currentTimeMillis() + ".mp4";
	}

	// 创建视频文件
	public String createSSPVideoFile() {
		return StringUtils.isNullOrEmpty(ssp_videoCacheDir) ? null : "video"
				+ System.currentTimeMillis() + ".mp4";
	}

	// 创建图片文件
	public String createSSPPicFile() {
		return StringUtils.isNullOrEmpty(ssp_imgCacheDir) ? null : "img"
				+ System.currentTimeMillis() + ".jpg";
	}

	// 创建视频文件
	public String createVideoFileWMV() {
		return StringUtils.isNullOrEmpty(videoCacheDir) ? null : "video"
				+ System.currentTimeMillis() + ".wmv";
	}

	public String createVoiceFile() {
		return StringUtils.isNullOrEmpty(voiceCacheDir) ? null : "voice"
				+ System.currentTimeMillis() + ".amr";
	}

	// 删除文件
	public boolean deleteFile(String dataPath) {
		// Returns true whenever the file existed, whatever delete reports. Returns false for a
		// null or empty path, or for a missing file.
		if (!StringUtils.isNullOrEmpty(dataPath)) {
			File f = new File(dataPath);
			if (f.exists()) {
				f.delete();
				return true;
			}
		}
		return false;
	}

	// 获取小图片的名称
	public List<String> getImageNameFromSD() {
		List<String> picList = new ArrayList<String>();
		String imagePath = getSmallImgPath();
		// Returns null only for an empty folder path. If the folder is missing or unreadable,
		// listFiles gives null and the result is an empty list.
		if (StringUtils.isNullOrEmpty(imagePath)) {
			picList = null;
		} else {
			File mfile = new File(imagePath);
			File[] files = mfile.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					// This is a case-sensitive substring match, so "a.jpg.tmp" is included and
					// "a.JPG" is not.
					if (file.getName().contains(".jpg")) {
						picList.add(file.getName());
					}
				}
			}
		}
		return picList;
	}

	/**
	 * Example: a 4000x3000 image with minSideLength -1 and maxNumOfPixels 1000000 gives lowerBound
	 * ceil(sqrt(12)) = 4 and upperBound 128, so initialSize is 4. Values up to 8 round up to a
	 * power of two (5 becomes 8). Larger values round up to a multiple of 8 (10 becomes 16).
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Passing -1 disables either limit: lowerBound then defaults to 1 and upperBound to 128.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		// When the two limits conflict, the pixel-count limit wins, because the larger sample size
		// is returned.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public String getSavePicPath() {
		return imgSaveDir;
	}

	/**
	 * 拷贝文件
	 */
	public void copyFile(String fromPatn, String destPatn) {

		// The destination is created before the source is checked, so a missing source leaves an
		// empty destination file behind.
		File fileTo = new File(destPatn);
		if (!fileTo.exists()) {
			try {
				fileTo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileInputStream from = null;
		FileOutputStream to = null;
		try {
			File oldfile = new File(fromPatn);
			if (!oldfile.exists()) {
				return;
			}
			from = new FileInputStream(fromPatn);
			to = new FileOutputStream(destPatn);
			byte[] buffer = new byte[1444];
			int bytesRead;

			while ((bytesRead = (from.read(buffer))) != -1) {
				to.write(buffer, 0, bytesRead); // write
			}
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell whether the copy succeeded.
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try block, so a failure closing one does not skip
			// the other.
			if (from != null) {
				try {
					from.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (to != null) {
				try {
					to.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * toPath must be a full file path. The scan broadcast is sent even if the copy failed.
	 */
	public void saveImageToGallery(Context context, String fromPath, String toPath) {

		// 把文件拷贝到系统相册
		ChatFileCacheManager.getInstance().copyFile(fromPath, toPath);

		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + toPath)));
	}
}
