/*
 * A question-and-answer chat screen that builds its views, hands user actions to a QAPresenterImpl
 * and takes results back through the IQAView methods it implements. onCreate must create the
 * presenter before initView, because the send button listener and the QAAdapter both hold that
 * presenter, and it calls presenter.start() only after the views exist. New items are appended
 * with showData, older ones fetched by pull-to-refresh are prepended with showPreData, and
 * sendFaild marks a visible row with a retry icon. The observer link to the presenter is removed
 * both in finish and in onDestroy.
 */
package com.calderel.zxchat.module.qamodule.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fang.usertrack.base.FUTAnalyticsActivity;
import com.solvivo.chat.comment.R;
import com.calderel.zxchat.module.qamodule.adapter.BaseQAAdapter;
import com.calderel.zxchat.module.qamodule.adapter.QAAdapter;
import com.calderel.zxchat.module.qamodule.bean.QADataBean;
import com.calderel.zxchat.module.qamodule.presenter.QAPresenterImpl;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.List;

public class QAActivity extends FUTAnalyticsActivity
        implements IQAView,SwipeRefreshLayout.OnRefreshListener{
    private BaseQAAdapter<QADataBean> adapter;
    private Button btn_send;
    private LinearLayout ll_back;
    private EditText editText;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_title;
    private QAPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, which Android accepts only before content is set.
        setContentView(R.layout.activity_qa);
        presenter=new QAPresenterImpl(this);
        initView();
        presenter.start();
    }

    private void initView() {

        ll_back = (LinearLayout) findViewById(R.id.qa_ll_header_left);
        tv_title = (TextView) findViewById(R.id.qa_tv_head);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.qa_swiplayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        int color1 = Color.parseColor("#ff00ddff");
        int color2= Color.parseColor("#ff99cc00");
        int color3 = Color.parseColor("#ffffbb33");
        int color4= Color.parseColor("#ffff4444");
        swipeRefreshLayout.setColorSchemeColors(color1,color2,color3,color4);

        listView = (ListView) findViewById(R.id.qa_listview);
        btn_send = (Button) findViewById(R.id.qa_btn_sub);
        editText = (EditText) findViewById(R.id.qa_et_keywored);
        // The watcher greys the send button while the box is empty and caps the text at 500
        // characters.
        editText.addTextChangedListener(mTextWatcher);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAActivity.this.finish();
            }
        });
        //发送问题
        btn_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftInput(btn_send.getWindowToken());
                // The keyboard is hidden on every tap, but an empty box sends nothing.
                if (!TextUtils.isEmpty(getEditKeyword())){
                    //发送问题
                    presenter.sendQuestion(null,getEditKeyword(),null);
                }
            }
        });
        // The adapter starts with no data; rows come only through addData and insertData.
        adapter=new QAAdapter(null,presenter);
        listView.setAdapter(adapter);
        listView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(listView.getWindowToken());
                // Returning false leaves the touch to the list, so scrolling still works after the
                // keyboard is closed.
                return false;
            }
        });

    }

    @Override
    public String getEditKeyword() {
        return editText.getText().toString();

    }

    @Override
    public void setEditKeyword(String word) {
        editText.setText(word);
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void showData(List<QADataBean> list) {
        adapter.addData(list);
        // Selecting the count moves the list to its end so the newly added item is shown.
        listView.setSelection(adapter.getCount());
    }

    @Override
    public void showData(QADataBean data) {
        adapter.addData(data);
        listView.setSelection(adapter.getCount());
    }

    @Override
    public void showPreData(List<QADataBean> list) {
        // An empty page means there are no older messages, so only a toast is shown and the list
        // is left as is.
        if (list.size() == 0) {
            ZxChatUtils.showToast(QAActivity.this, "没有更多消息了");
        } else {
            adapter.insertData(list);
            // The older items go to the top, so selecting the last inserted one keeps the reader
            // at the join: with 10 inserted, position 9 is just above the previous first row.
            listView.setSelection(list.size() - 1);
        }
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void sendFaild(String msgkey) {
        // Linear search by message key; only the first match is marked.
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object o = listView.getItemAtPosition(i);
            if (o instanceof QADataBean) {
                if (msgkey.equals(((QADataBean) o).getMessagekey())) {
                    // 子视图下标相对于第一个可见项
                    View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                    if (view != null) {
                        final View failimage = view.findViewById(R.id.qa_list_iv_fail);
                        if (failimage != null) {
                            failimage.setVisibility(View.VISIBLE);
                            failimage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The icon is hidden before resending, so each failure marker
                                    // leads to one resend.
                                    failimage.setVisibility(View.GONE);
                                    QADataBean c = (QADataBean) o;
                                    presenter.resendQuestion(c);
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // When the activity finishes, onDestroy runs later and calls removeObserver a second time.
        presenter.removeObserver();
        presenter.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when the screen is destroyed without finish (a rotation), so the presenter and this
        // activity are not kept and fed answers for dead views.
        presenter.removeObserver();
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the view has no window, and there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE
            );
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    /**
     * 下来刷新回来的监听
     */

    @Override
    public void onRefresh() {
        // The spinner keeps turning until stopRefresh is called.
        presenter.refreshListView();

    }
    /**
     * 输入框输入文字改变事件
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence.length() <= 0) {
                btn_send.setBackgroundResource(R.drawable.zxchat_btn_info_sendmsg_gray);
            } else {
                btn_send.setBackgroundResource(R.drawable.zxchat_btn_info_sendmsg);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // Only one character is removed per call, but the edit fires this method again, so a
            // paste that reaches 520 characters is cut back one by one to 500, with a toast each
            // time.
            if (str.length() > 500) {
                ZxChatUtils.showToast(QAActivity.this,"最多输入500字");
                editable.delete(str.length() - 1, str.length());
            }
        }
    };
}
