/*
 * An ImageView that loads remote images through LoaderImageExpandUtil and can turn the result into
 * a circle. The setImage overloads attach a SimpleImageLoadingListener, which sets the loaded or
 * fallback bitmap itself and makes it circular when mIsRounded or isCircle asks for it. The
 * remaining setters hand the URL, and in some cases a placeholder resource or a rounding flag,
 * straight to the loader. A nested wrapper around a BroadcastReceiver compares incoming image
 * results with mCurrentImageURL and records the outcome in mCurrentImageStatus. mIsRounded is set
 * through setIsRounded and applies to the receiver and to the setImage overloads that take a
 * radius or only a URL.
 */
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;

public class RemoteImageView extends ImageView
{

    public RemoteImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // mSelf points to this view and is what the anonymous listeners and the receiver use to
        // set images.
        mSelf = this;
    }

    private RemoteImageView mSelf = null;
    private Context         mContext = null;

    private enum imageLoadingStatus
    {
        /**
         * Each state carries an int code. isSuccess and isLoading compare a raw code with SUCCESS
         * (1) and LOADING (2).
         */
        SUCCESS(1), FAILED(0), LOADING(2), NULL(-1);

        private int statusCode;

        private imageLoadingStatus(int _s)
        {
            statusCode = _s;
        }

        public int getStatus()
        {
            return statusCode;
        }

        public static boolean isSuccess(int _s)
        {
            return _s == SUCCESS.statusCode;
        }

        public static boolean isLoading(int _s)
        {
            return _s == LOADING.statusCode;
        }
    }

    private String            mCurrentImageURL    = null;
    private imageLoadingStatus mCurrentImageStatus = imageLoadingStatus.NULL;
    /**
     * -1 means no default image. In that case a failed broadcast leaves the current image as it
     * is.
     */
    private int                mDefaultImageId     = -1;
    /**
     * Corner radius for the receiver's rounded-corner path. The one-argument setImage also passes
     * it on.
     */
    private float              mRoundPx            = 6;
    private boolean            mIsRounded          = false;

    private static final String MSG_BUNDLE_NAME = "MSG_BUNDLE_NAME";
    private static final String MSG_IMAGE_URL = "MSG_IMAGE_URL";
    private static final String MSG_IMAGE_SUCCESS = "MSG_IMAGE_SUCCESS";
    private static final String MSG_IMAGE_BITMAP = "MSG_IMAGE_BITMAP";

    /**
     * The action the receiver's filter matches. Only intents whose bundle under MSG_BUNDLE_NAME
     * carries a URL equal to mCurrentImageURL are acted on.
     */
    private static String       mAction             = "com.solvivo.org.agent.ImageRefresh";

    public void setIsRounded(boolean isRounded)
    {
        mIsRounded = isRounded;
    }

    /**
     * isRegisted guards both calls. registerAction registers only while unregistered, and
     * unRegisterAction unregisters only while registered, so repeated calls do nothing.
     */
    private class BroadcastReceiverWrapper
    {
        private Context context    = null;
        private boolean isRegisted = false;

        private IntentFilter    filter   = null;
        private BroadcastReceiver receiver = new BroadcastReceiver()
                                           {
                                               @Override
                                               public void onReceive(Context context, Intent intent)
                                               {
                                            	   try {
														Bundle mData = intent.getBundleExtra(MSG_BUNDLE_NAME);
														// A broadcast for another URL is ignored and the
														// receiver stays registered. A matching one, success
														// or failure, ends the wait by unregistering.
														if (mData.getString(MSG_IMAGE_URL).equals(mCurrentImageURL))
														{
															if (mData.getBoolean(MSG_IMAGE_SUCCESS))
															{
																Bitmap im = (Bitmap) mData.getParcelable(MSG_IMAGE_BITMAP);
																// This path rounds the corners with mRoundPx. The
																// listeners further down cut a full circle instead.
																if (mIsRounded)
																{
																	im = ImageUtils.getRoundedCornerBitmap(im, mRoundPx);
																}
																mSelf.setImageBitmap(im);
																mCurrentImageStatus = imageLoadingStatus.SUCCESS;
															} else
															{
																if (mDefaultImageId != -1)
																{
																	mSelf.setImageResource(mDefaultImageId);
																}
																mCurrentImageStatus = imageLoadingStatus.FAILED;
															}
															unRegisterAction();
														}
												    }
                                                    catch(OutOfMemoryError e)
                                                    {
                                                        // An OutOfMemoryError is swallowed after garbage
                                                        // collection is requested. If it is thrown before
                                                        // unRegisterAction, the receiver stays registered
                                                        // for this URL.
                                                        System.gc();
                                                    }
                                               }
                                           };

        public BroadcastReceiverWrapper(Context c)
        {
            this.context = c;
            registerAction();
        }

        public void registerAction()
        {
            if (!this.isRegisted)
            {
                if (filter == null)
                {
                    filter = new IntentFilter();
                    filter.addAction(mAction);
                }
                this.context.registerReceiver(receiver, filter);
                this.isRegisted = true;
            }
        }

        public void unRegisterAction()
        {
            // Any exception from unregistering is swallowed. Because the flag is cleared only
            // after the call succeeds, isRegisted then stays true.
            try
            {
                if (this.isRegisted && receiver != null)
                {
                    this.context.unregisterReceiver(receiver);
                    this.isRegisted = false;
                }
            } catch (Exception e)
            {

            }
        }
    }

    private BroadcastReceiverWrapper mReceiver = null;
    private static DisplayImageOptions options = null;
    
    public void setImage(final String url,final int defaultImage, float roundPx)
    {
    	this.url=url; 
    	this.defaultImage=defaultImage;
    	if(url.startsWith("http://") || url.startsWith("https://")){
    		
    		LoaderImageExpandUtil.displayImage_xft(url, mSelf, new SimpleImageLoadingListener() {
    			@Override
    			public void onLoadingComplete(String imageUri, View view,
    					Bitmap loadedImage) {
    				super.onLoadingComplete(imageUri, view, loadedImage);
    				if(mIsRounded){
    					//圆角
    					Bitmap bitmap=ImageUtils.getCircleBitmap(loadedImage,false);
    					mSelf.setImageBitmap(bitmap);
    				}else {
						mSelf.setImageBitmap(loadedImage);
					}
    			}
    			
    			@Override
    			public void onLoadingFailed(String imageUri, View view,
    					FailReason failReason) {
    				super.onLoadingFailed(imageUri, view, failReason);
    				if(mIsRounded){
    					Bitmap defaultBitmap =ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), defaultImage), false);
    					mSelf.setImageBitmap(defaultBitmap);
    				}
    			};
			});

    	}
    }
    /**
     * 图片检测机制
     * @param url
     */
    public void setImage(String url)
    {
    	// Null or empty URLs are skipped, so the three-argument overload never calls startsWith on
    	// null. The view's own default image id and radius are passed along.
    	if (!StringUtils.isNullOrEmpty(url))
    	{
    		setImage(url,mDefaultImageId,mRoundPx);
    	}
    }
    
    
    /**
     * 调用更换主页背景的图片缓存方法。
     * @param url
     * @param position
     */
    public void setCacheImageForBG(final String url, final int position)
    {
    	//显示背景图片
    	LoaderImageExpandUtil.displayImageForBG(url, mSelf, position);
    }

    /**
     * 调用显示图片的方法
     * @param url
     */
	public void setYxdCacheImage(String url, int defaultImg, int type) {

		LoaderImageExpandUtil.displayImage(url, mSelf);
	}

    /**
     * 调用显示图片的方法
     * @param url
     */
	public void setYxdCacheImageNew(String url, int defaultImg, int type) {

		LoaderImageExpandUtil.displayImage(url, mSelf);
	}
	
	public void setYxdCacheImage4Chat(String url, int defaultImg) {
		// An empty URL is turned into null before it reaches the loader, and defaultImg is passed
		// along.
		LoaderImageExpandUtil.displayImage4Chat(StringUtils.isNullOrEmpty(url)?null:url, mSelf,defaultImg);
	}

    private String url;
    private int defaultImage;
    
    
    /**
     * 显示图片，isCircle 为 true 时显示圆形图片
     * @param url
     * @param sourceID
     * @param isCircle 是否是圆角图片
     */
    public void setImage(final String url, final int sourceID, final boolean isCircle) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(sourceID)
                .showImageForEmptyUri(sourceID)
                .showImageOnFail(sourceID)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        LoaderImageExpandUtil.displayImage_xft(url, mSelf, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // When isCircle is false, neither callback sets a bitmap. When it is true, a null
                // loaded bitmap falls back to the sourceID resource, decoded and made circular
                // just as on failure.
                if (isCircle) {
                    // 圆角
                    if (loadedImage != null) {
                        Bitmap bitmap = ImageUtils.getCircleBitmap(
                                loadedImage);
                        mSelf.setImageBitmap(bitmap);
                    } else {
                        Bitmap defaultbitmap = ImageUtils
                                .getCircleBitmap(BitmapFactory.decodeResource(AgentApp
                                        .getSelf().getResources(), sourceID));
                        mSelf.setImageBitmap(defaultbitmap);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // On failure the sourceID resource is decoded and made circular, but only for
                // circular images.
                if (isCircle) {
                    Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp
                            .getSelf().getResources(), sourceID));
                    mSelf.setImageBitmap(defaultbitmap);
                }
            }
        });
    }
    
    public void setNewImage(String url,boolean isRounded) {
    	// R.drawable.xfb_icon_loading serves as the placeholder resource.
    	setNewImage(url, R.drawable.xfb_icon_loading, isRounded);
	}
    
    public void setNewImage(String url,int sourceID,boolean isRounded) {
    	// Loading, placeholder and rounding are all left to the loader. No listener is attached
    	// here.
    	LoaderImageExpandUtil.displayImage(url, mSelf,sourceID,isRounded);
	}

}
