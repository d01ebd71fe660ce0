/*
 * Lets a user fill in a customer's name, phone and one photo, then submits a confirm-customer
 * request through a chain of server calls. The FirstCheck intent extra picks the mode: "0" (and
 * "2", which is mapped to "0") prefills name, phone and picture from the server, while "1" asks
 * for two hidden phone digits and a six-digit SMS code. All state lives in activity fields that
 * the AsyncTask inner classes read in doInBackground and update in onPostExecute, each task
 * starting the next one on success. The photo comes from the camera or an album screen through
 * onActivityResult, is kept in infos, and is uploaded before the final save call.
 */
package solrinor.app.xft.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.SqqkInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.AlertDialog;

/**
 * 申请确客页面
 * */
public class ShenqingquekeActivity extends BaseActivity {

	private ImageView iv_sqqk_pic, iv_sqqk_delete;
	private EditText et_sqqk_name, et_sqqk_phone, et_sqqk_yzm;
	/**
	 * phone1, phone2 and phone3 hold the 3-, 2- and 6-character slices of a masked userphone;
	 * phoneyzm holds the SMS code once CheckQueke has accepted it.
	 */
	private String userphone, username, aid, phone1, phone2, phone3, phoneyzm;
	private TextView tv_sqqk_phone1, tv_sqqk_phone3, btn_sqqk_phone;
	private LinearLayout ll_sqqk_yzm;
	private Button bt_sqqk_upload, btn_sqqk_yzm;
	/**
	 * Lets the anonymous listeners call finish() and read the intent without qualifying the outer
	 * class.
	 */
	private Activity activity = this;
	private DisplayImageOptions imageOptions;
	private PopupWindow mpPopupWindow;
	/**
	 * A separate inflation of the layout, used only as the anchor view for the photo-source popup.
	 */
	private View parent;
	/**
	 * Never changed in this class, so the album screen always receives 0 as picnum.
	 */
	private int picNum = 0;
	private DisplayMetrics metrics;
	private String FirstCheck;// 是否是新手机号
	private String buyerid;// 用户id
	private RelativeLayout rl_sqqk_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView installs the layout so findViewById works in the calls below; initView must run
		// before initPicData, which resizes iv_sqqk_pic.
		setView(R.layout.xft_shenqingquekeadd, 7);
		parent = View.inflate(this, R.layout.xft_shenqingquekeadd, null);
		setTitle("返回", "申请确客", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-申请确客页");
		initView();
		initPicData();
		// Runs before any picture exists; infos is already an empty list from its field
		// initializer, so this shows the add-picture placeholder.
		initDatas();
		// Reads the intent extras and starts the first server call for the chosen mode.
		initData();
		registerListener();
	}

