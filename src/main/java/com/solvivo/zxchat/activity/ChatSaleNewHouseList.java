/*
 * Shows a list of "maixinfang" chat notices read from a local chat database, and opens a screen
 * chosen by each notice's type when a row is tapped. Loading runs through a Handler. onResume
 * posts a total-count message and a full reload, and a chat-message observer posts another reload
 * whenever the chat message manager notifies it. Each reload clears mList and refills it from the
 * database, and RemindAdapter draws the rows of mList, picking an icon from the first
 * "|"-separated field of msgContent. A tap updates the notice's state in the database and calls
 * jump, which reads the same field to build an Intent whose extras come from the later fields.
 */
package com.solvivo.zxchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.activity.BangBrowserActivity;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.activity.MyMessageActivity;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.ui.RoundImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import solrinor.app.xft.activity.CapitalSubsidiaryAcitivity;
import solrinor.app.xft.activity.ClientDetailActivity;
import solrinor.app.xft.activity.CommissionActivity;
import solrinor.app.xft.activity.EventJoin;
import solrinor.app.xft.activity.FeedbackActivity;
import solrinor.app.xft.activity.GongGaoDetailActivity;
import solrinor.app.xft.activity.MXF_HomeActivity;
import solrinor.app.xft.activity.MXF_HouseDetailActivity;
import solrinor.app.xft.activity.MyEvaluateActivity;
import solrinor.app.xft.activity.MyWalletActivity;
import solrinor.app.xft.activity.WapWebviewActivity;

