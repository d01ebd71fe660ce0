/*
 * Shows a notice that a mobile number is already taken. It fills three text views with the phone
 * number, seller name and agency name from the launching Intent, and closes itself when the single
 * button is pressed.
 */
package solrinor.app.xft.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;

import solrinor.app.xft.BaseActivity;

/**
 * 移动电话号码被占用提示页面
 */
public class Mobile_takeupActivity extends BaseActivity {

    private TextView phonenumber, sellername, agencyname;
    private Button know_btn;
    String phonenumberString, sellernameString, agencynString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xft_mobile_takeup, 1);
        setTitle("返回", "提示", "");
        initView();
        // The extras are read after initView() and before Text(), because Text() writes these
        // strings into the views that initView() binds; if an extra is absent, its string stays
        // null.
        phonenumberString = getIntent().getStringExtra("phonenumber");
        sellernameString = getIntent().getStringExtra("sellername");
        agencynString = getIntent().getStringExtra("agencyname");
        Text();
        know_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishing only closes this screen and sets no result, so the caller gets nothing
                // back.
                Mobile_takeupActivity.this.finish();
            }
        });
    }

    private void initView() {
        phonenumber = (TextView) findViewById(R.id.phonenumber);
        sellername = (TextView) findViewById(R.id.sellername);
        agencyname = (TextView) findViewById(R.id.agencyrname);
        know_btn = (Button) findViewById(R.id.know_Btn);
    }

    private void Text() {
        phonenumber.setText(phonenumberString);
        sellername.setText(sellernameString);
        agencyname.setText(agencynString);
    }

}
