/*
 * Downloads a URL to a local file on a background thread and hands the resulting path to a
 * FileBackDataI callback. Callers run execute(url, localPath). onPreExecute shows the optional
 * progress view, doInBackground fetches and writes the file, and onPostExecute hides the view and
 * calls onPostBack with a success flag. The object given to the constructor is returned unchanged
 * in that callback so the caller can match the reply to its request.
 */
package com.solvivo.fileoption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.interfaces.FileBackDataI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 聊天页面文件的下载
 *
 */
public class FilePostDown extends AsyncTask<String, Void, String> {
    /**
     * Receives the outcome from onPostExecute; must be non-null, since it is called without a
     * check.
     */
    private FileBackDataI mBackData;
    /**
     * Opaque tag passed back unchanged in onPostBack; null when the one-argument constructor is
     * used.
     */
    private Object mObject;
    /**
     * Optional; when null, the pre and post steps leave visibility alone.
     */
    private View mProgressBar;
    private final String TAGS = "FilePostDown";
    public static Activity currentChatActivity = new Activity();

    public FilePostDown(FileBackDataI backData) {
        mBackData = backData;
    }

    public FilePostDown(FileBackDataI backData, Object object) {
        mBackData = backData;
        mObject = object;
    }

    /** With the view that shows the download's progress; chat is the message the file belongs to. */
    public FilePostDown(FileBackDataI backData, View progressBar, Object object, Object chat) {
        mBackData = backData;
        mObject = object;
        mProgressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        // params[0] is the source URL and params[1] the destination path; with fewer than two
        // values or an empty one nothing is fetched and the null result is reported as failure.
        if (params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
            FileOutputStream fos = null;
            File file = null;
            try {
                file = new File(params[1]);
                // The destination is opened, which creates or truncates it, before connecting, so
                // the catch block below has a file to delete when any later step throws.
                fos = new FileOutputStream(file);
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(8000); // 等待8秒
                conn.setReadTimeout(30000); // 30秒
                InputStream is = conn.getInputStream();
                int currentLength = 0;
                Log.e(TAGS, "传递的两个参数为：" + params[0] + "~~~" + params[1]);
                // Only status 200 is treated as success; any other code leaves result null without
                // throwing.
                if (conn.getResponseCode() == 200) {
                    Log.e(TAGS, "返回OK，准备写入文件");
                    // The whole body is gathered in memory and written with a single call, so
                    // memory use grows with the size of the file.
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        currentLength += len;
                    }
                    fos.write(outStream.toByteArray());
                    outStream.close();
                    is.close();
                    fos.close();
                    // A body shorter than 5 bytes counts as a failed download: 3 bytes read gives
                    // null, while 5 or more give the absolute path.
                    if (currentLength < 5) {
                        result = null;
                    } else {
                        result = file.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                // Removes the partial or empty file so that a failed run does not leave something
                // that looks like a finished download.
                if (file != null && file.exists()) {
                    file.delete();
                }
                Log.e(TAGS, "下载文件发生异常" + e.toString());
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        UtilsLog.i("exam", "---------result-------" + result);
        // Both null and an empty string map to the failure flag; the result itself is passed
        // through either way.
        if (!TextUtils.isEmpty(result)) {
            mBackData.onPostBack(result, true, mObject);
        } else {
            mBackData.onPostBack(result, false, mObject);
        }
    }
}
