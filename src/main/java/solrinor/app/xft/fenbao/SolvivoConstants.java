package solrinor.app.xft.fenbao;

import solrinor.app.xft.utils.UtilsLog;

/** Constants of the xft screens. */
public class SolvivoConstants {
	/** The prefix of the analytics page and event names: the product and its version ("卖新房-" + version). */
	public static final String GA_PREFIX = "卖新房-" + UtilsLog.version;
}
