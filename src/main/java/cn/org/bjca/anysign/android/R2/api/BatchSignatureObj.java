/*
 * Extends SignatureObj with a list of alternative SignRules, one of which is active as signRule.
 * The public constructors first run validateRules, which rejects a null or empty list, a null
 * entry, or a rule missing the content its type needs; they then make rule 0 active. The rule type
 * is matched through a lazily built static table from enum ordinal to switch case. selectRule
 * later switches the active rule by index.
 */
package cn.org.bjca.anysign.android.R2.api;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;

import java.util.ArrayList;

@SuppressWarnings("all")
public class BatchSignatureObj extends SignatureObj

{

	/**
	 * Cache filled on first use by ruleTypeIndexMap and shared by all instances.
	 */
	private static

	int[] ruleTypeOrdinals;
	private ArrayList<SignRule> rules;// 可用规则

	/**
	 * 
	 * 私有构造函数, 规则列表为null或为空时不做任何初始化.
	 * 
	 * @param int
	 * 
	 *            此印章在合同中的位置（Cctx）.
	 * @param ArrayList<SignRule>
	 *            签名规则列表.
	 * @param Bitmap
	 * 
	 *            签名图片.
	 * @param String
	 * 
	 *            名称.
	 * @param boolean
	 *            是否必需.
	 */

	private BatchSignatureObj(int Cctx, ArrayList<SignRule> rules,
			Bitmap signature, String commitment, boolean nessesary) {

		// With no rules the object is left with every field at its default, including a null rules
		// list.
		if (rules == null || rules.size() == 0) {
			return;
		}

		this.signRule = rules.get(0);
		this.Cid = Cctx;
		this.signRule = rules.get(0);
		this.signature = signature;

		this.name = commitment;
		this.nessesary = nessesary;
		this.rules = rules;
	}

	/**
	 * 
	 * 根据防抵赖内容摘要（抵赖承诺）构造函数.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Throws: BadFormatException 传入的签名规则错误（如必要参数没有指定等）
	 * 
	 * @param int
	 * 
	 *            此印章在合同中的位置（Cctx）.
	 * 
	 * @param rules
	 * 
	 *            规则列表
	 * @param String
	 * 
	 *            本次签名，的防抵赖内容摘要（抵赖承诺）.
	 */

	public BatchSignatureObj(int Cctx, ArrayList<SignRule> rules,
			String commitment) throws BadFormatException {

		// Validation runs first so that rules.get(0) below cannot fail on an empty list.
		validateRules(rules);
		this.signRule = rules.get(0);
		this.Cid = Cctx;
		this.commitment = commitment;
		this.nessesary = true;
		this.rules = rules;
	}

	/**
	 * 
	 * 根据标题及标题中的区间构造函数.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Throws: BadFormatException 传入的签名规则错误（如必要参数没有指定等）
	 * 
	 * @param int
	 * 
	 *            此印章在合同中的位置（Cctx）.
	 * @param rules
	 * 
	 *            规则列表
	 * @param String
	 * 
	 *            标题.
	 * @param int
	 *            标题区间起始位置.
	 * @param int
	 *            标题区间结束位置.
	 */

	public BatchSignatureObj(int Cctx, ArrayList<SignRule> rules, String title,
			int paraStart, int paraEnd) throws BadFormatException {
		validateRules(rules);
		this.Cid = Cctx;
		this.signRule = rules.get(0);
		this.title = title;
		this.titleSpanFromOffset = paraStart;
		this.titleSpanToOffset = paraEnd;
		this.nessesary = true;

		// Pads the title span with one space on each side. With title "abcdef" and span 2 to 4
		// ("cd"), the first insert gives "ab cdef". The second lands at 2+1+2+1 = 6, giving "ab cd
		// ef". Both offsets then move up by one to 3 and 5, so the span still covers "cd".
		if (shouldPadTitleSpan()) {
			StringBuffer buffer = new StringBuffer(this.title);
			buffer.insert(this.titleSpanFromOffset, " ");
			buffer.insert(this.titleSpanFromOffset + 1
					+ (this.titleSpanToOffset - this.titleSpanFromOffset) + 1,
					" ");
			this.title = buffer.toString();
			this.titleSpanFromOffset += 1;
			this.titleSpanToOffset += 1;
		}

		this.rules = rules;

	}

	/**
	 * Checks every rule in order and throws on the first problem, reporting its index in the
	 * message.
	 */
	private static void validateRules(ArrayList<SignRule> rules)
			throws BadFormatException {

		if (rules == null || rules.size() == 0) {

			throw new BadFormatException(

			"parameter signRules could not be null or empty.");

		}

		int L = rules.size();

		for (int i = 0; i < L; i++) {

			SignRule rule = rules.get(i);

			if (rule == null) {

				throw new BadFormatException(String.format(
						"SignRule in ArrayList<SignRule>'s index:%d is null, please check add method",
						new Object[] { Integer.valueOf(i) }));

			}

			// Case 1 is a keyword rule, 2 an XYZ rule and 3 a server-side config rule. Any type
			// the table leaves at 0 matches no case and passes unchecked.
			switch (ruleTypeIndexMap()[rule.mSignRuleType.ordinal()]) {

			case 1:

				if (rule.kwRule == null) {

					throw new BadFormatException(

					String.format(

					"SignRule at index %d need content, please call setKWRule(KWRule rule) to specify content",

					new Object[] { Integer.valueOf(i) }));

				}

				break;

			case 2:

				if (rule.XYZRule == null) {

					throw new BadFormatException(String.format(

					"SignRule at index %d need content, please call setXYZRule(XYZRule rule) to specify content",

					new Object[] { Integer.valueOf(i) }));

				}

				break;

			case 3:

				if (rule.Tid == null) {

					throw new BadFormatException(

					String.format(

					"SignRule at index %d need content, please call setServerConfigRule(String configName) to specify content",

					new Object[] { Integer.valueOf(i) }));

				}

			}

		}

	}

	/**
	 * 
	 * 获取本canvas支持的规则数量.
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Returns: int 规则数量.
	 */

	@SuppressWarnings("unused")
	private int ruleCount() {
		// Returns 0 when the list is null, as the private constructor leaves it for empty input.
		return this.rules == null ? 0 : this.rules.size();
	}

	private static

	int[] ruleTypeIndexMap() {
		int[] result;

		int[] map = ruleTypeOrdinals;
		if (map == null) {

			map = new int[SignRule.SignRuleType.values().length];
			try {
				map[SignRule.SignRuleType.TYPE_KEY_WORD.ordinal()] = 1;
			} catch (NoSuchFieldError ex) {

			}
			try {
				map[SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG
						.ordinal()] = 3;
			} catch (NoSuchFieldError ex) {

			}
			try {
				map[SignRule.SignRuleType.TYPE_XYZ.ordinal()] = 2;
			} catch (NoSuchFieldError ex) {

			}
			ruleTypeOrdinals = map;
		}
		result = map;
		return result;
	}

	/**
	 * 
	 * 设置本canvas的规则
	 * 
	 * 
	 * 
	 * 
	 * 
	 * <p>
	 * 
	 * Returns: int, 0表示顺利执行, 无效index时返回规则数量.
	 * 
	 * @param index
	 *            规则索引.
	 */

	protected final int selectRule(int index) {

		ArrayList<SignRule> tmpRules = this.rules;
		int count = tmpRules.size();

		if (index < 0 || index >= count)
			return count;

		this.signRule = tmpRules.get(index);

		return 0;
	}

}
