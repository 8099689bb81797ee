package com.quaviza.drawing3;

import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.quaviza.model.Element;
import com.quaviza.run.TextRun;
import com.quaviza.xml.drawing.Drawing;
import com.quaviza.xml.serializer.XmlSerializer;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture box resized while editing writes its new size into its run's w:drawing when the run is
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBoxTest {
    @Test
    public void resizedPictureSavesItsSizeInTheRunsDrawing() throws Exception {
        TextRun run = new TextRun();
        Drawing drawing = (Drawing) Element.create(run, "drawing", "w");
        drawing.setPlacement(Element.create(drawing, "inline", "wp"));
        ImageBox box = new ImageBox();
        run.setContainer(box);
        box.applyRect(new RectF(0, 0, 192, 96));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer writer = new XmlSerializer(out);
        box.writeXml(writer);
        drawing.writeXml(writer);
        writer.endDocument();
        String xml = out.toString("UTF-8");

        // 192 x 96 pixels at 9525 EMU each, in wp:extent and in the picture's a:ext.
        assertTrue(xml, xml.matches("(?s).*<wp:extent cx=\"1828800\" cy=\"914400\".*"));
        assertTrue(xml, xml.matches("(?s).*<a:ext cx=\"1828800\" cy=\"914400\".*"));
    }
}
