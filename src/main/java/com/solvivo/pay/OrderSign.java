package com.solvivo.pay;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the Alipay order string (key="value" pairs joined by "&") and signs it. An order the
 * server signed (partner, seller and sign from its reply) is handed on with that sign; otherwise
 * the string is signed here with the merchant key set in PRIVATE_KEY (RSA, PKCS8 in Base64). No
 * key is held in this code: without one the order goes out with an empty sign.
 */
public class OrderSign {

	/** Merchant partner id and seller account: settings, filled in where the app is deployed. */
	public static String PARTNER = "";
	public static String SELLER = "";
	/** Merchant RSA private key (PKCS8, Base64); a setting, empty here. */
	public static String PRIVATE_KEY = "";

	private final String tradeNo;
	private final String subject;
	private final String body;
	private final String price;
	private final String notifyUrl;
	private String partner;
	private String sellerId;
	private String serverSign;

	public OrderSign(String tradeNo, String subject, String body, String price, String notifyUrl) {
		this.tradeNo = tradeNo;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.notifyUrl = notifyUrl;
		// PARTNER and SELLER are read once here, so later changes don't reach orders already
		// built.
		this.partner = PARTNER;
		this.sellerId = SELLER;
	}

	public OrderSign(String tradeNo, String subject, String body, String price, String notifyUrl,
			String partner, String sellerId, String sign) {
		this(tradeNo, subject, body, price, notifyUrl);
		this.partner = partner;
		this.sellerId = sellerId;
		this.serverSign = sign;
	}

	/** The order fields in the order Alipay reads them. */
	public String getOrderInfo() {
		// The sign covers this exact text, so field order, quoting and values must not change
		// between signing and sending. Values go in unescaped.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&seller_id=\"").append(sellerId).append("\"");
		sb.append("&out_trade_no=\"").append(tradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/** Order string signed here with PRIVATE_KEY. */
	public String getSignOrder() {
		String orderInfo = getOrderInfo();
		// Without PRIVATE_KEY the sign is "", and the order goes out unsigned.
		return withSign(orderInfo, sign(orderInfo, PRIVATE_KEY));
	}

	/** Order string carrying the sign that the server made for it. */
	public String getServerSignOrders() {
		// Orders built without a server sign go out with an empty sign.
		return withSign(getOrderInfo(), serverSign);
	}

	private static String withSign(String orderInfo, String sign) {
		try {
			// Base64 signs contain "+", "/" and "=", so they are URL-encoded. The sign itself is
			// not part of the signed text.
			sign = URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (Exception e) {
			sign = "";
		}
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	/** SHA1withRSA over the UTF-8 bytes of content, in Base64; "" without a usable key. */
	public static String sign(String content, String privateKey) {
		// An empty key gives "" without throwing.
		if (TextUtils.isEmpty(privateKey)) {
			return "";
		}
		try {
			// A key that fails to decode or parse also gives "".
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the sign.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
