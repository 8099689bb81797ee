package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.render.shape.PictureBase;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.render.shape.ScaledPicture;
import com.quaviza.render.shape.StreamPicture;
import com.quaviza.render.shape.TextEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocumentCore;
import org.apache.poi.hwpf.c.ParagraphRange;
import org.apache.poi.hwpf.c.CharacterRunRange;
import org.apache.poi.hwpf.model.CHPX;
import org.apache.poi.hwpf.model.PAPX;
import org.apache.poi.hwpf.model.PropertyNode;
import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.hwpf.usermodel.SectionProperties;

/**
 * Base of the writers of the story parts of a DOCX package (document, headers, footers, notes,
 * comments). It owns the part's XML output and writes one paragraph at a time, with its runs,
 * pictures and the section break a paragraph may end with, from the items the .doc loader built.
 */
public class PartWriter {

    /** Pictures are sized in pixels at 96 dpi; DrawingML wants EMU. */
    private static final int EMU_PER_PIXEL = 9525;

    public DocxContext context;

    protected XmlWriter xmlWriter;

    /**
     * Properties of the paragraph last written; tables save and restore it around their own
     * properties.
     */
    public ParagraphProperties textLabel;

    /**
     * Properties of the section the last paragraph belonged to.
     */
    public SectionProperties state;

    protected int sectionIndex;

    /**
     * Header and footer paragraphs by section * 3 + slot, for the section properties.
     */
    protected HashMap headerLists;

    protected HashMap footerLists;

    /**
     * The part object the exporter files the pictures of this part under.
     */
    protected PartWriter instance;

    public PartWriter(DocxContext ctx, String partFileName) {
        this.context = ctx;
        this.instance = this;
        this.xmlWriter = new XmlWriter(ctx.getTempPath() + File.separator + partFileName);
    }

    public final XmlWriter getWriter() {
        return this.xmlWriter;
    }

    /**
     * Writes one paragraph as w:p: its properties, then its items from firstItem on. A paragraph
     * that ends its section carries that section's properties, except inside a table cell
     * (inCell not 0), where no section can end, and for the last section, which the body's
     * closing sectPr holds.
     */
    public final void writeItem(RenderContext item, int firstItem, int inCell) throws ErrorUtil {
        final ParagraphRange paragraph = item.layoutContext;
        if (paragraph == null) {
            return;
        }
        final HWPFDocumentCore doc = this.context.document.getDocumentCore();
        final ParagraphProperties pap = paragraphProps(doc, paragraph.getStartOffset());
        final CharacterProperties markProps = charProps(doc, Math.max(paragraph.getStartOffset(),
                paragraph.getEndOffset() - 1));

        SectionProperties sectionProps = null;
        int index = this.sectionIndex;
        if (inCell == 0 && item.isLast()) {
            final List sections = doc.getSectionTable().getSections();
            if (this.sectionIndex < sections.size() - 1) {
                sectionProps = ((SEPX) sections.get(this.sectionIndex)).getSectionProperties();
                this.sectionIndex = this.sectionIndex + 1;
            }
        }

        this.xmlWriter.startTag("w:p");
        if (pap != null) {
            final ParagraphWriter writer = new ParagraphWriter(this.xmlWriter, this.context, markProps,
                    sectionProps != null, sectionProps, index);
            writer.writeParagraph(pap, this.context.lookup, this.headerLists, this.footerLists);
            this.textLabel = pap;
        }
        if (sectionProps != null) {
            this.state = sectionProps;
        }

        for (int i = firstItem; i < item.items.size(); i++) {
            final PictureBase entry = item.items.get(i);
            if (entry instanceof TextEntry) {
                final TextEntry text = (TextEntry) entry;
                if (!text.hidden) {
                    this.writeRun(doc, pap, text.hostShape, text.text);
                }
            } else if (entry instanceof ScaledPicture) {
                final ScaledPicture picture = (ScaledPicture) entry;
                if (picture.source != null) {
                    float width = picture.width;
                    float height = picture.height;
                    // The goal size is before scaling; the scale is in per mille.
                    if (picture.source.getHorizontalScalingFactor() > 0) {
                        width = width * picture.source.getHorizontalScalingFactor() / 1000f;
                    }
                    if (picture.source.getVerticalScalingFactor() > 0) {
                        height = height * picture.source.getVerticalScalingFactor() / 1000f;
                    }
                    final PictureType type = picture.source.getPicture().suggestPictureType();
                    this.writePicture(picture.source.getContent(), type, width, height);
                }
            } else if (entry instanceof StreamPicture) {
                final StreamPicture picture = (StreamPicture) entry;
                if (picture.imageBytes != null && picture.format != null) {
                    this.writePicture(picture.imageBytes, picture.format, picture.width, picture.height);
                }
            }
        }
        this.xmlWriter.endTag("w:p");
    }

    /**
     * Writes the header or footer paragraphs and tables of one part, whose root element is
     * rootTag, and closes the part. A part holds at least one paragraph.
     */
    protected final void writeStory(String rootTag, ArrayList items) throws ErrorUtil {
        this.xmlWriter.openOutput(true);
        this.xmlWriter.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        this.xmlWriter.writeTagOpen(rootTag, true);
        this.xmlWriter.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.xmlWriter.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        this.xmlWriter.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        this.xmlWriter.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        this.xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        this.xmlWriter.closeTag("", true, false);

        boolean written = false;
        for (final Iterator it = items.iterator(); it.hasNext(); ) {
            this.context.checkNotCancelled(this.xmlWriter);
            final RenderContext ctx = (RenderContext) it.next();
            if (ctx == null) {
                continue;
            }
            if (ctx.startsWithRowList()) {
                (new TableWriter(ctx.getFirstRow())).writeTable(this);
            } else {
                this.writeItem(ctx, 0, 1);
            }
            written = true;
        }
        if (!written) {
            this.xmlWriter.writeElement("w:p", "");
        }

        this.xmlWriter.endTag(rootTag);
        this.xmlWriter.close();
    }

