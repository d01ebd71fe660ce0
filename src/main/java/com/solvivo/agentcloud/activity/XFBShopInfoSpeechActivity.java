/*
 * Runs a screen where the user writes a title and body, attaches up to nine pictures, and posts
 * them with the "newcode" value it was started with. Pictures come from the camera (request 101)
 * or from SelectAlbumActivity (request PICTURE). Each one is stored as a local path in imagesPath
 * and as an ImageInfo in infos, and the two lists must stay index-aligned. After every change,
 * initDatas calls setImage, which redraws the nine fixed slots from those lists. send() checks the
 * text first. With no pictures it runs SendMsgListAsy directly; otherwise UploadTask uploads local
 * pictures, rebuilds uploadUrls and then starts SendMsgListAsy, which posts everything as an
 * "AddProjDynamic" request.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新房店动态发布
 */
public class XFBShopInfoSpeechActivity extends BaseActivity {
    /**
     * Intent extra keys shared with SelectAlbumActivity; SELECTED_LIST is also the key under which
     * the picker returns the chosen local paths.
     */
    private static final String MAX_NUM = "maxNum";
    private static final String OTHER_NUM = "otherNum";
    private static final String SELECTED_LIST = "selected";
    /**
     * Request code for the album picker; the camera uses the literal 101, and onActivityResult
     * tells the two apart by these values.
     */
    private static final int PICTURE = 2333;

    /**
     * Holds the decoded camera photo while onActivityResult re-encodes it into tempFile.
     */
    Bitmap bitmap;
    /**
     * Path of the last camera photo after re-encoding; null or empty means no usable photo, and
     * initDatas turns a non-empty value into an ImageInfo.
     */
    String imagePath;
    /**
     * Camera output file chosen in choosePicDialog; if it is null when the result arrives, it is
     * rebuilt from the path stored under "tempfilepath".
     */
    public File tempFile;

    private LinearLayout ll_header_left;
    private TextView tv_header_right_shop_speech;

    private EditText et_title_speech;
    private EditText et_build_info;

    /**
     * The nine picture slots; slot k shows infos at index k-1, and the first empty visible slot
     * acts as the add button.
     */
    private ImageView iv_shop_pic1;
    private ImageView iv_shop_pic2;
    private ImageView iv_shop_pic3;
    private ImageView iv_shop_pic4;
    private ImageView iv_shop_pic5;
    private ImageView iv_shop_pic6;
    private ImageView iv_shop_pic7;
    private ImageView iv_shop_pic8;
    private ImageView iv_shop_pic9;

    /**
     * Failure markers; setImage makes one visible when the matching ImageInfo has status 3.
     */
    private ImageView iv_images_upload_fail1;
    private ImageView iv_images_upload_fail2;
    private ImageView iv_images_upload_fail3;
    private ImageView iv_images_upload_fail4;
    private ImageView iv_images_upload_fail5;
    private ImageView iv_images_upload_fail6;
    private ImageView iv_images_upload_fail7;
    private ImageView iv_images_upload_fail8;
    private ImageView iv_images_upload_fail9;

    /**
     * Delete buttons; each removes the entry at its fixed index from both picture lists.
     */
    private ImageView iv_shop_delete1;
    private ImageView iv_shop_delete2;
    private ImageView iv_shop_delete3;
    private ImageView iv_shop_delete4;
    private ImageView iv_shop_delete5;
    private ImageView iv_shop_delete6;
    private ImageView iv_shop_delete7;
    private ImageView iv_shop_delete8;
    private ImageView iv_shop_delete9;

    /**
     * tv_shop_show is visible only when there are no pictures; tv_select_shop_pic carries the
     * "selected / remaining" count text.
     */
    private TextView tv_shop_show;
    private LinearLayout ll_shop_show;
    private TextView tv_select_shop_pic;

    private LinearLayout ll_shop_info_head;

    private boolean ishavePic = false;
    String urls = "";
    private int from = 0;

    /**
     * String indices "0".."n-1" of filled slots, rebuilt on every setImage; a tap on a slot whose
     * index is listed does nothing, so only the trailing empty slot opens the picker.
     */
    private ArrayList<String> picPositionList = new ArrayList<String>();
    /**
     * One ImageInfo per picture, in the same order as imagesPath; UploadTask iterates it, and
     * setImage reads it by index up to imagesPath.size().
     */
    private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();

    /**
     * Local file paths of attached pictures; its size, not the size of infos, decides how many
     * slots setImage shows.
     */
    private List<String> imagesPath = new ArrayList<String>();

    /**
     * Index of the slot or delete button last tapped; delete handlers pass it straight to
     * List.remove(int).
     */
    private int ivPosition = 1;
    /**
     * Set when a camera result arrives; initDatas appends the camera ImageInfo only while this is
     * true and then clears it, so later redraws do not add the same photo again.
     */
    private boolean isaddCamera = false;
    /**
     * Picture count copied from imagesPath in initDatas and passed to the album picker as
     * OTHER_NUM.
     */
    private int picNum = 0;
    /**
     * Soft references to decoded thumbnails keyed by file path, written by put().
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Display metrics read in initPicData to size the slots from the screen width.
     */
    private DisplayMetrics metrics;
    float density = 1;
    /**
     * inSampleSize used when decoding a camera photo; it starts at ceil(size in MB), grows by one
     * after each OutOfMemoryError and returns to 1 after a successful decode.
     */
    private int size = 1;
    /**
     * Decode options reused for every camera photo; onActivityResult sets RGB_565 and the sample
     * size on it before each attempt.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Progress dialog shown by UploadTask for the duration of the upload.
     */
    private Dialog mDialog;
    private Dialog mProcessDialog;

