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

import org.apache.poi.hwpf.c.ag;
import org.apache.poi.hwpf.c.al;
import org.apache.poi.hwpf.c.am;
import org.apache.poi.hwpf.c.e;
import org.apache.poi.hwpf.c.g;
import org.apache.poi.hwpf.c.j;
import org.apache.poi.hwpf.c.u;
import org.apache.poi.hwpf.model.ce;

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
    private g charProps;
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
    private al sectionProps;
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
                           final DocxContext ctx, final g charProps,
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
                           final DocxContext ctx, final g styleProps, final boolean startNewSectn,
                           final al sectn, final int sectnGuid) {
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
                           final DocxContext ctx, final g styleProps, final byte[] papxByt,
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
    public final void writeParagraph(ag style, HashMap usedFonts,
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
                    ctx.document.a_6() != null ? ctx.document.a_6().eN() : 0;

            if (style.fx() < styleCount) {
                //Get specific style name.
                valAttr.setValue(StyleUtils.styleName(this.context.getSection(
                        style.fx()), usedFonts));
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

        if (style.fI()) {
            this.addValueProperty(this.paragraphProps, "divId",
                    String.valueOf(style.C()), true);
        }
        if (style.fy()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "autoSpaceDE", true);
        }
        if (style.fz()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "autoSpaceDN", true);
        }
        if (style.fJ()) {
            this.addToggleProperty(this.paragraphProps, style.fA(),
                    "bidi", true);
        }
        if (style.fH()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "contextualSpacing", true);
        }
        if (style.fm()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "keepLines", true);
        }
        if (style.fn()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "keepNext", true);
        }
        if (style.fu()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "kinsoku", true);
        }
        if (style.fu()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "kinsoku", true);
        }
        if (style.fw()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "overflowPunct", true);
        }
        if (style.fo()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "pageBreakBefore", true);
        }
        if (style.fs()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "suppressAutoHyphens", true);
        }
        if (style.fp()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "suppressLineNumbers", true);
        }
        if (style.fG()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "suppressOverlap", true);
        }
        if (style.fx_2()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "topLinePunct", true);
        }
        if (style.ft()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "widowControl", true);
        }
        if (style.fv()) {
            this.addToggleProperty(this.paragraphProps, true,
                    "wordWrap", true);
        }
        if (style.fK()) {
            this.addAttribute(indEl, "w:left",
                    String.valueOf(style.gf()));
        }
        if (style.fL()) {
            this.addAttribute(indEl, "w:leftChars",
                    String.valueOf(style.z_2()));
        }

        //A zero first line character indent suppresses the first line indent.
        final boolean hasZeroIndent = style.fN() && style.A_2() == 0;
        if (style.fM() && !hasZeroIndent) {
            //Check indentations.
            int designs = style.gg();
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
        if (style.fN()) {
            //Add first line character indent.
            this.addAttribute(indEl, "w:firstLineChars",
                    String.valueOf(style.A_2()));
        }
        if (style.fO()) {
            this.addAttribute(indEl, "w:right",
                    String.valueOf(style.ge()));
        }
        if (style.fP()) {
            //Add right character indent.
            this.addAttribute(indEl, "w:rightChars",
                    String.valueOf(style.y_3()));
        }

        //Add space before and after paragraph.
        if (style.fQ()) {
            this.addAttribute(spacingEl, "w:before",
                    String.valueOf(style.fU()));
        }
        if (style.fR()) {
            this.addAttribute(spacingEl, "w:after",
                    String.valueOf(style.fV()));
        }
        if (style.fF()) {
            this.addAttribute(spacingEl, "w:afterAutospacing",
                    String.valueOf(style.fF()));
        }
        if (style.fE()) {
            this.addAttribute(spacingEl, "w:beforeAutospacing",
                    String.valueOf(style.fE()));
        }

        //Check line spacing value.
        if (style.fS()) {
            //Add line spacing.
            final u lspd = style.a();

            //Default line spacing.
            int lineSp = 240;

            //Check line spacing type.
            if (lspd.bH >= -31680 && lspd.bH < -1) {
                //Get exact line spacing stored as a negative value.
                lineSp = 0 - lspd.bH;
            } else if (lspd.bH >= 0 && lspd.bH <= 31680) {
                if (lspd.bI == 0) {
                    //Get at least line height or default TWIP line spacing.
                    lineSp = Math.max(lspd.bH, 240);
                } else if (lspd.bI == 1) {
                    //Get line height.
                    lineSp = lspd.bH;
                }
            }

            //Add line spacing attibute.
            spacingEl.addAttribute(new XmlAttribute("w:line", String.valueOf(lineSp)));

            final XmlAttribute lcaAttr = new XmlAttribute("w:lineRule",
                    "auto");

            //Check line spacing type.
            if (lspd.bI != 0x01) {
                if (lspd.bH < 0) {
                    lcaAttr.setValue("exact");
                } else {
                    lcaAttr.setValue("atLeast");
                }
            }

            //Add line spacing rule attribute.
            spacingEl.addAttribute(lcaAttr);
        }

        XmlElement jcEl = null;
        if (style.fT_2()) {
            jcEl = new XmlElement("w:jc");
            final XmlAttribute valAttr = new XmlAttribute("w:val",
                    StyleUtils.pickString(
                            style.gY(), alignmentValues));
            jcEl.addAttribute(valAttr);
        }

        //Add vertical text alignment.
        final XmlAttribute valAttr = new XmlAttribute("w:val",
                StyleUtils.pickString(
                        style.hh(), verticalAlignValues));
        textAlignmentEl.addAttribute(valAttr);

        //Test for paragraph outside borders first.
        e brcp = style.h();
        if ((brcp == null || brcp.isEmpty())) {
            brcp = style.a_4();
        }

        //Add top border.
        if (brcp != null) {
            final XmlElement topBrdrEl = new XmlElement("w:top");
            this.appendFontProperties(brcp, topBrdrEl, null);
            this.replaceElement(paragraglBordersEl, topBrdrEl);
        }
        brcp = style.i();
        if (brcp == null || brcp.isEmpty()) {
            brcp = style.b();
        }

        //Add left border.
        if (brcp != null) {
            final XmlElement leftBrdrEl = new XmlElement("w:left");
            this.appendFontProperties(brcp, leftBrdrEl, null);
            this.replaceElement(paragraglBordersEl, leftBrdrEl);
        }
        brcp = style.j();
        if (brcp == null || brcp.isEmpty()) {
            brcp = style.c();
        }

        //Add bottom border.
        if (brcp != null) {
            final XmlElement botmBrdrEl = new XmlElement("w:bottom");
            this.appendFontProperties(brcp, botmBrdrEl, null);
            this.replaceElement(paragraglBordersEl, botmBrdrEl);
        }
        brcp = style.k();
        if (brcp == null || brcp.isEmpty()) {
            brcp = style.d();
        }

        //Add right border.
        if (brcp != null) {
            final XmlElement rightBrdrEl = new XmlElement("w:right");
            this.appendFontProperties(brcp, rightBrdrEl, null);
            this.replaceElement(paragraglBordersEl, rightBrdrEl);
        }
        brcp = style.l();
        if (brcp == null || brcp.isEmpty()) {
            brcp = style.e();
        }

        //Add between border.
        if (brcp != null) {
            final XmlElement btwnBrdrEl = new XmlElement("w:between");
            this.appendFontProperties(brcp, btwnBrdrEl, null);
            this.replaceElement(paragraglBordersEl, btwnBrdrEl);
        }

        //Add paragraph bar border.
        brcp = style.s_2();
        if (brcp == null || brcp.isEmpty()) {
            brcp = style.f();
        }
        if (brcp != null && !brcp.isEmpty()) {
            final XmlElement barEl = new XmlElement("w:bar");
            this.appendFontProperties(brcp, barEl, null);
            this.replaceElement(paragraglBordersEl, barEl);
        }

        //Check shading.
        final am shd = style.d_3();
        if (shd != null && shd.hw()) {
            //Add paragraph shading.
            this.appendShading(this.paragraphProps, shd);
        }

        if (style.fU_2() &&
                context.document.a_7() != null &&
                context.document.a_7().eA() > 0) {
            //Add list level.
            this.addValueProperty(numPr, "ilvl", String.valueOf(
                    style.y()), true);
        }

        if (style.fV_2() &&
                context.document.a_7() != null &&
                context.document.a_7().eA() > 0) {
            //Add list identifier.
            this.addValueProperty(numPr, "numId", String.valueOf(
                    style.fT()), true);
        }

        final int[] tabPositions = style.j_3();
        final ce[] tabs = style.a_6();
        if (tabPositions.length > 0 && tabPositions.length == tabs.length) {
            final XmlElement tabs2 = new XmlElement("w:tabs");
            int j = 0;
            for (ce tab : tabs) {
                final XmlElement element = new XmlElement("w:tab");
                element.addAttribute(new XmlAttribute("w:val", StyleUtils.pickString(tab.x(), tabAlignments)));
                element.addAttribute(new XmlAttribute("w:leader", StyleUtils.pickString(tab.P(), tabLeaders)));
                element.addAttribute(new XmlAttribute("w:pos", String.valueOf(tabPositions[j])));
                tabs2.addChild(element);
                j++;
            }
            this.paragraphProps.addChild(tabs2);

        }

        //Add snap to grid attribute.
        if (!style.fB()) {
            final XmlElement grid = new XmlElement("w:snapToGrid");
            grid.addAttribute(new XmlAttribute("w:val", "0"));
            this.paragraphProps.addChild(grid);
        }

        if (style.fW_2()) {
            this.addAttribute(this.frameProps, "w:hAnchor",
                    StyleUtils.pickString(style.
                            A(), this.anchorsHorizontal));
            this.addAttribute(this.frameProps, "w:vAnchor",
                    StyleUtils.pickString(style.
                            z(), this.anchorsVertical));
        }
        if (style.s() > 0) {
            //Add specific wrap type.
            this.addAttribute(this.frameProps, "w:wrap",
                    StyleUtils.pickString(
                            style.s(), wrapTypes));
        }

        //Add text alignment relative to a horizontal alignment.
        if (style.fW() != 0) {
            String align;
            switch (style.fW() & 0xFFFF) {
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
        if (style.fX() != 0) {
            String align;
            switch (style.fX() & 0xFFFF) {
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
        if (style.fZ() != 0) {
            this.addAttribute(this.frameProps, "w:h",
                    String.valueOf(style.fZ()));
        }

        //Add paragraph width.
        if (style.fY() != 0) {
            this.addAttribute(this.frameProps, "w:w",
                    String.valueOf(style.fY()));
        }

        //Add paragraph horizontal space.
        if (style.gb() != 0) {
            this.addAttribute(this.frameProps, "w:hSpace",
                    String.valueOf(style.gb()));
        }

        //Add paragraph vertical space.
        if (style.ga() != 0) {
            this.addAttribute(this.frameProps, "w:vSpace",
                    String.valueOf(style.ga()));
        }

        //Drop cap.
        final j dropCap = style.a_3();
        if (dropCap != null && !dropCap.isEmpty()) {
            //Add drop cap type and line count.
            this.addAttribute(this.frameProps, "w:dropCap",
                    StyleUtils.pickString(dropCap.Y(),
                            dropCapTypes));
            this.addAttribute(this.frameProps, "w:lines",
                    String.valueOf(dropCap.X()));
        }
        if (style.fX_3()) {
            //Add paragraph outline level.
            this.addAttribute(this.frameProps, "w:outlineLvl",
                    String.valueOf(style.B()));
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
