/*
 * Binds a list of answer entries to rows showing an avatar, a level label, a name, the content, a
 * date and up-vote and down-vote counts, and sends a vote request when a row's vote area is
 * clicked. A click stores the row position in a per-kind field and starts an AsyncTask. The task
 * builds a request map, gets a parsed reply through AgentApi, and then, on the UI thread, updates
 * the entry at the stored position in answerList and refreshes the list. The position fields and
 * isRunning flags are adapter state shared by every row's click handler and by the tasks. update
 * swaps the list that both binding and the tasks read.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.AnswerCaiBackInfo;
import com.solvivo.agent.entity.AnswerDetailIfo;
import com.solvivo.agent.entity.DianZanBackInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangchanAnswerAdapter extends BaseListAdapter<AnswerDetailIfo> {
	/**
	 * Holds the same list passed to the base adapter; setData and both tasks' onPostExecute index
	 * into it by position.
	 */
	List<AnswerDetailIfo> answerList;
	/**
	 * When false, every row shows tv_caina; when true, every row hides it.
	 */
	boolean MySfCaina;
	boolean click_zan=false,click_cai=false;
	/**
	 * Row positions recorded at click time and read back in onPostExecute to find the entry the
	 * reply belongs to.
	 */
	private int click_position_cai=0,click_position_zan=0;
	/**
	 * Set true when a task's background work starts and false at the end of its onPostExecute;
	 * while one is true, clicks of that kind start no new task.
	 */
	private boolean isRunning_cai=false,isRunning_zan=false;
	String askid;
	
	public FangchanAnswerAdapter(Context mContext, List<AnswerDetailIfo> values) {
		super(mContext, values);
		this.mContext = mContext;
		answerList = values;
	}

	public FangchanAnswerAdapter(Context context, List<AnswerDetailIfo> values,Boolean MySfCaina, String askid) {
		super(context, values);
		this.mContext = mContext;
		answerList = values;
		this.MySfCaina = MySfCaina;
		this.askid = askid;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are cached in a ViewHolder kept as the tag; a
		// recycled row reuses the cached views.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fangchan_answer_detail,
					null);
			viewHolder.ri_touxiang = (CircularImage) convertView
					.findViewById(R.id.ri_touxiang);
			viewHolder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_level);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.tv_answer_content = (TextView) convertView
					.findViewById(R.id.tv_answer_content);
			viewHolder.tv_answer_time = (TextView) convertView
					.findViewById(R.id.tv_answer_time);
			viewHolder.tv_dianzan_account = (TextView) convertView
					.findViewById(R.id.tv_dianzan_account);
			viewHolder.tv_caina = (TextView) convertView
					.findViewById(R.id.tv_caina);
			viewHolder.iv_dianzan = (ImageView) convertView
					.findViewById(R.id.iv_dianzan);
			viewHolder.ll_dianzan = (LinearLayout) convertView
					.findViewById(R.id.ll_dianzan);
			viewHolder.iv_top = (ImageView) convertView
					.findViewById(R.id.iv_top);
			viewHolder.ll_cai = (LinearLayout) convertView
					.findViewById(R.id.ll_cai);
			viewHolder.iv_cai = (ImageView) convertView
					.findViewById(R.id.iv_cai);
			viewHolder.tv_cai_account = (TextView) convertView.findViewById(R.id.tv_cai_account);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still shows the previous
		// entry's values.
		setData(viewHolder, position);
		return convertView;
	}

	private void setData(ViewHolder viewHolder, final int position) {
		final AnswerDetailIfo entity = answerList.get(position);
		LoaderImageExpandUtil.displayImage(
				StringUtils.getImgPath(entity.PhotoUrl, 128, 128),
				viewHolder.ri_touxiang, R.drawable.my_icon_default);
		// With GroupId and AdvisorCity both set, GroupId "0" with a non-empty AgentId other than
		// "0" gives the broker prefix, and GroupId "1" with a user name gives the consultant
		// prefix; both enable the label. For example, GroupId "1", UserName "a" and Level "3" give
		// the consultant prefix followed by "Lv3". Anything else shows a plain, disabled "Lv"
		// label.
		if (!StringUtils.isNullOrEmpty(entity.GroupId) 
				&& !StringUtils.isNullOrEmpty(entity.AdvisorCity)) {
			if (!StringUtils.isNullOrEmpty(entity.AgentId)&&entity.GroupId.equals("0")&&!entity.AgentId.equals("0")) {
				viewHolder.tv_level.setText("经纪人 Lv" + entity.Level);
				viewHolder.tv_level.setEnabled(true);
			}else if (entity.GroupId.equals("1")&&!StringUtils.isNullOrEmpty(entity.UserName)) {
				viewHolder.tv_level.setText("置业顾问 Lv" + entity.Level);
				viewHolder.tv_level.setEnabled(true);
			} else {
				viewHolder.tv_level.setText("Lv" + entity.Level);
				viewHolder.tv_level.setEnabled(false);
			}
		}else if(!StringUtils.isNullOrEmpty(entity.Level)){
			viewHolder.tv_level.setText("Lv" + entity.Level);
			viewHolder.tv_level.setEnabled(false);
		}
		
		
		// An empty user name falls back to a fixed display name, and empty counts and texts show
		// as blank.
		viewHolder.tv_user_name.setText(StringUtils.isNullOrEmpty(entity.UserName) ? "房天下网友"
				: entity.UserName);
		viewHolder.tv_answer_content
				.setText(StringUtils.isNullOrEmpty(entity.Content) ? ""
						: entity.Content);
		viewHolder.tv_answer_time
				.setText(StringUtils.isNullOrEmpty(entity.Date) ? ""
						: entity.Date);
		viewHolder.tv_dianzan_account
				.setText(StringUtils.isNullOrEmpty(entity.Ding) ? ""
						: entity.Ding);
		viewHolder.tv_cai_account.setText(StringUtils.isNullOrEmpty(entity.Cai)?"":entity.Cai);
		
		// IsDingCai "1" writes the up-vote icon into the entry, and "0" writes the down-vote icon,
		// so later binds reuse them. Any other value shows ImageID and ImageCaiId as stored, which
		// the tasks set after a reply.
		if("1".equals(entity.IsDingCai)){
			entity.ImageID = R.drawable.ask_zan_ok;//加载顶过图片
			viewHolder.iv_dianzan.setImageResource(entity.ImageID);
			viewHolder.iv_cai.setImageResource(entity.ImageCaiId);
		}else if("0".equals(entity.IsDingCai)){
			entity.ImageCaiId = R.drawable.ask_cai_ok;//加载踩过图片
			viewHolder.iv_dianzan.setImageResource(entity.ImageID);
			viewHolder.iv_cai.setImageResource(entity.ImageCaiId);
		}else{
			viewHolder.iv_dianzan.setImageResource(entity.ImageID);
			viewHolder.iv_cai.setImageResource(entity.ImageCaiId);
		}
		
		viewHolder.ll_cai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an entry whose IsDingCai is "-1" reacts. The position is stored before
				// execute so that onPostExecute can find the entry.
				if("-1".equals(entity.IsDingCai)&& !isRunning_cai){
					click_position_cai=position;
					new SetAnswerCaiTask().execute(entity.Id);
				}
			}
		});
		viewHolder.ll_dianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The up-vote click follows the same "-1" and running checks, using its own flag
				// and position field.
				if ("-1".equals(entity.IsDingCai)&& !isRunning_zan) {
					click_position_zan=position;
					new DianZanTask().execute(entity.Id);
				}
			}
		});

		if (!MySfCaina) {
			viewHolder.tv_caina.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_caina.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces mValues and answerList, so setData and the tasks read the new list.
	 */
	public void update(List<AnswerDetailIfo> values,boolean MySfcaina) {
		mValues = values;
		answerList = values;
		MySfCaina = MySfcaina;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	class ViewHolder {
		CircularImage ri_touxiang;
		TextView tv_user_name, tv_level, tv_answer_content, tv_answer_time,tv_cai_account;
		TextView tv_dianzan_account, tv_caina;
		ImageView iv_dianzan, iv_top,iv_cai;
		LinearLayout ll_dianzan,ll_cai;
	}
	// 顶
	class DianZanTask extends AsyncTask<String, Void, DianZanBackInfo> {
		/**
		 * Answer id from the first execute argument.
		 */
		String id;

		@Override
		protected DianZanBackInfo doInBackground(String... params) {
			// Set on the worker thread; onPostExecute clears it on the UI thread.
			isRunning_zan=true;
			id = params[0];
			Map<String, String> map = new HashMap<String, String>();
			DianZanBackInfo info = null;
			try {
				map.put("messagename", "SetAnswerDing");
				map.put("userid", AgentApp.getSelf().getUserInfo().userid);
				// vcode is an MD5 digest of fixed strings joined with the answer id, so it differs
				// for each answer.
				map.put("vcode", StringUtils.getMD5Str("soufangbang" + "YOUR_API_SECRET" + id));
				map.put("answerid", id);
				map.put("channelname", "mobile");
				map.put("channelusername", "soufangbang");
				map.put("source", "3");
				// Any exception, a failed request included, leaves info null, and onPostExecute
				// reports that as a connection failure toast.
				info = AgentApi.getBeanByPullXml(map,
						DianZanBackInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(DianZanBackInfo result) {
			super.onPostExecute(result);
			// The entry is taken from the position of the last up-vote click, before the result is
			// checked.
			AnswerDetailIfo info = answerList.get(click_position_zan);
			if (result != null) {
				UtilsLog.e("yy", "onPostExecute"+result);
				if (!StringUtils.isNullOrEmpty(result.code)) {
					// Code 100 stores the returned count and the up-vote icon and sets click_zan.
					// Code 106 only switches to the up-vote icon, and 107 only to the down-vote
					// icon. Code 105 is ignored, other codes toast errmsg, and an empty code
					// changes nothing.
					if ("100".equals(result.code)) {
						info.Ding = result.ding;
						info.ImageID = R.drawable.ask_zan_ok;
						answerList.set(click_position_zan, info);
						click_zan=true;
						notifyDataSetInvalidated();
						notifyDataSetChanged();
					}else if("106".equals(result.code)){
						info.ImageID = R.drawable.ask_zan_ok;
						answerList.set(click_position_zan, info);
						notifyDataSetInvalidated();
						notifyDataSetChanged();
					}else if ("107".equals(result.code)) {
						info.ImageCaiId = R.drawable.ask_cai_ok;
						answerList.set(click_position_zan, info);
						notifyDataSetInvalidated();
						notifyDataSetChanged();
					}else if("105".equals(result.code)){
						// 105 不提示
					}else{
						Utils.toast(mContext, result.errmsg);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
			// Reached in every outcome, so up-vote clicks work again after any reply.
			isRunning_zan=false;
		}

	}

	// 踩
	class SetAnswerCaiTask extends
			AsyncTask<String, Void, AnswerCaiBackInfo> {
		String id;

		@Override
		protected AnswerCaiBackInfo doInBackground(String... params) {
			isRunning_cai=true;
			// Answer id from the first execute argument.
			id = params[0];
			Map<String, String> map = new HashMap<String, String>();
			AnswerCaiBackInfo info = null;
			try {
				map.put("messagename", "SetAnswerCai");
				map.put("userid", AgentApp.getSelf().getUserInfo().userid);
				map.put("vcode", StringUtils.getMD5Str("soufangbang" + "YOUR_API_SECRET" + id));
				map.put("answerid", id);
				map.put("channelusername", "soufangbang");
				map.put("channelname", "app");
				map.put("source", "3");
				// Builds the same signed request as the up-vote task, but with the down-vote
				// message name and a different channelname; an exception leaves info null.
				info = AgentApi.getBeanByPullXml(map,
						AnswerCaiBackInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(AnswerCaiBackInfo result) {
			super.onPostExecute(result);

			// The entry is taken from the position of the last down-vote click.
			AnswerDetailIfo info = answerList.get(click_position_cai);
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.code)) {
					// Code 100 stores the returned down count and the down-vote icon. Code 107
					// only switches to the down-vote icon, and 106 to the up-vote icon. Code 105
					// is ignored and other codes toast errmsg.
					if (result.code.equals("100")) {
						info.Cai = result.cai;
						info.ImageCaiId = R.drawable.ask_cai_ok;
						answerList.set(click_position_cai, info);
						notifyDataSetInvalidated();
						notifyDataSetChanged();
					} else if("107".equals(result.code)){
						info.ImageCaiId = R.drawable.ask_cai_ok;
						answerList.set(click_position_cai, info);
						notifyDataSetInvalidated();
						notifyDataSetChanged();
					} else if("106".equals(result.code)){
						info.ImageID = R.drawable.ask_zan_ok;
						answerList.set(click_position_cai, info);
						notifyDataSetInvalidated();
						notifyDataSetChanged();
					}else if("105".equals(result.code)){
						// 105 不提示
					}else {
						Utils.toast(mContext, result.errmsg);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
			// Reached in every outcome, so down-vote clicks work again after any reply.
			isRunning_cai=false;
		}
	}
	
}
