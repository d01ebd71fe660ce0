package solrinor.app.xfb.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostDown_XFB;
import com.solvivo.interfaces.FileBackDataI;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.Dfylinfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.view.RemoteImageView;

public class CloudCustomerGenJinActivity extends BaseActivity {

private RelativeLayout rl_genjin_money_path;

private RelativeLayout rl_genjin_first_money;

private LinearLayout ll_genjin_status;

private TextView tv_genjin_status_tip;

private View view_line;

private TextView tv_customer_proname_tip;

private TextView tv_pic_title;

private LinearLayout ll_quekedan;

private LinearLayout ll_pic_content;

private LinearLayout ll_chat_list_voice_play;

private LinearLayout ll_chat_list_voice;

private LinearLayout ll_text_content;

private TextView tv_chat_list_voice_time;

private ImageView iv_chat_list_voice;

private ImageView iv_fail;

private ProgressBar pb_chat_list_voice;

private EditText et_cloud_genjin;

private TextView tv_award;

private Button btn_video_submit;

private RelativeLayout rl_genjin_title;

private RelativeLayout rl_genjin_select;

private RelativeLayout rl_genjin_remark;

private TextView tv_genjin_remark;

private LinearLayout ll_genjin_rengou;

private LinearLayout ll_tepizhengming;

private RelativeLayout rl_rengou_price;

private RelativeLayout rl_qianyue_time;

private RelativeLayout rl_genjin_pay_money;

private RelativeLayout rl_genjin_qianyue_price;

private TextView tv_first_pay, tv_pic_tip;

private ScrollView sv_body;

float Y1;

private float scal;

private VoiceDecoder voiceDecoder;

private int width;

private String TAG = "bai";

private LinearLayout.LayoutParams params;

private Integer time;

private boolean longTouch = false;
// 当前文件路径
private String cVoiceFilePath = null;

private String voiceNetPath = null;

private String last_time;

private Dfylinfo dfyInfo;

private MyCustomerInfo info;

private CurrentState currentPage = CurrentState.CHANGGUI;

enum CurrentState {
    /**
     * NOT has null tag and text; setting it as the current page puts null into the status text.
     */
    NOT(null, null),// 默认
    CHANGGUI("0", "常规跟进"),// 常规跟进
    DAOFANG("2", "到访"),// 到访
    RENGOU("4", "认购"),// 认购
    TUIRENGOU("8", "退认购"),// 退认购
    QIANYUE("5", "签约"),// 签约
    /**
     * QIANYUE and CHENGJIAO share tag "5"; code that maps a tag back to a state cannot tell them
     * apart.
     */
    CHENGJIAO("5", "成交");// 成交

    private String tag;
    private String statutStr;

    CurrentState(String tag, String statutStr) {
        this.tag = tag;
        this.statutStr = statutStr;
    }

    public String getTag() {
        return tag;
    }

