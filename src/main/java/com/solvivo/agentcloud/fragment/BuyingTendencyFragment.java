/*
 * Shows three buyer-tendency panels for LookMarketActivity: column charts for the
 * "GetBuyerAttentRoomData" and "GetBuyerAttentPriceData" queries, and a MarketRightHouseView for
 * "GetUserInterestProperty". onCreateView binds the views. setDatas relies on the views and
 * activity stored there: it copies filter labels from the activity, builds placeholder chart data
 * and starts one AsyncTask per panel. Each task reads its panel's filter labels on the main
 * thread, queries AgentApi in the background, then shows the chart, the house view or a message.
 * Filter clicks toggle a selected state and open the activity's popup, and refresh re-queries the
 * panel that owns a given filter view.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.LookMarketActivity;
import com.solvivo.agentcloud.entity.ComareaAndProjSetEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RightHouseEntity;
import com.solvivo.agentcloud.entity.SupplyDemandChartEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MarketRightHouseView;
import com.solvivo.agentcloud.utils.StringUtils;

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
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.jetbrains.annotations.Nullable;

/**
 * 购房倾向 Fragment碎片
 */

public class BuyingTendencyFragment extends Fragment implements View.OnClickListener {

    /**
     * Charts of the layout and price panels; their data objects live in layoutChartData and
     * priceChartData so later results can animate from the previous values.
     */
    private ColumnChartView layout_chart, price_chart;
    /**
     * The nine filter labels (area, build type and sale/rent type of each panel) that take part in
     * selection; the date toggles are not included, so setSelected and clearSelected leave them
     * alone.
     */
    private TextView[] textViews;
    private ProgressBar layout_progressbar, price_progressbar, right_progressbar;
    private TextView layout_area, layout_buildType, layout_type, layout_date,
            price_area, price_buildType, price_type, price_date, right_area,
            right_buildType, right_type, right_date, layout_text, price_text,
            right_text;
    /**
     * Arrows drawn at the right of filter labels, down when unselected and up when selected; their
     * bounds are set in onCreateView because setCompoundDrawables draws a drawable at its existing
     * bounds.
     */
    private Drawable drawableDown, drawableUp;
    /**
     * Layout chart data, created by initLayoutColumnDatas and then edited in place by
     * changeLayoutColumnDatas; keeping the same object lets setTarget plus startDataAnimation move
     * bars from old heights to new ones.
     */
    private ColumnChartData layoutChartData;
    /**
     * Same role as layoutChartData, for the price chart.
     */
    private ColumnChartData priceChartData;
    private LinearLayout layout_layout, price_layout, right_layout;
    /**
     * Period of each panel, sent as the dateType request parameter: layoutTime and priceTime
     * switch between "前日" and "近7日", rightTime between "昨日" and "近7日".
     */
    private String layoutTime, priceTime, rightTime;
    /**
     * Created in setDatas and reused by every GetUserInterestPropertyTask, which detaches it while
     * loading and attaches it again on success.
     */
    private MarketRightHouseView rightHouseView;
    /**
     * Logged-in user taken from AgentApp; its city, verifycode and agentid go into the request of
     * all three tasks.
     */
    private UserInfo userInfo;
    /**
     * Host activity holding the shared filter state (getCommEntity, getConditionResult,
     * getGraphCondition); it also opens the filter popups and computes the Y-axis maximum of the
     * charts.
     */
    private LookMarketActivity activity;
    /**
     * Inflates the layout, binds the views to fields, sets the starting period and toggle look of
     * each panel and registers this fragment as click listener on the nine filter labels and three
     * date toggles. It also stores the activity and user info that setDatas and the tasks read, so
     * it has to run before them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_buying_tendency, null);
        //找ID
        layout_area = (TextView) view.findViewById(R.id.fragment_buying_tendency_layout_area);
        layout_buildType = (TextView)view.findViewById(R.id.fragment_buying_tendency_layout_buildtype);
        layout_type = (TextView)view.findViewById(R.id.fragment_buying_tendency_layout_type);
        layout_date = (TextView)view.findViewById(R.id.fragment_buying_tendency_layout_date);
        layout_chart = (ColumnChartView)view.findViewById(R.id.fragment_buying_tendency_layout_chart);
        layout_progressbar = (ProgressBar)view.findViewById(R.id.fragment_buying_tendency_layout_progressbar);
        price_area = (TextView)view.findViewById(R.id.fragment_buying_tendency_price_area);
        price_buildType = (TextView)view.findViewById(R.id.fragment_buying_tendency_price_buildtype);
        price_type = (TextView)view.findViewById(R.id.fragment_buying_tendency_price_type);
        price_date = (TextView)view.findViewById(R.id.fragment_buying_tendency_price_date);
        price_chart = (ColumnChartView)view.findViewById(R.id.fragment_buying_tendency_price_chart);
        price_progressbar = (ProgressBar)view.findViewById(R.id.fragment_buying_tendency_price_progressbar);
        layout_layout = (LinearLayout)view.findViewById(R.id.fragment_buying_tendency_layout_layout);
        price_layout = (LinearLayout)view.findViewById(R.id.fragment_buying_tendency_price_layout);
        right_area = (TextView)view.findViewById(R.id.fragment_buying_tendency_right_area);
        right_buildType = (TextView)view.findViewById(R.id.fragment_buying_tendency_right_buildtype);
        right_type = (TextView)view.findViewById(R.id.fragment_buying_tendency_right_type);
        right_date = (TextView)view.findViewById(R.id.fragment_buying_tendency_right_date);
        right_progressbar = (ProgressBar)view.findViewById(R.id.fragment_buying_tendency_right_progressbar);
        right_layout = (LinearLayout)view.findViewById(R.id.fragment_buying_tendency_right_layout);
        layout_text = (TextView)view.findViewById(R.id.fragment_buying_tendency_layout_textview);
        price_text = (TextView)view.findViewById(R.id.fragment_buying_tendency_price_textview);
        right_text = (TextView)view.findViewById(R.id.fragment_buying_tendency_right_textview);
        textViews = new TextView[]{layout_area, layout_buildType, layout_type,
                price_area, price_buildType, price_type,
                right_area, right_buildType, right_type};
        // The cast requires the host to be a LookMarketActivity; any other host throws
        // ClassCastException here.
        activity=(LookMarketActivity) getActivity();
        userInfo = AgentApp.getSelf().getUserInfo();
        // isAdded guards getResources, which throws IllegalStateException while the fragment is
        // not attached to an activity.
        if (isAdded()) {
            drawableDown = getResources().getDrawable(R.drawable.down_button_arrow);
            drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
            drawableUp = getResources().getDrawable(R.drawable.up_button_arrow);
            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        }
        // Starting periods; since none equals "近7日", the branches below give all three toggles the
        // oneday background.
        layoutTime = "前日";
        priceTime = "前日";
        rightTime = "昨日";
        if (isAdded()) {
            // The toggle text keeps both options and colours the active one white and the other
            // #228ce2 to match the oneday or oneweek background; onClick repeats these blocks
            // after each flip.
            if ("近7日".equals(layoutTime)) {
                layout_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
                layout_date.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
            } else {
                layout_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
                layout_date.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
            }

            if ("近7日".equals(priceTime)) {
                price_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
                price_date.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
            } else {
                price_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
                price_date.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
            }

            if ("近7日".equals(rightTime)) {
                right_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
                right_date.setText(Html.fromHtml("<font color='#228ce2'>昨日    </font>    <font color='#ffffff'>   一周</font>"));
            } else {
                right_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
                right_date.setText(Html.fromHtml("<font color='#ffffff'>昨日    </font>    <font color='#228ce2'>   一周</font>"));
            }
        }

        // Twelve views reach onClick from here, and the switch there tells them apart by id.
        layout_area.setOnClickListener(this);
        layout_buildType.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        price_date.setOnClickListener(this);
        layout_date.setOnClickListener(this);
        price_area.setOnClickListener(this);
        price_buildType.setOnClickListener(this);
        price_type.setOnClickListener(this);
        right_area.setOnClickListener(this);
        right_buildType.setOnClickListener(this);
        right_type.setOnClickListener(this);
        right_date.setOnClickListener(this);
        return view;
    }

    /**
     * Fills the filter labels of the three panels from the activity's shared state, resets both
     * charts to placeholder columns and starts all three queries. The area label takes comarea1
     * when it is set; otherwise it takes the first entry of the condition result's first list,
     * using its projnames as text and storing the entry as the view tag, so the tasks send isProj
     * "1" with its projcodes instead of the label text.
     */
    public void setDatas(){
        if (activity.getCommEntity().comarea1 != null) {
            layout_area.setText(activity.getCommEntity().comarea1);
        } else if (activity.getConditionResult().getFirstList() != null
                && activity.getConditionResult().getFirstList().size() > 0) {
            layout_area
                    .setText(activity.getConditionResult().getFirstList().get(0).projnames);
            layout_area.setTag(activity.getConditionResult().getFirstList().get(0));
        }

        if (activity.getGraphCondition("GetBuyerAttentRoomData").purpose != null) {
            // purpose may hold several values joined by ";"; only the first is shown, e.g. "A;B"
            // shows "A", and the task later sends that text as pp.
            layout_buildType.setText(activity.getGraphCondition("GetBuyerAttentRoomData").purpose.split(";")[0]);
        }

        // A null or empty rentaltype clears the label, which the tasks then send as "cz", since
        // only the text "出售" maps to "cs".
        if(StringUtils.isNullOrEmpty(activity.getGraphCondition("GetBuyerAttentRoomData").rentaltype)){
            layout_type.setText("");
        }else {
            // A first segment equal to "cs" shows "出售"; any other value, such as "cz", shows "出租".
            layout_type.setText(activity.getGraphCondition("GetBuyerAttentRoomData").rentaltype.split(";")[0].equals("cs")?"出售":"出租");
        }

        // The price and right panels repeat these steps with their own getGraphCondition keys, so
        // each starts from its own query's conditions while all three share the same area source.
        if (activity.getCommEntity().comarea1 != null) {
            price_area.setText(activity.getCommEntity().comarea1);
        } else if (activity.getConditionResult().getFirstList() != null
                && activity.getConditionResult().getFirstList().size() > 0) {
            price_area
                    .setText(activity.getConditionResult().getFirstList().get(0).projnames);
            price_area.setTag(activity.getConditionResult().getFirstList().get(0));
        }
        if (activity.getGraphCondition("GetBuyerAttentPriceData").purpose != null) {
            price_buildType.setText(activity.getGraphCondition("GetBuyerAttentPriceData").purpose.split(";")[0]);
        }
        if(StringUtils.isNullOrEmpty(activity.getGraphCondition("GetBuyerAttentPriceData").rentaltype)){
            price_type.setText("");
        }else {
            price_type.setText(activity.getGraphCondition("GetBuyerAttentPriceData").rentaltype.split(";")[0].equals("cs")?"出售":"出租");
        }

        if (activity.getCommEntity().comarea1 != null) {
            right_area.setText(activity.getCommEntity().comarea1);
        } else if (activity.getConditionResult().getFirstList() != null
                && activity.getConditionResult().getFirstList().size() > 0) {
            right_area
                    .setText(activity.getConditionResult().getFirstList().get(0).projnames);
            right_area.setTag(activity.getConditionResult().getFirstList().get(0));
        }
        if (activity.getGraphCondition("GetUserInterestProperty").purpose != null) {
            right_buildType.setText(activity.getGraphCondition("GetUserInterestProperty").purpose.split(";")[0]);
        }
        if(StringUtils.isNullOrEmpty(activity.getGraphCondition("GetUserInterestProperty").rentaltype)){
            right_type.setText("");
        }else {
            right_type.setText(activity.getGraphCondition("GetUserInterestProperty").rentaltype.split(";")[0].equals("cs")?"出售":"出租");
        }

        layout_chart.setZoomEnabled(false);
        price_chart.setZoomEnabled(false);

        // Placeholder sizes are four columns for the layout chart and three for the price chart,
        // all at zero; the change methods later resize them to the number of rows returned.
        initLayoutColumnDatas(4);
        initPriceColumnDatas(3);

        // THREAD_POOL_EXECUTOR lets the three queries run at the same time instead of queuing on
        // AsyncTask's default serial executor.
        new GetBuyerAttentRoomDataTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

        new GetBuyerAttentPriceDataTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

        new GetUserInterestPropertyTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
        // The view is created after the tasks start; their onPostExecute runs later on the main
        // thread, after this method has returned, so it finds rightHouseView set.
        rightHouseView = new MarketRightHouseView(activity);
    }

