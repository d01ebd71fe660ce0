/*
 * Shows a grid of string options as buttons, lets the user pick one or several, and reports the
 * picks on submit. Callers pass the option list, a selection set and a single/multi flag through a
 * constructor or setData. The set is held by reference, so taps in the grid add to and remove from
 * the caller's own set. The inner adapter colours each button by whether its text is in that set
 * and redraws after every tap. The submit button closes the dialog and hands the set, joined with
 * commas, to the CallbackListener.
 */
package solrinor.app.xfb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WuxiaoDialog extends Dialog {

	private GridView gridview;
	private Button btn_submit;
	private GridviewAdapter adapter;
	private Context mContext;
	private View root, dilaogView;
	private float density;
	private Display display;
	//单选还是多选按钮
	private boolean isMunChoice = false;
	/**
	 * Not copied: this is the caller's set. When it is null, taps change nothing and submit
	 * reports false with null.
	 */
	private HashSet<String> choiceSet = null;
	private List<String> dataList = new ArrayList<String>();
	private CallbackListener callback = null;
	private TextView tv_invalid_title = null;

	public interface CallbackListener{
		public void updateTextview(boolean isNull, String choiceString);
	}

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param list
	 * @param set 选中的项
	 * @param isMunChoice 是否为多选
	 */
	public WuxiaoDialog(Context context, int theme, List<String> list, HashSet<String> set, boolean isMunChoice) {
		super(context, theme);

		this.isMunChoice = isMunChoice;
		this.choiceSet = set;
		
		if(list != null && list.size() > 0) {
			dataList.clear();
		}
		
		dataList.addAll(list);

		// init casts the context to Activity, so every constructor needs an Activity context.
		init(context);
	}

	/**
	 * 
	 * @param context
	 * @param list
	 * @param set 选中的项
	 * @param isMunChoice 是否为多选
	 * @param callbackListener
	 */
	public WuxiaoDialog(Context context, List<String> list, HashSet<String> set, boolean isMunChoice, CallbackListener callbackListener) {
		super(context);
				
		this.isMunChoice = isMunChoice;
		this.choiceSet = set;
		
		if(list != null && list.size() > 0) {
			dataList.clear();
		}
		
		dataList.addAll(list);
		this.callback = callbackListener;
		
		init(context);
	}

	/**
	 * Leaves dataList empty and choiceSet and callback null until setData is called.
	 */
	public WuxiaoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		init(context);
	}


	private String title = null;
	/**
	 * Falls back to an empty string for a null or empty title, so the title TextView never gets
	 * null.
	 */
	public String getTitle() {
		if(!StringUtils.isNullOrEmpty(title)) {
			return title;
		} else {
			return "";
		}
	}

	public boolean isMunChoice() {
		return isMunChoice;
	}

	public HashSet<String> getChoiceSet() {
		return choiceSet;
	}

	/**
	 * Only stores the text, which onCreate reads once, so it must be set before the dialog is
	 * first shown. A String argument reaches this overload rather than Dialog's window-title
	 * setter.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setData(List<String> list, HashSet<String> set, boolean isMunChoice, CallbackListener callbackListener) {
		
		this.isMunChoice = isMunChoice;
		this.choiceSet = set;
		// Same rule as the constructors: a null list throws at addAll.
		if(list != null && list.size() > 0) {
			dataList.clear();
		}
		
		dataList.addAll(list);
		this.callback = callbackListener;
	}

	public void setCallbackListener(CallbackListener callbackListener) {
		this.callback = callbackListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_invalid_reason);
		root = getWindow().getDecorView();
		gridview = (GridView) root.findViewById(R.id.gridview_invalid_reasion);
		btn_submit = (Button) root.findViewById(R.id.btn_invalid_submit);
		tv_invalid_title = (TextView) root.findViewById(R.id.tv_invalid_title);
		// The title is read here once; later setTitle calls do not update the shown text.
		tv_invalid_title.setText(getTitle());

		adapter = new GridviewAdapter();
		gridview.setAdapter(adapter);
		adapter.update();

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs. For a set holding "A" and "B", the
				// loop builds "A,B," and the trailing comma is dropped, giving "A,B" in HashSet
				// iteration order. An empty set gives "" with true.
				dismiss();
				if(choiceSet != null){
					StringBuffer sb = new StringBuffer();
					for(String pos : choiceSet){
						sb.append(pos).append(",");
					}
					if(sb.length() > 0){
						sb.deleteCharAt(sb.length() - 1);
					}
					callback.updateTextview(true, sb.toString());
				} else {
					callback.updateTextview(false, null);
				}
				
				
			}
		});

	}


	private void init(Context context) {

		this.mContext = context;

		DisplayMetrics metric = new DisplayMetrics();
		// Fills metric with the default display's metrics, from which density is taken.
		display =  ((Activity) context).getWindowManager().getDefaultDisplay();
		display.getMetrics(metric);
		// 屏幕密度（0.75 / 1.0 / 1.5）
		density = metric.density;

	}

	class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList != null && dataList.size() > 0 ? dataList.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Recycled rows keep their ViewHolder in the tag, so only new rows are inflated;
			// colour, text and listener are reset below on every call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_invalid_reason_item, null);

				viewHolder.button = (Button) convertView.findViewById(R.id.btn_invalid_reason_feiqudao);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final String result = dataList.get(position);

			// Selection is by string value, so duplicate entries in the list light up and toggle
			// together.
			if(getChoiceSet() != null && getChoiceSet().contains(result)) {
				viewHolder.button.setTextColor(mContext.getResources().getColor(
						R.color.white));
				viewHolder.button.setBackgroundResource(R.drawable.xfb_btn_shape_solid_blue_bg);
			} else{
				viewHolder.button.setTextColor(mContext.getResources().getColor(
						R.color.six_three));
				viewHolder.button.setBackgroundResource(R.drawable.xfb_btn_shape_blue_bg);
			}

			viewHolder.button.setText(result);

			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An already chosen item is removed in either mode, so single mode can end
					// with nothing chosen. Otherwise multi mode adds the item, while single mode
					// clears the set first, leaving exactly that one item.
					if(getChoiceSet() != null) {
						if(getChoiceSet().contains(dataList.get(position))) {
							getChoiceSet().remove(dataList.get(position));
						}else {
							//多选
							if(isMunChoice()) {
								getChoiceSet().add(dataList.get(position));
							} else {
								getChoiceSet().clear();
								getChoiceSet().add(dataList.get(position));
							}
						}
					}
					// Runs even when the set is null, and redraws every visible button so the
					// colours follow the set.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			Button button = null;
		}

		public void update() {
			// Marks the data invalid, then changed, so the grid rebuilds its views from the
			// current dataList.
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}

		public List<String> getList() {
			// Returns the live list, not a copy; edits to it show after the next notify call.
			return dataList;
		}

	}


}
