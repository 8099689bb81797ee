/*
 * Draws a tilted 3D pie from the first value row of the data model, with optional text labels per
 * slice. prepareData turns each usable value into a slice record holding its angle in whole
 * degrees, fill, explode offset and label text. onLayout converts those records into sector
 * polygons split across two scenes and positions each label by projecting its 3D anchor.
 * drawLabels paints both scenes and then the labels. prepareData must run before onLayout, since
 * the slice list and largest offset it gathers drive the geometry.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.quaviza.chart.ChartLabel;
import com.quaviza.chart.data.ValueFormat;
import com.quaviza.geometry.Point3D;
import com.quaviza.geometry.Scene3D;
import com.quaviza.geometry.solid.Sector;
import com.quaviza.convert.layout.TextRunConverter;
import com.quaviza.drawing3.Color2;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.DocElement;
import com.quaviza.model.DataPoint;

import java.util.ArrayList;
import java.util.List;

public final class PieChart extends ChartComponent {
    /**
     * Receives the first polygon of every sector; it is drawn after labelScene, so it paints over
     * that scene.
     */
    private Scene3D sceneLayer;

    /**
     * Receives every sector polygon except the first, and also supplies the projection used to
     * place labels.
     */
    private Scene3D labelScene;

    /**
     * ChartLabel objects; reset to null on each layout and created only when some slice gets a
     * label.
     */
    private List labelLayouts;

    private int startAngle;

    private double depth;

    private double radius;

    private double pivotY;

    private double tiltAngle;

    private double depthRatio;

    private double centerX;

    private double centerY;

    private double total;

    private ArrayList slices;

    /**
     * Largest per-point width among the slices; it starts at -1 so that any width replaces it.
     */
    private float maxDepth;

    static {
        new Color2(243.0, 243.0, 243.0);
    }

    private static Point3D lightVector = new Point3D(0.5D, 0.5D, 0.4D);

    public PieChart() {
        this.labelScene = new Scene3D();

        depth = 0;
        radius = 0;
        pivotY = 0D;
        tiltAngle = 0;
        depthRatio = 0;
        centerX = 0;
        centerY = 0;

        total = 0;
        slices = new ArrayList();
        maxDepth = -1;
    }

    @Override
    public final void prepareData() {
        // 3π/4 radians (135 degrees), the tilt shared by both scenes.
        this.tiltAngle = 2.356194490192345D;
        // Slices begin at this angle, in degrees.
        this.startAngle = this.dataModel.getSeriesIndex();

        Float[] values = this.dataModel.getValueRow(0);

        ArrayList _angles = new ArrayList();

        ArrayList _sources = new ArrayList();

        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // NaN values are dropped and negatives count by magnitude, so slice indices follow
                // the kept values only, and the later getCell lookups use each kept value's
                // original position.
                if (!Float.isNaN(values[i].floatValue())) {
                    _angles.add(Float.valueOf(Math.abs(values[i].floatValue())));
                    _sources.add(Integer.valueOf(i));

                    this.total += Math.abs(values[i].floatValue());
                }
            }
        }

        for (int _index = 0; _index < _angles.size(); _index++) {
            TextRunConverter _angleInfo = new TextRunConverter();

            int _src = ((Integer) _sources.get(_index)).intValue();

            _angleInfo.index = _index;
            _angleInfo.fontSize = ((Float) _angles.get(_index)).floatValue();
            _angleInfo.shading = this.dataModel.getCell(0).getPointSource(_src);
            _angleInfo.border = this.dataModel.getCell(0).getPointStyle(_src);
            // The per-point width becomes the slice's explode offset in onLayout.
            _angleInfo.lineSpacing = this.dataModel.getCell(0).getPointWidth(_src);

            if (_angleInfo.lineSpacing > this.maxDepth) {
                this.maxDepth = _angleInfo.lineSpacing;
            }

            // Rounded share of 360 degrees. For values 1, 2 and 3 (total 6), the slices get 60,
            // 120 and 180.
            _angleInfo.runCount = (int)((_angleInfo.fontSize * 360D) / this.total + 0.5D);

            DataPoint _pointInfo = new DataPoint();

            populatePoint(_pointInfo, 0, _src);

            _pointInfo.absoluteValue = (float) _angleInfo.fontSize;

            // Label parts are joined with ", " in this order: series title, category label, value,
            // percentage, each included only when its flag is set.
            if (this.dataModel.getCell(0).getParent() != null && this.dataModel.getCell(0).getParent().stacked) {
                _angleInfo.equationSource = appendLabel(_angleInfo.equationSource,
                        this.dataModel.getCell(0).getTitle());
            }

            if (this.dataModel.getCell(0).getParent() != null && this.dataModel.getCell(0).getParent().smooth) {
                _angleInfo.equationSource = appendLabel(_angleInfo.equationSource,
                        this.dataModel.getCategories().getLabel(_src));
            }

            if (_pointInfo.showValue) {
                _angleInfo.equationSource = appendLabel(_angleInfo.equationSource,
                        "" + ValueFormat.format(_angleInfo.fontSize, 1));
            }

            // The percentage is rounded to a whole number: 1 of 6 gives 16.67 + 0.5, truncated to
            // 17 %.
            if (this.dataModel.getCell(0).getParent() != null && this.dataModel.getCell(0).getParent().reversed) {
                _angleInfo.equationSource = appendLabel(_angleInfo.equationSource,
                        (int)(_angleInfo.fontSize / this.total * 100D + 0.5D) + " %");
            }

            _angleInfo.image = _pointInfo;

            this.slices.add(_angleInfo);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (this.dataModel == null) return;
        if (this.dataModel.getPointCount() <= 0) return;

        this.depthRatio = 0.3D;

        double pie_width = getWidth();
        double r = Math.cos(this.tiltAngle);

        // With a tilt of 135° the cosine is about -0.707, so a 400-pixel width gives a pie width
        // of 400 / 1.212 ≈ 330 and a thickness of about 99. centerX is then about 70 and centerY
        // about the height minus 70.
        pie_width = pie_width / (1D - r * this.depthRatio);

        double pie_thickness = pie_width * this.depthRatio;

        this.centerX = Math.abs(Math.cos(this.tiltAngle) * pie_thickness);

        this.centerY = getHeight() - Math.abs(Math.sin(this.tiltAngle) * pie_thickness);

        this.depth = pie_thickness;
        this.radius = pie_width;
        this.pivotY = this.centerY;

        this.labelScene = new Scene3D();
        this.labelLayouts = null;

        this.labelScene.setOrigin(this.centerX, this.centerY);
        this.labelScene.setAngle(this.tiltAngle);
        this.labelScene.setFactors(this.depth, this.radius, this.pivotY);

        // Both scenes share origin, angle and factors because sceneLayer is copied from labelScene
        // after those are set.
        this.sceneLayer = labelScene.copy();

        // The sector radius shrinks as the largest offset grows, so radius plus the largest push,
        // shift × (1 + maxDepth), stays 0.5. A largest offset of 1 gives a radius of 0.25.
        float _shift = 0.5F / (this.maxDepth + 1.0F);

        float _offset = this.startAngle;

        for (int _index = 0; _index < this.slices.size(); ) {
            // Slice end in degrees, wrapped into 0 to 359.
            float _end = (((TextRunConverter) this.slices.get(_index)).runCount + _offset) % 360F;

            double _startRad = Math.toRadians(_offset);
            double _endRad = Math.toRadians(_end);

            float offset = ((TextRunConverter) this.slices.get(_index)).lineSpacing;

            // A wrapped arc gets 2π added so the midpoint lies inside the slice: a start of 300°
            // and an end of 30° give a middle of 345°, not 165°.
            if (_endRad < _startRad) {
                _endRad += 6.2831853071795862D;
            }

            double _mid = (_startRad + _endRad) / 2D;

            // exploded slices are pushed outward along the middle of their arc
            Point3D c = new Point3D(lightVector.x - _shift * offset * Math.cos(_mid),
                    lightVector.y + _shift * offset * Math.sin(_mid), lightVector.z);

            // The 0.2 passed here matches sectorThickness, which lifts the label anchor below.
            Sector _slice = new Sector(c, _shift, _offset, _end, 30, 0.2D);

            sceneLayer.addPolygon(_slice.getPolygons()[0],
                    toColor(((TextRunConverter) this.slices.get(_index)).shading));

            for (int label_i = 1; label_i < _slice.getPolygons().length; label_i++) {
                this.labelScene.addPolygon(_slice.getPolygons()[label_i],
                        toColor(((TextRunConverter) this.slices.get(_index)).shading));
            }

            TextRunConverter sectorCoord = (TextRunConverter) this.slices.get(_index);
            double sectorThickness = 0.2D;
            double sectorOffset = _offset;
            double sectorAngle = _end;

            // The label anchor starts at the sector's base point, raised by the sector's 0.2
            // thickness.
            Point3D arcicicle = c.translate(0.0D, 0.0D, sectorThickness);

            double startRad1 = Math.toRadians(sectorOffset);
            double endRad1 = Math.toRadians(sectorAngle);

            if (this.dataModel != null && this.dataModel.getAxis() != null && sectorCoord != null) {
                DataPoint pointInfo = sectorCoord.image;

                String label = sectorCoord.equationSource;

                // A slice gets a label when it has label text or its point shows its value. With
                // only the value flag set, the item text is used, or else the value with one
                // decimal.
                if (!TextUtils.isEmpty(label) || pointInfo.showValue) {
                    if (TextUtils.isEmpty(label) && pointInfo.showValue)
                        if (!TextUtils.isEmpty(pointInfo.labelText)) {
                            label = pointInfo.labelText;
                        } else
                            label = ValueFormat.format((double) pointInfo.absoluteValue, 1);

                    ChartLabel _label = new ChartLabel();

                    _label.layoutText(pointInfo, label);

                    StaticLayout layout = _label.getLayout();

                    if (endRad1 < startRad1) {
                        endRad1 += 6.2831853071795862D;
                    }

                    double mid = (startRad1 + endRad1) / 2D;
                    // The anchor moves by the radius along the middle angle, using the same signs
                    // as the explode push, which places it on the rim at mid-arc.
                    double radius = -_shift;

                    Point3D pos = arcicicle.translate(radius * Math.cos(mid), _shift * Math.sin(mid), 0.0D);

                    int lw = layout.getWidth();
                    int lh = layout.getHeight();

                    // center the label on the projected position
                    float lx = (float) (labelScene.project(pos).x - (float) ((double) lw * 0.5D));
                    float ly = (float) (labelScene.project(pos).y - (float) ((double) lh * 0.5D));

                    _label.setX(lx);
                    _label.setY(ly);

                    if (this.labelLayouts == null) {
                        this.labelLayouts = new ArrayList();
                    }

                    this.labelLayouts.add(_label);
                }
            }

            _index++;

            // The next slice starts where this one ended.
            _offset = _end;
        }

        // Scenes are laid out only after every polygon has been added.
        this.sceneLayer.layout(getWidth(), getHeight(), true, false, false);
        this.labelScene.layout(getWidth(), getHeight(), true, false, false);
    }

    @Override
    public final boolean drawLabels(Canvas canvas) {
        // The pie paints all its content in the label pass rather than the series pass.
        super.onDraw(canvas);

        this.labelScene.draw(canvas);
        this.sceneLayer.draw(canvas);

        if (this.labelLayouts != null) {
            canvas.save();

            for (int i = 0; i < this.labelLayouts.size(); i++) {
                ChartLabel cliq = (ChartLabel) this.labelLayouts.get(i);

                // Each label gets its own save and restore, so its translation does not carry over
                // to the next label.
                canvas.save();

                canvas.translate(cliq.getX(), cliq.getY());

                cliq.getLayout().draw(canvas);

                canvas.restore();
            }

            canvas.restore();
        }

        return true;
    }

    private static String appendLabel(String full, String trailing) {
        // An empty first part returns the second unchanged, so no leading separator appears.
        if (TextUtils.isEmpty(full)) return trailing;

        return full + ", " + trailing;
    }

    /**
     * Only ColorFill shading carries a colour; any other fill, including null, falls back to
     * 255,255,0.
     */
    private static Color2 toColor(DocElement f) {
        Color2 result;

        if (f instanceof ColorFill) {
            result = Color2.fromArgb(((ColorFill) f).getColor());
        } else {
            result = new Color2(255.0, 255.0, 0.0);
        }

        return result;
    }
}
