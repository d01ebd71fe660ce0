/*
 * Shows one customer order and its follow-up records, and lets the user contact the customer or
 * the agent, edit the order or add follow-ups. onCreate and onNewIntent send a logged-out user to
 * the login screen. onResume starts GetDetailAsy, whose onPostExecute refills genjinList,
 * genjinTagList and dfylinfo from the parsed XML and then calls setData to fill a header view that
 * sits above the follow-up ListView. A full-screen popup grid built from genjinTagList either
 * opens the follow-up web screen at once or first asks the server through GetGenJinStatusAsy. The
 * background tasks share the single progressdialog field, and each one dismisses whatever dialog
 * that field holds when it finishes.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.CustomerGenJinAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.DaibanCustomerInfo;
import solrinor.app.xfb.entity.Dfylinfo;
import solrinor.app.xfb.entity.ExitResult;
import solrinor.app.xfb.entity.GenjintagInfo;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.ListGenjintagInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RemindInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * Acts as the click listener for its own views, which registerListener wires after initView has
 * found them.
 */
public class CloudCustomerDetailActivity extends BaseActivity {
    private LinearLayout ll_error, ll_phone, ll_message, ll_bottom, ll_cloud_customer_agent = null;
    private TextView tv_customer_name, tv_customer_sex, tv_customer_yixiang, tv_customer_liuzhuan, tv_huxing_msg,
            tv_customer_status_icon, tv_customer_red_righttop, tv_customer_red_rightbottom, tv_cloud_creattime,
            tv_cloud_validtime, tv_cloud_customer_orgin1, tv_cloud_customer_yeji, tv_customer_daikuan,
            tv_header_middle, tv_cloud_agent_name, tv_cloud_agent_company, tv_genjin_msg, tv_cloud_customer_orgin,
            tv_jinrong_yuexi, tv_jinrong_tip;
    private TextView tv_customer_phone;
    private Button btn_genjin, btn_jinrong;
    private View headerView, view_orgin_line1;
    private RelativeLayout rl_body = null;
    private ListView listview_genjin = null;
    private LinearLayout ll_no_genjin, ll_agent_chat, ll_agent_phone, ll_cloud_cusomter_msg, ll_free_message;
    private RelativeLayout rl_customer_redbag, rl_cloud_customer_detail, rl_jinrong, rl_orgin;
    private CustomerGenJinAdapter adapter = null;
    private Display display = null;
    private LayoutInflater mInflater;
    private int count = 0;
    private String contactid, mainid, mallid;
    private GetDetailAsy dataAsy = null;
    /**
     * Maps a follow-up tag key to its tile drawable. It is static, so all instances share it, and
     * each constructor call writes the same keys again. Tags whose key is not in this map are
     * dropped by addImage2List.
     */
    private static HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
    private static HashMap<String, Integer> payMethodMap = new HashMap<String, Integer>();
    /**
     * Filled from the "trail_one" root on each successful fetch and handed to the adapter by
     * setData.
     */
    private List<CloudGenjinInfo> genjinList = new ArrayList<CloudGenjinInfo>();
    /**
     * Backs the popup grid (MyAdapter) and is passed to the follow-up web screen in jump2Genjin.
     * Each successful fetch clears and refills it.
     */
    private List<GenjintagInfo> genjinTagList = new ArrayList<GenjintagInfo>();
    /**
     * Stays null until the first successful fetch. Most click handlers and background tasks read
     * its fields.
     */
    private MyCustomerInfo info = null;
    /**
     * First entry of the "dfyl_info" list, or null when the server sent none. It is reset on every
     * successful fetch.
     */
    private Dfylinfo dfylinfo = null;
    private PopupWindow mPopWindow;
    private View popView;
    private int statusbarHeight;
    private String mobile;
    /**
     * Labels for the loan button. onClick compares the button's current text with daikuan_str to
     * choose the flag it passes on.
     */
    private String daikuan_str = "查看贷款进度", shenqing_str = "申请贷款";
    private ImageView iv_header_left;
    private String newcode;
    /**
     * Shared by GetDetailAsy, SaveDetailAsy and GetGenJinStatusAsy. Each onPreExecute stores a new
     * dialog here, and each onPostExecute dismisses the dialog held here at that moment.
     */
    private Dialog progressdialog;

    /**
     * Puts fixed entries into the static maps. A second instance overwrites the same keys, so the
     * maps do not grow.
     */
    public CloudCustomerDetailActivity() {
        statusMap.put("", R.drawable.xfb_btn_changgui);
        statusMap.put("2", R.drawable.xfb_btn_daofang);
        statusMap.put("3", R.drawable.xfb_btn_renchou);
        statusMap.put("4", R.drawable.xfb_btn_rengou);
        statusMap.put("8", R.drawable.xfb_btn_tuirengou);
        statusMap.put("5", R.drawable.xfb_btn_qianyue);
        statusMap.put("baobei", R.drawable.xfb_btn_baobei);
        payMethodMap.put("会员收费", 0);
        payMethodMap.put("企业收费", 1);
        payMethodMap.put("会员+企业收费", 2);
    }

