/*
 * Loads purchasable tag products when the screen opens and lets the agent buy one after a
 * confirmation dialog. TagListTask fetches the list off the main thread, then refills two parallel
 * lists: tags holds the entities and rows holds the two-line text that the SimpleAdapter shows, so
 * one list position indexes both. onItemClick confirms the price and hands the chosen entity to
 * TagPayTask, which posts the purchase and toasts the outcome. Both requests start from the
 * session fields built by baseParams.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.TagProductEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买房源标签 / 加油包 ("type" 6): lists the products of GetSFBTagList and buys the tapped one
 * with SFBTagPay, paid from the agent's account; the server's answer is shown as it comes.
 */
public class LabelSalerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Entities in list order; index i matches rows index i and list position i.
	 */
	private final List<TagProductEntity> tags = new ArrayList<TagProductEntity>();
	/**
	 * Display rows keyed "name" and "desc", bound to text1 and text2 of the two-line item.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private TextView tv_nodata;
	/**
	 * From the "type" extra; 0 means no tagtype filter, and 6 switches the title to 加油包.
	 */
	private int type;
	/**
	 * Progress dialog for the purchase in flight, shown in onPreExecute and dismissed when the
	 * answer arrives.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.label_saler);
		type = getIntent().getIntExtra("type", 0);
		setTitle(type == 6 ? "加油包" : "房源标签");
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ListView lv_tags = (ListView) findViewById(R.id.lv_tags);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "name", "desc" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		lv_tags.setAdapter(adapter);
		lv_tags.setOnItemClickListener(this);
		new TagListTask().execute();
	}

	/**
	 * Session fields that every request here carries: the message name plus the user's city, agent
	 * id and verify code.
	 */
	private HashMap<String, String> baseParams(String messagename) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", messagename);
		map.put("city", mApp.getUserInfo().city);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		return map;
	}

	/**
	 * Effective price: discountprice when it has text, otherwise price; e.g. price "100" with
	 * discountprice "80" gives "80", and with discountprice "" gives "100". The same value is
	 * shown in the list and the dialog and is posted as the price.
	 */
	private static String price(TagProductEntity tag) {
		return StringUtils.isNullOrEmpty(tag.discountprice) ? tag.price : tag.discountprice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position comes from the list backed by rows, which is built in step with tags.
		final TagProductEntity tag = tags.get(position);
		new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定花费" + price(tag) + "元购买" + tag.tagname + "吗？")
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The purchase starts only from the positive button; 取消 just closes the
						// dialog.
						new TagPayTask().execute(tag);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	class TagListTask extends AsyncTask<Void, Void, QueryResult<TagProductEntity>> {
		@Override
		protected QueryResult<TagProductEntity> doInBackground(Void... params) {
			HashMap<String, String> map = baseParams("GetSFBTagList");
			// tagtype is sent only for a non-zero type, so type 0 asks for the unfiltered list.
			if (type != 0) {
				map.put("tagtype", String.valueOf(type));
			}
			try {
				// Items are read from the XML's "tag" elements into TagProductEntity; any
				// exception becomes null, which onPostExecute treats as a network failure.
				return AgentApi.getQueryResultByPullXml(map, "tag", TagProductEntity.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<TagProductEntity> result) {
			// Both lists are cleared together before refilling, keeping them the same length.
			tags.clear();
			rows.clear();
			if (result != null && result.getList() != null) {
				for (TagProductEntity tag : result.getList()) {
					tags.add(tag);
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("name", tag.tagname + "  ￥" + price(tag));
					// The description is followed by 有效期 and the date when a validity date exists;
					// e.g. tagdesc null and validdate "30天" give "  有效期30天".
					row.put("desc", (tag.tagdesc == null ? "" : tag.tagdesc)
							+ (StringUtils.isNullOrEmpty(tag.validdate) ? "" : "  有效期" + tag.validdate));
					rows.add(row);
				}
			} else if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			}
			adapter.notifyDataSetChanged();
			// The empty hint shows whenever no tags are loaded, including after a failed request.
			tv_nodata.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	class TagPayTask extends AsyncTask<TagProductEntity, Void, Result> {
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在购买...");
		}

		@Override
		protected Result doInBackground(TagProductEntity... params) {
			HashMap<String, String> map = baseParams("SFBTagPay");
			map.put("tagid", params[0].id);
			map.put("tagtype", params[0].tagtype);
			// The quantity defaults to "1" when the product gives none.
			map.put("tagnum", StringUtils.isNullOrEmpty(params[0].tagnum) ? "1" : params[0].tagnum);
			map.put("price", price(params[0]));
			try {
				return AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			} else if ("1".equals(result.result)) {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "购买成功" : result.message);
			} else {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "购买失败" : result.message);
			}
		}
	}
}
