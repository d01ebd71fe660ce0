/*
 * Fetches one project's pushed house types in a background task and shows them as a grid of square
 * photo cells, each labelled with its room layout and floor area. onCreate reads the filters and
 * mode from the Intent, starts ApartmentPicAsy, then binds the views. onPostExecute hands the list
 * to GetAblumAdapter, which shares the activity's datalist, or shows the empty or error view.
 * Tapping an item not yet pushed copies the list into the static AgentConstants.louPan and opens
 * XFBApartmentAblumSelectActivity for a result. onActivityResult then either relays the chosen
 * item to this screen's caller or forwards it to XFBApartmentAddActivity.
 */
package com.solvivo.agentcloud.activity;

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
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 户型相册列表页*/
public class XFBApartmentAblumListActivity extends BaseActivity {
	private GridView gv_piclist;
	private TextView  tv_picnum;
	private LinearLayout ll_error = null;
	private TextView tv_no;
	
	private RelativeLayout rl_bottom = null;

	private GetAblumAdapter adapter = null;
	/**
	 * The adapter keeps this same list object as mValues, so adapter.update rewrites datalist in
	 * place.
	 */
	private List<XFBApartmentInfo> datalist = new ArrayList<XFBApartmentInfo>();
	float density = 1;
	private ApartmentPicAsy dataAsy = null;
	/**
	 * Room-count filter passed by the caller; doInBackground turns it into the "room" query
	 * parameter.
	 */
	private String selectRoom = null;
	private String room_title = null;
	private int selectId = -1;

