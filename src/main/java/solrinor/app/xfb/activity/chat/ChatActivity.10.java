package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.entity.ChatRadarInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {

	ArrayList<Chat> list = new ArrayList<Chat>();// 消息列表
	ChatMsgViewAdapter adapter;
	List<String> list_bottom = new ArrayList<String>();
	Chat chat = new Chat();// 从消息列表界面传过来的
	long _id = 10000000;
	private LayoutInflater mInflater;
	private String userid;
	boolean closeThreadTouch = true;
	int iTouch = 60;
	private TextView tv_radar_title;
	private TextView tv_radar_loupan;
	private TextView tv_radar_keyword;
	private LinearLayout ll_radar;
	private ChatDbManager chatDbManager;
	private int size;

	Handler handler;

	
	@SuppressLint("NewApi")
	public class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		private class listenerFailed implements View.OnClickListener {
			private ImageView iv_fail;
			private int position;
			private Chat c;

			public listenerFailed(ImageView iss, int position, Chat cc) {
				this.iv_fail = iss;
				this.position = position;
				this.c = cc;
			}

			@Override
			public void onClick(View paramView) {
				if (!Tools.isNetConn(mContext)) {
					Utils.toast(mContext, "尚未连接网络，请确认网络连接");
					return;
				}
				iv_fail.setVisibility(View.GONE);
				// The clicked fail icon is hidden before isSend() is checked, so it stays hidden
				// even when no resend happens.
				if (isSend()) {
					c.falg = "0";
					if ("img".equals(c.command)) {
						Utils.toast(mContext, "重新发送图片");
						// Image and video retries only reset falg in the database. Voice also
						// clears the stored message, and only the text branch calls send() right
						// away.
						c.falg = "";
						chatDbManager.updateColum(c._id, "falg", c.falg,
								1);
					} else if ("video".equals(c.command)) {
						Utils.toast(mContext, "重新发送视频");
						c.falg = "";
						chatDbManager.updateColum(c._id, "falg", c.falg,
								1);
					} else if ("voice".equals(c.command)) {
						Utils.toast(mContext, "重新发送语音");
						c.falg = "0";
						c.message = "";
						chatDbManager.updateColum(c._id, "falg", c.falg,
								1);// 更新为初始状态
						chatDbManager.updateColum(c._id, "message", c.message,
								1);// 清空录音历史纪录
					} else {
						Utils.toast(mContext, "重新发送");
						chatDbManager.upddateSendState(c.messagekey, "0");
						send(c, position);
						UtilsLog.e("=====", "重新发送");
					}
					// The list entry and the adapter are refreshed after any resend branch so the
					// row shows the new state.
					list.set(position, c);
					adapter.update(list);
				}
			}
		}

	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * 雷达消息查询
	 */
	private class ChatRadarAsy extends
			AsyncTask<Void, Void, QueryResult<ChatRadarInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ChatRadarInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult<ChatRadarInfo> result = null;
			try {
				map.put("tempname", chat.form);
				map.put("userid",
						AgentApp.getSelf().getUserInfo_Xfb().userid);
				// Any exception is swallowed and null is returned, which onPostExecute treats as a
				// failed query.
				result = (QueryResult<ChatRadarInfo>) HttpApi
						.getQueryResultByPullXml("190.aspx", map, "one",
								ChatRadarInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ChatRadarInfo> result) {
			super.onPostExecute(result);
			// Only result code "9100" counts as success. Any other code, a null result or an empty
			// list leaves ll_radar as it was.
			if (result != null && !StringUtils.isNullOrEmpty(result.result)
					&& "9100".equals(result.result)) {// 成功
				ArrayList<ChatRadarInfo> radarlist = result.getList();

				if (radarlist != null && radarlist.size() > 0
						&& radarlist.get(0) != null) {
					// The panel is shown when at least one of the five radar fields has text. If
					// all of them are empty it is hidden.
					if (!(StringUtils.isNullOrEmpty(radarlist.get(0).user_projname)
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_projname2)
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_district)
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_operastion) 
							&& StringUtils.isNullOrEmpty(radarlist.get(0).user_price))){
						ll_radar.setVisibility(View.VISIBLE);
						String district ="";
						if(!StringUtils.isNullOrEmpty( radarlist.get(0).user_district)){
							district = radarlist.get(0).user_district;
						}
						String operation = "";
						if(!StringUtils.isNullOrEmpty( radarlist.get(0).user_operastion)){
							operation = radarlist.get(0).user_operastion;
						}
						String price = "";
						if(!StringUtils.isNullOrEmpty( radarlist.get(0).user_price)){
							price = radarlist.get(0).user_price;
						}
						tv_radar_title.setText("示例APP"+chat.form);
						// Unlike district, operation and price, the project names are not replaced
						// by "" when empty, so a null one shows as the text "null".
						tv_radar_loupan.setText(radarlist.get(0).user_projname+ "  "+ radarlist.get(0).user_projname2);
						tv_radar_keyword.setText(district+"  "+ operation+ "  "+ price);
						UtilsLog.e("msg", "成功");
					}else{
						ll_radar.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list_bottom gives zero rows instead of an exception.
			return list_bottom == null ? 0 : list_bottom.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row and ignores convertView, so rows are never recycled.
			View v = mInflater.inflate(R.layout.xfb_chat_pop_item, null);
			TextView tv_quickly_reply = (TextView) v
					.findViewById(R.id.tv_quickly_reply);
			tv_quickly_reply.setText(list_bottom.get(position));

			return v;

		}
	}

	/** 闭MessageCenter倒计时 */
	private class UpdateTimeThreadTouch implements Runnable {
		@Override
		public void run() {
			iTouch = 60;
			// Loops until closeThreadTouch is cleared elsewhere; each pass lowers iTouch by one
			// and then sleeps a second, so the count starts at 59 on the first tick and reaches 0
			// after about 60 seconds.
			while (closeThreadTouch) {
				iTouch--;
				// A new Message is built on every tick because a Message handed to sendMessage
				// belongs to the queue and must not be reused.
				Message msg_touch = new Message();
				msg_touch.what = 10000;
				// Values 5 down to 1 are posted as what 10000, 0 is posted as 10005, and every
				// other value, including negatives if the loop keeps running, is posted as 10001.
				// In each case obj carries the count as a string.
				if (iTouch == 5) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 4) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 3) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 2) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 1) {
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				} else if (iTouch == 0) {
					msg_touch.obj = String.valueOf(iTouch);
					msg_touch.what = 10005;
					handler.sendMessage(msg_touch);
				} else {
					msg_touch.what = 10001;
					msg_touch.obj = String.valueOf(iTouch);
					handler.sendMessage(msg_touch);
				}
				try {
					// An interrupt only prints the trace; it does not stop the loop, since only
					// closeThreadTouch ends it.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private int c;
}
