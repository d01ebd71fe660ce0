/*
 * Shows a full-screen, swipeable gallery of the image URLs held by a Photo that comes with the
 * launching Intent. onCreate looks up the views, reads the Photo, sets the counter to "1/total"
 * and hands the URL list to the inner FilePagerAdapter, which builds one
 * TouchImageViewRelativeLayout per page. The adapter reports page changes back through
 * onItemChange, which rewrites the counter. It also records the primary page's image view on the
 * GalleryViewPager. The left and right arrows move the pager one page at a time, within 0 to
 * total-1.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Photo;
import com.solvivo.agentcloud.ui.TouchImageViewRelativeLayout;
import com.solvivo.agentcloud.ui.gallery.GalleryViewPager;
import com.solvivo.agentcloud.ui.wheel.adapter.BasePagerAdapter;

import java.util.Arrays;
import java.util.List;

/** 详情大图展示Activity */
public class XQPicActivity extends BaseActivity implements
		BasePagerAdapter.OnItemChangeListener {

	RelativeLayout rl_view;
	GalleryViewPager mViewPager;
	TextView tv_title;
	LinearLayout ll_bottom;
	ImageView iv_left;
	ImageView iv_right;

	Context mContext;
	Photo photo;

	/**
	 * Number of image URLs in the Photo; it is both the denominator of the counter text and the
	 * bound for the right arrow.
	 */
	int total;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xq_pic);
		mContext = this;
		// Views are looked up and the Photo is read before anything below uses tv_title or photo.
		initViews();
		initDatas();

		if (photo != null) {
			total = photo.urls.length;
		}
		// The counter always starts at the first page, so a Photo with four URLs shows "1/4".
		tv_title.setText("1/" + total);

		List<String> urls = Arrays.asList(photo.urls);
		// The adapter is attached only when there is at least one URL.
		if (urls.size() > 0) {
			FilePagerAdapter utPagerAdapter = new FilePagerAdapter(mContext,
					urls);
			// Registering this activity as listener is what keeps the counter in step with swipes.
			utPagerAdapter.setOnItemChangeListener(this);
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(utPagerAdapter);
		}

		iv_left.setOnClickListener(clickListener);
		iv_right.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the key; every other key goes to the default
		// handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	boolean isTouch = false;

	/** 数据初始化 */
	private void initDatas() {
		// Reads the Photo passed under the "photo" extra.
		photo = (Photo) getIntent().getSerializableExtra("photo");
	}

	/** 控件初始化 */
	private void initViews() {
		mViewPager = (GalleryViewPager) findViewById(R.id.g_viewpager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_view = (RelativeLayout) findViewById(R.id.rl_view);

	}

	/**
	 * viewpage切换后回调
	 */
	public void onItemChange(int currentPosition) {
		// currentPosition is zero-based and the int addition runs before the string concatenation,
		// so position 2 of 5 gives 3 and then "3/5".
		tv_title.setText(currentPosition + 1 + "/" + total);

	}

	public class FilePagerAdapter extends BasePagerAdapter {
		public FilePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
			Log.i("juhe", "FilePagerAdapter_FilePagerAdapter");
		}

		/**
		 * 设置当前页时记录当前显示的图片控件
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// After the base handling, the primary page's image view is stored on the pager as
			// mCurrentView. The cast relies on every page object being the
			// TouchImageViewRelativeLayout that instantiateItem returns.
			super.setPrimaryItem(container, position, object);
			Log.i("juhe", "FilePagerAdapter_setPrimaryItem");
			((GalleryViewPager) container).mCurrentView = ((TouchImageViewRelativeLayout) object)
					.getImageView();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			TouchImageViewRelativeLayout iv = new TouchImageViewRelativeLayout(
					mContext);
			iv.setUrl(mResources.get(position));
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The page view itself is returned as the page key, which is why setPrimaryItem can
			// cast the object back to the layout.
			collection.addView(iv, 0);
			return iv;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				// The left arrow does nothing on the first page.
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				}
				break;
			case R.id.iv_right:

				// The right arrow stops at index total-1; with 4 images, index 3 is the last
				// reachable page.
				if (mViewPager.getCurrentItem() < total - 1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
				break;

			default:
				break;
			}
		}
	};
}
