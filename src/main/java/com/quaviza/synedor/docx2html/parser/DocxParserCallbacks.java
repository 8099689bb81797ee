/*
 * Declares the services a DOCX-to-HTML conversion needs from its host. These cover resolving
 * relationship ids to charts, parts and images, loading parts, creating decoration groups,
 * exporting through an ExportWriter, and start and finish notifications. Only the signatures are
 * given here.
 */
package com.quaviza.synedor.docx2html.parser;

import com.quaviza.common.ErrorCode;
import com.quaviza.synedor.drawing2.EditStateListener;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart.series.ChartHolder;

import java.util.List;

public interface DocxParserCallbacks {
    void handleRelationship(String rId);

    ChartHolder getChart(String rId);

    /**
     * Takes both a uri and an int resource id and returns the loaded part as a StyleMap.
     */
    StyleMap loadPart(String uri, int resId);

    void setEditStateListener(EditStateListener listener);

    DecorationGroup createDecorationGroup(List themeList, boolean usedInPage);

    ErrorCode export(ExportWriter exportWriter, String resultName);

    /**
     * The parentNode argument lets the resolution depend on the element that contains the image.
     */
    String resolveImage(String rId, int imageType, StyleMap parentNode);

    void onStart();

    void onFinish();

    void handleName(String name);

    void handleHeader(String header);

    StyleMap findPart(String rId);

    StyleMap getRoot();

    StyleMap getPart(String rId);
}
