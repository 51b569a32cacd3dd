/*
 * Parses numbers from loose text. Each public method first cuts the first numeric run out of the
 * input with prehandle, then passes it to the matching Java parser. When that parser throws
 * NumberFormatException, the method returns 0 or the given default. Radix 16 turns on hex letters
 * in the scan. Every other radix, including 2 and 8, uses the decimal scan, which also keeps a
 * decimal point.
 */
package com.belbetra.utils;

import android.text.TextUtils;

public class CldNumber {
	/**
	 * 获取带符号的10进制short，无法转换的字段返回0
	 * 
	 * @param string
	 * @return
	 */
	public static short parseShort(String string) {
		short data = 0;
		try {
			string = prehandle(string, false);
			// Out-of-range text also falls back; for example, "40000" exceeds the short range, so
			// 0 is returned.
			data = Short.parseShort(string);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 获取带符号的10进制short
	 * 
	 * @param string
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static short parseShort(String string, short defaultValue) {
		try {
			string = prehandle(string, false);
			// defaultValue is overwritten only on success. Null or empty input becomes "" and
			// makes the parser throw, so the default comes back.
			defaultValue = Short.parseShort(string);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 按进制转换short，无法转换的字段返回0，radix仅支持2、8、10和16
	 * 
	 * @param string
	 * @param radix
	 * @return
	 */
	public static short parseShortByRadix(String string, int radix) {
		short data = 0;
		try {
			// With radix 2 the decimal scan still keeps digits 2 to 9, so "12" fails
			// Short.parseShort and gives 0.
			string = prehandle(string, 16 == radix);
			data = Short.parseShort(string, radix);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 按进制转换short，无法转换的字段使用默认值，radix仅支持2、8、10和16
	 * 
	 * @param string
	 * @param defaultValue
	 * @param radix
	 * @return
	 */
	public static short parseShortByRadix(String string, short defaultValue, int radix) {
		try {
			string = prehandle(string, 16 == radix);
			defaultValue = Short.parseShort(string, radix);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 10进制获取int，无法转换的字段返回0
	 * 
	 * @param string
	 * @return
	 */
	public static int parseInt(String string) {
		int data = 0;
		try {
			string = prehandle(string, false);
			// Fractions are not truncated: "3.7" passes through prehandle intact and
			// Integer.parseInt rejects it, so the result is 0, not 3.
			data = Integer.parseInt(string);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 10进制获取int，无法转换的字段使用默认值
	 * 
	 * @param string
	 * @param defaultValue
	 * @return
	 */
	public static int parseInt(String string, int defaultValue) {
		try {
			string = prehandle(string, false);
			defaultValue = Integer.parseInt(string);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 按进制转换int，无法转换的字段返回0，radix仅支持2、8、10和16
	 * 
	 * @param string
	 * @param radix
	 * @return
	 */
	public static int parseIntByRadix(String string, int radix) {
		int data = 0;
		try {
			string = prehandle(string, 16 == radix);
			data = Integer.parseInt(string, radix);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 按进制转换int，无法转换的字段使用默认值，radix仅支持2、8、10和16
	 * 
	 * @param string
	 * @param defaultValue
	 * @param radix
	 * @return
	 */
	public static int parseIntByRadix(String string, int defaultValue, int radix) {
		try {
			string = prehandle(string, 16 == radix);
			defaultValue = Integer.parseInt(string, radix);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 获取带符号的10进制long，无法转换的字段返回0
	 * 
	 * @param string
	 * @return
	 */
	public static long parseLong(String string) {
		long data = 0l;
		try {
			string = prehandle(string, false);
			data = Long.parseLong(string);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 获取带符号的10进制long
	 * 
	 * @param string
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static long parseLong(String string, long defaultValue) {
		try {
			string = prehandle(string, false);
			defaultValue = Long.parseLong(string);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 按进制转换long，无法转换的字段返回0，radix仅支持2、8、10和16
	 * 
	 * @param string
	 * @param radix
	 * @return
	 */
	public static long parseLongByRadix(String string, int radix) {
		long data = 0l;
		try {
			string = prehandle(string, 16 == radix);
			// Example: "-ff" with radix 16 stays "-ff" and parses to -255.
			data = Long.parseLong(string, radix);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 按进制转换long，无法转换的字段使用默认值，radix仅支持2、8、10和16
	 * 
	 * @param string
	 * @param defaultValue
	 * @param radix
	 * @return
	 */
	public static long parseLongByRadix(String string, long defaultValue, int radix) {
		try {
			string = prehandle(string, 16 == radix);
			defaultValue = Long.parseLong(string, radix);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 获取带符号的10进制float，无法转换的字段返回0.0f
	 * 
	 * @param string
	 * @return
	 */
	public static float parseFloat(String string) {
		float data = 0f;
		try {
			string = prehandle(string, false);
			data = Float.parseFloat(string);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 获取带符号的10进制float
	 * 
	 * @param string
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static float parseFloat(String string, float defaultValue) {
		try {
			string = prehandle(string, false);
			// A string with two points, such as "1.2.3", is kept whole by prehandle and rejected
			// by Float.parseFloat, so the default is returned.
			defaultValue = Float.parseFloat(string);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/**
	 * 获取带符号的10进制double，无法转换的字段返回0.0
	 * 
	 * @param string
	 * @return
	 */
	public static double parseDouble(String string) {
		double data = 0;
		try {
			string = prehandle(string, false);
			data = Double.parseDouble(string);
		} catch (NumberFormatException e) {
		}
		return data;
	}

	/**
	 * 获取带符号的10进制double
	 * 
	 * @param string
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static double parseDouble(String string, double defaultValue) {
		try {
			string = prehandle(string, false);
			defaultValue = Double.parseDouble(string);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

	/*
	 * 预处理，截取第一段连续的数字内容（可带负号，10进制时可带小数点）。
	 * 如果为空字符串，则直接返回“”；
	 * 10进制时如果全为数字，则直接返回原始字符串。
	 */
	private static String prehandle(String string, boolean isMaterial16) {
		// Null also maps to "", so callers get the same fallback as for text without digits.
		if (TextUtils.isEmpty(string))
			return "";
		// All-digit strings skip the scan. In hex mode this shortcut is off, so the letters a to f
		// still get scanned.
		if (!isMaterial16 && TextUtils.isDigitsOnly(string))
			return string;

		String result = "";
		int len = string.length();
		boolean isNumber = false;
		// Scans left to right. isNumber turns true at the first kept digit; after that, the first
		// character that cannot continue the number ends the scan.
		for (int i = 0; i < len; i++) {
			char c = string.charAt(i);
			// A minus is kept only before any digit and only when a digit, or a hex letter in hex
			// mode, follows it directly. Otherwise the whole scan stops, so "--5" yields "" and
			// falls back.
			if ('-' == c && !isNumber && i < (len - 1)) {
				final char charAt = string.charAt(i + 1);
				if (charAt >= '0' && charAt <= '9'
						|| isMaterial16 && (charAt >= 'a' && charAt <= 'f' || charAt >= 'A' && charAt <= 'F'))
					result += '-';
				else
					break;
			} else {
				if (c >= '0' && c <= '9'
						|| isMaterial16 && (c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F')) {
					result += c;
					isNumber = true;
				} else if (isMaterial16) {
					if (isNumber)
						break;
				} else {
					// A point is kept only after a digit and before another digit. A leading point
					// is skipped, so ".5" yields "5".
					if (c == '.' && isNumber && i < (len - 1)) {
						final char charAt = string.charAt(i + 1);
						if (charAt >= '0' && charAt <= '9') {
							result += c;
						} else
							break;
					} else {
						// Before the first digit, other characters are skipped, so "abc12kg"
						// yields "12".
						if (isNumber)
							break;
					}
				}
			}
		}
		return result;
	}
}
