/*
 * Shows a dialog with a title, a line giving today's date and time, and a text field. Pressing the
 * sure button with non-empty text hands that text to an OnSureClickListener and closes the dialog;
 * otherwise a prompt toast is shown. Views are bound in onCreate from the title and prompt given
 * to the constructor.
 */
package solrinor.app.xfb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.Riqitoxiqi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDialog extends Dialog {
	private TextView tv_title;
	private ImageView button_sure;
    private ImageView button_cancel;
    private EditText editText;
    private TextView tv_date;
    public OnSureClickListener mListener;
    private String title;
    private String toast;
    private Context context;
    
 

	public MyDialog(Context context, OnSureClickListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
	}
	public MyDialog(Context context,String title,String toast,OnSureClickListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
		this.title = title;
		this.toast = toast;
	}

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_project_edit_dialog);
		setView();
	}

	private void setView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		button_sure = (ImageView) findViewById(R.id.button_sure);
		button_cancel = (ImageView) findViewById(R.id.button_cancel);
		editText = (EditText) findViewById(R.id.editText);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		tv_title.setText(title);
		Date date = new Date();
		// The date is formatted as yyyy-MM-dd and passed to Riqitoxiqi, and its output() appears
		// in parentheses between the date and the HH:mm time. An IOException is only printed, and
		// output() is still used.
		Riqitoxiqi ri =new Riqitoxiqi();
		try {
			ri.input(new SimpleDateFormat("yyyy-MM-dd").format(date));
			ri.CalcDay();
		} catch (IOException e) {
			e.printStackTrace();
		}
		tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(date)+"("+ri.output()+")"+"   "+new SimpleDateFormat("HH:mm").format(date));

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Non-empty text reaches the listener before the dialog is dismissed.
				if(!StringUtils.isNullOrEmpty(editText.getText().toString())){
				    mListener.getText(editText.getText().toString());
				    dismiss();
				}else if(StringUtils.isNullOrEmpty(toast)){
					Utils.toast(context, "请填写跟进信息");
				}else{
					Utils.toast(context, toast);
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
	
	/**
	 * Receives the entered text once the sure button is pressed with a non-empty field.
	 */
	public interface OnSureClickListener {
        void getText(String Text);
    }
	
}
