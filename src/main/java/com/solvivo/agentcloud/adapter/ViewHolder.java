/*
 * Package-level holder that caches a text view, an image view and a remote image view.
 */
package com.solvivo.agentcloud.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.agentcloud.ui.RemoteImageView;

/**
 * ViewHolder adpater 公用样式
 */

class ViewHolder {
	TextView textView;
	ImageView imageView;
	RemoteImageView iv_user_pic;
}
