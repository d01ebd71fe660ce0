/*
 * Shows one chat image full-screen by downloading it from the img_url extra into a new file under
 * the chat cache's video directory, then loading that local file into the image view. Tapping the
 * background closes the screen. Tapping the more icon opens a popup with three entries: save
 * copies the downloaded file to the picture save directory on a background thread, forward hands
 * the local path to ZX_RecentContactActivity, and cancel just closes the popup. The save and
 * forward entries rely on img_sd_path as set in initData.
 */
package com.solvivo.zxchat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;

@SuppressLint("ClickableViewAccessibility") public class ZX_LargePicActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView	 largePicIV;
	private View bgView;
	private ImageView	moreIV;

	private Chat	chat;
	private String	img_url;
	private String	img_sd_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.zxchat_large_picture);

		// initView must run first so largePicIV exists when initData passes it to the download.
		initView();
		initData();
	}

	private void initView() {
		bgView = findViewById(R.id.zxchat_large_picture_rl);
		largePicIV = (ImageView) findViewById(R.id.large_pic_iv);
		moreIV = (ImageView) findViewById(R.id.large_pic_more_iv);
		
		moreIV.setOnClickListener(this);
		bgView.setOnClickListener(this);
	}

	private void initData() {
		chat = (Chat) getIntent().getSerializableExtra("chat");
		img_url = getIntent().getStringExtra("img_url");
		// Without an SD card nothing is downloaded and img_sd_path stays null, and the popup's
		// save and forward entries then receive that null.
		if (Utils.checkSDCardPresent()) {
			img_sd_path = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
					+ ChatFileCacheManager.getInstance().createVideoFile();

			FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {

				@Override
				public void onPostBack(String data, boolean isSuccess, Object object) {

					ImageUtils.setImage("file://" + img_sd_path, R.drawable.zxchat_chat_not_load_or_upload, largePicIV);
				}
			}, null, largePicIV, chat);

			filePostDown.execute(img_url, img_sd_path);

		} else {
			Utils.toast(ZX_LargePicActivity.this, "手机无SD卡,该功能无法使用");
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showPopupWindowForOpPic() {

		LayoutInflater layoutInflater =LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.zxchat_pop_pic_operation, null);
		
		final PopupWindow opPicPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow handles touches outside itself through its background, so a drawable is set
		// for setOutsideTouchable to close the popup on an outside tap.
		opPicPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_im_anzhu_n));
		opPicPopupWindow.setTouchable(true);
		// 设置点击窗口外边窗口消失
		opPicPopupWindow.setOutsideTouchable(true);
		opPicPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		
		int[] location = new int[2];
		int[] is = new int[2];
		moreIV.getLocationOnScreen(location);
		is[0] = location[0] + (moreIV.getWidth() / 2);
		is[1] = location[1];
		
		// Placed at the bottom centre of the root layout and raised by the more icon's height plus
		// 15 pixels.
		opPicPopupWindow.showAtLocation((View) findViewById(R.id.zxchat_large_picture_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, moreIV.getHeight() + 15);

		TextView savePicTextView = (TextView) view.findViewById(R.id.tv_pop_pic_op_save);
		savePicTextView.setClickable(true);

		TextView forwardTextView = (TextView) view.findViewById(R.id.tv_pop_pic_op_forward);
		forwardTextView.setClickable(true);

		TextView cancelPicTextView = (TextView) view.findViewById(R.id.tv_pop_pic_op_cancel);
		cancelPicTextView.setClickable(true);
		
		savePicTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The copy runs on its own thread while the toast shows the target path at once,
				// before the copy has finished.
				final ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
				String imgName = cacheManager.createImgFile();
				final String savePicPath = cacheManager.getSavePicPath() + File.separator + imgName;
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						cacheManager.saveImageToGallery(ZX_LargePicActivity.this, img_sd_path, savePicPath);
					}
				}).start();
				
				
				Utils.toast(ZX_LargePicActivity.this, "图片路径 " + savePicPath);

				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}
			}
		});

		forwardTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZX_LargePicActivity.this, ZX_RecentContactActivity.class);
				// The forwarded path is the downloaded local file, not the remote URL.
				intent.putExtra("imgPath", img_sd_path);
				startActivity(intent);

				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zxchat_large_picture_rl:
			finish();
			break;
		case R.id.large_pic_more_iv:
			showPopupWindowForOpPic();
			break;
		default:
			break;
		}
	}
}
