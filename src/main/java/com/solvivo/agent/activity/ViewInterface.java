package com.solvivo.agent.activity;

/**
 * 展示数据接口
 */
public interface ViewInterface<T> {

	/**
	 * 注册按钮的监听事件
	 */
	void registerListner();
	/**
	 * 设置需要展示的数据
	 */
	void setData(T t);
	/**
	 * 取消对话框
	 */
	void dismissDialog();

	/**
	 * 显示进度dialog
	 */
	void showDialog();

	/**
	 * 显示错误
	 */
	void showError();

	/**
	 * 显示无数据
	 */
	void showNoData();
	/**
	 * 显示提示信息
	 */
	void showToast(String s);

	/**
	 * 关闭当前页
	 */
	void finishActivity();

}
