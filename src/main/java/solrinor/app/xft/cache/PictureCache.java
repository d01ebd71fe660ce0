/*
 * Caches downloaded pictures in three size classes. Each class has its own in-memory pool of soft
 * references and its own eviction limits for memory and for disk files. A getPicture call either
 * returns a pooled bitmap at once or parks a PictureRequest in buffPool and returns null. A single
 * worker thread, started by the constructor, moves those requests every 100 ms into a bounded
 * waiting queue and runs up to four of them at a time on Wi-Fi, two otherwise. Disk files are
 * named by the URL's hash and are pruned oldest-modified first when a write finds too many files
 * or too little free space.
 */
package solrinor.app.xft.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.solvivo.agent.AgentApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xft.net.ImageGetFromHttp;
import solrinor.app.xft.utils.LoaderImageExpandUtil;
import solrinor.app.xft.utils.UtilsLog;

public class PictureCache implements Runnable {
	protected static String TAG = "PicCache";
	/** 图片的大小分类标准 */
	private static final int SMALL_SIZE = 128;
	private static final int MIDDLE_SIZE = 300;
	/**
	 * When a request would push the waiting queue past 30 entries, the 10 oldest at its front are
	 * dropped first.
	 */
	private final static int MAX_REQUEST_NUM = 30;
	private final static int REMOVE_REQEUST_NUM = 10;
	/**
	 * Chosen by getThreadNum; any state other than Wi-Fi, including no active network, gets the
	 * mobile limit.
	 */
	private final static int MAX_THREAD_NUM_FOR_MOBILE = 2;
	private final static int MAX_THREAD_NUM_FOR_WIFI = 4;// WiFi与移动网络下的最大请求线程数
	/**
	 * requestQueue and threadGroup are touched only from the worker loop in run, so they carry no
	 * lock, while buffPool is shared with caller threads.
	 */
	private ArrayList<PictureRequest> threadGroup;// 正在执行的Http请求线程
	private ArrayList<PictureRequest> requestQueue;// 等待执行的请求队列
	/**
	 * Hand-off list between caller threads, which append in getPicture, and the worker, which
	 * takes from the front in popRequest; every access locks on the list itself.
	 */
	private ArrayList<PictureRequest> buffPool;
	private Hashtable<Integer, ImagePool> imagePools;// 三个图片池
	private ConnectivityManager connMgr;
	private boolean conti = true;
	private static final int MIN_FREE_SPACE = 10 * 1024 * 1024;// 10M作为安全空间来存储数据
	private static PictureCache instance;
	
	/**
	 * Used only by getBitmap and getHttpBitmap; the pools are not consulted on that path.
	 */
	private ImageMemoryCache memoryCache;  
	private ImageFileCache fileCache;  

	/**
	 * A bitmap plus the time of its last pool write or hit; writeImageToPool orders entries by
	 * lastAccessTime to choose which to evict.
	 */
	protected class LiveImage {
		long lastAccessTime = 0;
		Bitmap image = null;

		LiveImage(Bitmap img) {
			image = img;
		}
	}

	/**
	 * Maps the URL hash string to a soft reference, so the garbage collector may clear a bitmap
	 * while its key stays; lookups treat a present key with a null referent as a miss. diskLock
	 * serializes file access for this picture type only.
	 */
	protected class ImagePool extends Hashtable<String, SoftReference<LiveImage>> {
		private static final long serialVersionUID = 1L;
		Object diskLock = new Object();
		int maxNumInPool;
		int maxNumInDisk;
		int delNumInPool;
		int delNumInDisk;

		ImagePool(int maxNumInPool, int delNumInPool, int maxNumInDisk,
				int delNumInDisk) {// 每个图片池可存放图片信息
			this.maxNumInPool = maxNumInPool;
			this.maxNumInDisk = maxNumInDisk;
			this.delNumInPool = delNumInPool;
			this.delNumInDisk = delNumInDisk;
		}
	}

	private File picRootFile;