    /** 点击监听 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // setSelected runs before the switch, so the is_selected tag read by the cases is the
        // state after this click: a first click selects a label and opens its popup, and a second
        // click on the same label deselects it and opens nothing.
        setSelected(v);

        switch (id) {
            case R.id.fragment_buying_tendency_layout_area:
                // The popup opens only when this click selected the label and the activity has
                // condition data; the activity receives the anchor label, two numbers and the
                // message name of this panel's query.
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(layout_area, 3, 0, "GetBuyerAttentRoomData");
                }
                break;
            case R.id.fragment_buying_tendency_layout_buildtype:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(layout_buildType, 0, 1, "GetBuyerAttentRoomData");
                }
                break;
            case R.id.fragment_buying_tendency_layout_type:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(layout_type, 0, 2, "GetBuyerAttentRoomData");
                }
                break;
            // Date toggles skip the popup: the period flips between "前日" and "近7日", the toggle is
            // redrawn and the layout query runs again with the new dateType; setSelected above has
            // already deselected all filter labels, because a toggle is not one of them.
            case R.id.fragment_buying_tendency_layout_date:
                if ("前日".equals(layoutTime)) {
                    layoutTime = "近7日";
                } else {
                    layoutTime = "前日";
                }
                if (isAdded()) {
                    if ("近7日".equals(layoutTime)) {
                        layout_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
                        layout_date.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
                    } else {
                        layout_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
                        layout_date.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
                    }
                }
                // A new task starts even if an earlier one for the same panel may still be
                // running; whichever finishes last decides what the panel shows.
                new GetBuyerAttentRoomDataTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            // Price filters behave like the layout ones but pass "GetBuyerAttentPriceData".
            case R.id.fragment_buying_tendency_price_area:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(price_area, 3, 0, "GetBuyerAttentPriceData");
                }
                break;
            case R.id.fragment_buying_tendency_price_buildtype:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(price_buildType, 0, 1, "GetBuyerAttentPriceData");
                }
                break;
            case R.id.fragment_buying_tendency_price_type:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(price_type, 0, 2, "GetBuyerAttentPriceData");
                }
                break;
            // Same flip as the layout toggle, for priceTime and the price query.
            case R.id.fragment_buying_tendency_price_date:
                if ("前日".equals(priceTime)) {
                    priceTime = "近7日";
                } else {
                    priceTime = "前日";
                }
                if (isAdded()) {
                    if ("近7日".equals(priceTime)) {
                        price_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
                        price_date.setText(Html.fromHtml("<font color='#228ce2'>前日    </font>    <font color='#ffffff'>   一周</font>"));
                    } else {
                        price_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
                        price_date.setText(Html.fromHtml("<font color='#ffffff'>前日    </font>    <font color='#228ce2'>   一周</font>"));
                    }
                }
                new GetBuyerAttentPriceDataTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            // Right-panel filters pass "GetUserInterestProperty".
            case R.id.fragment_buying_tendency_right_area:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(right_area, 3, 0, "GetUserInterestProperty");
                }
                break;
            case R.id.fragment_buying_tendency_right_buildtype:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(right_buildType, 0, 1, "GetUserInterestProperty");
                }
                break;
            case R.id.fragment_buying_tendency_right_type:
                if ((boolean) v.getTag(R.id.is_selected) && activity.getConditionResult() != null) {
                    activity.showPopou(right_type, 0, 2, "GetUserInterestProperty");
                }
                break;
            // The right toggle flips between "昨日" and "近7日" rather than "前日", and its text shows
            // "昨日".
            case R.id.fragment_buying_tendency_right_date:
                if ("昨日".equals(rightTime)) {
                    rightTime = "近7日";
                } else {
                    rightTime = "昨日";
                }
                if (isAdded()) {
                    if ("近7日".equals(rightTime)) {
                        right_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneweek));
                        right_date.setText(Html.fromHtml("<font color='#228ce2'>昨日    </font>    <font color='#ffffff'>   一周</font>"));
                    } else {
                        right_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday));
                        right_date.setText(Html.fromHtml("<font color='#ffffff'>昨日    </font>    <font color='#228ce2'>   一周</font>"));
                    }
                }
                new GetUserInterestPropertyTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            default:
                break;
        }
    }

    /**
     * Re-runs the query of the panel that owns the given filter label, matched by view id, then
     * clears every selection; the id groups don't overlap, so at most one task starts, and an id
     * from no group starts nothing and leaves the selection as it is.
     */
    public void refresh(View view){
        int id=view.getId();
        if (id == R.id.fragment_buying_tendency_layout_area
                || id == R.id.fragment_buying_tendency_layout_buildtype
                || id == R.id.fragment_buying_tendency_layout_type) {
            new GetBuyerAttentRoomDataTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
            clearSelected();
        }
        if (id == R.id.fragment_buying_tendency_price_area
                || id == R.id.fragment_buying_tendency_price_buildtype
                || id == R.id.fragment_buying_tendency_price_type) {
            new GetBuyerAttentPriceDataTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
            clearSelected();
        }
        if (id == R.id.fragment_buying_tendency_right_area
                || id == R.id.fragment_buying_tendency_right_buildtype
                || id == R.id.fragment_buying_tendency_right_type) {
            new GetUserInterestPropertyTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
            clearSelected();
        }

    }