    /**
     * A relaunch through a new intent goes through the same login check as onCreate. When logged
     * out, it opens login with "date" = "2" and the last username, if any, then finishes.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!mApp.isLogined()) {
            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            loginIntent.putExtra("date", "2");
            if (mApp.getUserInfo_Xfb() != null) {
                loginIntent.putExtra("username", mApp.getUserInfo_Xfb().username);
            }
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Loads no data here; the fetch happens in onResume. initView must run before
     * registerListener, which uses the views it finds, including the close icon inside the popup
     * view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user gets the same redirect as in onNewIntent, and none of the views below
        // are set up.
        if (!mApp.isLogined()) {
            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            loginIntent.putExtra("date", "2");
            if (mApp.getUserInfo_Xfb() != null) {
                loginIntent.putExtra("username", mApp.getUserInfo_Xfb().username);
            }
            startActivity(loginIntent);
            finish();
        } else {
            setView(R.layout.xfb_cloud_customer_detail);
            setTitle("订单详情");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            initData();
            initView();
            registerListener();
            Analytics.showPageView("新房帮app-2.6.1-客户管理-我的订单-订单详情");
        }
    }

    // 获取数据
    private void requestData() {
        // Cancels any running detail fetch before starting a new one. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so only the newest fetch fills the screen. Callers
        // include onResume, the error view click and a successful save in SaveDetailAsy.
        if (dataAsy != null) {
            dataAsy.cancel(true);
            dataAsy = null;
        }
        dataAsy = new GetDetailAsy();
        dataAsy.execute("243.aspx");
    }

    // 初始化数据，获取订单参数和屏幕Display
    private void initData() {
        // contactid is required and is sent with the detail request. mainid and mallid are only
        // forwarded to the edit screen.
        contactid = getIntent().getStringExtra("contactid");
        mainid = getIntent().getStringExtra("mainid");
        mallid = getIntent().getStringExtra("mallid");
        // Without contactid the screen shows a toast and closes. display is then left null.
        if (StringUtils.isNullOrEmpty(contactid)) {
            Utils.toast(mContext, "数据请求失败，请重试！");
            finish();
        } else {
            // display is used only as a fallback for the screen width in setData.
            WindowManager m = getWindowManager();
            display = m.getDefaultDisplay();
        }
    }

    // 设置数据
    private void setData(MyCustomerInfo customerInfo) {
        // Stores the fetched info and fills the header from it. A null argument leaves every view
        // as it was.
        info = customerInfo;
        if (info != null) {
            ll_cloud_cusomter_msg.setVisibility(View.VISIBLE);
            ll_free_message.setVisibility(View.GONE);
            adapter.setCustomerInfo(info);
            // Layout depends on contact_type. "liandong" shows the top orgin row and the agent
            // block, using "暂无" for a missing agent name or company. "ptds" and "qdds" hide both
            // and put orgin into tv_cloud_customer_orgin1. Every other type does the same; its
            // orgin label differs only in spacing.
            if ("liandong".equals(info.contact_type)) {
                if (StringUtils.isNullOrEmpty(info.orgin)) {
                    rl_orgin.setVisibility(View.GONE);
                    view_orgin_line1.setVisibility(View.GONE);
                } else {
                    view_orgin_line1.setVisibility(View.VISIBLE);
                    rl_orgin.setVisibility(View.VISIBLE);
                    tv_cloud_customer_orgin.setText("来源-" + info.orgin);
                }
                ll_cloud_customer_agent.setVisibility(View.VISIBLE);
                if (StringUtils.isNullOrEmpty(info.agent_realname)) {
                    tv_cloud_agent_name.setText("暂无");
                } else {
                    tv_cloud_agent_name.setText(info.agent_realname);
                }
                if (StringUtils.isNullOrEmpty(info.agent_company)) {
                    tv_cloud_agent_company.setText("暂无");
                } else {
                    tv_cloud_agent_company.setText(info.agent_company);
                }
            } else if (!"ptds".equals(info.contact_type) && !"qdds".equals(info.contact_type)) {
                ll_cloud_customer_agent.setVisibility(View.GONE);
                rl_orgin.setVisibility(View.GONE);
                view_orgin_line1.setVisibility(View.GONE);
                if (StringUtils.isNullOrEmpty(info.orgin)) {
                    tv_cloud_customer_orgin1.setVisibility(View.GONE);
                } else {
                    tv_cloud_customer_orgin1.setText("来源：" + info.orgin);
                }
            } else {
                ll_cloud_customer_agent.setVisibility(View.GONE);
                rl_orgin.setVisibility(View.GONE);
                view_orgin_line1.setVisibility(View.GONE);
                if (StringUtils.isNullOrEmpty(info.orgin)) {
                    tv_cloud_customer_orgin1.setVisibility(View.GONE);
                } else {
                    tv_cloud_customer_orgin1.setText("来  源：" + info.orgin);
                }
            }

            // Sums the measured widths of the visible views in the name row, so the name can be
            // capped when the row would overflow.
            int view_wd = 0;

            if (StringUtils.isNullOrEmpty(info.salestatus)) {
                tv_customer_status_icon.setText("");
                tv_customer_status_icon.setVisibility(View.GONE);
            } else {
                tv_customer_status_icon.setVisibility(View.VISIBLE);
                // A salestatus of "成交" is shown as "签约"; any other value is shown as it is.
                tv_customer_status_icon.setText("成交".equals(info.salestatus) ? "签约" : info.salestatus);
                // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns the width
                // the text needs before layout has run.
                tv_customer_status_icon.measure(0, 0);
                view_wd += tv_customer_status_icon.getMeasuredWidth();
            }

            // gender is trimmed, so it is expected non-null. "1" and "0" map to the two titles;
            // anything else shows blank.
            if ("1".equals(info.gender.trim())) {
                tv_customer_sex.setText("先生");
            } else if ("0".equals(info.gender.trim())) {
                tv_customer_sex.setText("女士");
            } else {
                tv_customer_sex.setText("");
            }
            // The sex view is measured even when its text is blank, so its padding still counts
            // toward view_wd.
            tv_customer_sex.measure(0, 0);
            view_wd += tv_customer_sex.getMeasuredWidth();

            if (StringUtils.isNullOrEmpty(info.realname)) {
                tv_customer_name.setText("暂无");
            } else {
                tv_customer_name.setText(info.realname);
            }
            tv_customer_name.measure(0, 0);
            view_wd += tv_customer_name.getMeasuredWidth();

            tv_customer_yixiang.setVisibility(View.VISIBLE);
            tv_customer_yixiang.setText(info.customer_intent);
            if ("强".equals(info.customer_intent)) {
                tv_customer_yixiang.setBackgroundResource(R.drawable.xfb_iv_ground_r);
                tv_customer_yixiang.measure(0, 0);
                view_wd += tv_customer_yixiang.getMeasuredWidth();
            } else if ("中".equals(info.customer_intent)) {
                tv_customer_yixiang.setBackgroundResource(R.drawable.xfb_iv_ground_o);
                tv_customer_yixiang.measure(0, 0);
                view_wd += tv_customer_yixiang.getMeasuredWidth();
            } else if ("弱".equals(info.customer_intent)) {
                tv_customer_yixiang.setBackgroundResource(R.drawable.xfb_iv_ground_b);
                tv_customer_yixiang.measure(0, 0);
                view_wd += tv_customer_yixiang.getMeasuredWidth();
            } else {
                // An intent value other than the three known ones hides the badge and adds nothing
                // to view_wd.
                tv_customer_yixiang.setBackgroundResource(R.color.transparent);
                tv_customer_yixiang.setVisibility(View.GONE);
            }

            // Only isTransfer "1" shows the transfer badge and adds its width.
            if (!StringUtils.isNullOrEmpty(info.isTransfer) && "1".equals(info.isTransfer)) {
                tv_customer_liuzhuan.setVisibility(View.VISIBLE);
                tv_customer_liuzhuan.measure(0, 0);
                view_wd += tv_customer_liuzhuan.getMeasuredWidth();

            } else {
                tv_customer_liuzhuan.setVisibility(View.GONE);
            }

            // Screen width comes from UtilsVar.screenWidth, then from the display metrics, then
            // falls back to 640 pixels.
            int screenW = UtilsVar.screenWidth;
            if (screenW == 0) {
                DisplayMetrics metric = new DisplayMetrics();
                display.getMetrics(metric);
                screenW = metric.widthPixels;
            }
            if (screenW == 0) {
                screenW = 640;
            }
            // width is the space left after the row views and a 55dp margin. Example: screenW 720,
            // view_wd 800 with the name at 300, and 55dp = 110px at density 2. Then width is -190,
            // and wid is -190 + 300 = 110, so the name is capped at 110px. When width is positive
            // the name is left uncapped.
            int width = screenW - view_wd - Utils.dip2px(this, 55);
            if (width <= 0) {
                int wid = screenW - view_wd - Utils.dip2px(this, 55) + tv_customer_name.getMeasuredWidth();
                tv_customer_name.setMaxWidth(wid);
            }

            if (!StringUtils.isNullOrEmpty(info.ishaveloan)) {
                tv_customer_daikuan.setVisibility(View.VISIBLE);
                tv_customer_daikuan.setText(info.ishaveloan);
            } else {
                tv_customer_daikuan.setVisibility(View.GONE);
            }

            if (StringUtils.isNullOrEmpty(info.mobile)) {
                tv_customer_phone.setText("暂无");
            } else {
                tv_customer_phone.setText(info.mobile);
            }

            // Requirement line: project name plus three spaces, then huxing, then price,
            // fangyuaninfo and huxing_desc, each of the last three prefixed with "|".
            StringBuffer msg = new StringBuffer();
            if (!StringUtils.isNullOrEmpty(info.require_projname)) {
                msg.append(info.require_projname + "   ");
            }
            if (!StringUtils.isNullOrEmpty(info.require_huxing)) {
                msg.append(info.require_huxing);
            }
            String temp = null;

            // Unparsable or empty prices become 0 and count as absent. The label uses the original
            // strings, not the floats. Example: min "80" and max "120" give "80-120万/套". Min "80"
            // with an empty max gives "80万以上/套".
            Float price_min = 0f;
            try {
                price_min = Float.valueOf(StringUtils.isNullOrEmpty(info.require_price_min) ? "0"
                        : info.require_price_min);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Float price_max = 0f;
            try {
                price_max = Float.valueOf(StringUtils.isNullOrEmpty(info.require_price_max) ? "0"
                        : info.require_price_max);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (price_min != 0 && price_max != 0) {
                temp = info.require_price_min + "-" + info.require_price_max + "万/套";
            } else if (price_min != 0) {
                temp = info.require_price_min + "万以上/套";
            } else if (price_max != 0) {
                temp = info.require_price_max + "万以下/套";
            }
            if (!StringUtils.isNullOrEmpty(temp)) {
                msg.append("|总价:").append(temp);
            }

            if (!StringUtils.isNullOrEmpty(info.fangyuaninfo)) {
                msg.append("|").append(info.fangyuaninfo);
            }

            if (!StringUtils.isNullOrEmpty(info.huxing_desc)) {
                msg.append("|").append(info.huxing_desc);
            }
            tv_huxing_msg.setText(msg.toString());

            // trail_count is shown as sent. The list shows genjinList only when the count is
            // non-empty and not "0"; otherwise the adapter is cleared and the empty placeholder is
            // shown.
            tv_genjin_msg.setText("跟进记录（" + info.trail_count + "） ");
            if (!StringUtils.isNullOrEmpty(info.trail_count) && !"0".equals(info.trail_count)) {
                ll_no_genjin.setVisibility(View.GONE);
                adapter.update(genjinList);
            } else {
                ll_no_genjin.setVisibility(View.VISIBLE);
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.Clear();
                }
            }

            // yeji is always hidden here, so the message block stays visible only if the loan
            // label or tv_cloud_customer_orgin1 is visible. This overrides the VISIBLE set at the
            // top of this method.
            tv_cloud_customer_yeji.setVisibility(View.GONE);
            if (tv_cloud_customer_yeji.getVisibility() == View.GONE
                    && tv_customer_daikuan.getVisibility() == View.GONE
                    && tv_cloud_customer_orgin1.getVisibility() == View.GONE) {
                ll_cloud_cusomter_msg.setVisibility(View.GONE);
            } else {
                ll_cloud_cusomter_msg.setVisibility(View.VISIBLE);
            }

            // A non-empty usedType shows the red-bag block. Money defaults to "0", and the two
            // times default to empty text.
            if (!StringUtils.isNullOrEmpty(info.usedType)) {
                rl_customer_redbag.setVisibility(View.VISIBLE);
                tv_customer_red_righttop.setText(info.usedType);
                tv_customer_red_rightbottom.setText("¥"
                        + (StringUtils.isNullOrEmpty(info.money) ? "0" : info.money) + "元");
                tv_cloud_creattime.setText("领取时间："
                        + (StringUtils.isNullOrEmpty(info.createTime) ? "" : info.createTime));
                tv_cloud_validtime.setText("签约有效时间："
                        + (StringUtils.isNullOrEmpty(info.validTime) ? "" : info.validTime));
            } else {
                rl_customer_redbag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refetches every time the screen comes back, for example from the follow-up or edit screens,
     * so new records appear. When a "user_key" extra is present, it also updates the chat database
     * state for it with the "purpose" extra.
     */
    protected void onResume() {
        super.onResume();
        requestData();

        String user_key = getIntent().getStringExtra("user_key");
        String purpose = getIntent().getStringExtra("purpose");

        if (!StringUtils.isNullOrEmpty(user_key)) {
            ChatDbManager manager = new ChatDbManager(this);
            manager.updateState_Secretary(user_key, purpose);
        }
    }

