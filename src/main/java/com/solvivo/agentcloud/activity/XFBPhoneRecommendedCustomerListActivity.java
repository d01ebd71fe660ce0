/*
 * Shows a paged list of recommended customers and lets the agent dial each one through a virtual
 * number obtained from the server. getPhoneRecommendListAsy fills the shared datas list using the
 * page, pagesize and count fields, and PhoneAdapter draws each row from that list. A row's dial
 * button starts getCallVirtualNumberAsy. Depending on the returned code, that task opens a call
 * dialog or a notice that the number was already called. Tapping the footer advances page before
 * loading. onResume and the notice's confirm button reset page to 1, so the list is replaced
 * rather than appended.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.XFBOutBoundInfo;
import com.solvivo.agentcloud.entity.XFBRecommendedCustomerInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

//新房帮  一键拨号
public class XFBPhoneRecommendedCustomerListActivity extends BaseActivity {
	private ListView lv_phone;
	private PhoneAdapter adapter;
	private View footView,call_dialog;
	private TextView tv_more,tv_user_mobile,tv_vritual_number;
	private ProgressBar pb_loading;
	private Button bt_sure,bt_cancel,bt_call;
	private ImageView iv_nodata,iv_error;
	private LinearLayout ll_error,ll_call_sure,ll_call_dialog;
	/**
	 * page is 1-based and is advanced only by the footer tap. pagesize stays at 10. count keeps
	 * the total last reported by the server and decides whether the footer stays attached.
	 */
	private int page = 1, pagesize = 10 ,count;
	/**
	 * Backing list shared by the adapter and the loader. It is cleared only when a page-1 result
	 * with items arrives; later pages are appended to it.
	 */
	ArrayList<XFBRecommendedCustomerInfo> datas = new ArrayList<XFBRecommendedCustomerInfo>();
	private TextView tv_nodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_phone_recommended_customer_list);
		initView();
	}

	/**
	 * Inflates the footer but does not attach it; the loader adds it only when more pages remain.
	 */
	private void initView() {
		lv_phone = (ListView) findViewById(R.id.lv_phone);
		adapter = new PhoneAdapter();
		lv_phone.setAdapter(adapter);
		ll_error=(LinearLayout) findViewById(R.id.ll_error);
		iv_nodata=(ImageView) findViewById(R.id.iv_nodata);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		iv_error=(ImageView) findViewById(R.id.iv_error);
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("查看更多");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		// Retrying from the error image reuses the current page value instead of resetting it.
		// After a failed first load that value is still 1.
		iv_error.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new getPhoneRecommendListAsy().execute();
			}
		});
		footView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The loading label only matters while the footer is attached to the list.
				if(lv_phone.getFooterViewsCount()>0){
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				// page is advanced before the request. A failed later page decrements it again in
				// onPostExecute, so the next tap asks for the same page.
				page++;
				new getPhoneRecommendListAsy().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returning from a call or a child screen, and reloads
		// the list from the first page.
		page = 1;
		new getPhoneRecommendListAsy().execute();
	}
	
	//隐藏电话中间四位
	private String getHidePhone(String phone){
		String tel=null;
		if(!StringUtils.isNullOrEmpty(phone)){
			String startPhone = phone.substring(0,3);
			String endPhone=phone.substring(7);
			tel=startPhone+"****"+endPhone;
		}
		return tel;
	}
	
	//呼叫Dialog
	private void choosePicDialog(final String virtualNumber,String userPhone) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		call_dialog = inflater.inflate(R.layout.call_dialog, null);
		tv_vritual_number=(TextView) call_dialog.findViewById(R.id.tv_vritual_number);
		tv_user_mobile = (TextView) call_dialog.findViewById(R.id.tv_user_mobile);
		ll_call_dialog = (LinearLayout) call_dialog.findViewById(R.id.ll_call_dialog);
		ll_call_sure = (LinearLayout) call_dialog.findViewById(R.id.ll_call_sure);
	    ll_call_dialog.setVisibility(View.VISIBLE);
	    ll_call_sure.setVisibility(View.GONE);
		bt_cancel = (Button) call_dialog.findViewById(R.id.bt_cancel);
		bt_call = (Button) call_dialog.findViewById(R.id.bt_call);
		if(!StringUtils.isNullOrEmpty(virtualNumber)){
			tv_vritual_number.setText(""+virtualNumber);
		}
		// getHidePhone returns null for an empty userPhone, so the layout's default text is left
		// in place.
		if(!StringUtils.isNullOrEmpty(getHidePhone(userPhone))){
			tv_user_mobile.setText("(虚拟号码,转接至用户电话"+getHidePhone(userPhone)+")");
		}
		// The dialog is shown first and then sized and filled. Both handlers below capture this
		// same dialog instance.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Call_Dialog);
		dialog.show();
		bt_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:"+virtualNumber);
						intent.setData(data);
						startActivity(intent);
					}
				});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
        // On a display 1080 pixels wide, the dialog width becomes 864 pixels.
        WindowManager m = getWindowManager();  
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的80%
        dialog.getWindow().setAttributes(p);     //设置生效
		dialog.setContentView(call_dialog);
	}
	
	//号码已呼叫成功提示
	private void chooseSureDialog() {
		// Reuses the call-dialog layout with the two sections swapped, so only the confirmation
		// part and its single button are visible.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		call_dialog = inflater.inflate(R.layout.call_dialog, null);
		tv_vritual_number=(TextView) call_dialog.findViewById(R.id.tv_vritual_number);
		tv_user_mobile = (TextView) call_dialog.findViewById(R.id.tv_user_mobile);
		ll_call_dialog = (LinearLayout) call_dialog.findViewById(R.id.ll_call_dialog);
		ll_call_sure = (LinearLayout) call_dialog.findViewById(R.id.ll_call_sure);
		bt_sure=(Button) call_dialog.findViewById(R.id.bt_sure);
		ll_call_sure.setVisibility(View.VISIBLE);
		ll_call_dialog.setVisibility(View.GONE);
		tv_vritual_number.setText("该号码已呼叫成功");
		tv_user_mobile.setText("(每个用户电话只能呼叫成功1次）");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Call_Dialog);
		dialog.show();
		bt_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Reloading from page 1 makes the loader clear datas and replace the whole
						// list.
						page=1;
						new getPhoneRecommendListAsy().execute();
					}
				});
        WindowManager m = getWindowManager();  
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的80%
        dialog.getWindow().setAttributes(p);     //设置生效
		dialog.setContentView(call_dialog);
	}
	
    /**
     * Rows map one to one onto datas, and the item id is simply the position.
     */
    class PhoneAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			// On first inflation the view lookups are cached in a ViewHolder stored as the tag,
			// and the button label is set once here. Recycled views reuse the holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.xfb_history_item, null);
				holder.tv_time1=(TextView) convertView.findViewById(R.id.tv_time1);
				holder.tv_time2=(TextView) convertView.findViewById(R.id.tv_time2);
				holder.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_interesting=(TextView) convertView.findViewById(R.id.tv_interesting);
				holder.tv_distict=(TextView) convertView.findViewById(R.id.tv_distict);
				holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_huxing=(TextView) convertView.findViewById(R.id.tv_huxing);
				holder.tv_character=(TextView) convertView.findViewById(R.id.tv_character);
				holder.btn_recommend=(Button) convertView.findViewById(R.id.btn_recommend);
				holder.btn_recommend.setText("一键拨号");
				holder.tv_telephone=(TextView) convertView.findViewById(R.id.tv_telephone);
				holder.iv_online=(ImageView) convertView.findViewById(R.id.iv_online);
				holder.tv_online=(TextView) convertView.findViewById(R.id.tv_online);
				holder.ll_character=(LinearLayout) convertView.findViewById(R.id.ll_character);
				holder.iv_star1=(ImageView) convertView.findViewById(R.id.iv_star1);
				holder.iv_star2=(ImageView) convertView.findViewById(R.id.iv_star2);
				holder.iv_star3=(ImageView) convertView.findViewById(R.id.iv_star3);
				holder.iv_star4=(ImageView) convertView.findViewById(R.id.iv_star4);
				holder.iv_star5=(ImageView) convertView.findViewById(R.id.iv_star5);
				holder.ll_location=(LinearLayout) convertView.findViewById(R.id.ll_location);
				holder.ll_foot=(LinearLayout) convertView.findViewById(R.id.ll_foot);
				holder.tv_foot=(TextView) convertView.findViewById(R.id.tv_foot);
				holder.ll_line=(LinearLayout) convertView.findViewById(R.id.ll_line);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			final XFBRecommendedCustomerInfo info=datas.get(position);
			if(info!=null){
				if(!StringUtils.isNullOrEmpty(info.add_time)){
					// The timestamp is split at spaces, with the first part going to tv_time1 and
					// the second to tv_time2. A value without a space sets neither view.
					String[] strs=info.add_time.split(" ");
					if(strs.length>1){
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				// A name starting with "l:" is shown with that prefix removed, so "l:Wang"
				// displays as "Wang". Any other value is shown after the 客户 prefix.
				if(!StringUtils.isNullOrEmpty(info.user_tempname)&&info.user_tempname.contains("l:")&&info.user_tempname.indexOf("l:")==0){
					holder.tv_username.setText(info.user_tempname.substring(2));
				}else{
					holder.tv_username.setText("客户"+info.user_tempname);
				}
				if(StringUtils.isNullOrEmpty(info.user_mobile)){
					holder.tv_telephone.setVisibility(View.GONE);
				}else{
					// Uses the same masking as getHidePhone, done inline: the first three
					// characters, four asterisks, then the rest from index 7.
					holder.tv_telephone.setVisibility(View.VISIBLE);
					//电话号码变为****
					String startPhone = info.user_mobile.substring(0,3);
					String endPhone=info.user_mobile.substring(7);
					holder.tv_telephone.setText(startPhone+"****"+endPhone);
				}
				// Only the exact value "1" shows the green online state. Null, empty or any other
				// value shows gray 离线.
				if(!StringUtils.isNullOrEmpty(info.isonline)&&"1".equals(info.isonline)){
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_green_round);
					holder.tv_online.setTextColor(0xff86ce18);
					holder.tv_online.setText("在线");
				}else{
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_gray_round);
					holder.tv_online.setTextColor(getResources().getColor(R.color.gray_text));
					holder.tv_online.setText("离线");
				}
				
				holder.tv_interesting.setText(info.user_projname+"  "+info.user_projname2);
				// Each interest section is hidden only when both of its halves are empty.
				// Otherwise both halves are joined with two spaces.
				if(StringUtils.isNullOrEmpty(info.district_0)&&StringUtils.isNullOrEmpty(info.district_1)){
					holder.tv_distict.setVisibility(View.GONE);
				}else{
					holder.tv_distict.setVisibility(View.VISIBLE);
					holder.tv_distict.setText("感兴趣区域："+info.district_0+"  "+info.district_1);
				}
				if(StringUtils.isNullOrEmpty(info.user_price)){
					holder.tv_price.setVisibility(View.GONE);
				}else{
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("感兴趣价格："+info.user_price);
				}
				if(StringUtils.isNullOrEmpty(info.huxing_0)&&StringUtils.isNullOrEmpty(info.huxing_1)){
					holder.tv_huxing.setVisibility(View.GONE);
				}else{
					holder.tv_huxing.setVisibility(View.VISIBLE);
					holder.tv_huxing.setText("感兴趣户型："+info.huxing_0+"  "+info.huxing_1);
				}
				 if(StringUtils.isNullOrEmpty(info.character_0)&&StringUtils.isNullOrEmpty(info.character_1)){
					 holder.ll_character.setVisibility(View.GONE);
				}else{
					 holder.ll_character.setVisibility(View.VISIBLE);
					 holder.tv_character.setText(info.character_0+"  "+info.character_1);
				}
				// The location row appears when any one of the live, work or visited positions is
				// non-empty.
				if(StringUtils.isNullOrEmpty(info.live_position)&&StringUtils.isNullOrEmpty(info.work_position)&&StringUtils.isNullOrEmpty(info.visited_position)){
					holder.ll_location.setVisibility(View.GONE);
				}else{
					holder.ll_location.setVisibility(View.VISIBLE);
				}
			    // The footprint row is shown when customer_footprint is non-empty, but its label
			    // uses visited_num, not the footprint text.
			    if(StringUtils.isNullOrEmpty(info.customer_footprint)){
			    	holder.ll_foot.setVisibility(View.GONE);
			    }else{
			    	holder.ll_foot.setVisibility(View.VISIBLE);
				    holder.tv_foot.setText("7天内浏览"+info.visited_num+"个楼盘");
			    }
				// The divider is hidden only when both the footprint row and the location row are
				// hidden.
				if(StringUtils.isNullOrEmpty(info.customer_footprint)&&StringUtils.isNullOrEmpty(info.live_position)&&StringUtils.isNullOrEmpty(info.work_position)
						&&StringUtils.isNullOrEmpty(info.visited_position)){
					holder.ll_line.setVisibility(View.GONE);
				}else{
					holder.ll_line.setVisibility(View.VISIBLE);
				}
			   // The trimmed level picks the star count: 0 gives all gray, 1 to 4 light that many
			   // stars, and any other number lights all five. For example "3" shows three yellow
			   // stars and two gray ones. An empty level shows all gray.
			   if(!StringUtils.isNullOrEmpty(info.level)){
	     		    int count = Integer.parseInt(info.level.trim());
	     		    if(count==0){
	     		    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    }else if(count==1){
	     		    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    }else if(count==2){
	     		    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    }else if(count==3){
	     		    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    	holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    }else if(count==4){
	     		    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
	     		    }else{
	     		    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
	     		    	}
				    }else{
				    	holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
		     		    holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
		     		    holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
		     		    holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
		     		    holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
				  }
			    
			}
			// Listeners are reassigned on every bind so they capture this position's info, even
			// when the view is recycled from another row. The dial request is sent only when
			// dataid is present, passing dataid and mobile as params[0] and params[1].
			holder.btn_recommend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					if(info.dataid!=null){
						new getCallVirtualNumberAsy().execute(info.dataid,info.user_mobile);
					}
				}
			});
			// Hands the three position texts and their coordinate extras to the location screen
			// exactly as stored on the row.
			holder.ll_location.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent();
					intent.setClass(mContext, XFBRecommendedLocationActivity.class);
					intent.putExtra("live_position", info.live_position);
					intent.putExtra("work_position", info.work_position);
					intent.putExtra("visited_position", info.visited_position);
					
					intent.putExtra("live_lng_lat", info.live_lng_lat);
					intent.putExtra("work_lng_lat", info.work_lng_lat);
					intent.putExtra("visited_position_new", info.visited_position_new);
					startActivity(intent);
					
				}
			});
			// Passes the raw footprint string on to the browse screen.
			holder.ll_foot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent();
			    	intent.setClass(mContext, XFBRecommendedBrouseActivity.class);	
			    	intent.putExtra("customer_footprint", info.customer_footprint);
			    	startActivity(intent);
				}
			});
			
			return convertView;
		}
		class ViewHolder{
			public TextView tv_time1,tv_time2,tv_username,tv_interesting,tv_distict,tv_price,tv_huxing;
			public Button btn_recommend;
			public TextView tv_character;
			public TextView tv_telephone;
			public ImageView iv_online;
			public TextView tv_online;
			public LinearLayout ll_character;
			public ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
			public LinearLayout ll_location,ll_foot,ll_line;
			public TextView tv_foot;
		}
    }
    
    //获取虚拟号码
    class getCallVirtualNumberAsy extends AsyncTask<String, Void, XFBOutBoundInfo>{
        /**
         * Progress dialog shown in onPreExecute and dismissed in onPostExecute.
         */
        private Dialog dialog;
        /**
         * Set from params[1] in the background and read in onPostExecute to show the masked
         * customer number.
         */
        private String phone;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showProcessDialog(mContext, "正在获取虚拟手机号，请稍等");
		}
		@Override
		protected XFBOutBoundInfo doInBackground(String... params) {
			// pushPhoneId is sent only when an id was given. The adapter never starts this task
			// without one.
			Map<String,String> value=new HashMap<String, String>();
            if(params[0]!=null){
				value.put("pushPhoneId", params[0]);
			}
            if(params[1]!=null){
            	phone=params[1];
            }
			XFBOutBoundInfo phoneCall=null;
			try {
				// Any exception is printed and swallowed, leaving null, which onPostExecute
				// reports as a failed request.
				phoneCall=HttpApi.getBeanByPullXml("630.aspx", 
						value, 
						XFBOutBoundInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return phoneCall;
		}
		@Override
		protected void onPostExecute(XFBOutBoundInfo result) {
			// Dismisses the progress dialog only while it is still showing and the activity is not
			// finishing.
			if (dialog != null && dialog.isShowing() && XFBPhoneRecommendedCustomerListActivity.this != null
					&& !XFBPhoneRecommendedCustomerListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if(result!=null){
				// Code "100" opens the call dialog, but only when a virtual number came back. Code
				// "103" opens the already-called notice. Any other code toasts the server's
				// message.
				if(result.code.equals("100")){
					UtilsLog.i("aaaa", ""+result.calledVirtualNumber);
					if(!StringUtils.isNullOrEmpty(result.calledVirtualNumber)){
					choosePicDialog(result.calledVirtualNumber,phone);
				}
				}else if(result.code.equals("103")){
                    chooseSureDialog();
				}else{
					Utils.toast(mContext, result.message);
				}							
			}else{
				Utils.toast(mContext, "网络请求失败，请重新尝试");
			}
			super.onPostExecute(result);
		}
		
    }
    
	/**
	 * Loads one page of recommended customers and updates the list, the footer and the empty or
	 * error views from the outcome.
	 */
	class getPhoneRecommendListAsy extends AsyncTask<String, Void, QueryResult<XFBRecommendedCustomerInfo>> {
		private Dialog dialog; 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍等");

		}
		@Override
		protected QueryResult<XFBRecommendedCustomerInfo> doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
            // page and pagesize are read from the activity fields when the background step runs,
            // so they must already be updated before execute is called.
            param.put("userid", mApp.getUserInfo().userid);
            param.put("page", page+"");
            param.put("pagesize", pagesize+"");
			QueryResult<XFBRecommendedCustomerInfo> list = null;
			try {
				list = HttpApi.getQueryResultByPullXml("628.aspx", param,
						"one", XFBRecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBRecommendedCustomerInfo> result) {
			if (dialog != null && dialog.isShowing() && XFBPhoneRecommendedCustomerListActivity.this != null
					&& !XFBPhoneRecommendedCustomerListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only code "8800" is handled as success. count is updated only when the server
				// sends a non-empty value; otherwise the previous total is kept.
				if(result.result.equals("8800")){
					if(!StringUtils.isNullOrEmpty(result.count)){
						count=Integer.valueOf(result.count);
					}
					if (result.getList() != null && result.getList().size() != 0) {
						iv_error.setVisibility(View.GONE);
						lv_phone.setVisibility(View.VISIBLE);
						// Page 1 replaces the list contents, while later pages append to it.
						if (page == 1) {
							datas.clear();
						}
						datas.addAll(result.getList());
						//判断数量
						if (count < pagesize) {
							lv_phone.removeFooterView(footView);
						} else if (pagesize * page < count) {
							// Guards against attaching the footer a second time on later pages.
							if(lv_phone.getFooterViewsCount()<1){
							    lv_phone.addFooterView(footView);
							}
							tv_more.setText("查看更多");
							pb_loading.setVisibility(View.GONE);
						} else {
							lv_phone.removeFooterView(footView);
						}
						adapter.notifyDataSetChanged();
					} else {
						iv_nodata.setVisibility(View.VISIBLE);
						lv_phone.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您还没开通潜客推荐功能，如需开通请联系400-555-0100");
					}	
				}else{
					// Any non-success code shows the server's message both as a toast and in the
					// empty-state area.
					Utils.toast(mContext, result.message);
					iv_nodata.setVisibility(View.VISIBLE);
					lv_phone.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(result.message);
				}

			} else {
				// A null result means the request failed. On page 1 the error image replaces the
				// list and tapping it retries. On later pages the footer turns into a retry button
				// instead.
				if (page == 1) {
					lv_phone.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_nodata.setVisibility(View.GONE);
					iv_error.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					// 重试时重新加载同一页
					page--;
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}

			}
			super.onPostExecute(result);
		}

	}

}
