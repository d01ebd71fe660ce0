/*
 * Shows the group chats stored in the local database as a list sorted by the pinyin of each
 * group's name, and keeps that table in step with the chat server. Each time the screen resumes,
 * getGroupIds asks the server for the user's group ids. getgrouplistStart compares those ids with
 * the local table, deletes groups the server no longer lists and sends a getgroupinfo request for
 * each new id. getgroupinfoStart stores each returned group. Handler message 0 dismisses the
 * progress dialog and reruns initData to redraw. A broadcast with the screen's own action closes
 * it; a tap opens either a chat or group details, depending on the "from" extra.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.QChatListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 群聊列表
 */
public class QChatListActivity<Qun> extends BaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout ll_head_left;
	private EditText et_keyword;

	private ListView lv_list;

	private TextView tv_nodata;

	private QChatListAdapter adapter;

	private Dialog dialog;

	/**
	 * Rows read by the latest initData, sorted in place there, and handed whole to the search
	 * screen.
	 */
	private ArrayList<ImChatGroup> data;
	private ImDbManager manager;
	/**
	 * Becomes true once the last getgroupinfo request has gone out, or when there were none to
	 * send; it is never set back to false, so from then on every getgroupinfoStart reply triggers
	 * a redraw.
	 */
	private boolean isshuaxin = false;

	/**
	 * "recommend" means the user is picking a group to open a chat in; null or empty gives the
	 * plain list titled 群聊.
	 */
	private String from;

	private MyBroadCastReceiver receiver;

	private RelativeLayout ll_search;

	private LinearLayout ll_data;

	// 广播接收者
	private class MyBroadCastReceiver extends BroadcastReceiver {

		/**
		 * Only this exact action finishes the screen; the filter registered in onCreate admits
		 * nothing else.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.solvivo.agent.activity.qchatlistactivity".equals(intent.getAction())) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Pairs with registerReceiver in onCreate; the receiver is created there, so it always
		// exists here.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.qun_chat_list);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-消息盒子-群聊列表页");
		from = getIntent().getStringExtra("from");
		if (StringUtils.isNullOrEmpty(from)) {
			setTitle("群聊");
		} else if ("recommend".equals(from)) {
			setTitle("选择一个群");
		}
		// initView must run first because initData and addListener both use the views it looks up.
		initView();
		initData();
		addListener();
		receiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvivo.agent.activity.qchatlistactivity");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so groups joined or left elsewhere show up after
		// coming back from details or chat.
		getGroupIds();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the messages posted from
	 * reply callbacks run their view changes on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// 当为0得时候，是更新列表数据
			if (msg.what == 0) {
				UtilsLog.e("tt", "第二次取数据前");
				initData();
				UtilsLog.e("tt", "第二次取数据后");
			}
		}
	};

	private void initData() {
		// A new manager on each call replaces the one the reply callbacks later use to insert and
		// delete.
		manager = new ImDbManager(QChatListActivity.this);
		data = (ArrayList<ImChatGroup>) manager.getListChatGroup();

		// index counts calls to initData. The first call, from onCreate, runs before the server
		// reply, so an empty table there hides everything, including the no-data text. From the
		// second call on, an empty result hides the list and search and shows the no-data text.
		index++;

		if (data.size() == 0) {

			UtilsLog.e("tt", "群列表的数目" + 0 + "");
			if (index == 1) {
				UtilsLog.e("tt", "index=" + 1);
				ll_search.setVisibility(View.GONE);
				ll_data.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				UtilsLog.e("tt", "index=" + 1 + "结束");
			} else {
				UtilsLog.e("tt", "index=" + 2);
				ll_search.setVisibility(View.GONE);
				ll_data.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				lv_list.setAdapter(null);
				UtilsLog.e("tt", "index=" + 2 + "结束");
			}

		} else {

			ll_search.setVisibility(View.VISIBLE);
			ll_data.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			UtilsLog.e("tt", "--------initData-------" + data.size());
			for (int i = 0; i < data.size(); i++) {
				UtilsLog.e("tt", "群的成员个数为" + data.get(i).count);
			}

			// Compares whole pinyin strings, for example "Abc" gives "abc" and "北京" gives
			// "beijing", so "Abc" sorts first; a fresh Hanyu is built and both names are converted
			// again on every comparison.
			Comparator<ImChatGroup> comparator = new Comparator<ImChatGroup>() {
				@Override
				public int compare(ImChatGroup object1, ImChatGroup object2) {
					Hanyu h = new Hanyu();
					String pinyin1 = h.getStringPinyin(object1.name);
					String pinyin2 = h.getStringPinyin(object2.name);

					return pinyin1.compareTo(pinyin2);
				}
			};
			Collections.sort(data, comparator);

			adapter = new QChatListAdapter(QChatListActivity.this, data);
			lv_list.setAdapter(adapter);
		}
	}

	private void initView() {

		ll_head_left = (LinearLayout) findViewById(R.id.ll_header_left);

		et_keyword = (EditText) findViewById(R.id.et_keyword);
		// With no input type the soft keyboard never opens; the field only works as a button to
		// the search screen.
		et_keyword.setInputType(InputType.TYPE_NULL);

		lv_list = (ListView) findViewById(R.id.lv_list);

		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		ll_search = (RelativeLayout) findViewById(R.id.ll_search);

		ll_data = (LinearLayout) findViewById(R.id.ll_data);
	}

	private void addListener() {

		lv_list.setOnItemClickListener(this);
		et_keyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊列表页", "点击", "搜索");
				// Reuses the incoming intent so its extras travel on to the search screen along
				// with the list and "from".
				Intent intent = getIntent();
				intent.setClass(QChatListActivity.this, QSearchResultActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("from", from);
				startActivity(intent);
			}
		});
	}

	private int index = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if ("recommend".equals(from)) {
			// 从推荐的聊天过来的
			Intent intent = getIntent();
			// The incoming intent is reused, so whatever the recommending chat passed in reaches
			// ChatActivity together with the chosen group's serverid.
			intent.setClass(mContext, ChatActivity.class);

			intent.putExtra("group_id", adapter.getItem(position).serverid);
			startActivity(intent);
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊列表页", "点击", "单条列表");
			Intent intent = new Intent(QChatListActivity.this, QDetailsActivity.class);
			// The details screen receives the whole group object, not only its id.
			intent.putExtra("data", adapter.getItem(position));
			startActivity(intent);
		}

	}

	/**
	 * Splits server ids into "add" (not yet stored) and "delete" (stored but no longer sent), and
	 * removes matched keys from maps in place. Example: ids [a,b,c], stored {b,d}; at i=1 b
	 * matches and is removed at index 1-0, so z becomes 1; the result is add=[a,c], delete=[d].
	 */
	private static HashMap<String, ArrayList<String>> guolv(List<String> usernames, HashMap<String, ImChatGroup> maps) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < usernames.size(); i++) {
			arrayList.add(usernames.get(i));
		}

		int z = 0;
		for (int i = 0; i < usernames.size(); i++) {
			if (maps.get(usernames.get(i)) != null) {
				// z counts the removals so far, so i - z is where usernames.get(i) now sits in the
				// shrinking copy.
				arrayList.remove(i - z);
				z = z + 1;
				maps.remove(usernames.get(i));
			}
		}
		ArrayList<String> arrayList2 = new ArrayList<String>();

		for (Map.Entry<String, ImChatGroup> entry : maps.entrySet()) {
			arrayList2.add(entry.getKey() + "");
		}
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		hashMap.put("add", arrayList);
		hashMap.put("delete", arrayList2);
		return hashMap;
	}

	/**
	 * 获取指定的群
	 * 
	 * @param servied
	 */
	private void getGroupNames(String servied) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getgroupinfo");
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", servied);// 要加的群的

		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);

		// A fresh random key per request lets the event bus pair the reply with this request.
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);

		try {

			ChatService.client.send(Tools.getJsonForMap(map));
			// The registration uses the same command and key that were sent, so the reply is
			// routed back to this screen.
			AgentApp.getSelf().eBus.register(mContext, "getgroupinfo", messagekey);
		} catch (Exception e) {
		}
	}

	/**
	 * 处理返回的群信息并存入数据库
	 * 
	 * @param string
	 */
	public void getgroupinfoStart(String string) {
		UtilsLog.e("tt", "getgroupinfoStart:start==getgroupinfo===" + string);

		try {
			Chat chat = new Chat(string);
			List<String> list = new ArrayList<String>();
			HashMap<String, String> hashMap = new HashMap<String, String>();

			// The message is comma-separated: serverid, name and host agent id, such as
			// "12,Sales,88"; fewer than three fields throws, which is caught below, and nothing is
			// stored.
			String[] arry = chat.message.split(",");
			UtilsLog.e("tt", "getgroupinfoStart" + chat.message);
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid = arry[0];
			imChatGroup.name = arry[1];
			imChatGroup.grouphost_agentid = arry[2];
			manager.insertChatGroup(imChatGroup);
			// Earlier replies are stored without redrawing; redraws begin once every request has
			// been sent.
			if (isshuaxin) {
				UtilsLog.e("tt", "getgroupinfoStart" + index);
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				UtilsLog.e("tt", "消息发送成功");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取群的信息结束，刷新列表
	 */
	public void getgroupinfoEnd(String string) {
		UtilsLog.i("tt", "getgroupinfoEnd:end=====" + string);
		// Redraws whenever the getgroupinfo exchange ends.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	/**
	 * 获取群的列表
	 */
	private void getGroupIds() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getgrouplist");
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);

		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);

		try {
			// When offline, or when sending throws, message 0 is posted at once so the list still
			// shows what the database holds.
			if (Utils.isNetworkAvailable(mContext)) {
				ChatService.client.send(Tools.getJsonForMap(map));
				AgentApp.getSelf().eBus.register(mContext, "getgrouplist", messagekey);
				// Showing the dialog is skipped for a closing activity, whose window can no longer
				// host it.
				if (!isFinishing())
					dialog = Utils.showProcessDialog(this, "正在加载...");
			} else {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				return;
			}
		} catch (Exception e) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取群的列表
	 * 
	 * @param string
	 */
	public void getgrouplistStart(String string) {
		UtilsLog.i("tt", "getgrouplistStart:start==getgrouplist===" + string);
		try {
			// message carries the group ids and msgContent carries their notify states in the same
			// order.
			Chat chat = new Chat(string);
			List<String> list = new ArrayList<String>();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String[] arry = chat.message.split(",");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----arry[0]------" + arry[0]);
			String[] state = chat.msgContent.split(",");
			UtilsLog.e("tt", "=====" + chat.msgContent);
			for (int i = 0; i < arry.length; i++) {
				// Empty pieces such as the middle of "1,,2" are skipped; String.split already
				// drops trailing empty ones.
				if (!StringUtils.isNullOrEmpty(arry[i])) {
					ImChatGroup imChatGroup = new ImChatGroup();
					imChatGroup.serverid = arry[i];
					imChatGroup.notifyState = state[i];
					list.add(arry[i]);
				}
			}
			// The stored groups, keyed by server id, are compared with the ids just received.
			HashMap<String, ImChatGroup> maps = manager.getMapChatGroup();
			HashMap<String, ArrayList<String>> hashMap2 = guolv(list, maps);

			List<String> add = hashMap2.get("add");
			List<String> delete = hashMap2.get("delete");

			// Stale groups are removed before any new ones are requested.
			for (int i = 0; i < delete.size(); i++) {
				manager.deleteChatGroupMy(delete.get(i));
			}

			// 用来记录获取是否所有群名都已经添加到数据库了
			for (int i = 0; i < add.size(); i++) {
				getGroupNames(add.get(i));
				if (i == add.size() - 1) {
					isshuaxin = true;
				}
			}

			// With nothing new to fetch, no getgroupinfo reply will arrive, so the redraw is
			// posted here.
			if (add.size() == 0) {
				isshuaxin = true;
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群的列表
	 */
	public void getgrouplistEnd(String string) {
		UtilsLog.i("tt", "getgrouplistEnd:end=====" + string);
		// Redraws when the group-list exchange ends, whatever the outcome.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	// 将汉字转为拼音的类
	public class Hanyu {
		// 设置汉字拼音输出的格式
		private HanyuPinyinOutputFormat format = null;
		private String[] pinyin;

		public Hanyu() {
			format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
			pinyin = null;
		}

		/**
		 * Returns the first reading listed for a character with several readings, or null when
		 * pinyin4j has no reading for it, as with digits and Latin letters.
		 */
		public String getCharacterPinyin(char c) {
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin == null)
				return null;
			return pinyin[0];
		}

		/**
		 * Trims the name, lowers A–Z by adding 0x20 ('A' 0x41 becomes 'a' 0x61) and joins the
		 * readings without separators, so "Ab中" becomes "abzhong".
		 */
		public String getStringPinyin(String str) {
			str = str.trim();
			StringBuilder sb = new StringBuilder();
			String tempPinyin = null;
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				if (c >= 'A' && c <= 'Z') {
					c += 0x20;
				}
				tempPinyin = getCharacterPinyin(c);
				if (tempPinyin == null) {
					sb.append(c);
				} else {
					sb.append(tempPinyin);
				}
			}
			return sb.toString();
		}
	}
}
