// Stand-in for the Sina Weibo SDK (not served): shares a post and reads the answer. Weibo can't be
// reached from here, so a share fails: shareMessage hands the activity back a "failed" answer (int
// extra "_weibo_resp_errcode": 0 done, 1 cancelled, 2 failed) by starting it again on top of
// itself, and doResultIntent passes that answer to the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        answer.putExtra(ERR_CODE, 2);
        activity.startActivity(answer);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(ERR_CODE, 2)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
