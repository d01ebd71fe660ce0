/*
 * Links PictureCache to observers of this Observable. getPicture passes this object to the shared
 * PictureCache as listener, with type 1. Each success or failure callback is then wrapped in a
 * Request carrying the URL, a success flag and any bitmap, and broadcast to every registered
 * Observer. getPic and getHttpPic hand their URL straight to other cache methods. When a callback
 * comes from PictureRequest.run, observers are notified on that background thread.
 */
package solrinor.app.xft.fenbao;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Observable;

import solrinor.app.xft.cache.PictureCache;
import solrinor.app.xft.cache.PictureRequest;

public class RemotePictureManager extends Observable implements
		PictureRequest.ILoadImageListener {

	private Context mContext;
	private PictureCache picCache;

	@Override
	public void onGetPictureSuccessed(String url, Bitmap image) {
		Request req = new Request(url);
		req.success = true;
		req.image = image;
		notifyObservers(req);
	}

	@Override
	public void onGetPictureFail(String url) {
		Request req = new Request(url);
		req.success = false;
		notifyObservers(req);
	}

	/** Observable */
	public static class Request {
		public Request(String url) {
			this.url = url;
		}

		public boolean success = true;
		public String url;
		public Bitmap image = null;
		/**
		 * Requests compare by url only, so a success and a failure for the same URL are equal. The
		 * argument must be a Request, and url must be non-null.
		 */
		public boolean equals(Object o) {
			Request request = (Request) o;
			return url.equals(request.url);
		}

		public int hashCode() {
			return url.hashCode();
		}
	}

	public RemotePictureManager(Context context) {
		mContext = context;
		picCache = PictureCache.getInstance(mContext);

	}

	public PictureCache getPicCache() {
		return picCache;
	}

	/**
	 * 下载图片,在<b>UI线程</b>中执行.
	 */
	public Bitmap getPicture(String url) {
		return picCache.getPicture(this, 1, url);
	}

	/**
	 * 下载并保存图片 无sdcard时只将图片保存在内存中
	 */

	public Bitmap getPic(String remoteUrl) {
		return picCache.getBitmap(remoteUrl);
	}

	/**
	 * 从网络获取图片
	 */
	public Bitmap getHttpPic(String url) {
		return picCache.getHttpBitmap(url);
	}

	/**
	 * java.util.Observable delivers nothing unless setChanged() is called first, so each callback
	 * would otherwise reach no observer.
	 */
	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}

}
