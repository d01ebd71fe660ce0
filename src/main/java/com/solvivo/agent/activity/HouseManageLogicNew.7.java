package com.solvivo.agent.activity;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HouseManageLogicNew 
{
    String agentid;
    TextView btn_refresh;
    String city;
    HouseListAdapter.ViewHolder holder;
    private HouseList houseInfo;
    String houseid;
    String housetype;
    private boolean isSecond;
    View ll_bottom;
    LinearLayout ll_refresh;
    AgentApp mApp;
    String projname;
    private ShareRealization shareRealization;
    TextView tv_state;
    String verifycode;
    private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();// 记录编辑状态下的checkbox的状态
	public String appealstatus;
    public int currentFalg = 1;
    public int currentBang = 1;
    private boolean isSearch = false;
    private boolean forBack = true;
    public String sharetype = "";
    BaseFragmentActivity activity;
    private SimpleDateFormat sdf;
	
    class HouseListAdapter extends BaseListAdapter<HouseList>implements AbsListView.OnScrollListener
	{
		@Override
		protected View getItemView(View convertView, final int position)
		{

			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_item3, null);
				holder.ll_undercarridge = (LinearLayout) convertView.findViewById(R.id.ll_undercarridge);
				holder.ll_refresh = (LinearLayout) convertView.findViewById(R.id.ll_refresh);
				holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
				holder.rl_check = (RelativeLayout) convertView.findViewById(R.id.rl_check);
				holder.cb_ckeck = (CheckBox) convertView.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_state_over_btn = (TextView)convertView.findViewById(R.id.tv_state_over_btn);
				holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_refresh = (TextView) convertView.findViewById(R.id.tv_refresh);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.btn_refresh = (Button) convertView.findViewById(R.id.btn_refresh);
				holder.tv_puttop = (TextView) convertView.findViewById(R.id.tv_puttop);
				holder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);
				holder.bt_undercarridge = (Button) convertView.findViewById(R.id.bt_undercarridge);
				holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
				holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);
				holder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
				holder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
				holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
				holder.iv_you = (ImageView) convertView.findViewById(R.id.iv_you);
				holder.iv_appeal = (ImageView) convertView.findViewById(R.id.iv_appeal);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// houseInfo is a field of the outer class, so each call overwrites it with the row at
			// this position before any of the text and icons below are filled in.
			houseInfo = mValues.get(position);
			UtilsLog.i("zhm", "position====" + position + "=====houseInfo.projname====" + houseInfo.projname+"====adapter中houseInfo.purpose=========="+houseInfo.purpose);
			// The ll2 footer is shown only on the last row; every other row hides it, so a
			// recycled view that was once last does not keep it.
			if (position == getCount() - 1)
			{
				holder.ll2.setVisibility(View.VISIBLE);
			} else
			{
				holder.ll2.setVisibility(View.GONE);
			}
			// A null, empty or "0" image count all show the no-picture icon with "0", so the
			// counter never shows an empty text.
			if ("0".equals(houseInfo.imagecount) || StringUtils.isNullOrEmpty(houseInfo.imagecount))
			{
				holder.iv_pic.setImageResource(R.drawable.picno);
				holder.tv_pic.setText("0");
			} else
			{
				holder.iv_pic.setImageResource(R.drawable.piccount);
				holder.tv_pic.setText(houseInfo.imagecount);
			}
			// The "委托" badge is checked first, so a house that is both delegated and ordered shows
			// "已委托" in lists 1 and 3. The "预约" badge applies only in list 1.
			if("1".equals(houseInfo.isavgref)&&(currentFalg==1 || currentFalg ==3)){
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已委托");
			}
			else if("1".equals(houseInfo.isorder)&&currentFalg==1){//预约房源
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已预约");
			}
			else{
				// INVISIBLE rather than GONE keeps the row layout the same whether or not a badge
				// is shown.
				holder.tv_state_over_btn.setVisibility(View.INVISIBLE);
			}
			if ("1".equals(houseInfo.isnewhouse))
				holder.iv_free.setVisibility(View.VISIBLE);
			else
				holder.iv_free.setVisibility(View.INVISIBLE);

			if (!StringUtils.isNullOrEmpty(houseInfo.isrealhouse) && "1".equals(houseInfo.isrealhouse))
			{
				holder.iv_jian.setVisibility(View.VISIBLE);
			} else
			{
				holder.iv_jian.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.tagschool) && "1".equals(houseInfo.tagschool))
			{
				holder.iv_you.setVisibility(View.VISIBLE);
			} else
			{
				holder.iv_you.setVisibility(View.INVISIBLE);
			}

			holder.tv_name.setText(houseInfo.boardtitle);
			holder.tv_purpose.setText("[" + houseInfo.purpose + "]");
			holder.tv_projname.setText(houseInfo.projname);
			// Yesterday's click count is shown only in lists 1 and 3, and only when hits is
			// non-empty. Lists 2, 4 and 5 always hide it.
			if (currentFalg != 5 && currentFalg != 2&&currentFalg != 4&& !StringUtils.isNullOrEmpty(houseInfo.hits))
			{
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_hits.setText(Html.fromHtml("&nbsp;&nbsp;昨日<font color='#ff7800'>" + houseInfo.hits + "</font>次点击  "));
			} else
			{
				holder.tv_hits.setVisibility(View.INVISIBLE);
			}

			holder.tv_room.setText(getRoom(houseInfo));

			// currentFalg selects the button set for the row. Lists 1 and 3 get refresh, share and
			// take-down; lists 2 and 4 get publish, delete and edit; any other value gets appeal
			// status, delete and violation reason.
			if (currentFalg == 1 || currentFalg == 3)
			{
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("刷新");
				holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.refresh_house_item2), null, null, null);
				holder.bt_share.setText("分享");
				holder.bt_undercarridge.setText("下架");
				holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.xiajia), null, null, null);
				// registdate arrives with a "T" between date and time; it is swapped for a space
				// before formatting. This branch needs registdate to be non-null.
				holder.tv_time.setText("更新 " + StringUtils.getRefreshDate1(houseInfo.registdate.replace("T", " ")));
				// currentBang follows the list: 1 for list 1 and 2 for list 3. It is set while
				// rows are drawn, so it only changes once a row of that list is shown.
				if (currentFalg == 1)
				{
					currentBang = 1;
				} else if (currentFalg == 3)
				{
					currentBang = 2;
				}

				// Appeal status "31" turns the share button into "举证", and "32" into "已举证". Every
				// other status restores the share icon, padding and text, because a recycled row
				// may still show a proof button.
				if (StringUtils.equals(houseInfo.appealstatus, "31"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("举证");
					holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("已举证");
					holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else
				{
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.share_house_item2), null, null, null);
					holder.bt_share.setCompoundDrawablePadding(4);
					holder.bt_share.setText("分享");
				}
				holder.ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// While the check column is visible, a tap on any action toggles the row's
						// selection instead of running the action.
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							// Status "31" opens the appeal screen with request code 3000, and its
							// result is handled elsewhere. isSearch and isSecond are cleared so
							// returning from it is not treated as returning from a share.
							if ("31".equals(houseInfo.appealstatus))
							{
								isSearch = false;
								isSecond = false;
								Intent appealIntent = new Intent(activity, AppealSubmitAndDetailActivity.class);
								appealIntent.putExtra("houseid", houseInfo.houseid);
								appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
								appealIntent.putExtra("housetype", housetype);
								activity.startActivityForResult(appealIntent, 3000);
							} else
							{
								// Before sharing, isSearch is set, forBack is cleared and isSecond
								// is set. The share object is rebuilt each time with the current
								// house and list values.
								isSearch = true;
								forBack = false;
								shareRealization = new ShareRealization(activity, houseInfo, housetype, currentFalg, sharetype, city, agentid, verifycode);
								shareRealization.shareDetail();
								isSecond = true;
							}
						}
						
					}
				});

				holder.ll_undercarridge.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消发布");
							// Dialog type 13 takes the house down. 11 refreshes it, 12 publishes
							// it and 10 deletes it. The house id and position are passed along.
							setDialog(13, houseInfo.houseid,position);
						}
						
					}
				});
				holder.ll_refresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else if (currentFalg != 1 && currentFalg != 3){
							if (currentFalg != 2 && currentFalg != 4) {
								if (StringUtils.equals(houseInfo.appealstatus, "-20")) {
									HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
								} else if (StringUtils.equals(houseInfo.appealstatus, "-22")) {
									HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看申诉失败原因");
								}
							} else {
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
								houseid = houseInfo.houseid;
								setDialog(12, houseInfo.houseid, position);
							}
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "刷新");
							setDialog(11, houseInfo.houseid , position);
						}
						
					}
				});
			} else if (currentFalg == 2 || currentFalg==4)
			{
				holder.tv_state.setVisibility(View.GONE);
				holder.bt_share.setText("删除");
				holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.delete_icon), null, null, null);

				holder.btn_refresh.setText("发布");
				holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.publish), null, null, null);

				// Lists 2, 4 and the violation list show the entry time from inserttime, not
				// registdate, so inserttime must be non-null for them.
				holder.tv_time.setText("录入  " + StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));

				if (StringUtils.equals(houseInfo.appealstatus, "31"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_undercarridge.setText("举证");
					holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32"))
				{
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_undercarridge.setText("已举证");
					// For "32" the take-down area is made non-clickable. Nothing in this method
					// makes it clickable again, so a recycled view keeps that state.
					holder.ll_undercarridge.setClickable(false);
					holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.proof), null, null, null);
				} else
				{
					holder.bt_undercarridge.setText("编辑");
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.edit), null, null, null);
				}
				holder.ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
							setDialog(10, houseInfo.houseid , position);
						}
						
					}
				});
				holder.ll_undercarridge.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							if ("31".equals(houseInfo.appealstatus))
							{
								Intent appealIntent = new Intent(activity, AppealSubmitAndDetailActivity.class);
								appealIntent.putExtra("houseid", houseInfo.houseid);
								appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
								appealIntent.putExtra("housetype", housetype);
								activity.startActivityForResult(appealIntent, 3000);
							} else
							{
								// Status "-30" blocks editing with a toast. Only other statuses
								// reach editDetail.
								if ("-30".equals(houseInfo.appealstatus))
								{
									Utils.toast(mContext, "该房源为违规房源，暂不支持编辑");
								} else
								{
									editDetail(houseInfo);
								}
							}
						}
					}
				});
				holder.ll_refresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// appealstatus is copied to the public field before the check-state test,
						// so it is updated even when the tap only toggles the checkbox.
						appealstatus = houseInfo.appealstatus;
						UtilsLog.i("zhm", "appealstatus======" + appealstatus);
						if(holder.rl_check.isShown()){
							checkState(holder, houseInfo, position);
						}else{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
							houseid = houseInfo.houseid;
							setDialog(12, houseInfo.houseid, position);
						}
					}

				});

			} else
			{
				holder.bt_share.setText("删除");
				holder.bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.delete_icon), null, null, null);
				
				UtilsLog.i("zhm","position====="+position+"houseid"+houseInfo.houseid+"appealstatus====="+houseInfo.appealstatus);
				UtilsLog.i("zhm","appealstatus======"+houseInfo.appealstatus);
				holder.bt_undercarridge.setText("违规原因");
				holder.bt_undercarridge.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.breakrule), null, null, null);

				holder.iv_appeal.setVisibility(View.GONE);
				// The refresh button label comes from the appeal status: "-20" appeal, "-21"
				// waiting for review, "-22" review failed, "-30" proof failed, "-10" agent
				// violation. Anything else, including null, shows "其他情况".
				if(StringUtils.equals(houseInfo.appealstatus, "-20")){
					holder.btn_refresh.setText("申诉");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.shensu), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-21"))
				{
					holder.btn_refresh.setText("等待审核");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checking), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-22"))
				{
					holder.btn_refresh.setText("审核失败");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checkedfailed), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-30"))
				{
					holder.btn_refresh.setText("举证失败");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.prooffailed), null, null, null);
				}else if (StringUtils.equals(houseInfo.appealstatus, "-10"))
				{
					holder.btn_refresh.setText("中介违规");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.otherbreakrule), null, null, null);
				}else
				{
					holder.btn_refresh.setText("其他情况");
					holder.btn_refresh.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.otherbreakrule), null, null, null);
				}
				holder.tv_time.setText("录入  " + StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));

				// In the violation list none of the three actions checks rl_check, so they run
				// even when the row is in selection mode.
				holder.ll_undercarridge.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewReasonOfBreakRule(houseInfo);
					}
				});
				holder.ll_share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
						setDialog(10, houseInfo.houseid, position);
					}
				});
				holder.ll_refresh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only status "-20" reacts to a tap, by opening the appeal screen. The
						// other statuses show their label but do nothing when tapped.
						if (StringUtils.equals(houseInfo.appealstatus, "-20"))
						{
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
							isSearch = false;
							isSecond = false;
							Intent appealIntent = new Intent(activity, AppealSubmitAndDetailActivity.class);
							appealIntent.putExtra("houseid", houseInfo.houseid);
							appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
							UtilsLog.i("zhm", "appealstatus======" + houseInfo.appealstatus);
							appealIntent.putExtra("housetype", housetype);
							activity.startActivityForResult(appealIntent, 3000);
						}
					}
				});
			}

			/************* for checkBox ***********/
			handle(convertView, position, holder, houseInfo);

			// The check column follows the bottom edit bar: it is visible only while ll_bottom is
			// shown.
			if (ll_bottom.isShown())
			{
				holder.rl_check.setVisibility(View.VISIBLE);
				// A row with no stored state is unchecked. The else branch unboxes the stored
				// Boolean, so it needs the map for currentFalg to exist. If that map is absent
				// this call fails, and the log lines also need _ids to hold an entry for
				// currentFalg.
				if (_checkState.get(currentFalg) != null && _checkState.get(currentFalg).get(position) == null)
				{
					holder.cb_ckeck.setChecked(false);
					UtilsLog.i("zhm", "getview中_checkState.get(currentFalg).size()===================="
											+ _checkState.get(currentFalg).size()
											+ "===_ids.get(currentFalg).size===="
											+ _ids.get(currentFalg).size());
				} else
				{
					holder.cb_ckeck.setChecked(_checkState.get(currentFalg).get(position));
					UtilsLog.i("zhm", "getview中_checkState.get(currentFalg).size()===================="
											+ _checkState.get(currentFalg).size()
											+ "===_ids.get(currentFalg).size===="
											+ _ids.get(currentFalg).size());
				}
			} else
			{
				holder.rl_check.setVisibility(View.GONE);
			}
			if (currentFalg == 1 || currentFalg == 3)
			{
				/************ 刷新时间 ***************/
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
					Date d = sdf.parse(houseInfo.registdate.replace("T", " "));
					sdf = new SimpleDateFormat("yyyy-MM-dd");
					String refreshDate = sdf.format(d);
					String currentDate = sdf.format(new Date());
					if (refreshDate.equals(currentDate))
					{// 刷新时间为今天
						holder.tv_refresh.setVisibility(View.INVISIBLE);
					} else
					{// 刷新时间不为今天
						holder.tv_refresh.setVisibility(View.VISIBLE);
						holder.tv_refresh.setText("今日未刷  ");
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
					holder.tv_refresh.setVisibility(View.INVISIBLE);
				}
			} else
			{
				holder.tv_refresh.setVisibility(View.INVISIBLE);
			}
			
			// The top-placement tag needs three things: the house flag, the small-city flag on the
			// logged-in user, and list 1 or 3. mApp.getUserInfo() is read for every row drawn.
			if(!StringUtils.isNullOrEmpty(houseInfo.iskeywordtopoverall)&&"1".equals(houseInfo.iskeywordtopoverall)
					&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().issmallcity)&&"1".equals(mApp.getUserInfo().issmallcity)&&(currentFalg==1 || currentFalg==3)){
				holder.tv_puttop.setVisibility(View.VISIBLE);
			}
			else{
				holder.tv_puttop.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * ViewHolder caches the lookups made when a row view is first inflated. The view's tag is
		 * later cast back to it, so the tag must always hold this type.
		 */
		public class ViewHolder
		{
			public TextView tv_name;
			public TextView tv_projname;
			public TextView tv_purpose;
			public TextView tv_hits;
			public TextView tv_room;
			public TextView tv_time;
			public ImageView iv_pic;
			public LinearLayout ll_undercarridge;
			public LinearLayout ll_refresh;
			public LinearLayout ll_share;
			public RelativeLayout rl_check;
			public CheckBox cb_ckeck;
			public TextView tv_state_over_btn;
			public TextView tv_refresh;
			public TextView tv_state;
			public Button btn_refresh;
			public TextView tv_puttop;
			public LinearLayout ll_online;
			public Button bt_undercarridge;
			public Button bt_edit;
			public Button bt_share;
			public TextView tv_pic;
			public ImageView iv_free;
			public ImageView iv_jian;
			public ImageView iv_you;
			public ImageView iv_appeal;
			public LinearLayout ll2;
		}

	}
}
