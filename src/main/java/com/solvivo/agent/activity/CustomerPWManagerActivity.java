/*
 * Turns a locally stored customer-management password on, changes it, or turns it off. freshView
 * sets the switch and panels from isCustomerValidate. The first-time panel saves a new password.
 * The reset panel compares the old password with getCustomerPassword before saving a new one.
 * Turning the switch off goes through the cancelPassword dialog, which clears the password only
 * when the typed value matches. Because a click has already toggled the CheckBox before its
 * listener runs, every branch of that dialog sets the checked state back explicitly. The forget
 * link opens CustomerPWForgetActivity.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

public class CustomerPWManagerActivity extends BaseActivity {
	private CheckBox cb_pw_set;
	private LinearLayout ll_pw_init, ll_pw_reset, ll_pw_reset_input;
	private ImageView iv_triangle;
	private EditText et_pw_init, et_pw_comfirm,et_old_pw,et_new_init,et_new_comfirm;
	private Button bt_pw_set,bt_pw_reset;
	private RelativeLayout rl_pw_reset;
	private Dialog cusPWdialog;
	DisplayMetrics metric;

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version	+ "-A-客户管理密码设置页");
		setView(R.layout.customer_pw_manager);
		setTitle("客户管理密码锁");
		// The keyboard stays hidden on entry, and the window resizes so the input panels are not
		// covered once it opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initData();
		// initView must run before freshView, since freshView sets the views it looks up.
		initView();
		freshView();
	}
	//初始化数据
	private void initData() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
	}
	
	//初始化控件
	private void initView() {
		
		//一级布局
		rl_pw_reset=(RelativeLayout) findViewById(R.id.rl_pw_reset);
		
		//填写密码界面布局
		ll_pw_init=(LinearLayout) findViewById(R.id.ll_pw_init);
		
		//重置密码界面布局
		ll_pw_reset=(LinearLayout)findViewById(R.id.ll_pw_reset);
		
		//重置密码输入界面
		ll_pw_reset_input=(LinearLayout)findViewById(R.id.ll_pw_reset_input);
		
		//开关标记
		cb_pw_set=(CheckBox) findViewById(R.id.cb_pw_set);
		
		//三角控件
		iv_triangle=(ImageView) findViewById(R.id.iv_triangle);
		
		//新密码输入框
		et_pw_init=(EditText) findViewById(R.id.et_pw_init);
		
		//新密码确认框
		et_pw_comfirm=(EditText) findViewById(R.id.et_pw_comfirm);
		
		//设置按钮
		bt_pw_set=(Button) findViewById(R.id.bt_pw_set);
		
		//重置按钮
		bt_pw_reset=(Button) findViewById(R.id.bt_pw_reset);
		
		//旧密码输入框
		et_old_pw=(EditText) findViewById(R.id.et_old_pw);
		
		//重置密码输入框
		et_new_init=(EditText) findViewById(R.id.et_new_init);
		
		//重置密码确认框
		et_new_comfirm=(EditText) findViewById(R.id.et_new_comfirm);
		
		//填写密码界面设置按钮监听
		bt_pw_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-客户管理同步设置页", "点击", "设置密码");
				String new_pw,new_pw_comfirm;
				// Values are trimmed here, so the saved password has no leading or trailing
				// spaces.
				new_pw=et_pw_init.getText().toString().trim();
				new_pw_comfirm=et_pw_comfirm.getText().toString().trim();
				if (new_pw == null || new_pw.length() == 0) {
					Utils.toast(mContext, "新密码不能为空");
					return;
				}
				if (new_pw_comfirm == null || new_pw_comfirm.length() == 0) {
					Utils.toast(mContext, "确认密码不能为空");
					return;
				}
				// On a match, the screen switches from the first-time panel to the collapsed reset
				// panel and the inputs are cleared, so typed passwords do not stay on screen.
				if (new_pw.equals(new_pw_comfirm)) {
				    ll_pw_init.setVisibility(View.GONE);
					ll_pw_reset.setVisibility(View.VISIBLE);
					ll_pw_reset_input.setVisibility(View.GONE);
					et_pw_init.setText("");
					et_pw_comfirm.setText("");
					//记录下密码
					mApp.getSettingManager().saveCustomerPassword(new_pw);
					Utils.toast(mContext, "密码设置成功");
				}else
				{
					Utils.toast(mContext, "两次输入的密码不一致");
				}
				return;
			}
		});
		
		//重置密码点击修改密码按钮
		rl_pw_reset .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-客户管理同步设置页", "点击", "修改密码");
				// isShown is true only if this view and all its ancestors are visible. The input
				// area and its button are toggled together, with the arrow pointing up while
				// expanded.
				if (ll_pw_reset_input.isShown()==true) {
					//切换为向下箭头
					iv_triangle.setBackgroundResource(R.drawable.down_arrow);
					ll_pw_reset_input.setVisibility(View.GONE);
					bt_pw_reset.setVisibility(View.GONE);
				}else
				{
					//切换为向上箭头
					iv_triangle.setBackgroundResource(R.drawable.up_arrow);
					ll_pw_reset_input.setVisibility(View.VISIBLE);
					bt_pw_reset.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//重置密码按钮监听
		bt_pw_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old_pw,new_pw,new_pw_comfirm;
				// Unlike the first-time panel, these values are not trimmed. The emptiness checks
				// trim, so a value of only spaces is rejected, but " abc" is compared and saved
				// with its spaces.
				old_pw=et_old_pw.getText().toString();
				new_pw=et_new_init.getText().toString();
				new_pw_comfirm=et_new_comfirm.getText().toString();
				if (old_pw == null || old_pw.trim().length() == 0) {
					Utils.toast(mContext, "旧密码不能为空");
					return;
				}
				if (new_pw == null || new_pw.trim().length() == 0) {
					Utils.toast(mContext, "新密码不能为空");
					return;
				}
				if (new_pw_comfirm == null || new_pw_comfirm.trim().length() == 0) {
					Utils.toast(mContext, "确认密码不能为空");
					return;
				}
				//判断当前旧密码是否正确
				if (!mApp.getSettingManager().getCustomerPassword().equals(old_pw)) {
					Utils.toast(mContext, "旧密码输入错误");
					return;
				}
				if (new_pw.equals(new_pw_comfirm)) {
					mApp.getSettingManager().saveCustomerPassword(new_pw);
					bt_pw_reset.setVisibility(View.GONE);
					ll_pw_reset_input.setVisibility(View.GONE);
					et_old_pw.setText("");
					et_new_init.setText("");
					et_new_comfirm.setText("");
					Utils.toast(mContext, "密码设置成功");
				}else
				{
					Utils.toast(mContext, "两次输入的密码不一致");
				}
			}
		});
		
		
		//开关标记点击事件
		cb_pw_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // If a password is on, cancelPassword decides the final checked state. Otherwise
			    // the click only shows or hides the first-time panel, and the toggled checked
			    // state is left as it is.
			    if (mApp.getSettingManager().isCustomerValidate()) {
			        cancelPassword();
                }else {
                    if (ll_pw_init.getVisibility()== View.GONE) {
						//如果初始化界面是隐藏的，显示密码初始化界面
    					ll_pw_init.setVisibility(View.VISIBLE);
    				}else
    				{
    					//如果初始化界面是显示的，隐藏密码初始化界面
    					ll_pw_init.setVisibility(View.GONE);
    				}
                }
			}
		});
	}

	/**
	 * Asks for the current password before turning protection off. The switch ends up unchecked
	 * only after a correct entry; cancel, back and wrong input all set it back to checked.
	 */
	private void cancelPassword() {
        //填写当前密码
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_pw_input, null);
        final EditText et_pw_input=(EditText)view.findViewById(R.id.et_pw_input);
        TextView forgetpw = (TextView)view.findViewById(R.id.forgetpw);
        forgetpw.setText(Html.fromHtml("<u>"+"忘记密码?"+"</u>"));
        cusPWdialog=new AlertDialog.Builder(this).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                // Restores the checked state, because the click that opened this dialog had
                // already unchecked the box.
                if (keyCode == KeyEvent.KEYCODE_BACK) {  
                    dialog.dismiss();
                    cb_pw_set.setChecked(true);
                    return true;
                } else {
                    return false; 
                }
            }
        })
        .setTitle("输入密码")
        .setView(view)
        .setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                String pw=et_pw_input.getText().toString().trim();

                // AlertDialog closes itself after a button click, so these failure branches only
                // need to restore the switch and show a toast.
                if (pw == null || pw.length() == 0) {
                    Utils.toast(mContext, "密码不能为空");
                    cb_pw_set.setChecked(true);
                    return;
                }

                if (!mApp.getSettingManager().getCustomerPassword().equals(pw)) {
                    Utils.toast(mContext, "当前密码输入错误");
                    cb_pw_set.setChecked(true);
                    return;
                } else {
                    dialog.dismiss();
                    // After a correct entry, the password is cleared and both panels are hidden,
                    // matching the layout freshView gives when no password is set.
                    cb_pw_set.setChecked(false);
                    mApp.getSettingManager().clearCustomerPassword();
                    ll_pw_reset.setVisibility(View.GONE);
                    ll_pw_init.setVisibility(View.GONE);
                    Utils.toast(mContext, "成功关闭密码");
                    return;
                }
            }
        })
        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                    cb_pw_set.setChecked(true);
                }
            })  
        .show();
        // cusPWdialog was assigned from show(), so the dismiss in this listener closes the dialog
        // that holds the link.
        forgetpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("搜房帮-" + UtilsLog.version
                        + "-A-客户管理列表页", "点击", "密码输入框-忘记密码");
                Intent intent = new Intent(CustomerPWManagerActivity.this, CustomerPWForgetActivity.class);
                startActivity(intent);
                cusPWdialog.dismiss();
            }
        });
    }

    //刷新控件状态
	private void freshView() {
		// With a password set, the switch is checked and the reset panel is shown. Without one,
		// both panels stay hidden until the switch is clicked.
		if(mApp.getSettingManager().isCustomerValidate()){
			cb_pw_set.setChecked(true);
			//显示重置密码的界面
			ll_pw_reset.setVisibility(View.VISIBLE);
			//隐藏密码初始化的界面
			ll_pw_init.setVisibility(View.GONE);
		}else
		{
			cb_pw_set.setChecked(false);
			//隐藏重置密码的界面
			ll_pw_reset.setVisibility(View.GONE);
			//隐藏密码初始化的界面
			ll_pw_init.setVisibility(View.GONE);
		}
	}
}
