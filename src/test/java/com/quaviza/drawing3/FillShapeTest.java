package com.quaviza.drawing3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.render.Canvas2;
import com.quaviza.render.PatternPresets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A pattern fill paints the hatch its preset names in the foreground color on the background color.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FillShapeTest {
    private Bitmap fill(String preset) {
        Context context = new Context();
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        FillShape shape = new FillShape(context);
        shape.type = PatternPresets.fromPreset(preset);
        shape.bgColor = Color.WHITE;
        shape.blendMode = Color.BLACK;
        Bitmap target = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas2 canvas = new Canvas2(null);
        canvas.setBitmap(target);
        shape.drawRect(canvas, new RectF(0, 0, 32, 32));
        return target;
    }

    @Test
    public void presetNameGivesItsHatchInForegroundOnBackground() {
        // dkHorz sets pattern rows 0, 1, 4 and 5 of 8; at density 2 each is two pixels high.
        Bitmap bitmap = fill("dkHorz");
        for (int y = 0; y < 16; y++) {
            assertEquals("row " + y, (y / 2) % 4 < 2 ? Color.BLACK : Color.WHITE, bitmap.getPixel(7, y));
        }
    }
}
