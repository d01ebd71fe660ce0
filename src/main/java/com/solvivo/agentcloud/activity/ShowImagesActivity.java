/*
 * Shows the pictures named in a comma-separated list of URLs from the launching intent as a
 * swipeable full-screen pager. The screen can switch between that pager and a grid view, and two
 * radio buttons jump between two groups of pictures. initViews must run before initDatas and
 * getPics, because getPics hands its adapter to the pager found there; the pager adapter must
 * exist before onCreate attaches the item-change listener. Each page change calls onItemChange,
 * which updates the title and the public static fields currentURL and currentIndex. The radio
 * group's listener is detached while code checks a button itself, so only user taps move the
 * pager.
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
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowImagesActivity extends BaseActivity  implements BasePagerAdapter.OnItemChangeListener{

	private LinearLayout ll_bottom;
	private RadioGroup rg;
	/**
	 * count1 is the size of the first picture group: pages below it belong to rb1 and pages from
	 * it onward to rb2. count is the total shown in the title.
	 */
	private int count1 = 0, count;
	private RadioButton rb1, rb2;

	private String images;
	/**
	 * 存放所有图片
	 */
	private String[] allpic;
	/**
	 * Set on every page change to the URL now shown; being static, it keeps the last value after
	 * the activity closes.
	 */
	public static String currentURL = "";
	private GalleryViewPager mViewPager;// 滑动图片
	private GridView gv_all;

	public static int currentIndex = 0;
	
	private RelativeLayout rl_bg;
	/**
	 * true while the swipe pager is shown, false while the grid is shown.
	 */
	private boolean state = true;
	private int startIndex = 0;
	private int currentType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.housedetail_show_bigpic);
		initViews();
		initDatas();
		getPics();
		count = allpic.length;
		// One flag per picture, sized only after count is final; static, so each new instance
		// replaces the array.
		original = new boolean[count];
		// Picks the starting radio button. With a split inside the list (0 < count1 < count), it
		// follows the group picIndex falls in and only then attaches lis, so this first check does
		// not move the pager. When every picture is in the first group rb2 is disabled, and when
		// none is, rb1 is; in those two branches lis is never attached. Example: count1 = 3, count
		// = 5, picIndex = 4 checks rb2.
		if (count1 != 0 && count1 < count) {
			if (picIndex < count1) {
				rg.check(rb1.getId());
			} else {
				rg.check(rb2.getId());
			}
			rg.setOnCheckedChangeListener(lis);
		} else if (count1 == count) {
			rg.check(rb1.getId());
			rb2.setEnabled(false);
		} else if (count1 == 0 && count1 < count) {
			rg.check(rb2.getId());
			rb1.setEnabled(false);
		}
		// Opens on the picture given by the caller's index extra.
		mViewPager.setCurrentItem(picIndex);
		// Registered last, once pagerAdapter exists; from here on page changes reach onItemChange.
		pagerAdapter.setOnItemChangeListener(this);
	}
	
	


	/**
	 * Jumps to the first page of the tapped group (rb1 to page 0, rb2 to page count1) and keeps
	 * picIndex in step, so change2bigImageView later restores the same page.
	 */
	RadioGroup.OnCheckedChangeListener lis = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDatas() {
		Intent intent  = getIntent();
		// Defaults to the first picture when the caller passes no index.
		picIndex =intent.getIntExtra("index", 0);
		// Comma-separated picture URLs, the only picture source read by this screen.
		hxImags = intent.getStringExtra("housephotourl");
	}
	
	String[] detail;
	String[] title;

	public static boolean[] original;
	/***效果图*/
	String hxImags;
	HashMap<Integer, String> hxMap;
	String hximgs ;
	String shinimgs ;
	String snImags ;
	private String type;
	String pics ;
	int picIndex;
	String wjimgs;
	List<String> items;
	/**
	 * Builds the pager's list (items) and the indexed array allpic from the same string, so pager
	 * position n matches allpic[n]; onItemChange depends on that match.
	 */
	private void getPics() {
		items = new ArrayList<String>();
		StringBuilder imgSb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(hxImags)) {
			imgSb.append(hxImags);
			String[] hxs = picArray(hxImags);
			//把效果图放到list中
			for(int i = 0;i<hxs.length;i++){
				items.add(hxs[i]);
			}
		
			// onCreate later overwrites this sum with count = allpic.length.
			count += hxs.length;
		}
		allpic = picArray(imgSb.toString());
		pagerAdapter = new FilePagerAdapter(this, items);
		// Keeps three pages on each side of the current one alive, so swiping to nearby pictures
		// does not rebuild their views.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Treats null or empty as 0; any other non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int getPicCount(String picCount) {
		if (!StringUtils.isNullOrEmpty(picCount)) {
			return Integer.parseInt(picCount);
		} else {
			return 0;
		}
	}

	/**
	 * String.split drops trailing empty pieces, so "a.jpg,b.jpg," gives two entries.
	 */
	private  String[] picArray(String picString) {
		String pics[] = picString.split(",");
		return pics;
	}

	public static int screenWidth;
	public static int screenHeight;
	FilePagerAdapter pagerAdapter;

	/*
	 * 初始化变量
	 */
	private void initViews() {
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		mViewPager = (GalleryViewPager) findViewById(R.id.gvp_viewer);
		mViewPager.setPadding(0, 0, 0, 0);
		// 获取状态栏高度
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame serves as the status bar height. It is subtracted below so
		// screenHeight covers only the area under the bar.
		final int statusBarHeight = rect.top;
		// 获取屏幕宽高
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
		
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// The bottom radio bar and the grid start hidden, so only the pager shows at first.
		ll_bottom.setVisibility(View.GONE);
		rg = (RadioGroup) findViewById(R.id.rg);

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);

		gv_all = (GridView) findViewById(R.id.gv_all);
		gv_all.setVisibility(View.GONE);

		// Read later by setWidth_px to size the grid thumbnails.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
	}

	/**
	 * Returns from the grid to the pager and shows picIndex+1 of count in the title, e.g. "3/10"
	 * for picIndex 2. It then re-checks the radio button for picIndex's group.
	 */
	private void change2bigImageView() {
		state = true;
		setTitle(picIndex + 1 + "/" + count);
		setRight1("全部");

		gv_all.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		rl_bg.setVisibility(View.VISIBLE);
		if (picIndex < count1) {
			// lis is removed during the check; otherwise the check would jump to the group's first
			// page and overwrite picIndex.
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

	/**
	 * Hides the pager and its background and shows the grid; state false marks grid mode.
	 */
	private void change2AllImageView() {
		state = false;
		mViewPager.setVisibility(View.GONE);
		rl_bg.setVisibility(View.GONE);
		gv_all.setVisibility(View.VISIBLE);
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	public DisplayMetrics metrics;

	/**
	 * Width of one of three grid columns with 40 dp of total spacing, computed in dp and converted
	 * back to pixels. Example: 1080 px at density 3 is 360 dp, (360 - 40) / 3 = 106 with integer
	 * division, which gives 318 px.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel.
	 */
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Rounds to the nearest dp in the same way as dip2px.
	 */
	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Grid adapter over an array of picture URLs, with one thumbnail cell per entry.
	 */
	class HouseDetailAllImageAdapter extends BaseAdapter {

		private String files[];
		private LayoutInflater inflater;
		private Map<Integer, String> map;

		public HouseDetailAllImageAdapter(Context context, String files[]) {
			this.files = files;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The list only chooses between allpic and null; its elements are never read.
		 */
		public void setFiles(ArrayList<String> files) {
			if (files != null) {
				this.files = allpic;
			} else {
				this.files = null;
			}
		}

		/**
		 * Swaps the data through setFiles, then redraws the grid.
		 */
		public void notifydata(ArrayList<String> files) {
			setFiles(files);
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

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated and configured once; recycled cells reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				// Thumbnails get the column width and a 4:3 height, e.g. 318 by 238 px.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The cell layout's delete icon is hidden; this grid only views pictures.
				holder.tvdelete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String file = files[position];
			// A null entry leaves a recycled cell showing the image it already had.
			if (file != null) {
				holder.ivThumb.setYxdCacheImage(file, position, 200);
			}
			return convertView;
		}

	}

	/**
	 * Called by the pager adapter on each page change. position indexes allpic, which lines up
	 * with the pager list built in getPics; e.g. position 0 of 5 titles "1/5".
	 */
	@Override
	public void onItemChange(int position) {
		currentURL = allpic[position];
		currentIndex = position;
		setTitle(position+1 + "/" + count);
	}

	/**
	 * Adapter that shows one entry of allpic per view.
	 */
	class SolvivoGalleryAdapter extends BaseAdapter {

		private Context context;
		private Map<Integer, String> map;
		private Map<Integer, View> viewMap;

		public SolvivoGalleryAdapter(Context context) {
			this.context = context;
			map = new HashMap<Integer, String>();
			viewMap = new HashMap<Integer, View>();
		}

		class ViewHolder {
			ImageViewTouchBase siv_bg;
			ProgressBar pb_headpic;
			LinearLayout ll_item_btm;
		}

		@Override
		public int getCount() {
			return allpic.length;
		}

		@Override
		public Object getItem(int position) {
			// Clamps the position into range, so -1 returns the first URL and anything past the
			// end returns the last.
			if (position <= 0)
				return allpic[0];
			else if (position >= allpic.length - 1)
				return allpic[allpic.length - 1];
			else
				return allpic[position];
		}

		@Override
		public long getItemId(int position) {

			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paarent) {
			String url = (String) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.soufungallery_item, null);
				holder.siv_bg = (ImageViewTouchBase) convertView.findViewById(R.id.siv_bg);
				holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The layout's progress bar stays hidden; loading is left to setYxdCacheImage.
			holder.pb_headpic.setVisibility(View.GONE);
			String str = StringUtils.getImgPath(url, -1, -1);
			holder.siv_bg.setYxdCacheImage(str, position, 0);
			return convertView;
		}
	}

	/**
	 * Pager adapter that builds one TouchImageViewRelativeLayout for each URL in the list given to
	 * BasePagerAdapter.
	 */
	public class FilePagerAdapter extends BasePagerAdapter {

		public FilePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// After the base handling, stores the shown page's image view in the pager's
			// mCurrentView. The cast needs every page object to come from instantiateItem below.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView =( (TouchImageViewRelativeLayout) object).getImageView();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// A fresh view is built for each page; nothing is recycled here.
			final TouchImageViewRelativeLayout iv = new TouchImageViewRelativeLayout(mContext);
			String s = mResources.get(position);
			// Cuts the URL down to its last segment, slash included, for the log line only; e.g.
			// "a/b/c.jpg" gives "/c.jpg". The view itself receives the full URL.
			if (s.contains("/")) {
				s = s.substring(mResources.get(position).lastIndexOf("/"));
			}
			UtilsLog.i("info", "s===" + s);
			s.split("x");
			iv.setUrl(mResources.get(position));
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added at index 0 of the container and returned as the page key, which setPrimaryItem
			// later casts back.
			collection.addView(iv, 0);
			return iv;
		}

	}

}
