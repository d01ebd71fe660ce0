/*
 * Shows and edits a list of payment rows (period, time, price) in one of three modes picked by the
 * "isFrom" extra: "input" shows editable rows parsed from a "buffer" string, while "modify" and
 * "detail" show read-only rows from a serialized "itemList" array. In input mode the add and
 * delete buttons first copy the typed text back into inputList, then rebuild the adapter and
 * resize the list. Both header handlers call getListContent, which reads every row into periods,
 * times and prices, then check those lists and return the rows to the caller as one delimited
 * string plus a count. onCreate has to run initViews before initData and showView, because the
 * later two use the views and the mode.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收款记录
 * */
public class Eb_Rent_CommissionRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_add, btn_delete;
	private Intent intent;
	ListView list_record;
	private LinearLayout ll_list_input;

	/**
	 * Backs the editable rows. The row views do not write typed text back here, so each handler
	 * reads the EditTexts before it rebuilds or returns the list.
	 */
	private List<TradeDeserveDTO> inputList = new ArrayList<TradeDeserveDTO>();

	ListView list_input;
	/**
	 * The three values compared against the "isFrom" extra to pick the mode.
	 */
	private String ACTION_INPUT = "input";
	private String ACTION_MODIFY = "modify";
	private String ACTION_DETAIL = "detail";
	private String isFrom;

	TradeDeserveDTO inputEntity;
	HashMap<String, String> map;
	private InputAdapter inputAdapter;
	private InfoAdapter infoAdapter;
	/**
	 * Filled only in modify or detail mode and shown by InfoAdapter.
	 */
	private List<TradeDeserveDTO> itemList;

	/**
	 * Rebuilt by each getListContent call, one entry per row in list order, and read by the header
	 * handlers' checks.
	 */
	private ArrayList<String> periods;
	private ArrayList<String> times;
	private ArrayList<String> prices;

	/**
	 * Inclusive bounds for isNumberFit: a period must lie between 1 and 60, a price between 0 and
	 * 9999999.
	 */
	private final double MIN_PRICE = 0.00;
	private final double MAX_PRICE = 9999999.00;
	private final double MIN_PERIOD = 1.00;
	private final double MAX_PERIOD = 60.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_commission_record);
		setTitle("收款记录");
		initViews();
		initData();
		// The save header action is shown only in input mode.
		if (StringUtils.equals(isFrom, ACTION_INPUT)) {
			setRight1("保存");
		}
		registerListener();
		showView();
	}

	private void showView() {
		if (StringUtils.equals(isFrom, ACTION_INPUT)) {// 添加进来,显示输入的item
			list_record.setVisibility(View.GONE);
			ll_list_input.setVisibility(View.VISIBLE);
			// With no parsed rows, list_input gets no adapter until the add button creates the
			// first row.
			if (inputList != null && inputList.size() > 0) {
				inputAdapter = new InputAdapter();
				list_input.setAdapter(inputAdapter);
				inputAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(list_input, inputAdapter);
			}
		} else if (StringUtils.equals(isFrom, ACTION_MODIFY)
				|| StringUtils.equals(isFrom, ACTION_DETAIL)) {
			list_record.setVisibility(View.VISIBLE);
			ll_list_input.setVisibility(View.GONE);
			infoAdapter = new InfoAdapter();
			list_record.setAdapter(infoAdapter);
			infoAdapter.notifyDataSetChanged();
		}
	};

	private void initViews() {
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		list_input = (ListView) findViewById(R.id.list_input);
		list_record = (ListView) findViewById(R.id.list_record);
		ll_list_input = (LinearLayout) findViewById(R.id.ll_list_input);
	}

	private void initData() {
		intent = getIntent();
		isFrom = intent.getStringExtra("isFrom");
		if (ACTION_MODIFY.equals(isFrom) || ACTION_DETAIL.equals(isFrom)) {
			itemList = new ArrayList<TradeDeserveDTO>();
			// The extra is read as an Object array and each element is cast to TradeDeserveDTO.
			Object[] objs = (Object[]) intent.getSerializableExtra("itemList");
			for (int i = 0; i < objs.length; i++) {
				TradeDeserveDTO dto = (TradeDeserveDTO) objs[i];
				itemList.add(dto);
			}
		} else if (ACTION_INPUT.equals(isFrom)) {
			inputList = new ArrayList<TradeDeserveDTO>();
			String buffer = intent.getStringExtra("buffer");
			if (!StringUtils.isNullOrEmpty(buffer)) {
				// The buffer holds rows joined by "*", each made of "period|time|price"; for
				// example "1|T1|100*2|T2|200" yields two rows.
				String[] dtos = buffer.split("\\*");
				for (int i = 0; i < dtos.length; i++) {
					String[] div = dtos[i].split("\\|");
					// The parts go to the constructor as period, price, time, so div[2] comes
					// before div[1].
					TradeDeserveDTO item = new TradeDeserveDTO(div[0], div[2],
							div[1]);
					inputList.add(item);
				}
			}
		}
	}

	private void registerListener() {
		btn_add.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add:// 输入item
			// The row count is taken before inputList is replaced, so it gives the index for the
			// new empty row.
			int size = inputList.size();
			if (size > 0) {
				inputList = new ArrayList<TradeDeserveDTO>();
				for (int i = 0; i < size; i++) {
					inputEntity = new TradeDeserveDTO();
					// The list's i-th child view is read and its current text becomes the new
					// entity at index i.
					View view = list_input.getChildAt(i);

					EditText tPeriod = (EditText) view
							.findViewById(R.id.et_period_input);
					TextView tTime = (TextView) view
							.findViewById(R.id.tv_time_input);
					EditText tPrice = (EditText) view
							.findViewById(R.id.et_price_input);

					String tperiod = tPeriod.getText().toString();
					String ttime = tTime.getText().toString();
					String tprice = tPrice.getText().toString();

					inputEntity.setPayno(tperiod);
					inputEntity.setPaytime(ttime);
					inputEntity.setDeservepayment(tprice);

					inputList.add(i, inputEntity);
				}
			}
			// When the list was empty this is the only row added, so pressing add on an empty list
			// shows one blank row.
			TradeDeserveDTO ent = new TradeDeserveDTO("", "", "");
			inputList.add(size, ent);

			inputAdapter = new InputAdapter();
			list_input.setAdapter(inputAdapter);
			inputAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(list_input, inputAdapter);

			break;
		case R.id.btn_delete:// 删除item
			// Deletion happens only while more than one row exists, so at least one row always
			// stays.
			if (inputList.size() > 1) {
				// Typed values are copied back into the remaining rows before the adapter is rebuilt.
				for (int i = 0; i < inputList.size() - 1; i++) {
					View row = list_input.getChildAt(i);
					TradeDeserveDTO dto = inputList.get(i);
					dto.setPayno(((EditText) row.findViewById(R.id.et_period_input)).getText().toString());
					dto.setPaytime(((TextView) row.findViewById(R.id.tv_time_input)).getText().toString());
					dto.setDeservepayment(((EditText) row.findViewById(R.id.et_price_input)).getText().toString());
				}
				// The last row is dropped; rows above it keep the text just copied from their
				// views.
				inputList.remove(inputList.size() - 1);
				inputAdapter = new InputAdapter();
				list_input.setAdapter(inputAdapter);
				inputAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(list_input, inputAdapter);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		StringBuffer stringBuffer = new StringBuffer();
		StringBuffer buffer = getListContent(stringBuffer);
		// 判断期数，时间，价格是否填写
		for (String period : periods) {
			if (StringUtils.isNullOrEmpty(period)) {
				Utils.toast(mContext, "请补全信息");
				return;
			} else if (!isNumberFit(period, MIN_PERIOD, MAX_PERIOD)) {
				Utils.toast(mContext, "只能输入1到60之间的数字");
				return;
			} else if (isDuplicate(periods)) {// 期数重复
				Utils.toast(mContext, "期数不能重复");
				return;
			}
		}
		for (String time : times) {
			if (StringUtils.isNullOrEmpty(time)) {
				Utils.toast(mContext, "请补全信息");
				return;
			}
		}
		if (isDuplicate(times)) {// 收款时间重复
			Utils.toast(mContext, "收款时间不能重复");
			return;
		}
		for (String price : prices) {
			if (StringUtils.isNullOrEmpty(price)) {
				Utils.toast(mContext, "请补全信息");
				return;
			} else if (!isNumberFit(price, MIN_PRICE, MAX_PRICE)) {
				Utils.toast(mContext, "不能大于9999999");
				return;
			}
		}
		Intent data = new Intent();
		// The buffer ends with one "*" per row, so it is empty only when there are no rows; the
		// trailing "*" is removed, turning "1|T1|100*" into "1|T1|100".
		if (!StringUtils.isNullOrEmpty(buffer.toString())) {
			data.putExtra("buffer",
					buffer.deleteCharAt(buffer.length() - 1).toString());
		}
		// The row count is sent as a string, not an int.
		data.putExtra("recoredCount", inputList.size() + "");
		setResult(RESULT_OK, data);
		finish();
	};

	@Override
	protected void handleHeaderEventRight1(View headerView) {
		super.handleHeaderEventRight1(headerView);
		StringBuffer stringBuffer = new StringBuffer();
		StringBuffer buffer = getListContent(stringBuffer);
		// Uses the same checks and result format as handleHeaderEventlift.
		for (String period : periods) {
			if (StringUtils.isNullOrEmpty(period)) {
				Utils.toast(mContext, "请补全信息");
				return;
			} else if (!isNumberFit(period, MIN_PERIOD, MAX_PERIOD)) {
				Utils.toast(mContext, "只能输入1到60之间的数字");
				return;
			} else if (isDuplicate(periods)) {// 期数重复
				Utils.toast(mContext, "期数不能重复");
				return;
			}
		}
		for (String time : times) {
			if (StringUtils.isNullOrEmpty(time)) {
				Utils.toast(mContext, "请补全信息");
				return;
			}
		}
		if (isDuplicate(times)) {// 收款时间重复
			Utils.toast(mContext, "收款时间不能重复");
			return;
		}
		for (String price : prices) {
			if (StringUtils.isNullOrEmpty(price)) {
				Utils.toast(mContext, "请补全信息");
				return;
			} else if (!isNumberFit(price, MIN_PRICE, MAX_PRICE)) {
				Utils.toast(mContext, "不能大于9999999");
				return;
			}
		}
		Intent data = new Intent();
		if (!StringUtils.isNullOrEmpty(buffer.toString())) {
			data.putExtra("buffer",
					buffer.deleteCharAt(buffer.length() - 1).toString());
		}
		data.putExtra("recoredCount", inputList.size() + "");
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads each row's child view of list_input by index and appends "period|time|price*" to the
	 * given buffer, so the string follows the format initData parses.
	 */
	private StringBuffer getListContent(StringBuffer buffer) {
		periods = new ArrayList<String>();
		times = new ArrayList<String>();
		prices = new ArrayList<String>();
		for (int i = 0; i < inputList.size(); i++) {
			View view = list_input.getChildAt(i);

			EditText tPeriod = (EditText) view
					.findViewById(R.id.et_period_input);
			TextView tTime = (TextView) view.findViewById(R.id.tv_time_input);
			EditText tPrice = (EditText) view.findViewById(R.id.et_price_input);

			String tperiod = tPeriod.getText().toString();
			String ttime = tTime.getText().toString();
			String tprice = tPrice.getText().toString();

			buffer.append(tperiod + "|" + ttime + "|" + tprice + "*");
			periods.add(tperiod);
			times.add(ttime);
			prices.add(tprice);
		}
		return buffer;
	}

	/**
	 * 判断ArrayList中是否有重复的字符串
	 * */
	private boolean isDuplicate(ArrayList<String> arr) {
		// The set drops repeated strings, so a smaller set means at least one value appears twice;
		// exact string comparison is used, so "1" and "01" count as different.
		HashSet<String> set = new HashSet<String>(arr);
		if (arr.size() != set.size()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断数值是否在区间内
	 * */
	private boolean isNumberFit(String text, double min, double max) {
		// Double.parseDouble throws NumberFormatException on text that is not a number. Both
		// bounds are inclusive, so 60 passes for periods and 60.5 fails.
		Double b = Double.parseDouble(text);
		if (b < min) {
			return false;
		}
		if (b > max) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts digit strings that contain at least one non-zero digit: "10" and "007" match, while
	 * "0", "" and "-1" do not.
	 */
	public static boolean isInt(String text) {
		Pattern pattern = Pattern.compile("^[0-9]*[1-9][0-9]*$");
		Matcher m = pattern.matcher(text);
		return m.matches();
	}

	public static boolean isDouble(String text) {
		// Accepts digits optionally followed by a separator and one or two digits: "12", "12.5"
		// and "12.55" match, "12." and "12.555" do not.
		Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]{1,2})?$");
		Matcher m = pattern.matcher(text);
		return m.matches();
	}

	class InputAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return inputList.size();
		}

		@Override
		public Object getItem(int position) {
			return inputList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InputHolder holder;
			// View-holder pattern: the three child views are found once per inflated row and then
			// reused through the tag.
			if (convertView == null) {
				holder = new InputHolder();
				convertView = View.inflate(mContext,
						R.layout.eb_commissionrecord_inputitem, null);
				holder.et_period_input = (EditText) convertView
						.findViewById(R.id.et_period_input);
				holder.tv_time_input = (TextView) convertView
						.findViewById(R.id.tv_time_input);
				holder.et_price_input = (EditText) convertView
						.findViewById(R.id.et_price_input);
				convertView.setTag(holder);
			} else {
				holder = (InputHolder) convertView.getTag();
			}

			// Applied on every bind, whether the row is new or recycled.
			Utils.setWatcherDecimalPlaces2(holder.et_price_input);

			TradeDeserveDTO entity = inputList.get(position);
			holder.et_period_input.setText(entity.payno);
			holder.tv_time_input.setText(entity.paytime);
			holder.et_price_input.setText(entity.deservepayment);

			// The listener is set again on each bind, so a recycled row opens a date-only picker
			// aimed at its own time TextView, with "yyyy-MM-dd" as the format.
			holder.tv_time_input.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CheckTimeDialog.Builder(mContext,
							holder.tv_time_input,
							CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				}
			});
			return convertView;
		}

		class InputHolder {
			EditText et_period_input, et_price_input;
			TextView tv_time_input;
		}

	}

	/**
	 * Read-only adapter over itemList for modify and detail modes.
	 */
	class InfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoHolder holder;
			if (convertView == null) {
				holder = new InfoHolder();
				convertView = View.inflate(mContext,
						R.layout.eb_commissionrecord_infoitem, null);
				holder.tv_period_info = (TextView) convertView
						.findViewById(R.id.tv_period_info);
				holder.tv_time_info = (TextView) convertView
						.findViewById(R.id.tv_time_info);
				holder.tv_price_info = (TextView) convertView
						.findViewById(R.id.tv_price_info);
				convertView.setTag(holder);
			} else {
				holder = (InfoHolder) convertView.getTag();
			}

			TradeDeserveDTO entity = itemList.get(position);
			if (entity != null) {
				// Keeps only the text before the first "T" and writes it back into the entity, so
				// later binds see the shortened value; text without a "T" stays whole.
				String[] split = entity.paytime.split("T");
				entity.paytime = split[0];// 只保留日期部分
				holder.tv_period_info.setText(entity.payno);
				holder.tv_time_info.setText(entity.paytime);
				holder.tv_price_info.setText(entity.deservepayment);
			}
			return convertView;
		}

		class InfoHolder {
			TextView tv_period_info, tv_time_info, tv_price_info;
		}
	}

	/**
	 * Fixes the ListView height to the total height of all its rows, so it takes its whole content
	 * height instead of scrolling inside itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			ListAdapter listAdapter) {
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs measures the row with MeasureSpec.UNSPECIFIED, so it
			// reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair: three rows of 100px with a 2px divider
		// give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
