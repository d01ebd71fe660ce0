/*
 * Shows a set of images, passed in through the launching intent as four URL groups delimited by
 * ";" or ",", either as a swipeable full-screen pager or as a grid of thumbnails. getPics joins
 * the groups in a fixed order into one list. The group sizes count1 to count4 act as offsets that
 * map a position to its group button and each button to its group's first image. Page changes
 * reported by the pager adapter update the "n/total" title and the checked button. The header's
 * right button switches to the grid, and tapping a thumbnail returns to the pager at that image.
 * Every programmatic button check detaches the radio listener first, because the listener itself
 * moves the pager.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvivo.R;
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
 * The activity also acts as its pager adapter's OnItemChangeListener, so page changes come back
 * through onItemChange.
 */
public class QiangFangYuanDetail_BigImagesActivity extends BaseActivity implements BasePagerAdapter.OnItemChangeListener {

	private GalleryViewPager gvp_picture;
	private RelativeLayout rl_buttons;

	private RadioGroup rg;
	private RadioButton rbtn_biaoti;
	private RadioButton rbtn_shinei;
	private RadioButton rbtn_huxing;
	private RadioButton rbtn_xiaoqu;

	private GridView gv_all;

	/**
	 * Per-group URLs in display order, fed to the pager adapter; allpic, built from the joined
	 * string, feeds the grid and onItemChange instead.
	 */
	List<String> items;
	private String[] allpic;
	/**
	 * Denominator of the "n/total" title; summed per group in getPics, then replaced by
	 * allpic.length in onResume.
	 */
	private int allCount;
	/**
	 * Index into the combined image list; starts from the intent's "index" extra and is moved by
	 * group buttons and thumbnail taps.
	 */
	int picIndex;

	public DisplayMetrics metrics;

	private int screenWidth;
	private int screenHeight;

	/**
	 * One flag per image, reallocated with allCount entries on every resume; static, so it is
	 * shared by every instance of this activity.
	 */
	public static boolean[] original;

	/**
	 * Sizes of the four groups in joining order; their running sums are the group start offsets,
	 * e.g. counts 2,0,3,1 give starts 0,2,2,5.
	 */
	private int count1, count2, count3, count4;

	/**
	 * Static copy of the last page reported through onItemChange, readable without a reference to
	 * the activity.
	 */
	public static String currentURL = "";
	public static int currentIndex = 0;

	String biaotiUrls, shineiUrls, huxingUrls, xiaoquUrls;
	String shinimgs, hximgs, wjimgs;
	String[] detail;
	String[] title;
	String pics;

	HashMap<Integer, String> hxMap;

	FilePagerAdapter pagerAdapter;

