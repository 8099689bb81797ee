package com.quaviza.comath.layout.atoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quaviza.comath.core.FormulaContext;
import com.quaviza.comath.core.MathEnv;
import com.quaviza.comath.layout.Box;
import com.quaviza.common.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackBoxTest {

    private static AtomCollection text(FormulaContext context, String text) {
        AtomCollection row = new AtomCollection(context);
        for (char c : text.toCharArray()) {
            row.add(context.getFontWrapper().createAtom(c));
        }
        return row;
    }

    @Test
    public void numeratorSitsOverTheAxisAndDenominatorUnderIt() {
        FormulaContext context = new Context().getHelper();
        MathEnv env = new MathEnv(MathEnv.DISPLAY);
        Box fraction = new StackBox(context, text(context, "1"), text(context, "22")).createBox(env);
        Box num = text(context, "1").createBox(env.fraction());
        Box den = text(context, "22").createBox(env.fraction());

        assertTrue(fraction.getWidth() > den.getWidth());
        assertTrue(fraction.getWidth() > num.getWidth());
        // The whole numerator lies above the bar on the axis, the whole denominator below it.
        assertTrue(fraction.getHeight() > env.axis() + num.getHeight() + num.getDepth());
        assertTrue(fraction.getDepth() > den.getHeight() + den.getDepth() - env.axis());
    }

    @Test
    public void theBarIsDrawnAcrossTheAxis() {
        FormulaContext context = new Context().getHelper();
        MathEnv env = new MathEnv(MathEnv.TEXT);
        Box fraction = new StackBox(context, text(context, "a"), text(context, "b")).createBox(env);
        float scale = 200f;
        Bitmap bitmap = Bitmap.createBitmap((int) (fraction.getWidth() * scale) + 2,
                (int) ((fraction.getHeight() + fraction.getDepth()) * scale) + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        fraction.draw(canvas, paint, 0f, fraction.getHeight());

        int axisRow = Math.round((fraction.getHeight() - env.axis()) * scale);
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (Color.alpha(bitmap.getPixel(x, axisRow)) > 128) inked++;
        }
        assertTrue(inked > bitmap.getWidth() * 0.8);
        // Well above and below the bar, a row is mostly blank between the glyphs.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
    }
}
