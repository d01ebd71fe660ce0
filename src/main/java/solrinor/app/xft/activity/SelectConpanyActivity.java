/*
 * Lets the user pick a company (agency) in a given city, or add a new one, and returns the choice
 * to the caller. On create it reads the "city" extra and fetches that city's agencies from 98.aspx
 * in the background. Complete rows fill parallel name and letter lists and a name-to-ID map.
 * initCity then inserts letter headers, refreshes the list and wires an autocomplete over the same
 * lists. A list tap or an exact search match finishes with result code 100 carrying companyName
 * and companyID; a failed search reveals an add button whose task posts to 125.aspx.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.solvivo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.CompanyAdapter;
import solrinor.app.xft.entity.AgencyInfo;
import solrinor.app.xft.entity.ListBeanResult;
import solrinor.app.xft.entity.Result;
import solrinor.app.xft.fenbao.ShareUtils;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.SideBar;

/**
 * @info 选择公司
 * 
 */
public class SelectConpanyActivity extends BaseActivity {
	/**
	 * Index letters in the order headers may appear, "#" first; initCity walks this array
	 * backwards when inserting headers.
	 */
	private String[] strEnLower = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private ListView lv_city;
	private CompanyAdapter adapter;
	private Button btn_back,btn_search, btn_campany_add;
	private AutoCompleteTextView act_searchCity;
	private TextView  tv_campany_no;
	private RelativeLayout rl_campany_lisview;
	/**
	 * CnList and EnList back the list adapter and stay index-aligned: a display name (or header
	 * letter) and its letter key sit at the same position.
	 */
	List<String> CnList = new ArrayList<String>();
	/**
	 * Holds only real agency names, never headers, so lookups against it keep header rows and
	 * unknown search text from being returned as a selection.
	 */
	List<String> InCnList = new ArrayList<String>();
	List<String> EnList = new ArrayList<String>();
	/**
	 * Working lists filled by the fetch task; initCity inserts headers into them before copying
	 * them into CnList and EnList, and the autocomplete filter reads them.
	 */
	List<String> listCn = new ArrayList<String>();
	List<String> listEn = new ArrayList<String>();
	/**
	 * Set true when the add request fails and false when the fetch fails, so handleOnClickProgress
	 * reruns whichever request failed.
	 */
	private boolean isAdd=false;

