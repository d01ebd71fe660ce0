/*
 * Full-screen image browser that pages through a list of images passed in by the caller, in one of
 * two modes picked by the "from" extra: a viewer with a header delete action, or a picker with
 * select and complete buttons and a selected count. onCreate reads the extras, builds the views,
 * then hooks SolvivoGalleryAdapter and GalleryChangeListener to the gallery. The selection
 * listener waits 800 ms after a swipe before loading the bitmap, so fast flings decode only the
 * image the gallery stops on. Bitmaps are decoded from file paths and kept in a map of soft
 * references. The edited list goes back to the caller through setResult with a code that depends
 * on how the page was left.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.view.SolvivoDialog;
import solrinor.app.xfb.view.SolvivoGallery;
import solrinor.app.xft.view.ImageViewTouchBase;

/**
 * 点看大图
 * 
 */
public class NewPicBrowseActivity extends BaseActivity {
	private SolvivoGallery gallery;// 相册
	private SolvivoGalleryAdapter sGalleryAdapter;// 相册适配器
	private ArrayList<ImageInfo> selectedList = new ArrayList<ImageInfo>();// 已选图片
	private ArrayList<ImageInfo> selectInfos = new ArrayList<ImageInfo>();// 选中的图片，回传给发布页面
	/**
	 * Starts at -1, which no gallery position matches, so the first delayed load always runs.
	 */
	private int showingIndex = -1;// 显示中
	private int toShowIndex = 0;// 待显示
	/**
	 * Keyed by file path; soft references let the garbage collector drop bitmaps under memory
	 * pressure, and getBitmapFromSD decodes again when a reference has been cleared.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final int TIME_OUT_DISPLAY = 800;// 时间间隔
	public static Bitmap currentBitmap = null;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Shared by every decode in getBitmapFromSD, so the inSampleSize set for one image stays set
	 * until the next decode overwrites it.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private ArrayList<ImageInfo> allpic;// 所有图片
	private int currentPosition;// 当前位置
	private int delback;// 标志返回按钮回传数据
	private int from;// 标志从哪个页面来（0：看大图，1：选择）

	private Button btn_back,// 返回
			btn_select,// 选择
			btn_complete;// 完成
	private RelativeLayout rl_top,// 上边
			rl_back,// 返回layout
			rl_bottom;// 底边
	private TextView tv_pictime;// 图片上传时间
	private TextView tv_picnum;// 图片选中数目标志
	private int selectnum = 0;// 选中图片数目
	private boolean isTopShow = true;
	/**
	 * havePicNum counts images the caller already holds; together with selectnum it is checked
	 * against maxPic before a new selection is allowed.
	 */
	private int havePicNum = 0,
			maxPic = 0;// 最多上传图片数
	private ArrayList<ImageInfo> hasSelectedList = new ArrayList<ImageInfo>();// 传入的已选图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delback = getIntent().getIntExtra("delback", 0);
		from = getIntent().getIntExtra("from", -1);
		// Can be null; getSelectList checks for that before reading it.
		hasSelectedList = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("imageinfo");
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
		allpic = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("imagelist");
		havePicNum = getIntent().getIntExtra("havePicNum", 0);
		// Defaults to 8 when the caller sends no limit.
		maxPic = getIntent().getIntExtra("maxpic", 8);
		// requestWindowFeature has to run before setContentView, so the picker mode asks for no
		// title bar first. A missing "from" extra (-1) takes the header branch, like the viewer
		// mode.
		if (from == 1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.xfb_pic_browse);
		} else {
			setView(R.layout.xfb_pic_browse);
			setRight1("删除");
		}
		// initViews must run before initData and registerListener, because both use the views it
		// finds.
		initViews();
		initData();
		registerListener();
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		sGalleryAdapter = new SolvivoGalleryAdapter(this);
		gallery.setAdapter(sGalleryAdapter);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setCallbackDuringFling(false);
		gallery.setSelection(currentPosition);

	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		deleteImaDialog();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// 删除图片后返回
		if (delback == 1) {
			Intent i = new Intent();
			i.putExtra("imageinfo", allpic);
			setResult(12, i);
			finish();
		}
	}

	private void initData() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// Stored in static fields so other classes can read the usable area; the height has the
		// status bar height (the visible frame's top) taken off.
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
		if (from == 0) {
			rl_top.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
		} else if (from == 1) {
			rl_top.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.VISIBLE);
			tv_pictime.setText(allpic.get(currentPosition).updateTime);
		}
		getSelectList();
		setIsselect();
	}

	/**
	 * 从选择页面跳转过来后，选中的列表。
	 * **/
	private void getSelectList() {
		
		selectInfos.clear();
		selectInfos = new ArrayList<ImageInfo>();
		if (hasSelectedList != null) {
			for (ImageInfo imageInfo : hasSelectedList) {
				if (imageInfo.isSelected&&!selectInfos.contains(imageInfo)) {
					selectInfos.add(imageInfo);
				}
			}
		}

		for (ImageInfo imageInfo : allpic) {
			if (imageInfo.isSelected&&!selectInfos.contains(imageInfo)) {
				selectedList.add(imageInfo);
				selectInfos.add(imageInfo);
			}
		}
	}

	/**
	 * 判断点开图片时，是否已选中
	 * **/
	private void setIsselect() {
		for (int i = 0; i < allpic.size(); i++) {
			if (allpic.get(i).isSelected) {
				btn_select
						.setBackgroundResource(R.drawable.xfb_selected);
			} else {
				btn_select
						.setBackgroundResource(R.drawable.xfb_unselected);
			}
		}
		setNum();
	}

	/**
	 * 设置已选图片数量
	 * **/
	private void setNum() {
		// selectnum is a copy of selectedList's size and is read by the limit check in onClick, so
		// every change to selectedList should be followed by a call to setNum.
		selectnum = selectedList.size();
		if (selectnum > 0) {
			tv_picnum.setVisibility(View.VISIBLE);
			tv_picnum.setText(selectnum + "");
		} else {
			tv_picnum.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化view
	 * **/
	private void initViews() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		gallery = (SolvivoGallery) findViewById(R.id.gallery);
		btn_back = (Button) findViewById(R.id.btn_back);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_select = (Button) findViewById(R.id.btn_select);
		tv_pictime = (TextView) findViewById(R.id.tv_pictime);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		tv_picnum = (TextView) findViewById(R.id.tv_picnum);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		// 点击大图显示隐藏toplayout
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (from == 1) {
					if (isTopShow) {
						rl_top.setVisibility(View.GONE);
						rl_bottom.setVisibility(View.GONE);
						isTopShow = false;
					} else {
						rl_top.setVisibility(View.VISIBLE);
						rl_bottom.setVisibility(View.VISIBLE);
						isTopShow = true;
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_complete:

			// Result code 101 carries both the selection and the full list with its updated flags;
			// an empty selection only shows a toast and stays on the page.
			if (selectInfos.size() > 0) {
				Intent its = new Intent();
				its.putExtra("imageinfo", selectInfos);
				its.putExtra("allpic", allpic);
				setResult(101, its);
				finish();
			} else {
				Utils.toast(mContext, "请选择图片");
			}

			break;
		case R.id.rl_back:
		    Intent itb = new Intent();
		    itb.putExtra("allpic", allpic);
		    setResult(100, itb);
		    finish();
			break;
		// Toggles the image currently shown (toShowIndex). Deselecting is always allowed.
		// Selecting is refused once havePicNum + selectnum reaches maxPic: for example with 3
		// images held, a limit of 8 and 5 picked here, 3 + 5 >= 8 shows the limit toast.
		case R.id.btn_select:

			if (allpic.get(toShowIndex).isSelected) {
				allpic.get(toShowIndex).isSelected = !allpic.get(toShowIndex).isSelected;
				btn_select
						.setBackgroundResource(R.drawable.xfb_unselected);
				selectInfos.remove(allpic.get(toShowIndex));
				selectedList.remove(allpic.get(toShowIndex));
			} else {
				if (havePicNum + selectnum >= maxPic) {
					Utils.toast(mContext, "一次最多只能上传" + maxPic + "张图片");
				} else {
					// Only reached when the flag is false, so this sets it to true.
					allpic.get(toShowIndex).isSelected = allpic.get(toShowIndex).isSelected ? false : true;
					btn_select.setBackgroundResource(R.drawable.xfb_selected);
					if(!selectInfos.contains(allpic.get(toShowIndex))){
						selectInfos.add(allpic.get(toShowIndex));
					}
					selectedList.add(allpic.get(toShowIndex));
				}
			}
			setNum();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the list with code 100 in picker mode and 11 otherwise, then still
		// hands the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (from == 1) {
				Intent i = new Intent();
				i.putExtra("allpic", allpic);
				setResult(100, i);
				finish();
			} else {
				Intent i = new Intent();
				i.putExtra("imageinfo", allpic);
				setResult(11, i);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除图片弹窗
	 * **/
	private void deleteImaDialog() {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext).setMessage("确定删除图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Removes the image the gallery currently has selected. When the list
						// becomes empty the page closes with result code 20, so the caller can
						// tell that every image was deleted.
						allpic.remove(gallery.getSelectedItemPosition());
						if (from == 0) {
							setTitle(gallery.getSelectedItemPosition() + 1 + "/" + allpic.size());
							setRight1("删除");
						}
						sGalleryAdapter.notifyDataSetChanged();
						if (allpic.size() == 0) {
							Intent i = new Intent();
							i.putExtra("imageinfo", allpic);
							setResult(20, i);
							finish();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

	private Bitmap getBitmapFromSD(ImageInfo info) {
		// scaleIndex begins at 1 (full size) and only grows after an OutOfMemoryError.
		Bitmap bmap = null;
		int scaleIndex = 1;
		if (info != null) {
			// The full image path is preferred, and the thumbnail path is used when it is empty;
			// with neither, the method returns null.
			String smallImage = info.thumbnailPath;
			String bigImage = info.imagePath;
			String imagePath;
			if (!StringUtils.isNullOrEmpty(bigImage)) {
				imagePath = bigImage;
			} else {
				if (StringUtils.isNullOrEmpty(smallImage)) {
					return null;
				}
				imagePath = smallImage;
			}
			if (StringUtils.isNullOrEmpty(imagePath)) {
				bmap = ImageUtils.drawableToBitmap2(NewPicBrowseActivity.this,
						R.drawable.zxchat_chat_not_load_or_upload);
				return bmap;
			}
				try {
					if (!imageCache.containsKey(imagePath) || imageCache
							.get(imagePath) == null || imageCache.get(imagePath).get() == null) {
						// Retries the decode with sample size 1, 2, 3 and so on until a decode
						// returns without running out of memory. A null result from decodeFile
						// also ends the loop.
						while (true) {
							try {
								// 默认缩放比例
								options.inSampleSize = scaleIndex;
								bmap = BitmapFactory.decodeFile(imagePath, options);
								break;
							} catch (OutOfMemoryError e) {
								// out of memory,继续增加缩放比例
								if (e != null) {
									scaleIndex++;
								} else {
									break;
								}
							}
						}
					} else {
						bmap = imageCache.get(imagePath).get();
					}
				} catch (Exception e) {
					return null;
				}
				// Caches the result under its path; put ignores a null bitmap, so a failed decode
				// is tried again on the next call.
				put(imagePath, bmap);

		} else {
			bmap = ImageUtils.drawableToBitmap2(NewPicBrowseActivity.this,
					R.drawable.zxchat_chat_not_load_or_upload);
		}

		return bmap;
	}

	/**
	 * 根据路径从本地读取缩小后的图片
	 * **/
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Finds the smallest shift i at which both sides fit within 256 pixels, then samples by
		// 2^i. For example 1000x600: i=1 gives 500, still too wide; i=2 gives 250x150, so
		// inSampleSize is 4.
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)) {
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		return bitmap;
	}

	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
			// toShowIndex is written on every selection, including during a fling; the delayed
			// thread compares against it to tell whether the user has moved on.
			toShowIndex = position;
			if (from == 0) {
				setTitle((toShowIndex + 1) + "/" + allpic.size());
				setRight1("删除");
			} else {
				tv_pictime.setText(allpic.get(toShowIndex).updateTime);
				if (allpic.get(toShowIndex).isSelected) {
					btn_select
							.setBackgroundResource(R.drawable.xfb_selected);
				} else {
					btn_select.setBackgroundResource(R.drawable.xfb_unselected);
				}
				setNum();
			}
			// 延时加载，快速滑动时只显示停下后的那张图片
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (showingIndex != toShowIndex) {
						showingIndex = toShowIndex;
						ImageInfo info = allpic.get((int) gallery.getSelectedItemPosition());
						currentBitmap = getBitmapFromSD(info);
						sGalleryAdapter.notifyDataSetChanged();
					} else {
						return;
					}
				}
			};
			Thread checkChange = new Thread() {
				public void run() {
					// Captures the index at start; if it has changed after 800 ms, a later
					// selection has started its own thread and this one sends nothing.
					int myIndex = toShowIndex;
					try {
						sleep(TIME_OUT_DISPLAY);
						if (myIndex == toShowIndex) {
							handler.sendEmptyMessage(0);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			checkChange.start();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	class SolvivoGalleryAdapter extends BaseAdapter {
		private Context context;

		public SolvivoGalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allpic.size();
		}

		@Override
		public Object getItem(int position) {
			// Clamps any position into 0..size-1, so out-of-range positions return the first or
			// last image instead of failing; an empty list still fails on get(0).
			if (position <= 0) {
				return allpic.get(0);
			} else if (position >= allpic.size() - 1) {
				return allpic.get(allpic.size() - 1);
			} else {
				return allpic.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.xfb_soufungallery_item, null);
				holder.siv_bg = (ImageViewTouchBase) convertView.findViewById(R.id.siv_bg);
				holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageInfo info = allpic.get(position);
			// Decodes or takes from the soft cache for every view the gallery requests, so the
			// cache is what keeps rebinding cheap.
			Bitmap bitmap = getBitmapFromSD(info);
			holder.siv_bg.setImageBitmapResetBase(bitmap, true, false);
			return convertView;
		}

		class ViewHolder {
			ImageViewTouchBase siv_bg;
			ProgressBar pb_headpic;
		}
	}

	/**
	 * Null or empty keys and null bitmaps are skipped, so the cache never holds an entry for a
	 * failed decode.
	 */
	public void put(String key, Bitmap value) {
		if (!StringUtils.isNullOrEmpty(key) && value != null) {
			imageCache.put(key, new SoftReference<Bitmap>(value));
		}
	}
}
