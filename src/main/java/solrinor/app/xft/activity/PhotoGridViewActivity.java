/*
 * Shows one group of a house's pictures as list rows of three thumbnails and returns the picked
 * picture's overall index to the caller. The "urls" extra is split on ";" into urls, and
 * RowAdapter maps each row position to three consecutive indexes. A tap calls choose, which adds
 * the group's starting offset count and finishes with result code 20.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.R;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.utils.LoaderImageExpandUtil;

/**
 * The pictures of one kind of a house (type: its name) three a row; urls holds them, each ending in ";", and
 * count is the place of the first of them among all the house's pictures. A tap hands back that place
 * (result 20, "indexPlus") to the picture browser.
 */
public class PhotoGridViewActivity extends BaseActivity {
	private static final int COLUMNS = 3;
	private String[] urls;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_selectproject, 1);
		Intent intent = getIntent();
		setTitle("返回", intent.getStringExtra("type"), "");
		count = intent.getIntExtra("count", 0);
		String all = intent.getStringExtra("urls");
		// A null or empty extra gives no pictures; split also drops the trailing empty piece after
		// the last ";", so "a;b;" gives two urls.
		urls = all == null || all.length() == 0 ? new String[0] : all.split(";");
		ListView lv = (ListView) findViewById(R.id.lv_selectproj);
		lv.setAdapter(new RowAdapter());
	}

	private void choose(int index) {
		Intent data = new Intent();
		// Offsets the in-group index by count: with count 6, tapping the group's second picture
		// (index 1) returns 7.
		data.putExtra("indexPlus", count + index);
		setResult(20, data);
		finish();
	}

	class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rounds up to whole rows: 7 pictures give (7 + 2) / 3 = 3 rows, the last holding one
			// picture.
			return (urls.length + COLUMNS - 1) / COLUMNS;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			// Before the list is laid out its width is 0, so the screen width is used instead to
			// size the square cells.
			int side = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
					: getResources().getDisplayMetrics().widthPixels / COLUMNS;
			// A new row creates its three image views once; recycled rows keep theirs, so cell
			// size is only set when a row is created.
			if (row == null) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < COLUMNS; i++) {
					ImageView image = new ImageView(mContext);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setPadding(2, 2, 2, 2);
					row.addView(image, new LinearLayout.LayoutParams(side, side));
				}
			}
			for (int i = 0; i < COLUMNS; i++) {
				ImageView image = (ImageView) row.getChildAt(i);
				// Row 2, column 1 is picture 2 * 3 + 1 = 7 of the group.
				final int index = position * COLUMNS + i;
				if (index < urls.length) {
					image.setVisibility(View.VISIBLE);
					LoaderImageExpandUtil.displayImage_xft(urls[index], image);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							choose(index);
						}
					});
				} else {
					// Cells past the last picture keep their place but are hidden, which keeps the
					// row's spacing, and lose their listener so a recycled cell cannot return a
					// stale index.
					image.setVisibility(View.INVISIBLE);
					image.setOnClickListener(null);
				}
			}
			return row;
		}
	}
}
