/*
 * Shows the locally stored .jpg pictures grouped by the first 8 characters of their file names,
 * one list row per group with a grid of thumbnails. onCreate reads the caller's mode and limits
 * from the intent, then loadAlbum scans the folder and fills listItems, which both adapters read.
 * The shared click flag switches the grids between preview mode and selection mode. In preview
 * mode a tap opens an edit screen for request 100; in selection mode a tap adds its path to
 * selectList within the intent's limits. The header's right button either returns selectList to a
 * "shikan" caller, or toggles selection mode and, after a confirm dialog, deletes the selected
 * files.
 */
package com.solvivo.agent.activity.eb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.camera.FileOperateUtil;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.BitmapManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_ImageListActivity extends BaseActivity {
	private ListView lv_imagelist;
	private LinearLayout ll_error_imagelist;
	DisplayMetrics metric;
	private BitmapManager manager;
	/**
	 * True means selection mode. Both adapters read it only when they draw, so a change shows on
	 * screen only after notifyDataSetChanged.
	 */
	private boolean click = false;
	/**
	 * Absolute paths chosen in selection mode, in tap order; they are either returned to the
	 * caller or deleted.
	 */
	List<String> selectList = new ArrayList<String>();

	ArrayList<Items> listItems = new ArrayList<Items>();
	/**
	 * The adapter holds listItems itself, so changing that list and calling notifyDataSetChanged
	 * redraws the rows without a new adapter.
	 */
	private ImageListAdapter listAdpater = new ImageListAdapter(this, listItems);
	private String wherefrom = "";// 解析页面的来源
	/**
	 * Count the caller already holds, checked against totalMax; itemCount is checked against
	 * itemMax the same way.
	 */
	private int number;
	private int totalMax = 0;// 总数量限制
	private int itemMax = 0;// 单项模块数量限制
	private int itemCount = 0;// 单项模块已有数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_imagelist);
		setTitle("我的图片库");
		setRight1("编辑");
		setLeft("取消");
		initView();
		initData();
		registerListener();
	}

	/**
	 * Absent extras read as 0, and a totalMax of 0 turns off both limits in the thumbnail tap
	 * handler. "shikan" starts directly in selection mode, so the first header tap returns the
	 * selection instead of toggling the mode.
	 */
	private void initData() {
		manager = new BitmapManager(mContext);
		wherefrom = getIntent().getStringExtra("wherefrom");
		number = getIntent().getIntExtra("number", 0);
		itemMax = getIntent().getIntExtra("itemmax", 0);
		itemCount = getIntent().getIntExtra("itemcount", 0);
		totalMax = getIntent().getIntExtra("totalmax", 0);
		if ("shikan".equals(wherefrom)) {
			click = true;
			setRight1("完成");
		}

		// When external storage is not mounted, nothing is loaded and the list stays empty.
		if (checkSDCardE()) {
			loadAlbum("picture", ".jpg");
		}
	}

	/**
	 * Appends to listItems rather than replacing it, so a reload must clear the list first, as
	 * onActivityResult does. LinkedHashMap keeps the groups in the order each key first appears in
	 * the file list, so rows follow that order and are not sorted by key.
	 */
	public void loadAlbum(String rootPath, String format) {
		String thumbFolder = FileOperateUtil.getFolderPath(EB_Sale_ImageListActivity.this, 0, rootPath);
		List<File> files = FileOperateUtil.listFiles(thumbFolder, format);
		// A null or empty file list adds nothing and sets no adapter.
		if (files != null && files.size() > 0) {
			List<String> paths = new ArrayList<String>();
			for (File file : files) {
				paths.add(file.getAbsolutePath());
			}

			UtilsLog.e("yqt", "paths:" + paths + ":" + paths.size());
			if (paths != null) {
				// 按文件名前8位（日期）分组
				Map<String, List<String>> picMap = new LinkedHashMap<String, List<String>>();
				for (int i = 0; i < paths.size(); i++) {
					// Takes the first path segment after "picture", drops the extension and keeps
					// the first 8 characters as the group key, e.g. ".../picture/20240101_1.jpg"
					// gives "20240101". A name shorter than 8 characters is skipped; a path without
					// "picture" followed by "/" throws and aborts the whole load.
					String sName = paths.get(i).split("picture")[1].split("/")[1].split("\\.")[0];
					if (sName.length() < 8) {
						continue;
					}
					String sTime = sName.substring(0, 8);
					UtilsLog.e("yqt", "sTime:" + sTime);
					// E.g. 20240101_1.jpg and 20240101_2.jpg both give "20240101" and land in one
					// list.
					if (picMap.containsKey(sTime)) {
						picMap.get(sTime).add(paths.get(i));
					} else {
						List<String> samList = new ArrayList<String>();
						samList.add(paths.get(i));
						picMap.put(sTime, samList);
					}
				}

				Iterator iterator1 = picMap.keySet().iterator();
				while (iterator1.hasNext()) {
					String sTime = (String) iterator1.next();
					// The cast holds because every value put into picMap is an ArrayList. The
					// Items object keeps that same list, so a later removeAll on it changes what
					// the grid shows.
					listItems
							.add(new Items(sTime, (ArrayList<String>) picMap
									.get(sTime)));
				}
				lv_imagelist.setAdapter(listAdpater);

			}
		}
	}

	private void initView() {
		metric = new DisplayMetrics();
		// Captured once here; setWidth_px sizes the thumbnails from its widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		lv_imagelist = (ListView) findViewById(R.id.lv_imagelist);
		ll_error_imagelist = (LinearLayout) findViewById(R.id.ll_error_imagelist);
	}

	private void registerListener() {
		baseLayout.ll_header_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_header_right:
				// Returns selectList under "picPaths" with RESULT_OK, even when it is empty, and
				// never reaches the delete path.
				if ("shikan".equals(wherefrom)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("picPaths", (ArrayList<String>) selectList);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
				// The first tap enters selection mode; a tap while selecting asks to delete
				// whatever is selected.
				if (click) {
					String num;
					if (selectList != null) {
						num = selectList.size() + "";
					} else {
						num = 0 + "";
					}
					// With nothing selected, a toast is shown and selection mode stays on.
					if ("0".equals(num)) {
						Utils.toast(EB_Sale_ImageListActivity.this, "请选择要删除的图片");
					} else {
						SolvivoDialog ownerPhoneDialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
								.setMessage("有" + num + "张图片将被删除")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Strips the selected paths from every group first and
										// drops any group left empty, using the iterator's remove
										// so listItems can shrink while it is walked. It then
										// deletes each file, clears the selection and returns to
										// preview mode.
										Iterator<Items> iterator1 = listItems.iterator();
										while (iterator1.hasNext()) {
											Items item = iterator1.next();
											item.picListItem.removeAll(selectList);
											if (item.picListItem.size() == 0)
												iterator1.remove();
										}
										for (int i = 0; i < selectList.size(); i++) {
											FileOperateUtil.deleteSourceFile(selectList.get(i),
													mContext);
											UtilsLog.e("yqt", "selectlistDEle:" + selectList.get(i));
										}
										selectList.clear();
										UtilsLog.e("yqt", "listItems:" + listItems + ":"
												+ listItems.size());
										UtilsLog.e("yqt", "selectList:" + selectList.size() + ":"
												+ selectList);
										dialog.dismiss();
										setRight1("编辑");
										listAdpater.notifyDataSetChanged();
										click = false;
									}
								})
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Keeps selection mode but starts a new empty selection,
										// so every checkmark clears on redraw.
										dialog.dismiss();
										selectList = new ArrayList<String>();
										listAdpater.notifyDataSetChanged();
										setRight1("删除");
										click = true;
									}
								}).create();
						ownerPhoneDialog.show();
					}
				} else {
					click = true;
					listAdpater.notifyDataSetChanged();
					setRight1("删除");
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				// Request 100 comes from a thumbnail's preview screen. On any result code the rows
				// and selection are cleared and the folder is scanned again, so the list matches
				// its current contents.
				listItems.clear();
				selectList.clear();
				listAdpater.notifyDataSetChanged();
				loadAlbum("picture", ".jpg");
				break;
		}
	}

	/**
	 * Screen width in dp, minus 40 dp, split three ways, then converted back to px. For 1080 px at
	 * density 3: 360 dp, (360-40)/3 = 106 with integer division, then 318 px.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metric.widthPixels) - 40) / 3);
	}

	/**
	 * Adding 0.5 before the int cast rounds non-negative values to the nearest whole number.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 检查扩展存储卡是否已准备好
	 */
	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * One row: the 8-character key and the paths that share it.
	 */
	class Items {
		String time;
		ArrayList<String> picListItem;

		public Items(String time, ArrayList<String> picListItem) {
			super();
			this.time = time;
			this.picListItem = picListItem;
		}
	}

	class ImageListAdapter extends BaseAdapter {
		private List<Items> list;
		private Context context;

		public ImageListAdapter(Context context, List<Items> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The row label is yyyy-mm-dd built from the key, e.g. "20240101" gives "2024-01-01";
		 * loadAlbum only makes keys of 8 characters. Each call builds a new grid adapter with the
		 * current click value, so switching modes needs only notifyDataSetChanged on the outer
		 * list.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.eb_sale_imagelist_item, null);
				holder = new ViewHolder();
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.gv_pic = (GridView) convertView.findViewById(R.id.gv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String time = list.get(position).time;
			String yearString = time.substring(0, 4);
			String yueString = time.substring(4, 6);
			String dayString = time.substring(6, 8);
			if (!StringUtils.isNullOrEmpty(time)) {
				holder.tv_address.setText(yearString + "-" + yueString + "-" + dayString);
			}
			ImageGridAdapter gvAdapter;
			if (click) {// 是否是编辑模式
				gvAdapter = new ImageGridAdapter(context, list.get(position).picListItem,
						true);
			} else {
				gvAdapter = new ImageGridAdapter(context, list.get(position).picListItem,
						false);
			}

			holder.gv_pic.setAdapter(gvAdapter);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_time;
			private GridView gv_pic;
			private TextView tv_address;
		}

	}

	class ImageGridAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		/**
		 * Mode at the time the grid was built; the tap handler reads the live click field instead.
		 */
		private Boolean isVersion;

		public ImageGridAdapter(Context context, List list, Boolean isVersion) {
			this.context = context;
			this.list = list;
			this.isVersion = isVersion;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.eb_sale_fpaigv_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Width from setWidth_px and height three quarters of it, e.g. 318 by 238 px. This
				// is set only on inflation, because recycled views keep it.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In selection mode every cell is reset to unchecked first, and the check further down
			// marks the selected ones, so a recycled cell never keeps an old checkmark.
			if (isVersion) {// 是否是编辑模式
				holder.tvdelete.setVisibility(View.VISIBLE);
				holder.tvdelete.setImageResource(R.drawable.btncheck_no_new);
			} else {
				holder.tvdelete.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(list.get(position))) {
				try {
					manager.displayImageByFilePath(holder.ivThumb, list.get(position));
					final ViewHolder holder1 = holder;
					holder.ivThumb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping a selected path removes it; tapping an unselected path adds
							// it unless a limit blocks it.
							if (click) {// 删除
								UtilsLog.e("yqt", "position:" + position);
								if (selectList.contains(list.get(position))) {
									selectList.remove(list.get(position));
									holder1.tvdelete.setImageResource(R.drawable.btncheck_no_new);
								} else {
									// *******************判断限制数量**********************
									if (totalMax > 0) {
										if (itemMax > 0
												&& ((selectList.size() + itemCount) >= itemMax)) {
											Utils.toast(EB_Sale_ImageListActivity.this,
													"当前项图片数不能超过" + itemMax + "张......");
											return;
										} else if (totalMax > 0
												&& ((selectList.size() + number) >= totalMax)) {
											Utils.toast(EB_Sale_ImageListActivity.this,
													"图片总数不能超过" + totalMax + "张......");
											return;
										}
									}
									selectList.add(list.get(position));
									holder1.tvdelete
											.setImageResource(R.drawable.btncheck_yes_new);
								}
								UtilsLog.e("yqt", "selectList:" + selectList + ":"
										+ selectList.size());
							} else {// 预览
								// Opens the edit screen for this path; onActivityResult reloads
								// the album when it returns with request 100.
								Intent intent = new Intent(mContext,
										EB_Sale_ImageEditIndexActivity.class);
								intent.putExtra("path", list.get(position));
								startActivityForResult(intent, 100);
							}
						}
					});
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
			if (selectList.contains(list.get(position))) {
				holder.tvdelete.setImageResource(R.drawable.btncheck_yes_new);
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView ivThumb;
			private ImageView tvdelete;
		}
	}

}
