package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CZUpdatesActivity extends BaseActivity {
	private String purpose = "0";
	private int room = 1, hall = 1, toilet = 1, kitchen = 1, zhifu = 0;
	private String leasestyle, isincludfee, district, comarea, address,
			projname;
	public String shipinId;
	private String shipinSuoLueTu;
	private String shipinUrl;
	// index of the image currently being uploaded in allImages
	private int a;
	private ArrayList<String> imagesUrls;
	private ArrayList<String> allImages;
	private ArrayList<String> hxImagesPaths;
	private ArrayList<String> snImagesPaths;
	private ArrayList<String> btImagesPaths;
	private int size;
	private int message;
	private String shipinPath, currentPriceUnit;
	private Dialog mProcessDialog;

	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		private TextView fail;
		private TextView send;
		private int position;
		private String data;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This reuses the activity-wide dialog that UploadTask may already have shown, so the
			// chain image upload → video sync → update shows one dialog.
			if (mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");
			}
			// The dismiss listener is replaced for each task, so dismissing the shared dialog
			// cancels whichever task attached last.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							VideoAsycTask.this.cancel(true);
						}
					});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult result = null;
			Map<String, String> paramss = new HashMap<String, String>();
			paramss.put("messagename", "addvideoinfo");
			paramss.put("channelusername", "newhouse");
			paramss.put("vcode", "YOUR_VCODE");
			paramss.put("cityname", mApp.getUserInfo().city);
			paramss.put("categoryid", "158");
			paramss.put("channelid", "11");
			paramss.put("name", "房源视频");
			// data is the comma-separated reply from the video upload. It must hold at least seven
			// fields. Index 6 is sent as both sourcefile and filepathbymp4, 4 as filepath, 5 as
			// slpath, 2 as timeLen and 1 as len.
			paramss.put("sourcefile", data.split(",")[6]);
			paramss.put("filepath", data.split(",")[4]);
			paramss.put("slpath", data.split(",")[5]);
			paramss.put("state", "1");
			paramss.put("timeLen", data.split(",")[2]);
			paramss.put("len", data.split(",")[1]);
			paramss.put("source", "2");
			paramss.put("description", "");
			paramss.put("tag", "");
			paramss.put("filepathbymp4", data.split(",")[6]);
			paramss.put("userid", mApp.getUserInfo().userid);
			paramss.put("username", mApp.getUserInfo().username);
			try {
				UtilsLog.i("juhe", "视频同步解析" + paramss.toString());
				result = AgentApi.getBeanByPullXml(paramss,
						CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.i("juhe", "视频同步=catch=" + e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// The sync counts as successful only when result is "100" and vinfoid is not "0".
				// The house update then runs with the new shipinId. Every other outcome ends the
				// flow here and closes the dialog.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe", "shipinId===" + shipinId);
					UtilsLog.i("juhe", "result.vInfoId===" + result.vinfoid);
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG)
							.show();
					mProcessDialog.dismiss();
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG)
						.show();
				mProcessDialog.dismiss();
			}
		}
	}

	HouseInfo houseInfo;
	String houseid;

	static int flag;

	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		/**
		 * This field shadows the activity's mProcessDialog. The loading dialog here is separate
		 * from the one shared by the upload chain.
		 */
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							DetailsTask.this.cancel(true);
						}
					});
			// Cancelling this dialog, for example with Back, closes the whole screen, because
			// there is no house to edit without these details.
			mProcessDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							DetailsTask.this.mProcessDialog.dismiss();
							finish();
						}
					});
		}

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			HouseInfo info = null;
			try {
				Map<String, String> paramss = new HashMap<String, String>();
				// Flags 3 and 4 use the wireless message with flag 1 and 2. For example, flag 4
				// sends "2". Flags 1 and 2 are sent unchanged. Any other flag sends no
				// messagename.
				if (flag == 3 || flag == 4) {
					paramss.put("messagename", "gethouseinfo_wireless");
					paramss.put("flag", (flag - 2) + "");
				} else if (flag == 1 || flag == 2) {
					paramss.put("messagename", "gethouseinfo");
					paramss.put("flag", flag + "");
				}
				paramss.put("agentid", mApp.getUserInfo().agentid);
				paramss.put("houseid", houseid);
				paramss.put("city", mApp.getUserInfo().city);
				paramss.put("htype", "cz");
				// For purpose "2" only isshop=Y is sent, in place of the purpose field.
				if ("2".equals(purpose)) {
					paramss.put("isshop", "Y");
				} else {
					paramss.put("purpose", purpose);
				}
				paramss.put("verifycode", mApp.getUserInfo().verifycode);
				info = AgentApi
						.getBeanByPullXml(paramss, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancel check, so it never stays open after a
			// cancelled or finishing load.
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				houseInfo = result;
				shipinId = houseInfo.videoid;
				district = houseInfo.district;
				comarea = houseInfo.comarea;
				address = houseInfo.address;
				projname = houseInfo.projname;
				leasestyle = houseInfo.leasestyle;
				isincludfee = houseInfo.isincludefee;

				// Empty fields keep the defaults of 1. A non-empty value must be numeric, or
				// Integer.valueOf throws.
				if (!StringUtils.isNullOrEmpty(houseInfo.room))
					room = Integer.valueOf(houseInfo.room);
				if (!StringUtils.isNullOrEmpty(houseInfo.hall))
					hall = Integer.valueOf(houseInfo.hall);
				if (!StringUtils.isNullOrEmpty(houseInfo.toilet))
					toilet = Integer.valueOf(houseInfo.toilet);
				if (!StringUtils.isNullOrEmpty(houseInfo.kitchen))
					kitchen = Integer.valueOf(houseInfo.kitchen);

				// zhifu is an index into the payment options in this fixed order, 0 to 9. Any
				// unlisted text maps to 10. An empty paydetail leaves zhifu unchanged, which
				// defaults to 0.
				if (!StringUtils.isNullOrEmpty(houseInfo.paydetail)) {
					if (houseInfo.paydetail.equals("押一付三")) {
						zhifu = 0;
					} else if (houseInfo.paydetail.equals("押一付二")) {
						zhifu = 1;
					} else if (houseInfo.paydetail.equals("押一付一")) {
						zhifu = 2;
					} else if (houseInfo.paydetail.equals("押二付一")) {
						zhifu = 3;
					} else if (houseInfo.paydetail.equals("押二付二")) {
						zhifu = 4;
					} else if (houseInfo.paydetail.equals("押二付三")) {
						zhifu = 5;
					} else if (houseInfo.paydetail.equals("押三付一")) {
						zhifu = 6;
					} else if (houseInfo.paydetail.equals("押三付三")) {
						zhifu = 7;
					} else if (houseInfo.paydetail.equals("半年付")) {
						zhifu = 8;
					} else if (houseInfo.paydetail.equals("年付")) {
						zhifu = 9;
					} else {
						zhifu = 10;
					}
				}
				// Any purpose other than "0", "1" or "3", including "2", is shown as a shop.
				if ("0".equals(purpose)) {
					setCZHouse();
				} else if ("1".equals(purpose)) {
					setCZVilla();
				} else if ("3".equals(purpose)) {
					setCZOffice();
				} else {
					setCZShop();
				}
			} else {
				Utils.toast(mContext, "网络请求失败");
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel makes doInBackground and onPostExecute skip their work after a cancel.
			cancel(true);
			isCancel = true;
		}
	}

	private class UploadTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		String filePath;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					filePath = params[0];
					result = AgentApi.uploadImage(filePath, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							UploadTask.this.cancel(true);
						}
					});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isCancel || isFinishing()) {
				return;
			}
			UtilsLog.i("info", "result====" + result);
			if (result != null && !result.equals("")) {
				// Only a reply starting with "http" is kept as an uploaded image URL. Any other
				// non-empty reply removes the file from the list that message selects (100, 101 or
				// 103), and the chain still moves on.
				if (result.startsWith("http")) {
					imagesUrls.add(result);
				} else {
					if (message == 100) {
						snImagesPaths.remove(filePath);
					} else if (message == 101) {
						hxImagesPaths.remove(filePath);
					} else if (message == 103) {
						btImagesPaths.remove(filePath);
					}
				}
				UtilsLog.i("info", "imagesUrls==" + imagesUrls.size());
				// Images upload one at a time. Each finished upload starts the next one by index
				// a. When a reaches allImages.size(), the video is uploaded if there is one, and
				// otherwise the update is sent. Starting the chain therefore needs a non-empty
				// allImages with a pointing at the first file.
				a++;
				if (allImages.size() != a) {
					new UploadTask().execute(allImages.get(a));
				} else {
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Map<String, String> postFilePath = AgentHttpClient
								.getHeadrs();
						new SPFilePostUpload(new FileBackDataI() {

							@Override
							public void onPostBack(String data,
									boolean isSuccess, Object object) {
								if (isSuccess) {
									UtilsLog.i("info", "上传视频的返回值data====" + data);
									String[] strs = data.split(",");
									// Field 6 of the upload reply is the video address and field 5
									// is its thumbnail.
									shipinUrl = strs[6];
									shipinSuoLueTu = strs[5];
									UtilsLog.i("info", "上传视频的返回值shipinUrl===="
											+ shipinUrl + "++++++缩略图的地址shipinSuoLueTu==="
											+ shipinSuoLueTu);
									new VideoAsycTask(data).execute();
								} else {
									Utils.toast(mContext, "上传视频失败！！！！！");
									mProcessDialog.dismiss();
								}
							}
						}, postFilePath, mApp.getUserInfo().city,
								mApp.getUserInfo().agentid)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										UtilsLog.getUploadVedioUrl(),
										shipinPath);
					} else {
						UtilsLog.i("info", "开始提交房子的所有信息！！！！！！！！");
						new UpdateTask().execute();
					}
				}
			} else {
				// An empty or null reply stops the chain. Later images are not uploaded and the
				// dialog closes.
				Utils.toast(mContext, "上传图片失败");
				mProcessDialog.dismiss();
				if (message == 100) {
					snImagesPaths.remove(filePath);
				} else if (message == 101) {
					hxImagesPaths.remove(filePath);
				} else if (message == 103) {
					btImagesPaths.remove(filePath);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	class PriceUnitPopup extends PopupWindow {
		private View contentView;
		private View parentView;
		private OnDismissListener mDismissListener;

		public PriceUnitPopup(Activity context, String currentUnit,
				View parentView, OnDismissListener listener) {
			this.parentView = parentView;
			this.mDismissListener = listener;
			setOnDismissListener(this.mDismissListener);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);
			context.getWindowManager().getDefaultDisplay().getHeight();
			context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置PopupWindow的View
			this.setContentView(contentView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth(parentView.getWidth());
			// 设置PopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// A background drawable is set so that outside touches and Back can dismiss the popup.
			ColorDrawable dw = new ColorDrawable(0xffeeeeee);
			// 设置PopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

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

			tv_pop_top.setText(currentUnit);

			// The row matching the current unit is highlighted. An unknown unit highlights none.
			if ("元/平米.天".equals(currentUnit)) {
				rl_pop_first.setBackgroundColor(0xffdddddd);
			} else if ("元/平米.月".equals(currentUnit)) {
				rl_pop_second.setBackgroundColor(0xffdddddd);
			} else if ("元/月".equals(currentUnit)) {
				rl_pop_third.setBackgroundColor(0xffdddddd);
			}

			rl_pop_first.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Picking a unit only stores it in currentPriceUnit and dismisses. The dismiss
					// listener passed in is expected to apply the change.
					currentPriceUnit = "元/平米.天";
					PriceUnitPopup.this.dismiss();
				}
			});

			rl_pop_second.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentPriceUnit = "元/平米.月";
					PriceUnitPopup.this.dismiss();
				}
			});

			rl_pop_third.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentPriceUnit = "元/月";
					PriceUnitPopup.this.dismiss();
				}
			});

			rl_pop_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PriceUnitPopup.this.dismiss();
				}
			});
		}

		public void showPopupWindow() {
			if (!this.isShowing()) {
				// A y offset of minus the anchor height places the popup over the anchor instead
				// of below it. A second call while it is showing closes it.
				this.showAsDropDown(parentView, 0, -parentView.getHeight());
			} else {
				this.dismiss();
			}
		}
	}
}
