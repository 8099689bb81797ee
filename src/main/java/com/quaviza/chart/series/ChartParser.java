/*
 * Converts a chart-type element into a fresh Series on each parseChart call. The chartType
 * attribute is mapped to an integer type code. A style code is taken from the first present of
 * radarStyle, grouping, scatterStyle and ofPieType. Every series child is then parsed by
 * SeriesParser with the varyColors value. Data-label flags, marker, gap, overlap, bar direction,
 * pie split settings and drop lines follow, each read by a small helper that returns a fixed
 * default on missing or unparseable input.
 */
package com.quaviza.chart.series;

import android.text.TextUtils;

import com.quaviza.chart.data.ChartOptions;
import com.quaviza.chart.data.Series;
import com.quaviza.drawing3.Renderer;
import com.quaviza.drawing3.StyleState;
import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.FillNode;
import com.quaviza.model.props.FillStyle;

import java.util.List;

public final class ChartParser extends StyleMap {

    public final Series parseChart(ChartContext ctx) {
        int style;
        Series cell = new Series();
        // chartType is compared case-insensitively, e.g. "BarChart" gives 4 and "ofPieChart" gives
        // 16. A missing attribute or an unrecognised name leaves type 0.
        String attribute = getAttribute("chartType");
        int type = 0;
        if (attribute != null) {
            if (attribute.equalsIgnoreCase("areaChart")) {
                type = 2;
            } else if (attribute.equalsIgnoreCase("area3DChart")) {
                type = 1;
            } else if (attribute.equalsIgnoreCase("lineChart")) {
                type = 8;
            } else if (attribute.equalsIgnoreCase("line3DChart")) {
                type = 7;
            } else if (attribute.equalsIgnoreCase("stockChart")) {
                type = 13;
            } else if (attribute.equalsIgnoreCase("radarChart")) {
                type = 11;
            } else if (attribute.equalsIgnoreCase("scatterChart")) {
                type = 12;
            } else if (attribute.equalsIgnoreCase("pieChart")) {
                type = 10;
            } else if (attribute.equalsIgnoreCase("pie3DChart")) {
                type = 9;
            } else if (attribute.equalsIgnoreCase("doughnutChart")) {
                type = 6;
            } else if (attribute.equalsIgnoreCase("barChart")) {
                type = 4;
            } else if (attribute.equalsIgnoreCase("bar3DChart")) {
                type = 3;
            } else if (attribute.equalsIgnoreCase("surfaceChart")) {
                type = 15;
            } else if (attribute.equalsIgnoreCase("surface3DChart")) {
                type = 14;
            } else if (attribute.equalsIgnoreCase("bubbleChart")) {
                type = 5;
            } else {
                type = attribute.equalsIgnoreCase("ofPieChart") ? 16 : 0;
            }
        }
        cell.setType(type);
        // Only one style attribute is used. radarStyle wins when present, then grouping, then
        // scatterStyle, then ofPieType, each checked only if all earlier ones are absent. A
        // present but unrecognised value gives 0, e.g. grouping "standard" gives 0 and does not
        // fall through to scatterStyle.
        String attribute2 = getAttribute("radarStyle");
        if (attribute2 != null) {
            style = 0;
            if (attribute2 != null) {
                if (attribute2.equalsIgnoreCase("marker")) {
                    style = 6;
                } else if (attribute2.equalsIgnoreCase("filled")) {
                    style = 7;
                }
            }
        } else {
            String attribute3 = getAttribute("grouping");
            if (attribute3 != null) {
                style = 0;
                if (attribute3 != null) {
                    if (attribute3.equalsIgnoreCase("stacked")) {
                        style = 4;
                    } else if (attribute3.equalsIgnoreCase("percentStacked")) {
                        style = 3;
                    } else if (attribute3.equalsIgnoreCase("clustered")) {
                        style = 2;
                    }
                }
            } else {
                String attribute4 = getAttribute("scatterStyle");
                if (attribute4 != null) {
                    style = 0;
                    if (attribute4 != null) {
                        if ("lineMarker".equalsIgnoreCase(attribute4)) {
                            style = 8;
                        } else if ("smoothMarker".equalsIgnoreCase(attribute4)) {
                            style = 9;
                        } else if ("line".equalsIgnoreCase(attribute4)) {
                            style = 10;
                        } else if ("smooth".equalsIgnoreCase(attribute4)) {
                            style = 11;
                        } else if ("marker".equalsIgnoreCase(attribute4)) {
                            style = 12;
                        }
                    }
                } else {
                    // ofPieType is the last fallback; if it is missing too, style stays 0.
                    String attribute5 = getAttribute("ofPieType");
                    style = 0;
                    if (attribute5 != null && attribute5 != null) {
                        if (attribute5.equalsIgnoreCase("bar")) {
                            style = 13;
                        } else if (attribute5.equalsIgnoreCase("pie")) {
                            style = 14;
                        }
                    }
                }
            }
        }
        cell.setStyle(style);
        int varyColors = getVaryColors();
        if (this.childList != null) {
            // Series are added in child order. Only children whose type equals
            // PackageUtil.seriesType are cast to SeriesParser, so other children never reach the
            // cast.
            for (StyleMap child : (List<StyleMap>) this.childList) {
                if (child.type == PackageUtil.seriesType.intValue()) {
                    cell.addCell(((SeriesParser) child).parseSeries(ctx, varyColors));
                }
            }
        }
        // firstSliceAng is stored through setSeriesIndex and holeSize through setGap; both default
        // to 0.
        cell.setSeriesIndex(getFirstSliceAngle());
        cell.setGap(getHoleSize());
        StyleMap dLbls = getChild("dLbls");
        ChartOptions chartOptions = null;
        // ChartOptions exists only when a dLbls child does; otherwise setAxis receives null. Each
        // show flag becomes true only for the text "1" ("true" leaves it false). The flags map as
        // follows: showLegendKey to visible, showVal to enabled, showCatName to smooth,
        // showSerName to stacked, showPercent to reversed, and showBubbleSize to dirty.
        if (dLbls != null) {
            DataLabelsElement dataLabelsElement = (DataLabelsElement) dLbls;
            chartOptions = new ChartOptions();
            String showLegendKey = dataLabelsElement.getShowLegendKey();
            if (showLegendKey != null && showLegendKey.equalsIgnoreCase("1")) {
                chartOptions.visible = true;
            }
            String showVal = dataLabelsElement.getShowVal();
            if (showVal != null && showVal.equalsIgnoreCase("1")) {
                chartOptions.enabled = true;
            }
            String showCatName = dataLabelsElement.getShowCatName();
            if (showCatName != null && showCatName.equalsIgnoreCase("1")) {
                chartOptions.smooth = true;
            }
            String showSerName = dataLabelsElement.getShowSerName();
            if (showSerName != null && showSerName.equalsIgnoreCase("1")) {
                chartOptions.stacked = true;
            }
            String showPercent = dataLabelsElement.getShowPercent();
            if (showPercent != null && showPercent.equalsIgnoreCase("1")) {
                chartOptions.reversed = true;
            }
            String showBubbleSize = dataLabelsElement.getShowBubbleSize();
            if (showBubbleSize != null && showBubbleSize.equalsIgnoreCase("1")) {
                chartOptions.dirty = true;
            }
            // The label position string, possibly null, is converted by
            // ChartAttributes.parsePosition.
            chartOptions.chartType = ChartAttributes.parsePosition(dataLabelsElement.getDLblPos());
        }
        cell.setAxis(chartOptions);
        String attribute6 = getAttribute("marker");
        // A missing marker attribute defaults to true; a present one is decided by
        // ChartAttributes.parseBool.
        cell.setFlipped(attribute6 != null ? ChartAttributes.parseBool(attribute6) : true);
        // The title passed here is the decimal sum of the numeric value children, not text; see
        // sumNumericValues.
        cell.setTitle(sumNumericValues());
        // gapWidth and overlap are percentages scaled by 1/100, e.g. gapWidth 150 gives 1.5 and
        // overlap -25 gives -0.25.
        cell.setOffset(getGapWidth(), getOverlap());
        cell.setScale(getGapDepth());
        cell.setLabel(getAttribute("shape"));
        String attribute7 = getAttribute("barDir");
        // barDir "bar" gives layer 2 and "col" gives 1, case-insensitively; any other value, or an
        // empty or missing attribute, gives -1.
        cell.setLayer(!TextUtils.isEmpty(attribute7) ? attribute7.equalsIgnoreCase("bar") ? 2 : !attribute7.equalsIgnoreCase("col") ? -1 : 1 : -1);
        cell.setAngle(getSecondPieSize());
        // splitPos defaults to -1, while secondPieSize above defaults to 0.
        cell.setAxisIndex(getSplitPos());
        String attribute8 = getAttribute("splitType");
        // A missing or empty splitType becomes "", so setDataLabel never receives null.
        if (TextUtils.isEmpty(attribute8)) {
            attribute8 = "";
        }
        cell.setDataLabel(attribute8);
        // No dropLines child leaves the renderer null. A dropLines without spPr gets the default
        // renderer below. With spPr, the line is resolved through the context.
        StyleMap dropLines = getChild("dropLines");
        Renderer dropLineRenderer = null;
        if (dropLines != null) {
            StyleMap childByName = dropLines.getChild("spPr");
            if (childByName != null) {
                FillStyle fillStyle = ((FillNode) childByName).getFillTheme();

                dropLineRenderer = ctx.resolveLineProperties(fillStyle, ctx.getRoot(), null, ctx.getStyles());
            } else {
                // Default line: no shadow, opaque black
                dropLineRenderer = new Renderer();
                dropLineRenderer.fill = new StyleState();
                dropLineRenderer.fill.shadowEnabled = false;
                dropLineRenderer.fill.color = -16777216;
            }
        }
        cell.setFont(dropLineRenderer);
        return cell;
    }

