/*
 * Shows the signed-in agent's colleagues in a list and lets the agent add any of them as a chat
 * friend. Each time the screen resumes, an AsyncTask sends the city, agent id and verify code in a
 * GetColleagueInfo query and refills the shared list. Each row compares the colleague's passport
 * name with the local "我的好友" contacts to choose between an "already added" label and an "add"
 * label. Tapping "add" stores the colleague in member, registers this activity on the app event
 * bus under "addbuddy" with a fresh key, and sends a JSON request over the chat connection.
 * addbuddyStart and addbuddyEnd turn a reply into a code that the handler shows on the main
 * thread.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.TongshiBean;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ZX_ChatTongshiListActivity  extends BaseActivity {

	/**
	 * Backing list shared with the adapter; the load task clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<TongshiBean> tongshiList = new ArrayList<TongshiBean>();
	private TongshiAdapter adapter;
	private Dialog progressDialog;
	private ListView lv_tongshi;
	private Dialog dialog;
	private ImDbManager imDbManager;
	/**
	 * Friend contacts read from the local database by the row-binding thread; while it is still
	 * null, rows leave both add labels as they were.
	 */
	private List<ImContact> listMyFriend;
	/**
	 * Colleague of the most recent add request; addbuddyStart reads it to build the contact it
	 * saves on success.
	 */
	private TongshiBean member;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_tongshilist);
		setTitle("同事");
		setLeft("返回");
		setRight1(" ");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the colleagues are fetched again after returning from the
		// detail screen.
		initData();
	}

	private void initView() {
		lv_tongshi = (ListView)findViewById(R.id.lv_tongshi);
		adapter = new TongshiAdapter(mContext, tongshiList);
		lv_tongshi.setAdapter(adapter);
		lv_tongshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes tongshiList directly because it is the same list the
				// adapter displays.
				TongshiBean bean = tongshiList.get(position);
				Intent intent = new Intent(mContext,
						ZX_ChatContactDetailActivity.class);
				intent.putExtra("imusername", bean.passportname);
				intent.putExtra("nickname", bean.agentname);
				startActivity(intent);
			}
		});
		
	}
	
	private void initData() {
		// Created once and reused; both the row-binding threads and addbuddyStart depend on it.
		if(imDbManager==null){
			imDbManager=new ImDbManager(mContext);
		}
		GetTongshiListTask tongshiList =  new GetTongshiListTask();
		tongshiList.execute();
		
	}
	
	private class TongshiAdapter extends BaseListAdapter<TongshiBean> {

		public TongshiAdapter(Context context, ArrayList<TongshiBean> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// View-holder reuse: child views are looked up once when a row is inflated and read
			// back from the tag when a row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.zxchat_tongshilist_item, null);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_left_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_menu_child);
				holder.ll_right_state = (LinearLayout) convertView
						.findViewById(R.id.ll_right_state);
				holder.tv_add_not = (TextView) convertView
						.findViewById(R.id.tv_add_not);
				holder.tv_add_already = (TextView) convertView
						.findViewById(R.id.tv_add_already);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TongshiBean listItem = mValues.get(position);
			ImageUtils.setImage(listItem.photo, R.drawable.zxchat_user_avater_default, holder.iv_pic);
			// An empty name leaves the text the recycled row already had.
			if(!StringUtils.isNullOrEmpty(listItem.agentname)){
				holder.tv_name.setText(listItem.agentname);
			}
			
			// reloads the friend list in the background; the state below uses the last loaded list
			new Thread(new Runnable() {
				@Override
				public void run() {
					listMyFriend=imDbManager.ZX_getListContact("我的好友", -10010);
				}
			}).start();
			
			// Example: if a loaded contact's imusername equals this colleague's passportname,
			// "already added" shows and "add" hides; with no match the reverse happens.
			if (null != listMyFriend) {
				boolean isMyFriend = false;
				for (ImContact m : listMyFriend) {
					UtilsLog.e("wjl01", "-----m.imusername-----"+m.imusername);
					if(StringUtils.equals(m.imusername, listItem.passportname)){
						UtilsLog.e("wjl02", "-----m.imusername-----"+m.imusername+"----listItem.passportname------"+listItem.passportname);
						isMyFriend=true;
						break;
					}
				}
				if(isMyFriend){
					holder.tv_add_already.setVisibility(View.VISIBLE);
					holder.tv_add_not.setVisibility(View.GONE);
				}else{
					holder.tv_add_already.setVisibility(View.GONE);
					holder.tv_add_not.setVisibility(View.VISIBLE);
				}
			}
		
			// The listener is set on every bind, so a recycled row adds the colleague it now shows
			// rather than an earlier one.
			holder.tv_add_not.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addFriend(listItem);
				}
			});
			return convertView;
		}

		private void addFriend(TongshiBean listItem) {
			// Stored before the request is sent so the success branch of addbuddyStart can build
			// the new contact from it.
			ZX_ChatTongshiListActivity.this.member =listItem;
			try {
				if (!Utils.isNetConn(mContext)) {
					Utils.toast(mContext, "无网络连接");
				} else{
					if (!ZX_ChatTongshiListActivity.this.isFinishing()) {
						ZX_ChatTongshiListActivity.this.dialog = Utils.showProcessDialog(mContext, "正在添加好友...");
					}
					// A random key ties this request to its reply on the event bus.
					String messageKey = UUID.randomUUID().toString();
					HashMap<String, String> map = getMap("addbuddy",
							"我的好友", messageKey,listItem);
					AgentApp.getSelf().eBus
							.register(ZX_ChatTongshiListActivity.this, "addbuddy", messageKey);
					ZX_ChatActivity.send(Tools.getJsonForMap(map));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while preparing or sending shows the generic failure toast through
				// handler code 2.
				handler.sendEmptyMessage(2);
			}
		}
		
		/**
		 * message carries the group name, both msgContent and sendto carry the target's passport
		 * name, and form is the current user's IM name.
		 */
		private HashMap<String, String> getMap(String command, String message,
				String messagekey,TongshiBean member) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", command);
			map.put("form", ChatInit.getImusername());
			map.put("clienttype", "phone");
			map.put("type", "agent");
			map.put("message", message);
			map.put("agentname", ChatInit.getUserInfo().agentname);
			map.put("messagekey", messagekey);
			map.put("msgContent",member.passportname);
			map.put("sendto",member.passportname);
			return map;
		}
		
		private class ViewHolder {
			private ImageView iv_pic;
			private TextView tv_name;
			LinearLayout ll_right_state;
			TextView tv_add_not;
			TextView tv_add_already;
		}
	}
	class GetTongshiListTask extends AsyncTask<Void, Void, QueryResult<TongshiBean>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is skipped when the activity is already finishing.
			if (!ZX_ChatTongshiListActivity.this.isFinishing()) {
				ZX_ChatTongshiListActivity.this.progressDialog = Utils.showProcessDialog(ZX_ChatTongshiListActivity.this.mContext, "正在加载...");
			}
		}
		
		@Override
		protected QueryResult<TongshiBean> doInBackground(Void... params) {
			HashMap<String, String> pairs =new HashMap<String, String>();
			pairs.put("messagename", "GetColleagueInfo");
			pairs.put("city",
					ZX_ChatTongshiListActivity.this.mApp.getUserInfo().city);
			pairs.put("agentid",
					ZX_ChatTongshiListActivity.this.mApp.getUserInfo().agentid);
			pairs.put("verifyCode",
					ZX_ChatTongshiListActivity.this.mApp.getUserInfo().verifycode);
			QueryResult<TongshiBean> queryResultByPullXml=null;
			try {
				// Exceptions are caught here, so the task returns null, and onPostExecute then
				// only closes the loading dialog.
				queryResultByPullXml = AgentApi.getQueryResultByPullXml(pairs, "colleagueinfodetaildto", TongshiBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<TongshiBean> result) {
			super.onPostExecute(result);
			// The loading dialog is closed first, whatever the result, including null.
			if (ZX_ChatTongshiListActivity.this.progressDialog != null && ZX_ChatTongshiListActivity.this.progressDialog.isShowing()) {
				ZX_ChatTongshiListActivity.this.progressDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					ArrayList<TongshiBean> ColleagueInfoList = (ArrayList<TongshiBean>) result.getList();
					// A missing or empty list keeps the previous rows on screen instead of
					// clearing them.
					if (ColleagueInfoList != null && ColleagueInfoList.size() > 0) {
						ZX_ChatTongshiListActivity.this.tongshiList.clear();
						ZX_ChatTongshiListActivity.this.tongshiList.addAll(ColleagueInfoList);
						ZX_ChatTongshiListActivity.this.adapter
								.notifyDataSetChanged();
					}
				} else {
					// Any result other than "1" shows the server's message as a toast.
					Utils.toast(ZX_ChatTongshiListActivity.this.mContext, result.message);
				}
			}
		}
	}
	
	public void showDialog_1btn(String title,String content){
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder.setTitle((StringUtils.isNullOrEmpty(title)?"提示":title))
		.setMessage(content)
		.setNegativeButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog holds whichever was assigned last: the add-progress dialog or the notice built by
		// showDialog_1btn.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Every message first closes the add dialog. Codes: 0 refreshes rows and reports success, 2
	 * reports a retryable failure, 3 shows the 300-friend limit notice, 5 reports a duplicate, and
	 * -3 reports plain failure; any other code only closes the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 0) {
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				Utils.toast(mContext, "添加成功");
			} else if (2 == msg.what) {
				Utils.toast(mContext, "添加失败，请稍后重试");
			} else if (3 == msg.what) {
				showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
			} else if (5 == msg.what) {
				Utils.toast(mContext, "您不能重复添加好友");
			} else if (-3 == msg.what) {
				Utils.toast(mContext, "添加失败");
			}
		}
	};
	public void addbuddyStart(String result) {
		try {
			Chat chat = new Chat(result);
			// The status is the second comma-separated field of the reply message; for example,
			// "x,1" gives 1. Server status 0 maps to handler code 2, 2 to 3, and 4 to 5. Other
			// values, and replies that fail to parse, post nothing.
			switch (Integer.valueOf(chat.message.split(",")[1])) {
			case -3:
				Message message5 = new Message();
				message5.what = -3;
				handler.sendMessage(message5);
				break;
			case 0:
				Message message2 = new Message();
				message2.what = 2;
				handler.sendMessage(message2);
				break;
			case 1:
				
				// On status 1 the colleague is saved as a local contact in the "我的好友" group before
				// success is posted, so later binds find them and show "already added".
				AgentInfo agentInfo=new AgentInfo();
				agentInfo.username = member.passportname;
				agentInfo.agentname = member.agentname;
				agentInfo.imusername = member.passportname;
				agentInfo.usertype = agentInfo.usertype;
				agentInfo.LogoUrl=member.photo;
				ImContact imContact =new ImContact(agentInfo, agentInfo.username, "0", "我的好友", "");
				imContact.isdelete="1";
				imDbManager.ZX_insertContact(imContact);
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);


				break;
			case 2:
				Message message3 = new Message();
				message3.what = 3;
				handler.sendMessage(message3);
				break;
			case 4:
				Message message4 = new Message();
				message4.what = 5;
				handler.sendMessage(message4);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the dialog and always reports failure code 2, whatever result holds.
	 */
	public void addbuddyEnd(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Message message2 = new Message();
		message2.what = 2;
		handler.sendMessage(message2);
	}

}
