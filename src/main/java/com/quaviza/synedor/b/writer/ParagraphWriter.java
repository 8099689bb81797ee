package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.BuiltinStyle;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.c.LineSpacing;
import org.apache.poi.hwpf.model.TabDescriptor;
import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.DropCapSpecifier;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.hwpf.usermodel.SectionProperties;

/**
 * This class provides an implementation of a paragraph writer for a paragraph
 * DOCX package.
 */
public final class ParagraphWriter extends PropertyWriter {
    private static String[] tabAlignments = {"left", "center", "right", "decimal", "bar", "clear", "num"};
    private static String[] tabLeaders = {"none", "dot", "hyphen", "underscore", "heavy", "middleDot", "none",
            "none"};
    private static String[] wrapTypes = {"auto", "notBeside", "around", "none", "tight", "through"};
    private static String[] dropCapTypes = {"none", "drop", "margin"};
    private XmlElement paragraphProps;
    private XmlElement frameProps;
    /**
     * Document context object.
     */
    private DocxContext context;
    /**
     * Indicates if the paragraph uses a named style.
     */
    private boolean usesStyle;
    /**
     * Indicates if this paragraph starts a new section.
     */
    private boolean firstSection;
    /**
     * Gets or sets the paragraph run character properties.
     */
    private CharacterProperties charProps;
    /**
     * Gets or sets the section properties type for this paragraph.
     */
    private int sectionType;
    /**
     * Flag passed on to the run properties writer.
     */
    private boolean hasStyleRun;
    /**
     * Gets or sets the paragraph section properties.
     */
    private SectionProperties sectionProps;
    /**
     * Holds the sectionIndex.
     */
    private int sectionIndex;
    /**
     * Raw property bytes passed to the shading descriptor.
     */
    private byte[] grpprl;
    /**
     * Offset into the raw property bytes.
     */
    private int grpprlOffset;

    /**
     * Instantiates a paragraph writer for a DOCX package that writes a style reference.
     *
     * @param xmlPx      XML object for the paragraph.
     * @param ctx        Document context object.
     * @param charProps  Character properties (not used).
     * @param isLastStyl Not used.
     */
    public ParagraphWriter(final XmlWriter xmlPx,
                           final DocxContext ctx, final CharacterProperties charProps,
                           final boolean isLastStyl) {
        super(xmlPx);
        this.paragraphProps = new XmlElement("w:pPr");
        this.frameProps = new XmlElement("w:framePr");


        this.context = ctx;
        this.usesStyle = true;
        this.firstSection = false;
        this.charProps = null;
        this.sectionType = 0;
        this.hasStyleRun = true;
    }

    /**
     * Instantiates a paragraph writer for a DOCX package for paragraphs.
     *
     * @param xmlPx          XML object for the paragraph.
     * @param ctx            Document context object.
     * @param styleProps     Style character properties.
     * @param startNewSectn  True if current paragraph begins a new section.
     * @param sectn          Section properties.
     * @param sectnGuid      Section index.
     */
    public ParagraphWriter(final XmlWriter xmlPx,
                           final DocxContext ctx, final CharacterProperties styleProps, final boolean startNewSectn,
                           final SectionProperties sectn, final int sectnGuid) {
        super(xmlPx);
        this.paragraphProps = new XmlElement("w:pPr");
        this.frameProps = new XmlElement("w:framePr");


        this.context = ctx;
        this.usesStyle = true;
        this.firstSection = startNewSectn;
        this.charProps = styleProps;
        this.sectionProps = sectn;
        this.sectionType = 0;
        this.sectionIndex = sectnGuid;
        this.hasStyleRun = true;
    }

    /**
     * Instantiates a paragraph writer for a DOCX package without a style reference.
     *
     * @param xmlPx       XML object for the paragraph.
     * @param ctx         Document context object.
     * @param styleProps  Character properties.
     * @param papxByt     Raw property bytes.
     * @param grpprlOffst Not used; the offset starts at 0.
     * @param isMain      Not used.
     * @param includeNm   Not used.
     * @param isLastStyl  Not used.
     */
    public ParagraphWriter(final XmlWriter xmlPx,
                           final DocxContext ctx, final CharacterProperties styleProps, final byte[] papxByt,
                           final int grpprlOffst, final boolean isMain, final boolean includeNm,
                           final boolean isLastStyl) {
        super(xmlPx);
        this.paragraphProps = new XmlElement("w:pPr");
        this.frameProps = new XmlElement("w:framePr");


        this.context = ctx;
        this.usesStyle = false;
        this.firstSection = false;
        this.charProps = styleProps;
        this.sectionType = 0;
        this.grpprl = papxByt;
        this.grpprlOffset = 0;
        this.hasStyleRun = false;
    }

