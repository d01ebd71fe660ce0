/*
 * Shows up to four picture slots and a no-picture message, choosing which slots, delete buttons
 * and "add" tile appear from the size of a list of picture strings and an editable flag.
 * onCreateView inflates the layout, finds the views and gives every picture and delete view the
 * one listener from the constructor. initData must run after that, because it stores the list and
 * flag and then redraws through setViews. For example, two pictures while editable fill slots 1
 * and 2 with delete buttons, put the add bitmap tagged "add" in slot 3, and hide slot 4.
 */
package com.solvivo.agent.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.List;

public class SetHouseRelaxLableFragment extends Fragment {
	private RemoteImageView img_1, img_2, img_3, img_4;
	private ImageView img_delete1, img_delete2, img_delete3, img_delete4;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4;
	private TextView tv_nopic;
	private Bitmap bitmap_add;
	/**
	 * Chooses between edit mode (delete buttons and an add tile) and view-only mode, where unused
	 * slots are hidden.
	 */
	private boolean isEditable;
	/**
	 * Either null or a non-empty list, because initData turns an empty list into null.
	 */
	private List<String> picList;
	private View.OnClickListener listner;
	/**
	 * The string is used only as the lock shared by view building, initData and the show methods.
	 */
	private String aaa = "aaa";
	private View mainView;
	/**
	 * Decode settings shared by the add bitmap's setup and local file decoding; initData sets them
	 * to RGB_565 at half size.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	public SetHouseRelaxLableFragment() {
	}

	/**
	 * The listener is shared by all eight picture and delete views, so it has to tell them apart
	 * by the view it receives.
	 */
	public SetHouseRelaxLableFragment(View.OnClickListener listner) {
		this.listner = listner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initView(inflater);
		return mainView;
	}

	private View initView(LayoutInflater inflater) {
		// Views are found before registerListner runs, because registering listeners needs the
		// view fields to be set.
		synchronized (aaa) {
			mainView = inflater.inflate(R.layout.sethouserelaxlable_frag, null);
			img_1 = (RemoteImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_pic1);
			img_2 = (RemoteImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_pic2);
			img_3 = (RemoteImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_pic3);
			img_4 = (RemoteImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_pic4);
			img_delete1 = (ImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_delete1);
			img_delete2 = (ImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_delete2);
			img_delete3 = (ImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_delete3);
			img_delete4 = (ImageView) mainView.findViewById(R.id.sethouserelaxlable_frag_iv_delete4);
			rl_1 = (RelativeLayout) mainView.findViewById(R.id.sethouserelaxlable_frag_rl_1);
			rl_2 = (RelativeLayout) mainView.findViewById(R.id.sethouserelaxlable_frag_rl_2);
			rl_3 = (RelativeLayout) mainView.findViewById(R.id.sethouserelaxlable_frag_rl_3);
			rl_4 = (RelativeLayout) mainView.findViewById(R.id.sethouserelaxlable_frag_rl_4);
			tv_nopic = (TextView) mainView.findViewById(R.id.sethouserelaxlable_frag_tv_nopics);
			registerListner();
			return mainView;
		}
	}

	/**
	 * Needs the fragment attached and its views created, since it calls getResources and setViews
	 * touches the view fields.
	 */
	public void initData(List<String> stringlist, boolean isEditable) {
		if (stringlist != null && stringlist.size() > 0)
			picList = stringlist;
		else
			picList = null;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 2;
		bitmap_add = BitmapFactory.decodeResource(getResources(), R.drawable.sethouserelaxlable_addpic);
		// The flag is written under the same lock setViews takes, so a redraw never sees a
		// half-set state.
		synchronized (aaa) {
			this.isEditable = isEditable;
			setViews();
		}
	}

	private void registerListner() {
		img_1.setOnClickListener(listner);
		img_2.setOnClickListener(listner);
		img_3.setOnClickListener(listner);
		img_4.setOnClickListener(listner);
		img_delete1.setOnClickListener(listner);
		img_delete2.setOnClickListener(listner);
		img_delete3.setOnClickListener(listner);
		img_delete4.setOnClickListener(listner);
	}

	private void setViews() {
		synchronized (aaa) {
			if (picList == null || picList.size() == 0) {// 没图
				showNoPic();
			} else if (picList.size() == 1) {// 一张
				showOnePic();
			} else if (picList.size() == 2) {// 二张
				showTwoPic();
			} else if (picList.size() == 3) {// 3张
				showThreePic();
			} else if (picList.size() >= 4) {// 4张或更多
				showFourPic();
			}
		}
	}

	/**
	 * Draws one slot. The tag is cleared so the listener can tell a real picture from the add
	 * tile.
	 */
	private void SetImageView(String str, RemoteImageView riv) {

		// A "local:" prefix marks a file path. substring(6) removes exactly those six characters,
		// so "local:/a.jpg" is decoded from "/a.jpg" with the shared options.
		if (!StringUtils.isNullOrEmpty(str) && str.startsWith("local:")) {
			riv.setImageBitmap(BitmapFactory.decodeFile(str.substring(6), options));
		} else {
			// Any other string, including null or empty, goes to the remote loader with
			// dianshang_nopic as its fallback image.
			riv.setCacheImageForBG(str, R.drawable.dianshang_nopic);
		}
		riv.setTag("");
	}

