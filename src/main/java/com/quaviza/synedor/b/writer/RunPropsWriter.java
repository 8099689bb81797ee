package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;

import java.util.HashMap;

import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.model.Colorref;
import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.hwpf.model.StyleEntry;
import org.apache.poi.hwpf.model.DocumentStyleSheet;
import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.util.LocaleID;

/**
 * This class writes the run properties (w:rPr) of a run, of a paragraph mark or of a style from
 * the character properties of a .doc, in the element order of the WordprocessingML schema.
 */
public final class RunPropsWriter extends PropertyWriter {
    /**
     * Highlight names by colour index (ico); 0 is no highlight.
     */
    private static final String[] highlightNames = {"none", "black", "blue", "cyan", "green", "magenta", "red",
            "yellow", "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow",
            "darkGray", "lightGray"};
    /**
     * The character style every run has when it names none (Default Paragraph Font).
     */
    private static final int DEFAULT_CHAR_STYLE = 10;
    /**
     * Language ids that stand for "no proofing language".
     */
    private static final int LID_NONE = 0x0400;

    /**
     * Target element when the properties go into a paragraph or run; null when they are written.
     */
    private XmlElement runProps;
    private WordDocumentCore document;
    private ShadingDescriptor shading;
    private boolean inStyle;
    private boolean writeStyleRef;

    /**
     * @param doc           the source document (fonts and style sheet).
     * @param shading       shading state read from the run's property list.
     * @param pap           properties of the paragraph the run belongs to (not used).
     * @param inStyle       true for the properties of a style definition.
     * @param writeStyleRef true to reference the run's character style.
     */
    public RunPropsWriter(final XmlElement rPr, final WordDocumentCore doc, final ShadingDescriptor shading,
                          final ParagraphProperties pap, final boolean inStyle, final boolean writeStyleRef) {
        super(null);
        this.runProps = rPr;
        this.document = doc;
        this.shading = shading;
        this.inStyle = inStyle;
        this.writeStyleRef = writeStyleRef;
    }

    public RunPropsWriter(final XmlWriter writer, final WordDocumentCore doc, final ShadingDescriptor shading,
                          final ParagraphProperties pap, final boolean inStyle, final boolean writeStyleRef) {
        super(writer);
        this.runProps = null;
        this.document = doc;
        this.shading = shading;
        this.inStyle = inStyle;
        this.writeStyleRef = writeStyleRef;
    }

    /**
     * Writes the properties as a w:rPr element to the output; nothing when none is set.
     *
     * @param styleIds generated names of the user styles.
     */
    public final void writeCharProps(final CharacterProperties chp, final HashMap styleIds) {
        final XmlElement rPr = new XmlElement("w:rPr");
        this.fill(rPr, chp, styleIds);
        if (this.xmlWriter != null && (rPr.getChildCount() > 0 || rPr.getAttributeCount() > 0)) {
            this.xmlWriter.writeString(rPr.toXmlString());
        }
    }

    public final void write(final CharacterProperties chp, final HashMap styleIds) {
        this.fill(this.runProps, chp, styleIds);
    }

