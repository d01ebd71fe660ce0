package solrinor.app.xfb.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import solrinor.app.xfb.entity.AnCahangInfo;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;

public class CloudCustomerGenJinActivity extends BaseActivity {
	
	enum CurrentState {
		/**
		 * QIANYUE and CHENGJIAO share tag "5", so code matching on getTag() alone cannot tell them
		 * apart; NOT has null values and its getters return null.
		 */
		NOT(null, null),CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENGOU("4", "认购"), TUIRENGOU("8", "退认购"),QIANYUE("5", "签约"), CHENGJIAO("5", "成交");
		private String tag, statutStr;

		CurrentState(String tag, String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
		}
	}
	
	private Dialog dialog;
	private EditText et_cloud_genjin;
	private MyCustomerInfo info;
	private LinearLayout.LayoutParams params;
	private RelativeLayout rl_projname_input, rl_louceng_input,
			rl_daofang_person;
	private TextView tv_projname, tv_louceng;
	private String voiceNetPath = null;
	private int size = 1;

	private CurrentState currentPage = CurrentState.CHANGGUI;
	private CurrentState tempPage = null;

	private ArrayList<ImageInfo> infos;

	// 保存某套房源的认购信息 并临时存储需要提交的数据 每次变换界面需要清除
	private CloudGenjinInfo rengouGenjin;

	// 楼房动名称
	private ArrayList<ProjnameList> donglist;
	private String[] dongarray;
	private String dongid;
	private String danyuan;

	// 楼层名称
	private ArrayList<ProjnameList> loucenglist;
	private String[] loucengarray;
	private String louceng;

	// 需要提交图片的list
	private ArrayList<ImageInfo> queimaglist;
	private ArrayList<ImageInfo> tepiimaglist;

	private List<AnCahangInfo> persionlist;
	private String[] choose_anchang;

	/**
	 * 清除以前选择的图片
	 * 
	 */
	private void clearPic() {
		if (infos != null && infos.size() > 0) {
			infos.clear();
		}
		if (queimaglist != null && queimaglist.size() > 0) {
			queimaglist.clear();
		}
		if (tepiimaglist != null && tepiimaglist.size() > 0) {
			tepiimaglist.clear();
		}
	}

	private void initMyPage() {

		voiceNetPath = null;
		et_cloud_genjin.setText("");
		// tempPage holds the state requested from the server; it becomes current only after a
		// successful fetch and is then reset to null.
		currentPage = tempPage;
		tempPage = null;
		setTitle("客户跟进");
		setRight1("提交");

		clearPic();
		// rengouGenjin must already be set here; it is assigned just before this is called in
		// GetRenGouInfoAsy.
		String str = rengouGenjin.is_other;
		if (!StringUtils.isNullOrEmpty(str)) {
			louOther(rengouGenjin, str);
		}

		initPage();

	}

	// 解析 "键:值|键:值" 格式的附加信息
	private void louOther(CloudGenjinInfo info, String str) {
		// Entries without a ':' give a one-element array, and sec[1] throws for a matching key, so
		// each entry must be "key:value".
		String[] fir = str.split("\\|");
		int size = fir.length;
		for (int i = 0; i < size; i++) {
			// A value that itself holds ':' is cut at the second colon, because only sec[1] is
			// read.
			String[] sec = fir[i].split("\\:");
			if ("lounum".equals(sec[0])) {
				info.islounum = sec[1];
			}
			if ("fangnum".equals(sec[0])) {
				info.isfangnum = sec[1];
			}
			if ("louceng".equals(sec[0])) {
				info.islouceng = sec[1];
			}
			if ("danyuan".equals(sec[0])) {
				info.isdanyuan = sec[1];
			}
		}

	}

