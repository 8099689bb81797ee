package com.quaviza.comath.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviza.comath.FormulaIcon;
import com.quaviza.common.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulaIconBuilderTest {

    private static TeXFormula formula(String text) {
        FormulaContext context = new Context().getHelper();
        TeXFormula formula = new TeXFormula(context);
        for (char c : text.toCharArray()) {
            formula.add(context.getFontWrapper().createAtom(c));
        }
        return formula;
    }

    @Test
    public void wideFormulaBreaksIntoLinesWithinTheMaximum() {
        String text = "a+b+c+d+e+f+g+h+i+j+k+l+m+n+o+p+q+r+s+t";
        FormulaIcon oneLine = new FormulaIconBuilder(formula(text)).setSize(20f).build();
        FormulaIcon broken = new FormulaIconBuilder(formula(text)).setSize(20f)
                .setWidth(FormulaIconBuilder.UNIT_PIXEL, 200f, 0).setMaxWidth(true)
                .setLineSpacing(FormulaIconBuilder.UNIT_PIXEL, 5f).build();
        assertTrue(oneLine.getWidth() > 400);
        assertTrue(broken.getWidth() <= 202);
        assertTrue(broken.getHeight() > 3 * oneLine.getHeight());
    }

    @Test
    public void withoutMaximumTheWidthIsTheField() {
        FormulaIcon icon = new FormulaIconBuilder(formula("x")).setSize(20f)
                .setWidth(FormulaIconBuilder.UNIT_PIXEL, 200f, 2).build();
        // 10 ems at 20 pixels each, plus the icon's rounding.
        assertEquals(201, icon.getWidth());
    }
}
