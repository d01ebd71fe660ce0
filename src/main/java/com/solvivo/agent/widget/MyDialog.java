/*
 * A dialog for entering a follow-up note. The header shows today's date, a text that Riqitoxiqi
 * computes from that date, and the current hour and minute. Confirm passes non-empty input to the
 * listener and closes the dialog, and cancel only closes it.
 */
package com.solvivo.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.Riqitoxiqi;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDialog extends Dialog {

	private Context context;
	private ImageView button_sure;
	private ImageView button_cancel;
	private EditText editText;
	private TextView tv_date;
	/**
	 * The one-argument constructor leaves this null, so it must be assigned before the user
	 * confirms with text entered.
	 */
	public OnSureClickListener mListener;

	public MyDialog(Context context, OnSureClickListener onSureClickListener) {
		super(context);
		this.context = context;
		this.mListener = onSureClickListener;
	}

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_edit_dialog);
		// Views are looked up only after setContentView, because findViewById searches the
		// inflated layout.
		setView();
	}

	private void setView() {
		button_sure = (ImageView) findViewById(R.id.button_sure);
		button_cancel = (ImageView) findViewById(R.id.button_cancel);
		editText = (EditText) findViewById(R.id.editText);
		tv_date = (TextView) findViewById(R.id.tv_date);
		Date today = new Date();
		Riqitoxiqi riqitoxiqi = new Riqitoxiqi();
		try {
			 // Riqitoxiqi receives the date as a yyyy-MM-dd string and then runs CalcDay; its
			 // output() is shown in parentheses after the date. If this throws, output() is still
			 // called below.
			 riqitoxiqi.input(new SimpleDateFormat("yyyy-MM-dd").format(today));
				riqitoxiqi.CalcDay();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Timestamp dateTimeNow = new Timestamp((new Date()).getTime()); 
		// Hours and minutes are concatenated as plain ints without padding, so 9:05 shows as
		// "9:5".
		tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(today)+"("+riqitoxiqi.output()+")   "+dateTimeNow.getHours()+":"+dateTimeNow.getMinutes());
		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input keeps the dialog open and shows a toast asking for the follow-up
				// text.
				if(!StringUtils.isNullOrEmpty(editText.getText().toString())){
					mListener.getText(editText.getText().toString());
					MyDialog.this.dismiss();
				}else{
					Utils.toast(context, "请填写跟进信息");
				}
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.this.dismiss();
			}
		});
	}

	public interface OnSureClickListener {
		public void getText(String text);

	}

}
