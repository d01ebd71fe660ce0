/*
 * Lets the user edit a share text of at most 140 characters, prefilled from intent extras, and
 * passes it to IntentUtils.getShareTargets. The type extra picks the title: "2" shares the app,
 * "3" a listing, and any other value a post. For type "2", initData replaces both content and
 * msgContent with a fixed promotional text. A TextWatcher keeps a remaining-characters label
 * current and removes input typed past the limit.
 */
package solrinor.app.xfb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

/**
 * 发布动态，分享客户端，分享房源
 *
 */
public class ShareActivity extends BaseActivity {
	private EditText et_share;
	private String content, title, imageUrl, type, msgContent;// 文本内容，标题，图片的url
	private Button btn_sub;
	TextView tv_total;
	/**
	 * num is the starting length of content; totalNum is the character limit used by the counter
	 * and by the truncation in initData.
	 */
	int num = 0, totalNum = 140;// 输入的字数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_share);
		// Must run before initViews, which uses content and num to fill the editor and the
		// counter.
		initData();
		initViews();
		// 分享房源：type=3
		// 分享客户端：type=2
		// 否则：type=其他
		if (type != null && type.equals("2")) {
			setTitle("分享客户端");
		} else if (type != null && type.equals("3")) {
			setTitle("分享房源 ");
		} else {
			setTitle("分享动态 ");
		}

		// Keeps the keyboard hidden on entry and resizes the layout when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initViews() {
		et_share = (EditText) findViewById(R.id.et_share);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		tv_total = (TextView) findViewById(R.id.tv_total);

		btn_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealShare();
			}
		});

		et_share.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The counter goes negative only for the moment before the trimming below runs.
				int number = totalNum - s.length();
				tv_total.setText("还可以输入" + number + "个字");
				selectionStart = et_share.getSelectionStart();
				selectionEnd = et_share.getSelectionEnd();
				if (temp.length() > totalNum) {
					// Removes the character just before the cursor. Example: with 141 characters
					// and the cursor at 141, delete(140, 141) leaves 140, and the cursor is put
					// back at 140.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					et_share.setText(s);
					et_share.setSelection(tempSelection);
				}
			}
		});

		tv_total.setText("还可以输入" + (totalNum - num) + "个字");
		et_share.setText(content);
	}

	public void initData() {
		content = (String) getIntent().getSerializableExtra("content");
		title = (String) getIntent().getSerializableExtra("title");
		imageUrl = (String) getIntent().getSerializableExtra("imageUrl");
		type = (String) getIntent().getSerializableExtra("type");

		msgContent = (String) getIntent().getSerializableExtra("msgContent");

		if (title == null) {
			title = "";
		}

		if (imageUrl == null) {
			imageUrl = "";
		}

		if (content != null) {
			num = content.length();
		}
		// Example: a 150-character content becomes its first 140 characters, and num becomes 140.
		if (num > totalNum) {
			content = content.substring(0, totalNum);
			num = totalNum;
		}
		// 分享客户端
		if (type != null && type.equals("2")) {
			msgContent = "我正在使用Android版手机新房帮客户端。随时随地移动办公，轻松发布房源、动态，上传楼盘图片，是一款功能强大，超实用的房产置业顾问软件。推荐你也装一个：http://m.newhomes.example/xfapp";
			content = "我正在使用Android版手机新房帮客户端。随时随地移动办公，轻松发布房源、动态，上传楼盘图片，是一款功能强大，超实用的房产置业顾问软件。推荐你也装一个：http://m.newhomes.example/xfapp";
		}
	}
	
	/**
	 * 分享房源 分享动态
	 */
	private void dealShare() {
		content = et_share.getText().toString();

		if (StringUtils.isNullOrEmpty(content)) {
			Utils.toast(mContext, "请输入分享内容！");
		} else if (content.length() > 280) {
			Utils.toast(mContext, "內容不能多于140字！");
		} else {
			// All three branches make the same call; type only changes the title set in onCreate.
			if (type != null && type.equals("2")) {
				IntentUtils.getShareTargets(mContext, title, msgContent, content);
			}  else if (type != null && type.equals("3")) {
				IntentUtils.getShareTargets(mContext, title, msgContent, content);
			} else {
				// 分享动态
				IntentUtils.getShareTargets(mContext, title, msgContent, content);

			}
		}
	}
}
