package com.solvivo.agentcloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;

/**
 * 图片显示视图 
 */
public class RemotePhotoImageView extends ImageView {

	// 自身指针引用
	private RemotePhotoImageView mSelf = null;

	private Context mContext = null;

	private String mCurrentImageURL = null;

	private imageLoadingStatus mCurrentImageStatus = imageLoadingStatus.NULL;

	private int mDefaultImageId = -1;

	private float mRoundPx = 6;
	
	private boolean mIsRounded = false;

	private static final String MSG_BUNDLE_NAME = "MSG_BUNDLE_NAME";

	private static final String MSG_IMAGE_BITMAP = "MSG_IMAGE_BITMAP";

	private static final String MSG_IMAGE_URL = "MSG_IMAGE_URL";

	private static final String MSG_IMAGE_SUCCESS = "MSG_IMAGE_SUCCESS";

	private static String mAction = "com.solvivo.org.agent.ImageRefresh";

	private BroadcastReceiverWrapper mReceiver = null;

	/**
	 * Load states with int codes; the static helpers compare a raw int against the SUCCESS and
	 * LOADING codes (1 and 2).
	 */
	private enum imageLoadingStatus {
		SUCCESS(1), FAILED(0), LOADING(2), NULL(-1);
		private int status;

		imageLoadingStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public static boolean isSuccess(int status) {
			return status == SUCCESS.status;
		}

		public static boolean isLoading(int status) {
			return status == LOADING.status;
		}
	}

	/**
	 * 自身广播处理类
	 */
	private class BroadcastReceiverWrapper {

		private Context ct = null;

		private boolean isRegisted = false;

		private IntentFilter filter = null;

		private BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent carries a bundle with the URL, a success flag and the bitmap; a
				// broadcast for any other URL is ignored and the receiver stays registered.
				Bundle mData = intent
						.getBundleExtra(RemotePhotoImageView.MSG_BUNDLE_NAME);
				if (mData.getString(RemotePhotoImageView.MSG_IMAGE_URL)
						.equals(mCurrentImageURL)) {
					if (mData
							.getBoolean(RemotePhotoImageView.MSG_IMAGE_SUCCESS)) {
						Bitmap im = mData
								.getParcelable(RemotePhotoImageView.MSG_IMAGE_BITMAP);
						// Rounded views pass fixed sizes to ImageUtils.getCircleBitmap: the
						// smaller set when the stored corner value is 0, the larger set otherwise.
						if(mIsRounded){
							if(mRoundPx ==0){
								im = ImageUtils.getCircleBitmap(im,60,60,25);	
							}else{
								im = ImageUtils.getCircleBitmap(im,180,180,80);
							}
						}
							
						mSelf.setImageBitmap(im);
						mCurrentImageStatus = imageLoadingStatus.SUCCESS;
					} else {
						// On a failed load the default resource is shown only when a default id
						// other than -1 is stored.
						if (mDefaultImageId != -1)
							mSelf.setImageResource(mDefaultImageId);
						mCurrentImageStatus = imageLoadingStatus.FAILED;
					}
					// Unregisters after the first matching broadcast, so a later one for the same
					// URL is dropped until registerAction runs again.
					BroadcastReceiverWrapper.this.unRegisterAction();
				}
			}

		};

		public BroadcastReceiverWrapper(Context c) {
			ct = c;
			registerAction();
		}

		/**
		 * 注册广播
		 */
		public void registerAction() {
			// isRegisted makes a second call a no-op, and the filter for the single action is
			// built once and then reused.
			if (!isRegisted) {
				if (null == filter) {
					filter = new IntentFilter();
					filter.addAction(RemotePhotoImageView.mAction);
				}
				ct.registerReceiver(receiver, filter);
				isRegisted = true;
			}
		}

		/**
		 * 反注册广播
		 */
		public void unRegisterAction() {
			// Exceptions from unregisterReceiver are swallowed and leave isRegisted unchanged.
			try {
				if (isRegisted && null != receiver) {
					ct.unregisterReceiver(receiver);
					isRegisted = false;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public RemotePhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mSelf = this;

	}
	
	public void setIsRounded(boolean isRounded) {
		mIsRounded = isRounded;
	}
	

	/**
	 * set image
	 * 
	 * @param imageURL
	 * @param defaultImage
	 * @param roundPx
	 */
	public void setImage(String imageURL, final int defaultImage, float roundPx) {
		if (imageURL == null || !imageURL.startsWith("http://")) {
			return;
		}
		// A value of 0 or below keeps the stored radius; the shorter overloads pass mRoundPx back
		// in, which leaves it as it is.
		if (roundPx > 0) {
			mRoundPx = roundPx;
		}
		LoaderImageExpandUtil.displayImage_xft(imageURL, mSelf, new SimpleImageLoadingListener() {
			/**
			 * 图片下载成功，直接设置图片
			 */
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(mIsRounded){
					Bitmap bitmap = ImageUtils.getCircleBitmap(loadedImage,false);
					mSelf.setImageBitmap(bitmap);
				}else{
					mSelf.setImageBitmap(loadedImage); 
				}
			}
			
			/**
			 * 图片下载失败，圆角时显示默认图
			 */
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);				
				// Only rounded views react to a failure, by decoding defaultImage from the
				// application's resources and cutting it to a circle; other views keep whatever
				// the loader shows.
				if(mIsRounded){
					Bitmap bitmap_xf = ImageUtils.getCircleBitmap(
							BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), defaultImage), false);
					mSelf.setImageBitmap(bitmap_xf);
				}
			};
		});
	}
	
	
	/**
	 * set image
	 * 
	 * @param imageURL
	 * @param defaultImage;
	 */
	public void setImage(String imageURL, final int defaultImage) {
		// Forwards with the stored corner value, so the radius is unchanged.
		setImage(imageURL, defaultImage,mRoundPx);
	}
	
	/**
	 * set image
	 * 
	 * @param imageURL
	 */
	public void setImage(String imageURL) {
		// Forwards the stored default image id and corner value.
		setImage(imageURL, mDefaultImageId,mRoundPx);
	}
	
	/**
	 * set image(非云店薄缓存)
	 * 
	 * @param imageURL
	 */
	public void setYxdCacheImage(String imageURL, final int height, final int width) {
		// Loads through displayImage without a listener, so the rounding and failure handling of
		// this class do not apply here.
		LoaderImageExpandUtil.displayImage(imageURL, mSelf);
	}

	/**
	 * 云店聊天 取图片 
	 * @param imageURL
	 * @param defaultImage
	 */
	public void setYxdCacheImage4Chat(String imageURL, final int defaultImage){
		// Chat images go through displayImage4Chat, which receives the default image id directly.
		LoaderImageExpandUtil.displayImage4Chat(imageURL, mSelf, defaultImage);
	}


}
