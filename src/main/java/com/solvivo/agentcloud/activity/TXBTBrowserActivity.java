package com.solvivo.agentcloud.activity;

/**
 * 天下白条 page: the wap browser of {@link BangBrowserActivity}, which reads the "wapUrl",
 * "isUseWapTitle", "from" and "isMainLeft" extras that WalletActivity and PersonPayActivity pass.
 */
public class TXBTBrowserActivity extends BangBrowserActivity {
}
