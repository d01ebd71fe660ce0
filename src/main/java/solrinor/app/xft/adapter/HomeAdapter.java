/*
 * Binds LuoPanInfo project records to list rows and runs a report request when a row's button is
 * tapped. getItemView reuses row views through ViewHolder, sizes the image from the screen height,
 * fills each text with fallbacks for empty fields, and computes the distance to the location given
 * through setLocation. The shared click listener reads the row position from the button's tag and
 * starts a SearchSignAsy, cancelling the one it started before. That task shows a progress dialog
 * and posts the seller id. On result "100" it opens RecommandActivity with the tapped row's
 * fields, and on "101" it shows a SignDialog. The fields holder, info, pt1 and pt2 are shared by
 * all rows and the task, so they hold whichever row was touched last.
 */
package solrinor.app.xft.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.ScreenUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.activity.HouseSpecialPriceDetailActivity;
import solrinor.app.xft.activity.RecommandActivity;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.entity.LuoPanInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.SignDialog;

public class HomeAdapter extends BaseListAdapter<LuoPanInfo> {

	/**
	 * Same list the constructor receives; getItem and getItemView read it, and the report task
	 * indexes it with the tapped position.
	 */
	List<LuoPanInfo> list = new ArrayList<LuoPanInfo>();
	/**
	 * Reassigned on every getItemView call, so it always points at the holder of the row being
	 * bound, not a fixed row.
	 */
	ViewHolder holder = null;
	LuoPanInfo info;
	/**
	 * Both defaults are replaced in the constructor by sizes derived from the screen height.
	 */
	private int mWidth = 160;
	private int mHeight = 107;

	private Dialog dialog = null;

	private Context mContext;
	/**
	 * Formats kilometres to one decimal, e.g. a distance of 2345 m becomes 2.345 and prints as
	 * "2.3".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.0");
	/**
	 * pt1 is the project's position, pt2 the user's. pt2 keeps its last value when no location has
	 * been set.
	 */
	private LatLng pt1;
	private LatLng pt2;
	/**
	 * Null until setLocation is called; rows bound before that cannot compute pt2.
	 */
	private BDLocation location;
	/**
	 * Only the most recently started report task is referenced; a new click cancels it before
	 * starting another.
	 */
	private SearchSignAsy searchSignAsy;
	
