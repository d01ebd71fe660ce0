/*
 * Collects a unit price and an area, cleans each field as the user types, and on button press
 * passes both texts to TaxResultActivity as the "price" and "area" extras. onCreate must call
 * initView before registerListener, because the listeners attach to the views found there. Both
 * fields get the same watcher logic: at most five digits after the dot, a bare "." becomes "0.",
 * and negative or multi-zero values reset to "0".
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import solrinor.app.xfb.fenbao.Utils;

@SuppressWarnings("deprecation")
public class TaxComputeActivity extends BaseActivity{
	private EditText et_price; //单价
	private EditText et_area;  //面积
	private Button btn_compute; //计算
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-税费计算器页");
		setView(R.layout.xfb_tax_compute);
		setTitle("税费计算器");
		initView();
		// Must follow initView, since it dereferences the fields initView assigns.
		registerListener();
	}

	private void initView(){
		et_price = (EditText) findViewById(R.id.et_price);
		et_area = (EditText) findViewById(R.id.et_area);
		btn_compute = (Button) findViewById(R.id.btn_compute);
	}
	
	private void registerListener(){
		btn_compute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				compute();
			}
		});

		et_price.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// Checks fraction length only when a dot exists and is not the last character. A
				// sixth fractional digit is dropped by cutting the final character, e.g.
				// "1.123456" becomes "1.12345".
				if (str.indexOf(".") != -1&&str.indexOf(".")!=str.length()-1) {
					String temp = str.substring(str.indexOf(".")+1,str.length());
					if(temp.length()>5){
						str = str.substring(0, str.length() - 1);
						// setText fires this watcher again with the shortened text, which then
						// passes the five-digit check.
						et_price.setText(str);
						et_price.setSelection(str.length()); 
						Utils.toast(mContext, "超出最小精度值0.00001");
					}
				}
				
				// Empty text is left as is so the field can be cleared; a lone "." is rewritten to
				// "0." with the cursor placed after it.
				if ("".equals(str.trim())||".".equals(str.trim())) {
					if(".".equals(str)){
						et_price.setText("0.");
						et_price.setSelection("0.".length());
					}
				} else {
					double number = Double.parseDouble(str);
					if(number<0){
						et_price.setText("0");
						et_price.setSelection("0".length());
						Utils.toast(mContext, "最小值为0");
					}else{
						// For a zero value, the text is collapsed to "0" unless its only zero is
						// at position 0. So "00" and "0.0" become "0", while "0" and "0." are kept
						// so the user can go on typing decimals.
						if(number==0) {
							if(str.lastIndexOf("0")!=0){
								et_price.setText("0");
								et_price.setSelection("0".length());
							}
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_area.addTextChangedListener(new TextWatcher() {
			// Same rules as the price watcher, applied to the area field.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if (str.indexOf(".") != -1&&str.indexOf(".")!=str.length()-1) {
					String temp = str.substring(str.indexOf(".")+1,str.length());
					if(temp.length()>5){
						str = str.substring(0, str.length() - 1);
						et_area.setText(str);
						et_area.setSelection(str.length()); 
						Utils.toast(mContext, "超出最小精度值0.00001");
					}
				}
				if ("".equals(str.trim())||".".equals(str.trim())) {
					if(".".equals(str)){
						et_area.setText("0.");
						et_area.setSelection("0.".length());
					}
				} else {
					double number = Double.parseDouble(str);
					if(number<0){
						et_area.setText("0");
						et_area.setSelection("0".length());
						Utils.toast(mContext, "最小值为0");
					}else{
						if(number==0) {
							if(str.lastIndexOf("0")!=0){
								et_area.setText("0");
								et_area.setSelection("0".length());
							}
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	/**
	 * Price is checked before area, so only the first empty field gets the toast, the focus and
	 * the soft keyboard. Emptiness is tested after trim, but the untrimmed text is what gets sent
	 * on.
	 */
	private void compute(){
		Analytics.trackEvent("新房帮app-2.6.1-税费计算器", "点击", "开始计算");
		if("".equals(et_price.getText().toString().trim()) ){
			Utils.toast(mContext, "请输入单价!");
			et_price.requestFocus();
			Utils.showSoftKeyBroad(mContext,et_price);
		}else if("".equals(et_area.getText().toString().trim())){
			Utils.toast(mContext, "请输入面积!");
			et_area.requestFocus();
			Utils.showSoftKeyBroad(mContext,et_area);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, TaxResultActivity.class);
			intent.putExtra("price", et_price.getText().toString());
			intent.putExtra("area", et_area.getText().toString());
			startActivity(intent);
		}
	}
}
