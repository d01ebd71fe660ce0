package com.solvivo.agent.manager.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 图片(从网络获取的)下载后缓存(内存,SD卡)
 */

public class PictureCache implements Runnable {

	/**
	 * small size of picture
	 */
	private static final int SMALL_SIZE = 128;

	/**
	 * middle size of picture
	 */
	private static final int MIDDLE_SIZE = 300;
	
	/**
	 * One instance for the process, made in getInstance; the constructor starts the polling
	 * thread.
	 */
	private static PictureCache instance;

	protected static String TAG = "PicCache";

	/**
	 * maximum num of requests in the request queue; exceeding it triggers removing queued requests
	 */
	private static final int MAX_REQUEST_NUM = 30;

	/**
	 * number of requests will be removed
	 */
	private static final int REMOVE_REQEUST_NUM = 10;

	private static final int MIN_FREE_SPACE = 10 * 1024 * 1024; // 10M

	/**
	 * maximum num of requests executed in concurrency
	 * (for High speed network)
	 */
	private static final int MAX_THREAD_NUM_FOR_WIFI = 4;

	/**
	 * maximum num of requests executed in concurrency
	 * (for Low speed network)
	 */
	private static final int MAX_THREAD_NUM_FOR_MOBILE = 2;

	/**
	 * it idicates system is running. if set to false,then stop running.
	 */
	private boolean conti = true;

	/**
	 * picture request buffer pool
	 */
	private ArrayList<PictureRequest> buffPool;

	/**
	 * request queue, maximum num is MAX_REQUEST_NUM
	 */
	private ArrayList<PictureRequest> requestQueue;

	/**
	 * Requests whose threads have been started; dead ones are pruned on every poll.
	 */
	private ArrayList<PictureRequest> threadGroup;

	/**
	 * the root path of local disk
	 */
	private File picRootFile;

	/**
	 * The key is picType. The values are in the order max/delete in memory, then max/delete on
	 * disk. For example, type 1 holds up to 50 bitmaps and drops the 30 oldest when full.
	 */
	private Hashtable<Integer, ImagePool> imagePools;

	private ConnectivityManager connMgr;

	private PictureCache(Context context) {
		connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		imagePools = new Hashtable<Integer, ImagePool>();
		imagePools.put(1, new ImagePool(50, 30, 100, 60));
		imagePools.put(2, new ImagePool(25, 20, 50, 40));
		imagePools.put(3, new ImagePool(10, 5, 20, 10));

		// buffer pool, requests waiting to be queued
		buffPool = new ArrayList<PictureRequest>(100);

		// request queue, prior to be executed
		requestQueue = new ArrayList<PictureRequest>(30);

		// thread group, PictureRequest is thread,it is running
		threadGroup = new ArrayList<PictureRequest>(10);

		// Image files go flat into this root for every type, so the disk cap counts files of all
		// types together.
		picRootFile = new File(getRootPath());
		picRootFile.mkdirs();

		new Thread(this).start();
	}

