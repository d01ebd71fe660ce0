/*
 * Shows a paged list of houses fetched through AgentApi and filtered by sale or rent, property
 * purpose and a chosen estate. Each row opens its detail link in BangBrowserActivity or starts a
 * share through ShareRealization. onCreate runs initData, then initViews (which starts the first
 * GetClaimHouseTask), then regiserListener. Filter changes and returned results reset currentPage
 * to 1 and start a new task; the scroll listener fetches the next page. mPostions, newcode,
 * currentPage, totalcount and isLoading are shared between the UI callbacks and the task, and
 * mHouseList is the same list object the adapter reads.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.MySelectMiddleAdapter;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.json.ClaimHousesRootEntity;
import com.solvivo.agentcloud.entity.json.ClaimHousesRootEntity.ClaimHouseListEntity;
import com.solvivo.agentcloud.entity.json.ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowHouseListActivity extends BaseActivity{

	private LinearLayout ll_house_type,ll_choose_house,ll_propertytype;
	private TextView tv_house_type,tv_property;
	private ImageView iv_house_type,iv_property;
	private TextView tv_choose_house;
	private View view_line;
	/**
	 * 0 while the house-type popup is open and 1 while the property popup is open; it picks which
	 * mPostions slot and header label onItemClick updates.
	 */
	private int clickType;
	private MySelectMiddleAdapter mySelectMidAdapter;
	/**
	 * The label arrays and id arrays are parallel by index: picking house-type index 1 shows the
	 * second label and sends saleOrLease "2", and property index 0 sends an empty purpose.
	 */
	private String[] houseTypestrs = {"出售","出租"};
	private String[] propertytypestrs = {"不限","住宅","别墅"};
	private String[] houseTypeId = {"1","2"};
	private String[] propertytypeId = {"","住宅","别墅"};
	private View pop_status,pop_view_status;
	private ListView pop_lv_status;
	private PopupWindow mPopView;
	/**
	 * Selected indices into the arrays above, [0] for house type and [1] for property. Both start
	 * at 0, so the first load asks for saleOrLease "1" and an empty purpose.
	 */
	private int[] mPostions;
	private String from;
	private ClaimHouseAdapter mAdapter;
	private List<HouseListBean> mHouseList;
	private ListView lv_list_house;
	private LinearLayout ll_no_data,ll_report_error;
	/**
	 * isLastRow is written by onScroll and read by onScrollStateChanged. isLoading keeps a scroll
	 * from starting a second task while one runs. currentPage is the next page to request, and
	 * totalcount is the row count reported by the server.
	 */
	private Boolean isLastRow = false;
	private boolean isLoading = false;
	private int currentPage = 1;
	private int totalcount;
	private String pageSize = "20";
	/**
	 * "0" is sent when no estate is chosen; initData and the no-limit estate result both restore
	 * it.
	 */
	private String newcode = "";
	private String detailUrl,shareUrl;
	private String projname;	// 	楼盘名


	private ShareRealization shareRealization;
	/**
	 * Passed unchanged to ShareRealization and HouseMrgAnalytics on every share.
	 */
	public String sharetype = "2";
	public int currentFalg = 1;
	private Share shareinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData must set from and mHouseList before initViews builds the adapter
		// and starts the task that reads from, and listeners can only be attached once the views
		// exist.
		setView(R.layout.activity_show_house,true);
		initData();
		initViews();
		regiserListener();
	}

	private void initData() {
		from = getIntent().getStringExtra("from");
		// The same extra also picks the request type, the analytics event and the page name.
		setTitle(from);
		mPostions = new int[]{0,0};
		mHouseList = new ArrayList<HouseListBean>();
		newcode = "0";
	}

	private void initViews() {
		ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		iv_house_type = (ImageView) findViewById(R.id.iv_house_type);
		
		ll_choose_house = (LinearLayout) findViewById(R.id.ll_choose_house);
		tv_choose_house = (TextView) findViewById(R.id.tv_choose_house);
		
		ll_propertytype = (LinearLayout) findViewById(R.id.ll_property);
		tv_property = (TextView) findViewById(R.id.tv_property);
		iv_property = (ImageView) findViewById(R.id.iv_property);
		view_line = findViewById(R.id.v_line_claim);
		
		// One popup layout is inflated once and shared by both filter headers; only its list
		// adapter is swapped on each open.
		pop_status = LayoutInflater.from(this).inflate(R.layout.pop_selector, null);
		pop_lv_status = (ListView) pop_status.findViewById(R.id.pop_lv);
		pop_view_status = pop_status.findViewById(R.id.pop_view);
		
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		lv_list_house = (ListView) findViewById(R.id.lv_claim_house);
		mAdapter = new ClaimHouseAdapter(mHouseList);
		lv_list_house.setAdapter(mAdapter);

		// currentPage is 1 here, so this first load shows the progress dialog and replaces the
		// list.
		new GetClaimHouseTask().execute();
	}

	OnClickListener mOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_house_type:
				clickType = 0;
				mySelectMidAdapter = new MySelectMiddleAdapter(
						mContext, houseTypestrs, ""+mPostions[clickType]);
				pop_lv_status.setAdapter(mySelectMidAdapter);
				showPop(pop_status, view_line, pop_view_status,iv_house_type,tv_house_type);
				break;
			case R.id.ll_choose_house:
				Intent intent = new Intent(mContext, FYSearchLoupanActivity.class);
				// The picked estate comes back in onActivityResult under request 100.
				startActivityForResult(intent, 100);
				break;
			case R.id.ll_property:
				clickType = 1;
				mySelectMidAdapter = new MySelectMiddleAdapter(
						mContext, propertytypestrs, ""+mPostions[clickType]);
				pop_lv_status.setAdapter(mySelectMidAdapter);
				showPop(pop_status, view_line, pop_view_status,iv_property,tv_property);
				break;
				
				/** 显示界面出问题
				 * 	点击屏幕刷新数据 
				 */
			case R.id.ll_report_error:
				// currentPage is not reset here, so the retry asks for whichever page was due
				// next.
				new GetClaimHouseTask().execute();
				break;
			default:
				break;
			}
		}
	};
	
	private void regiserListener() {
		ll_house_type.setOnClickListener(mOnClick);
		ll_choose_house.setOnClickListener(mOnClick);
		ll_propertytype.setOnClickListener(mOnClick);
		ll_report_error.setOnClickListener(mOnClick);
		
		pop_lv_status.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection goes into the slot of whichever popup was opened. The page is then
				// reset to 1 so onPostExecute clears the old rows before adding the filtered ones.
				switch (clickType) {
				case 0:
					mPostions[0] = position;
					tv_house_type.setText(houseTypestrs[position]);
					break;
				case 1:
					mPostions[1] = position;
					if(position==0){
						// Index 0 is the no-limit choice, so the header goes back to its generic
						// label instead of showing that entry.
						tv_property.setText("物业");
					}else{
						tv_property.setText(propertytypestrs[position]);
					}
					break;
				}
				currentPage = 1;
				new GetClaimHouseTask().execute();
				// Dismissing fires the popup's OnDismissListener, which restores the header colour
				// and icon.
				if(null != mPopView){
					mPopView.dismiss();
				}
				
			}
		});
		
		lv_list_house.setOnScrollListener(new MyOnScrollListener());

	}

	/**
	 * Set by jumpShare so that the next onResume or onActivityResult is forwarded to
	 * shareRealization. Whichever of them runs first clears it, so later callbacks are not
	 * forwarded.
	 */
	private boolean isShare = false;
	@Override
	protected void onResume() {
		
		super.onResume();
		if(isShare){
			shareRealization.onResume();
		}
		isShare = false;
	}
	
	/**
	 * Handles three states. With no popup, it creates one and shows it under view_line with the
	 * header highlighted. If a popup is showing, it dismisses it and drops the reference. If a
	 * popup exists but is hidden, it builds a fresh one, which here is not closed by outside
	 * touches. The final two arguments are kept in the listeners that restore the header on
	 * dismiss.
	 */
	private void showPop(View layout,View view_line,View pop_view, final ImageView imageView ,final TextView textView) {
		if(mPopView == null ){
			if (!StringUtils.isNullOrEmpty(textView.toString())) {
				textView.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
				imageView.setImageResource(R.drawable.screen_lan);
			}
			mPopView = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			// 控制popupwindow点击屏幕其他地方消失
			mPopView.setBackgroundDrawable(new ColorDrawable(0)); // 要为popWindow设置一个背景才有效
			mPopView.setOutsideTouchable(true);

			mPopView.showAsDropDown(view_line, 0, 0);
			mPopView.update();
			// The area behind the list inside the popup layout closes the popup when tapped.
			pop_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			mPopView.setOnDismissListener(new OnDismissListener() {
				// 在dismiss中恢复文字颜色和图标
				public void onDismiss() {
					textView.setTextColor(mContext.getResources().getColor(
							R.color.textidentity));
					imageView.setImageResource(R.drawable.screen_hui);
				}
			});
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			// Clearing the reference means the next tap on a header takes the first branch and
			// builds a new popup.
			mPopView = null;
		} else {

			if (!StringUtils.isNullOrEmpty(textView.toString())) {
				textView.setTextColor(mContext.getResources().getColor(
						R.color.shape_gradient_background1));
				imageView.setImageResource(R.drawable.screen_lan);
			}
			mPopView = null;
			mPopView = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			// 控制popupwindow点击屏幕其他地方消失
			mPopView.setBackgroundDrawable(new ColorDrawable(0)); // 要为popWindow设置一个背景才有效
			mPopView.setOutsideTouchable(false);

			mPopView.showAsDropDown(view_line, 0, 0);
			mPopView.update();
			pop_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			mPopView.setOnDismissListener(new OnDismissListener() {
				// 在dismiss中恢复文字颜色和图标
				public void onDismiss() {
					textView.setTextColor(mContext.getResources().getColor(
							R.color.textidentity));
					imageView.setImageResource(R.drawable.screen_hui);
				}
			});
		}
	}
	
	/**
	 * 接受选择小区返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(isShare && shareRealization != null){
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		isShare = false;
		switch (requestCode) {
		case 100: //选择楼盘
			// Other result codes leave the estate filter and the list unchanged.
			if (resultCode == 1110000) {
				projname = data.getStringExtra("projname");
				// The no-limit choice puts back the generic header and the "0" estate id instead
				// of reading newcode from the result.
				if("不限".equals(projname)){
					tv_choose_house.setText("楼盘");
					newcode = "0";
				}else{
					tv_choose_house.setText(projname);
					newcode = data.getStringExtra("newcode");
				}
				currentPage = 1;
				new GetClaimHouseTask().execute();
			}
			break;
		case 101:
			// Request 101 reloads from page 1 whenever the started screen returns RESULT_OK.
			if(resultCode == RESULT_OK){
				currentPage = 1;
				new GetClaimHouseTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	* 设置Adapter
	* 
	*/
	public class ClaimHouseAdapter extends BaseAdapter {
		/**
		 * After the constructor this holds the activity's mHouseList itself, so addAll on that
		 * list plus notifyDataSetChanged shows new rows without building a new adapter.
		 */
		List<HouseListBean> values = new ArrayList<HouseListBean>();

		public ClaimHouseAdapter(List<HouseListBean> values) {
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up once per recycled row; later binds reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_claim_house, null);
				holder.iv_house_img = (ImageView) convertView
						.findViewById(R.id.iv_house_img);
				holder.tv_house_name = (TextView) convertView
						.findViewById(R.id.tv_house_name);
				holder.tv_house_huxing = (TextView) convertView
						.findViewById(R.id.tv_house_huxing);
				holder.tv_house_title = (TextView) convertView
						.findViewById(R.id.tv_house_title);
				holder.tv_house_price = (TextView) convertView
						.findViewById(R.id.tv_house_price);
				holder.btn_claim = (Button) convertView
						.findViewById(R.id.btn_claim);
				holder.rlCheckHouse = (RelativeLayout) convertView.findViewById(R.id.rl_check_house); //选择房源布局
				holder.ivCheckHouse = (ImageView) convertView.findViewById(R.id.iv_check_house); //勾选
				holder.rlRemoveEdit = (RelativeLayout) convertView.findViewById(R.id.rl_remove_edit);
				holder.btRemove = (Button) convertView.findViewById(R.id.bt_remove_claim);
				holder.btEdit = (Button) convertView.findViewById(R.id.bt_edit_claim);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These are set on every bind because a recycled row may carry state from another use
			// of the shared item layout.
			holder.btn_claim.setText("分享");
			holder.rlRemoveEdit.setVisibility(View.GONE);
			holder.rlCheckHouse.setVisibility(View.GONE);
			final HouseListBean projinfo = values.get(position);
			// The row format follows the house-type header text rather than mPostions. Sale rows
			// show area and price per set, and rent rows show the rent way and fitment instead of
			// the area.
			if("出售".equals(tv_house_type.getText().toString())){
				holder.tv_house_title.setText("[售]"+projinfo.getTitle());
				holder.tv_house_huxing.setText(projinfo.getRoom()+"室" + projinfo.getHall()
						+ "厅  " + projinfo.getBuildarea() + "㎡");
				holder.tv_house_price.setText(projinfo.getPrice()+ projinfo.getPriceType()+"/套");
			}else{
				holder.tv_house_title.setText("[租]"+projinfo.getTitle());
				holder.tv_house_huxing.setText(projinfo.getRentWay()+" " + " " + projinfo.getRoom()+"室" + projinfo.getHall()
						+ "厅  " + projinfo.getFitMent() );
				holder.tv_house_price.setText(projinfo.getPrice()+ projinfo.getPriceType());
				
			}
			holder.tv_house_name.setText("["+projinfo.getPurpose()+"]"+ projinfo.getProjname());
			LoaderImageExpandUtil.displayImage4Chat(projinfo.getTitleimage(),
					holder.iv_house_img, R.drawable.pic_loading_offline);

			// Listeners are replaced on every bind so a recycled row always acts on the item it
			// currently shows.
			holder.btn_claim.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpShare(projinfo);

				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent inten = new Intent(mContext,BangBrowserActivity.class);
					inten.putExtra("wapUrl", projinfo.getDetailLinkUrl());
					startActivity(inten);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			ImageView iv_house_img;
			TextView tv_house_name;
			TextView tv_house_huxing;
			TextView tv_house_price;
			TextView tv_house_title;
			Button btn_claim;
			RelativeLayout rlCheckHouse;
			ImageView ivCheckHouse;
			RelativeLayout rlRemoveEdit;
			Button btRemove, btEdit;
			
		}
	}
	
	/**
	 * 分享跳转
	 */
	private void jumpShare(HouseListBean projinfo) {
		// 跳转分享
		if("展示房源".equals(from)){
			Analytics.trackEvent("经济云-" + UtilsLog.version + "-A-展示房源", "点击", "分享");
		}else if("竞对房源".equals(from)){
			Analytics.trackEvent("经济云-" + UtilsLog.version + "-A-竞对房源", "点击", "分享");
		}
		shareRealization = new ShareRealization(this, projinfo.getRentType(),currentFalg, sharetype,projinfo.getGroupId());
		setShareInfo(projinfo);
			shareRealization.shareDetail("fangyuanguwen");
		isShare = true;
	}
	
	
	/**
	 * 设置分享内容
	 * 
	 * @param projinfo
	 */
	private void setShareInfo(HouseListBean projinfo) {
		HouseMrgAnalytics.mrgTrack(projinfo.getRentType(), currentFalg, "分享房源");

		StringBuilder wxContent = new StringBuilder();
		StringBuilder msssContent = new StringBuilder();
		
		wxContent.append("房天下开放平台：");
		msssContent.append("经纪人");
		msssContent.append(AgentApp.getSelf().getUserInfo().agentname);
		msssContent.append("向您推荐一套");
		if (!StringUtils.isNullOrEmpty(projinfo.getProjname())) {
			wxContent.append(projinfo.getProjname() + " ");
			msssContent.append(projinfo.getProjname() + " ");
		} else {
			wxContent.append("");
			msssContent.append("");
		}
		msssContent.append("的房源，");
		if (StringUtils.isNullOrEmpty(projinfo.getRoom())
				&& StringUtils.isNullOrEmpty(projinfo.getHall())) {
			wxContent.append("");
			msssContent.append("");
		} else {
			if (!StringUtils.isNullOrEmpty(projinfo.getRoom())) {
				wxContent.append(projinfo.getRoom() + "室");
				msssContent.append(projinfo.getRoom() + "室");
			} else {
				wxContent.append("0室");
				msssContent.append("0室");
			}
			if (!StringUtils.isNullOrEmpty(projinfo.getHall())) {
				wxContent.append(projinfo.getHall() + "厅");
				msssContent.append(projinfo.getHall() + "厅");
			} else {
				wxContent.append("0厅");
				msssContent.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(projinfo.getToilet())) {
				wxContent.append(projinfo.getToilet() + "卫 ");
				msssContent.append(projinfo.getToilet() + "卫,");
			} else {
				wxContent.append("0卫 ");
				msssContent.append("0卫,");
			}
		}
		if (!StringUtils.isNullOrEmpty(projinfo.getBuildarea())) {
			wxContent.append(projinfo.getBuildarea() + "平米 ");
			msssContent.append(projinfo.getBuildarea() + "平米,");
		} else {
			wxContent.append("");
			msssContent.append("");
		}
		if (!StringUtils.isNullOrEmpty(projinfo.getPrice())) {
			wxContent.append(projinfo.getPrice() + projinfo.getPriceType());
			msssContent.append("房主报价" + projinfo.getPrice()
					+ projinfo.getPriceType() + ",");
		} else {
			wxContent.append("");
			msssContent.append("");
		}
		
		
		msssContent.append("请点击链接查看详情：");
		if (!StringUtils.isNullOrEmpty(projinfo.getShareLinkUrl())) {
			wxContent.append(projinfo.getShareLinkUrl());
			msssContent.append(projinfo.getShareLinkUrl());
		} else {
			wxContent.append("");
			msssContent.append("");
		}

		
		// The short text ends up in content and the sentence in content1.
		String smscontent = wxContent.toString();
		String wxcontent = msssContent.toString();
		
		shareinfo = new Share();
		shareinfo.content1 = wxcontent;
		shareinfo.content = smscontent;

		// imageurl and shareurl stay unset when the source field is empty, while subject falls
		// back to an empty string.
		if (!StringUtils.isNullOrEmpty(projinfo.getTitleimage())) {
			shareinfo.imageurl = projinfo.getTitleimage();
		}
		if (!StringUtils.isNullOrEmpty(projinfo.getShareLinkUrl())) {
			shareinfo.shareurl = projinfo.getShareLinkUrl();
		}
		
		if(!StringUtils.isNullOrEmpty(projinfo.getTitle())){
			shareinfo.subject = projinfo.getTitle();
		}else{
			shareinfo.subject = "";
		}
		
		shareinfo.id = projinfo.getHouseId();

		shareRealization.setShareInfo(shareinfo);
	}
	
	
	/**
	 * Fetches one page for the current filters and either replaces or extends mHouseList.
	 */
	class GetClaimHouseTask extends AsyncTask<Void, Void, ClaimHousesRootEntity> {

		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only page 1 shows a blocking dialog; scroll loads of later pages run without one.
			if(!isFinishing() && currentPage == 1){
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			isLoading = true;
		}

		@Override
		protected ClaimHousesRootEntity doInBackground(Void... params) {
			ClaimHousesRootEntity entity = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetHouseList");
			map.put("city", mApp.getUserInfo().city);
			map.put("bUserId", mApp.getUserInfo().customerid);
			// type is only sent for the two known titles; any other from value sends no type.
			if("展示房源".equals(from)){
				map.put("type", "zs");
			}else if("竞对房源".equals(from)){
				map.put("type", "jd");
			}
			// Filter values are looked up through mPostions, so these indices must stay within the
			// parallel arrays.
			map.put("purpose",propertytypeId[mPostions[1]]);
			map.put("page", "" + currentPage); // 第几页
			map.put("pageSize", pageSize); // 每页显示行数
			map.put("newcode", newcode); // 楼盘id
			map.put("saleOrLease", houseTypeId[mPostions[0]]);

			try {
				String result = AgentApi.getString(map);
				// An empty body or a Gson or network exception leaves entity null, which
				// onPostExecute shows as the error layout.
				if (!StringUtils.isNullOrEmpty(result)) {
					entity = new Gson().fromJson(result,
							ClaimHousesRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ClaimHousesRootEntity result) {
			super.onPostExecute(result);
			isLoading = false;
			if(null != mProcessDialog && mProcessDialog.isShowing() && !isFinishing()){
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if("1".equals(result.getCode())){
					// Page 1 replaces the list; later pages are appended.
					if(currentPage == 1){
						mHouseList.clear();
					}
					if(result.getData()!=null){
						totalcount = result.getData().getCount();
						ClaimHouseListEntity listEntity = result.getData();
						if(listEntity.getHouseList() != null && listEntity.getHouseList().size()>0){
							lv_list_house.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							ll_report_error.setVisibility(View.GONE);
							mHouseList.addAll(listEntity.getHouseList());
							mAdapter.notifyDataSetChanged();
							// With totalcount 45 and pageSize 20: page 1 adds 20 rows and
							// currentPage becomes 2, page 2 reaches 40 and it becomes 3, and page
							// 3 reaches 45, so the toast shows and currentPage stays 3. If page 1
							// already holds every row, currentPage still advances, but the scroll
							// listener's count check stops further loads.
							if (mHouseList.size() == totalcount && 1 != currentPage) {
								Utils.toast(mContext, "全部加载完成");
							} else {
								currentPage++;
							}
							// isLoading is set in onPreExecute and cleared whatever the result.
							isLoading = false;
						}else{
							// A successful reply with no rows shows the no-data layout in place of
							// the list.
							ll_no_data.setVisibility(View.VISIBLE);
							lv_list_house.setVisibility(View.GONE);
						}
					}
				}else{
					// A code other than "1" shows the server message and leaves the current rows
					// as they are.
					Utils.toast(mContext, result.getMessage());
				}
			}else{
				ll_report_error.setVisibility(View.VISIBLE);
				lv_list_house.setVisibility(View.GONE);
			}
		}
	}
	
	public final class MyOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A next page is requested only after scrolling stops with the last row visible, while
			// no task runs and fewer rows are shown than totalcount. Before any data arrives, both
			// counts are 0, so nothing loads.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!isLoading && mAdapter.getCount() < totalcount) {
					GetClaimHouseTask getClaimHouseTask = new GetClaimHouseTask();
					getClaimHouseTask.execute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The last row counts as visible once first plus visible items reach the adapter
			// total.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}
	
	@Override
	public String getPageName() {
		// Any from value other than the display-list title gets the competitor page name.
		return "展示房源".equals(from)?"fygw_zs^lb_jingjiapp":"fygw_jd^lb_jingjiapp";
	}
}