    public String getStatutStr() {
        return statutStr;
    }
}

;
/**
 * key 为认购等几个标识 value 为其对应的上传图片次数
 */
private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();
/**
 * 上传图片 key 为认购等几个标识 value 为其对应的上传图片
 */
private static HashMap<CurrentState, String> pic_tip_map = new HashMap<CurrentState, String>();

/**
 * 跟进状态 title
 */
private static HashMap<CurrentState, String> pic_title_map = new HashMap<CurrentState, String>();
private ArrayList<ImageInfo> infos;
private int MAX_PIC_NUM;
private RemoteImageView[] imagPicArr;
private ImageView[] imagDelArr;

private CloudGenjinInfo rengouGenjin;
private RemoteImageView[] imagquePicArr;
private ImageView[] imagqueDelArr;
private ArrayList<ImageInfo> queimaglist;
private String[] images;

private void initVocieorText(CloudGenjinInfo genjinInfo) {
    if (StringUtils.isNullOrEmpty(genjinInfo.voice)) {
        ll_chat_list_voice.setVisibility(View.GONE);
        tv_chat_list_voice_time.setVisibility(View.GONE);
        ll_text_content.setVisibility(View.VISIBLE);
        et_cloud_genjin.setText(genjinInfo.remarks);
    } else {
        ll_text_content.setVisibility(View.GONE);
        ll_chat_list_voice.setVisibility(View.VISIBLE);
        ll_chat_list_voice_play.setVisibility(View.VISIBLE);
        tv_chat_list_voice_time.setVisibility(View.VISIBLE);
        iv_fail.setVisibility(View.GONE);
        pb_chat_list_voice.setVisibility(View.GONE);

        // 语音字段格式：网络地址|时长
        int index = genjinInfo.voice.lastIndexOf("|");
        final String voiceNetUrl = genjinInfo.voice.substring(0, index);
        time = Integer.valueOf(genjinInfo.voice.substring(index + 1, genjinInfo.voice.length()));
        tv_chat_list_voice_time.setText(time + "'' ");

        // Bubble width grows with duration: half the width left after a 90dp margin, plus one 24th
        // of that space per full 5 seconds beyond the first. Example: width 1080, scal 3, time 11
        // gives 810/2 + (2*33 + 1) = 472, then capped to 350.
        int vallong = (width - (int) (scal * 90 + 0.5f)) / 2 + ((time - 1) / 5 * ((width - (int) (scal * 90 + 0.5f)) / 24) + 1);
        // The cap is in raw pixels, not dp, so long clips on any screen stop at 350px.
        if (vallong > 350) {
            vallong = 350;
        }

        params = new LinearLayout.LayoutParams((vallong), ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_chat_list_voice_play.setLayoutParams(params);

        iv_chat_list_voice.setClickable(false);
        // 跟进播放语音
        ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.checkSDCardPresent()) {
                    ll_chat_list_voice_play.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
                    // Briefly swaps to the pressed background for 600ms as tap feedback.
                    ll_chat_list_voice_play.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ll_chat_list_voice_play.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg));
                        }
                    }, 600);
                    String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
                    // This local shadows the field of the same name, so the field is never set by
                    // playback.
                    String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;

                    FilePostDown_XFB down = new FilePostDown_XFB(new FileBackDataI() {

                        @Override
                        public void onPostBack(String urlOfDownMessage, boolean success, Object resultObject) {
                            if (success) {

                                // 播放语音业务
                                if (voiceDecoder == null) {
                                    String backcVoiceFilePath = urlOfDownMessage;

                                    voiceDecoder = new VoiceDecoder(backcVoiceFilePath);
                                    voiceDecoder.startPlay();
                                }
                                switchPicture(iv_chat_list_voice, time, urlOfDownMessage);
                            } else {
                                Utils.toast(mContext, "语音加载失败请重试!");
                            }
                        }
                    });
                    down.execute(voiceNetUrl, cVoiceFilePath);
                }
            }
        });
    }
}

/**
 * 根据Tag显示控件
 */
