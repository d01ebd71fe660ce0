/*
 * Binds each HouseList in the adapter's list to a match-list row and wires two actions on that
 * row. getItemView inflates or reuses the row and fills its text and icons from the house fields.
 * It then calls handle, which attaches two listeners: the recommend button opens an SMS draft to
 * the customer cs, and a click on the row opens HouseDetailActivity. Both listeners read cs and
 * mApp, which only the three-argument constructor sets. They capture the HouseList bound to that
 * position, so a recycled row acts on its latest item.
 */
package com.solvivo.agentcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.HouseDetailActivity;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 匹配列表-出售或出租房源
 */
public class MatchWebHouseAdapter extends
		BaseListAdapter<HouseList> {

	/**
	 * The customer the matches are for: its phone number is the SMS recipient, and the info type
	 * of its requirement picks the htype extra.
	 */
	private Customer cs;
	/**
	 * Read when a click happens, for the login state and the agent's name and mobile.
	 */
	AgentApp mApp;

	/**
	 * Sets only the list; cs and mApp stay null with this constructor.
	 */
	public MatchWebHouseAdapter(Context context,
			List<HouseList> values) {
		super(context, values);
	}

	public MatchWebHouseAdapter(Context context,
			List<HouseList> values, Customer cs) {
		super(context, values);
		this.cs = cs;
		mApp = AgentApp.getSelf();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// The holder is stored as the view's tag on inflation and read back when the list recycles
		// a row, so findViewById runs once per row view.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_too, null);
			holder = new ViewHolder();
			holder.tname = (TextView) convertView.findViewById(R.id.tv_cs_name);// 房源名字
			holder.ttype = (TextView) convertView.findViewById(R.id.tv_cs_type);// 房源类型
			holder.iv_cs_pic = (ImageView) convertView
					.findViewById(R.id.iv_cs_pic);// 房源图片
			holder.iv_cs_fx = (ImageView) convertView
					.findViewById(R.id.iv_cs_fx); // 丰图标志
			holder.troom = (TextView) convertView.findViewById(R.id.tv_cs_room);// 几室
			holder.thall = (TextView) convertView.findViewById(R.id.tv_cs_hall);// 几厅
			holder.tarea = (TextView) convertView.findViewById(R.id.tv_cs_area);// 面积
			holder.tprice = (TextView) convertView.findViewById(R.id.tv_cs_price);// 总价
			holder.taddress = (TextView) convertView
					.findViewById(R.id.tv_cs_address);// 永远不显示
			holder.tdate = (TextView) convertView
					.findViewById(R.id.list_item_tv_time);// 更新时间
			holder.tuijian = (Button) convertView.findViewById(R.id.bt_tuijian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseList cio = new HouseList();
		cio = mValues.get(position);

		// 房源名称
		holder.tname.setText(cio.projname);
		// The purpose is shown in brackets, e.g. "[ 住宅 ]"; the same value drives the room/hall,
		// SMS and purpose-code branches.
		holder.ttype.setText("[ " + cio.purpose + " ]");
		// 图片标志
		if ("0".equals(cio.isimage)
				|| StringUtils.isNullOrEmpty(cio.isimage)) {
			holder.iv_cs_pic.setVisibility(View.GONE);
		} else {
			holder.iv_cs_pic.setVisibility(View.VISIBLE);
			if ("0".equals(cio.isbest)
					|| StringUtils.isNullOrEmpty(cio.isbest)) {
				holder.iv_cs_pic.setImageResource(R.drawable.house_item_pic);
			} else {
				holder.iv_cs_pic
						.setImageResource(R.drawable.house_item_more_pic);
			}
		}
		// 丰图标志
		if (StringUtils.isNullOrEmpty(cio.isrealhouse)
				|| !"1".equals(cio.isrealhouse)) {
			holder.iv_cs_fx.setVisibility(View.GONE);
		} else {
			holder.iv_cs_fx.setVisibility(View.VISIBLE);
		}

		// 如果是商铺写字楼隐藏字段
		if (("商铺".equals(cio.purpose)) || "写字楼".equals(cio.purpose)) {
			holder.troom.setVisibility(View.GONE);
			holder.thall.setVisibility(View.GONE);
		} else {
			holder.troom.setVisibility(View.VISIBLE);
			holder.thall.setVisibility(View.VISIBLE);
			// 房间室数
			holder.troom.setText(cio.room + "室");
			// 大厅室数
			holder.thall.setText(cio.hall + "厅");
		}
		// 面积
		if (StringUtils.isNullOrEmpty(cio.buildingarea)
				|| "".equals(cio.buildingarea)) {
			holder.tarea.setVisibility(View.GONE);
		} else {
			holder.tarea.setVisibility(View.VISIBLE);
			holder.tarea.setText(cio.buildingarea + "平 ");
		}

		// The price and its unit are joined, e.g. "300" and "万" give "300万".
		if (StringUtils.isNullOrEmpty(cio.price) || "".equals(cio.price)) {
			holder.tprice.setVisibility(View.GONE);
		} else {
			holder.tprice.setVisibility(View.VISIBLE);
			holder.tprice.setText(cio.price + cio.pricetype);
		}
		// inserttime carries a T between date and time. Replacing the T with a space lets this
		// pattern parse it, and the value is then reformatted as month-day hour:minute. On a
		// ParseException, time stays null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			Date date = sdf.parse(cio.inserttime.replace("T", " "));
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
			time = sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The address view is hidden for every row.
		holder.taddress.setVisibility(View.GONE);
		holder.tdate.setText(" [更新]   " + time);
		// Runs on every bind, so both listeners are replaced and capture this position's item.
		this.handle(convertView, holder, cio, position);
		return convertView;
	}

	/**
	 * Attaches the SMS action to the recommend button and the detail navigation to the whole row.
	 */
	private void handle(View convertView, ViewHolder holder, final HouseList cio,
			int position) {

		holder.tuijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An smsto: URI with the customer's phone, sent through ACTION_SENDTO, opens an
				// SMS draft. The text goes in the sms_body extra.
				Uri uri = Uri.parse("smsto:" + cs.getTel());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				// The message is built in this order: greeting with the customer's name, project
				// name, purpose plus comma, room/hall, price, area, then a closing.
				StringBuffer body = new StringBuffer();
				body.append(cs.getName() + "您好，给你推荐一套");
				if (!StringUtils.isNullOrEmpty(cio.projname)) {
					body.append(cio.projname);
				}
				if (!StringUtils.isNullOrEmpty(cio.purpose)) {
					body.append(cio.purpose + "，");
				}
				// Room and hall are added only for 住宅 and 别墅. With a hall, both branches append
				// "N室M厅 ，". Without a hall, the trailing comma is added only when a price or an
				// area follows.
				if ("住宅".equals(cio.purpose) || "别墅".equals(cio.purpose)) {
					if (!StringUtils.isNullOrEmpty(cio.hall)) {
						if (StringUtils.isNullOrEmpty(cio.price)
								&& StringUtils.isNullOrEmpty(cio.buildingarea)) {
							body.append(cio.room + "室" + cio.hall + "厅 ，");

						} else {
							body.append(cio.room + "室" + cio.hall + "厅 ，");
						}
					} else {
						if (StringUtils.isNullOrEmpty(cio.price)
								&& StringUtils.isNullOrEmpty(cio.buildingarea)) {
							body.append(cio.room + "室");
						} else {
							body.append(cio.room + "室 ，");
						}
					}
				}
				if (!StringUtils.isNullOrEmpty(cio.price)) {
					body.append(cio.price + cio.pricetype);
				}

				// The comma before the area is dropped only when name, purpose and price are all
				// empty. Example: 住宅, 3 rooms, 2 halls, "300万", area 89 gives "…住宅，3室2厅
				// ，300万，89平米的房源，请尽快与我联系。"
				if (!StringUtils.isNullOrEmpty(cio.buildingarea)) {
					if (StringUtils.isNullOrEmpty(cio.projname)
							&& StringUtils.isNullOrEmpty(cio.purpose)
							&& StringUtils.isNullOrEmpty(cio.price)) {
						body.append(cio.buildingarea + "平米");
					} else {
						body.append("，" + cio.buildingarea + "平米");
					}

				}
				// A shop or office with neither price nor area leaves out "的房源". Being logged in
				// adds only the agent's name and mobile from the user info.
				if (mApp.isLogin()) {
					if (("商铺".equals(cio.purpose) || "写字楼".equals(cio.purpose))
							&& StringUtils.isNullOrEmpty(cio.price)
							&& StringUtils.isNullOrEmpty(cio.buildingarea)) {
						body.append("请尽快与我联系。" + "经纪人：" + mApp.getUserInfo().agentname
								+ "，电话：" + mApp.getUserInfo().AgentMobile);
					} else {
						body.append("的房源，请尽快与我联系。" + "经纪人："
								+ mApp.getUserInfo().agentname + "，电话："
								+ mApp.getUserInfo().AgentMobile);
					}
				} else {
					if (("商铺".equals(cio.purpose) || "写字楼".equals(cio.purpose))
							&& StringUtils.isNullOrEmpty(cio.price)
							&& StringUtils.isNullOrEmpty(cio.buildingarea)) {
						body.append("请尽快与我联系。");
					} else {
						body.append("的房源，请尽快与我联系。");
					}
				}
				it.putExtra("sms_body", body.toString());
				mContext.startActivity(it);
			}
		});

		// A click on the row opens the detail screen for this house.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For this purpose (厂房) the row shows a toast and does not navigate.
				if (("厂房").equals(cio.purpose)) {
					Utils.toast(mContext, "暂不支持此类型");
				} else {
					Intent intent = new Intent(mContext,
							HouseDetailActivity.class);
					// Passes the whole HouseList along with its ids and URL; flag "1" and
					// matchflag "pipeiDetail" are fixed for this screen.
					intent.putExtra("houselist", cio);
					intent.putExtra("houseid", cio.houseid);
					intent.putExtra("newcode", cio.projcode);
					intent.putExtra("flag", "1");
					intent.putExtra("houseurl", cio.houseurl);
					intent.putExtra("matchflag", "pipeiDetail");
					// Info type 1 sends htype "cs" and 2 sends "cz"; any other value sends no
					// htype.
					switch (cs.getRequireDisposition().getInfoType()) {
					case 1:
						intent.putExtra("htype", "cs");
						break;
					case 2:
						intent.putExtra("htype", "cz");
						break;
					}
					// Purposes map to codes 住宅 0, 别墅 1, 商铺 2 and 写字楼 3; any other purpose sends no
					// purpose extra.
					if (!StringUtils.isNullOrEmpty(cio.purpose)) {
						if (cio.purpose.equals("住宅")) {
							intent.putExtra("purpose", "0");
						}
						if (cio.purpose.equals("写字楼")) {
							intent.putExtra("purpose", "3");
						}
						if (cio.purpose.equals("别墅")) {
							intent.putExtra("purpose", "1");
						}
						if (cio.purpose.equals("商铺")) {
							intent.putExtra("purpose", "2");
						}
					}
					((Activity) mContext).startActivity(intent);
				}
			}
		});

	}

	/**
	 * Views of one row, looked up once when the row is inflated.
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
