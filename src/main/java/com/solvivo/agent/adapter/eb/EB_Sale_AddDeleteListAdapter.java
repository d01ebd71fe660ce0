/*
 * Edits a list of FeesItem fee rows: each row shows a title, an amount field, a payer picked from
 * two options, and a delete icon when the item allows it. Typed amounts are written straight back
 * into the item whose position sits in the amount field's tag, which is refreshed on every bind
 * because rows are recycled. Deleting asks for confirmation, removes the item from the list and
 * rebinds through update; picking a payer writes feesfukuan and sets the row's text at once. The
 * list given to the constructor is changed in place, so it ends up holding the entered values.
 */
package com.solvivo.agent.adapter.eb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.FeesItem;
import com.solvivo.agent.fenbao.Utils;

import java.util.List;

public class EB_Sale_AddDeleteListAdapter extends BaseListAdapter<FeesItem> {
	protected Context mContext;
	/**
	 * Every read and write in this class goes through this list; update swaps in a new one.
	 */
	protected List<FeesItem> mValues;
	protected LayoutInflater mInflater;
	/**
	 * Options offered in the payer chooser; the chosen string itself is stored in feesfukuan.
	 */
	private String[] fukuanfang = {"客户", "业主"};
	/**
	 * Position of the amount field most recently released by a touch (ACTION_UP); stays -1 until
	 * the first touch.
	 */
	private Integer index = -1;

	public EB_Sale_AddDeleteListAdapter(Context context, List<FeesItem> values) {
		super(context, values);
		this.mContext = context;
		this.mValues = values;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_trade_otherfees_item, null);
			holder.iv_feesdelete = (ImageView) convertView.findViewById(R.id.iv_feesdelete);
			holder.tv_otherfees_title = (TextView) convertView.findViewById(R.id.tv_otherfees_title);
			holder.et_other_price = (EditText) convertView.findViewById(R.id.et_other_price);
			holder.ll_fukuanfang = (LinearLayout) convertView.findViewById(R.id.ll_fukuanfang);
			holder.tv_fukuanfang = (TextView) convertView.findViewById(R.id.tv_fukuanfang);
			//记录最后触摸的输入框位置
			holder.et_other_price.setTag(position);
			holder.et_other_price.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            if (event.getAction() == MotionEvent.ACTION_UP) {
		                index = (Integer) v.getTag();
		            }
		            // Returning false lets the EditText still handle the touch itself, so focus
		            // and cursor work as usual.
		            return false;
		        }
		    });
			// 当EditText数据发生改变的时候存数据
			class MyTextWatcher implements TextWatcher {
		        private ViewHolder mHolder;
		        public MyTextWatcher(ViewHolder holder) {
		            mHolder = holder;
		        }
		        @SuppressWarnings("unchecked")
				@Override
		        public void afterTextChanged(Editable s) {
		        	//holder中的position获取值不正确
		        	int position = (Integer) mHolder.et_other_price.getTag();
		            // Non-empty text is stored trimmed, e.g. " 12.5 " becomes "12.5"; an empty
		            // field stores "".
		            if (s != null && !"".equals(s.toString())) { 
		            	mValues.get(position).feesmoney = s.toString().trim();
		            } else {
		            	mValues.get(position).feesmoney = "";
		            }
		        }
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {}
		    }
			holder.et_other_price.addTextChangedListener(new MyTextWatcher(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The new position is tagged before the setText below, so the watcher that setText
			// fires writes into the new item rather than the one the row showed before.
			holder.et_other_price.setTag(position);
		}
		// setText triggers afterTextChanged, which stores this same value back into the item at
		// the tagged position.
		holder.et_other_price.setText(mValues.get(position).feesmoney);
		Utils.setWatcherDecimalPlaces2(holder.et_other_price);

		// 点击事件
		onclick(holder.et_other_price, holder.iv_feesdelete,holder.ll_fukuanfang, holder.tv_otherfees_title, holder.tv_fukuanfang, position);
		return convertView;
	}

	@Override
	public void update(List<FeesItem> values) {
		// Swaps the backing list and signals both invalidation and change so the list view
		// rebuilds its rows from the new data.
		this.mValues = values;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView iv_feesdelete;
		EditText et_other_price;
		LinearLayout ll_fukuanfang;
		TextView tv_otherfees_title;
		TextView tv_fukuanfang;
	}

	/**
	 * Binds title, payer, hint and the two click handlers for one row; position is captured by the
	 * listeners, so each is replaced on every bind to follow the item the row currently shows.
	 */
	private void onclick(EditText et_money, ImageView iv_delete, LinearLayout iv_arrow, TextView tv_title, final TextView tv_fukuanfang ,final int position) {
		// The title gets a full-width colon appended.
		tv_title.setText(mValues.get(position).feestitle+"：");
		tv_fukuanfang.setText(mValues.get(position).feesfukuan);
		if (mValues.get(position).hasdelete) {
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("是否要删除");
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes by the position captured at bind time, then update rebinds
							// so later rows move up and get their new positions tagged.
							mValues.remove(position);
							update(mValues);
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		} else {
			iv_delete.setVisibility(View.GONE);
		}
		iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("请选择付款方");
				builder.setItems(fukuanfang, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// Stores the chosen payer in the item and shows it in the row at once,
				    	// without rebinding the whole list.
				    	mValues.get(position).feesfukuan = fukuanfang[item];
				    	tv_fukuanfang.setText(fukuanfang[item]);
				    }
				});
				AlertDialog alert = builder.create();
		        alert.show();
			}
		});
		et_money.setHint(mValues.get(position).feeshint);
	}
}