	/**
	 * writeImageToDisk writes files of all types straight into the root, so their files are
	 * deleted there; the root is kept so that later writes still succeed.
	 */
	public void deleteAll() {
		File storagePath = new File(getRootPath());
		File[] fileList = storagePath.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile())
					fileList[i].delete();
			}
		}
	}
	
	public void deleteAllCache() {
		File storagePath = new File(getRootPath());
		File[] fileList = storagePath.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				fileList[i].delete();
			}
			
		}
	}

	/**
	 * add picture request to request queue
	 */
	private void addRequestToQueue(PictureRequest request) {
	    // Removing first keeps a request from being queued twice; it only has effect if
	    // PictureRequest defines equality.
	    requestQueue.remove(request) ;
	    // When full, the first REMOVE_REQEUST_NUM entries are dropped. These are the oldest,
	    // because executeRequest takes from the tail.
	    if(requestQueue.size()+1 > MAX_REQUEST_NUM){
	    	int i = 0 ;
	    	// delete request from queen by queue
	    	while(!requestQueue.isEmpty() && (i<REMOVE_REQEUST_NUM)){
	    		requestQueue.remove(0);
	    		i++;
	    	}
	    }
	    // A request already running, or one whose image is already in memory, is dropped rather
	    // than queued.
	    if(!threadGroup.contains(request) && !imagePools.get(request.picType).containsKey(getPicUrlhashCode(request.picUrl))){
	    	requestQueue.add(request);
	    }
		return;
	}

	/**
	 * 获取当前网络类型 0:移动网络，1：无线网络，无网络时返回-1
	 */
	public int getActiveNetworkType() {
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * 网络可用
	 */
	protected boolean isNetworkAvailable() {
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取线程数
	 */
	private int getThreadNum() {
		return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI ? MAX_THREAD_NUM_FOR_WIFI
				: MAX_THREAD_NUM_FOR_MOBILE;
	}

	/**
	 * Runs only on the polling thread. requestQueue and threadGroup are never locked, so only that
	 * thread may touch them.
	 */
	private void executeRequest() {
		// 先把不活动线程移出
		for (int i = 0; i < threadGroup.size(); i++) {
			PictureRequest rqst = threadGroup.get(i);
			if (!rqst.isAlive()) {
				threadGroup.remove(rqst);
				i--;
			}
		}
		// Starts at most one request per poll (100 ms), up to 4 at once on Wi-Fi and 2 otherwise.
		if (!requestQueue.isEmpty() && threadGroup.size() < getThreadNum()) {
			PictureRequest request = null;
			try {
				// Takes the newest request (LIFO), so images asked for most recently load first.
				request = requestQueue.get(requestQueue.size() - 1);
				threadGroup.add(request);
				request.start();	//执行线程
			} finally {
				if (request != null) {
					requestQueue.remove(request);
				}
			}
		}

		return;
	}

	/**
	 * fetch picture request from buffer pool
	 * 
	 * @return PictureRequest
	 */
	private PictureRequest popRequest() {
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
		return request;
	}

	@Override
	public void run() {
		while (conti) {

			// 1.pop a request from buffer pool to request queue(FIFO)
			PictureRequest request = popRequest();
			if (request != null) {
				addRequestToQueue(request);
			}

			// 2.execute request in request queue(FILO)
			executeRequest();

			// 3.sleep, release CPU(100ms)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// keep polling
			}
		}
	}

	/**
	 * Looks only in memory and never queues a download. An unknown picType is logged and gives
	 * null.
	 */
	public Bitmap getPicture(String picUrl, int picType) {
		try {
			long y = System.currentTimeMillis();
			UtilsLog.e("url",picUrl);
			ImagePool imgPool = imagePools.get(picType);
			if (imgPool == null) {
				throw new IllegalArgumentException("picType " + picType + " pool undefined.");
			}
			// try to find the image in pool,
			synchronized (imgPool) {
				LiveImage img = imgPool.get(getPicUrlhashCode(picUrl));
				if (img != null) {
					img.lastAccessTime = System.currentTimeMillis();
					return img.image;
				}
			}

			long x = System.currentTimeMillis();
			UtilsLog.e("time---------", "getPicture() time = " + (x-y));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns at once: the cached bitmap, or null after queuing a download whose result goes to
	 * imageListener.
	 */
	public Bitmap getPicture(PictureRequest.ILoadImageListener imageListener, int failedRetryCount, String picUrl) {
		try {
			int picType = 3;
			if (picUrl == null || "".equals(picUrl.trim())) {
				return null;
			}
			
			//判断图片类型
			String lastStrandP = picUrl.substring(picUrl.lastIndexOf("/") + 1);
			if(lastStrandP.contains(".")){
				lastStrandP = lastStrandP.substring(0, lastStrandP.lastIndexOf("."));
			}
			if(lastStrandP.contains("_")){
				lastStrandP = lastStrandP.split("_")[0];
			}
			String[] context = lastStrandP.split("x");
			if(context.length > 1){
				int width;
				try {
					width = Integer.parseInt(context[0]);
				} catch (NumberFormatException e) {
					// not a size prefix, keep the default type
					width = MIDDLE_SIZE;
				}
	            if(SMALL_SIZE >= width){
	            	picType = 1;
	            } else if(SMALL_SIZE < width && width < MIDDLE_SIZE ){
	            	picType = 2;
	            }
			}
			
			UtilsLog.e("url",picUrl);
			ImagePool imgPool = imagePools.get(picType);
			if (imgPool == null) {
				throw new IllegalArgumentException("picType " + picType + " pool undefined.");
			}
			// try to find the image in pool,
			synchronized (imgPool) {
				LiveImage img = imgPool.get(getPicUrlhashCode(picUrl));
				if (img != null) {
					img.lastAccessTime = System.currentTimeMillis();
					return img.image;
				}
			}

			// not in pool, add request to buffer pool
			synchronized (buffPool) {
				PictureRequest rqst = new PictureRequest(this);	//下载用的Runnable线程，PictureRequest
				rqst.picType = picType;
				rqst.picUrl = picUrl;	//连接的URL
				rqst.imageListener = imageListener;
				rqst.failedRetryCount = failedRetryCount;
				buffPool.add(rqst);	//添加到buffPool缓存池中
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPicUrlhashCode(String picUrl){
		return "" + picUrl.hashCode();
	}
	
	/**
	 * The file is named only by the URL hash, so picType chooses just the lock, not the location.
	 */
	protected boolean isExistImageInDisk(String picUrl, int picType) {
		ImagePool imgPool = imagePools.get(picType);
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			return file.exists();
		}
	}

	/**
	 * read image from disk, if the file does not exist, throw IOException
	 */
	public Bitmap getImageFromDisk(String picUrl, int picType) throws IOException {
		ImagePool imgPool = imagePools.get(new Integer(picType));
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			if (!file.exists()) {
				throw new IOException("File " + picUrl
						+ " at " + file.getPath() + " does not exist.");
			}

			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				// A single read() may return fewer bytes than the file length; any rest stays
				// zero.
				byte[] data = new byte[(int) file.length()];
				bis.read(data);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 16 bit is ok. do not need more color .
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// Touching the file marks it as recently used for the oldest-first cleanup in
				// writeImageToDisk.
				file.setLastModified(System.currentTimeMillis());
				return img;
			} finally {
				if (bis != null) {
					bis.close();
				}
			}
		}
	}

	protected final String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent"
		+ "/cache" + "/" + "pic_cache";
	}

	public void writeImageToDisk(String picUrl, int picType, byte[] imgData) throws IOException {
		ImagePool imgPool = imagePools.get(new Integer(picType));
		// Locking per type leaves writers of different types racing on the shared folder.
		synchronized (imgPool.diskLock) {
			File file = new File(getRootPath() + File.separator + getPicUrlhashCode(picUrl));
			if (file.exists()) {
				return;
			}

			File[] fileList = picRootFile.listFiles();
			if (fileList != null) {

				long freeSpace = Utils.getFreeSpace(picRootFile.getPath());

				// Cleanup runs when the folder already holds maxNumInDisk files, or when free
				// space is 10 MB or less. It deletes delNumInDisk of the least recently modified
				// files.
				if (fileList.length - imgPool.maxNumInDisk >= 0 || freeSpace <= MIN_FREE_SPACE) {
					// sort files according to last modified tiem, from old to
					// new
					int j;
					File currFile;
					for (int i = 0; i < fileList.length; i++) {// insertion sort
						currFile = fileList[i];
						for (j = i; j > 0; j--) {
							if (fileList[j - 1].lastModified() > currFile.lastModified()) {
								fileList[j] = fileList[j - 1];
								fileList[j - 1] = currFile;
							} else {
								break;
							}
						}
					}

					// delete old imgs
					for (int i = 0; (i < imgPool.delNumInDisk) && (i < fileList.length); i++) {
						fileList[i].delete();
					}
				}

			}

			try {
				file.createNewFile();

				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					bos.write(imgData);
				} finally {
					if (bos != null) {
						bos.close();
					}
				}
			} catch (Exception e) {
				// A partial file is removed, so a later call will not take it as already cached.
				file.delete();
				throw new IOException();
			}
		}
		return;
	}

	public void writeImageToPool(String picUrl, int picType, Bitmap image) {
		ImagePool imgPool = imagePools.get(new Integer(picType));
		synchronized (imgPool) {

			// Adding one more would pass maxNumInPool, so the delNumInPool entries with the oldest
			// access time are evicted first.
			if (imgPool.size() + 1 > imgPool.maxNumInPool) {
				// sort LiveImages according to lastAccessTime, from old to new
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
						// This insertion keeps sortedUrls in order of access time, oldest first.
						for (int i = 0; i < sortedUrls.size(); i++) {// insert in order
							String sortedUrl = sortedUrls.get(i);
							LiveImage sortedImg = imgPool.get(sortedUrl);
							if (img.lastAccessTime < sortedImg.lastAccessTime) {
								sortedUrls.add(i, url);
								break;
							}
							if (i == sortedUrls.size() - 1) {
								sortedUrls.add(url);
								break;
							}
						}
					}
				}

				for (int i = 0; (i < imgPool.delNumInPool) && (i < sortedUrls.size()); i++) {
					imgPool.remove(sortedUrls.get(i));
				}
			}
			
			LiveImage img = new LiveImage(image);
			img.lastAccessTime = System.currentTimeMillis();
			imgPool.put(getPicUrlhashCode(picUrl), img);
		}
	}

	/**
	 * It is synchronized so that two first callers cannot each build an instance and start two
	 * polling threads.
	 */
	public static synchronized PictureCache getInstance(Context context) {
		if (instance == null) {
			instance = new PictureCache(context);
		}
		return instance;
	}

	protected class ImagePool extends Hashtable<String, LiveImage> {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Guards disk access for this type only, separate from the pool's own monitor.
		 */
		Object diskLock = new Object();

		int maxNumInPool;

		int delNumInPool;

		int maxNumInDisk;

		int delNumInDisk;

		ImagePool(int maxNumInPool, int delNumInPool, int maxNumInDisk,
				int delNumInDisk) {
			this.maxNumInPool = maxNumInPool;
			this.maxNumInDisk = maxNumInDisk;

			this.delNumInPool = delNumInPool;
			this.delNumInDisk = delNumInDisk;
		}

	}

	protected class LiveImage {

		Bitmap image = null;

		long lastAccessTime = 0;

		LiveImage(Bitmap image) {
			this.image = image;
		}
	}
}
