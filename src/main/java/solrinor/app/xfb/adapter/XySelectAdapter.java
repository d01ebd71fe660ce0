/*
 * Lists sort option strings and marks the currently selected index with a check image, giving that
 * row's label a right margin. The selected index arrives as a string in the constructor or in
 * update. During binding it is compared with each row position.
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
import com.solvivo.agent.utils.analytics.Analytics;

import solrinor.app.xfb.fenbao.StringUtils;

/**
 * 排序选项列表，当前选中项显示勾选标记
 */
public class XySelectAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	/**
	 * The selected row index. It stays 0 when the constructor gets a null or empty position, and
	 * update leaves it unchanged in that case. A non-numeric string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private int mPosition;
	private LayoutInflater inflater;

	public XySelectAdapter(Context context, String[] data, String positon) {
		mContext = context;
		mData = data;
		if (!StringUtils.isNullOrEmpty(positon)) {
			mPosition = Integer.valueOf(positon);
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void update(String[] data, String positon) {
		mData = data;
		if (!StringUtils.isNullOrEmpty(positon)) {
			mPosition = Integer.valueOf(positon);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list.
		return mData != null ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.xfb_select_item1, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		//order by 统计构成
		if (position==1||position==2) {
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "价格");}
		if (position==3||position==4) {
			Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "发布时间");}
		
		// 0：显示全部；1：总价降；2：总价升；3:发布时间降；4：发布时间升
		holder.tv_name.setText(mData[position]);
		if (position == mPosition) {
			holder.iv_select.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 50, 0);
			holder.tv_name.setLayoutParams(layoutParams);
		} else {
			// INVISIBLE rather than GONE keeps the image's space in the layout.
			holder.iv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * The cached label and check image of one row.
	 */
	class Holder {
		TextView tv_name;
		ImageView iv_select;
	}
}
