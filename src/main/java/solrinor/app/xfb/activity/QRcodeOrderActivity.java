/*
 * Shows the signed-in user's own project QR codes and lets them make a QR code for any other
 * project in their city. onCreate binds the views and starts GetQRcodeAsy, which inflates one item
 * per returned code into ll_qr_codes. It then always starts GetMoreQRcode, which fills data with
 * the city's projects, minus those whose code is already shown, and reveals the more-projects row
 * if any remain. Tapping that row opens a dialog over data. Picking an item builds an enrollment
 * link and loads its QR image into riv_loupan.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.QRcodeOrderAdapter;
import solrinor.app.xfb.entity.QRCodeInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 扫描下单
 */
public class QRcodeOrderActivity extends BaseActivity {
	private RemoteImageView riv_loupan;
	private TextView tv_loupanname;
	private LinearLayout ll_qr_codes;
	private View line;
	private LinearLayout ll_moreloupan;
	private QRcodeOrderAdapter adapter;
	private LayoutInflater layoutInflater;
	private View qr_code_view;
	/**
	 * Codes already shown, set by the first task and read by the second when it filters; starts
	 * empty so the filter is skipped if the first request fails.
	 */
	private ArrayList<QRCodeInfo> qrCodeInfos = new ArrayList<QRCodeInfo>();
	private List<QRCodeInfo> qrMoreCodeInfos = new ArrayList<QRCodeInfo>();
	/**
	 * Collects entries of the city list that match a shown code, so they can be removed from data.
	 */
	private List<QRCodeInfo> temp = new ArrayList<QRCodeInfo>();
	/**
	 * Backs the dialog list; click positions index straight into it, so it must be the same list
	 * given to the adapter.
	 */
	private List<QRCodeInfo> data = new ArrayList<QRCodeInfo>();
	/**
	 * httpurl and htmlurl wrap the encoded link; the image address is httpurl + encoded link +
	 * htmlurl.
	 */
	private String httpurl = "http://qr.example/qrcode.php?url=";
	private String htmlurl = "&type=newhouse&resize=150";
	Dialog dia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-扫码下单");
		setView(R.layout.xfb_qrcode_order);
		setTitle("扫码下单");
		initViews();
		// The second request is started from this task's onPostExecute, so qrCodeInfos is already
		// set when the city list is filtered.
		new GetQRcodeAsy().execute();
		ll_moreloupan.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// A new dialog and adapter are built on each tap, so the list shows data as it is
				// at that moment.
				dia = new Dialog(QRcodeOrderActivity.this, R.style.Theme_Translucent);
				dia.setContentView(R.layout.xfb_moreloupan);
				ListView lv_list = (ListView) dia.findViewById(R.id.lv_list);
				adapter = new QRcodeOrderAdapter(QRcodeOrderActivity.this,data);
				lv_list.setAdapter(adapter);
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					String url = "";
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_loupanname.setText(data.get(position).ProjName);
						StringBuffer str = new StringBuffer();
						// UtilsLog.isCeshi chooses between the test host and the production host
						// for the enrollment link.
						if(UtilsLog.isCeshi){
						  str.append("http://m.test.house.example/house/ec/enrollment/");
						}else{
						  str.append("http://m.house.example/house/ec/enrollment/");
						}
						str.append("Index");
						str.append("?");
						str.append("newcode=");
						str.append(data.get(position).Newcode);
						str.append("&zygwid=");
						str.append(mApp.getUserInfo_Xfb().userid);
						str.append("&from=zygwqrcode");
						try {
							// Encoding the whole link turns its ? and & into escapes, so they
							// travel inside the QR service's url parameter instead of being read
							// as that service's own parameters. If encoding throws, url keeps its
							// earlier value.
							url = URLEncoder.encode(str.toString(),"GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						riv_loupan.setVisibility(View.VISIBLE);
						riv_loupan.setNewImage(httpurl + url + htmlurl, false);
						UtilsLog.i("url", httpurl + url + htmlurl);
						dia.dismiss();
					}
				});
				dia.show();
			}
		});
	}

	private void initViews() {
		line = findViewById(R.id.line);
		riv_loupan = (RemoteImageView) findViewById(R.id.riv_loupan);
		tv_loupanname = (TextView) findViewById(R.id.tv_loupanname);
		ll_qr_codes = (LinearLayout) findViewById(R.id.ll_qr_codes);
		ll_moreloupan = (LinearLayout) findViewById(R.id.ll_moreloupan);
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 查询扫码下单的楼盘
	 */
	class GetQRcodeAsy extends AsyncTask<String, Void, QueryResult<QRCodeInfo>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils
					.showProcessDialog_XFB(mContext, "正在获取二维码...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<QRCodeInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("action", "qddsqrcode");
			QueryResult<QRCodeInfo> queryResult = null;
			try {
				queryResult = HttpApi.getQueryResultByPullXml("252.aspx", map,"one", QRCodeInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<QRCodeInfo> result) {
			// Dismisses the progress dialog only while the activity is not finishing.
			if (dialog != null && QRcodeOrderActivity.this != null&&!QRcodeOrderActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only result code 14100 adds code views; any other code shows nothing and no
				// toast.
				if (result.result.equals("14100")) {
					qrCodeInfos = result.getList();
					for (int i = 0; i < qrCodeInfos.size(); i++) {
						// Inflated without a parent, then attached by addView below.
						qr_code_view = layoutInflater.inflate(R.layout.xfb_qr_code_item, null);
						RemoteImageView iv_qrcode = (RemoteImageView) qr_code_view.findViewById(R.id.iv_qrcode);
						TextView tv_projname = (TextView) qr_code_view.findViewById(R.id.tv_projname);
						iv_qrcode.setNewImage(qrCodeInfos.get(i).qrimg, false);
						if(!StringUtils.isNullOrEmpty(qrCodeInfos.get(i).projname)){
							tv_projname.setText(qrCodeInfos.get(i).projname);
						}else{
							tv_projname.setText("");
						}
						ll_qr_codes.addView(qr_code_view);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接错误,请检查网络是否连接...");
			}
			// Runs on success, on failure and on a null result, so the more-projects list is
			// always fetched.
			new GetMoreQRcode().execute();
			super.onPostExecute(result);
		}
	}

	/**
	 * 查询全部楼盘
	 */
	class GetMoreQRcode extends AsyncTask<Void, Void, QueryResult<QRCodeInfo>> {
		@Override
		protected QueryResult<QRCodeInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			QueryResult<QRCodeInfo> queryResult = null;
			try {
				queryResult = HttpApi.getQueryResultByPullXml("295.aspx", map,"MallProj", QRCodeInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<QRCodeInfo> result) {
			// Only result code 100 counts as success; any other result leaves data empty and the
			// row hidden.
			if (result != null && !StringUtils.isNullOrEmpty(result.resultCode) && "100".equals(result.resultCode)) {
				qrMoreCodeInfos = result.getList();
				if (qrMoreCodeInfos != null && qrMoreCodeInfos.size() > 0) {
						data.addAll(qrMoreCodeInfos);
						if (qrCodeInfos != null && qrCodeInfos.size() > 0) {
							for (int i = 0; i < qrMoreCodeInfos.size(); i++) {
								for (int j = 0; j < qrCodeInfos.size(); j++) {
									// Matches the city entry's Newcode against the shown code's
									// newcode. Example: city codes A, B, C and shown code B leave
									// A and C in data.
									if (qrMoreCodeInfos.get(i).Newcode.equals(qrCodeInfos.get(j).newcode)) {
										temp.add(qrMoreCodeInfos.get(i));
									}
								}
							}
							// temp holds the same objects that were added to data, so removeAll
							// drops exactly the matched entries.
							data.removeAll(temp);
						}
						// The row and divider are shown only when at least one project is left to
						// pick.
						if (data != null && data.size() > 0) {
							line.setVisibility(View.VISIBLE);
							ll_moreloupan.setVisibility(View.VISIBLE);
						}
				}
			} 
			super.onPostExecute(result);
		}
		
	}
}
