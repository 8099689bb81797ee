package com.quaviza.synedor.drawing2;

import android.text.TextUtils;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.ShapeBase;
import com.quaviza.model.paragraph.BulletBlip;
import com.quaviza.html.Element;
import com.quaviza.layout.FrameProperties;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.LimLowParser;
import com.quaviza.layout.Shading;
import com.quaviza.layout.TextDirection;
import com.quaviza.props.NumberingProperties;
import com.quaviza.render.style.CharKind;

public final class DrawingConverter
        implements EditStateListener, StyleHost {
    /**
     * While true, grid snapping is forced off for every paragraph.
     */
    private boolean converting = false;
    /**
     * Supplies the theme and color map for shading colors. It must be non-null before
     * parseColorProperties runs.
     */
    private DocumentSettings styles = null;

    /**
     * When set, its run font supplies the character width for *Chars indents.
     */
    private LayoutState paragraphProps = null;

    /**
     * Gives the section properties for a paragraph offset. It must be set before paragraph
     * properties are applied.
     */
    private PageLayout resources = null;

    private void applySpacing(ShapeBase shape, LayoutState spacingProps, float linePitch) {
        String line;
        String lineRule;
        StyleMap styleAttr = shape.getLstStyle();
        // Word-style spacing attributes are used when a list style is present. The method returns
        // before the DrawingML children and algn below, so those are read only when there is no
        // list style.
        if (styleAttr != null) {
            String before = styleAttr.getAttribute("before");
            String beforeLines = styleAttr.getAttribute("beforeLines");
            String beforeAuto = styleAttr.getAttribute("beforeAutospacing");
            String afterAuto = styleAttr.getAttribute("afterAutospacing");
            String after = styleAttr.getAttribute("after");
            String afterLines = styleAttr.getAttribute("afterLines");
            // Only the exact lowercase forms "1", "on" and "true" turn auto spacing on.
            if (beforeAuto != null && beforeAuto.matches("^(1|on|true)$")) {
                spacingProps.beforeAutoSpacing =  true;
                spacingProps.spaceBefore = (spacingProps.snapToGrid) ? linePitch : 20.8f;
            } else {
                // An explicit "off" clears spaceBefore only when the earlier value came from auto
                // spacing, so an explicit inherited value is kept.
                if (beforeAuto != null) {
                    if (spacingProps.beforeAutoSpacing) {
                        spacingProps.spaceBefore = 0.0f;
                    }
                    spacingProps.beforeAutoSpacing = false;
                }

                // beforeLines wins over before. It is scaled by linePitch, so it gives 0 when the
                // section has no line pitch. A value that fails to parse leaves the previous
                // spaceBefore.
                if (beforeLines != null) {
                    try {
                        spacingProps.spaceBefore = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(beforeLines)) * linePitch;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (before != null) {
                    try {
                        spacingProps.spaceBefore = DocxStyleUtils.longToTwips(Integer.parseInt(before));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Negative spacing is clamped to zero in both branches.
            spacingProps.spaceBefore = Math.max(0.0f, spacingProps.spaceBefore);

            if (afterAuto != null && afterAuto.matches("^(1|on|true)$")) {
                spacingProps.afterAutoSpacing = true;
                spacingProps.spaceAfter = (!spacingProps.snapToGrid) ? 20.8f : linePitch;
            } else {
                if (afterAuto != null) {
                    if (spacingProps.afterAutoSpacing) {
                        spacingProps.spaceAfter = 0.0f;
                    }
                    spacingProps.afterAutoSpacing = false;
                }

                if (afterLines != null) {
                    try {
                        spacingProps.spaceAfter = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(afterLines)) * linePitch;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (after != null) {
                    try {
                        spacingProps.spaceAfter = DocxStyleUtils.longToTwips(Integer.parseInt(after));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            spacingProps.spaceAfter = Math.max(0.0f, spacingProps.spaceAfter);

            lineRule = styleAttr.getAttribute("lineRule");
            line = styleAttr.getAttribute("line");
            // Line spacing changes only when both line and lineRule are present. An unknown rule
            // leaves lineMultiple as it was.
            if (line != null && lineRule != null) {
                if (lineRule.equalsIgnoreCase("atleast")) {
                    // lineMultiple encodes the rule: -1 means at least lineHeight, 0 means exactly
                    // lineHeight, and a positive value is a multiple of single spacing.
                    spacingProps.lineMultiple = -1.0f;
                    try {
                        spacingProps.lineHeight = DocxStyleUtils.longToTwips(Integer.parseInt(line));
                        // An at-least height of zero turns grid snapping off for this paragraph.
                        if (spacingProps.lineHeight == 0.0f) {
                            spacingProps.snapToGrid = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (lineRule.equalsIgnoreCase("exact")) {
                    spacingProps.lineMultiple = 0.0f;
                    try {
                        spacingProps.lineHeight = DocxStyleUtils.longToTwips(Integer.parseInt(line));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Negative exact line height.
                    if (spacingProps.lineHeight < 0) {
                        spacingProps.lineMultiple = -1.0f;
                        spacingProps.lineHeight = -spacingProps.lineHeight;
                    }
                } else if (lineRule.equalsIgnoreCase("auto")) {
                    try {
                        // An auto line is in 240ths of a line, e.g. line="360" gives 360 / 240 =
                        // 1.5.
                        spacingProps.lineMultiple =
                                Integer.parseInt(line) / 240.0f;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Replace excessive line heights with a fixed minimum height.
                if (spacingProps.lineHeight > 528.0f * 4) {
                    spacingProps.lineMultiple = -1.0f;
                    spacingProps.lineHeight = 33.33f;
                }
            }
            return;
        }
        StyleMap lnSpc = shape.getChild("lnSpc");
        BulletBlip lnSpcEl = null;
        if (lnSpc != null) {
            // The child must be a BulletBlip, or this cast throws ClassCastException.
            lnSpcEl = (BulletBlip) lnSpc;
        }
        if (lnSpcEl != null) {
            spacingProps.lineSpacing = DocxStyleUtils.parseEmuToPixels(lineSpacing(lnSpcEl));
        }

        StyleMap spcBef = shape.getChild("spcBef");
        BulletBlip spcBefEl = null;
        if (spcBef != null) {
            spcBefEl = (BulletBlip) spcBef;
        }
        if (spcBefEl != null) {
            spacingProps.spaceBefore = DocxStyleUtils.parseEmuToPixels(lineSpacing(spcBefEl));
            spacingProps.spaceBefore = Math.max(0.0f, spacingProps.spaceBefore);
        }

        StyleMap spcAft = shape.getChild("spcAft");
        BulletBlip spcAftEl = null;
        if (spcAft != null) {
            spcAftEl = (BulletBlip) spcAft;
        }
        if (spcAftEl != null) {
            spacingProps.spaceAfter = DocxStyleUtils.parseEmuToPixels(lineSpacing(spcAftEl));
            spacingProps.spaceAfter = Math.max(0.0f, spacingProps.spaceAfter);
        }

        String algn = shape.getAttribute("algn");
        // Alignment codes are 1 for l, 2 for r, 3 for ctr and 4 for just. Any other value leaves
        // alignment unchanged.
        if (algn != null) {
            if (algn.equalsIgnoreCase("l")) {
                spacingProps.alignment = 1;
            } else if (algn.equalsIgnoreCase("r")) {
                spacingProps.alignment = 2;
            } else if (algn.equalsIgnoreCase("ctr")) {
                spacingProps.alignment = 3;
            } else if (algn.equalsIgnoreCase("just")) {
                spacingProps.alignment = 4;
            }
        }
    }

    private void applyIndent(StyleMap indAttr, LayoutState indentProps) {
        if (indAttr != null) {
            String hangingAttr;
            String leftAttr = null;

            hangingAttr = indAttr.getAttribute("hanging");

            String hangingCharsAttr = indAttr.getAttribute("hangingChars");

            String leftCharsAttr = indAttr.getAttribute("leftChars");
            // Left precedence is leftChars, then left (read only without hangingChars), then
            // startChars.
            if (leftCharsAttr == null) {
                if (hangingCharsAttr == null) {
                    leftAttr = indAttr.getAttribute("left");
                }

                if (leftAttr == null) {
                    leftCharsAttr = indAttr.getAttribute("startChars");
                    if (leftCharsAttr == null && hangingCharsAttr != null) {
                        leftAttr = indAttr.getAttribute("start");
                    }
                }
            }

            String rightAttr = null;
            String rightCharsAttr = indAttr.getAttribute("rightChars");
            // Right precedence is rightChars, then right, then endChars, then end. Exactly one of
            // the two right variables is used.
            if (rightCharsAttr == null) {
                rightAttr = indAttr.getAttribute("right");
                if (rightAttr == null) {
                    rightCharsAttr = indAttr.getAttribute("endChars");
                    if (rightCharsAttr == null) {
                        rightAttr = indAttr.getAttribute("end");
                    }
                }
            }

            String firstLineAttr = null;
            String firstLineCharsAttr = null;
            // First-line values are read only when neither hanging form is present.
            if (hangingAttr == null && hangingCharsAttr == null) {
                firstLineCharsAttr = indAttr.getAttribute("firstLineChars");
                firstLineAttr = indAttr.getAttribute("firstLine");
            }

            // The pixel left indent is left minus hanging, e.g. left=720 with hanging=360 converts
            // 360. A left of exactly "31680" adds nothing, so only the hanging offset remains.
            if (leftCharsAttr == null && leftAttr != null && hangingCharsAttr == null) {
                int l = 0;
                try {
                    if (hangingAttr != null) {
                        l -= Integer.parseInt(hangingAttr);
                    }
                    if (!leftAttr.equalsIgnoreCase("31680")) {
                        l += Integer.parseInt(leftAttr);
                    }
                    indentProps.indent.left = DocxStyleUtils.longToTwips(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Character width used for the *Chars attributes (in pixels).
            float charWidth = 13.3333f;
            // The *Chars values are multiplied by the current run's character width. The default
            // is used when no paragraph state is set.
            if (this.paragraphProps != null) {
                charWidth = paragraphProps.runStyle.font.charWidth;
            }

            // Left indent size.
            if (leftCharsAttr != null) {
                try {
                    indentProps.indent.leftChars = Integer.parseInt(leftCharsAttr);
                    indentProps.indent.left = DocxStyleUtils.hundredthsToUnits(
                            indentProps.indent.leftChars).floatValue() * charWidth;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Right indent size.
            if (rightAttr != null && !rightAttr.equalsIgnoreCase("31680")) {
                try {
                    indentProps.indent.right = DocxStyleUtils.longToTwips(Integer.parseInt(rightAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (rightCharsAttr != null) {
                try {
                    indentProps.indent.right = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(rightCharsAttr)).floatValue()
                            * charWidth;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // First line indent size (in pixels).
            if (firstLineAttr != null) {
                try {
                    indentProps.indent.firstLine = DocxStyleUtils.longToTwips(Integer.parseInt(firstLineAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (firstLineCharsAttr != null) {
                try {
                    // firstLineChars stays in character units. Unlike leftChars and rightChars, it
                    // is not multiplied by charWidth.
                    indentProps.indent.firstLineChars = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(firstLineCharsAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hanging indent size (in pixels).
            if (hangingAttr != null && hangingCharsAttr == null) {
                try {
                    indentProps.indent.hanging = DocxStyleUtils.longToTwips(Integer.parseInt(hangingAttr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hangingCharsAttr != null) {
                try {
                    indentProps.indent.hangingChars = DocxStyleUtils.hundredthsToUnits(Integer.parseInt(hangingCharsAttr));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Resolve automatically manipulating of first line indent when hanging present on previous p.
            if (firstLineCharsAttr != null && indentProps.indent.firstLineChars.floatValue() == 0.0f
                    && firstLineAttr == null && indentProps.paragraph != null
                    && indentProps.paragraph.getPrevious() != null &&
                    (indentProps.paragraph.getPrevious().indent.firstLine != null
                            || indentProps.paragraph.getPrevious().indent.hanging != null)) {
                indentProps.indent.firstLine = null;
            }

            // Hanging indent nerfs first line indent.
            if (indentProps.indent.hanging != null
                    || indentProps.indent.hangingChars != null) {
                indentProps.indent.firstLine = null;
                indentProps.indent.firstLineChars = null;
            }
        }
    }

    private void applyParagraphProperties(ShapeBase paragraph,
                                           LayoutState spacingProps,
                                           boolean hasDecl, boolean pauseNumbering) {
        String eastAsiaFont = paragraph.getEastAsiaFont();
        if (!TextUtils.isEmpty(eastAsiaFont)) {
            spacingProps.alignment = parseJustification(eastAsiaFont);
        }
        String cs = paragraph.getComplexFont();
        if (cs != null) {
            if (CharKind.isTrue(cs)) {
                spacingProps.pageBreakInside = "avoid";
            }
        }
        String symborFont = paragraph.getSymbolFont();
        if (symborFont != null) {
            spacingProps.useSymbolFont =  CharKind.isTrue(symborFont);
        }

        // Numbering is skipped entirely while numbering is paused.
        if (!pauseNumbering) {
            applyNumbering(spacingProps, paragraph, hasDecl);
        }

        StyleMap ph = paragraph.getSpPr();
        // Indent is applied before spacing. It reads paragraphProps for the character width, not
        // spacingProps.
        applyIndent(ph, spacingProps);

        StyleMap pBdr = paragraph.getEffectRef();
        // resources must be set. The section is found by the paragraph offset and supplies
        // linePitch and gridType.
        SectionProperties propsRef = resources.getSectionAt(paragraph.getOffset());
        float linePitch = propsRef.linePitch;
        if (pBdr != null) {
            // The numbering result replaces any earlier value, even when it is null.
            spacingProps.numbering = parseTableBorders(pBdr, (NumberingProperties) null);
            if (spacingProps.numbering != null && paragraph.getSpPr() != null) {
                // The raw indent attribute strings are copied unconverted, and only when the
                // paragraph has spPr.
                spacingProps.numbering.italic = true;
                spacingProps.numbering.title = ph.getAttribute("hanging");
                spacingProps.numbering.label = ph.getAttribute("hangingChars");
                spacingProps.numbering.caption = ph.getAttribute("left");
                spacingProps.numbering.note = ph.getAttribute("leftChars");
                spacingProps.numbering.tag = ph.getAttribute("right");
                spacingProps.numbering.alias = ph.getAttribute("rightChars");
                spacingProps.numbering.prefix = ph.getAttribute("firstLine");
                spacingProps.numbering.suffix = ph.getAttribute("firstLineChars");
            }
        }

        // Snap to grid.
        if (propsRef.gridType <= 0
                || converting) {
            spacingProps.snapToGrid = false;
        } else {
            if (linePitch > 0) {
                StyleMap snapToGrid = paragraph.getLn();
                if (snapToGrid != null) {
                    String snapToGridAttribute = snapToGrid.getAttribute("val");
                    if (!TextUtils.isEmpty(snapToGridAttribute)) {
                        spacingProps.snapToGrid = CharKind.isTrue(snapToGridAttribute);
                    } else {
                        spacingProps.snapToGrid = true;
                    }
                }
            } else {
                spacingProps.snapToGrid = false;
            }
        }
        // This must run after the snap-to-grid decision above, because auto spacing picks
        // linePitch or 20.8 based on snapToGrid, and an "atLeast" rule with zero height can turn
        // snapToGrid off again.
        applySpacing(paragraph, spacingProps, linePitch);

        String vAlign = paragraph.getHighlightColor();
        // Text alignment codes are 0 for top, 1 for center, 2 for baseline and 3 for bottom. Other
        // values leave it unchanged.
        if (vAlign != null) {
            if (vAlign.equalsIgnoreCase("top")) {
                spacingProps.textAlignment = 0;
            } else if (vAlign.equalsIgnoreCase("bottom")) {
                spacingProps.textAlignment = 3;
            } else if (vAlign.equalsIgnoreCase("center")) {
                spacingProps.textAlignment = 1;
            } else if (vAlign.equalsIgnoreCase("baseline")) {
                spacingProps.textAlignment = 2;
            }
        }

        parseTabStops(paragraph, spacingProps);

        // Frame and shading are replaced only when their element exists. Otherwise the previous
        // objects are kept as they are.
        spacingProps.frame = parseFrameProperties(paragraph.getBodyPr(),
                spacingProps.frame);

        spacingProps.shading = parseColorProperties(paragraph.getTxBody(),
                spacingProps.shading);

        // Indent from the right margin for lines overflowing it.
        String adjustRightInd = paragraph.getChildValue("adjustRightInd");
        // Each flag below changes only when its child is present, so inherited values survive when
        // a child is absent.
        if (adjustRightInd != null) {
            spacingProps.adjustRightInd = CharKind.isTrue(adjustRightInd);
        }

        // Auto space between Latin and East Asian text.
        String autoSpaceDE = paragraph.getChildValue("autoSpaceDE");
        if (autoSpaceDE != null) {
            spacingProps.autoSpaceDE = CharKind.isTrue(autoSpaceDE);
        }

        // Auto space between numbers and East Asian text.
        String autoSpaceDN = paragraph.getChildValue("autoSpaceDN");
        if (autoSpaceDN != null) {
            spacingProps.autoSpaceDN = CharKind.isTrue(autoSpaceDN);
        }

        // Right to left.
        String bidi = paragraph.getChildValue("bidi");
        if (bidi != null) {
            spacingProps.bidi = CharKind.isTrue(bidi);
        }

        // Contextual spacing.
        String contextualSpacing = paragraph.getChildValue("contextualSpacing");
        if (contextualSpacing != null) {
            spacingProps.contextualSpacing = CharKind.isTrue(contextualSpacing);
        }

        // Paragraph identifier for HTML div binding.
        StyleMap divId = paragraph.getChild("divId");
        if (divId != null) {
            spacingProps.divId = divId.getAttribute("val");
        }

        // Keep lines on same page.
        String keepLines = paragraph.getChildValue("keepLines");
        if (keepLines != null) {
            spacingProps.keepLines = CharKind.isTrue(keepLines);
        }

        // Keep paragraph on the same page as the next one.
        String keepNext = paragraph.getChildValue("keepNext");
        if (keepNext != null) {
            spacingProps.keepNext = CharKind.isTrue(keepNext);
        }

        // Line-end character extensibility.
        String kinsoku = paragraph.getChildValue("kinsoku");
        if (kinsoku != null) {
            spacingProps.kinsoku = CharKind.isTrue(kinsoku);
        }

        // Mirrored indents.
        String mirrorIndents = paragraph.getChildValue("mirrorIndents");
        if (mirrorIndents != null) {
            spacingProps.mirrorIndents = CharKind.isTrue(mirrorIndents);
        }

        // Punctuation overflow.
        String overflowPunct = paragraph.getChildValue("overflowPunct");
        if (overflowPunct != null) {
            spacingProps.overflowPunct = CharKind.isTrue(overflowPunct);
        }

        // Disable hyphenation.
        String suppressAutoHyphens = paragraph.getChildValue("suppressAutoHyphens");
        if (suppressAutoHyphens != null) {
            spacingProps.suppressAutoHyphens = CharKind.isTrue(suppressAutoHyphens);
        }

        // Disable line numbering.
        String suppressLineNumbers = paragraph.getChildValue("suppressLineNumbers");
        if (suppressLineNumbers != null) {
            spacingProps.suppressLineNumbers = CharKind.isTrue(suppressLineNumbers);
        }

        // Disable text frames overlapping.
        String suppressOverlap = paragraph.getChildValue("suppressOverlap");
        if (suppressOverlap != null) {
            spacingProps.suppressOverlap = CharKind.isTrue(suppressOverlap);
        }

        // Enable snug line fit.
        StyleMap textboxTightWrap = paragraph.getChild("textboxTightWrap");
        if (textboxTightWrap != null) {
            spacingProps.textboxTightWrap = LimLowParser.parse(textboxTightWrap.getAttribute("val"));
        }

        // Text flow direction in a paragraph.
        StyleMap textDirection = paragraph.getChild("textDirection");
        if (textDirection != null) {
            spacingProps.textDirection = TextDirection.fromName(textDirection.getAttribute("val"));
        }

        // Special vertical alignment for special kinsoku.
        String topLinePunct = paragraph.getChildValue("topLinePunct");
        if (topLinePunct != null) {
            spacingProps.topLinePunct = CharKind.isTrue(topLinePunct);
        }

        // Allow widow orphan protection.
        String widowControl = paragraph.getChildValue("widowControl");
        if (widowControl != null) {
            spacingProps.widowControl = CharKind.isTrue(widowControl);
        }

        // Word wrap for Asian text.
        String wordWrap = paragraph.getChildValue("wordWrap");
        if (wordWrap != null) {
            spacingProps.wordWrap = CharKind.isTrue(wordWrap);
        }
    }

    private static FrameProperties parseFrameProperties(StyleMap paragraphFrameProperties, FrameProperties paragraphFrameProperties2) {
        if (paragraphFrameProperties == null) {
            return paragraphFrameProperties2;
        }
        // A fresh object is built, so attributes absent here get defaults instead of inheriting
        // from the previous frame.
        FrameProperties frameProperties = new FrameProperties();
        String anchorLock = paragraphFrameProperties.getAttribute("anchorLock");
        String dropCap = paragraphFrameProperties.getAttribute("dropCap");
        String h = paragraphFrameProperties.getAttribute("h");
        String hAnchor = paragraphFrameProperties.getAttribute("hAnchor");
        String hRule = paragraphFrameProperties.getAttribute("hRule");
        String hSpace = paragraphFrameProperties.getAttribute("hSpace");
        String lines = paragraphFrameProperties.getAttribute("lines");
        String vAnchor = paragraphFrameProperties.getAttribute("vAnchor");
        String vSpace = paragraphFrameProperties.getAttribute("vSpace");
        String w = paragraphFrameProperties.getAttribute("w");
        String wrap = paragraphFrameProperties.getAttribute("wrap");
        String x = paragraphFrameProperties.getAttribute("x");
        String xAlign = paragraphFrameProperties.getAttribute("xAlign");
        String y = paragraphFrameProperties.getAttribute("y");
        String yAlign = paragraphFrameProperties.getAttribute("yAlign");

        if (!TextUtils.isEmpty(anchorLock)) {
            // Case is ignored, and only "1" and "true" count. "on" is not accepted here.
            if (anchorLock.equalsIgnoreCase("1") || anchorLock.equalsIgnoreCase("true")) {
                frameProperties.anchorLock = true;
            }
        }
        // dropCap codes are 0 for none or unknown, 1 for drop and 2 for margin.
        int dropCapD = 0;
        if (!TextUtils.isEmpty(dropCap)) {
            if (dropCap.equalsIgnoreCase("drop")) {
                dropCapD = 1;
            } else if (dropCap.equalsIgnoreCase("margin")) {
                dropCapD = 2;
            }
        }
        frameProperties.dropCap = dropCapD;

        if (!TextUtils.isEmpty(h)) {
            try {
                frameProperties.height = DocxStyleUtils.longToTwips(Integer.parseInt(h));
            } catch (Throwable thrown) {
                thrown.printStackTrace();
            }
        }


        frameProperties.hAnchor = hAnchor;
        frameProperties.hRule = hRule;


        if (!TextUtils.isEmpty(hSpace)) {
            try {
                frameProperties.hSpace = DocxStyleUtils.longToTwips(Integer.parseInt(hSpace));
            } catch (Throwable thrown2) {
                thrown2.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(lines)) {
            try {
                // lines is stored as a raw count without unit conversion.
                frameProperties.lines = Integer.parseInt(lines);
            } catch (Throwable thrown3) {
                thrown3.printStackTrace();
            }
        }


        frameProperties.vAnchor = vAnchor;


        if (!TextUtils.isEmpty(vSpace)) {
            try {
                frameProperties.vSpace = DocxStyleUtils.longToTwips(Integer.parseInt(vSpace));
            } catch (Throwable thrown4) {
                thrown4.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(w)) {
            try {
                frameProperties.width = DocxStyleUtils.longToTwips(Integer.parseInt(w));
            } catch (Throwable thrown5) {
                thrown5.printStackTrace();
            }
        }

        // wrap codes are 0 for auto or unknown, 1 for around, 2 for through, 3 for tight and 4 for
        // notBeside.
        int wrapD = 0;
        if (!TextUtils.isEmpty(wrap)) {
            if (wrap.equalsIgnoreCase("around")) {
                wrapD = 1;
            } else if (wrap.equalsIgnoreCase("auto")) {
                wrapD = 0;
            } else if (wrap.equalsIgnoreCase("notBeside")) {
                wrapD = 4;
            } else if (wrap.equalsIgnoreCase("through")) {
                wrapD = 2;
            } else if (wrap.equalsIgnoreCase("tight")) {
                wrapD = 3;
            }
        }
        frameProperties.wrap = wrapD;

        if (!TextUtils.isEmpty(x)) {
            try {
                frameProperties.x = DocxStyleUtils.longToTwips(Integer.parseInt(x));
            } catch (Throwable thrown6) {
                thrown6.printStackTrace();
            }
        }

        frameProperties.xAlign = xAlign;


        if (!TextUtils.isEmpty(y)) {
            try {
                frameProperties.y = DocxStyleUtils.longToTwips(Integer.parseInt(y));
            } catch (Throwable thrown7) {
                thrown7.printStackTrace();
            }
        }

        frameProperties.yAlign = yAlign;


        return frameProperties;
    }

    private  Shading parseColorProperties(StyleMap paragraphColorProperties, Shading paragraphColorProperties2) {
        if (paragraphColorProperties == null) {
            return paragraphColorProperties2;
        }
        // A new Shading is returned whenever the element exists, so fill, color and pattern fall
        // back to defaults when absent.
        Shading colorProperties = new Shading();
        String themeFillTint = paragraphColorProperties.getAttribute("themeFillTint");
        if (themeFillTint != null) {
            try {
                // The tint is parsed as hex, e.g. "BF" gives 191. A bad value is silently ignored
                // and the field keeps its default.
                colorProperties.themeFillTint = Integer.valueOf(themeFillTint, 16);
            } catch (Exception exception) {
            }
        }

        String themeColor = paragraphColorProperties.getAttribute("themeColor");
        colorProperties.themeColor = themeColor;
        // styles must be set before this runs. Colors are resolved even when the theme attribute
        // is null.
        colorProperties.themeColorValue = DocxStyleUtils.resolveColor(themeColor,  styles.getTheme(), null,  styles.getColorMap());

        String themeFill = paragraphColorProperties.getAttribute("themeFill");
        colorProperties.themeFill = themeFill;
        colorProperties.themeFillValue = DocxStyleUtils.resolveColor(themeFill,  styles.getTheme(), null,  styles.getColorMap());

        String fill = paragraphColorProperties.getAttribute("fill");
        if (fill != null) {
            colorProperties.fill = fill;
        }

        String color = paragraphColorProperties.getAttribute("color");
        if (color != null) {
            colorProperties.color = color;
        }

        String val = paragraphColorProperties.getAttribute("val");
        if (val != null) {
            colorProperties.pattern = val;
        }

        return colorProperties;
    }

    private static void appendNode(Element element, StyleMap node) {
        if (element == null || node == null) {
            return;
        }

        Element.append(element, node);
        element.addNamespace(node.namespaceUri);
        // The node is hidden after it is appended, so it is shown only through the element.
        node.visible = false;
    }

    private boolean toggleClass(Element element, StyleMap element2, boolean b) {
        if (element == null || element2 == null) {
            return false;
        }
        // When an include list exists, the exclude list is never consulted. The node is included
        // once per matching name, and the result tells whether any name matched.
        String[] classesName = element.getIncludedNames();
        if (classesName != null) {
            boolean bool = false;
            int remainingClasses = classesName.length;
            for (int i = 0; i < remainingClasses; i++) {
                if (classesName[i].equals(element2.name)) {
                    Element.include(element, element2);
                    bool = true;
                }
            }
            return bool;
        }
        // Without an include list, the node is attached unless its name is excluded. The result is
        // true only when it was attached. A null exclude list gives false.
        classesName = element.getExcludedNames();
        if (classesName == null) {
            return false;
        }
        boolean bool = false;
        int remainingClasses = classesName.length;
        for (int i = 0; i < remainingClasses; i++) {
            if (classesName[i].equals(element2.name)) {
                bool = true;
                break;
            }
        }
        boolean b2 = !bool;
        if (bool) {
            return b2;
        }
        Element.attach(element, element2, true);
        return b2;
    }
}
