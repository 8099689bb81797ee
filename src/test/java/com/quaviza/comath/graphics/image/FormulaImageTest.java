package com.quaviza.comath.graphics.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quaviza.comath.core.TeXFormula;
import com.quaviza.comath.model.Document2;
import com.quaviza.comath.model.Equation;
import com.quaviza.comath.model.Placeholder;
import com.quaviza.comath.model.Column;
import com.quaviza.comath.model.StyledText;
import com.quaviza.common.Context;
import com.quaviza.equation.parse.EquationParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulaImageTest {

    private static int inked(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) count++;
            }
        }
        return count;
    }

    private static StyledText text(String value) {
        StyledText run = new StyledText();
        run.setText(value);
        return run;
    }

    @Test
    public void ommlFractionIsDrawnIntoABitmap() {
        Equation fraction = new Equation();
        fraction.label = new Placeholder();
        fraction.label.add(text("a"));
        fraction.body = new Column();
        fraction.body.add(text("b"));
        Document2 document = new Document2();
        document.add(fraction);

        FormulaImage image = new FormulaImage(document, new Context());
        image.buildFormula();
        Bitmap bitmap = image.getBitmap();
        assertNotNull(bitmap);
        // Font size 22 half-points draws at 13 pixels per em: a stacked fraction is taller than
        // one line of it.
        assertTrue(bitmap.getHeight() > 20);
        assertTrue(inked(bitmap) > 20);
    }

    @Test
    public void eqFieldIsDrawnIntoABitmap() {
        Context context = new Context();
        TeXFormula formula = new TeXFormula(context.getHelper());
        formula.add(new EquationParser().parse(context.getHelper(), "EQ \\f(1,2)"));
        FormulaImage image = new FormulaImage(formula);
        image.render(15f);
        Bitmap bitmap = image.getBitmap();
        assertNotNull(bitmap);
        assertTrue(bitmap.getHeight() > bitmap.getWidth());
        assertTrue(inked(bitmap) > 20);
    }
}
