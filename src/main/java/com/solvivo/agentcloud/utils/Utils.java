/*
 * Static helpers for Android screens: toasts, progress and confirmation dialogs, soft keyboard
 * control, dp/px conversion, a two-decimal input watcher, network and device queries, date and
 * JSON text, a chat mark, unpacking and copying of assets, and QR code pictures. The only shared
 * state is mToast, the last toast shown through toast(), which the next toast() call and
 * dismissToast cancel. Date parsing and JSON text are handed to StringUtils, and the chat mark to
 * ChatDbManager. Most lookups return "" or false instead of throwing.
 */
package com.solvivo.agentcloud.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calderel.zxchat.comment.ChatInit;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.ChatDbManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Toasts, dialogs, keyboard, network and device helpers of the agentcloud program (the agent program's copy extends it). */
public class Utils {

	/**
	 * The last toast from toast(); each new one cancels it so only one is queued, and dismissToast
	 * clears it.
	 */
	private static Toast mToast;

	public static void toast(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	/** One toast at a time: a new text replaces the one shown. */
	public static void toast(Context context, String text, int duration) {
		// A null context shows nothing and leaves the previous toast as it was.
		if (context == null) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the toast from holding on to an activity that may close
		// while it shows.
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}

	/** A long toast when isLong is set. */
	public static void toast(Context context, String text, boolean isLong) {
		toast(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	/**
	 * Toasts from showToast1 are not stored in mToast, so this leaves them showing.
	 */
	public static void dismissToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	public static void showToast(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	/** A toast with an icon above the text. */
	public static void showToast1(Context context, int iconRes, String text) {
		if (context == null) {
			return;
		}
		// This toast is not stored in mToast, so it can overlap toasts from toast() and is never
		// cancelled by them.
		Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(context);
		iv.setImageResource(iconRes);
		layout.addView(iv);
		TextView tv = new TextView(context);
		tv.setText(text);
		layout.addView(tv);
		// setView replaces the default layout, so the text appears only through tv under the icon.
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** An explanation box: title (may be empty) and message with one button. */
	public static void showToast2(Context context, String title, String message) {
		// A null listener makes the button only close the box.
		AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(message).setPositiveButton("知道了", null);
		if (!StringUtils.isNullOrEmpty(title)) {
			b.setTitle(title);
		}
		b.show();
	}

	public static void toastFailNet(Context context) {
		toast(context, "网络连接失败，请稍后重试");
	}

	public static Dialog showProcessDialog(Context context) {
		return showProcessDialog(context, "正在加载...");
	}

	public static Dialog showProcessDialog(Context context, String message) {
		return showProcessDialog(context, message, true);
	}

	/**
	 * Touching outside never closes the dialog; cancelable only decides whether the back key does.
	 */
	public static Dialog showProcessDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is returned even when show fails, so callers can always dismiss it without a
		// null check.
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// the activity is finishing
		}
		return dialog;
	}

	public static Dialog showProcessDialog_xft(Context context) {
		return showProcessDialog(context, "正在加载...");
	}

	public static Dialog showProcessDialog_xft(Context context, String message) {
		// An empty text, or the text "null" (see isNullOrEmpty), falls back to the default loading
		// message.
		return showProcessDialog(context, StringUtils.isNullOrEmpty(message) ? "正在加载..." : message);
	}

	public static Dialog showProcessDialog_xft(Context context, String message, boolean cancelable) {
		return showProcessDialog(context, StringUtils.isNullOrEmpty(message) ? "正在加载..." : message, cancelable);
	}

	/** Asks, then dials the number. */
	public static void showPhoneDialog(final String phone, final Context context) {
		showPhoneDialog(phone, "", context, null);
	}

	public static void showPhoneDialog(String phone, Context context, Dialog dialog) {
		showPhoneDialog(phone, "", context, dialog);
	}

	/** Asks "call phone?" (with the hint text), then dials; the given progress dialog is dismissed first. */
	public static void showPhoneDialog(final String phone, String hint, final Context context, Dialog dialog) {
		// The progress dialog is closed first so the question is not left behind it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (StringUtils.isNullOrEmpty(phone)) {
			toast(context, "电话号码为空");
			return;
		}
		// The hint follows the number directly: phone "123" and hint "x" ask "确认拨打 123x ?"; a null
		// hint adds nothing.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确认拨打 " + phone + (hint == null ? "" : hint) + " ?")
				.setNegativeButton("取消", null)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Spaces are taken out, so "138 0000 0000" becomes "tel:13800000000";
						// ACTION_DIAL only opens the dialer with the number filled in.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace(" ", "")));
						// NEW_TASK lets a context that is not an activity start the dialer.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).show();
	}

	// ---------------------------------------------------------------- keyboard

	public static void hideSoftKeyBoard(Activity activity) {
		if (activity == null) {
			return;
		}
		// The window token comes from the focused view; with nothing focused the keyboard is left
		// alone.
		View v = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (v != null && imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyBroad(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyBroad(Context context, View view) {
		if (view == null) {
			return;
		}
		// Focus is requested first so the input method has a view to attach to.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Opens the keyboard on the view once the screen is laid out. */
	public static void showKeyBoardLater(final Context context, final View view) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the UI thread; the run waits 300 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftKeyBroad(context, view);
			}
		}, 300);
	}

	// ---------------------------------------------------------------- sizes

	public static int dip2px(float dp) {
		// Without an app instance the density is taken as 1, so dp comes back rounded but
		// unchanged.
		float density = AgentApp.getSelf() != null ? AgentApp.getSelf().getResources().getDisplayMetrics().density : 1f;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		// 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Keeps at most two decimals in the field. */
	public static void setWatcherDecimalPlaces2(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String t = s.toString();
				int dot = t.indexOf('.');
				// "12.345" has its dot at 2 and three digits after it, so characters from index 5
				// on are deleted, leaving "12.34".
				if (dot >= 0 && t.length() - dot - 1 > 2) {
					s.delete(dot + 3, s.length());
				} else if (t.startsWith(".")) {
					s.insert(0, "0");
				}
			}
		});
	}

	// ---------------------------------------------------------------- device, network

	public static boolean checkSDCardPresent() {
		// Only a storage that can be written counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same answer as isNetworkAvailable.
	 */
	public static boolean isNetConn(Context context) {
		return isNetworkAvailable(context);
	}

	/** -1: no network, 0: wifi, 1: mobile or other. */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than wifi, mobile or ethernet for example, is reported as 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; className must be the fully qualified
		// name to match.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any failure, a missing permission included, gives "" in place of the id.
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	// ---------------------------------------------------------------- dates, json

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getDate() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Now with milliseconds, for logs. */
	public static String getAccurateDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	/** The time as a chat shows it ("yyyy-MM-dd HH:mm"). */
	public static String getDateTime(String time) {
		// StringUtils.parseDate accepts many date forms; text it can't read is returned unchanged,
		// and null gives "".
		Date d = StringUtils.parseDate(time);
		return d == null ? (time == null ? "" : time) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
	}

	public static String getJsonStr(Map<String, ?> map) {
		return StringUtils.getJsonStr(map);
	}

	public static String getJsonStr(JSONObject json) {
		return StringUtils.getJsonStr(json);
	}

	// ---------------------------------------------------------------- chat

	/**
	 * Marks the chat with the visitor: state "0"/"1" a recommended potential customer, "2" a
	 * visitor (AgentApp's chat list reads the mark back by the same key).
	 */
	public static void QK(Context context, String visitorName, String state) {
		// The key joins the chat user name, the visitor and "chat_": user "a" and visitor "b" give
		// "a_bchat_".
		String userKey = ChatInit.getImusername() + "_" + visitorName + "chat_";
		new ChatDbManager(context).newQK(userKey, state);
	}

	// ---------------------------------------------------------------- files

	/** Unpacks the zip asset into the app's databases folder (where AssetsFileManager looks for the database). */
	public static void UnZipFolder(String assetName, Context context) throws IOException {
		// The parent of a database path is the databases folder, found even when no file named
		// "db" exists.
		File outDir = context.getDatabasePath("db").getParentFile();
		ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetName));
		try {
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(outDir, entry.getName());
				// Entries whose resolved path lies outside the databases folder, such as names
				// starting with "../", are skipped.
				if (!f.getCanonicalPath().startsWith(outDir.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are made for file entries that come before their folder entries,
				// or that have none.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				int n;
				// read returns -1 at the end of the current entry, so each file gets only its own
				// bytes.
				while ((n = zin.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
			}
		} finally {
			// The zip stream is closed even when an entry fails to write.
			zin.close();
		}
	}

	/** Copies the asset file to the path; whether it worked. */
	public static boolean retrieveApkFromAssets(String fileName, String path, Context context) {
		try {
			File f = new File(path);
			// A bare file name has no parent, so no folder is made.
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			InputStream in = context.getAssets().open(fileName);
			// An existing file at the path is overwritten from its start.
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A QR code picture of the text; null when it can't be made. */
	public static Bitmap createQRImage_xft(String text, int width, int height) {
		// Empty text or a size below 1 returns null before any encoding is tried.
		if (StringUtils.isNullOrEmpty(text) || width < 1 || height < 1) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// The UTF-8 hint lets text outside Latin-1, Chinese for example, be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			// Pixels go row by row: at width 200, point x=3, y=2 is index 2*200+3 = 403.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black and the rest opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
