/*
 * Shows a dialog with a text field and a header giving today's date, the result of Riqitoxiqi for
 * that date, and the current hour and minute. Tapping sure passes non-empty text to the
 * OnSureClickListener and closes the dialog; empty text leaves it open with a toast. Views are
 * looked up in onCreate, so they exist only once the dialog has been shown.
 */
package com.solvivo.agentcloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.Riqitoxiqi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDialog extends Dialog {
	private EditText editText;
	private Context context;
	public OnSureClickListener mListener;
	private ImageView button_sure, button_cancel;
	private TextView tv_date;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, OnSureClickListener listener) {
		super(context);
		this.context = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_edit_dialog);
		// setView needs the content view set just above, since every findViewById in it reads that
		// layout.
		setView();
	}

	private void setView() {
		this.button_sure = (ImageView) findViewById(R.id.button_sure);
		this.button_cancel = (ImageView) findViewById(R.id.button_cancel);
		this.editText = (EditText) findViewById(R.id.editText);
		this.tv_date = (TextView) findViewById(R.id.tv_date);

		// 下面获取日期
		Date date = new Date();
		Riqitoxiqi ri = new Riqitoxiqi();
		// If input throws IOException the trace is printed and output() is still called below.
		try {
			ri.input(new SimpleDateFormat("yyyy-MM-dd").format(date));
			ri.CalcDay();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Timestamp time = new Timestamp(new Date().getTime());
		// Minutes are not zero-padded, so 9:05 shows as "9:5".
		tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(date) + "("
				+ ri.output() + ")   " + time.getHours() + ":"
				+ time.getMinutes());

		button_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isNullOrEmpty(editText.getText().toString())) {
					mListener.getText(editText.getText().toString());
					dismiss();
				} else {
					Utils.toast(context, "请填写跟进信息");
				}
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnSureClickListener {
		public void getText(String etString);
	}

}
