/*
 * Builds a choice dialog with corpration_scancode, corpration_nocode and corpration_cancle rows
 * that slides in with the AnimBottom animation. It is used in a chained style: builder() first,
 * then the setters, then show(). It keeps Dialog's default cancelable behaviour and also closes
 * when the corpration_view area is tapped. Each row gets a handler only when its setter is called;
 * that handler runs the caller's listener and then dismisses the dialog.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;

public class CorprationDialog {

	private Context context;
	private Dialog dialog;
	private View corpration_bg;
	private LinearLayout corpration_scancode, corpration_nocode,
	corpration_cancle;

	public CorprationDialog(Context context) {
		this.context = context;
	}

	public CorprationDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.xft_corprationdialog, null);

		// 获取自定义Dialog布局中的控件
		corpration_bg = view.findViewById(R.id.corpration_view);
		corpration_scancode = (LinearLayout) view.findViewById(R.id.corpration_scancode);
		corpration_nocode = (LinearLayout) view.findViewById(R.id.corpration_nocode);
		corpration_cancle = (LinearLayout) view.findViewById(R.id.corpration_cancle);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		// Consumes only the search key; back still cancels the dialog, since setCancelable is
		// never turned off.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回false
				}
			}
		});
		// 定义dialog外部点击事件的背景处理方法
		corpration_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}

	public CorprationDialog setScanCodeClickListener(final View.OnClickListener listener) {
		corpration_scancode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is invoked without a null check, so a null listener must not be
				// passed; if the listener throws, the dismiss after it does not run.
				listener.onClick(v);
				CorprationDialog.this.dialog.dismiss();
			}
		});
		return this;
	}

	public CorprationDialog setNoCodeClickListener(final View.OnClickListener listener) {
		corpration_nocode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				CorprationDialog.this.dialog.dismiss();
			}
		});
		return this;
	}

	public CorprationDialog setCancleClickListener(final View.OnClickListener listener) {
		corpration_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				CorprationDialog.this.dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
