/*
 * Fetches the user's preference categories from AgentApi in a background task and shows them in
 * two parts: the categories the user already holds as a tag view at the top, and a list of
 * first-level groups, each with its own second-level tags. Tapping a tag in either part runs
 * UpdateUserClass with type "0" (top tags) or "1" (group tags) plus a class id, and codes "201" or
 * "202" in the reply start a fresh GetClassListInfoTask. A failed or cancelled load hides the
 * scroll view and shows an error panel that reloads when tapped. The userclass field carries the
 * loaded data to the top tag view's click handler, and isSetting records any tap so the header
 * back action can report it to the caller.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.ClassLevel1;
import com.solvivo.agent.entity.ClassLevel2;
import com.solvivo.agent.entity.UpdateResult;
import com.solvivo.agent.entity.UserClass;
import com.solvivo.agent.entity.UserClassHas;
import com.solvivo.agent.entity.UserPreferEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MultipleTextViewLimitLineNum;
import com.solvivo.agent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能： 偏好设置
 * 
 */
public class PreferenceSettingActivity extends BaseActivity {
	ScrollView sv_perference_setting;
	private LinearLayout ll_preference_setting_no_error;
	LinearLayout rl_select_preference_category;
	MultipleTextViewLimitLineNum mtv_select_preference;
	View v_divider2;
	LinearLayout rl_preference_category;
	MyListView mlv_preference;
	FangchanPrimaryEntryAdapter adapter;
	private LinearLayout ll_preference_setting_error;
	public ArrayList<UserClass> userclasslist;
	public ArrayList<UserClassHas> userclass;
	public ArrayList<ClassLevel1> classlevel1list;
	public ArrayList<ClassLevel2> classlevel2;
	Intent intent;
	private Dialog dialog;
	/**
	 * Becomes true as soon as a tag is tapped, before the server replies, so it records a tap
	 * rather than a confirmed change.
	 */
	boolean isSetting = false;//标识是否设置过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.preference_setting);
		setTitle("偏好设置");
		initViews();
		initData();
		registerListeners();
		// Created after initData and read only in handleHeaderEventlift, which adds the isSetting
		// extra before returning it.
		intent = new Intent();
	}
	
	public void initViews(){
		sv_perference_setting = (ScrollView) findViewById(R.id.sv_perference_setting);
		sv_perference_setting.smoothScrollTo(0, 20);
		ll_preference_setting_no_error = (LinearLayout)findViewById(R.id.ll_preference_setting_no_error);
		rl_select_preference_category = (LinearLayout)findViewById(R.id.rl_select_preference_category);
		mtv_select_preference = (MultipleTextViewLimitLineNum)findViewById(R.id.mtv_select_preference);
		v_divider2 = findViewById(R.id.v_divider2);
		rl_preference_category = (LinearLayout)findViewById(R.id.rl_preference_category);
		mlv_preference = (MyListView) findViewById(R.id.mlv_preference);
		mlv_preference.setFocusable(false);
		ll_preference_setting_error = (LinearLayout) findViewById(R.id.ll_preference_setting_error);
	}

	public void initData() {
		// The same load also runs when the error panel is tapped and after an update returns "201"
		// or "202".
		new GetClassListInfoTask().execute();
	}

	public void registerListeners() {
		ll_preference_setting_error.setOnClickListener(listener);
		mtv_select_preference.setOnMultipleTVItemClickListener(new MultipleTextViewLimitLineNum.OnMultipleTVItemClickListener() {
			
			@Override
			public void onMultipleTVItemClick(View v, int position) {
				// onPostExecute builds the top labels from userclass in list order, so tag n maps
				// to userclass entry n. That entry's classsid is sent with type "0".
				new UpdateUserClass().execute("0", userclass.get(position).classsid);
				isSetting = true;
			}
		});
	}
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_preference_setting_error:
				new GetClassListInfoTask().execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one row per first-level group: its outer name as the title and its second-level names
	 * as a tag view limited to three lines.
	 */
	class FangchanPrimaryEntryAdapter extends BaseListAdapter<ClassLevel1> {

		public FangchanPrimaryEntryAdapter(Context context, List<ClassLevel1> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder viewHolder;
			// Inflates the row only when there is nothing to recycle, and keeps the two child
			// views in a tag-attached holder so reused rows skip findViewById.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fangchan_wenda_category_item, null);
				viewHolder.tv_category_title = (TextView) convertView.findViewById(R.id.tv_category_title);
				viewHolder.mtv_category_preference = (MultipleTextViewLimitLineNum) convertView
						.findViewById(R.id.mtv_category_preference);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ClassLevel1 chat = mValues.get(position);
			setDatas(viewHolder, chat);
			return convertView;
		}

		private void setDatas(ViewHolder holder, ClassLevel1 info) {
			if(!StringUtils.isNullOrEmpty(info.classnameouter)){
				holder.tv_category_title.setText(info.classnameouter);
			}
			// Each empty case gives setTextViews(null, true): no second-level list, every entry
			// filtered out, or no names. A recycled row therefore does not keep the previous
			// group's tags.
			if (info.classlevel2 == null || info.classlevel2.size() <= 0) {
				holder.mtv_category_preference.setNumberLine(3);
				holder.mtv_category_preference.setTextViews(null, true);
			} else {
				final ArrayList<ClassLevel2> classlevel2list = info.classlevel2;
				final ArrayList<ClassLevel2> classlevel2newlist = new ArrayList<ClassLevel2>();
				if (classlevel2list == null || classlevel2list.size() <= 0) {
					holder.mtv_category_preference.setNumberLine(3);
					holder.mtv_category_preference.setTextViews(null, true);
				} else {
					for (ClassLevel2 classLevel2 : classlevel2list) {
						// Entries whose classname equals the literal 其他 are left out. For [A, 其他,
						// B] the tags are A and B, and tapped position 1 maps to B through
						// classlevel2newlist, not through the unfiltered list.
						if (!StringUtils.equals("其他", classLevel2.classname)) {
							classlevel2newlist.add(classLevel2);
						}
					}
					if (classlevel2newlist == null || classlevel2newlist.size() <= 0) {
						holder.mtv_category_preference.setNumberLine(3);
						holder.mtv_category_preference.setTextViews(null, true);
					} else {
						List<String> categoryList = new ArrayList<String>();
						for (ClassLevel2 classLevel2 : classlevel2newlist) {
							categoryList.add(classLevel2.classname);
						}
						if (categoryList == null || categoryList.size() <= 0) {
							holder.mtv_category_preference.setNumberLine(3);
							holder.mtv_category_preference.setTextViews(null, true);
						} else {
							UtilsLog.i("info", categoryList.size()+"");
							holder.mtv_category_preference.setNumberLine(3);
							holder.mtv_category_preference.setTextViews(categoryList, true);
						}
						holder.mtv_category_preference.setOnMultipleTVItemClickListener(new MultipleTextViewLimitLineNum.OnMultipleTVItemClickListener() {
							
							@Override
							public void onMultipleTVItemClick(View v, int position) {
								// Sends type "1" with the filtered entry's id field. The top tags
								// send classsid instead.
								new UpdateUserClass().execute("1", classlevel2newlist.get(position).id);
								isSetting = true;
							}
						});
					}
				}
			}
		}

		class ViewHolder {
			TextView tv_category_title;
			MultipleTextViewLimitLineNum mtv_category_preference;
		}

	}

	class GetClassListInfoTask extends AsyncTask<String, Void, UserPreferEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is already showing, so overlapping loads share one progress
			// dialog.
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			// If the user dismisses the dialog, the task is cancelled, and onCancelled then
			// switches to the error panel.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
					GetClassListInfoTask.this.cancel(true);
				}
			});
			ll_preference_setting_error.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The error panel is clickable and reruns the load, so a cancelled load can be
			// retried.
			ll_preference_setting_error.setVisibility(View.VISIBLE);
			sv_perference_setting.setVisibility(ScrollView.GONE);
		}

		@Override
		protected UserPreferEntity doInBackground(String... params) {
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("messagename", "GetClassListInfo");
				param.put("Source", "3");
				UserInfo userAgentInfo = AgentApp.getSelf().getUserInfo();
				if (userAgentInfo == null) {
					// With no logged-in user, the request still goes out with an empty userid.
					param.put("userid", "");
				} else {
					param.put("userid", AgentApp.getSelf().getUserInfo().userid);
				}
				// Pairs each XML element name with a list field name (nodeType) and with the class
				// to build for it (classType). For example, each classlevel2 element becomes a
				// ClassLevel2 collected under the name classlevel2.
				Map<String, String> nodeType = new HashMap<String, String>();
				Map<String, Class> classType = new HashMap<String, Class>();
				nodeType.put("userclass", "userclasslist");
				nodeType.put("userclasshas", "userclass");
				nodeType.put("classlevel1", "classlevel1list");
				nodeType.put("classlevel2", "classlevel2");
				
				classType.put("userclass", UserClass.class);
				classType.put("userclasshas", UserClassHas.class);
				classType.put("classlevel1", ClassLevel1.class);
				classType.put("classlevel2", ClassLevel2.class);
				return AgentApi.getBeanByPullXmlListInList(param, UserPreferEntity.class, nodeType, classType);
			} catch (Exception e) {
				// Any exception ends in a null result, which onPostExecute reports as a network
				// error.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserPreferEntity result) {
			super.onPostExecute(result);
			if (dialog != null && !isFinishing()) {
				// Removes the listener before dismissing, so finishing normally does not also call
				// cancel on this task.
				dialog.setOnDismissListener(null);
				dialog.dismiss();
			}
			if (result != null) {
				ll_preference_setting_error.setVisibility(View.GONE);
				sv_perference_setting.setVisibility(ScrollView.VISIBLE);
				// Only code "100" fills the views. Any other code shows the server's message and
				// the error panel.
				if ("100".equals(result.code)) {
					if (result.userclasslist != null && result.userclasslist.size() > 0) {
						rl_select_preference_category.setVisibility(LinearLayout.VISIBLE);
						v_divider2.setVisibility(View.VISIBLE);
						userclasslist = result.userclasslist;
						List<String> categoryList = new ArrayList<String>();
						if (userclasslist != null && userclasslist.size() > 0) {
							// Only the first UserClass entry's list is used. The top tag click
							// handler indexes into this field.
							userclass = userclasslist.get(0).userclass;
							if (userclass != null && userclass.size() > 0) {
								for (UserClassHas userClassHas : userclass) {
									categoryList.add(userClassHas.classnamehas);
								}
								if (categoryList != null && categoryList.size() > 0) {
									mtv_select_preference.setNumberLine(3);
									mtv_select_preference.setTextViews(categoryList, true);
								}
							} else {
								// Clears the top tag view when the user holds no categories, so
								// tags from an earlier load do not remain.
								mtv_select_preference.removeAllViews();
							}
						}
					} else {
						rl_select_preference_category.setVisibility(LinearLayout.GONE);
						v_divider2.setVisibility(View.GONE);
					}
					if (result.classlevel1list != null && result.classlevel1list.size() > 0) {
						classlevel1list = result.classlevel1list;
						if (classlevel1list != null && classlevel1list.size() > 0) {
							// Each successful load replaces the adapter, so the group list always
							// reflects the latest reply.
							adapter = new FangchanPrimaryEntryAdapter(mContext, classlevel1list);
							mlv_preference.setAdapter(adapter);
						}
					}
				} else {
					Utils.toast(mContext, result.message);
					ll_preference_setting_error.setVisibility(View.VISIBLE);
					sv_perference_setting.setVisibility(ScrollView.GONE);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
				ll_preference_setting_error.setVisibility(View.VISIBLE);
				sv_perference_setting.setVisibility(ScrollView.GONE);
			}

		}
	}
	
	/**
	 * 更新当前用户分类
	 **/
	class UpdateUserClass extends AsyncTask<String, Void, UpdateResult> {
		/**
		 * Both fields are filled from the execute arguments in doInBackground. params[0] is the
		 * type and params[1] the class id, and every caller passes exactly two.
		 */
		private String updateClassType;
		private String classid;

		@Override
		protected UpdateResult doInBackground(String... params) {
			UtilsLog.e("info", "doInBackground======");
			updateClassType = params[0];
			classid = params[1];
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "UpdateUserClass");
				map.put("type", updateClassType);
				UserInfo userAgentInfo = AgentApp.getSelf().getUserInfo();
				if (userAgentInfo == null) {
					map.put("userid", "");
				} else {
					map.put("userid", AgentApp.getSelf().getUserInfo().userid);
				}
				// classid goes into the request as given. The caller picks classsid or id
				// depending on which tag view was tapped.
				map.put("classid", classid);
				return AgentApi.getBeanByPullXml(map, UpdateResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UpdateResult result) {
			super.onPostExecute(result);
			UtilsLog.e("info", "onPostExecute======" + result);
			if (result != null) {
				// Codes "201" and "202" are handled the same way: the page reloads and the message
				// is only logged. Any other code shows the message as a toast with duration 0.
				if ("201".equals(result.code)) {
					new GetClassListInfoTask().execute();
					UtilsLog.i("info", result.message);
				}else if ("202".equals(result.code)) {
					new GetClassListInfoTask().execute();
					UtilsLog.i("info", result.message);
				} else {
					Utils.toast(mContext, result.message, 0);
				}
			} else {
				// A null result from doInBackground, whether from an exception or from the API,
				// gives this fixed message.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// Always returns RESULT_OK. The caller tells from the isSetting extra whether any tag was
		// tapped during this visit.
		intent.putExtra("isSetting", isSetting);
		setResult(RESULT_OK,intent);
		finish();
	}
}
