/*
 * Builds a LayoutEngine from a chartSpace element in four steps: title, legend, plot area and 3-D
 * view. Each part becomes its own model object and is attached to the engine, which gets null for
 * any part whose element is absent. Colours and fills are resolved through the ChartContext's root
 * and styles. In the plot area, all charts are parsed before any axis, axes are placed by position
 * through PlotArea.applyAxis, and the first layout child sets the canvas. The engine is released
 * before it is returned.
 */
package com.quaviza.chart.series;

import android.graphics.Color;

import com.quaviza.drawingml.PackageUtil;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.drawing.FillNode;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawing.Paragraph;

import java.util.Iterator;
import java.util.List;

public final class ChartSpace extends StyleMap {
    public final com.quaviza.diagram.LayoutEngine buildChart(ChartContext ctx) {
        StyleMap child;
        com.quaviza.diagram.LayoutEngine chart = new com.quaviza.diagram.LayoutEngine();
        StyleMap titleElem = getChild("title");
        com.quaviza.chart.data.ChartTitle titleFormat = null;
        // The labelled block lets a title with no run properties leave early, keeping the text,
        // overlay and layout already set.
        titleBlock:
        if (titleElem != null) {
            ChartTitleElement titleElement = (ChartTitleElement) titleElem;
            com.quaviza.chart.data.ChartTitle tiffReader = new com.quaviza.chart.data.ChartTitle();
            titleFormat = tiffReader;
            tiffReader.setTitle(titleElement.getTitleText());
            String ov = titleElement.getAttribute("overlay");
            // Overlay defaults to true when the attribute is absent; any present value is
            // converted by ChartAttributes.parseBool.
            tiffReader.setLocked(ov != null ? ChartAttributes.parseBool(ov) : true);
            ManualLayout manualLayout = null;
            StyleMap lm = titleElement.getChild("layout");
            if (lm != null) {
                StyleMap ml = lm.getChild("manualLayout");
                if (ml != null) {
                    manualLayout = (ManualLayout) ml;
                }
            }
            // parseLayout receives null when there is no layout or manualLayout child.
            tiffReader.setLayout(ChartAttributes.parseLayout(manualLayout));
            StyleMap txElem = titleElement.getChild("tx");
            if (txElem != null) {
                SeriesTextElement textElement = (SeriesTextElement) txElem;
                StyleMap richProps = textElement.getRichProperties();
                RunProperties rp = null;
                // Run properties come from the rich properties' rPr child when present, otherwise
                // from the rich body itself, cast to RunProperties.
                if (richProps == null || richProps.getChild("rPr") == null) {
                    rp = (RunProperties) textElement.getRichBody();
                } else {
                    rp = (RunProperties) richProps.getChild("rPr");
                }
                if (rp == null) {
                    // Without run properties the title keeps its defaults and its shape properties are skipped
                    break titleBlock;
                }
                if (rp.getSize() != null) {
                    // The sz value, in hundredths of a point, is parsed as a size and truncated to
                    // int.
                    tiffReader.setFontSize((int) ChartAttributes.parseSize(rp.getSize()));
                }
                // Colour is resolved from the solid fill in the run properties; a null result
                // keeps the title's default colour.
                String result = StyleResolver.resolveColorChoice(rp.getSolidFill(), ctx.getRoot(), null, ctx.getStyles());
                if (result != null) {
                    tiffReader.color = Color.parseColor(result);
                }
            }
            // Title shape properties resolve the fill from getFillElement and the line from
            // getFillTheme.
            FillNode spPr = (FillNode) titleElement.getChild("spPr");
            if (spPr != null) {
                com.quaviza.drawing3.DocElement fe = ctx.resolveFillProperties(spPr.getFillElement(), ctx.getRoot(), null, ctx.getStyles());
                com.quaviza.drawing3.Renderer bd = ctx.resolveLineProperties(spPr.getFillTheme(), ctx.getRoot(), null, ctx.getStyles());
                tiffReader.setFill(fe);
                tiffReader.setOutline(bd);
            }
        }
        chart.setMetrics(titleFormat);
        StyleMap legendElem = getChild("legend");
        com.quaviza.convert.layout.ShapeConverter legendChart = null;
        if (legendElem != null) {
            GenericChartElement legendElement = (GenericChartElement) legendElem;
            com.quaviza.convert.layout.ShapeConverter legend = new com.quaviza.convert.layout.ShapeConverter();
            // The legend is marked dirty before any of its properties are set.
            legend.markDirty(true);
            String ov2 = legendElement.getAttribute("overlay");
            // As with the title, a missing overlay attribute counts as true.
            legend.setLocked(ov2 != null ? ChartAttributes.parseBool(ov2) : true);
            ManualLayout manualLayout2 = null;
            StyleMap layoutElement = legendElement.getChild("layout");
            if (layoutElement != null) {
                StyleMap manualLayoutElement = layoutElement.getChild("manualLayout");
                if (manualLayoutElement != null) {
                    manualLayout2 = (ManualLayout) manualLayoutElement;
                }
            }
            legend.setDrawing(ChartAttributes.parseLayout(manualLayout2));
            String legendPosition = legendElement.getAttribute("legendPos");
            // A legend with no legendPos is treated as right-aligned.
            if (legendPosition == null) {
                legendPosition = "r";
            }
            // Codes are matched ignoring case: r→1, t→2, b→3, l→4, tr→5, and any other code, such
            // as "x", also maps to 1; "TR" gives 5.
            legend.setPosition(legendPosition != null ? legendPosition.equalsIgnoreCase("r") ? 1 : legendPosition.equalsIgnoreCase("t") ? 2 : legendPosition.equalsIgnoreCase("b") ? 3 : legendPosition.equalsIgnoreCase("l") ? 4 : legendPosition.equalsIgnoreCase("tr") ? 5 : 1 : 0);
            StyleMap txElement = legendElement.getChild("txPr");
            if (txElement != null) {
                Paragraph paragraph = null;
                // Only the first Paragraph child of txPr is read; later paragraphs are
                // ignored.
                if (!(txElement == null || txElement.childList == null)) {
                    int i = 0;
                    while (true) {
                        if (i >= txElement.childList.size()) {
                            break;
                        }
                        StyleMap node = (StyleMap) txElement.childList.get(i);
                        if (node instanceof Paragraph) {
                            paragraph = (Paragraph) node;
                            break;
                        }
                        i++;
                    }
                }
                if (!(paragraph == null || paragraph.getRunProperties() == null)) {
                    String result2 = StyleResolver.resolveColorChoice(paragraph.getRunProperties().getSolidFill(), ctx.getRoot(), null, ctx.getStyles());
                    if (result2 != null) {
                        legend.color = Color.parseColor(result2);
                    }
                    String sizeEnum = paragraph.getRunProperties().getSize();
                    if (sizeEnum != null) {
                        // The legend text size, in hundredths of a point, is parsed and stored
                        // through setSpacing.
                        legend.setSpacing((int) ChartAttributes.parseSize(sizeEnum));
                    }
                }
            }
            StyleMap spPr2 = legendElement.getChild("spPr");
            if (spPr2 != null) {
                // The legend's line is resolved from spPr's ln child, cast to FillStyle, and its
                // fill from the element's getFillElement.
                legend.setShapeView(ctx.resolveLineProperties((com.quaviza.model.props.FillStyle) spPr2.getChild("ln"), ctx.getRoot(), null, ctx.getStyles()));
                legend.setStyle(ctx.resolveFillProperties(((FillNode) spPr2).getFillElement(), ctx.getRoot(), null, ctx.getStyles()));
            }
            legendChart = legend;
        }
        // Null is stored when the chart space has no legend element.
        chart.setParentLayout(legendChart);
        StyleMap plotAreaElement = getChild("plotArea");
        com.quaviza.converter.FormatApplier plotArea = null;
        if (plotAreaElement != null) {
            PlotArea plotAreaElem = (PlotArea) plotAreaElement;
            com.quaviza.converter.FormatApplier formatApplier = new com.quaviza.converter.FormatApplier();
            // The first pass adds every chart element (nodeType18) in document order, so all
            // series exist before the axes are processed.
            if (plotAreaElem.childList != null) {
                for (StyleMap element : (List<StyleMap>) plotAreaElem.childList) {
                    if (element.type == PackageUtil.nodeType18.intValue()) {
                        formatApplier.addEntry(((ChartParser) element).parseChart(ctx));
                    }
                }
            }
            if (plotAreaElem.childList != null) {
                // The second pass handles value axes, category axes and AxisElement children; a
                // later axis at the same position can overwrite an earlier one, as applyAxis
                // decides.
                for (StyleMap element2 : (List<StyleMap>) plotAreaElem.childList) {
                    if (element2.type == PackageUtil.nodeType16.intValue()) {
                        ValueAxisParser valueAxisElem = (ValueAxisParser) element2;
                        // The value axis position is also stored as the end marker, and the
                        // category axis position as the start marker below.
                        formatApplier.setEndMarker(valueAxisElem.getAxPos());
                        PlotArea.applyAxis(formatApplier, valueAxisElem.getAxPos(), valueAxisElem.parseAxis(ctx), "valAx");
                    } else if (element2.type == PackageUtil.nodeType17.intValue()) {
                        CategoryAxisParser categoryAxisElem = (CategoryAxisParser) element2;
                        formatApplier.setStartMarker(categoryAxisElem.getAxPos());
                        PlotArea.applyAxis(formatApplier, categoryAxisElem.getAxPos(), categoryAxisElem.parseAxis(ctx), "catAx");
                    } else if (element2.type == PackageUtil.nodeType22.intValue()) {
                        // An AxisElement child is converted with toAxis and stored as the title
                        // style.
                        formatApplier.setTitleStyle(((AxisElement) element2).toAxis(ctx));
                    }
                }
            }
            // The third pass finds the first nodeType20 child; child is reset to null when the
            // iterator runs out, so no match leaves the canvas unset.
            if (plotAreaElem.childList != null) {
                Iterator it = plotAreaElem.childList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        child = null;
                        break;
                    }
                    child = (StyleMap) it.next();
                    if (child.type == PackageUtil.nodeType20.intValue()) {
                        break;
                    }
                }
                if (child != null) {
                    // A layout child with no manualLayout passes null to parseLayout.
                    formatApplier.canvas = ChartAttributes.parseLayout((ManualLayout) child.getChild("manualLayout"));
                }
            }
            FillNode spPr3 = (FillNode) plotAreaElem.getChild("spPr");
            if (spPr3 != null) {
                com.quaviza.drawing3.Renderer bd4 = ctx.resolveLineProperties(spPr3.getFillTheme(), ctx.getRoot(), null, ctx.getStyles());
                // Plot-area shape properties give the section fill and the line settings.
                formatApplier.sectionInfo = ctx.resolveFillProperties(spPr3.getFillElement(), ctx.getRoot(), null, ctx.getStyles());
                formatApplier.settings = bd4;
            }
            plotArea = formatApplier;
        }
        chart.setModel(plotArea);
        StyleMap view3d = getChild("view3D");
        // view3D must be a View3DParser; without it the style set is null.
        chart.setStyleSet(view3d != null ? ((View3DParser) view3d).toView3D() : null);
        chart.release();
        return chart;
    }
}
