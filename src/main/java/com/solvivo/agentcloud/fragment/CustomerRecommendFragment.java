/*
 * Shows one tab of recommended customers in a RecyclerView and turns taps on a row into actions: a
 * call through a server-issued virtual number, the remark editor, a detail web page, a chat or the
 * add-customer screen. The hosting CustomerRecommendActivity supplies the first tab's list, remark
 * and logo through the arguments, is asked for the next page when scrolling reaches the bottom,
 * and can replace or extend the list through updataData and addData. A call runs validCustomer,
 * then CreateVirtualNumberTask in the background, then showNewPop with the returned number. The
 * progress dialog field is shared by the tasks and cleared by dismissDialog.
 */
package com.solvivo.agentcloud.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BangBrowserActivity;
import com.solvivo.agentcloud.activity.CustomerAddOrUpdateActivity;
import com.solvivo.agentcloud.activity.CustomerRecommendActivity;
import com.solvivo.agentcloud.activity.EditRemarkActivity;
import com.solvivo.agentcloud.activity.SetPhoneNumberActivity;
import com.solvivo.agentcloud.adapter.CustomerRecommendAdapter;
import com.solvivo.agentcloud.entity.CustomerRecommendDetailEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.entity.XFBOutBoundInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RecycleViewDivider;
import com.solvivo.agentcloud.ui.RecyclerViewForEmpty;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerRecommendFragment extends BaseFragment implements CustomerRecommendAdapter.OnItemClickListener {
    private static final String TAG = CustomerRecommendFragment.class.getSimpleName();
    private CustomerRecommendActivity mParentActivity;
    /**
     * The adapter holds this same list, so addData and updataData change it in place and hand the
     * same reference back; for tab 0, onCreate swaps it for the argument list before initView
     * builds the adapter.
     */
    private ArrayList<CustomerRecommendDetailEntity> mCustomerList = new ArrayList<>();
    private RecyclerViewForEmpty rv_customer_list;
    private LinearLayoutManager mLayoutManager;
    private CustomerRecommendAdapter mAdapter;
    /**
     * validCustomer compares the customer's isEffective against this; the int comparison unboxes
     * it, so it compares values.
     */
    public static final Integer CUSTOMER_EFFECTIVE = 1; //是否有效
    /**
     * CreateVirtualNumberTask compares the server's string code against the text form of this
     * value, "100".
     */
    public static final Integer RETURN_SUCCESS = 100;//返回码成功

    private static final String PARAM_TAB_INDEX = "param_tab_index";

    /**
     * Read from the arguments; only tab 0 also takes its list, remark and logo from them.
     */
    private int mTabIndex;
    /**
     * The page most recently requested by the scroll listener, derived from the list size.
     */
    private int mPageNum;

    private View contentView;
    private PopupWindow suggest_popupWindow;
    private ShareUtils shareUtils;
    /**
     * Refreshed from ShareUtils on each call tap; false until the first-call guide popup has been
     * shown once.
     */
    private Boolean isFirstCall = false;
    /**
     * Starts from the "customer_phone" argument, is replaced by updataPhone, and is what
     * showNewPop displays and passes to SetPhoneNumberActivity.
     */
    private String customer_phone;
    /**
     * Written on the UI thread right before a CreateVirtualNumberTask starts and read from its
     * background thread.
     */
    private String mPassportID;
    private String mCustomerPhone;
    /**
     * Shared progress dialog: a task shows one only if none is held, and dismissDialog drops the
     * reference after closing it.
     */
    private Dialog dialog;
    private String mLogoUrl;
    private String mClueRemark;
    private LinearLayout ll_next_day;


    public CustomerRecommendFragment() {
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For tab 0 the "customer_recommend_list" argument becomes mCustomerList, and initView
        // reads its size, so that argument is expected to be present for tab 0.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            mTabIndex = arguments.getInt(PARAM_TAB_INDEX);
            customer_phone = arguments.getString("customer_phone");
            if (mTabIndex == 0) {
                mCustomerList = (ArrayList<CustomerRecommendDetailEntity>) arguments.getSerializable("customer_recommend_list");
                mClueRemark = arguments.getString("param_clueremark");
                mLogoUrl = arguments.getString("param_logourl");
            }

        }
        // Runs after the arguments are read, so mParentActivity is set before any view or click
        // needs it.
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_customer_recommend, container, false);
        initView(inflate, inflater, container);
        return inflate;
    }

    private void initView(View inflate, LayoutInflater inflater, ViewGroup container) {
        rv_customer_list = (RecyclerViewForEmpty) inflate.findViewById(R.id.rv_customer_list);
        // Inflated once and reused by every first-call guide popup; its click listener is set
        // again on each tap so it captures the current customer.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.txy_firstcall, null);
        // The next-day empty view is used only on tab 0 with an empty list and a non-empty remark;
        // this choice is made once, so later data changes do not switch it.
        if (mTabIndex == 0 && mCustomerList.size() == 0 && !StringUtils.isNullOrEmpty(mClueRemark)) {
            View emptyView = inflater.inflate(R.layout.item_empty_next_day, container, false);
            TextView tv_next_day_remind = (TextView) emptyView.findViewById(R.id.tv_next_day_remind);
            tv_next_day_remind.setText(mClueRemark);
            ImageView ivLogo = (ImageView) emptyView.findViewById(R.id.iv_txy_icon);
            // Without a logo URL the layout's own image stays in place.
            if (!StringUtils.isNullOrEmpty(mLogoUrl)) {
                ImageUtils.setImage(mLogoUrl, R.drawable.customer_icon, ivLogo);
            }
            rv_customer_list.setEmptyView(emptyView);
        } else {
            rv_customer_list.setEmptyView(inflater.inflate(R.layout.item_empty, container, false));
        }

        rv_customer_list.addOnScrollListener(mOnScrollListener);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Built over mCustomerList itself, so data added before the view existed still appears.
        mAdapter = new CustomerRecommendAdapter(mCustomerList, getActivity());
        mAdapter.setOnItemClickListener(this);
        rv_customer_list.setLayoutManager(mLayoutManager);
        rv_customer_list.setAdapter(mAdapter);
        // Divider 10dp thick, converted by dip2px for the screen density.
        rv_customer_list.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, dip2px(10.0F), getResources().getColor(R.color.rv_item_bg)));

        shareUtils = new ShareUtils(getActivity());


    }

    /**
     * Rounds half up: 10dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, truncated to 15.
     */
    public int dip2px(float dipValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Set by onScrolled from the latest vertical delta, so only a final movement downward
        // counts as reaching the end.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Same instance as manager, since initView installs mLayoutManager on this
                // RecyclerView.
                int totalItemCount = mLayoutManager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    if (mCustomerList.size() % 10 == 0) {
                        mPageNum = mCustomerList.size() / 10 + 1;
                        mParentActivity.getCustormerList(mPageNum, mTabIndex);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };

    /**
     * 获取父Activity
     */
    private void initData() {
        // parentActivity comes from BaseFragment; the cast throws ClassCastException if the host
        // is not a CustomerRecommendActivity.
        mParentActivity = (CustomerRecommendActivity) parentActivity;

    }


    @Override
    public void onItemClick(int position, View view) {
        // The position indexes mCustomerList directly, so it must match the adapter's current
        // data.
        final CustomerRecommendDetailEntity customer = mCustomerList.get(position);
        switch (view.getId()) {
            case R.id.bt_call:
                // The flag lives under the "TXQK_isFirstCall" store and "isFirstCall" key, and a
                // missing value reads as false.
                isFirstCall = shareUtils.getBooleanForShare("TXQK_isFirstCall","isFirstCall");
                if(!isFirstCall){
                    suggest_popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    ImageView iv_firstcall  = (ImageView) contentView.findViewById(R.id.iv_firstcall);
                    // Tapping the guide image closes it and only then starts the call flow, so the
                    // first call needs one extra tap.
                    iv_firstcall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suggest_popupWindow.dismiss();
                            if (validCustomer(customer)) {
                                mPassportID = customer.getPassportID();
                                new CreateVirtualNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

                    View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_solvivo_agent, null);
                    suggest_popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    suggest_popupWindow.setOutsideTouchable(true);
                    suggest_popupWindow.setFocusable(true);
                    suggest_popupWindow.showAtLocation(
                            rootview, Gravity.CENTER, 0, 0);

                    // Saved as soon as the guide is shown, so closing it by touching outside still
                    // stops it from appearing again.
                    shareUtils.setBooleanForShare("TXQK_isFirstCall", "isFirstCall", true);
                }else{
                    // Customers that fail validCustomer get no call and no message.
                    if (validCustomer(customer)) {
                        mPassportID = customer.getPassportID();
                        new CreateVirtualNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }


                break;
            case R.id.tv_save:
                Intent intent = new Intent();
                intent.putExtra("fromstate",0);
                intent.setClass(getActivity(),CustomerAddOrUpdateActivity.class);
                // Started from the fragment with request code 100, so the result returns to this
                // fragment's onActivityResult.
                startActivityForResult(intent,100);
                break;
            case R.id.tv_goto_remark:
            case R.id.ll_remark:
                Intent intent_remark = new Intent(getActivity(), EditRemarkActivity.class);
                final String reasonOther = customer.getReasonOther();
                final String reasonType = customer.getReasonType();
                final String customerState = customer.getCustomerState();
                final String clueId = customer.getClueId();
                final String passportID = customer.getPassportID();
                intent_remark.putExtra("passportID", passportID);
                intent_remark.putExtra("clueId", clueId);
                intent_remark.putExtra("reasonOther", reasonOther);
                intent_remark.putExtra("reasonType", reasonType);
                intent_remark.putExtra("customerState", customerState);
                // Started through the parent activity, so request code 300 reaches the activity's
                // onActivityResult, not the fragment's.
                mParentActivity.startActivityForResult(intent_remark, 300);
                break;
            case R.id.tv_senior_consulting_type:
                String houseDetailUrl = customer.getHouseDetailUrl();
                // Loads the customer's houseDetailUrl in the in-app browser and uses the page's
                // own title.
                Intent intent_consulting_type = new Intent(mContext, BangBrowserActivity.class);
                intent_consulting_type.putExtra("isUseWapTitle", true);
                intent_consulting_type.putExtra("wapUrl", houseDetailUrl);
                startActivity(intent_consulting_type);
                break;
            case R.id.bt_im:
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                // Opens a chat addressed by the customer's IM user name, with an empty second
                // argument.
                chatIntent.putExtra("chat", Tools.getJumpChat(customer.getImUserName(), ""));
                startActivity(chatIntent);
                break;
            default:
                break;
        }


    }

    /**
     * 是否是有效客户
     */
    private boolean validCustomer(CustomerRecommendDetailEntity customer) {
        // Returns true only when isEffective equals CUSTOMER_EFFECTIVE (1); any other value blocks
        // calling.
        int isEffective = customer.getIsEffective();

        if (isEffective == CUSTOMER_EFFECTIVE) {
            return true;
        } else {
            return false;
        }

    }

    private boolean checkNum(String phoneNo) {
        boolean isTel = false;
        if (!TextUtils.isEmpty(phoneNo) && phoneNo.length() == 11) {
            for (int i = 0; i < 11; i++) {
                if (!PhoneNumberUtils.isISODigit(phoneNo.charAt(i))) {
                    return isTel;
                }
            }
            Pattern p = Pattern.compile("^((13[^4,\\D])" + "|(134[^9,\\D])" + "|(14[5,7])" + "|(15[^4,\\D])" + "|(17[3,6-8])" + "|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(phoneNo);
            isTel = m.matches();
        }
        return isTel;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so a CreateVirtualNumberTask finishing after detach drops its result
        // instead of using a dead activity.
        mParentActivity = null;
    }

    /**
     * 同步客户task
     */
    class SynCustomerTask extends AsyncTask<Void, Void, QueryResult4> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = Utils.showProcessDialog(getActivity(), "正在加载...");
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SynCustomerTask.this.cancel(true);
                }
            });
        }

        @Override
        protected QueryResult4 doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "jjy_SynCustomerJSON");
            map.put("AgentPassportID", mApp.getUserInfo().userid);
            map.put("CustomerPassportID", mPassportID);
            map.put("CustomerPhone", mCustomerPhone);
            QueryResult4 result = null;
            try {
                String json = AgentApi.getString(map);
                Log.i(TAG, json);
                Gson mGson = new Gson();
                result = mGson.fromJson(json, QueryResult4.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult4 result) {
            super.onPostExecute(result);
            dismissDialog();
            if (result == null) {
                Utils.toastFailNet(getActivity());
            } else if (RETURN_SUCCESS.equals(result.code)) {
                Utils.toast(getActivity(), result.message);

            } else {
                Utils.toast(getActivity(), result.message);

            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog();
        }
    }

    /**
     * Asks the server for a virtual number that links the logged-in agent to the customer in
     * mPassportID, then opens the call popup with it.
     */
    class CreateVirtualNumberTask extends AsyncTask<Void, Void, XFBOutBoundInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog still held from an earlier task instead of opening a second one.
            if (dialog == null) {
                dialog = Utils.showProcessDialog(getActivity(), "正在加载...");
            }
            // Closing the dialog cancels the task, and AsyncTask then runs onCancelled instead of
            // onPostExecute.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CreateVirtualNumberTask.this.cancel(true);
                }
            });
        }

        @Override
        protected XFBOutBoundInfo doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "jjy_CreateVirtualNumberJSON");
            // The agent id is read from the app's logged-in user info at request time.
            map.put("AgentPassportId", mApp.getUserInfo().userid);
            map.put("CustomerPassportId", mPassportID);
            XFBOutBoundInfo result = null;
            // Any network or parse failure leaves result null, which onPostExecute reports as a
            // network failure.
            try {
                String json = AgentApi.getString(map);
                Log.i(TAG, json);
                Gson mGson = new Gson();
                result = mGson.fromJson(json, XFBOutBoundInfo.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(XFBOutBoundInfo result) {
            super.onPostExecute(result);
            dismissDialog();
            // Checked after dismissDialog, so the dialog still closes when the fragment has
            // detached.
            if (mParentActivity == null) {
                return;
            }
            if (result == null) {
                Utils.toastFailNet(getActivity());
            } else if (("" + RETURN_SUCCESS).equals(result.code)) {
                showNewPop(result.supplierId, result.virtualNumber);
            } else {
                Utils.toast(getActivity(), result.message);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog();
        }
    }

    /**
     * Only a dialog that is still showing is dismissed and released; one that is already closed
     * stays referenced.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Appends a page to the shared list; when the view does not exist yet the new adapter is not
     * attached, and initView later builds its own over the same list.
     */
    public void addData(ArrayList<CustomerRecommendDetailEntity> newData) {
        mCustomerList.addAll(newData);
        if (mAdapter != null) {
            mAdapter.setCustomerData(mCustomerList);
        } else {
            mAdapter = new CustomerRecommendAdapter(mCustomerList, getActivity());
        }
    }

    /**
     * Changes only the number shown by the next showNewPop; a popup already open keeps the old
     * text.
     */
    public void updataPhone(String agentPhone) {
        customer_phone = agentPhone;
    }

    /**
     * Replaces the whole list in place, keeping the same reference the adapter holds.
     */
    public void updataData(ArrayList<CustomerRecommendDetailEntity> newData) {
        mCustomerList.clear();
        mCustomerList.addAll(newData);
        if (mAdapter != null) {
            mAdapter.setCustomerData(mCustomerList);
        } else {
            mAdapter = new CustomerRecommendAdapter(mCustomerList, getActivity());
        }
    }

    /**
     * Returns 0 if the list is null, as it can be after a tab-0 argument without a list.
     */
    public int getDataSize() {
        return mCustomerList == null ? 0 : mCustomerList.size();
    }


    /**
     * phone is the virtual number from the server, used only for dialing; the text shown is
     * customer_phone.
     */
    private void showNewPop(final String supplierId, final String phone) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qk_new_pop, null);
        RelativeLayout rl_pop_background = (RelativeLayout) view.findViewById(R.id.rl_pop_background);
        TextView tv_customer_phone = (TextView) view.findViewById(R.id.tv_customer_phone);
        TextView tv_use_another = (TextView) view.findViewById(R.id.tv_use_another);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        Button bt_pop_cancle = (Button) view.findViewById(R.id.bt_pop_cancle);
        Button bt_pop_call = (Button) view.findViewById(R.id.bt_pop_call);
        // Fills the screen so rl_pop_background can catch taps around the card and close the
        // popup.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Supplier "3" shows the extra message and makes the call button close the popup without
        // dialing; any other id, including null, dials.
        if ("3".equals(supplierId)) {
            tv_message.setVisibility(View.VISIBLE);
        } else {
            tv_message.setVisibility(View.GONE);
        }
        rl_pop_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_customer_phone.setText(customer_phone);
        tv_use_another.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SetPhoneNumberActivity.class);
                intent.putExtra("from", "1");
                intent.putExtra("phonenum", customer_phone);
                // Started through the parent activity with request code 300, the same code as the
                // remark editor, so the activity's result handler receives both.
                mParentActivity.startActivityForResult(intent, 300);
                popupWindow.dismiss();
            }
        });
        bt_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        bt_pop_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("3".equals(supplierId)) {
                    popupWindow.dismiss();
                } else {
                    // ACTION_CALL places the call without the dialer's confirmation and needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri uri = Uri.parse("tel:" + phone);
                    intent.setData(uri);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored to the parent activity's decor view, so mParentActivity must still be attached
        // when the server result arrives.
        popupWindow.showAtLocation(
                mParentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
