/*
 * Shows the signed-in agent's visitors and lets the agent reply to or chat with each one. Each
 * resume, or a tap on the error panel, starts a background request built from the agent's stored
 * credentials. Its result decides which of the list, no-data and error panels is visible and what
 * the reminder banner says. The adapter draws each row from the shared visitors list and picks a
 * status label from the contact and answer flags. The click handler later reads that label back to
 * choose between the reply screen, chat, or a toast.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.Visiter;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.manager.ChatDbManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyVisitorActivity extends BaseActivity {
	private ListView lv_my_visitor;
	private LinearLayout ll_error, ll_my_visitor_remind, ll_no_data;
	private TextView tv_no_data, tv_my_visitor_remind;
	private ImageView iv_tuceng, iv_data;
	private String visitorcount,visiterId;
	/**
	 * The single list the adapter wraps; onPostExecute clears and refills this same object, so the
	 * adapter's reference stays valid and notifyDataSetChanged is enough to redraw.
	 */
	private List<Visiter> visitors = new ArrayList<Visiter>();
	private MyVisitorAdapter adapter;
	private View header_bar, view_line;
	/**
	 * Keyed by the drawable resource id as a string. Soft references let the VM reclaim bitmaps
	 * under memory pressure, so a present key can still yield null and force a fresh decode.
	 */
	private Map<String, SoftReference<Bitmap>> softCaches = new LinkedHashMap<String, SoftReference<Bitmap>>();
	private String agenelevel;
	/**
	 * Placeholder avatars; getItemView picks an index from 0 to 5, matching these six entries.
	 */
	private int[] imageId = new int[] { R.drawable.a, R.drawable.b,
			R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_visitor);
		setTitle("访客");
		initView();
	}

	private void initView() {
		header_bar = (View) findViewById(R.id.header_bar);
		tv_my_visitor_remind = (TextView) findViewById(R.id.tv_my_visitor_remind);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_my_visitor = (ListView) findViewById(R.id.lv_my_visitor);
		// The adapter must be built over the same visitors instance the task refills later;
		// assigning a new list to the field would leave the adapter showing stale data.
		adapter = new MyVisitorAdapter(this, visitors);
		lv_my_visitor.setAdapter(adapter);
		iv_data = (ImageView) findViewById(R.id.iv_data);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_my_visitor_remind = (LinearLayout) findViewById(R.id.ll_my_visitor_remind);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		view_line = (View) findViewById(R.id.view_line);

		// The activity is the listener; its onClick maps ll_error to a fresh load.
		ll_error.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including return from the reply or chat screens, so row statuses
		// are refetched after the agent acts.
		new MyVisitorsAsyncTask().execute();
	}

	class MyVisitorsAsyncTask extends AsyncTask<Void, Void, QueryResult<Visiter>> {
		private String excuteTime;
		private Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the activity is not finishing, so mProcessDialog can
			// remain null.
			if(!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				// Dismissing the dialog, for example with the back key, cancels the task;
				// onPostExecute then does not run and the panels keep their previous state.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						MyVisitorsAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<Visiter> doInBackground(Void... params) {
			QueryResult<Visiter> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetMyVisitor");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode",mApp.getUserInfo().verifycode);
				// Stamps the log tag used in onPostExecute with the request time.
				excuteTime = Utils.getAccurateDate();
				// Any exception, network or parsing, is caught and leaves result null, which
				// onPostExecute treats as a connection failure and answers by showing ll_error.
				result = AgentApi.getQueryResultByPullXml(map, "list",Visiter.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
		@Override
		protected void onPostExecute(QueryResult<Visiter> result) {
			super.onPostExecute(result);
			if(mProcessDialog != null && mProcessDialog.isShowing()&& !isFinishing()) {
				try {
					// The listener is cleared first; otherwise this dismiss would call
					// cancel(true) on a task that has already finished.
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
					mProcessDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				// "1" is success. "-651" shows the city-not-enabled image and text, and any other
				// code shows the server's message in the no-data panel.
				if ("1".equals(result.result)) {
					// The banner appears only for a non-empty count other than "0"; for example
					// "3" yields the text with 3 unanswered visitors. An empty count leaves the
					// banner as it was.
					if (!StringUtils.isNullOrEmpty(result.visitorcount)&&!"0".equals(result.visitorcount)) {
						ll_my_visitor_remind.setVisibility(View.VISIBLE);
						view_line.setVisibility(View.VISIBLE);
						tv_my_visitor_remind.setText("您有" + result.visitorcount + "位未应答访客，快与他们联系吧!");
					}else if (!StringUtils.isNullOrEmpty(result.visitorcount)
							&& "0".equals(result.visitorcount)) {
						ll_my_visitor_remind.setVisibility(View.GONE);
					}

					// Only a non-empty list replaces the contents; an empty list hides the
					// ListView and shows the no-data panel without clearing visitors.
					if (result.getList().size() > 0) {
						visitors.clear();
						visitors.addAll(result.getList());
						adapter.notifyDataSetChanged();
						lv_my_visitor.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.GONE);
						// Builds one log entry with each visitor's toString on its own line.
						String returnContent = "";
						for (Visiter v : result.getList()) {
							returnContent += "-----" + v.toString() + "\r\n";
						}
						UtilsLog.w("GetMyVisitor" + excuteTime, returnContent);
					} else {
						lv_my_visitor.setVisibility(View.GONE);
						ll_my_visitor_remind.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}

				} else if("-651".equals(result.result)){
					lv_my_visitor.setVisibility(View.GONE);
					ll_my_visitor_remind.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.VISIBLE);
					iv_data.setImageResource(R.drawable.visitor_city_weikaitong);
					tv_no_data.setText("您所在的城市暂时未开通我的访客功能，敬请期待！");
				}else {
					lv_my_visitor.setVisibility(View.GONE);
					ll_my_visitor_remind.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.VISIBLE);
					iv_data.setVisibility(View.GONE);
					tv_no_data.setText(result.message);
				}
				
				// Every non-null result, success or error code, clears the push flag stored under
				// "is_push_visitor" plus the agent id.
				SharedPreferences sp = getSharedPreferences("is_push_visitor", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putBoolean("is_push_visitor"+AgentApp.getSelf().getUserInfo().agentid, false);
				
				edit.commit();
			} else {
				// A null result means the request threw or returned nothing; only the error panel
				// is left visible, and a tap on it reloads.
				UtilsLog.w("GetMyVisitor" + excuteTime, "result=null\r\n");
				ll_error.setVisibility(View.VISIBLE);
				lv_my_visitor.setVisibility(View.GONE);
				ll_my_visitor_remind.setVisibility(View.GONE);
				ll_no_data.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Decodes a drawable resource with inSampleSize set to round (2 gives half width and height, a
	 * quarter of the pixels) and RGB_565 at two bytes per pixel. A live cached bitmap is returned
	 * without decoding. On OutOfMemoryError it requests a collection and returns null, caching
	 * nothing.
	 */
	public Bitmap loadBitmapImage(final int imageUrl, int round, Context mContext) {
		Bitmap drawable = null;
		String url = String.valueOf(imageUrl);
		if (softCaches.containsKey(url)) {
			SoftReference<Bitmap> softReference = softCaches
					.get(url);
			drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		Options options = new Options();
		options.inSampleSize = round;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			drawable = BitmapFactory.decodeResource(mContext.getResources(), imageUrl, options);

			softCaches
					.put(url, new SoftReference<Bitmap>(drawable));

		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return drawable;
	}

	/**
	 * Stores visiters, but getCount and getItemView read the outer visitors field; initView passes
	 * that same list, so both names refer to one object.
	 */
	class MyVisitorAdapter extends BaseListAdapter<Visiter> {
		private List<Visiter> visiters;
		private Context mContext;

		public MyVisitorAdapter(Context context,
				List<Visiter> visiters) {
			super(context, visiters);
			this.mContext = context;
			this.visiters = visiters;
		}

		@Override
		public int getCount() {
			return visitors.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// The first inflation caches the child views in the tag; recycled rows reuse the
			// holder instead of searching the view tree again.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_my_visitor_listview_item, null);
				holder = new ViewHolder();
				holder.iv_red_point = (ImageView) convertView.findViewById(R.id.iv_red_point);
				holder.iv_visitor_photo = (ImageView) convertView.findViewById(R.id.iv_visitor_photo);
				holder.tv_visitor_name = (TextView) convertView.findViewById(R.id.tv_visitor_name);
				holder.tv_visitor_project = (TextView) convertView.findViewById(R.id.tv_visitor_project);
				holder.tv_visitor_time = (TextView) convertView.findViewById(R.id.tv_visitor_time);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_house_id = (TextView) convertView.findViewById(R.id.tv_house_id);
				holder.rl_btn_status = (LinearLayout) convertView.findViewById(R.id.rl_btn_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Visiter visiter = visitors.get(position);
			// Math.random()*6 lies in [0, 6) and truncates to 0..5, a valid index into imageId; a
			// new pick happens on every bind.
			int rd = (int)(Math.random()*6);
			holder.iv_visitor_photo.setImageResource(imageId[rd]);
			if(!StringUtils.isNullOrEmpty(visiter.id)){
				// Every bound row overwrites the shared visiterId; VisitorIsAnswerAsycnTask copies
				// it when created, so it sends the id of the row that started the task.
				visiterId = visiter.id;
			}
			// With cancontacted "1": isanswer "0" shows the reply label and red dot; "1" shows
			// replied if the local chat store has a response, otherwise chat plus a status report;
			// "2" shows chat. cancontacted "0" is handled below as expired.
			if (!StringUtils.isNullOrEmpty(visiter.cancontacted)) {
				if (visiter.cancontacted.equals("1")) {
					if ("0".equals(visiter.isanswer)) {
						holder.iv_red_point.setVisibility(View.VISIBLE);
						holder.tv_status.setText("应答");
						holder.tv_status.setTextColor(getResources().getColor(R.color.item_text_color));
						holder.tv_status.setBackgroundResource(R.drawable.visitor_yingda);
					} else if ("1".equals(visiter.isanswer)) {
						// Asks the local chat store whether this visitor's tempname has a response
						// from the agent's username.
						ChatDbManager cDB = new ChatDbManager(mContext);
						if (cDB.isResponsed(visiter.tempname, mApp
								.getUserInfo().username)) {
							holder.tv_status.setText("已应答");
							holder.tv_status.setTextColor(
									getResources().getColor(R.color.visitor_tv_light));
							holder.tv_status.setBackgroundResource(R.drawable.visitor_yiyingda);
							holder.iv_red_point.setVisibility(View.GONE);
						}else {
							holder.tv_status.setText("聊天");
							holder.iv_red_point.setVisibility(View.GONE);
							holder.tv_status.setTextColor(
									getResources().getColor(R.color.item_text_color));
							holder.tv_status.setBackgroundResource(R.drawable.visitor_chat);
							// Reports the chat status for this row; it runs again on each bind of
							// such a row, for example while scrolling.
							new VisitorIsAnswerAsycnTask().execute();
						}
					} else if ("2".equals(visiter.isanswer)) {
						holder.tv_status.setText("聊天");
						holder.iv_red_point.setVisibility(View.GONE);
						holder.tv_status.setTextColor(
								getResources().getColor(R.color.item_text_color));
						holder.tv_status.setBackgroundResource(R.drawable.visitor_chat);
					}
				}
				
			}
			if (!StringUtils.isNullOrEmpty(visiter.cancontacted)
					&& visiter.cancontacted.equals("0")) {
				holder.tv_status.setText("已过期");
				holder.tv_status.setTextColor(getResources().getColor(R.color.visitor_tv_light));
				holder.tv_status.setBackgroundResource(R.drawable.visitor_out_date);
				holder.iv_red_point.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(visiter.projname)
					&& !StringUtils.isNullOrEmpty(visiter.housetitle)) {
				holder.tv_visitor_project.setText(visiter.projname
						+ "-" + visiter.housetitle);
			}

			if (!StringUtils.isNullOrEmpty(visiter.tempname)) {
				// Splitting "l:Tom" on "l:" gives ["", "Tom"], so split[1] is the text after the
				// prefix, up to any later "l:".
				if(visiter.tempname.startsWith("l:")){
					String[] split = visiter.tempname.split("l:");
					holder.tv_visitor_name.setText(split[1]);
				}else{
					holder.tv_visitor_name.setText(visiter.tempname);
				}
			} else {
				holder.tv_visitor_name.setText("");
			}

			if (!StringUtils.isNullOrEmpty(visiter.houseid)) {
				holder.tv_house_id.setText("房源ID : "+ visiter.houseid);
			}

			// The time is shown unless it is "0" or the placeholder text.
			if (!StringUtils.isNullOrEmpty(visiter.span)	&& (!visiter.span.equals("0") && !visiter.span.equals("暂无"))) {
				holder.tv_visitor_time.setText(visiter.span);
			}
			
			// Final copy so the listener reads this row's holder; the listener is replaced on
			// every bind, so visiter is the item currently shown.
			final ViewHolder itemHolder = holder;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The action depends only on the label text set above. Changing a label string
					// there without changing the matching comparison here would leave that click
					// doing nothing.
					if ("应答".equals(itemHolder.tv_status.getText())) {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
								+ "-A-搜房帮首页", "点击", "访客列表"+"-应答");
						Intent intent = new Intent(MyVisitorActivity.this,
								ReplyVisitorActivity.class);
						intent.putExtra("visitorId",visiter.id);
						intent.putExtra("visitorName",visiter.tempname);
						intent.putExtra("visitorDate",visiter.span);
						startActivity(intent);
					}
					if ("已应答".equals(itemHolder.tv_status.getText())) {
						Toast toast = Toast.makeText(getApplicationContext(), "您已经应答过该访客了，请耐心等待访客回复您吧!" , Toast.LENGTH_SHORT);
				        toast.setGravity(Gravity.CENTER, 0, 40);
						toast.show();
					}
					// Chat opens only when tempname is non-empty, passed under the "form" extra.
					if ("聊天".equals(itemHolder.tv_status.getText())&& !StringUtils.isNullOrEmpty(visiter.tempname)) {
						Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
								+ "-A-搜房帮首页", "点击", "访客列表"+"-聊天");
						Intent intent = new Intent(MyVisitorActivity.this,
								ChatActivity.class);
						intent.putExtra("form", visiter.tempname);
						startActivity(intent);
						
					}
					if ("已过期".equals(itemHolder.tv_status.getText())) {
						Toast toast = Toast.makeText(getApplicationContext(), "该访客已过期,请联系其他访客吧!", Toast.LENGTH_SHORT);
				        toast.setGravity(Gravity.CENTER, 0, 40);
				        toast.show();
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView iv_red_point, iv_visitor_photo;
			TextView tv_visitor_name, tv_house_id, tv_visitor_project, tv_visitor_time, tv_status;
			LinearLayout rl_btn_status;
		}

	}
	
	/**
	 * After the base class handles the click, only ll_error triggers a reload.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			new MyVisitorsAsyncTask().execute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reports to the server that the agent is chatting with one visitor by sending IsAnswer "2"
	 * for that visitor's id, then toasts the outcome.
	 */
	public class VisitorIsAnswerAsycnTask extends AsyncTask<Void, Void, QueryResult> {
		private Dialog mProcessDialog;
		private boolean isCancel;
		/**
		 * Captured when the task is constructed, so later binds that overwrite visiterId do not
		 * change the id this task sends.
		 */
		private final String taskVisiterId = visiterId;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(MyVisitorActivity.this);
			}
			if(mProcessDialog!=null&&mProcessDialog.isShowing()){
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						VisitorIsAnswerAsycnTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult doInBackground(Void... params) {
			QueryResult result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "VisitorIsAnswer");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("verifyCode",mApp.getUserInfo().verifycode);
				maps.put("visitorid",taskVisiterId);
				maps.put("IsAnswer","2");
				// Any exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = AgentApi.getBeanByPullXml(maps, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (!isCancel) {
				if(mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
					mProcessDialog = null;
				}
				if (result != null) {
					// This request signals success with "2", unlike the "1" that the list request
					// uses.
					if ("2".equals(result.result)) {
						Utils.toast(mContext, "聊天状态上传成功");
					}else {
						Utils.toast(mContext, result.message);	
					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
