/*
 * Turns a list of DianShang_MyFangYuan records into rows of the daikanhouse_item layout, inflating
 * a row only when no recycled view is given and otherwise reusing the ViewHolder kept in the
 * view's tag. Each bind fills project name, house number, photo count, room/hall layout, area and
 * price, and hides any view whose source value is empty. Which fields supply the house number and
 * photo count depends on whether item.flag equals "关注房源". Taps on tv_operate and tv_message reach
 * onClick, which passes the view to the MyCallBack set through setCallBack; both views carry the
 * row's item as their tag, so the callback can read it back with getTag().
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

/**
 * 带看房源Adapter
 */
public class EB_Sale_DaikanHouseAdapter extends BaseListAdapter<DianShang_MyFangYuan> implements View.OnClickListener{
	/**
	 * Stays null until setCallBack is called; onClick ignores clicks while it is null.
	 */
	private MyCallBack callBack;
	public void setCallBack(MyCallBack callBack) {
		this.callBack = callBack;
	}
	
	public EB_Sale_DaikanHouseAdapter(Context context, List<DianShang_MyFangYuan> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent; the holder is stored as the tag so later binds of a
			// recycled view skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.daikanhouse_item, null);
			holder.tv_proj = (TextView) convertView.findViewById(R.id.tv_proj);
			holder.tv_houseNum = (TextView) convertView.findViewById(R.id.tv_houseNum);
			holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
			holder.tv_picNum = (TextView) convertView.findViewById(R.id.tv_picNum);
			holder.tv_roomhall = (TextView) convertView.findViewById(R.id.tv_roomhall);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.btn_status = (Button) convertView.findViewById(R.id.btn_status);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners and tags are set on every bind, not only on inflation, so a recycled row's
		// tags point at the current item rather than the one it showed before.
		holder.tv_message.setOnClickListener(this);
		holder.tv_operate.setOnClickListener(this);
		DianShang_MyFangYuan item = mValues.get(position);
		holder.tv_operate.setTag(item);
		holder.tv_message.setTag(item);
		//项目名称
		if (!StringUtils.isNullOrEmpty(item.projname)) {
			holder.tv_proj.setVisibility(View.VISIBLE);
			holder.tv_proj.setText(item.projname);
		}else {
			// INVISIBLE keeps the empty slot's space so the row layout does not shift, while the
			// house number below uses GONE and collapses.
			holder.tv_proj.setVisibility(View.INVISIBLE);
		}
		//楼号单元号房号
		if (!StringUtils.isNullOrEmpty(item.ismine)&& "1".equals(item.ismine)) {
			holder.tv_houseNum.setVisibility(View.VISIBLE);
			String louHao ="",danyuanhao ="",fangHao= "";
			// Followed items keep their numbers in block/unitnumber/roomnumber, other items in
			// buildnum/unitnum/roomnum.
			if ("关注房源".equals(item.flag)) {
				louHao=item.block;
				danyuanhao=item.unitnumber;
				fangHao=item.roomnumber;
			}else {
				louHao=item.buildnum;
				danyuanhao=item.unitnum;
				fangHao=item.roomnum;
			}
			// An empty unit becomes a space so the dashes stay, e.g. block "3", unit empty, room
			// "502" gives "3- -502".
			if (StringUtils.isNullOrEmpty(danyuanhao)) {
				danyuanhao=" ";
			}
			if (!StringUtils.isNullOrEmpty(louHao + danyuanhao + fangHao)) {
				holder.tv_houseNum.setText(louHao + "-" + danyuanhao + "-" + fangHao);
			}else {
				holder.tv_houseNum.setVisibility(View.GONE);
			}
		}else {
			holder.tv_houseNum.setVisibility(View.GONE);
		}

		//图片数量
		String picCount="";
		if ("关注房源".equals(item.flag)) {

			 picCount = item.photocount;
		}else {

			 picCount = item.photonum;
		}
		
		if (!StringUtils.isNullOrEmpty(picCount)) {
			// Sets the badge background's alpha to 100 of 255 so it shows as translucent;
			// invalidate redraws it.
			holder.tv_picNum.getBackground().setAlpha(100);
			holder.tv_picNum.invalidate();
			holder.tv_picNum.setVisibility(View.VISIBLE);
			// For example a count of "5" is shown as "5图".
			holder.tv_picNum.setText(picCount+"图");
		}else {
			holder.tv_picNum.setVisibility(View.INVISIBLE);
		}
		//房型"室"、"厅"
		String room="",hall="";
		if (!StringUtils.isNullOrEmpty(item.room)) {
			room=item.room+"室";
		}
		if (!StringUtils.isNullOrEmpty(item.hall)) {
			hall= item.hall+"厅";
		}
		// Each part is added only when present, e.g. room "2" and empty hall gives "2室"; with both
		// empty the view is hidden.
		if (!StringUtils.isNullOrEmpty(room+hall)) {
			holder.tv_roomhall.setVisibility(View.VISIBLE);
			holder.tv_roomhall.setText(room+hall);
		}else {
			holder.tv_roomhall.setVisibility(View.INVISIBLE);
		}
		//建筑面积
		String area="";
		if (!StringUtils.isNullOrEmpty(item.buildingarea)) {
			area = item.buildingarea+"㎡";
		}
		if (!StringUtils.isNullOrEmpty(area)) {
			holder.tv_area.setVisibility(View.VISIBLE);
			holder.tv_area.setText(area);
		}else {
			holder.tv_area.setVisibility(View.INVISIBLE);
		}
		//价格
		String price="",priceType="";
		if (!StringUtils.isNullOrEmpty(item.price)) {
			price = item.price;
		}
		if (!StringUtils.isNullOrEmpty(item.pricetype)) {
			priceType = item.pricetype;
		}else {
			// Default unit when pricetype is empty, e.g. price "120" gives "120万元/套"; the price
			// view is hidden when price is empty whatever the unit.
			priceType="万元/套";
		}
		if (!StringUtils.isNullOrEmpty(price)) {
			holder.tv_price.setVisibility(View.VISIBLE);
			holder.tv_price.setText(price+priceType);
		}else {
			holder.tv_price.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_proj,tv_houseNum,tv_operate,tv_picNum,tv_roomhall,tv_area,tv_price,tv_message;
		Button btn_status;
	}

	@Override
	public void onClick(View v) {
			if (callBack!=null) {
				callBack.click(v);
			}
	}
	
	/**
	 * Receives the tapped view (tv_operate or tv_message); its tag holds the DianShang_MyFangYuan
	 * of that row.
	 */
	public interface MyCallBack {
		void click(View view);
	}
}
