package com.quaviza.tiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without the host app's native TIFF decoder, as here, a TIFF file is decoded by the Java reader
 * and scaled to fit the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TiffBitmapLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A little-endian 2 x 1 RGB TIFF, red then blue, uncompressed. */
    private static byte[] redBlue() {
        int[] bytes = {
                'I', 'I', 42, 0, 14, 0, 0, 0,
                255, 0, 0, 0, 0, 255,
                7, 0,
                0, 1, 3, 0, 1, 0, 0, 0, 2, 0, 0, 0,
                1, 1, 3, 0, 1, 0, 0, 0, 1, 0, 0, 0,
                2, 1, 3, 0, 1, 0, 0, 0, 8, 0, 0, 0,
                6, 1, 3, 0, 1, 0, 0, 0, 2, 0, 0, 0,
                17, 1, 4, 0, 1, 0, 0, 0, 8, 0, 0, 0,
                21, 1, 3, 0, 1, 0, 0, 0, 3, 0, 0, 0,
                23, 1, 4, 0, 1, 0, 0, 0, 6, 0, 0, 0,
                0, 0, 0, 0,
        };
        byte[] file = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            file[i] = (byte) bytes[i];
        }
        return file;
    }

    @Test
    public void decodesWithTheJavaReaderWhenTheHostDecoderIsAbsent() throws Exception {
        File file = folder.newFile("picture.tif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(redBlue());
        }
        Bitmap bitmap = TiffBitmapLoader.decodeFileScaled(RuntimeEnvironment.getApplication(), file.getPath(), 1f, 1f);
        assertNotNull(bitmap);
        assertEquals(2 * bitmap.getHeight(), bitmap.getWidth(), 2);
        int y = bitmap.getHeight() / 2;
        assertEquals(Color.RED, bitmap.getPixel(1, y));
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() - 2, y));
    }

    @Test
    public void fileThatIsNoTiffGivesNoBitmap() throws Exception {
        File file = folder.newFile("picture.tif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 0, 0});
        }
        assertNull(TiffBitmapLoader.decodeFileScaled(RuntimeEnvironment.getApplication(), file.getPath(), 1f, 1f));
    }
}
