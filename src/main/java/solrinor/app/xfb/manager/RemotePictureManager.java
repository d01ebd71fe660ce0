/*
 * Connects PictureCache to Observable listeners. getPicture returns a cached bitmap at once or
 * queues a download with this object as the listener. Each load result is then wrapped in a
 * Request and broadcast to the registered observers. The callbacks run on the download request's
 * own thread, so observers receive them off the caller's thread.
 */
package solrinor.app.xfb.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Observable;

import solrinor.app.xfb.manager.cache.PictureCache;
import solrinor.app.xfb.manager.cache.PictureRequest;

public class RemotePictureManager extends Observable implements PictureRequest.ILoadImageListener {
	private PictureCache picCache;
	private Context mContext;
	public static class Request {
		public String url;
		public boolean success = true;
		public Bitmap image = null;
		public Request(String url){
			this.url = url;
		}
		public boolean equals(Object o){
			Request request = (Request) o;
			return  url.equals(request.url);
		}
		public int hashCode(){
			return url.hashCode();
		}
	}
	@Override
	public void onGetPictureSuccessed(String picUrl, Bitmap image) {
		Request req = new Request(picUrl);
		req.success = true;
		req.image = image;
		notifyObservers(req);
	}
	
	@Override
	public void onGetPictureFail(String picUrl) {
		Request req = new Request(picUrl);
		req.success = false;
		notifyObservers(req);
	} 
	
	public RemotePictureManager(Context context) {
		mContext = context;
		picCache = PictureCache.getInstance(mContext);
	}
	
	public PictureCache getPicCache() {
		return picCache;
	}
	/**
	 * 获取相应Url所对应的图片
	 * 1.请求url对应的图片
	 * 2.如果不存在，自动从网络下载并缓存到本地
	 * 3.当图片从网络获取成功之后，回调至this.onGetPictureSuccessed
	 * @param url 要获取图片的url
	 * @return 如果本地有，则直接返回
	 */
	public Bitmap getPicture(String url) {
		// 失败重试次数为1
		return  picCache.getPicture(this, 1, url);
	}
	
	@Override
	public void notifyObservers(Object data) {
		// Observable only delivers when its changed flag is set, so setting it here makes every
		// call broadcast; the base call clears the flag again.
		this.setChanged();
		super.notifyObservers(data);
	}
}
