package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;

import java.io.File;
import java.util.Iterator;

import org.apache.poi.hwpf.model.k;

/**
 * Writes the settings.xml part from the source document properties. Most flags become an empty
 * element only when they are set, so an unset flag leaves its element out instead of writing it as
 * false.
 */
public final class SettingsWriter extends PropertyWriter
{
    /**
     * Passed to StyleUtils.pickString with the zoom code from m(). The order of the entries is
     * part of that mapping, so it must stay in step with the source codes.
     */
    private static final String[] ZOOM_TYPES = new String[]{"none", "fullPage", "bestFit"};
    /**
     * Passed to StyleUtils.pickString with the footnote position code from k(). Reordering the
     * entries changes which position is written for each code.
     */
    private static final String[] FOOTNOTE_POSITIONS = new String[]{"beneathText", "docEnd", "pageBottom", "sectEnd"};
    private DocxContext document;

    public SettingsWriter(DocxContext context)
    {
        // The part is written straight into the context's temporary directory under the fixed name
        // settings.xml.
        super(new XmlWriter(context.getTempPath() + File.separator + "settings.xml"));
        this.document = context;
    }

    /**
     * Writes the whole part in one pass, from the XML declaration to the closing w:settings tag,
     * and then closes the writer.
     */
    public final void writeSettings(k properties)
    {
        this.xmlWriter.openOutput(true);
        this.document.source.addSettingsPart();
        this.xmlWriter.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        this.xmlWriter.writeTagOpen("w:settings", true);
        this.xmlWriter.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.xmlWriter.closeTag("", true, false);
        this.xmlWriter.writeTagOpen("w:zoom", true);
        // The zoom percentage is always written. w:val is added only for a non-zero zoom code, so
        // code 0 gives a w:zoom that carries the percentage alone.
        this.xmlWriter.writeAttribute("w:percent", String.valueOf(properties.t()));
        if (properties.m() != 0)
            this.xmlWriter.writeAttribute("w:val", StyleUtils.pickString(properties.m(), ZOOM_TYPES));
        this.xmlWriter.emptyTag("", true);
        if (properties.fc())
        {
            this.xmlWriter.writeTagOpen("w:displayBackgroundShape", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.fb())
        {
            this.xmlWriter.writeTagOpen("w:embedSystemFonts", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.dV())
        {
            this.xmlWriter.writeTagOpen("w:mirrorMargins", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.dU())
        {
            this.xmlWriter.writeTagOpen("w:evenAndOddHeaders", true);
            this.xmlWriter.emptyTag("", true);
        }
        // Built as a detached element so it can be dropped when no attribute was set. An empty
        // w:proofState is never written.
        var proofState = new XmlElement("w:proofState");
        if (properties.eu())
            addAttribute(proofState, "w:grammar", "clean");
        if (proofState.getAttributeCount() > 0)
            this.xmlWriter.writeString(proofState.toXmlString());
        // A zero filter leaves the element out.
        if (properties.ac != 0)
        {
            this.xmlWriter.writeTagOpen("w:stylePaneFormatFilter", true);
            // The filter is written as four lowercase hex digits, so 10 becomes "000a". A negative
            // short is formatted as its unsigned 16-bit value, so -1 becomes "ffff".
            this.xmlWriter.writeAttribute("w:val", String.format("%04x", new Object[] { Short.valueOf(properties.ac) }));
            this.xmlWriter.emptyTag("", true);
        }
        this.xmlWriter.writeTagOpen("w:defaultTabStop", true);
        this.xmlWriter.writeAttribute("w:val", String.valueOf(properties.fz()));
        this.xmlWriter.emptyTag("", true);
        // Both grid spacings are written together and only when dT() is set. The margin-origin
        // flag is looked at only inside that case.
        if (properties.dT())
        {
            this.xmlWriter.writeTagOpen("w:displayHorizontalDrawingGridEvery", true);
            this.xmlWriter.writeAttribute("w:val", String.valueOf(properties.v()));
            this.xmlWriter.emptyTag("", true);
            this.xmlWriter.writeTagOpen("w:displayVerticalDrawingGridEvery", true);
            this.xmlWriter.writeAttribute("w:val", String.valueOf(properties.u()));
            this.xmlWriter.emptyTag("", true);
            if (properties.fd())
            {
                this.xmlWriter.writeTagOpen("w:doNotUseMarginsForDrawingGridOrigin", true);
                this.xmlWriter.emptyTag("", true);
            }
        }
        // Both flags must be set; either one alone writes nothing.
        if ((properties.dS()) && (properties.fe()))
        {
            this.xmlWriter.writeTagOpen("w:noPunctuationKerning", true);
            this.xmlWriter.emptyTag("", true);
        }
        // Each footnote attribute is skipped when its value is 0, and the element is skipped when
        // no attribute remains. For example, s() = 1 with l() and k() both 0 gives a w:footnotePr
        // that carries only w:numStart="1".
        var footnotePr = new XmlElement("w:footnotePr");
        if (properties.s() != 0)
            addAttribute(footnotePr, "w:numStart", String.valueOf(properties.s()));
        if (properties.l() != 0)
            addAttribute(footnotePr, "w:numRestart", String.valueOf(properties.l()));
        if (properties.k() != 0)
            addAttribute(footnotePr, "w:pos", StyleUtils.pickString(properties.k(), FOOTNOTE_POSITIONS));
        if (footnotePr.getAttributeCount() > 0)
            this.xmlWriter.writeString(footnotePr.toXmlString());
        // The compatibility block is always opened and closed, so it is written as an empty
        // w:compat when none of the flags below is set.
        this.xmlWriter.startTag("w:compat");
        if (properties.eO())
        {
            this.xmlWriter.writeTagOpen("w:useNormalStyleForList", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eP())
        {
            this.xmlWriter.writeTagOpen("w:doNotUseIndentAsNumberingTabStop", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eQ())
        {
            this.xmlWriter.writeTagOpen("w:useAltKinsokuLineBreakRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eR())
        {
            this.xmlWriter.writeTagOpen("w:allowSpaceOfSameStyleInTable", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eS())
        {
            this.xmlWriter.writeTagOpen("w:doNotSuppressIndentation", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eT())
        {
            this.xmlWriter.writeTagOpen("w:doNotAutofitConstrainedTables", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eU())
        {
            this.xmlWriter.writeTagOpen("w:autofitToFirstFixedWidthCell", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eV())
        {
            this.xmlWriter.writeTagOpen("w:displayHangulFixedWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eW())
        {
            this.xmlWriter.writeTagOpen("w:splitPgBreakAndParaMark", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eX())
        {
            this.xmlWriter.writeTagOpen("w:doNotVertAlignCellWithSp", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eY())
        {
            this.xmlWriter.writeTagOpen("w:doNotBreakConstrainedForcedTable", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eZ())
        {
            this.xmlWriter.writeTagOpen("w:doNotVertAlignInTxbx", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.fa())
        {
            this.xmlWriter.writeTagOpen("w:useAnsiKerningPairs", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted here: this element is written when ez() is false, unlike the flags
        // around it.
        if (!properties.ez())
        {
            this.xmlWriter.writeTagOpen("w:adjustLineHeightInTable", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eC())
        {
            this.xmlWriter.writeTagOpen("w:alignTablesRowByRow", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eJ())
        {
            this.xmlWriter.writeTagOpen("w:applyBreakingRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eB())
        {
            this.xmlWriter.writeTagOpen("w:autoSpaceLikeWord95", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted: this element is written when ei() is false.
        if (!properties.ei())
        {
            this.xmlWriter.writeTagOpen("w:balanceSingleByteDoubleByteWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ed())
        {
            this.xmlWriter.writeTagOpen("w:convMailMergeEsc", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eG())
        {
            this.xmlWriter.writeTagOpen("w:doNotBreakWrappedTables", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted: this element is written when ev() is false.
        if (!properties.ev())
        {
            this.xmlWriter.writeTagOpen("w:doNotExpandShiftReturn", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted: this element is written when eh() is false.
        if (!properties.eh())
        {
            this.xmlWriter.writeTagOpen("w:doNotLeaveBackslashAlone", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eH())
        {
            this.xmlWriter.writeTagOpen("w:doNotSnapToGridInCell", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eL())
        {
            this.xmlWriter.writeTagOpen("w:doNotUseEastAsianBreakRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ey())
        {
            this.xmlWriter.writeTagOpen("w:doNotUseHTMLParagraphAutoSpacing", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eK())
        {
            this.xmlWriter.writeTagOpen("w:doNotWrapTextWithPunct", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ex())
        {
            this.xmlWriter.writeTagOpen("w:footnoteLayoutLikeWW8", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eA())
        {
            this.xmlWriter.writeTagOpen("w:forgetLastTabAlignment", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eN())
        {
            this.xmlWriter.writeTagOpen("w:growAutofit", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eD())
        {
            this.xmlWriter.writeTagOpen("w:layoutRawTableWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eE())
        {
            this.xmlWriter.writeTagOpen("w:layoutTableRowsApart", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eq())
        {
            this.xmlWriter.writeTagOpen("w:lineWrapLikeWord6", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eo())
        {
            this.xmlWriter.writeTagOpen("w:mwSmallCaps", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ec())
        {
            this.xmlWriter.writeTagOpen("w:noColumnBalance", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.en())
        {
            this.xmlWriter.writeTagOpen("w:noLeading", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.dY())
        {
            this.xmlWriter.writeTagOpen("w:noSpaceRaiseLower", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.dX())
        {
            this.xmlWriter.writeTagOpen("w:noTabHangInd", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.em())
        {
            this.xmlWriter.writeTagOpen("w:printBodyTextBeforeHeader", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eb())
        {
            this.xmlWriter.writeTagOpen("w:printColBlack", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eI())
        {
            this.xmlWriter.writeTagOpen("w:selectFldWithFirstOrLastChar", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ew())
        {
            this.xmlWriter.writeTagOpen("w:shapeLayoutLikeWW8", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ef())
        {
            this.xmlWriter.writeTagOpen("w:showBreaksInFrames", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ej())
        {
            this.xmlWriter.writeTagOpen("w:spaceForUL", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.el())
        {
            this.xmlWriter.writeTagOpen("w:spacingInWholePoints", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ep())
        {
            this.xmlWriter.writeTagOpen("w:subFontBySize", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.dZ())
        {
            this.xmlWriter.writeTagOpen("w:suppressSpBfAfterPgBrk", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ee())
        {
            this.xmlWriter.writeTagOpen("w:suppressTopSpacing", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eg())
        {
            this.xmlWriter.writeTagOpen("w:swapBordersFacingPages", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ek())
        {
            this.xmlWriter.writeTagOpen("w:ulTrailSpace", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.et())
        {
            this.xmlWriter.writeTagOpen("w:usePrinterMetrics", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eM())
        {
            this.xmlWriter.writeTagOpen("w:useWord2002TableStyleRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.eF())
        {
            this.xmlWriter.writeTagOpen("w:useWord97LineBreakRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.es())
        {
            this.xmlWriter.writeTagOpen("w:wpJustification", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.er())
        {
            this.xmlWriter.writeTagOpen("w:wpSpaceWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.ea())
        {
            this.xmlWriter.writeTagOpen("w:wrapTrailSpaces", true);
            this.xmlWriter.emptyTag("", true);
        }
        this.xmlWriter.endTag("w:compat");
        this.xmlWriter.startTag("w:rsids");
        // Writes one w:rsid for each entry of uniqueNames, in the set's iteration order. An empty
        // set still produces an empty w:rsids element.
        Iterator rsidIterator = this.document.uniqueNames.iterator();
        while (rsidIterator.hasNext())
        {
            String rsid = (String)rsidIterator.next();
            this.xmlWriter.writeTagOpen("w:rsid", true);
            this.xmlWriter.writeAttribute("w:val", rsid);
            this.xmlWriter.emptyTag("", true);
        }
        this.xmlWriter.endTag("w:rsids");
        this.xmlWriter.endTag("w:settings");
        this.xmlWriter.close();
    }
}
