/*
 * Shows the agent's bound projects in a list, lets the user add one chosen on another screen, and
 * removes one after a long press. Three AsyncTasks talk to the server. Each edits mList in place,
 * and the adapter holds that same instance, so notifyDataSetChanged is enough to refresh the rows.
 * The long-pressed index kept in mPostion is read by the popup's dismiss and by the delete task.
 * The bind limit in count decides both the remaining-count text and whether the add row is shown.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.AdviserAddHouse;
import com.solvivo.agentcloud.entity.AdviserDeleteHouse;
import com.solvivo.agentcloud.entity.BindHouse;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetHousesActivity extends BaseActivity {
	private MyListView lvDelete;
	private LinearLayout llAddHouse;
	private TextView tvNum, tvToBuy;
	private RelativeLayout rlNetError;
	private LinearLayout ll_adviser_nodata;
	private List<BindHouse> mList;
	private SetHousesAdapter mAdapter;
	private DeletePopupWindow mPop;
	private int screenWidth;
	/**
	 * Bind limit parsed from bindmax. It stays 0 until a list response with ispay "3" carries a
	 * non-empty value.
	 */
	private int count;
	private Dialog mDialog;
	/** 当前点击的是第几个item */
	private int mPostion;
	/**
	 * Raw limit string from the list response, kept only so it can be checked for emptiness before
	 * parsing.
	 */
	private String bindMax;
	/**
	 * Project returned by SearchProNamActivity. onActivityResult sets it before starting
	 * InsertProjectBindAsyncTask, and that task's doInBackground reads its fields.
	 */
	private EsfbgRemindEntity esfbgRemindEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_set_houses, true);
		setTitle("设置楼盘");
		// initData must run before initView, because the adapter built in initView wraps the mList
		// created here.
		initData();
		initView();
		registerListener();
	}

	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used as the popup's x offset, so the delete button opens near the right edge of the
		// pressed row.
		screenWidth = dm.widthPixels;
		mList = new ArrayList<BindHouse>();
	}

	private void initView() {
		llAddHouse = (LinearLayout) findViewById(R.id.ll_add_house);
		tvNum = (TextView) findViewById(R.id.tv_num);
		// Here mList is empty and count is 0, so the text shows zero set and zero left until the
		// list task rewrites it.
		tvNum.setText("当前已设置" + mList.size() + "个,剩余" + (count - mList.size()) + "个");
		rlNetError = (RelativeLayout) findViewById(R.id.rl_net_error);
		ll_adviser_nodata = (LinearLayout) findViewById(R.id.ll_adviser_nodata);
		tvToBuy = (TextView) findViewById(R.id.tv_bt);
		lvDelete = (MyListView) findViewById(R.id.lv_delete);
		mAdapter = new SetHousesAdapter(mList);
		lvDelete.setAdapter(mAdapter);
		// Starts loading as soon as the views exist. The result fills mList and updates tvNum and
		// the add row.
		new GetProjectBindListAsyncTask().execute();
	}

	private void registerListener() {
		llAddHouse.setOnClickListener(mOnClick);
		tvToBuy.setOnClickListener(mOnClick);
		rlNetError.setOnClickListener(mOnClick);
		lvDelete.setOnItemLongClickListener(mOnItemLongClickListener);
	}

	/**
	 * Request code 0 brings a picked project back to onActivityResult for binding. Code 100
	 * returns from the purchase screen and reloads the list. Tapping the network-error panel
	 * retries the load.
	 */
	View.OnClickListener mOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_add_house:
				intent = new Intent(mContext, SearchProNamActivity.class);
				intent.putExtra("isFromMarket", true);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_bt:
				intent = new Intent(mContext, ProductDetailOtherActivity.class);
				intent.putExtra("producttype", "6");
				startActivityForResult(intent, 100);
				break;
			case R.id.rl_net_error:
				new GetProjectBindListAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	};

	/** 长按item弹出删除按钮 */
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		// initPop runs before mPostion changes, so dismissing a popup that is already open clears
		// the highlight of the previously pressed row. Returning false leaves the long press
		// unconsumed.
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			initPop(view);
			mPostion = position;
			mList.get(position).isChecked = true;
			mAdapter.notifyDataSetChanged();
			return false;
		}
	};

	/**
	 * Toggles the popup. A showing popup is dismissed; otherwise a new one is built and dropped
	 * down from the pressed row. For example, on a 1080-pixel screen with a 200-pixel popup, the x
	 * offset passed to the platform is 1030 - 200 = 830.
	 */
	private void initPop(View view) {
		if (mPop == null) {
			mPop = new DeletePopupWindow(mContext);
			mPop.showAsDropDown(view, screenWidth - 50, -20);
		} else {
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				mPop = new DeletePopupWindow(mContext);
				mPop.showAsDropDown(view, screenWidth - 50, -20);
			}
		}
	}

	/** 删除楼盘 */
	class DeletePopupWindow extends PopupWindow {
		Context mContext;
		View mView;
		TextView tvDelete;

		public DeletePopupWindow(Context context) {
			mContext = context;
			init();
		}

		private void init() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.item_set_houses, null);
			setContentView(mView);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable, together with the outside-touchable and focusable flags, lets
			// a touch outside the popup dismiss it.
			setBackgroundDrawable(new ColorDrawable());
			setOutsideTouchable(true);
			setFocusable(true);

			tvDelete = (TextView) mView.findViewById(R.id.tv_delete_item);
			tvDelete.setBackground(getResources().getDrawable(R.drawable.bg_areadialog_gray));
			ViewGroup.LayoutParams layoutParams = tvDelete.getLayoutParams();
			if (layoutParams == null)
				layoutParams = new ViewGroup.LayoutParams(0, 0);
			// The delete button is sized to 88 by 50 dp, converted to pixels.
			layoutParams.width = Utils.dip2px(88);
			layoutParams.height = Utils.dip2px(50);
			tvDelete.setText("删除");
			tvDelete.setGravity(Gravity.CENTER);
			tvDelete.setPadding(0, 0, 0, 0);
			tvDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// dismiss clears the row highlight but leaves mPostion unchanged, so the
					// delete task still reads the pressed row.
					dismiss();
					new DeleteProjectBindAsyncTask().execute();
				}
			});
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mView.measure(w, 0);
			int width = mView.getMeasuredWidth();
			super.showAsDropDown(anchor, xoff - width, yoff);
		}

		@Override
		public void dismiss() {
			mList.get(mPostion).isChecked = false;
			mAdapter.notifyDataSetChanged();
			super.dismiss();
		}
	}

	/** 选择楼盘后添加绑定，购买返回时重新获取楼盘列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a RESULT_OK return goes on. Only the two accepted purpose values start the insert
		// task; any other value shows a toast asking for another project.
		case 0:
			if (RESULT_OK != resultCode) {
				return;
			}
			if (RESULT_OK == resultCode) {
				esfbgRemindEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
				if (esfbgRemindEntity.purpose.equals("住宅") || esfbgRemindEntity.purpose.equals("别墅")) {
					new InsertProjectBindAsyncTask().execute();
				} else {
					Utils.toast(mContext, "只能设置住宅、别墅楼盘，请重新设置");
				}
			}
			break;
		// Returning from the purchase screen always reloads the list, whatever the result code.
		case 100:
			new GetProjectBindListAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	/** 获取已经设置楼盘的集合 */
	private class GetProjectBindListAsyncTask extends AsyncTask<Void, Void, QueryResult2<BindHouse>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetProjectBindListAsyncTask.this.cancel(true);
					}
				});
			}
		}

		/**
		 * Sends GetProjectBindList with the user's city, agent id and verify code, and parses the
		 * projectbindlist element into BindHouse items. Any exception returns null, which
		 * onPostExecute shows as the network error panel.
		 */
		protected QueryResult2<BindHouse> doInBackground(Void... params) {
			QueryResult2<BindHouse> resultList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetProjectBindList");
				resultList = AgentApi.getQueryResult2ByPullXml(map, "projectbindlist", BindHouse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return resultList;
		}

		/**
		 * Result "1" hides both panels. Then ispay "3" takes the limit and the list, while "1" or
		 * "2" shows the empty panel with the buy link. Any other result shows the error panel with
		 * the server message, and null shows it with a retry hint.
		 */
		protected void onPostExecute(QueryResult2<BindHouse> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
			if (!isCancelled() && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						rlNetError.setVisibility(View.GONE);
						ll_adviser_nodata.setVisibility(View.GONE);
						if ("3".equals(result.ispay)) {
							bindMax = result.bindmax;
							if (!StringUtils.isNullOrEmpty(bindMax)) {
								count = Integer.parseInt(bindMax);
							}
							if (result.getList().size() > 0) {
								// With bindmax "5" and 3 items, the add row stays visible and
								// tvNum reads 3 set, 2 left. With 5 items, the add row is hidden.
								if (result.getList().size() >= count) {
									llAddHouse.setVisibility(View.GONE);
								} else {
									llAddHouse.setVisibility(View.VISIBLE);
								}
								// Replaces the contents of the list the adapter holds, so the
								// adapter sees the same instance.
								mList.clear();
								mList.addAll(result.getList());
								mAdapter.notifyDataSetChanged();
							} else {
								llAddHouse.setVisibility(View.VISIBLE);
							}
							tvNum.setText("当前已设置" + mList.size() + "个,剩余" + (count - mList.size()) + "个");
						} else if ("2".equals(result.ispay) || "1".equals(result.ispay)) {
							ll_adviser_nodata.setVisibility(View.VISIBLE);
							tvToBuy.setTextColor(Color.parseColor("#228ce2"));
						}
					} else {
						rlNetError.setVisibility(View.VISIBLE);
						Utils.toast(mContext, result.message);
					}
				} else {
					rlNetError.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络连接异常,请点击重试");
				}
			}
		}

		protected void onCancelled() {
			// Only closes the dialog; the views keep their state from before the load.
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
		}
	}

	/** 添加楼盘 */
	private class InsertProjectBindAsyncTask extends AsyncTask<Void, Void, AdviserAddHouse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(mContext, "正在提交...");

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						InsertProjectBindAsyncTask.this.cancel(true);
					}
				});
			}
		}

		/**
		 * Builds the InsertProjectBind request from the user info plus the picked project's code,
		 * name and district, with comarea sent as area.
		 */
		protected AdviserAddHouse doInBackground(Void... params) {
			AdviserAddHouse addHouse = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("newcode", esfbgRemindEntity.newcode);
				map.put("projname", esfbgRemindEntity.projname);
				map.put("district", esfbgRemindEntity.district);
				map.put("area", esfbgRemindEntity.comarea);
				map.put("messagename", "InsertProjectBind");
				addHouse = AgentApi.getBeanByPullXml(map, AdviserAddHouse.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
				addHouse = null;
			}
			return addHouse;
		}

		/**
		 * On issuccess "1", the returned fields become a new BindHouse appended to mList locally,
		 * with no reload. For example, with count 5 and 4 items, the list grows to 5, the add row
		 * hides and tvNum reads 5 set, 0 left. Codes "0" and "-101" both report an existing
		 * binding, and "-100" reports no quota left.
		 */
		protected void onPostExecute(AdviserAddHouse result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
			if (!isCancelled() && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						if ("1".equals(result.issuccess)) {
							BindHouse addHouse = new BindHouse();
							addHouse.projname = result.projname;
							addHouse.newcode = result.newcode;
							addHouse.agentid = result.agentid;
							addHouse.city = result.city;
							addHouse.district = result.district;
							addHouse.area = result.area;
							mList.add(addHouse);
							if (mList.size() >= count) {
								llAddHouse.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
							tvNum.setText("当前已设置" + mList.size() + "个,剩余" + (count - mList.size()) + "个");
						} else if ("0".equals(result.issuccess)) {
							Utils.toast(mContext, "此楼盘已绑定");
						} else if ("-101".equals(result.issuccess)) {
							Utils.toast(mContext, "此楼盘已绑定");
						} else if ("-100".equals(result.issuccess)) {
							Utils.toast(mContext, "楼盘绑定失败:您的还可以绑定的楼盘数量为0！");
						}
					} else {
						// A result other than "1" shows the server's message.
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接异常");
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
		}
	}

	/** 删除楼盘 */
	private class DeleteProjectBindAsyncTask extends AsyncTask<Void, Void, AdviserDeleteHouse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(mContext, "正在提交...");

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						DeleteProjectBindAsyncTask.this.cancel(true);
					}
				});
			}
		}

		/**
		 * Takes the project code from the row at mPostion, so that index must still point at the
		 * pressed row when this runs.
		 */
		protected AdviserDeleteHouse doInBackground(Void... params) {
			AdviserDeleteHouse deleteHouse = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("newcode", mList.get(mPostion).newcode);
				map.put("messagename", "DeleteProjectBind");
				deleteHouse = AgentApi.getBeanByPullXml(map, AdviserDeleteHouse.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
				deleteHouse = null;
			}
			return deleteHouse;
		}

		/**
		 * On success, removes the row at mPostion and shows the add row again, because one slot
		 * has just been freed. A result other than "1" toasts result.result.
		 */
		protected void onPostExecute(AdviserDeleteHouse result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
			if (!isCancelled() && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						if ("1".equals(result.issuccess)) {
							mList.remove(mPostion);
							llAddHouse.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
							tvNum.setText("当前已设置" + mList.size() + "个,剩余" + (count - mList.size()) + "个");
						} else {
							// Any issuccess other than "1" is reported with the same failure
							// toast.
							Utils.toast(mContext, "楼盘删除失败");
						}
					} else {
						Utils.toast(mContext, result.result);
					}
				} else {
					Utils.toast(mContext, "网络连接异常");
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * Holds the list passed in rather than its own empty default, so edits to mList appear after
	 * notifyDataSetChanged.
	 */
	public class SetHousesAdapter extends BaseAdapter {
		List<BindHouse> list = new ArrayList<BindHouse>();

		public SetHousesAdapter(List<BindHouse> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder. A checked row gets the visitor_bg colour and
		 * every other row gets white.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_houses, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_delete_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position).isChecked) {
				holder.tvName.setBackgroundColor(getResources().getColor(R.color.visitor_bg));
			} else {
				holder.tvName.setBackgroundColor(getResources().getColor(R.color.white));
			}
			// Rows are numbered from 1, so position 0 shows as the first project.
			holder.tvName.setText("楼盘" + (position + 1) + ": " + list.get(position).projname);
			return convertView;
		}

		/**
		 * Caches the label found once per inflated row, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			private TextView tvName;
		}
	}

}
