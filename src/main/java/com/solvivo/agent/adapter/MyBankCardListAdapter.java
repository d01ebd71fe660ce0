/*
 * Lists a user's bank cards, each row showing the bank name, the bank icon and the last four
 * digits of the card number. When showchecked is "1", each row also shows a selection mark, chosen
 * from saveStates by row position; any other value hides the mark. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BankCard;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.ui.RemoteImageView;

import java.util.HashMap;
import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.MyBankCardListAdapter over the agent's own entities. */
/**
 * 银行卡列表（我的银行卡）
 * 
 */
public class MyBankCardListAdapter extends BaseAdapter {
	private List<BankCard> mycardList;
	private Context context;
	private String showchecked;
	/**
	 * Keyed by row position; with showchecked "1" it must hold an entry for every row, because the
	 * Boolean is unboxed directly.
	 */
	HashMap<Integer, Boolean> saveStates; // 记录checkbox选中的位置;

	public MyBankCardListAdapter(Context context, List<BankCard> mycardList,
			String showchecked) {
		this.mycardList = mycardList;
		this.context = context;
		this.showchecked = showchecked;
	}

	/**
	 * The only constructor that sets saveStates; the three-argument one leaves it null, which fits
	 * only a showchecked other than "1".
	 */
	public MyBankCardListAdapter(Context context, List<BankCard> mycardList,
			HashMap<Integer, Boolean> saveStates, String showchecked) {
		this.mycardList = mycardList;
		this.context = context;
		this.saveStates = saveStates;
		this.showchecked = showchecked;
	}

	@Override
	public int getCount() {
		return mycardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mycardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mybankcarditem, null);
			holder.radio_bank = (ImageView) convertView
					.findViewById(R.id.radio_bank);
			holder.img_mybank = (RemoteImageView) convertView
					.findViewById(R.id.img_mybank);
			holder.banktype = (TextView) convertView
					.findViewById(R.id.banktype);
			holder.cardlastnumber = (TextView) convertView
					.findViewById(R.id.cardlastnumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BankCard bank = mycardList.get(position);
		// Only the exact string "1" shows the selection mark; null or any other value hides it.
		if ("1".equals(showchecked)) {
			holder.radio_bank.setVisibility(View.VISIBLE);
			if (saveStates.get(position)) {
				// 为true时，选中按钮状态为true
				holder.radio_bank.setImageResource(R.drawable.selected);
			} else {
				holder.radio_bank.setImageResource(R.drawable.unselect);
			}
		} else {
			holder.radio_bank.setVisibility(View.GONE);
		}
		holder.banktype.setText(bank.bankname);
		LoaderImageExpandUtil.displayImage(bank.icon, holder.img_mybank,
				R.drawable.pic_loading_offline);
		// For example, cardnumber "6222020012345678" shows as "尾号 5678"; the number needs at least
		// four characters.
		holder.cardlastnumber.setText("尾号 "
				+ bank.cardnumber.substring(bank.cardnumber.length() - 4,
						bank.cardnumber.length()));
		return convertView;
	}

	class ViewHolder {
		ImageView radio_bank;
		RemoteImageView img_mybank;
		TextView banktype;
		TextView cardlastnumber;
	}
}
