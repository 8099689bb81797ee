package com.quaviza.comath.fields.omml;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FractionTest {

    @Test
    public void aFractionWithoutPropertiesStillConverts() {
        // m:f with m:num and m:den only: m:fPr is optional.
        Fraction fraction = new Fraction();
        fraction.putChild("num", new Numerator());
        fraction.putChild("den", new FunctionElement());
        assertTrue(fraction.convert() instanceof com.quaviza.comath.model.Equation);
    }
}