    /**
     * Last OutOfMemoryError from the camera decode loop; null after a successful decode, which is
     * what ends the retry loop.
     */
    private Error error = null;
    private List<String> uploadPicString = new ArrayList<String>();
    /**
     * Value of the "newcode" intent extra, sent as the "newCode" request parameter.
     */
    private String newcode;
    /**
     * Created in onCreate; getUrls(ArrayList) builds its string in a separate local builder of the
     * same name.
     */
    StringBuilder urlsBuilder;
    /**
     * Remote picture URLs, each cut at the first '|', that SendMsgListAsy joins into the "photo"
     * parameter; album results append to it, UploadTask replaces it, and a send without pictures
     * clears it.
     */
    private List<String> uploadUrls = new ArrayList<String>();

    /**
     * Trimmed title and body captured by send() on the main thread and read later by
     * SendMsgListAsy on its worker thread.
     */
    private String sendtitle;
    private String sendcontent;

    /**
     * initview must run first because registerListener, initDatas and initPicData all dereference
     * the bound views. At this point imagePath is null and infos is empty but non-null, so
     * initDatas goes on to setImage with zero pictures and shows only the first slot as the add
     * button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xfb_shop_info_speech);
        initview();
        newcode = getIntent().getStringExtra("newcode");
        registerListener();
        initDatas();
        initPicData();
        urlsBuilder = new StringBuilder();
        Analytics.showPageView("新房帮app动态发布页");
    }

    /**
     * 初始化图片宽高
     */
    private void initPicData() {
        // Each slot is square, with side (screen width − 90dp) / 4; for example a 1080px-wide
        // screen at density 3 gives (1080 − 270) / 4 = 202px.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        int WEngth = (int) ((metrics.widthPixels - 90 * density) / 4);
        int HEngth = (int) ((metrics.widthPixels - 90 * density) / 4);
        // All nine slots share this one LayoutParams instance, so they always have the same size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WEngth, HEngth);
        iv_shop_pic1.setLayoutParams(layoutParams);
        iv_shop_pic2.setLayoutParams(layoutParams);
        iv_shop_pic3.setLayoutParams(layoutParams);
        iv_shop_pic4.setLayoutParams(layoutParams);
        iv_shop_pic5.setLayoutParams(layoutParams);
        iv_shop_pic6.setLayoutParams(layoutParams);
        iv_shop_pic7.setLayoutParams(layoutParams);
        iv_shop_pic8.setLayoutParams(layoutParams);
        iv_shop_pic9.setLayoutParams(layoutParams);
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        // Every slot, delete button and header control uses the same listener, which dispatches on
        // the view id.
        ll_header_left.setOnClickListener(onclickListener);
        tv_header_right_shop_speech.setOnClickListener(onclickListener);
        iv_shop_pic1.setOnClickListener(onclickListener);
        iv_shop_pic2.setOnClickListener(onclickListener);
        iv_shop_pic3.setOnClickListener(onclickListener);
        iv_shop_pic4.setOnClickListener(onclickListener);
        iv_shop_pic5.setOnClickListener(onclickListener);
        iv_shop_pic6.setOnClickListener(onclickListener);
        iv_shop_pic7.setOnClickListener(onclickListener);
        iv_shop_pic8.setOnClickListener(onclickListener);
        iv_shop_pic9.setOnClickListener(onclickListener);

        iv_shop_delete1.setOnClickListener(onclickListener);
        iv_shop_delete2.setOnClickListener(onclickListener);
        iv_shop_delete3.setOnClickListener(onclickListener);
        iv_shop_delete4.setOnClickListener(onclickListener);
        iv_shop_delete5.setOnClickListener(onclickListener);
        iv_shop_delete6.setOnClickListener(onclickListener);
        iv_shop_delete7.setOnClickListener(onclickListener);
        iv_shop_delete8.setOnClickListener(onclickListener);
        iv_shop_delete9.setOnClickListener(onclickListener);
    }

