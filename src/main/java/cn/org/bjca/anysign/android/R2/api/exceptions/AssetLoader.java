package cn.org.bjca.anysign.android.R2.api.exceptions;

import android.content.Context;

import cn.org.bjca.stream.StreamUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a whole file into memory: a file path when fromFile is true, else an asset name.
 */
public final class AssetLoader {

	private AssetLoader() {
	}

	/** The bytes of fn, or null when it cannot be read. */
	public static byte[] loadBytes(Context context, String fn, boolean fromFile) {
		// A null name returns null before the context is touched, so the context may be null when
		// fromFile is true.
		if (fn == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = fromFile ? new FileInputStream(fn) : context.getAssets().open(fn);
			return StreamUtils.readStreamBytes(in);
		} catch (Exception e) {
			// Any failure, including a missing file or asset, gives null instead of an exception.
			return null;
		} finally {
			// A failure while closing is ignored and does not change the result.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
