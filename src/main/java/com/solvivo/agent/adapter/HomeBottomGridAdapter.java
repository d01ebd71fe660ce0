/*
 * Binds AdInfo entries to grid cells that each have an image, a name and a vertical divider,
 * recycling views through a Holder kept in the tag. Listed windowid values map to bundled
 * drawables; every other entry loads its image from imagesrc through RemoteImageView. Long names
 * are shortened to fit the cell.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.AdInfo;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.List;

public class HomeBottomGridAdapter extends BaseAdapter
{
	
   Context context;
   
   private List<AdInfo> list;
	
      
   public HomeBottomGridAdapter(Context context, List<AdInfo> list) {
	super();
	this.context = context;
	this.list = list;
}


@Override
public int getCount() {
	return list.size();
}


@Override
public Object getItem(int arg0) {
	return list.get(arg0);
}


@Override
public long getItemId(int arg0)
{
   return arg0;
}

@Override
public View getView( int position , View convertView , ViewGroup parent )
{
	Holder hold;
	
	// A new cell is inflated and its views are cached in a Holder; a recycled cell reads them back
	// from the tag.
	if(convertView==null){
		convertView = LayoutInflater.from(context).inflate(R.layout.homebottomgridadapter, null);
		hold = new Holder();
			  
		   hold.iv = (RemoteImageView) convertView.findViewById(R.id.item_iv);
		   hold.tv = (TextView) convertView.findViewById(R.id.text);
		   hold.v_line2 = convertView.findViewById(R.id.v_line2);
		convertView.setTag(hold);
	}else{
		hold = (Holder) convertView.getTag();
	}
	
	//Hide the vertical divider on the last item of each row of three
	if( position % 3 == 2 )
	{
		// Positions 2, 5, 8 and so on end a row of three, so their divider is hidden; every other
		// position shows it again, because a recycled cell may have had it hidden.
		hold.v_line2.setVisibility( View.GONE );
	}
	else
	{
		hold.v_line2.setVisibility( View.VISIBLE );	
	}
	AdInfo Hentity = list.get(position);
	
	// Each listed windowid picks a bundled drawable and never reads imagesrc; for example,
	// windowid 112 shows calaulator_bt.
	if(Hentity.windowid==121){
		hold.iv.setImageResource(R.drawable.ssp_bt);
		}else if(Hentity.windowid ==113){
		hold.iv.setImageResource(R.drawable.fcpg_bt);
		}else if(Hentity.windowid==112){
		hold.iv.setImageResource(R.drawable.calaulator_bt);
		}else if(Hentity.windowid==150){
		
			hold.iv.setImageResource(R.drawable.sys_bt);
		}else if(Hentity.windowid==124){
		hold.iv.setImageResource(R.drawable.calendar_bt);
		
		}else if(Hentity.windowid==127){
			hold.iv.setImageResource(R.drawable.tax_calculator_bg);
		}else if(Hentity.windowid==153){
			hold.iv.setImageResource(R.drawable.chargetransfericon);
		}else if(Hentity.windowid==152){
			hold.iv.setImageResource(R.drawable.baozhangicon);
		}else if(Hentity.windowid==154){
			hold.iv.setImageResource(R.drawable.auto_refresh_iocn);
		}else if(Hentity.windowid==158){
			hold.iv.setImageResource(R.drawable.house_questions_iocn);
		}
		else if(Hentity.windowid==158){
			hold.iv.setImageResource(R.drawable.sign);
		}else{
		// Only entries whose windowid is outside the listed values reach the remote image load.
		hold.iv.setImage(Hentity.imagesrc);
	}
	
	// A name longer than five characters becomes its first four characters plus an ellipsis, so a
	// six-character name keeps characters 0 to 3. A name of five characters or fewer, or a null
	// name, is set unchanged.
	if(Hentity.adname!=null&&Hentity.adname.length()>5){
		hold.tv.setText(Hentity.adname.substring(0, 4)+"···");
	}else{
		hold.tv.setText(Hentity.adname);
	}
	
		return convertView;
}
  
class Holder{
	private RemoteImageView iv;
	private TextView tv;
	
	/**
	 * vertical divider, hidden on every third item
	 */
	private View v_line2 ; 
}

}
