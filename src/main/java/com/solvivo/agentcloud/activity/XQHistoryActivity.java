/*
 * Lists one group of housing-estate entries, then a grey header row, then a second group of
 * browsed entries, re-reading both local databases every time the screen resumes. display rebuilds
 * the combined list and setView either shows the no-data text or attaches a fresh adapter. Tapping
 * a non-header row opens XQDetailsActivity with newcode, city and title extras. Long press offers
 * view or delete, and delete removes the entry from its database, from its group list and from the
 * shown list. The adapter hides detail fields on the header and shows a distance only when the
 * launching intent supplied coordinates.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.XQBrowseDbManager;
import com.solvivo.agentcloud.database.XQDbManager;
import com.solvivo.agentcloud.entity.XQInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class XQHistoryActivity extends BaseActivity {
	private XQInfoAdapter adapter;
	private ListView lv_list;
	LayoutInflater inflater;
	/**
	 * Rows the adapter shows: entries from mDb, then one header row of type "000" if mDb1 returned
	 * any entries, then those entries.
	 */
	private ArrayList<XQInfo> list = new ArrayList<XQInfo>();
	private ArrayList<XQInfo> list_b = new ArrayList<XQInfo>();
	private ArrayList<XQInfo> list_c = new ArrayList<XQInfo>();
	int count = 0;
	TextView tv_nodata;
	XQDbManager mDb;
	/**
	 * Origin passed in the launching intent; a value of 0 counts as missing and hides every
	 * distance.
	 */
	private double coord_x = 0, coord_y = 0;
	XQBrowseDbManager mDb1;
	boolean isCollect = false;
	boolean isBrowse = false;

	/**
	 * initView must run before registerListener because the listeners attach to lv_list; loading
	 * the rows is left to onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.list);
		setTitle("收藏列表");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-附近小区收藏列表页");
		initData();
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the rows whenever the user returns from XQDetailsActivity.
		display();
	}

	private void initData() {
		mDb = new XQDbManager(mContext);
		mDb1 = new XQBrowseDbManager(mContext);
		coord_x = getIntent().getDoubleExtra("coord_x", 0);
		coord_y = getIntent().getDoubleExtra("coord_y", 0);
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	private void display() {
		list = new ArrayList<XQInfo>();
		list_c = new ArrayList<XQInfo>();
		try {
			// If the query throws, list_c keeps the empty list assigned above, so the null and
			// size check below still holds.
			list_c = mDb.getOject();
		} catch (Exception e) {
		}
		if (list_c != null && list_c.size() > 0) {
			list.addAll(list_c);
		}
		list_b = new ArrayList<XQInfo>();
		try {
			// The collected entries are passed to the browse query, and the header is added only
			// when that query returns something.
			list_b = mDb1.getOject(list_c);
		} catch (Exception e) {
		}
		if (list_b != null && list_b.size() > 0) {
			// type "000" marks the header row before the browsed entries
			XQInfo xqinfo = new XQInfo();
			xqinfo.type = "000";
			list.add(xqinfo);
			list.addAll(list_b);
		}
		setView();
	}

	private void setView() {
		if (list == null || list.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			// A new adapter is attached on every reload instead of notifying the old one.
			adapter = new XQInfoAdapter();
			lv_list.setAdapter(adapter);
		}
	}

	private void registerListener() {
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row has no details to open, so taps on it do nothing.
				XQInfo xqInfo = list.get(position);
				if (!"000".equals(xqInfo.type)) {
					Intent i = new Intent();
					i.putExtra("newcode", xqInfo.newcode);
					i.putExtra("city", xqInfo.city);
					i.putExtra("title", xqInfo.projname);
					i.setClass(mContext, XQDetailsActivity.class);
					startActivity(i);
				}
			}
		});
		lv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final XQInfo info = list.get(position);
				// Returning false for the header leaves the long press unconsumed and shows no
				// dialog.
				if (!"000".equals(info.type)) {
					final String[] items = new String[] { "查看", "删除" };

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								Intent i = new Intent();
								i.putExtra("newcode", info.newcode);
								i.putExtra("city", info.city);
								i.putExtra("title", info.projname);
								i.setClass(mContext, XQDetailsActivity.class);
								startActivity(i);
								break;
							case 1:
								// Set when this deletion empties the browse group, so the header
								// left behind can be dropped.
								boolean isBrowse = false;
								// Type "1" rows live in mDb; every other type is deleted from
								// mDb1.
								if ("1".equals(info.type)) {
									mDb.deleteXQ(info.newcode, info.type, info.city);
									list_c.remove(info);
								} else {
									mDb1.deleteXQ(info.newcode, info.type, info.city);
									list_b.remove(info);
									if (list_b.size() == 0) {
										isBrowse = true;
									}
								}
								list.remove(position);
								try {
									if (list.size() > 0) {
										// no browsed entries left: drop the trailing header row
										if (isBrowse) {
											// With collected rows first, an empty browse group
											// leaves its header last: [c1, header, b1] minus b1
											// gives [c1, header], and this step leaves [c1].
											list.remove(list.size() - 1);
										}
										adapter.notifyDataSetChanged();
									} else {
										tv_nodata.setVisibility(View.VISIBLE);
										lv_list.setVisibility(View.GONE);
									}
								} catch (Exception e) {
								}
								break;
							}
							dialog.dismiss();
						}
					});
					builder.create();
					builder.show();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Location.distanceBetween takes latitude then longitude, so callers pass the y coordinates
	 * first.
	 */
	private String getDistance(double xx, double xy, double yx, double yy) {
		float[] results = new float[1];
		Location.distanceBetween(xx, xy, yx, yy, results);
		DecimalFormat df = new DecimalFormat("#,##0.0");
		// Metres are converted to kilometres with one decimal and grouping, e.g. 1534.2 m gives
		// "1.5" and 12345678 m gives "12,345.7".
		return df.format(results[0] / 1000);
	}

	class XQInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift after a deletion.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				// Rows are inflated once per recycled view and their child views are cached in a
				// Holder tag.
				convertView = inflater.inflate(R.layout.xq_list_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_jun = (TextView) convertView.findViewById(R.id.tv_jun);
				holder.tv_projAddress = (TextView) convertView.findViewById(R.id.tv_projAddress);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.rb_distance = (RadioButton) convertView.findViewById(R.id.rb_distance);
				holder.tv_averagePrice = (TextView) convertView.findViewById(R.id.tv_averagePrice);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			XQInfo xQInfo = list.get(position);
			// A recycled view may have held either kind of row, so both branches set every
			// visibility and the background explicitly.
			if ("000".equals(xQInfo.type)) {
				holder.tv_projAddress.setVisibility(View.GONE);
				holder.rb_distance.setVisibility(View.GONE);
				holder.tv_averagePrice.setVisibility(View.GONE);
				holder.tv_jun.setVisibility(View.GONE);
				holder.iv.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(R.color.top_gray_text));
				holder.tv_projname.setText("浏览过的小区");
			} else {
				holder.tv_jun.setVisibility(View.VISIBLE);
				holder.tv_projAddress.setVisibility(View.VISIBLE);
				holder.rb_distance.setVisibility(View.VISIBLE);
				holder.tv_averagePrice.setVisibility(View.VISIBLE);
				holder.iv.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.shape_middle);
				holder.tv_projname.setText(xQInfo.projname);
				holder.tv_projAddress.setText("地址：" + StringUtils.getSubString(xQInfo.address, 26, true));
				// Double.parseDouble throws on a non-numeric entry coordinate; only null or empty
				// strings are skipped.
				if (coord_x != 0 && coord_y != 0) {
					if (!StringUtils.isNullOrEmpty(xQInfo.coord_x) && !StringUtils.isNullOrEmpty(xQInfo.coord_y)) {
						holder.rb_distance.setText(getDistance(coord_y, coord_x, Double.parseDouble(xQInfo.coord_y), Double.parseDouble(xQInfo.coord_x)) + "km");
						holder.rb_distance.setVisibility(View.VISIBLE);
					} else {
						holder.rb_distance.setVisibility(View.GONE);
					}
				} else {
					holder.rb_distance.setVisibility(View.GONE);
				}
				// An empty price or "0" shows the "not available" text instead of a
				// per-square-metre price.
				if (StringUtils.isNullOrEmpty(xQInfo.swatchprice) || "0".equals(xQInfo.swatchprice)) {
					holder.tv_averagePrice.setText("暂无");
				} else {
					holder.tv_averagePrice.setText(xQInfo.swatchprice + "元/㎡");
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so getView calls findViewById only when it inflates a new
		 * row.
		 */
		class Holder {
			TextView tv_projname;
			TextView tv_jun;
			TextView tv_projAddress;
			ImageView iv;
			RadioButton rb_distance;
			TextView tv_averagePrice;
		}
	}

}
