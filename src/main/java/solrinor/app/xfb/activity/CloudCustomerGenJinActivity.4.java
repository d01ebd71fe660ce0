package solrinor.app.xfb.activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.utils.VoiceEncoder;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 云客户跟进页面
 * 
 */
public class CloudCustomerGenJinActivity extends BaseActivity {

	private String TAG = "bai";
	
	float Y1;
	float Y2;
	
	// 记录手指按下的时间
	long tdown=0;
	long tup;
	// 判断是否发送消息
	private boolean issend = false;
	// 判断是否长按
	private boolean longTouch = false;
	boolean closeThreadTouch = true;
	
	private Thread threadTouch;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	
	private DecimalFormat df;
	private CloudGenjinInfo rengouGenjin;
	// 显示提交佣金两个字段
	private RelativeLayout rl_qudao_qiye_yongjin,rl_huyuan_income;
	// 两字段内容
	private TextView tv_real_income,tv_commission,tv_allowance;
	private TextView tv_cloud_genjin_msg_num;
	private EditText et_qianyue_total, et_sure_money, et_area, et_pay_money, et_cloud_genjin;
	private LinearLayout ll_projname, ll_unit, ll_louceng, ll_house_num;
	private EditText et_current_price,et_huyuan_income,et_qudao_qiye_yongjin,et_real_allowance;
	// 认定提交、到访接待、签约跟进
	private Button btn_cloud_genjin_renchou, btn_cloud_genjin_comein, btn_cloud_genjin_qianyue;
	// 按住录音
	private Button btn_video_submit;
	private LinearLayout ll_header_right,ll_allowance;
	// 认定
	private RelativeLayout rl_rengou_time, rl_commission,rl_huxing;
	// 签约
	private RelativeLayout rl_qianyue_time, rl_genjin_select, rl_genjin_money_path, rl_genjin_qianyue_price, rl_daofang_person;
	
	
    private PopWindow mPopWindow = null;
    private PopWindow_5s mPopWindow_5s = null;
    // 录音相关
    private VoiceEncoder voiceEncoder = null;
    private String cVoiceFilePath = null;
    private int viiceSize = 0;
    private int voiceTime = 0;
    
    // 记录当前是哪个界面
    private CurrentState currentPage = CurrentState.CHANGGUI;
    
    /**
     * Each tag is the status code for that page. NOT has a null tag, so getTag().equals(...) must
     * not be called while currentPage is NOT.
     */
    enum CurrentState {
    	
    	NOT(null, null), CHANGGUI("0", "常规跟进"),
    	DAOFANG("2", "到访"),  RENGOU("4", "认购"),
    	TUIRENGOU("8", "退认购"), QIANYUE("5", "签约"), 
    	CHENGJIAO("5","成交");
    	
        private String tag;
        private String statutStr;
         
