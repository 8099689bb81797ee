package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlWriter;

import java.io.File;
import java.util.Locale;

import org.apache.poi.hwpf.model.Ffn;
import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.util.LittleEndian;
import org.apache.poi.util.StringUtil;

/**
 * Writes /word/fontTable.xml, one w:font for each font of the document's font table, with its
 * alternate name, panose, character set, family, pitch and signature.
 */
public final class FontWriter {
    private static final String[] familyNames = {"auto", "roman", "swiss", "modern", "script", "decorative"};
    private static final String[] pitchNames = {"default", "fixed", "variable"};

    private DocxContext context;
    private XmlWriter writer;

    public FontWriter(final DocxContext ctx) {
        this.context = ctx;
        this.writer = new XmlWriter(ctx.getTempPath() + File.separator + "fontTable.xml");
    }

    public final void writeFonts(final FontTable fonts) throws ErrorUtil {
        this.writer.openOutput(true);
        this.context.source.addFontTablePart();
        this.writer.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        this.writer.writeTagOpen("w:fonts", true);
        this.writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        this.writer.closeTag("", true, false);

        final Ffn[] names = fonts != null ? fonts.getFontNames() : null;
        if (names != null) {
            for (final Ffn font : names) {
                this.context.checkNotCancelled(this.writer);
                if (font != null && !TextUtils.isEmpty(font.getMainFontName())) {
                    this.writeFont(font);
                }
            }
        }

        this.writer.endTag("w:fonts");
        this.writer.close();
    }

    private void writeFont(final Ffn font) {
        this.writer.writeTagOpen("w:font", true);
        this.writer.writeAttribute("w:name", TextUtils.htmlEncode(font.getMainFontName()));
        this.writer.closeTag("", true, false);

        //The alternate name starts at character ixchSzAlt (byte 5, 0 for none) of the names after
        //the 40-byte head; POI's getAltFontName counts it from the main name's start.
        final byte[] ffn = font.toByteArray();
        final int altStart = ffn[5] & 0xff;
        if (altStart > 0) {
            this.writeValue("w:altName", TextUtils.htmlEncode(StringUtil.getFromUnicodeLE0Terminated(ffn,
                    40 + altStart * 2, (ffn.length - 40) / 2 - altStart)));
        }

        final byte[] panose = font.getPanose();
        if (panose != null && panose.length > 0) {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : panose) {
                hex.append(String.format(Locale.ROOT, "%02X", b & 0xff));
            }
            this.writeValue("w:panose1", hex.toString());
        }

        this.writeValue("w:charset", String.format(Locale.ROOT, "%02X", font.getChs() & 0xff));

        //The second byte of the FFN holds the pitch (bits 0-1) and the family (bits 4-6).
        if (ffn.length > 1) {
            final int ffid = ffn[1] & 0xff;
            this.writeValue("w:family", StyleUtils.pickString(StyleUtils.getBits(ffid, 4, 3), familyNames));
            this.writeValue("w:pitch", StyleUtils.pickString(StyleUtils.getBits(ffid, 0, 2), pitchNames));
        }

        //The signature: four Unicode range words, then two code page words.
        final byte[] sig = font.getFontSig();
        if (sig != null && sig.length >= 24) {
            this.writer.writeTagOpen("w:sig", true);
            final String[] names = {"w:usb0", "w:usb1", "w:usb2", "w:usb3", "w:csb0", "w:csb1"};
            for (int i = 0; i < names.length; i++) {
                this.writer.writeAttribute(names[i], String.format(Locale.ROOT, "%08X",
                        LittleEndian.getUInt(sig, i * 4)));
            }
            this.writer.emptyTag("", true);
        }

        this.writer.endTag("w:font");
    }

    private void writeValue(final String name, final String value) {
        this.writer.writeTagOpen(name, true);
        this.writer.writeAttribute("w:val", value);
        this.writer.emptyTag("", true);
    }
}
