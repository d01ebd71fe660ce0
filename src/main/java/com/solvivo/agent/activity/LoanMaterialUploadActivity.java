/*
 * Lets the user attach photos to each loan material category and then upload them all for one
 * order. The intent supplies the material list and order fields, and every material's picture list
 * starts empty. A ListView shows one row per material, and each row's grid shows thumbnails plus a
 * trailing add cell. Tapping the add cell records the row in the static index and opens a
 * camera-or-gallery popup; onActivityResult then appends the returned paths to that row and
 * records media ids in picMap for thumbnails. The right header button runs UploadTask, which
 * uploads every file, submits one request shaped by applyproduct, and on code "100" finishes with
 * RESULT_OK.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.LoanMaterial;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the per-material picture lists in loanMaterials; all adapters read and mutate those lists
 * directly, so a change shows after notifyDataSetChanged on the outer adapter.
 */
public class LoanMaterialUploadActivity extends BaseActivity {
    /** 材料列表适配器 */
    private MyAdapter adapter;
    /** 屏幕宽高 */
    private DisplayMetrics metric;
    /** 最多允许添加图片数量 */
    private static int IMAGECOUNTMAX = 20;
    /**
     * Appended to the external storage root in getTempPath to form the camera output directory.
     */
    private final String PIC_PATH = "/solvivo_agent/res/cache";

    // Intent传值
    List<LoanMaterial> loanMaterials;
    /**
     * Maps a local picture path to a media store id. Camera photos are stored as 0, which makes
     * getThumbnail decode the file itself; gallery picks store their parsed ids. Entries are
     * removed when a picture is deleted.
     */
    private Map<String, Integer> picMap;

    /**
     * Sent as "orderno" in both request shapes.
     */
    private String orderno;
    /**
     * When null or empty, UploadTask sends one combined LoanPicUpload request; otherwise it sends
     * CreditUploadDataXF with one key per material.
     */
    private String applyproduct;
    private String type;

    /**
     * Request code that routes the camera result in onActivityResult; PICTURE routes the gallery
     * picker result.
     */
    private final int CAPTURE = 300; // 打开相机
    /**
     * Set just before the camera launches and read when its result returns, so it must survive
     * until onActivityResult.
     */
    private static File tempFile; // 照相图片
    private final int PICTURE = 301;

