/*
 * Renders a BigDecimal in Chinese numerals. Each public form scales the value by 1, 100 or 1000
 * and passes it to toChinese. toChinese rounds it, writes 负 for a negative result and writes the
 * integer part, either through integerWithUnits or one digit at a time. It then writes the
 * fraction digit by digit after 点.
 */
package com.cyvonia.util.chinese;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number written in Chinese numerals. With units (separator) 5166.66 reads 五千一百六十六点六六
 * (100200300 一亿零二十万零三百),
 * without them digit by digit 五一六六点六六; capital characters give the financial forms
 * (伍仟壹佰陆拾陆点陆陆).
 */
public class ChineseDouble {
	private static final String LOWER_DIGITS = "〇一二三四五六七八九";
	private static final String CAPITAL_DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] LOWER_UNITS = { "", "十", "百", "千" };
	private static final String[] CAPITAL_UNITS = { "", "拾", "佰", "仟" };
	private static final String[] GROUP_UNITS = { "", "万", "亿", "万亿" };

	private final BigDecimal value;

	public ChineseDouble(String value) throws NumberFormatException {
		this.value = new BigDecimal(value.trim());
	}

	public ChineseDouble(double value) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of becoming
		// its long binary expansion.
		this.value = BigDecimal.valueOf(value);
	}

	/**
	 * @param decimals digits kept after the point (rounded half up); negative keeps all
	 * @param separator write the units (十百千万亿) between the digits
	 * @param capital use the financial capital characters
	 */
	public String chineseValue(int decimals, boolean separator, boolean capital) {
		return toChinese(value, decimals, separator, capital);
	}

	/** 百分之… of the value times 100. */
	public String getPercentForm(int decimals, boolean separator, boolean capital) {
		// movePointRight(2) shifts the point without rounding: 0.125 becomes 12.5, which reads
		// 百分之十二点五.
		return "百分之" + toChinese(value.movePointRight(2), decimals, separator, capital);
	}

	/** 千分之… of the value times 1000. */
	public String getPermillageForm(int decimals, boolean separator, boolean capital) {
		return "千分之" + toChinese(value.movePointRight(3), decimals, separator, capital);
	}

	private static String toChinese(BigDecimal v, int decimals, boolean separator, boolean capital) {
		// Rounding comes before the sign is read, so -0.004 at 2 decimals becomes 0.00 and gets no
		// 负.
		if (decimals >= 0) {
			v = v.setScale(decimals, RoundingMode.HALF_UP);
		}
		String digits = capital ? CAPITAL_DIGITS : LOWER_DIGITS;
		if (separator) {
			// with units a zero reads 零 (digit by digit it is 〇)
			digits = "零" + digits.substring(1);
		}
		// The absolute value in plain notation has no exponent, so 1E+3 arrives as 1000; each
		// digit then maps through charAt(c - '0').
		String plain = v.abs().toPlainString();
		int point = plain.indexOf('.');
		String intPart = point < 0 ? plain : plain.substring(0, point);
		String fraction = point < 0 ? "" : plain.substring(point + 1);
		StringBuilder sb = new StringBuilder();
		if (v.signum() < 0) {
			sb.append('负');
		}
		if (separator) {
			sb.append(integerWithUnits(intPart, digits, capital ? CAPITAL_UNITS : LOWER_UNITS));
		} else {
			for (int i = 0; i < intPart.length(); i++) {
				sb.append(digits.charAt(intPart.charAt(i) - '0'));
			}
		}
		// Fraction digits never get units, and zeros set by the scale stay: 5.1 at 2 decimals
		// without units reads 五点一〇.
		if (fraction.length() > 0) {
			sb.append('点');
			for (int i = 0; i < fraction.length(); i++) {
				sb.append(digits.charAt(fraction.charAt(i) - '0'));
			}
		}
		return sb.toString();
	}

	private static String integerWithUnits(String intPart, String digits, String[] units) {
		// Strips leading zeros but keeps the last character, so "000" becomes "0" and reads as the
		// lone zero digit.
		intPart = intPart.replaceFirst("^0+(?=.)", "");
		if (intPart.equals("0")) {
			return String.valueOf(digits.charAt(0));
		}
		StringBuilder sb = new StringBuilder();
		// Groups of four are cut from the right: the nine digits of 100200300 give "1", "0020" and
		// "0300".
		int groups = (intPart.length() + 3) / 4;
		boolean pendingZero = false;
		for (int g = groups - 1; g >= 0; g--) {
			int end = intPart.length() - g * 4;
			String group = intPart.substring(Math.max(0, end - 4), end);
			boolean groupHasDigit = false;
			for (int i = 0; i < group.length(); i++) {
				int d = group.charAt(i) - '0';
				int unit = group.length() - 1 - i;
				if (d == 0) {
					// A zero only becomes pending once something has been written, so leading
					// zeros never read 零. A run of zeros, even across groups, gives a single 零
					// before the next nonzero digit: "0020" after 一亿 gives 零二十.
					pendingZero = sb.length() > 0;
				} else {
					if (pendingZero) {
						sb.append(digits.charAt(0));
						pendingZero = false;
					}
					// Every nonzero digit carries its position unit, so 12 reads 一十二.
					sb.append(digits.charAt(d)).append(units[unit]);
					groupHasDigit = true;
				}
			}
			// An all-zero group adds no group unit, so 10000 reads 一万, not 一万万.
			if (groupHasDigit) {
				sb.append(GROUP_UNITS[Math.min(g, GROUP_UNITS.length - 1)]);
			}
		}
		return sb.toString();
	}
}
