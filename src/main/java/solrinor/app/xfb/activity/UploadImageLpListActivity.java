/*
 * Loads a list of images from the server for the lid and sellerid passed in the launching intent,
 * and opens UploadImageActivity for the tapped entry. Each onResume starts a new GetUploadLpList
 * task, which shows a progress dialog, requests 519.aspx off the main thread, then fills the
 * adapter and reveals ll_body. The task and the dialog are tied together: dismissing the dialog
 * cancels the task, and every way the task ends closes the dialog through dialogdismiss.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.UploadImageLpAdpater;
import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

public class UploadImageLpListActivity extends BaseActivity {

	private LinearLayout ll_body;
	private ListView lv;
	private UploadImageLpAdpater mAdpater = new UploadImageLpAdpater(mContext);
	private Dialog mProcessDialog;
	/**
	 * Set only after a successful load; item clicks index into it by position, so it must stay the
	 * same list the adapter was given.
	 */
	List<XmlBean> images;
	private String lid, sellerid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_uploadimagelplist);
		initView();
	}

	private void initView() {
		setTitle("选择楼盘");
		ll_body = (LinearLayout) findViewById(R.id.ll_body);
		lv = (ListView) findViewById(R.id.sfb_lv_uploadImage_lp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, UploadImageActivity.class);
				Bundle bundle = new Bundle();
				// The clicked entry and both ids are forwarded so the upload screen works on the
				// same listing.
				bundle.putSerializable("image", images.get(position));
				bundle.putString("lid", lid);
				bundle.putString("sellerid", sellerid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		Intent intent = getIntent();
		// Read in onCreate, before onResume starts the first fetch that sends these values.
		lid = intent.getStringExtra("lid");
		sellerid = intent.getStringExtra("sellerid");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the upload screen reloads the list; a fresh
		// task is built each time.
		new GetUploadLpList().execute();
	}

	public class GetUploadLpList extends AsyncTask<String, Void, XmlBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown for a finishing activity, so mProcessDialog may be null here.
			if (!((Activity) mContext).isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载中...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetUploadLpList.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected XmlBean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			map.put("lid", lid);
			String[] listTag = new String[] { "Image", "UrlList" };
			XmlBean xmlBean = HttpApi.getXmlBean("519.aspx", map, listTag);
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean xmlBean) {
			super.onPostExecute(xmlBean);
			try {
				dialogdismiss();
				if (!this.isCancelled()) {
					System.out.print(xmlBean.wholeXMLStr);
					String result = xmlBean.getText("Result");
					// Only "100" fills the list; any other Result shows the server's Message
					// instead.
					if ("100".equals(result)) {
						XmlBean imageInfo = xmlBean.getMap("ImageInfo");
						images = imageInfo.getList("Image");
						mAdpater.setList(images);
						lv.setAdapter(mAdpater);
						ll_body.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(mContext,
								xmlBean.getText("Message"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dialogdismiss();
				Toast.makeText(mContext, "获取服务器数据异常！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialogdismiss();
		}
	}

	/**
	 * Safe to call when no dialog was created or it is already closed; errors from dismiss are
	 * ignored.
	 */
	private void dialogdismiss() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			try {
				mProcessDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
