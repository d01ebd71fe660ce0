/*
 * Binds each trade follow-up record to a list row that shows the follower's name, role and time,
 * and a call button when a phone number exists. The follow-up text folds to four lines behind a
 * 更多/收起 toggle. Tapping the record area downloads a voice clip once through FilePostDown and plays
 * it with VoiceDecoder. It also calls switchPicture, whose Timer sends one message per second to
 * mHandler to cycle the speaker icon and stop playback when the count reaches zero. The download
 * result, decoder, timer and icon frame are adapter fields, so all rows share one clip, one
 * decoder and one countdown.
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.TradeFollowDetail;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 联机交易我的带看跟进信息第二页adapter
 */
public class EB_Sale_MyTradeFollowUpAdapter extends BaseListAdapter<TradeFollowDetail> {
	/**
	 * The same list handed to the base adapter; getItemView indexes it by position.
	 */
	private List<TradeFollowDetail> values;
	private Context context;
	protected LayoutInflater inflater;
	/**
	 * Only widthPixels is read, to give SolvivoTextView the width it lays text out against.
	 */
	private DisplayMetrics dm;
	/** 跟进列表的全部条目数据 **/
	private int allcount = 0;
	/**
	 * Local path of the downloaded clip, kept so later taps replay it without downloading again.
	 */
	private String voicedata;
	private String url;
	/**
	 * Becomes true after the first successful download and switches the record click from download
	 * to replay of voicedata.
	 */
	private boolean Success = false;
	/**
	 * True while a countdown runs; switchPicture starts or stops on it, and mHandler clears it
	 * when the seconds reach zero.
	 */
	private boolean isStartVoice = false;
	private FilePostDown filePostDown;
	private VoiceDecoder voiceDecoder;
	Timer mTimer;
	/**
	 * Icon frame code stamped on each timer message; mHandler advances it 0 → 1 → 2 → 0 so the
	 * speaker icon cycles.
	 */
	int playState = 0;
	/**
	 * Seconds carried by the last handled message; zero triggers the stop steps in mHandler.
	 */
	int remainingSeconds = 0;

	public EB_Sale_MyTradeFollowUpAdapter(Context context, List<TradeFollowDetail> values, DisplayMetrics dm,
			int allcount) {
		super(context, values);
		this.inflater = LayoutInflater.from(context);
		this.values = values;
		this.context = context;
		this.dm = dm;
		this.allcount = allcount;
	}