    /**
     * 发布动态
     */
    private void send() {
        // The counts stay 0 if StringUtils.substring throws, so a failure there is reported as an
        // empty field.
        int titlecount = 0;
        int contentcount = 0;
        sendtitle = et_title_speech.getText().toString().trim();
        sendcontent = et_build_info.getText().toString().trim();

        try {
            titlecount = StringUtils.substring(sendtitle);
            contentcount = StringUtils.substring(sendcontent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checks run in a fixed order: title, then content, then pictures, and only the first
        // failing check shows a toast.
        if (titlecount == 0) {
            Utils.toast(mContext, "标题不能为空");
        } else if (contentcount == 0) {
            Utils.toast(mContext, "动态内容不能为空");
        } else if (infos == null || infos.size() <= 0) {
            // With no pictures attached, clearing uploadUrls makes SendMsgListAsy send an empty
            // "photo" value instead of URLs left from earlier album results.
            uploadUrls.clear();
            new SendMsgListAsy().execute();
        } else {
            // With pictures attached, UploadTask uploads them first and starts SendMsgListAsy
            // itself from onPostExecute.
            new UploadTask().execute();
        }

    }

    /**
     * 获得所有图片url的接口字符串
     */
    private String getUrls(ArrayList mDatas) {
        // Joins the elements with commas and no trailing separator; for example ["a", "b", "c"]
        // gives "a,b,c", and an empty list gives "".
        StringBuilder urlsBuilder = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == mDatas.size() - 1) {
                urlsBuilder.append(mDatas.get(i));
            } else {
                urlsBuilder.append(mDatas.get(i)).append(",");
            }
        }
        return urlsBuilder.toString();
    }

    /**
     * 初始页面控件
     */
    private void initview() {
        // Binds every field to its view in the layout set by setContentView, which must already
        // have run.
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        tv_header_right_shop_speech = (TextView) findViewById(R.id.tv_header_right_shop_speech);

        et_title_speech = (EditText) findViewById(R.id.et_title_speech);
        et_build_info = (EditText) findViewById(R.id.et_build_info);

        iv_shop_pic1 = (ImageView) findViewById(R.id.iv_shop_pic1);
        iv_shop_pic2 = (ImageView) findViewById(R.id.iv_shop_pic2);
        iv_shop_pic3 = (ImageView) findViewById(R.id.iv_shop_pic3);
        iv_shop_pic4 = (ImageView) findViewById(R.id.iv_shop_pic4);
        iv_shop_pic5 = (ImageView) findViewById(R.id.iv_shop_pic5);
        iv_shop_pic6 = (ImageView) findViewById(R.id.iv_shop_pic6);
        iv_shop_pic7 = (ImageView) findViewById(R.id.iv_shop_pic7);
        iv_shop_pic8 = (ImageView) findViewById(R.id.iv_shop_pic8);
        iv_shop_pic9 = (ImageView) findViewById(R.id.iv_shop_pic9);

        iv_images_upload_fail1 = (ImageView) findViewById(R.id.iv_images_upload_fail1);
        iv_images_upload_fail2 = (ImageView) findViewById(R.id.iv_images_upload_fail2);
        iv_images_upload_fail3 = (ImageView) findViewById(R.id.iv_images_upload_fail3);
        iv_images_upload_fail4 = (ImageView) findViewById(R.id.iv_images_upload_fail4);
        iv_images_upload_fail5 = (ImageView) findViewById(R.id.iv_images_upload_fail5);
        iv_images_upload_fail6 = (ImageView) findViewById(R.id.iv_images_upload_fail6);
        iv_images_upload_fail7 = (ImageView) findViewById(R.id.iv_images_upload_fail7);
        iv_images_upload_fail8 = (ImageView) findViewById(R.id.iv_images_upload_fail8);
        iv_images_upload_fail9 = (ImageView) findViewById(R.id.iv_images_upload_fail9);

        iv_shop_delete1 = (ImageView) findViewById(R.id.iv_shop_delete1);
        iv_shop_delete2 = (ImageView) findViewById(R.id.iv_shop_delete2);
        iv_shop_delete3 = (ImageView) findViewById(R.id.iv_shop_delete3);
        iv_shop_delete4 = (ImageView) findViewById(R.id.iv_shop_delete4);
        iv_shop_delete5 = (ImageView) findViewById(R.id.iv_shop_delete5);
        iv_shop_delete6 = (ImageView) findViewById(R.id.iv_shop_delete6);
        iv_shop_delete7 = (ImageView) findViewById(R.id.iv_shop_delete7);
        iv_shop_delete8 = (ImageView) findViewById(R.id.iv_shop_delete8);
        iv_shop_delete9 = (ImageView) findViewById(R.id.iv_shop_delete9);

        tv_shop_show = (TextView) findViewById(R.id.tv_shop_show);
        ll_shop_show = (LinearLayout) findViewById(R.id.ll_shop_show);
        tv_select_shop_pic = (TextView) findViewById(R.id.tv_select_shop_pic);

        ll_shop_info_head = (LinearLayout) findViewById(R.id.ll_shop_info_head);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        // Returns early only when there is no camera photo and infos is null; otherwise it always
        // continues to setImage.
        if (StringUtils.isNullOrEmpty(imagePath) && infos == null) {
            return;
        }
        // A camera photo path is turned into a selected ImageInfo, but it is appended only when
        // isaddCamera is set, because imagePath keeps its value across later calls from delete
        // clicks and album results.
        if (!StringUtils.isNullOrEmpty(imagePath)) {
            if (infos == null) {
                infos = new ArrayList<ImageInfo>();
            }
            ImageInfo info = new ImageInfo();
            info.imagePath = imagePath;
            info.isSelected = true;
            if (isaddCamera) {
                infos.add(info);
            }
            isaddCamera = false;
        }
        // picNum follows imagesPath so that the album picker is told how many pictures are already
        // attached.
        picNum = imagesPath.size();
        setImage();
    }

