/*
 * Shows a dialog with two option rows and a cancel row that slides in with the AnimBottom window
 * animation. The views are wired in onCreate, so the listener from setOnCallbackListener may be
 * supplied any time before a click. Every row and the view_camera area dismiss the dialog, and the
 * two option rows then report the choice through onclickPZ or onclickXC.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.solvivo.R;

public class CameraDialog extends Dialog {
	private View view_camera;
	private LinearLayout ll_camera_pg, ll_camera_pic;
	private Context context;
	private LinearLayout ll_camera_cancle;

	public CameraDialog(Context context) {
		super(context);
		init(context);
	}

	public CameraDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xft_cameradialog);
		initView();
	}

	/**
	 * Must run after setContentView, since the ids are looked up in the dialog's content.
	 */
	private void initView() {
		view_camera = findViewById(R.id.view_camera);
		view_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		ll_camera_pg = (LinearLayout) findViewById(R.id.ll_camera_pg);
		ll_camera_pg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismiss comes first, so the dialog closes even if the callback throws.
				dismiss();
				if (onCallbackListener != null)
					onCallbackListener.onclickPZ();
			}
		});

		ll_camera_pic = (LinearLayout) findViewById(R.id.ll_camera_pic);
		ll_camera_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				if (onCallbackListener != null)
					onCallbackListener.onclickXC();
			}
		});

		ll_camera_cancle = (LinearLayout) findViewById(R.id.ll_camera_cancle);
		ll_camera_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		Window window = getWindow();
		window.setWindowAnimations(R.style.AnimBottom); // 设置窗口弹出动画
	}

	/**
	 * Null until set; a click on an option row then only dismisses the dialog.
	 */
	private OnCallbackListener onCallbackListener = null;

	/***
	 * 回调监听
	 */
	public interface OnCallbackListener {
		public void onclickPZ();

		public void onclickXC();
	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}
}
