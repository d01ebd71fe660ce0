/*
 * Uploads a local video file to a cloud video-on-demand service in two stages. The public
 * uploadVideo stores the path and app, then runs an AsyncTask that asks the agent backend for
 * temporary session credentials. On success, onPostExecute builds a VOD client and a BOS storage
 * client from those credentials and starts a plain thread. That thread requests a media id,
 * uploads the file to the bucket and key the service returns, and submits the media for
 * transcoding. Results go to the optional listener, and the fields set in the first stage are read
 * later by the thread, so a second call before it starts overwrites them.
 */
package com.solvivo.agent.utils.uploadvideo;

import android.os.AsyncTask;

import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.vod.VodClient;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;
import com.baidubce.services.vod.model.ProcessMediaRequest;
import com.baidubce.services.vod.model.ProcessMediaResponse;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.VODSessionTokenEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class UploadVideoUtils {

    /**
     * May stay null; every callback site checks it first, so without a listener results are
     * dropped apart from the toasts in onPostExecute.
     */
    private OnUploadVideoListener onUploadVideoListener;
    private AgentApp mApp;
    private VodClient vodClient;
    private BosClient bosClient;
    private String filePath;

    public void setOnUploadVideoListener(OnUploadVideoListener onUploadVideoListener) {
        this.onUploadVideoListener = onUploadVideoListener;
    }

    /**
     * Returns at once; the credential request and upload run later on other threads, and this
     * app's user info supplies the request fields.
     */
    public void uploadVideo(String filePath, AgentApp app) {
        this.mApp = app;
        this.filePath = filePath;

        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new GetBaiduVodSessionTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Calls from the upload thread arrive off the main thread, while the credential-failure calls
     * arrive on the main thread from onPostExecute.
     */
    public interface OnUploadVideoListener {
        void onSuuess(String str);

        void onError(String message);
    }

    private class GetBaiduVodSessionTokenTask extends AsyncTask<Void, Void, VODSessionTokenEntity> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected VODSessionTokenEntity doInBackground(Void... params) {
            // Stays null if any step throws, including missing user info, and onPostExecute then
            // reports it as a network failure.
            VODSessionTokenEntity vodSessionToken = null;
            try {
                HashMap<String, String> xmlPostParamsMap = new HashMap<String, String>();
                xmlPostParamsMap.put("messagename", "GetBaiduVodSessionToken");
                xmlPostParamsMap.put("verifyCode", mApp.getUserInfo().verifycode);
                xmlPostParamsMap.put("city", mApp.getUserInfo().city);
                xmlPostParamsMap.put("agentid", mApp.getUserInfo().agentid);
                vodSessionToken = AgentApi.getBeanByPullXml(xmlPostParamsMap, VODSessionTokenEntity.class);
            } catch (Exception e) {
                UtilsLog.w(getClass().getSimpleName(), e.getMessage());
            }
            return vodSessionToken;
        }

        @Override
        protected void onPostExecute(VODSessionTokenEntity result) {
            if (result != null) {
                // Only a result of "1" counts as success; any other value is shown to the user as
                // a toast and passed to the listener's onError.
                if ("1".equals(result.result)) {
                    // The access key, secret and session token together form temporary credentials
                    // that both clients share.
                    DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(
                            result.accesskeyid, result.secretaccesskey, result.sessiontoken);

                    BceClientConfiguration vodConfiguration = new BceClientConfiguration();
                    vodConfiguration.withCredentials(sessionCredentials);

                    BosClientConfiguration bosClientConfiguration = new BosClientConfiguration();
                    bosClientConfiguration.withCredentials(sessionCredentials);

                    vodClient = new VodClient(vodConfiguration);
                    bosClient = new BosClient(bosClientConfiguration);

                    // Calls the no-argument overload, which moves the network work off the main
                    // thread where onPostExecute runs.
                    uploadVideo();
                } else {
                    if (onUploadVideoListener != null) {
                        onUploadVideoListener.onError(result.message);
                    }
                    Utils.toast(mApp, result.message);
                }
            } else {
                // A null result means the request threw or returned nothing; this path also
                // reports to the listener with an empty message.
                if (onUploadVideoListener != null) {
                    onUploadVideoListener.onError("");
                }
                Utils.toastFailNet(mApp);
            }
        }
    }

    /**
     * Reads filePath, vodClient and bosClient, which are only set before this is called from
     * onPostExecute.
     */
    private void uploadVideo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);

                    // Checking first means no media id is requested for a missing file; the thrown
                    // exception is caught below and its message goes to onError.
                    if (!file.exists()) {
                        throw new FileNotFoundException("The media file " + file.getAbsolutePath() + " doesn't exist!");
                    }
                    // 拿到token, 可以用来上传视频了
                    GenerateMediaIdResponse generateMediaIdresponse = vodClient.applyMedia();
                    // The service assigns the bucket and key where the file must be stored for
                    // this media id.
                    String bosKey = generateMediaIdresponse.getSourceKey();
                    String mediaId = generateMediaIdresponse.getMediaId();
                    String sourceBucket = generateMediaIdresponse.getSourceBucket();

                    // 上传视频，创建session
                    FileUploadSession session = new FileUploadSession(bosClient);
                    // A false result from the session is reported to the listener as onError with
                    // an empty message.
                    if (session.upload(file, sourceBucket, bosKey)) {
                        // Transcoding is only requested when a listener is set; without one the
                        // file is uploaded but processMedia is never called.
                        if (onUploadVideoListener != null) {

                            ProcessMediaRequest processMediaRequest = new ProcessMediaRequest()
                                    .withMediaId(mediaId)
                                    .withTitle("示例视频")
                                    .withTranscodingPresetGroupName("fang_mp4_720");

                            ProcessMediaResponse processMediaresponse = vodClient.processMedia(processMediaRequest);

                            // The id passed to onSuuess comes from the processing response, not
                            // from the earlier applyMedia response.
                            String mediaIdStr = processMediaresponse.getMediaId();
                            onUploadVideoListener.onSuuess(mediaIdStr);
                        }
                    } else {
                        if (onUploadVideoListener != null) {
                            onUploadVideoListener.onError("");
                        }
                    }
                } catch (Throwable e) {
                    // Catching Throwable also covers errors, and getMessage can return null, so
                    // onError may receive null here.
                    if (onUploadVideoListener != null) {
                        onUploadVideoListener.onError(e.getMessage());
                    }
                }
            }
        }.start();
    }
}
