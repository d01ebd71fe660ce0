/*
 * A thread that delivers one picture, identified by URL and type, to a listener. run first asks
 * the cache whether the picture is on disk: if so it loads the bitmap, reports success and adds it
 * to the memory pool; otherwise it downloads the bytes over HTTP with a bounded number of
 * attempts, decodes them, reports success or failure, and then stores the raw bytes on disk. The
 * protected fields are read inside run, so they must be set before start, and listener callbacks
 * arrive on this request thread.
 */
package com.solvivo.agent.manager.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.solvivo.agent.utils.UtilsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 图片请求类。
 * 负责与网络交换图片内容。图片内容解码，内存缓存等操作。
 * 图片的访问过程：硬盘读取 - - >> 网络请求
 */
public class PictureRequest extends Thread {
	// 读取超时(毫秒)
	private static final int READ_TIMEOUT = 5000;
	// 连接超时(毫秒)
	private static final int CONNECT_TIMEOUT = 10000;
	// 默认请求失败重试次数
	protected int failedRetryCount = 1;
	/**
	 * 图片访问地址
	 */
	protected String picUrl = "";
	/**
	 * 图片类型
	 */
	protected int picType = 0;
	/**
	 * 是否通知进度
	 */
	protected boolean notifyProgress = false;
	/**
	 * 图片管理类
	 */
	private PictureCache picCache;
	/**
	 * 异步调用接口。回调数据处理（通知）。
	 */
	protected ILoadImageListener imageListener;
	/**
	 * 运行时重试次数。
	 */
	private int retryCount = 1;

	/**
	 * 构造方法.
	 * @param clazzPictureCache
	 *            图片缓存类实例名
	 */
	protected PictureRequest(PictureCache clazzPictureCache) {
		// The cache supplies the network type for proxy selection and does every disk lookup, disk
		// write and pool write made by run.
		picCache = clazzPictureCache;
	}

