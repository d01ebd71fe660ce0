/*
 * Uploads a local video file to the Baidu VOD service and reports the resulting media ID or an
 * error through an OnUploadVideoListener. An AsyncTask first asks the agent API for temporary
 * credentials, built from the logged-in user's verify code, city and agent ID. On success its
 * main-thread callback builds a VodClient and a BosClient from those credentials. A plain thread
 * then applies for a media ID, uploads the file to the returned bucket and key, and requests
 * transcoding. Every listener call is made on the main thread.
 */
package com.solvivo.agentcloud.utils.uploadvideo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.vod.VodClient;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;
import com.baidubce.services.vod.model.ProcessMediaRequest;
import com.baidubce.services.vod.model.ProcessMediaResponse;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.VODSessionTokenEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class UploadVideoUtils {
    /**
     * Set by the public uploadVideo and read later by the token task and the upload thread, so
     * these two fields are shared across threads.
     */
    private String filePath;
    private AgentApp mApp;
    /**
     * Null until the session-token request succeeds; the private uploadVideo dereferences both
     * clients, so it must only run after they are assigned.
     */
    private VodClient vodClient;
    private BosClient bosClient;

    private OnUploadVideoListener onUploadVideoListener;
    /** The listener is told on the main thread, where its callers show toasts and dialogs and start tasks. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setOnUploadVideoListener(OnUploadVideoListener onUploadVideoListener) {
        this.onUploadVideoListener = onUploadVideoListener;
    }

    /**
     * Returns at once; the outcome arrives later through the listener, or only as a toast when no
     * listener is set.
     */
    public void uploadVideo(String filePath, AgentApp app) {
        this.mApp = app;
        this.filePath = filePath;
        new GetBaiduVodSessionTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetBaiduVodSessionTokenTask extends AsyncTask<Void, Void, VODSessionTokenEntity> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected VODSessionTokenEntity doInBackground(Void... params) {
            // Stays null when the request or parsing throws, which onPostExecute reports as a
            // network failure.
            VODSessionTokenEntity bean = null;

            try {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("messagename", "GetBaiduVodSessionToken");
                maps.put("verifyCode", mApp.getUserInfo().verifycode);
                maps.put("city", mApp.getUserInfo().city);
                maps.put("agentid", mApp.getUserInfo().agentid);
                bean = AgentApi.getBeanByPullXml(maps, VODSessionTokenEntity.class);
            } catch (Exception e) {
                UtilsLog.w(getClass().getSimpleName(), e.getMessage());
            }
            return bean;
        }

        /**
         * Runs on the main thread, so the listener is called directly here rather than through
         * mainHandler.
         */
        @Override
        protected void onPostExecute(VODSessionTokenEntity result) {
            if (result != null) {
                // Only a result of "1" counts as success; any other value passes the server's
                // message to the listener and shows it as a toast.
                if ("1".equals(result.result)) {
                    // One set of temporary session credentials is shared by both the VOD client
                    // and the BOS client.
                    DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(result.accesskeyid, result.secretaccesskey, result.sessiontoken);
                    BceClientConfiguration configuration = new BceClientConfiguration();
                    configuration.withCredentials(sessionCredentials);
                    BosClientConfiguration bosConfig = new BosClientConfiguration();
                    bosConfig.withCredentials(sessionCredentials);

                    vodClient = new VodClient(configuration);
                    bosClient = new BosClient(bosConfig);

                    // Must come after both client assignments, because the new thread reads
                    // vodClient and bosClient.
                    uploadVideo();
                } else {
                    if (onUploadVideoListener != null) {
                        onUploadVideoListener.onError(result.message);
                    }
                    Utils.toast(mApp, result.message);
                }
            } else {
                if (onUploadVideoListener != null) {
                    // An empty message marks a null response; the user sees the generic
                    // network-failure toast instead.
                    onUploadVideoListener.onError("");
                }
                Utils.toastFailNet(mApp);
            }
        }
    }

    /**
     * Runs the blocking SDK calls on a new thread and hands each listener callback back to the
     * main thread through mainHandler.
     */
    private void uploadVideo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    File uploadFile = new File(filePath);
                    if (!uploadFile.exists()) {
                        // Thrown so that the catch below turns a missing file into an onError call
                        // carrying this message.
                        throw new FileNotFoundException("The media file " + uploadFile.getAbsolutePath() + " doesn't exist!");
                    }

                    // Generate a media ID and apply for a bos bucket and key
                    GenerateMediaIdResponse generateMediaIdresponse = vodClient.applyMedia();
                    String bosKey = generateMediaIdresponse.getSourceKey();               //BOS文件的目标对象名
                    String mediaId = generateMediaIdresponse.getMediaId();                //MediaId全局ID
                    String bucket = generateMediaIdresponse.getSourceBucket();            // BOS中目标Bucket的名字

                    FileUploadSession fileUploader = new FileUploadSession(bosClient);

                    // A false result leads to onError with an empty message rather than to an
                    // exception.
                    boolean uploadFlag = fileUploader.upload(uploadFile, bucket, bosKey);

                    if (uploadFlag) {
                        if (onUploadVideoListener != null) {
                            ProcessMediaRequest request = new ProcessMediaRequest()
                                    .withMediaId(mediaId)
                                    .withTitle("搜房帮视频")
                                    .withTranscodingPresetGroupName("fang_mp4_720");
                            // The media ID from this response, not the one from applyMedia, is
                            // what onSuuess receives.
                            ProcessMediaResponse processMediaResponse = vodClient.processMedia(request);
                            final String mId = processMediaResponse.getMediaId();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onUploadVideoListener.onSuuess(mId);
                                }
                            });
                        }
                    } else {
                        if (onUploadVideoListener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onUploadVideoListener.onError("");
                                }
                            });
                        }
                    }
                } catch (final Throwable e) {
                    // Catching Throwable covers the FileNotFoundException above as well as SDK and
                    // network errors; getMessage may be null, so listeners can receive a null
                    // message.
                    if (onUploadVideoListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onUploadVideoListener.onError(e.getMessage());
                            }
                        });
                    }
                }
            }
        }.start();
    }

    public interface OnUploadVideoListener {

        void onSuuess(String meidaId);

        void onError(String message);
    }
}
