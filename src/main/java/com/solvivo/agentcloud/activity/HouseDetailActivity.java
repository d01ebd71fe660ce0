/*
 * Loads one property listing from the agent server, shows it, and lets the agent edit, delete,
 * sync, tag, bulk-message and preview its media. onCreate reads the intent extras into fields,
 * binds the views and starts DetailsTask. Its onPostExecute stores houseInfo, derives type from
 * htype and purpose, and calls one of eight fill methods; each fill method calls showSameView for
 * the shared rows, the picture grids, the video block and the tag row. Clicks go through
 * onClicker, which launches child activities or AsyncTasks. These tasks share the activity's
 * dialog, mProcessDialog, currentTag and tagList fields and read houseid, htype, flag and
 * currentBang. Most click handlers dereference houseInfo, so they depend on a successful load
 * having run first.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.HouseTagList;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.HouseLabelPopupWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:房源详情页面
 */
public class HouseDetailActivity extends BaseActivity {

	/*** 数据 *****/
	private DisplayMetrics metrics;

	/**
	 * Set only by DetailsTask.onPostExecute when the result is "1", and null until then. The click
	 * handlers, the header action and the picture adapters all read it.
	 */
	private HouseInfo houseInfo;

	/**
	 * havPublish and phone both equal 1, and wireless equals 2. They are compared against
	 * currentBang, and several branches send any value other than 1 down the wireless path.
	 */
	private static final int havPublish = 1;
	private static final int phone = 1;
	/**
	 * Read from the "currentBang" extra, which defaults to 0. Zero matches neither havPublish nor
	 * wireless, so initViews then leaves the source label and the sync and label rows exactly as
	 * the layout defines them.
	 */
	private int currentBang;
	private static final int wireless = 2;

	/**
	 * Shared by cancelTag's confirmation, the tag tasks' progress dialogs and HouseLabelAsync. The
	 * tag tasks skip their own progress dialog while this one is showing, and onDestroy dismisses
	 * whatever it holds at that moment.
	 */
	private Dialog dialog;
	private ShareUtils shareUtils;

	/**
	 * Comma-split picture lists filled by showSameView. NJTurls is reset to null when the house
	 * has no room photos, and the outside-photo tap handler uses its length to offset the
	 * big-image index.
	 */
	private String[] NJTurls, WJTurls, BTTurls;
	private String[] wtsurls;
	private String matchflag;
	/**
	 * Lengths of the two split photo lists. Their sum is stored in count and shown as the
	 * "已添加N张图片" label.
	 */
	private int pic1_length;
	private int pic2_length;
	private int count;
	/**
	 * When the sync confirmation is accepted, this map receives the entry currentFalg mapped to 1.
	 */
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	public int currentFalg = 1;
	/*** 组件 *****/

	private TextView tv_not_room, tv_not_house, tv_room_name,
			tv_house_name, tv_house_lable, tv_community_matching_text,
			tv_owner_mentality_text, tv_introduce_service_text, tv_tax_analysis_text;

	private TextView tv_publishstyle,tv_projname,tv_district,tv_address,tv_price,tv_transter,
	tv_transter_fee,tv_iskege,tv_manage,tv_area,tv_huxing,tv_floor,tv_style,tv_year,
	tv_direction,tv_fitment,tv_updatetime,tv_publishtime,tv_title,tv_describe,tv_shoptype,
	tv_property,tv_facilities,tv_room_facilities,tv_property_fee,tv_currentstate,tv_isproperty_fee,
	tv_qiege,tv_renttype,tv_paytype;
private TextView tv_description_title,tv_projname_title,tv_address_title,tv_price_name,tv_district_name,
	tv_floor_name,tv_area_name;

	private RelativeLayout rl_cs_shipin,rl_title,rl_description,rl_owner_mentality,rl_community_matching,
	rl_introduce_service,rl_tax_analysis,rl_house_lable,rl_infoqr;
	private ScrollView sv_hda_root;
	private LinearLayout ll_edit,ll_shineipic,ll_addpic,ll_shineihuxingpic,ll_arrow,
	ll_delete,ll_syndetail,ll_setlabel,ll_video_hide,ll_house_code,ll_company_code,
	ll_shoptype,ll_currentstate,ll_istranster,ll_transter_fee,ll_distirct,
	ll_manage,ll_iskege,ll_error,ll_jianzhuxingshi,ll_year,ll_style,ll_facilities,ll_direction,ll_fitment,
	ll_huxing,ll_type,ll_lable,ll_writetype,ll_paytype,ll_property_fee,ll_writelevel,ll_isproperty_fee,ll_property,
	ll_rent_fs,ll_rent_ws,ll_rent_xb,ll_renttype,ll_room_facilities;

	private Button btn_edit,btn_syndetail,bt_setlabel;
	private Button btn_delete;

	private ImageView iv_shineinopic,iv_huwainopic,iv_pic_arrow, 
	iv_cs_shipin_play,iv_cs_shipin_delete,no_weituo_img,
	weituoshu_arrow_img;

	private RemoteImageView iv_cs_shipin_suolue;
	private TextView tv_shownum,tv_rent_fs2,tv_rent_ws2,
	tv_rent_xb2,tv_type,tv_writetype,tv_writelevel,tv_bieshuxingshi,tv_house_code,tv_company_code,tv_houseinfo_qr,
	no_weituo_pic_tv,weituoshu_num_tv,yezhu_phoneNum_tv,loudong_tv,danyuan_tv,roomNum_tv;

	private GridView mGridView,mGridView1,weituoshu_gv;

	/**
	 * Holds the progress dialog of DetailsTask or DeleteTask, or the one-button dialog from
	 * showDialog_1btn. Whichever was assigned last is the one onDestroy dismisses.
	 */
	private Dialog mProcessDialog;
	private RemoteImageView rv_qr;

	private LinearLayout yezhu_ll,loudong_ll,danyuan_ll,roomNum_ll;

	/**
	 * Replaced by HouseLabelAsync when its result is "1". The popup click handlers read its max
	 * and status fields to choose between setting a tag, cancelling it, or showing the not-opened
	 * toast.
	 */
	HouseTagList tagList = new HouseTagList(); //标签

	/**
	 * A new popup is created on each label click. The tag tasks dismiss it on success, so they
	 * rely on that click having created it first.
	 */
	private HouseLabelPopupWindow houseLabelPopupWindow; //popwindow

	private LinearLayout weituoshu_ll,weituoshu_pic_ll;

	/**
	 * Serializable list entry passed in by the caller. Only the header mass-message action reads
	 * it, through massDetail.
	 */
	private HouseList houselist;

	/**
	 * All of these start as intent extras. DetailsTask later overwrites newcode with the server's
	 * projcode and fills houseurl only when the extra was empty.
	 */
	private String houseid,htype,purpose,newcode,houseurl,activitynamefrom;
	String content;
	/**
	 * Defaults to 1. It is sent with the detail, delete and sync requests, and the label action is
	 * offered only when it equals 1.
	 */
	private int flag;
	private UserInfo userInfo;

