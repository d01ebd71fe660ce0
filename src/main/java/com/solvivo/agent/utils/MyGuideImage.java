/*
 * Overlays a full-screen guide image once per preferences file. addGuideImage checks the stored
 * flag through isGuideImage, then stacks a stretched ImageView over the view inside its
 * FrameLayout parent. Tapping the image removes it and records the flag with setIsGuideImage.
 */
package com.solvivo.agent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 
 * 显示引导图片的帮助类
 * 
 */
public class MyGuideImage {

	public static boolean isGuideImage(Context myContext, String fileName) {
		SharedPreferences share = myContext.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Defaults to false, so a missing file or key means the guide has not been shown yet.
		return share.getBoolean("isGuideImage", false);
	}

	public static void setIsGuideImage(Context myContext, String fileName) {
		SharedPreferences share = myContext.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean("isGuideImage", true);
		// commit writes synchronously, so the flag is stored before onClick returns.
		edit.commit();
	}

	/***
	 * 显示引导图片使用到的方法，点击引导图后移除并记录已显示
	 * 
	 * @param myContext
	 * @param fileName
	 *            记录是否已显示引导图的首选项文件名
	 * @param view
	 *            父布局为FrameLayout的视图，引导图添加到该父布局中
	 * @param mDrawable
	 *            要显示的引导图片
	 */
	public static void addGuideImage(Context myContext, final String fileName,
			View view, int mDrawable) {
		if (view != null) {
			if (!(isGuideImage(myContext, fileName))) {
				ViewParent viewParent = view.getParent();
				// With any other parent, or no parent yet, the guide is skipped and the flag stays
				// unset.
				if (viewParent instanceof FrameLayout) {
					final FrameLayout frameLayout = (FrameLayout) viewParent;

					final ImageView guideImage = new ImageView(myContext);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					guideImage.setLayoutParams(params);
					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);

					guideImage.setImageResource(mDrawable);
					guideImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							frameLayout.removeView(guideImage);

							setIsGuideImage(myContext, fileName);

						}
					});
					// Added last, so it draws above the parent's existing children.
					frameLayout.addView(guideImage);

				}
			}
		}
	}
}
