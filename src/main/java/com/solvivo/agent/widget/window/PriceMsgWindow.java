/*
 * Shows two tabs of bargain messages, one per message type ("1" and "2" on the wire). Each tab has
 * its own list, adapter, page counter, total and requested flag. The constructor builds the lists
 * and adapters, binds the views and wires the radio group and row clicks, then display() loads the
 * first type's first page. RequestMsgAsy fetches a page off the UI thread behind a progress
 * dialog, appends it to the list for its type, and redraws only if that type is still the visible
 * tab. A tab's first switch triggers its fetch; later switches redraw from the cached list.
 */
package com.solvivo.agent.widget.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BargainDetailActivity;
import com.solvivo.agent.entity.BargainMessage;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PriceMsgWindow extends PageWindow {
	private BargainListAdapter lastAdapter, expireAdapter;
	
	private RadioGroup rg_switch;
	private RadioButton rb_lastMessage, rb_expireMessage;
	private ListView lv_lastMessage, lv_expireMessage;
	private TextView tv_none;
	private static final int LAST = 1, EXPIRE = 2;
	/**
	 * Page counters are 1-based and feed the pageindex parameter; the totals hold the server's
	 * count, with an empty count read as 0.
	 */
	private int lastIndex = 1, lastTotal = 0, expireIndex = 1, expireTotal = 0;
	private int currentType = LAST;
	/**
	 * Set as soon as a request is sent, not when it succeeds, so each tab is fetched once; after a
	 * failed fetch, switching back takes the cached branch and shows the empty text.
	 */
	private boolean isLastRequest = false, isExpireRequest = false;
	/**
	 * These same list objects are handed to the adapters, so addAll on them plus
	 * notifyDataSetChanged refreshes a ListView without calling setAdapter again.
	 */
	private ArrayList<BargainMessage> lastList = null, expireList = null;
	
	
	public PriceMsgWindow(Context context) {
		this(context, null);
	}
	
	public PriceMsgWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Id 110 is the one WindowManager.getPageWindow maps to this class, and the container
		// caches the window under it.
		mWindowId = 110;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(lp);
		mInflater.inflate(R.layout.bargain_list, this);
		// Order matters: adapters must exist and views be bound before registerListener and
		// display use them.
		initData();
		initView();
		registerListener();
		display();
	}
	
	@Override
	public void active() {
	}

	@Override
	public void deactive() {
	}

	@Override
	public String getWndTitle() {
		return null;
	}
	
	private void initData(){
		lastList = new ArrayList<BargainMessage>();
		expireList = new ArrayList<BargainMessage>();
		lastAdapter = new BargainListAdapter(mContext, lastList);
		expireAdapter = new BargainListAdapter(mContext, expireList);
	}
	
	private void initView(){
		rg_switch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_lastMessage = (RadioButton) findViewById(R.id.rb_lastMessage);
		rb_expireMessage = (RadioButton) findViewById(R.id.rb_expireMessage);
		lv_lastMessage = (ListView) findViewById(R.id.lv_lastMessage);
		lv_expireMessage = (ListView) findViewById(R.id.lv_expireMessage);
		tv_none = (TextView) findViewById(R.id.tv_none);
	}
	
	private void registerListener(){
		rg_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the last-message button is matched by id; any other checked id falls to the
				// expire branch.
				if(checkedId == rb_lastMessage.getId()){
					currentType = LAST;
					if(!isLastRequest){
						requestLastMsg();
					}else{
						// Cached path: a non-empty list is shown and redrawn, while an empty one
						// is replaced by the empty text.
						if(lastList.size() > 0){
							lv_lastMessage.setVisibility(View.VISIBLE);
							lastAdapter.notifyDataSetChanged();
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.GONE);
						}else{
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}else{
					currentType = EXPIRE;
					if(!isExpireRequest){
						// On its first visit the expire list is made visible before the fetch, so
						// rows appear as soon as the adapter is notified.
						lv_lastMessage.setVisibility(View.GONE);
						lv_expireMessage.setVisibility(View.VISIBLE);
						tv_none.setVisibility(View.GONE);
						requestExpireMsg();
					}else{
						if(expireList.size() > 0){
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.VISIBLE);
							expireAdapter.notifyDataSetChanged();
							tv_none.setVisibility(View.GONE);
						}else{
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		
		lv_lastMessage.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the backing list directly, which matches the row order getView
				// uses.
				BargainMessage bm = lastList.get(position);
				Intent intent = new Intent();
				// Carries the message id and the same msgtype value ("1" for this list) that the
				// request used, addressed to BargainDetailActivity.
				intent.putExtra("messageid", bm.messageid);
				intent.putExtra("msgtype", "1");
				intent.setClass(mContext, BargainDetailActivity.class);
			}});
		
		lv_expireMessage.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BargainMessage bm = expireList.get(position);
				Intent intent = new Intent();
				intent.putExtra("messageid", bm.messageid);
				// "2" matches the msgtype the expire tab's request sends.
				intent.putExtra("msgtype", "2");
				intent.setClass(mContext, BargainDetailActivity.class);
			}});
	}

	private void requestExpireMsg() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The logged-in user's info supplies agent id, city and verify code; pages are 20 rows and
		// pageindex is the 1-based page counter.
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("msgtype", "2");
		map.put("messagename", "gethousemessagelist");
		map.put("pagesize", "20");
		map.put("pageindex", expireIndex+"");
		new RequestMsgAsy(EXPIRE, lastIndex).execute(map);
		isExpireRequest = true;
	}
	
	private void requestLastMsg(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("msgtype", "1");
		map.put("messagename", "gethousemessagelist");
		map.put("pagesize", "20");
		map.put("pageindex", lastIndex+"");
		new RequestMsgAsy(LAST, lastIndex).execute(map);
		isLastRequest = true;
	}
	
	/**
	 * One task per page fetch; type picks which list and total onPostExecute updates, and is
	 * compared with currentType to decide whether the views are touched.
	 */
	private class RequestMsgAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<BargainMessage>>{
		int index = 1, type = LAST;
		boolean isCancel = false;
		Dialog dialog = null;
		public RequestMsgAsy(int type, int index){
			this.type = type;
			this.index = index;
		}
		@Override
		protected void onPostExecute(QueryResult<BargainMessage> qr) {
			// onPreExecute runs on the UI thread before the background work, so dialog is already
			// set when results arrive.
			dialog.dismiss();
			// Success means a non-null result whose result field is exactly "1"; a null from a
			// failed fetch or a null map goes to the else branch.
			if(qr != null && "1".equals(qr.result)){
				if(type == LAST){
					lastList.addAll(qr.getList());
					// An empty count becomes 0; any other value must parse as a decimal int, e.g.
					// "37" gives 37.
					lastTotal = Integer.parseInt(("".equals(qr.count)?"0":qr.count));
				}else{
					expireList.addAll(qr.getList());
					expireTotal = Integer.parseInt(("".equals(qr.count)?"0":qr.count));
				}
				// On success the data is appended to its own list either way, but the views change
				// only if the user is still on this type; a tab switched away from is drawn later
				// from the cached list.
				if(type == currentType){
					if(type == LAST){
						if(lastList.size()>0){
							lastAdapter.notifyDataSetChanged();
						}else{
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}else{
						if(expireList.size()>0){
							expireAdapter.notifyDataSetChanged();
						}else{
							lv_lastMessage.setVisibility(View.GONE);
							lv_expireMessage.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}else{
				// On failure both lists are hidden and the empty text is shown, whichever type the
				// request was for.
				lv_lastMessage.setVisibility(View.GONE);
				lv_expireMessage.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(qr);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}
		@Override
		protected QueryResult<BargainMessage> doInBackground(
				HashMap<String, String>... params) {
			QueryResult<BargainMessage> qr = null;
			// A null map skips the fetch and returns null.
			if(params[0] != null){
				// Any exception from the fetch is printed and leaves qr null, which onPostExecute
				// treats as a failed request.
				try {
					qr = AgentApi.getQueryResultByPullXml(params[0], "housemessage", BargainMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return qr;
		}
		
		@Override
		protected void onCancelled() {
			isCancel = true;
			super.onCancelled();
		}
	}
	
	/**
	 * 去除已处理消息
	 * 
	 * @param messageid	消息ID
	 * @param list		消息列表
	 */
	private void delMsg(String messageid,ArrayList<BargainMessage> list) {
		// Removing through the iterator avoids ConcurrentModificationException, and the loop
		// continues after a match, so every entry with that id is dropped. No adapter is notified
		// here, so the ListView shows the change only after notifyDataSetChanged on the adapter
		// for that list.
		Iterator<BargainMessage> it = list.iterator();
		while(it.hasNext()){
			BargainMessage bm = it.next();
			if(bm.messageid.equals(messageid)){
				it.remove();
			}
		}
	}
	
	private void display() {
		// Adapters are attached once here; later updates go through the shared lists. The window
		// opens on the first type and fetches its first page.
		lv_lastMessage.setAdapter(lastAdapter);
		lv_expireMessage.setAdapter(expireAdapter);
		currentType = LAST;
		requestLastMsg();
	}
	
	/**
	 * Row adapter over a list it holds by reference; getItem and getItemId are fixed at null and
	 * 0, so the click handlers read the list by position instead.
	 */
	private class BargainListAdapter extends BaseAdapter{
		Context context;
		ArrayList<BargainMessage> list;
		LayoutInflater inflater;
		
		public BargainListAdapter(Context context,ArrayList<BargainMessage> list){
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View holder pattern: a new row is inflated and its seven TextViews are looked up
			// once and stored as the tag; a recycled row reuses them, so only setText runs per
			// bind.
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.bargain_list_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_purpose = (TextView)convertView.findViewById(R.id.tv_purpose);
				holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				holder.tv_area = (TextView)convertView.findViewById(R.id.tv_area);
				holder.tv_homeType = (TextView)convertView.findViewById(R.id.tv_homeType);
				holder.tv_pay = (TextView)convertView.findViewById(R.id.tv_pay);
				holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			
			BargainMessage bm = list.get(position);
			holder.tv_projname.setText(bm.projname);
			// Fields are joined as strings: purpose "A" shows "[A]", buildingarea "90" shows
			// "90平", room "3" and hall "2" show "3室2厅", and price and userprice each take
			// pricetype as a suffix.
			holder.tv_purpose.setText("["+bm.purpose+"]");
			holder.tv_price.setText(bm.price+bm.pricetype);
			holder.tv_area.setText(bm.buildingarea+"平");
			holder.tv_homeType.setText(bm.room+"室"+bm.hall+"厅");
			holder.tv_pay.setText(bm.userprice+bm.pricetype);
			holder.tv_date.setText(bm.regdate);
			return convertView;
		}
		
		class Holder{
			TextView tv_projname;
			TextView tv_purpose;
			TextView tv_price;
			TextView tv_area;
			TextView tv_homeType;
			TextView tv_pay;
			TextView tv_date;
		}
	}
}