	/**
	 * 4张或更多
	 */
	private void showFourPic() {
		tv_nopic.setVisibility(View.GONE);
		rl_1.setVisibility(View.VISIBLE);
		rl_2.setVisibility(View.VISIBLE);
		rl_3.setVisibility(View.VISIBLE);
		rl_4.setVisibility(View.VISIBLE);
		// With four pictures no slot is left for the add tile, so editing only changes the delete
		// buttons.
		if (isEditable) {
			img_delete1.setVisibility(View.VISIBLE);
			img_delete2.setVisibility(View.VISIBLE);
			img_delete3.setVisibility(View.VISIBLE);
			img_delete4.setVisibility(View.VISIBLE);
		} else {
			img_delete1.setVisibility(View.GONE);
			img_delete2.setVisibility(View.GONE);
			img_delete3.setVisibility(View.GONE);
			img_delete4.setVisibility(View.GONE);
		}
		SetImageView(picList.get(0), img_1);
		SetImageView(picList.get(1), img_2);
		SetImageView(picList.get(2), img_3);
		SetImageView(picList.get(3), img_4);
	}

	/**
	 * 3张
	 */
	private void showThreePic() {
		tv_nopic.setVisibility(View.GONE);
		SetImageView(picList.get(0), img_1);
		SetImageView(picList.get(1), img_2);
		SetImageView(picList.get(2), img_3);
		if (isEditable) {
			img_delete1.setVisibility(View.VISIBLE);
			img_delete2.setVisibility(View.VISIBLE);
			img_delete3.setVisibility(View.VISIBLE);
			// The slot after the last picture becomes the add tile. Its "add" tag and its hidden
			// delete button mark it as something to add, not something to delete.
			img_4.setImageBitmap(bitmap_add);
			img_4.setTag("add");
			img_delete4.setVisibility(View.GONE);
			rl_4.setVisibility(View.VISIBLE);
		} else {
			img_delete1.setVisibility(View.GONE);
			img_delete2.setVisibility(View.GONE);
			img_delete3.setVisibility(View.GONE);
			// In view-only mode the unused slot is hidden instead of showing the add tile.
			rl_4.setVisibility(View.GONE);
		}
		rl_1.setVisibility(View.VISIBLE);
		rl_2.setVisibility(View.VISIBLE);
		rl_3.setVisibility(View.VISIBLE);
	}

	/**
	 * 2张
	 */
	private void showTwoPic() {
		tv_nopic.setVisibility(View.GONE);
		SetImageView(picList.get(0), img_1);
		SetImageView(picList.get(1), img_2);
		if (isEditable) {
			img_delete1.setVisibility(View.VISIBLE);
			img_delete2.setVisibility(View.VISIBLE);
			img_3.setImageBitmap(bitmap_add);
			img_3.setTag("add");
			img_delete3.setVisibility(View.GONE);
			rl_3.setVisibility(View.VISIBLE);
			// Slot 4 has to be hidden here, as an earlier call may have left it visible.
			rl_4.setVisibility(View.GONE);
		} else {
			img_delete1.setVisibility(View.GONE);
			img_delete2.setVisibility(View.GONE);
			rl_3.setVisibility(View.GONE);
			rl_4.setVisibility(View.GONE);
		}
		rl_1.setVisibility(View.VISIBLE);
		rl_2.setVisibility(View.VISIBLE);
	}

	/**
	 * 1张
	 */
	private void showOnePic() {
		tv_nopic.setVisibility(View.GONE);
		SetImageView(picList.get(0), img_1);
		if (isEditable) {
			img_delete1.setVisibility(View.VISIBLE);
			img_2.setImageBitmap(bitmap_add);
			img_2.setTag("add");
			img_delete2.setVisibility(View.GONE);
			rl_2.setVisibility(View.VISIBLE);
			// Each show method sets every slot's visibility, so a redraw after the list shrinks
			// clears slots left over from before.
			rl_3.setVisibility(View.GONE);
			rl_4.setVisibility(View.GONE);
		} else {
			img_delete1.setVisibility(View.GONE);
			rl_2.setVisibility(View.GONE);
			rl_3.setVisibility(View.GONE);
			rl_4.setVisibility(View.GONE);
		}
		rl_1.setVisibility(View.VISIBLE);
	}

	/**
	 * 无图
	 */
	private void showNoPic() {
		synchronized (aaa) {
			// In edit mode an empty list still shows slot 1 as the add tile. In view-only mode
			// only the no-picture text appears.
			if (isEditable) {// 编辑状态
				rl_1.setVisibility(View.VISIBLE);
				img_1.setImageBitmap(bitmap_add);
				img_1.setTag("add");
				img_delete1.setVisibility(View.GONE);
				tv_nopic.setVisibility(View.GONE);
			} else {// 查看状态
				rl_1.setVisibility(View.GONE);
				tv_nopic.setVisibility(View.VISIBLE);
			}
			rl_2.setVisibility(View.GONE);
			rl_3.setVisibility(View.GONE);
			rl_4.setVisibility(View.GONE);
		}
	}

}