	/**
	 * True while the pager is shown, false while the thumbnail grid is shown.
	 */
	private boolean state = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.qiangfangyuandetail_show_bigpic);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Everything from intent parsing onward runs on each resume, so adapters, counts and radio
		// state are rebuilt whenever the activity returns to the front.
		initData();
		getPics();
		// Taken from allpic, the same array that onItemChange and the grid index into, rather than
		// from the per-group sums.
		allCount = allpic.length;
		original = new boolean[allCount];
		setRight1("全部");
		setRbtn();
		gvp_picture.setCurrentItem(picIndex);
		pagerAdapter.setOnItemChangeListener(this);
		// change2AllImageView installs the grid adapter, then change2bigImageView hides the grid
		// again, so the user lands on the pager at picIndex.
		change2AllImageView();
		change2bigImageView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		gvp_picture = (GalleryViewPager) findViewById(R.id.gvp_picture);
		rl_buttons = (RelativeLayout) findViewById(R.id.rl_buttons);

		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn_biaoti = (RadioButton) findViewById(R.id.rbtn_biaoti);
		rbtn_shinei = (RadioButton) findViewById(R.id.rbtn_shinei);
		rbtn_huxing = (RadioButton) findViewById(R.id.rbtn_huxing);
		rbtn_xiaoqu = (RadioButton) findViewById(R.id.rbtn_xiaoqu);

		gv_all = (GridView) findViewById(R.id.gv_all);

		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height, subtracted so screenHeight covers
		// only the area below it.
		int statusBarHeight = rect.top;
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		screenHeight = getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;

		// Filled here and read by setWidth_px when grid cells are built.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}

	private void initData() {

		Intent intent = getIntent();
		// A missing index defaults to the first image; any URL extra may be absent, which getPics
		// treats as an empty group.
		picIndex = intent.getIntExtra("index", 0);
		biaotiUrls = intent.getStringExtra("titleurls");
		shineiUrls = intent.getStringExtra("shineiurl");
		huxingUrls = intent.getStringExtra("huxingurls");
		xiaoquUrls = intent.getStringExtra("xiaoqurls");
	}

	/**
	 * Picks the button for the group containing picIndex by comparing it with running sums of the
	 * non-empty counts, and disables buttons of empty groups. Example: counts 2,0,3,1 and picIndex
	 * 3 take the empty-second-group branch; 3 is not below 2 but is below 2+3, so the third button
	 * is checked and the second disabled.
	 */
	private void setRbtn() {
		if (count1 != 0 && count2 != 0 && count3 != 0 && count4 != 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count2) {
				rg.check(rbtn_shinei.getId());
			} else if (picIndex >= count1 + count2
					&& picIndex < count1 + count2 + count3) {
				rg.check(rbtn_huxing.getId());
			} else if (count4 < allCount && picIndex >= count1 + count2 + count3) {
				rg.check(rbtn_xiaoqu.getId());
			}
			// The listener is attached only after the programmatic check, so that check does not
			// jump the pager to the group's first image. If all four counts are zero, no branch
			// matches and no listener is attached here.
			rg.setOnCheckedChangeListener(listener);
		} else if (count1 != 0 && count2 != 0 && count3 != 0 && count4 == 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count2) {
				rg.check(rbtn_shinei.getId());
			} else if (picIndex >= count1 + count2
					&& picIndex < count1 + count2 + count3) {
				rg.check(rbtn_huxing.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 != 0 && count2 != 0 && count3 == 0 && count4 != 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count2) {
				rg.check(rbtn_shinei.getId());
			} else if (picIndex >= count1 + count2
					&& picIndex < count1 + count2 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_huxing.setEnabled(false);
		} else if (count1 != 0 && count2 == 0 && count3 != 0 && count4 != 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count3) {
				rg.check(rbtn_huxing.getId());
			} else if (picIndex >= count1 + count3
					&& picIndex < count1 + count3 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_shinei.setEnabled(false);

		} else if (count1 == 0 && count2 != 0 && count3 != 0 && count4 != 0) {
			if (picIndex < count2) {
				rg.check(rbtn_shinei.getId());
			} else if (picIndex >= count2 && picIndex < count2 + count3) {
				rg.check(rbtn_huxing.getId());
			} else if (picIndex >= count2 + count3
					&& picIndex < count2 + count3 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
		} else if (count1 != 0 && count2 != 0 && count3 == 0 && count4 == 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count2) {
				rg.check(rbtn_shinei.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_huxing.setEnabled(false);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 != 0 && count2 == 0 && count3 != 0 && count4 == 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count3) {
				rg.check(rbtn_huxing.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_shinei.setEnabled(false);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 != 0 && count2 == 0 && count3 == 0 && count4 != 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			} else if (picIndex >= count1 && picIndex < count1 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_shinei.setEnabled(false);
			rbtn_huxing.setEnabled(false);
		} else if (count1 == 0 && count2 != 0 && count3 != 0 && count4 == 0) {
			if (picIndex < count2) {
				rg.check(rbtn_shinei.getId());
			} else if (picIndex >= count2 && picIndex < count2 + count3) {
				rg.check(rbtn_huxing.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 == 0 && count2 != 0 && count3 == 0 && count4 != 0) {
			if (picIndex < count2) {
				rg.check(rbtn_shinei.getId());
			} else if (picIndex >= count2 && picIndex < count2 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_huxing.setEnabled(false);
		} else if (count1 == 0 && count2 == 0 && count3 != 0 && count4 != 0) {
			if (picIndex < count3) {
				rg.check(rbtn_huxing.getId());
			} else if (picIndex >= count3 && picIndex < count3 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_shinei.setEnabled(false);
		} else if (count1 == 0 && count2 == 0 && count3 != 0 && count4 != 0) {
			if (picIndex < count3) {
				rg.check(rbtn_huxing.getId());
			} else if (picIndex >= count3 && picIndex < count3 + count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_shinei.setEnabled(false);
		} else if (count1 != 0 && count2 == 0 && count3 == 0 && count4 == 0) {
			if (picIndex < count1) {
				rg.check(rbtn_biaoti.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_shinei.setEnabled(false);
			rbtn_huxing.setEnabled(false);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 == 0 && count2 != 0 && count3 == 0 && count4 == 0) {
			if (picIndex < count2) {
				rg.check(rbtn_shinei.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_huxing.setEnabled(false);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 == 0 && count2 == 0 && count3 != 0 && count4 == 0) {
			if (picIndex < count3) {
				rg.check(rbtn_huxing.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_shinei.setEnabled(false);
			rbtn_xiaoqu.setEnabled(false);
		} else if (count1 == 0 && count2 == 0 && count3 == 0 && count4 != 0) {
			if (picIndex < count4) {
				rg.check(rbtn_xiaoqu.getId());
			}
			rg.setOnCheckedChangeListener(listener);
			rbtn_biaoti.setEnabled(false);
			rbtn_shinei.setEnabled(false);
			rbtn_huxing.setEnabled(false);

		}

	}

	/**
	 * Appends each non-empty group to one joined string and to items, recording its count; the
	 * last group gets no trailing comma. Example: "a;b" and "c" as the first two groups build
	 * "a;b,c,", which picArray turns into [a, b, c], with count1=2 and count2=1.
	 */
	private void getPics() {
		items = new ArrayList<String>();
		StringBuilder imgSb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(biaotiUrls)) {
			imgSb.append(biaotiUrls);
			// A comma is added only when the text does not already end with one, so groups never
			// meet as ",," and create an empty entry.
			if (imgSb.toString().lastIndexOf(",") != imgSb.toString().length() - 1) {
				imgSb.append(",");
			}

			String[] bts = picArray(biaotiUrls);
			for (int i = 0; i < bts.length; i++) {
				items.add(bts[i]);
			}
			count1 = bts.length;
			allCount += bts.length;
		}
		if (!StringUtils.isNullOrEmpty(shineiUrls)) {
			imgSb.append(shineiUrls);
			if (imgSb.toString().lastIndexOf(",") != imgSb.toString().length() - 1) {
				imgSb.append(",");
			}
			String[] sns = picArray(shineiUrls);
			for (int i = 0; i < sns.length; i++) {
				items.add(sns[i]);
			}
			count2 = sns.length;
			allCount += sns.length;
		}
		if (!StringUtils.isNullOrEmpty(huxingUrls)) {
			imgSb.append(huxingUrls);
			if (imgSb.toString().lastIndexOf(",") != imgSb.toString().length() - 1) {
				imgSb.append(",");
			}
			String[] hxs = picArray(huxingUrls);
			for (int i = 0; i < hxs.length; i++) {
				items.add(hxs[i]);
			}
			count3 = hxs.length;
			allCount += hxs.length;
		}
		if (!StringUtils.isNullOrEmpty(xiaoquUrls)) {
			imgSb.append(xiaoquUrls);
			String[] xqs = picArray(xiaoquUrls);
			for (int i = 0; i < xqs.length; i++) {
				items.add(xqs[i]);
			}
			count4 = xqs.length;
			allCount += xqs.length;
		}
		allpic = picArray(imgSb.toString());

		pagerAdapter = new FilePagerAdapter(this, items);
		// Keeps up to three pages on each side of the current one alive in the pager.
		gvp_picture.setOffscreenPageLimit(3);
		gvp_picture.setAdapter(pagerAdapter);
	}

	// URLs may be separated by ";" or ","
	private String[] picArray(String picString) {
		// Replacing ";," first collapses a mixed separator into one comma; otherwise "x;,y" would
		// become "x,,y" and yield an empty URL between them.
		String newString = picString.replaceAll(";,", ",").replaceAll(";", ",");

		// String.split drops trailing empty strings, so a trailing separator adds no entry, while
		// empty entries in the middle are kept.
		String[] pics = newString.split(",");
		return pics;
	}

	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkdeId) {
			// Each button jumps to its group's first image, the sum of the counts before it; an
			// empty group adds 0, so offsets stay right when groups are missing.
			switch (checkdeId) {
			case R.id.rbtn_biaoti:
				picIndex = 0;
				gvp_picture.setCurrentItem(picIndex);
				break;
			case R.id.rbtn_shinei:
				picIndex = count1;
				gvp_picture.setCurrentItem(picIndex);
				break;
			case R.id.rbtn_huxing:
				picIndex = count1 + count2;
				gvp_picture.setCurrentItem(picIndex);
				break;
			case R.id.rbtn_xiaoqu:
				picIndex = count1 + count2 + count3;
				gvp_picture.setCurrentItem(picIndex);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void handleHeaderEventRight1(View view) {
		// Switches to the grid and clears the button text; change2bigImageView puts "全部" back.
		setTitle("全部图片");
		setRight1("");
		change2AllImageView();
	}

	/**
	 * Hides the pager and group buttons, shows the grid, and builds a fresh grid adapter from
	 * allpic on each call.
	 */
	private void change2AllImageView() {
		state = false;
		gvp_picture.setVisibility(View.GONE);
		rl_buttons.setVisibility(View.GONE);
		gv_all.setVisibility(View.VISIBLE);
		initGridview();
	}

	private void initGridview() {
		gv_all.setAdapter(new HouseDetailAllImageAdapter(
				QiangFangYuanDetail_BigImagesActivity.this, allpic));
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A grid position equals the index in allpic, so it is used directly as the pager
				// position.
				picIndex = position;
				change2bigImageView();
			}
		});
	}

	/**
	 * Restores the pager at picIndex with a 1-based title, e.g. picIndex 4 of 6 images shows
	 * "5/6", and checks the button for picIndex's group.
	 */
	private void change2bigImageView() {
		state = true;
		setTitle(picIndex + 1 + "/" + allCount);
		setRight1("全部");
		gv_all.setVisibility(View.GONE);
		gvp_picture.setVisibility(View.VISIBLE);
		rl_buttons.setVisibility(View.VISIBLE);
		if (picIndex < count1) {
			// Detaching the listener around check stops it from resetting picIndex to the group's
			// first image before the setCurrentItem below.
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_biaoti.getId());
			rg.setOnCheckedChangeListener(listener);
		} else if (picIndex >= count1 && picIndex < count1 + count2) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_shinei.getId());
			rg.setOnCheckedChangeListener(listener);
		} else if (picIndex >= count1 + count2
				&& picIndex < count1 + count2 + count3) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_huxing.getId());
			rg.setOnCheckedChangeListener(listener);
		} else if (picIndex >= count1 + count2 + count3 && picIndex < allCount) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_xiaoqu.getId());
			rg.setOnCheckedChangeListener(listener);
		}
		gvp_picture.setCurrentItem(picIndex);
	}

	/**
	 * Thumbnail width is the screen width in dp, minus 40 dp, split three ways and converted back
	 * to pixels. At 1080 px and density 3: 1080/3 = 360 dp, (360-40)/3 = 106 dp, and 106*3 + 0.5
	 * truncates to 318 px.
	 */
	public int setWidth_px() {
		int width = (px2dip(metrics.widthPixels) - 40) / 3;
		return dip2px(width);
	}

	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number
		// instead of truncating; px2dip does the same.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Callback registered on the pager adapter in onResume; publishes the reported position
	 * through the static fields, updates the title and checks the matching group button with its
	 * listener detached, as change2bigImageView does.
	 */
	@Override
	public void onItemChange(int position) {
		// Indexes allpic, so the reported position must be below allpic.length.
		currentURL = allpic[position];
		currentIndex = position;
		setTitle(position + 1 + "/" + allCount);
		if (position < count1) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_biaoti.getId());
			rg.setOnCheckedChangeListener(listener);
		} else if (position >= count1 && position < count1 + count2) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_shinei.getId());
			rg.setOnCheckedChangeListener(listener);
		} else if (position >= count1 + count2
				&& position < count1 + count2 + count3) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_huxing.getId());
			rg.setOnCheckedChangeListener(listener);
		} else if (position >= count1 + count2 + count3 && position < allCount) {
			rg.setOnCheckedChangeListener(null);
			rg.check(rbtn_xiaoqu.getId());
			rg.setOnCheckedChangeListener(listener);
		}
	}

	/**
	 * Grid adapter over a URL array; each cell shows one remote thumbnail with its delete icon
	 * hidden.
	 */
	class HouseDetailAllImageAdapter extends BaseAdapter {
		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}

		private String[] files;
		private Map<Integer, String> map;
		private LayoutInflater inflater;

		public HouseDetailAllImageAdapter(Context context, String[] files) {
			this.files = files;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Only the argument's nullness is used: a non-null list loads this activity's allpic, and
		 * null clears the array.
		 */
		public void setFiles(ArrayList<String> files) {
			if (files != null) {
				this.files = allpic;
			} else {
				this.files = null;
			}
		}

		/**
		 * Swaps the array through setFiles, then tells the grid to redraw.
		 */
		public void notifydata(ArrayList<String> files) {
			setFiles(files);
			this.notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells are inflated and sized once, with width from setWidth_px and height three
			// quarters of it; recycled cells reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item,
						null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView
						.findViewById(R.id.iv_cs_gallay_item);
				holder.tvdelete = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_delete);
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(
						setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String file = files[position];

			// A null entry skips the load, so a recycled cell keeps whatever it showed before.
			if (file != null) {
				holder.ivThumb.setYxdCacheImage(file, position, 200);
			}
			return convertView;
		}
	}

	/**
	 * Pager adapter whose pages come from the URL list handed to the base class, which is items
	 * here.
	 */
	public class FilePagerAdapter extends BasePagerAdapter {

		public FilePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The cast relies on instantiateItem returning a TouchImageViewRelativeLayout for
			// every page; its inner image view is stored on the pager's mCurrentView.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = ((TouchImageViewRelativeLayout) object)
					.getImageView();

		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Each page is a new full-size view given the URL at this position, added to the
			// container and returned as the page's key object.
			TouchImageViewRelativeLayout iv = new TouchImageViewRelativeLayout(
					mContext);
			iv.setUrl(mResources.get(position));
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			collection.addView(iv, 0);
			return iv;
		}
	}

}