private void initPage() {
    // Resets every optional section first so each state shows only what its case turns back on.
    last_time = null;
    ll_genjin_status.setVisibility(View.GONE);
    ll_quekedan.setVisibility(View.GONE);
    ll_tepizhengming.setVisibility(View.GONE);
    rl_rengou_price.setVisibility(View.GONE);
    rl_qianyue_time.setVisibility(View.GONE);
    view_line.setVisibility(View.GONE);
    ll_pic_content.setVisibility(View.VISIBLE);
    tv_customer_proname_tip.setVisibility(View.VISIBLE);
    tv_customer_proname_tip.setText("意向楼盘：" + info.require_projname);
    rl_genjin_title.setVisibility(View.VISIBLE);
    rl_genjin_select.setVisibility(View.VISIBLE);

    tv_award.setVisibility(View.GONE);

    if (StringUtils.isNullOrEmpty(voiceNetPath)) {
        ll_chat_list_voice.setVisibility(View.GONE);
        ll_text_content.setVisibility(View.VISIBLE);
    } else {
        ll_chat_list_voice.setVisibility(View.VISIBLE);
        ll_text_content.setVisibility(View.GONE);
    }

    rl_genjin_first_money.setVisibility(View.GONE);
    rl_genjin_money_path.setVisibility(View.GONE);
    rl_genjin_qianyue_price.setVisibility(View.GONE);
    rl_genjin_pay_money.setVisibility(View.GONE);
    ll_genjin_rengou.setVisibility(View.GONE);
    rl_genjin_remark.setVisibility(View.GONE);

    // States with no entry in the map get a null tip, which hides the sample-picture hint.
    String temp = pic_tip_map.get(currentPage);
    if (StringUtils.isNullOrEmpty(temp)) {
        // 上传图片示例隐藏
        tv_pic_tip.setVisibility(View.GONE);
    } else {
        tv_pic_tip.setVisibility(View.VISIBLE);
        tv_pic_tip.setText(temp);
    }
    // 设置上传图片title
    tv_pic_title.setText(pic_title_map.get(currentPage));

    // Made visible here for all states, overriding the GONE set a few lines above.
    rl_genjin_remark.setVisibility(View.VISIBLE);
    tv_genjin_remark.setText("跟进内容和语音跟进必填其一");

    tv_genjin_status_tip.setText(currentPage.getStatutStr());

    switch (currentPage) {
        case TUIRENGOU:
            // pic_map.get returns Integer; a missing entry unboxes to null and throws if showPic
            // takes an int.
            showPic(infos, imagPicArr, imagDelArr, pic_map.get(currentPage), MAX_PIC_NUM);
            break;
        case CHENGJIAO:
        case RENGOU:
        case QIANYUE:
            ll_genjin_rengou.setVisibility(View.VISIBLE);

            rl_genjin_remark.setVisibility(View.VISIBLE);
            ll_quekedan.setVisibility(View.VISIBLE);


            temp = "会员付费佣金为0元\n其中*为必填项，跟进内容和语音跟进必填其一";
            // Highlights the "0" of "0元" and the red asterisk; both are found by lastIndexOf, so
            // the literal must keep one "0" before the newline and one '*'.
            int before1 = temp.lastIndexOf("0");
            int afer = temp.lastIndexOf("*");
            SpannableString ss = new SpannableString(temp);// 定义spanableString
            ss.setSpan(new ForegroundColorSpan(Color.RED), afer,
                    afer + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before1,
                    before1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(16, true), before1,
                    before1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before1,
                    before1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_genjin_remark.setText(ss);

            rl_genjin_first_money.setVisibility(View.VISIBLE);
            // The unicode escapes spell the membership-fee label; an empty servicemoney shows as
            // "0".
            temp = "付费方式：" + rengouGenjin.chargepattern
                    + "\n \u4f1a\u5458\u8d39\uff1a" + (StringUtils.isNullOrEmpty(rengouGenjin.servicemoney) ? "0" : rengouGenjin.servicemoney) + "元";
            // Styles the amount after the last full-width colon up to, but not including, the
            // trailing "元".
            before1 = temp.lastIndexOf("：");
            ss = new SpannableString(temp);// 定义spanableString
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before1 + 1,
                    temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(16, true), before1 + 1,
                    temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before1 + 1,
                    temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_first_pay.setText(ss);

            // Uses the DAOFANG upload count for both limits even in the rengou states, so the
            // confirmation pictures share one count.
            showNetPic(images, queimaglist, imagquePicArr, imagqueDelArr, pic_map.get(CurrentState.DAOFANG),
                    pic_map.get(CurrentState.DAOFANG));

            setRengouData(rengouGenjin);
            break;
        case DAOFANG:
            // An award of exactly "0" or a missing dfyInfo both fall back to the fixed "0.00"
            // text.
            if (dfyInfo != null && !"0".equals(dfyInfo.award)) {
                temp = "到访奖金金额：" + dfyInfo.award + "元";
            } else {
                temp = "到访奖金金额：0.00元";
            }
            before1 = temp.indexOf("：") + 1;
            afer = temp.length() - 1;
            // Spans only when there is at least one character between the colon and "元"; an empty
            // award skips styling.
            if (afer - before1 > 0) {
                ss = new SpannableString(temp);// 定义spanableString
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before1,
                        afer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(18, true), before1,
                        afer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), before1,
                        afer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_award.setText(ss);
            } else {
                tv_award.setText(temp);
            }
            tv_award.setVisibility(View.VISIBLE);

            // Arrival hides the normal picture block and shows only the confirmation pictures.
            ll_pic_content.setVisibility(View.GONE);
            ll_quekedan.setVisibility(View.VISIBLE);
            // 显示网络图片
            showNetPic(images, queimaglist, imagquePicArr, imagqueDelArr, pic_map.get(CurrentState.DAOFANG),
                    pic_map.get(CurrentState.DAOFANG));
            break;
        default:
            ll_pic_content.setVisibility(View.GONE);
            break;
    }

    // Making the scroll view focusable keeps an EditText from taking focus and scrolling the page
    // down.
    sv_body.setFocusableInTouchMode(true);
    sv_body.setFocusable(true);
    // Posted so the scroll runs after layout of the just-changed sections; scrolling now would use
    // old heights.
    sv_body.post(new Runnable() {

        @Override
        public void run() {
            sv_body.fullScroll(ScrollView.FOCUS_UP);
        }
    });
}

@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The ACTION_DOWN Y is stored for comparison with later moves.
            Y1 = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            UtilsLog.i(TAG, "dispatchTouchEvent...ACTION_MOVE  " + longTouch);
            if (longTouch) {
                btn_video_submit.dispatchTouchEvent(ev);
                return false;
            }
            break;
    }
    return super.dispatchTouchEvent(ev);
}

}