    private void fill(final XmlElement rPr, final CharacterProperties chp, final HashMap styleIds) {
        if (rPr == null || chp == null) {
            return;
        }

        //Character style reference.
        final DocumentStyleSheet styles = this.document != null ? this.document.getStyleSheet() : null;
        if (this.writeStyleRef && !this.inStyle && styles != null
                && chp.getIstd() != DEFAULT_CHAR_STYLE && chp.getIstd() < styles.getStyleCount()) {
            final StyleEntry style = styles.getStyle(chp.getIstd());
            if (style != null && style.getStyleType() == 2) {
                this.addValueProperty(rPr, "rStyle", StyleUtils.styleName(style, styleIds), true);
            }
        }

        //Fonts by script.
        final FontTable fonts = this.document != null ? this.document.getFontTable() : null;
        if (fonts != null) {
            final XmlElement rFonts = new XmlElement("w:rFonts");
            this.addFont(rFonts, "w:ascii", fonts, chp.getFtcAscii());
            this.addFont(rFonts, "w:hAnsi", fonts, chp.getFtcOther());
            this.addFont(rFonts, "w:eastAsia", fonts, chp.getFtcFE());
            this.addFont(rFonts, "w:cs", fonts, chp.getFtcBi());
            if (rFonts.getAttributeCount() > 0) {
                rPr.addChild(rFonts);
            }
        }

        //Toggle properties.
        this.addToggle(rPr, chp.isFBold(), "b");
        this.addToggle(rPr, chp.isFBoldBi(), "bCs");
        this.addToggle(rPr, chp.isFItalic(), "i");
        this.addToggle(rPr, chp.isFItalicBi(), "iCs");
        this.addToggle(rPr, chp.isFCaps(), "caps");
        this.addToggle(rPr, chp.isFSmallCaps(), "smallCaps");
        this.addToggle(rPr, chp.isFStrike(), "strike");
        this.addToggle(rPr, chp.isFDStrike(), "dstrike");
        this.addToggle(rPr, chp.isFOutline(), "outline");
        this.addToggle(rPr, chp.isFShadow(), "shadow");
        this.addToggle(rPr, chp.isFEmboss(), "emboss");
        this.addToggle(rPr, chp.isFImprint(), "imprint");
        this.addToggle(rPr, chp.isFNoProof(), "noProof");
        this.addToggle(rPr, chp.isFVanish(), "vanish");
        this.addToggle(rPr, chp.isFWebHidden(), "webHidden");

        //Colour: the full colour when set, else the colour index.
        final Colorref cv = chp.getCv();
        if (cv != null && !cv.isEmpty()) {
            this.addValueProperty(rPr, "color", WordColors.colorRefToHex(cv.getValue(), true), true);
        } else if (chp.getIco() != 0) {
            this.addValueProperty(rPr, "color", WordColors.colorRefToHex(
                    Colorref.valueOfIco(chp.getIco()).getValue(), true), true);
        }

        //Spacing, scale, kerning and position.
        if (chp.getDxaSpace() != 0) {
            this.addValueProperty(rPr, "spacing", String.valueOf(chp.getDxaSpace()), true);
        }
        if (chp.getWCharScale() != 0 && chp.getWCharScale() != 100) {
            this.addValueProperty(rPr, "w", String.valueOf(chp.getWCharScale()), true);
        }
        if (chp.getHpsKern() != 0) {
            this.addValueProperty(rPr, "kern", String.valueOf(chp.getHpsKern()), true);
        }
        if (chp.getHpsPos() != 0) {
            this.addValueProperty(rPr, "position", String.valueOf(chp.getHpsPos()), true);
        }

        //Sizes in half points.
        if (chp.getHps() > 0) {
            this.addValueProperty(rPr, "sz", String.valueOf(chp.getHps()), true);
        }
        if (chp.getHpsBi() > 0) {
            this.addValueProperty(rPr, "szCs", String.valueOf(chp.getHpsBi()), true);
        }

        if (chp.isFHighlight() && chp.getIcoHighlight() > 0) {
            this.addValueProperty(rPr, "highlight", StyleUtils.pickString(chp.getIcoHighlight(),
                    highlightNames), true);
        }

        final String underline = underlineName(chp.getKul());
        if (underline != null) {
            this.addValueProperty(rPr, "u", underline, true);
        }

        //Border around the text.
        final Border brc = border(chp.getBrc());
        if (brc != null) {
            final XmlElement bdr = new XmlElement("w:bdr");
            this.appendFontProperties(brc, bdr, null);
            rPr.addChild(bdr);
        }

        //Shading, unless the run's property list removed it.
        if ((this.shading == null || this.shading.state != ShadingState.STATE_NONE)
                && chp.getShd() != null && !chp.getShd().isEmpty()) {
            this.appendShading(rPr, new ShadingInfo(chp.getShd()));
        }

        if (chp.getIss() == 1) {
            this.addValueProperty(rPr, "vertAlign", "superscript", true);
        } else if (chp.getIss() == 2) {
            this.addValueProperty(rPr, "vertAlign", "subscript", true);
        }
        this.addToggle(rPr, chp.isFBiDi(), "rtl");
        this.addToggle(rPr, chp.isFComplexScripts(), "cs");

        //Languages.
        final XmlElement lang = new XmlElement("w:lang");
        this.addLanguage(lang, "w:val", chp.getLidDefault());
        this.addLanguage(lang, "w:eastAsia", chp.getLidFE());
        if (lang.getAttributeCount() > 0) {
            rPr.addChild(lang);
        }

        this.addToggle(rPr, chp.getFSpecVanish(), "specVanish");
    }

    private void addToggle(final XmlElement rPr, final boolean set, final String name) {
        if (set) {
            addToggleProperty(rPr, true, name, true);
        }
    }

    private void addFont(final XmlElement rFonts, final String name, final FontTable fonts, final int ftc) {
        if (ftc >= 0 && ftc < fonts.getStringCount()) {
            final String font = fonts.getMainFont(ftc);
            if (font != null && font.length() > 0) {
                rFonts.addAttribute(new XmlAttribute(name, android.text.TextUtils.htmlEncode(font)));
            }
        }
    }

    private void addLanguage(final XmlElement lang, final String name, final int lid) {
        if (lid == 0 || lid == LID_NONE) {
            return;
        }
        final LocaleID locale = LocaleID.lookupByLcid(lid);
        if (locale != null && locale.getLanguageTag() != null && locale.getLanguageTag().length() > 0) {
            lang.addAttribute(new XmlAttribute(name, locale.getLanguageTag()));
        }
    }

    private static String underlineName(final int kul) {
        switch (kul) {
            case 1:
                return "single";
            case 2:
                return "words";
            case 3:
                return "double";
            case 4:
                return "dotted";
            case 6:
                return "thick";
            case 7:
                return "dash";
            case 9:
                return "dotDash";
            case 10:
                return "dotDotDash";
            case 11:
                return "wave";
            case 20:
                return "dottedHeavy";
            case 23:
                return "dashedHeavy";
            case 25:
                return "dashDotHeavy";
            case 26:
                return "dashDotDotHeavy";
            case 27:
                return "wavyHeavy";
            case 39:
                return "dashLong";
            case 43:
                return "wavyDouble";
            case 55:
                return "dashLongHeavy";
            default:
                return null;
        }
    }
}
