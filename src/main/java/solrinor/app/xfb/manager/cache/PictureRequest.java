/*
 * Worker thread that fetches one picture for PictureCache. run first checks the shared disk cache,
 * and on a hit decodes the file, reports it to the listener and adds it to the memory pool. On a
 * miss it downloads the bytes with up to failedRetryCount attempts, decodes them, reports success
 * and writes the raw bytes to disk. PictureCache sets picType and picUrl before start, and equals
 * compares these two so the cache's lists can find duplicate requests.
 */
package solrinor.app.xfb.manager.cache;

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

import solrinor.app.xfb.fenbao.UtilsLog;

public class PictureRequest extends Thread {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 5 * 1000;
	protected String picUrl = "";
	protected int picType = 0;
	protected boolean notifyProgress = false;
	protected ILoadImageListener imageListener;
	protected int failedRetryCount = 1;
	private int retryCount = 1;
	private PictureCache picCache;
	
	protected PictureRequest(PictureCache picCache){
		this.picCache = picCache;
	}
	
	public interface ILoadImageListener {
		/**
		 * 获取远程图片失败
		 * @param picUrl
		 */
		void onGetPictureFail(String picUrl);
		/**
		 * 获取远程图片成功返回该图片的Bitmap对象
		 * @param picUrl
		 * @param image
		 */
		void onGetPictureSuccessed(String picUrl, Bitmap image);
	}
	/**
	 * 进行远程图片请求
	 * 返回从url的流转化成的byte[]
	 * @param url 请求resource
	 * @return 返回从url的流转化成的byte[]
	 * @throws IOException
	 */
	private byte[] getPicture(String url) throws IOException {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			URL urlObj = null;
			Proxy proxy = Proxy.NO_PROXY;
			// On a mobile network the system default HTTP proxy is used when both host and port
			// are set; otherwise the connection is direct.
			if(picCache.getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE){
				String host = android.net.Proxy.getDefaultHost(); 
				int port = android.net.Proxy.getDefaultPort(); 
				if (!(host == null || port == -1)) { 
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)); 
				}
			}
			HttpURLConnection conn;
			urlObj = new URL(url); 
			conn = (HttpURLConnection)urlObj.openConnection(proxy);
			conn.setDoInput(true);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				in = conn.getInputStream();
			}
			else 
				throw new IOException("Response failed. code:" + conn.getResponseCode());
			
			int count;
			// 响应未给出长度时为-1
			out = new ByteArrayOutputStream(Math.max(conn.getContentLength(), 0));
			byte[] buf = new byte[2048];
			
			while ((count = in.read(buf)) != -1) {
				out.write(buf, 0, count);
			}
			return out.toByteArray();
		} catch (Exception e) {
			// Any failure, including a non-200 status, is logged and rethrown as one IOException,
			// which run counts as a failed attempt.
			UtilsLog.e(picCache.TAG, "Response failed.  Exception:" + e);
			throw new IOException("Response failed. code:");
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	private void notifyAppFailed() {
		if (imageListener != null)
			imageListener.onGetPictureFail(picUrl);
	}

	private void notifyAppSuccessed(Bitmap image) {
		if (imageListener != null)
			imageListener.onGetPictureSuccessed(picUrl, image);
	}

	public void run() {
		byte[] data = null;
		Bitmap image = null;
		long y = System.currentTimeMillis();
		if (picCache.isExistImageInDisk(picUrl, picType) == false) {
			retryCount = 1;
			// With failedRetryCount 1, as RemotePictureManager passes, there is exactly one
			// attempt; with 2, attempts run at retryCount 1 and 2 before giving up with data still
			// null.
			while (retryCount <= failedRetryCount) {
				try {
					if (retryCount > 1){
					}
					data = getPicture(picUrl);
					break;
				} catch (IOException e) {
					retryCount++;
					continue;
				}
			}
			if (data != null) {
				image = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (image != null) {
					// The listener is told before the write, and a write failure is ignored; the
					// downloaded image is not added to the memory pool here, only on a later disk
					// hit.
					notifyAppSuccessed(image);
					UtilsLog.e(picCache.TAG, "Notify image successed." + picUrl);
					try {
						picCache.writeImageToDisk(picUrl, picType, data);
					} catch (Exception e) {
					}
				} else
					notifyAppFailed();
			} else {
				notifyAppFailed();
			}
		} else {
			image = null;
			try {
				// A disk read or decode failure leaves image null, and then no callback is made.
				image = picCache.getImageFromDisk(picUrl, picType);
			} catch (Exception e) {
			}
			if (image != null) {
				notifyAppSuccessed(image);
				picCache.writeImageToPool(picUrl, picType, image);
			}
		}		
		long x = System.currentTimeMillis();
		UtilsLog.e("time---------", "PictureRequest time = " + (x-y) + "");
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof PictureRequest) {
			PictureRequest pr = (PictureRequest) o;
			if (pr.picType == this.picType && pr.picUrl.equals(this.picUrl))
				return true;

		}
		return false;
	}

	public String toString() {
		return picUrl + "/" + picType;
	}
}