	@Override
	protected View getItemView(View convertview, int position) {
		final TradeFollowDetail result = values.get(position);
		ViewHolder holderView = null;
		// Inflate and look up the child views only for a new row; recycled rows reuse the holder
		// stored as the tag.
		if (convertview == null) {
			holderView = new ViewHolder();
			convertview = inflater.inflate(R.layout.eb_sale_ctm_follow_item, null);
			holderView.iv_call = (ImageView) convertview.findViewById(R.id.iv_call);
			holderView.iv_follow_open = (ImageView) convertview.findViewById(R.id.iv_follow_open);
			holderView.iv_record = (ImageView) convertview.findViewById(R.id.iv_record);
			holderView.tv_optrealname_opttime = (TextView) convertview.findViewById(R.id.tv_optrealname_opttime);
			holderView.tv_follow_open = (TextView) convertview.findViewById(R.id.tv_follow_open);
			holderView.tv_follow_recordtime = (TextView) convertview.findViewById(R.id.tv_follow_recordtime);
			holderView.tv_followinfo = (SolvivoTextView) convertview.findViewById(R.id.tv_followinfo);
			holderView.ll_followinfo = (LinearLayout) convertview.findViewById(R.id.ll_followinfo);
			holderView.ll_follow_open = (LinearLayout) convertview.findViewById(R.id.ll_follow_open);
			holderView.ll_record = (LinearLayout) convertview.findViewById(R.id.ll_record);
			holderView.rl_textfollow = (RelativeLayout) convertview.findViewById(R.id.rl_textfollow);
			holderView.rl_follow_open = (RelativeLayout) convertview.findViewById(R.id.rl_follow_open);
			holderView.view_line_top = convertview.findViewById(R.id.view_line_top);
			holderView.view_line_bottom = convertview.findViewById(R.id.view_line_bottom);
			holderView.v_divider = convertview.findViewById(R.id.v_divider);
			holderView.matchparent_divider = convertview.findViewById(R.id.matchparent_divider);
			convertview.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertview.getTag();
		}
		final ViewHolder holder = holderView;
		// The listener is reset on every bind so it captures this row's holder. url is split on
		// ";": field 0 is the download address and field 2 is parsed as the clip length in
		// seconds.
		holderView.ll_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.hasSdcard()) {
					// First tap: download into a fresh cache file and start playback in the
					// callback; later taps replay voicedata.
					if (!Success) {
						filePostDown = new FilePostDown(new FileBackDataI() {
							@Override
							public void onPostBack(String obj, boolean isSuccess, Object object) {
								if (isSuccess) {
									// The null check keeps a second decoder from starting while
									// one is still set from an earlier play.
									if (voiceDecoder == null) {
										voiceDecoder = new VoiceDecoder(obj);
										voiceDecoder.startPlay();
									}
									Success = isSuccess;
									voicedata = obj;
									try {
										Integer.valueOf(url.split(";")[2]).intValue();
									} catch (Exception e) {
									}
								} else {
									Toast.makeText(context, "播放失败", Toast.LENGTH_LONG).show();
								}
							}
						});
						// Each download gets a newly created file name inside the voice cache
						// folder.
						String cVoiceName = ChatFileCacheManager.getInstance().createVoiceFile();
						String cVoiceFilePath = ChatFileCacheManager.getInstance().getVoicePath() + File.separator
								+ cVoiceName;
						filePostDown.execute(new String[] { url.split(";")[0], cVoiceFilePath });
					} else {
						if (voiceDecoder == null) {
							voiceDecoder = new VoiceDecoder(voicedata);
							voiceDecoder.startPlay();
						}
						try {
							Integer.valueOf(url.split(";")[2]).intValue();
						} catch (Exception e) {
						}
					}
					// This runs on every tap, right after the download is queued, so the icon
					// countdown starts at tap time. A second tap while counting falls into
					// switchPicture's stop branch.
					switchPicture(holder.iv_record, Integer.valueOf(url.split(";")[2]), voicedata);
				} else {
					Utils.toast(context, "手机无SD卡,该功能无法使用");
				}

			}
		});
		// A trade follow-up (TradeFollowDetail) carries no recording, so url stays null: the record
		// button shows only when there is a recording to play.
		holderView.ll_record.setVisibility(StringUtils.isNullOrEmpty(url) ? View.GONE : View.VISIBLE);
		holderView.tv_optrealname_opttime.setText(result.followusername + "(" + result.followuserpurviewtitle + ")  "
				+ result.followtime);
		if (StringUtils.isNullOrEmpty(result.followuserphone)) {
			holderView.iv_call.setVisibility(View.GONE);
		} else {
			holderView.iv_call.setVisibility(View.VISIBLE);
		}
		// 50dp converted to pixels with rounding. For example, density 3 gives 150px, so the text
		// is laid out at screen width − 150.
		float density = context.getResources().getDisplayMetrics().density;
		int limit = (int) (50 * density + 0.5f);
		// Null text becomes "" so the length check cannot fail, and the item keeps a non-null
		// value for later binds.
		if (StringUtils.isNullOrEmpty(result.followcontent)) {
			result.followcontent = "";
		}
		// The text is measured first. Only when it needs more than four lines is the toggle shown,
		// and the stored isExpand decides between full height and four lines, so the fold state
		// survives row recycling.
		if (result.followcontent.length() > 0) {
			holderView.tv_followinfo.SetTextZM(result.followcontent, dm.widthPixels - limit);
			if (holderView.tv_followinfo.getLines() > 4) {
				if (result.isExpand) {
					holderView.tv_followinfo.SetLines(-1);
				} else {
					holderView.tv_followinfo.SetLines(4);
				}
				holderView.ll_follow_open.setVisibility(View.VISIBLE);
			} else {
				holderView.tv_followinfo.SetLines(-1);
				holderView.ll_follow_open.setVisibility(View.GONE);
			}
		} else {
			// Empty text is still set so a recycled row does not keep the previous item's text.
			holderView.tv_followinfo.SetTextZM(result.followcontent, dm.widthPixels - limit);
			holderView.tv_followinfo.SetLines(-1);
			holderView.ll_follow_open.setVisibility(View.GONE);
		}
		UtilsLog.e("TAG", "holderView.dsada***tv_optresult:" + holderView.tv_followinfo.getLines() + "result:"
				+ result.followcontent);
		holderView.iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SolvivoDialog callDialog = new SolvivoDialog.Builder(context).setTitle("拨打电话")
						.setMessage(result.followuserphone)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								IntentUtils.dialPhone(context, result.followuserphone);
								dialog.dismiss();
							}
						}).create();
				callDialog.show();
			}
		});

		// The current label decides the direction. notifyDataSetChanged then rebinds the rows so
		// getItemView reapplies isExpand.
		holderView.rl_follow_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("更多".equals(holder.tv_follow_open.getText().toString())) {
					holder.tv_followinfo.SetLines(-1);
					result.isExpand = true;
					holder.tv_follow_open.setText("收起");
					holder.iv_follow_open.setBackgroundResource(R.drawable.up_arrow);
				} else if("收起".equals(holder.tv_follow_open.getText().toString())){
					holder.tv_followinfo.SetLines(4);
					result.isExpand = false;
					holder.tv_follow_open.setText("更多");
					holder.iv_follow_open.setBackgroundResource(R.drawable.down_arrow);
				}

				notifyDataSetChanged();
			}
		});

		// Hide the timeline line above the first row and the line below the row at allcount − 1.
		// For example, with allcount 5 that is position 4.
		if (position == 0) { // 第一个条目
			holderView.view_line_top.setVisibility(View.INVISIBLE);
		} else {
			holderView.view_line_top.setVisibility(View.VISIBLE);
		}
		if (position == allcount - 1) { // 最后一个条目
			holderView.view_line_bottom.setVisibility(View.INVISIBLE);
		} else {
			holderView.view_line_bottom.setVisibility(View.VISIBLE);
		}
		// The last row this adapter holds gets the full-width divider instead of the transparent
		// one; getCount() can differ from allcount.
		if (position == getCount() - 1) { // 每个标题下的最后一个条目
			holderView.v_divider.setVisibility(View.GONE);
			holderView.matchparent_divider.setVisibility(View.VISIBLE);
		} else {// 每个标题下的除去最后一个条目
			holderView.v_divider.setVisibility(View.VISIBLE);
			holderView.matchparent_divider.setVisibility(View.GONE);
		}
		return convertview;
	}

	/**
	 * Caches the child views of one row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView iv_call;
		ImageView iv_follow_open;
		ImageView iv_record;
		TextView tv_follow_recordtime;
		TextView tv_optrealname_opttime;
		TextView tv_follow_open;
		SolvivoTextView tv_followinfo;
		RelativeLayout rl_textfollow;
		LinearLayout ll_followinfo;
		LinearLayout ll_follow_open;
		LinearLayout ll_record;
		RelativeLayout rl_follow_open;
		View view_line_top;
		View view_line_bottom;
		View v_divider;// 透明的分割线，隔开不同标题
		View matchparent_divider;// 实际的分割线，隔开每个标题下栏目
	}

	/**
	 * The first call schedules a Timer with no delay and a 1000ms period. The counter starts at
	 * time + 2 and is decremented before each send, so with time 3 the messages carry 4, 3, 2, 1
	 * and 0, and zero arrives about four seconds after the tap. A call while counting cancels the
	 * timer, stops the decoder and resets the icon at once.
	 */
	public void switchPicture(final ImageView mImageView, final int time, final String data) {
		if (!isStartVoice) {

			isStartVoice = true;
			mTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				int i = time + 2;

				@Override
				public void run() {
					i--;
					Message msg = new Message();
					// playState is read on the timer thread when each message is built; mHandler
					// changes it on the handler's thread.
					msg.what = playState;// 状态
					msg.arg1 = i;// 秒
					msg.obj = mImageView;
					mHandler.sendMessage(msg);
				}
			};
			// run() executes on the Timer's own thread; the Message hands the icon update to
			// mHandler.
			mTimer.schedule(mTimerTask, 0, 1000);
		} else {
			// The handler clears isStartVoice when it clears mTimer at zero seconds, so mTimer is
			// set whenever this branch runs.
			mTimer.cancel();
			mTimer.purge();
			isStartVoice = false;
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}
			voiceDecoder = null;
			mImageView.setImageResource(R.drawable.zxchat_yuyindleft_03);
		}
	}

	/**
	 * Created from a field initializer, so the Handler is bound to the thread that builds the
	 * adapter. Each message shows one icon frame and moves playState on. At zero seconds it
	 * cancels and drops the timer, stops the decoder and restores the idle icon.
	 */
	private Handler mHandler = new Handler() {
		// 处理接收到的消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			remainingSeconds = msg.arg1;
			ImageView v = (ImageView) msg.obj;
			// The codes 0, 1 and 2 cycle the icon, and the zero-second stop runs in each of them.
			switch (msg.what) {

			case 0:

				playState = 1;
				v.setImageResource(R.drawable.zxchat_yuyindleft_01);
				if (remainingSeconds == 0) {
					mTimer.cancel();
					mTimer.purge();
					// Setting mTimer to null at zero means the next switchPicture call takes its
					// start branch and builds a new Timer.
					mTimer = null;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}
				break;
			case 1:
				playState = 2;
				v.setImageResource(R.drawable.zxchat_yuyindleft_02);
				if (remainingSeconds == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);

				}
				break;
			case 2:
				playState = 0;
				v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				if (remainingSeconds == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}
				break;
			case 3:
				playState = 3;
				v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				if (remainingSeconds == 0) {
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					v.setImageResource(R.drawable.zxchat_yuyindleft_03);
				}
				break;
			}
			// Clearing the flag after the stop steps lets the next tap start a fresh countdown
			// instead of hitting the stop branch.
			if (remainingSeconds == 0) {
				isStartVoice = false;
			}
		}
	};
}