	public HomeAdapter(Context context, final List<LuoPanInfo> values) {
		super(context, values);
		list = values;
		mContext = context;
		// Uses xft_default for empty URIs, while loading and on failure, and caches images in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xft_default)
				.showImageOnLoading(R.drawable.xft_default) 
				.showImageOnFail(R.drawable.xft_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// The image height is one seventh of the screen height and the width is 1.5 times that,
		// e.g. 1920 px gives 274 x 411.
		mHeight = ScreenUtils.getScreenPix(context).heightPixels / 7;
		mWidth = (int) (mHeight * 1.5);
	}

	DisplayImageOptions options;

	@Override
	public LuoPanInfo getItem(int position) {
		// An empty list yields null instead of an exception; otherwise list.get applies its own
		// bounds check.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Child lookups and layout params are set only when a view is first inflated, so recycled
		// views keep the constructor's sizes.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xft_home_item, null);
			holder.riv_home = (ImageView) convertView
					.findViewById(R.id.riv_home);
			holder.riv_home.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
			holder.ll_home_price = (LinearLayout) convertView
					.findViewById(R.id.ll_home_price);
			// The price bar gets the same width as the image and is aligned to the bottom of the
			// parent.
			RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
					mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lytp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			holder.ll_home_price.setLayoutParams(lytp);
			holder.tv_home_title = (TextView) convertView
					.findViewById(R.id.tv_home_title);
			holder.tv_home_money = (TextView) convertView
					.findViewById(R.id.tv_home_money);
			holder.tv_home_price = (TextView) convertView
					.findViewById(R.id.tv_home_price);
			holder.ll_home_baobei = (LinearLayout) convertView
					.findViewById(R.id.ll_home_baobei);
			holder.tv_home_agent_intentnumber = (TextView) convertView
					.findViewById(R.id.tv_home_agent_intentnumber);
			holder.tv_home_intentcustomer_number = (TextView) convertView
					.findViewById(R.id.tv_home_intentcustomer_number);
			holder.tv_home_unit = (TextView) convertView
					.findViewById(R.id.tv_home_unit);
			holder.houseitem_shou = (LinearLayout) convertView
					.findViewById(R.id.houseitem_shou);
			holder.home_item_shangquan = (TextView) convertView
					.findViewById(R.id.home_item_shangquan);
			holder.home_item_distance = (TextView) convertView
					.findViewById(R.id.home_item_distance);
			holder.houseitem_hxname1 = (TextView) convertView
					.findViewById(R.id.houseitem_hxname1);
			holder.houseitem_hxname2 = (TextView) convertView
					.findViewById(R.id.houseitem_hxname2);
			holder.houseitem_hxzsh1 = (TextView) convertView
					.findViewById(R.id.houseitem_hxzsh1);
			holder.houseitem_hxzsh2 = (TextView) convertView
					.findViewById(R.id.houseitem_hxzsh2);
			holder.tv_home_cjcount = (TextView) convertView
					.findViewById(R.id.tv_home_cjcount);
			holder.tv_tag_homelist_item = (TextView) convertView
					.findViewById(R.id.tv_tag_homelist_item);

			// Stores the holder so later calls with this convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Returns the view without binding when the position is greater than the list size.
		if (list.size() < position) {
			return convertView;
		}
		info = list.get(position);
		// A null entry leaves whatever a recycled view showed before.
		if (info == null) {
			return convertView;
		}
		// Each of the four layout fields is hidden when empty, so a recycled row does not show
		// another row's value; counts get the "套" suffix.
		if (StringUtils.isNullOrEmpty(info.hxzsh1)) {
			holder.houseitem_hxzsh1.setVisibility(View.GONE);
		} else {
			holder.houseitem_hxzsh1.setVisibility(View.VISIBLE);
			holder.houseitem_hxzsh1.setText(info.hxzsh1 + "套");
		}
		if (StringUtils.isNullOrEmpty(info.hxzsh2)) {
			holder.houseitem_hxzsh2.setVisibility(View.GONE);
		} else {
			holder.houseitem_hxzsh2.setVisibility(View.VISIBLE);
			holder.houseitem_hxzsh2.setText(info.hxzsh2 + "套");
		}
		if (StringUtils.isNullOrEmpty(info.hxname1)) {
			holder.houseitem_hxname1.setVisibility(View.GONE);
		} else {
			holder.houseitem_hxname1.setVisibility(View.VISIBLE);
			holder.houseitem_hxname1.setText(info.hxname1);
		}
		if (StringUtils.isNullOrEmpty(info.hxname2)) {
			holder.houseitem_hxname2.setVisibility(View.GONE);
		} else {
			holder.houseitem_hxname2.setVisibility(View.VISIBLE);
			holder.houseitem_hxname2.setText(info.hxname2);
		}

		// The whole layout block is hidden only when all four fields are empty.
		if (StringUtils.isNullOrEmpty(info.hxzsh1)
				&& StringUtils.isNullOrEmpty(info.hxzsh2)
				&& StringUtils.isNullOrEmpty(info.hxname1)
				&& StringUtils.isNullOrEmpty(info.hxname2)) {
			holder.houseitem_shou.setVisibility(View.GONE);
		} else {
			holder.houseitem_shou.setVisibility(View.VISIBLE);
		}
		// cjcount is shown without an emptiness check.
		holder.tv_home_cjcount.setText(info.cjcount + "套");
		
		// The area label is hidden when empty and shown again for rows that have an area.
		if (StringUtils.isNullOrEmpty(info.Area)) {
			holder.home_item_shangquan.setVisibility(View.GONE);
		} else {
			holder.home_item_shangquan.setVisibility(View.VISIBLE);
			holder.home_item_shangquan.setText(info.Area);
		}
		// Missing either coordinate shows the failure text instead of a distance.
		if (StringUtils.isNullOrEmpty(info.baidu_coord_y)
				|| StringUtils.isNullOrEmpty(info.baidu_coord_x)) {
			holder.home_item_distance.setText("定位失败");
		} else {
			String baidu_coord_y = StringUtils.isNullOrEmpty(info.baidu_coord_y) ? "0.0"
					: info.baidu_coord_y;
			String baidu_coord_x = StringUtils.isNullOrEmpty(info.baidu_coord_x) ? "0.0"
					: info.baidu_coord_x;
			try {
				// Without a location, pt2 keeps the value from an earlier row, or stays null if
				// none was ever set.
				if (location != null) {
					pt2 = new LatLng(location.getLatitude(),
							location.getLongitude());
				}

				// baidu_coord_y is used as latitude and baidu_coord_x as longitude; a parse error
				// goes to the catch below.
				pt1 = new LatLng(Double.parseDouble(baidu_coord_y),
						Double.parseDouble(baidu_coord_x));
				double distance = DistanceUtil.getDistance(pt2, pt1);
				// A negative result counts as failure; otherwise metres are turned into km, e.g.
				// 2345 gives "2.3km".
				if (distance < 0.0) {
					holder.home_item_distance.setText("定位失败");
				} else {
					distance = distance / 1000;
					holder.home_item_distance.setText(fnum.format(distance)
							+ "km");
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.home_item_distance.setText("定位失败");
			}
		}
		// Only URLs starting with "http" (which includes "https") are loaded. Any other value
		// passes an empty URI with the same options, which name xft_default for empty URIs.
		if (!StringUtils.isNullOrEmpty(info.OriginalUrl)
				&& info.OriginalUrl.startsWith("http")) {
			int widthPixels = dm.widthPixels;
			LoaderImageExpandUtil.displayImage_xft(info.OriginalUrl,
					holder.riv_home, options);
		} else {
			LoaderImageExpandUtil.displayImage_xft("",
					holder.riv_home, options);
		}

		// The listener parses this tag back with toString, so it must stay the Integer row
		// position.
		holder.ll_home_baobei.setTag(position);
		holder.ll_home_baobei.setOnClickListener(BaoBeiClickListener);
		// An empty or non-numeric ShowIcon hides the tag view.
		if (!StringUtils.isNullOrEmpty(info.ShowIcon) && info.ShowIcon.matches("[+-]?\\d{1,9}")) {
			// The pattern allows at most nine digits and a sign, so parseInt cannot overflow.
			// Codes 1 to 4 pick a colour and label, e.g. "3" shows "新"; 0 and any other number
			// hide the tag.
			switch (Integer.parseInt(info.ShowIcon)) {
			case 0:
				holder.tv_tag_homelist_item.setVisibility(View.GONE);
				break;
			case 1:
				holder.tv_tag_homelist_item.setVisibility(View.VISIBLE);
				holder.tv_tag_homelist_item.setBackgroundColor(0xff228ce2);
				holder.tv_tag_homelist_item.setText("置顶");
				break;
			case 2:
				holder.tv_tag_homelist_item.setVisibility(View.VISIBLE);
				holder.tv_tag_homelist_item.setBackgroundColor(0xffc386d8);
				holder.tv_tag_homelist_item.setText("关注");
				break;
			case 3:
				holder.tv_tag_homelist_item.setVisibility(View.VISIBLE);
				holder.tv_tag_homelist_item.setBackgroundColor(0xfff5a623);
				holder.tv_tag_homelist_item.setText("新");
				break;
			case 4:
				holder.tv_tag_homelist_item.setVisibility(View.VISIBLE);
				holder.tv_tag_homelist_item.setBackgroundColor(0xff7eaf49);
				holder.tv_tag_homelist_item.setText("热销");
				break;
			default:
				holder.tv_tag_homelist_item.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.tv_tag_homelist_item.setVisibility(View.GONE);
		}

		// With Dist "A" and ProjName "B" the title becomes "[A]B". An empty ProjName leaves the
		// title unchanged.
		if (!StringUtils.isNullOrEmpty(info.ProjName)) {
			if(!StringUtils.isNullOrEmpty(info.Dist)){
				String dist  = info.Dist;
				holder.tv_home_title.setText("["+dist+"]" + info.ProjName);
			}else{
				holder.tv_home_title.setText(info.ProjName);
			}
		}
		// EmployMoney is trimmed in place on the shared entry. With a "/", only the part before
		// the first slash is shown, e.g. "3000元/套" shows money "3000" and unit "元/套". Without a
		// slash, the unit text is left unchanged.
		if (!StringUtils.isNullOrEmpty(info.EmployMoney)) {
			info.EmployMoney = info.EmployMoney.trim();
			if (info.EmployMoney.toString().contains("/")) {
				String[] EmployMoneySplit = info.EmployMoney.toString().split(
						"/");
				if (EmployMoneySplit[0].contains("元")) {
					holder.tv_home_money.setText(EmployMoneySplit[0].replace(
							"元", ""));
					holder.tv_home_unit.setText("元/套");
				} else {
					holder.tv_home_unit.setText("/套");
					holder.tv_home_money.setText(EmployMoneySplit[0]);
				}
			} else {
				holder.tv_home_money.setText(info.EmployMoney);
			}
		} else {
			holder.tv_home_money.setText("");
		}
		if (!StringUtils.isNullOrEmpty(info.Price)) {
			holder.tv_home_price.setText(info.Price);
		} else {
			holder.tv_home_price.setText("");
		}

		// Missing counts show "0" rather than staying empty.
		if (!StringUtils.isNullOrEmpty(info.JoinAgent)) {
			holder.tv_home_agent_intentnumber.setText(info.JoinAgent);
		} else {
			holder.tv_home_agent_intentnumber.setText("0");
		}

		if (!StringUtils.isNullOrEmpty(info.IntentCumstomer)) {
			holder.tv_home_intentcustomer_number.setText(info.IntentCumstomer);
		} else {
			holder.tv_home_intentcustomer_number.setText("0");
		}
		return convertView;
	}

	/**
	 * One instance serves every row. It logs an analytics event, reads the position from the
	 * clicked view's tag, and starts a fresh task for it.
	 */
	private View.OnClickListener BaoBeiClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX
							+ "-A-搜索楼盘-A-楼盘列表页", "点击", "报备客户");
			Integer mPosition = Integer.parseInt(v.getTag().toString());
			if (searchSignAsy != null) {
				// Cancels the earlier task so at most one referenced task is pending.
				searchSignAsy.cancel(true);
				searchSignAsy = null;
			}
			searchSignAsy = new SearchSignAsy();
			searchSignAsy.execute(new Integer[] { mPosition });
		}
	};

