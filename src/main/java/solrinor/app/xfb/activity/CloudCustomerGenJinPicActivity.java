/*
 * Shows a swipeable gallery of images whose URLs arrive in the intent's "list" extra, starting
 * from the "pos" extra, with a "current/total" counter in tv_msg. onCreate reads both extras
 * before initView, because the adapter and the starting selection need them. registerListener then
 * keeps the counter in step with the selected image. GetAblumAdapter reuses an apartment item
 * layout and hides everything except the image.
 */
package solrinor.app.xfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.view.ApartmentGallery;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 图片查看器
 *
 */
public class CloudCustomerGenJinPicActivity extends BaseActivity {

    private ApartmentGallery gallery;
    private GetAblumAdapter adapter = null;
    private List<String> datalist = null;
    /**
     * Starts as the position from the intent, then holds the selected gallery position once a
     * selection event arrives.
     */
    private int toShowIndex = 0;
    private int selectIndex = -1;
    private TextView tv_msg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xfb_apartmenet_pic_browse);
        Intent intent = getIntent();
        toShowIndex = intent.getIntExtra("pos", 0);
        datalist = intent.getStringArrayListExtra("list");

        initView();
        registerListener();
    }

    private void registerListener() {
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toShowIndex = position;
                // The counter is 1-based: position 0 in a 5-image list shows "1/5".
                tv_msg.setText((toShowIndex + 1) + "/" + datalist.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the counter keeps showing the last known position.
                tv_msg.setText((toShowIndex + 1) + "/" + datalist.size());
            }
        });

    }

    private void initView() {
        gallery = (ApartmentGallery) findViewById(R.id.gallery);
        gallery.setUnselectedAlpha(1f);
        gallery.setSpacing(0);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        adapter = new GetAblumAdapter(mContext, datalist);
        gallery.setAdapter(adapter);
        // The initial selection is pos - 1, so pos 3 selects index 2, the third image.
        gallery.setSelection(toShowIndex - 1);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setVisibility(View.VISIBLE);
    }

    class GetAblumAdapter extends BaseListAdapter<String> {
        private LayoutInflater inflater = null;
        /**
         * The adapter keeps its own reference to the list so it can look up each position's URL.
         */
        private List<String> values = null;

        public GetAblumAdapter(Context context, List<String> values) {
            super(context, values);
            inflater = LayoutInflater.from(context);
            this.values = values;
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.xfb_apartment_ablum_select_item, null);
                holder.riv = (RemoteImageView) convertView.findViewById(R.id.riv_apartment_item_icon);
                holder.tv_apartment_tip_name = (TextView) convertView.findViewById(R.id.tv_apartment_tip_name);
                holder.tv_apartment_tip_square = (TextView) convertView.findViewById(R.id.tv_apartment_tip_square);
                holder.ll_apartment_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_apartment_item_bg);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String info = values.get(position);
            // The item layout's two text views, its background layout and its select icon are
            // hidden, so only the remote image shows.
            holder.tv_apartment_tip_name.setVisibility(View.GONE);
            holder.tv_apartment_tip_square.setVisibility(View.GONE);
            holder.ll_apartment_item_bg.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.GONE);
            holder.riv.setNewImage(info, false);
            return convertView;
        }

        class ViewHolder {
            RemoteImageView riv;
            TextView tv_apartment_tip_name;
            TextView tv_apartment_tip_square;
            LinearLayout ll_apartment_item_bg;
            ImageView iv_select;
        }
    }
}
