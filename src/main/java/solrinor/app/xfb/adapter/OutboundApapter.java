/*
 * Binds outbound call task entries to ListView rows. Each row shows the effective start and end
 * times, a shortened batch name, the finished and total counts with a progress bar, and the
 * invalid and booked counts. Rows are recycled through a holder kept in the view's tag, so every
 * label and visibility is set on each bind to overwrite the previous entry's values. Tapping a row
 * opens BatchNameActivity with the entry's batch id and name, using a left push transition.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;

import solrinor.app.xfb.activity.BatchNameActivity;
import solrinor.app.xfb.entity.OutboundTask;
import solrinor.app.xfb.fenbao.StringUtils;

//外呼任务显示
public class OutboundApapter extends BaseAdapter {
	/**
	 * Backing data for getCount, getItem and getView. The constructor copies the caller's entries
	 * into it with addAll, while updateDatas swaps in the caller's list object itself.
	 */
	private ArrayList<OutboundTask> list = new ArrayList<OutboundTask>();
	/**
	 * Used to inflate rows and to start the detail activity. startActivityForAnima casts it to
	 * Activity, so the adapter needs an Activity context.
	 */
	private Context context;

	public OutboundApapter(Context context, ArrayList<OutboundTask> list) {
		super();
		this.context = context;
		if (this.list != null) {
			this.list.clear();
		}
		this.list.addAll(list);
	}

	/**
	 * Replaces the backing list with the given object, not a copy, and asks the list view to
	 * rebind its visible rows.
	 */
	public void updateDatas(ArrayList<OutboundTask> list) {
		this.list = list;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.xfb_out_bound_task_item, null);

			holder.ll_out_bound_task = (LinearLayout) convertView.findViewById(R.id.ll_out_bound_task);
			holder.starttime = (TextView) convertView.findViewById(R.id.tv_starttime);// 开始时间
			holder.endtime = (TextView) convertView.findViewById(R.id.tv_endtime);// 结束时间
			holder.showbatchprogressbar = (ProgressBar) convertView.findViewById(R.id.pb_batch);// progressbar
			holder.showbatchnumber = (TextView) convertView.findViewById(R.id.tv_show_batch);// 已完成次数
			holder.totalbatchnumber = (TextView) convertView.findViewById(R.id.tv_total_batch);// 总批次
			holder.markinvalid = (TextView) convertView.findViewById(R.id.tv_mark_invalid);// 标为无效
			holder.inputorder = (TextView) convertView.findViewById(R.id.tv_input_order);// 输入预约
			holder.iv_batch_finish_mark = (ImageView) convertView.findViewById(R.id.iv_batch_finish_mark);// 批次完成标记
			holder.ll_batch = (LinearLayout) convertView.findViewById(R.id.ll_batch);// 批次
			holder.tv_pice_name = (TextView) convertView.findViewById(R.id.tv_pice_name);// 批次名称
			// The holder is stored in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder); 

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Declared final because the click listener below captures it to read the batch id and
		// name.
		final OutboundTask outboundTask = list.get(position);

		// 开始时间
		if (!StringUtils.isNullOrEmpty(outboundTask.EffectStartTime)) {
			holder.starttime.setText(outboundTask.EffectStartTime);
		} else {
			holder.starttime.setText("");
		}

		// 结束时间
		if (!StringUtils.isNullOrEmpty(outboundTask.EffectEndTime)) {
			holder.endtime.setText(outboundTask.EffectEndTime);
		} else {
			holder.endtime.setText("");
		}

		// 批次名称
		if (!StringUtils.isNullOrEmpty(outboundTask.BatchName)) {
			holder.tv_pice_name.setText(outboundTask.BatchName);

			/* 如果名字过长则截取显示 */
			if (outboundTask.BatchName.length() > 15) {
				String newname = null;
				try {
					newname = outboundTask.BatchName.substring(0, 15) + "...";
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tv_pice_name.setText(newname);
			} else {
				holder.tv_pice_name.setText(outboundTask.BatchName);
			}

		} else {
			holder.tv_pice_name.setText("");
		}

		// 完成的任务数
		if (!StringUtils.isNullOrEmpty(outboundTask.FinishedTaskCount)) {
			holder.showbatchnumber.setText(outboundTask.FinishedTaskCount);
		} else {
			holder.showbatchnumber.setText("");
		}

		// 全部任务数
		if (!StringUtils.isNullOrEmpty(outboundTask.TotalTaskCount)) {
			holder.totalbatchnumber.setText(outboundTask.TotalTaskCount);
		} else {

			holder.totalbatchnumber.setText("");
		}

		// 完成的任务数和全部任务数
		if (!StringUtils.isNullOrEmpty(outboundTask.FinishedTaskCount) && !StringUtils.isNullOrEmpty(outboundTask.TotalTaskCount)) {
			// These are the fallbacks kept when a count string is not a valid integer: finished
			// stays 0 and total stays 40, so a non-numeric total still gives the bar a maximum of
			// 40.
			int finishedtaskcount = 0;
			int totaltaskcount = 40;
			try {
				finishedtaskcount = Integer.parseInt(outboundTask.FinishedTaskCount);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}

			try {
				totaltaskcount = Integer.parseInt(outboundTask.TotalTaskCount);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			// Max is set before progress so the finished count is measured against the new total.
			holder.showbatchprogressbar.setMax(totaltaskcount);
			holder.showbatchprogressbar.setProgress(finishedtaskcount);

			// The finish mark replaces the batch section only when the parsed counts are equal.
			// For example, "12" of "12" shows the mark, while "11" of "12" keeps the batch section
			// visible.
			if (totaltaskcount == finishedtaskcount) {

				holder.iv_batch_finish_mark.setVisibility(View.VISIBLE);
				holder.ll_batch.setVisibility(View.GONE);

			} else {
				holder.iv_batch_finish_mark.setVisibility(View.GONE);
				holder.ll_batch.setVisibility(View.VISIBLE);
			}
		} else {
			// When either count is empty, the task is shown as unfinished, with the finish mark
			// hidden and the batch section visible.
			holder.showbatchprogressbar.setProgress(0);
			holder.showbatchprogressbar.setMax(40);
			holder.iv_batch_finish_mark.setVisibility(View.GONE);
			holder.ll_batch.setVisibility(View.VISIBLE);
		}

		// 标记无效
		if (!StringUtils.isNullOrEmpty(outboundTask.MarkedNoEffectCount)) {
			holder.markinvalid.setText(outboundTask.MarkedNoEffectCount);
		} else {
			holder.markinvalid.setText("");
		}

		// 已约访客数
		if (!StringUtils.isNullOrEmpty(outboundTask.OrderedCount)) {
			holder.inputorder.setText(outboundTask.OrderedCount);
		} else {
			holder.inputorder.setText("");
		}

		

		// A new listener is set on every bind so a recycled row opens the entry it currently
		// shows, not the one it was first inflated for.
		holder.ll_out_bound_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BatchNameActivity.class);
				intent.putExtra("batchId", outboundTask.BatchID);
				intent.putExtra("BatchName", outboundTask.BatchName);
				startActivityForAnima(intent);

			}
		});

		return convertView;
	}

	
	/**
	 * Starts the given intent with a left push animation and ignores a null intent. When the
	 * context activity has a parent activity, the parent starts the intent and applies the
	 * transition; otherwise the context activity does both.
	 */
	protected void startActivityForAnima(Intent intent) {
		if (intent != null) {
			Activity parent;
			if ((parent = ((Activity) context).getParent()) != null) {
				parent.startActivity(intent);
				parent.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * Cached child views of one inflated row, filled once when the row is created and reused on
	 * each later bind.
	 */
	public class ViewHolder {

		public TextView starttime = null;
		public TextView endtime = null;
		public ProgressBar showbatchprogressbar = null;
		public TextView showbatchnumber = null;
		public TextView totalbatchnumber = null;
		public TextView markinvalid = null;
		public TextView inputorder = null;
		public ImageView iv_batch_finish_mark = null;
		public LinearLayout ll_batch = null;
		public TextView tv_pice_name = null;
		public LinearLayout ll_out_bound_task = null;

	}

}
