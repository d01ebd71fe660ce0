/*
 * Shows one chat picture full screen, taken from the launching intent's "chat" extra and wrapped
 * in a one-element list for the album flipper, with a "current/total" page title. Touch events go
 * to the flipper first, and the gesture detector sees them only when the flipper declines. A
 * horizontal fling of more than 80 pixels moves the selection one page either way, clamped to the
 * list bounds, with slide animations and a refreshed title. Screen size is cached in shared static
 * fields the first time it is missing.
 */
package com.solvivo.agent.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MM_AlbumViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class ChatPicShowActivity extends BaseActivity {
	private MM_AlbumViewFlipper vf_chat_pic_album;
	private List<Chat> dataList = new ArrayList<Chat>();
	private Chat mChat;

	private GestureDetector detector;
	/**
	 * Zero-based index of the shown picture; the fling handler keeps it within 0 to listSize - 1.
	 */
	private int selection = 0;// 当前选中
	/**
	 * Set in fillDataToView from the list handed to the flipper; the fling clamps and the title
	 * both read it.
	 */
	private int listSize = 0; // 集合总size

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		registerListener();

		// initView must run before this so the flipper exists, and initData must run before it so
		// mChat has been read from the intent.
		dataList.add(mChat);
		fillDataToView(dataList);
		
		Analytics.showPageView("搜房帮-" + UtilsLog.version +"-A-消息盒子-查看聊天图片页");
	}
	
	private void initData(){
		mChat = (Chat) getIntent().getSerializableExtra("chat");
		
		//获取屏幕宽高，保存到内存中，方便调用
		if(UtilsVar.screenWidth <= 0 || UtilsVar.screenWidth <= 0){
			DisplayMetrics metric = new DisplayMetrics();        
			getWindowManager().getDefaultDisplay().getMetrics (metric);
			UtilsVar.screenWidth = metric.widthPixels;   
			UtilsVar.screenHeight = metric.heightPixels; 
		}
	}
	
	private void initView(){
		setView(R.layout.chat_pic_album_layout);
		
		vf_chat_pic_album = (MM_AlbumViewFlipper) findViewById(R.id.vf_chat_pic_album);
	}
	
	private void fillDataToView(List<Chat> dataList){
		vf_chat_pic_album.setValues(dataList, selection);
		listSize = dataList.size();
		// Shown as one-based, e.g. selection 0 with a single picture gives "1/1".
		setTitle((selection + 1) + "/" + listSize);
	}
	
	private void registerListener(){
		detector = new GestureDetector(new ChatFlingGestureDetector());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The flipper gets the event first; the fling detector is consulted only when the flipper
		// returns false.
		boolean dealResult = vf_chat_pic_album.onTouchEvent(event);
		if(!dealResult){
			return detector.onTouchEvent(event);
		}else{
			return true;
		}
	}
	
	private class ChatFlingGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			// A positive difference means the finger moved left, e.g. down at x=300 and up at
			// x=150 gives 150 > 80, which goes to the next picture. With one picture, selection
			// becomes 1, exceeds listSize - 1 = 0 and is pulled back to 0 without any animation.
			if (e1.getX() - e2.getX() > 80) {
				selection++;
				if(selection > listSize - 1){
					selection = listSize - 1;
				}else{
					vf_chat_pic_album.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
					vf_chat_pic_album.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_out));
					vf_chat_pic_album.showNext();
					setTitle((selection + 1) + "/" + listSize);
				}
			} else if (e1.getX() - e2.getX() < -80) {
				selection--;
				if(selection < 0){
					selection = 0;
				}else{				
					vf_chat_pic_album.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_right_in));
					vf_chat_pic_album.setOutAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_right_out));
					vf_chat_pic_album.showPrevious();
					setTitle((selection + 1) + "/" + listSize);
				}
			} 
			return false;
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