    /**
     * 设置图片
     */
    private void setImage() {
        // Hides and shows slots for the current count, resets all nine to the add icon, then draws
        // the first picnumber bitmaps from infos. infos must hold at least as many entries as
        // imagesPath, or infos.get throws IndexOutOfBoundsException.
        picPositionList.clear();
        int picnumber = imagesPath.size();
        setImageViews(picnumber);
        // Resetting all nine images first clears bitmaps left by deleted pictures and makes the
        // first empty visible slot show the add icon.
        iv_shop_pic1.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic2.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic3.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic4.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic5.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic6.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic7.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic8.setImageResource(R.drawable.xfb_speech_add_pic);
        iv_shop_pic9.setImageResource(R.drawable.xfb_speech_add_pic);
        // Only indices 0 through 8 have a slot, so with more than nine entries the loop still
        // reads infos but draws nothing extra.
        if (picnumber > 0) {
            for (int i = 0; i < picnumber; i++) {
                Bitmap bitmap = getBitmapFromSD(infos.get(i));
                int status = infos.get(i).status;// 2是上传完毕的图片，3是上传失败的图片
                // Marks the index as filled so that onClick ignores taps on this slot instead of
                // opening the picker.
                picPositionList.add(i + "");
                if (i == 0) {
                    iv_shop_pic1.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail1.setVisibility(View.VISIBLE);
                    }
                } else if (i == 1) {
                    iv_shop_pic2.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail2.setVisibility(View.VISIBLE);
                    }
                } else if (i == 2) {
                    iv_shop_pic3.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail3.setVisibility(View.VISIBLE);
                    }
                } else if (i == 3) {
                    iv_shop_pic4.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail4.setVisibility(View.VISIBLE);
                    }
                } else if (i == 4) {
                    iv_shop_pic5.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail5.setVisibility(View.VISIBLE);
                    }
                } else if (i == 5) {
                    iv_shop_pic6.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail6.setVisibility(View.VISIBLE);
                    }
                } else if (i == 6) {
                    iv_shop_pic7.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail7.setVisibility(View.VISIBLE);
                    }
                } else if (i == 7) {
                    iv_shop_pic8.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail8.setVisibility(View.VISIBLE);
                    }
                } else if (i == 8) {
                    iv_shop_pic9.setImageBitmap(bitmap);
                    if (status == 3) {
                        iv_images_upload_fail9.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 根据图片数量对图片控件进行显示
     */
    private void setImageViews(int picnumber) {

        // For n pictures this shows slots 1 to n+1, with the last one acting as the add slot, plus
        // delete buttons 1 to n and the count text. For example, n = 3 shows four slots and three
        // delete buttons with "已选3张,还可添加6张". n = 9 shows all nine slots with no add slot.
        switch (picnumber) {
        case 0:
            // Schedules a redraw of the header container 10 ms later so that it picks up the
            // changed child visibility.
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);

            iv_shop_pic2.setVisibility(View.GONE);
            iv_shop_pic3.setVisibility(View.GONE);
            iv_shop_pic4.setVisibility(View.GONE);
            iv_shop_pic5.setVisibility(View.GONE);
            iv_shop_pic6.setVisibility(View.GONE);
            iv_shop_pic7.setVisibility(View.GONE);
            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);

            iv_shop_delete1.setVisibility(View.GONE);
            iv_shop_delete2.setVisibility(View.GONE);
            iv_shop_delete3.setVisibility(View.GONE);
            iv_shop_delete4.setVisibility(View.GONE);
            iv_shop_delete5.setVisibility(View.GONE);
            iv_shop_delete6.setVisibility(View.GONE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);

            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);

            tv_shop_show.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setVisibility(View.GONE);

            break;
        case 1:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);

            iv_shop_pic3.setVisibility(View.GONE);
            iv_shop_pic4.setVisibility(View.GONE);
            iv_shop_pic5.setVisibility(View.GONE);
            iv_shop_pic6.setVisibility(View.GONE);
            iv_shop_pic7.setVisibility(View.GONE);
            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);
            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.GONE);
            iv_shop_delete3.setVisibility(View.GONE);
            iv_shop_delete4.setVisibility(View.GONE);
            iv_shop_delete5.setVisibility(View.GONE);
            iv_shop_delete6.setVisibility(View.GONE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);

            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);

            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选1张,还可添加8张)");
            break;
        case 2:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);

            iv_shop_pic4.setVisibility(View.GONE);
            iv_shop_pic5.setVisibility(View.GONE);
            iv_shop_pic6.setVisibility(View.GONE);
            iv_shop_pic7.setVisibility(View.GONE);
            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);

            iv_shop_delete3.setVisibility(View.GONE);
            iv_shop_delete4.setVisibility(View.GONE);
            iv_shop_delete5.setVisibility(View.GONE);
            iv_shop_delete6.setVisibility(View.GONE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选2张,还可添加7张)");

            break;
        case 3:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);

            iv_shop_pic5.setVisibility(View.GONE);
            iv_shop_pic6.setVisibility(View.GONE);
            iv_shop_pic7.setVisibility(View.GONE);
            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.GONE);
            iv_shop_delete5.setVisibility(View.GONE);
            iv_shop_delete6.setVisibility(View.GONE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选3张,还可添加6张)");
            break;
        case 4:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);
            iv_shop_pic5.setVisibility(View.VISIBLE);

            iv_shop_pic6.setVisibility(View.GONE);
            iv_shop_pic7.setVisibility(View.GONE);
            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.VISIBLE);
            iv_shop_delete5.setVisibility(View.GONE);
            iv_shop_delete6.setVisibility(View.GONE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选4张,还可添加5张)");
            break;
        case 5:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);
            iv_shop_pic5.setVisibility(View.VISIBLE);
            iv_shop_pic6.setVisibility(View.VISIBLE);

            iv_shop_pic7.setVisibility(View.GONE);
            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.VISIBLE);
            iv_shop_delete5.setVisibility(View.VISIBLE);
            iv_shop_delete6.setVisibility(View.GONE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选5张,还可添加4张)");
            break;
        case 6:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);
            iv_shop_pic5.setVisibility(View.VISIBLE);
            iv_shop_pic6.setVisibility(View.VISIBLE);
            iv_shop_pic7.setVisibility(View.VISIBLE);

            iv_shop_pic8.setVisibility(View.GONE);
            iv_shop_pic9.setVisibility(View.GONE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.VISIBLE);
            iv_shop_delete5.setVisibility(View.VISIBLE);
            iv_shop_delete6.setVisibility(View.VISIBLE);
            iv_shop_delete7.setVisibility(View.GONE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选6张，还可添加3张)");
            break;
        case 7:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);
            iv_shop_pic5.setVisibility(View.VISIBLE);
            iv_shop_pic6.setVisibility(View.VISIBLE);
            iv_shop_pic7.setVisibility(View.VISIBLE);
            iv_shop_pic8.setVisibility(View.VISIBLE);

            iv_shop_pic9.setVisibility(View.GONE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.VISIBLE);
            iv_shop_delete5.setVisibility(View.VISIBLE);
            iv_shop_delete6.setVisibility(View.VISIBLE);
            iv_shop_delete7.setVisibility(View.VISIBLE);
            iv_shop_delete8.setVisibility(View.GONE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选7张，还可添加2张)");
            break;
        case 8:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);
            iv_shop_pic5.setVisibility(View.VISIBLE);
            iv_shop_pic6.setVisibility(View.VISIBLE);
            iv_shop_pic7.setVisibility(View.VISIBLE);
            iv_shop_pic8.setVisibility(View.VISIBLE);

            iv_shop_pic9.setVisibility(View.VISIBLE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.VISIBLE);
            iv_shop_delete5.setVisibility(View.VISIBLE);
            iv_shop_delete6.setVisibility(View.VISIBLE);
            iv_shop_delete7.setVisibility(View.VISIBLE);
            iv_shop_delete8.setVisibility(View.VISIBLE);
            iv_shop_delete9.setVisibility(View.GONE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选8张，还可添加1张)");
            break;
        case 9:
            ll_shop_info_head.postInvalidateDelayed(10);
            iv_shop_pic1.setVisibility(View.VISIBLE);
            iv_shop_pic2.setVisibility(View.VISIBLE);
            iv_shop_pic3.setVisibility(View.VISIBLE);
            iv_shop_pic4.setVisibility(View.VISIBLE);
            iv_shop_pic5.setVisibility(View.VISIBLE);
            iv_shop_pic6.setVisibility(View.VISIBLE);
            iv_shop_pic7.setVisibility(View.VISIBLE);
            iv_shop_pic8.setVisibility(View.VISIBLE);
            iv_shop_pic9.setVisibility(View.VISIBLE);
            iv_images_upload_fail1.setVisibility(View.GONE);
            iv_images_upload_fail2.setVisibility(View.GONE);
            iv_images_upload_fail3.setVisibility(View.GONE);
            iv_images_upload_fail4.setVisibility(View.GONE);
            iv_images_upload_fail5.setVisibility(View.GONE);
            iv_images_upload_fail6.setVisibility(View.GONE);
            iv_images_upload_fail7.setVisibility(View.GONE);
            iv_images_upload_fail8.setVisibility(View.GONE);
            iv_images_upload_fail9.setVisibility(View.GONE);
            tv_shop_show.setVisibility(View.GONE);

            ll_shop_show.setVisibility(View.VISIBLE);
            iv_shop_delete1.setVisibility(View.VISIBLE);
            iv_shop_delete2.setVisibility(View.VISIBLE);
            iv_shop_delete3.setVisibility(View.VISIBLE);
            iv_shop_delete4.setVisibility(View.VISIBLE);
            iv_shop_delete5.setVisibility(View.VISIBLE);
            iv_shop_delete6.setVisibility(View.VISIBLE);
            iv_shop_delete7.setVisibility(View.VISIBLE);
            iv_shop_delete8.setVisibility(View.VISIBLE);
            iv_shop_delete9.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setVisibility(View.VISIBLE);
            tv_select_shop_pic.setText("(已选9张，不可继续添加)");
            break;
        // Counts above nine leave every view as it was.
        default:
            break;
        }
    }

    /**
     * Prefers the thumbnail path and decodes it directly, falling back to a downscaled decode of
     * the source if that returns null. With no usable path it returns null, and for a null
     * ImageInfo it returns the placeholder drawable. Exceptions during decoding are swallowed,
     * which leaves the result null, and any non-null bitmap is cached under the path used.
     */
    private Bitmap getBitmapFromSD(ImageInfo image) {
        Bitmap thumb = null;
        if (image != null) {
            String thumbPath = image.thumbnailPath;
            String sourcePath = image.imagePath;
            String path;
            boolean isThumbPath;
            if (!StringUtils.isNullOrEmpty(thumbPath)) {
                path = thumbPath;
                isThumbPath = true;
            } else if (!StringUtils.isNullOrEmpty(sourcePath)) {
                path = sourcePath;
                isThumbPath = false;
            } else {
                return null;
            }
            if (StringUtils.isNullOrEmpty(path)) {
                thumb = ImageUtils.drawableToBitmap(getResources().getDrawable(
                        R.drawable.zxchat_chat_not_load_or_upload));
            } else {
                try {
                    if (isThumbPath) {
                        thumb = BitmapFactory.decodeFile(thumbPath);
                        if (thumb == null) {
                            thumb = revitionImageSize(sourcePath);
                        }
                    } else {
                        thumb = revitionImageSize(sourcePath);
                    }
                } catch (Exception e) {
                }
                put(path, thumb);
            }
        } else {
            thumb = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
        }
        return thumb;
    }

    /**
     * Ignores an empty path or a null bitmap, so a failed decode never creates a cache entry.
     */
    public void put(String path, Bitmap bitmap) {
        if (!StringUtils.isNullOrEmpty(path) && bitmap != null) {
            imageCache.put(path, new SoftReference<Bitmap>(bitmap));
        }
    }

    /**
     * Reads the image bounds in a first pass, then decodes with the smallest power-of-two sample
     * size that brings both sides to 256px or less. For example, 3000×2000 needs shifts 0 to 4
     * (3000, 1500, 750, 375, 187), so inSampleSize is 16, giving about 187×125. When the bounds
     * cannot be read, outWidth is -1, the loop stops at i = 0, and the second decode returns null.
     */
    public Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // 缩小到宽高均不超过256像素所需的倍数
        while (true) {
            if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)) {
                break;
            }
            i++;
        }
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        return bitmap;
    }

    /**
     * Slot taps open the picture-source dialog only for an unfilled index. Delete taps remove the
     * entry at that index from both infos and imagesPath and then call initDatas to redraw.
     */
    View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 左上角返回
            case R.id.ll_header_left:
                // finish() is overridden, so leaving through the header also plays the slide-out
                // animation.
                finish();
                break;
            // 右上角发送
            case R.id.tv_header_right_shop_speech:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "发送按钮");
                send();
                break;
            // 第一张图片
            case R.id.iv_shop_pic1:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                // Remembers which slot was tapped; the picker result is still appended to the end
                // of the lists whatever the index.
                ivPosition = 0;
                if (!picPositionList.contains("0")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete1:
                ivPosition = 0;
                // ivPosition is an int, so this is remove(int index). Removing the same index from
                // both lists keeps them aligned; for example, with three pictures, delete2 removes
                // index 1 and the third picture shifts to index 1.
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                // The marker is hidden because the pictures shift after removal; setImage shows it
                // again only where the new occupant has status 3.
                iv_images_upload_fail1.setVisibility(View.GONE);
                initDatas();
                break;
            // 第二张图片
            case R.id.iv_shop_pic2:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 1;
                if (!picPositionList.contains("1")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete2:
                ivPosition = 1;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail2.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic3:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 2;
                if (!picPositionList.contains("2")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete3:
                ivPosition = 2;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail3.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic4:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 3;
                if (!picPositionList.contains("3")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete4:
                ivPosition = 3;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail4.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic5:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 4;
                if (!picPositionList.contains("4")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete5:
                ivPosition = 4;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail5.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic6:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 5;
                if (!picPositionList.contains("5")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete6:
                ivPosition = 5;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail6.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic7:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 6;
                if (!picPositionList.contains("6")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete7:
                ivPosition = 6;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail7.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic8:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 7;
                if (!picPositionList.contains("7")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete8:
                ivPosition = 7;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail8.setVisibility(View.GONE);
                initDatas();
                break;
            case R.id.iv_shop_pic9:
                Analytics.trackEvent("新房帮app-2.6.1-动态发布页", "点击", "添加图片");
                ivPosition = 8;
                if (!picPositionList.contains("8")) {
                    choosePicDialog();
                }
                break;
            case R.id.iv_shop_delete9:
                ivPosition = 8;
                infos.remove(ivPosition);
                imagesPath.remove(ivPosition);
                iv_images_upload_fail9.setVisibility(View.GONE);
                initDatas();
                break;
            default:
                break;
            }
        }

        // Shows the two sources in a dialog; choice 0 starts the camera with request 101, and
        // choice 1 starts SelectAlbumActivity with request PICTURE.
        private void choosePicDialog() {
            String items[] = { "拍照", "相册" };
            new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:
                        // If no temporary file can be created, the user sees a toast and the
                        // camera is not started.
                        tempFile = AlbumAndComera.getTempPath();
                        if (tempFile == null) {
                            Utils.toast(mContext, "sd卡不可用");
                            return;
                        }
                        // Request code 101 is the value onActivityResult checks to run the camera
                        // branch.
                        startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
                        break;
                    case 1:
                        Intent intent = new Intent(XFBShopInfoSpeechActivity.this, SelectAlbumActivity.class);
                        // Passes a limit of 9, an empty preselected list, and the current picture
                        // count, so the picker knows how many pictures are already attached.
                        intent.putExtra(MAX_NUM, 9);
                        ArrayList<String> items = new ArrayList<String>();
                        intent.putExtra(SELECTED_LIST, items);
                        intent.putExtra(OTHER_NUM, picNum);
                        startActivityForResult(intent, PICTURE);
                        break;
                    }
                }
            }).show();
        }
    };

    @Override
    public void finish() {
        // Calling overridePendingTransition right after super.finish makes every exit use the
        // slide animation, including the exit after a successful post.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch ends in initDatas, so the slots are redrawn even for cancelled or
        // unrecognised results.
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED is treated as a captured photo.
        if (requestCode == 101 && resultCode != RESULT_CANCELED) {
            // Set before the photo is processed so that initDatas appends the camera ImageInfo; it
            // is cleared again below if no path results.
            isaddCamera = true;
            // onActivityResult runs on the main thread, so runOnUiThread executes run()
            // immediately, and imagePath is already set when the check after it runs.
            runOnUiThread(new Runnable() {
                private String photourl;

                @Override
                public void run() {
                    // Clearing both first means a photo that cannot be decoded or written leaves
                    // imagePath null, and the picture is dropped.
                    bitmap = null;
                    imagePath = null;
                    // tempFile can be null here, for example after the activity is recreated, so
                    // the path is read back from the value stored under "tempfilepath".
                    if (tempFile == null) {
                        photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
                        tempFile = new File(photourl);
                    }
                    // An empty or missing file skips decoding entirely, so no picture is added.
                    if (tempFile.length() > 0) {
                        // Files over 1 MB start with a sample size of ceil(megabytes); for
                        // example, 3.5 MB starts at 4, and smaller files keep the current size.
                        if (tempFile.length() > 1024 * 1024) {
                            size = (int) Math.ceil(tempFile.length() / (1024 * 1024f));
                        }
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // 内存不足时加大采样倍数重试
                        while (true) {
                            try {
                                options.inSampleSize = size;
                                // Both calls are inside the try, so an OutOfMemoryError from
                                // either one raises the sample size; the bitmap kept is the one
                                // decoded with the shared options.
                                bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
                                bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                                error = null;
                                // Resets the sample size so the next photo starts from 1 unless it
                                // is over 1 MB.
                                size = 1;
                            } catch (OutOfMemoryError e) {
                                error = e;
                                // Retries with the next sample size, for example 4, then 5, until
                                // a decode succeeds.
                                size++;
                            }
                            if (error == null) {
                                try {
                                    // Overwrites the photo file with a JPEG at quality 80, so the
                                    // file that is later uploaded is the re-encoded version.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
                                    imagePath = tempFile.getAbsolutePath();
                                    break;
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                                // The loop also ends when the file cannot be opened for writing.
                                // imagePath then stays empty.
                                break;
                            }
                        }
                    }
                }
            });
            // With no path, the flag is cleared so initDatas adds nothing; otherwise the path goes
            // into imagesPath, and initDatas adds the matching ImageInfo so both lists stay the
            // same length.
            if (StringUtils.isNullOrEmpty(imagePath)) {
                isaddCamera = false;
            } else {
                imagesPath.add(imagePath);
            }
        } else if (requestCode == PICTURE && resultCode == RESULT_OK && data != null) {
            // The picker returns PictureEntity items under "upload" and their local paths under
            // SELECTED_LIST, and the two are paired by index.
            List<PictureEntity> returnList = (List<PictureEntity>) data.getSerializableExtra("upload");
            List<String> returnString = (List<String>) data.getSerializableExtra(SELECTED_LIST);
            if (returnList != null && returnList.size() > 0) {
                for (int i = 0; i < returnList.size(); i++) {
                    // Keeps only the part of each URL before the first '|'; for example "a|b"
                    // becomes "a".
                    String[] str = returnList.get(i).getUrl().split("\\|");
                    uploadUrls.add(str[0]);
                }
            }
            UtilsLog.d("abc", "abc==" + uploadUrls.size() + "=====" + uploadUrls.toString());
            // Pictures are attached only when both lists are non-empty and the same length, so a
            // mismatched result adds URLs but no slots.
            if (returnString != null && returnString.size() > 0 && returnList != null && returnList.size() > 0
                    && returnString.size() == returnList.size()) {
                for (int i = 0; i < returnString.size(); i++) {
                    imagesPath.add(returnString.get(i));
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.imagePath = returnString.get(i);
                    imageInfo.status = returnList.get(i).getStatus();
                    // Status 2 entries reuse their remote URL in UploadTask through isNetImage;
                    // all other entries are uploaded again from imagePath.
                    if (returnList.get(i).getStatus() == 2) {
                        String[] imageUrls = returnList.get(i).getUrl().split("\\|");
                        imageInfo.imagePathNet = imageUrls[0];
                        imageInfo.isNetImage = true;
                    } else {
                        imageInfo.isNetImage = false;
                    }
                    imageInfo.isSelected = true;
                    infos.add(imageInfo);
                }
            }
        }
        initDatas();
    }

    /**
     * Collects the local path of every ImageInfo in order, returning an empty list when infos is
     * null.
     */
    private ArrayList<String> getUrls() {
        ArrayList<String> urlsList = new ArrayList<String>();
        if (infos != null) {
            for (ImageInfo info : infos) {
                urlsList.add(info.imagePath);
            }
        }
        return urlsList;
    }

    /**
     * Uploads, in list order, every picture not yet marked as a network image, and reuses the
     * stored URL for those that are. It then counts URLs not starting with "http" as failures and
     * sends the post with the rest.
     */
    private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
        private boolean isCancel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so that onPostExecute can dismiss it.
            mDialog = Utils.showProcessDialog(XFBShopInfoSpeechActivity.this, "正在加载...");
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> urls = null;
            if (isCancel) {
                return null;
            }
            try {
                urls = new ArrayList<String>();
                for (ImageInfo imageInfo : infos) {
                    if (!imageInfo.isNetImage) {
                        String url = AgentApi.uploadImage(imageInfo.imagePath, false);
                        // The returned URL is stored on the ImageInfo as well as in the result
                        // list.
                        imageInfo.imagePathNet = url;
                        urls.add(url);
                    } else {
                        urls.add(imageInfo.imagePathNet);
                    }
                }
            } catch (Exception e) {
                // Any exception discards the whole batch; with a null result, onPostExecute only
                // dismisses the dialog and sends nothing.
                e.printStackTrace();
                urls = null;
            }
            return urls;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // The post is sent only when the task was not cancelled, the activity is not
            // finishing, and at least one result came back.
            if (!isCancel && !isFinishing() && result != null && result.size() > 0) {
                int i = 0;
                // uploadUrls is rebuilt from this upload, replacing any URLs added earlier from
                // album results.
                uploadUrls.clear();
                for (String url : result) {
                    // Results not starting with "http" are counted as failures and left out; for
                    // example, five results with one failure show "4张图片上传成功，1张图片上传失败", and four
                    // URLs are sent.
                    if (!url.startsWith("http")) {
                        i++;
                        continue;
                    }
                    String[] str = url.split("\\|");
                    uploadUrls.add(str[0]);
                }
                if (i > 0) {
                    Utils.toast(mContext, (result.size() - i) + "张图片上传成功，" + i + "张图片上传失败");
                } else {
                    Utils.toast(mContext, "所有图片上传成功");
                }
                // The post is sent even when some uploads failed, with only the successful URLs.
                new SendMsgListAsy().execute();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            // Sets the flag that doInBackground and onPostExecute check before doing any work.
            this.isCancel = true;
        }
    }

    /**
     * 发送动态
     */
    private class SendMsgListAsy extends AsyncTask<String, Void, com.solvivo.agentcloud.entity.Result> {

        /**
         * Builds the request from the logged-in user's city, agent id and verify code, plus the
         * captured title, content and newCode. It then parses the reply into a Result; any
         * exception yields null, which onPostExecute reports as a network error.
         */
        @Override
        protected com.solvivo.agentcloud.entity.Result doInBackground(String... params) {
            com.solvivo.agentcloud.entity.Result comResult = null;
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("city", mApp.getUserInfo().city);
            pairs.put("agentid", mApp.getUserInfo().agentid);
            pairs.put("verifyCode", mApp.getUserInfo().verifycode);
            pairs.put("title", sendtitle);
            pairs.put("content", sendcontent);
            pairs.put("newCode", newcode);
            // With no URLs, "photo" is an empty string; otherwise it is the comma-joined list, for
            // example "u1,u2".
            if (uploadUrls.size() == 0) {
                pairs.put("photo", "");
            } else {
                UtilsLog.d("abc", "abc==" + uploadUrls.size() + "=====" + uploadUrls.toString());
                pairs.put("photo", getUrls((ArrayList<String>) uploadUrls));
            }
            pairs.put("messagename", "AddProjDynamic");
            try {
                comResult = AgentApi.getBeanByPullXml(pairs, com.solvivo.agentcloud.entity.Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return comResult;
        }

        @Override
        protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only the result "1" counts as success; the caller receives result code 10 with
                // extra send="send", and two toasts appear (the fixed success text, then the
                // server message) before the screen closes.
                if ("1".equals(result.result)) {
                    Utils.toast(mContext, "发送成功!");
                    Intent intent = new Intent();
                    intent.putExtra("send", "send");
                    setResult(10, intent);
                    Utils.toast(mContext, result.message);
                    finish();
                } else {
                    // Any other result keeps the screen open and shows the server's message, so
                    // the user can edit and send again.
                    Utils.toast(mContext, result.message);
                }
            } else {
                // A null result means the request threw or nothing was parsed, and both cases are
                // reported as a network problem.
                Utils.toast(mContext, "网络错误，请检查您的网络连接！");
            }
        }

    }
}
