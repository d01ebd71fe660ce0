package com.solvivo.agent.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;

import com.solvivo.agent.net.TongjiTask;

import java.util.HashMap;

/**
 * The agent program's Utils: com.solvivo.agentcloud.utils.Utils plus the members only the agent
 * screens use.
 */
public class Utils extends com.solvivo.agentcloud.utils.Utils {

	/** Reports a click (page, button) to the server's activity count. */
	public static void clickTongji(String page, String click) {
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("page", page);
		pairs.put("click", click);
		TongjiTask.initHome(pairs);
	}

	/** "wifi", the mobile network's sub type name, or "" without network. */
	public static String getApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both give "".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// A mobile network gives its sub type name, such as "LTE". A null name becomes "".
		return info.getSubtypeName() == null ? "" : info.getSubtypeName();
	}

	/** Free bytes on the file system of the path. */
	public static long getFreeSpace(String path) {
		try {
			StatFs fs = new StatFs(path);
			// Both values are longs, so large storage does not overflow. A path StatFs cannot read
			// gives 0, the same as full storage.
			return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Index of s in arr; 0 when it is not there. */
	public static int getItemPosition(String[] arr, String s) {
		if (arr != null && s != null) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					return i;
				}
			}
		}
		// 0 is also the index of the first item, so a missing or null s selects the first entry.
		return 0;
	}

	/** The progress dialog of the xfb screens. */
	public static Dialog showProcessDialog_XFB(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Back closes the dialog. The caller keeps the returned dialog to dismiss it.
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/** A toast across the top, just below the title bar. */
	public static void showWidthToast(Context context, String text, int headerHeight, int statusBarHeight) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The offset is measured from the top: a header of 48 and a status bar of 25 put the toast
		// 73 pixels down.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, headerHeight + statusBarHeight);
		toast.show();
	}

	/** A toast with the icon. */
	public static void toast(Context context, int iconRes, String text) {
		showToast1(context, iconRes, text);
	}
}