    /**
     * Writes the paragraph properties element.
     *
     * @param style     Paragraph properties.
     * @param usedFonts Fonts used in the document.
     * @param hdrList   Document header lists by section.
     * @param ftrList   Document footer lists by section.
     * @throws ErrorUtil if writing fails.
     */
    public final void writeParagraph(ParagraphProperties style, HashMap usedFonts,
                                     Map hdrList, Map ftrList) throws ErrorUtil {
        XmlElement indEl = new XmlElement("w:ind");
        XmlElement numPr = new XmlElement("w:numPr");
        XmlElement paragraglBordersEl = new XmlElement("w:pBdr");
        XmlElement spacingEl = new XmlElement("w:spacing");
        XmlElement textAlignmentEl = new XmlElement("w:textAlignment");

        if (this.usesStyle) {
            //Stylesheet mode, add style name.
            final XmlElement pstyle = new XmlElement("w:pStyle");
            final XmlAttribute valAttr = new XmlAttribute("w:val",
                    BuiltinStyle.Normal.name());

            //Get document's style count.
            final DocxContext ctx = context;
            final int styleCount = ctx.document != null &&
                    ctx.document.getStyleSheet() != null ? ctx.document.getStyleSheet().getStyleCount() : 0;

            if (style.getIstd() < styleCount) {
                //Get specific style name.
                valAttr.setValue(StyleUtils.styleName(this.context.getSection(
                        style.getIstd()), usedFonts));
            }
            pstyle.addAttribute(valAttr);

            //Add style tag.
            this.paragraphProps.addChild(pstyle);
        }

        //chpx property state changes
        if (this.charProps != null) {
            //Add run properties.
            final XmlElement runProps = new XmlElement("w:rPr");
            final ShadingDescriptor shadingDesc = new ShadingDescriptor(this.grpprl, this.grpprlOffset);
            final RunPropsWriter writer = new RunPropsWriter(runProps, this.context.document, shadingDesc,
                    style, false,
                    this.hasStyleRun);

            //Write run properties if has child properties.
            writer.write(this.charProps, usedFonts);
            if (runProps.getChildCount() > 0) {
                this.paragraphProps.addChild(runProps);
            }
        }

        if (style.getIpgp() != 0) {
            this.addValueProperty(this.paragraphProps, "divId",
                    String.valueOf(style.getIpgp()), true);
        }
        if (style.getFAutoSpaceDE()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "autoSpaceDE", true);
        }
        if (style.getFAutoSpaceDN()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "autoSpaceDN", true);
        }
        if (style.getFBiDi()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "bidi", true);
        }
        if (style.getFKeep()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "keepLines", true);
        }
        if (style.getFKeepFollow()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "keepNext", true);
        }
        if (style.getFKinsoku()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "kinsoku", true);
        }
        if (style.getFOverflowPunct()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "overflowPunct", true);
        }
        if (style.getFPageBreakBefore()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "pageBreakBefore", true);
        }
        if (style.getFNoAutoHyph()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "suppressAutoHyphens", true);
        }
        if (style.getFNoLnn()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "suppressLineNumbers", true);
        }
        if (style.getFNoAllowOverlap()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "suppressOverlap", true);
        }
        if (style.getFTopLinePunct()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "topLinePunct", true);
        }
        if (style.getFWidowControl()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "widowControl", true);
        }
        if (style.getFWordWrap()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "wordWrap", true);
        }
        if (style.getDxaLeft() != 0) {
            this.addAttribute(indEl, "w:left",
                    String.valueOf(style.getDxaLeft()));
        }
        if (style.getDxcLeft() != 0) {
            this.addAttribute(indEl, "w:leftChars",
                    String.valueOf(style.getDxcLeft()));
        }

        if (style.getDxaLeft1() != 0) {
            //Check indentations.
            int designs = style.getDxaLeft1();
            final String indent;
            if (designs >= 0) {
                indent = "w:firstLine";
            } else {
                designs = -designs;
                indent = "w:hanging";
            }

            //Add first line indent.
            this.addAttribute(indEl, indent,
                    String.valueOf(designs));
        }
        if (style.getDxcLeft1() != 0) {
            //Add first line character indent.
            this.addAttribute(indEl, "w:firstLineChars",
                    String.valueOf(style.getDxcLeft1()));
        }
        if (style.getDxaRight() != 0) {
            this.addAttribute(indEl, "w:right",
                    String.valueOf(style.getDxaRight()));
        }
        if (style.getDxcRight() != 0) {
            //Add right character indent.
            this.addAttribute(indEl, "w:rightChars",
                    String.valueOf(style.getDxcRight()));
        }

        //Add space before and after paragraph.
        if (style.getDyaBefore() != 0) {
            this.addAttribute(spacingEl, "w:before",
                    String.valueOf(style.getDyaBefore()));
        }
        if (style.getDyaAfter() != 0) {
            this.addAttribute(spacingEl, "w:after",
                    String.valueOf(style.getDyaAfter()));
        }
        if (style.getFDyaAfterAuto()) {
            this.addAttribute(spacingEl, "w:afterAutospacing",
                    String.valueOf(style.getFDyaAfterAuto()));
        }
        if (style.getFDyaBeforeAuto()) {
            this.addAttribute(spacingEl, "w:beforeAutospacing",
                    String.valueOf(style.getFDyaBeforeAuto()));
        }

        //Check line spacing value.
        if (style.getLspd() != null && !style.getLspd().isEmpty()) {
            //Add line spacing: dyaLine in the low word, fMultLinespace in the high word.
            final LineSpacing lspd = new LineSpacing(style.getLspd().toInt());

            //Default line spacing.
            int lineSp = 240;

            //Check line spacing type.
            if (lspd.lineHeight >= -31680 && lspd.lineHeight < -1) {
                //Get exact line spacing stored as a negative value.
                lineSp = 0 - lspd.lineHeight;
            } else if (lspd.lineHeight >= 0 && lspd.lineHeight <= 31680) {
                if (lspd.multiLinespace == 0) {
                    //Get at least line height or default TWIP line spacing.
                    lineSp = Math.max(lspd.lineHeight, 240);
                } else if (lspd.multiLinespace == 1) {
                    //Get line height.
                    lineSp = lspd.lineHeight;
                }
            }

            //Add line spacing attibute.
            spacingEl.addAttribute(new XmlAttribute("w:line", String.valueOf(lineSp)));

            final XmlAttribute lcaAttr = new XmlAttribute("w:lineRule",
                    "auto");

            //Check line spacing type.
            if (lspd.multiLinespace != 0x01) {
                if (lspd.lineHeight < 0) {
                    lcaAttr.setValue("exact");
                } else {
                    lcaAttr.setValue("atLeast");
                }
            }

            //Add line spacing rule attribute.
            spacingEl.addAttribute(lcaAttr);
        }

        XmlElement jcEl = null;
        if (style.getJc() != 0) {
            jcEl = new XmlElement("w:jc");
            final XmlAttribute valAttr = new XmlAttribute("w:val",
                    StyleUtils.pickString(
                            style.getJc(), alignmentValues));
            jcEl.addAttribute(valAttr);
        }

        //Add vertical text alignment.
        final XmlAttribute valAttr = new XmlAttribute("w:val",
                StyleUtils.pickString(
                        style.getWAlignFont(), verticalAlignValues));
        textAlignmentEl.addAttribute(valAttr);

        //Test for paragraph outside borders first.
        Border brcp = border(style.getBrcTop());

        //Add top border.
        if (brcp != null) {
            final XmlElement topBrdrEl = new XmlElement("w:top");
            this.appendFontProperties(brcp, topBrdrEl, null);
            this.replaceElement(paragraglBordersEl, topBrdrEl);
        }
        brcp = border(style.getBrcLeft());

        //Add left border.
        if (brcp != null) {
            final XmlElement leftBrdrEl = new XmlElement("w:left");
            this.appendFontProperties(brcp, leftBrdrEl, null);
            this.replaceElement(paragraglBordersEl, leftBrdrEl);
        }
        brcp = border(style.getBrcBottom());

        //Add bottom border.
        if (brcp != null) {
            final XmlElement botmBrdrEl = new XmlElement("w:bottom");
            this.appendFontProperties(brcp, botmBrdrEl, null);
            this.replaceElement(paragraglBordersEl, botmBrdrEl);
        }
        brcp = border(style.getBrcRight());

        //Add right border.
        if (brcp != null) {
            final XmlElement rightBrdrEl = new XmlElement("w:right");
            this.appendFontProperties(brcp, rightBrdrEl, null);
            this.replaceElement(paragraglBordersEl, rightBrdrEl);
        }
        brcp = border(style.getBrcBetween());

        //Add between border.
        if (brcp != null) {
            final XmlElement btwnBrdrEl = new XmlElement("w:between");
            this.appendFontProperties(brcp, btwnBrdrEl, null);
            this.replaceElement(paragraglBordersEl, btwnBrdrEl);
        }

        //Add paragraph bar border.
        brcp = border(style.getBrcBar());
        if (brcp != null && !brcp.isEmpty()) {
            final XmlElement barEl = new XmlElement("w:bar");
            this.appendFontProperties(brcp, barEl, null);
            this.replaceElement(paragraglBordersEl, barEl);
        }

        //Check shading.
        final ShadingInfo shd = style.getShd() != null ? new ShadingInfo(style.getShd()) : null;
        if (shd != null && shd.hasShading()) {
            //Add paragraph shading.
            this.appendShading(this.paragraphProps, shd);
        }

        if (style.getIlfo() > 0 &&
                context.document.getListTables() != null) {
            //Add list level.
            this.addValueProperty(numPr, "ilvl", String.valueOf(
                    style.getIlvl()), true);
        }

        if (style.getIlfo() > 0 &&
                context.document.getListTables() != null) {
            //Add list identifier.
            this.addValueProperty(numPr, "numId", String.valueOf(
                    style.getIlfo()), true);
        }

        final int[] tabPositions = style.getRgdxaTab();
        final TabDescriptor[] tabs = style.getRgtbd();
        if (tabPositions != null && tabs != null && tabPositions.length > 0 && tabPositions.length == tabs.length) {
            final XmlElement tabs2 = new XmlElement("w:tabs");
            int j = 0;
            for (TabDescriptor tab : tabs) {
                final XmlElement element = new XmlElement("w:tab");
                element.addAttribute(new XmlAttribute("w:val", StyleUtils.pickString(tab.getJc(), tabAlignments)));
                element.addAttribute(new XmlAttribute("w:leader", StyleUtils.pickString(tab.getTlc(), tabLeaders)));
                element.addAttribute(new XmlAttribute("w:pos", String.valueOf(tabPositions[j])));
                tabs2.addChild(element);
                j++;
            }
            this.paragraphProps.addChild(tabs2);

        }

        //Add snap to grid attribute.
        if (!style.getFUsePgsuSettings()) {
            final XmlElement grid = new XmlElement("w:snapToGrid");
            grid.addAttribute(new XmlAttribute("w:val", "0"));
            this.paragraphProps.addChild(grid);
        }

        //A paragraph is in a frame when it has a position, a size or a wrap.
        if (style.getDxaAbs() != 0 || style.getDyaAbs() != 0 || style.getDxaWidth() != 0
                || style.getDyaHeight() != 0 || style.getWr() != 0) {
            this.addAttribute(this.frameProps, "w:hAnchor",
                    StyleUtils.pickString(style.
                            getPcHorz(), this.anchorsHorizontal));
            this.addAttribute(this.frameProps, "w:vAnchor",
                    StyleUtils.pickString(style.
                            getPcVert(), this.anchorsVertical));
        }
        if (style.getWr() > 0) {
            //Add specific wrap type.
            this.addAttribute(this.frameProps, "w:wrap",
                    StyleUtils.pickString(
                            style.getWr(), wrapTypes));
        }

        //Add text alignment relative to a horizontal alignment.
        if (style.getDxaAbs() != 0) {
            String align;
            switch (style.getDxaAbs() & 0xFFFF) {
                case 0xFFFC:
                    align = "center";
                    break;
                case 0xFFF8:
                    align = "right";
                    break;
                case 0xFFF4:
                    align = "inside";
                    break;
                case 0xFFF0:
                    align = "outside";
                    break;
                default:
                    align = "left";
                    break;
            }
            this.addAttribute(this.frameProps, "w:xAlign", align);
        }

        //Add text alignment relative to a vertical alignment.
        if (style.getDyaAbs() != 0) {
            String align;
            switch (style.getDyaAbs() & 0xFFFF) {
                case 0xFFF8:
                    align = "center";
                    break;
                case 0xFFFC:
                    align = "top";
                    break;
                case 0xFFF4:
                    align = "bottom";
                    break;
                case 0xFFF0:
                    align = "inside";
                    break;
                case 0xFFEC:
                    align = "outside";
                    break;
                default:
                    align = "inline";
                    break;
            }
            this.addAttribute(this.frameProps, "w:yAlign", align);
        }

        //Add paragraph height.
        if (style.getDyaHeight() != 0) {
            this.addAttribute(this.frameProps, "w:h",
                    String.valueOf(style.getDyaHeight()));
        }

        //Add paragraph width.
        if (style.getDxaWidth() != 0) {
            this.addAttribute(this.frameProps, "w:w",
                    String.valueOf(style.getDxaWidth()));
        }

        //Add paragraph horizontal space.
        if (style.getDxaFromText() != 0) {
            this.addAttribute(this.frameProps, "w:hSpace",
                    String.valueOf(style.getDxaFromText()));
        }

        //Add paragraph vertical space.
        if (style.getDyaFromText() != 0) {
            this.addAttribute(this.frameProps, "w:vSpace",
                    String.valueOf(style.getDyaFromText()));
        }

        //Drop cap.
        final DropCapSpecifier dropCap = style.getDcs();
        if (dropCap != null && !dropCap.isEmpty()) {
            //Add drop cap type and line count.
            this.addAttribute(this.frameProps, "w:dropCap",
                    StyleUtils.pickString(dropCap.getDropCapType(),
                            dropCapTypes));
            this.addAttribute(this.frameProps, "w:lines",
                    String.valueOf(dropCap.getCountOfLinesToDrop()));
        }
        if (style.getLvl() >= 0 && style.getLvl() < 9) {
            //Add paragraph outline level; 9 is body text.
            this.addValueProperty(this.paragraphProps, "outlineLvl",
                    String.valueOf(style.getLvl()), true);
        }

        if (this.frameProps.getAttributeCount() > 0) {
            //Add frame properties.
            this.paragraphProps.addChild(this.frameProps);
        }

        this.sectionType = 0;
        if (this.sectionProps != null) {
            final XmlElement sectionEl = new XmlElement("w:sectPr");
            final SectionWriter writer = new SectionWriter(sectionEl,
                    this.context, this.sectionIndex);
            writer.writeSectPr(this.sectionProps, hdrList,
                    ftrList);
            if (TextUtils.equals(writer.getSectionType(), "nextPage")) {
                this.sectionType = 1;
            } else {
                //Any other section break type.
                this.sectionType = 2;
            }
            this.paragraphProps.addChild(sectionEl);
        }

        //Add indent element
        if (indEl.getAttributeCount() > 0) {
            this.paragraphProps.addChild(indEl);
        }

        //Add spacing element
        if (spacingEl.getAttributeCount() > 0) {
            this.paragraphProps.addChild(spacingEl);
        }
        if (jcEl != null) {
            this.paragraphProps.addChild(jcEl);
        }
        this.paragraphProps.addChild(textAlignmentEl);

        //Add numbering properties.
        if (numPr.getChildCount() > 0) {
            this.paragraphProps.addChild(numPr);
        }

        //Add borders
        if (paragraglBordersEl.getChildCount() > 0) {
            this.paragraphProps.addChild(paragraglBordersEl);
        }

        if (this.paragraphProps.getChildCount() > 0 || this.paragraphProps.getAttributeCount() > 0) {
            //Write paragraph properties.
            this.xmlWriter.writeString(this.paragraphProps.toXmlString());
        }
    }

    /**
     * Gets the section type.
     *
     * @return 0 without section properties, 1 for a next page break, 2 for any other break.
     */
    public final int getSectionType() {
        return this.sectionType;
    }

}
