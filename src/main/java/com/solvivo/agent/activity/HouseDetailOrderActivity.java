/*
 * Shows the details of one reserved house listing, fetched from the server by the house ID passed
 * in the launching Intent. onCreate finds the views, reads the ID, and starts a DetailsTask only
 * when the ID is present. The task shows a progress dialog, sends the request off the main thread,
 * and on success hands the result to showHouseDetailOrder, which fills each row or hides it when
 * its value is missing. The field mProcessDialog is shared by the progress dialog and the message
 * dialog, so whichever was set last is the one onDestroy dismisses.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.HouseDetailOrder;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约房源详情页
 */
public class HouseDetailOrderActivity extends BaseActivity {
    /**
     * Log tag used when the fetched record is printed.
     */
    private String TAG = "HouseDetailOrderActivity";
    private String houseid;
    private DisplayMetrics metrics;
    private TextView  tv_district,
            tv_projname, tv_price, tv_price_name, tv_area,tv_area_name, tv_huxing, tv_floor, tv_property, tv_year, tv_direction,
            tv_fitment, tv_facilities, tv_owner_name, tv_owner_phone;
    private ScrollView sv_hda_root;
    private ImageView iv_owner_phone;
    private LinearLayout ll_error, ll_projname, ll_price,  ll_area, ll_huxing, ll_floor, ll_property, ll_year,ll_direction,
            ll_fitment, ll_facilities, ll_owner_name, ll_owner_phone;
    /**
     * Placeholder text put into a row's TextView before that row is hidden.
     */
    private String noInfo = "暂无";
    HouseDetailOrder houseDetailOrder;
    RemoteImageManager manager;
/**
 * Holds either the progress dialog from DetailsTask or the message dialog from showDialog_1btn;
 * each assignment replaces the previous reference.
 */
private Dialog mProcessDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.housedetail_order);
        manager = new RemoteImageManager(HouseDetailOrderActivity.this);
        metrics = new DisplayMetrics();
        // Fills metrics with the default display's size and density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);// 获取屏幕的分辨率
        setTitle("房源详情");
        // Views must be found first, because initDatas hides sv_hda_root and registerListener
        // attaches listeners to ll_error and iv_owner_phone.
        initViews();
        initDatas();
        registerListener();
        // houseid is only set inside initDatas, so this check must come after it; with no ID, no
        // request is made and the failure dialog from initDatas is left on screen.
        if (!StringUtils.isNullOrEmpty(houseid)) {
            new DetailsTask().execute();
        }
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-市场快报-预约房源详情页");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from outliving the window; this may be the progress
        // dialog or the message dialog.
        if (null != mProcessDialog && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * 从接收过来的数据进行初始化处理
     */
    private void initDatas() {
        houseid = getIntent().getStringExtra("houseid");
        // Both null and an empty extra count as missing; the content is hidden and the dialog's OK
        // button finishes the activity.
        if (StringUtils.isNullOrEmpty(houseid)) {
            sv_hda_root.setVisibility(View.GONE);
            showDialog_1btn("查询失败", "查询房源信息需要传入房源ID");
        }

    }

    /**
     * 注册点击事件
     */
    private void registerListener() {
        // ll_error is the retry area shown after a failed load, and a tap on it starts a new
        // DetailsTask.
        ll_error.setOnClickListener(onClicker);
        iv_owner_phone.setOnClickListener(onClicker);
    }

    /**
     * 展示房源详情，没有数据的项隐藏
     *
     * @param houseDetailOrder
     */
    private void showHouseDetailOrder(HouseDetailOrder houseDetailOrder) {
        // Each section below either fills its TextView or hides its whole LinearLayout row, and a
        // failure in one section never stops the ones after it.
        UtilsLog.e(TAG, houseDetailOrder.toString());
        String str_projname;
        // 小区
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.projname)) {
            // Names longer than 13 characters are cut to their first 10 plus "...", so a
            // 15-character name shows as 13 characters, while a name of exactly 13 is kept whole.
            if (houseDetailOrder.projname.length() > 13) {
                str_projname = houseDetailOrder.projname.substring(0, 10) + "...";
            } else {
                str_projname = houseDetailOrder.projname;
            }
            tv_projname.setText(str_projname);
        } else {
            ll_projname.setVisibility(View.GONE);
        }

        // 价格
        try {
            // A value that is not a number makes Double.valueOf throw, and the catch below hides
            // the row; "0" and negative prices are hidden the same way.
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.price) && Double.valueOf(houseDetailOrder.price) > 0) {
                tv_price.setText(houseDetailOrder.price+"万元");
            } else {
                tv_price.setText(noInfo);
                ll_price.setVisibility(View.GONE);
            }
        }catch (Exception e){
            tv_price.setText(noInfo);
            ll_price.setVisibility(View.GONE);
        }
        // 面积
        try {
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.buildarea) && Double.valueOf(houseDetailOrder.buildarea) > 0) {
                // The area is cut to a whole number, so "89.7" becomes "89平方米".
                tv_area.setText(Double.valueOf(houseDetailOrder.buildarea).intValue()+"平方米");
            } else {
                tv_area.setText(noInfo);
                ll_area.setVisibility(View.GONE);
            }
        }catch (Exception e){
            tv_area.setText(noInfo);
            ll_area.setVisibility(View.GONE);
        }

        // Room counts are joined in a fixed order, and a part is skipped when it is empty, zero or
        // not a number; room "3", hall "2" and toilet "1" give "3室 2厅 1卫 " with a trailing space.
        String str_huxing = "";
        // 户型
        try {
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.room) && Double.valueOf(houseDetailOrder.room) > 0) {
                str_huxing = houseDetailOrder.room+"室 ";
            }
        } catch (Exception e) {

        }
        try {
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.hall) && Double.valueOf(houseDetailOrder.hall) > 0) {
                str_huxing += houseDetailOrder.hall+"厅 ";
            }
        } catch (Exception e) {

        }
        try {
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.toilet) && Double.valueOf(houseDetailOrder.toilet) > 0) {
                str_huxing += houseDetailOrder.toilet+"卫 ";
            }
        } catch (Exception e) {

        }

        try {
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.kitchen) && Double.valueOf(houseDetailOrder.kitchen) > 0) {
                str_huxing += houseDetailOrder.kitchen+"厨 ";
            }
        } catch (Exception e) {

        }

        try {
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.balcony) && Double.valueOf(houseDetailOrder.balcony) > 0) {
                str_huxing += houseDetailOrder.balcony+"阳台";
            }
        } catch (Exception e) {

        }
        // The row is hidden only when every one of the five parts was skipped.
        if (!StringUtils.isNullOrEmpty(str_huxing)) {
            tv_huxing.setText(str_huxing);
        } else {
            tv_huxing.setText(noInfo);
            ll_huxing.setVisibility(View.GONE);
        }
        // 楼层
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.floor) && !StringUtils.equals("0", houseDetailOrder.floor)) {
            String str_floor = houseDetailOrder.floor;
            if (!StringUtils.isNullOrEmpty(houseDetailOrder.totalfloor) && !StringUtils.equals("0", houseDetailOrder.totalfloor)) {
                str_floor = str_floor + "/" + houseDetailOrder.totalfloor + "层";
            } else {
                str_floor = str_floor + "层";
            }
            tv_floor.setText(str_floor);
        } else {
            ll_floor.setVisibility(View.GONE);
        }

        // 房屋类型
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.propertytype)) {
            tv_property.setText(houseDetailOrder.propertytype);
        } else {
            tv_property.setText(noInfo);
            ll_property.setVisibility(View.GONE);
        }
        // 建筑年代
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.creattime) && !StringUtils.equals("0", houseDetailOrder.creattime)) {
            tv_year.setText(houseDetailOrder.creattime + "年");
        } else {
            tv_year.setText(noInfo);
            ll_year.setVisibility(View.GONE);
        }

        // 朝向
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.forward)) {
            tv_direction.setText(houseDetailOrder.forward);
        } else {
            tv_direction.setText(noInfo);
            ll_direction.setVisibility(View.GONE);
        }

        // 装修
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.fitment)) {
            tv_fitment.setText(houseDetailOrder.fitment);
        } else {
            tv_fitment.setText(noInfo);
            ll_fitment.setVisibility(View.GONE);
        }
        //周边设施
        if(!"请选择".equals(houseDetailOrder.baseservice) && !StringUtils.isNullOrEmpty(houseDetailOrder.baseservice))
        {
            tv_facilities.setText(houseDetailOrder.baseservice);
        }else
        {
            tv_facilities.setText(noInfo);
            ll_facilities.setVisibility(View.GONE);
        }

        // 业主姓名
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.ownername) && !StringUtils.equals("0", houseDetailOrder.ownername)) {
            tv_owner_name.setText(houseDetailOrder.ownername);
        } else {
            tv_owner_name.setText(noInfo);
            ll_owner_name.setVisibility(View.GONE);
        }

        // 业主电话
        if (!StringUtils.isNullOrEmpty(houseDetailOrder.ownerphone) && !StringUtils.equals("0", houseDetailOrder.ownerphone)) {
            tv_owner_phone.setText(houseDetailOrder.ownerphone);
            iv_owner_phone.setImageResource(R.drawable.weituo_telephone_up);
            iv_owner_phone.setClickable(true);
        } else {
            tv_owner_phone.setText(noInfo);
            iv_owner_phone.setImageResource(R.drawable.tel_grey);
            iv_owner_phone.setClickable(false);
            // Hiding the whole row also hides the grey icon set just above.
            ll_owner_phone.setVisibility(View.GONE);
        }

    }



    /**
     * 初始化控件
     */
    private void initViews() {
        // Every view this activity uses is looked up once here and kept in fields, so this must
        // run before any other method touches them.
        tv_projname = (TextView) findViewById(R.id.tv_projname);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_huxing = (TextView) findViewById(R.id.tv_huxing);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        tv_property = (TextView) findViewById(R.id.tv_property);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_direction = (TextView) findViewById(R.id.tv_direction);
        tv_fitment = (TextView) findViewById(R.id.tv_fitment);
        tv_facilities = (TextView) findViewById(R.id.tv_facilities);
        tv_price_name = (TextView) findViewById(R.id.tv_price_name);
        tv_area_name = (TextView) findViewById(R.id.tv_area_name);
        tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
        tv_owner_phone = (TextView) findViewById(R.id.tv_owner_phone);
        iv_owner_phone = (ImageView) findViewById(R.id.iv_owner_phone);
        sv_hda_root = (ScrollView) findViewById(R.id.sv_hda_root);

        ll_error = (LinearLayout) findViewById(R.id.my_ll_error);
        ll_projname = (LinearLayout) findViewById(R.id.ll_projname);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
        ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
        ll_property = (LinearLayout) findViewById(R.id.ll_property);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        ll_direction = (LinearLayout) findViewById(R.id.ll_direction) ;
        ll_fitment = (LinearLayout) findViewById(R.id.ll_fitment) ;
        ll_facilities = (LinearLayout) findViewById(R.id.ll_facilities) ;
        ll_owner_name = (LinearLayout) findViewById(R.id.ll_owner_name) ;
        ll_owner_phone = (LinearLayout) findViewById(R.id.ll_owner_phone) ;
    }

    /**
     * 单击事件
     */
    View.OnClickListener onClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_ll_error:
                    // A new task is made for each retry, since one AsyncTask instance can run only
                    // once.
                    new DetailsTask().execute();
                    break;
                case R.id.iv_owner_phone:
                    // The number is read back from tv_owner_phone, so it is the exact text that
                    // showHouseDetailOrder placed there.
                    Tools.getPhoneDialog(HouseDetailOrderActivity.this, tv_owner_phone.getText().toString(), true);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Loads one house record: the progress dialog is shown on the UI thread, the request runs in
     * the background, and the result is applied on the UI thread.
     */
    private class DetailsTask extends AsyncTask<String, Void, HouseDetailOrder> {
        /**
         * Set in onCancelled so that later callbacks stop before they touch the views.
         */
        private boolean isCancel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
            // Any dismissal of the progress dialog asks the task to cancel, including the one in
            // onPostExecute, which comes after the work is already done.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DetailsTask.this.cancel(true);
                }
            });
            mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProcessDialog.dismiss();
                    finish();
                }
            });
        }

        @Override
        protected HouseDetailOrder doInBackground(String... params) {
            HouseDetailOrder houseDetail = null;
            if (isCancel) {
                return null;
            }
            try {
                Map<String, String> maps = new HashMap<String, String>();
                // The request carries the user's city, the message name "HouseDetail" and the
                // house ID read from the activity field.
                maps.put("city", mApp.getUserInfo().city);
                maps.put("messagename", "HouseDetail");
                maps.put("houseID", houseid);

                // Any exception from the call is printed and leaves houseDetail null, which
                // onPostExecute treats as a load failure.
                houseDetail = AgentApi.getBeanByPullXml(maps, HouseDetailOrder.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return houseDetail;
        }

        @Override
        protected void onPostExecute(HouseDetailOrder result) {
            super.onPostExecute(result);
            // The dismiss is wrapped in a try block so that a failing dismiss does not stop the
            // result from being applied.
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                try {
                    mProcessDialog.dismiss();
                } catch (Exception e) {
                }
            }
            // Nothing is drawn if the task was cancelled or the activity is closing.
            if(isCancel || isFinishing()){
                return;
            }
            if (result != null) {
                // Result "1" means success, "-99" means the house was not found, and any other
                // code shows the server's message; in both failure cases the OK button of the
                // dialog closes the page.
                if ("1".equals(result.result)) {
                    ll_error.setVisibility(View.GONE);
                    sv_hda_root.setVisibility(View.VISIBLE);
                    houseDetailOrder = result;
                    showHouseDetailOrder(houseDetailOrder);
                } else if ("-99".equals(result.result)) {
                    ll_error.setVisibility(View.VISIBLE);
                    sv_hda_root.setVisibility(View.GONE);
                    showDialog_1btn("提示", "未找到该房源");
                } else {
                    ll_error.setVisibility(View.VISIBLE);
                    sv_hda_root.setVisibility(View.GONE);
                    showDialog_1btn("提示", result.message);
                }
            } else {
                // A null result means the request failed or could not be read, so only the retry
                // area is shown and no dialog appears.
                ll_error.setVisibility(View.VISIBLE);
                sv_hda_root.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            // The flag lets doInBackground and onPostExecute check for cancellation themselves.
            isCancel=true;
        }
    }

    /**
     * Builds a dialog with one button and stores it in mProcessDialog so onDestroy can dismiss it;
     * pressing "确定" also finishes the activity.
     */
    public void showDialog_1btn(String title, String message) {
        SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
                HouseDetailOrderActivity.this);
        mProcessDialog = builder
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();

                            }
                        }).create();
        // The dialog is shown right away, so this must be called on the UI thread.
        mProcessDialog.show();

    }
}
