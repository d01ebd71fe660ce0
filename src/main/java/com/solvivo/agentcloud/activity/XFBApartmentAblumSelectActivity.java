/*
 * Shows the house types handed over in AgentConstants.louPan as a swipeable gallery, starting at
 * the "pos" extra and showing the current position in the title. The "完成" header button returns
 * the current item as the "apartment" extra, using the incoming request_code as the result code,
 * unless that item is already pushed. That result code tells
 * XFBApartmentAblumListActivity.onActivityResult whether to relay the item or open the add screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.gallery.ApartmentGallery;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

/*进入这个界面的上一个界面是户型相册列表界面或者是安装时添加界面功能相同，只是requestCode跳转和finish方式发生改变*/
public class XFBApartmentAblumSelectActivity extends BaseActivity {
	private ApartmentGallery gallery;
	private GetAblumAdapter adapter = null;
	private List<XFBApartmentInfo> datalist = new ArrayList<XFBApartmentInfo>();
	/**
	 * Index of the item shown in the gallery. It is set from "pos" and updated on every selection,
	 * and the done button reads it.
	 */
	private int toShowIndex = 0;
	private int selectIndex = -1;
	private int request_code = -1;
	/**
	 * Holds the added flag of the last selected item, or of a bound item whose flag is "0".
	 */
	private String added = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_apartmenet_pic_browse);
		toShowIndex = getIntent().getIntExtra("pos", 0);
		
		 UtilsLog.i("zhm","toShowindex====="+ toShowIndex);
		// Becomes the result code in handleHeaderEventRight1, so the list screen receives 110 or
		// 1000 back.
		request_code = getIntent().getIntExtra("request_code", -1);//request_code:1000安装，直接跳转add   -1
		initView();
		registerListener();
	}

	private void registerListener() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				toShowIndex = position;
				added = datalist.get(position).added;
				UtilsLog.i("zhm", "onItemSelceted中added===" + added);
				// The title counts from 1, for example position 0 of 5 items shows "1/5".
				setTitle(toShowIndex + 1 + "/" + datalist.size());
				UtilsLog.i("zhm", "gallery onItemSelectedLisen中======" + toShowIndex);
				setRight1("完成");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				setTitle(toShowIndex + 1 + "/" + datalist.size());
				UtilsLog.i("zhm", "gallery onNothingSelected中======" + toShowIndex);
				setRight1("完成");
			}
		});
	}

	/*完成*/
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		UtilsLog.i("zhm", "点击完成时的added===" + datalist.get(toShowIndex).added);
		// An item with added "1" only shows a toast. Any other item is returned to the caller and
		// this screen closes.
		if ("1".equals(datalist.get(toShowIndex).added)) {
			Toast.makeText(this, "已推荐", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("apartment", datalist.get(toShowIndex));
			setResult(request_code, intent);//请求码作为返回码
			finish();
		}
	}

	private void initView() {
		gallery = (ApartmentGallery) findViewById(R.id.gallery);
		gallery.setUnselectedAlpha(1.0f);
		gallery.setSpacing(0);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);// 去边框渐变效果
		// Copies the shared list so that later changes to AgentConstants.louPan do not alter this
		// gallery's data.
		datalist.clear();
		datalist.addAll(AgentConstants.louPan);
		adapter = new GetAblumAdapter(mContext, datalist);
		gallery.setAdapter(adapter);
		// Selecting toShowIndex fires onItemSelected, which sets the title and the "完成" button.
		gallery.setSelection(toShowIndex);
	}

	class GetAblumAdapter extends BaseListAdapter<XFBApartmentInfo> {
		private LayoutInflater inflater = null;
		private List<XFBApartmentInfo> values = null;
		public GetAblumAdapter(Context context, List<XFBApartmentInfo> list) {
			super(context, list);
			inflater = LayoutInflater.from(context);
			values = list;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_apartment_ablum_select_item, null);
				holder.riv = (RemoteImageView) convertView.findViewById(R.id.riv_apartment_item_icon);
				holder.tv_apartment_tip_name = (TextView) convertView.findViewById(R.id.tv_apartment_tip_name);
				holder.tv_apartment_tip_square = (TextView) convertView.findViewById(R.id.tv_apartment_tip_square);
				holder.ll_apartment_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_apartment_item_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// values is the activity's datalist, passed in through the constructor.
			final XFBApartmentInfo info = values.get(position);
			if (!StringUtils.isNullOrEmpty(info.url)) {//是否有图
					holder.riv.setNewImage(info.url, false);
			}
			// The house-type title comes before the layout, for example title "A" with 2/1/1/1
			// gives "A   2室1厅1卫1厨   ".
			String	titleall = (StringUtils.isNullOrEmpty(info.title)?"" :info.title)+ "   "+(StringUtils.isNullOrEmpty(info.room) ? "0" : info.room) + "室" + (StringUtils.isNullOrEmpty(info.hall) ? "0" : info.hall) + "厅" + (StringUtils.isNullOrEmpty(info.toilet) ? "0" : info.toilet) + "卫" + (StringUtils.isNullOrEmpty(info.kitchen) ? "0" : info.kitchen) + "厨" + "   ";
			holder.tv_apartment_tip_name.setText(titleall);
			holder.tv_apartment_tip_square.setText((StringUtils.isNullOrEmpty(info.buildingarea) ? "" : info.buildingarea)  + "㎡");
			// An added value of "0" hides the overlay; any other value shows it.
			if (!StringUtils.isNullOrEmpty(info.added) && "0".equals(info.added.trim())) {
				added = info.added;
				holder.ll_apartment_item_bg.setVisibility(View.GONE);
			} else {
				holder.ll_apartment_item_bg.setVisibility(View.VISIBLE);
			}
			if (selectIndex == position) {
				selectIndex = -1;
			} else
				selectIndex = position;
			notifyDataSetChanged();
			return convertView;
		}
		class ViewHolder {
			RemoteImageView riv;
			TextView tv_apartment_tip_name;
			TextView tv_apartment_tip_square;
			LinearLayout ll_apartment_item_bg;
		}

	}

}
