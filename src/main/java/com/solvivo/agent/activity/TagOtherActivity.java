/*
 * Shows one house tag for one listing and lets the agent set or cancel it, with the tag chosen by
 * the "tag" intent extra. onCreate reads the extras in initData, maps the tag string to a
 * currentTag code and binds the button. onResume then fills the header, the introduction lines and
 * the button from the fields that initData stored. A press starts TagSetTask, or for removal goes
 * through a confirmation dialog into TagCancelTask. Both tasks send a message name plus the
 * mapParams values to AgentApi, and on a result of "1" they return result code 100 and finish.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseTagList;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;

/**
 * 房源标签（十万火急、新推、免佣、保真、学区）设置和取消界面
 * 
 */
public class TagOtherActivity extends BaseActivity {
	/**
	 * Progress dialog shared by TagSetTask and TagCancelTask; a task creates a new one only when
	 * none is showing, and onDestroy dismisses it.
	 */
	private Dialog dialog;
	private LinearLayout ll_root, ll_middle_set, ll_middle_already, ll_middle_no, ll_introduce, ll_introduce4;
	private TextView tv_title, tv_set_time, tv_already_time, tv_already_lefttime, tv_no_hint1, tv_no_hint2,
			tv_introduce, tv_introduce1, tv_introduce2, tv_introduce3, tv_introduce4;
	private ImageView iv_title, iv_introduce;
	private Button btn_setting;
	/**
	 * Raw server strings; onResume turns null or empty into "?", which hasAvailableTag then treats
	 * as no available tag.
	 */
	private String usedTagCount, availableTagCount;// 在用标签和可用标签
	/**
	 * Status code from the selected tag's status field: 0 or 1 for most tags, 0, 1 or 2 for xuequ
	 * (see operate4); it drives both the screen built in onResume and the branch taken on click.
	 */
	private int state;
	private HouseTagList houseTagList;
	/**
	 * Filled only for shiwanhuoji, xintui, mianyong and baozhen; only operate reads it, to decide
	 * whether the listing may take the tag.
	 */
	private int isTagSet;
	/**
	 * Filled only for shiwanhuoji and xintui; shown as "- -" when empty.
	 */
	private String validDate, validDay;
	private String tag;
	private String[] tagintroduce_shiwanhuoji, tagintroduce_xintui, tagintroduce_mianyong, tagintroduce_baozhen, tagintroduce_schools;// 标签介绍数组
	private String houseid, housetype;
	/**
	 * Codes for currentTag; each selects the onResume branch, the message names in the tasks and
	 * the listener in registerListener.
	 */
	private final int SHIWANHUOJI = 100;
	private final int XINTUI = 200;
	private final int MIANYONG = 300;
	private final int BAOZHEN = 400;
	private final int XUEQU = 500;
	/**
	 * Stays 0 when the tag extra matches none of the five strings, so the switch in onResume then
	 * sets no tag views.
	 */
	private int currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tagother);
		initView();
		// initData must run before the comparisons below, because it is what reads the tag extra
		// into the field.
		initData();
		if ("shiwanhuoji".equals(tag)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-十万火急标签设置页");
			setTitle("十万火急标签");
			currentTag = SHIWANHUOJI;
		} else if ("xintui".equals(tag)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-新推房源标签设置页");
			setTitle("新推房源标签");
			currentTag = XINTUI;
		} else if ("mianyong".equals(tag)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-新房免佣标签设置页");
			setTitle("新房免佣标签");
			currentTag = MIANYONG;
		} else if ("baozhen".equals(tag)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-保真房源标签设置页");
			setTitle("房源保真标签");
			currentTag = BAOZHEN;
		} else if ("xuequ".equals(tag)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-学区房源标签设置页");
			setTitle("学区房标签");
			currentTag = XUEQU;
		}
		// Must follow the currentTag assignment, since registerListener picks its listener by that
		// code.
		registerListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Empty counts become "?" so the header still shows a value; a "?" available count then
		// fails parsing and disables setting.
		usedTagCount = !StringUtils.isNullOrEmpty(usedTagCount) ? usedTagCount : "?";
		availableTagCount = !StringUtils.isNullOrEmpty(availableTagCount) ? availableTagCount : "?";
		// Each branch fills the header and introduction, then one operate method sets the middle
		// panel and the button.
		switch (currentTag) {
		case SHIWANHUOJI:
			topAndBottom(R.drawable.shiwanhuoji_yes, "在用标签" + usedTagCount + "/可用标签" + availableTagCount, R.drawable.shiwanhuoji_no, "十万火急标签介绍");
			addIntroduceView(tagintroduce_shiwanhuoji);
			operate();
			break;
		case XINTUI:
			topAndBottom(R.drawable.xintui_yes, "在用标签" + usedTagCount + "/可用标签" + availableTagCount, R.drawable.xintui_no, "新推房源标签介绍");
			addIntroduceView(tagintroduce_xintui);
			operate();
			break;
		case MIANYONG:
			topAndBottom(R.drawable.mianyong_yes, "在用标签" + usedTagCount + "/可用标签" + availableTagCount, R.drawable.mianyong_no, "新房免佣标签介绍");
			addIntroduceView(tagintroduce_mianyong);
			operate2();
			break;
		case BAOZHEN:
			// This tag shows a fixed header text instead of tag counts.
			topAndBottom(R.drawable.baozhen_yes, "您已加入房天下真房源合作伙伴", R.drawable.baozhen_no, "真房源标签介绍");
			addIntroduceView(tagintroduce_baozhen);
			operate3();
			break;
		case XUEQU:
			// The xuequ tag has no introduction array, so the introduction block is hidden rather
			// than filled.
			topAndBottom(R.drawable.xuequ_yes, "在用标签" + usedTagCount + "/可用标签" + availableTagCount, R.drawable.xuequ_yes, "学区房标签介绍");
			ll_introduce.setVisibility(View.GONE);
			operate4();
			break;
		}
	}
	/**
	 * 十万火急和新推标签状态处理
	 */
	private void operate() {
		// State 0 with isTagSet 0 shows the set panel; state 0 with any other isTagSet shows two
		// requirement hints and a disabled button; state 1 shows the expiry panel.
		if (state == 0) {// 未加入
			if(isTagSet==0){//房源符合条件（未设置状态）可以申请设置
				ll_middle_set.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(validDate)) {
					tv_set_time.setText(validDate);
				} else {
					tv_set_time.setText("- -");
				}
				// For example an available count of "3" enables the button, while "0" or "?" shows
				// the disabled label.
				if(hasAvailableTag()){
					clickble("立即设置");
				}else{
					setUnclickble("无可用标签");
				}
			}else{
				ll_middle_no.setVisibility(View.VISIBLE);
				tv_no_hint1.setText("房源必须是多图房源");
				tv_no_hint2.setText("房源必须是7天内发布的房源");
				setUnclickble("房源不满足上述条件");
			}
		} else if (1 == state) {//已加入
			ll_middle_already.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(validDate)) {
				tv_already_time.setText(validDate);
			} else {
				tv_already_time.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(validDay)) {
				tv_already_lefttime.setText(validDay + "天");
			} else {
				tv_already_lefttime.setText("- -");
			}
			// With the button hidden, an active tag of these two kinds offers no action on this
			// screen.
			btn_setting.setVisibility(View.GONE);
		}
	}
	/**
	 * 免佣标签点击处理
	 */
	private void operate2() {
		// No middle panel is shown for this tag; only the button text and clickability change.
		if (state == 0) {
			if(hasAvailableTag()){
				clickble("立即设置");
			}else{
				setUnclickble("无可用标签");
			}
		} else if (1 == state) {
			clickble("取消标签");
		}
	}
	/**
	 * 真房源标签点击处理
	 */
	private void operate3() {
		// The no-condition panel is reused here to list the tag's benefits, in both states.
		ll_middle_no.setVisibility(View.VISIBLE);
		tv_no_hint1.setText("房源置顶展示");
		tv_no_hint2.setText("优先推送保真房源");
		// Unlike the other tags, setting here does not depend on an available count.
		if (state == 0) {// 未设置，显示立即设置按钮
			clickble("立即设置");
		} else if (1 == state) {
			clickble("取消标签");
		}
	}
	/**
	 * 学区房标签处理
	 * 参数说明：tagstatus表示：（0：非学区房源，1：未设置学区标签，2已设置学区标签）
	 */
	private void operate4(){
		if(state==0){//非学区房源
			Utils.toast(mContext, "该房源不是学区房");
		}else if(1==state){//未设置学区标签
			if(hasAvailableTag()){//可用标签数量大于零
				clickble("立即设置");
			}else{
				setUnclickble("无可用标签");
			}
		}else if(2==state){//已设置学区标签，可取消
			clickble("取消标签");
		}
	}
	
	
	/**
	 * For example "3" gives true and "0" gives false, while "?", null or other non-numeric text
	 * land in the catch and give false.
	 */
	private boolean hasAvailableTag() {
		try {
			return Integer.parseInt(availableTagCount) >= 1;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	private void topAndBottom(int topImage, String topString, int bottomImage, String bottomString) {
		iv_title.setImageResource(topImage);
		tv_title.setText(topString);
		iv_introduce.setImageResource(bottomImage);
		tv_introduce.setText(bottomString);
	}
	/**
	 * Greys the button and stops clicks, with the label giving the reason.
	 */
	private void setUnclickble(String content) {
		btn_setting.setText(content);
		btn_setting.setClickable(false);
		btn_setting.setBackgroundColor(Color.parseColor("#888888"));
	}
	/**
	 * Only text and clickability change; the background is left as it is.
	 */
	private void clickble(String content) {
		btn_setting.setText(content);
		btn_setting.setClickable(true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still showing when the activity is torn down.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	private void initView() {
		ll_middle_set = (LinearLayout) findViewById(R.id.ll_middle_set);
		ll_middle_already = (LinearLayout) findViewById(R.id.ll_middle_already);
		ll_middle_no = (LinearLayout) findViewById(R.id.ll_middle_no);
		tv_title = (TextView) findViewById(R.id.tv_titile);
		tv_set_time = (TextView) findViewById(R.id.tv_set_time);
		tv_already_time = (TextView) findViewById(R.id.tv_already_time);
		tv_already_lefttime = (TextView) findViewById(R.id.tv_already_lefttime);
		tv_no_hint1 = (TextView) findViewById(R.id.tv_no_hint1);
		tv_no_hint2 = (TextView) findViewById(R.id.tv_no_hint2);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv_introduce = (ImageView) findViewById(R.id.iv_introduce);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		tv_introduce1 = (TextView) findViewById(R.id.tv_introduce1);
		tv_introduce2 = (TextView) findViewById(R.id.tv_introduce2);
		tv_introduce3 = (TextView) findViewById(R.id.tv_introduce3);
		tv_introduce4 = (TextView) findViewById(R.id.tv_introduce4);
		ll_introduce4 = (LinearLayout)findViewById(R.id.ll_introduce4);
		ll_introduce = (LinearLayout)findViewById(R.id.ll_introduce);
	}
	/**
	 * Copies the selected tag's status, counts and flags from the HouseTagList extra into the
	 * shared fields; without that extra the root view is hidden and the fields keep their
	 * defaults.
	 */
	private void initData() {
		tag = getIntent().getStringExtra("tag");// 标签
		housetype = getIntent().getStringExtra("housetype");// 房源类型
		houseTagList = (HouseTagList) getIntent().getSerializableExtra("houseTagList");
		if(houseTagList!=null){
			ll_root.setVisibility(View.VISIBLE);
			// houseid is set only here, so mapParams sends null for it when the extra is missing.
			houseid = houseTagList.houseid;// 房源id
			if ("shiwanhuoji".equals(tag)) {
				state = Integer.parseInt(houseTagList.urgenttagstatus);
				usedTagCount = houseTagList.urgenttagcount;
				availableTagCount = houseTagList.urgenttagsurplus;
				isTagSet = Integer.parseInt(houseTagList.urgenttagset);
				validDate = houseTagList.tagvaliddate;
				validDay = houseTagList.tagvalidday;
			} else if ("xintui".equals(tag)) {
				state = Integer.parseInt(houseTagList.addtagstatus);
				usedTagCount = houseTagList.addtagcount;
				availableTagCount = houseTagList.addtagsurplus;
				isTagSet = Integer.parseInt(houseTagList.addtagset);
				validDate = houseTagList.tagvaliddate;
				validDay = houseTagList.tagvalidday;
			} else if ("mianyong".equals(tag)) {
				state = Integer.parseInt(houseTagList.nocommissiontagstatus);
				usedTagCount = houseTagList.nocommissiontagcount;
				availableTagCount = houseTagList.nocommissiontagsurplus;
				isTagSet = Integer.parseInt(houseTagList.nocommissiontagset);
			}else if ("baozhen".equals(tag)) {
				// The baozhen branch stores no counts, matching its fixed header in onResume.
				state = Integer.parseInt(houseTagList.deposittagstatus);
				isTagSet = Integer.parseInt(houseTagList.deposittagset);
			} else if("xuequ".equals(tag)){
				state = Integer.parseInt(houseTagList.tagschoolstatus);
				usedTagCount = houseTagList.tagschoolcount;
				availableTagCount = houseTagList.tagschoolsurplus;
			}
		}else{//无房源标签数据时不显示
			ll_root.setVisibility(View.GONE);
		}
		

		// Introduction strings are loaded for four tags only; xuequ has none.
		tagintroduce_shiwanhuoji = getResources().getStringArray(R.array.tag_shiwanhuoji);
		tagintroduce_xintui = getResources().getStringArray(R.array.tag_xintui);
		tagintroduce_mianyong = getResources().getStringArray(R.array.tag_mianyong);
		tagintroduce_baozhen = getResources().getStringArray(R.array.tag_baozhen);
	}
	/**
	 * For non-xuequ tags, state 0 starts a set and state 1 asks to cancel only for mianyong and
	 * baozhen; for xuequ, state 1 sets and state 2 cancels. Any other state does nothing on click.
	 */
	private void registerListener() {
		if (currentTag != XUEQU) {
			btn_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (state) {
					case 0:
						new TagSetTask().execute();
						break;
					case 1:
						if (currentTag == MIANYONG) {
							cancelTag("确定去掉新房免佣标签？");
						} else if (currentTag == BAOZHEN) {
							cancelTag("确定去掉房源保真标签？");
						}
						break;

					}
				}
			});
		} else if (currentTag == XUEQU) {
			btn_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (state) {
					case 1:
						new TagSetTask().execute();
						break;
					case 2:
						cancelTag("确定去掉学区房标签？");
						break;
					}
				}
			});
		}
	}
	/**
	 * Expects at least three strings; a fourth also makes the extra row visible, while with three
	 * that row keeps its layout visibility.
	 */
	private void addIntroduceView(String[] data) {
		tv_introduce1.setText(data[0]);
		tv_introduce2.setText(data[1]);
		tv_introduce3.setText(data[2]);
		if(data.length==4){
			ll_introduce4.setVisibility(View.VISIBLE);
			tv_introduce4.setText(data[3]);
		}
	}

	

	

	/**
	 * Sends the set request for currentTag; shiwanhuoji and xintui share the SetHouseTag message
	 * and differ only in their raSet value.
	 */
	class TagSetTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The isFinishing check keeps a dialog from being shown on an activity that is
			// closing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected Result doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (SHIWANHUOJI == currentTag) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-十万火急标签设置页", "点击", "立即设置");
				map.put("messagename", "SetHouseTag");
				map.put("raSet", "2");
			} else if (XINTUI == currentTag) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-新推房源标签设置页", "点击", "立即设置");
				map.put("messagename", "SetHouseTag");
				map.put("raSet", "1");
			} else if(MIANYONG == currentTag){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-新房免佣标签设置页", "点击", "立即设置");
				map.put("messagename", "SetNewHouse");
			}else if (BAOZHEN == currentTag) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-保真房源标签设置页", "点击", "立即设置");
				map.put("messagename", "SetDeposit");
			}else if(XUEQU == currentTag){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-学区房源标签设置页", "点击", "立即设置");
				map.put("messagename", "SetTagSchool");
			}

			// The shared agent and house parameters are merged after the message-specific entries.
			map.putAll(mapParams());
			Result result = null;
			try {
				// Any exception is printed and leaves result null, which onPostExecute reports as
				// a network error.
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only a result field of "1" counts as success; the caller gets result code 100
				// before finish, and otherwise the server message is shown.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "标签设置成功！");
					setResult(100);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，稍后再试！");
			}
		}

	}
	/**
	 * Removal counterpart of TagSetTask; it has message names only for mianyong, baozhen and
	 * xuequ, the tags for which registerListener calls cancelTag.
	 */
	class TagCancelTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在取消...");
			}
		}

		@Override
		protected Result doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (MIANYONG == currentTag) {
				map.put("messagename", "UnNewHouse");
			} else if (BAOZHEN == currentTag) {
				map.put("messagename", "UnDeposit");
			}else if (XUEQU == currentTag) {
				map.put("messagename", "CancelTagSchool");
			}

			map.putAll(mapParams());
			Result result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "取消标签成功！");
					setResult(100);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，稍后再试！");
			}
		}

	}

	/**
	 * Built anew for each request from the logged-in user's info plus this listing's housetype and
	 * houseid.
	 */
	private HashMap<String, String> mapParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", mApp.getUserInfo().city);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("Verifycode", mApp.getUserInfo().verifycode);
		map.put("housetype", housetype);
		map.put("houseid", houseid);
		return map;
	}
	/**
	 * Checks connectivity before asking; only the confirming button starts TagCancelTask, after
	 * dismissing the dialog.
	 */
	private void cancelTag(String text){
		if (!Utils.isNetConn(this)) {
			Utils.toast(this, "无网络连接");
			return;
		}
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		SolvivoDialog d = builder
				.setMessage(text)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-学区房标签设置页", "点击", "取消标签-确定");
						dialog.dismiss();
						new TagCancelTask().execute();
						
					}
				})
				.setPositiveButton(
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-学区房标签设置页", "点击", "取消标签-取消");
								dialog.dismiss();
							}
						}).create();
		d.show();
	}
}
