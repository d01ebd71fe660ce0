package com.solvivo.agent.fenbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Utils of the agent screens moved in from the xfb code: com.solvivo.agent.utils.Utils plus the
 * members only they use.
 */
public class Utils extends com.solvivo.agent.utils.Utils {

	/**
	 * The array index is the unit code, so the order must not change; getPriceNo returns these
	 * indexes.
	 */
	private static final String[] PRICE_UNIT_NAMES = { "元/月", "万元/套", "元/㎡", "元/㎡.天", "元/㎡.月" };

	/** Label of a price unit code ("0" 元/月, "1" 万元/套, "2" 元/㎡, "3" 元/㎡.天, "4" 元/㎡.月); "" for another code. */
	public static String getPriceName(String unit) {
		try {
			// A null, non-numeric or out-of-range code is caught and gives "".
			return PRICE_UNIT_NAMES[Integer.parseInt(unit.trim())];
		} catch (Exception e) {
			return "";
		}
	}

	/** Code of a price unit label, the inverse of getPriceName; "" for another label. */
	public static String getPriceNo(String name) {
		// Exact match only, e.g. "元/㎡" → "2".
		for (int i = 0; i < PRICE_UNIT_NAMES.length; i++) {
			if (PRICE_UNIT_NAMES[i].equals(name)) {
				return String.valueOf(i);
			}
		}
		return "";
	}

	/** Keeps the amount typed into et to two decimals. */
	public static void amount2(CharSequence s, EditText et) {
		String text = s.toString();
		int dot = text.indexOf('.');
		// Extra decimals are cut, not rounded: "12.345" → "12.34".
		if (dot >= 0 && text.length() - dot - 1 > 2) {
			text = text.substring(0, dot + 3);
			et.setText(text);
			et.setSelection(text.length());
		} else if (text.startsWith(".")) {
			text = "0" + text;
			et.setText(text);
			et.setSelection(text.length());
		}
	}

	/** The device's IPv4 address (WLAN first); "" when it has none. */
	public static String getLocalIpAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			// The Wi-Fi address is 0 when there is no Wi-Fi connection; interfaces are searched
			// instead.
			if (info != null && info.getIpAddress() != 0) {
				int ip = info.getIpAddress();
				// The int holds the first octet in its lowest byte, e.g. 0x0100A8C0 → 192.168.0.1.
				return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> as = nis.nextElement().getInetAddresses();
				while (as.hasMoreElements()) {
					InetAddress a = as.nextElement();
					// The first non-loopback IPv4 address is taken, in the order the system lists
					// its interfaces.
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** A list to pick from; the pick is written into the view. */
	public static void showDialog(Activity activity, String title, final String[] items, final TextView view) {
		int checked = getItemPosition(items, view.getText().toString());
		new AlertDialog.Builder(activity).setTitle(title)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						view.setText(items[which]);
						dialog.dismiss();
					}
				}).show();
	}
}
