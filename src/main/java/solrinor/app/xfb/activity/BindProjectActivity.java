/*
 * Lets the user search projects by name within a city and returns the chosen one to the caller.
 * Each edit with non-blank text starts PromptAsy, which posts the text and city and turns the
 * results into unique "projname(operastion_cn)" labels in Promptlist, with newcodes mapping each
 * label to its newcode. Tapping a label returns the name part before "(" and the newcode with
 * result code 10, then finishes. The text watcher and the task together toggle the suggestion
 * panel ll_lv and the hint tv_tishi.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.OfProjectInfoTishi;
import solrinor.app.xfb.net.HttpApi;

public class BindProjectActivity extends BaseActivity {

	private LayoutInflater mInflater;
	private ListView lv_associate;
	private LinearLayout ll_lv;
	private String pro_name;// 楼盘名字
	private EditText et_name;
	private ImageView iv_delete;
	private TextView tv_tishi;
	private String city;
	private String newcode;
	/**
	 * Labels in display order, rebuilt whole for each result set; the adapter and the click
	 * handler both index into it.
	 */
	private ArrayList<String> Promptlist = new ArrayList<String>();
	/**
	 * Never cleared in this class, so it gathers labels across searches; lookups only use labels
	 * from the current Promptlist.
	 */
	HashMap<String, String> newcodes = new HashMap<String, String>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_bind_project);
		setTitle("绑定楼盘");
		initViews();

		registerListener();

		initdata();
	}

	private void initViews() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_associate = (ListView) findViewById(R.id.iv_associate);
		et_name = (EditText) findViewById(R.id.et_name);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
	}

	private void initdata() {
		// The city passed in by the caller; it is sent with every search.
		city = getIntent().getStringExtra("city");

		et_name.setFocusableInTouchMode(true);
		et_name.requestFocus();
		// Keeps the keyboard up and resizes the layout so the suggestion list stays visible above
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void registerListener() {
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides both the panel and the hint; text with no current suggestions
				// hides only the panel.
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ll_lv.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.GONE);
				} else if (Promptlist != null && Promptlist.size() == 0) {
					ll_lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ll_lv.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.GONE);
				} else if (Promptlist != null && Promptlist.size() == 0) {
					ll_lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The trimmed check keeps whitespace-only input from querying, but the untrimmed
				// text is what gets sent; each edit starts its own request.
				if (!StringUtils.isNullOrEmpty(s.toString().trim())) {
					try {
						new PromptAsy().execute(s.toString());
					} catch (Exception e) {

					}
				}
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ll_lv.setVisibility(View.GONE);
					tv_tishi.setVisibility(View.GONE);
				}
			}
		});

		lv_associate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row, the same index as in Promptlist; a label "A(B)" yields
				// pro_name "A".
				newcode = newcodes.get(Promptlist.get(arg2));
				if (Promptlist.get(arg2).contains("(")) {
					pro_name = Promptlist.get(arg2).split("\\(")[0];
				} else {
					pro_name = Promptlist.get(arg2);
				}

				// The intent is handed back to the caller through setResult rather than started.
				Intent intent = new Intent(mContext, AttestStatusActivity.class);
				intent.putExtra("name", pro_name);
				intent.putExtra("newcode", newcode);
				setResult(10, intent);
				finish();
			}
		});

		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which hides the panel and the hint.
				et_name.setText("");
			}
		});
	}

	class PromptAsy extends AsyncTask<String, Void, ArrayList<OfProjectInfoTishi>> {

		@Override
		protected ArrayList<OfProjectInfoTishi> doInBackground(String... params) {
			ArrayList<OfProjectInfoTishi> list = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", "0");
			pairs.put("pname", params[0]);
			pairs.put("city", city);
			try {
				list = (ArrayList<OfProjectInfoTishi>) HttpApi.getListByPullXml("36.aspx", pairs, "house",
						OfProjectInfoTishi.class);
			} catch (Exception e) {

			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<OfProjectInfoTishi> result) {
			super.onPostExecute(result);

			if (result != null) {
				// A non-null but empty result changes nothing on screen.
				if (result.size() > 0) {
					tv_tishi.setVisibility(View.GONE);
					// If the field was cleared while the request ran, the list is not rebuilt.
					if (!StringUtils.isNullOrEmpty(et_name.getText().toString())) {
						Promptlist = new ArrayList<String>();
						for (OfProjectInfoTishi s : result) {
							// Results with the same projname and operastion_cn collapse into one
							// row.
							if (!Promptlist.contains(s.projname + "(" + s.operastion_cn + ")")) {
								Promptlist.add(s.projname + "(" + s.operastion_cn + ")");
								newcodes.put(s.projname + "(" + s.operastion_cn + ")", s.newcode);
							}
						}
						adapter = new MyAdapter();
						if (Promptlist == null) {
							ll_lv.setVisibility(View.GONE);
						} else {
							ll_lv.setVisibility(View.VISIBLE);
							lv_associate.setAdapter(adapter);
						}
					}
					// The hint appears whenever there are no labels to show.
					if (Promptlist == null || Promptlist.size() == 0) {
						ll_lv.setVisibility(View.GONE);
						tv_tishi.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ll_lv.setVisibility(View.GONE);
				tv_tishi.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Sizes the list to a fixed 46dp per row plus the divider, e.g. 3 rows at density 2 with a 1px
	 * divider gives 3 × (92 + 1) = 279px.
	 */
	public void setListViewHeightBasedOnChildren2(ListView listView) {
		MyAdapter listAdapter = (MyAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int getc = listAdapter.getCount();
		for (int i = 0; i < getc; i++) {
			int item_count = 46;
			totalHeight += Dp2Px(mContext, item_count) + listView.getDividerHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);

	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 46dp at density 2.75 is 126.5,
		// plus 0.5 gives 127.
		return (int) (dp * scale + 0.5f);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Promptlist == null ? 0 : Promptlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers read Promptlist directly, as the click handler does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.xfb_projecinfo_item_tishi, null);

				viewHolder.tishi_projname = (TextView) convertView.findViewById(R.id.tishi_projname);
				viewHolder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
				viewHolder.ll_line1 = (LinearLayout) convertView.findViewById(R.id.ll_line1);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The last row shows ll_line1 instead of ll_line; both are set on every call because
			// recycled views keep their old visibility.
			if (position == Promptlist.size() - 1) {
				viewHolder.ll_line.setVisibility(View.GONE);
				viewHolder.ll_line1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_line1.setVisibility(View.GONE);
				viewHolder.ll_line.setVisibility(View.VISIBLE);
			}
			viewHolder.tishi_projname.setText(Promptlist.get(position));
			return convertView;
		}

		public class ViewHolder {
			public TextView tishi_projname;
			public LinearLayout ll_line, ll_line1;

		}
	}
}
