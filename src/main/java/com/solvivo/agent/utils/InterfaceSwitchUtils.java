/*
 * Only when UtilsLog.isTest is set, attaches debug listeners to a view. A long press flips both
 * isCeshi flags between the test and production interfaces. A click shows the current state in a
 * toast.
 */
package com.solvivo.agent.utils;

import android.content.Context;
import android.view.View;

import com.solvivo.agent.net.Apn;

public class InterfaceSwitchUtils {

	public static void setInterfaceSwitch(View mView, final Context mContext) {
		if (UtilsLog.isTest) {
			mView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (UtilsLog.isCeshi) {
						UtilsLog.isCeshi = false;
						// Both flags are always set to the same value here, which is the state the
						// click check expects.
						solrinor.app.xft.utils.UtilsLog.isCeshi = false;
						Utils.toast(mContext, Apn.version+"版本 切换为正式接口");
					} else {
						UtilsLog.isCeshi = true;
						solrinor.app.xft.utils.UtilsLog.isCeshi = true;
						Utils.toast(mContext, Apn.version+"版本 切换为测试接口");
					}
					return true;
				}
			});
		}
	}

	public static void getInterfaceType(View mView, final Context mContext) {
		if (UtilsLog.isTest) {
			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When only one flag is set, the click shows no toast at all; the test message
					// needs both flags.
					if (UtilsLog.isCeshi || solrinor.app.xft.utils.UtilsLog.isCeshi) {
						if (UtilsLog.isCeshi && solrinor.app.xft.utils.UtilsLog.isCeshi) {
							Utils.toast(mContext, Apn.version+"版本 接口全部为测式接口");
						}
					} else {
						Utils.toast(mContext, Apn.version+"版本 接口全部为正式接口");
					}
				}
			});
		}
	}
}
