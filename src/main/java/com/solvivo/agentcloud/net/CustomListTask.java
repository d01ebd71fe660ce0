/*
 * Loads one page of a server list query off the UI thread and turns the outcome into a
 * CustomListView state. onPreExecute prepares the view and, for page 1 only, shows a progress
 * dialog whose cancel also cancels the task. doInBackground hands the first params map, its
 * "itemname" entry and the entity class to AgentApi, and returns null on any exception.
 * onPostExecute dismisses the dialog, chooses COMPLETE, RESET, NODATA, NONET or NETERROR from the
 * result, and passes a nonempty list to the OnRefreshListener.
 */
package com.solvivo.agentcloud.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.CustomQueryResult;
import com.solvivo.agentcloud.ui.CustomListView;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class CustomListTask extends AsyncTask<HashMap<String, String>,Void,CustomQueryResult>{
	Class entity;
	Activity mContext;
	int page;
	public OnRefreshListener refreshListener;
	private CustomListView listView;
	Dialog dialog;
	public CustomListTask(int page,Activity context,CustomListView listview,Class entity,OnRefreshListener listener) {
		this.page = page;
		mContext = context;
		listView = listview;
		this.entity = entity;
		refreshListener = listener;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
		// Pages are 1-based. The dialog is skipped when the activity is finishing, so it can stay
		// null even on page 1.
		if(page==1){
			listView.setState(CustomListView.COMPLETE, null);
			if (!mContext.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}else{
			listView.setState(CustomListView.REFRESH, null);
		}
		// only the first page shows a progress dialog
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the background load, and AsyncTask then runs
					// onCancelled instead of onPostExecute.
					CustomListTask.this.cancel(true);
				}
			});
		}
	}
	@Override
	protected CustomQueryResult doInBackground(HashMap<String, String>... params) {
		// A task cancelled before it starts returns null without calling the server.
		if(isCancelled())
			return null;
		try{
			HashMap<String, String> map = params[0];
			// Only params[0] is read. If the "itemname" key is absent, null is passed.
			return AgentApi.getCustomQueryResultByPullXml(map,map.get("itemname"),entity);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// NONET is set on cancel, the same as for a null result or a first-page failure.
		if (isCancelled()) {
			listView.setState(CustomListView.NONET, null);
		}
	}
	@Override
	protected void onPostExecute(CustomQueryResult result) {
		super.onPostExecute(result);
		if(isCancelled())
			return;
		if (dialog != null && dialog.isShowing() && !mContext.isFinishing()){
			try {
				dialog.setOnDismissListener(null);
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(result != null){
			if("1".equals(result.result)) {
				if(result.getList().size()>0){
					// A null count is read as 0, so the total check below then always finishes the
					// list.
					int allCount = Integer.valueOf(result.count==null?"0":result.count);
					// For example, with a page size of 10, page 3 returning 4 items gives 24. A
					// server total of 24 yields COMPLETE and 40 yields RESET. From page 2 on,
					// ourcount always exceeds the page size, so the first test can only fire on
					// page 1.
					int ourcount = (page-1)*AgentConstants.PAGE_SIZE+result.getList().size();
					// A short count or reaching the server total marks the list finished (state
					// COMPLETE); otherwise RESET.
					if(ourcount<AgentConstants.PAGE_SIZE||ourcount>=allCount){
						listView.setState(CustomListView.COMPLETE, null);
					}else{
						listView.setState(CustomListView.RESET, null);
					}
					// The listener gets the rows only after the view state is set, and only when
					// the list is nonempty.
					onRefresh(result.getList());
				}else{
					listView.setState(CustomListView.NODATA,result.message);
				}
			}else{
				Utils.toast(mContext, result.message);
				// A failed first page sets NONET; later pages set NETERROR with a retry message.
				if(page==1){
					listView.setState(CustomListView.NONET, null);
				}else{
					listView.setState(CustomListView.NETERROR, "加载失败，点击重试");
				}
			}
        }else{
        	listView.setState(CustomListView.NONET, null);
        }
	}
	
    public interface OnRefreshListener {
        void onRefresh(List datalist);
    }
    /**
     * With no listener set, the rows are dropped.
     */
    private void onRefresh(List datalist){
        if (refreshListener != null) {
        	refreshListener.onRefresh(datalist);
        }
    }
}