	private PictureCache(Context context) {
		connMgr = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
		
		// 图片类型 1: 小图, 2: 中图, 3: 大图
		imagePools = new Hashtable<Integer, PictureCache.ImagePool>();
		// Arguments are (maxNumInPool, delNumInPool, maxNumInDisk, delNumInDisk): small pictures
		// keep up to 50 in memory, dropping 30 when full, and trigger disk pruning at 100 files,
		// deleting 60.
		imagePools.put(1, new ImagePool(50, 30, 100, 60));
		imagePools.put(2, new ImagePool(25, 20, 50, 40));
		imagePools.put(3, new ImagePool(10, 5, 20, 10));
		buffPool = new ArrayList<PictureRequest>(100);
		requestQueue = new ArrayList<PictureRequest>(MAX_REQUEST_NUM);
		threadGroup = new ArrayList<PictureRequest>(10);

		// Creates the directory that writeImageToDisk lists for pruning; getRootPath(false) falls
		// back to the app cache directory when external storage is not mounted.
		picRootFile = new File(getRootPath(false));
		picRootFile.mkdirs();

		// Started last so the worker begins only after all queues and pools exist; getInstance
		// being synchronized keeps this to one instance and one worker thread.
		new Thread(this).start();
	}

	/**
	 * Reads from the root given by getRootPath(), decodes with default options, and touches the
	 * file's modified time so disk pruning treats it as recently used. A missing file throws
	 * IOException; an unknown picType throws NullPointerException at the lock.
	 */
	public Bitmap getImageFromDisk(String picUrl, int picType)
			throws IOException {
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			FileInputStream fis;
			BufferedInputStream bis = null;
			if (!file.exists()) {
				throw new IOException("File " + picUrl + " at " + file.getPath()
						+ " does not exist.");
			}
			try {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				// The whole file is read into one array sized from its length before decoding.
				byte[] data = new byte[(int) file.length()];
				bis.read(data);
				Bitmap img = BitmapFactory
						.decodeByteArray(data, 0, data.length);
				file.setLastModified(System.currentTimeMillis());
				return img;
			} finally {
				if (bis != null) {
					bis.close();
				}
			}
		}
	}

	/**
	 * Always under the external storage directory, without the mounted check that
	 * getRootPath(boolean) makes.
	 */
	protected final String getRootPath() {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinfangtong/res/cache/pic_cache";
		return filePath;
	}

	/**
	 * Writes only when no file for the URL hash exists yet; an existing file is left as it is.
	 */
	public void writeImageToDisk(String picUrl, int picType, byte[] imgData)
			throws IOException {
			ImagePool imgPool = imagePools.get(picType);
			synchronized (imgPool.diskLock) {
				File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
				BufferedOutputStream bos = null;
				if (!file.exists()) {
					File[] fileList = picRootFile.listFiles();
					if (fileList != null) {
						long freeSpace = Utils.getFreeSpace(picRootFile.getPath());// 所在硬盘的剩余空间达到某一阀值，执行回收操作
						// The count covers every file in the root, whatever its type, but is
						// compared with this type's maxNumInDisk; e.g. a type 3 write with 20 or
						// more files present, or 10 MB or less free, triggers pruning.
						if (fileList.length - imgPool.maxNumInDisk >= 0
								|| freeSpace <= MIN_FREE_SPACE) {// 回收文件
							for (int i = 0; i < fileList.length; i++) {// 采用插入排序法，从小到大排列
								File currFile = fileList[i];
								int j = i;
								while (j > 0
										&& fileList[j - 1].lastModified() > currFile
												.lastModified()) {
									fileList[j] = fileList[j - 1];
									fileList[--j] = currFile;
								}
							}
							// After the ascending sort these are the least recently read or
							// written files: up to delNumInDisk of them, e.g. 10 for type 3, fewer
							// if the directory holds fewer.
							for (int i = 0; i < imgPool.delNumInDisk
									&& i < fileList.length; i++) {
								fileList[i].delete();
							}
						}
					}
					try {
						file.createNewFile();
						try {
							FileOutputStream fos = new FileOutputStream(file);
							bos = new BufferedOutputStream(fos);
							bos.write(imgData);
						} finally {
							if (bos != null) {
								bos.close();
							}
						}
					} catch (Exception e) {
						// A failed create or write removes the partial file so a later call does
						// not see it as present and skip the write; the cause is replaced by a
						// bare IOException.
						file.delete();
						throw new IOException();
					}
				}
			}
	}

	public void deleteAll() {
		// writeImageToDisk writes files of all types straight into the root, so their files are
		// deleted there; the root is kept so that later writes still succeed.
		File storagePath = new File(getRootPath(false));
		File[] fileList = storagePath.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile())
					fileList[i].delete();
			}
		}
	}

	/**
	 * Unlike deleteAll, also passes directories to File.delete, then empties the app's cache file
	 * directory and asks LoaderImageExpandUtil to clear its disc cache.
	 */
	public void deleteAllCache() {
		File storagePath = new File(getRootPath(false));
		File[] fileList = storagePath.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				fileList[i].delete();
			}
		}
		clearCacheFolder(AgentApp.getSelf().getCacheFileDir());
		LoaderImageExpandUtil.clearDiscCache();
	}

	/**
	 * Deletes only the direct children of the directory, logging each path; any exception stops
	 * the loop and is printed, not rethrown.
	 */
	private void clearCacheFolder(String cacheFileDir) {
		File dir = new File(cacheFileDir);
		if (dir != null && dir.isDirectory()) {
			try {
				File[] children = dir.listFiles();
				for (File child : children) {
					UtilsLog.e("dir", child.getAbsolutePath());
					child.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An equal request, by PictureRequest's equality, is removed first so a repeat moves to the
	 * back, which executeRequest serves next. It is re-added only if it is not running and its
	 * picture is not already pooled.
	 */
	private void addRequestToQueue(PictureRequest request) {
		long x = System.currentTimeMillis();
		requestQueue.remove(request);
		// With 30 queued, a new request drops the 10 oldest, leaving 20 before it is added.
		if (requestQueue.size() + 1 > MAX_REQUEST_NUM) {
			for (int i = 0; !requestQueue.isEmpty() && i < REMOVE_REQEUST_NUM; i++) {
				requestQueue.remove(0);
			}
		}
		if (!threadGroup.contains(request)
				&& !imagePools.get(request.picType).containsKey(getPicUrlhashCode(request.picUrl))) {
			requestQueue.add(request);
		}
		long y = System.currentTimeMillis();
	}

	/**
	 * Returns a ConnectivityManager TYPE_ constant, or -1 when there is no manager or no active
	 * network.
	 */
	public int getActiveNetworkType() {
		if (connMgr != null) {
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null) {
				return info.getType();
			}
		}
		return -1;
	}

	protected boolean isNetworkAvailable() {
		if (connMgr != null) {
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	private int getThreadNum() {
		if (getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
			return MAX_THREAD_NUM_FOR_WIFI;
		} else {
			return MAX_THREAD_NUM_FOR_MOBILE;
		}
	}

	/**
	 * Each tick first forgets requests whose threads have ended, then starts at most one request,
	 * the newest in the queue, if fewer than getThreadNum are running.
	 */
	private void executeRequest() {
		long aa = System.currentTimeMillis();
		for (int i = 0; i < threadGroup.size(); i++) {
			PictureRequest rqst = threadGroup.get(i);
			if (!rqst.isAlive()) {
				threadGroup.remove(rqst);
				// Steps back because remove shifted the next element into index i.
				i--;
			}
		}
		if (!requestQueue.isEmpty() && threadGroup.size() < getThreadNum()) {// 当请求队列不为空并且正等待图片的线程组没满时，执行请求
			PictureRequest request = null;
			try {
				request = requestQueue.get(requestQueue.size() - 1);
				threadGroup.add(request);
				request.start();
			} finally {
				// Runs even if start throws, so the same request is not picked again on the next
				// tick.
				if (request != null) {
					requestQueue.remove(request);
				}
			}
		}
		long bb = System.currentTimeMillis();
	}

	/**
	 * Takes the oldest buffered request, or null when none; the lock matches the one getPicture
	 * holds while appending.
	 */
	private PictureRequest popRequest() {
		long aa = System.currentTimeMillis();
		PictureRequest request = null;
		synchronized (buffPool) {
			try {
				if (!buffPool.isEmpty()) {
					request = buffPool.get(0);
				}
			} finally {
				if (request != null) {
					buffPool.remove(request);
				}
			}
		}
		long bb = System.currentTimeMillis();
		return request;
	}

	@Override
	public void run() {
		// Each 100 ms cycle moves at most one request into the queue and starts at most one
		// download, so a burst of misses drains at about ten per second; interrupts are ignored.
		while (conti) {
			PictureRequest request = popRequest();
			if (request != null) {
				addRequestToQueue(request);
			}
			executeRequest();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {

			}
		}
	}

	// 从内存图片池中获取图片
	public Bitmap getPicture(final String url, int picType) {
		// Looks up only the given pool and queues nothing on a miss. An undefined picType throws
		// inside the try, so it is printed and null is returned as for a miss.
		try {
			long y = System.currentTimeMillis();
			UtilsLog.e("url", url);
			ImagePool imgPool = imagePools.get(picType);
			if (imgPool == null) {
				throw new IllegalArgumentException("picType " + picType
						+ " pool undefined.");
			}
			synchronized (imgPool) {
				String temp = getPicUrlhashCode(url);
				if (imgPool.containsKey(temp)) {
					SoftReference<LiveImage> simg = imgPool
							.get(temp);
					LiveImage img = simg.get();
					// A present key whose soft reference was cleared falls through as a miss.
					if (img != null) {
						img.lastAccessTime = System.currentTimeMillis();
						UtilsLog.e("0614_pp", "==img != null==");
						return img.image;
					}
				}
			}
			long x = System.currentTimeMillis();

			long time = x - y;
			UtilsLog.e("time---------", "getPicture() time = " + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 先从内存缓存获取图片，没有再从文件缓存获取
	public Bitmap getBitmap(String url) {
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			result = fileCache.getImage(url);
			if (result != null) {
				// Copies a file-cache hit into memory so the next call for this URL is served by
				// ImageMemoryCache.
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}

	// 从网络下载图片并写入文件缓存和内存缓存
	public Bitmap getHttpBitmap(final String url) {
		// Only a non-null download is stored, first in the file cache, then in memory.
		Bitmap result = ImageGetFromHttp.downloadBitmap(url);
		if (result != null) {
			fileCache.saveBitmap(result, url);
			memoryCache.addBitmapToCache(url, result);
		}
		return result;
	}

	// 从图片池获取图片，未命中时加入请求缓冲池
	public Bitmap getPicture(final PictureRequest.ILoadImageListener loadImageListener,
			int retryCount, final String url) {
		try {
			long a = System.currentTimeMillis();
			// Null, empty or blank URLs return null without queuing a request.
			if (url == null || "".equals(url.trim())) {
				return null;
			}
			// Size class comes from the last path segment: drop the extension, keep the text
			// before the first underscore, split on "x", parse the first part. E.g. "120x90_1.jpg"
			// gives 120, type 1; 200 gives type 2; 640, a name without "x" or a non-number stays
			// type 3.
			int type = 3;
			String temp = url.substring(url.lastIndexOf("/") + 1);
			if (temp.contains(".")) {
				temp = temp.substring(0, temp.lastIndexOf("."));
			}
			if (temp.contains("_")) {
				temp = temp.split("_")[0];
			}
			String[] sizes = temp.split("x");
			try {
				if (sizes.length > 1) {
					int size = Integer.parseInt(sizes[0]);
					if (SMALL_SIZE >= size) {
						type = 1;
					} else if (SMALL_SIZE < size && size <= MIDDLE_SIZE) {
						type = 2;
					}
				}
			} catch (Exception e1) {

			}
			UtilsLog.e("url", url);
			ImagePool imgPool = imagePools.get(type);
			if (imgPool == null) {
				throw new IllegalArgumentException("picType " + type
						+ " pool undefined.");
			}
			// A hit refreshes the access time and returns at once, with nothing queued.
			synchronized (imgPool) {
				UtilsLog.e("0614_ss", "==imgPool==");
				temp = getPicUrlhashCode(url);
				if (imgPool.containsKey(temp)) {
					SoftReference<LiveImage> simg = imgPool
							.get(temp);
					LiveImage img = simg.get();
					if (img != null) {
						img.lastAccessTime = System.currentTimeMillis();
						return img.image;
					}
				}
			}
			// On a miss, a request carrying the listener and retry count is parked here, and null
			// is returned.
			synchronized (buffPool) {
				UtilsLog.e("0614_ss", "==buffPool==" + buffPool.size());
				PictureRequest request = new PictureRequest(this);
				request.picType = type;
				request.picUrl = url;
				request.imageListener = loadImageListener;
				request.failedRetryCount = retryCount;
				buffPool.add(request);
			}
			long b = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The decimal String.hashCode of the URL, possibly negative, is both pool key and file name,
	 * so URLs with equal hashes share one entry.
	 */
	public String getPicUrlhashCode(String picUrl) {
		return picUrl.hashCode() + "";
	}

	protected boolean isExistImageInDisk(String picUrl, int picType) {
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath(false) + File.separator
					+ getPicUrlhashCode(picUrl));
			return file.exists();
		}
	}

	/**
	 * Decodes as RGB_565, two bytes per pixel with no alpha, from the root chosen by store. An
	 * OutOfMemoryError while decoding is swallowed after requesting garbage collection, giving
	 * null; a missing file still throws IOException.
	 */
	public Bitmap getImageFromDisk(String picUrl, int picType, boolean store)
			throws IOException {
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool.diskLock) {
			Bitmap img = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			File file = new File(getRootPath(store) + File.separator
					+ getPicUrlhashCode(picUrl));
			FileInputStream fis;
			BufferedInputStream bis = null;
			if (!file.exists()) {
				throw new IOException("File " + picUrl + " at " + file.getPath()
						+ " does not exist.");
			}
			try {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				byte[] data = new byte[(int) file.length()];
				bis.read(data);
				img = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				file.setLastModified(System.currentTimeMillis());

			} catch (OutOfMemoryError e) {
				System.gc();
			} finally {
				if (bis != null) {
					bis.close();
				}
			}
			return img;
		}
	}

	/**
	 * External storage when mounted, otherwise the app's internal cache directory; store picks
	 * store_pic_cache instead of pic_cache under either base.
	 */
	protected final String getRootPath(boolean store) {
		UtilsLog.e("0614_ll", "==getRootPath==" + store);
		String filePath;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {// 有SDcard
			if (!store)
				filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/xinfangtong/res/cache/pic_cache";
			else
				filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/xinfangtong/res/cache/store_pic_cache";

		} else {
			if (!store)
				filePath = AgentApp.getSelf().getCacheDir().getAbsolutePath()
						+ "/xinfangtong/res/cache/pic_cache";
			else
				filePath = AgentApp.getSelf().getCacheDir().getAbsolutePath()
						+ "/xinfangtong/res/cache/store_pic_cache";
			UtilsLog.e("filePath", "==filePath=="
					+ AgentApp.getSelf().getCacheDir().getAbsolutePath());
			UtilsLog.e("filePath", "==filePath==" + filePath);
		}
		return filePath;
	}

	/**
	 * Same steps as the three-argument writeImageToDisk: prune the oldest files at this type's
	 * disk limit or the 10 MB free-space floor, then write only if no file exists for the URL
	 * hash.
	 */
	public void writeImageToDisk(String picUrl, int picType, byte[] imgData,
			boolean store) throws IOException {
			ImagePool imgPool = imagePools.get(picType);
			synchronized (imgPool.diskLock) {
				// Both the target file and the pruned directory are under the non-store root.
				File file = new File(getRootPath(false) + File.separator
						+ getPicUrlhashCode(picUrl));
				BufferedOutputStream bos = null;
				if (!file.exists()) {
					File[] fileList = picRootFile.listFiles();
					if (fileList != null) {
						long freeSpace = Utils.getFreeSpace(picRootFile
								.getPath());// 所在硬盘的剩余空间达到某一阀值，执行回收操作
						if (fileList.length - imgPool.maxNumInDisk >= 0
								|| freeSpace <= MIN_FREE_SPACE) {// 回收文件
							for (int i = 0; i < fileList.length; i++) {// 采用插入排序法，从小到大排列
								File currFile = fileList[i];
								int j = i;
								while (j > 0
										&& fileList[j - 1].lastModified() > currFile
												.lastModified()) {
									fileList[j] = fileList[j - 1];
									fileList[--j] = currFile;
								}
							}
							for (int i = 0; i < imgPool.delNumInDisk
									&& i < fileList.length; i++) {
								fileList[i].delete();
							}
						}
					}
					try {
						file.createNewFile();
						try {
							FileOutputStream fos = new FileOutputStream(file);
							bos = new BufferedOutputStream(fos);
							bos.write(imgData);
						} finally {
							if (bos != null) {
								bos.close();
							}
						}
					} catch (Exception e) {
						file.delete();
						throw new IOException();
					}
				}
			}
	}

	// 把图片写入内存图片池
	public void writeImageToPool(String picUrl, int picType, Bitmap image) {
		// Every put, even for a key already present, checks the limit first; an unknown picType
		// throws NullPointerException at the lock.
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool) {
			// With the pool already at maxNumInPool, keys are ordered by lastAccessTime ascending
			// and the first delNumInPool removed; e.g. the type 2 pool at 25 entries drops 20,
			// leaving 5 plus the new one.
			if (imgPool.size() + 1 > imgPool.maxNumInPool) {// 回收内存中的图片（软引用）
				ArrayList<String> sortedUrls = new ArrayList<String>(
						imgPool.size());
				Enumeration<String> urls = imgPool.keys();
				while (urls.hasMoreElements()) {
					String url = urls.nextElement();
					SoftReference<LiveImage> simg = imgPool.get(url);
					LiveImage img = simg.get();
					if (sortedUrls.isEmpty()) {
						sortedUrls.add(url);
						continue;
					}
					for (int i = 0; i < sortedUrls.size(); i++) {
						String sortedUrl = sortedUrls.get(i);
						SoftReference<LiveImage> sortedSImg = imgPool
								.get(sortedUrl);
						LiveImage sortedImg = sortedSImg.get();
						// A comparison with a cleared reference is always false, so a cleared key
						// is appended and no key is inserted directly ahead of one.
						if (img != null && sortedImg != null
								&& img.lastAccessTime < sortedImg.lastAccessTime) {
							sortedUrls.add(i, url);
							break;
						}
						if (i == sortedUrls.size() - 1) {
							sortedUrls.add(url);
							break;
						}
					}
				}
				for (int i = 0; i < imgPool.delNumInPool
						&& i < sortedUrls.size(); i++) {
					imgPool.remove(sortedUrls.get(i));
				}
			}
			// Stamped with the current time, so the new entry is the last candidate at the next
			// eviction.
			LiveImage img = new LiveImage(image);
			img.lastAccessTime = System.currentTimeMillis();
			SoftReference<LiveImage> simg = new SoftReference<LiveImage>(img);
			imgPool.put(getPicUrlhashCode(picUrl), simg);
		}
	}

	/**
	 * Creates the single instance, with its worker thread, on the first call; later calls ignore
	 * the context.
	 */
	public synchronized static PictureCache getInstance(Context context) {
		if (instance == null) {
			instance = new PictureCache(context);
		} 
		return instance;
	}
}
