package solrinor.app.xfb.entity;

/** A recharge order of the xfb screens: com.solvivo.pay.Pay plus the fields the recharge answer adds. */
public class Pay extends com.solvivo.pay.Pay {
	private static final long serialVersionUID = 1L;
	/** The answer code ("100" the order is made). */
	public String resultCode;
	/**
	 * The answer's message text, sent beside resultCode.
	 */
	public String resultMsg;
	/** The signed order text handed to the payment app. */
	public String postContent;
}
