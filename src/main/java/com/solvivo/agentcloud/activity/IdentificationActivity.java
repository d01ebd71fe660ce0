/*
 * Collects identity verification data for the signed-in user and submits it through AgentApi. It
 * shows a personal form (name, ID number, both sides of an ID card, area, city) or a company form
 * (name, legal person, licence number, contact, city, licence photo), chosen by customertype.
 * Pictures from the camera or album come back through onActivityResult, are downscaled and
 * rewritten as JPEG, and setPicResult stores their local paths in imagePaths under the slot held
 * in type. On submit, the form is validated, UploadTask uploads each slot whose imageUrls entry is
 * empty, and the chain ends in the matching submit task, which posts a JSON body. On start,
 * previously submitted data is fetched and may prefill fields; for companies it may set status to
 * 1, which locks the form, while typing a company name drives a fuzzy-search popup whose picked
 * entry fills the remaining fields.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.AddDeptEntity;
import com.solvivo.agentcloud.entity.json.FuzzingMatchingEntity;
import com.solvivo.agentcloud.entity.json.HaveConfirmCompanyInfoEntity;
import com.solvivo.agentcloud.entity.json.HaveConfirmPersonInfoEntity;
import com.solvivo.agentcloud.entity.json.MatchingCompanyEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageCutUtils;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 认证提交界面
 */