	class GetRenGouInfoAsy extends
			AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			// Dismissing the progress dialog, including by the user, cancels the task, so
			// onPostExecute is skipped and no page switch happens.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetRenGouInfoAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("newcode", info.newcode);
					map.put("phone", info.mobile);
					map.put("mainid", info.mainid);
					// tempPage is read on the worker thread, so it must stay set until
					// onPostExecute runs initMyPage.
					map.put("salestatus", tempPage.getTag());
					QueryResult<CloudGenjinInfo> result = HttpApi
							.getQueryResultByPullXml(params[0], map, "info",
									CloudGenjinInfo.class);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("16500".equals(result.result)) {
					// Exactly one record counts as success; zero or several records give the same
					// retry toast.
					if (result.getList() != null && result.getList().size() == 1) {
						rengouGenjin = result.getList().get(0);
						// 认购时需先确认可以认购
						if (CurrentState.RENGOU.getTag().equals(
								tempPage.getTag())) {
							// For 认购 the page switches only when the server returns is_rengou
							// "100"; otherwise its rengou_message, or a fallback text, is shown.
							if ("100".equals(rengouGenjin.is_rengou)) {
								initMyPage();
							} else {
								Utils.toast(
										mContext,
										StringUtils
												.isNullOrEmpty(rengouGenjin.rengou_message) ? "数据获取失败,请重试！"
												: rengouGenjin.rengou_message,
										true);
							}
						}else {
							initMyPage();
						}
					} else {
						Utils.toast(mContext, "数据获取失败请重试", true);
					}
				} else {
					Utils.toast(mContext, result.message, true);
				}
			} else {
				// A null result comes from both a network exception and a null params[0], yet both
				// show the no-network message.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}

	class GetDaofangPersionListAsy extends
			AsyncTask<String, Void, QueryResult<AnCahangInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetDaofangPersionListAsy.this.cancel(true);
				}
			});

		}

		@Override
		protected QueryResult<AnCahangInfo> doInBackground(String... params) {
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("aid", info.aid);

					QueryResult<AnCahangInfo> result = HttpApi
							.getQueryResultByPullXml(params[0], map, "item",
									AnCahangInfo.class);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<AnCahangInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only codes "100" and "102" change the 到访 person row; any other code leaves its
				// visibility as it was.
				if ("100".equals(result.result)) {
					// 数据返回成功
					if (result.getList() != null && result.getList().size() > 0) {
						// 获取到数据
						rl_daofang_person.setVisibility(View.VISIBLE);
						if (persionlist != null) {
							persionlist.clear();
						} else {
							persionlist = new ArrayList<AnCahangInfo>();
						}
						persionlist.addAll(result.getList());
						rl_daofang_person.setVisibility(View.VISIBLE);
						int size = persionlist.size();
						choose_anchang = new String[size];
						for (int i = 0; i < size; i++) {
							// choose_anchang is indexed like persionlist, so a picked index maps
							// straight back to the same AnCahangInfo.
							choose_anchang[i] = persionlist.get(i).RealName;
						}
					} else {
						rl_daofang_person.setVisibility(View.GONE);
					}
				}else if ("102".equals(result.result)) {
					rl_daofang_person.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		}

	}

	class GetLoupInfoListAsy extends
			AsyncTask<String, Void, QueryResult<ProjnameList>> {

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			if (params != null && params[0] != null) {
				QueryResult<ProjnameList> result = null;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newcode", info.newcode);
				map.put("city", info.city);
				if (!StringUtils.isNullOrEmpty(dongid)) {
					map.put("dongid", dongid);
				}
				// 如果dongid与danyuan都不为空就请求楼层的列表
				if (!StringUtils.isNullOrEmpty(dongid)
						&& !StringUtils.isNullOrEmpty(danyuan)) {
					map.put("danyuan", danyuan);
				}
				try {
					result = HttpApi.getQueryResultByPullXml(params[0], map,
							"one", ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.result)) {
					// 如果只请求楼层
					if (!StringUtils.isNullOrEmpty(dongid)
							&& !StringUtils.isNullOrEmpty(danyuan)) {
						if (result.getList() != null
								&& result.getList().size() > 0) {
							if (loucenglist != null) {
								loucenglist.clear();
							}
							// The list is only created in the empty-result branch, so if a
							// non-empty result arrives while loucenglist is still null this line
							// throws.
							loucenglist.addAll(result.getList());
							int size = loucenglist.size();
							// The array is two longer than the floor list so the last two slots
							// can hold "其他" and "取消"; with 3 floors the labels sit at 0–2 and the
							// extras at 3 and 4.
							loucengarray = new String[size + 2];
							for (int i = 0; i < size; i++) {
								loucengarray[i] = loucenglist.get(i).louceng;
							}
						} else {
							if (loucenglist == null) {
								loucenglist = new ArrayList<ProjnameList>();
							}
							if (loucenglist != null && loucenglist.size() > 0) {
								loucenglist.clear();
							}
							loucengarray = new String[2];
						}
						// These indexes rely on loucengarray having exactly loucenglist.size() + 2
						// slots, so the list and the array must be refilled together.
						loucengarray[loucenglist.size()] = "其他";
						loucengarray[loucenglist.size() + 1] = "取消";
						showDialog("请选择楼层", loucengarray, tv_louceng,
								rl_louceng_input, 3);
					} else if (StringUtils.isNullOrEmpty(dongid)) {
						// dongid为空 提取dongname的列表
						if (result.getList() != null
								&& result.getList().size() > 0) {
							if (donglist != null) {
								donglist.clear();
							}
							// As with floors, donglist is only created in the empty-result branch,
							// so it must already exist before a non-empty building list arrives.
							donglist.addAll(result.getList());
							int size = donglist.size();
							dongarray = new String[size + 2];
							for (int i = 0; i < size; i++) {
								dongarray[i] = donglist.get(i).dongname;
							}
						} else {
							if (donglist == null) {
								donglist = new ArrayList<ProjnameList>();
							}
							if (donglist != null && donglist.size() > 0) {
								donglist.clear();
							}
							dongarray = new String[2];
						}
						// With no buildings returned, dongarray has just two slots, and the dialog
						// offers only "其他" and "取消".
						dongarray[donglist.size()] = "其他";
						dongarray[donglist.size() + 1] = "取消";
						showDialog("请选择楼栋", dongarray, tv_projname,
								rl_projname_input, 3);
					}
				} else {
					Utils.toast(mContext, StringUtils
							.isNullOrEmpty(result.message) ? "信息获取失败，请重试！"
							: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}
}
