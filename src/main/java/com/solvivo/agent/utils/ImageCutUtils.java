package com.solvivo.agent.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The agent program's ImageCutUtils: com.solvivo.agentcloud.utils.ImageCutUtils plus the members
 * only the agent's screens use.
 */
public class ImageCutUtils extends com.solvivo.agentcloud.utils.ImageCutUtils {

	/** The file: Uri of a media content: Uri (its DATA column); null when it has none. */
	public static Uri getContentPath(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for, so getString(0) is that path.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				return path == null ? null : Uri.fromFile(new File(path));
			}
		} catch (Exception e) {
			// The failure is logged and falls through to null.
			UtilsLog.e("ImageCutUtils", e.getMessage());
		} finally {
			// The cursor is closed on every path, including the early return above.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
