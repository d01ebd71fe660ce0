/*
 * Keeps a table of request message names that are marked for HTTPS, built the first time it is
 * read. getHttpsMap rebuilds the table whenever it is null or empty, and isHttps goes through
 * getHttpsMap, so callers never need to call setHttpsMap first.
 */
package com.solvivo.agent.manager;

import com.solvivo.agent.AgentApp;

import java.util.HashMap;

public class HttpsMapManager {
	/**
	 * Maps each message name to a marker. Every key put by setHttpsMap gets the same value, and
	 * keys are case-sensitive, so "Withdraw" is found but "withdraw" is not.
	 */
	private HashMap<String, String> mMap;
	private AgentApp mApp;

	public HttpsMapManager(AgentApp application) {
		mApp = application;
	}

	/**
	 * Replaces any existing table with a new one, so a second call discards entries that callers
	 * added through the map returned by getHttpsMap.
	 */
	public void setHttpsMap() {
		mMap = new HashMap<String, String>();
		mMap.put("getAgentAccountBalance", "https");
		mMap.put("getUserInfoByIdOrName", "https");
		mMap.put("IsUserIdCardVerified", "https");
		mMap.put("GetUserBankCardList", "https");
		mMap.put("GetUserPayPasswordIsSet", "https");
		mMap.put("VerifyCodeSend", "https");
		mMap.put("VerifyCodeConfirm", "https");
		mMap.put("verifymobilevalid", "https");
		mMap.put("IsUserCanEnter", "https");
		mMap.put("VerifyIdCardInfo", "https");
		mMap.put("UserBankCardAdd", "https");
		mMap.put("UserPayPasswordSet", "https");
		mMap.put("UserPayPasswordReset", "https");
		mMap.put("UserPayPasswordChange", "https");
		mMap.put("sendmobilevalid", "https");
		mMap.put("GetWithdrawList", "https");
		mMap.put("getLianlianpayRecharge", "https");
		mMap.put("getAlipayRecharge", "https");
		mMap.put("WeixinpayRecharge", "https");
		mMap.put("GetFreezeCashList", "https");
		mMap.put("GetAgentGivenBalance", "https");
		mMap.put("GetTradeList", "https");
		mMap.put("AccountIOList", "https");
		mMap.put("Withdraw", "https");
		mMap.put("GetIncomeAndOutcomeList", "https");
		mMap.put("GetUserCash", "https");
		mMap.put("CreditsQuery", "https");
		
		mMap.put("getSFBProductList", "https");	
		mMap.put("SFBPreferentialProductList", "https");			
		mMap.put("getSFBOnLinePayApp", "https");	
		mMap.put("SFBUpgradeAgentOpenStatusList", "https");	
		mMap.put("SFBUpgradeProductList", "https");	
		mMap.put("SFBUpgradePay", "https");	
		mMap.put("getWirelessProductList", "https");	
		mMap.put("openWireless", "https");	
		mMap.put("GetValidPromotion", "https");	
		mMap.put("BondPayApp", "https");	
		mMap.put("GetRechargeDiscount", "https");	
		mMap.put("GetLianlian_PhoneRechargeLog", "https");	
		mMap.put("GetPayJson", "https");	
		mMap.put("GetTradeDetails", "https");	
		mMap.put("GetTradeDetail", "https");	
		mMap.put("GetSFBInstructionr", "https");	
		mMap.put("DepositPayment", "https");	
		mMap.put("GetPackageList", "https");	
		mMap.put("DelegateProductPayApp", "https");	
		mMap.put("UserPayPasswordVerify", "https");	
		mMap.put("GetSFBTagList", "https");	
		mMap.put("SFBTagPay", "https");	
		mMap.put("SFBTagPayNew", "https");	
		//登陆
		mMap.put("login", "https");	
		mMap.put("UserRegisterByMobile", "https");	
	}

	public HashMap<String, String> getHttpsMap() {
		// An empty map counts as unbuilt too, so a caller that clears the returned map causes it
		// to be refilled on the next read.
		if ((mMap == null) || (mMap.size() == 0)) {
			setHttpsMap();
		}
		return mMap;
	}

	/**
	 * Names missing from the table look up as null and give false.
	 */
	public boolean isHttps(String messagename) {
		String result = getHttpsMap().get(messagename);
		return result == "https";
	}
}
