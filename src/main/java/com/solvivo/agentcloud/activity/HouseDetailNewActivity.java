/*
 * Shows the full details of one property listing to an agent. From the same screen the agent can
 * open the long text sections, play the attached video, turn promotion on or off for several
 * channels, and set or remove listing tags. onCreate runs initDatas (reads the list entry from the
 * intent), initViews, then DetailsTask. DetailsTask fetches the listing, stores it in houseInfo
 * and passes it to one of eight cs_/cz_ layout methods chosen by htype and purpose. Every layout
 * method ends by calling showSameView for the shared fields, picture grids and video. The click
 * handler, the promotion tasks and the tag tasks all read houseInfo and update it in place, and
 * they share the dialog field for progress and confirmation dialogs.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.HouseTagList;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.HouseLabelPopupWindow;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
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
 * 房源详情页
 */
public class HouseDetailNewActivity extends BaseActivity {
	private RelativeLayout rl_title, rl_description, rl_owner_mentality,rl_community_matching,rl_introduce_service,rl_tax_analysis;
	/**
	 * Value and caption TextViews of the detail table. The caption views (tv_price_name,
	 * tv_floor_name, tv_area_name, tv_projname_title, tv_address_title, tv_district_name) are
	 * relabelled by the layout method for each property kind, so the same row can read 单价 for an
	 * office sale and 租金 for a rental.
	 */
	private TextView tv_title, tv_describe, tv_qiege, tv_projname, tv_address, tv_huxing, tv_year, tv_property, tv_style,
			tv_publishstyle, tv_fitment, tv_updatetime, tv_publishtime, tv_description_title,tv_owner_mentality_text,tv_community_matching_text
			,tv_introduce_service_text,tv_tax_analysis_text, tv_district, tv_floor, tv_bieshuxingshi, tv_writelevel, tv_writetype,
			tv_currentstate, tv_transter, tv_transter_fee, tv_manage, tv_iskege, tv_shoptype, tv_area, tv_type, tv_paytype,
			tv_projname_title, tv_address_title, tv_direction, tv_price, tv_facilities, tv_isproperty_fee,
			tv_property_fee, tv_room_facilities,tv_floor_name, tv_area_name, tv_price_name, tv_not_room, tv_not_house, tv_room_name, tv_house_name;
	/**
	 * Shared-rent value views. They are filled only by cz_house, and only when leasestyle is 合租
	 * and the matching field is non-empty.
	 */
	private TextView tv_rent_fs2, tv_rent_ws2, tv_rent_xb2, tv_renttype;
	private RelativeLayout rl_infoqr;
	private RemoteImageView rv_qr;
	/**
	 * Row containers that the layout methods switch between VISIBLE and GONE. A row that a given
	 * method does not touch keeps whatever visibility it already had, so adding a row to the
	 * layout means deciding its visibility in every cs_/cz_ method.
	 */
	private LinearLayout ll_writetype, ll_writelevel, ll_year, ll_type, ll_paytype, ll_huxing, ll_isproperty_fee, ll_distirct, ll_property_fee,
			ll_property, ll_fitment, ll_facilities, ll_style, ll_jianzhuxingshi, ll_lable, ll_direction, ll_currentstate, ll_transter_fee, ll_manage,
			ll_iskege, ll_shoptype, ll_istranster, ll_company_code, ll_house_code,loudong_ll,danyuan_ll,roomNum_ll,yezhu_ll;
	private LinearLayout ll_rent_fs, ll_rent_ws, ll_rent_xb, ll_renttype;
	/**
	 * Decides what a video tap does with the stored video URL. While true, the tap saves the
	 * current videourl into ShareUtils. While false (set when the editor is opened), the tap
	 * compares the saved URL with the reloaded one and forgets the downloaded file if they differ.
	 * onCreate sets it to true after starting DetailsTask.
	 */
	private boolean isFirst = false;
	/**
	 * Picture URL arrays split from roomphotourls, housephotourls and houseadditionophotourl.
	 * NJTurls is also read by the image adapter to offset big-image indices of the second grid,
	 * which is why it is reset to null when there are no room photos.
	 */
	private String[] NJTurls, WJTurls, wtsurls;
	/**
	 * houseid and purpose come from the list entry in the intent, and htype ("cs" or "cz") comes
	 * from the "type" extra. purpose is a code string "0" to "3" mapped from the Chinese purpose
	 * name. houseurl is copied from houseInfo the first time a load succeeds.
	 */
	private String houseid, houseurl, purpose, htype;
	/**
	 * Starts as 1 when the list entry's ispromotesfb is "true" and 2 otherwise. It is sent with
	 * every gethouseinfo request and passed to the edit screens. GetDetailReleaseHouseTask
	 * rewrites it after each release or unrelease.
	 */
	private int flag;
	private TextView tv_house_code, tv_company_code,no_weituo_pic_tv;
	private TextView yezhu_phoneNum_tv,loudong_tv,danyuan_tv,roomNum_tv,weituoshu_num_tv;
	/**
	 * Filled in onCreate before initViews. setWidth_px reads widthPixels from it to size the video
	 * thumbnail and every grid cell.
	 */
	private DisplayMetrics metrics;
	private LinearLayout ll_addpic, ll_shineihuxingpic, ll_shineipic, ll_video_hide,weituoshu_pic_ll;
	private TextView tv_shownum, tv_district_name;
	private ImageView iv_pic_arrow, iv_huwainopic, iv_shineinopic, no_weituo_img,iv_sfb_extendsion, iv_wireless_extendsion,iv_shop_extendsion,iv_office_extendsion;
	private RelativeLayout rl_cs_shipin;
	private GridView mGridView1, mGridView;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_cs_shipin_play,weituoshu_arrow_img;
	private GridView weituoshu_gv;
	private LinearLayout weituoshu_ll,ll_error;
	private ScrollView sv_hda_root;
	/**
	 * count is the sum of room and house photo counts shown in the picture summary. type (1 to 4 =
	 * house, villa, office, shop) is set by DetailsTask before the layout method runs and is read
	 * by rlHouseLableVisivility.
	 */
	private int count, pic1_length, pic2_length,type;
	Error exception = null;
	private LinearLayout ll_sfb_extendsion,ll_wireless_extendsion,ll_setlabel_new,ll_shop_extendsion,ll_office_extendsion;
	private TextView tv_house_lable;
	private RelativeLayout rl_house_lable;
	private View view_owner_mentality,view_community_mathching,view_introduce_service,view_tax_analysis;

	// 房源标签
	HouseTagList tagList = new HouseTagList();
	private HouseLabelPopupWindow houseLabelPopupWindow;
	/**
	 * Holds which tag the popup last acted on. The set and cancel tasks read it to choose their
	 * messagename. TUIJIAN, MIANYONG and XUEQU are only compared for equality; their numeric
	 * values carry no meaning.
	 */
	private int currentTag;
	private static final int TUIJIAN = 100;
	private static final int MIANYONG = 200;
	private static final int XUEQU = 300;

