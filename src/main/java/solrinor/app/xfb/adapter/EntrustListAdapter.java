/*
 * Shows EntrustInfo records as rows with the owner's name, a masked mobile number, a sex label and
 * the add time, plus phone and message icons. getView reuses rows through a ViewHolder kept on the
 * view tag. It rebinds every field and both click listeners on each call. The listeners hand a
 * dial or SMS intent to startActivityForAnima, which launches it with a slide animation.
 * updateDatas swaps the backing list and refreshes the view.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.EntrustInfo;
import solrinor.app.xfb.fenbao.StringUtils;

public class EntrustListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor and updateDatas assign the caller's list here without copying it.
	 */
	List<EntrustInfo> list = new ArrayList<EntrustInfo>();

	private EntrustInfo entrustInfos = null;


	public EntrustListAdapter(Context context, ArrayList<EntrustInfo> entrustInfos) {
		super();
		this.mContext = context;
		this.list = entrustInfos;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	public void updateDatas(ArrayList<EntrustInfo> list){
		this.list=list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_entrust_list_item, null);
			holder.iv_entrust_phone = (ImageView) convertView
					.findViewById(R.id.iv_entrust_phone);
			holder.tv_entrust_name = (TextView) convertView
					.findViewById(R.id.tv_entrust_name);
			holder.tv_entrust_sex = (TextView) convertView
					.findViewById(R.id.tv_entrust_sex);
			holder.tv_entrust_phonenum = (TextView) convertView
					.findViewById(R.id.tv_entrust_phonenum);
			holder.iv_entrust_message = (ImageView) convertView
					.findViewById(R.id.iv_entrust_message);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// info is final so the click listeners below capture this position's item. They are
		// replaced on every bind, so a recycled row acts on its current item.
		final EntrustInfo info = (EntrustInfo) list.get(position);

		// Each field is set to empty text when its value is missing, so a recycled row shows
		// nothing from its previous item.
		if(!StringUtils.isNullOrEmpty(info.realname)){ // 业主名称
			holder.tv_entrust_name.setText(info.realname);
		}else{
			holder.tv_entrust_name.setText("");
		}
		if(!StringUtils.isNullOrEmpty(info.mobile)){
			// Only the first three and the last four characters stay visible, so 12345678901
			// becomes 123****8901.
			holder.tv_entrust_phonenum.setText(info.mobile.substring(0, 3)
					+ "****"
					+ info.mobile.substring(info.mobile.length() - 4,
							info.mobile.length()));//业主电话。
		}else{
			holder.tv_entrust_phonenum.setText("");
		}

		if(!StringUtils.isNullOrEmpty(info.sex)){//委托发布者的性别
			// Code 1 shows the Mr. form and code 0 shows the Ms. form. Any other non-empty value
			// is shown as received.
			if("1".equals(info.sex)){
				holder.tv_entrust_sex.setText("先生");
			}else if("0".equals(info.sex)){
				holder.tv_entrust_sex.setText("女士");
			}else{
				holder.tv_entrust_sex.setText(info.sex);
			}
		}else{
			holder.tv_entrust_sex.setText("");
		}
		if(!StringUtils.isNullOrEmpty(info.add_time)){
			holder.tv_time.setText(StringUtils.getStringForDate(info.add_time));
		}else{
			holder.tv_time.setText("");
		}



		// 拨打电话
		holder.iv_entrust_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no number, a toast reports the dialing error. Otherwise ACTION_DIAL opens
				// the dialer with the number filled in and does not place the call.
				if (StringUtils.isNullOrEmpty(info.mobile)) {
					Toast.makeText(mContext, "拨打电话出错", 2000).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + info.mobile));
					startActivityForAnima(intent);
				}
			}
		});
		// 联系短信
		holder.iv_entrust_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smsto: URI opens a messaging app addressed to the number. With no number,
				// the tap does nothing.
				if (!StringUtils.isNullOrEmpty(info.mobile)) {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + info.mobile));
					startActivityForAnima(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * mContext must be an Activity for these casts. When that activity is embedded in a parent
	 * activity, the parent starts the intent and applies the slide animation; otherwise the
	 * activity itself does both.
	 */
	protected void startActivityForAnima(Intent intent) {
		if (intent != null) {
			Activity appCompatActivity=((Activity) mContext).getParent();
			if(appCompatActivity!=null){
				appCompatActivity.startActivity(intent);
				appCompatActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else {
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	public class ViewHolder {
		private ImageView iv_entrust_phone, iv_entrust_message;
		private TextView tv_entrust_name, tv_entrust_phonenum, tv_entrust_sex,
				tv_time;
	}
}
