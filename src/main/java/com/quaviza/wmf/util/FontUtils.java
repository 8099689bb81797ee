package com.quaviza.wmf.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.quaviza.common.Context;

import java.io.UnsupportedEncodingException;

/**
 * Font utility
 */
public final class FontUtils {

    // Shift-JIS
    private static int[][] sjisLeadRanges = {
            {0x81, 0x9F},
            {0xE0, 0xFC},
    };

    // Korean (CP949 / MS949)
    private static int[][] kscLeadRanges = {
            {0x80, 0xFF},
    };

    // Johab
    private static int[][] johabLeadRanges = {
            {0x80, 0xFF},
    };

    // Chinese GBK
    private static int[][] gbkLeadRanges = {
            {0x80, 0xFF},  // GBK은 대부분의 lead byte가 유효
    };

    // Chinese Big5
    private static int[][] big5LeadRanges = {
            {0xA1, 0xFE},
    };

    /**
     * The font name wins over charset: names starting with "Symbol" or "MT Extra" always give 2,
     * and "Times New Roman" with charset 0 gives 134. Null or empty names and all other cases
     * return charset unchanged.
     */
    public static int remapFontCharset(String fontName, int charset) {
        if (!TextUtils.isEmpty(fontName) && fontName.startsWith("Symbol")) {
            return 2;   // SYMBOL
        } else if (!TextUtils.isEmpty(fontName) && fontName.startsWith("MT Extra")) {
            return 2;   // SYMBOL
        } else if (!TextUtils.isEmpty(fontName) && fontName.startsWith("Times New Roman")) {
            if (charset == 0) {     // ANSI
                return 134;         // GB
            }
        }

        return charset;
    }