    /**
     * Row position of the material whose add cell was tapped. onActivityResult appends new
     * pictures to loanMaterials.get(index).
     */
    private static int index;// 点击哪个图片添加按钮

    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.loan_material);
        setTitle("上传材料");
        setRight1("上传");
        initView();
        initDate();
    }

    /** 初始化控件 */
    private void initView() {
        // Filled here because setWidth_px reads metric.widthPixels when the grid cells are laid
        // out.
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        TextView tv = new TextView(mContext);
        tv.setPadding(dip2px(15), dip2px(8), dip2px(15), dip2px(8));
        tv.setBackgroundColor(Color.parseColor("#ffffff"));
        tv.setTextColor(Color.parseColor("#888888"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText("图片上传说明： 为保证图片上传的顺利， 每次批量上传最多支持" + IMAGECOUNTMAX + "张图片。 ");
        lv = (ListView) findViewById(R.id.lv);
        // The header is added here, before initDate calls setAdapter, an order that older platform
        // versions require for header views.
        lv.addHeaderView(tv);
    }

    /** 初始化控件数据 */
    private void initDate() {
        Intent intent = getIntent();
        loanMaterials = (List<LoanMaterial>) intent.getSerializableExtra("loanMaterials");
        orderno = intent.getStringExtra("orderno");
        applyproduct = intent.getStringExtra("applyproduct");
        type = intent.getStringExtra("type");

        // Every material gets a fresh empty list, so the screen always starts with nothing
        // selected, whatever paths the caller's objects carried.
        for (LoanMaterial i : loanMaterials) {
            i.setPicPathList(new ArrayList<String>());
        }
        picMap = new HashMap<String, Integer>();

        adapter = new MyAdapter();
        lv.setAdapter(adapter);
    }

    /** 上传 */
    @Override
    protected void handleHeaderEventRight1(View view) {
        super.handleHeaderEventRight1(view);
        // Upload proceeds only if at least one material has a picture. The doInBackground branches
        // rely on this, because trimming an empty buffer would throw.
        boolean has = false;
        for (int i = 0; i < loanMaterials.size(); i++) {
            if (loanMaterials.get(i).getPicPathList().size() > 0) {
                has = true;
                break;
            }
        }
        if (has) {
            // Runs with no parameters; all inputs come from the activity's fields.
            new UploadTask().execute();
        } else {
            Utils.toast(mContext, "请先添加图片", 0);
        }
    }

    /** AsyncTask 上传服务器 */
    private class UploadTask extends AsyncTask<String, Void, LoanMaterial> {

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog only if none is already showing and the activity is not
            // finishing, so no window is added to a closing activity.
            if ((null == dialog || !dialog.isShowing()) && !isFinishing()) {
                dialog = Utils.showProcessDialog(mContext, "正在上传...");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected LoanMaterial doInBackground(String... params) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("orderno", orderno);
            if (StringUtils.isNullOrEmpty(applyproduct)) {
                // 无申请产品：所有图片地址与类型合并后一次提交
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("messagename", "LoanPicUpload");
                // sb joins one material's uploaded URLs with "|" and separates materials with ",".
                // Example: A has u1,u2 and B has u3, which gives "u1|u2,u3," and then "u1|u2,u3".
                // Empty materials add nothing to sb or pictypes, so their positions stay aligned.
                StringBuffer sb = new StringBuffer();
                String pictypes = "";
                for (int i = 0; i < loanMaterials.size(); i++) {
                        LoanMaterial ln = loanMaterials.get(i);
                        List<String> l = ln.getPicPathList();
                        for (int j = 0; j < l.size(); j++) {
                            // Uploads the local file and returns its remote URL. A null or empty
                            // result aborts the whole task with null, which onPostExecute reports
                            // as a network failure.
                            String str = AgentApi.newUploadFile(l.get(j), 3);
                            if (str == null || str.equals("")) {
                                return null;
                            } else {
                                sb.append(str).append("|");
                            }
                        }
                    if (l.size() != 0) {
                            pictypes += ln.pictype + ",";
                            // Swaps this material's trailing "|" for the "," that separates
                            // materials; it is skipped when the material had no pictures.
                            sb.deleteCharAt(sb.length() - 1);
                            sb.append(",");
                        }
                }
                // Drops the final ","; this needs at least one picture overall, which
                // handleHeaderEventRight1 guarantees.
                String url = sb.substring(0, sb.length() - 1);
                pictypes = pictypes.substring(0, pictypes.length() - 1);
                map.put("pictypes", pictypes);
                map.put("urls", url);
                map.put("ordertype", "2");
                try {
                    // Any exception from the request is swallowed and execution falls through to
                    // the final return null.
                    return AgentApi.getBeanByPullXmlForSubmitQuestion(map, LoanMaterial.class);
                } catch (Exception e) {
                }
            } else {
                // 有申请产品：每种材料按各自的上传字段提交
                map.put("type", type);
                // In this shape each material with pictures adds its own key, named by
                // getPicUploadName, whose value is its URLs joined by ",", for example "u1,u2".
                map.put("messagename", "CreditUploadDataXF");
                for (int i = 0; i < loanMaterials.size(); i++) {
                    LoanMaterial lm = loanMaterials.get(i);
                    List<String> list = lm.getPicPathList();
                    if (list.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < list.size(); j++) {
                            String url = AgentApi.newUploadFile(list.get(j), 3);
                            if (url == null || url.equals("")) {
                                return null;
                            } else {
                                sb.append(url).append(",");
                            }
                        }
                        // Removes the trailing "," left by the loop; the list is non-empty here,
                        // so the buffer holds at least one URL.
                        sb.deleteCharAt(sb.length() - 1);
                        map.put(lm.getPicUploadName(), sb.toString());
                    }
                }
                try {
                    return AgentApi.getBeanByPullXml(map, LoanMaterial.class);
                } catch (Exception e) {
                }
            }
            // Reached only when a request threw.
            return null;
        }

        @Override
        protected void onPostExecute(LoanMaterial result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result covers a failed file upload, a thrown request or a null parse. In
            // every case the selected pictures stay, so the user can tap upload again.
            if (result == null) {
                Utils.toastFailNet(mContext);
            } else {
                // msg and message are checked separately, so both can be shown if the server fills
                // both.
                if (!StringUtils.isNullOrEmpty(result.msg)) {
                    Utils.toast(mContext, result.msg);
                }
                if (!StringUtils.isNullOrEmpty(result.message)) {
                    Utils.toast(mContext, result.message);
                }
                // Only code "100" counts as success: the caller gets RESULT_OK and the screen
                // closes. Any other code leaves the screen open.
                if ("100".equals(result.code)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Outer list adapter with one row per material, in loanMaterials order.
     */
    public class MyAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView tv_title;
            public MyGridView gv_pic;
        }

        @Override
        public int getCount() {
            return loanMaterials.size();
        }

        @Override
        public Object getItem(int position) {
            return loanMaterials.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_material_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LoanMaterial lm = loanMaterials.get(position);
            List<String> picList = lm.getPicPathList();
            // The title shows the material name with its picture count, for example "ID card (2)".
            holder.tv_title.setText(lm.getPicTypeName() + " (" + picList.size() + ")");
            // A new grid adapter is built on every bind, tied to this row's live list and
            // position, so adds and deletes in the list show on the next notifyDataSetChanged.
            holder.gv_pic.setAdapter(new MyPicAdapter(picList, position));
            return convertView;
        }
    }

    private class MyPicAdapter extends BaseAdapter {
        /**
         * The row this grid belongs to. It shadows the activity's static index and is copied into
         * it when the add cell is tapped.
         */
        int index; // 哪个item
        List<String> picList;

        public MyPicAdapter(List<String> picList, int position) {
            super();
            this.picList = picList;
            this.index = position;
        }

        public class ViewHolder {
            public RemoteImageView riv;
            public ImageView iv_cs_gallay_delete;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_material_upload_pic_item, null);
                holder.riv = (RemoteImageView) convertView.findViewById(R.id.riv);
                holder.iv_cs_gallay_delete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells are setWidth_px() wide and three quarters of that tall, a 4:3 box; for
            // example, 318 px wide gives 238 px tall.
            holder.riv.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),
                    setWidth_px() * 3 / 4));
            holder.riv.setScaleType(ScaleType.CENTER_CROP);
            // getCount is the picture count plus one, so the last position is always the add cell,
            // even when the list is empty.
            if (position == getCount() - 1) { // 添加
                holder.iv_cs_gallay_delete.setVisibility(View.GONE);
                holder.riv.setImageResource(R.drawable.house_input_add);
                holder.riv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 获取图像
                        if (getAllImageCount() >= IMAGECOUNTMAX) {
                            Utils.toast(mContext, "为了保证图片质量，一次限制上传" + IMAGECOUNTMAX
                                    + "张图片，可多次上传");
                            return;
                        }
                        // Both capture paths need mounted external storage. The camera writes into
                        // it, so the popup only opens when it is mounted.
                        if (hasSdcard()) {
                            // The row is recorded before the popup opens, because the result
                            // arrives later in onActivityResult with no other link to the row.
                            LoanMaterialUploadActivity.index = MyPicAdapter.this.index;
                            bottomPopWindow = new MiddlePopWindow(LoanMaterialUploadActivity.this, 2, itemsOnClick, "拍照上传", "手机相册上传", "取消");
                            bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            Utils.toast(mContext, "手机无SD卡,该功能无法使用");
                        }
                    }
                });
            } else {
                String picPath = picList.get(position);
                // A path missing from picMap is treated as id 0, so its file is decoded directly.
                holder.riv.setImageBitmap(getThumbnail(picPath, picMap.get(picPath) == null ? 0 : picMap.get(picPath)));
                holder.riv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShowBigPicActivity.class);
                        intent.putExtra("path", picPath);
                        startActivity(intent);
                    }
                });
                holder.iv_cs_gallay_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map entry is removed first because the path is looked up by position
                        // and is gone once the list entry is removed. This grid's own index
                        // selects the material.
                        picMap.remove(loanMaterials.get(index).getPicPathList().get(position));
                        loanMaterials.get(index).removePicPathList(position);
                        // Refreshes the outer list, which rebuilds every row's grid and updates
                        // the count in the title.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return picList.size() + 1; // 因为有个添加按钮
        }

    }

    // Dialog
    private Dialog dialog;
    /**
     * Popup from the add cell. itemsOnClick dismisses it, and onDestroy closes it if it is still
     * showing.
     */
    private MiddlePopWindow bottomPopWindow;

    /**
     * Handles the popup's buttons after closing the popup. Either choice ends in
     * startActivityForResult, which is handled in onActivityResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            bottomPopWindow.dismiss();
            switch (v.getId()) {
            // 拍照上传
                case R.id.btn_cs_take_photo:
                    // Each capture gets a new timestamped file, kept in the static tempFile so
                    // onActivityResult can find it.
                    tempFile = getTempPath();
                    if (tempFile == null) {
                        Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        // 指定调用相机拍照后照片的储存路径
                        Intent photointent = new Intent("android.media.action.IMAGE_CAPTURE");
                        Uri uri = Uri.fromFile(tempFile);
                        // Passing EXTRA_OUTPUT makes the camera write the full image into tempFile
                        // instead of returning a small bitmap in the result intent.
                        photointent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(photointent, CAPTURE);
                    }
                    break;
            // 手机相册上传
                case R.id.btn_cs_pick_video:
                    Intent i = new Intent(mContext, GetImageNewActivity.class);
                    // The picker gets the overall limit and the current count across all
                    // materials, for example 20 and 5, so it can bound further picks.
                    i.putExtra("totalmax", IMAGECOUNTMAX);
                    i.putExtra("number", getAllImageCount());
                    i.putExtra("toastmessage", "为了保证图片质量，一次限制上传" + IMAGECOUNTMAX + "张图片，可多次上传");
                    startActivityForResult(i, PICTURE);
                    break;
            }
        }
    };

    /** 转换dip为px */
    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; at density 2.0, 15 dp gives
        // 30.5, which becomes 30 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /** 转换px为dip */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** 判断是否有SD卡 */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /** 设置哪个item View 宽度 */
    public int setWidth_px() {
        // Converts the screen width to dp, subtracts 40 dp of margins, divides by three with
        // integer division, and converts back. For example, 1080 px at density 3 gives 360 dp,
        // then 320 / 3 = 106 dp, which is 318 px.
        return dip2px((px2dip(metric.widthPixels) - 40) / 3);
    };

    /**
     * Sums the picture lists of all materials; used for the upload limit in both the add cell and
     * the gallery picker.
     */
    private int getAllImageCount() {
        int allImageCount = 0;
        for (int i = 0; i < loanMaterials.size(); i++) {
            allImageCount += loanMaterials.get(i).getPicPathList().size();
        }
        return allImageCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 拍照上传
            case CAPTURE:
                // The camera result only counts if it succeeded and a temp file was made. The path
                // then goes into the row saved in index.
                if (resultCode == RESULT_OK && tempFile != null) {
                    String picPath = tempFile.getAbsolutePath();
                    loanMaterials.get(index).addPicPathList(picPath);
                    // Id 0 makes getThumbnail decode this camera file itself instead of asking the
                    // media store.
                    picMap.put(picPath, 0);
                    adapter.notifyDataSetChanged();
                }
                break;
        // 手机相册上传
            case PICTURE:
                // The gallery activity signals success with result code 1, not RESULT_OK. It
                // returns imagePaths and ids as parallel lists in the same order, and each id is
                // parsed as an integer.
                if (resultCode == 1) {
                    ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
                    ArrayList<String> ids = data.getStringArrayListExtra("ids");
                    for (int i = 0; i < images.size(); i++) {
                        picMap.put(images.get(i), Integer.parseInt(ids.get(i)));
                    }
                    // All picked paths are appended in one call to the row saved in index.
                    loanMaterials.get(index).addPicPathList(images);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /***
     * 获取拍照临时文件路径
     */
    public File getTempPath() {
        // Returns null when external storage is not mounted; the caller then shows a toast.
        // Otherwise it makes the cache directory if needed and names the file by the current time.
        File tempDir = null;
        File tempFile = null;
        boolean flag = checkSDCardE();
        if (flag) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH;
            tempDir = new File(dir);
            tempFile = new File(tempDir, System.currentTimeMillis() + ".jpg");
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
        }
        return tempFile;
    }

    /** 检查有没有sd卡 */
    public boolean checkSDCardE() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * With id 0 the picture file is decoded directly; any other id fetches the media store's micro
     * thumbnail. Both results pass through ImageUtils.getXT.
     */
    private Bitmap getThumbnail(String picPath, int id) {
        Bitmap thumPic;
        // id为0时直接解码文件，否则取媒体库缩略图
        if (id == 0) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Config.RGB_565;
            // A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500.
            // RGB_565 uses 2 bytes per pixel, which keeps the decoded bitmap small.
            option.inSampleSize = 2;
            thumPic = BitmapFactory.decodeFile(picPath, option);
            // The 84x63 target keeps the same 4:3 ratio as the grid cells.
            thumPic = ImageUtils.extractThumbnail(ImageUtils.getXT(thumPic), 84, 63);
        } else {
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            thumPic = ImageUtils.getXT(bitmap);
        }
        return thumPic;
    }

    @Override
    protected void onDestroy() {
        // Closes any showing progress dialog or popup so neither window outlives the activity.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (null != bottomPopWindow && bottomPopWindow.isShowing()) {
            bottomPopWindow.dismiss();
        }
    }
}