	private int height;
	protected ShareUtils share = new ShareUtils(mContext);
	public String city;
	/**
	 * Keyed by agency name; the value is the agency ID sent back as companyID.
	 */
	public HashMap<String,String> agenceid_agencename=new HashMap<String,String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_select_conpany, 3);
		setTitle("返回", "选择公司", "");
		initView();
		initDate();
		registerListener();
	}
	
	private void initDate() {
		// city must be read before the fetch starts, because both background tasks send it.
		city=getIntent().getStringExtra("city");
		new GetCampanyAys().execute();

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	private void registerListener() {
		lv_city.setOnItemClickListener(itemClicker);
		btn_search.setOnClickListener(this);
		btn_campany_add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			Utils.hideSoftKeyBoard(this);
			String city = act_searchCity.getText().toString();
			if (city == null || city.length() == 0) {
				toast("请输入查询关键字", 0);
				return;
			}
			// Only an exact match of a fetched name selects a company; anything else hides the
			// list and offers to add the typed text as a new company.
			if(InCnList.contains(city)){
				Intent intent = new Intent();
				intent.putExtra("companyName", city);
				intent.putExtra("companyID", agenceid_agencename.get(city));
				setResult(100, intent);
				finish();
			}else{
				tv_campany_no.setVisibility(View.VISIBLE);
				btn_campany_add.setVisibility(View.VISIBLE);
				rl_campany_lisview.setVisibility(View.GONE);
				return;
			}
			break;
		case R.id.btn_campany_add:
			// The add task reads the search box itself, so whatever is typed at the moment of the
			// tap is what gets submitted.
			new AddCampanyAys().execute();
			break;

		default:
			break;
		}
	}

	AdapterView.OnItemClickListener itemClicker = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position > -1 && position < CnList.size()
					&& !"#".equals(EnList.get(position))
					&& !"0".equals(EnList.get(position))) {
				String locateCity = CnList.get(position);
				// Header rows such as "A" are not in InCnList, so this check ignores taps on them.
				if(InCnList.contains(locateCity)){
					Intent intent = new Intent();
					intent.putExtra("companyName", locateCity);
					intent.putExtra("companyID", agenceid_agencename.get(locateCity));
					setResult(100, intent);
					finish();
				}
			}
		}
	};

	/**
	 * Builds the first-letter key of every entry, then for each letter from Z down to # inserts
	 * that letter as a header before its first occurrence in both working lists. Going backwards
	 * keeps earlier insertion indices valid, since each insert only shifts later positions.
	 * Example: keys apinyin, bpinyin, bbpinyin give A, B, B; B goes in at 1, then A at 0, yielding
	 * A, apinyin, B, bpinyin, bbpinyin.
	 */
	public void initCity() {
		List<String> list = new ArrayList<String>();

		for (String str : listEn) {
			list.add(getApla(str));
		}

		for (int i = strEnLower.length - 1; i >= 0; i--) {
			int firstIndex = list.indexOf(strEnLower[i]);
			if (firstIndex > -1) {
				listEn.add(firstIndex, strEnLower[i]);
				listCn.add(firstIndex, strEnLower[i]);
			}
		}

		CnList.addAll(listCn);
		EnList.addAll(listEn);
		adapter.notifyDataSetChanged();

		// Starts with an empty cursor; getCount returns 0 for the null list.
		Cursor myCursor = new MyCursor(null);
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
				R.layout.xft_auto_complete_textview_item, myCursor,
				new String[] { "cn_city" }, new int[] { R.id.tv_city }) {

			@Override
			public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
				Cursor cursor;
				if (constraint == null || constraint.length() == 0) {
					cursor = super.runQueryOnBackgroundThread(constraint);
				} else {
					// Example: typing "b" matches any name containing "b" and any key starting
					// with "b", such as bpinyin from letter B, so every agency filed under B is
					// suggested.
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < listCn.size(); i++) {
						String cn_city = listCn.get(i);
						String en_city = listEn.get(i);
						if (cn_city.contains(constraint.toString().trim())
								|| en_city.startsWith(constraint.toString()
										.trim())) {
							list.add(cn_city);
						}
					}
					cursor = new MyCursor(list);
				}
				return cursor;
			}
		};

		act_searchCity.setThreshold(1);
		// Column 1 is cn_city, so choosing a suggestion puts the agency name into the search box.
		cursorAdapter.setStringConversionColumn(1);
		act_searchCity.setAdapter(cursorAdapter);
	}

	/**
	 * Returns the upper-cased first character of text when it is an ASCII letter, otherwise "#";
	 * null or blank text also gives "#". Example: "bpinyin" gives "B", "1x" gives "#".
	 */
	private String getApla(String text) {
		String value = "#";
		if (text == null || text.trim().length() == 0) {
			return value;
		}
		String str = text.trim().substring(0, 1);
		char c = str.charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]{1}");
		Matcher m = pattern.matcher("" + c);
		if (m.find()) {
			value = ("" + c).toUpperCase();
		}
		return value;
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// Retry entry point from the base screen's progress view; isAdd decides which task runs
		// again.
		if(isAdd){
			new AddCampanyAys().execute();
		}else{
			new GetCampanyAys().execute();
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The display height is passed to CompanyAdapter and, less 50, to the SideBar.
		height = wm.getDefaultDisplay().getHeight();

		act_searchCity = (AutoCompleteTextView) findViewById(R.id.act_searchCity);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_campany_add = (Button) findViewById(R.id.btn_campany_add);
		tv_campany_no=(TextView) findViewById(R.id.tv_campany_no);
		rl_campany_lisview=(RelativeLayout) findViewById(R.id.rl_campany_lisview);

		adapter = new CompanyAdapter(mContext, CnList, EnList, height);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(adapter);

		SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lv_city);
		indexBar.setSize(height - 50);

	}

	/**
	 **************************** 内部类
	 * 
	 *********************************************** **/

	class MyCursor extends AbstractCursor {
		/**
		 * A read-only cursor over a list of names for the autocomplete adapter; CursorAdapter
		 * requires the _id column, and cn_city is the displayed one.
		 */
		private String[] columnNames = new String[] { "_id", "cn_city" };
		private List<String> list = null;

		private String currentValue = null;

		public MyCursor(List<String> list) {
			this.list = list;
		}

		@Override
		public boolean onMove(int oldPosition, int newPosition) {
			// Caches the name at the new position so getString can serve it; an out-of-range move
			// keeps the previous value.
			int index = newPosition == 0 ? 0 : newPosition;
			if (index > -1 && index < this.list.size()) {
				currentValue = this.list.get(index);
			}
			return super.onMove(oldPosition, newPosition);
		}

		@Override
		public String[] getColumnNames() {
			return columnNames;
		}

		@Override
		public int getCount() {
			return this.list != null ? this.list.size() : 0;
		}

		@Override
		public double getDouble(int column) {
			return 0;
		}

		@Override
		public float getFloat(int column) {
			return 0;
		}

		@Override
		public int getInt(int column) {
			return 0;
		}

		@Override
		public long getLong(int column) {
			return 0;
		}

		@Override
		public short getShort(int column) {
			return 0;
		}

		@Override
		public String getString(int column) {
			// Returns the cached name for either column, so _id and cn_city read the same text.
			return column >= 0 && column <= this.list.size() ? this.currentValue
					: null;
		}

		@Override
		public boolean isNull(int column) {
			return false;
		}
	}

	/**
	 * Submits the typed name as a new agency in city and, on success, returns it to the caller
	 * like a normal selection.
	 */
	class AddCampanyAys extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> paris = new HashMap<String, String>();
			String name=act_searchCity.getText().toString();
			String nameGBK="";
			String cityGBK="";
			try {
				// Both values are URL-encoded as GBK before reaching HttpApi; charset names are
				// case-insensitive, so "GBk" resolves to GBK. If encoding threw, empty strings
				// would be sent.
				nameGBK=URLEncoder.encode(name,"GBk");
				cityGBK=URLEncoder.encode(city,"GBk");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			paris.put("name", nameGBK);
			paris.put("city", cityGBK);
			Result result = null;
			try {
				result = HttpApi.getBeanByPullXml("125.aspx", paris,
						Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				// Server codes: 100 added (agencyid holds the new ID), 101 already exists, 99 bad
				// parameters, and any other value means failure.
				if ("100".equals(result.result)) {
					String string = act_searchCity.getText().toString();
					agenceid_agencename.put(string, result.agencyid);
					toast("添加成功");
					Intent intent = new Intent();
					intent.putExtra("companyName", string);
					intent.putExtra("companyID", result.agencyid);
					setResult(100, intent);
					finish();
				} else if ("101".equals(result.result)) {
					toast("该机构已经存在");
				}else if ("99".equals(result.result)) {
					toast("参数错误");
				}else {
					toast("添加失败 ");
				}
			} else {
				// A null result means the request threw; setting isAdd makes the retry resend the
				// add.
				onExecuteProgressError();
				isAdd=true;
			}
		}
	}

	/**
	 * Fetches the agencies of city and loads them into the working lists, the name set and the ID
	 * map.
	 */
	class GetCampanyAys extends AsyncTask<Void, Void, ListBeanResult<AgencyInfo>> {

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected ListBeanResult<AgencyInfo> doInBackground(Void... params) {
			HashMap<String, String> paris = new HashMap<String, String>();
			paris.put("agencycity", city);
			String[] roots = { "AgencyInfo" };
			Object[] obj = { new AgencyInfo() };

			ListBeanResult<AgencyInfo> agencyInfos = null;
			try {
				// "AgencyInfo" names both the XML element to parse and the map key read back in
				// onPostExecute.
				agencyInfos = HttpApi.getTByPullXml("98.aspx", paris, roots, obj);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return agencyInfos;
		}

		@Override
		protected void onPostExecute(ListBeanResult<AgencyInfo> result) {
			super.onPostExecute(result);

			if (result != null) {
				if ("100".equals(result.getBean().result)) {
					onPostExecuteProgress();
					ArrayList<AgencyInfo> citylist = (ArrayList<AgencyInfo>) result.getMap().get("AgencyInfo");
					for (AgencyInfo c : citylist) {
						// Entries lacking a letter or a name are skipped, so every list receives
						// the same rows.
						if (StringUtils.isNullOrEmpty(c.AgencyLetter)
								|| StringUtils.isNullOrEmpty(c.AgencyName))
							continue;
						InCnList.add(c.AgencyName);
						listCn.add(c.AgencyName);
						// The key is the lowercase letter plus "pinyin", e.g. B becomes bpinyin;
						// getApla reads only its first character, and the filter matches its
						// prefix.
						listEn.add(c.AgencyLetter.toLowerCase() + "pinyin");
						agenceid_agencename.put(c.AgencyName, c.ID);
					}
					// Headers and the autocomplete are built only after every row is added.
					initCity();
				}else {
					onExecuteProgressError();
					isAdd=false;
				}
			} else {
				onExecuteProgressError();
				isAdd=false;
			}
		}
	}

}
