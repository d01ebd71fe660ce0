/*
 * Lets the user search projects by name and bind one to the current agent. Each non-empty edit of
 * the search field, and each send, done or Enter key press, stores the text in pronameStr and
 * starts MySearchAsyncTask. That task replaces mDatas and refreshes LoupanAdapter, which renders
 * each row's names plus a colored purpose tag. Tapping a row starts XfCircumAdviserBindProjTask
 * with that row's fields. On a "1" result the activity sets result code 200 and closes 2.5 seconds
 * later.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 周边顾问 - 楼盘管理 - 搜索绑定楼盘页
 */
public class XFBSearchLoupanBindingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_img, clear_img;
    private EditText search_ed;
    private TextView mEmptyView;
    private ListView mListView;
    private LoupanAdapter loupanAdapter;
    /**
     * The rows behind the list. The search task replaces this reference with each server result,
     * and onItemClick reads it by position, so it must stay in step with the adapter's data.
     */
    private List<EsfbgRemindEntity> mDatas = new ArrayList<EsfbgRemindEntity>();
    /**
     * The last query sent to the server. The search task reads it in the background, so it is set
     * before each execute call.
     */
    private String pronameStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xfbsearch_loupan);
        // init runs before onClicker because onClicker attaches listeners to views that init looks
        // up.
        init();
        onClicker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-周边顾问-楼盘管理-搜索绑定楼盘页");
    }

    /**
     * 初始化页面控件，设置默认界面
     */
    private void init() {
        back_img = (ImageView) findViewById(R.id.xfb_new_house_search_loupan_back_img);
        clear_img = (ImageView) findViewById(R.id.xfb_new_house_search_loupan_clear_img);
        search_ed = (EditText) findViewById(R.id.xfb_new_house_search_loupan_ed);
        // pronameStr is still empty here, so at creation the else branch runs: the field takes
        // focus and the keyboard is forced open after 300 ms, once the window can accept it.
        if (!StringUtils.isNullOrEmpty(pronameStr)) {
            search_ed.setText(pronameStr);
            search_ed.setSelection(pronameStr.length());
        } else {
            search_ed.setFocusable(true);
            search_ed.requestFocus();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
                }
            }, 300);
        }
        // Added after any preset text is written, so writing that text does not itself start a
        // search.
        search_ed.addTextChangedListener(new TextWatcher_Enum());
        mEmptyView = (TextView) findViewById(R.id.xfb_new_house_search_loupan_empty);
        mListView = (ListView) findViewById(R.id.xfb_new_house_search_loupan_listview);
        loupanAdapter = new LoupanAdapter(this, mDatas);
        mListView.setAdapter(loupanAdapter);
        // Starts in list mode, so the empty view stays hidden until a search returns no rows.
        showList();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap when the list has no rows, but the keyboard is hidden in
                // either case.
                if (mDatas != null && mDatas.size() > 0) {
                    EsfbgRemindEntity loupan = mDatas.get(position);
                    String purpostr = "";
                    // Only the four known purposes pass through unchanged. Null or any other
                    // value, such as "公寓", is sent as an empty purposeStr.
                    switch (loupan.purpose == null ? "" : loupan.purpose) {
                        case "住宅":
                            purpostr = "住宅";
                            break;
                        case "商铺":
                            purpostr = "商铺";
                            break;
                        case "写字楼":
                            purpostr = "写字楼";
                            break;
                        case "别墅":
                            purpostr = "别墅";
                            break;
                        default:
                            break;
                    }
                    // The argument order must match the params indexes in doInBackground: name,
                    // code, district, area, purpose.
                    XfCircumAdviserBindProjTask task = new XfCircumAdviserBindProjTask();
                    task.execute(loupan.projname, loupan.newcode, loupan.district, loupan.comarea, purpostr);
                }
                hideSoftInput();
            }
        });
    }

    /**
     * Swaps the list for the empty-result view. showList does the reverse.
     */
    private void showNodata() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 页面点击事件
     */
    private void onClicker() {
        back_img.setOnClickListener(this);
        clear_img.setOnClickListener(this);
        // Lets the keyboard action start a search without waiting for a text change, and warns
        // instead when the field is empty.
        search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done action, or a hardware Enter key-down. The key-up of the
                // same press is ignored, so one press sends one search.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!StringUtils.isNullOrEmpty(search_ed.getText().toString())) {
                        pronameStr = search_ed.getText().toString();
                        new MySearchAsyncTask().execute();
                    } else {
                        Utils.showToast2(mContext, "", "搜索信息不能为空");
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.xfb_new_house_search_loupan_back_img:
                hideSoftInput();
                finish();
                break;
            case R.id.xfb_new_house_search_loupan_clear_img:
                // Clearing the field triggers onTextChanged with empty text, which empties the
                // list.
                search_ed.setText("");
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
    }

    /**
     * 触摸滑动时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any drag across the screen, including list scrolling, closes the keyboard. The event is
        // still passed on, so scrolling works as usual.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            hideSoftInput();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 周边顾问绑定楼盘
     */
    class XfCircumAdviserBindProjTask extends AsyncTask<String, Void, Result> {
        /**
         * Stays null when the activity is already finishing, so onPostExecute checks for null
         * before dismissing.
         */
        private Dialog prodialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!XFBSearchLoupanBindingActivity.this.isFinishing()) {
                prodialog = Utils.showProcessDialog(mContext, "请求绑定中...");
                // Dismissing the dialog, for example with the back key, cancels the task.
                // AsyncTask then skips onPostExecute, so no toast or close follows. The dismiss in
                // onPostExecute also calls cancel, but by then the task has finished and the call
                // has no effect.
                prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected Result doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // The message name selects the server operation. Agent id, city and verify code come
            // from the logged-in user on each call.
            map.put("messagename", "XfCircumAdviserBindProj");
            map.put("agentId", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("projname", params[0]);
            map.put("newCode", params[1]);
            map.put("district", params[2]);
            map.put("area", params[3]);
            map.put("purposeStr", params[4]);
            Result result = null;
            try {
                // Any failure leaves result null, which onPostExecute reports as a timeout.
                result = AgentApi.getBeanByPullXml(map, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (prodialog != null && prodialog.isShowing() && !XFBSearchLoupanBindingActivity.this.isFinishing()) {
                prodialog.dismiss();
            }
            if (result != null) {
                // Only the string "1" counts as success. Any other value shows the server's
                // message.
                if ("1".equals(result.result)) {
                    Utils.showToast1(mContext, R.drawable.toast_right_icon, "绑定成功");

                    //延时2.5秒后关闭页面
                    Timer timer = new Timer();
                    // Result code 200 tells the calling screen that a binding was made. finish
                    // runs on the timer thread after the toast has been shown.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            setResult(200);
                            finish();
                        }
                    }, 2500);
                } else {
                    Utils.showToast2(mContext, "", result.message);
                }
            } else {
                // Reached both for network errors and for a response that could not be parsed.
                Utils.toast(mContext, "网络连接超时，请稍后重试");
            }
        }
    }

    /**
     * 查询楼盘异步类
     */
    private final class MySearchAsyncTask extends AsyncTask<Void, Void, QueryResult<EsfbgRemindEntity>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QueryResult<EsfbgRemindEntity> doInBackground(Void... params) {
            // Stays null on any exception, and the caller then shows the network failure toast.
            QueryResult<EsfbgRemindEntity> qr = null;
            HashMap<String, String> parameter = new HashMap<String, String>();
            try {
                parameter.put("messagename", "GetXfbSearchProj");
                parameter.put("city", mApp.getUserInfo().city);
                // pronameStr is read here on the worker thread. A search started later may
                // overwrite it first, so results may arrive out of order.
                parameter.put("projkey", pronameStr);
                qr = AgentApi.getQueryResultByPullXml(parameter, "xfbsearchprojmodel", EsfbgRemindEntity.class);
            } catch (Exception e) {
                UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
            }
            return qr;
        }

        @Override
        protected void onPostExecute(QueryResult<EsfbgRemindEntity> result) {
            if (result != null) {
                mDatas.clear();
                // The server list becomes the new backing list. Both the adapter and onItemClick
                // then index into this same object.
                mDatas = result.getList();
                loupanAdapter.update(mDatas);
                // An empty result switches to the no-data view. Any rows switch back to the list.
                if (mDatas.size() == 0) {
                    showNodata();
                } else {
                    showList();
                }
            } else {
                // The previous rows stay on screen when the request fails.
                Utils.toastFailNet(XFBSearchLoupanBindingActivity.this);
            }
        }
    }

    /**
     * Caches the row's text view in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView loupan_name_tv;
    }

    private class LoupanAdapter extends BaseListAdapter {
        public LoupanAdapter(Context context, List list) {
            super(context, list);
            // Keeps mValues pointing at the list passed in, which getItemView reads by position.
            mValues = list;
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is no recycled one to reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_xfbsearch_loupan_binding_listview_item, null);
                holder = new ViewHolder();
                holder.loupan_name_tv = (TextView) convertView.findViewById(R.id.xfb_new_house_search_loupan_binding_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EsfbgRemindEntity loupan = (EsfbgRemindEntity) mValues.get(position);
            holder.loupan_name_tv.setText(loupan.projname);
            String nameStr = new String();
            String purposeStr = new String();
            // Selects the name color: dark for usable projects, grey for those marked "0".
            boolean isUse = false;
            if (!StringUtils.isNullOrEmpty(loupan.purpose)) {
                purposeStr = loupan.purpose;
                // An isuse of "0" appends a notice that the project cannot be bid on or bound.
                // Alias names appear in parentheses only when present.
                if ("0".equals(loupan.isuse)) {

                    if (!StringUtils.isNullOrEmpty(loupan.aliasnames)) {
                        nameStr = loupan.mainnames + " ( " + loupan.aliasnames + " )  暂不支持竞标和绑定 ";
                    } else {
                        nameStr = loupan.mainnames + "  暂不支持竞标和绑定 ";
                    }
                    isUse = false;
                } else {
                    isUse = true;
                    if (!StringUtils.isNullOrEmpty(loupan.aliasnames)) {
                        nameStr = loupan.mainnames + " ( " + loupan.aliasnames + " ) ";
                    } else {
                        nameStr = loupan.mainnames + " ";
                    }
                }
                // The purpose text follows the name. For example, mainnames "A" with no alias and
                // a usable state gives nameStr "A " (length 2) and purpose "住宅". The text becomes
                // "A 住宅", and the purpose spans 2 to 4.
                SpannableStringBuilder style = new SpannableStringBuilder(nameStr + purposeStr);
                // Each known purpose gets its own background color over the purpose range. Other
                // purposes get no background.
                switch (loupan.purpose) {
                    case "住宅":
                        style.setSpan(new BackgroundColorSpan(0xFFF36C60), nameStr.length(), nameStr.length() + purposeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "写字楼":
                        style.setSpan(new BackgroundColorSpan(0xFF4DD0E1), nameStr.length(), nameStr.length() + purposeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "商铺":
                        style.setSpan(new BackgroundColorSpan(0xFFFF7043), nameStr.length(), nameStr.length() + purposeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "别墅":
                        style.setSpan(new BackgroundColorSpan(0xFFFFB74D), nameStr.length(), nameStr.length() + purposeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        break;
                }
                if (isUse) {
                    // The end index is nameStr.length() - 1, which stops before the final
                    // character. In the "A " example the span covers 0 to 1, only "A".
                    style.setSpan(new ForegroundColorSpan(0xFF212121), 0, nameStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    style.setSpan(new ForegroundColorSpan(0xFF757575), 0, nameStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // The purpose tag is drawn at 12 dp in white, over whatever background the switch
                // set.
                style.setSpan(new AbsoluteSizeSpan(12, true), nameStr.length(), nameStr.length() + purposeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(0xFFFFFFFF), nameStr.length(), nameStr.length() + purposeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.loupan_name_tv.setText(style);
            } else {
                holder.loupan_name_tv.setText(loupan.projname);
            }
            return convertView;
        }
    }

    /**
     * 搜索框输入监听类
     */
    class TextWatcher_Enum implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-empty change starts a new search, so typing quickly sends one request per
            // keystroke.
            if (!StringUtils.isNullOrEmpty(s.toString())) {
                pronameStr = s.toString();
                new MySearchAsyncTask().execute();
            } else {
                // Empty input clears the rows but keeps list mode, so the no-data view is not
                // shown for an empty query.
                mDatas.clear();
                loupanAdapter.notifyDataSetChanged();
                showList();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }
}
