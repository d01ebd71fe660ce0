/*
 * Shows the floor plans handed over in SolvivoConstants.louPan as a swipeable gallery, opened at
 * the index given by the pos extra. Selecting a page sets the title to position/total, and plans
 * whose added is "0" carry a toggle that records a single selectIndex. The header's done button
 * returns the chosen plan under "apartment", or an intent with no extra if nothing was chosen. The
 * result code is the request_code extra, so ApartmentAblumListActivity can tell which of its two
 * flows is finishing.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.SolvivoConstants;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.ApartmentInfo;
import solrinor.app.xfb.view.ApartmentGallery;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 选中大图界面，滑动
 *
 */
public class ApartmentAblumSelectActivity extends BaseActivity {
	private ApartmentGallery gallery;
	private GetAblumAdapter adapter = null;
	private List<ApartmentInfo> datalist = new ArrayList<ApartmentInfo>();
	/**
	 * Index of the page in view; starts from the pos extra and then follows the gallery selection.
	 */
	private int toShowIndex = 0;
	/**
	 * -1 means no plan is chosen; at most one index is held at a time.
	 */
	private int selectIndex = -1;
	private int request_code = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_apartmenet_pic_browse);
		toShowIndex = getIntent().getIntExtra("pos", 0);
		// Returned unchanged as the result code; -1 if the caller passed none.
		request_code = getIntent().getIntExtra("request_code", -1);
		initView();
		registerListener();
	}

	/**
	 * 注册事件
	 */
	private void registerListener() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				toShowIndex = position;
				// Shown one-based, so the third of five plans reads 3/5.
				setTitle((toShowIndex + 1) + "/" + datalist.size());
				setRight1("完成");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				setTitle((toShowIndex + 1) + "/" + datalist.size());
				setRight1("完成");
			}

		});
	}

	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent data = new Intent();
		if (selectIndex != -1) {
			// selectIndex indexes datalist, the copy this screen displays.
			data.putExtra("apartment", datalist.get(selectIndex));
		} 
		setResult(request_code, data);
		finish();
	}

	private void initView() {
		gallery = (ApartmentGallery) findViewById(R.id.gallery);
		gallery.setUnselectedAlpha(1);
		gallery.setSpacing(0);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		datalist.clear();
		// Copy the shared list so later changes to SolvivoConstants.louPan do not change the pages
		// shown here; the list screen must fill it before starting this activity.
		datalist.addAll(SolvivoConstants.louPan);
		adapter = new GetAblumAdapter(mContext, datalist);
		gallery.setAdapter(adapter);
		// Called after setAdapter so the index refers to loaded items.
		gallery.setSelection(toShowIndex);
	}

	/**
	 * 获取楼盘户型图数据
	 *
	 */
	class GetAblumAdapter extends BaseListAdapter<ApartmentInfo> {
		private LayoutInflater inflater = null;
		private List<ApartmentInfo> values = null;

		public GetAblumAdapter(Context context, List<ApartmentInfo> values) {
			super(context, values);
			inflater = LayoutInflater.from(context);
			this.values = values;
		}

		class ViewHolder {
			RemoteImageView riv;
			TextView tv_apartment_tip_name;
			TextView tv_apartment_tip_square;
			LinearLayout ll_apartment_item_bg;
			ImageView iv_select;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.xfb_apartment_ablum_select_item, null);
				holder.riv = (RemoteImageView) convertView
						.findViewById(R.id.riv_apartment_item_icon);
				holder.tv_apartment_tip_name = (TextView) convertView
						.findViewById(R.id.tv_apartment_tip_name);
				holder.tv_apartment_tip_square = (TextView) convertView
						.findViewById(R.id.tv_apartment_tip_square);
				holder.ll_apartment_item_bg = (LinearLayout) convertView
						.findViewById(R.id.ll_apartment_item_bg);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ApartmentInfo info = values.get(position);
			if (!StringUtils.isNullOrEmpty(info.url)) {
				holder.riv.setNewImage(info.url, false);
			}
			String title = (StringUtils.isNullOrEmpty(info.title) ? "" : info.title) + "   "
					+ (StringUtils.isNullOrEmpty(info.room) ? "0" : info.room)
					+ "室"
					+ (StringUtils.isNullOrEmpty(info.hall) ? "0" : info.hall)
					+ "厅"
					+ (StringUtils.isNullOrEmpty(info.toilet) ? "0" : info.toilet)
					+ "卫"
					+ (StringUtils.isNullOrEmpty(info.kitchen) ? "0" : info.kitchen)
					+ "厨   ";
			holder.tv_apartment_tip_name.setText(title);
			holder.tv_apartment_tip_square
					.setText((StringUtils.isNullOrEmpty(info.buildingarea) ? ""
							: info.buildingarea) + "㎡");
			// The mark is set from selectIndex on every bind, so a recycled view never keeps an
			// old check mark.
			if (selectIndex == position) {
				holder.iv_select.setImageResource(R.drawable.xfb_selected);
			} else {
				holder.iv_select.setImageResource(R.drawable.xfb_unselected);
			}
			if (!StringUtils.isNullOrEmpty(info.added)
					&& "0".equals(info.added.trim())) {// 推荐楼盘,则显示选择
				// Only these items show a toggle, so only they can become selectIndex.
				holder.iv_select.setVisibility(View.VISIBLE);
				holder.ll_apartment_item_bg.setVisibility(View.GONE);
			} else {
				holder.iv_select.setVisibility(View.GONE);
				holder.ll_apartment_item_bg.setVisibility(View.VISIBLE);
			}
			holder.iv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the chosen plan again clears the choice, and tapping another plan
					// moves the single selection to it; notifyDataSetChanged then redraws the
					// marks on every visible item.
					if (selectIndex == position) {
						selectIndex = -1;
					} else {
						selectIndex = position;

					}
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

}
