/*
 * Loads a house's label record through a presenter and shows it either as an editable form or as a
 * read-only summary, then submits a record id, a commitment checkbox state and up to four
 * pictures. The activity is the presenter's view: onCreate passes the intent's houseid and
 * housetype extras to presenter.initData, and the presenter answers with setData or showError.
 * Button state is always computed by the presenter, through checkButton and then setButton. Clicks
 * from the activity, the embedded picture fragment and the picture-source popup all arrive in
 * onClick. Camera and gallery results come back to onActivityResult and are passed to the
 * presenter.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.RelaxLable;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.fragment.SetHouseRelaxLableFragment;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.List;

/**
 * Implements the view interface, so the presenter calls back into these public methods. It also
 * acts as the click and text listener for its own widgets, the fragment's widgets and the popup's
 * widgets.
 */
public class SetHouseRelaxLableActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher,
        SetHouseRelaxLableViewInterface<RelaxLable> {

    /**
     * Set in initView. It is used for toasts, dialogs, intents and finishing, so it must not be
     * read before initView runs.
     */
    private Activity context;

    /**
     * The image's tag string, "checked" or "notcheck", holds the commitment state. checkButton and
     * submit read that tag, not the image.
     */
    private ImageView iv_agree;
    private SetHouseRelaxLablePresenter presenter;
    private TextView tv_commitment;
    private Button btn_set;

    private TextView tv_count;
    private RelativeLayout rl_warning;
    private TextView tv_recordid_title;
    private TextView tv_norecordid;
    private EditText et_recordid;
    private LinearLayout ll_error;
    private ScrollView sv_main;
    private View v_backgray;

    private TextView tv_trustdeed_explanation;
    private TextView tv_houseid_explanation;
    private Dialog dialog;

    /**
     * Shows the picture slots. Its ids sethouserelaxlable_frag_iv_pic1..4 and iv_delete1..4 are
     * handled in this activity's onClick.
     */
    private SetHouseRelaxLableFragment fragment;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private final int CAPTURE = 300;
    private final int PICTURE = 301;
    /**
     * Stays null until showAgreementPopup first runs, which is why every dismiss in onClick checks
     * for null first.
     */
    private MyPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. The presenter is created before
        // initData, which uses it.
        setView(R.layout.sethouserelaxlable);
        presenter = new SetHouseRelaxLablePresenter(mApp, this);
        initView();
        // initData can lead to setData, which touches the fragment and the views, so initView has
        // to run first.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        context = SetHouseRelaxLableActivity.this;
        tv_count = (TextView) findViewById(R.id.sethouserelaxlable_tv_count);
        rl_warning = (RelativeLayout) findViewById(R.id.sethouserelaxlable_rl_warning);
        tv_recordid_title = (TextView) findViewById(R.id.sethouserelaxlable_tv_houseid_title);
        tv_norecordid = (TextView) findViewById(R.id.sethouserelaxlable_tv_nohouseid);
        et_recordid = (EditText) findViewById(R.id.sethouserelaxlable_et_houseid);
        iv_agree = (ImageView) findViewById(R.id.sethouserelaxlable_iv_agree);
        tv_commitment = (TextView) findViewById(R.id.sethouserelaxlable_tv_commitment);
        btn_set = (Button) findViewById(R.id.sethouserelaxlable_btn_set);
        ll_error = (LinearLayout) findViewById(R.id.sethouserelaxlable_ll_error);
        sv_main = (ScrollView) findViewById(R.id.sethouserelaxlable_sv_main);
        tv_trustdeed_explanation = (TextView) findViewById(R.id.sethouserelaxlable_tv_trustdeed_explanation);
        tv_houseid_explanation = (TextView) findViewById(R.id.sethouserelaxlable_tv_houseid_explanation);
        // A grey layer that dims the page while the picture-source popup is open.
        // showAgreementPopup shows it and the popup's dismiss listener hides it.
        v_backgray = findViewById(R.id.sethouserelaxlable_view_greybg);
        v_backgray.setBackgroundDrawable(new ColorDrawable(0xB0000000));// 设置穿透背景色
        fragment = new SetHouseRelaxLableFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.sethouserelaxlable_ll_frag, fragment).commit();
    }

    private void initData() {
        // Both extras may be absent, in which case the presenter receives null.
        presenter.initData(getIntent().getStringExtra("houseid"), getIntent().getStringExtra("housetype"));
    }

    /**
     * Called by the presenter once data has loaded. It swaps the error area for the main scroll
     * view and picks the editable or read-only layout.
     */
    @Override
    public void setData(RelaxLable relaxLable, boolean isEditable) {
        setTitle("放心房标签");
        // Listeners are attached only once data arrives. Before that, only the retry area wired in
        // showError responds to clicks.
        registerListner();
        sv_main.setVisibility(View.VISIBLE);
        ll_error.setVisibility(View.GONE);
        if (isEditable) {
            showEditableView(relaxLable, isEditable);
        } else {
            showIneditableView(relaxLable, isEditable);
        }

        // Refreshes the picture fragment with the presenter's current list, using the same
        // editable flag as the form.
        fragment.initData(presenter.getShowList(), isEditable);
    }

    private void showEditableView(RelaxLable relaxLable, boolean isEditable) {
        // The count text is empty only when both tagcount and tagsurplus are null or empty.
        // Otherwise both values are joined as they stand, so "3" and "7" give "在用标签3/可用标签7".
        if (!StringUtils.isNullOrEmpty(relaxLable.tagcount) && !StringUtils.isNullOrEmpty(relaxLable.tagsurplus))
            tv_count.setText("在用标签" + relaxLable.tagcount + "/可用标签" + relaxLable.tagsurplus);
        else if (!StringUtils.isNullOrEmpty(relaxLable.tagcount))
            tv_count.setText("在用标签" + relaxLable.tagcount + "/可用标签" + relaxLable.tagsurplus);
        else if (!StringUtils.isNullOrEmpty(relaxLable.tagsurplus))
            tv_count.setText("在用标签" + relaxLable.tagcount + "/可用标签" + relaxLable.tagsurplus);
        else
            tv_count.setText("");
        // In editable mode the warning and both explanation texts are shown. The read-only layout
        // hides them.
        rl_warning.setVisibility(View.VISIBLE);
        tv_houseid_explanation.setVisibility(View.VISIBLE);
        tv_trustdeed_explanation.setVisibility(View.VISIBLE);
        // When the presenter's getIsForbitCity is true, the record-id title gets a red "必填" marker
        // rendered through Html.fromHtml.
        if (presenter.getIsForbitCity())
            tv_recordid_title.setText(Html.fromHtml("房源备案编号  <font color='#ff0000'>必填</font>"));
        else
            tv_recordid_title.setText(Html.fromHtml("房源备案编号"));
        et_recordid.setVisibility(View.VISIBLE);
        tv_norecordid.setVisibility(View.GONE);
        // The checkbox can be toggled only in this mode. It starts checked only when hascommitment
        // is exactly "1", and anything else, including null, gives "notcheck".
        iv_agree.setClickable(true);
        if (!StringUtils.isNullOrEmpty(relaxLable.hascommitment) && "1".equals(relaxLable.hascommitment)) {
            iv_agree.setImageResource(R.drawable.sethouserelaxlable_rb_checked);
            iv_agree.setTag("checked");
        } else {
            iv_agree.setImageResource(R.drawable.sethouserelaxlable_rb_notcheck);
            iv_agree.setTag("notcheck");
        }
        // Re-evaluates the submit button from the initial text and tag, before the presenter
        // prepares the fragment.
        checkButton();
        presenter.initFragment();
    }

    /**
     * Read-only counterpart of showEditableView. It shows the same count and title logic but hides
     * the input, the warning and the explanations.
     */
    private void showIneditableView(RelaxLable relaxLable, boolean isEditable) {
        if (!StringUtils.isNullOrEmpty(relaxLable.tagcount) && !StringUtils.isNullOrEmpty(relaxLable.tagsurplus))
            tv_count.setText("在用标签" + relaxLable.tagcount + "/可用标签" + relaxLable.tagsurplus);
        else if (!StringUtils.isNullOrEmpty(relaxLable.tagcount))
            tv_count.setText("在用标签" + relaxLable.tagcount + "/可用标签" + relaxLable.tagsurplus);
        else if (!StringUtils.isNullOrEmpty(relaxLable.tagsurplus))
            tv_count.setText("在用标签" + relaxLable.tagcount + "/可用标签" + relaxLable.tagsurplus);
        else
            tv_count.setText("");
        rl_warning.setVisibility(View.GONE);
        tv_trustdeed_explanation.setVisibility(View.GONE);
        tv_houseid_explanation.setVisibility(View.GONE);
        if (presenter.getIsForbitCity())
            tv_recordid_title.setText(Html.fromHtml("房源备案编号  <font color='#ff0000'>必填</font>"));
        else
            tv_recordid_title.setText(Html.fromHtml("房源备案编号"));
        // INVISIBLE rather than GONE keeps the input's space in the layout while the plain text
        // view shows the stored value.
        et_recordid.setVisibility(View.INVISIBLE);
        tv_norecordid.setVisibility(View.VISIBLE);
        // A null or empty recordid shows the "未填写" placeholder instead.
        if (!StringUtils.isNullOrEmpty(relaxLable.recordid))
            tv_norecordid.setText(relaxLable.recordid);
        else
            tv_norecordid.setText("未填写");

        // Makes the checkbox non-interactive, but its image and tag still reflect hascommitment.
        iv_agree.setClickable(false);
        if (!StringUtils.isNullOrEmpty(relaxLable.hascommitment) && "1".equals(relaxLable.hascommitment)) {
            iv_agree.setImageResource(R.drawable.sethouserelaxlable_rb_checked);
            iv_agree.setTag("checked");
        } else {
            iv_agree.setImageResource(R.drawable.sethouserelaxlable_rb_notcheck);
            iv_agree.setTag("notcheck");
        }
        checkButton();
        presenter.initFragment();
    }

    @Override
    public void registerListner() {
        et_recordid.addTextChangedListener(this);
        btn_set.setOnClickListener(this);
        tv_commitment.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        ll_error.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base activity gets the click first. The switch below handles only this screen's ids,
        // and any other id falls through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sethouserelaxlable_ll_error:
                // Tapping the error area retries the whole load with the same intent extras.
                initData();
                break;
            case R.id.sethouserelaxlable_iv_agree:
                presenter.setCheck();
                // Runs after setCheck so the button reflects whatever checkbox tag the presenter
                // has left.
                checkButton();
                break;
            case R.id.sethouserelaxlable_tv_commitment:
                startActivity(new Intent().setClass(context, WebActivity.class).putExtra("wapUrl",
                        "http://wap.example/zt/realhousepromise.html").putExtra("title", "放心房承诺"));
                break;
            case R.id.sethouserelaxlable_btn_set:
                // Sends the current record-id text and the checkbox tag string. The presenter
                // validates them and performs the submit.
                presenter.submit(et_recordid.getText().toString(), (String) iv_agree.getTag());
                break;
            case R.id.sethouserelaxlable_frag_iv_pic1:
                UtilsLog.e("devlog", "onclick");
                // A slot tagged "add" is empty, so tapping it starts adding a picture. Any other
                // tag opens the enlarged view for slot 1 to 4, numbered as the presenter indexes
                // them.
                if (v.getTag() != null && v.getTag().equals("add")) {
                    presenter.addPic((String) v.getTag());
                } else {
                    presenter.initBigImageView(1, mContext);
                }
                break;
            case R.id.sethouserelaxlable_frag_iv_delete1:
                // Deleting a picture can change whether submit is allowed, so the button is
                // re-checked right away.
                presenter.deletePic(1);
                checkButton();
                break;
            case R.id.sethouserelaxlable_frag_iv_pic2:
                if (v.getTag() != null && v.getTag().equals("add")) {
                    presenter.addPic((String) v.getTag());
                } else {
                    presenter.initBigImageView(2, mContext);
                }
                break;
            case R.id.sethouserelaxlable_frag_iv_delete2:
                presenter.deletePic(2);
                checkButton();
                break;
            case R.id.sethouserelaxlable_frag_iv_pic3:
                if (v.getTag() != null && v.getTag().equals("add")) {
                    presenter.addPic((String) v.getTag());
                } else {
                    presenter.initBigImageView(3, mContext);
                }
                break;
            case R.id.sethouserelaxlable_frag_iv_delete3:
                presenter.deletePic(3);
                checkButton();
                break;
            case R.id.sethouserelaxlable_frag_iv_pic4:
                if (v.getTag() != null && v.getTag().equals("add")) {
                    presenter.addPic((String) v.getTag());
                } else {
                    presenter.initBigImageView(4, mContext);
                }
                break;
            case R.id.sethouserelaxlable_frag_iv_delete4:
                presenter.deletePic(4);
                checkButton();
                break;
            case R.id.sethouserelaxlable_popup_btn_shoot:
                // Dismissing before the action also hides the grey layer through the dismiss
                // listener.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                presenter.shootPic();
                break;
            case R.id.sethouserelaxlable_popup_btn_local:
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                presenter.findLocalPic(context);
                break;
            case R.id.sethouserelaxlable_popup_btn_denial:
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void showAgreementPopup() {
        v_backgray.setVisibility(View.VISIBLE);
        popupWindow = new MyPopupWindow(context, R.layout.sethouserelaxlable_popup) {
            @Override
            public void initViews(View mMenuView) {
                v_backgray.setVisibility(View.VISIBLE);
                Button btn_shoot = (Button) mMenuView.findViewById(R.id.sethouserelaxlable_popup_btn_shoot);
                Button btn_local = (Button) mMenuView.findViewById(R.id.sethouserelaxlable_popup_btn_local);
                Button btn_denial = (Button) mMenuView.findViewById(R.id.sethouserelaxlable_popup_btn_denial);
                // The three popup buttons use this activity as their listener, so their clicks are
                // handled in the popup cases of onClick.
                btn_shoot.setOnClickListener(SetHouseRelaxLableActivity.this);
                btn_local.setOnClickListener(SetHouseRelaxLableActivity.this);
                btn_denial.setOnClickListener(SetHouseRelaxLableActivity.this);
            }
        };
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v_backgray.setVisibility(View.GONE);
            }
        });
        popupWindow.showAtLocation((View) context.findViewById(R.id.sethouserelaxlable_sv_main), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CAPTURE and PICTURE are handled, and other request codes are ignored. The camera
        // case passes no result code or data, so the presenter works out the shot picture itself.
        switch (requestCode) {
            case CAPTURE:
                presenter.getShootPic();
                // Re-checks the button because a new picture may change what the presenter allows.
                checkButton();
                break;
            case PICTURE:
                presenter.getLocalPic(resultCode, data, context);
                checkButton();
                break;
            default:
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit of the record-id field re-evaluates the submit button.
        checkButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void showError() {
        // Hides the content and shows the retry area. Its listener is set here because
        // registerListner only runs from setData.
        sv_main.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
        ll_error.setOnClickListener(this);
        setTitle("放心房标签");
    }

    @Override
    public void showToast(String str) {
        // Null or empty messages are ignored, so the presenter can pass an empty result without
        // showing a blank toast.
        if (!StringUtils.isNullOrEmpty(str))
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void showDialog() {
        // Creates a new progress dialog only if none is showing, so repeated calls do not stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = Utils.showProcessDialog(context);
        }
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void returnActivity(int result) {
        // Sets result code 100 for the calling activity, then closes this screen.
        context.setResult(100);
        context.finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void returnActivity() {
        // Same as the int overload: result 100, then finish.
        context.setResult(100);
        context.finish();
    }

    @Override
    public void updateFragment(List<String> showList, boolean isEditable) {
        // Both updateFragment and initFragment forward the list and editable flag to the fragment
        // unchanged.
        fragment.initData(showList, isEditable);
    }

    @Override
    public void setButton(String text, int color, boolean clickable) {
        // The presenter decides the label, background colour and clickability. This method only
        // applies them.
        btn_set.setBackgroundColor(color);
        btn_set.setText(text);
        btn_set.setClickable(clickable);
    }

    @Override
    public void updateChecked(int drawable, String tag) {
        // Keeps the image and tag in step. The tag is the value later read by checkButton and
        // submit.
        iv_agree.setImageResource(drawable);
        iv_agree.setTag(tag);
    }

    @Override
    public void _startActivityForResult(Intent intent, int requestCode) {
        // Lets the presenter launch the camera or gallery while the results still come back to
        // this activity's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void initFragment(List<String> showList, boolean editable) {
        fragment.initData(showList, editable);
    }

    private void checkButton() {
        // Reads the live record-id text and checkbox tag and lets the presenter decide the button
        // state through setButton.
        presenter.checkButton(et_recordid.getText().toString(), (String) iv_agree.getTag());
    }

    @Override
    public void setData(RelaxLable object) {
    }

    @Override
    public void getUnRealDialog() {
        // Without a network connection only a toast is shown and no dialog opens.
        if (!Utils.isNetConn(this)) {
            Utils.toast(this, "无网络连接");
        } else {
            // The confirm action "确定" sits on the negative button and cancel "取消" on the positive
            // one. Only the confirm button calls unSetLable, and both buttons log their choice
            // through doGA.
            SolvivoDialog d = new SolvivoDialog.Builder(mContext).setMessage("确定去掉放心房标签?")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.doGA("取消设置-确定");
                            presenter.unSetLable();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.doGA("取消设置-取消");
                            dialog.dismiss();
                        }
                    }).create();
            d.show();
        }
    }

    @Override
    public void showBigImageView() {
    }

}
