/*
 * Builds a city list, shows it, and returns the tapped city's name to the caller. initData fills
 * two index-aligned lists: CnList holds the row text and EnList holds a tag for each row. The rows
 * come from the fixed hot-city arrays, then the located city at row 1, then an A–Z sectioned list
 * parsed from the switch_citys resource. CityAdapter gets these same list objects. onItemClick
 * uses the tags to skip header rows, treats row 1 as the location row, and otherwise finishes with
 * the chosen name.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.adapter.CityAdapter;
import solrinor.app.xfb.view.SideBar;

public class SelectCityActivity extends BaseActivity {
	private SolvivoLocationManager locationManager;
	// The result code the callers read: 100 for xfb's own, RESULT_OK for the agent's (its subclass sets it).
	protected int resultCode = 100;
    private int height;
	// 所有城市的英文名首字母
	private String[] strEnLower = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * This list holds the row text for each row. Any insert must go into CnList and EnList at the
	 * same index, because the adapter and onItemClick pair the two lists by position.
	 */
	List<String> CnList = new ArrayList<String>();
	List<String> EnList = new ArrayList<String>();
	
	List<String> listCn = new ArrayList<String>();
	List<String> listEn = new ArrayList<String>();
	
	/**
	 * The hot-city block has 29 entries and pairs with citysEn2 index for index. The tag "*" marks
	 * the caption, "#" marks the hot-city header and "1" marks a selectable city.
	 */
	public static final String[] citysCn2 = new String[] { "当前定位城市", "热门城市",
		"北京", "上海", "广州", "深圳", "武汉", "重庆",
		"成都", "长沙", "南京", "天津", "苏州", "西安",
		"青岛", "沈阳", "杭州", "石家庄",
		"东莞", "济南", "大连", "无锡", 
		"三亚", "海南", "郑州", "南昌", "昆明", "长春", "常州" };
	public static final String[] citysEn2 = new String[] {
		"*", "#",
		"1", "1", "1",
		"1", "1", "1",
		"1", "1", "1", "1", "1",
		"1", "1", "1", "1",
		"1", "1", "1", "1",
		"1", "1", "1", "1",
		"1", "1", "1", "1" };
	private ListView lv_city;

	CityAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.xfb_select_city);
		this.setTitle("选择城市");
		mApp.push(this);
		locationManager = mApp.getSolvivoLocationManager();
		initView();
		initData();

		registerListener();
	}

	private void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        // Screen height in pixels sizes both the adapter and the index bar. On a 1920 px display
        // the bar gets 1920 - 350 = 1570.
        height = wm.getDefaultDisplay().getHeight();
		adapter = new CityAdapter(mContext, CnList, EnList, height);

		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(adapter);

		SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lv_city);
		indexBar.setSize(height-350);
		
	}

    private void registerListener() {
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past CnList are ignored. Rows tagged "#" (the hot-city header), "*"
                // (the located-city caption) or an upper-case letter (letter headers) in EnList
                // are not selectable; "0" is excluded too.
                if (position > -1 && position < CnList.size()) {
                    if (!"#".equals(EnList.get(position)) && !"*".equals(EnList.get(position))
                            && !"0".equals(EnList.get(position))
                            && !Arrays.asList(strEnLower).contains(EnList.get(position))) {
                        String locateCity = CnList.get(position);
                        // Row 1 is the located-city entry. If it shows the location error text, a
                        // tap restarts locating and swaps in the locating text instead of
                        // returning a result. While locating, taps on row 1 do nothing.
                        if (position == 1) {
                            if (locateCity.equals(mContext.getResources().getString(R.string.location_error))) {
                                locationManager.startLocation();
                                CnList.set(position, mContext.getResources().getString(R.string.locating));
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                            } else if (locateCity.equals(mContext.getResources().getString(R.string.locating))) {
                                return;
                            }
                        }
                        
                        Intent intent = new Intent();
                        intent.putExtra("city", locateCity);
                        // The caller reads resultCode and the "city" extra.
                        setResult(resultCode, intent);
                        finish();
                    }
                }
            }
        });
	}

	private void initData() {
	    // After this method the rows are: 0 caption, 1 located city, 2 hot-city header, then 27
	    // hot cities, then the lettered list.
	    CnList.addAll(Arrays.asList(citysCn2));
        EnList.addAll(Arrays.asList(citysEn2));
        String s = this.getResources().getString(R.string.switch_citys);
        // The resource holds entries split on ';', each written as 'display:english'. An entry
        // without ':' makes index 1 throw ArrayIndexOutOfBoundsException.
        String[] cn_en_cityArray = s.split(";");
        String[] en_cn_array;
        for (String str : cn_en_cityArray) {
            en_cn_array = str.split(":");
            listCn.add(en_cn_array[0]);
            listEn.add(en_cn_array[1]);
        }
        
        // If location info exists but its city is empty, row 1 stays "". Only a null info gives
        // the error text, which is the only text that makes a tap relocate.
        String location_city = "";
        if (locationManager.getInfo() != null) {
            if (!StringUtils.isNullOrEmpty(locationManager.getInfo().getCity()))
                location_city = locationManager.getInfo().getCity();
        } else {
            location_city = this.getResources().getString(R.string.location_error);
    	}
        CnList.add(1, location_city);
        EnList.add(1, "1");
        
        ArrayList<String> list1 = new ArrayList<String>();
        for (String str : listEn) {
            list1.add(getApla(str));
        }
        
        // list1 is never changed, so the loop walks from Z down to A to keep its indexes valid.
        // For ["A","A","B"], B is inserted at 2, then A at 0, giving A, a1, a2, B, b1. indexOf
        // takes the first match, so headers sit above a letter's block only if the resource groups
        // cities by letter.
        for (int i = strEnLower.length - 1; i >= 0; i--) {
            int jj = list1.indexOf(strEnLower[i]);
            if (jj > -1) {
                listEn.add(jj, strEnLower[i]);
                listCn.add(jj, strEnLower[i]);
            }
        }
        
        CnList.addAll(listCn);
        EnList.addAll(listEn);
	}
	
	/**
	 * Returns the trimmed string's first character upper-cased if it is in A–Z or a–z, and "#"
	 * otherwise. For example, " beijing" gives "B", while "1abc" and null give "#".
	 */
	private String getApla(String str) {
	    String s = "#";
	    if (str != null && str.trim().length() != 0) {
            char ch = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]{1}");
            Matcher m = pattern.matcher("" + ch);
            if (m.find()) {
                s = ("" + ch).toUpperCase();
            }
        }
	    return s;
	}
	
	/**
	 * This replaces the text of row 1. Passing the location_error or locating string changes what
	 * a tap on row 1 does, because onItemClick compares against both.
	 */
	public void setLocationDes(String desc) {
		CnList.set(1, desc);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A cursor over a string list with two declared columns. onMove caches the entry at the new
	 * position, getString returns that cached value for any accepted column, and the numeric
	 * getters return 0.
	 */
	class MyCursor extends AbstractCursor {
		private String[] columnNames = new String[] { "_id", "cn_city" };
		private List<String> list = null;
		private String currentValue = null;

		public MyCursor(List<String> set) {
			list = set;
		}

		@Override
		public boolean onMove(int oldPosition, int newPosition) {
			int index = newPosition;
			if (newPosition == 0) { 
				index = 0;
			}
			if (index > -1 && index < list.size()) {
				currentValue = list.get(index);
			}
			return super.onMove(oldPosition, newPosition);
		}

		@Override
		public String[] getColumnNames() {
			return columnNames;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
			if (column >= 0 && column <= list.size()) {
				return currentValue;
			}
			return null;
		}

		@Override
		public boolean isNull(int column) {
			return false;
		}

	}

}
