package com.quaviza.drawing3;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quaviza.common.Context;
import com.quaviza.render.Canvas2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture is scaled into its box, drawn only inside the part of the box its CropInfo leaves, and
 * cut to the part of the source its cropRect keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageElementTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 20 x 20 PNG whose left half is blue and right half red. */
    private String writePicture() throws Exception {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 0, 10, 20, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(10, 0, 20, 20, paint);
        File file = folder.newFile("picture.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    private Bitmap draw(ImageElement picture) {
        Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas2 canvas = new Canvas2(null);
        canvas.setBitmap(target);
        picture.drawRect(canvas, new RectF(0, 0, 100, 100));
        return target;
    }

    @Test
    public void scalesThePictureToFillItsBox() throws Exception {
        ImageElement picture = new ImageElement(new Context());
        picture.sourcePath = writePicture();

        Bitmap result = draw(picture);

        assertEquals(Color.BLUE, result.getPixel(20, 50));
        assertEquals(Color.RED, result.getPixel(80, 50));
        assertEquals(Color.RED, result.getPixel(98, 98));
    }

    @Test
    public void cropInfoLeavesTheCutSidesOfTheBoxEmpty() throws Exception {
        ImageElement picture = new ImageElement(new Context());
        picture.sourcePath = writePicture();
        CropInfo crop = new CropInfo();
        crop.left = 0.2f;
        crop.right = 0.2f;
        crop.top = 0.1f;
        picture.cropping = crop;

        Bitmap result = draw(picture);

        // The picture now spans x 20..80 and y 10..100, still split into its two halves.
        assertEquals(0, result.getPixel(10, 50));
        assertEquals(0, result.getPixel(90, 50));
        assertEquals(0, result.getPixel(50, 5));
        assertEquals(Color.BLUE, result.getPixel(30, 50));
        assertEquals(Color.RED, result.getPixel(70, 50));
    }

    @Test
    public void cropRectKeepsOnlyThePartOfTheSourceItNames() throws Exception {
        ImageElement picture = new ImageElement(new Context());
        picture.sourcePath = writePicture();
        // Drop the blue left half of the source: the red half fills the whole box.
        picture.cropRect = new RectF(0.5f, 0f, 0f, 0f);

        Bitmap result = draw(picture);

        assertEquals(Color.RED, result.getPixel(5, 50));
        assertEquals(Color.RED, result.getPixel(95, 50));
    }
}
