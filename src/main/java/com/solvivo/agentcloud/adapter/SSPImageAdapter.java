/*
 * Shows a grid of selectable thumbnails. Selection is kept in two places: the static mImage_bs
 * flags, one per position and shared by every instance, and the per-instance indexList of position
 * strings. changeState flips both and redraws. changeImage_bs swaps in a new list and resets the
 * flags and indexList; the constructor resets only the flags. The static isSelected records the
 * direction of the latest toggle.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.SSPChooseImage;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SSPImageAdapter extends BaseAdapter {

	/**
	 * Indexed by position; entries are reset whenever a new list is supplied.
	 */
	public static Vector<Boolean> mImage_bs = new Vector<Boolean>();

	/**
	 * A null map only replaces the list with an empty one and leaves the flags and indexList as
	 * they were.
	 */
	public void changeImage_bs(ArrayList<SSPChooseImage> map) {
		if (map == null) {
			mapList = new ArrayList<SSPChooseImage>();
		} else {
			// Flags are reset and one false flag is added per item, so positions line up with the list.
			mImage_bs.clear();
			indexList.clear();
			for (int i = 0; i < map.size(); i++) {
				mImage_bs.add(false);
			}
			this.mapList = map;
		}
	}

	public SSPImageAdapter(Context c, ArrayList<SSPChooseImage> map) {
		mContext = c;
		if (map == null) {
			mapList = new ArrayList<SSPChooseImage>();
		} else {
			// Clearing the static vector here also resets selection seen by any other live
			// instance.
			mImage_bs.clear();
			for (int i = 0; i < map.size(); i++) {
				mImage_bs.add(false);
			}
			this.mapList = map;
		}
	}

	public int getCount() {
		return mapList.size();
	}
	
	/**
	 * Returns false whatever the state.
	 */
	public boolean isTrue()
	{
		return false;
	}

	public SSPChooseImage getItem(int position) {
		return mapList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private Context mContext;
	private List<String> nameList;
	private ArrayList<SSPChooseImage> mapList;
	
	/**
	 * Positions are stored as strings, e.g. "3", so they are matched with equals rather than used
	 * as indexes.
	 */
	public List<String> indexList = new ArrayList<String>();
	private int lastPosition = -1;
	public static boolean isSelected = false;

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.imageview_adapter, null);
		}

		RemoteImageView ivMain = (RemoteImageView) convertView
				.findViewById(R.id.imageview_ivMain);
		ImageView ivSelect = (ImageView) convertView
				.findViewById(R.id.imageview_ivSelect);
		SSPChooseImage		mChooseImage = mapList.get(position);
		// Each item's picurl is split on commas and the entry at the row's own position is used,
		// e.g. row 2 takes the third URL, so every item needs more than position entries.
		String imgurl = mChooseImage.getPicurl().split(",")[position];
		if (!StringUtils.isNullOrEmpty(imgurl))
		{
			// Requests a 100x100 variant of the image for the cell.
			ivMain.setYxdCacheImage(StringUtils.getImgPath(imgurl, 100, 100, true),0,200);
		}
		if (mImage_bs.elementAt(position)) {
			ivSelect.setImageResource(R.drawable.btncheck_yes);
		} else {
			ivSelect.setImageResource(R.drawable.btncheck_no);
		}
		// Every cell is forced to 150x150 pixels regardless of the layout's own size.
		convertView.setLayoutParams(new AbsListView.LayoutParams(150, 150));

		return convertView;
	}

	public void changeState(int position) {
		// Passing the string makes remove match by value, so remove(int) and its index meaning are
		// never used.
		if (indexList.contains("" + position)) {
			indexList.remove("" + position);
			isSelected = false;
		} else {
			indexList.add("" + position);
			isSelected = true;
		}
		// The flag is flipped independently of indexList; the two agree only while both were reset
		// together for the current list.
		mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
		this.notifyDataSetChanged();
	}

}
