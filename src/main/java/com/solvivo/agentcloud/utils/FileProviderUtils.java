package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** A file's address to hand to another app: through the app's FileProvider from Android N on. */
public class FileProviderUtils {
	public static Uri uriFromFile(Context context, File file) {
		// From Android N on, a file: address handed to another app throws, so a content address is
		// used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// The authority is the package name plus ".fileprovider". A folder the provider
				// does not list throws, and the file: address is used instead.
				return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			} catch (IllegalArgumentException e) {
				// no provider declared for the folder
			}
		}
		return Uri.fromFile(file);
	}
}
