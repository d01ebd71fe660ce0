/*
 * Lists customers by name and project and, on a row tap, runs RedbagListAsy to fetch the red-bag
 * list for the adapter's newcode. The task shows a progress dialog and requests "548.aspx" through
 * HttpApi. On result code "100" with IsRedBag "1" and a non-empty list, it stores the list in
 * RedbagListUtilsActivity.redList and starts that activity with the project name, aid, newcode,
 * and the tapped customer's phone and name. Every other completed outcome ends in a toast. The
 * dialog and redList fields belong to the adapter and are shared by all tasks it starts.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.activity.RedbagListUtilsActivity;
import solrinor.app.xfb.entity.CustomerListInfo;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.net.HttpApi;

public class ChooseCustomerListAdapter extends BaseAdapter {
	private List<CustomerListInfo> mlist;
	protected LayoutInflater inflater;
	private Context mContext;
	private Dialog dialog;
	private ArrayList<RedBagInfo> redList = null;// 已有的红包列表
	private String newcode;

	public ChooseCustomerListAdapter(Context mContext,
			List<CustomerListInfo> mlist, String newcode) {
		this.mContext = mContext;
		this.mlist = mlist;
		this.inflater = LayoutInflater.from(mContext);
		this.newcode = newcode;
	}

	/**
	 * Replaces the backing list reference and redraws; getCount then reports the new list's size.
	 */
	public void upDateAdapter(List<CustomerListInfo> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xfb_choose_customer_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_projname = (TextView) convertView
					.findViewById(R.id.tv_projname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CustomerListInfo customerListInfo = mlist.get(position);
		holder.tv_name.setText(customerListInfo.realname);
		holder.tv_projname.setText(customerListInfo.projname);
		// The listener is rebound on every getView, so a recycled row starts the request for the
		// customer now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RedbagListAsy(customerListInfo).execute();
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_projname;
	}

	/**
	 * 异步请求接口，查询已有的红包列表
	 */
	class RedbagListAsy extends
			AsyncTask<String, Void, QueryNoMsgResult<RedBagInfo>> {

		private boolean isCancel;
		private CustomerListInfo info;

		public RedbagListAsy(CustomerListInfo info) {
			this.info = info;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Setting isCancel keeps doInBackground from sending the request and onPostExecute
			// from acting, if either still runs.
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			// Dismissing the progress dialog, whether by the user or by onPostExecute, calls
			// cancel on this task.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected QueryNoMsgResult<RedBagInfo> doInBackground(String... params) {
			QueryNoMsgResult result = null;
			// Returns null when cancelled before starting or when HttpApi throws. When
			// onPostExecute runs, a null result becomes the network-error toast.
			if (!isCancel) {
				Map<String, String> map = new HashMap<String, String>();

				map.put("newcode", newcode);

				try {
					result = HttpApi.getQueryNoMsgResultByPullXml( "548.aspx", map, "RedBag", RedBagInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryNoMsgResult<RedBagInfo> result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (!isCancel) {
					if ("100".equals(result.resultCode)) {
						if ("1".equals(result.IsRedBag)) {
							// The old list is cleared before the reference is replaced. This also
							// empties it for any earlier screen that still holds it through
							// RedbagListUtilsActivity.redList.
							if (redList != null && redList.size() > 0) {
								redList.clear();
								redList = null;
							}
							redList = result.getList();

							if (redList != null && redList.size() > 0) {

								// The list reaches the next screen through this static field
								// rather than through the Intent extras.
								RedbagListUtilsActivity.redList = redList;

								Intent intent = new Intent(mContext,
										RedbagListUtilsActivity.class);
								intent.putExtra("projname", result.projName);
								intent.putExtra("aid", result.aid);
								intent.putExtra("phone",info.phone);
								intent.putExtra("newcode", newcode);
								intent.putExtra("realname", info.realname);
								// The overridePendingTransition call that follows casts mContext
								// to Activity, so the adapter must be built with an Activity
								// context.
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.push_bottom_in,
										R.anim.push_bottom_out);
							} else {
								Utils.toast(mContext, "该楼盘暂无红包可发放！");
							}
						} else {
							Utils.toast(mContext, "该楼盘暂无红包可发放！");
						}
					} else {
						Utils.toast(mContext, StringUtils
								.isNullOrEmpty(result.resultMsg) ? "获取红包失败,请稍后重试！"
								: result.resultMsg);
					}
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}

	}
}
