/*
 * An Android activity for editing one free-text field of a listing: its title or one of several
 * descriptive sections, picked by the PAGE_TYPE extra, each with its own character limit, hint and
 * guide popup. onCreate runs initViews, initData and registerListeners in that order, then posts a
 * handler message that either shows the guide popup or opens the keyboard. A global-layout
 * listener keeps isShowKeyboard current, and the click, back-key and popup code all read it to
 * decide whether to hide or show the keyboard. The text watcher keeps Rest_Length up to date, and
 * Save checks it before returning the text to the caller with RESULT_OK.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.lang.reflect.Field;

public class TextEditActivity extends BaseActivity implements View.OnClickListener {

	public static final String PAGE_TYPE = "pageType";
	public static final String EDIT_CONTENT = "eidtContent";
	public static final String TYPE_TITLE = "typeTitle";
	public static final String TYPE_DESCRIPTION = "typeDescription";
	public static final String TYPE_OLD_DESCRIPTION = "typeOldDescription";
	public static final String TYPE_OWNER_MENTAL = "typeOwnerMental";
	public static final String TYPE_COMMUNITY_MATCHING = "typeCommunityMatching";
	public static final String TYPE_INTRODUCE_SERVICE = "typeIntroduceService";
	public static final String TYPE_TAX_ANALYSIS = "typeTaxAnalysis";

	private EditText mEtTitle;
	private TextView mTvRemind, mTvSpaceBottom;
	private ImageView mIbRemind;
	private LinearLayout mLlEt, mLlRoot;
	/**
	 * Limit for the current type, reset by initData; it stays at 30 when the type matches none of
	 * the known constants.
	 */
	private int MAX_LENGTH = 30;
	private Dialog mProcessDialog;
	private PopupWindow pop;
	private View rootView;// 页面外层root布局
	private boolean hasShownRemind = false;// 记录是否显示过xxx填写规范提示
	/**
	 * MAX_LENGTH minus the current text length; a negative value blocks saving. It stays 0 until
	 * text is set or edited, so an untouched empty field can be saved.
	 */
	int Rest_Length = 0;// 剩余的字符数
	private HouseUtils houseUtils = HouseUtils.getInstance();
	private String sensitiveWordString;
	ShareUtils shareUtils;
	private LinearLayout mRoot;

	/**
	 * Measured once, the first time the layout listener sees the keyboard open, and kept after
	 * that.
	 */
	private int keyboardHeight;
	private int statusBarHeight;
	private boolean isShowKeyboard;
	private String textContent;
	private String type;
	private AlertDialog dialog;
	private Boolean isFromNH = false;

	@SuppressLint("HandlerLeak")
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showPopupWindow();
				break;
			case 1:
				// Avoids toggling the keyboard closed when it is already open.
				if (!isShowKeyboard) {
					showOrHideSoft();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With adjustResize the visible display frame shrinks when the keyboard opens, which is
		// what globalLayoutListener measures.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.layout_activity_text_edit);
		setTitle("请编辑标题");
		setRight1("保存");
		isFromNH = getIntent().getBooleanExtra("isFromNH", false);
		initViews();
		// initData must run before the check below, because it reads the per-type hasShownRemind
		// flag from preferences.
		initData();
		registerListeners();
		// The popup appears automatically only the first time a type is opened and never when
		// isFromNH is set; in every other case the keyboard opens instead.
		if (!hasShownRemind && !isFromNH) {
			popupHandler.sendEmptyMessageDelayed(0, 100);
		} else {
			popupHandler.sendEmptyMessageDelayed(1, 50);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-房源录入-标题|描述编辑页");
	}

	private void initViews() {
		mEtTitle = (EditText) findViewById(R.id.et_title);
		mTvRemind = (TextView) findViewById(R.id.tv_remind);
		mIbRemind = (ImageView) findViewById(R.id.ib_remind);
		mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
		mLlEt = (LinearLayout) findViewById(R.id.ll_et);
		rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		mRoot = (LinearLayout) findViewById(R.id.ll_textedit_root);
		mTvSpaceBottom = (TextView) findViewById(R.id.tv_space_hidekeyboard);
		// Callers that pass isFromNH get no guide-popup button, matching the skipped automatic
		// popup in onCreate.
		if (isFromNH) {
			mIbRemind.setVisibility(View.GONE);
		} else {
			mIbRemind.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("CommitPrefEdits")
	private void initData() {
		type = getIntent().getStringExtra(PAGE_TYPE);
		textContent = getIntent().getStringExtra("textContent");
		shareUtils = new ShareUtils(mContext);
		// Each branch sets the type's limit, page title and preference key. Existing text is
		// loaded into the field; otherwise the hint and a full counter are shown. An unknown or
		// null type keeps the defaults.
		if (TYPE_TITLE.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_title");
			MAX_LENGTH = 30;
			setTitle("请编辑标题");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("请输入房源标题，不超过" + MAX_LENGTH + "字");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		} else if (TYPE_DESCRIPTION.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_description");
			MAX_LENGTH = 500;
			setTitle("核心卖点");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("您可以说说房源最核心的优势，如户型优势、位置优势、装修情况等，最多不超过" + MAX_LENGTH + "字。");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		} else if (TYPE_OLD_DESCRIPTION.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_old_description");
			MAX_LENGTH = 500;
			setTitle("房源描述");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("请输入房源描述，不超过" + MAX_LENGTH + "字。");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		} else if (TYPE_OWNER_MENTAL.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_owner_mental");
			MAX_LENGTH = 300;
			setTitle("业主心态");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("您可以说说业主的心态及情况，对购房者是否有特殊要求等，最多不超过" + MAX_LENGTH + "字。");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		} else if (TYPE_COMMUNITY_MATCHING.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_community_matching");
			MAX_LENGTH = 300;
			setTitle("小区配套");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("您可以说说小区配套情况、物业管理情况、周边设施等，最多不超过" + MAX_LENGTH + "字。");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		} else if (TYPE_INTRODUCE_SERVICE.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_introduce_service");
			MAX_LENGTH = 100;
			setTitle("服务介绍");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("您可以说说自己的服务特色，如从业经验、性格特点、服务宗旨等，让客户更放心的选择您的服务，最多不超过" + MAX_LENGTH + "字。");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		} else if (TYPE_TAX_ANALYSIS.equals(type)) {
			hasShownRemind = shareUtils.getBooleanForShare("textEditPage", "isclick_tax_analysis");
			MAX_LENGTH = 300;
			setTitle("税费分析");
			if (!StringUtils.isNullOrEmpty(textContent)) {
				editTextContentChange();
			} else {
				mEtTitle.setHint("您可以说说房屋税费的相关情况，帮助用户快速了解房屋价格计算，如满五唯一、满二唯一、家庭唯一住房等，最多不超过" + MAX_LENGTH
						+ "字。");
				mTvRemind.setText("还剩" + MAX_LENGTH + "个字符");
			}
		}
		houseUtils.getSensitiveWordsFromRemoteNew();
	}

	/**
	 * Requires textContent to be non-null. The watcher is not registered yet when this runs, so
	 * Rest_Length and the counter are computed here by hand. Example: a 35-character title with
	 * limit 30 gives Rest_Length -5 and a red counter showing -5.
	 */
	private void editTextContentChange() {
		mEtTitle.setText(textContent);
		// Puts the cursor after the loaded text.
		mEtTitle.setSelection(textContent.length());
		Rest_Length = MAX_LENGTH - textContent.length();
		if ((MAX_LENGTH - textContent.length()) < 0) {
			mTvRemind.setTextColor(0xFFFF0000);
		} else {
			mTvRemind.setTextColor(0xFF757575);
		}
		mTvRemind.setText("还剩" + (MAX_LENGTH - textContent.length()) + "个字符");
	}

	private void registerListeners() {
		mIbRemind.setOnClickListener(this);
		mLlEt.setOnClickListener(this);
		mLlRoot.setOnClickListener(this);
		mTvSpaceBottom.setOnClickListener(this);
		// The layout listener is removed again in onDestroy.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		mEtTitle.addTextChangedListener(new TextWatcher() {

			private int selectionEnd;
			private int selectionStart;
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Recomputed on every edit from the full text length, so a paste that jumps past
				// the limit is caught the same way as typing.
				Rest_Length = MAX_LENGTH - editable.length();
				if (Rest_Length < 0) {
					mTvRemind.setTextColor(0xFFFF0000);
				} else {
					mTvRemind.setTextColor(0xFF757575);
				}
				mTvRemind.setText("还剩" + (Rest_Length) + "个字符");
				selectionStart = mEtTitle.getSelectionStart();
				selectionEnd = mEtTitle.getSelectionEnd();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Taps on the empty areas only ever hide the keyboard, while a tap on the field's
		// container toggles it.
		case R.id.ll_root:
		case R.id.tv_space_hidekeyboard:
			if (isShowKeyboard) {
				showOrHideSoft();
			}
			break;
		case R.id.ll_et:
			showOrHideSoft();
			break;
		case R.id.ib_remind:
			showPopupWindow();
			break;
		// Closing the guide stores the per-type flag, so initData suppresses the automatic popup
		// for this type next time, and then reopens the keyboard after a short delay.
		case R.id.ib_pop_close:
			pop.dismiss();
			// 给点击过"TextEdit页面填写规范"设置标识
			if (TYPE_TITLE.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_title", true);
			} else if (TYPE_DESCRIPTION.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_description", true);
			} else if (TYPE_OLD_DESCRIPTION.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_old_description", true);
			} else if (TYPE_OWNER_MENTAL.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_owner_mental", true);
			} else if (TYPE_COMMUNITY_MATCHING.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_community_matching", true);
			} else if (TYPE_INTRODUCE_SERVICE.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_introduce_service", true);
			} else if (TYPE_TAX_ANALYSIS.equals(type)) {
				shareUtils.setBooleanForShare("textEditPage", "isclick_tax_analysis", true);
			}
			popupHandler.sendEmptyMessageDelayed(1, 50);
			break;
		}
	}

	/** 屏幕高度 */
	int screenHeight = 0;
	int heightDiff = 0;
	/** 输入法打开或隐藏SoftKeyBroad */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			// 判断当前页面可视区域高度
			rootView.getWindowVisibleDisplayFrame(r);
			screenHeight = rootView.getRootView().getHeight();
			statusBarHeight = getStatusBarHeight(TextEditActivity.this);
			heightDiff = screenHeight - (r.bottom - r.top);
			// 当键盘弹起，获取键盘高度
			if (keyboardHeight == 0 && heightDiff > statusBarHeight) {
				keyboardHeight = heightDiff - statusBarHeight;
			}
			if (isShowKeyboard) {
				// 如果当前为显示键盘状态 并且现关闭了键盘
				if (heightDiff <= statusBarHeight) {
					isShowKeyboard = false;
				}
			} else {
				// 如果当前为关闭键盘状态 并且现打开了键盘
				if (heightDiff > statusBarHeight) {
					isShowKeyboard = true;
				}
			}
		}
	};

	/**
	 * 弹出隐藏软键盘
	 */
	private void showOrHideSoft() {
		// Decides from isShowKeyboard, so it depends on the layout listener having run since the
		// last keyboard change.
		if (isShowKeyboard) {
			Utils.hideSoftKeyBroad(mContext, mEtTitle);
		} else {
			// Makes the field focusable and focused first, so the show request has a focused
			// target.
			mEtTitle.setFocusableInTouchMode(true);
			mEtTitle.setFocusable(true);
			mEtTitle.requestFocus();
			Utils.showSoftKeyBroad(mContext, mEtTitle);
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return 状态栏高度，获取失败时为0
	 */
	public static int getStatusBarHeight(Context context) {
		// Reads the status_bar_height resource id from the platform's internal R$dimen class by
		// reflection and converts it to pixels; any exception is printed and the method returns 0.
		// Because a 0 result lowers the listener's threshold to zero, any layout shrink then
		// counts as an open keyboard.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeOnGlobalLayoutListener only exists from Jelly Bean on, so older versions use the
		// deprecated removal method.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		} else {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		}
		// The popup and the dialog are dismissed so their windows are not left attached to a
		// destroyed activity.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The limits named in the toasts are written out by hand and match the MAX_LENGTH values
		// set in initData. An unknown type that goes over the limit gets no toast and no save.
		if (Rest_Length < 0) {
			if (TYPE_TITLE.equals(type)) {
				Utils.toast(mContext, "房源标题超过30字，请重新输入");
			} else if (TYPE_DESCRIPTION.equals(type)) {
				Utils.toast(mContext, "核心卖点超过500字，请重新输入");
			} else if (TYPE_OLD_DESCRIPTION.equals(type)) {
				Utils.toast(mContext, "房源描述超过500字，请重新输入");
			} else if (TYPE_OWNER_MENTAL.equals(type)) {
				Utils.toast(mContext, "业主心态超过300字，请重新输入");
			} else if (TYPE_COMMUNITY_MATCHING.equals(type)) {
				Utils.toast(mContext, "小区配套超过300字，请重新输入");
			} else if (TYPE_INTRODUCE_SERVICE.equals(type)) {
				Utils.toast(mContext, "服务介绍超过100字，请重新输入");
			} else if (TYPE_TAX_ANALYSIS.equals(type)) {
				Utils.toast(mContext, "税费分析超过300字，请重新输入");
			}
		} else {
			Intent intent = new Intent();
			// The caller reads the edited text from the EDIT_CONTENT extra.
			intent.putExtra(EDIT_CONTENT, mEtTitle.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		remindToSave();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the keyboard is shown, Back goes to the default handling. Otherwise it is consumed
		// and routed through remindToSave, like the header's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isShowKeyboard) {
				return super.onKeyDown(keyCode, event);
			} else {
				remindToSave();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * PopupWindow展示
	 */
	private void showPopupWindow() {
		// The keyboard is hidden first so it does not sit over the full-screen popup.
		if (isShowKeyboard) {
			showOrHideSoft();
		}
		// 加载PopupWindow Layout
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.popup_textedit, null);

		TextView tvTitle = (TextView) popupView.findViewById(R.id.tv_pop_title);
		TextView tvEdit = (TextView) popupView.findViewById(R.id.tv_pop1);
		TextView tvExample = (TextView) popupView.findViewById(R.id.tv_pop2);

		ImageView ibClose = (ImageView) popupView.findViewById(R.id.ib_pop_close);
		// The close button uses this activity's onClick, which also records that the guide was
		// seen.
		ibClose.setOnClickListener(this);

		if (TYPE_TITLE.equals(type)) {
			tvTitle.setText("房源标题");
			// 填充XML内容
			tvEdit.setText(R.string.popup_textedit);
			tvExample.setText(R.string.popup_texteditexample);
		} else if (TYPE_DESCRIPTION.equals(type)) {
			tvTitle.setText("核心卖点");
			tvEdit.setText(R.string.popup_text_description);
			tvExample.setText(R.string.popup_text_description_example);
		} else if (TYPE_OLD_DESCRIPTION.equals(type)) {
			tvTitle.setText("房源描述");
			tvEdit.setText(R.string.popup_text_old_description);
			tvExample.setText(R.string.popup_text_old_description_example);
		} else if (TYPE_OWNER_MENTAL.equals(type)) {
			tvTitle.setText("业主心态");
			tvEdit.setText(R.string.popup_text_owner_mental);
			tvExample.setText(R.string.popup_text_owner_mental_example);
		} else if (TYPE_COMMUNITY_MATCHING.equals(type)) {
			tvTitle.setText("小区配套");
			tvEdit.setText(R.string.popup_text_community_matching);
			tvExample.setText(R.string.popup_text_community_matching_example);
		} else if (TYPE_INTRODUCE_SERVICE.equals(type)) {
			tvTitle.setText("服务介绍");
			tvEdit.setText(R.string.popup_text_introduce_service);
			tvExample.setText(R.string.popup_text_introduce_service_example);
		} else if (TYPE_TAX_ANALYSIS.equals(type)) {
			tvTitle.setText("税费分析");
			tvEdit.setText(R.string.popup_text_tax_analysis);
			tvExample.setText(R.string.popup_text_tax_analysis_example);
		}

		// 创建PopupWindow实例
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb3000000));// 设置成半透明

		// Before KitKat, clipping is turned off so the popup can extend past the window bounds.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			pop.setClippingEnabled(false);
		}

		// PopupWindow指定显示的位置
		pop.showAtLocation(mRoot, Gravity.NO_GRAVITY, 0, getStatusBarHeight(this));
	}

	private void remindToSave() {
		// Leaves without asking when the trimmed text is empty or equal to the hint; any other
		// content opens a confirmation dialog. The dialog is kept in the dialog field so onDestroy
		// can dismiss it.
		if (StringUtils.isNullOrEmpty(mEtTitle.getText().toString().trim())
				|| mEtTitle.getText().toString().trim().equals(mEtTitle.getHint())) {
			finish();
		} else {
			dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("当前编辑的内容尚未保存，确定离开？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
}
