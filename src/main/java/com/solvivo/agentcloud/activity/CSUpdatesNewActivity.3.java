package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SPFilePostUpload;

/**
 * Edit screen for a sale listing. Whether the listing is a residence, villa, office or shop is
 * decided by the "purpose" extra, and that choice drives the layout, the cached option lists and
 * the loaded data.
 */
public class CSUpdatesNewActivity extends BaseActivity {
    String houseid;
    private String newcode;
    private String purpose;
    private TextView louceng_text_tv;
    private TextView earth_floor_tv;
    private TextView house_entering_title_tv;
    private TextView house_entering_describe_tv;
    private TextView owner_mentality_text_tv;
    private TextView community_matching_text_tv;
    private TextView introduce_service_text_tv;
    private TextView tax_analysis_text_tv;
    RelativeLayout rl_cs_house_entrust_pic;
    private RelativeLayout ll_level;
    private RelativeLayout rl_target;
    private TextView addPic_tv;
    private ImageView erweima_img;
    private RelativeLayout peitao_sheshi_rl;
    private RelativeLayout rl_property;
    private RelativeLayout rl_type;
    private RelativeLayout rl_style;
    private RelativeLayout rl_fitment;
    private RelativeLayout rl_facilities;
    private RelativeLayout rl_house_lable;
    private EditText et_house_price;
    private EditText et_property_fee;
    Button btn_update;
    private CheckBox check_choose_refresh;

    private int type=1;//1住宅2别墅3写字楼4商铺
    HouseInfo houseInfo;
    float density;
    private DisplayMetrics metrics;
    private RelativeLayout rl_shoptype;
    LinearLayout ll_btn;
    private LinearLayout jianzhu_type_ll;
    public String[] LOUCENG_NUM;
    public String[] LOUCENG_TOTAL_NUM;
    public String[] ROOM;
    public String[] HALL;
    public String[] Toilet;
    public String[] Kitchen;
    private ImageView iv_yes;
	private ImageView iv_no;
    private Dialog mProcessDialog;
    ConnectivityManager mConnectivityManager;
    NetworkInfo netInfo;
    SPFilePostUpload uploadTask;
    private ImageView iv_ShiPin;
    private ImageView iv_cs_shipin_play;
    private ImageView iv_cs_shipin_delete;
    private LinearLayout ll_video_hide;

    private BroadcastReceiver netChangeReceiver;

    private int isBtype;
	private String isrefreshsfb;//是否刷新
	private UserInfo userinfo;
	/**
	 * This field is static, so its value is shared by every instance of this activity. The latest
	 * one to run initUpdateData overwrites it. When the extra is missing it defaults to 1.
	 */
	static int flag;
    ShareUtils mShareUtils;
	private String[] item_mright;

	AlertDialog dialog;
    private String[] item_HOUSE_style;
    private String[] item_VILLA_style;
    private String[] item_direction;
    private String[] item_fitment;
    private String[] item_level;
    private String[] item_type;
    private String sensitiveWordString;
    private HouseUtils houseUtils;
    private CheckHouseInputAsyncTask task;

