package com.quaviza.chart.data;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Formats chart values for axis, category and data labels, either with a number of decimals or
 * with the format code of a c:numFmt or c:numCache (e.g. "0.0%", "#,##0", "0.00E+00").
 */
public final class ValueFormat {

    private ValueFormat() {
    }

    /**
     * The value rounded to at most decimals places, without trailing zeros: 12.5 with 1 gives
     * "12.5", 25 gives "25". Negative decimals keep the seven significant digits a float holds
     * (0.1f * 9, 0.90000004, gives "0.9").
     */
    public static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        // Chart values are floats, so they are read back at float precision: 0.1f gives 0.1.
        BigDecimal number = new BigDecimal(Float.toString((float) value));
        if (decimals >= 0) {
            number = number.setScale(decimals, RoundingMode.HALF_UP);
        } else {
            number = number.round(new MathContext(7, RoundingMode.HALF_UP));
        }
        number = number.stripTrailingZeros();
        if (number.signum() == 0) {
            return "0";
        }
        return number.toPlainString();
    }

    /**
     * The value by the first section of an Excel number format code. "General" shows the value's
     * own digits (an axis step of 0.5 as 0.5); an empty code, or one without a digit placeholder,
     * formats with decimals as above.
     */
    public static String format(double value, String formatCode, int decimals) {
        String pattern = toPattern(formatCode);
        if (pattern == null || Double.isNaN(value) || Double.isInfinite(value)) {
            return format(value, "General".equalsIgnoreCase(formatCode) ? -1 : decimals);
        }
        String text = new DecimalFormat(pattern).format(value);
        // DecimalFormat writes no plus sign in an exponent; "0.00E+00" asks for one: 1.23E+03.
        if (formatCode.contains("E+") || formatCode.contains("e+")) {
            int e = text.indexOf('E');
            if (e >= 0 && e + 1 < text.length() && text.charAt(e + 1) != '-') {
                text = text.substring(0, e + 1) + '+' + text.substring(e + 1);
            }
        }
        return text;
    }

    public static String format(String text, String formatCode) {
        if (text == null || toPattern(formatCode) == null) {
            return text;
        }
        double value;
        try {
            value = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return text;
        }
        return format(value, formatCode, -1);
    }

    /**
     * The DecimalFormat pattern for an Excel format code, or null when the code has no digit
     * placeholder (General, "@", dates). The sections for positive and negative values are kept,
     * "#,##0;(#,##0)" showing -5 as (5); a section for zero is not. Colours and conditions in
     * brackets, padding (_x) and fill (*x) are dropped; quoted and escaped characters become quoted
     * literals.
     */
    static String toPattern(String formatCode) {
        if (formatCode == null || formatCode.length() == 0 || formatCode.equalsIgnoreCase("General")) {
            return null;
        }
        int split = sectionEnd(formatCode, 0);
        String positive = toSectionPattern(formatCode.substring(0, split));
        if (positive == null || split >= formatCode.length()) {
            return positive;
        }
        String negative = toSectionPattern(formatCode.substring(split + 1, sectionEnd(formatCode, split + 1)));
        return negative == null ? positive : positive + ";" + negative;
    }

    private static int sectionEnd(String formatCode, int from) {
        boolean quoted = false;
        for (int i = from; i < formatCode.length(); i++) {
            char c = formatCode.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                return i;
            }
        }
        return formatCode.length();
    }

    private static String toSectionPattern(String formatCode) {
        StringBuilder pattern = new StringBuilder();
        boolean digits = false;
        int length = formatCode.length();
        for (int i = 0; i < length; i++) {
            char c = formatCode.charAt(i);
            if (c == '[') {
                int end = formatCode.indexOf(']', i);
                i = end < 0 ? length : end;
            } else if (c == '"') {
                int end = formatCode.indexOf('"', i + 1);
                if (end < 0) {
                    end = length;
                }
                appendLiteral(pattern, formatCode.substring(i + 1, end));
                i = end;
            } else if (c == '\\') {
                if (i + 1 < length) {
                    appendLiteral(pattern, formatCode.substring(i + 1, i + 2));
                }
                i++;
            } else if (c == '_' || c == '*') {
                i++;
            } else if (c == '0' || c == '#' || c == '?') {
                digits = true;
                pattern.append(c == '?' ? '#' : c);
            } else if (c == '.' || c == ',' || c == '%') {
                pattern.append(c);
            } else if (c == 'E' || c == 'e') {
                pattern.append('E');
                if (i + 1 < length && (formatCode.charAt(i + 1) == '+' || formatCode.charAt(i + 1) == '-')) {
                    i++;
                }
            } else if (c == '@' || Character.isLetter(c)) {
                // Text and date codes are not number patterns.
                return null;
            } else {
                appendLiteral(pattern, String.valueOf(c));
            }
        }
        return digits ? pattern.toString() : null;
    }

    private static void appendLiteral(StringBuilder pattern, String text) {
        if (text.length() == 0) {
            return;
        }
        pattern.append('\'').append(text.replace("'", "''")).append('\'');
    }
}
