package org.apache.poi.hwpf.model.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.drawingml.StyleMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ddf.EscherArrayProperty;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherProperty;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hwpf.WordDocument;
import org.apache.poi.hwpf.c.AnchoredDrawing;
import org.apache.poi.hwpf.model.FspaAnchor;
import org.apache.poi.hwpf.model.PositionMode;
import org.apache.poi.hwpf.usermodel.OfficeDrawing;
import org.junit.Before;
import org.junit.Test;

/**
 * shapes.doc (made from shapes.fodt): a red text box "Inside" with square wrapping, a green
 * ellipse behind the text, a group of a rectangle and an ellipse, and a triangle drawn as a
 * freeform.
 */
public class ShapeModelTest {
    private WordDocument doc;
    private List<AnchoredDrawing> drawings = new ArrayList<AnchoredDrawing>();

    @Before
    public void open() throws Exception {
        File file = new File(ShapeModelTest.class.getResource("/com/quaviza/model/ole/shapes.doc").toURI());
        doc = (WordDocument) org.apache.poi.hwpf.a.WordDocumentUtils.open(file);
        for (OfficeDrawing drawing : doc.getDocument().getOfficeDrawingsMain().getOfficeDrawings()) {
            drawings.add(new AnchoredDrawing(drawing));
        }
        assertEquals(4, drawings.size());
    }

    /** A shape container: the sp record, then an opt record holding the properties. */
    private static EscherContainerRecord container(EscherSpRecord sp, EscherProperty... properties) {
        EscherContainerRecord container = new EscherContainerRecord();
        container.setRecordId(EscherContainerRecord.SP_CONTAINER);
        sp.setRecordId(EscherSpRecord.RECORD_ID);
        container.addChildRecord(sp);
        EscherOptRecord opt = new EscherOptRecord();
        opt.setRecordId(EscherOptRecord.RECORD_ID);
        for (EscherProperty property : properties) {
            opt.addEscherProperty(property);
        }
        container.addChildRecord(opt);
        return container;
    }

    @Test
    public void textBoxKeepsItsWrapColoursAndText() {
        DrawingShape shape = drawings.get(0).createShape(doc);
        assertEquals(1, shape.getShapeType());
        assertEquals(PositionMode.SQUARE, shape.getWrapMode());
        assertEquals("column", shape.getHorizontalRelativeTo());
        assertEquals("paragraph", shape.getVerticalRelativeTo());
        assertEquals(0xFFFF0000, shape.getFillColor().getArgb());
        assertEquals(0xFF0000FF, shape.getLineColor().getArgb());
        assertEquals(drawings.get(0).getRectangleLeft(), shape.getLeft());
        assertEquals(drawings.get(0).getRectangleBottom(), shape.getBottom());
        assertEquals("Inside", shape.getTextBoxRange(0).text().trim());
        assertFalse(DrawingShape.isWordArt(shape.getGeometryTextBooleanProperties()));
    }

    @Test
    public void shapeBehindTextStandsBehindAndHasNoTextBox() {
        DrawingShape shape = drawings.get(1).createShape(doc);
        assertEquals(3, shape.getShapeType());
        assertEquals(PositionMode.BEHIND_TEXT, shape.getWrapMode());
        assertNull(shape.getTextBoxRange(0));
        assertFalse(shape.isGroup());
    }

    @Test
    public void groupListsItsShapesInItsOwnCoordinates() {
        GroupDrawingShape group = drawings.get(2).createGroupShape(doc);
        assertNotNull(group);
        assertTrue(group.isGroup());
        assertNotNull(group.getChildCoordinateSpace());
        assertEquals(2, group.getChildShapes().size());
        DrawingShape ellipse = (DrawingShape) group.getChildShapes().get(1);
        assertEquals(3, ellipse.getShapeType());
        // A shape inside a group has no anchor of its own in the text.
        assertEquals(PositionMode.INLINE, ellipse.getWrapMode());
        assertNull(drawings.get(0).createGroupShape(doc));
    }

    @Test
    public void freeformDrawsItsVerticesAsOnePath() {
        DrawingShape shape = drawings.get(3).createShape(doc);
        assertTrue(shape instanceof FreeformShape);
        StyleMap path = (StyleMap) shape.getCustomGeometry().getChild("pathLst").childList.get(0);
        assertEquals("moveTo", ((StyleMap) path.childList.get(0)).name);
        assertEquals("lnTo", ((StyleMap) path.childList.get(1)).name);
        assertEquals("lnTo", ((StyleMap) path.childList.get(2)).name);
    }

