/*
 * Turns a raw price or floor-count string into a display label. StringUtils checks pass through
 * empty, Chinese-containing or invalid input, and numeric input is compared as BigDecimal. Price
 * labels come from two parallel lists scanned in order until the first range that matches.
 */
package com.solvivo.agentcloud.utils;

import java.math.BigDecimal;
import java.util.List;

public class TransferUtils {

	/**
	 * 价格转换，传入参数为实际价格和自定义的id和实际价格的范围
	 * 
	 * @param list_key
	 *            自定义的id
	 * @param list_value
	 *            自定义的id对应的实际价格的范围
	 * @param strValue
	 *            传入的实际价格
	 * @param type
	 *            价格的单位
	 * @return 单位为空时返回对应的自定义id，否则返回范围描述
	 */
	public static String getAreaPriceRange(List<String> list_key,
			List<String> list_value, String strValue, String type) {

		// Null or empty input comes back as an empty string, never null.
		if (StringUtils.isNullOrEmpty(strValue)) {
			strValue = "";
		} else {
			if (StringUtils.isHaveCH(strValue)) {
				// 含中文时原样返回
			} else {
				if (StringUtils.validateLegalString(strValue)) {
					BigDecimal value = new BigDecimal(strValue.trim());
					String[] fromto;

					// list_key must have an entry at every index of list_value, and ranges must be
					// ascending because the first match wins. An entry "a,b" matches when value <
					// b, with no check against a. A single "a" matches when value >= a. Example
					// with "0,50","50,100","100": 75 fails the first range and matches the second,
					// giving "50-100"+type. If nothing matches, the input string is returned
					// unchanged.
					for (int i = 0; i < list_value.size(); i++) {
						if (StringUtils.isNullOrEmpty(list_value.get(i))) {
							continue;
						}
						fromto = list_value.get(i).split(",");
						if (fromto.length == 2) {
							if (value.compareTo(new BigDecimal(fromto[1].trim())) == -1) {
								if (StringUtils.isNullOrEmpty(type)) {
									strValue = list_key.get(i);
								} else {
									// The comparison is exact and untrimmed, so " 0" takes the
									// "a-b" form.
									if ("0".equals(fromto[0])) {
										strValue = fromto[1] + type + "以下";
									} else {
										strValue = fromto[0] + "-" + fromto[1]
												+ type;
									}
								}

								break;
							}
						} else {
							if (fromto.length == 1) {
								if (value
										.compareTo(new BigDecimal(fromto[0]
												.trim())) == 1
										|| value.compareTo(new BigDecimal(
												fromto[0].trim())) == 0) {
									if (StringUtils.isNullOrEmpty(type)) {
										strValue = list_key.get(i);
									} else {
										strValue = fromto[0] + type + "以上";
									}

									break;
								}
							}
						}
					}
				}
			}
		}

		return strValue;
	}

	/**
	 * 楼层转换
	 * 
	 * @param str
	 *            传入楼层
	 * @return
	 */
	public static String getFloorStr(String str) {
		if (StringUtils.isNullOrEmpty(str)) {
			str = "";
		} else {
			if (StringUtils.isHaveCH(str)) {
				// 含中文时原样返回
			} else {
				if (StringUtils.validateLegalString(str)) {
					BigDecimal value = new BigDecimal(str.trim());
					// Example: 5 gives 多层; 6 through 11.99 give 小高层; 12 or more gives 12层以上.
					if (value.compareTo(new BigDecimal("6")) == -1) {
						str = "多层";
					} else {
						if (value.compareTo(new BigDecimal("12")) == -1) {
							str = "小高层";
						} else {
							if (value.compareTo(new BigDecimal("12")) == 0
									|| value.compareTo(new BigDecimal("12")) == 1) {
								str = "12层以上";
							}
						}
					}
				}
			}
		}
		return str;
	}

}
