/*
 * Collects search criteria for followed-up rent contracts and returns them to the calling screen
 * as a FollowSearchBean with RESULT_OK. Contract, house, project and delegate details are typed
 * in, while area, rent type, whether-rented and the two dates are picked through a district
 * screen, single-choice dialogs and date dialogs that write into their TextViews. On search,
 * checkEdit copies the views' trimmed text into the shared bean, and the date range is checked
 * only when both dates are filled. District and business area enter the bean only through
 * onActivityResult.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SelectDistrictActivity;
import com.solvivo.agent.entity.FollowSearchBean;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 租售通-合同跟进-跟进-租售-搜索
 *
 */
public class EB_Rent_ZWSFfollowSearchActivity extends BaseActivity {
	private EditText etContractId, etContractCode, etHouseId, etProjectName,
			etDelegateName, etDelegatePhone;
	private TextView etArea, etRentType, etStartDate, etEndDate, etIfRent;
	private Button btSreach;
	private RelativeLayout rlArea, rlRentType, rlStartDate, rlEndDate, rlIfRent;

	/**
	 * One instance, filled in place by checkEdit and onActivityResult and sent back as the result;
	 * checkEdit never touches district and comArea, so those keep their last picked values.
	 */
	private FollowSearchBean bean = new FollowSearchBean();

	/**
	 * Choices for the two dialogs; the picked string is copied into the bean verbatim, so "全部"
	 * reaches the caller as text.
	 */
	private String[] rentType = { "全部", "整租", "分租" }, ifRent = { "全部", "是",
			"否" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_zwsf_follow_search_activity);
		setTitle("合同搜索");
		initView();
		setListener();
	}

	private void initView() {
		etContractId = (EditText) findViewById(R.id.follow_search_contractId);
		etContractCode = (EditText) findViewById(R.id.follow_search_contractCode);
		etHouseId = (EditText) findViewById(R.id.follow_search_houseId);
		etProjectName = (EditText) findViewById(R.id.follow_search_projectName);

		etArea = (TextView) findViewById(R.id.follow_search_area);
		etRentType = (TextView) findViewById(R.id.follow_search_rentType);

		etDelegateName = (EditText) findViewById(R.id.follow_search_delegateName);
		etDelegatePhone = (EditText) findViewById(R.id.follow_search_delegatePhone);

		etStartDate = (TextView) findViewById(R.id.follow_search_startDate);
		etEndDate = (TextView) findViewById(R.id.follow_search_endDate);
		etIfRent = (TextView) findViewById(R.id.follow_search_ifRent);

		rlArea = (RelativeLayout) findViewById(R.id.follow_search_rl_area);
		rlRentType = (RelativeLayout) findViewById(R.id.follow_search_rl_rentType);
		rlStartDate = (RelativeLayout) findViewById(R.id.follow_search_rl_startDate);
		rlEndDate = (RelativeLayout) findViewById(R.id.follow_search_rl_endDate);
		rlIfRent = (RelativeLayout) findViewById(R.id.follow_search_rl_ifRent);

		btSreach = (Button) findViewById(R.id.follow_search_search);
	}

	private void setListener() {
		rlArea.setOnClickListener(listener);
		rlRentType.setOnClickListener(listener);
		rlStartDate.setOnClickListener(listener);
		rlEndDate.setOnClickListener(listener);
		rlIfRent.setOnClickListener(listener);
		btSreach.setOnClickListener(listener);
	}

	/** 事件处理 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.follow_search_rl_area:
				Intent intent = new Intent(mContext,
						SelectDistrictActivity.class);
				intent.putExtra("city", mApp.getUserInfo().city);
				// Request code 2 is matched in onActivityResult to read the picked district and
				// business area.
				startActivityForResult(intent, 2);
				break;
			case R.id.follow_search_rl_rentType:
				showDialog("出租类型", rentType, etRentType);
				break;
			case R.id.follow_search_rl_startDate:
				new CheckTimeDialog.Builder(mContext, etStartDate,
						CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.follow_search_rl_endDate:
				new CheckTimeDialog.Builder(mContext, etEndDate,
						CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.follow_search_rl_ifRent:
				showDialog("请选择", ifRent, etIfRent);
				break;
			case R.id.follow_search_search:
				// Must run first, because the date check below reads bean.startDate and
				// bean.endDate, which checkEdit has just refreshed from the views.
				checkEdit();
				// 开始时间判断
				if (!StringUtils.isNullOrEmpty(bean.startDate) && !StringUtils.isNullOrEmpty(bean.endDate) ) {
					Date d1 = getDate(bean.startDate);
					Date d2 = getDate(bean.endDate);
					// A false result from CalendarUtils.compare returns the bean; a true one keeps
					// the screen open and shows the toast about the start date.
					if (!CalendarUtils.compare(d1, d2)) {
						Intent data = new Intent();
						data.putExtra("followSearchBean", bean);
						setResult(RESULT_OK, data);
						finish();
					} else {
						Utils.toast(mContext, "收房起期应小于收房止期");
					}
				}else{
					Intent data = new Intent();
					data.putExtra("followSearchBean", bean);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			}
		}
	};

	private void checkEdit() {
		bean.contractId = getText(etContractId);
		bean.contractCode = getText(etContractCode);
		bean.houseId = getText(etHouseId);
		bean.projectName = getText(etProjectName);
		// Holds the display label built in onActivityResult, such as "A —— B", separate from
		// bean.district and bean.comArea.
		bean.area = getText(etArea);
		bean.rentType = getText(etRentType);
		bean.delegateName = getText(etDelegateName);
		bean.delegatePhone = getText(etDelegatePhone);
		bean.startDate = getText(etStartDate);
		bean.endDate = getText(etEndDate);
		bean.ifRent = getText(etIfRent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			bean.district = data.getStringExtra("district");
			bean.comArea = data.getStringExtra("comarea");
			// The label is set before "不限" is blanked, so the screen still shows "不限 —— 不限" while
			// the bean gets empty strings.
			etArea.setText(bean.district + " —— " + bean.comArea);
			if ("不限".equals(bean.district)) {
				bean.district = "";
			}
			if ("不限".equals(bean.comArea)) {
				bean.comArea = "";
			}
		}
	}

	/**
	 * Trimming makes input of only spaces count as empty in the StringUtils.isNullOrEmpty date
	 * checks.
	 */
	private String getText(TextView ed) {
		return ed.getText().toString().trim();
	}

	/**
	 * 显示dialog
	 * 
	 * @param ttl
	 * @param arr
	 * @param tv
	 */
	private void showDialog(String ttl, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(EB_Rent_ZWSFfollowSearchActivity.this);
		String s = tv.getText().toString();
		// The position found for the current text is passed as the dialog's checked item, so
		// reopening starts from the previous choice.
		int position = Utils.getItemPosition(arr, s);
		showDialog(ttl, arr, tv, position);
	}

	private void showDialog(String ttl, final String[] arr, final TextView tv,
			int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(ttl)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Writes the chosen string into the TextView and closes on each
								// tap; touching outside closes it without changing the text.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Parses the "yyyy-MM-dd" pattern the date dialogs write; on a ParseException the stack trace
	 * is printed and null is returned.
	 */
	private Date getDate(String date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
}