    /**
     * iv_genjin_pop_close lives in popView, which initView inflates, so this must run after
     * initView.
     */
    private void registerListener() {
        ll_message.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_error.setOnClickListener(this);
        ll_agent_chat.setOnClickListener(this);
        ll_agent_phone.setOnClickListener(this);
        rl_cloud_customer_detail.setOnClickListener(this);
        btn_jinrong.setOnClickListener(this);
        ll_free_message.setOnClickListener(this);
        btn_genjin.setOnClickListener(this);
        tv_genjin_msg.setOnClickListener(this);
        iv_genjin_pop_close.setOnClickListener(this);
    }

    private GridView gridView = null;
    private ImageView iv_genjin_pop_close = null;

    /**
     * Finds the body views, builds the header and the follow-up adapter, and hides every section
     * until the first fetch result.
     */
    private void initView() {
        rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_free_message = (LinearLayout) findViewById(R.id.ll_free_message);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_genjin = (Button) findViewById(R.id.btn_genjin);
        listview_genjin = (ListView) findViewById(R.id.listview_genjin);
        // The adapter starts with an empty list, so the ListView has data before the first fetch
        // returns.
        adapter = new CustomerGenJinAdapter(this);
        adapter.update(new ArrayList<CloudGenjinInfo>());
        mInflater = LayoutInflater.from(this);
        headerView = mInflater.inflate(R.layout.xfb_cloud_customer_detail_header, null);
        tv_customer_name = (TextView) headerView.findViewById(R.id.tv_customer_name);
        tv_customer_sex = (TextView) headerView.findViewById(R.id.tv_customer_sex);
        tv_customer_yixiang = (TextView) headerView.findViewById(R.id.tv_customer_yixiang);
        tv_customer_liuzhuan = (TextView) headerView.findViewById(R.id.tv_customer_liuzhuan);
        tv_customer_status_icon = (TextView) headerView.findViewById(R.id.tv_customer_status_icon);
        tv_customer_phone = (TextView) headerView.findViewById(R.id.tv_customer_phone);
        tv_huxing_msg = (TextView) headerView.findViewById(R.id.tv_huxing_msg);
        rl_customer_redbag = (RelativeLayout) headerView.findViewById(R.id.rl_customer_redbag);
        tv_customer_red_righttop = (TextView) headerView.findViewById(R.id.tv_customer_red_righttop);
        tv_customer_red_rightbottom = (TextView) headerView.findViewById(R.id.tv_customer_red_rightbottom);
        tv_cloud_creattime = (TextView) headerView.findViewById(R.id.tv_cloud_creattime);
        tv_cloud_validtime = (TextView) headerView.findViewById(R.id.tv_cloud_validtime);
        ll_cloud_cusomter_msg = (LinearLayout) headerView.findViewById(R.id.ll_cloud_cusomter_msg);
        tv_cloud_customer_orgin1 = (TextView) headerView.findViewById(R.id.tv_cloud_customer_orgin1);
        tv_cloud_customer_yeji = (TextView) headerView.findViewById(R.id.tv_cloud_customer_yeji);
        tv_customer_daikuan = (TextView) headerView.findViewById(R.id.tv_customer_daikuan);
        ll_no_genjin = (LinearLayout) headerView.findViewById(R.id.ll_no_genjin);
        ll_cloud_customer_agent = (LinearLayout) headerView.findViewById(R.id.ll_cloud_customer_agent);
        ll_agent_chat = (LinearLayout) headerView.findViewById(R.id.ll_agent_chat);
        ll_agent_phone = (LinearLayout) headerView.findViewById(R.id.ll_agent_phone);
        tv_cloud_agent_name = (TextView) headerView.findViewById(R.id.tv_cloud_agent_name);
        tv_cloud_agent_company = (TextView) headerView.findViewById(R.id.tv_cloud_agent_company);
        rl_cloud_customer_detail = (RelativeLayout) headerView.findViewById(R.id.rl_cloud_customer_detail);
        tv_genjin_msg = (TextView) headerView.findViewById(R.id.tv_genjin_msg);
        rl_orgin = (RelativeLayout) headerView.findViewById(R.id.rl_orgin);
        tv_cloud_customer_orgin = (TextView) headerView.findViewById(R.id.tv_cloud_customer_orgin);
        view_orgin_line1 = headerView.findViewById(R.id.view_orgin_line1);
        rl_jinrong = (RelativeLayout) headerView.findViewById(R.id.rl_jinrong);
        btn_jinrong = (Button) headerView.findViewById(R.id.btn_jinrong);
        tv_jinrong_yuexi = (TextView) headerView.findViewById(R.id.tv_jinrong_yuexi);
        tv_jinrong_tip = (TextView) headerView.findViewById(R.id.tv_jinrong_tip);

        // The header is added before setAdapter. Older Android versions reject addHeaderView after
        // an adapter has been set.
        listview_genjin.addHeaderView(headerView);
        listview_genjin.setAdapter(adapter);

        // These sections stay hidden until GetDetailAsy.onPostExecute shows rl_body and, on
        // success, the list and bottom bar.
        ll_bottom.setVisibility(View.GONE);
        ll_error.setVisibility(View.GONE);
        ll_cloud_customer_agent.setVisibility(View.GONE);
        rl_jinrong.setVisibility(View.GONE);
        ll_free_message.setVisibility(View.GONE);
        ll_cloud_cusomter_msg.setVisibility(View.GONE);
        rl_customer_redbag.setVisibility(View.GONE);
        rl_body.setVisibility(View.GONE);
        // The popup content is inflated once and reused by every PopupWindow that showGenjinPop
        // creates. Its grid reads genjinTagList through MyAdapter.
        popView = mInflater.inflate(R.layout.xfb_cloud_customer_genjin_pop, null);
        gridView = (GridView) popView.findViewById(R.id.gridview_show_genjin);
        MyAdapter popAdapter = new MyAdapter();
        gridView.setAdapter(popAdapter);
        iv_genjin_pop_close = (ImageView) popView.findViewById(R.id.iv_genjin_pop_close);
        baseLayout.setDrawingCacheEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_error:
                requestData();
                break;
            case R.id.ll_message:
                Analytics.trackEvent("新房帮app-2.6.1-客户管理-订单详情", "点击", "短信");
                if (info != null) {
                    if (StringUtils.isNullOrEmpty(info.mobile)) {
                        Utils.toast(mContext, "该客户没有电话");
                        return;
                    }
                    // Logs the contact with type "1" for SMS; phone uses "0". The result of
                    // SaveCountNumAsy is not used, and the SMS app opens without waiting for it.
                    SaveCountNumAsy countNumAsy = new SaveCountNumAsy("1");
                    countNumAsy.execute();

                    Uri uri = Uri.parse("smsto:" + info.mobile);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", "");
                    startActivity(intent);
                }
                break;
            case R.id.ll_phone:
                Analytics.trackEvent("新房帮app-2.6.1-客户管理-订单详情", "点击", "电话");
                if (info != null) {
                    if (StringUtils.isNullOrEmpty(info.mobile)) {
                        Utils.toast(mContext, "该客户没有电话");
                        return;
                    }
                    // ToPhoneAsy runs only for users whose guwen_channel is "dianshang". It runs
                    // alongside the count log before the dialer opens.
                    if (mApp.getUserInfo_Xfb() != null
                            && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().guwen_channel)
                            && "dianshang".equals(mApp.getUserInfo_Xfb().guwen_channel)) {
                        ToPhoneAsy asy = new ToPhoneAsy();
                        asy.execute("268.aspx");
                    }
                    SaveCountNumAsy countNumAsy = new SaveCountNumAsy("0");
                    countNumAsy.execute();

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.mobile));
                    startActivity(intent);
                }
                break;
            case R.id.ll_free_message:
                Intent intent = new Intent(this, CloudCustomerSendMsgActivity.class);
                // The current info, which is null until a fetch succeeds, is passed on as an
                // extra.
                intent.putExtra("info", info);
                startActivity(intent);
                break;
            case R.id.btn_genjin:
                Analytics.trackEvent("新房帮app-2.6.1-客户管理-订单详情", "点击", "添加跟进");
                intent = new Intent(this, CloudCustomerGenJinActivity.class);
                intent.putExtra("info", info);// 跟进信息
                startActivity(intent);
                break;
            case R.id.rl_cloud_customer_detail:
                Analytics.trackEvent("新房帮app-2.6.1-客户管理-订单详情", "点击", "修改详情");
                intent = new Intent(this, CloudCustomerInputActivity.class);
                intent.putExtra("contactid", contactid);// 订单id
                intent.putExtra("mainid", mainid);// 主id
                intent.putExtra("mallid", mallid);// 房地产订单id
                // Request code 100. onActivityResult closes this screen when the edit screen
                // returns result code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_agent_chat:
                intent = new Intent();
                intent.putExtra("form", info.agent_username);
                intent.setClass(mContext, ChatActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_agent_phone:
                // A null agent_mobile becomes empty, so the empty check stops the dial.
                String phoneNum = info.agent_mobile == null ? "" : info.agent_mobile;
                if (StringUtils.isNullOrEmpty(phoneNum)) {
                    Utils.toast(mContext, "该经纪人没有电话");
                    return;
                }
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
                break;
            case R.id.btn_jinrong:// 贷款进度/申请贷款
                // The flag is decided by the button's current label: 1 when it reads daikuan_str,
                // 0 for any other text.
                String jinrong = btn_jinrong.getText().toString();
                intent = new Intent(this, CloudJinrongWebViewActivity.class);
                intent.putExtra("info", info);
                if (daikuan_str.equals(jinrong)) {
                    intent.putExtra("flag", 1);// 1 查看贷款进度
                } else {
                    intent.putExtra("flag", 0);// 0 申请贷款
                }
                startActivity(intent);
                break;
            // Both the follow-up title and the popup's close icon toggle the same popup.
            case R.id.tv_genjin_msg:
            case R.id.iv_genjin_pop_close:
                showGenjinPop();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the tag popup. With no window it creates and shows one. A showing window is
     * dismissed and dropped. A window that exists but is not showing is replaced by a new one.
     * Each new window is full-screen, centred on rl_body, with a white background at alpha 200 of
     * 255.
     */
    private void showGenjinPop() {
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mPopWindow.getBackground().setAlpha(200);
            // 设置PopupWindow显示在中间
            mPopWindow.showAtLocation(rl_body, Gravity.CENTER, 0, 0);
            mPopWindow.update();
        } else {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            } else {
                mPopWindow = null;
                mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                mPopWindow.getBackground().setAlpha(200);
                // 设置PopupWindow显示在中间
                mPopWindow.showAtLocation(rl_body, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        private int pic_width;
        private AbsListView.LayoutParams layoutParams = null;

        public MyAdapter() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            pic_width = dm.widthPixels;
            pic_width = (pic_width - Utils.dip2px(mContext, 30)) / 3;
            layoutParams = new AbsListView.LayoutParams(pic_width, pic_width);
        }

        @Override
        public int getCount() {
            // An empty tag list yields an empty grid.
            return genjinTagList != null ? genjinTagList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return genjinTagList != null && genjinTagList.size() > position ? genjinTagList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_cloud_cusomter_genjin_pop_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Reads genjinTagList directly, relying on position being below its size as getCount
            // reports.
            final GenjintagInfo tagInfo = genjinTagList.get(position);
            holder.iv_icon.setImageResource(tagInfo.st_imagid);
            holder.tv_title.setText(tagInfo.st_title);
            // A new listener is set on every bind. A recycled view therefore always acts on the
            // tag for its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the popup, which is showing when a tile can be tapped. An empty key
                    // or "baobei" opens the follow-up screen directly. Any other key first asks
                    // the server through 374.aspx whether the follow-up is allowed.
                    showGenjinPop();
                    if (StringUtils.isNullOrEmpty(tagInfo.st_key) || "baobei".equals(tagInfo.st_key)) {
                        jump2Genjin(tagInfo);
                        return;
                    }
                    new GetGenJinStatusAsy(tagInfo).execute("374.aspx");
                }
            });
            return convertView;
        }

        class Holder {
            public ImageView iv_icon;
            public TextView tv_title;
        }
    }

    private void showBaobeiDialog(String msg) {
        if (!isFinishing()) {
            SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
            dialog.setMessage(msg);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SaveDetailAsy asy = new SaveDetailAsy();
                    asy.execute("244.aspx");
                }
            });

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The top of the window's visible display frame is taken as the status bar height. A value
        // of 0 is replaced by 48.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        /* 取得状态栏高度 */
        statusbarHeight = frame.top;
        if (statusbarHeight == 0) {
            statusbarHeight = 48;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice record the follow-up adapter is playing when the screen leaves the
        // foreground.
        adapter.stopVoice();
    }

    /**
     * 给GenjintagInfo列表添加相应的图片
     */
    private List<GenjintagInfo> addImage2List(ArrayList<GenjintagInfo> list) {
        List<GenjintagInfo> myList = new ArrayList<GenjintagInfo>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            GenjintagInfo tagInfo = list.get(i);
            if (statusMap.containsKey(tagInfo.st_key)) {
                tagInfo.st_imagid = statusMap.get(tagInfo.st_key);
                if ("5".equals(tagInfo.st_key)) {
                    tagInfo.st_title = "签约";
                }
                myList.add(tagInfo);
            }
        }
        return myList;
    }

    /** GenjintagInfo列表排序 */
    private ArrayList<GenjintagInfo> sortList(List<GenjintagInfo> templist) {
        GenjintagInfo[] array = templist.toArray(new GenjintagInfo[0]);
        GenjintagInfo one = null, other = null;
        int size = array.length;
        for (int i = 0; i < size; i++) {
            one = array[i];
            for (int j = i + 1; j < size; j++) {
                other = array[j];
                if (StringUtils.isNullOrEmpty(one.st_key)) {
                    one.st_key = "0";
                }
                if (StringUtils.isNullOrEmpty(other.st_key)) {
                    other.st_key = "0";
                }
                if (one.st_key.compareTo(other.st_key) == 1) {
                    one = other;
                }
            }
        }
        ArrayList<GenjintagInfo> list = new ArrayList<GenjintagInfo>();
        for (GenjintagInfo tagInfo : array) {
            list.add(tagInfo);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving the activity, which would leak its window.
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
            progressdialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 100) {// 成功修改了订单
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void jump2Genjin(GenjintagInfo tagInfo) {
        // Extras are added only when present: dfylinfo when set, and the tag list wrapped in
        // ListGenjintagInfo when non-empty. info is always added. selPage carries the tapped key,
        // which the web screen can use to choose its page.
        Intent intent = new Intent(mContext, CloudCustomerGenjinWebActivity.class);
        if (dfylinfo != null) {
            intent.putExtra("dfylinfo", dfylinfo);
        }
        if (genjinTagList != null && genjinTagList.size() > 0) {
            ListGenjintagInfo list = new ListGenjintagInfo();
            list.taglist = genjinTagList;
            intent.putExtra("taglist", list);
        }
        intent.putExtra("info", info);// 包含联动标识
        if (tagInfo != null) {
            intent.putExtra("selPage", tagInfo.st_key);
        }
        startActivity(intent);
    }

    /**
     * Fetches the order detail. It posts userid and contactid to the given page, and the parser
     * pairs each root tag name with the prototype object at the same index. Lists in the result
     * map are keyed by those root names; the customer itself comes from getMyCusomter.
     */
    class GetDetailAsy extends AsyncTask<String, Void, ListBeanResult> {
        /**
         * Set in onCancelled and checked only before the request starts, so a cancel during the
         * request does not stop it.
         */
        private boolean isCancel;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            this.cancel(true);
            isCancel = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
            progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        @Override
        protected ListBeanResult doInBackground(String... params) {
            if (params == null || params[0] == null || isCancel) {
                return null;
            }
            ListBeanResult result = null;
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();

                // Any exception here, including missing user info, leaves the result null. The
                // screen then shows the no-network message.
                pairs.put("userid", mApp.getUserInfo_Xfb().userid);
                pairs.put("contactid", contactid);
                String[] roots = { "trail_one", "unfinished", "finished", "dfyl_info", "st_one" };
                Object[] obj = { new CloudGenjinInfo(), new RemindInfo(), new RemindInfo(), new Dfylinfo(),
                        new GenjintagInfo() };
                result = HttpApi.getCustomerPullXml(params[0], pairs, roots, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(ListBeanResult result) {
            super.onPostExecute(result);
            rl_jinrong.setVisibility(View.GONE);
            // rl_body becomes visible on every result, success or failure. The loan row is hidden
            // each time.
            rl_body.setVisibility(View.VISIBLE);
            if (result != null) {
                ll_error.setVisibility(View.GONE);
                MyCustomerInfo myCusomter = result.getMyCusomter();
                // Only the result code "13500" is treated as success. Any other code goes to the
                // error view with the server message or a default.
                if (myCusomter != null && "13500".equals(myCusomter.result)) {
                    listview_genjin.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    HashMap map = result.getMap();
                    if (map != null) {
                        Object trailObj = map.get("trail_one");
                        // Each list is cleared before it is refilled, so a refetch replaces old
                        // data rather than appending to it. A missing root leaves the list empty.
                        genjinList.clear();
                        if (trailObj != null) {
                            genjinList.addAll((ArrayList<CloudGenjinInfo>) trailObj);
                        }

                        Object dfylObj = map.get("dfyl_info");
                        dfylinfo = null;
                        if (dfylObj != null) {
                            List<Dfylinfo> dfList = (ArrayList<Dfylinfo>) dfylObj;
                            if (dfList != null && dfList.size() > 0) {
                                dfylinfo = dfList.get(0);
                            }
                        }

                        Object tagObj = map.get("st_one");
                        genjinTagList.clear();
                        if (tagObj != null) {
                            ArrayList<GenjintagInfo> list = new ArrayList<GenjintagInfo>();
                            list.addAll((ArrayList<GenjintagInfo>) tagObj);
                            // Tags pass through addImage2List, so only keys known to statusMap
                            // reach the grid.
                            genjinTagList.addAll(addImage2List(list));
                        }

                    }

                    // Must run after genjinList is refilled, because setData hands that list to
                    // the adapter.
                    setData(myCusomter);

                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                } else {
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // The error view is shown and the list hidden. Tapping the error view calls
                    // requestData again.
                    ll_error.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    listview_genjin.setVisibility(View.GONE);
                    if (myCusomter != null) {
                        Utils.toast(mContext, StringUtils.isNullOrEmpty(myCusomter.message) ? "数据获取失败，请重试!"
                                : myCusomter.message, true);
                    } else {
                        Utils.toast(mContext, "数据获取失败，请重试!", true);
                    }
                }
            } else {
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                ll_error.setVisibility(View.VISIBLE);
                listview_genjin.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
            }
        }
    }

    class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult> {
        private boolean isCancel;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
                progressdialog.dismiss();
            }
            this.cancel(true);
            isCancel = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
            }
        }

        @Override
        protected QueryScoreResult doInBackground(String... params) {
            if (params == null || params[0] == null || isCancel) {
                return null;
            }
            QueryScoreResult result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", mApp.getUserInfo_Xfb().userid);
                map.put("salestatus", "baobei");
                map.put("contactid", info.contactid);

                String url = NetConstants.HTTP_URL_XF + params[0];
                NetManager manager = new NetManager();
                String xml = manager.getContentByString(manager.createPostRequest(url, map));
                result = XmlParserManager.getBean(xml, QueryScoreResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryScoreResult result) {
            super.onPostExecute(result);
            if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
                progressdialog.dismiss();
            }
            if (result != null) {
                // Only "13600" counts as success. The screen then toasts and refetches the detail;
                // any other code shows the server message or a default.
                if ("13600".equals(result.result)) {
                    Utils.toast(mContext, "报备成功！", true);
                    // 刷新列表
                    try {
                        Thread.sleep(1500);
                    } catch (Exception e) {
                    }
                    requestData();
                } else {
                    Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "操作失败!" : result.message, true);
                }
            } else {
                Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
            }
        }

    }

    /**
     * Asks the server whether a follow-up may be added for the tapped tag. On "100" it opens the
     * follow-up screen at that tag; on other codes it shows the server's message.
     */
    class GetGenJinStatusAsy extends AsyncTask<String, Void, QueryResult> {
        private GenjintagInfo tagInfo;

        public GetGenJinStatusAsy(GenjintagInfo tagInfo) {
            this.tagInfo = tagInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
            // Dismissing the dialog cancels this task, so backing out of the dialog stops the
            // follow-up screen from opening.
            progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetGenJinStatusAsy.this.cancel(true);
                }
            });
        }

        @Override
        protected QueryResult doInBackground(String... params) {
            if (params == null || params[0] == null) {
                return null;
            }
            QueryResult result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // Sends the current order's newcode, customer mobile and mainid; info must already
                // be loaded.
                map.put("newcode", info.newcode);
                map.put("phone", info.mobile);
                map.put("mainid", info.mainid);
                result = HttpApi.getBeanByPullXml(params[0], map, QueryResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(QueryResult result) {
            super.onPostExecute(result);
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            if (result != null) {
                // 100 允许跟进 101 不允许跟进
                if ("100".equals(result.result)) {
                    jump2Genjin(tagInfo);
                } else if ("101".equals(result.result)) {
                    Utils.toast(mContext, result.message, true);
                } else {
                    Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "获取失败请重试！" : result.message,
                            true);
                }
            } else {
                Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
            }
        }

    }

    /**
     * Posts the customer's newcode, mobile, project and name with the user id and type "138" to
     * the page passed in. There is no onPostExecute, so the reply is not used.
     */
    class ToPhoneAsy extends AsyncTask<String, Void, QueryResult<DaibanCustomerInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QueryResult<DaibanCustomerInfo> doInBackground(String... params) {
            QueryResult<DaibanCustomerInfo> result = null;
            if (params == null || params[0] == null) {
                return null;
            }
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("user_id", mApp.getUserInfo_Xfb().userid);
                pairs.put("newcode", info.newcode);
                pairs.put("mobile", info.mobile);
                pairs.put("type", "138");
                pairs.put("projname", info.projname);
                pairs.put("realname", info.realname);

                result = HttpApi.getBeanByPullXml(params[0], pairs, QueryResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    class GetJinrongAsy extends AsyncTask<String, Void, ExitResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ExitResult doInBackground(String... params) {
            ExitResult result = null;
            if (params == null || params[0] == null) {
                return null;
            }
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("xfOrderID", info.mallid);

                pairs.put("city", mApp.getUserInfo_Xfb().city);
                pairs.put("louPanID", info.newcode);
                pairs.put("clientName", info.realname);
                pairs.put("clientPhoneNo", info.mobile);
                pairs.put("zygwID", mApp.getUserInfo_Xfb().userid);
                pairs.put("orderID", info.contact_type);

                result = HttpApi.getBeanByPullXml(params[0], pairs, ExitResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ExitResult result) {
            super.onPostExecute(result);

            // Status: 1 不显示，2 查看贷款进度，3 申请贷款
            if (result == null || StringUtils.isNullOrEmpty(result.Status) || "1".equals(result.Status)) {
                rl_jinrong.setVisibility(View.GONE);
            } else {
                rl_jinrong.setVisibility(View.VISIBLE);
                tv_jinrong_yuexi.setText(result.Rate);
                tv_jinrong_tip.setText(result.Bonus);
                if ("2".equals(result.Status)) {
                    btn_jinrong.setText(daikuan_str);
                } else if ("3".equals(result.Status)) {
                    btn_jinrong.setText(shenqing_str);
                } else {
                    rl_jinrong.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Logs a call or SMS to the customer on 536.aspx with the customer's and the user's details.
     * Type is "0" from the phone click and "1" from the SMS click. It runs with no params and its
     * result is not read.
     */
    private class SaveCountNumAsy extends AsyncTask<String, Void, BaseEntity> {
        private String type;

        public SaveCountNumAsy(String tag) {
            this.type = tag;
        }

        @Override
        protected BaseEntity doInBackground(String... params) {
            BaseEntity result = null;
            try {
                HashMap<String, String> pairs = new HashMap<String, String>();
                pairs.put("City", mApp.getUserInfo_Xfb().city);
                pairs.put("CustomerPhone", info.mobile);
                pairs.put("CustomerRealName", info.realname);
                pairs.put("SalerPassportID", mApp.getUserInfo_Xfb().userid);
                pairs.put("SalerPhone", mApp.getUserInfo_Xfb().telephone);
                pairs.put("SalerRealName", mApp.getUserInfo_Xfb().realname);
                pairs.put("Type", type);

                result = HttpApi.getBeanByPullXml("536.aspx", pairs, BaseEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseEntity result) {
            super.onPostExecute(result);
        }
    }
}
