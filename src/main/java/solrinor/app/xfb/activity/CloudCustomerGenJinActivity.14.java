package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * 云销宝客户跟进页面
 * 
 */
public class CloudCustomerGenJinActivity extends BaseActivity {
	private LinearLayout.LayoutParams params;
	private Dialog dialog;
	int iTouch = 60;// 总触屏时长
	boolean closeThreadTouch = true;
	private String voiceNetPath = null;
	private int size = 1;

	StringBuffer urlsBuilder = new StringBuffer();

	/** 记录当前状态 */
	private CurrentState currentPage = CurrentState.CHANGGUI;
	/** 点击的状态 */
	private CurrentState tempPage = null;

	private EditText et_cloud_genjin;
	private Dialog mProcessDialog;
	private String imagePath;
	private MyCustomerInfo info;
	private ArrayList<ImageInfo> infos;
	private GetRenGouInfoAsy rengouAsy;
	private ArrayList<ImageInfo> queimaglist;
	private StringBuffer urlsQuekeBuilder;
	private ArrayList<ImageInfo> tepiimaglist;
	private StringBuffer urlsTepiBuilder;

	class GetGenJinStatusAsy extends AsyncTask<String, Void, QueryResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog, including by the user, cancels this request.
					GetGenJinStatusAsy.this.cancel(true);
				}
			});

		}

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult result = null;
			// Without a URL in params[0] no request is made and the null result shows the network
			// toast.
			if (params != null && params[0] != null) {

				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("newcode", info.newcode);
					map.put("phone", info.mobile);
					map.put("mainid", info.mainid);
					result = HttpApi.getBeanByPullXml(params[0], map, QueryResult.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			if (result != null) {
				if ("100".equals(result.result)) {
					// tempPage must be set before this task runs. For NOT the status string is
					// null, so none of the equals checks match.
					String statusStr = tempPage.getStatutStr();// 根据跟进类型判断成不成功

					// For these three statuses the subscriber info is fetched first instead of
					// switching the page here. QIANYUE and CHENGJIAO share the same tag but have
					// different status strings.
					if (CurrentState.RENGOU.getStatutStr().equals(statusStr) || CurrentState.CHENGJIAO.getStatutStr().equals(statusStr)
							|| CurrentState.QIANYUE.getStatutStr().equals(statusStr)) {

						if (rengouAsy != null) {
							rengouAsy.cancel(true);
							rengouAsy = null;
						}

						rengouAsy = new GetRenGouInfoAsy();
						rengouAsy.execute("287.aspx");// 获取认购人
					} else {
						// Switching to another follow-up type drops pictures, voice and text
						// entered for the previous type.
						clearPic();
						currentPage = tempPage;
						voiceNetPath = null;
						et_cloud_genjin.setText("");
						initPage();// 因为和拓客，跟进一起了，就在这里调用初始化界面
						if (CurrentState.DAOFANG.getStatutStr().equals(statusStr)) {
							GetDaofangPersionListAsy getDaofangPersionListAsy = new GetDaofangPersionListAsy();
							getDaofangPersionListAsy.execute("372.aspx");// 查询到访人列表
						}
					}

				} else if ("101".equals(result.result)) {
					Utils.toast(mContext, result.message, true);
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "获取失败请重试！" : result.message, true);
				}
			} else {
				// A null result covers every failure path, including exceptions caught in
				// doInBackground.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	private Handler handler;
	/** 加载状态 */
	enum CurrentState {
		/**
		 * Each tag is the code for that follow-up type, and the status string is the text compared
		 * against in GetGenJinStatusAsy. QIANYUE and CHENGJIAO both use "5".
		 */
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENGOU("4", "认购"), TUIRENGOU("8", "退认购"), QIANYUE("5", "签约"), CHENGJIAO("5", "成交");

		private CurrentState(String tag, String statusStr) {
			this.tag = tag;
			this.statutStr = statusStr;
		}

		private String tag;

		public String getTag() {
			return tag;
		}

		private String statutStr;

		public String getStatutStr() {
			return statutStr;
		}
	}

	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;
		private boolean isDraft;
		private ArrayList<String> list;
		private ArrayList<String> quekelist;
		private boolean isneedQue;
		private boolean isQueke;

		public UploadTask(boolean isDraft, ArrayList<String> list, ArrayList<String> quekelist, boolean isneedQue, boolean isQueke) {
			this.isDraft = isDraft;
			this.list = list;
			this.quekelist = quekelist;
			this.isneedQue = isneedQue;
			this.isQueke = isQueke;
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			if (!this.isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo_Xfb().city);
					map.put("agentid", mApp.getUserInfo_Xfb().userid);
					ArrayList<String> images = new ArrayList<String>();
					// isQueke selects which list this task uploads. The same task class is reused
					// for both steps of the chain.
					if (isQueke)
						list = HttpApi.uploadFiles(map, quekelist, false);// 上传缺客图片
					else
						list = HttpApi.uploadFiles(map, this.list, false);// 上传拓客图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// A cancelled task or a finishing activity must not touch the builders or start
			// saveDate.
			if (this.isCancel || isFinishing())
				return;
			if (isQueke) {
				if (urlsQuekeBuilder == null) {
					urlsQuekeBuilder = new StringBuffer();
				} else {
					// Clears the builder before refilling so a retry does not append to URLs from
					// an earlier run.
					urlsQuekeBuilder.delete(0, urlsQuekeBuilder.toString().length());
				}
			} else {
				if (urlsBuilder == null) {
					urlsBuilder = new StringBuffer();
				} else {
					urlsBuilder.delete(0, urlsBuilder.toString().length());
				}

			}

			// An empty or missing result clears imagePath and stops the chain.
			if (result == null || result.equals("") || result.size() == 0) {
				mProcessDialog.dismiss();
				imagePath = "";
				Utils.toast(mContext, "上传图片失败");
			} else {
				for (int i = 0; i < result.size(); i++) {
					if (!result.get(i).startsWith("http://")) {
						isAllsuccess = false;
					}
				}
				if (isAllsuccess) {
					StringBuffer temp = new StringBuffer();
					int index = 0;
					int size = 0;

					if (isQueke)
						size = queimaglist.size();
					else
						size = infos.size();

					for (int i = 0; i < size; i++) {
						String imgUrl = null;
						ImageInfo imageInfo = null;
						if (isQueke)
							imageInfo = queimaglist.get(i);
						else
							imageInfo = infos.get(i);

						if (imageInfo.imagePath.startsWith("http://")) {
							imgUrl = imageInfo.imagePath;
						} else {
							if (index < result.size()) {
								imgUrl = result.get(index);
								index++;
							}
						}
						if (i == size - 1) {
							temp.append(imgUrl);
						} else {
							temp.append(imgUrl + "|");
						}
					}
					if (isQueke)
						urlsQuekeBuilder.append(temp);
					else
						urlsBuilder.append(temp);
					// Upload chain: the ordinary images go first, then the queke images if needed,
					// and saveDate runs only once the last step succeeds.
					if (!isneedQue)// 如果只有拓客图片，就上传
						saveDate(isDraft);
					else if (isneedQue && !isQueke) {// 如果上传完拓客要上传缺客了，就上传缺客
						if (quekelist != null && quekelist.size() > 0)
							uploadPic(isDraft, null, quekelist, isneedQue, true);
						else {// 如果缺客只有网络图片，就不用上传直接添加
							// All queke images are already remote, so their URLs are filled in
							// without a second upload.
							resetPicList(urlsQuekeBuilder, queimaglist);
							saveDate(isDraft);// 然后上传数据
						}
					} else if (isneedQue && isQueke) {
						saveDate(isDraft);// 最后上传数据
					}
				} else {
					Utils.toast(mContext, "图片上传失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel is also checked at the start of doInBackground and onPostExecute.
			this.cancel(true);
			this.isCancel = true;
		}
	}

	private class UploadTepiTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;
		private boolean isDraft;
		private ArrayList<String> list;
		private ArrayList<String> list2;

		public UploadTepiTask(boolean isDraft, ArrayList<String> list, ArrayList<String> list2) {
			this.isDraft = isDraft;
			this.list = list;
			this.list2 = list2;
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			if (!this.isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo_Xfb().city);
					map.put("agentid", mApp.getUserInfo_Xfb().userid);
					list = HttpApi.uploadFiles(map, list2, false);// 上传特批图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					UploadTepiTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (this.isCancel || isFinishing())
				return;
			if (urlsTepiBuilder == null) {
				urlsTepiBuilder = new StringBuffer();
			} else {
				// Cleared before refilling so repeated uploads do not pile up URLs.
				urlsTepiBuilder.delete(0, urlsTepiBuilder.toString().length());
			}

			if (result == null || result.equals("") || result.size() == 0) {
				mProcessDialog.dismiss();
				imagePath = "";
				Utils.toast(mContext, "上传图片失败");
			} else {
				for (int i = 0; i < result.size(); i++) {
					if (!result.get(i).startsWith("http://")) {
						isAllsuccess = false;
					}
				}
				if (isAllsuccess) {
					StringBuffer temp = new StringBuffer();
					int index = 0;
					int size = 0;
					size = tepiimaglist.size();

					// Same merge as the ordinary image upload: remote paths stay, and local ones
					// consume the uploaded URLs in order.
					for (int i = 0; i < size; i++) {
						String imgUrl = null;
						ImageInfo imageInfo = null;
						imageInfo = tepiimaglist.get(i);
						if (imageInfo.imagePath.startsWith("http://")) {
							imgUrl = imageInfo.imagePath;
						} else {
							if (index < result.size()) {
								imgUrl = result.get(index);
								index++;
							}
						}
						if (i == size - 1) {
							temp.append(imgUrl);
						} else {
							temp.append(imgUrl + "|");
						}
					}
					urlsTepiBuilder.append(temp);
					// Once the tepi URLs are ready, this hands on to the next upload step with the
					// original list.
					isUploadPic(isDraft, list);
				} else {
					Utils.toast(mContext, "图片上传失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			this.isCancel = true;
		}
	}

	/** 触屏倒计时线程 */
	private class UpdateTimeThreadTouch implements Runnable {

		@Override
		public void run() {
			// Counts down from 60, so the first message carries 59. Values above 5 are sent as
			// 10001, values 5 to 1 as 10000, and 0 as 10005. The loop runs only while
			// closeThreadTouch stays true.
			iTouch = 60; // 倒计时 60 秒，每秒减一
			while (closeThreadTouch) {
				iTouch -= 1;
				Message newMessage = new Message();
				newMessage.what = 10000;
				if (iTouch == 5) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 4) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 3) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 2) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 1) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 0) {
					newMessage.obj = String.valueOf(iTouch);
					newMessage.what = 10005;
					handler.sendMessage(newMessage);
				} else {
					newMessage.what = 10001;
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				}
				try {
					// One tick per second, so the handler gets about one message per second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
