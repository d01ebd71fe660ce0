/*
 * Turns a list of OnsaleInfo projects into rows showing picture, name, average price, commission,
 * district, property type, promotion tags, discount period and room types. getView inflates the
 * row views and caches them in a ViewHolder, then shows or hides each part according to the item's
 * fields. The customer button opens CloudCustomerEntryActivity. Tapping a row that has a mid opens
 * WebOnSaleProDetailsActivity through startActivityAnim. BianHuanStr and ZhuanHuanStr build the
 * room-type text, TextContent builds the coloured pieces of the commission line, and updateDatas
 * refills the list the constructor received.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.List;

import solrinor.app.xfb.activity.CloudCustomerEntryActivity;
import solrinor.app.xfb.activity.WebOnSaleProDetailsActivity;
import solrinor.app.xfb.entity.OnsaleInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.utils.ImageUtils;
import solrinor.app.xfb.view.RemoteImageView;

public class OnsaleProAdapter extends BaseAdapter{
	/**
	 * Held by reference from the constructor. updateDatas clears and refills this same instance,
	 * so the caller's list changes with it.
	 */
	private List<OnsaleInfo>list=null;
	private Context context;
	private LayoutInflater inflater;
	public OnsaleProAdapter(Context context, List<OnsaleInfo> list) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos_itm) {
		return list.get(pos_itm);
	}

	@Override
	public long getItemId(int pos_item) {
		return pos_item;
	}

	@Override
	public View getView(int pos_item, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView==null){
			holder =new ViewHolder();
			converView = inflater.inflate(R.layout.xfb_item_onsale, null);
			holder.riv_onsale=(RemoteImageView) converView.findViewById(R.id.riv_onsale);
			holder.tv_onsale_projname=(TextView) converView.findViewById(R.id.tv_onsale_projname);
			holder.ll_onsale_myproject=(LinearLayout) converView.findViewById(R.id.ll_onsale_myproject);
			holder.tv_onsale_avarage_price=(TextView) converView.findViewById(R.id.tv_onsale_avarage_price);
			holder.tv_onsale_price=(TextView) converView.findViewById(R.id.tv_onsale_price);
			holder.ll_onsale_yongjin=(LinearLayout) converView.findViewById(R.id.ll_onsale_yongjin);
			holder.tv_onsale_quyu=(TextView) converView.findViewById(R.id.tv_onsale_quyu);
			holder.tv_onsale_property=(TextView) converView.findViewById(R.id.tv_onsale_property);
			holder.tv_onsale_redbag=(TextView) converView.findViewById(R.id.tv_onsale_redbag);
			holder.tv_onsale_youhui=(TextView) converView.findViewById(R.id.tv_onsale_youhui);
			holder.tv_onsale_time=(TextView) converView.findViewById(R.id.tv_onsale_time);
            holder.bt_onsale_mycustomer=(Button) converView.findViewById(R.id.bt_onsale_mycustomer);
			holder.ll_onsale_house_type=(LinearLayout) converView.findViewById(R.id.ll_onsale_house_type);
			holder.tv_onsale_house_type=(TextView) converView.findViewById(R.id.tv_onsale_house_type);
			converView.setTag(holder);
		}else{
			holder=(ViewHolder) converView.getTag();
		}
		if(list.get(pos_item)!=null&&list.size()>0){
			final OnsaleInfo onsaleInfo=list.get(pos_item);
			if (!StringUtils.isNullOrEmpty(onsaleInfo.picture)) {
				// The picture path goes through ImageUtils.getImgPath with 180 and 117 before
				// loading. With no picture, the loading drawable is shown instead.
				String imgPath = ImageUtils.getImgPath(onsaleInfo.picture,180,117);
				holder.riv_onsale.setNewImage(imgPath, false);
			}else{
				holder.riv_onsale.setImageResource(R.drawable.xfb_icon_loading);
			}
			if (!StringUtils.isNullOrEmpty(onsaleInfo.projname)) {
				holder.tv_onsale_projname.setText(onsaleInfo.projname);
			}else{
				holder.tv_onsale_projname.setText("");
			}
			// The my-project badge shows only when mybind is exactly "1".
			if (!StringUtils.isNullOrEmpty(onsaleInfo.mybind)) {
				if(onsaleInfo.mybind.equals("1")){
					holder.ll_onsale_myproject.setVisibility(View.VISIBLE);
				}else{
					holder.ll_onsale_myproject.setVisibility(View.GONE);
				}
			}else{
				//如果等于空，隐藏掉
				holder.ll_onsale_myproject.setVisibility(View.GONE);
			}
			// A price of "0" is treated like a missing price and hides the field.
			if (!StringUtils.isNullOrEmpty(onsaleInfo.averageprice)&&!onsaleInfo.averageprice.equals("0")) {
				holder.tv_onsale_avarage_price.setVisibility(View.VISIBLE);
				holder.tv_onsale_avarage_price.setText(onsaleInfo.averageprice+"元/㎡");
			}else{
				holder.tv_onsale_avarage_price.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(onsaleInfo.commissionmoney)) {
				holder.ll_onsale_yongjin.setVisibility(View.VISIBLE);
				// A value containing % is shown whole. Otherwise the unit is cut off at its last
				// occurrence and a per-set suffix is appended. The 元/㎡ test comes before the 元
				// test because a 元/㎡ value also contains 元. For example, "5000元" becomes the
				// label, a red "5000" and then "元/套". A value with none of these units leaves the
				// previous text in place.
				if (onsaleInfo.commissionmoney.contains("%")) {
					// Each piece carries its own colour span: the label and suffix use six_three
					// and the amount uses xfb_redbag.
					holder.tv_onsale_price.setText(TextContent("最高佣金", context.getResources().getColor(R.color.six_three))
					.append(TextContent(onsaleInfo.commissionmoney, context.getResources().getColor(R.color.xfb_redbag)).append(TextContent("/套", context.getResources().getColor(R.color.six_three)))));
				}else{
					if(onsaleInfo.commissionmoney.contains("元/㎡")){
						String str= onsaleInfo.commissionmoney;
						String sm_str=str.substring(0, str.lastIndexOf("元/㎡"));
						holder.tv_onsale_price.setText(TextContent("最高佣金", context.getResources().getColor(R.color.six_three))
								.append(TextContent(sm_str, context.getResources().getColor(R.color.xfb_redbag)).append(TextContent("/套", context.getResources().getColor(R.color.six_three)))));
					}else if(onsaleInfo.commissionmoney.contains("元")){
						String str= onsaleInfo.commissionmoney;
						String sm_str=str.substring(0, str.lastIndexOf("元"));
						holder.tv_onsale_price.setText(TextContent("最高佣金", context.getResources().getColor(R.color.six_three))
								.append(TextContent(sm_str, context.getResources().getColor(R.color.xfb_redbag)).append(TextContent("元/套", context.getResources().getColor(R.color.six_three)))));
					}
				}
			}else{
				holder.ll_onsale_yongjin.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(onsaleInfo.dist)) {
				holder.tv_onsale_quyu.setText(onsaleInfo.dist+"  ");
				holder.tv_onsale_quyu.setVisibility(View.VISIBLE);
			}else{
				holder.tv_onsale_quyu.setText("");
				holder.tv_onsale_quyu.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(onsaleInfo.propertytype)) {
				holder.tv_onsale_property.setVisibility(View.VISIBLE);
				holder.tv_onsale_property.setText(onsaleInfo.propertytype);
			}else{
				holder.tv_onsale_property.setVisibility(View.GONE);
			}
			// The red-packet tag needs subsidizeinfo equal to "1". The discount tag shows for any
			// non-empty favourableinfo.
			if (!StringUtils.isNullOrEmpty(onsaleInfo.subsidizeinfo)&&"1".equals(onsaleInfo.subsidizeinfo)) {
				holder.tv_onsale_redbag.setText("红包");
				holder.tv_onsale_redbag.setVisibility(View.VISIBLE);
			}else{
				holder.tv_onsale_redbag.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(onsaleInfo.favourableinfo)) {
				holder.tv_onsale_youhui.setText("优惠");
				holder.tv_onsale_youhui.setVisibility(View.VISIBLE);
			}else{
				holder.tv_onsale_youhui.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(onsaleInfo.discountbtime)&&!StringUtils.isNullOrEmpty(onsaleInfo.discountetime)) {
				// Each time keeps only the text before its first space, so a date-time value is
				// shown by its date part. The two parts are joined as begin-end.
				String[] bTime = onsaleInfo.discountbtime.split(" ");
				String[] eTime = onsaleInfo.discountetime.split(" ");
				holder.tv_onsale_time.setText(bTime[0]+"-"+eTime[0]);
			}else{
				holder.tv_onsale_time.setText("");
			}

			if (!StringUtils.isNullOrEmpty(onsaleInfo.roominfo)) {
				holder.ll_onsale_house_type.setVisibility(View.VISIBLE);
				holder.tv_onsale_house_type.setText(BianHuanStr(onsaleInfo.roominfo));
			}else{
				holder.ll_onsale_house_type.setVisibility(View.GONE);
			}

			// The customer button opens the entry screen with flag -1 plus the project name and
			// newcode. It starts directly from context, without the slide animation.
			holder.bt_onsale_mycustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public  void onClick(View v) {
					Intent intent=new Intent(context,CloudCustomerEntryActivity.class);
					intent.putExtra("flag", -1);
					intent.putExtra("projname", onsaleInfo.projname);
					intent.putExtra("newcode", onsaleInfo.newcode);
					context.startActivity(intent);
				}
			});

			// Without mid the row gets no click listener, and any listener left from a recycled
			// row is cleared.
			if(!StringUtils.isNullOrEmpty(onsaleInfo.mid)){//有数据的时候才能进入详情页
				Analytics.trackEvent("新房帮app-2.6.1-在售项目列表", "点击", "列表页");
				// The intent is built once per bind and captured by the row's listener.
				final Intent intent=new Intent(context, WebOnSaleProDetailsActivity.class);
				intent.putExtra("id", onsaleInfo.mid);
				intent.putExtra("projname", onsaleInfo.projname);
				intent.putExtra("newcode", onsaleInfo.newcode);
				converView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityAnim(intent);
					}
				});
			}else{
				converView.setOnClickListener(null);
			}
		}else{
			converView=null;
		}

		return converView;
	}
	/**
	 * context must be an Activity. When it is embedded in a parent activity, the parent starts the
	 * details screen for a result with request code 0 and applies the slide animation, so the
	 * result goes to the parent. Otherwise the activity itself does both.
	 */
	private void startActivityAnim(Intent intent) {
		Activity appCompatActivity=((Activity)context).getParent();
		if(appCompatActivity!=null) {
			appCompatActivity.startActivityForResult(intent, 0);
			appCompatActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else{
			((Activity)context).startActivityForResult(intent,0);
			((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	/**
	 * A null list leaves the current items in place but still notifies, so visible rows are
	 * rebound.
	 */
	public void updateDatas(List<OnsaleInfo> list) {
		if (list!=null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}
	class ViewHolder{
		private RemoteImageView riv_onsale;
		private TextView tv_onsale_projname,tv_onsale_avarage_price,tv_onsale_quyu,tv_onsale_youhui,tv_onsale_property;
		private TextView tv_onsale_redbag,tv_onsale_house_type;
		public TextView tv_onsale_time;
       private	LinearLayout ll_onsale_myproject,ll_onsale_yongjin,ll_onsale_house_type;
		private Button bt_onsale_mycustomer;
		private TextView tv_onsale_price;
	}
	/***
	 * 把首位数字转换为中文数字，如1=一
	 * @param sttr
	 */
	public String  ZhuanHuanStr(String sttr){
		// Only the first character of sttr is read, and it must be a digit or Integer.parseInt
		// throws NumberFormatException. Digits 1 to 9 map to Chinese numerals and 0 maps to "0".
		// An empty string returns null.
		String[]numbers = {"0","一","二","三","四","五","六","七","八","九"};
		char[]chars = sttr.toCharArray();
		String j=null;
		if (chars.length > 0) {
			int m= Integer.parseInt(String.valueOf(chars[0]));
			j=numbers[m];
		}
		return j;
	}
	/***
	 * 转换方法
	 * @param value
	 */
	public String   BianHuanStr(String value){
		// value holds ;-separated rooms:count entries. Entries with 0 rooms are skipped. Each
		// other entry becomes numeral, 居, count, 套 and two spaces, so "2:5;3:10" gives "二居5套
		// 三居10套  ".
		String []text=value.split(";");
		StringBuffer buf = new StringBuffer();
		StringBuffer StrBuf=new StringBuffer();
		for (int i = 0; i <text.length ; i++) {
				if (!text[i].split(":")[0].equals("0")){
				buf.append(ZhuanHuanStr(text[i].split(":")[0])+"居"+text[i].split(":")[1]+"套"+"  ");
			}
		}
		StrBuf.append(buf);
		return StrBuf.toString();
	}

    public SpannableStringBuilder TextContent(String text,int color){
		SpannableStringBuilder ssb=new SpannableStringBuilder(text);
        // The span covers the whole text and is exclusive at both ends, so text appended after it
        // does not take this colour.
        int position = text.length();
        ssb.setSpan(new ForegroundColorSpan(color), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
    }
}
