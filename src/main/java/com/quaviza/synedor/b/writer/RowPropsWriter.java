/*
 * Builds a w:trPr row-properties element from a table row's ShapeView and the CharacterRunRange of
 * its row mark, then writes it through the inherited xmlWriter. The constructor stores the run,
 * and writeProperties adds one child per property it finds set. It writes the element only if
 * something was added. writeProperties never resets the trPr field, so each call adds to whatever
 * an earlier call on the same instance left there.
 */
package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.render.shape.ShapeView;

import org.apache.poi.hwpf.c.CharacterRunRange;

public final class RowPropsWriter extends PropertyWriter {
    /**
     * Collects every row property that writeProperties adds; it is written out once, at the end of
     * that method.
     */
    private XmlElement trPr = new XmlElement("w:trPr");
    private CharacterRunRange row;
    public RowPropsWriter(XmlWriter w, CharacterRunRange row) {
        super(w);
        this.row = row;
    }

    /**
     * A null row writes nothing. A row whose revision state is deleted (STATE_NONE, which only
     * the deletion mark, operation 0, sets) gets w:del.
     */
    public final void writeProperties(ShapeView tableRow) {
        if (tableRow == null) {
            return;
        }
        // The descriptor is built from the row mark run, and its state decides whether the row is
        // marked as deleted.
        ShadingDescriptor dp = new ShadingDescriptor(this.row);
        if (this.row != null && dp.state == ShadingState.STATE_NONE) {
            this.trPr.addChild(new XmlElement("w:del"));
        }

        if (tableRow.isLocked()) {
            this.trPr.addChild(new XmlElement("w:tblHeader"));
        }

        // w:wAfter is written only when getLeftInset() is exactly 3; its width comes from
        // getHorizontalAlign() and its unit is dxa.
        if (tableRow.getLeftInset() == 3) {
            XmlElement horizontalAlign = new XmlElement("w:wAfter");
            horizontalAlign.addAttribute(new XmlAttribute("w:w", String.valueOf(tableRow.getHorizontalAlign())));
            horizontalAlign.addAttribute(new XmlAttribute("w:type", "dxa"));
            this.trPr.addChildTracked(horizontalAlign, true);
        }

        // w:wBefore needs getRightInset() to be 3 and a non-zero getTopInset(), so a zero width is
        // dropped.
        if (tableRow.getRightInset() == 3) {
            short verticalAlign = tableRow.getTopInset();
            if (verticalAlign != 0) {
                XmlElement zOrder = new XmlElement("w:wBefore");
                zOrder.addAttribute(new XmlAttribute("w:w", String.valueOf(verticalAlign)));
                zOrder.addAttribute(new XmlAttribute("w:type", "dxa"));
                this.trPr.addChildTracked(zOrder, true);
            }
        }

        // This local trPr hides the field and holds only w:trHeight; it reaches the row properties
        // only when a height is set.
        XmlElement trPr = new XmlElement("w:trHeight");
        XmlAttribute val = new XmlAttribute("w:val");
        XmlAttribute rule = new XmlAttribute("w:hRule");
        // For example, a kind of 240 gives w:val="240" and w:hRule="atLeast", and -150 gives
        // w:val="150" with "exact". Zero writes no height. The negation happens in int, so -32768
        // gives "32768".
        short rowHeight = tableRow.getKind();
        if (rowHeight != 0) {
            // Positive heights are minimums, negative heights are exact
            if (rowHeight > 0) {
                rule.setValue("atLeast");
                val.setValue(String.valueOf(rowHeight));
            } else {
                rule.setValue("exact");
                val.setValue(String.valueOf(-rowHeight));
            }

            trPr.addAttribute(val);
            trPr.addAttribute(rule);
            this.trPr.addChild(trPr);
        }

        // A flipped row is written as one that cannot split across pages.
        if (tableRow.isFlipped()) {
            addToggleProperty(this.trPr, true, "cantSplit", true);
        }

        // A non-zero group depth is written as the value of divId.
        if (tableRow.getGroupDepth() != 0) {
            addValueProperty(this.trPr, "divId", String.valueOf(tableRow.getGroupDepth()), true);
        }

        // A row with none of these properties set produces no w:trPr at all.
        if (this.trPr.getChildCount() > 0 || this.trPr.getAttributeCount() > 0) {
            this.xmlWriter.writeString(this.trPr.toXmlString());
        }

    }
}
