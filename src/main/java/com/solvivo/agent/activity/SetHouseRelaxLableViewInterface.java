/*
 * Callbacks the presenter uses to drive its screen: refreshing the picture list, setting button
 * and checkbox state, showing dialogs, and launching camera or picker activities with request
 * codes.
 */
package com.solvivo.agent.activity;

import android.content.Intent;

import com.solvivo.agent.entity.RelaxLable;

import java.util.List;

public interface SetHouseRelaxLableViewInterface<T> extends ViewInterface<T> {

	void initFragment(List<String> list, boolean isEditable);
	
	void updateFragment(List<String> list, boolean isEditable);

	void _startActivityForResult(Intent intent, int requestcode);

	void setData(RelaxLable result, boolean isEditable);

	void getUnRealDialog();

	void returnActivity();
	
	void setButton(String text,int color,boolean isclick);//设置按钮
	
	void updateChecked(int drawable,String checked);
	
	void showBigImageView();
	
	void showAgreementPopup();
}
