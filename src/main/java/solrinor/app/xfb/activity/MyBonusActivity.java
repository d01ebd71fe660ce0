/*
 * Shows the logged-in user's bonus entries fetched from the server. When opened with the bidding
 * extra, it also lets the user pick one entry and return it as the activity result. onCreate
 * either sends the user to login or binds the views, reads the mode and registers listeners. Every
 * onResume starts MyBonusAsy, which replaces hongbao_list, resets isSelected to all false and
 * builds a new adapter. Row clicks and the history amount field write the shared isSelected and
 * history_bonus, which onClick reads when the confirm text is tapped.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.HongBaoInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * 我的奖金界面
 * */
public class MyBonusActivity extends BaseActivity {

	private LinearLayout ll_error, ll_header_left;
	private ImageView title_rt;
	private Button bt_bt_rt;
	private ListView lt_rt_llmy_bonus;
	/**
	 * Only the latest fetch task is kept; requestData cancels the previous one before replacing
	 * it.
	 */
	private MyBonusAsy my_bonusAsy = null;
	/**
	 * Replaced whole by each successful fetch; isSelected and the adapter are both built from it,
	 * so their sizes match right after a fetch.
	 */
	private ArrayList<HongBaoInfo> hongbao_list;
	/**
	 * Holds the "FromBiddingActivity" extra; only the exact value "BiddingActivity" turns on
	 * selection mode, and null or any other value gives the view-only layout.
	 */
	private String showHongBao = "";
	/**
	 * Maps list position to a selected flag; row clicks keep at most one entry true. It stays null
	 * until a fetch returns a non-empty list.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private TextView title_rt_tv_my_bonus;
	/**
	 * Text typed into the first history row's amount field; set to empty when a row other than
	 * position 0 is selected.
	 */
	private String history_bonus = null;
	private RedWalletListAdapter red_adapter;
	private RelativeLayout null_relativelayout = null,bonus_relativelayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When not logged in, the login screen opens with extras and this activity finishes, so no
		// layout, listeners or fetch are set up.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (null != mApp.getUserInfo_Xfb())
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			startActivity(intent);
			finish();
		} else {
			// initViews must run before initDatas and registerViewsListener, because both use the
			// view fields it assigns.
			setContentView(R.layout.xfb_my_bonus);
			initViews();
			initDatas();
			registerViewsListener();
		}
	}

	/**
	 * 初始化数据
	 * */
	private void initDatas() {
		Intent intent = getIntent();
		try {
			// getStringExtra returns null when the extra is absent; null then fails the equals
			// check below and selects view-only mode.
			showHongBao = intent.getStringExtra("FromBiddingActivity");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Selection mode shows the confirm text and cancel button and hides the rules icon; the
		// other mode does the reverse.
		if ("BiddingActivity".equals(showHongBao)) {
			title_rt.setVisibility(View.GONE);
			title_rt_tv_my_bonus.setVisibility(View.VISIBLE);
			bt_bt_rt.setVisibility(View.VISIBLE);
		} else {
			title_rt.setVisibility(View.VISIBLE);
			title_rt_tv_my_bonus.setVisibility(View.GONE);
			bt_bt_rt.setVisibility(View.GONE);
		}

	}

	private void registerViewsListener() {
		ll_error.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		title_rt.setOnClickListener(this);
		title_rt_tv_my_bonus.setOnClickListener(this);
		bt_bt_rt.setOnClickListener(this);
		
		lt_rt_llmy_bonus.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// All three listed states fall through to the same block, so any scroll-state
				// change hides the soft keyboard.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					InputMethodManager imm = (InputMethodManager) MyBonusActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(lt_rt_llmy_bonus.getWindowToken(), 0);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void initViews() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		bonus_relativelayout = (RelativeLayout) findViewById(R.id.show_hongbao);
		null_relativelayout = (RelativeLayout) findViewById(R.id.show_null);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);

		title_rt = (ImageView) findViewById(R.id.title_rt_iv_my_bonus);
		title_rt_tv_my_bonus = (TextView) findViewById(R.id.title_rt_tv_my_bonus);

		lt_rt_llmy_bonus = (ListView) findViewById(R.id.lt_rt_ll_my_bonus);
		bt_bt_rt = (Button) findViewById(R.id.bt_bt_rt_ll_my_bonus);
		hongbao_list = new ArrayList<HongBaoInfo>();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The fetch runs on every resume, so coming back from the rules screen refetches the list
		// and clears the selection.
		requestData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 将最终的红包对象传递给调用者
		Intent intent = new Intent(this, BiddingActivity.class);
		// The intent made above is filled and returned only by the confirm and cancel branches;
		// the rules branch replaces it with its own.
		switch (v.getId()) {
		case R.id.ll_error:
			requestData();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.title_rt_iv_my_bonus:
			intent = new Intent(mContext, ScoreRulesActivity.class);
			intent.putExtra("from", "hongbao");
			startActivity(intent);
			break;
		case R.id.title_rt_tv_my_bonus:

			// The scan runs only when map and list sizes match and keeps the last true index;
			// since row clicks keep at most one flag true, this yields the single selection or -1.
			int position = -1;
			if (isSelected != null && isSelected.size() > 0 && hongbao_list != null && hongbao_list.size() > 0) {
				if (hongbao_list.size() == isSelected.size()) {
					for (int i = 0; i < isSelected.size(); i++) {
						if (isSelected.get(i)) {
							position = i;
						}
					}
				}
			}

			// A selected entry also needs non-empty money and type_id; a selection that lacks them
			// falls to the connection error toast below.
			if (position > -1 && hongbao_list.get(position) != null && !StringUtils.isNullOrEmpty(hongbao_list.get(position).money) && !StringUtils.isNullOrEmpty(hongbao_list.get(position).type_id)) {
				// A coupon entry is returned unchanged under "FromHongBao" with result code 1.
				if ("coupons".equals(hongbao_list.get(position).type)) {
					intent.putExtra("FromHongBao", hongbao_list.get(position));
					// 关闭到当前界面并将数据传递到上一个界面
					setResult(1, intent);
					finish();
				}

				// A history entry at position 0 returns the typed amount, which must parse as a
				// non-negative integer no larger than the entry's money. With money "50", input
				// "30" returns the entry with money "30"; "60" gives the limit toast; "abc" gives
				// the format toast.
				if (position == 0 && "history".equals(hongbao_list.get(position).type)) {
					HongBaoInfo hongbaoinfo = hongbao_list.get(position);
					if (StringUtils.isNullOrEmpty(history_bonus)) {
						Utils.toast(mContext, "请输入红包金额");
						return;
					}

					int history_bonus_money;
					try {
						history_bonus_money = Integer.valueOf(history_bonus);
					} catch (NumberFormatException e) {
						Utils.toast(mContext, "请输入正确的金额");
						return;
					}

					if (history_bonus_money < 0) {
						Utils.toast(mContext, "请输入正确的金额");
						return;
					}

					if (history_bonus_money > Integer.valueOf(hongbao_list.get(position).money)) {
						Utils.toast(mContext, "输入金额不能超过历史红包总额");
						return;
					}

					hongbaoinfo.money = String.valueOf(history_bonus_money);
					intent.putExtra("FromHongBao", hongbaoinfo);
					// 关闭到当前界面并将数据传递到上一个界面
					setResult(1, intent);
					finish();
				}
			} else if (position == -1) {
				Utils.toast(mContext, "您还没有选择红包！");
			} else {
				Utils.toast(mContext, "网络连接错误");
			}
			break;
		case R.id.bt_bt_rt_ll_my_bonus:
			// Cancel returns a fresh entry under the same key with result code 1; it differs from
			// a real choice only by cencel_btn being "yes".
			HongBaoInfo hongbaoinfo = new HongBaoInfo();
			hongbaoinfo.cencel_btn = "yes";
			intent.putExtra("FromHongBao", hongbaoinfo);
			// 关闭到当前界面并将数据传递到上一个界面
			setResult(1, intent);
			finish();
			break;
		}
	}

	/**
	 * 获取网络数据
	 */
	private void requestData() {
		// A task cancelled with cancel(true) gets onCancelled instead of onPostExecute, so the old
		// result never reaches the views.
		if (my_bonusAsy != null) {
			my_bonusAsy.cancel(true);
			my_bonusAsy = null;
		}
		my_bonusAsy = new MyBonusAsy();
		my_bonusAsy.execute();
	}

	private class MyBonusAsy extends AsyncTask<Void, Void, QueryResult<HongBaoInfo>> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the main thread before the background request and
			// dismissed in onPostExecute.
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等");
		}

		@Override
		protected QueryResult<HongBaoInfo> doInBackground(Void... params) {

			HashMap<String, String> para = new HashMap<>();
			// Runs off the main thread and reads the user id from the app's stored user info.
			para.put("user_id", mApp.getUserInfo_Xfb().userid);
			QueryResult<HongBaoInfo> hongbao = null;
			String root = "one";
			try {
				// Any exception leaves the result null, which onPostExecute treats as a network
				// failure.
				hongbao = HttpApi.getQueryResultByPullXml("391.aspx", para, root, HongBaoInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return hongbao;
		}

		@Override
		protected void onPostExecute(QueryResult<HongBaoInfo> hongbao) {
			super.onPostExecute(hongbao);

			// The dialog is dismissed only while it is showing and the activity is not finishing.
			if (dialog != null && dialog.isShowing() && null != MyBonusActivity.this && !MyBonusActivity.this.isFinishing()) {
				dialog.dismiss();
			}


			if (hongbao != null) {
				// Only the result code "19800" updates the list; a non-null result with any other
				// code leaves every view as it was.
				if ("19800".equals(hongbao.result)) {
					hongbao_list = hongbao.getList();

					if (hongbao_list != null && hongbao_list.size() > 0) {

						bonus_relativelayout.setVisibility(View.VISIBLE);
						null_relativelayout.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);

						// 数据初始化
						setData();

						red_adapter = new RedWalletListAdapter(MyBonusActivity.this, hongbao_list);
						lt_rt_llmy_bonus.setAdapter(red_adapter);
					} else {

						// An empty or null list shows the empty layout and hides the list and
						// error views.
						bonus_relativelayout.setVisibility(View.GONE);
						null_relativelayout.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
					}
				}

			} else {

				// A failed request shows only the error layout; tapping it calls requestData
				// again.
				bonus_relativelayout.setVisibility(View.GONE);
				null_relativelayout.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
			}
		}

		/**
		 * 数据初始化
		 * */
		private void setData() {
			// A new map replaces the old one, so every fetch starts with nothing selected.
			isSelected = new HashMap<>();
			for (int i = 0; i < hongbao_list.size(); i++) {
				isSelected.put(i, false);
			}
		}
	}

	// 红包listView的适配器
	private class RedWalletListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HongBaoInfo> list;

		public RedWalletListAdapter(Context context, ArrayList<HongBaoInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the row id.
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.xfb_my_bonus_item, null);
				holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv_rl_rl_ll_ll_my_bonus_item);
				holder.press_ll = (LinearLayout) convertView.findViewById(R.id.press_ll_my_bonus_item);
				holder.input_money = (TextView) convertView.findViewById(R.id.input_money_tv_rl_rl_ll_ll_my_bonus_item);
				holder.money_rt_rl = (RelativeLayout) convertView.findViewById(R.id.rt_rl_rl_ll_ll_my_bonus_item);
				holder.money_title = (TextView) convertView.findViewById(R.id.money_title_tv_rl_rl_ll_ll_my_bonus_item);
				holder.money_remark = (TextView) convertView.findViewById(R.id.money_remark_tv_rl_rl_ll_ll_my_bonus_item);
				holder.money_date = (TextView) convertView.findViewById(R.id.money_date_tv_rl_rl_ll_ll_my_bonus_item);
				holder.duihao_im = (ImageView) convertView.findViewById(R.id.duihao_im_rl_rl_ll_ll_my_bonus_item);
				holder.input_ps_ll = (RelativeLayout) convertView.findViewById(R.id.input_ps_ll_my_bonus_item);
				holder.line_l = (View) convertView.findViewById(R.id.line_l_my_bonus_item);
				holder.money_thaw = (TextView) convertView.findViewById(R.id.duihao_tv_middle_rl_rl_ll_ll_my_bonus_item);
				holder.input_history_et = (EditText) convertView.findViewById(R.id.input_history_et_my_bonus_item);
				holder.divider_finish_tv = (TextView) convertView.findViewById(R.id.divider_finish_tv);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Recycled rows may still show the amount field or end divider from another position,
			// so both are hidden first and shown again only where they apply.
			holder.input_history_et.setVisibility(View.GONE);
			holder.divider_finish_tv.setVisibility(View.GONE);

			if (list != null && list.get(position) != null && !StringUtils.isNullOrEmpty(list.get(position).money)) {
				holder.input_money.setText(list.get(position).money);

				// Only a non-expired history entry at position 0 gets the amount field, refilled
				// from history_bonus and given focus with the cursor at the start.
				if (position == 0 && "history".equals(list.get(position).type) && !"expired".equals(list.get(position).status)) {
					if (!StringUtils.isNullOrEmpty(history_bonus)) {
						holder.input_history_et.setText(history_bonus);
					}

					holder.input_history_et.setVisibility(View.VISIBLE);
					holder.money_tv.setTextColor(Color.parseColor("#f77750"));
					holder.input_money.setTextColor(Color.parseColor("#f77750"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#f77750"));

					// 首个历史红包金额输入框获取焦点工作
					holder.input_history_et.setFocusable(true);
					holder.input_history_et.setFocusableInTouchMode(true);
					holder.input_history_et.requestFocus();
					holder.input_history_et.setSelection(0);

					// Each edit is copied into history_bonus, which the confirm branch of onClick
					// reads.
					holder.input_history_et.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							history_bonus = s.toString();
						}
					});
				}

				// Expired history and expired coupon rows share one color; coupons in unfreeze,
				// unused or freeze status get another.
				if ("history".equals(list.get(position).type) && "expired".equals(list.get(position).status)) {
					holder.money_tv.setTextColor(Color.parseColor("#c8c8c8"));
					holder.input_money.setTextColor(Color.parseColor("#c8c8c8"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#c8c8c8"));
				}

				if ("coupons".equals(list.get(position).type) && ("unfreeze".equals(list.get(position).status) || "unused".equals(list.get(position).status) || "freeze".equals(list.get(position).status))) {
					holder.money_tv.setTextColor(Color.parseColor("#fda916"));
					holder.input_money.setTextColor(Color.parseColor("#fda916"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#fda916"));
				}

				if ("coupons".equals(list.get(position).type) && "expired".equals(list.get(position).status)) {
					holder.money_tv.setTextColor(Color.parseColor("#c8c8c8"));
					holder.input_money.setTextColor(Color.parseColor("#c8c8c8"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#c8c8c8"));
				}
			} else {
				// Rows without money show an empty amount and color only the label and background;
				// a freeze coupon gets no color here.
				holder.input_money.setText("");


				if (position == 0 && list != null && list.get(position) != null && "history".equals(list.get(position).type)) {
					holder.money_tv.setTextColor(Color.parseColor("#f77750"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#f77750"));
				}

				if (list != null && list.get(position) != null && "coupons".equals(list.get(position).type) && ("unfreeze".equals(list.get(position).status) || "unused".equals(list.get(position).status))) {
					holder.money_tv.setTextColor(Color.parseColor("#fda916"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#fda916"));
				}

				if (list != null && list.get(position) != null && "coupons".equals(list.get(position).type) && "expired".equals(list.get(position).status)) {
					holder.money_tv.setTextColor(Color.parseColor("#c8c8c8"));
					holder.money_rt_rl.setBackgroundColor(Color.parseColor("#c8c8c8"));
				}
			}

			if (list != null && list.get(position) != null && !StringUtils.isNullOrEmpty(list.get(position).title)) {
				holder.money_title.setText(list.get(position).title);
			} else {
				holder.money_title.setText("");
			}

			if (list != null && list.get(position) != null && !StringUtils.isNullOrEmpty(list.get(position).remark)) {
				holder.money_remark.setText(list.get(position).remark);
			} else {
				holder.money_remark.setText("");
			}

			if (list != null && list.get(position) != null && !StringUtils.isNullOrEmpty(list.get(position).time_end)) {
				// Only the part of time_end before the first space is shown; for "A B" the row
				// reads "有效期至 A".
				if (!StringUtils.isNullOrEmpty(list.get(position).time_end.split(" ")[0])) {
					holder.money_date.setText("有效期至 " + list.get(position).time_end.split(" ")[0]);
				} else {
					holder.money_date.setText("");
				}
			} else {
				holder.money_date.setText("");
			}

			// The freeze label shows only for status "freeze" and hides for any other status; a
			// null entry leaves it as the recycled view had it.
			if (list != null && list.get(position) != null && "freeze".equals(list.get(position).status)) {
				holder.money_thaw.setVisibility(View.VISIBLE);
			}

			if (list != null && list.get(position) != null && !("freeze".equals(list.get(position).status))) {
				holder.money_thaw.setVisibility(View.GONE);
			}

			// Check mark, amount panel, row clicks and end divider are handled only in selection
			// mode.
			if ("BiddingActivity".equals(showHongBao)) {
				if (isSelected != null && isSelected.size() > 0 && isSelected.get(position)) {
					holder.duihao_im.setVisibility(View.VISIBLE);
				}

				if (isSelected != null && isSelected.size() > 0 && !isSelected.get(position)) {
					holder.duihao_im.setVisibility(View.GONE);
				}

				// The amount panel shows only on the selected, non-expired history row at position
				// 0.
				if (position == 0 && isSelected != null && isSelected.size() > 0 && isSelected.get(position) && list != null && list.get(position) != null && "history".equals(list.get(position).type) && !"expired".equals(list.get(position).status)) {
					holder.input_ps_ll.setVisibility(View.VISIBLE);
					holder.line_l.setVisibility(View.VISIBLE);
				}

				// && binds tighter than ||, so the panel hides when the row is unselected, when it
				// is not position 0, or when it is not a history entry.
				if (isSelected != null && isSelected.size() > 0 && !isSelected.get(position) || position != 0 || (list != null && list.get(position) != null && !"history".equals(list.get(position).type))) {
					holder.input_ps_ll.setVisibility(View.GONE);
					holder.line_l.setVisibility(View.GONE);
				}

				registerListenerView(holder.press_ll, position);

				// The end divider shows on the last row only when the list has more than one
				// entry.
				if (hongbao_list.size() > 1 && position == (hongbao_list.size() - 1)) {
					holder.divider_finish_tv.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		private void registerListenerView(final View convertView, final int position) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only unfreeze and unused entries can be selected; clicks on freeze, expired
					// or other rows do nothing.
					if (list != null && list.get(position) != null && ("unfreeze".equals(list.get(position).status) || "unused".equals(list.get(position).status))) {
						isSelected.put(position, true);

						// Clearing every other flag keeps at most one selection, which the scan in
						// onClick relies on.
						for (int i = 0; i < list.size(); i++) {
							if (i != position && isSelected.get(i)) {
								isSelected.put(i, false);
							}
						}

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(convertView.getWindowToken(), 0);

						// Picking any row but the first clears the typed history amount, so a
						// later confirm on that row needs new input.
						if (position != 0) {
							history_bonus = "";
						}
						// Every visible row is rebound, so check marks and the amount panel follow
						// the new selection.
						red_adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Caches each row's child views on the row through setTag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class Holder {
		TextView money_tv, input_money, money_title, money_remark, money_date, money_thaw, divider_finish_tv;
		RelativeLayout money_rt_rl, input_ps_ll;
		LinearLayout press_ll;
		ImageView duihao_im;
		View line_l;
		EditText input_history_et;
	}
}
