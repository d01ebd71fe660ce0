/*
 * Renders a customer's follow-up records as list rows and plays their voice notes. getView
 * inflates one of two row layouts, chosen by the isQQDS flag, fills status, operator, content and
 * time from each CloudGenjinInfo, and hides fields whose source values are empty. Tapping a voice
 * row downloads the clip once through FilePostDown, caches its local path in a static map, and
 * hands it to switchPicture, which starts a VoiceDecoder and a one-second Timer. The timer posts
 * ticks to mHandler, which animates the speaker icon and ends playback when the count reaches
 * zero; stopVoice ends playback from outside, and update or Clear replace the rows.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.activity.CloudCustomerGenJinDetailActivity;
import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.utils.VoiceDecoder;

public class CustomerGenJinAdapter extends BaseAdapter{
	/**
	 * Static, so a clip downloaded by any adapter instance is reused: the key is the full t_voice
	 * string and the value is the local file path returned by FilePostDown.
	 */
	private static Map<String,String> voicePathMap = new HashMap<String, String>(); 
    private final String RENGOU = "认购";
	private final String CHENGJIAO = "成交";
	private final String QIANYUE = "签约";
	private final String BAOBEI = "报备";
	private Context mContext;
	private // adapter的value值
	List<CloudGenjinInfo> mValues = new ArrayList<CloudGenjinInfo>();
	private LayoutInflater mInflater = null;
	private AgentApp mApp;
	/**
	 * Non-null only while a clip is playing; each stop path calls stopPlay and then nulls it, and
	 * the click handler starts a new decoder only when this is null.
	 */
	public VoiceDecoder voiceDecoder = null;
    /**
     * Icon of the row whose clip is playing, so that starting another clip or calling stopVoice
     * can reset it to the idle frame.
     */
    private ImageView nowImage = null;
	private MyCustomerInfo customerInfo = null;
	/**
	 * Decides the row layout for every position at once, because getItemViewType returns the same
	 * type for all rows.
	 */
	private boolean isQQDS = false;

	public CustomerGenJinAdapter(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		mApp = AgentApp.getSelf();
	}

	public void setCustomerInfo(MyCustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}


	public void Clear() {
		if (mValues != null) {
			mValues.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public void setQQDS(boolean isQQDS) {
		this.isQQDS = isQQDS;
	}

	@Override
	public int getCount() {
		// Returns 0 when the list is absent, so the ListView draws no rows.
		return mValues != null ? mValues.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position == getCount() - 1 ? null : (mValues != null ? mValues
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView keep separate recycled views per layout, so a convertView
		// handed back always matches the holder fields its layout filled.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isQQDS ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder viewHolder;
		// A new row fills only the holder fields its layout has; type 0 leaves
		// tv_genjin_text_status and tv_genjin_liucheng null, and type 1 leaves tv_genjin_data,
		// tv_genjin_voice_content and ll_genjin_content null, which is why later code guards on
		// viewType.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (viewType) {
				case 0:
				 	convertView = mInflater.inflate(R.layout.xfb_cloudgenjin_item,null);
					viewHolder.tv_genjin_data = (TextView)convertView.findViewById(R.id.tv_genjin_data);
					viewHolder.tv_genjin_voice_content = (TextView)convertView.findViewById(R.id.tv_genjin_voice_content);
					viewHolder.tv_genjin_time = (TextView)convertView.findViewById(R.id.tv_genjin_time);
					viewHolder.tv_genjin_state = (TextView) convertView.findViewById(R.id.tv_genjin_state);
					viewHolder.tv_genjin_content = (TextView)convertView.findViewById(R.id.tv_genjin_content);
					viewHolder.tv_genjin_person = (TextView)convertView.findViewById(R.id.tv_genjin_person);
					viewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
					viewHolder.iv_genjin_pos = (ImageView) convertView.findViewById(R.id.iv_genjin_pos);
					viewHolder.ll_voice_play = (LinearLayout) convertView.findViewById(R.id.ll_voice_play);
					viewHolder.ll_genjin_content = (RelativeLayout) convertView.findViewById(R.id.ll_genjin_content);
					viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.xfb_cloudgenjin_qdds_item,null);
					viewHolder.tv_genjin_time = (TextView)convertView.findViewById(R.id.tv_genjin_time);
					viewHolder.tv_genjin_text_status = (TextView)convertView.findViewById(R.id.tv_genjin_text_status);
					viewHolder.tv_genjin_state = (TextView) convertView.findViewById(R.id.tv_genjin_state);
					viewHolder.tv_genjin_liucheng = (TextView) convertView.findViewById(R.id.tv_genjin_liucheng);
					viewHolder.tv_genjin_content = (TextView)convertView.findViewById(R.id.tv_genjin_content);
					viewHolder.tv_genjin_person = (TextView)convertView.findViewById(R.id.tv_genjin_person);
					viewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
					viewHolder.iv_genjin_pos = (ImageView) convertView.findViewById(R.id.iv_genjin_pos);
					viewHolder.ll_voice_play = (LinearLayout) convertView.findViewById(R.id.ll_voice_play);
					viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
					break;
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final CloudGenjinInfo genjinInfo =  mValues.get(position);
		//t_status 跟进类型
		if(!StringUtils.isNullOrEmpty(genjinInfo.t_status)){
			// A record whose status equals the CHENGJIAO constant is shown with the QIANYUE text;
			// any other non-empty status is shown as is.
			if(CHENGJIAO.equals(genjinInfo.t_status)){
				viewHolder.tv_genjin_state.setText(QIANYUE);
			}else {
				viewHolder.tv_genjin_state.setText(genjinInfo.t_status);
			}
			viewHolder.tv_genjin_state.setVisibility(View.VISIBLE);;
		}else {
			viewHolder.tv_genjin_state.setVisibility(View.GONE);
		}
		//t_editor 操作人
		if(!StringUtils.isNullOrEmpty(genjinInfo.t_editor)){
			viewHolder.tv_genjin_person.setText("操作人："+genjinInfo.t_editor);
			viewHolder.tv_genjin_person.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_genjin_person.setVisibility(View.GONE);
		}
		//跟进内容
		if(!StringUtils.isNullOrEmpty(genjinInfo.t_call_time)){
			viewHolder.tv_genjin_content.setText(genjinInfo.t_text+" "+genjinInfo.t_call_time);
		}else if(!StringUtils.isNullOrEmpty(genjinInfo.renchouorigin)){
			StringBuffer sb = new StringBuffer();
			if(!StringUtils.isNullOrEmpty(genjinInfo.renchoureason)){
				sb.append("退回原因:"+genjinInfo.renchoureason).append("\n");
			}
			sb.append("来源:"+genjinInfo.renchouorigin).append("\n");
			// Reads chargepattern from customerInfo, so setCustomerInfo must be called before rows
			// with renchouorigin are drawn.
			sb.append("项目付费方式:"+customerInfo.chargepattern).append("\n");
			sb.append("备注:"+genjinInfo.t_text);
			viewHolder.tv_genjin_content.setText(sb.toString());
		}else if(!StringUtils.isNullOrEmpty(genjinInfo.quekeReason)){
			StringBuffer sb = new StringBuffer();
			sb.append("退回原因:"+genjinInfo.quekeReason);
			viewHolder.tv_genjin_content.setText(sb.toString());
		}else if(!StringUtils.isNullOrEmpty(genjinInfo.tuiRenGouReason)){
		    StringBuffer sb = new StringBuffer();
            sb.append("退回原因:"+genjinInfo.tuiRenGouReason);
            viewHolder.tv_genjin_content.setText(sb.toString());
		}else {
			viewHolder.tv_genjin_content.setText(genjinInfo.t_text);
		}

		// Without a voice note, the content view is shown only if the text chosen above is
		// non-empty, and every voice widget is hidden so that a recycled voice row does not keep
		// them.
		if(StringUtils.isNullOrEmpty(genjinInfo.t_voice)){
			String temp = viewHolder.tv_genjin_content.getText().toString();
			if(StringUtils.isNullOrEmpty(temp)){
				viewHolder.tv_genjin_content.setVisibility(View.GONE);
			}else {
				viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_voice_time.setVisibility(View.GONE);
			if(viewType== 0){
				viewHolder.tv_genjin_voice_content.setVisibility(View.GONE);
				viewHolder.iv_genjin_pos.setVisibility(View.GONE);
			}
			viewHolder.ll_voice_play.setVisibility(View.GONE);
		}else {
			// t_voice holds a source address and a length in seconds, split at the last '|'; for a
			// value ending in "|12", the label reads 12'' and the download address is everything
			// before that '|'.
			int lastIndexOf = genjinInfo.t_voice.lastIndexOf("|");
			String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
			final String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
			
			// For voice rows the content view starts hidden and is shown again only by one of the
			// branches below.
			viewHolder.tv_genjin_content.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
			if(viewType == 0){
				viewHolder.iv_genjin_pos.setVisibility(View.VISIBLE);
				viewHolder.tv_genjin_voice_content.setVisibility(View.GONE);
				// The type 0 layout shows t_text under the voice bubble unless it is empty or
				// equal to the default voice label.
				if(!StringUtils.isNullOrEmpty(genjinInfo.t_text) && !("语音跟进").equals(genjinInfo.t_text)){
					viewHolder.tv_genjin_voice_content.setVisibility(View.VISIBLE);
					viewHolder.tv_genjin_voice_content.setText(genjinInfo.t_text);
				}
			}else {
				// The type 1 layout puts the caption in the content view, trying t_text first,
				// then the renchou block, then tuiRenGouReason, then quekeReason; if none applies
				// the content stays hidden.
				if(!StringUtils.isNullOrEmpty(genjinInfo.t_text) && !("语音跟进").equals(genjinInfo.t_text)){
					viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
					viewHolder.tv_genjin_content.setText(genjinInfo.t_text);
				}else if(!StringUtils.isNullOrEmpty(genjinInfo.renchouorigin)){
					viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
					StringBuffer sb = new StringBuffer();
					if(!StringUtils.isNullOrEmpty(genjinInfo.renchoureason)){
						sb.append("失败原因:"+genjinInfo.renchoureason).append("\n");
					}
					sb.append("来源:"+genjinInfo.renchouorigin).append("\n");
					sb.append("项目付费方式:"+customerInfo.chargepattern);
					viewHolder.tv_genjin_content.setText(sb.toString());
				}else if(!StringUtils.isNullOrEmpty(genjinInfo.tuiRenGouReason)) {
				    viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
	                StringBuffer sb = new StringBuffer();
	                sb.append("退回原因:"+genjinInfo.tuiRenGouReason);
	                viewHolder.tv_genjin_content.setText(sb.toString());
				}else if(!StringUtils.isNullOrEmpty(genjinInfo.quekeReason)) {
	                viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
	                StringBuffer sb = new StringBuffer();
	                sb.append("退回原因:"+genjinInfo.quekeReason);
	                viewHolder.tv_genjin_content.setText(sb.toString());
	            }
			}
			viewHolder.ll_voice_play.setVisibility(View.VISIBLE);
			viewHolder.tv_voice_time.setText(genjinInfo.t_voice.substring(lastIndexOf+1, genjinInfo.t_voice.length())+"''"+" ");
			
		}
		
		// Rebound on every getView, so a recycled row's bubble always plays the record at the
		// current position.
		viewHolder.ll_voice_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback needs Utils.checkSDCardPresent() to be true and a t_voice value
				// starting with "http"; otherwise only a toast is shown.
				if(Utils.checkSDCardPresent()){
					if(!StringUtils.isNullOrEmpty(genjinInfo.t_voice) && genjinInfo.t_voice.startsWith("http")){
						int lastIndexOf = genjinInfo.t_voice.lastIndexOf("|");
						// Stores the clip length in the shared time field used by the icon timer;
						// a tail after the last '|' that is not an integer throws
						// NumberFormatException here.
						time = Integer.valueOf(genjinInfo.t_voice.substring(lastIndexOf+1, genjinInfo.t_voice.length()));
						final LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_voice_play);
						final ImageView imageveiw = (ImageView) ((LinearLayout)v).findViewById(R.id.iv_voice);
						// Shows the pressed bubble background for 600 ms, then restores the normal
						// one.
						layout.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
						layout.postDelayed(new Runnable() {
							@Override
							public void run() {
								layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_genjin_yuyin_bg));
							}
						}, 600);
						String path = voicePathMap.get(genjinInfo.t_voice);
						if(!StringUtils.isNullOrEmpty(path)){
							// A decoder is started only when none is playing; if one is,
							// switchPicture either stops it (same row tapped) or replaces it
							// (other row).
							if (voiceDecoder == null) {
								voiceDecoder = new VoiceDecoder(path);
								voiceDecoder.startPlay();
							} 
							switchPicture(imageveiw, time, path, ""+position);
						}else {
							final int posi = position;
							String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
							final String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator + cVoiceName;
							// Runs after the download; on success it caches the path and starts
							// playback exactly as the cached branch does, and on failure it only
							// shows a toast.
							FilePostDown filePostDown = new FilePostDown(new FileBackDataI() {
								@Override
								public void onPostBack(String voicePath, boolean istrue, Object data) {
									if(istrue){
										voicePathMap.put(genjinInfo.t_voice, voicePath);
										if (voiceDecoder == null) {
											voiceDecoder = new VoiceDecoder(voicePath);
											voiceDecoder.startPlay();
										} 
										switchPicture(imageveiw, time, voicePath, ""+posi);
									}else {
										Utils.toast(mContext, "语音加载失败请重试!");
									}
								}
							});
							// Skips the download when the map already holds this key.
							if(!voicePathMap.containsKey(genjinInfo.t_voice)){
								filePostDown.execute(genjinInfo.t_voice.substring(0, lastIndexOf),cVoiceFilePath);
							}
						}

					}else {
						Utils.toast(mContext, "语音格式错误!");
					}
				}else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
            }
		});
		// getItemViewType returns 1 when the QQDS flag is set and 0 otherwise, picking the
		// matching layout below.
		switch (viewType) {
			case 0:
				viewHolder.tv_genjin_data.setText(genjinInfo.t_date);
				if(StringUtils.isNullOrEmpty(genjinInfo.t_datetime)){
					viewHolder.tv_genjin_time.setText("");
				}else {
					try {
						SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date d = f.parse(genjinInfo.t_datetime);
						viewHolder.tv_genjin_time.setText(StringUtils.getCurrentFormatTime(d));
					} catch (ParseException e) {
						e.printStackTrace();
						viewHolder.tv_genjin_time.setText("");
					}
				}
				// Clears any listener left on a recycled view, so type 0 rows are not clickable.
				convertView.setOnClickListener(null);
				break;
			case 1:
				if(StringUtils.isNullOrEmpty(genjinInfo.t_datetime)){
					viewHolder.tv_genjin_time.setText("");
				}else {
					// Reformats t_datetime from a seconds pattern to one without seconds.
					viewHolder.tv_genjin_time.setText(StringUtils.getStringFormatString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),new SimpleDateFormat("yyyy-MM-dd HH:mm"), genjinInfo.t_datetime));
				}
				if(!StringUtils.isNullOrEmpty(genjinInfo.t_audit_name)){
					viewHolder.tv_genjin_liucheng.setVisibility(View.VISIBLE);
					viewHolder.tv_genjin_liucheng.setText("审核人："+genjinInfo.t_audit_name);
				}else {
					viewHolder.tv_genjin_liucheng.setVisibility(View.GONE);
				}
				if(!StringUtils.isNullOrEmpty(genjinInfo.t_audit_status)){
					viewHolder.tv_genjin_text_status.setVisibility(View.VISIBLE);
					viewHolder.tv_genjin_text_status.setText(genjinInfo.t_audit_status);
				}else {
					viewHolder.tv_genjin_text_status.setVisibility(View.GONE);
				}
				// The visibility test runs first and is true only when t_audit_status is
				// non-empty, so contains is never called on null; rows whose audit status contains
				// that text get no detail click.
				if(viewHolder.tv_genjin_text_status.getVisibility()== View.VISIBLE && genjinInfo.t_audit_status.contains("报备")){
					convertView.setOnClickListener(null);
				}else {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Analytics.trackEvent("新房帮-2.6.1-客户管理-订单详情", "点击","时间轴详情");
							// Stops any playing clip before opening the detail screen for this
							// record.
							stopVoice();
							Intent intent = new Intent(mContext, CloudCustomerGenJinDetailActivity.class);
							intent.putExtra("t_status", genjinInfo.t_status);
							intent.putExtra("tid", genjinInfo.t_id);
							intent.putExtra("info", customerInfo);
							mContext.startActivity(intent);
						}
					});
				}
				break;
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the tag so recycled rows skip findViewById; which fields are
	 * set depends on the inflated layout.
	 */
	public class ViewHolder {
		public TextView tv_genjin_data, tv_genjin_time, tv_genjin_text_status, tv_genjin_state, tv_genjin_content, tv_genjin_person,tv_voice_time,
				tv_genjin_voice_content,tv_genjin_liucheng;

		ImageView iv_genjin_pos, iv_voice;
		LinearLayout ll_voice_play;
		RelativeLayout ll_genjin_content;
	}
	
	/**
	 * Replaces all rows with the given list and redraws; a null argument throws from addAll.
	 */
	public void update(List<CloudGenjinInfo> arrayList) {
		if (mValues != null) {
			mValues.clear();
		}
		mValues.addAll(arrayList);
		this.notifyDataSetChanged();
	}
	
	/**存储倒计时剩余数量 */
	private int remainingSeconds = 0;
	/**
	 * Position string of the row whose clip is playing; empty when nothing plays.
	 */
	private String touchId = "";
	/**当前语音状态 */
	private int voiceState;
	/**语音时长 */
	private int time;
	/**
	 * True from the start of a clip until it ends, is toggled off, or stopVoice runs.
	 */
	boolean isStartVoice = false;
	Timer mTimer;
	
	/**
	 * 语音播放效果
	 * 
	 * time :语音时间 touhid:触摸id data:语音路径
	 */
	public void switchPicture(final ImageView mImageView, int time,
			final String data, String touchid) {
		// When idle, resets the previous icon, records the row and schedules a task that counts
		// down from time + 2, firing at once and then every second; for time 3 the ticks carry 4,
		// 3, 2, 1, 0, so playback ends about four seconds after starting.
		if (!isStartVoice) {
			if (nowImage != null) {
				nowImage.setImageResource(R.drawable.xfb_res_yuyin01);
			}
			this.touchId = touchid;
			nowImage = mImageView;
			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				int i = time + 2;
				@Override
				public void run() {
					i--;
					Message msg = new Message();
					msg.what = voiceState;
					msg.arg1 = i;
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			// Tapping the playing row again acts as a toggle: it stops decoder and timer and
			// restores the idle icon.
			if (touchId.equals(touchid)) {
				touchId = "";
				isStartVoice = false;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				mImageView.setImageResource(R.drawable.xfb_res_yuyin01);
			} else {
				// Tapping a different row stops the current clip, starts the new one, and
				// recurses; isStartVoice is already false, so the recursive call takes the idle
				// branch and schedules a fresh timer.
				isStartVoice = false;
				touchId = touchid;
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				mTimer.cancel();
				mTimer.purge();
				if (voiceDecoder == null) {
					voiceDecoder = new VoiceDecoder(data);
					voiceDecoder.startPlay();
				}
				switchPicture(mImageView, time, data, touchid);
			}
		}
	}

	/**
	 * Can be called at any time; it checks mTimer and nowImage for null, so calling it when
	 * nothing plays only resets state.
	 */
	public void stopVoice() {
		isStartVoice = false;
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
		}
		if (nowImage != null) {
			nowImage.setImageResource(R.drawable.xfb_res_yuyin01);
			nowImage = null;
			this.touchId = "";
		}
	}
	
	/**
	 * Created with no Looper, so it runs on the thread that builds the adapter, and the icon is
	 * changed there rather than on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the countdown value from the timer task; when it reaches 0 the branch below
			// cancels and discards the timer, stops the decoder and clears touchId and
			// isStartVoice.
			remainingSeconds = Integer.valueOf(msg.arg1);
			ImageView v = (ImageView) msg.obj;
			switch (msg.what) {
				// Each case advances voiceState to the next frame; frames run 01, 02, 03 and
				// repeat, and the last tick leaves frame 03 showing.
				case 0:
					voiceState = 1;
					v.setImageResource(R.drawable.xfb_yuyind01);
					if (remainingSeconds == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				case 1:
					voiceState = 2;
					v.setImageResource(R.drawable.xfb_yuyind02);
					if (remainingSeconds == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				case 2:
					voiceState = 0;
					v.setImageResource(R.drawable.xfb_yuyind03);
					if (remainingSeconds == 0) {
						touchId = "";
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
						isStartVoice = false;
						if (voiceDecoder != null) {
							voiceDecoder.stopPlay();
						}
						voiceDecoder = null;
						v.setImageResource(R.drawable.xfb_yuyind03);
					}
					break;
				default:
					break;
			}
		}
	};
}
