/*
 * Shows a fixed-layout dialog whose close icon and action button both dismiss it; the button also
 * calls an optional OnCallbackLister. Views are looked up in onCreate, so they exist only once the
 * dialog has been created. Back presses and outside taps do not close it. Its content box is sized
 * to 60 percent of the display width.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

public class SignDialog extends Dialog {
	private Context context;
	private Display display;
	private LinearLayout ll_sign_dialog_bg;
	private ImageView iv_dialog_close;
	private TextView tv_sign_dialog_text1, tv_sign_dialog_text2;
	private Button btn_dialog_msg;
	/**
	 * Read at click time, so it may be set before or after the dialog is shown; when it is null
	 * the button only dismisses.
	 */
	private OnCallbackLister callbackLister = null;

	public SignDialog(Context context) {
		super(context);
		init(context);
	}

	public SignDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public SignDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xft_sign_dialog);
		initview();
	}

	private void initview() {
		ll_sign_dialog_bg = (LinearLayout) findViewById(R.id.ll_sign_dialog_bg);
		iv_dialog_close = (ImageView) findViewById(R.id.iv_dialog_close);
		tv_sign_dialog_text1 = (TextView) findViewById(R.id.tv_sign_dialog_text1);
		tv_sign_dialog_text2 = (TextView) findViewById(R.id.tv_sign_dialog_text2);
		btn_dialog_msg = (Button) findViewById(R.id.btn_dialog_msg);
		iv_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_dialog_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal is requested before the callback runs, so the callback sees a dialog
				// that is already closing.
				dismiss();
				if (callbackLister != null)
					callbackLister.onclickButton();
			}
		});
		// With both disabled, only the close icon, the button or code calling dismiss can close
		// the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		display = getWindow().getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams params = ll_sign_dialog_bg.getLayoutParams();
		// Example: a 1080 px wide display gives a 648 px wide box, and its height follows the
		// content.
		params.width = (int) (display.getWidth() * 0.6);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ll_sign_dialog_bg.setLayoutParams(params);
	}

	public void setCallbackLister(OnCallbackLister callbackLister) {
		this.callbackLister = callbackLister;
	}

	public interface OnCallbackLister {
		public void onclickButton();
	}
}