    /**
     * varyColors is parsed as an integer, so "1" gives 1, while "true" prints a trace and gives 0;
     * missing also gives 0.
     */
    private int getVaryColors() {
        String attribute = getAttribute("varyColors");
        if (attribute != null) {
            try {
                return Integer.parseInt(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Missing or unparseable holeSize returns 0; e.g. "50" gives 50.
     */
    private int getHoleSize() {
        String attribute = getAttribute("holeSize");
        if (attribute != null) {
            try {
                return Integer.parseInt(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * An empty or missing value returns 0 without a trace; an unparseable one prints the trace and
     * also returns 0.
     */
    private int getFirstSliceAngle() {
        String attribute = getAttribute("firstSliceAng");
        if (TextUtils.isEmpty(attribute)) {
            return 0;
        }
        try {
            return Integer.parseInt(attribute);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sums the values of children whose type is PackageUtil.valueType, silently skipping any that
     * do not parse as a long. E.g. values "3", "x" and "4" give "7"; with no such children the
     * result is "0".
     */
    private String sumNumericValues() {
        long j = 0;
        if (this.childList != null) {
            for (StyleMap child : (List<StyleMap>) this.childList) {
                if (child.type == PackageUtil.valueType.intValue()) {
                    String value = child.value;
                    try {
                        j += Long.parseLong(value);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return "" + j;
    }

    /**
     * A missing or unparseable gapWidth leaves 0, giving 0.0.
     */
    private float getGapWidth() {
        String attribute = getAttribute("gapWidth");
        int i = 0;
        if (attribute != null) {
            try {
                i = Integer.parseInt(attribute);
            } catch (Exception e) {
            }
        }
        return i / 100.0f;
    }

    private float getOverlap() {
        String attribute = getAttribute("overlap");
        int i = 0;
        if (attribute != null) {
            try {
                i = Integer.parseInt(attribute);
            } catch (Exception e) {
            }
        }
        return i / 100.0f;
    }

    /**
     * The default is 150, so a missing or unparseable gapDepth gives 1.5; "100" gives 1.0.
     */
    private float getGapDepth() {
        String attribute = getAttribute("gapDepth");
        int i = 150;
        if (attribute != null) {
            try {
                i = Integer.parseInt(attribute);
            } catch (Exception e) {
                i = 150;
            }
        }
        return i / 100.0f;
    }

    /**
     * Empty, missing or unparseable secondPieSize gives 0.
     */
    private int getSecondPieSize() {
        String attribute = getAttribute("secondPieSize");
        if (!TextUtils.isEmpty(attribute)) {
            try {
                return Integer.parseInt(attribute);
            } catch (Exception ex) {
            }
        }
        return 0;
    }

    /**
     * Empty, missing or unparseable splitPos gives -1; e.g. "2" gives 2.
     */
    private int getSplitPos() {
        String attribute = getAttribute("splitPos");
        if (!TextUtils.isEmpty(attribute)) {
            try {
                return Integer.parseInt(attribute);
            } catch (Exception ex) {
            }
        }
        return -1;
    }
}
