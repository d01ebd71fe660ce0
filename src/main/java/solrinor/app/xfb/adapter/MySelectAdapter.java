/*
 * Lists a string array as choice rows and shows a check icon only on the row whose index equals
 * mPosition, which is parsed from a string passed to the constructor or to update. A null or empty
 * position string leaves mPosition unchanged, so it is 0 after construction, and a non-numeric one
 * makes Integer.valueOf throw NumberFormatException. update swaps in the new data and asks the
 * list to redraw through notifyDataSetChanged.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.analytics.Analytics;

/**
 * 选择列表adapter，选中项显示勾选图标
 */

public class MySelectAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	private int mPosition;
	private LayoutInflater inflater;

	public MySelectAdapter(Context context, String[] mData, String positon) {
		super();
		this.mContext = context;
		this.mData = mData;
		if (!StringUtils.isNullOrEmpty(positon)) {
			this.mPosition = Integer.valueOf(positon);
		}
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void update(String[] mData, String positon) {
		this.mData = mData;
		if (!StringUtils.isNullOrEmpty(positon)) {
			this.mPosition = Integer.valueOf(positon);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData != null ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from mData by position, so no item object or real id is offered
		// to callers.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.xfb_select_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// These events fire whenever getView binds a row at index 1 to 4, not on a tap, so every
		// rebind logs them again.
		if (position == 1 || position == 2) {
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "价格");
		}
		if (position == 3 || position == 4) {
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "发布时间");
		}
		holder.tv_name.setText(mData[position]);
		if (position == mPosition) {
			holder.iv_select.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The selected row's text gets a 50-pixel right margin, while the check icon beside it
			// is visible.
			layoutParams.setMargins(0, 0, 50, 0);
			holder.tv_name.setLayoutParams(layoutParams);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row.
			holder.iv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView tv_name;
		ImageView iv_select;
	}
}
