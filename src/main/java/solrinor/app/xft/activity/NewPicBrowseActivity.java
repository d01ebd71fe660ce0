/*
 * Full-screen picture browser. A main swipe gallery shows one picture per page, and a looping
 * bottom strip of category labels follows the category the current picture belongs to. The
 * pictures and the category table typeList come from a comma-separated images extra or, when the
 * type contains "xf", from the album object; each typeList entry holds a label and the index of
 * its first picture. Selection changes wait 500 ms before changePosition updates the title, the
 * static currentURL/currentIndex and the highlighted label. Tapping a category with several
 * pictures opens a grid screen, and its result moves the main gallery to a picture.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.ProjAlbumInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.view.ImageViewTouchBase;
import solrinor.app.xft.view.SolvivoGallery;

/**
 * Implements the gallery's header callback so SolvivoGallery can call HideHeader, which restarts
 * the timer that hides the zoom controls.
 */
public class NewPicBrowseActivity extends BaseActivity implements SolvivoGallery.HeaderVisibile {
	private SolvivoGallery gallery;// 图片
	/**
	 * getPicForXF uses this as a running offset while it builds category start indices, and
	 * onCreate then overwrites it with allpic.length.
	 */
	private int count;
	private ProjAlbumInfo picInfo;
	private LinearLayout ll_bottom;
	private String[] allpic;// 所有图片
	private String images, type, newCode, houseType, houseId;
	/**
	 * These statics are public, and changePosition writes currentURL and currentIndex on each
	 * settled page change.
	 */
	public static String currentURL = "";
	public static int currentIndex = 0, screenWidth, screenHeight;
	public static boolean[] original;
	private SolvivoGalleryAdapter sGalleryAdapter;
	int picIndex;
	private ZoomControls zc_pic;
	/**
	 * True while a hide message is pending, so HideHeader knows whether to post a first timer or
	 * restart the one in flight.
	 */
	private boolean state = false;
	private static final int TIME_OUT_DISPLAY = 500;
	private int showingIndex = -1;// 显示的页面索引
	private int toShowIndex = 0;// 要显示的页面索引
	private final String TAG = "NewPicBrowseActivity";// log tag
	private int houseTypeInt = -1;// 标示页面类型
	private String projName;
	private DisplayImageOptions options = null;
	String[] title;// 图片标题
	public final String[] picType = { "户型图", "交通图", "外景图", "实景图", "效果图",
			"样板间", "配套图", "项目现场" };// 图片类型
	private Gallery gl_bottom;
	/**
	 * Position in the bottom strip's carousel coordinates, not a category index; the code reduces
	 * it modulo typeList.size() before indexing typeList. In the LT case onCreate also uses the
	 * incoming value as a picture index.
	 */
	private int currentType = 0;
	/**
	 * Description text keyed by absolute picture index; only getPicForXF creates it.
	 */
	HashMap<Integer, String> hxMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setView(R.layout.xft_new_pic_browse, 1);
		setTitle("返回", "图片浏览", "");
		// Views must be bound first because initDatas hides ll_bottom for LT pictures.
		initViews();
		initDatas();
		if (!StringUtils.isNullOrEmpty(type)) {

			if (type.contains("xf")) {
				if (picInfo != null)
					getPicForXF();
				houseTypeInt = 1;
			}
			if (allpic != null) {
				if (houseTypeInt == 1) {
					Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-新房图片页");
				}
				// count becomes the real number of split URLs, not the sum of the album's declared
				// counts.
				count = allpic.length;
				original = new boolean[count];
				gallery.setVerticalFadingEdgeEnabled(false);
				gallery.setHorizontalFadingEdgeEnabled(false);
				sGalleryAdapter = new SolvivoGalleryAdapter(NewPicBrowseActivity.this);
				gallery.setAdapter(sGalleryAdapter);
				gallery.setOnItemSelectedListener(new GalleryChangeListener());
				gallery.setCallbackDuringFling(false);
				gallery.setHeaderVisibile(this);
				// picIndex already includes any offNum offset added in initDatas.
				gallery.setSelection(picIndex);
				if (type.contains("LT")) {
					setTitle("返回", "(" + currentType + "/" + count + ")", "");
					gallery.setSelection(currentType);
				}
				else if(type.contains("xf")){
				}else
					setTitle("返回", projName, "");
				galleryAdapter = new GalleryAdapter(this);
				// Spreads a third of the screen width over the categories, e.g. 1080 px with 4
				// categories gives 90 px.
				gl_bottom.setSpacing(screenWidth / 3 / Math.max(1, typeList.size()));
				gl_bottom.setAdapter(galleryAdapter);
				gl_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						currentType = position;
						if (houseTypeInt == 1) {
							Analytics.trackEvent(SolvivoConstants.GA_PREFIX
									+ "-A-新房图片页", "点击",
									typeList.get(currentType % typeList.size())[0]);

						}
						Intent intent = new Intent(NewPicBrowseActivity.this,
								PhotoGridViewActivity.class);
						// The label carries a "(n)" suffix only when the typeList entry has a
						// third element.
						intent.putExtra("type", (String) galleryAdapter.getItem((position)));
						StringBuffer imageURLs = new StringBuffer();
						int end_count = 0;
						// 最后一组额外处理
						if ((currentType + 1) % typeList.size() != 0) {
							end_count = Integer
									.parseInt(typeList.get(currentType
											% typeList.size() + 1)[1]);
						} else {
							end_count = allpic.length;
						}
						int start_count = Integer
								.parseInt(typeList.get(currentType
										% typeList.size())[1]);

						for (int k = start_count; k < end_count; k++) {
							imageURLs.append(allpic[k] + ";");
						}
						// A one-picture category skips the grid and jumps the main gallery
						// straight to that picture.
						if (end_count - start_count == 1) {
							gallery.setSelection(Integer.parseInt(typeList.get(currentType
									% typeList.size())[1]));
							galleryAdapter.notifyDataSetChanged();
						} else {
							// The grid receives the category's absolute start index plus its URLs
							// joined with ";".
							intent.putExtra("count", start_count);
							intent.putExtra("urls", imageURLs.toString());
							imageURLs.reverse();
							startActivityForResult(intent, 100);
						}
					}
				});
				if (typeList != null && typeList.size() > 1) {
					// Starts the strip in the middle so it can scroll both ways. getCount() is
					// 214748364 × size, and half of that is still a multiple of size, so
					// currentType % size is unchanged: with 8 categories, 0 becomes 858993456,
					// whose remainder mod 8 is still 0.
					currentType += galleryAdapter.getCount() / 2;
				}
				gl_bottom.setSelection(currentType);
				// Zoom controls disappear 3 s after the screen opens unless HideHeader restarts
				// the timer.
				handler.sendMessageDelayed(handler.obtainMessage(), 3000);
				// Pictures open at base scale, so zooming out starts disabled until a zoom-in
				// happens.
				zc_pic.setIsZoomOutEnabled(false);
				zc_pic.setOnZoomInClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View siv_bg = gallery.getSelectedView().findViewById(
								R.id.siv_bg);
						if (siv_bg instanceof ImageViewTouchBase) {
							zc_pic.setIsZoomOutEnabled(true);
							ImageViewTouchBase sivZoom = (ImageViewTouchBase) siv_bg;
							if (sivZoom.isScaleabled())
								sivZoom.zoomIn();
							// Zoom-in stays disabled once the view reaches its maximum scale; the
							// zoom-out listener re-enables it.
							if (sivZoom.getScale() >= sivZoom.mMaxZoom) {
								zc_pic.setIsZoomInEnabled(false);
							}
						}
					}
				});
				zc_pic.setOnZoomOutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View siv_bg = gallery.getSelectedView().findViewById(
								R.id.siv_bg);
						if (siv_bg instanceof ImageViewTouchBase) {
							zc_pic.setIsZoomInEnabled(true);
							ImageViewTouchBase sivZoom = (ImageViewTouchBase) siv_bg;
							if (sivZoom.isScaleabled())
								sivZoom.zoomOut();
							// At scale 1 or less the view is back at base size, so zoom-out is
							// disabled again.
							if (sivZoom.getScale() <= 1) {
								zc_pic.setIsZoomOutEnabled(false);
							}
						}
					}
				});
			} else
				finish();
		} else
			finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries the picture index chosen in the grid under "indexPlus".
		if (20 == resultCode) {
			int index_ll = data.getExtras().getInt("indexPlus");
			gallery.setSelection(index_ll);
		}
		else{
			// Any other result, including a closed grid, returns to the first picture of the
			// current category.
			gallery.setSelection(Integer.parseInt(typeList.get(currentType
					% typeList.size())[1]));
			galleryAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initDatas() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		newCode = intent.getStringExtra("newcode");
		houseType = intent.getStringExtra("housetype");
		houseId = intent.getStringExtra("houseid");
		picIndex = intent.getIntExtra("index", 0);

		// offNum arrives as a string and shifts the start index; a non-numeric value throws
		// NumberFormatException.
		String offNum = intent.getStringExtra("offNum");
		if (offNum != null) {
			int offNumValue = Integer.valueOf(offNum);
			picIndex += offNumValue;
		}

		currentType = intent.getIntExtra("currentType", 0);
		picInfo = (ProjAlbumInfo) intent.getSerializableExtra("album");
		projName = intent.getStringExtra("projname");
		images = intent.getStringExtra("images");
		if (!StringUtils.isNullOrEmpty(images)) {
			// A plain comma-separated list forms a single category starting at index 0.
			allpic = images.split(",");
			typeList = new ArrayList<String[]>();
			// Here the single category's label is the first URL itself.
			typeList.add(new String[] { allpic[0], "0" });
			if (type.contains("LT")) {
				ll_bottom.setVisibility(View.INVISIBLE);
			}
		}
		// One option set is shared by every page load, with memory and disk caching and
		// placeholders for empty, loading and failed URLs.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_loading_offline)
				.showImageOnLoading(R.drawable.xft_picture_loading_bg)
				.showImageOnFail(R.drawable.pic_loading_offline).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	/**
	 * 适用于新房图集详情
	 */
	private void getPicForXF() {
		typeList = new ArrayList<String[]>();
		hxMap = new HashMap<Integer, String>();
		StringBuilder sbImg= new StringBuilder();
		StringBuilder detailSb = new StringBuilder();
		// hxIndex is where the first album picture lands, which is 0 on the first call because
		// count starts at 0.
		int hxIndex=count;
		if (!StringUtils.isNullOrEmpty(picInfo.huxing)) {
			sbImg.append(picInfo.huxing);
			sbImg.append( ",");
			// Example: huxing with count "3" and jiaotong with "2" give entries {picType[0], "0"}
			// and {picType[1], "3"}, and count ends at 5. The declared counts must match the URLs
			// in each string, or later start indices point at the wrong pictures.
			typeList.add(new String[] { picType[0], count + "" });
			count += getPicCount(picInfo.huxingCount);
			detailSb.append(picInfo.huxing_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.jiaotongimg)) {
			sbImg.append( picInfo.jiaotongimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[1], count + "" });
			count += getPicCount(picInfo.jiaotongcount);
			detailSb.append(picInfo.jiaotong_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.waijingimg)) {
			sbImg.append( picInfo.waijingimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[2], count + "" });
			count += getPicCount(picInfo.waijingcount);
			detailSb.append(picInfo.waijing_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.shijingimg)) {
			sbImg.append(picInfo.shijingimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[3], count + "" });
			count += getPicCount(picInfo.shijingcount);
			detailSb.append(picInfo.shijing_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.xiaoguoimg)) {
			sbImg.append(picInfo.xiaoguoimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[4], count + "" });
			count += getPicCount(picInfo.xiaoguocount);
			detailSb.append(picInfo.xiaoguo_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.yangbanimg)) {
			sbImg.append(picInfo.yangbanimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[5], count + "" });
			count += getPicCount(picInfo.yangbancount);
			detailSb.append(picInfo.yangban_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.peitaoimg)) {
			sbImg.append(picInfo.peitaoimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[6], count + "" });
			count += getPicCount(picInfo.peitaocount);
			detailSb.append(picInfo.peitao_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.xianchangimg)) {
			// A comma follows this group so the split below separates it from the next group.
			sbImg.append(picInfo.xianchangimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[7], count + "" });
			count += getPicCount(picInfo.xianchangcount);
			detailSb.append(picInfo.xianchang_title);
			detailSb.append(",");
		}
		if (!StringUtils.isNullOrEmpty(picInfo.qitaimg)) {
			sbImg.append(picInfo.qitaimg);
			sbImg.append(",");
			// "qita" pictures get no typeList entry, so they fall inside the range of whichever
			// category comes last.
			count += getPicCount(picInfo.qitacount);
			detailSb.append(picInfo.qitaimg_detail);
		}
		if (!StringUtils.isNullOrEmpty(sbImg.toString()))
			allpic = picArray(sbImg.toString());

		/**
		 * 填充户型详细描述
		 */
		if (!StringUtils.isNullOrEmpty(sbImg.toString())) {
			// Descriptions are split like the images and matched to pictures by position from
			// hxIndex, so both lists must line up one to one.
			String[] hxDetails = picArray(detailSb.toString());
			UtilsLog.i(TAG, "getHxPic方法中hxDetails长度为：" + hxDetails.length);
			if (!type.contains("xf"))
				typeList.add(new String[] { picType[0], hxIndex + "",
						String.valueOf(count - hxIndex) });
			for (int i = 0; i < hxDetails.length; i++) {
				hxMap.put(hxIndex + i, hxDetails[i]);
			}
		}
	}

	private int getPicCount(String picCount) {
		return !StringUtils.isNullOrEmpty(picCount) ? Integer
				.parseInt(picCount) : 0;
	}

	/** 将分号替换为逗号，并切分 */
	private String[] picArray(String picString) {
		// Example: "a;b;,c," becomes "a,b,c,", and split drops the trailing empty piece, giving
		// three items.
		String[] pics = picString.replaceAll(";,", ",").replaceAll(";", ",")
				.split(",");
		return pics;
	}

	private void initViews() {
		zc_pic = (ZoomControls) findViewById(R.id.zc_pic);
		gallery = (SolvivoGallery) findViewById(R.id.gallery);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The visible frame's top edge is the status bar height, which is removed from the usable
		// screen height.
		int statusBarHeight = rect.top;
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight()
				- statusBarHeight;
		
		gl_bottom=(Gallery)findViewById(R.id.gl_bottom);
		ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);

	}

	protected void changePosition(int position) {
		// Out-of-range positions keep the previous currentURL but still update currentIndex.
		if (position < allpic.length)
			currentURL = allpic[position];
		currentIndex = position;
		if (type.contains("xf")||type.contains("LT"))
			setTitle("返回", position + 1+ "/" + count,"");
		// Moves the highlighted category by at most one step per call. Example: starts 0, 5, 12
		// with currentType on the middle one: position 12 reaches the next start, so it steps
		// forward. For the category at the end of typeList the next start wraps to 0, so nextIndex
		// > startIndex fails and it never steps past the end.
		if(!type.contains("LT") && !typeList.isEmpty()){
			int startIndex=Integer.parseInt(typeList.get(currentType
					% typeList.size())[1]);
			int nextIndex=Integer.parseInt(typeList.get((currentType + 1)% typeList.size())[1]);
			if(position<startIndex)
				currentType--;
			else if(nextIndex>startIndex&&position>=nextIndex)
					currentType++;
			gl_bottom.setSelection(currentType);
			galleryAdapter.notifyDataSetChanged();
		}
		sGalleryAdapter.notifyDataSetChanged();
	}

	@Override
	public void HideHeader() {
		// obtainMessage() uses what = 0, so removeMessages(0) cancels the pending hide before a
		// fresh 3 s timer is posted.
		if (!state) {
			handler.sendMessageDelayed(handler.obtainMessage(), 3000);
			state = true;
		} else {
			handler.removeMessages(0);
			handler.sendMessageDelayed(handler.obtainMessage(), 3000);
		}
	}

	@Override
	public void ShowHeader() {

	}

	@Override
	public void SetButtomEnabled(int type) {
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread when the timer expires, hiding the zoom controls and
			// clearing the pending flag.
			zc_pic.setVisibility(View.GONE);
			state = false;
		};
	};

	class SolvivoGalleryAdapter extends BaseAdapter {
		private Context context;
		public SolvivoGalleryAdapter(android.content.Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return allpic.length;
		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list are clamped to the first or last picture.
			if (position <= 0)
				return allpic[0];
			else if (position >= allpic.length - 1)
				return allpic[allpic.length - 1];
			return allpic[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String url = (String) getItem(position);
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so each bind must reset every field it
			// may have changed.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.xft_soufungallery_item, null);
				holder.siv_bg=(ImageViewTouchBase) convertView.findViewById(R.id.siv_bg);
				holder.ll_item_btm=(LinearLayout)convertView.findViewById(R.id.ll_item_btm);
				holder.tv_hx_details=(TextView)convertView.findViewById(R.id.tv_hx_details);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// 展示图片
			LoaderImageExpandUtil.displayImage_xft(url, holder.siv_bg, options);
			
			holder.siv_bg.setScaleabled(true);
			// Hidden by default so a recycled row never keeps an earlier picture's description.
			holder.ll_item_btm.setVisibility(View.GONE);
			try{
				// && binds tighter than ||, so "xf" shows the strip even without a description,
				// while "xq" needs a non-empty entry. hxMap exists only after getPicForXF, and the
				// catch keeps a failed lookup from breaking the row.
				if("xf".equals(type)||"xq".equals(type)&&!StringUtils.isNullOrEmpty(hxMap.get(position))){
					holder.ll_item_btm.setVisibility(View.VISIBLE);
					holder.tv_hx_details.setText(hxMap.get(position));				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder {
			ImageViewTouchBase siv_bg;
			LinearLayout ll_item_btm;
			TextView tv_hx_details;
		}
	}

	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position,
				long id) {
			toShowIndex = position;
			// Created on the UI thread during the callback, so its messages run there and
			// changePosition may touch views.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (showingIndex != toShowIndex) {
						showingIndex = toShowIndex;
						changePosition(gallery.getSelectedItemPosition());

					}
				}
			};

			Thread checkChange = new Thread() {
				public void run() {
					// Debounce: each thread remembers the index it was started for, and it posts
					// only if no newer selection arrived during the 500 ms sleep.
					int myIndex = toShowIndex;
					try {
						sleep(TIME_OUT_DISPLAY);
						if (myIndex == toShowIndex)
							handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			};
			checkChange.start();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	/** 底部图片分类适配器 */
	private GalleryAdapter galleryAdapter;
	private ArrayList<String[]> typeList;

	class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A near-endless count makes the strip loop. 214748364 × size stays inside int range
			// for up to 10 categories, and getPicForXF produces at most 8.
			return typeList.size() > 1 ? Integer.MAX_VALUE / 10 * typeList.size() : typeList.size();
		}

		private Context context;

		@Override
		public Object getItem(int position) {
			// Maps any carousel position back to its category and appends the optional count
			// suffix.
			return typeList.get(Math.abs(position % typeList.size()))[0]
					+ (typeList.get(Math.abs(position % typeList.size())).length > 2 ? "("
							+ typeList.get(Math.abs(position % typeList.size()))[2] + ")"
							: "");
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String type = (String) getItem(position);
			TextView tv_type = new TextView(context);
			tv_type.setTextSize(18);
			// Compares the raw carousel position, so only the exact item at currentType is
			// highlighted, not other copies of the same category.
			if (currentType == position)
				tv_type.setTextColor(getResources().getColor(R.color.blue_01));
			else
				tv_type.setTextColor(Color.WHITE);
			tv_type.setText(type);
			return tv_type;
		}
	}
}
