/*
 * Shows a city picker list whose row text comes from the inherited mValues list, while the
 * parallel en_cityList supplies the label at each position. The label decides whether a row is
 * drawn as a disabled header or as a selectable city, and it drives section lookup in
 * getPositionForSection. Position 1 is a locate row with a re-locate button; the button starts a
 * location request, and the callbacks write the result into both the row's TextView and mValues at
 * index 1 so later rebinds show the same text.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.Utils;

import java.util.List;

import solrinor.app.xfb.fenbao.UtilsLog;

public class CityAdapter extends BaseListAdapter<String>  implements SectionIndexer {
	protected LayoutInflater inflate;
	private AgentApp mApp;
	private SolvivoLocationManager locationManager;
	private Context mContext;
	/**
	 * Read at the same positions as mValues, both in getItemView and in getPositionForSection, so
	 * it must be at least as long as mValues.
	 */
	private List<String> en_cityList;
	/**
	 * Selects the vertical padding band for city rows in getItemView.
	 */
	private int height;

	public CityAdapter(Context _context,List<String> cn_cityList,List<String> en_cityList,int height) {
		super(_context,cn_cityList);
		this.en_cityList = en_cityList;
		this.mContext=_context;
		this.height=height;
		mApp=AgentApp.getSelf();
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException here.
		inflate=((Activity)mContext).getLayoutInflater();
	}
	
	/**
	 * Each click installs a new listener on the shared location manager, replacing whatever was
	 * set before. It then shows the locating text and calls startLocation last, so the listener is
	 * in place before any result can be delivered.
	 */
	private void registerListener(final ViewHolder holder) {
		holder.iv_reLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				locationManager = mApp.getSolvivoLocationManager();
				locationManager.setSolvivoLocationListener(new SolvivoLocationManager.SolvivoLocationListener() {
							@Override
							public void locationSuccess(LocationInfo locationInfo) {
								try {
									holder.tv_name.setText(locationInfo.getCity());
									// The stored city is read from locationManager.getInfo(), not
									// from the locationInfo argument. If that read throws, the
									// catch stores the error text in mValues while the TextView
									// keeps the city it was already given.
									mValues.set(1, locationManager.getInfo().getCity());
									
									UtilsLog.d("location_city", mValues.get(1));
								} catch (Exception e) {
									mValues.set(1, mContext.getResources().getString(R.string.location_error));
									e.printStackTrace();
								}
								
							}
			
							@Override
							public void locationError() {
								holder.tv_name.setText(mContext.getResources().getString(R.string.location_error));
								mValues.set(1,mContext.getResources().getString(R.string.location_error));
							}
						});
				holder.tv_name.setText(mContext.getResources().getString(R.string.locating));
				mValues.set(1,mContext.getResources().getString(R.string.locating));
				locationManager.startLocation();
			}
		});
	}
	public int getCount() {
		return mValues.size();
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose uppercased label starts with the character code equal to
		// section; for example, section 66 matches the first label beginning with 'b' or 'B'. It
		// shows that letter as a toast and returns -1 when no label matches.
		for (int i = 0; i < mValues.size(); i++) {		
			String l = en_cityList.get(i);
			
			char firstChar =l.toUpperCase().charAt(0);
			int value = (int) firstChar;
		
			if (value == section) {
				Utils.toast(mContext,l.toUpperCase().substring(0,1));
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		// The locate row ignores convertView and inflates a fresh layout on every bind, so each
		// bind gets its own holder and click listener.
		if(position==1){
			convertView=inflate.inflate(R.layout.xfb_switch_city_locate, null);
			holder=new ViewHolder();
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_GPS=(TextView)convertView.findViewById(R.id.tv_GPS);
			holder.rl_parent=(RelativeLayout)convertView.findViewById(R.id.rl_parent);
			holder.iv_reLocation=(ImageView)convertView.findViewById(R.id.iv_reLocation);
			convertView.setTag(holder);
			
			registerListener(holder);
		}else {
			// A recycled view that contains iv_reLocation came from the locate row, so it is not
			// reused for an ordinary row; a plain item view is inflated instead.
			if(convertView==null||(convertView!=null&&convertView.findViewById(R.id.iv_reLocation)!=null)){
				convertView=inflate.inflate(R.layout.xfb_switch_city_item, null);
				holder=new ViewHolder();
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.rl_parent=(RelativeLayout)convertView.findViewById(R.id.rl_parent);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
		}
		
		String label = en_cityList.get(position);
		// Labels "*", "#", "0" or labels whose first character is A–Z mark header rows, which take
		// the else branch: no-select background, 14sp text, 5px padding, and disabled. Any other
		// label, such as one starting with a lowercase letter, is treated as a selectable city
		// row.
		if(!"*".equals(label)&&!"#".equals(label)&!"0".equals(label)&&!('A'<=label.charAt(0)&&label.charAt(0)<='Z')){
			// 根据屏幕高度调整条目内边距
			if(height==320){
				holder.rl_parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_home_item));
				holder.tv_name.setTextSize(16);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.rl_parent.setPadding(0, 10, 0, 10);
				holder.rl_parent.setEnabled(true);
			}else if(320<height&&height<=480){
				holder.rl_parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_home_item));
				holder.tv_name.setTextSize(16);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.rl_parent.setPadding(0, 15, 0, 15);
				holder.rl_parent.setEnabled(true);
			}else if(480<height&&height<=854){
				holder.rl_parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_home_item));
				holder.tv_name.setTextSize(16);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.rl_parent.setPadding(0, 20, 0, 20);
				holder.rl_parent.setEnabled(true);
			}else {
				holder.rl_parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_home_item));
				holder.tv_name.setTextSize(16);
				holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.rl_parent.setPadding(0, 25, 0, 25);
				holder.rl_parent.setEnabled(true);
			}
		}else {
			holder.rl_parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xfb_city_no_select));
			holder.rl_parent.setPadding(0, 5, 0, 5);
			holder.tv_name.setTextSize(14);
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.city1));
			holder.rl_parent.setEnabled(false);
		}
		// Text always comes from mValues, so the locate row shows whatever status the location
		// callbacks last stored at index 1.
		holder.tv_name.setText(mValues.get(position));
		return convertView;
	}
	
	public class ViewHolder{
		TextView tv_name;
		TextView tv_GPS;
		RelativeLayout rl_parent;
		ImageView iv_reLocation;
	}

}
