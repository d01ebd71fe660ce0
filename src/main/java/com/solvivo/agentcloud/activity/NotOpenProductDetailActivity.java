/*
 * Shows the feature list of a product the user has not opened, chosen by the "id" extra. The id's
 * position in home_productids_all is stored in index. That index picks the title from
 * home_products_all and one of eight property arrays. The buy button maps the same index to a
 * producttype code for ProductDetailOtherActivity.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.utils.Utils;

import java.util.Arrays;

/**
 * 未开通产品的详情展示界面
 */
public class NotOpenProductDetailActivity extends BaseActivity {
	private LinearLayout ll_product_property;
	private TextView tv_property_right;
	private int index; // 产品对应的数组的角标
	private Button btn_gotobuy;
	private String[] arrayData; // 属性条目的数组
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.notopenproduct_detail);
		// initView must run first, because initData writes into tv_property_right and
		// ll_product_property.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String[] arrayTitle = getResources().getStringArray(
				R.array.home_products_all);
		String[] arrayId = getResources().getStringArray(
				R.array.home_productids_all);
		String id = getIntent().getStringExtra("id");
		// This position is shared by the title array, the ids table below and onClick, so all of
		// them must keep the same product order.
		index = Arrays.asList(arrayId).indexOf(id);
		setTitle(arrayTitle[index]);
		// Eight resource ids, reached by index 0 to 7; for example index 3 selects
		// fygw_product_property.
		int[] ids = { R.array.sfb_product_property,
				R.array.wxsfb_product_property,
				R.array.zfbguapai_product_property,
				R.array.fygw_product_property, R.array.zbgw_product_property,
				R.array.department_product_property,
				R.array.qk_product_property, R.array.preffered_product_property };
		arrayData = getResources().getStringArray(ids[index]);
		// Element 0 is the headline text. Each later element becomes a bullet row built in code
		// and appended to ll_product_property.
		if (arrayData != null && arrayData.length > 0) {
			tv_property_right.setText(arrayData[0]);
			// Starts at 1 because element 0 already went into tv_property_right; an array of three
			// strings adds two rows.
			for (int i = 1; i < arrayData.length; i++) {
				LinearLayout ll = new LinearLayout(mContext);// 每条属性
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(params);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				// Gap below each row, converted from 20 dp to pixels for the current screen
				// density.
				ll.setPadding(0, 0, 0, Utils.dip2px(mContext, 20));
				TextView tv_dot = new TextView(mContext);// 每条属性的圆点
				tv_dot.setText("•  ");
				tv_dot.setTextColor(Color.parseColor("#757575"));
				ll.addView(tv_dot);
				TextView tv_desc = new TextView(mContext);// 每条属性的描述
				tv_desc.setText(arrayData[i]);
				tv_desc.setTextColor(Color.parseColor("#757575"));
				ll.addView(tv_desc);
				ll_product_property.addView(ll);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_product_property = (LinearLayout) findViewById(R.id.ll_product_property);
		tv_property_right = (TextView) findViewById(R.id.tv_property_right);
		btn_gotobuy = (Button) findViewById(R.id.btn_gotobuy);
		btn_gotobuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_gotobuy:
			// Index 0 to 6 map to producttype 0, 2, 8, 6, 7, 4 and 13. Index 7 matches no branch,
			// so intent stays null.
			Intent intent = null;
			if (index == 0) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "0");
			} else if (index == 1) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "2");
			} else if (index == 2) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "8");
			} else if (index == 3) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "6");
			} else if (index == 4) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "7");
			}else if (index == 5) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "4");
			}else if (index == 6) {
				intent = new Intent(mContext,
						ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "13");
			}
			// 没有对应购买页的产品不跳转
			if (intent != null) {
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
