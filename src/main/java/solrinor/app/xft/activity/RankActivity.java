/*
 * Shows one of three rankings chosen by the "currentTag" extra, which indexes the titles and the
 * row entity classes and is sent as the "type" parameter. GetRankTask loads Rank.aspx for the
 * seller and city, and each load that returns a list puts a new RankAdapter on the list with the
 * tag and the screen width.
 */
package solrinor.app.xft.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.solvivo.R;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.RankAdapter;
import solrinor.app.xft.entity.CompanyInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.RankInfo;
import solrinor.app.xft.entity.StarAgentInfo;
import solrinor.app.xft.net.HttpApi;

/** 排行榜: the ranking of the city's projects (currentTag 0), agents (1) or companies (2). */
public class RankActivity extends BaseActivity {
	/**
	 * TITLES and ROWS are parallel, indexed by the tag values 0, 1 and 2.
	 */
	private static final String[] TITLES = { "楼盘排行榜", "经纪人排行榜", "公司排行榜" };
	private static final Class<?>[] ROWS = { RankInfo.class, StarAgentInfo.class, CompanyInfo.class };

	private ListView lv_rank;
	private int currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentTag = getIntent().getIntExtra("currentTag", 0);
		// An out-of-range tag, say 5, falls back to 0 so neither array is indexed past its end.
		if (currentTag < 0 || currentTag >= TITLES.length) {
			currentTag = 0;
		}
		setView(R.layout.xft_selectproject, 3);
		setTitle("返回", TITLES[currentTag], "");
		lv_rank = (ListView) findViewById(R.id.lv_selectproj);
		new GetRankTask().execute();
	}

	@Override
	protected void handleOnClickProgress() {
		new GetRankTask().execute();
	}

	class GetRankTask extends AsyncTask<Void, Void, QueryResult<?>> {
		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
		}

		@Override
		protected QueryResult<?> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
				map.put("city", mApp.getUserInfo().city);
			}
			// The server gets the tag number as the type, for example "1" for agents.
			map.put("type", String.valueOf(currentTag));
			try {
				// ROWS picks the class each "Info" element is parsed into.
				return HttpApi.getQueryResultByPullXml("Rank.aspx", map, "Info", ROWS[currentTag]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected void onPostExecute(QueryResult<?> result) {
			if (isFinishing()) {
				return;
			}
			// An answer without a list is treated as an error, the same as a failed request.
			if (result == null || result.getList() == null) {
				onExecuteProgressError();
				return;
			}
			onPostExecuteProgress();
			lv_rank.setAdapter(new RankAdapter(mContext, result.getList(), currentTag,
					getResources().getDisplayMetrics().widthPixels));
		}
	}
}
