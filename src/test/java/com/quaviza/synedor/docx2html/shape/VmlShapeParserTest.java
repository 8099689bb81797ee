package com.quaviza.synedor.docx2html.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.chart3.ElementParse;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.geometry.ArcTo;
import com.quaviza.model.geometry.LineTo;
import com.quaviza.model.geometry.MoveTo;
import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.ShapeGeometry;
import com.quaviza.ooxml.geometry.EclipseArcSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VmlShapeParserTest {
    private static final String V = "xmlns:v=\"urn:schemas-microsoft-com:vml\"";

    @Test
    public void arcCommandsKeepTheirDirectionAndStart() throws Exception {
        StyleMap shape = ElementParse.parse("<v:shape " + V + " coordsize=\"100,100\""
                + " path=\"m0,0 ar0,0,100,100,100,50,0,50 wa0,0,100,100,0,50,100,50 al50,50,40,40,0,5898240 e\"/>", "shape", VmlShapeParser::new);
        ShapeGeometry geometry = (ShapeGeometry) shape.getChild("custGeom");
        assertNull(shape.getChild("prstGeom"));
        PathGradient path = (PathGradient) geometry.getChild("pathLst").getChildAt(0);
        assertEquals("100", path.getAttribute("w"));
        assertEquals("100", path.getAttribute("h"));
        assertEquals(4, path.childList.size());
        assertTrue(path.getChildAt(0) instanceof MoveTo);

        EclipseArcSegment ar = (EclipseArcSegment) path.getChildAt(1);
        assertFalse(ar.clockwise);
        assertTrue(ar.moveToStart);
        assertEquals("0", ar.getLeft());
        assertEquals("100", ar.getBottom());
        assertEquals("100", ar.getStartX());
        assertEquals("50", ar.getEndY());

        EclipseArcSegment wa = (EclipseArcSegment) path.getChildAt(2);
        assertTrue(wa.clockwise);
        assertFalse(wa.moveToStart);
        assertEquals("0", wa.getStartX());

        ArcTo al = (ArcTo) path.getChildAt(3);
        assertEquals("arcTo", al.name);
        assertEquals("40", al.getAttribute("wR"));
        assertEquals("0", al.getAttribute("stAng"));
        assertEquals("5898240", al.getAttribute("swAng"));
        assertTrue(al.moveToStart);
    }

    @Test
    public void formulaPathTakesAdjustValuesSizeAndFormulas() throws Exception {
        StyleMap shape = ElementParse.parse("<v:shape " + V + " coordsize=\"21600,21600\" adj=\"5400\" path=\"m@0,0l21600,@0e\">"
                + "<v:formulas><v:f eqn=\"sum #0 0 10800\"/></v:formulas></v:shape>", "shape", VmlShapeParser::new);
        ShapeGeometry geometry = (ShapeGeometry) shape.getChild("prstGeom");
        assertEquals("val 5400", guide(geometry.getChild("gdLst"), "adj0"));
        assertEquals("val 21600", guide(geometry.getChild("gdLst"), "width"));
        assertEquals("val 21600", guide(geometry.getChild("gdLst"), "height"));
        assertEquals("sum #0 0 10800", guide(geometry.getChild("ptLst"), "@0"));

        PathGradient path = (PathGradient) geometry.getChild("pathLst").getChildAt(0);
        assertEquals("@0", path.getChildAt(0).getChildAt(0).getAttribute("x"));
        LineTo line = (LineTo) path.getChildAt(1);
        assertEquals("21600", line.getChildAt(0).getAttribute("x"));
        assertEquals("@0", line.getChildAt(0).getAttribute("y"));
    }

    private static String guide(StyleMap list, String name) {
        for (Object child : list.childList) {
            StyleMap gd = (StyleMap) child;
            if (name.equals(gd.getAttribute("name"))) {
                return gd.getAttribute("fmla");
            }
        }
        return null;
    }
}
