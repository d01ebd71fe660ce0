/*
 * Loads one saved collection item from the server, fills the header with avatar, name and
 * formatted date, and shows the content panel that matches the item's type: image, video, voice or
 * text. onCreate reads the item id, a "from" marker and a Chat object from the launching Intent,
 * then starts CollectionDetailAsy. Its onPostExecute stores c_type and c_body, which the click
 * handlers later read for playback, sending to chat and deletion. Voice playback pairs a
 * VoiceDecoder with a Timer that posts once per second to mHandler, which cycles the speaker icon
 * and stops playback when the countdown reaches zero. Deleting goes through a confirmation dialog
 * and DelCollectionAsy, which finishes the activity with a result code on success.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.manager.image.BitmapManager;
import com.solvivo.agent.utils.Distance;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostDown_XFB;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.activity.chat.ChatVideoPlayActivity;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.CollectionDetailInfo;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;
import solrinor.app.xfb.zxchat.entity.Chat;
import solrinor.app.xfb.zxchat.view.MM_VideoImageView;

public class MyCollectionDetailActivity extends BaseActivity {
	private LinearLayout ll_header_left;
	private RelativeLayout collection_detail_header;
	private ImageView iv_detail_del;
	private TextView tv_collection_del;
	private RemoteImageView riv_collection_detail_pic;
	private TextView tv_collection_detail_name;
	private TextView tv_collection_detail_time;
	private TextView tv_collection_detail_text;
	private LinearLayout ll_collection_detail_text;
	/**
	 * Only read and reset to false in the link click handler; a link opens only while it is false.
	 */
	private boolean flag = false;
	private FrameLayout fl_collection_pop_bg;
	/**
	 * Built around myView and recreated on each show in showPop, then set to null when toggled
	 * closed. The popup button handlers dismiss it directly, because those buttons live inside the
	 * popup and can only be tapped while it exists.
	 */
	private PopupWindow mypopView;

	private View myView;
	/**
	 * Views inside the inflated popup layout. btn_del is bound to the id btn_share_netfriends and
	 * btn_share to btn_share_tonghang, so the onClicker cases use those ids for delete and send.
	 */
	private Button btn_del, btn_share;
	/**
	 * cid comes from the Intent and is sent as collectid in both requests. c_type and c_body stay
	 * null until a successful detail load, and c_body becomes "" when the server returns none.
	 */
	private String cid, c_from, c_type, c_body;
	/**
	 * Image URLs from splitting c_body on commas, handed to the full-screen picture viewer.
	 */
	private String c_bodys[];
	private String collectid = "1";

	private RemoteImageView riv_collection_pic;
	private RelativeLayout rl_collection_pic;

	String videoInfoFlag = null;
	/**
	 * Starts as the local target path for the video download and is replaced by the path the
	 * download callback returns. The player click and the chat send both use it.
	 */
	private String videoFileName;
	/**
	 * Local path of the saved image copy, sent as the data name when an image is forwarded to
	 * chat.
	 */
	private String path;
	public TextView tv_video_collection_time;
	public TextView tv_video_collection_desrinfo;
	private MM_VideoImageView mm_collection_video;

	private LinearLayout ll_collection_voice_all;
	private LinearLayout ll_collection_voice_play;
	private ImageView iv_collection_voice;
	private TextView tv_collection_voice_time;

	/* 语音播放临时文件路径 */
	private String cVoiceFilePath = null;
	/**
	 * Static, so it outlives this activity. It maps a voice item's full c_body to the local file
	 * already downloaded for it, letting later plays skip the download.
	 */
	private static Map<String, String> voicePathMap = new HashMap<String, String>();
	private VoiceDecoder voiceDecoder;

	/**
	 * Voice length in seconds, parsed from the third ';' field of c_body on each play.
	 */
	private Integer time;// 语音时间
	private String fromchat;
	private Chat chats;
	private ChatDbManager chatDbManager;
	/**
	 * Status bar height in pixels, taken from the top of the visible display frame in
	 * onWindowFocusChanged and added to the popup's y offset.
	 */
	private int statusbarHeight;
	private String video;
	private String imgFileName;
	/**
	 * Set by a long press on the text, so the click that can follow it is swallowed by the link
	 * span instead of opening the link.
	 */
	private boolean longclick = false;
	private SolvivoDialog dialogs;
	private FrameLayout fl_collection_video;

	/**
	 * Intent extras are read after the views are bound but before the detail request starts, which
	 * needs cid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_my_collection_details);
		initview();
		registerListener();
		Analytics.showPageView("新房帮app-2.6.1-我的收藏-详情");
		cid = getIntent().getStringExtra("cid");
		fromchat = getIntent().getStringExtra("from");
		chats = (Chat) getIntent().getSerializableExtra("chat");
		// The argument passed here is not read; doInBackground names the endpoint itself.
		new CollectionDetailAsy().execute("378.aspx");
	}

	private void initview() {
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_detail_del = (ImageView) findViewById(R.id.iv_detail_del);
		tv_collection_del = (TextView) findViewById(R.id.tv_collection_del);
		riv_collection_detail_pic = (RemoteImageView) findViewById(R.id.riv_collection_detail_pic);
		tv_collection_detail_name = (TextView) findViewById(R.id.tv_collection_detail_name);
		tv_collection_detail_time = (TextView) findViewById(R.id.tv_collection_detail_time);
		tv_collection_detail_text = (TextView) findViewById(R.id.tv_collection_detail_text);
		ll_collection_detail_text = (LinearLayout) findViewById(R.id.ll_collection_detail_text);
		// The popup content is inflated once and reused by every PopupWindow that showPop creates.
		myView = LayoutInflater.from(mContext).inflate(R.layout.xfb_invite_share, null);

		fl_collection_pop_bg = (FrameLayout) findViewById(R.id.fl_collection_pop_bg);
		collection_detail_header = (RelativeLayout) findViewById(R.id.collection_detail_header);
		btn_del = (Button) myView.findViewById(R.id.btn_share_netfriends);
		btn_share = (Button) myView.findViewById(R.id.btn_share_tonghang);

		riv_collection_pic = (RemoteImageView) findViewById(R.id.riv_collection_pic);
		rl_collection_pic = (RelativeLayout) findViewById(R.id.rl_collection_pic);

		mm_collection_video = (MM_VideoImageView) findViewById(R.id.mm_collection_video);

		tv_video_collection_time = (TextView) findViewById(R.id.tv_video_collection_time);
		tv_video_collection_desrinfo = (TextView) findViewById(R.id.tv_video_collection_desrinfo);

		ll_collection_voice_all = (LinearLayout) findViewById(R.id.ll_collection_voice_all);
		ll_collection_voice_play = (LinearLayout) findViewById(R.id.ll_collection_voice_play);
		iv_collection_voice = (ImageView) findViewById(R.id.iv_collection_voice);
		tv_collection_voice_time = (TextView) findViewById(R.id.tv_collection_voice_time);
		fl_collection_video = (FrameLayout) findViewById(R.id.fl_collection_video);
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(onClicker);
		iv_detail_del.setOnClickListener(onClicker);
		btn_del.setOnClickListener(onClicker);
		btn_share.setOnClickListener(onClicker);
		tv_collection_del.setOnClickListener(onClicker);
		ll_collection_voice_play.setOnClickListener(onClicker);
		tv_collection_detail_text.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				longclick = true;
				copyshow();
				// Returning false leaves the event unconsumed, which is why the link spans check
				// longclick.
				return false;
			}
		});

	}

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				// Back arrow: returns an Intent result and closes the screen; finish applies the
				// slide-out animation.
				Intent in = new Intent(MyCollectionDetailActivity.this, MyCollectionPageActivity.class);
				setResult(1234, in);
				finish();
				setResult(200);
				break;
			case R.id.iv_detail_del:
				showPop();
				break;
			case R.id.btn_share_tonghang:
				Analytics.trackEvent("新房帮app-2.6.1-收藏详情", "点击", "发送给好友");
				mypopView.dismiss();
				// Sending only does anything when the screen was opened from chat, and then chats
				// is the Chat passed in the launching Intent. The command and data name come from
				// c_type: text and link send the body as plain chat, video sends the downloaded
				// local file, and image sends the saved copy at path.
				if ("chat".equals(fromchat)) {
					Intent intent = new Intent("com.solvivo.xf.intent.chat.refresh.xfb");
					if (c_type.equals("text") || c_type.equals("link")) {
						chats.command = "chat";
						chats.dataname = "";
					} else if (c_type.equals("video")) {
						chats.command = "video";
						chats.dataname = videoFileName;
					} else if (c_type.equals("image")) {
						chats.command = "img";
						chats.dataname = path;
					}
					chats.message = c_body;
					intent.putExtra("message", chats);
					intent.putExtra("isback", "isback");
					intent.putExtra("transfertype", chats.command);
					intent.putExtra("transferdataname", chats.dataname);
					if (!StringUtils.isNullOrEmpty(chats.command) && "video".equals(chats.command)) {
						// For video the message sent is everything after the first ';', so "u;a;7"
						// gives "a;7".
						String tempVideoInfo = chats.message.substring(chats.message.indexOf(";") + 1);
						intent.putExtra("transfermessage", tempVideoInfo);
					} else if (!StringUtils.isNullOrEmpty(chats.command) && "img".equals(chats.command)) {
						intent.putExtra("transfermessage", "");
					} else {
						intent.putExtra("transfermessage", chats.message);
					}
					startActivity(intent);
				}
				break;
			// The button with this id is the popup's delete entry, so the popup is dismissed
			// before the confirmation dialog appears.
			case R.id.btn_share_netfriends:
				Analytics.trackEvent("新房帮app-2.6.1-收藏详情", "点击", "删除");
				mypopView.dismiss();
				delshowDialog();
				break;
			case R.id.tv_collection_del:
				Analytics.trackEvent("新房帮app-2.6.1-收藏详情", "点击", "删除");
				delshowDialog();
				break;
			/* 播放语音 */
			case R.id.ll_collection_voice_play:
				// Needs external storage and a loaded body. For voice the body is split on ';',
				// where field 0 is the download source and field 2 the length in seconds.
				if (Utils.checkSDCardPresent() && !StringUtils.isNullOrEmpty(c_body)) {

					time = Integer.valueOf(c_body.split(";")[2]);
					// The pressed background shows for 600 ms, then the normal one is restored.
					ll_collection_voice_play.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
					ll_collection_voice_play.postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_collection_voice_play.setBackgroundDrawable(mContext.getResources().getDrawable(
									R.drawable.xfb_genjin_yuyin_bg));

						}
					}, 600);

					// Cached local file for this exact body, filled by an earlier successful
					// download in any instance of this screen.
					String path = voicePathMap.get(c_body);
					if (!StringUtils.isNullOrEmpty(path)) {
						// A decoder is created only when none is active. If one is playing,
						// switchPicture below takes its stop branch, so a second press stops
						// playback.
						if (voiceDecoder == null) {
							voiceDecoder = new VoiceDecoder(path);
							voiceDecoder.startPlay();

						}
						switchPicture(iv_collection_voice, time, path);
					} else {
						// No cached file: download into a new file in the chat voice cache, then
						// play from the path the callback returns and remember it in voicePathMap.
						String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
						String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
								+ cVoiceName;
						FilePostDown_XFB filePostDown = new FilePostDown_XFB(new FileBackDataI() {

							@Override
							public void onPostBack(String data, boolean status, Object extraInfo) {
								if (status) {
									voicePathMap.put(c_body, data);
									if (voiceDecoder == null) {
										voiceDecoder = new VoiceDecoder(data);
										voiceDecoder.startPlay();
									}
									switchPicture(iv_collection_voice, time, data);
								} else {
									Utils.toast(mContext, "语音加载失败请重试!");
								}
							}
						});
						// The download starts only when the body has no map entry at all.
						if (!voicePathMap.containsKey(c_body)) {
							filePostDown.execute(c_body.split(";")[0], cVoiceFilePath);
						}
					}
				}
				break;

			}
		}
	};

	// 按钮切换
	boolean isStartVoice = false;
	/**
	 * Next icon frame, 0, 1 or 2. The timer thread reads it as msg.what and the handler advances
	 * it.
	 */
	private int voiceState = 0;
	private int voiceTime = 0;
	Timer mTimer;
	/**
	 * Runs on the main thread for each timer tick. Each case shows its frame and moves voiceState
	 * to the next one (0 → 1 → 2 → 0), so the icon cycles through three images, one per second.
	 * When arg1, the seconds left, reaches 0, every case cancels the timer, stops and drops the
	 * decoder, clears isStartVoice and shows the resting frame.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			voiceTime = msg.arg1;
			final ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				voiceState = 1;
				v.setImageResource(R.drawable.xfb_yuyind01);
				if (voiceTime == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				break;

			case 1:
				voiceState = 2;
				v.setImageResource(R.drawable.xfb_yuyind02);
				if (voiceTime == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				break;

			case 2:
				voiceState = 0;
				v.setImageResource(R.drawable.xfb_yuyind03);
				if (voiceTime == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.xfb_yuyind03);
				}
				break;
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Toggles the menu popup. A visible popup is dismissed and dropped; otherwise a new focusable
	 * PopupWindow is built around myView. It is shown at the top right, 10 px in from the right
	 * edge and just below the header plus the status bar, with the dim layer fl_collection_pop_bg
	 * shown behind it.
	 */
	private void showPop() {
		if (mypopView == null) {
			mypopView = new PopupWindow(myView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mypopView.setBackgroundDrawable(new ColorDrawable(0));
			mypopView.setOutsideTouchable(true);
			mypopView.showAtLocation(collection_detail_header, Gravity.TOP | Gravity.RIGHT, 10,
					collection_detail_header.getHeight() + statusbarHeight);
			fl_collection_pop_bg.setVisibility(View.VISIBLE);
			mypopView.update();
		} else {
			if (mypopView.isShowing()) {
				mypopView.dismiss();
				mypopView = null;
			} else {
				mypopView = null;
				mypopView = new PopupWindow(myView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mypopView.setBackgroundDrawable(new ColorDrawable(0));
				mypopView.setOutsideTouchable(true);
				mypopView.showAtLocation(collection_detail_header, Gravity.TOP | Gravity.RIGHT, 10,
						collection_detail_header.getHeight() + statusbarHeight);
				fl_collection_pop_bg.setVisibility(View.VISIBLE);
				mypopView.update();
			}
		}

		// Dismissing by any route hides the dim layer again. After a toggle-close mypopView is
		// null, but the listener attached when it was shown has already run.
		if (mypopView != null)// 设置popupWindow消失监听方法
		{
			mypopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					fl_collection_pop_bg.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The visible frame's top equals the status bar height while the bar is shown; it is
		// refreshed on every focus change.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
	}

	/**
	 * Shows a one-item menu; picking it copies the whole text panel content to the clipboard.
	 */
	protected void copyshow() {
		final String[] items = { "复制" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					String string = tv_collection_detail_text.getText().toString();
					copy(string, getBaseContext());
					Utils.toast(mContext, "文本已复制到粘贴板");
					break;
				default:
					break;
				}
			}
		}).show();
	}

	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	// sd卡是否存在
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes the picture list as flat extras: "length", the start "position", a "c_photo" marker,
	 * and one "picture0".."pictureN-1" string per entry. With two URLs the bundle holds length 2,
	 * picture0 and picture1.
	 */
	private void DetailPic(int position, String[] pics) {
		Intent intent = new Intent(mContext, PeerPicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("length", pics.length);
		bundle.putInt("position", position);
		bundle.putString("c_photo", "c_photo");
		for (int i = 0; i < pics.length; i++) {
			bundle.putString("picture" + i, pics[i]);

		}
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Fetches the item details off the main thread and builds the type-specific UI from them.
	 */
	private class CollectionDetailAsy extends AsyncTask<String, Void, CollectionDetailInfo> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && MyCollectionDetailActivity.this != null
					&& !MyCollectionDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, including by the user, cancels the task. After a
			// cancel, AsyncTask skips onPostExecute, so the screen stays unfilled.
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					CollectionDetailAsy.this.cancel(true);
				}
			});
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(final CollectionDetailInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is still alive.
			if (dialog != null && dialog.isShowing() && MyCollectionDetailActivity.this != null
					&& !MyCollectionDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only this result code counts as success; any other code just shows the server
				// message.
				if ("19100".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.iconurl)) {
						riv_collection_detail_pic.setNewImage(result.iconurl, false);
					} else {
						riv_collection_detail_pic.setBackgroundResource(R.drawable.xfb_user_default);
					}
					if (!StringUtils.isNullOrEmpty(result.c_tempname)) {
						tv_collection_detail_name.setText(result.c_tempname);
					} else {
						tv_collection_detail_name.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.add_time)) {
						tv_collection_detail_time.setText(getStringFormatDate(result.add_time));
					} else {
						tv_collection_detail_time.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.c_from)) {
						c_from = result.c_from;
					} else {
						c_from = "";
					}
					if (!StringUtils.isNullOrEmpty(result.c_body)) {
						c_body = result.c_body;
					} else {
						c_body = "";
					}
					if (!StringUtils.isNullOrEmpty(result.c_type)) {
						// Each type shows its own panel and hides the others. Text items keep the
						// header menu icon, while image, video and voice items show the plain
						// delete link instead. Any other type leaves the layout as inflated.
						c_type = result.c_type;
						if ("image".equals(result.c_type)) {
							c_bodys = c_body.split(",");
							iv_detail_del.setVisibility(View.GONE);
							tv_collection_del.setVisibility(View.VISIBLE);
							rl_collection_pic.setVisibility(View.VISIBLE);
							ll_collection_detail_text.setVisibility(View.GONE);
							fl_collection_video.setVisibility(View.GONE);
							ll_collection_voice_all.setVisibility(View.GONE);
							tv_collection_voice_time.setVisibility(View.GONE);
							riv_collection_pic.setNewImage(result.c_body, false);

							// A copy of the image is saved locally and inserted into the device
							// gallery. path keeps that copy for chat forwarding, and an empty path
							// means no storage was found.
							try {
								path = BitmapManager.saveImg(c_body);
								if (!StringUtils.isNullOrEmpty(path)) {
									MediaStore.Images.Media.insertImage(getContentResolver(), path, "", "");
								} else {
									Utils.toast(mContext, "未找到SD卡");
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							riv_collection_pic.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the viewer over all the comma-separated URLs, starting
									// at index 1.
									DetailPic(1, c_bodys);
								}
							});

						} else if ("video".equals(result.c_type)) {
							iv_detail_del.setVisibility(View.GONE);
							tv_collection_del.setVisibility(View.VISIBLE);
							fl_collection_video.setVisibility(View.VISIBLE);
							ll_collection_detail_text.setVisibility(View.GONE);
							rl_collection_pic.setVisibility(View.GONE);
							ll_collection_voice_all.setVisibility(View.GONE);
							tv_collection_voice_time.setVisibility(View.GONE);
							// The video is downloaded into a new file in the chat video cache.
							// Until the callback replaces it, videoFileName is that target path.
							String cVideoName = ChatFileCacheManager.getInstance().createVideoFile();
							videoFileName = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
									+ cVideoName;
							if (!StringUtils.isNullOrEmpty(c_body)) {
								// video takes the first ';' field as the download source, and
								// videoInfoFlag takes the rest of the body.
								video = c_body.split(";")[0];
								videoInfoFlag = c_body.substring(c_body.indexOf(";") + 1);
							}
							FilePostDown_XFB filePostDowns = new FilePostDown_XFB(new FileBackDataI() {

								@Override
								public void onPostBack(String data, boolean status, Object extraInfo) {
									if (status) {
										videoFileName = data;
										// Builds a small preview frame from the downloaded file; a
										// fallback image is shown when no frame can be decoded.
										Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(data,
												MediaStore.Images.Thumbnails.MINI_KIND);
										if (thumbnailImg != null) {
											mm_collection_video.setImageBitmap(thumbnailImg);
										} else {
											mm_collection_video.setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
										}

										// Duration and location are filled only when the body has
										// at least three ';' fields and the part after the first
										// field splits into more than four. "u;a;7;x;y" leaves
										// "a;7;x;y", only four parts, so nothing is filled.
										// "u;a;7;x;y;z" gives [a, 7, x, y, z], showing 00:07 and
										// the distance computed from y and x.
										if (c_body.split(";").length > 2) {
											System.out.println("aaa--" + c_body.split(";").length);
											if (!StringUtils.isNullOrEmpty(c_body.substring(c_body.split(";")[0]
													.length() + 1))
													&& c_body.substring(c_body.split(";")[0].length() + 1).contains(
															";")) {
												String[] tempVideoInfo = c_body.substring(
														c_body.split(";")[0].length() + 1).split(";");
												if (tempVideoInfo.length > 4) {
													int videoTime = Integer.valueOf(tempVideoInfo[1]);
													// Seconds follow a fixed "00:" minute part, padded
													// to two digits below 10: 7 gives "00:07" and 25
													// gives "00:25".
													if (videoTime >= 10) {
														tv_video_collection_time.setText("00:" + videoTime);
													} else {
														tv_video_collection_time.setText("00:0" + videoTime);
													}
													// The location line is shown only when both values
													// are present and non-negative; otherwise it is
													// hidden.
													if (!StringUtils.isNullOrEmpty(tempVideoInfo[3])
															&& !StringUtils.isNullOrEmpty(tempVideoInfo[2])
															&& Double.valueOf(tempVideoInfo[3]) >= 0.0
															&& Double.valueOf(tempVideoInfo[2]) >= 0.0) {
														tv_video_collection_desrinfo.setText(Distance.distance(
																tempVideoInfo[3], tempVideoInfo[2]));
													} else {
														tv_video_collection_desrinfo.setVisibility(View.GONE); // 无法获取位置隐藏位置信息显示
													}
												}
											}
										} else {
											// Bodies with fewer than three fields hide both the
											// duration and the location lines.
											tv_video_collection_time.setVisibility(View.GONE);
											tv_video_collection_desrinfo.setVisibility(View.GONE);
										}

									}
								}
							});
							filePostDowns.execute(video, videoFileName);

							mm_collection_video.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UtilsLog.i("xfbdev", "你点击的视频路径为：" + c_body.split(";")[0]);
									// The player gets the local file and, when the body has info
									// fields, everything after the first field. A blank or "fail"
									// file name starts nothing.
									if (hasSdcard()) {
										Intent videoIntent = new Intent(mContext, ChatVideoPlayActivity.class);
										if (!StringUtils.isNullOrEmpty(videoFileName) && !videoFileName.equals("fail")
												&& c_body.split(";").length > 2) {
											videoIntent.putExtra("videoFileName", videoFileName);
											videoIntent.putExtra("videoInfo", c_body.substring(c_body.split(";")[0]
													.length() + 1));
											startActivity(videoIntent);
										} else if (!StringUtils.isNullOrEmpty(videoFileName)
												&& !videoFileName.equals("fail")) {
											videoIntent.putExtra("videoFileName", videoFileName);
											videoIntent.putExtra("videoInfo", "");
											startActivity(videoIntent);
										} else {
											videoIntent.putExtra("videoFileName", "");
											videoIntent.putExtra("videoInfo", "");
										}
									} else {
										Utils.toast(mContext, "手机无SD卡,该功能无法使用");
									}

								}
							});

						} else if ("voice".equals(result.c_type)) {
							iv_detail_del.setVisibility(View.GONE);
							tv_collection_del.setVisibility(View.VISIBLE);
							fl_collection_video.setVisibility(View.GONE);
							rl_collection_pic.setVisibility(View.GONE);
							ll_collection_detail_text.setVisibility(View.GONE);
							ll_collection_voice_all.setVisibility(View.VISIBLE);
							tv_collection_voice_time.setVisibility(View.VISIBLE);
							// Voice length comes from the third ';' field, followed by two
							// apostrophes as the seconds mark.
							tv_collection_voice_time.setText(" " + c_body.split(";")[2] + "''");

						} else if ("text".equals(result.c_type)) {
							iv_detail_del.setVisibility(View.VISIBLE);
							tv_collection_del.setVisibility(View.GONE);
							ll_collection_detail_text.setVisibility(View.VISIBLE);
							rl_collection_pic.setVisibility(View.GONE);
							fl_collection_video.setVisibility(View.GONE);
							ll_collection_voice_all.setVisibility(View.GONE);
							tv_collection_voice_time.setVisibility(View.GONE);
							List<String> listcontent = new ArrayList<String>();
							Map<Integer, Integer> mapindex = new HashMap<Integer, Integer>();
							final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(c_body);
							Pattern pattern1 = Pattern
									.compile("(((?:https://)|(?:http://)|(?:www))[a-z|A-Z|0-9|\\.|-]+[a-zA-Z]{2,3}[x00-xff|/|.|%|&|\\-|=|\\#|\\!|\\d|\\+|a-z|A-Z|]*)");
							Matcher m1 = pattern1.matcher(c_body);
							while (m1.find()) {
								mapindex.put(m1.start(), m1.end());
							}

							Set<Map.Entry<Integer, Integer>> set = mapindex.entrySet();
							Iterator<Map.Entry<Integer, Integer>> i = set.iterator();
							while (i.hasNext()) {
								// Each span opens the in-app web page with the matched substring
								// as xf_url. If the tap follows a long press, it only clears
								// longclick.
								final Map.Entry me = i.next();
								spannableStringBuilder.setSpan(new ClickableSpan() {

									@Override
									public void updateDrawState(TextPaint ds) {
										super.updateDrawState(ds);
										ds.setColor(Color.BLUE);
										ds.setUnderlineText(false);
									}

									@Override
									public void onClick(View widget) {
										if (longclick) {
											longclick = false;
										} else {
											if (!flag) {
												Intent intent = new Intent(mContext, XfWapDetailActivity.class);
												intent.putExtra("from", "chat");
												intent.putExtra("xf_url",
														c_body.substring((Integer) me.getKey(), (Integer) me.getValue()));
												startActivity(intent);
											}
											flag = false;
										}
									}
								}, (Integer) me.getKey(), (Integer) me.getValue(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							tv_collection_detail_text.setText(spannableStringBuilder);
							// LinkMovementMethod routes taps on the text to the ClickableSpan
							// handlers.
							tv_collection_detail_text.setMovementMethod(LinkMovementMethod.getInstance());

						}
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {

				// A null result means the request threw or returned nothing, so every content view
				// is hidden and a timeout toast is shown.
				riv_collection_detail_pic.setVisibility(View.GONE);
				iv_detail_del.setVisibility(View.GONE);
				fl_collection_video.setVisibility(View.GONE);
				rl_collection_pic.setVisibility(View.GONE);
				ll_collection_detail_text.setVisibility(View.GONE);
				tv_collection_del.setVisibility(View.GONE);
				ll_collection_voice_all.setVisibility(View.GONE);
				tv_collection_voice_time.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接超时");
			}
		}

		@Override
		protected CollectionDetailInfo doInBackground(String... params) {
			// Sends the logged-in user's id and the item id to a fixed endpoint. Any exception is
			// printed and yields null.
			CollectionDetailInfo beanByPullXml = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				pairs.put("collectid", cid);
				beanByPullXml = HttpApi.getBeanByPullXml("378.aspx", pairs,
						CollectionDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

	}

	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp into the short "yy/MM/dd" form. On a parse
	 * failure it returns an empty string.
	 */
	public static String getStringFormatDate(String date) {
		String dateString = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat f = new SimpleDateFormat("yy/MM/dd");
		Date d = new Date();
		try {
			d = formatter.parse(date);
			dateString = f.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * Deletes the item on the server, using the same userid and collectid pair as the detail
	 * request.
	 */
	private class DelCollectionAsy extends AsyncTask<String, Void, Result> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && MyCollectionDetailActivity.this != null
					&& !MyCollectionDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在删除,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					DelCollectionAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(final Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && MyCollectionDetailActivity.this != null
					&& !MyCollectionDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// On this success code the activity returns result code 4321 and closes. Any other
				// code keeps the screen open and closes the popup if present; a null result shows
				// no message.
				if ("19000".equals(result.result)) {
					Utils.toast(mContext, result.message);
					Intent in = new Intent(MyCollectionDetailActivity.this, MyCollectionPageActivity.class);
					setResult(4321, in);
					finish();
				} else {
					Utils.toast(mContext, result.message);
					if (mypopView != null) {
						mypopView.dismiss();
					}
				}
			}
		}

		@Override
		protected Result doInBackground(String... params) {
			Result beanByPullXml = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			pairs.put("collectid", cid);
			try {
				beanByPullXml = HttpApi.getBeanByPullXml("379.aspx", pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

	}

	@Override
	protected void onDestroy() {
		// Stops a voice clip that is still playing, so it does not continue after the screen
		// closes.
		super.onDestroy();
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;
	}

	/***
	 * 语音图标切换
	 * 
	 * @param mImageView
	 * @param time
	 * @param data
	 */
	public void switchPicture(final ImageView mImageView, final int time, String data) {
		if (!isStartVoice) {
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				int remaining = time + 2;

				public void run() {
					remaining--;
					Message msg = new Message();
					msg.what = voiceState;
					msg.arg1 = remaining;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1 * 1000);
		} else {
			isStartVoice = false;
			if (voiceDecoder != null) { // 暂停播放
				voiceDecoder.stopPlay();
			}
			voiceDecoder = null;
			mTimer.cancel();
			mTimer.purge();
			mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
		}
	}

	/**
	 * Asks for confirmation before deleting: confirm closes the dialog and starts
	 * DelCollectionAsy, while cancel only closes it.
	 */
	public void delshowDialog() {
		dialogs = new SolvivoDialog.Builder(MyCollectionDetailActivity.this).setTitle("提示").setMessage("确认删除？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialogs.dismiss();
						new DelCollectionAsy().execute("379.aspx");
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialogs.dismiss();
					}
				}).show();

	}
}
