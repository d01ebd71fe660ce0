/*
 * Full-screen pager for contract photos passed in the Intent as filelist, with the current photo's
 * description shown above it and arrow buttons to step between pages. onCreate binds the views and
 * measures the screen. initData then reads the title and file list and shows the arrows only for
 * two or more files. getPics copies each photourl into items and builds the pager adapter. Each
 * page is a TouchImageViewRelativeLayout loading one URL, and the page in front is stored as the
 * pager's mCurrentView.
 */
package com.solvivo.agent.activity.eb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.widget.GalleryViewPager;
import com.solvivo.agent.widget.TouchImageViewRelativeLayout;
import com.solvivo.agent.widget.wheel.adapter.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EB_Rent_ContractBigImagesActivity extends BaseActivity{
	
	private GalleryViewPager gvp_viewer;
	private FilePagerAdapter pagerAdapter;
	private TextView tv_documenttype;
	private ImageView iv_left,iv_right;
	private RelativeLayout rl_arrows;
	private String title,photourl,filestr;
	/**
	 * Public and static, so the last measured size can be read without an instance; set in
	 * initView.
	 */
	public static int screenWidth,screenHeight ;
	public DisplayMetrics metrics;
	private List<String> items;
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	private RemoteImageManager remoteImageManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_big_images);
		initView();
		initData();
		getPics();
		remoteImageManager = new RemoteImageManager(this);
		registerListener();
	}

	private void getPics(){
		for(int i = 0 ; i < fileList.size() ; i++){
			photourl = fileList.get(i).photourl.toString();
			items.add(photourl);
		}
		if(fileList.size() > 0){
			tv_documenttype.setText(fileList.get(0).picdescribe);
		}
		// The adapter is attached only when there is at least one URL; with none, the pager stays
		// empty.
		if(items.size() > 0){
			pagerAdapter = new FilePagerAdapter(EB_Rent_ContractBigImagesActivity.this, items);
			// Keeps up to three pages on each side of the current one alive, so neighbouring
			// photos are not rebuilt on every swipe.
			gvp_viewer.setOffscreenPageLimit(3);
			gvp_viewer.setAdapter(pagerAdapter);
		}
	}
	private void initView(){
		gvp_viewer = (GalleryViewPager)findViewById(R.id.gvp_viewer);
		tv_documenttype = (TextView) findViewById(R.id.tv_documenttype);
		rl_arrows = (RelativeLayout) findViewById(R.id.rl_arrows);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		//计算去掉状态栏后的屏幕尺寸
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge is taken as the status bar height and subtracted from the
		// display height below.
		int statusBarHeight = frame.top;

		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight()
				- statusBarHeight;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}
	
	private void initData(){
		items = new ArrayList<String>();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		setTitle(title);
		fileList = (List<FileInfo>)intent.getSerializableExtra("filelist");
		// The arrows are shown only when there is more than one photo to step through.
		if(fileList.size() > 1){
			rl_arrows.setVisibility(View.VISIBLE);
		}else if(fileList.size() == 1 || fileList.size() == 0){
			rl_arrows.setVisibility(View.GONE);
		}
	}
	private void registerListener(){
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		gvp_viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//第二个参数positionOffset是当前页滑动的比例，[0,1)
			//第三个参数positionOffsetPixels是当前页滑动的像素
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				// Runs on every scroll callback, where position is the page at the left edge, so
				// while dragging from page 0 to page 1 the caption stays on page 0's description
				// until page 1 fully settles.
				filestr = fileList.get(position).picdescribe;
				tv_documenttype.setText(filestr);
			}
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	public class FilePagerAdapter extends BasePagerAdapter {

		public FilePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = ((TouchImageViewRelativeLayout) object).getImageView();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Adds the page at index 0 of the container and returns the view itself as the page
			// key, which setPrimaryItem casts back.
			TouchImageViewRelativeLayout iv = new TouchImageViewRelativeLayout(mContext);
			iv.setUrl(mResources.get(position));
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			collection.addView(iv, 0);
			return iv;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_left:			//点击左箭头，向左滑动
				// arrowScroll moves at most one page, and the toast check runs after it; at page 0
				// the "first" toast shows only when there is more than one photo.
				gvp_viewer.arrowScroll(View.FOCUS_LEFT);
				if(gvp_viewer.getCurrentItem() == 0){
					if(items != null && items.size() > 1){
						Utils.toast(mContext, "这已经是第一张");
					}
				}
				break;
			case R.id.iv_right:			//点击右箭头，向右滑动
				gvp_viewer.arrowScroll(View.FOCUS_RIGHT);
				// After moving right, reaching index items.size()-1 shows the "last" toast only
				// when there is more than one photo; with three photos that is index 2.
				if(gvp_viewer.getCurrentItem() == items.size()-1){
					if(items != null && items.size() > 1){
						Utils.toast(mContext, "这已经是最后一张");
					}
				}
				break;
			default:
				break;
		}
	}
}
