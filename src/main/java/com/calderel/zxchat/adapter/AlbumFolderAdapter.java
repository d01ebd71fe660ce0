/*
 * Each call to getView builds a new row: a 56dip square thumbnail from the folder's first file,
 * then one text with the name, the file count and a tick when the folder is chosen. convertView is
 * never reused.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.entity.AlbumFolder;
import com.calderel.zxchat.manager.image.ImageUtils;

import java.util.List;

/**
 * The album's folders: the first picture, the name and the number of files; the chosen folder
 * marked.
 */
public class AlbumFolderAdapter extends BaseAdapter {

	private final List<AlbumFolder> folders;
	private final Context context;

	public AlbumFolderAdapter(List<AlbumFolder> folders, Context context) {
		this.folders = folders;
		this.context = context;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumFolder f = folders.get(position);
		LinearLayout row = new LinearLayout(context);
		int pad = Tools.dip2px(context, 8);
		row.setPadding(pad, pad, pad, pad);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = Tools.dip2px(context, 56);
		row.addView(iv, new LinearLayout.LayoutParams(size, size));
		// An empty folder loads no thumbnail, so get(0) is never called on an empty list.
		if (!f.getAlbumFiles().isEmpty())
			ImageUtils.displayImage("file://" + f.getAlbumFiles().get(0).getPath(), iv, android.R.color.darker_gray);
		TextView tv = new TextView(context);
		tv.setPadding(pad, 0, pad, 0);
		// For example, a chosen folder named Camera with 12 files reads "Camera (12)  ✓".
		tv.setText(f.getName() + " (" + f.getAlbumFiles().size() + ")" + (f.isChecked() ? "  ✓" : ""));
		row.addView(tv);
		return row;
	}
}