	/**
	 * Null until DetailsTask receives a result of "1". handleHeaderEventRight1 checks for null,
	 * while the click handler and the image adapter assume it has been loaded.
	 */
	private HouseInfo houseInfo;
	private HouseList mHouseList;
	/**
	 * mProcessDialog holds DetailsTask's loading dialog and later the one-button message from
	 * showDialog_1btn. dialog is shared by the tag and promotion tasks and by cancelTag's
	 * confirmation. A task only opens a new progress dialog when this field is not already showing
	 * one. onDestroy dismisses both fields.
	 */
	private Dialog mProcessDialog, dialog;
	/**
	 * Single click handler for every clickable row registered in registerListener, and for the
	 * retry panel. It dispatches on the view id.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The text rows all open TitleOrDescriptionActivity. The "fromtitleortext" extra tells
			// that screen which section the passed text belongs to.
			case R.id.rl_title:
				Intent intent_title = new Intent(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_title.putExtra("fromtitleortext", "title");
				intent_title.putExtra("text", houseInfo.boardtitle);
				startActivity(intent_title);
				break;
			// The error panel is only visible after a failed load, so tapping it simply runs the
			// detail request again.
			case R.id.my_ll_error:
				new DetailsTask().execute();
				break;
			case R.id.rl_owner_mentality:
				Intent intent_owner_mentality = new Intent(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_owner_mentality.setClass(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_owner_mentality.putExtra("text", houseInfo.ownermentality);
				intent_owner_mentality.putExtra("fromtitleortext", "typeOwnerMental");
				startActivity(intent_owner_mentality);
				break;
			case R.id.rl_community_matching:
				Intent intent_community_matching = new Intent(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_community_matching.setClass(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_community_matching.putExtra("text", houseInfo.communitymatching);
				intent_community_matching.putExtra("fromtitleortext", "typeCommunityMatching");
				startActivity(intent_community_matching);
				break;
			case R.id.rl_introduce_service:
				Intent intent_introduce_service = new Intent(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_introduce_service.setClass(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_introduce_service.putExtra("text", houseInfo.serviceintroduction);
				intent_introduce_service.putExtra("fromtitleortext", "typeIntroduceService");
				startActivity(intent_introduce_service);
				break;
			case R.id.rl_tax_analysis:
				Intent intent_rl_tax_analysis = new Intent(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_rl_tax_analysis.setClass(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_rl_tax_analysis.putExtra("text", houseInfo.taxanalysis);
				intent_rl_tax_analysis.putExtra("fromtitleortext", "typeTaxAnalysis");
				startActivity(intent_rl_tax_analysis);
				break;
			// The first tap after onCreate saves the current video URL. After the editor has been
			// opened (isFirst false), the saved URL is compared with the reloaded one. If the
			// video changed, the cached local file path is dropped so the new video is downloaded.
			case R.id.rl_cs_shipin:
				if (isFirst) {
					shareUtils.setStringForShare("videourl", "videourl", houseInfo.videourl);
				} else {
					String shipinurl = shareUtils.getStringForShare("videourl", "videourl");
					if (!shipinurl.equals(houseInfo.videourl)) {
						shipinPath = null;
					}
					isFirst = true;
				}
				// Plays a previously downloaded file straight away. Otherwise it downloads the
				// video first and starts playback from the download callback. Nothing happens
				// unless the listing says it has a video and has a URL.
				if ("1".equals(houseInfo.isvideo)) { // 有视频
					if (!StringUtils.isNullOrEmpty(shipinPath)) {
						Intent intentPaly = new Intent(HouseDetailNewActivity.this,
								CSInputVideoPlayActivity.class);
						intentPaly.putExtra("videoFileName", shipinPath);
						startActivity(intentPaly);
					} else {
						if (!StringUtils.isNullOrEmpty(houseInfo.videourl)) {
							// This local dialog hides the field of the same name, so only the
							// download callback below dismisses it; onDestroy does not see it.
							final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
							mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							});
                            // The download target is a new file name from ChatFileCacheManager
                            // inside its video directory. The pair {url, file} is passed to the
                            // download task as its arguments.
                            String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + ChatFileCacheManager.getInstance().createVideoFile();
                            // On success, data is the saved file path. It is kept in shipinPath so
                            // later taps play the local copy without downloading again. On failure
                            // the agent gets a toast and shipinPath stays unchanged.
                            new SSPFilePostDown(new FileBackDataI() {
								@Override
								public void onPostBack(String data, boolean isSuccess, Object object) {
									if (isSuccess) {
										mProcessDialog.dismiss();
										shipinPath = data;
										Intent intentPaly = new Intent(HouseDetailNewActivity.this,
												CSInputVideoPlayActivity.class);
										intentPaly.putExtra("videoFileName", shipinPath);
										startActivity(intentPaly);

									} else {
										Utils.toast(HouseDetailNewActivity.this, "下载失败");
										mProcessDialog.dismiss();

									}
								}
							}, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{houseInfo.videourl, file});
						}
					}

				}
				break;
			// The description screen also receives purpose and htype, unlike the other text
			// sections.
			case R.id.rl_description:
				Intent intent_description = new Intent(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_description.setClass(HouseDetailNewActivity.this, TitleOrDescriptionActivity.class);
				intent_description.putExtra("text", houseInfo.boardcontent);
				intent_description.putExtra("purpose", purpose);
				intent_description.putExtra("htype", htype);
				intent_description.putExtra("fromtitleortext", "text");
				startActivity(intent_description);
				break;
			// Expands or collapses the 委托书 picture panel. The arrow points down while the panel is
			// expanded and left while it is collapsed.
			case R.id.ll_weituoshu:
				if (weituoshu_pic_ll.isShown()) {
					weituoshu_pic_ll.setVisibility(View.GONE);
					weituoshu_arrow_img.setImageResource(R.drawable.ic_arrow_left);
				} else {
					weituoshu_pic_ll.setVisibility(View.VISIBLE);
					weituoshu_arrow_img.setImageResource(R.drawable.ic_arrow_down);
				}
				break;
			case R.id.ll_addpic:
				if (ll_shineihuxingpic.isShown()) {
					ll_shineihuxingpic.setVisibility(View.GONE);
					iv_pic_arrow.setImageResource(R.drawable.ic_arrow_left);
				} else {
					ll_shineihuxingpic.setVisibility(View.VISIBLE);
					iv_pic_arrow.setImageResource(R.drawable.ic_arrow_down);
				}
				break;
			// When status is "1" the listing is promoted, so the tap asks for confirmation and
			// then sends unreleasehouse. Otherwise releasehouse is sent at once without asking.
			// Both paths log an analytics event carrying the houseid. The icon and status change
			// only in the task's onPostExecute.
			case R.id.ll_sfb_extendsion:
				if("1".equals(houseInfo.status)){
					new AlertDialog.Builder(HouseDetailNewActivity.this)
							.setTitle("提示")
							.setMessage("您确定要取消搜房帮推广吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Map<String,String> map=new HashMap<String, String>();
									map.put("houseid",houseid);
									FUTAnalytics.onEvent("unreleasehouse",map);
									new GetDetailReleaseHouseTask("unreleasehouse",houseid)
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).create().show();
				}else{
					Map<String,String> map=new HashMap<String, String>();
					map.put("houseid",houseid);
					FUTAnalytics.onEvent("releasehouse",map);
					new GetDetailReleaseHouseTask("releasehouse",houseid)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			// Same confirm-to-remove, act-at-once-to-add pattern, driven by ispubwsfb. The
			// producttype passed to the promotion task is "2".
			case R.id.ll_wireless_extendsion:
				if("1".equals(houseInfo.ispubwsfb)){
					new AlertDialog.Builder(HouseDetailNewActivity.this)
							.setTitle("提示")
							.setMessage("您确定要取消无线搜房帮推广吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Map<String,String> map=new HashMap<String, String>();
									map.put("houseid",houseid);
									FUTAnalytics.onEvent("unpromote",map);
									new GetDetailPromoteHouseTask("unpromote",houseid,"2")
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).create().show();
				}else{
					Map<String,String> map=new HashMap<String, String>();
					map.put("houseid",houseid);
					FUTAnalytics.onEvent("promote",map);
					new GetDetailPromoteHouseTask("promote",houseid,"2")
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			// Same pattern, driven by ispubshop, with producttype "16". initViews shows this
			// button only for purpose "2".
			case R.id.ll_shop_extendsion:
				if("1".equals(houseInfo.ispubshop)){
					new AlertDialog.Builder(HouseDetailNewActivity.this)
							.setTitle("提示")
							.setMessage("您确定要取消商铺帮推广吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Map<String,String> map=new HashMap<String, String>();
									map.put("houseid",houseid);
									FUTAnalytics.onEvent("unpromote",map);
									new GetDetailPromoteHouseTask("unpromote",houseid,"16")
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).create().show();
				}else{
					Map<String,String> map=new HashMap<String, String>();
					map.put("houseid",houseid);
					FUTAnalytics.onEvent("promote",map);
					new GetDetailPromoteHouseTask("promote",houseid,"16")
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			// Same pattern, driven by ispuboffice, with producttype "32". initViews shows this
			// button only for purpose "3".
			case R.id.ll_office_extendsion:
				if("1".equals(houseInfo.ispuboffice)){
					new AlertDialog.Builder(HouseDetailNewActivity.this)
							.setTitle("提示")
							.setMessage("您确定要取消办公帮推广吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Map<String,String> map=new HashMap<String, String>();
									map.put("houseid",houseid);
									FUTAnalytics.onEvent("unpromote",map);
									new GetDetailPromoteHouseTask("unpromote",houseid,"32")
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).create().show();
				}else{
					Map<String,String> map=new HashMap<String, String>();
					map.put("houseid",houseid);
					FUTAnalytics.onEvent("promote",map);
					new GetDetailPromoteHouseTask("promote",houseid,"32")
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			// Tags can only be managed when the listing is promoted (status "1") and valid
			// (isvalid "1"), and not for the 厂房 purpose. Any isvalid other than "0" or "1" does
			// nothing.
			case R.id.ll_setlabel_new:
				Map<String,String> tagsmap=new HashMap<String, String>();
				tagsmap.put("houseid",houseid);
				FUTAnalytics.onEvent("tags",tagsmap);
				if ("1".equals(houseInfo.status)) {
					if ("1".equals(houseInfo.isvalid)) {
						if("厂房".equals(houseInfo.purpose)){
							Utils.toast(mContext, "暂不支持此类型");
						}else {
							// The tag list request starts before the popup is created. Its
							// onPostExecute runs on the main thread only after this click handler
							// returns, so houseLabelPopupWindow is assigned by the time the result
							// is applied.
							new HouseLabelAsync().execute();
							houseLabelPopupWindow = new HouseLabelPopupWindow(HouseDetailNewActivity.this, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.ll_recomendlabel:// 推荐标签
											// The recommend label sets currentTag so cancelTag
											// routes it to UnRealHouse.
											currentTag = TUIJIAN;
											// A max of "0" means the service is not available.
											// Otherwise realhousetagstatus "0" sets the recommend
											// tag, and any other value asks to remove it.
											if ("0".equals(tagList.realhousemaxall)) {
												Utils.toast(mContext, "您暂未开通房源标签的服务");
											} else {
												if ("0".equals(tagList.realhousetagstatus)) {
													new SetRealHouse().execute();
												} else {
													cancelTag("确定去掉推荐标签？");
												}
											}
											break;
										case R.id.ll_freecommissionlabel:// 免佣标签
											currentTag = MIANYONG;
											// nocommissiontagstatus "0" sets the no-commission
											// tag. Any other value asks to remove it.
											if ("0".equals(tagList.newhousemax)) {
												Utils.toast(mContext, "您暂未开通房源标签的服务");
											} else {
												if ("0".equals(tagList.nocommissiontagstatus)) {// 设置免佣新人房标签
													new TagSetTask().execute();
												} else {// 去除免佣新人房标签
													cancelTag("确定去掉新房免佣标签？");
												}
											}
											break;
										case R.id.ll_favorlabel:// 优选房源标签
											currentTag = XUEQU;
											// tagschoolstatus "1" sets the school tag and "2" asks
											// to remove it. Any other status leaves the tap with
											// no effect.
											if ("0".equals(tagList.tagschoolmax)) {
												Utils.toast(mContext, "您暂未开通房源标签的服务");
											} else {
												if ("1".equals(tagList.tagschoolstatus)) {
													new TagSetTask().execute();
												} else if ("2".equals(tagList.tagschoolstatus)) {
													cancelTag("确定去掉学区房标签？");
												}
											}
											break;
										case R.id.ll_see:
											Intent intent_see = new Intent(HouseDetailNewActivity.this, BangBrowserActivity.class);
											intent_see.putExtra("wapUrl", "http://wap.listing.example/tagpresent.html  ");
											intent_see.putExtra("title", "标签介绍");
											startActivity(intent_see);
											break;
										case R.id.bt_cancel:// 标签取消
											houseLabelPopupWindow.dismiss();
											break;
										default:
											break;
									}
								}
							});
							// The popup is anchored to the window's decor view at the bottom
							// centre, and update() applies the position.
							houseLabelPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							houseLabelPopupWindow.update();
						}
					}else if("0".equals(houseInfo.isvalid)){
						Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
					}
				} else {
					Utils.toast(HouseDetailNewActivity.this, "需要先推广至搜房帮\n才可设置房源标签哦");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Subfolder under external storage used by getTempPath for temporary pictures.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private final int CAPTURE = 300;// 表示照相
	private final int PICTURE = 301;// 表示选择图片
	private final int TAKE_VIDEO = 302;// 表示录制视频
	private final int PICK_VIDEO = 303;// 表示选取视频
	private final int SSP_PICK_VIDEO = 5;// 表示选取视频
	String content;
	String url;
	/**
	 * Local path of the last downloaded video. The video branch of the click handler clears it
	 * when the saved URL no longer matches houseInfo.videourl.
	 */
	private String shipinPath;
	/**
	 * Key-value store that keeps the last seen video URL between taps, under the "videourl" name
	 * and key.
	 */
	private ShareUtils shareUtils;