    /**
     * Loads the layout chart: onPreExecute snapshots the filter labels, doInBackground sends
     * "GetBuyerAttentRoomData", and onPostExecute shows the chart on result code "1", "暂无数据" on
     * any other code, or "无法访问,请刷新" when no result came back.
     */
    class GetBuyerAttentRoomDataTask extends AsyncTask<Void, Void, QueryResult<SupplyDemandChartEntity>> {

        /**
         * Request values are captured in onPreExecute on the main thread, so doInBackground, which
         * runs off it, does not read views.
         */
        String pp,zs,isProj,district;

        @Override
        protected void onPreExecute() {
            pp = layout_buildType.getText().toString();
            // Only the exact text "出售" gives "cs"; "出租", an empty label or anything else gives
            // "cz".
            if ("出售".equals(layout_type.getText().toString())) {
                zs = "cs";
            } else {
                zs = "cz";
            }
            // The tag takes priority over the text: while the area label carries a
            // ComareaAndProjSetEntity, the request sends isProj "1" and its projcodes whatever the
            // label shows; without one it sends isProj "0" and the label text as district.
            if (layout_area.getTag() instanceof ComareaAndProjSetEntity) {
                isProj = "1";
                district = ((ComareaAndProjSetEntity)layout_area.getTag()).projcodes;
            } else {
                isProj = "0";
                district = layout_area.getText().toString();
            }
            // The progress bar shows while the chart, its companion layout and the message stay
            // hidden until onPostExecute picks one outcome.
            layout_progressbar.setVisibility(View.VISIBLE);
            layout_layout.setVisibility(View.GONE);
            layout_chart.setVisibility(View.GONE);
            layout_text.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected QueryResult<SupplyDemandChartEntity> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            QueryResult<SupplyDemandChartEntity> result=null;
            try {
                map.put("messagename", "GetBuyerAttentRoomData");
                map.put("city", userInfo.city);
                map.put("verifyCode", userInfo.verifycode);
                map.put("agentid", userInfo.agentid);
                map.put("district", district);
                // layoutTime is read here, on the background thread, so dateType is whatever value
                // the field holds when the request is built.
                map.put("dateType", layoutTime);
                map.put("pp", pp);
                map.put("zs", zs);
                map.put("isProj", isProj);
                // Any exception while building or sending the request is printed and leaves result
                // null, which onPostExecute shows as "无法访问,请刷新".
                result = AgentApi.getQueryResultByPullXml(
                        map, "room", SupplyDemandChartEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<SupplyDemandChartEntity> result) {
            layout_progressbar.setVisibility(View.GONE);
            // 查看查询结果
            if (result != null) {
                // Code "1" applies the row list to the existing chart data; layout_text stays
                // hidden from onPreExecute.
                if("1".equals(result.result)) {
                    layout_layout.setVisibility(View.VISIBLE);
                    layout_chart.setVisibility(View.VISIBLE);
                    changeLayoutColumnDatas(result.getList());
                }else{
                    layout_layout.setVisibility(View.GONE);
                    layout_chart.setVisibility(View.GONE);
                    layout_text.setVisibility(View.VISIBLE);
                    layout_text.setText("暂无数据");
                }
            } else {
                layout_layout.setVisibility(View.GONE);
                layout_chart.setVisibility(View.GONE);
                layout_text.setVisibility(View.VISIBLE);
                layout_text.setText("无法访问,请刷新");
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
     * Same flow as GetBuyerAttentRoomDataTask for the price panel: it reads the price filters and
     * priceTime, sends "GetBuyerAttentPriceData" with "price" in place of "room", and redraws
     * through changePriceColumnDatas.
     */
    class GetBuyerAttentPriceDataTask extends AsyncTask<Void, Void, QueryResult<SupplyDemandChartEntity>> {

        String pp,zs,isProj,district;
        @Override
        protected void onPreExecute() {
            // Same snapshot rules as the layout task: "出售" maps to "cs", anything else to "cz",
            // and a ComareaAndProjSetEntity tag selects project codes.
            pp = price_buildType.getText().toString();
            if ("出售".equals(price_type.getText().toString())) {
                zs = "cs";
            } else {
                zs = "cz";
            }
            if (price_area.getTag() instanceof ComareaAndProjSetEntity) {
                isProj = "1";
                district = ((ComareaAndProjSetEntity)price_area.getTag()).projcodes;
            } else {
                isProj = "0";
                district = price_area.getText().toString();
            }
            price_progressbar.setVisibility(View.VISIBLE);
            price_layout.setVisibility(View.GONE);
            price_chart.setVisibility(View.GONE);
            price_text.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected QueryResult<SupplyDemandChartEntity> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            QueryResult<SupplyDemandChartEntity> result=null;
            try {
                map.put("messagename", "GetBuyerAttentPriceData");
                map.put("city", userInfo.city);
                map.put("verifyCode", userInfo.verifycode);
                map.put("agentid", userInfo.agentid);
                map.put("district", district);
                map.put("dateType", priceTime);
                map.put("pp", pp);
                map.put("zs", zs);
                map.put("isProj", isProj);
                result= AgentApi.getQueryResultByPullXml(
                        map, "price", SupplyDemandChartEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<SupplyDemandChartEntity> result) {
            price_progressbar.setVisibility(View.GONE);
            // Same three outcomes as the layout task: chart on code "1", "暂无数据" for other codes,
            // "无法访问,请刷新" for a null result.
            if (result != null) {
                if("1".equals(result.result)){
                    price_layout.setVisibility(View.VISIBLE);
                    price_chart.setVisibility(View.VISIBLE);
                    changePriceColumnDatas(result.getList());
                }else{
                    price_layout.setVisibility(View.GONE);
                    price_chart.setVisibility(View.GONE);
                    price_text.setVisibility(View.VISIBLE);
                    price_text.setText("暂无数据");
                }
            } else {
                price_layout.setVisibility(View.GONE);
                price_chart.setVisibility(View.GONE);
                price_text.setVisibility(View.VISIBLE);
                price_text.setText("无法访问,请刷新");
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
     * Loads the right panel: it sends "GetUserInterestProperty" with the right filters and
     * rightTime and parses the reply into one RightHouseEntity instead of a list; there is no
     * result-code check, so any non-null entity is shown.
     */
    class GetUserInterestPropertyTask extends AsyncTask<Void, Void, RightHouseEntity> {

        String pp,zs,isProj,district;
        @Override
        protected void onPreExecute() {
            pp = right_buildType.getText().toString();
            if ("出售".equals(right_type.getText().toString())) {
                zs = "cs";
            } else {
                zs = "cz";
            }
            if (right_area.getTag() instanceof ComareaAndProjSetEntity) {
                isProj = "1";
                district = ((ComareaAndProjSetEntity)right_area.getTag()).projcodes;
            } else {
                isProj = "0";
                district = right_area.getText().toString();
            }
            // The house view is detached while loading, so the panel shows just the progress bar.
            right_layout.removeView(rightHouseView);
            right_progressbar.setVisibility(View.VISIBLE);
            right_text.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected RightHouseEntity doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            RightHouseEntity result=null;
            try {
                map.put("messagename", "GetUserInterestProperty");
                map.put("city", userInfo.city);
                map.put("verifyCode", userInfo.verifycode);
                map.put("agentid", userInfo.agentid);
                map.put("district", district);
                // rightTime is read here on the background thread, like the period in the other
                // two tasks.
                map.put("dateType", rightTime);
                map.put("pp", pp);
                map.put("zs", zs);
                map.put("isProj", isProj);
                // getBeanByPullXml yields a single entity; exceptions are printed and leave result
                // null.
                result= AgentApi.getBeanByPullXml(
                        map, RightHouseEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(RightHouseEntity result) {
            right_progressbar.setVisibility(View.GONE);
            // setEntity fills the view; removing before adding keeps it attached once, since
            // addView throws IllegalStateException for a child that already has a parent.
            if (result != null) {
                rightHouseView.setEntity(result);
                right_layout.removeView(rightHouseView);
                right_layout.addView(rightHouseView);
            } else {
                // A null entity leaves the house view detached and shows "无法访问,请刷新".
                right_layout.removeView(rightHouseView);
                right_text.setVisibility(View.VISIBLE);
                right_text.setText("无法访问,请刷新");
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
     * Builds the layout chart's starting data: count columns of three zero-height sub-columns,
     * empty X labels and a Y axis with grid lines but no values, then installs it in layout_chart.
     * Reused columns keep these colours, so sub-columns 0 to 2 must use the same colours
     * changeLayoutColumnDatas gives new columns for userfocusrate, otheragentrate and agentrate.
     */
    private void initLayoutColumnDatas(int count) {
        List<Column> columns = new ArrayList<Column>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();

        // Placeholder columns give changeLayoutColumnDatas bars to animate from on the first
        // result.
        for (int index = 0; index < count; index++) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(0, Color.rgb(128,141,194)));
            values.add(new SubcolumnValue(0, Color.rgb(120,197,241)));
            values.add(new SubcolumnValue(0, Color.rgb(219,219,219)));
            Column column = new Column(values);
            column.setHasLabels(false);
            // Value labels stay hidden except on the selected column.
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
            axisXValues.add(new AxisValue(index).setLabel(""));
        }

        layoutChartData = new ColumnChartData(columns);
        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis().setHasLines(true);
        layoutChartData.setAxisXBottom(axisX.setTextSize(10));
        layoutChartData.setAxisYLeft(axisY);
        layout_chart.setColumnChartData(layoutChartData);
    }

    /**
     * Applies a result to layoutChartData in place: row i sets column i's three sub-columns
     * (userfocusrate, otheragentrate, agentrate) as animation targets with the raw strings as
     * labels, missing columns are appended in the same colours, columns past the last row are
     * dropped, and both axes are rebuilt. With 4 columns and 6 rows, columns 0 to 3 are updated
     * and 4 and 5 appended; with 2 rows, columns 2 and 3 are removed. The rates must be numeric
     * strings, as Float.valueOf throws NumberFormatException otherwise.
     */
    private void changeLayoutColumnDatas(List<SupplyDemandChartEntity> datas) {
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        for (int index = 0; index < datas.size(); index++) {
            if (layoutChartData.getColumns().size() > index && layoutChartData.getColumns().get(index) != null) {
                ((SubcolumnValue)layoutChartData.getColumns().get(index).getValues().get(0)).setTarget(Float.valueOf(datas.get(index).userfocusrate)).setLabel(datas.get(index).userfocusrate);
                ((SubcolumnValue)layoutChartData.getColumns().get(index).getValues().get(1)).setTarget(Float.valueOf(datas.get(index).otheragentrate)).setLabel(datas.get(index).otheragentrate);
                ((SubcolumnValue)layoutChartData.getColumns().get(index).getValues().get(2)).setTarget(Float.valueOf(datas.get(index).agentrate)).setLabel(datas.get(index).agentrate);
            } else {
                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
                values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(index).userfocusrate)).setColor(Color.rgb(128,141,194)).setLabel(datas.get(index).userfocusrate));
                values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(index).otheragentrate)).setColor(Color.rgb(120,197,241)).setLabel(datas.get(index).otheragentrate));
                values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(index).agentrate)).setColor(Color.rgb(219,219,219)).setLabel(datas.get(index).agentrate));
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                layoutChartData.getColumns().add(column);
            }
            // X labels come from each row's name in row order; the list is rebuilt on every call,
            // so no old names remain.
            axisXValues.add(new AxisValue(index).setLabel(datas.get(index).name));
        }

        // Extra columns are collected first and removed in one call, because removing inside the
        // index loop would shift the columns still to be checked; with an empty list, datas.size()
        // - 1 is -1, so every column is removed.
        List<Column> staleColumns = new ArrayList<Column>();
        for (int i = 0; i < layoutChartData.getColumns().size(); i++) {
            if (i > datas.size() - 1) {
                staleColumns.add(layoutChartData.getColumns().get(i));
            }
        }
        layoutChartData.getColumns().removeAll(staleColumns);

        // getMaxY returns a string that must parse as a float; it is split into seven steps, and
        // labels are made for steps 0 to 6, so the top label is six sevenths of the maximum.
        // Example: maxY 14 gives step 2 and labels "0.0 %" to "12.0 %"; maxY 0 makes every label
        // "0.0 %".
        float maxY = Float.valueOf(activity.getMaxY(datas));
        float difference_value = maxY / 7;
        // Locale.US fixes "." as the decimal separator, so Float.parseFloat can read the formatted
        // text back under any device locale; rounding to one decimal and reparsing turns 10/7,
        // about 1.4285714, into "1.4 %".
        DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        for (int i = 0; i < 7; i++) {
            AxisValue axisValue = new AxisValue(i).setValue(i * difference_value);
            String valueStr = Float.parseFloat(fnum.format(i * difference_value)) + " %";
            axisValue.setLabel(valueStr);
            axisYValues.add(axisValue);
        }
        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis(axisYValues).setHasLines(true);
        layoutChartData.setAxisXBottom(axisX.setTextSize(10));
        layoutChartData.setAxisYLeft(axisY);
        // startDataAnimation moves bars from their current values to the targets set above, which
        // is why columns are reused instead of rebuilt.
        layout_chart.startDataAnimation();
    }

    /**
     * Same as initLayoutColumnDatas for the price chart, with its own colours, which must match
     * those changePriceColumnDatas gives appended columns.
     */
    private void initPriceColumnDatas(int count) {
        List<Column> columns = new ArrayList<Column>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();

        for (int index = 0; index < count; index++) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(0, Color.rgb(255,118,82)));
            values.add(new SubcolumnValue(0, Color.rgb(255,225,59)));
            values.add(new SubcolumnValue(0, Color.rgb(219,219,219)));
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
            axisXValues.add(new AxisValue(index).setLabel(""));
        }

        priceChartData = new ColumnChartData(columns);
        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis().setHasLines(true);
        priceChartData.setAxisXBottom(axisX.setTextSize(10));
        priceChartData.setAxisYLeft(axisY);
        price_chart.setColumnChartData(priceChartData);
    }

    /**
     * Same in-place update as changeLayoutColumnDatas for the price chart, from the same three
     * rate fields; the difference is the X axis, whose labels are tilted and limited by
     * setMaxLabelChars(1).
     */
    private void changePriceColumnDatas(List<SupplyDemandChartEntity>  datas) {
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        for (int index = 0; index < datas.size(); index++) {
            if (priceChartData.getColumns().size() > index
                    && priceChartData.getColumns().get(index) != null) {
                ((SubcolumnValue)priceChartData.getColumns().get(index).getValues().get(0)).setTarget(Float.valueOf(datas.get(index).userfocusrate)).setLabel(datas.get(index).userfocusrate);
                ((SubcolumnValue)priceChartData.getColumns().get(index).getValues().get(1)).setTarget(Float.valueOf(datas.get(index).otheragentrate)).setLabel(datas.get(index).otheragentrate);
                ((SubcolumnValue)priceChartData.getColumns().get(index).getValues().get(2)).setTarget(Float.valueOf(datas.get(index).agentrate)).setLabel(datas.get(index).agentrate);
            } else {
                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
                values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(index).userfocusrate)).setColor(Color.rgb(255,118,82)).setLabel(datas.get(index).userfocusrate));
                values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(index).otheragentrate)).setColor(Color.rgb(255,225,59)).setLabel(datas.get(index).otheragentrate));
                values.add(new SubcolumnValue().setTarget(Float.valueOf(datas.get(index).agentrate)).setColor(Color.rgb(219,219,219)).setLabel(datas.get(index).agentrate));
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                priceChartData.getColumns().add(column);
            }
            axisXValues.add(new AxisValue(index).setLabel(datas.get(index).name));
        }

        // Same removal of columns past the last row, all of them when the list is empty.
        List<Column> staleColumns = new ArrayList<Column>();
        for (int i = 0; i < priceChartData.getColumns().size(); i++) {
            if (i > datas.size() - 1) {
                staleColumns.add(priceChartData.getColumns().get(i));
            }
        }
        priceChartData.getColumns().removeAll(staleColumns);

        // Same seven-step Y axis as the layout chart, based on the maximum of the price rows.
        float maxY = Float.valueOf(activity.getMaxY(datas));
        float difference_value = maxY / 7;
        DecimalFormat fnum = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        for (int i = 0; i < 7; i++) {
            AxisValue axisValue = new AxisValue(i).setValue(i
                    * difference_value);
            String valueStr = Float.parseFloat(fnum.format(i * difference_value)) + " %";
            axisValue.setLabel(valueStr);
            axisYValues.add(axisValue);
        }
        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis(axisYValues).setHasLines(true);
        priceChartData.setAxisXBottom(axisX.setTextSize(10).setHasTiltedLabels(true).setMaxLabelChars(1));
        priceChartData.setAxisYLeft(axisY);
        price_chart.startDataAnimation();
    }

    /**
     * Toggles selection among the nine filter labels: the given view becomes selected (blue text,
     * up arrow) only if it is one of them and was not already selected; every other label, and the
     * given one when it was already selected, is reset to dark text with the down arrow. After a
     * call at most one label is selected, and a date toggle deselects all. The is_selected tag is
     * written on all nine labels in each call, which lets onClick cast it to boolean without a
     * null check.
     */
    private void setSelected(View view) {
        for (TextView textView : textViews) {
            if (textView.equals(view)&& (view.getTag(R.id.is_selected) == null || !(boolean) view.getTag(R.id.is_selected))) {
                textView.setTag(R.id.is_selected, true);
                textView.setTextColor(Color.parseColor("#228ce2"));
                textView.setCompoundDrawables(null, null, drawableUp, null);
            } else {
                textView.setTag(R.id.is_selected, false);
                textView.setTextColor(Color.parseColor("#212121"));
                textView.setCompoundDrawables(null, null, drawableDown, null);
            }
        }
    }

    /**
     * Resets all nine filter labels to unselected; refresh calls it once it has started the
     * matching query.
     */
    public void clearSelected() {
        for (final TextView textView : textViews) {
            textView.setTag(R.id.is_selected, false);
            textView.setTextColor(Color.parseColor("#212121"));
            textView.setCompoundDrawables(null, null, drawableDown, null);
        }
    }

    /**
     * Returns the first filter label whose is_selected tag is true, or null when none is; a label
     * never passed through setSelected or clearSelected has no tag and is skipped.
     */
    public View getSelectView(){
        for (TextView textView : textViews) {
            if(textView.getTag(R.id.is_selected)!=null&&(boolean)textView.getTag(R.id.is_selected)){
                return textView;
            }
        }
        return null;
    }

    /**
     * Puts all three panels into the "无法访问,请刷新" state without starting a request: the charts and
     * their layouts are hidden, the house view is detached and the message is shown.
     */
    public void setNetFail() {
        layout_layout.setVisibility(View.GONE);
        layout_chart.setVisibility(View.GONE);
        layout_text.setVisibility(View.VISIBLE);
        layout_text.setText("无法访问,请刷新");
        price_layout.setVisibility(View.GONE);
        price_chart.setVisibility(View.GONE);
        price_text.setVisibility(View.VISIBLE);
        price_text.setText("无法访问,请刷新");
        right_layout.removeView(rightHouseView);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("无法访问,请刷新");
    }
}
