/*
 * Describes a seal placement: the Signer who applies it and one SignRule saying where it goes.
 * Each constructor rejects a null signer and a null or empty rule argument with
 * IllegalArgumentException. It then creates a SignRule of the matching type (keyword, XYZ or
 * server config name) and attaches the rule data. The set methods later forward rule data straight
 * to that SignRule. Fields marked SerializedField are the ones handed to the serializer.
 */
package cn.org.bjca.anysign.android.R2.api;

import core.serialize.annotations.field.SerializedField;

public class CachetObj {

	@SerializedField
	protected SignRule signRule;
	
	@SerializedField
	protected Signer Signer;
	
	/**
	 * Serialized flag, false unless a caller sets it.
	 */
	@SerializedField
	public boolean IsTSS = false;
	
	/**
	 * 
	 * 通过关键字规则构造印章对象.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Throws: IllegalArgumentException
	 * 
	 * 签名人信息为null
	 * 
	 * 关键字规则信息为null
	 * 
	 * @param KWRule
	 * 
	 *            关键字规则信息.
	 * @param Signer
	 * 
	 *            签名人信息，不可为null.
	 */

	public CachetObj(SignRule.KWRule kwRule, Signer signer) {

		if (signer == null) {

			throw new IllegalArgumentException("Parameter signer is null");

		}

		if (kwRule == null) {

			throw new IllegalArgumentException("Parameter kwRule is null");

		}

		this.Signer = signer;

		this.signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);

		this.signRule.kwRule = kwRule;

	}

	public CachetObj(SignRule.XYZRule xyzRule, Signer signer) {

		if (signer == null) {

			throw new IllegalArgumentException("Parameter signer is null");

		}

		if (xyzRule == null) {

			throw new IllegalArgumentException("Parameter xyzRule is null");

		}

		this.Signer = signer;

		this.signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);

		this.signRule.XYZRule = xyzRule;

	}

	/**
	 * 
	 * 通过自定义配置名称构造印章对象.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Throws: IllegalArgumentException
	 * 
	 * 签名人信息为null
	 * 
	 * 自定义签名配置名称为null或为空
	 * 
	 * @param String
	 * 
	 *            自定义签名配置名称.
	 * @param Signer
	 * 
	 *            签名人信息，不可为null.
	 */

	public CachetObj(String tid, Signer signer) {

		if (signer == null) {

			throw new IllegalArgumentException("Parameter signer is null");

		}

		if (tid == null || tid.length() == 0) {

			throw new IllegalArgumentException("Parameter tid is null or empty");

		}

		this.Signer = signer;

		this.signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);

		// The tid goes through setServerConfigRule, unlike the other constructors, which assign
		// the rule field directly.
		this.signRule.setServerConfigRule(tid);

	}

	/**
	 * 
	 * 返回印章签名人信息.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Returns: Signer
	 * 
	 * 签名人信息
	 */

	public Signer getSigner() {

		return this.Signer;

	}

	/**
	 * 
	 * 返回自定义签名规则名称.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Returns: String
	 * 
	 * 自定义签名规则名称.
	 */

	public String getTid() {

		// The tid is read back from the SignRule instead of being stored separately, so it
		// reflects whatever setServerConfigRule last received.
		return this.signRule == null ? null : this.signRule
				.getServerConfigRule();

	}

	/**
	 * 
	 * 设置关键字签名规则信息.
	 * 
	 * @param KWRule
	 * 
	 *            关键字规则对象.
	 */

	public void setKWRule(SignRule.KWRule rule) {

		// Forwards to the SignRule built in the constructor and adds no null check of its own.
		this.signRule.setKWRule(rule);

	}

	/**
	 * 
	 * 设置印章的签名人
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Throws: IllegalArgumentException
	 * 
	 * 传入的签名人数据为null
	 * 
	 * @param Signer
	 * 
	 *            签名者.
	 */

	public void setSigner(Signer signer) {

		if (signer == null) {

			throw new IllegalArgumentException("Parameter signer is null");

		}

		this.Signer = signer;

	}

	/**
	 * 
	 * 设置印章的自定义印章类型.
	 * 
	 * @param String
	 * 
	 *            自定义签名类型名称.
	 */

	public void setTid(String tid) {

		this.signRule.setServerConfigRule(tid);

	}

	/**
	 * 
	 * 设置印XYZ签名规则信息.
	 * 
	 * @param XYZRule
	 * 
	 *            XYZ规则对象.
	 */

	public void setXYZRule(SignRule.XYZRule rule) {

		this.signRule.setXYZRule(rule);

	}
	
}
