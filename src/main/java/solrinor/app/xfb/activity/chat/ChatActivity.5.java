package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.solvivo.agent.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;
import solrinor.app.xfb.chatManager.tools.Chat;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.fenbao.ShareUtils;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.utils.AlbumAndComera;
import solrinor.app.xfb.utils.ImageCutUtils;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	ListView lv;
	EditText et_keywored;
	ChatMsgViewAdapter adapter;
	ArrayList<Chat> list = new ArrayList<Chat>();
	Chat chat = new Chat();
	long _id = 10000000;
	private PopupWindow mPopViewAdd;
	private PopupWindow mPopViewCopy;
	private View pop_bottom_add;// 底部弹出菜单布局
	private View pop_copy;// 消息复制弹出布局
	private LinearLayout rl_bottom;
	BitmapFactory.Options options;
	private Error error;
	private String imagePath;
	private int size;
	private ImageButton ib_chat_add;
	Bitmap bitmap;
	private Handler mHandler;
	private int qianke_reply;
	private String qiankeContent;
	private ChatDbManager chatDbManager;
	private ShareUtils shareUtils;
	private String answerstate;
	private String username;
	int state;


	/**
	 * Toggles the copy popup: creates and shows it if absent, dismisses and drops it if showing,
	 * and otherwise rebuilds it. It is placed 80 px above the top of the tapped view.
	 */
	public void showPopCopy(View tv_chatcontent) {
		if (mPopViewCopy == null) {
			mPopViewCopy = new PopupWindow(pop_copy,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewCopy.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewCopy.setOutsideTouchable(true);
			mPopViewCopy.showAsDropDown(tv_chatcontent, 0, -tv_chatcontent.getHeight() - 80);
			mPopViewCopy.update();
		} else if (mPopViewCopy.isShowing()) {
			mPopViewCopy.dismiss();
			mPopViewCopy = null;
		} else {
			mPopViewCopy = null;
			mPopViewCopy = new PopupWindow(pop_copy,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewCopy.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewCopy.setOutsideTouchable(false);
			mPopViewCopy.showAsDropDown(tv_chatcontent, 0, -tv_chatcontent.getHeight() - 80);
			mPopViewCopy.update();
		}
	}

	/**
	 * Same toggle as the copy popup, for the bottom add menu; the keyboard is hidden first so it
	 * cannot cover the menu, which sits above the bottom bar.
	 */
	public void showPopAdd() {
		Utils.hideSoftKeyBoard(this);
		if (mPopViewAdd == null) {
			mPopViewAdd = new PopupWindow(pop_bottom_add,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewAdd.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewAdd.setOutsideTouchable(true);
			mPopViewAdd.showAtLocation(ib_chat_add,
					Gravity.LEFT | Gravity.BOTTOM, 80, rl_bottom.getHeight());
			mPopViewAdd.update();
		} else if (mPopViewAdd.isShowing()) {
			mPopViewAdd.dismiss();
			mPopViewAdd = null;
		} else {
			mPopViewAdd = null;
			mPopViewAdd = new PopupWindow(pop_bottom_add,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewAdd.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewAdd.setOutsideTouchable(false);
			mPopViewAdd.showAtLocation(ib_chat_add,
					Gravity.LEFT | Gravity.BOTTOM, 80, rl_bottom.getHeight());
			mPopViewAdd.update();
		}
	}

	/**
	 * Returns true whenever the network is up, even if the chat service had to be restarted; with
	 * no network the service is stopped and the user is told to check the connection.
	 */
	private boolean isSend() {
		boolean isSend = false;
		try {
			if (!Tools.isNetConn(mContext)) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接");
				ChatService_XFB.isConnect = false;
				stopService(new Intent(mContext, ChatService_XFB.class));
			} else {
				isSend = true;
				// A lost service connection is handled by a stop followed by a start, forcing the
				// service to reconnect.
				if (!ChatService_XFB.isConnect) {
					ChatService_XFB.isConnect = false;
					stopService(new Intent(mContext, ChatService_XFB.class));
					startService(new Intent(mContext, ChatService_XFB.class));
					isSend = true;
				}
			}
		} catch (Exception e) {
		}
		return isSend;
	}

	/**
	 * Builds a new message from the current session fields, saves it locally and, for text, shows
	 * it and sends it; command defaults to "chat" when empty.
	 */
	private void sendMessage(String message, String command, String dataname) {
		Chat c = new Chat();
		if (!StringUtils.isNullOrEmpty(command)) {
			c.command = command;
		} else {
			c.command = "chat";
		}
		if (qianke_reply == 1) {
			c.isanswer = "1";
		}
		c.agentname = chat.agentname;
		c.form = chat.username;
		c.sendto = chat.tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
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
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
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
		// A random UUID gives each outgoing message its own key.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";
		boolean user_qianke = new ChatDbManager(mContext).getUser_qianke(chat.user_key);
		boolean user_radar = new ChatDbManager(mContext).getUser_radar(chat.user_key);
		shareUtils = new ShareUtils(mContext);
		answerstate = shareUtils.getStringForShare("answerinfo", chat.user_key + "_answerstate");
		String business_id = shareUtils.getStringForShare("answerinfo", chat.user_key + "_business_id");
		
		// A stored answerstate of "1" for this user overrides the session and tags the message as
		// callXF with the stored business id.
		if (!StringUtils.isNullOrEmpty(answerstate) && "1".equals(answerstate)) {
			c.housetype = "callXF";
			c.business_id = business_id;
		} else {
			c.business_id = chat.business_id;
			c.housetype = chat.housetype;
		}

		if ("chat".equals(c.command)) {
			Utils.hideSoftKeyBoard(this);
			et_keywored.setText("");
			qiankeContent = "";
			
			// Radar and qianke conversations get an extra copy in their own table; radar wins when
			// both apply. The main insert below always happens.
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar ) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
					// Only the text branch restores housetype from the session after the qianke
					// insert, undoing the callXF value set above.
					c.housetype = chat.housetype;
				}
			}
			// The row id from the local insert becomes the message id so later status updates can
			// find this row.
			int id = chatDbManager.insertnew(c);
			c._id = id;

			list.add(c);
			if (adapter == null)
				adapter = new ChatMsgViewAdapter(mContext, list);
			// Index of the message just added, passed to send so the matching list item can be
			// updated.
			final int position = list.size() - 1;

			adapter.update(list);
			lv.setSelection(lv.getCount()); // 最后一项

			// Selection is also posted to run after the adapter refresh has been laid out, so the
			// list really scrolls to the new item.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					lv.setSelection(position);
				}
			});
			send(c, position);
			

		} else if ("voice".equals(c.command)) {
			c.messagetype = "voiceMessage";
			c.dataname = dataname;
			c.videoInfo = message;
			c.message = "";
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;
			list.add(c);
			if (adapter == null)
				adapter = new ChatMsgViewAdapter(mContext, list);
			final int position = list.size() - 1;

			adapter.update(list);
			lv.setSelection(position);// 最后一项
		} else if ("img".equals(c.command)) {
			c.messagetype = "imgMessage";
			c.dataname = dataname;
			c.falg = "";
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;
		} else if ("video".equals(c.command)) {
			c.messagetype = "videoMessage";
			c.dataname = dataname;
			c.videoInfo = message;
			c.message = "";
			c.falg = "";
			if ((!StringUtils.isNullOrEmpty(chat.housetype) && ("callXF".equals(chat.housetype)||"qianke".equals(chat.housetype))) ||user_qianke||user_radar) {
				if ("callXF".equals(chat.housetype)||user_radar) {
					new ChatDbManager(mContext).insertRadarnew(c);
				}else if("qianke".equals(chat.housetype)||user_qianke){
					new ChatDbManager(mContext).insertQiankenew(c);
				}
			}
			int id = chatDbManager.insertnew(c);
			c._id = id;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; every request code still reaches the superclass
		// call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:// 返回相机信息
				Bundle bundle = data.getExtras();
				Bitmap cbitmap = (Bitmap) bundle.get("data");// 对应photo
				Matrix cMatrix = new Matrix();
				// The camera "data" extra is a small thumbnail; it is scaled 2x before being saved
				// as a 90-quality JPEG.
				cMatrix.setScale(2.0f, 2.0f);
				cbitmap = Bitmap.createBitmap(cbitmap, 0, 0,
						cbitmap.getWidth(), cbitmap.getHeight(), cMatrix, true);
				String cImgName = ChatFileCacheManager.getInstance().createImgFile();
				String cImgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + cImgName;
				// The path is built before this check, so with an empty name it would only be the
				// directory; nothing is written or sent in that case.
				if (!StringUtils.isNullOrEmpty(cImgName)) {
					try {
						FileOutputStream fos = new FileOutputStream(cImgFilePath);
						if (cbitmap != null) {
							cbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						}
						fos.flush();
						fos.close();
					} catch (Exception ex) {
						ex.printStackTrace();// 写文件出现异常
						return;
					}
					sendMessage("", "img", cImgFilePath);
				}else{
					UtilsLog.d("chatdebug", "chatactivity——————》创建图片文件出现问题");
				}

				break;
			case 201:// 返回图片
				Uri uri = data.getData();
				if (!AlbumAndComera.isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确!");
					return;
				}
				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// Decoding retries while an OutOfMemoryError is caught, raising inSampleSize by
				// one each time so the next decode uses a smaller bitmap; a FileNotFoundException
				// leaves error unchanged and ends the loop.
				do {
					try {
						ContentResolver contentResolver = mContext.getContentResolver();
						InputStream input = contentResolver.openInputStream(uri);
						String filePath = AlbumAndComera.convertStream2File(input);
						File file = new File(filePath);
						// Files over 1 MB get a sample size of the size in MB rounded up, e.g. 2.5
						// MB gives 3; smaller files keep the current value of size, which starts
						// at 0 and is reset to 1 after each success.
						if (file.length() > 1024 * 1024) {
							size = (int) Math.ceil((float) 1 * new File(filePath).length()
									/ (1024 * 1024));
						}
						options.inSampleSize = size;
						try {
							AlbumAndComera.compressForupload(filePath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						bitmap = BitmapFactory.decodeFile(filePath, options);
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(filePath));
						}
						imagePath = filePath;
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							sendMessage("", "img", imagePath);
						}
						// Clearing error ends the retry loop; size goes back to 1 so the next pick
						// starts without extra sampling unless the file is over 1 MB.
						error = null;
						size = 1;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} while (error != null);

				break;
			case 202:// 返回录制视频信息
				UtilsLog.e("ChatActivity", "从创建视频文件跳回");
				Bundle extras = data.getExtras();
				String videoFile = extras.getString("videoFile");
				UtilsLog.i("fangyuan", "videoFile==" + videoFile);
				StringBuffer sbuffer = new StringBuffer();
				int videoSize = extras.getInt("videoSize");
				int videoTime = extras.getInt("videoTime");
				// When size or duration is 0 the first two fields are left out, so the message
				// starts directly with the coordinates.
				if (videoSize != 0 && videoTime != 0) {
					sbuffer.append(videoSize);// 视频大小
					sbuffer.append(";");
					sbuffer.append(videoTime);// 视频时长
					sbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "录制视频，返回数据出现问题");
				}
				// Missing coordinates default to -1, the same marker used for picked videos.
				double lan = extras.getDouble("lan", -1);
				double lng = extras.getDouble("lng", -1);
				String positionInfo = extras.getString("positionInfo");// 地址信息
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
			case 203:// 返回视频

				Log.e("ChatActivity", "从相册中返回视频的信息~~~~~~~~~~~~~~~~~~~~");
				Uri videoUri = null;
				videoUri = data.getData();
				boolean isKitKat = Build.VERSION.SDK_INT >= 19; // 判断版本是否在4.4以上
				if (isKitKat) {
					Uri pathUri = ImageCutUtils.getContentPath(mContext, videoUri);
					if (pathUri != null) {
						videoUri = pathUri;
					}
				}
				// After the KitKat path conversion the URI may point straight at the media row;
				// columns are read by index (1 path, 3 size, 8 duration), so the row layout must
				// match.
				Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
				cursor.moveToFirst();
				try {
					// Reading column 8 doubles as a check: if it throws, the cursor is closed and
					// the pick is dropped.
					UtilsLog.e("ChatActivity", "视频信息为：" + cursor.getString(8));
				} catch (Exception e) {
					cursor.close();
					return;
				}
				UtilsLog.e("ChatActivity", "从创建视频文件跳回");
				String videoPickFile = cursor.getString(1);
				if (!videoPickFile.contains(".mp4")) {
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					break;
				}
				UtilsLog.e("ChatActivity", "从创建视频文件大小为：" + cursor.getString(3));
				StringBuffer pickSbuffer = new StringBuffer();
				// Column 3 is read as bytes and divided by 1024 to store kilobytes; the 5 MB check
				// divides again, so a 5.9 MB file gives 5 and still passes.
				int videoPickSize = Integer.valueOf(cursor.getString(3)) / 1024;
				if (((videoPickSize / 1024) > 5)) {
					Utils.toast(mContext, "该视频过大，仅支持5M以内的视频，您可以去录制一段");
					cursor.close();
					break;
				}
				int sourceVideoPickTime = Integer.valueOf(cursor.getString(8));
				// 时长以毫秒计，不足一秒按一秒向上取整
				int videoPickTime = 0;
				// Example: 4200 ms becomes 5 seconds, 4000 ms stays 4.
				if (sourceVideoPickTime % 1000 > 0) {
					videoPickTime = sourceVideoPickTime / 1000 + 1;
				} else {
					videoPickTime = sourceVideoPickTime / 1000;
				}
				UtilsLog.e("ChatActivity", "从相册选择的视频时间为：" + videoPickTime);
				if (videoPickSize != 0 && videoPickTime != 0) {
					pickSbuffer.append(videoPickSize);// 视频大小
					pickSbuffer.append(";");
					pickSbuffer.append(videoPickTime);// 视频时长
					pickSbuffer.append(";");
				} else {
					UtilsLog.e("ChatActivity", "选择视频出现问题！");
				}
				// Picked videos carry no location, so -1;-1 and an empty position fill the same
				// slots that recorded videos use for lat;lng;positionInfo.
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("-1");
				pickSbuffer.append(";");
				pickSbuffer.append("");// positionInfo
				UtilsLog.e("ChatActivity", "录制视频返回的数据位：" + pickSbuffer.toString());
				if (!StringUtils.isNullOrEmpty(videoPickFile)) {
					sendMessage(pickSbuffer.toString(), "video", videoPickFile);
				}
				cursor.close();

				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
