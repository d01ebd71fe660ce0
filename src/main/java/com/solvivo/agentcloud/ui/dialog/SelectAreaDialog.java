/*
 * Lets the user pick a county and then a business area inside the city given as mAreas[0], reading
 * both lists from CityDbManager. mAreas holds city, county and area and is shared by the setup
 * code and the click handlers, which keep it matching the checked rows. onCreate must run initData
 * before initView, because the adapters and checked positions come from the lists it loads, and
 * initView before registListener, which uses the buttons it finds. Confirm hands county and area
 * to the handler and closes.
 */
package com.solvivo.agentcloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.CheckAreaAdapter;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaDialog extends Dialog {

	Context mContext;
	private Handler mHandler;
	private int mType;
	private TextView tvCancel;
	private TextView tvConfirm;
	/**
	 * 城市数据库管理类
	 */
	private CityDbManager mDBManager;

	private List<String> countyList = new ArrayList<String>();
	/**
	 * 县区
	 */
	private CheckAreaAdapter mCountyAdapter;
	private ListView mListView;
	private int mPosCounty;

	private CheckAreaAdapter mAreaAdapter;
	/**
	 * 商圈
	 */
	private List<String> areaList = new ArrayList<String>();
	private GridView mGridView;
	private int mPosArea = 0;

	/**
	 * Slots 0, 1 and 2 hold city, county and area; the constructor's areas array may have at most
	 * three entries, since a longer one throws ArrayIndexOutOfBoundsException, and unset slots
	 * stay null.
	 */
	private String[] mAreas = new String[3];

	public SelectAreaDialog(Context context) {
		super(context);
	}

	public SelectAreaDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public SelectAreaDialog(Context context, int theme, Handler handler,
			String[] areas, int type) {
		super(context, theme);
		mContext = context;
		mHandler = handler;
		for (int i = 0; i < areas.length; i++) {
			mAreas[i] = areas[i];
		}
		mType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_dialog_checkarea);

		initData();

		initView();

		registListener();

		getWindow().setWindowAnimations(R.style.AnimBottom); // 设置对话框的出现动画
	}

	private void initData() {
		mDBManager = new CityDbManager(mContext);
		countyList = mDBManager.getDistrict(mAreas[0]);
		// Only a first entry equal to 不限 is dropped, so it is never offered.
		if (!isListEmpty(countyList) && "不限".equals(countyList.get(0))) {
			countyList.remove(0);
		}

		if (!isListEmpty(countyList)) {
			// A preset county sets mPosCounty to its index, e.g. "B" in [A, B, C] gives 1; one not
			// found leaves 0 checked while mAreas[1] keeps the preset. With no preset the first
			// county is chosen.
			if (!StringUtils.isNullOrEmpty(mAreas[1])) {
				for (int i = 0; i < countyList.size(); i++) {
					if (mAreas[1].equals(countyList.get(i))) {
						mPosCounty = i;
						break;
					}
				}
			} else {
				mAreas[1] = countyList.get(0);
			}
		}

		// Areas are loaded for the county settled on above; matching the preset area below follows
		// the same rules.
		areaList = mDBManager.getComarea(mAreas[1], mAreas[0]);
		if (!isListEmpty(areaList) && "不限".equals(areaList.get(0))) {
			areaList.remove(0);
		}

		if (!isListEmpty(areaList)) {
			if (!StringUtils.isNullOrEmpty(mAreas[2])) {
				for (int i = 0; i < areaList.size(); i++) {
					if (mAreas[2].equals(areaList.get(i))) {
						mPosArea = i;
						break;
					}
				}
			} else {
				mAreas[2] = areaList.get(0);
			}
		}

		// 区县和商圈都为空时提示并关闭
		if (isListEmpty(countyList) && isListEmpty(areaList)) {
			// initView still runs after this dismiss, since onCreate continues.
			Utils.toast(mContext, "该城市区县商圈异常");
			dismiss();
		}
	}

	private void registListener() {
		tvCancel.setOnClickListener(mOnClick);
		tvConfirm.setOnClickListener(mOnClick);
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_county);
		mGridView = (GridView) findViewById(R.id.gv_comarea);
		tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		tvConfirm = (TextView) findViewById(R.id.tv_dialog_confirm);

		mCountyAdapter = new CheckAreaAdapter(mContext, countyList, 0);
		mCountyAdapter.setCheckedPosition(mPosCounty);
		mListView.setAdapter(mCountyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a county reloads its areas and resets the area to the first one; the
				// adapter is created here if the grid had none at start.
				mCountyAdapter.setCheckedPosition(position);
				mCountyAdapter.notifyDataSetChanged();

				mAreas[1] = countyList.get(position);
				areaList = mDBManager.getComarea(mAreas[1], mAreas[0]);
				if (!isListEmpty(areaList) && "不限".equals(areaList.get(0))) {
					areaList.remove(0);
				}
				if (!isListEmpty(areaList)) {
					mAreas[2] = areaList.get(0);
					mGridView.setVisibility(View.VISIBLE);
					if (mAreaAdapter == null) {
						mAreaAdapter = new CheckAreaAdapter(mContext, areaList, 1);
						mAreaAdapter.setCheckedPosition(0);
						mGridView.setAdapter(mAreaAdapter);
					} else {
						mAreaAdapter.setData(areaList);
					}
				} else {// 该区县下没有商圈
					// With no areas the grid is hidden and an empty area is sent on confirm.
					mGridView.setVisibility(View.INVISIBLE);
					mAreas[2] = "";
				}
			}
		});

		if (!isListEmpty(areaList)) {
			mGridView.setVisibility(View.VISIBLE);
			mAreaAdapter = new CheckAreaAdapter(mContext, areaList, 1);
			mAreaAdapter.setCheckedPosition(mPosArea);
			mGridView.setAdapter(mAreaAdapter);
		} else {
			mGridView.setVisibility(View.INVISIBLE);
		}
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAreaAdapter.setCheckedPosition(position);
				mAreaAdapter.notifyDataSetChanged();
				// areaList is replaced on each county click, so position indexes the list the grid
				// currently shows.
				mAreas[2] = areaList.get(position);
			}
		});
	}

	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_dialog_cancel:
				dismiss();
				break;
			case R.id.tv_dialog_confirm:
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("county", mAreas[1]);
				bundle.putString("area", mAreas[2]);
				msg.setData(bundle);
				// what is 100 when mType is 0 and 101 for any other type; the Bundle carries the
				// keys "county" and "area".
				if (mType == 0) {
					msg.what = 100;
				} else {
					msg.what = 101;
				}
				mHandler.sendMessage(msg);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void show() {
		super.show();
		// Runs after super.show() so the window exists; full width plus zero decor padding stretch
		// the dialog edge to edge.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);
	}

	private boolean isListEmpty(List<String> list) {
		if (list == null || list.size() <= 0)
			return true;
		return false;
	}

}
