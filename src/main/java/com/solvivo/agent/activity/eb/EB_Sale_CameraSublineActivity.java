/*
 * Grid picker for the camera's composition overlay. The adapter shows 18 thumbnails, with entry 0
 * as the "no overlay" choice, and marks the position passed in by the caller as checked. Tapping
 * an unchecked cell returns its position with EB_Sale_CameraActivity.SUBLINE_RESULT. The caller
 * maps a position p > 0 to its own overlay list at p - 1 and hides the overlay for 0.
 */
package com.solvivo.agent.activity.eb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

public class EB_Sale_CameraSublineActivity extends BaseActivity {

	/**
	 * The position to show as checked. It comes from the caller's "position" extra and is -1 when
	 * nothing is chosen.
	 */
	private int mSelected;

	private SublineAdapter mAdapter;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.eb_sale_fpp_layout);
		setTitle("实勘构图");
		initView();
		registListener();
		initData();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.mGridView);
	}

	private void registListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long arg3) {
				// Tapping the already selected item closes without a result, so the caller keeps
				// its overlay.
				mSelected = position;
				// Every cell is a CheckableLayout built by getView, so the cast holds. isChecked
				// is true only for the cell getView marked as the current choice.
				SublineAdapter.CheckableLayout cl = (SublineAdapter.CheckableLayout) view;
				 if (!cl.isChecked()) {
					Intent intent = new Intent();
					intent.putExtra("position", position);
					EB_Sale_CameraSublineActivity.this.setResult(EB_Sale_CameraActivity.SUBLINE_RESULT, intent);
					finish();
				} else {
					finish();
				}
			}
		});
	}

	private void initData() {
		mSelected = getIntent().getIntExtra("position", -1);
		mAdapter = new SublineAdapter();
		mGridView.setAdapter(mAdapter);
	}

	class SublineAdapter extends BaseAdapter {
		private int mIndex = 0;
		private int mTouchPosition = 0;
		private Integer[] mThumbIds;

		public SublineAdapter() {
			mThumbIds = new Integer[] { R.drawable.no_subline,
					R.drawable.livingroom_1, R.drawable.livingroom_2,
					R.drawable.livingroom_3, R.drawable.livingroom_4,
					R.drawable.livingroom_5, R.drawable.bedroom_1,
					R.drawable.bedroom_2, R.drawable.bedroom_3,
					R.drawable.bedroom_4, R.drawable.kitchen_1,
					R.drawable.kitchen_2, R.drawable.kitchen_3,
					R.drawable.kitchen_4, R.drawable.bathroom_1,
					R.drawable.bathroom_2, R.drawable.bathroom_3,
					R.drawable.balcony, };
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// A recycled view is reused only when its id equals this position, because the id
			// doubles as the thumbnail index that setChecked reads. Any other view is replaced by
			// a new cell whose id is set to the position.
			if (view != null && view.getId() == position) {
				CheckableLayout cl = (CheckableLayout) view;
				ImageView iv = (ImageView) cl.getChildAt(0);
				iv.setImageResource(mThumbIds[position]);
			} else {
				ImageView iv = new ImageView(EB_Sale_CameraSublineActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				CheckableLayout cl = new CheckableLayout(
						EB_Sale_CameraSublineActivity.this);
				cl.setId(position);
				cl.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				cl.addView(iv);
				iv.setImageResource(mThumbIds[position]);
				view = cl;
			}
			// Only the current choice is marked; cells are never set unchecked here.
			if (mSelected == position) {
				((CheckableLayout) view).setChecked(true);
			}
			return view;
		}

		public class CheckableLayout extends FrameLayout implements Checkable {

			private boolean mChecked;

			public CheckableLayout(Context context) {
				super(context);
			}

			public boolean isChecked() {
				return mChecked;
			}

			public void toggle() {

			}

			/**
			 * A checked cell draws bg_blue_on in front and moves its thumbnail to the background,
			 * so the highlight sits over the picture; an unchecked cell shows only the thumbnail.
			 * The index is the cell's id, which getView sets to its position.
			 */
			public void setChecked(boolean checked) {
				mChecked = checked;
				mIndex = this.getId();
				ImageView iv = ((ImageView) getChildAt(0));
				if (mChecked) {
					iv.setImageResource(R.drawable.bg_blue_on);
					iv.setBackgroundResource(mThumbIds[mIndex]);
				} else {
					iv.setImageResource(mThumbIds[mIndex]);
				}
			}
		}
	}
}
