package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.BankCard;
import java.util.HashMap;
import java.util.List;
/**
 * The agent program's MyBankCardListAdapter: the same as com.solvivo.agentcloud.adapter.MyBankCardListAdapter.
 */
public class MyBankCardListAdapter extends com.solvivo.agentcloud.adapter.MyBankCardListAdapter {
	public MyBankCardListAdapter(Context context, List<BankCard> mycardList, String showchecked) {
		super(context, mycardList, showchecked);
	}
	public MyBankCardListAdapter(Context context, List<BankCard> mycardList, HashMap<Integer, Boolean> saveStates, String showchecked) {
		super(context, mycardList, saveStates, showchecked);
	}
}
