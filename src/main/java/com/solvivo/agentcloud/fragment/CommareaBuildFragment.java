/*
 * Shows two market panels inside LookMarketActivity: a column chart with three rates per area, and
 * a list of items from a second query. setDatas needs the views bound by onCreateView. It fills
 * the selector labels from the activity's entity and graph conditions, then starts one AsyncTask
 * per panel. Clicking a date toggle re-runs that panel's task, and refresh re-runs one after a
 * selector changes. Each task reads the selector labels on the UI thread and queries AgentApi in
 * the background; onPostExecute drops any result that is not the newest for its panel. The six
 * selector TextViews share one selection state, kept in their R.id.is_selected tag.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.LookMarketActivity;
import com.solvivo.agentcloud.adapter.ReportListAdater;
import com.solvivo.agentcloud.entity.DayData;
import com.solvivo.agentcloud.entity.MyEntity;
import com.solvivo.agentcloud.entity.MyItem;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.SupplyDemandChartEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.ScroListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.jetbrains.annotations.Nullable;

/**
 * Handles clicks on the selectors and date toggles itself, and handles item clicks on the list.
 * The panel with area, build type and sale/rent selectors drives the column chart; the panel with
 * the hot-prefixed selectors drives the list.
 */
public class CommareaBuildFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private LookMarketActivity activity;
	private UserInfo userInfo;
	/**
	 * The label text of these views is also the request input: the tasks read it back when they
	 * start, so whatever is shown is what gets queried.
	 */
	private TextView supplyArea,supplyBuildType,supplyType,supplyDate,hotArea,hotBuildType,hotType,hotDate;
	/**
	 * The six selector views, in a fixed order; setSelected, clearSelected and getSelectView walk
	 * this array, and the two date toggles are not in it.
	 */
	private TextView[] textViews;
	private ProgressBar supplyProgressbar,hotProgressbar,listBar;
	private LinearLayout supplyLayout,hotLayout;
	private ColumnChartView supplyChart;
	private LineChartView hotChart;
	private ColumnChartData mColumnChartData;
	private LineChartData mLineData;
	private ScroListView hotListview;
	/**
	 * Backing list handed to reportListAdater; it is cleared and refilled in place so the adapter
	 * sees the change after notifyDataSetChanged.
	 */
	private ArrayList<MyItem> loupanItems;
	private ReportListAdater reportListAdater;
	/**
	 * Each holds one of two day labels, "前日" or "近7日", and is sent as dateType; the date toggle
	 * clicks flip between them.
	 */
	private String supplyTime,hotTime;
	private Drawable drawableUp,drawableDown;
	private TextView supplyText,hotText,listTxt;
	private View lineView;
	/**
	 * Request counters, one per panel: each task takes the next value when it starts, and only the
	 * task whose value still matches may update the views.
	 */
	private int supplySeq,hotSeq;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the views are found through this local view, not through
		// the container.
		View view = inflater.inflate(R.layout.layout_fragment_commarea_build, null);
		supplyArea=(TextView) view.findViewById(R.id.fragment_commarea_build_supply_area);
		supplyBuildType=(TextView) view.findViewById(R.id.fragment_commarea_build_supply_buildtype);
		supplyType=(TextView) view.findViewById(R.id.fragment_commarea_build_supply_type);
		supplyDate=(TextView) view.findViewById(R.id.fragment_commarea_build_supply_date);
		supplyChart=(ColumnChartView) view.findViewById(R.id.fragment_commarea_build_supply_chart);
		supplyProgressbar=(ProgressBar) view.findViewById(R.id.fragment_commarea_build_supply_progressbar);
		hotArea=(TextView) view.findViewById(R.id.fragment_commarea_build_hot_area);;
		hotBuildType=(TextView) view.findViewById(R.id.fragment_commarea_build_hot_buildtype);;
		hotType=(TextView) view.findViewById(R.id.fragment_commarea_build_hot_type);;
		hotDate=(TextView) view.findViewById(R.id.fragment_commarea_build_hot_date);
		hotChart=(LineChartView) view.findViewById(R.id.fragment_commarea_build_hot_chart);
		hotProgressbar=(ProgressBar) view.findViewById(R.id.fragment_commarea_build_hot_progressbar);
		hotListview=(ScroListView) view.findViewById(R.id.fragment_commarea_build_hot_listview);
		supplyLayout=(LinearLayout) view.findViewById(R.id.fragment_commarea_build_supply_layout);
		hotLayout=(LinearLayout) view.findViewById(R.id.fragment_commarea_build_hot_layout);
		supplyText=(TextView) view.findViewById(R.id.fragment_commarea_build_supply_textview);
		hotText=(TextView) view.findViewById(R.id.fragment_commarea_build_hot_textview);
		lineView=view.findViewById(R.id.fragment_commarea_build_hot_line);
		listTxt=(TextView) view.findViewById(R.id.fragment_commarea_build_hot_listview_text);
		listBar=(ProgressBar) view.findViewById(R.id.fragment_commarea_build_hot_listview_bar);
		// Only these six views are managed by setSelected; clicking a date toggle is not in the
		// array, so it simply deselects all six.
		textViews=new TextView[]{supplyArea,supplyBuildType,supplyType,hotArea,hotBuildType,hotType};
		activity=(LookMarketActivity) getActivity();
		userInfo=AgentApp.getSelf().getUserInfo();
		loupanItems=new ArrayList<MyItem>();
		// The adapter keeps a reference to loupanItems, so the field must not be reassigned later
		// or the list would stop updating.
		reportListAdater=new ReportListAdater(activity, loupanItems);
		hotListview.setAdapter(reportListAdater);
		// getResources needs the fragment to be attached; bounds are set because
		// setCompoundDrawables draws nothing for a drawable without bounds.
		if (isAdded()) {
			drawableDown=getResources().getDrawable(R.drawable.down_button_arrow);
			drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
			drawableUp=getResources().getDrawable(R.drawable.up_button_arrow);
			drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
		}
		// Both panels start on the single-day value, so the else branches below run on first
		// display and highlight the first word of each toggle.
		supplyTime="前日";
		hotTime="前日";
		if (isAdded()) {
			if ("近7日".equals(supplyTime)) {
				supplyDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
				supplyDate.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
			} else {
				supplyDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
				supplyDate.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
			}
			if ("近7日".equals(hotTime)) {
				hotDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
				hotDate.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
			} else {
				hotDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
				hotDate.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
			}
		}
		
		supplyArea.setOnClickListener(this);
		supplyBuildType.setOnClickListener(this);
		supplyType.setOnClickListener(this);
		hotDate.setOnClickListener(this);
		supplyDate.setOnClickListener(this);
		hotArea.setOnClickListener(this);
		hotBuildType.setOnClickListener(this);
		hotType.setOnClickListener(this);
		hotListview.setOnItemClickListener(this);
		hotListview.setFocusable(false);
		return view;
	}

	/**
	 * Must run after onCreateView, since it writes to the bound views and starts both tasks. The
	 * area shows district1 when present, else comarea1, and the plain tag records which one was
	 * chosen.
	 */
	public void setDatas(){
		if (activity.getCommEntity().district1!=null) {
			supplyArea.setText(activity.getCommEntity().district1);
			// The plain tag false means a district; GetDistrictHitAndRefDataTask turns it into
			// isProj "0", and true into "1".
			supplyArea.setTag(false);
		}else if (activity.getCommEntity().comarea1!=null) {
			supplyArea.setText(activity.getCommEntity().comarea1);
			supplyArea.setTag(true);
		}
		if (activity.getGraphCondition("GetDistrictHitAndRefData").purpose!=null) {
			// Only the first entry of a semicolon list is shown: "A;B" shows "A".
			supplyBuildType.setText(activity.getGraphCondition("GetDistrictHitAndRefData").purpose.split(";")[0]);
		}
		if (StringUtils.isNullOrEmpty(activity.getGraphCondition("GetDistrictHitAndRefData").rentaltype)) {
			supplyType.setText("");;
		}else {
			// "cs" shows the sale label and any other first value shows the rent label; the tasks
			// turn the sale label back into "cs" and anything else, including an empty label, into
			// "cz".
			supplyType.setText(activity.getGraphCondition("GetDistrictHitAndRefData").rentaltype.split(";")[0].equals("cs")?"出售":"出租");
		}
		hotArea.setText(activity.getCommEntity().comarea1);
		if (activity.getGraphCondition("GetShortSupplyData").purpose!=null) {
			hotBuildType.setText(activity.getGraphCondition("GetShortSupplyData").purpose.split(";")[0]);
		}
		if (StringUtils.isNullOrEmpty(activity.getGraphCondition("GetShortSupplyData").rentaltype)) {
			hotType.setText("");;
		}else {
			hotType.setText(activity.getGraphCondition("GetShortSupplyData").rentaltype.split(";")[0].equals("cs")?"出售":"出租");
		}
		supplyChart.setZoomEnabled(false);  
		hotChart.setZoomEnabled(false);  
		// Seeds the chart with five zero-height columns so that changeColumnDatas can animate
		// existing columns to their targets.
		initColumnDatas(5);//默认值
		new GetDistrictHitAndRefDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetShortSupplyDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Runs before the switch so every selector's is_selected tag is set; the Boolean casts
		// below would fail on a null tag. A first click marks a selector and shows its popup; a
		// second click on the same selector unmarks it, and no popup opens.
		setSelected(v);
		switch (id) {
		case R.id.fragment_commarea_build_supply_area:
			// The popup only opens when the view was just marked selected and the activity already
			// has condition data; otherwise the click only changes the highlight.
			if ((Boolean) v.getTag(R.id.is_selected)) {
				if (activity.getConditionResult()!=null) {
					activity.showPopou(supplyArea,4,0,"GetDistrictHitAndRefData");
				}
			}
			break;
			case R.id.fragment_commarea_build_supply_buildtype:
				if ((Boolean) v.getTag(R.id.is_selected)) {
					if (activity.getConditionResult()!=null) {
						activity.showPopou(supplyBuildType,0,1,"GetDistrictHitAndRefData");
					}
				}
				break;
			case R.id.fragment_commarea_build_supply_type:
				if ((Boolean) v.getTag(R.id.is_selected)) {
					if (activity.getConditionResult()!=null) {
						activity.showPopou(supplyType,0,2,"GetDistrictHitAndRefData");
					}
				}
				break;
			case R.id.fragment_commarea_build_supply_date:
				// Flips between the two day values, repaints the toggle to match, then re-queries;
				// this branch does not read the selection tag.
				if ("前日".equals(supplyTime)) {
					supplyTime="近7日";
				}else {
					supplyTime="前日";
				}
				if (isAdded()) {
					if ("近7日".equals(supplyTime)) {
						supplyDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
						supplyDate.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
					} else {
						supplyDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
						supplyDate.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
					}
				}
				// A new task even if one is running; the older task's result is then ignored
				// because supplySeq has moved on.
				new GetDistrictHitAndRefDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
				
			case R.id.fragment_commarea_build_hot_area:
				if ((Boolean) v.getTag(R.id.is_selected)) {
					if (activity.getConditionResult()!=null) {
						activity.showPopou(hotArea,2,0,"GetShortSupplyData");
					}
				}
				break;
			case R.id.fragment_commarea_build_hot_buildtype:
				if ((Boolean) v.getTag(R.id.is_selected)) {
					if (activity.getConditionResult()!=null) {
						activity.showPopou(hotBuildType,0,1,"GetShortSupplyData");
					}
				}
				break;
			case R.id.fragment_commarea_build_hot_type:
				if ((Boolean) v.getTag(R.id.is_selected)) {
					if (activity.getConditionResult()!=null) {
						activity.showPopou(hotType,0,2,"GetShortSupplyData");
					}
				}
				break;
				case R.id.fragment_commarea_build_hot_date:
					if ("前日".equals(hotTime)) {
						hotTime="近7日";
					}else {
						hotTime="前日";
					}
					if (isAdded()) {
						if ("近7日".equals(hotTime)) {
							hotDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
							hotDate.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
						} else {
							hotDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
							hotDate.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
						}
					}
					new GetShortSupplyDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					break;

		default:
			break;
		}
	}
	/**
	 * 供求比统计
	 */
	class GetDistrictHitAndRefDataTask extends AsyncTask<Void, Void, QueryResult<SupplyDemandChartEntity>>{
		/**
		 * Request values copied from the views in onPreExecute, so doInBackground never touches
		 * the views; seq is this task's ticket from supplySeq.
		 */
		String pp,zs,diatrict,isProj;
		int seq;
		@Override
		protected void onPreExecute() {
			// Pre-increment, so the first request gets 1 and each later start invalidates all
			// earlier tasks for this panel.
			seq=++supplySeq;
			pp=supplyBuildType.getText().toString();
			if ("出售".equals(supplyType.getText().toString())) {
				zs="cs";
			}else {
				zs="cz";
			}
			// Defaults to "0" when the area tag was never set, for example when setDatas found
			// neither district1 nor comarea1.
			if (supplyArea.getTag()!=null&&supplyArea.getTag() instanceof Boolean) {
				if ((Boolean) supplyArea.getTag()) {
					isProj="1";
				}else {
					isProj="0";
				}
			}else {
				isProj="0";
			}
			diatrict=supplyArea.getText().toString();
			// While the request runs, only the progress bar is visible; the chart, its layout and
			// the message text are hidden.
			supplyProgressbar.setVisibility(View.VISIBLE);
			supplyLayout.setVisibility(View.GONE);
			supplyChart.setVisibility(View.GONE);
			supplyText.setVisibility(View.GONE);
			super.onPreExecute();
		}
		@Override
		protected QueryResult<SupplyDemandChartEntity> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			QueryResult<SupplyDemandChartEntity> queryResult = null;
			try {
				map.put("messagename", "GetDistrictHitAndRefData");
				map.put("city", userInfo.city);
				map.put("verifyCode", userInfo.verifycode);
				map.put("agentid", userInfo.agentid);
				map.put("district", diatrict);
				map.put("dateType",supplyTime);
				map.put("pp", pp);
				map.put("zs", zs);
				map.put("isProj", isProj);
				queryResult = AgentApi.getQueryResultByPullXml(map,"district", SupplyDemandChartEntity.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
			return queryResult;
		}
		@Override
		protected void onPostExecute(QueryResult<SupplyDemandChartEntity> result) {
			// A newer request for this panel has started since this one, so its result is stale
			// and the views are left to the newer task.
			if (seq!=supplySeq) {
				return;
			}
			supplyProgressbar.setVisibility(View.GONE);
			if (result!=null) {
				// The string "1" in result means success; any other value, including null, shows
				// the no-data message.
				if ("1".equals(result.result)) {
					supplyLayout.setVisibility(View.VISIBLE);
					supplyChart.setVisibility(View.VISIBLE);
					// Not called for a failed or empty result, so the chart keeps its last columns
					// while hidden.
					changeColumnDatas(result.getList());
				}else {
					supplyLayout.setVisibility(View.GONE);
					supplyChart.setVisibility(View.GONE);
					supplyText.setVisibility(View.VISIBLE);
					supplyText.setText("暂无数据");
				}
			}else {
				supplyLayout.setVisibility(View.GONE);
				supplyChart.setVisibility(View.GONE);
				supplyText.setVisibility(View.VISIBLE);
				supplyText.setText("无法访问,请刷新");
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
	 * 热销楼盘
	 */
	class GetShortSupplyDataTask extends AsyncTask<Void, Void, MyEntity>{
		/**
		 * Same snapshot scheme as the other task, with its ticket taken from hotSeq and the area
		 * sent as Comarea.
		 */
		String pp,zs,comarea;
		int seq;
		@Override
		protected void onPreExecute() {
			seq=++hotSeq;
			pp=hotBuildType.getText().toString();
			if ("出售".equals(hotType.getText().toString())) {
				zs="cs";
			}else {
				zs="cz";
			}
			comarea=hotArea.getText().toString();
			hotProgressbar.setVisibility(View.VISIBLE);
			hotLayout.setVisibility(View.GONE);
			hotChart.setVisibility(View.GONE);
			hotText.setVisibility(View.GONE);
			// The list has its own progress bar and message, reset here along with the chart
			// panel's views.
			listTxt.setVisibility(View.GONE);
			listBar.setVisibility(View.VISIBLE);
			hotListview.setVisibility(View.GONE);
			super.onPreExecute();
		}
		@Override
		protected MyEntity doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			MyEntity entity = null;
			try {
				map.put("messagename", "GetShortSupplyData");
				map.put("city", userInfo.city);
				map.put("verifyCode", userInfo.verifycode);
				map.put("agentid", userInfo.agentid);
				map.put("Comarea", comarea);
				map.put("dateType", hotTime);
				map.put("pp", pp);
				map.put("zs", zs);
				// Each map pairs a repeated element name with a container name or an element
				// class: items hold MyItem and daydatas hold DayData, matching the items list read
				// in onPostExecute.
				Map<String, String> rootNode=new HashMap<String, String>();
				Map<String, Class> elementNode=new HashMap<String, Class>();
				rootNode.put("item", "items");
				rootNode.put("daydata", "daydatas");
				elementNode.put("item", MyItem.class);
				elementNode.put("daydata", DayData.class);
				entity = AgentApi.getBeanByPullXmlListInList(map,MyEntity.class,rootNode,elementNode);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), e.getMessage());
			}
			return entity;
		}
		@Override
		protected void onPostExecute(MyEntity result) {
			// Stale-result check, as in the other task.
			if (seq!=hotSeq) {
				return;
			}
			hotProgressbar.setVisibility(View.GONE);
			listBar.setVisibility(View.GONE);
			if (result!=null) {
				// On success only the list is refreshed and shown; the chart, its layout and
				// hotText stay hidden as onPreExecute left them.
				if ("1".equals(result.result)) {
					loupanItems.clear();
					loupanItems.addAll(result.items);
					reportListAdater.notifyDataSetChanged();
					hotListview.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.GONE);
					listTxt.setVisibility(View.GONE);
				}else {
					// Clearing the list keeps the adapter from showing rows of an earlier request
					// next to the no-data message.
					loupanItems.clear();
					reportListAdater.notifyDataSetChanged();
					lineView.setVisibility(View.GONE);
					hotLayout.setVisibility(View.GONE);
					hotChart.setVisibility(View.GONE);
					hotText.setVisibility(View.VISIBLE);
					hotText.setText("暂无数据");
					listTxt.setVisibility(View.VISIBLE);
					listTxt.setText("暂无数据");
				}
			}else {
				hotLayout.setVisibility(View.GONE);
				hotChart.setVisibility(View.GONE);
				hotText.setVisibility(View.VISIBLE);
				hotText.setText("无法访问,请刷新");
				loupanItems.clear();
				reportListAdater.notifyDataSetChanged();
				lineView.setVisibility(View.GONE);
				listTxt.setVisibility(View.VISIBLE);
				listTxt.setText("无法访问,请刷新");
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
	 * 供求比表格 初始化默认数据
	 * @param numColumns
	 */
	private void initColumnDatas(int numColumns) {
		// Each column has three subcolumns in a fixed order, and changeColumnDatas relies on it:
		// index 0 userfocusrate, 1 otheragentrate, 2 agentrate, with the same colours.
		List<Column> columns = new ArrayList<Column>();
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		for (int i = 0; i < numColumns; i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(0, Color.rgb(128, 141, 194)));
			values.add(new SubcolumnValue(0, Color.rgb(120, 197, 241)));
			values.add(new SubcolumnValue(0, Color.rgb(219, 219, 219)));
			Column column = new Column(values);
			column.setHasLabels(false);
			// Value labels appear only on a touched column, not on every bar.
			column.setHasLabelsOnlyForSelected(true);
			columns.add(column);
			axisXValues.add(new AxisValue(i).setLabel(""));
		}
		mColumnChartData = new ColumnChartData(columns);
		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis().setHasLines(true);
		mColumnChartData.setAxisXBottom(axisX);
		mColumnChartData.setAxisYLeft(axisY);
		supplyChart.setColumnChartData(mColumnChartData);
	}
	/**
	 * 供求比表格 变更数据
	 * @param datas
	 */
	private void changeColumnDatas(List<SupplyDemandChartEntity> datas) {
		// Rate fields must be numeric strings, because Float.valueOf throws on anything else.
		// Existing columns get new targets that startDataAnimation animates to; missing ones are
		// appended only up to index 4.
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		for (int i = 0; i < datas.size(); i++) {
			// Reuses a column when one exists at this index; its subcolumn order must match
			// initColumnDatas.
			if (mColumnChartData.getColumns().size()>i&&mColumnChartData.getColumns().get(i)!=null) {
				mColumnChartData.getColumns().get(i).getValues().get(0).setTarget(Float.valueOf(datas.get(i).userfocusrate)).setLabel(datas.get(i).userfocusrate);
				mColumnChartData.getColumns().get(i).getValues().get(1).setTarget(Float.valueOf(datas.get(i).otheragentrate)).setLabel(datas.get(i).otheragentrate);
				mColumnChartData.getColumns().get(i).getValues().get(2).setTarget(Float.valueOf(datas.get(i).agentrate)).setLabel(datas.get(i).agentrate);
			}else {
				if (i<5) {
					List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
					values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(i).userfocusrate)).setColor(Color.rgb(128, 141, 194)).setLabel(datas.get(i).userfocusrate));
					values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(i).otheragentrate)).setColor(Color.rgb(120, 197, 241)).setLabel(datas.get(i).otheragentrate));
					values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(i).agentrate)).setColor(Color.rgb(219, 219, 219)).setLabel(datas.get(i).agentrate));
					Column column = new Column(values);
					column.setHasLabels(false);
					column.setHasLabelsOnlyForSelected(true);
					mColumnChartData.getColumns().add(column);
				}
			}
			// X labels cover at most the first five entries. A name longer than four characters
			// keeps its first three plus "...", so a six-character name becomes three characters
			// and an ellipsis, while a four-character name is kept whole.
			if (i<5) {
				if (datas.get(i).name.length()>4) {
					axisXValues.add(new AxisValue(i).setLabel(datas.get(i).name.substring(0,3)+"..."));
				}else {
					axisXValues.add(new AxisValue(i).setLabel(datas.get(i).name));
				}
			}
		}
		List<Column> staleColumns=new ArrayList<Column>();
		// Columns at indexes past the last entry are collected and then removed. With three
		// entries and five columns, columns 3 and 4 go; a later call with five entries appends
		// them again.
		for (int i = 0; i < mColumnChartData.getColumns().size(); i++) {
			if (i>datas.size()-1) {
				staleColumns.add(mColumnChartData.getColumns().get(i));
			}
		}
		mColumnChartData.getColumns().removeAll(staleColumns);
		// The y axis gets seven labels at 0, diff, and so on up to 6·diff, with diff as max/7.
		// With a max of 10, diff is about 1.4286 and the label for i=3 is 4.285… formatted to
		// "4.3", then written as "4.3 %".
		float diff=Float.valueOf(activity.getMaxY(datas))/7;
		// Locale.US keeps the decimal separator a dot, which Float.parseFloat on the next lines
		// requires.
		DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));  
		for (int i = 0; i < 7; i++) {
			AxisValue value = new AxisValue(i).setValue(i*diff);
			value.setLabel(Float.parseFloat(fnum.format(i*diff))+" %");
			axisYValues.add(value);
		}
		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis(axisYValues).setHasLines(true);
		mColumnChartData.setAxisXBottom(axisX);
		mColumnChartData.setAxisYLeft(axisY);
		supplyChart.startDataAnimation();
	}

	/**
	 *  热销楼盘7日曲线 变更数据
	 * @param item
	 */
	private void changeLinesDatas(MyItem item) {
		List<DayData> dayDatas=item.daydatas;
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();
		List<AxisValue> axisYValues = new ArrayList<AxisValue>();
		
		for (int i = 0; i < item.daydatas.size(); i++) {
			mLineData.getLines().get(0).getValues().get(i).setTarget(i, Float.valueOf(dayDatas.get(i).dayreleaserate)).setLabel(dayDatas.get(i).dayreleaserate);
			mLineData.getLines().get(1).getValues().get(i).setTarget(i, Float.valueOf(dayDatas.get(i).daysearchrate)).setLabel(dayDatas.get(i).daysearchrate);
		}
		
		for (int i = 0; i < 7; i++) {
			// The label is the text after the first dot; with no dot, indexOf gives -1 and the
			// whole string is kept.
			axisXValues.add(new AxisValue(i).setLabel(dayDatas.get(i).datetime.substring(dayDatas.get(i).datetime.indexOf(".")+1)));
		}
		// Same seven-step scale as the column chart, using the larger of both rates over all days.
		float diff=Float.valueOf(getLineMaxY(item.daydatas))/7;
		DecimalFormat fnum = new DecimalFormat("##0.0");  
		for (int i = 0; i < 7; i++) {
			AxisValue value = new AxisValue(i).setValue(i*diff);
			value.setLabel(Float.parseFloat(fnum.format(i*diff))+" %");
			axisYValues.add(value);
		}
		Axis axisX = new Axis(axisXValues);
		Axis axisY = new Axis(axisYValues).setHasLines(true);
		axisY.setMaxLabelChars(7);
		mLineData.setAxisXBottom(axisX);
		mLineData.setAxisYLeft(axisY);
		hotChart.startDataAnimation();
	}
	
	/**
	 * 热销楼盘7日曲线 默认数据
	 */
	private void initLinesDatas(int pointNum) {
		List<Line> lines = new ArrayList<Line>();
		for (int j = 0; j < 2; ++j) {
			List<PointValue> values = new ArrayList<PointValue>();
			for (int i = 0; i < pointNum; ++i) {
				values.add(new PointValue().setTarget(i, 0));
			}
			Line line=null;
			if (j==0) {
				line = new Line(values);
				line.setColor(Color.rgb(34, 140, 226));
			}else {
				line = new Line(values);
				line.setColor(Color.rgb(251, 60, 60));
			}
			line.setShape(ValueShape.CIRCLE);
			line.setHasLines(true);
			line.setHasPoints(true);
			line.setPointRadius(5);
			line.setCubic(false);
			line.setFilled(false);
			line.setHasLabels(false);
			line.setHasLabelsOnlyForSelected(true);
			lines.add(line);
		}
		mLineData = new LineChartData(lines);
		mLineData.setBaseValue(Float.NEGATIVE_INFINITY);
		Axis axisX = new Axis();
		Axis axisY = new Axis().setHasLines(true);
		axisY.setMaxLabelChars(7);
		mLineData.setAxisXBottom(axisX);
		mLineData.setAxisYLeft(axisY);
		hotChart.setLineChartData(mLineData);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only marks the row in the adapter and redraws the list; nothing else in this fragment
		// reacts to the choice.
		reportListAdater.setSelectItem(position);
		reportListAdater.notifyDataSetChanged();
	}
	/**
	 * Re-queries the panel that owns the given selector view, then unmarks all six selectors. Any
	 * other view id does nothing.
	 */
	public void refresh(View view){
		int id=view.getId();
		if (id==R.id.fragment_commarea_build_supply_area
				||id==R.id.fragment_commarea_build_supply_buildtype
				||id==R.id.fragment_commarea_build_supply_type) {
			new GetDistrictHitAndRefDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			clearSelected();
		}
		if (id==R.id.fragment_commarea_build_hot_area
				||id==R.id.fragment_commarea_build_hot_buildtype
				||id==R.id.fragment_commarea_build_hot_type) {
			new GetShortSupplyDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			clearSelected();
		}
	}
	/**
	 * At most one of the six views ends up marked. The clicked one is toggled; every other one is
	 * unmarked. A null tag counts as unmarked, so a first click marks it.
	 */
	private void setSelected(View view) {
		for (TextView v : textViews) {
			if (v.equals(view)) {
				if (view.getTag(R.id.is_selected)==null||!(Boolean) view.getTag(R.id.is_selected)) {
					v.setTag(R.id.is_selected, true);
					v.setTextColor(Color.parseColor("#228ce2"));
					v.setCompoundDrawables(null, null, drawableUp, null);
				}else {
					v.setTag(R.id.is_selected, false);
					v.setTextColor(Color.parseColor("#212121"));
					v.setCompoundDrawables(null, null, drawableDown, null);
				}
			}else {
				v.setTag(R.id.is_selected, false);
				v.setTextColor(Color.parseColor("#212121"));
				v.setCompoundDrawables(null, null, drawableDown, null);
			}
		}
	}
	/**
	 * Unmarks all six selectors and restores the down arrow and normal colour.
	 */
	public void clearSelected() {
		for (TextView v : textViews) {
			v.setTag(R.id.is_selected, false);
			v.setTextColor(Color.parseColor("#212121"));
			v.setCompoundDrawables(null, null, drawableDown, null);
		}
	}
	/**
	 * Returns the first marked selector, or null when none is marked, including before any click.
	 */
	public View getSelectView() {
		for (TextView v : textViews) {
			if (v.getTag(R.id.is_selected)!=null&&(Boolean) v.getTag(R.id.is_selected)) {
				return v;
			}
		}
		return null;
	}
	/**
	 * Starts from 0, so an empty list or all-negative rates give 0, and then every y label is "0.0
	 * %"; rates must parse as floats.
	 */
	private float getLineMaxY(List<DayData> data) {
		float num = 0;
		for (DayData hotpices : data) {
			float mSaleCount = Float.valueOf(hotpices.daysearchrate);
			float mOpenCount = Float.valueOf(hotpices.dayreleaserate);
			num = num > mSaleCount ? num : mSaleCount;
			num = num > mOpenCount ? num : mOpenCount;
		}
		return num;
	}
	/**
	 * Puts both panels and the list into the cannot-access state at once, without starting a task
	 * or changing the sequence counters.
	 */
	public void setNetFail(){
		supplyLayout.setVisibility(View.GONE);
		supplyChart.setVisibility(View.GONE);
		supplyText.setVisibility(View.VISIBLE);
		supplyText.setText("无法访问,请刷新");
		hotLayout.setVisibility(View.GONE);
		hotChart.setVisibility(View.GONE);
		hotText.setVisibility(View.VISIBLE);
		hotText.setText("无法访问,请刷新");
		lineView.setVisibility(View.GONE);
		listTxt.setVisibility(View.VISIBLE);
		listTxt.setText("无法访问,请刷新");
	}
}
