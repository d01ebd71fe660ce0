/*
 * Runs a feedback screen that collects a problem description and a contact value, optionally with
 * one picture from the camera or the gallery. A chosen picture is decoded at a reduced sample
 * size, retried at larger sizes after an OutOfMemoryError, re-encoded as JPEG into a local file
 * whose path goes into imagePath, and shown as a thumbnail. On submit, dealFeed either starts
 * UploadTask or goes straight to FeedBackTask. UploadTask posts the file as multipart data to an
 * image server, takes the address from the <url> tag of the reply into imageUrl, and only then
 * starts FeedBackTask. FeedBackTask sends all form values through AgentApi and closes the screen
 * when the result code is "100".
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.FeedBackResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageCutUtils;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each constant is both the index of its entry in the chooser dialog's item list and the
     * request code given to startActivityForResult, so onActivityResult tells the two sources
     * apart with the same values.
     */
    public static final int CHOOSE_COMERA = 0;// 拍照
    public static final int CHOOSE_ALBUM = 1;// 相册
    private EditText et_feedback, et_emailorphone;
    private String content, emailorphone;
    private Button btSubmit;
    //上传单图
    Bitmap bitmap;
    /**
     * Local path of the re-encoded picture. Empty means no picture is attached, which lets the
     * add-photo view open the chooser and makes dealFeed skip the upload step.
     */
    private String imagePath = "";
    /**
     * Set only by a successful UploadTask and sent unchanged by FeedBackTask, so it stays empty
     * when no picture was uploaded.
     */
    private String imageUrl = "";
    private RemoteImageView ivAddPic;
    private ImageView ivDeletePic;
    /**
     * Created only while external storage is present. The camera writes into it, and the
     * down-sampled bitmap is then written back over it.
     */
    private File tempFile;
    /**
     * Shared by both decode paths; inPreferredConfig and inSampleSize are set again before every
     * decode.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Holds the last OutOfMemoryError from a decode attempt and is null after a success. The album
     * loop also reads it so that a retry keeps the enlarged sample size.
     */
    private Error error = null;
    /**
     * Sample size for the next decode. It is reset to 1 after each success, so a later small file
     * is decoded at full resolution.
     */
    private int size = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.feedback, true);
        setTitle("投诉与帮助");
        initViews();
        registerListener();
    }

    private void initViews() {
        et_feedback = ((EditText) findViewById(R.id.et_feedback));
        et_emailorphone = ((EditText) findViewById(R.id.et_emailorphone));
        ivDeletePic = (ImageView) findViewById(R.id.iv_del_pic);
        ivAddPic = (RemoteImageView) findViewById(R.id.iv_add_photo);
        ivAddPic.setImageResource(R.drawable.ic_pic_upload);
        btSubmit = ((Button) findViewById(R.id.bt_submit));
    }

    private void registerListener() {
        ivDeletePic.setOnClickListener(mOnClick);
        ivAddPic.setOnClickListener(mOnClick);
        btSubmit.setOnClickListener(mOnClick);
    }

    View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_add_photo:

                    // Once a picture is attached, it must be removed with the delete icon before
                    // another can be chosen.
                    if (StringUtils.isNullOrEmpty(imagePath)) {
                        choosePhoto();
                    }

                    break;
                case R.id.iv_del_pic:
                    ivDeletePic.setVisibility(View.GONE);
                    // Clearing both fields means the next submit goes straight to FeedBackTask
                    // without a picture.
                    imagePath = "";
                    imageUrl = "";
                    ivAddPic.setImageResource(R.drawable.ic_pic_upload);
                    break;
                case R.id.bt_submit:
                    dealFeed();
                    break;
            }
        }
    };

    private void choosePhoto() {
        String[] items = {"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case CHOOSE_COMERA:
                                if (Utils.checkSDCardPresent()) {
                                    // Each shot gets a new millisecond-timestamp file name in this
                                    // cache directory, so earlier shots are not overwritten.
                                    String sid = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/cache/pic_cache";
                                    File dirFile = new File(sid);
                                    tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                                    if (!tempFile.getParentFile().exists()) {
                                        tempFile.getParentFile().mkdirs();
                                    }
                                }
                                // Storage is checked again before launching; without it no camera
                                // intent is sent and a toast is shown instead.
                                if (Utils.checkSDCardPresent()) {
                                    startActivityForResult(IntentUtils.createShotIntent(tempFile),
                                            CHOOSE_COMERA);
                                } else {
                                    Utils.toast(mContext, "sd卡不可用");
                                }
                                break;
                            case CHOOSE_ALBUM:
                                if (Utils.checkSDCardPresent()) {
                                    startActivityForResult(IntentUtils.createAlbumIntent(),
                                            CHOOSE_ALBUM);
                                } else {
                                    Utils.toast(mContext, "sd卡不可用");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case CHOOSE_COMERA:
                if (resultCode == RESULT_OK) {
                    // runOnUiThread runs the action immediately when called on the UI thread, as
                    // it is here, so imagePath and bitmap are ready before setPicResult below
                    // reads them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = null;
                            if (tempFile.length() > 0) {
                                // A file over 1 MB gets a sample size of its size in MB, rounded
                                // up. For example, a 3.5 MB file gives ceil(3.5) = 4. Smaller
                                // files keep the current size, which is 1 after a success.
                                if (tempFile.length() > 1024 * 1024) {
                                    size = (int) Math.ceil(tempFile.length() * 1.0f / (1024 * 1024));
                                }
                                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888,
                                // which halves the memory a decode needs.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                // Each OutOfMemoryError raises the sample size by one and decodes
                                // again; the loop leaves only after a decode returns without that
                                // error. BitmapFactory rounds inSampleSize down to a power of two,
                                // so 5, 6 and 7 decode like 4.
                                do {
                                    try {
                                        options.inSampleSize = size;
                                        bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                                        error = null;
                                        size = 1;
                                    } catch (OutOfMemoryError e) {
                                        error = e;
                                        size++;
                                    }
                                    if (error == null) {
                                        break;
                                    }
                                } while (true);
                                // Overwrites the camera file with a quality-100 JPEG of the
                                // down-sampled bitmap. imagePath is set only if the stream opens,
                                // so when it fails no picture is attached.
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                            new FileOutputStream(tempFile));
                                    imagePath = tempFile.getAbsolutePath();

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    setPicResult();
                }
                break;
            case CHOOSE_ALBUM:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Document-provider URIs and other URIs use different helpers to resolve a
                    // file path. In both cases the URI is rebuilt as a file URI, and the name is
                    // checked with isImage before any decoding.
                    if (uri != null && uri.toString().contains("/document")) {
                        String filePath = ImageCutUtils.getPath(mContext, uri);
                        uri = Uri.fromFile(new File(filePath));
                        if(!isImage(uri.toString())){
                            Utils.toast(mContext, "图片格式不正确");
                            return;
                        }
                    } else {
                        String filePath = ImageCutUtils.getPathForUri(mContext, uri);
                        uri = Uri.fromFile(new File(filePath));
                        if (!isImage(filePath)) {
                            Utils.toast(mContext, "图片格式不正确");
                            return;
                        }
                    }
                    bitmap = null;

                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Each pass reopens the file and copies it again with convertStream2File, so a
                    // retry after OutOfMemoryError starts from a fresh copy.
                    do {
                        try {
                            ContentResolver resolver = mContext.getContentResolver();
                            InputStream is = resolver.openInputStream(uri);
                            String path = AlbumAndComera.convertStream2File(is);
                            // The sample size is computed from the copy only when the previous
                            // pass did not fail. For example, a 2.4 MB copy gives 3; after an
                            // OutOfMemoryError size becomes 4, and the next pass keeps 4 instead
                            // of recomputing 3.
                            if (error == null && new File(path).length() > 1024 * 1024) {
                                size = (int) Math.ceil(new File(path).length() * 1.0f / (1024 * 1024));
                            }
                            options.inSampleSize = size;
                            bitmap = BitmapFactory.decodeFile(path,
                                    options);
                            // Writes a quality-80 JPEG over the copy, so imagePath points to the
                            // copy and the original gallery file is left unchanged.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                    new FileOutputStream(path));
                            imagePath = path;
                            error = null;
                            size = 1;
                        } catch (OutOfMemoryError e) {
                            error = e;
                            size++;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (error == null) {
                            break;
                        }
                    } while (true);
                    setPicResult();
                }
                break;
        }
    }

    /**
     * A null name counts as an image. Otherwise the name must contain "images" or end in one of
     * the listed lower-case extensions; endsWith is case-sensitive, so "PHOTO.JPG" is rejected.
     */
    public static boolean isImage(String imagename) {
        if (imagename == null) {
            return true;
        }
        if (imagename.indexOf("images") >= 0 || imagename.endsWith(".jpg")
                || imagename.endsWith(".png") || imagename.endsWith(".gif")
                || imagename.endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     * Shows a thumbnail of the bitmap from the decode that just ran, scaled to the add-photo
     * view's current width and height, and reveals the delete icon. Nothing changes when no path
     * was set.
     */
    private void setPicResult() {
        if (!StringUtils.isNullOrEmpty(imagePath)) {
            Bitmap newBitmap = ImageUtils.extractThumbnail(bitmap,
                    ivAddPic.getWidth(), ivAddPic.getHeight(),
                    2);
            ivAddPic.setImageBitmap(newBitmap);
            ivDeletePic.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The description is checked first, then the contact field; both must be non-empty before any
     * network task starts.
     */
    private void dealFeed() {
        content = et_feedback.getText().toString();
        emailorphone = et_emailorphone.getText().toString();
        if (StringUtils.isNullOrEmpty(content)) {
            Utils.toast(this, "请输入问题和意见描述");
        } else if (StringUtils.isNullOrEmpty(emailorphone)) {
            Utils.toast(this, "请输入您的手机号");
        } else {
            if (!StringUtils.isNullOrEmpty(imagePath)) {
                new UploadTask().execute();
            } else {
                new FeedBackTask().execute();
            }
        }
    }

    /**
     * First stage of a submit with a picture: it uploads the file at imagePath and, on success,
     * starts FeedBackTask with the returned address.
     */
    private class UploadTask extends AsyncTask<Void, Void, String> {

        private Dialog mProcessDialog;
        private boolean isCancel;
        String filePath, type;


        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // Any exception from upload is caught here, so the task then returns null and
            // onPostExecute reports the upload as failed.
            if (!isCancel) {
                try {
                    filePath = imagePath;
                    result = upload(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
            }
            // Dismissing the progress dialog, for example with the back key, cancels this task.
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
            mProcessDialog.dismiss();
            if (!isCancel) {
                if (!isFinishing()) {
                    // FeedBackTask starts only after a non-empty address has been stored in
                    // imageUrl, so the feedback refers to the uploaded picture.
                    if (result != null && !result.equals("")) {
                        imageUrl=result;
                        new FeedBackTask().execute();
                    } else {
                        Utils.toast(mContext, "上传图片失败");
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
            // isCancel is set only here, when the task is cancelled.
            isCancel = true;
        }

    }

    /**
     * Sends the file as a single multipart/form-data part and returns the address parsed from the
     * server's reply, or null when the reply has no usable <url> tag. An IOException from any step
     * is passed on to the caller, and the connection is disconnected in every case.
     */
    public String upload(String file) throws IOException {
        String queryString = "channel=certificate&city=&kind=&sid=&isflash=y";
        String urlStr = "http://img.example/upload/wap?" + queryString;
        SimpleDateFormat f= new SimpleDateFormat("yyyyMMddHHmmss");
        InputStream in = new FileInputStream(file);
        //打开连接
        HttpURLConnection conn = null;
        String LINE_END = "\r\n";
        // A 14-digit timestamp from the format above is appended to the fixed prefix. The same
        // string must appear in the Content-Type header, in the part delimiter and in the closing
        // delimiter.
        String BOUNDARY  = "------------------------------WebKitFormBoundaryK1RW" + f.format(new Date());
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 5 * 30000 ms gives 150 seconds for connecting and for each read.
            conn.setConnectTimeout(5 * 30000);
            conn.setReadTimeout(5 * 30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("User-Agent", "SolviVoMobileClient");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            conn.connect();
            DataOutputStream output = new DataOutputStream(conn.getOutputStream());
            String contentType = "image/png";
            StringBuilder strBuf = new StringBuilder();
            // The body starts with CRLF and then "--" plus the boundary, followed by the part
            // headers for a field named "file" with file name "image". The headers are encoded in
            // GBK before the raw file bytes are written.
            strBuf.append(LINE_END).append("--").append(BOUNDARY);
            strBuf.append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"")
                    .append("file").append("\"")
                    .append("; filename=\"").append("image").append("\"");
            strBuf.append(LINE_END).append("Content-Type:").append(contentType)
                    .append(LINE_END).append(LINE_END);
            output.write(strBuf.toString().getBytes("GBK"));
            byte[] bufferOut = new byte[1024];
            int bytes = 0;
            // The file is copied into the request in 1 KB chunks until read returns -1.
            while ((bytes = in.read(bufferOut)) != -1) {
                output.write(bufferOut, 0, bytes);
            }
            in.close();
            // The closing delimiter adds "--" after the boundary, which ends the multipart body.
            byte[] endData = (LINE_END + "--" + BOUNDARY + "--" + LINE_END)
                    .getBytes();
            output.write(endData);
            output.flush();
            output.close();
            // For an HTTP error status, HttpURLConnection throws an IOException here, which
            // reaches UploadTask and leads to the failure toast.
            InputStream is = conn.getInputStream();
            byte[] bufferIn = new byte[512];
            bytes = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((bytes = is.read(bufferIn)) != -1) {
                baos.write(bufferIn, 0, bytes);
            }
            is.close();
            // The reply bytes are decoded with the platform default charset before the tag is
            // searched.
            String res = new String(baos.toByteArray());
            return parseResponse(res);
        } catch (IOException e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 取出响应中 <url> 的内容，没有时返回 null
    String parseResponse(String s) {
        String url = null;
        // CR and LF are removed so that a reply split across lines still has its <url>...</url>
        // pair on one line. For example, "<r>\n<url>x</url></r>" becomes "<r><url>x</url></r>"
        // with the tag at position 3.
        Pattern crlf = Pattern.compile("[\r\n]");
        String s2 = crlf.matcher(s).replaceAll("");
        s2 = s2.trim();
        int pos21 = s2.indexOf("<url>");
        // A tag must sit after position 0 to be found; a response that begins with "<url>" is
        // treated as having none. Without a url tag (for example an errno reply) null is
        // returned, and onPostExecute shows the upload as failed.
        if (pos21 > 0) {
            // The closing tag is searched for only after the opening tag, so an earlier stray
            // "</url>" is not matched.
            int pos22 = s2.indexOf("</url>", pos21 + "<url>".length());
            if (pos22 >= 0) {
                url = s2.substring(pos21 + "<url>".length(), pos22);
            }
        }
        return url;
    }


    /**
     * Second stage: sends the text fields, device details and any uploaded picture address, then
     * reports the server's result.
     */
    private class FeedBackTask extends
            AsyncTask<Void, Void, FeedBackResult> {
        int[] imgSize;
        String imgJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. When the size lookup returns exactly two
            // values, imgJson becomes, for example, {"size":"720*1280"}; otherwise it is sent as
            // an empty string.
            imgSize = ImageUtils.getImageWidthHeight(imagePath);
            if (imgSize != null && 2 == imgSize.length) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("size", imgSize[0] + "*" + imgSize[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imgJson = jsonObject.toString();
            } else {
                imgJson = "";
            }
            Utils.hideSoftKeyBoard(FeedbackActivity.this);
            Utils.toast(mContext, "提交中，请稍侯…");
        }

        @Override
        protected FeedBackResult doInBackground(Void... params) {
            FeedBackResult fbResult = null;
            try {
                // Form values sent to AgentApi. imageurl stays empty for feedback without a
                // picture.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("username", "");
                map.put("messagename", "feeback");
                map.put("comment", content);
                map.put("tel", emailorphone);
                map.put("mobilenetwork", Apn.conn_mode);
                map.put("mobileproduct", "android");
                map.put("mobileversion", Apn.version);
                map.put("mobilesystem", Build.VERSION.RELEASE);
                map.put("mobilemodel", Build.MODEL);
                // The user name is added only for a logged-in user.
                if (AgentApp.isLogin()) {
                    map.put("SubmitIMMessage", mApp.getUserInfo().username);
                }
                map.put("msgContent", imgJson);
                // The user's city is used when it is set; otherwise, and when there is no user
                // info, the fixed default "北京" is sent.
                if (mApp.getUserInfo() != null) {
                    if (StringUtils.isNullOrEmpty(mApp.getUserInfo().city)) {
                        map.put("city", "北京");
                    } else {
                        map.put("city", mApp.getUserInfo().city);
                    }
                } else {
                    map.put("city", "北京");
                }
                map.put("address", "");
                map.put("imageurl", imageUrl);
                // Any exception here, including a failed request, leaves fbResult null, which
                // onPostExecute shows as a network toast.
                fbResult = AgentApi.getBeanByPullXml(map, FeedBackResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fbResult;
        }

        @Override
        protected void onPostExecute(FeedBackResult fbResult) {
            super.onPostExecute(fbResult);
            if (fbResult != null) {
                // Only the code "100" closes the screen; any other code shows the server's message
                // and keeps the form open for another attempt.
                if ("100".equals(fbResult.result)) {
                    Utils.toast(mContext, fbResult.message);
                    finish();
                } else {
                    Utils.toast(mContext, fbResult.message);
                }
            } else {
                Utils.toast(mContext, "网络不给力");
            }
        }
    }

}
