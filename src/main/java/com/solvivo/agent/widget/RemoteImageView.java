/*
 * An ImageView that shows a picture from a web address, taken from a shared RemotePictureManager,
 * with a default image while the picture is missing. setImage first asks the manager for the
 * picture; if none is there, the view registers a local broadcast receiver and waits. One static
 * observer, added to the manager on first use, turns each finished request into a local broadcast
 * carrying url, bitmap and success flag. Each waiting view compares that url with its current one,
 * shows the result or the default, records the status and unregisters.
 */
package com.solvivo.agent.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.manager.RemotePictureManager;
import com.solvivo.agent.utils.ImageUtils;

import java.util.Observable;
import java.util.Observer;

public class RemoteImageView extends ImageView {
	/**
	 * Load state of the current url. A repeat setImage call for the same url is skipped only in
	 * SUCCESS or LOADING, so FAILED and NULL load again.
	 */
	private enum imageLoadingStatus {
		SUCCESS(1), FAILED(0), LOADING(2), NULL(-1);

		private int status = 0;

		private imageLoadingStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return this.status;
		}

		public static boolean isSuccess(int status) {
			return status == SUCCESS.status ? true : false;
		}

		public static boolean isLoading(int status) {
			return status == LOADING.status ? true : false;
		}

	}

	private static final String MSG_IMAGE_URL = "MSG_IMAGE_URL";
	private static final String MSG_IMAGE_BITMAP = "MSG_IMAGE_BITMAP";
	private static final String MSG_IMAGE_SUCCESS = "MSG_IMAGE_SUCCESS";
	private static final String MSG_BUNDLE_NAME = "MSG_BUNDLE_NAME";
	/**
	 * The action used both for the observer's broadcasts and for every view's receiver filter, so
	 * each waiting view receives every finished request and filters by url.
	 */
	private static String mAction = "com.solvivo.org.agent.ImageRefresh";
	private RemoteImageView mSelf = null;
	private Context mContext = null;
	private String mCurrentImageURL = null;
	private imageLoadingStatus mCurrentImageStatus = imageLoadingStatus.NULL;
	/**
	 * -1 means no default: no default resource is set, and a defaultImage argument of -1 keeps the
	 * current one.
	 */
	private int mDefaultImageId = -1;
	/**
	 * Corner radius, applied only when mIsRounded is set; setImage replaces it only with a
	 * positive value.
	 */
	private float mRoundPx = 6;
	private boolean mIsRounded = false;
	/**
	 * Static, so the manager and its single observer are shared by every view in the process.
	 */
	private static RemotePictureManager mRrm = null;
	private static RemoteResourceManagerObserver mRo = null;
	/**
	 * Created on the first web load and reused afterwards; registered only while a picture is
	 * pending.
	 */
	private BroadcastReceiverWrapper mReceiver = null;

	// The picture manager is the agent program's: it is taken when the first picture is asked for,
	// so that the view also builds where that program's AgentApp is not running.
	private static RemotePictureManager rrm() {
		if (mRrm == null) {
			mRrm = AgentApp.getSelf().getRemoteResourceManager();
			mRo = new RemoteResourceManagerObserver();
			mRrm.addObserver(mRo);
		}
		return mRrm;
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSelf = this;
	}

	public void setIsRounded(boolean isRounded) {
		mIsRounded = isRounded;
	}

	private Bitmap getPicture(String url) {
		return rrm().getPicture(url);
	}

	// url 不能为 null
	public void setImage(String url, int defaultImage, float roundPx) {
		// Any address without an http or https scheme, including an empty string, clears the
		// current url so later broadcasts are ignored. It also stops listening and shows the
		// default if one is known.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			mCurrentImageURL = null;
			mCurrentImageStatus = imageLoadingStatus.NULL;
			if (mReceiver != null)
				mReceiver.unRegisterAction();
			if (defaultImage != -1)
				mDefaultImageId = defaultImage;
			if (mDefaultImageId != -1)
				setImageResource(mDefaultImageId);
			return;
		}

		// A repeat call for the url already shown or loading returns early without a second
		// lookup; after FAILED the same url is fetched again.
		if (mCurrentImageURL != null && url.contentEquals(mCurrentImageURL)
				&& (imageLoadingStatus.isSuccess(mCurrentImageStatus.getStatus()) || imageLoadingStatus.isLoading(mCurrentImageStatus
						.getStatus())))
			return;

		mCurrentImageURL = url;
		// Listening starts before the manager is asked, so a result broadcast right after the
		// request still finds the receiver registered.
		if (mReceiver == null)
			mReceiver = new BroadcastReceiverWrapper(mContext);
		else
			mReceiver.registerAction();

		if (defaultImage != -1)
			mDefaultImageId = defaultImage;
		// For example, setImage(url) passes the current default and radius back in, so both stay
		// as they are.
		if (roundPx > 0)
			mRoundPx = roundPx;

		Bitmap im = getPicture(url);
		// A picture the manager already holds is shown at once and the receiver dropped; otherwise
		// the default stands in while the view waits in LOADING for the broadcast.
		if (im != null) {
			if (mIsRounded)
				im = ImageUtils.getRoundedCornerBitmap(im, mRoundPx);
			setImageBitmap(im);
			mCurrentImageStatus = imageLoadingStatus.SUCCESS;
			mReceiver.unRegisterAction();
		} else {
			if (mDefaultImageId != -1)
				setImageResource(mDefaultImageId);
			mCurrentImageStatus = imageLoadingStatus.LOADING;
		}
	}

	public void setImage(String url, int defaultImage) {
		setImage(url, defaultImage, mRoundPx);
	}

	public void setImage(String url) {
		setImage(url, mDefaultImageId, mRoundPx);
	}

	/** Shows the picture of the address (defaultImg until then); type: the caller's row. */
	public void setYxdCacheImageNew(String url, int defaultImg, int type) {
		// type is not used; this is setImage with the given default.
		setImage(url, defaultImg);
	}

	/** A chat picture; an empty address shows defaultImg. */
	public void setYxdCacheImage4Chat(String url, int defaultImg) {
		// null becomes an empty string, which setImage treats as a non-web address.
		setImage(url == null ? "" : url, defaultImg);
	}

	/** Shows the picture of the address (defaultImg until then). */
	public void setCacheImageForBG(String url, int defaultImg) {
		setImage(url, defaultImg);
	}

	/**
	 * Runs for every request the manager reports, whichever view asked. It posts a local broadcast
	 * instead of touching views, so each view checks the url for itself.
	 */
	private static class RemoteResourceManagerObserver implements Observer {

		public RemoteResourceManagerObserver() {
		}

		public void update(Observable observable, Object data) {
			RemotePictureManager.Request request = (RemotePictureManager.Request) data;

			Bundle mData = new Bundle();
			mData.putString(MSG_IMAGE_URL, request.url);
			mData.putParcelable(MSG_IMAGE_BITMAP, request.image);
			mData.putBoolean(MSG_IMAGE_SUCCESS, request.success);

			Intent intent = new Intent();
			intent.setAction(mAction);
			intent.putExtra(MSG_BUNDLE_NAME, mData);
			LocalBroadcastManager.getInstance(AgentApp.getSelf()).sendBroadcast(intent);

		}
	}

	/**
	 * One receiver per view. isRegisted makes repeated registerAction and unRegisterAction calls
	 * do nothing, and exceptions while unregistering are swallowed.
	 */
	private class BroadcastReceiverWrapper {
		private Context ct = null;
		private boolean isRegisted = false;
		private IntentFilter filter = null;
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Bundle mData = intent.getBundleExtra(MSG_BUNDLE_NAME);
				String msgUrl = mData.getString(MSG_IMAGE_URL);
				// Only the result for this view's current url is used; broadcasts for other urls
				// are ignored, as are any that arrive after the url was cleared to null.
				if (msgUrl.equals(mCurrentImageURL)) {
					Bitmap im;
					if (mData.getBoolean(MSG_IMAGE_SUCCESS)) {
						im = (Bitmap) mData.getParcelable(MSG_IMAGE_BITMAP);
						if (mIsRounded)
							im = ImageUtils.getRoundedCornerBitmap(im, mRoundPx);
						mSelf.setImageBitmap(im);
						mCurrentImageStatus = imageLoadingStatus.SUCCESS;
					} else {
						if (mDefaultImageId != -1)
							mSelf.setImageResource(mDefaultImageId);
						mCurrentImageStatus = imageLoadingStatus.FAILED;
					}

					// Unregistering after the first matching result means each load delivers at
					// most one result to this view.
					unRegisterAction();
				}
			}
		};

		public BroadcastReceiverWrapper(Context c) {
			ct = c;
			registerAction();
		}

		public void registerAction() {
			if (!isRegisted) {
				if (filter == null) {
					filter = new IntentFilter();
					filter.addAction(mAction);
				}
				LocalBroadcastManager.getInstance(ct).registerReceiver(receiver, filter);
				isRegisted = true;
			}
		}

		public void unRegisterAction() {
			try {
				if (isRegisted)
					if (receiver != null) {
						LocalBroadcastManager.getInstance(ct).unregisterReceiver(receiver);
						isRegisted = false;
					}
			} catch (Exception e) {
			}
		}

	}

	/** Shows the picture of the address (defaultImg until then). */
	public void setYxdCacheImage(String url, int defaultImg, int type) {
		// type is not used; this is the same as setImage(url, defaultImg).
		setImage(url, defaultImg);
	}
}
