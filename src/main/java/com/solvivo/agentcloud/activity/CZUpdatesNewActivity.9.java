package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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

public class CZUpdatesNewActivity extends BaseActivity {


	private String purpose = "0";
	private ArrayList<String> allImages;// 所有待上传图片的集合

	private ArrayList<String> imagesUrls;// 存放在服务器上的图片集合
	private ArrayList<String> snImagesPaths;
	private ArrayList<String> btImagesPaths;
	private ArrayList<String> hxImagesPaths;

	private String shipinPath;
	private String shipinUrl;//上传视频成功后返回的视频的地址
	private String shipinSuoLueTu;//上传视频成功后返回的视频缩略图的地址
	static int flag;
	String houseid;
	HouseInfo houseInfo;
	private int a;// 已处理的图片数
	private String district; // 区域
	private String comarea; // 板块
	private String address; // 地址
	private String projname; // 楼盘名
	private int room = 1;
	private int hall = 1;
	private int toilet = 1;
	private int kitchen = 1;
	private int zhifu = 0; // 0：押一付三，1：押一付二，2：押一付一，3：押二付一，4：押二付二，5：押二付三，6：押三付一，7：押三付三，8：半年付，9：年付，10：其他
	private int message;
	private LinearLayout ll_updatesfb_refresh;
	private CheckBox check_choose_refresh;
	private String isrefreshsfb;//此房源是否刷新，1：表示刷新
	private String leasestyle;
	private String isincludfee;
	private int size;
	private Dialog mProcessDialog;
	/** 记录当前租金单位 */
	private String currentPriceUnit;

	public String shipinId;


	/**
	 * 网络取数
	 * 
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel){
				return null;
			}
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Flags 3 and 4 use the wireless message with flag shifted down by 2, so 3 sends
				// "1" and 4 sends "2". Flags 1 and 2 are sent as they are. Any other flag adds
				// neither messagename nor flag.
				if (flag == 3 || flag == 4) {
					map.put("messagename", "gethouseinfo_wireless");
					map.put("flag", (flag - 2) + "");
				} else if (flag == 1 || flag == 2) {
					map.put("messagename", "gethouseinfo");
					map.put("flag", flag + "");
				}
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseid", houseid);
				map.put("city", mApp.getUserInfo().city);
				map.put("htype", "cz");
				// Purpose "2" sends isshop=Y instead of a purpose field. Every other value is sent
				// as purpose.
				if ("2".equals(purpose)) {//商铺是个特殊的值，需要此字段
					map.put("isshop", "Y");
				} else {
					map.put("purpose", purpose);
				}
				map.put("verifycode", mApp.getUserInfo().verifycode);
				HouseInfo houseInfo = AgentApi.getBeanByPullXml(map,
						HouseInfo.class);
				return houseInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog cancels this task. Cancelling it with back also closes the
			// activity, so the edit screen never stays open without the loaded data.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// Results are ignored once the task was cancelled or the activity is finishing. The
			// dialog is still dismissed first.
			if (!isCancel) {
				if (!isFinishing()) {
					if (result != null) {
						if ("1".equals(result.result)) {
							houseInfo = result;
							shipinId = houseInfo.videoid;
							district = houseInfo.district;
							comarea = houseInfo.comarea;
							address = houseInfo.address;
							projname = houseInfo.projname;
							leasestyle = houseInfo.leasestyle;
							isincludfee = houseInfo.isincludefee;
							// Room counts keep their default of 1 when the server sends an empty
							// value. A value that is not a number throws here.
							if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
								room = Integer.valueOf(houseInfo.room);
							}
							if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
								hall = Integer.valueOf(houseInfo.hall);
							}
							if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
								toilet = Integer.valueOf(houseInfo.toilet);
							}
							if (!StringUtils.isNullOrEmpty(houseInfo.kitchen)) {
								kitchen = Integer.valueOf(houseInfo.kitchen);
							}
							// Maps the server's payment text to the index documented on zhifu. Any
							// unlisted text becomes 10, "其他". An empty value leaves the previous
							// index unchanged.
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
							// Purposes "0", "1" and "3" have their own layouts. Every other value,
							// including "2", falls back to the shop layout.
							if ("0".equals(purpose)) {
								setCZHouse();
							} else if ("1".equals(purpose)) {
								setCZVilla();
							} else if ("3".equals(purpose)) {
								setCZOffice();
							} else {
								setCZShop();
							}
							// Status "1" shows the refresh option and checks it by default, so
							// isrefreshsfb starts as "1".
							if ("1".equals(houseInfo.status)) {
								ll_updatesfb_refresh.setVisibility(View.VISIBLE);
								check_choose_refresh.setChecked(true);
								isrefreshsfb = "1";
							}
						} else {
							showDialog_1btn("提示", result.message);
						}
					} else {
						Utils.toast(mContext, "网络请求失败");
						finish();
					}
				}
			}
		}

		/**
		 * Sets isCancel so that onPostExecute skips the result. doInBackground checks the flag
		 * only before the request starts.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}
	
	
	/**
	 * Drop-down for choosing the rent unit. A click writes the activity's currentPriceUnit and
	 * closes the popup; the dismiss listener passed in is how the caller picks up the new value.
	 */
	class PriceUnitPopup extends PopupWindow{
		private PopupWindow.OnDismissListener mDismissListener;
		private View contentView;
		private View parentView;
		
