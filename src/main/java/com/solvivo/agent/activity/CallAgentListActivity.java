/*
 * Shows a paged list of call-agent chat records read from the local chat database. It counts down
 * each unanswered record once a second on a background thread, and plays a row's voice clip when
 * it is tapped. onResume resets paging and runs CallAgentListAsync, which fetches page `page` of
 * `pageSize` rows off the UI thread, appends them to li and advances page; scrolling to the end
 * fetches the next page while fewer rows are shown than the reported total. The first bound row
 * starts UpdateTimeThread, which changes li under its lock and posts what=1 to handler to redraw.
 * Voice playback shares voiceDecoder, mTimer, isStartVoice and touchId between switchPicture and
 * mHandler.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应答消息列表界面
 * 
 */
public class CallAgentListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing list shared by the adapter, the loader and UpdateTimeThread; writers lock on li
	 * itself, and reloadData clears it before page 1 is fetched again.
	 */
	private ArrayList<Chat> li = new ArrayList<Chat>();
	private TextView tv_header_left, tv_header_middle, tv_header_right2,
			tv_header_right;
	private ListView lv_call;
	/**
	 * page is the next page to fetch, starting at 1 and increased only after a non-empty result;
	 * only page 1 shows the progress dialog.
	 */
	private int pageSize = 20, page = 1;
	private View header_bar;
	/**
	 * anyTotal is the total row count reported by the last result; onScrollStateChanged compares
	 * it with adapter.getCount() to decide whether another page exists.
	 */
	private int anyTotal = 0, totalPage = 0;
	private View ll_header_left, ll_header_right, ll_header_right2;
	public static final String INTENT_DEAL_CONFIRM_UPDATEUI = "intent.deal.confirm.updateUI";
	private CallAgentListAdapter adapter;
	private ChatDbManager chatDbManager;
	/**
	 * When set, a scroll-triggered load restarts from page 1 instead of appending; reloadData
	 * resets it to false.
	 */
	private boolean isDelete = false;
	private Thread thread;
	/**
	 * Loop flag for UpdateTimeThread: onResume sets it true, onPause and onDestroy set it false so
	 * the loop exits at its next check.
	 */
	boolean closeThread = true;
	/**
	 * Set by onScroll when the last item is visible; read and cleared by onScrollStateChanged.
	 */
	Boolean isLastRow = false;
	/**
	 * Loads one page of chat records from ChatDbManager in the background; the params map is not
	 * read, and on failure the exception is kept in mException and null is returned, so
	 * onPostExecute treats it like an empty page.
	 */
	private final class CallAgentListAsync extends
			AsyncTask<HashMap<String, String>, Void, QueryResult<Chat>> {
		private Exception mException;
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 正在加载
			if (page == 1) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在加载...");
				}
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						CallAgentListAsync.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// 取消
			if (page == 1) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected QueryResult<Chat> doInBackground(
				HashMap<String, String>... params) {
			QueryResult<Chat> callAgent = null;
			try {
				// Reads page when the task runs; page is incremented only afterwards in
				// onPostExecute, so the same value names the page being loaded.
				callAgent = chatDbManager.getCallAgent(page,pageSize);
			} catch (Exception e) {
				mException = e;
			}
			return callAgent;
		}

		@Override
		protected void onPostExecute(QueryResult<Chat> result) {
			super.onPostExecute(result);
			if (isCancelled())
				return;
			if (page == 1) {
				mProcessDialog.dismiss();
			}
			// A null or empty result leaves page and isLoading unchanged, so the same page is
			// requested again on the next scroll trigger.
			if (result != null && result.getList().size() > 0) {
				List<Chat> appArrayList = new ArrayList<Chat>();
				appArrayList = result.getList();
				synchronized (li) {
					li.addAll(appArrayList);
				}
				// A null count is read as 0; for 45 rows totalPage is 45/20+1 = 3.
				anyTotal = Integer.parseInt(result.getAllcount() == null ? "0"
						: result.getAllcount());
				totalPage = anyTotal/pageSize+1;
				page++;
				// The adapter is created once, on the first non-empty page, around li itself, so
				// later pages only need notifyDataSetChanged.
				if (adapter == null) {
					adapter = new CallAgentListAdapter(mContext, li);
					lv_call.setAdapter(adapter);
				}
				lv_call.invalidate();
				adapter.notifyDataSetChanged();
				isLoading = false;
			}
		}
	}

	/**
	 * Binds each Chat in li to a row; the constructor creates the shared UpdateTimeThread
	 * runnable, and binding a row is what starts the countdown thread.
	 */
	class CallAgentListAdapter extends BaseListAdapter<Chat> {
		/**
		 * Scratch holder reassigned on every bind; each row's own holder lives in its view tag.
		 */
		ViewHolder viewHolder = null;

		public CallAgentListAdapter(Context context, List<Chat> values) {
			super(context, values);
			updateTimeThread = new UpdateTimeThread();
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			// Starts the countdown thread lazily from a bound row, and again after onResume or
			// onPause cleared thread or the loop ended.
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(updateTimeThread);
				thread.start();
			}
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.call_agent_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_call_agent_list_item_status = (TextView) convertView
						.findViewById(R.id.tv_call_agent_list_item_status);
				viewHolder.tv_call_agent_list_item_detatil = (TextView) convertView
						.findViewById(R.id.tv_call_agent_list_item_detatil);
				viewHolder.tv_call_agent_list_item_distance = (TextView) convertView
						.findViewById(R.id.tv_call_agent_list_item_distance);
				viewHolder.tv_call_agent_list_item_record_time = (TextView) convertView
						.findViewById(R.id.tv_call_agent_list_item_record_time);
				viewHolder.tv_call_agent_list_item_yingda = (TextView) convertView
						.findViewById(R.id.tv_call_agent_list_item_yingda);
				viewHolder.tv_call_agent_list_item_fqtime = (TextView) convertView
						.findViewById(R.id.tv_call_agent_list_item_fqtime);
				viewHolder.iv_call_agent_list_item_record = (ImageView) convertView
						.findViewById(R.id.iv_call_agent_list_item_record);
				viewHolder.btn_call_agent_list_item_receive = (Button) convertView
						.findViewById(R.id.btn_call_agent_list_item_receive);
				viewHolder.iv_call_agent_list_item_record_upimgae = (ImageView) convertView
						.findViewById(R.id.iv_call_agent_list_item_record_upimgae);
				viewHolder.rl_two_button = (RelativeLayout) convertView
						.findViewById(R.id.rl_two_button);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows are read straight from li by position.
			Chat chat = li.get(position);
			handleActivity(viewHolder.btn_call_agent_list_item_receive, chat,
					position);
			handleOnClick(viewHolder.iv_call_agent_list_item_record,
					viewHolder.iv_call_agent_list_item_record_upimgae, chat);
			// The item-click listener is set on the whole ListView on every bind, so it holds the
			// last bound chat; onItemClick re-reads the chat from li by position.
			myOnItemClickListener = new MyOnItemClickListener(chat);
			lv_call.setOnItemClickListener(myOnItemClickListener);
			// An empty callstate means the request is still open, so the accept button and
			// countdown are shown; callstate 2, 3 and 4 select the accepted, answered and
			// timed-out texts with the buttons hidden.
			if (StringUtils.isNullOrEmpty(chat.callstate)) {
				viewHolder.rl_two_button.setVisibility(View.VISIBLE);
				viewHolder.btn_call_agent_list_item_receive
						.setVisibility(View.VISIBLE);
				viewHolder.tv_call_agent_list_item_yingda
						.setVisibility(View.VISIBLE);
				viewHolder.tv_call_agent_list_item_yingda
						.setText("请在应答倒计时结束前完成应答操作");
				// A sendtime with more than two colon-separated parts, such as 12:30:05, has not
				// yet been turned into a remaining time by UpdateTimeThread, so the remaining time
				// is worked out from messagetime; an empty result there is shown as timed out.
				if (chat.sendtime.split(":").length > 2) {
					if (!StringUtils.isNullOrEmpty(StringUtils
							.minuteAndSecond(chat.messagetime))) {
						viewHolder.tv_call_agent_list_item_status
								.setText("应答倒计时\n"
										+ StringUtils.minuteAndSecond(chat.messagetime));
					} else {
						viewHolder.tv_call_agent_list_item_status.setText("已超时");
						viewHolder.tv_call_agent_list_item_yingda
								.setVisibility(View.GONE);
						viewHolder.rl_two_button.setVisibility(View.GONE);
						viewHolder.btn_call_agent_list_item_receive
								.setVisibility(View.GONE);

					}
				} else {
					viewHolder.tv_call_agent_list_item_status.setText("应答倒计时\n"
							+ chat.sendtime);
				}
			} else {
				viewHolder.rl_two_button.setVisibility(View.GONE);
				viewHolder.btn_call_agent_list_item_receive
						.setVisibility(View.GONE);
				if ("2".equals(chat.callstate)) {
					viewHolder.tv_call_agent_list_item_status
							.setText("已接受\n(客户未回应)");
					viewHolder.tv_call_agent_list_item_yingda
							.setVisibility(View.VISIBLE);
					viewHolder.tv_call_agent_list_item_yingda
							.setText("您已接受应答，请耐心等待客户联系您");
				} else if ("3".equals(chat.callstate)) {
					viewHolder.tv_call_agent_list_item_status.setText("已应答");
					viewHolder.tv_call_agent_list_item_yingda
							.setVisibility(View.VISIBLE);
					viewHolder.tv_call_agent_list_item_yingda
							.setText("客户已接受您的应答，赶快去跟他聊天吧!");
				} else if ("4".equals(chat.callstate)) {
					viewHolder.tv_call_agent_list_item_status.setText("已超时");
					viewHolder.tv_call_agent_list_item_yingda
							.setVisibility(View.GONE);
				}
			}
			viewHolder.tv_call_agent_list_item_detatil.setText(chat.message);
			// msgContent is split on semicolons: field 0 is the download source for the clip,
			// field 2 the clip length in seconds, and fields 3 and 4 coordinates measured against
			// UtilsVar.LOCATION_X/Y; a missing field leaves the empty default.
			String X1 = "";
			String Y1 = "";
			try {
				X1 = chat.msgContent.split(";")[3];
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Y1 = chat.msgContent.split(";")[4];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String X2 = UtilsVar.LOCATION_X;
			String Y2 = UtilsVar.LOCATION_Y;
			viewHolder.tv_call_agent_list_item_distance.setText(Distance
					.distance(X1, Y1, X2, Y2));
			String SyTime = "";
			try {
				SyTime = chat.msgContent.split(";")[2];
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For msgContent "u;x;15;a;b" this shows "15s".
			viewHolder.tv_call_agent_list_item_record_time.setText(SyTime + "s");
			viewHolder.tv_call_agent_list_item_fqtime.setText("发起时间:"
					+ StringUtils.beforeNow(chat.messagetime));
			return convertView;
		}

		/**
		 * If falg is not "1" the clip is first downloaded through FilePostDown into a new file in
		 * the ChatFileCacheManager voice folder; on success falg becomes "1" and dataname the
		 * local path, both written to the database so later taps play the cached file directly,
		 * and on failure falg becomes "2".
		 */
		private void handleOnClick(
				final android.widget.ImageView iv_call_agent_list_item_record,
				final android.widget.ImageView iv_call_agent_list_item_record_upimgae,
				final Chat chat) {
			iv_call_agent_list_item_record
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"1".equals(chat.falg)) {
								FilePostDown filePostDown = new FilePostDown(
										new FileBackDataI() {
											@Override
											public void onPostBack(String filePath,
													boolean isSuccess, Object o) {
												if (isSuccess) {
													chat.dataname = filePath;
													chat.falg = "1";
													chatDbManager.updateColum(chat._id,
															"falg", chat.falg);
													chatDbManager.updateColum(chat._id,
															"dataname",
															chat.dataname);
													// Clip length defaults to 0 when field 2 is missing
													// or not numeric; switchPicture then animates for
													// two ticks.
													int s = 0;
													try {
														s = Integer
																.valueOf(chat.msgContent
																		.split(";")[2]);
													} catch (Exception e) {

													}
													// A decoder already playing is left alone here;
													// switchPicture then decides whether this tap stops
													// it or switches to this clip.
													if (voiceDecoder == null) {
														voiceDecoder = new VoiceDecoder(
																filePath);
														voiceDecoder
																.startPlay();
													}
													switchPicture(
															iv_call_agent_list_item_record_upimgae,
															s, String.valueOf(chat._id),
															chat.dataname);
												} else {
													chat.falg = "2";
													chatDbManager.updateColum(chat._id,
															"falg", chat.falg);
													Toast.makeText(
															CallAgentListActivity.this,
															"播放失败", 2000).show();
												}
											}
										});
								String cVoiceName = ChatFileCacheManager
										.getInstance().createVoiceFile();
								String cVoiceFilePath = ChatFileCacheManager
										.getInstance().getVoicePath()
										+ File.separator + cVoiceName;
								filePostDown.execute(chat.msgContent.split(";")[0],
										cVoiceFilePath);
							} else {
								int s = 0;
								try {
									s = Integer.valueOf(chat.msgContent
											.split(";")[2]);
								} catch (Exception e) {

								}
								if (voiceDecoder == null) {
									voiceDecoder = new VoiceDecoder(chat.dataname);
									voiceDecoder.startPlay();
								}
								switchPicture(
										iv_call_agent_list_item_record_upimgae, s,
										String.valueOf(chat._id), chat.dataname);
							}
						}
					});
		}

		/**
		 * Marks a row refused: sets callstate to "5" in li and in the database, shows the refused
		 * text and hides the button group.
		 */
		private void handle(final TextView convertView,
				final RelativeLayout viewHolder2, TextView convertView2,
				final Chat chat, final int position) {
			convertView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "- A -消息盒子-应答消息页", "点击", "拒绝", 1);
					li.get(position).callstate = "5";
					convertView.setText("已拒绝");
					viewHolder2.setVisibility(View.GONE);
					chatDbManager.updateCallState(chat, "5");
				}
			});
		}

		/**
		 * The accept button opens ReponseRentClientActivity with the chat re-read from li at click
		 * time, so it carries changes UpdateTimeThread made after binding.
		 */
		private void handleActivity(TextView convertView2, final Chat chat,
				final int position) {
			convertView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "- A -消息盒子-应答消息页", "点击", "接受", 1);
					Chat chat = li.get(position);
					Intent intent = new Intent();
					intent.setClass(mContext, ReponseRentClientActivity.class);
					intent.putExtra("message", chat);
					startActivity(intent);
				}
			});
		}

		/**
		 * Holds one row's views in the row's tag so recycled rows skip the findViewById calls.
		 */
		public class ViewHolder {
			public TextView tv_call_agent_list_item_record_time,
					tv_call_agent_list_item_distance,
					tv_call_agent_list_item_yingda,
					tv_call_agent_list_item_fqtime,
					tv_call_agent_list_item_detatil,
					tv_call_agent_list_item_status;
			public Button btn_call_agent_list_item_receive;
			public ImageView iv_call_agent_list_item_record;
			private ImageView iv_call_agent_list_item_record_upimgae;
			public RelativeLayout rl_two_button;
		}
	}

	/**
	 * One runnable shared by every thread started from getItemView; its chat field is only scratch
	 * for the loop.
	 */
	private UpdateTimeThread updateTimeThread;

	private class UpdateTimeThread implements Runnable {
		private Chat chat;

		@Override
		public void run() {
			// The loop ends when closeThread is cleared, li becomes empty, or the sleep is
			// interrupted; with an empty li the thread ends at once, and a later bind starts a new
			// one.
			while (closeThread && li.size() > 0) {
				synchronized (li) {
				for (int i = 0; i < li.size(); i++) {
					chat = li.get(i);
					if (StringUtils.isNullOrEmpty(chat.callstate)) {
						// timeDiference decides whether the record is still inside its answer
						// window; if not, the record is marked "4" (timed out) in memory and in
						// the database.
						if (StringUtils.timeDiference(chat.messagetime)) {
							// The first pass turns the raw timestamp in sendtime into a remaining
							// mm:ss from messagetime; later passes keep the already converted
							// value.
							if (chat.sendtime.split(":").length > 2) {
								chat.sendtime = StringUtils
										.minuteAndSecond(chat.messagetime);
							} else {
								chat.sendtime = chat.sendtime;
							}
							// A nonzero remaining time is stepped by TimeChanger each tick, and
							// reaching 00:00 marks the record timed out; every change posts what=1
							// so the redraw happens on the UI thread rather than this one.
							if (!StringUtils.isNullOrEmpty(chat.sendtime)
									&& !"00:00".equals(chat.sendtime)) {
								chat.sendtime = StringUtils
										.TimeChanger(chat.sendtime);
								Message newMessage = new Message();
								newMessage.what = 1;
								handler.sendMessage(newMessage);
							} else if ("00:00".equals(chat.sendtime)) {
								chat.callstate = "4";// 超时
								chatDbManager.updateCallState(chat, "4");
								Message newMessage = new Message();
								newMessage.what = 1;
								handler.sendMessage(newMessage);
							}
						} else {
							chatDbManager.updateCallState(chat, "4");
							chat.callstate = "4";
							Message newMessage = new Message();
							newMessage.what = 1;
							handler.sendMessage(newMessage);
						}
					}
				}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * what=1 redraws through adapter.update(li); adapter is already set because the thread is only
	 * started from getItemView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				adapter.update(li);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 语音播放
	private int playState = 0;
	/**
	 * Ticks left in the current animation, copied from the last message's arg1.
	 */
	private int countdownSeconds = 0;
	/**
	 * String _id of the chat whose clip is playing, or empty when none; switchPicture compares it
	 * to tell a second tap on the same row from a tap on another row.
	 */
	private String touchId = "";

	/**
	 * With nothing playing, a one-second timer counts time+2 down to 0. A tap on the playing row
	 * stops playback and restores the send icon. A tap on another row stops the current decoder
	 * and timer, starts the new clip, then calls itself with isStartVoice cleared so the first
	 * case schedules a fresh timer.
	 */
	public void switchPicture(final ImageView mImageView, final int time,
			String touchid, String data) {
		// 还没播放
		if (!isStartVoice) {
			touchId = touchid;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// i is decremented before sending, so time 3 gives messages with arg1 4, 3, 2, 1,
				// 0, and mHandler stops at 0.
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					// what carries the frame index read at send time, so the icon steps through
					// its three frames.
					msg.what = playState;
					msg.arg1 = i;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
			// 正在播放
		} else if (touchId.equals(touchid)) {
			touchId = "";
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}
			voiceDecoder = null;
			mTimer.cancel();
			mTimer.purge();
			mImageView.setImageResource(R.drawable.res_list_button_btn_send);
		} else {
			isStartVoice = false;
			touchId = touchid;
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}
			voiceDecoder = null;
			mTimer.cancel();
			mTimer.purge();
			// voiceDecoder was just set to null, so the new clip always starts before the
			// recursive call schedules its timer.
			if (voiceDecoder == null) {
				voiceDecoder = new VoiceDecoder(data);
				voiceDecoder.startPlay();
			}
			switchPicture(mImageView, time, touchid, data);
		}
	}

	Timer mTimer;

	/**
	 * Applies one animation tick to the ImageView carried in obj; whichever frame is current, arg1
	 * reaching 0 cancels the timer, resets playback state and decoder, and shows the send icon
	 * again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countdownSeconds = Integer.valueOf(msg.arg1);
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				playState = 1;
				v.setImageResource(R.drawable.yuyindleft_01);
				if (countdownSeconds == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.res_list_button_btn_send);// 发送按钮
				}
				break;
			case 1:
				playState = 2;
				v.setImageResource(R.drawable.yuyindleft_02);
				if (countdownSeconds == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.res_list_button_btn_send);// 发送按钮
				}
				break;
			case 2:
				playState = 0;
				v.setImageResource(R.drawable.yuyindleft_03);
				if (countdownSeconds == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.res_list_button_btn_send);// 发送按钮
				}
				break;
			default:
				break;
			}
		}
	};

	VoiceDecoder voiceDecoder;
	boolean isStartVoice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_agent_list);
		// Registers this screen as ChatService's current chat activity and clears the home and
		// list entries.
		ChatService.CurrentChatActivity = this;
		ChatService.CurrentChatHomeActivity = null;
		ChatService.CurrentChatListActivity = null;
		if (chatDbManager == null)
			chatDbManager = new ChatDbManager(mContext);
		initViews();
		registerLister();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "- A -消息盒子-应答消息页");
		// Optional chat passed by the caller; used here only for the login and account-mismatch
		// flows.
		Chat chat = (Chat) getIntent().getSerializableExtra("message");
		// Without a login the screen hands over to LoginActivity, passing the message's username
		// when there is one, and finishes.
		if (!mApp.isLogin()) {
			StringUtils.Write("CallAgentListActivity", "AutoLoginLog");
			AgentApp.getSelf().MailWrite(
					"CallAgentListActivity" + "-AutoLoginLog");
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			intent1.putExtra("date", "2");
			intent1.putExtra("username", chat != null ? chat.username : null);
			startActivity(intent1);
			finish();
			return;
		}
		// A message for a different account than the logged-in one opens
		// DialogChangeUserInfoActivity with a prompt naming both accounts; setFlags replaces the
		// earlier flags and NEW_TASK is added back, leaving CLEAR_TOP plus NEW_TASK.
		if (chat != null && !mApp.getUserInfo().username.equals(chat.username)) {
			chat.user_key = mApp.getUserInfo().username + "_" + chat.form
					+ "chat_";
			String str = "账号" + chat.username + "收到一条消息，你当前登录的是账号"
					+ mApp.getUserInfo().username + "如需查看请登录账号";

			Intent i = new Intent(CallAgentListActivity.this, DialogChangeUserInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("message", str);
			i.putExtra("username", chat.username);
			startActivity(i);
		}
	}

	private void registerLister() {
		ll_header_left.setOnClickListener(this);
		lv_call.setOnScrollListener(new CallAgentListActivity.MyOnScrollListener());
		lv_call.setOnItemLongClickListener(new MyOnItemLongClickListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		header_bar = findViewById(R.id.header_bar);
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right2 = findViewById(R.id.ll_header_right2);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right2 = (TextView) findViewById(R.id.tv_header_right2);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right2.setVisibility(View.GONE);
		ll_header_right.setVisibility(View.GONE);
		tv_header_middle.setText("应答消息");
		tv_header_left.setText("返回");
		lv_call = (ListView) findViewById(R.id.lv_call);
	}

	/**
	 * Each return to the screen stops the countdown thread and reloads from page 1; closeThread is
	 * set first so the next bound row can start a new thread.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		closeThread = true;
		if (thread != null) {
			// If the thread is sleeping, interrupt ends it through the catch around Thread.sleep.
			thread.interrupt();
			thread = null;
		}
		reloadData();
	}
	/**
	 * Fetches the next page with the current page number and appends to li; paging is not reset.
	 */
	public void refresh(){
		loadData();
	}
	private void loadData() {
		// An empty typed array satisfies the varargs parameter; doInBackground does not read it.
		new CallAgentListAsync().execute(new HashMap[0]);
	}

	/**
	 * Clears li and redraws the empty list before fetching page 1, so the first-page dialog shows
	 * over an empty list.
	 */
	private void reloadData() {
		page = 1;
		totalPage = 0;
		synchronized (li) {
			li.clear();
		}
		isDelete = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeThread = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
			voiceDecoder = null;
		}
	}

	/**
	 * Stops the countdown thread and any voice playback while the screen is hidden; onResume
	 * starts again from page 1.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			closeThread = false;
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
				voiceDecoder = null;
			}
			if (thread != null) {
				thread.interrupt();
				thread = null;

			}
		} catch (RuntimeException e) {
			
		}
	};

	/**
	 * Asks for confirmation, then deletes the record by its messageid and reloads from page 1;
	 * returning false reports the long press as not consumed.
	 */
	public final class MyOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			final View dialogview = factory.inflate(
					R.layout.dialog_delete_input, null);
			final TextView et_pw_input = (TextView) dialogview
					.findViewById(R.id.et_pw_input);
			AlertDialog ad = new AlertDialog.Builder(mContext)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							} else
								return false;
						}
					}).setTitle("删除").setView(dialogview)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// position is the one long-pressed when the dialog opened; li is only
							// read when the user confirms.
							chatDbManager.deleteCallAgent(li.get(position).messageid);
							dialog.dismiss();
							reloadData();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			return false;

		}

	}

	/**
	 * ListView滚动监听
	 * 
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when the last row was visible, scrolling has stopped and fewer rows
			// are shown than anyTotal; with anyTotal 45 and 40 rows loaded, page 3 is fetched, and
			// at 45 nothing happens.
			if(isLastRow&&scrollState==SCROLL_STATE_IDLE&&adapter.getCount()<anyTotal){
				isLoading = true;
                if (isDelete) {
                   reloadData();
               } else {
            	   loadData();
               }
                isLastRow = false;
			}
		}
	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
			int loadedPages = totalItemCount / pageSize;
            // Set when the last loaded item is on screen and the list is not empty; it is cleared
            // only after a load is triggered.
            if (firstVisibleItem + visibleItemCount == totalItemCount&&totalItemCount>0) {//滑动到最后
            	isLastRow = true;
            } 
		}

	}

	private boolean isLoading = false;
	int currentPage;
	/**
	 * 最后一个可见item索引
	 */
	int lastItem;
	/**
	 * item点击事件
	 * 
	 */
	private MyOnItemClickListener myOnItemClickListener;
	/**
	 * ListView item点击事件
	 * 
	 */
	public final class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		Chat chat;
		public MyOnItemClickListener(Chat chat) {
			this.chat = chat;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Only answered records (callstate "3") open ChatActivity. user_key is first cut at
			// "callAgent", so "abc_callAgent_x" becomes "abc_"; the cut is made on the object in
			// li, so it stays.
			chat = li.get(position);
			int index = 0;
			String para = "callAgent";
			index = chat.user_key.indexOf(para, index);
			if (index != -1) {
				chat.user_key = chat.user_key.substring(0, index);
			}
			Intent intent = new Intent(CallAgentListActivity.this,
					ChatActivity.class);
			intent.putExtra("message", chat);
			if ("3".equals(chat.callstate)) {
				CallAgentListActivity.this.startActivity(intent);
			}
		}
	}

}
