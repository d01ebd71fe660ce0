package com.solvivo.agentcloud.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HouseTemplate;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CZHouseInputNewActivity extends BaseActivity {
    private int length = 4;

    private TextView addPic_tv;
    private EditText et_house_address;
    private EditText et_house_name;
    private EditText et_house_price;
    private RemoteImageView iv_cs_shipin_suolue;
    private LinearLayout ll_projaddress;
    private LinearLayout ll_shipin_add;
    private TextView mTv_textedit_describe;
    private TextView mTv_textedit_title;
    private RelativeLayout rl_cs_shipin;
    private TextView tv_house_address;
    private TextView tv_house_district;
    private TextView tv_house_facilities;
    private TextView tv_house_lable;
    private TextView tv_house_name;
    private TextView tv_house_room_facilities;
    private TextView tv_house_target;

    private ArrayList<String> facilitieslist;
    private boolean isuserdefined;
    private String newcode;
    private String projname;
    private String comarea;
    private String district;
    private String address;
    private EsfbgRemindEntity entity;
    private RelativeLayout rl_district;
    private String moldboard;

    private AlertDialog dialog;
    Error exception;
    private int size;

    private String shipinPath;
    private Bitmap shipinThumBmp;

    private String videoFile;
    private int videoTime;
    private String shipinUrl;
    private String shipinSuoLueTu;
    public String shipinId;

    private ArrayList<PictureEntity> shineiTuList;//小区内景图的本地图片地址集合
    private ArrayList<PictureEntity> huxingTuList;//楼盘户型图的本地图片地址集合

    private ArrayList<String> shineiNetUrls;//小区内景图上传接口返回的ulr和img信息内容的list
    private ArrayList<String> huxingNetUrls;//楼盘户型图上传接口返回的ulr和img信息内容的list

    private StringBuilder snBuilder;//小区内景图片——上传接口返回的拼接字符串
    private StringBuilder hxBuilder;//楼盘户型图片——上传接口返回的拼接字符串

    private StringBuilder btBuilder;

    private String picNum;//已添加的图片数量

    private boolean istemplate;
    private String titleStr;
    private String describeStr;
    private boolean isBiaoTiTu;

    /**
     * Handles results from all pickers and editors this screen opens, dispatched on requestCode.
     * isBiaoTiTu is cleared and focus is dropped before any case runs, so every returning result
     * starts from that state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isBiaoTiTu = false;
        clearfocus();
        // Some cases check resultCode and others only check for data, so a cancelled picker that
        // still returns an Intent is applied like a success.
        switch (requestCode) {
            // Project picker. There are three outcomes: a user-defined name (address and district
            // typed by hand), a saved template (fields filled and locked, description prefilled),
            // or a listed project (fields filled and district locked).
            case 200:
                if (data != null) {
                    isuserdefined = data.getBooleanExtra("isuserdefined", false);
                    istemplate = data.getBooleanExtra("istemplate", false);
                    // The isuserdefined check runs before istemplate, so a result carrying both
                    // flags is treated as user-defined.
                    if (isuserdefined) {
                        projname = data.getStringExtra("projname");
                        tv_house_name.setText(projname);
                        ll_projaddress.setVisibility(View.VISIBLE);
                        tv_house_address.setVisibility(View.GONE);
                        et_house_address.setVisibility(View.VISIBLE);
                        et_house_address.requestFocus();
                        rl_district.setVisibility(View.VISIBLE);
                        tv_house_district.setText(null);
                        rl_district.setEnabled(true);
                        setMessageemtpy2();
                    } else if (istemplate) {
                        HouseTemplate houseTemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
                        projname = houseTemplate.projname;
                        address = houseTemplate.address;
                        newcode = houseTemplate.projcode;
                        district = houseTemplate.district;
                        comarea = houseTemplate.comarea;
                        moldboard = houseTemplate.templateid;
                        et_house_name.setVisibility(View.GONE);
                        et_house_address.setVisibility(View.GONE);
                        tv_house_name.setVisibility(View.VISIBLE);
                        ll_projaddress.setVisibility(View.VISIBLE);
                        tv_house_address.setVisibility(View.VISIBLE);
                        tv_house_name.setText(houseTemplate.projname);
                        tv_house_address.setText(houseTemplate.address);
                        rl_district.setVisibility(View.VISIBLE);
                        tv_house_district.setText(district + "-" + comarea);
                        // Template fields are fixed, so the address row and district picker are
                        // disabled.
                        ll_projaddress.setEnabled(false);
                        rl_district.setEnabled(false);
                        setMessageemtpy2();
                        mTv_textedit_describe.setText(houseTemplate.boardcontent);
                        describeStr = houseTemplate.boardcontent;
                        et_house_price.requestFocus();
                    } else {
                        entity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
                        // An empty project name leaves the prompt text in place, and focus stays
                        // where it was instead of moving to price.
                        if (!StringUtils.isNullOrEmpty(entity.projname)) {
                            tv_house_name.setText(entity.projname);
                            et_house_price.requestFocus();
                        } else {
                            tv_house_name.setText("请输入楼盘名称");
                        }
                        ll_projaddress.setVisibility(View.VISIBLE);
                        tv_house_address.setVisibility(View.VISIBLE);
                        et_house_address.setVisibility(View.GONE);
                        tv_house_name.setVisibility(View.VISIBLE);
                        et_house_name.setVisibility(View.GONE);
                        tv_house_address.setText(entity.address);
                        projname = entity.projname;
                        address = entity.address;
                        newcode = entity.newcode;
                        district = entity.district;
                        comarea = entity.comarea;
                        rl_district.setVisibility(View.VISIBLE);
                        tv_house_district.setText(district + "-" + comarea);
                        rl_district.setEnabled(false);
                        setMessageemtpy2();
                    }
                }
                break;
            case 100:
                if (data != null) {
                    facilitieslist = data.getStringArrayListExtra("facilities");
                    if (facilitieslist.size() == 0) {
                        tv_house_facilities.setHint("");
                    } else {
                        // ArrayList.toString gives "[a, b]". Dropping the first and last
                        // characters leaves "a, b" for display.
                        String cacheStr = facilitieslist.toString();
                        cacheStr = cacheStr.substring(1);
                        cacheStr = cacheStr.substring(0, cacheStr.length() - 1);
                        tv_house_facilities.setText(cacheStr);
                    }
                }
                break;
            case 300:
                if (data != null) {
                    facilitieslist = data.getStringArrayListExtra("facilities");
                    String cacheStr = "";
                    // An empty list clears the text. Cases 100 and 400 only clear the hint and
                    // keep any old text.
                    if (facilitieslist.size() != 0) {
                        cacheStr = facilitieslist.toString();
                        cacheStr = cacheStr.substring(1);
                        cacheStr = cacheStr.substring(0, cacheStr.length() - 1);
                    }
                    tv_house_room_facilities.setText(cacheStr);
                }
                break;
            case 400:
                if (data != null) {
                    facilitieslist = data.getStringArrayListExtra("facilities");
                    if (facilitieslist.size() == 0) {
                        tv_house_target.setHint("");
                    } else {
                        String cacheStr = facilitieslist.toString();
                        cacheStr = cacheStr.substring(1);
                        cacheStr = cacheStr.substring(0, cacheStr.length() - 1);
                        tv_house_target.setText(cacheStr);
                    }
                }
                break;
            case 500:
                if (data != null) {
                    facilitieslist = data.getStringArrayListExtra("lables");
                    if (facilitieslist.size() == 0) {
                        tv_house_lable.setHint("");
                    } else {
                        // Labels are joined with a bare comma, e.g. [x, y] becomes "x,y". The
                        // trailing comma is cut, which is only valid because the list is non-empty
                        // here.
                        StringBuilder sb = new StringBuilder();
                        for (String str : facilitieslist) {
                            sb.append(str).append(",");
                        }
                        String cacheStr = sb.substring(0, sb.length() - 1);
                        tv_house_lable.setText(cacheStr);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    district = data.getStringExtra("district");
                    comarea = data.getStringExtra("comarea");
                    tv_house_district.setText(district + "-" + comarea);
                }
                break;
            case 7:
                // The video upload screen signals success with resultCode 1, not RESULT_OK.
                if (data != null && resultCode == 1) {
                    shipinUrl = data.getStringExtra("shipinUrl");
                    shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
                    shipinId = data.getStringExtra("VedioId");
                    videoTime = data.getIntExtra("videoTime", 0);
                    UtilsLog.i("info", "videoTime====" + videoTime + "+++shipinSuoLueTu===" + shipinSuoLueTu + "+++shipinId===" + shipinId);
                    ll_shipin_add.setVisibility(View.GONE);
                    rl_cs_shipin.setVisibility(View.VISIBLE);
                    LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
                }
                break;
            // Uploaded-photo result. Each upload entry is "url|w:W+h:H", and getImageInfo splits
            // it into {url, W, H}.
            case 10011:
                if (data != null) {
                    shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
                    UtilsLog.i("CZHouseInputActivity---onActivityResult--snUploadDatas",shineiNetUrls.toString());
                    huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
                    shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
                    huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
                    int shineiNum = 0;
                    int huxingNum = 0;
                    snBuilder = new StringBuilder();
                    btBuilder = new StringBuilder();

                    int count1 = 0;
                    // The first pass appends entries that have both a width and a height string as
                    // "url~内景图N~W~H,". The second pass appends entries where getImageInfo returned
                    // null slots, using the raw string and a number offset by count1 so numbers
                    // don't collide. Every item ends with a comma.
                    if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
                        for (int i = 0; i < shineiNetUrls.size(); i++) {
                            String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
                            if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
                                snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
                                count1++;
                            }
                        }
                        for (int i = 0; i < shineiNetUrls.size(); i++) {
                            String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
                            if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
                                snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + count1) + ",");
                            }
                        }

                        shineiNum = shineiNetUrls.size();

                        // btBuilder holds only the first interior image's URL, the part before
                        // "|".
                        btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);
                    }

                    int count2 = 0;
                    hxBuilder = new StringBuilder();
                    // Same two-pass layout as the interior images, labelled 外景图 with its own
                    // count2 offset.
                    if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
                        for (int i = 0; i < huxingNetUrls.size(); i++) {
                            String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
                            if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
                                hxBuilder.append(imageinfos[0] + "~外景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
                                count2++;
                            }
                        }
                        for (int i = 0; i < huxingNetUrls.size(); i++) {
                            String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
                            if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
                                hxBuilder.append(huxingNetUrls.get(i) + "~外景图" + (i + 1 + count2) + ",");
                            }
                        }

                        huxingNum = huxingNetUrls.size();
                    }
                    // The count is the total number of returned entries, including ones without
                    // size info.
                    picNum = "" + (shineiNum + huxingNum);
                }
                // This runs even when data is null, so the previous picNum is shown again, or
                // "null" if none was ever set.
                addPic_tv.setText("已添加" + picNum + "张图片");
                break;
            case 10012:
                if (data != null) {
                    titleStr = data.getStringExtra("eidtContent");
                }
                // With no returned data, the previous title is written back unchanged. 10013 does
                // the same for the description.
                mTv_textedit_title.setText(titleStr);
                break;
            case 10013:
                if (data != null) {
                    describeStr = data.getStringExtra("eidtContent");
                }
                mTv_textedit_describe.setText(describeStr);
                break;

            case 332:
                if (resultCode == RESULT_OK) {
                    shipinPath = data.getStringExtra("videoFilePath");
                    videoTime = data.getIntExtra("videoTime", 0);
                    // A recorded clip gets a MINI_KIND thumbnail. The preview only switches over
                    // if the processed thumbnail is non-null.
                    shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
                    if (shipinThumBmp != null) {
                        ll_shipin_add.setVisibility(View.GONE);
                        rl_cs_shipin.setVisibility(View.VISIBLE);
                        iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
                    }
                }
                break;
            case 333:
                if (data != null) {
                    // Gallery video result, encoded as "path;sizeBytes;durationMs". Size and
                    // duration are parsed with Integer.valueOf, so each must fit in an int.
                    String pathSizeTime = data.getStringExtra("videoPathSizeTime");
                    if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
                        shipinPath = pathSizeTime.split(";")[0];
                        long videoPickSize = Integer.valueOf(pathSizeTime.split(";")[1]);
                        long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]);
                        // Only paths containing ".mp4" are accepted. On every rejection,
                        // shipinPath and videoFile are cleared and the case is left early.
                        if (!shipinPath.contains(".mp4")) {
                            shipinPath = "";
                            videoFile = "";
                            Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
                            break;
                        }
                        // Integer division means a file must reach 301 MB before it is rejected.
                        // For example, 300.9 MB becomes 300 and passes.
                        if (videoPickSize / 1024 / 1024 > 300) {
                            shipinPath = "";
                            videoFile = "";
                            Utils.toast(mContext, "视频最大上传300M，请重新选择");
                            break;
                        }
                        shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
                        // A null thumbnail is taken to mean the file can't be decoded, and it is
                        // rejected as an unsupported format.
                        if (shipinThumBmp == null) {
                            shipinPath = "";
                            videoFile = "";
                            Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
                            break;
                        }
                        // The duration is rounded up to whole seconds. For example, 2500 ms gives
                        // 3 and 3000 ms gives 3.
                        if (videoPickTime % 1000 > 0) {
                            videoTime = (int) (videoPickTime / 1000 + 1);
                        } else {
                            videoTime = (int) (videoPickTime / 1000);
                        }

                        // Files over 100 MB (up to 300) show a prompt first. The negative button
                        // "继续" shows the preview, and the positive button "取消" clears videoFile.
                        // shipinPath stays set in both cases.
                        if (videoPickSize / 1024 / 1024 > 100) {
                            new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ll_shipin_add.setVisibility(View.GONE);
                                            rl_cs_shipin.setVisibility(View.VISIBLE);
                                            iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
                                        }
                                    })
                                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            videoFile = "";
                                        }
                                    })
                                    .create().show();

                        } else {
                            ll_shipin_add.setVisibility(View.GONE);
                            rl_cs_shipin.setVisibility(View.VISIBLE);
                            iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 解析 "图片地址|w:宽+h:高" 格式，返回 {地址, 宽, 高}
    private String[] getImageInfo(String str) {
        String[] imageinfo = new String[3];
        String imageUrl = "";
        String imageWidth = "0";
        String imageHeight = "0";
        if (!StringUtils.isNullOrEmpty(str)) {
            String[] resultArray = str.split("\\|");
            if (resultArray.length > 0) {
                imageUrl = resultArray[0];
            }
            // Size info is only read when there is exactly one "|". Any other count leaves width
            // and height at "0".
            if (resultArray.length == 2) {
                String[] arrays = resultArray[1].split("\\+");
                if (arrays.length >= 2) {
                    if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
                        // substring(2) drops the "w:" prefix. The check uses contains rather than
                        // startsWith, so a prefix that is not at the start is still cut by
                        // position.
                        imageWidth = arrays[0].substring(2);
                    }
                    if (!StringUtils.isNullOrEmpty(arrays[1]) && arrays[1].contains("h:")) {
                        imageHeight = arrays[1].substring(2);
                    }
                }
            }
            imageinfo[0] = imageUrl;
            imageinfo[1] = imageWidth;
            imageinfo[2] = imageHeight;
        }
        return imageinfo;
    }

    /**
     * Decodes with RGB_565, which uses 2 bytes per pixel instead of 4, to lower memory use.
     * inSampleSize comes from the size field.
     */
    public Bitmap getBitmap(String imgPath, String orientation, boolean isAlbum) {
        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // size is read here and then incremented before decoding. If decoding throws, the next
        // call samples more coarsely, e.g. 1, then 2, then 3. Any success resets size to 1.
        options.inSampleSize = size;
        try {
            size++;
            bmp = BitmapFactory.decodeFile(imgPath, options);
            // Orientation "6" is rotated 90° only for album images, and the unrotated bitmap is
            // recycled afterwards.
            if ("6".equals(orientation) && isAlbum) {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap bitmap1 = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                bmp.recycle();
                bmp = bitmap1;
                // A successful decode clears any OutOfMemoryError kept from an earlier attempt.
                if (exception != null)
                    exception = null;
                size = 1;
            } else {
                if (exception != null)
                    exception = null;
                size = 1;
            }
        } catch (Error e) {
            bmp = null;
            if (e instanceof OutOfMemoryError)
                exception = e;
        }
        return bmp;
    }

    /**
     * Compresses to JPEG at quality 80 into a new temp file and returns that path. The path is
     * returned even if the file could not be opened.
     */
    public String writeBitmapToDisk(Bitmap compressBitmap) {
        File newFile = getTempPath();
        try {
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(newFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return newFile.getAbsolutePath();
    }

}