	/**
	 * 从网络获取图片
	 * @param sURI
	 *            图片访问地址
	 * @return 图片内容字节数据
	 */
	private byte[] getPicture(String sURI) throws IOException {
		Proxy proxy = Proxy.NO_PROXY;
		URL urlSend;
		InputStream isGet = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		byte[] bufferByteArray;

		try {
    		// On a mobile connection the system default HTTP proxy is used when both host and port
    		// are set (host non-null, port not -1); otherwise the connection goes direct.
    		if (picCache.getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE) {
    			String proxyHost = android.net.Proxy.getDefaultHost();
    			int proxyPort = android.net.Proxy.getDefaultPort();
    			if (proxyHost != null && proxyPort != -1) {
    				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    			}
    		}
			urlSend = new URL(sURI);
			conn = (HttpURLConnection) urlSend.openConnection(proxy);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.connect();
			// 状态码错误服务器端产生错误
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 counts as a failed attempt, so run's loop may try
				// again.
				throw new IOException("Response failed. code:" + conn.getResponseCode());
			}
			isGet = conn.getInputStream();
			// Content length only sizes the initial buffer; it is -1 when the server sends no
			// length, in which case the default initial size is used.
			int contentLength = conn.getContentLength();
			baos = contentLength >= 0 ? new ByteArrayOutputStream(contentLength) : new ByteArrayOutputStream();
			int readIn;
			// Reads 2048-byte chunks until end of stream; readIn is the count actually read, so a
			// short final chunk copies only those bytes.
			byte[] buffer = new byte[2048]; // 读入到缓冲区
			while ((readIn = isGet.read(buffer)) != -1) {
				baos.write(buffer, 0, readIn);
			}
			bufferByteArray = baos.toByteArray();
		} catch (Exception e) {
			UtilsLog.e(PictureCache.TAG, "Response failed.  Exception:" + e);
			// 连接未建立时没有响应码可读
			if (conn == null) {
				// Every exception, including the IOException thrown for a bad status, leaves as an
				// IOException, which is what run's retry loop catches.
				throw new IOException("Response failed.  Exception:" + e);
			}
			// 抛出异常确保重新获取网络数据
			throw new IOException("Response failed. code:" + conn.getResponseCode());
		} finally {
			if (baos != null) {
				baos.close();
			}
			if (isGet != null) {
				isGet.close();
			}
		}
		return bufferByteArray;
	}

	/**
	 * 通知调用失败信息。
	 */
	private void notifyAppFailed() {
		if (imageListener != null) {
			imageListener.onGetPictureFail(picUrl);
		}
	}

	/**
	 * 通知调用获取图片成功。
	 * @param image
	 *            获取到的数据对象
	 */
	private void notifyAppSuccessed(Bitmap image) {
		if (imageListener != null) {
			imageListener.onGetPictureSuccessed(picUrl, image);
		}
	}

	/**
	 * 执行获取图片数据。
	 */
	@Override
	public void run() {
		long beginTime = System.currentTimeMillis();
		if (!picCache.isExistImageInDisk(picUrl, picType)) {
			byte[] rawData = null;
			// failedRetryCount is the total number of attempts: with the default 1, retryCount 1
			// <= 1 tries once, and a failure makes it 2 and ends the loop; with 0 no attempt is
			// made and the failure callback fires.
			retryCount = 1;
			while (retryCount <= failedRetryCount) {
				try {
					rawData = getPicture(picUrl);
					break;
				} catch (IOException e) {
					retryCount++;
				}
			}
			if (rawData != null) {// 将一个字节数组转化为Bitmap
				BitmapFactory.Options option = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel and no alpha, so a 100x100 image takes 20,000
				// bytes instead of 40,000.
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				// decodeByteArray returns null for bytes that are not an image, such as a text
				// body sent with status 200, which leads to the failure callback.
				Bitmap drawableImage = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, option);
				if (drawableImage != null) {
					notifyAppSuccessed(drawableImage);
					UtilsLog.e(PictureCache.TAG, "Notify image successed." + picUrl);
					try {
						// The disk write follows the success callback and its errors are ignored,
						// so a reported success does not mean the bytes reached disk.
						picCache.writeImageToDisk(picUrl, picType, rawData);
					} catch (Exception e) {
					}

				} else {
					notifyAppFailed();
				}
			} else {
				notifyAppFailed();
			}
		} else {
			Bitmap image = null;
			try {
				image = picCache.getImageFromDisk(picUrl, picType);
			} catch (Exception e) {
			}
			if (image != null) {
				notifyAppSuccessed(image);
				// Only the disk path adds the bitmap to the memory pool here.
				picCache.writeImageToPool(picUrl, picType, image);
			}
		}
		long endTime = System.currentTimeMillis();
		// Elapsed milliseconds cover the whole run, including every download attempt.
		UtilsLog.e("time---------", "PictureRequest time = " + (endTime - beginTime));
	}

	/**
	 * 是否相等判断。目前是比较URL 和 图片类型。
	 * @param o
	 *            比较图片
	 * @return true：图片URL 和 图片类型相等。
	 */
	@Override
	public boolean equals(Object o) {
		// Distinct request objects with the same URL and type are equal, so equals-based lookups
		// such as List.contains treat them as duplicates.
		boolean isEqual = false;
		if (o == this) {
			isEqual = true;
		} else if (o instanceof PictureRequest) {
			PictureRequest pr = (PictureRequest) o;
			if ((pr.picType == picType) && (pr.picUrl.equals(picUrl))) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 * 自定义获取对象文字化信息。 目前内容为：图片URL +"/"+图片类型。
	 * @return 对象文字化信息
	 */
	@Override
	public String toString() {
		// String.valueOf renders a null URL as "null"; URL "a.jpg" with type 2 gives "a.jpg/2".
		return new StringBuilder(String.valueOf(picUrl)).append("/").append(picType).toString();
	}

	/**
	 * 异步调用接口。回调数据处理（通知）。
	 */
	public interface ILoadImageListener {
		/**
		 * 返回成功信息
		 * @param pictureUrl
		 *            接口访问地址。
		 * @param image
		 *            返回对象
		 */
		public void onGetPictureSuccessed(String pictureUrl, Bitmap image);

		/**
		 * 返回失败信息。
		 * @param pictureUrl
		 *            接口访问地址
		 */
		public void onGetPictureFail(String pictureUrl);
	}

}
