package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.HashMap;
import java.util.Map;

public class CZHouseInputNewActivity extends BaseActivity {
	private RelativeLayout rl_house_lable;
	private RelativeLayout rl_facilities;

	public String shipinId;
	private String currentPriceUnit;
	private EditText et_house_price;
	private EditText et_house_area;
	private int type = 1; // 1 住宅 2 别墅 3 写字楼 4 商铺
	private Dialog mProcessDialog = null;

	/**
	 * 点击事件
	 * */
	@Override
	protected void handleHeaderEventRight1(View rightView) {

		super.handleHeaderEventRight1(rightView);
		// Any type other than 1, 2 or 3 is tracked as a shop entry before publishing.
		if (type == 1) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出租房源页",
					"点击", "录入商铺-立即发布");
		}
		publish();
	}

	/** 方法摘要： 房源标签是否可见 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		// For a type outside 1 to 4, visi keeps its default of true and the tag row stays visible.
		switch (type) {
		case 1:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leasehousetags);
			break;
		case 2:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leasevillatags);
			break;
		case 3:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leaseofficetags);
			break;
		case 4:
			visi = !StringUtils
					.isNullOrEmpty(AgentApp.houseTags.leaseshoptags);
			break;
		}

		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	private void checkDevider_label() {
		if (rl_facilities.getVisibility() == View.GONE
				&& rl_house_lable.getVisibility() == View.VISIBLE) {
		}
	}

	/** 隐藏键盘 */
	public void hideSearchEditTextInputSoftKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only one field's window token is used; the area field is tried only when the price field
		// is null.
		if (et_house_price != null) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (et_house_area != null) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		}
	}

	/**
	 * 同步视频信息，成功后发布房源
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult>{

		private TextView send;
		private TextView fail;
		private String data;
		private int position;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left from an earlier submission is reused rather than shown again.
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog, by the user or by the failure branches
					// below, cancels this task, so a dismissed dialog also stops the pending sync.
					VideoAsycTask.this.cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult result = null;
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("messagename", "addvideoinfo");
			paramsMap.put("channelusername", "newhouse");
			paramsMap.put("vcode", "YOUR_VCODE");
			paramsMap.put("cityname", mApp.getUserInfo().city);
			paramsMap.put("categoryid", "158");
			paramsMap.put("channelid", "11");
			paramsMap.put("name", "房源视频");
			// The data string must hold at least seven comma-separated fields; index 6 is sent as
			// both sourcefile and filepathbymp4, 4 as filepath, 5 as slpath, 2 as timeLen and 1 as
			// len. The split runs outside the try block, so a shorter string throws instead of
			// returning null.
			paramsMap.put("sourcefile", data.split(",")[6]);
			paramsMap.put("filepath", data.split(",")[4]);
			paramsMap.put("slpath", data.split(",")[5]);
			paramsMap.put("state", "1");

			paramsMap.put("timeLen", data.split(",")[2]);
			paramsMap.put("len", data.split(",")[1]);
			paramsMap.put("source", "2");
			paramsMap.put("description", "");
			paramsMap.put("tag", "");
			paramsMap.put("filepathbymp4", data.split(",")[6]);
			paramsMap.put("userid", mApp.getUserInfo().userid);
			paramsMap.put("username", mApp.getUserInfo().username);

			// Network or parse errors are only logged; result stays null and onPostExecute treats
			// that as a failed sync.
			try {
				UtilsLog.i("juhe", "视频同步解析" + paramsMap.toString());
				result = AgentApi.getBeanByPullXml(paramsMap, CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.i("juhe", "视频同步=catch="+e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Sync counts as successful only when result is "100" and vinfoid is not "0"; any
				// other reply, like a null result, dismisses the dialog and shows the failure
				// toast.
				if (!"100".equals(result.result) || "0".equals(result.vinfoid)) {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				} else {
					// The video id is stored on the activity before the publish task starts, so
					// the publish step can read it.
					shipinId = result.vinfoid;
					UtilsLog.i("juhe", "shipinId===" + shipinId);
					UtilsLog.i("juhe", "result.vInfoId===" + result.vinfoid);
					new GetHousePubish().execute((Void[]) null);
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}
	}
	/**
	 * 价格单位弹出框
	 * */
	class PriceUnitPopup extends PopupWindow {

		// 视图相关
		private View parentView;
		private OnDismissListener mDismissListener;
		private View contentView;

		public PriceUnitPopup(Activity context, String currentUnit,
				View parentView, OnDismissListener listener) {

			this.parentView = parentView;
			mDismissListener = listener;

			setOnDismissListener(mDismissListener);

			// 找到布局的视图
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);
			setContentView(contentView);

			// 弹出窗口样式相关设置
			this.setWidth(parentView.getWidth());
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// Setting a background lets touches outside the window close it.
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_cz_spinner));// 设置了背景，点边缘能返回
			// 控件相关
			TextView tv_pop_top = (TextView) contentView
					.findViewById(R.id.tv_pop_top);
			RelativeLayout rl_pop_top = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_top);
			RelativeLayout rl_pop_first = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_first);
			RelativeLayout rl_pop_second = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_second);
			RelativeLayout rl_pop_third = (RelativeLayout) contentView
					.findViewById(R.id.rl_pop_third);

			// 数据，视图，点击状态
			tv_pop_top.setText(currentUnit);
			// The row whose unit matches the current unit is highlighted; an unrecognised unit
			// leaves every row unhighlighted.
			if ("元/平米.天".equals(currentUnit)) {
				rl_pop_first.setBackgroundColor(0xffDDDDDD);
			} else if ("元/平米.月".equals(currentUnit)) {
				rl_pop_second.setBackgroundColor(0xffDDDDDD);
			} else if ("元/月".equals(currentUnit)) {
				rl_pop_third.setBackgroundColor(0xffDDDDDD);
			}

			// 点击事件
			rl_pop_first.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each choice writes the activity's currentPriceUnit before dismissing, so the
					// dismiss listener passed in sees the new unit.
					currentPriceUnit = "元/平米.天";
					dismiss();
				}
			});
			rl_pop_second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentPriceUnit = "元/平米.月";
					dismiss();
				}
			});
			rl_pop_third.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentPriceUnit = "元/月";
					dismiss();
				}
			});

			// Tapping the top row closes the popup without changing the unit.
			rl_pop_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		public void showPopupWindow() {
			// Calling this while the popup is showing closes it, so one control both opens and
			// closes it.
			if (!isShowing()) {
				// 以下拉的方式显示，并且可以设置显示的位置
				showAsDropDown(parentView, 0, -parentView.getHeight());

			} else {
				dismiss();
			}
		}
	}
}
