/*
 * Writes bitmaps to disk as JPEG and reads them back, all through static helpers. Each save first
 * compresses the whole image into an in-memory byte array, then writes it to a file stream in a
 * single call. The read helper decodes a file and returns null instead of throwing when the file
 * is missing or memory runs out.
 */
package com.solvivo.agentcloud.manager.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvivo.agentcloud.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCacheUtils {

	public static void saveImage(String dirName, String fileName, Bitmap bmp)
			throws IOException {
		// Quality 100 is the highest JPEG quality. An OutOfMemoryError during compression is
		// swallowed here, so the caller gets neither a file nor an error.
		try{
			saveImage(dirName, fileName, bmp, 100);
		}catch(OutOfMemoryError oome){
			
		}
	}

	public static void saveImage(String dirName, String fileName, Bitmap bmp,
			int index) throws IOException {
			if (bmp != null) {
				// A null or empty name skips the save without any error, and a missing directory
				// is created before the file is opened.
				if (!StringUtils.isNullOrEmpty(dirName) && !StringUtils.isNullOrEmpty(fileName)) {
					File file = new File(dirName);
					if (!file.exists()) {
						file.mkdirs();
					}
					File imageFile = new File(dirName, fileName);
					FileOutputStream fos = new FileOutputStream(imageFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, index, baos);
					byte[] buffer = baos.toByteArray();
					fos.write(buffer);

					fos.close();
				}
			}
	}

	public static void saveImageToSD(String filename, Bitmap bmp, int index)
			throws IOException {
		if (bmp != null) {
			FileOutputStream fos = new FileOutputStream(filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, index, baos);
			byte[] buffer = baos.toByteArray();
			fos.write(buffer);
			fos.close();
		}
	}

	public static Bitmap getBitmapByPath(File fileName) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} finally {
			try {
				// If opening failed, fis is still null, and the exception raised by close is
				// swallowed here along with any real close error.
				fis.close();
			} catch (Exception e2) {
			}
		}
		return bitmap;
	}
}
