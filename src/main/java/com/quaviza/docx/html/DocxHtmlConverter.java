package com.quaviza.docx.html;

import com.quaviza.common.ErrorCode;
import com.quaviza.converter.ContentBuilder;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.docx2html.parser.DocxParserCallbacks;
import com.quaviza.synedor.drawing2.EditStateListener;
import com.quaviza.synedor.document.PartLoader;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.xml.reader.StreamSource;
import com.quaviza.xml.reader.parser.XmlStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

/*************************************************************************************
  * Description: docx to html main logical class.
  ************************************************************************************/
public final class DocxHtmlConverter implements DocxParserCallbacks {

    /**
     * Stays null until handleName runs; createDecorationGroup with a non-null list and getRoot rely
     * on handleName having run first.
     */
    private PageSetup pageCache = null;
    private String imagePath = "";
    private File file = null;
    private ContentBuilder parser = null;
    private XmlStreamParser xmlParser = new XmlStreamParser();
    private PartLoader callback;

    /**
     * create a new converter from docx to html.
     *
     * @param contentBuilder the page layout callback
     */
    public DocxHtmlConverter(PartLoader contentBuilder) {
        callback = contentBuilder;
    }

    /**
     * set a parser
     *
     * @param contentParser a parser
     */
    @Override
    public final void setEditStateListener(EditStateListener contentParser) {
        // The listener must actually be a ContentBuilder or this cast throws ClassCastException.
        // It must be set before handleName, which dereferences it.
        this.parser = (ContentBuilder) contentParser;
    }

    @Override
    public final void handleRelationship(String locale) {
        // no used in html conversion
    }

    /**
     * These lookups are stubs, so callers get null or an empty string and must handle that.
     */
    @Override
    public final ChartHolder getChart(String styleId) {
        // do not support style conversion in html conversion
        return null;
    }

    @Override
    public final StyleMap loadPart(String relationshipId, int receiverType) {
        // no used in html converter
        return null;
    }

    @Override
    public final String resolveImage(String imageId, int pos, StyleMap receiver) {
        // no used in html converter
        return "";
    }

    @Override
    public final StyleMap findPart(String noteId) {
        // no used in html converter
        return null;
    }

    @Override
    public final StyleMap getPart(String id) {
        // no used in html converter
        return null;
    }

    /**
     * to finish current parsing
     */
    @Override
    public final void onFinish() {
        // Stops the shared XmlStreamParser, so a parse running in handleName ends early.
        xmlParser.stopParsing();
    }

    /**
     * use the specified path to start parsing action
     *
     * @param filePath a file path
     */
    @Override
    public final void handleName(String filePath) {
        file = new File(filePath);
        pageCache = new PageSetup();
        // The handler is registered with the content builder before any XML is read.
        DelegatingHandler handler = new DelegatingHandler(parser);
        parser.setListener(handler);
        try {
            InputStream parseIn = new FileInputStream(file);
            xmlParser.parse(new StreamSource(parseIn), handler);
            parseIn.close();
        } catch (IOException e) {
            // Open and read errors go on to the caller, which reports the failed open.
            throw new UncheckedIOException(e);
        }
        callback.beginBlock();
    }

    /**
     * set the image path.
     *
     * @param path a file path
     */
    @Override
    public final void handleHeader(String path) {
        imagePath = path;
    }

    /**
     * get document's page size.
     *
     * @return the page size
     */
    @Override
    public final StyleMap getRoot() {
        return pageCache;
    }

    /**
     * fill the sections
     *
     * @param pageSize list of page size units
     * @param isResetOdd If it is an odd page Settings
     */
    @Override
    public final DecorationGroup createDecorationGroup(java.util.List pageSize, boolean isResetOdd) {
        // set page size
        callback.setPageSetup(pageCache);
        // set section
        if (pageSize != null) {
            // set properties
            SectionProperties sep = new SectionProperties();
            // Page width and height are converted from EMU to twips. The gutter is always zero.
            sep.setPageWidth(DocxStyleUtils.emuToTwips((long) pageCache.getPageWidth()));
            sep.setPageHeight(DocxStyleUtils.emuToTwips((long) pageCache.getPageHeight()));
            sep.gutter = DocxStyleUtils.emuToTwips((long) 0);
            // top margin is converted but not applied
            DocxStyleUtils.emuToTwips((long) pageCache.getMarginTop());
            // The reset comes before the explicit left margin on line 164, so the final left
            // margin is the converted value, not the reset one.
            sep.resetMarginLeft();
            sep.setMarginBottom(DocxStyleUtils.emuToTwips((long) pageCache.getMarginRight()));
            sep.setMarginRight(DocxStyleUtils.emuToTwips((long) pageCache.getMarginBottom()));
            sep.setMarginLeft(DocxStyleUtils.emuToTwips((long) pageCache.getMarginLeft()));
            // Line pitch, grid type and number format are fixed defaults and are not read from the
            // document.
            sep.linePitch = 20.8F;
            sep.gridType = 0;
            sep.numberFormat = "";
            pageSize.add(sep);
        }
        // Always null: no decoration group is produced for html.
        return null;
    }

    /**
     * callback when complete a part
     */
    @Override
    public final void onStart() {
        // Publishes the same page setup again, so the callback sees whatever parsing has filled in
        // by now.
        callback.setPageSetup(pageCache);
    }

    /**
     * not supported in html conversion
     *
     * @param writer A byte stream writer
     * @param imagePath image file path
     */
    @Override
    public final ErrorCode export(ExportWriter writer, String imagePath) {
        // html need not to support.
        return ErrorCode.WORD_ERROR_17;
    }
}
