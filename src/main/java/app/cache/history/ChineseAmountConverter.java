/*
 * Turns a decimal amount string into Chinese capital-numeral money text. convert strips commas,
 * splits at the point and rejects integer parts over sixteen digits. It then passes the digit
 * arrays from toDigits to formatInteger and formatDecimal; hasWan decides whether a zero 万 group
 * still writes 万. format reuses the integer path and drops a trailing 元.
 */
package app.cache.history;

/**
 * 金额大写转换工具
 * 
 */
public class ChineseAmountConverter {
	// 汉字的数字
	public static final String[] DIGITS = { "零", "壹", "贰", "叁", "肆", "伍", "陆",
			"柒", "捌", "玖" };
	// 基本单位
	public static final String[] UNITS = { "元", "拾", "佰", "仟", "万", "拾", "佰",
			"仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟" };
	// 小数部分单位
	public static final String[] DECIMAL_UNITS = { "角", "分" };

	/**
	 * 
	 * 得到小数字符串
	 * 
	 */
	public static String formatDecimal(int[] decimalPlace) {
		StringBuffer sf = new StringBuffer("");
		for (int i = 0; i < decimalPlace.length; i++) {
			if (i == 2) {
				break;
			}
			// Only the first two fraction digits count, and zero digits add nothing, so "05" gives
			// 伍分.
			sf.append(decimalPlace[i] == 0 ? "" : DIGITS[decimalPlace[i]]
					+ DECIMAL_UNITS[i]);
		}
		return sf.toString();
	}

	/**
	 * 
	 * 把数字字符串逐位转换为数组
	 * 
	 */
	public static int[] toDigits(String value) {
		int[] val = new int[value.length()];
		for (int i = 0; i < value.length(); i++) {
			// Any non-digit character throws NumberFormatException, and an empty string gives an
			// empty array.
			val[i] = Integer.parseInt(value.substring(i, i + 1));
		}
		return val;
	}

	/**
	 * 
	 * 得到整数字符串
	 * 
	 */
	public static String formatInteger(int[] intPlace, boolean hasWan) {
		StringBuffer sf = new StringBuffer("");
		int pLength = intPlace.length;
		for (int i = 0; i < pLength; i++) {
			String item = "";
			// A zero may write a place marker (万, 亿 or 元), plus 零 if the next digit is nonzero, so
			// "1005" becomes 壹仟零伍元.
			if (intPlace[i] == 0) {
				// 万位
				if (pLength - i == 5 && hasWan) {
					item = UNITS[4];
					// 亿位
				} else if (pLength - i == 9) {
					item = UNITS[8];
					// 万亿位
				} else if (pLength - i == 13) {
					item = "";
					// 元
				} else if (pLength - i == 1) {
					item = UNITS[0];
				}
				if (pLength - i > 1 && intPlace[i + 1] != 0) {
					item += DIGITS[0];
				}
			}
			if (intPlace[i] != 0) {
				item = DIGITS[intPlace[i]] + UNITS[pLength - i - 1];
			}
			sf.append(item);
		}
		return sf.toString();
	}

	/**
	 * 
	 * 判断是否存在"万"字
	 * 
	 */
	public static boolean hasWan(String value) {
		int length = value.length();
		// 是否大于万
		if (length > 4) {
			int item = 0;
			// 亿以上，取万位段
			if (length > 8) {
				// For nine or more digits, the 万 group is the four digits just above the last
				// four; in "100000000" it is 0000, so no 万 follows 壹亿.
				item = Integer.parseInt(value.substring(length - 8, length - 4));
			} else {
				item = Integer.parseInt(value.substring(0, length - 4));
			}
			return item > 0;
		}
		return false;
	}

	/**
	 * The integer digits in capitals, as read aloud, without the closing 元.
	 */
	public static String format(String value) {
		String text = formatInteger(toDigits(value), hasWan(value));
		return text.endsWith(UNITS[0]) ? text.substring(0, text.length() - 1) : text;
	}

	/**
	 * 
	 * 把数字转换为大写
	 * 
	 */
	public static String convert(String value) {
		value = value.replaceAll(",", "");
		String val = "", f1 = "", f2 = "";
		if (value.indexOf(".") > 0) {
			f1 = value.substring(0, value.indexOf("."));
			f2 = value.substring(value.indexOf(".") + 1);
			val = f1;
		} else if (value.indexOf(".") == 0) {
			f2 = value.substring(1);
		} else {
			val = value;
		}
		if (val.equals("")) {
			// 避免空的情况
		} else if (val.equals("0")) {
			// A lone zero integer part yields no integer text, so "0.5" reads 伍角.
			val = "";
		}
		if (val.length() > UNITS.length) {
			System.out.println(value + ":超出处理能力");
			return "数值太大无法转换";
		}
		int[] intPlace = toDigits(val);
		boolean hasWan = hasWan(val);
		int[] decimalPlace = toDigits(f2);
		return formatInteger(intPlace, hasWan) + formatDecimal(decimalPlace);
	}
}
