package com.quaviza.drawing3;

/**
 * A numerator over a denominator, as a number format shows it ("3/8"). It is kept as given, not
 * reduced, so a fixed denominator stays visible.
 */
public final class Fraction {
    private final int numerator;
    private final int denominator;

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * The fraction closest to value whose denominator is at most maxDenominator; of two equally
     * close ones the smaller denominator wins, so 0.5 gives 1/2 and not 2/4.
     */
    public static Fraction approximate(double value, int maxDenominator) {
        if (maxDenominator < 1) {
            throw new IllegalArgumentException("denominator limit " + maxDenominator);
        }
        int bestNumerator = (int) Math.round(value);
        int bestDenominator = 1;
        double bestError = Math.abs(value - bestNumerator);
        for (int d = 2; d <= maxDenominator && bestError > 0.0; d++) {
            int n = (int) Math.round(value * d);
            double error = Math.abs(value - (double) n / d);
            if (error < bestError) {
                bestNumerator = n;
                bestDenominator = d;
                bestError = error;
            }
        }
        return new Fraction(bestNumerator, bestDenominator);
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }
}
