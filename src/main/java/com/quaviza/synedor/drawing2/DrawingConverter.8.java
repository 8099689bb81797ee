package com.quaviza.synedor.drawing2;

import android.graphics.Color;
import android.text.TextUtils;

import com.quaviza.common.text.StringUtil;
import com.quaviza.comath.fields.omml.Group;
import com.quaviza.comath.fields.omml.Paragraphs;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.docx2html.model.DocumentSettings;
import com.quaviza.synedor.docx2html.model.inline.Cell;
import com.quaviza.synedor.docx2html.model.inline.Row;
import com.quaviza.synedor.docx2html.model.properties.RowPropertyNode;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.table.TableCell;
import com.quaviza.synedor.document.table.TableProperties;
import com.quaviza.synedor.document.table.TableRow;
import com.quaviza.synedor.document.text.HyperlinkNode;
import com.quaviza.synedor.layout2.BlockContainer;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.BorderSet;
import com.quaviza.synedor.layout2.CellProperties;
import com.quaviza.synedor.layout2.ColorFillDecoration;
import com.quaviza.synedor.layout2.FieldProcessor;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.RowProperties;
import com.quaviza.synedor.layout2.StructuredTag;
import com.quaviza.synedor.layout2.TableElement;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.drawing3.BorderElement;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.DrawableNode;
import com.quaviza.drawingml.nodes.Paragraph;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;
import com.quaviza.layout.RunProperties;
import com.quaviza.run.TextRun;
import com.quaviza.tree.DataPoint;
import com.quaviza.tree.Element;
import com.quaviza.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns parsed document nodes (paragraphs, inline runs, structured tags, tables, rows and cells)
 * into the layout model used for drawing.
 */
public final class DrawingConverter implements EditStateListener, StyleHost {
    /**
     * Passed to every block's setFrameOrigin as it is added to a container.
     */
    private boolean converting = false;
    private PageLayout resources = null;
    private DocumentSettings styles = null;
    private DocumentController context;
    private LayoutState paragraphProps = null;
    private TableLayout defaultProps = null;

    /**
     * True when value is blank, or when it equals a non-blank other, ignoring case. Callers use it
     * to treat a caption that merely repeats the title as absent.
     */
    private boolean matchesOrBlank(final String value, final String other) {
        return isNullOrZero(value) || (!isNullOrZero(other) && value.equalsIgnoreCase(other));
    }

