package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.apache.poi.hwpf.model.FontTable;
import org.apache.poi.hwpf.model.LFO;
import org.apache.poi.hwpf.model.LFOData;
import org.apache.poi.hwpf.model.ListData;
import org.apache.poi.hwpf.model.ListFormatOverrideLevel;
import org.apache.poi.hwpf.model.ListLevel;
import org.apache.poi.hwpf.model.ListTables;
import org.apache.poi.hwpf.sprm.CharacterSprmUncompressor;
import org.apache.poi.hwpf.sprm.ParagraphSprmUncompressor;
import org.apache.poi.hwpf.sprm.SprmIterator;
import org.apache.poi.hwpf.sprm.SprmOperation;
import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;

/**
 * Writes /word/numbering.xml from the list tables of a .doc: one w:abstractNum for each list
 * (LSTF), numbered in the order the list overrides first name them, and one w:num for each list
 * override (LFO), whose 1-based index is the numId the paragraphs carry.
 */
public final class NumberFormats {
    /**
     * Number format names by format code (nfc).
     */
    private static final String[] formatNames = {"decimal", "upperRoman", "lowerRoman", "upperLetter",
            "lowerLetter", "ordinal", "cardinalText", "ordinalText", "hex", "chicago", "ideographDigital",
            "japaneseCounting", "aiueo", "iroha", "decimalFullWidth", "decimalHalfWidth", "japaneseLegal",
            "japaneseDigitalTenThousand", "decimalEnclosedCircle", "decimalFullWidth2", "aiueoFullWidth",
            "irohaFullWidth", "decimalZero", "bullet", "ganada", "chosung", "decimalEnclosedFullstop",
            "decimalEnclosedParen", "decimalEnclosedCircleChinese", "ideographEnclosedCircle",
            "ideographTraditional", "ideographZodiac", "ideographZodiacTraditional", "taiwaneseCounting",
            "ideographLegalTraditional", "taiwaneseCountingThousand", "taiwaneseDigital", "chineseCounting",
            "chineseLegalSimplified", "chineseCountingThousand", "decimal", "koreanDigital", "koreanCounting",
            "koreanLegal", "koreanDigital2", "hebrew1", "arabicAlpha", "hebrew2", "arabicAbjad", "hindiVowels",
            "hindiConsonants", "hindiNumbers", "hindiCounting", "thaiLetters", "thaiNumbers", "thaiCounting",
            "vietnameseCounting", "numberInDash", "russianLower", "russianUpper"};
    private static final int NFC_NONE = 255;
    private static final String[] suffixNames = {"tab", "space", "nothing"};
    private static final String[] alignNames = {"left", "center", "right"};
    /**
     * sprmCRgFtc0, sprmCRgFtc1 and sprmCRgFtc2: the fonts of a level's number by script.
     */
    private static final int SPRM_FONT_ASCII = 0x4F;
    private static final int SPRM_FONT_EAST_ASIA = 0x50;
    private static final int SPRM_FONT_OTHER = 0x51;

    private DocxContext context;
    private XmlWriter writer;

    public NumberFormats(final DocxContext ctx) {
        this.context = ctx;
        this.writer = new XmlWriter(ctx.getTempPath() + File.separator + "numbering.xml");
    }

    /**
     * The w:numFmt value of a number format code; codes outside the table are written as decimal.
     */
    public static String format(final int nfc) {
        if (nfc == NFC_NONE) {
            return "none";
        }
        return StyleUtils.pickString(nfc, formatNames);
    }

