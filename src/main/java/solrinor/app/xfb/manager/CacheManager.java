/*
 * Keeps a cache directory's total file size bounded by trimming it on a background thread.
 * ensureDiskCapacity checks that the directory exists and then starts a low-priority thread. That
 * thread sums the sizes of the directory's direct entries and, once they reach the threshold,
 * deletes files in the order set by CacheFileComparator until the total falls to the post-clean
 * limit.
 */
package solrinor.app.xfb.manager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheManager {
	static final int FILES_SIZE_THRESHOLD = 50 * 1024 * 1024;
	static final int MAX_SIZE_AFTER_CLEAN = 25 * 1024 * 1024;
	private static final Comparator<File> mCacheFileComparator = new CacheFileComparator();
	/**
	 * 为了保证下载下来的磁盘缓存文件总量在一个合理的范围之内，特此增加一个磁盘缓存大小限制
	 * 的策略：总量超过阈值时，按最后修改时间从新到旧依次删除文件，直到总量降到清理后的上限以内
	 * @param dirPath
	 */
	public void ensureDiskCapacity(final String dirPath) {
		File dir = new File(dirPath);
		if(dir.exists()){
			new Thread() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					long totalFilesSize = 0;
					final File dir = new File(dirPath);
					final File[] cacheFiles = dir.listFiles();
					if (cacheFiles != null) {
						for (File f : cacheFiles) {
							totalFilesSize += f.length();
						}
						if (totalFilesSize >= FILES_SIZE_THRESHOLD) {
							Arrays.sort(cacheFiles, mCacheFileComparator);
							for (File f : cacheFiles) {
								final long fSize = f.length();
								// Only a successful delete lowers the total, so a file that cannot
								// be removed is passed over; e.g. with 60 MB present, deleting
								// files of 20 MB and then 16 MB leaves 24 MB and stops the loop.
								if (f.delete())
									totalFilesSize -= fSize;
								if (totalFilesSize <= MAX_SIZE_AFTER_CLEAN)
									break;
							}
						}
					}
				}
			}.start();
		}
	}
	
	static class CacheFileComparator implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			final long l1 = f1.lastModified();
			final long l2 = f2.lastModified();
			// Newest first; equal timestamps compare as 0.
			return (l1 > l2) ? -1 : ((l1 < l2) ? 1 : 0);
		}
	}
}
