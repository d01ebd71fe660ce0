/*
 * Shows which listing tags one house can carry and whether each is set, and opens that tag's
 * editing screen when its row is tapped. onCreate builds a SetHouseLablePresenter from the
 * launching intent. initView then binds every view and asks the presenter to load. The presenter
 * answers through ViewInterface with setData, showError, showToast and the dialog methods. The tag
 * list the presenter keeps is passed on to the editing screens. A result code of 100 from any of
 * them reloads through the same path.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseTagList;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;

/**
 * 设置房源标签
 */
public class SetHouseLableActivity extends BaseActivity implements View.OnClickListener,ViewInterface<HouseTagList>{
	/**
	 * Always this activity; assigned at the start of initView and used as the context for intents,
	 * toasts and the progress dialog.
	 */
	private Activity context;
	private SetHouseLablePresenter presenter;
	private TextView tv_hurry_title, tv_new_title, tv_relax_title,
	tv_sale_title, tv_true_title, tv_schools_title, tv_new_set,
	tv_hurry_set, tv_relax_set, tv_sale_set, tv_true_set,
	tv_schools_set, tv_new_time, tv_hurry_time,tv_notag;
	private RelativeLayout rl_new, rl_hurry, rl_relax, rl_sale, rl_true,
	rl_schools,rl_main;
	private LinearLayout ll_error;
	/**
	 * Progress dialog from Utils.showProcessDialog, kept so dismissDialog cancels the same
	 * instance and showDialog can tell whether one is already open.
	 */
	private Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sethouselable);
		// The presenter must exist before initView runs, because initView ends with initData,
		// which goes straight to the presenter.
		presenter = new SetHouseLablePresenter(mApp, getIntent(), this);
		initView();
	}

	private void initView() {
		context=this;
		tv_hurry_title = (TextView) findViewById(R.id.sethouselable_hurry_tv_title);
		tv_new_title = (TextView) findViewById(R.id.sethouselable_new_tv_title);
		tv_relax_title = (TextView) findViewById(R.id.sethouselable_relax_tv_title);
		tv_sale_title = (TextView) findViewById(R.id.sethouselable_sale_tv_title);
		tv_true_title = (TextView) findViewById(R.id.sethouselable_true_tv_title);
		tv_schools_title = (TextView) findViewById(R.id.sethouselable_schools_tv_title);
		tv_hurry_set = (TextView) findViewById(R.id.sethouselable_hurry_tv_set);
		tv_new_set = (TextView) findViewById(R.id.sethouselable_new_tv_set);
		tv_relax_set = (TextView) findViewById(R.id.sethouselable_relax_tv_set);
		tv_sale_set = (TextView) findViewById(R.id.sethouselable_sale_tv_set);
		tv_true_set = (TextView) findViewById(R.id.sethouselable_true_tv_set);
		tv_schools_set = (TextView) findViewById(R.id.sethouselable_schools_tv_set);
		tv_hurry_time = (TextView) findViewById(R.id.sethouselable_hurry_tv_time);
		tv_new_time = (TextView) findViewById(R.id.sethouselable_new_tv_time);
		rl_hurry = (RelativeLayout) findViewById(R.id.sethouselable_rl_hurrylable);
		rl_new = (RelativeLayout) findViewById(R.id.sethouselable_rl_newlable);
		rl_relax = (RelativeLayout) findViewById(R.id.sethouselable_rl_relaxlable);
		rl_sale = (RelativeLayout) findViewById(R.id.sethouselable_rl_salelable);
		rl_true = (RelativeLayout) findViewById(R.id.sethouselable_rl_truelable);
		rl_schools = (RelativeLayout) findViewById(R.id.sethouselable_rl_schoolslable);
		ll_error = (LinearLayout) findViewById(R.id.sethouselable_ll_error);
		rl_main = (RelativeLayout) findViewById(R.id.sethouselable_main);
		tv_notag = (TextView) findViewById(R.id.sethouselable_tv_notag);
		// Called last so every view field is bound before the presenter can call setData or
		// showError; the missing-extras path calls showError synchronously, inside this call.
		initData();
	}

	private void initData() {
		//获取数据
		presenter.initData();
	}

	/**
	 * For each tag, an empty or "1" value in its *tagset field hides that row; the school row
	 * instead uses tagschoolstatus and is hidden when it is empty or "0". If all six rows would be
	 * hidden, only the no-tag text is shown and click listeners are not registered.
	 */
	@Override
	public void setData(HouseTagList tagList) {
		rl_main.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
		setTitle("设置房源标签");
			//显示标签，time控件
			if ((StringUtils.isNullOrEmpty(tagList.addtagset)
					|| "1".equals(tagList.addtagset))
					&& (StringUtils.isNullOrEmpty(tagList.urgenttagset)
					|| "1".equals(tagList.urgenttagset))
					&& (StringUtils.isNullOrEmpty(tagList.deposittagset)
					|| "1".equals(tagList.deposittagset))
					&& (StringUtils.isNullOrEmpty(tagList.nocommissiontagset)
					|| "1".equals(tagList.nocommissiontagset))
					&& (StringUtils.isNullOrEmpty(tagList.realhousetagset)
					|| "1".equals(tagList.realhousetagset))
					&& (StringUtils.isNullOrEmpty(tagList.tagschoolstatus) || "0"
						.equals(tagList.tagschoolstatus))) {
				//没标签
				rl_main.setVisibility(View.GONE);
				tv_notag.setVisibility(View.VISIBLE);
			} else {
				//有标签
				rl_main.setVisibility(View.VISIBLE);
				tv_notag.setVisibility(View.GONE);
				// 显示标签
				if (StringUtils.isNullOrEmpty(tagList.addtagset)
						|| "1".equals(tagList.addtagset)) {
					rl_new.setVisibility(View.GONE);
				} else {
					rl_new.setVisibility(View.VISIBLE);
					// getTitleString appends usage counts, e.g. count "2" and surplus "5" give
					// 新推房源（在用2/可用5）.
					tv_new_title.setText("新推房源"
							+ presenter.getTitleString(tagList.addtagcount, tagList.addtagsurplus));
				}
				if (StringUtils.isNullOrEmpty(tagList.urgenttagset)
						|| "1".equals(tagList.urgenttagset)) {
					rl_hurry.setVisibility(View.GONE);
				} else {
					rl_hurry.setVisibility(View.VISIBLE);
					tv_hurry_title.setText("十万火急"
							+ presenter.getTitleString(tagList.urgenttagcount, tagList.urgenttagsurplus));
				}
				if (StringUtils.isNullOrEmpty(tagList.deposittagset)
						|| "1".equals(tagList.deposittagset)) {
					rl_true.setVisibility(View.GONE);
				} else {
					// Only the row's visibility changes here; this row's title text is not
					// rewritten.
					rl_true.setVisibility(View.VISIBLE);
				}
				if (StringUtils.isNullOrEmpty(tagList.nocommissiontagset)
						|| "1".equals(tagList.nocommissiontagset)) {
					rl_sale.setVisibility(View.GONE);
				} else {
					rl_sale.setVisibility(View.VISIBLE);
					tv_sale_title.setText("新房免佣"
							+ presenter.getTitleString(tagList.nocommissiontagcount, tagList.nocommissiontagsurplus));
				}
				if (StringUtils.isNullOrEmpty(tagList.realhousetagset)
						|| "1".equals(tagList.realhousetagset)) {
					rl_relax.setVisibility(View.GONE);
				} else {
					rl_relax.setVisibility(View.VISIBLE);
					tv_relax_title.setText("放心房"
							+ presenter.getTitleString(tagList.realhousetagcount, tagList.realhousetagsurplus));
				}
				// Any status other than empty or "0" shows the row, so both "1" and "2" show it,
				// and the label is picked further down.
				if (StringUtils.isNullOrEmpty(tagList.tagschoolstatus)
						|| "0".equals(tagList.tagschoolstatus)) {
					rl_schools.setVisibility(View.GONE);
				} else {
					rl_schools.setVisibility(View.VISIBLE);
					tv_schools_title.setText("学区房"
							+ presenter.getTitleString(tagList.tagschoolcount, tagList.tagschoolsurplus));
				}
				// 显示时间
				if (!StringUtils.isNullOrEmpty(tagList.tagvaliddate)) {
					tv_new_time.setVisibility(View.VISIBLE);
					tv_new_time.setText("有效期：" + tagList.tagvaliddate);
					tv_hurry_time.setVisibility(View.VISIBLE);
					tv_hurry_time.setText("有效期：" + tagList.tagvaliddate);
				} else {
					tv_new_time.setVisibility(View.GONE);
					tv_hurry_time.setVisibility(View.GONE);
				}

				// 设置状态
				if (!StringUtils.isNullOrEmpty(tagList.addtagstatus)) {
					tv_new_set.setVisibility(View.VISIBLE);
					// Status "0" means not set and is drawn grey; any other non-empty value counts
					// as set and is drawn blue. The urgent, relax, sale and deposit rows repeat
					// this rule.
					if ("0".equals(tagList.addtagstatus)) {
						tv_new_set.setText(Html
								.fromHtml("<font color='#888888'>未设置</font>"));
					} else {
						tv_new_set.setText(Html
								.fromHtml("<font color='#228ce2'>已设置</font>"));
					}
				} else {
					tv_new_set.setVisibility(View.GONE);
				}
				// Overrides the date check above: the time view shows only when addtagstatus is
				// "1", so a present date with status "0" still ends hidden.
				if (StringUtils.isNullOrEmpty(tagList.addtagstatus)
						|| !"1".equals(tagList.addtagstatus)) {
					tv_new_time.setVisibility(View.GONE);
				} else {
					tv_new_time.setVisibility(View.VISIBLE);
				}

				if (!StringUtils.isNullOrEmpty(tagList.urgenttagstatus)) {
					tv_hurry_set.setVisibility(View.VISIBLE);
					if ("0".equals(tagList.urgenttagstatus)) {
						tv_hurry_set.setText(Html
								.fromHtml("<font color='#888888'>未设置</font>"));
					} else {
						tv_hurry_set.setText(Html
								.fromHtml("<font color='#228ce2'>已设置</font>"));
					}
				} else {
					tv_hurry_set.setVisibility(View.GONE);
				}
				// Same override for the urgent tag's time view, keyed on urgenttagstatus being
				// "1".
				if (StringUtils.isNullOrEmpty(tagList.urgenttagstatus)
						|| !"1".equals(tagList.urgenttagstatus)) {
					tv_hurry_time.setVisibility(View.GONE);
				} else {
					tv_hurry_time.setVisibility(View.VISIBLE);
				}

				if (!StringUtils.isNullOrEmpty(tagList.realhousetagstatus)) {
					tv_relax_set.setVisibility(View.VISIBLE);
					if ("0".equals(tagList.realhousetagstatus)) {
						tv_relax_set.setText(Html
								.fromHtml("<font color='#888888'>未设置</font>"));
					} else {
						tv_relax_set.setText(Html
								.fromHtml("<font color='#228ce2'>已设置</font>"));
					}
				} else {
					tv_relax_set.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(tagList.nocommissiontagstatus)) {
					tv_sale_set.setVisibility(View.VISIBLE);
					if ("0".equals(tagList.nocommissiontagstatus)) {
						tv_sale_set.setText(Html
								.fromHtml("<font color='#888888'>未设置</font>"));
					} else {
						tv_sale_set.setText(Html
								.fromHtml("<font color='#228ce2'>已设置</font>"));
					}
				} else {
					tv_sale_set.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(tagList.deposittagstatus)) {
					tv_true_set.setVisibility(View.VISIBLE);
					if ("0".equals(tagList.deposittagstatus)) {
						tv_true_set.setText(Html
								.fromHtml("<font color='#888888'>未设置</font>"));
					} else {
						tv_true_set.setText(Html
								.fromHtml("<font color='#228ce2'>已设置</font>"));
					}
				} else {
					tv_true_set.setVisibility(View.GONE);
				}
				// The school tag uses its own codes: "1" is not set and "2" is set; any other
				// non-empty value leaves this text and its visibility as they were.
				if (!StringUtils.isNullOrEmpty(tagList.tagschoolstatus)) {
					if ("1".equals(tagList.tagschoolstatus)) {
						tv_schools_set.setText(Html
								.fromHtml("<font color='#888888'>未设置</font>"));
					} else if ("2".equals(tagList.tagschoolstatus)) {
						tv_schools_set.setText(Html
								.fromHtml("<font color='#228ce2'>已设置</font>"));
					}
				} else {
					tv_schools_set.setVisibility(View.GONE);
				}
				//注册监听事件
				registerListner();
			}
	}

	/**
	 * Makes this activity the click handler for every tag row and the error panel. The presenter
	 * also calls it when the intent lacks a house id or type, so tapping the error panel retries.
	 */
	@Override
	public void registerListner() {
		rl_hurry.setOnClickListener(this);
		rl_new.setOnClickListener(this);
		rl_relax.setOnClickListener(this);
		rl_sale.setOnClickListener(this);
		rl_true.setOnClickListener(this);
		rl_schools.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees the click first; only the ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sethouselable_ll_error:
			//重试
			UtilsLog.e("duoduo", "error");
			// Retry goes back through the presenter, which reuses the house id and type it cached
			// on the first load.
			initData();
			break;
		case R.id.sethouselable_rl_newlable://新推房源
			// Every tag editor except the relax one gets the whole cached tag list, the house type
			// and a key naming the tag; all of them use request code 0.
			context.startActivityForResult(new Intent().setClass(context,TagOtherActivity.class).putExtra(
					"houseTagList", presenter.getTagList()).putExtra("housetype", presenter.getHouseType()).putExtra("tag", "xintui"), 0);
			break;
		case R.id.sethouselable_rl_hurrylable://十万火急
			context.startActivityForResult(new Intent().setClass(context,TagOtherActivity.class).putExtra(
					"houseTagList", presenter.getTagList()).putExtra("housetype", presenter.getHouseType()).putExtra("tag", "shiwanhuoji"), 0);
			break;
		case R.id.sethouselable_rl_relaxlable://放心房
			// The relax-tag screen is given the house id instead of the tag list.
			context.startActivityForResult(new Intent().setClass(context,SetHouseRelaxLableActivity.class).putExtra(
					"houseid", presenter.getHouseID()).putExtra("housetype", presenter.getHouseType()), 0);
			break;
		case R.id.sethouselable_rl_salelable://新房免佣
			context.startActivityForResult(new Intent().setClass(context,TagOtherActivity.class).putExtra(
					"houseTagList", presenter.getTagList()).putExtra("housetype", presenter.getHouseType()).putExtra("tag", "mianyong"), 0);
			break;
		case R.id.sethouselable_rl_truelable:
			context.startActivityForResult(new Intent().setClass(context,TagOtherActivity.class).putExtra(
					"houseTagList", presenter.getTagList()).putExtra("housetype", presenter.getHouseType()).putExtra("tag", "baozhen"), 0);
			break;
		case R.id.sethouselable_rl_schoolslable://学区房
			context.startActivityForResult(new Intent().setClass(context,TagOtherActivity.class).putExtra(
					"houseTagList", presenter.getTagList()).putExtra("housetype", presenter.getHouseType()).putExtra("tag", "xuequ"), 0);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 reloads. The request code is not checked, so any editor returning
		// 100 refreshes the list.
		if (resultCode == 100) {
			initData();
		}
	}

	@Override
	public void showError() {
		rl_main.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
		tv_notag.setVisibility(View.GONE);
		// Registered here too, so retry works even when setData never ran and so never called
		// registerListner.
		ll_error.setOnClickListener(this);
		setTitle("设置房源标签");
	}

	@Override
	public void showNoData() {
		
	}
	

	@Override
	public void showToast(String str) {
		// Null or empty messages are dropped without a toast.
		if (!StringUtils.isNullOrEmpty(str)) {
			Toast.makeText(context, str,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showDialog() {
		// A new dialog is created only when none is showing, so overlapping loads don't stack
		// dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = Utils.showProcessDialog(context);
		}
	}

	@Override
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	@Override
	public void finishActivity() {
		finish();
	}
}
