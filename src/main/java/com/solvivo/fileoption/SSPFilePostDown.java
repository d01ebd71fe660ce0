/*
 * Streams a URL into a local file on a background thread and reports the saved path to a
 * FileBackDataI callback. Callers run execute(url, localPath). Missing parent directories are
 * created first, the body is copied through 4 KB buffered streams, a body under 10 bytes counts as
 * failure, and the finally block closes every stream. onPreExecute and onPostExecute show and hide
 * an optional progress view, and the tag object is passed back unchanged in onPostBack.
 */
package com.solvivo.fileoption;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvivo.interfaces.FileBackDataI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件的下载
 */
public class SSPFilePostDown extends AsyncTask<String, Void, String> {
    /**
     * Receives the outcome in onPostExecute; it is called without a null check.
     */
    private FileBackDataI mBackData;
    private Object mObject;
    /**
     * Optional; when null, the pre and post steps leave visibility alone.
     */
    private View mProgressBar;
    private final String TAGS = "FilePostDown";

    public SSPFilePostDown(FileBackDataI backData) {
        mBackData = backData;
    }

    public SSPFilePostDown(FileBackDataI backData, Object object) {
        mBackData = backData;
        mObject = object;
    }

    public SSPFilePostDown(FileBackDataI backData, View progressBar, Object object) {
        mBackData = backData;
        mObject = object;
        mProgressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... params) {
        FileOutputStream fos = null;
        File file = null;
        String result = null;
        // params[0] is the source URL and params[1] the destination path; a missing or empty value
        // skips the download and is reported as failure.
        if (params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {

            InputStream is = null;
            BufferedInputStream bis=null;
            BufferedOutputStream bos=null;
            try {
                file = new File(params[1]);
                // Creates any missing folders on the path so the file can be opened; a bare file
                // name has no parent, so getParentFile() returns null and the resulting exception
                // is caught below.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(8000); // 等待8秒
                // Allows 1000 s without data before a read fails, which suits slow, large
                // downloads; connecting is still limited to 8 s.
                conn.setReadTimeout(1000 * 1000); // 1000秒
                 is = conn.getInputStream();
                 bis=new BufferedInputStream(is);
                bos=new BufferedOutputStream(fos);
                int currentLength = 0;
                Log.e(TAGS, "传递的两个参数为：" + params[0] + "~~~" + params[1]);
                if (conn.getResponseCode() == 200) {
                    Log.e(TAGS, "返回OK，准备写入文件");
                    int len;
                    byte[] buffer = new byte[1024*4];
                    // Each chunk of up to 4096 bytes goes straight to disk, so memory use stays
                    // bounded whatever the file size.
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        bos.flush();
                        currentLength += len;
                    }
                    // Fewer than 10 bytes counts as a failed download: 9 bytes gives null and 10
                    // gives the absolute path.
                    if (currentLength < 10) {
                        result = null;
                    } else {
                        result = file.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                // Removes the partial file so that a failed run does not look like a finished
                // download.
                if (file != null && file.exists()) {
                    file.delete();
                }
                Log.e(TAGS, "下载文件发生异常" + e.toString());
                Log.e("info", "下载文件发生异常" + e.toString());
            } finally {
                // fos is closed before bos; this works only because the loop flushes bos after
                // every chunk, leaving nothing for bos.close() to write to the closed file.
                try {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                    if (bis != null)
                        bis.close();
                    if (bos != null)
                        bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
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
        // Null and empty results both report failure; the path itself is passed through in either
        // case.
        if (!TextUtils.isEmpty(result)) {
            mBackData.onPostBack(result, true, mObject);
        } else {
            mBackData.onPostBack(result, false, mObject);
        }
    }
}
