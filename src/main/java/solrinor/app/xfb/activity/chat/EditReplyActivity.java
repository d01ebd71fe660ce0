/*
 * Shows up to eight stored quick-reply texts and lets the user edit one or fill an empty slot.
 * setdata reads the content column of ReplyQuickInfo into list_replies, and list index i is
 * written back to the row whose replyid is i+1. Each non-empty slot's row is shown and each empty
 * one is hidden. onClick records selectedPosition and isAddOrEdit, which showDialog reads when it
 * builds the dialog and again when its confirm button writes the text. After a successful write
 * setdata runs again, so the visible rows and the add button follow the stored data.
 */
package solrinor.app.xfb.activity.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.ReplyQuickInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.view.EditReplyDialog;

/**
 * 快捷回复编辑  页面
 */
public class EditReplyActivity extends BaseActivity {
    private TextView tv_text1, tv_text2, tv_text3, tv_text4, tv_text5, tv_text6, tv_text7, tv_text8;
    /**
     * Database handle taken from the application in onCreate; it must be set before setdata and
     * the dialog's confirm handler use it.
     */
    private DB mDb;
    /**
     * One string per slot in query order; setdata replaces the whole list on every reload, and its
     * position is used as the slot number everywhere in the class.
     */
    List<String> list_replies = new ArrayList<String>();
    private LinearLayout ll_edit_reply1, ll_edit_reply2, ll_edit_reply3, ll_edit_reply4, ll_edit_reply5, ll_edit_reply6, ll_edit_reply7, ll_edit_reply8;
    private Button btn_add_new_reply;
    int isAddOrEdit = 0;//0是修改，1是添加
    private int selectedPosition = 0;//被选中的那个位置：修改是选中的位置，添加是空字符串的位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xfb_edit_reply);
        setTitle("快捷信息");
        // The order matters: the database is fetched and the views are bound before setdata fills
        // them, and listeners are attached last, once the views exist.
        mDb = mApp.getDb_Xfb();
        initView();
        setdata();
        registListener();
    }

    private void initView() {
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        tv_text4 = (TextView) findViewById(R.id.tv_text4);
        tv_text5 = (TextView) findViewById(R.id.tv_text5);
        tv_text6 = (TextView) findViewById(R.id.tv_text6);
        tv_text7 = (TextView) findViewById(R.id.tv_text7);
        tv_text8 = (TextView) findViewById(R.id.tv_text8);
        btn_add_new_reply= (Button) findViewById(R.id.btn_add_new_reply);

        ll_edit_reply1 = (LinearLayout) findViewById(R.id.ll_edit_reply1);
        ll_edit_reply2 = (LinearLayout) findViewById(R.id.ll_edit_reply2);
        ll_edit_reply3 = (LinearLayout) findViewById(R.id.ll_edit_reply3);
        ll_edit_reply4 = (LinearLayout) findViewById(R.id.ll_edit_reply4);
        ll_edit_reply5 = (LinearLayout) findViewById(R.id.ll_edit_reply5);
        ll_edit_reply6 = (LinearLayout) findViewById(R.id.ll_edit_reply6);
        ll_edit_reply7 = (LinearLayout) findViewById(R.id.ll_edit_reply7);
        ll_edit_reply8 = (LinearLayout) findViewById(R.id.ll_edit_reply8);
    }

    /**
     * 设置数据，并判断是否可以添加按钮显示
     */
    private void setdata() {
        // Reloads the contents from the database rather than patching the list, so after an update
        // the screen matches whatever was stored.
        list_replies = mDb.queryStrings(ReplyQuickInfo.class, "content");

        // With an empty result nothing is touched, so rows and the add button keep the visibility
        // they had before.
        if(list_replies.size()>0){
            // An empty or null entry counts as a free slot: its row is hidden and
            // getISRepliesCanAdd will report room to add. The same rule repeats for slots 1 to 7
            // below.
            if (StringUtils.isNullOrEmpty(list_replies.get(0))) {
                ll_edit_reply1.setVisibility(View.GONE);
            } else {
                tv_text1.setText(list_replies.get(0));
                ll_edit_reply1.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNullOrEmpty(list_replies.get(1))) {
                ll_edit_reply2.setVisibility(View.GONE);
            } else {
                tv_text2.setText(list_replies.get(1));
                ll_edit_reply2.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNullOrEmpty(list_replies.get(2))) {
                ll_edit_reply3.setVisibility(View.GONE);
            } else {
                tv_text3.setText(list_replies.get(2));
                ll_edit_reply3.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNullOrEmpty(list_replies.get(3))) {
                ll_edit_reply4.setVisibility(View.GONE);
            } else {
                tv_text4.setText(list_replies.get(3));
                ll_edit_reply4.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNullOrEmpty(list_replies.get(4))) {
                ll_edit_reply5.setVisibility(View.GONE);
            } else {
                tv_text5.setText(list_replies.get(4));
                ll_edit_reply5.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNullOrEmpty(list_replies.get(5))) {
                ll_edit_reply6.setVisibility(View.GONE);
            } else {
                tv_text6.setText(list_replies.get(5));
                ll_edit_reply6.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNullOrEmpty(list_replies.get(6))) {
                ll_edit_reply7.setVisibility(View.GONE);
            } else {
                tv_text7.setText(list_replies.get(6));
                ll_edit_reply7.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNullOrEmpty(list_replies.get(7))) {
                ll_edit_reply8.setVisibility(View.GONE);
            } else {
                tv_text8.setText(list_replies.get(7));
                ll_edit_reply8.setVisibility(View.VISIBLE);
            }
            // The add button is shown only while at least one slot is empty; once all eight hold
            // text it is hidden.
            if(getISRepliesCanAdd()){
                btn_add_new_reply.setVisibility(View.VISIBLE);
            }else {
                btn_add_new_reply.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 判断是否可以添加按钮显示
     */
    private boolean getISRepliesCanAdd() {
        boolean isAdd=false;
        for (int i = 0; i < list_replies.size(); i++) {
            if(StringUtils.isNullOrEmpty(list_replies.get(i))){
                isAdd=true;
            }
        }
        return isAdd;
    }

    private void registListener() {
        ll_edit_reply1.setOnClickListener(this);
        ll_edit_reply2.setOnClickListener(this);
        ll_edit_reply3.setOnClickListener(this);
        ll_edit_reply4.setOnClickListener(this);
        ll_edit_reply5.setOnClickListener(this);
        ll_edit_reply6.setOnClickListener(this);
        ll_edit_reply7.setOnClickListener(this);
        ll_edit_reply8.setOnClickListener(this);
        btn_add_new_reply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_edit_reply1:
                // Each row maps to a fixed slot: the first row is 0, the eighth is 7, and all of
                // them open the dialog in edit mode.
                selectedPosition = 0;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply2:
                selectedPosition = 1;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply3:
                selectedPosition = 2;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply4:
                selectedPosition = 3;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply5:
                selectedPosition = 4;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply6:
                selectedPosition = 5;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply7:
                selectedPosition = 6;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.ll_edit_reply8:
                selectedPosition = 7;
                isAddOrEdit =0;
                showDialog();
                break;
            case R.id.btn_add_new_reply:
                // Slot 7 is the fallback. The loop then picks the first empty slot instead, e.g.
                // with ["hi", "yo", "", ...] it chooses 2, which is saved to replyid 3.
                selectedPosition = 7;
                for (int i = 0; i < list_replies.size(); i++) {
                    if(StringUtils.isNullOrEmpty(list_replies.get(i))){
                        selectedPosition = i;
                        break;
                    }
                }
                isAddOrEdit =1;
                showDialog();
                break;

        }
    }

    /**
     * 编辑框弹出
     */
    private void showDialog() {
        // In edit mode this pre-fills the dialog with the current text. In add mode the chosen
        // slot is empty, so the dialog starts with no text.
        String content = list_replies.get(selectedPosition);
        String title;
        if(isAddOrEdit==0){
            title = "修改";
        }else {
            title = "添加";
        }
        // Declared final so that the confirm listener below can read the edited text from the same
        // builder instance.
        final EditReplyDialog.Builder builder = new EditReplyDialog.Builder(mContext);
        builder.setTitle(title)
                .setMessage(content)
                .setIcon(isAddOrEdit)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the 0-based slot to the 1-based replyid key, e.g. slot 0
                        // becomes replyid 1 and slot 7 becomes replyid 8.
                        int rid = selectedPosition + 1;
                        String updateContent = builder.get_editconte();
                        // Non-empty text containing an apostrophe is refused with a toast and
                        // dismiss is not called. Empty text passes and is written, which hides
                        // that slot on reload and frees it for adding.
                        if(!StringUtils.isNullOrEmpty(updateContent)&&updateContent.contains("'")){
                            Utils.toast(mContext,"请输入正确格式的内容");
                        }else {
                            mDb.updateData("UPDATE ReplyQuickInfo SET content='" + updateContent + "' WHERE replyid='" + rid + "'");
                            // The refresh runs before dismissing, so the list behind the dialog
                            // already shows the new text and the add button state.
                            setdata();
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
