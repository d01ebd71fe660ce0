/*
 * Lists the loan materials for one order, grouped by picture type, each with a grid of thumbnails
 * that open full-size on tap. GetListTask picks its request by which intent extra is present,
 * applyproduct or loantype. It then replaces loanMaterials and refreshes MyAdapter, which builds a
 * MyPicAdapter per row. On failure or cancel, ll_no_data appears and acts as a tap-to-retry
 * button. The header's right button opens the upload screen with the current list, and a RESULT_OK
 * reply reloads the list and passes RESULT_OK back to this page's caller.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.LoanMaterial;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoanMaterialActivity extends BaseActivity {
	private View ll_no_data;
	private ListView lv;
	private Dialog dialog;
	private String applyproduct;
	private String orderno;
	private String type;
	private String name;
	/**
	 * Filled in initView and read by setWidth_px to size each thumbnail.
	 */
	private DisplayMetrics metric;// 屏幕高宽
	private String loantype;

	/**
	 * Replaced wholesale after each successful load; the adapters read this field on every call,
	 * so notifyDataSetChanged shows the new list.
	 */
	List<LoanMaterial> loanMaterials;
	MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_material);
		initView();
		// Must follow initView, because it sets the adapter on lv and starts the first load.
		initDate();
		if (!StringUtils.isNullOrEmpty(name)) {
			setTitle(name + "材料");
		} else {
			setTitle("贷款材料");
		}
		setRight1("新增");
		registerListeners();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_no_data:
			new GetListTask().execute();
			break;
		default:
			break;
		}
	}

	private void initView() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ll_no_data = findViewById(R.id.ll_no_data);
		lv = (ListView) findViewById(R.id.lv);
	}

	private void initDate() {
		Intent intent = getIntent();
		loantype = intent.getStringExtra("loantype");
		applyproduct = intent.getStringExtra("applyproduct");
		orderno = intent.getStringExtra("orderno");
		type = intent.getStringExtra("type");
		name = intent.getStringExtra("name");
		loanMaterials = new ArrayList<LoanMaterial>();
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
		new GetListTask().execute();
	}

	private void registerListeners() {
		ll_no_data.setOnClickListener(this);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);

		// Proceeds only after a load that succeeded with at least one material type; otherwise the
		// tap does nothing.
		if (loanMaterials.size() <= 0 || ll_no_data.getVisibility() != View.GONE) {
			return;
		}

		Intent intent = new Intent(mContext, LoanMaterialUploadActivity.class);
		intent.putExtra("loanMaterials", (Serializable) loanMaterials);
		intent.putExtra("applyproduct", applyproduct);
		intent.putExtra("type", type);
		intent.putExtra("orderno", orderno);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts: the list is reloaded and RESULT_OK is forwarded so the caller
		// can refresh too.
		if (resultCode == RESULT_OK) {
			new GetListTask().execute();
			setResult(RESULT_OK);
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loanMaterials.size();
		}

		@Override
		public Object getItem(int position) {
			return loanMaterials.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_material_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LoanMaterial loanMaterial = loanMaterials.get(position);
			List<String> picList = loanMaterial.getPicUrlList();

			// A type with three URLs gets the title "name (3)"; a type with zero hides its grid
			// below.
			holder.tv_title.setText(loanMaterial.getPicTypeName() + " (" + picList.size() + ")");

			if (picList.size() <= 0) {
				holder.gv_pic.setVisibility(View.GONE);
			} else {
				holder.gv_pic.setVisibility(View.VISIBLE);
			}
			// A fresh picture adapter is bound on every call, because recycled rows may belong to
			// another type.
			holder.gv_pic.setAdapter(new MyPicAdapter(picList));

			return convertView;
		}

		private class ViewHolder {
			public TextView tv_title;
			public MyGridView gv_pic;
		}
	}

	private class MyPicAdapter extends BaseAdapter {
		List<String> picList;

		public MyPicAdapter(List<String> picList) {
			this.picList = picList;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RemoteImageView riv;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_material_pic_item, null);
				riv = (RemoteImageView) convertView.findViewById(R.id.riv);
				convertView.setTag(riv);
			} else {
				riv = (RemoteImageView) convertView.getTag();
			}
			// Thumbnails use a 4:3 aspect; a width of 318 px gives a height of 238 px (integer
			// division).
			riv.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px() , setWidth_px() * 3 / 4));
			riv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			final String picPath = picList.get(position);
			riv.setYxdCacheImage(picPath, position, 200);
			riv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShowBigPicActivity.class);
					intent.putExtra("path", picPath);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return picList.get(position);
		}

		public int getCount() {
			return picList.size();
		}

	}

	private class GetListTask extends AsyncTask<String, Void, QueryResult2<LoanMaterial>> {
		@Override
		protected void onPreExecute() {
			// Reuses a dialog already showing, so a retry or reload does not stack dialogs.
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// After a cancel the retry view is shown, so the user can reload.
			ll_no_data.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult2<LoanMaterial> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("agentid",  mApp.getUserInfo().agentid);
			// Both branches write messagename and type; if both extras are set, the loantype
			// values are written last.
			if (!StringUtils.isNullOrEmpty(applyproduct)) {
				map.put("messagename", "CreditDataShowXF");
				map.put("applyproduct", applyproduct);
				map.put("type", type);
			}
			if(!StringUtils.isNullOrEmpty(loantype)){
				map.put("messagename", "LoanPicShow");
				map.put("loantype", loantype);
				map.put("type", type);
				map.put("agentid", mApp.getUserInfo().agentid);
			}
			map.put("orderno", orderno);
			try {
				if (!StringUtils.isNullOrEmpty(applyproduct)) {
					return AgentApi.getQueryResult2ByPullXml(map, "creditdatashowxfsingle", LoanMaterial.class);
				}
				if(!StringUtils.isNullOrEmpty(loantype)){
					return AgentApi.getQueryResult2ByPullXml(map, "picshowsingle", LoanMaterial.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With neither extra set, or after an exception, null is returned, which onPostExecute
			// reports as a network failure.
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult2<LoanMaterial> result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toastFailNet(mContext);
				ll_no_data.setVisibility(View.VISIBLE);
			} else if (!"100".equals(result.code)) {
				if (!StringUtils.isNullOrEmpty(result.msg)) {
					Utils.toast(mContext, result.msg);
				}
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
				ll_no_data.setVisibility(View.VISIBLE);
			} else {
				loanMaterials = result.getList();
				if(!StringUtils.isNullOrEmpty(applyproduct)){
					// Removal goes through the iterator so the list can shrink during the loop; in
					// the applyproduct flow, types with no upload name are dropped.
					for (Iterator<LoanMaterial> iter = loanMaterials.iterator(); iter.hasNext();) {
						LoanMaterial x = iter.next();
					    if (StringUtils.isNullOrEmpty(x.getPicUploadName()))
					        iter.remove();
					}
				}
				ll_no_data.setVisibility(View.GONE);
				myAdapter.notifyDataSetChanged();
				}
			// Reached on every path, so the dialog never outlives the request.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

    // 屏幕宽度(dp)减去40后的1/3，换算为px
    public int setWidth_px() {
      // Example: with widthPixels 1080 and density 3, px2dip gives 360, minus 40 gives 320, and
      // 320/3 gives 106 dp, so dip2px returns 318 px.
      int width = px2dip(metric.widthPixels) - 40;
      return dip2px(width / 3);
    }

    public int dip2px(float dipValue) {
      float scale = getResources().getDisplayMetrics().density;
      // Adding 0.5 before the cast rounds positive values to the nearest integer instead of
      // truncating.
      return (int)(dipValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
      float scale = getResources().getDisplayMetrics().density;
      return (int)(pxValue / scale + 0.5f);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing dialog from outliving its window when the page
		// closes mid-load.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
