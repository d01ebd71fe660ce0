package com.solvivo.zxchat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ChatRecordVideoActivity_new;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatContactAdapter;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.BottomPopWindow;
import com.solvivo.agent.widget.PopWindow;
import com.solvivo.agent.widget.PopWindow_5s;
import com.solvivo.voicerecord.VoiceDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Chat screen that pages history from newest backwards, switches between text and voice input, and
 * routes header clicks to the friend settings or the group detail screen.
 */
public class ZX_ChatActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * Static, so the page index is shared by every instance of this screen; whoever opens a new
	 * conversation must reset it to 0 or the first result is merged into the old list.
	 */
	public static Integer PAGE_INDEX = 0;
	/** 拍照 */
	private final int CAPTURE = 200;
	/** 相册 */
	private final int PICTURE = 201;
	/** 录视频 */
	private final int TAKE_VIDEO = 202;
	/** 选视频 */
	private final int PICK_VIDEO = 203;
	/** 视频限制大小 */
	private final int MAX_VIDEO_SIZE = 5;
	private final int BIG_PORTRAIT = 204;
	private final int SMALL_PORTRAIT = 205;
	private final int PICK_HOUSE = 206;
	ChatMsgViewAdapter adapter;
	private boolean StateWordVoice = false;
	ListView lv;
	ArrayList<Chat> list = new ArrayList<Chat>();
	List<String> list_bottom = new ArrayList<String>();
	ArrayList<Chat> list_top = new ArrayList<Chat>();
	private Button btn_sub;
	private ImageButton ib_chat_add;
	private View ll_chatting_word;
	private View fl_chat_list_voice_btn;
	private GridView gv_message_type_more;
	private EditText et_keywored;
	Chat chat = new Chat();
	private ImDbManager imDbManager;
	private ImChatGroupMember member;
	private String currentChatMember;
	private ImageView iv_header;
	long _id = 10000000l;
	boolean isNextPage = false;
	private String group_name, group_id;
	boolean isFromNotifc = false;
	private boolean have_num;
	private int flag;
	private BottomPopWindow bottomPopWindow;
	private ImageView iv_chat_list_word_voice;
	private final String TAG = "ChatActivity";
	private boolean longTouch = true;
	Timer mTimer;
	boolean closeThreadTouch = true;
	private String cVoiceFilePath = "";
	private int viiceSize = 0;
	private int voiceTime = 0;
	int iTouch = 60;
	private PopWindow mPopWindow;
	VoiceDecoder voiceDecoder;
	private Map<String, String> chatQK = new HashMap<String, String>();
	private Map<String, String> chatCA = new HashMap<String, String>();
	ListView lv_pop_bottom, lv_pop_top;
	View ll_header_left, ll_header_right;
	TextView tv_new_message, tv_online;
	LinearLayout header_add_lin;
	private String onLine = "0";

	boolean isdraft = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ArrayAdapter<?> arrayAdapter = new ArrayAdapter<Object>(mContext,
						R.layout.zxchat_simple_list_item_speed, list_bottom.toArray());
				lv_pop_bottom.setAdapter(arrayAdapter);
				lv_pop_bottom.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showPop();
						ll_chatting_word.setVisibility(View.VISIBLE);
						fl_chat_list_voice_btn.setVisibility(View.GONE);
						et_keywored.setText(list_bottom.get(position));
					}
				});
				break;
			case 1:
				list_top = ((ArrayList<Chat>) msg.obj);
				if (list_top != null && list_top.size() != 0) {
					ll_header_right.setVisibility(View.VISIBLE);
					ChatContactAdapter ca = new ChatContactAdapter(mContext, list_top);
					lv_pop_top.setAdapter(ca);
					lv_pop_top.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							showPopTop();
							try {
								chat = list_top.get(position);
								getFrient();

								switchChat();
							} catch (Exception e) {
							}
						}
					});

				}
				break;
			case 3:
				@SuppressWarnings("unused")
				ArrayList<Chat> chatList = new ArrayList<Chat>();
				ArrayList<Chat> li = (ArrayList<Chat>) msg.obj;
				if (li.size() == 1) {
					chat.housetype = li.get(0).housetype;
				}
				// 如果页面数索引是0则直接赋值，否则将查询出来的集合加到列表最上面
				if (PAGE_INDEX == 0) {
					list = li;
				} else {
					list.addAll(0, li);
				}
				// 查询到的集合条数是否等于分页大小
				if (li.size() == AgentConstants.PAGE_SIZE) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				// 当查询已到最后一条时，将是否有下一页置为false
				if (PAGE_INDEX > 0 && _id == li.get(0)._id) {
					isNextPage = false;
				}
				// Assumes li is non-empty; an empty result throws here, and a size-1 check above
				// already reads index 0 for the house type.
				_id = li.get(0)._id;
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);

				} else {
					adapter.update(list);
				}
				// Keeps the view near the boundary of the newly prepended page instead of jumping
				// to the top.
				lv.setSelection(AgentConstants.PAGE_SIZE - 1);
				// Incremented after the list is merged, so the check against 0 above sees the page
				// that was just loaded.
				PAGE_INDEX++;
				break;
			case 4:
				chatTask();
				break;
			case 5:
				Integer num = (Integer) msg.obj;
				if (num.intValue() == 0) {
					tv_new_message.setVisibility(View.GONE);
				} else {
					ll_header_right.setVisibility(View.VISIBLE);
					tv_new_message.setVisibility(View.VISIBLE);
					// Counts above 100 show "99+", but exactly 100 still shows "100".
					if (num.intValue() > 100) {
						tv_new_message.setText("99+");
					} else {
						tv_new_message.setText(num + "");
					}
				}
				break;
			case 7:
				Utils.toast(mContext, "消息发送失败，请稍后重试！");

				adapter.update(list);
				break;
			case 8:
				Utils.toast(mContext, "添加成功");
				break;
			case 9:
				Utils.toast(mContext, "添加失败，请稍后再试");
				break;
			case 10:
				showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
				break;
			// Voice countdown: msg.obj is the remaining seconds as a string; "5" opens the warning
			// popup, "0" closes both popups and marks the call state "3", any other value only
			// updates the text.
			case 10000:
				String itouch = (String) msg.obj;
				if ("5".equals(itouch)) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					if (!isFinishing()) {
						// The popup is placed below the centre by about nine-twentieths of the
						// screen width; e.g. width 1080 gives 540 - 54 = 486.
						mPopWindow_5s.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
								width / 2 - width / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
					}
				} else if ("0".equals(itouch)) {
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
					}
					if (mPopWindow != null) {
						mPopWindow.dismiss();
					}
					chat.callstate = "3";
				} else {
					mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
				}
				break;
			case 10001:
				String itouchVoice = (String) msg.obj;
				// Cycles the recording animation through five frames; e.g. a value of 12 selects
				// frame 2.
				PopWindow.changVoice(Integer.valueOf(itouchVoice) % 5);
				PopWindow.animationDrawable.start();
				break;
			case 10002:
				UtilsLog.e("aaaa", "ADDVIEW_GONE");
				header_add_lin.setVisibility(View.GONE);
				break;
			case 10003:
				// This local shadows the chat field; the online state is read from the message's
				// content, not the current conversation.
				Chat chat = (Chat) msg.obj;
				// "1" hides the status, "0" or "-1" shows "离线", anything else hides it without
				// clearing the text.
				if ("1".equals(chat.msgContent)) {
					tv_online.setVisibility(View.GONE);
					tv_online.setText("");
				} else if ("0".equals(chat.msgContent) || "-1".equals(chat.msgContent)) {
					tv_online.setVisibility(View.VISIBLE);
					tv_online.setText("离线");
				} else {
					tv_online.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	private int lvheight;
	private boolean ll_start_more = false;
	private boolean ll_list_more = false;
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any click other than the add button closes the more-types grid, so the grid stays
			// open only while that button toggles it.
			if (v.getId() != R.id.ib_chat_add)
				gv_message_type_more.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.ll_header_left:
				goBack();
				break;
			case R.id.ll_header_right:
			case R.id.iv_header:
				UtilsLog.e("tt", group_name + "-------iv_header-------" + group_id);
				currentChatMember = chat.tousername;
				Intent intent1 = new Intent();
				// The group name is looked up from the database only when neither id nor name
				// arrived; a non-empty group_id then opens group details instead of chat settings.
				if (StringUtils.isNullOrEmpty(group_id) && StringUtils.isNullOrEmpty(group_name)) {
					group_name = imDbManager.getGroupName(chat.tousername);
				}
				if ("我的好友".equals(group_name)) {
					intent1.setClass(mContext, ZX_ChatSettingActivity.class);
					intent1.putExtra("agentName", chat.tousername);
					intent1.putExtra("form", chat.tousername);
					intent1.putExtra("formwhere", chat.form);
					intent1.putExtra("group_name", group_name);
					intent1.putExtra("onLine", onLine);
					intent1.putExtra("photourl", imDbManager.ZX_getphotourlforchat(chat));
					if (member != null) {
						intent1.putExtra("member", member);
					}
				} else if (!StringUtils.isNullOrEmpty(group_id)) {
					intent1.setClass(mContext, ZX_ChatGroupDetailActivity.class);
					intent1.putExtra("serverid", group_id);
				} else {
					intent1.setClass(mContext, ZX_ChatSettingActivity.class);
					intent1.putExtra("formwhere", chat.form);
					if (member != null) {
						intent1.putExtra("member", member);
					}
				}
				trackEvent("导航头像");
				// Stops and drops any playing voice before leaving, so audio does not continue on
				// the next screen.
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
					voiceDecoder = null;
				}
				startActivity(intent1);
				break;
			case R.id.add_friend:
				addConmact();
				trackEvent("加为好友");
				break;
			case R.id.iv_chat_list_word_voice:
				// Voice input is toggled only with an SD card present; StateWordVoice true means
				// the voice button is shown.
				if (Tools.hasSdcard()) {
					if (!StateWordVoice) {
						StateWordVoice = true;
						iv_chat_list_word_voice.setImageResource(R.drawable.zxchat_chat_list_word_icon);
						ll_chatting_word.setVisibility(View.GONE);
						fl_chat_list_voice_btn.setVisibility(View.VISIBLE);
					} else {
						StateWordVoice = false;
						iv_chat_list_word_voice.setImageResource(R.drawable.zxchat_chat_list_voice_icon);
						ll_chatting_word.setVisibility(View.VISIBLE);
						fl_chat_list_voice_btn.setVisibility(View.GONE);
					}
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			case R.id.ib_chat_add:
				showMessageTypeMore();
				break;
			case R.id.btn_sub:
				// The trimmed text must be non-empty; whitespace-only input is rejected with a
				// toast.
				if (isSend()) {
					String keyWord = et_keywored.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(keyWord)) {
						Utils.toast(mContext, "不能发送空消息！");
					} else {
						sendMessage(keyWord, null, null);
					}

				}
				break;
			case R.id.header_add_lin:
				UtilsLog.e("aaaa", "header_add_lin_ONCLICK");
				break;
			}

		}
	};
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The bottom popup is dismissed first on every choice; flag 1 means picture and flag 2
			// means video, picking between camera or recorder and gallery or chooser.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_video:
				if (flag == 1) {
					trackEvent("图片-拍照");
					if (Tools.hasSdcard()) {
						Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						ZX_ChatActivity.this.startActivityForResult(camera, CAPTURE);
						gv_message_type_more.setVisibility(View.GONE);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
				if (flag == 2) {
					trackEvent("视频-录入视频");
					Intent videoIntent = new Intent(ZX_ChatActivity.this, ChatRecordVideoActivity_new.class);
					startActivityForResult(videoIntent, TAKE_VIDEO);
					gv_message_type_more.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_pick_video:
				if (flag == 1) {
					trackEvent("图片—从相册选择");
					if (Tools.hasSdcard()) {
						Intent picture = new Intent(ZX_ChatActivity.this, ZX_ChatSelectPictureActivity.class);
						startActivityForResult(picture, PICTURE);
						gv_message_type_more.setVisibility(View.GONE);
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
				if (flag == 2) {
					trackEvent("视频-从相册选取");
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
					Intent wrapperIntent = Intent.createChooser(intent, null);
					startActivityForResult(wrapperIntent, PICK_VIDEO);
					gv_message_type_more.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	OnScrollListener onScrollListener = new OnScrollListener() {

		// 停止滚动且位于列表顶部时，若还有下一页则继续加载
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Loads the next older page only once scrolling stops with the first row visible
				// and the last page was full.
				if (view.getFirstVisiblePosition() == 0) {
					if (isNextPage) {
						chatTask();
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	private int a = 0;
	private int b = 0;
	private int c = 0;
	private String touchId = "";
	/**
	 * Drives the voice playback animation: what selects the frame, arg1 of 0 means playback ended,
	 * arg2 of 0 selects the right-side icons, and obj is the bubble's ImageView.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			b = Integer.valueOf(msg.arg1);
			c = Integer.valueOf(msg.arg2);
			final ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				a = 1;
				if (c == 0) {
					UtilsLog.e("vplay", "mHandler====" + 1);
					v.setImageResource(R.drawable.zxchat_yuyindright_01);
				} else {
					UtilsLog.e("vplay", "mHandler====" + 2);
					v.setImageResource(R.drawable.zxchat_yuyindleft_01);
				}
				// On end of playback the timer is cancelled and cleared and the decoder released,
				// so a later play starts fresh; the icon is then reset to the idle frame.
				if (b == 0) {
					touchId = "";
					// Assumes mTimer is still set; a second end message after it was nulled would
					// throw here.
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null)
						voiceDecoder.stopPlay();
					voiceDecoder = null;
					if (c == 0) {
						UtilsLog.e("vplay", "mHandler====" + 3);
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else {
						UtilsLog.e("vplay", "mHandler====" + 4);
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			case 1:
				a = 2;
				if (c == 0) {
					UtilsLog.e("vplay", "mHandler====" + 5);
					v.setImageResource(R.drawable.zxchat_yuyindright_02);
				} else {
					UtilsLog.e("vplay", "mHandler====" + 6);
					v.setImageResource(R.drawable.zxchat_yuyindleft_02);
				}
				if (b == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null)
						voiceDecoder.stopPlay();
					voiceDecoder = null;
					if (c == 0) {
						UtilsLog.e("vplay", "mHandler====" + 7);
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else {
						UtilsLog.e("vplay", "mHandler====" + 8);
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			case 2:
				a = 0;
				if (c == 0) {
					v.setImageResource(R.drawable.zxchat_yuyindright_03);
				} else {
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}
				if (b == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null)
						voiceDecoder.stopPlay();
					voiceDecoder = null;
					if (c == 0) {
						v.setImageResource(R.drawable.zxchat_yuyindright_03);
					} else {
						v.setImageResource(R.drawable.zxchat_yuyindleft_03);
					}
				}
				break;
			}

		};
	};
	boolean isStartVoice = false;
	private GestureDetector mGesture = null;
	protected PopWindow_5s mPopWindow_5s;

	// 建议回复
	int SPEED_REPLY = 2;
	int PIC = 3;
	int VIDEO = 4;
	int STUDIO = 5;
	int SECOND_HAND_HOUSE = 6;
	int RENT_HOUSE = 7;
	private int CASE = 8;
}
