/*
 * Runs the shop-management screen for the signed-in agent: each onResume re-reads the selected
 * project from the application object and starts GetMyShopInfos, whose parsed shop record and
 * floor-plan, news and review lists are drawn by showDatas and the chained setHuxing and
 * setDongtai helpers. onClick sends taps to detail and list screens, starts the recommend flow
 * (GetApartmentPicAsy loads room types, then a picker dialog opens) and runs a share panel whose
 * link and texts come from the fields showDatas fills. Tapping a chat share target sets
 * isAddScore, so the next onResume runs ScoreAsy if WXEntryActivity.isShared is set. All fields
 * are written on the UI thread, in lifecycle methods or onPostExecute callbacks.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.wxapi.WXEntryActivity;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.DongtaiInfos;
import solrinor.app.xfb.entity.EvaluationInfo;
import solrinor.app.xfb.entity.HuxingInfos;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RoomInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.ShareView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * Gets click callbacks by passing itself to setOnClickListener, so every tap on a registered view,
 * and on the share panel's buttons, arrives at onClick and is told apart by view id.
 */
public class MyShopActivity extends BaseActivity {

	/**
	 * View references are looked up once in initViews and reused. Every refresh only rewrites
	 * their text and visibility.
	 */
	private LinearLayout ll_header_right, my_huxing, my_dongtai, my_pingjia, ll_huxing1, ll_huxing2, ll_huxing3, ll_dynamic1,
			ll_dynamic2, ll_comment, ll_pingjia, ll_huxing_none, ll_dynamic_none, ll_my_infos,ll_infos_all,ll_myinfos_pro;
	private TextView tv_username, tv_proname, tv_shop_time,tv_myinfos_pro,tv_sale_projname, tv_huxing_num, tv_dongtai_num, tv_reply_num, tv_header_middle, tv_header_right,tv_experience;
	private RemoteImageView image_user, image_user1, image_user2, image_user3, image_dynamic1, image_dynamic2,
			image_dynamic3, image_dynamic4, image_dynamic5, image_dynamic6;
	private TextView tv_good, tv_realy, tv_satisf, tv_profession, tv_time, tv_time2, tv_time3, tv_huxing_name,
			tv_huxing_name2, tv_huxing_name3, tv_projname1, tv_dynamic_time1, tv_dynamic_content1, tv_projname2,
			tv_dynamic_time2, tv_dynamic_content2, tv_name, tv_reply_time, tv_content, tv_area_price, tv_area_price2,
			tv_area_price3,tv_saledhouse,tv_evaluation;
	private Button btn_recommend, btn_submit;
	private ImageView iv_error,iv_myinfo_star1,iv_myinfo_star2,iv_myinfo_star3,iv_myinfo_star4,iv_myinfo_star5;
	private View line1, line2, line3, line4, line5, line6, line7,line_info;
	private ScrollView sv_all;
	/**
	 * The next three lists are cleared and then replaced by the parsed lists on every successful
	 * load. showDatas and the row click handlers index into them by position: index 0 is the first
	 * row, 1 the second and 2 the third.
	 */
	private ArrayList<HuxingInfos> huxingLists = new ArrayList<HuxingInfos>();
	private ArrayList<DongtaiInfos> dongtaiLists = new ArrayList<DongtaiInfos>();
	private ArrayList<EvaluationInfo> evaluationInfos = new ArrayList<EvaluationInfo>();
	/**
	 * Holds the most recently parsed shop record. It stays null until the first successful parse,
	 * and most onClick branches read it without checking it first.
	 */
	solrinor.app.xfb.entity.Result myshop = null;
	/**
	 * Formats total prices to exactly two decimals, for example 179 becomes "179.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Room types from the latest recommend request that have a non-zero count. Only a non-empty
	 * itemlist opens the picker dialog.
	 */
	private List<RoomInfo> itemlist = null;
	/**
	 * Subset of the room types whose num equals num_added. It is filled and cleared alongside
	 * itemlist.
	 */
	private List<RoomInfo> tempItemlist = null;
	/**
	 * Picker builder kept while its dialog is up. Both dialog callbacks reset it to null, so the
	 * next request builds a fresh one.
	 */
	private AlertDialog.Builder ab_select = null;
	/**
	 * Latest recommend task. It is kept so that a new request can cancel one still running.
	 */
	private GetApartmentPicAsy dataAsy = null;
	/**
	 * Static, so the value outlives this activity instance. It is set only in the share-to-circle
	 * branch and is never reset here.
	 */
	private static boolean isPyq = false;//判断朋友圈和朋友 的布尔值
	private ShareView popupWindow;
	/**
	 * Resized project picture path built in showDatas. It is passed as the thumbnail for chat
	 * shares and keeps its old value when a reload has no picture.
	 */
	String smallpic;
	/**
	 * Share link assembled when the share panel opens. The email, chat, SMS and copy branches all
	 * send this value, so it must be built first.
	 */
	private String urlshare;
	private RemoteImageView riv_recommend_pic;
	private TextView tv_share_loupan, tv_share_address;
	/**
	 * Each group holds a raw value, a re-decoded copy, a URL-encoded copy (suffix 1) and a
	 * twice-encoded copy. showDatas fills them, and only the twice-encoded phone, uname and name
	 * go into urlshare.
	 */
	String phone,phoneString,UTF8Phone,UTF8Phone1;
	String uname,unameString,UTF8Uname,UTF8Uname1;
	String name,nameString,UTF8Name,UTF8Name1;
	String city,cityString,UTF8City,UTF8City1;

