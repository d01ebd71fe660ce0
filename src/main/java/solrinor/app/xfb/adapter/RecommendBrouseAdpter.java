/*
 * Binds a list of QiankeLoupanInfo records to rows of the xfb_recommended_browse_item layout
 * through the getItemView hook of BaseListAdapter, one row per position. Each call inflates a row,
 * stores its text and image views in a ViewHolder kept as the row's tag, and fills them from the
 * record at that position. Empty text fields fall back to the placeholder 暂无, the date is
 * reformatted by StringUtils, and the picture path is built by ImageUtils before being handed to
 * the RemoteImageView.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;

import java.util.List;

import solrinor.app.xfb.entity.QiankeLoupanInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class RecommendBrouseAdpter extends BaseListAdapter<QiankeLoupanInfo> {

	public RecommendBrouseAdpter(Context context, List<QiankeLoupanInfo> values) {
		super(context, values);
	}

	/**
	 * Both view-type overrides only defer to BaseListAdapter, so the row types are whatever the
	 * base class defines.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		// the recycled view is never reused; a fresh item view is always inflated
		convertView = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_recommended_browse_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_district = (TextView) convertView
					.findViewById(R.id.tv_district);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
			holder.iv_picture = (RemoteImageView) convertView
					.findViewById(R.id.iv_picture);
			convertView.setTag(holder);
		} else {
			holder = (RecommendBrouseAdpter.ViewHolder) convertView.getTag();
		}
		// mValues and mContext come from BaseListAdapter; a null record skips every setter and
		// leaves the new row with its layout defaults.
		QiankeLoupanInfo info = mValues.get(position);
		if(info != null){
			// Each of the five text fields shows 暂无 when null or empty, so a row never shows blank
			// text for missing data.
			if (!StringUtils.isNullOrEmpty(info.datetime)) {
				holder.tv_time.setText(StringUtils.getStringFormatDate(info.datetime)); 
			}else{
				holder.tv_time.setText("暂无"); 
			}
			if(!StringUtils.isNullOrEmpty(info.title)){
				holder.tv_name.setText(info.title);
			}else{
				holder.tv_name.setText("暂无");
			}
			if(!StringUtils.isNullOrEmpty(info.district)){
				holder.tv_district.setText(info.district);
			}else{
				holder.tv_district.setText("暂无");
			}
			if(!StringUtils.isNullOrEmpty(info.price)){
				holder.tv_price.setText(info.price);
			}else{
				holder.tv_price.setText("暂无");
			}
			if(!StringUtils.isNullOrEmpty(info.address)){
				holder.tv_position.setText(info.address);
			}else{
				holder.tv_position.setText("暂无");
			}
			// Unlike the text fields, picAddress has no empty check and is always passed to
			// ImageUtils.getImgPath.
			holder.iv_picture.setNewImage(ImageUtils.getImgPath(
					info.picAddress, 180, 120), false);
		}
		return convertView;
	}

	/**
	 * Static holder stored as the row tag, so each inflated row's views are looked up only once.
	 */
	public static class ViewHolder {
		private TextView tv_time;
		private TextView tv_name;
		private TextView tv_position;
		private TextView tv_district;
		private TextView tv_price;
		private RemoteImageView iv_picture;
		private TextView tv_districtandprice;

	}
}
