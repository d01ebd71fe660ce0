package cn.org.bjca.anysign.android.R2.api;

import core.serialize.annotations.field.SerializedField;

/**
 * Where a signature goes in the signed document: next to a keyword (KWRule), at coordinates
 * (XYZRule), or as a configuration kept by the server (Tid). The type is fixed at getInstance and
 * says which of the three is read.
 */
public class SignRule {

	/**
	 * Says which of kwRule, XYZRule or Tid is read; packSignature rejects the rule when that one
	 * is null.
	 */
	public enum SignRuleType {
		TYPE_KEY_WORD, TYPE_XYZ, TYPE_USE_SERVER_SIDE_CONFIG
	}

	/**
	 * Places the signature at each occurrence of a keyword in the document.
	 */
	public static class KWRule {

		public enum SigAlignMethod {
			/** Centred below the keyword. */
			below_keyword,
			/** Right of the keyword. */
			to_right_of_keyword,
			/** Over the keyword. */
			overlap
		}

		@SerializedField
		public String KW;
		@SerializedField
		public SigAlignMethod AlignMethod;
		/** Distance from the keyword, in the document's units. */
		@SerializedField
		public int Offset;

		public KWRule(String keyword, SigAlignMethod alignMethod, int offset) {
			this.KW = keyword;
			this.AlignMethod = alignMethod;
			this.Offset = offset;
		}
	}

	/**
	 * Places the signature in a box on one page.
	 */
	public static class XYZRule {
		@SerializedField
		public float Left;
		@SerializedField
		public float Top;
		@SerializedField
		public float Right;
		@SerializedField
		public float Bottom;
		@SerializedField
		public int Pageno;

		/**
		 * The box is given by its edges; nothing here checks that left < right or top < bottom.
		 */
		public XYZRule(float left, float top, float right, float bottom, int pageno) {
			this.Left = left;
			this.Top = top;
			this.Right = right;
			this.Bottom = bottom;
			this.Pageno = pageno;
		}
	}

	@SerializedField
	protected SignRuleType mSignRuleType;
	@SerializedField
	protected KWRule kwRule;
	@SerializedField
	protected XYZRule XYZRule;
	@SerializedField
	protected String Tid;

	private SignRule(SignRuleType type) {
		this.mSignRuleType = type;
	}

	/**
	 * type cannot be null; the part that type selects must still be set before the datagram is
	 * built.
	 */
	public static SignRule getInstance(SignRuleType type) {
		if (type == null) {
			throw new IllegalArgumentException("Parameter type is null");
		}
		return new SignRule(type);
	}

	public SignRuleType getSignRuleType() {
		return mSignRuleType;
	}

	/**
	 * All three parts are kept and serialized; only the one matching the type is checked in
	 * packSignature.
	 */
	public void setKWRule(KWRule rule) {
		this.kwRule = rule;
	}

	public KWRule getKWRule() {
		return kwRule;
	}

	public void setXYZRule(XYZRule rule) {
		this.XYZRule = rule;
	}

	public XYZRule getXYZRule() {
		return XYZRule;
	}

	public void setServerConfigRule(String tid) {
		this.Tid = tid;
	}

	public String getServerConfigRule() {
		return Tid;
	}
}