	/**
	 * Reports page parameters for analytics on every resume. houseid is null here if the intent
	 * carried no list entry.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> map = new HashMap<String, String>();
		map.put("houseid",houseid);
		map.put("agentid",mApp.getUserInfo().agentid);
		FUTAnalytics.onPageParameters(map);
	}

	/**
	 * Dismisses any dialog still on screen before the activity goes away, so no dialog window
	 * outlives it.
	 */
	@Override
	protected void onDestroy() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * The order matters. metrics must be filled before initViews, because initViews sizes the
	 * thumbnail through setWidth_px. initDatas must run before initViews, because initViews picks
	 * the promotion buttons from purpose. shareUtils must exist before any click reaches the video
	 * branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.housedetail_new);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initDatas();
		setTitle("房源详情");
		setRight1("编辑");
		shareUtils=new ShareUtils(this);
		initViews();
		new DetailsTask().execute();
		isFirst = true;
		registerListener();
	}

	/**
	 * Maps the Chinese purpose name to the code the server and the layout selection use: 住宅 "0",
	 * 别墅 "1", 商铺 "2", 写字楼 "3". Any other name, such as 厂房, leaves purpose null. DetailsTask then
	 * sends a null purpose, and in the sale branch a null purpose falls through to cs_shop.
	 */
	private void initDatas() {
		/*
		 * purpose (0:住宅、1:别墅、2:商铺、3:写字楼)
		 */
		Intent intent = getIntent();
		mHouseList = (HouseList) intent.getSerializableExtra("houseInfo");
		htype = intent.getStringExtra("type");
		if (mHouseList != null) {
			houseid = mHouseList.houseid;
			String purpose_show = mHouseList.purpose;
			if ("住宅".equals(purpose_show)) {
				purpose = "0";
			} else if ("别墅".equals(purpose_show)) {
				purpose = "1";
			} else if ("写字楼".equals(purpose_show)) {
				purpose = "3";
			} else if ("商铺".equals(purpose_show)) {
				purpose = "2";
			}
			if ("true".equals(mHouseList.ispromotesfb)) {
				flag = 1;
			} else {
				flag = 2;
			}
		}

	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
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
		ll_sfb_extendsion.setOnClickListener(onClicker);
		ll_wireless_extendsion.setOnClickListener(onClicker);
		ll_shop_extendsion.setOnClickListener(onClicker);
		ll_office_extendsion.setOnClickListener(onClicker);
		ll_setlabel_new.setOnClickListener(onClicker);
		ll_error.setOnClickListener(onClicker);
		
	}

	// 从文件路径获取文件播放时间（秒，向上取整）
	public int getTimeFromPath(String file) {
		File baseFile = new File(file);
		Uri videoUri = Uri.fromFile(baseFile);
		Cursor videoCursor = getContentResolver().query(videoUri, null, null, null, null);
		videoCursor.moveToFirst();
		Integer.valueOf(videoCursor.getString(8));
		int sourceVideoPickTime = Integer.valueOf(videoCursor.getString(8));
		int videoPickTime = 1;
		if (sourceVideoPickTime % 1000 > 0) {
			videoPickTime = (sourceVideoPickTime / 1000) + 1;
		} else {
			videoPickTime = sourceVideoPickTime / 1000;
		}
		return videoPickTime;
	}

	/**
	 * Sale of a residential unit. The description caption becomes 核心卖点, the four extra text
	 * sections and the 委托书 panel are shown, and the owner phone, building, unit and room rows are
	 * hidden.
	 */
	private void cs_house(HouseInfo houseInfo) {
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
		// Price and unit are concatenated as received, so "300" with pricetype "万" shows "300万".
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		tv_area.setText(houseInfo.buildingarea + "平方米");

		// Builds the room layout from four counts, for example 3, 2, 1 and 2 give 3室2厅1厨2卫.
		tv_huxing.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet
				+ "卫");
		// For example, floor 5 of 18 shows 第5层(共18层).
		tv_floor.setText("第" + houseInfo.floor + "层(共" + houseInfo.totalfloor + "层)");
		ll_property.setVisibility(View.VISIBLE);

		ll_lable.setVisibility(View.VISIBLE);
		ll_type.setVisibility(View.VISIBLE);
		// 公司编码
		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid);
		ll_house_code.setVisibility(View.VISIBLE);
		// 房源编码
		tv_house_code.setText(houseInfo.infocode);
		ll_style.setVisibility(View.VISIBLE);
		ll_property.setVisibility(View.VISIBLE);
		ll_facilities.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(houseInfo.payinfo)) {
			tv_property.setText("暂无");
		} else {
			tv_property.setText(houseInfo.payinfo);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			tv_year.setText(houseInfo.createtime + "年");
		} else {
			tv_year.setText("暂无");
		}
		// 物业类型
		ll_type.setVisibility(View.VISIBLE);
		tv_type.setText(houseInfo.propertysubtype);
		// 产权性质
		ll_style.setVisibility(View.VISIBLE);
		ll_jianzhuxingshi.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(houseInfo.housestructure)){
			tv_style.setText(houseInfo.housestructure);
		}else{
			tv_style.setText("暂无");
		}
		// 朝向
		ll_direction.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_direction.setText("暂无");
		} else {
			tv_direction.setText(houseInfo.forward);
		}
		// 装修程度
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		// 基础设施
		ll_facilities.setVisibility(View.VISIBLE);
		// "请选择" is the unselected placeholder value and is treated the same as empty.
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		} else {
			tv_facilities.setText(houseInfo.baseservice);
		}

		// showSameView must run after the rows are set visible here, because it may hide ll_lable
		// again when feature is empty, and it makes the final decision on the tag row.
		showSameView(houseInfo);
		// The four extra texts are only overwritten when non-empty; otherwise the view keeps its
		// current text.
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

		UtilsLog.i("fj", houseInfo.ownermentality+"..."+houseInfo.communitymatching+"..."
				+houseInfo.serviceintroduction+"..."+houseInfo.taxanalysis);
	}

	/**
	 * Sale of a villa. The floor row is recaptioned 地上层数 and shows only totalfloor. The
	 * building-form row replaces the orientation, property, type and style rows. Like cs_house, it
	 * shows the four extra sections and the 委托书 panel.
	 */
	private void cs_villa(HouseInfo houseInfo) {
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
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		tv_area.setText(houseInfo.buildingarea + "平方米");
		tv_huxing.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet
				+ "卫");

		tv_floor_name.setText("地上层数  ");
		tv_floor.setText(houseInfo.totalfloor);
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			tv_year.setText(houseInfo.createtime + "年");
		} else {
			tv_year.setText("暂无");
		}
		// 公司编码
		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid);
		ll_house_code.setVisibility(View.VISIBLE);
		// 房源编码
		tv_house_code.setText(houseInfo.infocode);
		ll_lable.setVisibility(View.GONE);
		// Hidden here, but rlHouseLableVisivility runs last inside showSameView and may make this
		// row visible again.
		rl_house_lable.setVisibility(View.GONE);
		// 朝向
		ll_direction.setVisibility(View.GONE);
		// 具体建筑形式
		ll_jianzhuxingshi.setVisibility(View.VISIBLE);
		ll_property.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);

		tv_bieshuxingshi.setText(houseInfo.buildingtype);
		// 装修程度
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		// 基础设施
		ll_facilities.setVisibility(View.VISIBLE);
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		} else {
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

		UtilsLog.i("fj", houseInfo.ownermentality+"..."+houseInfo.communitymatching+"..."
				+houseInfo.serviceintroduction+"..."+houseInfo.taxanalysis);
	}

	/**
	 * Sale of an office. The extra sections, the 委托书 panel, the room layout row and most
	 * residential rows are hidden. The name and address captions are renamed for an office
	 * building, and the grade and property-fee rows are shown.
	 */
	private void cs_office(HouseInfo houseInfo) {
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
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		// 装修程度
		ll_fitment.setVisibility(View.GONE);
		ll_lable.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_property_fee.setVisibility(View.VISIBLE);
		ll_direction.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_facilities.setVisibility(View.GONE);
		// The fee is shown per square metre per month, for example "5" becomes 5元/平米·月.
		tv_property_fee.setText(houseInfo.propertyfee + "元/平米·月");
		tv_area.setText(houseInfo.buildingarea + "平方米");
		ll_huxing.setVisibility(View.GONE);
		tv_floor.setText("第" + houseInfo.floor + "层(共" + houseInfo.totalfloor + "层)");
		// 写字楼等级
		ll_writelevel.setVisibility(View.VISIBLE);
		tv_writelevel.setText(houseInfo.propertygrade);
		if (!StringUtils.isNullOrEmpty(houseInfo.createtime)) {
			tv_year.setText(houseInfo.createtime + "年");
		} else {
			tv_year.setText("暂无");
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

		UtilsLog.i("fj", houseInfo.ownermentality+"..."+houseInfo.communitymatching+"..."
				+houseInfo.serviceintroduction+"..."+houseInfo.taxanalysis);
	}

	/**
	 * Rental of a residential unit. The rent type is shown, and for 合租 each of the three
	 * shared-rent rows appears only when its value is non-empty. The build-year row is hidden and
	 * the payment row is shown.
	 */
	private void cz_house(HouseInfo houseInfo) {
		tv_description_title.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		view_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		view_community_mathching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		view_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		view_tax_analysis.setVisibility(View.GONE);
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
		if ("合租".equals(houseInfo.leasestyle)) {
			// For example, roommatecount "3" shows 3户合租.
			if (!StringUtils.isNullOrEmpty(houseInfo.roommatecount)) {
				ll_rent_fs.setVisibility(View.VISIBLE);
				tv_rent_fs2.setText(houseInfo.roommatecount + "户合租");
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
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		ll_paytype.setVisibility(View.VISIBLE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		tv_paytype.setText(houseInfo.paydetail);
		
		tv_area_name.setText("出租面积  ");
		tv_area.setText(houseInfo.buildingarea + "平方米");
		tv_huxing.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet
				+ "卫");
		tv_floor.setText("第" + houseInfo.floor + "层(共" + houseInfo.totalfloor + "层)");
		ll_year.setVisibility(View.GONE);
		ll_direction.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_direction.setText("暂无");
		} else {
			tv_direction.setText(houseInfo.forward);
		}
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		// 基础设施
		ll_facilities.setVisibility(View.VISIBLE);
		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		} else {
			tv_facilities.setText(houseInfo.baseservice);
		}
		// 家居设备
		if ("请选择".equals(houseInfo.equitment) || StringUtils.isNullOrEmpty(houseInfo.equitment)) {
			tv_room_facilities.setText("暂无");
		} else {
			tv_room_facilities.setText(houseInfo.equitment);
		}

		showSameView(houseInfo);
	}

	/**
	 * Rental of a villa. It combines the villa floor and building-form display with the rental
	 * price and payment rows. The build-year, orientation and tag rows are hidden.
	 */
	private void cz_villa(HouseInfo houseInfo) {
		tv_description_title.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		view_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		view_community_mathching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		view_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		view_tax_analysis.setVisibility(View.GONE);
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
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		ll_paytype.setVisibility(View.VISIBLE);
		ll_direction.setVisibility(View.GONE);
		rl_house_lable.setVisibility(View.GONE);
		tv_paytype.setText(houseInfo.paydetail);
		tv_area_name.setText("出租面积  ");
		tv_area.setText(houseInfo.buildingarea + "平方米");
		tv_huxing.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet
				+ "卫");
		
		tv_floor_name.setText("地上层数  ");
		tv_floor.setText(houseInfo.totalfloor);
		ll_year.setVisibility(View.GONE);
		ll_jianzhuxingshi.setVisibility(View.VISIBLE);

		ll_lable.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		// The style value view is hidden as well as its row.
		tv_style.setVisibility(View.GONE);

		ll_type.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		tv_bieshuxingshi.setText(houseInfo.buildingtype);
		ll_fitment.setVisibility(View.VISIBLE);
		tv_fitment.setText(houseInfo.fitment);
		// 基础设施
		ll_facilities.setVisibility(View.VISIBLE);

		ll_company_code.setVisibility(View.VISIBLE);
		tv_company_code.setText(houseInfo.innerid);
		ll_house_code.setVisibility(View.VISIBLE);
		tv_house_code.setText(houseInfo.infocode);

		if ("请选择".equals(houseInfo.baseservice) || StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_facilities.setText("暂无");
		} else {
			tv_facilities.setText(houseInfo.baseservice);
		}
		showSameView(houseInfo);
	}

	/**
	 * Rental of an office. isincludefee decides the fee display: "0" shows 否 and keeps the fee row
	 * with its value, "1" shows 是 and hides the fee row, and an empty value shows 暂无 while the fee
	 * row stays visible without its value being set.
	 */
	private void cz_office(HouseInfo houseInfo) {
		tv_description_title.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		view_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		view_community_mathching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		view_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		view_tax_analysis.setVisibility(View.GONE);
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		tv_projname_title.setText("写字楼名称  ");
		tv_address_title.setText("写字楼地址  ");
		ll_year.setVisibility(View.GONE);
		// 基础设施
		ll_facilities.setVisibility(View.GONE);
		// 物业费
		ll_property_fee.setVisibility(View.VISIBLE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		tv_price_name.setText("租金  ");
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		ll_direction.setVisibility(View.GONE);
		ll_fitment.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);

		if (!StringUtils.isNullOrEmpty(houseInfo.isincludefee)) {
			if ("0".equals(houseInfo.isincludefee)) {
				tv_isproperty_fee.setText("否");
				ll_property_fee.setVisibility(View.VISIBLE);
				tv_property_fee.setText(houseInfo.propertyfee + "元/平米·月");
			} else if ("1".equals(houseInfo.isincludefee)) {
				tv_isproperty_fee.setText("是");
				ll_property_fee.setVisibility(View.GONE);
			}
		} else {
			tv_isproperty_fee.setText("暂无");
		}
		ll_paytype.setVisibility(View.VISIBLE);
		tv_paytype.setText(houseInfo.paydetail);
		tv_area.setText(houseInfo.buildingarea + "平方米");
		ll_huxing.setVisibility(View.GONE);

		tv_floor.setText("第" + houseInfo.floor + "层(共" + houseInfo.totalfloor + "层)");
		// 写字楼等级
		ll_writelevel.setVisibility(View.VISIBLE);
		tv_writelevel.setText(houseInfo.propertygrade);

		ll_writetype.setVisibility(View.VISIBLE);
		// A placeholder or empty subtype shows 暂无.
		if ("请选择".equals(houseInfo.propertysubtype) || "".equals(houseInfo.propertysubtype)) {
			tv_writetype.setText("暂无");
		} else {
			tv_writetype.setText(houseInfo.propertysubtype);
		}
		showSameView(houseInfo);
	}

	/**
	 * Sale of a shop. showsameShop fills the shop-specific rows first, then showSameView fills the
	 * shared parts. The divisibility, shop type, fee, fitment and operation rows are shown.
	 */
	private void cs_shop(HouseInfo houseInfo) {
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

		ll_huxing.setVisibility(View.GONE);
		// 可分割
		ll_iskege.setVisibility(View.VISIBLE);
		// 商铺性质
		ll_shoptype.setVisibility(View.VISIBLE);
		// 物业费
		ll_property_fee.setVisibility(View.VISIBLE);
		// 装修程度
		ll_fitment.setVisibility(View.VISIBLE);
		ll_manage.setVisibility(View.VISIBLE);
		ll_year.setVisibility(View.GONE);
		ll_type.setVisibility(View.GONE);
		ll_style.setVisibility(View.GONE);
		ll_lable.setVisibility(View.GONE);
		ll_direction.setVisibility(View.GONE);
		ll_property.setVisibility(View.GONE);
		ll_facilities.setVisibility(View.VISIBLE);
		tv_district_name.setText("区域-商圈    ");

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

		UtilsLog.i("fj", houseInfo.ownermentality+"..."+houseInfo.communitymatching+"..."
				+houseInfo.serviceintroduction+"..."+houseInfo.taxanalysis);
	}

	/**
	 * Rental of a shop. It adds the current state, fee-included and transfer rows. The transfer
	 * fee row appears only when istransfer is "1".
	 */
	private void cz_shop(HouseInfo houseInfo) {
		tv_description_title.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		view_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		view_community_mathching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		view_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		view_tax_analysis.setVisibility(View.GONE);
		yezhu_ll.setVisibility(View.GONE);
		loudong_ll.setVisibility(View.GONE);
		danyuan_ll.setVisibility(View.GONE);
		roomNum_ll.setVisibility(View.GONE);
		weituoshu_ll.setVisibility(View.GONE);
		ll_huxing.setVisibility(View.GONE);

		// 商铺性质
		ll_shoptype.setVisibility(View.VISIBLE);
		// 当前状态
		ll_currentstate.setVisibility(View.VISIBLE);
		// 物业费
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		// 是否转让
		ll_istranster.setVisibility(View.VISIBLE);
		// 押付方式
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
		// A value other than "0" or "1" leaves both the label and the fee row as they were.
		if ("0".equals(houseInfo.isincludefee)) {
			tv_isproperty_fee.setText("否");
			ll_property_fee.setVisibility(View.VISIBLE);
		} else if ("1".equals(houseInfo.isincludefee)) {
			tv_isproperty_fee.setText("是");
			ll_property_fee.setVisibility(View.GONE);
		}
		// ---转让-转让费---
		if ("0".equals(houseInfo.istransfer)) {
			tv_transter.setText("否");
		} else if ("1".equals(houseInfo.istransfer)) {
			tv_transter.setText("是");
			ll_transter_fee.setVisibility(View.VISIBLE);
			// A transferfee of "-1" shows 暂无; otherwise the amount is suffixed with 万元, so "5"
			// shows 5万元.
			if ("-1".equals(houseInfo.transferfee)) {
				tv_transter_fee.setText("暂无");
			} else {
				tv_transter_fee.setText(houseInfo.transferfee + "万元");
			}
		}
		tv_paytype.setText(houseInfo.paydetail);
		showsameShop(houseInfo);
		showSameView(houseInfo);

	}

	/**
	 * Fills the rows common to shop sales and rentals. The divisibility caption depends on htype.
	 * isdivisibility "1" shows 可分割, and every other value, including null, shows 不可分割.
	 */
	private void showsameShop(HouseInfo houseInfo) {
		tv_projname_title.setText("商铺名称    ");
		tv_address_title.setText("商铺地址    ");
		ll_iskege.setVisibility(View.VISIBLE);
		tv_projname.setText(houseInfo.projname);
		tv_address.setText(houseInfo.address);
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_shoptype.setText(houseInfo.propertysubtype);
		}
		tv_price.setText(houseInfo.price + houseInfo.pricetype);
		tv_property_fee.setText(houseInfo.propertyfee + "元/平米·月");
		tv_area.setText(houseInfo.buildingarea + "平方米");
		tv_floor.setText("第" + houseInfo.floor + "层(共" + houseInfo.totalfloor + "层)");
		tv_fitment.setText(houseInfo.fitment);
		// 是否可切割
		if ("cs".equals(htype)) {
			tv_qiege.setText("是否可切割");
		} else if ("cz".equals(htype)) {
			tv_qiege.setText("是否可割让");
		}
		if ("1".equals(houseInfo.isdivisibility)) {
			tv_iskege.setText("可分割");
		} else {
			tv_iskege.setText("不可分割");
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice) && !"请选择".equals(houseInfo.baseservice)) {
			tv_facilities.setText(houseInfo.baseservice);
		} else {
			tv_facilities.setText("暂无");
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.aimoperastion) && !"请选择".equals(houseInfo.aimoperastion)) {
			tv_manage.setText(houseInfo.aimoperastion);
		} else {
			tv_manage.setText("暂无");
		}
	}

	/**
	 * Fills what every property kind shares: region, tag line, times, title, description, the
	 * three picture grids, the video tile, and finally the tag-row visibility.
	 */
	private void showSameView(HouseInfo houseInfo) {

		ll_distirct.setVisibility(View.VISIBLE);
		// Both district and comarea empty hides the row. Both present gives "district-comarea".
		// When only one is present, the two values are appended without a separator.
		if(StringUtils.isNullOrEmpty(houseInfo.district)&&StringUtils.isNullOrEmpty(houseInfo.comarea)){
			ll_distirct.setVisibility(View.GONE);
		}else if(!StringUtils.isNullOrEmpty(houseInfo.district)&&!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			tv_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}else{
			StringBuilder region = new StringBuilder();
			region.append(houseInfo.district).append(houseInfo.comarea);
			tv_district.setText(region.toString());
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		} else {
			ll_lable.setVisibility(View.GONE);
		}
		// Times are reformatted by addTime; a value it cannot parse shows as empty text.
		tv_updatetime.setText(addTime(houseInfo.registdate));
		tv_publishtime.setText(addTime(houseInfo.inserttime));
		tv_title.setText(houseInfo.boardtitle);
		tv_describe.setText(houseInfo.boardcontent);
		// Offices and shops relabel the two picture groups as interior (内景图) and exterior (外景图).
		if ("3".equals(purpose) || "2".equals(purpose)) {
			tv_room_name.setText("内景图  ");
			tv_house_name.setText("外景图  ");
		}
		// One placeholder bitmap is decoded here and reused for all three empty-picture slots.
		Bitmap bitmap = checkBitmapOOM(R.drawable.nopic);
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourls)) {
			// split on a non-empty string returns zero elements only when the string is nothing
			// but commas (",," gives []). That is the only way the length-zero branch runs.
			NJTurls = houseInfo.roomphotourls.split(",");
			pic1_length = NJTurls.length;
			if (pic1_length == 0) {
				tv_not_room.setVisibility(View.VISIBLE);
				iv_shineinopic.setImageBitmap(bitmap);
				iv_shineinopic.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				initGridViewData(mGridView, NJTurls, 100);
				tv_not_room.setVisibility(View.GONE);
				iv_shineinopic.setVisibility(View.GONE);
			}
		} else {
			// Reset to null so the adapter of the second grid uses the raw position as the
			// big-image index.
			NJTurls = null;
			pic1_length = 0;
			tv_not_room.setVisibility(View.VISIBLE);
			iv_shineinopic.setImageBitmap(bitmap);
			iv_shineinopic.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourls)) {
			WJTurls = houseInfo.housephotourls.split(",");
			pic2_length = WJTurls.length;
			if (pic2_length == 0) {
				tv_not_house.setVisibility(View.VISIBLE);
				iv_huwainopic.setImageBitmap(bitmap);
				iv_huwainopic.setVisibility(View.VISIBLE);
				mGridView1.setVisibility(View.GONE);
			} else {
				initGridViewData(mGridView1, WJTurls, 101);
				tv_not_house.setVisibility(View.GONE);
				iv_huwainopic.setVisibility(View.GONE);
			}
		} else {
			pic2_length = 0;
			tv_not_house.setVisibility(View.VISIBLE);
			iv_huwainopic.setImageBitmap(bitmap);
			iv_huwainopic.setVisibility(View.VISIBLE);
			mGridView1.setVisibility(View.GONE);
		}
		// For example, 4 room photos and 3 house photos give 已添加7张图片.
		count = pic1_length + pic2_length;
		tv_shownum.setText("已添加" + count + "张图片");
		
		// Stays 0 when there are no 委托书 URLs, so the summary reads 已添加0张图片.
		int num = 0;
		if(!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)){
			wtsurls = houseInfo.houseadditionophotourl.split(",");
			for (String url : wtsurls) {
				if(StringUtils.isNullOrEmpty(url)){
					
				}
			}
			num = wtsurls.length;
			if(num == 0){
				no_weituo_pic_tv.setVisibility(View.VISIBLE);
				no_weituo_img.setVisibility(View.VISIBLE);
				no_weituo_img.setImageBitmap(bitmap);
				weituoshu_gv.setVisibility(View.GONE);
			}else{
				initGridViewData(weituoshu_gv, wtsurls, 102);
				no_weituo_pic_tv.setVisibility(View.GONE);
				no_weituo_img.setVisibility(View.GONE);
			}
		}else{
			no_weituo_pic_tv.setVisibility(View.VISIBLE);
			no_weituo_img.setVisibility(View.VISIBLE);
			no_weituo_img.setImageBitmap(bitmap);
			weituoshu_gv.setVisibility(View.GONE);
		}
		weituoshu_num_tv.setText("已添加" + num + "张图片");
		
		// 显示视频
		if ("1".equals(mApp.getUserInfo().isvideo)) {
			if ("1".equals(houseInfo.isvideo)) { // 有视频
				if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
					if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
						ll_video_hide.setVisibility(View.VISIBLE);
						UtilsLog.i("videoimgurl_info", "= " + houseInfo.videoimgurl);
						iv_cs_shipin_suolue.setYxdCacheImage(houseInfo.videoimgurl,0,0);
						iv_cs_shipin_play.setVisibility(View.VISIBLE);
					} else {
						iv_cs_shipin_suolue.setImageResource(R.drawable.shipinmoren);
						iv_cs_shipin_play.setVisibility(View.GONE);
					}
				} else {
					iv_cs_shipin_suolue.setImageResource(R.drawable.novideo);
					iv_cs_shipin_play.setVisibility(View.GONE);
				}
			} else if ("0".equals(houseInfo.isvideo)) {
				iv_cs_shipin_suolue.setImageResource(R.drawable.shipinmoren);
				iv_cs_shipin_play.setVisibility(View.GONE);
			}
		} else if ("0".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.GONE);
		}
		// Runs last so its decision replaces any earlier rl_house_lable setting, including the
		// GONE set by the villa layouts.
		rlHouseLableVisivility();
	}

	/**
	 * Tries the pattern with milliseconds first, then without. Either way the output is yyyy-MM-dd
	 * HH:mm:ss, dropping the T and any fraction. When both parses throw, including on null input,
	 * it returns null.
	 */
	private String addTime(String string) {
		String strResult = null;
		try {
			SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			Date date = sdfInput.parse(string);
			SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			strResult = sdfOutput.format(date);
		} catch (Exception e) {
			try {
				SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date date = sdfInput.parse(string);
				SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				strResult = sdfOutput.format(date);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return strResult;
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		tv_publishstyle = (TextView) findViewById(R.id.tv_publishstyle);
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

		// 右边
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
		// 描述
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

		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		tv_price_name = (TextView) findViewById(R.id.tv_price_name);
		tv_area_name = (TextView) findViewById(R.id.tv_area_name);
		// 写字楼
		ll_writetype = (LinearLayout) findViewById(R.id.ll_writetype);
		tv_writetype = (TextView) findViewById(R.id.tv_writetype);
		// 物业类型
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		// 商铺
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
		// The video thumbnail uses the same size as a grid cell: one third of the usable width,
		// with a 4:3 aspect ratio.
		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));

		/* 租房室内标签 */
		tv_house_lable = (TextView) findViewById(R.id.tv_house_lable);
		// 租房-房屋标签
		rl_house_lable = (RelativeLayout) findViewById(R.id.rl_house_lable);

		ll_rent_fs = (LinearLayout) findViewById(R.id.ll_rent_fs);
		ll_rent_ws = (LinearLayout) findViewById(R.id.ll_rent_ws);
		ll_rent_xb = (LinearLayout) findViewById(R.id.ll_rent_xb);
		tv_rent_fs2 = (TextView) findViewById(R.id.tv_rent_fs2);
		tv_rent_ws2 = (TextView) findViewById(R.id.tv_rent_ws2);
		tv_rent_xb2 = (TextView) findViewById(R.id.tv_rent_xb2);

		// 滚动的内容
		sv_hda_root = (ScrollView) findViewById(R.id.sv_hda_root);
		ll_error = (LinearLayout) findViewById(R.id.my_ll_error);

		ll_company_code = (LinearLayout) findViewById(R.id.ll_company_code);
		ll_house_code = (LinearLayout) findViewById(R.id.ll_house_code);
		tv_company_code = (TextView) findViewById(R.id.tv_company_code);
		tv_house_code = (TextView) findViewById(R.id.tv_house_code);
		rl_infoqr = (RelativeLayout) findViewById(R.id.rl_infoqr);
		rv_qr = (RemoteImageView) findViewById(R.id.rv_qr);
		yezhu_ll = (LinearLayout) findViewById(R.id.ll_yezhu_phone_num);//业主电话
		loudong_ll = (LinearLayout) findViewById(R.id.ll_loudong);//楼栋
		danyuan_ll = (LinearLayout) findViewById(R.id.ll_danyuan);//单元
		roomNum_ll = (LinearLayout) findViewById(R.id.ll_fanghao);//房号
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

		// 搜房帮
		ll_sfb_extendsion = (LinearLayout)findViewById(R.id.ll_sfb_extendsion);
		iv_sfb_extendsion = (ImageView)findViewById(R.id.iv_sfb_extendsion);
		ll_wireless_extendsion = (LinearLayout)findViewById(R.id.ll_wireless_extendsion);
		iv_wireless_extendsion = (ImageView)findViewById(R.id.iv_wireless_extendsion);
		ll_shop_extendsion = (LinearLayout)findViewById(R.id.ll_shop_extendsion);
		iv_shop_extendsion = (ImageView)findViewById(R.id.iv_shop_extendsion);
		ll_office_extendsion = (LinearLayout)findViewById(R.id.ll_office_extendsion);
		iv_office_extendsion = (ImageView)findViewById(R.id.iv_office_extendsion);
		ll_setlabel_new = (LinearLayout)findViewById(R.id.ll_setlabel_new);
		
		if("2".equals(purpose)){
			ll_sfb_extendsion.setVisibility(View.GONE);
			ll_wireless_extendsion.setVisibility(View.GONE);
			ll_office_extendsion.setVisibility(View.GONE);
			ll_setlabel_new.setVisibility(View.GONE);
			ll_shop_extendsion.setVisibility(View.VISIBLE);
		}else if("3".equals(purpose)){
			ll_sfb_extendsion.setVisibility(View.GONE);
			ll_wireless_extendsion.setVisibility(View.GONE);
			ll_setlabel_new.setVisibility(View.GONE);
			ll_shop_extendsion.setVisibility(View.GONE);
			ll_office_extendsion.setVisibility(View.VISIBLE);
		}else{
			ll_sfb_extendsion.setVisibility(View.VISIBLE);
			ll_wireless_extendsion.setVisibility(View.VISIBLE);
			ll_setlabel_new.setVisibility(View.VISIBLE);
			ll_shop_extendsion.setVisibility(View.GONE);
			ll_office_extendsion.setVisibility(View.GONE);
		}
		
		view_owner_mentality = findViewById(R.id.view_owner_mentality);
		view_community_mathching = findViewById(R.id.view_community_mathching);
		view_introduce_service = findViewById(R.id.view_introduce_service);
		view_tax_analysis = findViewById(R.id.view_tax_analysis);
	}

	// 内存不足时逐步增大采样率重新解码
	private Bitmap checkBitmapOOM(int id) {
		Bitmap bitmap = null;
		int inSampleSize = 1;
		Error error = null;
		do {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeResource(getResources(), id, options);
				error = null;
			} catch (OutOfMemoryError e) {
				inSampleSize = inSampleSize + 1;
				error = e;
			}
		} while (error != null);
		return bitmap;
	}

	/**
	 * The edit screens are started with request code 3000. When one returns 3001, that code is
	 * passed on to this screen's caller and the details are reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3000 && resultCode == 3001) {
			setResult(3001);
			new DetailsTask().execute();
		}
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it creates the cache folder if
	 * needed and names the file after the current time in milliseconds with a .jpg suffix.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();// 创建文件夹和子文件
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies the URL array into a list for the adapter. leixing (100 room, 101 house, 102 委托书)
	 * tells the adapter which set to open in the big-image viewer.
	 */
	private void initGridViewData(GridView gv, String[] turls, int leixing) {
		gv.setVisibility(View.VISIBLE);
		ArrayList<String> urlss = new ArrayList<String>();
		for (int i = 0; i < turls.length; i++) {
			urlss.add(turls[i]);
		}
		HouseDetailImageAdapter mAdapter = new HouseDetailImageAdapter(this, urlss, leixing);
		gv.setAdapter(mAdapter);
	}

	/**
	 * Read-only thumbnail grid. Each cell loads a remote image, and tapping it opens
	 * HouseDetailsBigImagesActivity with the full URL sets and a starting index.
	 */
	class HouseDetailImageAdapter extends BaseAdapter {
		private ArrayList<String> files;
		private Map<Integer, String> map = new HashMap<Integer, String>();
		private LayoutInflater inflater;
		private int leixing;

		/**
		 * A null list becomes an empty one, so getCount returns 0 instead of failing.
		 */
		public void setFiles(ArrayList<String> files) {
			if (files != null)
				this.files = files;
			else
				this.files = new ArrayList<String>();

		}

		public HouseDetailImageAdapter(Context context, ArrayList<String> files, int leixing) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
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

		/**
		 * Reuses cells through a ViewHolder. Every cell is sized like the video thumbnail and
		 * hides its delete icon. The click listener is set again on every call because a recycled
		 * cell may now show a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = files.get(position);
			holder.ivThumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(HouseDetailNewActivity.this, HouseDetailsBigImagesActivity.class);
					intent.putExtra("purpose",houseInfo.purpose);
					// Room photos open at their own position. House photos come after all room
					// photos, so with 4 room photos the third house photo (position 2) opens at
					// index 6. 委托书 pictures use their own URL list and position.
					if (leixing == 100) { // 室内图
						intent.putExtra("housephotourl", houseInfo.housephotourl);
						intent.putExtra("roomphotourl", houseInfo.roomphotourl);
						intent.putExtra("index", position);
						intent.putExtra("currentType", 0);
					} else if (leixing == 101) { // 户型图，序号排在室内图之后
						intent.putExtra("housephotourl", houseInfo.housephotourl);
						intent.putExtra("roomphotourl", houseInfo.roomphotourl);
						if (NJTurls != null) {
							if (NJTurls.length != 0) {
								intent.putExtra("index", NJTurls.length + position);
							}
						} else {
							intent.putExtra("index", position);
						}
						intent.putExtra("currentType", 1);
					} else if (leixing == 102) { //委托凭证
						intent.putExtra("weituoshuurl",houseInfo.houseadditionophotourl);
						intent.putExtra("index", position);
						intent.putExtra("currentType", 2);
					}
					startActivity(intent);
				}
			});
			// Null URLs are skipped, so the cell keeps whatever image it showed before being
			// recycled.
			if (url != null) {
				holder.ivThumb.setYxdCacheImage(url, position, 200);
			}
			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}

	/**
	 * Splits the screen width in dp, minus 40 dp, into three columns and converts back to pixels.
	 * For example, 1080 px at density 3 is 360 dp; (360 - 40) / 3 = 106 dp, which converts to 318
	 * px.
	 */
	public int setWidth_px() {
		int widthDip = (px2dip(metrics.widthPixels) - 40) / 3;
		return dip2px(widthDip);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 106 dp at density 3 gives 318.5,
	 * which becomes 318.
	 */
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5F);
	}

	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5F);
	}

	/**
	 * The tag row stays visible unless the app-wide tag set for this sale or rent kind is empty.
	 * htype is compared ignoring case, and type 1 to 4 picks the matching field of
	 * AgentApp.houseTags. Any other htype or type leaves the row visible.
	 */
	public void rlHouseLableVisivility() {
		boolean visi = true;
		if ("cz".equalsIgnoreCase(htype)) {
			switch (type) {
			case 1:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.leasehousetags)) {
					visi = false;
				}
				break;
			case 2:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.leasevillatags)) {
					visi = false;
				}
				break;
			case 3:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseofficetags)) {
					visi = false;
				}
				break;
			case 4:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.leaseshoptags)) {
					visi = false;
				}
				break;
			default:
				break;
			}
		} else if ("cs".equalsIgnoreCase(htype)) {
			switch (type) {
			case 1:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags)) {
					visi = false;
				}
				break;
			case 2:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.salevillatags)) {
					visi = false;
				}
				break;
			case 3:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.saleofficetags)) {
					visi = false;
				}
				break;
			case 4:
				if (StringUtils.isNullOrEmpty(AgentApp.houseTags.saleshoptags)) {
					visi = false;
				}
				break;
			default:
				break;
			}
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/* 楼盘详情--房源详情信息 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("messagename", "gethouseinfo");
				// When opened from chat, the agent id, city and verify code come from the intent
				// instead of the logged-in user.
				param.put("agentid", getIntent().getBooleanExtra("fromChat",false)?getIntent().getStringExtra("agentid"):mApp.getUserInfo().agentid);
				param.put("houseid", houseid);
				param.put("city", getIntent().getBooleanExtra("fromChat",false)?getIntent().getStringExtra("city"):mApp.getUserInfo().city);
				param.put("htype", htype);
				// Shops send isshop=Y instead of a purpose code.
				if("2".equals(purpose)){
					param.put("isshop", "Y");
				}else{
					param.put("purpose", purpose);
				}
				param.put("flag", flag + "");
				param.put("verifycode", getIntent().getBooleanExtra("fromChat",false)?getIntent().getStringExtra("verifycode"):mApp.getUserInfo().verifycode);
				return AgentApi.getBeanByPullXml(param, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Dismissing the loading dialog cancels the task. Cancelling the dialog (for example with
		 * back) dismisses it and finishes the activity. The dismiss in onPostExecute also fires
		 * the cancel call, but by then the result is already being delivered, and the checks below
		 * rely only on isCancel, which only onCancelled sets.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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
		protected void onPostExecute(HouseInfo result1) {
			super.onPostExecute(result1);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// Nothing is drawn after the task was cancelled or while the activity is closing.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result1 != null) {
				// A result of "1" fills the screen. "-602" means the listing was cancelled, and
				// any other code shows the server message; both show the error panel and a dialog
				// whose button finishes the activity. A null result keeps the screen open with the
				// retry panel when opened from chat, and otherwise toasts and finishes.
				if ("1".equals(result1.result)) {
					ll_error.setVisibility(View.GONE);
					sv_hda_root.setVisibility(View.VISIBLE);
					houseInfo = result1;
					
					// Each promotion icon mirrors its flag, so the first tap on a button takes the
					// matching confirm-or-act branch in the click handler.
					if("1".equals(houseInfo.ispubwsfb)){
						iv_wireless_extendsion.setImageResource(R.drawable.wireless_extension);
					}else{
						iv_wireless_extendsion.setImageResource(R.drawable.wireless_unextension);
					}
					
					if("1".equals(houseInfo.ispubshop)){
						iv_shop_extendsion.setImageResource(R.drawable.shop_extension);
					}else{
						iv_shop_extendsion.setImageResource(R.drawable.shop_unextension);
					}
					
					if("1".equals(houseInfo.ispuboffice)){
						iv_office_extendsion.setImageResource(R.drawable.office_extension);
					}else{
						iv_office_extendsion.setImageResource(R.drawable.office_unextension);
					}
					
					if("1".equals(houseInfo.status)){
						iv_sfb_extendsion.setImageResource(R.drawable.sfb_extension);
					}else{
						iv_sfb_extendsion.setImageResource(R.drawable.sfb_unextension);
					}
					
					if (StringUtils.isNullOrEmpty(houseurl)) {
						houseurl = houseInfo.houseurl;
					}
					// For sales, purpose "0", "1" and "3" map to house, villa and office. Any
					// other value, including "2" and null, goes to the shop layout. type must be
					// set before the layout method runs because showSameView reads it.
					if ("cs".equals(htype)) {
						if ("0".equals(purpose)) {
							// 出售住宅
							type = 1;
							cs_house(houseInfo);
						} else if ("1".equals(purpose)) {
							// 出售别墅
							type = 2;
							cs_villa(houseInfo);
						} else if ("3".equals(purpose)) {
							// 出售写字楼
							type = 3;
							cs_office(houseInfo);
						} else {
							// 出售商铺
							type = 4;
							cs_shop(houseInfo);
						}
						// For agents in the two listed cities, the QR code row is shown. A missing
						// image URL falls back to the bundled QR drawable, and an OutOfMemoryError
						// while loading is caught and followed by a GC request.
						if("南昌".equals(mApp.getUserInfo().city) || "杭州".equals(mApp.getUserInfo().city)){// 显示二维码
							rl_infoqr.setVisibility(View.VISIBLE);
							if (!StringUtils.isNullOrEmpty(houseInfo.qrimgurl)) {
								try{
									rv_qr.setImage(houseInfo.qrimgurl, R.drawable.house_input_erweima, 6.0F);
								}catch(OutOfMemoryError e){
									System.gc();
								}
							} else {
								rv_qr.setImageResource(R.drawable.house_input_erweima);
							}
						}
					} else if ("cz".equals(htype)) {
						// 出租住宅、别墅、写字楼、商铺
						if ("0".equals(purpose)) {
							// 出租住宅
							type = 1;
							cz_house(houseInfo);
						} else if ("1".equals(purpose)) {
							// 出租别墅
							type = 2;
							cz_villa(houseInfo);
						} else if ("3".equals(purpose)) {
							// 出租写字楼
							type = 3;
							cz_office(houseInfo);
						} else {
							// 出租商铺
							type = 4;
							cz_shop(houseInfo);
						}
					}
				} else if("-602".equals(result1.result)){
					ll_error.setVisibility(View.VISIBLE);
					sv_hda_root.setVisibility(View.GONE);
					showDialog_1btn("提示","该房源已取消！");
				} else {
					ll_error.setVisibility(View.VISIBLE);
					sv_hda_root.setVisibility(View.GONE);
					showDialog_1btn("提示", result1.message);
				}
			} else {
				if(getIntent().getBooleanExtra("fromChat",false)){
					ll_error.setVisibility(View.VISIBLE);
					sv_hda_root.setVisibility(View.GONE);
				}else {
					Utils.toast(mContext, "网络请求失败");
					finish();
				}
			}
		}

		/**
		 * Records the cancellation so onPostExecute returns early if it is still called.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Stored in mProcessDialog so onDestroy can dismiss it. Its only button finishes the activity.
	 */
	public void showDialog_1btn(String strTitle, String strTips) {
		AlertDialog.Builder mBuilder_No = new AlertDialog.Builder(HouseDetailNewActivity.this);
		mProcessDialog = mBuilder_No.setTitle(strTitle).setMessage(strTips)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						finish();
					}
				}).create();
		mProcessDialog.show();
	}

	/**
	 * Returns num1 followed by the sum of both numbers, for example "3" and "7" give "3/10". If
	 * either is empty the result is an empty string, and a non-numeric value makes parseInt throw.
	 */
	public String getTitleString(String num1, String num2) {
		String str = "";
		if (!StringUtils.isNullOrEmpty(num1) && !StringUtils.isNullOrEmpty(num2)) {
			int total = Integer.parseInt(num1)+Integer.parseInt(num2);
			str = num1 + "/" + total;
		}
		return str;
	}

	/**
	 * The edit button does nothing until details are loaded. For a valid listing it opens the sale
	 * or rent editor for htype with request code 3000, and clears isFirst so the next video tap
	 * checks for a changed URL. For isvalid "0" it only shows a toast.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		if (houseInfo == null) {
			return;
		}
		if (StringUtils.equals(houseInfo.isvalid, "1")) {
			// 编辑
			if ("cs".equals(htype)) {
				Intent intent = new Intent(mContext, CSUpdatesNewActivity.class);
				intent.putExtra("houseid", houseid);
				intent.putExtra("purpose", purpose);
				intent.putExtra("flag", flag);
				intent.putExtra("newcode", houseInfo.projcode);
				intent.putExtra("houseInfo", houseInfo);
				startActivityForResult(intent, 3000);
			} else if ("cz".equals(htype)) {
				Intent intent = new Intent(mContext, CZUpdatesNewActivity.class);
				intent.putExtra("houseid", houseid);
				intent.putExtra("purpose", purpose);
				intent.putExtra("flag", flag);
				intent.putExtra("newcode", houseInfo.projcode);
				intent.putExtra("houseInfo", houseInfo);
				startActivityForResult(intent, 3000);
			}
			isFirst = false;
		} else if (StringUtils.equals(houseInfo.isvalid, "0")) {
			Utils.toast(mContext, "该房源为违规房源，请到违规列表操作");
		}

	}

	// -------------------------------标签----------------------------------
	private HashMap<String, String> mapParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", mApp.getUserInfo().city);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("Verifycode", mApp.getUserInfo().verifycode);
		map.put("housetype", htype); // cs,cz
		map.put("houseid", houseid);
		return map;
	}

	/**
	 * 确认后取消当前标签（免佣、学区走 TagCancelTask，其余走 UnRealHouse）
	 */
	private void cancelTag(String text) {
		if (!Utils.isNetConn(this)) {
			Utils.toast(this, "无网络连接");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setMessage(text).setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Map<String, String> map = new HashMap<String, String>();
					map.put("houseid", houseid);
					FUTAnalytics.onEvent("canceltags", map);
					if (currentTag != XUEQU && currentTag != MIANYONG) {
						new UnRealHouse().execute();
					} else {
						new TagCancelTask().execute();
					}
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		}
	}

	/**
	 * TagSetTask 设置免佣/学区房标签
	 * 
	 */
	class TagSetTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// 根据不同请求。走不同的接口。
			if (MIANYONG == currentTag) {
				Analytics.trackEvent("-A-新房免佣标签设置页", "点击","立即设置");
				map.put("messagename", "SetNewHouse");
			} else if (XUEQU == currentTag) {
				Analytics.trackEvent("-A-学区房源标签设置页", "点击","立即设置");
				map.put("messagename", "SetTagSchool");
			}
			map.putAll(mapParams());

			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals((result).result)) {
					Utils.toast(mContext, "标签设置成功！");
					// Result code 100 tells the caller the listing's tags changed. The popup is
					// dismissed only on success, so after a failure the agent can try again.
					HouseDetailNewActivity.this.setResult(100);
					houseLabelPopupWindow.dismiss();
				} else {
					Utils.toast(mContext, (result).message);
				}
			} else {
				Utils.toast(mContext, "网络异常，稍后再试！");
			}
		}
	}

	/**
	 * TagCancelTask 取消免佣/学区房标签
	 * 
	 */
	class TagCancelTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在取消...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// 根据不同请求。走不同的接口。
			if (MIANYONG == currentTag) {
				map.put("messagename", "UnNewHouse");
			} else if (XUEQU == currentTag) {
				map.put("messagename", "CancelTagSchool");
			}
			map.putAll(mapParams());

			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals((result).result)) {
					Utils.toast(mContext, "取消标签成功！");
					HouseDetailNewActivity.this.setResult(100);
					houseLabelPopupWindow.dismiss();
				} else {
					Utils.toast(mContext, (result).message);
				}
			} else {
				Utils.toast(mContext, "网络异常，稍后再试！");
			}

		}
	}

	// 去掉推荐标签
	class UnRealHouse extends AsyncTask<Void, Void, QueryResult2<Result>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected QueryResult2<Result> doInBackground(Void... params) {
			QueryResult2<Result> qr = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UnRealHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("housetype", htype); // cs,cz
			map.put("houseid", houseid);
			try {
				qr = AgentApi.getQueryResult2ByPullXml(map, "result", Result.class);
			} catch (Exception e) {

			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult2<Result> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "数据获取异常");
			} else {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					HouseDetailNewActivity.this.setResult(100);
					houseLabelPopupWindow.dismiss();
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}

		/**
		 * Called when the task is cancelled. It closes the progress dialog and shows a failure
		 * toast.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			Utils.showToast(mContext, "数据获取异常");
		}
	}

	/**
	 * 设置推荐房源标签
	 */
	class SetRealHouse extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SetRealHouse");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("Verifycode", mApp.getUserInfo().verifycode);
			map.put("housetype", htype); // cs,cz
			map.put("houseid", houseid);
			map.put("RealHouseImgUrl", "");
			map.put("infoCode", "");
			map.put("Commitment", "");
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "数据获取异常");
			} else {
				if ("1".equals(((Result) result).result)) {
					Utils.toast(mContext, ((Result) result).message);
					HouseDetailNewActivity.this.setResult(100);
					houseLabelPopupWindow.dismiss();
				} else {
					Utils.toast(mContext, ((Result) result).message);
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
	 * HouseLabelAsync 获取房标签列表
	 * 
	 */
	class HouseLabelAsync extends AsyncTask<Void, Void, HouseTagList> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");
			}
		}

		@Override
		protected HouseTagList doInBackground(Void... params) {
			HouseTagList houselist = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "HouseTagList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("houseid", houseid);
			map.put("housetype", htype); // cs,cz
			try
			{
				houselist = AgentApi.getBeanByPullXml(map, HouseTagList.class);
			} catch (Exception e) {
				// Cancelling inside doInBackground means onPostExecute is skipped; onCancelled
				// dismisses the loading dialog and shows the failure toast instead.
				cancel(true);
			}
			return houselist;
		}

		@Override
		protected void onPostExecute(HouseTagList result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					tagList = result;
					/**
					 * 标签的显示调整
					 */
					if ((StringUtils.isNullOrEmpty(tagList.nocommissiontagset) || "1".equals(tagList.nocommissiontagset) // 不支持新房设置标签
							)
							&& (StringUtils.isNullOrEmpty(tagList.tagschoolstatus) || "0".equals(tagList.tagschoolstatus))// 不支持学区房标签的设置
							&& (StringUtils.isNullOrEmpty(tagList.realhousetagset) || "1".equals(tagList.realhousetagset) // 不支持推荐房设置标签
							)) {
						houseLabelPopupWindow.dismiss();
						Utils.toast(mContext, "暂无可用标签");

					} else {
						houseLabelPopupWindow.ll_lablepop.setVisibility(View.VISIBLE);
						tagList = result;

						// 是否支持新房免佣标签
						if (!StringUtils.isNullOrEmpty(tagList.nocommissiontagset) && !"1".equals(tagList.nocommissiontagset)) {
							// 判断一下免佣标签能不能用，无论是不是可用都要显示
							if ("0".equals(tagList.newhousemax)) {// 免佣标签未开通
								houseLabelPopupWindow.ll_freecommissionlabel.setVisibility(View.VISIBLE);
								houseLabelPopupWindow.tv_freecount.setText("未开通");
							} else {
								houseLabelPopupWindow.ll_freecommissionlabel.setVisibility(View.VISIBLE);
								houseLabelPopupWindow.tv_freecount.setText(getTitleString(tagList.nocommissiontagcount, tagList.nocommissiontagsurplus));
								if ("0".equals(tagList.nocommissiontagstatus)) {
									houseLabelPopupWindow.tv_freecommissionlabel.setText("设置新房免佣标签");
								} else if ("1".equals(tagList.nocommissiontagstatus)) {
									houseLabelPopupWindow.tv_freecommissionlabel.setText(Html
											.fromHtml("<font color='#228ce2'>取消 设置新房免佣标签</font>"));
								}
							}
						} else {
							// 不支持新房标签的设置
							houseLabelPopupWindow.ll_freecommissionlabel.setVisibility(View.GONE);
						}

						// 学区房标签是否可用
						if (!StringUtils.isNullOrEmpty(tagList.tagschoolstatus) && !"0".equals(tagList.tagschoolstatus)) {
							if ("0".equals(tagList.tagschoolmax)) {// 未开通
								houseLabelPopupWindow.ll_favorlabel.setVisibility(View.VISIBLE);
								houseLabelPopupWindow.tv_youcount.setText("未开通");
							} else {
								houseLabelPopupWindow.ll_favorlabel.setVisibility(View.VISIBLE);
								houseLabelPopupWindow.tv_youcount.setText(getTitleString(tagList.tagschoolcount, tagList.tagschoolsurplus));
								if ("1".equals(tagList.tagschoolstatus)) {
									houseLabelPopupWindow.tv_favorlabel.setText("设置优选标签");
								} else if ("2".equals(tagList.tagschoolstatus)) {
									houseLabelPopupWindow.tv_favorlabel.setText(Html
											.fromHtml("<font color='#228ce2'>取消 设置优选标签</font>"));
								}
							}
						} else {
							houseLabelPopupWindow.ll_favorlabel.setVisibility(View.GONE);
						}

						// 推荐房标签,是否可以显示，可以显示的话，数量是否有
						if (!StringUtils.isNullOrEmpty(tagList.realhousetagset) && !"1".equals(tagList.realhousetagset)) {
							if ("0".equals(tagList.realhousemaxall)) {
								houseLabelPopupWindow.ll_recomendlabel.setVisibility(View.VISIBLE);
								houseLabelPopupWindow.tv_jiancount.setText("未开通");
							} else {
								houseLabelPopupWindow.ll_recomendlabel.setVisibility(View.VISIBLE);
								houseLabelPopupWindow.tv_jiancount
										.setText(getTitleString(tagList.realhousetagcount, tagList.realhousetagsurplus));
								if ("0".equals(tagList.realhousetagstatus)) {
									houseLabelPopupWindow.tv_recomendlabel.setText("设置推荐标签");
								} else if ("1".equals(tagList.realhousetagstatus)) {
									houseLabelPopupWindow.tv_recomendlabel.setText(Html
											.fromHtml("<font color='#228ce2'>取消 设置推荐标签</font>"));
								}
							}
						} else {
							houseLabelPopupWindow.ll_recomendlabel.setVisibility(View.GONE);
						}
					}
				} else {
					Utils.toast(mContext, tagList.message);
				}
			} else {
				Utils.toast(mContext, "网络不太稳定，请重新点击选择");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Utils.toast(mContext, "网络不太稳定，请重新点击选择");
		}
	}

	/* 推广/取消推广房源 */
	class GetDetailPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseIds,action,producttype;

		public GetDetailPromoteHouseTask(String action,String houseids){
			this.action = action;
			this.houseIds = houseids;
		}

		public GetDetailPromoteHouseTask(String action,String houseids,String producttype){
			this.action = action;
			this.houseIds = houseids;
			this.producttype = producttype;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {

			} else {
				dialog = Utils.showProcessDialog(HouseDetailNewActivity.this,"正在加载...");
			}

		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PromoteHouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", htype);
			map.put("action", action);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("producttype", producttype);
			map.put("houseids",houseIds);

			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;

		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// On success, the flag is updated in place as well as the icon, so the next
					// tap on the same button takes the opposite branch without reloading.
					if("promote".equals(action)){
						if("2".equals(producttype)){
							iv_wireless_extendsion.setImageResource(R.drawable.wireless_extension);
							houseInfo.ispubwsfb = "1";
						}else if("16".equals(producttype)){
							iv_shop_extendsion.setImageResource(R.drawable.shop_extension);
							houseInfo.ispubshop = "1";
						}else if("32".equals(producttype)){
							iv_office_extendsion.setImageResource(R.drawable.office_extension);
							houseInfo.ispuboffice = "1";
						}
					}else{
						if("2".equals(producttype)){
							iv_wireless_extendsion.setImageResource(R.drawable.wireless_unextension);
							houseInfo.ispubwsfb = "0";
						}else if("16".equals(producttype)){
							iv_shop_extendsion.setImageResource(R.drawable.shop_unextension);
							houseInfo.ispubshop = "0";
						}else if("32".equals(producttype)){
							iv_office_extendsion.setImageResource(R.drawable.office_unextension);
							houseInfo.ispuboffice = "0";
						}
					}
				} else {
					Utils.toast(HouseDetailNewActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(HouseDetailNewActivity.this);
			}

		}

	}
	/** 一键推广 */
	class GetDetailReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId,action;

		public GetDetailReleaseHouseTask(String action,String houseid){
			this.action = action;
			this.houseId = houseid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {

			} else {
				dialog = Utils.showProcessDialog(HouseDetailNewActivity.this,"正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "releasehouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", htype);		//cs,cz
			map.put("action", action);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			if("releasehouse".equals(action)){
				map.put("flag", "2");
			}else{
				map.put("flag", "1");
			}
			map.put("houseid", houseId);
			
			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;

		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if("releasehouse".equals(action)){
						iv_sfb_extendsion.setImageResource(R.drawable.sfb_extension);
						houseInfo.status = "1";
						flag = 1;
					}else{
						iv_sfb_extendsion.setImageResource(R.drawable.sfb_unextension);
						houseInfo.status = "0";
						flag = 2;
					}
				} else {
					Utils.toast(HouseDetailNewActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(HouseDetailNewActivity.this);
			}

		}

	}
	
	/**
	 * Analytics page name; "cs" gives the sale page name and every other htype gives the rent page
	 * name.
	 */
	@Override
	public String getPageName() {
		return "cs".equals(htype)?"a_fesfd^xq_jingjiapp":"a_fzfd^xq_jingjiapp";
	}
}
