/*
 * Composes and sends one templated text message to a customer or owner, with the mode chosen by
 * the integer isfrom extra. onCreate looks up the views, then setData copies intent extras into
 * string fields, picks a layout through one of the showType methods and prefills the fixed and
 * editable message text. registerListenter wires the send button and the time picker. On send, the
 * click handler checks the fields the current mode needs, then SendMessageAsyncTask fills a
 * request map with the matching initRequestData method on a background thread and posts it through
 * AgentApi. When the server answers "1", the activity sets its result for some modes, starts
 * FollowAsyncTask to record a follow-up for modes 1004 to 1006, and finishes; otherwise it stays
 * open after showing the server message.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMsgMultiActivity extends BaseActivity {
    /**
     * 发送短信内容
     */
    private EditText et_send_content5;
    /**
     * 发送短信内容后面字段
     */
    private EditText et_send_content4;
    /**
     * 发送业主名称字段
     */
    private EditText et_send_ownername;
    /**
     * 售价
     */
    private EditText et_send_price;
    /**
     * 给业主短信的补充内容
     */
    private EditText et_send_content3;
    
    /**
     * Launch intent, read once in setData; every value the screen needs comes from its extras.
     */
    Intent mintent;
    /**
     * Mode code from the "isfrom" extra, default 0. Codes 1001 to 1006 are the sale cases and 2001
     * and 2002 the rent cases after the rent marker. The same value is switched on in setData, in
     * the click handler, in doInBackground and in onPostExecute, so a new mode has to be added in
     * all four places.
     */
    private int isfrom;
    /**
     * Progress dialog shown in onPreExecute and dismissed in onPostExecute; it stays null if the
     * activity was already finishing when the send started.
     */
    Dialog mProcessDialog;
    private TextView et_send_ownernametitle;
    private TextView tv_send_datatime;
    private LinearLayout ll_send_datatime;
    private LinearLayout ll_send_name;
    private LinearLayout ll_send_price;
    private LinearLayout ll_send_content;
    private LinearLayout ll_send_content2;
    private LinearLayout ll_send_content3;
    private LinearLayout ll_send_content4;
    private LinearLayout ll_send_content5;
    private TextView tv_send_content;
    private TextView tv_send_content4;
    private TextView tv_send_content2;
    private  TextView tv_send_content3;
    /**
     * 提交
     */
    private Button btn_send_commit;
    private String houseid;//房源id
    private String customerid;//客户ID
    private String ownername;//业主姓名
    private String ownerphone;//业主电话
    private String meetingtime;//会面时间
    private String customername ;//客户姓名
    private String phone;//客户电话
    private String  price;//售价
    private String  projname;//楼盘名称
    private String  linkman;//业主姓名
    private String  housetype;//物业分类  判断售价范围用
    private String  cardarea;//面积
    private String  room;//室
    private String  hall;//厅
    private String msgcontent;//消息内容
    /**
     * Raw text of the price box, captured at the start of each send click and handed to
     * judgePrice; it is not converted to a number here.
     */
    private String  mprice;//价格
    /**
     * Set in onPostExecute just before FollowAsyncTask is executed and read by that task on its
     * background thread, so it must be assigned before execute() is called.
     */
    private String followContent;//跟进内容
    /**
     * Filled only in the non-1001 branch of setData and sent as the "type" field by
     * initRequestData4.
     */
    private String phonetype;//电话类型
    private String callid;//通话id
    private int type;
    /**
     * Set to true on a "1" result and put into the result intent for modes 1003 to 1006.
     */
    private Boolean issuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before setData, which writes into the views it finds,
        // and the listeners are registered only after the views hold their prefilled text.
        super.onCreate(savedInstanceState);
        setView(R.layout.send_msg);
        setTitle("给客户发短信");
        setTitleColor(R.color.white);
        initView();//初始化控件
        setData();
        registerListenter();
    }

    /**
     * Looks up every widget the modes use. All of them are fetched whatever the mode, because
     * setData and the click handler touch widgets, such as et_send_price, even in modes whose
     * layout hides them.
     */
    private void initView() {
        tv_send_content = (TextView)findViewById(R.id.tv_send_content);
        tv_send_content2 = (TextView)findViewById(R.id.tv_send_content2);
        tv_send_content3 = (TextView)findViewById(R.id.tv_send_content3);
        et_send_ownernametitle = (TextView)findViewById(R.id.et_send_ownernametitle);
        tv_send_datatime = (TextView)findViewById(R.id.tv_send_datatime);
        et_send_content4 = (EditText)findViewById(R.id.et_send_content4);
        et_send_content5 = (EditText)findViewById(R.id.et_send_content5);
        et_send_ownername = (EditText)findViewById(R.id.et_send_ownername);
        et_send_price = (EditText)findViewById(R.id.et_send_price);
        btn_send_commit = (Button)findViewById(R.id.btn_send_commit);
        ll_send_datatime = (LinearLayout)findViewById(R.id.ll_send_datatime);
        ll_send_name = (LinearLayout)findViewById(R.id.ll_send_name);
        ll_send_price = (LinearLayout)findViewById(R.id.ll_send_price);
        ll_send_content = (LinearLayout)findViewById(R.id.ll_send_content);
        ll_send_content2 = (LinearLayout)findViewById(R.id.ll_send_content2);
        ll_send_content3 = (LinearLayout)findViewById(R.id.ll_send_content3);
        ll_send_content4 = (LinearLayout)findViewById(R.id.ll_send_content4);
        ll_send_content5 = (LinearLayout)findViewById(R.id.ll_send_content5);
        tv_send_content4 = (TextView) findViewById(R.id.tv_send_content4);
        et_send_content3 = (EditText) findViewById(R.id.et_send_content3);
    }

    private void setData() {
        // Fills the string fields from the intent and then configures the screen for the current
        // isfrom mode.
        mintent =getIntent();
        // Used only when isfrom is 1001. Index 0 is taken as the house id and index 1 as the
        // meeting time, so the list must hold at least two entries in that mode.
        ArrayList<String> value=mintent.getStringArrayListExtra("key");//房源id和会面时间
        isfrom=mintent.getIntExtra("isfrom", 0);//来源页面
        // In mode 1001 only houseid and meetingtime are filled, both from the list. Every other
        // mode reads one named extra per field instead.
        if(isfrom==1001){
            if(!StringUtils.isNullOrEmpty(value.get(0))){
                houseid=value.get(0);
            }else{
                houseid="";
            }
            if(!StringUtils.isNullOrEmpty(value.get(1))){
                meetingtime=value.get(1);
            }else{
                meetingtime="";
            }
        }else{
            // The "type" extra defaults to 100 when absent.
            type = mintent.getIntExtra("type", 100);
            // Each extra below follows one pattern: a null or empty value is stored as "" so that
            // later string concatenation and map.put calls get an empty string rather than null.
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("callid"))){
                callid=mintent.getStringExtra("callid");
            }else{
                callid="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("phonetype"))){
                phonetype=mintent.getStringExtra("phonetype");
            }else{
                phonetype="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("houseid"))){
                houseid=mintent.getStringExtra("houseid");
            }else{
                houseid="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("customerid"))){
                customerid=mintent.getStringExtra("customerid");
            }else{
                customerid="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("ownername"))){
                ownername=mintent.getStringExtra("ownername");
            }else{
                ownername="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("ownerphone"))){
                ownerphone=mintent.getStringExtra("ownerphone");
            }else{
                ownerphone="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("meetingtime"))){
                meetingtime=mintent.getStringExtra("meetingtime");
            }else{
                meetingtime="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("customername"))){
                customername=mintent.getStringExtra("customername");
            }else{
                customername="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("phone"))){
                phone=mintent.getStringExtra("phone");
            }else{
                phone="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("price"))){
                price=mintent.getStringExtra("price");
            }else{
                price="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("projname"))){
                projname=mintent.getStringExtra("projname");
            }else{
                projname="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("linkman"))){
                linkman=mintent.getStringExtra("linkman");
            }else{
                linkman="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("housetype"))){
                housetype=mintent.getStringExtra("housetype");
            }else{
                housetype="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("cardarea"))){
                cardarea=mintent.getStringExtra("cardarea");
            }else{
                cardarea="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("room"))){
                room=mintent.getStringExtra("room");
            }else{
                room="";
            }
            if(!StringUtils.isNullOrEmpty(mintent.getStringExtra("hall"))){
                hall=mintent.getStringExtra("hall");
            }else{
                hall="";
            }
        }
        // Each case records a page view, sets the title, picks a layout with showType1 to
        // showType5 and prefills text built from the intent fields and the agent name and phone in
        // mApp.getUserInfo(). An isfrom value with no case leaves the layout as inflated.
        switch (isfrom) {
            case 1001://给业主发短信
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-新增带看-给业主发短信-买卖");
                setTitle("给业主发短信");
                // Shows the name row, the date-time row and the editable content5 box, which holds
                // the whole message body sent by initRequestData1.
                showType4();
                et_send_content5.requestFocus();
                String contentType4 = "带客户去看房，如看房时间有变化烦请您提前通知我，您可登录搜房网 m.fang.com “我的二手房-我要卖房” 查看预约看房详情。"
                        + "搜房网"
                        + mApp.getUserInfo().agentname+
                        "。电话"+mApp.getUserInfo().ecommercemobile+"。回复TD退阅。";
                et_send_content5.setText(contentType4);
                // Puts the cursor after the prefilled text so the agent can append to it.
                et_send_content5.setSelection(contentType4.length());
                btn_send_commit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
                btn_send_commit.setTextColor(Color.WHITE);
                btn_send_commit.setText("发  送");
                et_send_ownernametitle.setText("尊敬的业主");
                et_send_ownername.setText(ownername);
                tv_send_datatime.setText(meetingtime);
                break;
            case 1002://给客户发短信
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-客源管理详情-给客户发短信-买卖");
                setTitle("给客户发短信");
                // Shows the fixed header and footer text views plus the editable content5 box;
                // only the content5 text is sent, as msgcontent, by initRequestData2.
                showType5();
                et_send_content3.setVisibility(View.GONE);
                btn_send_commit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
                btn_send_commit.setTextColor(Color.WHITE);
                btn_send_commit.setText("发  送");
                // The greeting embeds customername from the intent, and initRequestData2 sends
                // that same field value, not anything typed on screen.
                tv_send_content.setText("尊敬的客户"+customername+",您好! \n我是搜房网"+mApp.getUserInfo().agentname+",我的电话"+mApp.getUserInfo().ecommercemobile+"。");
                tv_send_content2.setText("同时,您可登录m.fang.com您的房天下账户,查看更多推荐信息;在搜房买房,佣金只收0.5%。回复TD退阅。");
                break;
            case 1003:
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-客源管理配对-录入配对短信-买卖");
                setTitle("给客户发短信");
                // Shows the name, price and content3 rows. The request in initRequestData3 sends
                // only the edited name and price, not the displayed sentences.
                showType3();
                et_send_content3.setVisibility(View.GONE);
                btn_send_commit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
                btn_send_commit.setTextColor(Color.WHITE);
                btn_send_commit.setText("发  送");
                tv_send_content.setText("具体信息可点击m.fang.com查看，如果您有意向请联系我安排您看房，搜房网"
                        + mApp.getUserInfo().agentname + "，电话"
                        + mApp.getUserInfo().ecommercemobile + "，搜房网成交佣金只收0.5%，回复TD退阅。");
                et_send_ownername.setText(customername);
                et_send_price.setText(price);
                et_send_ownernametitle.setText("尊敬的客户");
                // Builds the recommendation line by plain concatenation. For example, projname
                // "A", cardarea "89", room "2" and hall "1" produce "...一套A89平的2室1厅，"; a blank
                // extra becomes "" and simply disappears from the sentence.
                tv_send_content3.setText("之前跟您电话沟通过购房需求，今天给您推荐一套"+projname+cardarea+"平的"+room+"室"+hall+"厅，");
                break;
            case 1004://房源管理详情发短信
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-钥匙人特权发短信-买卖");
                setTitle("给业主发短信");
                // Mode 1004 reuses the layout of 1005 and 1006, then shows tv_send_content4 and
                // the editable et_send_content3. Its text is the "content" field that
                // initRequestData4 sends.
                showType2();
                tv_send_content4.setVisibility(View.VISIBLE);
                et_send_content3.setVisibility(View.VISIBLE);
                btn_send_commit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
                btn_send_commit.setTextColor(Color.WHITE);
                btn_send_commit.setText("发  送");
                tv_send_content.setText("我是搜房网"+mApp.getUserInfo().agentname+"，"+projname+"是我们主营的楼盘，我们会以最快的速度、最合适的价格助您成交。");
                tv_send_content4.setText("您可登录房天下m.fang.com“我的二手房-我要卖房”补充房源照片、调整售价等。回复TD退订。");
                et_send_ownername.setText(linkman);
                et_send_ownernametitle.setText("尊敬的业主");
                break;
            case 1005://房源管理详情发短信
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-独家特权发短信-买卖");
                setTitle("独家特权短信");
                showType2();
                // In 1005 and 1006 the supplement box is hidden, so the "content" field sent by
                // initRequestData4 holds whatever et_send_content3 contains, normally empty.
                tv_send_content4.setVisibility(View.GONE);
                et_send_content3.setVisibility(View.GONE);
                btn_send_commit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
                btn_send_commit.setTextColor(Color.WHITE);
                btn_send_commit.setText("发  送");
                tv_send_content.setText("感谢您把房子独家委托给我们出售，我们会以最快的速度、最合适的价格助您成交。您可以登录房天下m.fang.com“我的二手房-我要卖房”查看卖房详情。搜房网"
                        + mApp.getUserInfo().agentname+"，电话"
                        + mApp.getUserInfo().ecommercemobile+"。回复TD退订。");
                // The owner name box starts with linkman from the intent; initRequestData4 sends
                // the box text, so an edit by the agent replaces it.
                et_send_ownername.setText(linkman);
                et_send_ownernametitle.setText("尊敬的业主");
                break;
            case 1006:
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-钥匙人特权发短信-买卖");
                setTitle("钥匙人特权短信");
                showType2();
                tv_send_content4.setVisibility(View.GONE);
                et_send_content3.setVisibility(View.GONE);
                btn_send_commit.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
                btn_send_commit.setTextColor(Color.WHITE);
                btn_send_commit.setText("发  送");
                tv_send_content.setText("感谢您把钥匙委托给我们出售，为了更快速的成交，您可以登录房天下m.fang.com “我的二手房-我要卖房”补充房源照片、调整售价等。搜房网"
  + mApp.getUserInfo().agentname+"，电话"
  + mApp.getUserInfo().ecommercemobile+"。回复TD退订。");
                et_send_ownername.setText(linkman);
                et_send_ownernametitle.setText("尊敬的业主");
                break;
            //---------租---------
            case 2001:
                // Rent modes use showType1: only the editable content4 box and the fixed content2
                // line are visible.
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-客源管理详情-给客户发短信-租赁");
                setTitle("给客户发短信");
                showType1();
                // Rent modes use a different button style from the sale modes.
                btn_send_commit.setBackgroundResource(R.drawable.blue_rectangle);
                btn_send_commit.setTextColor(0xff228ce2);
                // Only this editable text is sent, as "content" by initRequestData5; the
                // tv_send_content2 footer below is display only.
                et_send_content4.setText("尊敬的客户，租房顾问"+mApp.getUserInfo().agentname
                		+"已了解您的租房需求，正在匹配房源，会尽快约您带看，如有问题可随时联系，电话"
                		+mApp.getUserInfo().ecommercemobile);
                tv_send_content2.setText("非常感谢您选择搜房网，u.fang.com 祝您生活愉快。");
                break;
            case 2002:
                Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-给业主发短信-租赁");
                setTitle("给房东发短信");
                showType1();
                btn_send_commit.setBackgroundResource(R.drawable.blue_rectangle);
                btn_send_commit.setTextColor(0xff228ce2);
                // Sent as "smscontent" by initRequestData6; the footer set next is not part of the
                // request.
                et_send_content4.setText("尊敬的业主，租房顾问"+mApp.getUserInfo().agentname
                		+"已了解您的出租信息，会尽快帮你匹配租客，详情咨询："
                		+mApp.getUserInfo().ecommercemobile);
                tv_send_content2.setText("您可登录搜房网 u.fang.com ，“我的租房-管理出租房源”完善房源信息。");
                break;
        }
    }
    
    /**
     * Wires the send button and the meeting-time picker. Each send click starts a new
     * SendMessageAsyncTask once validation passes.
     */
    private void registerListenter() {
        btn_send_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the mode checks; only mode 1003 uses it, through judgePrice.
                mprice = et_send_price.getText().toString();
                // Mode 1003 checks name, then price text, then price range, in that order, and
                // stops at the first failure. judgePrice runs last, so it never sees an empty
                // price here.
                if(isfrom==1003){
                    Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-客源管理配对-录入配对短信-买卖", "点击", "发送短信");
                    
                	if (StringUtils.isNullOrEmpty(et_send_ownername.getText().toString())) {
						Utils.toast(mContext, "请输入客户姓名");
					}else if(StringUtils.isNullOrEmpty(et_send_price.getText().toString())){
						Utils.toast(mContext, "请输入售价");
					}else if(judgePrice(housetype,mprice, et_send_price)){
                        SendMessageAsyncTask sendasy = new SendMessageAsyncTask();
                        sendasy.execute();
                    }
                }else{
                    // The other modes each run at most one check for their own mode and return
                    // early on failure. A mode whose check passes, or that has no check, falls
                    // through to the single send below.
                    if(isfrom==1001){//给业主发短信
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-新增带看-给业主发短信-买卖", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_content5.getText().toString())) {
                            Utils.toast(mContext, "请输入短信内容");
                            return;
                        }
                    }
                    if(isfrom==1002){//给客户发短信
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-客源管理详情-给客户发短信-买卖", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_content5.getText().toString())) {
                            Utils.toast(mContext, "请输入短信内容");
                            return;
                        }
                    }
                    if(isfrom==1004){
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-给业主发短信-买卖", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_ownername.getText().toString())) {
                            Utils.toast(mContext, "请输入业主姓名");
                            return;
                        }
                    }
                    if(isfrom==1005){
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-独家特权发短信-买卖", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_ownername.getText().toString())) {
                            Utils.toast(mContext, "请输入业主姓名");
                            return;
                        }
                    }
                    if(isfrom==1006){
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-房源管理详情-要是人特权发短信-买卖", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_ownername.getText().toString())) {
                            Utils.toast(mContext, "请输入业主姓名");
                            return;
                        }
                    }
                    if(isfrom==2001){//给客户发短信
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-客源管理详情-给客户发短信-租赁", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_content4.getText().toString())) {
                            Utils.toast(mContext, "请输入短信内容");
                            return;
                        }
                    }
                    if(isfrom==2002){//给房东发短信
                        Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-房源管理详情-给业主发短信-租赁", "点击", "发送短信");
                        if (StringUtils.isNullOrEmpty(et_send_content4.getText().toString())) {
                            Utils.toast(mContext, "请输入短信内容");
                            return;
                        }
                    }
                    // A new task object is created per click, since an AsyncTask instance can be
                    // executed only once.
                    SendMessageAsyncTask sendasy = new SendMessageAsyncTask();
                    sendasy.execute();
                }
            }
        });
        tv_send_datatime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a date-and-time picker that writes the chosen value into tv_send_datatime.
				// initRequestData1 sends the text of this TextView, so a new pick is included in
				// the request.
				new CheckTimeDialog.Builder(mContext,tv_send_datatime,CheckTimeDialog.DATE_AND_DTAE,"yyyy-MM-dd HH:mm").show();
			}
		});
    }
    
    /**
     * 给业主发短信数据封装
     * @param map
     */
    private void initRequestData1(HashMap<String, String> map) {
        // Builds the request for mode 1001. The name, meeting time and body are read from the
        // widgets at send time, so edits and a new time pick are included.
        map.put("messagename", "SendMsgToOwnerNew");
        map.put("city", mApp.getUserInfo().city);
        map.put("verifyCode", mApp.getUserInfo().verifycode);
        map.put("agentid", mApp.getUserInfo().agentid);
        map.put("houseid", houseid);
        map.put("ownername", et_send_ownername.getText().toString());
        map.put("meetingtime", tv_send_datatime.getText().toString());
        map.put("msgContent", et_send_content5.getText().toString());
    }
    
    /**
     * 给客户发短信数据封装
     * @param map
     */
    private void initRequestData2(HashMap<String, String> map) {
        // Builds the request for mode 1002. customerid and customername come from the intent; only
        // msgcontent comes from the screen.
        map.put("messagename", "SendActivatedAccountMsg");
        map.put("city", mApp.getUserInfo().city);
        map.put("verifyCode", mApp.getUserInfo().verifycode);
        map.put("agentid", mApp.getUserInfo().agentid);
        map.put("customerid", customerid);
        map.put("customername", customername);
        map.put("msgcontent", et_send_content5.getText().toString());
    }
    
    /**
     * 给客户发配对短信数据封装
     * @param map
     */
    private void initRequestData3(HashMap<String, String> map) {
        // Builds the request for mode 1003. The customer name and price are taken from the edited
        // boxes, which the click handler has already checked.
        map.put("messagename", "SendMsgToCustomer");
        map.put("city", mApp.getUserInfo().city);
        map.put("verifyCode", mApp.getUserInfo().verifycode);
        map.put("agentid", mApp.getUserInfo().agentid);
        map.put("customerid",customerid);
        map.put("customername", et_send_ownername.getText().toString());
        map.put("houseid", houseid);
        map.put("price", et_send_price.getText().toString());
    }
    
    /**
     * 给业主发短信
     * @param map
     */
    private void initRequestData4(HashMap<String, String> map) {
        // Shared by modes 1004, 1005 and 1006. Unlike the other builders it puts no verifyCode,
        // and it sends phonetype under the key "type".
        map.put("messagename", "ForOwnerSendMsgNew");
        map.put("city", mApp.getUserInfo().city);
        map.put("agentid", mApp.getUserInfo().agentid);
        map.put("houseid", houseid);
        map.put("type",phonetype);
        map.put("linkman", et_send_ownername.getText().toString());
        map.put("content", et_send_content3.getText().toString());
        // Concatenating with "" turns the value into a string; setData has already replaced a
        // blank callid with "".
        map.put("callid", ""+callid);
    }
    
    /**
     * 给客户发短信数据封装 租
     * @param map
     */
    private void initRequestData5(HashMap<String, String> map) {
        // Builds the request for mode 2001. The phone number comes from the intent, and the body
        // comes from the editable content4 box.
        map.put("messagename", "SendCustomerSMSCustomer");
        map.put("city", mApp.getUserInfo().city);
        map.put("verifyCode", mApp.getUserInfo().verifycode);
        map.put("agentid", mApp.getUserInfo().agentid);
        map.put("phone", phone);
        map.put("content", et_send_content4.getText().toString());
    }
    
    /**
     * 给业主发短信数据封装 租
     * @param map
     */
    private void initRequestData6(HashMap<String, String> map) {
        // Builds the request for mode 2002, sending the edited content4 text as smscontent.
        map.put("messagename", "SendSMS");
        map.put("city", mApp.getUserInfo().city);
        map.put("verifyCode", mApp.getUserInfo().verifycode);
        map.put("agentid", mApp.getUserInfo().agentid);
        map.put("houseid", houseid);
        map.put("smscontent", et_send_content4.getText().toString());
    }
    
    /**
     * 发送短信并处理返回结果
     */
    private class SendMessageAsyncTask extends AsyncTask<Void, Void, Result> {
        /**
         * Runs on a background thread: it fills one map with the builder that matches isfrom and
         * posts it. Any exception is printed and leaves result null, which onPostExecute reports
         * as a network failure.
         */
        @Override
        protected Result doInBackground(Void... params) {
            Result result =null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // Modes 1004 to 1006 send the same request shape; they differ only in the
                // follow-up text chosen after success.
                switch (isfrom) {
                    case 1001:
                        initRequestData1(map);
                        break;
                    case 1002:
                        initRequestData2(map);
                        break;
                    case 1003:
                        initRequestData3(map);
                        break;
                    case 1004:
                        initRequestData4(map);
                        break;
                    case 1005:
                        initRequestData4(map);
                        break;
                    case 1006:
                        initRequestData4(map);
                        break;
                    case 2001:
                        initRequestData5(map);
                        break;
                    case 2002:
                        initRequestData6(map);
                        break;
                }
                // Parses the server reply into a Result; its result and message fields drive
                // onPostExecute.
                result = AgentApi.getBeanByPullXml(map, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        
        @Override
        protected void onPreExecute() {
            // The dialog is not shown if the activity is already finishing, which leaves
            // mProcessDialog at its previous value.
            super.onPreExecute();
            if (!isFinishing())
                mProcessDialog = Utils.showProcessDialog(mContext, "正在发送...");
        }
        
        @Override
        protected void onPostExecute(Result result) {
            // Runs on the main thread. It closes the dialog, shows the server message, and on
            // success sets the activity result and finishes.
            super.onPostExecute(result);
            // Dismissing is skipped when the activity is finishing, and any exception from dismiss
            // is swallowed so the result handling below still runs.
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing())
                try {
                    mProcessDialog.dismiss();
                } catch (Exception e) {}
            if (result != null) {
                Utils.toast(mContext, result.message);
                // Only the string "1" counts as success; any other code keeps the screen open so
                // the agent can edit and resend.
                if ("1".equals(result.result)) {
                    issuccess = true;
                    Intent intent = new Intent();
                    // Mode 1003 returns its flag under the key "issuccess", while 1004 to 1006 use
                    // "success". A caller must read the key that matches the mode it launched.
                    if (1003 == isfrom) {
                        intent = new Intent();
                        intent.putExtra("issuccess", issuccess);
                        setResult(RESULT_OK, intent);
                    }
                    if (1004 == isfrom) {
                        intent = new Intent();
                        intent.putExtra("success", issuccess);
                        setResult(RESULT_OK, intent);
                        // followContent must be set before execute, because the follow task reads
                        // the field on its own thread.
                        followContent="给业主发短信";
                        FollowAsyncTask follow = new FollowAsyncTask();
                        follow.execute();
                    }
                    if (1005 == isfrom) {
                        intent = new Intent();
                        intent.putExtra("success", issuccess);
                        setResult(RESULT_OK, intent);
                        followContent="独家人给业主发短信";
                        FollowAsyncTask follow = new FollowAsyncTask();
                        follow.execute();
                    }
                    if (1006 == isfrom) {
                        intent = new Intent();
                        intent.putExtra("success", issuccess);
                        setResult(RESULT_OK, intent);
                        followContent="钥匙人给业主发短信";
                        FollowAsyncTask follow = new FollowAsyncTask();
                        follow.execute();
                    }
                    // Finishes in every success case, including modes with no result intent. A
                    // follow task already started keeps running after the activity finishes.
                    finish();
                } else {
                    // Stays on screen; the server message was already shown above.
                    issuccess = false;
                }
            } else {
                // A null result means the request threw or returned nothing.
                Utils.toast(mContext, "网络连接异常，请检查网络！");
            }
        }
    }
    
    /**
     * 发送自动跟进
     */
    private class FollowAsyncTask extends AsyncTask<Void, Void, Result> {
        /**
         * Records an internal follow-up entry for houseid with type "其他" and the text in
         * followContent. It has no onPostExecute, so its Result is not examined and failures only
         * print a stack trace.
         */
        @Override
        protected Result doInBackground(Void... params) {
            Result result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("messagename", "InsertInsideFollow");
                // The agent id is sent both as the agent and as the operator.
                map.put("Agentid", mApp.getUserInfo().agentid);
                map.put("operatorID", mApp.getUserInfo().agentid);
                map.put("city",mApp.getUserInfo().city);
                map.put("HouseID", houseid);
                map.put("followType", "其他");
                map.put("followContent", followContent);
                result = AgentApi.getBeanByPullXml(map, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        
    }
    
    /**
     * The showType methods set all eight row containers each time, so the final layout depends
     * only on which one was called last. This one shows only content4 and content2, as used by the
     * rent modes.
     */
    private void showType1() {
        ll_send_content.setVisibility(View.GONE);
        ll_send_content4.setVisibility(View.VISIBLE);
        ll_send_content2.setVisibility(View.VISIBLE);
        ll_send_name.setVisibility(View.GONE);
        ll_send_price.setVisibility(View.GONE);
        ll_send_datatime.setVisibility(View.GONE);
        ll_send_content3.setVisibility(View.GONE);
        ll_send_content5.setVisibility(View.GONE);
    }
    
    /**
     * Shows only the content and name rows, as used by modes 1004 to 1006.
     */
    private void showType2() {
        ll_send_content.setVisibility(View.VISIBLE);
        ll_send_content4.setVisibility(View.GONE);
        ll_send_content2.setVisibility(View.GONE);
        ll_send_name.setVisibility(View.VISIBLE);
        ll_send_price.setVisibility(View.GONE);
        ll_send_datatime.setVisibility(View.GONE);
        ll_send_content3.setVisibility(View.GONE);
        ll_send_content5.setVisibility(View.GONE);
    }
    
    /**
     * Shows the content, name, price and content3 rows, as used by mode 1003.
     */
    private void showType3() {
        ll_send_content.setVisibility(View.VISIBLE);
        ll_send_content4.setVisibility(View.GONE);
        ll_send_content2.setVisibility(View.GONE);
        ll_send_name.setVisibility(View.VISIBLE);
        ll_send_price.setVisibility(View.VISIBLE);
        ll_send_datatime.setVisibility(View.GONE);
        ll_send_content3.setVisibility(View.VISIBLE);
        ll_send_content5.setVisibility(View.GONE);
    }
    
    /**
     * Shows the name, date-time and content5 rows, as used by mode 1001.
     */
    private void showType4() {
        ll_send_content.setVisibility(View.GONE);
        ll_send_content4.setVisibility(View.GONE);
        ll_send_content2.setVisibility(View.GONE);
        ll_send_name.setVisibility(View.VISIBLE);
        ll_send_price.setVisibility(View.GONE);
        ll_send_datatime.setVisibility(View.VISIBLE);
        ll_send_content3.setVisibility(View.GONE);
        ll_send_content5.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows the content, content2 and content5 rows, as used by mode 1002.
     */
    private void showType5() {
        ll_send_content.setVisibility(View.VISIBLE);
        ll_send_content4.setVisibility(View.GONE);
        ll_send_content2.setVisibility(View.VISIBLE);
        ll_send_name.setVisibility(View.GONE);
        ll_send_price.setVisibility(View.GONE);
        ll_send_datatime.setVisibility(View.GONE);
        ll_send_content3.setVisibility(View.GONE);
        ll_send_content5.setVisibility(View.VISIBLE);
    }
    
    /**
     * Checks the price against a range chosen by the house type. On failure it shows a toast,
     * moves the cursor to the end of the price box and returns false; it returns true when the
     * price is empty or in range.
     */
    private Boolean judgePrice(String type,String housePrice,EditText et_price){
    	// Stays 0 when the text is skipped below, so a skipped non-empty value fails every range.
    	double price=0;
    	// Parsing is skipped for "." and for text ending in a dot. For an empty string lastIndexOf
    	// gives -1 and length()-1 is also -1, so it is skipped too. For "12." the dot index is 2,
    	// equal to length()-1, so price stays 0 and the range check rejects it.
    	if( !".".equals(housePrice) && (housePrice.lastIndexOf(".")!=housePrice.length()-1)){
    		price = Double.valueOf(housePrice);
    	}
    	// Empty text passes without a range check, but in mode 1003 the click handler rejects an
    	// empty price before this method runs.
    	if (!StringUtils.isNullOrEmpty(housePrice)) {
     		// For type "3" the bounds are exclusive: 0 < price < 200000. For example 150000 passes
     		// and 200000 fails.
     		if("3".equals(type)){
     			if (price <= 0|| price >= 200000) {
     				Utils.toast(this, "价格要大于0元小于200000元");
     				et_price.requestFocus();
     				et_price.setSelection(et_price.getText().toString().length());
     				return false;
     			}
    		}else if("1".equals(type) || "2".equals(type)){
    			if (price <= 2|| price >= 100000) {
    				Utils.toast(this, "价格要大于2万元小于10亿元");
    				et_price.requestFocus();
    				et_price.setSelection(et_price.getText().toString().length());
    				return false;
    			}
    		}else{
    			if (price <= 10|| price >= 100000) {
    				Utils.toast(this, "价格要大于10万元小于100000万元");
    				et_price.requestFocus();
    				et_price.setSelection(et_price.getText().toString().length());
    				return false;
    			}
    		}

    	}
		// Reached when the text is empty or within the range for its type.
		return true;
    }
}
