/*
 * Lists the reminder time ranges from the pushsettime string array, marks the entry matching the
 * TIME value saved by PushSetActivity, and returns the tapped entry to the caller. It reads the
 * same preferences file through PushSetActivity's constants. The result is sent with result code
 * 100 and the full entry text under PUSH_TIME, which is what PushSetActivity.onActivityResult
 * looks for.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

public class PushSetTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_distict;
    private String[] putshsettime;
    /**
     * Marked when no entry contains the saved time; the loop in onCreate overwrites it whenever a
     * match is found.
     */
    private int selectedPosition = 4;
    public static final String TIME = "times";
    public static final String PUSH_TIME = "push_time";
    private SharedPreferences sharedPreferences;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.select_district);
        setTitle("选择推送时间");
        putshsettime = getResources().getStringArray(R.array.pushsettime);
        lv_distict = (ListView) this.findViewById(R.id.lv_distict);
        sharedPreferences = getSharedPreferences(PushSetActivity.PUSH_TIME, Activity.MODE_PRIVATE);
        String time = sharedPreferences.getString(PushSetActivity.TIME, null);
        if (StringUtils.isNullOrEmpty(time)) {
            time = "";
        }
        //求出时间段的索引
        for (int j = 0; j < putshsettime.length; j++) {
            // A match means the entry contains the saved text, and the last matching entry wins.
            // An empty saved time is contained in every entry, so the last entry is marked.
            if (putshsettime[j].indexOf(time) > -1) {
                selectedPosition = j;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.select_time_item, R.id.tv_distict_name, putshsettime) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewHolder = super.getView(position, convertView, parent);
                ImageView iv_right_triangle = (ImageView) viewHolder.findViewById(R.id.iv_right_triangle);
                ImageView iv_right_ischeck = (ImageView) viewHolder.findViewById(R.id.iv_right_ischeck_dg);
                // Only the row at selectedPosition shows the check mark, and the arrow icon is
                // hidden on every row.
                if (position == selectedPosition) {
                    iv_right_ischeck.setVisibility(View.VISIBLE);
                } else {
                    iv_right_ischeck.setVisibility(View.GONE);
                }
                iv_right_triangle.setVisibility(View.GONE);
                // The middle shape is set first and then replaced on the first and last rows; with
                // a single entry both checks match and the bottom shape wins because it is applied
                // last.
                viewHolder.setBackgroundResource(R.drawable.shape_middle);
                if (position == 0)
                    viewHolder.setBackgroundResource(R.drawable.shape_top);
                if (position == putshsettime.length - 1)
                    viewHolder.setBackgroundResource(R.drawable.shape_bottom);

                return viewHolder;
            }
        };
        lv_distict.setAdapter(adapter);
        lv_distict.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra(PUSH_TIME, putshsettime[position]);
        // Result code 100 is what PushSetActivity checks before it sends the entry to the server;
        // the caller splits the entry text itself.
        setResult(100, intent);
        this.finish();
    }
}
