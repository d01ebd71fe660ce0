/*
 * Shows the picture messages that share one chat's command value as a swipeable album, opened on
 * the picture that was tapped. onCreate must run initData before initView, because the background
 * query started in initView reads mChat. QueryImgTask loads the group from ChatDbManager off the
 * main thread, finds the tapped message's index and fills the flipper. Touch events go to the
 * flipper first; if the flipper does not consume them, a fling detector moves one picture per
 * swipe and keeps the "n/total" title in step with selection.
 */
package com.solvivo.zxchat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.widget.MM_AlbumViewFlipper;

import java.util.List;

/**
 * 聊聊图片详情
 */
public class ZX_ChatPicAlbumActivity extends BaseActivity {

	private MM_AlbumViewFlipper vf_chat_pic_album;
	private GestureDetector detector;
	/**
	 * Zero-based index of the shown picture. It stays 0 if the tapped message's id is not in the
	 * loaded group.
	 */
	private int selection = 0;
	private int listSize = 0;
	private Chat mChat;
	private final String TAGS = "ChatPicAlbumActivity";
	private long currentId;
	private ChatDbManager chatDbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
		setLeft("返回");
        registerListener();
    }

	//获取传递的值
	private void initData(){
		mChat = (Chat)getIntent().getSerializableExtra("chat");
		currentId = mChat._id;
		// Screen size is cached in shared UtilsVar fields and is measured here only when a cached
		// dimension is not yet positive.
		if (UtilsVar.screenWidth <= 0 || UtilsVar.screenHeight <= 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			UtilsVar.screenWidth = metric.widthPixels;
			UtilsVar.screenHeight = metric.heightPixels;
		}
	}

	//初始化view
	private void initView(){
		setView(R.layout.zxchat_chat_pic_album_layout);
		vf_chat_pic_album = (MM_AlbumViewFlipper) findViewById(R.id.vf_chat_pic_album);

		//查询同组的图片
		new QueryImgTask().execute(mChat.command);

	}

	private class QueryImgTask extends AsyncTask<String, Void, List<Chat>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Chat> doInBackground(String... params) {
			if (chatDbManager == null) {
				chatDbManager = new ChatDbManager(mContext);
			}
			// Loads every chat with the same command for this chat's user_key. The manager is
			// created on first use.
			return chatDbManager.getCommandChatMessage(params[0], mChat.user_key);
		}

		@Override
		protected void onPostExecute(List<Chat> result) {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					if (currentId == result.get(i)._id) {
						selection = i;
					}
				}
				fillDataToView(result);
			} else {
				// A null or empty group leaves nothing to show, so the screen closes.
				finish();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 填充图片集
	 */
	private void fillDataToView(List<Chat> dataList) {
		vf_chat_pic_album.setValues(dataList, selection);
		listSize = dataList.size();
		// The title is one-based; for example, the third of five pictures shows "3/5".
		setTitle((selection+1)+"/"+listSize);
	}

	/*
	 * 注册事件
	 */
	private void registerListener() {
		detector = new GestureDetector(new ChatFlingGestureDetector());
	}

	/**
	 * 滑动手势监听器
	 */
	private class ChatFlingGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A horizontal drag of more than 80 px counts: right to left moves forward, left to
			// right moves back. At either end the index is clamped with no animation. For example,
			// with 5 pictures a forward fling at index 4 goes to 5, is reset to 4, and nothing
			// changes.
			if (e1.getX() - e2.getX() > 80) {
				selection++;
				if (selection > listSize -1) {
					selection = listSize -1;
				}else{
					vf_chat_pic_album.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zxchat_push_left_in));
					vf_chat_pic_album.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zxchat_push_left_out));
					vf_chat_pic_album.showNext();
					setTitle((selection+1)+"/"+listSize);
				}
			} else if (e1.getX() - e2.getX() < -80) {
				selection--;
				if (selection < 0) {
					selection = 0;
				}else{
					vf_chat_pic_album.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zxchat_push_right_in));
					vf_chat_pic_album.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zxchat_push_right_out));
					vf_chat_pic_album.showPrevious();
					setTitle((selection+1)+"/"+listSize);
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The flipper sees each event first; the fling detector sees it only when the flipper
		// returns false.
		boolean dealResult = vf_chat_pic_album.onTouchEvent(event);
		if (!dealResult) {
			return detector.onTouchEvent(event);
		} else {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
