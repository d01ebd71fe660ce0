/*
 * Shows every image message of one conversation in a swipeable full-screen pager, opening on the
 * picture that was tapped. The tapped message comes in the "chat" extra. QueryImgTask loads from
 * the local database all messages with the same command and user_key, then finds the tapped one by
 * _id to choose the start page. Page changes update currentpage and the "n/total" counter. A long
 * press or the menu icon opens a popup to save the current page's image to the gallery in the
 * background, to forward the opened message to RecentContactActivity, or to cancel. While the
 * popup is open the window is dimmed, and its dismiss listener restores full opacity.
 */
package com.calderel.zxchat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.ForumViewPager;
import com.calderel.zxchat.widget.ImageViewAttacher;
import com.calderel.zxchat.widget.LazyZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPictureAlbumActivity extends Activity {
	private ForumViewPager vp_album;
	private Context mContext;

	// 保存图片的相关功能
	private LinearLayout mOpPicLayout;
	private ImageView mOpPicImageView;
	private PopupWindow opPicPopupWindow;

	// 显示页数
	private TextView tv_count;

	private int currentpage;

	// 聊天消息bean
	private ZxChat mChat;

	private List<ZxChat> mImgPathList;

	private LazyZoomImageView[] imageViews;
	private RelativeLayout[] views;
	private ProgressBar[] pbs;

	BitmapFactory.Options options = new BitmapFactory.Options();

	// data
	private ChatDbManager chatDbManager;

	private List<ZxChat> mList = new ArrayList<ZxChat>();
	/**
	 * Total number of pictures, used as the counter's denominator; it is set once the query
	 * returns.
	 */
	int mPages = 0;

	/**
	 * _id of the tapped message, matched against the query result to pick the start page.
	 */
	private long currentId;

	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_picture_album);
		mContext = this;

		// The "chat" extra must be present, because its fields are read straight away.
		mChat = (ZxChat) getIntent().getSerializableExtra("chat");

		currentId = mChat._id;

		initView();
	}

	private void initView() {
		// The task can start before the views are found, because its onPostExecute runs on the UI
		// thread only after onCreate has returned and vp_album is set.
		new QueryImgTask().execute(mChat.command);
		vp_album = (ForumViewPager) findViewById(R.id.vp_album);
		tv_count = (TextView) findViewById(R.id.tv_chat_pic_count);
		vp_album.setOnPageChangeListener(listener);
		
		mOpPicImageView = (ImageView) findViewById(R.id.iv_chat_op_pic_menu);
		mOpPicLayout = (LinearLayout) findViewById(R.id.ll_chat_op_pic_menu);

		mOpPicImageView.setClickable(true);
		mOpPicImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The menu icon toggles the popup: a second tap closes it instead of opening
				// another one.
				if( opPicPopupWindow != null && opPicPopupWindow.isShowing()){
					opPicPopupWindow.dismiss();
				}else{
					showPopupWindowForOpPic(v);
				}

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showPopupWindowForOpPic(View view) {
		View popupLayoutView = LayoutInflater.from(this).inflate(R.layout.zxchat_pop_pic_operation, null);
		if (popupLayoutView != null) {
			// A new popup is inflated on each call, and the field points to the latest one.
			opPicPopupWindow = new PopupWindow(popupLayoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		opPicPopupWindow.setTouchable(true);
		opPicPopupWindow.setOutsideTouchable(true);
		opPicPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		int xy[] = { 0, 0 };
		int x = 0;
		int y = 0;
		mOpPicLayout.getLocationOnScreen(xy); // 获取icon在屏幕中的绝对位置
		x = xy[0];
		y = xy[1];

		xy[0] = x + mOpPicLayout.getWidth() / 2;
		xy[1] = y;

		// Shown at the bottom center of the main layout, raised by the menu layout's height plus
		// 15 pixels.
		opPicPopupWindow.showAtLocation((View) findViewById(R.id.ll_popup_chat_pic_main), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, mOpPicLayout.getHeight() + 15);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 70% opacity; the dismiss listener set below puts it back to
		// 1.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		TextView savePicTextView = (TextView) popupLayoutView.findViewById(R.id.tv_pop_pic_op_save);
		savePicTextView.setClickable(true);

		TextView forwardTextView = (TextView) popupLayoutView.findViewById(R.id.tv_pop_pic_op_forward);
		forwardTextView.setClickable(true);

		TextView cancelPicTextView = (TextView) popupLayoutView.findViewById(R.id.tv_pop_pic_op_cancel);
		cancelPicTextView.setClickable(true);

		savePicTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(mImgPathList == null || mImgPathList.size() < currentpage){
					ZxChatUtils.showToast(ChatPictureAlbumActivity.this, "保存图片失败，请稍后重试");
				}else{
					
					// The cache manager supplies the new file name, and the target is the save
					// directory, a separator and that name.
					ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
					
					String imgName = cacheManager.createImgFile();
					String savePicPath =  cacheManager.getSavePicPath() + File.separator + imgName;
					
					OpPicTask savePicTask = new OpPicTask(cacheManager, savePicPath);
					// params[0] is the current page's dataname (the source) and params[1] is the
					// destination path.
					savePicTask.execute(mImgPathList.get(currentpage).dataname, savePicPath);
				}
	
				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}

			}
		});

		forwardTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}

				Intent intent = new Intent(ChatPictureAlbumActivity.this, RecentContactActivity.class);

				// Forwarding sends the message the album was opened with, whatever page is showing
				// now.
				intent.putExtra("imgPath", mChat.dataname);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", mChat.command);
				map.put("dataname", mChat.dataname);
				map.put("msgContent", mChat.msgContent);

				Bundle bundle = new Bundle();

				bundle.putSerializable("map", map);
				intent.putExtras(bundle);

				startActivity(intent);

			}
		});

		cancelPicTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}

			}
		});

		opPicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * @Description 显示保存成功的弹出框
	 */
	public void showSaveSuccessPop() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.zxchat_dialog_pic_save_sucess, null);
		Button btn_comfirm = (Button) dialogView.findViewById(R.id.dialog_pic_comfirm_btn);
		final Dialog save_dialog = new AlertDialog.Builder(this).create();
		save_dialog.show();
		WindowManager.LayoutParams attributes = save_dialog.getWindow().getAttributes();
		// The dialog takes four fifths of the display width, so a 1080-pixel screen gives 864.
		attributes.width = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		save_dialog.getWindow().setAttributes(attributes);
		// The custom layout replaces the dialog's content only after show() has created the
		// window.
		save_dialog.getWindow().setContentView(dialogView);
		btn_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (save_dialog != null && save_dialog.isShowing()) {
					save_dialog.dismiss();
				}

			}
		});
	}

	/**
	 * Copies one image to the gallery off the UI thread, then reports success on the UI thread.
	 */
	private final class OpPicTask extends AsyncTask<String, Void, Void> {

		private ChatFileCacheManager cacheManager;
		private String savePicPath;

		public OpPicTask(ChatFileCacheManager cacheManager, String savePicPath) {
			this.cacheManager = cacheManager;
			this.savePicPath = savePicPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			cacheManager.saveImageToGallery(ChatPictureAlbumActivity.this, params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The success dialog appears as soon as saveImageToGallery returns.
			showSaveSuccessPop();
		}

	}

	// viewpager监听器
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// currentpage is the index the save action reads from mImgPathList.
			currentpage = position;
			tv_count.setText(String.valueOf(position + 1) + "/" + mPages);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 功能描述：从数据库查询图片消息的异步任务
	 */
	private class QueryImgTask extends AsyncTask<String, Void, List<ZxChat>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ZxChat> doInBackground(String... params) {
			// The database manager is created on the first query and reused after that.
			if (chatDbManager == null) {
				chatDbManager = new ChatDbManager(mContext);
			}
			// Selects messages that share the opened message's command and user_key, which gives
			// the album its pictures.
			return chatDbManager.getCommandChatMessage(params[0], mChat.user_key);
		}

		@Override
		protected void onPostExecute(List<ZxChat> result) {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// The last match wins, and with no match currentpage stays at its start value;
					// for ids [5, 9, 12] and currentId 9 the pager opens at index 1 and shows
					// "2/3".
					if (currentId == result.get(i)._id) {
						currentpage = i;
					}
				}
				mImgPathList = result;
				AlbumPagerAdapter adapter = new AlbumPagerAdapter(getApplicationContext(), result);
				vp_album.setAdapter(adapter);
				vp_album.setCurrentItem(currentpage);
				mPages = result.size();
				tv_count.setText(String.valueOf(currentpage + 1) + "/" + mPages);
			} else {
				mImgPathList = null;
				// With no matching images there is nothing to page through, so the activity
				// closes.
				finish();
			}
			super.onPostExecute(result);
		}
	}

	// 相册Adapter
	class AlbumPagerAdapter extends PagerAdapter {
		private Context context;
		private List<ZxChat> list;

		public AlbumPagerAdapter(Context context, List<ZxChat> list) {
			this.context = context;
			this.list = list;
			// One slot per picture; each view is inflated when its page is first shown and reused
			// later.
			imageViews = new LazyZoomImageView[list.size()];
			views = new RelativeLayout[list.size()];
		}

		// 获取要滑动的页面数量，即图片的数量
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		// 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 这个方法用来实例化图片页面
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 给imageView设置资源
			if (views[position] == null) {
				// A page is inflated only once; later visits take the cached view, because
				// destroyItem only detaches it.
				views[position] = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zxchat_picture_album_viewpager_item, null);
				imageViews[position] = (LazyZoomImageView) views[position].findViewById(R.id.lz_img);
			}
			// 给ViewPager添加内容
			container.addView(views[position]);
			/**本地下载文件使用的字段名dataname, 发送聊天图片历史记录message为本地路径*/
			if(list != null){
				if(list.get(position).isComMsg==0){
					if(!ZxChatStringUtils.isNullOrEmpty(list.get(position).dataname)){
						ImageUtils.displayImage("file://"+list.get(position).dataname, imageViews[position], R.drawable.zxchat_chat_not_load_or_upload);					
						}else if(!ZxChatStringUtils.isNullOrEmpty(list.get(position).message)){
						ImageUtils.displayImage(list.get(position).message, imageViews[position], R.drawable.zxchat_chat_not_load_or_upload);
					}
				}else if(1==list.get(position).isComMsg){
					//isComMsg 1接收
					if("fail".equals(list.get(position).message)){
						imageViews[position].setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
					}else if(! ZxChatStringUtils.isNullOrEmpty(list.get(position).message)){
						ImageUtils.displayImage(list.get(position).message, imageViews[position], R.drawable.zxchat_chat_not_load_or_upload);
					}else{
						imageViews[position].setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
					}
				} else {
					imageViews[position].setImageResource(R.drawable.zxchat_chat_not_load_or_upload);
				}
			}
			//监听点击事件
			imageViews[position].setOnViewTapListener(new ImageViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					Log.i("", "tagclick");
					finish();
				}
			});
			
			//监听长按事件
			imageViews[position].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					
					// A long press opens the same menu as the icon and returns false, so the long
					// click is reported as not consumed.
					showPopupWindowForOpPic(v);
					
					return false;
				}
			});

			return views[position];
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager; the array keeps it for reuse when the page
			// comes back.
			container.removeView(views[position]);
		}
	}

}
