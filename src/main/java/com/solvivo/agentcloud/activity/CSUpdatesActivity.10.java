package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSUpdatesActivity extends BaseActivity {
	private int type = 1;// 1 存量
	static int flag;// 1：房源发布 2：房源编辑 3:无线房源发布 4:无线房源编辑
	private Dialog mProcessDialog;
	private EditText houseCode_ed, innerCode_ed;
	private StringBuilder snBuilder;//散盘
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String delePicids;
	private StringBuilder wtBuilder;//委托书
	private String deleWtsPicids;
	public String shipinId;//视频上传返回的ID
	private boolean enterWeiTuoAdd;//编辑进来时补充委托照片（true补充 false不补充）

	private List<String> erweimaCityList;
	private String erweimaStr;
	String houseid;
	AlertDialog dialog;
	private UserInfo userinfo;
	private String address;
	private String comarea;
	private String district;
	private String newcode;
	private String projname;
	private String house_area;
	private String house_price;
	private String property_fee;
	private String purpose;
	private String isdivisi;
	private String forcesaveprice;
	private String houseLabelStr;
	private int message;
	private int length = 3;
	private int room;
	private int hall;
	private int toilet;
	private int kitchen;
	private int louceng_num;
	private int louceng_total_num;
	private EditText et_house_time;
	private TextView community_matching_text_tv;
	private TextView house_entering_describe_tv;
	private TextView house_entering_title_tv;
	private TextView introduce_service_text_tv;
	private TextView jianzhu_type_text_tv;
	private TextView owner_mentality_text_tv;
	private TextView peitao_sheshi_tv;
	private TextView tax_analysis_text_tv;
	private TextView tv_house_direction;
	private TextView tv_house_facilities;
	private TextView tv_house_fitment;
	private TextView tv_house_level;
	private TextView tv_house_property;
	private TextView tv_house_style;
	private TextView tv_house_target;
	private TextView tv_house_type;
	private TextView tv_price_unit;
	private TextView tv_shop_name;

	/**
	 * Submits the edited sale listing and handles the server's result codes. It runs once per
	 * instance, so every retry builds a new UpdateTask.
	 */
	private class UpdateTask extends AsyncTask<String, Void, QueryResult> {
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在修改数据...");
			}
			// Dismissing the progress dialog cancels this task. onPostExecute dismisses it too,
			// but the task is already finished by then.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UpdateTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			// isCancel is set only in onCancelled. A task cancelled before it reaches the
			// background thread returns null here without a request.
			if (isCancel) {
				return null;
			}
			QueryResult result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Flags 3 and 4 (wireless publish and edit) use a separate message name. They are
				// sent as 1 and 2, so the server sees flag 1 or 2 either way. For example, flag 4
				// becomes "2".
				if (flag != 3 && flag != 4) {
					map.put("messagename", "housemodify");
					map.put("flag", flag + "");
				} else {
					map.put("messagename", "housemodify_Wireless");
					map.put("flag", (flag - 2) + "");
				}
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("houseid", houseid);
				map.put("businesstype", "cs");
				map.put("purpose", purpose);
				map.put("newcode", newcode);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("projname", projname);
				map.put("district", district);
				map.put("comarea", comarea);
				map.put("address", address);
				map.put("price", house_price);
				map.put("buildingarea", house_area);
				map.put("room", room + "");
				map.put("hall", hall + "");
				map.put("toilet", toilet + "");
				map.put("input_KITCHEN", kitchen + "");
				map.put("HouseTags", houseLabelStr);
				// For type 2 only the total floor count is sent, with no floor number.
				if (type != 2) {
					map.put("floor", louceng_num + "");
					map.put("allfloor", louceng_total_num + "");
				} else {
					map.put("allfloor", louceng_total_num + "");
				}
				map.put("createtime", getEditText(et_house_time));
				// Type 2 takes building type and facilities from its own views. Other types read
				// them from the style and facilities views.
				if (type == 2) {
					map.put("baseservice", gettext(peitao_sheshi_tv));
					map.put("buildingtype", gettext(jianzhu_type_text_tv));
				} else {
					map.put("buildingtype", gettext(tv_house_style));
					map.put("baseservice", gettext(tv_house_facilities));
				}
				map.put("propfee", property_fee);
				map.put("propertygrade", gettext(tv_house_level));

				map.put("rdpricetype", gettext(tv_price_unit));
				map.put("title", gettext(house_entering_title_tv));
				// Free-text fields are read without trimming so leading and trailing whitespace
				// the user typed is kept.
				map.put("content", gettextWithoutTrim(house_entering_describe_tv));
				// 业主心态
				map.put("ownerMentality", gettextWithoutTrim(owner_mentality_text_tv));
				// 小区配套
				map.put("communityMatching", gettextWithoutTrim(community_matching_text_tv));
				// 服务介绍
				map.put("serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				// 税费分析
				map.put("taxAnalysis", gettextWithoutTrim(tax_analysis_text_tv));
				map.put("payinfo", gettext(tv_house_property));
				map.put("propertysubtype", gettext(tv_house_type));

				map.put("forward", gettext(tv_house_direction));
				map.put("fitment", gettext(tv_house_fitment));
				map.put("isdivisi", isdivisi);
				map.put("aimoperastion", gettext(tv_house_target));
				map.put("subtype", gettext(tv_shop_name));

				// 视频id(videoimgurl、videourl、videoid空格，mediaid传视频id)
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					map.put("videoimgurl", " ");
					map.put("videourl", " ");
					map.put("videoid", " ");
					map.put("mediaid", shipinId);
					map.put("storagetype", "2");
				}
				// 写字楼（办公）、商铺（厂房）的时候 传image6 和 image 7
				if ("3".equals(purpose) || "2".equals(purpose)) {
					map.put("image6", snBuilder.toString());// 散盘
					map.put("image7", hxBuilder.toString());// 户型
				} else {
					map.put("image1", snBuilder.toString());// 散盘
					map.put("image3", hxBuilder.toString());// 户型

				}

				map.put("PhotoUrl", btBuilder.toString());// 标题图
				map.put("delephotoids", delePicids);
				if (type == 1 || type == 2) {
					map.put("innerid", getEditText(innerCode_ed));
					map.put("infocode", getEditText(houseCode_ed));
				}
				//二维码
				if (erweimaCityList.contains(mApp.getUserInfo().city)) {
					map.put("qrImgUrl", erweimaStr);
				}
				//委托书
				if (type == 1 || type == 2) {
					if (!enterWeiTuoAdd) {
						map.put("additionphotoadd", "");
					} else {
						map.put("additionphotoadd", wtBuilder.toString());
					}
					map.put("additionphotodel", deleWtsPicids);
				}
				
				// forcesaveprice is added only when the first argument is "1". That argument is
				// passed only by the retry after a -206 reply is confirmed.
				if (1 == flag
						&& (1 == type || 2 == type || 3 == type)//存量、别墅、写字楼
						&& params != null
						&& 1 <= params.length
						&& "1".equals(params[0])) {
					map.put("forcesaveprice", "1");
				}
				
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map,
						QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			// The dialog is closed before the cancel and finishing checks, so it never outlives
			// the task.
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}
			if (isCancel || isFinishing())
				return;
			if(result != null)
			{
				// "1" is success. The activity returns 3001 to its caller and closes, after an
				// extra notice first if the server sent additionalmessage.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					if (!StringUtils.isNullOrEmpty(result.additionalmessage)) {
						if (!isFinishing()) {

							dialog = new AlertDialog.Builder(mContext)
									.setTitle("提示").setMessage(result.additionalmessage)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											setResult(3001);
											// The counter update depends on flag: 1 raises
											// housecurrent by one, 3 changes
											// housecurrent_wireless, and edits leave both alone.
											if (flag == 1) {
												userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
											} else if (flag == 3) {
												userinfo.housecurrent_wireless = userinfo.housecurrent_wireless + "1";
											}
											finish();
										}
									}).create();
							dialog.show();
						}
					} else {
						setResult(3001);
						if (flag == 1) {
							userinfo.housecurrent = (Integer.valueOf(userinfo.housecurrent) + 1) + "";
						} else if (flag == 3) {
							userinfo.housecurrent_wireless = userinfo.housecurrent_wireless + "1";
						}
						finish();
					}
				} else if ("-205".equals(result.result)) {
					if ((1 == flag || 2 == flag)
						&& (1 == type || 2 == type)) {
    		        	AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
    		    				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    		    					@Override
    		    					public void onClick(DialogInterface dialog, int which) {
    		    						dialog.dismiss();
    		    					}
    		    				}).create();
    		            dialog.show();
					}
				} else if ("-206".equals(result.result)) {
				    if (1 == type
                         || 2 == type
                         || 3 == type) {
				    	AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
			    				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			    					@Override
			    					public void onClick(DialogInterface dialog, int which) {
			    						// Analytics are recorded only for flag 1, and the event
			    						// name follows the type.
			    						if (1 == flag) {
										if (type == 1) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-住宅出售房源编辑页", "点击","违规房源发布-确定");
										} else if (type == 2) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-别墅出售房源编辑页", "点击","违规房源发布-确定");
										} else if (type == 3) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-写字楼出售房源编辑页", "点击","违规房源发布-确定");
										}
									    }
			    						dialog.dismiss();
			    						if(mProcessDialog != null && mProcessDialog.isShowing()){
			    							mProcessDialog.dismiss();
			    						}
			    						
			    						forcesaveprice = "1";
			    						// A fresh task is required because an AsyncTask instance
			    						// cannot be executed twice.
			    						new UpdateTask().execute(forcesaveprice);
			    					}
			    				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				    					@Override
				    					public void onClick(DialogInterface dialog, int arg1) {
				    						if (1 == flag) {
											if (type == 1) {
												Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-住宅出售房源编辑页", "点击","违规房源发布-取消");
											} else if (type == 2) {
												Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-别墅出售房源编辑页", "点击","违规房源发布-取消");
											}else if (type == 3) {
												Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-写字楼出售房源编辑页", "点击","违规房源发布-取消");
											}
										    }
				    						dialog.dismiss();
				    					}
			    				}).create();
					   
		            dialog.show();
				    }else{
				    	Utils.toast(mContext, result.message);
				    }
				} else if ("-207".equals(result.result)) {
				    if (1 == type
                   || 2 == type
                   || 3 == type) {
				    	AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
			    				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			    					@Override
			    					public void onClick(DialogInterface dialog, int which) {
			    						// This event is recorded only for flag 2.
			    						if (2 == flag) {
										if (type == 1) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-住宅出售房源编辑页", "点击","违规房源存待发-确定");
										} else if (type == 2) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-别墅出售房源编辑页", "点击","违规房源存待发-确定");
										}else if (type == 3) {
											Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-写字楼出售房源编辑页", "点击","违规房源存待发-确定");
										}
									    }
			    						dialog.dismiss();
			    					}
			    				}).create();
		            dialog.show();
				    }else{
				    	Utils.toast(mContext, result.message);
				    }
				}
				else {
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络请求失败");
			}
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Sets isCancel so a later doInBackground or onPostExecute on this instance stops
			// early.
			this.cancel(true);
			isCancel = true;
		}
	}

}
