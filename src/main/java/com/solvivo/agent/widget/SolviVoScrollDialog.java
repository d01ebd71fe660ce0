/*
 * Builds a modal picker with one wheel per value, bound to at most six layout wheels. Each wheel
 * steps either through a numeric range or through a list of items, and the chosen values are
 * written as text into a TextView the caller supplies. create() inflates the layout and sets up
 * the wheels, then parses the TextView's current text to preselect each wheel and renders a
 * preview string; every wheel move rebuilds that preview. On OK the preview becomes the TextView's
 * text, which is parsed again into string and number lists and passed to the Context, which must
 * implement FinishListener. charFirst sets the text order: value then label by default, label then
 * value when true.
 */
package com.solvivo.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SolviVoScrollDialog extends Dialog {

	public SolviVoScrollDialog(Context context) {
		super(context);
	}

	public SolviVoScrollDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * T is the element type of the per-wheel item lists in list mode; the wheel count is the list
	 * count in list mode, or the maxNum length in numeric mode.
	 */
	public static class Builder<T> {
		private Context mContext;

		/** 需要返回的values */
		private ArrayList<Integer> resultNumberList;
		/** 需要返回的strings */
		private ArrayList<String> resultStringList = new ArrayList<String>();

		/**
		 * create() binds wheel i to ids[i], so no more than six wheels are ever bound.
		 */
		private int[] ids = { R.id.wheel_one, R.id.wheel_two,
				R.id.wheel_three, R.id.wheel_four, R.id.wheel_five,
				R.id.wheel_six };// 定义ids数组获取wheelview

		private WheelView[] wheelView;
		private int[] maxNum;
		private int[] minNum;
		private int delay;
		private String[] titleRightString;//右边控件的title
		private TextView tv_title;//左边控件的title
		private TextView tv_set_time_pop = null; // 用于展示时间段
		private Button btn_ok;// 获取确定按钮
		private Button btn_cancel; // 获取取消按钮
		private String titleLeftString = "";//左边控件的title
		/**
		 * 1 means numeric ranges from minNum, maxNum and delay; 2 means per-wheel item lists. Only
		 * the constructors set it.
		 */
		private int type; //类型
		/**
		 * When true the text reads label-then-value (e.g. "A1B2") and showIndexNew parses it;
		 * otherwise it reads value-then-label (e.g. "12h30m") and showIndex parses it.
		 */
		private boolean charFirst; //文字传递在前
		private List<List<T>> list;//集合
		
		private View popView;
		private TextView tv_show;
		/**
		 * Holds the most recently created dialog; show() reuses it and both button handlers
		 * dismiss it.
		 */
		private SolviVoScrollDialog myDialog;

		public Builder(Context context) {
			mContext = context;

		}
		
		public Builder(Context context, TextView tv_show, String titleLeftString, String[] titleRightString, List<List<T>> list) {
			mContext = context;
			this.tv_show = tv_show;
			this.titleLeftString = titleLeftString;
			this.titleRightString = titleRightString;
			this.list = list;
			// One wheel per inner list; with null labels create() neither preselects the wheels
			// nor renders a preview.
			wheelView = new WheelView[list.size()];
			resultNumberList = new ArrayList<Integer>();
			type = 2;
		}
		
		public Builder(Context context, TextView tv_show, String titleLeftString, String[] titleRightString, int[] minNum, int[] maxNum, int delay) {
			mContext = context;
			this.tv_show = tv_show;
			this.titleLeftString = titleLeftString;
			this.titleRightString = titleRightString;
			this.maxNum = maxNum;
			this.minNum = minNum;
			this.delay = delay;
			// The wheel count comes from maxNum, so minNum needs at least as many entries; delay
			// is the step between values and divides the parsed value when preselecting.
			wheelView = new WheelView[maxNum.length];
			resultNumberList = new ArrayList<Integer>();
			type = 1;
		}
		
		public Builder(Context context, TextView tv_show, String titleLeftString, String[] titleRightString, int[] minNum, int[] maxNum, int delay, boolean charFirst) {
			mContext = context;
			this.tv_show = tv_show;
			this.titleLeftString = titleLeftString;
			this.titleRightString = titleRightString;
			this.maxNum = maxNum;
			this.minNum = minNum;
			this.delay = delay;
			wheelView = new WheelView[maxNum.length];
			resultNumberList = new ArrayList<Integer>();
			type = 1;
			this.charFirst = charFirst;
		}

		public Builder(Context context, TextView tv_show) {
			// Zero wheels and no labels, so create() binds nothing and the preview becomes an
			// empty string.
			this(context, tv_show, "", new String[0], new int[0], new int[0], 1);
		}
		
		public Builder(Context context, TextView tv_show, String titleLeftString, String[] titleRightString, int[] minNum, int[] maxNum) {
			this(context, tv_show, titleLeftString, titleRightString, minNum, maxNum, 1);
		}

		public Builder(Context context, TextView tv_show, String titleLeftString, List<List<T>> list) {
			// Passes null labels, so neither create() nor wheel moves touch the preview.
			this(context, tv_show, titleLeftString, null, list);
		}

		/**
		 * 创建并返回一个Dialog
		 * 
		 * @return
		 */

		public SolviVoScrollDialog create() {
			SolviVoScrollDialog dialog = new SolviVoScrollDialog(mContext, R.style.Theme_Light_Dialog);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			popView = inflater.inflate(R.layout.scolldialog, null);

			tv_set_time_pop = (TextView) popView
					.findViewById(R.id.tv_set_time_pop);

			btn_ok = (Button) popView.findViewById(R.id.btn_ok);// 获取确定按钮
			btn_cancel = (Button) popView.findViewById(R.id.btn_cancel); // 获取取消按钮
			tv_title = (TextView) popView.findViewById(R.id.tv_title);
			tv_title.setText(titleLeftString);
			// Each bound wheel is made visible, non-cyclic, placed on item 0 and hooked to
			// wheelListener before its adapter is chosen by type.
			for(int i = 0; i < ids.length; i++){
				if(wheelView.length > i){
					wheelView[i] = (WheelView) popView.findViewById(ids[i]);
					wheelView[i].setVisibility(View.VISIBLE);
					wheelView[i].setCyclic(false);
					wheelView[i].setCurrentItem(0);
					wheelView[i].addChangingListener(wheelListener);
					if (type == 1){
						wheelView[i].setViewAdapter(new NumericWheelAdapter<T>(mContext,
								minNum[i], maxNum[i], delay));
					} else if (type == 2) {
						wheelView[i].setViewAdapter(new NumericWheelAdapter<T>(mContext, 
								list.get(i), delay, 2));
					}
					
				}
			}
			
			// Preselection runs before updatePopText so the preview reflects the positions parsed
			// from the existing text.
			if (type == 1){
				if (charFirst){
					showIndexNew(wheelView);
					updatePopText(null);
				} else {
					showIndex(wheelView);
					updatePopText(null);
				}
			}else if (type == 2){
				if(titleRightString != null){
					if (charFirst){
						showIndexNew(wheelView);
						updatePopText(null);
					} else {
						showIndex(wheelView);
						updatePopText(null);
					}
				}
			
			}
				

			dialog.setContentView(popView);
			btn_ok.setOnClickListener(clickListener);
			btn_cancel.setOnClickListener(clickListener);
			// Stored so show() and the click handlers act on this instance; a later create()
			// replaces it.
			myDialog = dialog;
			return dialog;
		}
		/**
		 * Splits the text at each label in turn, and the part before label i is value i. With
		 * labels {"h","m"} and text "12h30m", "h" at index 2 gives "12" and leaves "30m", then "m"
		 * gives "30". Both result lists are cleared first so they hold only this parse.
		 */
		private void showIndex(WheelView[] wheel) {
			try {
				String text = tv_show.getText().toString();
				if (resultStringList.size() > 0) {
					resultStringList.clear();
				}
				if (resultNumberList.size() > 0) {
					resultNumberList.clear();
				}
				// Empty text leaves both result lists empty and every wheel where create() put it.
				if (!StringUtils.isNullOrEmpty(text)) {
					String temp = "";

					// A label missing from the text makes indexOf return -1 and substring throw;
					// the catch below then ends the parse, keeping the entries added so far.
					for (int i = 0; i < titleRightString.length; i++) {
						// 判断text是否含有
						int index = text.indexOf(titleRightString[i]);
						// 裁取
						temp = text.substring(0, index);
						// 把已经截取过的裁掉
						text = text.substring(index + titleRightString[i].length());
						resultStringList.add(temp);
						// 判断是不是数字
						int value = 0;
						// Only all-digit segments enter resultNumberList, so it can be shorter
						// than resultStringList and its positions need not match the wheels.
						if (StringUtils.isAllNumber(temp)) {
							value = Integer.parseInt(temp);
							resultNumberList.add(value);
						}

						// List mode selects the first item whose string form equals the segment,
						// and falls back to item 0 when none match.
						if (type != 1) {
							int index2 = 0;
							for (int k = 0; k < list.get(i).size(); k++) {
								if (temp.equals(list.get(i).get(k) + "")) {
									index2 = k;
									break;
								}
							}
							wheel[i].setCurrentItem(index2);
						} else {
							// Maps a value to its position as (value - min) / delay, e.g. min 0,
							// delay 5, value 30 gives item 6. A non-numeric segment keeps value 0,
							// and a zero delay throws into the swallowing catch.
							wheel[i].setCurrentItem((value - minNum[i]) / delay);
						}
					}
				}
			} catch (Exception e) {

			}

		}

		/**
		 * Parses label-then-value text: value i lies between label i and label i+1, and the last
		 * value runs to the end. With labels {"A","B"} and text "A1B2", "1" is cut between
		 * positions 1 and 2 and the text becomes "B2", then "2" follows "B".
		 */
		private void showIndexNew(WheelView[] wheel) {
			try {
				String text = tv_show.getText().toString();
				if (resultStringList.size() > 0) {
					resultStringList.clear();
				}
				if (resultNumberList.size() > 0) {
					resultNumberList.clear();
				}

				if (!StringUtils.isNullOrEmpty(text)) {
					String temp = "";
					for (int i = 0; i < titleRightString.length; i++) {
						if (i != titleRightString.length - 1) {
							// 判断text是否含有
							int index = text.indexOf(titleRightString[i]);
							// The text is cut at label i+1, not after it, so the next pass finds
							// its own label at the front.
							int index2 = text.indexOf(titleRightString[i + 1]);
							// 裁取
							temp = text.substring(index + titleRightString[i].length(), index2);
							// 把已经截取过的裁掉
							text = text.substring(index2);
						} else {
							int index = text.indexOf(titleRightString[i]);
							// 裁取
							temp = text.substring(index + titleRightString[i].length());
						}

						// From here the number filtering and wheel positioning match showIndex.
						resultStringList.add(temp);
						/** 判断是不是数字 */
						int value = 0;
						if (StringUtils.isAllNumber(temp)) {
							value = Integer.parseInt(temp);
							resultNumberList.add(value);
						}
						if (type != 1) {
							int index2 = 0;
							for (int k = 0; k < list.get(i).size(); k++) {
								if (temp.equals(list.get(i).get(k) + "")) {
									index2 = k;
									break;
								}
							}
							wheel[i].setCurrentItem(index2);
						} else {
							wheel[i].setCurrentItem((value - minNum[i]) / delay);
						}
					}

				}
			} catch (Exception e) {

			}

		}

		/**
		 * Reuses a dialog from an earlier create(), so repeat calls show the same instance with
		 * its wheel positions kept.
		 */
		public SolviVoScrollDialog show() {
			if (myDialog == null)
				myDialog = create();

			myDialog.show();

			return myDialog;
		}

		/**
		 * Joins each wheel's current value with its label in charFirst order; wheels beyond the
		 * label count get the value plus a space. Values 12 and 30 with labels {"h","m"} give
		 * "12h30m". It reads titleRightString.length, so the labels must be non-null.
		 */
		private void updatePopText(WheelView wheel) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < wheelView.length; i++){
				if (i < titleRightString.length){
					if(!charFirst){
						sb.append(wheelView[i].getCurrentValue()
								+ titleRightString[i]);
					} else {
						sb.append(titleRightString[i]
								+ wheelView[i].getCurrentValue());
					}
				} else {
					sb.append(wheelView[i].getCurrentValue() + " ");
				}
			}
			tv_set_time_pop.setText(sb.toString());
		}

		/**
		 * 获取数字
		 */
		private ArrayList<Integer> getNumber() {
			// Returns the live list, which the next parse clears and refills.
			return resultNumberList;
		}

		/**
		 * 获取字符串
		 */
		private ArrayList<String> getStringList() {
			return resultStringList;
		}

		/**
		 * Refreshes the preview on every wheel move when labels exist; with null labels the
		 * preview stays as create() left it.
		 */
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (titleRightString != null) {
					updatePopText(wheel);
				}
			}
		};

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					// The preview becomes the shown text first, because the reparse below reads
					// tv_show, so the result lists match the confirmed selection.
					tv_show.setText(tv_set_time_pop.getText().toString());// 确定并将它赋值给展示的TextView
					// The parser follows charFirst. The Context then receives both lists before
					// dismissal, and it must implement FinishListener or the cast throws
					// ClassCastException.
					if (charFirst) {
						showIndexNew(wheelView);
					} else {
						showIndex(wheelView);
					}
					((FinishListener) mContext).finishResult(getNumber(),
							getStringList());// 结果回调

					// myDialog is set by create(), so it refers to the most recently created
					// dialog.
					myDialog.dismiss();
					break;

				case R.id.btn_cancel:
					// 取消
					myDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
	}

	/** 返回具体结果的回调 **/
	public interface FinishListener {
		/**
		 * resultValues holds only all-digit segments; resultStrings holds every segment parsed, in
		 * label order.
		 */
		public void finishResult(ArrayList<Integer> resultValues,
				ArrayList<String> resultStrings);
	}
}
