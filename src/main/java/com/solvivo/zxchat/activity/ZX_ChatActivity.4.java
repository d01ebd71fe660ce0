package com.solvivo.zxchat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.zxchat.comment.ChatInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ZX_ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Button btn_sub;
	View ll_header_left,ll_header_right;
	TextView tv_new_message,tv_head;
	private RelativeLayout rl_head;
	View rl_bottom;
	//底部弹出框自定义View
	View pop_top, pop_bottom,ll_call;

	//软键盘弹出的View  顶部的View
	ListView lv_pop_top;
	//软键盘弹出的View 底部的View
	ListView lv_pop_bottom;
	ListView lv;

	private GridView gv_message_type_more;

	private EditText et_keywored;
	int mScreenHeight, mScreenWidth;
	/** 语音——文字输入切换按钮 **/
	private ImageButton ib_chat_add;
	private ImageView iv_chat_list_word_voice;
	private View ll_chatting_word;
	private View fl_chat_list_voice_btn;
	/** 语音-文字输入按钮 **/
	private Button btn_chat_list_voice_btn_word;

	private View pop_pic_action;
	private GestureDetector mGesture;
	private TextView iv_interest;
	private TextView iv_proj_msg;
	private String shipinPath;

	Chat chat;

	private String nickName;
	View num_line;
	TextView tv_online;
	private TextView tv_call_num;
	private ImageView iv_call_yiyuan;
	TextView tv_call_yiyuan;
	private ImDbManager imDbManager;

	private String group_id;
	private String group_name;

	private ImageView iv_header;
	private LinearLayout ll_add;
	LinearLayout header_add_lin;
	TextView tv_addview;

	/**
	 * Handles results only when resultCode is RESULT_OK. Each request code builds a local file or
	 * payload and hands it to sendMessage. The super call at the end runs only on paths that do
	 * not return early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:// 调用camera返回的路径
				Bundle bundle = data.getExtras();
				Bitmap cbitmap = (Bitmap) bundle.get("data");
				Matrix cMatrix = new Matrix();
				// The "data" extra from a camera intent is a small thumbnail, so it is enlarged
				// twice in each direction before saving. For example, 160x120 becomes 320x240.
				cMatrix.setScale(2.0f, 2.0f);
				cbitmap = Bitmap.createBitmap(cbitmap, 0, 0, cbitmap.getWidth(), cbitmap.getHeight(), cMatrix, true);

				String cImgName = ChatFileCacheManager.getInstance().createImgFile();
				String cImgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + cImgName;
				// The file is written and sent only when the cache manager produced a name. If
				// writing fails, the method returns without sending anything.
				if (!StringUtils.isNullOrEmpty(cImgName)) {
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(cImgFilePath);
						if (cbitmap != null)
							cbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					sendMessage("", "img", cImgFilePath);
				} else {
					UtilsLog.d("chatlog", "chatactivity——————》创建图片文件出现问题");

				}
				break;
			case 201:// 调用相册返回的图片
				ArrayList<String> pickedImages = data.getStringArrayListExtra("imagePaths");
				for (String path : pickedImages) {
					Matrix matrix = null;
					try {
						File file = new File(path);
						// Files that are missing or shorter than 10 bytes are deleted. The return
						// also stops processing every image picked after this one.
						if (!file.exists() || file.length() < 10) {
							file.delete();
							return;
						}
						UtilsLog.e("ChatActivity", "选择的图片路径为" + path);
					} catch (Exception e) {
						return;
					}
					try {
						ExifInterface exifInterface = new ExifInterface(path);
						String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
						// EXIF orientation value "6" means the image is stored rotated, so it is
						// turned 90 degrees clockwise when redrawn. Other orientation values are
						// left unrotated.
						if ("6".equals(orientation)) {
							matrix = new Matrix();
							matrix.setRotate(90f);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					// First pass reads only the image dimensions, with no pixels allocated. The
					// second decode then uses the sample size derived from those bounds.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					options.inSampleSize = ChatFileCacheManager.getInstance().computeSampleSize(options, -1, 300 * 1024);
					options.inJustDecodeBounds = false;

					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					if (matrix != null && bitmap != null) {
						Bitmap bmp1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						// createBitmap can return the same instance when no change is needed. The
						// source is recycled only when a new bitmap was produced, so the one kept
						// is never recycled.
						if (bitmap != bmp1) {
							bitmap.recycle();
							bitmap = bmp1;
						}
					}
					String imgName = ChatFileCacheManager.getInstance().createImgFile();
					String imgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + imgName;
					if (!StringUtils.isNullOrEmpty(imgName)) {
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(imgFilePath);
							if (bitmap != null)
								bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
							fos.flush();
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						sendMessage("", "img", imgFilePath);
					} else {
						UtilsLog.e("ChatActivity", "chatactivity——————》创建图片文件出现问题");
					}
				}
				break;
			case 202:// 调用摄像头录制并保存视频
				UtilsLog.e("ChatActivity", "从创建视频文件跳回");
				Bundle extras = data.getExtras();
				String videoFile = extras.getString("videoFile");
				// The video payload is "size;time;lat;lng;positionInfo", for example
				// "2048;15;39.9;116.3;street". Size and time are left out when either is zero, so
				// the string then starts with the latitude.
				StringBuffer sbuffer = new StringBuffer();
				int videoSize = extras.getInt("videoSize");
				int videoTime = extras.getInt("videoTime");
				if ((videoSize != 0) && (videoTime != 0)) {
					sbuffer.append(videoSize);
					sbuffer.append(";");
					sbuffer.append(videoTime);
					sbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "录制视频，返回数据出现问题");

				}
				// -1 marks a missing latitude or longitude.
				double lan = extras.getDouble("lan", -1);
				double lng = extras.getDouble("lng", -1);
				String positionInfo = extras.getString("positionInfo");
				sbuffer.append(lan);
				sbuffer.append(";");
				sbuffer.append(lng);
				sbuffer.append(";");
				sbuffer.append(positionInfo);
				UtilsLog.e("ChatActivity", "录制视频返回的数据位：" + sbuffer.toString());
				if (!StringUtils.isNullOrEmpty(videoFile)) {
					sendMessage(sbuffer.toString(), "video", videoFile);
				}
				break;
			case 203:// 从相册选择视频
				long fileSize = 0;
				long fileTime = 0;
				StringBuffer pickSbuffer = new StringBuffer();
				Uri videoUri = data.getData();
				UtilsLog.e("juhe", "agent_videoUri====" + videoUri);
				Log.e("yxdyxd", "1111");
				if (videoUri.toString().indexOf("file://") > -1) {
					shipinPath = videoUri.toString().replace("file://", "");
					// fileSize is in kilobytes here. The check below divides once more to get
					// megabytes: 6144 KB / 1024 = 6, which is over 5 and rejected.
					fileSize = (int) new File(shipinPath).length() / 1024;

					if (!shipinPath.contains(".mp4")) {
						shipinPath = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}
					Log.e("yxdyxd", "2222======" + fileSize / 1024);
					if (fileSize / 1024 > 5) {
						shipinPath = "";
						Utils.toast(mContext, "该视频过大，仅支持20M以内的视频，您可以去录制一段");
						return;
					}
				} else {
					Log.e("yxdyxd", "3333");
					UtilsLog.e("juhe", "Build.VERSION.SDK_INT====" + android.os.Build.VERSION.SDK_INT);
					// 不同系统获取视频信息方法不同
					if (android.os.Build.VERSION.SDK_INT < 19) {
						final String[] CALL_LOG_PROJECTION = new String[] { MediaStore.Video.Media._ID,// 0
								MediaStore.Video.Media.DATA,// 1
								MediaStore.Video.Media.SIZE,// 2
								MediaStore.Video.Media.DURATION // 3
						};
						Cursor videoCursor = getContentResolver().query(videoUri, CALL_LOG_PROJECTION, null, null, null);
						videoCursor.moveToFirst();
						UtilsLog.e("ChatActivity", "从创建视频文件跳回");
						shipinPath = videoCursor.getString(1);// 视频文件路径
						if (!shipinPath.contains(".mp4")) {
							shipinPath = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							// break leaves the switch with shipinPath cleared, so the send at the
							// end of this case is skipped.
							break;
						}
						UtilsLog.e("ChatActivity", "从创建视频文件大小为：" + videoCursor.getString(2));
						fileSize = Integer.valueOf(videoCursor.getString(2)) / 1024;
						Log.e("yxdyxd", "4444======" + fileSize);
						if (fileSize / 1024 > 5) {
							shipinPath = "";
							Utils.toast(mContext, "该视频过大，仅支持20M以内的视频，您可以去录制一段");
							videoCursor.close();
							break;
						}
						// Duration arrives in milliseconds. It is converted to whole seconds, and
						// anything under one second counts as 1. For example, 800 ms becomes 1 and
						// 15300 ms becomes 15.
						fileTime = -1;
						try {
							long sTime = Long.valueOf(videoCursor.getString(3));
							UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + sTime);
							if (sTime / 1000 > 0) {
								fileTime = sTime / 1000;
							} else {
								fileTime = 1;
							}
						} catch (Exception e) {
							fileSize = -1;
						}

						UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + fileTime);

					} else {
						Log.e("yxdyxd", "5555");
						try {
							// The result is split as "path;size;duration". Size is in bytes here,
							// so it is divided by 1024 twice before the megabyte check. A missing
							// field or non-numeric part lands in the catch and aborts the send.
							String pathSizeTime = FileUtils.getPath(this, videoUri);
							shipinPath = pathSizeTime.split(";")[0];
							fileSize = Integer.valueOf(pathSizeTime.split(";")[1]);
							int sTime = Integer.valueOf(pathSizeTime.split(";")[2]);

							if (sTime / 1000 > 0) {
								fileTime = sTime / 1000;
							} else {
								fileTime = 1;
							}
							Log.e("yxdyxd", "6666==========" + fileSize / 1024);

							if (fileSize / 1024 / 1024 > 5) {
								shipinPath = "";
								Utils.toast(mContext, "该视频过大，仅支持20M以内的视频，您可以去录制一段");
								break;
							}
						} catch (Exception e) {
							Utils.toast(mContext, "不支持这种视频，您可以去录制一段");
							break;
						}
					}
				}
				UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + fileTime);
				// Size and time are prefixed only when both are non-zero, matching the
				// recorded-video format.
				if ((fileSize != 0) && (fileTime != 0)) {
					pickSbuffer.append(fileSize);
					pickSbuffer.append(";");
					pickSbuffer.append(fileTime);
					pickSbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "选择视频出现问题！");
				}
				// Picked videos have no location, so latitude and longitude are fixed at -1 and
				// the position text is empty. This keeps the same five-field layout as recorded
				// videos.
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("");
				UtilsLog.e("ChatActivity", "录制视频返回的数据位：" + pickSbuffer.toString());
				if (!StringUtils.isNullOrEmpty(shipinPath)) {

					sendMessage(pickSbuffer.toString(), "video", shipinPath);
				}

				break;

			case 205:
				// State is reloaded from the launching intent only when a group id is already set.
				if (!StringUtils.isNullOrEmpty(group_id)) {
					Intent intent = getIntent();
					group_id = intent.getStringExtra("group_id");
					group_name = intent.getStringExtra("group_name");
					chat = (Chat) intent.getSerializableExtra("message");
					if (chat == null) {
						chat = new Chat();
						chat.form = intent.getStringExtra("form");
						UtilsLog.e("tt", "------------" + chat.form);

						chat.username = ChatInit.getImusername();
						if (StringUtils.isNullOrEmpty(group_id)) {
							// Example key: user "a" chatting with "b" gives "a_bchat_". In a
							// group, the group id takes the place of the partner.
							chat.user_key = chat.username + "_" + chat.form + "chat_";
						} else {
							chat.user_key = ChatInit.getImusername() + "_" + group_id + "chat_";
							chat.houseid = group_id;
						}
						chat.tousername = chat.form;

					}
					try {
						if (!StringUtils.isNullOrEmpty(group_id)) {// 群聊
							// Any lookup failure leaves nickName unchanged, because the exception
							// is swallowed.
							nickName = imDbManager.getChatGroupByID(group_id).name;
						} else {
							nickName = "";
							if (StringUtils.isNullOrEmpty(nickName)) {
								nickName = imDbManager.getAllContact(chat.tousername).nickname;
							}
						}
					} catch (Exception e) {

					}
				}
				break;
			case 206:
				String[] msgContent = data.getStringArrayExtra("msgContent");
				// Exactly two entries are expected: index 0 is sent as plain chat and index 1 as a
				// house message. Empty entries are skipped on their own.
				if (msgContent != null && msgContent.length == 2) {
					if (!StringUtils.isNullOrEmpty(msgContent[0])) {
						sendMessage(msgContent[0], "chat", null);
					}
					if (!StringUtils.isNullOrEmpty(msgContent[1])) {
						sendMessage(msgContent[1], "house", null);
					}
				}

				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {
		 pop_pic_action = LayoutInflater.from(this).inflate(R.layout.zx_chat_pic_pop, null);

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getWidth();
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_new_message = (TextView) findViewById(R.id.tv_new_message);
		rl_bottom = findViewById(R.id.rl_bottom);
		et_keywored = (EditText) findViewById(R.id.et_keywored);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		lv = (ListView) findViewById(R.id.lv);

		pop_top = LayoutInflater.from(this).inflate(R.layout.zxchat_chat_pop_top, null);
		pop_top.setPadding(0, 0, 0, 0);
		lv_pop_top = (ListView) pop_top.findViewById(R.id.lv_pop_top);

		pop_bottom = LayoutInflater.from(this).inflate(R.layout.zxchat_chat_pop_bottom, null);
		pop_bottom.setPadding(0, 0, 0, 0);
		lv_pop_bottom = (ListView) pop_bottom.findViewById(R.id.lv_pop);

		/** 消息类型 */
		gv_message_type_more = (GridView) findViewById(R.id.gv_message_type_more);
		// The message-type grid starts hidden.
		gv_message_type_more.setVisibility(View.GONE);
		/**
		 * 语音文字切换按钮
		 * */
		ib_chat_add = (ImageButton) findViewById(R.id.ib_chat_add);
		// 按住说话按钮
		fl_chat_list_voice_btn = findViewById(R.id.fl_chat_list_voice_btn);
		/** ——————————————语音——————————————— */
		// 切换为语音按钮
		iv_chat_list_word_voice = (ImageView) findViewById(R.id.iv_chat_list_word_voice);
		/** ——————————————软键盘——————————————— */
		ll_chatting_word = findViewById(R.id.ll_chatting_word);
		// 按住说话按钮
		btn_chat_list_voice_btn_word = (Button) findViewById(R.id.btn_chat_list_voice_btn_word);
		mGesture = new GestureDetector(this, new GestureListener());

		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		iv_interest = (TextView) findViewById(R.id.iv_interest);
		iv_proj_msg = (TextView) findViewById(R.id.iv_proj_msg);
		tv_call_num = (TextView) findViewById(R.id.tv_call_num);
		iv_call_yiyuan = (ImageView) findViewById(R.id.iv_call_yiyuan);
		num_line = findViewById(R.id.num_line);
		tv_call_yiyuan = (TextView) findViewById(R.id.tv_call_yiyuan);

		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_online = (TextView) findViewById(R.id.tv_online);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		
		RelativeLayout rl_chat=(RelativeLayout) findViewById(R.id.rl_chat);
		
		// The extra header is inflated without a parent, so its layout params are supplied when it
		// is added below.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.zxchat_header_add, null);
		header_add_lin=(LinearLayout) view.findViewById(R.id.header_add_lin);
		tv_addview=(TextView) view.findViewById(R.id.tv_addview);
		// The fixed id lets other RelativeLayout rules refer to this header.
		view.setId(R.id.header_add);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the added header directly under rl_head inside rl_chat, at full width.
		params.addRule(RelativeLayout.BELOW, R.id.rl_head);

		rl_chat.addView(view, params);
	}

}
