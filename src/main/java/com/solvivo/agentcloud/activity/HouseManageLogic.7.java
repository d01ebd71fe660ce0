package com.solvivo.agentcloud.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HouseManageLogic {
    AgentApp mApp;
    String projname;
    String houseid;
    TextView btn_refresh;
    HouseListAdapter.ViewHolder holder;
	private HouseList houseInfo;
    private HashMap<Integer, ArrayList<String>> _ids = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<>();
    public int currentFalg = 1;
    public int currentBang = 1;
    View ll_bottom;
    TextView tv_state;
    public String appealstatus;
	private SimpleDateFormat sdf;

	class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {

		/**
		 * 根据当前标签页渲染房源列表项
		 */
		@Override
		protected View getItemView(View convertView, int position){
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.house_item2, null);
				holder.rl_breakrulereason = (RelativeLayout) convertView
						.findViewById(R.id.rl_breakrulereason);
				holder.rl_breakrule_delete = (RelativeLayout) convertView
						.findViewById(R.id.rl_breakrule_delete);
				holder.rl_publish = (RelativeLayout) convertView
						.findViewById(R.id.rl_publish);
				holder.rl_edit = (RelativeLayout) convertView
						.findViewById(R.id.rl_edit);
				holder.rl_delete = (RelativeLayout) convertView
						.findViewById(R.id.rl_delete);
				holder.rl_refresh = (RelativeLayout) convertView
						.findViewById(R.id.rl_refresh);
				holder.rl_xiajia = (RelativeLayout) convertView
						.findViewById(R.id.rl_xiajia);
				holder.rl_share = (RelativeLayout) convertView
						.findViewById(R.id.rl_share);
				holder.rl_check = (RelativeLayout) convertView
						.findViewById(R.id.rl_check);
				holder.cb_ckeck = (CheckBox) convertView
						.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_state_over_btn = (TextView) convertView.findViewById(R.id.tv_state_over_btn);
				holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_refresh = (TextView) convertView.findViewById(R.id.tv_refresh);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.btn_refresh = (Button) convertView.findViewById(R.id.btn_refresh);
				holder.tv_puttop = (TextView) convertView.findViewById(R.id.tv_puttop);
				holder.ll_tobepublished = (LinearLayout) convertView.findViewById(R.id.ll_tobepublished);
				holder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);
				holder.ll_breakrule = (LinearLayout) convertView.findViewById(R.id.ll_breakrule);
				holder.bt_undercarridge = (Button) convertView.findViewById(R.id.bt_undercarridge);
				holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
				holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
				holder.iv_shensu = (ImageView) convertView.findViewById(R.id.iv_shensu);
				holder.iv_appeal = (ImageView) convertView.findViewById(R.id.iv_appeal);
				holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
				holder.house_item_shensu_button = (Button) convertView.findViewById(R.id.house_item_shensu_button);
				holder.bt_breakrule_delete = (Button) convertView.findViewById(R.id.bt_breakrule_delete);
				holder.bt_breakrulereason = (Button) convertView.findViewById(R.id.bt_breakrulereason);
				holder.bt_tobepublished_delete = (Button) convertView.findViewById(R.id.bt_tobepublished_delete);
				holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);
				holder.btn_publish = (Button) convertView.findViewById(R.id.btn_publish);
				holder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
				holder.iv_free = (ImageView) convertView.findViewById(R.id.iv_free);
				holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
				holder.iv_you = (ImageView) convertView.findViewById(R.id.iv_you);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Stored in a field rather than a local, so after binding it holds the last row
			// rendered, not necessarily the one the user touches.
			houseInfo = mValues.get(position);
			UtilsLog.i("zhm", "position====" + position+"=====houseInfo.projname===="+houseInfo.projname+"====adapter中houseInfo.purpose=========="+houseInfo.purpose);
			// The extra block is shown only under the last row; every other branch hides it so a
			// recycled view never carries it over.
			if (position == getCount() - 1) {
				holder.ll2.setVisibility(View.VISIBLE);
			} else {
				holder.ll2.setVisibility(View.GONE);
			}
			// Title length budget in characters for this row. Office listings get 10, others 12,
			// and each badge shown below takes 2 more, e.g. an office listing with both badges
			// leaves 10 - 2 - 2 = 6.
			int name_maxLenght=12;//房源名称的最大长度
			if("0".equals(houseInfo.imagecount)||StringUtils.isNullOrEmpty(houseInfo.imagecount)){
				holder.iv_pic.setImageResource(R.drawable.picno);
				holder.tv_pic.setText("0");
				if("写字楼".equals(houseInfo.purpose)){
					name_maxLenght=10;
				}else{
					name_maxLenght=12;
				}
			}else{
				holder.iv_pic.setImageResource(R.drawable.piccount);
				holder.tv_pic.setText(houseInfo.imagecount);
				// With pictures present, a non-office row is reset to 12 while a best-marked
				// office row drops to 10. A non-best office row keeps the starting value of 12.
				if("0".equals(houseInfo.isbest)||StringUtils.isNullOrEmpty(houseInfo.isbest)){
					if(!"写字楼".equals(houseInfo.purpose)){
						name_maxLenght=12;
					}
				}else{
					if("写字楼".equals(houseInfo.purpose)){
						name_maxLenght=10;
					}
				}
			}
			// The entrusted label takes precedence over the appointment label and applies on tabs
			// 1 and 3, while the appointment label applies only on tab 1. INVISIBLE rather than
			// GONE keeps the row layout fixed.
			if ("1".equals(houseInfo.isavgref) && (currentFalg == 1 || currentFalg == 3)) {//是否委托
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已委托");
			}else if("1".equals(houseInfo.isorder) && currentFalg == 1){//是否预约
				holder.tv_state_over_btn.setVisibility(View.VISIBLE);
				holder.tv_state_over_btn.setText("已预约");
			}else {
				holder.tv_state_over_btn.setVisibility(View.INVISIBLE);
			}
			if("1".equals(houseInfo.isnewhouse)){//是否是新房
				holder.iv_free.setVisibility(View.VISIBLE);
			}else{
				holder.iv_free.setVisibility(View.INVISIBLE);
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.isrealhouse)&&"1".equals(houseInfo.isrealhouse)
					){//判断是否是真房源
				holder.iv_jian.setVisibility(View.VISIBLE);
				// The verified badge takes room on the title line, so the budget shrinks by 2.
				name_maxLenght=name_maxLenght-2;
			}else{
				holder.iv_jian.setVisibility(View.INVISIBLE);
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.tagschool)&&"1".equals(houseInfo.tagschool)){
				holder.iv_you.setVisibility(View.VISIBLE);
				// The school badge takes room as well, and its 2 stack with the 2 above.
				name_maxLenght=name_maxLenght-2;
			}else{
				holder.iv_you.setVisibility(View.INVISIBLE);
			}
			holder.tv_name.setText(houseInfo.boardtitle);
			holder.tv_purpose.setText("["+houseInfo.purpose+"]");
			holder.tv_projname.setText(houseInfo.projname);

			String hits = houseInfo.hits;
			// Tabs 2, 4 and 5 never show click counts, and an empty count hides the line on any
			// tab.
			if (currentFalg == 5 || currentFalg == 2 || currentFalg == 4
					|| StringUtils.isNullOrEmpty(hits)) {
				holder.tv_hits.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_hits.setText(Html.fromHtml("&nbsp;&nbsp;昨日<font color='#ff7800'>"
						+ houseInfo.hits+ "</font>次点击  "));
			}

			holder.tv_room.setText(getRoom(houseInfo));

			// Tabs 1 and 3 bind the same way except for currentBang, which is set as a side effect
			// of rendering, so it follows the tab of the last row bound.
			if (currentFalg == 3) {
				holder.btn_refresh.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("刷新");
				// The server time uses a 'T' between date and time; it is replaced with a space to
				// give the "yyyy-MM-dd HH:mm:ss" form. A null registdate throws here.
				holder.tv_time.setText("更新 "
						+ StringUtils.getRefreshDate1(houseInfo.registdate.replace("T", " ")));
				currentBang = 2;
				// Appeal status 31 and 32 turn the share action into a proof action; any other
				// value restores sharing. Every branch sets both text and icon so recycled rows
				// don't keep stale ones.
				if (StringUtils.equals(houseInfo.appealstatus, "31")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("已举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else {
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_share.setText("分享");
					holder.iv_share.setImageResource(R.drawable.share_house_item2);
				}
			} else if (currentFalg == 1) {
				holder.btn_refresh.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("刷新");
				holder.tv_time.setText("更新 "
						+ StringUtils.getRefreshDate1(houseInfo.registdate.replace("T", " ")));
				currentBang = 1;
				if (StringUtils.equals(houseInfo.appealstatus, "31")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_share.setText("已举证");
					holder.iv_share.setImageResource(R.drawable.proof);
				} else {
					holder.iv_appeal.setVisibility(View.GONE);
					holder.bt_share.setText("分享");
					holder.iv_share.setImageResource(R.drawable.share_house_item2);
				}
			} else if (currentFalg == 2
					|| currentFalg == 4) {
				holder.btn_refresh.setVisibility(View.VISIBLE);
				holder.tv_state.setVisibility(View.GONE);
				holder.btn_refresh.setText("发布");
				holder.tv_time.setText("录入  "
						+ StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));
				// On the draft tabs the proof action replaces the edit button instead of the share
				// button.
				if (StringUtils.equals(houseInfo.appealstatus, "31")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_edit.setText("举证");
					holder.iv_edit.setImageResource(R.drawable.proof);
				} else if (StringUtils.equals(houseInfo.appealstatus, "32")) {
					holder.iv_appeal.setVisibility(View.VISIBLE);
					holder.iv_appeal.setImageResource(R.drawable.appeal);
					holder.bt_edit.setText("已举证");
					holder.iv_edit.setImageResource(R.drawable.proof);
				} else {
					holder.bt_edit.setText("编辑");
					holder.iv_appeal.setVisibility(View.GONE);
					holder.iv_edit.setImageResource(R.drawable.edit);
				}
			} else {
				// Every remaining tab value, not only 5, binds as the rule-breach list, keyed on
				// negative appeal status codes.
				UtilsLog.i("zhm", "position=====" + position+"houseid"+houseInfo.houseid+"appealstatus=====" + houseInfo.appealstatus);
				UtilsLog.i("zhm", "appealstatus======" + houseInfo.appealstatus);
				holder.iv_appeal.setVisibility(View.GONE);
				if (StringUtils.equals(houseInfo.appealstatus,
						"-20")) {//未申诉
					// Only status -20 sets this button to VISIBLE, and no branch here hides it, so
					// a recycled row keeps whatever visibility was last set.
					holder.house_item_shensu_button.setVisibility(View.VISIBLE);
					holder.iv_shensu.setImageResource(R.drawable.shensu);
					holder.house_item_shensu_button.setText("申诉");
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-21")) {
					holder.iv_shensu.setImageResource(R.drawable.checking);
					holder.house_item_shensu_button.setText("等待审核");
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-22")) {
					holder.iv_shensu.setImageResource(R.drawable.checkedfailed);
					holder.house_item_shensu_button.setText("审核失败");
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-30")) {
					holder.house_item_shensu_button.setText("举证失败");
					holder.iv_shensu.setImageResource(R.drawable.prooffailed);
				} else if (StringUtils.equals(houseInfo.appealstatus,
						"-10")) {
					holder.house_item_shensu_button.setText("中介违规");
					holder.iv_shensu.setImageResource(R.drawable.otherbreakrule);
				}else {
					holder.house_item_shensu_button.setText("其他情况");
					holder.iv_shensu.setImageResource(R.drawable.otherbreakrule);
				}
				holder.tv_time.setText("录入  "
						+ StringUtils.getRefreshDate1(houseInfo.inserttime.replace("T", " ")));
			}

			// Runs after the tab-specific text is set and before the checkbox state is applied, so
			// any changes it makes to those views are subject to what follows.
			handle(convertView, position, holder,houseInfo);
			// The checkbox column shows only while the bottom action bar is on screen, so rows
			// bound before the bar opens must be rebound to gain or lose the checkbox.
			if (ll_bottom.isShown()) {
				holder.rl_check.setVisibility(View.VISIBLE);
				// A missing entry for this position means unchecked. If no map exists for the
				// current tab at all, the else branch unboxes a lookup on null and throws, so a
				// map must be put in _checkState for a tab before the bar is shown on it.
				if (_checkState.get(currentFalg) != null
						&& _checkState.get(currentFalg).get(position) == null) {
					holder.cb_ckeck.setChecked(false);
					UtilsLog.i("zhm","getview中_checkState.get(currentFalg).size()===================="
									+ _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size===="
									+ _ids.get(currentFalg).size());
				} else {
					// Unboxing the stored Boolean requires every entry put in the map to be
					// non-null.
					holder.cb_ckeck.setChecked(_checkState.get(currentFalg)
							.get(position));
					UtilsLog.i("zhm","getview中_checkState.get(currentFalg).size()===================="
									+ _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size===="
									+ _ids.get(currentFalg).size());
				}
			} else {
				holder.rl_check.setVisibility(View.GONE);
			}
			// 今日刷新的标识位;
			if (currentFalg == 1 || currentFalg == 3) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date sdate = sdf.parse(houseInfo.registdate.replace("T", " "));
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String date1 = sdf1.format(sdate);
					String date2 = sdf1.format(new Date());
					if (date1.equals(date2)) {
						holder.tv_refresh.setVisibility(View.INVISIBLE);
					} else {
						holder.tv_refresh.setVisibility(View.VISIBLE);
						holder.tv_refresh.setText("今日未刷  ");
					}
				} catch (ParseException e) {
					e.printStackTrace();
					holder.tv_refresh.setVisibility(View.INVISIBLE);
				}
			}else {
				holder.tv_refresh.setVisibility(View.INVISIBLE);
			}
			// The top-placement tag requires both the listing flag and a small-city user, and only
			// on tabs 1 and 3.
			if (!StringUtils.isNullOrEmpty(houseInfo.iskeywordtopoverall)&&
					"1".equals(houseInfo.iskeywordtopoverall)
					&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().issmallcity)
					&&"1".equals(mApp.getUserInfo().issmallcity)// 判断用户是否小城市
					&&(currentFalg == 1 || currentFalg == 3)) {
				holder.tv_puttop.setVisibility(View.VISIBLE);
			}else{
				holder.tv_puttop.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
}
