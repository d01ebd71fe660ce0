/*
 * Shows a grid of image thumbnails, each with a check icon, sized from a given pixel width.
 * Selection is kept in two places: the static mImage_bs vector, which holds one flag per position
 * and is shared by every instance, and the instance's indexList of selected positions. changeState
 * toggles both and then redraws. The constructor and changeImage_bs reset the flags to one false
 * per image, and thumbnails load through a BitmapManager that is created on first use.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.ChooseImage;
import com.solvivo.agentcloud.manager.image.BitmapManager;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ImageAdapter extends BaseAdapter {

	private ArrayList<ChooseImage> mapList;

	private int itemWidth_px;
	private Context mContext;
	/**
	 * Holds the selected positions as decimal strings such as "3", in the order they were
	 * selected.
	 */
	public List<String> indexList = new ArrayList<String>();

	/**
	 * 用来专门放置图片的选择状态
	 */
	public static Vector<Boolean> mImage_bs = new Vector<Boolean>();
	/**
	 * Records only whether the most recent changeState call selected (true) or deselected (false)
	 * its position.
	 */
	public static boolean isSelected = false;

	public ImageAdapter(Context c, ArrayList<ChooseImage> mapList, int itemWidth_px) {
		mContext = c;
		this.itemWidth_px = itemWidth_px;
		// Because the vector is static, this clears the flags of any other instance as well.
		mImage_bs.clear();
		// A null list is replaced by an empty one, so getCount returns 0.
		if (mapList == null) {
			this.mapList = new ArrayList<ChooseImage>();
		} else {
			for (int i = 0; i < mapList.size(); i++) {
				// Adds one false flag per image after clearing any flags left by an earlier list.
				mImage_bs.add(false);
			}
			this.mapList = mapList;
		}
	}

	/**
	 * 更换图片列表，并将所有图片重置为未选中状态
	 */
	public void changeImage_bs(ArrayList<ChooseImage> mapList) {
		// Unlike the constructor, this also clears indexList, so no earlier position stays marked
		// as selected.
		mImage_bs.clear();
		indexList.clear();
		if (mapList == null) {
			this.mapList = new ArrayList<ChooseImage>();
		} else {
			for (int i = 0; i < mapList.size(); i++) {
				mImage_bs.add(false);
			}
			this.mapList = mapList;
		}
	}

	public int getCount() {
		return mapList.size();
	}

	public boolean isTrue() {
		return false;
	}

	public ChooseImage getItem(int position) {
		return mapList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private int lastPosition = -1;
	private BitmapManager manager;

	class ViewHolder {
		ImageView ivMain;
		ImageView ivSelect;
		/**
		 * The thumbnail path this row last displayed, used to avoid reloading the same image.
		 */
		String tag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.imageview_adapter1, null);
			holder.ivMain = (ImageView) convertView.findViewById(R.id.imageview_ivMain);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.imageview_ivSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The manager is created on the first getView call and then reused for every row.
		if (manager == null)
			manager = new BitmapManager(mContext);
		// Height is three quarters of the width by integer division, so a width of 200 gives 150.
		holder.ivMain.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth_px, itemWidth_px * 3 / 4));
		ChooseImage mChooseImage = mapList.get(position);
		String previousTag = holder.tag;
		// The image is loaded only when the row is new (empty tag) or shows a different path, and
		// a recycled row with the same path keeps its image.
		if (!StringUtils.isNullOrEmpty(previousTag) && !previousTag.equals(mChooseImage.getThumBmpPath())) {
			manager.displayImageByFilePath(holder.ivMain, mChooseImage.getThumBmpPath());
		} else if (StringUtils.isNullOrEmpty(previousTag)) {
			manager.displayImageByFilePath(holder.ivMain, mChooseImage.getThumBmpPath());
		}
		holder.tag = mChooseImage.getThumBmpPath();
		// If the flag vector has fewer entries than the list, elementAt throws, the exception is
		// swallowed and the check icon keeps its recycled state.
		try {
			if (mImage_bs.elementAt(position)) {
				holder.ivSelect.setImageResource(R.drawable.btncheck_yes_new);
			} else {
				holder.ivSelect.setImageResource(R.drawable.btncheck_no_new);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public void changeState(int position) {
		// Membership is tested by string, and remove(Object) deletes the matching string rather
		// than an index.
		if (indexList.contains("" + position)) {
			indexList.remove("" + position);
			isSelected = false;
		} else {
			indexList.add("" + position);
			isSelected = true;
		}
		try {
			// The flag is flipped independently of indexList, which has already been updated when
			// an out-of-range position is reported.
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// Redraws the rows so the check icons match the flags.
		notifyDataSetChanged();
	}
}
