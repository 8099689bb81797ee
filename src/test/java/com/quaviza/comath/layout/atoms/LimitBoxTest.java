package com.quaviza.comath.layout.atoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.common.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LimitBoxTest {

    private final FormulaContext context = new Context().getHelper();
    private final MathEnv env = new MathEnv(MathEnv.DISPLAY);

    private MathBox atom(char c) {
        return context.getFontWrapper().createAtom(c);
    }

    @Test
    public void superscriptIsSmallerAndRaised() {
        Box base = atom('x').createBox(env);
        Box two = atom('2').createBox(env);
        Box script = atom('2').createBox(env.script());
        Box row = new LimitBox(context, false, atom('x'), atom('2'), null).createBox(env);

        assertTrue(script.getHeight() < two.getHeight());
        assertTrue(script.getWidth() < two.getWidth());
        assertTrue(row.getHeight() > base.getHeight());
        assertEquals(base.getDepth(), row.getDepth(), 1e-4f);
        assertTrue(row.getWidth() > base.getWidth() + script.getWidth());
    }

    @Test
    public void subscriptIsLoweredAndBothScriptsStayApart() {
        Box base = atom('x').createBox(env);
        Box sub = new LimitBox(context, false, atom('x'), null, atom('i')).createBox(env);
        assertTrue(sub.getDepth() > base.getDepth());
        assertEquals(base.getHeight(), sub.getHeight(), 1e-4f);

        Box up = atom('2').createBox(env.script());
        Box down = atom('i').createBox(env.script());
        Box both = new LimitBox(context, false, atom('x'), atom('2'), atom('i')).createBox(env);
        // The pair is taller than the two scripts stacked, so they do not touch.
        assertTrue(both.getHeight() + both.getDepth() > up.getHeight() + up.getDepth() + down.getHeight() + down.getDepth());
    }

    @Test
    public void limitsGoOverAndUnderTheBase() {
        Box base = atom('x').createBox(env);
        Box high = atom('n').createBox(env.script());
        Box limits = new LimitBox(context, true, atom('x'), atom('n'), atom('0')).createBox(env);
        assertTrue(limits.getHeight() > base.getHeight() + high.getHeight() + high.getDepth());
        assertTrue(limits.getDepth() > base.getDepth());
    }
}