    /**
     * Create typeface of given font information
     *
     * @param context context
     * @param fontName font name
     * @param charset charset
     * @param bold whether the typeface is bold
     * @return created typeface
     */
    public static Typeface createTypeface(Context context, String fontName, int charset, boolean bold) {
        // Stays null if loading the typeface throws; the exception is only printed.
        Typeface typeface = null;
        try {
            // bold applies only to the last branch; the Symbol and MT Extra typefaces ignore it.
            if (!TextUtils.isEmpty(fontName) && fontName.startsWith("Symbol")) {
                typeface = context.loadTypeface("Symbol");
            } else if (!TextUtils.isEmpty(fontName) && fontName.startsWith("MT Extra")) {
                typeface = context.loadTypeface("MT Extra");
            } else if (charset == 2) {  // SYMBOL
                typeface = context.loadTypeface("Symbol");
            } else {
                int style = bold ? Typeface.BOLD : Typeface.NORMAL;
                typeface = Typeface.create("", style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    public static String decodeString(byte[] bytes, int charSet) {
        int length = bytes.length;

        if (2 == charSet) {
            // SYMBOL 폰트는 PUA(Private Use Area)를 사용하므로 직접 변환
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // Symbol 폰트 인코딩: 0xF000-0xF0FF 영역 사용
                chars[i] = (char) (0xF000 | (bytes[i] & 0xFF));
            }
            return new String(chars);
        }

        String s;
        try {
            if (charSet == 1024) {
                // Unicode는 UTF-8 먼저 시도 후 실패 시 GBK 폴백
                if (isValidUtf8(bytes, length)) {
                    s = new String(bytes, 0, length, charsetNameFor(charSet));
                } else {
                    // UTF-8 유효하지 않으면 GBK 폴백
                    s = new String(bytes, 0, length, charsetNameFor(134));
                }
            } else if (charSet == 1025) {
                // UTF-16LE: cut at the first 16-bit null
                for (int i = 1; i < bytes.length; i += 2) {
                    if ((bytes[i] == 0)
                            && (bytes[i - 1] == 0)) {
                        length = i - 1;
                        break;
                    }
                }

                s = new String(bytes, 0, length, charsetNameFor(charSet));
            } else {
                s = new String(bytes, 0, length, charsetNameFor(charSet));
            }
        } catch (UnsupportedEncodingException e) {
            // No support for named charset.
            try {
                // The fallback is charset 2's name, Cp1252, and it keeps any length already cut.
                s = new String(bytes, 0, length, charsetNameFor(2));
            } catch (UnsupportedEncodingException e2) {
                // No support for the fallback charset either.
                throw new IllegalStateException(e2);
            }
        }
        return s;
    }

    /**
     * Check whether given bytes is valid UTF-8 encoding
     */
    private static boolean isValidUtf8(byte[] bytes, int length) {
        int bytesLength = bytes.length;
        for (int i = 0; i < bytesLength && length > 0; ) {
            length--;
            int c = bytes[i++];
            if (c >= 0) {
                continue;
            }

            if ((c < -64) || (c > -3)) {
                return false;
            }

            // bit1 is the count of continuation bytes expected: 0xC0..0xDF need 1, 0xE0..0xEF
            // (-32..-17) need 2, and so on up to 5 for 0xFC..0xFD.
            int bit1 = 1;
            if (c >= -4) {
                bit1 = 5;
            } else if (c >= -8) {
                bit1 = 4;
            } else if (c >= -16) {
                bit1 = 3;
            } else if (c >= -32) {
                bit1 = 2;
            }

            // A sequence running past the end of the array rejects the whole input.
            if ((i + bit1) > bytesLength) {
                return false;
            }

            for (int u = 0; u < bit1; u++, i++) {
                // Continuation bytes must be 0x80..0xBF, i.e. below -64 when signed.
                if (bytes[i] >= -64) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Folds each trail byte's width into its lead byte's entry so there is one width per
     * character. widths is overwritten in place and a trimmed copy is returned. GBK bytes B0 A1 41
     * with widths 5,5,3 give [10,3]. Null or empty widths return null; charsets with no lead table
     * return widths itself.
     */
    public static int[] compactDbcsChars(byte[] bytes, int[] widths, int charSet) {
        if (widths == null || widths.length == 0) return null;

        int[][] leadRanges = null;

        switch (charSet) {
            case 134:   // GB
                leadRanges = gbkLeadRanges;
                break;
            case 136:   // BIG5
                leadRanges = big5LeadRanges;
                break;
            case 129:   // HANGEUL
                leadRanges = kscLeadRanges;
                break;
            case 128:   // SHIFTJIS
                leadRanges = sjisLeadRanges;
                break;
            case 130:   // JOHAB
                leadRanges = johabLeadRanges;
                break;
            default:
                return widths;
        }

        int out = 0;
        boolean ignoreNext = false;

        // Stops at the shorter array. A lead byte with no trail keeps only its own width.
        for (int in = 0; in < bytes.length && in < widths.length; in++) {
            int b = bytes[in] & 0xFF;

            if (!ignoreNext) {
                boolean isLead = false;
                for (int i = 0; i < leadRanges.length; i++) {
                    if (b >= leadRanges[i][0] && b <= leadRanges[i][1]) {
                        isLead = true;
                        break;
                    }
                }

                if (isLead) {
                    ignoreNext = true;
                }

                widths[out++] = widths[in];
            } else {
                // Trail byte: 이전 문자의 너비에 추가하고 필터링
                widths[out - 1] += widths[in];
                ignoreNext = false;
            }
        }

        int[] result = new int[out];
        System.arraycopy(widths, 0, result, 0, out);
        return result;
    }

    /**
     * Unknown codes fall back to Cp1252. For 1024, decodeString may use 134's name instead.
     */
    private static String charsetNameFor(int charset) {
        switch (charset) {
            case 0: return "Cp1252";            // ANSI

            case 128: return "MS932";   // 일본어 확장 Shift-JIS
            case 129: return "MS949";   // 한국어 확장 KS
            case 130: return "Johab";   // Johab 인코딩
            case 134: return "MS936";   // GBK (CP936) - 간체중국어
            case 136: return "MS950";   // Big5 - 번체중국어

            case 178: return "Cp1256";  // Windows-1256
            case 161: return "Cp1253";  // Windows-1253
            case 162: return "Cp1254";  // Windows-1254
            case 163: return "Cp1258";  // Windows-1258
            case 177: return "Cp1255";  // Windows-1255
            case 204: return "Cp1251";  // Windows-1251
            case 186: return "Cp1257";  // Windows-1257
            case 222: return "MS874";   // CP874 - Thai
            case 238: return "Cp1250";  // Windows-1250 - Eastern Europe

            case 77: return "MacRoman";
            case 255: return "Cp1252";  // OEM 대신 ANSI 사용
            case 2: return "Cp1252";    // Symbol font uses ANSI
            case 1024: return "UTF-8";  // UTF-8 먼저 시도 후 GBK 폴백
            case 1025: return "UTF-16LE";
            case 1: return "Cp1252";    // DEFAULT

            default: return "Cp1252";
        }
    }

    public static boolean isValidChar(char ch) {
        // U+FFFD is the replacement character that decoders emit for unmappable input.
        return ch != '\uFFFD';
    }
}
