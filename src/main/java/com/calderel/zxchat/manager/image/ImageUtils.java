package com.calderel.zxchat.manager.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures (web or "file://" addresses) into views for the chat module, showing the
 * placeholder until (or when not) loaded.
 */
public class ImageUtils {

	public static void setImage(String url, int placeholder, ImageView view) {
		displayImage(url, view, placeholder);
	}

	public static void displayImage(String uri, ImageView view, int placeholder) {
		// A null or empty address sets the placeholder directly, without a load.
		if (uri == null || uri.length() == 0) {
			view.setImageResource(placeholder);
			return;
		}
		// error() reuses the placeholder, so a failed load still shows it.
		Glide.with(view.getContext()).load(uri).placeholder(placeholder).error(placeholder).into(view);
	}
}
