/*
 * Contract for page windows. It defines integer page ids (WINDOW_*), a separate WND_* id set and a
 * bundle key. It also lists the callbacks a host calls on a window: size, close, title, listener,
 * menu, activation and deactivation, theme, the title's right button, activity results and passed
 * data. Windows such as the home and house manage pages set mWindowId from the WINDOW_ constants.
 */
package com.solvivo.agent.widget.window;

import android.content.Intent;
import android.os.Bundle;

public interface IWindow {

	// 首页
	int WINDOW_HOMEPAGE = 100;

	// 房源管理
	int WINDOW_HOUSEMGR = 101;
	/**
	 * Sale and rent management use the four-digit ids 1012 and 1013, unlike the other WINDOW_ ids.
	 */
	int WINDOW_HOUSEMGR_SALE = 1012;
	int WINDOW_HOUSEMGR_RENT = 1013;

	// 房源日志
	int WINDOW_HOUSE_LOG = 104;

	int WINDOW_FABU_TIXING = 122;
	int WINDOW_FREE_PHOTO = 121;
	int WINDOW_VILLAGE_KNOWLEDGE = 123;

	// 录入房源出售
	int WINDOW_HOUSEENTRY_SALE = 106;

	// 录入房源出租
	int WINDOW_HOUSEENTRY_RENT = 107;

	// 客户管理
	int WINDOW_CUSTOMER_MGR = 108;

	// 业主委托
	int WINDOW_OWNER_ENTRUST = 109;

	// 议价留言
	int WINDOW_PRICE_MSG = 110;

	// 房价评估
	int WINDOW_HOUSE_EVALUATION = 113;

	// 首付计算器
	int WINDOW_HOUSE_CALCULATOR = 112;

	// 身份认证
	int WINDOW_IDENTITY_PROVE = 115;

	// 修改密码
	int WINDOW_UPDATE_PSD = 116;

	// 更多
	int WINDOW_MORE = 117;

	// 退出
	int WINDOW_OUT = 118;

	// 消息盒
	int WINDOW_MSG_BOX = 119;

	// 签到
	int WINDOW_SIGN_IN = 120;

	/**
	 * The WND_ ids are a separate numbering, with -1 standing for no window.
	 */
	public static final int WND_NULL = -1;
	public static final int WND_FAVORITE = 1;
	public static final int WND_MULTIWND = 2;
	public static final int WND_SETTINGS = 3;
	public static final int WND_FASTLINK = 4;
	public static final int WND_SEACHINPUT = 5;
	public static final int WND_ADDRESSINPUT = 6;
	public static final int WND_BOOKMARK = 7;
	public static final int WND_SPLASH = 8;
	public static final int WND_CAMERA_PREVIEW = 9;
	public static final int WND_OPTIONMENU = 10;
	public static final int WND_DOWNLOAD = 11;
	public static final int WND_SKINMANAGER = 12;
	public static final int WND_FILE_BROWSER = 13;
	public static final int WND_FILE_PICKER = 14;

	public static final String WND_BUNDLE = "window_bundle";

	int getWindowId_2();

	/** 返回窗口宽度 */
	int getWndWidth();

	/** 返回窗口高度 */
	int getWndHeight();

	/** 响应窗口尺寸的改变 */
	void onSizeChanged(int width, int height);

	/** 关闭窗口 */
	void onClose();

	/** 返回窗口标题 */
	String getWndTitle();

	/** 设置窗口监听器 */
	void setListener(IWindowEventListener listener);

	/** 显示程序选项菜单 */
	void showMenu();

	/** 窗口打开时被调用 */
	void active();

	/** 根据模式更新窗口UI颜色 */
	void switchTheme(int newTheme);

	/** 窗口被切换到后台 */
	void deactive();

	/* 响应TitleRightBtn点击事件 */
	void handlerRightBtn();

	/** 响应onActivityResult */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	/** 窗口传递数据 */
	void passData(Bundle data);

}
