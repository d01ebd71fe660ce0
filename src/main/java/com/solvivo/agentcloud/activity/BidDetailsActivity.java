/*
 * Shows the details of one bid or one project appointment. The details arrive as a CompetitiveInfo
 * in the Intent extra "competitiveInfo", and the int extra "flag" picks the mode. onCreate must
 * call init() first so the views exist. initData() then turns the entity into display strings held
 * in fields and sets the bid-time row's visibility. initView() writes those strings into the views
 * and swaps labels by mode. Tapping the record row opens either the appointment execution details
 * or the bid price record, passing the id that initData() saved.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.CompetitiveInfo;
import com.solvivo.agentcloud.utils.StringUtils;

public class BidDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView status_img;
	private RelativeLayout status_title_rl;
	private TextView status_tv, loupan_tv, shangquan_tv, pingtai_tv, jingbiao_time_tv, zhanshi_time_tv,
			jingbiao_type_tv, myprice_tv, highprice_tv, record_details_tv,bid_details_getbid_time;
	/**
	 * These start as "" so initView() writes empty text, never null, when initData() returns early
	 * or a mode leaves a field unset; with flag 4, for example, statusString, jingbiao_typeString
	 * and highpriceString all stay "".
	 */
	private String statusString = "", loupanString = "", shangquanString = "", pingtaiString = "",
			jingbiao_timeString = "", dayString = "", zhanshi_timeString = "", jingbiao_typeString = "",
			mypriceString = "", highpriceString = "";
	private TextView highprice_title_tv, yuyue_chuangjian_time_tv, yuyue_jingbiao_time_tv;
	private RelativeLayout myprice_rl, jingbiao_type_rl, record_rl,rl_detail_bid_time;
	private String appointid = "";
	private CompetitiveInfo detailInfo;// 详情实体类
	private int flag = 1;// 1:全部 2：我的 3：正在展示 4：楼盘预约
	private String bidid = "";// 竞标ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_bid_details);
		init();
		initData();
		// initView() also runs when a missing "competitiveInfo" extra made initData() return
		// early, so it checks detailInfo before reading detailInfo.bidsuccesstime.
		initView();
		onClicker();
	}

	/** 获取传过来的参数 */
	private void initData() {
		// Defaults to 1 when the extra is absent. A value outside 1 to 4 takes the bid branch
		// below with the title "竞标详情", but sets no status or type and leaves the bid-time row's
		// visibility as the layout had it.
		flag = getIntent().getIntExtra("flag", 1);
		detailInfo = (CompetitiveInfo) getIntent().getSerializableExtra("competitiveInfo");
		if (detailInfo == null) {
			return;
		}
		// Appointment mode reads the appointment fields and keeps the id in appointid. The other
		// modes read the bid fields and keep the id in bidid. onClick sends whichever one matches
		// the flag.
		if (4 == flag) {
			setTitle("楼盘预约详情");
			appointid = detailInfo.id;
			if (!StringUtils.isNullOrEmpty(detailInfo.createtimestr)) {
				jingbiao_timeString = detailInfo.createtimestr;
			} else {
				jingbiao_timeString = "";
			}
			// Joins begin and end with "-" when both exist, otherwise uses whichever exists: begin
			// "A" with end "B" gives "A-B", begin "A" alone gives "A".
			if (!StringUtils.isNullOrEmpty(detailInfo.bidbegindatestr)
					&& !StringUtils.isNullOrEmpty(detailInfo.bidenddatestr)) {
				zhanshi_timeString = detailInfo.bidbegindatestr + "-" + detailInfo.bidenddatestr;
			} else if (!StringUtils.isNullOrEmpty(detailInfo.bidbegindatestr)
					&& StringUtils.isNullOrEmpty(detailInfo.bidenddatestr)) {
				zhanshi_timeString = detailInfo.bidbegindatestr;
			} else if (StringUtils.isNullOrEmpty(detailInfo.bidbegindatestr)
					&& !StringUtils.isNullOrEmpty(detailInfo.bidenddatestr)) {
				zhanshi_timeString = detailInfo.bidenddatestr;
			} else {
				zhanshi_timeString = "";
			}
			if (!StringUtils.isNullOrEmpty(detailInfo.price)) {
				mypriceString = detailInfo.price + "房币";
			} else {
				mypriceString = "";
			}
			// The bid-success-time row is visible only in mode 2; modes 1, 3 and 4 hide it.
			rl_detail_bid_time.setVisibility(View.GONE);
		} else {
			if (2 == flag) {
				setTitle("我的竞标详情");
			} else {
				setTitle("竞标详情");
			}
			bidid = detailInfo.id;
			if (!StringUtils.isNullOrEmpty(detailInfo.bidtimestr)) {
				jingbiao_timeString = detailInfo.bidtimestr;
			} else {
				jingbiao_timeString = "";
			}
			if (!StringUtils.isNullOrEmpty(detailInfo.showdatestr)) {
				zhanshi_timeString = detailInfo.showdatestr;
			} else {
				zhanshi_timeString = "";
			}

			String mprice = "", mcount = "";
			if (!StringUtils.isNullOrEmpty(detailInfo.price)) {
				mprice = detailInfo.price;
			}
			if (!StringUtils.isNullOrEmpty(detailInfo.bidcount)) {
				mcount = detailInfo.bidcount;
			}
			// Builds the price text from price and bid count: price "50" with count "3" gives
			// "50房币 出价3次", count "3" alone gives "出价3次", and neither gives "".
			if (StringUtils.isNullOrEmpty(mprice) && !StringUtils.isNullOrEmpty(mcount)) {
				mypriceString = "出价" + mcount + "次";
			} else if (!StringUtils.isNullOrEmpty(mprice) && StringUtils.isNullOrEmpty(mcount)) {
				mypriceString = mprice + "房币";
			} else if (!StringUtils.isNullOrEmpty(mprice) && !StringUtils.isNullOrEmpty(mcount)) {
				mypriceString = mprice + "房币 出价" + mcount + "次";
			} else {
				mypriceString = "";
			}

			if (!StringUtils.isNullOrEmpty(detailInfo.highprice)) {
				highpriceString = detailInfo.highprice + "房币";
			} else {
				highpriceString = "";
			}
		}

		// Modes 1 and 3 take status and bid mode from the bidstatusstr/bidmodestr fields, while
		// mode 2 uses the bidstatus/bidmode fields. Mode 4 sets neither, so both keep their
		// earlier values.
		if (1 == flag) {
			if (!StringUtils.isNullOrEmpty(detailInfo.bidstatusstr)) {
				statusString = detailInfo.bidstatusstr;
			} else {
				statusString = "";
			}

			if (!StringUtils.isNullOrEmpty(detailInfo.bidmodestr)) {
				jingbiao_typeString = detailInfo.bidmodestr;
			} else {
				jingbiao_typeString = "";
			}

			rl_detail_bid_time.setVisibility(View.GONE);
		} else if (2 == flag) {
			if (!StringUtils.isNullOrEmpty(detailInfo.bidstatus)) {
				// In mode 2 a status of "已过期" is shown as "已中标", which also makes initView() pick
				// the bid_yizhongbiao icon.
				if ("已过期".equals(detailInfo.bidstatus)) {
					statusString = "已中标";
				} else {
					statusString = detailInfo.bidstatus;
				}
			} else {
				statusString = "";
			}

			if (!StringUtils.isNullOrEmpty(detailInfo.bidmode)) {
				jingbiao_typeString = detailInfo.bidmode;
			} else {
				jingbiao_typeString = "";
			}
			rl_detail_bid_time.setVisibility(View.VISIBLE);
		} else if (3 == flag) {
			// The status is fixed rather than read from the entity; initView() gives "展示中" the
			// same icon as "已中标".
			statusString = "展示中";
			if (!StringUtils.isNullOrEmpty(detailInfo.bidmodestr)) {
				jingbiao_typeString = detailInfo.bidmodestr;
			} else {
				jingbiao_typeString = "";
			}
			rl_detail_bid_time.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(detailInfo.projname)) {
			loupanString = detailInfo.projname;
		} else {
			loupanString = "";
		}
		String quyu = "", comarea = "";
		if (!StringUtils.isNullOrEmpty(detailInfo.district)) {
			quyu = detailInfo.district;
		}
		if (!StringUtils.isNullOrEmpty(detailInfo.comarea)) {
			comarea = detailInfo.comarea;
		}
		// District and business area combine the same way as price and count: "A" and "B" give
		// "A-B", and either one alone is used as is.
		if (StringUtils.isNullOrEmpty(quyu) && !StringUtils.isNullOrEmpty(comarea)) {
			shangquanString = comarea;
		} else if (!StringUtils.isNullOrEmpty(quyu) && StringUtils.isNullOrEmpty(comarea)) {
			shangquanString = quyu;
		} else if (!StringUtils.isNullOrEmpty(quyu) && !StringUtils.isNullOrEmpty(comarea)) {
			shangquanString = quyu + "-" + comarea;
		} else {
			shangquanString = "";
		}
		// Only "0" and "1" are mapped to labels. Any other non-empty platform value leaves
		// pingtaiString unchanged, which on the first call is its initial "".
		if (!StringUtils.isNullOrEmpty(detailInfo.platform)) {
			if ("0".equals(detailInfo.platform)) {
				pingtaiString = "房天下PC";
			} else if ("1".equals(detailInfo.platform)) {
				pingtaiString = "房天下移动端";
			}
		} else {
			pingtaiString = "";
		}
	}

	/**
	 * Every view is looked up here once. This must run before initData(), which calls
	 * setVisibility on rl_detail_bid_time.
	 */
	private void init() {
		status_tv = (TextView) findViewById(R.id.bid_details_title_status_tv);
		status_img = (ImageView) findViewById(R.id.bid_details_title_status_img);
		loupan_tv = (TextView) findViewById(R.id.bid_details_loupan_text_tv);
		shangquan_tv = (TextView) findViewById(R.id.bid_details_shangquan_text_tv);
		pingtai_tv = (TextView) findViewById(R.id.bid_details_pingtai_text_tv);
		jingbiao_time_tv = (TextView) findViewById(R.id.bid_details_jingbiao_time_text_tv);
		zhanshi_time_tv = (TextView) findViewById(R.id.bid_details_zhanshi_time_text_tv);
		yuyue_chuangjian_time_tv = (TextView) findViewById(R.id.bid_details_jingbiao_time_tv);
		yuyue_jingbiao_time_tv = (TextView) findViewById(R.id.bid_details_zhanshi_time_tv);

		jingbiao_type_rl = (RelativeLayout) findViewById(R.id.bid_details_jingbiao_type_rl);
		jingbiao_type_tv = (TextView) findViewById(R.id.bid_details_jingbiao_type_text_tv);

		myprice_rl = (RelativeLayout) findViewById(R.id.bid_details_myprice_rl);
		myprice_tv = (TextView) findViewById(R.id.bid_details_myprice_text_tv);
		highprice_title_tv = (TextView) findViewById(R.id.bid_details_highprice_tv);
		highprice_tv = (TextView) findViewById(R.id.bid_details_highprice_text_tv);
		record_rl = (RelativeLayout) findViewById(R.id.bid_details_price_record_rl);
		record_details_tv = (TextView) findViewById(R.id.bid_details_price_record_tv);

		status_title_rl = (RelativeLayout) findViewById(R.id.bid_details_title_status_rl);
		bid_details_getbid_time = (TextView) findViewById(R.id.bid_details_getbid_time);
		rl_detail_bid_time = (RelativeLayout) findViewById(R.id.rl_detail_bid_time);
	}

	/**
	 * In appointment mode the high-price row is relabelled to show the user's own price, from
	 * mypriceString. The status header, my-price row and type row are hidden, and the time labels
	 * become appointment labels. Other modes show those rows and restore the bid labels.
	 */
	private void initView() {
		if (4 == flag) {
			status_title_rl.setVisibility(View.GONE);
			myprice_rl.setVisibility(View.GONE);
			highprice_title_tv.setText("我的出价");
			highprice_tv.setText(mypriceString);
			yuyue_chuangjian_time_tv.setText("预约创建时间");
			yuyue_jingbiao_time_tv.setText("楼盘预约时间");
			jingbiao_type_rl.setVisibility(View.GONE);
			record_details_tv.setText("查看预约执行详情");
		} else {
			status_title_rl.setVisibility(View.VISIBLE);
			myprice_rl.setVisibility(View.VISIBLE);
			highprice_title_tv.setText("最高出价");
			myprice_tv.setText(mypriceString);
			highprice_tv.setText(highpriceString);
			jingbiao_type_rl.setVisibility(View.VISIBLE);
			jingbiao_type_tv.setText(jingbiao_typeString);
			yuyue_chuangjian_time_tv.setText("竞标时间");
			yuyue_jingbiao_time_tv.setText("展示时间");
			record_details_tv.setText("查看我的出价记录");
		}
		// The status text chooses the header icon. A status matching none of these five, including
		// "", leaves the image background as the layout set it.
		if ("竞标中".equals(statusString)) {
			status_img.setBackgroundResource(R.drawable.bid_jingbiaozhong);
		} else if ("已中标".equals(statusString)) {
			status_img.setBackgroundResource(R.drawable.bid_yizhongbiao);
		} else if ("未中标".equals(statusString)) {
			status_img.setBackgroundResource(R.drawable.bid_weizhongbiao);
		} else if ("待公布".equals(statusString)) {
			status_img.setBackgroundResource(R.drawable.bid_daigongbu);
		} else if ("展示中".equals(statusString)) {
			status_img.setBackgroundResource(R.drawable.bid_yizhongbiao);
		}
		status_tv.setText(statusString);
		loupan_tv.setText(loupanString);
		shangquan_tv.setText(shangquanString);
		pingtai_tv.setText(pingtaiString);
		jingbiao_time_tv.setText(jingbiao_timeString);
		if (detailInfo != null && !StringUtils.isNullOrEmpty(detailInfo.bidsuccesstime)) {
			bid_details_getbid_time.setText(detailInfo.bidsuccesstime);
		} else {
			// "- -" is the placeholder when there is no entity or no success time.
			bid_details_getbid_time.setText("- -");
		}
		zhanshi_time_tv.setText(zhanshi_timeString);
	}

	private void onClicker() {
		record_rl.setOnClickListener(BidDetailsActivity.this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bid_details_price_record_rl:
			// 跳转价格记录
			if (4 == flag) {
				// 楼盘预约
				Intent intent = new Intent(BidDetailsActivity.this, ExecuteDetailsActivity.class);
				intent.putExtra("appointid", appointid);
				startActivity(intent);
			} else {
				// 竞标
				Intent intent = new Intent(BidDetailsActivity.this, MineBidRecordActivity.class);
				// Flags 1, 2 and 3 map to tags "0", "1" and "2". Any other flag that isn't 4 keeps
				// the default "0". The tag goes to MineBidRecordActivity together with bidid.
				String tag = "0";
				if (1 == flag) {
					tag = "0";
				} else if (2 == flag) {
					tag = "1";
				} else if (3 == flag) {
					tag = "2";
				}
				intent.putExtra("tag", tag);
				intent.putExtra("bidid", bidid);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
