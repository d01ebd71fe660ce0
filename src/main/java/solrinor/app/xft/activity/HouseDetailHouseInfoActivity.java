/*
 * Shows a project's parameter sheet. onCreate inflates the layout, logs a page view, binds
 * fourteen text views, then reads the newcode and city extras and starts a GetHouseInfoAsy task.
 * The task sends both values to the 173.aspx endpoint off the main thread and parses the XML reply
 * into a HouseDetailHouseInfo. Back on the main thread, the result's fields fill the text views in
 * a fixed order, or the base class error state is shown if the request failed. initView must run
 * before initData, because the task's onPostExecute writes into the views that initView looks up.
 */
package solrinor.app.xft.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.HouseDetailHouseInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

/**
 * 楼盘参数
 */
public class HouseDetailHouseInfoActivity extends BaseActivity {
    /**
     * One label per returned field, in the order onPostExecute fills them: the sale date goes in
     * the first and the property fee with its type in the last.
     */
    private TextView housedetail_houseinfo1;
    private TextView housedetail_houseinfo2;
    private TextView housedetail_houseinfo3;
    private TextView housedetail_houseinfo4;
    private TextView housedetail_houseinfo5;
    private TextView housedetail_houseinfo6;
    private TextView housedetail_houseinfo7;
    private TextView housedetail_houseinfo8;
    private TextView housedetail_houseinfo9;
    private TextView housedetail_houseinfo10;
    private TextView housedetail_houseinfo11;
    private TextView housedetail_houseinfo12;
    private TextView housedetail_houseinfo13;
    private TextView housedetail_houseinfo14;
    /**
     * Request values copied from the launching Intent; either is null when its extra is absent,
     * and it is put into the request map unchanged.
     */
    private String newcode;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xft_housedetail_houseinfo, 3);
        setTitle("返回", "楼盘参数", "");
        Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-楼盘参数页");
        initView();
        initData();
    }

    private void initData() {
        newcode = getIntent().getStringExtra("newcode");
        city = getIntent().getStringExtra("city");
        // Starts one load per onCreate, so a recreated activity issues a fresh request rather than
        // reusing an earlier result.
        new GetHouseInfoAsy().execute();
    }

    private void initView() {
        housedetail_houseinfo1 = (TextView) findViewById(R.id.housedetail_houseinfo1);
        housedetail_houseinfo2 = (TextView) findViewById(R.id.housedetail_houseinfo2);
        housedetail_houseinfo3 = (TextView) findViewById(R.id.housedetail_houseinfo3);
        housedetail_houseinfo4 = (TextView) findViewById(R.id.housedetail_houseinfo4);
        housedetail_houseinfo5 = (TextView) findViewById(R.id.housedetail_houseinfo5);
        housedetail_houseinfo6 = (TextView) findViewById(R.id.housedetail_houseinfo6);
        housedetail_houseinfo7 = (TextView) findViewById(R.id.housedetail_houseinfo7);
        housedetail_houseinfo8 = (TextView) findViewById(R.id.housedetail_houseinfo8);
        housedetail_houseinfo9 = (TextView) findViewById(R.id.housedetail_houseinfo9);
        housedetail_houseinfo10 = (TextView) findViewById(R.id.housedetail_houseinfo10);
        housedetail_houseinfo11 = (TextView) findViewById(R.id.housedetail_houseinfo11);
        housedetail_houseinfo12 = (TextView) findViewById(R.id.housedetail_houseinfo12);
        housedetail_houseinfo13 = (TextView) findViewById(R.id.housedetail_houseinfo13);
        housedetail_houseinfo14 = (TextView) findViewById(R.id.housedetail_houseinfo14);
    }

    /**
     * Non-static inner task: it reads newcode and city and writes to the activity's views, so it
     * holds a reference to the activity until it completes.
     */
    class GetHouseInfoAsy extends AsyncTask<Void, Void, HouseDetailHouseInfo> {

        @Override
        protected void onPreExecute() {
            // Shows the base class loading state before the background work starts.
            onPreExecuteProgress();
            super.onPreExecute();
        };

        @Override
        protected HouseDetailHouseInfo doInBackground(Void... params) {
            HouseDetailHouseInfo info = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("newcode", newcode);
                map.put("city", city);
                // Any exception, including a network or parse failure, leaves info null, and
                // onPostExecute treats null as an error.
                info = HttpApi.getBeanByPullXml1("173.aspx", map, HouseDetailHouseInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return info;
        };

        @Override
        protected void onPostExecute(HouseDetailHouseInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                // The loading state is cleared only on success; the else branch switches to the
                // error state instead.
                onPostExecuteProgress();
                housedetail_houseinfo1.setText(result.saledate);
                housedetail_houseinfo2.setText(result.livindate);
                housedetail_houseinfo3.setText(result.operastion);
                housedetail_houseinfo4.setText(result.BuildCategory);
                housedetail_houseinfo5.setText(result.FixStatus);
                housedetail_houseinfo6.setText(result.hushu);
                housedetail_houseinfo7.setText(result.rongjilv);
                housedetail_houseinfo8.setText(result.lvhualv);
                housedetail_houseinfo9.setText(result.park);
                housedetail_houseinfo10.setText(result.right_year);
                housedetail_houseinfo11.setText(result.developer);
                housedetail_houseinfo12.setText(result.salecard);
                housedetail_houseinfo13.setText(result.PropertyManage);
                // Fee and fee type are joined by plain concatenation with no separator between
                // them.
                housedetail_houseinfo14.setText(result.PropertyFee + result.PropFeeType);
            } else {
                onExecuteProgressError();
            }
        }

    }

}
