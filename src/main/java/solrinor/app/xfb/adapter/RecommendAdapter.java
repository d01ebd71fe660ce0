/*
 * Binds a list of ApartmentInfo records to list rows in one of two modes, chosen by curTag: 0 for
 * the online list and 1 for the taken-down list. update() replaces the data and switches the mode.
 * Each row shows a composed layout title, the area, a total price computed as unit price times
 * area, and a time label. Its tap targets either start a refresh request, confirm a publish or
 * take-down request, pass the row to the activity callback, or open the detail screen. The two
 * AsyncTask inner classes post userid, hid and the project's newcode to an HttpApi endpoint and,
 * on the expected result code, call changeToDown on the Callback_activity stored by
 * setDownApartment. setUserid, setPinfo, setDownApartment and setCallback_acitivty have to be
 * called before rows are tapped, because the handlers and tasks dereference pinfo, callback and
 * callback_acitivty directly.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.activity.ApartmentAddActivity;
import solrinor.app.xfb.activity.ApartmentDetailActivity;
import solrinor.app.xfb.entity.ApartmentInfo;
import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 户型推荐列表的适配器
 */
public class RecommendAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow;
	/**
	 * Mode flag: 0 is the online list and 1 the taken-down list, per update(). It selects the
	 * button label, the time label, which select-dialog actions run, and the "do" value sent by
	 * the submit task.
	 */
	private int curTag = 0;
	private List<ApartmentInfo> mValues = new ArrayList<ApartmentInfo>();
	private String pingfangStr = "㎡";
	private String wanStr = "万";
	/**
	 * Parses the full timestamps compared in compareAllTime; a string in any other shape throws
	 * ParseException there.
	 */
	private SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdft = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * showSelectDialog's handler switches on the tapped item index, so the order of these labels
	 * decides which action each one runs.
	 */
	private String[] str_online ={"查看详情","编辑户型","下架户型","取消"};
	private String[] str_down_line ={"查看详情","编辑户型","取消"};
	View header_bar;
	/**
	 * Both heights are only passed on to Utils.showWidthToast for the success toasts.
	 */
	private int header_bar_height = 0;
	private int statusbarHeight = 0;
	private String userid = null;
	/**
	 * ab_select and item_show are reset to null and -1 on every exit path of the select dialog,
	 * whether an item is chosen or the dialog is cancelled.
	 */
	private AlertDialog.Builder ab_select = null;
	private int item_show = -1;
	/**
	 * Supplies newcode to both requests; it must be set through setPinfo before any request runs.
	 */
	private ProjnameList pinfo = null;
	public RecommendAdapter(Context context, int curTag, View header_bar) {
		this.curTag = curTag;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.header_bar = header_bar;
	}

	/**
	 * 通讯用户id
	 * @param userid
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * 传递项目信息
	 * @param pinfo
	 */
	public void setPinfo(ProjnameList pinfo) {
		this.pinfo = pinfo;
	}

	/**
	 * 显示提交户型对话框
	 * @param tip 提示内容
	 */
	private void showSubmitDialog(String tip,final int item_position){
		// item_position is resolved against mValues only when the positive button is tapped, so if
		// update() replaced the list in between, the hid comes from the new list at that index.
		SolvivoDialog.Builder ab_tip = new SolvivoDialog.Builder(mContext);
		ab_tip.setCancelable(true);
		ab_tip.setMessage(tip);
		ab_tip.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab_tip.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The task reads curTag when its background step runs, so the request turns the
				// layout off for the online list (0) and on for the taken-down list (1).
				new SubmitApartmentStateAsy().execute("143.aspx", mValues.get(item_position).hid);
				Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "发布");
			}
		});
		ab_tip.show();
	}
	
	/**
	 * 显示选择的对话框
	 * @param items 选择的项目
	 */
	private void showSelectDialog(String[] items, final int item_position) {
		// When ab_select is non-null, show() on that builder is evaluated as part of this test,
		// before the item_show check; a new builder with the given items is made only when one
		// operand is true.
		if(ab_select == null || ab_select.show() ==null || item_show == -1){
			ab_select =new AlertDialog.Builder(mContext);
			ab_select.setCancelable(true);
			ab_select.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped item's index. Edit and take-down act only when curTag is
					// 0; otherwise those cases change nothing and leave ab_select set.
					switch(which){
						case 0://详情
							Intent intent = new Intent();
							intent.setClass(mContext, ApartmentDetailActivity.class);
							intent.putExtra("title", "户型详情");
							intent.putExtra("currentTag", curTag);
							intent.putExtra("hid", mValues.get(item_position).hid);
							startActivity(intent);
							ab_select = null;
							item_show = -1;
							break;
						case 1://编辑户型
							if(curTag== 0){
								Intent intent_edit = new Intent();
								intent_edit.setClass(mContext, ApartmentAddActivity.class);
								intent_edit.putExtra("title", "编辑户型");
								intent_edit.putExtra("currentTag", curTag);
								// The whole record travels as a Serializable extra, so
								// ApartmentInfo must implement Serializable or this cast throws
								// ClassCastException.
								intent_edit.putExtra("apartment", (Serializable) mValues.get(item_position));
								startActivity(intent_edit);
								ab_select = null;
								item_show = -1;
							}
							break;
						case 2://下架户型
							if(curTag== 0){
								// Take-down is not sent directly. It goes through the confirmation
								// dialog, whose positive button starts the submit task.
								showSubmitDialog("确定下架该户型?",item_position);
								ab_select = null;
								item_show = -1;
							}
							break;
						case 3://取消
							ab_select = null;
							item_show = -1;
							break;
						default:
							ab_select = null;
							item_show = -1;
							break;
					}
				}
			});
			// Back-press or an outside touch resets the same state as the cancel item.
			ab_select.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ab_select = null;
					item_show = -1;
				}
			});
			ab_select.show();
		}
	}
	
	
	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public Object getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	View mView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Row views are inflated and looked up once per new row and cached in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.xfb_recommend_apartment_list_item, null);
		 viewHolder.tv_apartment_name = (TextView)convertView.findViewById(R.id.tv_apartment_name);
		 viewHolder.tv_apartment_pingfang = (TextView)convertView.findViewById(R.id.tv_apartment_pingfang);
		 viewHolder.tv_apartment_money = (TextView)convertView.findViewById(R.id.tv_apartment_money);
		 viewHolder.tv_apartment_refresh_time = (TextView)convertView.findViewById(R.id.tv_apartment_refresh_time);
		 viewHolder.tv_apartment_line = (TextView)convertView.findViewById(R.id.tv_apartment_line);
		 viewHolder.btn_apartment_refresh = (Button) convertView.findViewById(R.id.btn_apartment_refresh);
		 viewHolder.riv_apartment_icon  = (RemoteImageView)convertView.findViewById(R.id.riv_apartment_icon);
		 viewHolder.ll_apartment_refresh  = (LinearLayout)convertView.findViewById(R.id.ll_apartment_refresh);
		 viewHolder.ll_apartment_recommend  = (LinearLayout)convertView.findViewById(R.id.ll_apartment_recommend);
		 viewHolder.ll_apartment_all  = (LinearLayout)convertView.findViewById(R.id.ll_apartment_all);
		 viewHolder.btn_apartment_recommend  = (Button)convertView.findViewById(R.id.btn_apartment_recommend);
		 viewHolder.iv_wechat_friends  = (ImageView)convertView.findViewById(R.id.iv_wechat_friends);
		 convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can use the record bound here; each rebind installs
		// fresh listeners capturing the new record and position.
		final ApartmentInfo info = mValues.get(position);
		// Missing counts print as "0". For example, title "A", room "3", hall "2", empty toilet
		// and kitchen "1" give "A3室2厅0卫1厨".
		String title = (StringUtils.isNullOrEmpty(info.title)?"":info.title) + (StringUtils.isNullOrEmpty(info.room)?"0":info.room) + "室"
				+ (StringUtils.isNullOrEmpty(info.hall)?"0":info.hall) + "厅" + (StringUtils.isNullOrEmpty(info.toilet)?"0":info.toilet) + "卫"
				+ (StringUtils.isNullOrEmpty(info.kitchen)?"0":info.kitchen) + "厨";
		viewHolder.tv_apartment_name.setText(title);
		viewHolder.tv_apartment_pingfang.setText((StringUtils.isNullOrEmpty(info.buildingarea) ? "" : info.buildingarea + pingfangStr));
		// A price needs both unit price and area. Without either, the price text is cleared and
		// the divider beside it hidden.
		if(StringUtils.isNullOrEmpty(info.price_num) || StringUtils.isNullOrEmpty(info.buildingarea)){
			viewHolder.tv_apartment_money.setText("");
			viewHolder.tv_apartment_line.setVisibility(View.GONE);
		}else{
			// Double.valueOf throws NumberFormatException on non-numeric text, and nothing here
			// catches it. Example: "15000" times "89.5" is 1342500, which formatDoubleMoney turns
			// into "134.25", so the row shows "134.25万".
			double price =  (Double.valueOf(info.price_num.trim()))*(Double.valueOf(info.buildingarea.trim()));
			viewHolder.tv_apartment_money.setText(formatDoubleMoney(price,2)+wanStr);
			viewHolder.tv_apartment_line.setVisibility(View.VISIBLE);
		}
		// Only URLs beginning with "http" are loaded remotely; null, empty or other values show
		// the bundled default image.
		if(StringUtils.isNullOrEmpty(info.url) || !info.url.startsWith("http")){
			viewHolder.riv_apartment_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xfb_apartment_default));
		}else{
			viewHolder.riv_apartment_icon.setNewImage(info.url,true);
		}
		// Online rows show the latest of four times with "更新". Taken-down rows show showofftime
		// with "下架". If formatting throws there, the catch leaves whatever text the recycled view
		// last had.
		if(curTag== 0){
			String refresh_time = compareAllTime(info);
			if(StringUtils.isNullOrEmpty(refresh_time)){
				viewHolder.tv_apartment_refresh_time.setText("");
			}else{
				String str_refresh_time = StringUtils.getStringForDate(refresh_time);
				viewHolder.tv_apartment_refresh_time.setText(str_refresh_time+"更新");
			}
		}else{
			try{
				if(StringUtils.isNullOrEmpty(info.showofftime)){
					viewHolder.tv_apartment_refresh_time.setText("");
				}else{
					String str_off_time = StringUtils.getStringForDate(info.showofftime);
					viewHolder.tv_apartment_refresh_time.setText(str_off_time+"下架");
				}

			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		// setCompoundDrawables does not size the drawable itself, so its bounds are set from its
		// minimum size first. The same button reads refresh or publish depending on the mode.
		if(curTag== 0){
			Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.xfb_btn_apartment_refresh_bg);
			drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
			viewHolder.btn_apartment_refresh.setCompoundDrawables(drawable_top,null,null,null);
			viewHolder.btn_apartment_refresh.setText("刷新");
		}else{
			Drawable drawable_top = mContext.getResources().getDrawable(R.drawable.xfb_btn_apartment_pulish_bg);
			drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(), drawable_top.getMinimumHeight());
			viewHolder.btn_apartment_refresh.setCompoundDrawables(drawable_top,null,null,null);		
			viewHolder.btn_apartment_refresh.setText("发布");
		}
		// The container and the button carry identical handlers so a tap on either works. In the
		// taken-down list a republish confirmation opens first; online, a refresh request starts
		// at once with no confirmation.
		viewHolder.ll_apartment_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curTag == 1){
					showSubmitDialog("确定重新发布此户型",position);
				}else{
					Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "刷新");
					new RefreshApartmentAsy().execute("144.aspx", mValues.get(position).hid);
				}
			}
		});
		
		viewHolder.btn_apartment_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curTag == 1){
					showSubmitDialog("确定重新发布此户型",position);
				}else{
					Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "刷新");
					new RefreshApartmentAsy().execute("144.aspx", mValues.get(position).hid);
				}
			}
		});
		// Passes the row position as a string, plus hid and newcode, to the callback set by
		// setCallback_acitivty. The handler on btn_apartment_recommend below does the same.
		viewHolder.ll_apartment_recommend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback_acitivty.callback_peerComment("" + position, info.hid, info.newcode);
			}
		});
		
		viewHolder.btn_apartment_recommend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback_acitivty.callback_peerComment("" + position, info.hid, info.newcode);
			}
		});
		
		// Tapping anywhere else on the row opens the detail screen with this record's hid and the
		// current mode.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "户型");
				Intent intent = new Intent();
				intent.setClass(mContext, ApartmentDetailActivity.class);
				intent.putExtra("title", "户型详情");
				intent.putExtra("currentTag", curTag);
				intent.putExtra("hid", info.hid);
				startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 更新数据
	 * @param arrayList
	 * @param tag 1为下架列表，0是在线列表
	 */
	public void update(ArrayList<ApartmentInfo> arrayList,int tag) {
		// The caller's list is copied into mValues, so later changes to arrayList do not reach the
		// adapter; a null arrayList throws NullPointerException from addAll.
		curTag = tag;
		if (mValues != null)
			mValues.clear();
		mValues.addAll(arrayList);
		notifyDataSetChanged();
	}

	private static boolean isPyq = false;

	/**
	 * Holds the row's child views once they are found, so rebinding a recycled row reads them from
	 * the tag.
	 */
	public class ViewHolder {
		TextView tv_apartment_name;
		TextView tv_apartment_pingfang;
		TextView tv_apartment_money;
		TextView tv_apartment_refresh_time;
		TextView  tv_apartment_line;
		Button btn_apartment_refresh;
		RemoteImageView riv_apartment_icon;
		LinearLayout ll_apartment_refresh;
		LinearLayout ll_apartment_recommend;
		LinearLayout ll_apartment_all;
		Button btn_apartment_recommend;
		ImageView iv_wechat_friends;
		ImageView iv_email;
		Button btn_cancel_share;

	}
	private Callback_activity callback;
	/**
	 * callback receives changeToDown after a successful request, from both tasks.
	 */
	public void setDownApartment(Callback_activity callback,int header_bar_height,int statusbarHeight) {
		this.callback =callback;
		this.header_bar_height = header_bar_height;
		this.statusbarHeight = statusbarHeight;
	}
	
	
	/** 提交户型上下架状态 **/
	class SubmitApartmentStateAsy  extends AsyncTask<String, Void, Projname>{
		/**
		 * Shown in onPreExecute. Its dismiss listener calls cancel(true), so closing the progress
		 * dialog while the request runs marks the task cancelled.
		 */
		private Dialog dialog;
		/**
		 * Set in onCancelled and checked once before the request is built; it cannot stop a
		 * request already in flight.
		 */
		private boolean isCancel;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			cancel(true);
			isCancel = true;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据提交中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected Projname doInBackground(String... params) {
			Projname projname = null;
			// params[0] is the endpoint and params[1] the hid. Missing params or any exception
			// leave the result null, which onPostExecute reports as a network error.
			if (params != null && params[0] != null && params[1] != null) {
				if (isCancel) {
					return projname;
				}
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					map.put("hid",params[1]);
					map.put("newcode", pinfo.newcode);
					if(curTag == 0){//下架
						map.put("do", "off");
					}else{//上架
						map.put("do", "on");
					}	
					projname = HttpApi.getBeanByPullXml(params[0], map, Projname.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return projname;
		}
		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only this exact result code counts as success; any other code shows the server's
				// message. A null result.result would throw NullPointerException here.
				if(result.result.equals("6200")){
					if(curTag == 0){//下架
						Utils.showWidthToast(mContext, "户型下架成功",header_bar_height,statusbarHeight);
					}else{
						Utils.showWidthToast(mContext, "户型发布成功",header_bar_height,statusbarHeight);
					}

					// Asks the owning screen to reload, with false where the refresh task passes
					// true.
					callback.changeToDown(curTag,false);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}else{
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!",1000);
			}
		}
		
	}
	
	/** 刷新户型 **/
	class RefreshApartmentAsy  extends AsyncTask<String, Void, Projname>{
		/**
		 * Unlike the submit task, no progress dialog is shown, so nothing dismisses or cancels
		 * this task from the UI.
		 */
		private boolean isCancel;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Projname doInBackground(String... params) {
			Projname projname = null;
			// Sends the same userid, hid and newcode fields as the submit task but without a "do"
			// field.
			if (params != null && params[0] != null && params[1] != null) {
				if (isCancel) {
					return projname;
				}
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					map.put("hid",params[1]);
					map.put("newcode", pinfo.newcode);	
					projname = HttpApi.getBeanByPullXml(params[0], map, Projname.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return projname;
		}
		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success is checked against a different literal code than the submit task uses.
				if(result.result.equals("6300")){
					Utils.showWidthToast(mContext, "刷新成功",header_bar_height,statusbarHeight);
					callback.changeToDown(curTag,true);	
				}else{
					Utils.toast(mContext, result.message,true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!",true);
			}
		}
		
	}

	
	/**
	 * mContext must be an Activity or the cast throws ClassCastException. When that activity is
	 * embedded in a parent, the parent launches the intent so the slide transition applies to the
	 * visible screen.
	 */
	private void startActivity(Intent intent) {
		if (intent != null) {
			Activity parentActivity = ((Activity) mContext).getParent();
			if (parentActivity != null) {
				parentActivity.startActivity(intent);
				parentActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * 将double类型的数据保留到小数点后几位
	 * @param money 数字
	 * @param dotNum 保留的位数
	 * @return
	 */
	private  String formatDoubleMoney(double money,int dotNum){
		// new BigDecimal(double) keeps the double's exact binary value. Division by 1 with dotNum
		// digits and HALF_UP does the rounding, and DecimalFormat then drops trailing zeros and
		// adds locale grouping. For example, 1200000 becomes 120, then "120.00", then "120".
		BigDecimal moneyBD = new BigDecimal(money / 10000);
		BigDecimal divisorBD = new BigDecimal(1);
		String afterStr = moneyBD.divide(divisorBD,dotNum,RoundingMode.HALF_UP).toString();
		//用double接收
		Double afterDouble = Double.valueOf(afterStr);
		DecimalFormat df = new DecimalFormat();
		//设置保留位数
		df.setMaximumFractionDigits(dotNum);
		//返回处理过的数据
		return String.valueOf(df.format(afterDouble));
	}
	
	/**
	 * 比较update addtime showtime shuatime四个字段哪个是时间较大的，最终得到最新更新的时间
	 * @param info 户型的bean
	 * @return 返回的时间有这样的格式yyyy-MM-dd HH:mm:ss
	 */
	private  String compareAllTime(ApartmentInfo info){
		// Returns null only when all four times are empty; otherwise it returns the latest
		// parseable value.
		String max_date_str = null;
		if(StringUtils.isNullOrEmpty(info.addtime) && StringUtils.isNullOrEmpty(info.updatetime)
				&& StringUtils.isNullOrEmpty(info.showontime) && StringUtils.isNullOrEmpty(info.last_shuatime)){
			max_date_str = null;
		}else{
			String[] time_arry ={info.addtime,info.updatetime,info.showontime,info.last_shuatime};
			int max_index = 0;
			int len = time_arry.length ;
			// max_index moves past empty entries and onto any strictly later time. Trace: addtime
			// empty, updatetime T1, showontime T2 later than T1, last_shuatime empty. At i=1 the
			// current entry is empty, so max_index becomes 1. At i=2, T1 is earlier than T2, so
			// max_index becomes 2 and T2 is recorded. At i=3 the entry is empty and is skipped.
			// The result is T2.
			for(int i=1;i<len;i++){
				String temp_a = time_arry[max_index];
				String temp_b = time_arry[i];
				if(StringUtils.isNullOrEmpty(temp_a)){
					max_index = i;
				}else{
					if(!StringUtils.isNullOrEmpty(temp_b)){
						try{
							long date_a = sdff.parse(temp_a).getTime();
							long date_b = sdff.parse(temp_b).getTime();
							if(date_a < date_b){
								max_index = i;
								max_date_str = temp_b;
							}
						}catch(Exception e){
							// A parse failure clears the recorded string but keeps max_index, so
							// the fallback below returns the entry at that index.
							e.printStackTrace();
							max_date_str = null;
						}
					}
				}
			}
			// This covers the case where no later time was ever found, for example when the first
			// non-empty time is the latest: the string at max_index becomes the result.
			if(max_date_str == null){
				try{
					max_date_str = time_arry[max_index];
				}catch(Exception e){
					e.printStackTrace();
					max_date_str =null;
				}
			}
		}
		
		return max_date_str;
	}
	
	/**
	 * Separate from callback. It serves only the recommend tap targets and must be set before they
	 * are tapped.
	 */
	private Callback_activity callback_acitivty = null;
	public void setCallback_acitivty(Callback_activity callback_acitivty) {
		this.callback_acitivty = callback_acitivty;
	}

	/**分享目标应用的包名**/
	String[] packageNames = {"com.sina.weibo","com.tencent.WBlog","com.qzone","com.tencent.mm","com.tencent.mm","sms"};
}
