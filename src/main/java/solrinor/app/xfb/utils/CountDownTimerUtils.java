package solrinor.app.xfb.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

/**
 * Verification code countdown. textView2 shows the remaining seconds while counting, and on finish
 * textView1 is restored as the clickable "get code" button.
 */
public class CountDownTimerUtils extends CountDownTimer {

	private TextView mTextView1;
	private TextView mTextView2;
	/**
	 * @param millisInFuture
	 *            表示以毫秒为单位 倒计时的总数
	 *            例如 millisInFuture=1000 表示1秒
	 *
	 * @param countDownInterval
	 *            表示 间隔 多少毫秒 调用一次 onTick()
	 *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次 onTick()
	 *
	 */

	public CountDownTimerUtils(TextView textView1,TextView textView2, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView1 = textView1;
		this.mTextView2 = textView2;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView2.setClickable(false);
		// Integer division truncates, so 59500 ms remaining shows as 58.
		mTextView2.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		mTextView2.setBackgroundResource(R.drawable.xfb_again_verification_code);
		SpannableString spannableString = new SpannableString(mTextView2.getText().toString());  //获取按钮上的文字
		ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
		/**
		 * public void setSpan(Object what, int start, int end, int flags) {
		 * 主要是此方法  Object what可以是各种效果背景，前景，字体大小，相对大小，删除线，上下标,图标等
		 * 关于更多效果可以查看android.text.style包下的相关类，此处用上前景（即字体颜色）
		 */
		spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView2.setText(spannableString);
	}

	@Override
	public void onFinish() {
		mTextView2.setVisibility(View.GONE);
		mTextView1.setVisibility(View.VISIBLE);
		mTextView1.setText("获取验证码");
		mTextView1.setClickable(true);
		mTextView1.setBackgroundResource(R.drawable.xfb_get_verification_code);
		SpannableString spannableString = new SpannableString(mTextView1.getText().toString());  //获取按钮上的文字
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		/**
		 * public void setSpan(Object what, int start, int end, int flags) {
		 * 主要是此方法  Object what可以是各种效果背景，前景，字体大小，相对大小，删除线，上下标,图标等
		 * 关于更多效果可以查看android.text.style包下的相关类，此处用上前景（即字体颜色）
		 */
		spannableString.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView1.setText(spannableString);
	}


}
