/*
 * Lists aggregated second-hand house listings with image, layout, price and area, and lets the
 * agent open or share each one. A row tap and the share button both start GetShareUrlAsyc, which
 * fetches share and detail links under a progress dialog. On success the links are stored in
 * adapter fields, and then either the detail web page opens or the share path runs. The share path
 * puts a new ShareRealization into a static field of PolymerizationHouseActivity, fills it through
 * setShareInfo, and sets that activity's isSecond, so those static fields are state shared with
 * the activity.
 */
package com.solvivo.agentcloud.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.PolymerizationHouseActivity;
import com.solvivo.agentcloud.activity.WebActivity;
import com.solvivo.agentcloud.entity.PolymerizationHouseEntity;
import com.solvivo.agentcloud.entity.PolymerizationHouseShareUrlEntity;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class PolymerizationHouseAdapter extends BaseListAdapter<PolymerizationHouseEntity> {
	private final AgentApp mApp;
	private final Activity activity;
	/**
	 * Set by the last successful link request and read later by jumpDetail and setShareInfo; each
	 * new request overwrites them.
	 */
	private String shareUrl,detailUrl;
	/**
	 * housetype, currentFalg and sharetype are passed unchanged into ShareRealization, and the
	 * first two into the share analytics.
	 */
	private String housetype = "cs";
	public String sharetype="2";
	public int currentFalg = 1;
	private Share shareinfo;

	public PolymerizationHouseAdapter(Context context, List<PolymerizationHouseEntity> values) {
		super(context, values);
		// The context must be a PolymerizationHouseActivity or this cast throws; it is used for
		// the finishing checks and as the share host.
		activity = (PolymerizationHouseActivity)context;
		mApp = AgentApp.getSelf();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_polymerizationhouse, null);
			holder.iv_house_img = (ImageView)convertView.findViewById(R.id.iv_house_img);
			holder.tv_house_name = (TextView)convertView.findViewById(R.id.tv_house_name);
			holder.tv_house_huxing = (TextView)convertView.findViewById(R.id.tv_house_huxing);
			holder.tv_house_title = (TextView)convertView.findViewById(R.id.tv_house_title);
			holder.tv_house_price = (TextView)convertView.findViewById(R.id.tv_house_price);
			holder.tv_house_area = (TextView)convertView.findViewById(R.id.tv_house_area);
			holder.btn_share = (Button)convertView.findViewById(R.id.btn_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PolymerizationHouseEntity projinfo = mValues.get(position);
		holder.tv_house_title.setText(projinfo.title);
		holder.tv_house_huxing.setText(projinfo.room+"室"+ projinfo.hall+"厅");
		holder.tv_house_name.setText("["+projinfo.purpose+"]"+ projinfo.projname);
		LoaderImageExpandUtil.displayImage4Chat(projinfo.titleimage, holder.iv_house_img, R.drawable.pic_loading_offline);
		// A present build area is rounded half-up to a whole number, e.g. "89.5" becomes "90"; an
		// empty or null value is passed through unchanged before the unit is added.
		String area = "" ;
		if(!StringUtils.isNullOrEmpty(projinfo.buildarea)){
			area += new BigDecimal(projinfo.buildarea).setScale(0, BigDecimal.ROUND_HALF_UP);
		}else {
			area = projinfo.buildarea;
		}
		holder.tv_house_area.setText(area+"平");
		holder.tv_house_price.setText(projinfo.price+projinfo.pricetype+"/套");
		// Both handlers fetch the links first; the second argument picks what follows: 0 opens the
		// details, 1 shares.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetShareUrlAsyc(projinfo,0).execute();
			}
		});
		
		holder.btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetShareUrlAsyc(projinfo,1).execute();
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView iv_house_img;
		TextView tv_house_name,tv_house_huxing,tv_house_title,tv_house_price,tv_house_area;
		Button btn_share;
	}

	   class GetShareUrlAsyc extends AsyncTask<Void, Void, PolymerizationHouseShareUrlEntity> {
		   private int flag;
		   PolymerizationHouseEntity projinfo;
		   private Dialog mProcessDialog;
		   
		   public GetShareUrlAsyc(PolymerizationHouseEntity projinfo,int flag){
			   this.projinfo = projinfo;
			   this.flag = flag;
		   }
		   
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown only while the activity is alive, so mProcessDialog can stay
				// null and is checked before dismissing.
				if (!activity.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}

			@Override
			protected PolymerizationHouseShareUrlEntity doInBackground(Void... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getHouseShareUrl");
				map.put("city",mApp.getUserInfo().city);
				map.put("houseId", projinfo.houseid);
				map.put("groupId", projinfo.newmd5);
				map.put("agentId", projinfo.agentcode);
				map.put("shareAgentId", mApp.getUserInfo().agentid);
				map.put("houseType", "esf");
				// The request type follows the activity's static flag: 0 sends type 2 and any
				// other value sends type 1. The same flag picks the analytics label in jumpDetail
				// and jumpShare.
				if (PolymerizationHouseActivity.flag == 0) {
					map.put("type", "2");
				} else {
					map.put("type", "1");
				}
				PolymerizationHouseShareUrlEntity beanByPullXml = null;
				// Network or parse errors are caught here and come back as a null result, which
				// onPostExecute reports with the network failure toast.
				try {
					beanByPullXml = AgentApi.getBeanByPullXml(map, PolymerizationHouseShareUrlEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return beanByPullXml;
			}

			@Override
			protected void onPostExecute(PolymerizationHouseShareUrlEntity result) {
				super.onPostExecute(result);
				if (mProcessDialog != null && mProcessDialog.isShowing() && !activity.isFinishing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					// Only result "1" counts as success. Other codes show the server message when
					// there is one, and otherwise nothing happens.
					if ("1".equals(result.result)) {
						shareUrl = result.shareurl;
						detailUrl = result.detailurl;
						UtilsLog.i("msg", "shareUrl===" + shareUrl);
						UtilsLog.i("msg", "detailUrl===" + detailUrl);
						if(flag == 0){
							jumpDetail();
						}else {
							jumpShare(projinfo);
						}
					} else if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toastFailNet(mContext);
				}
			}

		}
	   
	   private void jumpDetail(){
		   if(PolymerizationHouseActivity.flag == 0){
			   Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-展示房源", "点击", "详情");
		   }else {
			   Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-全网房源", "点击", "详情");
		   }
		   Intent intent = new Intent(mContext, WebActivity.class);
  			intent.putExtra("wapUrl", detailUrl);
  			intent.putExtra("from", "展示房源");
  			mContext.startActivity(intent);
	   }
	   
	private void jumpShare( PolymerizationHouseEntity projinfo) {
		if (PolymerizationHouseActivity.flag == 0) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-展示房源", "点击", "分享");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-全网房源", "点击", "分享");
		}
		// A new ShareRealization replaces the activity's static one on every share. It has to
		// exist before setShareInfo hands it the built Share and before shareDetail starts the
		// share.
		PolymerizationHouseActivity.shareRealization = new ShareRealization(activity, housetype, currentFalg, sharetype, projinfo.newmd5);
		setShareInfo(projinfo);
		PolymerizationHouseActivity.shareRealization.shareDetail("fangyuanguwen");
		PolymerizationHouseActivity.isSecond = true;
	}
	
	/**
	 * Builds two texts from the same listing. sb1 is a sentence naming the agent, and sb2 is a
	 * shorter line of the facts that starts with a platform prefix and leaves out the agent. Both
	 * end with the link from the last request.
	 */
	private void setShareInfo(PolymerizationHouseEntity projinfo) {
		HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "分享房源");
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb2.append("房天下开放平台：");
		sb1.append("经纪人");
		sb1.append(AgentApp.getSelf().getUserInfo().agentname);
		sb1.append("向您推荐一套");

		// 区域、板块、小区名称、
		if (!StringUtils.isNullOrEmpty(projinfo.district)) {
			sb2.append(projinfo.district + " ");
		} else {
			sb2.append("");
		}
		if (!StringUtils.isNullOrEmpty(projinfo.comarea)) {
			sb2.append(projinfo.comarea + " ");
			sb1.append(projinfo.comarea + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}

		if (!StringUtils.isNullOrEmpty(projinfo.projname)) {
			sb2.append(projinfo.projname + " ");
			sb1.append(projinfo.projname + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}

		sb1.append("的房源，");

		// 房型
		if (StringUtils.isNullOrEmpty(projinfo.room) && StringUtils.isNullOrEmpty(projinfo.hall)) {
			sb2.append("");
			sb1.append("");
		} else {
			if (!StringUtils.isNullOrEmpty(projinfo.room)) {
				sb2.append(projinfo.room + "室");
				sb1.append(projinfo.room + "室");
			} else {
				sb2.append("0室");
				sb1.append("0室");
			}
			if (!StringUtils.isNullOrEmpty(projinfo.hall)) {
				sb2.append(projinfo.hall + "厅");
				sb1.append(projinfo.hall + "厅");
			} else {
				sb2.append("0厅");
				sb1.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(projinfo.toilet)) {
				sb2.append(projinfo.toilet + "卫 ");
				sb1.append(projinfo.toilet + "卫,");
			} else {
				sb2.append("0卫 ");
				sb1.append("0卫,");
			}
		}
		// 面积
		if (!StringUtils.isNullOrEmpty(projinfo.buildarea)) {
			sb2.append(projinfo.buildarea + "平米 ");
			sb1.append(projinfo.buildarea + "平米,");
		} else {
			sb2.append("");
			sb1.append("");
		}

		// 售价
		if (!StringUtils.isNullOrEmpty(projinfo.price)) {
			// The price is followed directly by its unit from pricetype; sb1 also wraps it in a
			// quoted-price phrase.
			sb2.append(projinfo.price + projinfo.pricetype);
			sb1.append("房主报价" + projinfo.price + projinfo.pricetype + ",");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("请点击链接查看详情：");
		// 接口获得的链接
		if (!StringUtils.isNullOrEmpty(shareUrl)) {
			sb2.append(shareUrl);
			sb1.append(shareUrl);
		} else {
			sb2.append("");
			sb1.append("");
		}

		String content2 = sb2.toString();
		String content1 = sb1.toString();

		shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content2;
		// imageurl and shareurl are set only when present; otherwise they are left untouched on
		// the new Share.
		if (!StringUtils.isNullOrEmpty(projinfo.titleimage)) {
			shareinfo.imageurl = projinfo.titleimage;
		}
		if (!StringUtils.isNullOrEmpty(shareUrl)) {
			shareinfo.shareurl = shareUrl;
		}
		if (!StringUtils.isNullOrEmpty(projinfo.title)) {
			shareinfo.subject = projinfo.title;
		} else {
			shareinfo.subject = "";
		}
		shareinfo.id = projinfo.houseid;
		PolymerizationHouseActivity.shareRealization.setShareInfo(shareinfo);
	}
	   
}
