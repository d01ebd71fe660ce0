/*
 * Two-level image cache for picture URLs, with an in-memory pool per picture type plus one
 * directory on external storage, and downloads run on a bounded set of worker threads. A lookup
 * that misses memory returns null and drops a PictureRequest into buffPool. A background loop
 * started by the constructor moves one pending request per pass into requestQueue, and starts the
 * newest queued one when fewer workers are alive than the network allows. Each worker reads the
 * file from disk or downloads it, then calls back into writeImageToDisk or writeImageToPool and
 * the listener. requestQueue and threadGroup are touched only by the loop thread.
 */
package solrinor.app.xfb.manager.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;

public class PictureCache implements Runnable {
	protected static String TAG = "PicCache";
	
	private static final int SMALL_SIZE = 128;
	private static final int MIDDLE_SIZE = 300;
	/**
	 * 磁盘剩余空间不大于该值时，写入新图片前先清理旧的缓存文件
	 */
	private static final int MIN_FREE_SPACE = 10 * 1024 * 1024;
	/**
	 * WIFI网络下执行请求的线程数量
	 */
	private static final int MAX_THREAD_NUM_FOR_WIFI = 4;
	/**
	 * 移动网络下执行请求的线程数量
	 */
	private static final int MAX_THREAD_NUM_FOR_MOBILE = 2;
	/**
	 * 请求队列里请求次数最大值
	 */
	private static final int MAX_REQUEST_NUM = 30;
	/**
	 * 请求队列里请求次数到达最大值时，一次性删除的请求次数
	 */
	private static final int REMOVE_REQEUST_NUM = 10;
	/**
	 * 线程请求池
	 */
	private ArrayList<PictureRequest> threadGroup;
	/**
	 * 请求缓存池
	 */
	private ArrayList<PictureRequest> requestQueue;
	/** 网络状态管理器 */
	private ConnectivityManager connMgr;
	/**
	 * 缓存池，根据图片类型分类
	 */
	private Hashtable<Integer, ImagePool> imagePools;
	/**
	 * 控制循环主线程退出 。备用
	 */
	private boolean conti = true;

	/**
	 * Hand-off list between callers of getPicture and the loop thread; every access synchronizes
	 * on it.
	 */
	private ArrayList<PictureRequest> buffPool;// 线程缓存池
	private File picRootFile;
	
