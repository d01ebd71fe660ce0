/*
 * Loads one picture, identified by picUrl and picType, on its own thread, from the disk cache or
 * over HTTP. run() asks the shared PictureCache whether the image is on disk. If it is, run()
 * decodes it from disk and stores it in the memory pool. If not, run() downloads the bytes with up
 * to failedRetryCount attempts, decodes them and writes them to disk. Outcomes are reported
 * through ILoadImageListener. The URL, type and listener fields must be set before start(),
 * because run() reads them on the new thread.
 */
package solrinor.app.xft.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import solrinor.app.xft.utils.UtilsLog;

/**
 * 远程图片加载请求.
 */
public class PictureRequest extends Thread {
	/**
	 * Timeouts are in milliseconds: 5 s to read, 10 s to connect.
	 */
	private static final int READ_TIMEOUT = 5 * 1000;
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private PictureCache picCache;
	protected ILoadImageListener imageListener;
	protected String picUrl = "";
	protected int picType = 0;
	// 是否回调加载进度.
	protected boolean notifyProgress = false;

	// 失败重试次数,默认1次
	protected int failedRetryCount = 1;
	/**
	 * Counter for the attempt loop in run(); it is reset to 1 on each run.
	 */
	private int retryCount = 1;

	protected PictureRequest(PictureCache picCache) {
		this.picCache = picCache;
	}

	private byte[] getPicture(String url) throws IOException {
		HttpURLConnection conn = null;
		InputStream in = null;
		ByteArrayOutputStream baos = null;
		try {
			Proxy proxy;
			// On a mobile network the system default HTTP proxy is used when one is set; a null
			// host or port -1 means no proxy is set, so the connection goes direct.
			if (picCache.getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				int proxyPort = android.net.Proxy.getDefaultPort();
				if ((proxyHost == null) || proxyPort == -1) {
					proxy = Proxy.NO_PROXY;
				} else {
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
				}
			} else
				proxy = Proxy.NO_PROXY;

			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection(proxy);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.connect();

			// Only status 200 counts as success; any other status becomes an IOException, which
			// run() treats as a failed attempt.
			if (conn.getResponseCode() != 200) {
				throw new IOException("Response failed. code:" + conn.getResponseCode());
			}
			in = conn.getInputStream();
			// getContentLength() returns -1 when the length is unknown, so max(…, 0) gives a
			// starting capacity of 0 and the buffer grows as needed.
			baos = new ByteArrayOutputStream(Math.max(conn.getContentLength(), 0));
			byte[] buf = new byte[2048];
			int ch = -1;
			while ((ch = in.read(buf)) != -1) {
				baos.write(buf, 0, ch);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			UtilsLog.e(PictureCache.TAG, "Response failed.  Exception:" + e);
			// Every exception, including the non-200 one above, is logged and rethrown as an
			// IOException carrying the status code, or -1 when no connection was opened.
			throw new IOException("Response failed. code:" + (conn != null ? conn.getResponseCode() : -1));
		} finally {
			if (baos != null) {
				baos.close();
			}
			if (in != null) {
				in.close();
			}
		}
	};

	/**
	 * 通知请求失败.
	 */
	private void notifyAppFailed() {
		if (imageListener != null) {
			imageListener.onGetPictureFail(picUrl);
		}
	}

	/**
	 * 通知请求成功.
	 */
	private void notifyAppSuccessed(Bitmap image) {
		if (imageListener != null) {
			imageListener.onGetPictureSuccessed(picUrl, image);
		}
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();

		byte[] data;
		Bitmap image;

		if (!picCache.isExistImageInDisk(picUrl, picType)) {
			data = null;

			// Each attempt that throws IOException moves on to the next one, and the first success
			// breaks out. With failedRetryCount 3 there are at most three attempts; with 0 or less
			// there are none, so data stays null and failure is reported.
			for (retryCount = 1; retryCount <= failedRetryCount; retryCount++) {
				try {
					if (retryCount > 1) {
					}
					data = getPicture(picUrl);// 开始请求
				} catch (IOException e) {
					continue;
				}
				break;
			}

			if (data != null) {

				// decodeByteArray returns null when the bytes are not a decodable image, and that
				// is reported as a failure.
				image = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (image != null) {
					// The listener gets the bitmap before the disk write. Errors from that write
					// are swallowed, so the image is still delivered when it could not be cached.
					notifyAppSuccessed(image);
					UtilsLog.e(PictureCache.TAG, "Notify image successed." + picUrl);
					// 获取成功,保存图片到磁盘.
					try {
						picCache.writeImageToDisk(picUrl, picType, data);
					} catch (Exception e) {
					}
				} else {
					notifyAppFailed();
				}
			} else {
				// 通知主程序，访问失败.
				notifyAppFailed();
			}
		} else {
			image = null;
			// 从磁盘成功读取图片.保存到内存缓存.
			try {
				image = picCache.getImageFromDisk(picUrl, picType);
			} catch (Exception e) {}
			// When the disk read throws or yields no bitmap, no listener method is called on this
			// path.
			if (image != null) {
				notifyAppSuccessed(image);
				picCache.writeImageToPool(picUrl, picType, image);
			}
		}

		long end = System.currentTimeMillis();
		UtilsLog.e("time---------", "PictureRequest time = " + (end - start));
	}

	/**
	 * Two request objects are equal when they have the same type and equal URLs; picUrl must be
	 * non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof PictureRequest) {
			PictureRequest req = (PictureRequest) o;
			if (req.picType == picType && req.picUrl.equals(picUrl)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// Gives the URL followed by "/" and the type number.
		return picUrl + "/" + picType;
	}

	/**
	 * The callbacks run on the request's own thread, not the UI thread, because run() calls them
	 * directly.
	 */
	public static interface ILoadImageListener {
		public void onGetPictureSuccessed(String url, Bitmap image);

		public void onGetPictureFail(String url);
	}
}
