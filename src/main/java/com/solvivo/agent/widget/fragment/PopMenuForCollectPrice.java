package com.solvivo.agent.widget.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuView;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * Price filter with typed from/to inputs and a preset list, in one layout whatever the line value.
 */
public class PopMenuForCollectPrice extends LinearLayout implements PopMenuView,View.OnClickListener{
	private PopMenuViewOnSelectListener mOnSelectListener;
	private ArrayList<MenuItem> menuItems;
	private Button btn_search;
	private EditText et_pricefrom;
	private EditText et_priceto;
	/**
	 * The second list is only ever hidden, by setFirstVisible.
	 */
	private ListView firstMenuListView, secondMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter;
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> selects;
	private String firstName;
	/**
	 * Appended after the comma to the selected item's name by setFirstVisible.
	 */
	protected String secondName;
	private ArrayList<String> allName;
	private String title;
	private int line;
	private Context context;
	/**
	 * The typed bounds as text start as empty strings. A search sets a bound to null when its
	 * field is empty, so null, not "", reaches allName.
	 */
	private String price1="";
	private String price2="";

	public PopMenuForCollectPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PopMenuForCollectPrice(final Context context,
			ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds,
			ArrayList<Integer> selects, String title, int line,String price1,String price2) {
		super(context);
		// Kept for the toasts shown from onClick.
		this.context=context;
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.price1= price1 ;
		this.price2= price2 ;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One layout serves every line value; line is only reported back with a typed range.
		mInflater.inflate(R.layout.price_enter_and_choice_fragment,this, true);
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView_choose);
		et_pricefrom = (EditText)findViewById(R.id.et_pricefrom);
		et_priceto = (EditText)findViewById(R.id.et_priceto);
		btn_search=(Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);	
		allName = new ArrayList<String>();
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");

		// With no selection given, -1 means nothing is highlighted.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(-1);
		}
		firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
				backgrounds.get(0), backgrounds.get(1));
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}

		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter
				.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						MenuItem menuItem = menuItems.get(position);
						firstName = menuItem.getName();
						allName.set(0, firstName);
						if (mOnSelectListener != null) {
							// Always reports line 2 for a list item, whatever line this view was given.
							mOnSelectListener.getValue(allName, title, 2);
						}
					}
				});
		setDefaultSelect(selects);
	}

	/**
	 * Scrolls to the stored position and fills each price field only when its stored text is
	 * non-empty.
	 */
	public void setDefaultSelect(ArrayList<Integer> selects) {
		firstMenuListView.setSelection(selects.get(0));
		if(!StringUtils.isNullOrEmpty(price1)){
			et_pricefrom.setText(price1);
		}
		if(!StringUtils.isNullOrEmpty(price2)){
			et_priceto.setText(price2);
		}
		
	}

	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Needs selects.get(0) to be a valid index. The text before the first comma is kept and
	 * secondName is appended; for example, "A,B" with secondName "C" becomes "A,C". The adapter
	 * then gets the list again and the highlight is restored without a notify.
	 */
	public void setFirstVisible() {
		int index = selects.get(0);
		MenuItem itemF = menuItems.get(index);
		String[] itemFirStrings = itemF.getName().split(",");
		itemF.setName(itemFirStrings[0] + "," + secondName);
		menuItems.set(index, itemF);
		firstMenuListViewAdapter.setData(menuItems);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
		firstMenuListView.setVisibility(View.VISIBLE);
		btn_search.setVisibility(View.VISIBLE);
		secondMenuListView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
		UtilsLog.e("info","What are you fucking!!!!!");
		// The parsed bounds stay null for an empty field, and the order check below only runs when
		// both fields are filled.
		Double priceFrom=null;
		Double priceTo=null;
		//pricefrom
		if (!StringUtils.isNullOrEmpty(et_pricefrom.getText().toString())) {
			// price1 takes the typed text before validation, so a rejected value stays stored even
			// though nothing is reported.
			price1=et_pricefrom.getText().toString().trim();
			priceFrom = Double.parseDouble(price1);
			// A bound is accepted only when it is strictly between 2 and 100000: 2 and 100000 are
			// rejected, while 2.5 and 99999 pass. Each break leaves the switch before the listener
			// is called.
			if (priceFrom<=2) {
				Utils.toast(context, "价格要大于2万元小于10亿元");
				et_pricefrom.requestFocus();
				et_pricefrom.setSelection(et_pricefrom.getText().toString().length());
				break;
			}else if (priceFrom>=100000) {
				Utils.toast(context, "价格要大于2万元小于10亿元");
				et_pricefrom.requestFocus();
				et_pricefrom.setSelection(et_pricefrom.getText().toString().length());
				break;
			}
		}else{
			// An empty field stores null, which is what slot 1 carries on.
			price1=null;
			}	
		//priceto
		if (!StringUtils.isNullOrEmpty(et_priceto.getText().toString())) {
			price2=et_priceto.getText().toString().trim();
			priceTo = Double.parseDouble(price2);
			if (priceTo<=2) {
				Utils.toast(context, "价格要大于2万元小于10亿元");
				et_priceto.requestFocus();
				et_priceto.setSelection(et_priceto.getText().toString().length());
				break;
			}else if (priceTo>=100000) {
				Utils.toast(context, "价格要大于2万元小于10亿元");
				et_priceto.requestFocus();
				et_priceto.setSelection(et_priceto.getText().toString().length());
				break;
			}
		}else{
			price2=null;	
		}
		// priceto < pricefrom
		if (!StringUtils.isNullOrEmpty(et_priceto.getText().toString())) {
			if (!StringUtils.isNullOrEmpty(et_pricefrom.getText().toString())) {
				if (priceTo<priceFrom) {
					Utils.toast(context, "请输入正确的价格范围");
					et_priceto.requestFocus();
					et_priceto.setSelection(et_priceto.getText().toString().length());
					break;
				}
			}
			
		 }
		allName.set(0, "-1");
		allName.set(1, price1);
		allName.set(2, price2);
		mOnSelectListener.getValue(allName, title, line);
			break;

		}
	
}
}
