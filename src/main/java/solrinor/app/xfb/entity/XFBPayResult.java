package solrinor.app.xfb.entity;

/** The payment app's answer to a recharge: the same as com.solvivo.pay.PayResult. */
public class XFBPayResult extends com.solvivo.pay.PayResult {
	/**
	 * The raw answer text goes to the PayResult constructor unchanged.
	 */
	public XFBPayResult(String rawResult) {
		super(rawResult);
	}
}
