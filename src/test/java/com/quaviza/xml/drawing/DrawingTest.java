package com.quaviza.xml.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviza.model.Element;
import com.quaviza.xml.serializer.XmlSerializer;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A placement given to an empty drawing becomes a picture in schema order, with a docPr id new to
 * its document and the image part named in its blip.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
    private static String write(Element element) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer writer = new XmlSerializer(out);
        element.writeXml(writer);
        writer.endDocument();
        return out.toString("UTF-8");
    }

    @Test
    public void anchoredPictureIsBuiltInSchemaOrder() throws Exception {
        Drawing drawing = new Drawing();
        Element anchor = Element.create(drawing, "anchor", "wp");
        drawing.setPlacement(anchor);
        drawing.getImageData().setRelationId("rId7");

        String xml = write(anchor);
        String[] order = {"<wp:anchor ", "<wp:simplePos ", "<wp:positionH ", "<wp:positionV ", "<wp:extent ",
                "<wp:wrapSquare ", "<wp:docPr ", "<a:graphic ", "<pic:pic ", "<a:blip r:embed=\"rId7\"", "<a:xfrm"};
        int at = -1;
        for (String part : order) {
            int next = xml.indexOf(part);
            assertTrue(part + " in " + xml, next > at);
            at = next;
        }
    }

    @Test
    public void eachNewPictureTakesTheNextDocPrIdOfItsDocument() throws Exception {
        Element paragraph = new Element("p", "w");
        Drawing first = new Drawing();
        paragraph.appendChild(first);
        first.setPlacement(Element.create(first, "inline", "wp"));
        Drawing second = new Drawing();
        paragraph.appendChild(second);
        second.setPlacement(Element.create(second, "inline", "wp"));

        assertEquals("Picture 1", first.getDrawingName());
        assertEquals("Picture 2", second.getDrawingName());
    }
}
