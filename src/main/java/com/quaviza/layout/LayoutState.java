/*
 * Holds one paragraph's layout and formatting properties, which callers read from public fields
 * and which writeXml serializes as a pPr element. copyFrom takes over another state's values,
 * creating nested objects such as shading, frame and border style only when the source has them.
 * resolveValue computes an integer from the shading or the fallback once and caches it. reset
 * clears the other per-layout caches (current block, offset, name, width) but not that one.
 * Equality looks only at alignment, lineSpacing and paragraphFormat.
 */
package com.quaviza.layout;

import com.quaviza.drawing3.ElementStyle;
import com.quaviza.model.Element;
import com.quaviza.synedor.drawing.BuiltinStyle;
import com.quaviza.xml.serializer.TextStyle;
import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutState extends Element {
    /**
     * getIncludedNames hands this same array instance to every caller, so changing its contents
     * affects all states.
     */
    private static String[] propertyNames = new String[]{"pStyle", "keepLines", "widowControl", "suppressLineNumbers"};
    /**
     * Zero means no lnSpc element is written; otherwise writeXml emits it as a percentage, so 1.5
     * becomes 150%.
     */
    public float lineMultiple = 0.0F;
    /**
     * Codes 0 to 3 are written as top, center, baseline and bottom; 4 suppresses textAlignment,
     * and any other value is written as auto.
     */
    public int verticalAlignment = 2;
    public int pageIndex;
    public ParaStyle baseStyle;
    public boolean suppressLineNumbers;
    public boolean contextualSpacing;
    public boolean mirrorIndents;
    public boolean adjustRightInd;
    public boolean bidi;
    public boolean autoSpaceDE;
    public boolean autoSpaceDN;
    public boolean kinsoku;
    public boolean overflowPunct;
    public boolean wordWrap;
    public boolean bidiVisual;
    public boolean adjustIndent;
    /**
     * A nonzero value is looked up as a BuiltinStyle id in writeXml and, when found, is written as
     * the paragraph's pStyle.
     */
    public int numberingFlag;
    public String styleName;
    public String cachedName;
    public String divId;
    public boolean suppressAutoHyphens;
    public boolean suppressOverlap;
    /** Auto spacing between East Asian and Latin text or numbers, from autoSpaceDE/autoSpaceDN values. */
    public boolean autoSpace;
    public ParaStyle paraStyle;
    public Linker linker;
    public ElementStyle borderStyle;
    /**
     * Only the value "avoid" has an effect in writeXml, where it produces a keepNext element.
     */
    public String keepMode;
    public boolean snapToGrid;
    public ParagraphFormat paragraphFormat;
    public FrameProperties frame;
    public boolean widowControl;
    public boolean keepLines;
    public boolean pageBreakBefore;
    public boolean topLinePunct;
    public boolean keepTogether;
    public Element child;
    public Shading shading;
    /**
     * -1 means no jc element is written; 1 to 4 map to left, right, center and both, and any other
     * value maps to distribute.
     */
    public int alignment = -1;
    public float spaceBefore = 0.0F;
    public float spaceAfter = 0.0F;
    public boolean beforeAutospacing;
    public boolean afterAutospacing;
    private float extraSpacing = 0.0F;
    /**
     * Written, times 15, as the line attribute whenever lineSpacing is zero or negative.
     */
    public float exactLineHeight;
    /**
     * A positive value is a multiple of single spacing, written with the auto rule; -1 selects
     * atLeast, 0 exact and other negatives auto, each taking its height from exactLineHeight.
     */
    public float lineSpacing;
    public float minLineHeight;
    /**
     * Used by resolveValue when the shading gives no value.
     */
    public Integer fallbackValue;
    /**
     * Result of resolveValue; once set it is returned as is, and reset does not clear it.
     */
    private Integer cachedValue;
    /**
     * Holds FontSpec entries, one per tab stop: fontName is written as its val, altName as its
     * leader and scale as its position.
     */
    public ArrayList tabs;
    /** Distance between the default tab stops, in pixels: 0.5 inch unless the settings give one. */
    public float tabWidth = 48.0F;
    public int tabIndex;
    public float cachedWidth;
    public TextBlock2 currentBlock;
    public float cachedOffset;
    public LimLowParser lineMode;
    public TextDirection textDirection;
    private StyleFlags runFlags;

    /**
     * With these defaults a new state writes single spacing (line attribute 240, auto rule), zero
     * space before and after, textAlignment baseline and a bare snapToGrid element, but no jc,
     * lnSpc or keepNext.
     */
    public LayoutState() {
        this.paraStyle = new ParaStyle();
        this.baseStyle = new ParaStyle();
        this.linker = null;
        this.borderStyle = null;
        this.keepMode = "auto";
        this.pageBreakBefore = false;
        this.snapToGrid = true;
        this.paragraphFormat = new ParagraphFormat();
        this.exactLineHeight = 16.0F;
        this.lineSpacing = 1.0F;
        this.verticalAlignment = 2;
        this.shading = null;
        this.child = null;
        this.fallbackValue = null;
        this.tabs = new ArrayList();
        this.frame = null;
        this.widowControl = true;
        this.keepLines = true;
        this.keepTogether = true;
        this.suppressLineNumbers = false;
        this.runFlags = null;
        this.contextualSpacing = false;
        this.mirrorIndents = false;
        this.adjustRightInd = false;
        this.bidi = false;
        this.autoSpaceDE = false;
        this.autoSpaceDN = false;
        this.kinsoku = false;
        this.overflowPunct = false;
        this.topLinePunct = false;
        this.lineMode = null;
        this.textDirection = null;
        this.wordWrap = true;
        this.bidiVisual = false;
        this.adjustIndent = true;
        this.numberingFlag = 0;
        this.minLineHeight = 20.8F;
        this.cachedName = null;
        this.tabIndex = 0;
        this.pageIndex = 0;
        this.cachedWidth = 0.0F;
        this.currentBlock = null;
        this.cachedOffset = 0.0F;
        this.cachedValue = null;
    }

    /**
     * Copies the source's values into this state, and a null source leaves it untouched. Nested
     * objects are created only when the source has one; when the source's is null, this state
     * keeps its own. numberingFlag, child, divId, pageIndex and the fields that reset clears are
     * not copied.
     */
    public final void copyFrom(LayoutState source) {
        if (source != null) {
            this.lineMultiple = source.lineMultiple;
            this.tabWidth = source.tabWidth;
            this.spaceBefore = source.spaceBefore;
            this.spaceAfter = source.spaceAfter;
            this.beforeAutospacing = source.beforeAutospacing;
            this.afterAutospacing = source.afterAutospacing;
            this.alignment = source.alignment;
            this.extraSpacing = source.extraSpacing;
            this.paraStyle.copyFrom(source.paraStyle);
            this.baseStyle.copyFrom(source.baseStyle);
            if (source.linker != null) {
                if (this.linker == null) {
                    this.linker = new Linker();
                }

                this.linker.copyFrom(source.linker);
            }

            if (source.borderStyle != null) {
                if (this.borderStyle == null) {
                    this.borderStyle = new ElementStyle();
                }

                // The border style is merged through mergeFrom, unlike shading and frame, which
                // are assigned field by field.
                this.borderStyle.mergeFrom(source.borderStyle);
            }

            this.minLineHeight = source.minLineHeight;
            this.keepMode = source.keepMode;
            this.pageBreakBefore = source.pageBreakBefore;
            this.snapToGrid = source.snapToGrid;
            this.paragraphFormat.copyFrom(source.paragraphFormat);
            this.exactLineHeight = source.exactLineHeight;
            this.lineSpacing = source.lineSpacing;
            this.verticalAlignment = source.verticalAlignment;
            if (source.shading != null) {
                if (this.shading == null) {
                    this.shading = new Shading();
                }

                Shading target = this.shading;
                Shading from = source.shading;
                if (from != null) {
                    target.value = from.value;
                    target.colorHex = from.colorHex;
                    target.fillHex = from.fillHex;
                    target.resolvedColor = from.resolvedColor;
                    target.themeFillColor = from.themeFillColor;
                    target.themeFill = from.themeFill;
                    target.themeColor = from.themeColor;
                    target.tint = from.tint;
                }
            }
            this.fallbackValue = source.fallbackValue;
            // The source's cached resolveValue result is taken over too, so this state will not
            // recompute it from its own shading.
            this.cachedValue = source.cachedValue;
            // Tab copies are appended, so entries already in this list stay ahead of them; a null
            // source entry becomes a default FontSpec.
            if (source.tabs.size() > 0) {
                Iterator tabIterator = source.tabs.iterator();

                while (tabIterator.hasNext()) {
                    FontSpec tabCopy = new FontSpec();
                    FontSpec tabFont = (FontSpec) tabIterator.next();
                    if (tabFont != null) {
                        tabCopy.fontName = tabFont.fontName;
                        tabCopy.altName = tabFont.altName;
                        tabCopy.scale = tabFont.scale;
                        tabCopy.index = tabFont.index;
                        tabCopy.fontInfo = tabFont.fontInfo;
                    }

                    this.tabs.add(tabCopy);
                }
            }
            this.tabIndex = source.tabIndex;
            if (source.frame != null) {
                if (this.frame == null) {
                    this.frame = new FrameProperties();
                }

                FrameProperties target = this.frame;
                FrameProperties from = source.frame;
                target.anchorLock = from.anchorLock;
                target.dropCap = from.dropCap;
                target.width = from.width;
                target.hAnchor = from.hAnchor;
                target.vAnchor = from.vAnchor;
                target.height = from.height;
                target.hRule = from.hRule;
                target.wrap = from.wrap;
                target.hSpace = from.hSpace;
                target.vSpace = from.vSpace;
                target.lines = from.lines;
                target.offsetX = from.offsetX;
                target.xAlign = from.xAlign;
                target.offsetY = from.offsetY;
                target.yAlign = from.yAlign;
            }

            this.widowControl = source.widowControl;
            this.keepLines = source.keepLines;
            this.keepTogether = source.keepTogether;
            this.suppressLineNumbers = source.suppressLineNumbers;
            if (source.runFlags != null) {
                if (this.runFlags == null) {
                    this.runFlags = new StyleFlags();
                }

                StyleFlags target = this.runFlags;
                StyleFlags from = source.runFlags;
                if (from != null) {
                    target.isBold = from.isBold;
                    target.isItalic = from.isItalic;
                    target.isUnderlined = from.isUnderlined;
                    target.isStrike = from.isStrike;
                    target.isSuperscript = from.isSuperscript;
                    target.isSubscript = from.isSubscript;
                    target.isAllCaps = from.isAllCaps;
                    target.isSmallCaps = from.isSmallCaps;
                    target.isHiddenText = from.isHiddenText;
                    target.isOutline = from.isOutline;
                    target.isShadow = from.isShadow;
                    target.isEmboss = from.isEmboss;
                }
            }

            this.contextualSpacing = source.contextualSpacing;
            this.styleName = source.styleName;
            this.mirrorIndents = source.mirrorIndents;
            this.adjustRightInd = source.adjustRightInd;
            this.bidi = source.bidi;
            this.autoSpaceDE = source.autoSpaceDE;
            this.autoSpaceDN = source.autoSpaceDN;
            this.kinsoku = source.kinsoku;
            this.overflowPunct = source.overflowPunct;
            this.topLinePunct = source.topLinePunct;
            // lineMode and textDirection are overwritten only when the source sets them.
            if (source.lineMode != null) {
                this.lineMode = source.lineMode;
            }

            if (source.textDirection != null) {
                this.textDirection = source.textDirection;
            }

            this.wordWrap = source.wordWrap;
            this.bidiVisual = source.bidiVisual;
            this.adjustIndent = source.adjustIndent;
            // namespace comes from Element and is passed as the namespace of most elements that
            // writeXml writes.
            this.namespace = source.namespace;
        }
    }

    /**
     * Returns the first entry of shading.resolveColors(null) when shading exists and that entry is
     * non-null, else fallbackValue, else 0, and caches the result. With no shading and no fallback
     * it caches 0, and later calls return 0 even if shading is set afterwards.
     */
    public final Integer resolveValue() {
        if (this.cachedValue != null) {
            return this.cachedValue;
        } else {
            Integer cannotResolve = null;
            if (this.shading != null) {
                Object[] colors = this.shading.resolveColors(null);
                cannotResolve = (Integer) colors[0];
            }

            this.cachedValue = cannotResolve == null ? this.fallbackValue : cannotResolve;
            if (this.cachedValue == null) {
                this.cachedValue = 0;
            }

            return this.cachedValue;
        }
    }

    /**
     * Clears only the per-layout caches; formatting fields, tabIndex and the resolveValue cache
     * are kept.
     */
    public final void reset() {
        this.currentBlock = null;
        this.cachedOffset = 0.0F;
        this.cachedName = null;
        this.cachedWidth = 0.0F;
    }

    /**
     * False without a frame; otherwise the frame decides.
     */
    public final boolean hasFramePosition() {
        return this.frame != null && this.frame.hasPosition();
    }

    /**
     * A missing frame on this state or a null other raises a NullPointerException, which is
     * caught, printed and turned into false; otherwise FrameProperties.equals decides.
     */
    public final boolean sameFrame(LayoutState other) {
        try {
            return this.frame.equals(other.frame);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final String[] getIncludedNames() {
        return propertyNames;
    }

    /**
     * Writes a pPr element in this order: edited pStyle, inherited content, jc, lnSpc, linker,
     * spacing, run properties, pBdr, keepNext, pageBreakBefore, snapToGrid, ind, textAlignment,
     * shading, tabs, frame and child. Each optional part is skipped while its field holds its
     * unset value.
     */
    public final void writeXml(TextStyle writer) {
        writer.startElement(this.namespace, "pPr", "");
        // A paragraph style set while editing is a built-in style id; it replaces the kept pStyle
        // and is written first, by the built-in style's styleId.
        BuiltinStyle editedStyle = this.numberingFlag != 0 ? BuiltinStyle.fromId(this.numberingFlag) : null;
        if (editedStyle != null) {
            Element keptStyle = getElement("pStyle");
            if (keptStyle != null) {
                // The kept pStyle is removed from this element, not just skipped, so it is gone
                // for later writes as well.
                removeChild(keptStyle);
            }
            writer.startElement(this.namespace, "pStyle", "");
            writer.writeAttribute(this.namespace, "val", "", editedStyle.name());
            writer.endElement();
        }
        super.writeContent(writer);
        if (this.alignment != -1) {
            String jcValue = "distribute";
            switch (this.alignment) {
                case 1:
                    jcValue = "left";
                    break;
                case 2:
                    jcValue = "right";
                    break;
                case 3:
                    jcValue = "center";
                    break;
                case 4:
                    jcValue = "both";
            }

            writer.startElement(this.namespace, "jc", "");
            writer.writeAttribute(this.namespace, "val", "", jcValue);
            writer.endElement();
        }

        if (this.lineMultiple != 0.0F) {
            writer.startElement(this.namespace, "lnSpc", "");
            writer.startElement(this.namespace, "spcPct", "");
            // The multiple is truncated to a whole percent, so 1.155 gives 115.5 and is written as
            // 115%.
            String calcVal = String.format("%d%%", (int) (this.lineMultiple * 100.0F));
            writer.writeAttribute(this.namespace, "val", "", calcVal);
            writer.endElement();
            writer.endElement();
        }

        if (this.linker != null) {
            this.linker.writeXml(writer);
        }

        writer.startElement(this.namespace, "spacing", "");
        // Before and after are multiplied by 15, the twips-per-pixel factor at 96 dpi, and
        // truncated, so a spaceBefore of 8 writes 120.
        writer.writeAttribute(this.namespace, "before", "", String.valueOf((int) (this.spaceBefore * 15.0F)));
        writer.writeAttribute(this.namespace, "beforeAutospacing", "", this.beforeAutospacing ? "1" : "0");
        writer.writeAttribute(this.namespace, "after", "", String.valueOf((int) (this.spaceAfter * 15.0F)));
        writer.writeAttribute(this.namespace, "afterAutospacing", "", this.afterAutospacing ? "1" : "0");
        float val = this.lineSpacing;
        String lineRule;
        if (val > 0.0F) {
            writer.writeAttribute(this.namespace, "lineRule", "", "auto");
            // Rounded rather than truncated: a lineSpacing of 1.15 writes 276 and 1.5 writes 360.
            writer.writeAttribute(this.namespace, "line", "", String.valueOf(Math.round(this.lineSpacing * 240.0F)));
        } else {
            // -1 and 0 pick atLeast and exact; any other non-positive value gets auto together
            // with an absolute height.
            if (val == -1.0F) {
                lineRule = "atLeast";
            } else if (val == 0.0F) {
                lineRule = "exact";
            } else {
                lineRule = "auto";
            }

            // The height comes from exactLineHeight here, so the default of 16 writes 240.
            writer.writeAttribute(this.namespace, "line", "", String.valueOf((int) (this.exactLineHeight * 15.0F)));
            writer.writeAttribute(this.namespace, "lineRule", "", lineRule);
        }

        writer.endElement();
        // Run properties of baseStyle are always written inside pPr, right after spacing.
        this.baseStyle.runProps.writeXml(writer, null);
        ElementStyle pbdr;
        if ((pbdr = this.borderStyle) != null) {
            // pBdr and its nested ind use an empty namespace rather than this.namespace; the five
            // borders are written as left, right, top, bottom and between.
            writer.startElement("", "pBdr", "");
            if (pbdr.primaryBorder != null) {
                pbdr.primaryBorder.writeTo(writer, "left");
            }

            if (pbdr.secondaryBorder != null) {
                pbdr.secondaryBorder.writeTo(writer, "right");
            }

            if (pbdr.tertiaryBorder != null) {
                pbdr.tertiaryBorder.writeTo(writer, "top");
            }

            if (pbdr.quaternaryBorder != null) {
                pbdr.quaternaryBorder.writeTo(writer, "bottom");
            }

            if (pbdr.extraBorder != null) {
                pbdr.extraBorder.writeTo(writer, "between");
            }

            // When the border style's italic flag is set, its string fields are written as given,
            // without scaling, as the attributes of an ind nested in pBdr.
            if (pbdr.italic) {
                writer.startElement("", "ind", "");
                writer.writeAttribute("", "left", "", pbdr.caption);
                writer.writeAttribute("", "leftChars", "", pbdr.note);
                writer.writeAttribute("", "right", "", pbdr.tag);
                writer.writeAttribute("", "rightChars", "", pbdr.alias);
                writer.writeAttribute("", "hanging", "", pbdr.title);
                writer.writeAttribute("", "hangingChars", "", pbdr.label);
                writer.writeAttribute("", "firstLine", "", pbdr.prefix);
                writer.writeAttribute("", "firstLineChars", "", pbdr.suffix);
                writer.endElement();
            }

            writer.endElement();
        }

        // keepMode must not be null at this point; any value other than avoid writes nothing.
        if (this.keepMode.equals("avoid")) {
            writer.startElement(this.namespace, "keepNext", "");
            writer.endElement();
        }

        if (this.pageBreakBefore) {
            writer.startElement(this.namespace, "pageBreakBefore", "");
            writer.endElement();
        }

        // snapToGrid is always written, and only a false value adds val 0.
        writer.startElement(this.namespace, "snapToGrid", "");
        if (!this.snapToGrid) {
            writer.writeAttribute(this.namespace, "val", "", "0");
        }

        writer.endElement();
        ParagraphFormat format = this.paragraphFormat;
        String ns = this.namespace;
        // ind is written only when at least one of these seven values is set.
        if (format.leftIndent != null || format.rightIndent != null || format.hangingChars != null || format.hanging != null
                || format.firstLine != null || format.firstLineChars != null || format.leftChars != null) {
            writer.startElement(ns, "ind", "");
            if (format.leftIndent != null) {
                // For example, leftIndent 24 with hanging 12 writes left 540, while leftIndent
                // 31680 writes 475200 whatever hanging holds.
                float left = format.leftIndent;
                // the hanging indent is added to the left indent unless the left indent holds 31680
                writer.writeAttribute(ns, "left", "",
                        String.valueOf((int) ((format.leftIndent.floatValue() != 31680.0F && format.hanging != null
                        ? left + format.hanging.floatValue() : left) * 15.0F)));
            }

            if (format.rightIndent != null) {
                writer.writeAttribute(ns, "right", "", String.valueOf((int) (format.rightIndent.floatValue() * 15.0F)));
            }

            if (format.hanging != null) {
                writer.writeAttribute(ns, "hanging", "", String.valueOf((int) (format.hanging.floatValue() * 15.0F)));
            }

            // Character-based values are scaled by 100, so a hangingChars of 2 writes 200.
            if (format.hangingChars != null) {
                writer.writeAttribute(ns, "hangingChars", "", String.valueOf((int) (format.hangingChars.floatValue() * 100.0F)));
            }

            if (format.firstLine != null) {
                writer.writeAttribute(ns, "firstLine", "", String.valueOf((int) (format.firstLine.floatValue() * 15.0F)));
            }

            if (format.firstLineChars != null) {
                writer.writeAttribute(ns, "firstLineChars", "", String.valueOf((int) (format.firstLineChars.floatValue() * 100.0F)));
            }

            // Unlike the other character-based values, leftChars is written as stored, without the
            // factor 100.
            if (format.leftChars != null) {
                writer.writeAttribute(ns, "leftChars", "", String.valueOf(format.leftChars));
            }

            writer.endElement();
        }

        // The lineRule variable is reused below to hold the textAlignment value.
        if (this.verticalAlignment != 4) {
            writer.startElement(this.namespace, "textAlignment", "");
            lineRule = "auto";
            switch (this.verticalAlignment) {
                case 0:
                    lineRule = "top";
                    break;
                case 1:
                    lineRule = "center";
                    break;
                case 2:
                    lineRule = "baseline";
                    break;
                case 3:
                    lineRule = "bottom";
            }

            writer.writeAttribute(this.namespace, "val", "", lineRule);
            writer.endElement();
        }

        if (this.shading != null) {
            this.shading.writeToXml(writer, null, this.namespace);
        }

        if (this.tabs.size() > 0) {
            writer.startElement(this.namespace, "tabs", "");
            // The endElement in the loop's update part closes each tab element after its
            // attributes are written.
            for (Iterator tabIterator = this.tabs.iterator(); tabIterator.hasNext(); writer.endElement()) {
                FontSpec tab = (FontSpec) tabIterator.next();
                String n = this.namespace;
                writer.startElement(n, "tab", "");
                if (tab.fontName != null) {
                    writer.writeAttribute(n, "val", "", tab.fontName);
                }

                if (tab.altName != null) {
                    writer.writeAttribute(n, "leader", "", tab.altName);
                }

                // A scale of -1 means the tab has no position, so pos is left out; otherwise a
                // scale of 100 writes pos 1500.
                if (tab.scale != -1.0F) {
                    writer.writeAttribute(n, "pos", "", String.valueOf((int) (tab.scale * 15.0F)));
                }
            }

            writer.endElement();
        }

        if (this.frame != null) {
            this.frame.writeTo(writer);
        }

        if (this.child != null) {
            this.child.writeXml(writer);
        }

        writer.endElement();
    }

    /**
     * Only alignment, lineSpacing and paragraphFormat are compared, so states that differ in
     * spacing, tabs or frame still count as equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof LayoutState)) {
            return false;
        } else {
            LayoutState other = (LayoutState) o;
            return other.alignment == this.alignment && other.lineSpacing == this.lineSpacing && this.paragraphFormat.equals(other.paragraphFormat);
        }
    }
}
