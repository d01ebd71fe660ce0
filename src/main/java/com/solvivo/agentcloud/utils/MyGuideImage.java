/*
 * Lays a full-screen guide image over a view until the user taps it, then records a flag in
 * SharedPreferences so it does not return for that name. addGuideImage checks the flag first, and
 * the click handler removes the image and sets it.
 */
package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MyGuideImage {

	public static boolean isGuideImage(Context mContext, String activityname) {
		// Each name has its own preferences file, and the flag defaults to false, so the guide
		// shows until dismissed.
		SharedPreferences sp = mContext.getSharedPreferences(activityname, Context.MODE_PRIVATE);
		return sp.getBoolean("isGuideImage", false);
	}

	public static void setIsGuideImage(Context mContext, String activityname) {
		SharedPreferences sp = mContext.getSharedPreferences(activityname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isGuideImage", true);
		// commit writes synchronously, so the flag is saved before the click handler returns.
		editor.commit();
	}

	public static void addGuideImage(final Context mContext, final String activityname, View view, int drawable) {
		if (view == null || isGuideImage(mContext, activityname))
			return;
		ViewParent viewParent = view.getParent();
		// Only a FrameLayout parent can stack the image over the view; otherwise nothing is added.
		if (viewParent instanceof FrameLayout) {
			final FrameLayout frameLayout = (FrameLayout) viewParent;
			final ImageView guideImage = new ImageView(mContext);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			guideImage.setLayoutParams(layoutParams);
			guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
			guideImage.setImageResource(drawable);
			guideImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					frameLayout.removeView(guideImage);
					setIsGuideImage(mContext, activityname);
				}
			});
			frameLayout.addView(guideImage);
		}
	}
}
