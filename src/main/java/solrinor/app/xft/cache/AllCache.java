/*
 * Stores each entry in its own file under the cache folder: get() hands out one shared instance,
 * put turns a string (UTF-8) or a serialised object into bytes, and write stores them behind a
 * header of the key and a deadline. Reads undo the same steps, returning null for a missing file,
 * another key, a past deadline or a failed read or decode.
 */
package solrinor.app.xft.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The xft screens' answer cache on disk (the app's cache folder): a string or a Serializable under a key, kept
 * for ever or for the seconds given; an entry past its time reads as null and is dropped.
 */
public class AllCache {
	private static final String DIR = "AllCache";
	private static AllCache sInstance;
	private final File mDir;

	private AllCache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static synchronized AllCache get(Context context) {
		if (sInstance == null) {
			// Built from the application context, so the one instance does not hold on to a
			// passed-in activity.
			sInstance = new AllCache(new File(context.getApplicationContext().getCacheDir(), DIR));
		}
		return sInstance;
	}

	private File file(String key) {
		// Name from the key's hash in hex and its length; two keys may share a name, which is why
		// the key itself is written into the file and checked on read.
		return new File(mDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	public void put(String key, String value) {
		put(key, value, -1);
	}

	/** Keeps the value for saveTime seconds (-1: for ever). */
	public void put(String key, String value, int saveTime) {
		write(key, value == null ? null : value.getBytes(java.nio.charset.StandardCharsets.UTF_8), saveTime);
	}

	public void put(String key, Serializable value) {
		put(key, value, -1);
	}

	/** Keeps the value for saveTime seconds (-1: for ever). */
	public void put(String key, Serializable value, int saveTime) {
		// A null object deletes the entry instead of storing it.
		if (value == null) {
			remove(key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray(), saveTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private synchronized void write(String key, byte[] data, int saveTime) {
		if (data == null) {
			remove(key);
			return;
		}
		// Absolute expiry time in milliseconds, -1 for none; saveTime 60 at a current time of
		// 1,000,000 ms gives 1,060,000.
		long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
			try {
				// Layout of the file: the key, then the deadline, then the raw bytes to the end;
				// read relies on this order.
				out.writeUTF(key);
				out.writeLong(deadline);
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				// Another key that maps to the same file name gets null, not that entry's bytes.
				if (!key.equals(in.readUTF())) {
					return null;
				}
				long deadline = in.readLong();
				// Expired entries are deleted by the read that finds them.
				if (deadline >= 0 && System.currentTimeMillis() > deadline) {
					in.close();
					f.delete();
					return null;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
