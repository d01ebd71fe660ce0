/*
 * Lets an agent set up and pay for a preferred promotion of one house, which arrives through the
 * Intent as a HouseList. On create it fills the header from that house and picks which option
 * buttons to show from the house purpose. It then requests a price quote for the default option
 * code 1, and each onResume reloads the paying accounts into the ListView. Option taps edit the
 * shared code list mList, and most of those edits start GetPromoteResultAsy, whose result fills
 * the price text and the progress icons. The submit button hands mList, the budget text and the
 * payType and payCI chosen through the adapter to SubmitPromote, which closes the page with
 * RESULT_OK on success.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.MyWallet;
import com.solvivo.agentcloud.entity.PromoteResultEntity;
import com.solvivo.agentcloud.entity.SubPromoteEntity;
import com.solvivo.agentcloud.entity.json.PreferInfoEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:优选推广设置页面
 */
public class PreferExtensionSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two-decimal formatter shared by the adapter and the quote task; with pattern #0.00, 5
     * formats as 5.00 and 0.5 as 0.50, so the integer part keeps at least one digit.
     */
    private DecimalFormat df;
    //房源图片
    private ImageView iv_prefer_extension;
    //标题
    private TextView tv_house_title;
    //楼盘楼栋
    private TextView tv_district_building;
    //面积-单位价格
    private TextView tv_area_price;
    //优选类型选项
    private TextView tv_district_prefer, tv_building_prefer, tv_price_prefer, tv_area_prefer, tv_housetype_prefer, tv_county_prefer, tv_county_prefer1;
    //不限区域
    private TextView tv_no_setting, tv_no_setting1;
    //活动价
    private TextView tv_price;
    //原价
    private TextView tv_pre_price;
    //推广时长
    private TextView tv_during_time;
    /**
     * Lists the paying accounts; its item click listener is assigned from inside
     * PreExtensionAdapter.getView, so row selection is handled in the adapter.
     */
    private MyListView lv_extension;
    /**
     * Five refresh-progress icons that GetPromoteResultAsy colours from hasrefreshcount: orange
     * for passed slots, blue for the current slot and grey for later ones.
     */
    private ImageView iv_extension1, iv_extension2, iv_extension3, iv_extension4, iv_extension5;
    /**
     * Five queue icons that GetPromoteResultAsy colours from hasordercount: yellow for passed
     * slots, blue for the current slot and grey for the rest.
     */
    private ImageView iv_list1, iv_list2, iv_list3, iv_list4, iv_list5;
    /**
     * Backing list of the accounts adapter; getPreferSettingInfo clears and refills this same
     * instance and hands it to the adapter again through setData.
     */
    private ArrayList<PreferInfoEntity.DataBean> mDetail_list;
    private PreExtensionAdapter mPreExtensionAdapter;
    //预算金额
    private EditText et_price;
    /**
     * Balance labels written by GetAgentAccountBalanceAsyncTask, which shows dash placeholders
     * whenever no real value is available.
     */
    private TextView tv_canuse_price, tv_canuse_price_extend;
    //提交
    private Button bt_extension;
    /**
     * Index in mDetail_list of the paying account; getPreferSettingInfo sets a default, a row tap
     * replaces it, and getView derives payType and payCI from the row bound at this index.
     */
    private int selectPosition = 0;
    //支付方式及付款客户id
    private String payType = "1";
    /**
     * Empty for personal payment; for company payment getView fills it with the row's
     * sourcecustomerid, and SubmitPromote sends it as PayCI.
     */
    private String payCI = "";
    //是否有经纪公司
    private String haveCompany = "0";
    //是否有个人
    private int havePerson = 0;
    /**
     * Arrow drawables that initData loads with bounds set to their minimum size, because a
     * Drawable has no drawing size until setBounds is called.
     */
    private Drawable mDrawable_down;
    private Drawable mDrawable_up;
    //选择的优选类型
    private TextView[] mChooseList;
    private LinearLayout ll_item2, ll_item3;
    //无网络显示布局
    private LinearLayout ll_report_error;
    //选中的优选类型
    private ArrayList<Integer> mList;
    /**
     * Header container that is made visible but not clickable, so only the info icon inside it
     * reacts to taps.
     */
    private LinearLayout ll_header_right;
    private TextView tv_header_right;
    private ImageView iv_sfbzf_intro;
    /**
     * Progress dialog shared by GetPromoteResultAsy and SubmitPromote; whichever task ran
     * onPreExecute last owns the reference, and the dialog's dismiss and cancel listeners point at
     * that task.
     */
    private Dialog mProcessDialog;
    private LinearLayout ll_root;
    private RelativeLayout rl_root;
    /**
     * Latest budget text, copied from et_price in afterTextChanged and sent as Budget by
     * SubmitPromote; it holds the text as left by the filters and the watcher's rewrites.
     */
    private String price;
    //租售类型
    private String type;
    /**
     * House passed in by the caller as a Serializable extra; initData dereferences it without a
     * null check, so the Intent must carry houseInfo.
     */
    private HouseList houseInfo;
    //房源id
    private String houseid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_prefer_extension_setting);
        // Order matters here: initView must find the views before initData touches them, and
        // initData must build mList and mChooseList before regiserListener lets any click reach
        // onClick.
        initView();
        initData();
        regiserListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the account list and the default payer are rebuilt after coming
        // back from recharge or any other screen; execute() uses the serial executor, while the
        // quote and submit tasks use the thread pool and can run at the same time.
        new getPreferSettingInfo().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page-view event recorded on each onStart, which includes every return from another
        // activity.
        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-优选推广设置页");
    }

    /**
     * Finds the views and configures the header only; visibility by house purpose, selection tags
     * and most listeners are set later in initData and regiserListener.
     */
    private void initView() {
        //房源图片
        iv_prefer_extension = (ImageView) findViewById(R.id.iv_prefer_extension);
        //标题
        tv_house_title = (TextView) findViewById(R.id.tv_house_title);
        //楼盘楼栋
        tv_district_building = (TextView) findViewById(R.id.tv_district_building);
        //面积-单位价格
        tv_area_price = (TextView) findViewById(R.id.tv_area_price);
        //优选类型选项
        tv_district_prefer = (TextView) findViewById(R.id.tv_district_prefer);
        tv_building_prefer = (TextView) findViewById(R.id.tv_building_prefer);
        tv_price_prefer = (TextView) findViewById(R.id.tv_price_prefer);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        tv_area_prefer = (TextView) findViewById(R.id.tv_area_prefer);
        tv_housetype_prefer = (TextView) findViewById(R.id.tv_housetype_prefer);
        tv_county_prefer1 = (TextView) findViewById(R.id.tv_county_prefer1);
        tv_county_prefer = (TextView) findViewById(R.id.tv_county_prefer);
        ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
        //不限区域
        tv_no_setting = (TextView) findViewById(R.id.tv_no_setting);
        //不限区域
        tv_no_setting1 = (TextView) findViewById(R.id.tv_no_setting1);
        //活动价
        tv_price = (TextView) findViewById(R.id.tv_price);
        //原价
        tv_pre_price = (TextView) findViewById(R.id.tv_pre_price);
        //推广时长
        tv_during_time = (TextView) findViewById(R.id.tv_during_time);
        iv_extension1 = (ImageView) findViewById(R.id.iv_extension1);
        iv_extension2 = (ImageView) findViewById(R.id.iv_extension2);
        iv_extension3 = (ImageView) findViewById(R.id.iv_extension3);
        iv_extension4 = (ImageView) findViewById(R.id.iv_extension4);
        iv_extension5 = (ImageView) findViewById(R.id.iv_extension5);
        iv_list1 = (ImageView) findViewById(R.id.iv_list1);
        iv_list2 = (ImageView) findViewById(R.id.iv_list2);
        iv_list3 = (ImageView) findViewById(R.id.iv_list3);
        iv_list4 = (ImageView) findViewById(R.id.iv_list4);
        iv_list5 = (ImageView) findViewById(R.id.iv_list5);
        //预算金额
        et_price = (EditText) findViewById(R.id.et_price);
        tv_canuse_price = (TextView) findViewById(R.id.tv_canuse_price);
        tv_canuse_price_extend = (TextView) findViewById(R.id.tv_canuse_price_extend);
        //提交
        bt_extension = (Button) findViewById(R.id.bt_extension);
        //请求失败提示
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        // ll_root and rl_root hold the page content; GetPromoteResultAsy hides both and shows
        // ll_report_error when a quote fails, and reverses that on success.
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);

        //统一控制标题栏右侧内容
        ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
        ll_header_right.setVisibility(View.VISIBLE);
        // Header stays visible but does not take clicks itself; the info icon gets this activity
        // as its listener here and again in regiserListener.
        ll_header_right.setClickable(false);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setVisibility(View.GONE);
        iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
        iv_sfbzf_intro.setImageResource(R.drawable.adviser_more_icon);
        iv_sfbzf_intro.setVisibility(View.VISIBLE);
        iv_sfbzf_intro.setOnClickListener(this);

        //支付账户的ListView
        lv_extension = (MyListView) findViewById(R.id.lv_extension);
    }

    /**
     * Sets the title and header from the house, fixes which option views and which mChooseList
     * apply to the purpose, resets every option tag, and starts the first quote.
     */
    private void initData() {
        df = new DecimalFormat("#0.00");

        //获取当前产品名称
        FunctionEntity productItem = StringUtils.getProductItem("0", "49");
        // Title comes from the product entry looked up with "0" and "49", the same 49 that
        // getPreferSettingInfo sends as productid; a null lookup falls back to a fixed title.
        if (productItem != null) {
            setTitle(productItem.productName);
        } else {
            setTitle("天下优推-无线设置");
        }
        //获取intent值
        Intent intent = getIntent();
        // Business type extra, sent unchanged as BusinessType by both the quote and the submit
        // request.
        type = intent.getStringExtra("type");
        //获取到房源的bean
        houseInfo = (HouseList) intent.getSerializableExtra("houseInfo");

        // Residential (住宅) and villa (别墅) houses show the house-type option, tv_no_setting and
        // tv_county_prefer; shop (商铺) and office (写字楼) houses show tv_no_setting1 and
        // tv_county_prefer1 instead. Any other purpose, or an empty one, keeps the layout's own
        // visibility.
        if (!StringUtils.isNullOrEmpty(houseInfo.purpose)) {
            if ("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)) {
                tv_housetype_prefer.setVisibility(View.VISIBLE);
                tv_no_setting.setVisibility(View.VISIBLE);
                tv_county_prefer.setVisibility(View.VISIBLE);
                tv_no_setting1.setVisibility(View.GONE);
                tv_county_prefer1.setVisibility(View.GONE);
            } else if ("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)) {
                tv_housetype_prefer.setVisibility(View.GONE);
                tv_no_setting.setVisibility(View.GONE);
                tv_county_prefer.setVisibility(View.GONE);
                tv_no_setting1.setVisibility(View.VISIBLE);
                tv_county_prefer1.setVisibility(View.VISIBLE);
            }
        }

        // The adapter keeps this same list object, so whatever is later put into mDetail_list is
        // what the ListView renders after a notify.
        mDetail_list = new ArrayList<PreferInfoEntity.DataBean>();
        mPreExtensionAdapter = new PreExtensionAdapter(mDetail_list);
        lv_extension.setAdapter(mPreExtensionAdapter);

        //使用LoaderImageExpandUtil加载房源图片
        LoaderImageExpandUtil.displayImage4Chat(houseInfo.photourl, iv_prefer_extension, R.drawable.pic_loading_offline);
        //房源标题
        tv_house_title.setText(houseInfo.boardtitle);
        tv_district_building.setText(houseInfo.comarea + "-" + houseInfo.projname);
        //按房源用途展示
        if (!StringUtils.isNullOrEmpty(houseInfo.purpose)) {
            if ("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)) {
                // Residential summary of rooms, halls, area and price; room 3, hall 2,
                // buildingarea 89 and price 300 read as 3室2厅 | 89平 | 300 followed by pricetype.
                tv_area_price.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + " | " + houseInfo.buildingarea + "平" + " | " + houseInfo.price + houseInfo.pricetype);
            } else if ("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)) {
                // Shop and office summary leaves out rooms and halls, for example 120平 | 8
                // followed by pricetype.
                tv_area_price.setText(houseInfo.buildingarea + "平" + " | " + houseInfo.price + houseInfo.pricetype);
            }
        }
        //房源id
        houseid = houseInfo.houseid;

        //选中的优选类型
        mList = new ArrayList<Integer>();
        //默认包含区域
        mList.add(1);
        // mChooseList holds the option views that the no-limit buttons reset; it stays null for
        // purposes other than the four handled here, and the reset loops in onClick check for
        // null.
        if (!StringUtils.isNullOrEmpty(houseInfo.purpose)) {
            if ("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)) {
                // Residential set of six views, including house type and tv_county_prefer.
                mChooseList = new TextView[]{tv_building_prefer, tv_district_prefer, tv_price_prefer, tv_area_prefer, tv_housetype_prefer, tv_county_prefer};
            } else if ("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)) {
                // Commercial set of five views, using tv_county_prefer1 in place of
                // tv_county_prefer and having no house-type view.
                mChooseList = new TextView[]{tv_building_prefer, tv_district_prefer, tv_price_prefer, tv_area_prefer, tv_county_prefer1};
            }
        }

        mDrawable_down = getResources().getDrawable(R.drawable.down_button_arrow);
        mDrawable_down.setBounds(0, 0, mDrawable_down.getMinimumWidth(), mDrawable_down.getMinimumHeight());
        mDrawable_up = getResources().getDrawable(R.drawable.up_button_arrow);
        mDrawable_up.setBounds(0, 0, mDrawable_up.getMinimumWidth(), mDrawable_up.getMinimumHeight());

        //预算初始化设置限制
        setInputFormat(et_price);
        // Number keyboard with decimal point; the filters installed by setInputFormat still apply
        // to whatever is typed or pasted.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //默认选中项
        tv_building_prefer.setTag(R.id.is_selected, false);
        // Each option keeps its selected state as a Boolean in the view tag R.id.is_selected.
        // District starts true to match the initial mList of [1], and every other option starts
        // false. The click handlers take no action on a null tag, so these defaults must be in
        // place before the first tap.
        tv_district_prefer.setTag(R.id.is_selected, true);
        tv_price_prefer.setTag(R.id.is_selected, false);
        tv_area_prefer.setTag(R.id.is_selected, false);
        tv_housetype_prefer.setTag(R.id.is_selected, false);
        tv_county_prefer.setTag(R.id.is_selected, false);
        tv_county_prefer1.setTag(R.id.is_selected, false);
        tv_no_setting.setTag(R.id.is_selected, false);
        // Both no-limit views start unselected; after these defaults the first quote is requested
        // for [1], which is sent as PromoteTypes 1.
        tv_no_setting1.setTag(R.id.is_selected, false);
        //默认时间
        tv_during_time.setText("7天");
        //优选推广结果查询接口，默认有包含区域的优选
        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * All option views, the submit button, the retry layout and the info icon share onClick; the
     * budget field also gets a watcher that normalises the typed amount.
     */
    private void regiserListener() {
        tv_district_prefer.setOnClickListener(this);
        tv_building_prefer.setOnClickListener(this);
        tv_price_prefer.setOnClickListener(this);
        tv_area_prefer.setOnClickListener(this);
        tv_housetype_prefer.setOnClickListener(this);
        tv_county_prefer.setOnClickListener(this);
        tv_county_prefer1.setOnClickListener(this);
        tv_no_setting.setOnClickListener(this);
        tv_no_setting1.setOnClickListener(this);
        bt_extension.setOnClickListener(this);
        ll_report_error.setOnClickListener(this);
        iv_sfbzf_intro.setOnClickListener(this);

        // The watcher rewrites the field from inside onTextChanged, and each setText re-enters the
        // watcher with the new text, so every rule below must leave text it accepts unchanged for
        // the recursion to stop.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //保留两位小数
                if (s.toString().contains(".")) {
                    // Digits after the point are length - 1 - indexOf('.'); for 12.345 that is 6 -
                    // 1 - 2 = 3, so the text is cut to indexOf('.') + 3 = 5 characters, giving
                    // 12.34 with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_price.setText(s);
                        et_price.setSelection(s.length());
                    }
                }
                //.前面为0
                if (s.toString().trim().substring(0).equals(".")) {
                    // A lone point is turned into 0. with the cursor placed after the point at
                    // index 2.
                    s = "0" + s;
                    et_price.setText(s);
                    et_price.setSelection(2);
                }
                //去除前面的0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero followed by anything other than a point is reduced to the
                    // single character 0: typing 05 leaves 0 in the field, while 0.5 passes
                    // unchanged.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_price.setText(s.subSequence(0, 1));
                        et_price.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the rewrites above, so price receives the normalised text rather than
                // the raw keystroke.
                price = s.toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The BaseActivity handler runs first for every click, before the option logic below.
        super.onClick(v);
        // Codes kept in mList: district 1, building 2, area 4, house type 5, price and both county
        // options 6, no limit 7; both request tasks send them comma-joined. The retry layout
        // simply re-requests a quote for the current mList, and on success the quote task hides
        // the retry layout again.
        switch (v.getId()) {
            //重试tip
            case R.id.ll_report_error:
                //优选推广结果查询接口
                new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.tv_district_prefer:
                // District, building and price form a single-choice group. A tap acts only while
                // mList holds exactly one code and the tapped view's tag is false, so tapping the
                // selected one again, or tapping while extra options are chosen, does nothing.
                // Switching greys the other two, replaces mList with [1] and requests a new quote.
                if (mList.size() == 1) {
                    if (tv_district_prefer.getTag(R.id.is_selected) == null || (boolean)
                            tv_district_prefer.getTag(R.id.is_selected) == false) {
                        if (tv_district_prefer.getTag(R.id.is_selected) != null &&
                                (boolean) tv_district_prefer.getTag(R.id.is_selected) == false) {
                            //置灰其他单选项
                            tv_building_prefer.setTag(R.id.is_selected, false);
                            tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                            tv_building_prefer.setTextColor(Color.parseColor("#212121"));

                            tv_price_prefer.setTag(R.id.is_selected, false);
                            tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                            tv_price_prefer.setTextColor(Color.parseColor("#212121"));

                            // Clearing before adding keeps the group at one entry, for example [2]
                            // becomes [1].
                            mList.clear();
                            tv_district_prefer.setTag(R.id.is_selected, true);
                            //区域1，楼栋2，含面积4，套内户型5,价格6,不限7
                            mList.add(1);
                            tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_district_prefer.setTextColor(Color.parseColor("#ffffff"));

                            //发起点击选项，获取价格接口
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                break;
            case R.id.tv_building_prefer:
                // Same single-choice rule as district, leaving mList as [2].
                if (mList.size() == 1) {
                    if (tv_building_prefer.getTag(R.id.is_selected) == null || (boolean)
                            tv_building_prefer.getTag(R.id.is_selected) == false) {
                        if (tv_building_prefer.getTag(R.id.is_selected) != null &&
                                (boolean) tv_building_prefer.getTag(R.id.is_selected) == false) {
                            //置灰其他单选项
                            tv_district_prefer.setTag(R.id.is_selected, false);
                            tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                            tv_district_prefer.setTextColor(Color.parseColor("#212121"));

                            tv_price_prefer.setTag(R.id.is_selected, false);
                            tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                            tv_price_prefer.setTextColor(Color.parseColor("#212121"));

                            mList.clear();
                            tv_building_prefer.setTag(R.id.is_selected, true);
                            //区域1，楼栋2，含面积4，套内户型5,价格6,不限7
                            mList.add(2);
                            tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_building_prefer.setTextColor(Color.parseColor("#ffffff"));

                            //发起接口请求
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                break;
            //只能单选
            case R.id.tv_price_prefer:
                // Same single-choice rule, leaving mList as [6], the code the county options also
                // use.
                if (mList.size() == 1) {
                    if (tv_price_prefer.getTag(R.id.is_selected) == null || (boolean)
                            tv_price_prefer.getTag(R.id.is_selected) == false) {
                        if (tv_price_prefer.getTag(R.id.is_selected) != null &&
                                (boolean) tv_price_prefer.getTag(R.id.is_selected) == false) {
                            //置灰其他单选项
                            tv_district_prefer.setTag(R.id.is_selected, false);
                            tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                            tv_district_prefer.setTextColor(Color.parseColor("#212121"));

                            tv_building_prefer.setTag(R.id.is_selected, false);
                            tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                            tv_building_prefer.setTextColor(Color.parseColor("#212121"));

                            mList.clear();
                            tv_price_prefer.setTag(R.id.is_selected, true);
                            //区域1，楼栋2，含面积4，套内户型5,价格6,不限7
                            mList.add(6);
                            tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_price_prefer.setTextColor(Color.parseColor("#ffffff"));

                            //发起接口请求
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                break;
            case R.id.tv_area_prefer:
                // Area is an additive option. With one code in mList, it either replaces a
                // no-limit [7] with [4] or, when area is unselected, appends 4, so [1] becomes [1,
                // 4]. A selected area is not turned off while it is the only code.
                if (mList.size() == 1) {
                    //当前为不限区域
                    if (mList.get(0) == 7) {
                        //置灰不限区域
                        tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        // Both no-limit views are greyed because either may be the visible one for
                        // this purpose; only their look changes here, and their tags stay as they
                        // were.
                        tv_no_setting.setTextColor(Color.parseColor("#212121"));
                        //置灰不限区域
                        tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting1.setTextColor(Color.parseColor("#212121"));
                        //清空不限区域，重新发送请求
                        mList.clear();
                        tv_area_prefer.setTag(R.id.is_selected, true);
                        //面积4
                        mList.add(4);
                        tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_area_prefer.setTextColor(Color.parseColor("#ffffff"));

                        //发起接口请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        //接下来就是普通的没选中然后选中
                        if (tv_area_prefer.getTag(R.id.is_selected) == null ||
                                (boolean) tv_area_prefer.getTag(R.id.is_selected) == true) {

                        } else {
                            tv_area_prefer.setTag(R.id.is_selected, true);
                            mList.add(4);
                            tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_area_prefer.setTextColor(Color.parseColor("#ffffff"));

                            //发送请求
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else if (mList.size() > 1) {
                    //此种状态，是在其他选项被选中，所以可以有取消操作
                    if (tv_area_prefer.getTag(R.id.is_selected) != null && (boolean) tv_area_prefer.getTag(R.id.is_selected)) {
                        // With more than one code, a selected area toggles off: its tag goes
                        // false, the 4 is removed while scanning mList, as in [1, 4] becoming [1],
                        // and a new quote is requested.
                        tv_area_prefer.setTag(R.id.is_selected, false);
                        // mList.get(i) returns an Integer, and comparing it with the int literal
                        // unboxes it, so this compares values rather than references.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) == 4) {
                                mList.remove(i);
                            }
                        }
                        tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_area_prefer.setTextColor(Color.parseColor("#212121"));

                        //发起接口请求getPromoteResult
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (tv_area_prefer.getTag(R.id.is_selected) != null && !(boolean) tv_area_prefer.getTag(R.id.is_selected)) {
                        // An unselected area is appended while other codes stay, so [1, 5] becomes
                        // [1, 5, 4].
                        tv_area_prefer.setTag(R.id.is_selected, true);
                        mList.add(4);
                        tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_area_prefer.setTextColor(Color.parseColor("#ffffff"));

                        //发送请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.tv_housetype_prefer:
                // House type follows the area rules with code 5: it replaces [7] with [5], is
                // appended when unselected, and is removed when selected while other codes remain.
                if (mList.size() == 1) {
                    //当前为不限区域
                    if (mList.get(0) == 7) {
                        //置灰不限区域
                        tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting.setTextColor(Color.parseColor("#212121"));
                        //置灰不限区域
                        tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting1.setTextColor(Color.parseColor("#212121"));
                        //清空不限区域，重新发送请求
                        mList.clear();

                        tv_housetype_prefer.setTag(R.id.is_selected, true);
                        //套内户型5
                        mList.add(5);
                        tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_housetype_prefer.setTextColor(Color.parseColor("#ffffff"));

                        //发起接口请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        //接下来就是普通的没选中然后选中
                        if (tv_housetype_prefer.getTag(R.id.is_selected) == null ||
                                (boolean) tv_housetype_prefer.getTag(R.id.is_selected) == true) {

                        } else {
                            tv_housetype_prefer.setTag(R.id.is_selected, true);
                            mList.add(5);
                            tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_housetype_prefer.setTextColor(Color.parseColor("#ffffff"));

                            //发送请求
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else if (mList.size() > 1) {
                    //此种状态，是在其他选项被选中，所以可以有取消操作
                    if (tv_housetype_prefer.getTag(R.id.is_selected) != null && (boolean) tv_housetype_prefer.getTag(R.id.is_selected)) {
                        tv_housetype_prefer.setTag(R.id.is_selected, false);
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) == 5) {
                                mList.remove(i);
                            }
                        }
                        tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_housetype_prefer.setTextColor(Color.parseColor("#212121"));

                        //发起接口请求getPromoteResult
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (tv_housetype_prefer.getTag(R.id.is_selected) != null && !(boolean) tv_housetype_prefer.getTag(R.id.is_selected)) {
                        tv_housetype_prefer.setTag(R.id.is_selected, true);
                        mList.add(5);
                        tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_housetype_prefer.setTextColor(Color.parseColor("#ffffff"));

                        //发送请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            //商铺、写字楼
            case R.id.tv_county_prefer1:
                // Commercial county option follows the same additive rules as area but with code
                // 6, so [1] becomes [1, 6] and [7] becomes [6].
                if (mList.size() == 1) {
                    //当前为不限区域
                    if (mList.get(0) == 7) {
                        //置灰不限区域
                        tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting.setTextColor(Color.parseColor("#212121"));
                        //置灰不限区域
                        tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting1.setTextColor(Color.parseColor("#212121"));
                        //清空不限区域，重新发送请求
                        mList.clear();

                        tv_county_prefer1.setTag(R.id.is_selected, true);
                        //价格6
                        mList.add(6);
                        tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_county_prefer1.setTextColor(Color.parseColor("#ffffff"));

                        //发起接口请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        //接下来就是普通的没选中然后选中
                        if (tv_county_prefer1.getTag(R.id.is_selected) == null ||
                                (boolean) tv_county_prefer1.getTag(R.id.is_selected) == true) {

                        } else {
                            tv_county_prefer1.setTag(R.id.is_selected, true);
                            mList.add(6);
                            tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_county_prefer1.setTextColor(Color.parseColor("#ffffff"));

                            //发送请求
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else if (mList.size() > 1) {
                    //此种状态，是在其他选项被选中，所以可以有取消操作
                    if (tv_county_prefer1.getTag(R.id.is_selected) != null && (boolean) tv_county_prefer1.getTag(R.id.is_selected)) {
                        tv_county_prefer1.setTag(R.id.is_selected, false);
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) == 6) {
                                mList.remove(i);
                            }
                        }
                        tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_county_prefer1.setTextColor(Color.parseColor("#212121"));

                        //发起接口请求getPromoteResult
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (tv_county_prefer1.getTag(R.id.is_selected) != null && !(boolean) tv_county_prefer1.getTag(R.id.is_selected)) {
                        tv_county_prefer1.setTag(R.id.is_selected, true);
                        mList.add(6);
                        tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_county_prefer1.setTextColor(Color.parseColor("#ffffff"));

                        //发送请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.tv_county_prefer:
                // Residential county option, with the same rules and the same code 6 as
                // tv_county_prefer1.
                if (mList.size() == 1) {
                    //当前为不限区域
                    if (mList.get(0) == 7) {
                        //置灰不限区域
                        tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting.setTextColor(Color.parseColor("#212121"));
                        //置灰不限区域
                        tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_no_setting1.setTextColor(Color.parseColor("#212121"));
                        //清空不限区域，重新发送请求
                        mList.clear();

                        tv_county_prefer.setTag(R.id.is_selected, true);
                        //价格6
                        mList.add(6);
                        tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_county_prefer.setTextColor(Color.parseColor("#ffffff"));

                        //发起接口请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        //接下来就是普通的没选中然后选中
                        if (tv_county_prefer.getTag(R.id.is_selected) == null ||
                                (boolean) tv_county_prefer.getTag(R.id.is_selected) == true) {

                        } else {
                            tv_county_prefer.setTag(R.id.is_selected, true);
                            mList.add(6);
                            tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                            tv_county_prefer.setTextColor(Color.parseColor("#ffffff"));

                            //发送请求
                            new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else if (mList.size() > 1) {
                    //此种状态，是在其他选项被选中，所以可以有取消操作
                    if (tv_county_prefer.getTag(R.id.is_selected) != null && (boolean) tv_county_prefer.getTag(R.id.is_selected)) {
                        tv_county_prefer.setTag(R.id.is_selected, false);
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) == 6) {
                                mList.remove(i);
                            }
                        }
                        tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
                        tv_county_prefer.setTextColor(Color.parseColor("#212121"));

                        //发起接口请求getPromoteResult
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (tv_county_prefer.getTag(R.id.is_selected) != null && !(boolean) tv_county_prefer.getTag(R.id.is_selected)) {
                        tv_county_prefer.setTag(R.id.is_selected, true);
                        mList.add(6);
                        tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
                        tv_county_prefer.setTextColor(Color.parseColor("#ffffff"));

                        //发送请求
                        new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.tv_no_setting1:
                // No-limit passes every view in mChooseList to setChooseByTag. If any of them was
                // selected, mList ends as [7] and both no-limit views are highlighted; if none
                // was, mList is unchanged. With district and area selected, [1, 4] becomes [7].
                for (int i = 0; mChooseList != null && i < mChooseList.length; i++) {
                    setChooseByTag(mChooseList[i]);
                }
                // The quote is requested whether or not the selection changed, so tapping no-limit
                // again re-sends [7].
                new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (tv_no_setting1.getTag(R.id.is_selected) != null && (boolean) tv_no_setting1.getTag(R.id.is_selected)) {
                    return;
                } else {

                }
                break;
            case R.id.tv_no_setting:
                // Residential counterpart of the tv_no_setting1 case, with the same reset and
                // request; both cases highlight both no-limit views.
                for (int i = 0; mChooseList != null && i < mChooseList.length; i++) {
                    setChooseByTag(mChooseList[i]);
                }
                new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (tv_no_setting.getTag(R.id.is_selected) != null && (boolean) tv_no_setting.getTag(R.id.is_selected)) {
                    return;
                } else {

                }
                break;
            //提交支付接口
            case R.id.bt_extension:
                // Only an empty trimmed text is refused here; characters and length were already
                // limited by setInputFormat and the watcher, and the value sent is the price
                // field.
                if (StringUtils.isNullOrEmpty(et_price.getText().toString().trim())) {
                    Utils.toast(mContext, "预算金额为空,请填写预算金额");
                } else {
                    //购买优选-优选推广设置页-点击提交价格
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-优选推广设置页", "点击", "提交价格");
                    // SubmitPromote turns mList into a comma string when it is constructed and
                    // reads payType and payCI later, when its background step runs.
                    new SubmitPromote(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.iv_sfbzf_intro:
                // Opens the promotion intro page in the in-app browser, which shows the page's own
                // title.
                Intent intent = new Intent(mContext,
                        BangBrowserActivity.class);
                intent.putExtra("wapUrl", "http://a.wap.promo.example/zt/WirelessSFB2017/WAP/yxtg.html");
                intent.putExtra("isUseWapTitle", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Deselects one option view and, if it was selected, moves the whole selection to no-limit by
     * replacing mList with [7] and highlighting both no-limit views. When several views are
     * selected, each call clears the list and re-adds 7, so the list still ends as the single
     * entry [7]. A view whose tag is false or null is left alone.
     */
    private void setChooseByTag(TextView view) {
        if (view.getTag(R.id.is_selected) != null && (boolean) view.getTag(R.id.is_selected)) {
            view.setTag(R.id.is_selected, false);
            view.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
            view.setTextColor(Color.parseColor("#212121"));
            //切换为不限区域
            mList.clear();

            // Both no-limit views are marked, whichever of them this house purpose shows.
            tv_no_setting.setTag(R.id.is_selected, true);
            tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_select);
            tv_no_setting.setTextColor(Color.parseColor("#ffffff"));

            tv_no_setting1.setTag(R.id.is_selected, true);
            tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
            tv_no_setting1.setTextColor(Color.parseColor("#ffffff"));

            //不设置区域
            mList.add(7);
        }
    }


    /**
     * Adapter over the paying accounts: rows of type 1 are shown as the personal account and rows
     * of type 2 as company accounts, and binding the selected row also sets the activity's payment
     * fields.
     */
    class PreExtensionAdapter extends BaseAdapter {
        private List<PreferInfoEntity.DataBean> mPreferExtensionDetailList;

        /**
         * Keeps the caller's list object rather than a copy, so changes to mDetail_list appear
         * after a notify.
         */
        public PreExtensionAdapter(ArrayList<PreferInfoEntity.DataBean> preferExtensionDetailList) {
            mPreferExtensionDetailList = preferExtensionDetailList;
        }

        /**
         * Swaps the backing list and notifies the ListView twice, first that the data changed and
         * then that the current data set is invalid.
         */
        public void setData(List<PreferInfoEntity.DataBean> preferExtensionDetailList) {
            mPreferExtensionDetailList = preferExtensionDetailList;
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return mPreferExtensionDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPreferExtensionDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position, so ids do not stay the same for an account across
            // reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Running totals of directed coins, reset on every bind so a recycled view does not
            // carry sums over from another row.
            Double TotalRedPoint = 0.0;
            Double TotalCompanyRedPoint = 0.0;

            // Becomes 1 when a red-packet entry with redtype 6 is found; if it stays 0, the line
            // falls back to 0.00.
            int haveRedPoint = 0;
            final PreferInfoEntity.DataBean preferExtensionDetailEntity = mPreferExtensionDetailList.get(position);

            ViewHolder holder = null;
            // Holder pattern: the child views are inflated and looked up once per new row view,
            // then reused through the view tag when the ListView recycles a row.
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so the layout_* attributes on the item layout's
                // root are not applied by the inflater.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.prefer_extension_item, null);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.iv_prefer = (ImageView) convertView.findViewById(R.id.iv_prefer);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.tv_prefer_fangbi = (TextView) convertView.findViewById(R.id.tv_prefer_fangbi);
                holder.tv_prefer_hongbao = (TextView) convertView.findViewById(R.id.tv_prefer_hongbao);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //1表示展示个人
            if (1 == preferExtensionDetailEntity.getType()) {
                // Personal row: fixed title, with the balance shown in two decimals plus a 房币
                // suffix, so allcoinamount 120 reads 120.00房币;.
                holder.tv_company_name.setText("个人账户");
                //该用户优选账户总金额
                holder.tv_prefer_fangbi.setText(df.format(preferExtensionDetailEntity.getAllcoinamount()) + "房币;");
                //个人账户有红包点数，则展示给个人账户
                if (preferExtensionDetailEntity.getRedlist() != null) {
                    //累计个人账户的定向房币数量
                    for (int i = 0; i < preferExtensionDetailEntity.getRedlist().size(); i++) {
                        // Adds up every redlist entry whose redtype is 6; amounts of 3.5 and 2
                        // show as 5.50赠送定向房币.
                        if (6 == preferExtensionDetailEntity.getRedlist().get(i).getRedtype()) {
                            haveRedPoint = 1;
                            TotalRedPoint = TotalRedPoint + preferExtensionDetailEntity.getRedlist().get(i).getAmount();
                        }
                    }
                    holder.tv_prefer_hongbao.setText(df.format(TotalRedPoint) + "赠送定向房币");
                }

                // Covers both a null redlist and a list with no type-6 entries.
                if (haveRedPoint == 0) {
                    holder.tv_prefer_hongbao.setText(df.format(0) + "赠送定向房币");
                }
            } else if (2 == preferExtensionDetailEntity.getType()) {
                //公司账户有余额
                if (preferExtensionDetailEntity.getAllcoinamount() != 0) {
                    //公司名称
                    holder.tv_company_name.setText(preferExtensionDetailEntity.getAlias());
                    // Company row with a non-zero balance shows only the first type-6 amount and
                    // stops at the first match instead of summing.
                    holder.tv_prefer_fangbi.setText(df.format(preferExtensionDetailEntity.getAllcoinamount()) + "房币;");
                    //只取第一个定向房币
                    for (int i = 0; preferExtensionDetailEntity.getRedlist() != null && i < preferExtensionDetailEntity.getRedlist().size(); i++) {
                        if (6 == preferExtensionDetailEntity.getRedlist().get(i).getRedtype()) {
                            haveRedPoint = 1;
                            holder.tv_prefer_hongbao.setText(df.format(preferExtensionDetailEntity.getRedlist().get(i).getAmount()) + "赠送定向房币");
                            break;
                        }
                    }

                    if (haveRedPoint == 0) {
                        holder.tv_prefer_hongbao.setText(df.format(0) + "赠送定向房币");
                    }
                } else {
                    // Company row with a zero balance adds up all type-6 amounts, as the personal
                    // row does.
                    holder.tv_company_name.setText(preferExtensionDetailEntity.getAlias());
                    holder.tv_prefer_fangbi.setText(df.format(preferExtensionDetailEntity.getAllcoinamount()) + "房币;");
                    if (preferExtensionDetailEntity.getRedlist() != null) {
                        //累计公司的定向房币数量
                        for (int i = 0; i < preferExtensionDetailEntity.getRedlist().size(); i++) {
                            if (6 == preferExtensionDetailEntity.getRedlist().get(i).getRedtype()) {
                                haveRedPoint = 1;
                                TotalCompanyRedPoint = TotalCompanyRedPoint + preferExtensionDetailEntity.getRedlist().get(i).getAmount();
                            }
                        }
                        holder.tv_prefer_hongbao.setText(df.format(TotalCompanyRedPoint) + "赠送定向房币");
                    }

                    if (haveRedPoint == 0) {
                        holder.tv_prefer_hongbao.setText(df.format(0) + "赠送定向房币");
                    }
                }
            }

            //选中项决定支付方式
            if (selectPosition == position) {
                // Only the row at selectPosition can show the blue check, and only when its
                // ischeck flag is true; every other row shows the grey icon.
                if (preferExtensionDetailEntity.ischeck()) {
                    holder.iv_prefer.setImageResource(R.drawable.prefer_extension_select_blue);
                } else {
                    holder.iv_prefer.setImageResource(R.drawable.prefer_extension_select_grey);
                }

                // Binding the selected row writes the activity's payment fields: type 1 pays
                // personally with an empty payCI, and any other type pays as a company with its
                // sourcecustomerid. These fields change only when this row is bound, so submit
                // uses the selection last drawn.
                if (1 == preferExtensionDetailEntity.getType()) {
                    payType = "1";
                    payCI = "";
                } else {
                    payType = "2";
                    payCI = String.valueOf(preferExtensionDetailEntity.getSourcecustomerid());
                }
            } else {
                //非选中项都是未勾选状态
                holder.iv_prefer.setImageResource(R.drawable.prefer_extension_select_grey);
            }

            // The listener is replaced on every getView call, with the same behaviour each time. A
            // tap clears ischeck on all rows, checks the tapped row, moves selectPosition and
            // redraws, and the redraw rebinds that row and so updates payType and payCI.
            lv_extension.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < mPreferExtensionDetailList.size(); i++) {
                        mPreferExtensionDetailList.get(i).setIscheck(false);
                    }
                    mPreferExtensionDetailList.get(position).setIscheck(true);
                    selectPosition = position;
                    mPreExtensionAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's child views, stored in the row's tag so recycled rows can skip findViewById.
     */
    public class ViewHolder {
        RelativeLayout rl_item;
        ImageView iv_prefer;
        TextView tv_company_name;
        TextView tv_prefer_fangbi, tv_prefer_hongbao;
    }

    /**
     * 获取推广信息接口
     */
    private class getPreferSettingInfo extends AsyncTask<String, Void, String> {
        /**
         * Parsed response kept on the task; it is null when the request or the parsing failed.
         */
        PreferInfoEntity result;

        @Override
        protected String doInBackground(String... params) {
            // Stays null if AgentApi.getString throws, and onPostExecute then shows the network
            // error toast.
            String json = null;

            try {
                HashMap<String, String> map = new HashMap<>();
                // Account request for product 49, identified by the user's customer id and
                // passport id.
                map.put("messagename", "jjy_bidingprepayJSON");
                map.put("productid", "49");
                map.put("BcustomerId", mApp.getUserInfo().customerid);
                map.put("BpassportId", mApp.getUserInfo().userid);

                json = AgentApi.getString(map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);

            try {
                // A parse failure is caught and handled the same way as a missing response.
                Gson gs = new Gson();
                result = gs.fromJson(resultStr, PreferInfoEntity.class);
            } catch (Exception e) {
                result = null;
            }

            if (result != null) {
                // Code "1" means success; any other code shows the server message as a toast.
                if ("1".equals(result.getCode())) {
                    if(result.getData()!=null && result.getData().size()> 0){

                        //公司账户在前，个人账户在后
                        ArrayList<PreferInfoEntity.DataBean> listAll = new ArrayList<PreferInfoEntity.DataBean>();
                        // Rows are regrouped with companies (type 2) first and personal rows (type
                        // 1) after, each group in server order; rows of any other type are
                        // dropped. Server order [1, 2a, 2b] becomes [2a, 2b, 1].
                        for (int i = 0; i < result.getData().size(); i++) {
                            if (2 == result.getData().get(i).getType()) {
                                listAll.add(result.getData().get(i));
                            }
                        }

                        for (int i = 0; i < result.getData().size(); i++) {
                            //add all the person
                            if (1 == result.getData().get(i).getType()) {
                                listAll.add(result.getData().get(i));
                            }
                        }

                        // Company rows that have a zero allcoinamount and a null redlist are
                        // dropped here.
                        for (int i = 0; i < listAll.size(); i++) {
                            if (2 == listAll.get(i).getType()) {
                                if (0 == listAll.get(i).getAllcoinamount() && listAll.get(i).getRedlist() == null) {
                                    listAll.remove(i);
                                }
                            }
                        }

                        // The same list instance is refilled so the adapter keeps pointing at it.
                        mDetail_list.clear();
                        mDetail_list.addAll(listAll);
                        //设置未选中
                        for (int i = 0; i < mDetail_list.size(); i++) {
                            mDetail_list.get(i).setIscheck(false);
                        }

                        //判断是否有个人账户
                        for (int i = 0; i < mDetail_list.size(); i++) {
                            // havePerson is a field, and this loop only ever sets it to 1.
                            if (1 == mDetail_list.get(i).getType()) {
                                havePerson = 1;
                                break;
                            }
                        }

                        //没有个人账户时自行添加
                        if (havePerson == 0) {
                            // If there is no personal row, an empty one (zero coins, empty
                            // redlist, type 1) is appended, so personal payment is still offered
                            // at the end of the list.
                            PreferInfoEntity.DataBean Cust_PreferInfoBean = new PreferInfoEntity.DataBean();
                            //用户选中项
                            Cust_PreferInfoBean.setIscheck(false);
                            Cust_PreferInfoBean.setFcointamount(0);
                            Cust_PreferInfoBean.setRedlist(new ArrayList<PreferInfoEntity.DataBean.RedlistBean>());
                            Cust_PreferInfoBean.setType(1);
                            mDetail_list.add(Cust_PreferInfoBean);
                        }

                        //有经纪公司账户
                        for (int i = 0; i < mDetail_list.size(); i++) {
                            // The default payer is the first company row with a non-zero balance,
                            // which gets ischeck and selectPosition; [2a with 0 coins, 2b with 50,
                            // 1] selects index 1.
                            if (2 == mDetail_list.get(i).getType() && mDetail_list.get(i).getAllcoinamount() != 0) {
                                haveCompany = "1";
                                //默认选中经济公司
                                selectPosition = i;
                                //用户选中项
                                mDetail_list.get(i).setIscheck(true);
                                break;
                            }
                        }

                        //无经纪公司账户，则选中个人账户
                        if ("0".equals(haveCompany)) {
                            // Without a funded company, the first personal row becomes the
                            // default; haveCompany is a field, and this branch runs only while it
                            // still holds "0".
                            for (int i = 0; i < mDetail_list.size(); i++) {
                                if (1 == mDetail_list.get(i).getType()) {
                                    //默认选中个人
                                    selectPosition = i;
                                    //用户选中项
                                    mDetail_list.get(i).setIscheck(true);
                                    break;
                                }
                            }
                        }

                        // The redraw binds the default row, and that bind is what sets payType and
                        // payCI.
                        mPreExtensionAdapter.setData(mDetail_list);
                    }else{
                        //无数据时展示一个空的个人账户
                        PreferInfoEntity.DataBean Cust_fangcoinCollectInfosBean = new PreferInfoEntity.DataBean();
                        // Empty data produces a single checked personal row; selectPosition is not
                        // changed in this branch.
                        Cust_fangcoinCollectInfosBean.setIscheck(true);
                        Cust_fangcoinCollectInfosBean.setFcointamount(0);
                        Cust_fangcoinCollectInfosBean.setRedlist(new ArrayList<PreferInfoEntity.DataBean.RedlistBean>());
                        Cust_fangcoinCollectInfosBean.setType(1);
                        mDetail_list.clear();
                        mDetail_list.add(Cust_fangcoinCollectInfosBean);

                        //刷新列表
                        mPreExtensionAdapter.setData(mDetail_list);
                    }


                } else {
                    Utils.toast(mContext, result.getMessage());
                }
            } else {
                Utils.toast(mContext, "网络连接异常请重试");
            }
        }
    }

    /**
     * 获取优选推广价格
     */
    private class GetPromoteResultAsy extends AsyncTask<Void, Void, PromoteResultEntity> {
        /**
         * Set by onCancelled, and checked at the start of doInBackground and in onPostExecute so
         * that a cancelled task does no further work.
         */
        private boolean isCancel;
        private StringBuilder sb;
        /**
         * Comma-joined option codes fixed at construction; later edits to the activity's mList do
         * not alter this request.
         */
        private String s;

        //选中的优选类型
        private ArrayList<Integer> mList;


        /**
         * The list passed in is the activity's mList itself, and only the string built here goes
         * into the request: [1, 4] builds "1,4," and the last character is then cut off, leaving
         * "1,4".
         */
        public GetPromoteResultAsy(ArrayList<Integer> list) {
            mList = list;
            sb = new StringBuilder();
            for (int i = 0; i < mList.size(); i++) {
                sb.append(mList.get(i) + ",");
            }
            s = sb.toString();
            //去除last char
            s = s.substring(0, s.length() - 1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created only while the activity is not finishing.
            if (!isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
            }

            // Dismissing the dialog cancels this task. When onPostExecute dismisses it, AsyncTask
            // has already chosen onPostExecute over onCancelled, so isCancel stays false for the
            // checks that follow.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });

            // Cancelling the dialog, for example with the back key, closes the dialog and finishes
            // the whole page.
            mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProcessDialog.dismiss();
                    finish();
                }
            });
        }

        @Override
        protected PromoteResultEntity doInBackground(Void... params) {
            PromoteResultEntity result = null;
            if (isCancel) {
                return null;
            }

            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // Quote request built from the user's city, agent id and verify code together with
                // the house id, the option codes and the business type; the XML reply is parsed
                // into PromoteResultEntity.
                paramsMap.put("messagename", "GetPromoteResult");
                paramsMap.put("city", mApp.getUserInfo().city);
                paramsMap.put("agentid", mApp.getUserInfo().agentid);
                paramsMap.put("verifycode", mApp.getUserInfo().verifycode);
                paramsMap.put("houseid", houseid);
                paramsMap.put("PromoteTypes", s);
                paramsMap.put("BusinessType", type);
                result = AgentApi.getBeanByPullXml(paramsMap, PromoteResultEntity.class);
            } catch (Exception e) {
                // Any exception leaves result null, which onPostExecute shows as a failed request.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(PromoteResultEntity result) {
            super.onPostExecute(result);

            // Dismissal is wrapped in try because the dialog's window may already be gone; any
            // exception here is ignored.
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                try {
                    mProcessDialog.dismiss();
                } catch (Exception e) {

                }
            }

            // Returns before touching any view once the task is cancelled or the activity is
            // closing.
            if (isCancel || isFinishing()) {
                return;
            }

            if (result != null) {
                if ("1".equals(result.result)) {
                    // Success shows the content and hides the retry layout.
                    ll_report_error.setVisibility(View.GONE);
                    ll_root.setVisibility(View.VISIBLE);
                    rl_root.setVisibility(View.VISIBLE);

                    if (!StringUtils.isNullOrEmpty(result.refreshprice)) {
                        // A refreshprice of 12.5 is shown as 12.50 with 房币 in dark text through
                        // Html.fromHtml; an empty value shows XX房币.
                        String price = df.format(Double.valueOf(result.refreshprice));
                        String str = price + "<font color='#212121'>房币</font>";
                        tv_price.setText(Html.fromHtml(str));
                    } else {
                        tv_price.setText("XX房币");
                    }

                    if (!StringUtils.isNullOrEmpty(result.nodiscountprice)) {
                        String price = df.format(Double.valueOf(result.nodiscountprice));
                        // The original price is drawn struck through; setFlags replaces the
                        // paint's whole flag set with this single flag.
                        tv_pre_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_pre_price.setText(price + "房币");
                    } else {
                        tv_pre_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_pre_price.setText("");
                    }

                    // For hasrefreshcount n from 0 to 4, the first n icons are orange, icon n+1 is
                    // blue and the rest are grey; 5, and any value above 5, makes all five orange.
                    // A count of 2 gives orange, orange, blue, grey, grey.
                    if ("0".equals(result.hasrefreshcount)) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_blue);
                        iv_extension2.setImageResource(R.drawable.icon_extension_grey);
                        iv_extension3.setImageResource(R.drawable.icon_extension_grey);
                        iv_extension4.setImageResource(R.drawable.icon_extension_grey);
                        iv_extension5.setImageResource(R.drawable.icon_extension_grey);
                    } else if ("1".equals(result.hasrefreshcount)) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension2.setImageResource(R.drawable.icon_extension_blue);
                        iv_extension3.setImageResource(R.drawable.icon_extension_grey);
                        iv_extension4.setImageResource(R.drawable.icon_extension_grey);
                        iv_extension5.setImageResource(R.drawable.icon_extension_grey);
                    } else if ("2".equals(result.hasrefreshcount)) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension2.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension3.setImageResource(R.drawable.icon_extension_blue);
                        iv_extension4.setImageResource(R.drawable.icon_extension_grey);
                        iv_extension5.setImageResource(R.drawable.icon_extension_grey);
                    } else if ("3".equals(result.hasrefreshcount)) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension2.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension3.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension4.setImageResource(R.drawable.icon_extension_blue);
                        iv_extension5.setImageResource(R.drawable.icon_extension_grey);
                    } else if ("4".equals(result.hasrefreshcount)) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension2.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension3.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension4.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension5.setImageResource(R.drawable.icon_extension_blue);
                    } else if ("5".equals(result.hasrefreshcount)) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension2.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension3.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension4.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension5.setImageResource(R.drawable.icon_extension_orange);
                    } else if (Integer.valueOf(result.hasrefreshcount) > 5) {
                        iv_extension1.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension2.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension3.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension4.setImageResource(R.drawable.icon_extension_orange);
                        iv_extension5.setImageResource(R.drawable.icon_extension_orange);
                    }

                    // Queue icons: 5 refreshes with no orders puts blue on the first slot;
                    // otherwise 0 orders is all grey, n orders from 1 to 4 gives n yellow then one
                    // blue, and any other value, a null hasordercount included, gives all yellow.
                    if ("5".equals(result.hasrefreshcount) && "0".equals(result.hasordercount)) {
                        iv_list1.setImageResource(R.drawable.icon_prefer_blue);
                        iv_list2.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list3.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list4.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list5.setImageResource(R.drawable.icon_prefer_grey);
                    } else if ("0".equals(result.hasordercount)) {
                        iv_list1.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list2.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list3.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list4.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list5.setImageResource(R.drawable.icon_prefer_grey);
                    } else if ("1".equals(result.hasordercount)) {
                        iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list2.setImageResource(R.drawable.icon_prefer_blue);
                        iv_list3.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list4.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list5.setImageResource(R.drawable.icon_prefer_grey);
                    } else if ("2".equals(result.hasordercount)) {
                        iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list3.setImageResource(R.drawable.icon_prefer_blue);
                        iv_list4.setImageResource(R.drawable.icon_prefer_grey);
                        iv_list5.setImageResource(R.drawable.icon_prefer_grey);
                    } else if ("3".equals(result.hasordercount)) {
                        iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list3.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list4.setImageResource(R.drawable.icon_prefer_blue);
                        iv_list5.setImageResource(R.drawable.icon_prefer_grey);
                    } else if ("4".equals(result.hasordercount)) {
                        iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list3.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list4.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list5.setImageResource(R.drawable.icon_prefer_blue);
                    } else {
                        iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list3.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list4.setImageResource(R.drawable.icon_prefer_yellow);
                        iv_list5.setImageResource(R.drawable.icon_prefer_yellow);
                    }
                } else {
                    // Server-side failure hides the content, shows the tappable retry layout and
                    // toasts the server message.
                    ll_report_error.setVisibility(View.VISIBLE);
                    ll_root.setVisibility(View.GONE);
                    rl_root.setVisibility(View.GONE);

                    //message
                    Utils.toast(mContext, result.message);
                }
            } else {
                // A null result covers both failed requests and failed parsing.
                ll_report_error.setVisibility(View.VISIBLE);
                ll_root.setVisibility(View.GONE);
                rl_root.setVisibility(View.GONE);

                //message
                Utils.toast(mContext, "网络请求失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Marks the task as cancelled for doInBackground and onPostExecute.
            cancel(true);
            isCancel = true;
        }
    }

    /**
     * 提交优选推广设置
     */
    private class SubmitPromote extends AsyncTask<Void, Void, SubPromoteEntity> {
        private boolean isCancel;

        //选中的优选类型
        private ArrayList<Integer> mList;
        private StringBuilder sb;
        private String s;

        /**
         * Builds PromoteTypes the same way as GetPromoteResultAsy, so [7] becomes "7".
         */
        public SubmitPromote(ArrayList<Integer> list) {
            mList = list;
            sb = new StringBuilder();
            for (int i = 0; i < mList.size(); i++) {
                sb.append(mList.get(i) + ",");
            }
            s = sb.toString();
            //去除last char
            s = s.substring(0, s.length() - 1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shares mProcessDialog with the quote task, with the same dismiss-cancels-task and
            // cancel-finishes-page listeners.
            if (!isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
            }

            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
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
        protected SubPromoteEntity doInBackground(Void... params) {
            SubPromoteEntity result = null;
            if (isCancel) {
                return null;
            }

            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // Submit request carries the quote fields plus the budget, payment type and paying
                // customer id, with CustomerCloudVersion fixed at "1".
                paramsMap.put("messagename", "SubmitPromote");
                paramsMap.put("city", mApp.getUserInfo().city);
                paramsMap.put("agentid", mApp.getUserInfo().agentid);
                paramsMap.put("verifycode", mApp.getUserInfo().verifycode);
                paramsMap.put("houseid", houseid);
                paramsMap.put("PromoteTypes", s);
                paramsMap.put("BusinessType", type);
                //金额
                paramsMap.put("Budget", price);
                // payType and payCI are read here on the worker thread, with whatever values the
                // adapter last wrote while binding the selected row.
                paramsMap.put("PayType", payType);
                paramsMap.put("PayCI", payCI);
                paramsMap.put("CustomerCloudVersion", "1");

                result = AgentApi.getBeanByPullXml(paramsMap, SubPromoteEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(SubPromoteEntity result) {
            super.onPostExecute(result);

            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                try {
                    mProcessDialog.dismiss();
                } catch (Exception e) {

                }
            }

            if (isCancel || isFinishing()) {
                return;
            }

            if (result != null) {
                // On success, listing status 1 toasts submitresultmsg and 3 toasts the queue
                // position from ordercount, while other statuses show no toast; in every success
                // case the page returns RESULT_OK and closes.
                if ("1".equals(result.result)) {
                    if ("1".equals(result.clicklistingstatus)) {
                        Utils.toast(mContext, "设置成功! \n" + result.submitresultmsg);
                    } else if ("3".equals(result.clicklistingstatus)) {
                        Utils.toast(mContext, "设置成功! \n您的房源当前状态为:已排队,排队位置:" + result.ordercount);
                    }

                    //返回上一页
                    setResult(RESULT_OK);
                    finish();
                } else if ("-1300".equals(result.result)) {
                    // Result -1300 is handled by payment type: personal payment opens a dialog,
                    // and company payment only toasts a request to choose another payment method.
                    if ("1".equals(payType)) {
                        // For the cities 香港 and 澳门 the dialog offers only a cancel button;
                        // elsewhere it shows the server message with a recharge button that opens
                        // FBRechargeActivity.
                        if ("香港".equals(mApp.getUserInfo().city) || "澳门".equals(mApp.getUserInfo().city)) {
                            AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("可用余额不足")
                                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialogs.show();
                        } else {
                            //公共的支付接口错误，后台返回的提示信息
                            AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message)
                                    .setNegativeButton("去充值", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(PreferExtensionSettingActivity.this, FBRechargeActivity.class);
                                            startActivity(intent);
                                        }
                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialogs.show();
                        }
                    } else if ("2".equals(payType)) {
                        Utils.toast(mContext, "余额不足,请更换支付方式");
                    }

                } else if ("-1301".equals(result.result)) {
                    // -1301, -1302 and any other result code all toast the server message.
                    Utils.toast(mContext, result.message);
                } else if ("-1302".equals(result.result)) {
                    Utils.toast(mContext, result.message);
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                // A null result, from a failed request or failed parsing, only toasts; the page
                // stays open.
                Utils.toast(mContext, "网络请求失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            isCancel = true;
        }
    }

    /**
     * Fetches the agent's wallet and fills the two balance labels, showing dash placeholders while
     * loading and on any failure.
     */
    private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, MyWallet> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Placeholders are written before the request, so earlier numbers are replaced while
            // loading.
            tv_canuse_price.setText(" - - 房币");
            tv_canuse_price_extend.setText(" - - 推广币");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected MyWallet doInBackground(Void... params) {
            MyWallet wallet = null;

            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // Balance request keyed by agent id, city and verify code, with the XML reply
                // parsed into MyWallet.
                map.put("messagename", "getAgentAccountBalance");
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("city", mApp.getUserInfo().city);
                map.put("verifyCode", mApp.getUserInfo().verifycode);

                wallet = AgentApi.getBeanByPullXml(map, MyWallet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return wallet;
        }

        @Override
        protected void onPostExecute(MyWallet result) {
            super.onPostExecute(result);

            // Leaves the labels untouched if the task was cancelled.
            if (!isCancelled()) {
                if (result != null) {
                    if ("1".equals(result.result)) {
                        // money_cash goes to the coin label and money_bgiven to the promotion-coin
                        // label, and each falls back to the placeholder when empty.
                        if (!StringUtils.isNullOrEmpty(result.money_cash)) {
                            tv_canuse_price.setText(result.money_cash + "房币");
                        } else {
                            tv_canuse_price.setText(" - - 房币");
                        }

                        if (!StringUtils.isNullOrEmpty(result.money_bgiven)) {
                            tv_canuse_price_extend.setText(result.money_bgiven + "推广币");
                        } else {
                            tv_canuse_price_extend.setText(" - - 推广币");
                        }
                    } else {
                        // A non-success code resets both labels and toasts the server message.
                        tv_canuse_price.setText(" - - 房币");
                        tv_canuse_price_extend.setText(" - - 推广币");
                        Utils.toast(PreferExtensionSettingActivity.this, result.message);
                    }
                } else {
                    tv_canuse_price.setText(" - - 房币");
                    tv_canuse_price_extend.setText(" - - 推广币");
                    // A null wallet resets both labels and shows the generic network-failure
                    // toast.
                    Utils.toastFailNet(mContext);
                }
            }
        }
    }

    /**
     * 输入限制条件
     */
    public void setInputFormat(EditText editText) {
        //特殊符号的限制，不能输入
        final InputFilter filter = new InputFilter() {
            // EditText不接收的特殊字符
            String speChat = "[`~!@$#%^&*()-+=|{}':;',\\[\\]<>/?~！@￥%……&*（）——+|{}【】‘；：”“’。，、？]";

            // Refuses the whole inserted chunk when it contains any character of speChat, by
            // returning an empty string; returning null keeps the input as typed. Digits and the
            // ASCII point are not in the set, so decimal amounts pass.
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // 创建Pattern对象
                Pattern pattern = Pattern.compile(speChat);

                // The pattern is compiled on every call and searched across the whole inserted
                // text.
                Matcher matcher = pattern.matcher(source.toString());
                // 判断该字符串是否含有特殊字符
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };

        InputFilter emojiFilter = new InputFilter() {
            // Code-point ranges matched against inserted text; a match anywhere drops the whole
            // insertion.
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest,
                                       int dstart, int dend) {

                // Only source, the text being inserted, is checked; text already in the field is
                // not rescanned.
                Matcher emojiMatcher = emoji.matcher(source);

                //去掉所有关于表情的符号
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // The filters run in array order on each edit; LengthFilter(5) caps the field at five
        // characters, such as 99.99 or 12345, on top of the watcher's two-decimal rule.
        editText.setFilters(new InputFilter[]{filter, emojiFilter, new InputFilter.LengthFilter(5)});
    }
}
