package com.quaviza.drawing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviza.chart3.ElementParse;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.Paragraph;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.TransformNode;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.fill.GradientStop;
import com.quaviza.drawingml.fill.GradientStopList;
import com.quaviza.drawingml.fill.LinearGradient;
import com.quaviza.model.geometry.Close;
import com.quaviza.model.geometry.CubicBezTo;
import com.quaviza.model.geometry.LineTo;
import com.quaviza.model.geometry.MoveTo;
import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.Point;
import com.quaviza.model.geometry.Rect;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.model.paragraph.ListStyle;
import com.quaviza.model.revision.GradientFill;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeParserTest {
    private static final String SHAPE = "<wps:wsp xmlns:wps=\"urn:wps\" xmlns:a=\"urn:a\">"
            + "<wps:cNvSpPr/>"
            + "<wps:spPr>"
            + "<a:xfrm rot=\"5400000\" flipH=\"1\"><a:off x=\"12700\" y=\"0\"/><a:ext cx=\"914400\" cy=\"457200\"/></a:xfrm>"
            + "<a:custGeom><a:avLst/><a:gdLst/><a:rect l=\"0\" t=\"0\" r=\"r\" b=\"b\"/>"
            + "<a:pathLst><a:path w=\"100\" h=\"50\">"
            + "<a:moveTo><a:pt x=\"0\" y=\"0\"/></a:moveTo>"
            + "<a:lnTo><a:pt x=\"100\" y=\"0\"/></a:lnTo>"
            + "<a:cubicBezTo><a:pt x=\"100\" y=\"20\"/><a:pt x=\"50\" y=\"50\"/><a:pt x=\"0\" y=\"50\"/></a:cubicBezTo>"
            + "<a:close/>"
            + "</a:path></a:pathLst></a:custGeom>"
            + "<a:gradFill rotWithShape=\"1\"><a:gsLst>"
            + "<a:gs pos=\"0\"><a:srgbClr val=\"FF0000\"/></a:gs>"
            + "<a:gs pos=\"100000\"><a:srgbClr val=\"0000FF\"/></a:gs>"
            + "</a:gsLst><a:lin ang=\"5400000\" scaled=\"0\"/></a:gradFill>"
            + "</wps:spPr>"
            + "<wps:txBody><a:bodyPr wrap=\"square\"/><a:lstStyle/>"
            + "<a:p><a:r><a:rPr lang=\"en-US\"/><a:t>Hello</a:t></a:r></a:p>"
            + "</wps:txBody>"
            + "</wps:wsp>";

    @Test
    public void shapeParsesIntoItsNodeTree() throws Exception {
        ShapeNode shape = (ShapeNode) ElementParse.parse(SHAPE, "wsp", ShapeParser::new);
        assertEquals("wsp", shape.name);

        FillNode spPr = (FillNode) shape.getChild("spPr");
        TransformNode xfrm = (TransformNode) spPr.getChild("xfrm");
        assertTrue(xfrm.isFlipH());
        assertEquals("914400", xfrm.getChild("ext").getAttribute("cx"));

        GradientFill gradient = (GradientFill) spPr.getChild("gradFill");
        assertEquals("1", gradient.getAttribute("rotWithShape"));
        GradientStopList stops = (GradientStopList) gradient.getChild("gsLst");
        assertEquals(2, stops.childList.size());
        GradientStop last = (GradientStop) stops.getChildAt(1);
        assertEquals("100000", last.getAttribute("pos"));
        assertEquals("0000FF", last.getChild("srgbClr").getAttribute("val"));
        assertEquals("5400000", ((LinearGradient) gradient.getChild("lin")).getAttribute("ang"));

        ShapeGeometry geometry = (ShapeGeometry) spPr.getChild("custGeom");
        assertEquals("r", ((Rect) geometry.getChild("rect")).getAttribute("r"));
        PathGradient path = (PathGradient) geometry.getChild("pathLst").getChildAt(0);
        assertEquals("100", path.getAttribute("w"));
        List segments = path.childList;
        assertEquals(4, segments.size());
        assertTrue(segments.get(0) instanceof MoveTo);
        assertTrue(segments.get(1) instanceof LineTo);
        CubicBezTo curve = (CubicBezTo) segments.get(2);
        assertEquals(3, curve.childList.size());
        assertEquals("50", ((Point) curve.getChildAt(1)).getAttribute("x"));
        assertTrue(segments.get(3) instanceof Close);

        StyleMap body = shape.getChild("txBody");
        assertEquals("square", body.getChild("bodyPr").getAttribute("wrap"));
        assertTrue(body.getChild("lstStyle") instanceof ListStyle);
        Paragraph paragraph = (Paragraph) body.getChildAt(0);
        StyleMap run = paragraph.getChildAt(0);
        assertEquals("en-US", run.getChild("rPr").getAttribute("lang"));
        assertEquals("Hello", run.getChildAt(0).getValue());
    }
}
