/*
 * Fills resultStatus, result and memo from Alipay's raw text by splitting it on ";" and taking,
 * for each part that begins with a known "key={", the text between that prefix and the part's last
 * "}".
 */
package com.solvivo.pay;

import android.text.TextUtils;

/**
 * Reads the text that Alipay's PayTask.pay returns, made of key={value} parts joined by ";"
 * (resultStatus, result, memo). "9000" in resultStatus means paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// Null or empty input leaves all three fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result={")) {
				result = gatValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo={")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix)) {
			return null;
		}
		// For "resultStatus={9000}", the prefix is 14 characters and the last "}" is at index 18,
		// which gives "9000".
		int end = content.lastIndexOf("}");
		// With no closing brace, lastIndexOf gives -1, so the value is "" rather than a substring
		// exception.
		return end < prefix.length() ? "" : content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
