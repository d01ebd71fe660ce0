package solrinor.app.xfb.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostUpload_XFB;
import com.solvivo.interfaces.FileBackDataI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.SolvivoDialog;

public class  CloudCustomerGenJinActivity extends BaseActivity {
	private String TAG = "bai";

	private SimpleDateFormat sdf;
	private TextView tv_huxing,tv_louceng;

	private EditText  et_area, et_projname,et_sure_money,et_unit;
	
	private EditText et_louceng, et_huyuan_income,
			et_qudao_qiye_yongjin;
	private EditText et_house_num;
	private TextView tv_commission;
	private EditText et_real_allowance;

	private float scal;
	private int width;

	private Dialog dialog;
	private String currentBtnTag = "";


	//语音变量
	private PopWindow mPopWindow = null;
	private PopWindow_5s mPopWindow_5s = null;
	private String cVoiceFilePath = null,imagePath;
	private int viiceSize = 0,voiceTime = 0;
	private FilePostUpload_XFB  filePostUpload =null;
	private String voiceNetPath=null;
	private LinearLayout.LayoutParams params;
	private ImageView iv_chat_list_voice,iv_fail;
	private TextView tv_chat_list_voice_time;
	private ProgressBar pb_chat_list_voice;
	private LinearLayout ll_chat_list_voice,ll_chat_list_voice_play,ll_text_content;
	private boolean isFail = false;
	private VoiceDecoder voiceDecoder;
	private CurrentState currentPage = CurrentState.CHANGGUI;
	
	private TextView tv_projname,tv_unit,tv_house_num;
	private TextView tv_allowance,tv_real_income;

	private RelativeLayout rl_commission,rl_huyuan_income,rl_qudao_qiye_yongjin;
	
	//认购一些控件
	private CloudGenjinInfo  rengouGenjin;
	private String danyuan;
	private String louceng;

	/** 加载 提示 */
	private Dialog mProcessDialog;

	
	
	
	
