package com.quaviza.synedor.b.writer;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.layout.FormatValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hwpf.model.PAPX;
import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.model.DocumentStyleSheet;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.hwpf.usermodel.SectionProperties;

/**
 * This class provides a document writer for a Document.
 *
 */
public final class DocumentWriter extends PartWriter {

    /**
     * Instantiates a new document writer object.
     */
    public DocumentWriter(final DocxContext ctx) {
        super(ctx, "document.xml");
        this.instance = this;
        this.headerLists = new HashMap();
        this.footerLists = new HashMap();
    }

    /**
     * Writes /word/document.xml part of a DOCX package from lists of items.
     *
     * @param itemList      paragraph or row list to write
     * @param backgroundRGB background color or null
     * @throws ErrorUtil if writing fails.
     */
    public final void writeDocument(final ArrayList itemList, final Integer backgroundRGB) throws ErrorUtil {
        xmlWriter.openOutput(true);
        this.context.source.addDocumentPart();
        //Write standard header.

        xmlWriter.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");

        //Open <document> tag.
        xmlWriter.writeTagOpen("w:document", true);

        //2006-main schema.
        xmlWriter.writeAttribute("xmlns:w",
                "http://schemas.openxmlformats.org/wordprocessingml/2006/main");

        //Vector and Office schemas.
        xmlWriter.writeAttribute("xmlns:v",
                "urn:schemas-microsoft-com:vml");
        xmlWriter.writeAttribute("xmlns:ve",
                "http://schemas.openxmlformats.org/markup-compatibility/2006");
        xmlWriter.writeAttribute("xmlns:wne",
                "http://schemas.microsoft.com/office/word/2006/wordml");
        xmlWriter.writeAttribute("xmlns:wp",
                "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        xmlWriter.writeAttribute("xmlns:o",
                "urn:schemas-microsoft-com:office:office");
        xmlWriter.writeAttribute("xmlns:w10",
                "urn:schemas-microsoft-com:office:word");

        //Relationships schema.
        xmlWriter.writeAttribute("xmlns:r",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        //Math schema.
        xmlWriter.writeAttribute("xmlns:m",
                "http://schemas.openxmlformats.org/officeDocument/2006/math");

        //End <document> open tag.
        xmlWriter.closeTag("", true, false);

        if (backgroundRGB != null) {
            //Open <background> tag.
            xmlWriter.writeTagOpen("w:background", true);

            //Attribute background color.
            xmlWriter.writeAttribute("w:color",
                    FormatValues.toHexColor(backgroundRGB.intValue(), true));

            //Write end tag.
            xmlWriter.closeTag("", true, true);
        }
        //Open <body> tag.
        xmlWriter.writeTagOpen("w:body", false);

        //Fallback section properties at end of document.
        SectionProperties docSect = null;
        this.textLabel = null;

        //Build default paragraph properties from the first paragraph.
        if (this.context.document.getDocumentCore().getParagraphTable() != null
                && this.context.document.getDocumentCore().getParagraphTable().getParagraphs().size() > 0) {
            final PAPX prop = 
                    this.context.document.getDocumentCore().getParagraphTable().getParagraphs().get(0);

            final DocumentStyleSheet sttbfffn = this.context.document.getStyleSheet();
            if (sttbfffn == null) {
                this.textLabel = new ParagraphProperties();
            } else {
                this.textLabel = prop.getParagraphProperties(sttbfffn.getSheet());

            }
        }
        final ArrayList contentList = new ArrayList();

        //Process each paragraph or header/footer.
        RenderContext ctx;
        ArrayList list;
        for (final Iterator it = itemList.iterator(); it.hasNext(); ) {
            this.context.checkNotCancelled(xmlWriter);
            ctx = (RenderContext) it.next();

            switch (ctx.containerKind) {
                case (1):
                    //This is a header paragraph shape.
                    list = (ArrayList) this.headerLists.get(ctx.containerIndex);
                    if (list == null) {
                        list = new ArrayList();
                        this.headerLists.put(ctx.containerIndex, list);
                    }
                    list.add(ctx);
                    break;

                case (2):
                    //This is a footer paragraph shape.
                    list = (ArrayList) this.footerLists.get(ctx.containerIndex);
                    if (list == null) {
                        list = new ArrayList();
                        this.footerLists.put(ctx.containerIndex, list);
                    }
                    list.add(ctx);
                    break;

                default:
                    //Add other items to content list.
                    contentList.add(ctx);
                    break;
            }
        }

        //Process content paragraphs and tables.
        this.sectionIndex = 0;
        for (final Iterator it = contentList.iterator(); it.hasNext(); ) {
            this.context.checkNotCancelled(xmlWriter);
            ctx = (RenderContext) it.next();
            if (ctx != null) {
                if (ctx.startsWithRowList()) {
                    (new TableWriter(ctx.getFirstRow())).writeTable(this);
                } else {
                    this.writeItem(ctx, 0, 0);
                }
            }
        }

        //Write document section properties.
        if (this.context.document != null &&
                this.context.document.getDocumentCore().getSectionTable() != null) {

            final java.util.List sprpl = this.context.document.getDocumentCore().getSectionTable().getSections();
            if (sprpl != null && sprpl.size() > 0) {
                final SEPX lastSepx = (SEPX) sprpl.get(sprpl.size() - 1);
                final SectionProperties sprm = lastSepx != null ? lastSepx.getSectionProperties() :
                        docSect;

                final SectionWriter writer = new SectionWriter(this.xmlWriter, this.context,
                        sprpl.size() - 1);
                writer.writeSectPr(sprm, this.headerLists, this.footerLists);
            }
        }

        //Close <body> tag.
        xmlWriter.endTag("w:body");

        //Close <document> tag.
        xmlWriter.endTag("w:document");

        //Write document content and close XML stream.
        xmlWriter.close();
    }

}
