/*
 * Shows a dialog built from two "|"-separated strings: the first fills one or two header text
 * views, the second becomes title/content rows in a list. onCreate inflates the layout, and
 * initView finds the views, fills them and sets the panel to 70% of the display width. The close
 * icon and the message button each dismiss the dialog and then report to the optional
 * OnCallbackListener.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateMsgDialog extends Dialog {
	private Context context;
	private OnCallbackListener onCallbackListener = null;
	private LinearLayout ll_updatedialog;
	private ImageView iv_dialog_close;// 关闭键
	private MyListView lv_dialog;// 中间的listview
	private ArrayList<String> mList;// 中间的list数据赋值集合
	private UpdateMsgDialgAdapter adapter;// 中间的listview的适配器
	private Display display;// 获取屏幕的信息
	private TextView tv_dialog_pic1;
	private TextView tv_dialog_pic2;
	private Button btn_dialog_msg;
	private String topinfo;// 头部的对话框内容
	private String middletv;

	public UpdateMsgDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Only this constructor supplies the header and list strings; with the other one both stay
	 * null and initView skips filling those views.
	 */
	public UpdateMsgDialog(Context context, int theme, String topinfo,
			String middletv) {
		super(context, theme);
		init(context);
		this.topinfo = topinfo;
		this.middletv = middletv;
	}

	private void init(Context context) {
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xft_updatedialog);
		initView();
	}

	private void initView() {
		ll_updatedialog = (LinearLayout) findViewById(R.id.ll_updatedialog);

		iv_dialog_close = (ImageView) findViewById(R.id.iv_dialog_close);
		iv_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onCallbackListener != null) {
					onCallbackListener.onclickCancel();
				}

			}
		});

		tv_dialog_pic1 = (TextView) findViewById(R.id.tv_dialog_pic1);
		tv_dialog_pic2 = (TextView) findViewById(R.id.tv_dialog_pic2);
		// setTextPic and setList write into views found here, so they must run after onCreate.
		if (!StringUtils.isNullOrEmpty(topinfo)) {
			setTextPic(topinfo);
		}
		lv_dialog = (MyListView) findViewById(R.id.lv_dialog_msg);// 中间的listview
		if (!StringUtils.isNullOrEmpty(middletv)) {
			setList(middletv);
		}
		btn_dialog_msg = (Button) findViewById(R.id.btn_dialog_msg);
		btn_dialog_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener is told.
				dismiss();
				if (onCallbackListener != null) {
					onCallbackListener.onclickMsg();
				}

			}
		});

		// 定义dialog的基本信息
		setCancelable(false);
		// dialog外部点击无视
		setCanceledOnTouchOutside(false);
		// 设置dialog的宽高
		display = getWindow().getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams params = ll_updatedialog.getLayoutParams();
		// For example, a 1080-pixel-wide display gives a 756-pixel panel.
		params.width = (int) (display.getWidth() * 0.7);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ll_updatedialog.setLayoutParams(params);
	}

	public void setTextPic(String infotop) {
		String info1;
		String info2;
		String[] infoTop = infotop.split("\\|");
		// "a|b" fills both header views; text with no "|" or with three or more parts fills only
		// the first view, with its first part.
		if (infoTop.length == 2) {
			info1 = infoTop[0];
			info2 = infoTop[1];
			tv_dialog_pic1.setText(info1);
			tv_dialog_pic2.setText(info2);
		} else {
			info1 = infoTop[0];
			tv_dialog_pic1.setText(info1);
		}

	}

	/**
	 * Segments pair in order: "a|b|c|d|e" gives "a|b" and "c|d", and the unpaired "e" is dropped.
	 * The split also drops trailing empty parts, so "a|" yields no row.
	 */
	public void setList(String middletv) {
		mList = new ArrayList<String>();
		String[] middlemsg = middletv.split("\\|");
		for (int i = 0; i < middlemsg.length; i++) {
			// 两两一组：标题|内容
			if (i % 2 == 0 && i + 1 < middlemsg.length) {
				String info = middlemsg[i] + "|" + middlemsg[i + 1];
				mList.add(info);
			}
		}
		adapter = new UpdateMsgDialgAdapter(context, mList);
		lv_dialog.setAdapter(adapter);
	}

	public class UpdateMsgDialgAdapter extends BaseListAdapter {

		public UpdateMsgDialgAdapter(Context context, List values) {
			super(context, values);
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected View getItemView(View convertview, int position) {
			// Reuses a recycled row through the ViewHolder in its tag, inflating and looking up
			// views only for new rows.
			ViewHolder holder;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(UpdateMsgDialog.this.context).inflate(
						R.layout.xft_updatedialog_item, null);
				holder.tv_dialog_lv1 = (TextView) convertview
						.findViewById(R.id.tv_dialog_lv1);
				holder.tv_dialog_lv2 = (TextView) convertview
						.findViewById(R.id.tv_dialog_lv2);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			String message = (String) mValues.get(position);
			String tv1;
			String tv2;
			// The -1 limit keeps an empty trailing part, so each stored pair splits into exactly
			// two pieces.
			String[] tvs = message.split("\\|", -1);
			tv1 = tvs[0];
			tv2 = tvs[1];
			holder.tv_dialog_lv1.setText(tv1);
			holder.tv_dialog_lv2.setText(tv2);
			return convertview;
		}
	}

	public class ViewHolder {
		TextView tv_dialog_lv1;
		TextView tv_dialog_lv2;

	}

	public interface OnCallbackListener {
		void onclickCancel();

		void onclickMsg();

	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}
}