    @Test
    public void quadrantSegmentLeavesTheNextVertexToTheLineAfterIt() {
        // three vertices (0,0), (10,10), (20,20); moveTo 1, ellipticalQuadrantX 1, lineTo 1
        EscherArrayProperty vertices = new EscherArrayProperty((short) (0x4000 | 325), false, null);
        vertices.setSizeOfElements(8);
        vertices.setNumberOfElementsInArray(3);
        vertices.setNumberOfElementsInMemory(3);
        for (int i = 0; i < 3; i++) {
            vertices.setElement(i, new byte[]{(byte) (10 * i), 0, 0, 0, (byte) (10 * i), 0, 0, 0});
        }
        EscherArrayProperty segments = new EscherArrayProperty((short) (0x4000 | 326), false, null);
        segments.setSizeOfElements(2);
        segments.setNumberOfElementsInArray(3);
        segments.setNumberOfElementsInMemory(3);
        segments.setElement(0, new byte[]{1, 0x40});
        segments.setElement(1, new byte[]{1, (byte) 0xA7});
        segments.setElement(2, new byte[]{1, 0x00});

        DrawingShape shape = ShapeFactory.createShape(container(new EscherSpRecord(), vertices, segments), null, new FspaAnchor(), doc);
        StyleMap path = (StyleMap) shape.getCustomGeometry().getChild("pathLst").childList.get(0);
        assertEquals(2, path.childList.size());
        assertEquals("lnTo", ((StyleMap) path.childList.get(1)).name);
    }

    @Test
    public void recordsGiveFlipsRotationAndHiding() {
        EscherSpRecord sp = new EscherSpRecord();
        sp.setShapeType((short) 1);
        sp.setShapeId(5);
        sp.setFlags(EscherSpRecord.FLAG_FLIPHORIZ | EscherSpRecord.FLAG_HAVEANCHOR);
        FspaAnchor anchor = new FspaAnchor();
        anchor.setWidth(1440);
        anchor.setHeight(720);

        DrawingShape shape = ShapeFactory.createShape(container(sp,
                // 90 degrees in 16.16, and the hidden flag with its use bit.
                new EscherSimpleProperty((short) 4, 90 << 16), new EscherSimpleProperty((short) 959, 0x20002),
                // Not filled: the fill flag cleared with its use bit set.
                new EscherSimpleProperty((short) 447, 0x100000)), null, anchor, doc);
        assertTrue(shape instanceof PlainShape);
        assertTrue(shape.isFlipHorizontal());
        assertFalse(shape.isFlipVertical());
        assertEquals(5400000, shape.getRotation());
        assertEquals(0x20002, shape.getGroupBooleanProperties());
        assertNull(shape.getFillColor());
        assertEquals(1440, shape.getWidth());
        assertEquals(720, shape.getHeight());
        assertEquals(PositionMode.INLINE, shape.getWrapMode());
        assertEquals("s5_0.png", shape.getPictureFileName(0, org.apache.poi.hwpf.usermodel.PictureType.PNG));
    }

    @Test
    public void calloutAdjustValueTakesTheNumberedNameItsPresetReads() {
        EscherSpRecord sp = new EscherSpRecord();
        sp.setShapeType((short) 61);

        // only the callout's first adjust value (adjustValue, 327) is stored: 5400 of 21600
        DrawingShape shape = ShapeFactory.createShape(container(sp, new EscherSimpleProperty((short) 327, 5400)), null, new FspaAnchor(), doc);
        StyleMap gd = (StyleMap) shape.getAdjustValues("wedgeRectCallout").childList.get(0);
        assertEquals("adj1", gd.getAttribute("name"));
        assertEquals("val 25000", gd.getAttribute("fmla"));
    }

    @Test
    public void pictureKeptInTheDocumentStreamIsStreamed() throws Exception {
        // pic.doc (from pic.fodt): one floating 8x8 PNG, which Word files keep outside the store.
        File file = new File(ShapeModelTest.class.getResource("/com/quaviza/model/ole/pic.doc").toURI());
        WordDocument picDoc = (WordDocument) org.apache.poi.hwpf.a.WordDocumentUtils.open(file);
        OfficeDrawing drawing = picDoc.getDocument().getOfficeDrawingsMain().getOfficeDrawings().iterator().next();
        DrawingShape shape = new AnchoredDrawing(drawing).createShape(picDoc);
        assertEquals(75, shape.getShapeType());
        assertNull(shape.getPictureData(0));
        org.apache.poi.e.c.PictureDataStream stream = shape.getPictureStream(0);
        assertEquals(org.apache.poi.hwpf.usermodel.PictureType.PNG,
                org.apache.poi.hwpf.usermodel.PictureType.findMatchingType(stream.getHeader()));
        assertNull(shape.getFillPictureData(0));
        assertNull(shape.getFillPictureStream(0));
    }

    @Test
    public void pictureStreamStartsAtAPngBehindASixteenBytePrefix() throws Exception {
        byte[] data = new byte[64];
        System.arraycopy(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, data, 16, 8);
        org.apache.poi.e.c.PictureDataStream stream = new org.apache.poi.e.c.PictureDataStream(
                new org.apache.poi.e.c.InMemoryDocumentStream(new java.io.ByteArrayInputStream(data)), 0, data.length, false);
        assertEquals(org.apache.poi.hwpf.usermodel.PictureType.PNG,
                org.apache.poi.hwpf.usermodel.PictureType.findMatchingType(stream.getHeader()));
    }
}