    private String[] item_shop_type;
    private String[] item_shop_fitment;
    View.OnClickListener onClicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.cs_input_new);
        mShareUtils = new ShareUtils(mContext);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = getResources().getDisplayMetrics().density;

        // The order of these calls matters. initViews must run first because initUpdateData
        // touches ll_video_hide. initUpdateData must run before initData because it sets type, and
        // initData uses type to choose the cached building-type key.
        initViews();
        initUpdateData();
        initData();
        registerListener();

        // 注册广播监听
        initReceiver();
        // 获取敏感词
        houseUtils.getSensitiveWordsFromRemoteNew();

        // Pressing the header back button asks for confirmation before discarding edits. Only "确定"
        // finishes the activity.
        baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
                        .setMessage("是否放弃修改?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirmation dialog is shown here, and the key event is still passed on to
        // super.onKeyDown below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("是否放弃修改?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initData() {
        isBtype = 0;
        // Property rights options are read from a per-agent cache as a comma-separated list. When
        // the cache is empty they are fetched with PropertyAsyncTask instead.
        String propertyString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid);
        if(!StringUtils.isNullOrEmpty(propertyString)){
            String[] propertys = propertyString.split(",");
            item_mright = propertys;
        }else {
            //加载物业权质
            new PropertyAsyncTask().execute();
        }

        String building_typeString = "";
        // The cache key for building types is the entity name plus a label for the current type
        // plus the agent id. Any type outside 1 to 4 leaves the string empty, which triggers a
        // fetch.
        if(type == 1){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
        }else if(type == 2){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
        }else if(type == 3){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
        }else if(type == 4){
            building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
        }
        // If both cached strings are empty, PropertyAsyncTask is started twice in this method.
        if(!StringUtils.isNullOrEmpty(building_typeString)){
            String[] bTypes = building_typeString.split(",");
            item_type = bTypes;
        }else {
            //加载物业权质
            new PropertyAsyncTask().execute();
        }

        item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
        item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
        item_direction = getResources().getStringArray(R.array.houseinput_direction_value);//朝向
        item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);//装修
        item_level = getResources().getStringArray(R.array.houseinput_level_value);//楼层
        ROOM = getResources().getStringArray(R.array.room);
        HALL = getResources().getStringArray(R.array.hall);
        Toilet = getResources().getStringArray(R.array.toilet);
        Kitchen = getResources().getStringArray(R.array.kitchen);

        item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
        item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);

        // Floor choices are -3, -2, -1 and then 1 to 99, so there is no 0. That gives 3 + 99 = 102
        // entries, and index 3 holds "1". Total-floor choices are 1 to 99 only, with 99 entries.
        String[] LOUCENG_NUM1 = { "-3", "-2", "-1" };
        String[] LOUCENG_NUM2 = new String[99];
        String[] LOUCENG_NUM3 = new String[LOUCENG_NUM1.length + LOUCENG_NUM2.length];
        String[] TOTAL_NUM1 = new String[99];
        for (int i = 1; i < 100; i++) {
            LOUCENG_NUM2[i - 1] = i + "";
        }
        for (int i = 1; i < 100; i++) {
            TOTAL_NUM1[i - 1] = i + "";
        }
        System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
        System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
        LOUCENG_NUM = LOUCENG_NUM3;
        LOUCENG_TOTAL_NUM = TOTAL_NUM1;
    }

    private void initUpdateData() {
        userinfo = mApp.getUserInfo();
        Intent intent = getIntent();
        houseid = intent.getStringExtra("houseid");
        purpose = intent.getStringExtra("purpose");
        newcode = intent.getStringExtra("newcode");
        flag=intent.getIntExtra("flag", 1);
        // The video section can appear only for flag 1, 2 or 5, and only when the user's isvideo
        // is "1". In that branch ll_video_hide is used without a null check, while the other
        // branches check for null.
        if(flag ==1 || flag==2 || flag==5) {
            //区分是谁更新的
            if ("1".equals(mApp.getUserInfo().isvideo)) {
                ll_video_hide.setVisibility(View.VISIBLE);
            } else{
                if (ll_video_hide != null) {
                    ll_video_hide.setVisibility(View.GONE);
                }
            }
        } else {
            if (ll_video_hide != null) {
                ll_video_hide.setVisibility(View.GONE);
            }
        }
        // Purpose codes do not line up with type numbers. "0" maps to residence (type 1), "1" to
        // villa (2), "3" to office (3) and "2" to shop (4). Any other purpose leaves type at its
        // default of 1 and loads no details.
        if ("0".equals(purpose)) {
            this.setTitle("编辑住宅出售房源");
            Analytics.showPageView( "搜房帮-"+ UtilsLog.version+ "-A-编辑-编辑住宅出售房源页");
            type = 1;
            sale_type1_UI();
            // When houseInfo is already present, the form is filled from it directly. Otherwise
            // the details are fetched by DetailsTask.
            if(houseInfo!=null){
                setCSHouse();
            }else{
                new DetailsTask().execute();
            }
        } else if ("1".equals(purpose)) {
            this.setTitle("编辑别墅出售房源");
            Analytics.showPageView( "搜房帮-"+ UtilsLog.version+ "-A-编辑-编辑别墅出售房源页");
            type = 2;
            sale_type2_UI();
            if(houseInfo!=null){
                setCSVilla();
            }else{
                new DetailsTask().execute();
            }
        } else if("3".equals(purpose)){
            this.setTitle("编辑写字楼出售房源");
            Analytics.showPageView( "搜房帮-"+ UtilsLog.version+ "-A-编辑-编辑写字楼出售房源页");
            type = 3;
            sale_type3_UI();
            if(houseInfo!=null){
                setCSOffice();
            }else{
                new DetailsTask().execute();
            }
        } else if("2".equals(purpose)) {
            this.setTitle("编辑商铺出售房源");
            Analytics.showPageView( "搜房帮-" + UtilsLog.version + "-A-编辑-编辑商铺出售房源页");
            type = 4;
            sale_type4_UI();
            if (houseInfo != null) {
                setCSShop();
            } else {
                new DetailsTask().execute();
            }
        }
        rlHouseLableVisivility();
    }

    private void registerListener() {
    	
    	rl_cs_house_entrust_pic.setOnClickListener(onClicker);
        erweima_img.setOnClickListener(onClicker);
        peitao_sheshi_rl.setOnClickListener(onClicker);
        addPic_tv.setOnClickListener(onClicker);
        louceng_text_tv.setOnClickListener(onClicker);
        earth_floor_tv.setOnClickListener(onClicker);
        house_entering_title_tv.setOnClickListener(onClicker);
        house_entering_describe_tv.setOnClickListener(onClicker);
        owner_mentality_text_tv.setOnClickListener(onClicker);
        community_matching_text_tv.setOnClickListener(onClicker);
        introduce_service_text_tv.setOnClickListener(onClicker);
        tax_analysis_text_tv.setOnClickListener(onClicker);
        jianzhu_type_ll.setOnClickListener(onClicker);

        rl_property.setOnClickListener(onClicker);
        rl_type.setOnClickListener(onClicker);
        rl_style.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		
        ll_level.setOnClickListener(onClicker);
        ll_btn.setOnClickListener(onClicker);
        rl_shoptype.setOnClickListener(onClicker);
        iv_yes.setOnClickListener(onClicker);
        iv_no.setOnClickListener(onClicker);
        rl_target.setOnClickListener(onClicker);

        // Every text change in the price and property-fee fields is passed to decimal.
        textChangedListener(et_house_price);
        textChangedListener(et_property_fee);
        
		
        btn_update.setOnClickListener(onClicker);
        iv_ShiPin.setOnClickListener(onClicker);
        iv_cs_shipin_play.setOnClickListener(onClicker);
        iv_cs_shipin_delete.setOnClickListener(onClicker);
        // isrefreshsfb stays null until the box is toggled. After that it is "1" when checked and
        // "0" when unchecked.
        check_choose_refresh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    isrefreshsfb = "1";
                }else {
                    isrefreshsfb="0";
                }
            }
        });
    }

    private void initReceiver() {
        netChangeReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A video upload that is running is cancelled as soon as the active network is not
                // Wi-Fi, or when there is no usable network at all. The progress dialog is
                // dismissed with it. Only the log line is written when no upload is running.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable()) {
                        UtilsLog.i("CSUpdatesActivity---onReceive当前网络", netInfo.getTypeName());
                        if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            if (uploadTask != null&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                                uploadTask.cancel(true);
                                // 关闭上传进度条
                                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                                    mProcessDialog.dismiss();
                                }
                                Utils.toast(mContext, "wifi已断开，视频上传停止。");
                                UtilsLog.i("CSUpdatesActivity---onReceive", "切换到移动网，任务取消");
                            }
                            UtilsLog.i("CSUpdatesActivity---onReceive", "wifi已断开 ");
                        }
                    } else {
                        if (uploadTask != null&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            uploadTask.cancel(true);
                            // 关闭上传进度条
                            if (mProcessDialog != null&& mProcessDialog.isShowing()) {
                                mProcessDialog.dismiss();
                            }
                            Utils.toast(mContext, "网络连接异常，视频上传停止，请检查网络！");
                            UtilsLog.i("CSUpdatesActivity---onReceive", "无网络，任务取消");
                        }
                        UtilsLog.i("CSUpdatesActivity---onReceive", "无网络");
                    }
                }
            }
        };
        // "android.net.conn.CONNECTIVITY_CHANGE" is the value of
        // ConnectivityManager.CONNECTIVITY_ACTION, the action that onReceive checks.
        IntentFilter filter =new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netChangeReceiver, filter);
    }

    private void textChangedListener(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                decimal(s, et);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 发布
     */
    private void publish() {
        // Nothing is sent until checking() passes. After that, the title is screened against the
        // sensitive-word list stored in settings.
        if(checking()){
            sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
            if (houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
                String containSensitiveWords = houseUtils.getContainSensitiveWords(house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
                String alertString;
                // If filtering removes the entire title, publishing is refused and the title is
                // cleared. If some text survives, the user can accept the filtered title and
                // continue, or cancel.
                if (StringUtils.isNullOrEmpty(houseUtils.filterSensitiveWords(
                        house_entering_title_tv.getText().toString(), sensitiveWordString).trim())) {
                    alertString = "对不起，标题内容为非房源信息【" + containSensitiveWords + "】，请重新填写。";
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertString).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            house_entering_title_tv.setText("");
                        }
                    }).create();
                    dialog.show();
                } else {
                    alertString = "标题中存在非房源信息【" + containSensitiveWords + "】，如继续发布部分内容将会被过滤。";
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertString).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The filtered title is written back before verification, so the later
                            // check sees the filtered text.
                            house_entering_title_tv.setText(houseUtils.filterSensitiveWords(house_entering_title_tv.getText()
                                    .toString(), sensitiveWordString));
                            verifyFromNet();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    dialog.show();
                }
            } else {
                verifyFromNet();
            }
        }
    }

    private void verifyFromNet() {
        // A check that is still running is cancelled before a new one starts, so only the latest
        // CheckHouseInputAsyncTask is kept in task.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new CheckHouseInputAsyncTask();
        task.execute();
    }

}
