package com.calderel.zxchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.entity.AlbumFile;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.List;

/**
 * The pictures (or videos, with their length) of the chosen album folder as a grid; chosen
 * files marked.
 */
public class AlbumFileAdapter extends android.widget.BaseAdapter {

	private final List<AlbumFile> files;
	private final Context context;
	private final int type;

	public AlbumFileAdapter(List<AlbumFile> files, Context context, int type) {
		this.files = files;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumFile f = files.get(position);
		FrameLayout cell = new FrameLayout(context);
		int size = Tools.dip2px(context, 100);
		// AbsListView params, since the cell's parent is the grid.
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		ImageUtils.displayImage("file://" + f.getPath(), iv, android.R.color.darker_gray);
		TextView mark = new TextView(context);
		mark.setTextColor(Color.WHITE);
		mark.setShadowLayer(2, 1, 1, Color.BLACK);
		// An unchosen file gets no tick, but a video still shows its length.
		String text = f.isChecked() ? "✓" : "";
		if (type == ChatSelectAlbumActivity.TYPE_VIDEO)
			text += " " + ZxChatUtils.convertDuration((int) (f.getDuration() / 1000));
		mark.setText(text);
		// Pinned to the cell's bottom-right corner over the image.
		cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		return cell;
	}
}
