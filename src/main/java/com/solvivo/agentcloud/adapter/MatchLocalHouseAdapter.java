/*
 * Lists CustomerInfo entries matched to one customer, cs. Each row shows the request type and
 * purpose, a summary of rooms, area and price, the address and the update time. Tapping a row
 * opens CustomerDetailActivity for the entry's clientId. Tapping the tuijian button opens an SMS
 * draft to cs that recommends the entry. The SMS button needs cs and mApp, which only the
 * three-argument constructor sets.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.CustomerDetailActivity;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MatchLocalHouseAdapter extends BaseListAdapter<CustomerInfo> {

	/**
	 * The customer who receives the recommendation SMS.
	 */
	private Customer cs;
	/**
	 * Supplies the agent name and mobile number that are appended to the message when logged in.
	 */
	AgentApp mApp;


	public MatchLocalHouseAdapter(Context context, List<CustomerInfo> values) {
		super(context, values);
	}
	public MatchLocalHouseAdapter(Context context, List<CustomerInfo> values,Customer cs) {
		super(context, values);
		this.cs = cs;
		mApp = AgentApp.getSelf();
	}
	/**
	 * These overrides only return the BaseListAdapter results, while getItem narrows the return
	 * type to CustomerInfo.
	 */
	public int getCount() {
        return super.getCount();
    }
    public CustomerInfo getItem(int position) {
            return super.getItem(position);
    }
    public long getItemId(int position) {
            return super.getItemId(position);
    }

    protected View getItemView(View convertView, final int position) {
            ViewHolder holder;
            if (convertView == null) {
                    convertView =  LayoutInflater.from(mContext).inflate(R.layout.list_item_too, null);
                    holder = new ViewHolder();
                    holder.tname = (TextView) convertView.findViewById(R.id.tv_cs_name);
                    holder.ttype = (TextView) convertView.findViewById(R.id.tv_cs_type);
                    holder.iv_cs_pic=(ImageView)convertView.findViewById(R.id.iv_cs_pic);
                    holder.iv_cs_fx=(ImageView)convertView.findViewById(R.id.iv_cs_fx);
                    holder.troom = (TextView)convertView.findViewById(R.id.tv_cs_room);
                    holder.thall = (TextView)convertView.findViewById(R.id.tv_cs_hall);
                    holder.tarea = (TextView) convertView.findViewById(R.id.tv_cs_area);
                    holder.tprice = (TextView)convertView.findViewById(R.id.tv_cs_price);
                    holder.taddress = (TextView)convertView.findViewById(R.id.tv_cs_address);
                    holder.tdate = (TextView)convertView.findViewById(R.id.list_item_tv_time);
                    holder.tuijian = (Button)convertView.findViewById(R.id.bt_tuijian);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            CustomerInfo cusinfo = new CustomerInfo();
            cusinfo = mValues.get(position);
            holder.tname.setText(cusinfo.name);
            // Maps infoType 1 to 4 to a request or offer label, which is shown in front of the
            // purpose.
            String type = null;
			if (cusinfo.infoType == 1) {
				type = "求购";
			} else if (cusinfo.infoType == 2) {
				type = "求租";
			} else if (cusinfo.infoType == 3){
				type = "出售";
			}else if(cusinfo.infoType == 4){
				type = "出租";
			  
			}
			holder.ttype.setText(type+cusinfo.purpose);
			holder.ttype.setBackgroundResource(R.color.match_cs_house_bg);
			holder.ttype.setTextColor(Color.WHITE);
			
			// The picture, layout, room, hall and area views are always hidden, and the summary
			// goes into tprice instead.
			holder.iv_cs_fx.setVisibility(View.GONE);
			holder.iv_cs_pic.setVisibility(View.GONE);
			holder.troom.setVisibility(View.GONE);
			holder.thall.setVisibility(View.GONE);
			holder.tarea.setVisibility(View.GONE);
			// For purpose 住宅 with 3 rooms, 2 halls, areaRange "80-100", priceRange "200-300" and
			// priceType "万", the summary reads "3室2厅  80-100平米  200-300万".
			StringBuffer hrap = new StringBuffer();
			if("住宅".equals(cusinfo.purpose)||"别墅".equals(cusinfo.purpose)){
				 hrap.append( cusinfo.roomNum+"室" + cusinfo.hallNum+"厅  ");
			}
			if(!StringUtils.isNullOrEmpty(cusinfo.areaRange)&&!"".equals(cusinfo.areaRange)){
			hrap.append(cusinfo.areaRange+"平米  ");
			}
			if(!StringUtils.isNullOrEmpty(cusinfo.priceRange)&&!"".equals(cusinfo.priceRange)){
			hrap.append(cusinfo.priceRange+cusinfo.priceType);
			}
			holder.tprice.setText(hrap);
			// If either district or comarea is null the address is hidden; otherwise it is shown.
			// The case where only district is "不限" sets no text and keeps the recycled value.
			if(cusinfo.district!=null&&cusinfo.comarea!=null){
				holder.taddress.setVisibility(View.VISIBLE);
				if(!"不限".equals(cusinfo.district)&&!"不限".equals(cusinfo.comarea)){
	            	holder.taddress.setText(cusinfo.district+" "+cusinfo.comarea);
	            }
	            if ("不限".equals(cusinfo.district)&&"不限".equals(cusinfo.comarea)) {
					if (!StringUtils.isNullOrEmpty(cusinfo.infoCity)) {
						holder.taddress.setText(cusinfo.infoCity);
					} else {
						holder.taddress.setText("");
					}
				}
				if (!"不限".equals(cusinfo.district) && "不限".equals(cusinfo.comarea)) {
					holder.taddress.setText(cusinfo.district);
				}
			}else{
				holder.taddress.setVisibility(View.GONE);
			}
			
			// Formats modifyDate as month-day hour:minute, using a new formatter for each row.
			String dateStr = (new SimpleDateFormat("MM-dd HH:mm")).format(cusinfo.modifyDate);
			holder.tdate.setText("[更新]  "+dateStr);
            // Listeners are reattached on every bind so that a recycled row acts on its current
            // entry.
            handle(convertView,holder,cusinfo,position);
            return convertView;
    }
    
    private void handle(View convertView, ViewHolder holder,
			final CustomerInfo cusinfo, int position) {
    	// The row click passes the entry's clientId under the extra key "position", with flag
    	// "pipeiDetail".
    	convertView.setOnClickListener(new Button.OnClickListener(){
        	
        	@Override
        	public void onClick(View v) {
        			Intent intent = new Intent();
        			String cId = cusinfo.clientId;
        			intent.putExtra("position", cId);
        			intent.putExtra("flag", "pipeiDetail");
        			intent.setClass(mContext.getApplicationContext(),CustomerDetailActivity.class);
        			mContext.startActivity(intent);
        		
        	}
        	});
    	

    	
    	holder.tuijian.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// An smsto URI with ACTION_SENDTO opens a message composer addressed to cs's phone
				// number, prefilled from the sms_body extra.
				Uri uri = Uri
						.parse("smsto:"+cs.getTel());

				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

				StringBuffer message = new StringBuffer();
				// For a 住宅 entry with projname "X", 3 rooms, 2 halls, priceRange "200-300",
				// priceType "万" and no area, when logged out, the text becomes cs's name followed
				// by "您好，给您推荐一X住宅，3室2厅 ，200-300万的房源，请尽快与我联系。".
				message.append(cs.getName()+"您好，给您推荐一");
					if (!StringUtils.isNullOrEmpty(cusinfo.projname)) {
						message.append(cusinfo.projname);
					}
					// A comma follows the purpose only when a price, an area or a nonzero room
					// count comes after it.
					if (!StringUtils.isNullOrEmpty(cusinfo.purpose)) {
						if (StringUtils.isNullOrEmpty(cusinfo.priceRange)
								&& StringUtils.isNullOrEmpty(cusinfo.areaRange)
								&& cusinfo.roomNum == 0) {
							message.append(cusinfo.purpose);
						} else {
							message.append(cusinfo.purpose + "，");
						}
					}
					// The room part is added only for 住宅 and 别墅, leaving out the hall when hallNum
					// is 0, and it ends in "，" when a price or area follows.
					if ("住宅".equals(cusinfo.purpose)
								|| "别墅".equals(cusinfo.purpose)) {
							if (cusinfo.hallNum != 0) {
								if (StringUtils.isNullOrEmpty(cusinfo.priceRange)
										&& StringUtils
												.isNullOrEmpty(cusinfo.areaRange)) {
									message.append(cusinfo.roomNum + "室" + cusinfo.hallNum
											+ "厅 ");
								} else {
									message.append(cusinfo.roomNum + "室" + cusinfo.hallNum
											+ "厅 ，");
								}
							}
							else {
								if (StringUtils.isNullOrEmpty(cusinfo.priceRange)
										&& StringUtils
												.isNullOrEmpty(cusinfo.areaRange)) {
									message.append(cusinfo.roomNum+ "室");
								} else {
									message.append(cusinfo.roomNum + "室 ，");
								}
								
							}
						}
					
					// A comma separates price and area only when both are present.
					if (!StringUtils.isNullOrEmpty(cusinfo.priceRange)) {
						if (!StringUtils.isNullOrEmpty(cusinfo.areaRange)) {
							message.append(cusinfo.priceRange
									+ cusinfo.priceType + "，");
						} else {
							message.append(cusinfo.priceRange
									+ cusinfo.priceType);
						}
					}
					
					if (!StringUtils.isNullOrEmpty(cusinfo.areaRange)) {
						message.append(cusinfo.areaRange + "平米");
					}
					
					// When logged in, the agent name and mobile from mApp.getUserInfo() are
					// appended to the closing sentence.
					if(AgentApp.isLogin()){
					// A 商铺 or 写字楼 entry with neither area nor price ends without "的房源", so the
					// purpose runs straight into the closing sentence.
					if (("商铺".equals(cusinfo.purpose)||"写字楼".equals(cusinfo.purpose))&&StringUtils
							.isNullOrEmpty(cusinfo.areaRange) &&StringUtils
							.isNullOrEmpty(cusinfo.priceRange)){
						message.append("请尽快与我联系。经纪人："+ mApp.getUserInfo().agentname + "，电话："+ mApp.getUserInfo().AgentMobile);
					}else{
						message.append("的房源，请尽快与我联系。经纪人："+ mApp.getUserInfo().agentname + "，电话："+ mApp.getUserInfo().AgentMobile);
					}
					}else{
					if (("商铺".equals(cusinfo.purpose)||"写字楼".equals(cusinfo.purpose))&&StringUtils
							.isNullOrEmpty(cusinfo.areaRange) &&StringUtils
							.isNullOrEmpty(cusinfo.priceRange)){
						message.append("请尽快与我联系。");
					}else{
						message.append("的房源，请尽快与我联系。");
					}
					}
					intent.putExtra("sms_body", message.toString());
					mContext.startActivity(intent);

			}
    	
    	});
	}
	
    /**
     * Caches the row's views, and the row stores it as its tag.
     */
    class ViewHolder {
    	public TextView tname;
    	public TextView ttype;
    	public ImageView iv_cs_pic;
    	public ImageView iv_cs_fx;
    	public TextView troom;
    	public TextView thall;
    	public TextView tarea;
    	public TextView tprice;
    	public TextView taddress;
    	public TextView tdate;
    	public Button tuijian;
    }
}
