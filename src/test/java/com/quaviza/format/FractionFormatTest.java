package com.quaviza.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FractionFormatTest {

    @Test
    public void approximatesOrRoundsOntoTheDenominatorTheFormatGives() {
        // "?/##": the nearest fraction with a denominator of at most two digits.
        assertEquals("2 1/2", new FractionFormat("#", "?/##").format(2.5));
        assertEquals("2/7", new FractionFormat("#", "?/##").format(0.2857));
        assertEquals("-1 1/3", new FractionFormat("#", "?/##").format(-1.3333));
        // "?/8": rounded onto eighths and not reduced.
        assertEquals("2/8", new FractionFormat("#", "?/8").format(0.3));
        // Without a mixed format the whole part goes into the numerator.
        assertEquals("5/2", new FractionFormat(null, "?/#").format(2.5));
    }
}