public class IdentificationActivity extends BaseActivity {
    /**
     * Only the set of inputs that matches the inflated layout is looked up in initViews, so the
     * other set stays null for the life of the activity.
     */
    private EditText etNameP, etNumP, etComName, etCorporationName, etNumCom, etContactsName, etContactsPhone;
    /**
     * Filled from the form by submitPersonal or submitCompany, or by the pickers. The submit tasks
     * read these fields directly instead of taking parameters, so the fields must be set before a
     * task starts.
     */
    private String name, identification, sfut, sfyt, corporationName, companyNum, areaPer, cityPerson,
            areaCom, cityCom, companyCom, contactsName, contactsPhone, customerType, isFrom;
    /**
     * size is the BitmapFactory inSampleSize carried between decode attempts and reset to 1 after
     * a good decode. type picks the slot the next picture fills (0 ID front, 1 ID back, 2 company
     * licence). bcid is the numeric customer id sent in both submit bodies.
     */
    private int size = 1, type = 0, bcid = 0;
    private RemoteImageView ivAddPhotoP, ivAddPhotoCom, ivAddPhotoBackP;
    private RelativeLayout rlAddPhotoP, rlAddPhotoCom, rlAddPhotoBackP;
    private TextView tvAreaPer, tvCityPerson, tvAreaCom, tvCityCom;
    private ImageView ivDelPhotoP, ivDelPhotoCom,ivDelPhotoBackP, ivIdentifyClose, ivPicP, ivPicCom,ivPicBackP;
    private Button btSubmitPersonal, btSubmitCompany;
    private Button bt_submitbyperson_company;
    private UserInfo userinfo;
    /**
     * Request codes for the camera and album activities; the city pickers use 100 (personal) and
     * 101 (company) inline.
     */
    public static final int CHOOSE_COMERA = 0;
    public static final int CHOOSE_ALBUM = 1;
    /**
     * Path of the picture just decoded. setPicResult copies it into imagePaths and then clears it,
     * so an empty value means no new picture is waiting.
     */
    private String imagePath = "";
    /**
     * Decode options shared by both picture paths; inSampleSize is rewritten before each decode.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    Bitmap bitmap;
    /**
     * Holds the last OutOfMemoryError from a decode attempt; the retry loops in onActivityResult
     * repeat while it is non-null.
     */
    private Error error = null;
    /**
     * Camera output file, created in choosePhoto before the capture intent starts and read back in
     * onActivityResult.
     */
    private File tempFile;
    /**
     * Indexed by slot: 0 ID front, 1 ID back, 2 business licence. imagePaths holds local files and
     * imageUrls holds uploaded URLs. An empty URL beside a set path means that slot still has to
     * be uploaded.
     */
    private String[] imagePaths = new String[3];
    private String[] imageUrls = new String[3];
    /**
     * 0 for the normal company submit, 1 once the manual-review button has been pressed; nothing
     * in this class sets it back to 0.
     */
    private int authType = 0;
    /**
     * Counts "401" replies from the company submit; at 2 or more the manual-review button is
     * shown.
     */
    private int count = 0;
    /**
     * Name last picked from the suggestion list. afterTextChanged compares against it so that
     * writing the picked name into etComName does not start another search.
     */
    private String select_Company;
    private PopupWindow popupWindow;
    /**
     * Each suggestion reply is appended here. It only seeds PopListAdapter at construction,
     * because setData swaps in each reply's own list.
     */
    private ArrayList<FuzzingMatchingEntity.FuzzingMatchingCompany> companyArrayList = new ArrayList<FuzzingMatchingEntity.FuzzingMatchingCompany>();
    private View popView;
    private ListView lv_fuzzing_matching_pop;
    private PopListAdapter popListAdapter;
    private TextView tv_noconfirm_title;
    private ImageView iv_confirm_icon;
    /**
     * Only GetConfirmCompanyInfoAsyTask sets this to 1. The back key and the close button check it
     * to choose between the discard prompt and an immediate finish.
     */
    private int status = 0;//0可填写提交，1信息已锁定不可修改


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be chosen from customertype before initViews runs, because the two
        // layouts hold different view ids. "1" selects the personal layout; any other value,
        // including null, selects the company layout.
        super.onCreate(savedInstanceState);
        customerType = mApp.getUserInfo().customertype;
        if ("1".equals(customerType)) {
            setContentView(R.layout.layout_activity_vp_personal);
        } else {
            setContentView(R.layout.layout_activity_vp_company);
        }
        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云认证页");
        // initData runs first so userinfo, sfut, sfyt, bcid and the default areas exist before
        // initViews starts the prefill task. registerListener comes last because it dereferences
        // the views that initViews looked up.
        initData();
        initViews();
        registerListener();
    }

    /**
     * One listener handles every clickable view, dispatching on view id. Its intent field is
     * reused for both city pickers, with only the target class set each time.
     */
    View.OnClickListener onClicker = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_identify_close://返回
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云认证页", "点击", "退出");
                     // With status 0, a confirm dialog is shown and the break leaves the switch,
                     // so the screen closes only from the dialog's positive button. With status 1,
                     // the screen closes at once.
                     if (status == 0){
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("是否放弃已经填写的内容")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                    break;
                }
                if (1 == status){
                   finish();
                }
                break;
                //个人身份认证
                case R.id.tv_area_person://选择地区
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云认证页", "点击", "选择地区");

                    // Argument 1 sends the chosen area to areaPer and tvAreaPer; any other value
                    // sends it to the company fields.
                    chooseArea(1);//选择地区
                    break;
                case R.id.tv_city_person://选择城市
                    intent.setClass(mContext, SelectCityActivity.class);
                    // The result arrives in onActivityResult case 100, which reads the "city"
                    // extra.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.bt_submit_identify:
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云认证页", "点击", "个人认证提交");

                    submitPersonal();//个人身份认证提交
                    break;
                case R.id.iv_identify_del://个人身份证正面删除按钮
                    // The argument is the imagePaths/imageUrls slot to clear.
                    showDelPicDialog(0);
                    break;
                case R.id.rl_add_phone://点击选择图片
                    // type must be set before choosePhoto, so that setPicResult later knows which
                    // slot the returned picture fills.
                    type = 0;
                    choosePhoto();
                    break;
                case R.id.iv_identifydel_back://个人身份证反面删除按钮
                    showDelPicDialog(1);
                    break;
                case R.id.rl_addphoto_back://点击选择图片
                    type = 1;
                    choosePhoto();
                    break;
                //企业身份认证
                case R.id.tv_area_com://选择地区
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云认证页", "点击", "选择地区");


                    chooseArea(2);
                    break;
                case R.id.tv_city_com://选择城市

                    intent.setClass(mContext, SelectCityActivity.class);
                    // The result is handled by onActivityResult case 101.
                    startActivityForResult(intent, 101);
                    break;
                case R.id.bt_submit_company:
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云认证页", "点击", "企业认证提交");
                    submitCompany();//企业认证提交

                    break;
                case R.id.iv_identify_del_company://企业图片1删除按钮
                    showDelPicDialog(2);
                    break;
                case R.id.rl_add_phone_company://点击选择图片
                    type = 2;
                    choosePhoto();
                    break;

                //人工审核
                case R.id.bt_submitbyperson_company://人工审核
                    Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云认证页", "点击", "企业认证提交人工审核");
                    // Switches the request body's authType to 1, then reuses the normal company
                    // submit path with its validation and upload.
                    authType = 1;
                    submitCompany();//企业认证人工审核
                    break;

            }
        }
    };

    /**
     * Looks up only the views present in the inflated layout, then starts the matching prefill
     * task. That task's result handlers rely on these fields already being set.
     */
    private void initViews() {
        ivIdentifyClose = (ImageView) findViewById(R.id.iv_identify_close);
        if ("1".equals(customerType)) {
            etNameP = (EditText) findViewById(R.id.et_identify_name);
            etNumP = (EditText) findViewById(R.id.et_identification);
            btSubmitPersonal = (Button) findViewById(R.id.bt_submit_identify);
            tvAreaPer = (TextView) findViewById(R.id.tv_area_person);
            tvCityPerson = (TextView) findViewById(R.id.tv_city_person);
            // The city view gets its listener here rather than in registerListener. The prefill
            // task may later turn its clickability off once a city is known.
            tvCityPerson.setOnClickListener(onClicker);//点击选择城市
            ivAddPhotoP = (RemoteImageView) findViewById(R.id.iv_addphoto);
            ivPicP = (ImageView) findViewById(R.id.iv_add_pic);
            rlAddPhotoP = (RelativeLayout) findViewById(R.id.rl_add_phone);
            ivDelPhotoP = (ImageView) findViewById(R.id.iv_identify_del);
            ivAddPhotoBackP = (RemoteImageView) findViewById(R.id.iv_addphoto_back);
            ivPicBackP = (ImageView) findViewById(R.id.iv_addpic_back);
            rlAddPhotoBackP = (RelativeLayout) findViewById(R.id.rl_addphoto_back);
            ivDelPhotoBackP = (ImageView) findViewById(R.id.iv_identifydel_back);
            new GetConfirmPersonInfoAsyTask().execute();

        } else {
            etComName = (EditText) findViewById(R.id.et_company_name);
            etCorporationName = (EditText) findViewById(R.id.et_corporation_name);
            etNumCom = (EditText) findViewById(R.id.et_company_num);
            btSubmitCompany = (Button) findViewById(R.id.bt_submit_company);
            tvAreaCom = (TextView) findViewById(R.id.tv_area_com);
            tvCityCom = (TextView) findViewById(R.id.tv_city_com);
            tvCityCom.setOnClickListener(onClicker);
            etContactsName = (EditText) findViewById(R.id.et_contacts_name);
            etContactsPhone = (EditText) findViewById(R.id.et_contacts_phone);
            // Both layouts use the ids iv_addphoto and iv_add_pic, so these lines find the company
            // layout's copies.
            ivAddPhotoCom = (RemoteImageView) findViewById(R.id.iv_addphoto);
            ivPicCom = (ImageView) findViewById(R.id.iv_add_pic);
            rlAddPhotoCom = (RelativeLayout) findViewById(R.id.rl_add_phone_company);
            ivDelPhotoCom = (ImageView) findViewById(R.id.iv_identify_del_company);
            bt_submitbyperson_company = (Button) findViewById(R.id.bt_submitbyperson_company);
            tv_noconfirm_title = (TextView) findViewById(R.id.tv_noconfirm_title);
            iv_confirm_icon = (ImageView) findViewById(R.id.iv_confirm_icon);
            // The popup content is inflated once and reused for every suggestion reply;
            // showPopupWindow wraps it in a PopupWindow.
            popView = LayoutInflater.from(this).inflate(R.layout.fuzzing_matching_pop, null);
            lv_fuzzing_matching_pop = (ListView) popView.findViewById(R.id.lv_fuzzing_matching_pop);
            popListAdapter = new PopListAdapter(companyArrayList);
            new GetConfirmCompanyInfoAsyTask().execute();

        }

    }

    /**
     * bcid falls back to 0 when customerid is empty; a non-numeric customerid makes
     * Integer.parseInt throw here. Both areas start as the first entry of chooseArea's list.
     */
    private void initData() {
        userinfo = mApp.getUserInfo();
        sfut = StringUtils.isNullOrEmpty(userinfo.sfut_cookie) ? "" : userinfo.sfut_cookie;
        sfyt = StringUtils.isNullOrEmpty(userinfo.sfyt) ? "" : userinfo.sfyt;
        bcid = StringUtils.isNullOrEmpty(userinfo.customerid) ? 0 : Integer.parseInt(userinfo.customerid);
        areaPer = "中国大陆";
        areaCom = "中国大陆";

    }

    private void registerListener() {
        ivIdentifyClose.setOnClickListener(onClicker);
        if ("1".equals(customerType)) {
            btSubmitPersonal.setOnClickListener(onClicker);
            tvAreaPer.setOnClickListener(onClicker);
            ivDelPhotoP.setOnClickListener(onClicker);
            rlAddPhotoP.setOnClickListener(onClicker);
            ivDelPhotoBackP.setOnClickListener(onClicker);
            rlAddPhotoBackP.setOnClickListener(onClicker);

        } else {
            btSubmitCompany.setOnClickListener(onClicker);
            tvAreaCom.setOnClickListener(onClicker);
            ivDelPhotoCom.setOnClickListener(onClicker);
            rlAddPhotoCom.setOnClickListener(onClicker);
            bt_submitbyperson_company.setOnClickListener(onClicker);

            // Each edit of the company name may start a GetSuggestTask. Earlier tasks are not
            // cancelled, so replies can arrive out of order, and the last reply to arrive fills
            // the popup.
            etComName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Skips the search when the text equals the name just picked from the list,
                    // and while status is 1. The company prefill sets status to 1 before it calls
                    // setText, so filling the locked form does not trigger a search.
                    if (StringUtils.isNullOrEmpty(select_Company) || !select_Company.equals(editable.toString())) {
                        if (status == 0){
                    new GetSuggestTask(editable.toString()).execute();
                }      }

                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With status 0, the back key is consumed by returning true, and the same discard prompt
        // as the close button is shown. With status 1, finish is called and the event still passes
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (status == 0) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否放弃已经填写的内容")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
                return true;

            }if ( 1 == status){
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除已选择图片弹出框
     *
     * @param picType
     */
    private void showDelPicDialog(final int picType) {
        // No negative button is set; dismissing the dialog leaves the picture in place.
        new AlertDialog.Builder(mContext)
                .setMessage("您确定要删除该图片？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each case restores the add-picture placeholder and re-enables the tap
                        // area that setPicResult disabled. It also empties both the local path and
                        // the uploaded URL, so the next submit asks for a new picture and uploads
                        // it.
                        switch (picType) {
                            case 0://个人图片1
                                ivAddPhotoP.setVisibility(View.GONE);
                                ivDelPhotoP.setVisibility(View.INVISIBLE);
                                ivPicP.setVisibility(View.VISIBLE);
                                rlAddPhotoP.setClickable(true);
                                if (!StringUtils.isNullOrEmpty(imagePaths[0])) {
                                    imagePaths[0] = "";
                                }
                                if (!StringUtils.isNullOrEmpty(imageUrls[0])) {
                                    imageUrls[0] = "";
                                }
                                break;

                            case 1://身份证反面
                                ivAddPhotoBackP.setVisibility(View.GONE);
                                ivDelPhotoBackP.setVisibility(View.INVISIBLE);
                                ivPicBackP.setVisibility(View.VISIBLE);
                                rlAddPhotoBackP.setClickable(true);
                                if (!StringUtils.isNullOrEmpty(imagePaths[1])) {
                                    imagePaths[1] = "";
                                }
                                if (!StringUtils.isNullOrEmpty(imageUrls[1])) {
                                    imageUrls[1] = "";
                                }
                                break;
                            case 2://企业图片1
                                ivAddPhotoCom.setVisibility(View.GONE);
                                ivDelPhotoCom.setVisibility(View.INVISIBLE);
                                ivPicCom.setVisibility(View.VISIBLE);
                                rlAddPhotoCom.setClickable(true);
                                if (!StringUtils.isNullOrEmpty(imagePaths[2])) {
                                    imagePaths[2] = "";
                                }
                                if (!StringUtils.isNullOrEmpty(imageUrls[2])) {
                                    imageUrls[2] = "";
                                }
                                break;
                        }
                    }
                }).show();
    }

    /**
     * 选择图片照相或相册
     */
    private void choosePhoto() {
        // Index 0 opens the camera and 1 opens the album; the results come back to
        // onActivityResult under CHOOSE_COMERA or CHOOSE_ALBUM.
        final String[] items = new String[]{"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent im;
                        switch (which) {
                            case 0://拍照
                                if (Utils.checkSDCardPresent()) {
                                    // Each capture gets a new timestamp-named file under the
                                    // external cache folder, with missing parent folders created.
                                    // The file is passed to the shot intent as its output target.
                                    File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/Solvivo_Agent/cache/pic_cache");
                                    tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                                    if (!tempFile.getParentFile().exists()) {
                                        tempFile.getParentFile().mkdirs();
                                    }
                                }
                                // The SD card check repeats, so a missing card gives a toast
                                // instead of starting the intent without an output file.
                                if (Utils.checkSDCardPresent()) {
                                    im = IntentUtils.createShotIntent(tempFile);
                                    startActivityForResult(im, CHOOSE_COMERA);
                                } else {
                                    Utils.toast(mContext, "sd卡不可用");
                                }
                                break;
                            case 1://相册
                                if (Utils.checkSDCardPresent()) {
                                    im = IntentUtils.createAlbumIntent();
                                    startActivityForResult(im, CHOOSE_ALBUM);
                                } else {
                                    Utils.toast(mContext, "sd卡不可用");
                                }
                                break;
                        }

                    }
                });
        builder.create().show();
    }

    private void chooseArea(final int type) {
        // These labels are stored as the area sent in belongArea. submitPersonal compares the
        // shown text with the first label to choose its ID length rule.
        final String[] items = new String[]{"中国大陆", "中国香港", "中国澳门"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This type is the parameter, not the field that selects picture slots.
                        if (1 == type) {//个人选择地区
                            areaPer = items[which];
                            tvAreaPer.setText(areaPer);
                        } else {//企业选择地区
                            areaCom = items[which];
                            tvAreaCom.setText(areaCom);
                        }

                    }
                });
        builder.create().show();
    }

    /**
     * 个人认证提交
     */
    private void submitPersonal() {
        // 获取真实姓名
        name = etNameP.getText().toString().trim();
        // Checks stop at the first failure with a toast, in this order: name, ID number, ID
        // length, city, front picture, back picture.
        if (StringUtils.isNullOrEmpty(name)) {
            Utils.toast(mContext, "请填写真实姓名");
            return;
        }
        // 获取身份证号码
        identification = etNumP.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(identification)) {
            Utils.toast(mContext, "请填写身份证号");
            return;
        }
        // For the mainland label, the ID must be exactly 15 or 18 characters, so 17 fails. For
        // other areas, the length must be within 8 to 18, so 7 or 19 fails.
        if ("中国大陆".equals(tvAreaPer.getText().toString().trim())) {
            if (!(identification.length() == 18 || identification.length() == 15)) {
                Utils.toast(mContext, "请填写15位或18位的身份证号");
                return;
            }
        }else{
            if ((identification.length()<8||identification.length()>18)&&(identification.length()<8||identification.length()>18)){
                Utils.toast(mContext, "请填写正确身份证号");
                return;
            }
        }
        //获取所在城市
        cityPerson = tvCityPerson.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(cityPerson)) {
            Utils.toast(mContext, "请选择所在城市");
            return;
        }
        //判断是否选取正反面图片
        if (StringUtils.isNullOrEmpty(imagePaths[0])) {
            Utils.toast(mContext, "请上传身份证正面");
            return;
        } else if (StringUtils.isNullOrEmpty(imagePaths[1])) {
            Utils.toast(mContext, "请上传身份证反面");
            return;
        }

        // Both pictures must already be chosen locally. If either URL is missing, UploadTask
        // uploads and then starts SubmitPersonalMsgTask itself. Otherwise, for example when
        // retrying after a failed submit, the stored URLs are reused with no new upload.
        if (StringUtils.isNullOrEmpty(imageUrls[0]) || StringUtils.isNullOrEmpty(imageUrls[1])) {
            new UploadTask().execute("个人");
            return;
        }
        new SubmitPersonalMsgTask().execute();
    }

    /**
     * 企业认证提交
     */
    private void submitCompany() {
        // Same stop-at-first-failure toast pattern as submitPersonal. The city text is not trimmed
        // here, unlike the other fields.
        companyCom = etComName.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(companyCom)) {
            Utils.toast(mContext, "请填写企业名称");
            return;
        }
        //获取法人姓名
        corporationName = etCorporationName.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(corporationName)) {
            Utils.toast(mContext, "请填写法人姓名");
            return;
        }
        //获取营业执照号码
        companyNum = etNumCom.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(companyNum)) {
            Utils.toast(mContext, "请填写证件号码");
            return;
        }
        //获取联系人姓名
        contactsName = etContactsName.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(contactsName)) {
            Utils.toast(mContext, "请填写联系人姓名");
            return;
        }
        //获取联系人电话
        contactsPhone = etContactsPhone.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(contactsPhone)) {
            Utils.toast(mContext, "请填写联系人电话");
            return;
        }
        cityCom = tvCityCom.getText().toString();
        if (StringUtils.isNullOrEmpty(cityCom)) {
            Utils.toast(mContext, "请选择所在城市");
            return;
        }
        //判断图片是否上传

        if (StringUtils.isNullOrEmpty(imagePaths[2])) {
            Utils.toast(mContext, "上传营业执照");
            return;
        }
        // An already uploaded licence URL is reused; otherwise UploadTask uploads slot 2 and then
        // starts SubmitCompanyMsgTask.
        if (StringUtils.isNullOrEmpty(imageUrls[2])) {
            new UploadTask().execute("企业");
            return;
        }
        new SubmitCompanyMsgTask().execute();
    }

    /**
     * 将登录、注册的状态写为已认证，并保存
     */
    private void saveUserinfo() {

        // Changes the UserInfo object taken from mApp and writes it back through setUserInfo. Both
        // submit tasks call this only after a "100" reply on their automatic path.
        userinfo.authstatus = "1";//认证状态
        mApp.setUserInfo(userinfo);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picture results decode the file, rewrite it as JPEG and hand over to setPicResult; city
        // results update the matching text view. Cases 100 and 101 act whenever data is non-null,
        // without checking resultCode.
        switch (requestCode) {
            case CHOOSE_COMERA:
                if (RESULT_OK == resultCode) {
                    // onActivityResult runs on the UI thread, where runOnUiThread executes the
                    // runnable at once. So imagePath is already set when setPicResult is called
                    // after it.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            bitmap = null;
                            // An empty capture file returns before imagePath is set, so
                            // setPicResult then does nothing.
                            if (tempFile.length() <= 0) {
                                return;
                            } else if (tempFile.length() > 1024 * 1024) {
                                // The sample size is the file size in MiB, rounded up; for
                                // example, 2,621,440 bytes gives 2.5 and so inSampleSize 3. Files
                                // of 1 MiB or less keep the current size, which is normally 1.
                                size = (int) Math.ceil(((float) tempFile.length() / (float) (1024 * 1024)));
                            }

                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            // On OutOfMemoryError the sample size grows by one and the decode
                            // repeats. A good decode resets size to 1 for the next picture.
                            do {
                                try {
                                    options.inSampleSize = size;
                                    bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                                    error = null;
                                    size = 1;
                                    break;
                                } catch (java.lang.OutOfMemoryError e) {
                                    error = e;
                                    size++;
                                }
                            } while (error != null);

                            try {
                                // Overwrites the captured file with the decoded, possibly
                                // subsampled bitmap at quality 100, so the file later uploaded is
                                // the reduced one.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile));
                                imagePath = tempFile.getAbsolutePath();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    setPicResult();
                }
                break;
            case CHOOSE_ALBUM:
                if (RESULT_OK == resultCode && null != data) {
                    Uri uri = data.getData();
                    // Document-provider URIs and other URIs are turned into file paths by
                    // different ImageCutUtils helpers. Either way, the path must pass isImage, or
                    // the result is dropped with a toast.
                    if (uri != null && uri.toString().contains("/document")) {//判断是否是从照片中点击选择的图片
                        String str = ImageCutUtils.getPath(mContext, uri);//如果是，调用工具类得到文件的路径地址
                        uri = Uri.fromFile(new File(str));
                        if (!isImage(uri.toString())) {//判断文件路径中是否含有images  图片格式是否正确
                            Utils.toast(mContext, "图片格式不正确");
                            break;
                        }
                    } else {
                        String uriStr = ImageCutUtils.getPathForUri(mContext, uri);
                        uri = Uri.fromFile(new File(uriStr));
                        if (!isImage(uriStr)) {
                            Utils.toast(mContext, "图片格式不正确");
                            break;
                        }
                    }
                    bitmap = null;

                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    do {
                        try {
                            ContentResolver cr = mContext.getContentResolver();
                            // The stream is copied into a new file, so the rewrite below does not
                            // touch the album's own file. size is raised to the file's MiB count,
                            // rounded up, but is never lowered from its current value.
                            String resultPath = AlbumAndComera.convertStream2File(cr.openInputStream(uri));//将图片流写入文件并取得路径
                            if (new File(resultPath).length() > 1024 * 1024) {
                                size = Math.max(size, (int) Math.ceil(((float) new File(resultPath).length() / (float) (1024 * 1024))));
                            }
                            options.inSampleSize = size;
                            bitmap = BitmapFactory.decodeFile(resultPath, options);
                            // A failed decode resets the retry state and returns from
                            // onActivityResult, skipping setPicResult so that no slot changes.
                            if (bitmap == null) {
                                size = 1;
                                error = null;
                                Utils.toast(mContext, "图片格式不正确");
                                return;
                            }
                            // Album pictures are rewritten at JPEG quality 80, while camera
                            // pictures use 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(resultPath));
                            imagePath = resultPath;
                            error = null;
                            size = 1;
                            break;
                        } catch (java.lang.OutOfMemoryError e) {
                            error = e;
                            size++;
                        } catch (FileNotFoundException e) {
                            // A missing file is only logged. The loop condition looks at error
                            // alone, so with error null the loop exits and setPicResult runs with
                            // imagePath unchanged.
                            e.printStackTrace();
                        }
                    } while (error != null);
                    setPicResult();
                }
                break;
            case 100:
                if (data != null) {
                    cityPerson = data.getStringExtra("city");
                    tvCityPerson.setText(cityPerson);
                }
                break;
            case 101:
                if (data != null) {
                    cityCom = data.getStringExtra("city");
                    tvCityCom.setText(cityCom);
                }
            default:
                break;
        }

    }

    /**
     * Shows the decoded bitmap as a thumbnail in the slot chosen by type and records imagePath
     * there. Thumbnails are sized to the company tap area for type 2, and to the front-ID tap area
     * for both personal slots.
     */
    private void setPicResult() {
        if (!StringUtils.isNullOrEmpty(imagePath)) {
            Bitmap bitmap1 = null;

            if (type == 2) {
                bitmap1 = ImageUtils.extractThumbnail(bitmap, rlAddPhotoCom.getWidth(),
                        rlAddPhotoCom.getHeight(), 2);
            } else {
                bitmap1 = ImageUtils.extractThumbnail(bitmap, rlAddPhotoP.getWidth(),
                        rlAddPhotoP.getHeight(), 2);
            }

            // Each slot hides its placeholder, disables its tap area so another picture cannot be
            // picked until a delete, and shows its delete button.
            switch (type) {
                case 0://个人图片1
                    ivPicP.setVisibility(View.GONE);
                    rlAddPhotoP.setClickable(false);
                    ivAddPhotoP.setImageBitmap(bitmap1);
                    ivAddPhotoP.setVisibility(View.VISIBLE);
                    ivDelPhotoP.setVisibility(View.VISIBLE);
                    imagePaths[0] = imagePath;
                    break;

                case 1://身份证反面
                    ivPicBackP.setVisibility(View.GONE);
                    rlAddPhotoBackP.setClickable(false);
                    ivAddPhotoBackP.setImageBitmap(bitmap1);
                    ivAddPhotoBackP.setVisibility(View.VISIBLE);
                    ivDelPhotoBackP.setVisibility(View.VISIBLE);
                    imagePaths[1] = imagePath;
                    break;

                case 2://企业图片1
                    ivPicCom.setVisibility(View.GONE);
                    rlAddPhotoCom.setClickable(false);
                    ivAddPhotoCom.setImageBitmap(bitmap1);
                    ivAddPhotoCom.setVisibility(View.VISIBLE);
                    ivDelPhotoCom.setVisibility(View.VISIBLE);
                    imagePaths[2] = imagePath;
                    break;
            }
            // Cleared so that a later call with no new decode leaves every slot unchanged.
            imagePath = "";
        }
    }

    /**
     * @param path
     * @return boolean 判断图片路径是否正确
     */
    public static boolean isImage(String path) {
        // A null path, or one containing "images" such as a media-store URI string, passes.
        // Otherwise only lower-case .jpg, .png, .gif or .jpeg endings pass; "a.JPG" fails because
        // endsWith is case-sensitive.
        if (path == null || path.indexOf("images") >= 0) {
            return true;
        }
        if (path.endsWith(".jpg")) {
            return true;
        } else if (path.endsWith(".png")) {
            return true;
        } else if (path.endsWith(".gif")) {
            return true;
        } else if (path.endsWith(".jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getPageName() {
        // Chooses between two fixed page names by customertype, matching the layout choice in
        // onCreate.
        if ("1".equals(mApp.getUserInfo().customertype)) {
            return "a_rz^xq_jingjiapp";
        } else {
            return "c_rz^xq_jingjiapp";
        }
    }


    //上传图片
    private class UploadTask extends AsyncTask<String, Void, String> {

        /**
         * Uploads one picture per run and chains. For personal, the first run uploads the front
         * and starts a second run for the back, which then starts the personal submit. For
         * company, one run uploads the licence and then starts the company submit.
         */
        String filePath;
        private boolean isCancel;
        private Dialog mProcessDialog;
        String type;

        @Override
        protected String doInBackground(String... params) {
            String uploadResult = null;
            // isCancel is set only in onCancelled.
            if (!isCancel) {
                try {
                    type = params[0];
                    // The slot is decided at run time from imageUrls. Example: the first run finds
                    // imageUrls[0] empty and uploads imagePaths[0]; the chained run finds it
                    // filled and uploads imagePaths[1].
                    if ("个人".equals(type)) {
                        if (StringUtils.isNullOrEmpty(imageUrls[0])) {
                            filePath = imagePaths[0];
                        } else {
                            filePath = imagePaths[1];
                        }
                    } else {
                        filePath = imagePaths[2];
                    }
                    // Any exception leaves uploadResult null, which onPostExecute reports as an
                    // upload failure.
                    uploadResult = AgentApi.uploadFile(filePath,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return uploadResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
            }
            // Dismissing the progress dialog, for example with the back key, cancels the task.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UploadTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed first; the early return then drops the result if the task
            // was cancelled or the screen is closing.
            mProcessDialog.dismiss();
            if (isCancel || IdentificationActivity.this.isFinishing()){
                return;
            }
            // A null or empty result stops the chain with a toast. URLs stored by earlier runs
            // stay, so the next submit uploads only what is still missing.
            if (result != null && !result.equals("")) {
                if ("个人".equals(type)) {
                    if (StringUtils.isNullOrEmpty(imageUrls[0])) {
                        imageUrls[0] = result;
                        // Starts the back-picture upload; the submit follows only after that
                        // upload succeeds.
                        new UploadTask().execute("个人");
                    } else {
                        imageUrls[1] = result;
                        new SubmitPersonalMsgTask().execute();
                    }
                } else {
                    imageUrls[2] = result;
                    new SubmitCompanyMsgTask().execute();
                }
            } else {
                Utils.toast(mContext, "上传图片失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            isCancel = true;
        }
    }


    private final class SubmitCompanyMsgTask extends AsyncTask<Void, Void, AddDeptEntity> {

        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog = Utils.showProcessDialog(mContext, "正在认证...");
            }
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SubmitCompanyMsgTask.this.cancel(true);
                }
            });
        }

        @Override
        protected AddDeptEntity doInBackground(Void... params) {
            try {
                // The form fields travel as one JSON string in the "json" pair, with bcid as a
                // number and authType as 0 or 1. Any exception, including a failed parse of the
                // reply, returns null, which is shown as a network failure.
                HashMap<String, String> hPairs = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("companyName", companyCom);
                jsonObject.put("legalPerson", corporationName);
                jsonObject.put("businessLicenseNo", companyNum);
                jsonObject.put("bcid", bcid);
                jsonObject.put("sfut", sfut);
                jsonObject.put("sfyt", sfyt);
                jsonObject.put("belongArea", areaCom);
                jsonObject.put("businessLicencePicture", imageUrls[2]);
                jsonObject.put("contactName", contactsName);
                jsonObject.put("contactTelephone", contactsPhone);
                jsonObject.put("city", cityCom);
                jsonObject.put("authType", authType);
                hPairs.put("messagename", "jjyqg_companycertifyJSON");
                hPairs.put("json", jsonObject.toString());
                hPairs.put("returnType", "xml");
                String result = AgentApi.getStringPost(hPairs);
                Gson gson = new Gson();
                return gson.fromJson(result, AddDeptEntity.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AddDeptEntity result) {
            if (isCancelled()){
                return;
            }
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog.dismiss();}
            if (result != null) {
                // On code "100", the automatic path calls saveUserinfo, sets result code 300 for
                // the caller and finishes. The manual path only toasts and finishes, leaving the
                // stored authstatus as it was.
                if ("100".equals(result.code)) {

                    if (authType == 0) {//自动认证
                        Utils.toast(mContext, result.message);
                        saveUserinfo();
                        setResult(300);
                        finish();
                    } else if (1 == authType) {//人工审核
                        Utils.toast(mContext, result.message);
                        finish();
                    }
                } else if ("401".equals(result.code)) {//自动认证失败
                    // Each "401" reply raises count; any other code shows the server message, or a
                    // default text when the message is empty.
                    Utils.toast(mContext, result.message);
                    count++;
                } else {
                    if (StringUtils.isNullOrEmpty(result.message)) {
                        Utils.toast(mContext, "认证失败");
                    } else {
                        Utils.toast(mContext, result.message);
                    }
                }

                // Runs for every non-null reply, so the manual button stays hidden until the
                // second "401": count 1 hides it and count 2 shows it.
                if (count >= 2) {
                    bt_submitbyperson_company.setVisibility(View.VISIBLE);
                } else {
                    bt_submitbyperson_company.setVisibility(View.GONE);
                }

            } else {
                Utils.toast(mContext, "网络连接失败");
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProcessDialog.dismiss();
        }
    }

    private final class SubmitPersonalMsgTask extends AsyncTask<Void, Void, AddDeptEntity> {

        private Dialog mProcessDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog = Utils.showProcessDialog(mContext, "正在认证...");
            }
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SubmitPersonalMsgTask.this.cancel(true);
                }
            });
        }

        @Override
        protected AddDeptEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> hPairs = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bcid", bcid);
                jsonObject.put("idCard", identification);
                // Both uploaded URLs are joined with a pipe, front first, for example "u0|u1".
                jsonObject.put("identityCardUrlStr", imageUrls[0] + "|" + imageUrls[1]);
                jsonObject.put("name", name);
                jsonObject.put("sfut", sfut);
                jsonObject.put("sfyt", sfyt);
                jsonObject.put("belongArea", areaPer);
                jsonObject.put("city", cityPerson);

                hPairs.put("messagename", "jjy_authPersonnelJSON");
                hPairs.put("returnType", "xml");
                hPairs.put("json", jsonObject.toString());
                String result = AgentApi.getStringPost(hPairs);
                Gson gson = new Gson();
                return gson.fromJson(result, AddDeptEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AddDeptEntity result) {
            if (isCancelled()){
                return;
            }
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog.dismiss();
            }if (result != null) {

                // A "100" code saves authstatus, returns result 300 and closes the screen. Any
                // other code keeps the form open for another try, with the uploaded URLs kept.
                if ("100".equals(result.code)) {
                    Utils.toast(mContext, "认证成功");
                    saveUserinfo();
                    setResult(300);
                    finish();
                } else {
                    if (StringUtils.isNullOrEmpty(result.message)) {
                        Utils.toast(mContext, "认证失败");
                    } else {
                        Utils.toast(mContext, result.message);
                    }
                }
            } else {
                Utils.toast(mContext, "网络连接失败");
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProcessDialog.dismiss();
        }
    }

    private class GetSuggestTask extends AsyncTask<Void, Void, FuzzingMatchingEntity> {
        /**
         * Searches company names by the typed text. sfut and sfyt go as separate pairs here, while
         * the submit tasks put them inside the JSON.
         */
        private String keyword;

        public GetSuggestTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected FuzzingMatchingEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> hPairs = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Name", keyword);
                hPairs.put("messagename", "jjy_GetCompanyListByName");
                hPairs.put("sfut", mApp.getUserInfo().sfut_cookie);
                hPairs.put("sfyt", mApp.getUserInfo().sfyt);
                hPairs.put("json", jsonObject.toString());
                String result = AgentApi.getStringPost(hPairs);
                Gson gson = new Gson();
                return gson.fromJson(result, FuzzingMatchingEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final FuzzingMatchingEntity result) {
            super.onPostExecute(result);
            if (isCancelled()){
                return;
            }
            if (result != null) {
                if (result.getData() != null && result.getData().size() > 0) {
                    // The popup is refreshed with this reply's list and its item listener is
                    // replaced, so a tap reads from the same list that is shown.
                    companyArrayList.addAll(result.getData());
                    popListAdapter.setData(result.getData());
                    lv_fuzzing_matching_pop.setAdapter(popListAdapter);
                    showPopupWindow(popView);
                    lv_fuzzing_matching_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            FuzzingMatchingEntity.FuzzingMatchingCompany fuzzingMatchingCompany = result.getData().get(position);
                            String corporationName = fuzzingMatchingCompany.getCompanyName();
                            // Set before setText, so afterTextChanged sees an equal name and does
                            // not search again.
                            select_Company = corporationName;
                            String corporationId = fuzzingMatchingCompany.getID();
                            etComName.setText(corporationName);
                            // Moves the cursor to the end of the filled name.
                            Selection.setSelection(etComName.getText(), etComName.getText().length());
                            // Fetches the picked company's details to fill the other fields. The
                            // popup is then closed and released, so the next reply builds a new
                            // one.
                            new GetMatchingCompanyAsyTask(corporationName, corporationId).execute();
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }

                        }
                    });

            } else {
                    // An empty or missing list closes any open popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
            }

        }
        } else

        {
            Utils.toast(mContext, "网络连接失败,获取公司列表失败");
        }
    }
}

    private class GetMatchingCompanyAsyTask extends AsyncTask<Void, Void, MatchingCompanyEntity> {
        /**
         * Loads the details of the company picked from the suggestions, by name and id. It fills
         * the legal person, licence number and contact phone fields, and leaves the contact name
         * as it is.
         */
        private String companyName;
        private String companyId;

        public GetMatchingCompanyAsyTask(String companyName, String companyId) {
            this.companyName = companyName;
            this.companyId = companyId;
        }

        @Override
        protected MatchingCompanyEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> hPairs = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Name", companyName);
                jsonObject.put("ID", companyId);
                hPairs.put("messagename", "jjy_GetCompanyInfo");
                hPairs.put("json", jsonObject.toString());
                String result = AgentApi.getStringPost(hPairs);
                Gson gson = new Gson();
                return gson.fromJson(result, MatchingCompanyEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(MatchingCompanyEntity result) {
            super.onPostExecute(result);
            if (isCancelled()){
                return;
            }
            if (result != null) {
                if (result.getData() != null) {
                    String creditCode = result.getData().getCreditCode();
                    String presenter = result.getData().getPresenter();
                    String telephone = result.getData().getTelephone();
                    etCorporationName.setText(presenter);
                    etNumCom.setText(creditCode);
                    etContactsPhone.setText(telephone);
                } else {
                    // With no data, the server message is shown and the fields keep their values.
                    Utils.toast(mContext, result.getMessage());
                }
            } else {
                Utils.toast(mContext, "网络连接失败,匹配公司失败");

            }
        }
    }


    /**
     * Behaviour: with no popup, one is created and shown. A showing popup stays open and is
     * updated, so a reply that arrives while the list is open refreshes it. A popup that is not
     * showing is rebuilt and shown.
     */
    private void showPopupWindow(View contentView) {
        if (popupWindow == null) {
            // focusable false keeps input in etComName, so typing continues while the list is
            // open. The background drawable with outside touch lets taps elsewhere close the
            // popup, and ADJUST_NOTHING stops the window resizing for the keyboard.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            // Before Android N the popup drops down under etComName. From N on it is placed at x
            // 0, with y equal to the field's top in the window plus its height plus dip2px(5).
            // Example: top 300, height 120 and an offset of 15 give y 435.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(etComName, 0, Utils.dip2px(this, 5));
            } else {
                int[] location = new int[2];
                etComName.getLocationInWindow(location); //获取位置坐标
                popupWindow.showAtLocation(etComName, Gravity.NO_GRAVITY, 0, location[1] + etComName.getHeight() + Utils.dip2px(this, 5));
            }
            popupWindow.update();
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.update();

            } else {
                // A hidden popup is discarded and rebuilt with the same settings and placement as
                // the first branch.
                popupWindow = null;
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    popupWindow.showAsDropDown(etComName, 0, Utils.dip2px(this, 5));
                } else {
                    int[] location = new int[2];
                    etComName.getLocationInWindow(location); //获取位置坐标
                    popupWindow.showAtLocation(etComName, Gravity.NO_GRAVITY, 0, location[1] + etComName.getHeight() + Utils.dip2px(this, 5));
                }
                popupWindow.update();
            }
        }
    }

    private class PopListAdapter extends BaseAdapter {
        /**
         * Backs the suggestion list. setData replaces the list reference and refreshes the view,
         * so the constructor's list is used only until the first reply.
         */
        private ArrayList<FuzzingMatchingEntity.FuzzingMatchingCompany> valueList;

        public PopListAdapter(ArrayList<FuzzingMatchingEntity.FuzzingMatchingCompany> valueList) {
            this.valueList = valueList;
        }

        public void setData(List<FuzzingMatchingEntity.FuzzingMatchingCompany> valueList) {
            // Casts to ArrayList, so the list passed in must be an ArrayList instance.
            this.valueList = (ArrayList<FuzzingMatchingEntity.FuzzingMatchingCompany>) valueList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int i) {
            return valueList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are inflated once; recycled views reuse the cached TextView through their tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.popup_fuzzingmathcing, null);
                viewHolder.tv_puzzingcompany_name = (TextView) view.findViewById(R.id.tv_puzzingcompany_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            FuzzingMatchingEntity.FuzzingMatchingCompany fuzzingMatchingCompany = valueList.get(i);
            viewHolder.tv_puzzingcompany_name.setText(fuzzingMatchingCompany.getCompanyName());

            return view;
        }

        class ViewHolder {
            TextView tv_puzzingcompany_name;

        }
    }

    private class GetConfirmCompanyInfoAsyTask extends AsyncTask<Void, Void, HaveConfirmCompanyInfoEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
            }
        }

        @Override
        protected HaveConfirmCompanyInfoEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> hPairs = new HashMap<String, String>();
                // Fetches earlier company verification data through AgentApi.getString. An empty
                // reply or an exception yields null, which is reported as a network failure.
                hPairs.put("messagename", "jjy_qualcompany");
                hPairs.put("sfut", mApp.getUserInfo().sfut_cookie);
                hPairs.put("sfyt", mApp.getUserInfo().sfyt);
                String result = AgentApi.getString(hPairs);
                if (!StringUtils.isNullOrEmpty(result)) {
                    Gson gson = new Gson();
                    return gson.fromJson(result, HaveConfirmCompanyInfoEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HaveConfirmCompanyInfoEntity result) {
            super.onPostExecute(result);
            if (isCancelled()){
                return;
            }
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog.dismiss();
            }if (result != null) {
                if (result.getData() != null) {
                    // Status 1 locks the form. The lock flag is set before the fields are filled
                    // so the name's setText does not search; both submit buttons are hidden and
                    // every EditText loses focusability.
                    if (1 == result.getData().getStatus()) {
                        iv_confirm_icon.setVisibility(View.VISIBLE);
                        iv_confirm_icon.setImageDrawable(getResources().getDrawable(R.drawable.auditing_icon));
                        tv_noconfirm_title.setVisibility(View.GONE);
                        status = 1;
                        bt_submitbyperson_company.setVisibility(View.GONE);
                        btSubmitCompany.setVisibility(View.GONE);
                        //显示已有信息并不允许修改
                        etComName.setText(result.getData().getName());
                        etComName.setFocusable(false);
                        etComName.setFocusableInTouchMode(false);
                        etCorporationName.setText(result.getData().getEnterpriseLegalPersonName());
                        etCorporationName.setFocusable(false);
                        etCorporationName.setFocusableInTouchMode(false);
                        etNumCom.setText(result.getData().getBusinessLicenceCode());
                        etNumCom.setFocusable(false);
                        etNumCom.setFocusableInTouchMode(false);
                        etContactsName.setText(result.getData().getContactName());
                        etContactsName.setFocusable(false);
                        etContactsName.setFocusableInTouchMode(false);
                        etContactsPhone.setText(result.getData().getContactTelephone());
                        etContactsPhone.setFocusable(false);
                        etContactsPhone.setFocusableInTouchMode(false);
                        tvCityCom.setText(result.getData().getCityName());
                        if (result.getData().getQualCompanyPictureList() != null &&
                                result.getData().getQualCompanyPictureList().size() > 0) {
                            // Every picture entry writes to the same image view, so the last entry
                            // decides what is shown. Type "1" loads its URL and other types show
                            // the placeholder; an empty or missing list also shows the
                            // placeholder.
                            for (int i = 0; i < result.getData().getQualCompanyPictureList().size(); i++) {
                                if (result.getData().getQualCompanyPictureList().get(i).getType().equals("1")) {
                                    ivPicCom.setVisibility(View.GONE);
                                    rlAddPhotoCom.setClickable(false);
                                    ivAddPhotoCom.setVisibility(View.VISIBLE);
                                    LoaderImageExpandUtil.displayImage(result.getData().getQualCompanyPictureList().get(i).getUrl(), ivAddPhotoCom, R.drawable.new_fang_logo);

                                } else {
                                    {
                                        ivPicCom.setVisibility(View.GONE);
                                        rlAddPhotoCom.setClickable(false);
                                        ivAddPhotoCom.setVisibility(View.VISIBLE);
                                        ivAddPhotoCom.setImageDrawable(getResources().getDrawable(R.drawable.new_fang_logo));
                                    }

                                }
                            }

                        } else {

                            ivPicCom.setVisibility(View.GONE);
                            rlAddPhotoCom.setClickable(false);
                            ivAddPhotoCom.setVisibility(View.VISIBLE);
                            ivAddPhotoCom.setImageDrawable(getResources().getDrawable(R.drawable.new_fang_logo));

                        }

                    } else if (result.getData().getStatus() == 0||2 == result.getData().getStatus()) {
                        //展示图片
                        iv_confirm_icon.setVisibility(View.VISIBLE);
                        // Status 0 or 2 keeps the form editable. A known city is shown with its
                        // picker disabled; otherwise the picker stays enabled with a hint. Other
                        // status values change nothing here.
                        iv_confirm_icon.setImageDrawable(getResources().getDrawable(R.drawable.noconfirm_icon));
                        tv_noconfirm_title.setVisibility(View.VISIBLE);
                        status = 0;
                        if (!StringUtils.isNullOrEmpty(result.getData().getCityName())) {
                            tvCityCom.setClickable(false);
                            tvCityCom.setText(result.getData().getCityName());

                        } else {
                            tvCityCom.setClickable(true);
                            tvCityCom.setText("");
                            tvCityCom.setHint("请选择城市");
                        }
                        etContactsName.setText(result.getData().getContactName());
                        etContactsPhone.setText(result.getData().getContactTelephone());

                    }
                } else {
                    // With no data, the city picker is enabled and the contact fields are emptied.
                    tvCityCom.setClickable(true);
                    tvCityCom.setText("");
                    tvCityCom.setHint("请选择城市");
                    etContactsName.setText("");
                    etContactsPhone.setText("");

                }
            } else {
                Utils.toast(mContext, "网络连接失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProcessDialog.dismiss();
        }

    }

    private class GetConfirmPersonInfoAsyTask extends AsyncTask<Void, Void, HaveConfirmPersonInfoEntity> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
            }
        }

        @Override
        protected HaveConfirmPersonInfoEntity doInBackground(Void... params) {
            try {
                HashMap<String, String> hPairs = new HashMap<String, String>();
                // Personal counterpart of the company fetch. Only the city is prefilled, and
                // status is left at 0.
                hPairs.put("messagename", "jjy_qualindividual");
                hPairs.put("sfut", mApp.getUserInfo().sfut_cookie);
                hPairs.put("sfyt", mApp.getUserInfo().sfyt);
                String result = AgentApi.getString(hPairs);
                if (!StringUtils.isNullOrEmpty(result)) {
                    Gson gson = new Gson();
                    return gson.fromJson(result, HaveConfirmPersonInfoEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HaveConfirmPersonInfoEntity result) {
            super.onPostExecute(result);
            if (isCancelled()){
                return;
            }
            if (!IdentificationActivity.this.isFinishing()){
                mProcessDialog.dismiss();
            }
            if (result != null) {
                if (result.getData() != null) {
                    // A non-empty city is shown and its picker disabled; otherwise the picker
                    // stays enabled with a hint.
                    if (!StringUtils.isNullOrEmpty(result.getData().getCity())) {
                        tvCityPerson.setClickable(false);
                        tvCityPerson.setText(result.getData().getCity());

                    } else {
                        tvCityPerson.setClickable(true);
                        tvCityPerson.setText("");
                        tvCityPerson.setHint("请选择城市");
                    }
                } else {
                    tvCityPerson.setClickable(true);
                    tvCityPerson.setText("");
                    tvCityPerson.setHint("请选择城市");

                }

            } else {
                Utils.toast(mContext, "网络连接失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProcessDialog.dismiss();
        }
    }
}
