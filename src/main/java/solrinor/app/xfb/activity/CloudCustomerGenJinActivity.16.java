package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;

/**
 * 云客户跟进
 */
public class CloudCustomerGenJinActivity extends BaseActivity {

    
	private Dialog dialog;
	 private CloudGenjinInfo rengouGenjin;
	 private MyCustomerInfo info;
	 private String dongid;
	private ArrayList<ProjnameList> donglist;
	private String[] dongarray;
	
	private String danyuan;
	private String danyuanStr;

	/**
	 * 获取楼栋信息
	 */
	class GetLouListAsy extends AsyncTask<String, Void, QueryResult<ProjnameList>> {
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			QueryResult<ProjnameList> tempresult = null;
			// Only params[0] is used as the request URL; a null or missing URL skips the request
			// and yields null.
			if (params != null && params[0] != null) {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("newcode", info.newcode);
				maps.put("city", info.city);
				try {
					tempresult = (QueryResult<ProjnameList>) HttpApi.getQueryResultByPullXml(params[0], maps, "one", ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return tempresult;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, from a skipped request or a caught exception, is reported as a
			// network problem.
			if (result != null) {
				if ("100".equals(result.result)) {
				    if (result.getList()!= null && result.getList().size() > 0) {
				        if (donglist != null) {
				            donglist.clear();
				        }
				        donglist.addAll(result.getList());
				        int length = donglist.size();
				        // Two extra slots at the end hold "其他" and "取消", so 3 buildings give an
				        // array of 5 with those at indexes 3 and 4.
				        dongarray = new String[length + 2];
				        for (int i = 0; i < length; i++ ) {
				            dongarray[i] = donglist.get(i).dongname;
				            // Only the last building whose name equals rengouGenjin.lounum sets
				            // dongid and danyuanStr; with no match they keep their earlier values.
				            if (dongarray[i].equals(rengouGenjin.lounum)) {
				                dongid = donglist.get(i).dongid;
				                danyuanStr = donglist.get(i).danyuan;
				            }
				        }
				        if(!StringUtils.isNullOrEmpty(danyuanStr)){
				        	 // The unit list is pipe-separated, e.g. "1|2|3"; the split pattern
				        	 // escapes the pipe because split takes a regular expression.
				        	 String[] temparr = danyuanStr.split("\\|");
				        	 int lens = temparr.length;
								for (int i = 0; i < lens; i++) {
									// Both sides are trimmed for the match, but the untrimmed
									// entry is what gets stored in danyuan.
									if(temparr[i].trim().equals(rengouGenjin.danyuan.trim())){
										danyuan = temparr[i];
									}
								}
				        }
				    }else {
				        if (donglist == null) {
				            donglist = new ArrayList<ProjnameList>();
				        }
				        if (donglist != null && donglist.size() > 0) {
				            donglist.clear();
				        }
				        dongarray = new String[2];
				    }
                    // donglist.size() equals the count of loaded names here, so these two entries
                    // always fill the final two slots.
                    dongarray[donglist.size()] = "其他";
                    dongarray[donglist.size() + 1] = "取消";
                    
				} else {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "楼栋信息获取失败，请重试！"
							: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/** 客户当前处于状态 */
	enum CurrentState {
		/**
		 * QIANYUE and CHENGJIAO share tag "5", so a tag alone cannot tell them apart.
		 */
		NOT(null,null),CHANGGUI("0","常规跟进"), DAOFANG("2","到访"), RENGOU("4","认购"), TUIRENGOU("8","退认购"), QIANYUE("5","签约"), CHENGJIAO(
		        "5","成交");
		private String tag;
		private String statutStr;

		private CurrentState(String tag,String statutStr) {
			this.tag = tag;
			this.statutStr=statutStr;
		}

		public String getTag() {
			return tag;
		}
		public String getStatutStr() {
			return statutStr;
		}

	}
	private LinearLayout.LayoutParams params;
	private int size = 1;
	
}