        private CurrentState(String tag, String statutStr){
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
    
    private static HashMap<CurrentState,Integer> pic_map = new HashMap<CurrentState, Integer>();
    
    private int MAX_PIC_NUM ;
    
    private RemoteImageView[] imagPicArr;
    private ImageView[] imagDelArr;
    RelativeLayout.LayoutParams layoutParams;
    
    private RemoteImageView[] imagquePicArr;
    private ImageView[] imagqueDelArr;
    
    private RemoteImageView[] imagtepiArr;
    /**
     * The special-approval image views are set up for every entry in imagtepiArr, however many it
     * holds.
     */
    private ImageView[] imagtepiDelArr;
    
    private ImageView iv_fail;

	
    
    /**
     * Default location is "0.0", and it is appended as text into each voice message.
     */
    public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	
	private int state;
	
	
	private void registerListener() {
		ll_header_right.setOnClickListener(this);
		btn_cloud_genjin_renchou.setOnClickListener(this);
		btn_cloud_genjin_comein.setOnClickListener(this);
		btn_cloud_genjin_qianyue.setOnClickListener(this);
		btn_video_submit.setOnClickListener(this);
		rl_genjin_select.setOnClickListener(this);
		rl_genjin_money_path.setOnClickListener(this);
		rl_genjin_qianyue_price.setOnClickListener(this);
		rl_daofang_person.setOnClickListener(this);
		rl_rengou_time.setOnClickListener(this);
		rl_qianyue_time.setOnClickListener(this);
		ll_projname.setOnClickListener(this);
		ll_unit.setOnClickListener(this);
		ll_louceng.setOnClickListener(this);
		ll_house_num.setOnClickListener(this);
		ll_allowance.setOnClickListener(this);
		rl_commission.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		
		
	    /********************* 定金、认购、签约金额 相关监听 *********************/
		et_current_price.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	formatPoint(s.toString(),11,2,et_current_price);
		    	// 重置提交佣金
		    	if (!StringUtils.isNullOrEmpty(tv_commission.getText().toString().trim())) {
		    		tv_commission.setText("");
		    		tv_allowance.setText("");
				}
		    }  
		});
		et_qianyue_total.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	formatPoint(s.toString(),11,2,et_qianyue_total);
		    	// 重置提交佣金
		    	if (!StringUtils.isNullOrEmpty(tv_commission.getText().toString().trim())) {
		    		tv_commission.setText("");
		    		tv_allowance.setText("");
				}
		    }  
		});
		et_sure_money.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	formatPoint(s.toString(),11,2,et_sure_money);
		    }  
		});
		tv_allowance.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// 只有签约 显示是否特批
		    	UtilsLog.i("blj", "afterTextChanged----------isOnline ="+rengouGenjin.isOnline);
		    	// Pages are compared by tag. QIANYUE and CHENGJIAO share tag "5", so the
		    	// special-approval check runs on both.
		    	if (currentPage.getTag().equals(CurrentState.QIANYUE.getTag())) {
					String yingbutieStr = s.toString();
					String realbutieStr = et_real_allowance.getText().toString();
					
					// Both the expected and the actual allowance are passed in, so the check
					// reruns whichever of the two fields changes.
					isShowTepi(yingbutieStr, realbutieStr);
				}
		    }  
		});
		et_real_allowance.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// The formatted text is used here because the raw editable may still hold digits
		    	// that formatPoint trims.
		    	String msg = formatPoint(s.toString(),11,2,et_real_allowance);
		    	// 只有签约 显示是否特批
		    	if (currentPage.getTag().equals(CurrentState.QIANYUE.getTag())) {
					String yingbutie = tv_allowance.getText().toString();
					String realbutieStr = msg;
					
					isShowTepi(yingbutie, realbutieStr);
				}
		    }  
		});
		
		et_area.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	formatPoint(s.toString(),5,4,et_area);
		    	// 重置提交佣金
		    	if (!StringUtils.isNullOrEmpty(tv_commission.getText().toString().trim())) {
		    		tv_commission.setText("");
		    		tv_allowance.setText("");
				}
		    }  
		});
		
		// 补贴实收
		et_pay_money.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	formatPoint(s.toString(),11,2,et_pay_money);
		    }  
		});
		// 会员实收
		et_huyuan_income.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	String money= formatPoint(s.toString(),11,2,et_huyuan_income);
		    	// 有 渠道其业佣金
		    	if(rl_qudao_qiye_yongjin.getVisibility()==View.VISIBLE){
		    		String qudao_money = et_qudao_qiye_yongjin.getText().toString();
		    		// 判断是否有值
		    		if (!StringUtils.isNullOrEmpty(qudao_money)) {
		    			// Real income is the sum of both fields, and an empty field counts as 0.
		    			// For example, 100.5 and 200.25 give 300.75, formatted through df before
		    			// display.
		    			double total_money = Double.valueOf(qudao_money.trim())+((StringUtils.isNullOrEmpty(money))?0:Double.valueOf(money));
		    			BigDecimal bigDecimal = new BigDecimal(df.format(total_money));
		    			tv_real_income.setText(bigDecimal.toString());
					}else {
						tv_real_income.setText(money);
					}
		    	}else {
		    		tv_real_income.setText(money);
				}
		    }  
		});
		
		// 渠道其业佣金
		et_qudao_qiye_yongjin.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	String money= formatPoint(s.toString(),11,2,et_qudao_qiye_yongjin);
		    	// 有 会员实收
		    	if(rl_huyuan_income.getVisibility()==View.VISIBLE){
		    		String huiyuan_money = et_huyuan_income.getText().toString();
		    		// 判断是否有值
		    		if (!StringUtils.isNullOrEmpty(huiyuan_money)) {
		    			double total_money = Double.valueOf(huiyuan_money.trim())+((StringUtils.isNullOrEmpty(money))?0:Double.valueOf(money));
		    			BigDecimal bigDecimal = new BigDecimal(df.format(total_money));
		    			tv_real_income.setText(bigDecimal.toString());
					}else {
						tv_real_income.setText(money);
					}
		    	}else {
		    		tv_real_income.setText(money);
				}
		    }  
		});
		
		// The image and delete arrays must each hold at least MAX_PIC_NUM views.
		for(int i=0;i<MAX_PIC_NUM;i++)
		{
			imagDelArr[i].setOnClickListener(this);
			imagPicArr[i].setOnClickListener(this);
			imagPicArr[i].setLayoutParams(layoutParams);
		}
		// pic_map must already hold a DAOFANG entry. Otherwise get returns null and unboxing it
		// throws.
		for(int i=0;i<pic_map.get(CurrentState.DAOFANG);i++)
		{
			imagqueDelArr[i].setOnClickListener(this);
			imagquePicArr[i].setOnClickListener(this);
			imagquePicArr[i].setLayoutParams(layoutParams);
		}
		for(int i=0;i<imagtepiArr.length;i++)
		{
			imagtepiArr[i].setOnClickListener(this);
			imagtepiDelArr[i].setOnClickListener(this);
			imagtepiArr[i].setLayoutParams(layoutParams);
		}
		
		et_cloud_genjin.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		         
		    }  
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
						                        				int after) {
		                
		    }  
		    @Override
		    public void afterTextChanged(Editable s) {
		    	if (!StringUtils.isNullOrEmpty(s.toString())) {
		    		// The counter shows the trimmed length out of 200, so leading and trailing
		    		// spaces do not count.
		    		tv_cloud_genjin_msg_num.setText(s.toString().trim().length()+"/200");
				}else {
					tv_cloud_genjin_msg_num.setText("0/200");
				}
		    }  
		});
		
		btn_video_submit.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:{
						// 判断SD卡
						if (!Utils.checkSDCardPresent()) {
							Utils.toast(mContext, "手机无SD卡,该功能无法使用");
						}
						
						UtilsLog.i(TAG, " ACTION_DOWN ");
						
						longTouch=true;
						UtilsLog.i("test", "-------------ACTION_DOWN--------- Y1="+Y1);
						tdown=System.currentTimeMillis();
						Handler longtouchHandler=new Handler(new Handler.Callback() {
							
							@Override
							public boolean handleMessage(Message msg) {
								
								if(longTouch){
									UtilsLog.i(TAG, "213 ACTION_DOWN handleMessage longTouch"+mPopWindow);
									// closeThreadTouch is set to true before the timer thread
									// starts; ACTION_UP sets it to false.
									closeThreadTouch=true;
									issend=false;
									if(mPopWindow!=null&&!mPopWindow.isShowing())
										mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER|Gravity.CENTER, 0, 0);
									UtilsLog.i(TAG, "223 ACTION_DOWN handleMessage mPopWindow  show"+mPopWindow);
									state=1;
									updateTimeThreadTouch=new UpdateTimeThreadTouch();
									threadTouch=new Thread(updateTimeThreadTouch);
									threadTouch.start();
									
									// Each long press gets a new cache file, and its path is kept
									// for the size check and the send on release.
									String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
									cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath()+File.separator+cVoiceName;
									
									voiceEncoder = new VoiceEncoder(cVoiceFilePath);
									try {
										UtilsLog.i(TAG, "准备录制cVoiceFilePath="+cVoiceFilePath);
										voiceEncoder.startRecord();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return true;
							}
						});
						// Recording starts only if the finger is still down 600 ms after
						// ACTION_DOWN. ACTION_UP clears longTouch before then, so the delayed
						// message does nothing on a short tap.
						longtouchHandler.sendEmptyMessageDelayed(0, 600);
					}
					break;
					case MotionEvent.ACTION_UP: {
						UtilsLog.i("bai", "closeThreadTouch_ACTION_UP2");
						// This runs before stopRecord so the timer thread sees the release.
						closeThreadTouch=false;
						threadTouch=null;
						
						if (voiceEncoder!=null) {
							try {
								voiceEncoder.stopRecord();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						Y2 = event.getY();
						tup=System.currentTimeMillis();
						
						// This matches the 600 ms delay above. A release sooner than that counts
						// as too short: state becomes 0, the popup shows its too-short image and
						// nothing is sent.
						if(tup-tdown<600){
							longTouch=false;
							PopWindow.changeImg();
							UtilsLog.i(TAG, "281 ACTION_UP handleMessage mPopWindow 录入时间过短"+mPopWindow);
							state=0;
							 if(mPopWindow!=null&&!mPopWindow.isShowing()){
					             	mPopWindow.showAtLocation(CloudCustomerGenJinActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					             	UtilsLog.i(TAG, "293 ACTION_UP handleMessage mPopWindow show"+mPopWindow);
							 }
						}
						
						//发送voice
						if(state==0){
							// 录入时间过短的提示延迟关闭
							Handler dismissPop=new Handler(new Handler.Callback() {
								
								@Override
								public boolean handleMessage(Message msg) {
									
									if(mPopWindow!=null&&mPopWindow.isShowing())
										mPopWindow.dismiss();
									PopWindow.changeImg1();
									state=1;
									return true;
								}
							});
							// The too-short popup stays up for 800 ms, then resets its image and
							// puts state back to 1 for the next press.
							dismissPop.sendEmptyMessageDelayed(0, 800);
							break;
						}else if(state==1){
							// issend stops a second send on the same press. The long-press handler
							// resets it to false when each recording starts.
							if(!issend){
								
								// Duration is in whole seconds by integer division, so 2500 ms
								// gives 2 and anything under 1000 ms gives 0.
								voiceTime=(int) ((tup-tdown)/1000);
								
								// Presses over 60 seconds return before issend is set, so nothing
								// is sent and the popups are not dismissed here.
								if(voiceTime>60){
									return false;
								}
								issend=true;
								
								//设置录制文件大小
								File f = new File(cVoiceFilePath);
								// Size is in whole kilobytes, rounded down, so 3500 bytes gives 3.
								viiceSize = (int) (f.length()/1024);
								
								//拼接语音信息：大小;时长;坐标
								StringBuffer sbuffer = new StringBuffer();
								sbuffer.append(viiceSize).append(";");
								
								sbuffer.append(voiceTime).append(";");
								
								String lan=LOCATION_X;
								String lng=LOCATION_Y;
								
								sbuffer.append(lan).append(";");
								sbuffer.append(lng);
								
								sendMessage(sbuffer.toString(),cVoiceFilePath);	
								
							}else {
								break;
							}
						}
						
						// The 5-second warning label is reset here so the next recording starts
						// with the full text.
						if(mPopWindow_5s!=null){
							mPopWindow_5s.dismiss();
							mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");
						}
			             if(mPopWindow!=null&&mPopWindow.isShowing()){
			             	mPopWindow.dismiss();
			             }
			             
			             PopWindow.changeImg1();
			             state=1;
						 longTouch=false;
					}
					break;
					case MotionEvent.ACTION_MOVE:
						Y2 = event.getY();
						UtilsLog.i("test", "-------------ACTION_MOVE---------松开手指 取消发送 Y1="+Y1
								+"  Y2 ="+Y2);
						// If the finger has moved up by more than 2.5 button heights from Y1,
						// state 2 marks the release as cancel. With a 40 px button the threshold
						// is 100 px.
						if(Y1-Y2>v.getHeight()*2.5){
							//显示取消并发送的pw
							 PopWindow.changeImg2();
							 UtilsLog.i(TAG, "256 ACTION_MOVE handleMessage mPopWindow  松开手指 取消发送"+mPopWindow);
							 state=2;
							 break;
						}else if(state==2){
							//dimiss取消并发送的pw，显示发送语音的pw
							 PopWindow.changeImg1();
							 UtilsLog.i(TAG, "261 ACTION_MOVE handleMessage mPopWindow 手指上滑 取消发送"+mPopWindow);
							 
						}
						// Any move that is not past the cancel threshold puts state back to 1, so
						// sliding back down brings sending back.
						state=1;
					break;
				}
				// Returning false lets the view handle the touch itself as well, so the click
				// listener registered above still runs.
				return false;
			}
		});
		
		iv_fail.setOnClickListener(this);
	}

}
