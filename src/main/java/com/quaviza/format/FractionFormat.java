/*
 * Formats numbers as fractions, either improper like 23/10 or mixed like 2 3/10. The constructor
 * reads the first run of digits or '#' characters in the format string to choose how the
 * denominator is found. toFractionString splits the value into a whole part and a fractional part.
 * It fits the fractional part to that denominator, then writes the sign, whole part and fraction
 * in the chosen layout.
 */
package com.quaviza.format;

import com.quaviza.drawing3.Fraction;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 小数转分数
 */
public final class FractionFormat extends Format {
    private static final Pattern FRACTION_PATTERN = Pattern.compile("(?:(#+)|(\\d+))");
    private static final int DEFAULT_DENOMINATOR_LIMIT = 100;
    private static final int MAX_DIGITS = 4;
    /**
     * Any non-empty value selects mixed-number output. Only whether it is empty matters, not what
     * it contains.
     */
    private final String mixedFormat;
    /**
     * 10 to the power of the '#' count, capped at 4 digits and so at most 10000. It is -1 when the
     * first match is not a '#' run.
     */
    private final int fixedDenominator;
    /**
     * The exact denominator used for rounding, or -1 when a '#' run selects approximation. It
     * defaults to 100 when no usable digits are found.
     */
    private final int denominatorLimit;

    public FractionFormat(String mixedFormat, String format) {
        this.mixedFormat = mixedFormat;
        int denominator;
        int denominatorDigit = DEFAULT_DENOMINATOR_LIMIT;
        int fixedDenominator = -1;
        boolean b = true;
        Matcher matcher = FRACTION_PATTERN.matcher(format);
        // Only the first match counts: in "#/8" the '#' run wins, which gives fixedDenominator 10
        // and ignores the 8.
        if (matcher.find()) {
            if (matcher.group(2) != null) {
                try {
                    denominator = Integer.parseInt(matcher.group(2));
                    if(denominator == 0) {
                        b = false;
                    }
                } catch(NumberFormatException e) {
                    // A digit run too large for int falls back to the default of 100, the same as
                    // a missing one.
                    denominator = -1;
                }
            } else if (matcher.group(1) != null) {
                int digitCount = matcher.group(1).length();
                if(digitCount > MAX_DIGITS) {
                    digitCount = MAX_DIGITS;
                }
                fixedDenominator = (int) Math.pow(10, digitCount);
                denominator = -1;
            } else {
                denominator = -1;
            }
        } else {
            denominator = -1;
        }
        // A positive digit run becomes the limit. A '#' run sets the limit to -1 so that
        // approximation is used. A zero, overflowing or absent denominator keeps 100.
        if ((b && !(denominator <= 0)) || (fixedDenominator > 0)) {
            denominatorDigit = denominator;
        }
        this.denominatorLimit = denominatorDigit;
        this.fixedDenominator = fixedDenominator;
    }

    private String toFractionString(Number obj) {
        // new BigDecimal(double) keeps the exact binary value, so 2.3 becomes
        // 2.2999999999999998..., and the rounding below absorbs that error.
        BigDecimal decimal = new BigDecimal(obj.doubleValue());
        boolean isNegative = decimal.compareTo(BigDecimal.ZERO) < 0;
        BigDecimal absolute = decimal.abs();
        BigDecimal integer = new BigDecimal(absolute.toBigInteger());
        BigDecimal fraction = absolute.remainder(BigDecimal.ONE);
        // Zero prints as "0", and whole numbers print without a fraction, so -4.0 gives "-4".
        if (integer.add(fraction).compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        } else if (fraction.compareTo(BigDecimal.ZERO) == 0) {
            StringBuilder builder = new StringBuilder();
            if (isNegative) {
                builder.append("-");
            }
            builder.append(integer);
            return builder.toString();
        }

        int denominator;
        int numerator;
        Fraction frac;
        try {
            if (denominatorLimit > 0) {
                int denomLimitParam = denominatorLimit;

                denominator = denomLimitParam;

                // With a limit of 10, the fraction 0.2999... times 10 rounds to 3, which gives
                // 3/10.
                numerator = (int) Math.round(fraction.doubleValue() * (double) denominator);
                frac = new Fraction(numerator, denominator);
            } else {
                frac = Fraction.approximate(fraction.doubleValue(), fixedDenominator);
            }
        } catch (RuntimeException e) {
            // If Fraction throws a runtime exception, the plain decimal text such as "2.3" is
            // returned instead.
            return Double.toString(decimal.doubleValue());
        }

        denominator = frac.getDenominator();
        numerator = frac.getNumerator();

        StringBuilder builder = new StringBuilder();
        if (isNegative) {
            builder.append("-");
        }
        // The improper form folds in the whole part: 2.3 with denominator 10 becomes 2*10+3 = 23,
        // printed as "23/10", or "-23/10" when negative.
        if (this.mixedFormat == null || this.mixedFormat.isEmpty()) {
            BigDecimal newDenominator = new BigDecimal(denominator);
            builder.append(integer.multiply(newDenominator).add(new BigDecimal(numerator)).toBigInteger());
            builder.append("/").append(denominator);
            return builder.toString();
        } else if (frac.getNumerator() == 0) {
            builder.append(integer);
        } else if (frac.getNumerator() == frac.getDenominator()) {
            return builder.append(integer.add(BigDecimal.ONE)).toString();
        } else {
            // A zero whole part is left out, so 0.3 prints as "3/10", not "0 3/10".
            if (integer.compareTo(BigDecimal.ZERO) > 0) {
                builder.append(integer);
                builder.append(" ");
            }

            builder.append(frac.getNumerator());
            builder.append("/");
            builder.append(frac.getDenominator());
        }

        return builder.toString();
    }

    @Override
    public final StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
        // The value must be a Number, because any other object fails the cast.
        toAppendTo.append(toFractionString((Number) value));
        return toAppendTo;
    }

    @Override
    public final Object parseObject(String source, ParsePosition pos) {
        return null;
    }
}
