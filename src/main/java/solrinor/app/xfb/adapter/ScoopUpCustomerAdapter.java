/*
 * Drives an expandable list of follow-up records: each group is a title string and each child a
 * CloudGenjinInfo shown in the xfb_cloudgenjin_qdds_item layout. updateData replaces both lists
 * together, so group i reads its children from the i-th inner list. Child rows with a voice entry
 * get a play button; a click downloads the clip once through FilePostDown, caches its local path
 * in a static map and hands playback to switchPicture. switchPicture, a Timer and mHandler share
 * the playback state (voiceDecoder, mTimer, touchId, isStartVoice, voiceState) to animate the
 * speaker icon once a second until the clip's duration runs out, and stopVoice tears all of it
 * down.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.utils.VoiceDecoder;

public class ScoopUpCustomerAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private AgentApp mApp;

	private List<CloudGenjinInfo> mValues = new ArrayList<CloudGenjinInfo>();
	private LayoutInflater mInflater = null;
	/**
	 * One decoder is shared by all rows, so at most one clip plays at a time; click paths create a
	 * new decoder only while this is null.
	 */
	public VoiceDecoder voiceDecoder = null;
	Timer mTimer;
	/**
	 * Icon of the row whose clip is playing or was last started; it is reset to the idle picture
	 * when another clip starts or stopVoice runs.
	 */
	private ImageView nowImage = null;
	/**
	 * Set by updateData; a group header shows the up arrow and child count only when this flag and
	 * the list's own expanded state are both true.
	 */
	private boolean isExpandeGenjin = false;

	private MyCustomerInfo customerInfo = null;
	private boolean isQQDS = false;
	private ArrayList<ArrayList<CloudGenjinInfo>> scoopupchildList = new ArrayList<ArrayList<CloudGenjinInfo>>();
	private List<String> groupList = new ArrayList<String>();
	/**
	 * Status labels: a child record whose t_status is 成交 is displayed as 签约.
	 */
	private final String RENGOU = "认购";
	private final String CHENGJIAO = "成交";
	private final String QIANYUE = "签约";
	private final String RENGOUTAG = "1";

	public void setCustomerInfo(MyCustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}

	public void setQQDS(boolean isQQDS) {
		this.isQQDS = isQQDS;
	}

	public ScoopUpCustomerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mApp = AgentApp.getSelf();
	}

	/**
	 * Copies the caller's lists instead of keeping them, so later changes to them reach the
	 * adapter only on the next call. The two lists must share the same order, and the child list
	 * needs at least as many entries as the group list, or getChildrenCount throws
	 * IndexOutOfBoundsException for the extra groups.
	 */
	public void updateData(List<String> groupList,
			ArrayList<ArrayList<CloudGenjinInfo>> scoopupchildList2,
			boolean isExpandeGenjin) {
		scoopupchildList.clear();
		scoopupchildList.addAll(scoopupchildList2);
		this.groupList.clear();
		this.groupList.addAll(groupList);
		this.isExpandeGenjin = isExpandeGenjin;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return scoopupchildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return scoopupchildList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so an id is valid only until the data
	 * changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String group = groupList.get(groupPosition);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_scoop_up_customer_f_item, null);
			holder.iv_group_icon_title = (ImageView) convertView
					.findViewById(R.id.iv_group_icon_title);
			holder.tv_group_dingdan_title = (TextView) convertView
					.findViewById(R.id.tv_group_dingdan_title);
			holder.dingdan_line_h = convertView.findViewById(R.id.dingdan_line_h);
			holder.ll_genjin_show = (RelativeLayout) convertView
					.findViewById(R.id.ll_genjin_show);
			holder.tv_genjin_number = (TextView) convertView
					.findViewById(R.id.tv_genjin_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty title sets blank text, so a recycled header does not keep an older
		// title.
		if (!StringUtils.isNullOrEmpty(groupList.get(groupPosition))) {
			holder.tv_group_dingdan_title.setText(groupList.get(groupPosition));
		} else {
			holder.tv_group_dingdan_title.setText("");
		}
		// Example: a group with three children, expanded while isExpandeGenjin is true, shows the
		// up arrow and the text (3); in every other case the count area is hidden and the down
		// arrow is shown.
		if (isExpanded && isExpandeGenjin) {
			holder.ll_genjin_show.setVisibility(View.VISIBLE);
			holder.iv_group_icon_title
					.setBackgroundResource(R.drawable.xfb_arrow_up_light);
			holder.tv_genjin_number.setText("("+getChildrenCount(groupPosition)+")");
		} else {
			holder.iv_group_icon_title
					.setBackgroundResource(R.drawable.xfb_arrow_down_light);
			holder.ll_genjin_show.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 
	 * 语音地址对应的本地语音文件路径
	 */
	private static Map<String, String> voicePathMap = new HashMap<String, String>();

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parant) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xfb_cloudgenjin_qdds_item,
					null);

			viewHolder.tv_genjin_time = (TextView) convertView
					.findViewById(R.id.tv_genjin_time);
			viewHolder.tv_genjin_text_status = (TextView) convertView
					.findViewById(R.id.tv_genjin_text_status);
			viewHolder.tv_genjin_state = (TextView) convertView
					.findViewById(R.id.tv_genjin_state);
			viewHolder.tv_genjin_liucheng = (TextView) convertView
					.findViewById(R.id.tv_genjin_liucheng);
			viewHolder.tv_genjin_content = (TextView) convertView
					.findViewById(R.id.tv_genjin_content);
			viewHolder.tv_genjin_person = (TextView) convertView
					.findViewById(R.id.tv_genjin_person);
			viewHolder.tv_voice_time = (TextView) convertView
					.findViewById(R.id.tv_voice_time);
			viewHolder.iv_genjin_pos = (ImageView) convertView
					.findViewById(R.id.iv_genjin_pos);
			viewHolder.ll_voice_play = (LinearLayout) convertView
					.findViewById(R.id.ll_voice_play);
			viewHolder.iv_voice = (ImageView) convertView
					.findViewById(R.id.iv_voice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null group list or null record skips all binding below, so a recycled row keeps
		// whatever it showed before.
		final CloudGenjinInfo genjinInfo = scoopupchildList.get(groupPosition)
				.get(childPosition);
		if (scoopupchildList != null
				&& scoopupchildList.get(groupPosition) != null
				&& scoopupchildList.get(groupPosition).get(childPosition) != null) {
			// A 成交 status is shown as 签约, any other non-empty status is shown unchanged, and an
			// empty one hides the label.
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_status)) {
				if (CHENGJIAO.equals(genjinInfo.t_status)) {
					viewHolder.tv_genjin_state.setText(QIANYUE);
				} else {
					viewHolder.tv_genjin_state.setText(genjinInfo.t_status);
				}
				viewHolder.tv_genjin_state.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_genjin_state.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_editor)) {
				viewHolder.tv_genjin_person
						.setText("操作人：" + genjinInfo.t_editor);
				viewHolder.tv_genjin_person.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_genjin_person.setVisibility(View.GONE);
			}
			// A call time is appended after the text, so text Called with call time 02:15 gives
			// "Called 02:15"; the visibility chosen here is set again by the voice check below.
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_call_time)) {
				viewHolder.tv_genjin_content.setText(genjinInfo.t_text + " "
						+ genjinInfo.t_call_time);
			} else {
				if (!StringUtils.isNullOrEmpty(genjinInfo.t_text)) {
					viewHolder.tv_genjin_content.setText(genjinInfo.t_text);
				} else {
					viewHolder.tv_genjin_content.setVisibility(View.GONE);
				}
			}

			/*
			 * 语音跟进显示处理
			 */

			if (!StringUtils.isNullOrEmpty(genjinInfo.t_voice)) {
				int lastIndexOf = genjinInfo.t_voice.lastIndexOf("|");
				final String cVoiceName = ChatFileCacheManager.getInstance()
						.createVoiceFile();
				final String cVoiceFilePath = ChatFileCacheManager
						.getInstance().getVoicePath()
						+ File.separator + cVoiceName;
				viewHolder.tv_genjin_content.setVisibility(View.GONE);
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(genjinInfo.t_text) && !"语音跟进".equals(genjinInfo.t_text)) {
					viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
					viewHolder.tv_genjin_content.setText(genjinInfo.t_text);
				}
				viewHolder.ll_voice_play.setVisibility(View.VISIBLE);
				viewHolder.tv_voice_time.setText(genjinInfo.t_voice.substring(
						lastIndexOf + 1, genjinInfo.t_voice.length()) + "\'\' ");

			} else {
				viewHolder.tv_genjin_content.setVisibility(View.VISIBLE);
				viewHolder.tv_voice_time.setVisibility(View.GONE);
				viewHolder.ll_voice_play.setVisibility(View.GONE);
			}

			// The listener is rebound on every bind so it captures this row's record and
			// childPosition. It is attached to ll_voice_play, so view is that layout, and the
			// lookups below return the layout itself and its iv_voice icon.
			viewHolder.ll_voice_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// Playback needs external storage and a t_voice starting with http; in every
					// other case the click only shows a toast.
					if (!Utils.checkSDCardPresent()) {
						Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					} else if (!StringUtils.isNullOrEmpty(genjinInfo.t_voice) && genjinInfo.t_voice.startsWith("http")) {
						// The duration after the last '|' goes into the time field and drives the
						// icon countdown; a non-numeric suffix makes Integer.valueOf throw
						// NumberFormatException.
						int lastIndexOf = genjinInfo.t_voice.lastIndexOf("|");
						time = Integer.valueOf(genjinInfo.t_voice.substring(
								lastIndexOf + 1, genjinInfo.t_voice.length()));
						final LinearLayout layout = ((LinearLayout) view
								.findViewById(R.id.ll_voice_play));
						final ImageView imageveiw = (ImageView) ((LinearLayout) view)
								.findViewById(R.id.iv_voice);
						// Shows the pressed background for 600 ms, then restores the normal one.
						layout.setBackgroundResource(R.drawable.xfb_genjin_yuyin_bg_h);
						layout.postDelayed(new Runnable() {
							public void run() {
								layout.setBackgroundDrawable((mContext
										.getResources()
										.getDrawable(R.drawable.xfb_genjin_yuyin_bg)));
							}
						}, 600);
						// voicePathMap is static, so a clip downloaded through any adapter
						// instance is later played from its local file without another download.
						final String path = voicePathMap.get(genjinInfo.t_voice);
						if (!StringUtils.isNullOrEmpty(path)) {
							// A decoder is created only when none exists; switchPicture then
							// starts the icon animation, or stops or swaps a clip that is already
							// playing.
							if (voiceDecoder == null) {
								voiceDecoder = new VoiceDecoder(path);
								voiceDecoder.startPlay();

							}
							switchPicture(imageveiw, time, path,
									"" + childPosition);
						} else {
							// The download target is a new file in the chat voice cache directory,
							// and the URL passed is t_voice without its '|duration' suffix.
							final String cVoiceName = ChatFileCacheManager
									.getInstance().createVoiceFile();
							final String cVoiceFilePath = ChatFileCacheManager
									.getInstance().getVoicePath()
									+ File.separator + cVoiceName;
							FilePostDown filePostDown = new FilePostDown(
									new FileBackDataI() {
										@Override
										public void onPostBack(String filepath,
												boolean isSucc, Object obj) {
											// On success the path is cached under the full t_voice
											// key and playback starts as in the cached branch. On
											// failure only a toast is shown and nothing is cached,
											// so the next click retries the download.
											if (isSucc) {
												voicePathMap.put(genjinInfo.t_voice,
														filepath);
												if (voiceDecoder == null) {
													voiceDecoder = new VoiceDecoder(
															filepath);
													voiceDecoder.startPlay();

												}
												switchPicture(imageveiw, time,
														filepath, ""
																+ childPosition);
											} else {
												Utils.toast(mContext, "语音加载失败请重试!");
											}
										}
									});
							if (!voicePathMap
									.containsKey(genjinInfo.t_voice)) {
								filePostDown.execute(new String[] {
										genjinInfo.t_voice.substring(0,
												lastIndexOf), cVoiceFilePath });
							}

						}
					} else {
						Utils.toast(mContext, "语音格式错误!");
					}
				}
			});

			// The stored yyyy-MM-dd HH:mm:ss time is shown to the minute by dropping the seconds
			// field.
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_datetime)) {
				viewHolder.tv_genjin_time.setText(StringUtils
						.getStringFormatString(new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat(
								"yyyy-MM-dd HH:mm"), genjinInfo.t_datetime));
			} else {
				viewHolder.tv_genjin_time.setText("");
			}
			// Auditor name and audit status each show only when present, so rows without an audit
			// hide both labels.
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_audit_name)) {
				viewHolder.tv_genjin_liucheng.setVisibility(View.VISIBLE);
				viewHolder.tv_genjin_liucheng.setText("审核人：" + genjinInfo.t_audit_name);
			} else {
				viewHolder.tv_genjin_liucheng.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(genjinInfo.t_audit_status)) {
				viewHolder.tv_genjin_text_status.setVisibility(View.VISIBLE);
				viewHolder.tv_genjin_text_status.setText(genjinInfo.t_audit_status);
			} else {
				viewHolder.tv_genjin_text_status.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Shared playback state: countdown is the last tick value seen by mHandler, voiceState picks
	 * the next icon frame in a 0, 1, 2 cycle, and time carries the clicked clip's duration into
	 * switchPicture.
	 */
	private int countdown = 0;
	private int voiceState = 0;
	private int time;

	/**
	 * Toggles playback for the row identified by touchid, the child position as text. When idle,
	 * it resets the previous row's icon, records the new row and starts a Timer that fires at once
	 * and then every 1000 ms. The task starts i at time + 2 and decrements it before each message,
	 * so a 3-second clip sends 4, 3, 2, 1, 0: five ticks, the last of which stops playback in
	 * mHandler.
	 */
	public void switchPicture(final ImageView mImageView, final int time,
			final String data, final String touchid) {
		if (!isStartVoice) {
			if (nowImage != null) {
				nowImage.setImageResource(R.drawable.xfb_res_yuyin01);
			}
			touchId = touchid;
			nowImage = mImageView;
			isStartVoice = true;
			mTimer = new Timer();
			final TimerTask mTimerTask = new TimerTask() {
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
			// Clicking the row that is playing stops its clip and timer and restores the idle
			// icon.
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
				// Clicking another row stops the current clip, starts a decoder for the new one
				// and recurses; isStartVoice is now false, so the recursive call takes the idle
				// branch, resets the old icon and starts a fresh timer.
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

	private String touchId = "";
	boolean isStartVoice = false;
	/**
	 * Created on the thread that builds the adapter, so icon changes sent from the Timer thread
	 * run on that thread's looper. msg.what is the frame to draw, and each case draws it and
	 * advances voiceState. When the tick value reaches 0, every case cancels and drops the timer,
	 * stops the decoder and leaves frame xfb_yuyind03 showing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			countdown = Integer.valueOf(msg.arg1);
			final ImageView view = (ImageView) msg.obj;
			switch (msg.what) {
			case 0:
				voiceState = 1;
				view.setImageResource(R.drawable.xfb_yuyind01);
				if (countdown == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					view.setImageResource(R.drawable.xfb_yuyind03);

				}
				break;
			case 1:
				voiceState = 2;
				view.setImageResource(R.drawable.xfb_yuyind02);
				if (countdown == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					view.setImageResource(R.drawable.xfb_yuyind03);

				}
				break;
			case 2:
				voiceState = 0;
				view.setImageResource(R.drawable.xfb_yuyind03);
				if (countdown == 0) {
					touchId = "";
					mTimer.cancel();
					mTimer.purge();
					mTimer = null;
					isStartVoice = false;
					if (voiceDecoder != null) {
						voiceDecoder.stopPlay();
					}
					voiceDecoder = null;
					view.setImageResource(R.drawable.xfb_yuyind03);

				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Stops any clip and timer and restores the last playing row's idle icon; every step checks
	 * for null first, so it also works when nothing is playing.
	 */
	public void stopVoice() {
		isStartVoice = false;
		if (voiceDecoder != null) {
			voiceDecoder.stopPlay();
		}
		voiceDecoder = null;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		if (nowImage != null) {
			nowImage.setImageResource(R.drawable.xfb_res_yuyin01);
			nowImage = null;
			touchId = "";
		}
	}

	/**
	 * Inner holder used by both group and child rows; each layout fills only the fields it uses,
	 * and the rest stay null.
	 */
	public class ViewHolder {
		public TextView tv_time;
		public TextView tv_genjin_number;
		public ImageView iv_group_icon_title;
		public RelativeLayout ll_genjin_show;

		public ImageView iv_voice;
		public ImageView iv_icon;
		public TextView tv_voice_time;
		public TextView tv_genjin_content;
		public TextView tv_genjin_liucheng;
		public TextView tv_genjin_text_status;
		public TextView tv_group_dingdan_title;
		public View dingdan_line_h;
		public TextView tv_genjin_state;
		public TextView tv_title;
		public TextView tv_genjin_person;
		public TextView tv_genjin_time;
		public ImageView iv_genjin_pos;

		public RelativeLayout ll_genjin_content;
		public View line_top, line;
		public LinearLayout ll_voice_play;
		public TextView tv_genjin_voice_content;
		public TextView tv_genjin_data;

	}
}
