package com.quaviza.drawingml.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.model.geometry.ArcTo;
import com.quaviza.model.geometry.LineTo;
import com.quaviza.model.geometry.MoveTo;
import com.quaviza.model.geometry.PathGradient;
import com.quaviza.model.geometry.ShapeGeometry;

import org.junit.Test;

public class GeometryBuilderTest {
    private static final double EPS = 1e-6;

    private static RectBox box(double width, double height) {
        RectBox box = new RectBox();
        box.left = 100;
        box.top = 50;
        box.right = 100 + width;
        box.bottom = 50 + height;
        return box;
    }

    private static StyleMap segment(GeometryBuilder builder, int index) {
        return ((PathGradient) builder.pathList.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void roundRectFollowsThePresetFormulas() {
        // 1000 x 500: ss = 500, x1 = ss * 16667 / 100000 = 83.335, x2 = r - x1, il = x1 * 29289 / 100000.
        GeometryBuilder builder = new GeometryBuilder(box(1000, 500));
        builder.setGeometry(PresetGeometries.preset("roundRect"), null);

        MoveTo start = (MoveTo) segment(builder, 0);
        assertEquals(0.0, builder.resolveX(start.getX(), 0), EPS);
        assertEquals(83.335, builder.resolveY(start.getY(), 0), EPS);
        ArcTo corner = (ArcTo) segment(builder, 1);
        assertEquals(83.335, builder.resolveX(corner.getAttribute("wR"), 0), EPS);
        assertEquals(10800000.0, builder.resolveAngle(corner.getAttribute("stAng")), EPS);
        assertEquals(5400000.0, builder.resolveAngle(corner.getAttribute("swAng")), EPS);
        LineTo top = (LineTo) segment(builder, 2);
        assertEquals(916.665, builder.resolveX(top.getX(), 0), EPS);
        assertEquals(0.0, builder.resolveY(top.getY(), 0), EPS);

        assertEquals(24.40798815, builder.bounds.left, EPS);
        assertEquals(475.59201185, builder.bounds.bottom, EPS);
    }

    @Test
    public void shapeAdjustValuesReplaceThePresetDefaults() {
        // rightArrow 1000 x 500 with adj2 = 25000: dx1 = ss * 25000 / 100000 = 125, x1 = r - dx1.
        GeometryList avLst = new GeometryList();
        StyleMap gd = new StyleMap();
        gd.putAttribute("name", "adj2");
        gd.putAttribute("fmla", "val 25000");
        avLst.addChild(gd);
        GeometryBuilder builder = new GeometryBuilder(box(1000, 500));
        builder.setGeometry(PresetGeometries.preset("rightArrow"), avLst);

        LineTo shaft = (LineTo) segment(builder, 1);
        assertEquals(875.0, builder.resolveX(shaft.getX(), 0), EPS);
        // adj1 keeps its default 50000: y1 = vc - h * 50000 / 200000.
        assertEquals(125.0, builder.resolveY(shaft.getY(), 0), EPS);
        LineTo tip = (LineTo) segment(builder, 3);
        assertEquals(1000.0, builder.resolveX(tip.getX(), 0), EPS);
        assertEquals(250.0, builder.resolveY(tip.getY(), 0), EPS);
    }

    @Test
    public void pathCoordinatesScaleFromThePathSizeToTheShape() {
        ShapeGeometry custom = new ShapeGeometry();
        custom.setGuide("x1", "*/ w 1 4");
        PathGradient path = custom.createPath("200", "100", null, null);
        path.moveTo("0", "0");
        path.lineTo("100", "50");
        GeometryBuilder builder = new GeometryBuilder(box(1000, 500));
        builder.setGeometry(custom, null);

        LineTo line = (LineTo) segment(builder, 1);
        assertEquals(500.0, builder.resolveX(line.getX(), path.getW()), EPS);
        assertEquals(250.0, builder.resolveY(line.getY(), path.getH()), EPS);
        // A guide is in the shape's space; without a:rect the text rectangle is the whole shape.
        assertEquals(250.0, builder.resolveX("x1", 0), EPS);
        assertEquals(500.0, builder.bounds.bottom, EPS);
    }

    @Test
    public void ratioDividesPathYButNotTheTextRectangle() {
        // The paths are drawn scaled by ratio vertically, so y is built divided by it.
        GeometryBuilder builder = new GeometryBuilder(box(1000, 500), 2.0f);
        builder.setGeometry(PresetGeometries.preset("rightArrow"), null);

        LineTo tip = (LineTo) segment(builder, 3);
        assertEquals(1000.0, builder.resolveX(tip.getX(), 0), EPS);
        assertEquals(125.0, builder.resolveY(tip.getY(), 0), EPS);
        assertEquals(125.0, builder.bounds.top, EPS);
        assertEquals(375.0, builder.bounds.bottom, EPS);
    }

    @Test
    public void unknownPresetNameHasNoGeometry() {
        assertNull(PresetGeometries.preset("noSuchShape"));
    }
}
