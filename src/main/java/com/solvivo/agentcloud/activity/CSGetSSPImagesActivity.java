/*
 * Shows pictures fetched one page at a time by GetSSPImagesTask, which posts a
 * "getPicturesByUserAlbum" query for the logged-in user and appends the returned pictures to
 * items. The list's scroll listener asks for the next page when its last row shows, and the
 * loading flag keeps a second task from starting while one runs. Taps toggle a picture's address
 * in selected, which the adapter reads to tint rows and the header button hands back to the
 * caller.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 调取随手拍图片：lists the agent's own snapshot pictures of the project ("newcode") page by page;
 * tapping a row selects or unselects it, and the header's 确定 answers result code 1 with the
 * picked pictures' addresses as "imagePaths". The caller's "number" pictures count against the
 * total of 26 ("toastmessage" is shown when it would be passed).
 */
public class CSGetSSPImagesActivity extends BaseActivity {
	/**
	 * Cap on the caller's pictures plus those picked here: with number 20, at most 6 can be
	 * picked.
	 */
	private static final int MAX_TOTAL = 26;
	private ListView lv_images;
	private RelativeLayout rl_error, rl_nodata;
	private String newcode, toastmessage;
	private int number;
	/**
	 * One-based page sent as pageindex; stepped back when a load fails so that page is asked for
	 * again.
	 */
	private int currentPage = 1;
	/**
	 * Picture count reported by the server; 0 when unreadable, which stops further paging.
	 */
	private int total;
	private boolean loading;
	private final ArrayList<Picture> items = new ArrayList<Picture>();
	/**
	 * Picked pictures' pictureurl values in tap order, returned as "imagePaths".
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private ImagesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cs_get_ssp_shipin_images);
		newcode = getIntent().getStringExtra("newcode");
		number = getIntent().getIntExtra("number", 0);
		toastmessage = getIntent().getStringExtra("toastmessage");
		String projname = getIntent().getStringExtra("projname");
		// Names longer than 8 characters are cut to their first 8 followed by "...".
		setTitle(StringUtils.isNullOrEmpty(projname) ? "随手拍图片" : projname.length() > 8 ? projname.substring(0, 8) + "..." : projname);
		setRight1("确定");
		lv_images = (ListView) findViewById(R.id.lv_ssp_shipin);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		adapter = new ImagesAdapter();
		lv_images.setAdapter(adapter);
		lv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = items.get(position).pictureurl;
				if (selected.contains(url)) {
					selected.remove(url);
				} else if (number + selected.size() >= MAX_TOTAL) {
					Utils.toast(mContext, StringUtils.isNullOrEmpty(toastmessage) ? "上传总数不超过" + MAX_TOTAL + "张" : toastmessage);
				} else {
					selected.add(url);
				}
				// Redraws the rows so backgrounds match the new selection.
				adapter.notifyDataSetChanged();
			}
		});
		lv_images.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(android.widget.AbsListView view, int first, int visible, int count) {
				// Fires only when the last row is on screen, the list is not empty, fewer pictures
				// than total are loaded and no load is running.
				if (count > 0 && first + visible == count && items.size() < total && !loading) {
					currentPage++;
					new GetSSPImagesTask().execute();
				}
			}
		});
		rl_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the page currentPage points at, which a failed load has already stepped
				// back.
				new GetSSPImagesTask().execute();
			}
		});
		new GetSSPImagesTask().execute();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		Intent data = new Intent();
		data.putStringArrayListExtra("imagePaths", selected);
		// Result code 1 is returned even with nothing picked, as an empty list.
		setResult(1, data);
		finish();
	}

	class ImagesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Picture getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every field and the background are set again below so no
			// earlier row's state shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.cs_get_images_shipin_item, null);
			}
			Picture picture = items.get(position);
			((TextView) convertView.findViewById(R.id.tv_ssp_Calendar)).setText(picture.addedtime);
			((TextView) convertView.findViewById(R.id.tv_ssp_beizhu)).setText(picture.description);
			LoaderImageExpandUtil.displayImage(picture.picturethumburl, (RemoteImageView) convertView.findViewById(R.id.iv_cs_ssp_shipin_suolue),
					R.drawable.gridview_item_bg);
			convertView.setBackgroundColor(selected.contains(picture.pictureurl) ? Color.parseColor("#E0EEFF") : Color.WHITE);
			return convertView;
		}
	}

	class GetSSPImagesTask extends AsyncTask<Void, Void, QueryResult<Picture>> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			loading = true;
			// The dialog is shown only while the activity is not finishing, so mProcessDialog may
			// stay null.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
		}

		@Override
		protected QueryResult<Picture> doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getPicturesByUserAlbum");
			pairs.put("userid", AgentApp.getSelf().getUserInfo().userid);
			pairs.put("newcode", newcode);
			pairs.put("albumid", "203,204");
			pairs.put("pagesize", AgentConstants.PAGE_SIZE + "");
			// currentPage is read here on the background thread, after the scroll listener has
			// already advanced it.
			pairs.put("pageindex", currentPage + "");
			pairs.put("format", "s");
			try {
				return AgentApi.getQueryResultByPullXml(pairs, "picture", Picture.class);
			} catch (Exception e) {
				// Any failure in the request or the parsing becomes null for onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<Picture> result) {
			loading = false;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result == null) {
				// On failure the error view covers the screen only when nothing has loaded;
				// pictures already shown stay.
				if (currentPage > 1) {
					currentPage--;
				}
				rl_error.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				return;
			}
			rl_error.setVisibility(View.GONE);
			try {
				total = Integer.parseInt(result.count);
			} catch (Exception e) {
				total = 0;
			}
			if (result.getList() != null) {
				for (Picture picture : result.getList()) {
					// Keeps a picture when either side has no project code or the codes match.
					if (StringUtils.isNullOrEmpty(newcode) || StringUtils.isNullOrEmpty(picture.newcode) || newcode.equals(picture.newcode)) {
						items.add(picture);
					}
				}
			}
			// The empty view appears only when no picture passed the filter across all pages so
			// far.
			rl_nodata.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
}
