/*
 * Lays out and draws the shared 3D frame of a chart: grid lines, tick marks and axis lines on a
 * unit cube that a Scene3D projects onto the view. prepareData reads rotations from styleSet and
 * offsets from dataModel to derive the on-screen angle of the depth axis. It also computes tick
 * layouts for three axes and builds tick-mark sizes from each axis style. onLayout uses those
 * results, so prepareData has to run first. From the view size it derives the plot extents and
 * origin, then rebuilds scene with one polygon per grid line, tick and axis. Subclasses put their
 * own shapes in copies of scene and draw them after onDraw has drawn it.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

import com.quaviza.render.style.ArrowStyleBuilder;
import com.quaviza.render.style.ArrowStyles;
import com.quaviza.render.style.AxisLayout;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Polygon3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.chart.AxisLabelsView;
import com.quaviza.chart.ChartView;
import com.quaviza.drawing3.Color2;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.chart.core.DocumentShape;

public class Chart3DBase extends ChartComponent {


    /**
     * Fallback colour for grid lines and axis polygons when the axis style supplies no usable
     * fill.
     */
    private static final Color2 defaultGridColor = new Color2(243.0d, 243.0d, 243.0d);
    /**
     * Holds every frame polygon in unit coordinates; replaced on each layout that has points, and
     * drawn by onDraw.
     */
    protected Scene3D scene = new Scene3D();
    /**
     * Only its model is read, in prepareData, to become the series axis style, so setLegend must
     * be called before prepareData for that axis to get a style.
     */
    private AxisLabelsView chartStyle;
    /**
     * The three extents handed to scene.setFactors. Tick lengths in pixels are divided by them to
     * turn those lengths into unit coordinates.
     */
    private double plotWidth = 0.0d;
    private double plotDepth = 0.0d;
    private double plotHeight = 0.0d;
    /**
     * Rotations from styleSet; they are only used to derive viewAngle.
     */
    private double rotationX = 0.0d;
    private double rotationY = 0.0d;
    private double perspective = 0.0d;
    private double viewAngle = 0.0d;
    /**
     * Share of the scaled size used for the depth extent: 0.5 for type 3 and 0.3 for types 7 and
     * 1.
     */
    private double depthFactor = 0.0d;
    private double seriesSpacing = 0.0d;
    private double seriesDepth = 0.0d;
    /**
     * Scene origin in view pixels. shadowX is the horizontal room taken by the depth projection,
     * and shadowY is the view height minus its vertical room.
     */
    private double shadowX = 0.0d;
    private double shadowY = 0.0d;
    /**
     * Tick layouts for each axis; the grid and tick loops read their tick counts and offsets.
     */
    private AxisLayout horizontalAxis;
    private AxisLayout verticalAxis;
    private AxisLayout seriesAxis;

    /**
     * Axis formats, each null when its source is absent. The visibility checks and colour lookups
     * take them as given.
     */
    private DocumentShape horizontalAxisStyle = null;
    private DocumentShape verticalAxisStyle = null;
    private DocumentShape seriesAxisStyle = null;
    /**
     * Tick-mark sizes in pixels, built only when the matching axis style exists.
     */
    private ArrowStyleBuilder verticalTickMarks = null;
    private ArrowStyleBuilder horizontalTickMarks = null;
    private ArrowStyleBuilder seriesTickMarks = null;


    @Override
    public void prepareData() {
        // Java's remainder keeps the sign, so 120 becomes 30 and -100 becomes -10.
        this.rotationX = styleSet.getRotationX() % 90.0F;
        this.rotationY = styleSet.getRotationY();
        this.perspective = styleSet.getDepthPercent();
        // angle of the depth axis on screen, derived from the two rotations
        this.viewAngle = Math.PI - (this.rotationY == 0.0d ? 1.5707963267948966d : Math.atan(Math.sin(Math.toRadians(this.rotationX)) / Math.sin(Math.toRadians(this.rotationY))));
        // Read here but used only in the type 3 sizing in onLayout.
        this.seriesSpacing = (double) dataModel.getOffsetX();
        this.seriesDepth = (double) dataModel.getScale();
        this.horizontalAxisStyle = primaryLayer == null ? null : primaryLayer.getFormat();
        this.verticalAxisStyle = secondaryLayer == null ? null : secondaryLayer.getFormat();
        AxisLabelsView axisLabelsView = this.chartStyle;
        this.seriesAxisStyle = axisLabelsView == null ? null : axisLabelsView.getModel();
        this.horizontalAxis = AxisLayout.computeTicks(new AxisLayout("horizontalAxis"), primaryLayer, dataModel);
        this.verticalAxis = AxisLayout.computeTicks(new AxisLayout("verticalAxis"), secondaryLayer, dataModel);
        // The series axis has no chart view to take ticks from, so only dataModel drives its tick
        // layout.
        this.seriesAxis = AxisLayout.computeTicks(new AxisLayout("seriesAxis"), (ChartView)  null, dataModel);
        DocumentShape documentShape = this.horizontalAxisStyle;
        if (documentShape != null) {
            this.horizontalTickMarks = ArrowStyles.create(documentShape.getMajorTickMark(), documentShape.getMinorTickMark());
        }
        DocumentShape documentShape2 = this.verticalAxisStyle;
        if (documentShape2 != null) {
            this.verticalTickMarks = ArrowStyles.create(documentShape2.getMajorTickMark(), documentShape2.getMinorTickMark());
        }
        DocumentShape documentShape3 = this.seriesAxisStyle;
        if (documentShape3 != null) {
            this.seriesTickMarks = ArrowStyles.create(documentShape3.getMajorTickMark(), documentShape3.getMinorTickMark());
        }
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        double d;
        double d2;
        super.onLayout(z, i, i2, i3, i4);
        if (this.dataModel == null) {
            return;
        }
        // With no points, neither the extents nor scene are rebuilt, and onDraw keeps drawing the
        // previous scene or the empty initial one.
        int pointCount = this.dataModel.getPointCount();
        if (pointCount > 0) {
            int cellCount = this.dataModel.getCellCount();
            // Picks a scale d8 so that the horizontal run plus the depth projection fills the
            // width. Example: width 600, 2 cells, spacing 1, 4 points, seriesDepth 1, and
            // viewAngle 3π/4 with cos -0.707. The denominator is 12 + 0.707 = 12.707, so d8 ≈
            // 47.2, d ≈ 47.2 and d2 ≈ 566.6. Adding the later shadowX of 33.4 gives back 600.
            if (this.dataModel.getType() == 3) {
                this.depthFactor = 0.5d;
                double width = (double) getWidth();
                double d3 = (double) cellCount;
                double d4 = this.seriesSpacing;
                Double.isNaN(d3);
                double d5 = (double) pointCount;
                Double.isNaN(d5);
                double cos = Math.cos(this.viewAngle);
                double d6 = this.depthFactor;
                double d7 = this.seriesDepth;
                Double.isNaN(width);
                double d8 = width / ((d3 + d4) * d5 - cos * (d6 * (d7 + 1.0d)));
                double d9 = this.seriesSpacing;
                Double.isNaN(d3);
                Double.isNaN(d5);
                d = d6 * d8 * (d7 + 1.0d);
                d2 = d8 * (d3 + d9) * d5;
            } else if (this.dataModel.getType() == 7 || this.dataModel.getType() == 1) {
                this.depthFactor = 0.3d;
                double width2 = (double) getWidth();
                double cos2 = Math.cos(this.viewAngle);
                double d10 = this.depthFactor;
                Double.isNaN(width2);
                double d11 = width2 / (1.0d - (cos2 * d10));
                d2 = d11;
                d = d10 * d11;
            } else {
                // Other types get zero extents, so the origin sits at the bottom-left corner with
                // shadowX 0 and shadowY equal to the height.
                d = 0.0d;
                d2 = 0.0d;
            }
            // viewAngle lies between π/2 and 3π/2, so its cosine is never positive. That is why d2
            // + shadowX equals the width in both sized branches: 566.6 + 33.4 = 600 in the type 3
            // example.
            this.shadowX = Math.abs(Math.cos(this.viewAngle) * d);
            double height = (double) getHeight();
            double abs = Math.abs(Math.sin(this.viewAngle) * d);
            Double.isNaN(height);
            this.shadowY = height - abs;
            // d, the depth-scaled size, goes to plotWidth and d2 goes to plotDepth, in the order
            // setFactors receives them.
            this.plotWidth = d;
            this.plotDepth = d2;
            this.plotHeight = this.shadowY;
            // A fresh scene each layout, so grid, tick and axis polygons do not pile up; tick
            // lengths depend on the plot extents of this layout.
            this.scene = new Scene3D();
            this.scene.setOrigin(this.shadowX, this.shadowY);
            this.scene.setAngle(this.viewAngle);
            this.scene.setFactors(this.plotWidth, this.plotDepth, this.plotHeight);
            // Each major line traces out along x and back, then out along z and back, so one
            // polygon shows both lines at that height. The loop includes both ends: 4 ticks give
            // lines at 0, 0.25, 0.5, 0.75 and 1.
            if (isGridLineVisible(this.horizontalAxisStyle, "majorGridLine")) {
                Color2 gridColor = gridColor(this.horizontalAxisStyle, "majorGridLine");
                int tickCount = this.horizontalAxis.getTickCount();
                for (int i5 = 0; i5 <= tickCount; i5++) {
                    Scene3D scene3D = this.scene;
                    Point3D[] point3DArr = new Point3D[5];
                    double d12 = (double) tickCount;
                    Double.isNaN(d12);
                    double d13 = (double) i5;
                    Double.isNaN(d13);
                    double d14 = (1.0d / d12) * d13;
                    point3DArr[0] = new Point3D(0.0d, d14, 0.0d);
                    point3DArr[1] = new Point3D(1.0d, d14, 0.0d);
                    point3DArr[2] = new Point3D(0.0d, d14, 0.0d);
                    point3DArr[3] = new Point3D(0.0d, d14, 1.0d);
                    point3DArr[4] = new Point3D(0.0d, d14, 0.0d);
                    scene3D.addPolygon(new Polygon3D(point3DArr), gridColor);
                }
            }
            // Minor lines reuse the same shape, spaced by the tick offset instead of the tick
            // count, and take their colour from the line renderer.
            if (isGridLineVisible(this.horizontalAxisStyle, "minorGridLine")) {
                Color2 gridColor2 = gridColor(this.horizontalAxisStyle, "minorGridLine");
                int tickOffset = this.horizontalAxis.getTickOffset();
                for (int i6 = 0; i6 <= tickOffset; i6++) {
                    Scene3D scene3D2 = this.scene;
                    Point3D[] point3DArr2 = new Point3D[5];
                    double d15 = (double) tickOffset;
                    Double.isNaN(d15);
                    double d16 = (double) i6;
                    Double.isNaN(d16);
                    double d17 = (1.0d / d15) * d16;
                    point3DArr2[0] = new Point3D(0.0d, d17, 0.0d);
                    point3DArr2[1] = new Point3D(1.0d, d17, 0.0d);
                    point3DArr2[2] = new Point3D(0.0d, d17, 0.0d);
                    point3DArr2[3] = new Point3D(0.0d, d17, 1.0d);
                    point3DArr2[4] = new Point3D(0.0d, d17, 0.0d);
                    scene3D2.addPolygon(new Polygon3D(point3DArr2), gridColor2);
                }
            }
            // Vertical-axis lines step along z and run along x and y on the z = const plane.
            if (isGridLineVisible(this.verticalAxisStyle, "majorGridLine")) {
                Color2 gridColor3 = gridColor(this.verticalAxisStyle, "majorGridLine");
                int tickCount2 = this.verticalAxis.getTickCount();
                for (int i7 = 0; i7 <= tickCount2; i7++) {
                    Scene3D scene3D3 = this.scene;
                    Point3D[] point3DArr3 = new Point3D[5];
                    double d18 = (double) tickCount2;
                    Double.isNaN(d18);
                    double d19 = (double) i7;
                    Double.isNaN(d19);
                    double d20 = (1.0d / d18) * d19;
                    point3DArr3[0] = new Point3D(0.0d, 0.0d, d20);
                    point3DArr3[1] = new Point3D(1.0d, 0.0d, d20);
                    point3DArr3[2] = new Point3D(0.0d, 0.0d, d20);
                    point3DArr3[3] = new Point3D(0.0d, 1.0d, d20);
                    point3DArr3[4] = new Point3D(0.0d, 0.0d, d20);
                    scene3D3.addPolygon(new Polygon3D(point3DArr3), gridColor3);
                }
            }
            if (isGridLineVisible(this.verticalAxisStyle, "minorGridLine")) {
                Color2 gridColor4 = gridColor(this.verticalAxisStyle, "minorGridLine");
                int tickOffset2 = this.verticalAxis.getTickOffset();
                for (int i8 = 0; i8 <= tickOffset2; i8++) {
                    Scene3D scene3D4 = this.scene;
                    Point3D[] point3DArr4 = new Point3D[5];
                    double d21 = (double) tickOffset2;
                    Double.isNaN(d21);
                    double d22 = (double) i8;
                    Double.isNaN(d22);
                    double d23 = (1.0d / d21) * d22;
                    point3DArr4[0] = new Point3D(0.0d, 0.0d, d23);
                    point3DArr4[1] = new Point3D(1.0d, 0.0d, d23);
                    point3DArr4[2] = new Point3D(0.0d, 0.0d, d23);
                    point3DArr4[3] = new Point3D(0.0d, 1.0d, d23);
                    point3DArr4[4] = new Point3D(0.0d, 0.0d, d23);
                    scene3D4.addPolygon(new Polygon3D(point3DArr4), gridColor4);
                }
            }
            // Series lines step along x and run along z and y. This loop stops before tickCount,
            // so 4 ticks place lines at 0, 0.25, 0.5 and 0.75 only.
            if (isGridLineVisible(this.seriesAxisStyle, "majorGridLine")) {
                Color2 gridColor5 = gridColor(this.seriesAxisStyle, "majorGridLine");
                int tickCount3 = this.seriesAxis.getTickCount();
                for (int i9 = 0; i9 < tickCount3; i9++) {
                    Scene3D scene3D5 = this.scene;
                    Point3D[] point3DArr5 = new Point3D[5];
                    double d24 = (double) i9;
                    double d25 = (double) tickCount3;
                    Double.isNaN(d24);
                    Double.isNaN(d25);
                    double d26 = d24 / d25;
                    point3DArr5[0] = new Point3D(d26, 0.0d, 0.0d);
                    point3DArr5[1] = new Point3D(d26, 0.0d, 1.0d);
                    point3DArr5[2] = new Point3D(d26, 0.0d, 0.0d);
                    point3DArr5[3] = new Point3D(d26, 1.0d, 0.0d);
                    point3DArr5[4] = new Point3D(d26, 0.0d, 0.0d);
                    scene3D5.addPolygon(new Polygon3D(point3DArr5), gridColor5);
                }
            }
            // Unlike the major series lines, this loop includes the far end at x = 1.
            if (isGridLineVisible(this.seriesAxisStyle, "minorGridLine")) {
                Color2 gridColor6 = gridColor(this.seriesAxisStyle, "minorGridLine");
                int tickOffset3 = this.seriesAxis.getTickOffset();
                for (int i10 = 0; i10 <= tickOffset3; i10++) {
                    Scene3D scene3D6 = this.scene;
                    Point3D[] point3DArr6 = new Point3D[5];
                    double d27 = (double) i10;
                    double d28 = (double) tickOffset3;
                    Double.isNaN(d27);
                    Double.isNaN(d28);
                    double d29 = d27 / d28;
                    point3DArr6[0] = new Point3D(d29, 0.0d, 0.0d);
                    point3DArr6[1] = new Point3D(d29, 0.0d, 1.0d);
                    point3DArr6[2] = new Point3D(d29, 0.0d, 0.0d);
                    point3DArr6[3] = new Point3D(d29, 1.0d, 0.0d);
                    point3DArr6[4] = new Point3D(d29, 0.0d, 0.0d);
                    scene3D6.addPolygon(new Polygon3D(point3DArr6), gridColor6);
                }
            }
            // A tick is a four-point path from the axis point out by endX and back past it by
            // startX. Each length is divided by plotHeight to turn pixels into unit z; for
            // example, endX 5 over plotHeight 400 gives 0.0125.
            if (isTickVisible(this.horizontalAxisStyle, "majorTick")) {
                for (int i11 = 0; i11 <= this.horizontalAxis.getTickCount(); i11++) {
                    double d30 = (double) i11;
                    double tickCount4 = (double) this.horizontalAxis.getTickCount();
                    Double.isNaN(d30);
                    Double.isNaN(tickCount4);
                    double d31 = d30 / tickCount4;
                    Scene3D scene3D7 = this.scene;
                    Point3D[] point3DArr7 = new Point3D[4];
                    point3DArr7[0] = new Point3D(1.0d, d31, 0.0d);
                    double endX = (double) this.horizontalTickMarks.getEndX();
                    double d32 = this.plotHeight;
                    Double.isNaN(endX);
                    point3DArr7[1] = new Point3D(1.0d, d31, 0.0d + (endX / d32));
                    double startX = (double) this.horizontalTickMarks.getStartX();
                    double d33 = this.plotHeight;
                    Double.isNaN(startX);
                    point3DArr7[2] = new Point3D(1.0d, d31, 0.0d - (startX / d33));
                    point3DArr7[3] = new Point3D(1.0d, d31, 0.0d);
                    scene3D7.addPolygon(new Polygon3D(point3DArr7), axisColor(this.horizontalAxisStyle));
                }
            }
            // Minor ticks take their lengths from the Y pair of the same tick-mark builder instead
            // of the X pair.
            if (isTickVisible(this.horizontalAxisStyle, "minorTick")) {
                for (int i12 = 0; i12 <= this.horizontalAxis.getTickOffset(); i12++) {
                    double d34 = (double) i12;
                    double tickOffset4 = (double) this.horizontalAxis.getTickOffset();
                    Double.isNaN(d34);
                    Double.isNaN(tickOffset4);
                    double d35 = d34 / tickOffset4;
                    Scene3D scene3D8 = this.scene;
                    Point3D[] point3DArr8 = new Point3D[4];
                    point3DArr8[0] = new Point3D(1.0d, d35, 0.0d);
                    double endY = (double) this.horizontalTickMarks.getEndY();
                    double d36 = this.plotHeight;
                    Double.isNaN(endY);
                    point3DArr8[1] = new Point3D(1.0d, d35, 0.0d + (endY / d36));
                    double startY = (double) this.horizontalTickMarks.getStartY();
                    double d37 = this.plotHeight;
                    Double.isNaN(startY);
                    point3DArr8[2] = new Point3D(1.0d, d35, 0.0d - (startY / d37));
                    point3DArr8[3] = new Point3D(1.0d, d35, 0.0d);
                    scene3D8.addPolygon(new Polygon3D(point3DArr8), axisColor(this.horizontalAxisStyle));
                }
            }
            // Vertical-axis ticks extend along y, so their pixel lengths are divided by plotDepth
            // instead of plotHeight.
            if (isTickVisible(this.verticalAxisStyle, "majorTick")) {
                for (int i13 = 0; i13 <= this.verticalAxis.getTickCount(); i13++) {
                    double d38 = (double) i13;
                    double tickCount5 = (double) this.verticalAxis.getTickCount();
                    Double.isNaN(d38);
                    Double.isNaN(tickCount5);
                    double d39 = d38 / tickCount5;
                    Scene3D scene3D9 = this.scene;
                    Point3D[] point3DArr9 = new Point3D[4];
                    point3DArr9[0] = new Point3D(1.0d, 0.0d, d39);
                    double endX2 = (double) this.verticalTickMarks.getEndX();
                    double d40 = this.plotDepth;
                    Double.isNaN(endX2);
                    point3DArr9[1] = new Point3D(1.0d, 0.0d + (endX2 / d40), d39);
                    double startX2 = (double) this.verticalTickMarks.getStartX();
                    double d41 = this.plotDepth;
                    Double.isNaN(startX2);
                    point3DArr9[2] = new Point3D(1.0d, 0.0d - (startX2 / d41), d39);
                    point3DArr9[3] = new Point3D(1.0d, 0.0d, d39);
                    scene3D9.addPolygon(new Polygon3D(point3DArr9), axisColor(this.verticalAxisStyle));
                }
            }
            if (isTickVisible(this.verticalAxisStyle, "minorTick")) {
                for (int i14 = 0; i14 <= this.verticalAxis.getTickOffset(); i14++) {
                    double d42 = (double) i14;
                    double tickOffset5 = (double) this.verticalAxis.getTickOffset();
                    Double.isNaN(d42);
                    Double.isNaN(tickOffset5);
                    double d43 = d42 / tickOffset5;
                    Scene3D scene3D10 = this.scene;
                    Point3D[] point3DArr10 = new Point3D[4];
                    point3DArr10[0] = new Point3D(1.0d, 0.0d, d43);
                    double endY2 = (double) this.verticalTickMarks.getEndY();
                    double d44 = this.plotDepth;
                    Double.isNaN(endY2);
                    point3DArr10[1] = new Point3D(1.0d, 0.0d + (endY2 / d44), d43);
                    double startY2 = (double) this.verticalTickMarks.getStartY();
                    double d45 = this.plotDepth;
                    Double.isNaN(startY2);
                    point3DArr10[2] = new Point3D(1.0d, 0.0d - (startY2 / d45), d43);
                    point3DArr10[3] = new Point3D(1.0d, 0.0d, d43);
                    scene3D10.addPolygon(new Polygon3D(point3DArr10), axisColor(this.verticalAxisStyle));
                }
            }
            // Series ticks sit at y = 1 and reverse the signs: the end length moves below 1 and
            // the start length above it.
            if (isTickVisible(this.seriesAxisStyle, "majorTick")) {
                for (int i15 = 0; i15 <= this.seriesAxis.getTickCount(); i15++) {
                    double d46 = (double) i15;
                    double tickCount6 = (double) this.seriesAxis.getTickCount();
                    Double.isNaN(d46);
                    Double.isNaN(tickCount6);
                    double d47 = d46 / tickCount6;
                    Scene3D scene3D11 = this.scene;
                    Point3D[] point3DArr11 = new Point3D[4];
                    point3DArr11[0] = new Point3D(d47, 1.0d, 0.0d);
                    double endX3 = (double) this.seriesTickMarks.getEndX();
                    double d48 = this.plotDepth;
                    Double.isNaN(endX3);
                    point3DArr11[1] = new Point3D(d47, 1.0d - (endX3 / d48), 0.0d);
                    double startX3 = (double) this.seriesTickMarks.getStartX();
                    double d49 = this.plotDepth;
                    Double.isNaN(startX3);
                    point3DArr11[2] = new Point3D(d47, (startX3 / d49) + 1.0d, 0.0d);
                    point3DArr11[3] = new Point3D(d47, 1.0d, 0.0d);
                    scene3D11.addPolygon(new Polygon3D(point3DArr11), axisColor(this.seriesAxisStyle));
                }
            }
            if (isTickVisible(this.seriesAxisStyle, "minorTick")) {
                for (int i16 = 0; i16 <= this.seriesAxis.getTickOffset(); i16++) {
                    double d50 = (double) i16;
                    double tickOffset6 = (double) this.seriesAxis.getTickOffset();
                    Double.isNaN(d50);
                    Double.isNaN(tickOffset6);
                    double d51 = d50 / tickOffset6;
                    Scene3D scene3D12 = this.scene;
                    Point3D[] point3DArr12 = new Point3D[4];
                    point3DArr12[0] = new Point3D(d51, 1.0d, 0.0d);
                    double endY3 = (double) this.seriesTickMarks.getEndY();
                    double d52 = this.plotDepth;
                    Double.isNaN(endY3);
                    point3DArr12[1] = new Point3D(d51, 1.0d - (endY3 / d52), 0.0d);
                    double startY3 = (double) this.seriesTickMarks.getStartY();
                    double d53 = this.plotDepth;
                    Double.isNaN(startY3);
                    point3DArr12[2] = new Point3D(d51, (startY3 / d53) + 1.0d, 0.0d);
                    point3DArr12[3] = new Point3D(d51, 1.0d, 0.0d);
                    scene3D12.addPolygon(new Polygon3D(point3DArr12), axisColor(this.seriesAxisStyle));
                }
            }
            // Each axis line is a three-point path out and back, drawn only when its style has
            // label formatting: the series axis along x at y = 1, the horizontal axis along y at x
            // = 1, and the vertical axis along z at x = 1.
            if (hasLabelStyle(this.seriesAxisStyle)) {
                Scene3D scene3D13 = this.scene;
                Point3D[] point3DArr13 = new Point3D[3];
                point3DArr13[0] = new Point3D(0.0d, 1.0d, 0.0d);
                point3DArr13[1] = new Point3D(1.0d, 1.0d, 0.0d);
                point3DArr13[2] = new Point3D(0.0d, 1.0d, 0.0d);
                scene3D13.addPolygon(new Polygon3D(point3DArr13), axisColor(this.seriesAxisStyle));
            }
            if (hasLabelStyle(this.horizontalAxisStyle)) {
                Scene3D scene3D14 = this.scene;
                Point3D[] point3DArr14 = new Point3D[3];
                point3DArr14[0] = new Point3D(1.0d, 0.0d, 0.0d);
                point3DArr14[1] = new Point3D(1.0d, 1.0d, 0.0d);
                point3DArr14[2] = new Point3D(1.0d, 0.0d, 0.0d);
                scene3D14.addPolygon(new Polygon3D(point3DArr14), axisColor(this.horizontalAxisStyle));
            }
            if (hasLabelStyle(this.verticalAxisStyle)) {
                Scene3D scene3D15 = this.scene;
                Point3D[] point3DArr15 = new Point3D[3];
                point3DArr15[0] = new Point3D(1.0d, 0.0d, 0.0d);
                point3DArr15[1] = new Point3D(1.0d, 0.0d, 1.0d);
                point3DArr15[2] = new Point3D(1.0d, 0.0d, 0.0d);
                scene3D15.addPolygon(new Polygon3D(point3DArr15), axisColor(this.verticalAxisStyle));
            }
            // Projects the newly added polygons for the current view size; the scene must be laid
            // out before onDraw draws it.
            this.scene.layout(getWidth(), getHeight(), true, false, false);
        }
    }

    /**
     * Major lines use the style's fill renderer colour and minor lines its line renderer colour. A
     * null style, a missing fill, or any other key gives the default grey.
     */
    private static Color2 gridColor(DocumentShape documentShape, String str) {
        Color2 color2 = defaultGridColor;
        if ("majorGridLine".equals(str)) {
            if (documentShape != null) {
                if (!(documentShape.getFillRenderer() == null || documentShape.getFillRenderer().fill == null)) {
                    color2 = Color2.fromArgb(documentShape.getFillRenderer().fill.color);
                }
                return color2;
            }
        } else if ("minorGridLine".equals(str)) {
            if (documentShape != null) {
                if (!(documentShape.getLineRenderer() == null || documentShape.getLineRenderer().fill == null)) {
                    color2 = Color2.fromArgb(documentShape.getLineRenderer().fill.color);
                }
                return color2;
            }
        }
        return defaultGridColor;
    }

    /**
     * Only a ColorFill element supplies a colour; any other element type gives the default grey.
     */
    private static Color2 axisColor(DocumentShape documentShape) {
        DocElement lineFill = documentShape.getElement();
        return lineFill instanceof ColorFill ? Color2.fromArgb(((ColorFill) lineFill).getColor()) : defaultGridColor;
    }

    /**
     * Final, so subclasses add their own drawing by calling this first, as Bar3DChart's drawSeries
     * does.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.scene.draw(canvas);
    }

    /**
     * Horizontal scene origin from the last layout that had points; 0 before any such layout.
     */
    public final double getShadowX() {
        return this.shadowX;
    }

    public final double getShadowY() {
        return this.shadowY;
    }

    /**
     * Takes effect at the next prepareData, which reads this view's model as the series axis
     * style.
     */
    public final void setLegend(AxisLabelsView chartStyle) {
        this.chartStyle = chartStyle;
    }
}
