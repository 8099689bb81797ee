package com.quaviza.comath.graphics.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.exception.UnsupportedElementException;
import com.quaviza.comath.layout.Box;
import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.LimitBox;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathMatrix;
import com.quaviza.comath.layout.atoms.StackBox;
import com.quaviza.comath.layout.atoms.style.ColorAtom;
import com.quaviza.comath.model.Column;
import com.quaviza.comath.model.Element2;
import com.quaviza.comath.model.Equation;
import com.quaviza.comath.model.Frame;
import com.quaviza.comath.model.Group2;
import com.quaviza.comath.model.Line;
import com.quaviza.comath.model.Placeholder;
import com.quaviza.comath.model.StyledText;
import com.quaviza.comath.model.Table;
import com.quaviza.comath.model.Underscript;
import com.quaviza.common.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtomConverterTest {

    private final FormulaContext context = new Context().getHelper();

    private static Line run(String text) {
        StyledText styled = new StyledText();
        styled.setText(text);
        Line line = new Line();
        line.add(styled);
        return line;
    }

    @Test
    public void fractionOverSquareRootBecomesAStack() {
        Equation fraction = new Equation();
        fraction.label = new Placeholder();
        fraction.label.add(run("1"));
        Frame root = new Frame();
        root.caption = run("x");
        fraction.body = new Column();
        fraction.body.add(root);

        MathBox atom = AtomConverter.convert(fraction, context);
        assertTrue(atom instanceof StackBox);
        MathEnv env = new MathEnv(MathEnv.DISPLAY);
        Box plain = AtomConverter.convert(run("x"), context).createBox(env.fraction());
        Box box = atom.createBox(env);
        // The radical's sign makes the denominator wider than the bare x.
        assertTrue(box.getWidth() > plain.getWidth() * 1.5f);
    }

    @Test
    public void superscriptModelIsRaisedBesideItsBase() {
        Underscript power = new Underscript();
        power.second = run("x");
        power.first = new com.quaviza.comath.model.Sequence();
        power.first.add(run("2"));
        MathBox atom = AtomConverter.convert(power, context);
        assertTrue(atom instanceof LimitBox);
        MathEnv env = new MathEnv(MathEnv.TEXT);
        assertTrue(atom.createBox(env).getHeight() > AtomConverter.convert(run("x"), context).createBox(env).getHeight());
    }

    @Test
    public void matrixRowsAreFilledToTheWidestRow() {
        Table table = new Table();
        Group2 first = new Group2();
        first.items.add(run("a"));
        first.items.add(run("b"));
        Group2 second = new Group2();
        second.items.add(run("c"));
        table.rows.add(first);
        table.rows.add(second);
        MathBox atom = AtomConverter.convert(table, context);
        assertTrue(atom instanceof MathMatrix);
        MathEnv env = new MathEnv(MathEnv.TEXT);
        Box one = AtomConverter.convert(run("a"), context).createBox(env);
        assertTrue(atom.createBox(env).getWidth() > 2 * one.getWidth());
    }

    @Test
    public void coloredElementIsWrappedInItsColor() {
        Line line = run("x");
        assertTrue(AtomConverter.convert(line, context) instanceof AtomCollection);
        line.color = 0xffff0000;
        assertTrue(AtomConverter.convert(line, context) instanceof ColorAtom);
    }

    @Test
    public void unknownTypeIsRejected() {
        Element2 unknown = new Element2() { };
        assertEquals(0, unknown.getType());
        assertThrows(UnsupportedElementException.class, () -> AtomConverter.convert(unknown, context));
    }
}