	/**
	 * Caches a row's child views; only getItemView fills and reads these fields.
	 */
	public class ViewHolder {
		/**
		 * 楼盘图片
		 */
		private ImageView riv_home;
		/**
		 * 楼盘名称
		 */
		private TextView tv_home_title;
		/**
		 * 经纪人佣金
		 */
		private TextView tv_home_money;
		private TextView tv_home_price;
		/**
		 * 报备按钮
		 */
		private LinearLayout ll_home_baobei;
		/**
		 * 加盟经纪人数量
		 */
		private TextView tv_home_agent_intentnumber;
		/**
		 * 意向客户数量
		 */
		private TextView tv_home_intentcustomer_number;
		/**
		 * 单位
		 */
		private TextView tv_home_unit;
		/**
		 * 价格
		 */
		private LinearLayout ll_home_price;
		private TextView houseitem_hxname1;
		private TextView houseitem_hxname2;
		private TextView houseitem_hxzsh1;
		private TextView houseitem_hxzsh2;
		private TextView home_item_shangquan;
		private TextView home_item_distance;
		private LinearLayout houseitem_shou;
		private TextView tv_tag_homelist_item;
		/**
		 * 成交套数
		 */
		private TextView tv_home_cjcount;

	}
	
	/**
	 * 楼盘报备
	 *
	 */
	private class SearchSignAsy extends AsyncTask<Integer, Void, BaseBean> {
		/**
		 * Taken from params[0] in doInBackground; onPostExecute uses it to pick the tapped row
		 * from list.
		 */
		private int mPosition;
		/**
		 * Set in onCancelled; doInBackground skips the request and onPostExecute skips the network
		 * toast when it is true.
		 */
		private boolean isCancel = false;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mContext must be an Activity for this cast. The dialog is an adapter field, so a
			// task started while another's dialog is showing reuses it.
			if (!((Activity)mContext).isFinishing() && (dialog == null || !dialog.isShowing()))
			{dialog = Utils.showProcessDialog_xft(mContext);}
		}

