/*
 * Shows recommended apps in a list, each row with a remotely loaded icon, the app name and its
 * description. Rows are inflated fresh on every call rather than recycled from convertView.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.RecommendAppInfo;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 
 * 推荐应用Adapter
 * 
 */
public class RecommendAppAdapter<T> extends BaseListAdapter<T> {
	private RecommendAppInfo recommendInfo = null;
	/**
	 * The same list object passed to the constructor; getItemView reads entries from it by
	 * position.
	 */
	List<T> list = new ArrayList<T>();
	private Context context;
	private String  url;
	/**
	 * Entries must be RecommendAppInfo objects, since getItemView casts each one to that type; any
	 * other T throws a ClassCastException when its row is drawn.
	 */
	public RecommendAppAdapter(Context context, ArrayList<T> values) {
		super(context, values);
		this.context = context;
		
		this.list=values;
	}


	@Override
	protected View getItemView(View convertView, int position) {
		// 每次都新建条目视图，不复用convertView
		View view = null;
		ViewHolder holder = null;
		if (null == view) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.xfb_recommend_list_item, null);
			holder.iv_solvivo_app = (RemoteImageView) view.findViewById(R.id.iv_solvivo_app);
			holder.tv_fang_app = (TextView) view.findViewById(R.id.tv_fang_app);
			holder.tv_fang_info = (TextView) view.findViewById(R.id.tv_fang_info);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		recommendInfo = new RecommendAppInfo();
		recommendInfo = (RecommendAppInfo) list.get(position);
		holder.iv_solvivo_app.setNewImage(recommendInfo.appicon, false);
		holder.tv_fang_app.setText(recommendInfo.appname);
		holder.tv_fang_info.setText(recommendInfo.appdescription);
		url = recommendInfo.appurl;
		return view;
	}

	/* holderview类 */
	class ViewHolder {
		private RemoteImageView iv_solvivo_app;
		private TextView tv_fang_app;
		private TextView tv_fang_info;
	}
}
