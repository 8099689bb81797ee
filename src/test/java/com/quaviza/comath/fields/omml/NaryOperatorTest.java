package com.quaviza.comath.fields.omml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Integral2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Sequence;

import org.junit.Test;

public class NaryOperatorTest {

    private static NaryOperator nary(NaryProperties naryPr) {
        NaryOperator nary = new NaryOperator();
        nary.putChild("e", new BaseElement());
        nary.putChild("sub", new SubscriptChildren());
        nary.putChild("sup", new SuperscriptChildren());
        nary.putChild("naryPr", naryPr);
        return nary;
    }

    @Test
    public void operatorComesFromChrAndPartsKeepTheirPlaces() {
        NaryProperties naryPr = new NaryProperties();
        StringValueModel chr = new StringValueModel();
        chr.putAttribute("val", "\u2211");
        naryPr.putChild("chr", chr);

        Element2 element = nary(naryPr).convert();
        assertTrue(element instanceof Integral2);
        Integral2 sum = (Integral2) element;
        assertEquals("\u2211", sum.getStyle().fontFamily);
        assertTrue(sum.first instanceof com.quaviza.comath.model.Group);
        assertTrue(sum.second instanceof Sequence);
        assertTrue(sum.third instanceof Line);
    }

    @Test
    public void withoutChrTheOperatorIsLeftToTheDefault() {
        Integral2 integral = (Integral2) nary(new NaryProperties()).convert();
        assertNull(integral.getStyle().fontFamily);
    }
}
