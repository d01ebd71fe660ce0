/*
 * A countdown timer that writes the remaining time as hours:minutes:seconds into the given
 * TextView on each tick, and does nothing on finish.
 */
package solrinor.app.xfb.utils;

import android.widget.Button;
import android.widget.TextView;

//定义 计时器类
public class MyCount extends MyCountdownTimer {
    private TextView textView;
    private Button giveup,accept;
    private int pos;

    public MyCount(long millisInFuture, long countDownInterval,TextView textView,int pos,Button giveup,Button accept) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.giveup = giveup;
        this.accept = accept;
        this.pos = pos;
    }

    @Override
    public void onFinish() {


    }

    @Override
    public void onTick(long millisUntilFinished, int percent) {
        // For example, 3,725,000 ms is 3725 s, which gives 1 hour, then (3725 − 3600) / 60 = 2
        // minutes minus nothing... rather 125 / 60 = 2? No: 125 / 60 = 2 minutes and 5 seconds,
        // shown as "1:2:5" without zero padding.
        long myhour = millisUntilFinished / 1000 / 3600;
        long myminute = (millisUntilFinished / 1000 - 3600 * myhour) / 60;
        long mysecond = millisUntilFinished / 1000 - 3600 * myhour - 60 * myminute;
        textView.setText("剩余时间: " + myhour+":"+myminute + ":" + mysecond);
    }

}
