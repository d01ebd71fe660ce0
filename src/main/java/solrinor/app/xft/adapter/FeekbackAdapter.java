/*
 * Turns a list of Feedbackinfo entries into chat-style rows, inflating one of two row layouts
 * according to each entry's type. update replaces the list and, when given one, the shared profile
 * record whose names and avatar URLs label the rows. getView then binds the time, avatar, name and
 * message for a row. A timestamp shows on the first row, and on later rows only when the row is
 * more than MINITUE minutes from the previous entry. The message width is capped using the screen
 * width passed to the constructor.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import solrinor.app.xft.entity.Feedbackinfo;

/**
 *  意见反馈list
 */
public class FeekbackAdapter extends BaseAdapter{
	/**
	 * Never reassigned; update clears and refills it in place.
	 */
	private List<Feedbackinfo> mValues = new ArrayList<Feedbackinfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Supplies the avatar and name for every row of a given type; update replaces it only when
	 * passed a non-null record.
	 */
	private Feedbackinfo info = new Feedbackinfo();
	/**
	 * Parses incoming createtime strings; desSdf formats the time shown in the row.
	 */
	private SimpleDateFormat sourceSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat desSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Gap in minutes before a new timestamp is shown; 10 gives a threshold of 600000 ms.
	 */
	private int MINITUE = 10;
	/**
	 * Width in pixels, used to cap the message width in getView.
	 */
	private int screenw = 480;//减去dp

	public FeekbackAdapter(Context context,int screenw) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.screenw = screenw;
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
	
	@Override
	public int getViewTypeCount() {
		// Matches the two layouts inflated in getView.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type string becomes the view type, so it must be "0" or "1" to stay within
		// getViewTypeCount.
		return Integer.valueOf(mValues.get(position).type);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Feedbackinfo info = mValues.get(position);
		int viewType = getItemViewType(position);
		String type = info.type;
		final ViewHolder viewHolder;
		// The layout is chosen only when inflating, and the adapter only passes back a recycled
		// view of the same view type.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (viewType) {
			case 0:
				convertView = mInflater.inflate(R.layout.xft_feedback_list_item_right, null);
				break;
				
			case 1:
				convertView = mInflater.inflate(R.layout.xft_feedback_list_item_left, null);
				break;
			}
			 viewHolder.tv_feedback_time=(TextView)convertView.findViewById(R.id.tv_feedback_time);
			 viewHolder.riv_header_icon = (RemoteImageView)convertView.findViewById(R.id.riv_header_icon);
			 viewHolder.tv_feedback_content = (TextView)convertView.findViewById(R.id.tv_feedback_content);
			 viewHolder.tv_feedback_name = (TextView)convertView.findViewById(R.id.tv_feedback_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		//时间
		String nowTime = info.createtime ;
		if (position == 0) {
			//如果是第一个显示
			if (StringUtils.isNullOrEmpty(nowTime)) {
				viewHolder.tv_feedback_time.setVisibility(View.GONE);
			}else {
				try {
					Date nowDate = sourceSdf.parse(nowTime);
					viewHolder.tv_feedback_time.setText(desSdf.format(nowDate));
					viewHolder.tv_feedback_time.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					viewHolder.tv_feedback_time.setVisibility(View.GONE);
				}
			}
		}else {
			// A later row shows its time only if isShowTime finds a large enough gap from the
			// entry before it.
			Feedbackinfo preInfo = mValues.get(position-1);
			String preTime = preInfo.createtime ;
			Date shownTime = isShowTime(preTime, nowTime, MINITUE);
			if(shownTime !=null){
				viewHolder.tv_feedback_time.setText( desSdf.format(shownTime));
				viewHolder.tv_feedback_time.setVisibility(View.VISIBLE);
				
			}else {
				viewHolder.tv_feedback_time.setVisibility(View.GONE);
			}
			
		}
		
		// Type "1" takes its avatar and name from the Big fields of the shared record, and type
		// "0" from its Agent fields, not from the row's entry.
		if ("1".equals(type)) {
			//如果是自己回复
			if (StringUtils.isNullOrEmpty(this.info.BigUrl)) {
				viewHolder.riv_header_icon.setImageDrawable( mContext.getResources().getDrawable(R.drawable.xft_my_head));
			} else {
				viewHolder.riv_header_icon.setImage(this.info.BigUrl, R.drawable.xft_my_head, true);
			}
			viewHolder.tv_feedback_name.setText(this.info.BigName.trim());

		}
		if ("0".equals(type)) {
			//如果是经纪人回复
			if (StringUtils.isNullOrEmpty(this.info.AgentUrl)) {
				viewHolder.riv_header_icon.setImageDrawable( mContext.getResources().getDrawable(R.drawable.xft_my_head));
			} else {
				viewHolder.riv_header_icon.setImage(this.info.AgentUrl, R.drawable.xft_my_head, true);
			}
			viewHolder.tv_feedback_name.setText(this.info.AgentRealName.trim());
		}

		String message = info.Countet.trim();
		viewHolder.tv_feedback_content.setText(message);
		// measure(0, 0) gives the avatar a width before layout. For example, screenw 480, avatar
		// 96 px and density 2 cap the message at 480 - 96 - 120 = 264 px.
		viewHolder.riv_header_icon.measure(0, 0);
		int maxpixels = screenw-viewHolder.riv_header_icon.getMeasuredWidth()-dip2px(60);
		viewHolder.tv_feedback_content.setMaxWidth(maxpixels);
		return convertView;
	}

	/**
	 * arrayList must be non-null for addAll. notifyDataSetChanged makes the list redraw its rows.
	 */
	public void update(ArrayList<Feedbackinfo> arrayList,Feedbackinfo info) {
		if (mValues!=null) {
			mValues.clear();
		}
		if (info !=null) {
			this.info=info;
		}
		
		mValues.addAll(arrayList);
		notifyDataSetChanged();
	}
	public class ViewHolder {
		public RemoteImageView riv_header_icon;
		public TextView tv_feedback_name;
		public TextView tv_feedback_content;
		public TextView tv_feedback_time;
		ImageView imagveiw;
	}

	
	/**
	 * 
	 * @param mun 差值单位:分钟
	 */
	private Date isShowTime(String pre,String now,int mun){
		Date shownTime= null;
        try{  
        	//当前不为空
        	if (StringUtils.isNullOrEmpty(now)) {
        		shownTime=null;
			}else {
				if (StringUtils.isNullOrEmpty(pre)) {
					shownTime=sourceSdf.parse(now);
				}else {
					Date preDate = sourceSdf.parse(pre);
					Date nowDate = sourceSdf.parse(now);
					// The absolute value makes the result independent of order; a gap of exactly
					// mun minutes is not shown.
					if (Math.abs(preDate.getTime()-nowDate.getTime())>(1000*60*mun)) {
						shownTime=nowDate;
					}
				}
			}
        	
        }catch (ParseException e){  
            // On a parse failure, no time is shown.
            e.printStackTrace();  
        } 
		return shownTime;
	}
	
	/**
	 * Rounds to the nearest pixel: 60 dp at density 1.5 gives 90.5, which truncates to 90.
	 */
	public int dip2px(float dipValue) { 
        final float scale = mContext.getResources().getDisplayMetrics().density; 
        return (int) (dipValue * scale + 0.5f); 
} 
}