	String url;
	/**
	 * True after onCreate and after each video tap. The edit action sets it to false, so the next
	 * video tap compares the stored video URL with the reloaded one.
	 */
	private boolean isFirst = false;
	/**
	 * Local path of the downloaded video. Once it is set, later taps play the file directly, until
	 * a changed video URL clears it.
	 */
	private String shipinPath;
	/**
	 * List position from the caller's extra, defaulting to 0. It is passed into HouseResultTask
	 * when the sync request is created.
	 */
	private int position;
	private View view_owner_mentality,view_community_mathching,view_introduce_service,view_tax_analysis;
	/**
	 * Appended to the external storage root by getTempPath to build the temporary picture
	 * directory.
	 */
	private final String PIC_PATH = "/example_agent/res/cache";
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final int TAKE_VIDEO = 302;
	private final int PICK_VIDEO = 303;
	/**
	 * TUIJIAN also serves as the result code that every tag task sets on success, whichever tag
	 * actually changed.
	 */
	private static final int TUIJIAN = 100; //推荐标签
	private static final int MIANYONG = 200; //新房免佣标签
	private static final int XUEQU = 300; //学区房标签
	private final int SSP_PICK_VIDEO = 5;
	/**
	 * Passed as the falg argument when the sync task is created from the sync confirmation.
	 */
	public static final int F_SYNCH = 17;
	/**
	 * Set by DetailsTask just before it calls a fill method, and read by rlHouseLableVisivility.
	 * Before the first successful load it is 0, which keeps the tag row visible.
	 */
	private int type; //房源类型：1住宅 2别墅 3写字楼 4商铺

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @Description: 销毁该activity
	 */
	@Override
	protected void onDestroy() {

		// Dialogs that are still showing are dismissed before super.onDestroy, so none of them
		// outlives the activity window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * @Description：为Activity设置页面布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Activity视图layout
		setView(R.layout.housedetail);
		// metrics must be filled before initViews runs, because setWidth_px reads
		// metrics.widthPixels to size the video thumbnail there.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// initDatas must run before initViews, initAnaly and registerListener, since all three
		// branch on values it reads from the intent.
		initDatas();
		setTitle("房源详情");
		setRight1("群发");
		shareUtils = new ShareUtils(this);
		initViews();
		// The load starts only after every view is bound, because its onPostExecute writes to
		// almost all of them.
		new DetailsTask().execute();
		isFirst = true;
		registerListener();
		initAnaly();
	}
	/**
	 * @功能描述：接收上一个页面传递过来的值
	 */
	private void initDatas() {
		// String extras that are missing stay null. currentBang and position default to 0, and
		// flag defaults to 1.
		Intent intent = getIntent();
		activitynamefrom = intent.getStringExtra("activitynamefrom");
		currentBang = intent.getIntExtra("currentBang", 0);
		position = intent.getIntExtra("position", 0);
		UtilsLog.i("flag", "currentBang = " + currentBang);
		houselist = (HouseList) intent.getSerializableExtra("houselist");
		houseid = intent.getStringExtra("houseid");
		htype = intent.getStringExtra("htype");
		purpose = intent.getStringExtra("purpose");
		flag = intent.getIntExtra("flag", 1);
		newcode = intent.getStringExtra("newcode");
		houseurl = intent.getStringExtra("houseurl");
		matchflag = intent.getStringExtra("matchflag");
	}
	
	
	/**
	 * @功能描述：根据出售/出租、用途及发布/无线发布统计页面浏览
	 */
	private void initAnaly() {
		// Each open sends two page views: one for the listing kind chosen by htype and one for the
		// purpose-specific page. An htype other than "cs" or "cz" sends none.
		if ("cs".equals(htype)) {
			// Only currentBang 1 uses the 详情 segment. A value of 0, 2 or anything else is reported
			// under the wireless segment.
			if (currentBang == havPublish) {
				Analytics.showPageView("示例经纪" + "-" + UtilsLog.version
						+ "-A-" + "详情" + "-出售房源详情页");
			} else {
				Analytics.showPageView("示例经纪" + "-" + UtilsLog.version
						+ "-A-" + "无线示例经纪" + "-出售房源详情页");
			}
			// purpose "0", "1" and "3" have their own page names. Every other value, including
			// null, falls through to the shop page name.
			if ("0".equals(purpose)) {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-住宅出售房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-住宅出售房源详情页");
				}
			} else if ("1".equals(purpose)) {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-别墅出售房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-别墅出售房源详情页");
				}
			} else if ("3".equals(purpose)) {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-写字楼出售房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-写字楼出售房源详情页");
				}
			} else {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-商铺出售房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-商铺出售房源详情页");
				}
			}
		} else if ("cz".equals(htype)) {
			if (currentBang == havPublish) {
				Analytics.showPageView("示例经纪" + "-" + UtilsLog.version
						+ "-A-" + "详情" + "-出租房源详情页");
			} else {
				Analytics.showPageView("示例经纪" + "-" + UtilsLog.version
						+ "-A-" + "无线示例经纪" + "-出租房源详情页");
			}
			if ("0".equals(purpose)) {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-住宅出租房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-住宅出租房源详情页");
				}
			} else if ("1".equals(purpose)) {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-别墅出租房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-别墅出租房源详情页");
				}
			} else if ("3".equals(purpose)) {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-写字楼出租房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-写字楼出租房源详情页");
				}
			} else {
				if (currentBang == havPublish) {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "详情" + "-商铺出租房源详情页");
				} else {
					Analytics.showPageView("示例经纪" + "-" + UtilsLog.version + "-A"
							+ "-" + "无线示例经纪" + "-商铺出租房源详情页");
				}
			}
		}
	}
	/**
	 * @功能描述：点击事件的监听类
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Dispatches on the clicked view's id. registerListener attaches this listener to the
			// rows, and most branches read houseInfo.
			switch (v.getId()) {
			
				// Each text row opens TitleOrDescriptionActivity with the text to show and a
				// fromtitleortext marker naming the section.
				case R.id.rl_title:
					Intent intent_title = new Intent(HouseDetailActivity.this,TitleOrDescriptionActivity.class);
					intent_title.putExtra("fromtitleortext", "title");
					intent_title.putExtra("text", houseInfo.boardtitle);
					startActivity(intent_title);
					break;
				case R.id.my_ll_error:
					// Lets the error panel re-run the detail request without leaving the page.
					new DetailsTask().execute();
					break;
				case R.id.rl_owner_mentality:
					Intent intent_owner_mentality = new Intent(HouseDetailActivity.this,TitleOrDescriptionActivity.class);
					intent_owner_mentality.setClass(HouseDetailActivity.this, TitleOrDescriptionActivity.class);
					intent_owner_mentality.putExtra("text", houseInfo.ownermentality);
					intent_owner_mentality.putExtra("fromtitleortext", "typeOwnerMental");
					startActivity(intent_owner_mentality);
					break;
				case R.id.rl_community_matching:
					Intent intent_community_matching = new Intent(HouseDetailActivity.this,TitleOrDescriptionActivity.class);
					intent_community_matching.setClass(HouseDetailActivity.this, TitleOrDescriptionActivity.class);
					intent_community_matching.putExtra("text", houseInfo.communitymatching);
					intent_community_matching.putExtra("fromtitleortext", "typeCommunityMatching");
					startActivity(intent_community_matching);
					break;
				case R.id.rl_introduce_service:
					Intent intent_introduce_service = new Intent(HouseDetailActivity.this,TitleOrDescriptionActivity.class);
					intent_introduce_service.setClass(HouseDetailActivity.this, TitleOrDescriptionActivity.class);
					intent_introduce_service.putExtra("text", houseInfo.serviceintroduction);
					intent_introduce_service.putExtra("fromtitleortext", "typeIntroduceService");
					startActivity(intent_introduce_service);
					break;
				case R.id.rl_tax_analysis:
					Intent intent_rl_tax_analysis = new Intent(HouseDetailActivity.this,TitleOrDescriptionActivity.class);
					intent_rl_tax_analysis.setClass(HouseDetailActivity.this, TitleOrDescriptionActivity.class);
					intent_rl_tax_analysis.putExtra("text", houseInfo.taxanalysis);
					intent_rl_tax_analysis.putExtra("fromtitleortext", "typeTaxAnalysis");
					startActivity(intent_rl_tax_analysis);
					break;
				case R.id.rl_cs_shipin:
					// While isFirst is true, the current URL is saved. Otherwise it is compared
					// with the saved URL, shipinPath is cleared if they differ, and isFirst is set
					// back to true.
					if(isFirst){
						shareUtils.setStringForShare("videourl", "videourl", houseInfo.videourl);
					}else{
						String shipinurl =  shareUtils.getStringForShare("videourl", "videourl");
						if(!shipinurl.equals(houseInfo.videourl)){
							shipinPath = null;
						}
						isFirst = true;
					}
					// The tap does nothing unless the loaded house reports isvideo "1".
					if("1".equals(houseInfo.isvideo)){
						// An empty shipinPath means no download has finished yet, so the tap is
						// logged and a download starts. Otherwise the saved file is played
						// directly.
						if (StringUtils.isNullOrEmpty(shipinPath)) {
							if ("cs".equals(htype)) {
								if(purpose.equals("0")){ //住宅
									handyAnalytics("住宅出售房源详情页", "播放视频");
								}else if(purpose.equals("1")){//别墅
									handyAnalytics("别墅出售房源详情页", "播放视频");
								}else if(purpose.equals("3")){//写字楼
									handyAnalytics("写字楼出售房源详情页", "播放视频");
								}else{//商铺
									handyAnalytics("商铺出售房源详情页", "播放视频");
								}
							}else if ("cz".equals(htype)) {
								if(purpose.equals("0")){//住宅
									handyAnalytics("住宅出租房源详情页", "播放视频");
								}else if(purpose.equals("1")){//别墅
									handyAnalytics("别墅出租房源详情页", "播放视频");
								}else if(purpose.equals("3")){//写字楼
									handyAnalytics("写字楼出租房源详情页", "播放视频");
								}else{//商铺
									handyAnalytics("商铺出租房源详情页", "播放视频");
								}
							}
							UtilsLog.i("zhm", "if中shipinPath=======" + shipinPath);
							if(!StringUtils.isNullOrEmpty(houseInfo.videourl)){
								// This local dialog shadows the field of the same name, so only
								// the download callback closes it. Its dismiss listener does
								// nothing.
								final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
								mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface arg0) {
									}
								});
										// Each download goes to a newly created file name inside
										// the chat cache's video directory.
										String file = ChatFileCacheManager.getInstance()
					                            .getVideoPath() + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
										// SSPFilePostDown runs on the thread-pool executor with
										// the URL and the target file. On success the code stores
										// data as shipinPath and opens the player with it. On
										// failure it toasts and closes the progress dialog.
										new SSPFilePostDown(new FileBackDataI() {
					                        @Override
					                        public void onPostBack(String data, boolean isSuccess, Object object) {
					                            if (isSuccess) {
				                            		mProcessDialog.dismiss();
					                            	shipinPath = data;
					                                Intent intentPaly = new Intent(HouseDetailActivity.this, CSInputVideoPlayActivity.class);
					                                intentPaly.putExtra("videoFileName", shipinPath);
					                                UtilsLog.i("zhm", "isSuccess中shipinPath=======" + shipinPath);
					                                startActivity(intentPaly);
					                            } else {
					                            	Utils.toast(HouseDetailActivity.this, "下载失败");
				                            		mProcessDialog.dismiss();
					                            }
					                        }
											}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo.videourl,file);
							}
						} else {
							UtilsLog.i("zhm", "else中shipinPath=======" + shipinPath);
							Intent intentPaly = new Intent(HouseDetailActivity.this,
									CSInputVideoPlayActivity.class);
							intentPaly.putExtra("videoFileName", shipinPath);
							startActivity(intentPaly);
						}
					}
					break;
				case R.id.ll_edit:
					// Only listings with isvalid "1" can be edited. A value of "0" shows the
					// violation toast, and any other value does nothing.
					if(StringUtils.equals(houseInfo.isvalid, "1")){
						if ("cs".equals(htype)) {
							Intent intent = new Intent(mContext,CSUpdatesActivity.class);
							intent.putExtra("houseid", houseid);
							intent.putExtra("purpose", purpose);
							// The editor receives flag unchanged for currentBang 1 and flag + 2
							// for wireless, so flag 1 becomes 3. In this branch, a currentBang of
							// 0 sends no flag extra at all.
							if(currentBang == havPublish){
								intent.putExtra("flag", flag);
							}else if(currentBang == wireless){
								intent.putExtra("flag", flag+2);
							}
							intent.putExtra("newcode", newcode);
							intent.putExtra("houseInfo", houseInfo);
							// Request code 3000 pairs with onActivityResult, which reloads the
							// detail when the editor returns 3001.
							startActivityForResult(intent, 3000);
						} else if ("cz".equals(htype)) {
							Intent intent = new Intent(mContext,CZUpdatesActivity.class);
							intent.putExtra("houseid", houseid);
							intent.putExtra("purpose", purpose);
							if(currentBang == havPublish){
								intent.putExtra("flag", flag);
							}else{
								intent.putExtra("flag", flag+2);
							}
							intent.putExtra("newcode", newcode);
							intent.putExtra("houseInfo", houseInfo);
							startActivityForResult(intent, 3000);
						}
						// Cleared so that the next video tap checks whether the edit changed the
						// video URL.
						isFirst = false;
						if ("cs".equals(htype)) {
							if("0".equals(purpose)){ //住宅
								handyAnalytics("住宅出售房源详情页", "编辑房源");
							}else if("1".equals(purpose)){//别墅
								handyAnalytics("别墅出售房源详情页", "编辑房源");
							}else if("3".equals(purpose)){//写字楼
								handyAnalytics("写字楼出售房源详情页", "编辑房源");
							}else{//商铺
								handyAnalytics("商铺出售房源详情页", "编辑房源");
							}
						}else if ("cz".equals(htype)) {
							if("0".equals(purpose)){//住宅
								handyAnalytics("住宅出租房源详情页", "编辑房源");
							}else if("1".equals(purpose)){//别墅
								handyAnalytics("别墅出租房源详情页", "编辑房源");
							}else if("3".equals(purpose)){//写字楼
								handyAnalytics("写字楼出租房源详情页", "编辑房源");
							}else{//商铺
								handyAnalytics("商铺出租房源详情页", "编辑房源");
							}
						}
					}else if (StringUtils.equals(houseInfo.isvalid, "0")) {
						Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
					}
					
					break;
				case R.id.ll_delete:
					if(StringUtils.equals(houseInfo.isvalid, "1")){
						// The delete request runs only after confirmation. show() does not block,
						// so the analytics event below is sent as soon as the dialog appears,
						// whether or not the user confirms.
						new AlertDialog.Builder(HouseDetailActivity.this)
							.setTitle("提示")
							.setMessage("您确认要删除此条房源吗？房源一经删除不能恢复 ")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,int which) {
									dialog.dismiss();
									new DeleteTask().execute();
								}
							})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
						if ("cs".equals(htype)) {
							if("0".equals(purpose)){ //住宅
								handyAnalytics("住宅出售房源详情页","删除房源");
							}else if("1".equals(purpose)){//别墅
								handyAnalytics("别墅出售房源详情页","删除房源");
							}else if("3".equals(purpose)){//写字楼
								handyAnalytics("写字楼出售房源详情页","删除房源");
							}else{//商铺
								handyAnalytics("商铺出售房源详情页","删除房源");
							}
						}else if("cz".equals(htype)){
							if("0".equals(purpose)){//住宅
								handyAnalytics("住宅出租房源详情页","删除房源");
							}else if("1".equals(purpose)){//别墅
								handyAnalytics("别墅出租房源详情页","删除房源");
							}else if("3".equals(purpose)){//写字楼
								handyAnalytics("写字楼出租房源详情页","删除房源");
							}else{//商铺
								handyAnalytics("商铺出租房源详情页","删除房源");
							}
						}
					}else if(StringUtils.equals(houseInfo.isvalid, "0")) {
						Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
					}
					break;

				case R.id.rl_description: //弹出描述
					Intent intent_description = new Intent(HouseDetailActivity.this,TitleOrDescriptionActivity.class);
					intent_description.setClass(HouseDetailActivity.this, TitleOrDescriptionActivity.class);
					intent_description.putExtra("text", houseInfo.boardcontent);
					intent_description.putExtra("htype", htype);
					intent_description.putExtra("fromtitleortext", "text");
					startActivity(intent_description);
					break;
				case R.id.ll_weituoshu:
					// Toggles weituoshu_pic_ll and swaps the arrow between left and down. isShown
					// is also false when an ancestor is hidden, and in that case the tap expands
					// it.
					if(weituoshu_pic_ll.isShown()){
						weituoshu_pic_ll.setVisibility(View.GONE);
						weituoshu_arrow_img.setImageResource(R.drawable.ic_arrow_left);
					}else{
						weituoshu_pic_ll.setVisibility(View.VISIBLE);
						weituoshu_arrow_img.setImageResource(R.drawable.ic_arrow_down);
					}
					break;

				case R.id.ll_addpic:
					// Same toggle for ll_shineihuxingpic and iv_pic_arrow.
					if(ll_shineihuxingpic.isShown()){
						ll_shineihuxingpic.setVisibility(View.GONE);
						iv_pic_arrow.setImageResource(R.drawable.ic_arrow_left);
					}else{
						ll_shineihuxingpic.setVisibility(View.VISIBLE);
						iv_pic_arrow.setImageResource(R.drawable.ic_arrow_down);
					}
					break;
				case R.id.ll_syndetail:
					if(StringUtils.equals(houseInfo.isvalid, "1")){
						// Syncing needs the user's isopenwireless flag to be "1". Without it, an
						// explanation dialog appears and no request is sent.
						if("1".equals(mApp.getUserInfo().isopenwireless)){
							AlertDialog alterDialog = new AlertDialog.Builder(HouseDetailActivity.this).setTitle("提示")
									.setMessage("您确定要同步该房源到无线示例经纪吗？")
									.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,int which) { // 同步房源
											// Only messagename and houseids are set here.
											// HouseResultTask adds the account fields, flag and
											// houseType on its background thread.
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("messagename", "getBatchSync_Wireless");
											map.put("houseids", houseid);
											_pageindex.put(currentFalg, 1);
											new HouseResultTask(F_SYNCH, position).execute(map);
												dialog.dismiss();
											}
										}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,int which) {
													dialog.dismiss();
											}
										}).create();
									alterDialog.show();
									}else{
										setDialog("对不起，您没有无线示例经纪的权限，房源未同步");
									}
						}else if (StringUtils.equals(houseInfo.isvalid, "0")) {
						Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
					}
					break;
				case R.id.ll_setlabel:
					// Labels are offered only for valid listings when flag is 1. Here
					// houseInfo.purpose holds a text label compared with 厂房, unlike the coded
					// purpose field.
					if ("1".equals(houseInfo.isvalid) && flag == 1) {
							if (!"厂房".equals(houseInfo.purpose)) {
								// The tag list request starts before the popup is built. Its
								// onPostExecute runs on the main thread after this handler
								// returns, so houseLabelPopupWindow is already assigned when the
								// result fills it.
								new HouseLabelAsync().execute();
							}
							if ("厂房".equals(houseInfo.purpose)) {
								Utils.toast(mContext, "暂不支持此类型");
							} else {
								if ("cs".equals(htype)) {
									Analytics.trackEvent("示例经纪" + "-"+ UtilsLog.version + "-A-"+ "管理出售房源列表页", "点击", "设置标签");
								} else if ("cz".equals(htype)) {
									Analytics.trackEvent("示例经纪" + "-"+ UtilsLog.version + "-A-"+ "管理出租房源列表页", "点击", "设置标签");
								}
								houseLabelPopupWindow = new HouseLabelPopupWindow(HouseDetailActivity.this,
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												switch (v.getId()) {
												case R.id.bt_cancel:
													houseLabelPopupWindow.dismiss();
													break;

												case R.id.ll_see:
													// 查看标签介绍
													Intent intent_see = new Intent(
															HouseDetailActivity.this,
															BangBrowserActivity.class);
													intent_see.putExtra("wapUrl",
															"http://a.wap.house-portal.example/tagpresent.html  ");
													intent_see.putExtra("title", "标签介绍");
													startActivity(intent_see);

													break;

												case R.id.ll_favorlabel:
													// 学区房标签
													currentTag = XUEQU;
													// A max of "0" shows the not-opened toast and
													// returns before the status is read. The school tag
													// then uses status "1" to set and "2" to cancel; any
													// other status does nothing.
													if ("0".equals(tagList.tagschoolmax)) {
														Utils.toast(mContext,"您暂未开通房源标签的服务");
														return;
													}
													if ("1".equals(tagList.tagschoolstatus)) {
														new TagSetTask().execute();
													} else if ("2".equals(tagList.tagschoolstatus)) {
														cancelTag("确定去掉学区房标签？");
													}
													break;

												case R.id.ll_freecommissionlabel:
													// 新房免佣标签
													currentTag = MIANYONG ;
													if ("0".equals(tagList.newhousemax)) {
														Utils.toast(mContext, "您暂未开通房源标签的服务");
														return;
													}

													// For the commission tag, only status "0" sets the
													// tag. Every other status, including null, goes to
													// the cancel confirmation.
													if ("0".equals(tagList.nocommissiontagstatus)) {
														// 设置免佣标签
														new TagSetTask().execute();
													} else {
														// 去掉免佣标签
														cancelTag("确定去掉新房免佣标签？");
													}
													break;

												// currentTag is set to the recommend tag here. cancelTag treats
												// any value other than school or commission as the
												// recommend tag.
												case R.id.ll_recomendlabel:
													// 推荐标签
													currentTag = TUIJIAN;
													if ("0".equals(tagList.realhousemaxall)) {
														Utils.toast(mContext,"您暂未开通房源标签的服务");
														return;
													}

													// Status "0" starts SetRealHouse. Any other value
													// goes to cancelTag, which then starts UnRealHouse
													// because currentTag is TUIJIAN.
													if ("0".equals(tagList.realhousetagstatus)) {
														//设置推荐标签
														new SetRealHouse().execute();
													} else {
														cancelTag("确定去掉推荐标签？");
													}
													break;

												default:
													break;
												}
												
											}
										});
								// Shown at the bottom centre over the decor view. Its tag rows are
								// filled in later, when HouseLabelAsync returns.
								houseLabelPopupWindow.showAtLocation(HouseDetailActivity.this
										.getWindow().getDecorView(),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								// 更新 popupWindow 的状态
								houseLabelPopupWindow.update();
							}
					}else if ("0".equals(houseInfo.isvalid)) {
						Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
					}
					break;

				default:
					break;
			}

		}
	};
	Error exception = null;

	/**
	 * 读取视频时长（秒，不足一秒按一秒计）
	 */
	public int getTimeFromPath(String file) {
		UtilsLog.i("info", "file" + file);
		File baseFile = new File(file);
		Uri videoUri = Uri.fromFile(baseFile);
		UtilsLog.i("info", "videoUri" + videoUri);
		// Queries the content resolver with a file URI, reads column 8 of the first row as
		// milliseconds, and rounds the value up to whole seconds.
		Cursor videoCursor = getContentResolver().query(videoUri, null, null, null, null);
		UtilsLog.i("info", "videoCursor" + videoCursor);
		videoCursor.moveToFirst();
		Integer.valueOf(videoCursor.getString(8)).intValue();
		int sourceVideoPickTime = Integer.valueOf(videoCursor.getString(8));
		int videoPickTime;
		// Rounds up: 2500 gives 2 + 1 = 3, while 3000 gives exactly 3.
		if (sourceVideoPickTime % 1000 > 0) {
			videoPickTime = sourceVideoPickTime / 1000 + 1;
		} else {
			videoPickTime = sourceVideoPickTime / 1000;
		}
		return videoPickTime;
	}

	/**
	 * @Description: 设置房源数据填充
	 */
	private void cs_house(final HouseInfo houseInfo) {
		tv_description_title.setText("核心卖点");
		// Shows the four extra text sections with their dividers and weituoshu_ll. It hides
		// yezhu_ll, loudong_ll, danyuan_ll and roomNum_ll.
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		view_owner_mentality.setVisibility(View.VISIBLE);
		view_community_mathching.setVisibility(View.VISIBLE);
		view_introduce_service.setVisibility(View.VISIBLE);
		view_tax_analysis.setVisibility(View.VISIBLE);
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.VISIBLE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		// price and pricetype are concatenated with no space, so the unit text comes from the
		// server.
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		tv_area.setText(houseInfo.buildingarea+"平方米");//面积
		// For room 3, hall 2, kitchen 1 and toilet 1 this reads 3室2厅1厨1卫.
		tv_huxing.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.kitchen+"厨"+houseInfo.toilet+"卫");
		// Floor 5 of 18 gives 第5层(共18层).
		tv_floor.setText("第"+houseInfo.floor+"层(共"+houseInfo.totalfloor+"层)");
		
		
		ll_property.setVisibility(View.VISIBLE);
		ll_lable.setVisibility(View.VISIBLE);
		ll_type.setVisibility(View.VISIBLE);
		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid); //公司编号
		ll_house_code.setVisibility(View.VISIBLE);
		tv_house_code.setText(houseInfo.infocode);
		ll_style.setVisibility(View.VISIBLE);
		ll_property.setVisibility(View.VISIBLE);
		ll_facilities.setVisibility(View.VISIBLE);
		// An empty payinfo shows 暂无, and so do an empty createtime, housestructure or forward
		// below.
		if (StringUtils.isNullOrEmpty(houseInfo.payinfo)) {
			tv_property.setText("暂无");
		}else{
			tv_property.setText(houseInfo.payinfo);
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			tv_year.setText(houseInfo.createtime+"年");
		}else{
			tv_year.setText("暂无");
		}
		ll_type.setVisibility(View.VISIBLE);
		tv_type.setText(houseInfo.propertysubtype);
		ll_style.setVisibility(View.VISIBLE);
		ll_jianzhuxingshi.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(houseInfo.housestructure)){
			tv_style.setText(houseInfo.housestructure);
		}else {
			tv_style.setText("暂无");
		}
		
		ll_direction.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_direction.setText("暂无"); //朝向
		}else {
			tv_direction.setText(houseInfo.forward);
		}
		
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		ll_facilities.setVisibility(View.VISIBLE);
		// The placeholder 请选择 is treated the same as an empty value.
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		}else {
			tv_facilities.setText(houseInfo.baseservice);

		}
		// showSameView fills the rows shared by all kinds, plus the picture, video and tag
		// sections. The four text sections are written afterwards and are left untouched when
		// empty.
		showSameView(houseInfo);
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			tv_owner_mentality_text.setText(houseInfo.ownermentality);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			tv_community_matching_text.setText(houseInfo.communitymatching);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			tv_introduce_service_text.setText(houseInfo.serviceintroduction);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tv_tax_analysis_text.setText(houseInfo.taxanalysis);
		}
		UtilsLog.i("fj", houseInfo.ownermentality + "..."+	houseInfo.communitymatching + "..."+houseInfo.serviceintroduction + "..."+houseInfo.taxanalysis);
	}

	private void cs_villa(final HouseInfo houseInfo) {
		tv_description_title.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		view_owner_mentality.setVisibility(View.VISIBLE);
		view_community_mathching.setVisibility(View.VISIBLE);
		view_introduce_service.setVisibility(View.VISIBLE);
		view_tax_analysis.setVisibility(View.VISIBLE);
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.VISIBLE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		tv_area.setText(houseInfo.buildingarea+"平方米");//面积
		tv_huxing.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.kitchen+"厨"
						+houseInfo.toilet+"卫");
		// Villas relabel the floor row and show only totalfloor in it.
		tv_floor_name.setText("地上层数  ");
		tv_floor.setText(houseInfo.totalfloor);//楼层
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			tv_year.setText(houseInfo.createtime+"年");
		}else{
			tv_year.setText("暂无");
		}
		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid);
		ll_house_code.setVisibility(View.VISIBLE);
		tv_house_code.setText(houseInfo.infocode);
		
		ll_lable.setVisibility(View.GONE);
		// showSameView later calls rlHouseLableVisivility, which sets this row's final visibility.
		rl_house_lable.setVisibility(View.GONE);
		ll_direction.setVisibility(View.GONE);
		ll_jianzhuxingshi.setVisibility(View.VISIBLE);
		
		ll_property.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		// Villas replace the orientation, property, type and style rows with the building-type
		// row.
		tv_bieshuxingshi.setText(houseInfo.buildingtype);
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		ll_facilities.setVisibility(View.VISIBLE);
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		}else {
			tv_facilities.setText(houseInfo.baseservice);
		}
		showSameView(houseInfo);
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			tv_owner_mentality_text.setText(houseInfo.ownermentality);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			tv_community_matching_text.setText(houseInfo.communitymatching);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			tv_introduce_service_text.setText(houseInfo.serviceintroduction);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tv_tax_analysis_text.setText(houseInfo.taxanalysis);
		}
		UtilsLog.i("fj", houseInfo.ownermentality + "..."+	houseInfo.communitymatching + "..."+houseInfo.serviceintroduction + "..."+houseInfo.taxanalysis);
	}

	private void cs_office(HouseInfo houseInfo) {
		// Offices hide the four extra text sections and their dividers. They relabel the name,
		// address and price rows.
		tv_description_title.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		view_owner_mentality.setVisibility(View.GONE);
		view_community_mathching.setVisibility(View.GONE);
		view_introduce_service.setVisibility(View.GONE);
		view_tax_analysis.setVisibility(View.GONE);
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		tv_projname_title.setText("写字楼名称  ");
		tv_address_title.setText("写字楼地址  ");
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		tv_price_name.setText("单价  ");
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		ll_fitment.setVisibility(View.GONE);
		ll_lable.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_property_fee.setVisibility(View.VISIBLE);
		ll_direction.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_facilities.setVisibility(View.GONE);
		// The property fee is shown per square metre per month. The room layout row is hidden for
		// offices.
		tv_property_fee.setText(houseInfo.propertyfee+"元/平米·月");
		tv_area.setText(houseInfo.buildingarea+"平方米");
		ll_huxing.setVisibility(View.GONE);
		tv_floor.setText("第"+houseInfo.floor+"层(共"+houseInfo.totalfloor+"层)");
		ll_writelevel.setVisibility(View.VISIBLE);
		tv_writelevel.setText(houseInfo.propertygrade);
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			tv_year.setText(houseInfo.createtime+"年");
		}else{
			tv_year.setText("暂无");
		}
		// The four text sections are hidden for offices, so text written after showSameView stays
		// invisible.
		showSameView(houseInfo);
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			tv_owner_mentality_text.setText(houseInfo.ownermentality);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			tv_community_matching_text.setText(houseInfo.communitymatching);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			tv_introduce_service_text.setText(houseInfo.serviceintroduction);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tv_tax_analysis_text.setText(houseInfo.taxanalysis);
		}
		UtilsLog.i("fj", houseInfo.ownermentality + "..."+	houseInfo.communitymatching + "..."+houseInfo.serviceintroduction + "..."+houseInfo.taxanalysis);
	}

	private void cz_house(HouseInfo houseInfo) {
		// Rentals never show weituoshu_ll or the four owner-detail rows.
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		ll_lable.setVisibility(View.VISIBLE);
		ll_renttype.setVisibility(View.VISIBLE);
		tv_renttype.setText(houseInfo.leasestyle);
		// Sharing details appear only when leasestyle is 合租 and each field is non-empty;
		// roommatecount "3" reads 3户合租. These rows are only ever made visible here, never hidden.
		if("合租".equals(houseInfo.leasestyle)) {
			if (!StringUtils.isNullOrEmpty(houseInfo.roommatecount)) {
				ll_rent_fs.setVisibility(View.VISIBLE);
				tv_rent_fs2.setText(houseInfo.roommatecount+"户合租");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.leaseroomtype)) {
				ll_rent_ws.setVisibility(View.VISIBLE);
				tv_rent_ws2.setText(houseInfo.leaseroomtype);
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.leasedetail)) { 
				ll_rent_xb.setVisibility(View.VISIBLE);
				tv_rent_xb2.setText(houseInfo.leasedetail);
			}
		}
		
		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid);
		ll_house_code.setVisibility(View.VISIBLE);
		tv_house_code.setText(houseInfo.infocode);
		tv_price_name.setText("租金  ");
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		ll_paytype.setVisibility(View.VISIBLE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		tv_paytype.setText(houseInfo.paydetail);
		tv_area_name.setText("出租面积  ");
		tv_area.setText(houseInfo.buildingarea+"平方米");
		tv_huxing.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.kitchen+"厨"
				+houseInfo.toilet+"卫");
		tv_floor.setText("第"+houseInfo.floor+"层(共"+houseInfo.totalfloor+"层)");
		// Rentals hide the build-year row.
		ll_year.setVisibility(View.GONE);
		ll_direction.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_direction.setText("暂无"); //朝向
		}else {
			tv_direction.setText(houseInfo.forward);
		}
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		ll_facilities.setVisibility(View.VISIBLE);
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		}else {
			tv_facilities.setText(houseInfo.baseservice);
		}
		// Room facilities follow the same placeholder rule as baseservice.
		if ("请选择".equals(houseInfo.equitment) || StringUtils.isNullOrEmpty(houseInfo.equitment)) {
			tv_room_facilities.setText("暂无");
		}else {
			tv_room_facilities.setText(houseInfo.equitment);
			
		}
		showSameView(houseInfo);
	}

	
	private void cz_villa(HouseInfo houseInfo) {
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		ll_renttype.setVisibility(View.VISIBLE);
		tv_renttype.setText(houseInfo.leasestyle);
		tv_price_name.setText("租金  ");
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		ll_paytype.setVisibility(View.VISIBLE);
		ll_direction.setVisibility(View.GONE);
		// rlHouseLableVisivility, reached through showSameView, sets this row's final visibility.
		rl_house_lable.setVisibility(View.GONE);
		tv_paytype.setText(houseInfo.paydetail);
		tv_area_name.setText("出租面积  ");
		tv_area.setText(houseInfo.buildingarea+"平方米");
		tv_huxing.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.kitchen+"厨"
				+houseInfo.toilet+"卫");
		tv_floor_name.setText("地上层数  ");
		// As with sale villas, the floor row shows only totalfloor.
		tv_floor.setText(houseInfo.totalfloor);//楼层
		ll_year.setVisibility(View.GONE);
		ll_jianzhuxingshi.setVisibility(View.VISIBLE);
		ll_lable.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		tv_style.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		tv_bieshuxingshi.setText(houseInfo.buildingtype);
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		ll_facilities.setVisibility(View.VISIBLE);
		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid);
		ll_house_code.setVisibility(View.VISIBLE);
		tv_house_code.setText(houseInfo.infocode);
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		}else {
			tv_facilities.setText(houseInfo.baseservice);
		}
		showSameView(houseInfo);
	}
	
	private void cz_office(HouseInfo houseInfo) {
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		tv_projname_title.setText("写字楼名称  ");
		tv_address_title.setText("写字楼地址  ");
		ll_year.setVisibility(View.GONE);
		ll_facilities.setVisibility(View.GONE);
		ll_property_fee.setVisibility(View.VISIBLE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		tv_price_name.setText("租金  ");
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		ll_direction.setVisibility(View.GONE);
		ll_fitment.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		// isincludefee "0" shows 否 with the fee row and amount, and "1" shows 是 and hides the fee
		// row. Any other non-empty value leaves both as set above, and an empty value shows 暂无.
		if (!StringUtils.isNullOrEmpty(houseInfo.isincludefee)) {
			if ("0".equals(houseInfo.isincludefee)) {//不包括物业
				tv_isproperty_fee.setText("否");
				ll_property_fee.setVisibility(View.VISIBLE);
				tv_property_fee.setText(houseInfo.propertyfee+"元/平米·月");
			}else if ("1".equals(houseInfo.isincludefee)) {
				tv_isproperty_fee.setText("是");
				ll_property_fee.setVisibility(View.GONE);
			}
		}else {
			tv_isproperty_fee.setText("暂无");
		}
		ll_paytype.setVisibility(View.VISIBLE);
		tv_paytype.setText(houseInfo.paydetail);
		
		tv_area.setText(houseInfo.buildingarea+"平方米");
		ll_huxing.setVisibility(View.GONE);
		tv_floor.setText("第"+houseInfo.floor+"层(共"+houseInfo.totalfloor+"层)");
		ll_writelevel.setVisibility(View.VISIBLE);
		tv_writelevel.setText(houseInfo.propertygrade);
		ll_writetype.setVisibility(View.VISIBLE);
		// Only 请选择 and the empty string fall back to 暂无; a null propertysubtype reaches setText
		// unchanged.
		if ("请选择".equals(houseInfo.propertysubtype) || "".equals(houseInfo.propertysubtype)) {
			tv_writetype.setText("暂无");
		}else{
			tv_writetype.setText(houseInfo.propertysubtype);
		}
		showSameView(houseInfo);
	}

	/**
	 * @出售商铺类型
	 */
	
	private void cs_shop(HouseInfo houseInfo) {
		// Sale shops hide the four extra text sections and show the divisibility, shop type, fee,
		// fitment and operation rows.
		tv_description_title.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		view_owner_mentality.setVisibility(View.GONE);
		view_community_mathching.setVisibility(View.GONE);
		view_introduce_service.setVisibility(View.GONE);
		view_tax_analysis.setVisibility(View.GONE);
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		ll_huxing.setVisibility(View.GONE); //户型
		ll_iskege.setVisibility(View.VISIBLE); //是否可分隔
		ll_shoptype.setVisibility(View.VISIBLE); //商铺类型
		ll_property_fee.setVisibility(View.VISIBLE); //物业费
		ll_fitment.setVisibility(View.VISIBLE);  //装修
		ll_manage.setVisibility(View.VISIBLE); //期望经营
		ll_year.setVisibility(View.GONE); //年份
		ll_type.setVisibility(View.GONE); //物业类型
		ll_style.setVisibility(View.GONE);
		ll_lable.setVisibility(View.GONE);
		ll_direction.setVisibility(View.GONE); //朝向
		ll_property.setVisibility(View.GONE); //物业信息
		ll_facilities.setVisibility(View.VISIBLE); //配套服务
		tv_district_name.setText("区域-商圈    ");
		// showsameShop fills the name, price, fee, area, floor, divisibility, facilities and
		// operation rows shared by both shop kinds. showSameView then adds the common sections.
		showsameShop(houseInfo);
		showSameView(houseInfo);
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			tv_owner_mentality_text.setText(houseInfo.ownermentality);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			tv_community_matching_text.setText(houseInfo.communitymatching);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			tv_introduce_service_text.setText(houseInfo.serviceintroduction);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tv_tax_analysis_text.setText(houseInfo.taxanalysis);
		}
		UtilsLog.i("fj", houseInfo.ownermentality + "..."+	houseInfo.communitymatching + "..."+houseInfo.serviceintroduction + "..."+houseInfo.taxanalysis);
	}

	private void cz_shop(HouseInfo houseInfo) {
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		ll_huxing.setVisibility(View.GONE);
		ll_shoptype.setVisibility(View.VISIBLE);
		ll_currentstate.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		ll_istranster.setVisibility(View.VISIBLE);
		ll_paytype.setVisibility(View.VISIBLE);
		ll_year.setVisibility(View.GONE);
		ll_direction.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		ll_fitment.setVisibility(View.VISIBLE);
		ll_manage.setVisibility(View.VISIBLE);
		ll_facilities.setVisibility(View.VISIBLE);
		tv_district_name.setText("区域-商圈  ");
		tv_price_name.setText("租金  ");
		tv_currentstate.setText(houseInfo.shopstatus);
		// Only "0" and "1" change the fee rows. With any other value, the fee row keeps its
		// previous visibility.
		if ("0".equals(houseInfo.isincludefee)) {//不包括物业
			tv_isproperty_fee.setText("否");
			ll_property_fee.setVisibility(View.VISIBLE);//物业费
		}else if ("1".equals(houseInfo.isincludefee)) {
			tv_isproperty_fee.setText("是");
			ll_property_fee.setVisibility(View.GONE);
		}
		// The transfer fee row appears only for istransfer "1". A transferfee of "-1" shows 暂无;
		// otherwise "12" shows 12万元.
		if ("0".equals(houseInfo.istransfer)) {
			tv_transter.setText("否");
		}else if("1".equals(houseInfo.istransfer)){
			tv_transter.setText("是");
			ll_transter_fee.setVisibility(View.VISIBLE);
			if ("-1".equals(houseInfo.transferfee)) {//暂无转让费
				tv_transter_fee.setText("暂无");
			}else {
				tv_transter_fee.setText(houseInfo.transferfee+"万元");
			}
		}
		tv_paytype.setText(houseInfo.paydetail);
		UtilsLog.i("info", "HouseDetailActivity=="+houseInfo.paydetail);
		showsameShop(houseInfo);
		showSameView(houseInfo);
	}

	private void showsameShop(HouseInfo houseInfo) {
		tv_projname_title.setText("商铺名称    ");
		tv_address_title.setText("商铺地址    ");
		ll_iskege.setVisibility(View.VISIBLE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_shoptype.setText(houseInfo.propertysubtype);
		}
		tv_price.setText(houseInfo.price+houseInfo.pricetype);
		tv_property_fee.setText(houseInfo.propertyfee+"元/平米·月");
		tv_area.setText(houseInfo.buildingarea+"平方米");
		tv_floor.setText("第"+houseInfo.floor+"层(共"+houseInfo.totalfloor+"层)");
		
		tv_fitment.setText(houseInfo.fitment);
		// The divisibility caption depends on htype. The value reads 可分割 only for isdivisibility
		// "1"; anything else reads 不可分割.
		if ("cs".equals(htype)) {
			tv_qiege.setText("是否可切割");
		}else if ("cz".equals(htype)) {
			tv_qiege.setText("是否可割让");
		}
		if ("1".equals(houseInfo.isdivisibility)) {
			tv_iskege.setText("可分割");
		}else {
			tv_iskege.setText("不可分割");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice) && !"请选择".equals(houseInfo.baseservice)) {
			tv_facilities.setText(houseInfo.baseservice);
		}else {
			tv_facilities.setText("暂无");
		}
		// An empty or placeholder aimoperastion shows 暂无.
		if (!StringUtils.isNullOrEmpty(houseInfo.aimoperastion) && !"请选择".equals(houseInfo.aimoperastion)) {
			tv_manage.setText(houseInfo.aimoperastion);
		}else {
			tv_manage.setText("暂无");
		}
	}
	
	private void showSameView(HouseInfo houseInfo) {
		// The district row is made visible first, then hidden again only when both district and
		// comarea are empty.
		ll_distirct.setVisibility(View.VISIBLE);
		
		if (StringUtils.isNullOrEmpty(houseInfo.district)&&StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			ll_distirct.setVisibility(View.GONE);
		}else if(!StringUtils.isNullOrEmpty(houseInfo.district)&&!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			tv_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}else {
			StringBuilder builder = new StringBuilder();
			builder.append(houseInfo.district).append(houseInfo.comarea); //字符串拼接
			tv_district.setText(builder.toString());
		}
		// An empty feature hides ll_lable. This method never makes that row visible again.
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}else {
			ll_lable.setVisibility(View.GONE);
		}
		
		// addTime returns null when it cannot parse a value, and the time text is then empty.
		tv_updatetime.setText(addTime(houseInfo.registdate));
		tv_publishtime.setText(addTime(houseInfo.inserttime));
		tv_title.setText(houseInfo.boardtitle);
		tv_describe.setText(houseInfo.boardcontent);
		// purpose "3" and "2" relabel the two picture headers. Other purposes keep the layout's
		// captions.
		if ("3".equals(purpose) || "2".equals(purpose)) {
			tv_room_name.setText("内景图  ");
			tv_house_name.setText("外景图  ");
		}
		// 图片处理
		Bitmap bitmap = checkBitmapOOM(R.drawable.nopic);
		//内景图
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourls)) {
			// split drops trailing empty strings, so ",," yields an empty array and reaches the
			// no-picture branch below. "a,,b" keeps its empty middle entry, which is only logged.
			NJTurls = houseInfo.roomphotourls.split(",");
			for (String string : NJTurls) {
				if (StringUtils.isNullOrEmpty(string)) {
					UtilsLog.i("url_info", "roomphotourls有空的图片url！！！");
				}
			}
			pic1_length = NJTurls.length;
			if(pic1_length==0){ //内景图
				tv_not_room.setVisibility(View.VISIBLE);
				iv_shineinopic.setImageBitmap(bitmap);
				iv_shineinopic.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}else{
				initGridViewData(mGridView, NJTurls,100);
				tv_not_room.setVisibility(View.GONE);
				iv_shineinopic.setVisibility(View.GONE);
			}
		}else {
			// Resetting NJTurls to null here keeps the outside-photo tap handler from offsetting
			// its index by a previous load's room photos.
			NJTurls = null;
			pic1_length = 0;
			tv_not_room.setVisibility(View.VISIBLE); //内景图
			iv_shineinopic.setImageBitmap(bitmap);
			iv_shineinopic.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
		
		//外景图
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourls)) {
			WJTurls = houseInfo.housephotourls.split(",");
			for (String string : WJTurls) {
				if (StringUtils.isNullOrEmpty(string)) {
					UtilsLog.i("url_info", "housephotourls有空的图片url！！！");
				}
			}
			pic2_length = WJTurls.length;
			if (pic2_length==0) {
				tv_not_house.setVisibility(View.VISIBLE);
				iv_huwainopic.setImageBitmap(bitmap);
				iv_huwainopic.setVisibility(View.VISIBLE);
				mGridView1.setVisibility(View.GONE);
			}else {
				initGridViewData(mGridView1, WJTurls,101);
				tv_not_house.setVisibility(View.GONE);
				iv_huwainopic.setVisibility(View.GONE);
			}
		}else {
			pic2_length = 0;
			tv_not_house.setVisibility(View.VISIBLE);
			iv_huwainopic.setImageBitmap(bitmap);
			iv_huwainopic.setVisibility(View.VISIBLE);
			mGridView1.setVisibility(View.GONE);
		}
		// With 3 room photos and 2 house photos this reads 已添加5张图片. The weituoshu pictures are
		// counted separately below.
		count = pic1_length + pic2_length ;//所有图片的总和
		tv_shownum.setText("已添加"+count+"张图片");
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
			// Split by the same comma rule as the photo lists.
			wtsurls = houseInfo.houseadditionophotourl.split(",");
			for (String string : wtsurls) {
				if (StringUtils.isNullOrEmpty(string)) {
				}
			}
			int num = wtsurls.length;
			if (num==0) {
				no_weituo_pic_tv.setVisibility(View.VISIBLE);
				no_weituo_img.setVisibility(View.VISIBLE);
				no_weituo_img.setImageBitmap(bitmap);
				weituoshu_gv.setVisibility(View.GONE);
			}else {
				// Grid type 102 marks these pictures, so a tap opens the big-image view with
				// currentType 2.
				initGridViewData(weituoshu_gv, wtsurls,102);
				no_weituo_pic_tv.setVisibility(View.GONE);
				no_weituo_img.setVisibility(View.GONE);
			}
			weituoshu_num_tv.setText("已添加"+num+"张图片");
		}else {
			int num = 0;
			no_weituo_pic_tv.setVisibility(View.VISIBLE);
			no_weituo_img.setVisibility(View.VISIBLE);
			no_weituo_img.setImageBitmap(bitmap);
			weituoshu_gv.setVisibility(View.GONE);
			weituoshu_num_tv.setText("已添加"+num+"张图片");
		}
		UtilsLog.i("info", "videoimgurl.===" + houseInfo.videoimgurl.toString());
		UtilsLog.i("info", houseInfo.toString());
		// Only currentBang 1 can show the video block, and only when the user's isvideo is "1".
		// The full case makes ll_video_hide and the play icon visible; the other cases only swap
		// the placeholder image. A user isvideo of "0" and wireless listings hide the block.
		if(currentBang == havPublish){
			if("1".equals(mApp.getUserInfo().isvideo)){
				if("1".equals(houseInfo.isvideo)){
					if(!StringUtils.isNullOrEmpty(houseInfo.videoid)){
						if(!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)){
							ll_video_hide.setVisibility(View.VISIBLE);
							UtilsLog.i("videoimgurl_info", "= "+ houseInfo.videoimgurl );
							iv_cs_shipin_suolue.setYxdCacheImage(houseInfo.videoimgurl, 0, 0);
							iv_cs_shipin_play.setVisibility(View.VISIBLE);
						}else{
							iv_cs_shipin_suolue.setImageResource(R.drawable.shipinmoren);
							iv_cs_shipin_play.setVisibility(View.GONE);
						}
					}else{
						iv_cs_shipin_suolue.setImageResource(R.drawable.novideo);
						iv_cs_shipin_play.setVisibility(View.GONE);
					}
				}else if("0".equals(houseInfo.isvideo)){
					iv_cs_shipin_suolue.setImageResource(R.drawable.shipinmoren);
					iv_cs_shipin_play.setVisibility(View.GONE);
				}
			}else if("0".equals(mApp.getUserInfo().isvideo)){
				ll_video_hide.setVisibility(View.GONE);
			}
		}else if(currentBang == wireless){
			// 无线
			ll_video_hide.setVisibility(View.GONE);
		}
		// Runs last, so the tag row reflects type, which DetailsTask set before it called the fill
		// method.
		rlHouseLableVisivility();
	}

	/**
	 * @Description: 用于标签是否显示的方法
	 */
	public void rlHouseLableVisivility() {
		// The row starts visible and is hidden only when the app-wide tag string for this htype
		// and type is empty. An unknown htype, or a type outside 1 to 4, keeps it visible.
		boolean visi=true;
		UtilsLog.i("tag", AgentApp.houseTags.toString());
		// equalsIgnoreCase here also accepts "CZ" and "CS", unlike the exact comparisons used
		// elsewhere.
		if("cz".equalsIgnoreCase(htype)){
			switch (type) {
			case 1:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasehousetags);
				break;
			case 2:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leasevillatags);
				break;
			case 3:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseofficetags);
				break;

			case 4:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseshoptags);
				break;
			default:
				break;
			}
		}else if("cs".equalsIgnoreCase(htype)){
			switch (type) {
			case 1:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags);
				break;
			case 2:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.salevillatags);
				break;
			case 3:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.saleofficetags);
				break;

			case 4:
				visi = !StringUtils.isNullOrEmpty(AgentApp.houseTags.saleshoptags);
				break;
			default:
				break;
			}
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		}else{
			rl_house_lable.setVisibility(View.GONE);
		}
	}
	/**
	 * 将接口返回的时间转换为 yyyy-MM-dd HH:mm:ss 格式，无法解析时返回null
	 */
	private String addTime(String value){
		// Tries the pattern with milliseconds first, then the one without. If neither parses, s
		// stays null.
		String s = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				Date parse = sdf.parse(value);
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				s = sdf1.format(parse);
		} catch (Exception e) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					Date parse = sdf.parse(value);
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					s = sdf1.format(parse);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return s;
	}
	/**
	 * @Description: 加载组件
	 */
	private void initViews() {

		tv_publishstyle = (TextView) findViewById(R.id.tv_publishstyle);
		// currentBang 1 and 2 each pick a source label. Other values keep the layout's text.
		if(currentBang == havPublish){
			tv_publishstyle.setText("示例经纪房源");
		}else if(currentBang == wireless){
			tv_publishstyle.setText("无线示例经纪房源");
		}
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_syndetail = (LinearLayout) findViewById(R.id.ll_syndetail);
		ll_setlabel = (LinearLayout) findViewById(R.id.ll_setlabel);
		ll_shineihuxingpic = (LinearLayout) findViewById(R.id.ll_shineihuxingpic);
		
		tv_shownum = (TextView) findViewById(R.id.tv_shownum);
		
		iv_pic_arrow = (ImageView) findViewById(R.id.iv_pic_arrow);
		iv_huwainopic = (ImageView) findViewById(R.id.iv_huwainopic);
		iv_shineinopic = (ImageView) findViewById(R.id.iv_shineinopic);
		ll_shineipic = (LinearLayout) findViewById(R.id.ll_shineipic);
		ll_addpic = (LinearLayout) findViewById(R.id.ll_addpic);
		tv_description_title = (TextView) findViewById(R.id.tv_description_title);
		rl_description = (RelativeLayout) findViewById(R.id.rl_description);
		rl_owner_mentality = (RelativeLayout) findViewById(R.id.rl_owner_mentality);
		rl_community_matching = (RelativeLayout) findViewById(R.id.rl_community_matching);
		rl_introduce_service = (RelativeLayout) findViewById(R.id.rl_introduce_service);
		rl_tax_analysis = (RelativeLayout) findViewById(R.id.rl_tax_analysis);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_qiege = (TextView) findViewById(R.id.tv_qiege);
		tv_district = (TextView) findViewById(R.id.tv_district);
		ll_distirct = (LinearLayout) findViewById(R.id.ll_distirct);
		tv_renttype = (TextView) findViewById(R.id.tv_renttype);
		ll_renttype = (LinearLayout) findViewById(R.id.ll_renttype);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_isproperty_fee = (TextView) findViewById(R.id.tv_isproperty_fee);
		ll_isproperty_fee = (LinearLayout) findViewById(R.id.ll_isproperty_fee);
		tv_property_fee = (TextView) findViewById(R.id.tv_property_fee);
		ll_property_fee = (LinearLayout) findViewById(R.id.ll_property_fee);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		ll_paytype = (LinearLayout) findViewById(R.id.ll_paytype);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_writelevel = (TextView) findViewById(R.id.tv_writelevel);
		ll_writelevel = (LinearLayout) findViewById(R.id.ll_writelevel);
		tv_property = (TextView) findViewById(R.id.tv_property);
		ll_property = (LinearLayout) findViewById(R.id.ll_property);
		tv_year = (TextView) findViewById(R.id.tv_year);
		ll_year = (LinearLayout) findViewById(R.id.ll_year);
		tv_style = (TextView) findViewById(R.id.tv_style);
		ll_jianzhuxingshi = (LinearLayout) findViewById(R.id.ll_jianzhuxingshi);
		tv_bieshuxingshi = (TextView) findViewById(R.id.tv_bieshuxingshi);
		ll_style = (LinearLayout) findViewById(R.id.ll_style);
		ll_lable = (LinearLayout) findViewById(R.id.ll_lable);
		tv_direction = (TextView) findViewById(R.id.tv_direction);
		ll_direction = (LinearLayout) findViewById(R.id.ll_direction);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);
		ll_fitment = (LinearLayout) findViewById(R.id.ll_fitment);
		tv_facilities = (TextView) findViewById(R.id.tv_facilities);
		ll_facilities = (LinearLayout) findViewById(R.id.ll_facilities);
		tv_room_facilities = (TextView) findViewById(R.id.tv_room_facilities);
		ll_room_facilities = (LinearLayout) findViewById(R.id.ll_room_facilities);
		tv_updatetime = (TextView) findViewById(R.id.tv_updatetime);
		tv_publishtime = (TextView) findViewById(R.id.tv_publishtime);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_owner_mentality_text = (TextView) findViewById(R.id.tv_owner_mentality_text);
		tv_community_matching_text = (TextView) findViewById(R.id.tv_community_matching_text);
		tv_introduce_service_text = (TextView) findViewById(R.id.tv_introduce_service_text);
		tv_tax_analysis_text = (TextView) findViewById(R.id.tv_tax_analysis_text);
		tv_not_room = (TextView) findViewById(R.id.tv_not_room);
		tv_not_house = (TextView) findViewById(R.id.tv_not_house);
		tv_room_name = (TextView) findViewById(R.id.tv_room_name);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_syndetail = (Button) findViewById(R.id.btn_syndetail);
		bt_setlabel = (Button) findViewById(R.id.bt_setlabel);
		// The label and sync rows are hidden for wireless listings. registerListener may hide them
		// again for match views.
		if(currentBang == havPublish){
			ll_setlabel.setVisibility(View.VISIBLE);
		    ll_syndetail.setVisibility(View.VISIBLE);
		} else if(currentBang == wireless){
			ll_setlabel.setVisibility(View.GONE);
			ll_syndetail.setVisibility(View.GONE);			
		}
		
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		tv_price_name = (TextView) findViewById(R.id.tv_price_name);
		tv_area_name = (TextView) findViewById(R.id.tv_area_name);
		ll_writetype = (LinearLayout) findViewById(R.id.ll_writetype);
		tv_writetype = (TextView) findViewById(R.id.tv_writetype);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_district_name = (TextView) findViewById(R.id.tv_district_name);
		ll_shoptype = (LinearLayout) findViewById(R.id.ll_shoptype);
		tv_shoptype = (TextView) findViewById(R.id.tv_shoptype);
		ll_currentstate = (LinearLayout) findViewById(R.id.ll_currentstate);
		tv_currentstate = (TextView) findViewById(R.id.tv_currentstate);
		ll_istranster = (LinearLayout) findViewById(R.id.ll_istranster);
		tv_transter = (TextView) findViewById(R.id.tv_transter);
		ll_transter_fee = (LinearLayout) findViewById(R.id.ll_transter_fee);
		tv_transter_fee = (TextView) findViewById(R.id.tv_transter_fee);
		ll_manage = (LinearLayout) findViewById(R.id.ll_manage);
		ll_iskege = (LinearLayout) findViewById(R.id.ll_iskege);
		tv_manage = (TextView) findViewById(R.id.tv_manage);
		tv_iskege = (TextView) findViewById(R.id.tv_iskege);
		tv_projname_title = (TextView) findViewById(R.id.tv_projname_title);
		tv_address_title = (TextView) findViewById(R.id.tv_address_title);
		mGridView = (GridView) findViewById(R.id.gv_shineitu);
		mGridView1 = (GridView) findViewById(R.id.gv_huxingtu);
		
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);	
		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		ll_video_hide = (LinearLayout) findViewById(R.id.ll_video_hide);
		// The thumbnail is setWidth_px wide with a 4:3 height, so a width of 318 px gives a height
		// of 238 px.
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));

		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);
		ll_rent_fs = (LinearLayout) findViewById(R.id.ll_rent_fs);
		ll_rent_ws = (LinearLayout) findViewById(R.id.ll_rent_ws);
		ll_rent_xb = (LinearLayout) findViewById(R.id.ll_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);

		sv_hda_root = (ScrollView) findViewById(R.id.sv_hda_root);
		ll_error = (LinearLayout) findViewById(R.id.my_ll_error);

		ll_company_code = (LinearLayout) findViewById(R.id.ll_company_code);
		ll_house_code = (LinearLayout) findViewById(R.id.ll_house_code);
		tv_company_code = (TextView) findViewById(R.id.tv_company_code);
		tv_house_code = (TextView) findViewById(R.id.tv_house_code);

		rl_infoqr = (RelativeLayout) findViewById(R.id.rl_infoqr);
		tv_houseinfo_qr = (TextView) findViewById(R.id.tv_houseinfo_qr);
		rv_qr = (RemoteImageView) findViewById(R.id.rv_qr);
		
		yezhu_ll = (LinearLayout) findViewById(R.id.ll_yezhu_phone_num);
		loudong_ll = (LinearLayout) findViewById(R.id.ll_loudong);
		danyuan_ll = (LinearLayout) findViewById(R.id.ll_danyuan);
		roomNum_ll = (LinearLayout) findViewById(R.id.ll_fanghao);
		yezhu_phoneNum_tv = (TextView) findViewById(R.id.tv_yezhu_phone_num);
		loudong_tv = (TextView) findViewById(R.id.tv_loudong);
		danyuan_tv = (TextView) findViewById(R.id.tv_danyuan);
		roomNum_tv = (TextView) findViewById(R.id.tv_fanghao);
		
		weituoshu_num_tv = (TextView) findViewById(R.id.tv_weituoshu_num);
		weituoshu_arrow_img = (ImageView) findViewById(R.id.iv_weituoshu_arrow);
		weituoshu_ll = (LinearLayout) findViewById(R.id.ll_weituoshu);
		weituoshu_pic_ll = (LinearLayout) findViewById(R.id.ll_show_weituoshu_pic);
		weituoshu_gv = (GridView) findViewById(R.id.gv_weituoshu);
		no_weituo_img = (ImageView) findViewById(R.id.iv_no_weituo_pic);		
		no_weituo_pic_tv = (TextView) findViewById(R.id.tv_no_weituo_pic);		
		
		view_owner_mentality = (View) findViewById(R.id.view_owner_mentality);
		view_community_mathching = (View) findViewById(R.id.view_community_mathching);
		view_introduce_service = (View) findViewById(R.id.view_introduce_service);
		view_tax_analysis = (View) findViewById(R.id.view_tax_analysis);
	}
	//内存溢出处理
	private Bitmap checkBitmapOOM(int resID){
		// Decodes at inSampleSize 1 and retries with a sample size one larger after each
		// OutOfMemoryError. The loop ends only on a successful decode.
		int size = 1;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		while (true) {
			try {
				options.inSampleSize = size;
				bitmap = BitmapFactory.decodeResource(getResources(), resID, options);
				break;
			} catch (OutOfMemoryError e) {
				size++;
			}
		}
		return bitmap;
	}
	/**
	 * 从编辑页面返回，需要重新同步页面数据
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the editor's 3000/3001 pair reloads. This activity then also sets 3001 for its own
		// caller. Other request codes, such as 110 from massDetail, are not handled here.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==3000 && resultCode==3001){
			setResult(3001);
			new DetailsTask().execute();
		}
		UtilsLog.i("zhm", "onActivityResult中shipinPath" + shipinPath);
	}
	public File getTempPath() {
		// Returns a new .jpg File named by the current time in milliseconds under PIC_PATH,
		// creating the directory if needed. The file itself is not created. It returns null when
		// storage is not mounted.
		File tempFile = null;
		//SD卡中创建文件夹
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			//父目录不存在时创建
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		// Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	private void initGridViewData(GridView gv, String[] urls,int leixing) { //leixing区分内景图(100)、外景图(101)、委托书(102)
		gv.setVisibility(View.VISIBLE);
		// The array is copied into a list for the adapter. A new adapter is set on every load, so
		// a reload replaces the previous pictures.
		final ArrayList<String> urlss = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			urlss.add(urls[i]);
		}
		HouseDetailActivity.HouseDetailImageAdapter mAdapter = new HouseDetailActivity.HouseDetailImageAdapter(this, urlss,leixing);
		gv.setAdapter(mAdapter);
	}
	/**
	 * Adapter for URL string lists. Each cell loads its image remotely, and a tap opens
	 * HouseDetailsBigImagesActivity with the index and currentType chosen by leixing.
	 */
	class HouseDetailImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> files;
		private Map<Integer, String> map = new HashMap<Integer, String>();
		private int leixing;
		public void setFiles(ArrayList<String> files) {
			// A null list becomes an empty one, so getCount and getItem never dereference null.
			if (files != null) {
				this.files = files;
			} else {
				this.files = new ArrayList<String>();
			}
		}
		public HouseDetailImageAdapter(Context context, ArrayList<String> files,int leixing) {
			this.inflater = LayoutInflater.from(context);
			this.setFiles(files);
			this.leixing = leixing;
		}
		@Override
		public int getCount() {

			return files.size();
		}
		@Override
		public String getItem(int position) {
			return files.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HouseDetailActivity.HouseDetailImageAdapter.ViewHolder holder = null;
			 // Cells are inflated once and then reused through the ViewHolder tag. Sizing, scale
			 // type and hiding the delete icon happen only on inflation, since reused cells keep
			 // them.
			 if (convertView == null) {
			     convertView = inflater.inflate(R.layout.cs_input_gallary_item,
			    		null);
			     holder = new HouseDetailActivity.HouseDetailImageAdapter.ViewHolder();
			     holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
			     holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
			     holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
			     holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			     holder.tvdelete.setVisibility(View.GONE);
			     convertView.setTag(holder);
			 } else {
			     holder = (HouseDetailActivity.HouseDetailImageAdapter.ViewHolder) convertView.getTag();
			 }

			 final String file = files.get(position);

			 // The listener is set again on every bind, because position and file change when a
			 // cell is reused.
			 holder.ivThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UtilsLog.i("zhm", "pic走了几次？");
					if ("cs".equals(htype)) {
						if(purpose.equals("0")){ //住宅
							handyAnalytics("住宅出售房源详情页", "查看大图");
						}else if(purpose.equals("1")){//别墅
							handyAnalytics("别墅出售房源详情页", "查看大图");
						}else if(purpose.equals("3")){//写字楼
							handyAnalytics("写字楼出售房源详情页", "查看大图");
						}else{//商铺
							handyAnalytics("商铺出售房源详情页", "查看大图");
						}
					}else if ("cz".equals(htype)) {
						if(purpose.equals("0")){//住宅
							handyAnalytics("住宅出租房源详情页", "查看大图");
						}else if(purpose.equals("1")){//别墅
							handyAnalytics("别墅出租房源详情页", "查看大图");
						}else if(purpose.equals("3")){//写字楼
							handyAnalytics("写字楼出租房源详情页", "查看大图");
						}else{//商铺
							handyAnalytics("商铺出租房源详情页", "查看大图");
						}
					}
					Intent intent = new Intent(HouseDetailActivity.this, HouseDetailsBigImagesActivity.class);
					intent.putExtra("purpose", houseInfo.purpose);
					// Type 100 opens at the tapped room photo with currentType 0. Both singular
					// photo fields of houseInfo are passed.
					if(leixing == 100){
						intent.putExtra("housephotourl", houseInfo.housephotourl);
						intent.putExtra("roomphotourl", houseInfo.roomphotourl);
						intent.putExtra("index", position);
						intent.putExtra("currentType", 0);
					}else if(leixing == 101){
						intent.putExtra("housephotourl", houseInfo.housephotourl);
						intent.putExtra("roomphotourl", houseInfo.roomphotourl);
						// Outside photos are indexed after the room photos: with 3 room photos,
						// tapping the second outside photo (position 1) sends index 4. If NJTurls
						// exists but is empty, no index extra is sent.
						if(NJTurls != null){
							if(NJTurls.length!=0){
								intent.putExtra("index", NJTurls.length + position); //外景图排在内景图之后
							}
						}else{
							intent.putExtra("index", position);
							UtilsLog.i("position == info == ", " = " + position);
						}
						intent.putExtra("currentType", 1);
					}else if(leixing == 102){
						intent.putExtra("weituoshuurl", houseInfo.houseadditionophotourl);
						intent.putExtra("index", position);
						intent.putExtra("currentType", 2);
					}
						startActivity(intent);
				}
			 });
			 UtilsLog.i("hhx", "position===========" + position);
			 if (file != null) {
				 if (position == 0) {
					 UtilsLog.i("hhx", position + "file=====" + file);
				 }
				 holder.ivThumb.setYxdCacheImage(file, position, 200);
			 }
		return convertView;
		}
		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}
	/**
	 * Adapter for Picture objects, each of which can carry a local thumbnail bitmap or remote
	 * URLs.
	 */
	class HouseDetailImageAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Picture> files;
		private Map<Integer, String> map = new HashMap<Integer, String>();
		private int leixing;
		public void setFiles(ArrayList<Picture> files) {
			if (files != null) {
				this.files = files;
			} else {
				this.files = new ArrayList<Picture>();
			}
		}
		public void notifydata(ArrayList<Picture> files) { //刷新数据
			// Swaps in the new list and notifies, so the grid redraws in place.
			setFiles(files);
			notifyDataSetChanged();
		}
		public HouseDetailImageAdapter2(Context context, ArrayList<Picture> files,int leixing) {
			this.inflater = LayoutInflater.from(context);
			this.setFiles(files);
			this.leixing = leixing;
		}
		@Override
		public int getCount() {
			return files.size();
		}
		@Override
		public Picture getItem(int position) {
			return files.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HouseDetailActivity.HouseDetailImageAdapter2.ViewHolder holder = null;
			 if (convertView == null) {
			     convertView = inflater.inflate(R.layout.cs_input_gallary_item,
			    		null);
			     holder = new HouseDetailActivity.HouseDetailImageAdapter2.ViewHolder();
			     holder.ivThumb = (RemoteImageView) convertView .findViewById(R.id.iv_cs_gallay_item);
			     holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
			     holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),setWidth_px() * 3 / 4));
			     holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			     holder.tvdelete.setVisibility(View.GONE);
			     convertView.setTag(holder);
			 } else {
			     holder = (HouseDetailActivity.HouseDetailImageAdapter2.ViewHolder) convertView.getTag();
			 }

			 final Picture file = files.get(position);

			 holder.ivThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if ("cs".equals(htype)) {
						if(purpose.equals("0")){ //住宅
							handyAnalytics("住宅出售房源详情页", "查看大图");
						}else if(purpose.equals("1")){//别墅
							handyAnalytics("别墅出售房源详情页", "查看大图");
						}else if(purpose.equals("3")){//写字楼
							handyAnalytics("写字楼出售房源详情页", "查看大图");
						}else{//商铺
							handyAnalytics("商铺出售房源详情页", "查看大图");
						}
					}else if ("cz".equals(htype)) {
						if(purpose.equals("0")){//住宅
							handyAnalytics("住宅出租房源详情页", "查看大图");
						}else if(purpose.equals("1")){//别墅
							handyAnalytics("别墅出租房源详情页", "查看大图");
						}else if(purpose.equals("3")){//写字楼
							handyAnalytics("写字楼出租房源详情页", "查看大图");
						}else{//商铺
							handyAnalytics("商铺出租房源详情页", "查看大图");
						}
					}
					Intent intent = new Intent(HouseDetailActivity.this,
							ShowBigPicActivity.class);
					// A local thumbnail means the big image is a local file; if that file no
					// longer decodes, the tap is refused with a toast. Otherwise pictureurl and
					// then remoteurl are tried, and if neither is set the viewer opens with no
					// path.
					if (file.getThumbmp() != null) {
						Bitmap bmp = ImageUtils.getBitmap(file.picurl_loacl_big);
						if (bmp == null) { //本地大图已被删除
							Utils.toast(mContext, "此照片已经被删除，不能进行上传");
							return;
						}
						intent.putExtra("path",	file.picurl_loacl_big);
					} else if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						intent.putExtra("path", file.pictureurl);
					}else if(!StringUtils.isNullOrEmpty(file.remoteurl)){
						intent.putExtra("path", file.remoteurl);
					}
					startActivity(intent);
						
				}
			 });
			 UtilsLog.i("hhx", "position===========" + position);
			 if (file != null) {
				 // The thumbnail source order matches the tap handler: local bitmap first, then
				 // pictureurl, then remoteurl.
				 if (file.getThumbmp() != null) {
					 holder.ivThumb.setImageBitmap(file.getThumbmp()); //本地图片
				 }else if(!StringUtils.isNullOrEmpty(file.pictureurl)){
					 holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
				 }else if(!StringUtils.isNullOrEmpty(file.remoteurl)){
					 holder.ivThumb.setYxdCacheImage(file.remoteurl, position, 200);
				 }
			 }
		return convertView;
		}
		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}
	/**
	 * @设置图片的预设尺寸
	 * @return
	 */
	public int setWidth_px() {
		// Splits the screen width in dp, less 40 dp, into three columns and converts back to px.
		// At 1080 px and density 3: px2dip gives 360, (360 - 40) / 3 is 106 by integer division,
		// and dip2px gives 318.
		return dip2px((px2dip(metrics.widthPixels)-40)/3);
	}
	
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. At density 2, 10.3 dp is 20.6
		// + 0.5, which truncates to 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// The same rounding in reverse: at density 2, 21 px is 10.5 + 0.5, giving 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	private void handyAnalytics(String message1, String message2){
		// currentBang 1 sends the event under the page name alone. Any other value inserts the
		// wireless segment before the page name.
		if(currentBang == havPublish){
			UtilsLog.i("tt", "==========示例经纪========");
			Analytics.trackEvent("示例经纪"+ "-"
					+ UtilsLog.version + "-A-"+ message1, "点击", message2);
		}else{
			UtilsLog.i("tt", "==========无线示例经纪========");
			Analytics.trackEvent("示例经纪"+ "-"+ UtilsLog.version + "-A-"+ "无线示例经纪" + "-" + message1, "点击", message2);
		}
	}
	/**
	 * @Description: 从详情中获取houseInfo
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		/**
		 * @Description：标记手动取消操作
		 */
		private boolean isCancel;

		/**
		 * @Description: 取消任务调用
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel (true);
			// Sets the flag that doInBackground and onPostExecute check before doing any work.
			isCancel = true;
		}

		/**
		 * @Description: 在后台线程访问网络获取数据
		 */
		@Override
		protected HouseInfo doInBackground(String... params) {
			HouseInfo mHouseInfo = null;
			if (isCancel) {
				mHouseInfo = null;
			} else {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Wireless listings use their own message name. Any currentBang other than 2
					// requests the regular detail.
					if(currentBang == wireless){
						map.put("messagename", "gethouseinfo_wireless");
					}else{
						map.put("messagename", "gethouseinfo");
					}
					// When the page is opened from chat, agentid, city and verifycode come from
					// intent extras instead of the logged-in user.
					map.put("agentid", getIntent().getBooleanExtra("fromChat", false) ? getIntent().getStringExtra("agentid") : mApp.getUserInfo().agentid);
					map.put("houseid", houseid);
					map.put("city", getIntent().getBooleanExtra("fromChat", false) ? getIntent().getStringExtra("city") : mApp.getUserInfo().city);
					map.put("htype", htype);
					// purpose "2" is sent as isshop=Y, with no purpose parameter.
					if ("2".equals(purpose)) {
						map.put("isshop", "Y");
					} else {
						map.put("purpose", purpose);
					}
					map.put("flag", flag + "");
					map.put("verifycode", getIntent().getBooleanExtra("fromChat", false) ? getIntent().getStringExtra("verifycode") : mApp.getUserInfo()
									.verifycode);
					// Any exception leaves mHouseInfo null, which onPostExecute treats as a failed
					// request.
					mHouseInfo = AgentApi.getBeanByPullXml(map,
							HouseInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mHouseInfo;
		}

		/**
		 * @Description: 访问网络前对进度条等初始化的操作
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog goes into the shared field, so onDestroy can close it.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the progress dialog cancels the task. Cancelling it, for example with the
			// back key, also closes the page.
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
		/**
		 * @Description: 执行完毕返回主线程处理
		 */
		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			// The dialog is closed before any view work. Its dismiss listener then calls cancel,
			// which cannot affect a task whose result is already being delivered.
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& !isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {

				}
			}
			if (!isCancel && !isFinishing()) {
				// A null result opened from chat shows the in-page error panel instead of closing.
				// Otherwise the page toasts and finishes.
				if (result == null) {
					if(getIntent().getBooleanExtra("fromChat", false)){
						ll_error.setVisibility(View.VISIBLE);
						sv_hda_root.setVisibility(View.GONE);
					}else{
						Utils.toast(mContext, "网络请求失败");
						finish();
					}
				} else {
					// Only result "1" fills the page. "-602" and any other code show the error
					// panel with a one-button dialog that finishes the page on confirm.
					if ("1".equals(result.result)) {
						ll_error.setVisibility(View.GONE);
						sv_hda_root.setVisibility(View.VISIBLE);
						houseInfo = result;
						// newcode is replaced by the server's projcode, so later edit intents send
						// the loaded value.
						newcode = houseInfo.projcode;
						if (StringUtils.isNullOrEmpty(houseurl)) { //未传入时使用接口返回的地址
							houseurl = houseInfo.houseurl;
						}
						UtilsLog.i("err", " detailsTask onPost houseurl = " + houseurl);
						// type must be set before the fill method runs, because showSameView ends
						// in rlHouseLableVisivility, which reads it. purpose "0", "1", "3" and
						// anything else map to types 1 to 4.
						if ("cs".equals(htype)) {
							if ("0".equals(purpose)) {
								type = 1;
								cs_house(houseInfo);
							} else if ("1".equals(purpose)) {
								type = 2;
								cs_villa(houseInfo);
							} else if ("3".equals(purpose)) {
								type = 3;
								cs_office(houseInfo);
							} else {
								type = 4;
								cs_shop(houseInfo);
							}
							// The QR section appears only for "cs" listings and only for two
							// specific user cities. An OutOfMemoryError while loading the image
							// requests a GC and leaves the view as it is.
							if ("南昌".equals(mApp.getUserInfo().city) || "杭州".equals(mApp.getUserInfo().city)) {
								rl_infoqr.setVisibility(View.VISIBLE);
								if (!StringUtils.isNullOrEmpty(houseInfo.qrimgurl)) {
									try{
		                    			rv_qr.setImage(houseInfo.qrimgurl, R.drawable.house_input_erweima, 6);
		                    		}catch(OutOfMemoryError e){
		                    			System.gc();
		                    		}
		                    	} else {
		                    		rv_qr.setImageResource(R.drawable.house_input_erweima);
		                    	}
							}
						} else if ("cz".equals(htype)) {
							if ("0".equals(purpose)) {// 出租住宅
								type = 1;
								cz_house(houseInfo);
							} else if ("1".equals(purpose)) {// 出租别墅
								type = 2;
								cz_villa(houseInfo);
							} else if ("3".equals(purpose)) {// 出租写字楼
								type = 3;
								cz_office(houseInfo);
							} else {// 出租商铺
								type = 4;
								cz_shop(houseInfo);
							}
						}
					} else if("-602".equals(result.result)){
						ll_error.setVisibility(View.VISIBLE);
						sv_hda_root.setVisibility(View.GONE);
						showDialog_1btn("提示", "该房源已取消！");
					}else {
						ll_error.setVisibility(View.VISIBLE);
						sv_hda_root.setVisibility(View.GONE);
						Utils.toast(mContext, "result.message");
						showDialog_1btn("提示", result.message);
					}
				}
			}
		}

	}

	/**
	 * @Description: 删除房源方法
	 */
	private class DeleteTask extends AsyncTask<String, Void, QueryResult> {

		private boolean isCancel;

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult mQueryResult = null;
			if (isCancel) {
				mQueryResult = null;
			} else {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Wireless listings use deletehouse_Wireless. Every other currentBang uses
					// deletehouse.
					if(currentBang == wireless){
						map.put("messagename", "deletehouse_Wireless");
					}else{
						map.put("messagename", "deletehouse");
					}
					
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("houseid", houseid);
					map.put("city", mApp.getUserInfo().city);
					map.put("housetype", htype);
					map.put("flag",  flag + "");
					map.put("verifycode", mApp.getUserInfo().verifycode);
					mQueryResult = AgentApi.getBeanByPullXml(map,
							QueryResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mQueryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog goes into the shared mProcessDialog, so onDestroy can close it.
			if (!HouseDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在删除数据...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					DeleteTask.this.cancel(true);
				}
			});
			// The back key is consumed, so back cannot close the dialog while the delete is
			// running.
			mProcessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// Any non-null result shows its message, sets 3001 and closes the page. A null result
			// only toasts, and the page stays open.
			if (!isCancel && !HouseDetailActivity.this.isFinishing()) {
				if (result == null) {
					Utils.toast(mContext, "网络请求失败");
				} else {
					Utils.toast(mContext, result.message);
					setResult(3001);
					finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}

	}

	/**
	 * 显示单按钮提示框，点击确定后关闭页面
	 * @param title
	 * @param message
	 */

	public void showDialog_1btn(String title, String message) {
		// Stored in mProcessDialog so onDestroy dismisses it. Pressing 确定 also closes any dialog
		// showing in the shared dialog field, then finishes the page.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mProcessDialog = builder.setTitle(title).setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (HouseDetailActivity.this.dialog != null && HouseDetailActivity.this.dialog.isShowing()) {
							HouseDetailActivity.this.dialog.dismiss();
						}
						finish();
					}
				}).create();
		mProcessDialog.show();
	}
	
	/**
	 * Builds "used/total". Example: count "2", rest "3" gives "2/5". Both arguments are parsed
	 * only after the empty check, so non-empty values must be numeric.
	 */
	public String getTitleString(String count, String rest) {
		String result = "";
		// Null or empty input returns "", which leaves that count label blank in the popup.
		if (!StringUtils.isNullOrEmpty(count) && !StringUtils.isNullOrEmpty(rest)) {
			int total = Integer.parseInt(count) + Integer.parseInt(rest);
			result = count + "/" + total;
		}
		return result;
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The 群发 header button works only for isvalid "1". It forwards the list entry from the
		// intent, not the loaded houseInfo.
		if(StringUtils.equals(houseInfo.isvalid, "1")){
			massDetail(houselist);
		}else if(StringUtils.equals(houseInfo.isvalid, "0")){
			Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
		}
	}
	/**
	 * @功能描述：群发功能跳转页面
	 */
	private void massDetail(HouseList houseInfo) {
		// Builds a one-line summary from the HouseList entry. For example, projname A, purpose 住宅,
		// room 2, hall 1, price 300 with pricetype 万 and area 89 give: A, 住宅, 2室1厅, 300万, 89平米.
		Intent intent = new Intent(this,AllMessageCustomerListActivity.class);
		intent.putExtra("category", htype);
		intent.putExtra("type", houseInfo.purpose);
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
			sb.append(houseInfo.projname);
			sb.append(", ");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.purpose)) {
			sb.append(houseInfo.purpose);
			sb.append(", ");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.purpose) // 户型，写字楼与商铺与厂房没这几项
				&& !"写字楼".equals(houseInfo.purpose)
				&& !"商铺".equals(houseInfo.purpose)
				&& !"厂房".equals(houseInfo.purpose)) {
			// The comma follows the hall only, so a room without a hall runs straight into the
			// price text.
			if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
				sb.append(houseInfo.room).append("室");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.hall)) { 
				sb.append(houseInfo.hall).append("厅");
				sb.append(", ");
			}
		}
		// 价格与面积为各类型共有字段
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			sb.append(houseInfo.price).append(houseInfo.pricetype);
			sb.append(", ");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
			sb.append(houseInfo.buildingarea).append("平米");
		}
		intent.putExtra("message", sb.toString());
		// HouseMrgAnalytics logs the action with htype and flag before the list opens under
		// request code 110.
		HouseMrgAnalytics.mrgTrack(htype, flag, "群发给客户");
		startActivityForResult(intent, 110);
	}
	//注册监听
	private void registerListener(){
		// Match views opened with matchflag "pipeiDetail" hide the edit, delete, sync and label
		// rows and attach no listeners to them. Every other row shares onClicker.
		if("pipeiDetail".equals(matchflag)){
			ll_edit.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			ll_syndetail.setVisibility(View.GONE);
			ll_setlabel.setVisibility(View.GONE);
		}else{
			ll_edit.setOnClickListener(onClicker);
			ll_delete.setOnClickListener(onClicker);
			ll_syndetail.setOnClickListener(onClicker); 
			ll_setlabel.setOnClickListener(onClicker);
		}
		rl_cs_shipin.setOnClickListener(onClicker);
		rl_title.setOnClickListener(onClicker);
		rl_description.setOnClickListener(onClicker);
		rl_owner_mentality.setOnClickListener(onClicker);
		rl_community_matching.setOnClickListener(onClicker);
		rl_introduce_service.setOnClickListener(onClicker);
		rl_tax_analysis.setOnClickListener(onClicker);
		ll_addpic.setOnClickListener(onClicker);
		ll_shineipic.setOnClickListener(onClicker);
		weituoshu_ll.setOnClickListener(onClicker);
	}
	/**
	 * Account and listing fields shared by the school and commission tag requests. The key is
	 * spelled Verifycode here, and each request sends its verify-code key exactly as written.
	 */
	private HashMap<String, String> mapParams() {
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("city", mApp.getUserInfo().city);
		map1.put("agentid", mApp.getUserInfo().agentid);
		map1.put("Verifycode", mApp.getUserInfo().verifycode);
		map1.put("housetype", htype);
		map1.put("houseid", houseid);
		return map1;

	}
	/**
	 * Set by the popup click handlers before a set or cancel starts. cancelTag, TagSetTask and
	 * TagCancelTask choose their request from it.
	 */
	private int currentTag; // 当前操作的标签类型
	/**
	 * 取消标签
	 */
	private void cancelTag(String text) {
		// 先判断网络
		if (!Utils.isNetConn(this)) {
			Utils.toast(this, "无网络连接");
		} else {
			// The confirmation goes into the shared dialog field, with 确定 wired to the negative
			// button and 取消 to the positive one.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setMessage(text)
					.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
									// The confirmation closes before the task starts. Otherwise
									// the task's onPreExecute, which skips its progress dialog
									// while dialog is showing, would find it open.
									dialog.dismiss();
									// XUEQU and MIANYONG go to TagCancelTask. Any other currentTag
									// goes to UnRealHouse.
									if (currentTag == XUEQU
											|| currentTag == MIANYONG) { // 学区房或免佣标签
										new TagCancelTask().execute();
									} else {
										new UnRealHouse().execute();
									}
								}
					}).setPositiveButton("取消",	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
					}).create();
			dialog.show();
		}
	}
	/**
	 * 取消标签
	 */
	class TagCancelTask extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// && binds tighter than ||, so the progress dialog is skipped when dialog is already
			// showing or when the page is finishing.
			if(dialog!=null && dialog.isShowing() || isFinishing()){
				return;
			}
			dialog = Utils.showProcessDialog(mContext, "正在取消...");
		}

		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
			com.solvivo.agentcloud.entity.Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// cancelTag starts this task only for MIANYONG or XUEQU, which select UnNewHouse or
			// CancelTagSchool respectively.
			if (MIANYONG == currentTag) //新房免佣
				map.put("messagename", "UnNewHouse");
			else if (XUEQU == currentTag)//学区房标签
				map.put("messagename", "CancelTagSchool");
			map.putAll(mapParams());
			try {
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On result "1" the popup closes and TUIJIAN becomes the result code, whichever tag
			// was removed. A null result toasts a network message.
			if (result != null) {
				if ("1".equals(result.result)) { // 当前房源取消标签成功
					Utils.toast(mContext, "取消标签成功！");
					setResult(TUIJIAN);
					houseLabelPopupWindow.dismiss();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，稍后再试！");
			}
		}

	}


	
	
	/**
	 * 设置标签
	 */
	class TagSetTask extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing() || isFinishing())
				return;
			dialog = Utils.showProcessDialog(mContext, "正在提交...");
		}
		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			com.solvivo.agentcloud.entity.Result result = null;
			// Started from the popup only for MIANYONG and XUEQU. The analytics event is sent from
			// this background thread before the request.
			if (MIANYONG == currentTag) {// 新房免佣
				Analytics.trackEvent("-A-新房免佣标签设置页", "点击", "立即设置");
				map.put("messagename", "SetNewHouse");
			} else if (XUEQU == currentTag) {//学区房标签
				Analytics.trackEvent("-A-学区房源标签设置页", "点击", "立即设置");
				map.put("messagename", "SetTagSchool");
			}
			map.putAll(mapParams());
			try {
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) 
				dialog.dismiss();
			if (result != null) {
				// Success handling mirrors TagCancelTask: a toast, result code TUIJIAN, and the
				// popup closed.
				if ("1".equals(result.result)) { // 当前房源成功
					Utils.toast(mContext, "标签设置成功！");
					setResult(TUIJIAN);
					houseLabelPopupWindow.dismiss();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，稍后再试！");
			}
		}

	}
 class HouseLabelAsync extends AsyncTask<Void, Void, HouseTagList>{

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null && dialog.isShowing() || isFinishing()) 
			return;
		// Progress shares the dialog field with the other tag tasks, so it is skipped if a tag
		// dialog is already showing.
		dialog = Utils.showProcessDialog(mContext, "正在加载……");
	}
	@Override
	protected HouseTagList doInBackground(Void... params) {
		HouseTagList houseTag = null; //标签列表
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "HouseTagList");
		map.put("city", mApp.getUserInfo().city);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("verifyCode", mApp.getUserInfo().verifycode);
		map.put("houseid", houseid);
		map.put("housetype", htype);
		try {
			 houseTag = AgentApi.getBeanByPullXml(map, HouseTagList.class);
		} catch (Exception e) {
			// A failed request cancels the task, so onCancelled below runs instead of
			// onPostExecute.
			this.cancel(true);
		}
		return houseTag;
	}
	@Override
	protected void onPostExecute(HouseTagList result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == null) {
			Utils.toast(mContext, "网络不太稳定，请重新点击选择");
		} else {
			// On "1", tagList is replaced. The popup closes with a toast when the commission set
			// flag is empty or "1", the school status is empty or "0", and the recommend set flag
			// is empty or "1". Otherwise each tag row is filled in turn.
			if ("1".equals(result.result)) { // 标签列表
				tagList = result;
				// 三类标签均不可用时关闭弹窗
				
				if ((StringUtils.isNullOrEmpty(tagList.nocommissiontagset) || "1".equals(tagList.nocommissiontagset))
						&& (StringUtils.isNullOrEmpty(tagList.tagschoolstatus) || "0".equals(tagList.tagschoolstatus))
						&& (StringUtils.isNullOrEmpty(tagList.realhousetagset) || "1".equals(tagList.realhousetagset))) {

					houseLabelPopupWindow.dismiss();
					Utils.toast(mContext, "暂无可用标签");
				} else {
					houseLabelPopupWindow.ll_lablepop.setVisibility(View.VISIBLE);
					tagList = result;
					if (StringUtils.isNullOrEmpty(tagList.nocommissiontagset)
							|| "1".equals(tagList.nocommissiontagset)) { // 为空或1时隐藏新房免佣标签
						houseLabelPopupWindow.ll_freecommissionlabel.setVisibility(View.GONE);
					} else {
						// A max of "0" shows the row with 未开通 and no count. Otherwise the count
						// reads used/total from getTitleString, and the caption offers setting for
						// status "0" or cancelling for "1".
						if ("0".equals(tagList.newhousemax)) { //新房免佣部分
							houseLabelPopupWindow.ll_freecommissionlabel.setVisibility(View.VISIBLE);
							houseLabelPopupWindow.tv_freecount.setText("未开通");
						} else {
							houseLabelPopupWindow.ll_freecommissionlabel.setVisibility(View.VISIBLE);
							houseLabelPopupWindow.tv_freecount.setText(	getTitleString(	tagList.nocommissiontagcount,tagList.nocommissiontagsurplus));
							
							if ("0".equals(tagList.nocommissiontagstatus)) {
								houseLabelPopupWindow.tv_freecommissionlabel.setText("设置新房免佣标签");
							} else if ("1".equals(tagList.nocommissiontagstatus)) {
								houseLabelPopupWindow.tv_freecommissionlabel
								.setText(Html.fromHtml("<font color='#228ce2'>取消 设置新房免佣标签</font>"));
							}
						}
					}
					// The school row is hidden for an empty or "0" status. Status "1" offers
					// setting and "2" offers cancelling, matching the popup click handler.
					if ((StringUtils.isNullOrEmpty(tagList.tagschoolstatus) ||
							"0".equals(tagList.tagschoolstatus))) {
						houseLabelPopupWindow.ll_favorlabel.setVisibility(View.GONE);
					} else {
						if ("0".equals(tagList.tagschoolmax)) {
							houseLabelPopupWindow.ll_favorlabel.setVisibility(View.VISIBLE);
							houseLabelPopupWindow.tv_youcount.setText("未开通");
						} else {
							houseLabelPopupWindow.ll_favorlabel.setVisibility(View.VISIBLE);
							houseLabelPopupWindow.tv_youcount.setText(getTitleString(tagList.tagschoolcount,
									tagList.tagschoolsurplus));

							if ("1".equals(tagList.tagschoolstatus)) {
								houseLabelPopupWindow.tv_favorlabel.setText("设置优选标签");
							} else if ("2".equals(tagList.tagschoolstatus)) {
								houseLabelPopupWindow.tv_favorlabel.setText(Html.fromHtml(
										"<font color='#228ce2'>取消 设置优选标签</font>"));
							}
						}
					}
					// 推荐标签
					if (StringUtils.isNullOrEmpty(tagList.realhousetagset)
							|| "1".equals(tagList.realhousetagset)) {
						// The recommend row follows the same pattern, using realhousemaxall for
						// the not-opened case and realhousetagstatus "0" or "1" for the caption.
						houseLabelPopupWindow.ll_recomendlabel.setVisibility(View.GONE);
					} else {
						if ("0".equals(tagList.realhousemaxall)) {
							houseLabelPopupWindow.ll_recomendlabel.setVisibility(View.VISIBLE);
							houseLabelPopupWindow.tv_jiancount.setText("未开通");
						} else {
							houseLabelPopupWindow.ll_recomendlabel.setVisibility(View.VISIBLE);
							houseLabelPopupWindow.tv_jiancount.setText(getTitleString(
											tagList.realhousetagcount,
											tagList.realhousetagsurplus));
							
							if ("0".equals(tagList.realhousetagstatus)) {
								houseLabelPopupWindow.tv_recomendlabel.setText("设置推荐标签");
							}else if("1".equals(tagList.realhousetagstatus)){
								houseLabelPopupWindow.tv_recomendlabel.setText(Html.fromHtml("<font color='#228ce2'>取消 设置推荐标签</font>"));
							}
						}
					}
				}
			} else {
				Utils.toast(mContext, result.message);
			}
		}
	}
	/**
	 * Runs instead of onPostExecute when doInBackground cancels after an exception. It closes the
	 * progress dialog and asks the user to tap again.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Utils.toast(mContext, "网络不太稳定，请重新点击选择");
	}
}
 /**
  * 设置推荐标签
  *
  */
 class SetRealHouse extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog != null && dialog.isShowing() || isFinishing())
				return;
			dialog = Utils.showProcessDialog(mContext, "正在提交...");
		}
		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
			com.solvivo.agentcloud.entity.Result mResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Unlike the school and commission tasks, this builds its own parameter map rather
			// than using mapParams.
			map.put("messagename", "SetRealHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("Verifycode", mApp.getUserInfo().verifycode);
			map.put("housetype", htype);
			map.put("houseid", houseid);
			map.put("RealHouseImgUrl", "");
			map.put("infoCode", "");
			map.put("Commitment", "");
			// Exceptions are swallowed, so a failed request reaches onPostExecute as null and
			// shows 数据获取异常.
			try {
				mResult = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
			}
			return mResult;
		}
		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result==null){
				Utils.toast(mContext, "数据获取异常");
			}else {
				// On "1", the server's message is toasted, TUIJIAN becomes the result code and the
				// popup closes.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(TUIJIAN);
					houseLabelPopupWindow.dismiss();
				}else {
					Utils.toast(mContext, result.message);
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			Utils.toast(mContext, "数据获取异常");
		}
	}
 	/**
 	 * 取消推荐标签
 	 *
 	 */
	 class UnRealHouse extends AsyncTask<Void, Void, QueryResult2<com.solvivo.agentcloud.entity.Result>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog != null && dialog.isShowing() || isFinishing())
				return;
			dialog = Utils.showProcessDialog(mContext, "正在提交...");
		}
		@Override
		protected QueryResult2<com.solvivo.agentcloud.entity.Result> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UnRealHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("housetype", htype);
			map.put("houseid", houseid);
			QueryResult2<com.solvivo.agentcloud.entity.Result> mResult = null;
			try {
				// Parsed into a QueryResult2 using the "result" element name. Its result and
				// message fields drive onPostExecute, as in SetRealHouse.
				mResult = AgentApi.getQueryResult2ByPullXml(map, "result", com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
			}
			return mResult;
		}
		@Override
		protected void onPostExecute(QueryResult2<com.solvivo.agentcloud.entity.Result> result) {
			super.onPostExecute(result);
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			if(result==null){
				Utils.toast(mContext, "数据获取异常");
			}else{
				if("1".equals(result.result)){
					Utils.toast(mContext, result.message);
					setResult(TUIJIAN);
					houseLabelPopupWindow.dismiss();
				}else{
					Utils.toast(mContext, result.message);
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			Utils.showToast(mContext, "数据获取异常");
		}
	}
	 /**
	  * Runs the batch sync request with its own progress dialog field, which shadows the
	  * activity's dialog.
	  */
	 private class HouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {

		 private Dialog dialog;
		 private boolean isCancel;
		 private int falg; 
		 private int positon;
		 HashMap<String, String> map1;

		 public HouseResultTask(int falg, int positon) {
			 this.falg = falg;
			 this.positon = positon;
		 }
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 dialog = Utils.showProcessDialog(HouseDetailActivity.this);
			 // Cancelling the dialog sets isCancel. A request already in flight still completes,
			 // but onPostExecute then skips all feedback.
			 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 
				 @Override
				 public void onCancel(DialogInterface dialog) {
					 isCancel = true;
					 dialog.dismiss();
				 }
			 });
		 }

		 @Override
		 protected ResultMessage doInBackground(HashMap<String, String>... params) {
			 ResultMessage result = null;
			 if (isCancel) {
				 return result;
			 }
			 try {
				 HashMap<String, String> map = params[0];
				 // The caller's map is completed here with the account fields, flag and houseType.
				 // Its houseids value is passed through StringUtils.getset before sending, and
				 // map1 keeps the final map.
				 map.put("city", mApp.getUserInfo().city);
				 map.put("agentid", mApp.getUserInfo().agentid);
				 map.put("flag", flag + "");
				 map.put("houseType", htype);
				 map.put("verifyCode", mApp.getUserInfo().verifycode);
				 map.put("houseids", StringUtils.getset(map.get("houseids")));
				 map1 = map;
				 result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			 } catch (Exception e) {
				 UtilsLog.w("tt", "-------Exception-------" + e);
				 e.printStackTrace();
			 }
				 return result;
			 }

		 @Override
		 protected void onPostExecute(ResultMessage result) {
			 super.onPostExecute(result);
			 dialog.dismiss();
			 if (!isCancel) {
				 if (result != null) {
					 // On success, activitynamefrom picks a HouseManageLogic built around a new
					 // HouseMgrSaleActivity or HouseMgrRentActivity, callProjNames(2) is called on
					 // it, and the message is toasted. A failure code shows the message in a
					 // dialog.
					 if ("1".equals(result.result)) {
						 if (activitynamefrom.equals("HouseMgrSaleActivity")) {
							 new HouseManageLogic(new HouseMgrSaleActivity()).callProjNames(2);
						 } else if (activitynamefrom.equals("HouseMgrRentActivity")) {
							 new HouseManageLogic(new HouseMgrRentActivity()).callProjNames(2);
						 }
						 Toast.makeText(HouseDetailActivity.this, result.message, Toast.LENGTH_LONG).show();

					 } else {
						 setDialog(result.message);
					 }
				 } else {
					 Utils.toast(HouseDetailActivity.this, "操作失败");
				 }

			 }
		 }
	 }
	 /**
	  * One-button notice held only in a local variable, so onDestroy does not track it.
	  */
	 private void setDialog(String message){
			AlertDialog dialog= new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(message)
					.setNegativeButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
						}
						
					}).create();
			dialog.show();
		}
}
