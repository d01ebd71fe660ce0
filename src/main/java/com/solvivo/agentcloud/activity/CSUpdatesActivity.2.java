package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SSPFilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 出售房源编辑页面
 */
public class CSUpdatesActivity extends BaseActivity {


    private MiddlePopWindow bottomPopWindow;// 录像和相册的选择菜单
    Button btn_update;
    private ImageView iv_yes, iv_no;
    /**
     * The initial value is 3.
     */
    private int length = 3;
    public static final String[] ERWEIMA_CITY = {"南昌", "杭州", "宁波"};
    float density = 1.0F; // 屏幕密度
    private int type = 1;// 编辑的类型
    private TextView tv_house_target, tv_house_facilities, tv_house_style, tv_house_fitment, tv_house_level,
            tv_shop_name, tv_house_type, tv_house_property;
    private RelativeLayout rl_cs_shipin, rl_target, rl_facilities, rl_style, rl_fitment, ll_level, rl_shoptype, rl_type, rl_property,
            rl_house_lable;

    /**
     * Maximum uploadable video size, with WARNING_VIDEO_SIZE as the lower warning threshold.
     */
    private final int MAX_VIDEO_SIZE = 300;// 可以上传的视频最大的大小
    private final int WARNING_VIDEO_SIZE = 100;// 视频大小的警告值

    private ImageView iv_cs_shipin_delete, iv_cs_shipin_play;
    private String videoFile;// 视频录制后的系统地址
    private int videoTime;// 视频录制的时间
    private String shipinPath;

    RelativeLayout rl_cs_house_entrust_pic;
    private TextView house_entering_describe_tv, house_entering_title_tv, peitao_sheshi_tv, owner_mentality_text_tv, community_matching_text_tv,
            introduce_service_text_tv, tax_analysis_text_tv, tv_house_lable, jianzhu_type_text_tv;
    private String purpose = "0";//0 住宅 1 别墅 3 写字楼 其他 商铺
    private String newcode;
    private String isdivisi = "0";
    private Error error = null;
    private int size = 1;
    /**
     * Fixed capacity of 30 entries per picture array, with only one entry for the title picture.
     */
    String[] roomPhotoids = new String[30];
    String[] roomPhotourls = new String[30];
    String[] housePhotoids = new String[30];
    String[] housePhotourls = new String[30];
    String[] biaotiPhotoids = new String[1];
    private boolean haveXQT = true;
    private boolean hasProjcode = true;
    private LinearLayout ll_shipin_add;// 添加视频的按钮
    List<String> deletepicturelist = new ArrayList<String>();
    private HouseUtils houseUtils = HouseUtils.getInstance();
    private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();
    private String projname;
    public String currentflag = "1"; // 定义标签；
    private String forcesaveprice = "";
    BitmapFactory.Options options = new BitmapFactory.Options();
    private String[] item_shop_type, item_type, item_mright, item_shop_fitment, item_fitment;
    private String[] item_HOUSE_style;
    private String[] item_VILLA_style;
    private String[] item_level;//写字楼级别

    // 户型选择
    PopupWindow popupWindow = null;
    TextView tv_hometype_pop = null;
    WheelView wv_room = null;
    WheelView wv_hall = null;
    WheelView wv_toilet = null;
    WheelView wv_kitchen = null;

    // 大楼层
    WheelView louceng_num_wv;
    WheelView louceng_total_wv;
    /**
     * Floor and total floors both start at 1.
     */
    private int louceng_num = 1;
    private int louceng_total_num = 1;

    // 类型(别墅拆分)
    WheelView louceng_villia_num_wv;

    private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();//室内图原先的图片
    private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();//户型图原先的图片
    private ArrayList<String> shineiNetUrls = new ArrayList<String>();//室内图网络上传的图片URL
    private ArrayList<String> huxingNetUrls = new ArrayList<String>();//户型图网络上传的图片URL
    private StringBuilder snBuilder = new StringBuilder();
    private StringBuilder hxBuilder = new StringBuilder();
    private StringBuilder btBuilder = new StringBuilder();

    private String delePicids = "";//返回要删除的图片id
    private String picNum = "0";
    private String titleStr = "";
    private String describeStr = "";
    private String owner_mentalStr = "";
    private String community_matchingStr = "";
    private String introduce_serviceStr = "";
    private String tax_analysisStr = "";

