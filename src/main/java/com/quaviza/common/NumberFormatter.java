/*
 * Turns list and outline numbers into text: Roman numerals, repeated letters, Chinese numerals,
 * heavenly stems and earthly branches. formatNumber picks the style from an int type code and
 * falls back to plain decimal for codes it does not handle.
 */
package com.quaviza.common;

public final class NumberFormatter {

    /**
     * Parallel to ROMAN_VALUES and ordered from largest to smallest, including the subtractive
     * pairs, so a greedy pass yields canonical numerals.
     */
    private static final String[] ROMAN_SYMBOLS = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv",
            "i" };

    private static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };

    /**
     * Types 1 and 2 are upper- and lower-case Roman, 3 and 4 are upper- and lower-case letters,
     * and 11, 37, 39 and 44 are simplified Chinese. Any other type gives decimal. Types 1 to 4
     * throw for values of 0 or less.
     */
    public static String formatNumber(int value, int type, boolean flag) {

        String str;

        switch (type) {
        case 1:
            str = "" + toRoman(value).toUpperCase();
            break;
        case 2:
            str = "" + toRoman(value);
            break;
        case 3:
            str = "" + toLetters(value).toUpperCase();
            break;
        case 4:
            str = "" + toLetters(value);
            break;
        case 37:
        case 39:
        case 44:
        case 11:
            str = "" + toChinese(value, true);
            break;
        case 23:
            str = String.valueOf(value);
            break;
        default:
            str = "" + String.valueOf(value);
        }

        return str;
    }

    /**
     * Least significant digit first: 305 gives [5,0,3]. The array is sized from the decimal text,
     * so 0 yields [0], and a negative number leaves every slot 0 because the loop never runs.
     */
    private static int[] digits(int vnumber) {
        int[] digitArray = new int[("" + vnumber).length()];
        int i = 0;
        while (vnumber > 0) {
            digitArray[i] = (vnumber % 10);
            vnumber /= 10;
            i++;
        }
        return digitArray;
    }

    /**
     * Values below the table length map straight to one numeral: 0 to 10 in the simplified table,
     * 0 to 9 in the traditional one. A negative value indexes outside the table and throws.
     */
    public static String toChinese(int vnumber, boolean isCn) {
        int i;
        int[] numerals = { '零', 19968, '二', '三', '四', '五', '六', '七', '八', '九', '十' };
        int[] numeralsTraditional = { '零', '壹', '貳', '參', '肆', '伍', '陸', '柒', '捌', '玖' };
        int[] units = { '十', '百', '千', '万' };
        int[] unitsTraditional = { '拾', '佰', '仟', '萬' };

        if (!isCn) {
            numerals = numeralsTraditional;
            units = unitsTraditional;
        }

        if (vnumber < numerals.length) {
            StringBuilder str = new StringBuilder();
            str.appendCodePoint(numerals[vnumber]);
            return str.toString();
        }

        // 存储当前数字在十进制的各位组成的数组
        int[] digitArray = digits(vnumber);

        StringBuilder str = new StringBuilder();
        int count = digitArray.length;
        int k = count;

        // Walks from the most significant digit down to the units. 305 gives digits [5,0,3]: k=2
        // writes 三百, k=1 writes 零 because the higher digit is 3 and 305 % 10 is 5, and k=0 writes
        // 五, giving 三百零五.
        do {
            i = k;
            if (i <= 0)
                break;
            k = i - 1;
            int j = digitArray[k];

            String ext = "";
            String cnNum = (new StringBuilder()).appendCodePoint(numerals[j]).toString();

            // 个位
            if (k == 0) {
                // 个位不为0时才显示
                if (j != 0) {
                    str.append(cnNum);
                    str.append(ext);
                }
            } else if (j == 0) {// 为0时仅在高一位不为0时显示
                // The guard keeps the index inside the array when k is the top position.
                int tmpIndex = k + 1;
                if (tmpIndex >= digitArray.length)
                    tmpIndex = k;
                // A zero is written only between a non-zero higher digit and a non-zero remainder,
                // so 300 gives 三百 with no trailing 零.
                if (digitArray[tmpIndex] != 0 && vnumber % (int) Math.pow(10, k) != 0) {
                    str.append(cnNum);
                    str.append(ext);
                }
            } else {
                if (j > 0) {
                    // Only positions 1 to 4 get a unit character; at 100000 and above, digits are
                    // written with no unit.
                    if ((k <= 4)) {
                        ext = (new StringBuilder()).appendCodePoint(units[(k - 1)]).toString();
                    }
                    // Drops the leading one for two-digit numbers in the teens, so traditional 10
                    // becomes 拾 rather than 壹拾.
                    if ((k == 1) && (count == 2) && (j == 1)) {
                        cnNum = "";
                    }
                }
                str.append(cnNum);
                str.append(ext);
            }
        } while (true);
        return str.toString();
    }

    /**
     * Repeats one letter rather than counting in base 26: 1 gives "a", 26 gives "z", 27 gives
     * "aa", and 53 gives "aaa".
     */
    public static String toLetters(int vnumber) {
        if (vnumber <= 0) {
            throw new IllegalArgumentException("Unsupported number: " + vnumber);
        }

        int offset = vnumber - 1;
        int k = offset / 26 + 1;
        char letter = (char) (offset % 26 + 97);

        String result = "";
        for (int j = 0; j < k; j++) {
            result += letter;
        }

        return result;
    }

    /**
     * Greedily subtracts the largest value that fits: 1994 gives m, cm, xc, iv, so "mcmxciv". The
     * output is lower case, and formatNumber upper-cases it for type 1.
     */
    public static String toRoman(int vnumber) {
        if (vnumber <= 0) {
            throw new IllegalArgumentException("Unsupported number: " + vnumber);
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < ROMAN_SYMBOLS.length; i++) {
            String symbol = ROMAN_SYMBOLS[i];
            int value = ROMAN_VALUES[i];

            while (vnumber >= value) {
                vnumber = vnumber - value;
                result.append(symbol);
            }
        }

        return result.toString();
    }

    /**
     * 1 to 10 map to the ten stems; 0, negatives and values above 10 fall back to decimal text.
     */
    public static String toHeavenlyStem(int vnumber) {
        if (vnumber <= 0)
            return String.valueOf(vnumber);
        String[] stems = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
        return vnumber <= 10 ? stems[(vnumber - 1)] : String.valueOf(vnumber);
    }

    /**
     * 1 to 12 map to the twelve branches; anything else falls back to decimal text.
     */
    public static String toEarthlyBranch(int vnumber) {
        if (vnumber <= 0)
            return String.valueOf(vnumber);
        String[] branches = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戍", "亥" };
        return vnumber <= 12 ? branches[(vnumber - 1)] : String.valueOf(vnumber);
    }

}
