/*
 * Renders each review entry into a list row showing the reviewer name, the review content and a
 * formatted add time. It overrides the getItemView hook of BaseListAdapter, reading items from
 * that class's mValues and inflating rows with its mContext.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.List;

import solrinor.app.xfb.entity.ShopMyAppraiseInfo;

public class ShopMyAppraiseAdapter extends BaseListAdapter<ShopMyAppraiseInfo>{
	public ShopMyAppraiseAdapter(Context context, List<ShopMyAppraiseInfo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		// A new row is inflated and its three text views are looked up once. A recycled row gets
		// them back from the holder stored in its tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_shop_myappraise_item, null);
			holder.tv_myappraise_name=(TextView) convertView.findViewById(R.id.tv_myappraise_name);
			holder.tv_myappraise_addtime=(TextView) convertView.findViewById(R.id.tv_myappraise_addtime);
			holder.tv_myappraise_content=(TextView) convertView.findViewById(R.id.tv_myappraise_content);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position past the end of mValues returns the view untouched, so a recycled view keeps
		// whatever text it showed last.
		if(mValues.size()>position){
			ShopMyAppraiseInfo info=mValues.get(position);
			// A reviewer counts as real only with a non-empty user_id other than "0"; otherwise a
			// fixed fallback label is shown. A real reviewer with an empty username gets a single
			// space. Every field is set on every branch, so a recycled row never keeps the
			// previous item's text.
			if(info!=null && !StringUtils.isNullOrEmpty(info.user_id)&&!"0".equals(info.user_id)){
				if(!StringUtils.isNullOrEmpty(info.username)){
					holder.tv_myappraise_name.setText(info.username);
				}else{
					holder.tv_myappraise_name.setText(" ");
				}
			}else{
				holder.tv_myappraise_name.setText("房天下网友");
			}
			if(info!=null && !StringUtils.isNullOrEmpty(info.content)){
				holder.tv_myappraise_content.setText(info.content);
			}else{
				holder.tv_myappraise_content.setText(" ");
			}
			if(info!=null && !StringUtils.isNullOrEmpty(info.addtime)){
				// The add time goes through StringUtils.getStringForDate before display; a missing
				// value blanks the field.
				holder.tv_myappraise_addtime.setText(StringUtils.getStringForDate(info.addtime));
			}else{
				holder.tv_myappraise_addtime.setText("");
			}
		}
		return convertView;
	}
	
	public class ViewHolder{
		private TextView tv_myappraise_name;
		private TextView tv_myappraise_addtime;
		private TextView tv_myappraise_content;
	}

}
