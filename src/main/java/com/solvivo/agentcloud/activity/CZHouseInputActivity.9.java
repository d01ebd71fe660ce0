package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.HashMap;
import java.util.Map;

public class CZHouseInputActivity extends BaseActivity {

	private Dialog mProcessDialog;
	private String currentPriceUnit;

	public String shipinId;

	/**
	 * Registers the uploaded video with the video service, then publishes the house.
	 * The data string is comma separated; fields 1, 2, 4, 5 and 6 are sent.
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private String data;
		private int position;
		private TextView send, fail;

		public VideoAsycTask(String data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog cancels this task, so onPostExecute is
					// skipped and the publish task never starts.
					cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "addvideoinfo");
			map.put("channelusername", "newhouse");
			map.put("vcode", "YOUR_VCODE");
			map.put("cityname", mApp.getUserInfo().city);
			map.put("categoryid", "158");
			map.put("channelid", "11");
			map.put("name", "房源视频");
			// Precondition: data must hold at least seven comma-separated fields. This split runs
			// outside the try, so a shorter string throws here. Field 6 is sent as both sourcefile
			// and filepathbymp4.
			map.put("sourcefile", data.split(",")[6]);
			map.put("filepath", data.split(",")[4]);
			map.put("slpath", data.split(",")[5]);
			map.put("state", "1");
			map.put("timeLen", data.split(",")[2]);
			map.put("len", data.split(",")[1]);
			map.put("source", "2");
			map.put("description", "");
			map.put("tag", "");
			map.put("filepathbymp4", data.split(",")[6]);
			map.put("userid", mApp.getUserInfo().userid);
			map.put("username", mApp.getUserInfo().username);
			CSVedioResult csVedioResult = null;
			try {
				UtilsLog.i("juhe", "视频同步解析" + map.toString());
				// Any exception is logged and swallowed, leaving the result null, which
				// onPostExecute reports as a sync failure.
				csVedioResult = AgentApi.getBeanByPullXml(map, CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.i("juhe", "视频同步=catch=" + e.toString());
			}
			return csVedioResult;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result code "100" and a vinfoid other than "0". shipinId is stored
				// before the publish task starts.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe", "shipinId===" + shipinId);
					UtilsLog.i("juhe", "result.vInfoId===" + result.vinfoid);
					// The progress dialog is left showing on this path; only the failure branches
					// dismiss it.
					new GetHousePubish().execute((Void[]) null);
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}

		}

	}

	class PriceUnitPopup extends PopupWindow {

		private View contentView;
		private View parentView;
		private PopupWindow.OnDismissListener mDismissListener;

		public PriceUnitPopup(Activity context, String currentUnit, View parentView, PopupWindow.OnDismissListener dismissListener) {
			super();
			this.parentView = parentView;
			this.mDismissListener = dismissListener;
			this.setOnDismissListener(mDismissListener);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);
			setContentView(contentView);
			// The width is taken from the parent once, at construction. If the parent has not been
			// laid out yet, this is 0.
			setWidth(parentView.getWidth());
			setHeight(LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cz_spinner));
			TextView tv_pop_top = (TextView) contentView.findViewById(R.id.tv_pop_top);
			RelativeLayout rl_pop_top = (RelativeLayout) contentView.findViewById(R.id.rl_pop_top);
			RelativeLayout rl_pop_first = (RelativeLayout) contentView.findViewById(R.id.rl_pop_first);
			RelativeLayout rl_pop_second = (RelativeLayout) contentView.findViewById(R.id.rl_pop_second);
			RelativeLayout rl_pop_third = (RelativeLayout) contentView.findViewById(R.id.rl_pop_third);
			tv_pop_top.setText(currentUnit);
			// Only these three exact unit strings highlight a row. Any other value, or null,
			// leaves every row unhighlighted.
			if ("元/平米.天".equals(currentUnit)) {
				rl_pop_first.setBackgroundColor(0xFFDDDDDD);
			} else if ("元/平米.月".equals(currentUnit)) {
				rl_pop_second.setBackgroundColor(0xFFDDDDDD);
			} else if ("元/月".equals(currentUnit)) {
				rl_pop_third.setBackgroundColor(0xFFDDDDDD);
			}

			rl_pop_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The unit is written to the activity field before dismiss(), so the dismiss
					// listener already sees the new value.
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
			rl_pop_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The top row only repeats the current unit. Tapping it closes the popup
					// without changing the selection.
					dismiss();
				}
			});
		}

		/**
		 * Toggles the popup: it opens if hidden and closes if already showing.
		 */
		public void showPopupWindow() {
			if (!isShowing()) {
				// The negative y offset equal to the parent's height moves the popup up so it
				// covers the parent, with its top row in the parent's place.
				showAsDropDown(parentView, 0, -parentView.getHeight());
			} else {
				dismiss();
			}
		}

	}
}
