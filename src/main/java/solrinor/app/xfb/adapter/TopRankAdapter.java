/*
 * Shows a ranking of sellers, each row with a rank number, name, avatar and three percentage
 * figures. The caller can switch off row clicks for the whole list. The first three positions get
 * a different text colour from the rest. Every bind hides ll_heroes_ranknum and shows ll_allcity,
 * so a recycled view always ends in that layout whatever it held before.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.TenRankInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class TopRankAdapter extends BaseListAdapter<TenRankInfo> {
	/**
	 * This is a scratch reference reassigned on each getItemView call; it holds the last row
	 * bound.
	 */
	private TenRankInfo tenRankInfo = null;
	/**
	 * This is the same list passed to super. Rows are read from here rather than from mValues.
	 */
	List<TenRankInfo> list = new ArrayList<TenRankInfo>();
	private boolean canClick;

	public TopRankAdapter(Context context, List<TenRankInfo> values, boolean canClick) {
		super(context, values);
		this.list = values;
		this.canClick = canClick;
	}

	@Override
	public boolean isEnabled(int position) {
		return canClick;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_heroes_listview_item, null);
			holder.tv_daofang = (TextView) convertView.findViewById(R.id.tv_daofang);
			holder.tv_qianyue = (TextView) convertView.findViewById(R.id.tv_qianyue);
			holder.tv_rengou = (TextView) convertView.findViewById(R.id.tv_rengou);
			holder.tv_heroes_item_rankNum = (TextView) convertView.findViewById(R.id.tv_heroes_item_rankNum);
			holder.tv_heroes_item_name = (TextView) convertView.findViewById(R.id.tv_heroes_item_name);
			holder.ll_allcity = (LinearLayout) convertView.findViewById(R.id.ll_allcity);
			holder.ll_heroes_ranknum = (LinearLayout) convertView.findViewById(R.id.ll_heroes_ranknum);
			holder.iv_heroes_listview_item = (RemoteImageView) convertView.findViewById(R.id.iv_heroes_listview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0, 1 and 2 use dividerline2, and all others use black_other. Both branches set
		// the colour, so a recycled row never keeps the top-three colour.
		if (position < 3) {
			holder.tv_heroes_item_rankNum.setTextColor(mContext.getResources().getColor(R.color.dividerline2));
			holder.tv_heroes_item_name.setTextColor(mContext.getResources().getColor(R.color.dividerline2));
		} else {
			holder.tv_heroes_item_rankNum.setTextColor(mContext.getResources().getColor(R.color.black_other));
			holder.tv_heroes_item_name.setTextColor(mContext.getResources().getColor(R.color.black_other));
		}

		tenRankInfo = new TenRankInfo();
		// Row data comes from list.get, which throws for a position outside list.
		tenRankInfo = list.get(position);
		holder.ll_heroes_ranknum.setVisibility(View.GONE);
		holder.ll_allcity.setVisibility(View.VISIBLE);

		if (!StringUtils.isNullOrEmpty(tenRankInfo.SellerPlace)) {
			// A SellerPlace of "10" is shown as is, while any other value gets a trailing space,
			// e.g. "3" becomes "3 ".
			if ("10".equals(tenRankInfo.SellerPlace)) {
				holder.tv_heroes_item_rankNum.setText(tenRankInfo.SellerPlace);
			} else {
				holder.tv_heroes_item_rankNum.setText(tenRankInfo.SellerPlace + " ");
			}
		} else {
			holder.tv_heroes_item_rankNum.setText("");
		}
		if (!StringUtils.isNullOrEmpty(tenRankInfo.SellerName)) {
			holder.tv_heroes_item_name.setText(tenRankInfo.SellerName);
		} else {
			holder.tv_heroes_item_name.setText("");
		}
		// Each empty figure clears its text view, so a recycled row never shows the previous
		// seller's numbers.
		if (!StringUtils.isNullOrEmpty(tenRankInfo.DaoFangPercentage)) {
			holder.tv_daofang.setText(tenRankInfo.DaoFangPercentage);
		} else {
			holder.tv_daofang.setText("");
		}
		if (!StringUtils.isNullOrEmpty(tenRankInfo.RenGouPercentage)) {
			holder.tv_rengou.setText(tenRankInfo.RenGouPercentage);
		} else {
			holder.tv_rengou.setText("");
		}
		if (!StringUtils.isNullOrEmpty(tenRankInfo.QianYuePercentage)) {
			holder.tv_qianyue.setText(tenRankInfo.QianYuePercentage);
		} else {
			holder.tv_qianyue.setText("");
		}
		// Without a HeadPic, a default user drawable is set as the background instead of loading a
		// remote image.
		if (!StringUtils.isNullOrEmpty(tenRankInfo.HeadPic)) {
			holder.iv_heroes_listview_item.setNewImage(tenRankInfo.HeadPic, false);
		} else {
			holder.iv_heroes_listview_item.setBackgroundResource(R.drawable.xfb_user_default);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_daofang;
		private TextView tv_qianyue;
		private TextView tv_rengou;
		private TextView tv_heroes_item_rankNum;
		private TextView tv_heroes_item_name;
		private LinearLayout ll_allcity;
		private LinearLayout ll_heroes_ranknum;
		private RemoteImageView iv_heroes_listview_item;
	}
}
