/*
 * Builds the personal tab as a plain list whose first row shows the seller's name and phone and
 * whose other rows open fixed screens. rows has one slot more than ITEMS, so list position n maps
 * to ITEMS and SCREENS at n - 1. On each resume the messages row is relabelled from the "count"
 * extra and GetPersonTask refills the first row.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.PersonalTab;
import solrinor.app.xft.net.HttpApi;

/**
 * 我的: the tab of the seller's own pages: the name and phone (327.aspx, as the tab host reads it) and the
 * entries to the wallet, the evaluations, the messages (with the count of new ones the tab host hands in as
 * "count"), the feedback and the about page.
 */
public class PersonalActivity extends BaseActivity {
	/**
	 * ITEMS and SCREENS are parallel: each label's screen sits at the same index, so the two
	 * arrays must change together.
	 */
	private static final String[] ITEMS = { "我的钱包", "我的评价", "消息", "意见反馈", "关于" };
	private static final Class<?>[] SCREENS = { MyWalletActivity.class, MyEvaluateActivity.class,
			MessageActivity.class, FeedbackActivity.class, AboutMeActivity.class };

	private ListView lv_personal;
	private ArrayAdapter<String> adapter;
	/**
	 * Slot 0 is the name and phone line; slots 1 to 5 copy ITEMS.
	 */
	private final String[] rows = new String[ITEMS.length + 1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_selectproject, 3);
		setTitle("", "我的", "");
		setActivityType((byte) 0);
		lv_personal = (ListView) findViewById(R.id.lv_selectproj);
		// Left blank until GetPersonTask answers, so the list already has a first row to fill.
		rows[0] = "";
		for (int i = 0; i < ITEMS.length; i++) {
			rows[i + 1] = ITEMS[i];
		}
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows);
		lv_personal.setAdapter(adapter);
		lv_personal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the name and phone row and opens nothing; position 3, for example,
				// opens SCREENS[2], the messages screen.
				if (position > 0) {
					startActivityForAnima(new Intent(mContext, SCREENS[position - 1]), PersonalActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String count = getIntent().getStringExtra("count");
		// rows[3] holds ITEMS[2], the messages entry: a count of "5" makes it "消息(5)", while a
		// missing, empty or "0" count shows the plain label.
		rows[3] = StringUtils.isNullOrEmpty(count) || "0".equals(count) ? ITEMS[2] : ITEMS[2] + "(" + count + ")";
		adapter.notifyDataSetChanged();
		new GetPersonTask().execute();
	}

	@Override
	protected void handleOnClickProgress() {
		new GetPersonTask().execute();
	}

	class GetPersonTask extends AsyncTask<Void, Void, PersonalTab> {
		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
		}

		@Override
		protected PersonalTab doInBackground(Void... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				param.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				return HttpApi.getBeanByPullXml("327.aspx", param, PersonalTab.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(PersonalTab result) {
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				onExecuteProgressError();
				return;
			}
			onPostExecuteProgress();
			// A missing name or phone becomes an empty string so "null" never shows; the two parts
			// are joined by two spaces.
			rows[0] = (result.name == null ? "" : result.name) + "  " + (result.phone == null ? "" : result.phone);
			adapter.notifyDataSetChanged();
		}
	}
}