    private ArrayList<PictureEntity> weiTuoShuList = new ArrayList<PictureEntity>();// 原有的委托书
    private StringBuilder wtBuilder = new StringBuilder();
    private ArrayList<String> weiTuoNetUrls = new ArrayList<String>();//委托书网络图片上传的URL
    private String deleWtsPicids = "";

    private boolean enterWeiTuoAdd = false;// 是否是委托书添加

    private String houseLabelStr = "";

    private int isBtype; // 1 产权性质， 2 建筑类别
    private boolean isuserdefined = false;

    private String erweimaStr = "", SSPFileVedioPath = "";
    private boolean isErweima = false;
    private List<String> erweimaCityList = Arrays.asList(ERWEIMA_CITY);
    OnWheelScrollListener scrolledListenerVilla;
    /**
     * The layout wheels start at 1 room and 0 halls, toilets and kitchens.
     */
    private int room = 1;
    private int hall = 0, toilet = 0, kitchen = 0;
    View.OnClickListener onClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_shipin_add:// 添加视频
                    isErweima = false;
                    if (hasSdcard()) {
                        if ("1".equals(mApp.getUserInfo().isvideo)) {
                            bottomPopWindow = new MiddlePopWindow(
                                    CSUpdatesActivity.this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
                            bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            Utils.toast(CSUpdatesActivity.this, "请先联系您的房天下联系人开通视频权限，开通权限的用户每条房源允许录入一条视频.");
                        }
                    } else {
                        Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                    }
                    break;
                case R.id.iv_cs_shipin_play:// 播放视频
                    // A local file is played directly. With no local file but a remote URL, the
                    // video is downloaded first. With neither, the tap does nothing.
                    if (StringUtils.isNullOrEmpty(shipinPath)) {
                        if (!StringUtils.isNullOrEmpty(shipinUrl)) {
                            final Dialog mProcessDialog = Utils.showProcessDialog(mContext, "正在下载视频");
                            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                            // The download target is a new file name in the chat video cache
                            // directory, so each download gets its own file.
                            final String file = ChatFileCacheManager.getInstance().getVideoPath() + File.separator
                                    + ChatFileCacheManager.getInstance().createVideoFile();
                            new SSPFilePostDown(new FileBackDataI() {
                                @Override
                                public void onPostBack(String data, boolean isSuccess, Object object) {
                                    // The dialog is dismissed on both outcomes, so it never stays
                                    // on screen after the callback.
                                    if (isSuccess) {
                                        mProcessDialog.dismiss();
                                        // The downloaded path is kept in shipinPath, so later taps
                                        // take the local branch and skip downloading again.
                                        shipinPath = data;
                                        Intent intentPaly = new Intent(CSUpdatesActivity.this,
                                                CSInputVideoPlayActivity.class);
                                        intentPaly.putExtra("videoFileName", shipinPath);
                                        UtilsLog.i("CSUpdatesActivity---下载的视频路径", shipinPath);
                                        intentPaly.putExtra("videoTime", videoTime);
                                        startActivity(intentPaly);
                                    } else {
                                        Utils.toast(CSUpdatesActivity.this, "下载失败");
                                        mProcessDialog.dismiss();
                                    }
                                }
                            }, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shipinUrl, file);

                        }
                    } else {
                        Intent intentPaly = new Intent(CSUpdatesActivity.this, CSInputVideoPlayActivity.class);
                        intentPaly.putExtra("videoFileName", shipinPath);
                        UtilsLog.i("CSUpdatesActivity---缓存视频的路径", shipinPath);
                        intentPaly.putExtra("videoTime", videoTime);
                        startActivity(intentPaly);
                    }

                    break;
                case R.id.iv_cs_shipin_delete:// 删除选中的视频
                    // Every video field is cleared together. Afterwards the play case finds
                    // neither a local path nor a URL, and the add button is shown again in place
                    // of the video row.
                    videoFile = "";
                    shipinPath = "";
                    shipinUrl = "";
                    shipinSuoLueTu = "";
                    shipinId = "";
                    SSPFileVedioPath = "";
                    rl_cs_shipin.setVisibility(View.GONE);
                    ll_shipin_add.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_update: // 确认修改

                    // publish only runs when checking() passes, but the click is tracked below
                    // either way.
                    if (checking()) {
                        publish();
                    }
                    // The analytics page name follows purpose: "0" is 住宅, "1" is 别墅, "3" is 写字楼,
                    // and anything else counts as 商铺.
                    if ("0".equals(purpose)) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-住宅出售房源编辑页", "点击", "确认修改");
                    } else if ("1".equals(purpose)) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-别墅出售房源编辑页", "点击", "确认修改");
                    } else if ("3".equals(purpose)) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-写字楼出售房源编辑页", "点击", "确认修改");
                    } else {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-商铺出售房源编辑页", "点击", "确认修改");
                    }
                    break;
                case R.id.house_entering_erweima_img:// 二维码

                    // This flag tells the shared menu handler that the album button picks a
                    // QR-code image rather than a video.
                    isErweima = true;

                    bottomPopWindow = new MiddlePopWindow(CSUpdatesActivity.this, 4,
                            itemsOnClickShiPin, "手机相册上传");

                    bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.tax_analysis_text_tv:// 税费分析
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(tax_analysis_text_tv));
                    intent.putExtra("pageType", "typeTaxAnalysis");
                    startActivityForResult(intent, 10023);
                    break;
                case R.id.introduce_service_text_tv:// 推荐服务
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(introduce_service_text_tv));
                    intent.putExtra("pageType", "typeIntroduceService");
                    startActivityForResult(intent, 10022);
                    break;
                case R.id.community_matching_text_tv:// 小区配套
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(community_matching_text_tv));
                    intent.putExtra("pageType", "typeCommunityMatching");
                    startActivityForResult(intent, 10021);
                    break;
                case R.id.owner_mentality_text_tv:// 业主心态
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettextWithoutTrim(owner_mentality_text_tv));
                    intent.putExtra("pageType", "typeOwnerMental");
                    startActivityForResult(intent, 10020);
                    break;
                case R.id.house_entering_describe_text_tv: // 房源描述
                    // Types 1 and 2 open the editor as "typeDescription" and types 3 and 4 as
                    // "typeOldDescription". Both return with request code 10013, and any other
                    // type opens nothing.
                    if (1 == type || 2 == type) {
                        intent.setClass(mContext, TextEditActivity.class);
                        intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
                        intent.putExtra("pageType", "typeDescription");
                        startActivityForResult(intent, 10013);
                    } else if (3 == type || 4 == type) {
                        intent.setClass(mContext, TextEditActivity.class);
                        intent.putExtra("textContent", gettextWithoutTrim(house_entering_describe_tv));
                        intent.putExtra("pageType", "typeOldDescription");
                        startActivityForResult(intent, 10013);
                    }
                    break;
                case R.id.house_entering_title_text_tv: // 标题
                    intent.setClass(mContext, TextEditActivity.class);
                    intent.putExtra("textContent", gettext(house_entering_title_tv));
                    intent.putExtra("pageType", "typeTitle");
                    startActivityForResult(intent, 10012);
                    break;
                case R.id.rl_type:// 建筑类别
                    // isBtype records which list was asked for (2 建筑类别, 1 产权性质). Both cases start
                    // the same task while their list is still null, and the dialog opens directly
                    // once it is loaded.
                    isBtype = 2;
                    if (null == item_type) {
                        new PropertyAsyncTask().execute();
                    } else {
                        showDialog("请选择建筑类别", item_type,
                                tv_house_type);
                    }
                    break;
                case R.id.rl_property:// 产权性质
                    isBtype = 1;
                    if (null == item_mright) {
                        new PropertyAsyncTask().execute();
                    } else {
                        showDialog("请选择产权性质", item_mright,
                                tv_house_property);
                    }
                    break;
                case R.id.rl_shoptype:// 商铺类型
                    showDialog("请选择商铺类型", item_shop_type,
                            tv_shop_name);
                    break;
                case R.id.ll_level: // 写字楼等级
                    showDialog("请选择写字楼级别", item_level,
                            tv_house_level);
                    break;
                case R.id.rl_fitment: // 装修程度
                    // Type 4 uses the shop fitment list; every other type uses the general fitment
                    // list.
                    if (4 == type) {
                        showDialog("请选择装修程度", item_shop_fitment,
                                tv_house_fitment);
                    } else {
                        showDialog("请选择装修程度", item_fitment,
                                tv_house_fitment);
                    }
                    break;
                case R.id.rl_style: // 建筑形式
                    // Only type 1 uses the house style list; all other types get the villa style
                    // list.
                    if (1 == type) {
                        showDialog("请选择建筑形式", item_HOUSE_style,
                                tv_house_style);
                    } else {
                        showDialog("请选择建筑形式", item_VILLA_style,
                                tv_house_style);
                    }
                    break;
                case R.id.rl_target: // 目标客户
                    clearETFocus();
                    String str = tv_house_target.getText().toString().trim();
                    intent.setClass(mContext, ChooseFacilitiesActivity.class);
                    // The target-customer picker is always opened as type 3, whatever this page's
                    // own type is.
                    intent.putExtra("type", 3);
                    intent.putExtra("facilities", str);
                    startActivityForResult(intent, 400);
                    break;
                case R.id.rl_facilities: // 房源配备
                    clearETFocus();
                    String str1 = tv_house_facilities.getText().toString().trim();
                    intent.setClass(mContext, ChooseFacilitiesActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("facilities", str1);
                    // Request code 100 is shared with the 配套设施 case below, so both results come
                    // back through the same handler.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.rl_house_lable: // 房源标签
                    clearETFocus();
                    String str2 = tv_house_lable.getText().toString().trim();
                    intent.setClass(mContext, ChooseHouseLabelActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("housetype", "cs");
                    intent.putExtra("lables", str2);
                    startActivityForResult(intent, 500);
                    break;
                case R.id.iv_no:// 是否可拆分(否)
                    iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
                    iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
                    // isdivisi holds "1" for splittable and "0" for not, and the two radio images
                    // are swapped to match.
                    isdivisi = "0";
                    break;
                case R.id.iv_yes:// 是否可拆分(是)
                    iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
                    iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
                    isdivisi = "1";
                    break;
                case R.id.cs_entering_louceng_text_tv: // 楼层
                    showDialogLouceng(v);
                    break;
                case R.id.cs_house_entering_earth_floor_tv: // 类型（别墅拆分）
                    showDialogVillia(v);
                    break;
                case R.id.cs_house_input_jianzhuxingshi_bieshu_ll: // 建筑形式(别墅拆分)
                    showDialog("请选择建筑形式", item_VILLA_style,
                            jianzhu_type_text_tv);
                    break;
                case R.id.cs_house_input_peitaosheshi_rl://【配套设施】
                    // 打开页面，供用户选择配套设施
                    String peitaosheshi_str = peitao_sheshi_tv.getText().toString().trim();
                    intent.setClass(mContext, ChooseFacilitiesActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("facilities", peitaosheshi_str);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.rl_cs_house_entrust_pic: // 委托书
                    intent.setClass(mContext, HouseAuthorizationActivity.class);
                    // The current authorisation pictures and the pending delete ids are passed
                    // out, and updated ones return under request code 10015.
                    intent.putExtra("weiTuoShuList", weiTuoShuList);
                    intent.putExtra("returnString", deleWtsPicids);
                    startActivityForResult(intent, 10015);
                    break;
                case R.id.cs_house_entering_add_pic_num_tv: // 添加图片（共有X张照片）
                    // The lists are recreated if null so the extras below always carry a list.
                    if (shineiTuList == null) {
                        shineiTuList = new ArrayList<>();
                    }
                    if (huxingTuList == null) {
                        huxingTuList = new ArrayList<>();
                    }
                    intent.setClass(mContext, AddImagesActivity.class);
                    intent.putExtra("newcode", newcode);
                    intent.putExtra("type", type);
                    // The room count chosen on the wheels is passed as "housetype".
                    intent.putExtra("housetype", room);
                    intent.putExtra("projname", projname);
                    intent.putExtra("isuserdefined", isuserdefined);
                    intent.putExtra("shineiTuList", shineiTuList);
                    intent.putExtra("huxingTuList", huxingTuList);
                    intent.putExtra("picNum", picNum);
                    intent.putExtra("returnString", delePicids);
                    startActivityForResult(intent, 10011);
                    break;
                default:
                    break;
            }
        }
    };
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // wheelScrolled stays true while any wheel is being dragged and is reset when
            // scrolling ends.
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            // The popup text is refreshed when scrolling ends and on every value change, so it
            // matches the final wheel position.
            updatePopText(wheel);
        }
    };
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updatePopText(wheel);
        }
    };
    private boolean wheelScrolled = false;
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // A lone space typed or pasted is dropped entirely; any other input goes through the
            // byte-length limit below.
            if (source.equals(" "))
                return "";
            // ASCII characters (below 128) count as one unit and all others as two, so the limit
            // of 10 allows 10 letters or digits, 5 Chinese characters, or a mix.
            int max = 10;// 字节长度，10个字节长度为，5个汉字或者10个英文字母或数字
            // dindex walks the existing text (dest) and count accumulates its weight; the loop
            // stops early once count passes max.
            int dindex = 0, count = 0;
            while (count <= max && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // The existing text alone already exceeds the limit. The returned value then replaces
            // the incoming source, a prefix of dest one character short of where the count
            // overflowed.
            if (count > max) {
                return dest.subSequence(0, dindex - 1);
            }
            // Keep adding incoming characters until the total passes max. Example: dest "abcd"
            // counts 4, and source "你好世界" brings it to 6, 8, 10, then 12, leaving sindex at 4.
            int sindex = 0;
            while (count <= max && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            // The last character read pushed the total over the limit, so it is dropped. In the
            // example sindex goes back to 3 and "你好世" is accepted, for a total of exactly 10.
            if (count > max) {
                sindex--;
            }

            // When everything fits, this is the whole source and the input is accepted unchanged.
            return source.subSequence(0, sindex);
        }
    };
    Error exception = null;
    private String shipinUrl = "", shipinSuoLueTu = "";
    public String shipinId = "";
    private int selectedIndex = 0;

    private final String PIC_PATH = "/solvivo_agent/res/cache";
    /**
     * Request codes for the capture and pick results.
     */
    private final int CAPTURE = 330, PICTURE = 331, TAKE_VIDEO = 332,
            PICK_VIDEO = 333;
    private final int SSP_PICK_VIDEO = 5, SSPIMAEGES = 6, SSPVEDIO = 7, PICTURE_SELECT = 8;

    private Dialog mProcessDialog;// 上传（或者保存数据时动画加载的）

    // 视频和二维码的选择菜单
    private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
        public void onClick(View v) {
            // The menu closes before any branch runs, including the branch that only shows a
            // toast.
            bottomPopWindow.dismiss();
            clearETFocus();
            switch (v.getId()) {
                case R.id.btn_cs_take_photo:
                    // The same button starts a QR-code album pick (10014) when opened from the QR
                    // entry and video recording (TAKE_VIDEO) when opened from the video entry.
                    if (isErweima) {
                        Intent eintent = new Intent(CSUpdatesActivity.this, SelectAlbumActivity.class);
                        eintent.putExtra("area", "nanchang");
                        startActivityForResult(eintent, 10014);
                    } else {
                        Intent intent = new Intent(CSUpdatesActivity.this, ShootingVdeoActivity.class);
                        startActivityForResult(intent, TAKE_VIDEO);
                    }
                    break;
                case R.id.btn_cs_pick_video:
                    // Picking a video from the album needs an SD card. The same check is made
                    // before the menu opens, and again here in case the card was removed since.
                    if (Utils.checkSDCardPresent()) {
                        Intent video = new Intent(CSUpdatesActivity.this, ChatSelectAlbumActivity.class);
                        video.putExtra("type", 1);
                        startActivityForResult(video, PICK_VIDEO);
                    } else {
                        Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                    }
                    break;
            }
        }

    };
    OnWheelScrollListener scrolledListenerLouceng = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updatePopTextLouceng(wheel);
        }
    };
    private OnWheelChangedListener changedListenerLouceng = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updatePopTextLouceng(wheel);
        }
    };

    {
        // The villa listeners are assigned in an instance initializer, so they exist before any
        // dialog attaches them.
        scrolledListenerVilla = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolled = false;
                updatePopTextVillia(wheel);
            }
        };
        changedListenerVilla = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updatePopTextVillia(wheel);
            }
        };
    }
}
