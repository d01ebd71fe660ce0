/*
 * ImageView that loads a URL through LoaderImageExpandUtil with a placeholder resource. In
 * circular mode, setImage's listener crops the loaded bitmap into a circle, or shows the circular
 * placeholder when loading fails or yields no bitmap. setNewImage leaves rounding and placeholder
 * handling to the utility.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.utils.ImageUtils;

public class RemoteImageView extends ImageView {

    /**
     * Static, so each call to setImage replaces the options shared by all instances.
     */
    private static DisplayImageOptions options = null;

    /**
     * Only the two-argument constructor assigns it; the listener uses it to reach this view.
     */
    private RemoteImageView mSelf = null;

    public RemoteImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mSelf = this;
    }
    public void setImage(String url, final int sourceID, final boolean isCircle) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(sourceID) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(sourceID) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(sourceID) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
    	LoaderImageExpandUtil.displayImage_xft(url, mSelf, new SimpleImageLoadingListener() {
    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    			super.onLoadingComplete(imageUri, view, loadedImage);
    			// In non-circular mode the listener adds nothing, and the loader's own display
    			// stands.
    			if(isCircle){
    				if (loadedImage != null) {
						Bitmap bitmap = ImageUtils.getCircleBitmap(loadedImage);
						mSelf.setImageBitmap(bitmap);
					} else {
						// A null loaded bitmap is replaced by the placeholder decoded from
						// sourceID and cropped the same way.
						Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), sourceID));
						mSelf.setImageBitmap(defaultbitmap);
					}
    			}
    		}
    		@Override
    		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    			super.onLoadingFailed(imageUri, view, failReason);
    			if(isCircle){
    				Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), sourceID));
					mSelf.setImageBitmap(defaultbitmap);
    			}
    		}
    	});
    }

    public void setNewImage(String url, boolean isRounded) {
        // Uses the loading icon as the placeholder.
        setNewImage(url, R.drawable.xfb_icon_loading, isRounded);
    }

    public void setNewImage(String url, int sourceID, boolean isRounded) {
        LoaderImageExpandUtil.displayImage(url, mSelf, sourceID, isRounded);
    }
}
