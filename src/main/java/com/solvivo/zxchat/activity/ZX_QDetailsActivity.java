/*
 * Shows the members of one chat group in a grid and keeps the local member table in step with the
 * server. onCreate first draws what the local database holds, with the group host moved to the
 * front. It then sends a getgroupuserlist request over the chat socket and registers on the app
 * event bus under a fresh message key. getgroupuserlistStart parses the reply, diffs it against
 * local members with guolv, and passes the add and delete lists to AsycnTaskForBatchIm, which
 * fetches profiles over HTTP, writes the database and reloads the grid through initData.
 * getgroupuserlistEnd broadcasts the group action, which RefreshGroupMemberReceiver handles by
 * dismissing the dialog and rebinding the adapter.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatUser;
import com.solvivo.zxchat.comment.bean.ChatUsers;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ZX_QDetailsActivity extends BaseActivity{

	private LinearLayout ll_head_left;
	private ScrollView scrollView;
	private MyGridView gridView;
	private Button btn_stepChat;
	private QDetailsAdapter adapter;
	private ImChatGroup group;
	private Dialog dialog;
	/**
	 * Server member list keyed by name, each entry carrying its online status; rebuilt on every
	 * reply and read by the async task to match profiles back to names.
	 */
	private HashMap<String, ImChatGroupMember> pair;
	/**
	 * This list belongs to this instance of the screen. onCreate replaces it,
	 * and the adapter, the click handler and the async task all read it.
	 */
	private ArrayList<ImChatGroupMember> list;
	/**
	 * Local members keyed by name; guolv strips those still on the server, so by the time the task
	 * runs it holds exactly the members to delete.
	 */
	private HashMap<String, ImChatGroupMember> maps;
	private ImDbManager manager;
	private String serverid;
	private RefreshGroupMemberReceiver refreshGroupMemberReceiver;
	private LinearLayout ll_error;
	/**
	 * Counts initData calls, so an empty result on the first load leaves the screen unchanged and
	 * only later empty loads show the error view.
	 */
	private int index=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list=new ArrayList<ImChatGroupMember>();
		UtilsLog.e("oncreate", "QDetailsActivity.oncreate");
		// The group must arrive as the serializable "data" extra; initData and the rest read its
		// serverid without a null check.
		group=(ImChatGroup) getIntent().getSerializableExtra("data");
		setView(R.layout.zxchat_qun_detail);
		setTitle("详细资料");
		setLeft("返回");
		initView();
		initData();
		addListener();
		registerReceiver();
		// Copied after initData, which reads group.serverid directly; the reply handler and the
		// async task use this field instead.
		serverid=group.serverid;
		dialog=Utils.showProcessDialog(mContext);
		getUsernames();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		UtilsLog.e("oncreate", "QDetailsActivity.onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UtilsLog.e("oncreate", "QDetailsActivity.onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshGroupMemberReceiver);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	// Splits the server member list into names to add and local names to delete
	private static  HashMap<String, ArrayList<String>> guolv(List<String> usernames,HashMap<String, ImChatGroupMember> maps){
		// toAdd starts as a copy of the server names and loses each one already stored locally.
		ArrayList<String> toAdd=new ArrayList<String>();
		for(int i=0;i<usernames.size();i++){
			toAdd.add(usernames.get(i));
		}
		// Each removal shifts later items left, so original index j sits at j-interval. Example:
		// server [a,b,c], local {b,d}: at j=1 b is found, index 1 is removed, interval becomes 1;
		// result add [a,c], delete [d]. Matched keys are also removed from the caller's map, which
		// it keeps using.
		int interval=0;
		for(int j=0;j<usernames.size();j++ ){
			String key=usernames.get(j);
			if(maps.get(key)!=null){
				toAdd.remove(j-interval);
				interval++;
				maps.remove(usernames.get(j));
			}
		}
		// Whatever remains in maps was stored locally but is absent from the server list.
		ArrayList<String> toDelete=new ArrayList<String>();
		for(Map.Entry<String, ImChatGroupMember> entry : maps.entrySet()){
			toDelete.add(String.valueOf(entry.getKey()));
		}
		
		HashMap<String, ArrayList<String>>  toAddAndDelete=new HashMap<String, ArrayList<String>>();
		toAddAndDelete.put("add", toAdd);
		toAddAndDelete.put("delete", toDelete);
		return toAddAndDelete;
	}
	private void addListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZX_QDetailsActivity.this,ZX_ChatContactDetailActivity.class);
				ImChatGroupMember member = list.get(position);
				// Members stored without an imusername fall back to their name.
				intent.putExtra("imusername",StringUtils.isNullOrEmpty(member.imusername) ? member.name : member.imusername);
				intent.putExtra("groupid", member.chat_group_id);
				startActivity(intent);
			}
		});
		
		btn_stepChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ZX_ChatActivity.class);
				intent.putExtra("group_id", group.serverid);
				intent.putExtra("form", group.serverid);
				startActivity(intent);
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry sends the request again under a new message key and shows a new progress
				// dialog.
				getUsernames();
				dialog=Utils.showProcessDialog(mContext);
			}
		});
	}

	private void registerReceiver(){
		refreshGroupMemberReceiver=new RefreshGroupMemberReceiver();
		IntentFilter intentFilter=new IntentFilter("com.solvivo.agent.im.group");
		mContext.registerReceiver(refreshGroupMemberReceiver, intentFilter);
	}
	
	private void initView() {
		ll_head_left=(LinearLayout)findViewById(R.id.ll_header_left);
		btn_stepChat=(Button)findViewById(R.id.btn_stepChat);
		gridView=(MyGridView)findViewById(R.id.gridView_member);
		gridView.setSelector(new ColorDrawable(0));
		scrollView=(ScrollView)findViewById(R.id.scrollView);
		ll_error = (LinearLayout)findViewById(R.id.ll_error);
	}

	private void initData() {
		manager=new ImDbManager(this);
		UtilsLog.e("info", "--------serverid--------"+group.serverid);
		// Every call replaces list with a fresh database read; the result may be null, which the
		// check below treats like an empty list.
		list=(ArrayList<ImChatGroupMember>)manager.ZX_getListChatGroupMember(group.serverid);
		index++;
		if(list!=null&&list.size()>0){
			UtilsLog.e("info",""+list.size()+"--------list--------"+list.get(0).toString());
			manager.updateChatGroupCount(String.valueOf(list.size()), group.serverid);
			UtilsLog.e("info", "删除前集合的人数为"+list.size());
			ImChatGroupMember groupHost=null;
			for(int i=0;i<list.size();i++){
				if(list.get(i)!=null&&list.get(i).name!=null){
					// The host is found by comparing name with grouphost_agentid; only the first
					// match is taken and reinserted at index 0.
					if(list.get(i).name.equals(group.grouphost_agentid)){
						UtilsLog.e("info", "先从集合中删除群主11--"+list.get(i).name);
						UtilsLog.e("info", "先从集合中删除群主22--"+group.grouphost_agentid);
						groupHost = list.get(i);
						list.remove(groupHost);
						break;
					}
				}
			}
			UtilsLog.e("info", "删除后集合的人数为"+list.size());
			if(groupHost != null){  //如果集合里有群主，先移除群主，再添加到list的第一位
				list.add(0,groupHost);
			}
			UtilsLog.e("info", "重新加上群主后集合的人数为"+list.size());
				// Each non-empty load builds a new adapter over the fresh list, so adapter stays
				// null until the database holds at least one member.
				adapter=new QDetailsAdapter(this, list);
				gridView.setAdapter(adapter);
				scrollView.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
		}else {
			if(index==1){
				UtilsLog.e("info","index=1......");
			}else{
				UtilsLog.e("info","index="+index+"......");
				scrollView.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getUsernames(){
		UtilsLog.e("tt", "QDetailsActivity---getUsernames");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getgroupuserlist");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "home");
		map.put("message", "");
		map.put("msgContent", group.serverid);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		// A random key per request lets the event bus tie the reply to this call.
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			// If sending throws, the exception is swallowed and the event bus registration below
			// is skipped.
			ChatService.client.send(Tools.getJsonForMap(map));
			//绑定响应事件
			AgentApp.getSelf().eBus.register(this, "getgroupuserlist",messagekey);
			
		} catch (Exception e) {
		}
		
	}
	
	
	public void getgroupuserlistStart(String content) {
		UtilsLog.e("tt", "QDetailsActivity---getgroupuserlistStart"+content);
		try {
			Chat chat = new Chat(content);
			List<String> list= new ArrayList<String>();
			pair = new HashMap<String, ImChatGroupMember>();
			// The reply message holds tab-separated entries, each "name,online". Entries with an
			// empty name are skipped. An entry with a name but no comma throws on fields[1] and
			// ends the whole handler in the catch.
			String[] entries=chat.message.split("\\t");
			UtilsLog.e("tt", "QDetailsActivity-----------"+chat.message);
			UtilsLog.e("tt", "QDetailsActivity-----------"+entries[0]);
			for(int i=0;i<entries.length;i++){
				String[] fields=entries[i].split(",");
				UtilsLog.e("tt", "QDetailsActivity--"+fields.length+"--for---"+entries[i]);
				if(!StringUtils.isNullOrEmpty(fields[0])){
					UtilsLog.e("tt", fields[1]+"------if-----"+i);
					ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
					imChatGroupMember.name = fields[0];
					imChatGroupMember.online = fields[1];
					list.add(imChatGroupMember.name);
					pair.put(imChatGroupMember.name, imChatGroupMember);
				}
			}
			
			// The stored member count is set from the server list before the diff.
			manager.updateChatGroupCount(String.valueOf(list.size()), serverid);
			maps= manager.getMapChatgroupMember(serverid);
			HashMap<String, ArrayList<String>> ToAToB=guolv(list, maps);
			new AsycnTaskForBatchIm().execute(ToAToB);
		} catch (Exception e) {
			UtilsLog.e("tt", "QDetailsActivity:----Exception----"+e);
		}
	
	}
	
	public void getgroupuserlistEnd(String content){
		UtilsLog.e("tt", "QDetailsActivity---getgroupuserlistStart");
		sendBroadcast(new Intent("com.solvivo.agent.im.group"));
	}
	
	public class AsycnTaskForBatchIm extends  AsyncTask<HashMap<String, ArrayList<String>>, Void, Boolean>{
		List<AgentInfo> list = new ArrayList<AgentInfo>();
		String usernames = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(HashMap<String, ArrayList<String>>... params) {
			// The add names are joined with commas after deleteMH, e.g. two names give
			// "first,second".
			for (int i = 0; i < params[0].get("add").size(); i++) {
				if (i == 0) {
					usernames = StringUtils.deleteMH(params[0].get("add").get(
							i));
					continue;
				}
				usernames = usernames + ","
						+ StringUtils.deleteMH(params[0].get("add").get(i));
			}
			Map<String, String> map=new HashMap<String, String>();
			map.put("SolvivoNames", usernames);
			map.put("messagename", "IM_BlockUser");
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			
			try {
				// The HTTP lookup runs only when there are names to add; the deletions below run
				// either way.
				if(params[0].get("add").size()>0){
					ChatUsers chatUsers=(ChatUsers) ChatHttpApi.HttpPost(map, ChatUsers.class);
					QueryResult<AgentInfo> result=new QueryResult<AgentInfo>();
					ArrayList<AgentInfo> agentInfos=new ArrayList<AgentInfo>();
					// With no data, result.result is never set from the response and agentInfos
					// stays empty, so list ends empty either way and the fallback below inserts
					// every added name as a bare row.
					if(chatUsers != null && chatUsers.getData() != null && chatUsers.getData().size() > 0){
						result.result=chatUsers.IsSuccess;
						for(int i = 0; i < chatUsers.getData().size(); i++){
							AgentInfo agentInfo=new AgentInfo();
							ChatUser user = (ChatUser) chatUsers.getData().get(i);
							agentInfo.SolvivoId=user.SolvivoId;
							agentInfo.SolvivoName=user.SolvivoName;
							agentInfo.LogoUrl=user.LogoUrl;
							agentInfo.CityName=user.CityName;
							agentInfo.OrgName=user.OrgName;
							agentInfo.Phone=user.Phone;
							agentInfo.TrueName=user.TrueName;
							agentInfo.Introduction=user.Introduction;
							agentInfos.add(agentInfo);
						}
					}
					result.setList(agentInfos);
							
					
					if (result != null && "1".equals(result.result)) {
						list = result.getList();
						// 服务器返回不完全时，添加到本地数据库，否则本地没有此人头像
						if (list.size() > 0 && list.size() < params[0].get("add").size()) {
							// For a partial response, the inner loop breaks on a match; reaching
							// the last profile without one inserts a bare row keyed by the raw
							// name, so that member still appears.
							ArrayList<String> add=params[0].get("add");
							for(int i=0;i<add.size();i++){
								for(int j=0;j<list.size();j++){
									if(StringUtils.deleteMH(add.get(i)).equals(list.get(j).SolvivoName)){
										break;
									}
									if(j==list.size()-1){
										ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
										imChatGroupMember.name = add.get(i);
										imChatGroupMember.imusername = add.get(i);
										imChatGroupMember.chat_group_id = serverid;
										manager.insertChatGroupMember(imChatGroupMember);
									}
								}
							}
						}
						// For each profile, every server key equal to its SolvivoName or ending in
						// ":" plus that name gets a full row with its online status; e.g. key
						// "x:abc" matches profile "abc". Pattern errors for a key are ignored.
						for(int i=0;i<list.size();i++){
							String userNameGetDetail=list.get(i).SolvivoName;
							for(String key : pair.keySet()){
								try {
									if(key.matches("(.*?):"+userNameGetDetail+"$")||key.equals(userNameGetDetail)){
										ImChatGroupMember imChatGroupMember=new ImChatGroupMember(list.get(i), pair.get(key).name, pair.get(key).online, serverid);
										manager.insertChatGroupMember(imChatGroupMember);
									}
								} catch (Exception e) {
									
								}
								
							}
						}
					}
					// When no profiles came back, each added name gets a bare row with name and
					// imusername set to the raw name.
					if(list.size() == 0) {
						ArrayList<String> add=params[0].get("add");
						for(int i=0;i<add.size();i++){
							ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
							imChatGroupMember.name = add.get(i);
							imChatGroupMember.imusername = add.get(i);
							imChatGroupMember.chat_group_id = serverid;
							manager.insertChatGroupMember(imChatGroupMember);
						}
					
					}
				}
				// After guolv, maps holds only stale members, so each delete name resolves to its
				// stored row.
				for(int i=0;i<params[0].get("delete").size();i++){
					manager.daleteChatGroupMember(maps.get(params[0].get("delete").get(i)));
				}
				// This branch and the final return both yield true, even after an exception, so
				// onPostExecute always reloads.
				if(params[0].get("delete").size()>0||list.size()>0){
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilsLog.e("tt", "QDetailsActivity----AsycnTaskForBatchIm.doInBackground:------Exception------"+e);
			}
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			UtilsLog.e("tt", "------result------" + result);
			if (result) {
				UtilsLog.e("tt", "-----SynchImService----sendBroadcast------");
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// Reloads from the database after the writes above, which also rebuilds the
				// adapter when members exist.
				initData();
				// This uses the activity list reloaded by initData. It is not the AgentInfo
				// list built in this task.
				if(adapter != null && ZX_QDetailsActivity.this.list != null){
					adapter.setList(ZX_QDetailsActivity.this.list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	/**
	 * One cell per member with avatar and display name; it holds the list by reference, so setList
	 * followed by notifyDataSetChanged redraws the grid.
	 */
	private class QDetailsAdapter extends BaseAdapter{
		
		private Context context;
		private ArrayList<ImChatGroupMember> list;
		
		public QDetailsAdapter(Context context,ArrayList<ImChatGroupMember> list){
			super();
			this.context=context;
			this.list=list;
		}
		
		public void setList(ArrayList<ImChatGroupMember> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells get a ViewHolder stored as the tag; recycled cells reuse it to skip the
			// view lookups.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(context, R.layout.zxchat_qun_detail_item, null);
				holder.imageView=(ImageView)convertView.findViewById(R.id.iv_qun_detail_item_image);
				holder.textView=(TextView)convertView.findViewById(R.id.tv_qun_detail_item_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			ImChatGroupMember member = list.get(position);
				UtilsLog.e("tt", member.toString());
				if(member!=null){
					String photoUrl = member.LogoUrl;					
					// The avatar is loaded only when the member has a non-empty LogoUrl;
					// ImageUtils receives the default avatar resource as well.
					if(!StringUtils.isNullOrEmpty(photoUrl)){
						UtilsLog.e("tt", photoUrl);
						ImageUtils.setImage(photoUrl, R.drawable.zxchat_user_avater_default, holder.imageView);
					}
					// The visible label comes from Tools.getShowName for the member rather than a
					// raw field.
					holder.textView.setText(Tools.getShowName(member,ZX_QDetailsActivity.this));
				}
			return convertView;
		}

		private class ViewHolder{
			private ImageView imageView;
			private TextView textView;
		}
	}

	/**
	 * Handles the group broadcast sent by getgroupuserlistEnd and any other sender of that action.
	 */
	private class RefreshGroupMemberReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(adapter != null){
				// The receiver rebinds the adapter to the activity's list. This picks up a replacement
				// list, not only in-place changes.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	
	}
	
}
