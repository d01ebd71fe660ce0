// Stand-in for aFileChooser's FileUtils (not served), as this project's callers read it: getPath
// answers "path;size in bytes;duration in ms" for a picked video (a file: Uri or a media
// content: Uri), or null when the Uri names no file.
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {
    /**
     * aFileChooser's public getPath returns only the file path; the ";size;duration" suffix exists
     * only in this stub.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file.getPath() + ";" + file.length() + ";" + duration(file.getPath()) : null;
        }
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        try (Cursor c = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0) + ";" + c.getLong(1) + ";" + c.getLong(2);
            }
        } catch (RuntimeException e) {
            // an unknown provider or column: no file
        }
        return null;
    }

    private static long duration(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
