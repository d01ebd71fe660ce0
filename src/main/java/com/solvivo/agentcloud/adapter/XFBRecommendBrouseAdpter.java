/*
 * Binds a list of XFBQiankeLoupanInfo property records to browse-history rows. For each position,
 * getItemView inflates xfb_recommended_browse_item and caches its child views in a ViewHolder
 * stored as the row's tag. It then fills the time, name, district, price and address text and a
 * remote picture. A missing or empty text field shows "暂无" instead of being left blank. A null
 * record leaves the freshly inflated row unfilled. The records come from mValues, which
 * BaseListAdapter holds.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.XFBQiankeLoupanInfo;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

//楼盘推荐浏览历史adapter
public class XFBRecommendBrouseAdpter extends BaseListAdapter<XFBQiankeLoupanInfo> {

	/**
	 * The list is handed to BaseListAdapter unchanged, and getItemView reads it by position as
	 * mValues.
	 */
	public XFBRecommendBrouseAdpter(Context context,
			List<XFBQiankeLoupanInfo> xfbQiankeLoupanInfoList) {
		super(context, xfbQiankeLoupanInfoList);
	}
	/**
	 * Both view-type overrides return the base values, so all rows share one layout; any added
	 * type must stay below getViewTypeCount.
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
		ViewHolder holder=null;
		// a new item view is inflated every time, convertView is not reused
		View view = null;
		 if (view == null){
			 holder = new ViewHolder();
			 // Inflating with a null parent means the inflater does not apply the layout_*
			 // attributes on the XML root.
			 view = LayoutInflater.from(mContext).inflate(
					 R.layout.xfb_recommended_browse_item, null);
			 holder.tv_time=(TextView)view.findViewById(R.id.tv_time);
			 holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
			 holder.tv_district=(TextView)view.findViewById(R.id.tv_district);
			 holder.tv_price=(TextView)view.findViewById(R.id.tv_price);
			 holder.tv_position=(TextView)view.findViewById(R.id.tv_position);
			 holder.iv_picture=(RemoteImageView)view.findViewById(R.id.iv_picture);
			 view.setTag(holder);
		 }else{
			 holder=(ViewHolder)view.getTag();
		 }
		 XFBQiankeLoupanInfo xfbQiankeLoupanInfo=mValues.get(position);
		 if(xfbQiankeLoupanInfo!=null){
			 // Only datetime is reformatted, through StringUtils.getStringFormatDate; the other
			 // text fields are shown as stored.
			 if (!StringUtils.isNullOrEmpty(xfbQiankeLoupanInfo.datetime)) {
				 holder.tv_time.setText(StringUtils.getStringFormatDate(xfbQiankeLoupanInfo.datetime));
			 }else{
				 holder.tv_time.setText("暂无");
			 }
			 if (!StringUtils.isNullOrEmpty(xfbQiankeLoupanInfo.title)) {
				 holder.tv_name.setText(xfbQiankeLoupanInfo.title);
			 }else{
				 holder.tv_name.setText("暂无");
			 }
			 if (!StringUtils.isNullOrEmpty(xfbQiankeLoupanInfo.district)) {
				holder.tv_district.setText(xfbQiankeLoupanInfo.district); 
			 }else{
				 holder.tv_district.setText("暂无");
			 }
			 if (!StringUtils.isNullOrEmpty(xfbQiankeLoupanInfo.price)) {
				 holder.tv_price.setText(xfbQiankeLoupanInfo.price); 
			 }else{
				 holder.tv_price.setText("暂无");
			 }
			 if (!StringUtils.isNullOrEmpty(xfbQiankeLoupanInfo.address)) {
				 holder.tv_position.setText(xfbQiankeLoupanInfo.address); 
			 }else{
				 holder.tv_position.setText("暂无");
			 }
			 // The image path is built at 180 by 120 through ImageUtils.getImgPath. Unlike the
			 // text fields, picAddress is not checked for emptiness first.
			 String image = ImageUtils.getImgPath(xfbQiankeLoupanInfo.picAddress, 180, 120);
			 holder.iv_picture.setNewImage(image, false);
		 }
		 return view;
	}
	/**
	 * Keeps the row's child views so that getItemView can write to them without repeated
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		private TextView tv_time;//时间
		private TextView tv_name;//楼盘名称
		private TextView tv_districtandprice;//区域和价格
		private TextView tv_district;//区域
		private TextView tv_price;//价格
		private TextView tv_position;//楼盘地址
		private RemoteImageView iv_picture;//图片
	}

}
