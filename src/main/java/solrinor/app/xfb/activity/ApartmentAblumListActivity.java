/*
 * Shows a grid of floor-plan images for the current project, fetched in the background and
 * filtered by the room template passed in the launching intent. loadData starts ApartmentPicAsy,
 * which sends newcode, userid and room to the 167.aspx endpoint and then, on the main thread,
 * shows either the grid, the empty-text view or the retry view. Tapping a cell copies the
 * adapter's list into the static SolvivoConstants.louPan and opens ApartmentAblumSelectActivity,
 * which reads that list when it is created. The chosen plan comes back through onActivityResult
 * and is either passed to this activity's caller or forwarded to ApartmentAddActivity, depending
 * on whether a request_code extra was supplied.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.SolvivoConstants;
import solrinor.app.xfb.entity.ApartmentInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 新房楼盘户型列表
 */
public class ApartmentAblumListActivity extends BaseActivity {
	private GridView gv_piclist;// 户型列表
	private TextView tv_picnum;// 户型数量标题
	private TextView tv_no;// 暂无户型
	private LinearLayout ll_error;// 获取失败界面
	private RelativeLayout rl_bottom;// 图片张数标题一起
	private GetAblumAdapter adapter = null;// 户型列表数据适配器
	/**
	 * Shared by reference with the adapter, so GetAblumAdapter.update clears and refills this very
	 * list.
	 */
	private List<ApartmentInfo> datalist = new ArrayList<ApartmentInfo>();// 列表对象
	float density = 1.0f;// 密度
	private ApartmentPicAsy dataAsy = null;// 获取图片列表
	private String selectRoom = null;// 根据该模板查询不同模板类型的户型
	private String room_title = null;// 选中的户型模板类型title
	/**
	 * Read only in the cell click handler; while it is -1 the tapped position is sent to the
	 * browse screen instead.
	 */
	private int selectId = -1;// 默认选中项标识
	/**
	 * -1 means the launching intent carried no request_code; a cell tap then uses 110, otherwise
	 * 1000, and that code decides how onActivityResult handles the reply.
	 */
	private int request_code = -1;// 请求代码
	private ProjnameList projnameInfo = null;// 当前楼盘信息
	/**
	 * Created in ApartmentPicAsy.onPreExecute; dismissing it cancels the running fetch.
	 */
	private Dialog proDialog = null;// 加载数据显示ProcessDialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_apartment_ablum_list);
		selectRoom = getIntent().getStringExtra("selectRoom");// 该模板查询户型
		String selectRoomName = getIntent().getStringExtra("selectRoomName");// 该模板的title
		room_title = getIntent().getStringExtra("title");// 户型标题
		request_code = getIntent().getIntExtra("request_code", -1);// 请求代码
		// A missing or empty template name falls back to the title for all layouts.
		if (StringUtils.isNullOrEmpty(selectRoomName)) {
			setTitle("全部·户型");
		} else {
			setTitle(selectRoomName + "·户型");
		}
		projnameInfo = mApp.getShop_projname(mApp.getUserInfo_Xfb());// 当前楼盘信息
		// loadData may run before initView because execute only shows the dialog synchronously,
		// and onPostExecute is delivered to the main thread after onCreate returns, so the views
		// it touches exist by then.
		loadData();
		initView();
		registerListener();
	}

	/**
	 * 注册事件
	 */
	private void registerListener() {
		ll_error.setOnClickListener(this);
	}

	/**
	 * 获取户型图列表数据
	 */
	private void loadData() {
		// Cancel any fetch still running so that a retry tap on ll_error does not leave two tasks
		// updating the same views.
		if (dataAsy != null)
			dataAsy.cancel(true);
		dataAsy = new ApartmentPicAsy();
		dataAsy.execute("167.aspx");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:// 返回键
			finish();
			break;
		// ll_error is shown only after a null or non-8700 response, so this is the retry path.
		case R.id.ll_error:// 失败后重新加载
			loadData();
			break;
		}
	}

	/**
	 * 初始化控件值
	 */
	private void initView() {
		gv_piclist = (GridView) findViewById(R.id.gv_piclist);
		tv_picnum = (TextView) findViewById(R.id.tv_picnum);
		tv_picnum.setVisibility(View.GONE);// 图片张数
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);// 图片张数和新增layout
		rl_bottom.setVisibility(View.GONE);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);// 获取失败背景
		tv_no = (TextView) findViewById(R.id.tv_no);// 暂无户型
		adapter = new GetAblumAdapter(mContext, datalist);
		gv_piclist.setAdapter(adapter);
	}

	/**
	 * (带有返回值的请求)获取回调数据
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            返回代码
	 * @param data
	 *            回传数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 110 and 1000 match the request codes chosen in the cell click handler; the browse screen
		// uses its request_code extra as the result code, so the codes are equal when it closes
		// through its done button.
		if (requestCode == 110) {
			if (resultCode == 110) {
				// Hand the selection straight back to whoever opened this list.
				setResult(110, data);
				finish();
			}
		} else if (requestCode == 1000) {// 编辑户型
			if (resultCode == 1000) {
				if (data != null) {
					// Reuse the returned intent, which carries the apartment extra when a plan was
					// chosen, to open the add screen, then close this list.
					data.setClass(this, ApartmentAddActivity.class);
					data.putExtra("title", room_title);
					startActivity(data);
					finish();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Only room_title is kept; the plan list is fetched again in onCreate rather than
			// saved.
			outState.putString("title", room_title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		room_title = savedInstanceState.getString("title");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismiss here so the dialog is not left attached to the destroyed activity's window.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * 户型图列表数据适配器
	 *
	 */
	class GetAblumAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<ApartmentInfo> mValues = new ArrayList<ApartmentInfo>();

		public GetAblumAdapter(Context context, List<ApartmentInfo> values) {
			inflater = LayoutInflater.from(context);
			mValues = values;
		}

		@Override
		public int getCount() {
			return mValues != null ? mValues.size() : 0;
		}

		public void update(List<ApartmentInfo> values) {
			// An empty list leaves the current items in place and a non-empty one replaces them;
			// the fetch task only calls this with a non-empty list.
			if (values != null && values.size() > 0) {
				mValues.clear();
			}
			mValues.addAll(values);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return (position == getCount() - 1) ? null : (mValues != null ? mValues
					.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			RemoteImageView riv;
			TextView tv_apartment_tip_name;
			TextView tv_apartment_tip_square;
			TextView tv_body;
			RelativeLayout ll_apartment_item_bg;
			LinearLayout ll_apartment_ablum_item_bottom_bg;
			RelativeLayout fl_apartment_ablum_item;
			ImageView iv_select;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.xfb_apartment_ablum_item, null);
				holder.riv = (RemoteImageView) convertView
						.findViewById(R.id.riv_apartment_item_icon);
				holder.tv_apartment_tip_name = (TextView) convertView
						.findViewById(R.id.tv_apartment_tip_name);
				holder.ll_apartment_ablum_item_bottom_bg = (LinearLayout) convertView
						.findViewById(R.id.ll_apartment_ablum_item_bottom_bg);
				holder.tv_apartment_tip_square = (TextView) convertView
						.findViewById(R.id.tv_apartment_tip_square);
				holder.tv_body = (TextView) convertView
						.findViewById(R.id.iv_apartment_item_bg);
				holder.ll_apartment_item_bg = (RelativeLayout) convertView
						.findViewById(R.id.ll_apartment_item_bg);
				holder.fl_apartment_ablum_item = (RelativeLayout) convertView
						.findViewById(R.id.fl_apartment_ablum_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ApartmentInfo info = mValues.get(position);
			if (!StringUtils.isNullOrEmpty(info.url)) {
				holder.riv.setNewImage(info.url, false);
			}
			// Each cell is a square half the screen wide, so a 1080 px screen gives 540 x 540
			// cells; when UtilsVar.screenWidth is still 0 the width is read from the default
			// display instead.
			int hw = UtilsVar.screenWidth / 2;
			if (hw == 0) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				hw = metric.widthPixels / 2;
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(hw, hw);
			holder.riv.setLayoutParams(layoutParams);
			holder.ll_apartment_item_bg.setLayoutParams(layoutParams);
			// An added value of "0" hides ll_apartment_item_bg and switches the bottom bar to the
			// xfb_aparment_tuijian_bottom_bg drawable; any other value, empty included, shows that
			// layer over a transparent bottom.
			if (!StringUtils.isNullOrEmpty(info.added)
					&& "0".equals(info.added.trim())) {
				holder.ll_apartment_item_bg.setVisibility(View.GONE);
				holder.ll_apartment_ablum_item_bottom_bg
						.setBackgroundResource(R.drawable.xfb_aparment_tuijian_bottom_bg);
			} else {
				holder.ll_apartment_item_bg.setVisibility(View.VISIBLE);
				holder.ll_apartment_ablum_item_bottom_bg
						.setBackgroundResource(R.color.transparent);
			}
			// Missing counts print as 0: title "A", room "3", hall "2", empty toilet and kitchen
			// "1" give "A   3室2厅0卫1厨   ".
			String title = (StringUtils.isNullOrEmpty(info.title) ? "" : info.title) + "   "
					+ (StringUtils.isNullOrEmpty(info.room) ? "0" : info.room)
					+ "室"
					+ (StringUtils.isNullOrEmpty(info.hall) ? "0" : info.hall)
					+ "厅"
					+ (StringUtils.isNullOrEmpty(info.toilet) ? "0" : info.toilet)
					+ "卫"
					+ (StringUtils.isNullOrEmpty(info.kitchen) ? "0" : info.kitchen)
					+ "厨   ";
			holder.tv_apartment_tip_name.setText(title);
			holder.tv_apartment_tip_square
					.setText((StringUtils.isNullOrEmpty(info.buildingarea) ? ""
							: info.buildingarea) + "㎡");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Items whose added is "1" ignore taps; every other item opens the browse
					// screen.
					if (StringUtils.isNullOrEmpty(info.added)
							|| !"1".equals(info.added.trim())) {
						// The browse screen reads its pages from this static list in initView, so
						// the list must be filled before startActivityForResult.
						SolvivoConstants.louPan.clear();
						SolvivoConstants.louPan.addAll(mValues);
						Intent intent = new Intent(mContext,
								ApartmentAblumSelectActivity.class);
						if (selectId != -1) {
							intent.putExtra("pos", selectId);
						} else {
							intent.putExtra("pos", position);
						}
						// 根据请求标识跳到新增户型界面还是返回原来界面
						if (request_code == -1) {
							// The same code is also sent as an extra because the browse screen
							// returns it as its result code.
							intent.putExtra("request_code", 110);
							startActivityForResult(intent, 110);
						} else {
							intent.putExtra("request_code", 1000);
							startActivityForResult(intent, 1000);
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * 获取楼盘户型图信息
	 *
	 */
	class ApartmentPicAsy extends
			AsyncTask<String, Void, QueryResult<ApartmentInfo>> {
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the request starts.
			proDialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the dialog, for example with the back key, cancels the task; once
					// onPostExecute has dismissed it, the task has already finished and this
					// cancel has no effect.
					ApartmentPicAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<ApartmentInfo> doInBackground(String... params) {
			QueryResult<ApartmentInfo> innerResult = null;
			// Without an endpoint no request is made, and the null result is reported as a timeout
			// in onPostExecute.
			if (params == null || params[0] == null) {
				return null;
			}
			try {
				HashMap<String, String> hashmap = new HashMap<String, String>();
				hashmap.put("newcode", projnameInfo.newcode);// 楼盘的newcode字段
				hashmap.put("userid", mApp.getUserInfo_Xfb().userid);// 用户id
				// A missing template is sent as an empty room value rather than left out.
				if (StringUtils.isNullOrEmpty(selectRoom)) {
					hashmap.put("room", "");
				} else {
					hashmap.put("room", selectRoom);
				}
				// Any exception, including a null project or user, leaves innerResult null.
				innerResult = HttpApi.getQueryResultByPullXml(params[0],
						hashmap, "one", ApartmentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return innerResult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
			isCancel = true;
			cancel(isCancel);
		}

		@Override
		protected void onPostExecute(QueryResult<ApartmentInfo> result) {
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// Code 8700 with items shows the grid, 8700 with no items shows tv_no, and any other
			// code or a null result shows the retry view ll_error.
			if (result != null) {
				if (result.result.equals("8700")) {
					if (result.getList() != null && result.getList().size() > 0) {
						tv_no.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						gv_piclist.setVisibility(View.VISIBLE);
						adapter.update(result.getList());
					} else {
						tv_no.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						gv_piclist.setVisibility(View.GONE);
					}
				} else {
					ll_error.setVisibility(View.VISIBLE);
					gv_piclist.setVisibility(View.GONE);
					tv_no.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				ll_error.setVisibility(View.VISIBLE);
				gv_piclist.setVisibility(View.GONE);
				tv_no.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

}
