/*
 * Shows one trade's details, using the tradeid passed in the launching intent. From this screen
 * the user can change the trade's status, transfer it to another warrant handler, and page through
 * its follow-up and process lists. onCreate starts a detail request and a big-status request. The
 * big-status result fills the first status label, which leads to a small-status request, and the
 * chosen small status's extraparam JSON becomes a list of input rows. Commit reads those rows into
 * submintArray, SubmitAsyncTask posts them keyed by each row's PropertyName, and on success detail
 * and statuses reload. The follow and process tabs share one footer view, and CHECK records which
 * tab is showing.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_MyTradeProcessAdapter;
import com.solvivo.agent.entity.CSTransactionGreater;
import com.solvivo.agent.entity.CSTransactionLess;
import com.solvivo.agent.entity.CSTransactionShow;
import com.solvivo.agent.entity.CSTransactionSubmin;
import com.solvivo.agent.entity.ContentBean;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.TMWarrant;
import com.solvivo.agent.entity.TradeProcessDetail;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户交易 中 交易详情
 *
 */
public class EB_Sale_CSTransactionInfoActivity extends BaseActivity{

	private LinearLayout ll_ctm_yezhu,ll_yezhu_all,ll_ctm_kehu,ll_kehu_all,ll_ctm_chengjiao,ll_chengjiao_all,ll_changeall,ll_ctm_quanzheng;
	private LinearLayout ll_errornet,ll_eoh_errorload,ll_ctm_beijian;
	private TextView tv_ctm_jiaoyidan,tv_ctm_dizhi,tv_ctm_weizi,tv_ctm_mianji,tv_ctm_zhuangtai1,tv_ctm_zhuangtai2,tv_ctm_yezhu,
	tv_ctm_hunyin,tv_kehu_kehu,tv_kehu_hunyin,tv_kehu_jiating,tv_kehu_zhufang,
	tv_chengjiao_daikuan,tv_chengjiao_wangqian,tv_chengjiao_shoufu,tv_chengjiao_huazhuan,tv_chengjiao_diya,tv_chengjiao_zhuangxiu,tv_chengjiao_ren
	,tv_chengjiao_shijian,tv_yezhu_shouqi,tv_kehu_shouqi,tv_chengjiao_shouqi,tv_statenow;
	
	private TextView tv_ctm_shijian;//日期
	private TextView tv_ctm_quanzheng;//权证名字 
	private TextView tv_tcm_qianzhengname;
	private ImageView im_arrow_after;
	
	private Button btn_kehu_telephone,btn_yezhu_telephone,btn_chengjiao_telephone,btn_ctm_commit;
	private ListView lv_ctm_bitian;
	private ImageView iv_yezhu,iv_kehu,iv_chengjiao;
	/**
	 * Expanded flags for the owner, customer and deal sections. All start true, and each header
	 * click flips its flag along with the body's visibility, the 展开/收起 text and the arrow image.
	 */
	private Boolean yezhu=true,kehu=true,chengjiao=true;
	
	private RadioGroup rg_ctm_info;
	private RadioButton rb_ctm_baseinfo;
	private RadioButton rb_ctm_followinfo;
	private RadioButton rb_ctm_process;
	//跟进、进程
	private MyListView lv_ctm_process;
	private MyListView lv_ctm_follow;
	private LinearLayout ll_ctm_baseinfo;
	
	private TextView tv_more;
	private ProgressBar pb_loading;
	private ImageView iv_bottom_line;
	
	private final double MIN_PRICE = 0D;
	private final double MAX_PRICE = 9999.99D;
	
	
	private List<CSTransactionLess> list;//小状态集合
	List<CSTransactionGreater> biglist;
	//获取权证集合与空判断
	List<TMWarrant> warrantList = new ArrayList<TMWarrant>();
	/**
	 * True once a warrant request has returned result "1", even with zero items. It stays false
	 * after a failed request, so the next tap on the warrant row asks again.
	 */
	private boolean isload= false;
	/**
	 * Stays -1 until warrants are loaded, then holds the server count. The transfer dialog acts on
	 * a choice only while this is above zero.
	 */
	private int warrantcount= -1;
	/**
	 * Copied from haschangewarrantauth in the detail response. Only "1" allows loading warrants
	 * and opening the transfer dialog.
	 */
	private String quanxian = "";
	StringBuffer json = null;
	

	private TextView tv_nodata;
	DisplayMetrics dm;
	
	List<ContentBean> contents;
	Intent mintent;
	/**
	 * The old pair holds the warrant currently on the trade and the new pair the one picked in the
	 * dialog. ModifyWarrantTask sends both pairs and, on success, copies new into old.
	 */
	private String  newId,newName,oldId,oldName;
	private String  tradeid;
	/**
	 * bigstatus is the text of the chosen big-status label, sent with the small-status and submit
	 * requests. smallstatuskey is used as a request parameter name whose value is "1" on submit.
	 */
	private String bigstatus,smallstatuskey;
	
	/**
	 * Progress dialog shared by the warrant, transfer, process and follow tasks; each of them
	 * assigns it in onPreExecute.
	 */
	private Dialog mdialog;
	
	/**
	 * position is the last index picked in any choice dialog, which the small-status dialog passes
	 * to jsonToObj. position_one is one third of the screen width: both the width and the step of
	 * the tab underline.
	 */
	private int position,position_one;//点击小状态后holder，标记

	
	/**
	 * A single "load more" footer shared by the process and follow lists. moveFooterTo moves it to
	 * whichever list is loading.
	 */
	private View footmore;
	
