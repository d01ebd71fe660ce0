/*
 * Shows pictures from http URLs in an ImageView, taken from a shared RemotePictureManager cache or
 * downloaded by it. setImage records the URL, registers this view's local broadcast receiver and
 * asks the manager for the bitmap: a hit is shown at once, optionally cropped to a circle, and the
 * receiver is dropped; a miss shows the default image and marks the view as loading. When a
 * download ends, the single static observer rebroadcasts the result in-process, and each
 * registered view keeps it only if the URL equals its current one, then unregisters.
 * mCurrentImageURL and mCurrentImageStatus stop repeated calls for the same URL from reloading it.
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

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.manager.RemotePictureManager;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.utils.ImageUtils;

import java.util.Observable;
import java.util.Observer;

public class RemotePhotoImageView extends ImageView {
 

	private static final String MSG_IMAGE_URL = "MSG_IMAGE_URL";
	private static final String MSG_IMAGE_BITMAP = "MSG_IMAGE_BITMAP";
	private static final String MSG_IMAGE_SUCCESS = "MSG_IMAGE_SUCCESS";
	private static final String MSG_BUNDLE_NAME = "MSG_BUNDLE_NAME";

	/**
	 * Every view registers for this one action, so each download result reaches all views waiting
	 * at that moment.
	 */
	private static String mAction = "com.solvivo.org.agent.ImageRefresh";

	/**
	 * Static: one manager and one observer serve every instance, and the observer is added only on
	 * the first rrm() call.
	 */
	private static RemotePictureManager mRrm = null;
	private static RemoteResourceManagerObserver mRo = null;

	private RemotePhotoImageView mSelf = null;
	private Context mContext = null;
	private String mCurrentImageURL = null;
	/**
	 * Only SUCCESS and LOADING block a repeated request for the same URL; NULL and FAILED let it
	 * run again.
	 */
	private imageLoadingStatus mCurrentImageStatus = imageLoadingStatus.NULL;
	/**
	 * -1 means no default image, so nothing new is shown while loading or after a failure.
	 */
	private int mDefaultImageId = -1;
	private float mRoundPx = 6;
	private boolean mIsRounded = false;

	// The picture manager is the agent program's: it is taken when the first picture is asked for,
	// so that the view also builds where that program's AgentApp is not running.
	private static RemotePictureManager rrm() {
		if (mRrm == null) {
			// 图片下载线程
			mRrm = AgentApp.getSelf().getRemoteResourceManager();
			// 图片下载完成后的反馈
			mRo = new RemoteResourceManagerObserver();
			mRrm.addObserver(mRo);
		}
		return mRrm;
	}

	/**
	 * image状态：SUCCESS 下载成功，FAILED 下载失败，LOADING 正在下载，NULL 未开始下载
	 */
	private static enum imageLoadingStatus {
		SUCCESS(1), FAILED(0), LOADING(2), NULL(-1);

		private int status;

		imageLoadingStatus(int status) {
			this.status = status;

		}

		public int getStatus() {
			return this.status;
		}

		public static boolean isSuccess(int status) {
			return status == imageLoadingStatus.SUCCESS.status;
		}

		public static boolean isLoading(int status) {
			return status == imageLoadingStatus.LOADING.status;
		}
	}

	public RemotePhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		this.mSelf = this;
	}


	private Bitmap getPicture(String photoURL) {
		return rrm().getPicture(photoURL);// 从缓存或者下载线程中取出相应的url地址的图片
	}

	public void setIsRounded(boolean isRounded) {
		this.mIsRounded = isRounded;
	}

	public void setImage(String photoURL, int defaultWhenLoading, float roundPx) {
		// 传递过来的图片URL错误的情况下
		if (photoURL == null || !photoURL.startsWith("http://")) {
			// 直接返回
			return;
		}

		// Example: calling twice with the same URL while its download is pending returns on the
		// second call; after a failure the same URL is requested again.
		if (mCurrentImageURL != null) {
			// 与当前要加载的图片URL是相同的时候
			if (photoURL.contentEquals(mCurrentImageURL)) {
				// 如果已经加载成功
				// 如果正在加载
				if (imageLoadingStatus.isSuccess(mCurrentImageStatus
						.getStatus())
						|| imageLoadingStatus.isLoading(mCurrentImageStatus
								.getStatus())) {
					// 也不管它
					return;
				}
			}
		}

		// 调用显示
		mCurrentImageURL = photoURL;// 设置要加载的图片的URL地址
		// The receiver is registered before the cache lookup and dropped again on a hit, so it
		// stays registered only while a download for the current URL is pending.
		if (mReceiver == null) {
			// 处理图片不存在时新建监听器
			mReceiver = new BroadcastReceiverWrapper(mContext);
		} else {
			// 处理图片不存在时将监听器提到最前
			mReceiver.registerAction();
		}

		if (defaultWhenLoading != -1) {
			// 有默认图片的情况下
			mDefaultImageId = defaultWhenLoading;
		}
		// 有圆角图片的情况下
		if (roundPx > 0) {
			this.mRoundPx = roundPx;
		}
		// 1、尝试从缓存中取出图片
		Bitmap b = getPicture(photoURL);
		// 缓存中有图片
		if (b != null) {
			// With mIsRounded set, mRoundPx only selects the crop: 0 uses getCircleBitmap(b, 60,
			// 60, 25) with home_default_photo as fallback, any other value uses (180, 180, 80)
			// with right_agent_icon; a null crop result shows the fallback.
			if (this.mIsRounded) {
				if (mRoundPx == 0) {
					b = ImageUtils.getCircleBitmap(b, 60, 60, 25);
					if(b!=null){
						mSelf.setImageBitmap(b);
					}else{
						mSelf.setImageResource(R.drawable.home_default_photo);
					}
				}else{
					b = ImageUtils.getCircleBitmap(b, 180, 180, 80);
					if(b!=null){
						mSelf.setImageBitmap(b);
					}else{
						mSelf.setImageResource(R.drawable.right_agent_icon);
					}
				}
			} else {
				mSelf.setImageBitmap(b);
			}
			mCurrentImageStatus = imageLoadingStatus.SUCCESS;
			// 图片已取到，注销监听器
			mReceiver.unRegisterAction();

		} else {
			// 如果默认有图片
			if (mDefaultImageId != -1) {
				// Without a default image, the previous picture stays visible until the download
				// result arrives.
				mSelf.setImageResource(mDefaultImageId);
			}
			// 设置状态为正在下载
			mCurrentImageStatus = imageLoadingStatus.LOADING;
		}

	}

	/**
	 * Passing mRoundPx keeps the stored value; the one-argument form below also reuses the stored
	 * default image.
	 */
	public void setImage(String photoURL, int defaultWhenLoading) {

		this.setImage(photoURL, defaultWhenLoading, mRoundPx);
	}

	public void setImage(String photoURL) {
		this.setImage(photoURL, mDefaultImageId, mRoundPx);
	}
	
	/**
	 * Bridges the manager's Observer callback into a local (in-process) broadcast so each view can match
	 * the result on its own thread.
	 */
	private static class RemoteResourceManagerObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// The manager must notify with a RemotePictureManager.Request; its url, image and
			// success fields are copied into a Bundle under the keys read back in onReceive.
			RemotePictureManager.Request r = (RemotePictureManager.Request) data;
			Bundle mData = new Bundle();
			mData.putString(MSG_IMAGE_URL, r.url);
			mData.putParcelable(MSG_IMAGE_BITMAP, r.image);
			mData.putBoolean(MSG_IMAGE_SUCCESS, r.success);
			Intent i = new Intent();
			i.setAction(mAction);
			i.putExtra(MSG_BUNDLE_NAME, mData);
			// LocalBroadcastManager keeps the broadcast inside this process and delivers it to
			// receivers on the main thread.
			LocalBroadcastManager.getInstance(AgentApp.getSelf()).sendBroadcast(i);
		}
	}

	private BroadcastReceiverWrapper mReceiver = null;

	// 注册监听器，图片下载完毕后，回调进行设置
	private class BroadcastReceiverWrapper {

		private Context ct = null;
		private boolean isRegisted = false;
		private IntentFilter filter = null;
		private BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				Bundle mData = intent.getBundleExtra(MSG_BUNDLE_NAME);
				// Results for other URLs, including an older URL this view has since replaced, are
				// ignored and leave the receiver registered.
				if (mData.getString(MSG_IMAGE_URL).equals(mCurrentImageURL)) {
					// 根据相应的状态进行处理
					if (mData.getBoolean(MSG_IMAGE_SUCCESS)) {

						Bitmap b = (Bitmap) mData.getParcelable(MSG_IMAGE_BITMAP);
						// Same crop choice by mRoundPx as on a cache hit in setImage.
						if (mIsRounded) {
							if (mRoundPx == 0) {
								b = ImageUtils.getCircleBitmap(b, 60, 60, 25);
							}else{
								b = ImageUtils.getCircleBitmap(b, 180, 180, 80);
							}
						}

						mSelf.setImageBitmap(b);
						mCurrentImageStatus = imageLoadingStatus.SUCCESS;

					} else {
						if (mDefaultImageId != -1) {

							mSelf.setImageResource(mDefaultImageId);
						}
						// FAILED lets the next setImage call with this URL try again.
						mCurrentImageStatus = imageLoadingStatus.FAILED;
					}

					// take unregister action after load image when register
					// action by this time;
					unRegisterAction();
				}

			}
		};

		/**
		 * 构造函数，用于注册监听器
		 * 
		 * @param c
		 */
		public BroadcastReceiverWrapper(Context c) {

			this.ct = c;
			registerAction();
		}

		/**
		 * 执行注册操作
		 */
		public void registerAction() {
			// isRegisted stops the same receiver from being registered twice when setImage runs
			// repeatedly; the filter is built once and reused.
			if (!isRegisted) {
				// 增加FILTER
				if (filter == null) {
					filter = new IntentFilter();
					filter.addAction(mAction);
				}

				// 注册BR
				LocalBroadcastManager.getInstance(ct).registerReceiver(receiver, filter);
				isRegisted = true;
			}
		}

		public void unRegisterAction() {
			// Any exception from unregistering is swallowed, and isRegisted then stays true.
			try {
				if (isRegisted && receiver != null) {
					LocalBroadcastManager.getInstance(ct).unregisterReceiver(receiver);
					isRegisted = false;
				}
			} catch (Exception e) {
			}
		}

	}

	// 设置从缓存中显示图片
		public void setYxdCacheImage(String mUrl, int mLimit, int mFlag) {
			// Bypasses the manager, receiver and status fields above, handing only the URL and
			// this view to LoaderImageExpandUtil; mLimit and mFlag are not passed on.
			LoaderImageExpandUtil.displayImage(mUrl, mSelf);
		}

		public void setYxdCacheImage4Chat(String url, int flag) {
			LoaderImageExpandUtil.displayImage4Chat(url, mSelf, flag);
		}
}
