package com.quaviza.drawing3;

public final class Fraction {
    private final int numerator;
    private final int denominator;

    public Fraction(int numerator, int denominator) {
        if (denominator == 0) {
            throw new ArithmeticException("denominator is zero");
        }
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * The fraction nearest to value whose denominator is below maxDenominator, found from the
     * continued fraction of value: 0.333 with 10 gives 1/3, 0.2857 with 100 gives 2/7.
     */
    public static Fraction approximate(double value, int maxDenominator) {
        if (maxDenominator < 2) {
            throw new ArithmeticException("no denominator below " + maxDenominator);
        }
        long p0 = 0, q0 = 1, p1 = 1, q1 = 0;
        double x = value;
        while (true) {
            long a = (long) Math.floor(x);
            long p2 = a * p1 + p0;
            long q2 = a * q1 + q0;
            if (q2 >= maxDenominator) {
                // The last convergent is too fine: the best semiconvergent may still fit.
                long k = (maxDenominator - 1 - q0) / q1;
                long pk = k * p1 + p0;
                long qk = k * q1 + q0;
                if (qk > 0 && Math.abs(value - (double) pk / qk) < Math.abs(value - (double) p1 / q1)) {
                    return new Fraction((int) pk, (int) qk);
                }
                return new Fraction((int) p1, (int) q1);
            }
            p0 = p1;
            q0 = q1;
            p1 = p2;
            q1 = q2;
            double rest = x - a;
            if (rest < 1e-12 || Math.abs(value - (double) p1 / q1) < 1e-12) {
                return new Fraction((int) p1, (int) q1);
            }
            x = 1 / rest;
        }
    }

    public int getNumerator() {
        return this.numerator;
    }

    public int getDenominator() {
        return this.denominator;
    }
}
