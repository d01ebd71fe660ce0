/*
 * Binds a list of recommended-customer records into RecyclerView rows, all built from one row
 * layout and held by MyViewHolder. onBindViewHolder reads the record at a position and sets texts,
 * icons and which row sections are visible: contact state, a follow-up tag, a consulting block for
 * clue source 2010, call and IM buttons for effective customers, a date header and a remark line.
 * The date header is compared against the record before it, so the list order decides where
 * headers appear. Every clickable part of a row reports its bound position and the clicked view to
 * one shared OnItemClickListener. The handlers call that listener directly, so it must be set
 * before rows are clicked. setCustomerData replaces the list and rebinds every row.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.CustomerRecommendDetailEntity;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;

public class CustomerRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEWTYPE_TIME = -1;
    private final LayoutInflater inflater;
    private ArrayList<CustomerRecommendDetailEntity> mData;
    /**
     * Value of getIsEffective that marks an effective customer; only for that value is the call/IM
     * bar shown.
     */
    private static final int CUSTOMER_EFFECTIVE = 1;
    /**
     * getIsContact value meaning the customer was contacted; because the check uses equals, a null
     * state counts as not contacted.
     */
    private static final String HAS_CONTACT = "1";
    /**
     * getIsConnected value meaning the call did not get through; once a customer is contacted, any
     * other value, null included, is shown as connected.
     */
    private static final String NO_CONNECTED = "0";

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * only after a notify call; a null list yields zero rows.
     */
    public CustomerRecommendAdapter(ArrayList<CustomerRecommendDetailEntity> data, Context context) {
        notifyDataSetChanged();
        mData = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * One listener serves every clickable child of every row, and it tells actions apart by the
     * View it receives.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Swaps the backing list and rebinds all rows; passing null empties the view, since
     * getItemCount treats null as zero items.
     */
    public void setCustomerData(final ArrayList<CustomerRecommendDetailEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this layout because getItemViewType returns the same base type for all
        // positions; attachToRoot is false so RecyclerView adds the view itself.
        View v = inflater.inflate(R.layout.item_customer_recommend_rv, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // This is always true for holders made by onCreateViewHolder, and it guards the casts
        // below.
        if (holder instanceof MyViewHolder) {
            final CustomerRecommendDetailEntity data = mData.get(position);
            String isConnected = data.getIsConnected();
            String isContact = data.getIsContact();
            // There are three outcomes. Not contacted, and contacted but not connected, both get
            // the gray icon and hide tv_save; contacted with any other connection value gets the
            // colored icon and shows tv_save. Example: isContact "1" with isConnected null shows
            // "已接通", because NO_CONNECTED.equals(null) is false. Each branch sets all three views
            // so a recycled row keeps nothing from its last record.
            if (HAS_CONTACT.equals(isContact)) {//0：未联系 1：已联系
                if (NO_CONNECTED.equals(isConnected)) {//0：未接通 1：已接通
                    ((MyViewHolder) holder).tv_state.setText("未接通");
                    ((MyViewHolder) holder).iv_head.setImageResource(R.drawable.verson_person_info_icon_gray);
                    ((MyViewHolder) holder).tv_save.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).tv_state.setText("已接通");
                    ((MyViewHolder) holder).iv_head.setImageResource(R.drawable.verson_person_info_icon);
                    ((MyViewHolder) holder).tv_save.setVisibility(View.VISIBLE);
                }
            } else {
                ((MyViewHolder) holder).tv_state.setText("未联系");
                ((MyViewHolder) holder).iv_head.setImageResource(R.drawable.verson_person_info_icon_gray);
                ((MyViewHolder) holder).tv_save.setVisibility(View.GONE);
            }
            ((MyViewHolder) holder).tv_RentOrBuy.setText(data.getRentOrBuy() == 0 ? "购房" : "租房");
            // 跟进人标签
            if (StringUtils.isNullOrEmpty(data.getIsPresentedName())) {
                ((MyViewHolder) holder).tv_isPresented.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).tv_isPresented.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_isPresented.setText(data.getIsPresentedName());
            }
            // 高级匹配项展示
            if (2010 == data.getClueSource()) {
                ((MyViewHolder) holder).rl_base_attension_shangquan.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_senior_source.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_senior_source.setText(data.getClueSourceName());

                ((MyViewHolder) holder).rl_base_attension_xiaoqu.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_senior_consulting.setVisibility(View.VISIBLE);
                // The consulting type picks the title and text of the consulting row. Only the
                // house-listing case makes the text clickable, with an arrow icon and a click
                // handler; the building case turns clickability off and hides the icon.
                if ("楼盘".equals(data.getConsultingType())) {
                    ((MyViewHolder) holder).tv_senior_consulting_t.setText("咨询楼盘：");
                    ((MyViewHolder) holder).tv_senior_consulting_type.setText(data.getProName());
                    ((MyViewHolder) holder).tv_senior_consulting_type.setClickable(false);
                    ((MyViewHolder) holder).iv_senior_consulting_type.setVisibility(View.GONE);
                } else if ("房源".equals(data.getConsultingType())) {
                    ((MyViewHolder) holder).tv_senior_consulting_t.setText("咨询房源：");
                    ((MyViewHolder) holder).tv_senior_consulting_type.setText(data.getHouseTitle());
                    ((MyViewHolder) holder).tv_senior_consulting_type.setClickable(true);
                    ((MyViewHolder) holder).iv_senior_consulting_type.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).tv_senior_consulting_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the position captured when this row was bound, together with
                            // the clicked text view.
                            mOnItemClickListener.onItemClick(position, view);
                        }
                    });
                }
                ((MyViewHolder) holder).rl_senior_consulting_content.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_senior_consulting_content.setText(data.getConsultingContent());
            } else {
                ((MyViewHolder) holder).rl_base_attension_shangquan.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).rl_senior_source.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_base_attension_xiaoqu.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).rl_senior_consulting.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_senior_consulting_content.setVisibility(View.GONE);
            }

            ((MyViewHolder) holder).tv_CommercialDistrict.setText(data.getCommercialDistrict());
            ((MyViewHolder) holder).tv_HouseType.setText(data.getHouseType());
            ((MyViewHolder) holder).tv_Community.setText(data.getCommunity());
            ((MyViewHolder) holder).tv_Price.setText(data.getPrice());

            // Non-effective customers hide the whole call bar. For effective ones, the call and IM
            // buttons are each shown only when their flag equals exactly 1.
            if (data.getIsEffective() == CUSTOMER_EFFECTIVE) { //是否有效客户
                ((MyViewHolder) holder).ll_call.setVisibility(View.VISIBLE);
                if (data.getIsCanPhone() == 1) {//是否能电话
                    ((MyViewHolder) holder).bt_call.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).bt_call.setVisibility(View.GONE);
                }
                if (data.getIsCanIm() == 1) {//是否能im
                    ((MyViewHolder) holder).bt_im.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).bt_im.setVisibility(View.GONE);
                }
            } else {
                ((MyViewHolder) holder).ll_call.setVisibility(View.GONE);
            }

            // The day is the text before the first space of the dispense string; if there is no
            // space, the whole string is used. The header is reset to hidden first so a recycled
            // row never keeps a stale header.
            String time = (data.getDispense().split(" "))[0];
            ((MyViewHolder) holder).tv_date.setVisibility(View.GONE);
            // The first row always shows its day. Later rows show it only when their day text
            // differs from the previous record's, so a run of same-day records shares one header.
            // Slashes become dashes only for display; the comparison uses the raw text.
            if (position == 0) {
                ((MyViewHolder) holder).tv_date.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_date.setText(time.replace("/", "-"));
            } else {
                String time_before = (mData.get(position - 1).getDispense().split(" "))[0];
                if (!time.equals(time_before)) {
                    ((MyViewHolder) holder).tv_date.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).tv_date.setText(time.replace("/", "-"));
                }
            }
            //remark status
            String reasonOther = data.getReasonOther();
            String reasonType = data.getReasonType();
            String customerState = data.getCustomerState();
            // The remark row is hidden only when both reasons are empty and the state is exactly
            // "0". Example: state null with empty reasons gives a visible row with empty text,
            // because "0".equals(null) is false and the state switch below is skipped.
            if (StringUtils.isNullOrEmpty(reasonOther) && StringUtils.isNullOrEmpty(reasonType) && "0".equals(customerState)) {
                ((MyViewHolder) holder).ll_remark.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).ll_remark.setVisibility(View.VISIBLE);
            }
            ((MyViewHolder) holder).tv_remark.setText("");
            // States "1", "2" and "3" produce valid, invalid and pending text; any other non-empty
            // state leaves the text cleared above.
            if (!StringUtils.isNullOrEmpty(customerState)) {
                if ("1".equals(customerState)) {
                    ((MyViewHolder) holder).tv_remark.setText("备注信息：有效");
                    // Reading back the text just set lets the span cover exactly that content. The
                    // range 0 to 5 spans the four-character label plus its full-width colon, which
                    // is drawn in a fixed color while the rest keeps the view's default color.
                    SpannableString spannableString = new SpannableString(((MyViewHolder) holder).tv_remark.getText());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#394043"));
                    spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((MyViewHolder) holder).tv_remark.setText(spannableString);
                } else if ("2".equals(customerState)) {
                    ((MyViewHolder) holder).tv_remark.setText("备注信息：无效 " + getRemark(reasonType));
                    // This colors the label the same way as the valid case; the reason from
                    // getRemark follows a space and is empty for codes outside 1 to 9.
                    SpannableString spannableString = new SpannableString(((MyViewHolder) holder).tv_remark.getText());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#394043"));
                    spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((MyViewHolder) holder).tv_remark.setText(spannableString);
                } else if ("3".equals(customerState)) {
                    // Pending remarks add the free-text reason after the coded one when it is
                    // present. Example: reasonType "9" and reasonOther "x" give the label, 待定, 其他
                    // and x separated by single spaces; an unknown code leaves two spaces before
                    // x.
                    if (!StringUtils.isNullOrEmpty(reasonOther)) {
                        ((MyViewHolder) holder).tv_remark.setText("备注信息：待定 " + getRemark(reasonType) + " " + reasonOther);
                        SpannableString spannableString = new SpannableString(((MyViewHolder) holder).tv_remark.getText());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#394043"));
                        spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((MyViewHolder) holder).tv_remark.setText(spannableString);
                    } else {
                        ((MyViewHolder) holder).tv_remark.setText("备注信息：待定 " + getRemark(reasonType));
                        SpannableString spannableString = new SpannableString(((MyViewHolder) holder).tv_remark.getText());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#394043"));
                        spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((MyViewHolder) holder).tv_remark.setText(spannableString);
                    }
                }
            }

            ((MyViewHolder) holder).tv_time.setText(data.getDispense().replace("/", "-"));
            ((MyViewHolder) holder).tv_save.setOnClickListener(new View.OnClickListener() {
                // The save, call, IM, go-to-remark and remark-row handlers all forward the same
                // bound position, so the listener must check the view to know which action was
                // taken.
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position, v);
                }
            });
            ((MyViewHolder) holder).bt_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position, v);
                }
            });
            ((MyViewHolder) holder).bt_im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position, v);
                }
            });

            ((MyViewHolder) holder).tv_goto_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position, view);
                }
            });
            ((MyViewHolder) holder).ll_remark.setOnClickListener(new View.OnClickListener() {
                // A tap anywhere on the remark row reports the row view itself, which the listener
                // can tell apart from tv_goto_remark.
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position, view);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base type for every position, so there is only one view type and
        // onCreateViewHolder can ignore viewType.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == mData ? 0 : mData.size();
    }

    /**
     * Holds the date text view of an inflated row.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_date;

        public TimeViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets values; any id
     * missing from the row layout leaves its field null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_head;
        private final TextView tv_state;
        private final TextView tv_RentOrBuy;
        private final TextView tv_CommercialDistrict;
        private final TextView tv_Community;
        private final TextView tv_HouseType;
        private final TextView tv_Price;
        private final TextView tv_save;
        private final LinearLayout ll_call;
        private final Button bt_call;
        private final Button bt_im;
        private final TextView tv_date;
        private final TextView tv_time;
        private final TextView tv_goto_remark;
        private final LinearLayout ll_remark;
        private final TextView tv_remark;
        private final RelativeLayout rl_base_attension_shangquan;
        private final RelativeLayout rl_senior_source;
        private final TextView tv_senior_source;
        private final RelativeLayout rl_base_attension_xiaoqu;
        private final RelativeLayout rl_senior_consulting;
        private final TextView tv_senior_consulting_t;
        private final TextView tv_senior_consulting_type;
        private final ImageView iv_senior_consulting_type;
        private final RelativeLayout rl_senior_consulting_content;
        private final TextView tv_senior_consulting_content;
        private final TextView tv_isPresented;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_RentOrBuy = (TextView) itemView.findViewById(R.id.tv_RentOrBuy);
            tv_CommercialDistrict = (TextView) itemView.findViewById(R.id.tv_CommercialDistrict);
            tv_Community = (TextView) itemView.findViewById(R.id.tv_Community);
            tv_HouseType = (TextView) itemView.findViewById(R.id.tv_HouseType);
            tv_Price = (TextView) itemView.findViewById(R.id.tv_Price);
            tv_save = (TextView) itemView.findViewById(R.id.tv_save);
            ll_call = (LinearLayout) itemView.findViewById(R.id.ll_call);
            bt_call = (Button) itemView.findViewById(R.id.bt_call);
            bt_im = (Button) itemView.findViewById(R.id.bt_im);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_goto_remark = (TextView) itemView.findViewById(R.id.tv_goto_remark);
            ll_remark = (LinearLayout) itemView.findViewById(R.id.ll_remark);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            rl_base_attension_shangquan = (RelativeLayout) itemView.findViewById(R.id.rl_base_attension_shangquan);
            rl_senior_source = (RelativeLayout) itemView.findViewById(R.id.rl_senior_source);
            tv_senior_source = (TextView) itemView.findViewById(R.id.tv_senior_source);

            rl_base_attension_xiaoqu = (RelativeLayout) itemView.findViewById(R.id.rl_base_attension_xiaoqu);
            rl_senior_consulting = (RelativeLayout) itemView.findViewById(R.id.rl_senior_consulting);
            tv_senior_consulting_t = (TextView) itemView.findViewById(R.id.tv_senior_consulting_t);
            tv_senior_consulting_type = (TextView) itemView.findViewById(R.id.tv_senior_consulting_type);
            iv_senior_consulting_type = (ImageView) itemView.findViewById(R.id.iv_senior_consulting_type);
            rl_senior_consulting_content = (RelativeLayout) itemView.findViewById(R.id.rl_senior_consulting_content);
            tv_senior_consulting_content = (TextView) itemView.findViewById(R.id.tv_senior_consulting_content);

            tv_isPresented = (TextView) itemView.findViewById(R.id.tv_isPresented);
        }
    }

    /**
     * Maps reason codes "1" through "9" to display text, for example "2" to already bought and "9"
     * to other. Null or any other code returns an empty string, so callers can append the result
     * directly.
     */
    public static String getRemark(String code) {
        return "1".equals(code) ? "不考虑买房" :
                "2".equals(code) ? "已买房" :
                        "3".equals(code) ? "电话是空号" :
                                "4".equals(code) ? "价位/位置等意向不符" :
                                        "5".equals(code) ? "无购房资格" :
                                                "6".equals(code) ? "电话关机" :
                                                        "7".equals(code) ? "电话没人接" :
                                                                "8".equals(code) ? "客户现在没时间" :
                                                                        "9".equals(code) ? "其他" :
                                                                                "";
    }

    /**
     * Item的点击事件
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter index captured at bind time; view is the tapped child, which
         * identifies the action.
         */
        void onItemClick(int position, View view);
    }
}