	/**
	 * Validates the subscription form in field order and copies each value into rengouGenjin. It
	 * stops at the first missing field with one generic toast, so earlier fields may already be
	 * written when it returns false.
	 */
	private boolean isRengouTrue(){
		String lounum_tv = tv_projname.getText().toString().trim();//楼号
		String lounum = et_projname.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(lounum_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(lounum_tv) &&  "其他".equals(lounum_tv) && StringUtils.isNullOrEmpty(lounum)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(lounum_tv)){
				rengouGenjin.islounum = "1";
				rengouGenjin.lounum = lounum;
			}else{
				rengouGenjin.islounum ="0";
				rengouGenjin.lounum = lounum_tv;
			}
		}
		String danyuan_tv = tv_unit.getText().toString().trim();//单元号
		String danyuan = et_unit.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(danyuan_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(danyuan_tv) &&  "其他".equals(danyuan_tv) && StringUtils.isNullOrEmpty(danyuan)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(danyuan_tv)){
				rengouGenjin.isdanyuan = "1";
				rengouGenjin.danyuan = danyuan;
			}else{
				rengouGenjin.isdanyuan ="0";
				rengouGenjin.danyuan = danyuan_tv;
			}
		}
		String louceng_tv = tv_louceng.getText().toString().trim();//楼层
		String louceng = et_louceng.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(louceng_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(louceng_tv) &&  "其他".equals(louceng_tv) && StringUtils.isNullOrEmpty(louceng)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(louceng_tv)){
				rengouGenjin.islouceng = "1";
				rengouGenjin.louceng = louceng;
			}else{
				rengouGenjin.islouceng ="0";
				rengouGenjin.louceng = louceng_tv;
			}
		}
		
		
		String fangnum_tv = tv_house_num.getText().toString().trim();//房号
		String fangnum = et_house_num.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(fangnum_tv)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else if(!StringUtils.isNullOrEmpty(fangnum_tv) &&  "其他".equals(fangnum_tv) && StringUtils.isNullOrEmpty(fangnum)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if("其他".equals(fangnum_tv)){
				rengouGenjin.isfangnum = "1";
				rengouGenjin.fangnum = fangnum;
			}else{
				rengouGenjin.isfangnum ="0";
				rengouGenjin.fangnum = fangnum_tv;
			}
		}
		
		
		
		
		
		String huxing = tv_huxing.getText().toString().trim();//户型
		if(StringUtils.isNullOrEmpty(huxing)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
			
		}else{
			rengouGenjin.HuXing_Combo = huxing;
		}
		
		String area = et_area.getText().toString().trim();//面积
		if(StringUtils.isNullOrEmpty(area)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
			
		}else{
			rengouGenjin.area = area;
		}
		
		
		String commission = tv_commission.getText().toString().trim();
		if(rl_commission.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(commission)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			if(!StringUtils.isNullOrEmpty(commission)){
				// The commission and allowance texts carry a one-character unit suffix that is
				// stripped before saving. An empty commission is allowed only while its row is
				// hidden, and then the field keeps its old value.
				rengouGenjin.commission =  commission.substring(0,commission.length()-1);
			}
		}
		
		String butie = et_real_allowance.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(butie)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.butie =  butie;
		}
		
		//应收补贴

		String surebutie = tv_allowance.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(surebutie)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			// Drops the trailing unit character. The check above ensures the text is non-empty, so
			// substring cannot go negative.
			rengouGenjin.ying_butie = surebutie.substring(0,surebutie.length()-1);
		}
		//确定认购
		
		
		String rengoumoney = et_sure_money.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(rengoumoney)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.rengoumoney= rengoumoney;
		}
		
		String huiyuan_money = et_huyuan_income.getText().toString().trim();//会员收入
		if(rl_huyuan_income.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(huiyuan_money)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			// Hidden income rows are not required, but their text, possibly empty, is still
			// copied.
			rengouGenjin.ChannelMemberIncome = huiyuan_money;
		}
		
		String qudao_money = et_qudao_qiye_yongjin.getText().toString().trim();//渠道企业佣金
		if(rl_qudao_qiye_yongjin.getVisibility() == View.VISIBLE && StringUtils.isNullOrEmpty(qudao_money)){
			Utils.toast(mContext, "您输入的信息不完整");
			return false;
		}else{
			rengouGenjin.ChannelEnterpriseIncome = qudao_money;
		}
		
		
		rengouGenjin.ChannelActualIncome = tv_real_income.getText().toString().trim();//最终实际收入
		
		
		return true;
	}
	
	private int voiceTickWhat;
	/**
	 * 判断时间是否在现在时间前的n天之前
	 * @param time
	 * @return
	 */
	private boolean isTreekWeedIFromNow(String time,int n){
		boolean isIn = false ;
		
		try {
			String str = StringUtils.getStringDate();
			Date nowDate = sdf.parse(str);
			Date parseDate = sdf.parse(time);
			// n*24*60*60*1000 is int arithmetic and overflows once n is 25 or more. 24 days is
			// 2,073,600,000 ms, close to the int limit. Returns false if either date fails to
			// parse with sdf.
			if(nowDate.getTime()-parseDate.getTime()>n*24*60*60*1000){
				isIn = true;
			}else{
				isIn = false ;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isIn;
		
	}
	
	

	@Override
	protected void onDestroy() {
		// Stops playback and dismisses any showing popups or dialogs so none outlive the
		// activity's window.
		super.onDestroy();
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;
		if(mPopWindow_5s!=null && mPopWindow_5s.isShowing()){
			mPopWindow_5s.dismiss();
		}
		mPopWindow_5s = null;
		if(mPopWindow!=null && mPopWindow.isShowing()){
			mPopWindow.dismiss();
		}
		mPopWindow = null;
		
		if(dialog!=null &&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
		
		if(mProcessDialog!=null &&mProcessDialog.isShowing()){
			mProcessDialog.dismiss();
		}
		mProcessDialog = null;
	}

	/***  保存焦点进度 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cVoiceFilePath", cVoiceFilePath);
		outState.putInt("voiceTime", voiceTime);
		outState.putString("voiceNetPath",voiceNetPath);
		outState.putInt("viiceSize",viiceSize);
		outState.putString("imagePath",imagePath);
		outState.putString("currentBtnTag",currentBtnTag);
		// The page is saved by its tag string and mapped back with getCurrentpage on restore.
		outState.putString("currentPage",currentPage.getTag());
	}

	/***   回复进度*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cVoiceFilePath = savedInstanceState.getString("cVoiceFilePath");
		voiceNetPath = savedInstanceState.getString("voiceNetPath");
		viiceSize =  savedInstanceState.getInt("viiceSize");
		voiceTime =  savedInstanceState.getInt("voiceTime");
		imagePath =  savedInstanceState.getString("imagePath");
		currentBtnTag = savedInstanceState.getString("currentBtnTag");
		String current = savedInstanceState.getString("currentPage");
		currentPage = getCurrentpage(current);
		// Re-applies the button state from the restored tag, because the views are rebuilt without
		// it.
		chageBtnState2(currentBtnTag);
	}
	
	private Handler mHandler;
	private void showTipMsgDialog(String text){
		SolvivoDialog.Builder ab = new SolvivoDialog.Builder(mContext).setMessage(text);
		ab.setCancelable(false);
		ab.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "是" saves only if isValid(true) passes. The dialog closes either way.
				if(isValid(true)){
					saveDate(true);
				}
				dialog.dismiss();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Utils.toast(mContext, "请客户验证搜房通行证后再跟进到访~！");
			}
		}).create().show();
	}
	
	
	private void sendMessage(String msg,final String cVoiceFilePath){
		UtilsLog.i(TAG,"filePostUpload sendMessage = "+msg);
	
		ll_text_content.setVisibility(View.GONE);
		ll_chat_list_voice.setVisibility(View.VISIBLE);
		ll_chat_list_voice_play.setVisibility(View.VISIBLE);
		tv_chat_list_voice_time.setVisibility(View.VISIBLE);

		iv_fail.setVisibility(View.GONE);
		pb_chat_list_voice.setVisibility(View.GONE);

		// Expects msg to hold the duration in seconds as its second ';'-separated field. A message
		// without ';' throws ArrayIndexOutOfBounds, and a non-numeric field throws
		// NumberFormatException.
		final String size = msg.split(";")[1];
		tv_chat_list_voice_time.setText(size+"''" +" ");
		// The bubble width starts at half the space left after a 90dp margin (scaled by density,
		// +0.5f to round) and adds one 1/24 step of that space for every 5 seconds beyond the
		// first. For example, with width 720, scal 2 and size 12, the space is 540 and the width
		// is 270 + (11/5)*22 + 1 = 315.
		int voice_long_1 = (width - (int)(scal*90+0.5f))/2 + (((Integer.valueOf(Integer.valueOf(size)-1)) / 5) *((width - (int)(scal*90+0.5f))/24)+1);
		// Caps the bubble at 350 px so long recordings do not overflow the row, whatever the
		// screen density.
		voice_long_1 = voice_long_1 > 350 ? 350 : voice_long_1;
		params = new LinearLayout.LayoutParams(voice_long_1, LinearLayout.LayoutParams.WRAP_CONTENT);
	
		ll_chat_list_voice_play.setLayoutParams(params);

		iv_chat_list_voice.setClickable(false);
		ll_chat_list_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_chat_list_voice_play.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg_h));
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ll_chat_list_voice_play.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg));
						return true;
					}
				}).sendEmptyMessageDelayed(0, 600);
				if(Utils.checkSDCardPresent()){
					// A decoder that already exists is not restarted, so a tap during playback
					// only toggles the timer through switchPicture below, which also stops the
					// decoder.
					if (voiceDecoder == null){
						voiceDecoder = new VoiceDecoder(cVoiceFilePath);
						voiceDecoder.startPlay();
					}
					switchPicture(iv_chat_list_voice, Integer.valueOf(size), cVoiceFilePath);
				}else{
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}

			}
		});

		pb_chat_list_voice.setVisibility(View.VISIBLE);
		filePostUpload = new FilePostUpload_XFB(new FileBackDataI() {
				@Override
				public void onPostBack(String path, boolean isSuccess,Object data) {
				pb_chat_list_voice.setVisibility(View.GONE);
				UtilsLog.i(TAG,"filePostUpload voice = "+path +"|"+isSuccess);
				if(isSuccess){
					// The returned path is kept for saving and survives recreation through
					// onSaveInstanceState.
					voiceNetPath = path;
					if(isFail){
					isFail = false;
				}
			}else{
				// On upload failure, message 1 goes to handler and the fail icon is shown.
				// voiceNetPath keeps its previous value.
				handler.sendEmptyMessage(1);
				iv_fail.setVisibility(View.VISIBLE);	
			}
		}
	}, Apn.getHeadsNoZip(), mApp.getUserInfo_Xfb().city);
		filePostUpload.execute("http://upload.example/267.aspx",cVoiceFilePath);
}

	private Handler handler;
	
	

	/***  图标转换定时器*/
	Timer mTimer;
	boolean isStartVoice;
	
	
	/**
	 * Toggles playback. The first call starts a 1-second timer that posts countdown ticks to
	 * mHandler, and the next call stops the decoder and the timer and resets the icon.
	 * isStartVoice must stay in step with mTimer, or cancel will be called on a stale or null
	 * timer.
	 */
	public void switchPicture(final ImageView mImageView, final int time,final String data) {
		if( !isStartVoice){
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				// Starts two above the duration so the first tick, which runs at once, reports
				// time+1 and the last tick before a stop reaches 0 or below. The ticks never stop
				// by themselves, so mHandler must end playback through switchPicture.
				int i = time+2;
				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = voiceTickWhat;
					msg.arg1 = i;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}else{
			isStartVoice = false;
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}
			voiceDecoder = null;
			mTimer.cancel();
			mTimer.purge();
			mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
		}
	}

	
	

}
