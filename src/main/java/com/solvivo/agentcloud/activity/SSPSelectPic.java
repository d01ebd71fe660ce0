/*
 * Lets an agent pick a category for a quick-snap picture and attach it to a house listing. On
 * creation it reads the picture, house id, purpose, house type and list state from the launching
 * Intent. It labels the two category buttons from purpose, shows the picture's name, text and
 * thumbnail, and starts DetailsTask to load the house's current details into houseInfo. The
 * category buttons set imgType, and the confirm button runs UpdateTask, which re-sends those
 * details with the picture URL under a category-specific image key, so it sends nothing until
 * DetailsTask has filled houseInfo. Back, from the header or the key, reopens SSPHoulistRent with
 * picture, housetype and tab_index.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.SSPImageAdapter;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SSPSelectPic extends BaseActivity {
	/**
	 * List tab to restore when returning to SSPHoulistRent; the Intent supplies it, defaulting to
	 * 1.
	 */
	private int tab_index;
	private LayoutInflater inflater;
	private ArrayList<String> pathList;
	private SSPImageAdapter ia_check;
	String houseid, city;
	/**
	 * Numeric code string taken from the Intent. It picks the button labels, the derived type, and
	 * whether requests send isshop or purpose.
	 */
	private String purpose = "0";
	private String newcode;
	private String housetype;
	/**
	 * Static, so it is shared by every instance of this activity; read from the Intent (default 1)
	 * and sent as the "flag" parameter by both tasks.
	 */
	static int flag;
	/**
	 * Derived from purpose in initUpdateData: "0"→1, "1"→2, "3"→3, "2"→4; UpdateTask only tests
	 * for 2.
	 */
	private int type;
	private LinearLayout ll_header_left, ll_header_right;
	private Button btn_sure;
	/**
	 * Label of the selected category; UpdateTask matches it by text to choose the image key.
	 */
	private String imgType;
	private String imgType1;
	private String imgType2;
	private boolean isEdit = false;
	private Picture picture;
	private Button rb1, rb2;
	private View header;
	private TextView tv_title, tv_header_right, tv_name, tv_content;
	private RemoteImageView iv_fy;
	private String imgurl;
	/**
	 * Filled by DetailsTask on success; while null, UpdateTask returns without sending anything.
	 */
	HouseInfo houseInfo;
	private UserInfo userinfo;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssp_picselect);
		initUpdateData();
	}

	/**
	 * Shows a titled prompt with the given message and one button that only dismisses it.
	 */
	private void setDialog(String string) {
		final SolvivoDialog f = new SolvivoDialog.Builder(this).setTitle("提示").setMessage(string)
				.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		f.show();
	}

	/**
	 * 读取传入参数，初始化界面并加载房源详情
	 */
	private void initUpdateData() {

		// Snapshot used by DetailsTask for agentid and city; UpdateTask reads mApp.getUserInfo()
		// again at send time.
		userinfo = mApp.getUserInfo();
		Intent intent = getIntent();
		picture = (Picture) intent.getSerializableExtra("picture");
		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		housetype = intent.getStringExtra("housetype");
		tab_index = intent.getIntExtra("tab_index", 1);
		flag = intent.getIntExtra("flag", 1);
		header = findViewById(R.id.header);
		ll_header_left = (LinearLayout) header.findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) header.findViewById(R.id.tv_title);
		ll_header_right = (LinearLayout) header.findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) header.findViewById(R.id.tv_header_right);
		// The right header area gets the shared listener, but onClick has no case for it, so its
		// clicks fall to default and do nothing.
		tv_header_right.setText("");
		ll_header_right.setOnClickListener(listener);
		ll_header_left.setOnClickListener(listener);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		rb1 = (Button) findViewById(R.id.rb1);
		rb2 = (Button) findViewById(R.id.rb2);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_fy = (RemoteImageView) findViewById(R.id.iv_fy);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-随手拍列表-选择房源图片类别");

		// purpose must parse as an integer here. Codes 0, 1 and any other number give
		// floor-plan/indoor labels; 2 and 3 give interior/exterior labels.
		switch (Integer.parseInt(purpose)) {
		case 0:
			rb1.setText("户型图");
			imgType1 = "户型图";
			rb2.setText("室内图");
			imgType2 = "室内图";
			break;
		case 1:
			rb1.setText("户型图");
			imgType1 = "户型图";
			rb2.setText("室内图");
			imgType2 = "室内图";
			break;
		case 2:
			rb1.setText("内景图");
			imgType1 = "内景图";
			rb2.setText("外景图");
			imgType2 = "外景图";
			break;
		case 3:
			rb1.setText("内景图");
			imgType1 = "内景图";
			rb2.setText("外景图");
			imgType2 = "外景图";
			break;
		default:
			rb1.setText("户型图");
			imgType1 = "户型图";
			rb2.setText("室内图");
			imgType2 = "室内图";
			break;
		}
		// The first category is preselected; no background is set here, so the buttons keep their
		// layout appearance until clicked.
		imgType = imgType1;
		btn_sure.setOnClickListener(listener);
		rb1.setOnClickListener(listener);
		rb2.setOnClickListener(listener);
		if (!StringUtils.isNullOrEmpty(picture.projname)) {
			tv_name.setText(picture.projname);
		} else {
			tv_name.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(picture.description)) {
			tv_content.setText(picture.description);
		} else {
			tv_content.setVisibility(View.GONE);
		}
		// Details load in the background while the thumbnail and labels are set up; the request
		// does not use imgurl.
		new DetailsTask().execute();
		if (picture != null) {
			imgurl = picture.pictureurl;
			tv_title.setText("请选择图片的类别");
		}
		if (!StringUtils.isNullOrEmpty(imgurl)) {
			// Requests a 136×96 thumbnail path built from the picture URL.
			iv_fy.setYxdCacheImage(StringUtils.getImgPath(imgurl, 136, 96, true), 0, 200);
		}
		// Example: purpose "1" gives type 2, so the update sends allfloor without floor.
		if ("0".equals(purpose)) {
			type = 1;
		} else if ("1".equals(purpose)) {
			type = 2;
		} else if ("3".equals(purpose)) {
			type = 3;
		} else if ("2".equals(purpose)) {
			type = 4;
		}
	}

	/**
	 * One listener serves both header areas, both category buttons and the confirm button,
	 * branching on view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 头部返回按钮
			case R.id.ll_header_left:
				// Reopens the list with the same picture, house type and tab, then closes this
				// screen.
				Intent intent1 = new Intent(SSPSelectPic.this, SSPHoulistRent.class);
				intent1.putExtra("picture", picture);
				intent1.putExtra("housetype", housetype);
				intent1.putExtra("tab_index", tab_index);
				startActivity(intent1);
				finish();
				break;
			// 选择第一个图片类别
			case R.id.rb1:
				imgType = imgType1;
				// Highlights the chosen button with ssp_bt_c and resets the other to ssp_bt_n.
				rb1.setBackgroundResource(R.drawable.ssp_bt_c);
				rb2.setBackgroundResource(R.drawable.ssp_bt_n);
				break;
			// 选择第二个图片类别
			case R.id.rb2:
				imgType = imgType2;
				rb2.setBackgroundResource(R.drawable.ssp_bt_c);
				rb1.setBackgroundResource(R.drawable.ssp_bt_n);
				break;
			// 确认按钮
			case R.id.btn_sure:
				// Each tap starts a new upload task.
				new UpdateTask().execute();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 获取房源详情
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		private Dialog mProcessDialog;
		/**
		 * Set in onCancelled; checked before the request and again in onPostExecute.
		 */
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			HouseInfo houseInfo = null;
			if (isCancel) {
				return null;
			} else {
				try {
					Map<String, String> values = new HashMap<String, String>();
					// Request parameters are sent as a flat map; messagename selects the server
					// operation.
					values.put("messagename", "gethouseinfo");
					values.put("agentid", userinfo.agentid);
					values.put("houseid", houseid);
					values.put("city", userinfo.city);
					values.put("htype", housetype);
					// 商铺传isshop，其他传purpose
					if ("2".equals(purpose)) {
						values.put("isshop", "Y");
					} else {
						values.put("purpose", purpose);
					}
					values.put("flag", flag + "");
					values.put("verifycode", mApp.getUserInfo().verifycode);
					// Parses the XML reply into HouseInfo; any exception yields null, which
					// onPostExecute treats as failure.
					houseInfo = AgentApi.getBeanByPullXml(values, HouseInfo.class);

				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return houseInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is still active.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog cancels the task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			// Backing out of the dialog dismisses it, which cancels the task via the listener
			// above, and closes the activity.
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// Dismissed first so the dialog goes away on every outcome.
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				houseInfo = result;
			} else {
				// Without details there is nothing to update, so the screen closes.
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			// Flag lets the later checks skip work after cancellation.
			isCancel = true;
		}
	}

	/**
	 * 上传完善的房源详情
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... params) {
			// A null return here reaches onPostExecute as a failure toast when houseInfo is
			// missing; when cancelled, AsyncTask runs onCancelled instead.
			if (isCancel) {
				return null;
			} else if (houseInfo == null) {
				return null;
			} else {
				try {
					// housetype must be non-null. The "cs" branch sends businesstype "cs" with
					// sale fields. Any other value sends "cz" plus rent-specific fields such as
					// lease style, price type, fee inclusion, shop status, transfer and pay
					// detail.
					if (housetype.equals("cs")) {
						Map<String, String> values = new HashMap<String, String>();
						values.put("messagename", "housemodify");
						values.put("agentid", mApp.getUserInfo().agentid);
						values.put("city", mApp.getUserInfo().city);
						values.put("houseid", houseid);
						values.put("businesstype", housetype);
						values.put("purpose", purpose);
						values.put("flag", flag + "");
						values.put("newcode", newcode);
						values.put("verifycode", mApp.getUserInfo().verifycode);
						if (houseInfo != null) {
							values.put("projname", houseInfo.projname);
							values.put("district", houseInfo.district);
							values.put("comarea", houseInfo.comarea);
							values.put("address", houseInfo.address);
							values.put("price", houseInfo.price);
							values.put("buildingarea", houseInfo.buildingarea);
							values.put("room", houseInfo.room + "");
							values.put("hall", houseInfo.hall + "");
							values.put("toilet", houseInfo.toilet + "");
							// Only type 2 (purpose "1") omits floor; every other type sends both
							// floor and allfloor.
							if (type == 2) {
								values.put("allfloor", houseInfo.totalfloor);
							} else {
								values.put("floor", houseInfo.floor);
								values.put("allfloor", houseInfo.totalfloor);

							}

							values.put("createtime", houseInfo.createtime);
							values.put("buildingtype", houseInfo.buildingtype);
							values.put("propfee", houseInfo.propertyfee);
							values.put("propertygrade", houseInfo.propertygrade);
							values.put("content", houseInfo.boardcontent);
							values.put("payinfo", houseInfo.payinfo);
							values.put("propertysubtype", houseInfo.propertysubtype);
							values.put("forward", houseInfo.forward);
							values.put("fitment", houseInfo.fitment);
							values.put("baseservice", houseInfo.baseservice);
							values.put("title", houseInfo.boardtitle);
							values.put("isdivisi", "0");
							values.put("aimoperastion", houseInfo.aimoperastion);
							values.put("subtype", houseInfo.propertysubtype);

							values.put("innerid", houseInfo.innerid);
							values.put("infocode", houseInfo.infocode);
							values.put("qrImgUrl", houseInfo.qrimgurl);

							if (picture != null && picture.albumid.equals("203")) {
								if (imgType.equals("户型图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image3", imgurl + "~户型图1,");
									}
								} else if (imgType.equals("室内图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image1", imgurl + "~室内图1,");
									}
								} else if (imgType.equals("内景图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image6", imgurl + "~内景图1,");
									}
								} else if (imgType.equals("外景图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image7", imgurl + "~外景图1,");
									}
								}
							}
						}
						// The server reply is parsed into QueryResult; any exception in building
						// or sending returns null.
						return AgentApi.getBeanByPullXml(values, QueryResult.class);
					} else {
						Map<String, String> values = new HashMap<String, String>();
						values.put("messagename", "housemodify");
						values.put("agentid", mApp.getUserInfo().agentid);
						values.put("city", mApp.getUserInfo().city);
						values.put("houseid", houseid);
						values.put("businesstype", "cz");
						values.put("purpose", purpose);
						values.put("flag", flag + "");
						values.put("newcode", newcode);
						values.put("verifycode", mApp.getUserInfo().verifycode);

						if (houseInfo != null) {
							values.put("projname", houseInfo.projname);
							values.put("district", houseInfo.district);
							values.put("comarea", houseInfo.comarea);
							values.put("address", houseInfo.address);
							values.put("leasestyle", houseInfo.leasestyle);
							// Shared-rent details are sent only for a residential house (住宅)
							// leased as shared (合租).
							if ("住宅".equals(houseInfo.purpose) && "合租".equals(houseInfo.leasestyle)) {
								values.put("roommatecount", houseInfo.roommatecount);
								values.put("leaseroomtype", houseInfo.leaseroomtype);
								values.put("leasedetail", houseInfo.leasedetail);
							}
							values.put("price", houseInfo.price);
							values.put("rdpricetype", houseInfo.pricetype);
							values.put("buildingarea", houseInfo.buildingarea);
							values.put("room", houseInfo.room + "");
							values.put("hall", houseInfo.hall + "");
							values.put("toilet", houseInfo.toilet + "");
							if (type == 2) {
								values.put("allfloor", houseInfo.totalfloor);
							} else {
								values.put("floor", houseInfo.floor);
								values.put("allfloor", houseInfo.totalfloor);
							}
							values.put("buildingtype", houseInfo.buildingtype);
							values.put("isincludfee", houseInfo.isincludefee);
							values.put("propfee", houseInfo.propertyfee);
							values.put("propertygrade", houseInfo.propertygrade);
							values.put("subtype", houseInfo.subtype);
							values.put("content", houseInfo.boardcontent);
							values.put("forward", houseInfo.forward);
							values.put("fitment", houseInfo.fitment);
							values.put("baseservice", houseInfo.baseservice);
							values.put("equitment", houseInfo.equitment);
							values.put("title", houseInfo.boardtitle);
							values.put("isdivisi", "0");
							values.put("aimoperastion", houseInfo.aimoperastion);
							values.put("shopstatus", houseInfo.shopstatus);
							values.put("istransfer", houseInfo.istransfer);
							values.put("transferfee", houseInfo.transferfee);

							values.put("innerid", houseInfo.innerid);
							values.put("infocode", houseInfo.infocode);
							values.put("qrImgUrl", houseInfo.qrimgurl);

							// Same album check and category-to-key mapping as the "cs" branch.
							if (picture != null && picture.albumid.equals("203")) {
								if (imgType.equals("户型图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image3", imgurl + "~户型图1,");
									}
								} else if (imgType.equals("室内图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image1", imgurl + "~室内图1,");
									}
								} else if (imgType.equals("内景图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image6", imgurl + "~内景图1,");
									}
								} else if (imgType.equals("外景图")) {
									if (!StringUtils.isNullOrEmpty(imgurl) && imgurl.startsWith("http://")) {
										values.put("image7", imgurl + "~外景图1,");
									}
								}
							}
							// Pay detail is sent only in the rent branch, after the image fields.
							values.put("paydetail", houseInfo.paydetail);
						}

						return AgentApi.getBeanByPullXml(values, QueryResult.class);

					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交数据...");
			}
			// Dismissing cancels the task; unlike DetailsTask there is no cancel listener, so
			// backing out of this dialog leaves the activity open.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				// "1" means success. Otherwise the server's message is shown, and the screen
				// closes in both cases.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "上传成功，您可以在此条房源详情页查看");
				} else {
					Utils.toast(mContext, result.message);
				}
				finish();
			} else {
				// A null result keeps the screen open so the user can press confirm again.
				Utils.toast(mContext, "网络请求失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled, with the same navigation as the
		// header button. Held-key repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				Intent intent1 = new Intent(this, SSPHoulistRent.class);
				intent1.putExtra("picture", picture);
				intent1.putExtra("housetype", housetype);
				intent1.putExtra("tab_index", tab_index);
				startActivity(intent1);
				finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
