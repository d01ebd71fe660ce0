package solrinor.app.xfb.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Pinyin of Chinese text, for sorting and index letters. */
public class PinYinUtil {

	/**
	 * Each Chinese character is replaced by its first toneless lowercase pinyin reading; every
	 * other character is copied unchanged.
	 */
	public static String getPinYin(String src) {
		// Null gives "", never null.
		if (src == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as the letter v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] readings = null;
			// Only characters from U+4E00 to U+9FA5 are looked up; all others are copied as they
			// are.
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
