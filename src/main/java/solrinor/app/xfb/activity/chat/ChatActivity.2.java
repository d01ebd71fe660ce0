package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.voicerecord.VoiceDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import solrinor.app.xfb.activity.CustomerInputActivity;
import solrinor.app.xfb.activity.MyCollectionPageActivity;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatContactAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ImDbManager;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.ImContact;
import solrinor.app.xfb.entity.ReplyQuickInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	private ImageButton ib_chat_add;
	private ImageView iv_chat_list_word_voice;
	private RelativeLayout rl_pingbi;
	private View ll_chatting_word, fl_chat_list_voice_btn;
	private Button add_customer;
	private ImageView ib_speed;
	View ll_header_left, ll_header_middle, ll_header_right;
	private RemoteImageView iv_pic;
	private Button btn_addfriend;
	private RelativeLayout rl_addfriend;
	private ImageView iv_chat_pic, iv_chat_record_video, iv_chat_store;
	private TextView tv_addfriend;
	ListView lv;
	TextView tv_new_message, tv_pingbi;
	private PopupWindow mPopViewAdd, mPopViewTop;
	private LinearLayout.LayoutParams params;
	ListView lv_pop_top, lv_pop_bottom;
	EditText et_keywored;

	private final int CAPTURE = 200;// 摄像头
	private final int PICTURE = 201;// 相册
	private final int TAKE_VIDEO = 202;// 摄像机
	private final int PICK_VIDEO = 203;// 视频
	private final int MAX_VIDEO_SIZE = 5;
	public static Integer PAGE_INDEX = 0;
	public static Integer PAGE_SIZE = 20;
	ChatMsgViewAdapter adapter;
	ArrayList<Chat> list = new ArrayList<Chat>();
	List<String> list_bottom = new ArrayList<String>();
	ArrayList<Chat> list_top = new ArrayList<Chat>();
	List<String> list_bottom_new = new ArrayList<String>();
	Chat chat = new Chat();
	Button btn_sub;
	long _id = 10000000;
	boolean isNextPage = false;
	private ImDbManager imDbManager;
	ImContact imContact;
	private MyArrayAdapter myArrayAdapter;
	private DB db;
	// 语音录音按钮状态
	private boolean StateWordVoice = false;
	private final String TAG = "ChatActivity";
	private Error error = null;
	private int size = 1;
	private String from;
	boolean isStartVoice = false;
	BitmapFactory.Options options = new BitmapFactory.Options();
	// 常量
	private int statusbarHeight = 48;
	private final String COMMAND_MOVETOTEAM = "movetoteam";
	private final String COMMAND_DELETEFRIEND = "deletebuddy";
	private final String GROUPNAME_BLACKLIST = "黑名单";
	private boolean flag = false;
	private boolean isAddCustomer = true;
	private String nickName;
	private String realname;
	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	Timer mTimer;
	VoiceDecoder voiceDecoder;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				list_bottom_new = db.queryStrings(ReplyQuickInfo.class,
						"content");
				if (!(list_bottom == null) || list_bottom.size() != 0) {
					list_bottom.clear();
				}
				for (int i = 0; i < list_bottom_new.size(); i++) {

					if (!StringUtils.isNullOrEmpty(list_bottom_new.get(i))) {
						list_bottom.add(list_bottom_new.get(i));
					}
				}

				myArrayAdapter = new MyArrayAdapter();
				lv_pop_bottom.setAdapter(myArrayAdapter);
				lv_pop_bottom
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The last row of the quick-reply list opens the editor with
								// request code 100; every other row copies its text into the input
								// box and switches back to text mode.
								if (arg2 == (list_bottom.size() - 1)) {// 点击编辑
									Intent intent = new Intent();
									intent.setClass(mContext,
											EditReplyActivity.class);
									startActivityForResult(intent, 100);
								} else {
									showPop();
									StateWordVoice = false;// 只要选择了完成或者那个，那么之前的界面全部都编程StateWordVoice的状态
									iv_chat_list_word_voice
											.setImageResource(R.drawable.xfb_chat_list_voice_icon);
									// 显示输入框
									ll_chatting_word.setVisibility(View.VISIBLE);
									fl_chat_list_voice_btn
											.setVisibility(View.GONE);
									et_keywored
											.setText(list_bottom.get(arg2));
								}

							}
						});
				break;
			case 1:
				list_top = (ArrayList<Chat>) msg.obj;
				if (list_top != null && list_top.size() != 0) {
					ll_header_right.setVisibility(View.VISIBLE);
					ChatContactAdapter ca = new ChatContactAdapter(mContext,
							list_top);
					lv_pop_top.setAdapter(ca);

					View item_view = LayoutInflater.from(mContext).inflate(
							R.layout.xfb_chatitem, null);
					// Measuring a freshly inflated row with 0,0 (unspecified) gives its natural
					// height, used as the per-row size below.
					item_view.measure(0, 0);
					int item_h = item_view.getMeasuredHeight();
					ViewGroup.LayoutParams params = lv_pop_top.getLayoutParams();

					// The popup grows one row per contact up to nine rows; with 12 contacts and 50
					// px rows the height is capped at 450 px.
					if (list_top.size() >= 9) {
						params.height = item_h * 9;
						lv_pop_top.setLayoutParams(params);
					} else {
						params.height = list_top.size() * item_h;
						lv_pop_top.setLayoutParams(params);
					}
					lv_pop_top
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									showPopTop();
									// The guard passes when arg2 equals the size, which still
									// calls get(arg2); only indices below the size are valid
									// there.
									if ((list_top.size() > arg2)
											|| (list_top.size() == arg2)) {
										chat = list_top.get(arg2); // 切换到选中的好友

									}

									switchChat(); // 切换聊天页
									Analytics
											.trackEvent(
													"新房帮app-2.6.1-聊天详情页",
													"点击", "切换");
								}
							});
				} else {
					ll_header_right.setVisibility(View.GONE);
				}
				break;
			case 2:// 聊天好友是空
				ll_header_right.setVisibility(View.GONE);
				break;
			case 3:// 历史记录
				ArrayList<Chat> li = new ArrayList<Chat>();
				li = (ArrayList<Chat>) msg.obj;
				// The first page replaces the list; later pages are older history and go in at the
				// front, so the list stays oldest first.
				if (PAGE_INDEX == 0) {
					list = li;
				} else {// 下拉刷新
					list.addAll(0, li);
				}
				// A full page of PAGE_SIZE rows means older records may still exist; a short page
				// ends paging.
				if (li.size() == (PAGE_SIZE)) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				// On a later page, a first id equal to the one already seen means the same batch
				// came back again, so paging stops to avoid an endless reload at the top.
				if (PAGE_INDEX > 0 && _id == (li.get(0)._id)) {
					isNextPage = false;
				}
				// Remembers the oldest message of this batch; li.get(0) throws on an empty batch,
				// so the sender must never post an empty list with what 3 or 8.
				_id = li.get(0)._id; // 第一条消息
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
				// Position after a prepend counts back from the new batch: with 20 rows loaded and
				// PAGE_INDEX 0 this selects row 19, the newest; on later pages the result goes
				// negative unless the batch is larger than 20 per earlier page.
				lv.setSelection(li.size() - (PAGE_INDEX) * 20 - 1);
				// 钱客首次进来输入框隐藏并且不能点击
				if (chat != null // ***判断首次进入钱客，进入改为true防止重复发送***
						&& !StringUtils.isNullOrEmpty(chat.user_key)) {
					// When this returns true the break skips PAGE_INDEX++, so the next history
					// load asks for the same page again.
					if (showQiankeWaitReply()) {
						break;
					}
				}
				PAGE_INDEX++;
				break;
			case 4:// 看一下是否有新消息来
				chatTask();
				break;
			case 5:
				Integer count = (Integer) msg.obj;
				if (count == 0) {
					tv_new_message.setVisibility(View.GONE);
				} else {
					ll_header_right.setVisibility(View.VISIBLE);
					tv_new_message.setVisibility(View.VISIBLE);
					// Counts from 1 to 99 are shown as they are; 100 and above show as "99+".
					if (count <= 100 && count != 100)
						tv_new_message.setText(count + "");
					else {
						tv_new_message.setText("99+");
					}
				}
				// Re-opens the contact popup while it is showing, so its contents follow the new
				// unread count.
				if (mPopViewTop != null && mPopViewTop.isShowing()) {
					showPopTop();
				}
				break;
			case 6:// 收到了新消息
				viewNewMessage();
				break;
			case 7:// 消息发送失败
				Utils.toast(mContext, "消息发送失败，请稍后重试！");
				adapter.update(list);
				break;
			case 8:
				ArrayList<Chat> lis = new ArrayList<Chat>();
				lis = (ArrayList<Chat>) msg.obj;
				if (PAGE_INDEX == 0) {
					list = lis;
				} else {// 下拉刷新
					list.addAll(0, lis);
				}
				if (lis.size() == (PAGE_SIZE)) {
					isNextPage = true;
				} else {
					isNextPage = false;
				}
				if (PAGE_INDEX > 0 && _id == (lis.get(0)._id)) {
					isNextPage = false;
				}
				// Same paging bookkeeping as history case 3; this branch differs only in always
				// selecting row PAGE_SIZE - 1, which is 19.
				_id = lis.get(0)._id; // 第一条消息
				if (adapter == null) {
					adapter = new ChatMsgViewAdapter(mContext, list);
					lv.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
				lv.setSelection(PAGE_SIZE - 1);
				PAGE_INDEX++;
				break;
			case 100:// 成为好友
				iv_pic.setVisibility(View.GONE);
				btn_addfriend.setVisibility(View.GONE);
				tv_addfriend.setText("你已添加了" + realname + "为好友！");
				break;
			case 101:
				rl_addfriend.setVisibility(View.GONE);
				break;
			case 102:
				if (!StringUtils.isNullOrEmpty(nickName)) {
					Utils.toast(mContext, "您已屏蔽" + nickName + "的会话");
				} else {
					Utils.toast(mContext, "您已屏蔽" + chat.agentname + "的会话");
				}
				tv_pingbi.setText("取消屏蔽");
				break;
			case 103:
				if (!StringUtils.isNullOrEmpty(nickName)) {
					Utils.toast(mContext, "您已允许接收" + nickName + "的会话");
				} else {
					Utils.toast(mContext, "您已允许接收" + chat.agentname + "的会话");
				}
				tv_pingbi.setText("屏蔽客户");
				break;
			case 10000:
				String itouch = (String) msg.obj;
				if ("5".equals(itouch)) {
					WindowManager wm = (WindowManager) ChatActivity.this
							.getSystemService(Context.WINDOW_SERVICE);
					// Despite the name, y holds the display width; the popup is shifted down by
					// 9/20 of it, for example 720 px wide gives 360 - 36 = 324.
					int y = wm.getDefaultDisplay().getWidth();
					if (mPopWindow_5s != null) {
						mPopWindow_5s.showAtLocation(getWindow()
								.getDecorView(), Gravity.CENTER, 0,
								y / 2 - y / 20);
						mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch
								+ "s");
					}
				} else if ("0".equals(itouch)) {
					if (mPopWindow_5s != null) {
						mPopWindow_5s.dismiss();
					}
					if (mPopWindow != null) {
						mPopWindow.dismiss();
					}
					// A remaining time of "0" closes both recording popups and marks the call
					// state as "3".
					chat.callstate = "3";
				} else {
					// Any other remaining-time value only updates the text and assumes the
					// five-second popup already exists.
					mPopWindow_5s.tv_last_time.setText("剩余说话时间" + itouch + "s");
				}
				break;
			case 10001:// 麦克风音量
				String itouchVoice = (String) msg.obj;
				// The volume level is reduced modulo 5, so the voice indicator only ever gets a
				// value from 0 to 4.
				PopWindow
						.changVoice(Integer.valueOf(itouchVoice).intValue() % 5);
				PopWindow.animationDrawable.start();
				break;
			case 10005:
				// 发送语音
				sendvoice();
				break;
			default:
				break;
			}
		};
	};
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_header_left:// 返回
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "返回");
				goBack();
				break;
			case R.id.ll_header_right:
				if (mPopViewTop != null && mPopViewTop.isShowing()) {
					showPopTop();
				} else {
					// Reloads the contact list before opening the popup; when the popup is already
					// showing, showPopTop only toggles it.
					getFrient();
					showPopTop();
				}
				break;
			case R.id.iv_chat_list_word_voice:// 图片控制发消息事件
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "按住说话");
				if (!showQiankeWaitReply()) { // ***判断首次进入钱客，进入改为ture后不能点击***
					if (hasSdcard()) {
						// Switching to voice requires an SD card; the flag and icon always change
						// together with which input row is visible.
						if (StateWordVoice == false) {
							StateWordVoice = true;
							iv_chat_list_word_voice
									.setImageResource(R.drawable.xfb_chat_list_word_icon);
							// 显示语音按钮
							ll_chatting_word.setVisibility(View.GONE);
							fl_chat_list_voice_btn.setVisibility(View.VISIBLE);
						} else {
							StateWordVoice = false;
							iv_chat_list_word_voice
									.setImageResource(R.drawable.xfb_chat_list_voice_icon);
							// 显示输入框
							ll_chatting_word.setVisibility(View.VISIBLE);
							fl_chat_list_voice_btn.setVisibility(View.GONE);
						}
					} else {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
				break;
			case R.id.ib_chat_add:// 底部其他功能+
				if (!showQiankeWaitReply()) {
					showPopAdd();
				}
				break;
			case R.id.btn_sub:

				if (isSend()) {
					Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "发送");
					// 钱客首次进来输入框隐藏并且不能点击
					if (!showQiankeWaitReply()) { // ***判断首次进入钱客，进入改为ture防止重复发送***
						String keyWord = et_keywored.getText().toString().trim();
						if (StringUtils.isNullOrEmpty(keyWord)) {
							Utils.toast(mContext, "不能发送空消息！");
						} else {
							Utils.hideSoftKeyBoard(ChatActivity.this);
							sendMessage(keyWord, null, null);
						}
					}
				}
				break;
			case R.id.ll_header_middle:
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "屏蔽好友");
				showPopPingbi();
				break;
			case R.id.add_customer:
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "添加到客户管理");
				int fromstate = 1;
				Intent intent = new Intent(ChatActivity.this,
						CustomerInputActivity.class);
				intent.putExtra("message", chat);
				intent.putExtra("fromstate", fromstate);
				if (chat != null) {
					// A form starting with "l:" loses those two characters before it is passed on;
					// other forms, including null, are passed unchanged.
					if (!StringUtils.isNullOrEmpty(chat.form)
							&& chat.form.contains("l:")
							&& chat.form.startsWith("l:")) {
						intent.putExtra("form", chat.form.substring(2));
					} else {
						intent.putExtra("form", chat.form);
					}
				}

				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.btn_addfriend:// 添加好友
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "添加好友");
				addFriends();
				break;
			case R.id.rl_pingbi:
				showPopPingbi();
				// 去黑名单判定
				ImContact imContact = imDbManager.getAllContact(chat.form);
				String isblacklist = new ChatDbManager(mContext)
						.getLastisblacklist(chat.form);
				// The contact counts as blocked if its stored isdelete is "1" or its last chat
				// record is marked as blacklisted; either case unblocks, otherwise it blocks.
				if ((imContact != null
						&& !StringUtils.isNullOrEmpty(imContact.isdelete) && "1"
							.equals(imContact.isdelete))
						|| (!StringUtils.isNullOrEmpty(isblacklist) && "1"
								.equals(isblacklist))) {
					removeBlackList();
				} else {
					addBlackList();
				}
				break;
			case R.id.ib_speed:
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "快捷回复");
				mPopViewAdd.dismiss();
				showPop();
				break;
			case R.id.iv_chat_pic: // 发送图片
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "图片");
				if (hasSdcard()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("请选择");
					builder.setItems(new String[] { "拍照", "从相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: // 拍照
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "拍照");
										Intent camera = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(camera, CAPTURE);
										break;
									case 1: // 从相册选择
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "从相册选择");
										Intent intent = new Intent(
												Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										Intent wrapperIntent = Intent
												.createChooser(intent, null);
										startActivityForResult(wrapperIntent,
												PICTURE);
										break;
									}
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				mPopViewAdd.dismiss();
				break;
			case R.id.iv_chat_record_video: // 录制视频
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "视频");
				if (hasSdcard()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							mContext);
					builder1.setTitle("请选择");
					builder1.setItems(new String[] { "录制视频", "从相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0: // 摄像头
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "录制视频");
										Intent video = new Intent(
												ChatActivity.this,
												ChatRecordVideoActivity_new.class);
										startActivityForResult(video, TAKE_VIDEO);
										break;
									case 1: // 从相册选择视频
										Analytics.trackEvent("搜房-4.4.1-聊天页",
												"点击", "从相册选择视频");
										Intent intent_picture = new Intent(
												Intent.ACTION_GET_CONTENT);
										intent_picture.setType("video/*");
										Intent wrapperIntent_pick = Intent
												.createChooser(intent_picture,
														null);
										startActivityForResult(wrapperIntent_pick,
												PICK_VIDEO);
										break;
									}
								}
							});
					AlertDialog videoDialog = builder1.create();
					videoDialog.show();
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				mPopViewAdd.dismiss();
				break;
			case R.id.iv_chat_store: // 底部收藏
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "底部收藏");
				Intent intent1 = new Intent(mContext,
						MyCollectionPageActivity.class);
				intent1.putExtra("from", "chat");
				intent1.putExtra("chat", chat);
				startActivity(intent1);
				Analytics.trackEvent("新房帮app-2.6.1-聊天详情页", "点击", "收藏");
				mPopViewAdd.dismiss();
				break;
			default:
				break;
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// 停在顶部且还有更早的记录时加载下一页
				if (view.getFirstVisiblePosition() == 0 && isNextPage) {
					chatTask();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private int a = 0;
	private int b = 0;
	private int c = 0;
	private String touchId = "";

	// 语音播放动画：arg1 为 0 时停止播放，arg2 为 0 时使用左侧图标
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			b = msg.arg1;
			c = msg.arg2;
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				// a records which frame comes next, cycling 1, 2, 0 through the three animation
				// frames.
				a = 1;
				if (c == 0) {
					v.setImageResource(R.drawable.xfb_yuyindleft_01);
				} else {
					v.setImageResource(R.drawable.xfb_yuyind01);
				}
				if (b == 0) {
					touchId = "";
					// Cancel, purge and null mTimer only when it is set; a second end message
					// after it is null would throw here.
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (c == 0) {
						v.setImageResource(R.drawable.xfb_yuyindleft_03);
					} else {
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
				}
				break;
			case 1:
				a = 2;
				if (c == 0) {
					v.setImageResource(R.drawable.xfb_yuyindleft_02);
				} else {
					v.setImageResource(R.drawable.xfb_yuyind02);
				}
				if (b == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (c == 0) {
						v.setImageResource(R.drawable.xfb_yuyindleft_03);
					} else {
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
				}
				break;
			case 2:
				a = 0;
				if (c == 0) {
					v.setImageResource(R.drawable.xfb_yuyindleft_03);
				} else {
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				if (b == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					if (c == 0) {
						v.setImageResource(R.drawable.xfb_yuyindleft_03);
					} else {
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	class MyArrayAdapter extends BaseAdapter {

		public int getCount() {
			// A null list gives zero rows; getItem and getItemId are not used by this list and
			// return placeholders.
			return (list_bottom == null ? 0 : list_bottom.size());
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call and does not reuse convertView, which is workable
			// for the short quick-reply list.
			View v = mInflater.inflate(R.layout.xfb_chat_pop_item, null);
			TextView tv_quickly_reply = (TextView) v
					.findViewById(R.id.tv_quickly_reply);
			tv_quickly_reply.setText(list_bottom.get(position));

			return v;
		}

	}

}