	/**
	 * 删除所有缓存图片对象
	 */
	public void deleteAll() {
		// Every pass lists the same root directory, so files of all types are deleted under each
		// pool's lock in turn; only plain files are removed, and subdirectories stay.
		Enumeration<Integer> enume = imagePools.keys();
		while (enume.hasMoreElements()) {
			int picSize = enume.nextElement();
			// writeImageToDisk writes files of all types directly into the root directory, which
			// is kept so that later writes still succeed.
			ImagePool imgPool = imagePools.get(picSize);
			synchronized (imgPool.diskLock) {
				File storagePath = new File(getRootPath());
				File[] fileList = storagePath.listFiles();
				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isFile())
							fileList[i].delete();
					}
				}
			}
		}
	}

	/**
	 * 将 请求对象添加 到 请求队列中
	 * 
	 * @param request
	 */
	private void addRequestToQueue(PictureRequest request) {
		long x = System.currentTimeMillis();
		// Removing an equal request first (same type and URL, per PictureRequest.equals) moves a
		// repeated request to the tail, which executeRequest starts next.
		requestQueue.remove(request);
		// When the queue is full, the ten oldest requests at the head are discarded; e.g. 30
		// queued leaves 20, and this one is then added as the 21st.
		if (requestQueue.size() + 1 > MAX_REQUEST_NUM) {
			int i = 0;
			while (!requestQueue.isEmpty() && i < REMOVE_REQEUST_NUM) {
				requestQueue.remove(0);
				i++;
			}
		}
		// Skipped when an equal request is already running or the image already sits in that
		// type's memory pool.
		if (!threadGroup.contains(request) && !imagePools.get(request.picType).containsKey(getPicUrlhashCode(request.picUrl)))
			requestQueue.add(request);
		long y = System.currentTimeMillis();
	}

	/**
	 * 获取当前连接的网络类型
	 * 
	 * @return WIFI ? MOBILE
	 */
	public int getActiveNetworkType() {
		if (connMgr != null) {
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				return activeNetInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * 检查当前网络是否可用
	 */
	protected boolean isNetworkAvailable() {
		if (connMgr != null) {
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				return activeNetInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 如果当前连接是wifi则返回wifi对应的最大线程数， 否则根据 MAX_THREAD_NUM_FOR_MOBILE
	 * 返回移动网络对应的线程 数
	 * 
	 * @return
	 */
	private int getThreadNum() {
		// Wi-Fi allows 4 concurrent downloads; any other type, including -1 for no active network,
		// allows 2.
		int currNet = getActiveNetworkType();
		boolean isWifi = (currNet == ConnectivityManager.TYPE_WIFI);
		return isWifi ? MAX_THREAD_NUM_FOR_WIFI : MAX_THREAD_NUM_FOR_MOBILE;
	}

	/**
	 * 为每个请求开启一个线程
	 */
	private void executeRequest() {
		long x = System.currentTimeMillis();
		PictureRequest rqst;
		// Finished workers are pruned first; i-- keeps the index on the element that slid into the
		// removed slot.
		for (int i = 0; i < threadGroup.size(); i++) {
			rqst = threadGroup.get(i);
			if (!rqst.isAlive()) {
				threadGroup.remove(rqst);
				i--;
			}
		}
		if (!requestQueue.isEmpty()) {
			if (threadGroup.size() < getThreadNum()) {
				PictureRequest request = null;
				try {
					// The last queued request is started, so newer requests run before older ones;
					// the finally removes it from the queue even if start throws.
					request = requestQueue.get(requestQueue.size() - 1);
					threadGroup.add(request);
					request.start();
				} finally {
					if (request != null) {
						requestQueue.remove(request);
					}
				}
			}
		}
		long y = System.currentTimeMillis();
	}

	/** 从缓存池中取出 第一个元素对象 */
	private PictureRequest popRequest() {
		long x = System.currentTimeMillis();
		PictureRequest request = null;
		synchronized (buffPool) {
			try {
				if (!buffPool.isEmpty()) {
					request = (PictureRequest) buffPool.get(0);
				}
			} finally {
				if (request != null) {
					buffPool.remove(request);
				}
			}
		}
		long y = System.currentTimeMillis();
		return request;
	}

	/**
	 * 图片缓存主线程
	 */
	public void run() {
		// Each pass moves at most one request from buffPool and starts at most one worker, then
		// sleeps 100 ms, so a burst of N requests needs at least N passes to enter the queue.
		while (conti) {
			/** 若缓存池中存在对象 就开启一个请求线程... */
			PictureRequest re = popRequest();
			if (re != null) {
				addRequestToQueue(re);
			}
			executeRequest();
			try {
				Thread.sleep(100);
			} catch (InterruptedException err) {
			}
		}
	}

	/**
	 * 先从内存缓存中查找是否有相应的picUrl， 存在则取出返回，否则返回空
	 * 
	 * @param picUrl
	 *            图片链接url
	 * @param picType
	 *            图片规格：小，中，大
	 * @return 内存缓存中的Bitmap对象，没有则返回null
	 */
	public Bitmap getPicture(String picUrl, int picType) {
		// Memory-only lookup: a hit refreshes lastAccessTime, which delays its eviction in
		// writeImageToPool. An unknown type throws, and that and any other exception are caught so
		// the caller just gets null.
		try {
			long y = System.currentTimeMillis();
			UtilsLog.e("url", picUrl);
			ImagePool imgPool = imagePools.get(picType);
			if (imgPool == null)
				throw new IllegalArgumentException("picType " + picType + " pool undefined.");
			synchronized (imgPool) {
				String hashValue = getPicUrlhashCode(picUrl);
				LiveImage img = imgPool.get(hashValue);
				if (img != null) {
					img.lastAccessTime = System.currentTimeMillis();
					return img.image;
				}
			}
			long x = System.currentTimeMillis();
			UtilsLog.e("time---------", "getPicture() time = " + (x-y) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取图片,如果内存缓存中有，则直接返回；如果没有则返回null，并把请求放入缓存池，由后台线程加载后回调listener
	 * 
	 * @param listener
	 *            图片回调
	 * @param failedRetryCount
	 *            失败重试次数
	 * @param picUrl
	 *            图片链接url
	 * @return 内存缓存中的Bitmap对象，没有则返回null
	 */
	public Bitmap getPicture(PictureRequest.ILoadImageListener listener, int failedRetryCount, String picUrl) {
		try {
			long x = System.currentTimeMillis();
			if (picUrl == null || "".equals(picUrl.trim()))
				return null;
			// Always type 3, whose pool holds 10 images in memory and 20 files on disk; a miss
			// returns null and the bitmap later arrives through the listener.
			int picType = 3;
			ImagePool imgPool = imagePools.get(picType);
			if (imgPool == null)
				throw new IllegalArgumentException("picType " + picType + " pool undefined.");
			synchronized (imgPool) {
				String hashValue = getPicUrlhashCode(picUrl);
				LiveImage img = imgPool.get(hashValue);
				if (img != null) {
					img.lastAccessTime = System.currentTimeMillis();
					return img.image;
				}
			}
			// Each miss queues a new request, and addRequestToQueue collapses duplicates later.
			synchronized (buffPool) {
				PictureRequest req = new PictureRequest(this);
				req.picType = picType;
				req.picUrl = picUrl;
				req.imageListener = listener;
				req.failedRetryCount = failedRetryCount;
				buffPool.add(req);
			}
			long y = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPicUrlhashCode(String picUrl) {
		// The key is the decimal form of String.hashCode, which may be negative, e.g. "-1234"; it
		// names both the memory-pool entry and the disk file.
		String hashValue = "" + picUrl.hashCode();
		return hashValue;
	}

	/**
	 * 判断缓存磁盘是否存在该图片picUrl
	 * @param picUrl 图片URL
	 * @param picType 图片规格
	 * @return
	 */
	protected boolean isExistImageInDisk(String picUrl, int picType){
		ImagePool imgPool = imagePools.get(picType);
		// picType only selects which diskLock to hold; the file path depends on the URL alone.
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			return file.exists();
		}
	}
	/**
	 * 从磁盘缓存中读取相应picUrl的图片，不存在则抛出IOException
	 * 
	 * @param picUrl
	 *            图片链接url
	 * @param picType
	 *            图片规格：小，中，大
	 * @return 解码得到的Bitmap对象
	 * @throws IOException
	 */
	public Bitmap getImageFromDisk(String picUrl, int picType) throws IOException {
		BufferedInputStream bis = null;
		byte[] data;
		Bitmap img;
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			if (!file.exists())
				throw new IOException("File " + picUrl + " at " + file.getPath() + " does not exist.");
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				// The whole file is read into one array sized from its length before decoding;
				// decodeByteArray yields null for data it cannot decode.
				data = new byte[(int) file.length()];
				bis.read(data);
				img = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Touching the modification time marks the file as recently used, so the
				// oldest-first eviction in writeImageToDisk spares it.
				file.setLastModified(System.currentTimeMillis());
			} finally {
				if (bis != null)
					bis.close();
			}
			return img;
		}
	}

	protected final String getRootPath() {
		return "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfbang/res/cache/pic_cache";
	}

	/**
	 * 将下载到的图片写入到磁盘中，提供PictureRequest调用
	 * 
	 * @param picUrl
	 *            图片链接url
	 * @param picType
	 *            图片规格：小，中，大
	 * @param imgData
	 *            图片的byte流数据
	 */
	public void writeImageToDisk(String picUrl, int picType, byte[] imgData) throws IOException {
		File currFile, file;
		BufferedOutputStream bos = null;
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool.diskLock) {
			file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			if (!file.exists()) {
				File[] fileList = picRootFile.listFiles();
				if (fileList != null) {
					long freeSpace = Utils.getFreeSpace(picRootFile.getPath());
					// Eviction runs when the shared directory already holds at least maxNumInDisk
					// files of any type, or free space is at most 10 MB; e.g. for type 3 with 20
					// files present, the 10 oldest are deleted before this write. If the file
					// already exists, nothing is written.
					if (fileList.length - imgPool.maxNumInDisk >= 0 || freeSpace <= MIN_FREE_SPACE) {
						int j;
						// Insertion sort by lastModified, oldest first, so the following loop
						// deletes the least recently written or read files.
						for (int i = 0; i < fileList.length; i++) {
							currFile = fileList[i];
							j = i;
							while (j > 0 && fileList[j - 1].lastModified() > currFile.lastModified()) {
								fileList[j] = fileList[j - 1];
								j--;
								fileList[j] = currFile;
							}
						}
						for (int i = 0; i < imgPool.delNumInDisk && i < fileList.length; i++) {
							fileList[i].delete();
						}
					}
				}
				try {
					file.createNewFile();
					try {
						bos = new BufferedOutputStream(new FileOutputStream(file));
						bos.write(imgData);
					} finally {
						if (bos != null)
							bos.close();
					}
				} catch (Exception e) {
					// On any failure the partial file is deleted so isExistImageInDisk will not
					// find a broken image, and the error is rethrown as a bare IOException.
					file.delete();
					throw new IOException();
				}
			}
		}
	}

	/**
	 * 添加picTyp、picUrl、image到内存缓存中， 提供PictureRequest调用
	 * 
	 * @param picUrl
	 *            图片链接url
	 * @param picType
	 *            图片规格：小，中，大
	 * @param image
	 *            图片对象
	 */
	public void writeImageToPool(String picUrl, int picType, Bitmap image) {
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool) {
			// When adding would exceed maxNumInPool, entries are insertion-sorted by
			// lastAccessTime, oldest first, and the delNumInPool oldest are removed; e.g. type 3
			// at 10 entries drops 5, leaving 6 after the put.
			if (imgPool.size() + 1 > imgPool.maxNumInPool) {
				ArrayList<String> sortedUrls = new ArrayList<String>(imgPool.size());
				String url;
				LiveImage img;
				Enumeration<String> urls = imgPool.keys();
				while (urls.hasMoreElements()) {
					url = urls.nextElement();
					img = imgPool.get(url);
					if (sortedUrls.isEmpty()) {
						sortedUrls.add(url);
					} else {
						for (int i = 0; i < sortedUrls.size(); i++) {
							String sortedUrl = sortedUrls.get(i);
							LiveImage sortedImg = imgPool.get(sortedUrl);
							// An entry older than a sorted one goes before it; one not older than
							// any goes at the end, so ties keep enumeration order.
							if (img.lastAccessTime < sortedImg.lastAccessTime) {
								sortedUrls.add(i, url);
								break;
							} else if (i == sortedUrls.size() - 1) {
								sortedUrls.add(url);
								break;
							}
						}
					}
				}
				for (int i = 0; i < imgPool.delNumInPool && i < sortedUrls.size(); i++) {
					imgPool.remove(sortedUrls.get(i));
				}
			}
			LiveImage img = new LiveImage(image);
			img.lastAccessTime = System.currentTimeMillis();
			imgPool.put(getPicUrlhashCode(picUrl), img);
		}
	}

	private static PictureCache instance;

	/**
	 * Lazily creates one shared cache; the first caller's Context supplies the connectivity
	 * service, and later Contexts are ignored.
	 */
	public static synchronized PictureCache getInstance(Context context) {
		if (instance == null)
			instance = new PictureCache(context);
		return instance;
	}

	private PictureCache(Context context) {
		connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		imagePools = new Hashtable<Integer, ImagePool>();
		// Arguments are maxNumInPool, delNumInPool, maxNumInDisk, delNumInDisk; e.g. type 1 keeps
		// 50 in memory, evicting 30, and 100 on disk, evicting 60.
		imagePools.put(1, new ImagePool(50, 30, 100, 60));
		imagePools.put(2, new ImagePool(25, 20, 50, 40));
		imagePools.put(3, new ImagePool(10, 5, 20, 10));
		buffPool = new ArrayList<PictureRequest>(100);
		requestQueue = new ArrayList<PictureRequest>(MAX_REQUEST_NUM);
		threadGroup = new ArrayList<PictureRequest>(10);
		picRootFile = new File(getRootPath());
		picRootFile.mkdirs();
		// Starts the run loop, which lasts while conti stays true; this class never clears conti,
		// so the loop lives as long as the process.
		new Thread(this).start();
	}

	/**
	 * Map from URL hash key to LiveImage with per-type limits; the map itself is the lock for
	 * memory access, and diskLock guards file access for this type.
	 */
	protected class ImagePool extends Hashtable<String, LiveImage> {
		private static final long serialVersionUID = 1L;
		/**
		 * 缓存中图片最大个数(缓存容量)
		 */
		int maxNumInPool;
		/**
		 * 缓存中图片最大个数(磁盘容量)
		 */
		int maxNumInDisk;
		/**
		 * 缓存满时，删除的图片个数(缓存容量)
		 */
		int delNumInPool;
		/**
		 * 缓存满时，删除的图片个数(磁盘容量)
		 */
		int delNumInDisk;
		/**
		 * 用户操作同步缓存磁盘的锁
		 */
		Object diskLock = new Object();
		/**
		 * 创建缓存容器子池对象
		 * @param maxNumInPool 缓存中图片最大个数(缓存容量)
		 * @param delNumInPool 缓存满时，删除的图片个数(缓存容量)
		 * @param maxNumInDisk 缓存中图片最大个数(磁盘容量)
		 * @param delNumInDisk 缓存满时，删除的图片个数(磁盘容量)
		 */
		ImagePool(int maxNumInPool, int delNumInPool, int maxNumInDisk, int delNumInDisk){
			this.maxNumInPool = maxNumInPool;
			this.maxNumInDisk = maxNumInDisk;
			this.delNumInPool = delNumInPool;
			this.delNumInDisk = delNumInDisk;
		}
	}

	protected class LiveImage {
		Bitmap image = null;
		long lastAccessTime = 0;

		LiveImage(Bitmap image){
			this.image = image;
		}
	}
}
