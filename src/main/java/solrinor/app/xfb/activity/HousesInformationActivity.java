/*
 * Shows the currently chosen property project and a set of entries that each open a detail screen
 * for it, passing the project's newcode and the user id. onCreate sets up the views and listeners,
 * and every onResume reruns initData, which chooses the project. For users where isQudaoDianShang
 * is true, the project list comes from mApp, and the last pick saved through ShareUtils is
 * restored. Other users are fixed to their bound project and cannot open the selector. Tapping the
 * title row opens a PopupWindow holding the ListView; picking a row updates newcode, the label and
 * the saved pick, and dismissing the popup swaps the arrows back.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;

import solrinor.app.xfb.fenbao.ProjnameList;

/**
 * 
 *楼盘信息页面
 * 
 */
public class HousesInformationActivity extends BaseActivity {

	/**
	 * This list sits inside the separately inflated view, not the activity layout, so it is only
	 * seen through the popup.
	 */
	private ListView listview;
	private HousesInformationAdapter adapter;
	private LinearLayout ll_house_dynamic;
	private LinearLayout ll_sale_information;
	private LinearLayout ll_sale_license;
	private LinearLayout ll_price_change;
	private LinearLayout ll_album_management;
	private LinearLayout ll_opening_information;
	private LinearLayout ll_information_submitted;
	private LinearLayout ll_direction_use;
	private PopupWindow mPopView;
	/**
	 * Index of the highlighted row in the adapter; as an int field it starts at 0, so the first
	 * row is highlighted until the user picks another.
	 */
	private int position_item;
	private ImageView housesinformation_iv_down;
	private ImageView housesinformation_iv_up;
	private LinearLayout housesinformation_ll;
	private TextView housesinformation_tv;
	private ArrayList<ProjnameList> data = new ArrayList<ProjnameList>();
	/**
	 * Read once when the activity object is constructed; later changes to the user info do not
	 * reach this field.
	 */
	private String id = mApp.getUserInfo_Xfb().userid;
	private String zhiyedata;
	/**
	 * Shared state set by initData or by a list pick; every detail screen launched from onClick
	 * reads it as the "newcode" extra.
	 */
	private String newcode;
	private String aaa;
	private String mprojname = "";
	private LinearLayout ll_root;
	/**
	 * Inflated on its own in initViews and later handed to showPop as the popup's content.
	 */
	private View xfb_housesdynamicactivity_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_houses_information);
		Analytics.showPageView("新房帮app-2.6.1-楼盘信息");
		setTitle("楼盘信息");
		setRight1("采纳信息");
		initViews();
		// Must run after initViews, because it sets listeners on the fields that initViews fills.
		registeListener();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent = new Intent();
		intent.putExtra("city", mApp.getUserInfo_Xfb().city);
		intent.putExtra("newcode", newcode);// 楼盘id
		intent.putExtra("zygw_id", id);
		intent.setClass(HousesInformationActivity.this, AcceptInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume rather than onCreate means the saved pick is reapplied and the
		// adapter rebuilt whenever the user returns from a detail screen.
		initData();
	}

	private void initData() {
		// Both a project list and a non-empty bound project name are needed; otherwise no adapter
		// is set and the selector is disabled.
		if (mApp.getListprojs() != null && !mApp.getUserInfo_Xfb().bindprojname.toString().equals("")) {
			if (mApp.isQudaoDianShang()) {
				data = mApp.getListprojs();
				String share_projname = new ShareUtils(this)
						.getStringForShare("proj_info", mApp.getUserInfo_Xfb().userid + "projname");
				String share_newcode = new ShareUtils(this)
						.getStringForShare("proj_info", mApp.getUserInfo_Xfb().userid + "newcode");
				// A saved newcode takes priority over the bound one, for example after the user
				// picked another project on an earlier visit and it was stored under userid +
				// "newcode".
				if (!StringUtils.isNullOrEmpty(share_newcode)) {
					newcode = share_newcode;
					housesinformation_tv.setText(share_projname);
				} else {
					newcode = mApp.getUserInfo_Xfb().bindnewcode;
					housesinformation_tv.setText(mApp.getUserInfo_Xfb().bindprojname);
				}
				UtilsLog.log("msg", "newcode===" + newcode);
			} else {
				// On this path data keeps the empty list from its field initializer, so the
				// adapter below gets zero rows; the arrow is hidden and the row made unclickable
				// so the selector cannot open.
				zhiyedata = mApp.getUserInfo_Xfb().bindprojname;
				newcode = mApp.getUserInfo_Xfb().bindnewcode;
				housesinformation_tv.setText(zhiyedata);
				housesinformation_iv_down.setVisibility(View.GONE);
				housesinformation_ll.setClickable(false);
			}

			// A new adapter is built over the current data on each resume.
			adapter = new HousesInformationAdapter(mContext, data);
			listview.setAdapter(adapter);
		} else {
			UtilsLog.log("initdata", "return");
			housesinformation_iv_down.setVisibility(View.GONE);
			housesinformation_ll.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.housesinformation_ll:
			UtilsLog.i("info", "111111111");
			housesinformation_iv_down.setVisibility(View.GONE);
			housesinformation_iv_up.setVisibility(View.VISIBLE);

			// The popup is built on the first tap and reused afterwards; its content is the view
			// that holds the ListView.
			showPop(xfb_housesdynamicactivity_listview, housesinformation_tv);

			break;
		case R.id.housesinformation_iv_up:
			// Dismissing fires the OnDismissListener from showPop, which hides the up arrow and
			// shows the down arrow again.
			mPopView.dismiss();
			break;
		case R.id.ll_house_dynamic:
			intent.putExtra("city", mApp.getUserInfo_Xfb().city);
			intent.putExtra("newcode", newcode);// 楼盘id
			intent.putExtra("zygw_id", id);
			intent.setClass(HousesInformationActivity.this, HousesDynamicActivity.class);
			startActivity(intent);
			break;
		// This case and the five that follow differ only in the target screen; each passes the
		// current newcode and the user id.
		case R.id.ll_sale_information:

			intent.putExtra("newcode", newcode);
			intent.putExtra("zygw_id", id);
			UtilsLog.log("aaa", "newcode" + newcode);
			UtilsLog.log("aaa", "project" + aaa);
			intent.setClass(HousesInformationActivity.this, SaleInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_sale_license:
			intent.putExtra("newcode", newcode);
			intent.putExtra("zygw_id", id);
			UtilsLog.log("aaa", "newcode" + newcode);
			UtilsLog.log("aaa", "project" + aaa);
			intent.setClass(HousesInformationActivity.this, SellingLicenseActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_price_change:
			intent.putExtra("newcode", newcode);
			intent.putExtra("zygw_id", id);
			UtilsLog.log("aaa", "newcode" + newcode);
			UtilsLog.log("aaa", "project" + aaa);
			intent.setClass(HousesInformationActivity.this, PriceChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_album_management:
			intent.putExtra("newcode", newcode);
			intent.putExtra("zygw_id", id);
			UtilsLog.log("aaa", "newcode" + newcode);
			UtilsLog.log("aaa", "project" + aaa);
			intent.setClass(HousesInformationActivity.this, AlbumManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_opening_information:
			intent.putExtra("newcode", newcode);
			intent.putExtra("zygw_id", id);
			UtilsLog.log("aaa", "newcode" + newcode);
			UtilsLog.log("aaa", "project" + aaa);
			intent.setClass(HousesInformationActivity.this, OpenInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_information_submitted:
			intent.putExtra("newcode", newcode);
			intent.putExtra("zygw_id", id);
			UtilsLog.log("aaa", "newcode" + newcode);
			UtilsLog.log("aaa", "project" + aaa);
			intent.setClass(HousesInformationActivity.this, CommitHouseInfoActivity.class);
			startActivity(intent);
			break;

		// Opens the shared rules screen; the "from" extra tells it which instructions to show.
		case R.id.ll_direction_use:
			Intent i = new Intent();
			i.putExtra("from", "楼盘信息使用说明");
			i.setClass(HousesInformationActivity.this, ScoreRulesActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Cached as the row view's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		LinearLayout ll_back;
		TextView tv_name;
	}

	class HousesInformationAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Reassigned on every getView call and used only within that call.
		 */
		private ViewHolder holder;
		private ArrayList<ProjnameList> data;

		public HousesInformationAdapter(Context context, ArrayList<ProjnameList> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {

			// A null convertView means there is no recycled row to reuse, so a new one is inflated
			// and tagged; otherwise the cached holder is fetched.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.xfb_house_information_activity_list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ll_back = (LinearLayout) convertView.findViewById(R.id.ll_back);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(data.get(position).projname.toString());

			// Only the row matching position_item gets the blue text and grey background; every
			// other row is reset to black on white, which clears stale colours left on recycled
			// views.
			if (position == position_item) {
				holder.tv_name.setTextColor(Color.parseColor("#228ce2"));
				holder.ll_back.setBackgroundColor(Color.parseColor("#EFEFF4"));
			} else {
				holder.tv_name.setTextColor(Color.BLACK);
				holder.ll_back.setBackgroundColor(Color.WHITE);
			}
			return convertView;
		}

	}

	/**
	 * 注册监听器
	 */
	private void registeListener() {
		ll_house_dynamic.setOnClickListener(this);
		ll_sale_information.setOnClickListener(this);
		ll_sale_license.setOnClickListener(this);
		ll_price_change.setOnClickListener(this);
		ll_album_management.setOnClickListener(this);
		ll_opening_information.setOnClickListener(this);
		ll_information_submitted.setOnClickListener(this);
		ll_direction_use.setOnClickListener(this);
		housesinformation_ll.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored first, so the highlight follows the pick whenever rows are
				// next drawn.
				position_item = position;
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}

				// Reads the activity's data field, the same list that initData handed to the
				// adapter, so list positions map directly to projects.
				ProjnameList projnameInfo = (ProjnameList) data.get(position);
				newcode = projnameInfo.newcode;
				mprojname = projnameInfo.projname;
				housesinformation_tv.setText(mprojname);
				housesinformation_tv.setTextColor(Color.parseColor("#228ce2"));

				// 记住所选楼盘，下次进入时恢复
				new ShareUtils(mContext).setStringForShare("proj_info", mApp.getUserInfo_Xfb().userid + "newcode",
						newcode);
				// The name is stored next to the newcode so initData can restore the label without
				// looking the project up again.
				new ShareUtils(mContext).setStringForShare("proj_info", mApp.getUserInfo_Xfb().userid + "projname",
						mprojname);
			}
		});
	}

	private void initViews() {
		// ll_root is kept so showPop can measure its height when sizing the popup.
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		xfb_housesdynamicactivity_listview = LayoutInflater.from(this).inflate(
				R.layout.xfb_houses_information_listview, null);
		listview = (ListView) xfb_housesdynamicactivity_listview.findViewById(R.id.lv);
		housesinformation_ll = (LinearLayout) findViewById(R.id.housesinformation_ll);
		housesinformation_tv = (TextView) findViewById(R.id.housesinformation_tv);
		housesinformation_iv_down = (ImageView) findViewById(R.id.housesinformation_iv_down);
		housesinformation_iv_up = (ImageView) findViewById(R.id.housesinformation_iv_up);
		ll_house_dynamic = (LinearLayout) findViewById(R.id.ll_house_dynamic);
		ll_sale_information = (LinearLayout) findViewById(R.id.ll_sale_information);
		ll_sale_license = (LinearLayout) findViewById(R.id.ll_sale_license);
		ll_price_change = (LinearLayout) findViewById(R.id.ll_price_change);
		ll_album_management = (LinearLayout) findViewById(R.id.ll_album_management);
		ll_opening_information = (LinearLayout) findViewById(R.id.ll_opening_information);
		ll_information_submitted = (LinearLayout) findViewById(R.id.ll_information_submitted);
		ll_direction_use = (LinearLayout) findViewById(R.id.ll_direction_use);
	}

	/**
	 * Builds the popup once and then reuses it; showing it only re-anchors it under the title row.
	 */
	private void showPop(View view, View vv) {
		if (mPopView == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.xfb_houses_information_listview, null);
			mPopView = new PopupWindow(this);
			mPopView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopView.setFocusable(true);
			// A fully transparent background, so only the list content is visible.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			mPopView.setBackgroundDrawable(dw);
			// 高度为根布局减去44dp的标题栏
			float density = getResources().getDisplayMetrics().density;
			int headerHeight = (int) (44 * density);
			// Height is the root's height minus a 44dp header in pixels; for example, at density
			// 2.0 the header is 88 px, so a 1000 px root gives a 912 px popup.
			mPopView.setHeight(ll_root.getHeight() - headerHeight);
			mPopView.setContentView(view);
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					UtilsLog.log("onDismiss", "onDismiss");
					housesinformation_iv_up.setVisibility(View.GONE);
					housesinformation_iv_down.setVisibility(View.VISIBLE);
				}
			});
		}
		// Anchored below the title row, so the list drops down from the project name.
		mPopView.showAsDropDown(housesinformation_ll);

	}

}
