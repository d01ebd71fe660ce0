/*
 * Shows one customer's details to a sales adviser and lets the adviser place an outbound call to
 * the customer or claim them. onCreate reads the customer keys from the Intent and starts
 * ScoopUpCustomerDetailAsy. Its result fills the header, builds one expandable group per order,
 * and then starts the building-list and footprint requests. Both action buttons first run an
 * account check (KeHuShangXainAsy), whose result chains into either the call request or the claim
 * flow; the claim flow claims directly or first asks for the hidden middle phone digits in a
 * dialog. Expanding a group loads that order's follow-ups. Fields such as biaoshi, isPanduan,
 * isloading, currentPage and aid carry state between these AsyncTasks, whose onPostExecute steps
 * all run on the main thread.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.ScoopUpCustomerAdapter;
import solrinor.app.xfb.entity.CloudGenjinInfo;
import solrinor.app.xfb.entity.CustomerTwoInfo;
import solrinor.app.xfb.entity.Maininfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.OutDetailInfo;
import solrinor.app.xfb.entity.QueryLaoKeResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.MyExpandeListview;
import solrinor.app.xfb.view.MyListView;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

public class ScoopUpCustomerDetailActivity extends BaseActivity {
	private MyExpandeListview exlistview_tixing = null;				// 扩展列表
	private ScoopUpCustomerAdapter scoopUpCustomerAdapter = null;	// adapter
	private List<String> grouplist = new ArrayList<String>();		// 父列表
	/**
	 * Holds one inner list per group, kept at the same index as grouplist; each inner list starts
	 * empty and is only filled by GenjinAsy when its group is expanded.
	 */
	private ArrayList<ArrayList<CloudGenjinInfo>> scoopupList = new ArrayList<ArrayList<CloudGenjinInfo>>();	// 子列表集合
	/**
	 * Replaced by the detail response. GenjinAsy reads it in reverse group order, so it has to
	 * stay aligned with the groups built from result.count.
	 */
	private ArrayList<Maininfo> maininfoList = new ArrayList<Maininfo>(); // 订单信息list
	private int length =0;											// listview的子列表大小
	private int numberGroup =0;
	private TextView  tv_customer_name = null;						// 用户名称
	private TextView  tv_customer_status_icon = null;				// 客户状态
	private TextView  tv_customer_phone = null;						// 客户电话号码
	private TextView  tv_loupanming_msg = null;						// 关注楼盘名称
	private TextView  tv_huxing_msg = null;							// 关注户型
	private TextView  tv_price_msg = null;							// 关注价格
	private TextView  tv_customer_sex = null;						// 用户性别
	private LinearLayout ll_outcall = null;							// 外呼
	private LinearLayout ll_laoke = null;							// 捞客
	private RelativeLayout rl_apartment_detail = null;				// 楼盘详情
	private TextView tv_giveup = null;								// 放弃原因
	private TextView dialog_phone1;									// 弹出框电话1
	private EditText dialog_phone2 =null;
	private TextView dialog_phone3;									// 弹出框电话3
	/**
	 * Built by showDialog's confirm button from the three dialog fields, and sent by
	 * LaoKeKuaiJieAsy when directLaoke is false.
	 */
	private String phonenumber = null;							// 传回后台的完整电话号码
	private String Projname = null;							// 楼盘名称
	private String State = null;									// 事态
	/**
	 * Newcode, Phone, Projname and State come from Intent extras and may be null. Every request
	 * that sends Newcode or Phone falls back to an empty string.
	 */
	private String Newcode = null;									// newcode
	private String Phone = null;									// Phone
	private String Customerid = null;								// Customerid
	private View header_line_one= null;								// 分割线1
	private View header_line_two= null;								// 分割线2
	private CloudGenjinInfo cloudGenjinInfo;
	private CloudGenjinInfo cloudGenjinInfo2;
	/**
	 * Filled from the detail response, and sent by GenjinAsy only when it is non-empty.
	 */
	private String contactId = null;								// 经济人id
	private String isotherNewcode = null;							// isotherNewcode
	private String oneweekCallcount = null;							// 一星期内被呼叫的次数
	private View View_line_buttom = null;							// 横线分割线
	/**
	 * Set by OutCallAsy for the life of the request, so repeated taps on the call button cannot
	 * start a second call.
	 */
	private boolean isloading = false;								// 是否正在外呼
	/**
	 * Can come from the detail response or from a successful outbound call. When it is set, a
	 * claim goes through LaoKeAsy; without it, the phone-digit dialog opens instead.
	 */
	private String biaoshi = null;									// 捞客标识
	/**
	 * Written by the button click and read only when KeHuShangXainAsy returns. If both buttons are
	 * tapped in quick succession, the value from the later tap decides which branch runs.
	 */
	private int isPanduan = -1;										// 0外呼，1捞客
	/**
	 * Chooses which number LaoKeKuaiJieAsy sends: true sends the Phone extra, false sends the
	 * digits the user assembled in the dialog.
	 */
	private boolean directLaoke = false;							// 是否可以直接劳客
	private ImageView iv_zuji;										// 鞋印
	/**
	 * Passed to a new ScoopUpCustomerAdapter only when ScoopUpCustomerDetailAsy builds one. A
	 * change made by GenjinAsy does not reach an adapter that already exists.
	 */
	private boolean isExpandeGenjin = false;						// 是否展开跟进图片
	private MyCustomerInfo myCustomerInfo = null;					// 自己的客户
	private LinearLayout ll_buttom_laoke = null;					// 底部捞客布局
	/**
	 * The next page of the building list to request. It moves forward only after a page returns
	 * the full page size of 2.
	 */
	private int currentPage = 1;									// 当前页
	private MyListView listview_laokedetail = null;					// 最底部的布局
	private View more_view;											// 更多布局
	private LinearLayout more = null;								// 更多布局
	private LinearLayout ll_show = null;							// 显示布局
	private EDCustomerAdapter eDCustomerAdapter = null;				// 更多adapter
	private ArrayList<CustomerTwoInfo> listCustomerTwoInfo= new ArrayList<CustomerTwoInfo>();	// 更多数据
	private LinearLayout ll_interest_lopan = null;					// 感兴趣楼盘布局
	/**
	 * Set from the detail response, so the building list has to wait for that response before it
	 * can be requested.
	 */
	private String aid = null;										// 平台id 楼盘列表请求使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views in it, and the views must exist
		// before resgisterListener attaches to them, so these calls cannot be reordered.
		setView(R.layout.xfb_scoop_up_customer_detail_activity);
		setTitle("捞客详情");
		initViews();
		initDatas();
		resgisterListener();
		
		
		// Starts the whole load chain. The building list and the footprint check are started only
		// from this task's result.
		new ScoopUpCustomerDetailAsy().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void handleHeaderEventlift() {
		finish();
	}
	/**
	 * Each click goes to onClick and is routed by view id. The "more" view sits inside the
	 * inflated footer, not the main layout, which is why it needs its own listener.
	 */
	private void resgisterListener(){
		more.setOnClickListener(this);
		ll_laoke.setOnClickListener(this);
		ll_outcall.setOnClickListener(this);
		iv_zuji.setOnClickListener(this);
		rl_apartment_detail.setOnClickListener(this);
		// Every group expansion starts a fresh GenjinAsy for that group. Expanding can only happen
		// once ScoopUpCustomerDetailAsy has set an adapter on the list.
		exlistview_tixing.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				new GenjinAsy(groupPosition).execute();
			}
		});
	}

	private void initDatas(){
		Projname = getIntent().getStringExtra("Projname");
		State = getIntent().getStringExtra("State");
		Newcode= getIntent().getStringExtra("Newcode");
		Phone= getIntent().getStringExtra("Phone");
		Customerid = getIntent().getStringExtra("Customerid");
		
	}


	private void initViews() {
		listview_laokedetail = (MyListView) findViewById(R.id.listview_laokedetail);
		// The footer is inflated separately, kept in more_view, and then added to or removed from
		// the building list as paging finds more results or runs out.
		more_view = LayoutInflater.from(this).inflate(R.layout.xfb_entrust_more, null);
		more = (LinearLayout) more_view.findViewById(R.id.more);
		iv_zuji = (ImageView) findViewById(R.id.iv_zuji);
		
		// Hidden until the first building page returns data, so an empty list never shows a "more"
		// link.
		more.setVisibility(View.GONE);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		exlistview_tixing = (MyExpandeListview) findViewById(R.id.exlistview_tixing);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_customer_sex = (TextView) findViewById(R.id.tv_customer_sex);
		tv_customer_status_icon = (TextView) findViewById(R.id.tv_customer_status_icon);
		tv_customer_phone= (TextView) findViewById(R.id.tv_customer_phone);
		tv_loupanming_msg= (TextView) findViewById(R.id.tv_loupanming_msg);
		tv_huxing_msg = (TextView) findViewById(R.id.tv_huxing_msg);
		tv_price_msg = (TextView) findViewById(R.id.tv_price_msg);
		tv_giveup = (TextView) findViewById(R.id.tv_giveup);
		header_line_two = findViewById(R.id.header_line_two);
		header_line_one = findViewById(R.id.header_line_one);
		ll_outcall = (LinearLayout) findViewById(R.id.ll_outcall);
		ll_laoke = (LinearLayout) findViewById(R.id.ll_laoke);
		ll_buttom_laoke = (LinearLayout) findViewById(R.id.ll_buttom_laoke);
		rl_apartment_detail = (RelativeLayout) findViewById(R.id.rl_apartment_detail);
		View_line_buttom = findViewById(R.id.View_line_buttom);
		ll_interest_lopan = (LinearLayout) findViewById(R.id.ll_interest_lopan);
		
		
		// The bottom action bar stays hidden until the detail request succeeds with at least one
		// order.
		ll_buttom_laoke.setVisibility(View.GONE);
		// The footer is added before setAdapter; on older Android versions, adding a footer after
		// the adapter has been set is not allowed.
		listview_laokedetail.addFooterView(more_view);
		eDCustomerAdapter = new EDCustomerAdapter(ScoopUpCustomerDetailActivity.this, listCustomerTwoInfo);
		listview_laokedetail.setAdapter(eDCustomerAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Fetches the next building page, using the currentPage value left by the previous
			// page.
			case R.id.more:
				// 更多
				new GetLoupanListAsy().execute();
				break;
			case R.id.rl_apartment_detail:
				Intent intent = new Intent(mContext,CloudCustomerInputActivity.class);
				// myCustomerInfo stays null until the detail request succeeds, so tapping this
				// before then passes no customer data.
				intent.putExtra("myInfo", myCustomerInfo);
				intent.putExtra("isClick", false);
				startActivity(intent);
				break;
				
			case R.id.iv_zuji:
				// The footprint screen needs both a name and a mobile number. If either is
				// missing, only a toast is shown.
				if(myCustomerInfo!=null&&!StringUtils.isNullOrEmpty(myCustomerInfo.realname)&&!StringUtils.isNullOrEmpty(myCustomerInfo.mobile)){
					Intent intent2 = new Intent(mContext,ConsumerBehaviorFooterActivity.class);
					intent2.putExtra("name", myCustomerInfo.realname);
					intent2.putExtra("phone", myCustomerInfo.mobile);
					
					startActivity(intent2);
				}else{
					Utils.toast(mContext, "接口异常");
				}
				
				break;
			case R.id.ll_outcall:
				isPanduan = 0;
				// isloading blocks a second account check while an outbound call is still in
				// progress. The claim button has no such guard.
				if(!isloading){
					new KeHuShangXainAsy().execute();
				}
				break;
			case R.id.ll_laoke:
				isPanduan = 1;
				new KeHuShangXainAsy().execute();
				break;
				
			default:
				break;
		}
	}
	// 捞客对话框
	private void showDialog(){
		final SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		View xfb_scoop_up_dialog = LayoutInflater.from(mContext).inflate(R.layout.xfb_dialog_laoke, null);
		dialog_phone1 = (TextView) xfb_scoop_up_dialog.findViewById(R.id.dialog_phone1);
		dialog_phone2= (EditText) xfb_scoop_up_dialog.findViewById(R.id.dialog_phone2);
		dialog_phone3= (TextView) xfb_scoop_up_dialog.findViewById(R.id.dialog_phone3);
		if(!StringUtils.isNullOrEmpty(Phone)){
			// A Phone shorter than 7 characters leaves the dialog's outer fields as the layout
			// defines them. Only 7 or more characters give two non-overlapping slices.
			if(Phone.length()>=7){
				dialog_phone1.setText(Phone.substring(0, 3));
				dialog_phone3.setText(Phone.substring(Phone.length() -4, Phone.length()));
				dialog_phone2.setText("");
			}
		}
		dialog.setContentView(xfb_scoop_up_dialog);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 拼接phonenumber
				phonenumber = dialog_phone1.getText().toString().trim()+
						dialog_phone2.getText().toString().trim()+
						dialog_phone3.getText().toString().trim();
				// 接口传参
				if(!StringUtils.isNullOrEmpty(phonenumber)&&phonenumber.length()==11){
					new LaoKeKuaiJieAsy().execute();
					dialog.dismiss();
				}else{
					Utils.toast(mContext, "请输入4位数字号码");
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	// 接口返回字符串处理：变成变成一居、二居、三居的形式显示
	public String BianHuanStr(String roomInfo){
		//格式  1:5;2:5;3:1;4:0;5:0;6:0;7:0
		String StrArray[]  = null;
		StringBuffer buf = new StringBuffer();
		StrArray = roomInfo.split(";");
		
		// 组装成String 例如：一居 二居 三居
		StringBuffer StrBuf = new StringBuffer();
		for (int i = 0; i < StrArray.length; i++) {
			if (!StrArray[i].split(":")[0].equals("0")) {
				buf.append(ZhuanHuanStr(StrArray[i].split(":")[0])
						+ "居" + "(" + StrArray[i].split(":")[1]
						+ "套" + ")" + "  ");
			}
		}
		StrBuf.append(buf);
		return StrBuf.toString();
	}
	
	// 接口返回字符串处理:变成spannableString -->改变某一段字符的颜色
	public SpannableStringBuilder getRoomStr(String roomStr){
		SpannableStringBuilder ssb = new SpannableStringBuilder(roomStr);
		int length = roomStr.length();
		int start =0;
		boolean bSpecial = false;
		char ch;
		int end;
		// length works as a countdown, so i moves from 0 to the string length minus one. An empty
		// string skips the loop.
		for(int i=0;length > 0;i++){
			ch = roomStr.charAt(i);
			if(ch=='('){
				bSpecial = true;
				start = i;
			}
			if(ch==')'&&bSpecial){
				end= i;
				// The span is exclusive at both ends, so text typed next to it later does not pick
				// up the colour.
				ssb.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), start+1,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bSpecial =false;
				start =0;
				
			}
			length --;
		}
		return ssb; 
	}

	// 转换成中文（只取第一位数字）
	public String ZhuanHuanStr(String num){
		String[] s1 = { "0", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		String s = null;
		char[] c = num.toCharArray();
		if (c.length > 0) {
			int n = Integer.parseInt(String.valueOf(c[0]));
			s = s1[n];
		}
		return s;
	}

	protected void onResume() {
		super.onResume();
	};


	// 添加更多楼盘Asy
	class GetLoupanListAsy extends AsyncTask<String, Void, QueryResult<CustomerTwoInfo>> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page loads silently as part of the detail load. Only pages requested
			// through "more" show a progress dialog.
			if (currentPage > 1) {
				if(ScoopUpCustomerDetailActivity.this!=null&&!isFinishing()){

					mDialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", currentPage+"");
			map.put("pagecount", "2");
			map.put("aid",aid);
			try {
				result = HttpApi.getQueryResultByPullXml("471.aspx", map, "mallprojinfo", CustomerTwoInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CustomerTwoInfo> result) {
			super.onPostExecute(result);
			if (currentPage > 1 && mDialog != null) {
				if (ScoopUpCustomerDetailActivity.this != null && !ScoopUpCustomerDetailActivity.this.isFinishing()) {
					mDialog.dismiss();
				}
			}
			if (result != null) {
				// A result other than "100" hides the footer and link. The whole buildings section
				// is hidden only when this is the first page.
				if ("100".equals(result.outcode)) {
					ArrayList<CustomerTwoInfo> list = result.getList();
					if (list != null && list.size() > 0) {
						ll_interest_lopan.setVisibility(View.VISIBLE);
						more.setVisibility(View.VISIBLE);
						// Page 1 replaces the list, and later pages append to it. For example,
						// with pages of 2, 2 and then 1 item, the adapter ends up with 5 rows.
						if (currentPage == 1) {
							listCustomerTwoInfo = result.getList();
						} else {
							listCustomerTwoInfo.addAll(result.getList());
						}
						
						// A page with fewer than 2 items counts as the last page, so the footer is
						// removed and currentPage stays where it is.
						if(list.size()<2){
							if(listview_laokedetail.getFooterViewsCount()>0){
								listview_laokedetail.removeFooterView(more_view);
							}
						}else{
							if (currentPage > 1) {
								if (list.size() < 2) {
									if (listview_laokedetail.getFooterViewsCount() > 0) {
										listview_laokedetail.removeFooterView(more_view);
									}
								} else if (listview_laokedetail.getFooterViewsCount() < 1) {
									listview_laokedetail.addFooterView(more_view);
								}
							}else if (listview_laokedetail.getFooterViewsCount() < 1) {
								listview_laokedetail.addFooterView(more_view);
							}
						}
							
						
						// The adapter is given the activity's list reference again, because page 1
						// replaces that reference rather than filling the old list.
						eDCustomerAdapter.updateDatas(listCustomerTwoInfo);
						if (list.size() > 1) {
							currentPage ++;
						}
					} else{
						// On an empty page after the first one, the rows already loaded stay
						// visible and only the footer goes away.
						more.setVisibility(View.GONE);
						if (currentPage == 1) {
							ll_interest_lopan.setVisibility(View.GONE);
						}
						if(listview_laokedetail.getFooterViewsCount()>0){
							listview_laokedetail.removeFooterView(more_view);
						}
						Utils.toast(mContext, "暂无楼盘");
					}
				} else {
					if (currentPage == 1) {
						ll_interest_lopan.setVisibility(View.GONE);
					}
					more.setVisibility(View.GONE);
					if(listview_laokedetail.getFooterViewsCount()>0){
						listview_laokedetail.removeFooterView(more_view);
					}
				}

			} else {
				if (currentPage == 1) {
					ll_interest_lopan.setVisibility(View.GONE);
				}
				more.setVisibility(View.GONE);
				if(listview_laokedetail.getFooterViewsCount()>0){
					listview_laokedetail.removeFooterView(more_view);
				}
				Utils.toast(mContext, "网络异常，请重试,楼盘数据获取失败！");
			}
		}
	}
	// 楼盘listview的adapter
	class EDCustomerAdapter extends BaseAdapter {
		private Context context;//上下文
		private ArrayList<CustomerTwoInfo> mValues;
		public EDCustomerAdapter(Context context,ArrayList<CustomerTwoInfo> mValue) {
			this.context = context;
			this.mValues = mValue ;
		}
		/**
		 * Replaces the list reference, not its contents, and then redraws the rows.
		 */
		public void updateDatas(ArrayList<CustomerTwoInfo> mValue) {
			mValues = mValue;
			notifyDataSetChanged();
		}
		public int getCount() {
			return mValues.size();
		}
		public Object getItem(int position) {
			return mValues.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// 每次都重新创建item视图
			if (true) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_customer_new_detail_loupan_item, null);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_status_icon = (TextView) convertView.findViewById(R.id.tv_status_icon);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_genjintime = (TextView) convertView.findViewById(R.id.tv_genjintime);
				viewHolder.tv_dist= (TextView) convertView.findViewById(R.id.tv_dist);
				viewHolder.riv_image = (RemoteImageView) convertView.findViewById(R.id.riv_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CustomerTwoInfo customerInfo= mValues.get(position);
			if(!StringUtils.isNullOrEmpty(customerInfo.picture)){
				String imgPath = ImageUtils.getImgPath(customerInfo.picture, 180, 117);
				viewHolder.riv_image.setNewImage(imgPath,false);
			}else{
				viewHolder.riv_image.setImageResource(R.drawable.xfb_icon_loading);
			}
			viewHolder.tv_more.setText(customerInfo.projname);
			viewHolder.tv_money.setVisibility(View.VISIBLE);
			// For the current project the price label is always shown and the district label keeps
			// its layout default. For other projects each label follows its own flag being "1".
			if("1".equals(customerInfo.currentproject)){
				viewHolder.tv_money.setVisibility(View.VISIBLE);
			}else{
				if("1".equals(customerInfo.sameprice)){
					viewHolder.tv_money.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_money.setVisibility(View.GONE);
				}
				if("1".equals(customerInfo.samedist)){
					viewHolder.tv_dist.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_dist.setVisibility(View.GONE);
				}
			}
			viewHolder.tv_genjintime.setVisibility(View.VISIBLE);
			// When roominfo is present, it goes through BianHuanStr and then getRoomStr, so the
			// unit counts inside the brackets appear in red.
			if(StringUtils.isNullOrEmpty(customerInfo.roominfo)){
				viewHolder.tv_genjintime.setVisibility(View.GONE);
			}else{
				viewHolder.tv_genjintime.setVisibility(View.VISIBLE);
				viewHolder.tv_genjintime.setText(getRoomStr(BianHuanStr(customerInfo.roominfo)));
			}
			viewHolder.tv_status_icon.setText(customerInfo.dist);
			StringBuffer sb = new StringBuffer();
			// Joins the start and end with a dash, then strips a dash left by an empty side. For
			// example, an empty start and an end "X" give "-X", which becomes "X"; both sides
			// empty give "-", which becomes "".
			sb.append(customerInfo.discountbtime).append("-").append(customerInfo.discountetime);
			String tempStr = sb.toString();
			if(tempStr.startsWith("-")){
				tempStr = tempStr.substring(1, tempStr.length());
			}
			if(tempStr.endsWith("-")){
				tempStr = tempStr.substring(0, tempStr.length()-1);
			}
			viewHolder.tv_time.setText("电商合作期：" + tempStr);
			// customerInfo is final so that the click listener opens the detail page of this row's
			// building.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebOnSaleProDetailsActivity.class);
					intent.putExtra("id", customerInfo.mid);
					intent.putExtra("name", customerInfo.projname);
					startActivity(intent);
				}
			});
			return convertView;
		}
		public class ViewHolder {
			TextView tv_more;
			TextView tv_money;
			TextView tv_status_icon;
			TextView tv_time;
			TextView tv_genjintime;
			TextView tv_dist;
			RemoteImageView riv_image;
			RelativeLayout rl_body;
			ImageView iv_more;
		}

	}




	// 异步请求（检查顾问账号状态）
	class KeHuShangXainAsy extends AsyncTask<String, Void, OutDetailInfo> {
		Dialog dialog = null;
		@Override
		protected void onPostExecute(OutDetailInfo result) {
			super.onPostExecute(result);
			if (dialog != null &&ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {								// 接口请求成功
				if(!StringUtils.isNullOrEmpty(result.result)){	// 返回result值

					// 100:账号状态正常
					if("100".equals(result.result)){
						if(isPanduan==0){
							new OutCallAsy().execute();
						}
						// If biaoshi is known, LaoKeAsy asks the server whether a direct claim is
						// allowed. Without biaoshi, the user types the middle phone digits.
						if(isPanduan==1){
							if(!StringUtils.isNullOrEmpty(biaoshi)){
								new LaoKeAsy().execute();
							}else{
								showDialog();
							}
						}
					}else if("101".equals(result.result)){		// 当前客户超过客户上限,不能做劳客/外呼

						Utils.toast(mContext, "当前客户超过客户上限");
					}else if("102".equals(result.result)){

						Utils.toast(mContext, "本月已捞客超过80次，不能进行捞客");
					}else if("103".equals(result.result)){

						Utils.toast(mContext, "参数验证出错,不存在该顾问信息");
					}else if("104".equals(result.result)){

						Utils.toast(mContext, "出现了系统意料之外的错误");
					}else{										// 其他异常情况返回的数据
						Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"数据获取失败，请重试！":result.message);
					}
				}else{											// 未返回result值
					Utils.toast(mContext, "网络连接错误，请检查您的网络..");
				}
			} else {											 // 接口请求失败
				Utils.toast(mContext, "网络异常请稍后...");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "请稍等...");
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// A missing adviser id is sent as an empty string rather than leaving the key out.
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)){
				map.put("SellerId", mApp.getUserInfo_Xfb().userid);
			}else{

				map.put("SellerId", "");
			}
			OutDetailInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml("438.aspx", map, OutDetailInfo.class);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	// 异步请求（外呼接口）
	class OutCallAsy extends AsyncTask<String, Void, OutDetailInfo> {
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			if(ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()){
				dialog = Utils.showProcessDialog_XFB(mContext, "正在外呼，请稍等...");
			}
			isloading = true;
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)){
				map.put("SellerId", mApp.getUserInfo_Xfb().userid);
			}else{

				map.put("SellerId", "");
			}
			if(!StringUtils.isNullOrEmpty(Newcode)){
				map.put("NewCode", Newcode);
			}else{

				map.put("NewCode", "");
			}
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().telephone)){
				map.put("SellerPhone", mApp.getUserInfo_Xfb().telephone);
			}else{

				map.put("SellerPhone", "");
			}
			if(!StringUtils.isNullOrEmpty(Phone)){
				map.put("Phone",Phone);
			}else{

				map.put("Phone", "");
			}
			OutDetailInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml("429.aspx", map, OutDetailInfo.class);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			if (dialog != null &&ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			isloading = false;
			if(result!=null){
				// A successful call can return a biaoshi, which lets a later claim go through
				// LaoKeAsy instead of the digit dialog.
				if("100".equals(result.result)){
					if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}else{
						Utils.toast(mContext, "外呼中，请稍后..");
					}
					if(!StringUtils.isNullOrEmpty(result.biaoshi)){
						biaoshi = result.biaoshi;
					}
				}else if("101".equals(result.result)){

					if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}else{
						Utils.toast(mContext, "外呼失败，请稍后再试……");
					}
				}else if("102".equals(result.result)){

					if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}else{
						Utils.toast(mContext, "验证参数不完整");
					}
				}else if("103".equals(result.result)){

					// 需要再次请求接口
					new ScoopUpCustomerDetailAsy().execute();
					if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}else{
						Utils.toast(mContext, "客户本星期外呼次数已超过两次，请下星期再做尝试");
					}
				}else{

					Utils.toast(mContext, "出现了系统意料之外的错误");
				}
			}else{

				Utils.toast(mContext, "网络异常请重试");
			}
			super.onPostExecute(result);
		}
	}

	// 异步请求（劳客本地手机号快捷接口）
	class LaoKeKuaiJieAsy extends AsyncTask<String, Void, OutDetailInfo> {
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在快捷捞客，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)){
				map.put("Sellerid", mApp.getUserInfo_Xfb().userid);
			}else{

				map.put("Sellerid", "");
			}
			// directLaoke is set by LaoKeAsy before it starts this task. The dialog path reaches
			// this task only after LaoKeAsy or KeHuShangXainAsy has opened the dialog.
			if(directLaoke){
				if(!StringUtils.isNullOrEmpty(Phone)){
					map.put("Phone", Phone);
				}else{

					map.put("Phone", "");
					Utils.toast(mContext, "网络连接错误，请检查您的网络...");
				}
			}else{
				if(!StringUtils.isNullOrEmpty(phonenumber)){
					map.put("Phone", phonenumber);
				}else{

					map.put("Phone", "");
				}
			}
			if(!StringUtils.isNullOrEmpty(Newcode)){
				map.put("NewCode", Newcode);
			}else{

				map.put("NewCode", "");
			}
			OutDetailInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml("433.aspx", map, OutDetailInfo.class);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}
		@Override
		protected void onPostExecute(OutDetailInfo result) {
			super.onPostExecute(result);
			if (dialog != null && ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {								// 接口请求成功
				if("100".equals(result.result)){				// 绑定成功
					Utils.toast(mContext, "绑定成功");
					// After a successful claim the screen closes, so no other task result updates
					// this screen's views any more.
					finish();
				}else if("101".equals(result.result)){			// 劳客失败，手机号码错误

					Utils.toast(mContext, "捞客失败，手机号码输入不正确");
				}else if("102".equals(result.result)){			// 不存在置业顾问信息
					Utils.toast(mContext, "不存在置业顾问信息");
				}else if("103".equals(result.result)){			// 参数不完整

					Utils.toast(mContext, "参数不完整");
				}else if("104".equals(result.result)){			// 发生了系统意料之外的错误

					Utils.toast(mContext, "发生了系统意料之外的错误");
				}else if("105".equals(result.result)){			// 该客户在其他楼盘绑定过置业顾问

					Utils.toast(mContext, "该客户在其他楼盘绑定过置业顾问");
				}else{
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"数据获取失败，请重试！":result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误，请检查您的网络...");
			}
		}

	}

	// 异步请求（劳客标识接口）
	class LaoKeAsy extends AsyncTask<String, Void, OutDetailInfo> {
		Dialog dialog = null;
		@Override
		protected void onPostExecute(OutDetailInfo result) {
			super.onPostExecute(result);
			if (dialog != null && ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {		// 接口请求成功
				// result 100 允许直接快捷捞客
				// result 101 需输入手机号后再捞客
				if("100".equals(result.result)){
					Utils.toast(mContext, "允许捞客");
					directLaoke = true;
					new LaoKeKuaiJieAsy().execute();
				}else if("101".equals(result.result)){
					directLaoke = false;
					showDialog();
				}else{
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"数据获取失败，请重试！":result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误，请检查您的网络..");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在捞客，请稍等...");
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isNullOrEmpty(biaoshi)){
				map.put("biaoshi", biaoshi);
			}else{

				map.put("biaoshi", "");
			}
			OutDetailInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml("428.aspx", map, OutDetailInfo.class);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**跟进Asy*/
	class GenjinAsy extends AsyncTask<String, Void, QueryResult<CloudGenjinInfo>> {
		Dialog dialog = null;
		int groupPosition = -1;
		public GenjinAsy(int groupPosition) {
			this.groupPosition = groupPosition;
		}
		@Override
		protected void onPostExecute(QueryResult<CloudGenjinInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {		// 接口请求成功
				if("100".equals(result.result) && result.getList()!=null && result.getList().size()>0){	// 返回result值
					isExpandeGenjin = true;									// 正常展示
					// Assumes scoopupList already has an entry at groupPosition, which the detail
					// load creates for each group.
					ArrayList<CloudGenjinInfo> arrayList= scoopupList.get(groupPosition);
					arrayList.clear();
					arrayList.addAll(result.getList());
					scoopUpCustomerAdapter.notifyDataSetChanged();
				}else{
					isExpandeGenjin = false;								// 数据获取失败
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"数据获取失败，请重试！":result.message);
				}
			} else {
				isExpandeGenjin = false;									// 请求失败
				Utils.toast(mContext, "网络连接错误，请检查您的网络...");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
		}

		@Override
		protected QueryResult<CloudGenjinInfo> doInBackground(String... params) {
			QueryResult<CloudGenjinInfo> result = null;
			// Groups are labelled from the highest order number down, so group 0 maps to the last
			// entry of maininfoList. For example, with 3 orders, group 0 reads index 2 and group 2
			// reads index 0. This assumes result.count equals the size of maininfoList.
			int positiongenjin = maininfoList.size() - groupPosition - 1;
			HashMap<String, String> map = new HashMap<String, String>();
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)){
				map.put("sellerid", mApp.getUserInfo_Xfb().userid);
			}else{

				map.put("sellerid", "");
			}
			// When no mainid can be found, an empty "newcode" is sent in its place. In the same
			// way, a missing contactId is replaced by an empty "SellerPhone".
			if(groupPosition!=-1 && maininfoList.size()>0 && (positiongenjin>=0) && maininfoList.get(positiongenjin)!=null && !StringUtils.isNullOrEmpty(maininfoList.get(positiongenjin).mainid)){
				map.put("mainid", maininfoList.get(positiongenjin).mainid);
			}else{

				map.put("newcode", "");
			}
			if(groupPosition!=-1 && maininfoList.size()>0 && !StringUtils.isNullOrEmpty(contactId)){
				map.put("contactid", contactId);
			}else{

				map.put("SellerPhone", "");
			}
			try {
				result = HttpApi.getQueryResultByPullXml("453.aspx", map, "trail_one", CloudGenjinInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * Loads the customer and their orders, using the Newcode and Phone extras and a fixed first
	 * page of 30. Its success path fills myCustomerInfo and the header, builds the order groups,
	 * and starts the follow-on requests.
	 */
	public class ScoopUpCustomerDetailAsy extends AsyncTask<String, Void, QueryLaoKeResult<Maininfo>> {
		Dialog dialog = null;
		@Override
		protected void onPostExecute(QueryLaoKeResult<Maininfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() &&ScoopUpCustomerDetailActivity.this!=null&&!ScoopUpCustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			View_line_buttom.setVisibility(View.VISIBLE);
			// Only grouplist is cleared here. This task also runs again after an outbound call
			// returns "103".
			if(grouplist!=null && grouplist.size()>0){				// 清空父列表集合
				grouplist.clear();
			}
			if (result != null) {									// 接口请求成功
				if("100".equals(result.result) && result.getList()!=null && result.getList().size()>0){	// 返回result值
					ll_show.setVisibility(View.VISIBLE);
					ll_buttom_laoke.setVisibility(View.VISIBLE);
					
					// The existing object is reused and overwritten field by field, so the
					// apartment-detail click always passes the latest values.
					if(myCustomerInfo==null){
						myCustomerInfo = new MyCustomerInfo();
					}
					myCustomerInfo.realname = result.realname;
					myCustomerInfo.mobile = result.mobile;
					myCustomerInfo.gender = result.gender;
					myCustomerInfo.projname = result.projname;
					myCustomerInfo.intent_area = result.intent_area;
					myCustomerInfo.customer_intent = result.customer_intent;
					myCustomerInfo.require_huxing = result.require_huxing;
					myCustomerInfo.require_price_min = result.require_price_min;
					myCustomerInfo.require_price_max = result.require_price_max;
					
					myCustomerInfo.live_area = result.live_area;
					
					myCustomerInfo.family_structure = result.family_structure;
					
					myCustomerInfo.profession = result.profession;
					myCustomerInfo.customer_source = result.customer_source;
					
					myCustomerInfo.intent_circle = result.intent_circle;
					myCustomerInfo.buy_motive = result.buy_motive;
					myCustomerInfo.house_pattern = result.house_pattern;
					myCustomerInfo.pay_ability = result.pay_ability;
					myCustomerInfo.focus = result.focus;
					
					myCustomerInfo.hukou = result.hukou;
					
					myCustomerInfo.income = result.income;
					myCustomerInfo.qualification = result.qualification; 
						
						
						
					maininfoList = result.getList();
					if(!StringUtils.isNullOrEmpty(result.contactid)){

						contactId = result.contactid;
					}
					if(!StringUtils.isNullOrEmpty(result.biaoshi)){			// 劳客标识

						biaoshi = result.biaoshi;
					}
					if(!StringUtils.isNullOrEmpty(result.oneweekcallcount)){ // 一星期内被呼叫的次数
						oneweekCallcount = result.oneweekcallcount;
						// Two or more calls this week greys the call button and hides the divider
						// below it.
						if(Integer.valueOf(result.oneweekcallcount) >=2){
							// 显示背景灰色
							ll_outcall.setBackgroundColor(Color.parseColor("#E0E0E0"));
							View_line_buttom.setVisibility(View.GONE);
						}
					}

					if(!StringUtils.isNullOrEmpty(result.isothernewcode)){

						isotherNewcode = result.isothernewcode;
					}
					if(!StringUtils.isNullOrEmpty(Projname)){				// 关注楼盘名称
						tv_loupanming_msg.setText(Projname);
					}else{
						tv_loupanming_msg.setText("");
						header_line_one.setVisibility(View.GONE);
					}
					if(!StringUtils.isNullOrEmpty(State)){					// 事态
						tv_customer_status_icon.setText(State);
					}else{
						tv_customer_status_icon.setText("");

					}
					if(!StringUtils.isNullOrEmpty(result.realname)){		// 客户名称
						tv_customer_name.setText(result.realname);
					}else{

						tv_customer_name.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.gender)){			// 性别
						if("1".equals(result.gender)){
							tv_customer_sex.setText("男");
						}else if("0".equals(result.gender)){
							tv_customer_sex.setText("女");
						}else{

							tv_customer_sex.setText("");
						}
					}else{

						tv_customer_sex.setText("");
					}
					// Shows the first 3 and last 4 digits. For example, "13812345678" is shown as
					// "138****5678"; a number shorter than 7 characters shows nothing.
					if(!StringUtils.isNullOrEmpty(result.mobile)&&result.mobile.length()>=7){			// 客户电话
						tv_customer_phone.setText(result.mobile.substring(0, 3)+"****"+result.mobile.substring(result.mobile.length() -4, result.mobile.length()));
					}else{

						tv_customer_phone.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.require_huxing)){		// 关注户型
						tv_huxing_msg.setText(result.require_huxing);
					}else{

						tv_huxing_msg.setText("");
						header_line_one.setVisibility(View.GONE);
					}
					// A missing or non-numeric price stays at 0, and 0 counts as "not given". For
					// example, a min of "100" and a max of "200" give "100-200万/套", while a min of
					// "100" alone gives "100万以上/套".
					Float price_min = 0f;
					try {
						price_min =Float.valueOf(result.require_price_min);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Float price_max = 0f;
					try {
						price_max = Float.valueOf(result.require_price_max);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if((price_min !=0)&&(price_max!=0)){
						String temp = result.require_price_min+"-"+result.require_price_max+"万/套";
						tv_price_msg.setText(temp);
					}else if(price_min!=0){
						String temp = result.require_price_min+"万以上/套";
						tv_price_msg.setText(temp);
					}else if(price_max!=0){
						String temp = result.require_price_max+"万以下/套";
						tv_price_msg.setText(temp);
					}else{
						tv_price_msg.setText("");
						header_line_two.setVisibility(View.GONE);
					}
					if(!StringUtils.isNullOrEmpty(result.giveupreason)){		// 放弃原因
						tv_giveup.setText(result.giveupreason);

					}else{
						tv_giveup.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.aid)){					// 更多楼盘数据

						aid = result.aid.trim();
					}
					
					
					// 判断是跟进有多少条数据
					if(!StringUtils.isNullOrEmpty(result.count)){
						int number = 0;
						try {
							 number = Integer.valueOf(result.count);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(number>0){
							// Counts down so that labels run from "订单N" to "订单1". For example, a
							// count of 3 gives "订单3", "订单2", "订单1", each with an empty follow-up
							// list.
							for (int i = number; i > 0; i--) {
								grouplist.add("订单"+i);
								ArrayList<CloudGenjinInfo> tempList = new ArrayList<CloudGenjinInfo>();
									scoopupList.add(tempList);
							}
						}
						scoopUpCustomerAdapter = new ScoopUpCustomerAdapter(mContext);
						scoopUpCustomerAdapter.updateData(grouplist,scoopupList,isExpandeGenjin);
						exlistview_tixing.setAdapter(scoopUpCustomerAdapter);
						// Both requests start only after aid and myCustomerInfo have been filled
						// above, because each of them reads one of those values.
						new GetLoupanListAsy().execute();
						new ConsumerBehaviorFooterListAsy().execute();
					}
				}else{
					ll_show.setVisibility(View.GONE);
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message)?"数据获取失败，请重试！":result.message);
				}
			} else {
				ll_show.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
		}

		@Override
		protected QueryLaoKeResult<Maininfo> doInBackground(String... params) {
			QueryLaoKeResult<Maininfo> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// The "phone" key is left out entirely when Phone is empty, while "newcode" is
				// sent as an empty string.
				pairs.put("sellerid", mApp.getUserInfo_Xfb().userid);
				pairs.put("CurrentPage", "1");
				if(!StringUtils.isNullOrEmpty(Newcode)){
					pairs.put("newcode", Newcode);
				}else{
					pairs.put("newcode", "");
				}

				pairs.put("PageSize", "30");
				if(!StringUtils.isNullOrEmpty(Phone)){
					pairs.put("phone", Phone);
				}
				result = HttpApi.getQueryLaoKeResultByPullXml("448.aspx", pairs, "maininfo", Maininfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
	
	
	/**
	 * 消费者行为轨迹footer
	 */
	private class ConsumerBehaviorFooterListAsy extends AsyncTask<String, Void, QueryResult>{
		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				
				// myCustomerInfo is not null here, because this task is started only after the
				// detail result has filled it in.
				if(myCustomerInfo.mobile != null)
				{
					pairs.put("Mobile", myCustomerInfo.mobile);
				}
				result = HttpApi.getBeanByPullXml("475.aspx", pairs, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (result != null&&!StringUtils.isNullOrEmpty(result.result)&&"21000".equals(result.result))
			{	
				iv_zuji.setVisibility(View.VISIBLE);
				
			} else {
				iv_zuji.setVisibility(View.GONE);
			}
		}
	}
}
