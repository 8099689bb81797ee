/*
 * Turns the document properties held in a DopProperties into the settings.xml part of a
 * WordprocessingML package, written into the context's temporary folder. One call to writeSettings
 * opens the output, registers the settings part with the context's source, writes the whole
 * w:settings element in a single pass and closes the file. Elements follow a fixed sequence: zoom
 * and view flags, proofing state, the style pane filter, tab and drawing grid values, footnote
 * options, a w:compat block of compatibility flags, and finally w:rsids taken from the context's
 * uniqueNames. Most elements are bare flags written only when their getter is true; a few are
 * inverted or carry values.
 */
package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;

import java.io.File;
import java.util.Iterator;

import org.apache.poi.hwpf.model.DopProperties;

/**
 * Extends PropertyWriter, which supplies xmlWriter (set through the super constructor) and the
 * addAttribute helper used for w:proofState.
 */
public final class SettingsWriter extends PropertyWriter
{
    /**
     * Passed to StyleUtils.pickString with the zoom code from getZoomType(). The order of the entries is
     * part of that mapping, so it must stay in step with the source codes.
     */
    private static final String[] ZOOM_TYPES = new String[]{"none", "fullPage", "bestFit"};
    /**
     * Passed to StyleUtils.pickString with the footnote position code from getFootnotePosition(). Reordering the
     * entries changes which position is written for each code.
     */
    private static final String[] FOOTNOTE_POSITIONS = new String[]{"beneathText", "docEnd", "pageBottom", "sectEnd"};
    /**
     * Shared conversion context: it gives the temporary folder for the output path, the source on
     * which the settings part is registered, and the uniqueNames collection written as rsids at
     * the end of writeSettings.
     */
    private DocxContext document;

    /**
     * Only fixes the output path as settings.xml inside context.getTempPath(); the output itself
     * is opened later by openOutput in writeSettings.
     */
    public SettingsWriter(DocxContext context)
    {
        super(new XmlWriter(context.getTempPath() + File.separator + "settings.xml"));
        this.document = context;
    }

