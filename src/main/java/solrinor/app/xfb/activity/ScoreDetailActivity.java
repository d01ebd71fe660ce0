/*
 * Shows a user's points history as a paged list; the "from" extra picks one of two endpoints,
 * which also sets the request parameter names, the success code and the row layout. Each
 * RequestDataAsy run fetches page currentPage, and its onPostExecute appends rows to the shared
 * list, shows or removes the "more" footer by comparing loaded pages with the server count, and
 * moves currentPage forward. Clicking the footer or the error panel starts the next or repeated
 * fetch. A user with no bound project gets a dialog that closes the screen, though the first
 * request is still sent.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.Score;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

public class ScoreDetailActivity extends BaseActivity {
	private TextView tv_more_text;
	private View moreView;
	private MyArrayAdapter adapter;
	private ArrayList<Score> list = new ArrayList<Score>();
	private LayoutInflater mInflater;
	private ListView lv_list;
	private TextView tv_nodata;
	private LinearLayout ll_error;
	/**
	 * One-based page to request next; it advances only after a successful page with rows, so a
	 * retry asks for the same page.
	 */
	private int currentPage = 1;
	private int pagesize = 20;
	/**
	 * Total record count reported by the server; with pagesize it decides when the footer is
	 * shown.
	 */
	private int count = 0;
	/**
	 * 1 selects endpoint 269.aspx with its fields; any other value selects 72.aspx.
	 */
	private int from = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_score_detail);
		setTitle("积分明细");

		from = getIntent().getIntExtra("from", 0);
		initView();
		registerListener();

		if(StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().bindnewcode)){
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext).setMessage("对不起，您还没有绑定楼盘！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.show();
		}
		if(from ==1){
			new RequestDataAsy().execute("269.aspx");
		}else{
			new RequestDataAsy().execute("72.aspx");
		}

	}

	private void initView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		// Inflated once and reused as the list footer; clicks are spotted by comparing the clicked
		// view with this instance.
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
	}

	private void registerListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
				// Only the footer reacts, since isEnabled makes every data row unclickable.
				if (v.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
					if (from == 1) {
						new RequestDataAsy().execute("269.aspx");
					} else {
						new RequestDataAsy().execute("72.aspx");
					}
				}
			}
		});
		// The error panel is shown only after a failed first page, so this retries page 1.
		ll_error.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(from ==1){
					new RequestDataAsy().execute("269.aspx");
				}else{
					new RequestDataAsy().execute("72.aspx");
				}
			}
		});
	}

	class MyArrayAdapter extends BaseAdapter {
		// 设置list里面项的样式.
		@Override
		public int getCount() {
			// The footer is added to the ListView itself, so this counts only data rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and recycled; the holder keeps the four text views so
			// findViewById runs only on inflation.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_score_list_item, null);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			Score s = list.get(position);
			// Mode 1 uses operation, operatime and points plus a customer line; other modes use
			// action, createtime and score and hide that line.
			if(from ==1){
				viewHolder.tv_info.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(s.operation);
				viewHolder.tv_time.setText(s.operatime);
				if(!StringUtils.isNullOrEmpty(s.custname)){
					viewHolder.tv_info.setText(s.custname + "," + s.projname +" "+ s.telephone);
				}else{
					// With no customer name a placeholder is shown, e.g. "姓名暂无,ProjectA 123".
					viewHolder.tv_info.setText("姓名暂无," + s.projname +" "+ s.telephone);
				}
				int score = 0;
				if(!StringUtils.isNullOrEmpty(s.points)){
					score = Integer.valueOf(s.points);
				}
				// Positive values get a plus sign and the add_score colour, e.g. "5" becomes "+5";
				// negatives such as "-3" keep their sign in orange; zero or empty text is shown as
				// is.
				if(score > 0){
					viewHolder.tv_score.setText("+" + s.points);
					viewHolder.tv_score.setTextColor(getResources().getColor(R.color.add_score));
				}else if(score < 0){
					viewHolder.tv_score.setText(s.points);
					viewHolder.tv_score.setTextColor(getResources().getColor(R.color.orange));
				}else{
					viewHolder.tv_score.setText(s.points);
				}
				
			}else{
				viewHolder.tv_info.setVisibility(View.GONE);
				viewHolder.tv_content.setText(s.action);
				viewHolder.tv_time.setText(s.createtime);
				int score = 0;
				if(!StringUtils.isNullOrEmpty(s.score)){
					score = Integer.valueOf(s.score);
				}
				if(score > 0){
					viewHolder.tv_score.setText("+" + s.score);
					viewHolder.tv_score.setTextColor(getResources().getColor(R.color.add_score));
				}else if(score < 0){
					viewHolder.tv_score.setText(s.score);
					viewHolder.tv_score.setTextColor(getResources().getColor(R.color.orange));
				}else{
					viewHolder.tv_score.setText(s.score);
				}
			}
			return convertView;
		}
		@Override
		public boolean isEnabled(int position) {
			// Keeps every data row from being clicked or highlighted.
			return false;
		}
		public class ViewHolder {
			public TextView tv_content;
			public TextView tv_time;
			public TextView tv_score;
			public TextView tv_info;
		}
	}

	class RequestDataAsy extends AsyncTask<String, Void, QueryResult<Score>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only for page 1; later pages show progress through the
			// footer text.
			if (currentPage == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the dialog cancels the task, so the user can abandon the
						// first load.
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<Score> doInBackground(String... params) {
			QueryResult<Score> result = null;
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					// Mode 1 sends the page as "index"; the other mode sends "messagename" and
					// "page"; both send userid and pagesize.
					if (from == 1) {
						map.put("index", currentPage+"");
					} else {
						map.put("messagename", "scorelist");
						map.put("page", currentPage+"");
					}
					map.put("pagesize", pagesize+"");
					result = HttpApi.getQueryResultByPullXml(params[0], map, "list", Score.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		@Override
		protected void onPostExecute(QueryResult<Score> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			tv_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			if (result != null) {
				// 数据连接成功
				String resuleCode = "";
				if (from ==1) {
					// Each endpoint reports success with its own code in result.result; any other
					// value goes to the failure branch and its message is toasted.
					resuleCode = "16300";
				} else {
					resuleCode = "1800";
				}
				if (resuleCode.equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					// A missing count counts as zero, which shows the no-records text on page 1.
					count = Integer.valueOf(result.count == null ? "0" : result.count);
					if (count > 0) {// 有积分记录
						if (currentPage == 1) {
							list.clear();
						}
						list.addAll(result.getList());
					
						// An empty page means the previous one was the last, so the footer is
						// removed and the method returns before the footer text is reset.
						if (result.getList() == null || (result.getList() != null && result.getList().size() == 0)) {// 上一页已经是末页了
							lv_list.removeFooterView(moreView);
							return;
						}
						if (list.size() > 0) {// 如果上一页已经是末页了，则不执行此大if里的语句
							// Example with pagesize 20 and count 45: page 1 adds the footer
							// because 20 < 45, page 2 keeps it because 40 < 45, page 3 removes it
							// because 60 >= 45. With count 15 no footer is ever added. The footer
							// goes in before setAdapter on page 1, since older ListView versions
							// accept footers only before an adapter is set.
							if (currentPage == 1 && (pagesize < count) && lv_list.getFooterViewsCount() < 1) {
								lv_list.addFooterView(moreView);
							} else if ((pagesize * currentPage >= count)&& lv_list.getFooterViewsCount() > 0) {
								lv_list.removeFooterView(moreView);
							}
							if (currentPage == 1) {// 第一页的数据
								lv_list.setVisibility(View.VISIBLE);
								// The adapter is created only on page 1; later pages just notify
								// it, as the rows are already in the shared list.
								adapter = new MyArrayAdapter();
								lv_list.setAdapter(adapter);
							}
							currentPage++;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							if (currentPage == 1) {// 第一页没有数据时
								ll_error.setVisibility(View.GONE);
								tv_nodata.setVisibility(View.VISIBLE);
								lv_list.setVisibility(View.GONE);
							}
						}
					} else {// 第一页没有数据，则显示无数据样式
						if (currentPage == 1) {
							ll_error.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							tv_nodata.setText("您还没有积分记录");
							lv_list.setVisibility(View.GONE);
						}
					}
				} else {
					// A server error replaces the list only on page 1; on later pages the loaded
					// rows stay and only the toast appears.
					if (currentPage == 1) {
						ll_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("获取积分记录失败！");

						lv_list.setVisibility(View.GONE);
					}
					Utils.toast(mContext, result.message);
				}
			} else {
				// 数据连接失败
				if (currentPage == 1) {
					ll_error.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				}
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
			// Restores the footer label after the footer-click handler set it to the loading text.
			tv_more_text.setText("点击查看更多");
			super.onPostExecute(result);
		}
	}
}
