package com.solvivo.agent.camera;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The folders of the pictures the agent's camera takes: under the app's camera folder, rootPath,
 * then "image" (type 0), "thumbnail" (type 1) or "video" (type 2).
 */
public class FileOperateUtil {
	/**
	 * Types index TYPE_FOLDERS, so these three values and the array order must stay in step.
	 */
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_THUMBNAIL = 1;
	public static final int TYPE_VIDEO = 2;
	private static final String[] TYPE_FOLDERS = { "image", "thumbnail", "video" };

	/** The folder (made when missing) of the type under rootPath. */
	public static String getFolderPath(Context context, int type, String rootPath) {
		// getExternalFilesDir returns null when shared storage is not available, so the pictures
		// then go under the app's internal files folder.
		File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (base == null) {
			base = context.getFilesDir();
		}
		// A type outside 0..2 falls back to the "image" folder instead of failing.
		File folder = new File(new File(new File(base, "camera"), rootPath == null ? "" : rootPath),
				TYPE_FOLDERS[type >= 0 && type < TYPE_FOLDERS.length ? type : 0]);
		// mkdirs also returns false for a folder that already exists. The result is not checked,
		// so the path comes back either way.
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** The folder's files ending with the extension, the newest first; without are: files not containing it. */
	public static List<File> listFilesModified(File folder, String extension, String without) {
		List<File> files = new ArrayList<File>();
		// listFiles gives null for a path that is not a readable folder, which leaves the list
		// empty.
		File[] all = folder.listFiles();
		if (all != null) {
			for (File f : all) {
				if (f.isFile() && (extension == null || f.getName().endsWith(extension))
						&& (without == null || !f.getName().contains(without))) {
					files.add(f);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// The sort is stable, so files with equal modification times keep the order
				// listFiles gave.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	/** The folder's files ending with the extension, the newest first. */
	public static List<File> listFiles(String folder, String extension) {
		return listFilesModified(new File(folder), extension, null);
	}

	/** Deletes the picture (and its thumbnail of the same name). */
	public static void deleteSourceFile(String path, Context context) {
		File file = new File(path);
		file.delete();
		File parent = file.getParentFile();
		if (parent != null && parent.getParentFile() != null) {
			// The thumbnail is looked for under the same name in the "thumbnail" sibling of the
			// picture's folder, e.g. .../x/image/a.jpg pairs with .../x/thumbnail/a.jpg.
			new File(new File(parent.getParentFile(), TYPE_FOLDERS[TYPE_THUMBNAIL]), file.getName()).delete();
		}
	}
}
