package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.voicerecord.VoiceDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.fenbao.ShareUtils;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.view.RemoteImageView;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	private DB db;
	ArrayList<Chat> list = new ArrayList<Chat>();
	ChatMsgViewAdapter adapter;
	ListView lv;
	Chat chat = new Chat();
	long _id = 10000000;
	boolean isFromNotifc = false;
	View ll_header_middle, ll_header_right;
	TextView tv_pingbi, tv_head;

	public static Integer PAGE_INDEX = 0;
	Timer mTimer;
	private String userid;
	private int size;
	private String nickName;

	Handler handler;
	private Handler mHandler;

	private Activity context;

	private String username;
	private String from;

	private void switchChat() {
		getFrient();
		et_keywored.setText("");
		imDbManager = new ImDbManager(mContext);
		if (chat != null) {
			// The service's current peer is switched before any history is loaded, so incoming
			// messages for the new conversation route here.
			ChatService_XFB.toUserName = chat.user_key;
			username = chat.tousername;
		}
		nickName = db.queryForChat(chat.tousername, mApp.getUserInfo_Xfb().userid);
		if (nickName != null) {
			add_customer.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
			add_line.setVisibility(View.GONE);
			if (nickName.length() > 11) {
				tv_head.setText(nickName.substring(0, 11) + "...");
			} else {
				tv_head.setText(nickName);
			}
			ll_header_middle.setClickable(true);
			iv_header_up.setVisibility(View.VISIBLE);
		} else {
			// Operator precedence makes this (non-empty and "x:" prefix) OR ("客服" prefix); the
			// second half runs even when tousername is empty, so a null tousername would throw
			// here.
			if (!StringUtils.isNullOrEmpty(chat.tousername) && chat.tousername.contains("x:")
					&& chat.tousername.startsWith("x:") || chat.tousername.contains("客服")
					&& chat.tousername.startsWith("客服")) {
				add_customer.setVisibility(View.GONE);
				tv_add.setVisibility(View.GONE);
				add_line.setVisibility(View.GONE);
				ll_header_middle.setClickable(false);
				iv_header_up.setVisibility(View.GONE);
			} else {
				add_customer.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.VISIBLE);
				add_line.setVisibility(View.VISIBLE);
				ll_header_middle.setClickable(true);
				iv_header_up.setVisibility(View.VISIBLE);
			}
			tv_head.setText(chat.agentname);
			// Names stored with an "x:" or "l:" prefix show without it, e.g. "x:Li" becomes "Li".
			if (!StringUtils.isNullOrEmpty(chat.agentname)
					&& (chat.agentname.startsWith("x:") || chat.agentname.startsWith("l:"))) {
				tv_head.setText(chat.agentname.substring(2));
			}
			new isAddCustomerAsy().execute();
		}
		String isdelete = imDbManager.imContactVisibleOrNot(chat.form);

		String isblacklist = new ChatDbManager(mContext).getLastisblacklist(chat.form);

		// Either flag set to "1" counts as blocked, so the menu offers to unblock.
		if ((!StringUtils.isNullOrEmpty(isblacklist) && "1".equals(isblacklist))
				|| (!StringUtils.isNullOrEmpty(isdelete) && "1".equals(isdelete))) {
			tv_pingbi.setText("取消屏蔽");
		} else {
			tv_pingbi.setText("屏蔽客户");
		}

		// The loader starts before the list and adapter are replaced below, so it must not depend
		// on the old list; message 3 from chatTask delivers rows into the new adapter.
		new getData().execute();

		list = new ArrayList<Chat>();
		adapter = new ChatMsgViewAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(onScrollListener);
		// Resets paging to the newest end; 10000000 acts as an id ceiling so the first page reads
		// from the latest stored message downward.
		_id = 10000000;
		PAGE_INDEX = 0;

		new ChatDbManager(mContext).updateState(chat.user_key);
		chatTask();
		viewNewMessage();
		// query寻找联系人表中对应对象的信息（包括是否屏蔽）
		if (!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("x:") && chat.form.startsWith("x:")) {
			imContact = imDbManager.getAllContact(chat.form.substring(2));
		} else {
			imContact = imDbManager.getAllContact(chat.form);
		}
		// A contact whose isDeleteFriend is exactly "0" gets the add-friend banner; message 101 is
		// posted after 3 seconds, giving the banner that long on screen.
		if (imContact != null && !StringUtils.isNullOrEmpty(imContact.isDeleteFriend)
				&& "0".equals(imContact.isDeleteFriend)) {
			username = imContact.username;
			realname = imContact.realname;
			rl_addfriend.setVisibility(View.VISIBLE);

			iv_pic.setVisibility(View.VISIBLE);
			btn_addfriend.setVisibility(View.VISIBLE);
			tv_addfriend.setText("是否添加" + imContact.realname + "为好友?");
			Message newMessage = new Message();
			newMessage.what = 101;
			handler.sendMessageDelayed(newMessage, 3000);
		} else {
			rl_addfriend.setVisibility(View.GONE);
		}
		if ((!StringUtils.isNullOrEmpty(chat.form) && chat.form.contains("客服"))
				|| (!StringUtils.isNullOrEmpty(chat.user_key) && chat.user_key.contains("客服"))) {
			tv_customerservice.setVisibility(View.VISIBLE);
		} else {
			tv_customerservice.setVisibility(View.GONE);
		}
	}

	/**
	 * 独立线程获取聊天记录
	 */
	private void chatTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty or null result returns without posting anything, so the handler sees no
				// message at all rather than an empty list.
				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					li = new ChatDbManager(mContext).getChatList(chat.user_key, _id);
					if (li == null || li.size() == 0) {
						return;
					}
					msg.what = 3;
					msg.obj = li;
				} catch (Exception e) {
					msg.what = 4;
				}
				// Posted back to the UI handler because the adapter must only be touched on the
				// main thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	AbsListView.OnScrollListener onScrollListener;

	/**
	 * 合并消息与雷达联系人列表，相同key的条目合并未读数
	 */
	protected ArrayList<Chat> Compare() {
		ArrayList<Chat> li = new ArrayList<Chat>();
		ArrayList<Chat> same = new ArrayList<Chat>();
		ArrayList<Chat> li_message = new ArrayList<Chat>();
		ArrayList<Chat> li_radar = new ArrayList<Chat>();
		li_message = new ChatDbManager(mContext).getDistinctUser(chat.user_key);
		li_radar = new ChatDbManager(mContext).getDistinctUserRadar(chat.user_key);
		for (int i = 0; i < li_message.size(); i++) {
			for (int j = 0; j < li_radar.size(); j++) {
				// A user_key appearing twice in li_radar is added to same twice and its count
				// summed twice.
				if (li_message.get(i).user_key.equals(li_radar.get(j).user_key)) {
					li_message.get(i).newcount = li_message.get(i).newcount + li_radar.get(j).newcount;
					same.add(li_message.get(i));
				}
			}
		}
		for (int i = 0; i < li_message.size(); i++) {
			boolean f1 = true;
			for (int j = 0; j < same.size(); j++) {
				if (li_message.get(i).user_key.equals(same.get(j).user_key)) {
					f1 = false;
				}
			}
			if (f1) {
				li.add(li_message.get(i));
			}
		}
		for (int i = 0; i < li_radar.size(); i++) {
			boolean f1 = true;
			for (int j = 0; j < same.size(); j++) {
				if (li_radar.get(i).user_key.equals(same.get(j).user_key)) {
					f1 = false;
				}
			}
			if (f1) {
				li.add(li_radar.get(i));
			}
		}
		li.addAll(same);
		return li;
	}

	private Button btn_addfriend;
	private LinearLayout rl_bottom;
	private ImDbManager imDbManager;
	private RelativeLayout rl_addfriend;
	ImContact imContact;
	private String realname;
	private TextView tv_addfriend;
	private RemoteImageView iv_pic;
	private ImageButton ib_chat_add;
	View pop_top, pop_bottom;
	private PopupWindow mPopView, mPopViewTop;
	private Button add_customer;
	private ImageView iv_header_up;
	private TextView tv_add, tv_customerservice;
	private View add_line;
	private ShareUtils shareUtils;
	private String answerstate;
	EditText et_keywored;

	private void initSend() {
		// Input is trimmed, so whitespace-only text is rejected as empty.
		String keyWord = et_keywored.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(keyWord)) {
			Utils.toast(mContext, "不能发送空消息！");
		} else {
			Utils.hideSoftKeyBoard(this);
			Chat c = new Chat();
			c.command = "chat";
			c.form = chat.username;
			c.sendto = chat.tousername;
			c.username = c.form;
			c.tousername = c.sendto;
			c.message = keyWord;
			c.type = "xf";
			c.clienttype = "phone";
			c.sendtime = Tools.getDate();
			c.messagetime = c.sendtime;
			c.datetime = Tools.getDateTime(c.sendtime);
			c.state = "0";
			c.user_key = chat.user_key;
			c.newcount = 0;
			c.isComMsg = 0;
			c.ip = chat.ip;
			c.typeid = chat.typeid;
			c.port = chat.port;
			c.City = chat.City;
			c.business_id = chat.business_id;
			c.token = chat.token;
			c.projname = chat.projname;
			c.projinfo = chat.projinfo;
			c.housetype = chat.housetype;
			c.name = chat.name;
			c.customerId = chat.customerId;
			c.agentId = chat.agentId;
			c.saleorLease = chat.saleorLease;
			c.shopType = chat.shopType;
			c.name = chat.name;
			c.shopID = chat.shopID;
			c.msgPageName = chat.msgPageName;
			c.mallName = chat.mallName;
			c.msgContent = c.message;
			c.housetitle = chat.housetitle;
			c.comarea = chat.comarea;
			c.houseprice = chat.houseprice;
			c.housecity = chat.housecity;
			c.purpose = chat.purpose;
			// The random messagekey is how the delayed check in send finds this row again to see
			// whether it failed.
			c.messagekey = UUID.randomUUID().toString();
			c.falg = "0";
			// The row is stored before sending so the check in send has something to look up.
			int id = new ChatDbManager(mContext).insertnew(c);
			c._id = id;
			et_keywored.setText("");
			list.add(c);
			// Index of the new row, used later to mark it failed in place; it can go stale if the
			// list is replaced by switchChat meanwhile.
			int size = list.size() - 1;
			adapter.update(list);
			lv.setSelection(list.size() - 1);
			send(c, size);
			UtilsLog.e("=====", "initSend");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The service keeps a reference to this activity after stop so it can still deliver to it;
		// only goBack clears it.
		ChatService_XFB.CurrentChatActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatService_XFB.CurrentChatActivity = this;
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
			voiceDecoder = null;
		}
	}

	/**
	 * 显示或关闭底部弹出菜单
	 */
	public void showPop() {
		Utils.hideSoftKeyBoard(this);
		// Each call toggles: a showing popup is dismissed and dropped, otherwise a fresh one is
		// built. Only the first-ever popup is outside-touchable; rebuilt ones are not.
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// Anchored above the bottom bar by using its current height as the y offset, 55 px
			// from the left.
			mPopView.showAtLocation(ib_chat_add, Gravity.BOTTOM | Gravity.LEFT, 55, rl_bottom.getHeight());
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(ib_chat_add, Gravity.BOTTOM | Gravity.LEFT, 55, rl_bottom.getHeight());
				mPopView.update();
			}
		}
	}

	private void getFrient() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.what = 1;
					msg.obj = new ChatDbManager(mContext).getDistinctUser_New(chat.user_key);
				} catch (Exception e) {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero, e.g. 10 dip at density 1.5 gives 15, and -3 dip gives -5
		// (-4.5 - 0.5 truncated).
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	public void showPopTop() {
		if (mPopViewTop == null) {
			mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewTop.setOutsideTouchable(true);
			mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
			mPopViewTop.update();
		} else {
			if (mPopViewTop.isShowing()) {
				mPopViewTop.dismiss();
				mPopViewTop = null;
			} else {
				mPopViewTop = null;
				mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
				mPopViewTop.setOutsideTouchable(false);
				mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
				mPopViewTop.update();
			}
		}
	}

	/**
	 * android物理返回键处理方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a press counts, so holding back does not call goBack
		// repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 关闭当前聊天页面
	 */
	private void goBack() {
		// Cleared before finishing so the service stops routing messages to this page.
		ChatService_XFB.CurrentChatActivity = null;
		if (!StringUtils.isNullOrEmpty(isback)) {
			UtilsLog.e("=====", isback);
		} else if (!StringUtils.isNullOrEmpty(isnotice)) {
			Intent intent = new Intent();
			intent.putExtra("from", 1);
			intent.setClass(mContext, ChatListActivity.class);
			startActivity(intent);
		} else {
			if (isFromNotifc) {
				isFromNotifc = false;
			}
			UtilsLog.e("=====", isback + "2");
		}
		finish();
	}

	public String isback, isnotice;

	/**
	 * 独立线程判断发送信息失败、成功
	 */
	public void send(final Chat c, final int size) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (AgentApp.getSelf().getUserInfo_Xfb() != null) {
			map.put("agentname", AgentApp.getSelf().getUserInfo_Xfb().realname);

		}
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);
		map.put("business_id", c.business_id);
		map.put("token", c.token);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo);
		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name", c.name);
		map.put("customerId", c.customerId);
		if (StringUtils.isNullOrEmpty(c.agentId)) {
			map.put("agentId", mApp.getUserInfo_Xfb().userid);
		} else {
			map.put("agentId", c.agentId);
		}

		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);
		map.put("shopID", c.shopID);
		map.put("msgPageName", c.msgPageName);
		map.put("mallName", c.mallName);
		map.put("msgContent", c.message);
		map.put("messagekey", c.messagekey);
		if (!StringUtils.isNullOrEmpty(c.messageid)) {
			map.put("messageid", c.messageid);
		}
		shareUtils = new ShareUtils(mContext);
		// A stored answer state of "1" for this conversation switches the housetype to "callXF"
		// and substitutes the saved business_id; it is reset to "0" only after a send is judged
		// successful.
		answerstate = shareUtils.getStringForShare("answerinfo", chat.user_key + "_answerstate");
		String business_id = shareUtils.getStringForShare("answerinfo", chat.user_key + "_business_id");

		if (!StringUtils.isNullOrEmpty(answerstate) && "1".equals(answerstate)) {
			map.put("housetype", "callXF");
			map.put("business_id", business_id);
		} else {
			map.put("housetype", c.housetype);
		}

		try {
			// Send errors are swallowed; failure is detected only by the delayed database check
			// below.
			ChatService_XFB.client.send(Tools.getJsonForMap(map));
			UtilsLog.e("=====", "ChatService.client.send");
		} catch (Exception e) {
		}
		UtilsLog.e("chat", "发送");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 10 seconds, then asks the database whether the message with this key
					// failed.
					Thread.sleep(1000 * 10);
				} catch (Exception e) {
				}
				UtilsLog.e("chat", "发送判断");
				if (new ChatDbManager(mContext).isFail(c.messagekey)) {
					UtilsLog.e("chat", "发送失败");
					c.falg = "2";
					try {
						// If the stored index is out of range the last row is marked instead,
						// which may not be this message.
						list.set(size, c);
					} catch (Exception e) {
						if (list.size() > 0) {
							list.set(list.size() - 1, c);
						}
						e.printStackTrace();
					}
					// Message 7 tells the UI thread to redraw with the failure mark.
					handler.sendEmptyMessage(7);
				} else {
					UtilsLog.e("chat", "发送成功");
					shareUtils.setStringForShare("answerinfo", chat.user_key + "_answerstate", "0");
					if (!StringUtils.isNullOrEmpty(from) && "qianke".equals(from)) {
						new SendMsgAsy().execute();
					}
				}
			}
		}).start();
	}

	class SendMsgAsy extends AsyncTask<String, Void, Attest> {

		protected Attest doInBackground(String... arg0) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			pairs.put("id", recommendID);
			pairs.put("type", "send");
			pairs.put("tempname", tempname);
			Attest xfdetail = null;
			try {
				xfdetail = HttpApi.getBeanByPullXml("178.aspx", pairs, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xfdetail;
		}

		protected void onPostExecute(Attest result) {
			super.onPostExecute(result);
		}
	}

	private String next() {

		Date date = new Date();
		StringBuilder buf = new StringBuilder();
		// seq is a local reset to 0 on every call, so the suffix is always "00000"; two calls in
		// the same second return the same string, e.g. 2024-01-05 09:07:03 gives "20240105
		// 9070300000" with %tk space-padding the hour.
		int seq = 0;
		final int ROTATION = 99999;
		if (seq > ROTATION)
			seq = 0;
		buf.delete(0, buf.length());
		date.setTime(System.currentTimeMillis());
		String str = String.format("%1$tY%1$tm%1$td%1$tk%1$tM%1$tS%2$05d", date, seq++);
		return str;
	}

	private String touchId;
	boolean isStartVoice;
	VoiceDecoder voiceDecoder;
	private int timerMessageWhat;
	private int chatMessageWhat;

	/**
	 * 对应播放或停止语音时的暂时中断状态，判断播放或停止
	 */
	public void switchPicture(final ImageView mImageView, final int time, final String touchid, final String data,
			final int iscom) {

		if (!isStartVoice) {
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// Starts two above the clip length and counts down once per second from an
				// immediate first tick, so the handler sees time+1 down toward 0.
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = timerMessageWhat;
					msg.arg1 = i;
					msg.arg2 = iscom;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			// Tapping the playing clip again stops it and restores the idle icon for the incoming
			// or outgoing side.
			if (touchId.equals(touchid)) {
				touchId = "";
				isStartVoice = false;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				if (iscom == 1) {
					mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
				} else {
					mImageView.setImageResource(R.drawable.xfb_yuyindleft_03);
				}

			} else {
				// Tapping a different clip stops the current one, starts the new decoder, then
				// recurses with isStartVoice false so a new timer is created for it.
				isStartVoice = false;
				touchId = touchid;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				if (voiceDecoder == null) {
					voiceDecoder = new VoiceDecoder(data);
					voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time, touchid, data, iscom);
			}
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriends() {
		// Without a network no request is sent and no event is registered.
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "请检查网络");
		} else {
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("addbuddy", "我的好友", messagekey);
			sendSocket(map);
			// Registration is keyed by the same messagekey sent in the request, so the reply can
			// be matched to this add.
			mApp.eBus.register(context, "addbuddy", messagekey);
		}

	}
}
