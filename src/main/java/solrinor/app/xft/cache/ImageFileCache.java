/*
 * Keeps each picture as a PNG file named from its URL's hash and length; getImage decodes that
 * file back, dropping it when it no longer decodes.
 */
package solrinor.app.xft.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvivo.agentcloud.AgentApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The pictures kept on disk (the app's cache folder, pic_file), a file a URL. */
public class ImageFileCache {
	private static final String DIR = "pic_file";

	private File dir() {
		File dir = new File(AgentApp.getSelf().getCacheDir(), DIR);
		dir.mkdirs();
		return dir;
	}

	private File file(String url) {
		return new File(dir(), Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public Bitmap getImage(String url) {
		if (url == null) {
			return null;
		}
		File f = file(url);
		if (!f.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		if (bitmap == null) {
			// A file that fails to decode is removed so later calls return null at once; a good
			// one gets its modified time set to now.
			f.delete();
		} else {
			f.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		if (bitmap == null || url == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file(url));
			try {
				// PNG is lossless, so the quality value 100 has no effect on it.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
