/*
 * Turns the digits inside a numbering text into the configured list format: bullets, ideographic
 * counting, heavenly stems, earthly branches, letters or roman numerals. formatNumber picks the
 * converter by the format name, ignoring case. Each converter takes every run of digits in turn
 * and swaps it in place, through replaceNumber, for the text that the common NumberFormatter
 * produces.
 */
package com.quaviza.layout;

import android.text.TextUtils;


import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 数字格式化程序
 */
public final class NumberFormatter {
	private String numberFormat;
	private String levelText;

	public final void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public final void setLevelText(String levelText) {
		this.levelText = levelText;
	}

	/**
	 * 格式化数字
	 * @param text
	 * @return
	 */
	public final String formatNumber(String text) {

		// A null, empty, "decimal" or unrecognised format returns the text unchanged.
		if(!TextUtils.isEmpty(numberFormat)) {
			if(numberFormat.equalsIgnoreCase("decimal")) {
				return text;
			} else if(numberFormat.equalsIgnoreCase("bullet")) {
				return toBullet(text);
			} else if(numberFormat.equalsIgnoreCase("chineseCounting") || numberFormat.equalsIgnoreCase("chineseCountingThousand")
				|| numberFormat.equalsIgnoreCase("koreanDigital2") || numberFormat.equalsIgnoreCase("japaneseCounting")) {
				// The counting formats fall through to the final return with the converted text.
				// That text is empty when the input has no digits.
				text = formatChinese(text, true);
			} else if(numberFormat.equalsIgnoreCase("ideographLegalTraditional")) {
				text = formatChinese(text, false);
			} else if(numberFormat.equalsIgnoreCase("ideographTraditional")) {
				// Any digit run longer than int range makes Integer.valueOf throw
				// NumberFormatException. This holds for every converter here.
				List<String> list = FormatValues.findAll(text, "\\d+");
				if(list.size() > 0) {
					for(String val : list) {
						text = replaceNumber(text, val, com.quaviza.common.NumberFormatter.toHeavenlyStem(Integer.valueOf(val)));
					}
					return text;
				}
				return "";
			} else if(numberFormat.equalsIgnoreCase("ideographZodiac")) {
				List<String> list = FormatValues.findAll(text, "\\d+");
				if(list.size() > 0) {
					for(String val : list) {
						text = replaceNumber(text, val, com.quaviza.common.NumberFormatter.toEarthlyBranch(Integer.valueOf(val)));
					}
					return text;
				}
				return "";
			} else if(numberFormat.equalsIgnoreCase("upperLetter")) {
				// toUpperCase applies to the whole result, including any non-digit characters
				// around the number.
				return toLetters(text).toUpperCase();
			} else if(numberFormat.equalsIgnoreCase("lowerLetter")) {
				return toLetters(text);
			} else if(numberFormat.equalsIgnoreCase("upperRoman")) {
				return toRoman(text).toUpperCase();
			} else if(numberFormat.equalsIgnoreCase("lowerRoman")) {
				return toRoman(text);
			}
		}

		return text;
	}

	/**
	 * 将字符串中的数字转为中文
	 * @param text
	 * @param bJapanese
	 * @return
	 */
	public static String formatChinese(String text, boolean bJapanese) {
		// Text without any digits returns "" rather than the original text. For example, "第一"
		// gives "".
		List<String> list = FormatValues.findAll(text, "\\d+");
		if (list.size() > 0) {
			for (String val : list) {
				text = replaceNumber(text, val, com.quaviza.common.NumberFormatter.toChinese(Integer.valueOf(val), bJapanese));
			}
			return text;
		}
		return "";
	}

	/** Replaces the first run of digits that is exactly val, not part of a longer number. */
	private static String replaceNumber(String text, String val, String converted) {
		// The lookarounds stop a match inside a longer number. With "12.2" and val "2", the "2" in
		// "12" is skipped and only the final "2" is replaced. quoteReplacement keeps any $ or \ in
		// the converted text literal.
		return text.replaceFirst("(?<!\\d)" + val + "(?!\\d)", Matcher.quoteReplacement(converted));
	}

	/**
	 * 罗马编号
	 * @param text
	 * @return
	 */
	private static String toRoman(String text) {
		List<String> list = FormatValues.findAll(text, "\\d+");
		if(list.size() > 0) {
			for(String val : list) {
				text = replaceNumber(text, val, com.quaviza.common.NumberFormatter.toRoman(Integer.valueOf(val)));
			}
			return text;
		}
		return "";
	}

	/**
	 * 字母编号
	 * @param text
	 * @return
	 */
	private static String toLetters(String text) {
		List<String> list = FormatValues.findAll(text, "\\d+");
		if(list.size() > 0) {
			for(String val : list) {
				text = replaceNumber(text, val, com.quaviza.common.NumberFormatter.toLetters(Integer.valueOf(val)));
			}
			return text;
		}
		return "";
	}

	/**
	 * 得到需要显示的符号
	 * @param text
	 * @return
	 */
	public static String toBullet(String text) {

		// A null text returns "●". Text shorter than three UTF-8 bytes is returned unchanged.
		if(text != null) {
			byte[] bytes = null;
			try {
				bytes = text.getBytes("UTF-8");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(bytes.length < 3) {
				return text;
			}
			// Only the second and third UTF-8 bytes are inspected, and selected byte pairs map to
			// fixed symbols.
			int val1 = (int)bytes[1];
			int val2 = (int)bytes[2];

			if(val1 == -104) {
				if(val2 == -123){
					return "★";
				}
			} else {
				// An unknown second byte returns the text unchanged. A known second byte with an
				// unlisted third byte breaks out and ends at "●".
				switch (val1) {
					case -127:
						if(val2 == -84) {
							return "●";
						} else if(val2 == -82) {
							return "■";
						} else if(val2 == -75) {
							return "◆";
						}
					break;
					case -126:
						if(val2 == -78) {
							return "✧";
						}
					break;
					case -125:
						if(val2 == -104) {
							return "➢";
						} else if(val2 == -68) {
							return "✓";
						}
					break;
					default:
						return text;
				}
			}
		}

		return "●";
	}
}