    /**
     * Writes the numbering part and registers it with the exporter.
     *
     * @throws ErrorUtil if the conversion was cancelled.
     */
    public final void apply() throws ErrorUtil {
        final ListTables lists = this.context.document.getListTables();
        if (lists == null) {
            return;
        }

        //Collect the list overrides and the lists they name.
        final ArrayList overrides = new ArrayList();
        final ArrayList lsids = new ArrayList();
        for (int ilfo = 1; ; ilfo++) {
            final LFO lfo;
            try {
                lfo = lists.getLfo(ilfo);
            } catch (NoSuchElementException e) {
                break;
            }
            overrides.add(lfo);
            if (!lsids.contains(lfo.getLsid()) && lists.getListData(lfo.getLsid()) != null) {
                lsids.add(lfo.getLsid());
            }
        }

        this.writer.openOutput(true);
        this.context.source.addNumberingPart();
        this.writer.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        this.writer.writeTagOpen("w:numbering", true);
        this.writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        this.writer.closeTag("", true, false);

        for (int i = 0; i < lsids.size(); i++) {
            this.context.checkNotCancelled(this.writer);
            this.writeAbstractNum(i, lists.getListData((Integer) lsids.get(i)));
        }

        for (int i = 0; i < overrides.size(); i++) {
            this.context.checkNotCancelled(this.writer);
            final LFO lfo = (LFO) overrides.get(i);
            final int abstractId = lsids.indexOf(lfo.getLsid());
            if (abstractId < 0) {
                continue;
            }
            this.writer.writeTagOpen("w:num", true);
            this.writer.writeAttribute("w:numId", String.valueOf(i + 1));
            this.writer.closeTag("", true, false);
            this.writeValue("w:abstractNumId", String.valueOf(abstractId));
            if (lfo.getClfolvl() > 0) {
                this.writeOverrides(lists, i + 1);
            }
            this.writer.endTag("w:num");
        }

        this.writer.endTag("w:numbering");
        this.writer.close();
    }

