/*
 * Lays out a paragraph's runs into rows. setContent supplies the runs, the layout state, an indent
 * for rows after the first and a no-wrap flag. layout then walks the runs from a given item and
 * character, filling each row as a TextBlock obtained from the LayoutCallback. Text runs go
 * through layoutText character by character, and object runs are placed whole; both share
 * currentBlock and lineCount. When a row fills, it is finished, the cursor moves down and a fresh
 * row begins. When a row falls below the bounds, a remainder block goes to the callback and false
 * is returned.
 */
package com.quaviza.layout;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.common.Context;
import com.quaviza.drawing3.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ParagraphLayout
{
    /**
     * The row currently being filled; it is replaced each time a row is finished.
     */
    private TextBlock currentBlock;

    /**
     * Rows finished in the current pass. Zero means the first row is still open, and the value is
     * the index where a remainder block is inserted.
     */
    private int lineCount;

    private List items;

    private float indent;

    private Context context;

    private boolean noWrap;

    /**
     * Supplies wordWrap, tabIndex, baseStyle and colour resolution to every placement call.
     */
    private LayoutState state;

    private LayoutCallback callback;

    public ParagraphLayout(Context context)
    {
        this.lineCount = 0;
        this.indent = 0.0F;
        this.noWrap = false;
        this.state = new LayoutState();
        // The default strategy until setLineStrategy replaces it.
        this.callback = new NullHandler();
        this.context = context;
    }

    public final void setLineStrategy(LayoutCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Must run before layout. The runs are copied into a new list, so later changes to the
     * caller's collection don't reach layout. Every item must be a TextBlock2, since each one is
     * cast.
     */
    public final void setContent(Collection items, LayoutState state, float indent, boolean noWrap)
    {
        this.items = new ArrayList();
        this.items.addAll(items);
        this.state = state;
        this.indent = indent;
        this.noWrap = noWrap;
    }

    /**
     * Places one text run from charIndex on, starting new rows as they fill. Returns true when the
     * run is done or the row was truncated, which makes the caller restart from the row's recorded
     * start. Returns false when a row no longer fits and a remainder has been queued.
     */
    private boolean layoutText(Component component, RectF bounds, Position cursor, int itemIndex, int charIndex)
    {
        TextBlock2 run = (TextBlock2)this.items.get(itemIndex);
        String text = run.getText();
        String rawText = run.getText();
        if (!TextUtils.isEmpty(rawText))
        {
            // trimmedLength becomes the length without trailing spaces, so "ab  " gives 2. A run
            // of only spaces leaves it untouched.
            for (int index = rawText.length() - 1; index >= 0; index--)
            {
                if (rawText.charAt(index) != ' ')
                {
                    run.trimmedLength = index + 1;
                    break;
                }
            }
        }
        float fontScale = FormatValues.fontScaleRatio(run.style.size, run.getFontSize());
        float[] widths = new float[text.length()];
        run.style.runProps.bold = run.isItalic();
        run.style.runProps.italic = run.isOblique();
        if (run.isShadowed())
        {
            run.style.runProps.strike = 1;
        }
        if (run.hasLineSpacing())
        {
            run.style.runProps.underline = "single";
        }
        Integer highlight = run.getHighlight();
        run.style.runProps.highlight = highlight;
        ParaStyle style = run.style;
        Integer color = run.getColor();
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        RunProperties props = style.runProps;
        // A resolved font is loaded through the context, otherwise the default typeface is used.
        // Style 1 (bold) applies when props.bold is set.
        if (props.fonts != null ? props.fonts.getResolvedFont() != null : false)
        {
            paint.setTypeface(Typeface.create(this.context.loadTypeface(props.fonts != null ? props.fonts.getResolvedFont() : null), props.bold ? 1 : 0));
        }
        else
        {
            paint.setTypeface(Typeface.defaultFromStyle(props.bold ? 1 : 0));
        }
        // A positive vertAlign draws text at 70 percent size, so size 12 becomes 8.4.
        paint.setTextSize(style.size * (props.vertAlign > 0 ? 0.7F : 1.0F));
        if (props.italic)
        {
            // A negative skew slants the glyphs for italic.
            paint.setTextSkewX(-0.3F);
        }
        paint.setColor(props.resolveColor(this.state.resolveValue(), color));
        // A text fill, when present, overrides the colour just set.
        ColorHolder textFill = props.getTextFill();
        if (textFill != null)
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textFill.color);
        }
        // The paint's own underline stays off for single and double underlines, while their colour
        // is recorded in underlineColor below.
        if (props.underline != null && (props.underline.equals("single") || props.underline.equals("double")))
        {
            paint.setUnderlineText(false);
        }
        if (props.strike > 0)
        {
            paint.setStrikeThruText(true);
        }
        style.runProps.underlineColor = props.resolveColor(this.state.resolveValue(), color);
        if (props.scale != 1.0F)
        {
            paint.setTextScaleX(props.scale);
        }
        run.setPaint(paint);
        TextBlock block = this.currentBlock;
        // measureWidths fills widths and returns how many characters to place. A resumed run
        // starts at charIndex, not 0.
        int count = run.measureWidths(text, widths);
        // without wrapping the line is given a practically unlimited width
        float right = this.noWrap ? 99999.0F : bounds.right;
        for (; charIndex < count; charIndex++)
        {
            // A true result starts the row-break handling below; a truncated row ends this run at
            // once.
            boolean lineFull = this.currentBlock.placeCharacter(run, charIndex, widths[charIndex], component, this.state, cursor.cursorX, right, cursor.cursorY);
            if (this.currentBlock.isTruncated())
            {
                return true;
            }
            if (lineFull)
            {
                char ch = text.charAt(charIndex);
                // With word wrap, the row first backs up to a break point before breaking after
                // the character.
                if (this.state.wordWrap)
                {
                    this.currentBlock.backtrackToBreak(ch);
                    if (this.currentBlock.isTruncated())
                    {
                        return true;
                    }
                }
                this.currentBlock.breakAfterChar(ch);
                if (this.currentBlock.isTruncated())
                {
                    return true;
                }
                run.startIndex = -1;
                block.layoutRow(this.state, fontScale);
                float rowTop = block.getFirstRowTop(cursor.cursorY);
                // nextY is rowTop plus the row's content bottom. When that passes the bounds'
                // bottom, rowTop plus the bottom gap is used instead. For example, rowTop 100,
                // content 20, gap 15 and bottom 110 give 120, which is too low, so 115.
                float nextY = block.getContentBottom(true) + rowTop - cursor.cursorY + cursor.cursorY;
                float rowBottom = block.getBottomGap() + rowTop;
                if (nextY > bounds.bottom)
                {
                    nextY = rowBottom;
                }
                if (this.lineCount == 0 && !this.currentBlock.isEmpty())
                {
                    this.callback.removeItem(this.currentBlock);
                }
                // The row stays when the callback's updateItem accepts it or the row ends above
                // the bounds' bottom. Otherwise it is cleared, and a new block spanning its start
                // and end indices is inserted at the current row count.
                if (!this.callback.updateItem(component, rowTop < bounds.bottom) && !(rowBottom < bounds.bottom))
                {
                    this.currentBlock.clear(component, true);
                    TextBlock remainder = this.callback.createLayout(this.context, this.state.baseStyle, block.getStartIndex(), block.getEndIndex());
                    this.callback.insertAt(this.lineCount, remainder);
                    return false;
                }
                // After the first row, x moves to startX plus indent and stays there for the
                // following rows.
                if (cursor.firstLine)
                {
                    cursor.cursorX = cursor.startX + this.indent;
                    cursor.firstLine = false;
                }
                // A newline run is finished, so the next row starts at the following item.
                if (run.isNewline())
                {
                    itemIndex++;
                }
                cursor.cursorY = nextY;
                this.lineCount++;
                this.callback.moveItem(this.currentBlock, cursor);
                // The new row begins at the character that overflowed. Unless the run is a
                // newline, that character is placed on it at once, because the loop then moves
                // past it. For a newline at the last item, layoutRowAt lays the run out at nextY.
                block = this.callback.createLayout(this.context, this.state.baseStyle, itemIndex, charIndex);
                this.currentBlock = block;
                if (!run.isNewline())
                {
                    block.placeCharacter(run, charIndex, widths[charIndex], component, this.state, cursor.cursorX, bounds.right, nextY);
                }
                else if (itemIndex >= this.items.size())
                {
                    block.layoutRowAt(run, component, this.state, cursor.cursorX, bounds.right, nextY);
                }
                // A component that is its own model and is empty is made editable.
                if (component.getModel() == component && component.isEmpty())
                {
                    component.setEditable(true);
                }
            }
        }
        return true;
    }

    /**
     * Places runs from itemIndex until all are placed, a row doesn't fit, or the component becomes
     * read-only or locked. On true, the last open row has also been finished and counted.
     */
    public final boolean layout(Component component, RectF bounds, int itemIndex, int charIndex, Position cursor)
    {
        this.lineCount = 0;
        // A pass starts at a line start, so the tab stops are looked up from the first again.
        this.state.tabIndex = 0;
        RectF area = new RectF(bounds);
        List items = this.items;
        this.currentBlock = this.callback.createLayout(this.context, this.state.baseStyle, itemIndex, charIndex);
        // The starting character comes from the new block's end index, not directly from
        // charIndex.
        int startChar = this.currentBlock.getEndIndex();
        TextBlock2 run = null;
        boolean fits = true;
        while (itemIndex < items.size() && !component.isReadOnly() && fits && !component.isLocked())
        {
            run = (TextBlock2)items.get(itemIndex);
            // Each run is refreshed by update and clearMeasured before it is bound to the current
            // row.
            run.update();
            run.clearMeasured(false);
            this.callback.bindItem(run, this.currentBlock);
            objectLayout:
            {
                // Runs that are neither text nor bound object runs place nothing and leave fits as
                // it was.
                if (run.isText())
                {
                    fits = this.layoutText(component, area, cursor, itemIndex, startChar);
                }
                else if (run.getContainer() != null && this.callback.isBound(run, this.currentBlock))
                {
                    // A bound object run is placed as one unit by appendRun, whose result starts
                    // row breaking just as placeCharacter's does.
                    TextBlock2 objectRun = (TextBlock2)this.items.get(itemIndex);
                    TextBlock block = this.currentBlock;
                    float fontScale = FormatValues.fontScaleRatio(objectRun.style.size, objectRun.getFontSize());
                    boolean lineFull = block.appendRun(objectRun, component, this.state, new RectF(cursor.cursorX, cursor.cursorY, area.right, cursor.cursorY));
                    // A truncated row skips placement, and the check after the labelled block
                    // restarts from the row's recorded start.
                    if (!block.isTruncated())
                    {
                        boolean placed;
                        if (lineFull)
                        {
                            this.currentBlock.breakAfterChar('a');
                            if (this.currentBlock.isTruncated())
                            {
                                fits = true;
                                break objectLayout;
                            }
                            block.layoutRow(this.state, fontScale);
                            float rowTop = block.getFirstRowTop(cursor.cursorY);
                            float nextY = block.getContentBottom(true) + rowTop - cursor.cursorY + cursor.cursorY;
                            float rowBottom = block.getBottomGap() + rowTop;
                            // The same fit test as for text: the row is kept when the callback
                            // agrees or the row ends above the bounds' bottom.
                            if (this.callback.updateItem(component, rowTop < area.bottom) || rowBottom < area.bottom)
                            {
                                if (cursor.firstLine)
                                {
                                    cursor.cursorX = cursor.startX + this.indent;
                                    cursor.firstLine = false;
                                }
                                cursor.cursorY = nextY;
                                this.lineCount++;
                                this.callback.moveItem(this.currentBlock, cursor);
                                block = this.callback.createLayout(this.context, this.state.baseStyle, itemIndex, 0);
                                this.currentBlock = block;
                                // The object run is appended again to the fresh row, and placed
                                // holds whether that row reported full.
                                placed = block.appendRun(objectRun, component, this.state, new RectF(cursor.cursorX, cursor.cursorY, area.right, cursor.cursorY));
                                if (component.getModel() == component && component.isEmpty())
                                {
                                    component.setEditable(true);
                                }
                                fits = true;
                            }
                            else
                            {
                                this.currentBlock.clear(component, true);
                                block = this.callback.createLayout(this.context, this.state.baseStyle, block.getStartIndex(), block.getEndIndex());
                                this.callback.insertAt(this.lineCount, block);
                                fits = false;
                                placed = true;
                            }
                        }
                        else
                        {
                            fits = true;
                            placed = true;
                        }
                        // The closing fit check runs when the object didn't fill its row, either
                        // the first time or on the fresh row. A row just cleared for a remainder
                        // skips it.
                        if (!lineFull || !placed)
                        {
                            block.layoutRow(this.state, fontScale);
                            float rowTop = block.getFirstRowTop(cursor.cursorY);
                            float rowBottom = block.getBottomGap() + rowTop;
                            // A row ending exactly at the bounds' bottom still fits here.
                            if (!this.callback.updateItem(component, rowTop < area.bottom) && rowBottom > area.bottom)
                            {
                                // If no row has been finished yet, the component goes to addItem
                                // before the row is cleared.
                                if (this.lineCount == 0)
                                {
                                    this.callback.addItem(component);
                                }
                                this.currentBlock.clear(component, true);
                                TextBlock remainder = this.callback.createLayout(this.context, this.state.baseStyle, block.getStartIndex(), block.getEndIndex());
                                this.callback.insertAt(this.lineCount, remainder);
                                fits = false;
                            }
                        }
                    }
                    else
                    {
                        fits = true;
                    }
                }
            }
            // This runs after every item, so a non-empty first row is reported to removeItem each
            // time while it stays open.
            if (this.lineCount == 0 && !this.currentBlock.isEmpty())
            {
                this.callback.removeItem(this.currentBlock);
            }
            // On truncation the same row is cleared and refilled from the item and character it
            // recorded, without advancing.
            if (this.currentBlock.isTruncated())
            {
                itemIndex = this.currentBlock.getStartIndex();
                startChar = this.currentBlock.getEndIndex();
                this.currentBlock.clear(component, false);
                this.currentBlock.clearTruncated();
                continue;
            }
            // Otherwise the next item starts at its first character.
            itemIndex++;
            startChar = 0;
        }
        if (fits)
        {
            // If no item was processed, the last item's sizes set the font scale; with no items at
            // all the scale is 1.
            if (run == null && items.size() > 0)
            {
                run = (TextBlock2)items.get(items.size() - 1);
            }
            float fontScale = run != null ? FormatValues.fontScaleRatio(run.style.size, run.getFontSize()) : 1.0F;
            this.currentBlock.layoutRow(this.state, fontScale);
            // The final open row is counted and moved like any finished row.
            this.lineCount++;
            this.callback.moveItem(this.currentBlock, cursor);
        }
        return fits;
    }
}
