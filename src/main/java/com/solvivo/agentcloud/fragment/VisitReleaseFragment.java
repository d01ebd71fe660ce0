/*
 * Shows an hourly line chart of three rates for one area or project, filtered by a build type and
 * a sale or rent type, over either "昨日" or "近7日". setDatas fills the three filter labels from the
 * host activity's stored conditions, builds a 24-slot chart and starts GetVisitReleaseDataTask.
 * Tapping the date toggle flips visitTime and reloads. Tapping a filter label marks it selected
 * and asks the activity for a popup, and refresh later reloads and clears the marks. Each load
 * reads the filters from the labels on the UI thread, queries in the background, then either
 * redraws the chart or shows a message.
 */
package com.solvivo.agentcloud.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.LookMarketActivity;
import com.solvivo.agentcloud.adapter.ReportTimeListAdapter;
import com.solvivo.agentcloud.entity.ComareaAndProjSetEntity;
import com.solvivo.agentcloud.entity.MyEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.TimeRate;
import com.solvivo.agentcloud.entity.TimeRateOutNode;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.UserVisitEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.jetbrains.annotations.Nullable;

public class VisitReleaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Host activity, cast once; it supplies the stored filter conditions and the popups.
	 */
	private LookMarketActivity activity;
	private TextView visitArea;
	private TextView visitBuildType;
	private TextView visitType;
	private TextView visitDate;
	private LineChartView visitChart;
	private ProgressBar visitProgressbar;
	private ListView visitListview;

	private ProgressBar listProgressbar;

	private LinearLayout visitLayout;
	private TextView visitText;

	/**
	 * The adapter holds shortTimeRates itself, so the list is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ReportTimeListAdapter reportTimeListAdapter;
	private UserInfo userInfo;
	private ArrayList<TimeRate> shortTimeRates;
	/**
	 * Holds either "昨日" or "近7日"; it is sent as dateType and picks the message name in
	 * GetPublishTimeByComareaWeek.
	 */
	private String visitTime;

	/**
	 * The three filter labels that setSelected, clearSelected and getSelectView walk; the date
	 * toggle is left out, so it never carries a selection mark.
	 */
	private TextView[] textViews;
	private Drawable drawableUp;
	private Drawable drawableDown;

	private LineChartData mLineData;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_fragment_visit_release, null);
		visitArea = (TextView) v
				.findViewById(R.id.fragment_visit_release_visit_area);
		visitBuildType = (TextView) v
				.findViewById(R.id.fragment_visit_release_visit_buildtype);
		visitType = (TextView) v
				.findViewById(R.id.fragment_visit_release_visit_type);
		visitDate = (TextView) v
				.findViewById(R.id.fragment_visit_release_visit_date);
		visitChart = (LineChartView) v
				.findViewById(R.id.fragment_visit_release_visit_chart);
		visitProgressbar = (ProgressBar) v
				.findViewById(R.id.fragment_visit_release_visit_progressbar);
		visitListview = (ListView) v
				.findViewById(R.id.fragment_visit_release_visit_listview);
		visitLayout = (LinearLayout) v
				.findViewById(R.id.fragment_visit_release_visit_layout);
		listProgressbar = (ProgressBar) v
				.findViewById(R.id.fragment_visit_release_visit_listview_progressbar);

		visitText = (TextView) v
				.findViewById(R.id.fragment_visit_release_visit_textview);

		textViews = new TextView[] { visitArea, visitBuildType, visitType };

		activity = (LookMarketActivity) getActivity();
		// Read once; its city, verifycode and agentid go into every request this fragment sends.
		userInfo = AgentApp.getSelf().getUserInfo();
		shortTimeRates = new ArrayList<TimeRate>();
		reportTimeListAdapter = new ReportTimeListAdapter(activity,
				shortTimeRates);
		visitListview.setAdapter(reportTimeListAdapter);
		sort = new Sort();
		if (isAdded()) {
			// setCompoundDrawables draws with the drawable's current bounds, which start empty, so
			// the arrows get their minimum size here.
			drawableDown = getResources().getDrawable(
					R.drawable.down_button_arrow);
			// 这一步必须要做,否则不会显示.
			drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
					drawableDown.getMinimumHeight());
			drawableUp = getResources().getDrawable(R.drawable.up_button_arrow);
			// 这一步必须要做,否则不会显示.
			drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(),
					drawableUp.getMinimumHeight());
		}
		// visitTime was just set to "昨日", so the else branch below runs at creation: day
		// background, "昨日" in white, "一周" in blue.
		visitTime = "昨日";
		if (isAdded()) {
			if ("近7日".equals(visitTime)) {
				visitDate.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.oneweek));
				visitDate
						.setText(Html
								.fromHtml("<font color='#228ce2'>昨日    </font>"
										+ "    <font color='#ffffff'>   一周</font>"));
			} else {
				visitDate.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.oneday));
				visitDate
						.setText(Html
								.fromHtml("<font color='#ffffff'>昨日    </font>   "
										+ " <font color='#228ce2'>   一周</font>"));
			}
		}
		// The date toggle and the filter labels share this fragment's onClick, which tells them
		// apart by view id.
		visitDate.setOnClickListener(this);
		visitArea.setOnClickListener(this);
		visitBuildType.setOnClickListener(this);
		visitType.setOnClickListener(this);

		visitListview.setOnItemClickListener(this);

		return v;
	}

	/**
	 * Needs onCreateView to have run and the activity's conditions to be loaded. The area label
	 * prefers comarea1; otherwise it takes the first project entry and also stores it as the tag,
	 * so the task queries by project code.
	 */
	public void setDatas() {
		if (activity.getCommEntity().comarea1 != null) {
			visitArea.setText(activity.getCommEntity().comarea1);
		} else if (activity.getConditionResult().getFirstList() != null
				&& activity.getConditionResult().getFirstList().size() > 0) {
			visitArea.setText(activity.getConditionResult().getFirstList()
					.get(0).projnames);
			visitArea.setTag(activity.getConditionResult().getFirstList()
					.get(0));
		}
		// purpose and rentaltype hold semicolon-separated lists and only the first entry is shown.
		// For example, "cs;cz" shows "出售", and any first entry other than "cs" shows "出租".
		if (activity.getGraphCondition("GetProjHourRate").purpose != null) {
			visitBuildType
					.setText(activity.getGraphCondition("GetProjHourRate").purpose
							.split(";")[0]);
		}
		if (StringUtils.isNullOrEmpty(activity.getGraphCondition(
				"GetProjHourRate").rentaltype)) {
			visitType.setText("");
		} else {
			visitType
					.setText(activity.getGraphCondition("GetProjHourRate").rentaltype
							.split(";")[0].equals("cs") ? "出售" : "出租");
		}
		
		visitChart.setZoomEnabled(false);
		// Seeds 24 zero points per line, so changeLinesDatas can update the points by index
		// instead of rebuilding the lines.
		initLinesDatas(24);

		new GetVisitReleaseDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// setSelected runs first and flips the tapped label's mark. A first tap therefore selects
		// the label and opens the popup, while a second tap deselects it and opens nothing. A date
		// tap clears all three marks.
		setSelected(v);
		switch (id) {
		case R.id.fragment_visit_release_visit_area:
			if ((Boolean) v.getTag(R.id.is_selected)
					&& activity.getConditionResult() != null) {
				activity.showPopou(visitArea, 3, 0, "GetProjHourRate");
			}
			break;
		case R.id.fragment_visit_release_visit_buildtype:
			if ((Boolean) v.getTag(R.id.is_selected)
					&& activity.getConditionResult() != null) {
				activity.showPopou(visitBuildType, 0, 1, "GetProjHourRate");
			}
			break;
		case R.id.fragment_visit_release_visit_type:
			if ((Boolean) v.getTag(R.id.is_selected)
					&& activity.getConditionResult() != null) {
				activity.showPopou(visitType, 0, 2, "GetProjHourRate");
			}
			break;
		case R.id.fragment_visit_release_visit_date:
			// Flips between the two periods, redraws the toggle the same way onCreateView does,
			// then reloads the chart.
			if ("昨日".equals(visitTime)) {
				visitTime = "近7日";
			} else {
				visitTime = "昨日";
			}
			if (isAdded()) {
				if ("近7日".equals(visitTime)) {
					visitDate.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.oneweek));
					visitDate
							.setText(Html
									.fromHtml("<font color='#228ce2'>昨日    </font>"
											+ "    <font color='#ffffff'>   一周</font>"));
				} else {
					visitDate.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.oneday));
					visitDate
							.setText(Html
									.fromHtml("<font color='#ffffff'>昨日    </font>   "
											+ " <font color='#228ce2'>   一周</font>"));
				}
			}
			new GetVisitReleaseDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
	}

	public void refresh(View v) {
		// Only the three filter labels trigger a reload. The marks are then cleared, so every
		// arrow points down again.
		int id = v.getId();
		if (id == R.id.fragment_visit_release_visit_area
				|| id == R.id.fragment_visit_release_visit_buildtype
				|| id == R.id.fragment_visit_release_visit_type) {
			new GetVisitReleaseDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			clearSelected();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 初始化三条折线和坐标轴
	 */
	private void initLinesDatas(int length) {
		// Each of the length points starts at (index, 0). Axes built without values get their
		// labels generated by the chart library.
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < 3; ++i) {
			Line line;

			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < length; ++j) {
				values.add(new PointValue().setTarget(j, 0));
			}

			// 添加线条颜色；
			if (i == 0) {
				line = new Line(values);
				line.setColor(Color.rgb(255, 118, 82));
			} else if (i == 1) {
				line = new Line(values);
				line.setColor(Color.rgb(255, 225, 59));
			} else {
				line = new Line(values);
				line.setColor(Color.rgb(219, 219, 219));
			}

			// 线条形状
			line.setShape(ValueShape.CIRCLE);
			line.setHasLines(true);// 是否有线
			line.setHasPoints(true);// 是否有点
			line.setPointRadius(3);
			line.setStrokeWidth(2);
			line.setCubic(false);// 贝塞尔曲线
			line.setFilled(false);// 是否填充
			line.setHasLabels(false);// 线条上的点可显示具体数据；
			line.setHasLabelsOnlyForSelected(true);// 只做为选择
			lines.add(line);
		}
		mLineData = new LineChartData(lines);

		mLineData.setBaseValue(Float.NEGATIVE_INFINITY);

		Axis axisX = new Axis();
		Axis axisY = new Axis().setHasLines(true);
		axisY.setMaxLabelChars(7);
		mLineData.setAxisXBottom(axisX);
		mLineData.setAxisYLeft(axisY);
		visitChart.setLineChartData(mLineData);
	}

	/**
	 * 用返回结果更新折线和坐标轴
	 */
	private void changeLinesDatas(QueryResult<UserVisitEntity> result) {
		// 底部轴
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		// 左边轴
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();

		// Points are addressed by index, so the result list must not hold more entries than
		// initLinesDatas created (24). Rates are parsed with Float.valueOf, which throws on
		// non-numeric text. When yaxis_max exceeds 1, setTarget records end values for
		// startDataAnimation; otherwise set applies the values at once.
		if (Float.valueOf(result.yaxis_max) > 1) {
			// 数据
			for (int i = 0; i < result.getList().size(); i++) {
				mLineData.getLines().get(0).getValues().get(i)
						.setTarget(i, Float.valueOf(result.getList().get(i).agentrefrate))
						.setLabel(result.getList().get(i).agentrefrate + " %");
				mLineData.getLines().get(1).getValues().get(i)
						.setTarget(i, Float.valueOf(result.getList().get(i).supagentrefrate))
						.setLabel(result.getList().get(i).supagentrefrate + " %");
				mLineData.getLines().get(2).getValues().get(i)
						.setTarget(i, Float.valueOf(result.getList().get(i).uservisitrate))
						.setLabel(result.getList().get(i).uservisitrate + " %");
			}
		} else {
			for (int i = 0; i < result.getList().size(); i++) {
				mLineData.getLines().get(0).getValues().get(i)
						.set(i, Float.valueOf(result.getList().get(i).agentrefrate))
						.setLabel(result.getList().get(i).agentrefrate + " %");
				mLineData.getLines().get(1).getValues().get(i)
						.set(i, Float.valueOf(result.getList().get(i).supagentrefrate))
						.setLabel(result.getList().get(i).supagentrefrate + " %");
				mLineData.getLines().get(2).getValues().get(i)
						.set(i, Float.valueOf(result.getList().get(i).uservisitrate))
						.setLabel(result.getList().get(i).uservisitrate + " %");
			}
		}

		// X轴数据
		for (int i = 0; i < 24 && i < result.getList().size(); i++) {
			if (i % 4 == 0) {
				axisXValues.add(new AxisValue(i).setLabel(result.getList()
						.get(i).time));
			}
			if(i == 23){
				axisXValues.add(new AxisValue(i).setLabel(result.getList()
						.get(i).time));
			}
		}

		if(Float.valueOf(result.yaxis_max) > 1){
			// Y轴数据
			float distance = Float.valueOf(result.yaxis_max) / 7;
			DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
			for (int i = 0; i < 7; i++) {
				AxisValue axis = new AxisValue(i).setValue(i * distance);
				axis.setLabel(Float.parseFloat(fnum.format(i * distance)) + " %");
				axisYValues.add(axis);
			}
		}else{
			// Y轴数据
			AxisValue axis = new AxisValue(0).setValue(0);
			axis.setLabel("0.0 %");
			axisYValues.add(axis);
			axis = new AxisValue(1).setValue(1);
			axis.setLabel("1.0 %");
			axisYValues.add(axis);
		}

		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis(axisYValues).setHasLines(true); // 设置是否有Y轴线，
		axisY.setMaxLabelChars(7);

		mLineData.setAxisXBottom(axisX);
		mLineData.setAxisYLeft(axisY);

		if(Float.valueOf(result.yaxis_max) > 1){
			// Animates the points toward the targets set above. The else branch sets the data
			// again instead, because set changed the values directly, and fixes the viewport to x
			// 0..23 and y 0..1 (left, top, right, bottom).
			visitChart.startDataAnimation();
		}else{
			visitChart.setLineChartData(mLineData);
			Viewport v = new Viewport(0, 1, 23, 0);
			visitChart.setMaximumViewport(v);
			visitChart.setCurrentViewport(v);
		}
	}

	/**
	 * Created in onCreateView and used by GetPublishTimeByComareaWeek to order the list.
	 */
	private Sort sort;// 用作listview的排序

	public class Sort implements Comparator<TimeRate> {
		@Override
		public int compare(TimeRate tr1, TimeRate tr2) {
			double t1 = Double.valueOf(tr1.hourhitrate)
					- Double.valueOf(tr1.hourrefreshrate);
			double t2 = Double.valueOf(tr2.hourhitrate)
					- Double.valueOf(tr2.hourrefreshrate);
			double tm1 = Double.valueOf(tr1.hourpart);
			double tm2 = Double.valueOf(tr2.hourpart);
			return t1 < t2 ? 1 : (t1 == t2 ? (tm1 > tm2 ? 1 : -1) : -1);
		}
	}

	class GetVisitReleaseDataTask extends
			AsyncTask<Void, Void, QueryResult<UserVisitEntity>> {
		/**
		 * Each task instance copies its filters from the labels in onPreExecute, so doInBackground
		 * never reads a view.
		 */
		String pp;
		String zs;
		String projcode;
		String comarea;

		@Override
		protected void onPreExecute() {
			pp = visitBuildType.getText().toString();
			// Any label other than "出售", including an empty one, sends "cz".
			if ("出售".equals(visitType.getText().toString())) {
				zs = "cs";
			} else {
				zs = "cz";
			}
			// A project entity in the tag sends a project code; otherwise the area text is sent as
			// a comarea.
			if (visitArea.getTag() instanceof ComareaAndProjSetEntity) {
				projcode = ((ComareaAndProjSetEntity) visitArea.getTag()).projcodes;
			} else {
				comarea = visitArea.getText().toString();
			}
			// Hides the chart and the message while loading, and onPostExecute then shows one of
			// them.
			visitProgressbar.setVisibility(View.VISIBLE);
			visitLayout.setVisibility(View.GONE);
			visitChart.setVisibility(View.GONE);
			visitText.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected QueryResult<UserVisitEntity> doInBackground(
				Void... params) {
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// The message name follows the choice in onPreExecute: GetProjHourRate with
				// projcode, or GetComareaHourRate with Comarea.
				if (!StringUtils.isNullOrEmpty(projcode)) {
					pairs.put("messagename", "GetProjHourRate");
					pairs.put("projcode", projcode);
				} else {
					pairs.put("messagename", "GetComareaHourRate");
					pairs.put("Comarea", comarea);
				}
				pairs.put("city", userInfo.city);
				pairs.put("verifyCode", userInfo.verifycode);
				pairs.put("agentid", userInfo.agentid);
				pairs.put("dateType", visitTime);
				pairs.put("zs", zs);
				pairs.put("pp", pp);
				return AgentApi.getQueryResultByPullXml(pairs, "hour",
						UserVisitEntity.class);
			} catch (Exception e) {
				// Any failure is printed and turned into null, which onPostExecute shows as the
				// refresh message.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<UserVisitEntity> result) {
			visitProgressbar.setVisibility(View.GONE);
			if (result != null) {
				// The chart is shown only for result "1" and a yaxis_max other than the exact
				// string "0". A value such as "0.0" still reaches changeLinesDatas and takes its
				// fixed 0..1 branch.
				if ("1".equals(result.result) && !"0".equals(result.yaxis_max)) {
					visitLayout.setVisibility(View.VISIBLE);
					visitChart.setVisibility(View.VISIBLE);
					changeLinesDatas(result);
				} else {
					visitLayout.setVisibility(View.GONE);
					visitChart.setVisibility(View.GONE);
					visitText.setVisibility(View.VISIBLE);
					visitText.setText("暂无数据");
				}
			} else {
				// A null result means the request failed, and this shows the same text as
				// setNetFail.
				visitLayout.setVisibility(View.GONE);
				visitChart.setVisibility(View.GONE);
				visitText.setVisibility(View.VISIBLE);
				visitText.setText("无法访问,请刷新");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * Fills the list below the chart. visitTime picks the day or the week message, and "出售" maps
	 * to "esf" while anything else maps to "rent".
	 */
	class GetPublishTimeByComareaWeek extends AsyncTask<Void, Void, MyEntity> {
		String comarea;
		String purpose;
		String rentalType;

		@Override
		protected void onPreExecute() {
			comarea = visitArea.getText().toString();
			purpose = visitArea.getText().toString();
			if ("出售".equals(visitType.getText().toString())) {
				rentalType = "esf";
			} else {
				rentalType = "rent";
			}
			listProgressbar.setVisibility(View.VISIBLE);
			visitListview.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected MyEntity doInBackground(Void... params) {
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				if ("昨日".equals(visitTime)) {
					pairs.put("messagename", "GetPublishTimeByComarea_Day2");
				} else {
					pairs.put("messagename", "GetPublishTimeByComarea_Week");
				}
				pairs.put("city", userInfo.city);
				pairs.put("Comarea", comarea);
				pairs.put("purpose", purpose);
				pairs.put("houseType", rentalType);
				pairs.put("verifyCode", userInfo.verifycode);

				// The two maps tell the XML parser how to nest the result. "comarea" elements
				// become TimeRateOutNode objects in timeRateOutNode, and each "item" inside
				// becomes a TimeRate in timeRates.
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				Map<String, Class> paramClassMap = new HashMap<String, Class>();

				paramNodeMap.put("comarea", "timeRateOutNode");
				paramNodeMap.put("item", "timeRates");
				paramClassMap.put("comarea", TimeRateOutNode.class);
				paramClassMap.put("item", TimeRate.class);
				return AgentApi.getBeanByPullXmlListInList(pairs,
						MyEntity.class, paramNodeMap, paramClassMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(MyEntity result) {
			super.onPostExecute(result);
			listProgressbar.setVisibility(View.GONE);
			visitListview.setVisibility(View.VISIBLE);
			if (result != null) {
				if ("1".equals(result.result)) {
					// Replaces the list with the first out node's rates, sorted by sort. This
					// needs at least one node in the result.
					shortTimeRates.clear();
					shortTimeRates.addAll(result.timeRateOutNode.get(0).timeRates);
					Collections.sort(shortTimeRates, sort);
					reportTimeListAdapter.notifyDataSetChanged();
				} else {
					shortTimeRates.clear();
					reportTimeListAdapter.notifyDataSetChanged();
				}
			} else {
				// Failures and non-"1" results both empty the list; only a null result also shows
				// the network toast.
				shortTimeRates.clear();
				reportTimeListAdapter.notifyDataSetChanged();
				Utils.toastFailNet(activity);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	private void setSelected(View v) {
		// The tapped label becomes selected (blue, up arrow) only if it was unmarked or untagged.
		// Every other label, including a tapped label that was already selected, is reset. At most
		// one label is marked at a time.
		for (TextView tv : textViews) {
			if (tv.equals(v)
					&& (v.getTag(R.id.is_selected) == null || !(Boolean) v
							.getTag(R.id.is_selected))) {
				tv.setTag(R.id.is_selected, true);
				tv.setTextColor(Color.parseColor("#228ce2"));
				tv.setCompoundDrawables(null, null, drawableUp, null);
			} else {
				tv.setTag(R.id.is_selected, false);
				tv.setTextColor(Color.parseColor("#212121"));
				tv.setCompoundDrawables(null, null, drawableDown, null);
			}
		}
	}

	public void clearSelected() {
		// Same reset as the else branch of setSelected, applied to all three labels.
		for (TextView tv : textViews) {
			tv.setTag(R.id.is_selected, false);
			tv.setTextColor(Color.parseColor("#212121"));
			tv.setCompoundDrawables(null, null, drawableDown, null);
		}
	}

	/**
	 * @return 获取到当前被选中的view
	 */
	public View getSelectView() {
		// Returns the first label whose mark is true, or null when none is marked. Marks stay null
		// until the first tap.
		for (TextView tv : textViews) {
			if (tv.getTag(R.id.is_selected) != null
					&& (Boolean) tv.getTag(R.id.is_selected)) {
				return tv;
			}
		}
		return null;
	}

	public void setNetFail() {
		// Public counterpart of the failed-load branch in GetVisitReleaseDataTask, with the same
		// visibility changes and text.
		visitLayout.setVisibility(View.GONE);
		visitChart.setVisibility(View.GONE);
		visitText.setVisibility(View.VISIBLE);
		visitText.setText("无法访问,请刷新");
	}

}
