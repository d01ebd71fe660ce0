/*
 * Shows a listing's photos full screen in a swipeable pager, with a thumbnail grid that the
 * header's right button toggles. onCreate reads comma- or semicolon-separated URL strings from the
 * intent, splits them into lists and builds the pager adapter. In mode 2 a single URL list is
 * shown and the radio group is hidden. Otherwise room photos come first and layout photos follow,
 * and two radio buttons both jump between these two sections and track which one is on screen.
 * Page changes reported by the adapter update the title counter, the static current URL and index,
 * and the radio selection.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.ImageViewTouchBase;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.TouchImageViewRelativeLayout;
import com.solvivo.agentcloud.ui.gallery.GalleryViewPager;
import com.solvivo.agentcloud.ui.wheel.adapter.BasePagerAdapter;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房源图片大图浏览
 */
public class HouseDetailsBigImagesActivity extends BaseActivity implements BasePagerAdapter.OnItemChangeListener {
	private GalleryViewPager mViewPager;
	FilePagerAdapter pagerAdapter;

	private GridView gv_all;
	private RadioGroup rg;
	private RadioButton rb1, rb2;
	private LinearLayout ll_bottom;
	/**
	 * True while the pager is shown, false while the grid is shown; the header back button reads
	 * it to choose between closing the screen and returning to the pager.
	 */
	private boolean state = true;
	private String weituoshuurl;
	/**
	 * count1 is how many photos from the first source (roomphotourl) lead the list, so positions
	 * below count1 belong to rb1 and the rest to rb2; count is the total shown in the title.
	 */
	private int count1, count = 0;
	private int startIndex = 0;
	private String[] allpic;
	/**
	 * Static, so the last viewed URL and position stay readable from outside this activity after
	 * each page change.
	 */
	public static String currentURL = "";
	public static int currentIndex = 0;
	public static boolean[] original;
	private final String housePurpose[] = { "住宅", "别墅", "写字楼", "商铺" };
	public final String picType1or2[] = { "室内图", "户型图" };
	public final String picType3or4[] = { "内景图", "外景图" };
	/**
	 * 2 selects the single-list mode fed by "weituoshuurl"; any other value selects the
	 * two-section mode.
	 */
	private int currentType = 0;
	public DisplayMetrics metrics;
	RelativeLayout rl_bg;
	private String type;
	/**
	 * Start position from the intent extra "index"; it is also updated by grid taps and radio
	 * changes, so that returning to the pager restores it.
	 */
	int picIndex;
	public static int screenWidth, screenHeight;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.housedetail_show_bigpic);
		initViews();
		initDatas();
		getPics();

		// The count that getPics accumulated is replaced here by the length of the joined array,
		// because the grid and the title both index into that array.
		if (currentType == 2) {
			count = totalNums.length;
		} else {
			count = allpic.length;
		}
		original = new boolean[count];
		setRight1("全部");
		// Initial radio state, e.g. count1 = 3 and count = 5 with picIndex 4 gives rb2. When one
		// section holds every photo, the other button is disabled.
		if (count1 != 0 && count1 < count) {
			if (picIndex < count1) {
				rg.check(rb1.getId());
			} else {
				rg.check(rb2.getId());
			}
			rg.setOnCheckedChangeListener(lis);
		} else if (count1 == count) {// 只有第一类图片
			rg.check(rb1.getId());
			rb2.setEnabled(false);
		} else if (count1 == 0 && count1 < count) {// 只有第二类图片
			rg.check(rb2.getId());
			rb1.setEnabled(false);
		}
		mViewPager.setCurrentItem(picIndex);
		pagerAdapter.setOnItemChangeListener(this);
	}

	private void initDatas() {
		Intent intent = getIntent();
		type = intent.getStringExtra("purpose");
		picIndex = intent.getIntExtra("index", 0);
		currentType = intent.getIntExtra("currentType", 0);
		if (currentType == 2) {
			rg.setVisibility(View.GONE);
			weituoshuurl = intent.getStringExtra("weituoshuurl");
		} else {
			rg.setVisibility(View.VISIBLE);
			hxImags = intent.getStringExtra("housephotourl");
			snImags = intent.getStringExtra("roomphotourl");
		}
	}

	String pics;
	HashMap<Integer, String> hxMap;
	String[] title;
	String[] detail;
	String hxImags, snImags, shinimgs, hximgs, wjimgs;
	List<String> items, weituo_items;

	private void getPics() {
		// The first two purposes label the buttons with the picType1or2 pair; every other purpose,
		// including null, gets the picType3or4 pair.
		if (housePurpose[0].equals(type) || housePurpose[1].equals(type)) {
			rb1.setText(picType1or2[0]);
			rb2.setText(picType1or2[1]);
		} else {
			rb1.setText(picType3or4[0]);
			rb2.setText(picType3or4[1]);
		}
		items = new ArrayList<String>();
		if (currentType == 2) {
			weituo_items = new ArrayList<String>();
			StringBuilder weituoSb = new StringBuilder();
			items.clear();

			if (!StringUtils.isNullOrEmpty(weituoshuurl)) {
				weituoSb.append(weituoshuurl);
				String[] wts = picArray(weituoshuurl);
				for (int i = 0; i < wts.length; i++) {
					items.add(wts[i]);
				}
				count = items.size();
			}
			totalNums = picArray(weituoSb.toString());
		} else {
			StringBuilder imgSb = new StringBuilder();
			items.clear();
			if (!StringUtils.isNullOrEmpty(snImags)) {
				imgSb.append(snImags);
				// A comma is appended only when the room string doesn't already end in one, so the
				// two strings join as one list: "a;b" plus "c" gives "a;b,c", which picArray turns
				// into three URLs.
				if (imgSb.toString().lastIndexOf(",") != imgSb.toString().length() - 1) {
					imgSb.append(",");
				}
				String[] sns = picArray(snImags);
				for (int i = 0; i < sns.length; i++) {
					items.add(sns[i]);
				}
				count1 = sns.length;
				count += sns.length;
			}
			if (!StringUtils.isNullOrEmpty(hxImags)) {
				imgSb.append(hxImags);
				String[] hxs = picArray(hxImags);
				for (int i = 0; i < hxs.length; i++) {
					items.add(hxs[i]);
				}
				count += hxs.length;
			}
			allpic = picArray(imgSb.toString());
		}

		pagerAdapter = new FilePagerAdapter(this, items);
		// Keeps three pages built on each side of the current page.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
	}

	public class FilePagerAdapter extends BasePagerAdapter {
		public FilePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Records the primary page's image view on the pager as its current view.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = ((TouchImageViewRelativeLayout) object).getImageView();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			TouchImageViewRelativeLayout iv = new TouchImageViewRelativeLayout(mContext);
			iv.setUrl(mResources.get(position));
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added at index 0 of the container; the page returned here is the object that
			// setPrimaryItem later casts.
			collection.addView(iv, 0);
			return iv;
		}
	}

	private int getPicCount(String picCount) {
		if (!StringUtils.isNullOrEmpty(picCount)) {
			// Integer.parseInt throws NumberFormatException for text that isn't a whole number.
			return Integer.parseInt(picCount);
		} else {
			return 0;
		}
	}

	private String[] totalNums;

	private String[] picArray(String picString) {
		// ";," is replaced first so that a semicolon before a comma doesn't leave an empty entry:
		// "a;b;,c" becomes "a,b,c", while plain "a;b" becomes "a,b".
		String[] pics = picString.replaceAll(";,", ",").replaceAll(";", ",").split(",");
		return pics;
	}

	private void initViews() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		mViewPager = (GalleryViewPager) findViewById(R.id.gvp_viewer);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height, which is subtracted below so that
		// screenHeight covers only the area beneath it.
		int statusBarHeight = rect.top;
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素）
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		gv_all = (GridView) findViewById(R.id.gv_all);
		gv_all.setVisibility(View.GONE);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		setTitle("全部图片");
		setRight1("");

		change2AllImageView();
	}

	private void change2bigImageView() {
		state = true;
		// The title is one-based, e.g. picIndex 2 of 5 shows "3/5".
		setTitle((picIndex+1) + "/" + count);
		setRight1("全部");
		gv_all.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		rl_bg.setVisibility(View.VISIBLE);
		if (picIndex < count1) {
			// The listener is detached while checking so that onCheckedChanged doesn't move the
			// pager to the section start; setCurrentItem below then goes to the exact picIndex.
			rg.setOnCheckedChangeListener(null);
			rg.check(rb1.getId());
			rg.setOnCheckedChangeListener(lis);
		} else {
			rg.setOnCheckedChangeListener(null);
			rg.check(rb2.getId());
			rg.setOnCheckedChangeListener(lis);
		}
		mViewPager.setCurrentItem(picIndex);
	}

	private void change2AllImageView() {
		state = false;
		mViewPager.setVisibility(View.GONE);
		rl_bg.setVisibility(View.GONE);
		gv_all.setVisibility(View.VISIBLE);
		initGridview();
	}

	private void initGridview() {
		// Both branches differ only in the array shown; grid positions match pager positions, so
		// the tapped position becomes picIndex directly.
		if (currentType == 2) {
			gv_all.setAdapter(new HouseDetailAllImageAdapter(HouseDetailsBigImagesActivity.this, totalNums));
			gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					picIndex = position;
					change2bigImageView();
				}
			});
		} else {

			gv_all.setAdapter(new HouseDetailAllImageAdapter(HouseDetailsBigImagesActivity.this, allpic));
			gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					picIndex = position;
					change2bigImageView();
				}
			});
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// In the pager, back closes the screen; in the grid, it returns to the pager at picIndex.
		if (state) {
			finish();
		} else {
			change2bigImageView();
		}
	}

	RadioGroup.OnCheckedChangeListener lis = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// rb1 jumps to page 0, the first room photo; rb2 jumps to page count1, the first photo
			// of the second section.
			case R.id.rb1:
				mViewPager.setCurrentItem(0);
				picIndex = 0;
				break;
			case R.id.rb2:
				mViewPager.setCurrentItem(count1);
				picIndex = count1;
				break;
			}
		}
	};

	class HouseDetailAllImageAdapter extends BaseAdapter {
		private String[] files;
		private LayoutInflater inflater;

		public HouseDetailAllImageAdapter(Context context, String[] files) {
			this.files = files;
			inflater = LayoutInflater.from(context);
		}

		public void setFiles(ArrayList<String> files) {
			// Any non-null list makes the adapter show allpic; the contents of the argument are
			// not read.
			if (files != null) {
				this.files = allpic;
			} else {
				this.files = null;
			}
		}

		public void notifydata(ArrayList<String> imagelist) {
			setFiles(imagelist);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return files.length;
		}

		@Override
		public String getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Map<Integer, String> map;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				// Thumbnails are sized 4:3, e.g. a width of 318 px gives a height of 238 px.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String file = files[position];
			if (file != null) {
				holder.ivThumb.setYxdCacheImage(file, position, 200);
			}

			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}

	public int setWidth_px() {
		// Three columns across the screen width minus 40 dp. Example: 1080 px at density 3 gives
		// 360 dp, then (360 − 40) / 3 = 106 dp with integer division, then 106 × 3 + 0.5 rounds
		// down to 318 px.
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel rather than truncating.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}


	class SolvivoGalleryAdapter extends BaseAdapter {
		private Context context;
		private Map<Integer, String> map;
		private Map<Integer, View> viewMap;

		public SolvivoGalleryAdapter(Context context) {
			this.context = context;
			map = new HashMap<Integer, String>();
			viewMap = new HashMap<Integer, View>();
		}

		public int getCount() {
			return allpic.length;
		}

		public Object getItem(int position) {
			// Out-of-range positions are clamped to the first or last URL instead of throwing.
			if (position <= 0)
				return allpic[0];
			else if (position >= allpic.length - 1)
				return allpic[allpic.length - 1];
			return allpic[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, final ViewGroup parent) {
			final String url = (String) getItem(position);
			final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.soufungallery_item, null);
					holder.siv_bg = (ImageViewTouchBase) convertView.findViewById(R.id.siv_bg);
					holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.pb_headpic.setVisibility(View.GONE);

				// Each URL goes through StringUtils.getImgPath with -1, -1 before loading, and the
				// progress bar stays hidden.
				String str = StringUtils.getImgPath(url, -1, -1);
				holder.siv_bg.setYxdCacheImage(str, position, 0);

			return convertView;
		}

		class ViewHolder {
			ProgressBar pb_headpic;
			ImageViewTouchBase siv_bg;
			LinearLayout ll_item_btm;
		}
	}

	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			currentURL = allpic[position];
			currentIndex = position;
			setTitle((position+1) + "/" + count);
			// Skipped when type contains "LT"; that call throws if type is null.
			if (!type.contains("LT")) {
				// Reaching position count1 checks rb2 with the listener attached, and the
				// listener's jump to count1 lands on this same page. Stepping back to count1 − 1
				// checks rb1 with the listener detached, so the pager does not jump to 0.
				if (position == count1) {
					rg.check(rb2.getId());
				}
				if (position == count1 - 1) {
					rg.setOnCheckedChangeListener(null);
					rg.check(rb1.getId());
					rg.setOnCheckedChangeListener(lis);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public void onItemChange(int position) {
		if (currentType == 2) {
			currentURL = totalNums[position];
			currentIndex = position;
			setTitle((position + 1) + "/" + count);
		} else {
			currentURL = allpic[position];
			currentIndex = position;
			setTitle((position + 1) + "/" + count);
			if (!type.contains("LT")) {
				// The two tests are exclusive, so exactly one button is checked. The listener is
				// detached each time so that syncing the radio group never moves the pager.
				if (position >= count1) {
					rg.setOnCheckedChangeListener(null);
					rg.check(rb2.getId());
					rg.setOnCheckedChangeListener(lis);
				}
				if (position <= count1 - 1) {
					rg.setOnCheckedChangeListener(null);
					rg.check(rb1.getId());
					rg.setOnCheckedChangeListener(lis);
				}
			}
		}
	}
}
