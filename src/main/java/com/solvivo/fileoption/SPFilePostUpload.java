/*
 * Uploads a local file to a complete URL as a multipart POST on a background thread and hands the
 * response body to a FileBackDataI callback. Callers run execute(url, localFilePath). The URL is
 * used exactly as given, the headers prepared by the constructor are added, and the file goes into
 * a part named "data". The read timeout is long so that big uploads are not cut off. onPreExecute
 * and onPostExecute show and hide an optional progress view, and the callback reports success only
 * for a non-empty body.
 */
package com.solvivo.fileoption;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.RequestEntity;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件
 *
 */
public class SPFilePostUpload extends AsyncTask<String, Void, String> {
    /**
     * Receives the outcome in onPostExecute; it is called without a null check.
     */
    private FileBackDataI mBackData;
    private Object mObject;
    private View mProgressBar;
    /**
     * Headers copied onto every request; when null, only the two multipart headers are sent.
     */
    private Map<String, String> mHeader;
    private final String TAGS = "FilePostUpload";

    /**
     * The header argument is replaced by the map from AgentHttpClient.getHeadrs(); user-agent and
     * city, the latter unencoded, are put into that returned map.
     */
    public SPFilePostUpload(FileBackDataI backData, Map<String, String> header, View progressView, Object object,
            String city) {
        header = AgentHttpClient.getHeadrs();
        header.put("user-agent", RequestEntity.USER_AGENT_NEW);
        header.put("city", city);
        mBackData = backData;
        mHeader = header;
        mObject = object;
        mProgressBar = progressView;
    }

    /**
     * Keeps the caller's map as it is; no user-agent, city or progress view is added.
     */
    public SPFilePostUpload(FileBackDataI backData, Map<String, String> header, Object object) {
        mBackData = backData;
        mHeader = header;
        mObject = object;
    }

    /**
     * Adds user-agent and city to the caller's map in place; a null map throws here.
     */
    public SPFilePostUpload(FileBackDataI backData, Map<String, String> header, String city) {
        header.put("user-agent", RequestEntity.USER_AGENT_NEW);
        header.put("city", city);
        mBackData = backData;
        mHeader = header;
    }

    /**
     * agentid is stored as given, but city is URL-encoded as UTF-8, so a value such as "New York"
     * is sent as "New+York" and non-ASCII characters become percent-escaped bytes.
     */
    public SPFilePostUpload(FileBackDataI backData, Map<String, String> header, String city, String agentid) {
        header.put("user-agent", RequestEntity.USER_AGENT_NEW);
        header.put("agentid", agentid);
        try {
            header.put("city", URLEncoder.encode(city, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBackData = backData;
        mHeader = header;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        // params[0] is the full upload URL and params[1] the local file path; a missing or empty
        // value skips the request and is reported as failure.
        if (params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
            Log.e(TAGS, "上传的参数为：" + params[0] + "~~~" + params[1]);
            Log.e("info", "上传的参数为：" + params[0] + "~~~" + params[1]);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8 * 1000);
                // The read timeout is 1000 * 1000 ms, i.e. 1000 s, so a slow upload of a large
                // file can wait a long time for the reply; connecting is still limited to 8 s.
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,1000 * 1000);
                // Used as a complete URL with no server prefix applied, so the caller must pass
                // scheme and host.
                HttpPost httpPost = new HttpPost(params[0]);
                httpPost.setHeader("ContentType", "multipart/form-data");
                httpPost.setHeader("enctype", "multipart/form-data");
                if (mHeader != null) {
                    UtilsLog.i("info", "mHeader===" + mHeader.toString());
                    // addHeader appends, so a key that matches one already set above is sent twice
                    // rather than replaced.
                    for (Entry<String, String> entry : mHeader.entrySet()) {
                        UtilsLog.i(TAGS, "=====" + entry.getKey() + "=====" + entry.getValue());
                        httpPost.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // 加入文件
                MultipartEntity multipartContent = new MultipartEntity();
                // A missing or unreadable file fails when execute sends the body; the exception is
                // caught below and result stays null.
                ContentBody fileBody = new FileBody(new File(params[1]));
                multipartContent.addPart("data", fileBody);
                httpPost.setEntity(multipartContent);
                HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
                // Only 200 yields a result; for any other status the body is logged and result
                // stays null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Log.e("info", "上传返回OK：");
                    result = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    UtilsLog.i("info", "code=====" + EntityUtils.toString(httpResponse.getEntity()));
                }
            } catch (Exception e) {
                Log.e("info", "视频上传出现异常=" + e.toString());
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
        // A null result and an empty body both take the failure branch.
        if (!TextUtils.isEmpty(result)) {
            Log.e("info", "resultresultresultresultresultresult=-====" + result);
            mBackData.onPostBack(result, true, mObject);
        } else {
            Log.e("info", "failfailfailfailfailfailfailfailfailfail");
            mBackData.onPostBack(result, false, mObject);
        }
        super.onPostExecute(result);
    }
}
