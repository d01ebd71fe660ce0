/*
 * Shows the user's chat groups from the local database, sorted by the pinyin of their names, and
 * brings that database in line with the server each time the screen resumes. getGroupIds sends a
 * getgrouplist request. getgrouplistStart compares the returned ids with local rows through guolv,
 * deletes groups the server no longer lists and sends one getgroupinfo request per new id;
 * getgroupinfoStart stores each reply. The reload paths post message 0 to handler, which dismisses
 * the loading dialog and rebuilds the list with initData. Tapping a group opens its chat, and a
 * broadcast with the list action closes the screen.
 */
package com.solvivo.zxchat.activity;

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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.QChatListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.zxchat.comment.ChatInit;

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
 * Implements OnItemClickListener itself, so onItemClick handles taps on lv_list.
 */
public class ZX_QChatListActivity<Qun> extends BaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout ll_head_left;
	private EditText et_keyword;
	private ListView lv_list;
	/**
	 * Groups from the latest initData load; the search screen receives this same list.
	 */
	private ArrayList<ImChatGroup> data;
	private TextView tv_nodata;
	private RelativeLayout ll_search;
	private LinearLayout ll_data;
	private View ll_header_right;
	private TextView tv_header_right;
	private QChatListAdapter adapter;
	private ImDbManager manager;
	/**
	 * Set once the last getgroupinfo request of a sync has been sent, or when no request was
	 * needed; until then getgroupinfoStart stores groups without reloading the list.
	 */
	private boolean isshuaxin = false;
	/**
	 * Number of initData calls so far, used to tell the first load from later ones.
	 */
	private int index = 0;
	/**
	 * Intent extra: null or empty sets the title to group chat, recommend sets it to choose a
	 * group.
	 */
	private String from;
	private MyBroadCastReceiver receiver;
	/**
	 * Loading dialog opened by getGroupIds; closed by handler before each reload and in onDestroy.
	 */
	private Dialog dialog;

	/**
	 * Created while the activity is built, so it is bound to that thread's looper; posting message
	 * 0 from the server callbacks makes initData run there. 0 is the only what value handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			switch (msg.what) {
			case 0:
				UtilsLog.e("tt", "第二次取数据前");
				initData();
				UtilsLog.e("tt", "第二次取数据后");
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		// Pairs with the registerReceiver call in onCreate; each happens once per activity
		// instance.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_qun_chat_list);
		setLeft("返回");
		from = getIntent().getStringExtra("from");
		if (StringUtils.isNullOrEmpty(from)) {
			setTitle("群聊");
		} else if ("recommend".equals(from)) {
			setTitle("选择一个群");
		}
		initView();
		// Fills the list from the local database at once; the server sync started in onResume
		// reloads it later.
		initData();
		addListener();
		// Lets other screens close this list by broadcasting the qchatlistactivity action.
		receiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvivo.agent.activity.qchatlistactivity");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Syncs with the server each time the screen comes to the front, including right after
		// onCreate.
		getGroupIds();
	}

	private void initData() {
		// A new ImDbManager is made on each load. The server callbacks use this field, so the
		// initData call in onCreate must come before the request sent from onResume.
		manager = new ImDbManager(ZX_QChatListActivity.this);
		tv_header_right.setText("  +  ");
		data = (ArrayList<ImChatGroup>) manager.getListChatGroup();
		// index counts loads. An empty result on the first load (from onCreate, before the server
		// reply) hides everything instead of showing the no-data text; from the second load on, an
		// empty result hides the list and search and shows tv_nodata.
		index++;
		if (data.size() == 0) {
			UtilsLog.e("tt", "群列表的数目0");
			if (index == 1) {
				UtilsLog.e("tt", "index=1");
				ll_search.setVisibility(View.GONE);
				ll_data.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				UtilsLog.e("tt", "index=1结束");
			} else {
				UtilsLog.e("tt", "index=2");
				ll_search.setVisibility(View.GONE);
				ll_data.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				lv_list.setAdapter(null);
				UtilsLog.e("tt", "index=2结束");
			}
		} else {
			ll_search.setVisibility(View.VISIBLE);
			ll_data.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			UtilsLog.e("tt", "--------initData-------" + data.size());
			for (int i = 0; i < data.size(); i++) {
				UtilsLog.e("tt", "群的成员个数为" + data.get(i).count);
			}
			// Orders groups by comparing their pinyin strings: 'Abc' becomes 'abc' and '王' becomes
			// 'wang', so 'Abc' sorts first. A new Hanyu is built on every comparison.
			Comparator<ImChatGroup> comp = new Comparator<ImChatGroup>() {
				@Override
				public int compare(ImChatGroup object1, ImChatGroup object2) {
					Hanyu hanyu = new Hanyu();
					String left = hanyu.getStringPinyin(object1.name);
					String right = hanyu.getStringPinyin(object2.name);
					return left.compareTo(right);
				}
			};
			Collections.sort(data, comp);
			adapter = new QChatListAdapter(ZX_QChatListActivity.this, data);
			lv_list.setAdapter(adapter);
		}
	}

	private void initView() {
		ll_head_left = (LinearLayout) findViewById(R.id.ll_header_left);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		// TYPE_NULL means no typed input reaches the field; a tap opens the search screen instead.
		et_keyword.setInputType(InputType.TYPE_NULL);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_search = (RelativeLayout) findViewById(R.id.ll_search);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_header_right = (View) findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.VISIBLE);
	}

	private void addListener() {
		lv_list.setOnItemClickListener(this);
		ll_header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZX_QChatListActivity.this,
						ZX_ChatGroupMemberAddActivity.class);
				startActivity(intent);
			}
		});

		et_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retargets this activity's own intent, so its incoming extras go along with the
				// current data list and from.
				Intent intent = getIntent();
				intent.setClass(ZX_QChatListActivity.this, ZX_QSearchResultActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("from", from);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both branches open ZX_ChatActivity with the tapped group's serverid as group_id, reusing
		// this activity's intent and its extras.
		if ("recommend".equals(from)) {
			Intent intent = getIntent();
			intent.setClass(mContext, ZX_ChatActivity.class);
			intent.putExtra("group_id", ((ImChatGroup) adapter.getItem(position)).serverid);
			startActivity(intent);
		} else {
			Intent intent = getIntent();
			intent.setClass(mContext, ZX_ChatActivity.class);
			intent.putExtra("group_id", ((ImChatGroup) adapter.getItem(position)).serverid);
			startActivity(intent);
		}
	}

	// 数据过滤
	private static HashMap<String, ArrayList<String>> guolv(List<String> usernames,
			HashMap<String, ImChatGroup> maps) {
		/** 从服务端获取的全部群id的list **/
		ArrayList<String> arrayList = new ArrayList<String>();
		/** 最后使用的hashmap **/
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		// Returns add: server ids with no local row, and delete: local ids the server did not
		// list. maps is changed in place, with each matched id removed, so whatever is left
		// afterward is the delete set.
		for (int i = 0; i < usernames.size(); i++) {
			arrayList.add(usernames.get(i));
		}

		// 删除add的指定元素
		// 这里因为要动态删除List的元素个数在发生变化，所以用已删除个数z修正下标
		int z = 0;
		for (int i = 0; i < usernames.size(); i++) {
			if (maps.get(usernames.get(i)) != null) {
				// For ids [a, b, c] with a and c stored locally: i=0 removes index 0, leaving [b,
				// c] and z=1; i=2 removes index 2-1=1, leaving [b], so add is [b].
				arrayList.remove(i - z);
				z++;
				maps.remove(usernames.get(i));
			}
		}

		ArrayList<String> arrayList2 = new ArrayList<String>();
		// Keys still in maps are local groups missing from the server's list.
		for (Map.Entry<String, ImChatGroup> entry : maps.entrySet()) {
			arrayList2.add(String.valueOf(entry.getKey()));
		}
		hashMap.put("add", arrayList);
		hashMap.put("delete", arrayList2);
		return hashMap;
	}

	// 在getgrouplistStart中请求
	private void getGroupNames(String servied) {
		// Asks for the details of one group, registering with the event bus under getgroupinfo and
		// a random messagekey before sending. A failure is ignored, and that group is then not
		// added.
		HashMap<String, String> newhashMap = new HashMap<String, String>();
		newhashMap.put("command", "getgroupinfo");
		newhashMap.put("form", ChatInit.getImusername());
		newhashMap.put("sendto", "");
		newhashMap.put("clienttype", "phone");
		newhashMap.put("type", "home");
		newhashMap.put("message", servied);
		newhashMap.put("agentname", ChatInit.getUserInfo().agentname);
		String oldkey = UUID.randomUUID().toString();
		newhashMap.put("messagekey", oldkey);
		try {
			AgentApp.getSelf().eBus.register(mContext, "getgroupinfo", oldkey);
			ZX_ChatActivity.send(Tools.getJsonForMap(newhashMap));
		} catch (Exception e) {
		}
	}

	public void getgroupinfoStart(String string) {
		UtilsLog.e("tt", "getgroupinfoStart:start==getgroupinfo===" + string);
		try {
			Chat chat = new Chat(string);// 封装
			ArrayList<String> ids = new ArrayList<String>();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The reply's message holds serverid, name and group host agent id, comma-separated
			// and in that order; fewer than three fields throws, and the exception is only
			// printed.
			String[] arry = chat.message.split(",");
			UtilsLog.e("tt", "getgroupinfoStart" + chat.message);
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid = arry[0];
			imChatGroup.name = arry[1];
			imChatGroup.grouphost_agentid = arry[2];
			manager.insertChatGroup(imChatGroup);
			// Reloads only after the last request of the sync has gone out; replies handled before
			// that just insert their row.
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

	public void getgroupinfoEnd(String string) {
		UtilsLog.i("tt", "getgroupinfoEnd:end=====" + string);
		// Each end callback posts a reload, which also closes the loading dialog.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	private void getGroupIds() {
		HashMap<String, String> newhashMap = new HashMap<String, String>();
		newhashMap.put("command", "getgrouplist");
		newhashMap.put("form", ChatInit.getImusername());
		newhashMap.put("sendto", "");
		newhashMap.put("clienttype", "phone");
		newhashMap.put("type", "home");
		newhashMap.put("message", "");
		newhashMap.put("agentname", ChatInit.getUserInfo().agentname);
		String oldkey = UUID.randomUUID().toString();
		newhashMap.put("messagekey", oldkey);
		try {
			// With no network, or if building or sending the request throws, the list is reloaded
			// from the local database alone and no dialog opens.
			if (Utils.isNetworkAvailable(mContext)) {
				AgentApp.getSelf().eBus.register(mContext, "getgrouplist", oldkey);
				ZX_ChatActivity.send(Tools.getJsonForMap(newhashMap));
				// Keeps a dialog from opening on a screen that is already finishing.
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(this, "正在加载...");
				}
			} else {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	public void getgrouplistStart(String string) {
		UtilsLog.i("tt", "getgrouplistStart:start==getgrouplist===" + string);
		try {
			Chat chat = new Chat(string);// 封装
			List<String> ids = new ArrayList<String>();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// message holds group ids and msgContent their notification states, comma-separated
			// and matched by position: for 'g1,g2' and '0,1', g1 gets state 0 and g2 state 1.
			// Empty ids are skipped. If msgContent has fewer entries than message, the exception
			// is caught below.
			String[] arry = chat.message.split(",");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----arry[0]------" + arry[0]);
			String[] state = chat.msgContent.split(",");
			UtilsLog.e("tt", "=====" + chat.msgContent);
			for (int i = 0; i < arry.length; i++) {
				if (!StringUtils.isNullOrEmpty(arry[i])) {
					ImChatGroup imChatGroup = new ImChatGroup();
					imChatGroup.serverid = arry[i];
					imChatGroup.notifyState = state[i];
					try {
						// A failing state update is ignored, so the remaining ids are still
						// handled.
						manager.updateQunState(imChatGroup.notifyState, imChatGroup.serverid);
					} catch (Exception e) {
					}
					ids.add(arry[i]);
				}
			}

			// 获取本地数据库的所有群组信息
			HashMap<String, ImChatGroup> maps = manager.getMapChatGroup();
			// 进行过滤以添加删除
			HashMap<String, ArrayList<String>> lists = guolv(ids, maps);
			List<String> serviedsAdd = lists.get("add");
			List<String> serviedsDelete = lists.get("delete");
			// 从数据库中删除所的指定的群信息
			for (int i = 0; i < serviedsDelete.size(); i++) {
				// Removes local groups that the server no longer lists before any new groups are
				// requested.
				manager.deleteChatGroupMy(serviedsDelete.get(i));
			}
			// 得到新加群的群信息
			for (int i = 0; i < serviedsAdd.size(); i++) {
				getGroupNames(serviedsAdd.get(i));
				// 最后一条请求发出后置刷新标志
				if (i == (serviedsAdd.size() - 1)) {
					isshuaxin = true;
				}
			}
			// With no new group, no getgroupinfo reply will come, so the reload is posted here
			// instead.
			if (serviedsAdd.size() == 0) {
				isshuaxin = true;
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getgrouplistEnd(String string) {
		UtilsLog.i("tt", "getgrouplistEnd:end=====" + string);
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.solvivo.agent.activity.qchatlistactivity".equals(intent.getAction())) {
				ZX_QChatListActivity.this.finish();
			}

		}
	}

	/**
	 * Turns text into lowercase pinyin without tones for sorting; ü is written as the Unicode
	 * letter.
	 */
	public class Hanyu {
		private HanyuPinyinOutputFormat format;
		private String[] pinyin;

		public Hanyu() {
			format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
			pinyin = null;
		}

		/**
		 * pinyin is an instance field, so if the conversion throws, the result of the previous
		 * character is returned again. For characters without pinyin the helper returns an empty
		 * array (null in older pinyin4j), and the caller keeps the character itself.
		 */
		public String getCharacterPinyin(char c) {
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin == null || pinyin.length == 0)
				return null;
			else
				return pinyin[0];
		}

		public String getStringPinyin(String str) {
			String tempPinyinStr = "";
			char[] tempArr = str.trim().toCharArray();
			StringBuilder s = new StringBuilder();

			// Trims the text and lowers ASCII capitals by adding 32 ('B' becomes 'b'). Each
			// character then adds its first pinyin reading, or itself when it has none, so '王a'
			// gives 'wanga'.
			for (int i = 0; i < tempArr.length; i++) {
				char ch = tempArr[i];
				if (ch >= 'A' && ch <= 'Z') {
					ch += 32;
				}
				char c = ch;
				tempPinyinStr = getCharacterPinyin(c);
				if (tempPinyinStr == null) {
					s = s.append(c);
				} else {
					s = s.append(tempPinyinStr);
				}
			}
			return s.toString();
		}
	}
}