		public PriceUnitPopup(Activity context, String currentUnit,View parentView, PopupWindow.OnDismissListener dis) {
			super();
			
			this.parentView  = parentView;
			mDismissListener = dis;
			this.setOnDismissListener(mDismissListener);
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.pop_cz_priceunit, null);

			context.getWindowManager().getDefaultDisplay().getHeight();
			context.getWindowManager().getDefaultDisplay().getWidth();
			/* 设置弹出窗体的宽和高 */
			this.setContentView(contentView);
			// Matches the anchor's width, so the anchor must already be laid out or the width is
			// 0.
			this.setWidth(parentView.getWidth());
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(0xffeeeeee);
			this.setBackgroundDrawable(dw);
			TextView tv_pop_top = (TextView) contentView.findViewById(R.id.tv_pop_top);
			RelativeLayout rl_pop_top = (RelativeLayout) contentView.findViewById(R.id.rl_pop_top);
			RelativeLayout rl_pop_first = (RelativeLayout) contentView.findViewById(R.id.rl_pop_first);
			RelativeLayout rl_pop_second = (RelativeLayout) contentView.findViewById(R.id.rl_pop_second);
			RelativeLayout rl_pop_third = (RelativeLayout) contentView.findViewById(R.id.rl_pop_third);
			
			
			tv_pop_top.setText(currentUnit);
			// Highlights the row for the current unit. A unit outside the three listed leaves no
			// row highlighted.
			if("元/平米.天".equals(currentUnit)){
				rl_pop_first.setBackgroundColor(0xffdddddd);
			}else if("元/平米.月".equals(currentUnit)){
				rl_pop_second.setBackgroundColor(0xffdddddd);
			}
			else if("元/月".equals(currentUnit)){
				rl_pop_third.setBackgroundColor(0xffdddddd);
			}
			rl_pop_first.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					currentPriceUnit = "元/平米.天";
					dismiss();
				}
			});
			rl_pop_second.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					currentPriceUnit = "元/平米.月";
					dismiss();
				}
			});
			rl_pop_third.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					currentPriceUnit = "元/月";
					dismiss();
				}
			});
			rl_pop_top.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					dismiss();
				}
				
			});
		}
		public void showPopupWindow() {	
			
			if (!this.isShowing()) {
				// The negative y offset makes the popup cover its anchor instead of opening below
				// it. Calling this again while it is showing closes it.
				showAsDropDown(parentView, 0, -parentView.getHeight());
			} else {
				this.dismiss();
			}
			
		}
	}
	
	

	/** 上传图片 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		String filePath;
		private boolean isCancel;

		@Override
		protected String doInBackground(String... params) {
			if (isCancel){
				return null;
			}
			String result = null;
			try {
				filePath = params[0];
				result = AgentApi.uploadImage(params[0], false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the activity-wide dialog, so one dialog spans the image, video and update
			// steps. Each task replaces its dismiss listener, so dismissing it cancels whichever
			// task set the listener last.
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				UtilsLog.i("info","result====" + result);
				// An empty or null reply stops the whole chain here: no later image, video or
				// UpdateTask runs. The path is removed only from the list that matches the current
				// message value (100, 101 or 103); other values leave every list unchanged.
				if (result == null || result.equals("")) {
					Utils.toast(mContext, "上传图片失败");
					mProcessDialog.dismiss();
					if (message == 100) {
						snImagesPaths.remove(filePath);
					} else if (message == 101) {
						hxImagesPaths.remove(filePath);
					} else if (message == 103) {
						btImagesPaths.remove(filePath);
					}
					return;
				}
				// Only a reply starting with "http" counts as a stored image URL. Any other
				// non-empty reply drops the local path from its category list, but the chain still
				// moves on to the next image.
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
				UtilsLog.i("info","imagesUrls==" + imagesUrls.size());
				a++;
				// Uploads run one at a time: each finished upload starts the next path in
				// allImages, so the list must not change while this chain runs. After the last
				// image, the video (if any) is uploaded, and only then does UpdateTask submit the
				// house.
				if (allImages.size() != a) {
					new UploadTask().execute(allImages.get(a));
				} else {
					
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Map<String, String> headers = AgentHttpClient
								.getHeadrs();
						new SPFilePostUpload(new FileBackDataI() {

							@Override
							public void onPostBack(String data,boolean isSuccess, Object object) {
								if (isSuccess) {
									UtilsLog.i("info","上传视频的返回值data===="+data);
									// The video upload reply is read as a comma-separated list.
									// Field 6 is kept as the video address and field 5 as the
									// thumbnail, so the reply must have at least seven fields or
									// the indexing throws.
									String[] shipinStr = data.split(",");
									shipinUrl = shipinStr[6];
									shipinSuoLueTu = shipinStr[5];
									UtilsLog.i("info","上传视频的返回值shipinUrl===="+shipinUrl+"++++++缩略图的地址shipinSuoLueTu==="+shipinSuoLueTu);
									new VideoAsycTask(data).execute();
								} else {
									Utils.toast(mContext, "上传视频失败！！！！！");
									mProcessDialog.dismiss();
								}
							}
						}, headers, mApp.getUserInfo().city,
								mApp.getUserInfo().agentid).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								UtilsLog.getUploadVedioUrl(),shipinPath);
					}else{
						UtilsLog.i("info","开始提交房子的所有信息！！！！！！！！");
						new UpdateTask().execute();
					}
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
	
	//同步视频接口的操作
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		private String data;
		private TextView send;
		private TextView fail;
		private int position;

		public VideoAsycTask(String data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike UploadTask, this does not check isFinishing before creating the dialog.
			if (mProcessDialog == null)
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在修改数据...");

			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... arg0) {
			CSVedioResult result = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("messagename", "addvideoinfo");
			params.put("channelusername", "newhouse");
			params.put("vcode", "YOUR_VCODE");
			params.put("cityname", mApp.getUserInfo().city);
			params.put("categoryid", "158");
			params.put("channelid", "11");
			params.put("name", "房源视频");
			// The same comma-separated reply as in UploadTask: fields 6, 4, 5, 2 and 1 are sent by
			// position. For a reply "x,L,T,y,F,S,V" this sends sourcefile=V, filepath=F, slpath=S,
			// timeLen=T, len=L and filepathbymp4=V.
			params.put("sourcefile", data.split(",")[6]);
			params.put("filepath", data.split(",")[4]);
			params.put("slpath", data.split(",")[5]);
			params.put("state", "1");
			params.put("timeLen", data.split(",")[2]);
			params.put("len", data.split(",")[1]);
			params.put("source", "2");
			params.put("description", "");
			params.put("tag", "");
			params.put("filepathbymp4", data.split(",")[6]);
			params.put("userid", mApp.getUserInfo().userid);
			params.put("username", mApp.getUserInfo().username);
			try {
				UtilsLog.i("juhe","视频同步解析"+params.toString());
				result = AgentApi.getBeanByPullXml(params,
						CSVedioResult.class);

			} catch (Exception e) {
				UtilsLog.i("juhe","视频同步=catch="+e.toString());
			}
			return result;

		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);

			if (result != null) {
				// Only result "100" with a vinfoid other than "0" counts as success. The new id
				// replaces shipinId before UpdateTask runs, so the submit carries the synced
				// video.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					UtilsLog.i("juhe","shipinId==="+shipinId);
					UtilsLog.i("juhe","result.vInfoId==="+result.vinfoid);
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", 1).show();
					mProcessDialog.dismiss();
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", 1).show();
				mProcessDialog.dismiss();
			}

		}
	}
}
