/*
 * Runs a seven-step loan-information form: the borrower's basic details, contacts, job, and assets
 * and debts, then the same three kinds of data for a co-borrower. onCreate inflates one child
 * layout per step into fixed step frames, starts GetBorrowerData to prefill steps 1–4 from the
 * server, and builds one ViewHolder per step; GetCoborrowerData fills steps 5–7 when the borrower
 * has a co-borrower. Each holder checks its own views and turns them into a key/value map, and a
 * step's button sends that map through AddInfoTask, whose success callback marks the step done,
 * unlocks and expands the next one, and scrolls to it. Progress lives in each holder's open and
 * success flags and in the step buttons' labels, where "确认提交" marks the step that finishes the
 * flow. The three AsyncTasks share one progress dialog field, so a chained fetch reuses a dialog
 * that is already showing.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.CompleteLoanInformationBorrower;
import com.solvivo.agent.entity.CompleteLoanInformationCoborrower;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CompleteLoanInformationActivity extends BaseActivity {
	/**
	 * Step titles shown in each frame's header as "第n步  title". Every per-step array below uses
	 * the same indexing, with index 0 as step 1 and index 6 as step 7.
	 */
	private String[] titles = new String[] { "填写基本信息", "联系人信息", "职业信息", "资产负债信息", "共同借款人信息", "共同借款人职业信息", "共同借款人资产负责信息" };
	/**
	 * Layouts inflated into the step frames. Steps 6 and 7 reuse the step 3 and step 4 layouts, so
	 * ViewHolder6 and ViewHolder7 look up the same view ids as ViewHolder3 and ViewHolder4 inside
	 * their own inflated copies.
	 */
	private int[] childIds = new int[] { R.layout.perfect_loan_information_child_1, R.layout.perfect_loan_information_child_2,
			R.layout.perfect_loan_information_child_3, R.layout.perfect_loan_information_child_4,
			R.layout.perfect_loan_information_child_5, R.layout.perfect_loan_information_child_3,
			R.layout.perfect_loan_information_child_4 };
	/**
	 * Ids of the seven step frames in the activity layout. Each frame provides the header text,
	 * fold row, expand arrow, success mark, next button, bottom notice and an ll_add container for
	 * the inflated child.
	 */
	private int[] viewIds = new int[] { R.id.ll_child1, R.id.ll_child2, R.id.ll_child3, R.id.ll_child4, R.id.ll_child5,
			R.id.ll_child6, R.id.ll_child7 };
	/**
	 * The option lists below feed showMySingleChoiceDialog. The chosen string itself is written
	 * into the TextView and sent to the server, and several checks compare against exact entries
	 * such as "已婚", "有", "上班族" and "企业主", so editing these strings changes that logic too.
	 */
	private String[] genders = new String[] { "先生", "女士" };
	private String[] marrieds = new String[] { "已婚", "未婚", "离异", "丧偶" };
	private String[] iscoborrowers = new String[] { "有", "无" };
	private String[] coborrowerrelations = new String[] { "配偶", "父母", "子女", "亲戚", "其他" };
	private String[] relatives = new String[] { "父母", "子女", "亲戚", "朋友", "同事" };
	private String[] jobtypes = new String[] { "上班族", "企业主" };
	private String[] companytypes = new String[] { "国有企业", "机关单位", "独资", "合伙", "有限责任公司", "股份有限公司", "个体工商户" };
	private String[] placeranks = new String[] { "一般员工", "中层管理", "高层管理" };
	private String[] salarypayways = new String[] { "网银", "现金", "现金+网银" };
	private String[] tradetypes = new String[] { "工业企业", "建筑业企业", "批发业企业", "零售业企业", "交通运输业企业", "邮政业企业", "住宿和餐饮业企业",
			"农林牧渔企业", "仓储企业", "房地产企业", "金融企业", "地质勘查和水利环境管理企业", "文体、娱乐企业", "信息传输企业", "计算机服务及软件企业", "租赁企业",
			"商务及科技服务企业", "居民服务企业", "其他企业" };
	/**
	 * Value of the "messagename" key that each step's map carries to AddInfoTask, so the map from
	 * step i goes out as the request named messagename[i].
	 */
	private String[] messagename = new String[] { "AddBasicInfo", "AddRelativesInfo", "AddJobInfo", "AddAssetInfo",
			"AddCoborrowerInfo", "AddCoborrowerJobInfo", "AddCoborrowerAssetInfo" };
	/**
	 * Application id read from the launching Intent's "applyid" extra and added to every request.
	 * It is null when the extra is missing.
	 */
	private String applyid;
	/**
	 * Single progress dialog shared by all three AsyncTasks and dismissed in onDestroy. A task
	 * creates a new one only when none is showing.
	 */
	private Dialog dialog;
	private View ll_no_data, ll_hascoborrower;
	private ScrollView sv_root;
	/**
	 * Per-step view references filled by initView, all indexed 0–6 like titles.
	 */
	private View[] views = new View[7];
	private View[] childView = new View[7];
	private View[] tv_success = new View[7];
	private ImageView[] iv_child_expanded = new ImageView[7];
	private Button[] btn_next = new Button[7];
	private View[] rl_fold = new View[7];
	private View[] ll_child = new View[7];
	/**
	 * One holder per step, created in onCreate once the child views exist.
	 */
	private ViewHolder[] viewHolders = new ViewHolder[7];
	/**
	 * Shared watcher that keeps money inputs to at most two decimal places by trimming the last
	 * character. The stock-share and net-profit watchers call it after their own checks.
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 小数点后最多两位
			String str = s.toString();
			if (!StringUtils.isNullOrEmpty(str)) {
				// split drops trailing empty parts, so "12." gives one part and is left alone, and
				// "1.2.3" gives three parts and is also left alone; only exactly one dot is
				// checked.
				String[] strs = str.split("\\.");
				if (strs.length == 2) {
					if (strs[1].length() > 2) {
						// Example: "12.345" has fraction "345", so the last character goes and
						// "12.34" remains. Changing the Editable calls afterTextChanged again, so
						// a pasted "12.3456" is trimmed one character per pass until two decimals
						// remain.
						s.delete(s.length() - 1, s.length());
					}
				}
			}
		}
	};
	/**
	 * Request codes for the city and district pickers of step 1 and step 5. onActivityResult
	 * switches on them to decide which holder gets the result.
	 */
	private final int BASICCITY = 0xffff, BASICDISTRICT = 0xfffe, COBORROWERCITY = 0xfffd, COBORROWERDISTRICT = 0xfffc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView, setTitle, mContext and the base onClick come from BaseActivity.
		setView(R.layout.perfect_loan_information);
		setTitle("完善贷款信息");
		initView();
		// initData starts the fetch before the holders exist. This works because onPostExecute
		// runs on the main thread only after onCreate has returned, and by then viewHolders is
		// filled.
		initData();
		registerListeners();

		// Holders must be built after initView, because each constructor looks up its views in
		// childView[i], and ViewHolder1's constructor also changes btn_next, views and
		// ll_hascoborrower.
		viewHolders[0] = new ViewHolder1(childView[0]);
		viewHolders[1] = new ViewHolder2(childView[1]);
		viewHolders[2] = new ViewHolder3(childView[2]);
		viewHolders[3] = new ViewHolder4(childView[3]);
		viewHolders[4] = new ViewHolder5(childView[4]);
		viewHolders[5] = new ViewHolder6(childView[5]);
		viewHolders[6] = new ViewHolder7(childView[6]);
	}

	private void initView() {
		ll_no_data = findViewById(R.id.ll_no_data);
		ll_hascoborrower = findViewById(R.id.ll_hascoborrower);
		// The co-borrower section starts hidden; ViewHolder1.hasCoborrower shows or hides it
		// later.
		ll_hascoborrower.setVisibility(View.GONE);
		sv_root = (ScrollView) findViewById(R.id.sv_root);
		LayoutInflater inflater;
		for (int i = 0; i < childView.length; i++) {
			inflater = LayoutInflater.from(mContext);
			// Inflated with a null parent, so each child stays unattached until the loop below
			// adds it to its frame.
			childView[i] = inflater.inflate(childIds[i], null);
		}
		for (int i = 0; i < views.length; i++) {
			views[i] = findViewById(viewIds[i]);
			ViewGroup ll_add = (ViewGroup) views[i].findViewById(R.id.ll_add);
			// Clears the frame's ll_add container before adding this step's child, so each
			// container ends up holding exactly one child.
			ll_add.removeAllViews();
			ll_add.addView(childView[i]);
			TextView tv_child = (TextView) views[i].findViewById(R.id.tv_child);
			tv_child.setText("第" + (i + 1) + "步  " + titles[i]);
			iv_child_expanded[i] = (ImageView) views[i].findViewById(R.id.iv_child_expanded);
			// Every step starts collapsed-looking with the closed arrow and a hidden success mark;
			// the fold and next-button listeners switch these later.
			iv_child_expanded[i].setImageResource(R.drawable.more_select);
			tv_success[i] = views[i].findViewById(R.id.tv_success);
			tv_success[i].setVisibility(View.INVISIBLE);
			btn_next[i] = (Button) views[i].findViewById(R.id.btn_next);
			// The last frame gets the submit label. The success callback in registerListeners
			// checks that label to decide whether to show the final dialog instead of moving on.
			if (i == views.length - 1) {
				btn_next[i].setText("确认提交");
				TextView tv_bottom = (TextView) views[2].findViewById(R.id.tv_bottom);
				tv_bottom.setText("填写完整无误后， 提交即完成申请");
				tv_bottom.setTextColor(Color.parseColor("#888888"));
			} else {
				btn_next[i].setText("下一步");
			}
			rl_fold[i] = views[i].findViewById(R.id.rl_fold);
			ll_child[i] = views[i].findViewById(R.id.ll_child);
		}
	}

	private void initData() {
		applyid = getIntent().getStringExtra("applyid");
		// The fetch result fills steps 1–4 and decides which steps are unlocked.
		new GetBorrowerData().execute();
	}

	private void registerListeners() {
		ll_no_data.setOnClickListener(this);
		// Each fold row toggles its step, but only when that step's holder has open set; a locked
		// step gets a toast asking for the steps to be filled in order.
		for (int i = 0; i < rl_fold.length; i++) {
			// finalI holds a copy of the loop index for the anonymous listener to capture.
			final int finalI = i;
			rl_fold[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Utils.hideSoftKeyBoard(CompleteLoanInformationActivity.this);
					if (viewHolders[finalI].open) {
						// Opening a collapsed step collapses all the others, so this path leaves
						// at most one step expanded.
						if (ll_child[finalI].getVisibility() == View.GONE) {
							// 收合其他项，打开该项
							for (int i = 0; i < ll_child.length; i++) {
								if (i == finalI) {
									ll_child[finalI].setVisibility(View.VISIBLE);
									iv_child_expanded[i].setImageResource(R.drawable.more_select_down);
								} else {
									ll_child[i].setVisibility(View.GONE);
									iv_child_expanded[i].setImageResource(R.drawable.more_select);
								}
							}
							// When step 5 (co-borrower details) opens and step 2 has a spouse, the
							// co-borrower name and phone are offered the spouse's values through
							// ViewHolder5.hasSpouse.
							if (finalI == 4) {
								ViewHolder2 v = ((ViewHolder2) viewHolders[1]);
								if (v.hasSpouse) {
									((ViewHolder5) viewHolders[4]).hasSpouse(v.getSpouseName(), v.getSpousePhone());
								}
							}
							// 移动到指定位置
							sv_root.post(new Runnable() {
								public void run() {
									// Steps 1–4 scroll to their frame's top. For steps 5–7 the top
									// of ll_hascoborrower is added to the frame's top.
									if (finalI < 4) {
										sv_root.scrollTo(0, views[finalI].getTop());
									} else {
										// 因为有共同借款人，有额外的数据
										sv_root.scrollTo(0, views[finalI].getTop() + ll_hascoborrower.getTop());
									}
								}
							});
						} else {
							// Tapping an expanded step only collapses it and resets its arrow.
							ll_child[finalI].setVisibility(View.GONE);
							iv_child_expanded[finalI].setImageResource(R.drawable.more_select);
						}
					} else {

						Utils.toast(mContext, "请按照顺序填写信息");
					}
				}
			});
		}
		for (int i = 0; i < btn_next.length; i++) {
			final int finalI = i;
			btn_next[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.hideSoftKeyBoard(CompleteLoanInformationActivity.this);
					// getInformation returns null after showing its own toast when a field fails
					// its check; in that case nothing is sent.
					Map<String, String> map = viewHolders[finalI].getInformation();
					if (map != null) {
						// The step's map gets the request name here, and AddInfoTask adds ApplyID
						// before sending.
						map.put("messagename", messagename[finalI]);
						new AddInfoTask(new Success() {

							@Override
							public void success() {
								// The button label decides the flow: "确认提交" is on step 7, and on
								// step 4 when ViewHolder1 has no co-borrower, and it ends with the
								// success dialog. Step 7's label is never changed, so the other
								// branch only runs for steps 1–6 and finalI + 1 stays within the
								// seven-element arrays.
								if (btn_next[finalI].getText().equals("确认提交")) {
									// 弹出对话框
									successDialog();
								} else {
									// After step 1 is saved, step 2's spouse block is shown or
									// hidden from the marital status, and with a co-borrower steps
									// 5–7 are prefilled from the server.
									if (finalI == 0) {
										// 更新配偶信息
										ViewHolder1 viewHolder1 = ((ViewHolder1) viewHolders[0]);
										((ViewHolder2) viewHolders[1]).hasSpouse(viewHolder1.hasSpouse);
										if (viewHolder1.hasCoborrower) {
											// 获取共同借款人信息
											new GetCoborrowerData().execute();
										}
									}
									// After step 2 is saved, the spouse's name and phone are
									// offered to step 5.
									if (finalI == 1) {
										ViewHolder2 v = ((ViewHolder2) viewHolders[1]);
										if (v.hasSpouse) {
											((ViewHolder5) viewHolders[4]).hasSpouse(v.getSpouseName(), v.getSpousePhone());
										}
									}
									// Marks this step done, unlocks the next, shows the success
									// mark, and moves the expanded frame from this step to the
									// next.
									viewHolders[finalI].success = true;
									viewHolders[finalI + 1].open = true;
									tv_success[finalI].setVisibility(View.VISIBLE);
									ll_child[finalI].setVisibility(View.GONE);
									iv_child_expanded[finalI].setImageResource(R.drawable.more_select);

									ll_child[finalI + 1].setVisibility(View.VISIBLE);
									iv_child_expanded[finalI + 1].setImageResource(R.drawable.more_select_down);
									// 移动到指定位置
									sv_root.post(new Runnable() {
										public void run() {
											// Steps 1–3 scroll to the bottom of the saved frame,
											// where the next frame begins. After step 4 the height
											// of tv_dsb inside ll_hascoborrower is added, and
											// after steps 5–6 the top of ll_hascoborrower is
											// added.
											if (finalI < 3) {
												sv_root.scrollTo(0, views[finalI].getBottom());
											} else if (finalI == 3) {
												View v = ll_hascoborrower.findViewById(R.id.tv_dsb);
												sv_root.scrollTo(0, views[finalI].getBottom() + v.getHeight());
											} else {
												// 因为有共同借款人，有额外的数据
												sv_root.scrollTo(0, views[finalI].getBottom() + ll_hascoborrower.getTop());
											}
										}
									});
								}
							}
						}).execute(map);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles its clicks first; here only the no-data view is handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_no_data:
			// 加载数据
			new GetBorrowerData().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出带单选的dialog
	 * 
	 * @param tv
	 * @param items
	 * @param title
	 * @param success
	 */
	private void showMySingleChoiceDialog(final TextView tv, final String[] items, String title, final Success success) {
		// Preselects the entry equal to the view's current text. With no match the index stays -1,
		// which AlertDialog treats as nothing checked; with duplicate entries the last match wins.
		Utils.hideSoftKeyBoard(this);
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			if (tv.getText().toString().equals(items[i]))
				index = i;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		if (title != null)
			dialog.setTitle(title);
		// Picking an item closes the dialog, writes that exact item string into tv, then runs the
		// optional callback, so the callback already reads the new text.
		dialog.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv.setText(items[which]);
				if (success != null) {
					success.success();
				}
			}
		});
		dialog.create().show();
	}

	private void showMySingleChoiceDialog(final TextView tv, final String[] items) {
		// Shorthand with no title and no callback.
		showMySingleChoiceDialog(tv, items, null, null);
	}

	private void successDialog() {
		// Final dialog after the last step is saved; its single button finishes the activity.
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		builder.setTitle("恭喜！您已填写完整贷款信息！ ");
		builder.setIcon(R.drawable.checkmark);
		builder.setMessage("贷款申请完善后， 您可以在搜房帮中查看借款进度， 协助客户办理贷款。 ");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * 显示日期选择对话框
	 * 
	 * @param tvText
	 */
	private void showCheckTimeDialog(final TextView tvText) {
		// The picker gets the target view, the ONLY_DATE mode and a pattern, with selectable years
		// from 1990 to 2100; what it writes back is decided inside CheckTimeDialog.
		CheckTimeDialog.Builder builder = new CheckTimeDialog.Builder(mContext, tvText, CheckTimeDialog.ONLY_DATE,
				"yyyy-MM-dd HH:mm");
		builder.setStartAndEndYear(1990, 2100);
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing task dialog from outliving the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without RESULT_OK or without data are ignored, so cancelling a picker leaves the
		// fields unchanged.
		if (resultCode == RESULT_OK && data != null) {
			String city = data.getStringExtra("city");
			String district = data.getStringExtra("district");
			ViewHolder1 viewHolder1 = ((ViewHolder1) viewHolders[0]);
			ViewHolder5 viewHolder5 = ((ViewHolder5) viewHolders[4]);
			switch (requestCode) {
			case BASICCITY:
				if (!StringUtils.isNullOrEmpty(city)) {
					// Picking a different city clears the district, because the old district may
					// not belong to the new city; picking the same city keeps it.
					if (!city.equals(viewHolder1.tv_city.getText().toString())) {
						viewHolder1.tv_district.setText("");
					}
					viewHolder1.tv_city.setText(city);
					// setCity stores the city that the district picker receives, and the district
					// row refuses to open until this is set.
					viewHolder1.setCity(city);
					new CityDbManager(mContext).update(city);
				}
				break;
			case BASICDISTRICT:
				// A blank district result leaves the previous district in place.
				if (!StringUtils.isNullOrEmpty(district)) {
					viewHolder1.tv_district.setText(district);
				}
				break;
			case COBORROWERCITY:
				if (!StringUtils.isNullOrEmpty(city)) {
					// Same rule for the co-borrower's address in step 5: a new city clears its
					// district.
					if (!city.equals(viewHolder5.tv_city.getText().toString())) {
						viewHolder5.tv_district.setText("");
					}
					viewHolder5.tv_city.setText(city);
					viewHolder5.setCity(city);
					new CityDbManager(mContext).update(city);
				}
				break;
			case COBORROWERDISTRICT:
				if (!StringUtils.isNullOrEmpty(district)) {
					viewHolder5.tv_district.setText(district);
				}
				break;
			}
		}
	}

	/**
	 * Callback run on the main thread after a step succeeds: a pick in showMySingleChoiceDialog or
	 * a saved step in AddInfoTask.
	 */
	interface Success {
		/**
		 * 成功的时候要做的事情
		 */
		void success();
	}

	/**
	 * Base for the seven step holders. Each wraps one inflated child layout, turns it into a
	 * request map with getInformation, and fills it from a server bean with putInformation.
	 */
	private abstract class ViewHolder {
		protected View rootView;
		/**
		 * open means the step's fold row may expand it; success means the step's data is complete.
		 * The shown code only ever sets open to true, never back to false.
		 */
		public boolean open = false;
		public boolean success = false;;

		/**
		 * Returns the step's fields under the server's key names, or null after a toast when a
		 * required field is missing or malformed.
		 */
		public abstract Map<String, String> getInformation();

		/**
		 * Fills the views from a fetched bean and sets success to whether every required value was
		 * present.
		 */
		public abstract void putInformation(Serializable infor);

		protected abstract void initView();

		/**
		 * initView and registerListeners run inside this constructor, before the subclass's own
		 * field initializers. A subclass field with an initializer, such as
		 * ViewHolder1.hasCoborrower, is set back to that value after initView returns, and
		 * subclass constructors run their extra steps after both calls.
		 */
		ViewHolder(View rootView) {
			this.rootView = rootView;
			initView();
			registerListeners();
		}

		/**
		 * Writes str into view only when it is non-blank and reports whether it did. A blank value
		 * leaves the view's current text, such as a default set in initView.
		 */
		protected boolean putViewInfor(TextView view, String str) {
			boolean success = false;
			if (!StringUtils.isNullOrEmpty(str)) {
				view.setText(str);
				success = true;
			}
			return success;
		}

		protected abstract void registerListeners();
	}

	/**
	 * Step 1: borrower basic info. Tracks whether the borrower is married (hasSpouse) and has a
	 * co-borrower; the activity's step listeners and GetBorrowerData read both.
	 */
	private class ViewHolder1 extends ViewHolder {
		private TextView tv_gender, tv_married, tv_city, tv_district, tv_iscoborrower, tv_coborrowerrelation;
		private EditText et_residencephone_qh, et_residencephone_hm, et_detailedaddre;
		public boolean hasSpouse = false;
		private String city;
		/**
		 * Reset to false by this initializer after the super constructor has run; the
		 * constructor's hasCoborrower(false) then brings the views in line with it.
		 */
		private boolean hasCoborrower = false;

		public ViewHolder1(View rootView) {
			super(rootView);
			// Starts with the co-borrower section hidden and step 4 as the final step, and unlocks
			// step 1, the only step open before any fetch.
			hasCoborrower(false);
			open = true;
		}

		/**
		 * Switches between the 4-step and 7-step flow. With a co-borrower, the relation row and
		 * co-borrower frames show and step 4's button reads "下一步"; without one, they hide and step
		 * 4's button becomes "确认提交", which the submit callback treats as the final step.
		 */
		public void hasCoborrower(boolean has) {
			hasCoborrower = has;
			View rl_coborrowerrelation = childView[0].findViewById(R.id.ll_coborrowerrelation);
			if (has) {
				rl_coborrowerrelation.setVisibility(View.VISIBLE);
				ll_hascoborrower.setVisibility(View.VISIBLE);
				btn_next[3].setText("下一步");
			} else {
				rl_coborrowerrelation.setVisibility(View.GONE);
				ll_hascoborrower.setVisibility(View.GONE);
				btn_next[3].setText("确认提交");
				TextView tv_bottom = (TextView) views[2].findViewById(R.id.tv_bottom);
				tv_bottom.setText("填写完整无误后， 提交即完成申请");
				tv_bottom.setTextColor(Color.parseColor("#888888"));
			}
		}

		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * Checks fields in screen order and stops at the first failure with a toast, so one tap
		 * shows at most one message.
		 */
		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();

			strCs = tv_gender.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("gender", strCs);
			} else {
				Utils.toast(mContext, "请选择性别");
				return null;
			}
			strCs = tv_married.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("married", strCs);
			} else {
				Utils.toast(mContext, "请选择婚姻状况");
				return null;
			}
			strCs = et_residencephone_qh.getText().toString();
			// Area code: a leading 0, one or two digits 1–9, then any digit, so 3 or 4 characters.
			// "010" and "0755" pass; "01" is too short and "0100" fails because its second 0
			// cannot be one of the 1–9 digits.
			if (!Pattern.compile("^[0][1-9]{1,2}[0-9]$").matcher(strCs).matches()) {
				Utils.toast(mContext, "请填写正确的区号");
				return null;
			}
			// The number is sent as "area-number", the same joined form that putInformation splits
			// on "-".
			strCs = et_residencephone_qh.getText().toString() + "-" + et_residencephone_hm.getText().toString();
			if (StringUtils.isTelPhone(strCs)) {
				map.put("residencephone", strCs);
			} else {
				Utils.toast(mContext, "请填写正确的号码");
				return null;
			}
			strCs = tv_city.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("city", strCs);
			} else {
				Utils.toast(mContext, "请选择市");
				return null;
			}
			strCs = tv_district.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("district", strCs);
			} else {
				Utils.toast(mContext, "请选择区");
				return null;
			}
			strCs = et_detailedaddre.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("detailedaddre", strCs);
			} else {
				Utils.toast(mContext, "请填写详细地址");
				return null;
			}
			strCs = tv_iscoborrower.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("iscoborrower", strCs);
			} else {
				Utils.toast(mContext, "请选择有无共同借款人");
				return null;
			}
			// The relation is required and sent only when the co-borrower flag is set.
			if (hasCoborrower) {
				strCs = tv_coborrowerrelation.getText().toString();
				if (!StringUtils.isNullOrEmpty(strCs)) {
					map.put("coborrowerrelation", strCs);
				} else {
					Utils.toast(mContext, "请选择与借款人关系");
					return null;
				}
			}
			return map;
		}

		/**
		 * Unlike getInformation, this does not return on a missing value: success becomes false,
		 * and because && short-circuits, every later putViewInfor is skipped and those views keep
		 * their current text.
		 */
		@Override
		public void putInformation(Serializable infor) {
			CompleteLoanInformationBorrower cliBorrower = (CompleteLoanInformationBorrower) infor;
			success = true;
			success = success && putViewInfor(tv_married, cliBorrower.married);
			success = success && putViewInfor(tv_gender, cliBorrower.gender);
			// The phone comes back as "area-number", so "010-12345678" fills the two boxes with
			// "010" and "12345678". A value without exactly one dash fills neither box and leaves
			// success as it was.
			if (!StringUtils.isNullOrEmpty(cliBorrower.residencephone)) {
				String[] dh = cliBorrower.residencephone.split("-");
				if (dh.length == 2) {
					success = success && putViewInfor(et_residencephone_qh, dh[0]);
					success = success && putViewInfor(et_residencephone_hm, dh[1]);
				}
			} else {
				success = false;
			}
			success = success && putViewInfor(tv_city, cliBorrower.city);
			success = success && putViewInfor(tv_district, cliBorrower.district);
			success = success && putViewInfor(et_detailedaddre, cliBorrower.detailedaddre);
			success = success && putViewInfor(tv_iscoborrower, cliBorrower.iscoborrower);
			// The flag follows the displayed choice rather than the bean, so when nothing was
			// written the "有" set in initView counts as yes.
			boolean has = "有".equals(tv_iscoborrower.getText().toString());
			if (has) {
				success = success && putViewInfor(tv_coborrowerrelation, cliBorrower.coborrowerrelation);
			}
			hasCoborrower(has);
			// hasSpouse and city are taken from the bean directly, even when earlier values were
			// skipped.
			hasSpouse = "已婚".equals(cliBorrower.married);
			city = cliBorrower.city;
		}

		@Override
		protected void initView() {
			tv_gender = (TextView) rootView.findViewById(R.id.tv_gender);
			tv_married = (TextView) rootView.findViewById(R.id.tv_married);
			tv_city = (TextView) rootView.findViewById(R.id.tv_city);
			tv_district = (TextView) rootView.findViewById(R.id.tv_district);
			tv_iscoborrower = (TextView) rootView.findViewById(R.id.tv_iscoborrower);
			tv_coborrowerrelation = (TextView) rootView.findViewById(R.id.tv_coborrowerrelation);
			et_residencephone_qh = (EditText) rootView.findViewById(R.id.et_residencephone_qh);
			et_residencephone_hm = (EditText) rootView.findViewById(R.id.et_residencephone_hm);
			et_detailedaddre = (EditText) rootView.findViewById(R.id.et_detailedaddre);
			// Defaults the choice to "有". hasCoborrower(true) runs here before this class's field
			// initializers; see the base constructor.
			tv_iscoborrower.setText("有");
			hasCoborrower(true);
		}

		@Override
		protected void registerListeners() {
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					switch (v.getId()) {
					case R.id.rl_gender:
						showMySingleChoiceDialog(tv_gender, genders);
						break;
					case R.id.rl_married:
						// Marital status updates hasSpouse as soon as it is picked; step 2 only
						// sees it when step 1 is saved or reloaded.
						showMySingleChoiceDialog(tv_married, marrieds, null, new Success() {

							@Override
							public void success() {
								hasSpouse = "已婚".equals(tv_married.getText().toString());
							}
						});
						break;
					case R.id.rl_city:
						intent = new Intent(mContext, SelectCityActivity.class);
						startActivityForResult(intent, BASICCITY);
						break;
					case R.id.rl_district:
						// city is set only through onActivityResult or putInformation, so the
						// district picker needs a city first.
						if (!StringUtils.isNullOrEmpty(city)) {
							intent = new Intent(mContext, SelectDistrictActivity.class);
							intent.putExtra("city", city);
							intent.putExtra("isRegisterActivity", "yes");
							intent.putExtra("districtOnly", true);
							startActivityForResult(intent, BASICDISTRICT);
						} else {
							Utils.toast(mContext, "请先选择城市");
						}
						break;
					case R.id.rl_iscoborrower:
						// Changing the co-borrower choice switches between the 4-step and 7-step
						// layout immediately.
						showMySingleChoiceDialog(tv_iscoborrower, iscoborrowers, null, new Success() {

							@Override
							public void success() {
								hasCoborrower("有".equals(tv_iscoborrower.getText().toString()));
							}
						});
						break;
					case R.id.rl_coborrowerrelation:
						showMySingleChoiceDialog(tv_coborrowerrelation, coborrowerrelations);
						break;
					}
				}
			};
			rootView.findViewById(R.id.rl_gender).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_married).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_city).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_district).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_iscoborrower).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_coborrowerrelation).setOnClickListener(myOnClickListener);
		}
	}

	/**
	 * Step 2: contacts. The spouse block is optional and, when shown, becomes contact 1, shifting
	 * the numbers of the other three contacts.
	 */
	private class ViewHolder2 extends ViewHolder {
		private TextView tv_relativesrelation, tv_unrelatedrelation, tv_unrelatedrelation2;
		private EditText et_spousename, et_spousephone, et_relativesname, et_relativesphone, et_unrelatedphone,
				et_unrelatedname, et_unrelatedname2, et_unrelatedphone2;
		private boolean hasSpouse = false;

		public ViewHolder2(View rootView) {
			super(rootView);
			// The spouse block stays hidden until step 1 reports the borrower as married.
			hasSpouse(false);
		}

		/**
		 * Renumbers the titles: with a spouse the other three contacts are 联系人2–4, without one
		 * they are 联系人1–3.
		 */
		public void hasSpouse(boolean has) {
			hasSpouse = has;
			rootView.findViewById(R.id.ll_spouse).setVisibility(hasSpouse ? View.VISIBLE : View.GONE);
			((TextView) rootView.findViewById(R.id.tv_title1)).setText("联系人" + (hasSpouse ? 2 : 1));
			((TextView) rootView.findViewById(R.id.tv_title2)).setText("联系人" + (hasSpouse ? 3 : 2));
			((TextView) rootView.findViewById(R.id.tv_title3)).setText("联系人" + (hasSpouse ? 4 : 3));
		}

		/**
		 * Read by the activity when passing spouse details on to step 5.
		 */
		public String getSpouseName() {
			return et_spousename.getText().toString();
		}

		public String getSpousePhone() {
			return et_spousephone.getText().toString();
		}

		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();
			// no counts contacts so that toasts use the same numbers as the titles; with a spouse
			// the relative is contact 2, without one it is contact 1.
			int no = 0;
			if (hasSpouse) {
				no++;
				strCs = et_spousename.getText().toString();
				if (!StringUtils.isNullOrEmpty(strCs)) {
					map.put("spousename", strCs);// 配偶名字
				} else {
					Utils.toast(mContext, "请输入联系人" + no + "的姓名");
					return null;
				}
				strCs = et_spousephone.getText().toString();
				if (!StringUtils.isNullOrEmpty(strCs)) {
					if (StringUtils.validatePhoneNumber(strCs)) {
						map.put("spousephone", strCs);// 配偶电话
					} else {
						Utils.toast(mContext, "联系人" + no + "的联系方式格式不正确！");
						return null;
					}
				} else {
					Utils.toast(mContext, "请输入联系人" + no + "的手机号码");
					return null;
				}
			}
			no++;
			strCs = tv_relativesrelation.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("relativesrelation", strCs);// 亲属关系
			} else {
				Utils.toast(mContext, "请选择与联系人" + no + "的关系");
				return null;
			}
			strCs = et_relativesname.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("relativesname", strCs);// 亲属姓名
			} else {
				Utils.toast(mContext, "请输入联系人" + no + "的姓名");
				return null;
			}
			strCs = et_relativesphone.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				if (StringUtils.validatePhoneNumber(strCs)) {
					map.put("relativesphone", strCs);// 亲属电话
				} else {
					Utils.toast(mContext, "联系人" + no + "的联系方式格式不正确！");
					return null;
				}
			} else {
				Utils.toast(mContext, "请输入联系人" + no + "的手机号码");
				return null;
			}
			no++;
			strCs = tv_unrelatedrelation.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("unrelatedrelation", strCs);// 非亲属关系1
			} else {
				Utils.toast(mContext, "请选择与联系人" + no + "的关系");
				return null;
			}
			strCs = et_unrelatedname.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("unrelatedname", strCs);// 非亲属名字1
			} else {
				Utils.toast(mContext, "请输入联系人" + no + "的姓名");
				return null;
			}
			strCs = et_unrelatedphone.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				if (StringUtils.validatePhoneNumber(strCs)) {
					map.put("unrelatedphone", strCs);// 非亲属电话1
				} else {
					Utils.toast(mContext, "联系人" + no + "的联系方式格式不正确！");
					return null;
				}
			} else {
				Utils.toast(mContext, "请输入联系人" + no + "的手机号码");
				return null;
			}
			no++;
			strCs = tv_unrelatedrelation2.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("unrelatedrelation2", strCs);// 非亲属关系2
			} else {
				Utils.toast(mContext, "请选择与联系人" + no + "的关系");
				return null;
			}
			strCs = et_unrelatedname2.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("unrelatedname2", strCs);// 非亲属名字2
			} else {
				Utils.toast(mContext, "请输入联系人" + no + "的姓名");
				return null;
			}
			strCs = et_unrelatedphone2.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				if (StringUtils.validatePhoneNumber(strCs)) {
					map.put("unrelatedphone2", strCs);// 非亲属电话2
				} else {
					Utils.toast(mContext, "联系人" + no + "的联系方式格式不正确！");
					return null;
				}
			} else {
				Utils.toast(mContext, "请输入联系人" + no + "的手机号码");
				return null;
			}
			return map;
		}

		@Override
		public void putInformation(Serializable infor) {
			CompleteLoanInformationBorrower cliBorrower = (CompleteLoanInformationBorrower) infor;
			success = true;
			// Spouse fields are filled only when hasSpouse was set beforehand, which
			// GetBorrowerData does right after step 1 loads. The chained && skips every later
			// field after the first blank value.
			if (hasSpouse) {
				success = success && putViewInfor(et_spousename, cliBorrower.spousename);
				success = success && putViewInfor(et_spousephone, cliBorrower.spousephone);
			}
			success = success && putViewInfor(tv_relativesrelation, cliBorrower.relativesrelation);
			success = success && putViewInfor(et_relativesname, cliBorrower.relativesname);
			success = success && putViewInfor(et_relativesphone, cliBorrower.relativesphone);
			success = success && putViewInfor(tv_unrelatedrelation, cliBorrower.unrelatedrelation);
			success = success && putViewInfor(et_unrelatedname, cliBorrower.unrelatedname);
			success = success && putViewInfor(et_unrelatedphone, cliBorrower.unrelatedphone);
			success = success && putViewInfor(tv_unrelatedrelation2, cliBorrower.unrelatedrelation2);
			success = success && putViewInfor(et_unrelatedname2, cliBorrower.unrelatedname2);
			success = success && putViewInfor(et_unrelatedphone2, cliBorrower.unrelatedphone2);
		}

		@Override
		protected void initView() {
			et_spousename = (EditText) rootView.findViewById(R.id.et_spousename);
			et_spousephone = (EditText) rootView.findViewById(R.id.et_spousephone);
			tv_relativesrelation = (TextView) rootView.findViewById(R.id.tv_relativesrelation);
			et_relativesname = (EditText) rootView.findViewById(R.id.et_relativesname);
			et_relativesphone = (EditText) rootView.findViewById(R.id.et_relativesphone);
			tv_unrelatedrelation = (TextView) rootView.findViewById(R.id.tv_unrelatedrelation);
			et_unrelatedname = (EditText) rootView.findViewById(R.id.et_unrelatedname);
			et_unrelatedphone = (EditText) rootView.findViewById(R.id.et_unrelatedphone);
			tv_unrelatedrelation2 = (TextView) rootView.findViewById(R.id.tv_unrelatedrelation2);
			et_unrelatedname2 = (EditText) rootView.findViewById(R.id.et_unrelatedname2);
			et_unrelatedphone2 = (EditText) rootView.findViewById(R.id.et_unrelatedphone2);
			// 默认亲属关系为父母
			tv_relativesrelation.setText("父母");
		}

		@Override
		protected void registerListeners() {
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.rl_relativesrelation:
						showMySingleChoiceDialog(tv_relativesrelation, relatives);
						break;
					case R.id.rl_unrelatedrelation:
						showMySingleChoiceDialog(tv_unrelatedrelation, relatives);
						break;
					case R.id.rl_unrelatedrelation2:
						showMySingleChoiceDialog(tv_unrelatedrelation2, relatives);
						break;
					}
				}
			};
			rootView.findViewById(R.id.rl_relativesrelation).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_unrelatedrelation).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_unrelatedrelation2).setOnClickListener(myOnClickListener);
		}
	}

	/**
	 * Step 3: borrower job. The employee and business-owner branches use different view groups,
	 * switched by changeJobType, and send different keys.
	 */
	private class ViewHolder3 extends ViewHolder {
		private TextView tv_jobtype, tv_companytype, tv_placerank, tv_salarypayway, tv_tradetype, tv_registtime,
				tv_entrytime;
		private EditText et_companyname, et_monthlyincome, et_unitcontacts, et_contactsphone_qh, et_contactsphone_hm,
				et_enterprisename, et_annualsalesvolume, et_annualnetprofit, et_stockproportion;

		public ViewHolder3(View rootView) {
			super(rootView);
		}

		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();
			strCs = tv_jobtype.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("JobType", strCs);// 职业类型
				// Exact match against the jobtypes entries; a value matching neither sends only
				// JobType.
				if (map.get("JobType").equals("上班族")) {
					strCs = tv_companytype.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("CompanyType", strCs);// 公司性质
					} else {
						Utils.toast(mContext, "请选择单位性质");
						return null;
					}
					strCs = et_companyname.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("CompanyName", strCs);// 公司名称
					} else {
						Utils.toast(mContext, "请填写单位名称");
						return null;
					}
					strCs = tv_placerank.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("PlaceRank", strCs);
					} else {
						Utils.toast(mContext, "请选择职位级别");
						return null;
					}
					// EntryTime and RegistTime are sent without checks; initView sets both to
					// today's date, so they are never blank.
					map.put("EntryTime", tv_entrytime.getText().toString());// 入职时间
					strCs = et_monthlyincome.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("MonthlyInCome", strCs);// 月收入
					} else {
						Utils.toast(mContext, "月均工资请填写数字");
						return null;
					}
					strCs = et_unitcontacts.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("UnitContacts", strCs);// 单位联系人
					} else {
						Utils.toast(mContext, "请填写单位联系人");
						return null;
					}

					strCs = et_contactsphone_qh.getText().toString();
					// Same area-code rule as step 1: 3 or 4 characters starting with 0.
					if (!Pattern.compile("^[0][1-9]{1,2}[0-9]$").matcher(strCs).matches()) {
						Utils.toast(mContext, "请填写正确的区号");
						return null;
					}
					strCs = et_contactsphone_qh.getText().toString() + "-" + et_contactsphone_hm.getText().toString();
					if (StringUtils.isTelPhone(strCs)) {
						map.put("ContactsPhone", strCs);// 联系电话
					} else {
						Utils.toast(mContext, "请填写正确的号码");
						return null;
					}
				} else if (map.get("JobType").equals("企业主")) {
					strCs = tv_tradetype.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("TradeType", strCs);// 行业类型
					} else {
						Utils.toast(mContext, "请选择行业类别");
						return null;
					}
					strCs = et_enterprisename.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("EnterpriseName", strCs);// 企业名称
					} else {
						Utils.toast(mContext, "请填写企业名称");
						return null;
					}
					map.put("RegistTime", tv_registtime.getText().toString());// 注册时间
					strCs = et_annualsalesvolume.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("AnnualSalesVolume", strCs);// 年营业额
					} else {
						Utils.toast(mContext, "请填写年营业额");
						return null;
					}
					strCs = et_annualnetprofit.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						// Both values are non-blank here. The profit may equal the sales volume
						// but not exceed it: 50 against 80 passes, 90 against 80 is refused.
						double yye = Double.parseDouble(et_annualsalesvolume.getText().toString());
						double jl = Double.parseDouble(strCs);
						if (jl <= yye) {
							map.put("AnnualNetProfit", strCs);// 年净利润
						} else {
							Utils.toast(mContext, "年净利润不能大于年营业额");
							return null;
						}
					} else {
						Utils.toast(mContext, "请输入年净利润");
						return null;
					}
					strCs = et_stockproportion.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						// A share up to and including 100 passes.
						if (Double.parseDouble(strCs) <= 100) {
							map.put("StockProportion", strCs);// 占股比例
						} else {
							Utils.toast(mContext, "占股比例不能大于100%");
							return null;
						}
					} else {
						Utils.toast(mContext, "请输入占股比例");
						return null;
					}
				}
			} else {
				Utils.toast(mContext, "请选择职业类型");
				return null;
			}
			return map;
		}

		@Override
		public void putInformation(Serializable infor) {
			CompleteLoanInformationBorrower cliBorrower = (CompleteLoanInformationBorrower) infor;
			success = true;
			// The branch follows the bean's job type: anything but "企业主", including a blank value,
			// fills the employee views. changeJobType runs even if filling stopped early, so the
			// right group is still shown.
			success = success && putViewInfor(tv_jobtype, cliBorrower.jobtype);
			if (!"企业主".equals(cliBorrower.jobtype)) {
				success = success && putViewInfor(tv_companytype, cliBorrower.companytype);
				success = success && putViewInfor(tv_placerank, cliBorrower.placerank);
				success = success && putViewInfor(tv_salarypayway, cliBorrower.salarypayway);
				success = success && putViewInfor(tv_entrytime, cliBorrower.entrytime);
				success = success && putViewInfor(et_companyname, cliBorrower.companyname);
				success = success && putViewInfor(et_monthlyincome, cliBorrower.monthlyincome);
				success = success && putViewInfor(et_unitcontacts, cliBorrower.unitcontacts);
				if (!StringUtils.isNullOrEmpty(cliBorrower.contactsphone)) {
					String[] st = cliBorrower.contactsphone.split("-");
					if (st.length == 2) {
						success = success && putViewInfor(et_contactsphone_qh, st[0]);
						success = success && putViewInfor(et_contactsphone_hm, st[1]);
					}
				} else {
					success = false;
				}
			} else {
				success = success && putViewInfor(tv_tradetype, cliBorrower.tradetype);
				success = success && putViewInfor(tv_registtime, cliBorrower.registtime);
				success = success && putViewInfor(et_enterprisename, cliBorrower.enterprisename);
				success = success && putViewInfor(et_annualsalesvolume, cliBorrower.annualsalesvolume);
				success = success && putViewInfor(et_annualnetprofit, cliBorrower.annualnetprofit);
				success = success && putViewInfor(et_stockproportion, cliBorrower.stockproportion);
			}
			changeJobType(cliBorrower.jobtype);
		}

		/**
		 * Shows the employee or owner group and writes a red notice under step 3's frame naming
		 * the selected type.
		 */
		private void changeJobType(String jobtype) {
			View ll_worker = rootView.findViewById(R.id.ll_worker);
			View ll_owners = rootView.findViewById(R.id.ll_owners);
			TextView tv_bottom = (TextView) views[2].findViewById(R.id.tv_bottom);
			if ("企业主".equals(jobtype)) {
				tv_bottom.setText("您已切换到企业主");
				tv_bottom.setTextColor(Color.RED);
				ll_owners.setVisibility(View.VISIBLE);
				ll_worker.setVisibility(View.GONE);
			} else {
				tv_bottom.setText("您已切换到上班族");
				tv_bottom.setTextColor(Color.RED);
				ll_owners.setVisibility(View.GONE);
				ll_worker.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void initView() {
			tv_jobtype = (TextView) rootView.findViewById(R.id.tv_jobtype);
			tv_companytype = (TextView) rootView.findViewById(R.id.tv_companytype);
			tv_placerank = (TextView) rootView.findViewById(R.id.tv_placerank);
			tv_salarypayway = (TextView) rootView.findViewById(R.id.tv_salarypayway);
			tv_tradetype = (TextView) rootView.findViewById(R.id.tv_tradetype);
			tv_registtime = (TextView) rootView.findViewById(R.id.tv_registtime);
			tv_entrytime = (TextView) rootView.findViewById(R.id.tv_entrytime);
			et_companyname = (EditText) rootView.findViewById(R.id.et_companyname);
			et_monthlyincome = (EditText) rootView.findViewById(R.id.et_monthlyincome);
			et_unitcontacts = (EditText) rootView.findViewById(R.id.et_unitcontacts);
			et_contactsphone_qh = (EditText) rootView.findViewById(R.id.et_contactsphone_qh);
			et_contactsphone_hm = (EditText) rootView.findViewById(R.id.et_contactsphone_hm);
			et_enterprisename = (EditText) rootView.findViewById(R.id.et_enterprisename);
			et_annualsalesvolume = (EditText) rootView.findViewById(R.id.et_annualsalesvolume);
			et_annualnetprofit = (EditText) rootView.findViewById(R.id.et_annualnetprofit);
			et_stockproportion = (EditText) rootView.findViewById(R.id.et_stockproportion);
			// Defaults both dates to today in yyyy-MM-dd form.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			tv_entrytime.setText(date);
			tv_registtime.setText(date);
			// 默认网银
			tv_salarypayway.setText("网银");
		}

		@Override
		protected void registerListeners() {
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.rl_jobtype:
						// The layout switches right after a job type is picked.
						showMySingleChoiceDialog(tv_jobtype, jobtypes, null, new Success() {

							@Override
							public void success() {
								changeJobType(tv_jobtype.getText().toString());
							}
						});
						break;
					case R.id.rl_companytype:
						showMySingleChoiceDialog(tv_companytype, companytypes);
						break;
					case R.id.rl_placerank:
						showMySingleChoiceDialog(tv_placerank, placeranks);
						break;
					case R.id.rl_entrytime:
						showCheckTimeDialog(tv_entrytime);
						break;
					case R.id.rl_salarypayway:
						showMySingleChoiceDialog(tv_salarypayway, salarypayways);
						break;
					case R.id.rl_tradetype:
						showMySingleChoiceDialog(tv_tradetype, tradetypes);
						break;
					case R.id.rl_registtime:
						showCheckTimeDialog(tv_registtime);
						break;
					}
				}
			};
			rootView.findViewById(R.id.rl_jobtype).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_companytype).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_placerank).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_salarypayway).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_tradetype).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_registtime).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_entrytime).setOnClickListener(myOnClickListener);
			// Money inputs get the two-decimal watcher.
			et_monthlyincome.addTextChangedListener(myTextWatcher);
			et_annualsalesvolume.addTextChangedListener(myTextWatcher);
			et_stockproportion.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 占股比例不能大于100%
					try {
						// Non-numbers, including an empty or lone "." text, throw and are ignored.
						// A value over 100 drops its last character, so "101" becomes "10".
						double bl = Double.parseDouble(s.toString());
						if (bl > 100) {
							Utils.toast(mContext, "占股比例不能大于100%");
							s.delete(s.length() - 1, s.length());
						}
					} catch (Exception e) {
					}
					// The two-decimal rule runs after the 100 limit.
					myTextWatcher.afterTextChanged(s);
				}
			});
			et_annualnetprofit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 年净利润不能大于年营业额
					try {
						// When the sales volume is blank the parse throws and the profit is not
						// limited while typing; getInformation checks again on submit. With sales
						// "80", typing "800" drops back to "80".
						double jlr = Double.parseDouble(s.toString());
						double yye = Double.parseDouble(et_annualsalesvolume.getText().toString());
						if (jlr > yye) {
							Utils.toast(mContext, "年净利润不能大于年营业额");
							s.delete(s.length() - 1, s.length());
						}
					} catch (Exception e) {
					}
					myTextWatcher.afterTextChanged(s);
				}
			});
		}
	}

	/**
	 * Step 4: assets and debts. Every field is optional on submit.
	 */
	private class ViewHolder4 extends ViewHolder {

		private EditText et_houseproperty, et_voiture, et_certificatesdeposit, et_otherproducts, et_creditcardcount,
				et_presentmonthcreditbill, et_characterloanrepay, et_loanmortgagerepay, et_securedloanrepay;

		public ViewHolder4(View rootView) {
			super(rootView);
		}

		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();

			// Blank fields are sent as "0" rather than left out, so the map always carries all
			// nine keys.
			strCs = et_houseproperty.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("HouseProperty", strCs);// 房产价值
			} else {
				map.put("HouseProperty", "0");// 房产价值
			}
			strCs = et_voiture.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("Voiture", strCs);// 汽车价值
			} else {
				map.put("Voiture", "0");// 汽车价值
			}
			strCs = et_certificatesdeposit.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CertificatesDeposit", strCs);// 存单存款
			} else {
				map.put("CertificatesDeposit", "0");// 存单存款
			}
			strCs = et_otherproducts.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("OtherProducts", strCs);// 其他产品价值
			} else {
				map.put("OtherProducts", "0");// 其他产品价值
			}
			strCs = et_creditcardcount.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CreditCardCount", strCs);// 信用卡
			} else {
				map.put("CreditCardCount", "0");// 信用卡
			}
			strCs = et_presentmonthcreditbill.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("PresentMonthCreditBill", strCs);// 本月信用卡账单
			} else {
				map.put("PresentMonthCreditBill", "0");// 本月信用卡账单
			}
			strCs = et_characterloanrepay.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CharacterLoanRepay", strCs);// 信用贷款月还
			} else {
				map.put("CharacterLoanRepay", "0");// 信用贷款月还
			}
			strCs = et_loanmortgagerepay.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("LoanMortgageRepay", strCs);// 抵押贷款月还
			} else {
				map.put("LoanMortgageRepay", "0");// 抵押贷款月还
			}
			strCs = et_securedloanrepay.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("SecuredLoanRepay", strCs);// 担保贷款月还
			} else {
				map.put("SecuredLoanRepay", "0");// 担保贷款月还
			}

			return map;
		}

		@Override
		public void putInformation(Serializable infor) {
			// The step counts as complete only when all nine values are non-blank and their sum is
			// above 0.
			CompleteLoanInformationBorrower cliBorrower = (CompleteLoanInformationBorrower) infor;
			success = true;
			success = success && putViewInfor(et_houseproperty, cliBorrower.houseproperty);
			success = success && putViewInfor(et_voiture, cliBorrower.voiture);
			success = success && putViewInfor(et_certificatesdeposit, cliBorrower.certificatesdeposit);
			success = success && putViewInfor(et_otherproducts, cliBorrower.otherproducts);
			success = success && putViewInfor(et_creditcardcount, cliBorrower.creditcardcount);
			success = success && putViewInfor(et_presentmonthcreditbill, cliBorrower.presentmonthcreditbill);
			success = success && putViewInfor(et_characterloanrepay, cliBorrower.characterloanrepay);
			success = success && putViewInfor(et_loanmortgagerepay, cliBorrower.loanmortgagerepay);
			success = success && putViewInfor(et_securedloanrepay, cliBorrower.securedloanrepay);
			// Any null or non-numeric value throws and marks the step incomplete; all values "0"
			// sum to 0 and also count as incomplete.
			try {
				if ((Double.parseDouble(cliBorrower.houseproperty) + Double.parseDouble(cliBorrower.voiture)
						+ Double.parseDouble(cliBorrower.certificatesdeposit)
						+ Double.parseDouble(cliBorrower.otherproducts)
						+ Double.parseDouble(cliBorrower.creditcardcount)
						+ Double.parseDouble(cliBorrower.presentmonthcreditbill)
						+ Double.parseDouble(cliBorrower.characterloanrepay)
						+ Double.parseDouble(cliBorrower.loanmortgagerepay) + Double
							.parseDouble(cliBorrower.securedloanrepay)) <= 0) {
					success = false;
				}
			} catch (Exception e) {
				// 为空或者其他异常
				success = false;
			}
		}

		@Override
		protected void initView() {
			et_houseproperty = (EditText) rootView.findViewById(R.id.et_houseproperty);
			et_voiture = (EditText) rootView.findViewById(R.id.et_voiture);
			et_certificatesdeposit = (EditText) rootView.findViewById(R.id.et_certificatesdeposit);
			et_otherproducts = (EditText) rootView.findViewById(R.id.et_otherproducts);
			et_creditcardcount = (EditText) rootView.findViewById(R.id.et_creditcardcount);
			et_presentmonthcreditbill = (EditText) rootView.findViewById(R.id.et_presentmonthcreditbill);
			et_characterloanrepay = (EditText) rootView.findViewById(R.id.et_characterloanrepay);
			et_loanmortgagerepay = (EditText) rootView.findViewById(R.id.et_loanmortgagerepay);
			et_securedloanrepay = (EditText) rootView.findViewById(R.id.et_securedloanrepay);
		}

		@Override
		protected void registerListeners() {
			// The info icons only show hint toasts.
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_houseproperty:
						Utils.toast(mContext, "若您有多套房产，请填写其中价值最高且无贷款的一套");
						break;
					case R.id.iv_voiture:
						Utils.toast(mContext, "若您有多辆车，请填写其中价值最高且无贷款的一辆");
						break;
					case R.id.iv_certificatesdeposit:
						Utils.toast(mContext, "您的各类存单、存款等资产价值总和");
						break;
					case R.id.iv_otherproducts:
						Utils.toast(mContext, "您的股票、基金等理财资产价值总和");
						break;
					}
				}
			};
			rootView.findViewById(R.id.iv_houseproperty).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.iv_voiture).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.iv_certificatesdeposit).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.iv_otherproducts).setOnClickListener(myOnClickListener);
			// The card count gets no watcher; the other eight fields get the two-decimal watcher.
			et_houseproperty.addTextChangedListener(myTextWatcher);
			et_voiture.addTextChangedListener(myTextWatcher);
			et_certificatesdeposit.addTextChangedListener(myTextWatcher);
			et_otherproducts.addTextChangedListener(myTextWatcher);
			et_presentmonthcreditbill.addTextChangedListener(myTextWatcher);
			et_characterloanrepay.addTextChangedListener(myTextWatcher);
			et_loanmortgagerepay.addTextChangedListener(myTextWatcher);
			et_securedloanrepay.addTextChangedListener(myTextWatcher);
		}
	}

	/**
	 * Step 5: co-borrower personal details, with its own city and district pair routed through the
	 * COBORROWER request codes.
	 */
	private class ViewHolder5 extends ViewHolder {
		private TextView tv_gender, tv_coborrowermarried, tv_city, tv_district;
		private EditText et_coborrowername, et_coborroweridcard, et_coborrowerphone, et_studiocamera_qh,
				et_studiocamera_hm, et_detailedaddre;
		private String city;

		public ViewHolder5(View rootView) {
			super(rootView);
		}

		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * Name and phone are both replaced when either is blank, so a name typed without a phone
		 * is overwritten by the spouse's. Marital status defaults to "已婚" only when nothing is
		 * chosen yet.
		 */
		public void hasSpouse(String name, String phone) {
			if (StringUtils.isNullOrEmpty(et_coborrowername.getText().toString())
					|| StringUtils.isNullOrEmpty(et_coborrowerphone.getText().toString())) {
				et_coborrowername.setText(name);
				et_coborrowerphone.setText(phone);
			}
			if (StringUtils.isNullOrEmpty(tv_coborrowermarried.getText().toString())) {
				tv_coborrowermarried.setText("已婚");
			}
		}

		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();
			strCs = et_coborrowername.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CoborrowerName", strCs);// 姓名
			} else {
				Utils.toast(mContext, "请输入共同借款人姓名");
				return null;
			}
			strCs = et_coborroweridcard.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				// 18 characters: 17 digits, then a final digit or x/X.
				if (Pattern.compile("^\\d{17}(x|X|\\d)$").matcher(strCs).matches()) {
					map.put("CoborrowerIDCard", strCs);// 身份证号
				} else {
					Utils.toast(mContext, "请输入正确的身份证号");
					return null;
				}
			} else {
				Utils.toast(mContext, "请输入正确的身份证号");
				return null;
			}
			strCs = et_coborrowerphone.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				if (StringUtils.validatePhoneNumber(strCs)) {
					map.put("CoborrowerPhone", strCs);// 电话
				} else {
					Utils.toast(mContext, "请输入正确的手机号码");
					return null;
				}
			} else {
				Utils.toast(mContext, "请输入正确的手机号码");
				return null;
			}
			strCs = tv_gender.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("Gender", strCs);// 性别
			} else {
				Utils.toast(mContext, "请选择性别");
				return null;
			}
			strCs = tv_coborrowermarried.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CoborrowerMarried", strCs);// 婚恋状况
			} else {
				Utils.toast(mContext, "请选择婚姻状况");
				return null;
			}
			strCs = et_studiocamera_qh.getText().toString();
			// Same area-code rule as step 1.
			if (!Pattern.compile("^[0][1-9]{1,2}[0-9]$").matcher(strCs).matches()) {
				Utils.toast(mContext, "请填写正确的区号");
				return null;
			}
			strCs = et_studiocamera_qh.getText().toString() + "-" + et_studiocamera_hm.getText().toString();
			if (StringUtils.isTelPhone(strCs)) {
				map.put("studiocamera", strCs);// 家中固话
			} else {
				Utils.toast(mContext, "请填写正确的号码");
				return null;
			}
			strCs = tv_city.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("City", strCs);// 城市
			} else {
				Utils.toast(mContext, "请选择市");
				return null;
			}
			strCs = tv_district.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("District", strCs);// 区
			} else {
				Utils.toast(mContext, "请选择区");
				return null;
			}
			strCs = et_detailedaddre.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("DetailedAddre", strCs);// 详细地址
			} else {
				Utils.toast(mContext, "请填写详细地址");
				return null;
			}
			return map;
		}

		@Override
		public void putInformation(Serializable infor) {
			CompleteLoanInformationCoborrower cliBorrower = (CompleteLoanInformationCoborrower) infor;
			// Same chained && as the other steps; the landline is split on "-" as in step 1, and
			// city is stored for the district picker.
			success = true;
			success = success && putViewInfor(et_coborrowername, cliBorrower.coborrowername);
			success = success && putViewInfor(et_coborroweridcard, cliBorrower.coborroweridcard);
			success = success && putViewInfor(et_coborrowerphone, cliBorrower.coborrowerphone);
			success = success && putViewInfor(tv_gender, cliBorrower.gender);
			success = success && putViewInfor(tv_coborrowermarried, cliBorrower.coborrowermarried);
			success = success && putViewInfor(tv_city, cliBorrower.city);
			success = success && putViewInfor(tv_district, cliBorrower.district);
			success = success && putViewInfor(et_detailedaddre, cliBorrower.detailedaddre);
			if (!StringUtils.isNullOrEmpty(cliBorrower.studiocamera)) {
				String[] st = cliBorrower.studiocamera.split("-");
				if (st.length == 2) {
					success = success && putViewInfor(et_studiocamera_qh, st[0]);
					success = success && putViewInfor(et_studiocamera_hm, st[1]);
				}
			} else {
				success = false;
			}
			city = cliBorrower.city;
		}

		@Override
		protected void initView() {
			tv_gender = (TextView) rootView.findViewById(R.id.tv_gender);
			tv_coborrowermarried = (TextView) rootView.findViewById(R.id.tv_coborrowermarried);
			tv_city = (TextView) rootView.findViewById(R.id.tv_city);
			tv_district = (TextView) rootView.findViewById(R.id.tv_district);
			et_coborrowername = (EditText) rootView.findViewById(R.id.et_coborrowername);
			et_coborroweridcard = (EditText) rootView.findViewById(R.id.et_coborroweridcard);
			et_coborrowerphone = (EditText) rootView.findViewById(R.id.et_coborrowerphone);
			et_studiocamera_qh = (EditText) rootView.findViewById(R.id.et_studiocamera_qh);
			et_studiocamera_hm = (EditText) rootView.findViewById(R.id.et_studiocamera_hm);
			et_detailedaddre = (EditText) rootView.findViewById(R.id.et_detailedaddre);
		}

		@Override
		protected void registerListeners() {
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					switch (v.getId()) {
					case R.id.rl_gender:
						showMySingleChoiceDialog(tv_gender, genders);
						break;
					case R.id.rl_coborrowermarried:
						showMySingleChoiceDialog(tv_coborrowermarried, marrieds);
						break;
					case R.id.rl_city:
						intent = new Intent(mContext, SelectCityActivity.class);
						startActivityForResult(intent, COBORROWERCITY);
						break;
					case R.id.rl_district:
						if (!StringUtils.isNullOrEmpty(city)) {
							intent = new Intent(mContext, SelectDistrictActivity.class);
							intent.putExtra("city", city);
							intent.putExtra("isRegisterActivity", "yes");
							intent.putExtra("districtOnly", true);
							startActivityForResult(intent, COBORROWERDISTRICT);
						} else {
							Utils.toast(mContext, "请先选择城市");
						}
						break;
					}
				}
			};
			rootView.findViewById(R.id.rl_gender).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_coborrowermarried).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_city).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_district).setOnClickListener(myOnClickListener);
			et_coborroweridcard.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 身份证的长度的控制
					String str = s.toString();
					// Holds the ID field to 18 characters by dropping the last one; a longer paste
					// is trimmed one character per re-entered call.
					if (str.length() > 18) {
						s.delete(s.length() - 1, s.length());
					}
				}
			});
		}
	}

	/**
	 * Step 6: co-borrower job. Mirrors step 3 on the same layout, but sends MonthlySalary and
	 * ProfessionType instead of MonthlyInCome and TradeType, and reads monthlysalary and
	 * professiontype from the bean.
	 */
	private class ViewHolder6 extends ViewHolder {
		private TextView tv_jobtype, tv_companytype, tv_placerank, tv_salarypayway, tv_tradetype, tv_registtime,
				tv_entrytime;
		private EditText et_companyname, et_monthlyincome, et_unitcontacts, et_contactsphone_qh, et_contactsphone_hm,
				et_enterprisename, et_annualsalesvolume, et_annualnetprofit, et_stockproportion;

		public ViewHolder6(View rootView) {
			super(rootView);
		}

		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();
			strCs = tv_jobtype.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("JobType", strCs);// 职业类型
				if (map.get("JobType").equals("上班族")) {
					strCs = tv_companytype.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("CompanyType", strCs);// 公司性质
					} else {
						Utils.toast(mContext, "请选择单位性质");
						return null;
					}
					strCs = et_companyname.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("CompanyName", strCs);// 公司名称
					} else {
						Utils.toast(mContext, "请填写单位名称");
						return null;
					}
					strCs = tv_placerank.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("PlaceRank", strCs);
					} else {
						Utils.toast(mContext, "请选择职位级别");
						return null;
					}
					map.put("EntryTime", tv_entrytime.getText().toString());// 入职时间
					strCs = et_monthlyincome.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("MonthlySalary", strCs);// 月工资
					} else {
						Utils.toast(mContext, "月均工资请填写数字");
						return null;
					}
					strCs = et_unitcontacts.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("UnitContacts", strCs);// 单位联系人
					} else {
						Utils.toast(mContext, "请填写单位联系人");
						return null;
					}

					strCs = et_contactsphone_qh.getText().toString();
					if (!Pattern.compile("^[0][1-9]{1,2}[0-9]$").matcher(strCs).matches()) {
						Utils.toast(mContext, "请填写正确的区号");
						return null;
					}
					strCs = et_contactsphone_qh.getText().toString() + "-" + et_contactsphone_hm.getText().toString();
					if (StringUtils.isTelPhone(strCs)) {
						map.put("ContactsPhone", strCs);// 联系电话
					} else {
						Utils.toast(mContext, "请填写正确的号码");
						return null;
					}
				} else if (map.get("JobType").equals("企业主")) {
					strCs = tv_tradetype.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("ProfessionType", strCs);// 行业类型
					} else {
						Utils.toast(mContext, "请选择行业类别");
						return null;
					}
					strCs = et_enterprisename.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("EnterpriseName", strCs);// 企业名称
					} else {
						Utils.toast(mContext, "请填写企业名称");
						return null;
					}
					map.put("RegistTime", tv_registtime.getText().toString());// 注册时间
					strCs = et_annualsalesvolume.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						map.put("AnnualSalesVolume", strCs);// 年营业额
					} else {
						Utils.toast(mContext, "请填写年营业额");
						return null;
					}
					strCs = et_annualnetprofit.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						double yye = Double.parseDouble(et_annualsalesvolume.getText().toString());
						double jl = Double.parseDouble(strCs);
						if (jl <= yye) {
							map.put("AnnualNetProfit", strCs);// 年净利润
						} else {
							Utils.toast(mContext, "年净利润不能大于年营业额");
							return null;
						}
					} else {
						Utils.toast(mContext, "请输入年净利润");
						return null;
					}
					strCs = et_stockproportion.getText().toString();
					if (!StringUtils.isNullOrEmpty(strCs)) {
						if (Double.parseDouble(strCs) <= 100) {
							map.put("StockProportion", strCs);// 占股比例
						} else {
							Utils.toast(mContext, "占股比例不能大于100%");
							return null;
						}
					} else {
						Utils.toast(mContext, "请输入占股比例");
						return null;
					}
				}
			} else {
				Utils.toast(mContext, "请选择职业类型");
				return null;
			}
			return map;
		}

		@Override
		public void putInformation(Serializable infor) {
			CompleteLoanInformationCoborrower cliBorrower = (CompleteLoanInformationCoborrower) infor;
			success = true;
			success = success && putViewInfor(tv_jobtype, cliBorrower.jobtype);
			if (!"企业主".equals(cliBorrower.jobtype)) {
				success = success && putViewInfor(tv_companytype, cliBorrower.companytype);
				success = success && putViewInfor(tv_placerank, cliBorrower.placerank);
				success = success && putViewInfor(tv_salarypayway, cliBorrower.salarypayway);
				success = success && putViewInfor(tv_entrytime, cliBorrower.entrytime);
				success = success && putViewInfor(et_companyname, cliBorrower.companyname);
				success = success && putViewInfor(et_monthlyincome, cliBorrower.monthlysalary);
				success = success && putViewInfor(et_unitcontacts, cliBorrower.unitcontacts);
				if (!StringUtils.isNullOrEmpty(cliBorrower.contactsphone)) {
					String[] st = cliBorrower.contactsphone.split("-");
					if (st.length == 2) {
						success = success && putViewInfor(et_contactsphone_qh, st[0]);
						success = success && putViewInfor(et_contactsphone_hm, st[1]);
					}
				} else {
					success = false;
				}
			} else {
				success = success && putViewInfor(tv_tradetype, cliBorrower.professiontype);
				success = success && putViewInfor(tv_registtime, cliBorrower.registtime);
				success = success && putViewInfor(et_enterprisename, cliBorrower.enterprisename);
				success = success && putViewInfor(et_annualsalesvolume, cliBorrower.annualsalesvolume);
				success = success && putViewInfor(et_annualnetprofit, cliBorrower.annualnetprofit);
				success = success && putViewInfor(et_stockproportion, cliBorrower.stockproportion);
			}
			changeJobType(cliBorrower.jobtype);
		}

		private void changeJobType(String jobtype) {
			View ll_worker = rootView.findViewById(R.id.ll_worker);
			View ll_owners = rootView.findViewById(R.id.ll_owners);
			// The notice goes under step 6's frame instead of step 3's.
			TextView tv_bottom = (TextView) views[5].findViewById(R.id.tv_bottom);
			if ("企业主".equals(jobtype)) {
				tv_bottom.setText("您已切换到企业主");
				tv_bottom.setTextColor(Color.RED);
				ll_owners.setVisibility(View.VISIBLE);
				ll_worker.setVisibility(View.GONE);
			} else {
				tv_bottom.setText("您已切换到上班族");
				tv_bottom.setTextColor(Color.RED);
				ll_owners.setVisibility(View.GONE);
				ll_worker.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void initView() {
			tv_jobtype = (TextView) rootView.findViewById(R.id.tv_jobtype);
			tv_companytype = (TextView) rootView.findViewById(R.id.tv_companytype);
			tv_placerank = (TextView) rootView.findViewById(R.id.tv_placerank);
			tv_salarypayway = (TextView) rootView.findViewById(R.id.tv_salarypayway);
			tv_tradetype = (TextView) rootView.findViewById(R.id.tv_tradetype);
			tv_registtime = (TextView) rootView.findViewById(R.id.tv_registtime);
			tv_entrytime = (TextView) rootView.findViewById(R.id.tv_entrytime);
			et_companyname = (EditText) rootView.findViewById(R.id.et_companyname);
			et_monthlyincome = (EditText) rootView.findViewById(R.id.et_monthlyincome);
			et_unitcontacts = (EditText) rootView.findViewById(R.id.et_unitcontacts);
			et_contactsphone_qh = (EditText) rootView.findViewById(R.id.et_contactsphone_qh);
			et_contactsphone_hm = (EditText) rootView.findViewById(R.id.et_contactsphone_hm);
			et_enterprisename = (EditText) rootView.findViewById(R.id.et_enterprisename);
			et_annualsalesvolume = (EditText) rootView.findViewById(R.id.et_annualsalesvolume);
			et_annualnetprofit = (EditText) rootView.findViewById(R.id.et_annualnetprofit);
			et_stockproportion = (EditText) rootView.findViewById(R.id.et_stockproportion);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			tv_entrytime.setText(date);
			tv_registtime.setText(date);
			// 默认网银
			tv_salarypayway.setText("网银");
		}

		@Override
		protected void registerListeners() {
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.rl_jobtype:
						showMySingleChoiceDialog(tv_jobtype, jobtypes, null, new Success() {

							@Override
							public void success() {
								changeJobType(tv_jobtype.getText().toString());
							}
						});
						break;
					case R.id.rl_companytype:
						showMySingleChoiceDialog(tv_companytype, companytypes);
						break;
					case R.id.rl_placerank:
						showMySingleChoiceDialog(tv_placerank, placeranks);
						break;
					case R.id.rl_entrytime:
						showCheckTimeDialog(tv_entrytime);
						break;
					case R.id.rl_salarypayway:
						showMySingleChoiceDialog(tv_salarypayway, salarypayways);
						break;
					case R.id.rl_tradetype:
						showMySingleChoiceDialog(tv_tradetype, tradetypes);
						break;
					case R.id.rl_registtime:
						showCheckTimeDialog(tv_registtime);
						break;
					}
				}
			};
			rootView.findViewById(R.id.rl_jobtype).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_companytype).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_placerank).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_salarypayway).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_tradetype).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_registtime).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.rl_entrytime).setOnClickListener(myOnClickListener);
			et_monthlyincome.addTextChangedListener(myTextWatcher);
			et_annualsalesvolume.addTextChangedListener(myTextWatcher);
			et_stockproportion.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 占股比例不能大于100%
					try {
						double bl = Double.parseDouble(s.toString());
						if (bl > 100) {
							Utils.toast(mContext, "占股比例不能大于100%");
							s.delete(s.length() - 1, s.length());
						}
					} catch (Exception e) {
					}
					myTextWatcher.afterTextChanged(s);
				}
			});
			et_annualnetprofit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 年净利润不能大于年营业额
					try {
						double jlr = Double.parseDouble(s.toString());
						double yye = Double.parseDouble(et_annualsalesvolume.getText().toString());
						if (jlr > yye) {
							Utils.toast(mContext, "年净利润不能大于年营业额");
							s.delete(s.length() - 1, s.length());
						}
					} catch (Exception e) {
					}
					myTextWatcher.afterTextChanged(s);
				}
			});
		}
	}

	/**
	 * Step 7: co-borrower assets and debts, mirroring step 4 over the same layout but filled from
	 * the co-borrower bean.
	 */
	private class ViewHolder7 extends ViewHolder {
		private EditText et_houseproperty, et_voiture, et_certificatesdeposit, et_otherproducts, et_creditcardcount,
				et_presentmonthcreditbill, et_characterloanrepay, et_loanmortgagerepay, et_securedloanrepay;

		public ViewHolder7(View rootView) {
			super(rootView);
		}

		@Override
		public Map<String, String> getInformation() {
			String strCs = "";
			Map<String, String> map = new HashMap<String, String>();
			strCs = et_houseproperty.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("HouseProperty", strCs);// 房产价值
			} else {
				map.put("HouseProperty", "0");// 房产价值
			}
			strCs = et_voiture.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("Voiture", strCs);// 汽车价值
			} else {
				map.put("Voiture", "0");// 汽车价值
			}
			strCs = et_certificatesdeposit.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CertificatesDeposit", strCs);// 存单存款
			} else {
				map.put("CertificatesDeposit", "0");// 存单存款
			}
			strCs = et_otherproducts.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("OtherProducts", strCs);// 其他产品价值
			} else {
				map.put("OtherProducts", "0");// 其他产品价值
			}
			strCs = et_creditcardcount.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CreditCardCount", strCs);// 信用卡
			} else {
				map.put("CreditCardCount", "0");// 信用卡
			}
			strCs = et_presentmonthcreditbill.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("PresentMonthCreditBill", strCs);// 本月信用卡账单
			} else {
				map.put("PresentMonthCreditBill", "0");// 本月信用卡账单
			}
			strCs = et_characterloanrepay.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("CharacterLoanRepay", strCs);// 信用贷款月还
			} else {
				map.put("CharacterLoanRepay", "0");// 信用贷款月还
			}
			strCs = et_loanmortgagerepay.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("LoanMortgageRepay", strCs);// 抵押贷款月还
			} else {
				map.put("LoanMortgageRepay", "0");// 抵押贷款月还
			}
			strCs = et_securedloanrepay.getText().toString();
			if (!StringUtils.isNullOrEmpty(strCs)) {
				map.put("SecuredLoanRepay", strCs);// 担保贷款月还
			} else {
				map.put("SecuredLoanRepay", "0");// 担保贷款月还
			}

			return map;
		}

		@Override
		public void putInformation(Serializable infor) {
			CompleteLoanInformationCoborrower cliBorrower = (CompleteLoanInformationCoborrower) infor;
			success = true;
			success = success && putViewInfor(et_houseproperty, cliBorrower.houseproperty);
			success = success && putViewInfor(et_voiture, cliBorrower.voiture);
			success = success && putViewInfor(et_certificatesdeposit, cliBorrower.certificatesdeposit);
			success = success && putViewInfor(et_otherproducts, cliBorrower.otherproducts);
			success = success && putViewInfor(et_creditcardcount, cliBorrower.creditcardcount);
			success = success && putViewInfor(et_presentmonthcreditbill, cliBorrower.presentmonthcreditbill);
			success = success && putViewInfor(et_characterloanrepay, cliBorrower.characterloanrepay);
			success = success && putViewInfor(et_loanmortgagerepay, cliBorrower.loanmortgagerepay);
			success = success && putViewInfor(et_securedloanrepay, cliBorrower.securedloanrepay);
			try {
				if ((Double.parseDouble(cliBorrower.houseproperty) + Double.parseDouble(cliBorrower.voiture)
						+ Double.parseDouble(cliBorrower.certificatesdeposit)
						+ Double.parseDouble(cliBorrower.otherproducts)
						+ Double.parseDouble(cliBorrower.creditcardcount)
						+ Double.parseDouble(cliBorrower.presentmonthcreditbill)
						+ Double.parseDouble(cliBorrower.characterloanrepay)
						+ Double.parseDouble(cliBorrower.loanmortgagerepay) + Double
							.parseDouble(cliBorrower.securedloanrepay)) <= 0) {
					success = false;
				}
			} catch (Exception e) {
				// 为空或者其他异常
				success = false;
			}
		}

		@Override
		protected void initView() {
			et_houseproperty = (EditText) rootView.findViewById(R.id.et_houseproperty);
			et_voiture = (EditText) rootView.findViewById(R.id.et_voiture);
			et_certificatesdeposit = (EditText) rootView.findViewById(R.id.et_certificatesdeposit);
			et_otherproducts = (EditText) rootView.findViewById(R.id.et_otherproducts);
			et_creditcardcount = (EditText) rootView.findViewById(R.id.et_creditcardcount);
			et_presentmonthcreditbill = (EditText) rootView.findViewById(R.id.et_presentmonthcreditbill);
			et_characterloanrepay = (EditText) rootView.findViewById(R.id.et_characterloanrepay);
			et_loanmortgagerepay = (EditText) rootView.findViewById(R.id.et_loanmortgagerepay);
			et_securedloanrepay = (EditText) rootView.findViewById(R.id.et_securedloanrepay);
			// 与第4步共用布局，此处标题改为担保贷款月还
			((TextView) rootView.findViewById(R.id.tv_dwdb)).setText("担保贷款月还");
		}

		@Override
		protected void registerListeners() {
			View.OnClickListener myOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_houseproperty:
						Utils.toast(mContext, "若您有多套房产，请填写其中价值最高且无贷款的一套");
						break;
					case R.id.iv_voiture:
						Utils.toast(mContext, "若您有多辆车，请填写其中价值最高且无贷款的一辆");
						break;
					case R.id.iv_certificatesdeposit:
						Utils.toast(mContext, "您的各类存单、存款等资产价值总和");
						break;
					case R.id.iv_otherproducts:
						Utils.toast(mContext, "您的股票、基金等理财资产价值总和");
						break;
					}
				}
			};
			rootView.findViewById(R.id.iv_houseproperty).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.iv_voiture).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.iv_certificatesdeposit).setOnClickListener(myOnClickListener);
			rootView.findViewById(R.id.iv_otherproducts).setOnClickListener(myOnClickListener);
			et_houseproperty.addTextChangedListener(myTextWatcher);
			et_voiture.addTextChangedListener(myTextWatcher);
			et_certificatesdeposit.addTextChangedListener(myTextWatcher);
			et_otherproducts.addTextChangedListener(myTextWatcher);
			et_presentmonthcreditbill.addTextChangedListener(myTextWatcher);
			et_characterloanrepay.addTextChangedListener(myTextWatcher);
			et_loanmortgagerepay.addTextChangedListener(myTextWatcher);
			et_securedloanrepay.addTextChangedListener(myTextWatcher);
		}
	}

	/**
	 * 获取借款人信息
	 */
	private class GetBorrowerData extends AsyncTask<String, Void, CompleteLoanInformationBorrower> {

		@Override
		protected void onPreExecute() {
			// Shows the dialog only when none is showing and the activity is not finishing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
		};

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
			// A cancelled fetch leaves the retry view showing.
			ll_no_data.setVisibility(View.VISIBLE);
		}

		@Override
		protected CompleteLoanInformationBorrower doInBackground(String... params) {
			CompleteLoanInformationBorrower result;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetBasicInfo");
			map.put("applyid", applyid);
			try {
				result = AgentApi.getBeanByPullXml(map, CompleteLoanInformationBorrower.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CompleteLoanInformationBorrower result) {
			super.onPostExecute(result);
			// disDialog stays true except when the co-borrower fetch is chained; that task reuses
			// the showing dialog and dismisses it itself.
			boolean disDialog = true;
			if (result == null) {
				Utils.toastFailNet(mContext);
				ll_no_data.setVisibility(View.VISIBLE);
			} else {
				// Only a result of "100" fills the form; anything else shows the server message,
				// if any, and the retry view.
				if ("100".equals(result.result)) {
					ll_no_data.setVisibility(View.GONE);
					int open = 0;// 已填写完成的步骤数
					// 改变职业状态显示
					viewHolders[2].putInformation(result);
					// Loads steps 1–4 in order and stops at the first incomplete one, so later
					// steps stay empty and unmarked even if their data exists. open ends as the
					// count of complete steps.
					for (int i = 0; i < 4; i++) {
						viewHolders[i].putInformation(result);
						if (viewHolders[i].success) {
							tv_success[i].setVisibility(View.VISIBLE);
						} else {
							break;
						}
						open = i + 1;
						// Step 2's spouse block is set from step 1 before step 2 loads, so step
						// 2's putInformation sees hasSpouse.
						if (i == 0) {
							ViewHolder2 v = ((ViewHolder2) viewHolders[1]);
							v.hasSpouse(((ViewHolder1) viewHolders[0]).hasSpouse);
						}
					}
					// Unlocks every complete step plus the next one, capped at 7. With steps 1 and
					// 2 complete, open is 2 and steps 1–3 become openable.
					for (int i = 0; i < (open + 1 > 7 ? 7 : (open + 1)); i++) {
						viewHolders[i].open = true;
					}
					// Uses the bean's raw co-borrower flag rather than step 1's displayed choice.
					if ("有".equals(result.iscoborrower)) {
						// 获取共同借款人数据
						disDialog = false;
						new GetCoborrowerData().execute();
					}
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					ll_no_data.setVisibility(View.VISIBLE);
				}
			}
			if ((dialog != null && dialog.isShowing()) && disDialog) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 获取共同借款人信息
	 */
	private class GetCoborrowerData extends AsyncTask<String, Void, CompleteLoanInformationCoborrower> {

		@Override
		protected void onPreExecute() {
			// When chained from GetBorrowerData the dialog is still showing, so it is reused
			// instead of replaced.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
		};

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
			ll_no_data.setVisibility(View.VISIBLE);
		}

		@Override
		protected CompleteLoanInformationCoborrower doInBackground(String... params) {
			CompleteLoanInformationCoborrower result;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCoborrowerInfo");
			// This request sends the id under "ApplyID", while the borrower fetch uses "applyid".
			map.put("ApplyID", applyid);
			try {
				result = AgentApi.getBeanByPullXml(map, CompleteLoanInformationCoborrower.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CompleteLoanInformationCoborrower result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toastFailNet(mContext);
				ll_no_data.setVisibility(View.VISIBLE);
			} else {
				if ("100".equals(result.result)) {
					int open = 0;
					// Loads steps 5–7 the same way, stopping at the first incomplete step. open is
					// i + 1, so it counts from step 1: with steps 5 and 6 complete it is 6 and
					// steps 1–7 unlock; with none complete it stays 0 and only step 1 is touched,
					// while flags set earlier stay true.
					for (int i = 4; i < 7; i++) {
						viewHolders[i].putInformation(result);
						if (viewHolders[i].success) {
							tv_success[i].setVisibility(View.VISIBLE);
						} else {
							break;
						}
						open = i + 1;
					}
					for (int i = 0; i < (open + 1 > 7 ? 7 : (open + 1)); i++) {
						viewHolders[i].open = true;
					}
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					ll_no_data.setVisibility(View.VISIBLE);
				}
			}
			// Dismisses in every case, including the dialog handed over by GetBorrowerData.
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 添加借款人信息
	 */
	private class AddInfoTask extends AsyncTask<Map<String, String>, Void, ResultMessage> {
		/**
		 * Callback run only when the server accepts the step.
		 */
		Success success;

		@Override
		protected void onPreExecute() {
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传...");
			}
		};

		/**
		 * @param success
		 *            上传成功后的回调
		 */
		public AddInfoTask(Success success) {
			this.success = success;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
			ll_no_data.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultMessage doInBackground(Map<String, String>... params) {
			// The step's map is copied into a new map before ApplyID is added.
			Map<String, String> map = new HashMap<String, String>();
			map.putAll(params[0]);
			map.put("ApplyID", applyid);
			ResultMessage result;
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any toast or callback runs.
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toastFailNet(mContext);
			} else {
				// The server message is shown either way; the step only advances on "100".
				if ("100".equals(result.result)) {
					Utils.toast(mContext, result.message);
					success.success();
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}
}