	/**
	 * 初始化图片区域尺寸和图片显示参数
	 */
	private void initPicData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// The photo cell is square, a quarter of the screen width left after 90dp of margins: on a
		// 1080 px screen at density 3, (1080 - 270) / 4 = 202 px per side.
		int hw = (int) ((metrics.widthPixels - density * 90) / 4);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				hw, hw);
		iv_sqqk_pic.setLayoutParams(layoutParams);
		// The add-picture drawable is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and drawn with a corner radius of 15.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xfb_speech_add_pic)
				.showImageOnLoading(R.drawable.xfb_speech_add_pic)
				.showImageOnFail(R.drawable.xfb_speech_add_pic)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(15)).build();
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		// Mode 0 asks for confirmation before finishing with the slide-out animation; other modes
		// do nothing here.
		if (mode == 0) {
			new AlertDialog(this).builder().setMsg("数据未保存，是否离开该界面？")
					.setPositiveButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							activity.finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
					}).setNegativeButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, opens the confirmation; returning true
		// consumes it so the default handling does not finish the activity. Key repeats fall
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog(this).builder().setMsg("数据未保存，是否离开该界面？")
					.setPositiveButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							activity.finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
					}).setNegativeButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取申请确客数据
	 */
	private void initData() {
		userphone = activity.getIntent().getStringExtra("userphone");
		username = activity.getIntent().getStringExtra("username");
		aid = activity.getIntent().getStringExtra("aid");
		FirstCheck = activity.getIntent().getStringExtra("FirstCheck");
		mallid = activity.getIntent().getStringExtra("mallid");
		if ("2".equals(FirstCheck)) {
			FirstCheck = "0";// 2按老数据处理
		}
		buyerid = activity.getIntent().getStringExtra("buyerid");
		if ("0".equals(FirstCheck)) {// 老数据,不用再填手机号，验证码
			tv_sqqk_phone1.setVisibility(View.GONE);
			et_sqqk_phone.setVisibility(View.GONE);
			ll_sqqk_yzm.setVisibility(View.GONE);
			// Old records fetch the customer's saved name, phone and picture through GetKhMsgTask,
			// which fills the form via setData.
			new GetKhMsgTask().execute("532.aspx");
		}
		// New records fetch the project lead's name and phone for the call button.
		if ("1".equals(FirstCheck)) {// 新数据
			et_sqqk_name.setText(username);
			new GetFzrMsgTask().execute("535.aspx");
			// A masked phone is split around the two hidden characters at indices 3 and 4, which
			// the user types into et_sqqk_phone. The split assumes 11 characters: 138**001234
			// gives phone1 138 and phone3 001234.
			if (userphone.contains("*")) {
				phone1 = userphone.substring(0, 3);
				tv_sqqk_phone1.setText(phone1);
				phone2 = userphone.substring(3, 5);
				phone3 = userphone.substring(5, 11);
				tv_sqqk_phone3.setText(phone3);
			} else {
				// An unmasked phone needs no input, so the full number is shown and the input
				// field is hidden.
				et_sqqk_phone.setVisibility(View.GONE);
				tv_sqqk_phone1.setVisibility(View.GONE);
				tv_sqqk_phone3.setText(userphone);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_sqqk_phone1 = (TextView) findViewById(R.id.tv_sqqk_phone1);
		tv_sqqk_phone3 = (TextView) findViewById(R.id.tv_sqqk_phone3);
		et_sqqk_name = (EditText) findViewById(R.id.et_sqqk_name);
		et_sqqk_phone = (EditText) findViewById(R.id.et_sqqk_phone);
		// Numeric keyboards for the two hidden digits and for the code.
		et_sqqk_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_sqqk_phone.requestFocus();
		et_sqqk_yzm = (EditText) findViewById(R.id.et_sqqk_yzm);
		et_sqqk_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
		iv_sqqk_pic = (ImageView) findViewById(R.id.iv_sqqk_pic);
		btn_sqqk_phone = (TextView) findViewById(R.id.btn_sqqk_phone);
		iv_sqqk_delete = (ImageView) findViewById(R.id.iv_sqqk_delete);
		ll_sqqk_yzm = (LinearLayout) findViewById(R.id.ll_sqqk_yzm);
		bt_sqqk_upload = (Button) findViewById(R.id.bt_sqqk_upload);
		btn_sqqk_yzm = (Button) findViewById(R.id.btn_sqqk_yzm);
		rl_sqqk_name = (RelativeLayout) findViewById(R.id.rl_sqqk_name);
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {

		// Every click goes to the single listener, which switches on the view id; the popup's two
		// entries are wired up in showPopUpView.
		et_sqqk_name.setOnClickListener(listener);
		et_sqqk_phone.setOnClickListener(listener);
		bt_sqqk_upload.setOnClickListener(listener);
		iv_sqqk_pic.setOnClickListener(listener);
		iv_sqqk_delete.setOnClickListener(listener);
		btn_sqqk_yzm.setOnClickListener(listener);
		btn_sqqk_phone.setOnClickListener(listener);
		rl_sqqk_name.setOnClickListener(listener);
	}

	/**
	 * 展示popupwindow界面
	 */
	private void showPopUpView() {
		// Each call builds a new full-screen PopupWindow and replaces mpPopupWindow; a tap on the
		// content or on cancel dismisses it, and the two source entries go to the shared listener.
		View contentView = View.inflate(this, R.layout.xft_gaibang_popupview,
				null);
		mpPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mpPopupWindow.setTouchable(true);
		int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The sheet slides up from one window height below into place over 500 ms, and fillAfter
		// holds it at the end position.
		TranslateAnimation animation = new TranslateAnimation(0, 0, windowHeight, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		mpPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 10, 10);
		ll_popup.startAnimation(animation);
		mpPopupWindow.update();
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mpPopupWindow.dismiss();
			}
		});
		TextView tv_view_store_info = (TextView) contentView
				.findViewById(R.id.tv_view_store_info);
		tv_view_store_info.setText("拍照上传");
		TextView tv_scan_change_store = (TextView) contentView
				.findViewById(R.id.tv_scan_change_store);
		tv_scan_change_store.setText("手机相册上传");
		TextView tv_cancel_xft_gaibang = (TextView) contentView
				.findViewById(R.id.tv_cancel_xft_gaibang);
		tv_view_store_info.setOnClickListener(listener);
		tv_scan_change_store.setOnClickListener(listener);
		tv_cancel_xft_gaibang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mpPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 设置监听器
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_sqqk_yzm:// 点击验证码
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "发送验证码");
				// The two digits are asked for only when the number is masked and the record is
				// new; otherwise userphone is sent as it is.
				if (userphone.contains("*")&&"1".equals(FirstCheck)) {// 手机号中间部分被隐藏
					if (et_sqqk_phone.getText().toString().length() == 2
							&& et_sqqk_phone.getText() != null) {
						phone2 = et_sqqk_phone.getText().toString();
						// phone1 + typed digits + phone3 rebuilds the full number that
						// GetPhoneYzmTask sends as BuyerPhone.
						mobilephone = phone1 + phone2 + phone3;
						new GetPhoneYzmTask().execute("559.aspx");
					} else {
						toast("手机号码不全");
					}
				} else {
					mobilephone = userphone;
					new GetPhoneYzmTask().execute("559.aspx");
				}
				break;
			case R.id.btn_sqqk_phone:// 点打电话
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "拨打电话");
				// Title and message come from namefzr and phonefzr, which GetFzrMsgTask fills on a
				// 200 result.
				new AlertDialog(ShenqingquekeActivity.this)
						.builder()
						.setTitle("项目负责人：" + namefzr)
						.setMsg(phonefzr)
						.setPositiveButton("拨打", new View.OnClickListener() {
							public void onClick(View v) {
								// ACTION_CALL places the call directly instead of opening the
								// dialer with the number.
								Intent intentcall = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ phonefzr));
								startActivityForAnima(intentcall);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							public void onClick(View v) {
							}
						}).show();
				break;
			case R.id.iv_sqqk_pic:// 加号
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "添加图片");
				Utils.hideSoftKeyBoard(activity);
				// The popup opens only while infos is empty, so a picture must be deleted before
				// it can be replaced.
				if (infos == null || infos.size() == 0) {
					showPopUpView();
				}
				break;
			case R.id.iv_sqqk_delete:// 删除图片
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "删除图片");
				// With imagePath cleared, initDatas appends nothing and only redraws from the
				// shortened infos, which brings back the placeholder.
				imagePath = "";
				infos.remove(0);
				initDatas();
				break;
			case R.id.bt_sqqk_upload:// 申请确客
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "申请确客");
				// CheckQueke also fills username, mobilephone, phoneyzm and imagePath, which the
				// tasks started here read.
				if (CheckQueke()) {
					if ("1".equals(FirstCheck)) {// 1,新手机号,走验证流程
						// New records verify the SMS code first; the chain continues with
						// UploadMsgTask, then UploadTask, then SavePicurlsTask.
						new CheckYzmTask().execute("560.aspx");
					} else {// 0,2老手机号
						// Old records send the name and mallid; EditorMsgTask then uploads the
						// picture only if it differs from the stored one.
						new EditorMsgTask().execute("561.aspx");
					}
				}
				break;
			case R.id.tv_view_store_info:// 拍照
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "手机拍照");
				// The camera writes to tempFile; request code 101 sends the result to the decoding
				// branch of onActivityResult.
				tempFile = AlbumAndComera.getTempPath();
				if (tempFile == null) {
					Utils.toast(ShenqingquekeActivity.this.mContext, "sd卡不可用");
				} else {
					startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
					mpPopupWindow.dismiss();
				}
				break;
			case R.id.tv_scan_change_store:// 选择相册图片
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-申请确客页",
						"点击", "从相册选择图片");
				// The album screen gets the current list and a maximum of one picture, and replies
				// with result code 2 and an imageinfo extra.
				Intent intent = new Intent(mContext, AblumsListActivity.class);
				intent.putExtra("picnum", picNum);
				intent.putExtra("picturelist", infos);
				intent.putExtra("isreselect", 1);
				intent.putExtra("speech", 1);
				intent.putExtra("maxpic", 1);
				startActivityForResult(intent, 1);
				mpPopupWindow.dismiss();
				break;
			case R.id.rl_sqqk_name:// 姓名点击只修改成申请者
				if ("1".equals(FirstCheck)) {// 新数据才可修改姓名
					// Makes the name field focusable and toggles the soft keyboard so the name can
					// be edited.
					et_sqqk_name.setFocusable(true);
					et_sqqk_name.setFocusableInTouchMode(true);
					et_sqqk_name.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) et_sqqk_name
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 判断申请确客所填信息是否完整
	 */
	private boolean CheckQueke() {
		// Checks run in order and stop at the first failure with a toast, so each attempt shows
		// one message.
		if (!StringUtils.isNullOrEmpty(et_sqqk_name.getText().toString())
				&& et_sqqk_name.getText() != null) {
			username = et_sqqk_name.getText().toString();
		} else {
			toast("姓名不能为空");
			return false;
		}
		if (!isAllChinese(username)) {
			toast("姓名必须是中英文");
			return false;
		}

		// Length counts chars, 2 to 10 inclusive, so a one-character or an 11-character name is
		// rejected.
		if (username.length() > 10 || username.length() < 2) {
			toast("姓名必须为2-10个中英文");
			return false;
		}
		if ("1".equals(FirstCheck)) {
			// For a masked number, mobilephone takes the full number here, while userphone stays
			// masked so the typed digits are read again on each submit.
			mobilephone = userphone;
			if (userphone.contains("*")) {// 手机号中间部分被隐藏
				if (et_sqqk_phone.getText().toString().length() == 2
						&& et_sqqk_phone.getText() != null) {
					phone2 = et_sqqk_phone.getText().toString();
					mobilephone = phone1 + phone2 + phone3;
				} else {
					toast("手机号码不全");
					return false;
				}
			}
			// The code must be exactly 6 characters after trimming; other non-empty input is
			// reported as wrong, empty input as missing.
			if (et_sqqk_yzm.getText().toString().trim().length() == 6
					&& et_sqqk_yzm.getText() != null) {
				phoneyzm = et_sqqk_yzm.getText().toString().trim();
			} else {
				if (!StringUtils.isNullOrEmpty(et_sqqk_yzm.getText().toString())
						&& et_sqqk_yzm.getText() != null) {
					toast("验证码错误");
					return false;
				} else {
					toast("验证码不能为空");
					return false;
				}
			}
		}
		// The first list entry is the photo that gets sent, and imagePath is synced to it here.
		if (infos == null || infos.size() == 0) {
			toast("请上传图片");
			return false;
		} else {
			imagePath = infos.get(0).imagePath;
		}
		return true;
	}

	/**
	 * 判断是否都是中文和英文
	 */
	public boolean isAllChinese(String name) {
		// Returns false for null or blank input and at the first character that StringUtils counts
		// as neither Chinese nor English; if every character passes, it returns true.
		boolean isALL = false;
		if (name != null && !"".equals(name.trim())) {
			for (int i = 0; i < name.length(); i++) {
				if (StringUtils.isChinese(name.charAt(i))) {
					isALL = true;
					continue;
				} else {
					if (StringUtils.isEnglish(name.charAt(i))) {
						isALL = true;
					} else {
						isALL = false;
						return false;
					}
				}
			}
		} else {
			isALL = false;
			return false;
		}
		return isALL;
	}

	/**
	 * 取得加载失败按钮标示
	 */
	@Override
	protected void handleOnClickProgress() {
		// Retry from the load-error view.
		requestData();
	}

	/**
	 * Cancels any earlier GetKhMsgTask held in getKhMsgTask before a fresh one requests 532 again.
	 */
	private void requestData() {
		if (getKhMsgTask != null) {
			getKhMsgTask.cancel(true);
			getKhMsgTask = null;
		}
		getKhMsgTask = new GetKhMsgTask();
		getKhMsgTask.execute("532.aspx");
	}

	/**
	 * 根据导航页返回值是否为空 若为空则不添加图片 否则添加图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-cancel result for request 101 is a camera shot; isaddCamera tells initDatas to
		// append the new file to infos.
		if (101 == requestCode && Activity.RESULT_CANCELED != resultCode) {
			isaddCamera = true;
			// onActivityResult runs on the UI thread, so runOnUiThread runs the Runnable at once,
			// and the file is rewritten before initDatas below reads imagePath.
			ShenqingquekeActivity.this.runOnUiThread(new Runnable() {
				private String photourl;
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					bitmap = null;
					// After the activity is recreated, tempFile can be null; the path stored in
					// shared preferences under tempfilepath restores it.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare(
								"tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Files over 1 MiB start decoding with inSampleSize = ceil(bytes /
						// 1048576), so a 2.5 MiB file starts at 3.
						if (tempFile.length() > 1048576) {
							size = (int) Math.ceil(tempFile.length() * 1.0f
									/ 1048576);
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Each OutOfMemoryError raises inSampleSize by one and retries; a good
						// decode clears error and resets size to 1 for the next shot.
						while (true) {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera
											.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(
										tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError error) {
								ShenqingquekeActivity.this.error = error;
								size++;
							}
							if (error != null) {
								continue;
							}
							try {
								// The decoded bitmap is written back over tempFile as JPEG at
								// quality 80, and only then is imagePath pointed at it.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										new FileOutputStream(tempFile));
								imagePath = tempFile.getAbsolutePath();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			});
			initDatas();
		} else if (resultCode == 2) {
			infos = (ArrayList<ImageInfo>) data
					.getSerializableExtra("imageinfo");
			initDatas();
		}
		if (infos != null && infos.size() > 0) {
		}
	}

	/**
	 * 填写界面数据
	 */
	private void setData() {
		et_sqqk_name.setText(username);
		tv_sqqk_phone3.setText(userphone);
		this.imagePath = picurls;
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			LoaderImageExpandUtil.displayImage_xft(imagePath, iv_sqqk_pic,imageOptions);
			iv_sqqk_delete.setVisibility(View.VISIBLE);
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			infos.add(info);
		}
	}

	private void initDatas() {
		// The condition reduces to imagePath being non-empty. An entry is appended only after a
		// camera shot, and the flag is then cleared so a later call cannot append the same file
		// twice.
		if ((!StringUtils.isNullOrEmpty(imagePath) || infos != null)
				&& !StringUtils.isNullOrEmpty(imagePath)) {
			if (infos == null) {
				infos = new ArrayList<ImageInfo>();
			}
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			info.isSelected = true;
			if (isaddCamera) {
				infos.add(info);
			}
			isaddCamera = false;
		}
		// The view is redrawn from infos in every case, so this also refreshes after a delete or
		// an album pick.
		int picnumber = infos.size();
		setImageViews(picnumber);
	}

	/**
	 * 校验后图片正常显示
	 */
	private void setImageViews(int picnumber) {
		if (picnumber == 0) {
			iv_sqqk_pic.setImageResource(R.drawable.xfb_speech_add_pic);
			iv_sqqk_delete.setVisibility(View.GONE);
			
		} else if (picnumber == 1) {
			LoaderImageExpandUtil.displayImage_xft("file://" + infos.get(0).imagePath, iv_sqqk_pic,imageOptions);
			iv_sqqk_delete.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (prodialog != null&&!isFinishing()) {
			prodialog.dismiss();
		}
	}

	/**
	 * 监听上传图片的结果
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// isCancel, set in onCancelled, makes this return null without uploading.
			if (isCancel) {
				return null;
			}
			String result = null;
			try {
				// Uploads the first picture; any exception is logged and leaves result null, which
				// onPostExecute reports as a failed upload.
				result = AgentApi.uploadFile(
						infos.get(0).imagePath, 3);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
			}
			return result;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext,
						"正在上传图片...");
				// Dismissing the progress dialog cancels the task; onPostExecute dismisses it as
				// well, but the task has finished by then, so that cancel has no effect.
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		// 执行反馈结果
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			// Results are ignored after a cancel or while the activity is finishing.
			if (!isCancel && !isFinishing()) {
				if (result == null || StringUtils.isNullOrEmpty(result)) {
					// 上传失败，清除操作记录
					prodialog.dismiss();
					imagePath = "";
					Utils.toast(mContext, "上传图片失败");
				} else {
					// A reply that does not start with http is not taken as a file URL; it gets
					// its own toast, and imagePath is kept.
					if (!result.startsWith("http")) {
						isAllsuccess = false;
					}
					if (isAllsuccess) {
						// The uploaded URL goes to picurls, which SavePicurlsTask sends as FileUrl
						// together with mallid.
						picurls = result;
						new SavePicurlsTask().execute("533.aspx");
					} else {
						Utils.toast(mContext, "图片上传失败");
					}
				}
			}

		}

		private boolean isCancel;

		// 取消上传
		protected void onCancelled() {
			// Marks the task so that doInBackground and onPostExecute skip their work.
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Decode options shared by every camera shot; inSampleSize is rewritten on each attempt.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	Bitmap bitmap;
	public File tempFile;
	/**
	 * Local path of the chosen picture or, after setData, the server URL; cleared on delete or on
	 * an empty upload reply.
	 */
	String imagePath;
	float density = (float) 1.0;
	/**
	 * Sample size for the next decode attempt, reset to 1 after a success.
	 */
	private int size = 1;
	/**
	 * Last OutOfMemoryError from decoding, or null after a good decode; the retry loop tests it.
	 */
	private Error error = null;
	/**
	 * The progress dialog of whichever task ran last; each task replaces it in onPreExecute.
	 */
	private Dialog prodialog;
	/**
	 * Set only by a camera result and cleared by initDatas, so only camera shots are appended
	 * there.
	 */
	private boolean isaddCamera = false;
	/**
	 * Index 0 is the picture that is checked, uploaded and compared; the view handles 0 or 1
	 * entries.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Seconds left on the resend countdown; -1 before any code has been sent.
	 */
	private int time = -1;
	/**
	 * Server URL of the picture, from GetKhMsgTask or from a finished upload.
	 */
	private String picurls = "";
	private GetKhMsgTask getKhMsgTask;
	private String phonefzr;
	private String namefzr;
	/**
	 * Full phone number used to request, check and submit the SMS code; set by the listener or by
	 * CheckQueke.
	 */
	private String mobilephone;
	/**
	 * Comes from the intent and is replaced by the mallId that UploadMsgTask returns; sent with
	 * the name and with the picture URL.
	 */
	private String mallid;

	/**
	 * 更新图片
	 */
	class SavePicurlsTask extends AsyncTask<String, Void, SqqkInfo> {

		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			// Returns null when the endpoint name is missing or the request throws; onPostExecute
			// reports null as no network.
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mallid", mallid);
			maps.put("FileUrl", picurls);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在保存图片信息...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("200".equals(result.Result)) {
				Utils.toast(mContext, "申请成功");
				activity.finish();
			} else if ("201".equals(result.Result)) {
				Utils.toast(mContext, "申请确客失败，请重试");
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * 获取负责人信息
	 */
	class GetFzrMsgTask extends AsyncTask<String, Void, SqqkInfo> {

		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("buyerid", buyerid);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext);
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("200".equals(result.Result)) {
				namefzr = result.Name;
				phonefzr = result.Phone;
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * 发送文字信息
	 */
	class EditorMsgTask extends AsyncTask<String, Void, SqqkInfo> {

		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			// Old records send only the edited name and mallid; the phone and code are not part of
			// this call.
			maps.put("customername", username);
			maps.put("mallid", mallid);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在下单...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("100".equals(result.result)) {
				// If the first picture's path still equals the stored URL, the picture was not
				// changed, so the upload is skipped and only the URL is saved again.
				if (infos.get(0).imagePath.equals(picurls)) {
					new SavePicurlsTask().execute("533.aspx");
				} else {
					new UploadTask().execute();
				}
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * 上传申请确客
	 */
	class UploadMsgTask extends AsyncTask<String, Void, SqqkInfo> {

		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			// Sends the verified phone, the name, aid, and the seller id and name of the logged-in
			// user from mApp.
			maps.put("userphone", mobilephone);
			maps.put("username", username);
			maps.put("aid", aid);
			maps.put("sellerid", mApp.getUserInfo().sellerid);
			maps.put("sellername", mApp.getUserInfo().agentname);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在下单...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("100".equals(result.result)) {
				// SavePicurlsTask at the end of the chain needs the returned mallId, so it is
				// stored before the upload starts.
				mallid = result.mallId;
				new UploadTask().execute();
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * 验证验证码
	 */
	class CheckYzmTask extends AsyncTask<String, Void, SqqkInfo> {

		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("BuyerPhone", mobilephone);
			maps.put("Code", phoneyzm);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在验证验证码...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("200".equals(result.Result)) {
				new UploadMsgTask().execute("540.aspx");
			} else if ("201".equals(result.Result)) {
				Utils.toast(mContext, "验证码错误");
			} else if ("202".equals(result.Result)) {
				Utils.toast(mContext, "验证码过期");
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	class GetPhoneYzmTask extends AsyncTask<String, Void, SqqkInfo> {

		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("BuyerPhone", mobilephone);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在获取验证码...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("200".equals(result.Result)) {
				// On success the button is disabled and counts down from 60; myRunnable enables it
				// again.
				time = 60;
				btn_sqqk_yzm.setClickable(false);
				btn_sqqk_yzm.setText("60s");
				handler.postDelayed(myRunnable, 1000);
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	private Handler handler = new Handler();
	Runnable myRunnable = new Runnable() {
		public void run() {
			// Each tick lowers time and shows it; the tick that finds 0 relabels the button for
			// resending and stops posting, so the button stays disabled for about 61 seconds.
			if (time == 0) {
				handler.removeCallbacks(this);
				btn_sqqk_yzm.setText("重新发送");
				btn_sqqk_yzm.setClickable(true);
			} else {
				time -= 1;
				btn_sqqk_yzm.setText(time + "s");
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 获取申请客户信息
	 */
	class GetKhMsgTask extends AsyncTask<String, Void, SqqkInfo> {
		@Override
		protected SqqkInfo doInBackground(String... params) {
			SqqkInfo base = null;
			if (params == null || params[0] == null) {
				return base;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("buyerid", buyerid);
			try {
				base = HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.toString());
				base = null;
			}
			return base;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// Uses BaseActivity's page-level progress instead of a dialog; on a null or
				// non-200 result, onExecuteProgressError shows the error view, whose retry calls
				// requestData.
				onPreExecuteProgress();
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			super.onPostExecute(result);
			if (result == null) {
				onExecuteProgressError();
			} else if ("200".equals(result.Result)) {
				onPostExecuteProgress();
				// The fetched name, phone and picture URL overwrite the intent values before
				// setData writes them into the form.
				username = result.Name;
				userphone = result.Phone;
				picurls = result.Picture;
				setData();
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
				onExecuteProgressError();
			}
		}
	}
}
