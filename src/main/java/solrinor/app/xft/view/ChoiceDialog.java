/*
 * Wraps a Dialog that asks the user to pick one of three rows, used in a chained style: construct,
 * call builder(), set listeners, then show(). builder() must run first because it creates the
 * views and the Dialog that the other methods use. Each setter attaches a click handler that logs
 * an analytics event, runs the caller's listener and dismisses the dialog; a row whose setter is
 * never called has no handler. Back presses and outside touches are ignored, so only a row with a
 * handler can close the dialog.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import solrinor.app.xft.fenbao.SolvivoConstants;

public class ChoiceDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout choicedialog_bg;
	private LinearLayout choice_person, choice_company, choice_after;
	private Display display;

	public ChoiceDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display is kept so builder() can size the dialog from its width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * The background is sized to 85% of the display width, truncated to int: a 1080-pixel display
	 * gives 918 pixels.
	 */
	public ChoiceDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.xft_choicedialog, null);

		// 获取自定义Dialog布局中的控件
		choicedialog_bg = (LinearLayout) view
				.findViewById(R.id.choicedialog_bg);
		choice_person = (LinearLayout) view.findViewById(R.id.choice_person);
		choice_company = (LinearLayout) view.findViewById(R.id.choice_company);
		choice_after = (LinearLayout) view.findViewById(R.id.choice_after);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Swallows the search key; other keys fall through, and back does nothing because
				// the dialog is not cancelable.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});

		// 调整dialog背景大小
		choicedialog_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public ChoiceDialog setPersonClickListener(final View.OnClickListener listener) {
		choice_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX
						+ "-A-" + "身份选择框"
						, "点击","合作伙伴");
				// The listener is called without a null check, so it must not be null. Only
				// setAfterClickListener accepts null, in which case its row just logs and
				// dismisses.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public ChoiceDialog setCompanyClickListener(final View.OnClickListener listener) {
		choice_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX
						+ "-A-" + "身份选择框"
						, "点击","合作公司");
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public ChoiceDialog setAfterClickListener(final View.OnClickListener listener) {
		choice_after.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX
						+ "-A-" + "身份选择框"
						, "点击","稍后再说");
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