    /**
     * Writes one w:r: its properties and its text, with tabs, line breaks and page breaks as
     * their own elements and Word's cell and paragraph marks left out.
     */
    private void writeRun(HWPFDocumentCore doc, ParagraphProperties pap, CharacterRunRange run, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.xmlWriter.startTag("w:r");
        if (run != null) {
            final CharacterProperties chp = charProps(doc, run.getStartOffset());
            if (chp != null) {
                final XmlElement rPr = new XmlElement("w:rPr");
                final RunPropsWriter writer = new RunPropsWriter(rPr, this.context.document,
                        new ShadingDescriptor(), pap, false, true);
                writer.write(chp, this.context.lookup);
                if (rPr.getChildCount() > 0) {
                    this.xmlWriter.writeString(rPr.toXmlString());
                }
            }
        }

        final StringBuilder pending = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            String element = null;
            switch (c) {
                case '\t':
                    element = "<w:tab/>";
                    break;
                case '\u000b':
                    element = "<w:br/>";
                    break;
                case '\f':
                    element = "<w:br w:type=\"page\"/>";
                    break;
                case '\u000e':
                    element = "<w:br w:type=\"column\"/>";
                    break;
                case '\r':
                case '\u0007':
                    element = "";
                    break;
                case '\u001e':
                    element = "<w:noBreakHyphen/>";
                    break;
                case '\u001f':
                    element = "<w:softHyphen/>";
                    break;
                default:
                    pending.append(c);
                    break;
            }
            if (element != null) {
                this.flushText(pending);
                this.xmlWriter.writeString(element);
            }
        }
        this.flushText(pending);
        this.xmlWriter.endTag("w:r");
    }

    private void flushText(StringBuilder pending) {
        if (pending.length() == 0) {
            return;
        }
        this.xmlWriter.writeString("<w:t xml:space=\"preserve\">");
        this.xmlWriter.writeString(TextUtils.htmlEncode(pending.toString()));
        this.xmlWriter.writeString("</w:t>");
        pending.setLength(0);
    }

    /**
     * Stores the picture in the media folder, files it with the exporter under this part, and
     * writes it as an inline DrawingML picture of the given size in pixels.
     */
    private void writePicture(byte[] data, PictureType type, float width, float height) {
        if (data == null || type == null || type == PictureType.UNKNOWN) {
            return;
        }
        final String suffix = type.getExtension();
        final int id = this.context.source.addImage(this.instance, suffix, type.getMime());
        final String fileName = "image" + this.context.source.getImageCount() + "." + suffix;
        try (FileOutputStream out = new FileOutputStream(this.context.getTempPath() + File.separator
                + "media" + File.separator + fileName)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (id == 0) {
            return;
        }
        final long cx = Math.round(width * EMU_PER_PIXEL);
        final long cy = Math.round(height * EMU_PER_PIXEL);
        this.context.incrementCounter();
        final int shapeId = this.context.getCounter();

        this.xmlWriter.startTag("w:r");
        this.xmlWriter.startTag("w:drawing");
        this.xmlWriter.writeString("<wp:inline distT=\"0\" distB=\"0\" distL=\"0\" distR=\"0\">");
        this.xmlWriter.writeString("<wp:extent cx=\"" + cx + "\" cy=\"" + cy + "\"/>");
        this.xmlWriter.writeString("<wp:docPr id=\"" + shapeId + "\" name=\"Picture " + shapeId + "\"/>");
        this.xmlWriter.writeString("<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">");
        this.xmlWriter.writeString("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">");
        this.xmlWriter.writeString("<pic:pic xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">");
        this.xmlWriter.writeString("<pic:nvPicPr><pic:cNvPr id=\"" + shapeId + "\" name=\"" + fileName
                + "\"/><pic:cNvPicPr/></pic:nvPicPr>");
        this.xmlWriter.writeString("<pic:blipFill><a:blip r:embed=\"rId" + id
                + "\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
        this.xmlWriter.writeString("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"" + cx + "\" cy=\""
                + cy + "\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
        this.xmlWriter.writeString("</pic:pic></a:graphicData></a:graphic></wp:inline>");
        this.xmlWriter.endTag("w:drawing");
        this.xmlWriter.endTag("w:r");
    }

    static ParagraphProperties paragraphProps(HWPFDocumentCore doc, int position) {
        final PAPX papx = (PAPX) find(doc.getParagraphTable().getParagraphs(), position);
        return papx == null ? null : papx.getParagraphProperties(doc.getStyleSheet());
    }

    static CharacterProperties charProps(HWPFDocumentCore doc, int position) {
        final CHPX chpx = chpx(doc, position);
        if (chpx == null) {
            return null;
        }
        final ParagraphProperties pap = paragraphProps(doc, position);
        return chpx.getCharacterProperties(doc.getStyleSheet(), pap == null ? (short) 0 : (short) pap.getIstd());
    }

    static CHPX chpx(HWPFDocumentCore doc, int position) {
        return (CHPX) find(doc.getCharacterTable().getTextRuns(), position);
    }

    private static PropertyNode find(List nodes, int position) {
        int low = 0;
        int high = nodes.size() - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            final PropertyNode node = (PropertyNode) nodes.get(mid);
            if (position < node.getStart()) {
                high = mid - 1;
            } else if (position >= node.getEnd()) {
                low = mid + 1;
            } else {
                return node;
            }
        }
        return null;
    }
}