		@Override
		protected BaseBean doInBackground(Integer... params) {
			BaseBean baseBean = null;
			try {
				if (!isCancel) {
					mPosition = params[0];
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("sellerId", AgentApp.getSelf().getUserInfo().sellerid);
					baseBean = HttpApi.getBeanByPullXml("568.aspx",
							pairs, BaseBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseBean;
		}

		@Override
		protected void onPostExecute(BaseBean result) {

			super.onPostExecute(result);
			if (!((Activity)mContext).isFinishing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result == null && !isCancel) { // 服务器异常
				Utils.toast(mContext, "网络异常请重试！");
			} else if ("100".equals(result.Result)) {
				// Reassigns the shared info field to the tapped row. Each extra is added only when
				// its field is non-empty.
				info = list.get(mPosition);
				Intent intent = new Intent();
				if (!StringUtils.isNullOrEmpty(info.TID)) {
					intent.putExtra("tid", info.TID);
				}
				if (!StringUtils.isNullOrEmpty(info.IsProtectHidNum)) {
					intent.putExtra("IsProtectHidNum", info.IsProtectHidNum);
				}
				if (!StringUtils.isNullOrEmpty(info.ProjName)) {
					intent.putExtra("companyName", info.ProjName);
				}
				intent.setClass(mContext, RecommandActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if ("101".equals(result.Result)) {
				// Its button opens HouseSpecialPriceDetailActivity with type 4, and
				// UtilsLog.isCeshi chooses which agreement URL is passed.
				SignDialog signDialog = new SignDialog(mContext,R.style.xfb_MyDialog);
				signDialog.setCallbackLister(new SignDialog.OnCallbackLister() {
					@Override
					public void onclickButton() {
						Intent intent = new Intent(mContext, HouseSpecialPriceDetailActivity.class);
						intent.putExtra("type", 4);
						intent.putExtra("title", "卖新房合作协议");
						if (UtilsLog.isCeshi) {
							intent.putExtra("url", UtilsLog.SIGN_AGREEMENT_URL_CESHI);
						} else {
							intent.putExtra("url", UtilsLog.SIGN_AGREEMENT_URL);
						}
						mContext.startActivity(intent);
					}
				});
				// Shown only while the activity is alive.
				if (!((Activity)mContext).isFinishing()) {
					signDialog.show();
				}
			} else {
				Utils.toast(mContext, "请求失败请重试！");
			}
		}

	}

	/**
	 * Only rows bound after this call use the new location; it does not notify the list.
	 */
	public void setLocation(BDLocation location) {
		this.location = location;
	}

}
