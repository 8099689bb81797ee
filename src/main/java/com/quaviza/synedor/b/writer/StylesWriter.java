/*
 * Writes the document's style sheet as the styles.xml part of a WordprocessingML package in the
 * context's temporary folder. writeStyles emits w:docDefaults with default fonts and language, a
 * fallback TableNormal style when style slot 11 is missing, then one w:style per non-null slot
 * with its name, base, next and linked style, lock and hidden flags, and the paragraph and run
 * properties written by ParagraphWriter and RunPropsWriter. Some values come from the style sheet
 * objects, others from raw bytes of the table stream read by defaultFonts and styleLinks. Names
 * generated for user-defined styles are kept in styleIds and handed to the context as lookup once
 * the part is finished.
 */
package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.BuiltinStyle;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.common.ErrorUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.poi.hwpf.model.StyleEntry;
import org.apache.poi.hwpf.model.DocumentStyleSheet;
import org.apache.poi.util.LocaleID;

/**
 * One instance writes one styles.xml; styleIds grows across the style loop and is published to the
 * context at the end.
 */
public final class StylesWriter
{
    /**
     * Indexed by the value of getStyleType(); types 0 to 4 take these names, with slot 0 holding
     * the literal "0". Any other type is written as its number.
     */
    private static final String[] STYLE_TYPES = new String[] { "0", "paragraph", "character", "table", "numbering" };
    /**
     * Maps a style name to its generated UserStyle_n id. It stays null until the first
     * user-defined style is met, and it is passed as it stands to StyleUtils.styleName and
     * ParagraphWriter, so they receive null before that point.
     */
    private HashMap styleIds;
    private DocxContext document;
    private XmlWriter writer;

    /**
     * Only builds the writer on styles.xml in the temp folder; openOutput in writeStyles opens it.
     */
    public StylesWriter(DocxContext context)
    {
        this.document = context;
        var path = context.getTempPath() + File.separator + "styles.xml";
        this.writer = new XmlWriter(path);
    }

