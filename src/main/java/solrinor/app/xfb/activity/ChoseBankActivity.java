/*
 * Lets the user pick a bank from a server list and returns the choice to the calling screen. Each
 * onResume starts AsyBankList with the "278.aspx" endpoint and no parameters. On success the
 * parsed items go into a new BankListAdapter, and tapping a row sets result code 123 with that
 * bank's Name and ID extras, then finishes.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.BankItemInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

public class ChoseBankActivity extends BaseActivity {
	private ListView lv_banks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_chosebank);
		setTitle("选择银行");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again and the adapter is replaced every time the screen resumes,
		// including right after onCreate.
		new AsyBankList().execute("278.aspx");
	}

	private void initView() {
		lv_banks = (ListView) findViewById(R.id.lv_banks);
	}

	class AsyBankList extends
			AsyncTask<String, Void, QueryScoreResult<BankItemInfo>> {
		private ArrayList<BankItemInfo> list;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}

		@Override
		protected QueryScoreResult<BankItemInfo> doInBackground(String... params) {
			QueryScoreResult<BankItemInfo> queryScoreResult = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			try {
				// Any exception is printed and null is returned, so the list shown before is left
				// as it was.
				queryScoreResult = HttpApi.getQueryScoreResultByPullXml(params[0], pairs, "Item",BankItemInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryScoreResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<BankItemInfo> result) {
			super.onPostExecute(result);
			// The dialog is dismissed on both outcomes; with a null result, no adapter is set and
			// no message is shown.
			if (dialog != null) {
				dialog.dismiss();
			}

			if (result != null) {
				list = result.getList();
				lv_banks.setAdapter(new BankListAdapter(list));
			}
		}
	}

	class BankListAdapter extends BaseAdapter {
		private List<BankItemInfo> list_bank = null;

		public BankListAdapter(List<BankItemInfo> list_bank) {
			this.list_bank = list_bank;
		}

		@Override
		public int getCount() {
			return list_bank.size();
		}

		@Override
		public Object getItem(int position) {
			return list_bank.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled: a new row inflates the layout and caches its two views in a
			// ViewHolder tag, while a reused row reads them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChoseBankActivity.this).inflate(R.layout.xfb_item_banks, null);
				holder.riv_bankIco = (RemoteImageView) convertView.findViewById(R.id.riv_bankIco);
				holder.tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BankItemInfo bankItemInfo = null;
			if (list_bank != null) {
				bankItemInfo = list_bank.get(position);
			}

			// The icon and the name are applied only when they are non-empty.
			if (!StringUtils.isNullOrEmpty(bankItemInfo.Icon)) {
				holder.riv_bankIco.setNewImage(bankItemInfo.Icon, false);
			}

			if (!StringUtils.isNullOrEmpty(bankItemInfo.Name)) {
				holder.tv_bankName.setText(bankItemInfo.Name);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The caller receives result code 123 with the tapped bank's Name and ID;
					// position is final, so the listener reads the row it was built for.
					Intent intent = new Intent();
					intent.putExtra("Name", list_bank.get(position).Name);
					intent.putExtra("ID", list_bank.get(position).ID);
					setResult(123, intent);
					finish();
				}
			});
			return convertView;
		}

		
		class ViewHolder {
			private RemoteImageView riv_bankIco;
			private TextView tv_bankName;
		}
	}
}
