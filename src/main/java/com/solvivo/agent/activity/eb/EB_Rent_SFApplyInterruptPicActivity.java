/*
 * Lists attachment photos from the "fileList" extra as tiles one third of the screen wide, and
 * tapping a tile opens ShowImagesActivity with every URL comma-joined and the tapped index. In
 * "edit" mode a header action starts EB_Rent_SFApplyInterruptPicUploadActivity for a result, and
 * the photo URLs it returns are appended to fileList. The adapter shares the fileList object, so
 * appends appear after notifyDataSetChanged. Confirm returns fileList under "data" with RESULT_OK.
 */
package com.solvivo.agent.activity.eb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * EB中介中退合同附件
 */
public class EB_Rent_SFApplyInterruptPicActivity extends BaseActivity {
	private Button btConfirm;
	private String type;
	private ArrayList<FileInfo> fileList;
	/**
	 * Request code checked in onActivityResult to pick out the upload screen's reply.
	 */
	private static final int RE_CODE = 1002;
	/**
	 * Filled in initData; setWidth_px reads it, so tiles can only be sized after initData has run.
	 */
	private DisplayMetrics metrics;
	private ArrayList<FileInfo> newList = new ArrayList<FileInfo>();
	private NewPullToRefreshListView listView;
	private AccessoryAdapter adapter;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sf_apply_interrupt_pic);
		setTitle("附件");
		// Order matters: initIntent builds fileList, initView finds the list view, and initData
		// builds the adapter over both.
		initIntent();
		initView();
		initData();
	}

	public void initData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adapter = new AccessoryAdapter(mContext, fileList);
		listView.setAdapter(adapter);
	}

	public void initView() {
		listView = (NewPullToRefreshListView) findViewById(R.id.interrupt_pic_listview);
		layout = (RelativeLayout) findViewById(R.id.interrupt_pic_layout);
		btConfirm = (Button) findViewById(R.id.interrupt_pic_confirm);
		btConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns the whole list, including photos appended from the upload screen.
				intent.putExtra("data", fileList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void initIntent() {
		type = getIntent().getStringExtra("type");
		// type must be non-null; only "edit" shows the "新增" header action.
		if (type.equals("edit")) {
			setRight1("新增");
		}
		fileList = (ArrayList<FileInfo>) getIntent().getSerializableExtra("fileList");
		// A missing extra becomes an empty list so the adapter and Confirm still work.
		if (fileList == null) {
			fileList = new ArrayList<FileInfo>();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent = new Intent(mContext, EB_Rent_SFApplyInterruptPicUploadActivity.class);
		intent.putExtra("type", "edit");
		startActivityForResult(intent, RE_CODE);
	}

	/**
	 * ListView展示数据适配器
	 * 
	 */
	public class AccessoryAdapter extends BaseListAdapter<FileInfo> {
		public List<FileInfo> mList = new ArrayList<FileInfo>();
		public Context mContext;

		public AccessoryAdapter(Context context, List<FileInfo> list) {
			super(context, list);
			mContext = context;
			// mList holds the same list object that was passed in, not a copy.
			mList = list;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.accessorylist_item, null);
				holder = new ViewHolder();
				holder.pic = (RemoteImageView) convertView.findViewById(R.id.accessorylist_item_pic);
				// Height is three quarters of the width; a 300 px width gives 300 * 3 / 4 = 225
				// px.
				holder.pic.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.delete = (TextView) convertView.findViewById(R.id.accessorylist_item_delete);
				// The delete control is hidden, so this screen only views attachments.
				holder.delete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageUtils.setImage(mList.get(position).photourl,R.drawable.ssp_default_new, holder.pic);
			holder.pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShowImagesActivity.class);
					StringBuilder sb = new StringBuilder();
					// Builds "a,b,c" with no trailing comma; it iterates fileList, the same object
					// as mList.
					for (int i = 0; i < fileList.size(); i++) {
						if (i == fileList.size() - 1) {
							sb.append(fileList.get(i).photourl);
						} else {
							sb.append(fileList.get(i).photourl + ",");
						}
					}
					intent.putExtra("housephotourl", sb.toString());
					intent.putExtra("index", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		RemoteImageView pic;
		TextView delete;
	}

	/**
	 * 设置View的宽度
	 */
	public int setWidth_px() {
		// Example at density 2 with 1080 px width: 540 dp, minus 88 gives 452, divided by 3 gives
		// 150 dp after integer division, and dip2px returns 300 px.
		int width = (px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3;
		return dip2px(width);
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest whole pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RE_CODE && resultCode == RESULT_OK) {
			newList = (ArrayList<FileInfo>) data.getSerializableExtra("data");
			if (newList.size() > 0) {
				for (int i = 0; i < newList.size(); i++) {
					// Each returned entry becomes a new FileInfo, and only photourl is copied.
					FileInfo info = new FileInfo();
					info.photourl = newList.get(i).photourl;
					fileList.add(info);
				}
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("data", fileList);
				// Setting the result here means the appended list is returned even if the screen
				// is closed without pressing Confirm.
				setResult(RESULT_OK, intent);
			} else {
				// An empty reply hides the layout.
				layout.setVisibility(View.GONE);
			}
		}
	}

}