    /**
     * Opens, fills and closes the output in one call, then replaces the context's lookup with
     * styleIds, which is still null if the sheet had no user-defined style.
     */
    public final void writeStyles(DocumentStyleSheet styles)
        throws ErrorUtil
    {
        if (this.writer == null)
            return;
        this.writer.openOutput(true);
        this.document.source.addStylesPart();
        this.writer.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        this.writer.writeTagOpen("w:styles", true);
        this.writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.writer.closeTag("", true, false);
        this.writer.startTag("w:docDefaults");
        this.writer.startTag("w:rPrDefault");
        this.writer.startTag("w:rPr");
        // Default fonts are written only when both the font table and the three header font
        // indices are available; otherwise w:rPr stays empty. Each index is checked against the
        // font table size separately, so an out-of-range index drops just that attribute, and
        // w:rFonts can end up with none.
        org.apache.poi.hwpf.model.FontTable fonts = this.document.document.getFontTable();
        int[] defaultRunProps = defaultFonts();
        if ((fonts != null) && (defaultRunProps != null))
        {
            this.writer.writeTagOpen("w:rFonts", true);
            if (defaultRunProps[0] < fonts.getStringCount())
                this.writer.writeAttribute("w:ascii", fonts.getMainFont(defaultRunProps[0]));
            if (defaultRunProps[1] < fonts.getStringCount())
                this.writer.writeAttribute("w:eastAsia", fonts.getMainFont(defaultRunProps[1]));
            if (defaultRunProps[2] < fonts.getStringCount())
                this.writer.writeAttribute("w:hAnsi", fonts.getMainFont(defaultRunProps[2]));
            this.writer.closeTag("", true, false);
            this.writer.endTag("w:rFonts");
            // w:lang is the language of the Normal style; if the language id has no tag (0 and
            // 1024 mean no proofing language), no language is written.
            LocaleID language = null;
            // The language comes from the character properties of slot 0, read only when the sheet
            // has a style there; LocaleID.lookupByLcid can return null, and then w:lang is left
            // out.
            if (styles.getStyleCount() > 0 && styles.getSheet().getCharacterStyle(0) != null)
                language = LocaleID.lookupByLcid(styles.getSheet().getCharacterStyle(0).getLidDefault());
            if (language != null)
            {
                this.writer.writeTagOpen("w:lang", true);
                this.writer.writeAttribute("w:val", language.getLanguageTag());
                this.writer.closeTag("", true, false);
                this.writer.endTag("w:lang");
            }
        }
        this.writer.endTag("w:rPr");
        this.writer.endTag("w:rPrDefault");
        // w:pPrDefault is always written as an empty element pair.
        this.writer.startTag("w:pPrDefault");
        this.writer.endTag("w:pPrDefault");
        this.writer.endTag("w:docDefaults");
        // A default table style is supplied only when the sheet has fewer than 12 slots or slot 11
        // is empty; otherwise the loop writes that slot like any other style. The fallback has
        // fixed values: no indent, top and bottom cell margins of 0 and left and right margins of
        // 108, all in dxa.
        if ((styles.getStyleCount() < 12) || (styles.getStyle(11) == null))
        {
            this.writer.writeTagOpen("w:style", true);
            this.writer.writeAttribute("w:type", "table");
            this.writer.writeAttribute("w:default", "1");
            this.writer.writeAttribute("w:styleId", "TableNormal");
            this.writer.closeTag("", true, false);
            this.writer.writeTagOpen("w:name", true);
            this.writer.writeAttribute("w:val", "Normal Table");
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:uiPriority", true);
            this.writer.writeAttribute("w:val", "99");
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:semiHidden", true);
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:unhideWhenUsed", true);
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:qFormat", true);
            this.writer.emptyTag("", true);
            this.writer.startTag("w:tblPr");
            this.writer.writeTagOpen("w:tblInd", true);
            this.writer.writeAttribute("w:w", "0");
            this.writer.writeAttribute("w:type", "dxa");
            this.writer.emptyTag("", true);
            this.writer.startTag("w:tblCellMar");
            this.writer.writeTagOpen("w:top", true);
            this.writer.writeAttribute("w:w", "0");
            this.writer.writeAttribute("w:type", "dxa");
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:left", true);
            this.writer.writeAttribute("w:w", "108");
            this.writer.writeAttribute("w:type", "dxa");
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:bottom", true);
            this.writer.writeAttribute("w:w", "0");
            this.writer.writeAttribute("w:type", "dxa");
            this.writer.emptyTag("", true);
            this.writer.writeTagOpen("w:right", true);
            this.writer.writeAttribute("w:w", "108");
            this.writer.writeAttribute("w:type", "dxa");
            this.writer.emptyTag("", true);
            this.writer.endTag("w:tblCellMar");
            this.writer.endTag("w:tblPr");
            this.writer.endTag("w:style");
        }
        // Link targets for every slot are read once up front from the raw table stream and indexed
        // by slot, matching styles.getStyle(i).
        int[] links = styleLinks(styles.getStyleCount());
        for (int i = 0; i < styles.getStyleCount(); i++)
        {
            // Called once per slot, before anything of that slot is written.
            this.document.checkNotCancelled(this.writer);
            StyleEntry style = styles.getStyle(i);
            if (style == null)
                continue;
            // The style's STD: istdNext in bits 4-15 of its third word, the flags (grfstd) in its
            // fifth word.
            org.apache.poi.hwpf.model.StyleDescription description = styles.getSheet().getStyleDescription(i);
            byte[] std = description.toByteArray();
            // Bytes 8-9 of the STD, read little-endian. Bit 0x0200 writes w:locked, 0x0002 writes
            // w:hidden and 0x0100 writes w:semiHidden, each tested independently.
            int grfstd = org.apache.poi.util.LittleEndian.getUShort(std, 8);
            this.writer.writeTagOpen("w:style", true);
            XmlWriter out = this.writer;
            int type = style.getStyleType();
            // A type outside 0..4 is written as its decimal number instead of being used as an
            // index into STYLE_TYPES.
            out.writeAttribute("w:type", type >= 0 && type < 5 ? STYLE_TYPES[type] : String.valueOf(type));
            // The styleId is resolved before the naming block below may add this style to
            // styleIds, so that order decides what the map holds at this point.
            this.writer.writeAttribute("w:styleId", StyleUtils.styleName(style, this.styleIds));
            this.writer.closeTag("", true, false);
            this.writer.writeTagOpen("w:name", true);
            out = this.writer;
            String name;
            String displayName;
            if (style != null)
            {
                name = style.getName();
                int builtinId = style.getBuiltinStyleId();
                BuiltinStyle builtinStyle = BuiltinStyle.fromId(builtinId);
                // User-defined or unrecognised built-in ids get a generated name, recognised ids
                // below 159 use the BuiltinStyle constant's name, and larger ids use the number
                // itself. Example: a first user style named Memo gets UserStyle_0, a later Quote
                // gets UserStyle_1 because the map then holds one entry, and Memo seen again
                // reuses UserStyle_0.
                if ((builtinStyle == null) || (builtinStyle == BuiltinStyle.User))
                {
                    // user-defined styles get generated names, reused per style name
                    if (this.styleIds != null)
                    {
                        if (this.styleIds.containsKey(style.getName()))
                        {
                            displayName = (String)this.styleIds.get(style.getName());
                        }
                        else
                        {
                            displayName = "UserStyle_" + this.styleIds.size();
                            this.styleIds.put(style.getName(), displayName);
                        }
                    }
                    else
                    {
                        this.styleIds = new HashMap();
                        displayName = "UserStyle_0";
                        this.styleIds.put(style.getName(), "UserStyle_0");
                    }
                }
                else if (builtinId < 159)
                    displayName = builtinStyle.name();
                else
                    displayName = String.valueOf(builtinId);
            }
            else
            {
                name = "";
                displayName = "";
            }
            // TextUtils.isEmpty is true for both null and the empty string, so a style without a
            // name is written with that empty or null name instead of a generated one.
            if (TextUtils.isEmpty(name))
                displayName = name;
            out.writeAttribute("w:val", displayName);
            this.writer.emptyTag("", true);
            // A base style value of 4095 is skipped as no base; any other index must also be below
            // the slot count to be written.
            int index = description.getBaseStyle();
            if ((index != 4095) && (index < styles.getStyleCount()))
            {
                this.writer.writeTagOpen("w:basedOn", true);
                this.writer.writeAttribute("w:val", StyleUtils.styleName(styles.getStyle(index), this.styleIds));
                this.writer.emptyTag("", true);
            }
            // istdNext is the upper 12 bits of the word at byte 4, so a word of 0x00F3 gives slot
            // 15. There is no 4095 test here; an index at or past the slot count simply writes no
            // w:next.
            index = org.apache.poi.util.LittleEndian.getUShort(std, 4) >>> 4;
            if (index < styles.getStyleCount())
            {
                this.writer.writeTagOpen("w:next", true);
                this.writer.writeAttribute("w:val", StyleUtils.styleName(styles.getStyle(index), this.styleIds));
                this.writer.emptyTag("", true);
            }
            // A value of -1 from styleLinks means no link; the bound check also drops links that
            // point past the slot count.
            index = links[i];
            if ((index >= 0) && (index < styles.getStyleCount()))
            {
                this.writer.writeTagOpen("w:link", true);
                this.writer.writeAttribute("w:val", StyleUtils.styleName(styles.getStyle(index), this.styleIds));
                this.writer.emptyTag("", true);
            }
            if ((grfstd & 0x0200) != 0)
            {
                this.writer.startTag("w:locked");
                this.writer.endTag("w:locked");
            }
            if ((grfstd & 0x0002) != 0)
            {
                this.writer.startTag("w:hidden");
                this.writer.endTag("w:hidden");
            }
            if ((grfstd & 0x0100) != 0)
            {
                this.writer.startTag("w:semiHidden");
                this.writer.endTag("w:semiHidden");
            }
            // Paragraph properties are written before run properties inside w:style; the
            // ParagraphWriter also receives the style's character properties and the PAPX from its
            // description.
            if (style.getParagraphProperties() != null)
            {
                ParagraphWriter paragraphWriter = new ParagraphWriter(this.writer, this.document, style.getCharacterProperties(), description.getPAPX(), 0, false, false, false);
                paragraphWriter.writeParagraph(style.getParagraphProperties(), this.styleIds, null, null);
            }
            if (style.getCharacterProperties() != null)
            {
                // Each style starts from a fresh shading descriptor in STATE_INITIAL, so no
                // shading state carries over from one style to the next.
                ShadingDescriptor shading = new ShadingDescriptor();
                shading.state = ShadingState.STATE_INITIAL;
                RunPropsWriter charPropWriter = new RunPropsWriter(this.writer, this.document.document, shading, style.getParagraphProperties(), true, false);
                charPropWriter.writeCharProps(style.getCharacterProperties(), this.document.lookup);
            }
            this.writer.endTag("w:style");
        }
        // The part is closed before the lookup is published to the context.
        this.writer.endTag("w:styles");
        this.writer.close();
        DocxContext context = this.document;
        if (context == null)
            return;
        context.lookup = this.styleIds;
    }