	/**
	 * -1 is the normal flow and anything else is the install flow; it decides whether the select
	 * screen is opened with request code 110 or 1000.
	 */
	private int request_code = -1;
	private Dialog proDialog = null;
	String room;
	private String titleall;
	private String newcode;//项目id

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_apartment_ablum_list);
		selectRoom = getIntent().getStringExtra("selectRoom");
		String selectRoomName = getIntent().getStringExtra("selectRoomName");
		room_title = getIntent().getStringExtra("title");//title:户型
		request_code = getIntent().getIntExtra("request_code", -1);//request_code:1000安装，直接跳转add   -1
		newcode = getIntent().getStringExtra("newcode");
		if (StringUtils.isNullOrEmpty(selectRoomName))
			setTitle("全部·户型");
		else
			setTitle(selectRoomName + "·户型");

		// loadData may run before initView because onPostExecute only touches the views after
		// onCreate has returned. registerListener must follow initView, which assigns ll_error.
		loadData();
		initView();
		registerListener();
	}
	
	private void registerListener() {
		ll_error.setOnClickListener(this);

	}

	private void loadData() {
		// Cancels a fetch that is still running so that repeated retries do not leave two tasks
		// writing to the same views.
		if (dataAsy != null)
			dataAsy.cancel(true);
		dataAsy = new ApartmentPicAsy();
		dataAsy.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_error:
			// Tapping the error view retries the fetch.
			loadData();
			break;

		default:
			break;
		}
	}

	private void initView() {
		gv_piclist = (GridView) findViewById(R.id.gv_piclist);
		tv_picnum = (TextView) findViewById(R.id.tv_picnum);
		tv_picnum.setVisibility(View.GONE);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_no = (TextView) findViewById(R.id.tv_no);
		

		adapter = new GetAblumAdapter(mContext, datalist);
		gv_piclist.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 通过requestCode验证界面来源
		 * 通过resultCode验证来源并作出相应处理
		 */
		super.onActivityResult(requestCode, resultCode, data);
		// The select screen returns its request code as the result code. In the normal flow the
		// returned Intent, which carries the chosen "apartment", is passed back unchanged to this
		// screen's caller.
		if (requestCode == 110) {//带回数据
			if (resultCode == 110) {//带回数据
				setResult(110, data);
				finish();
			}
		}
		if (requestCode == 1000) {//直接跳转，安装直接返回界面 1000 -》 1000
			if (resultCode == 1000) {//带回数据
				if (data != null) {
					// Reuses the returned Intent, so the "apartment" extra from the select screen
					// goes on to the add screen together with the new title and project id.
					data.setClass(this, XFBApartmentAddActivity.class);
					data.putExtra("title", "添加户型");
					data.putExtra("newcode", newcode);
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
			// Only the title survives recreation; the fetched list is loaded again.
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
	    // Dismisses a dialog that is still showing so that it is not left attached to a destroyed
	    // window.
	    if (proDialog != null && proDialog.isShowing())
	        proDialog.dismiss();
	}
	
	
	class GetAblumAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<XFBApartmentInfo> mValues = new ArrayList<XFBApartmentInfo>();
		


		public GetAblumAdapter(Context context, List<XFBApartmentInfo> list) {
			inflater = LayoutInflater.from(context);
			mValues = list;
		}

		@Override
		public int getCount() {
			return mValues != null ? mValues.size() : 0;
		}

		/**
		 * The old items are cleared only when the new list is non-empty, so an empty update keeps
		 * the current grid.
		 */
		public void update(List<XFBApartmentInfo> list) {
			if (list != null && list.size() > 0)
				this.mValues.clear();
			this.mValues.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return !(position == getCount() - 1) && mValues != null ? mValues.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// The first inflation caches the child views in a ViewHolder on the tag, so recycled
			// cells skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_apartment_ablum_item, null);
				holder.riv = (RemoteImageView) convertView.findViewById(R.id.riv_apartment_item_icon);
				holder.tv_apartment_tip_name = (TextView) convertView.findViewById(R.id.tv_apartment_tip_name);
				holder.ll_apartment_ablum_item_bottom_bg = (LinearLayout) convertView.findViewById(R.id.ll_apartment_ablum_item_bottom_bg);
				holder.tv_apartment_tip_square = (TextView) convertView.findViewById(R.id.tv_apartment_tip_square);
				holder.tv_body = (TextView) convertView.findViewById(R.id.iv_apartment_item_bg);
				holder.ll_apartment_item_bg = (RelativeLayout) convertView.findViewById(R.id.ll_apartment_item_bg);
				holder.fl_apartment_ablum_item = (RelativeLayout) convertView.findViewById(R.id.fl_apartment_ablum_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final XFBApartmentInfo info = mValues.get(position);
			if (!StringUtils.isNullOrEmpty(info.url))
				holder.riv.setNewImage(info.url, false);

			// Each cell is a square half the screen width, for example 540×540 on a
			// 1080-pixel-wide screen. When UtilsVar.screenWidth has not been set (0), the width is
			// read from the display metrics instead.
			int hw = UtilsVar.screenWidth/2;
			
			if (hw == 0) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				hw = metric.widthPixels/2;
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(hw, hw);
			holder.riv.setLayoutParams(layoutParams);
			holder.ll_apartment_item_bg.setLayoutParams(layoutParams);

			// An added value of "0" (not pushed) hides the overlay and gives the bottom strip its
			// background. Any other value, including an empty one, shows the overlay with a
			// transparent strip.
			if (!StringUtils.isNullOrEmpty(info.added) && "0".equals(info.added.trim())) {
				holder.ll_apartment_item_bg.setVisibility(View.GONE);
				holder.ll_apartment_ablum_item_bottom_bg.setBackgroundResource(R.drawable.xfb_aparment_tuijian_bottom_bg);
			} else {
				holder.ll_apartment_item_bg.setVisibility(View.VISIBLE);
				holder.ll_apartment_ablum_item_bottom_bg.setBackgroundResource(R.color.transparent);
			}
			// Empty parts default to 0. For example, room "3", hall "2", toilet empty and kitchen
			// "1" give "3室2厅0卫1厨   ".
			titleall = (StringUtils.isNullOrEmpty(info.room) ? "0" : info.room) + "室" + (StringUtils.isNullOrEmpty(info.hall) ? "0" : info.hall) + "厅" + (StringUtils.isNullOrEmpty(info.toilet) ? "0" : info.toilet) + "卫" + (StringUtils.isNullOrEmpty(info.kitchen) ? "0" : info.kitchen) + "厨" + "   ";
			holder.tv_apartment_tip_name.setText(titleall);
			holder.tv_apartment_tip_square.setText((StringUtils.isNullOrEmpty(info.buildingarea) ? "" : info.buildingarea) + "㎡");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Items already pushed ignore taps.
					if (!StringUtils.isNullOrEmpty(info.added) && "1".equals(info.added.trim())) {//1已推送 0未推送
						return;
					}
					
					// The whole current list is handed over through this static list, which the
					// select screen copies in its initView.
					AgentConstants.louPan.clear();
					AgentConstants.louPan.addAll(mValues);

					Intent intent = new Intent(mContext, XFBApartmentAblumSelectActivity.class);
					// The select gallery opens at the tapped position unless selectId holds an
					// index other than -1.
					if (selectId != -1)
						intent.putExtra("pos", selectId);
					else
						intent.putExtra("pos", position);
					UtilsLog.i("zhm", "pos=======" + position);
					// The request code sent as an extra matches the one used with
					// startActivityForResult, because the select screen echoes the extra back as
					// its result code.
					if (request_code == -1) {//一般情况
						intent.putExtra("request_code", 110);
						startActivityForResult(intent, 110);
					} else {//由安装时添加
						intent.putExtra("request_code", 1000);
						startActivityForResult(intent, 1000);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			RemoteImageView riv;
			TextView tv_body;
			RelativeLayout ll_apartment_item_bg;
			RelativeLayout fl_apartment_ablum_item;
			ImageView iv_select;
			TextView tv_apartment_tip_name;
			TextView tv_apartment_tip_square;
			LinearLayout ll_apartment_ablum_item_bottom_bg;
		}

	}
	
	class ApartmentPicAsy extends AsyncTask<String, Void, QueryResult<XFBApartmentInfo>> {
		private boolean isCancel;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        proDialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
	        // Dismissing the progress dialog, for example with the back key, cancels the fetch.
	        // After onPostExecute has already dismissed it, cancel has no effect on the finished
	        // task.
	        proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                cancel(true);
	            }
	        });
	    }
		
		@Override
		protected QueryResult<XFBApartmentInfo> doInBackground(String... params) {
			QueryResult<XFBApartmentInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				// Asks only for pushed house types, with pageSize "0" and the current user's city,
				// agent id and verify code.
				map.put("Status", "1");//只获取推送的户型
				map.put("verifyCode", mApp.getUserInfo().verifycode);//验证码
				map.put("pageSize", "0");
				map.put("newcode", newcode);
				// 6室及以上统一按over5查询
				if (StringUtils.isNullOrEmpty(selectRoom))
					room = "";
				else if (Integer.parseInt(selectRoom)>=6) {
					room = "over5";
				}else
					room = selectRoom;
				// Examples: selectRoom "7" sends "over5", "3" sends "3", and empty sends "". A
				// non-numeric value throws in parseInt, which the outer catch absorbs, so null is
				// returned.
				map.put("room", room);//室
				
				map.put("messagename", "XfbGetHouseTypeByNewCodeNew");

				try {
					// Parses each "leaf" element of the XML reply into an XFBApartmentInfo. Any
					// failure returns null, which onPostExecute reports as a timeout.
					result = AgentApi.getQueryResultByPullXml(map, "leaf", XFBApartmentInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
		    super.onCancelled();
		    // The isFinishing check avoids dismissing the dialog while the activity is closing.
		    if (proDialog != null && proDialog.isShowing() && !isFinishing())
		        proDialog.dismiss();
		    isCancel = true;
		    cancel(isCancel);
		}
		
		@Override
		protected void onPostExecute(QueryResult<XFBApartmentInfo> result) {
		    if (proDialog != null && proDialog.isShowing()) {
		        proDialog.dismiss();
		    }
			if (result != null) {
				// There are three outcomes. Status "100" with items shows the grid. Status "100"
				// with no items shows tv_no. Any other status shows the tappable error view.
				if ("100".equals(result.status)) {
					if (result.getList()!= null && result.getList().size() > 0) {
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
				// A null result covers both network failures and exceptions thrown while building
				// the request.
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				ll_error.setVisibility(View.VISIBLE);
				gv_piclist.setVisibility(View.GONE);
				tv_no.setVisibility(View.GONE);
			}
			
			super.onPostExecute(result);
		}
	}
	
	
}