public class ChatSaleNewHouseList extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ListView remind_lv;
	/**
	 * Backs the adapter. It is rebuilt by START and appended to by LOAD, and only handle's
	 * handleMessage changes it.
	 */
	private List<Chat> mList = new ArrayList<Chat>();
	/**
	 * Receives the full unpaged result on NUMTOTAL; only its size is kept, in count.
	 */
	private List<Chat> slist = new ArrayList<Chat>(); 
	private RemindAdapter remindadapter;
	/**
	 * Reset to 1 by every START; LOAD queries with whatever value page holds at that time.
	 */
	private int page = 1;
	/**
	 * These codes travel in msg.arg1, not msg.what, and handle's switch dispatches on arg1.
	 */
	private final int START = 100;
	private final int NUMTOTAL = 101;
	private final int LOAD = 102;
	private RelativeLayout rl_remindtylist_none;
	/**
	 * Passed unchanged as the filter argument to every database query in this class.
	 */
	private String purpose = "";
	private int count;
	/**
	 * Passed as the last argument to all three database queries.
	 */
	long _id = 1000000000;
	/**
	 * Kept in a field so onDestroy deregisters the same instance that onCreate registered.
	 */
	private Observer msgObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_z_im_maixinfang_list);
		setTitle("卖新房");
		mContext = this;
		// Must run before setAdapter, because remind_lv is only assigned inside InitializeView.
		InitializeView();
		remindadapter = new RemindAdapter();
		remind_lv.setAdapter(remindadapter);
		// The observer is registered on each create and removed in onDestroy.
		msgObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// update may arrive from wherever the chat manager notifies, so refresh defers the
				// real reload to handle.
				refresh();
			}
		};
		ChatManager.getInstance().getChatMsgManager().addObserver(msgObserver);
	}
	
	private void refresh() {
		// sendMessage only queues the reload. The START branch therefore calls
		// notifyDataSetChanged again after it has refilled mList.
		Message msg = new Message();
		msg.arg1 = START;
		handle.sendMessage(msg);
		remindadapter.notifyDataSetChanged();
	}
	private void InitializeView() {
		remind_lv = (ListView) findViewById(R.id.remind_lv);
		rl_remindtylist_none = (RelativeLayout) findViewById(R.id.rl_remindtylist_none);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both messages queue on the same looper, so the count query runs before the list reload.
		// Coming back from a screen opened by jump re-reads the list, so changed state values show
		// up.
		getTotalNum();
		intdata();
	}
	
	private void getTotalNum(){
		Message message = handle.obtainMessage();
		message.arg1 = NUMTOTAL;
		handle.sendMessage(message);
	}
	
	private void intdata() {
		Message message = handle.obtainMessage();
		message.arg1 = START;
		handle.sendMessage(message);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message, so no queued reload touches the views after
		// destroy. Deleting the observer afterwards stops later chat updates from posting into
		// this activity.
		handle.removeCallbacksAndMessages(null);
		ChatManager.getInstance().getChatMsgManager().deleteObserver(msgObserver);
	}

	/**
	 * Created during activity construction, so it binds to the main looper. All database reads and
	 * every change to mList run there one at a time.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case START:
				mList.clear();
				page = 1;
				// START asks for page 1 with a page size of 1000000000, while LOAD uses
				// AgentConstants.PAGE_SIZE with the current page.
				List<Chat> list = mApp.getChatDbManagerMy().getListByCommandUsePage_ZX("maixinfang",purpose, page, 1000000000,_id);
				// An empty result shows the placeholder layout and hides the list. Since mList was
				// already cleared, the adapter then reports zero rows.
				if (list.size() != 0) {
					rl_remindtylist_none.setVisibility(View.GONE);
					remind_lv.setVisibility(View.VISIBLE);
					mList.addAll(list);
					remindadapter.notifyDataSetChanged();
				} else {
					rl_remindtylist_none.setVisibility(View.VISIBLE);
					remind_lv.setVisibility(View.GONE);
				}
				break;
			case LOAD:
				List<Chat> listadd = mApp.getChatDbManagerMy().getListByCommandUsePage_ZX("maixinfang",purpose, page, AgentConstants.PAGE_SIZE,_id);
				// LOAD appends without clearing, so its rows follow whatever START loaded.
				mList.addAll(listadd);
				remindadapter.notifyDataSetChanged();
				break;
			case NUMTOTAL:
				slist.clear();
				slist.addAll(mApp.getChatDbManagerMy().getAllListByCommand("maixinfang",purpose,_id));
				count = slist.size();
				break;
			}
		};
	};

	private class RemindAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RemindAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Reads mList directly, so every change to mList has to be followed by
			// notifyDataSetChanged.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, not a database key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder pattern: inflate and look up the child views once per new row view, then
			// reuse them through the tag when the ListView recycles it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zxchat_z_maixinfang_item_layout, null);
				holder = new ViewHolder();
				holder.img = (RoundImageView) convertView.findViewById(R.id.img);
				holder.img_red = (ImageView) convertView.findViewById(R.id.img_red);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Chat remindbean = mList.get(position);
			UtilsLog.log("tt", remindbean.toString());
			if (remindbean != null) {
				String housetitle = remindbean.housetitle;
				Chat chat = remindbean;
				// The pipe is escaped because split takes a regex and a bare | means alternation.
				// For example, "huodong|12|u" gives ["huodong","12","u"]. Text with no pipe gives
				// a one-element array, so content[0] is always present.
				String[] content = chat.msgContent.split("\\|");
				// Both announcement types share one drawable. The client-related types and
				// msgwssfxx use the customer drawable, the settlement and red-packet types use the
				// money drawable, and the other msg* types and yongjinbiangeng use the bell.
				if("loupangonggao".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_announcement));
				}else if("gonggao".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_announcement));
				}else if("xibao".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_good_news));
				}else if("huodong".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_activity));
				}else if("yongjinjiesuan".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_money));
				}else if("kehudongtai".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_customer));
				}else if("chengjiaoshenshu".equals(content[0])){
				}else if("yuyuedaikanchenggong".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_customer));
				}else if("xinkehutongzhi".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_customer));
				}else if("fahongbao".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_money));
				}else if("tixian".equals(content[0])){
				}else if("msgcqbb".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else if("msgxdt".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else if("msgdkjh".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else if("msgyhsx".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else if("msgwssfxx".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_customer));
				}else if("msgxgg".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else if("msgzdy".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else if("yongjinbiangeng".equals(content[0])){
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.chat_sell_new_house_bell));
				}else {
				}


				if (!StringUtils.isNullOrEmpty(housetitle)) {
					// Titles over 10 characters are cut to their first 10 characters plus "..."; a
					// 14-character title shows 10 characters and the ellipsis.
					if (housetitle.length() > 10) {
						holder.tv_title.setText(housetitle.substring(0, 10)
								+ "...");
					} else {
						holder.tv_title.setText(housetitle);
					}
				}
				String message = remindbean.message;
				if (!StringUtils.isNullOrEmpty(message)) {
					holder.tv_content.setText(message);
				}
				// The stored time string goes through two StringUtils conversions before it is
				// shown.
				String createtime = StringUtils.getGeLinNiTime(remindbean.messagetime.toString());
				holder.tv_time.setText(StringUtils.getChatImDate(createtime));
				// State "1" marks a notice that shows the red dot; any other value hides the dot,
				// which also clears it on recycled views.
				if("1".equals(remindbean.state)){
					holder.img_red.setVisibility(View.VISIBLE);
				}else{
					holder.img_red.setVisibility(View.GONE);
				}
			}
			
			// A new listener is set on every bind so it captures this row's position and bean; a
			// recycled view never keeps an older row's target.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("1".equals(remindbean.state)){
						// Only rows with state "1" get this update through getChatDbManager, keyed
						// by user_key. jump separately updates state through getChatDbManagerMy,
						// keyed by messageid.
						mApp.getChatDbManager().updateNoticeNewCount2(remindbean.user_key, 1);
					}			
					jump(position);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private RoundImageView img;
			private ImageView img_red;
			private TextView tv_title;
			private TextView tv_content;
			private TextView tv_time;
		}
	}
	/**
	 * Maps the tapped row's type to a target activity and its extras. Many types check
	 * AgentApp.isLogin() and send the user to LoginNewActivity instead. An unknown type only shows
	 * a toast and starts nothing.
	 */
	public void jump(int i){
		Chat chat = mList.get(i);
        Intent intent = new Intent();

        // the first "|"-separated field of msgContent selects the message type
        String[] content = chat.msgContent.split("\\|");
        // Runs before the type is checked, so even unsupported or incomplete notices get their
        // state updated. The reload in onResume later reflects the change.
        mApp.getChatDbManagerMy().updateStateXF(chat.messageid);

        if ("loupangonggao".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-公告类消息，楼盘公告");
            intent.setClass(mContext, GongGaoDetailActivity.class);
            // The "from" extra tells GongGaoDetailActivity which kind it is: 0 for loupangonggao,
            // 1 for gonggao, 2 for xibao.
            intent.putExtra("from", 0);
            intent.putExtra("title", chat.title);
            // noticeid is set only when content[1] is present.
            if (content.length >= 2)
                intent.putExtra("noticeid", content[1]);
            intent.putExtra("content",chat.message);
            try {
                // tid repeats content[1]. The try catches the out-of-bounds read when the message
                // has only its type field.
                intent.putExtra("tid", content[1]);
            } catch (Exception e) {
            }
            intent.putExtra("date", chat.messagetime);
            intent.putExtra("projname", chat.projname);
        } else if ("gonggao".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-公告类消息，普通公告");
            intent.setClass(mContext, GongGaoDetailActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("title", chat.title);
            intent.putExtra("content",chat.message);
            if (content.length >= 2)
                intent.putExtra("noticeid", content[1]);
            intent.putExtra("date",chat.messagetime);
        } else if ("xibao".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-公告类消息，喜报");
             intent
             .setClass(ChatSaleNewHouseList.this,
             GongGaoDetailActivity.class);
             intent.putExtra("from", 2);
             intent.putExtra("title", chat.title);
             intent.putExtra("content", chat.message);
             // As above, noticeid is set only when content[1] is present.
             if (content.length >= 2)
                 intent.putExtra("noticeid", content[1]);
             intent.putExtra("date", chat.messagetime);
        } else if ("huodong".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-活动类消息");
            intent.setClass(mContext, EventJoin.class);
            intent.putExtra("from", 2);
            // content[1] is read only when present, and content[2] is inside the try, so a missing
            // url field leaves the url extra unset.
            if (content.length >= 2)
                intent.putExtra("noticeid", content[1]);
            intent.putExtra("title",  "活动报名");
            try {
                intent.putExtra("url", content[2]);
            } catch (Exception e) {

            }
        } else if ("yongjinjiesuan".equals(content[0])){
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-佣金结算类消息");
            // CapitalSubsidiaryAcitivity is opened with type 3 for settlement notices and type 1
            // for red-packet notices.
            intent.setClass(this, CapitalSubsidiaryAcitivity.class);
            intent.putExtra("type", 3);
        } else if ("kehudongtai".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-客户动态类消息");
            intent.setClass(mContext, ClientDetailActivity.class);
            // As in the three client types below, a missing id leaves the buyerid extra unset.
            if (content.length >= 2)
                intent.putExtra("buyerid", content[1]);
        } else if ("chengjiaoshenshu".equals(content[0])) {
            // These three client types go to the same screen as kehudongtai but log no analytics
            // event.
            intent.setClass(mContext, ClientDetailActivity.class);
            try {
                intent.putExtra("buyerid", content[1]);
            } catch (Exception e) {

            }
        } else if ("yuyuedaikanchenggong".equals(content[0])) {
            intent.setClass(mContext, ClientDetailActivity.class);
            try {
                intent.putExtra("buyerid", content[1]);
            } catch (Exception e) {

            }
        } else if ("xinkehutongzhi".equals(content[0])) {
            intent.setClass(mContext, ClientDetailActivity.class);
            try {
                intent.putExtra("buyerid", content[1]);
            } catch (Exception e) {

            }
        } else if ("fahongbao".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-红包类消息");
            // Not logged in sends the user to the login screen instead. fromtype "0" is added only
            // for this branch and the next three; the later login redirects carry no extras.
            if (AgentApp.isLogin()) {
                intent
                        .setClass(this,
                                CapitalSubsidiaryAcitivity.class);
                intent.putExtra("type", 1);
            } else {
                intent.setClass(this, LoginNewActivity.class);
                intent.putExtra("fromtype", "0");
            }
        } else if ("tixian".equals(content[0])) {
            Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
                    + "A-消息盒子列表页","点击", "卖新房-体现类消息");
            if (AgentApp.isLogin()) {
                intent.setClass(this, MyWalletActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
                intent.putExtra("fromtype", "0");
            }
        }else if ("yijianfankui".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, FeedbackActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
                intent.putExtra("fromtype", "0");
            }
        } else if ("pingjia".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, MyEvaluateActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
                intent.putExtra("fromtype", "0");
            }
        } else if ("cgmendiangaibang".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, BangBrowserActivity.class);
                // The seller id from content[1] is appended to a fixed address. Without it,
                // BangBrowserActivity opens with no wapUrl extra.
                if (content.length >= 2) {
                    String waPurl = "http://store.example/newxftapp/GetAgencynameStorenameStoreid/Index.do?SellerID="
                            + content[1];
                    intent.putExtra("wapUrl", waPurl);
                }
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("sbmendiangaibang".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, BangBrowserActivity.class);
                if (content.length >= 2) {
                    String waPurl = "http://store.example/newxftapp/ExamNoPass/Index.do?SellerId="
                            + content[1];
                    intent.putExtra("wapUrl", waPurl);
                }
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgcqbb".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, MXF_HomeActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgxdt".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, MXF_HomeActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgdkjh".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, MXF_HomeActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgyhsx".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, MXF_HomeActivity.class);
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgwssfxx".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, MyMessageActivity.class);
                intent.putExtra("isMainRight", "yes");
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgxgg".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, WapWebviewActivity.class);
                // The URL is the third field, so a message such as "msgxgg|x|<url>" is needed for
                // wapUrl to be set.
                if (content.length >= 3) {
                    String waPurl = content[2];
                    intent.putExtra("wapUrl", waPurl);
                }
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("msgzdy".equals(content[0])) {
            if (AgentApp.isLogin()) {
                if (content.length >= 2) {
                    // A second field of "0", or no second field, opens the home screen. Any other
                    // value opens house detail; for example, "msgzdy|57" passes tid "57".
                    if (StringUtils.equals("0", content[1])) {
                        intent.setClass(this, MXF_HomeActivity.class);
                    } else {
                        intent.setClass(this, MXF_HouseDetailActivity.class);
                        intent.putExtra("tid", content[1]);
                    }
                } else {
                    intent.setClass(this, MXF_HomeActivity.class);
                }
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else if ("yongjinbiangeng".equals(content[0])) {
            if (AgentApp.isLogin()) {
                intent.setClass(this, CommissionActivity.class);
                // When logged in but the tid field is missing, this returns without starting
                // anything, although the state update above has already run.
                if (content.length < 2)
                    return;
                intent.putExtra("tid", content[1]);
            } else {
                intent.setClass(this, LoginNewActivity.class);
            }
        } else {
            // Unknown types leave the Intent without a target, so the method returns before
            // startActivity.
            Utils.toast(mContext, "暂不支持此类型");
            return;
        }
        // One startActivity call serves every branch that did not return early.
        this.startActivity(intent);
    }
	
}