    /**
     * The document's default fonts (ascii, east Asian, other) from the style sheet header
     * (STSHI): its size word, then six words, then rgftcStandardChpStsh. Null for documents
     * before Word 97, which have no table stream.
     */
    private int[] defaultFonts()
    {
        if (!(this.document.document instanceof org.apache.poi.hwpf.WordDocument))
            return null;
        org.apache.poi.hwpf.HWPFDocument doc = ((org.apache.poi.hwpf.WordDocument) this.document.document).getDocument();
        byte[] table = doc.getTableStream();
        // fcStshf points at the style sheet's size word; 2 skips that word and 12 skips six more.
        // With fcStshf at 4096, the three indices are read at 4110, 4112 and 4114, and the bound
        // check needs 4116 to lie within the stream.
        int offset = doc.getFileInformationBlock().getFcStshf() + 2 + 12;
        if ((table == null) || (offset + 6 > table.length))
            return null;
        return new int[] { org.apache.poi.util.LittleEndian.getUShort(table, offset),
                org.apache.poi.util.LittleEndian.getUShort(table, offset + 2),
                org.apache.poi.util.LittleEndian.getUShort(table, offset + 4) };
    }

    /**
     * The linked style (istdLink) of each style slot, or -1 when it has none, read from the
     * style sheet in the table stream: after the header each STD is preceded by its size, and
     * istdLink is the low 12 bits of the word after the 10-byte StdfBase, present when the base
     * is at least 18 bytes long.
     */
    private int[] styleLinks(int count)
    {
        // Every slot starts at -1, and all slots keep that value when the document type or the
        // table stream rules out reading.
        int[] links = new int[count];
        java.util.Arrays.fill(links, -1);
        if (!(this.document.document instanceof org.apache.poi.hwpf.WordDocument))
            return links;
        org.apache.poi.hwpf.HWPFDocument doc = ((org.apache.poi.hwpf.WordDocument) this.document.document).getDocument();
        byte[] table = doc.getTableStream();
        int offset = doc.getFileInformationBlock().getFcStshf();
        if ((table == null) || (offset + 6 > table.length))
            return links;
        // The first word is the header size and the word at offset+4 is the STD base size; the
        // header is skipped as its size word plus its stated length.
        int cbStshi = org.apache.poi.util.LittleEndian.getUShort(table, offset);
        int cbStdBase = org.apache.poi.util.LittleEndian.getUShort(table, offset + 4);
        offset += 2 + cbStshi;
        // Walks the STDs in slot order; if the stream ends first, the remaining slots keep -1.
        for (int i = 0; (i < count) && (offset + 2 <= table.length); i++)
        {
            int cbStd = org.apache.poi.util.LittleEndian.getUShort(table, offset);
            offset += 2;
            // Empty slots have cbStd 0 and stay at -1, and the link word is read only when the
            // base is long enough and 12 bytes remain. Example: a word 0x3005 at offset+10 gives
            // link 5, while low 12 bits of 0 are stored as -1.
            if ((cbStd > 0) && (cbStdBase >= 18) && (offset + 12 <= table.length))
            {
                int link = org.apache.poi.util.LittleEndian.getUShort(table, offset + 10) & 0x0FFF;
                links[i] = link == 0 ? -1 : link;
            }
            // offset already points past the size word, so adding cbStd lands on the next STD's
            // size word; a cbStd of 0 advances by only the 2-byte size.
            offset += cbStd;
        }
        return links;
    }
}