	private LinearLayout ll_share_recommend;
	/**
	 * Share targets used by index: 3 with suffix ";3" for the friend share, 4 with suffix ";4" for
	 * the circle share, and 5 for SMS. Entries 3 and 4 hold the same package, so the suffix is
	 * what tells the two chat targets apart.
	 */
	String[] packageNames = new String[] {
		"com.sina.weibo",
		"com.tencent.WBlog",
		"com.qzone",
		"com.tencent.mm",
		"com.tencent.mm",
		"sms" };
	/**
	 * Set when a chat share is started. onResume then awards points only if
	 * WXEntryActivity.isShared is also true, and clears this flag in that case.
	 */
	private Boolean isAddScore = false; // 分享成功后加分
	/**
	 * Project the shop is shown for. It is refreshed in every onResume, and the load, the
	 * recommend request and the info screen read its newcode or projname.
	 */
	private ProjnameList shop_projname = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_my_shop);
		// The views must be looked up before registerListener uses them, and both calls must come
		// before the header branch below touches the text views.
		Analytics.showPageView("新房帮app-2.6.1-店铺管理");
		initViews();
		registerListener();
		// All four conditions must hold to get the single-project layout: user info present, a
		// non-empty channel other than "dianshang", and user type "0". Every other user gets the
		// project list entry and the current-project row.
		if (mApp.getUserInfo_Xfb()!=null
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().guwen_channel)
				&&!"dianshang".equals(mApp.getUserInfo_Xfb().guwen_channel)
				&&"0".equals(mApp.getUserInfo_Xfb().xfbUserType)) {
			tv_header_middle.setText("店铺管理");
			ll_myinfos_pro.setVisibility(View.GONE);
			tv_sale_projname.setText("销售楼盘");
			// Leaving the right header text empty disables it, because the ll_header_right click
			// handler only navigates when the text equals "楼盘列表".
			tv_header_right.setText("");
		}else {
			tv_header_middle.setText("店铺管理");
			tv_header_right.setText("楼盘列表");
			ll_myinfos_pro.setVisibility(View.VISIBLE);
			tv_sale_projname.setText("当前楼盘");
		}
	}


	@Override
	protected void onResume() {
		// This must run before the load task starts, because that task's doInBackground reads
		// shop_projname.newcode.
		shop_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		new GetMyShopInfos().execute();
		/**
		 * 分享成功，添加积分
		 */
		if (isAddScore && WXEntryActivity.isShared) {
			new ScoreAsy().execute();
			isAddScore = false;
		}
		super.onResume();
	}

	private void registerListener() {
		// The share panel's buttons (email, chat, SMS, copy and cancel) are not registered here.
		// Their branches in onClick rely on popupWindow, which is created only when
		// ll_share_recommend is tapped.
		btn_recommend.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ll_huxing1.setOnClickListener(this);
		ll_huxing2.setOnClickListener(this);
		ll_huxing3.setOnClickListener(this);
		my_dongtai.setOnClickListener(this);
		my_huxing.setOnClickListener(this);
		my_pingjia.setOnClickListener(this);
		iv_error.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_pingjia.setOnClickListener(this);
		ll_dynamic1.setOnClickListener(this);
		ll_dynamic2.setOnClickListener(this);
		ll_my_infos.setOnClickListener(this);
		ll_share_recommend.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		// Makes the right header area visible for every user. onCreate then decides, by setting
		// its text, whether tapping it does anything.
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		image_user = (RemoteImageView) findViewById(R.id.image_user);
		image_user1 = (RemoteImageView) findViewById(R.id.image_user1);
		image_user2 = (RemoteImageView) findViewById(R.id.image_user2);
		image_user3 = (RemoteImageView) findViewById(R.id.image_user3);

		my_huxing = (LinearLayout) findViewById(R.id.my_huxing);
		my_dongtai = (LinearLayout) findViewById(R.id.my_dongtai);
		my_pingjia = (LinearLayout) findViewById(R.id.my_pingjia);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_proname = (TextView) findViewById(R.id.tv_proname);
		tv_shop_time = (TextView) findViewById(R.id.tv_shop_time);
		ll_huxing_none = (LinearLayout) findViewById(R.id.ll_huxing_none);
		ll_huxing1 = (LinearLayout) findViewById(R.id.ll_huxing1);
		ll_huxing2 = (LinearLayout) findViewById(R.id.ll_huxing2);
		ll_huxing3 = (LinearLayout) findViewById(R.id.ll_huxing3);
		btn_recommend = (Button) findViewById(R.id.btn_recommend);
		tv_huxing_num = (TextView) findViewById(R.id.tv_huxing_num);
		tv_huxing_name = (TextView) findViewById(R.id.tv_huxing_name);
		tv_area_price = (TextView) findViewById(R.id.tv_area_price);
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_huxing_name2 = (TextView) findViewById(R.id.tv_huxing_name2);
		tv_area_price2 = (TextView) findViewById(R.id.tv_area_price2);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);

		tv_huxing_name3 = (TextView) findViewById(R.id.tv_huxing_name3);
		tv_area_price3 = (TextView) findViewById(R.id.tv_area_price3);
		tv_time3 = (TextView) findViewById(R.id.tv_time3);

		tv_dongtai_num = (TextView) findViewById(R.id.tv_dongtai_num);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_projname1 = (TextView) findViewById(R.id.tv_projname1);
		tv_dynamic_time1 = (TextView) findViewById(R.id.tv_dynamic_time1);
		tv_dynamic_content1 = (TextView) findViewById(R.id.tv_dynamic_content1);
		tv_projname2 = (TextView) findViewById(R.id.tv_projname2);
		tv_dynamic_time2 = (TextView) findViewById(R.id.tv_dynamic_time2);
		tv_dynamic_content2 = (TextView) findViewById(R.id.tv_dynamic_content2);
		image_dynamic1 = (RemoteImageView) findViewById(R.id.image_dynamic1);
		image_dynamic2 = (RemoteImageView) findViewById(R.id.image_dynamic2);
		image_dynamic3 = (RemoteImageView) findViewById(R.id.image_dynamic3);
		image_dynamic4 = (RemoteImageView) findViewById(R.id.image_dynamic4);
		image_dynamic5 = (RemoteImageView) findViewById(R.id.image_dynamic5);
		image_dynamic6 = (RemoteImageView) findViewById(R.id.image_dynamic6);
		ll_dynamic_none = (LinearLayout) findViewById(R.id.ll_dynamic_none);
		ll_dynamic1 = (LinearLayout) findViewById(R.id.ll_dynamic1);
		ll_dynamic2 = (LinearLayout) findViewById(R.id.ll_dynamic2);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_realy = (TextView) findViewById(R.id.tv_realy);
		tv_satisf = (TextView) findViewById(R.id.tv_satisf);
		tv_profession = (TextView) findViewById(R.id.tv_profession);
		tv_profession = (TextView) findViewById(R.id.tv_profession);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_pingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);
		line7 = findViewById(R.id.line7);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		ll_my_infos = (LinearLayout) findViewById(R.id.ll_my_infos);
		tv_saledhouse=(TextView) findViewById(R.id.tv_saledhouse);
		tv_evaluation=(TextView) findViewById(R.id.tv_evaluation);
		tv_experience=(TextView) findViewById(R.id.tv_experience);
		iv_myinfo_star1=(ImageView) findViewById(R.id.iv_myinfo_star1);
		iv_myinfo_star2=(ImageView) findViewById(R.id.iv_myinfo_star2);
		iv_myinfo_star3=(ImageView) findViewById(R.id.iv_myinfo_star3);
		iv_myinfo_star4=(ImageView) findViewById(R.id.iv_myinfo_star4);
		iv_myinfo_star5=(ImageView) findViewById(R.id.iv_myinfo_star5);
		tv_sale_projname=(TextView) findViewById(R.id.tv_sale_projname);
		tv_myinfos_pro=(TextView) findViewById(R.id.tv_myinfos_pro);
		ll_infos_all=(LinearLayout) findViewById(R.id.ll_infos_all);
		line_info=findViewById(R.id.line_info);
		ll_myinfos_pro=(LinearLayout) findViewById(R.id.ll_myinfos_pro);
		//分享推荐数据
		riv_recommend_pic = (RemoteImageView) findViewById(R.id.riv_recommend_pic);
		tv_share_loupan = (TextView) findViewById(R.id.tv_share_loupan);
		tv_share_address = (TextView) findViewById(R.id.tv_share_address);
		ll_share_recommend = (LinearLayout) findViewById(R.id.ll_share_recommend);
	}

	/**
	 * 跳转到户型详情页
	 * 
	 * @param hid
	 */
	private void getHuxingDetail(String hid) {
		// currentTag 0 is passed with every floor-plan id opened from this screen.
		Intent intent = new Intent(mContext, ApartmentDetailActivity.class);
		intent.putExtra("hid", hid);
		intent.putExtra("currentTag", 0);
		startActivity(intent);
	}

	/**
	 * 跳转到动态详情页面
	 */
	private void getDongtaiDetail(String dtid) {
		Intent intent = new Intent(mContext, ShopInfoDetailActivity.class);
		intent.putExtra("dtid", dtid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Shared empty intent. Only the project-list branch uses it, setting its target class just
		// before launching.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_submit:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "立即发布");
			Intent intent1 = new Intent(mContext, ShopInfoSpeechActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_header_right:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "楼盘列表");
			// Compares against the label set in onCreate, so users in the single-project layout,
			// whose label is empty, are not navigated.
			if("楼盘列表".equals(tv_header_right.getText())){
				intent.setClass(this, MyShopProjnameChangeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_comment:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "我的评价");
			Intent intent1_my = new Intent(mContext, ShopMyAppraiseActivity.class);
			// Passes the review count as the "myreply" extra. my_pingjia and ll_pingjia open the
			// same screen with the same extra.
			intent1_my.putExtra("myreply", myshop.comment_count);
			startActivity(intent1_my);
			break;
		case R.id.iv_error:
			// Retry: the error image is shown only after a failed load, and tapping it starts a
			// fresh load with a new progress dialog.
			new GetMyShopInfos().execute();
			break;

		case R.id.iv_email:
			/**
			 * 分享
			 */
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "邮件");
			// The first branch needs district, price, city code, project name and newcode. The
			// second drops the price. The last branch sends the same text as the first, so a
			// missing value is concatenated as it is.
			if (!StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPrice) && !StringUtils.isNullOrEmpty(myshop.citysuo) && !StringUtils.isNullOrEmpty(myshop.projname) && !StringUtils.isNullOrEmpty(myshop.newcode)) {
				IntentUtils.sendEmail(mContext, "", "项目名称:" + myshop.projname + ";所在区域:" + myshop.projDistrict + ";价格:" + myshop.projPrice + urlshare, "邮件标题");
			} else if (!StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.citysuo) && !StringUtils.isNullOrEmpty(myshop.projname) && !StringUtils.isNullOrEmpty(myshop.newcode)) {

				IntentUtils.sendEmail(mContext, "", "项目名称:" + myshop.projname + ";所在区域:" + myshop.projDistrict + ";" + urlshare, "邮件标题");
			} else {
				IntentUtils.sendEmail(mContext, "", "项目名称:" + myshop.projname + ";所在区域:" + myshop.projDistrict + ";价格:" + myshop.projPrice + urlshare, "邮件标题");
			}
			popupWindow.dismiss();
			break;
		case R.id.btn_recommend:// 立即推荐
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "立即推荐");
			// Starts a new room-type request. Any request still running is cancelled first.
			requestAdapterPic();
			break;
		case R.id.ll_my_infos://基本信息
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "基本信息");
			Intent intent_infos =new Intent(mContext, MyShopInfosActivity.class);
			intent_infos.putExtra("saledhouse", myshop.saledhouse);
			intent_infos.putExtra("experience", myshop.experience);
			intent_infos.putExtra("evaluation", myshop.evaluation);
			// Uses the current project's name from shop_projname rather than from the loaded shop
			// record.
			intent_infos.putExtra("putongsale", shop_projname.projname);
			startActivity(intent_infos);
			break;
		case R.id.ll_share_recommend://推荐楼盘
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "推荐按钮");
			// This is the only branch that checks myshop for null: before any data has loaded, the
			// share panel is not opened and urlshare stays unset.
			if (myshop == null) {
				break;
			}
			// A new panel is created on every tap, replacing the previous reference. The share
			// branches below dismiss whichever panel popupWindow holds at that moment.
			popupWindow = new ShareView(this, this);
			popupWindow.showAtLocation((View) findViewById(R.id.sv_all), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setCopyLinkVisibility(View.VISIBLE);
			// With no tel400 the phone parameter is sent empty. Otherwise it carries the
			// twice-encoded "prefix转number" string from showDatas. Both forms add the current user
			// id, the encoded names and the raw projPic value.
			if(StringUtils.isNullOrEmpty(myshop.tel400)){
				urlshare = "http://m.fang.com/xf/" + myshop.citysuo + "/" + myshop.newcode + ".html?&zygwId=" + mApp.getUserInfo_Xfb().userid+ "&phone=&uname=" + UTF8Uname+"&name=" + UTF8Name+"&photo="+myshop.projPic+"&type=xfb";
			}else{
				urlshare = "http://m.fang.com/xf/" + myshop.citysuo + "/" + myshop.newcode + ".html?&zygwId=" + mApp.getUserInfo_Xfb().userid+ "&phone=" + UTF8Phone+"&uname=" + UTF8Uname+"&name=" + UTF8Name+"&photo="+myshop.projPic+"&type=xfb";
			}
			break;
		case R.id.my_huxing:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "户型推荐");
			intent1 = new Intent(mContext, RecommenApartmentdActivity.class);
			intent1.putExtra("citysuo", myshop.citysuo);
			intent1.putExtra("district", myshop.district);
			intent1.putExtra("tel400_prefix", myshop.tel400_prefix);
			intent1.putExtra("tel400", myshop.tel400);
			intent1.putExtra("uname", myshop.username);
			intent1.putExtra("name", myshop.realname);
			startActivity(intent1);
			break;
		case R.id.ll_huxing1://去户型详情页
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "户型列表");
			// The row is only visible when the list has enough entries, so a tap on row n normally
			// finds index n-1 present. The dynamic rows below follow the same rule.
			if (huxingLists != null && huxingLists.get(0) != null) {
				getHuxingDetail(huxingLists.get(0).hid);
			}
			break;
		case R.id.ll_huxing2:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "户型列表");
			if (huxingLists != null && huxingLists.get(1) != null) {
				getHuxingDetail(huxingLists.get(1).hid);
			}
			break;
		case R.id.ll_huxing3:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "户型列表");
			if (huxingLists != null && huxingLists.get(2) != null) {
				getHuxingDetail(huxingLists.get(2).hid);
			}
			break;
		case R.id.my_dongtai:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "我的动态");
			Intent intent1_dongtai = new Intent(mContext, MyDynamicOfShopActivity.class);
			startActivity(intent1_dongtai);
			break;

		case R.id.ll_dynamic1://去动态详情页
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "动态列表");
			if (dongtaiLists != null && dongtaiLists.get(0) != null) {
				getDongtaiDetail(dongtaiLists.get(0).dtid);
			}
			break;
		case R.id.ll_dynamic2:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "动态列表");
			if (dongtaiLists != null && dongtaiLists.get(1) != null) {
				getDongtaiDetail(dongtaiLists.get(1).dtid);
			}
			break;
		case R.id.my_pingjia:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "评价列表");
			intent1_my = new Intent(mContext, ShopMyAppraiseActivity.class);
			intent1_my.putExtra("myreply", myshop.comment_count);
			startActivity(intent1_my);
			break;
		case R.id.ll_pingjia:
			Analytics.trackEvent("新房帮app-2.6.1-我的店铺页", "点击", "我的评价");
			intent1_my = new Intent(mContext, ShopMyAppraiseActivity.class);
			intent1_my.putExtra("myreply", myshop.comment_count);
			startActivity(intent1_my);
			break;

		case R.id.iv_wechat_friends://微信好友
			// Marks that a points award is pending. The award runs only in onResume, after control
			// returns from the share target.
			isAddScore=true;
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "微信好友");
			// The caption is chosen by which fields are present: district and price, district only
			// (price missing), or price only (district missing). The final else uses the full
			// caption, so its missing values are concatenated as they are.
			if (!StringUtils.isNullOrEmpty(myshop.projname) && !StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPrice) && !StringUtils.isNullOrEmpty(myshop.projPic) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.citysuo)) {
				IntentUtils.shareUtil(mContext, packageNames[3]+";3", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "所在区域:" + myshop.projDistrict + ";价格: " + myshop.projPrice, smallpic, urlshare);
			} else if (!StringUtils.isNullOrEmpty(myshop.projname) && !StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPic) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.citysuo)) {
				IntentUtils.shareUtil(mContext,packageNames[3]+";3", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "所在区域:" + myshop.projDistrict, smallpic, urlshare);
			} else if (!StringUtils.isNullOrEmpty(myshop.projPrice) && !StringUtils.isNullOrEmpty(myshop.projPic) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.citysuo)) {
				IntentUtils.shareUtil(mContext, packageNames[3]+";3", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "价格: " + myshop.projPrice, smallpic, urlshare);
			} else {
				IntentUtils.shareUtil(mContext, packageNames[3]+";3", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "所在区域:" + myshop.projDistrict + ";价格: " + myshop.projPrice, smallpic, urlshare);
			}
			popupWindow.dismiss();
			break;
		case R.id.iv_wechat_friends_circle:///微信朋友朋友圈
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "微信朋友圈");
			// The circle share also sets isPyq, which the friend share never does. Apart from
			// that, both chat branches choose their caption the same way.
			isPyq = true;
			isAddScore = true;
			if (!StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPrice) && !StringUtils.isNullOrEmpty(myshop.projPic) && !StringUtils.isNullOrEmpty(myshop.citysuo) && !StringUtils.isNullOrEmpty(myshop.newcode)) {
				IntentUtils.shareUtil(mContext, packageNames[4]+";4", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "所在区域:" + myshop.projDistrict + ";价格:" + myshop.projPrice, smallpic, urlshare);
			} else if (!StringUtils.isNullOrEmpty(myshop.projname) && !StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPic) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.citysuo)) {
				IntentUtils.shareUtil(mContext, packageNames[4]+";4", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "所在区域:" + myshop.projDistrict, smallpic, urlshare);
			} else if (!StringUtils.isNullOrEmpty(myshop.projPrice) && !StringUtils.isNullOrEmpty(myshop.projPic) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.citysuo)) {
				IntentUtils.shareUtil(mContext, packageNames[4]+";4", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "价格:" + myshop.projPrice, smallpic, urlshare);
			} else {
				IntentUtils.shareUtil(mContext, packageNames[4]+";4", "亲们，" + myshop.projname + "楼盘在搞活动，快来淘淘看哦！", "所在区域:" + myshop.projDistrict + ";价格:" + myshop.projPrice, smallpic, urlshare);
			}
			popupWindow.dismiss();
			break;

		case R.id.iv_sms://短信
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "短信");
			if (!StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPrice) && !StringUtils.isNullOrEmpty(myshop.citysuo) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.projname)) {
				// SMS sends a single body that has the share link appended directly after the
				// district or price text. The title, picture and link arguments are all passed as
				// empty strings.
				IntentUtils.shareUtil(mContext, packageNames[5], "", "项目名称:" + myshop.projname + ";所在区域:" + myshop.projDistrict + "  价格:" + myshop.projPrice + urlshare, "", "");
			} else if (!StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.citysuo) && !StringUtils.isNullOrEmpty(myshop.newcode) && !StringUtils.isNullOrEmpty(myshop.projname)) {
				IntentUtils.shareUtil(mContext, packageNames[5], "", "项目名称:" + myshop.projname + ";所在区域:" + myshop.projDistrict  + urlshare, "", "");
			} else {
				IntentUtils.shareUtil(mContext, packageNames[5], "", "项目名称:" + myshop.projname + ";所在区域:" + myshop.projDistrict + "  价格:" + myshop.projPrice + urlshare, "", "");
			}
			popupWindow.dismiss();
			break;
		case R.id.iv_copy://复制
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "复制");
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the link built when the panel opened. Nothing from the shop fields is added
			// to it.
			cmb.setText(urlshare);
			Utils.toast(mContext, "已复制链接");
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel_share://取消
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理页", "点击", "取消");
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 填充数据
	 */
	private void showDatas() {
		// The shop header, scores, share card and rating icons are updated only when a record
		// exists. The list sections below are refreshed regardless, from whatever the lists hold.
		if (myshop != null) {
			if (!StringUtils.isNullOrEmpty(myshop.license_url)) {
				// Uses the remote license image when there is a URL. Otherwise it uses the default
				// user drawable as the background.
				image_user.setNewImage(myshop.license_url, false);
			} else {
				image_user.setBackgroundResource(R.drawable.xfb_user_default);
			}
			tv_username.setText(myshop.realname);
			tv_proname.setText(shop_projname.projname);
			tv_shop_time.setText(myshop.kaidian);
			// Counts are wrapped in parentheses, for example huxing_count "3" shows "(3)". The
			// remaining counts and scores are appended to their labels in the same way.
			tv_huxing_num.setText("(" + myshop.huxing_count + ")");
			tv_dongtai_num.setText("(" + myshop.dongtai_count + ")");
			tv_reply_num.setText("(" + myshop.comment_count + ")");
			tv_good.setText("好评率" + myshop.comment_good_per);
			tv_realy.setText("真实度" + myshop.zhenshi_score);
			tv_satisf.setText("满意度" + myshop.manyi_score);
			tv_profession.setText("专业度" + myshop.zhuanye_score);
			// The evaluation field decides whether the whole info block and its divider appear.
			// saledhouse and experience are shown only when evaluation is present, and each falls
			// back to empty text.
			if(StringUtils.isNullOrEmpty(myshop.evaluation)){
				ll_infos_all.setVisibility(View.GONE);
				line_info.setVisibility(View.GONE);
			}else{
				ll_infos_all.setVisibility(View.VISIBLE);
				line_info.setVisibility(View.VISIBLE);
				if(!StringUtils.isNullOrEmpty(myshop.saledhouse)){
					tv_saledhouse.setText(myshop.saledhouse);
				}else{
					tv_saledhouse.setText("");
				}
				if(!StringUtils.isNullOrEmpty(myshop.experience)){
					tv_experience.setText(myshop.experience+"年");
				}else{
					tv_experience.setText("");
				}

				if(!StringUtils.isNullOrEmpty(myshop.evaluation)){
					tv_evaluation.setText(myshop.evaluation);
				}else{
					tv_evaluation.setText("");
				}
			}
			// Builds the share card's address line. District "A" and price "B" give "A  B" (two
			// spaces). If only one is present it is shown alone, and if neither is present the
			// line is empty.
			if (!StringUtils.isNullOrEmpty(myshop.projDistrict) && !StringUtils.isNullOrEmpty(myshop.projPrice)) {
				tv_share_address.setText(myshop.projDistrict + "  " + myshop.projPrice);
			} else if (!StringUtils.isNullOrEmpty(myshop.projDistrict)) {
				tv_share_address.setText(myshop.projDistrict);
			} else if (!StringUtils.isNullOrEmpty(myshop.projPrice)) {
				tv_share_address.setText(myshop.projPrice);
			} else {
				tv_share_address.setText("");
			}
			if (!StringUtils.isNullOrEmpty(myshop.projPic)) {
				// Builds a resized picture path from projPic through ImageUtils.getImgPath, with
				// arguments 152 and 144. The same path is shown on the card and later sent as the
				// chat-share thumbnail.
				smallpic = ImageUtils.getImgPath(myshop.projPic, 152, 144);
				riv_recommend_pic.setNewImage(smallpic,false);
			}
			if (!StringUtils.isNullOrEmpty(myshop.projname)) {
				tv_share_loupan.setText(myshop.projname);
			} else {
				tv_share_loupan.setText("");
			}
			//分享部分数据
			phone=myshop.tel400_prefix+"转"+myshop.tel400;
			// The username comes from the signed-in user info, not from the shop record, unlike
			// the real name just below.
			uname=mApp.getUserInfo_Xfb().username;
			if (!StringUtils.isNullOrEmpty(myshop.realname)) {
				name =myshop.realname;
			} else {
				name= "";
			}
			if (!StringUtils.isNullOrEmpty(myshop.city)) {
				city =myshop.city;
			} else {
				city= "";
			}
			// Each value is turned into UTF-8 bytes and decoded back with the platform default
			// charset before encoding. Any exception is only printed, so the encoded fields keep
			// their earlier values.
			try {
				cityString = new String(city.getBytes("UTF-8"));
				phoneString = new String(phone.getBytes("UTF-8"));
				unameString = new String(uname.getBytes("UTF-8"));
				nameString = new String(name.getBytes("UTF-8"));
				UTF8Phone1 = URLEncoder.encode(phoneString, "UTF-8"); 
				UTF8Name1 = URLEncoder.encode(nameString, "UTF-8"); 
				UTF8Uname1 = URLEncoder.encode(unameString, "UTF-8");
				// Each value is encoded a second time: a space becomes "+" on the first pass, and
				// that "+" becomes "%2B" on the second. The single-encoded copies exist only as
				// the input to this step.
				UTF8Phone = URLEncoder.encode(UTF8Phone1, "UTF-8"); 
				UTF8Name = URLEncoder.encode(UTF8Name1, "UTF-8"); 
				UTF8Uname = URLEncoder.encode(UTF8Uname1, "UTF-8"); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs only when scorelevel is non-empty and scorelevel_new starts with "[star]". The
			// level lights that many icons from the left, for example "3" fills icons 1 to 3 with
			// the star drawable. Levels outside 1 to 5 change nothing, and icons are only ever
			// filled here, never cleared.
			if (!StringUtils.isNullOrEmpty(myshop.scorelevel)&&myshop.scorelevel_new != null&&myshop.scorelevel_new.startsWith("[star]")) {
				int starlevel = Integer.valueOf(myshop.scorelevel);
				switch (starlevel) {
				case 1:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_star);
					break;
				case 2:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_star);
					break;
				case 3:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star3.setBackgroundResource(R.drawable.xfb_star);
					break;
				case 4:
					iv_myinfo_star1.setImageResource(R.drawable.xfb_star);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star3.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star4.setBackgroundResource(R.drawable.xfb_star);
					break;
				case 5:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star3.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star4.setBackgroundResource(R.drawable.xfb_star);
					iv_myinfo_star5.setBackgroundResource(R.drawable.xfb_star);
					break;
				default:
					break;
				}
			}else if(!StringUtils.isNullOrEmpty(myshop.scorelevel)&&myshop.scorelevel_new != null&&myshop.scorelevel_new.startsWith("[jewel]")){
				int jewellevel = Integer.valueOf(myshop.scorelevel);
				switch (jewellevel) {
				case 1:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_diamond);
					break;
				case 2:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_diamond);
					break;
				case 3:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star3.setBackgroundResource(R.drawable.xfb_diamond);
					break;
				case 4:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star3.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star4.setBackgroundResource(R.drawable.xfb_diamond);
					break;
				case 5:
					iv_myinfo_star1.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star2.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star3.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star4.setBackgroundResource(R.drawable.xfb_diamond);
					iv_myinfo_star5.setBackgroundResource(R.drawable.xfb_diamond);
					break;

				default:
					break;
				}

			}

		}
		// Each count from 1 to 3 shows that many rows and dividers and hides the placeholder. The
		// matching setHuxing helper fills rows 1 to n, since each helper calls the one before it.
		if (huxingLists != null && huxingLists.size() != 0) {
			if (huxingLists.size() == 1) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				ll_huxing1.setVisibility(View.VISIBLE);
				ll_huxing2.setVisibility(View.GONE);
				ll_huxing3.setVisibility(View.GONE);
				ll_huxing_none.setVisibility(View.GONE);
				setHuxing1();
			} else if (huxingLists.size() == 2) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.GONE);
				ll_huxing1.setVisibility(View.VISIBLE);
				ll_huxing2.setVisibility(View.VISIBLE);
				ll_huxing3.setVisibility(View.GONE);
				ll_huxing_none.setVisibility(View.GONE);
				setHuxing2();
			} else if (huxingLists.size() == 3) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
				ll_huxing1.setVisibility(View.VISIBLE);
				ll_huxing2.setVisibility(View.VISIBLE);
				ll_huxing3.setVisibility(View.VISIBLE);
				ll_huxing_none.setVisibility(View.GONE);
				setHuxing3();
			}
		} else {
			// With no floor plans, divider line1 still shows above the placeholder, while the
			// other dividers and all rows are hidden.
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			ll_huxing1.setVisibility(View.GONE);
			ll_huxing2.setVisibility(View.GONE);
			ll_huxing3.setVisibility(View.GONE);
			ll_huxing_none.setVisibility(View.VISIBLE);
		}
		// Same rule as the floor-plan section, with two rows and line4 and line5. line4 stays
		// visible in every case.
		if (dongtaiLists != null && dongtaiLists.size() != 0) {
			if (dongtaiLists.size() == 1) {
				ll_dynamic1.setVisibility(View.VISIBLE);
				ll_dynamic2.setVisibility(View.GONE);
				ll_dynamic_none.setVisibility(View.GONE);
				line4.setVisibility(View.VISIBLE);
				line5.setVisibility(View.GONE);
				setDongtai1();
			} else if (dongtaiLists.size() == 2) {
				ll_dynamic1.setVisibility(View.VISIBLE);
				ll_dynamic2.setVisibility(View.VISIBLE);
				ll_dynamic_none.setVisibility(View.GONE);
				line4.setVisibility(View.VISIBLE);
				line5.setVisibility(View.VISIBLE);
				setDongtai2();
			}
		} else {
			ll_dynamic1.setVisibility(View.GONE);
			ll_dynamic2.setVisibility(View.GONE);
			line4.setVisibility(View.VISIBLE);
			ll_dynamic_none.setVisibility(View.VISIBLE);
			line5.setVisibility(View.GONE);
		}
		// Only the first review is shown. A list that is present but holds a null first entry is
		// treated the same as an empty one, and the section and its two dividers are hidden.
		if (evaluationInfos != null && evaluationInfos.size() > 0 && evaluationInfos.get(0) != null) {
			ll_comment.setVisibility(View.VISIBLE);
			line6.setVisibility(View.VISIBLE);
			line7.setVisibility(View.VISIBLE);
			ll_pingjia.setVisibility(View.VISIBLE);
			EvaluationInfo evaluationInfo = evaluationInfos.get(0);
			if (!StringUtils.isNullOrEmpty(evaluationInfo.username)) {
				tv_name.setText("" + evaluationInfo.username);
			} else {
				// Reviews with no username are shown under a fixed default display name.
				tv_name.setText("房天下网友");
			}
			tv_reply_time.setText("" + evaluationInfos.get(0).addtime);
			tv_content.setText("" + evaluationInfos.get(0).content);
		} else {
			ll_pingjia.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
			line7.setVisibility(View.GONE);
		}
	}

	/**
	 * 动态1
	 */
	private void setDongtai1() {
		// Fills the first news row. It is called directly when there is one item, and through
		// setDongtai2 when there are two.
		DongtaiInfos info = dongtaiLists.get(0);
		tv_projname1.setText(info.title);
		tv_dynamic_content1.setText(info.content);
		// The all-zero timestamp is treated as having no time, so the time label is left empty
		// instead of being formatted.
		if (!StringUtils.isNullOrEmpty(info.add_time) && !info.add_time.equals("0000-00-00 00:00:00")) {
			tv_dynamic_time1.setText(StringUtils.getStringForDate(info.add_time));
		} else {
			tv_dynamic_time1.setText("");
		}
		// split never returns an empty array here: "" gives [""], which takes the one-picture
		// branch and is hidden as empty. "u1,,u2" gives three entries, and the middle slot is
		// hidden.
		String[] pics = info.pics.split(",");
		if (pics.length == 0) {
			image_dynamic1.setVisibility(View.GONE);
			image_dynamic2.setVisibility(View.GONE);
			image_dynamic3.setVisibility(View.GONE);
		} else if (pics.length == 1) {
			if (!StringUtils.isNullOrEmpty(pics[0]) && pics[0].startsWith("http://")) {
				image_dynamic1.setVisibility(View.VISIBLE);
				image_dynamic1.setNewImage(pics[0], false);
			} else {
				image_dynamic1.setVisibility(View.GONE);
			}
			image_dynamic2.setVisibility(View.GONE);
			image_dynamic3.setVisibility(View.GONE);
		} else if (pics.length == 2) {
			if (!StringUtils.isNullOrEmpty(pics[0]) && pics[0].startsWith("http://")) {
				image_dynamic1.setVisibility(View.VISIBLE);
				image_dynamic1.setNewImage(pics[0], false);
			} else {
				image_dynamic1.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(pics[1]) && pics[1].startsWith("http://")) {
				image_dynamic2.setVisibility(View.VISIBLE);
				image_dynamic2.setNewImage(pics[1], false);
			} else {
				image_dynamic2.setVisibility(View.GONE);
			}
			image_dynamic3.setVisibility(View.GONE);
		} else if (pics.length == 3) {
			if (!StringUtils.isNullOrEmpty(pics[0]) && pics[0].startsWith("http://")) {
				image_dynamic1.setVisibility(View.VISIBLE);
				image_dynamic1.setNewImage(pics[0], false);
			} else {
				image_dynamic1.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(pics[1]) && pics[1].startsWith("http://")) {
				image_dynamic2.setVisibility(View.VISIBLE);
				image_dynamic2.setNewImage(pics[1], false);
			} else {
				image_dynamic2.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(pics[2]) && pics[2].startsWith("http://")) {
				image_dynamic3.setVisibility(View.VISIBLE);
				image_dynamic3.setNewImage(pics[2], false);
			} else {
				image_dynamic3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 动态2
	 */
	private void setDongtai2() {
		// Fills the first row before the second, so both rows are current. The picture slots 4 to
		// 6 follow the same rules as slots 1 to 3.
		setDongtai1();
		DongtaiInfos info = dongtaiLists.get(1);
		tv_projname2.setText(info.title);
		tv_dynamic_content2.setText(info.content);
		if (!StringUtils.isNullOrEmpty(info.add_time) && !info.add_time.equals("0000-00-00 00:00:00")) {
			tv_dynamic_time2.setText(StringUtils.getStringForDate(info.add_time));
		} else {
			tv_dynamic_time2.setText("");
		}
		String[] pics = info.pics.split(",");
		if (pics.length == 0) {
			image_dynamic4.setVisibility(View.GONE);
			image_dynamic5.setVisibility(View.GONE);
			image_dynamic6.setVisibility(View.GONE);
		} else if (pics.length == 1) {
			if (!StringUtils.isNullOrEmpty(pics[0]) && pics[0].startsWith("http://")) {
				image_dynamic4.setVisibility(View.VISIBLE);
				image_dynamic4.setNewImage(pics[0], false);
			} else {
				image_dynamic4.setVisibility(View.GONE);
			}
			image_dynamic5.setVisibility(View.GONE);
			image_dynamic6.setVisibility(View.GONE);
		} else if (pics.length == 2) {
			if (!StringUtils.isNullOrEmpty(pics[0]) && pics[0].startsWith("http://")) {
				image_dynamic4.setVisibility(View.VISIBLE);
				image_dynamic4.setNewImage(pics[0], false);
			} else {
				image_dynamic4.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(pics[1]) && pics[1].startsWith("http://")) {
				image_dynamic5.setVisibility(View.VISIBLE);
				image_dynamic5.setNewImage(pics[1], false);
			} else {
				image_dynamic5.setVisibility(View.GONE);
			}
			image_dynamic6.setVisibility(View.GONE);
		} else if (pics.length == 3) {
			if (!StringUtils.isNullOrEmpty(pics[0]) && pics[0].startsWith("http://")) {
				image_dynamic4.setVisibility(View.VISIBLE);
				image_dynamic4.setNewImage(pics[0], false);
			} else {
				image_dynamic4.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(pics[1]) && pics[1].startsWith("http://")) {
				image_dynamic5.setVisibility(View.VISIBLE);
				image_dynamic5.setNewImage(pics[1], false);
			} else {
				image_dynamic5.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(pics[2]) && pics[2].startsWith("http://")) {
				image_dynamic6.setVisibility(View.VISIBLE);
				image_dynamic6.setNewImage(pics[2], false);
			} else {
				image_dynamic6.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 户型1
	 */
	private void setHuxing1() {
		// Fills floor-plan row 1 from list index 0. setHuxing2 and setHuxing3 reuse this layout
		// for indices 1 and 2.
		HuxingInfos infos = huxingLists.get(0);
		image_user1.setNewImage(infos.url, false);
		// The label is the title followed by the room counts. Title "A", room 3, hall 2, kitchen
		// 1, toilet 2 gives "A3室2厅1厨2卫".
		tv_huxing_name.setText(infos.title + infos.room + "室" + infos.hall + "厅" + infos.kitchen + "厨" + infos.toilet + "卫");
		// Either value stays 0 when its string is missing or not a number, so the total then shows
		// as "0.00".
		double per_price = 0, area = 0;
		try {
			area = Double.valueOf(infos.buildingarea);
		} catch (Exception e) {

		}
		try {
			per_price = Double.valueOf(infos.price_num);
		} catch (Exception e) {

		}
		// The total is area times unit price divided by 10000. For example area "89.5" and
		// price_num "20000" give 179.0, shown as "89.5平 179.00万".
		double all_price = area * per_price / 10000;
		String allprice = df.format(all_price);
		tv_area_price.setText(infos.buildingarea + "平 " + allprice + "万");
		if (!StringUtils.isNullOrEmpty(infos.updatetime) && !infos.updatetime.equals("0000-00-00 00:00:00")) {
			tv_time.setText(StringUtils.getStringForDate(infos.updatetime) + "更新");
		} else {
			tv_time.setText("");
		}
	}

	/**
	 * 户型2
	 */
	private void setHuxing2() {
		// Calls setHuxing1 first so that row 1 is also refreshed, then fills row 2 from index 1.
		// setHuxing3 extends the chain in the same way.
		setHuxing1();
		HuxingInfos infos = huxingLists.get(1);
		image_user2.setNewImage(infos.url, false);
		tv_huxing_name2.setText(infos.title + infos.room + "室" + infos.hall + "厅" + infos.kitchen + "厨" + infos.toilet + "卫");
		double per_price = 0, area = 0;
		try {
			area = Double.valueOf(infos.buildingarea);
		} catch (Exception e) {
		}
		try {
			per_price = Double.valueOf(infos.price_num);
		} catch (Exception e) {
		}
		double all_price = area * per_price / 10000;
		String allprice = df.format(all_price);
		tv_area_price2.setText(infos.buildingarea + "平 " + allprice + "万");
		if (!StringUtils.isNullOrEmpty(infos.updatetime) && !infos.updatetime.equals("0000-00-00 00:00:00")) {
			tv_time2.setText(StringUtils.getStringForDate(infos.updatetime) + "更新");
		} else {
			tv_time2.setText("");
		}
	}

	/**
	 * 户型3
	 */
	private void setHuxing3() {
		setHuxing2();
		HuxingInfos infos = huxingLists.get(2);
		image_user3.setNewImage(infos.url, false);
		tv_huxing_name3.setText(infos.title + infos.room + "室" + infos.hall + "厅" + infos.kitchen + "厨" + infos.toilet + "卫");
		double per_price = 0, area = 0;
		try {
			area = Double.valueOf(infos.buildingarea);
		} catch (Exception e) {
		}
		try {
			per_price = Double.valueOf(infos.price_num);
		} catch (Exception e) {
		}
		double all_price = area * per_price / 10000;
		String allprice = df.format(all_price);
		tv_area_price3.setText(infos.buildingarea + "平 " + allprice + "万");
		if (!StringUtils.isNullOrEmpty(infos.updatetime) && !infos.updatetime.equals("0000-00-00 00:00:00")) {
			tv_time3.setText(StringUtils.getStringForDate(infos.updatetime) + "更新");
		} else {
			tv_time3.setText("");
		}
	}

	/**
	 * 显示要推荐的户型列表
	 * 
	 * @param roomItems
	 */
	private void showPicDialog(final RoomInfo[] roomItems) {
		// One extra slot at index size holds the cancel label. With two room types the array is
		// [r0, r1, "取消"], and index 2 means cancel.
		String[] items = new String[roomItems.length + 1];
		final int size = roomItems.length;
		for (int i = 0; i < size; i++) {
			items[i] = roomItems[i].display;
		}
		items[size] = "取消";
		// Short-circuit: a new builder is made only when none is held. If a builder is still held,
		// show() is called on it, which shows a dialog with that builder's earlier items instead
		// of this call's items.
		if (ab_select == null || ab_select.show() == null) {
			ab_select = new AlertDialog.Builder(mContext);
			ab_select.setCancelable(false);
			ab_select.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {// (dialog:弹出框,which:被点击的按钮的标识)
					dialog.dismiss();
					// Any index other than the final cancel slot opens the album screen for that
					// room type. Its param_room and display text are passed as extras, along with
					// request code 1000.
					if (which != roomItems.length) {
						Intent intent = new Intent(mContext, ApartmentAblumListActivity.class);
						intent.putExtra("selectRoom", roomItems[which].param_room);
						intent.putExtra("selectRoomName", roomItems[which].display);
						intent.putExtra("title", "添加户型");
						intent.putExtra("request_code", 1000);
						startActivity(intent);
					}
					// Clearing the builder after every choice means the next request builds a
					// dialog from fresh items.
					ab_select = null;
				}
			});
			// The builder is marked not cancelable, so this listener runs only if a cancel is
			// triggered another way. It clears the builder in the same way as a choice does.
			ab_select.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ab_select = null;
				}
			});
			ab_select.show();
		}
	}

	private void showNoDateDialog() {
		// Shown when the request succeeds but there are no room types to choose from. Its only
		// button just closes it.
		final SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("亲，本楼盘还没有户型图哦，您可以通知房天下工作人员及时发布，谢谢！");
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void requestAdapterPic() {
		// Cancelling the previous task means its onPostExecute is not called, so only the newest
		// request can open a dialog.
		if (dataAsy != null) {
			dataAsy.cancel(true);
		}
		dataAsy = new GetApartmentPicAsy();
		// The endpoint name is passed as the task parameter. doInBackground returns null if it is
		// missing.
		dataAsy.execute("168.aspx");
	}
	class GetApartmentPicAsy extends AsyncTask<String, Void, QueryResult<RoomInfo>> {

		/**
		 * Progress dialog for this request. Dismissing it, whether by the user or by
		 * onPostExecute, also cancels the task.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			// If the user closes the progress dialog while the request is running, the cancel
			// stops onPostExecute from ever running. A cancel that comes after completion has no
			// effect.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetApartmentPicAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<RoomInfo> doInBackground(String... params) {
			QueryResult<RoomInfo> result = null;
			// Returns null if the parameter is missing or the request throws. onPostExecute treats
			// null as a network failure.
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// The request sends the user id and the current project's newcode, and reads
					// the "room" nodes into RoomInfo objects.
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("newcode", shop_projname.newcode);
					result = (QueryResult<RoomInfo>) HttpApi.getQueryResultByPullXml(params[0], map, "room", RoomInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(QueryResult<RoomInfo> result) {
			super.onPostExecute(result);
			// Dismissing here also triggers the cancel listener set in onPreExecute. By this point
			// the task has already finished.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// On code 8600 the room list is filtered. A non-empty result opens the picker, and
				// an empty one shows the no-floor-plan dialog.
				if ("8600".equals(result.result)) {
					ArrayList<RoomInfo> arrayList = result.getList();
					if (arrayList != null) {
						itemlist = new ArrayList<RoomInfo>();
						tempItemlist = new ArrayList<RoomInfo>();
						for (RoomInfo temp : arrayList) {
							// Room types whose num is "0" are skipped. The rest all go into
							// itemlist, and those whose num equals num_added also go into
							// tempItemlist. For example num "4" with num_added "4" lands in both
							// lists, while "4" with "2" lands only in itemlist.
							if (!"0".equals(temp.num)) {
								if (temp.num.equals(temp.num_added)) {
									tempItemlist.add(temp);
								}
									itemlist.add(temp);
							}
						}
					} else {
						itemlist = null;
						tempItemlist = null;
					}
					if (itemlist != null && itemlist.size() != 0) {
						showPicDialog((itemlist.toArray(new RoomInfo[] {})));
					} else if (itemlist != null && itemlist.size() == 0) {
						showNoDateDialog();
					}
				} else if ("8601".equals(result.result)) {// 没有户型图
					// The lists are only emptied here, not set to null, before the no-floor-plan
					// dialog is shown.
					if (itemlist != null) {
						itemlist.clear();
					}
					if (tempItemlist != null) {
						tempItemlist.clear();
					}
					showNoDateDialog();
				} else {
					// Any other code clears both lists and shows the server's message as a toast.
					itemlist = null;
					tempItemlist = null;

					Utils.toast(mContext, result.message, true);
				}
			} else {
				itemlist = null;
				tempItemlist = null;

				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);

			}
		}
	}
	class GetMyShopInfos extends AsyncTask<String, Void, String> {
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			// The progress dialog is shown before the request starts. No dismiss listener is set,
			// so closing it does not cancel the load.
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The request is keyed by the user id and the current project's newcode. It returns
			// the raw response string, which is parsed in onPostExecute.
			map.put("zygwid", mApp.getUserInfo_Xfb().userid);
			map.put("action", "action");
			map.put("newcode", shop_projname.newcode);
			try {
				json = HttpApi.getString("235.aspx", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only while the activity is not finishing, so a load that
			// completes after the screen closes does not touch the dialog.
			if (dialog != null && dialog.isShowing() && MyShopActivity.this != null && !MyShopActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (!StringUtils.isNullOrEmpty(result)) {
				try {
					// If parsing throws, myshop keeps the record from the previous load, and the
					// checks below then act on that older record.
					myshop = XmlParserManager.getBean(result, solrinor.app.xfb.entity.Result.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (myshop != null) {
					iv_error.setVisibility(View.GONE);
					sv_all.setVisibility(View.VISIBLE);
					// Code 12700 parses the three lists and redraws the screen. Code 12702 shows
					// the error image and the server message. Any other code leaves the content
					// visible without redrawing it.
					if (myshop.result.equals("12700")) {
						try {
							// If parsing throws after this clear, the field keeps the emptied
							// list, so the section shows its empty state instead of stale rows.
							// The two lists below follow the same pattern.
							if (huxingLists!=null) {
								huxingLists.clear();
							}
							huxingLists = (ArrayList<HuxingInfos>) XmlParserManager.getBeanList(result, "huxing", HuxingInfos.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (dongtaiLists!=null) {
								dongtaiLists.clear();
							}
							dongtaiLists = (ArrayList<DongtaiInfos>) XmlParserManager.getBeanList(result, "onedongtai", DongtaiInfos.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (evaluationInfos!=null) {
								evaluationInfos.clear();
							}
							evaluationInfos = (ArrayList<EvaluationInfo>) XmlParserManager.getBeanList(result, "one_good", EvaluationInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						showDatas();
					} else if (myshop.result.equals("12702")) {
						iv_error.setVisibility(View.VISIBLE);
						sv_all.setVisibility(View.GONE);
						Utils.toast(mContext, myshop.message);
					}
				} else {
					iv_error.setVisibility(View.VISIBLE);
					sv_all.setVisibility(View.GONE);
				}
			} else {
				iv_error.setVisibility(View.VISIBLE);
				sv_all.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * 分享成功后添加积分
	 * 
	 */
	private class ScoreAsy extends AsyncTask<String, Void, solrinor.app.xfb.entity.Result> {
		Dialog dialog = null;

		/**
		 * Sends the fixed action with the user id and parses the reply into a Result. Any
		 * exception is printed and null is returned.
		 */
		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			solrinor.app.xfb.entity.Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "2014tuijianscore");
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				result = HttpApi.getBeanByPullXml("410.aspx", map, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			super.onPostExecute(result);
			// Only code 20401 shows the server's message. A null result or an empty code shows a
			// fixed failure toast, and any other code is silent.
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if (result.result.equals("20401")) {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "获取接口失败", 1000);
			}

		}

	}
}