    public final void writeSettings(DopProperties properties)
    {
        // The output must be opened before any tag is written; the close() call at the end of this
        // method is the matching step.
        this.xmlWriter.openOutput(true);
        // The settings part is added to the context's source once per call, before any XML is
        // produced.
        this.document.source.addSettingsPart();
        // Handing the declaration text to startTag produces the XML prolog, so this has to be the
        // first write to the output.
        this.xmlWriter.startTag("?xml version=\"1.0\" encoding=\"UTF-8\"?");
        // The root start tag is left open: the namespace attribute is added, closeTag finishes the
        // start tag, and the matching endTag comes just before close().
        this.xmlWriter.writeTagOpen("w:settings", true);
        this.xmlWriter.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        this.xmlWriter.closeTag("", true, false);
        // w:zoom is always written with the percent as a plain decimal; w:val is added only for a
        // nonzero zoom type, so code 0 never goes through ZOOM_TYPES and the element then carries
        // only w:percent.
        this.xmlWriter.writeTagOpen("w:zoom", true);
        this.xmlWriter.writeAttribute("w:percent", String.valueOf(properties.getZoomPercent()));
        if (properties.getZoomType() != 0)
            this.xmlWriter.writeAttribute("w:val", StyleUtils.pickString(properties.getZoomType(), ZOOM_TYPES));
        this.xmlWriter.emptyTag("", true);
        // Each view flag from here on writes a bare element with no attributes when its getter is
        // true and nothing when it is false.
        if (properties.isDisplayBackgroundShape())
        {
            this.xmlWriter.writeTagOpen("w:displayBackgroundShape", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isEmbedSystemFonts())
        {
            this.xmlWriter.writeTagOpen("w:embedSystemFonts", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isMirrorMargins())
        {
            this.xmlWriter.writeTagOpen("w:mirrorMargins", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isEvenAndOddHeaders())
        {
            this.xmlWriter.writeTagOpen("w:evenAndOddHeaders", true);
            this.xmlWriter.emptyTag("", true);
        }
        // w:proofState is built in memory and written only if some attribute was added, so with
        // isGrammarClean() false the element is left out rather than written empty.
        var proofState = new XmlElement("w:proofState");
        if (properties.isGrammarClean())
            addAttribute(proofState, "w:grammar", "clean");
        if (proofState.getAttributeCount() > 0)
            this.xmlWriter.writeString(proofState.toXmlString());
        // A filter of 0 leaves the element out. Otherwise the short is formatted as four lowercase
        // hex digits: 0x1F gives "001f", and a negative value comes out unsigned, so -1 gives
        // "ffff".
        if (properties.stylePaneFormatFilter != 0)
        {
            this.xmlWriter.writeTagOpen("w:stylePaneFormatFilter", true);
            this.xmlWriter.writeAttribute("w:val", String.format("%04x", new Object[] { Short.valueOf(properties.stylePaneFormatFilter) }));
            this.xmlWriter.emptyTag("", true);
        }
        // w:defaultTabStop is written unconditionally, with getDefaultTabStop() as a plain decimal
        // value.
        this.xmlWriter.writeTagOpen("w:defaultTabStop", true);
        this.xmlWriter.writeAttribute("w:val", String.valueOf(properties.getDefaultTabStop()));
        this.xmlWriter.emptyTag("", true);
        // Both grid spacings are written together and only when isDrawingGridShown() is set. The margin-origin
        // flag is looked at only inside that case.
        if (properties.isDrawingGridShown())
        {
            this.xmlWriter.writeTagOpen("w:displayHorizontalDrawingGridEvery", true);
            this.xmlWriter.writeAttribute("w:val", String.valueOf(properties.getHorizontalDrawingGridEvery()));
            this.xmlWriter.emptyTag("", true);
            this.xmlWriter.writeTagOpen("w:displayVerticalDrawingGridEvery", true);
            this.xmlWriter.writeAttribute("w:val", String.valueOf(properties.getVerticalDrawingGridEvery()));
            this.xmlWriter.emptyTag("", true);
            if (properties.isDoNotUseMarginsForDrawingGridOrigin())
            {
                this.xmlWriter.writeTagOpen("w:doNotUseMarginsForDrawingGridOrigin", true);
                this.xmlWriter.emptyTag("", true);
            }
        }
        // Both hasTypography() and isNoPunctuationKerning() must be true; the kerning flag on its
        // own writes nothing.
        if ((properties.hasTypography()) && (properties.isNoPunctuationKerning()))
        {
            this.xmlWriter.writeTagOpen("w:noPunctuationKerning", true);
            this.xmlWriter.emptyTag("", true);
        }
        // Each footnote attribute is skipped when its value is 0, and the element is skipped when
        // no attribute remains. For example, getFootnoteNumberStart() = 1 with getFootnoteNumberRestart() and getFootnotePosition() both 0 gives a w:footnotePr
        // that carries only w:numStart="1".
        var footnotePr = new XmlElement("w:footnotePr");
        if (properties.getFootnoteNumberStart() != 0)
            addAttribute(footnotePr, "w:numStart", String.valueOf(properties.getFootnoteNumberStart()));
        if (properties.getFootnoteNumberRestart() != 0)
            addAttribute(footnotePr, "w:numRestart", String.valueOf(properties.getFootnoteNumberRestart()));
        // Only a nonzero position is mapped through FOOTNOTE_POSITIONS by StyleUtils.pickString;
        // position 0 never reaches that mapping.
        if (properties.getFootnotePosition() != 0)
            addAttribute(footnotePr, "w:pos", StyleUtils.pickString(properties.getFootnotePosition(), FOOTNOTE_POSITIONS));
        if (footnotePr.getAttributeCount() > 0)
            this.xmlWriter.writeString(footnotePr.toXmlString());
        // w:compat is opened and closed whatever the flags are, so a document with none of them
        // set still gets an empty w:compat element. Inside it each flag becomes a bare element, in
        // the order tested here.
        this.xmlWriter.startTag("w:compat");
        if (properties.isUseNormalStyleForList())
        {
            this.xmlWriter.writeTagOpen("w:useNormalStyleForList", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotUseIndentAsNumberingTabStop())
        {
            this.xmlWriter.writeTagOpen("w:doNotUseIndentAsNumberingTabStop", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isUseAltKinsokuLineBreakRules())
        {
            this.xmlWriter.writeTagOpen("w:useAltKinsokuLineBreakRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isAllowSpaceOfSameStyleInTable())
        {
            this.xmlWriter.writeTagOpen("w:allowSpaceOfSameStyleInTable", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotSuppressIndentation())
        {
            this.xmlWriter.writeTagOpen("w:doNotSuppressIndentation", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotAutofitConstrainedTables())
        {
            this.xmlWriter.writeTagOpen("w:doNotAutofitConstrainedTables", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isAutofitToFirstFixedWidthCell())
        {
            this.xmlWriter.writeTagOpen("w:autofitToFirstFixedWidthCell", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDisplayHangulFixedWidth())
        {
            this.xmlWriter.writeTagOpen("w:displayHangulFixedWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSplitPgBreakAndParaMark())
        {
            this.xmlWriter.writeTagOpen("w:splitPgBreakAndParaMark", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotVertAlignCellWithSp())
        {
            this.xmlWriter.writeTagOpen("w:doNotVertAlignCellWithSp", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotBreakConstrainedForcedTable())
        {
            this.xmlWriter.writeTagOpen("w:doNotBreakConstrainedForcedTable", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotVertAlignInTxbx())
        {
            this.xmlWriter.writeTagOpen("w:doNotVertAlignInTxbx", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isUseAnsiKerningPairs())
        {
            this.xmlWriter.writeTagOpen("w:useAnsiKerningPairs", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted here: this element is written when isDoNotAdjustLineHeightInTable() is false, unlike the flags
        // around it.
        if (!properties.isDoNotAdjustLineHeightInTable())
        {
            this.xmlWriter.writeTagOpen("w:adjustLineHeightInTable", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isAlignTablesRowByRow())
        {
            this.xmlWriter.writeTagOpen("w:alignTablesRowByRow", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isApplyBreakingRules())
        {
            this.xmlWriter.writeTagOpen("w:applyBreakingRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isAutoSpaceLikeWord95())
        {
            this.xmlWriter.writeTagOpen("w:autoSpaceLikeWord95", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted: this element is written when isDoNotBalanceSingleByteDoubleByteWidth() is false.
        if (!properties.isDoNotBalanceSingleByteDoubleByteWidth())
        {
            this.xmlWriter.writeTagOpen("w:balanceSingleByteDoubleByteWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isConvMailMergeEsc())
        {
            this.xmlWriter.writeTagOpen("w:convMailMergeEsc", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotBreakWrappedTables())
        {
            this.xmlWriter.writeTagOpen("w:doNotBreakWrappedTables", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted: this element is written when isExpandShiftReturn() is false.
        if (!properties.isExpandShiftReturn())
        {
            this.xmlWriter.writeTagOpen("w:doNotExpandShiftReturn", true);
            this.xmlWriter.emptyTag("", true);
        }
        // The sense is inverted: this element is written when isLeaveBackslashAlone() is false.
        if (!properties.isLeaveBackslashAlone())
        {
            this.xmlWriter.writeTagOpen("w:doNotLeaveBackslashAlone", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotSnapToGridInCell())
        {
            this.xmlWriter.writeTagOpen("w:doNotSnapToGridInCell", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotUseEastAsianBreakRules())
        {
            this.xmlWriter.writeTagOpen("w:doNotUseEastAsianBreakRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotUseHTMLParagraphAutoSpacing())
        {
            this.xmlWriter.writeTagOpen("w:doNotUseHTMLParagraphAutoSpacing", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isDoNotWrapTextWithPunct())
        {
            this.xmlWriter.writeTagOpen("w:doNotWrapTextWithPunct", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isFootnoteLayoutLikeWW8())
        {
            this.xmlWriter.writeTagOpen("w:footnoteLayoutLikeWW8", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isForgetLastTabAlignment())
        {
            this.xmlWriter.writeTagOpen("w:forgetLastTabAlignment", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isGrowAutofit())
        {
            this.xmlWriter.writeTagOpen("w:growAutofit", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isLayoutRawTableWidth())
        {
            this.xmlWriter.writeTagOpen("w:layoutRawTableWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isLayoutTableRowsApart())
        {
            this.xmlWriter.writeTagOpen("w:layoutTableRowsApart", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isLineWrapLikeWord6())
        {
            this.xmlWriter.writeTagOpen("w:lineWrapLikeWord6", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isMwSmallCaps())
        {
            this.xmlWriter.writeTagOpen("w:mwSmallCaps", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isNoColumnBalance())
        {
            this.xmlWriter.writeTagOpen("w:noColumnBalance", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isNoLeading())
        {
            this.xmlWriter.writeTagOpen("w:noLeading", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isNoSpaceRaiseLower())
        {
            this.xmlWriter.writeTagOpen("w:noSpaceRaiseLower", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isNoTabHangInd())
        {
            this.xmlWriter.writeTagOpen("w:noTabHangInd", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isPrintBodyTextBeforeHeader())
        {
            this.xmlWriter.writeTagOpen("w:printBodyTextBeforeHeader", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isPrintColBlack())
        {
            this.xmlWriter.writeTagOpen("w:printColBlack", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSelectFldWithFirstOrLastChar())
        {
            this.xmlWriter.writeTagOpen("w:selectFldWithFirstOrLastChar", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isShapeLayoutLikeWW8())
        {
            this.xmlWriter.writeTagOpen("w:shapeLayoutLikeWW8", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isShowBreaksInFrames())
        {
            this.xmlWriter.writeTagOpen("w:showBreaksInFrames", true);
            this.xmlWriter.emptyTag("", true);
        }
        // Unlike the inverted checks above, this writes w:spaceForUL when isDontMakeSpaceForUL()
        // itself returns true, with no negation.
        if (properties.isDontMakeSpaceForUL())
        {
            this.xmlWriter.writeTagOpen("w:spaceForUL", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSpacingInWholePoints())
        {
            this.xmlWriter.writeTagOpen("w:spacingInWholePoints", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSubFontBySize())
        {
            this.xmlWriter.writeTagOpen("w:subFontBySize", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSuppressSpBfAfterPgBrk())
        {
            this.xmlWriter.writeTagOpen("w:suppressSpBfAfterPgBrk", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSuppressTopSpacing())
        {
            this.xmlWriter.writeTagOpen("w:suppressTopSpacing", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isSwapBordersFacingPages())
        {
            this.xmlWriter.writeTagOpen("w:swapBordersFacingPages", true);
            this.xmlWriter.emptyTag("", true);
        }
        // Same direct test: w:ulTrailSpace is written when isDontUnderlineTrailingSpace() returns
        // true.
        if (properties.isDontUnderlineTrailingSpace())
        {
            this.xmlWriter.writeTagOpen("w:ulTrailSpace", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isUsePrinterMetrics())
        {
            this.xmlWriter.writeTagOpen("w:usePrinterMetrics", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isUseWord2002TableStyleRules())
        {
            this.xmlWriter.writeTagOpen("w:useWord2002TableStyleRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isUseWord97LineBreakRules())
        {
            this.xmlWriter.writeTagOpen("w:useWord97LineBreakRules", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isWpJustification())
        {
            this.xmlWriter.writeTagOpen("w:wpJustification", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isWpSpaceWidth())
        {
            this.xmlWriter.writeTagOpen("w:wpSpaceWidth", true);
            this.xmlWriter.emptyTag("", true);
        }
        if (properties.isWrapTrailSpaces())
        {
            this.xmlWriter.writeTagOpen("w:wrapTrailSpaces", true);
            this.xmlWriter.emptyTag("", true);
        }
        // w:compat is closed before w:rsids starts, so the rsids list is a sibling of the
        // compatibility block and not a child of it.
        this.xmlWriter.endTag("w:compat");
        // One w:rsid per entry of uniqueNames, in that collection's iteration order; an empty
        // collection still writes an empty w:rsids pair. Each entry is cast to String, so the
        // collection has to hold only strings.
        this.xmlWriter.startTag("w:rsids");
        Iterator rsidIterator = this.document.uniqueNames.iterator();
        while (rsidIterator.hasNext())
        {
            String rsid = (String)rsidIterator.next();
            this.xmlWriter.writeTagOpen("w:rsid", true);
            this.xmlWriter.writeAttribute("w:val", rsid);
            this.xmlWriter.emptyTag("", true);
        }
        this.xmlWriter.endTag("w:rsids");
        // The root is closed before close(), which ends the output for this writer.
        this.xmlWriter.endTag("w:settings");
        this.xmlWriter.close();
    }
}