    /**
     * Compares the italic-flagged extras of two styles. If both are italic, the captions (dropping
     * any that repeat the title), notes, tags and aliases must match. If only one is italic, they
     * count as equal only when that one carries nothing beyond its title. If neither is italic,
     * they always match.
     */
    private boolean bordersEqual(final ElementStyle first, final ElementStyle second) {
        if (first.italic) {
            if (second.italic) {
                if (sameName(!this.matchesOrBlank(first.caption, first.title) ? first.caption : null, !this.matchesOrBlank(second.caption, second.title) ? second.caption : null) && sameName(first.note, second.note) && sameName(first.tag, second.tag) && sameName(first.alias, second.alias)) {
                    return true;
                }
            }
            else if (this.matchesOrBlank(first.caption, first.title) && isNullOrZero(first.note) && isNullOrZero(first.tag) && isNullOrZero(first.alias)) {
                return true;
            }
        }
        else {
            if (!second.italic) {
                return true;
            }
            if (this.matchesOrBlank(second.caption, second.title) && isNullOrZero(second.note) && isNullOrZero(second.tag) && isNullOrZero(second.alias)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two null borders are equal, and a null and a non-null border never are. Otherwise value,
     * color, space and size must all match.
     */
    private boolean marginsEqual(final BorderElement first, final BorderElement second) {
        if (first != null) {
            if (second != null && sameName(first.value, second.value) && sameName(first.colorAttr, second.colorAttr) && sameName(first.spaceAttr, second.spaceAttr) && sameName(first.sizeAttr, second.sizeAttr)) {
                return true;
            }
        }
        else if (second == null) {
            return true;
        }
        return false;
    }

    /**
     * A null style on either side makes the sets unequal. All five borders and the italic extras
     * must match.
     */
    private boolean borderSetsEqual(final ElementStyle first, final ElementStyle second) {
        return first != null && second != null && this.marginsEqual(first.tertiaryBorder, second.tertiaryBorder) && this.marginsEqual(first.quaternaryBorder, second.quaternaryBorder) && this.marginsEqual(first.primaryBorder, second.primaryBorder) && this.marginsEqual(first.secondaryBorder, second.secondaryBorder) && this.marginsEqual(first.extraBorder, second.extraBorder) && this.bordersEqual(first, second);
    }

    /**
     * Nested sdt elements are handled by recursion. The field state is threaded through every
     * child in order, so a field begun in one child can end in a later one. A null node returns
     * the incoming field state unchanged.
     */
    private FieldProcessor parseStructuredTag(final StyleMap node, final Element parent, final ParaStyle style, final FieldProcessor fields, final ParagraphNode paragraph, final boolean flag) {
        FieldProcessor result = fields;
        if (node != null) {
            final StructuredTag tag = new StructuredTag();
            this.readTagProperties(tag, node);
            // The tag is attached to the parent before its content is read, so the content element
            // is always created under a tag already in the tree.
            if (parent != null) {
                parent.addChild(tag);
            }
            final StyleMap content = node.findChild("sdtContent");
            // The content element is created only when sdtContent exists and has a child list.
            if (content != null && content.children != null) {
                final Element contentElement = DataPoint.createChild(tag, content.name, content.attributes);
                contentElement.setLocation(content.location);
                for (final StyleMap child : (List<StyleMap>) content.children) {
                    if (child.type == OoxmlConstants.SDT.intValue()) {
                        result = this.parseStructuredTag(child, contentElement, style, result, paragraph, flag);
                    }
                    else {
                        result = this.parseInlineElement(child, style, result, contentElement, paragraph, flag);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only a top-level run ("r") updates the returned field state. Runs inside fldSimple, ins, del
     * and smartTag wrappers are converted with the incoming state, and their results are dropped.
     */
    private FieldProcessor parseInlineElement(final StyleMap node, final ParaStyle style, final FieldProcessor fields, final Element parent, final ParagraphNode paragraph, final boolean flag) {
        FieldProcessor result = fields;
        if (node.name.equalsIgnoreCase("r")) {
            result = this.convertRun(parent, style, (DrawableNode)node, paragraph, null, fields, flag);
            if (paragraph.breakKind == 1 || paragraph.breakKind == 2) {
                return result;
            }
        }
        else if (node.name.equalsIgnoreCase("hyperlink")) {
            this.convertChildren(parent, style, (HyperlinkNode)node, paragraph, fields, flag);
        }
        else if (node.name.equalsIgnoreCase("oMathPara")) {
            final Paragraphs mathParagraph = (Paragraphs)node;
            if (mathParagraph == null) {
                return result;
            }
            // Only the first paragraph of an oMathPara is inserted. A missing or empty list
            // inserts nothing.
            final ArrayList list = mathParagraph.getParagraphs();
            if (list == null) {
                return result;
            }
            if (list.size() == 0) {
                return result;
            }
            this.insertFormula(parent, (Group)list.get(0), paragraph);
        }
        else if (node.name.equalsIgnoreCase("oMath")) {
            this.insertFormula(parent, (Group)node, paragraph);
        }
        else if (node.name.equalsIgnoreCase("fldSimple")) {
            // The wrapper element is created whenever the child list exists, even if none of the
            // children is a run. Only children named "r" are converted; unnamed or other children
            // are skipped.
            if (node.children != null) {
                final Element fieldElement = DataPoint.createChild(parent, node.name, node.attributes);
                fieldElement.setLocation(node.location);
                for (final StyleMap child : (List<StyleMap>) node.children) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        this.convertRun(fieldElement, style, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else if (node.name.equalsIgnoreCase("ins")) {
            final Row insertion = (Row)node;
            if (insertion.children != null) {
                final Element insertionElement = DataPoint.createChild(parent, insertion.name, insertion.attributes);
                insertionElement.setLocation(insertion.location);
                for (final StyleMap child : (List<StyleMap>) insertion.children) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        // Inserted runs are shown in red and underlined
                        final ParaStyle insertedStyle = new ParaStyle();
                        insertedStyle.copyFrom(style);
                        insertedStyle.runProperties.color = -65536;
                        insertedStyle.runProperties.underline = "single";
                        insertedStyle.runProperties.underlineColor = -65536;
                        this.convertRun(insertionElement, insertedStyle, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else if (node.name.equalsIgnoreCase("del")) {
            if (node.children != null) {
                final Element deletionElement = DataPoint.createChild(parent, node.name, node.attributes);
                deletionElement.setLocation(node.location);
                for (final StyleMap child : (List<StyleMap>) node.children) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        // Deleted runs are shown in red and struck through
                        final ParaStyle deletedStyle = new ParaStyle();
                        deletedStyle.copyFrom(style);
                        deletedStyle.runProperties.color = -65536;
                        deletedStyle.runProperties.strike = 1;
                        this.convertRun(deletionElement, deletedStyle, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else if (node.name.equalsIgnoreCase("smartTag")) {
            final Cell cell = (Cell)node;
            if (cell.children != null) {
                final Element tagElement = DataPoint.createChild(parent, cell.name, cell.attributes);
                tagElement.setLocation(cell.location);
                for (final StyleMap child : (List<StyleMap>) cell.children) {
                    if (child != null) {
                        if (child.name == null) {
                            continue;
                        }
                        if (!child.name.equalsIgnoreCase("r")) {
                            continue;
                        }
                        this.convertRun(tagElement, style, (DrawableNode)child, paragraph, null, fields, flag);
                    }
                }
            }
        }
        else {
            this.convertOtherElement(paragraph, node, true);
        }
        return result;
    }

    private ParagraphNode parseParagraph(final StyleMap node, final int startIndex, final String colorValue, final boolean flag, final LayoutState parentState) {
        return this.buildParagraph(node, null, startIndex, colorValue, flag, parentState, false);
    }

    private ParagraphNode buildParagraph(final StyleMap node, final Element parent, final int startIndex, final String colorValue, final boolean flag, final LayoutState parentState, final boolean ignoreSplit) {
        final Paragraph paragraph = (Paragraph)node;
        if (paragraph == null) {
            return null;
        }
        final List children = paragraph.children;
        // A start index past the last child normally means there is nothing left to build. The
        // exception is when the previous sibling paragraph is split and still holds runs marked to
        // carry over; then a paragraph is still made to receive them.
        if (children != null && startIndex >= paragraph.children.size()) {
            // Nothing left to read here; go on only if the split previous paragraph still has runs to carry over
            boolean hasCarryOver = false;
            if (parent != null && parent.getLastChild() instanceof ParagraphNode) {
                final ParagraphNode previous = (ParagraphNode)parent.getLastChild();
                final ParagraphLayout layout = previous.getLayout();
                if (layout != null && previous.isSplit()) {
                    final Iterator iterator = layout.getRuns().iterator();
                    while (iterator.hasNext()) {
                        if (((TextRun)iterator.next()).carryOver) {
                            hasCarryOver = true;
                            break;
                        }
                    }
                }
            }
            if (!hasCarryOver) {
                return null;
            }
        }
        // The parent state is copied, so changes made while building this paragraph stay in the
        // copy.
        final LayoutState state = new LayoutState();
        state.copyFrom(parentState);
        state.availableWidth = this.resources.defaultWidth;
        // Without a parent state the paragraph starts at level 4. The available width is always
        // reset to the page default, whatever the parent state held.
        if (parentState == null) {
            state.level = 4;
        }
        boolean startsWithBreak = false;
        final SectionProperties section = this.resources.findPageByPosition(paragraph.getOffset());
        if (paragraph != null) {
            final List items = paragraph.children;
            boolean leadingRunFound = false;
            boolean leadingBreak = false;
            if (items != null && items.size() > startIndex) {
                for (int i = startIndex; i < items.size(); ++i) {
                    final StyleMap item = (StyleMap)items.get(i);
                    if (item != null && TextUtils.equals(item.name, "r") && item.children != null && !item.children.isEmpty()) {
                        leadingRunFound = true;
                        leadingBreak = TextUtils.equals(((StyleMap)item.children.get(0)).name, "br");
                        break;
                    }
                }
            }
            // The first non-empty run decides; without one, the section position does
            startsWithBreak = leadingRunFound ? leadingBreak : section.restartCount == paragraph.getOffset();
        }
        final ParaStyle style = this.convertParagraph(state, paragraph, section, flag, startsWithBreak);
        final RunProperties runProperties = style.runProperties;
        int color = 0;
        // The fallback color applies only when the style left the run color unset. It defaults to
        // black, and "auto" keeps black. A bare hex value gets a leading '#', so "FF0000" is
        // parsed as "#FF0000". Any parse failure, including an empty string throwing at charAt,
        // leaves black.
        if (runProperties.color == null && colorValue != null) {
            runProperties.color = -16777216;
            if (!colorValue.equals("auto")) {
                try {
                    String colorString;
                    if (colorValue.charAt(0) != '#') {
                        colorString = "#" + colorValue;
                    }
                    else {
                        colorString = colorValue;
                    }
                    runProperties.color = Color.parseColor(colorString);
                }
                catch (Throwable ignored) {}
            }
            color = runProperties.color;
        }
        // When no fallback color was applied, color is still 0 here.
        if (state.listStyle != null && state.listStyle.labelStyle != null && state.listStyle.labelStyle.runProperties.color == null && colorValue != null) {
            state.listStyle.labelStyle.runProperties.color = color;
        }
        final ParagraphNode result = new ParagraphNode(state);
        state.applyAttributes(paragraph.attributes);
        if (parent != null) {
            // A continuation (non-zero start index) takes the pending runs from the paragraph just
            // before it. This happens before it is added to the parent, so getLastChild still
            // returns the paragraph being continued.
            if (startIndex != 0 && parent.getLastChild() instanceof ParagraphNode) {
                this.transferPendingRuns((ParagraphNode)parent.getLastChild(), result);
            }
            parent.addChild(result);
        }
        // With no children, only the first part (start index 0) is built, as a single empty run
        // carrying the paragraph's attributes.
        if (paragraph.children == null) {
            if (startIndex > 0) {
                return null;
            }
            final ParagraphLayout emptyLayout = new ParagraphLayout(this.context, state, node.getOffset());
            final TextRun emptyRun = new TextRun("");
            emptyRun.setTextStyle(state.textStyle);
            emptyRun.style.runProperties.applyAttributes(paragraph.attributes);
            emptyLayout.addRun(emptyRun);
            result.setLayout(emptyLayout);
        }
        else {
            // Recording the start index lets a continuation know which child it began from.
            if (startIndex != 0) {
                result.firstChildIndex = startIndex;
            }
            FieldProcessor fields = new FieldProcessor();
            for (int index = startIndex; index < paragraph.children.size(); ++index) {
                final StyleMap child = (StyleMap)paragraph.children.get(index);
                if (child != null) {
                    if (child.name == null) {
                        continue;
                    }
                    if (child.type == OoxmlConstants.SDT.intValue()) {
                        fields = this.parseStructuredTag(child, result, style, fields, result, flag);
                    }
                    else {
                        fields = this.parseInlineElement(child, style, fields, result, result, flag);
                    }
                    // A split stops the scan so the remaining children are left for a later call;
                    // nextChildIndex is where that call resumes. For example, a split raised while
                    // reading child 3 gives nextChildIndex 4.
                    if (!ignoreSplit && result.isSplit()) {
                        result.nextChildIndex = index + 1;
                        break;
                    }
                }
            }
            // A continuation that produced no layout returns null. A first part always gets a
            // layout holding one empty run.
            if (result.getLayout() == null) {
                if (startIndex != 0) {
                    return null;
                }
                final ParagraphLayout emptyLayout = new ParagraphLayout(this.context, state, node.getOffset());
                final TextRun emptyRun = new TextRun("");
                emptyRun.setTextStyle(state.textStyle);
                emptyLayout.addRun(emptyRun);
                result.setLayout(emptyLayout);
            }
        }
        return result;
    }

    // Moves the runs marked to carry over from the split previous paragraph into the current one
    private void transferPendingRuns(final ParagraphNode previous, final ParagraphNode current) {
        if (previous != null) {
            if (previous.isSplit()) {
                final LayoutState state = current.getLayoutState();
                ParagraphLayout target = current.getLayout();
                if (target == null) {
                    target = new ParagraphLayout(this.context, state, -1);
                }
                final ParagraphLayout source = previous.getLayout();
                if (source == null) {
                    return;
                }
                final List runs = source.getRuns();
                if (runs == null) {
                    return;
                }
                final List<TextRun> moved = new ArrayList<>();
                // Clearing carryOver means each run is moved only once, even if this method runs
                // again for the same pair.
                for (final TextRun run : (List<TextRun>) runs) {
                    if (run.carryOver) {
                        run.carryOver = false;
                        target.addRun(run);
                        current.addChild(run);
                        moved.add(run);
                    }
                }
                // A layout created here is attached only if at least one run moved and the current
                // paragraph had none. An existing layout is never replaced.
                if (moved.size() != 0 && current.getLayout() == null) {
                    current.setLayout(target);
                }
                // Removal waits until the scan above is done, so the run list is never changed
                // while it is being iterated.
                for (final TextRun run : moved) {
                    previous.getLayout().removeRun(run, false);
                    previous.removeChild((Node)run);
                }
                moved.clear();
            }
        }
    }

    private CellProperties parseCellProps(final TableCell cell, final TableProperties properties) {
        final CellProperties cellProps = new CellProperties();
        final StyleMap width = cell.getChild("tcW");
        if (width != null) {
            final String widthValue = width.getAttribute("w");
            cellProps.textDirection = width.getAttribute("type");
            if (widthValue != null) {
                try {
                    // A width type of "pct" keeps the raw number. A missing or any other type goes
                    // through emuToTwips. An unparseable width leaves spacing at its default, but
                    // the type is still stored.
                    if (cellProps.textDirection == null || !cellProps.textDirection.equals("pct")) {
                        cellProps.spacing = DocxStyleUtils.emuToTwips((long)Integer.parseInt(widthValue));
                    }
                    else {
                        cellProps.spacing = Integer.parseInt(widthValue);
                    }
                }
                catch (Throwable ignored) {}
            }
        }
        final StyleMap borders = cell.getChild("tcBorders");
        if (borders != null) {
            final StyleMap top = borders.getChild("top");
            if (top != null) {
                cellProps.bottomBorder = parseBorder(top);
            }
            final StyleMap bottom = borders.getChild("bottom");
            if (bottom != null) {
                cellProps.rightBorder = parseBorder(bottom);
            }
            final StyleMap left = borders.getChild("left");
            if (left != null) {
                cellProps.topBorder = parseBorder(left);
            }
            final StyleMap right = borders.getChild("right");
            if (right != null) {
                cellProps.leftBorder = parseBorder(right);
            }
            final StyleMap topLeftToBottomRight = borders.getChild("tl2br");
            if (topLeftToBottomRight != null) {
                cellProps.diagonalBorder = parseBorder(topLeftToBottomRight);
            }
            final StyleMap topRightToBottomLeft = borders.getChild("tr2bl");
            if (topRightToBottomLeft != null) {
                cellProps.diagonalBorder2 = parseBorder(topRightToBottomLeft);
            }
        }
        StyleMap shading = cell.getChild("shd");
        // Without its own shading the cell takes the one of its table style
        if (properties != null && shading == null) {
            final String styleId = properties.getStyleId();
            final StyleMap tableStyles = this.styles.getChild("Key_Style");
            if (tableStyles != null && !TextUtils.isEmpty(styleId)) {
                final StyleMap tableStyle = tableStyles.getChild(styleId);
                if (tableStyle != null) {
                    final TableCell styleCellProps = (TableCell)tableStyle.getChild("tcPr");
                    if (styleCellProps != null) {
                        shading = styleCellProps.getChild("shd");
                    }
                }
            }
        }
        if (shading != null) {
            if (cellProps.cellBorders == null) {
                cellProps.cellBorders = new ColorFillDecoration();
            }
            final String fillTint = shading.getAttribute("themeFillTint");
            if (fillTint != null) {
                // The tint is hex, so "BF" becomes 191. An invalid tint leaves the field unset
                // without stopping the other shading values.
                try {
                    cellProps.cellBorders.colorSource.themeFillTint = Integer.valueOf(fillTint, 16);
                }
                catch (Exception ignored) {}
            }
            final String themeColor = shading.getAttribute("themeColor");
            cellProps.cellBorders.colorSource.themeColor = DocxStyleUtils.resolveColor(themeColor, null, null, this.styles.getTheme());
            final String themeFill = shading.getAttribute("themeFill");
            cellProps.cellBorders.colorSource.themeFill = DocxStyleUtils.resolveColor(themeFill, null, null, this.styles.getTheme());
            final String pattern = shading.getAttribute("val");
            cellProps.cellBorders.colorSource.pattern = pattern;
            final String fill = shading.getAttribute("fill");
            // fill and color overwrite a previous value only when present. pattern is always
            // written, even as null.
            if (fill != null) {
                cellProps.cellBorders.colorSource.fill = fill;
            }
            final String shadingColor = shading.getAttribute("color");
            if (shadingColor != null) {
                cellProps.cellBorders.colorSource.color = shadingColor;
            }
        }
        final StyleMap margins = cell.getChild("tcMar");
        if (margins != null) {
            // The border set is created only when tcMar is present, so cells without margins keep
            // a null set.
            if (cellProps.borders == null) {
                cellProps.borders = new BorderSet();
            }
            this.applyCellMargins(margins, cellProps.borders);
        }
        final StyleMap alignment = cell.getChild("vAlign");
        String alignmentValue = null;
        if (alignment != null) {
            alignmentValue = alignment.getAttribute("val");
        }
        String verticalAlignment = alignmentValue;
        // A missing or empty vAlign gives "top".
        if (TextUtils.isEmpty(alignmentValue)) {
            verticalAlignment = "top";
        }
        cellProps.verticalAlignment = verticalAlignment;
        return cellProps;
    }

    private RowProperties parseRowProps(final TableRow row) {
        final RowProperties rowProps = new RowProperties();
        final RowPropertyNode properties = row.getRowProperties();
        final TableProperties exceptions = (TableProperties)row.getChild("tblPrEx");
        // Row-level table exceptions are applied first, then applyRowProperties, then trPr.
        // Because of this order, a tblCellSpacing in trPr replaces heightValue taken from tblPrEx.
        if (exceptions != null) {
            rowProps.border = this.parseTableBorders(exceptions.getChild("tblBorders"), (ElementStyle)null);
            this.applyCellMargins(exceptions.getChild("tblCellMar"), rowProps.margins);
            rowProps.heightValue = parseCellSpacing(exceptions.getChild("tblCellSpacing"));
        }
        this.applyRowProperties(rowProps, row);
        if (properties != null) {
            final StyleMap height = properties.getChild("trHeight");
            if (height != null) {
                final String heightValue = height.getAttribute("val");
                final String heightRule = height.getAttribute("hRule");
                // Height and rule are set in one try, so an unparseable or missing height also
                // leaves the rule unset.
                try {
                    rowProps.spacing = DocxStyleUtils.longToTwips(Integer.parseInt(heightValue));
                    rowProps.setHeightRule(heightRule);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap gridBefore = properties.getChild("gridBefore");
            if (gridBefore != null) {
                final String gridBeforeValue = gridBefore.getAttribute("val");
                try {
                    rowProps.rightIndent = Integer.parseInt(gridBeforeValue);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap gridAfter = properties.getChild("gridAfter");
            if (gridAfter != null) {
                final String gridAfterValue = gridAfter.getAttribute("val");
                try {
                    rowProps.leftIndent = Integer.parseInt(gridAfterValue);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap widthBefore = properties.getChild("wBefore");
            if (widthBefore != null) {
                final String widthBeforeValue = widthBefore.getAttribute("w");
                final String widthBeforeType = widthBefore.getAttribute("type");
                try {
                    // Here a missing type or "pct" keeps the raw number, and any other type goes
                    // through emuToTwips. The type string itself is stored in styleId.
                    if (widthBeforeType == null || widthBeforeType.equals("pct")) {
                        rowProps.bottomIndent = Integer.parseInt(widthBeforeValue);
                    }
                    else {
                        rowProps.bottomIndent = DocxStyleUtils.emuToTwips((long)Integer.parseInt(widthBeforeValue));
                    }
                    rowProps.styleId = widthBeforeType;
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap widthAfter = properties.getChild("wAfter");
            if (widthAfter != null) {
                final String widthAfterValue = widthAfter.getAttribute("w");
                final String widthAfterType = widthAfter.getAttribute("type");
                try {
                    // Same rule as wBefore. The type is stored in styleName.
                    if (widthAfterType == null || widthAfterType.equals("pct")) {
                        rowProps.topIndent = Integer.parseInt(widthAfterValue);
                    }
                    else {
                        rowProps.topIndent = DocxStyleUtils.emuToTwips((long)Integer.parseInt(widthAfterValue));
                    }
                    rowProps.styleName = widthAfterType;
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            final StyleMap cantSplit = properties.getChild("cantSplit");
            // Starts true so that a tblHeader present without a value counts as a header.
            boolean isHeader = true;
            boolean noSplit;
            if (cantSplit != null) {
                final String cantSplitValue = cantSplit.getAttribute("val");
                // A cantSplit present without a value means true; an absent one means false.
                if (TextUtils.isEmpty(cantSplitValue)) {
                    noSplit = true;
                }
                else {
                    noSplit = StringUtil.parseBoolean(cantSplitValue);
                }
            }
            else {
                noSplit = false;
            }
            rowProps.hasHeight = noSplit;
            final StyleMap header = properties.getChild("tblHeader");
            // A tblHeader present without a value means true; an absent one means false.
            if (header != null) {
                final String headerValue = header.getAttribute("val");
                if (!TextUtils.isEmpty(headerValue)) {
                    isHeader = StringUtil.parseBoolean(headerValue);
                }
            }
            else {
                isHeader = false;
            }
            rowProps.hasBorder = isHeader;
            rowProps.heightValue = parseCellSpacing(properties.getChild("tblCellSpacing"));
        }
        return rowProps;
    }

    private void addBlockElement(final StyleMap node, final StructuredTag tag, final LayoutState state, final Integer overrideValue, final BlockContainer container) {
        // The paragraph is built in one pass with splitting ignored. Node types other than
        // paragraph and table add nothing.
        if (node.type == OoxmlConstants.PARAGRAPH.intValue()) {
            final BlockElement paragraph = this.buildParagraph(node, null, 0, null, false, state, true);
            if (paragraph != null) {
                // The option is forced off when the document settings disable it. It is never
                // forced on here.
                if (!this.resources.getSettings().isOptionEnabled()) {
                    paragraph.getLayoutState().optionEnabled = false;
                }
                // A null override leaves the value computed for the paragraph.
                if (overrideValue != null) {
                    paragraph.getLayoutState().overrideValue = overrideValue;
                }
                paragraph.setFrameOrigin(container, this.converting);
                paragraph.setLocation(node.location);
                paragraph.setTag(tag);
                container.paragraphs.add(paragraph);
            }
        }
        else if (node.type == OoxmlConstants.TABLE.intValue()) {
            // The table is built with no parent table layout. A null result adds nothing to the
            // container.
            final TableLayout table = this.buildTable(node, (TableLayout)null);
            if (table != null) {
                final BlockElement tableElement = new TableElement(table);
                tableElement.setFrameOrigin(container, this.converting);
                tableElement.setTag(tag);
                tableElement.setLocation(node.location);
                container.paragraphs.add(tableElement);
            }
        }
    }
}
