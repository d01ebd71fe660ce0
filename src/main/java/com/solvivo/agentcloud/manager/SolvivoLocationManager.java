/*
 * Runs a single Baidu location lookup and hands the outcome to a SolvivoLocationListener on the
 * thread that created the manager. The constructor registers the inner listener and sets the
 * client options; startLocation clears the previous result and starts the client. The callback
 * reduces the city and address text, stores a LocationInfo here and in the shared UtilsVar fields,
 * then posts a success or error message to the Handler. The client is stopped after each callback,
 * so every further fix needs another startLocation call.
 */
package com.solvivo.agentcloud.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;

import java.util.Observable;

/**
 * Wraps a one-shot Baidu location request and reports the result through SolvivoLocationListener on
 * the thread that built this object.
 */
public class SolvivoLocationManager extends Observable {

	private LocationClient mLocClient = null;
	/**
	 * Registered with the client in the constructor; its onReceiveLocation is the only producer of
	 * info and of both message kinds.
	 */
	public mBDLocationListener mLocationListener;
	/**
	 * Message codes sent to the Handler; anything else is ignored.
	 */
	private static final int LOCATION_SUCCESS = 1;
	private static final int LOCATION_ERROR = 2;
	/**
	 * Null from startLocation until a callback with a non-null city sets it, so getInfo can return
	 * null while a lookup is pending.
	 */
	private LocationInfo info;
	private SolvivoLocationListener mSolvivoLocationListener;

	/**
	 * Built without a Looper argument, so it binds to the constructing thread's Looper and
	 * listener calls run there, not on the location callback thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOCATION_SUCCESS:
				// info is checked again at delivery time, so a startLocation call made after the
				// post but before handling drops the success callback.
				if (mSolvivoLocationListener != null && info != null) {
					mSolvivoLocationListener.locationSuccess(info);
				}
				break;
			case LOCATION_ERROR:
				if (mSolvivoLocationListener != null) {
					mSolvivoLocationListener.locationError();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Options must be set before startLocation; the client is created with the given context and
	 * is never rebuilt.
	 */
	public SolvivoLocationManager(Context context) {
		mLocClient = new LocationClient(context);
		mLocationListener = new mBDLocationListener();
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption mLocOption = new LocationClientOption();
		// 设置定位模式
		mLocOption.setOpenGps(true);// 打开gps
		mLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置返回值坐标类型。
		mLocOption.setCoorType("bd09ll");
		// 设置定位时间间隔
		mLocOption.setScanSpan(0);
		mLocOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置描述信息

		mLocOption.setNeedDeviceDirect(false);// 设置是否返回手机机头的方向

		mLocOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果

		mLocOption.setIgnoreKillProcess(true);

		mLocOption.setIsNeedLocationDescribe(true);// 设置是否需要位置描述信息

		mLocOption.setIsNeedLocationPoiList(true);// 设置是否需要返回poi结果

		mLocOption.SetIgnoreCacheException(false);

		mLocOption.setIsNeedAltitude(false);// 设置定位结果是否包含海拔信息
		mLocClient.setLocOption(mLocOption);
	}

	public void startLocation() {
		info = null;
		mLocClient.start();
	}

	public class mBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				String city = location.getCity();// 获取城市
				String address = location.getAddrStr();
				UtilsLog.i("cj", "11111111111111   ===   " + address);
				double dLat = location.getLatitude();// 纬度
				double dLon = location.getLongitude();// 经度

				// The same obtained message is used for whichever outcome the branch below picks.
				final Message msg = handler.obtainMessage();

				// A fix without a city is treated as a failure, even if coordinates are present.
				if (city == null) {
					msg.what = LOCATION_ERROR;
					msg.sendToTarget();
				} else {
					// Cuts the city at its first "市", e.g. "北京市" becomes "北京"; a name without it
					// is kept whole.
					int start = city.indexOf("市");
					if (start != -1) {
						city = city.substring(0, start);
					}
					// Keeps only the part of the address after its first "市", e.g. "北京市海淀区X路"
					// becomes "海淀区X路".
					start = address.indexOf("市");
					if (start != -1) {
						address = address.substring(start + 1, address.length());
					}
					UtilsLog.i("cj", "222222222222   ===   " + address);
					Apn.ispos = 1;
					// Published before the message is sent so the Handler sees the new value when
					// it checks info.
					info = new LocationInfo(dLat, dLon, city, address);
					UtilsVar.locationInfo = info;
					// Note the mapping: X holds the longitude and Y the latitude, both as decimal
					// strings.
					UtilsVar.LOCATION_X = String.valueOf(UtilsVar.locationInfo.getLongitude());
					UtilsVar.LOCATION_Y = String.valueOf(UtilsVar.locationInfo.getLatitude());
					UtilsVar.LOCATION_CITY = String.valueOf(UtilsVar.locationInfo.getCity());
					UtilsVar.LOCATION_ADDRESS = String.valueOf(UtilsVar.locationInfo.getLocationDesc());
					UtilsLog.i("cj", "UtilsVar.LOCATION_X   === " + UtilsVar.LOCATION_X + "   UtilsVar.LOCATION_Y   ===   "
							+ UtilsVar.LOCATION_Y + "   UtilsVar.LOCATION_CITY   ===   " + UtilsVar.LOCATION_CITY);
					msg.what = LOCATION_SUCCESS;
					msg.sendToTarget();
				}
			} else {
				UtilsLog.i("cj", "定位失败");
				final Message msg = handler.obtainMessage();
				msg.what = LOCATION_ERROR;
				msg.sendToTarget();
			}
			// Stops the client after every result, success or failure, which is what limits each
			// startLocation to one report.
			mLocClient.stop();
		}
	}

	public interface SolvivoLocationListener {

		public void locationSuccess(LocationInfo info);

		public void locationError();
	}

	public void setSolvivoLocationListener(SolvivoLocationListener mSolvivoLocationListener) {
		this.mSolvivoLocationListener = mSolvivoLocationListener;
	}

	public LocationInfo getInfo() {
		return info;
	}

}
