/*
 * Groups the device's external-storage images into albums keyed by MediaStore bucket id, through
 * ContentResolver queries. init must run first to supply the context and resolver.
 * buildImagesBucketList first fills thumbnailList, which maps image id to thumbnail path. It then
 * reads every image row, creating one AblumInfo per bucket and appending an ImageInfo per row with
 * its thumbnail looked up by id. getImagesBucketList caches that work, rebuilding only on the
 * first call or on request.
 */
package solrinor.app.xft.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import com.solvivo.agentcloud.entity.ImageInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import solrinor.app.xft.entity.AblumInfo;

public class getAblumListHelper {
	Context context;
	/**
	 * Null until init is called; every query in this class goes through it.
	 */
	ContentResolver cr;
	// 相册列表
	HashMap<String, AblumInfo> bucketList = new HashMap<String, AblumInfo>();

	// 缩略图列表
	HashMap<String, String> thumbnailList = new HashMap<String, String>();
	
	/**
	 * Set only after an image query returns a cursor, so a null cursor leaves it false and the
	 * next call tries again.
	 */
	boolean hasBuildImagesBucketList = false;

	/**
	 * 得到图片集
	 */
	public List<AblumInfo> getImagesBucketList(boolean refresh) {
		// The condition reduces to refresh or not yet built.
		if (refresh || (!refresh && !hasBuildImagesBucketList)) {
			buildImagesBucketList();
		}
		// A fresh list is made on each call, but the AblumInfo objects in it are the cached ones,
		// and their order follows the HashMap, which is unspecified.
		List<AblumInfo> tmpList = new ArrayList<AblumInfo>();
		Iterator<Entry<String, AblumInfo>> itr = bucketList.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Map.Entry<String, AblumInfo> entry = itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}

	/**
	 * Only the first context is kept; later calls with another context are ignored.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到缩略图的路径
	 */
	@SuppressLint("ShowToast")
	private void getThumbnail() {

		String[] projection = {
				MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		// No selection or sort order, so every thumbnail row on external storage is read.
		Cursor cursor = cr.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);

		if (cursor == null) {
			Toast.makeText(context, "sd卡不可用", Toast.LENGTH_LONG);
		} else {
			getThumbnailColumnData(cursor);
			cursor.close();
		}
	}

	/**
	 * 从数据库中得到图片缩略图
	 * 
	 * @param cur
	 */
	private void getThumbnailColumnData(Cursor cur) {
		// An empty cursor leaves thumbnailList unchanged.
		if (cur.moveToFirst()) {
			int _id;
			int image_id;
			String image_path;
			int _idColumn = cur
					.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int image_idColumn = cur
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur
					.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

			do {
				// Get the field values
				_id = cur.getInt(_idColumn);
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);

				// Keyed by the image id as a string so it matches the Media._ID string looked up
				// during the build. When one image has several thumbnail rows, the last row read
				// wins. Entries from earlier builds are not cleared, only overwritten.
				thumbnailList.put("" + image_id, image_path);
			} while (cur.moveToNext());
		}
	}

	/**
	 * 得到原图
	 * 
	 */
	@SuppressLint("ShowToast")
	public void buildImagesBucketList() {
		long startTime = System.currentTimeMillis();
		bucketList.clear();
		// 构造缩略图索引
		getThumbnail();
		// 构造相册索引
		String columns[] = new String[]{Media._ID, Media.BUCKET_ID,
				Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
				Media.SIZE, Media.BUCKET_DISPLAY_NAME,Media.DATE_MODIFIED};
		// 得到一个游标
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,
				null);
		if (cur == null) {
			Toast.makeText(context, "sd卡不存在", Toast.LENGTH_LONG);
		} else {
			// An empty cursor adds no albums but still marks the list as built.
			if (cur.moveToFirst()) {
				// 获取指定列的索引
				int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
				int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
				int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
				int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
				int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
				int bucketDisplayNameIndex = cur
						.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
				int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);
				int modifiedTimeIndex = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
				// 获取图片总数
				int totalNum = cur.getCount();
				do {
					String _id = cur.getString(photoIDIndex);
					String name = cur.getString(photoNameIndex);
					String path = cur.getString(photoPathIndex);
					String title = cur.getString(photoTitleIndex);
					String size = cur.getString(photoSizeIndex);
					String bucketName = cur.getString(bucketDisplayNameIndex);
					String bucketId = cur.getString(bucketIdIndex);
					String picasaId = cur.getString(picasaIdIndex);
					String modifiedtime = cur.getString(modifiedTimeIndex);
					String picTime = null;
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// DATE_MODIFIED is in seconds, so it is scaled to milliseconds: 86400
						// becomes 86400000, one day after the epoch. That value is formatted as
						// yyyy-MM-dd in the default time zone.
						Timestamp date = new Timestamp(Long.valueOf(modifiedtime) * 1000);
						picTime = format.format(date);
					} catch (Exception e) {
						UtilsLog.e("Timestamp-----","Timestamp-----");
					}
					// The first image seen in a bucket creates the album and gives it that row's
					// bucket display name; later rows' names are not used.
					AblumInfo bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new AblumInfo();
						bucketList.put(bucketId, bucket);

						bucket.imageList = new ArrayList<ImageInfo>();
						bucket.bucketName = bucketName;
					}
					// The bucket map is cleared at the start of each build, so a refresh counts
					// every image once.
					bucket.count++;
					ImageInfo imageItem = new ImageInfo();
					imageItem.imageId = _id;
					imageItem.imagePath = path;
					imageItem.updateTime = picTime == null ? format.format(new Date()):picTime;
					imageItem.name = name;
					// Null when no thumbnail row exists for this image id.
					imageItem.thumbnailPath = thumbnailList.get(_id);
					bucket.imageList.add(imageItem);
				} while (cur.moveToNext());

			}
			Iterator<Entry<String, AblumInfo>> itr = bucketList.entrySet()
					.iterator();
			while (itr.hasNext()) {
				Map.Entry<String, AblumInfo> entry = (Map.Entry<String, AblumInfo>) itr
						.next();
				AblumInfo bucket = entry.getValue();
				for (int i = 0; i < bucket.imageList.size(); ++i) {
					ImageInfo image = (ImageInfo) bucket.imageList.get(i);
					// 可执行插入功能

				}
			}
			// Set only after every row has been grouped, so getImagesBucketList can reuse the map
			// until a refresh is requested.
			hasBuildImagesBucketList = true;
			long endTime = System.currentTimeMillis();
			cur.close();
		}
	}

	private String getTime(Long millisecond) {
		String updateTime = "";
		Long m  = millisecond / (24*60*60*1000);
		return updateTime;
	}
}