    private void writeAbstractNum(final int abstractId, final ListData list) {
        this.writer.writeTagOpen("w:abstractNum", true);
        this.writer.writeAttribute("w:abstractNumId", String.valueOf(abstractId));
        this.writer.closeTag("", true, false);
        this.writeValue("w:nsid", String.format(Locale.ROOT, "%08X", list.getLsid()));
        this.writeValue("w:multiLevelType", list.numLevels() == 1 ? "singleLevel" : "multilevel");

        final ListLevel[] levels = list.getLevels();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] != null) {
                this.writeLevel(i, levels[i]);
            }
        }
        this.writer.endTag("w:abstractNum");
    }

    /**
     * Writes the w:lvlOverride elements of a list override: a new start number, and the whole
     * level where the override replaces its formatting.
     */
    private void writeOverrides(final ListTables lists, final int ilfo) {
        final LFOData data;
        try {
            data = lists.getLfoData(ilfo);
        } catch (NoSuchElementException e) {
            return;
        }
        final ListFormatOverrideLevel[] levels = data.getRgLfoLvl();
        if (levels == null) {
            return;
        }
        for (final ListFormatOverrideLevel level : levels) {
            if (level == null || !(level.isStartAt() || level.isFormatting())) {
                continue;
            }
            this.writer.writeTagOpen("w:lvlOverride", true);
            this.writer.writeAttribute("w:ilvl", String.valueOf(level.getLevelNum()));
            this.writer.closeTag("", true, false);
            if (level.isStartAt()) {
                this.writeValue("w:startOverride", String.valueOf(level.getIStartAt()));
            }
            if (level.isFormatting() && level.getLevel() != null) {
                this.writeLevel(level.getLevelNum(), level.getLevel());
            }
            this.writer.endTag("w:lvlOverride");
        }
    }

    private void writeLevel(final int ilvl, final ListLevel level) {
        this.writer.writeTagOpen("w:lvl", true);
        this.writer.writeAttribute("w:ilvl", String.valueOf(ilvl));
        this.writer.closeTag("", true, false);

        this.writeValue("w:start", String.valueOf(level.getStartAt()));
        this.writeValue("w:numFmt", format(level.getNumberFormat()));
        if (level.isLegalNumbering()) {
            this.writer.writeTagOpen("w:isLgl", true);
            this.writer.emptyTag("", true);
        }
        this.writeValue("w:suff", StyleUtils.pickString(level.getTypeOfCharFollowingTheNumber(), suffixNames));
        this.writeValue("w:lvlText", levelText(level.getNumberText()));
        this.writeValue("w:lvlJc", StyleUtils.pickString(level.getAlignment(), alignNames));

        //Indents of the numbered paragraph.
        final byte[] papx = level.getGrpprlPapx();
        if (papx != null && papx.length > 0) {
            final ParagraphProperties pap = ParagraphSprmUncompressor.uncompressPAP(new ParagraphProperties(), papx, 0);
            final XmlElement ind = new XmlElement("w:ind");
            if (pap.getDxaLeft() != 0) {
                ind.addAttribute(new XmlAttribute("w:left", String.valueOf(pap.getDxaLeft())));
            }
            if (pap.getDxaLeft1() < 0) {
                ind.addAttribute(new XmlAttribute("w:hanging", String.valueOf(-pap.getDxaLeft1())));
            } else if (pap.getDxaLeft1() > 0) {
                ind.addAttribute(new XmlAttribute("w:firstLine", String.valueOf(pap.getDxaLeft1())));
            }
            if (ind.getAttributeCount() > 0) {
                final XmlElement pPr = new XmlElement("w:pPr");
                pPr.addChild(ind);
                this.writer.writeString(pPr.toXmlString());
            }
        }

        //Formatting of the number itself: the fonts the level names, then the rest.
        final byte[] chpx = level.getGrpprlChpx();
        if (chpx != null && chpx.length > 0) {
            final XmlElement rPr = new XmlElement("w:rPr");
            final XmlElement rFonts = this.levelFonts(chpx);
            if (rFonts.getAttributeCount() > 0) {
                rPr.addChild(rFonts);
            }
            final CharacterProperties chp = CharacterSprmUncompressor.uncompressCHP(new CharacterProperties(), chpx, 0);
            new RunPropsWriter(rPr, null, new ShadingDescriptor(), null, true, false).write(chp, null);
            if (rPr.getChildCount() > 0) {
                this.writer.writeString(rPr.toXmlString());
            }
        }

        this.writer.endTag("w:lvl");
    }

    private XmlElement levelFonts(final byte[] chpx) {
        final XmlElement rFonts = new XmlElement("w:rFonts");
        final FontTable fonts = this.context.document.getFontTable();
        if (fonts == null) {
            return rFonts;
        }
        for (final SprmIterator it = new SprmIterator(chpx, 0); it.hasNext(); ) {
            final SprmOperation sprm = it.next();
            if (sprm.getType() != SprmOperation.TYPE_CHP) {
                continue;
            }
            final String name;
            switch (sprm.getOperation()) {
                case SPRM_FONT_ASCII:
                    name = "w:ascii";
                    break;
                case SPRM_FONT_EAST_ASIA:
                    name = "w:eastAsia";
                    break;
                case SPRM_FONT_OTHER:
                    name = "w:hAnsi";
                    break;
                default:
                    name = null;
                    break;
            }
            final int ftc = sprm.getOperand();
            if (name != null && ftc >= 0 && ftc < fonts.getStringCount()) {
                rFonts.addAttribute(new XmlAttribute(name, TextUtils.htmlEncode(fonts.getMainFont(ftc))));
            }
        }
        return rFonts;
    }

    /**
     * The w:lvlText of a level's number text, whose characters 0 to 8 stand for the numbers of
     * levels 1 to 9: "\u0000." gives "%1.".
     */
    private static String levelText(final String text) {
        if (text == null) {
            return "";
        }
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c < 9) {
                result.append('%').append(c + 1);
            } else {
                result.append(c);
            }
        }
        return TextUtils.htmlEncode(result.toString());
    }

    private void writeValue(final String name, final String value) {
        this.writer.writeTagOpen(name, true);
        this.writer.writeAttribute("w:val", value);
        this.writer.emptyTag("", true);
    }
}