	/**
	 * Request code for the follow-up editor; onActivityResult matches it to refresh the follow
	 * list.
	 */
	private static int FOLLOW_UP=100;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_cs_trans_info);
		setRight1("写跟进");
		setTitle("合同详情");
		
		// initView must run first so the views exist for setData (which sizes the underline) and
		// for registerListener. setData reads tradeid, which every request below needs.
		initView();
		setData();
		registerListener();
		
		// The detail and big-status requests start independently. isShowEmpty and isBigEmpty let
		// later status callbacks stay quiet when an earlier request has already reported a
		// failure.
		ShowInfoAsync infoasync = new ShowInfoAsync();
		infoasync.execute();
		
		GreaterStateAsyncTask greatasync = new GreaterStateAsyncTask();
		greatasync.execute();
		
	}
	
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The follow-up editor is opened for a result so that returning with RESULT_OK can refresh
		// the follow tab.
		Intent intent = new Intent(mContext, EB_Sale_TradeFollowUpActivity.class);
		intent.putExtra("tradeid", tradeid);
		startActivityForResult(intent, FOLLOW_UP);
	}
	
	/**进入权证页面开始获取网络*/  
	private void getData() {
		// Warrants are fetched only until one request succeeds (isload), and only when the detail
		// response granted permission "1". This runs after the detail loads and again on each tap
		// of the warrant row.
		if (isload == false && "1".equals(quanxian)) {
			new getWarrantTask().execute();
		}
	}
	/**初始化页面*/
	private void initView() {
		
		ll_ctm_yezhu = (LinearLayout)findViewById(R.id.ll_ctm_yezhu1);
		ll_yezhu_all = (LinearLayout)findViewById(R.id.ll_yezhu_all);
		ll_ctm_kehu = (LinearLayout)findViewById(R.id.ll_ctm_kehu);
		ll_kehu_all = (LinearLayout)findViewById(R.id.ll_kehu_all);
		ll_ctm_chengjiao = (LinearLayout)findViewById(R.id.ll_ctm_chengjiao);
		ll_chengjiao_all = (LinearLayout)findViewById(R.id.ll_chengjiao_all);
		ll_eoh_errorload = (LinearLayout)findViewById(R.id.ll_eoh_errorload);
		ll_changeall = (LinearLayout)findViewById(R.id.ll_changeall);
		ll_ctm_quanzheng = (LinearLayout)findViewById(R.id.ll_ctm_quanzheng);
		ll_ctm_beijian = (LinearLayout)findViewById(R.id.ll_ctm_beijian);
		
		btn_ctm_commit = (Button)findViewById(R.id.btn_ctm_commit);
		btn_yezhu_telephone = (Button)findViewById(R.id.btn_yezhu_telephone);
		btn_kehu_telephone = (Button)findViewById(R.id.btn_kehu_telephone);
		btn_chengjiao_telephone = (Button)findViewById(R.id.btn_chengjiao_telephone);

		
		tv_ctm_jiaoyidan=(TextView)findViewById(R.id.tv_ctm_jiaoyidan);
		tv_ctm_dizhi = (TextView)findViewById(R.id.tv_ctm_dizhi);
		tv_ctm_weizi = (TextView)findViewById(R.id.tv_ctm_weizi);
		tv_ctm_mianji = (TextView)findViewById(R.id.tv_ctm_mianji);
		tv_ctm_zhuangtai1 = (TextView)findViewById(R.id.tv_ctm_zhuangtai1);//大状态
		tv_ctm_zhuangtai2 = (TextView)findViewById(R.id.tv_ctm_zhuangtai2);//小状态
		tv_ctm_yezhu = (TextView)findViewById(R.id.tv_ctm_yezhu);
		tv_ctm_hunyin = (TextView)findViewById(R.id.tv_ctm_hunyin);
		
		tv_kehu_kehu = (TextView)findViewById(R.id.tv_kehu_kehu);
		tv_kehu_hunyin = (TextView)findViewById(R.id.tv_kehu_hunyin);
		tv_kehu_jiating = (TextView)findViewById(R.id.tv_kehu_jiating);
		tv_kehu_zhufang = (TextView)findViewById(R.id.tv_kehu_zhufang);
		
		tv_chengjiao_daikuan = (TextView)findViewById(R.id.tv_chengjiao_daikuan);
		tv_chengjiao_wangqian = (TextView)findViewById(R.id.tv_chengjiao_wangqian);
		tv_chengjiao_shoufu = (TextView)findViewById(R.id.tv_chengjiao_shoufu);
		tv_chengjiao_huazhuan = (TextView)findViewById(R.id.tv_chengjiao_huazhuan);
		tv_chengjiao_diya = (TextView)findViewById(R.id.tv_chengjiao_diya);
		tv_chengjiao_zhuangxiu = (TextView)findViewById(R.id.tv_chengjiao_zhuangxiu);
		tv_chengjiao_ren = (TextView)findViewById(R.id.tv_chengjiao_ren);
		tv_chengjiao_shijian = (TextView)findViewById(R.id.tv_chengjiao_shijian);
		
		tv_yezhu_shouqi = (TextView)findViewById(R.id.tv_yezhu_shouqi);
		tv_kehu_shouqi = (TextView)findViewById(R.id.tv_kehu_shouqi);
		tv_chengjiao_shouqi = (TextView)findViewById(R.id.tv_chengjiao_shouqi);
		tv_statenow = (TextView)findViewById(R.id.tv_statenow);
		
		tv_ctm_quanzheng = (TextView)findViewById(R.id.tv_ctm_quanzheng);
		tv_tcm_qianzhengname = (TextView)findViewById(R.id.tv_tcm_qianzhengname);
		
		lv_ctm_bitian = (ListView)findViewById(R.id.lv_ctm_bitian);
		
		iv_yezhu = (ImageView)findViewById(R.id.iv_yezhu);
		iv_kehu = (ImageView)findViewById(R.id.iv_kehu);
		iv_chengjiao = (ImageView)findViewById(R.id.iv_chengjiao);
		im_arrow_after = (ImageView)findViewById(R.id.im_arrow_after);
		
		rg_ctm_info = (RadioGroup)findViewById(R.id.rg_ctm_info);
		rb_ctm_baseinfo = (RadioButton)findViewById(R.id.rb_ctm_baseinfo);
		rb_ctm_followinfo = (RadioButton)findViewById(R.id.rb_ctm_followinfo);
		rb_ctm_process = (RadioButton)findViewById(R.id.rb_ctm_process);
		ll_ctm_baseinfo = (LinearLayout)findViewById(R.id.ll_ctm_baseinfo);
		iv_bottom_line = (ImageView)findViewById(R.id.iv_bottom_line);
		tv_nodata =(TextView)findViewById(R.id.tv_nodata);
		ll_errornet=  (LinearLayout)findViewById(R.id.ll_errornet);
		// The error and empty-data views start hidden. Only the follow and process tasks and the
		// base-info tab change them afterwards.
		ll_errornet.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		
		lv_ctm_process = (MyListView) findViewById(R.id.lv_ctm_process);
		lv_ctm_follow = (MyListView) findViewById(R.id.lv_ctm_follow);
		// The nested lists have no dividers and stay hidden until their tab's first successful
		// load.
		lv_ctm_process.setDivider(null);
		lv_ctm_follow.setDivider(null);
		lv_ctm_process.setVisibility(View.GONE);
		lv_ctm_follow.setVisibility(View.GONE);
		
		// The footer is inflated without a parent so moveFooterTo can later attach it to either
		// list.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more= (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		
	}
	
	/**
	 * Number of input rows jsonToObj built from the current small status. It is 0 when the status
	 * has no extraparam, and then commit sends only the fixed status fields.
	 */
	private int  counts;

	private void setData() {
		// Screen metrics kept for the process and follow adapters.
		dm=new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);

		mintent = getIntent();
		// tradeid is sent with every request below; if the extra is missing it stays null.
		tradeid = mintent.getStringExtra("tradeid");//订单号，传值
		getWidth();

	}
	/***
	 * 设置下划线的长度 
	 */
	private void getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The underline is one third of the screen wide and 8 px high, one slot per tab. On a 1080
		// px wide screen position_one is 360.
		int screenW = dm.widthPixels;
		position_one = (int) (screenW / 3.0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(position_one, 8);
		iv_bottom_line.setLayoutParams(lp);
	}

	private void tabchangeAnim(int checkedId, int toIndex) {
		// Both arguments are tab indexes scaled by position_one, and callers pass the same index
		// twice. For the process tab, (2, 2) moves the line from 720 to 720 px on a 1080 px
		// screen, and fillAfter keeps it under the third tab.
		TranslateAnimation animation = new TranslateAnimation(position_one * checkedId, position_one * toIndex, 0,
				0);// 平移动画
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(300);// 动画持续时间
		iv_bottom_line.startAnimation(animation);// 是用imageview来显示动画的
	}
	
	/**注册监听器*/
	private void registerListener() {
		// The status labels open choice dialogs and the section headers toggle their bodies. All
		// of these are routed by id to onClick below.
		tv_ctm_zhuangtai1.setOnClickListener(this);//大状态
		tv_ctm_zhuangtai2.setOnClickListener(this);//小状态
		btn_ctm_commit.setOnClickListener(this);
		ll_ctm_yezhu.setOnClickListener(this);
		ll_ctm_kehu.setOnClickListener(this);
		ll_ctm_chengjiao.setOnClickListener(this);
		btn_ctm_commit.setOnClickListener(this);
		ll_ctm_quanzheng.setOnClickListener(this);
		ll_ctm_beijian.setOnClickListener(this);
		footmore.setOnClickListener(this);
		ll_errornet.setOnClickListener(this);
		
		// The load-error view retries the whole first load: detail plus big status, and the
		// big-status result in turn re-fetches the small statuses.
		ll_eoh_errorload.setOnClickListener(new View.OnClickListener() {//获取不到数据，重新加载一次
			
			@Override
			public void onClick(View v) {
				
				ShowInfoAsync infoasync = new ShowInfoAsync();
				infoasync.execute();
				GreaterStateAsyncTask greatasync = new GreaterStateAsyncTask();
				greatasync.execute();
				
			}
		});
		
		
		//标签页切换监听
		rg_ctm_info.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// CHECK records the visible tab (0 base, 1 follow, 2 process). Footer clicks,
				// error retries and onActivityResult use it to reload the right list.
				switch (checkedId) {
				case R.id.rb_ctm_baseinfo://基础信息
					CHECK = 0;
					ll_ctm_baseinfo.setVisibility(View.VISIBLE);
					lv_ctm_process.setVisibility(View.GONE);
					lv_ctm_follow.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					ll_errornet.setVisibility(View.GONE);
					tabchangeAnim(0, 0);
					break;
				case R.id.rb_ctm_process://重新加载交易流程
					CHECK = 2;
					// Entering the process tab always restarts from page 1, so the list is rebuilt
					// rather than appended to.
					PageIndex_process = 1;
					ll_ctm_baseinfo.setVisibility(View.GONE);
					lv_ctm_follow.setVisibility(View.GONE);
					tabchangeAnim(2, 2);
					new GetTradeProcessAsync().execute();
					break;
				case R.id.rb_ctm_followinfo://跟进信息 
					CHECK = 1;
					// Entering the follow tab likewise restarts from page 1 and replaces the list.
					PageIndex_follow = 1;
					ll_ctm_baseinfo.setVisibility(View.GONE);
					lv_ctm_process.setVisibility(View.GONE);
					tabchangeAnim(1, 1);
					new GetFollowTask().execute();
					break;
				default:
					break;
				}
			}
		});
		
		//大状态改变后重新获取小状态
		tv_ctm_zhuangtai1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Any change to the big-status label, whether from the server result or the
				// dialog, is stored as bigstatus and fetches that status's small statuses. setText
				// runs this watcher at once, so bigstatus is already set when
				// GreaterStateAsyncTask starts its own LessStateAsyncTask.
				bigstatus = tv_ctm_zhuangtai1.getText().toString();
				LessStateAsyncTask lessasync = new LessStateAsyncTask();
				lessasync.execute();
			
			}
		});
	}
	/**
	 * The base-info tab is checked at start, matching CHECK 0.
	 */
	private int CHECK = 0;//默认
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A "more" click shows the spinner and fetches the next page of the visible list, using
		// the page index the previous load already advanced. On the base tab (CHECK 0) nothing is
		// fetched.
		case R.id.more:
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载更多...");
			if (CHECK==1) {
				new GetFollowTask().execute();
			}else if (CHECK==2) {
				new GetTradeProcessAsync().execute();
			}
			break;
		case R.id.tv_ctm_zhuangtai1://大状态
			// Picking a big status only changes the label; the label's text watcher then fetches
			// the matching small statuses.
			showDialog("请选择大状态", greaterstates, tv_ctm_zhuangtai1, R.id.tv_ctm_zhuangtai1);
			break;
		case R.id.tv_ctm_zhuangtai2://小状态
			// Once a small status is picked, showDialog calls jsonToObj with its index to rebuild
			// the input rows.
			showDialog("请选择小状态", lessstates, tv_ctm_zhuangtai2, R.id.tv_ctm_zhuangtai2);
			UtilsLog.e("bjx", "zhuangtai2" + position);
			break;
		case R.id.btn_ctm_commit:
			// A fresh submintArray is built on each commit, one entry per input row in row order,
			// so SubmitAsyncTask can pair entry i with contents.get(i).
			submintArray = new ArrayList<CSTransactionSubmin>();
			
			if (counts > 0) {
				for (int j = 0; j < counts; j++) {
					submitcontent = new CSTransactionSubmin();

					// getChildAt reaches every row only because setListViewHeightBasedOnChildren
					// makes the list tall enough for all counts rows to be laid out as children.
					View view= lv_ctm_bitian.getChildAt(j) ;
					TextView tTitle = ((TextView) view.findViewById(R.id.tv_wenben_title1));
					TextView tTime = ((TextView) view.findViewById(R.id.tv_ctm_shijian));
					EditText eContent  = ((EditText) view.findViewById(R.id.et_ctm_tijiao));
					
					String title = tTitle.getText().toString();
					String time = tTime.getText().toString();
					String text = eContent.getText().toString();
					
					// A row counts as filled when either its text or its date is set. The first
					// empty row stops the commit with a toast naming its title, and nothing is
					// sent.
					if (StringUtils.isNullOrEmpty(time) && StringUtils.isNullOrEmpty(text) ) {
						Utils.toast(mContext, "请填写" + title);
						UtilsLog.e("bjx", "----非空验证-----");
						return;
					}
					// Text wins over date. A row with only a date picked submits the date string:
					// text "" and date "x" give content "x".
					if (StringUtils.isNullOrEmpty(text)) {
						text = time;
					}
					
					submitcontent.setTitle(title);//类，记录标题
					submitcontent.setContent(text);//记录提交信息
					
					submintArray.add(submitcontent);//添入list里
					
				}
			} else {
				// With no input rows the status change is still submitted, carrying only the fixed
				// fields.
				submintArray.clear();
			}
			
			SubmitAsyncTask submitasyc = new SubmitAsyncTask();
			submitasyc.execute();
			break;
		case R.id.ll_ctm_quanzheng://点击进入权证页面
			// A tap on the warrant row first starts a fetch if none has succeeded yet. The
			// empty-list toast appears only after a load has succeeded with zero warrants;
			// otherwise the transfer dialog opens on the names in quanzheng.
			getData();
			if ("1".equals(quanxian)) {
				if (warrantcount<= 0 && isload) {
					Utils.toast(mContext, "权证列表为空...");
				} else {
					showDialog("转单", quanzheng, tv_tcm_qianzhengname,R.id.ll_ctm_quanzheng);
				}
			}
			break;
		case R.id.ll_ctm_beijian://交易备件
			Intent intent = new Intent(mContext, EB_Sale_TMPartListActivity.class);
			intent.putExtra("tradeId", tradeid);
			startActivity(intent);
			break;
			
		case R.id.tv_ctm_shijian://日期
			new CheckTimeDialog.Builder(mContext, tv_ctm_shijian, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();

			break;
			
		case R.id.ll_ctm_yezhu1://业主
			// Each header click flips its section. Hiding the body shows 展开 with a down arrow;
			// showing it shows 收起 with an up arrow.
			if (yezhu == true) {
				ll_yezhu_all.setVisibility(View.GONE);
				tv_yezhu_shouqi.setText("展开");
				iv_yezhu.setBackgroundResource(R.drawable.house_dynamic_down);
				yezhu = false;
			} else {
				ll_yezhu_all.setVisibility(View.VISIBLE);
				tv_yezhu_shouqi.setText("收起");
				iv_yezhu.setBackgroundResource(R.drawable.house_dynamic_up);
				yezhu=true;
			}
			break;
		case R.id.ll_ctm_kehu://客户
			if (kehu==true) {
				ll_kehu_all.setVisibility(View.GONE);
				tv_kehu_shouqi.setText("展开");
				iv_kehu.setBackgroundResource(R.drawable.house_dynamic_down);
				kehu = false;
			} else {
				ll_kehu_all.setVisibility(View.VISIBLE);
				tv_kehu_shouqi.setText("收起");
				iv_kehu.setBackgroundResource(R.drawable.house_dynamic_up);
				kehu=true;
			}
			break;
		case R.id.ll_ctm_chengjiao:
			if (chengjiao==true) {
				ll_chengjiao_all.setVisibility(View.GONE);
				tv_chengjiao_shouqi.setText("展开");
				iv_chengjiao.setBackgroundResource(R.drawable.house_dynamic_down);
				chengjiao = false;
			} else {
				ll_chengjiao_all.setVisibility(View.VISIBLE);
				tv_chengjiao_shouqi.setText("收起");
				iv_chengjiao.setBackgroundResource(R.drawable.house_dynamic_up);
				chengjiao=true;
			}
			break;
		case R.id.ll_errornet:
			// The network-error view retries page 1 of the visible tab.
			if (CHECK==1) {
				PageIndex_follow = 1;
				new GetFollowTask().execute();
			}else if (CHECK==2) {
				PageIndex_process = 1;
				new GetTradeProcessAsync().execute();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 点击事件弹出对话去
	 * 
	 * @param title
	 *            对话框标题
	 * @param arr
	 *            选项
	 * @param tv
	 *            目的控件
	 * @param id
	 *            控件id
	 */
	private void showDialog(String title, final String[] arr, final TextView tv,final  int id) {
		// Hides the keyboard and uses Utils.getItemPosition to find the label's current text in
		// the options, so that option is preselected. It then delegates to the five-argument
		// overload.
		Utils.hideSoftKeyBoard(this);
		int position = Utils.getItemPosition(arr, tv.getText().toString());
		showDialog(title, arr, tv, position, id);
	}

	/**
	 * 
	 * @param title
	 *            对话框标题
	 * @param arr
	 *            选项数组
	 * @param tv
	 *            目的控件
	 * @param which
	 *            选中值
	 * @param id
	 *            控件id
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which, final int id) {
		// id tells this single click handler which control opened the dialog: the warrant row, the
		// small-status label, or another label.
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which > -1) {
					// For the warrant row the label is not set here. ModifyWarrantTask updates it
					// only after the server accepts the transfer.
					if (id == R.id.ll_ctm_quanzheng&& quanxian.equals("1")&&warrantcount > 0) {//权证
						newId = warrantList.get(which).warrantid;
						newName = warrantList.get(which).warrantname;
						// A transfer is sent when the picked id differs from a known current id,
						// or when there is no current name or the name differs. Picking the
						// warrant already on the trade sends nothing.
						if ((oldId != null && !oldId.equals(newId)) || (oldName == null || (oldName != null && !oldName.equals(newName)))) {
							new ModifyWarrantTask().execute();
						}
					}else {
						// Other dialogs just copy the picked text into their label; for the
						// big-status label this fires its text watcher.
						tv.setText(arr[which]);
					}
					// The picked index is kept in the shared position field for jsonToObj.
					position = which;
					UtilsLog.e("bjx", "showDialog--->alertdialog点击后执行");
				}
				dialog.dismiss();
				// After the small-status dialog closes, the input rows are rebuilt for the stored
				// index even when the same status was picked again. The new adapter resets every
				// row to empty.
				if (id == R.id.tv_ctm_zhuangtai2) {
					jsonToObj(position);
				}
			}
		}).show();
	}

	/**把小状态的附加参数解析成ContentBean集合*/
	private void jsonToObj(int position) {
		// Reads the key and extraparam of the small status at this index from smallstatuskeys and
		// resultList. Both must come from the last LessStateAsyncTask, because the index comes
		// from lessstates, which was built in the same order.
		UtilsLog.e("bjx", "jsonToObj--->position="+position);
		smallstatuskey = smallstatuskeys.get(position);
		String json = resultList.get(position).extraparam;
		if (!StringUtils.isNullOrEmpty(json)) {
			try {
				contents = new ArrayList<ContentBean>();
				// extraparam is a JSON array of field objects, each needing AssistDescription,
				// Description, ElementType, Index and PropertyName. A missing key throws
				// JSONException, leaving only the rows parsed before it in contents.
				JSONArray jsonArray = new JSONArray(json);

				counts = jsonArray.length();
				for (int i = 0; i < counts; i++) {
					ContentBean content = new ContentBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					content.setAssistDescription(jsonObject.getString("AssistDescription"));
					content.setDescription(jsonObject.getString("Description"));
					content.setElementType(jsonObject.getString("ElementType"));
					content.setIndex(jsonObject.getInt("Index"));
					content.setPropertyName(jsonObject.getString("PropertyName"));
					contents.add(content);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new adapter is set each time, then the list is resized so every row shows at full
			// height inside the scrolling page.
			ContentAdapter madapter = new ContentAdapter();
			lv_ctm_bitian.setAdapter(madapter);
			madapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(lv_ctm_bitian);
			lv_ctm_bitian.setVisibility(View.VISIBLE);
		} else {
			// A status without extra fields hides the input list and sets counts to 0, so commit
			// and submit skip the rows.
			lv_ctm_bitian.setVisibility(View.GONE);
			counts = 0;
		}
	}
	
	/**
	 * An empty number greys the button and removes its click listener; otherwise a click opens the
	 * call dialog for that number.
	 */
	private void cellPhone(Button btn, final String str,final Dialog mProcessDialog) {//留电
		if (!StringUtils.isNullOrEmpty(str)) {
			btn.setBackgroundResource(R.drawable.dianshang_phone_up);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhoneDialog(str, "1",mProcessDialog);
				}
			});
		} else {
			btn.setBackgroundResource(R.drawable.dianshang_phone_no);
			btn.setOnClickListener(null);
		}
	}
	
	/**
	 * Reuses the dialog_qiangweituo_money layout with its two balance lines hidden, showing the
	 * number as the title.
	 */
	private void showPhoneDialog(final String string, String falg, final Dialog mProcessDialog) {//留电dialog
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView) dialogView.findViewById(R.id.tv_red_balance);
		tv_red_balance.setVisibility(View.GONE);
		TextView tv_account_balance = (TextView) dialogView.findViewById(R.id.tv_account_balance);
		tv_account_balance.setVisibility(View.GONE);
		if ("1".equals(falg)) {
			tv_title.setText(string);
			// In the flag "1" branch, back only closes the dialog. The positive button, labelled
			// 取消, dismisses; the negative button, labelled 呼叫, dials.
			new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			}).setTitle("").setView(dialogView).setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					return;
				}
			}).setNegativeButton("呼叫", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An extension written with 转 becomes a dial string: spaces are removed and 转
					// becomes a comma, which dialers treat as a pause. For example "400 100 转 8"
					// becomes "400100,8".
					if (string.contains("转")) {
						String dialNumber = string.replace(" ", "").replace("转", ",");
						IntentUtils.dialPhone(mContext, dialNumber, false);
					} else {
						IntentUtils.dialPhone(mContext, string, false);
					}
				}
			}).show();
		} else {
			tv_title.setText("电话号码为空，不能拨打");
			// In this branch back also finishes the activity, and 确定 dismisses the progress dialog
			// passed in, if there is one.
			new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			}).setTitle("").setView(dialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mProcessDialog !=null) {
						mProcessDialog.dismiss();
					}
				}
			}).show();
		}
	}


	/**GridView与ListView在ScrollView中嵌套的问题*/
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取对应的ListView的Adapter
		ContentAdapter listAdapter = (ContentAdapter) listView.getAdapter();
		// The adapter is cast to ContentAdapter, so this serves only lists backed by that adapter.
		// A list with no adapter is left as it is.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// 计算所有子项的高度和
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// whatever the width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Height is the sum of row heights plus one divider between each pair of rows. Three rows
		// of 120 px with a 2 px divider give 360 + 4 = 364 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Leaving by the header's left button reports RESULT_OK to the caller before finishing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the screen also finishes with RESULT_OK instead of the default
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful follow-up triggers a reload, and only while the follow tab is showing.
		// Other tabs pick up new follow data the next time the follow tab is selected, because the
		// tab switch resets the page to 1.
		if (requestCode==FOLLOW_UP&&resultCode==RESULT_OK) {
			if (CHECK==1) {//已经在跟进页面，重新加载数据
				PageIndex_follow = 1;
				new GetFollowTask().execute();
			}
		}
	}
	

	/**
	 * Fetches the big statuses for this trade. On success with entries it shows the change panel,
	 * fills greaterstates for the dialog, puts the first status in the label and starts the
	 * small-status request.
	 */
	public final class GreaterStateAsyncTask extends AsyncTask<Void, Void, QueryResult<CSTransactionGreater>> {
		private  Dialog mProcessDialog;
		private Integer count;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<CSTransactionGreater> doInBackground(Void... params) {
			// Any exception leaves result null, which onPostExecute treats as a failed call.
			QueryResult<CSTransactionGreater> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetAdminTradeBigStatusList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("tradeid", tradeid);
				result = AgentApi.getQueryResultByPullXml(map, "admintradebigstatusdetaildto", CSTransactionGreater.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CSTransactionGreater> result) {
			if (mProcessDialog!=null&&mProcessDialog.isShowing()&&!isFinishing()) {
				mProcessDialog.dismiss();
			}
			// Only result "1" counts as success. isBigEmpty records the outcome so
			// LessStateAsyncTask does not toast a second time.
			if (result != null && "1".equals(result.result)) {
				isBigEmpty = false;
				
				// count is parsed from the server's string; a success with count 0 changes nothing
				// on screen.
				count = Integer.valueOf(result.count);
				
				if (count > 0) {
					// Having entries makes the status change panel visible, whatever
					// haschangestatusauth set if the detail callback ran first.
					ll_changeall.setVisibility(View.VISIBLE);
					int size = result.getList().size();
					List<String> less = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						less.add(result.getList().get(i).tradebigstatus);
					}
					greaterstates = less.toArray(new String[size]);
					if (!StringUtils.isNullOrEmpty(greaterstates[0])) {
						// Setting the label fires its text watcher, which stores bigstatus and
						// starts a LessStateAsyncTask before the one started below.
						tv_ctm_zhuangtai1.setText(greaterstates[0]);
					} else {
						tv_ctm_zhuangtai1.setText("");
					}
					
					UtilsLog.e("bjx", "大状态异步");
					LessStateAsyncTask lessasync = new LessStateAsyncTask();
					lessasync.execute();
				} 
			} else {
				isBigEmpty = true;
				// The network toast is skipped when the detail load already failed and reported
				// it.
				if (!isShowEmpty) {
					Utils.toastFailNet(mContext);
				} 
			}
		}
	}
	
	/**
	 * Fetches the small statuses for bigstatus and fills lessstates and smallstatuskeys in server
	 * order. It keeps resultList for jsonToObj and builds the input rows for the first status.
	 */
	public final class LessStateAsyncTask extends AsyncTask<Void, Void, QueryResult<CSTransactionLess>> {
		private Integer count;
		private Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<CSTransactionLess> doInBackground(Void... params) {
			QueryResult<CSTransactionLess> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetAdminTradeSmallStatusList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("tradeid", tradeid);
				// bigstatus is whatever the big-status label held when its watcher last ran.
				map.put("bigstatus", bigstatus);
				result = AgentApi.getQueryResultByPullXml(map, "admintradesmallstatusdetaildto", CSTransactionLess.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CSTransactionLess> result) {
			if (mProcessDialog!=null&&mProcessDialog.isShowing()&&!isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (result!=null&&"1".equals(result.result)) {
				
				count = Integer.valueOf(result.count);
				// resultList is replaced on every success, so jsonToObj always indexes the latest
				// list.
				resultList = result.getList();
				if (count > 0) {
					int size = result.getList().size();
					List<String> statelist = new ArrayList<String>();
					List<StringBuffer> extralist = new ArrayList<StringBuffer>();
					smallstatuskeys = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						statelist.add(resultList.get(i).smallstatusname);
						smallstatuskeys.add(resultList.get(i).smallstatuskey);
					}
					// lessstates, smallstatuskeys and resultList share indexes, so a dialog index
					// selects the matching key and extraparam.
					lessstates = statelist.toArray(new String[size]);
					
					extraparam = extralist.toArray(new String[size]);
					if (!StringUtils.isNullOrEmpty(lessstates[0])) {
						tv_ctm_zhuangtai2.setText(lessstates[0]);
					}
					
					if (StringUtils.isNullOrEmpty(smallstatuskey)) {
						smallstatuskey = smallstatuskeys.get(0);
					}
					// Rebuilds the input rows for the first small status; jsonToObj also sets
					// smallstatuskey to that entry's key.
					jsonToObj(0);
					UtilsLog.e("bjx", "小状态异步" + extraparam.toString());
				} else {
					// With no small statuses, the dialog options, the keys and the label are
					// cleared. The server message is shown unless an earlier failure was already
					// reported.
					lessstates = new String[0];
					smallstatuskeys = new ArrayList<String>();
					tv_ctm_zhuangtai2.setText("");
					if (!isShowEmpty&&!isBigEmpty) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				if (!isShowEmpty&&!isBigEmpty) {
					Utils.toastFailNet(mContext);
				}
			}
		}
	}
	
	/**
	 * Set by the detail and big-status callbacks when their request fails, so the small-status
	 * callback does not repeat a failure toast.
	 */
	private boolean isBigEmpty,isShowEmpty;
	 /**
	  * Loads the trade detail and writes it into the base-info views, phone buttons, warrant row
	  * and header button, then starts the warrant fetch if allowed.
	  */
	 class ShowInfoAsync extends AsyncTask<Void, Void, CSTransactionShow> {
		
		Dialog mProcessDialog ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown unless one is already showing or the activity is
			// finishing. Dismissing it, whether by the user or by onPostExecute, calls cancel on
			// this task.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					ShowInfoAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}//取消任务时关闭后台
		}

		@Override
		protected CSTransactionShow doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAdminTradeDetail");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("tradeid", tradeid);//id号
			CSTransactionShow show = null;
			try {
				show = AgentApi.getBeanByPullXml(map, CSTransactionShow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return show;
		}

		@Override
		protected void onPostExecute(CSTransactionShow result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// A null result means the request threw; a result other than "1" shows the server
			// message. Both cases show the reload view, whose click restarts this task and the
			// big-status task.
			if (result != null) {
				if ("1".equals(result.result)) {
					isShowEmpty=false;
					ll_eoh_errorload.setVisibility(View.GONE);
					
					tv_statenow.setText(result.tradestatus);//头部现在状态
					
					if (!StringUtils.isNullOrEmpty(result.toastmsg)) {//头部导航提示信息
						Utils.toast(mContext, result.toastmsg);
					}

					// Any value other than "0" or "1" leaves the panel's visibility as it was.
					if ("0".equals(result.haschangestatusauth)) {//0仅查看1有权修改
						ll_changeall.setVisibility(View.GONE);
					} else if ("1".equals(result.haschangestatusauth)) {
						ll_changeall.setVisibility(View.VISIBLE);
					}
					
					if (!StringUtils.isNullOrEmpty(result.tradenumber)) {
						tv_ctm_jiaoyidan.setText(result.tradenumber);
					}else{
						tv_ctm_jiaoyidan.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.address)) {
						tv_ctm_dizhi.setText(result.address);
					}else{
						tv_ctm_dizhi.setText("");
					}
					// The layout line shows when any of the five counts is present; each missing,
					// "0" or "0.00" count becomes "--". For example room "3", hall "2" and the
					// rest "0" give 3室2厅--卫--厨--阳台.
					if (!StringUtils.isNullOrEmpty(result.room) ||!StringUtils.isNullOrEmpty(result.hall)||!StringUtils.isNullOrEmpty(result.toilet)
							||!StringUtils.isNullOrEmpty(result.kitchen)||!StringUtils.isNullOrEmpty(result.balcony)	) {
					
						String roomnum ,hallnum,toilet,kitchen,balcony;
						if (StringUtils.isNullOrEmpty(result.room)|| "0".equals(result.room) || "0.00".equals(result.room)) {
							roomnum = "--";
						}else {
							roomnum = result.room;
						}
						if (StringUtils.isNullOrEmpty(result.hall)|| "0".equals(result.hall) || "0.00".equals(result.hall)) {
							hallnum = "--";
						}else {
							hallnum = result.hall;
						}
						if (StringUtils.isNullOrEmpty(result.toilet)|| "0".equals(result.toilet) || "0.00".equals(result.toilet)) {
							toilet = "--";
						}else {
							toilet = result.toilet;
						}
						if (StringUtils.isNullOrEmpty(result.kitchen)|| "0".equals(result.kitchen) || "0.00".equals(result.kitchen)) {
							kitchen = "--";
						}else {
							kitchen = result.kitchen;
						}
						if (StringUtils.isNullOrEmpty(result.balcony)|| "0".equals(result.balcony) || "0.00".equals(result.balcony)) {
							balcony = "--";
						}else {
							balcony = result.balcony;
						}
						tv_ctm_weizi.setText(roomnum +"室"+hallnum + "厅"+ toilet +"卫"+kitchen +"厨"+balcony+"阳台");
					}else{
						tv_ctm_weizi.setText("");
					}
					// Areas and price follow the same rule. buildarea "89.5", an empty livearea
					// and dealmoney "300" give "89.5㎡/--㎡          300万".
					if (!StringUtils.isNullOrEmpty(result.buildarea) ||!StringUtils.isNullOrEmpty(result.livearea)|| !StringUtils.isNullOrEmpty(result.dealmoney)) {
						
						String buildAraa,livearea,dealmoney;
						if (StringUtils.isNullOrEmpty(result.buildarea)||"0".equals(result.buildarea) || "0.00".equals(result.buildarea)) {
							buildAraa = "--㎡";
						}else {
							buildAraa = result.buildarea +"㎡";
						}
						if (StringUtils.isNullOrEmpty(result.livearea)|| "0".equals(result.livearea) ||"0.00".equals(result.livearea)) {
							livearea = "--㎡";
						}else {
							livearea = result.livearea + "㎡";
						}
						if (StringUtils.isNullOrEmpty(result.dealmoney)|| "0".equals(result.dealmoney) ||"0.00".equals(result.dealmoney)) {
							dealmoney = "--万";
						}else {
							dealmoney = result.dealmoney + "万";
						}
						tv_ctm_mianji.setText(buildAraa + "/" + livearea +"          "+ dealmoney);
					}else{
						tv_ctm_mianji.setText("");
					}
					// ownertype "0" labels the owner 个人 and "1" labels it 单位; with no owner name
					// the label keeps its previous text.
					if (!StringUtils.isNullOrEmpty(result.ownername)) {
						String ownerid = null;
						if ("0".equals(result.ownertype)) {
							ownerid = "个人";
						}else if ("1".equals(result.ownertype)) {
							ownerid = "单位";
						}
						tv_ctm_yezhu.setText(result.ownername +"("+ ownerid + ")");
					}
					// Each coded field below maps its code to a fixed label. An unmatched code
					// leaves the label null, which the TextView shows as empty.
					if (!StringUtils.isNullOrEmpty(result.ownermarriage+"")) {
						String marraid = null;
						if ("0".equals(result.ownermarriage)) {
							marraid = "未婚";
						}else if ("1".equals(result.ownermarriage)) {
							marraid = "已婚";
						}else if ("2".equals(result.ownermarriage)) {
							marraid = "离异";
						}else if ("3".equals(result.ownermarriage)) {
							marraid = "丧偶";
						}else if ("4".equals(result.ownermarriage)) {
							marraid = "再婚";//0:未婚 1:已婚 2:离异 3:丧偶 4:再婚 
						}
						tv_ctm_hunyin.setText(marraid);
					}else{
						tv_ctm_hunyin.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.customername)) {
						String ownerid = null;
						if ("0".equals(result.ownertype)) {
							ownerid = "个人";
						} else if ("1".equals(result.ownertype)) {
							ownerid = "单位";
						}
						tv_kehu_kehu.setText(result.customername + "(" + ownerid +")");
					}else{
						tv_kehu_kehu.setText("");
					}
					
					// Only codes 0 and 1 are labelled for the customer's marriage, unlike the five
					// owner codes.
					if (!StringUtils.isNullOrEmpty(result.customermarriage+"")) {
						String marraid = null;
						if ("0".equals(result.customermarriage)) {
							marraid = "未婚";
						}else if ("1".equals(result.customermarriage)) {
							marraid = "已婚";//0:未婚 1:已婚
						}
						tv_kehu_hunyin.setText(marraid);
					}else{
						tv_kehu_hunyin.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.customerfamilytype+"")) {
						String film = null;
						if ("0".equals(result.customerfamilytype)) {
							film = "本地户籍家庭";
						}else if ("1".equals(result.customerfamilytype)) {
							film = "外埠家庭";
						}else if ("2".equals(result.customerfamilytype)) {
							film = "持本市工作居住证家庭";
						}else if ("3".equals(result.customerfamilytype)) {
							film = "港澳台家庭";
						}else if ("4".equals(result.customerfamilytype)) {
							film = "外籍家庭";
						}else if ("5".equals(result.customerfamilytype)) {
							film = "驻地部队现役军人家庭";
						}else if ("6".equals(result.customerfamilytype)) {
							film = "纳税满五家庭";
						}else if ("7".equals(result.customerfamilytype)) {
							film = "社保满五家庭";
						}else if ("8".equals(result.customerfamilytype)) {
							film = "其他";
							//家庭类型0:本地户籍家庭 1:外埠家庭 2:持本市工作居住证家庭 3:港澳台家庭 4:外籍家庭 5:驻地部队现役军人家庭 6:纳税满五家庭 7:社保满五家庭 8:其他 
						}
						tv_kehu_jiating.setText(film);
					}else{
						tv_kehu_jiating.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.firsthouse+"")) {//0：是 1：否
						String first = null;
						if ("0".equals(result.firsthouse)) {
							first = "是";
						}else if ("1".equals(result.firsthouse)) {
							first = "否";
						}
						tv_kehu_zhufang.setText(first);
					}else{
						tv_kehu_zhufang.setText("");
					}
					
					
					if (!StringUtils.isNullOrEmpty(result.loantype+"")) {
						String state = null;
						if ("0".equals(result.loantype)) {
							state = "全款";
						}else if ("1".equals(result.loantype)) {
							state ="商贷";
						}else if ("2".equals(result.loantype)) {
							state = "市管公积金";
						}else if ("3".equals(result.loantype)) {
							state = "国管公积金";
						}else if ("4".equals(result.loantype)) {
							state = "市管组合贷";
						}else if ("5".equals(result.loantype)) {
							state = "国管组合贷";
						}else if ("6".equals(result.loantype)) {
							state = "自行贷款";
						}else if ("7".equals(result.loantype)) {
							state = "其他";
						}
						//贷款类型 0：全款,1：商贷,2：市管公积金,3：国管公积金,4：市管组合贷,5：国管组合贷,6：自行贷款,7：其他 
						tv_chengjiao_daikuan.setText(state);
					}else{
						tv_chengjiao_daikuan.setText("");
					}
					// Deal and net-sign totals are joined with "/", each side empty when missing,
					// so "300" and "" give "300万/".
					if (!StringUtils.isNullOrEmpty(result.dealmoney ) || !StringUtils.isNullOrEmpty(result.netsignmoney)) {//网签总款/实签总款
						String netsign ,dealmatter;
						if (StringUtils.isNullOrEmpty(result.dealmoney)) {
							dealmatter = "";
						}else {
							dealmatter = result.dealmoney+"万";
						}
						if (StringUtils.isNullOrEmpty(result.netsignmoney)) {
							netsign = "";
						}else {
							netsign = result.netsignmoney + "万";
						}
						tv_chengjiao_wangqian.setText(dealmatter + "/" + netsign);
					}else{
						tv_chengjiao_wangqian.setText("");
					}
					// Shown as down payment / loan: firstmoney "90" and loanmoney "210" give
					// "90万/210万".
					if (!StringUtils.isNullOrEmpty(result.firstmoney )|| !StringUtils.isNullOrEmpty(result.loanmoney)) {//首付/贷款
						String first,money;
						if (StringUtils.isNullOrEmpty(result.loanmoney)) {
							first = "";
						}else {
							first = result.loanmoney+"万";
						}
						if (StringUtils.isNullOrEmpty(result.firstmoney)) {
							money = "";
						}else {
							money = result.firstmoney + "万";
						}
						tv_chengjiao_shoufu.setText(money + "/" +first);
					}else{
						tv_chengjiao_shoufu.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.moneytransfertype+"")) {
						String change = null;
						if ("0".equals(result.moneytransfertype)) {
							change = "资金监管（建委强制要求）";
						}else if ("1".equals(result.moneytransfertype)) {
							change = "银行托管";
						}else if ("2".equals(result.moneytransfertype)) {
							change = "自行交割";
						}else if ("3".equals(result.moneytransfertype)) {
							change = "四方监督";
						}
						tv_chengjiao_huazhuan.setText(change);
					}else{
						tv_chengjiao_huazhuan.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.ismort +"")) {
						String state = null;
						if ("0".equals(result.ismort)) {
							state = "一抵";
						}else if ("1".equals(result.ismort)) {
							state = "二抵";
						}	else if ("2".equals(result.ismort)) {
							state = "否";
						}
						tv_chengjiao_diya.setText(state);
					}else{
						tv_chengjiao_diya.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.fitment+"")) {
						String advanced = null;
						if ("0".equals(result.fitment)) {
							advanced = "装修";
						}else if ("1".equals(result.fitment)) {
							advanced = "豪装";
						}else if ("2".equals(result.fitment)) {
							advanced = "精装";
						}else if ("3".equals(result.fitment)) {
							advanced = "中装";
						}else if ("4".equals(result.fitment)) {
							advanced = "简装";
						}else if ("5".equals(result.fitment)) {
							advanced = "毛坯";
						}
						tv_chengjiao_zhuangxiu.setText(advanced);
					}else{
						tv_chengjiao_zhuangxiu.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.dealusername)) {
						tv_chengjiao_ren.setText(result.dealusername);
					}else{
						tv_chengjiao_ren.setText("");
					}
					if (!StringUtils.isNullOrEmpty(result.dealtime)) {
						tv_chengjiao_shijian.setText(result.dealtime);
					}else{
						tv_chengjiao_shijian.setText("");
					}
					
					// Each phone button is enabled only when its number is non-empty.
					cellPhone(btn_kehu_telephone, result.customerphone,mProcessDialog);
					cellPhone(btn_yezhu_telephone, result.ownerphone,mProcessDialog);
					cellPhone(btn_chengjiao_telephone, result.dealuserphone,mProcessDialog);
					
					// The current warrant is kept in oldId and oldName so a transfer request can
					// name both the old and the new handler.
					oldName = result.warrantname;//记录原权证，修改权证时提交
					oldId = result.warrantid;
					
					if (result.warrantname!=null&&!result.warrantname.equals("")) {
						tv_tcm_qianzhengname.setText(result.warrantname);//权证
					}else{
						tv_tcm_qianzhengname.setText("--");
					}
					// quanxian gates warrant loading; the arrow is hidden only for "0".
					quanxian = result.haschangewarrantauth;
					if ("0".equals(result.haschangewarrantauth)) {
						im_arrow_after.setVisibility(View.GONE);
					}else{
						im_arrow_after.setVisibility(View.VISIBLE);
					}
					
					// The first successful detail load starts the warrant fetch; getData itself
					// skips it when permission is missing.
					if (!isload) {
							getData();//获取权证内容
						}
					// The header button text is cleared when writing follow-ups is not allowed.
					if (result.canaddfollow!=null&&result.canaddfollow.equals("1")) {//是否写跟进权限 
						setRight1("写跟进");
					}else{
						setRight1("");
					}
				} else {
					isShowEmpty = true;
					Utils.toast(mContext, result.message);
					ll_eoh_errorload.setVisibility(View.VISIBLE);
				}
			} else {
				isShowEmpty = true;
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				ll_eoh_errorload.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Renders contents as input rows: ElementType "1" shows a text field and "4" a date picker,
	 * each reset to empty on every bind.
	 */
	class ContentAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final  int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_cs_transinfo_item, null);
				convertView.setTag(holder);
				holder.tv_wenben_title1 = (TextView)convertView.findViewById(R.id.tv_wenben_title1);
				holder.et_ctm_tijiao = (TextView)convertView.findViewById(R.id.et_ctm_tijiao);
				holder.tv_ctm_shijian = (TextView)convertView.findViewById(R.id.tv_ctm_shijian);
			}else {
				holder = (Holder)convertView.getTag();
			}
			final Holder holder1 = holder;
			// The date row opens a date-only picker that writes yyyy-MM-dd into that row's own
			// text view; holder1 is the final copy the listener captures.
			holder.tv_ctm_shijian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new CheckTimeDialog.Builder(mContext, holder1.tv_ctm_shijian, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();

				}
			});
			
			bean = contents.get(position);
			
			// The title is Description, with AssistDescription added in parentheses when both are
			// present. With only AssistDescription, the title keeps the text it was inflated or
			// recycled with.
			if (!StringUtils.isNullOrEmpty(bean.getAssistDescription())) {
				if (!StringUtils.isNullOrEmpty(bean.getDescription())) {
					holder.tv_wenben_title1.setText(bean.getDescription() + "(" + bean.getAssistDescription() + ")");
				}
			} else if (!StringUtils.isNullOrEmpty(bean.getDescription())) {
				holder.tv_wenben_title1.setText(bean.getDescription());
			}
			
			// Any other element type keeps the visibility the row view already had.
			if (!StringUtils.isNullOrEmpty(bean.getElementType()+"")) {
				if ("1".equals(bean.getElementType())) {
					holder.et_ctm_tijiao.setVisibility(View.VISIBLE);
					holder.tv_ctm_shijian.setVisibility(View.GONE);
					holder.et_ctm_tijiao.setText("");
				}else if ("4".equals(bean.getElementType())) {
					holder.et_ctm_tijiao.setVisibility(View.GONE);
					holder.tv_ctm_shijian.setVisibility(View.VISIBLE);
					holder.tv_ctm_shijian.setText("");
				}
			}

			UtilsLog.e("bjx", "ContentAdapter" + bean.getElementType());
			return convertView;
		}
		
		/**
		 * Views of one row, cached on the row with setTag so a recycled row skips findViewById.
		 */
		class Holder{
			TextView tv_wenben_title1,tv_ctm_shijian,et_ctm_tijiao;
		}
	}
	
	/**
	 * The row being bound by getView; it is only read inside that method.
	 */
	private ContentBean bean;

	/**
	 * greaterstates, lessstates and quanzheng are the option arrays of the big-status,
	 * small-status and transfer dialogs.
	 */
	private String[] greaterstates;
	String[] lessstates,quanzheng,extraparam;
	List<CSTransactionLess> resultList;
	/**
	 * Keys of the small statuses, index-aligned with lessstates and resultList.
	 */
	List<String> smallstatuskeys;
	/**
	 * Filled by commit, one entry per input row, then read by SubmitAsyncTask.
	 */
	List<CSTransactionSubmin> submintArray;
	CSTransactionSubmin submitcontent;
	
	/**
	 * Posts the status change: the fixed user fields, tradeid, bigstatus, the chosen small-status
	 * key set to "1", and each input row as its PropertyName mapped to the entered value.
	 */
	private class SubmitAsyncTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		private  Dialog mProcessDialog;

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "ModifyAdminTradeStatus");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				// The small status is sent as a parameter named by its key with value "1", so key
				// "k" adds k=1.
				map.put(smallstatuskey, "1");
				map.put("tradeid", tradeid);
				map.put("bigstatus", bigstatus);
				if (counts > 0) {
					// Row i of contents and entry i of submintArray come from the same list row,
					// so names and values line up.
					for (int i = 0; i < counts; i++) {
						String pName = contents.get(i).getPropertyName();
						String pValue = submintArray.get(i).getContent();
						map.put(pName, pValue);
					}
				}
				
				UtilsLog.e("bjx", "submit-->doInBackground    smallstatuskey=" + smallstatuskey);
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog!=null&&mProcessDialog.isShowing()&&!isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// After success smallstatuskey is cleared and detail plus statuses reload. The
				// screen then shows the trade's new state and the first small status of the
				// refreshed list.
				if ("1".equals(result.result)) {//要更改成功后，刷新状态
					smallstatuskey ="";//重置表里的值，避免重复加载
					ShowInfoAsync infoasync = new ShowInfoAsync();
					infoasync.execute();
					
					GreaterStateAsyncTask greatasync = new GreaterStateAsyncTask();
					greatasync.execute();
					
					UtilsLog.e("bjx", "submit-->onPostExecute result=1");
				}
			} else {
				Utils.toastFailNet(mContext);
				UtilsLog.e("bjx", "submit-->onPostExecute  result=null" );
			}
		}
	}
	

	/**修改权证的网络请求*/
	class ModifyWarrantTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mdialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}
		
		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			
			com.solvivo.agent.entity.Result result =null;
			Map<String, String> map = new HashMap<String, String>();
			// TransferTrade uses camel-cased tradeID and verifyCode keys, unlike the status
			// requests.
			map.put("messagename", "TransferTrade");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("tradeID", tradeid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("oldWarrantID", oldId);
			map.put("oldWarrantName", oldName);
			map.put("newWarrantID", newId);
			map.put("newWarrantName", newName);
				
			try {
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
				
				if (result != null) {
					// Only a success that carries a message updates the label and moves new into
					// old; a success without a message changes nothing on screen.
					if("1".equals(result.result)&&!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
						tv_tcm_qianzhengname.setText(newName);
						oldId = newId;
						oldName = newName;
					}else if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					
				} else {
					Utils.toastFailNet(mContext);
				}
			}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mdialog.isShowing() && mdialog != null) {
				mdialog.dismiss();
			}
		}
	}
	/** 获取权证名称 */
	class getWarrantTask extends AsyncTask<Void, Void, QueryResult<TMWarrant>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mdialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected QueryResult<TMWarrant> doInBackground(Void... params) {
			QueryResult<TMWarrant> result = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetWarrantList");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("tradeid", tradeid);// 获取当前order的id
			try {
				result = AgentApi.getQueryResultByPullXml(pairs, "warrantdetaildto", TMWarrant.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<TMWarrant> result) {
			super.onPostExecute(result);
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			if (result != null) {
					// Success sets isload even for an empty list, so getData stops fetching. Count
					// "0" sets warrantcount to 0, and the warrant row then shows the empty-list
					// toast.
					if ("1".equals(result.result)) {//获取成功，改变权证点击事件
						isload = true;
					if ("0".equals(result.count)) {//获取到但集合长度为0时
						warrantcount = 0;
					} else {
						if (result.getList().size() > 0) {
							warrantList = result.getList();
							warrantcount = Integer.valueOf(result.count);
							if (warrantList != null&& warrantList.size() > 0) {
								String str = null;
								// Names are joined with commas and split back into quanzheng, so A
								// and B become "A,B" and then {"A","B"}. The dialog index maps to
								// warrantList only while no name contains a comma.
								for (int i = 0; i < warrantList.size(); i++) {
									if (i == 0) {
										str = warrantList.get(i).warrantname;
									} else {
										str = str + "," + warrantList.get(i).warrantname;
									}
								}
								quanzheng = str.split(",");//把字符串切割成数组，为dialog内容
							}
						}
					}
				} else if (!"1".equals(result.result)&& result.message != null) {
					Utils.toast(mContext, result.message, 0);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
		}
	}
	

	/**
	 * Next page of the process list to request. It starts at 1, is reset by a tab switch or error
	 * retry, and advances only after a page that leaves more to load.
	 */
	private int PageIndex_process=1;
	
	/**
	 * Built on page 1 and only notified on later pages.
	 */
	EB_Sale_MyTradeProcessAdapter processAdapter;
	/** 交易流程列表  */
	class GetTradeProcessAsync extends AsyncTask<Void, Void, QueryResult<TradeProcessDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking progress dialog is shown only for page 1; later pages use the footer
			// spinner instead.
			if (PageIndex_process == 1&&!isFinishing()) {
				mdialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<TradeProcessDetail> doInBackground(Void... params) {
			QueryResult<TradeProcessDetail> result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAdminTradeProcessList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("tradeID", tradeid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// pageSize and pageIndex request one page; count in the reply is the total number of
			// entries, not the page length.
			map.put("pageSize", AgentConstants.PAGE_SIZE+""); 
			map.put("pageIndex", PageIndex_process+"");
			try {
				result = AgentApi.getQueryResultByPullXml(map, "admintradeprocessdetaildto", TradeProcessDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<TradeProcessDetail> result) {
			super.onPostExecute(result);
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					int count = Integer.valueOf(result.count);
					if (count > 0) {
						// 添加查看更多
						if (lv_ctm_process.getFooterViewsCount() < 1) {
							moveFooterTo(lv_ctm_process, lv_ctm_follow);
						}
						// Page 1 replaces the list and builds a new adapter with the total count;
						// later pages append and refresh the existing adapter.
						if (PageIndex_process == 1) {
							if (tradeProcessItems != null) {
								tradeProcessItems.clear();// 第一页先清空列表里原数据
							}
							tradeProcessItems.addAll(result.getList());
							processAdapter = new EB_Sale_MyTradeProcessAdapter(mContext, tradeProcessItems, dm, count);
							lv_ctm_process.setAdapter(processAdapter);
						} else {
							tradeProcessItems.addAll(result.getList());
							processAdapter.notifyDataSetChanged();
						}
						// With a page size of 20 and count 45, page 1 covers 20, so the index
						// moves to 2. Page 2 covers 40, still short, so it moves to 3. Page 3
						// covers 60 ≥ 45, so the footer reads 已加载全部 and ignores clicks.
						if (count<=AgentConstants.PAGE_SIZE*PageIndex_process) {//已加载的页数覆盖全部数据，加载完全部view
							tv_more.setText("已加载全部");
							footmore.setClickable(false);
							pb_loading.setVisibility(View.GONE);
						}else{
							tv_more.setText("点击加载更多");
							footmore.setClickable(true);
							PageIndex_process++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}
						lv_ctm_process.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						ll_errornet.setVisibility(View.GONE);
					} else {
						// A total of 0 shows the empty text instead of the list.
						lv_ctm_process.setVisibility(View.GONE);
						tv_nodata.setText("暂无交易流程");
						tv_nodata.setVisibility(View.VISIBLE);
						ll_errornet.setVisibility(View.GONE);
					}
				} else if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
					if (PageIndex_process == 1) {
						tv_nodata.setVisibility(View.GONE);
						ll_errornet.setVisibility(View.VISIBLE);
						lv_ctm_process.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
						footmore.setClickable(true);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
				if (PageIndex_process == 1) {
					tv_nodata.setVisibility(View.GONE);
					ll_errornet.setVisibility(View.VISIBLE);
					lv_ctm_process.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
					footmore.setClickable(true);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mdialog.isShowing() && mdialog != null) {
				mdialog.dismiss();
			}
		}
	}
	/** 把共用的底部"更多"从另一个列表移到目标列表 */
	private void moveFooterTo(ListView target, ListView other) {
		other.removeFooterView(footmore);
		if (footmore.getParent() instanceof ViewGroup) {
			((ViewGroup) footmore.getParent()).removeViewInLayout(footmore);
		}
		target.addFooterView(footmore);
	}

	EB_Sale_MyTradeProcessAdapter followAdapter;
	private int allcount;
	/**
	 * Backing lists handed to the adapters; for page 1 they are cleared and refilled in place.
	 */
	private List<TradeProcessDetail> tradeProcessItems = new ArrayList<TradeProcessDetail>();//集合变量，用于适配器数据操作的集合
	private List<TradeProcessDetail> tradeFollowItems = new ArrayList<TradeProcessDetail>();//集合变量
	/**
	 * Next page of the follow list to request, kept under the same rules as PageIndex_process.
	 */
	private int PageIndex_follow=1;
	
	/**跟进列表  */
	class GetFollowTask extends AsyncTask<Void, Void, QueryResult<TradeProcessDetail>> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only page 1 shows the blocking dialog, and dismissing it cancels this task, so the user
		// can abort the first load.
		if (PageIndex_follow == 1) {
			if ((mdialog == null || !mdialog.isShowing()) && !isFinishing()) {
				mdialog = Utils.showProcessDialog(mContext, "正在加载.......");
			}
			mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mdialog.dismiss();
					GetFollowTask.this.cancel(true);
				}
			});
		}
	}
	@Override
	protected QueryResult<TradeProcessDetail> doInBackground(Void... params) {
		QueryResult<TradeProcessDetail> result = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "GetAdminTradeFollowList");//获取跟进列表的网络请求
		map.put("city", mApp.getUserInfo().city);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("tradeID", tradeid);
		map.put("verifyCode", mApp.getUserInfo().verifycode);
		map.put("pageSize", AgentConstants.PAGE_SIZE+"");//单页显示数目（更多）
		map.put("pageIndex", PageIndex_follow + "");//加载到第几页（重试、更多）
		try {
			result = AgentApi.getQueryResultByPullXml(map,"admintradefollowdetaildto", TradeProcessDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 显示解析后的跟进数据
	 */
	@Override
	protected void onPostExecute(QueryResult<TradeProcessDetail> result) {
		super.onPostExecute(result);
		if (mdialog!=null&& mdialog.isShowing()) {
			mdialog.dismiss();
		}
		if (result != null) {//检测判断网络连接
			
			if ("1".equals(result.result)) {
				int count = Integer.valueOf(result.count);
				if (count > 0) {
					if (lv_ctm_follow.getFooterViewsCount() < 1) {
						moveFooterTo(lv_ctm_follow, lv_ctm_process);
					}
					if (PageIndex_follow ==1) {//初始显示第一页
						if (tradeFollowItems!= null) {
							tradeFollowItems.clear();
							
						}
						tradeFollowItems.addAll(result.getList());
						followAdapter = new EB_Sale_MyTradeProcessAdapter(mContext,tradeFollowItems,dm, count);
						lv_ctm_follow.setAdapter(followAdapter);
					} else {
						tradeFollowItems.addAll(result.getList());
						// Later pages append to the same list and pass it to the adapter's update
						// method.
						followAdapter.update(tradeFollowItems);
					}
					// The same completeness rule as the process list: all entries are loaded once
					// PAGE_SIZE times the pages fetched reaches count.
					if (count <= AgentConstants.PAGE_SIZE * PageIndex_follow) {
						tv_more.setText("已加载全部");
						footmore.setClickable(false);
						pb_loading.setVisibility(View.GONE);
					}else{
						tv_more.setText("点击加载更多");
						footmore.setClickable(true);
						PageIndex_follow++;
						footmore.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
					}
					lv_ctm_follow.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					ll_errornet.setVisibility(View.GONE);
				}else {
					lv_ctm_follow.setVisibility(View.GONE);
					tv_nodata.setText("暂无跟进信息");
					tv_nodata.setVisibility(View.VISIBLE);
					ll_errornet.setVisibility(View.GONE);
				}
			} else if (!StringUtils.isNullOrEmpty(result.message)) {
				Utils.toast(mContext, result.message);
				if (PageIndex_follow == 1) {//第一页加载失败，显示错误页
					tv_nodata.setVisibility(View.GONE);
					ll_errornet.setVisibility(View.VISIBLE);
					lv_ctm_follow.setVisibility(View.GONE);
				} else {//更多点击加载失败后，直接提示点击重试按钮
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
					footmore.setClickable(true);
				}
			}
		} else {// 无网络连接报错
			// A null result means the request threw; it is handled like a failed page, with the
			// retry view on page 1 or a retry footer afterwards.
			Utils.toastFailNet(mContext);
			if (PageIndex_follow == 1) {
				tv_nodata.setVisibility(View.GONE);
				ll_errornet.setVisibility(View.VISIBLE);
				lv_ctm_follow.setVisibility(View.GONE);
			} else {
				tv_more.setText("加载失败，点击重试");
				pb_loading.setVisibility(View.GONE);
				footmore.setClickable(true);
			}
		}
	}
	
	/**
	 * On cancel, the shared dialog is closed if it is still open.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
	}
	}

}
