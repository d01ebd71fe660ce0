/*
 * Backs a list of CSImageItem rows, each showing a description, an added time and a GridView with
 * one Picture built from the item's URL and time. Tapping the grid cell sends a Message with what
 * 100 and the Picture as obj to the Handler given by the caller, so the owner of the list decides
 * what a tap does. The inner ListGridViewAdapter fills each grid cell with a RemoteImageView and
 * hides its delete icon.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.CSImageItem;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CSListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CSImageItem> mapList;
	private Handler mHandler;

	public CSListAdapter(Context c, List<CSImageItem> mapList, Handler mHandler) {
		this.mContext = c;
		this.mHandler = mHandler;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (mapList == null) {
			this.mapList = new ArrayList<CSImageItem>();
		} else {
			this.mapList = mapList;
		}
	}

	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public CSImageItem getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cs_get_images_item, null);
			holder = new ListViewHolder();
			holder.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
			holder.tv_Calendar = (TextView) convertView
					.findViewById(R.id.tv_Calendar);
			holder.mGridView = (GridView) convertView.findViewById(R.id.gv_Images);
			convertView.setTag(holder);

		} else {
			holder = (ListViewHolder) convertView.getTag();
		}
		CSImageItem pBean = mapList.get(position);
		// Text is cleared when empty, so a reused row does not keep the previous item's
		// description or date.
		if (!StringUtils.isNullOrEmpty(pBean.description)) {
			holder.tv_beizhu.setText(pBean.description);
		} else {
			holder.tv_beizhu.setText("");
		}
		// A fresh Picture and grid adapter are made on every bind, so a recycled row's grid always
		// shows the current item.
		Picture p = new Picture();// 包含时间的对象
		p.addedtime = pBean.addedtime;
		p.pictureurl = pBean.pictureurl;
		List<Picture> dataList = new ArrayList<Picture>();
		dataList.add(p);// 添加到集合准备赋值给适配器
		// Final so the click listener below can look up the tapped Picture.
		final ListGridViewAdapter adapter = new ListGridViewAdapter(mContext,
				dataList);
		holder.mGridView.setAdapter(adapter);

		if (!StringUtils.isNullOrEmpty(p.addedtime)) {
			holder.tv_Calendar.setText(p.addedtime);
		} else {
			holder.tv_Calendar.setText("");
		}

		holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click time goes into the static lastClickTime, shared by every instance of this
				// adapter.
				lastClickTime = System.currentTimeMillis();
				Log.e("info", "Lsta==" + lastClickTime);
				Message msg = new Message();
				// 100 is the code the supplied Handler receives for a picture tap.
				msg.what = 100;
				Picture image = adapter.getItem(position);
				msg.obj = image;
				mHandler.sendMessage(msg);
				Log.e("info", "Lend==" + System.currentTimeMillis());

			}
		});
		return convertView;
	}

	class ListViewHolder {
		TextView tv_Calendar;
		TextView tv_beizhu;
		GridView mGridView;
	}

	/**
	 * Starts at 0 and is overwritten on each grid tap.
	 */
	public static long lastClickTime = 0l;

	class ListGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<Picture> dataList;

		public ListGridViewAdapter(Context c, List<Picture> dataList) {
			this.mContext = c;
			if (mapList == null) {
				this.dataList = new ArrayList<Picture>();
			} else {
				this.dataList = dataList;
			}
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Picture getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ListGridViewHolder holder;
			if (convertView == null) {
				holder = new ListGridViewHolder();
				convertView = inflater.inflate(R.layout.gridview_item, null);
				holder.iv_item = (RemoteImageView) convertView
						.findViewById(R.id.iv_item);
				holder.iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ListGridViewHolder) convertView.getTag();
			}
			// The delete icon is hidden on every bind, so no cell in this grid shows it.
			holder.iv_delete.setVisibility(View.GONE);


			Picture bt = dataList.get(position);
			// When pictureurl is empty no load starts and the cell keeps whatever image it already
			// had.
			if (!StringUtils.isNullOrEmpty(bt.pictureurl)) {
				holder.iv_item.setYxdCacheImage(bt.pictureurl, position, 200);
			}
			return convertView;
		}

	}

	class ListGridViewHolder {
		public RemoteImageView iv_item;
		public ImageView iv_delete;
	}
}
