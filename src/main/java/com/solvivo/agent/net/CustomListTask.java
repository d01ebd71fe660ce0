/*
 * Loads one page of a custom query in the background and sets a CustomListView's state from the
 * outcome. execute gets the query map, and doInBackground calls AgentApi with that map, its
 * "itemname" entry and the entity class. onPostExecute picks a state from the result code and row
 * counts, then hands non-empty rows to the OnRefreshListener. On page 1 a progress dialog is
 * shown, and cancelling it cancels the task.
 */
package com.solvivo.agent.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.CustomQueryResult;
import com.solvivo.agent.ui.CustomListView;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class CustomListTask extends AsyncTask<HashMap<String, String>, Void, CustomQueryResult> {
	int page;
	Activity mContext;
	Dialog dialog;
	Class entity;
	private CustomListView listView;
	public OnRefreshListener refreshListener;

	public CustomListTask(int page, Activity mContext, CustomListView listView, Class entity,
			OnRefreshListener refreshListener) {
		this.page = page;
		this.mContext = mContext;
		this.listView = listView;
		this.entity = entity;
		this.refreshListener = refreshListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (page == 1) {
			listView.setState(3, null);
			if (!mContext.isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		} else
			listView.setState(0, null);
		// The progress dialog exists only on the first page
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					CustomListTask.this.cancel(true);
				}
			});
		}
	}

	@Override
	protected CustomQueryResult doInBackground(HashMap<String, String>... params) {
		CustomQueryResult result = null;
		if (!isCancelled()) {
			try {
				// Only the first map is read. Any exception is swallowed and leaves result null,
				// which onPostExecute turns into state 4.
				HashMap<String, String> param = params[0];
				result = AgentApi.getCustomQueryResultByPullXml(param, param.get("itemname"), entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask calls this instead of onPostExecute after a cancel, so a cancelled load ends
		// in state 4 here.
		if (isCancelled()) {
			listView.setState(4, null);
		}
	}

	@Override
	protected void onPostExecute(CustomQueryResult result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			// The dialog is left alone when the activity is finishing.
			if (dialog != null && dialog.isShowing() && !mContext.isFinishing()) {
				try {
					// The dismiss listener is cleared first so that dismissing here does not
					// trigger it.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if (result.getList().size() > 0) {
						// A missing count is read as 0, and a non-numeric one makes
						// Integer.valueOf throw.
						int allCount = Integer.valueOf(result.count == null ? "0" : result.count);
						int ourcount = ((page - 1) * AgentConstants.PAGE_SIZE + result.getList().size());
						// State 1 is set only when at least one full page has been loaded overall
						// and the total is still larger. For example, with PAGE_SIZE 20, page 2
						// with 20 rows gives 40, so a count of 55 yields state 1 and a count of 40
						// yields state 3.
						if (ourcount >= AgentConstants.PAGE_SIZE && ourcount < allCount)
							listView.setState(1, null);
						else
							listView.setState(3, null);
						onRefresh(result.getList());
					} else {
						// An empty page shows the server message in state 5 and does not call the
						// listener.
						listView.setState(5, result.message);
					}
				} else {
					Utils.toast(mContext, result.message);
					// A failure code also shows a toast. The first page falls back to state 4, and
					// later pages offer a retry text.
					if (page == 1)
						listView.setState(4, null);
					else
						listView.setState(2, "加载失败，点击重试");
				}
			} else {
				listView.setState(4, null);
			}
		}
	}

	private void onRefresh(List list) {
		if (refreshListener != null) {
			refreshListener.onRefresh(list);
		}
	}

	/**
	 * Called only after a successful page with at least one row.
	 */
	public interface OnRefreshListener {
		public void onRefresh(List result);
	}
}
