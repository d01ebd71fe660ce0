/*
 * Renders a mixed list of CustomerTwoInfo items, where each item's viewtype field picks both the
 * layout and the binding in getView. The types are section titles (0, 4, 6, 9, 10), order rows
 * (1), red-packet rows (5), info rows (7), project rows (11), and two "more" rows (3 at the top,
 * 12 at the bottom). getView inflates a layout for the type when there is no recycled view,
 * otherwise reuses the holder stored in the tag, and then binds fields and click listeners. Clicks
 * open detail activities or call the CallbackListener, so setCallbackListener, and setContactid
 * for order rows, should be called before those rows are clicked. update replaces the contents,
 * and the rebind it triggers reads the current isMore flag.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.activity.CloudCustomerDetailActivity;
import solrinor.app.xfb.activity.WebOnSaleProDetailsActivity;
import solrinor.app.xfb.entity.CustomerTwoInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class CustomerNewDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<CustomerTwoInfo> mValues = new ArrayList<CustomerTwoInfo>();
	private LayoutInflater mInflater = null;
	/**
	 * This pair is passed to StringUtils.getStringFormatString when building the claim-time text
	 * of red-packet rows.
	 */
	private SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dessdf = new SimpleDateFormat("yyyy.MM.dd");
	private CallbackListener callback = null;

	/**
	 * true makes the top more row show "查看更多" with a down arrow, and false shows "收起" with an up
	 * arrow; each click on that row flips the flag.
	 */
	private boolean isMore = true;
	private String contactid = null;

	public CustomerNewDetailAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	public void setContactid(String contactid){
		this.contactid=contactid;
	}
	
	public boolean isMore(){
		return isMore;
	}
	
	public void setMore(boolean isMore){
		this.isMore = isMore;
	}
	
	public int getCount() {
		return mValues != null ? mValues.size() : 0;
	}

	public Object getItem(int position) {
		return (position != getCount() - 1) && (mValues != null) ? mValues.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView needs every getItemViewType result to be in the range 0–13. In addition, each
		// item's viewtype must be one of the cases in getView's inflation switch, or convertView
		// reaches setTag without a layout.
		return 14;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mValues != null ? mValues.get(position).viewtype : 0;
	}
	
	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
		ViewHolder viewHolder;
		// Reusing convertView relies on ListView passing back only views of the same type, so the
		// tagged holder already has the fields this type binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (viewType) {
			//头部——订单信息 。红包信息。其他信息。本楼盘信息。可能感兴趣的楼盘
			case 0:
			case 4:
			case 6:
			case 9:
			case 10:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_title_item, null);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				
				break;
			//订单条目
			case 1:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_order_item, null);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.tv_status_icon = (TextView) convertView.findViewById(R.id.tv_status_icon);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				break;
			//红包条目
			case 5:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_redbag_item, null);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_status_icon = (TextView) convertView.findViewById(R.id.tv_status_icon);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				break;
			//信息条目
			case 7:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_other_item, null);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_status_icon = (TextView) convertView.findViewById(R.id.tv_status_icon);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_genjintime = (TextView) convertView.findViewById(R.id.tv_genjintime);
				break;
			//楼盘条目
			case 11:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_loupan_item, null);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_status_icon = (TextView) convertView.findViewById(R.id.tv_status_icon);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_genjintime = (TextView) convertView.findViewById(R.id.tv_genjintime);
				viewHolder.tv_dist = (TextView)convertView.findViewById(R.id.tv_dist);
				viewHolder.riv_image = (RemoteImageView) convertView.findViewById(R.id.riv_image);
				break;
			//顶部 查看更多
			case 3:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_more_item, null);
				viewHolder.rl_body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
				viewHolder.tv_more.setText("查看更多");
				break;
			//底部 获取更多
			case 12:
				convertView = mInflater.inflate(R.layout.xfb_customer_new_detail_more_item, null);
				viewHolder.rl_body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
				viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
				viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
				viewHolder.tv_more.setText("获取更多");
				viewHolder.iv_more.setVisibility(View.GONE);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CustomerTwoInfo customerInfo = mValues.get(position);
		switch (viewType) {
		//头部——订单信息。红包信息。其他信息。本楼盘信息。可能感兴趣的楼盘
		case 0:
			viewHolder.tv_more.setText("订单信息");
			break;
		case 6:
			viewHolder.tv_more.setText("该客户的其他信息");
			break;
		case 9:
			viewHolder.tv_more.setText("本楼盘信息");
			break;
		case 10:
			viewHolder.tv_more.setText("可能感兴趣的楼盘");
			break;
		case 4:
			viewHolder.tv_more.setText("红包信息");
			break;

		//订单条目
		case 1:
			viewHolder.tv_more.setText("订单" + customerInfo.dingdan_id);
			viewHolder.tv_status_icon.setText(customerInfo.state);
			viewHolder.tv_time.setText(customerInfo.createtime);
			
			// The listener is attached again on every bind and captures this row's customerInfo,
			// so a recycled view opens the order it currently shows. contactid is whatever
			// setContactid last stored, or null if it was never called.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//订单点击跳转至订单详情
					Intent intent = new Intent(mContext,CloudCustomerDetailActivity.class);
					intent.putExtra("contactid", contactid);
					intent.putExtra("mainid", customerInfo._id);
					mContext.startActivity(intent);
				}
			});
			
			break;

		//红包条目
		case 5:
			String temp = "";
			// getChangeStr styles everything after the full-width colon; if the colon is the last
			// character it returns null, and the plain string is used instead.
			temp ="领取时间：" + StringUtils.getStringFormatString(srcsdf, dessdf, customerInfo.createtime);
			
			SpannableString spannableString = getChangeStr(temp);
			if(spannableString==null){
				viewHolder.tv_status_icon.setText(temp);
			}else {
				viewHolder.tv_status_icon.setText(spannableString);
			}
			
			// The formatted begin and end times are split on '-', and the first two parts become
			// month and day, so each must yield at least two parts. For example, a formatted value
			// "03-15" reads as "03月15日".
			String[] split1 = StringUtils.getStringFormatDate2(customerInfo.qianyue_begintime).split("\\-");
			String[] split2 = StringUtils.getStringFormatDate2(customerInfo.qianyue_endtime).split("\\-");
			temp = "签约有效期：" + split1[0]+ "月" + split1[1] + "日-"
					+ split2[0]+ "月" + split2[1] + "日";
			spannableString = getChangeStr(temp);
			if(spannableString==null){
				viewHolder.tv_time.setText(temp);
			}else {
				viewHolder.tv_time.setText(spannableString);
			}
			
			viewHolder.tv_more.setText(customerInfo.projname +"\t" + customerInfo.huxing);
			viewHolder.tv_money.setText(customerInfo.aftertaxmoney);

			break;

		//信息条目
		case 7:
			viewHolder.tv_more.setText(customerInfo.projname);
			viewHolder.tv_status_icon.setText(customerInfo.state);
			viewHolder.tv_money.setText("搜房顾问：" + customerInfo.sellername);
			viewHolder.tv_time.setText("下单时间：" + customerInfo.createtime);
			viewHolder.tv_genjintime.setText("最新跟进时间：" + customerInfo.updatetime);
			break;

		//楼盘条目
		case 11:
			if(!StringUtils.isNullOrEmpty(customerInfo.picture)){
				String imgPath = ImageUtils.getImgPath(customerInfo.picture, 180, 117);
				viewHolder.riv_image.setNewImage(imgPath, false);
			}else {
				// Setting the placeholder explicitly stops a recycled view from keeping the
				// previous project's image.
				viewHolder.riv_image.setImageResource(R.drawable.xfb_icon_loading);
			}
			viewHolder.tv_more.setText(customerInfo.projname);
			//你当前所在楼盘——不显示任何标签
			if("1".equals(customerInfo.currentproject)){
				viewHolder.tv_money.setVisibility(View.GONE);
				viewHolder.tv_dist.setVisibility(View.GONE);
			}else {//其他楼盘——只可能显示“价格与当前楼盘接近” / “地点与当前楼盘接近”这两个标签中的某1个或者2个都显示，也可能都不显示
				if("1".equals(customerInfo.sameprice)){
					viewHolder.tv_money.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tv_money.setVisibility(View.GONE);
				}
				if("1".equals(customerInfo.samedist)){
					viewHolder.tv_dist.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tv_dist.setVisibility(View.GONE);
				}
			}
			if(StringUtils.isNullOrEmpty(customerInfo.roominfo)){
				viewHolder.tv_genjintime.setVisibility(View.GONE);
			}else {
				viewHolder.tv_genjintime.setVisibility(View.VISIBLE);
				viewHolder.tv_genjintime.setText(getRoomStr(BianHuanStr(customerInfo.roominfo)));
			}
			viewHolder.tv_status_icon.setText(customerInfo.dist);	
			// Joining with "-" and then trimming a dash at either end leaves a single time when
			// one side is empty. For example, begin "" and end "X" gives "-X", which becomes "X";
			// if both are empty the result is "". A null field is appended by StringBuffer as the
			// text "null".
			StringBuffer sb = new StringBuffer();
			sb.append(customerInfo.discountbtime).append("-").append(customerInfo.discountetime);
			String tempStr = sb.toString();
			if(tempStr.startsWith("-")){
				tempStr = tempStr.substring(1,tempStr.length());
			}
			if(tempStr.endsWith("-")){
				tempStr = tempStr.substring(0,tempStr.length()-1);
			}
			viewHolder.tv_time.setText("电商合作期：" + tempStr);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,WebOnSaleProDetailsActivity.class);
					intent.putExtra("id", customerInfo.mid);
					intent.putExtra("name", customerInfo.projname);
					//前一个条目是本楼盘信息的头时，标记来源
					if(position >= 1 && 9 == mValues.get(position - 1).viewtype){
						intent.putExtra("from", "customer_detail");

					}
					mContext.startActivity(intent);
				}
			});
			
			break;

		//顶部 查看更多
		case 3:
			if(!isMore){
				viewHolder.tv_more.setText("收起");
				viewHolder.iv_more.setImageResource(R.drawable.xfb_arrow_up_light);
			}else {
				viewHolder.tv_more.setText("查看更多");
				viewHolder.iv_more.setImageResource(R.drawable.xfb_arrow_down_light);
			}
			// The callback receives the isMore value from before the flip, with a null contactId.
			// The row's label and arrow change only on the next rebind, and the click throws if no
			// CallbackListener was set.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.updateView(isMore, null);
					isMore = !isMore;
				}
			});
			break;
		//底部 获取更多
		case 12:
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing local changes here; new rows appear only once update is given a new
					// list.
					callback.updateData();
				}
			});
			break;
		}

		return convertView;
	}

	/**
	 * maohao is the index just after the first "：", or 0 when the string has no colon, so the
	 * whole string gets styled in that case. For example, "签约有效期：03月15日" has the colon at 5, so
	 * the span runs from 6 to the end in color xfb_dividerline2 at 10dip.
	 */
	private  SpannableString  getChangeStr(String temp){
		SpannableString ss = null;
		int maohao = temp.indexOf("：") + 1;
		int yuan = temp.length();
		int change = yuan - maohao;
		if(change > 0){
			ss = new SpannableString(temp);
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.xfb_dividerline2)), maohao, yuan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(10, true), maohao, yuan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	//进行数字转换
	public  String BianHuanStr(String str) {
		// roominfo is read as ";"-separated "rooms:count" pairs. Pairs whose room part is "0" are
		// skipped, and the others become a numeral, then "居(", the count, then "套)" and two
		// spaces. For example, "2:3;0:1;3:5" gives "二居(3套)  三居(5套)  ". Every pair needs a ':' or
		// the [1] index throws.
		String[] text = str.split(";");
		StringBuffer buf = new StringBuffer();
		StringBuffer StrBuf = new StringBuffer();
		for (int i = 0; i < text.length; i++) {
			if (!text[i].split(":")[0].equals("0")){
				buf.append(ZhuanHuanStr(text[i].split(":")[0]) + "居(" + text[i].split(":")[1] + "套)  ");	//输入一个数字  转换出汉字
			}
		}
		StrBuf.append(buf);
		return StrBuf.toString();
	}
	//把字符串的第一个数字转换成中文字符串。
	public  String ZhuanHuanStr(String str) {
		String s = null;
		String[] arr = { "0", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		char[] c = str.toCharArray();
		if (c.length > 0) {
			int num = Integer.parseInt(String.valueOf(c[0]));
			s = arr[num];
		}
		return s;
	}
	//对括号内的字符串进行颜色特殊显示
	public SpannableStringBuilder getRoomStr(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		boolean bSpecial = false;
		int i = 0;
		int length = str.length();
		int jBegin = 0;
		while (length > 0) {
			char ch = str.charAt(i);
			if (ch == '(') {
				bSpecial = true;
				jBegin = i;
			}
			if (ch == ')' && bSpecial) {
				int jEnd = i;
				ssb.setSpan(new ForegroundColorSpan(Color.RED), jBegin+1, jEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bSpecial = false;
				jBegin = 0;
			}
			length--;
			i++;
		}
		return ssb;
	}
	
	/**
	 * Clears and refills the same list object, so a reference from getList sees the new contents.
	 * A null argument throws in addAll.
	 */
	public void update(List<CustomerTwoInfo> arrayList) {
		if (mValues != null) {
			mValues.clear();
		}
		mValues.addAll(arrayList);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; changes made through it show only after the adapter is
	 * notified.
	 */
	public List<CustomerTwoInfo> getList() {
		return mValues;
	}

	public void setCallbackListener(CallbackListener listener) {
		callback = listener;
	}

	/**
	 * updateView is called from the top more row, and updateData from the bottom one.
	 */
	public interface CallbackListener {
		void updateView(boolean isMore, String contactId);

		void updateData();
	}

	public class ViewHolder {
		RemoteImageView riv_image;//楼盘图片
		RelativeLayout rl_body;//主体
		TextView tv_more;//更多
		ImageView iv_more;
		TextView tv_status_icon;//状态图标
		TextView tv_genjintime;//最新跟进时间
		TextView tv_time;//时间
		TextView tv_money;//交易价格
		TextView tv_dist;	//所在位置
	}
}
