package com.quaviza.equation.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.DelimitedBox;
import com.quaviza.comath.layout.atoms.LimitBox;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathFraction;
import com.quaviza.comath.layout.atoms.MathMatrix;
import com.quaviza.comath.layout.atoms.MathSubSup;
import com.quaviza.comath.layout.atoms.MathSymbolBox;
import com.quaviza.comath.layout.atoms.StackBox;
import com.quaviza.comath.layout.atoms.border.BorderBox;
import com.quaviza.common.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquationParserTest {

    private final FormulaContext context = new Context().getHelper();

    private MathBox parse(String code) {
        return new EquationParser().parse(context, code);
    }

    @Test
    public void fractionSplitsAtTheComma() {
        MathBox fraction = parse("EQ \\f(1,2)");
        assertTrue(fraction instanceof StackBox);
        MathEnv env = new MathEnv(MathEnv.TEXT);
        Box box = fraction.createBox(env);
        Box digit = context.getFontWrapper().createAtom('1').createBox(env.fraction());
        // One digit over one digit: taller than two digits, narrower than two side by side.
        assertTrue(box.getHeight() + box.getDepth() > 2 * digit.getHeight());
        assertTrue(box.getWidth() < 2 * digit.getWidth() + 0.2f);
        // What follows the comma is the denominator.
        Box wider = parse("EQ \\f(1,222)").createBox(env);
        assertTrue(wider.getWidth() > box.getWidth() + digit.getWidth());
    }

    @Test
    public void eachSwitchBuildsItsAtom() {
        assertTrue(parse("eq \\r(3,x)") instanceof MathFraction);
        assertTrue(parse("EQ \\b(x)") instanceof DelimitedBox);
        assertTrue(parse("EQ \\x\\to\\bo(x)") instanceof BorderBox);
        assertTrue(parse("EQ \\o(=,/)") instanceof MathSymbolBox);
        assertTrue(parse("EQ \\s\\up(2)") instanceof LimitBox);
        assertTrue(parse("EQ \\a\\co2(1,2,3,4)") instanceof MathMatrix);
        MathBox integral = parse("EQ \\i\\su(i=1,n,i)");
        assertTrue(integral instanceof AtomCollection);
        assertTrue(((AtomCollection) integral).getAtoms().getFirst() instanceof MathSubSup);
    }

    @Test
    public void matrixColumnsSwitchSetsTheGrid() {
        MathEnv env = new MathEnv(MathEnv.TEXT);
        Box twoByTwo = parse("EQ \\a\\co2(1,2,3,4)").createBox(env);
        Box column = parse("EQ \\a(1,2,3,4)").createBox(env);
        assertTrue(twoByTwo.getWidth() > column.getWidth());
        assertTrue(column.getHeight() + column.getDepth() > twoByTwo.getHeight() + twoByTwo.getDepth());
    }

    @Test
    public void codeWithoutEqGivesNothing() {
        assertNull(parse("PAGE \\f(1,2)"));
        assertNull(parse(""));
    }
}
