/*
 * Uploads a local file as a multipart POST on a background thread and hands the server's response
 * body to a FileBackDataI callback. Callers run execute(serverPath, localFilePath). The server
 * path is passed through AgentHttpClient.toServer to form the POST URL, the headers prepared by
 * the constructor are added, and the file goes into a part named "data". onPreExecute and
 * onPostExecute show and hide an optional progress view, and the callback reports success when the
 * body text is non-empty. The constructors differ only in which headers they set and whether they
 * keep a progress view and a tag.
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
public class FilePostUpload extends AsyncTask<String, Void, String> {
    /**
     * Receives the outcome in onPostExecute; it is called without a null check.
     */
    private FileBackDataI mBackData;
    private Object mObject;
    private View mProgressBar;
    /**
     * Headers copied onto the request; when null, only the two multipart headers below are sent.
     */
    private Map<String, String> mHeader;
    private final String TAGS = "FilePostUpload";

    /**
     * The header argument is replaced by the map returned from AgentHttpClient.getHeadrs(), so the
     * caller's map is neither read nor changed; user-agent and city are then put into the returned
     * map.
     */
    public FilePostUpload(FileBackDataI backData, Map<String, String> header, View progressView, Object object,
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
     * Uses the caller's map as given, without adding user-agent or city, and keeps no progress
     * view.
     */
    public FilePostUpload(FileBackDataI backData, Map<String, String> header, Object object) {
        mBackData = backData;
        mHeader = header;
        mObject = object;
    }

    /**
     * Adds user-agent and city to the caller's map in place, so the caller sees these entries
     * afterwards; a null map throws here.
     */
    public FilePostUpload(FileBackDataI backData, Map<String, String> header, String city) {
        header.put("user-agent", RequestEntity.USER_AGENT_NEW);
        header.put("city", city);
        mBackData = backData;
        mHeader = header;
    }

    /**
     * Same as the three-argument form plus an agentid header; city is sent as given, without
     * encoding.
     */
    public FilePostUpload(FileBackDataI backData, Map<String, String> header, String city, String agentid) {
        header.put("user-agent", RequestEntity.USER_AGENT_NEW);
        header.put("city", city);
        header.put("agentid", agentid);
        mBackData = backData;
        mHeader = header;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        // params[0] is the server path and params[1] the local file path; a missing or empty value
        // skips the request and is reported as failure.
        if (params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
            Log.e(TAGS, "上传的参数为：" + params[0] + "~~~" + params[1]);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                // The connection must open within 8 s, and a read that stalls for 30 s throws;
                // both cases end in the catch block with a null result.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8 * 1000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
                HttpPost httpPost = new HttpPost(AgentHttpClient.toServer(params[0]));
                httpPost.setHeader("ContentType", "multipart/form-data");
                httpPost.setHeader("enctype", "multipart/form-data");
                UtilsLog.i(TAGS, "aaaaaaaaaaaaaaaaaa");
                if (mHeader != null) {
                    // addHeader appends rather than replaces, so a key equal to one of the two set
                    // above would be sent twice.
                    for (Entry<String, String> entry : mHeader.entrySet()) {
                        UtilsLog.i(TAGS, "=====" + entry.getKey() + "=====" + entry.getValue());
                        httpPost.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // 加入文件
                MultipartEntity multipartContent = new MultipartEntity();
                // The file is read when the request is sent, so a missing or unreadable file fails
                // during execute, is caught below and leaves result null.
                ContentBody fileBody = new FileBody(new File(params[1]));
                multipartContent.addPart("data", fileBody);
                httpPost.setEntity(multipartContent);
                HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
                // Only 200 yields a result; for any other status the body is logged and result
                // stays null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Log.e(TAGS, "上传返回OK：");
                    result = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    UtilsLog.i(TAGS, "code=====" + EntityUtils.toString(httpResponse.getEntity()));
                }
            } catch (Exception e) {
                Log.e(TAGS, "图片上传出现异常=" + e.toString());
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
        // A 200 reply with an empty body is reported as a failure, the same as null.
        if (!TextUtils.isEmpty(result)) {
            mBackData.onPostBack(result, true, mObject);
        } else {
            mBackData.onPostBack(result, false, mObject);
        }
        super.onPostExecute(result);
    }
}
