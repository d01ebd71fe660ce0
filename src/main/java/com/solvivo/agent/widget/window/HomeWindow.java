/*
 * Builds the home page window. The constructor inflates the home layout, looks up its views and
 * fills them once from mApp's user info: agent name, contact lines, a validity line, two quota
 * counters and a grid of function tiles. The grid uses an inner adapter over a fixed list of
 * Function entries, each holding a label, a window id and an icon. Two of the tiles show badge
 * counts taken from the user info. getCreateAt turns the expiry date into a remaining-time string
 * and decides whether the validity line appears.
 */
package com.solvivo.agent.widget.window;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.widget.RemoteImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeWindow extends PageWindow implements View.OnClickListener {

	// ********************主框架组件**************************************
	private RemoteImageView iv_left_icon;
	private TextView tv_agentname, tv_servicename, tv_servicephone, tv_validdate,
			tv_release_count, tv_inventory_count;
	private GridView gv_function;
	private View rl_agent_info;

	/**
	 * Tile list filled by initializeData; its order matters, because getView picks badges by
	 * position.
	 */
	private List<Function> functions;

	public HomeWindow(Context context) {
		this(context, null);
	}

	public HomeWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWindowId = WINDOW_HOMEPAGE;
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mInflater.inflate(R.layout.home, this);
		// ***************************初始化主框架组件**************************************
		iv_left_icon = (RemoteImageView) findViewById(R.id.iv_left_icon);
		tv_agentname = (TextView) findViewById(R.id.tv_agentname);
		tv_servicename = (TextView) findViewById(R.id.tv_servicename);
		tv_servicephone = (TextView) findViewById(R.id.tv_servicephone);
		tv_validdate = (TextView) findViewById(R.id.tv_validdate);
		tv_release_count = (TextView) findViewById(R.id.tv_release_count);
		tv_inventory_count = (TextView) findViewById(R.id.tv_inventory_count);
		gv_function = (GridView) findViewById(R.id.gv_function);
		rl_agent_info = (View) findViewById(R.id.rl_agent_info);

		// Data is read only here, since active() is empty, so later changes to user info are not
		// shown on this window.
		setData();
		rl_agent_info.setOnClickListener(this);

	}

	private void setData() {
		tv_agentname.setText(mApp.getUserInfo().agentname + "(ID:"
				+ mApp.getUserInfo().agentid + ")");
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicename)) {
			tv_servicename
					.setText("搜房联系人:" + mApp.getUserInfo().servicename);
		}
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicephone)) {
			tv_servicephone
					.setText("联系人电话:" + mApp.getUserInfo().servicephone);
		}
		// Replaces the 'T' separator of an ISO-style timestamp with a space so the pattern below
		// can parse it; a null validdate throws here, before the empty check.
		String validdate = mApp.getUserInfo().validdate.replaceAll("T", " ");
		if (!StringUtils.isNullOrEmpty(validdate)) {
			try {

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d = sdf.parse(validdate);
				// An empty age means the expiry is not far enough ahead by getCreateAt's rules, so
				// the line is hidden.
				String age = getCreateAt(d);
				if (!"".equals(age)) {
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					validdate = "距" + sdf1.format(d) + "到期还有" + age;
					tv_validdate.setText(validdate);
				} else {
					tv_validdate.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			
		} else {
			// With no validity date, the line shows a prompt to contact the assigned contact
			// person.
			tv_validdate.setText("若要开通付费服务，请联系您的搜房联系人");
		}

		// Both counters show as current/limit.
		tv_release_count.setText(mApp.getUserInfo().housecurrent + "/"
				+ mApp.getUserInfo().houselimit);
		tv_inventory_count.setText(mApp.getUserInfo().housecount + "/"
				+ mApp.getUserInfo().housemax);
		iv_left_icon.setIsRounded(true);
		// The list is built before the adapter is set, because the adapter reads it on every call.
		initializeData();
		gv_function.setAdapter(new FunctionsAdapter());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}

	@Override
	public void active() {

	}

	@Override
	public String getWndTitle() {
		return null;
	}

	@Override
	public void deactive() {

	}

	/**
	 * List order fixes the tile positions: index 6 is the price message tile and 7 the owner
	 * entrust tile.
	 */
	private void initializeData() {
		functions = new ArrayList<Function>();
		functions.add(new Function("管理出售房源", IWindow.WINDOW_HOUSEMGR_SALE, "搜索",R.drawable.housemgr_sale_icon));
		functions.add(new Function("管理出租房源", IWindow.WINDOW_HOUSEMGR_RENT,"搜索" , R.drawable.housemgr_rent_icon));
		functions.add(new Function("房源日志", IWindow.WINDOW_HOUSE_LOG,R.drawable.house_log_icon));
		functions.add(new Function("录入出售房源", IWindow.WINDOW_HOUSEENTRY_SALE,R.drawable.houseentry_sale_icon));
		functions.add(new Function("录入出租房源", IWindow.WINDOW_HOUSEENTRY_RENT,R.drawable.houseentry_rent_icon));
		functions.add(new Function("客户管理", IWindow.WINDOW_CUSTOMER_MGR, "添加", "设置",R.drawable.customer_mgr_icon));
		functions.add(new Function("议价留言", IWindow.WINDOW_PRICE_MSG,R.drawable.price_msg_icon));
		functions.add(new Function("业主委托", IWindow.WINDOW_OWNER_ENTRUST,R.drawable.owner_entrust_icon));
	}

	private class FunctionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view
					.findViewById(R.id.iv_function_icon);
			TextView tv_function_count = (TextView) view
					.findViewById(R.id.tv_function_count);
			TextView tv_function_name = (TextView) view
					.findViewById(R.id.tv_function_name);

			Function function = functions.get(position);
			tv_function_name.setText(function.name);
			iv_function_icon.setImageResource(function.imageResId);
			// positions 6 and 7 are the price message and owner entrust items
			if (position == 6
					&& !"0".equals(mApp.getUserInfo().messagecount)) {
				tv_function_count.setVisibility(View.VISIBLE);
				tv_function_count.setText(mApp.getUserInfo().messagecount + "");
			} else if (position == 7
					&& !"0".equals(mApp.getUserInfo().allcount)) {
				tv_function_count.setVisibility(View.VISIBLE);
				tv_function_count.setText(mApp.getUserInfo().allcount + "");
			} else {
				tv_function_count.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Holds a tile's label, target window id, up to two right-button labels and icon resource;
	 * fields a constructor does not set stay null or 0.
	 */
	class Function {

		public Function(String name) {
			this.name = name;
		}

		public Function(String name, int window) {
			this.name = name;
			this.windowId = window;
		}

		public Function(String name, int window, int imageResId) {
			this.name = name;
			this.windowId = window;
			this.imageResId = imageResId;
		}

		public Function(String name, int window, String rightBtnText) {
			this.name = name;
			this.windowId = window;
			this.rightBtnText = rightBtnText;
		}

		public Function(String name, int window, String rightBtnText,
				int imageResId) {
			this.name = name;
			this.windowId = window;
			this.rightBtnText = rightBtnText;
			this.imageResId = imageResId;
		}

		public Function(String name, int window, String rightBtnText,
				String right2BtnText) {
			this.name = name;
			this.windowId = window;
			this.rightBtnText = rightBtnText;
			this.right2BtnText = right2BtnText;
		}

		public Function(String name, int window, String rightBtnText,
				String right2BtnText, int imageResId) {
			this.name = name;
			this.windowId = window;
			this.rightBtnText = rightBtnText;
			this.right2BtnText = right2BtnText;
			this.imageResId = imageResId;
		}

		String name;
		String rightBtnText;
		String right2BtnText;
		int windowId;
		int imageResId;

	}

	/**
	 * Compares year, month and day of month with now, each on its own. Every part where d is ahead
	 * adds "N年", "N月" or "N天". A year or month lead always counts; a day lead alone counts only
	 * above 5 days, otherwise "" is returned. Example: d 3 days ahead in the same month gives
	 * "3天", which is discarded, so the result is ""; d 10 days ahead gives "10天". Because parts
	 * are separate, a d one year ahead but in an earlier month gives just "1年".
	 */
	public static String getCreateAt(java.util.Date d) {
		String age = "";

		boolean isYear = false;
		Calendar cal = Calendar.getInstance();

		// Date.getYear counts from 1900, so 1900 is added back; getMonth is 0-based like
		// Calendar.MONTH.
		int yearInterVal = cal.get(Calendar.YEAR) - (d.getYear() + 1900);
		if (yearInterVal < 0) {
			age += (d.getYear() + 1900 - cal.get(Calendar.YEAR)) + "年";
			isYear = true;
		}

		int monthInterVal = cal.get(Calendar.MONTH) - d.getMonth();
		if (monthInterVal < 0) {
			age += (d.getMonth() - cal.get(Calendar.MONTH)) + "月";
			isYear = true;
		}

		int dayInterVal = cal.get(Calendar.DATE) - d.getDate();
		if (dayInterVal < 0) {
			if ((d.getDate() - cal.get(Calendar.DATE)) > 5) {
				isYear = true;
			}
			age += (d.getDate() - cal.get(Calendar.DATE)) + "天";
		}

		if (!isYear) {
			age = "";
		}
		return age;
	}

}
