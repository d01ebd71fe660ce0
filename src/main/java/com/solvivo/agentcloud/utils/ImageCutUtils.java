/*
 * Resolves a picture's Uri to a file path. getPath handles storage-access document Uris by their
 * provider authority and otherwise falls back to getPathForUri. getPathForUri returns file: paths
 * directly and looks up content: Uris. Every content lookup reads the media DATA column through
 * getDataColumn, and a failed lookup gives null.
 */
package com.solvivo.agentcloud.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** The file path behind a picture's content address. */
public class ImageCutUtils {

	/** For document addresses (external storage, downloads, media documents). */
	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			// External-storage ids look like "primary:DCIM/x.jpg". Only the primary volume is
			// mapped, giving the storage root plus the part after the colon.
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Download ids are numeric and are appended as a row id to the public
					// downloads Uri. A non-numeric id makes Long.valueOf throw, so the method
					// returns null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Media ids have the form "type:rowId". The type picks the images, video or audio
				// table, and the row id is matched against _id.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			// Any other authority, or an id that fits no branch, gives null.
			return null;
		}
		return getPathForUri(context, uri);
	}

	/** For content: and file: addresses. */
	public static String getPathForUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Asks only for the DATA column; a null cursor or an empty result falls through to
			// null.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Closing the cursor in finally releases it on every path out of the method, including
			// the return inside try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
